// Replacement for the Free Pascal runtime's TMethod (a method pointer: code plus receiver), written from its callers.
package org.freepascal.rtl;

import java.lang.reflect.Method;

public class TMethod implements Cloneable {
	public Method code;
	public Object data;

	public void fpcDeepCopy(TMethod dst) {
		dst.code = code;
		dst.data = data;
	}

	@Override
	public TMethod clone() {
		TMethod result = new TMethod();
		fpcDeepCopy(result);
		return result;
	}
}
