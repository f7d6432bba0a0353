/*
 * Binds a handler that receives the sender and a TSBBoolean named allow. invoke hands the caller's
 * TSBBoolean object itself to the handler, so the caller can inspect it after invoke returns.
 * Construction accepts a reflective target, a TMethod or a Callback, whose method is looked up
 * with parameters TObject and TSBBoolean.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRenegotiationRequestEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbRenegotiationRequestEventCallback(TObject sender, TSBBoolean allow);
    }

    public TSBRenegotiationRequestEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBRenegotiationRequestEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBRenegotiationRequestEvent(TSBRenegotiationRequestEvent.Callback aCb)
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbRenegotiationRequestEventCallback", new Class[] {TObject.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBRenegotiationRequestEvent()
    {
    }

    public final void invoke(TObject sender, TSBBoolean allow)
    {
        invokeObjectFunc(new Object[] {sender, allow});
    }
}
