package ObnoRix.Base;

public class SBLzmaEnc {
	public static void lzmaEncProps_Init(TElLzmaEncProps p0) {
		throw new UnsupportedOperationException("SBLzmaEnc.lzmaEncProps_Init");
	}

	public static int lzmaEnc_Create(int p0) {
		throw new UnsupportedOperationException("SBLzmaEnc.lzmaEnc_Create");
	}

	public static void lzmaEnc_Destroy(int p0, int p1, int p2) {
		throw new UnsupportedOperationException("SBLzmaEnc.lzmaEnc_Destroy");
	}

	public static int lzmaEnc_Encode(int p0, ISeqOutStream p1, int p2, int p3, int p4, int p5) {
		throw new UnsupportedOperationException("SBLzmaEnc.lzmaEnc_Encode");
	}

	public static void lzmaEnc_SetProps(int p0, TElLzmaEncProps p1) {
		throw new UnsupportedOperationException("SBLzmaEnc.lzmaEnc_SetProps");
	}

	public static int lzmaEnc_WriteProperties(int p0, byte[] p1, TSBLong p2) {
		throw new UnsupportedOperationException("SBLzmaEnc.lzmaEnc_WriteProperties");
	}
}
