/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a tag path handler that receives the
 * path, the fragment's tag info and an action array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1TagPathHandler extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1TagPathHandlerCallback(final TObject sender, final TElASN1TagPath path,
				final TElASN1TagInfo fragmentInfo, final TSBASN1TagPathAction[] action);
	}

	public TSBASN1TagPathHandler(final Callback cb) {
		// The action parameter's class is written as the literal TSBASN1TagPathAction[].class, so
		// unlike the byte-array events this constructor needs no Class.forName and declares no
		// checked exception.
		new FpcBaseProcVarType(cb, "tsbasn1TagPathHandlerCallback", new Class[] { TObject.class, TElASN1TagPath.class,
				TElASN1TagInfo.class, TSBASN1TagPathAction[].class }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final TElASN1TagPath path, final TElASN1TagInfo fragmentInfo,
			final TSBASN1TagPathAction[] action) {
		invokeObjectFunc(new Object[] { sender, path, fragmentInfo, action });
	}

	public TSBASN1TagPathHandler(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1TagPathHandler(TMethod method) {
		super(method);
	}

	public TSBASN1TagPathHandler() {
	}

}
