/*
 * A record of two int fields, Power and AddEnd, whose fpcDeepCopy copies both values into another
 * instance of the same type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class TSBScalarMultVarTimeControl448 extends FpcBaseRecordType
{
  public TSBScalarMultVarTimeControl448()
  {
  }

  public int Power;
  public int AddEnd;

  @Override
  public final  void fpcDeepCopy(final FpcBaseRecordType _dst)
  {
    // The cast throws ClassCastException if the destination is any other record type.
    final TSBScalarMultVarTimeControl448 dst = (TSBScalarMultVarTimeControl448)_dst;
    dst.Power = Power;
    dst.AddEnd = AddEnd;
  }

  static
  {
     fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
