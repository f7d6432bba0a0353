/*
 * Two-value enum; itIssuerAndSerialNumber is ordinal 0 and itSubjectKeyIdentifier is 1.
 */
package ObnoRix.Base;

public enum TSBPKCS7IssuerType {
	itIssuerAndSerialNumber, itSubjectKeyIdentifier;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
