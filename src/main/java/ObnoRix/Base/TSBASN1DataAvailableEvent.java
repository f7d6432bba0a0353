/*
 * Adapts a Callback implementation to the procedure-variable type FpcBaseProcVarType, so a
 * data-available notification with sender, type byte, size, cancel holder and data object can be
 * fired through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1DataAvailableEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1DataAvailableEventCallback(final TObject sender, final byte typ, final long size,
				final TSBBoolean cancel, final TSBObject object);
	}

	public TSBASN1DataAvailableEvent(final Callback cb) {
		new FpcBaseProcVarType(cb, "tsbasn1DataAvailableEventCallback",
				new Class[] { TObject.class, byte.class, long.class, TSBBoolean.class, TSBObject.class }).method
				.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final byte typ, final long size, final TSBBoolean cancel,
			final TSBObject dataobj) {
		// typ is masked and cast back to byte so that it is boxed as a Byte, matching byte.class
		// in the constructor's class list.
		invokeObjectFunc(new Object[] { sender, (byte) (typ & 0xff), size, cancel, dataobj });
	}

	public TSBASN1DataAvailableEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1DataAvailableEvent(TMethod method) {
		super(method);
	}

	public TSBASN1DataAvailableEvent() {
	}

}
