package app.util;

import kotlin.jvm.internal.Intrinsics;

public class ThrowablesKt {
  /**
   * Adds exception to the suppressed exceptions of receiver, unless both are the same instance.
   */
  public static void addSuppressed(Throwable receiver, Throwable exception) {
    Intrinsics.checkNotNullParameter(receiver, "<this>");
    Intrinsics.checkNotNullParameter(exception, "exception");

    // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so the same
    // instance is skipped.
    if (receiver != exception) {
      receiver.addSuppressed(exception);
    }
  }
}
