/*
 * Binds a handler for error reports that receives the sender, an integer error code and two flags,
 * fatal and close. The Callback constructor binds the interface method by name, with a parameter
 * list that must match its signature exactly.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBErrorEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbErrorEventCallback(TObject sender, int errorCode, boolean fatal, boolean close);
    }

    public TSBErrorEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBErrorEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBErrorEvent(TSBErrorEvent.Callback aCb)
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbErrorEventCallback", new Class[] {TObject.class, int.class, boolean.class, boolean.class}).method.fpcDeepCopy(method);
    }

    public TSBErrorEvent()
    {
    }

    public final void invoke(TObject sender, int errorCode, boolean fatal, boolean close)
    {
        // The int and boolean arguments are autoboxed into the Object array.
        invokeObjectFunc(new Object[] {sender, errorCode, fatal, close});
    }
}
