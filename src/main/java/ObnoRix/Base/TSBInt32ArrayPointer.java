/*
 * Narrows the values read through TSBArrayPointer to int: getAtPtr_2 and getData_2 cast the
 * inherited results, and the setters pass ints straight to the inherited setters.
 */
package ObnoRix.Base;

@SuppressWarnings("deprecation")
public class TSBInt32ArrayPointer extends TSBArrayPointer {
  static {
    fpc_init_typed_consts_helper();
  }

  public TSBInt32ArrayPointer(TSBDataArray Arr, String fieldPtr) {
    super(Arr, fieldPtr);
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public final int getAtPtr_2() {
    int Result;
    Result = (int) super.getAtPtr();
    return Result;
  }

  public final int getData_2(int I) {
    int Result;
    Result = (int) super.getData(I);
    return Result;
  }

  public final void setAtPtr(int Value) {
    super.setAtPtr(Value);
  }

  /**
   * The index comes first here, the reverse of TSBInt32Array.setData.
   */
  public final void setData(int I, int Value) {
    super.setData(I, Value);
  }

  public TSBInt32ArrayPointer() {
  }
}
