/*
 * Keeps its content as a byte array and exposes it as an AnsiString. setData replaces the bytes
 * and resets position and size, getData converts the current bytes back, and internalSetSize
 * resizes the buffer before passing the size on to the base.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public class TPlAnsiStringStream extends TPlCustomStringStream
{
  public final AnsistringClass getData()
  {
    return SBUtils.ansiStringOfBytes(this.fData);
  }
  
  @Override
  public  void internalSetSize(long NewSize)
  {
    // Negative sizes become 0; for example, -5 yields an empty buffer, and super receives 0.
    if(NewSize < 0)
    {
      NewSize = 0;
    }
    this.fData = (byte[])system.fpc_setlength_dynarr_generic(this.fData, new byte[(int)(NewSize)], false, true);
    super.internalSetSize(NewSize);
  }
  
  public final void setData(AnsistringClass Value)
  {
    this.fData = SBUtils.bytesOfAnsiString(Value);
    this.fPosition = 0;
    
    // A null byte result counts as size 0, so fSize is never read from a missing array.
    if(this.fData != null)
    {
      this.fSize = this.fData.length;
    }
    else
    {
      this.fSize = 0;
    }
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }

  static {
    fpc_init_typed_consts_helper();
  }

}
