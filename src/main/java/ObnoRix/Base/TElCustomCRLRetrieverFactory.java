package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomCRLRetrieverFactory {
	public TElCustomCRLRetriever getRetrieverInstance(TObject p0) {
		throw new UnsupportedOperationException("TElCustomCRLRetrieverFactory.getRetrieverInstance");
	}

	public boolean supports(TSBGeneralName p0, String p1) {
		throw new UnsupportedOperationException("TElCustomCRLRetrieverFactory.supports");
	}
}
