package app.util;

import platform.Platform;
import runtime.Checks;

class ThrowablesKt {
  /**
   * Adds exception to the suppressed exceptions of receiver, unless both are the same instance.
   */
  public static void addSuppressed(Throwable receiver, Throwable exception) {
    Checks.checkNotNullParameter(receiver, "<this>");
    Checks.checkNotNullParameter(exception, "exception");

    // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so the same
    // instance is skipped.
    if (receiver != exception) {
      Platform.implementation.addSuppressed(receiver, exception);
    }
  }
}
