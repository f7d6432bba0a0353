/*
 * Holds the state of a record-style computation: five int words A to E, two int counters Size and
 * BufSize, and four byte arrays. fpcInitializeRec sets each array to length zero, initialize gives
 * each a fixed length, and fpcDeepCopy transfers every field to another instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TMACSHA1Context extends FpcBaseRecordType
{
  public int A, B, C, D, E, Size, BufSize;
  public byte[] Buffer, NKey, iKey, oKey;

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public static void fpc_init_typed_consts_helper() // initialization of typed constants
  {
    
  }

  
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target)
  {
    // The cast fails with ClassCastException for any other record type. The four arrays are
    // assigned by reference, so source and target share the same bytes after the copy.
    TMACSHA1Context targetTyped = (TMACSHA1Context)target;
    targetTyped.NKey = this.NKey;
    targetTyped.iKey = this.iKey;
    targetTyped.oKey = this.oKey;
    targetTyped.Size = this.Size;
    targetTyped.Buffer = this.Buffer;
    targetTyped.BufSize = this.BufSize;
    targetTyped.A = this.A;
    targetTyped.B = this.B;
    targetTyped.C = this.C;
    targetTyped.D = this.D;
    targetTyped.E = this.E;
  }


  public TMACSHA1Context()
  {
  }

  
  // initialization
  public final void fpcInitializeRec()
  {
    NKey = new byte[0];
    iKey = new byte[0];
    oKey = new byte[0];
    Buffer = new byte[0];
  }


  public final void initialize()
  {
    NKey = (byte[])system.fpc_setlength_dynarr_generic(NKey, new byte[64], false, true);
    iKey = (byte[])system.fpc_setlength_dynarr_generic(iKey, new byte[64], false, true);
    oKey = (byte[])system.fpc_setlength_dynarr_generic(oKey, new byte[84], false, true);
    Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[64], false, true);
  }
}
