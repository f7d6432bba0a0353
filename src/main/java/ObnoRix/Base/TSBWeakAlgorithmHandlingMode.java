/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBWeakAlgorithmHandlingMode {
	wahIgnore;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
