/*
 * Wraps a callable that takes an input buffer, its size, an array of output buffers, their count
 * and an end-of-data flag. The wrapper can be built from a Callback implementation, from an object
 * plus a method name and parameter types, or from a TMethod. invoke passes its arguments on in
 * that same order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElBlockConvert_proc extends FpcBaseProcVarType
{
    public TElBlockConvert_proc(Callback pvCallback) throws ClassNotFoundException
	{
		super();
		
		// Builds a temporary wrapper bound to the callback's method, with parameter types byte[]
		// ("[B"), int, byte[][] ("[[B"), int and boolean. fpcDeepCopy then copies its method into
		// this instance's method. The Class.forName lookups are why this constructor declares
		// ClassNotFoundException.
		new FpcBaseProcVarType(pvCallback, "tElBlockConvert_procCallback", new Class[]{Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE, Boolean.TYPE}).method.fpcDeepCopy(method);
	} 
	
	public final void invoke(byte[] buffer, int size, byte[][] outBuffers, int outBuffersCount, boolean isEOF)
	{
		// Arguments are boxed in the same order as the parameter types given at construction.
		invokeObjectFunc(new Object[]{buffer, size, outBuffers, outBuffersCount, isEOF});
	}
	
	public TElBlockConvert_proc(Object aObject, String aMethodName, Class[] aParameterTypes)
	{
		super(aObject, aMethodName, aParameterTypes);
	}
	
	public TElBlockConvert_proc(TMethod m)
	{
		super(m);
	}
	
	public TElBlockConvert_proc()
	{
		super();
	}

	public interface Callback {public void tElBlockConvert_procCallback(byte[] Buffer, int Size, byte[][] outBuffers, int outBuffersCount, boolean isEOF);}
}
