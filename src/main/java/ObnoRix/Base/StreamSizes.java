package ObnoRix.Base;

/** Sizes read from a stream; the work is MixedHelpers.clampToRemaining. */
public final class StreamSizes {
	public static long clampToRemaining(TElStream stream, long offset, long length) {
		return MixedHelpers.clampToRemaining(stream, offset, length);
	}
}
