/*
 * Treats a TSBUInt32Array as a run of bytes, four to each 32-bit word, with byte 0 in the lowest
 * eight bits. Offset is added to every index before that index is split into a word number and a
 * lane. Reads throw when no base array is set, while writes then do nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBByteonUInt32Array extends TObject
{
  public TSBUInt32Array Base_Array;
  public long Offset;

  static {
    fpc_init_typed_consts_helper();
  }

  public TSBByteonUInt32Array(TSBUInt32Array Base, String Fld)
  {
    Base_Array = Base;
    // Offset starts at 0, so byte i lies in word i >>> 2 until a caller changes the public field.
    Offset = 0;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void Destroy()
  {
    super.Destroy();
  }

  public final byte getData(int i)
  {
    byte getData = 0;
    int Lo;

    if (Base_Array == null)
    {
      throw new RuntimeException("Child byte array not defined!");
    }

    // Example: i = 6 and Offset = 0 give word 6 >>> 2 = 1 and lane shift (6 & 3) << 3 = 16, so the
    // result is bits 16..23 of word 1.
    Lo = (int)(((long)i + Offset) & 3) << 3;
    getData = (byte)(((int)Base_Array.getData((int)(((long)i + Offset) >>> 2)) & (int)(255 << Lo)) >>> Lo & 255);

    return getData;
  }

  public final void setData(byte i, int Index)
  {
    int Value;
    int Lo;

    Value = (int)i & 255;
    if (Base_Array != null)
    {
      // Example: Index 1, Value 0xAB and Offset 0 give Lo = 8, so word 0x11223344 becomes
      // 0x1122AB44 and the other three bytes keep their values.
      Lo = (int)(((long)Index + Offset) & 3) << 3;
      // replace the addressed byte lane inside the 32-bit word
      Base_Array.setData((Value << Lo) | (~(255 << Lo) & Base_Array.getData((int)(((long)Index + Offset) >>> 2))), (int)(((long)Index + Offset) >>> 2));
    }
  }

  public TSBByteonUInt32Array()
  {
  }
}
