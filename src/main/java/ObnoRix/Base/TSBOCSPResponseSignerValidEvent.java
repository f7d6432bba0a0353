/*
 * Binds a callback that receives a sender, a certificate, its issuer, a response, a signer
 * certificate and a TSBBoolean. invoke forwards these six values positionally and returns nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBOCSPResponseSignerValidEvent
extends FpcBaseProcVarType
{

    public TSBOCSPResponseSignerValidEvent () {}

    /**
     * The six Class entries follow the same order as the Object array built by invoke and the
     * Callback parameters. Reordering any one of the three breaks the match.
     */
    public TSBOCSPResponseSignerValidEvent (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbocspResponseSignerValidEventCallback",new Class[]{TObject.class,TElX509Certificate.class,TElX509Certificate.class,TElOCSPResponse.class,TElX509Certificate.class,TSBBoolean.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBOCSPResponseSignerValidEvent (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBOCSPResponseSignerValidEvent (final TMethod method)
    {
        super (method);
    }

    /**
     * is_valid is the caller's own TSBBoolean instance, passed by reference, so the callback
     * receives that exact object.
     */
    public final void invoke (TObject sender, TElX509Certificate certificate, TElX509Certificate issuer, TElOCSPResponse response, TElX509Certificate signer_certificate, TSBBoolean is_valid)
    {
        invokeObjectFunc (new Object[]{sender,certificate,issuer,response,signer_certificate,is_valid});
    }

    public interface Callback
    {
        void tsbocspResponseSignerValidEventCallback (TObject sender, TElX509Certificate certificate, TElX509Certificate issuer, TElOCSPResponse response, TElX509Certificate signer_certificate, TSBBoolean is_valid);
    }
}
