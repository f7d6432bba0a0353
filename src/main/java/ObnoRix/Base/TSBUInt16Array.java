/*
 * Stores 16-bit unsigned values in a TSBDataArray, masking each value to its low 16 bits when it
 * is written and when it is read.
 */
package ObnoRix.Base;

public class TSBUInt16Array extends TSBDataArray
{
  public TSBUInt16Array()
  {
  }

  public TSBUInt16Array(int asize)
  {
    super(asize);
  }
  public final short getData(int index)
  {
    long tmp =(long)(getArrayData(index) & 0xFFFF);
    return (short)(tmp & 0xFFFF);
  }

  public final void setData(short value,int index)
  {
    // A short of -1 is stored as 65535, and reading it back narrows 65535 to -1 again.
    long tmp =(long)(value & 0xFFFF);
    super.setArrayData(tmp & 0xFFFF,index);
  }
  static
  {
     fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
