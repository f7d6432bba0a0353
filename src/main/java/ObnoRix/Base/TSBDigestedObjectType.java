/*
 * Three-value enum; fpcOrdinal puts dotUnknown at 0 and dotPublicKeyCert at 2.
 */
package ObnoRix.Base;

public enum TSBDigestedObjectType {
	dotUnknown, dotPublicKey, dotPublicKeyCert;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
