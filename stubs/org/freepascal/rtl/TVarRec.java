// Replacement for the Free Pascal runtime's TVarRec (an element of an array of const).
package org.freepascal.rtl;

public class TVarRec {
	private final int vInteger;

	public TVarRec(int value) {
		vInteger = value;
	}

	public int VInteger() {
		return vInteger;
	}
}
