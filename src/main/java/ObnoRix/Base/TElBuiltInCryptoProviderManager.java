/*
 * Sets up the extended built-in provider at init, registering it and making it the default with
 * the engine type cetDefault. isProviderAllowed accepts every provider. getBuiltInCryptoProvider
 * scans the registered providers under a read lock for the first enabled TElBuiltInCryptoProvider.
 * setEngineType with ordinal 0 re-enables every provider and makes that scan's result the default.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoProviderManager extends TElCustomCryptoProviderManager
{
	TSBCryptoEngineType FEngineType;
	
	public TSBCryptoEngineType getEngineType()
	{
		TSBCryptoEngineType result = TSBCryptoEngineType.cetDefault;
		result = FEngineType;
		return result;
	}
	
	public final TElCustomCryptoProvider getWin32CryptoProvider()
	{
		TElCustomCryptoProvider result;
		result = null;
		return result;
	}
	
	public final void setEngineType(TSBCryptoEngineType AEngineType)
	{
		int LIndex;
		// Setting the current engine type again returns at once, with no side effects.
		if (FEngineType.fpcOrdinal() == AEngineType.fpcOrdinal())
			return;
		// With ordinal 0 every provider is enabled first, so the scan below returns the first
		// registered built-in provider, or null when none is registered.
		if (AEngineType.fpcOrdinal() == 0)
		{
			for (LIndex = 0; LIndex <= FProviders.getCount() - 1; ++LIndex)
				((TElCustomCryptoProvider)FProviders.getItem(LIndex)).setEnabled(true);
			FDefaultProvider = getBuiltInCryptoProvider();
		}
		FEngineType = AEngineType;
	}
	
	@Override
	public boolean isProviderAllowed(TElCustomCryptoProvider AProvider)
	{
		boolean result;
		result = true;
		return result;
	}
	
	public final TElCustomCryptoProvider getBuiltInCryptoProvider()
	{
		int LIndex;
		TElCustomCryptoProvider result;
		// The read lock is held for the whole scan and released in finally, even when the scan
		// throws.
		FLock.waitToRead();
		try
		{
			result = null;
			for (LIndex = 0; LIndex <= FProviders.getCount() - 1; ++LIndex)
			{
				if (((TElCustomCryptoProvider)FProviders.getItem(LIndex)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(LIndex)) instanceof TElBuiltInCryptoProvider)
				{
					result = ((TElCustomCryptoProvider)FProviders.getItem(LIndex));
					break;
				}
			}
			return result;
		}
		finally
		{
			FLock.done();
		}
	}
	
	@Override
	public void init()
	{
		super.init();
		registerCryptoProvider(SBCryptoProvBuiltInEx.builtInCryptoProviderEx());
		FDefaultProvider = SBCryptoProvBuiltInEx.builtInCryptoProviderEx();
		FEngineType = TSBCryptoEngineType.cetDefault;
	}
	
	@Override
	public void deinit()
	{
		super.deinit();
	}
	
	public TElBuiltInCryptoProviderManager()
	{
		super();
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
