package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Wraps a variable-read handler as a procedure variable: a Callback method is bound by name, and
 * invoke forwards sender, name, argument text and values and returns the handler's result.
 */
public final class TElExprGetVariableEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		Object tElExprGetVariableEventCallback(TObject sender, String name, String args, Object[] values);
	}
	public TElExprGetVariableEvent(Callback callback)
	{
		// Builds a temporary binding to the callback's method and copies only its method record
		// into this instance.
		new FpcBaseProcVarType(callback, "tElExprGetVariableEventCallback", new Class<?>[]{TObject.class,String.class,String.class,Object[].class}).method.fpcDeepCopy(method);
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
	public TElExprGetVariableEvent(Object target, String name, Class<?>[] argts) { super(target, name, argts); }
	public TElExprGetVariableEvent(TMethod method) { super(method); }
	public TElExprGetVariableEvent() {}
}
