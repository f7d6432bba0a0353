/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBDCAsyncSignMethod {
	asmPKCS1;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
