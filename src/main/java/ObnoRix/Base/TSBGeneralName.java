/*
 * Ten-value enum; fpcOrdinal follows declaration order, so gnDirectoryName is 0 and gnUnknown is
 * 1.
 */
package ObnoRix.Base;

public enum TSBGeneralName {
	gnDirectoryName, gnUnknown, gnOtherName, gnRFC822Name, gnDNSName, gnEdiPartyName, gnUniformResourceIdentifier, gnIPAddress, gnRegisteredID, gnPermanentIdentifier;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
