/*
 * Pairs a nested TSHA512Context with an oKey byte array. Each lifecycle step sets up or copies
 * oKey itself and hands the rest to Ctx, so every lifecycle call reaches both parts.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TMACSHA512Context extends FpcBaseRecordType
{
  public TSHA512Context Ctx;
  public byte[] oKey;

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public static void fpc_init_typed_consts_helper() // initialization of typed constants
  {
    
  }

  
  @Override
  public final Object clone()
  {
    TMACSHA512Context copy = new TMACSHA512Context();
    copy.oKey = this.oKey;
    this.Ctx.fpcDeepCopy(copy.Ctx);
    return copy;
  }
  
  
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target)
  {
    TMACSHA512Context targetTyped = (TMACSHA512Context)target;
    // targetTyped.Ctx must already exist, which the constructor ensures; otherwise the delegated
    // copy throws NullPointerException. oKey is shared, not duplicated.
    targetTyped.oKey = this.oKey;
    this.Ctx.fpcDeepCopy(targetTyped.Ctx);
  }


  public TMACSHA512Context()
  {
    Ctx = new TSHA512Context();
  }

  
  // initialization
  public final void fpcInitializeRec()
  {
    oKey = new byte[0];
    Ctx.fpcInitializeRec();
  }


  public final void initialize()
  {
    oKey = (byte[])system.fpc_setlength_dynarr_generic(oKey, new byte[128], false, true);
    Ctx.initialize();
  }
}
