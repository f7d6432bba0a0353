package ObnoRix.Base;

public class TElNetscapeCAPolicy {
	public void clear() {
		throw new UnsupportedOperationException("TElNetscapeCAPolicy.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElNetscapeCAPolicy.getContent");
	}
}
