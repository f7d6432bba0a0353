package ObnoRix.DC;

import ObnoRix.Base.TElDCBaseMessage;
import ObnoRix.Base.TElDCMessageMDCMessage;

public class TElDCMDC {
	public TElDCBaseMessage calculateMDC(TElDCBaseMessage p0, int p1, byte[] p2) {
		throw new UnsupportedOperationException("TElDCMDC.calculateMDC");
	}

	public TSBDCMDCVerificationResult verifyMDC(TElDCBaseMessage p0, TElDCMessageMDCMessage p1, int p2, int p3, byte[] p4) {
		throw new UnsupportedOperationException("TElDCMDC.verifyMDC");
	}
}
