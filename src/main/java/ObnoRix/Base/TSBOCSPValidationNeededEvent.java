/*
 * Binds a callback that takes a sender, a URI string and two byte arrays and returns a boolean.
 * invoke forwards the four values in order and unboxes the answer.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBOCSPValidationNeededEvent
extends FpcBaseProcVarType
{

    public TSBOCSPValidationNeededEvent () {}

    /**
     * Both "[B" lookups are the byte[] class and are why ClassNotFoundException is declared. The
     * four types must match the Callback signature and invoke's argument order.
     */
    public TSBOCSPValidationNeededEvent (final Callback event)
    throws ClassNotFoundException
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbocspValidationNeededEventCallback",new Class[]{TObject.class,String.class,Class.forName("[B"),Class.forName("[B")}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBOCSPValidationNeededEvent (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBOCSPValidationNeededEvent (final TMethod method)
    {
        super (method);
    }

    /**
     * request and response are arrays passed by reference, so a callback's writes into their
     * elements are visible to the caller. A null result throws NullPointerException when unboxed.
     */
    public final boolean invoke (TObject sender, String uri, byte[] request, byte[] response)
    {
        Object _r;
        _r = invokeObjectFunc (new Object[]{sender,uri,request,response});
        return ((Boolean) _r).booleanValue();
    }

    public interface Callback
    {
        boolean tsbocspValidationNeededEventCallback (TObject sender, String uri, byte[] request, byte[] response);
    }
}
