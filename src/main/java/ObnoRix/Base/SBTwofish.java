package ObnoRix.Base;

public class SBTwofish {
	public static void decryptBlock(TTwofishExpandedKey p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBTwofish.decryptBlock");
	}

	public static void encryptBlock(TTwofishExpandedKey p0, int[] p1, int[] p2, int[] p3, int[] p4) {
		throw new UnsupportedOperationException("SBTwofish.encryptBlock");
	}

	public static void expandKey(byte[] p0, TTwofishExpandedKey p1) {
		throw new UnsupportedOperationException("SBTwofish.expandKey");
	}
}
