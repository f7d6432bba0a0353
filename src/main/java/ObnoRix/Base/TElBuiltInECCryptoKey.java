package ObnoRix.Base;

public class TElBuiltInECCryptoKey {
	public TElBuiltInECCryptoKey() {
	}

	public TElBuiltInECCryptoKey(TElBuiltInCryptoProvider p0) {
	}
}
