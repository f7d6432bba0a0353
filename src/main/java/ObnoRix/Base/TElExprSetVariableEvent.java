package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Wraps a variable-write handler as a procedure variable: a Callback method is bound by name, and
 * invoke forwards five arguments, the last being the new value, and ignores any result.
 */
public final class TElExprSetVariableEvent extends FpcBaseProcVarType
{
	public static interface Callback
	{
		void tElExprSetVariableEventCallback(TObject sender, String name, String args, Object[] values, Object value);
	}
	public TElExprSetVariableEvent(Callback callback)
	{
		// Builds a temporary binding to the callback's method and copies only its method record
		// into this instance.
		new FpcBaseProcVarType(callback, "tElExprSetVariableEventCallback", new Class<?>[]{TObject.class,String.class,String.class,Object[].class,Object.class}).method.fpcDeepCopy(method);
	}
	public final void invoke(TObject sender, String name, String args, Object[] values, Object value)
	{
		Object[] fpc$args = new Object[5];
		fpc$args[0] = sender;
		fpc$args[1] = name;
		fpc$args[2] = args;
		fpc$args[3] = values;
		fpc$args[4] = value;
		this.invokeObjectFunc(fpc$args);
	}
	public TElExprSetVariableEvent(Object target, String name, Class<?>[] argts) { super(target, name, argts); }
	public TElExprSetVariableEvent(TMethod method) { super(method); }
	public TElExprSetVariableEvent() {}
}
