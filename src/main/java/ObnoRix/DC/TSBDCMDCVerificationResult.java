package ObnoRix.DC;

public class TSBDCMDCVerificationResult {
	public boolean fpcOrdinal() {
		throw new UnsupportedOperationException("TSBDCMDCVerificationResult.fpcOrdinal");
	}
}
