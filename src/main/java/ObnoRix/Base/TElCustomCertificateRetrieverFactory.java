package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomCertificateRetrieverFactory {
	public TElCustomCertificateRetriever getClientInstance(TObject p0) {
		throw new UnsupportedOperationException("TElCustomCertificateRetrieverFactory.getClientInstance");
	}

	public boolean supportsLocation(TSBGeneralName p0, String p1) {
		throw new UnsupportedOperationException("TElCustomCertificateRetrieverFactory.supportsLocation");
	}
}
