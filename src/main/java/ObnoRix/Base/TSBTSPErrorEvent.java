/*
 * Holds a callback that receives a sender and an int error code, and fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTSPErrorEvent extends FpcBaseProcVarType
{
  public TSBTSPErrorEvent(Callback handler)
  {
    // The error code is declared as int.class, the primitive type of the second Callback
    // parameter.
    new FpcBaseProcVarType(handler,"tsbtspErrorEventCallback",new Class[]{TObject.class, int.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbtspErrorEventCallback(TObject Sender, int ErrorCode);
  }

  public final void invoke(TObject Sender, int ErrorCode)
  {
     // ErrorCode is autoboxed to Integer inside the argument array.
     invokeObjectFunc(new Object[]{Sender,ErrorCode});
  }


  public TSBTSPErrorEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBTSPErrorEvent(TMethod method)
  {
    super(method);
  }
  public TSBTSPErrorEvent()
  {
  }

}
