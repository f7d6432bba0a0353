/*
 * Binds a callback that receives a byte buffer, an offset and a size and returns nothing. The
 * Callback constructor, the Class array and invoke's argument array all use that same order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final public class TSBLzmaOutputFunc
extends FpcBaseProcVarType
{

    public TSBLzmaOutputFunc () {}

    /**
     * Deep-copies a temporary binding of event into this instance's method. The string must match
     * Callback's method name. The Class.forName lookup of byte[] is why ClassNotFoundException is
     * declared.
     */
    public TSBLzmaOutputFunc (final Callback event)
    throws ClassNotFoundException
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbLzmaOutputFuncCallback",new Class[]{Class.forName("[B"),int.class,int.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBLzmaOutputFunc (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBLzmaOutputFunc (final TMethod method)
    {
        super (method);
    }

    /**
     * Any value the bound call produces is discarded.
     */
    public final void invoke (byte[] buff, int offset, int buff_size)
    {
        invokeObjectFunc (new Object[]{buff,offset,buff_size});
    }

    public interface Callback
    {
        void tsbLzmaOutputFuncCallback (byte[] buff, int offset, int buff_size);
    }
}
