package ObnoRix.Base;

public class TElNetscapeServerName {
	public void clear() {
		throw new UnsupportedOperationException("TElNetscapeServerName.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElNetscapeServerName.getContent");
	}
}
