package ObnoRix.DC;

import ObnoRix.Base.TElStream;

public class TElCustomDCStateStorage {
	public static void closePreSignedStream(TElStream p0, String p1) {
		throw new UnsupportedOperationException("TElCustomDCStateStorage.closePreSignedStream");
	}

	public static TElStream createStreamForPreSignedData() {
		throw new UnsupportedOperationException("TElCustomDCStateStorage.createStreamForPreSignedData");
	}

	public static void deletePreSignedStream(String p0) {
		throw new UnsupportedOperationException("TElCustomDCStateStorage.deletePreSignedStream");
	}

	public static void discardPreSignedStream(TElStream p0) {
		throw new UnsupportedOperationException("TElCustomDCStateStorage.discardPreSignedStream");
	}

	public static TElStream openPreSignedStream(String p0) {
		throw new UnsupportedOperationException("TElCustomDCStateStorage.openPreSignedStream");
	}
}
