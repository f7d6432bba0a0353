package ObnoRix.Base;

public class SBSerpent {
	public static void decryptBlock(int[] p0, int[] p1, int[] p2, int[] p3, int[][] p4) {
		throw new UnsupportedOperationException("SBSerpent.decryptBlock");
	}

	public static void encryptBlock(int[] p0, int[] p1, int[] p2, int[] p3, int[][] p4) {
		throw new UnsupportedOperationException("SBSerpent.encryptBlock");
	}

	public static void expandKey(byte[] p0, int[][] p1) {
		throw new UnsupportedOperationException("SBSerpent.expandKey");
	}
}
