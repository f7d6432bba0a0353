/*
 * Mutable record of hashing state: a 64-bit Size, a byte Buffer with its fill count BufSize, and
 * eight 32-bit words A to H. fpcInitializeRec gives an empty buffer, and initialize sizes it to 64
 * bytes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSHA256Context extends FpcBaseRecordType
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
  public int A;
  public int B;
  public int C;
  public int D;
  public int E;
  public int F;
  public int G;
  public int H;
  
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType _s)
  {
    TSHA256Context s = (TSHA256Context) _s;
    s.Size = this.Size;
    // Buffer is assigned by reference, so the target shares the array with this record.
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
    Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[64], false, true);
  }
}
