/*
 * Adapts a Callback implementation to FpcBaseProcVarType so a data-completed notification carrying
 * the sender and a data object can be fired through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1DataCompletedEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbasn1DataCompletedEventCallback(final TObject sender, final TSBObject object);
	}

	public TSBASN1DataCompletedEvent(final Callback cb) {
		new FpcBaseProcVarType(cb, "tsbasn1DataCompletedEventCallback",
				new Class[] { TObject.class, TSBObject.class }).method.fpcDeepCopy(method);
	}

	/**
	 * The handler gets a new TSBObject filled by dataobj.fpcDeepCopy instead of dataobj itself; a
	 * null dataobj fails before the handler is reached.
	 */
	public final void invoke(final TObject sender, final TSBObject dataobj) {
		TSBObject sbobject;
		sbobject = new TSBObject();
		dataobj.fpcDeepCopy(sbobject);
		invokeObjectFunc(new Object[] { sender, sbobject });
	}

	public TSBASN1DataCompletedEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBASN1DataCompletedEvent(TMethod method) {
		super(method);
	}

	public TSBASN1DataCompletedEvent() {
	}

}
