/*
 * Callback type that wraps a bound method taking a class and a size and returning an object.
 * Invoke boxes the two arguments and forwards them through the base call.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Custom memory allocator callback.
 */
public final  class TAlloc extends FpcBaseProcVarType
{
    public TAlloc (Object instance, String methodName, Class[] params)
    {
    super(instance, methodName, params);
    }
    public TAlloc (TMethod value)
    {
    super(value);
    }
    public TAlloc ()
    {
    }
	public final Object invoke(Class type, int nSize)
	{
	return invokeObjectFunc(new Object[]{type, nSize});
	}
}
