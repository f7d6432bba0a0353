package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileProtectionInfo {
	public TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection;
	public TElBuiltInCryptoKeyContainerFileEncapsulatedElement FOwnerElement;
	public String FPasswordHint;
	public int FProtType;

	public TElBuiltInCryptoKeyContainerFileProtectionInfo() {
	}

	public TElBuiltInCryptoKeyContainerFileProtectionInfo(TElCustomCryptoProvider p0, TElBuiltInCryptoKeyContainerFile p1) {
	}

	public TElBuiltInCryptoKeyContainerFileProtectionInfo(TElCustomCryptoProvider p0, TElBuiltInCryptoKeyContainerFile p1, TElBuiltInCryptoKeyContainerFileProtectionInfo p2) {
	}

	public TElBuiltInCryptoKeyContainerFileProtectionInfo(TElCustomCryptoProvider p0, TElBuiltInCryptoKeyContainerFile p1, Object p2) {
	}

	public TElBuiltInCryptoKeyContainerFileProtectionInfo(Object p0, Object p1) {
	}

	public void assign(TElBuiltInCryptoKeyContainerFileProtectionInfo p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.assign");
	}

	public byte[] decryptContent(byte[] p0, byte[] p1, byte[] p2, byte[] p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.decryptContent");
	}

	public byte[] encryptContent(byte[] p0, byte[] p1, byte[] p2, byte[] p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.encryptContent");
	}

	public void getKey(byte[] p0, byte[][] p1, byte[][] p2, byte[][] p3) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.getKey");
	}

	public int getProtType() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.getProtType");
	}

	public void init(TElBuiltInCryptoKeyContainerFileProtectionInfo p0, boolean p1) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.init");
	}

	public static void initNull() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.initNull");
	}

	public void initPassword(int p0, int p1, int p2) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.initPassword");
	}

	public boolean isLocked() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.isLocked");
	}

	public boolean isNull() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.isNull");
	}

	public boolean isUnlocked() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.isUnlocked");
	}

	public void loadFromTag(TElASN1ConstrainedTag p0, TElBuiltInCryptoKeyContainerFileProtectionInfo p1) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.loadFromTag");
	}

	public void reset() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.reset");
	}

	public void saveToTag(TElASN1ConstrainedTag p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.saveToTag");
	}

	public void unlock() {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.unlock");
	}

	public void unlock(String p0) {
		throw new UnsupportedOperationException("TElBuiltInCryptoKeyContainerFileProtectionInfo.unlock");
	}
}
