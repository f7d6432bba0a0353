/*
 * Three-value enum; fpcOrdinal puts sotGeneric at 0 and sotAsyncPrepare at 2.
 */
package ObnoRix.Base;

public enum TSBSignOperationType {
	sotGeneric, sotAsyncComplete, sotAsyncPrepare;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
