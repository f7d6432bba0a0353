/*
 * Holds a callback that receives one TElStringList and fires it through invoke. Handlers are bound
 * through the Callback interface, a named method on a target object, or a TMethod.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSASLChallengeEvent extends FpcBaseProcVarType
{
  public TSBSASLChallengeEvent(Callback handler)
  {
    // The class list holds only TElStringList, which matches the single parameter of the Callback
    // method named here.
    new FpcBaseProcVarType(handler,"tsbsaslChallengeEventCallback",new Class[]{TElStringList.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbsaslChallengeEventCallback(TElStringList Challenge);
  }

  public final void invoke(TElStringList Challenge)
  {
     invokeObjectFunc(new Object[]{Challenge});
  }


  public TSBSASLChallengeEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBSASLChallengeEvent(TMethod method)
  {
    super(method);
  }
  public TSBSASLChallengeEvent()
  {
  }

}
