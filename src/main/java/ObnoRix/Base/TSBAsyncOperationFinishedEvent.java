/*
 * Holds a bound handler that receives a sender and a success flag, and fires it through invoke. It
 * can be bound through the superclass from an object, method name and classes, from a TMethod, or
 * from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAsyncOperationFinishedEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public void 
		tsbAsyncOperationFinishedEventCallback(
			TObject TSBSender, 
			boolean Success
		);
	}

	public TSBAsyncOperationFinishedEvent()
	{
		super();
	}
	
	public TSBAsyncOperationFinishedEvent(Object obj, String methodName, Class[] paramTypes)
	{
	 	super(obj, methodName, paramTypes);
	}

	public TSBAsyncOperationFinishedEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBAsyncOperationFinishedEvent(Callback callback)
	{
		// Uses the primitive boolean.class so the lookup matches the interface's boolean
		// parameter; the temporary wrapper's method record is deep-copied into this instance.
		new FpcBaseProcVarType(callback, "tsbAsyncOperationFinishedEventCallback", new Class[] {TObject.class, boolean.class}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject TSBSender, boolean Success)
	{
		// The flag is boxed, because invokeObjectFunc takes an Object array.
		invokeObjectFunc(new Object[] {TSBSender, Boolean.valueOf(Success)});
	}
}
