/*
 * Two-value enum; fpcOrdinal gives 0 for dnsQuery and 1 for dnsResponse.
 */
package ObnoRix.Base;

public enum TSBDNSMessageType {
	dnsQuery, dnsResponse;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
