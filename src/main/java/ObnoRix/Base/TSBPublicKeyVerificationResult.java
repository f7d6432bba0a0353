/*
 * Four-value enum; fpcOrdinal puts pkvrSuccess at 0 and pkvrFailure at 3.
 */
package ObnoRix.Base;

public enum TSBPublicKeyVerificationResult {
	pkvrSuccess, pkvrInvalidSignature, pkvrKeyNotFound, pkvrFailure;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
