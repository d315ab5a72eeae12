/*
 * Saves each style that reaches an RxJava success callback into the given immediate cache, so a
 * later getCached returns it; accept casts the emitted object to LookAndFeelStyle.
 */
package app.cyvanor;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

final class CacheStyleConsumer<T> implements Consumer {

    final LookAndFeelRepository.ImmediateStyleCache cache;

    CacheStyleConsumer(LookAndFeelRepository.ImmediateStyleCache cache) {

        this.cache = cache;
    }

    public final void cacheStyle(LookAndFeelStyle it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.cache.save(it);
    }

    @Override
    public void accept(Object o) {

        cacheStyle((LookAndFeelStyle) o);
    }
}
