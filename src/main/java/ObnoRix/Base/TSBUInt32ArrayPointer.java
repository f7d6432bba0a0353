/*
 * Narrows the values of a TSBArrayPointer to 32-bit int, masking writes so that negative ints are
 * stored as their unsigned counterparts.
 */
package ObnoRix.Base;

public class TSBUInt32ArrayPointer extends TSBArrayPointer
{
  public TSBUInt32ArrayPointer(TSBDataArray Array_,String ID)
  {
    super(Array_,ID);
  }

  public final int getData_2(int index)
  {
    return (int)super.getData(index);
  }

  public final void setData(int value,int index)
  {
    // An int of -1 is widened to 4294967295 rather than to a negative long.
    super.setData(value & 0xFFFFFFFFL,index);
  }

  public final int getAtPtr_2()
  {
    return (int)super.getAtPtr();
  }

  public final void setAtPtr(int value)
  {
    super.setAtPtr(value & 0xFFFFFFFFL);
  }

  static
  {
     fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
