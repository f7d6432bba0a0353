/*
 * Four-value enum; fpcOrdinal puts jsonBoolean at 0 and jsonString at 3.
 */
package ObnoRix.Base;

public enum TSBJsonType {
	jsonBoolean, jsonNumber, jsonNull, jsonString;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
