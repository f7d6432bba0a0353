/*
 * Three-value enum; fpcOrdinal puts coNone at 0 and coEncryption at 2.
 */
package ObnoRix.Base;

public enum TSBBuiltInSymmetricCryptoOperation {
	coNone, coDecryption, coEncryption;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
