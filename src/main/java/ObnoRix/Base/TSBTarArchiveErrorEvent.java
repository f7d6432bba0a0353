/*
 * Holds a callback that receives a sender, an int error code, a message and a TSBBoolean, and
 * fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTarArchiveErrorEvent extends FpcBaseProcVarType
{
  public TSBTarArchiveErrorEvent(Callback handler)
  {
    // The four classes follow the Callback parameter order: sender, code, message, then the
    // TSBBoolean.
    new FpcBaseProcVarType(handler,"tsbTarArchiveErrorEventCallback",new Class[]{TObject.class, int.class, String.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbTarArchiveErrorEventCallback(TObject Sender, int ErrorCode, String Message, TSBBoolean Ignore);
  }

  public final void invoke(TObject Sender, int ErrorCode, String Message, TSBBoolean Ignore)
  {
     // The handler receives the same TSBBoolean object the caller passed, so any change the
     // handler makes to it is seen by the caller.
     invokeObjectFunc(new Object[]{Sender,ErrorCode,Message,Ignore});
  }


  public TSBTarArchiveErrorEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBTarArchiveErrorEvent(TMethod method)
  {
    super(method);
  }
  public TSBTarArchiveErrorEvent()
  {
  }

}
