/*
 * Stores 32-bit values in a TSBDataArray, keeping them unsigned in storage while handing them back
 * as Java int.
 */
package ObnoRix.Base;

public class TSBUInt32Array extends TSBDataArray
{
  public TSBUInt32Array()
  {
  }

  public TSBUInt32Array(int asize)
  {
    super(asize);
  }
  public final int getData(int index)
  {
    long tmp =(long)(getArrayData(index) & 0xFFFFFFFFL);
    return (int)(tmp & 0xFFFFFFFFL);
  }

  public final void setData(int value,int index)
  {
    long tmp =(long)(value & 0xFFFFFFFFL);
    // An int of -1 is stored as 4294967295 and read back as -1.
    super.setArrayData(tmp & 0xFFFFFFFFL,index);
  }
  static
  {
     fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
