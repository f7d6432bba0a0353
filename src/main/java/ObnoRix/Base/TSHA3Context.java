/*
 * Mutable record of hashing state with a byte Buffer and four long arrays. initialize sizes Buffer
 * to 144 bytes, A and B to 25 longs, and C and D to 5 longs; Size, HashLength, BlockLen and
 * BufSize are left to callers.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSHA3Context extends FpcBaseRecordType
{
  static
  {
    initTypedConsts();
  }
  
  public static void initTypedConsts()
  {
  }
  
  public long Size;
  public int HashLength;
  public int BlockLen;
  public byte[] Buffer;
  public int BufSize;
  public long[] A;
  public long[] B;
  public long[] C;
  public long[] D;
  
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType _s)
  {
    TSHA3Context s = (TSHA3Context) _s;
    s.Size = this.Size;
    s.HashLength = this.HashLength;
    s.BlockLen = this.BlockLen;
    // All arrays are assigned by reference, so the target shares Buffer and A to D with this
    // record.
    s.Buffer = this.Buffer;
    s.BufSize = this.BufSize;
    s.A = this.A;
    s.B = this.B;
    s.C = this.C;
    s.D = this.D;
  }
  
  public final void fpcInitializeRec()
  {
    // Empty arrays keep every array field non-null before initialize runs.
    Buffer = new byte[0];
    A = new long[0];
    B = new long[0];
    C = new long[0];
    D = new long[0];
  }
  
  public final void initialize()
  {
    Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[144], false, true);
    A = (long[]) system.fpc_setlength_dynarr_generic(A, new long[25], false, true);
    B = (long[]) system.fpc_setlength_dynarr_generic(B, new long[25], false, true);
    C = (long[]) system.fpc_setlength_dynarr_generic(C, new long[5], false, true);
    D = (long[]) system.fpc_setlength_dynarr_generic(D, new long[5], false, true);
  }
}
