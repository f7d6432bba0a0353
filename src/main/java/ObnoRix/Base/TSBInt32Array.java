/*
 * Keeps int values in the long slots of TSBDataArray: setData widens each int, and getData casts
 * it back, so a read keeps only the slot's low 32 bits.
 */
package ObnoRix.Base;

@SuppressWarnings("deprecation")
public class TSBInt32Array extends TSBDataArray {
  static {
    fpc_init_typed_consts_helper();
  }

  public TSBInt32Array(int Len) {
    super(Len);
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public final int getData(int I) {
    int Result;
    Result = (int) getArrayData(I);
    return Result;
  }

  public final void setData(int Value, int I) {
    setArrayData(Value, I);
  }

  public TSBInt32Array() {
  }
}
