/*
 * Three-value enum; fpcOrdinal puts tNext at 0 and tAll at 2.
 */
package ObnoRix.Base;

public enum TSBTokenizerMode {
	tNext, tRest, tAll;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
