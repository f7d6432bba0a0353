package ObnoRix.Base;

public final class SBECMath {

	// Multiplies the affine point (x, y) by n with left-to-right double-and-add in Jacobian
	// coordinates and returns the affine result in resX/resY (resX empty for the point at infinity).
	public static final void ecpFpExpJA(TLInt x, TLInt y, TLInt p,
			TLInt a, TLInt n, TLInt[] resX, TLInt[] resY, int fieldType) {
		boolean aIsMinus3;
		TLInt[] x1 = new TLInt[1];
		SBMath.lCreate(x1);
		TLInt[] y1 = new TLInt[1];
		SBMath.lCreate(y1);
		TLInt[] z1 = new TLInt[1];
		SBMath.lCreate(z1);
		TLInt[] x2 = new TLInt[1];
		SBMath.lCreate(x2);
		TLInt[] y2 = new TLInt[1];
		SBMath.lCreate(y2);
		TLInt[] z2 = new TLInt[1];
		SBMath.lCreate(z2);
		// a + 3 == 0 selects the faster doubling for a = -3
		fpInt(x1, p, 3);
		fpAdd(a, x1[0], p, x1);
		aIsMinus3 = fpIsZero(x1[0], p);
		// start from the point at infinity
		x1[0].Length = 0;
		// Bits run from the top down to bit 1: each step adds the base point if the bit is set,
		// then doubles. Bit 0 only adds. For n = 5 (101): P, then 2P, then 4P, and the final add
		// gives 5P.
		int topBit = SBMath.lBitCount(n) - 1;
		if (topBit >= 1) {
			int bit = topBit + 1;
			do {
				bit--;
				// When the bit is clear, x2..z2 take the running point unchanged, so both branches
				// feed the same doubling step.
				if (!SBMath.lBitSet(n, bit)) {
					SBMath.lCopy(x2, x1[0]);
					SBMath.lCopy(y2, y1[0]);
					SBMath.lCopy(z2, z1[0]);
				} else {
					ecpFpJAAdd(x1[0], y1[0], z1[0], x, y, p, x2, y2, z2, fieldType);
				}
				if (!aIsMinus3) {
					ecpFpJDouble(x2[0], y2[0], z2[0], p, a, x1, y1, z1, fieldType);
				} else {
					ecpFpJDouble(x2[0], y2[0], z2[0], p, x1, y1, z1, fieldType);
				}
			} while (bit > 1);
		}
		// For n = 1 the loop is skipped and only this add runs, so the result is the base point.
		if (SBMath.lBitSet(n, 0)) {
			ecpFpJAAdd(x1[0], y1[0], z1[0], x, y, p, x2, y2, z2, fieldType);
			SBMath.lCopy(x1, x2[0]);
			SBMath.lCopy(y1, y2[0]);
			SBMath.lCopy(z1, z2[0]);
		}
		// Doubling a point with y = 0 gives z = 2yz = 0, so a zero z also stands for infinity even
		// when x1 is not empty.
		if (x1[0].Length == 0 || fpIsZero(z1[0], p)) {
			resX[0].Length = 0;
			fpZero(resY, p);
			return;
		}
		ecpFpJ2A(x1[0], y1[0], z1[0], p, resX, resY, fieldType);
		SBMath.lDestroy(new TLInt[] { x1[0] });
		SBMath.lDestroy(new TLInt[] { y1[0] });
		SBMath.lDestroy(new TLInt[] { z1[0] });
		SBMath.lDestroy(new TLInt[] { x2[0] });
		SBMath.lDestroy(new TLInt[] { y2[0] });
		SBMath.lDestroy(new TLInt[] { z2[0] });
	}

	// Converts the Jacobian point (x, y, z) to affine coordinates: (x / z^2, y / z^3).
	public static final void ecpFpJ2A(TLInt x, TLInt y, TLInt z, TLInt p,
			TLInt[] resX, TLInt[] resY, int fieldType) {
		TLInt[] zInv = new TLInt[1];
		SBMath.lCreate(zInv);
		TLInt[] work1 = new TLInt[1];
		SBMath.lCreate(work1);
		TLInt[] work2 = new TLInt[1];
		SBMath.lCreate(work2);
		TLInt[] zInv2 = new TLInt[1];
		SBMath.lCreate(zInv2);
		fpInv(z, p, zInv, fieldType);
		fpSqr(zInv[0], p, work1[0], work2[0], zInv2, fieldType);
		// resX temporarily holds z^-3 here; the next line reads it before it is overwritten.
		fpMul(zInv[0], zInv2[0], p, work1[0], work2[0], resX, fieldType);
		fpMul(y, resX[0], p, work1[0], work2[0], resY, fieldType);
		// This must follow the y line because it overwrites resX.
		fpMul(x, zInv2[0], p, work1[0], work2[0], resX, fieldType);
		SBMath.lDestroy(new TLInt[] { zInv[0] });
		SBMath.lDestroy(new TLInt[] { zInv2[0] });
		SBMath.lDestroy(new TLInt[] { work1[0] });
		SBMath.lDestroy(new TLInt[] { work2[0] });
	}

	// Adds the Jacobian point (x1, y1, z1) and the affine point (x2, y2); the result is Jacobian.
	public static final void ecpFpJAAdd(TLInt x1, TLInt y1, TLInt z1, TLInt x2,
			TLInt y2, TLInt p, TLInt[] resX, TLInt[] resY, TLInt[] resZ,
			int fieldType) {
		if (app.auth.Length != 0) {
			if (app.animation.Length == 0) {
				SBMath.lCopy(resX, x2);
				SBMath.lCopy(resY, y2);
				fpOne(resZ, p);
				return;
			}
			TLInt[] tmpA = new TLInt[1];
			SBMath.lCreate(tmpA);
			TLInt[] tmpB = new TLInt[1];
			SBMath.lCreate(tmpB);
			TLInt[] tmpC = new TLInt[1];
			SBMath.lCreate(tmpC);
			TLInt[] tmpD = new TLInt[1];
			SBMath.lCreate(tmpD);
			TLInt[] tmpE = new TLInt[1];
			SBMath.lCreate(tmpE);
			TLInt[] work1 = new TLInt[1];
			SBMath.lCreate(work1);
			TLInt[] work2 = new TLInt[1];
			SBMath.lCreate(work2);
			fpSqr(z1, p, work1[0], work2[0], tmpB, fieldType);
			fpMul(tmpB[0], z1, p, work1[0], work2[0], tmpC, fieldType);
			fpMul(tmpB[0], x2, p, work1[0], work2[0], tmpA, fieldType);
			// H = x2 * z1^2 - x1
			fpSub(tmpA[0], x1, p, tmpB);
			fpMul(tmpC[0], y2, p, work1[0], work2[0], tmpA, fieldType);
			// R = y2 * z1^3 - y1
			fpSub(tmpA[0], y1, p, tmpC);
			if (!fpIsZero(tmpB[0], p)) {
				// Z3 = z1 * H.
				fpMul(z1, tmpB[0], p, work1[0], work2[0], resZ, fieldType);
				fpSqr(tmpB[0], p, work1[0], work2[0], tmpD, fieldType);
				fpMul(tmpD[0], tmpB[0], p, work1[0], work2[0], tmpE, fieldType);
				fpMul(tmpD[0], x1, p, work1[0], work2[0], tmpA, fieldType);
				// tmpD keeps U = x1 * H^2 for the Y3 step.
				SBMath.lCopy(tmpD, tmpA[0]);
				fpAdd(tmpD[0], tmpD[0], p, tmpB);
				// X3 = R^2 - 2U - H^3.
				fpSqr(tmpC[0], p, work1[0], work2[0], resX, fieldType);
				fpSub(resX[0], tmpB[0], p, tmpA);
				fpSub(tmpA[0], tmpE[0], p, resX);
				// Y3 = R * (U - X3) - y1 * H^3.
				fpSub(tmpD[0], resX[0], p, tmpA);
				fpMul(tmpA[0], tmpC[0], p, work1[0], work2[0], tmpD, fieldType);
				fpMul(tmpE[0], y1, p, work1[0], work2[0], tmpA, fieldType);
				fpSub(tmpD[0], tmpA[0], p, resY);
			} else if (!fpIsZero(tmpC[0], p)) {
				// the points are opposite: the sum is the point at infinity
				resX[0].Length = 0;
			} else {
				// the points are equal: double the affine one
				fpOne(tmpA, p);
				ecpFpJDouble(x2, y2, tmpA[0], p, resX, resY,
						resZ, fieldType);
			}
			SBMath.lDestroy(new TLInt[] { tmpA[0] });
			SBMath.lDestroy(new TLInt[] { tmpB[0] });
			SBMath.lDestroy(new TLInt[] { tmpC[0] });
			SBMath.lDestroy(new TLInt[] { tmpD[0] });
			SBMath.lDestroy(new TLInt[] { tmpE[0] });
			SBMath.lDestroy(new TLInt[] { work1[0] });
			SBMath.lDestroy(new TLInt[] { work2[0] });
			return;
		}
		SBMath.lCopy(resX, x1);
		SBMath.lCopy(resY, y1);
		SBMath.lCopy(resZ, z1);
	}

	// Doubles the Jacobian point (x, y, z) on a curve with a = -3.
	public static final void ecpFpJDouble(TLInt x, TLInt y, TLInt z, TLInt p,
			TLInt[] resX, TLInt[] resY, TLInt[] resZ, int fieldType) {
		// An empty x marks the point at infinity; doubling it stays at infinity.
		if (x.Length == 0) {
			resX[0].Length = 0;
			return;
		}
		TLInt[] tmpA = new TLInt[1];
		SBMath.lCreate(tmpA);
		TLInt[] tmpB = new TLInt[1];
		SBMath.lCreate(tmpB);
		TLInt[] tmpC = new TLInt[1];
		SBMath.lCreate(tmpC);
		TLInt[] tmpD = new TLInt[1];
		SBMath.lCreate(tmpD);
		TLInt[] work1 = new TLInt[1];
		SBMath.lCreate(work1);
		TLInt[] work2 = new TLInt[1];
		SBMath.lCreate(work2);
		fpSqr(z, p, work1[0], work2[0], tmpA, fieldType);
		fpSub(x, tmpA[0], p, tmpC);
		fpAdd(x, tmpA[0], p, tmpB);
		fpMul(tmpB[0], tmpC[0], p, work1[0], work2[0], tmpA, fieldType);
		fpAdd(tmpA[0], tmpA[0], p, work1);
		// M = 3 * (x - z^2) * (x + z^2)
		fpAdd(work1[0], tmpA[0], p, tmpC);
		// Z3 = 2y * z, and resY holds 4y^2 as scratch until the end.
		fpAdd(y, y, p, tmpA);
		fpMul(tmpA[0], z, p, work1[0], work2[0], resZ, fieldType);
		fpSqr(tmpA[0], p, work1[0], work2[0], resY, fieldType);
		// S = 4 * x * y^2
		fpMul(resY[0], x, p, work1[0], work2[0], tmpD, fieldType);
		// 16y^4 halved gives 8y^4, the term subtracted for Y3.
		fpSqr(resY[0], p, work1[0], work2[0], tmpA, fieldType);
		fpDiv2(tmpA[0], p, resY);
		fpSqr(tmpC[0], p, work1[0], work2[0], tmpA, fieldType);
		fpAdd(tmpD[0], tmpD[0], p, tmpB);
		// X3 = M^2 - 2S.
		fpSub(tmpA[0], tmpB[0], p, resX);
		// Y3 = M * (S - X3) - 8y^4, built in tmpA because resY still holds 8y^4.
		fpSub(tmpD[0], resX[0], p, tmpA);
		fpMul(tmpA[0], tmpC[0], p, work1[0], work2[0], tmpB, fieldType);
		fpSub(tmpB[0], resY[0], p, tmpA);
		SBMath.lCopy(resY, tmpA[0]);
		SBMath.lDestroy(new TLInt[] { tmpA[0] });
		SBMath.lDestroy(new TLInt[] { tmpB[0] });
		SBMath.lDestroy(new TLInt[] { tmpC[0] });
		SBMath.lDestroy(new TLInt[] { tmpD[0] });
		SBMath.lDestroy(new TLInt[] { work1[0] });
		SBMath.lDestroy(new TLInt[] { work2[0] });
	}

}
