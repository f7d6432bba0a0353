/*
 * Holds a crypto key object and a provider, exposing the key's value as key bytes and its IV as
 * the nonce. Constructors either create a fresh key with code 29448 from a given or looked-up
 * provider, or adopt a passed-in key and take its provider when none is given. Destroy hands the
 * key back to the provider that owns it.
 */
package ObnoRix.Base;

public class TElHMACKeyMaterial extends TElKeyMaterial
{

	TElCustomCryptoKey FKey;
	TElCustomCryptoProvider FCryptoProvider;
	TElCustomCryptoProviderManager FCryptoProviderManager;

	public TElHMACKeyMaterial(TElCustomCryptoProvider provider) {
		super();
		TElCustomCryptoProvider aProvider = provider; 
		// With no provider, the default manager picks one using the same code 29448 that createKey
		// then receives.
		if (aProvider == null) aProvider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(11, 29448, 0, null, null);
		FKey = aProvider.createKey(29448, 0, null);
		FCryptoProvider = aProvider;
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		super.Destroy();
		if (FKey != null) {
			// The key is released through its own provider, which differs from FCryptoProvider
			// when a key was passed in together with another provider. The holder lets releaseKey
			// replace the reference.
			TElCustomCryptoProvider keyProvider = FKey.getCryptoProvider();
			TElCustomCryptoKey[] keyRef = {FKey};
			keyProvider.releaseKey(keyRef);
			FKey = keyRef[0];
		}
		FKey = null;
		FCryptoProvider = null;
		FCryptoProviderManager = null;
	}

	public final TElCustomCryptoProvider getCryptoProvider() {
		TElCustomCryptoProvider result = null;
		result = FCryptoProvider;
		return result;
	}

	/**
	 * The getters and setters dereference FKey, so they need an object built by a constructor that
	 * sets a key.
	 */
	public final byte[] getKey() 
	{
		byte[] result = null;
		result = FKey.getValue();
		return result;
	}

	public final byte[] getNonce() {
		byte[] result = null;
		result = FKey.getIV();
		return result;
	}

	public final void setKey(byte[] Value) {
		FKey.setValue(SBUtils.cloneArray(Value));
	}

	public final void setNonce(byte[] Value) {
		FKey.setIV(SBUtils.cloneArray(Value));
	}

	public TElHMACKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider) {
		super();
		TElCustomCryptoProvider aProvider = provider; 
		// The adopted key becomes owned by this object, and Destroy releases it.
		if (aProvider == null) aProvider = key.getCryptoProvider();
		FKey = key;
		FCryptoProvider = aProvider;
	}

	public TElHMACKeyMaterial(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		super();
		TElCustomCryptoProviderManager aManager = manager; 
		TElCustomCryptoProvider aProvider = provider; 
		// A given provider is used as is. Otherwise the manager chooses one, or the default
		// manager when manager is null, and that manager is the one stored.
		if (aProvider == null) {
			if (aManager == null) aManager = SBCryptoProvManager.defaultCryptoProviderManager();
			aProvider = aManager.getSuitableProvider(11, 29448, 0, null, null);
		}
		FKey = aProvider.createKey(29448, 0, null);
		FCryptoProvider = aProvider;
		FCryptoProviderManager = aManager;
	}

	public TElHMACKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		super();
		TElCustomCryptoProvider aProvider = provider; 
		if (aProvider == null) aProvider = key.getCryptoProvider();
		FKey = key;
		FCryptoProvider = aProvider;
		FCryptoProviderManager = manager;
	}

	public TElHMACKeyMaterial() {
		super();
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
