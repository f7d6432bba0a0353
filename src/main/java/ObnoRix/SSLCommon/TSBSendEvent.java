/*
 * Binds a handler that receives the sender and a byte buffer, built from a reflective target, a
 * TMethod or a Callback. The Callback path resolves byte[] with Class.forName("[B") and so
 * declares ClassNotFoundException. invoke forwards both arguments through invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSendEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbSendEventCallback(TObject sender, byte[] buffer);
    }

    public TSBSendEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBSendEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBSendEvent(TSBSendEvent.Callback aCb) throws ClassNotFoundException
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbSendEventCallback", new Class[] {TObject.class, Class.forName("[B")}).method.fpcDeepCopy(method);
    }

    public TSBSendEvent()
    {
    }

    public final void invoke(TObject sender, byte[] buffer)
    {
        invokeObjectFunc(new Object[] {sender, buffer});
    }
}
