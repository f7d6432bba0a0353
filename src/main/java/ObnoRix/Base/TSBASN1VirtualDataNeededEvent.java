/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a request for virtual data: a
 * position, a buffer with start and length, and a TSBInteger holder for the read length.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1VirtualDataNeededEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1VirtualDataNeededEventCallback(final TObject sender, final long position,
				final byte[] buffer, final int start, final int length, final TSBInteger readLength);
	}

	public TSBASN1VirtualDataNeededEvent(final Callback cb) throws ClassNotFoundException {
		// The six classes match the Callback in order; Class.forName("[B") gives byte[] and is why
		// the constructor declares ClassNotFoundException.
		new FpcBaseProcVarType(cb, "tsbasn1VirtualDataNeededEventCallback", new Class[] { TObject.class, long.class,
				Class.forName("[B"), int.class, int.class, TSBInteger.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final long position, final byte[] buffer, final int start,
			final int length, final TSBInteger readLength) {
		// position is boxed as a Long, and start and length as Integers.
		invokeObjectFunc(new Object[] { sender, position, buffer, start, length, readLength });
	}

	public TSBASN1VirtualDataNeededEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1VirtualDataNeededEvent(TMethod method) {
		super(method);
	}

	public TSBASN1VirtualDataNeededEvent() {
	}

}
