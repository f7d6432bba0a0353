/*
 * Binds a callback that takes a sender and returns a certificate. invoke passes the sender through
 * and casts whatever comes back.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBOCSPCertificateNeededEvent
extends FpcBaseProcVarType
{

    public TSBOCSPCertificateNeededEvent () {}

    /**
     * Deep-copies a temporary binding of event into this instance's method. The method-name string
     * and the single TObject type must match Callback.
     */
    public TSBOCSPCertificateNeededEvent (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbocspCertificateNeededEventCallback",new Class[]{TObject.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBOCSPCertificateNeededEvent (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBOCSPCertificateNeededEvent (final TMethod method)
    {
        super (method);
    }

    /**
     * A null result passes the cast and is returned as is. A result of any other type throws
     * ClassCastException.
     */
    public final TElX509Certificate invoke (TObject sender)
    {
        Object _r;
        _r = invokeObjectFunc (new Object[]{sender});
        return (TElX509Certificate) _r;
    }

    public interface Callback
    {
        TElX509Certificate tsbocspCertificateNeededEventCallback (TObject sender);
    }
}
