package ObnoRix.Base;

public class TElPKCS12Message {
	public TElCustomCertStorage getCertificates() {
		throw new UnsupportedOperationException("TElPKCS12Message.getCertificates");
	}

	public int loadFromBuffer(byte[] p0) {
		throw new UnsupportedOperationException("TElPKCS12Message.loadFromBuffer");
	}

	public int saveToBuffer(byte[] p0, TSBInteger p1) {
		throw new UnsupportedOperationException("TElPKCS12Message.saveToBuffer");
	}

	public int saveToBuffer(byte[][] p0, int[] p1) {
		throw new UnsupportedOperationException("TElPKCS12Message.saveToBuffer");
	}

	public void setCertEncryptionAlgorithm(int p0) {
		throw new UnsupportedOperationException("TElPKCS12Message.setCertEncryptionAlgorithm");
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager p0) {
		throw new UnsupportedOperationException("TElPKCS12Message.setCryptoProviderManager");
	}

	public void setIterations(int p0) {
		throw new UnsupportedOperationException("TElPKCS12Message.setIterations");
	}

	public void setKeyEncryptionAlgorithm(int p0) {
		throw new UnsupportedOperationException("TElPKCS12Message.setKeyEncryptionAlgorithm");
	}

	public void setPassword(String p0) {
		throw new UnsupportedOperationException("TElPKCS12Message.setPassword");
	}
}
