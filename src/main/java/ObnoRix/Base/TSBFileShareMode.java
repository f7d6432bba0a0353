/*
 * Two-value enum; fpcOrdinal gives 0 for ssmExclusive and 1 for ssmDenyWrite.
 */
package ObnoRix.Base;

public enum TSBFileShareMode {
	ssmExclusive, ssmDenyWrite;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
