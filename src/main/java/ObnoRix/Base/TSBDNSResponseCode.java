/*
 * Twenty-one-value enum; fpcOrdinal is the declaration index, from dnsNoError at 0 to
 * dnsUnknownResponse at 20, so inserting a constant shifts every later ordinal.
 */
package ObnoRix.Base;

public enum TSBDNSResponseCode {
	dnsNoError, dnsInvalidRequest, dnsServerError, dnsNameError, dnsNotImplemented, dnsQueryRefused, dnsNameExists, dnsRRSetExists, dnsRRSetNotExists, dnsNotAuthoritative, dnsNotInZone, dnsInvalidVersion, dnsSignatureFailure, dnsKeyNotRecognized, dnsSignatureTimeout, dnsInvalidKeyMode, dnsDuplicateKeyName, dnsAlgorithmNotSupported, dnsBadTruncation, dnsPrivate, dnsUnknownResponse;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
