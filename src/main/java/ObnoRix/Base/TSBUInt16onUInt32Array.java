/*
 * Views a TSBUInt32Array as 16-bit values packed two per 32-bit word. Even positions sit in the
 * low half and odd positions in the high half.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBUInt16onUInt32Array extends TObject
{
  public TSBUInt32Array Base_Array;
  public long Offset;
  public TSBUInt16onUInt32Array(TSBUInt32Array Array_,String ID)
  {
    Base_Array = Array_;
    Offset = 0L;
  }

  public final short getData(int index)
  {
    if (Base_Array == null)
        throw new RuntimeException("Child byte array not defined!");
    long tmp1 = ((long)index + Offset);
    // Position 5 with Offset 0 maps to word 2 with shift 16, so the high half of that word is
    // returned.
    long count = (tmp1 & 1) << 4;
    long tmp = ((tmp1 >>> 1) & 0xFFFFFFFFL);
    return (short)(((Base_Array.getData((int)tmp) & (0xFFFF << count)) >>> count) & 0xFFFF);
  }

  public final void setData(short value,int index)
  {
    int tmp2;
    long tmp;
    long count;
    tmp2 = value & 0xFFFF;
    tmp2 = tmp2 & 0xFFFF;
    if (Base_Array != null)
    {
      tmp = ((long)index + Offset);
      count = (tmp & 1) << 4;
      // The target half is cleared with the inverted mask and the new value is ORed in, which
      // leaves the word's other half unchanged before the word is written back.
      tmp2 = (int)((((~((long)0xFFFF << count) & 0xFFFFFFFFL) & ~(long)0x0) &
                    (long)Base_Array.getData((int)(((long)index + Offset) >>> 1))) | ((long)tmp2 << count)) & 0xFFFFFFFF;
      Base_Array.setData((int)tmp2,(int)(((long)index+Offset) >>> 1));
    }
  }
  @Override
  public void Destroy() {
    super.Destroy();
  }
  static
  {
     fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
