/*
 * Holds a callback that is given a name and a String array whose first slot it fills with a value,
 * and fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSASLGetValueEvent extends FpcBaseProcVarType
{
  public TSBSASLGetValueEvent(Callback handler)
  {
    new FpcBaseProcVarType(handler,"tsbsaslGetValueEventCallback",new Class[]{String.class, String[].class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbsaslGetValueEventCallback(String Name, String[] Value);
  }

  public final void invoke(String Name, String[] Value)
  {
     // The out slot is cleared first, so the caller sees null unless the handler writes a value.
     // An empty or null Value array throws before the handler runs.
     Value[0] = null;
     invokeObjectFunc(new Object[]{Name,Value});
  }


  public TSBSASLGetValueEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBSASLGetValueEvent(TMethod method)
  {
    super(method);
  }
  public TSBSASLGetValueEvent()
  {
  }

}
