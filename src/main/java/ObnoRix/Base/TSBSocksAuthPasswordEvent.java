/*
 * Holds a callback that receives a sender, a username, a password and a TSBBoolean, and fires it
 * through invoke with those four values in that order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSocksAuthPasswordEvent extends FpcBaseProcVarType
{
  public TSBSocksAuthPasswordEvent(Callback handler)
  {
    // The class array lists the parameter types of the Callback method in order, alongside that
    // method's name.
    new FpcBaseProcVarType(handler,"tsbSocksAuthPasswordEventCallback",new Class[]{TObject.class, String.class, String.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbSocksAuthPasswordEventCallback(TObject Sender, String Username, String Password, TSBBoolean Accept);
  }

  public final void invoke(TObject Sender, String Username, String Password, TSBBoolean Accept)
  {
     // Arguments are boxed into an Object array in the same order as the class list given at
     // construction.
     invokeObjectFunc(new Object[]{Sender,Username,Password,Accept});
  }


  public TSBSocksAuthPasswordEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBSocksAuthPasswordEvent(TMethod method)
  {
    super(method);
  }
  public TSBSocksAuthPasswordEvent()
  {
  }

}
