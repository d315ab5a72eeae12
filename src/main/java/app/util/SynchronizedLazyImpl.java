/*
 * Computes a value once on the first getValue, using double-checked locking over a volatile field
 * that starts at the UNINITIALIZED_VALUE sentinel. When no lock is given, the lock object defaults
 * to this instance.
 */
package app.util;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

final class SynchronizedLazyImpl <T> implements Lazy<T> , Serializable {
  private Function0<? extends T> initializer;

  private volatile Object _value;

  private final Object lock;

  public SynchronizedLazyImpl(Function0<? extends T> initializer, Object lock) {
    Intrinsics.checkNotNullParameter(initializer, "initializer");
    this.initializer = initializer;
    this._value = UNINITIALIZED_VALUE.INSTANCE;
    this.lock = lock != null ? lock : this;
  }

  public SynchronizedLazyImpl(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
    this(initializer, (mask & 2) != 0 ? null : lock);
  }

  @Override
  public T getValue() {
    Object _v1 = _value;
    if (_v1 != UNINITIALIZED_VALUE.INSTANCE) {
      return (T) _v1;
    }

    // Rechecks under the lock because another thread may have finished initializing between the
    // first read and acquiring the lock.
    synchronized(lock) {
      Object _v2 = _value;
      if (_v2 != UNINITIALIZED_VALUE.INSTANCE) {
        return (T) _v2;
      }
      else {
        Function0<? extends T> initializerCast = initializer;
        Intrinsics.checkNotNull(initializerCast);
        // If the initializer throws, _value stays at the sentinel and initializer is kept, so the
        // next call retries.
        T typedValue = initializerCast.invoke();
        _value = typedValue;
        // Dropping the initializer releases whatever it captured once the value is stored.
        initializer = null;
        return typedValue;
      }
    }
  }

  public boolean isInitialized() {
    return _value != UNINITIALIZED_VALUE.INSTANCE;
  }

  @Override
  public String toString() {
    // Checks isInitialized first so that printing never runs the initializer.
    return isInitialized()
        ? String.valueOf(getValue())
        : "Lazy value not initialized yet."
    ;
  }
}
