// Replacement for the Free Pascal runtime's record base: value semantics by copy and clone.
package org.freepascal.rtl;

public class FpcBaseRecordType implements Cloneable {
	public void fpcDeepCopy(FpcBaseRecordType dst) {
	}

	public void fpcInitializeRec() {
	}

	@Override
	public Object clone() {
		try {
			FpcBaseRecordType result = (FpcBaseRecordType) super.clone();
			fpcDeepCopy(result);
			return result;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
