/*
 * Wraps a callback taking a sender, a file name, a tag name, a TSBString buffer and a TSBInteger
 * count into a procedure-variable object. The Callback constructor binds the interface method by
 * name and parameter types, and invoke passes the five arguments on as one object array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TElVFSReadFileTagEvent extends FpcBaseProcVarType {
	public interface Callback {
		void tElVFSReadFileTagEventCallback(TObject  sender, String  filename, String  tagname, TSBString  buffer, TSBInteger  count);
	}
	
	public TElVFSReadFileTagEvent(Callback callback) {
		// The method name string and these five classes must match the Callback interface exactly,
		// or the method cannot be resolved.
		new FpcBaseProcVarType(callback, "tElVFSReadFileTagEventCallback", new Class[] {TObject.class, String.class, String.class, TSBString.class, TSBInteger.class}).method.fpcDeepCopy(method); //$NON-NLS-1$
	}
	
	public final void invoke(TObject  sender, String  filename, String  tagname, TSBString  buffer, TSBInteger  count) {
		invokeObjectFunc(new Object[] {sender, filename, tagname, buffer, count});
	}

	public TElVFSReadFileTagEvent(Object object, String methodDesc, Class[] methodParams) {
		super(object, methodDesc, methodParams);
	}

	public TElVFSReadFileTagEvent(TMethod clone) {
		super(clone);
	}

	public TElVFSReadFileTagEvent() {
		super();
	}
}
