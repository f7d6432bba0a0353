/*
 * Holds a callable target taking one parameter and returning an int. invoke unboxes the result as
 * an Integer, so a null return throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class THREAD_FUNC_TYPE extends FpcBaseProcVarType
{
    public final int invoke(Object parameter)
    {
        return (Integer)invokeObjectFunc(new Object[] { parameter });
    }

    public THREAD_FUNC_TYPE(Object instance, String methodName, Class[] argTypes)
    {
        super(instance, methodName, argTypes);
    }

    public THREAD_FUNC_TYPE(TMethod method)
    {
        super(method);
    }

    public THREAD_FUNC_TYPE()
    {
    }
}
