package ObnoRix.Base;

public class SBAES {
	public static void decrypt128(int[] p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBAES.decrypt128");
	}

	public static void decrypt192(int[] p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBAES.decrypt192");
	}

	public static void decrypt256(int[] p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBAES.decrypt256");
	}

	public static void encrypt128(byte[] p0, int[] p1, byte[] p2) {
		throw new UnsupportedOperationException("SBAES.encrypt128");
	}

	public static void encrypt128(int[] p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBAES.encrypt128");
	}

	public static void encrypt192(int[] p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBAES.encrypt192");
	}

	public static void encrypt256(int[] p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBAES.encrypt256");
	}

	public static void expandKeyForDecryption128(int[] p0) {
		throw new UnsupportedOperationException("SBAES.expandKeyForDecryption128");
	}

	public static void expandKeyForDecryption192(int[] p0) {
		throw new UnsupportedOperationException("SBAES.expandKeyForDecryption192");
	}

	public static void expandKeyForDecryption256(int[] p0) {
		throw new UnsupportedOperationException("SBAES.expandKeyForDecryption256");
	}

	public static void expandKeyForEncryption128(byte[] p0, int[] p1) {
		throw new UnsupportedOperationException("SBAES.expandKeyForEncryption128");
	}

	public static void expandKeyForEncryption192(byte[] p0, int[] p1) {
		throw new UnsupportedOperationException("SBAES.expandKeyForEncryption192");
	}

	public static void expandKeyForEncryption256(byte[] p0, int[] p1) {
		throw new UnsupportedOperationException("SBAES.expandKeyForEncryption256");
	}
}
