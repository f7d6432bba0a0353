/*
 * Six-value enum; fpcOrdinal follows declaration order, with dnsUnknownOperation last, at 5.
 */
package ObnoRix.Base;

public enum TSBDNSOperationCode {
	dnsStandardQuery, dnsInverseQuery, dnsStatusRequest, dnsNotification, dnsUpdate, dnsUnknownOperation;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
