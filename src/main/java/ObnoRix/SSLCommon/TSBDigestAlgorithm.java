/*
 * Five digests, numbered by declaration position: daMD5 is 0 and daSHA384 is 4.
 */
package ObnoRix.SSLCommon;

public enum TSBDigestAlgorithm {
	daMD5, daNULL, daSHA, daSHA256, daSHA384;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
