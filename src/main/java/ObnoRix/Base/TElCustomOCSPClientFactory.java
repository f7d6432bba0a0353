package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomOCSPClientFactory {
	public TElOCSPClient getClientInstance(TObject p0) {
		throw new UnsupportedOperationException("TElCustomOCSPClientFactory.getClientInstance");
	}

	public boolean supportsLocation(String p0) {
		throw new UnsupportedOperationException("TElCustomOCSPClientFactory.supportsLocation");
	}
}
