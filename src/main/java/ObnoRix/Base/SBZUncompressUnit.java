package ObnoRix.Base;

public class SBZUncompressUnit {
	public static int inflate(TZStreamRec[] p0, int p1) {
		throw new UnsupportedOperationException("SBZUncompressUnit.inflate");
	}

	public static void inflateEnd(TZStreamRec[] p0) {
		throw new UnsupportedOperationException("SBZUncompressUnit.inflateEnd");
	}

	public static void inflateInit2_(TZStreamRec[] p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("SBZUncompressUnit.inflateInit2_");
	}

	public static void inflateInit_(TZStreamRec[] p0, int p1, int p2) {
		throw new UnsupportedOperationException("SBZUncompressUnit.inflateInit_");
	}

	public static void inflateReset(TZStreamRec[] p0) {
		throw new UnsupportedOperationException("SBZUncompressUnit.inflateReset");
	}
}
