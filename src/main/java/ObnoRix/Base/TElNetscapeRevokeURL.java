package ObnoRix.Base;

public class TElNetscapeRevokeURL {
	public void clear() {
		throw new UnsupportedOperationException("TElNetscapeRevokeURL.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElNetscapeRevokeURL.getContent");
	}
}
