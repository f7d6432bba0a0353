/*
 * Same layout as the 256-bit context, but with 64-bit words A to H and a Buffer that initialize
 * sizes to 128 bytes; fpcInitializeRec leaves it empty.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSHA512Context extends FpcBaseRecordType
{
  static
  {
    initTypedConsts();
  }
  
  public static void initTypedConsts()
  {
  }
  
  public long Size;
  public byte[] Buffer;
  public int BufSize;
  public long A;
  public long B;
  public long C;
  public long D;
  public long E;
  public long F;
  public long G;
  public long H;
  
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType _s)
  {
    TSHA512Context s = (TSHA512Context) _s;
    s.Size = this.Size;
    // The buffer array is shared with the target, not duplicated, so writes through either record
    // are seen by both.
    s.Buffer = this.Buffer;
    s.BufSize = this.BufSize;
    s.A = this.A;
    s.B = this.B;
    s.C = this.C;
    s.D = this.D;
    s.E = this.E;
    s.F = this.F;
    s.G = this.G;
    s.H = this.H;
  }
  
  public final void fpcInitializeRec()
  {
    Buffer = new byte[0];
  }
  
  public final void initialize()
  {
    Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[128], false, true);
  }
}
