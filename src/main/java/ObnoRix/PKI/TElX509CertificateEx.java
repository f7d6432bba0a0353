package ObnoRix.PKI;

public class TElX509CertificateEx {
	public void caGenerate(int p0, int p1) {
		throw new UnsupportedOperationException("TElX509CertificateEx.caGenerate");
	}

	public void saveToStream(ByteArrayOutputStream p0) {
		throw new UnsupportedOperationException("TElX509CertificateEx.saveToStream");
	}

	public void setPreserveKeyMaterial(boolean p0) {
		throw new UnsupportedOperationException("TElX509CertificateEx.setPreserveKeyMaterial");
	}
}
