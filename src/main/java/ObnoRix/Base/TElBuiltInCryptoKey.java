package ObnoRix.Base;

public class TElBuiltInCryptoKey {
	public TElBuiltInCryptoKey() {
	}

	public TElBuiltInCryptoKey(TElCustomCryptoProvider p0) {
	}

	public void setKeyProp(int p0, int p1) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.setKeyProp");
	}

	public void setMode(int p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.setMode");
	}
}
