/*
 * Two content types: fpcOrdinal returns 0 for ctHandshake and 1 for ctChangeCipherSpec.
 */
package ObnoRix.SSLCommon;

public enum TSSL3ContentType {
	ctHandshake, ctChangeCipherSpec;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
