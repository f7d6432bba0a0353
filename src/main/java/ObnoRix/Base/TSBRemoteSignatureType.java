/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBRemoteSignatureType {
	rstPKCS1;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
