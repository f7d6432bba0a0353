/*
 * Three-value enum whose fpcOrdinal is its declaration index, 0 to 2.
 */
package ObnoRix.Base;

public enum TPlUTF7State {
	usDirect, usShift, usBase64;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
