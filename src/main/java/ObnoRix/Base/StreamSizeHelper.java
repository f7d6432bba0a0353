package ObnoRix.Base;

/** The part of a requested size that a stream still holds; the work is MixedHelpers.clampToRemaining. */
public final class StreamSizeHelper {
	public static long getBoundedSize(TElStream stream, long offset, long length) {
		return MixedHelpers.clampToRemaining(stream, offset, length);
	}
}
