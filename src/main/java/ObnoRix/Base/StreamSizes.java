package ObnoRix.Base;

public class StreamSizes {
	public static int clampToRemaining(TElStream p0, long p1, int p2) {
		throw new UnsupportedOperationException("StreamSizes.clampToRemaining");
	}
}
