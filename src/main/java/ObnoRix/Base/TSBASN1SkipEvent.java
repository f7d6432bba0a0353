/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a skip notification carrying the
 * sender and an array of long values.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1SkipEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1SkipEventCallback(final TObject sender, final long[] nums);
	}

	/**
	 * Class.forName("[J") resolves long[], matching the nums parameter; this lookup is what makes
	 * the constructor throw ClassNotFoundException.
	 */
	public TSBASN1SkipEvent(final Callback cb) throws ClassNotFoundException {
		new FpcBaseProcVarType(cb, "tsbasn1SkipEventCallback", new Class[] { TObject.class, Class.forName("[J") }).method
				.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final long[] nums) {
		invokeObjectFunc(new Object[] { sender, nums });
	}

	public TSBASN1SkipEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1SkipEvent(TMethod method) {
		super(method);
	}

	public TSBASN1SkipEvent() {
	}

}
