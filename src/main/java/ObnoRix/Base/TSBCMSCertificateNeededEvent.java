/*
 * Wraps a bound method that takes a sender and a TElCertificateLookup and returns a
 * TElX509Certificate. invoke casts whatever invokeObjectFunc returns to that type, so the bound
 * method has to return a certificate or null.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCMSCertificateNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    TElX509Certificate tsbcmsCertificateNeededEventCallback(TObject Sender, TElCertificateLookup Lookup);
  }

    public final TElX509Certificate invoke(TObject Sender, TElCertificateLookup Lookup)
    {
            return (TElX509Certificate)invokeObjectFunc(new Object[] { Sender, Lookup });
    }

    public TSBCMSCertificateNeededEvent(TMethod method)
    {
        super(method);

    }
    public TSBCMSCertificateNeededEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCMSCertificateNeededEvent(Callback callback)
    {
        // The binding is made by this method name and the two listed types, which must agree with
        // the Callback interface.
        new FpcBaseProcVarType(callback, "tsbcmsCertificateNeededEventCallback", new Class[] {TObject.class, TElCertificateLookup.class}).method.fpcDeepCopy(method);
    }

    public TSBCMSCertificateNeededEvent()
    {
    }
}
