/*
 * Eight-value enum; fpcOrdinal is the declaration index, with ccoUndefined at 0.
 */
package ObnoRix.Base;

public enum TSBBuiltInCryptoContextOperation {
	ccoUndefined, ccoHash, ccoDecrypt, ccoEncrypt, ccoSign, ccoSignDetached, ccoVerifyDetached, ccoVerify;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
