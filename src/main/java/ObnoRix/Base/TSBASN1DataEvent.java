/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a data notification that passes the
 * sender, a data object, a byte buffer slice given by off and size, and a cancel holder.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1DataEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1DataEventCallback(final TObject sender, final TSBObject object, final byte[] buf,
				final int off, final int size, final TSBBoolean cancel);
	}

	/**
	 * Class.forName("[B") yields the byte[] class, which is why this constructor declares
	 * ClassNotFoundException.
	 */
	public TSBASN1DataEvent(final Callback cb) throws ClassNotFoundException {
		new FpcBaseProcVarType(cb, "tsbasn1DataEventCallback",
				new Class[] { TObject.class, TSBObject.class, Class.forName("[B"), int.class, int.class,
						TSBBoolean.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final TSBObject dataobj, final byte[] buf, final int off,
			final int size, final TSBBoolean cancel) {
		// As in the completed event, the handler gets a fresh TSBObject filled from dataobj, while
		// buf is passed as given.
		TSBObject sbobject;
		sbobject = new TSBObject();
		dataobj.fpcDeepCopy(sbobject);
		invokeObjectFunc(new Object[] { sender, sbobject, buf, off, size, cancel });
	}

	public TSBASN1DataEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1DataEvent(TMethod method) {
		super(method);
	}

	public TSBASN1DataEvent() {
	}

}
