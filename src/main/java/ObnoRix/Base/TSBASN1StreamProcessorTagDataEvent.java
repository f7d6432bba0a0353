/*
 * Adapts a Callback implementation to FpcBaseProcVarType so a stream processor can hand a tag's
 * content to a handler as a buffer slice from off for size bytes, together with the tag info and
 * an abort holder.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1StreamProcessorTagDataEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1StreamProcessorTagDataEventCallback(final TObject sender, final TElASN1TagInfo tagInfo,
				final byte[] buffer, int off, int size, final TSBBoolean abort);
	}

	public TSBASN1StreamProcessorTagDataEvent(final Callback cb) throws ClassNotFoundException {
		new FpcBaseProcVarType(cb, "tsbasn1StreamProcessorTagDataEventCallback",
				new Class[] { TObject.class, TElASN1TagInfo.class, Class.forName("[B"), int.class, int.class,
						TSBBoolean.class }).method.fpcDeepCopy(method);
	}

	/**
	 * off and size are boxed as Integer to match the two int.class entries, and the buffer itself
	 * is passed as given.
	 */
	public final void invoke(final TObject sender, final TElASN1TagInfo tagInfo, final byte[] buffer, int off,
			int size, final TSBBoolean abort) {
		invokeObjectFunc(new Object[] { sender, tagInfo, buffer, off, size, abort });
	}

	public TSBASN1StreamProcessorTagDataEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1StreamProcessorTagDataEvent(TMethod method) {
		super(method);
	}

	public TSBASN1StreamProcessorTagDataEvent() {
	}

}
