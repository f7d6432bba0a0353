package ObnoRix.Base;

public class TElNetscapeRenewalURL {
	public void clear() {
		throw new UnsupportedOperationException("TElNetscapeRenewalURL.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElNetscapeRenewalURL.getContent");
	}
}
