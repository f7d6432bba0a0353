/*
 * Keeps short values in the long slots of TSBDataArray: setData widens each short, and getData
 * casts it back, so a read keeps only the slot's low 16 bits.
 */
package ObnoRix.Base;

@SuppressWarnings("deprecation")
public class TSBInt16Array extends TSBDataArray {
  static {
    fpc_init_typed_consts_helper();
  }

  public TSBInt16Array(int Len) {
    super(Len);
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public final short getData(int I) {
    short Result;
    Result = (short) getArrayData(I);
    return Result;
  }

  public final void setData(short Value, int I) {
    setArrayData(Value, I);
  }

  public TSBInt16Array() {
  }
}
