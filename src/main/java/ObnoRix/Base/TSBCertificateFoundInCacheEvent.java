/*
 * Wraps a bound method raised with a sender, a certificate, a TSBCertificateValidity status, an
 * int reason and a TSBBoolean named Handled, and that returns nothing. invoke forwards the five
 * arguments in declared order to the binding set up from a TMethod, from a target with a method
 * name, or from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateFoundInCacheEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbCertificateFoundInCacheEventCallback(TObject Sender, TElX509Certificate Cert, TSBCertificateValidity Status, int Reason, TSBBoolean Handled);
  }

    public final void invoke(TObject Sender, TElX509Certificate Cert, TSBCertificateValidity Status, int Reason, TSBBoolean Handled)
    {
        // Reason is autoboxed to an Integer here, while the Callback constructor declares it as
        // Integer.TYPE so that it matches the primitive int parameter.
        invokeObjectFunc(new Object[] { Sender, Cert, Status, Reason, Handled });
    }

    public TSBCertificateFoundInCacheEvent(TMethod method)
    {
        super(method);

    }
    public TSBCertificateFoundInCacheEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCertificateFoundInCacheEvent(Callback callback)
    {
        new FpcBaseProcVarType(callback, "tsbCertificateFoundInCacheEventCallback", new Class[] {TObject.class, TElX509Certificate.class, TSBCertificateValidity.class, Integer.TYPE, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBCertificateFoundInCacheEvent()
    {
    }
}
