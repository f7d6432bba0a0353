/*
 * Defines an abstract byte stream on three primitives: read, write and seek. Position, length and
 * single-byte access are all derived from seek and from one-byte reads and writes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public abstract class TElStream extends TObject
{
  public abstract int read(byte[] buffer, int offset, int countBytes);

  public abstract void write(byte[] buffer, int offset, int countBytes);

  public abstract long seek(long offset, TSBSeekOrigin origin);

  public long getLength()
  {
    // Length is found by seeking to the end and then restoring the saved position: a stream at
    // position 10 of 100 returns 100 and ends up back at 10.
    long originalPos = seek(0, TSBSeekOrigin.soFromCurrent);
    long endPos = seek(0, TSBSeekOrigin.soFromEnd);
    seek(originalPos, TSBSeekOrigin.soFromBeginning);
    return endPos;
  }

  public long getPosition()
  {
    return seek(0, TSBSeekOrigin.soFromCurrent);
  }

  public long getSize()
  {
    return getLength();
  }

  public int readByte()
  {
    int result;
    byte[] B = new byte[1];
    // Returns -1 whenever read delivers anything but one byte. Otherwise it returns the byte as 0
    // to 255, so 0xFF reads as 255, not -1.
    int cnt = read(B, 0, 1);
    result = -1;
    if (cnt == 1)
      result = B[0] & 0xff;
    return result;
  }

  /**
   * Does nothing here, and setSize forwards to it, so neither call changes the size unless a
   * subclass overrides setLength.
   */
  public void setLength(long value)
  {
  }

  public void setPosition(long pos)
  {
    seek(pos, TSBSeekOrigin.soFromBeginning);
  }

  public void setSize(long value)
  {
    setLength(value);
  }

  public void writeByte(byte b)
  {
    byte[] B = new byte[1];
    // The mask and the cast give back the same byte value.
    B[0] = (byte)(b & 0xff);
    write(B, 0, 1);
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
