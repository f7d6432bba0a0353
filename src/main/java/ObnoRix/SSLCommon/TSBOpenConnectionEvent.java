/*
 * Wraps a single-argument handler that receives the sender. The Callback constructor creates a
 * temporary binding and deep-copies its method into this object's own method field, and the
 * temporary is not stored. invoke packs the sender into an Object array and calls
 * invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBOpenConnectionEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbOpenConnectionEventCallback(TObject sender);
    }

    public TSBOpenConnectionEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBOpenConnectionEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBOpenConnectionEvent(TSBOpenConnectionEvent.Callback aCb)
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbOpenConnectionEventCallback", new Class[] {TObject.class}).method.fpcDeepCopy(method);
    }

    public TSBOpenConnectionEvent()
    {
    }

    public final void invoke(TObject sender)
    {
        invokeObjectFunc(new Object[] {sender});
    }
}
