/*
 * Five-value enum; fpcOrdinal puts rvrSuccess at 0 and rvrUnsigned at 4.
 */
package ObnoRix.Base;

public enum TSBDCResponseVerificationResult {
	rvrSuccess, rvrBadSignature, rvrExpired, rvrUnsupported, rvrUnsigned;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
