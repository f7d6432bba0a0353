/*
 * Binds a progress callback that takes a position, a total size, a sender and a TSBBoolean. invoke
 * forwards these values and returns nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBProgressFunc
extends FpcBaseProcVarType
{

    public TSBProgressFunc () {}

    /**
     * Here sender comes third, unlike TSBProgressEvent, where it comes first. This Class array and
     * invoke's Object array must keep that order.
     */
    public TSBProgressFunc (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbProgressFuncCallback",new Class[]{long.class,long.class,TObject.class,TSBBoolean.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBProgressFunc (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBProgressFunc (final TMethod method)
    {
        super (method);
    }

    /**
     * The longs are boxed to Long. aborting passes by reference, so the callback receives the
     * caller's own TSBBoolean instance.
     */
    public final void invoke (long position, long total_size, TObject sender, TSBBoolean aborting)
    {
        invokeObjectFunc (new Object[]{position,total_size,sender,aborting});
    }

    public interface Callback
    {
        void tsbProgressFuncCallback (long position, long total_size, TObject sender, TSBBoolean aborting);
    }
}
