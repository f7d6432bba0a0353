/*
 * Binds a handler that receives the sender, a buffer, an offset into it and a TSBInteger count.
 * invoke passes the four values in order to invokeObjectFunc, so the same buffer array and count
 * object reach the handler.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TSBInteger;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBReceiveEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbReceiveEventCallback(TObject sender, byte[] buffer, int offset, TSBInteger count);
    }

    public TSBReceiveEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBReceiveEvent(TMethod aValue)
    {
        super(aValue);
    }
    /**
     * The "[B" lookup yields byte[] and may throw ClassNotFoundException, which this constructor
     * declares.
     */
    public TSBReceiveEvent(TSBReceiveEvent.Callback aCb) throws ClassNotFoundException
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbReceiveEventCallback", new Class[] {TObject.class, Class.forName("[B"), int.class, TSBInteger.class}).method.fpcDeepCopy(method);
    }

    public TSBReceiveEvent()
    {
    }

    public final void invoke(TObject sender, byte[] buffer, int offset, TSBInteger count)
    {
        invokeObjectFunc(new Object[] {sender, buffer, offset, count});
    }
}
