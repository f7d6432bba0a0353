package ObnoRix.Base;

public class TElBuiltInEdDSACryptoKey {
	public TElBuiltInEdDSACryptoKey() {
	}

	public TElBuiltInEdDSACryptoKey(TElBuiltInCryptoProvider p0) {
	}
}
