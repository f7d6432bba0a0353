/*
 * fpcValueOf(int) returns values()[value], so 1 gives ctX509, while 3 or a negative value throws.
 */
package ObnoRix.SSLCommon;

public enum TElSSLCertificateType {
	fpcValueOf, ctX509, ctRawKey;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TElSSLCertificateType fpcValueOf(int value) {
		return values()[value];
	}
}
