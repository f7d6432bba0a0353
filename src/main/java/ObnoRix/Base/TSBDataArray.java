/*
 * Keeps a fixed number of 64-bit long values in a byte buffer, eight bytes each, read and written
 * by index through long views. Any index outside 0 to Data_Length-1 raises ERangeError.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public class TSBDataArray extends TObject {
  int Data_Length;
  java.nio.ByteBuffer Data_Array;

  static {
    fpc_init_typed_consts_helper();
  }

  public TSBDataArray(int Len) {
    {
      // eight bytes per element
      Data_Array = java.nio.ByteBuffer.allocate(Len << 3);
      Data_Length = Len;
      {
        // With Len 3 the loop sets slots 0, 1 and 2 to zero. With Len 0 the start value -1 is not
        // below -1, so the loop never runs.
        int _stop = Len - 1;
        int I = -1;
        if (I < _stop) {
          do {
            I = I + 1;
            setArrayData(0, I);
          } while (!(I == _stop));
        }
      }
    }
  }

  public static void fpc_init_typed_consts_helper() {
  }

  @Override
  public void Destroy() {
    Data_Array = null;
    super.Destroy();
  }

  public final long getArrayData(int I) {
    long Result;
    if ((I >= Data_Length) || (I < 0)) {
      Result = 0;
      throw sneakyThrow(new ERangeError("Out of index!"));
    } else {
      Result = Data_Array.asLongBuffer().get(I);
    }
    return Result;
  }

  public final void setArrayData(long Value, int I) {
    if ((I >= Data_Length) || (I < 0)) {
      throw sneakyThrow(new ERangeError("Out of index!"));
    } else {
      Data_Array.asLongBuffer().put(I, Value);
    }
  }

  public TSBDataArray() {
  }

  // Passes the checked ERangeError on without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
