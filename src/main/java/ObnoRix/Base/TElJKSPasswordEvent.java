/*
 * Wraps a callback that supplies the password for a named alias as a procedure-variable object, so
 * it can be bound to an interface, a TMethod or a named method.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElJKSPasswordEvent extends FpcBaseProcVarType {
	public interface Callback {
		boolean tElJKSPasswordEventCallback(String aAlias, TSBString aPassword);
	}

	public final boolean invoke(String aAlias, TSBString aPassword) {
		// Calls the bound method with the alias and password holder and unboxes its Boolean
		// result.
		return (Boolean) invokeObjectFunc(new Object[]{aAlias, aPassword});
	}

	public TElJKSPasswordEvent(Object target, String methodName, Class[] parameterTypes) {
		super(target, methodName, parameterTypes);
	}

	public TElJKSPasswordEvent(TMethod method) {
		super(method);
	}

	public TElJKSPasswordEvent(Callback value) {
		super(value, "tElJKSPasswordEventCallback", new Class[]{String.class, TSBString.class});
	}

	public TElJKSPasswordEvent() {
	}
}
