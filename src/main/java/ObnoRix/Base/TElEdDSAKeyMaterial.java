/*
 * Holds EdDSA key material as a crypto key obtained from a provider, and delegates validity,
 * generation, import and export to that key. The public and secret shares are read and written as
 * named key properties, and their setters do nothing while FBusy is set. Algorithm-identifier
 * parameters are not supported, so loading and saving them always throws. Equality compares either
 * the keys themselves or the bytes of their public shares.
 */
package ObnoRix.Base;

public class TElEdDSAKeyMaterial extends TElPublicKeyMaterial
{
	@Override
	public void Destroy( )
	{
		super.Destroy();
	}
	
	@Override 
	public void assign(TElKeyMaterial Value)
	{
		TElCustomCryptoKey[] tmp;

		if (!(Value instanceof TElEdDSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");

		tmp = new TElCustomCryptoKey[1];
		tmp[0] = FCryptoKey;
		// The old key is released through the current FProvider before the source's provider is
		// adopted. The one-element array lets releaseKey replace the reference that is stored
		// back.
		FProvider.releaseKey(tmp);
		FCryptoKey = tmp[0];
		// The source key is cloned by its own provider, so this object never shares the source's
		// key instance.
		FCryptoKey = ((TElEdDSAKeyMaterial)Value).FCryptoKey.getCryptoProvider().cloneKey(((TElEdDSAKeyMaterial)Value).FCryptoKey);
		FProvider = ((TElEdDSAKeyMaterial)Value).FProvider;
		FProviderManager = ((TElEdDSAKeyMaterial)Value).FProviderManager;
	}
	
	@Override
	public void clearPublic( )
	{
		FCryptoKey.clearPublic();
	}

	@Override
	public void clearSecret( )
	{
		FCryptoKey.clearSecret();
	}
	
	@Override
	public Object clone( )
	{
		// The constructor first creates a fresh key, and assign then releases it and replaces it
		// with a clone of this key.
		TElEdDSAKeyMaterial result = new TElEdDSAKeyMaterial(FProvider);
		result.assign(this);

		return result;
	}
	
	@Override 
	public boolean equals(TElKeyMaterial Value, boolean UsePrivateKey)
	{
		boolean result;

		result = false;
		// Keys that differ in being public are never equal.
		if (!(Value instanceof TElEdDSAKeyMaterial ) ||
			Value.getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic())
			return result;
		
		// When both keys are secret and UsePrivateKey is false, the keys' own equals decides.
		// Every other case compares the public share bytes.
		if (getCryptoKey().getIsSecret() && Value.getCryptoKey().getIsSecret() && !UsePrivateKey)
		{
			result = getCryptoKey().equals(Value.getCryptoKey(), true, null);
		}
		else
		{
			byte[] otherShare = ((TElEdDSAKeyMaterial)Value).getPublicShare();
			byte[] ownShare = getPublicShare();
			result = SBUtils.compareContent(otherShare, ownShare);
			// Both fetched share arrays are released after the comparison.
			SBUtils.releaseArrays(new byte[][]{otherShare}, new byte[][]{ownShare});
		}

		return result;
	}
	
	@Override
	public boolean matches(TElKeyMaterial Value)
	{
		boolean result;

		result = false;
		if (!(Value instanceof TElEdDSAKeyMaterial))
			return result;
		// Matching is left entirely to the crypto key, with no share comparison here.
		result = getCryptoKey().matches(Value.getCryptoKey(), null);

		return result;
	}
	
	public final byte[] getPublicShare( )
	{
		byte[] result = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);

		return result;
	}
	
	public final byte[] getSecretShare( )
	{
		byte[] result = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), null);

		return result;
	}
	
	public final void setPublicShare(byte[] Value)
	{
		if (FBusy)
			return;

		// Value is passed straight to the key property setter.
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), Value);
	}
	
	public final void setSecretShare(byte[] Value)
	{
		if (FBusy)
			return;

		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), Value);
	}

	@Override
	public void loadParameters(TElAlgorithmIdentifier AlgorithmIdentifier)
	{
		// Every call throws, because this key type carries no algorithm parameters.
		throw new EElPublicKeyCryptoError("Invalid key parameters");
	}

	@Override
	public void saveParameters(TElAlgorithmIdentifier AlgorithmIdentifier)
	{
		throw new EElPublicKeyCryptoError("Invalid key parameters");
	}

	@Override
	public void loadPublic(byte[] Buffer, int Index, int Size)
	{
		FCryptoKey.importPublic(Buffer, Index, Size, null);
	}

	@Override
	public void loadSecret(byte[] Buffer, int Index, int Size)
	{
		FCryptoKey.importSecret(Buffer, Index, Size, null);
	}
	
	@Override
	public void savePublic(byte[] Buffer, int Index, TSBInteger Size)
	{
		// exportPublic takes arrays, so Buffer and the size are wrapped in one-element arrays.
		// Only the updated size is copied back into Size.
		byte[][] buffers = new byte[][]{Buffer};
		int[] sizes = {Size.value};
		FCryptoKey.exportPublic(buffers, Index, sizes, null);
		Size.value = sizes[0];
	}
	
	@Override
	public void saveSecret(byte[] Buffer, int Index, TSBInteger Size)
	{
		byte[][] buffers = new byte[][]{Buffer};
		int[] sizes = {Size.value};
		FCryptoKey.exportSecret(buffers, Index, sizes, null);
		Size.value = sizes[0];
	}
	
	@Override
	public boolean getValid( )
	{
		return FCryptoKey.getIsValid();
	}

	@Override
	public void internalGenerate(int Bits)
	{
		// Bits is passed on as given, with an empty progress callback.
		FCryptoKey.generate(Bits, null, new TSBProgressFunc(), null);
	}

	public TElEdDSAKeyMaterial(TElCustomCryptoProvider provider)
	{
		super(provider);
		// Every provider-based constructor creates its key through createKey with these same
		// arguments.
		FCryptoKey = FProvider.createKey(29707, 0, null);
	}

	public TElEdDSAKeyMaterial(TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
	{
		super(providerManager, provider);
		FCryptoKey = FProvider.createKey(29707, 0, null);
	}

	public TElEdDSAKeyMaterial(TElCustomCryptoKey Key, TElCustomCryptoProvider Provider)
	{
		TElCustomCryptoProvider provider = Provider;
		// A null Provider falls back to the key's own provider.
		if (provider == null)
			provider = Key.getCryptoProvider();
		// The key passed in is adopted without cloning, and FProviderManager is not set here.
		FCryptoKey = Key;
		FProvider = provider;
	}


	public TElEdDSAKeyMaterial()
	{
		super(null);
		// Uses whatever FProvider the base constructor sets up when given a null provider.
		FCryptoKey = FProvider.createKey(29707, 0, null);
	}
}
