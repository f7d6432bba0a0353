/*
 * Keeps a string as UTF-16 bytes in fData, converting through SBUtils on get and set, and keeps
 * the byte size even whenever it is resized.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

public class TPlWideStringStream extends TPlCustomStringStream
{
  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {}

  @Override
  public void internalSetSize(long newSize)
  {
    // A negative size becomes 0. Rounding then turns 5 into 6 and leaves 4 as 4.
    if ((newSize < 0))
      newSize = 0;
    // Round up to an even number of bytes (whole UTF-16 code units)
    newSize = ((newSize + 1L) >>> 1) << 1;
    fData = (byte[])system.fpc_setlength_dynarr_generic(fData, new byte[(int)newSize], false, true);
    super.internalSetSize(newSize);
  }


  final public String getData()
  {
    return SBUtils.wideStringOf(fData);
  }


  final public void setData(String newValue) throws UnsupportedEncodingException
  {
    // Replaces the whole array and rewinds to position 0; a null array gives size 0.
    fData = SBUtils.wideBytesOf(newValue);
    fPosition = 0;
    fSize = ((fData != null) ? fData.length : 0);
  }

}
