/*
 * Three-value enum; fpcOrdinal puts sftFile at 0 and sftUnknown last, at 2.
 */
package ObnoRix.Base;

public enum TSBFileType {
	sftFile, sftDirectory, sftUnknown;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
