/*
 * Wraps a parameterless callback that returns a boolean as a procedure-variable object. The
 * callback constructor binds it by method name, and invoke calls it with no arguments and unboxes
 * the result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElMessageLoopEvent extends FpcBaseProcVarType
{
    public interface Callback { public boolean tElMessageLoopEventCallback(); }

    public TElMessageLoopEvent(Callback cb)
    {
        // Binding is by name, so the interface method must stay named tElMessageLoopEventCallback;
        // the bound method record is then copied into this instance.
        FpcBaseProcVarType cb2 = new FpcBaseProcVarType(cb, "tElMessageLoopEventCallback", new Class[]{ });
        cb2.method.fpcDeepCopy(this.method);
    }

    public final boolean invoke()
    {
        return (Boolean)this.invokeObjectFunc(new Object[0]);
    }

    // Inherited constructors.

    public TElMessageLoopEvent(Object aMethodCodePointer, String aMethodName, Class[] aMethodParamTypes)
    {
        super(aMethodCodePointer, aMethodName, aMethodParamTypes);
    }

    public TElMessageLoopEvent(TMethod aMethod)
    {
        super(aMethod);
    }

    public TElMessageLoopEvent()
    {
    }
}
