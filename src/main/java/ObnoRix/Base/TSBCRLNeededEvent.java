/*
 * Wraps a bound method that takes a sender, a CA certificate and a certificate, and returns a
 * TElCustomCRLStorage. invoke casts the object that invokeObjectFunc returns to that type, so a
 * null result passes through unchanged.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCRLNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    TElCustomCRLStorage tsbcrlNeededEventCallback(TObject Sender, TElX509Certificate CA, TElX509Certificate Cert);
  }

    public final TElCustomCRLStorage invoke(TObject Sender, TElX509Certificate CA, TElX509Certificate Cert)
    {
            return (TElCustomCRLStorage)invokeObjectFunc(new Object[] { Sender, CA, Cert });
    }

    public TSBCRLNeededEvent(TMethod method)
    {
        super(method);

    }
    public TSBCRLNeededEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCRLNeededEvent(Callback callback)
    {
        // TElX509Certificate appears twice, for CA and then Cert, so the two certificate arguments
        // must stay in that order.
        new FpcBaseProcVarType(callback, "tsbcrlNeededEventCallback", new Class[] {TObject.class, TElX509Certificate.class, TElX509Certificate.class}).method.fpcDeepCopy(method);
    }

    public TSBCRLNeededEvent()
    {
    }
}
