package ObnoRix.Base;

public class SBECCommon {
	public static void bufferToFieldElement(byte[] p0, TLInt[] p1, TLInt p2) {
		throw new UnsupportedOperationException("SBECCommon.bufferToFieldElement");
	}

	public static boolean bufferToPoint(byte[] p0, TElECDomainParameters p1, byte[][] p2, int[] p3, byte[][] p4, int[] p5) {
		throw new UnsupportedOperationException("SBECCommon.bufferToPoint");
	}

	public static int getCurveByOID(byte[] p0) {
		throw new UnsupportedOperationException("SBECCommon.getCurveByOID");
	}

	public static byte[] getOIDByCurve(int p0) {
		throw new UnsupportedOperationException("SBECCommon.getOIDByCurve");
	}

	public static byte[] hexStrToFieldElement(String p0, boolean p1, int p2) {
		throw new UnsupportedOperationException("SBECCommon.hexStrToFieldElement");
	}

	public static boolean validateKey(TElECDomainParameters p0, byte[] p1, byte[] p2, byte[] p3) {
		throw new UnsupportedOperationException("SBECCommon.validateKey");
	}
}
