package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class ResultKt {

  /**
   * Wraps the exception into a {@link Result.Failure}.
   */
  public static Object failure(Throwable exception) {
    Intrinsics.checkNotNullParameter(exception, "exception");

    return new Result.Failure(exception);
  }

  /**
   * Throws the wrapped exception if the result is a failure.
   */
  public static void throwOnFailure(Object result) {
    // Checked exceptions escape too, without being declared.
    try {
      if (result instanceof Result.Failure) throw ((Result.Failure)result).exception;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Never returns normally. The return type only lets callers write "throw rethrow(...)".
    throw (T) thrown;
  }
}
