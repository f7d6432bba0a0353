/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a read notification carrying the
 * sender, an array of byte buffers and a matching int array of sizes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1ReadEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1ReadEventCallback(final TObject sender, final byte[][] bufs, final int[] sizes);
	}

	/**
	 * The descriptors "[[B" and "[I" resolve to byte[][] and int[], so the parameter classes line
	 * up with the Callback method.
	 */
	public TSBASN1ReadEvent(final Callback cb) throws ClassNotFoundException {
		new FpcBaseProcVarType(cb, "tsbasn1ReadEventCallback", new Class[] { TObject.class, Class.forName("[[B"),
				Class.forName("[I") }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final byte[][] bufs, final int[] sizes) {
		invokeObjectFunc(new Object[] { sender, bufs, sizes });
	}

	public TSBASN1ReadEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1ReadEvent(TMethod method) {
		super(method);
	}

	public TSBASN1ReadEvent() {
	}

}
