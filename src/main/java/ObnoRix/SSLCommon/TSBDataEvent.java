/*
 * Binds a handler that receives the sender and a byte array. It is built from a reflective method
 * name, a TMethod or a Callback, and called through invoke.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBDataEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbDataEventCallback(TObject sender, byte[] data);
    }

    public TSBDataEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBDataEvent(TMethod aValue)
    {
        super(aValue);
    }
    /**
     * Class.forName("[B") resolves the byte[] class for the method lookup, which is why this
     * constructor declares ClassNotFoundException.
     */
    public TSBDataEvent(TSBDataEvent.Callback aCb) throws ClassNotFoundException
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbDataEventCallback", new Class[] {TObject.class, Class.forName("[B")}).method.fpcDeepCopy(method);
    }

    public TSBDataEvent()
    {
    }

    public final void invoke(TObject sender, byte[] data)
    {
        invokeObjectFunc(new Object[] {sender, data});
    }
}
