/*
 * Wraps a function-call handler as a procedure variable. A Callback object's method is bound by
 * name, and invoke packs the sender, name, argument text and values into an array and returns the
 * handler's result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElExprFunctionCallEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		Object tElExprFunctionCallEventCallback(TObject sender, String name, String args, Object[] values);
	}
	public TElExprFunctionCallEvent(Callback callback)
	{
		// Builds a temporary binding to the callback's method and copies its method record into
		// this instance, so only that record is kept.
		new FpcBaseProcVarType(callback, "tElExprFunctionCallEventCallback", new Class<?>[]{TObject.class,String.class,String.class,Object[].class}).method.fpcDeepCopy(method);
	}
	public final Object invoke(TObject sender, String name, String args, Object[] values)
	{
		Object[] fpc$args = new Object[4];
		fpc$args[0] = sender;
		fpc$args[1] = name;
		fpc$args[2] = args;
		fpc$args[3] = values;
		return (Object)this.invokeObjectFunc(fpc$args);
	}
	public TElExprFunctionCallEvent(Object target, String name, Class<?>[] argts) { super(target, name, argts); }
	public TElExprFunctionCallEvent(TMethod method) { super(method); }
	public TElExprFunctionCallEvent() {}
}
