/*
 * Wraps a bound method that handles close notices and takes the sender and a TSBCloseReason. It
 * can be built from an instance plus method name and parameter classes, from a TMethod, or from a
 * Callback object. invoke packs both arguments into an Object array for invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCloseConnectionEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbCloseConnectionEventCallback(TObject sender, TSBCloseReason closeReason);
    }

    public TSBCloseConnectionEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBCloseConnectionEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBCloseConnectionEvent(TSBCloseConnectionEvent.Callback aCb)
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbCloseConnectionEventCallback", new Class[] {TObject.class, TSBCloseReason.class}).method.fpcDeepCopy(method);
    }

    public TSBCloseConnectionEvent()
    {
    }

    public final void invoke(TObject sender, TSBCloseReason closeReason)
    {
        invokeObjectFunc(new Object[] {sender, closeReason});
    }
}
