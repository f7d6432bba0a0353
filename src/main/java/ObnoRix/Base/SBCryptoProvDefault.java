package ObnoRix.Base;

public class SBCryptoProvDefault {
	public static void setDefaultCryptoProviderType(Class p0) {
		throw new UnsupportedOperationException("SBCryptoProvDefault.setDefaultCryptoProviderType");
	}
}
