package ObnoRix.Base;

public class TElNetscapeCARevokeURL {
	public void clear() {
		throw new UnsupportedOperationException("TElNetscapeCARevokeURL.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElNetscapeCARevokeURL.getContent");
	}
}
