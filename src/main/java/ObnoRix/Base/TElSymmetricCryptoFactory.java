/*
 * Builds symmetric cipher objects for an algorithm named either by OID bytes or by an integer
 * constant, and reports whether an algorithm is supported and its default key and block lengths.
 * Each method looks for a backend in the same order: the provider given to setCryptoProvider comes
 * first, then the manager given to setCryptoProviderManager, then the default manager. The two
 * fields are the only state, and every call reads them again. So set them before creating
 * instances. Creation checks support first and returns null when the algorithm is unsupported. It
 * then picks a GOST, RC4, AEAD or generic subclass.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElSymmetricCryptoFactory extends TObject
{
	/**
	 * When non-null, this provider is used directly and the manager field is ignored.
	 */
	TElCustomCryptoProvider FCryptoProvider;
	/**
	 * Consulted only when no provider is set; when this is null too, the default manager is used
	 * instead.
	 */
	TElCustomCryptoProviderManager FCryptoProviderManager;

	/**
	 * Runs the empty helper once, when the class is loaded.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Resolves a provider as above and asks it whether the OID is supported in the converted mode.
	 * The object it returns receives the OID, the mode and the current value of the provider
	 * field.
	 */
	public final TElSymmetricCrypto createInstance(byte[] oid, TSBSymmetricCryptoMode mode)
	{
		TElCustomCryptoProvider provider;
		TElCustomCryptoProviderManager manager;

		provider = FCryptoProvider;
		if (provider == null)
		{
			manager = FCryptoProviderManager;
			if (manager == null)
			{
				manager = SBCryptoProvManager.defaultCryptoProviderManager();
			}

			provider = manager.getSuitableProvider(oid, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(mode));
		}


		if (!provider.isAlgorithmSupported(oid, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(mode)))
		{
			return null;
		}

		// OIDs are compared by content, so a separate array holding the same bytes as the constant
		// still matches.
		if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989)))
		{
			return new TElGOST28147SymmetricCrypto(oid, mode, FCryptoProvider);
		}
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_RC4)))
		{
			return new TElRC4SymmetricCrypto(oid, mode, FCryptoProvider);
		}
		else
		{
			return new TElSymmetricCrypto(oid, mode, FCryptoProvider);
		}
	}
	
	public TElCustomCryptoProvider getCryptoProvider()
	{
		return FCryptoProvider;
	}
	
	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		return FCryptoProviderManager;
	}
	
	/**
	 * Writes the results into defLength in place. Both lengths are read as an integer at offset 0
	 * of property buffers that are queried with mode 0. The method returns true on every path that
	 * completes.
	 */
	public final boolean getDefaultKeyAndBlockLengths(byte[] oid, TElSymmetricKeyAndBlockLengths defLength)
	{
	    TElCustomCryptoProvider provider;
	    TElCustomCryptoProviderManager manager;

	    byte[] buffer;

	    provider = FCryptoProvider;
	    if (provider == null)
	    {
	    	manager = FCryptoProviderManager;
	    	if (manager == null)
	    	{
	    		manager = SBCryptoProvManager.defaultCryptoProviderManager();
	    	}

	    	provider = manager.getSuitableProvider(oid, SBUtils.emptyArray(), 0);
	    }

	    buffer = provider.getAlgorithmProperty(oid, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE));
	    defLength.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);

	    buffer = provider.getAlgorithmProperty(oid, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE));
	    defLength.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);

	    return true;
	}

	/**
	 * Asks the provider or manager itself whether the OID is supported, with mode 0, without first
	 * picking a provider from the manager.
	 */
	public final boolean isAlgorithmSupported(byte[] oid)
	{
		return (FCryptoProvider != null) ? FCryptoProvider.isAlgorithmSupported(oid, SBUtils.emptyArray(), 0) : ((FCryptoProviderManager != null)? FCryptoProviderManager.isAlgorithmSupported(oid, SBUtils.emptyArray(), 0) :
                SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(oid, SBUtils.emptyArray(), 0));
	}

	public void setCryptoProvider(TElCustomCryptoProvider value)
	{
		FCryptoProvider = value;
	}
	
	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		FCryptoProviderManager = value;
	}
	
	/**
	 * Applies the same provider, manager, default precedence as the OID overload, keyed by the
	 * integer algorithm constant.
	 */
	public final boolean isAlgorithmSupported(int alg)
	{
		return (FCryptoProvider != null) ? FCryptoProvider.isAlgorithmSupported(alg, 0) : ((FCryptoProviderManager != null)? FCryptoProviderManager.isAlgorithmSupported(alg, 0) :
	                  SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(alg, 0));
	}

	/**
	 * Works like the OID version, but the provider lookup and both property queries are keyed by
	 * the integer constant.
	 */
	public final boolean getDefaultKeyAndBlockLengths(int algorithm, TElSymmetricKeyAndBlockLengths defLength)
	{
	    TElCustomCryptoProvider provider;
	    TElCustomCryptoProviderManager manager;
	    
	    byte[] buffer;
	  
	    provider = FCryptoProvider;
	    if (provider == null)
	    {
	        manager = FCryptoProviderManager;
	        if (manager == null)
	        {
			    manager = SBCryptoProvManager.defaultCryptoProviderManager();
	        }
	        provider = manager.getSuitableProvider(algorithm, 0);
	    }

	    buffer = provider.getAlgorithmProperty(algorithm, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE));
	    defLength.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);

	    buffer = provider.getAlgorithmProperty(algorithm, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE));
	    defLength.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);

	    return true;
	}
	
	/**
	 * Unlike the OID overload, this passes both the manager and the provider to the constructed
	 * object, and it rejects a null provider.
	 */
	public final TElSymmetricCrypto createInstance(int alg, TSBSymmetricCryptoMode mode)
	{
	    TElCustomCryptoProvider provider;
	    TElCustomCryptoProviderManager manager;

	    provider = FCryptoProvider;
	    // Keeps manager null whenever the provider field is used, so in that case the constructed
	    // object receives null for the manager.
	    manager = null;
	    if (provider == null)
	    {
	        manager = FCryptoProviderManager;
	        if (manager == null)
	        {
			    manager = SBCryptoProvManager.defaultCryptoProviderManager();
	        }
	        provider = manager.getSuitableProvider(alg, SBSymmetricCrypto.convertSymmetricCryptoMode(mode));
	    }

	    // If the manager finds no suitable provider, this returns null instead of calling the
	    // support check on a null reference.
	    if ((provider == null) || !provider.isAlgorithmSupported(alg, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)))
	    {
	       return null;
	    }

	    switch (alg)
	    {
	        case 28707: // GOST 28147-89

	        	return new TElGOST28147SymmetricCrypto(alg, mode, manager, provider);

	        case 28673: // RC4

	        	return new TElRC4SymmetricCrypto(alg, mode, manager, provider);

	        default:

	        	return new TElSymmetricCrypto(alg, mode, manager, provider);
	    }
	}
	
	/**
	 * Works like the three-argument integer overload; flags affect the result only when alg is
	 * 28708.
	 */
	public final TElSymmetricCrypto createInstance(int alg, int flags, TSBSymmetricCryptoMode mode)
	{
	    TElCustomCryptoProvider provider;
	    TElCustomCryptoProviderManager manager;
	    
	    provider = FCryptoProvider;
	    manager = null;
	    if (provider == null)
	    {
	        manager = FCryptoProviderManager;
	        if (manager == null)
	        {
			    manager = SBCryptoProvManager.defaultCryptoProviderManager();
	        }
	        provider = manager.getSuitableProvider(alg, SBSymmetricCrypto.convertSymmetricCryptoMode(mode));
	    }

	    if ((provider == null) || !provider.isAlgorithmSupported(alg, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)))
	    {
	       return null;
	    }

	    switch (alg)
	    {
	        case 28707: // GOST 28147-89

	        	return new TElGOST28147SymmetricCrypto(alg, mode, manager, provider);

	        case 28673: // RC4

	        	return new TElRC4SymmetricCrypto(alg, mode, manager, provider);

	        // For example, alg 28708 with flags 29462 yields the AEAD object, while alg 28708 with
	        // flags 0 reaches default and yields a plain TElSymmetricCrypto.
	        case 28708:
	        	
	        	// the AEAD implementation is used only for the ChaCha20-Poly1305 cipher; otherwise falls through
	        	if (flags == 29462)
	        		return new TElAEADChaCha20Poly1305SymmetricCrypto(alg, mode, manager, provider);

	        default:

	        	return new TElSymmetricCrypto(alg, mode, manager, provider);
	    }
	}
	
	/**
	 * Only delegates to the base destructor; the provider and manager fields are not cleared here.
	 */
	@Override
	public void Destroy()
	{
		super.Destroy();
	}	
}
