package ObnoRix.Base;

public class SBOAuth2 {
	public static String getFragmentFromURL(String p0) {
		throw new UnsupportedOperationException("SBOAuth2.getFragmentFromURL");
	}

	public static String getHeaderByName(TElStringList p0, String p1) {
		throw new UnsupportedOperationException("SBOAuth2.getHeaderByName");
	}

	public static String getHeaderParam(String p0, String p1) {
		throw new UnsupportedOperationException("SBOAuth2.getHeaderParam");
	}

	public static String getQueryFromURL(String p0) {
		throw new UnsupportedOperationException("SBOAuth2.getQueryFromURL");
	}

	public static String getQueryParam(String p0, String p1) {
		throw new UnsupportedOperationException("SBOAuth2.getQueryParam");
	}

	public static void setHeaderByName(TElStringList p0, String p1, String p2) {
		throw new UnsupportedOperationException("SBOAuth2.setHeaderByName");
	}

	public static String utf8Encode(String p0) {
		throw new UnsupportedOperationException("SBOAuth2.utf8Encode");
	}
}
