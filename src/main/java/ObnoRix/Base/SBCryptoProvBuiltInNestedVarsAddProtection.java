package ObnoRix.Base;

public class SBCryptoProvBuiltInNestedVarsAddProtection {
	public int owner;
}
