/*
 * Two name types: fpcOrdinal returns 0 for ntHostName and 1 for ntUnknown.
 */
package ObnoRix.SSLCommon;

public enum TSBSSLServerNameType {
	ntHostName, ntUnknown;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
