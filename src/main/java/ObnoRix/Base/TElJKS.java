package ObnoRix.Base;

public class TElJKS {
	public void addKeyCertificate(int p0, TElX509Certificate p1) {
		throw new UnsupportedOperationException("TElJKS.addKeyCertificate");
	}

	public int addPrivateKey(String p0, byte[] p1) {
		throw new UnsupportedOperationException("TElJKS.addPrivateKey");
	}

	public int addTrustedCertificate(TElX509Certificate p0) {
		throw new UnsupportedOperationException("TElJKS.addTrustedCertificate");
	}

	public String getAlias(int p0) {
		throw new UnsupportedOperationException("TElJKS.getAlias");
	}

	public int getEntries_Count() {
		throw new UnsupportedOperationException("TElJKS.getEntries_Count");
	}

	public boolean getIsPrivateKey(int p0) {
		throw new UnsupportedOperationException("TElJKS.getIsPrivateKey");
	}

	public TElX509Certificate getKeyCertificate(int p0, int p1) {
		throw new UnsupportedOperationException("TElJKS.getKeyCertificate");
	}

	public boolean getPrivateKey(int p0, String p1, byte[][] p2) {
		throw new UnsupportedOperationException("TElJKS.getPrivateKey");
	}

	public int getPrivateKeyCert_Count(int p0) {
		throw new UnsupportedOperationException("TElJKS.getPrivateKeyCert_Count");
	}

	public int getSaveBufferSize() {
		throw new UnsupportedOperationException("TElJKS.getSaveBufferSize");
	}

	public TElX509Certificate getTrustedCertificate(int p0) {
		throw new UnsupportedOperationException("TElJKS.getTrustedCertificate");
	}

	public boolean loadFromBuffer(byte[] p0, int p1, int[] p2, String p3) {
		throw new UnsupportedOperationException("TElJKS.loadFromBuffer");
	}

	public boolean saveToBuffer(byte[][] p0, int p1, int[] p2, String p3) {
		throw new UnsupportedOperationException("TElJKS.saveToBuffer");
	}

	public void setAlias(int p0, String p1) {
		throw new UnsupportedOperationException("TElJKS.setAlias");
	}
}
