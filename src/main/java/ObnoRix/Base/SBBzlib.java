package ObnoRix.Base;

public class SBBzlib {
	public static void assertD(boolean p0, String p1) {
		throw new UnsupportedOperationException("SBBzlib.assertD");
	}

	public static void assertH(boolean p0, int p1) {
		throw new UnsupportedOperationException("SBBzlib.assertH");
	}

	public static int bz2_bzCompress(int p0, int p1) {
		throw new UnsupportedOperationException("SBBzlib.bz2_bzCompress");
	}

	public static void bz2_bzCompressEnd(int p0) {
		throw new UnsupportedOperationException("SBBzlib.bz2_bzCompressEnd");
	}

	public static int bz2_bzCompressInit(int p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("SBBzlib.bz2_bzCompressInit");
	}

	public static int bz2_bzDecompress(int p0) {
		throw new UnsupportedOperationException("SBBzlib.bz2_bzDecompress");
	}

	public static void bz2_bzDecompressEnd(int p0) {
		throw new UnsupportedOperationException("SBBzlib.bz2_bzDecompressEnd");
	}

	public static void bz2_bzDecompressInit(int p0, int p1, boolean p2) {
		throw new UnsupportedOperationException("SBBzlib.bz2_bzDecompressInit");
	}

	public static int bz2_indexIntoF(int p0, int p1) {
		throw new UnsupportedOperationException("SBBzlib.bz2_indexIntoF");
	}
}
