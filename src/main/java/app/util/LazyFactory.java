package app.util;

import functions.Function0;
import runtime.Checks;

class LazyFactory {

  /**
   * Creates a synchronized lazy value backed by the given initializer.
   */
  public static <T> Lazy<T> create(Function0<? extends T> initializer) {
    Checks.checkNotNullParameter(initializer, "initializer");

    // Mask 2 drops the lock argument, so the instance locks on itself.
    return new SynchronizedLazyImpl<T>(initializer, null, 2, null);
  }

}
