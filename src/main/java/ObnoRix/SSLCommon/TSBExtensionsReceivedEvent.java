/*
 * Holds a handler reference whose only argument is the sender. A Callback is bound by looking up
 * its method by name with one TObject parameter and copying the resulting method into this
 * instance, while the other constructors pass their arguments to the base class. invoke forwards
 * the sender through invokeObjectFunc.
 */
package ObnoRix.SSLCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBExtensionsReceivedEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        void tsbExtensionsReceivedEventCallback(TObject sender);
    }

    public TSBExtensionsReceivedEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBExtensionsReceivedEvent(TMethod aValue)
    {
        super(aValue);
    }
    public TSBExtensionsReceivedEvent(TSBExtensionsReceivedEvent.Callback aCb)
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbExtensionsReceivedEventCallback", new Class[] {TObject.class}).method.fpcDeepCopy(method);
    }

    public TSBExtensionsReceivedEvent()
    {
    }

    public final void invoke(TObject sender)
    {
        invokeObjectFunc(new Object[] {sender});
    }
}
