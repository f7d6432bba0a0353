package ObnoRix.Base;

public class SBZCompressUnit {
	public static int deflate(TZStreamRec[] p0, int p1) {
		throw new UnsupportedOperationException("SBZCompressUnit.deflate");
	}

	public static void deflateEnd(TZStreamRec[] p0) {
		throw new UnsupportedOperationException("SBZCompressUnit.deflateEnd");
	}

	public static int deflateInit2_(TZStreamRec[] p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
		throw new UnsupportedOperationException("SBZCompressUnit.deflateInit2_");
	}

	public static void deflateInit_(TZStreamRec[] p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("SBZCompressUnit.deflateInit_");
	}
}
