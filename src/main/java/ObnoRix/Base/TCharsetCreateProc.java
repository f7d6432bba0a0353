/*
 * Wraps a callable given as a target with method name and parameter types, or as a TMethod; invoke
 * passes the charset class as its only argument and casts the result to IPlCharset.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TCharsetCreateProc extends FpcBaseProcVarType {
	public TCharsetCreateProc() {
	}

	public TCharsetCreateProc(Object target_, String methodName_, Class[] methodParams_) {
		super(target_, methodName_, methodParams_);
	}

	public TCharsetCreateProc(TMethod Contents) {
		super(Contents);
	}

	public final IPlCharset invoke(Class<? extends TPlCharset> CharsetClass) {
		Object[] arrayOfObject = new Object[] { CharsetClass };
		return (IPlCharset) (invokeObjectFunc(arrayOfObject));
	}

}
