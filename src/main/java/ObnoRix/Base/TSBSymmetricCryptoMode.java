/*
 * Eight-value enum; cmECB is ordinal 6 here but 0 in TSBBuiltInSymmetricCryptoMode.
 */
package ObnoRix.Base;

public enum TSBSymmetricCryptoMode {
	cmAEADChaCha20Poly1305, cmGCM, cmCCM, cmDefault, cmCBC, cmCFB8, cmECB, cmCTR;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
