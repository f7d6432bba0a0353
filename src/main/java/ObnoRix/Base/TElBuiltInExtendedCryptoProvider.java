package ObnoRix.Base;

/**
 * The built-in provider as SBCryptoProvBuiltInEx hands it out: a separate instance of the
 * built-in provider, registered as a global object of its own.
 */
public class TElBuiltInExtendedCryptoProvider extends TElBuiltInCryptoProvider
{
	public TElBuiltInExtendedCryptoProvider()
	{
		super();
	}
}
