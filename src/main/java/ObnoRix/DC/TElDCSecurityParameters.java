package ObnoRix.DC;

import ObnoRix.Base.TSBBaseObject;

/**
 * How DC requests are authenticated: whether they are signed, with which digest, by which handler.
 */
public class TElDCSecurityParameters extends TSBBaseObject {
	protected boolean FUseAuthenticatedRequests;
	// SB_ALGORITHM_DGST_SHA256
	protected int FHashAlgorithm = 28932;
	protected TElDCClientRequestSignatureHandler FSignatureHandler;

	public boolean getUseAuthenticatedRequests() {
		return FUseAuthenticatedRequests;
	}

	public int getHashAlgorithm() {
		return FHashAlgorithm;
	}

	/** The handler that signs requests; none is set here, so authenticated requests stay off. */
	public TElDCClientRequestSignatureHandler getAppropriateSignatureHandler() {
		return FSignatureHandler;
	}

}
