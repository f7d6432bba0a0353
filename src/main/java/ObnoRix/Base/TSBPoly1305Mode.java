/*
 * Three-value enum; fpcOrdinal puts pmDefault at 0 and pmSSL at 2.
 */
package ObnoRix.Base;

public enum TSBPoly1305Mode {
	pmDefault, pmOpenSSH, pmSSL;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
