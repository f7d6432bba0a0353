package ObnoRix.Base;

public class SBEdMath {
	public static int G_Curve448_PrimeOrder;
	public static TElFixedBaseTable448 G_FixedBaseTable448;
	public static TElFixedBaseTable448 G_FixedBaseTable448_Goldilocks;

	public static void fe448_Copy(int p0, int[] p1) {
		throw new UnsupportedOperationException("SBEdMath.fe448_Copy");
	}

	public static void fe448_Copy(int[] p0, int p1) {
		throw new UnsupportedOperationException("SBEdMath.fe448_Copy");
	}

	public static void fe448_IsZero(int[] p0) {
		throw new UnsupportedOperationException("SBEdMath.fe448_IsZero");
	}

	public static void fe448_Mul(int[] p0, int p1, int[] p2) {
		throw new UnsupportedOperationException("SBEdMath.fe448_Mul");
	}

	public static void fe448_SimultaneousInvert(int[][][] p0, int[][] p1, int p2) {
		throw new UnsupportedOperationException("SBEdMath.fe448_SimultaneousInvert");
	}

	public static void fe448_StrongReduce(int[] p0) {
		throw new UnsupportedOperationException("SBEdMath.fe448_StrongReduce");
	}

	public static void ge448_AddTwistedPNielsToTwistedExtensible(TSBGroupElement448_TwistedExtensible p0, TSBGroupElement448_TwistedProjectiveNiels p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible");
	}

	public static void ge448_AffineToExtensible(TSBGroupElement448_Extensible p0, TSBGroupElement448_Affine p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_AffineToExtensible");
	}

	public static void ge448_Affine_Copy(TSBGroupElement448_Affine p0, TSBGroupElement448_Affine p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_Affine_Copy");
	}

	public static void ge448_BasePoint(TSBGroupElement448_Affine p0) {
		throw new UnsupportedOperationException("SBEdMath.ge448_BasePoint");
	}

	public static void ge448_BasePoint_Goldilocks(TSBGroupElement448_Affine p0) {
		throw new UnsupportedOperationException("SBEdMath.ge448_BasePoint_Goldilocks");
	}

	public static void ge448_DoubleExtensible(TSBGroupElement448_Extensible p0) {
		throw new UnsupportedOperationException("SBEdMath.ge448_DoubleExtensible");
	}

	public static void ge448_DoubleTwistedExtensible(TSBGroupElement448_TwistedExtensible p0) {
		throw new UnsupportedOperationException("SBEdMath.ge448_DoubleTwistedExtensible");
	}

	public static void ge448_Extensible_Copy(TSBGroupElement448_Extensible p0, TSBGroupElement448_Extensible p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_Extensible_Copy");
	}

	public static void ge448_SubTwistedPNielsFromTwistedExtensible(TSBGroupElement448_TwistedExtensible p0, TSBGroupElement448_TwistedProjectiveNiels p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_SubTwistedPNielsFromTwistedExtensible");
	}

	public static void ge448_TwistEven(TSBGroupElement448_TwistedExtensible p0, TSBGroupElement448_Extensible p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_TwistEven");
	}

	public static void ge448_TwistedExtensibleToTwistedPNiels(TSBGroupElement448_TwistedProjectiveNiels p0, TSBGroupElement448_TwistedExtensible p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_TwistedExtensibleToTwistedPNiels");
	}

	public static void ge448_TwistedExtensible_Copy(TSBGroupElement448_TwistedExtensible p0, TSBGroupElement448_TwistedExtensible p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_TwistedExtensible_Copy");
	}

	public static void ge448_TwistedNiels_Copy(TSBGroupElement448_TwistedNiels p0, int p1) {
		throw new UnsupportedOperationException("SBEdMath.ge448_TwistedNiels_Copy");
	}

	public static void initializeCurve448Order() {
		throw new UnsupportedOperationException("SBEdMath.initializeCurve448Order");
	}

	public static void sc448_BarrettReduce(int[][] p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("SBEdMath.sc448_BarrettReduce");
	}

	public static void sc448_SubNrExtPacked(int[][] p0, int p1, int[] p2, int p3, int[] p4, int p5, int p6) {
		throw new UnsupportedOperationException("SBEdMath.sc448_SubNrExtPacked");
	}
}
