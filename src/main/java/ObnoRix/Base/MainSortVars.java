/*
 * Holds one TSBUInt32Array field, ftab, which is null until a caller sets it.
 */
package ObnoRix.Base;

public class MainSortVars {
	public TSBUInt32Array ftab;
}
