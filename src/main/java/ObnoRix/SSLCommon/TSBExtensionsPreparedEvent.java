/*
 * Binds a handler that takes only the sender. It can be built from an instance with a method name
 * and parameter classes, from a TMethod, or from a Callback whose one method is looked up by name
 * with a single TObject parameter. invoke wraps the sender in a one-element Object array for
 * invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBExtensionsPreparedEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbExtensionsPreparedEventCallback(TObject sender);
    }

    public TSBExtensionsPreparedEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBExtensionsPreparedEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBExtensionsPreparedEvent(TSBExtensionsPreparedEvent.Callback aCb)
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbExtensionsPreparedEventCallback", new Class[] {TObject.class}).method.fpcDeepCopy(method);
    }

    public TSBExtensionsPreparedEvent()
    {
    }

    public final void invoke(TObject sender)
    {
        invokeObjectFunc(new Object[] {sender});
    }
}
