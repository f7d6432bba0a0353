package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public abstract class TElBuiltInCryptoKey extends TElCustomCryptoKey {
	public static TObject FContext;
	public static int FKeyContainer;

	public TElBuiltInCryptoKey() {
	}

	public TElBuiltInCryptoKey(TElCustomCryptoProvider p0) {
		super(p0);
	}

	public void Destroy() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.Destroy");
	}

	public boolean asyncOperationFinished() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.asyncOperationFinished");
	}

	public void cancelPreparation() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.cancelPreparation");
	}

	public void changeAlgorithm(int p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.changeAlgorithm");
	}

	public void clearPublic() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.clearPublic");
	}

	public void clearSecret() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.clearSecret");
	}

	public TElCustomCryptoKey clone(TElCPParameters p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.clone");
	}

	public TElCustomCryptoKey clonePublic(TElCPParameters p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.clonePublic");
	}

	public boolean equals(TElCustomCryptoKey p0, boolean p1, TElCPParameters p2) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.equals");
	}

	public void exportPublic(byte[][] p0, int p1, int[] p2, TElCPParameters p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.exportPublic");
	}

	public void exportSecret(byte[][] p0, int p1, int[] p2, TElCPParameters p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.exportSecret");
	}

	public void generate(int p0, TElCPParameters p1, TSBProgressFunc p2, TObject p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.generate");
	}

	public int getAlgorithm() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getAlgorithm");
	}

	public int getBits() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getBits");
	}

	public boolean getIsExportable() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getIsExportable");
	}

	public boolean getIsPersistent() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getIsPersistent");
	}

	public boolean getIsPublic() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getIsPublic");
	}

	public boolean getIsSecret() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getIsSecret");
	}

	public boolean getIsValid() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getIsValid");
	}

	public TElCustomCryptoKeyContainer getKeyContainer() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getKeyContainer");
	}

	public byte[] getKeyProp(byte[] p0, byte[] p1) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.getKeyProp");
	}

	public void importPublic(byte[] p0, int p1, int p2, TElCPParameters p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.importPublic");
	}

	public void importSecret(byte[] p0, int p1, int p2, TElCPParameters p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.importSecret");
	}

	public boolean matches(TElCustomCryptoKey p0, TElCPParameters p1) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.matches");
	}

	public void prepareForSigning(boolean p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.prepareForSigning");
	}

	public void reset() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.reset");
	}

	public void setKeyProp(byte[] p0, byte[] p1) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.setKeyProp");
	}

	public void setMode(int p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKey.setMode");
	}
}
