/*
 * Two-value enum; fpcOrdinal gives 0 for jwcDeflate and 1 for jwcNone.
 */
package ObnoRix.Base;

public enum TSBJWCompression {
	jwcDeflate, jwcNone;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
