package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElRelativeDistinguishedName;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBDCAsyncSignMethod;
import ObnoRix.Base.TSBDCRequestedCertificatesOption;

/**
 * What a distributed-cryptography (DC) signing request carries besides the data: extra
 * parameters, which certificates to return, which signing certificate to use, how the request
 * is authenticated and which asynchronous signing method is asked for.
 */
public class TElDCParameters extends TSBBaseObject {
	protected TElRelativeDistinguishedName FParameters = new TElRelativeDistinguishedName();
	protected TElRelativeDistinguishedName FSigningCertInfo = new TElRelativeDistinguishedName();
	protected TSBDCRequestedCertificatesOption FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoSigningOnly;
	protected TElDCSecurityParameters FSecurityParameters = new TElDCSecurityParameters();
	protected TSBDCAsyncSignMethod FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;

	@Override
	public void Destroy() {
		Object[] holder = { FParameters };
		SBUtils.freeAndNil(holder);
		holder = new Object[] { FSigningCertInfo };
		SBUtils.freeAndNil(holder);
		holder = new Object[] { FSecurityParameters };
		SBUtils.freeAndNil(holder);
		super.Destroy();
	}

	public TElRelativeDistinguishedName getParameters() {
		return FParameters;
	}

	public TElRelativeDistinguishedName getSigningCertInfo() {
		return FSigningCertInfo;
	}

	public TSBDCRequestedCertificatesOption getRequestedCertificates() {
		return FRequestedCertificates;
	}

	public TElDCSecurityParameters getSecurityParameters() {
		return FSecurityParameters;
	}

	public TSBDCAsyncSignMethod getAsyncSignMethod() {
		return FAsyncSignMethod;
	}

}
