package ObnoRix.Base;

public class SBSocketHttpConnectVars {
	public int self;
}
