package app.util;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class LazyKt extends LazyKtBase {

  /**
   * Creates a lazy value that runs initializer once, under a lock, on first access.
   */
  public static Lazy lazy(Function0 initializer) {

    // Every lazy made here locks on its own instance.
    return LazyFactory.create(initializer);
  }
}
