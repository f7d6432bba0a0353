/*
 * Holds a callback that receives a sender and a request, both typed only as TObject, and fires it
 * through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTSPBeforeSignEvent extends FpcBaseProcVarType
{
  public TSBTSPBeforeSignEvent(Callback handler)
  {
    // The class list names TObject twice, which matches the two Callback parameters.
    new FpcBaseProcVarType(handler,"tsbtspBeforeSignEventCallback",new Class[]{TObject.class, TObject.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbtspBeforeSignEventCallback(TObject Sender, TObject Request);
  }

  public final void invoke(TObject Sender, TObject Request)
  {
     // Sender and Request reach the handler unchanged and in that order.
     invokeObjectFunc(new Object[]{Sender,Request});
  }


  public TSBTSPBeforeSignEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBTSPBeforeSignEvent(TMethod method)
  {
    super(method);
  }
  public TSBTSPBeforeSignEvent()
  {
  }

}
