/*
 * Wraps a callback that supplies an alias for a certificate as a procedure-variable object, so it
 * can be bound to an interface, a TMethod or a named method on a target.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TElJKSAliasNeededEvent extends FpcBaseProcVarType {
	public interface Callback {
		boolean tElJKSAliasNeededEventCallback(TElX509Certificate aCertificate, TSBString aAlias);
	}

	public final boolean invoke(TElX509Certificate aCertificate, TSBString aAlias) {
		// Passes both arguments to the bound method and unboxes its Boolean result.
		return (Boolean) invokeObjectFunc(new Object[]{aCertificate, aAlias});
	}

	public TElJKSAliasNeededEvent(Object target, String methodName, Class[] parameterTypes) {
		super(target, methodName, parameterTypes);
	}

	public TElJKSAliasNeededEvent(TMethod method) {
		super(method);
	}

	public TElJKSAliasNeededEvent(Callback value) {
		super(value, "tElJKSAliasNeededEventCallback", new Class[]{TElX509Certificate.class, TSBString.class});
	}

	public TElJKSAliasNeededEvent() {
	}
}
