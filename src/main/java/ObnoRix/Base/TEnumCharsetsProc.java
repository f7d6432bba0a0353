/*
 * Holds a callable target for charset enumeration. The target takes a name, a MIME name, a
 * language, a Windows name and an object, and returns a boolean. It can be bound from a Callback
 * implementation, a method found by name and argument types, or an existing TMethod. invoke packs
 * the arguments into an array and unboxes a Boolean result, so the target must not return null.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TEnumCharsetsProc extends FpcBaseProcVarType
{
    public  static interface Callback
    {
        boolean tEnumCharsetsProcCallback(String name, String mimeName, String language, String windowsName, Object ptr);
    }

    public final boolean invoke(String name, String mimeName, String language, String windowsName, Object ptr)
    {
        return (Boolean)invokeObjectFunc(new Object[] { name, mimeName, language, windowsName, ptr });
    }

    public TEnumCharsetsProc(Callback callback)
    {
        // Builds a temporary wrapper bound to the callback's method and copies its method into
        // this instance.
        new FpcBaseProcVarType(callback, "tEnumCharsetsProcCallback", new Class[] { String.class, String.class, String.class, String.class, Object.class }).method.fpcDeepCopy(method);
    }

    public TEnumCharsetsProc(Object instance, String methodName, Class[] argTypes)
    {
        super(instance, methodName, argTypes);
    }

    public TEnumCharsetsProc(TMethod method)
    {
        super(method);
    }

    public TEnumCharsetsProc()
    {
    }
}
