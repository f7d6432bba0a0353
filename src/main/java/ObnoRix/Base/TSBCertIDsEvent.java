/*
 * Wraps a bound method that takes a sender and an ArrayList named IDs and returns nothing. invoke
 * puts both arguments into the argument array in that order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertIDsEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
      void tsbCertIDsEventCallback(TObject Sender, ArrayList IDs);
  }

    public final void invoke(TObject Sender, ArrayList IDs)
    {
        invokeObjectFunc(new Object[] { Sender, IDs });
    }

    public TSBCertIDsEvent(TMethod method)
    {
        super(method);

    }
    public TSBCertIDsEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCertIDsEvent(Callback callback)
    {
        // The Class list pairs with the Callback's two parameters in order, so the method is found
        // by this name with exactly that signature.
        new FpcBaseProcVarType(callback, "tsbCertIDsEventCallback", new Class[] {TObject.class, ArrayList.class}).method.fpcDeepCopy(method);
    }

    public TSBCertIDsEvent()
    {
    }
}
