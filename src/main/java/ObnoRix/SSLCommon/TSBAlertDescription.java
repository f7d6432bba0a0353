/*
 * Lists thirty alert descriptions, and fpcOrdinal returns each one's declaration position, so
 * adCloseNotify is 0 and adInternalError is 29. Inserting or reordering constants changes the
 * number of every constant after the change.
 */
package ObnoRix.SSLCommon;

public enum TSBAlertDescription {
	adCloseNotify, adUnexpectedMessage, adBadRecordMac, adDecryptionFailed, adRecordOverflow, adDecompressionFailure, adHandshakeFailure, adBadCertificate, adUnsupportedCertificate, adCertificateRevoked, adCertificateExpired, adCertificateUnknown, adIllegalParameter, adUnknownCa, adAccessDenied, adDecodeError, adDecryptError, adExportRestriction, adProtocolVersion, adInsufficientSecurity, adInappropriateFallback, adUserCanceled, adNoRenegotiation, adUnsupportedExtension, adCertificateUnobtainable, adUnrecognizedName, adBadCertificateStatusResponse, adBadCertificateHashValue, adUnknownPSKIdentity, adInternalError;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
