package ObnoRix.Base;

public class TElNetscapeComment {
	public void clear() {
		throw new UnsupportedOperationException("TElNetscapeComment.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElNetscapeComment.getContent");
	}
}
