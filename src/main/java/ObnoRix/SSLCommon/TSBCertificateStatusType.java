/*
 * Two status types: fpcOrdinal returns 0 for cstOCSP and 1 for cstUnknown.
 */
package ObnoRix.SSLCommon;

public enum TSBCertificateStatusType {
	cstOCSP, cstUnknown;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
