package ObnoRix.Base;

public class TElRSADecodedPrivateKey {
	public int D;
	public int DP;
	public int DQ;
	public int E;
	public int N;
	public int P;
	public int Q;
	public int QInv;
}
