/*
 * Wraps a bound method that is raised with a sender, a CA certificate, a TSBGeneralName location,
 * a String result and the retrieved certificate, and that returns nothing. invoke forwards the
 * five arguments in declared order. The non-default constructors set up the binding from a
 * TMethod, from a target with a method name, or from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateRetrievedEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbcaCertificateRetrievedEventCallback(TObject Sender, TElX509Certificate CA, TSBGeneralName Location, String Result, TElX509Certificate RetrievedCertificate);
  }

    public final void invoke(TObject Sender, TElX509Certificate CA, TSBGeneralName Location, String Result, TElX509Certificate RetrievedCertificate)
    {
        invokeObjectFunc(new Object[] { Sender, CA, Location, Result, RetrievedCertificate });
    }

    public TSBCACertificateRetrievedEvent(TMethod method)
    {
        super(method);

    }
    public TSBCACertificateRetrievedEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCACertificateRetrievedEvent(Callback callback)
    {
        // The Class list repeats the Callback signature in order, including TElX509Certificate
        // twice, once for CA and once for RetrievedCertificate.
        new FpcBaseProcVarType(callback, "tsbcaCertificateRetrievedEventCallback", new Class[] {TObject.class, TElX509Certificate.class, TSBGeneralName.class, String.class, TElX509Certificate.class}).method.fpcDeepCopy(method);
    }

    public TSBCACertificateRetrievedEvent()
    {
    }
}
