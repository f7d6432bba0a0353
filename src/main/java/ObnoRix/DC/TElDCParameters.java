package ObnoRix.DC;

import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TSBDCAsyncSignMethod;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

public class TElDCParameters {
	public TSBDCAsyncSignMethod getAsyncSignMethod() {
		throw new UnsupportedOperationException("TElDCParameters.getAsyncSignMethod");
	}

	public int getParameters() {
		throw new UnsupportedOperationException("TElDCParameters.getParameters");
	}

	public TSBDCRequestedCertificatesOption getRequestedCertificates() {
		throw new UnsupportedOperationException("TElDCParameters.getRequestedCertificates");
	}

	public boolean getSecurityParameters() {
		throw new UnsupportedOperationException("TElDCParameters.getSecurityParameters");
	}

	public TElRelativeDistinguishedName getSigningCertInfo() {
		throw new UnsupportedOperationException("TElDCParameters.getSigningCertInfo");
	}
}
