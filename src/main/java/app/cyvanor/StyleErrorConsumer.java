/*
 * Passes each error from the style subscription to StyleCallback.onError after casting RxJava's
 * value to Throwable; loadStyle subscribes it after observeOn, so it runs on the main thread.
 */
package app.cyvanor;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

final class StyleErrorConsumer<T> implements Consumer {

    final LookAndFeelRepository.StyleCallback callback ;

    StyleErrorConsumer(LookAndFeelRepository.StyleCallback callback) {

        this.callback = callback;
    }


    public final void deliverError(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.callback.onError(it);
    }



    @Override
    public void accept(Object o) {

        deliverError((Throwable) o);
    }
}
