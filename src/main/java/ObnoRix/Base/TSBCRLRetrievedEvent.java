/*
 * Wraps a bound method raised with a sender, a certificate, a CA certificate, a TSBGeneralName
 * named CDP, a String result and the retrieved TElAbstractCRL, and that returns nothing. invoke
 * forwards the six arguments in declared order to the binding made by one of the constructors.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCRLRetrievedEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbcrlRetrievedEventCallback(TObject Sender, TElX509Certificate Cert, TElX509Certificate CA, TSBGeneralName CDP, String Result, TElAbstractCRL RetrievedCRL);
  }

    public final void invoke(TObject Sender, TElX509Certificate Cert, TElX509Certificate CA, TSBGeneralName CDP, String Result, TElAbstractCRL RetrievedCRL)
    {
        invokeObjectFunc(new Object[] { Sender, Cert, CA, CDP, Result, RetrievedCRL });
    }

    public TSBCRLRetrievedEvent(TMethod method)
    {
        super(method);

    }
    public TSBCRLRetrievedEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCRLRetrievedEvent(Callback callback)
    {
        // The Class list must follow the Callback signature in order, with Cert before CA, because
        // the binding is looked up by this name and these types.
        new FpcBaseProcVarType(callback, "tsbcrlRetrievedEventCallback", new Class[] {TObject.class, TElX509Certificate.class, TElX509Certificate.class, TSBGeneralName.class, String.class, TElAbstractCRL.class}).method.fpcDeepCopy(method);
    }

    public TSBCRLRetrievedEvent()
    {
    }
}
