/*
 * Seven-value enum; pkoDecrypt is ordinal 0 here but 1 in TSBBuiltInPublicKeyOperation.
 */
package ObnoRix.Base;

public enum TSBPublicKeyOperation {
	pkoDecrypt, pkoEncrypt, pkoSignDetached, pkoVerify, pkoVerifyDetached, pkoSign, pkoDecryptKey;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
