/*
 * Binds a progress callback that takes a sender, a position, a total size and a TSBBoolean. invoke
 * forwards these values and returns nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBProgressEvent
extends FpcBaseProcVarType
{

    public TSBProgressEvent () {}

    /**
     * The Class array order (sender first) must match both the Callback signature and invoke's
     * Object array. Deep-copies the binding into this instance's method.
     */
    public TSBProgressEvent (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbProgressEventCallback",new Class[]{TObject.class,long.class,long.class,TSBBoolean.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBProgressEvent (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBProgressEvent (final TMethod method)
    {
        super (method);
    }

    /**
     * position and total_size are boxed to Long. aborting reaches the callback as the caller's own
     * TSBBoolean instance.
     */
    public final void invoke (TObject sender, long position, long total_size, TSBBoolean aborting)
    {
        invokeObjectFunc (new Object[]{sender,position,total_size,aborting});
    }

    public interface Callback
    {
        void tsbProgressEventCallback (TObject sender, long position, long total_size, TSBBoolean aborting);
    }
}
