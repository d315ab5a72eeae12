/*
 * Closes a resource once work on it ends. With no earlier failure, a close exception propagates,
 * but after a failure it is added as suppressed to the original instead.
 */
package app.io;

import app.util.ThrowablesKt;

import java.io.Closeable;
import java.io.IOException;

public final class CloseablesKt {
	public static final void closeFinally(final Closeable closeable, final Throwable exception) throws IOException {
		if (closeable != null) {
			if (exception == null) {
				closeable.close();
			} else {
				try {
					closeable.close();
				} catch (final Throwable closeException) {
					ThrowablesKt.addSuppressed(exception, closeException);
				}
			}
		}
	}
}
