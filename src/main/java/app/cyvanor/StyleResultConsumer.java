package app.cyvanor;

import l3.Intrinsics;

import p2.Consumer;

/**
 * Passes a freshly loaded style to onStyleLoaded, on the main thread through observeOn.
 */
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
