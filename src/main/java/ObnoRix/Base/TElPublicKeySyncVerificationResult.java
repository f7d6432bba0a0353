package ObnoRix.Base;

public class TElPublicKeySyncVerificationResult {
	public int OutSize;
	public int Value;
}
