/*
 * Binds a callback that takes a byte buffer, an offset and a size and returns an int. Calls go
 * through invoke, which passes the three arguments to invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final public class TSBLzmaInputFunc
extends FpcBaseProcVarType
{

    public TSBLzmaInputFunc () {}

    /**
     * Builds a temporary binding of event to the named method and deep-copies its method into this
     * instance's method. Class.forName("[B") is the byte[] class and is the source of the declared
     * ClassNotFoundException.
     */
    public TSBLzmaInputFunc (final Callback event)
    throws ClassNotFoundException
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbLzmaInputFuncCallback",new Class[]{Class.forName("[B"),int.class,int.class}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBLzmaInputFunc (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBLzmaInputFunc (final TMethod method)
    {
        super (method);
    }

    /**
     * A null result makes the unboxing throw NullPointerException. A non-Integer result throws
     * ClassCastException.
     */
    public final int invoke (byte[] buff, int offset, int buff_size)
    {
        Object _r;
        _r = invokeObjectFunc (new Object[]{buff,offset,buff_size});
        return ((Integer) _r).intValue();
    }

    public interface Callback
    {
        int tsbLzmaInputFuncCallback (byte[] buff, int offset, int buff_size);
    }
}
