/*
 * Holds one TSBUInt32Array field, bhtab, which is null until a caller assigns it.
 */
package ObnoRix.Base;

public class FallbackVars {
	public TSBUInt32Array bhtab;
}
