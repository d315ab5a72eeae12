package app.util;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

class LazyFactory {

  /**
   * Creates a synchronized lazy value backed by the given initializer.
   */
  public static <T> Lazy<T> create(Function0<? extends T> initializer) {
    Intrinsics.checkNotNullParameter(initializer, "initializer");

    // Mask 2 drops the lock argument, so the instance locks on itself.
    return new SynchronizedLazyImpl<T>(initializer, null, 2, null);
  }

}
