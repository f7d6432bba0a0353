/*
 * Wraps a bound method that is raised with a sender, a certificate, an issuer certificate, an
 * IssuerChecked flag and a TSBBoolean named IssuerFound, and that returns nothing. The binding
 * comes from a TMethod, from a target with a method name and parameter types, or from a Callback.
 * invoke then passes the five arguments in that order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateFoundEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbcaCertificateFoundEventCallback(TObject Sender, TElX509Certificate Cert, TElX509Certificate Issuer, boolean IssuerChecked, TSBBoolean IssuerFound);
  }

    public final void invoke(TObject Sender, TElX509Certificate Cert, TElX509Certificate Issuer, boolean IssuerChecked, TSBBoolean IssuerFound)
    {
        // IssuerChecked is boxed into a Boolean here, while the Callback constructor lists it as
        // Boolean.TYPE so that it matches the primitive parameter.
        invokeObjectFunc(new Object[] { Sender, Cert, Issuer, Boolean.valueOf(IssuerChecked), IssuerFound });
    }

    public TSBCACertificateFoundEvent(TMethod method)
    {
        super(method);

    }
    public TSBCACertificateFoundEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCACertificateFoundEvent(Callback callback)
    {
        new FpcBaseProcVarType(callback, "tsbcaCertificateFoundEventCallback", new Class[] {TObject.class, TElX509Certificate.class, TElX509Certificate.class, Boolean.TYPE, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBCACertificateFoundEvent()
    {
    }
}
