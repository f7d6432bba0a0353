package ObnoRix.Base;

public class TElNetscapeBaseURL {
	public void clear() {
		throw new UnsupportedOperationException("TElNetscapeBaseURL.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElNetscapeBaseURL.getContent");
	}
}
