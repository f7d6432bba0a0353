/*
 * Wraps a callback taking a sender, a file name, a tag name and a TSBInteger removeAll into a
 * procedure-variable object. The Callback constructor binds the interface method by name and
 * parameter types, and invoke passes the four arguments on as one object array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElVFSDeleteFileTagEvent extends FpcBaseProcVarType {
	public interface Callback {
		void tElVFSDeleteFileTagEventCallback(TObject  sender, String  filename, String  tagname, TSBInteger  removeAll);
	}
	
	public TElVFSDeleteFileTagEvent(Callback callback) {
		// The method name string and these four classes must match the Callback interface exactly,
		// or the method cannot be resolved.
		new FpcBaseProcVarType(callback, "tElVFSDeleteFileTagEventCallback", new Class[] {TObject.class, String.class, String.class, TSBInteger.class}).method.fpcDeepCopy(method); //$NON-NLS-1$
	}
	
	public final void invoke(TObject  sender, String  filename, String  tagname, TSBInteger  removeAll) {
		invokeObjectFunc(new Object[] {sender, filename, tagname, removeAll});
	}

	public TElVFSDeleteFileTagEvent(Object object, String methodDesc, Class[] methodParams) {
		super(object, methodDesc, methodParams);
	}

	public TElVFSDeleteFileTagEvent(TMethod clone) {
		super(clone);
	}

	public TElVFSDeleteFileTagEvent() {
		super();
	}
}
