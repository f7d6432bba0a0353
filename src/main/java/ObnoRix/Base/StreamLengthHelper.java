package ObnoRix.Base;

public class StreamLengthHelper {
	public static int clampToRemaining(TElStream p0, long p1, int p2) {
		throw new UnsupportedOperationException("StreamLengthHelper.clampToRemaining");
	}
}
