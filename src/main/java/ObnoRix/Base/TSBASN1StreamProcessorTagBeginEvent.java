/*
 * Adapts a Callback implementation to FpcBaseProcVarType so a stream processor can report the
 * start of a tag, with its TElASN1TagInfo and an abort holder.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1StreamProcessorTagBeginEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1StreamProcessorTagBeginEventCallback(final TObject sender, final TElASN1TagInfo tagInfo,
				final TSBBoolean abort);
	}

	public TSBASN1StreamProcessorTagBeginEvent(final Callback cb) {
		new FpcBaseProcVarType(cb, "tsbasn1StreamProcessorTagBeginEventCallback",
				new Class[] { TObject.class, TElASN1TagInfo.class, TSBBoolean.class }).method.fpcDeepCopy(method);
	}

	/**
	 * Arguments go into invokeObjectFunc in the same order as the classes given in the
	 * constructor: sender, then tagInfo, then abort.
	 */
	public final void invoke(final TObject sender, final TElASN1TagInfo tagInfo, final TSBBoolean abort) {
		invokeObjectFunc(new Object[] { sender, tagInfo, abort });
	}

	public TSBASN1StreamProcessorTagBeginEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1StreamProcessorTagBeginEvent(TMethod method) {
		super(method);
	}

	public TSBASN1StreamProcessorTagBeginEvent() {
	}

}
