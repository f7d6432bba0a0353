/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBKeyDerivationAlgorithm {
	kdaPKCS5v2;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
