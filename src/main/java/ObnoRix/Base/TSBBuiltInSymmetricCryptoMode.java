/*
 * Eight-value enum; fpcOrdinal puts cmECB at 0 and cmDefault last, at 7.
 */
package ObnoRix.Base;

public enum TSBBuiltInSymmetricCryptoMode {
	cmECB, cmCBC, cmCFB8, cmCTR, cmCCM, cmGCM, cmAEADChaCha20Poly1305, cmDefault;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
