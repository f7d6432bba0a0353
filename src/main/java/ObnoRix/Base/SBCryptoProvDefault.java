package ObnoRix.Base;

/** Chooses the provider class the default crypto provider manager creates by default. */
public final class SBCryptoProvDefault {
	public static void setDefaultCryptoProviderType(Class<? extends TElCustomCryptoProvider> providerType) {
		SBCryptoProvManager.defaultCryptoProviderManager().setDefaultCryptoProviderType(providerType);
	}
}
