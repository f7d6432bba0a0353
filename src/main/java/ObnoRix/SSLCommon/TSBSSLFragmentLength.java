/*
 * fpcOrdinal is the list position, not a size: fl4096 is 0 and fl512 is 1.
 */
package ObnoRix.SSLCommon;

public enum TSBSSLFragmentLength {
	fl4096, fl512, fl1024, fl2048, flUnknown;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
