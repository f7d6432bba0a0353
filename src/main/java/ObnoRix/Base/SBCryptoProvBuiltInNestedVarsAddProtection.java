/*
 * Carries a single public, mutable reference to a TElBuiltInCryptoKeyContainerFile and nothing
 * else.
 */
package ObnoRix.Base;

public class SBCryptoProvBuiltInNestedVarsAddProtection {
	public TElBuiltInCryptoKeyContainerFile owner;
}
