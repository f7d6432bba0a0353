package ObnoRix.Base;

public class SBLzmaDec {
	public static int lzmaDec_Allocate(TElLzmaDec p0, byte[] p1, int p2, int p3) {
		throw new UnsupportedOperationException("SBLzmaDec.lzmaDec_Allocate");
	}

	public static void lzmaDec_Construct(TElLzmaDec p0) {
		throw new UnsupportedOperationException("SBLzmaDec.lzmaDec_Construct");
	}

	public static int lzmaDec_DecodeToBuf(int p0, byte[] p1, int p2, TSBLong p3, byte[] p4, int p5, TSBLong p6, TSBLzmaFinishMode p7, TSBLzmaStatus p8) {
		throw new UnsupportedOperationException("SBLzmaDec.lzmaDec_DecodeToBuf");
	}

	public static void lzmaDec_Free(int p0, int p1) {
		throw new UnsupportedOperationException("SBLzmaDec.lzmaDec_Free");
	}

	public static void lzmaDec_Init(int p0) {
		throw new UnsupportedOperationException("SBLzmaDec.lzmaDec_Init");
	}
}
