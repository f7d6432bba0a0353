/*
 * Binds a progress callback that takes a position, a total size and a TSBBoolean. invoke forwards
 * these values in that order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final public class TSBLzmaProgressFunc
extends FpcBaseProcVarType
{

    public TSBLzmaProgressFunc () {}

    /**
     * Unlike the buffer callbacks, this constructor uses no Class.forName, so it declares no
     * ClassNotFoundException. The method-name string must stay in step with Callback.
     */
    public TSBLzmaProgressFunc (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbLzmaProgressFuncCallback",new Class[]{long.class,long.class,TSBBoolean.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBLzmaProgressFunc (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBLzmaProgressFunc (final TMethod method)
    {
        super (method);
    }

    /**
     * position and total_size are boxed to Long. aborting passes by reference, so the callback
     * gets the caller's own TSBBoolean instance.
     */
    public final void invoke (long position, long total_size, TSBBoolean aborting)
    {
        invokeObjectFunc (new Object[]{position,total_size,aborting});
    }

    public interface Callback
    {
        void tsbLzmaProgressFuncCallback (long position, long total_size, TSBBoolean aborting);
    }
}
