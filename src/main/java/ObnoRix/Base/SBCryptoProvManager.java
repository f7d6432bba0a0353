package ObnoRix.Base;

/** 
* Provides the default Crypto Provider Manager. 
*/
public final class SBCryptoProvManager
{
	static TElBuiltInCryptoProviderManager G_DefaultManager;
	
	/** 
	* Returns the default system-wide manager, creating it on first use. 
	*/
	public static final TElBuiltInCryptoProviderManager defaultCryptoProviderManager()
	{
		TElBuiltInCryptoProviderManager result;

		if (G_DefaultManager == null)
		{
			SBUtils.acquireGlobalLock();
			if (G_DefaultManager == null)
			{
				G_DefaultManager = new TElBuiltInCryptoProviderManager();
				SBUtils.registerGlobalObject(G_DefaultManager);
			}
			SBUtils.releaseGlobalLock();
		}
		result = G_DefaultManager;
		return result;
	}
	
}
