/*
 * Holds a callable one-argument target; invoke forwards the block and ignores any return value.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TFree extends FpcBaseProcVarType
{
    public final void invoke(Object block)
    {
        invokeObjectFunc(new Object[] { block });
    }

    public TFree(Object instance, String methodName, Class[] argTypes)
    {
        super(instance, methodName, argTypes);
    }

    public TFree(TMethod method)
    {
        super(method);
    }

    public TFree()
    {
    }
}
