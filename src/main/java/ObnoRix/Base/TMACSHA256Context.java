/*
 * Pairs a nested TSHA256Context with an oKey byte array and forwards the record lifecycle to the
 * nested context. Initialization, sizing and copying each handle oKey here and then delegate to
 * Ctx.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TMACSHA256Context extends FpcBaseRecordType
{
  public TSHA256Context Ctx;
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
    // The constructor already creates a fresh Ctx, so the deep copy below has a target to fill.
    // oKey stays shared by reference.
    TMACSHA256Context copy = new TMACSHA256Context();
    copy.oKey = this.oKey;
    this.Ctx.fpcDeepCopy(copy.Ctx);
    return copy;
  }
  
  
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target)
  {
    TMACSHA256Context targetTyped = (TMACSHA256Context)target;
    targetTyped.oKey = this.oKey;
    this.Ctx.fpcDeepCopy(targetTyped.Ctx);
  }


  public TMACSHA256Context()
  {
    Ctx = new TSHA256Context();
  }

  
  // initialization
  public final void fpcInitializeRec()
  {
    oKey = new byte[0];
    Ctx.fpcInitializeRec();
  }


  public final void initialize()
  {
    oKey = (byte[])system.fpc_setlength_dynarr_generic(oKey, new byte[64], false, true);
    Ctx.initialize();
  }
}
