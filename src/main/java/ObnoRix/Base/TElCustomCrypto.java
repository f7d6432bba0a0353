package ObnoRix.Base;

public class TElCustomCrypto {
	public void Destroy() {
		throw new UnsupportedOperationException("TElCustomCrypto.Destroy");
	}
}
