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

	public void setUseAuthenticatedRequests(boolean value) {
		FUseAuthenticatedRequests = value;
	}

	public int getHashAlgorithm() {
		return FHashAlgorithm;
	}

	public void setHashAlgorithm(int value) {
		FHashAlgorithm = value;
	}

	/** The handler that signs requests; null until one is set. */
	public TElDCClientRequestSignatureHandler getAppropriateSignatureHandler() {
		return FSignatureHandler;
	}

	public void setSignatureHandler(TElDCClientRequestSignatureHandler value) {
		FSignatureHandler = value;
	}
}
