/*
 * Binds a callback that takes a sender and a boolean and returns a boolean. invoke forwards both
 * values and unboxes the answer.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBOCSPSignatureValidateEvent
extends FpcBaseProcVarType
{

    public TSBOCSPSignatureValidateEvent () {}

    /**
     * The primitive boolean.class entry matches the Callback parameter type. Deep-copies the
     * temporary binding into this instance's method.
     */
    public TSBOCSPSignatureValidateEvent (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbocspSignatureValidateEventCallback",new Class[]{TObject.class,boolean.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBOCSPSignatureValidateEvent (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBOCSPSignatureValidateEvent (final TMethod method)
    {
        super (method);
    }

    /**
     * signature_is_valid is boxed to Boolean in the argument array. The result is unboxed, so a
     * null result throws NullPointerException.
     */
    public final boolean invoke (TObject sender, boolean signature_is_valid)
    {
        Object _r;
        _r = invokeObjectFunc (new Object[]{sender,signature_is_valid});
        return ((Boolean) _r).booleanValue();
    }

    public interface Callback
    {
        boolean tsbocspSignatureValidateEventCallback (TObject sender, boolean signature_is_valid);
    }
}
