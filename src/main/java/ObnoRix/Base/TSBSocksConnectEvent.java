/*
 * Holds a callback that receives a sender, a host, a port and a TSBBoolean, and fires it through
 * invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSocksConnectEvent extends FpcBaseProcVarType
{
  public TSBSocksConnectEvent(Callback handler)
  {
    // The port is declared as the primitive int.class to match the Callback parameter.
    new FpcBaseProcVarType(handler,"tsbSocksConnectEventCallback",new Class[]{TObject.class, String.class, int.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbSocksConnectEventCallback(TObject Sender, String Host, int Port, TSBBoolean Accept);
  }

  public final void invoke(TObject Sender, String Host, int Port, TSBBoolean Accept)
  {
     // Port is autoboxed to Integer when it is placed in the argument array.
     invokeObjectFunc(new Object[]{Sender,Host,Port,Accept});
  }


  public TSBSocksConnectEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBSocksConnectEvent(TMethod method)
  {
    super(method);
  }
  public TSBSocksConnectEvent()
  {
  }

}
