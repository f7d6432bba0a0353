package ObnoRix.Base;

public class TElCustomCRLRetriever {
	public static void Free() {
		throw new UnsupportedOperationException("TElCustomCRLRetriever.Free");
	}

	public TElAbstractCRL getCRL(TElX509Certificate p0, TElX509Certificate p1, TSBGeneralName p2, String p3) {
		throw new UnsupportedOperationException("TElCustomCRLRetriever.getCRL");
	}

	public static boolean supports(TSBGeneralName p0, String p1) {
		throw new UnsupportedOperationException("TElCustomCRLRetriever.supports");
	}
}
