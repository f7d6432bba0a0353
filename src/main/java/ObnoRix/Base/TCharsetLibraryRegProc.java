/*
 * Wraps a registration callback given as a target with method name and parameter types, or as a
 * TMethod; invoke passes charset, name, ID, charset class and create procedure in that order and
 * discards any result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TCharsetLibraryRegProc extends FpcBaseProcVarType {
	public TCharsetLibraryRegProc() {
	}

	public TCharsetLibraryRegProc(Object target_, String methodName_, Class[] methodParams_) {
		super(target_, methodName_, methodParams_);
	}

	public TCharsetLibraryRegProc(TMethod Contents) {
		super(Contents);
	}

	public final void invoke(String Charset, String Name, String ID, Class<? extends TPlCharset> CharsetClass, TCharsetCreateProc CreateProc) {
		Object[] arrayOfObject = new Object[] { Charset, Name, ID, CharsetClass, CreateProc };
		invokeObjectFunc(arrayOfObject);
	}

}
