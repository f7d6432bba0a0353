/*
 * Six-value enum; fpcOrdinal follows declaration order, with pkoEncrypt at 0.
 */
package ObnoRix.Base;

public enum TSBBuiltInPublicKeyOperation {
	pkoEncrypt, pkoDecrypt, pkoSign, pkoVerify, pkoSignDetached, pkoVerifyDetached;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
