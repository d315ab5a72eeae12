/*
 * Static helpers inspect a plain Object by type alone. wrap returns the value untouched, and the
 * checks test for a Failure instance, so null or any non-Failure value counts as success.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A result is either the success value itself or a {@link Failure} holding the exception.
 */
public final class Result<T> implements Serializable {


  /**
   * Companion holds no members, and its marker constructor only forwards to the private one.
   */
  public static final Companion Companion = new Companion(null);

  /**
   * Equality and hashing follow the wrapped exception.
   */
  public static final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      this.exception = exception;
    }

    @Override
    public boolean equals(Object other) {
      // Two failures are equal when their exceptions are equal, per Intrinsics.areEqual.
      return other instanceof Result.Failure && Intrinsics.areEqual(exception, ((Result.Failure)other).exception);
    }

    @Override
    public int hashCode() { return exception.hashCode(); }
    @Override
    public String toString() { return "Failure(" + exception + ")"; }
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public static <T> Object wrap(Object value) { return value; }

  public static final boolean isFailure(Object result) { return result instanceof Result.Failure; }

  public static final boolean isSuccess(Object result) { return !(result instanceof Result.Failure); }

  /**
   * Returns null for every success, including a null success value.
   */
  public static final Throwable exceptionOrNull(Object result) { return result instanceof Result.Failure ? ((Result.Failure) result).exception : null; }
}
