/*
 * Four-value enum; fpcOrdinal gives the declaration index, 0 to 3.
 */
package ObnoRix.Base;

public enum TSBASN1DataSourceType {
	dstBuffer, dstVirtual, dstStream, dstReference;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
