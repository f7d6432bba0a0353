/*
 * Five signature kinds, numbered by position: saRSA is 0 and saECDSA is 4.
 */
package ObnoRix.SSLCommon;

public enum TSBSignatureAlgorithm {
	saRSA, saAnonymous, saNull, saDSA, saECDSA;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
