package app.cyvanor;

import java.io.File;
import java.io.FileOutputStream;

import l3.l_2;

import app.util.r_2;

public final class FileWriter {
  public static final FileWriter INSTANCE = new FileWriter();

  private FileWriter() {
  }

  /**
   * Errors from creating, writing or flushing propagate to the caller.
   */
  public final void writeBytes(File destFile, byte[] bytes) throws Exception {
    l_2.e(destFile, "destFile");
    l_2.e(bytes, "bytes");
    if (!destFile.exists()) {
      destFile.createNewFile();
    }

    // FileOutputStream truncates an existing file, so bytes replace the whole content. An empty
    // array leaves an empty file.
    FileOutputStream fileOutputStream = new FileOutputStream(destFile);

    try {
      fileOutputStream.write(bytes);
      fileOutputStream.flush();
      r_2 unit = r_2.a;
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        i3.a_2.a(fileOutputStream, e);
      }
    }

    i3.a_2.a(fileOutputStream, null);
  }
}
