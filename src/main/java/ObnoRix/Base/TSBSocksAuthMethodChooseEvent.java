/*
 * Holds a callback that receives a sender, an int array of proposed methods, an int array for the
 * selected method and a TSBBoolean, and fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class TSBSocksAuthMethodChooseEvent extends FpcBaseProcVarType
{
  public TSBSocksAuthMethodChooseEvent(Callback handler) throws ClassNotFoundException
  {
    // Class.forName("[I") resolves to int[].class, which gives the types of the two array
    // parameters.
    new FpcBaseProcVarType(handler,"tsbSocksAuthMethodChooseEventCallback",new Class[]{TObject.class, Class.forName("[I"), Class.forName("[I"), TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbSocksAuthMethodChooseEventCallback(TObject Sender, int[] MethodsProposed, int[] SelectedMethod, TSBBoolean Accept);
  }

  public final void invoke(TObject Sender, int[] MethodsProposed, int[] SelectedMethod, TSBBoolean Accept)
  {
     // The handler gets a fresh copy of the proposed methods, so its changes never reach the
     // caller's array, and a null input sizes the copy at zero length. SelectedMethod is passed
     // unchanged, so writes to it do reach the caller.
     int[] ParamCopy1 = new int[(MethodsProposed == null) ? 0 : MethodsProposed.length];
     system.fpc_copy_shallow_array(MethodsProposed, ParamCopy1, -1, -1);
     invokeObjectFunc(new Object[]{Sender,ParamCopy1,SelectedMethod,Accept});
  }


  public TSBSocksAuthMethodChooseEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBSocksAuthMethodChooseEvent(TMethod method)
  {
    super(method);
  }
  public TSBSocksAuthMethodChooseEvent()
  {
  }

}
