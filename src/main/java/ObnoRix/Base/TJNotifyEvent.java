/*
 * Holds a callable notification target that takes one sender argument and returns nothing. It can
 * be bound from a Callback implementation, a named method with argument types, or an existing
 * TMethod.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TJNotifyEvent extends FpcBaseProcVarType
{
    public  static interface Callback
    {
        void tjNotifyEventCallback(Object sender);
    }

    public final void invoke(Object sender)
    {
        invokeObjectFunc(new Object[] { sender });
    }

    public TJNotifyEvent(Callback callback)
    {
        // Builds a temporary wrapper around the callback's tjNotifyEventCallback and copies its
        // method into this instance.
        new FpcBaseProcVarType(callback, "tjNotifyEventCallback", new Class[] { Object.class }).method.fpcDeepCopy(method);
    }

    public TJNotifyEvent(Object instance, String methodName, Class[] argTypes)
    {
        super(instance, methodName, argTypes);
    }

    public TJNotifyEvent(TMethod method)
    {
        super(method);
    }

    public TJNotifyEvent()
    {
    }
}
