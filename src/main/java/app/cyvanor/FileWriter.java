/*
 * Writes a byte array to a file, creating the file if it is absent. The whole file is replaced,
 * because FileOutputStream opens without append. The stream is closed with the thrown error when
 * writing fails and with null when it succeeds.
 */
package app.cyvanor;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;

import app.io.CloseablesKt;

public final class FileWriter {
  public static final FileWriter INSTANCE = new FileWriter();

  private FileWriter() {
  }

  public final void writeBytes(File destFile, byte[] bytes) throws Exception {
    Intrinsics.checkNotNullParameter(destFile, "destFile");
    Intrinsics.checkNotNullParameter(bytes, "bytes");
    if (!destFile.exists()) {
      destFile.createNewFile();
    }

    FileOutputStream fileOutputStream = new FileOutputStream(destFile);

    try {
      fileOutputStream.write(bytes);
      fileOutputStream.flush();
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        // This runs before the rethrow leaves the method, so a failed write still closes the
        // stream.
        CloseablesKt.closeFinally(fileOutputStream, e);
      }
    }

    CloseablesKt.closeFinally(fileOutputStream, null);
  }
}
