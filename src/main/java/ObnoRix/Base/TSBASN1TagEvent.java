/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a tag notification that gives the
 * class, constructed flag, tag number, total size, the header bytes with their length, and a
 * wantTheValue holder.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1TagEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1TagEventCallback(final TObject sender, final short tagClass, final boolean constructed,
				final int tagNumber, final long totalSize, final byte[] hdrBuffer, final int hdrBufSize,
				final TSBBoolean wantTheValue);
	}

	/**
	 * The class list uses primitive classes for the scalar parameters and "[B" for the header
	 * buffer, giving eight entries in the Callback's order.
	 */
	public TSBASN1TagEvent(final Callback cb) throws ClassNotFoundException {
		new FpcBaseProcVarType(cb, "tsbasn1TagEventCallback",
				new Class[] { TObject.class, short.class, boolean.class, int.class, long.class, Class.forName("[B"),
						int.class, TSBBoolean.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final short tagClass, final boolean constructed,
			final int tagNumber, final long totalSize, final byte[] hdrBuffer, final int hdrBufSize,
			final TSBBoolean wantTheValue) {
		// The primitives are boxed into the Object array in that same order.
		invokeObjectFunc(new Object[] { sender, tagClass, constructed, tagNumber, totalSize, hdrBuffer, hdrBufSize,
				wantTheValue });
	}

	public TSBASN1TagEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1TagEvent(TMethod method) {
		super(method);
	}

	public TSBASN1TagEvent() {
	}

}
