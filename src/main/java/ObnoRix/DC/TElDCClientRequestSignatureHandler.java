package ObnoRix.DC;

import ObnoRix.Base.TElStringList;

public class TElDCClientRequestSignatureHandler {
	public String getName() {
		throw new UnsupportedOperationException("TElDCClientRequestSignatureHandler.getName");
	}

	public byte[] signHash(byte[] p0, TElDCParameters p1, TElStringList p2) {
		throw new UnsupportedOperationException("TElDCClientRequestSignatureHandler.signHash");
	}
}
