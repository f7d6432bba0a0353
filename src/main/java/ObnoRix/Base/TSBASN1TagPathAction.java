/*
 * Three-value enum; fpcOrdinal returns the declaration index, 0 to 2.
 */
package ObnoRix.Base;

public enum TSBASN1TagPathAction {
	tpaContinue, tpaTerminate, tpaSkip;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
