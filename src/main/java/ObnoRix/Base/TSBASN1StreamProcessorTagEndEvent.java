/*
 * Adapts a Callback implementation to FpcBaseProcVarType so a stream processor can report the end
 * of a tag with its TElASN1TagInfo.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1StreamProcessorTagEndEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1StreamProcessorTagEndEventCallback(final TObject sender, final TElASN1TagInfo tagInfo);
	}

	/**
	 * The class list mirrors the Callback signature, sender then tagInfo, and the resulting method
	 * is copied into this instance's method.
	 */
	public TSBASN1StreamProcessorTagEndEvent(final Callback cb) {
		new FpcBaseProcVarType(cb, "tsbasn1StreamProcessorTagEndEventCallback",
				new Class[] { TObject.class, TElASN1TagInfo.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final TElASN1TagInfo tagInfo) {
		invokeObjectFunc(new Object[] { sender, tagInfo });
	}

	public TSBASN1StreamProcessorTagEndEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1StreamProcessorTagEndEvent(TMethod method) {
		super(method);
	}

	public TSBASN1StreamProcessorTagEndEvent() {
	}

}
