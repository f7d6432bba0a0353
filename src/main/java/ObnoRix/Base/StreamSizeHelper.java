package ObnoRix.Base;

public class StreamSizeHelper {
	public static long getBoundedSize(TElStream p0, long p1, int p2) {
		throw new UnsupportedOperationException("StreamSizeHelper.getBoundedSize");
	}
}
