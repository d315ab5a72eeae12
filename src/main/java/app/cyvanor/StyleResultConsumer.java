/*
 * Passes each loaded style to StyleCallback.onStyleLoaded; accept casts RxJava's value to
 * LookAndFeelStyle, and checkNotNullParameter throws on null before the callback runs.
 */
package app.cyvanor;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

final class StyleResultConsumer<T> implements Consumer {

    final LookAndFeelRepository.StyleCallback callback ;

    StyleResultConsumer(LookAndFeelRepository.StyleCallback callback) {

        this.callback = callback;
    }

    public final void deliverStyle(LookAndFeelStyle it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.callback.onStyleLoaded(it);
    }

    @Override
    public void accept(Object o) {

        deliverStyle((LookAndFeelStyle) o);

    }
}
