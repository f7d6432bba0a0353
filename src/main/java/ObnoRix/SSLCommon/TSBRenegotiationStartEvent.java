/*
 * Binds a handler that receives the sender, a forced flag and a TSBBoolean allow holder. The
 * Callback constructor looks the method up with parameters TObject, boolean and TSBBoolean,
 * matching the interface signature. invoke boxes forced and passes the allow object itself, so the
 * caller sees it after the call.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TSBBoolean;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRenegotiationStartEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbRenegotiationStartEventCallback(TObject sender, boolean forced, TSBBoolean allow);
    }

    public TSBRenegotiationStartEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBRenegotiationStartEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBRenegotiationStartEvent(TSBRenegotiationStartEvent.Callback aCb)
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbRenegotiationStartEventCallback", new Class[] {TObject.class, boolean.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBRenegotiationStartEvent()
    {
    }

    public final void invoke(TObject sender, boolean forced, TSBBoolean allow)
    {
        invokeObjectFunc(new Object[] {sender, forced, allow});
    }
}
