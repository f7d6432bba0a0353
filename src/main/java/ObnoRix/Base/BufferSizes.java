package ObnoRix.Base;

/** Size estimate of a key blob; the work is StringJoinHelpers.scaledSum. */
public final class BufferSizes {
	public static int blobLength(int a, int b, int factor, int offset) {
		return StringJoinHelpers.scaledSum(a, b, factor, offset);
	}
}
