package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class SBMath {
	public static int hexToDecDigit(char p0) {
		throw new UnsupportedOperationException("SBMath.hexToDecDigit");
	}

	public static byte[] javaIntToSBBInt(byte[] p0) {
		throw new UnsupportedOperationException("SBMath.javaIntToSBBInt");
	}

	public static void lAdd(TLInt p0, TLInt p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lAdd");
	}

	public static void lAdd(TLInt p0, int p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lAdd");
	}

	public static int lBitCount(TLInt p0) {
		throw new UnsupportedOperationException("SBMath.lBitCount");
	}

	public static boolean lBitSet(TLInt p0, int p1) {
		throw new UnsupportedOperationException("SBMath.lBitSet");
	}

	public static void lCopy(TLInt[] p0, TLInt p1) {
		throw new UnsupportedOperationException("SBMath.lCopy");
	}

	public static void lCopy2(TLInt p0, TLInt p1) {
		throw new UnsupportedOperationException("SBMath.lCopy2");
	}

	public static void lCreate(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lCreate");
	}

	public static void lDec(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lDec");
	}

	public static void lDestroy(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lDestroy");
	}

	public static void lDiv(TLInt p0, TLInt p1, TLInt[] p2, TLInt[] p3) {
		throw new UnsupportedOperationException("SBMath.lDiv");
	}

	public static boolean lEqual(TLInt p0, TLInt p1) {
		throw new UnsupportedOperationException("SBMath.lEqual");
	}

	public static boolean lEven(TLInt p0) {
		throw new UnsupportedOperationException("SBMath.lEven");
	}

	public static void lGenPrime(TLInt p0, int p1, boolean p2, TSBMathProgressFunc p3, Object p4, boolean p5) {
		throw new UnsupportedOperationException("SBMath.lGenPrime");
	}

	public static void lGenPrime(TLInt p0, int p1, boolean p2, TSBMathProgressFunc p3, TObject p4, boolean p5) {
		throw new UnsupportedOperationException("SBMath.lGenPrime");
	}

	public static void lGenPrimeEx(TLInt p0, int p1, boolean p2, TSBMathProgressFunc p3, TObject p4, boolean p5) {
		throw new UnsupportedOperationException("SBMath.lGenPrimeEx");
	}

	public static void lGenerate(TLInt[] p0, int p1) {
		throw new UnsupportedOperationException("SBMath.lGenerate");
	}

	public static boolean lGreater(TLInt p0, TLInt p1) {
		throw new UnsupportedOperationException("SBMath.lGreater");
	}

	public static void lInc(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lInc");
	}

	public static void lInit(TLInt[] p0, String p1) {
		throw new UnsupportedOperationException("SBMath.lInit");
	}

	public static boolean lIsPrime(TLInt p0, TSBMathProgressFunc p1, Object p2, boolean p3) {
		throw new UnsupportedOperationException("SBMath.lIsPrime");
	}

	public static boolean lIsPrime(TLInt p0, TSBMathProgressFunc p1, TObject p2, boolean p3) {
		throw new UnsupportedOperationException("SBMath.lIsPrime");
	}

	public static void lMod(TLInt p0, TLInt p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lMod");
	}

	public static void lModEx(TLInt p0, TLInt p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lModEx");
	}

	public static void lMult(TLInt p0, TLInt p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lMult");
	}

	public static void lMultSh(TLInt p0, int p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lMultSh");
	}

	public static boolean lNull(TLInt p0) {
		throw new UnsupportedOperationException("SBMath.lNull");
	}

	public static void lSetBit(TLInt[] p0, int p1, boolean p2) {
		throw new UnsupportedOperationException("SBMath.lSetBit");
	}

	public static void lShl(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lShl");
	}

	public static void lShlEx(TLInt[] p0, int p1) {
		throw new UnsupportedOperationException("SBMath.lShlEx");
	}

	public static void lShlNum(TLInt p0, TLInt p1, int p2) {
		throw new UnsupportedOperationException("SBMath.lShlNum");
	}

	public static void lShr(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lShr");
	}

	public static void lShrEx(TLInt[] p0, int p1) {
		throw new UnsupportedOperationException("SBMath.lShrEx");
	}

	public static void lShrNum(TLInt p0, TLInt[] p1, int p2) {
		throw new UnsupportedOperationException("SBMath.lShrNum");
	}

	public static void lSub(TLInt p0, TLInt p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lSub");
	}

	public static void lSub(TLInt p0, int p1, TLInt[] p2) {
		throw new UnsupportedOperationException("SBMath.lSub");
	}

	public static void lSwap(TLInt[] p0, TLInt[] p1) {
		throw new UnsupportedOperationException("SBMath.lSwap");
	}

	public static String lToStr(TLInt p0) {
		throw new UnsupportedOperationException("SBMath.lToStr");
	}

	public static void lTrim(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lTrim");
	}

	public static void lZero(TLInt[] p0) {
		throw new UnsupportedOperationException("SBMath.lZero");
	}

	public static void lgcd(TLInt p0, TLInt p1, TLInt[] p2, TLInt[] p3) {
		throw new UnsupportedOperationException("SBMath.lgcd");
	}

	public static void lmModPower(TLInt p0, TLInt p1, TLInt p2, TLInt[] p3, TSBMathProgressFunc p4, Object p5, boolean p6) {
		throw new UnsupportedOperationException("SBMath.lmModPower");
	}

	public static void lmModPower(TLInt p0, TLInt p1, TLInt p2, TLInt[] p3, TSBMathProgressFunc p4, TElPublicKeyComputationThread p5, boolean p6) {
		throw new UnsupportedOperationException("SBMath.lmModPower");
	}

	public static void lmModPower(TLInt p0, TLInt p1, TLInt p2, TLInt[] p3, TSBMathProgressFunc p4, TObject p5, boolean p6) {
		throw new UnsupportedOperationException("SBMath.lmModPower");
	}

	public static void lrc4Init(TRC4RandomContext p0) {
		throw new UnsupportedOperationException("SBMath.lrc4Init");
	}

	public static boolean mathOperationCanceled(TSBMathProgressFunc p0, TObject p1) {
		throw new UnsupportedOperationException("SBMath.mathOperationCanceled");
	}
}
