/*
 * Binds a callback that takes a sender object and returns a boolean. invoke passes the sender on
 * and unboxes the answer.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBMathProgressFunc
extends FpcBaseProcVarType
{

    public TSBMathProgressFunc () {}

    /**
     * Deep-copies a temporary binding of event into this instance's method. It uses a single
     * TObject parameter type, which must match the Callback method.
     */
    public TSBMathProgressFunc (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbMathProgressFuncCallback",new Class[]{TObject.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBMathProgressFunc (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBMathProgressFunc (final TMethod method)
    {
        super (method);
    }

    /**
     * The result is cast to Boolean and unboxed. A null result throws NullPointerException.
     */
    public final boolean invoke (TObject sender)
    {
        Object _r;
        _r = invokeObjectFunc (new Object[]{sender});
        return ((Boolean) _r).booleanValue();
    }

    public interface Callback
    {
        boolean tsbMathProgressFuncCallback (TObject sender);
    }
}
