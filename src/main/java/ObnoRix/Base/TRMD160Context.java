/*
 * Record of hash state: five words h1 to h5, an int buffer with its fill count BufSize, and a
 * message size split into low and high ints.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TRMD160Context extends FpcBaseRecordType
{
  public int[] Buffer;
  public int BufSize;
  public int h1;
  public int h2;
  public int h3;
  public int h4;
  public int h5;
  public int MessageSizeLo;
  public int MessageSizeHi;
  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {}

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType _src)
  {
    // Copies from this record into the argument. Buffer is shared by reference, so both records
    // then use the same array.
    TRMD160Context src = (TRMD160Context)_src;
    src.Buffer = Buffer;
    src.BufSize = BufSize;
    src.h1 = h1;
    src.h2 = h2;
    src.h3 = h3;
    src.h4 = h4;
    src.h5 = h5;
    src.MessageSizeLo = MessageSizeLo;
    src.MessageSizeHi = MessageSizeHi;
  }

  public final void fpcInitializeRec()
  {
    // Leaves an empty buffer; initialize then sizes it to 16 ints, which must happen before any
    // element is indexed.
    Buffer = new int[0];
  }

  public final void initialize()
  {
    Buffer = (int[])system.fpc_setlength_dynarr_generic(Buffer, new int[16], false, true);
  }

}
