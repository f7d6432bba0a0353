package ObnoRix.Base;

public class SBSocketSocksAcceptVars {
	public byte[] AuthMethods;
	public int Err;
	public int Timeout;
	public TElSocket self;
}
