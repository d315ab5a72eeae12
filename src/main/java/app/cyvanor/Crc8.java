/*
 * Computes an 8-bit checksum of a byte array by table lookup. The static initializer fills the
 * 256-entry table once when the class loads. crc8 starts from zero and passes each byte through
 * the table.
 */
package app.cyvanor;

import kotlin.jvm.internal.Intrinsics;

public final class Crc8 {
  public static final Crc8 INSTANCE = new Crc8();

  private static byte[] crcTable;

  private Crc8() {
  }

  public final int crc8(byte[] data) {
    Intrinsics.checkNotNullParameter(data, "data");
    byte crc = 0;

    for (byte b : data) {
      crc = crcTable[(crc ^ b) & 255];
    }

    // The crc is a signed byte, so the mask returns 0..255; a stored -1 comes back as 255.
    return crc & 255;
  }

  static {
    crcTable = new byte[256];

    for (int i = 0; i < 256; ++i) {
      int crc = 0;
      int value = i;

      for (int bit = 0; bit < 8; ++bit) {
        if (((value ^ crc) & 1) == 1) {
          crc = (crc ^ 24) >> 1 | 1 << 7;
        } else {
          crc >>= 1;
        }

        value >>>= 1;
      }

      crcTable[i] = (byte) crc;
    }
  }
}
