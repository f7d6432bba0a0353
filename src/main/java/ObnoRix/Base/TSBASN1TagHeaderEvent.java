/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a tag header notification with a type
 * byte, a size, a content offset and a constructed flag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1TagHeaderEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1TagHeaderEventCallback(final TObject sender, final byte typ, final long size,
				final int contentOff, final boolean isConstructed);
	}

	public TSBASN1TagHeaderEvent(final Callback cb) {
		new FpcBaseProcVarType(cb, "tsbasn1TagHeaderEventCallback",
				new Class[] { TObject.class, byte.class, long.class, int.class, boolean.class }).method
				.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final byte typ, final long size, final int contentOff,
			final boolean isConstructed) {
		// As in the data-available event, typ is masked and cast back so that it boxes as a Byte
		// matching byte.class.
		invokeObjectFunc(new Object[] { sender, (byte) (typ & 0xff), size, contentOff, isConstructed });
	}

	public TSBASN1TagHeaderEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1TagHeaderEvent(TMethod method) {
		super(method);
	}

	public TSBASN1TagHeaderEvent() {
	}

}
