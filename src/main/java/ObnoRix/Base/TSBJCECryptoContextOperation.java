/*
 * Seven-value enum whose ordinals differ from TSBBuiltInCryptoContextOperation's: ccoHash is 2
 * here but 1 there.
 */
package ObnoRix.Base;

public enum TSBJCECryptoContextOperation {
	ccoUndefined, ccoMac, ccoHash, ccoDecrypt, ccoEncrypt, ccoSignDetached, ccoVerifyDetached;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
