/*
 * Views a TSBByteArray as 16-bit values stored low byte first, starting Offset bytes into the
 * array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBUInt16onByteArray extends TObject
{
  public TSBByteArray Base_Array;
  /**
   * Byte position where element 0 starts. It stays 0 unless a caller sets it.
   */
  public long Offset;
  public TSBUInt16onByteArray(TSBByteArray Array_,String ID)
  {
    Base_Array = Array_;
  }

  public final short getData(int index)
  {
    int tmp1;
    if (Base_Array == null)
        throw new RuntimeException("Child byte array not defined!");
    // Element index occupies bytes Offset+2*index and the byte after it. For example, index 3 with
    // Offset 10 reads byte 17 as the high half and byte 16 as the low half.
    tmp1 = ((int)Base_Array.getData((int)(Offset+((long)index << 1)+1)) & 0xFF) << 8;
    return (short)((tmp1 + ((int)Base_Array.getData((int)(((long)index << 1)+Offset)) & 0xFF)) & 0xFFFF);
  }

  public final void setData(short value,int index)
  {
     int tmp2;
     int tmp =(int)(value & 0xFFFF);
     tmp2 = tmp & 0xFFFF;
     // Unlike getData, a missing base array is not an error here; the write is simply skipped.
     if (Base_Array != null)
     {
       Base_Array.setData((byte)((tmp2 % 0x100) & 0xFF),(int)(((long)index << 1)+Offset));
       Base_Array.setData((byte)((tmp2 >>> 8) & 0xFF),(int)(Offset+((long)index << 1)+1));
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
