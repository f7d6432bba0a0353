package ObnoRix.Base;

public class SocksAcceptNestedVars {
	public int[] AuthMethods;
	public int Err;
	public the Timeout;
	public int[] hiddenAuthMethods;
	public int hiddenErr;
	public TElSocket self;
}
