/*
 * Twenty-one-value enum whose fpcOrdinal is the declaration index, so dnsNextSecure3 is 0 and
 * dnsUnknownResource is 20; reordering the constants changes every ordinal.
 */
package ObnoRix.Base;

public enum TSBDNSResourceType {
	dnsNextSecure3, dnsIPv4Address, dnsNameServer, dnsCanonicalName, dnsStartOfAuthority, dnsWellKnownService, dnsDomainNamePointer, dnsHostInfo, dnsMailInfo, dnsMailExchange, dnsTextStrings, dnsIPv6Address, dnsServiceLocation, dnsExtensions, dnsDelegationSigner, dnsSignature, dnsNextSecure, dnsPublicKey, dnsNextSecure3Param, dnsAll, dnsUnknownResource;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
