/*
 * Three-value enum; fpcOrdinal puts dcUnknown at 0 and dcPKCS7Sign at 2.
 */
package ObnoRix.Base;

public enum TSBDCOperation {
	dcUnknown, dcRawSign, dcPKCS7Sign;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
