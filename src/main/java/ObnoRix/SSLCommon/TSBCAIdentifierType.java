/*
 * Four identifier kinds, numbered by position: itPreAgreed is 0 and itCertHash is 3.
 */
package ObnoRix.SSLCommon;

public enum TSBCAIdentifierType {
	itPreAgreed, itKeyHash, itRDN, itCertHash;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
