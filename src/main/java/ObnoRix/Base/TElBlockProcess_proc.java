/*
 * Wraps a callable that receives a byte buffer and a size. It can be bound from a Callback, from
 * an object plus a method name, or from a TMethod, and is then called through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElBlockProcess_proc extends FpcBaseProcVarType
{
    public TElBlockProcess_proc(Callback pvCallback) throws ClassNotFoundException
	{
		super();
		
		// A temporary wrapper is bound to the callback with parameter types byte[] and int. Its
		// method is deep-copied into this instance's method, because super() alone binds nothing.
		new FpcBaseProcVarType(pvCallback, "tElBlockProcess_procCallback", new Class[]{Class.forName("[B"), Integer.TYPE}).method.fpcDeepCopy(method);
	} 
	
	public final void invoke(byte[] buf, int size)
	{
		// The order buf, size must match the parameter types used when the wrapper was bound.
		invokeObjectFunc(new Object[]{buf, size});
	}
	
	public TElBlockProcess_proc(Object aObject, String aMethodName, Class[] aParameterTypes)
	{
		super(aObject, aMethodName, aParameterTypes);
	}
	
	public TElBlockProcess_proc(TMethod m)
	{
		super(m);
	}
	
	public TElBlockProcess_proc()
	{
		super();
	}

	public interface Callback {public void tElBlockProcess_procCallback(byte[] buf, int size);}
}
