/*
 * Wraps a bound method that takes a sender and a certificate and returns a TElX509Certificate.
 * invoke casts the object that invokeObjectFunc returns to that type, so a null result passes
 * straight through.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCACertificateNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    TElX509Certificate tsbcaCertificateNeededEventCallback(TObject Sender, TElX509Certificate Cert);
  }

    public final TElX509Certificate invoke(TObject Sender, TElX509Certificate Cert)
    {
            return (TElX509Certificate)invokeObjectFunc(new Object[] { Sender, Cert });
    }

    public TSBCACertificateNeededEvent(TMethod method)
    {
        super(method);

    }
    public TSBCACertificateNeededEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCACertificateNeededEvent(Callback callback)
    {
        // The method name and parameter types given here must agree with the Callback interface,
        // because the binding is made by name and by that exact Class list.
        new FpcBaseProcVarType(callback, "tsbcaCertificateNeededEventCallback", new Class[] {TObject.class, TElX509Certificate.class}).method.fpcDeepCopy(method);
    }

    public TSBCACertificateNeededEvent()
    {
    }
}
