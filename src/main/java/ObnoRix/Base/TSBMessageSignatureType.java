/*
 * Two-value enum; fpcOrdinal gives 0 for mstPublicKey and 1 for mstMAC.
 */
package ObnoRix.Base;

public enum TSBMessageSignatureType {
	mstPublicKey, mstMAC;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
