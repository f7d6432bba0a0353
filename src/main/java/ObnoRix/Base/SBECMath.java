/*
 * Implements elliptic-curve point arithmetic over prime fields and binary fields, along with the
 * field arithmetic it rests on. Point routines for affine, Jacobian and Lopez-Dahab coordinates
 * call the fp* helpers, which work on integers modulo a prime, or the f2m* helpers, which work on
 * bit polynomials modulo a reduction polynomial. Scalar multiplication walks the scalar's bits
 * from the top with double-and-add and converts back to affine at the end. Values are TLInt
 * objects passed in and out through one-element arrays, and a point whose X has Length 0 is the
 * point at infinity. Multiplications end in fpReduce or f2mPReduce, where an integer handed down
 * from the point routines picks a fixed-modulus reduction or the general one, and the static table
 * F2M_SQR_TABLE is filled once at class load and read by f2mPSqr.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

// Elliptic curve point arithmetic over prime fields: addition, doubling,
// scalar multiplication and point decompression.
public final class SBECMath {

  /**
   * Lookup table with one entry per byte value. f2mPSqr splits each 32-bit input word into four
   * bytes, looks each one up here and packs two entries into each output word, one in the low 16
   * bits and one shifted into the high 16 bits, so an input of n words gives 2n words before
   * reduction.
   */
  static int[]
  F2M_SQR_TABLE;

  static {
    // Allocates the 256 entries and fills them through the runtime helper from a string constant;
    // this runs once when the class is first initialized, before any call to f2mPSqr can read the
    // table.
    F2M_SQR_TABLE = new int[256];
    system.fpc_tcon_cardinal_array_from_string("", F2M_SQR_TABLE,0, 256);
  }

  // A point with X.Length == 0 is the point at infinity.
  public final static void ecpFpAdd(TLInt X1, TLInt Y1, TLInt X2, TLInt Y2, TLInt prime, TLInt max, TLInt[] X3, TLInt[] Y3, int method) {
    // Temporaries are one-element arrays because callees hand results back through the array slot;
    // fpReduce, for example, stores its reduced value into x[0], so each value has to be read from
    // slot 0 after the call rather than kept from before it.
    TLInt[]
    NU = new TLInt[1],
    DX = new TLInt[1],
    DY = new TLInt[1],
    LA = new TLInt[1],
    RX = new TLInt[1],
    Qt = new TLInt[1],
    RY = new TLInt[1];

    // The infinity cases are settled before anything is allocated: an empty X1 gives (X2, Y2) and
    // an empty X2 gives (X1, Y1), and the infinite operand's Y is not read.
    if (X1.Length == 0)
    {
      SBMath.lCopy(X3, X2);
      SBMath.lCopy(Y3, Y2);
    }
    else {
    if (X2.Length == 0)
    {
      SBMath.lCopy(X3, X1);
      SBMath.lCopy(Y3, Y1);
    }
    else {
      SBMath.lCreate(NU);
      SBMath.lCreate(DX);
      SBMath.lCreate(DY);
      SBMath.lCreate(LA);
      SBMath.lCreate(RX);
      SBMath.lCreate(Qt);
      SBMath.lCreate(RY);

      // DX = x2 - x1 and DY = y2 - y1 decide the case below: DX nonzero is the ordinary chord, DX
      // zero with DY nonzero means the second point is the negative of the first, and both zero
      // means the points are equal.
      SBECMath.fpSub(X2, X1, prime, DX);
      SBECMath.fpSub(Y2, Y1, prime, DY);

      if (!SBECMath.fpIsZero(DX[0], prime)) {
        // lambda = DY / DX comes straight from fpDiv, with no separate inversion. Example on y^2 =
        // x^3 + 2x + 2 over the prime 17, adding (5, 1) and (6, 3): DX = 1, DY = 2, lambda = 2, x3
        // = 4 - 5 - 6 = -7, which is 10, and y3 = 2 * (5 - 10) - 1 = -11, which is 6, giving (10,
        // 6).
        SBECMath.fpDiv(DY[0], DX[0], prime, LA, method);
        // xr = L^2 - x1 - x2
        SBECMath.fpSqr(LA[0], prime, RX[0], Qt[0], DX, method);
        // DX has been reused to hold lambda^2, with RX and Qt as scratch for the reduction inside
        // fpSqr; NU then holds lambda^2 - x1 before x2 is subtracted into X3.
        SBECMath.fpSub(DX[0], X1, prime, NU);
        SBECMath.fpSub(NU[0], X2, prime, X3);
        // yr = L * (x1 - xr) - y1
        SBECMath.fpSub(X1, X3[0], prime, DX);
        // X1 and Y1 are read after X3 has been written, so the caller's X3 and Y3 slots must hold
        // objects other than X1 and Y1. NU holds lambda * (x1 - x3) here, before y1 is subtracted.
        SBECMath.fpMul(LA[0], DX[0], prime, RX[0], Qt[0], NU, method);
        SBECMath.fpSub(NU[0], Y1, prime, Y3);
      }
      else {
        // Equal x with different y is P + (-P): only X3's Length is set to 0, and Y3 keeps
        // whatever it held.
        if (!SBECMath.fpIsZero(DY[0], prime)) {
          X3[0].Length = 0;
        }
        else {
          // Equal points take the tangent formula; ecpFpDouble itself turns a zero y into the
          // point at infinity.
          SBECMath.ecpFpDouble(X1, Y1, prime, max, X3, Y3, method);
        }
      }
      SBMath.lDestroy(NU);
      SBMath.lDestroy(DX);
      SBMath.lDestroy(DY);
      SBMath.lDestroy(LA);
      SBMath.lDestroy(RX);
      SBMath.lDestroy(Qt);
      SBMath.lDestroy(RY);
    }}
  }

  /**
   * Doubles an affine point on y^2 = x^3 + a*x + b over a prime field, with the value passed as
   * max standing for a in the slope (3*x1^2 + a) / (2*y1). Example on y^2 = x^3 + 2x + 2 over 17
   * with max = 2, doubling (5, 1): the numerator 77 is 9, divided by 2 gives 13; x3 = 169 - 10 =
   * 159, which is 6, and y3 = 13 * (5 - 6) - 1 = -14, which is 3, so the result is (6, 3).
   */
  public final static void ecpFpDouble(TLInt X1, TLInt Y1, TLInt prime, TLInt max, TLInt[] X3, TLInt[] Y3, int method) {
    TLInt[]
    TMP1 = new TLInt[1],
    Qx = new TLInt[1],
    LA = new TLInt[1],
    NU = new TLInt[1],
    RX = new TLInt[1],
    Qt = new TLInt[1],
    RY = new TLInt[1];

    // An empty X1 or a zero y gives the point at infinity, since a zero y makes the tangent
    // vertical; for an odd prime this test also means the division below only sees a nonzero 2*y1.
    // Only X3's Length is changed.
    if ((X1.Length == 0) || fpIsZero(Y1, prime)) {
      X3[0].Length = 0;
    }
    else {
    SBMath.lCreate(TMP1);
    SBMath.lCreate(Qx);
    SBMath.lCreate(LA);
    SBMath.lCreate(NU);
    SBMath.lCreate(RX);
    SBMath.lCreate(Qt);
    SBMath.lCreate(RY);
    // lambda=(3x1^2+a)*(2y1)^-1
    SBECMath.fpSqr(X1, prime, RX[0], Qt[0], TMP1, method);
    // The term 3*x1^2 is built by two additions instead of a multiplication: Qx = 2*x1^2, LA =
    // 3*x1^2, then Qx = 3*x1^2 + max. TMP1 and LA are reused at once for 2*y1 and for lambda.
    SBECMath.fpAdd(TMP1[0], TMP1[0], prime, Qx);
    SBECMath.fpAdd(Qx[0], TMP1[0], prime, LA);
    SBECMath.fpAdd(LA[0], max, prime, Qx);
    // 2y1
    SBECMath.fpAdd(Y1, Y1, prime, TMP1);

    SBECMath.fpDiv(Qx[0], TMP1[0], prime, LA, method);
    // xr = L^2 - 2x1
    SBECMath.fpSqr(LA[0], prime, RX[0], Qt[0], TMP1, method);
    // Qx = 2*x1 is subtracted from lambda^2 in TMP1 to give x3; TMP1 then changes role again, to
    // x1 - x3.
    SBECMath.fpAdd(X1, X1, prime, Qx);
    SBECMath.fpSub(TMP1[0], Qx[0], prime, X3);
    // yr = L * (x1 - xr) - y1
    SBECMath.fpSub(X1, X3[0], prime, TMP1);
    // As in ecpFpAdd, X1 and Y1 are read after X3 has been written, so the output slots must not
    // hold the input objects.
    SBECMath.fpMul(LA[0], TMP1[0], prime, RX[0], Qt[0], Qx, method);
    SBECMath.fpSub(Qx[0], Y1, prime, Y3);

    SBMath.lDestroy(TMP1);
    SBMath.lDestroy(Qx);
    SBMath.lDestroy(LA);
    SBMath.lDestroy(NU);
    SBMath.lDestroy(RX);
    SBMath.lDestroy(Qt);
    SBMath.lDestroy(RY);
    }
  }

  // Computes K * (X1, Y1) by double-and-add, from the highest bit down.
  public final static void ecpFpExp(TLInt X1, TLInt Y1, TLInt prime, TLInt max, TLInt K, TLInt[] X3, TLInt[] Y3, int method) {
    TLInt[]
    RX = new TLInt[1],
    RY = new TLInt[1],
    TX = new TLInt[1],
    TY = new TLInt[1];
    int I;

    SBMath.lCreate(RX);
    SBMath.lCreate(RY);
    SBMath.lCreate(TX);
    SBMath.lCreate(TY);

    // The accumulator starts as the point at infinity (empty RX); RY's content does not matter
    // then, because ecpFpAdd and ecpFpDouble look at the X length first.
    RX[0].Length = 0;
    // Bits run from the top down to bit 1; each step sets T = R, or T = R + P when the bit is set,
    // and then R = 2T. Example with K = 6 (binary 110): bit 2 gives T = P and R = 2P, bit 1 gives
    // T = 3P and R = 6P, and bit 0 is clear, so 6P is returned. With K = 5: R = 2P, then 4P, then
    // bit 0 adds P for 5P.
    for (I= SBMath.lBitCount(K)-1; I >= 1; I--) {
      if (!SBMath.lBitSet(K, I)) {
        SBMath.lCopy(TX, RX[0]);
        SBMath.lCopy(TY, RY[0]);
      }
      else {
        SBECMath.ecpFpAdd(RX[0], RY[0], X1, Y1, prime, max, TX, TY, method);
      }
      SBECMath.ecpFpDouble(TX[0], TY[0], prime, max, RX, RY, method);
    }
    // Bit 0 is handled after the loop because it needs an addition with no doubling after it. The
    // sum lands in TX/TY and is put back into RX/RY with lCopy, so ecpFpAdd never writes into RX
    // or RY while reading them.
    if (SBMath.lBitSet(K, 0)) {
      SBECMath.ecpFpAdd(RX[0], RY[0], X1, Y1, prime, max, TX, TY, method);
      SBMath.lCopy(RX, TX[0]);
      SBMath.lCopy(RY, TY[0]);
    }

    SBMath.lCopy(X3, RX[0]);
    SBMath.lCopy(Y3, RY[0]);

    SBMath.lDestroy(RX);
    SBMath.lDestroy(RY);
    SBMath.lDestroy(TX);
    SBMath.lDestroy(TY);
  }

  /**
   * Recovers y for a given x on y^2 = x^3 + max*x + K over a prime, choosing the root whose lowest
   * bit equals Cmpr. It returns false, leaving Y untouched, when the right-hand side has no square
   * root; QX and QZ serve only as reduction scratch for fpMul.
   */
  public final static boolean ecpFpDecompress(int Cmpr, TLInt X, TLInt max, TLInt K, TLInt prime, TLInt[] Y, int method) {
    boolean result;
    TLInt[]
    QQ = new TLInt[1],
    QX = new TLInt[1],
    QZ = new TLInt[1],
    QP = new TLInt[1],
    XS = new TLInt[1];

    SBMath.lCreate(QQ);
    SBMath.lCreate(QX);
    SBMath.lCreate(QZ);
    SBMath.lCreate(QP);
    SBMath.lCreate(XS);
    // (x^3 + a*x + b)^(1/2)
    SBECMath.fpMul(X, X, prime, QX[0], QZ[0], QQ, method);
    // XS = x^3 from QQ = x^2; QQ is then reused for max*x, and XS collects x^3 + max*x + K.
    SBECMath.fpMul(QQ[0], X, prime, QX[0], QZ[0], XS, method);
    SBECMath.fpMul(max, X, prime, QX[0], QZ[0], QQ, method);
    SBECMath.fpAdd(XS[0], QQ[0], prime, XS);
    SBECMath.fpAdd(XS[0], K, prime, XS);
    // fpSqrt picks its method by the prime's class (3 mod 4, 5 mod 8, or the Lucas method
    // otherwise) and leaves one of the two roots in QQ.
    result = SBECMath.fpSqrt(XS[0], prime, QQ, method);
    if (result) {
      // For an odd prime, a nonzero root r and p - r have opposite lowest bits, so one bit picks
      // the requested root. Example on y^2 = x^3 + 2x + 2 over 17 with x = 5: the right side is
      // 137, which is 1, with roots 1 and 16; Cmpr = 1 gives 1 and Cmpr = 0 gives 16.
      if ((QQ[0].Digits[0] & 1) == Cmpr) {
        SBMath.lCopy(Y, QQ[0]);
      }
      else {
        SBECMath.fpSub(prime, QQ[0], prime, Y);
      }
    }

    SBMath.lDestroy(XS);
    SBMath.lDestroy(QP);
    SBMath.lDestroy(QZ);
    SBMath.lDestroy(QX);
    SBMath.lDestroy(QQ);

    return result;
  }

	// Multiplies the affine point (x, y) by n with left-to-right double-and-add in Jacobian
	// coordinates and returns the affine result in resX/resY (resX empty for the point at infinity).
	public static final void ecpFpExpJA(TLInt x, TLInt y, TLInt p,
			TLInt a, TLInt n, TLInt[] resX, TLInt[] resY, int fieldType) {
		// Set once from the curve coefficient and read in every loop step to choose the doubling
		// routine; for a = -3 the overload without a coefficient argument is used.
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
		// x1 briefly holds 3 and then a + 3; fpInt gives the 3 the modulus's word count so fpAdd
		// reads full-width operands. x1 is reused as the accumulator right after.
		fpAdd(a, x1[0], p, x1);
		aIsMinus3 = fpIsZero(x1[0], p);
		// start from the point at infinity
		x1[0].Length = 0;
		// topBit is the index of the scalar's highest set bit; below 1 the loop is skipped and
		// only bit 0 can add the base point. Example n = 6 (binary 110): topBit is 2, bit 2 sets
		// (x2, y2, z2) to P and doubles to 2P, bit 1 adds P for 3P and doubles to 6P, and bit 0 is
		// clear.
		int topBit = SBMath.lBitCount(n) - 1;
		if (topBit >= 1) {
			int bit = topBit + 1;
			do {
				bit--;
				// A clear bit passes the accumulator unchanged to the doubling step; a set bit
				// adds the affine base point through the mixed Jacobian-affine addition, which
				// needs no inversion.
				if (!SBMath.lBitSet(n, bit)) {
					SBMath.lCopy(x2, x1[0]);
					SBMath.lCopy(y2, y1[0]);
					SBMath.lCopy(z2, z1[0]);
				} else {
					ecpFpJAAdd(x1[0], y1[0], z1[0], x, y, p, x2, y2, z2, fieldType);
				}
				// Doubling reads (x2, y2, z2) and writes (x1, y1, z1), so each call's inputs and
				// outputs are separate objects, which both doubling routines need because they
				// write outputs before finishing with the inputs.
				if (!aIsMinus3) {
					ecpFpJDouble(x2[0], y2[0], z2[0], p, a, x1, y1, z1, fieldType);
				} else {
					ecpFpJDouble(x2[0], y2[0], z2[0], p, x1, y1, z1, fieldType);
				}
			} while (bit > 1);
		}
		// Bit 0 is added after the loop with no doubling; the sum passes through (x2, y2, z2) on
		// its way back into the accumulator.
		if (SBMath.lBitSet(n, 0)) {
			ecpFpJAAdd(x1[0], y1[0], z1[0], x, y, p, x2, y2, z2, fieldType);
			SBMath.lCopy(x1, x2[0]);
			SBMath.lCopy(y1, y2[0]);
			SBMath.lCopy(z1, z2[0]);
		}
		// The point at infinity comes back as an empty resX with resY set to zero at the modulus's
		// word count; testing z here keeps a zero z away from the inversion in ecpFpJ2A.
		if (x1[0].Length == 0 || fpIsZero(z1[0], p)) {
			resX[0].Length = 0;
			fpZero(resY, p);
			return;
		}
		// A single inversion in ecpFpJ2A turns the Jacobian accumulator back into affine
		// coordinates.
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
		// z must be nonzero because its inverse is taken; ecpFpExpJA checks this before calling.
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
		// resX first holds z^-3 as scratch, so resY = y * z^-3 has to be computed before resX is
		// overwritten with x * z^-2. Example over 17: the affine point (5, 1) with z = 2 is (3, 8,
		// 2) in Jacobian form; z^-1 = 9, z^-2 = 13, z^-3 = 15, so resY = 8 * 15 = 120, which is 1,
		// and resX = 3 * 13 = 39, which is 5.
		fpMul(zInv[0], zInv2[0], p, work1[0], work2[0], resX, fieldType);
		fpMul(y, resX[0], p, work1[0], work2[0], resY, fieldType);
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
		// An infinite affine operand (empty x2) returns the Jacobian point unchanged at the end of
		// the method; an infinite Jacobian operand returns the affine point lifted to Z = 1.
		if (x2.Length != 0) {
			if (x1.Length == 0) {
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
			// Brings the affine point onto z1's scale instead of inverting: tmpB = z1^2, tmpC =
			// z1^3 and tmpA = x2*z1^2, so H = x2*z1^2 - x1 and R = y2*z1^3 - y1 follow by
			// subtraction.
			fpSqr(z1, p, work1[0], work2[0], tmpB, fieldType);
			fpMul(tmpB[0], z1, p, work1[0], work2[0], tmpC, fieldType);
			fpMul(tmpB[0], x2, p, work1[0], work2[0], tmpA, fieldType);
			// H = x2 * z1^2 - x1
			fpSub(tmpA[0], x1, p, tmpB);
			fpMul(tmpC[0], y2, p, work1[0], work2[0], tmpA, fieldType);
			// R = y2 * z1^3 - y1
			fpSub(tmpA[0], y1, p, tmpC);
			// H nonzero means different x coordinates, the general case; H zero splits into
			// opposite points (R nonzero) and equal points (R zero).
			if (!fpIsZero(tmpB[0], p)) {
				// resZ = z1*H, tmpD = H^2, tmpE = H^3 and tmpA = x1*H^2; then X3 = R^2 - 2*x1*H^2
				// - H^3 and Y3 = R*(x1*H^2 - X3) - y1*H^3. x1 and y1 are read after resZ and resX
				// are written, so the output slots must hold objects other than the inputs.
				fpMul(z1, tmpB[0], p, work1[0], work2[0], resZ, fieldType);
				fpSqr(tmpB[0], p, work1[0], work2[0], tmpD, fieldType);
				fpMul(tmpD[0], tmpB[0], p, work1[0], work2[0], tmpE, fieldType);
				fpMul(tmpD[0], x1, p, work1[0], work2[0], tmpA, fieldType);
				// tmpD keeps x1*H^2 because tmpA is overwritten in the next steps and the value is
				// needed again for Y3.
				SBMath.lCopy(tmpD, tmpA[0]);
				fpAdd(tmpD[0], tmpD[0], p, tmpB);
				fpSqr(tmpC[0], p, work1[0], work2[0], resX, fieldType);
				fpSub(resX[0], tmpB[0], p, tmpA);
				fpSub(tmpA[0], tmpE[0], p, resX);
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
				// The affine point is doubled as the Jacobian point (x2, y2, 1) through the
				// overload that takes no curve coefficient.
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
		// An empty x is the point at infinity, whose double is again infinity; only resX's Length
		// is set.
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
		// With a = -3 the slope numerator 3*x^2 + a*z^4 equals 3*(x - z^2)*(x + z^2), which costs
		// one squaring and one multiplication; the product is then tripled by adding it to its
		// double.
		fpSqr(z, p, work1[0], work2[0], tmpA, fieldType);
		fpSub(x, tmpA[0], p, tmpC);
		fpAdd(x, tmpA[0], p, tmpB);
		fpMul(tmpB[0], tmpC[0], p, work1[0], work2[0], tmpA, fieldType);
		fpAdd(tmpA[0], tmpA[0], p, work1);
		// M = 3 * (x - z^2) * (x + z^2)
		fpAdd(work1[0], tmpA[0], p, tmpC);
		// tmpA = 2y gives resZ = 2y*z and resY = 4y^2; resY serves as scratch here and holds Y3
		// only at the end.
		fpAdd(y, y, p, tmpA);
		fpMul(tmpA[0], z, p, work1[0], work2[0], resZ, fieldType);
		fpSqr(tmpA[0], p, work1[0], work2[0], resY, fieldType);
		// S = 4 * x * y^2
		fpMul(resY[0], x, p, work1[0], work2[0], tmpD, fieldType);
		// tmpA = 16y^4, and fpDiv2 halves it to 8y^4 in resY, trading a multiplication by 8 for
		// one halving.
		fpSqr(resY[0], p, work1[0], work2[0], tmpA, fieldType);
		fpDiv2(tmpA[0], p, resY);
		fpSqr(tmpC[0], p, work1[0], work2[0], tmpA, fieldType);
		fpAdd(tmpD[0], tmpD[0], p, tmpB);
		// X3 = M^2 - 2S, where tmpB = 2S, and then Y3 = M*(S - X3) - 8y^4. x is read after resZ
		// and resY are written, so the output slots must hold objects other than x, y and z.
		fpSub(tmpA[0], tmpB[0], p, resX);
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
	
	
	/**
	 * Checks y^2 = x^3 + A*x + B with Order used as the modulus for every operation. Example over
	 * 17 with A = 2 and B = 2: for (5, 1) the right side is 137, which is 1, and y^2 is 1, so the
	 * check returns true.
	 */
	public static final boolean ecpFpPointOnCurve(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Order, int precision) { 
		// x3 + ax + b = y2       
		TLInt[] v = new TLInt[1];
		SBMath.lCreate(v);
		// vtemp1 and vtemp2 are reduction scratch only; vX and vY trade objects through r as the
		// steps proceed, and the finally block destroys whichever objects they hold at the end.
		TLInt vtemp1 = v[0];
		
		TLInt[] v2 = new TLInt[1];
		SBMath.lCreate(v2);
		TLInt vtemp2 = v2[0];
		
		TLInt[] v3 = new TLInt[1];
		SBMath.lCreate(v3);
		TLInt vX = v3[0];
		
		TLInt[] v4 = new TLInt[1];
		SBMath.lCreate(v4);
		TLInt vY = v4[0];
		 
		try {
			 TLInt[] r = new TLInt[1];
			 r[0] = vX;

			 fpSqr(X, Order, vtemp2, vtemp1, r, precision);
  
			 vX = r[0];
			 r[0] = vY;

			 // vY = x^3 from vX = x^2; vX is reused for A*x next, so x^2 has to be consumed here
			 // first.
			 fpMul(vX, X, Order, vtemp2, vtemp1, r, precision); // calculate x3
  
			 vY = r[0];
			 r[0] = vX;

			 fpMul(X, A, Order, vtemp2, vtemp1, r, precision);        // calculate ax

			 vX = r[0];
			 r[0] = vX;

			 SBECMath.fpAdd(vX, vY, Order, r);

			 vX = r[0];
			 r[0] = vX;

			 SBECMath.fpAdd(vX, B, Order, r);                   // calculate x3 + ax + b

			 vX = r[0];
			 r[0] = vY;

			 // vX now holds x^3 + A*x + B and vY is reused for y^2; fpCmp compares the two over
			 // the modulus's word count.
			 fpSqr(Y, Order, vtemp2, vtemp1, r, precision); // calculate y2

			 vY = r[0];

			 return fpCmp(vX, vY, Order) == 0;
		}
		finally {
			SBMath.lDestroy(v);
			SBMath.lDestroy(v2);
			SBMath.lDestroy(new TLInt[]{vX});
			SBMath.lDestroy(new TLInt[]{vY});
		}
	}

	/**
	 * Adds two affine points on y^2 + x*y = x^3 + A*x^2 + B over a binary field with reduction
	 * polynomial P. Field addition is XOR, so x1 + x2 also serves as x1 - x2. The last argument
	 * goes through to f2mPSqr and f2mPMul, where f2mPReduce uses it to pick a reduction; B is only
	 * passed on to ecpf2mPDouble.
	 */
	public static final void ecpf2mPAdd(TLInt X1, TLInt Y1, TLInt X2, TLInt Y2, TLInt A, TLInt B, TLInt P, TLInt[] pResultX, TLInt[] pResultY, int dummy) {
		// lambda = (Y2 - Y1) / (X2 - X1)
		// Xout = lambda^2 + lambda + X1 + X2 + A
		// Yout = lambda * (X1 + Xout) + Xout + Y1
  
		
		if (X2.Length == 0) 
		{
			SBMath.lCopy(pResultX, X1);
			SBMath.lCopy(pResultY, Y1);
			return;
		}

		if (X1.Length == 0) 
		{
			SBMath.lCopy(pResultX, X2);
			SBMath.lCopy(pResultY, Y2);
			return;
		}

		// The temporaries are created only after the infinity checks, so the early returns
		// allocate nothing.
		TLInt[] u = new TLInt[1];
		SBMath.lCreate(u);
		TLInt u0 = u[0];
		
		TLInt[] v = new TLInt[1];
		SBMath.lCreate(v);
		TLInt vu = v[0];
		
		TLInt[] l = new TLInt[1];
		SBMath.lCreate(l);
		TLInt lambda = l[0];
		
		TLInt[] ls = new TLInt[1];
		SBMath.lCreate(ls);
		TLInt lambda_squared = ls[0];
		
		 // Different x coordinates take the chord formula; equal x with different y gives the
		 // point at infinity, since in this form the negative of (x, y) is (x, x + y); equal
		 // points are doubled.
		 if (f2mPCmp(X1, X2, P) != 0) 
		 {
			 TLInt[] r = new TLInt[1];
			 r[0] = u0;

			 f2mPAdd(X1, X2, P, r);  // u = (X1 + X2)

			 u0 = r[0];
			 r[0] = vu;

			 f2mPAdd(Y1, Y2, P, r);  // v = (Y1 + Y2)

			 vu = r[0];
			 r[0] = lambda;

			 // lambda = (y1 + y2) / (x1 + x2) via f2mPDiv, which needs a nonzero divisor; x1 + x2
			 // is nonzero in this branch.
			 f2mPDiv(vu, u0, P, r);  // lambda = v / u

			 lambda = r[0];
			 r[0] = pResultX[0];

			 f2mPSqr(lambda, P, r, dummy);  // Xout = lambda^2

			 pResultX[0] = r[0];
			 r[0] = pResultX[0];

			 f2mPAdd(pResultX[0], lambda, P, r); // Xout += lambda

			 pResultX[0] = r[0];
			 r[0] = pResultX[0];

			 // u0 still holds x1 + x2 from the first step, so the sum is reused rather than
			 // recomputed.
			 f2mPAdd(pResultX[0], u0, P, r); // Xout += X1 + X2

			 pResultX[0] = r[0];
			 r[0] = pResultX[0];

			 f2mPAdd(pResultX[0], A, P, r); // Xout += A

			 pResultX[0] = r[0];
			 r[0] = u0;

			 f2mPAdd(X1, pResultX[0], P, r); // u = (X1 + Xout)

			 u0 = r[0];
			 r[0] = lambda_squared;
			 TLInt[] r2 = new TLInt[1];
			 r2[0] = pResultY[0];

			 // In f2mPMul the fourth argument is scratch and the fifth receives the product, so
			 // lambda_squared only serves as scratch here and pResultY gets lambda * (x1 + x3).
			 f2mPMul(lambda, u0, P, r, r2, dummy); // Yout = lambda * u
			 
			 lambda_squared = r[0];
			 pResultY[0] = r2[0];
			 r[0] = pResultY[0];

			 f2mPAdd(pResultY[0], pResultX[0], P, r); // Yout += Xout

			 pResultY[0] = r[0];
			 r[0] = pResultY[0];

			 f2mPAdd(pResultY[0], Y1, P, r); // Yout += Y1

			 pResultY[0] = r[0];
		 }
		 else if (f2mPCmp(Y1, Y2, P) != 0)
		 {
			 // Only pResultX's Length is set to 0; pResultY keeps its old content.
			 pResultX[0].Length = 0;
		 } 
		 else 
		 {       
			 // Therefore, X1 == X2 and Y1 == Y2, call ecpf2mPDouble
			 TLInt[] oxr = new TLInt[1];
			 oxr[0] = pResultX[0];
			 
			 TLInt[] our = new TLInt[1];
			 our[0] = pResultY[0];
			 
			 // oxr and our carry the caller's result objects into ecpf2mPDouble and back, since it
			 // may store other objects in its output slots.
			 ecpf2mPDouble(X1, Y1, A, B, P, oxr, our, dummy);
			 
			 pResultX[0] = oxr[0];
			 pResultY[0] = our[0];
		 }
		 
		 SBMath.lDestroy(new TLInt[]{u0});
		 SBMath.lDestroy(new TLInt[]{vu}); 
		 SBMath.lDestroy(new TLInt[]{lambda}); 
		 SBMath.lDestroy(new TLInt[]{lambda_squared});
	}
	
	/**
	 * Recovers y from a compressed x on y^2 + x*y = x^3 + A*x^2 + B, with Order used as the
	 * reduction polynomial and Y0B choosing between the two candidates. It returns false, leaving
	 * Y unchanged, when the quadratic equation has no solution; for x = 0 it returns true.
	 */
	public static final boolean ecpf2mPDecompress(int Y0B, TLInt CompressedX, TLInt A, TLInt B, TLInt Order, TLInt[] Y, int dummy) {
		boolean Result = true;

		// With x = 0 the equation becomes y^2 = B, whose root in GF(2^m) is B^(2^(m-1)) with m =
		// bitCount(Order) - 1. The exponent is 1 shifted left by bitCount(Order) - 2; for a
		// degree-163 polynomial that is a shift by 162, and f2mPExp reaches that power by 162
		// squarings.
		if (f2mPIsZero(CompressedX, Order)) {
			TLInt[] v = new TLInt[1];
			SBMath.lCreate(v);
			TLInt vZ = v[0];
			 
			try {
				 TLInt[] r = new TLInt[1];
				 r[0] = vZ;
				 
				 SBMath.lInc(r);                          // lCreate gives 0; the shift needs 1
				 SBMath.lShlEx(r, SBMath.lBitCount(Order) - 2);
				 vZ = r[0];
				 r[0] = Y[0];

				 f2mPExp(B, vZ, Order, r, dummy);

				 Y[0] = r[0];        
			}
			finally {
				SBMath.lDestroy(new TLInt[]{vZ});
			}
		} 
		else 
		{
			TLInt[] v = new TLInt[1];
			SBMath.lCreate(v);
			TLInt vI = v[0];
			
			TLInt[] v2 = new TLInt[1];
			SBMath.lCreate(v2);
			TLInt vI2 = v2[0];
			
			TLInt[] v3 = new TLInt[1];
			SBMath.lCreate(v3);
			TLInt vTmp1 = v3[0];
			 
			TLInt[] v5 = new TLInt[1];
			SBMath.lCreate(v5);
			TLInt vTmp2 = v5[0];
			
			try {				
				 TLInt[] r = new TLInt[1];
				 TLInt[] r2 = new TLInt[1];
				 r[0] = vI;

				 // For nonzero x, writing y = z*x and dividing by x^2 gives z^2 + z = x + A +
				 // B/x^2, so the steps below build that right side from I = 1/x and I^2.
				 f2mPInv(CompressedX, Order, r);         // I = X ^ (-1)

				 vI = r[0];
				 r[0] = vI2;

				 f2mPSqr(vI, Order, r, dummy);	         // I2 = I ^ 2

				 vI2 = r[0];
				 r[0] = vTmp2;
				 r2[0] = vTmp1;

				 // f2mPMul writes its product to the fifth argument, here vTmp1, with vTmp2 as
				 // scratch.
				 f2mPMul(vI2, B, Order, r, r2, dummy);    // Tmp1 = B * (I ^ 2)
				 
				 vTmp2 = r[0];
				 vTmp1 = r2[0];
				 r[0] = vTmp1;
				
				 f2mPAdd(vTmp1, A, Order, r);             // Tmp1 = B * (I^2) + A

				 vTmp1 = r[0];
				 r[0] = vTmp1;

				 f2mPAdd(vTmp1, CompressedX, Order, r);       // Tmp1 = B * (I^2) + A + X

				 vTmp1 = r[0];
				 r[0] = vI2;
				 
				 // vI2 is reused to receive the root z; f2mPSolveQE returns false when no root
				 // exists, and then Y stays unchanged.
				 Result = f2mPSolveQE(vTmp1, Order, r, dummy);   // Z^2 + Z = T, T = B * (I^2) + A + X

				 vI2 = r[0];

				 if (Result) 
				 {
					 // The two roots are z and z + 1, which differ only in the lowest bit, so
					 // adding one (an XOR with 1) switches to the other root when z's lowest bit
					 // differs from Y0B; both branches then form y = z * x.
					 if ((vI2.Digits[0] & 0x00000001) != Y0B) 
					 {
						 r[0] = vTmp1;
						 // vTmp1 is no longer needed and is reused to hold the constant 1.
						 f2mPOne(r, Order);
					 
						 vTmp1 = r[0];
						 r[0] = vI2;
						 
						 f2mPAdd(vI2, vTmp1, Order, r);
						 
						 vI2 = r[0];
						 r[0] = vTmp2;
						 r2[0] = Y[0];

						 f2mPMul(vI2, CompressedX, Order, r, r2, dummy);  // Y = Tmp * X
						 
						 vTmp2 = r[0];
						 Y[0] = r2[0];
						 
					} 
					 else 
					 {
						 r[0] = vTmp2;
						 r2[0] = Y[0];

						 f2mPMul(vI2, CompressedX, Order, r, r2, dummy);  // Y = Tmp * X			
						 
						 vTmp2 = r[0];
						 Y[0] = r2[0];
					}
			     }
			}
			finally {
				SBMath.lDestroy(new TLInt[]{vI});
				SBMath.lDestroy(new TLInt[]{vI2});
				SBMath.lDestroy(new TLInt[]{vTmp1});
				SBMath.lDestroy(new TLInt[]{vTmp2});
			}
		 }
		return Result;
	}
	
 
	/**
	 * Doubles an affine point on y^2 + x*y = x^3 + A*x^2 + B. The variable named lambda holds only
	 * y/x, vu holds the full slope x + y/x, and lambda_squared first holds the slope's square and
	 * later the product of the slope with x3.
	 */
	public static final void ecpf2mPDouble(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt P, TLInt[] pResultX, TLInt[] pResultY, int dummy) {
		// lambda = X1 + Y1 / X1
		// Xout = lambda^2 + lambda + A
		// Yout = x1^2 + lambda * Xout + Xout
  
		 if (X.Length == 0 || f2mPIsZero( X, P)) // point at infinity
		 {
			 // An empty x is infinity, and a zero x gives a vertical tangent, so both double to
			 // infinity; only pResultX's Length is set, and the zero test also keeps f2mPDiv from
			 // dividing by zero.
			 pResultX[0].Length = 0;
			 return;
		 }
		 
		 TLInt[] l = new TLInt[1];
		 SBMath.lCreate(l);
		 TLInt lambda = l[0];
		 
		 TLInt[] l2 = new TLInt[1];
		 SBMath.lCreate(l2);
		 TLInt lambda_squared = l2[0];
		 
		 TLInt[] v = new TLInt[1];
		 SBMath.lCreate(v);
		 TLInt vu = v[0];
		 
		 
		 TLInt[] r = new TLInt[1];
		 r[0] = lambda;

		 f2mPDiv(Y, X, P, r);               // lambda = Y / X

		 lambda = r[0];
		 r[0] = vu;

		 f2mPAdd(X, lambda, P, r);          // u = X + ( Y / X )
			 
		 vu = r[0];
		 r[0] = lambda_squared;

		 f2mPSqr(vu, P, r, dummy);          // lambda_squared = u ^ 2

		 lambda_squared = r[0];
		 r[0] = pResultX[0];

		 f2mPAdd(vu, lambda_squared, P, r);

		 pResultX[0] = r[0];			 
		 r[0] = pResultX[0];
		 
		 f2mPAdd(pResultX[0], A, P, r);     // Xout = u^2 + u + A

		 pResultX[0] = r[0];
		 r[0] = pResultY[0];

		 // X is read here after pResultX has been written, so the caller's result slots must hold
		 // objects other than the inputs.
		 f2mPSqr(X, P, r, dummy);           // Yout = X^2

		 pResultY[0] = r[0];

		 TLInt outX = pResultX[0];
		 r[0] = lambda;
		 TLInt[] r2 = new TLInt[1];
		 r2[0] = lambda_squared;

		 // f2mPMul's fifth argument receives u * x3 in lambda_squared, while the object named
		 // lambda serves as scratch now that y/x is no longer needed.
		 f2mPMul(vu, outX, P, r, r2, dummy); // lambda_squared = u * Xout

		 lambda = r[0];
		 TLInt outY = lambda_squared = r2[0];
		 r[0] = pResultY[0];
		 
		 f2mPAdd(pResultY[0], outY, P, r); // Yout += lambda * Xout
		 

		 pResultY[0] = r[0];
		 r[0] = pResultY[0];
		 
		 outX = pResultX[0];
		 
		 f2mPAdd(pResultY[0], outX, P, r); // Yout += Xout
		 
		 pResultY[0] = r[0];

		 SBMath.lDestroy(new TLInt[]{lambda});
		 SBMath.lDestroy(new TLInt[]{vu});
		 SBMath.lDestroy(new TLInt[]{lambda_squared});
	}
	

	/**
	 * Computes the scalar multiple Degree * (X, Y) on the binary curve, where Degree is the scalar
	 * and Order the reduction polynomial, with the same top-down double-and-add as ecpFpExp.
	 * Example with Degree = 3 (binary 11): bit 1 gives trial = P and result = 2P, and bit 0 adds P
	 * for 3P.
	 */
	public static final void ecpf2mPExp(TLInt X, TLInt Y, TLInt A, TLInt B, TLInt Order, TLInt Degree, TLInt[] Xout, TLInt[] Yout, int dummy) {
		// basically the same as quick exponentiation of the form X^k
		// method of exponentiation used here is the double-add alg
  
		 TLInt[] r = new TLInt[1];
		 TLInt[] r2 = new TLInt[1];
		 
		 TLInt[] v = new TLInt[1];
		 SBMath.lCreate(v);
		 TLInt vResultX = v[0];
		 
		 TLInt[] v2 = new TLInt[1];
		 SBMath.lCreate(v2);
		 TLInt vResultY = v2[0]; 
		 
		 TLInt[] v3 = new TLInt[1];
		 SBMath.lCreate(v3);
		 TLInt vTrialX = v3[0];
		 
		 TLInt[] v4 = new TLInt[1];
		 SBMath.lCreate(v4);
		 TLInt vTrialY = v4[0];  
		 
		 // The result starts as infinity (empty X); vResultY is not read while X is empty, because
		 // the add and double routines check X's Length first.
		 vResultX.Length = 0;

		 // i starts one above the top bit index j because the loop decrements before use, so the
		 // first pass handles bit j and the last pass bit 1; for j below 1 the loop is skipped.
		 int j = SBMath.lBitCount(Degree) - 1;
		 int i = j + 1;
		 
		 // bits from the highest one down to bit 1; bit 0 is added below
		 if (j >= 1) 
		{
			do 
		     {
				 i--;
			 
				 // A clear bit carries the result into the trial point unchanged, a set bit adds
				 // the base point into it; either way the trial point is then doubled back into
				 // the result.
				 if (!SBMath.lBitSet(Degree, i)) 
				 {
					 r[0] = vTrialX;

					 SBMath.lCopy(r, vResultX);
					 
					 vTrialX = r[0];
					 r[0] = vTrialY;
					 
					 SBMath.lCopy(r, vResultY);
					 
					 vTrialY = r[0];
				 } 
				 else 
				 {
					 r[0] = vTrialX;
					 r2[0] = vTrialY;

					 ecpf2mPAdd(vResultX, vResultY, X, Y, A, B, Order, r, r2, dummy);
					 
					 vTrialX = r[0];
					 vTrialY = r2[0];
				 }

				 r[0] = vResultX;
				 r2[0] = vResultY;

				 ecpf2mPDouble(vTrialX, vTrialY, A, B, Order, r, r2, dummy);

				 vResultX = r[0];
				 vResultY = r2[0];
			}
		     while (i > 1);
		} 

		 // Bit 0 adds the base point with no doubling after it; the sum goes into the trial point
		 // and then back into the result.
		 if (SBMath.lBitSet(Degree, 0)) 
		 {
			 r[0] = vTrialX;
			 r2[0] = vTrialY;

			 ecpf2mPAdd(vResultX, vResultY, X, Y, A, B, Order, r, r2, dummy);

			 vTrialX = r[0];
			 vTrialY = r2[0];
			 r[0] = vResultX;
		   
			 SBMath.lCopy(r, vTrialX);
			 
			 vResultX = r[0];
			 r[0] = vResultY;
			 
			 SBMath.lCopy(r, vTrialY);
			 
			 vResultY = r[0];
		 }
		 
		 r[0] = Xout[0];

		 SBMath.lCopy(r, vResultX);

		 Xout[0] = r[0];
		 r[0] = Yout[0];

		 SBMath.lCopy(r, vResultY);

		 Yout[0] = r[0];

		 SBMath.lDestroy(new TLInt[]{vResultX});
		 SBMath.lDestroy(new TLInt[]{vResultY});
		 SBMath.lDestroy(new TLInt[]{vTrialX}); 
		 SBMath.lDestroy(new TLInt[]{vTrialY});
	}

  // Scalar multiplication k * (x, y) by left-to-right double-and-add in
  // Lopez-Dahab projective coordinates; the result is returned in affine form.
  public static final void ecpf2mPExpLDA(
      TLInt x, TLInt y, TLInt ec1param, TLInt ec2param, TLInt irreduciblePolynom,
      TLInt k, TLInt[] rx, TLInt[] ry, int bits) {
    // Each createReference array only yields a fresh TLInt; the q values are the accumulator and
    // the t values the intermediate point between addition and doubling.
    TLInt[] createReference1 = new TLInt[1];
    SBMath.lCreate(createReference1);
    TLInt qx = createReference1[0];
    TLInt[] createReference2 = new TLInt[1];
    SBMath.lCreate(createReference2);
    TLInt qy = createReference2[0];
    TLInt[] createReference3 = new TLInt[1];
    SBMath.lCreate(createReference3);
    TLInt qz = createReference3[0];
    TLInt[] createReference4 = new TLInt[1];
    SBMath.lCreate(createReference4);
    TLInt tx = createReference4[0];
    TLInt[] createReference5 = new TLInt[1];
    SBMath.lCreate(createReference5);
    TLInt ty = createReference5[0];
    TLInt[] createReference6 = new TLInt[1];
    SBMath.lCreate(createReference6);
    TLInt tz = createReference6[0];
    // an empty x coordinate marks the point at infinity
    qx.Length = 0;
    // Same double-and-add schedule as ecpFpExpJA, with q as the accumulator: a set bit adds the
    // affine base point (x, y) through ecpf2mPLDAAdd, and each step doubles the intermediate into
    // q. ec1param and ec2param are handed to those routines, which use them in the places of a and
    // b.
    int topBit = SBMath.lBitCount(k) - 1;
    if (topBit >= 1) {
      int bit = topBit + 1;
      do {
        bit--;
        // A clear bit carries q into t unchanged, so the doubling below reads from t and writes
        // into q, keeping the two points in separate objects.
        if (!SBMath.lBitSet(k, bit)) {
          TLInt[] reference1 = { tx };

          SBMath.lCopy(reference1, qx);
          tx = reference1[0];
          TLInt[] reference2 = { ty };

          SBMath.lCopy(reference2, qy);
          ty = reference2[0];
          TLInt[] reference3 = { tz };

          SBMath.lCopy(reference3, qz);
          tz = reference3[0];
        } else {
          TLInt[] reference1 = { tx };
          TLInt[] reference2 = { ty };
          TLInt[] reference3 = { tz };

          ecpf2mPLDAAdd(qx, qy, qz, x, y, ec1param, ec2param, irreduciblePolynom,
              reference1, reference2, reference3, bits);
          tx = reference1[0];
          ty = reference2[0];
          tz = reference3[0];
        }
        TLInt[] reference4 = { qx };
        TLInt[] reference5 = { qy };
        TLInt[] reference6 = { qz };

        ecpf2mPLDDouble(tx, ty, tz, ec1param, ec2param, irreduciblePolynom,
            reference4, reference5, reference6, bits);
        qx = reference4[0];
        qy = reference5[0];
        qz = reference6[0];
      } while (bit > 1);
    }
    // Bit 0 adds the base point without a doubling; the sum passes through t and is put back into
    // q.
    if (SBMath.lBitSet(k, 0)) {
      TLInt[] reference1 = { tx };
      TLInt[] reference2 = { ty };
      TLInt[] reference3 = { tz };

      ecpf2mPLDAAdd(qx, qy, qz, x, y, ec1param, ec2param, irreduciblePolynom,
          reference1, reference2, reference3, bits);
      tx = reference1[0];
      ty = reference2[0];
      tz = reference3[0];
      TLInt[] reference4 = { qx };

      SBMath.lCopy(reference4, tx);
      qx = reference4[0];
      TLInt[] reference5 = { qy };

      SBMath.lCopy(reference5, ty);
      qy = reference5[0];
      TLInt[] reference6 = { qz };

      SBMath.lCopy(reference6, tz);
      qz = reference6[0];
    }
    // A finite accumulator with nonzero Z is converted to affine with one inversion; otherwise rx
    // gets Length 0 and ry is zeroed at the polynomial's word count.
    if (qx.Length != 0 && !fpIsZero(qz, irreduciblePolynom)) {
      TLInt[] reference1 = { rx[0] };
      TLInt[] reference2 = { ry[0] };

      ecpf2mPLD2A(qx, qy, qz, irreduciblePolynom, reference1, reference2, bits);
      rx[0] = reference1[0];
      ry[0] = reference2[0];
      SBMath.lDestroy(new TLInt[] { qx });
      SBMath.lDestroy(new TLInt[] { qy });
      SBMath.lDestroy(new TLInt[] { qz });
      SBMath.lDestroy(new TLInt[] { tx });
      SBMath.lDestroy(new TLInt[] { ty });
      SBMath.lDestroy(new TLInt[] { tz });
    } else {
      rx[0].Length = 0;
      TLInt[] reference1 = { ry[0] };

      f2mPZero(reference1, irreduciblePolynom);
      ry[0] = reference1[0];
    }
  }

  // Returns the lowest bit of y / x, or 0 when x is zero.
  public static final int ecpf2mPGetYpBit(
      TLInt x, TLInt y, TLInt irreduciblePolynom, int bits) {
    // Returns the lowest coefficient of y/x, computed as y times the inverse of x. This is the bit
    // that ecpf2mPDecompress compares with Y0B, since there y = z * x and so z = y/x.
    TLInt[] createReference1 = new TLInt[1];
    SBMath.lCreate(createReference1);
    int ypBit = 0;
    TLInt lInv = createReference1[0];
    TLInt[] createReference2 = new TLInt[1];
    SBMath.lCreate(createReference2);
    TLInt temp = createReference2[0];
    TLInt[] createReference3 = new TLInt[1];
    SBMath.lCreate(createReference3);
    TLInt product = createReference3[0];
    // For x = 0 there is no inverse, and 0 is returned without any field arithmetic.
    if (!f2mPIsZero(x, irreduciblePolynom)) {
      TLInt[] reference1 = { lInv };

      f2mPInv(x, irreduciblePolynom, reference1);
      lInv = reference1[0];
      TLInt[] reference2 = { temp };
      TLInt[] reference3 = { product };

      f2mPMul(y, lInv, irreduciblePolynom, reference2, reference3, bits);
      temp = reference2[0];
      product = reference3[0];
      // Digits[0] & 1 is the constant-term coefficient of the reduced product.
      ypBit = product.Digits[0] & 1;
      SBMath.lDestroy(new TLInt[] { product });
      SBMath.lDestroy(new TLInt[] { temp });
      SBMath.lDestroy(new TLInt[] { lInv });
    }
    return ypBit;
  }

  // Converts a Lopez-Dahab point (X, Y, Z) to affine (X / Z, Y / Z^2).
  public static final void ecpf2mPLD2A(
      TLInt px, TLInt py, TLInt pz, TLInt irreduciblePolynom,
      TLInt[] px2, TLInt[] py2, int bits) {
    // One inversion does the conversion: lInv = 1/Z, e5 = 1/Z^2, then x = X * lInv and y = Y * e5,
    // with e52 as multiplication scratch. Z must be nonzero; ecpf2mPExpLDA checks this before
    // calling.
    TLInt[] createReference1 = new TLInt[1];
    SBMath.lCreate(createReference1);
    TLInt lInv = createReference1[0];
    TLInt[] createReference2 = new TLInt[1];
    SBMath.lCreate(createReference2);
    TLInt e5 = createReference2[0];
    TLInt[] createReference3 = new TLInt[1];
    SBMath.lCreate(createReference3);
    TLInt e52 = createReference3[0];
    TLInt[] reference1 = { lInv };

    SBECMath.f2mPInv(pz, irreduciblePolynom, reference1);
    lInv = reference1[0];
    TLInt[] reference2 = { e5 };

    SBECMath.f2mPSqr(lInv, irreduciblePolynom, reference2, bits);
    e5 = reference2[0];
    TLInt[] reference3 = { e52 };
    TLInt[] reference4 = { px2[0] };

    SBECMath.f2mPMul(px, lInv, irreduciblePolynom, reference3, reference4, bits);
    e52 = reference3[0];
    px2[0] = reference4[0];
    TLInt[] reference5 = { e52 };
    TLInt[] reference6 = { py2[0] };

    SBECMath.f2mPMul(py, e5, irreduciblePolynom, reference5, reference6, bits);
    e52 = reference5[0];
    py2[0] = reference6[0];
    SBMath.lDestroy(new TLInt[] { lInv });
    SBMath.lDestroy(new TLInt[] { e5 });
    SBMath.lDestroy(new TLInt[] { e52 });
  }

  // Adds the affine point (px, py) to the Lopez-Dahab point (sx, sy, sz).
  public static final void ecpf2mPLDAAdd(
      TLInt sx, TLInt sy, TLInt sz, TLInt px, TLInt py, TLInt ec1param,
      TLInt ec2param, TLInt irreduciblePolynom, TLInt[] rx, TLInt[] ry,
      TLInt[] rz, int bits) {
    // An infinite affine operand returns the projective point unchanged; an infinite projective
    // operand returns the affine point lifted to Z = 1.
    if (px.Length == 0) {
      TLInt[] reference1 = { rx[0] };

      SBMath.lCopy(reference1, sx);
      rx[0] = reference1[0];
      TLInt[] reference2 = { ry[0] };

      SBMath.lCopy(reference2, sy);
      ry[0] = reference2[0];
      TLInt[] reference3 = { rz[0] };

      SBMath.lCopy(reference3, sz);
      rz[0] = reference3[0];
      return;
    }
    if (sx.Length == 0) {
      TLInt[] reference2 = { rx[0] };

      SBMath.lCopy(reference2, px);
      rx[0] = reference2[0];
      TLInt[] reference3 = { ry[0] };

      SBMath.lCopy(reference3, py);
      ry[0] = reference3[0];
      TLInt[] reference4 = { rz[0] };

      SBECMath.f2mPOne(reference4, irreduciblePolynom);
      rz[0] = reference4[0];
      return;
    }
    TLInt[] createReference1 = new TLInt[1];
    SBMath.lCreate(createReference1);
    TLInt t1 = createReference1[0];
    TLInt[] createReference2 = new TLInt[1];
    SBMath.lCreate(createReference2);
    TLInt t2 = createReference2[0];
    TLInt[] createReference3 = new TLInt[1];
    SBMath.lCreate(createReference3);
    TLInt t3 = createReference3[0];
    TLInt[] createReference4 = new TLInt[1];
    SBMath.lCreate(createReference4);
    TLInt t4 = createReference4[0];
    TLInt[] createReference5 = new TLInt[1];
    SBMath.lCreate(createReference5);
    TLInt t5 = createReference5[0];
    TLInt[] reference1 = { t5 };
    TLInt[] reference2 = { t1 };

    // Mixed addition with A = sy + py*sz^2 and B = sx + px*sz: t1 = px*sz, t2 = sz^2, rx = B, t1 =
    // C = sz*B, t3 = py*sz^2 and ry = A. t5 is scratch for every multiplication in this method.
    SBECMath.f2mPMul(px, sz, irreduciblePolynom, reference1, reference2, bits);
    t5 = reference1[0];
    t1 = reference2[0];
    TLInt[] reference3 = { t2 };

    SBECMath.f2mPSqr(sz, irreduciblePolynom, reference3, bits);
    t2 = reference3[0];
    TLInt[] reference4 = { rx[0] };

    SBECMath.f2mPAdd(t1, sx, irreduciblePolynom, reference4);
    rx[0] = reference4[0];
    TLInt[] reference5 = { t5 };
    TLInt[] reference6 = { t1 };

    SBECMath.f2mPMul(sz, rx[0], irreduciblePolynom, reference5, reference6, bits);
    t5 = reference5[0];
    t1 = reference6[0];
    TLInt[] reference7 = { t5 };
    TLInt[] reference8 = { t3 };

    SBECMath.f2mPMul(t2, py, irreduciblePolynom, reference7, reference8, bits);
    t5 = reference7[0];
    t3 = reference8[0];
    TLInt[] reference9 = { ry[0] };

    SBECMath.f2mPAdd(sy, t3, irreduciblePolynom, reference9);
    ry[0] = reference9[0];
    // B nonzero means different affine x, the general case; B zero with A nonzero means the points
    // are negatives of each other, and both zero means they are equal.
    if (!SBECMath.f2mPIsZero(rx[0], irreduciblePolynom)) {
      TLInt[] reference10 = { rz[0] };

      // rz = Z3 = C^2 and t3 = E = A*C. sz was read after rx was written, so the output slots must
      // hold objects other than the inputs.
      SBECMath.f2mPSqr(t1, irreduciblePolynom, reference10, bits);
      rz[0] = reference10[0];
      TLInt[] reference11 = { t5 };
      TLInt[] reference12 = { t3 };

      SBECMath.f2mPMul(t1, ry[0], irreduciblePolynom, reference11, reference12,
          bits);
      t5 = reference11[0];
      t3 = reference12[0];
      // Adds a*sz^2 to C: for ec1param = 1 the square is added directly, for ec1param = 0 nothing
      // is added, and any other value costs one multiplication into t4.
      if (!SBECMath.f2mPIsOne(ec1param, irreduciblePolynom)) {
        if (!SBECMath.f2mPIsZero(ec1param, irreduciblePolynom)) {
          TLInt[] reference13 = { t5 };
          TLInt[] reference14 = { t4 };

          SBECMath.f2mPMul(t2, ec1param, irreduciblePolynom, reference13,
              reference14, bits);
          t5 = reference13[0];
          t4 = reference14[0];
          TLInt[] reference15 = { t1 };

          SBECMath.f2mPAdd(t1, t4, irreduciblePolynom, reference15);
          t1 = reference15[0];
        }
      } else {
        TLInt[] reference13 = { t1 };

        SBECMath.f2mPAdd(t1, t2, irreduciblePolynom, reference13);
        t1 = reference13[0];
      }
      TLInt[] reference16 = { t2 };

      // X3 = B^2 * (C + a*sz^2) + A^2 + E, assembled in rx over the next steps.
      SBECMath.f2mPSqr(rx[0], irreduciblePolynom, reference16, bits);
      t2 = reference16[0];
      TLInt[] reference17 = { t5 };
      TLInt[] reference18 = { rx[0] };

      SBECMath.f2mPMul(t1, t2, irreduciblePolynom, reference17, reference18,
          bits);
      t5 = reference17[0];
      rx[0] = reference18[0];
      TLInt[] reference19 = { t2 };

      SBECMath.f2mPSqr(ry[0], irreduciblePolynom, reference19, bits);
      t2 = reference19[0];
      TLInt[] reference20 = { rx[0] };

      SBECMath.f2mPAdd(rx[0], t2, irreduciblePolynom, reference20);
      rx[0] = reference20[0];
      TLInt[] reference21 = { rx[0] };

      SBECMath.f2mPAdd(rx[0], t3, irreduciblePolynom, reference21);
      rx[0] = reference21[0];
      TLInt[] reference22 = { t5 };
      TLInt[] reference23 = { t2 };

      // t2 = F = px*Z3 + X3 and t3 = G = E + Z3, then Y3 = F*G + (px + py)*Z3^2, with t1 holding
      // Z3^2.
      SBECMath.f2mPMul(px, rz[0], irreduciblePolynom, reference22, reference23,
          bits);
      t5 = reference22[0];
      t2 = reference23[0];
      TLInt[] reference24 = { t2 };

      SBECMath.f2mPAdd(t2, rx[0], irreduciblePolynom, reference24);
      t2 = reference24[0];
      TLInt[] reference25 = { t1 };

      SBECMath.f2mPSqr(rz[0], irreduciblePolynom, reference25, bits);
      t1 = reference25[0];
      TLInt[] reference26 = { t3 };

      SBECMath.f2mPAdd(t3, rz[0], irreduciblePolynom, reference26);
      t3 = reference26[0];
      TLInt[] reference27 = { t5 };
      TLInt[] reference28 = { ry[0] };

      SBECMath.f2mPMul(t2, t3, irreduciblePolynom, reference27, reference28,
          bits);
      t5 = reference27[0];
      ry[0] = reference28[0];
      TLInt[] reference29 = { t2 };

      SBECMath.f2mPAdd(px, py, irreduciblePolynom, reference29);
      t2 = reference29[0];
      TLInt[] reference30 = { t5 };
      TLInt[] reference31 = { t3 };

      SBECMath.f2mPMul(t1, t2, irreduciblePolynom, reference30, reference31,
          bits);
      t5 = reference30[0];
      t3 = reference31[0];
      TLInt[] reference32 = { ry[0] };

      SBECMath.f2mPAdd(ry[0], t3, irreduciblePolynom, reference32);
      ry[0] = reference32[0];
    } else if (!SBECMath.f2mPIsZero(ry[0], irreduciblePolynom)) {
      // Only rx's Length is set to 0; ry and rz keep what the earlier steps wrote.
      rx[0].Length = 0;
    } else {
      // both points are equal: fall back to doubling
      TLInt[] reference10 = { t1 };

      // The affine point is doubled as the projective point (px, py, 1).
      SBECMath.f2mPOne(reference10, irreduciblePolynom);
      t1 = reference10[0];
      TLInt[] reference11 = { rx[0] };
      TLInt[] reference12 = { ry[0] };
      TLInt[] reference13 = { rz[0] };

      ecpf2mPLDDouble(px, py, t1, ec1param, ec2param, irreduciblePolynom,
          reference11, reference12, reference13, bits);
      rx[0] = reference11[0];
      ry[0] = reference12[0];
      rz[0] = reference13[0];
    }
    SBMath.lDestroy(new TLInt[] { t1 });
    SBMath.lDestroy(new TLInt[] { t2 });
    SBMath.lDestroy(new TLInt[] { t3 });
    SBMath.lDestroy(new TLInt[] { t4 });
    SBMath.lDestroy(new TLInt[] { t5 });
  }

  // Doubles the Lopez-Dahab point (px, py, pz).
  public static final void ecpf2mPLDDouble(
      TLInt px, TLInt py, TLInt pz, TLInt ec1param, TLInt ec2param,
      TLInt irreduciblePolynom, TLInt[] px2, TLInt[] py2, TLInt[] pz2, int bits) {
    // Infinity doubles to infinity; only px2's Length is set.
    if (px.Length == 0) {
      px2[0].Length = 0;
      return;
    }
    TLInt[] createReference1 = new TLInt[1];
    SBMath.lCreate(createReference1);
    TLInt t1 = createReference1[0];
    TLInt[] createReference2 = new TLInt[1];
    SBMath.lCreate(createReference2);
    TLInt t2 = createReference2[0];
    TLInt[] createReference3 = new TLInt[1];
    SBMath.lCreate(createReference3);
    TLInt t3 = createReference3[0];
    TLInt[] createReference4 = new TLInt[1];
    SBMath.lCreate(createReference4);
    TLInt t4 = createReference4[0];
    TLInt[] reference1 = { t2 };

    // Z3 = X^2 * Z^2 and X3 = X^4 + b*Z^4, with ec2param in the place of b; t3 keeps b*Z^4 because
    // it enters Y3 twice.
    SBECMath.f2mPSqr(pz, irreduciblePolynom, reference1, bits);
    t2 = reference1[0];
    TLInt[] reference2 = { t3 };

    SBECMath.f2mPSqr(px, irreduciblePolynom, reference2, bits);
    t3 = reference2[0];
    TLInt[] reference3 = { t4 };
    TLInt[] reference4 = { pz2[0] };

    SBECMath.f2mPMul(t2, t3, irreduciblePolynom, reference3, reference4, bits);
    t4 = reference3[0];
    pz2[0] = reference4[0];
    TLInt[] reference5 = { px2[0] };

    SBECMath.f2mPSqr(t3, irreduciblePolynom, reference5, bits);
    px2[0] = reference5[0];
    TLInt[] reference6 = { t1 };

    SBECMath.f2mPSqr(t2, irreduciblePolynom, reference6, bits);
    t1 = reference6[0];
    TLInt[] reference7 = { t4 };
    TLInt[] reference8 = { t3 };

    SBECMath.f2mPMul(ec2param, t1, irreduciblePolynom, reference7, reference8,
        bits);
    t4 = reference7[0];
    t3 = reference8[0];
    TLInt[] reference9 = { px2[0] };

    SBECMath.f2mPAdd(px2[0], t3, irreduciblePolynom, reference9);
    px2[0] = reference9[0];
    TLInt[] reference10 = { t2 };

    // t2 = Y^2 plus a*Z3 plus b*Z^4, the a term handled as in ecpf2mPLDAAdd: added directly for
    // ec1param = 1, skipped for 0, multiplied otherwise.
    SBECMath.f2mPSqr(py, irreduciblePolynom, reference10, bits);
    t2 = reference10[0];
    if (!SBECMath.f2mPIsOne(ec1param, irreduciblePolynom)) {
      if (!SBECMath.f2mPIsZero(ec1param, irreduciblePolynom)) {
        TLInt[] reference11 = { t4 };
        TLInt[] reference12 = { t1 };

        SBECMath.f2mPMul(ec1param, pz2[0], irreduciblePolynom, reference11,
            reference12, bits);
        t4 = reference11[0];
        t1 = reference12[0];
        TLInt[] reference13 = { t2 };

        SBECMath.f2mPAdd(t2, t1, irreduciblePolynom, reference13);
        t2 = reference13[0];
      }
    } else {
      TLInt[] reference11 = { t2 };

      SBECMath.f2mPAdd(t2, pz2[0], irreduciblePolynom, reference11);
      t2 = reference11[0];
    }
    TLInt[] reference14 = { t2 };

    SBECMath.f2mPAdd(t2, t3, irreduciblePolynom, reference14);
    t2 = reference14[0];
    TLInt[] reference15 = { t4 };
    TLInt[] reference16 = { py2[0] };

    // Y3 = X3 * (Y^2 + a*Z3 + b*Z^4) + b*Z^4 * Z3. py was read after px2 and pz2 were written, so
    // the output slots must hold objects other than the inputs.
    SBECMath.f2mPMul(px2[0], t2, irreduciblePolynom, reference15, reference16,
        bits);
    t4 = reference15[0];
    py2[0] = reference16[0];
    TLInt[] reference17 = { t4 };
    TLInt[] reference18 = { t2 };

    SBECMath.f2mPMul(t3, pz2[0], irreduciblePolynom, reference17, reference18,
        bits);
    t4 = reference17[0];
    t2 = reference18[0];
    TLInt[] reference19 = { py2[0] };

    SBECMath.f2mPAdd(py2[0], t2, irreduciblePolynom, reference19);
    py2[0] = reference19[0];
    SBMath.lDestroy(new TLInt[] { t1 });
    SBMath.lDestroy(new TLInt[] { t2 });
    SBMath.lDestroy(new TLInt[] { t3 });
    SBMath.lDestroy(new TLInt[] { t4 });
  }
    /*
     * This file is an excerpt of the SBECMath class. It holds the GF(2^m) point and
     * field arithmetic: point-on-curve checks, addition, comparison, division, inversion,
     * exponentiation, half-trace, multiplication and reduction.
     *
     * Members used here but declared in other parts of the class:
     *   public static final void f2mPReduceCustom(TLInt[] tlis, TLInt tli)
     *   public static final void f2mPSqr(TLInt tli, TLInt tli1, TLInt[] tlis, int i)
     *   public static final void f2mPZero(TLInt[] tlis, TLInt tli)
     *   public static final void nistb163Reduce(TLInt[] tlis)
     *   public static final void nistb233Reduce(TLInt[] tlis)
     *   public static final void nistb283Reduce(TLInt[] tlis)
     *   public static final void nistb409Reduce(TLInt[] tlis)
     *   public static final void nistb571Reduce(TLInt[] tlis)
     */
	public static final boolean ecpf2mPPointOnCurve(TLInt ax, TLInt ay, TLInt a, TLInt b, TLInt jbiObjectp, int flag) {
		
		// Checks y^2 + x*y = x^3 + a*x^2 + b over the binary field with reduction polynomial
		// jbiObjectp, building the right side in jbiObject and the left side in jbiObject3 before
		// comparing them.
		TLInt[] jbiObject = new TLInt[1];
		SBMath.lCreate(jbiObject);
		TLInt[] jbiObject1 = new TLInt[1];
		SBMath.lCreate(jbiObject1);
		TLInt[] jbiObject2 = new TLInt[1];
		SBMath.lCreate(jbiObject2);
		TLInt[] jbiObject3 = new TLInt[1];
		SBMath.lCreate(jbiObject3);
		
	
		try {
			TLInt[] tlis = { jbiObject[0] };
		    SBECMath.f2mPSqr(ax, jbiObjectp, tlis, flag);
			jbiObject[0] = tlis[0];
					
			TLInt[] tlis1 = { jbiObject1[0] };
			TLInt tlis2[] = { jbiObject2[0] };
			// In f2mPMul the fourth argument is scratch and the fifth receives the product, so
			// jbiObject2 = a*x^2 here and jbiObject1 is scratch.
			SBECMath.f2mPMul(jbiObject[0], a, jbiObjectp, tlis1, tlis2, flag);
			jbiObject1[0] = tlis1[0];
			jbiObject2[0] = tlis2[0];

			TLInt[] tlis3 = { jbiObject1[0] };
			TLInt[] tlis4 = { jbiObject3[0] };		
			// jbiObject3 = x^3 from the x^2 still in jbiObject, which is then overwritten with
			// a*x^2 + x^3.
			SBECMath.f2mPMul(jbiObject[0], ax, jbiObjectp, tlis3, tlis4, flag);
			jbiObject1[0] = tlis3[0];
			jbiObject3[0] = tlis4[0];

			TLInt[] tlis5 = { jbiObject[0] };
			SBECMath.f2mPAdd(jbiObject2[0], jbiObject3[0], jbiObjectp, tlis5);
			jbiObject[0] = tlis5[0];

			TLInt[] tlis6 = { jbiObject[0] };
			SBECMath.f2mPAdd(jbiObject[0], b, jbiObjectp, tlis6);
			jbiObject[0] = tlis6[0];

			TLInt[] tlis7 = { jbiObject3[0] };
			// jbiObject3 is reused for y^2 and jbiObject2 for x*y; their sum forms the left side.
			SBECMath.f2mPSqr(ay, jbiObjectp, tlis7, flag);
			jbiObject3[0] = tlis7[0];
		
			TLInt[] tlis8 = { jbiObject1[0] };
			TLInt[] tlis9 = { jbiObject2[0] };
			SBECMath.f2mPMul(ay, ax, jbiObjectp, tlis8, tlis9, flag);
			jbiObject1[0] = tlis8[0];
			jbiObject2[0] = tlis9[0];
			
			TLInt[] tlis10 = { jbiObject3[0] };
			SBECMath.f2mPAdd(jbiObject2[0], jbiObject3[0], jbiObjectp, tlis10);
			jbiObject3[0] = tlis10[0];
			
		     return SBECMath.f2mPCmp(jbiObject[0], jbiObject3[0], jbiObjectp) == 0;
		}
		finally {
			SBMath.lDestroy(jbiObject);
			SBMath.lDestroy(jbiObject1);
			SBMath.lDestroy(jbiObject2);
			SBMath.lDestroy(jbiObject3);
			}
	}

	/**
	 * Adds two binary-field values by XOR over the modulus's word count and sets the result's
	 * Length to that count. The result may be the same object as an operand, since each word is
	 * read before it is written at the same index; a modulus of Length 0 yields an empty result.
	 */
	public static final void f2mPAdd(TLInt jbiObjectr, TLInt jbiObjecty, TLInt jbiObjectp, TLInt[] jbiObject) {

		int i = 0;	
		TLInt ba = jbiObject[0];
		ba.Length = jbiObjectp.Length;
		int j;
		j = jbiObjectp.Length;		
		if (j < 1) {
			return;
		}
		do {
			i++;
			jbiObject[0].Digits[i - 1] = jbiObjecty.Digits[i - 1]
					^ jbiObjectr.Digits[i - 1];
		} while (j > i);
		return;
	}

	/**
	 * Compares word by word from the most significant, over the modulus's word count: 1 when
	 * jbiObjectr is larger, -1 when smaller, 0 when equal. XOR with 0x80000000 turns unsigned
	 * order into signed order: 0xFFFFFFFF becomes 0x7FFFFFFF and 1 becomes 0x80000001, so the
	 * first compares greater.
	 */
	public static final int f2mPCmp(TLInt jbiObjectr, TLInt jbiObjecty, TLInt jbiObjectp) {
		int i = jbiObjectp.Length;
		if (i < 1) {
			return 0;
		}
		int j = i + 1;
		do {
			j--;
			if ((jbiObjecty.Digits[j - 1] ^ 0x80000000) > (jbiObjectr.Digits[j - 1] ^ 0x80000000)) {
				return -1;
			}
			if ((jbiObjecty.Digits[j - 1] ^ 0x80000000) < (jbiObjectr.Digits[j - 1] ^ 0x80000000)) {
				return 1;
			}
		} while (j > 1);
		return 0;
	}

	/**
	 * Computes jbiObjectr / jbiObjecty modulo jbiObjectp by a binary extended Euclidean loop. From
	 * jbiObject1 = y, jbiObject2 = p, jbiObject3 = r and jbiObject4 = 0, each step keeps
	 * jbiObject3*y = jbiObject1*r and jbiObject4*y = jbiObject2*r modulo p, so whichever of
	 * jbiObject1 and jbiObject2 reaches 1 leaves the quotient in its partner. The divisor must be
	 * nonzero: for zero, bit 0 stays clear and the halving loop does not end.
	 */
	public static final void f2mPDiv(TLInt jbiObjectr, TLInt jbiObjecty, TLInt jbiObjectp, TLInt[] jbiObject) 
	{
		TLInt[] jbiObject1 = new TLInt[1];
		SBMath.lCreate(jbiObject1);
		TLInt[] jbiObject2 = new TLInt[1];
		SBMath.lCreate(jbiObject2);
		TLInt[] jbiObject3 = new TLInt[1];
		SBMath.lCreate(jbiObject3);
		TLInt[] jbiObject4 = new TLInt[1];
		SBMath.lCreate(jbiObject4);
		TLInt[] tlis = { jbiObject1[0] };
		SBMath.lCopy(tlis, jbiObjecty);
		jbiObject1[0] = tlis[0];
		TLInt[] tlis1 = { jbiObject2[0] };
		SBMath.lCopy(tlis1, jbiObjectp);
		jbiObject2[0] = tlis1[0];
		TLInt[] tlis2 = { jbiObject3[0] };
		SBMath.lCopy(tlis2, jbiObjectr);
		jbiObject3[0] = tlis2[0];
		// jbiObject3 gets the modulus's word count so f2mPDivX and f2mPAdd, which work over that
		// count, see defined upper words.
		jbiObject3[0].Length = jbiObjectp.Length;
		TLInt[] tlis3 = { jbiObject4[0] };
		SBECMath.f2mPZero(tlis3, jbiObjectp);
		jbiObject4[0] = tlis3[0];
		
		while (!SBECMath.f2mPIsOne(jbiObject1[0], jbiObjectp) && !SBECMath.f2mPIsOne(jbiObject2[0], jbiObjectp)) {
			
			
			// f2mPDivX divides by x, adding the modulus first when bit 0 is set; this relies on
			// the modulus having its constant term, so the addition clears bit 0.
			while ((jbiObject1[0].Digits[0] & 1) == 0) {
				
				TLInt[] jbiObject5 = { jbiObject1[0] };
				SBECMath.f2mPDivX(jbiObject1[0], jbiObjectp, jbiObject5);
				jbiObject1[0] = jbiObject5[0];					
				jbiObject5[0] = jbiObject3[0];					
				SBECMath.f2mPDivX(jbiObject3[0], jbiObjectp, jbiObject5);
				jbiObject3[0] = jbiObject5[0];					
			}	
			while ((jbiObject2[0].Digits[0] & 1) == 0) {
				TLInt[] tlis6 = { jbiObject2[0] };
				SBECMath.f2mPDivX(jbiObject2[0], jbiObjectp, tlis6);
				jbiObject2[0] = tlis6[0];
				tlis6[0] = jbiObject4[0];
				SBECMath.f2mPDivX(jbiObject4[0], jbiObjectp, tlis6);
				jbiObject4[0] = tlis6[0];
			}
			// The larger of the two is replaced by their sum, which in characteristic 2 is also
			// their difference, and its coefficient is updated the same way so the relations above
			// hold.
			if (SBECMath.f2mPCmp(jbiObject1[0], jbiObject2[0],jbiObjectp) != 1) {
				TLInt[] tlis7 = { jbiObject2[0] };
				SBECMath.f2mPAdd(jbiObject2[0], jbiObject1[0], jbiObjectp,tlis7);
				jbiObject2[0] = tlis7[0];
				tlis7[0] = jbiObject4[0];
				SBECMath.f2mPAdd(jbiObject4[0], jbiObject3[0], jbiObjectp,tlis7);
				jbiObject4[0] = tlis7[0];
			} 
			else 
			{
				TLInt[] tlis8 = { jbiObject1[0] };
				SBECMath.f2mPAdd(jbiObject1[0], jbiObject2[0], jbiObjectp,tlis8);
				jbiObject1[0] = tlis8[0];
				tlis8[0] = jbiObject3[0];
				SBECMath.f2mPAdd(jbiObject3[0], jbiObject4[0], jbiObjectp,tlis8);
				jbiObject3[0]=tlis8[0];
			}
								
		}
		// Whichever of jbiObject1 or jbiObject2 reached 1 picks the coefficient that holds the
		// quotient.
		if (!SBECMath.f2mPIsOne(jbiObject1[0], jbiObjectp)) {				
			TLInt[] tlis11 = { jbiObject[0] };
			SBMath.lCopy(tlis11, jbiObject4[0]);
			jbiObject[0] = tlis11[0];				
		} else {				
			TLInt[] tlis12 = { jbiObject[0] };
			SBMath.lCopy(tlis12, jbiObject3[0]);
			jbiObject[0] = tlis12[0];
		}
		
		SBMath.lDestroy(jbiObject1);
		SBMath.lDestroy(jbiObject2);
		SBMath.lDestroy(jbiObject3);
		SBMath.lDestroy(jbiObject4);
	}

	// Divides by x: if the value is odd, the modulus is added first, then the words are shifted right by one bit
	public static final void f2mPDivX(TLInt jbiObjecta, TLInt jbiObjectp, TLInt[] jbiObject) {

		// Divides by x modulo jbiObjectp: an odd value gets the modulus added first so bit 0
		// clears, then all words shift right by one bit. Example with modulus x^3 + x + 1 (1011):
		// x^2 (100) gives x (10), and 1 (001) becomes 1010 and then 101, which is x^2 + 1; indeed
		// x * (x^2 + 1) reduces to 1. It works in place, since word n is written only after words
		// n and n + 1 have been read.
		int n = -1;
		if ((jbiObjecta.Digits[0] & 1) != 0) {
			int i = jbiObjectp.Length - 1;
			if (i >= 1) {
				do {

					n++;
					// Word n takes its lower 31 bits from word n shifted right and its bit 31 from
					// bit 0 of word n + 1.
					jbiObject[0].Digits[n] = (jbiObjectp.Digits[n] ^ jbiObjecta.Digits[n]) >>> 1
							| (jbiObjectp.Digits[n + 1] ^ jbiObjecta.Digits[n + 1]) << 31;
				} while (i > (n + 1));
			}
			jbiObject[0].Digits[jbiObjectp.Length - 1] = (jbiObjectp.Digits[jbiObjectp.Length - 1] ^ jbiObjecta.Digits[jbiObjectp.Length - 1]) >>> 1;
		} 
		else 
		{
			int j = jbiObjectp.Length - 1;
			if (j >= 1) {
				do {
					n++;
					jbiObject[0].Digits[n] = jbiObjecta.Digits[n + 1] << 31
							| jbiObjecta.Digits[n] >>> 1;
				} while (j > n + 1);
			}
			jbiObject[0].Digits[jbiObjectp.Length - 1] = jbiObjecta.Digits[jbiObjectp.Length - 1] >>> 1;
			return;
		}
	}

	/**
	 * Raises jbiObjectr to the power jbiObjecty by left-to-right square-and-multiply, starting
	 * from the base because the exponent's top bit is taken as set. Example with exponent 5
	 * (binary 101): bit 1 squares to r^2, bit 0 squares to r^4 and multiplies by r for r^5. For
	 * the exponent 1 no step runs and the result is the base.
	 */
	public static final void f2mPExp(TLInt jbiObjectr, TLInt jbiObjecty, TLInt jbiObjectp, TLInt[] jbiObject, int flag) {
		TLInt[] jbiObject1 = new TLInt[1];
		SBMath.lCreate(jbiObject1);
		TLInt[] jbiObject2 = new TLInt[1];
		SBMath.lCreate(jbiObject2);
		try {
			TLInt[] tlis = { jbiObject[0] };
			SBMath.lCopy(tlis, jbiObjectr);
			jbiObject[0] = tlis[0];
			for (int i = SBMath.lBitCount(jbiObjecty) - 2; i >= 0; i--) {
				TLInt[] tlis1 = { jbiObject1[0] };
				SBECMath.f2mPSqr(jbiObject[0], jbiObjectp, tlis1, flag);
				jbiObject1[0] = tlis1[0];

				// A clear bit keeps the square; a set bit multiplies the square by the base into
				// the result, with jbiObject2 as scratch.
				if (!SBMath.lBitSet(jbiObjecty, i)) {
					TLInt[] tlis2 = { jbiObject[0] };
					SBMath.lCopy(tlis2, jbiObject1[0]);
					jbiObject[0] = tlis2[0];
				} else {
					TLInt[] tlis3 = { jbiObject2[0] };
					TLInt[] tlis4 = { jbiObject[0] };
					SBECMath.f2mPMul(jbiObject1[0], jbiObjectr, jbiObjectp,
							tlis3, tlis4, flag);
					jbiObject2[0] = tlis3[0];
					jbiObject[0] = tlis4[0];
				}
			}
		} 
		finally {
			SBMath.lDestroy(jbiObject2);
			SBMath.lDestroy(jbiObject1);
		}
	}

	/**
	 * Computes the half-trace, the sum of a^(4^j) for j from 0 to (m - 1)/2 where m + 1 =
	 * bitCount(jbiObjectp), by repeating result = result^4 + a. Example for a degree-163
	 * polynomial: bitCount is 164, so (164 - 1) >>> 1 = 81 passes. f2mPSolveQE uses it for odd
	 * degrees.
	 */
	public static final void f2mPHalfTrace(TLInt jbiObjecta, TLInt jbiObjectp, TLInt[] jbiObject, int flag) {

		int n = SBMath.lBitCount(jbiObjectp);
		TLInt[] jbiobject1 = new TLInt[1];
		SBMath.lCreate(jbiobject1);
		TLInt[] tlis = { jbiObject[0] };
		SBMath.lCopy(tlis, jbiObjecta);
		jbiObject[0] = tlis[0];
		int i = n - 1 >>> 1;
		if (i >= 1) {
			int j = 0;
			do {
				j++;
				TLInt[] tlis1 = { jbiobject1[0] };
				SBECMath.f2mPSqr(jbiObject[0], jbiObjectp, tlis1, flag);
				jbiobject1[0] = tlis1[0];
				TLInt[] tlis2 = { jbiObject[0] };
				SBECMath.f2mPSqr(jbiobject1[0], jbiObjectp, tlis2, flag);
				jbiObject[0] = tlis2[0];
				TLInt[] tlis3 = { jbiObject[0] };
				SBECMath.f2mPAdd(jbiObject[0], jbiObjecta, jbiObjectp, tlis3);
				jbiObject[0] = tlis3[0];
			} while (i > j);
		}
		SBMath.lDestroy(jbiobject1);
		return;
	}

	/**
	 * Inverts jbiObjectr modulo the reduction polynomial jbiObjecty with the same binary Euclidean
	 * loop as f2mPDiv, started with numerator 1 instead of a dividend. A zero input keeps the
	 * halving loop from ending, as in f2mPDiv.
	 */
	public static final void f2mPInv(TLInt jbiObjectr, TLInt jbiObjecty, TLInt[] jbiObject) 
    {

		
		TLInt[] jbiObject1 = new TLInt[1];
		SBMath.lCreate(jbiObject1);
		TLInt[] jbiObject2 = new TLInt[1];
		SBMath.lCreate(jbiObject2);
		TLInt[] jbiObject3 = new TLInt[1];
		SBMath.lCreate(jbiObject3);
		TLInt[] jbiObject4 = new TLInt[1];
		SBMath.lCreate(jbiObject4);
		
		TLInt[] tlis1 = { jbiObject1[0] };
		SBMath.lCopy(tlis1, jbiObjectr);
		jbiObject1[0] = tlis1[0];
		tlis1[0] = jbiObject2[0];
		SBMath.lCopy(tlis1, jbiObjecty);
		jbiObject2[0] = tlis1[0];
		tlis1[0] = jbiObject3[0];
		SBECMath.f2mPOne(tlis1, jbiObjecty);
		jbiObject3[0] = tlis1[0];
		tlis1[0] = jbiObject4[0];
		SBECMath.f2mPZero(tlis1, jbiObjecty);
		jbiObject4[0] = tlis1[0];
		// The loop keeps jbiObject3*r = jbiObject1 and jbiObject4*r = jbiObject2 modulo the
		// polynomial, starting from 1*r = r and 0*r = 0, so whichever of jbiObject1 and jbiObject2
		// reaches 1 leaves the inverse in its partner.
		while (!SBECMath.f2mPIsOne(jbiObject1[0], jbiObjecty)	&& !SBECMath.f2mPIsOne(jbiObject2[0], jbiObjecty)) 
		{
			while ((jbiObject1[0].Digits[0] & 1) == 0) 
			{
				TLInt[] tlis2 = { jbiObject1[0] };
				SBECMath.f2mPDivX(jbiObject1[0], jbiObjecty, tlis2);
				jbiObject1[0] = tlis2[0];
				tlis2[0] = jbiObject3[0];
				SBECMath.f2mPDivX(jbiObject3[0], jbiObjecty, tlis2);
				jbiObject3[0] = tlis2[0];
			}
			while ((jbiObject2[0].Digits[0] & 1) == 0) 
			{
				TLInt[] tlis3 = { jbiObject2[0] };
				SBECMath.f2mPDivX(jbiObject2[0], jbiObjecty, tlis3);
				jbiObject2[0] = tlis3[0];
				tlis3[0] = jbiObject4[0];
				SBECMath.f2mPDivX(jbiObject4[0], jbiObjecty, tlis3);
				jbiObject4[0] = tlis3[0];
			}
			
			if (SBECMath.f2mPCmp(jbiObject1[0], jbiObject2[0],jbiObjecty) != 1) 
			{
				TLInt[] tlis4 = { jbiObject2[0] };
				SBECMath.f2mPAdd(jbiObject2[0], jbiObject1[0], jbiObjecty,tlis4);
				jbiObject2[0] = tlis4[0];
				tlis4[0] = jbiObject4[0];
				SBECMath.f2mPAdd(jbiObject4[0], jbiObject3[0], jbiObjecty,tlis4);
				jbiObject4[0] = tlis4[0];					
			} 
			else 
			{
				TLInt[] tlis5 = { jbiObject1[0] };
				SBECMath.f2mPAdd(jbiObject1[0], jbiObject2[0], jbiObjecty,tlis5);
				jbiObject1[0] = tlis5[0];
				tlis5[0] = jbiObject3[0];
				SBECMath.f2mPAdd(jbiObject3[0], jbiObject4[0], jbiObjecty,tlis5);
				jbiObject3[0]=tlis5[0];
				
			}
		}
		if (SBECMath.f2mPIsOne(jbiObject1[0], jbiObjecty)) 
		{
			TLInt[] tlis6 = { jbiObject[0] };
			SBMath.lCopy(tlis6, jbiObject3[0]);
			jbiObject[0] = tlis6[0];
		} else 
		{
			TLInt[] tlis7 = { jbiObject[0] };
			SBMath.lCopy(tlis7, jbiObject4[0]);
			jbiObject[0] = tlis7[0];
		}			
		SBMath.lDestroy(jbiObject1);
		SBMath.lDestroy(jbiObject2);
		SBMath.lDestroy(jbiObject3);
		SBMath.lDestroy(jbiObject4);
		return;
	}

	/**
	 * Tests for the constant 1 over the modulus's word count: word 0 must be 1 and words 1 to
	 * count - 1 zero; a count below 2 checks word 0 alone.
	 */
	public static final boolean f2mPIsOne(TLInt jbiObjectr, TLInt jbiObjecty) {
		int i;
		i = jbiObjecty.Length;

		if (jbiObjectr.Digits[0] != 1) {
			return false;
		}
		if (i < 2) {
			return true;
		}
		int j = 1;
		do {
			j++;
			if (jbiObjectr.Digits[j - 1] != 0) {
				return false;
			}
		} while (i > j);
		return true;
	}

	/**
	 * True when every word below the modulus's word count is zero; a count of 0 gives true.
	 */
	public static final boolean f2mPIsZero(TLInt jbiObjectr, TLInt jbiObjecty) {
		int i;
		i = jbiObjecty.Length;
		
		if (i < 1)
		{
			return true;
		}
		else
		{
			int j = 0;
			do {
				j++;
				if (jbiObjectr.Digits[j - 1] != 0) {
					return false;
				}
			} while (i > j);
			return true;
		}
	}

	/**
	 * Multiplies two binary polynomials word-comb style and reduces the product: jbiObjects is
	 * scratch holding jbiObjectr shifted by k bits, and jbiObjectq receives the result. Example r
	 * = x + 1 (11), y = x (10): at k = 0 bit 0 of y is clear, the scratch advances to 110, and at
	 * k = 1 bit 1 of y is set, so q = 110, which is x^2 + x. flag is passed on to f2mPReduce.
	 */
	public static final void f2mPMul(TLInt jbiObjectr, TLInt jbiObjecty, TLInt jbiObjectp, TLInt[] jbiObjects, TLInt jbiObjectq[], int flag)
            
    {
	    TLInt[] tlis4 = { jbiObjectq[0] };
		    		
		SBECMath.f2mPZero(tlis4, jbiObjectp);
		jbiObjectq[0] = tlis4[0];
		// The product gets 2*len + 1 words, len being r's word count, all cleared before
		// accumulation; the extra word takes the bits the shifted copy of r carries past len
		// words.
		jbiObjectq[0].Length = jbiObjectr.Length << 1 | 1;
		int i = jbiObjectr.Length << 1 | 1;
		if (i >= 1) {
			int j = 0;
			do {
				j++;
				jbiObjectq[0].Digits[j - 1] = 0;
			} while (i > j);
		}
		TLInt[] tlis5 = { jbiObjects[0] };
		SBMath.lCopy(tlis5, jbiObjectr);
		jbiObjects[0] = tlis5[0];
		int k = -1;
		int l = 1;
		// For each bit position k from 0 to 31 (mask l), every word j1 of y with bit k set adds
		// the scratch, r shifted by k, into q starting at word j1 - 1; the 32 passes cover all
		// bits of every word of y.
		do {
			k++;
			int i1 = jbiObjecty.Length;
			if (i1 >= 1) {
				int j1 = 0;
				do {
					j1++;
					if ((jbiObjecty.Digits[j1 - 1] & l) != 0) 
					{
						int k1 = jbiObjects[0].Length;
						if (k1 >= 1) {
							int l1 = 0;
							do {
								l1++;
								jbiObjectq[0].Digits[(l1 + j1) - 2] ^= jbiObjects[0].Digits[l1 - 1];
							} while (k1 > l1);
						}
					}
				} while (i1 > j1);
			}
			
			TLInt[] tlis6 = { jbiObjects[0] };
			// The scratch is shifted along with the mask l, so in pass k it matches r shifted by k
			// bits.
			SBMath.lShl(tlis6);
			jbiObjects[0] = tlis6[0];
			l <<= 1;
		} while (k < 31);
		
		TLInt[] tlis3 = { jbiObjectq[0] };
		// The full product is reduced once at the end, with flag choosing the reduction routine.
		SBECMath.f2mPReduce(tlis3, jbiObjectp, flag);
		jbiObjectq[0] = tlis3[0];
		return;
	}

	/**
	 * Sets 1 at the modulus's word count: word 0 is 1 and the remaining words are cleared.
	 */
	public static final void f2mPOne(TLInt[] jbiObject, TLInt jbiObjectp) 
    {
		TLInt ba[] = jbiObject;
		ba[0].Length = jbiObjectp.Length;
		
		jbiObject[0].Digits[0] = 1;
		int i = jbiObjectp.Length;

		if (i < 2) {
			return;
		}
		int j = 1;
		do {
			j++;
			jbiObject[0].Digits[j - 1] = 0;
		} while (i > j);
		return;
	}

	// Uses the dedicated reduction for the NIST binary curves, the generic one otherwise
	public static final void f2mPReduce(TLInt[] tlis, TLInt tli, int k) {

		// Selector values 24838 to 24842 pick the dedicated reductions for the 163-, 233-, 283-,
		// 409- and 571-bit binary polynomials, which do not read tli; any other value falls
		// through to the general reduction by tli.
		if (k >= 24838) {
			int l = k - 24838;
			switch (l) {
			case 0:
				TLInt[] tlis1 = tlis;
				TLInt[] val = { tlis1[0] };
				SBECMath.nistb163Reduce(val);
				tlis1[0] = val[0];
				return;
			case 1:

				TLInt[] tlis2 = tlis;
				TLInt[] val2 = { tlis2[0] };
				SBECMath.nistb233Reduce(val2);
				tlis2[0] = val2[0];
				return;

			case 2:
				TLInt[] tlis3 = tlis;
				TLInt[] val3 = { tlis3[0] };
				SBECMath.nistb283Reduce(val3);
				tlis3[0] = val3[0];

				return;

			case 3:
				TLInt[] tlis4 = tlis;
				TLInt[] val4 = { tlis4[0] };
				SBECMath.nistb409Reduce(val4);
				tlis4[0] = val4[0];

				return;

			case 4:
				TLInt[] tlis5 = tlis;
				TLInt[] val5 = { tlis5[0] };
				SBECMath.nistb571Reduce(val5);
				tlis5[0] = val5[0];

				return;
			}
		}
		TLInt[] tlis6 = tlis;
		TLInt[] val6 = { tlis6[0] };
		SBECMath.f2mPReduceCustom(val6, tli);
		tlis6[0] = val6[0];
	}

    /**
     * Reduces b[0] modulo the polynomial p bit by bit from the top, XORing a shifted copy of p
     * whenever the bit under its leading term is set. Example b = x^5 (100000), p = x^3 + x + 1
     * (1011): K = 2, the copy starts as 101100, bit 5 is set so b becomes 001100, bit 4 is clear,
     * and the last step at bit 3 XORs 1011 to leave 0111, that is x^2 + x + 1.
     */
    public static final void f2mPReduceCustom(TLInt[] b, TLInt p) {

        int K = 0;

        TLInt[] tli = new TLInt[1];
        SBMath.lCreate(tli);
        K = SBMath.lBitCount(b[0]) - SBMath.lBitCount(p);
        if (K >= 0) {
            // tli = p shifted left by K, so its leading bit lines up with b's top bit, and it
            // moves one bit right after each position; a b shorter than p only has its Length set.
            SBMath.lShlNum(p, tli[0], K);
            for (int _i = K + 1; _i-- > 1; ) {
                if (SBMath.lBitSet(b[0], (_i + SBMath.lBitCount(p) - 1))) {
                    for (int _j = 0; _j++ < tli[0].Length; ) {
                        b[0].Digits[_j - 1] = b[0].Digits[_j - 1] ^ tli[0].Digits[_j - 1];
                    }
                }
                SBMath.lShrEx(tli, 1);
            }
            // The last position, bit bitCount(p) - 1, is handled after the loop because tli needs
            // no shift after it.
            if (SBMath.lBitSet(
                    b[0],
                    SBMath.lBitCount(p) - 1)) {
                for (int _i = 0; _i++ < tli[0].Length; ) {
                    b[0].Digits[_i - 1] = b[0].Digits[_i - 1] ^ tli[0].Digits[_i - 1];
                }
            }
            b[0].Length = p.Length;
            SBMath.lDestroy(tli);
        } else
            b[0].Length = p.Length;
    }

    /**
     * Solves z^2 + z = a over the field with reduction polynomial b of degree K = bitCount(b) - 1,
     * writing a root to z and returning true, or returning false when there is none. Odd degrees
     * use the half-trace; even degrees use a randomized construction that may repeat with a fresh
     * random element.
     */
    public static final boolean f2mPSolveQE(TLInt a, TLInt b, TLInt[] z, int len) {
        boolean result = false;

        int K = 0;

        K = SBMath.lBitCount(b) - 1;
        if ((K & 1) == 1) {
            // odd degree: the half-trace gives the root directly
            TLInt[] w = new TLInt[1];
            SBMath.lCreate(w);
            TLInt[] w1 = new TLInt[1];
            SBMath.lCreate(w1);
            try {
                f2mPHalfTrace(a, b, w, len);
                f2mPSqr(w[0], b, w1, len);
                f2mPAdd(w1[0], w[0], b, w1);

                // The half-trace is a root only when a has trace 0, so the candidate is checked by
                // recomputing w^2 + w and comparing it with a.
                if (f2mPCmp(a, w1[0], b) == 0) {
                    SBMath.lCopy(z, w[0]);
                    result = true;
                } else
                    result = false;
            } finally {
                SBMath.lDestroy(w1);
                SBMath.lDestroy(w);
            }
        } else {
            // even degree: randomized method, retried with a new alpha while the candidate is trivial
            TLInt[] alpha = new TLInt[1];
            SBMath.lCreate(alpha);
            TLInt[] alpha1 = new TLInt[1];
            SBMath.lCreate(alpha1);
            TLInt[] w = new TLInt[1];
            SBMath.lCreate(w);
            TLInt[] tmp1 = new TLInt[1];
            SBMath.lCreate(tmp1);
            TLInt[] z1 = new TLInt[1];
            SBMath.lCreate(z1);
            TLInt[] tmp = new TLInt[1];
            SBMath.lCreate(tmp);
            try {
                for (; ; ) {
                    // alpha is drawn with lGenerate over b's word count and then reduced into the
                    // field.
                    SBMath.lGenerate(alpha, b.Length);
                    f2mPReduce(alpha, b, len);
                    f2mPZero(z1, b);
                    SBMath.lCopy(tmp, a);
                    // Runs K - 1 rounds: tmp goes through a, a + a^2, a + a^2 + a^4 and so on,
                    // ending at the trace of a, while z1 becomes z1^2 + alpha*tmp^2 each round.
                    for (int _i = K - 1; _i-- > 0; ) {
                        f2mPSqr(tmp[0], b, w, len);
                        f2mPMul(alpha[0], w[0], b, alpha1, tmp1, len);
                        f2mPSqr(z1[0], b, alpha1, len);
                        f2mPAdd(tmp1[0], alpha1[0], b, z1);
                        f2mPAdd(w[0], a, b, tmp);
                    }
                    // A nonzero trace means z^2 + z = a has no solution and false is returned;
                    // with trace 0, z1 is accepted unless z1^2 + z1 is zero, that is z1 is 0 or 1,
                    // in which case a new alpha is drawn.
                    if (f2mPIsZero(tmp[0], b) == true) {
                        f2mPSqr(z1[0], b, alpha1, len);
                        f2mPAdd(alpha1[0], z1[0], b, alpha1);
                        if (f2mPIsZero(alpha1[0], b) == true)
                            continue;
                        SBMath.lCopy(z, z1[0]);
                        result = true;
                    } else
                        result = false;
                    break;
                }
            } finally {
                SBMath.lDestroy(tmp);
                SBMath.lDestroy(z1);
                SBMath.lDestroy(tmp1);
                SBMath.lDestroy(w);
                SBMath.lDestroy(alpha1);
                SBMath.lDestroy(alpha);
            }
        }

        return result;
    }

    /**
     * Squares a binary polynomial by table lookup, since squaring in characteristic 2 has no cross
     * terms, then reduces. Input word i gives output word 2i from its two low bytes and word 2i +
     * 1 from its two high bytes, so b holds twice a's word count before f2mPReduce.
     */
    public static final void f2mPSqr(TLInt a, TLInt p, TLInt[] b, int len) {
        b[0].Length = a.Length << 1;
        for (int _i = -1; _i++ < a.Length - 1; ) {
            b[0].Digits[(_i << 1) + 1 - 1] = F2M_SQR_TABLE[(a.Digits[_i + 1 - 1] >>> 8) & 255] << 16 | F2M_SQR_TABLE[a.Digits[_i + 1 - 1] & 255];
            b[0].Digits[(_i << 1) + 2 - 1] = F2M_SQR_TABLE[(a.Digits[_i + 1 - 1] >>> 24) & 255] << 16 | F2M_SQR_TABLE[(a.Digits[_i + 1 - 1] >>> 16) & 255];
        }
        f2mPReduce(b, p, len);
    }

    public static final void f2mPZero(TLInt[] a, TLInt b) {
        a[0].Length = b.Length;
        for (int _i = 0; _i++ < b.Length; ) {
            a[0].Digits[_i - 1] = 0;
        }
    }

    /**
     * Adds two values below p modulo p over p's word count. Each word is split at bit 31 so the
     * sum and carry fit an int: for 0xFFFFFFFF + 1, Low = 0x7FFFFFFF + 1 = 0x80000000 and K = 1 +
     * 1 = 2, so the word becomes 0 and the carry 1. A final carry or a sum of at least p triggers
     * one subtraction of p.
     */
    public static final void fpAdd(TLInt a, TLInt b, TLInt p, TLInt[] c) {
        int K = 0;
        int Carry = 0;
        int Low = 0;

        Carry = 0;
        for (int _i = 0; _i++ < p.Length; ) {
            // add the low 31 bits first, then fold in the top bits and the overflow
            Low = (a.Digits[_i - 1] & 2147483647) + (b.Digits[_i - 1] & 2147483647) + Carry;
            K = (Low >>> 31) + ((a.Digits[_i - 1] >>> 31) + (b.Digits[_i - 1] >>> 31));
            c[0].Digits[_i - 1] = (Low & 2147483647) | (K << 31);
            Carry = K >>> 1;
        }
        if ((Carry != 0) || (fpCmp(c[0], p, p) >= 0)) {
            Carry = 0;
            for (int _i = 0; _i++ < p.Length; ) {
                K = p.Digits[_i - 1];
                // Borrow is 0 or all ones; without borrow a word borrows when it is below p's
                // word, and with borrow it keeps borrowing unless the word is strictly above p's
                // word, which absorbs the extra 1.
                if (Carry == 0) {
                    if ((c[0].Digits[_i - 1] ^ Integer.MIN_VALUE) < (K ^ Integer.MIN_VALUE))
                        Carry = 0xFFFFFFFF;
                    c[0].Digits[_i - 1] = c[0].Digits[_i - 1] - K;
                } else {
                    if ((c[0].Digits[_i - 1] ^ Integer.MIN_VALUE) > (K ^ Integer.MIN_VALUE))
                        Carry = 0;
                    c[0].Digits[_i - 1] = c[0].Digits[_i - 1] - K - 1;
                }
            }
        }
        c[0].Length = p.Length;
    }

    /**
     * Compares a and b as unsigned numbers over p's word count from the most significant word: -1
     * when a < b, 1 when a > b, 0 when equal; XOR with Integer.MIN_VALUE gives unsigned order
     * through signed comparison.
     */
    public static final int fpCmp(TLInt a, TLInt b, TLInt p) {
        for (int _i = p.Length + 1; _i-- > 1; ) {
            if ((b.Digits[_i - 1] ^ Integer.MIN_VALUE) > (a.Digits[_i - 1] ^ Integer.MIN_VALUE))
                return -1;
            if ((b.Digits[_i - 1] ^ Integer.MIN_VALUE) < (a.Digits[_i - 1] ^ Integer.MIN_VALUE))
                return 1;
        }
        return 0;
    }

    /**
     * Computes a / m modulo p by a binary Euclidean loop that keeps epsilon1*m = gamma1*a and
     * epsilon2*m = gamma2*a modulo p. Example p = 7, a = 3, m = 2: gamma1 halves to 1 and epsilon1
     * becomes (3 + 7)/2 = 5; gamma2 becomes 7 - 1 = 6 and epsilon2 = 0 - 5, which is 2; gamma1 is
     * 1, so the result is 5, and 5*2 = 10 is 3 modulo 7. m must be nonzero, or the halving loop
     * does not end.
     */
    public static final void fpDiv(TLInt a, TLInt m, TLInt p, TLInt[] b, int len) {
        TLInt[] gamma1 = new TLInt[1];
        SBMath.lCreate(gamma1);
        TLInt[] gamma2 = new TLInt[1];
        SBMath.lCreate(gamma2);
        TLInt[] epsilon1 = new TLInt[1];
        SBMath.lCreate(epsilon1);
        TLInt[] epsilon2 = new TLInt[1];
        SBMath.lCreate(epsilon2);

        SBMath.lCopy(gamma1, m);
        SBMath.lCopy(gamma2, p);
        SBMath.lCopy(epsilon1, a);
        fpZero(epsilon2, p);
        for (; ; ) {
            if (fpIsOne(gamma1[0], p))
                break;
            else if (fpIsOne(gamma2[0], p))
                break;
            // Halving gamma and epsilon together keeps the relation, with fpDiv2 adding p first
            // when epsilon is odd; p must be odd for that.
            while ((gamma1[0].Digits[0] & 1) == 0) {
                fpDiv2(gamma1[0], p, gamma1);
                fpDiv2(epsilon1[0], p, epsilon1);
            }
            while ((gamma2[0].Digits[0] & 1) == 0) {
                fpDiv2(gamma2[0], p, gamma2);
                fpDiv2(epsilon2[0], p, epsilon2);
            }
            // The larger gamma is reduced by the smaller, and its epsilon by the other epsilon,
            // which keeps both relations and shrinks the pair.
            if (fpCmp(gamma1[0], gamma2[0], p) < 0) {
                fpSub(gamma2[0], gamma1[0], p, gamma2);
                fpSub(epsilon2[0], epsilon1[0], p, epsilon2);
            } else {
                fpSub(gamma1[0], gamma2[0], p, gamma1);
                fpSub(epsilon1[0], epsilon2[0], p, epsilon1);
            }
        }
        if (fpIsOne(gamma1[0], p))
            SBMath.lCopy(b, epsilon1[0]);
        else
            SBMath.lCopy(b, epsilon2[0]);
        b[0].Length = p.Length;
        SBMath.lDestroy(epsilon2);
        SBMath.lDestroy(epsilon1);
        SBMath.lDestroy(gamma2);
        SBMath.lDestroy(gamma1);
    }

    /**
     * Halves a modulo p: an even value shifts right, an odd one is made even by adding p and then
     * shifted. Example p = 7, a = 3: 3 + 7 = 10, halved to 5, and 2 * 5 = 10 is 3 modulo 7.
     */
    public static final void fpDiv2(TLInt a, TLInt p, TLInt[] b) {
        int Carry = 0;
        int K = 0;
        int Low = 0;

        if ((a.Digits[0] & 1) == 0) {
            // even: plain right shift by one bit
            for (int _i = 0; _i++ < p.Length - 1; )
                b[0].Digits[_i - 1] = (a.Digits[_i + 1 - 1] << 31) | (a.Digits[_i - 1] >>> 1);
            b[0].Digits[p.Length - 1] = a.Digits[p.Length - 1] >>> 1;
        } else {
            // odd: add the modulus first so the value becomes even, then shift
            Carry = 0;
            for (int _i = 0; _i++ < p.Length; ) {
                Low = (a.Digits[_i - 1] & 2147483647) + (p.Digits[_i - 1] & 2147483647) + Carry;
                K = (Low >>> 31) + ((a.Digits[_i - 1] >>> 31) + (p.Digits[_i - 1] >>> 31));
                b[0].Digits[_i - 1] = (Low & 2147483647) | (K << 31);
                Carry = K >>> 1;
            }
            // The carry out of a + p goes into word p.Length, so b needs room for p.Length + 1
            // words; the shift then pulls that carry into the top bit of word p.Length - 1.
            b[0].Digits[p.Length + 1 - 1] = Carry;
            for (int _i = 0; _i++ < p.Length; )
                b[0].Digits[_i - 1] = (b[0].Digits[_i + 1 - 1] << 31) | (b[0].Digits[_i - 1] >>> 1);
        }
        b[0].Length = p.Length;
    }

    /**
     * Passes base m, exponent p and modulus a to SBMath.lmModPower, in the order fpSqrt supplies
     * them, then pads b with zero words up to a's word count and sets that Length, so later fp*
     * routines read a fixed number of words.
     */
    public static final void fpExp(TLInt m, TLInt p, TLInt a, TLInt[] b) {
        SBMath.lmModPower(m, p, a, b, new TSBMathProgressFunc(), null, false);
        // clear the digits above the result up to the modulus length
        for (int _i = b[0].Length; _i++ < a.Length; ) {
            b[0].Digits[_i - 1] = 0;
        }
        b[0].Length = a.Length;
    }

    /**
     * Sets the small integer b at p's word count: words 1 to count - 1 are cleared and word 0 gets
     * b; ecpFpExpJA uses it for the constant 3.
     */
    public static final void fpInt(TLInt[] a, TLInt p, int b) {
        a[0].Length = p.Length;
        for (int _i = 1; _i++ < p.Length; ) {
            a[0].Digits[_i - 1] = 0;
        }
        a[0].Digits[0] = b;
    }

    /**
     * Inverts x modulo p with the binary Euclidean loop, as fpDiv does with numerator 1;
     * curveindex is not read. Example p = 7, x = 3: u = 3 and v = 7 give v = 4 with x2 = -1, which
     * is 6; v halves to 2 and 1 while x2 becomes 3 and then 5; u becomes 2, and since v is 1 the
     * result is x2 = 5, and 3*5 = 15 is 1 modulo 7.
     */
    public static final void fpInv(TLInt x, TLInt p, TLInt[] r, int curveindex) {
        TLInt[] tvl;
        TLInt u;
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        u = tvl[0];
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        TLInt v;
        v = tvl[0];
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        TLInt x1;
        x1 = tvl[0];
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        TLInt x2;
        x2 = tvl[0];
        tvl = new TLInt[]{u};
        SBMath.lCopy(tvl, x);
        u = tvl[0];
        tvl = new TLInt[]{v};
        SBMath.lCopy(tvl, p);
        v = tvl[0];
        tvl = new TLInt[]{x1};
        fpOne(tvl, p);
        x1 = tvl[0];
        tvl = new TLInt[]{x2};
        fpZero(tvl, p);
        x2 = tvl[0];
        while ((!SBECMath.fpIsOne(u, p)) && (!SBECMath.fpIsOne(v, p))) {
            while (((u.Digits[0] & 0x1) == 0x0)) {
                tvl = new TLInt[]{u};
                SBECMath.fpDiv2(u, p, tvl);
                u = tvl[0];
                tvl = new TLInt[]{x1};
                SBECMath.fpDiv2(x1, p, tvl);
                x1 = tvl[0];
            }
            while (((v.Digits[0] & 0x1) == 0x0)) {
                tvl = new TLInt[]{v};
                SBECMath.fpDiv2(v, p, tvl);
                v = tvl[0];
                tvl = new TLInt[]{x2};
                SBECMath.fpDiv2(x2, p, tvl);
                x2 = tvl[0];
            }
            if ((SBECMath.fpCmp(u, v, p) < 0)) {
                tvl = new TLInt[]{v};
                SBECMath.fpSub(v, u, p, tvl);
                v = tvl[0];
                tvl = new TLInt[]{x2};
                SBECMath.fpSub(x2, x1, p, tvl);
                x2 = tvl[0];
            } else {
                tvl = new TLInt[]{u};
                SBECMath.fpSub(u, v, p, tvl);
                u = tvl[0];
                tvl = new TLInt[]{x1};
                SBECMath.fpSub(x1, x2, p, tvl);
                x1 = tvl[0];
            }
        }
        if ((!SBECMath.fpIsOne(u, p))) {
            tvl = new TLInt[]{r[0]};
            SBMath.lCopy(tvl, x2);
            r[0] = tvl[0];
        } else {
            tvl = new TLInt[]{r[0]};
            SBMath.lCopy(tvl, x1);
            r[0] = tvl[0];
        }
        r[0].Length = (p.Length);
        tvl = new TLInt[]{u};
        SBMath.lDestroy(tvl);
        tvl = new TLInt[]{v};
        SBMath.lDestroy(tvl);
        tvl = new TLInt[]{x1};
        SBMath.lDestroy(tvl);
        tvl = new TLInt[]{x2};
        SBMath.lDestroy(tvl);
    }

    /**
     * Tests for 1 over p's word count: word 0 must be 1 and words 1 to count - 1 zero.
     */
    public static final boolean fpIsOne(TLInt x, TLInt p) {
        boolean value_;
        int i;
        value_ = false;
        if ((x.Digits[0] == 0x1)) {
            if ((p.Length >= 0x2)) {
                for (i = 0x1; i <= (p.Length - 0x1); i++) {
                    if (!(x.Digits[i] == 0x0)) {
                        return value_;
                    }
                }
            }
            value_ = true;
        }
        return value_;
    }

    /**
     * True when every word below r1's word count is zero; a count of 0 gives true.
     */
    public static final boolean fpIsZero(TLInt x, TLInt r1) {
        boolean ret;
        int i;
        ret = true;
        for (i = 0x0; i <= (r1.Length - 0x1); i++) {
            if (!(x.Digits[i] == 0x0)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Computes the Lucas pair U_k, V_k for P = p and Q = q modulo x, from k's top bit down: U_2n =
     * U_n*V_n and V_2n = (V_n^2 + d*U_n^2)/2, and for a set bit U_2n+1 = (P*U_2n + V_2n)/2 and
     * V_2n+1 = (d*U_2n + P*V_2n)/2, with d = P^2 - 4Q. It returns false, outputs left at U_1 = 1
     * and V_1 = P, when d is zero. Example P = 3, Q = 1, k = 3: d = 5, doubling gives U = 3, V =
     * 7, and bit 0 gives U = 8, V = 18.
     */
    public static final boolean fpLucasSequence(TLInt k, TLInt p, TLInt q, TLInt x, TLInt[] uOut, TLInt[] vOut, int i) {
        TLInt[] tvl;
        boolean value_;
        TLInt d;
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        d = tvl[0];
        TLInt v;
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        v = tvl[0];
        TLInt t1;
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        t1 = tvl[0];
        TLInt z;
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        z = tvl[0];
        TLInt v2;
        tvl = new TLInt[1];
        SBMath.lCreate(tvl);
        v2 = tvl[0];
        try {
            tvl = new TLInt[]{uOut[0]};
            SBECMath.fpOne(tvl, x);
            uOut[0] = tvl[0];
            tvl = new TLInt[]{vOut[0]};
            SBMath.lCopy(tvl, p);
            vOut[0] = tvl[0];
            // d = (p * p - 4 * q) mod x
            tvl = new TLInt[]{d};
            SBECMath.fpSqr(p, x, t1, z, tvl, i);
            d = tvl[0];
            tvl = new TLInt[]{t1};
            SBECMath.fpAdd(q, q, x, tvl);
            t1 = tvl[0];
            tvl = new TLInt[]{t1};
            SBECMath.fpAdd(t1, t1, x, tvl);
            t1 = tvl[0];
            tvl = new TLInt[]{d};
            SBECMath.fpSub(d, t1, x, tvl);
            d = tvl[0];
            // A zero discriminant ends the computation with false; fpSqrt then draws another P.
            if (SBECMath.fpIsZero(d, x)) {
                return false;
            } else {
                // The loop starts one bit below the top because U_1 and V_1 were set before it;
                // the halvings through fpDiv2 need x odd.
                for (int i2 = SBMath.lBitCount(k) - 0x2; i2 >= 0x0; i2--) {
                    tvl = new TLInt[]{v};
                    SBECMath.fpSqr(uOut[0], x, t1, z, tvl, i);
                    v = tvl[0];
                    tvl = new TLInt[]{v2};
                    SBECMath.fpMul(v, d, x, t1, z, tvl, i);
                    v2 = tvl[0];
                    tvl = new TLInt[]{v};
                    SBECMath.fpSqr(vOut[0], x, t1, z, tvl, i);
                    v = tvl[0];
                    tvl = new TLInt[]{t1};
                    SBECMath.fpAdd(v, v2, x, tvl);
                    t1 = tvl[0];
                    tvl = new TLInt[]{v};
                    SBECMath.fpDiv2(t1, x, tvl);
                    v = tvl[0];
                    tvl = new TLInt[]{v2};
                    SBECMath.fpMul(uOut[0], vOut[0], x, t1, z, tvl, i);
                    v2 = tvl[0];
                    tvl = new TLInt[]{uOut[0]};
                    SBMath.lCopy(tvl, v2);
                    uOut[0] = tvl[0];
                    tvl = new TLInt[]{vOut[0]};
                    SBMath.lCopy(tvl, v);
                    vOut[0] = tvl[0];
                    if (SBMath.lBitSet(k, i2)) {
                        tvl = new TLInt[]{v};
                        SBECMath.fpMul(d, uOut[0], x, t1, z, tvl, i);
                        v = tvl[0];
                        tvl = new TLInt[]{v2};
                        SBECMath.fpMul(p, vOut[0], x, t1, z, tvl, i);
                        v2 = tvl[0];
                        tvl = new TLInt[]{t1};
                        SBECMath.fpAdd(v2, v, x, tvl);
                        t1 = tvl[0];
                        tvl = new TLInt[]{v2};
                        SBECMath.fpDiv2(t1, x, tvl);
                        v2 = tvl[0];
                        tvl = new TLInt[]{v};
                        SBECMath.fpMul(p, uOut[0], x, t1, z, tvl, i);
                        v = tvl[0];
                        tvl = new TLInt[]{t1};
                        SBECMath.fpAdd(v, vOut[0], x, tvl);
                        t1 = tvl[0];
                        tvl = new TLInt[]{v};
                        SBECMath.fpDiv2(t1, x, tvl);
                        v = tvl[0];
                        tvl = new TLInt[]{uOut[0]};
                        SBMath.lCopy(tvl, v);
                        uOut[0] = tvl[0];
                        tvl = new TLInt[]{vOut[0]};
                        SBMath.lCopy(tvl, v2);
                        vOut[0] = tvl[0];
                    }
                }
                value_ = true;
            }
            return value_;
        } finally {
            tvl = new TLInt[]{d};
            SBMath.lDestroy(tvl);
            tvl = new TLInt[]{v};
            SBMath.lDestroy(tvl);
            tvl = new TLInt[]{t1};
            SBMath.lDestroy(tvl);
            tvl = new TLInt[]{z};
            SBMath.lDestroy(tvl);
            tvl = new TLInt[]{v2};
            SBMath.lDestroy(tvl);
        }
    }

    /**
     * Multiplies through SBMath.lMult into c and reduces with fpReduce; x0 and x1 are scratch for
     * the fixed-prime reductions, and value selects the reduction.
     */
    public static final void fpMul(TLInt a, TLInt b, TLInt x, TLInt x0, TLInt x1, TLInt[] c, int value) {
        TLInt[] tvl_;
        tvl_ = new TLInt[]{c[0]};
        SBMath.lMult(a, b, tvl_);
        c[0] = tvl_[0];
        tvl_ = new TLInt[]{c[0]};
        SBECMath.fpReduce(tvl_, x, x0, x1, value);
        c[0] = tvl_[0];
    }

    public static final void fpOne(TLInt[] r1, TLInt r11) {
        int i;
        r1[0].Length = (r11.Length);
        if ((r11.Length >= 0x2)) {
            for (i = 0x1; i <= (r11.Length - 0x1); i++) {
                r1[0].Digits[i] = 0x0;
            }
        }
        r1[0].Digits[0] = 0x1;
    }

    /**
     * Selector values 24833 to 24837 pick the fast reductions for the 192-, 224-, 256-, 384- and
     * 521-bit NIST primes, which use v and v1 as scratch; any other value takes the general
     * reduction through SBMath.lModEx into v.
     */
    public static final void fpReduce(TLInt[] x, TLInt u, TLInt v, TLInt v1, int curveindex) {
        switch ((curveindex - 24833))
        {
            case 0x0:
                nistp192MOD(x, u, v, v1);
                break;
            case 0x1:
                nistp224MOD(x, u, v, v1);
                break;
            case 0x2:
                nistp256MOD(x, u, v, v1);
                break;
            case 0x3:
                nistp384MOD(x, u, v, v1);
                break;
            case 0x4:
                nistp521MOD(x, u, v, v1);
                break;
            default:
                TLInt[] tvl_ = new TLInt[]{v};
                SBMath.lModEx(x[0], u, tvl_);
                TLInt tvl = tvl_[0];
                TLInt[] tvl_2 = new TLInt[]{x[0]};
                SBMath.lCopy(tvl_2, tvl);
                x[0] = tvl_2[0];
        }
        // Pads the result with zero words up to u's word count and sets that Length, so every fp*
        // routine can read u.Length words.
        for (int i = x[0].Length; i <= (u.Length - 0x1); i++) {
            x[0].Digits[i] = 0x0;
        }
        x[0].Length = (u.Length);
    }

    /**
     * Computes U_k and V_k by the plain recurrences U_n = P*U_(n-1) - Q*U_(n-2) and V_n =
     * P*V_(n-1) - Q*V_(n-2) from U_0 = 0, U_1 = 1, V_0 = 2, V_1 = P, one step per index, with only
     * word 0 of k setting the count. Example P = 3, Q = 1, k = 3: U_2 = 3, V_2 = 7, U_3 = 8, V_3 =
     * 18, matching fpLucasSequence.
     */
    public static final void fpSlowLucasSequence(TLInt k, TLInt p, TLInt q, TLInt x, TLInt[] uOut, TLInt[] vOut, int curveindex) {
        TLInt[] tvl_;
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt u0;
        u0 = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt u1;
        u1 = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt u2;
        u2 = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt v0;
        v0 = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt v1;
        v1 = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt v2;
        v2 = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt z;
        z = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt z1;
        z1 = tvl_[0];
        tvl_ = new TLInt[1];
        SBMath.lCreate(tvl_);
        TLInt z2;
        z2 = tvl_[0];
        tvl_ = new TLInt[]{u0};
        SBECMath.fpZero(tvl_, x);
        u0 = tvl_[0];
        tvl_ = new TLInt[]{u1};
        SBECMath.fpOne(tvl_, x);
        u1 = tvl_[0];
        tvl_ = new TLInt[]{v0};
        SBECMath.fpOne(tvl_, x);
        v0 = tvl_[0];
        tvl_ = new TLInt[]{v0};
        SBECMath.fpAdd(v0, v0, x, tvl_);
        v0 = tvl_[0];
        tvl_ = new TLInt[]{v1};
        SBMath.lCopy(tvl_, p);
        v1 = tvl_[0];
        try {
            // Runs for indices 2 to k.Digits[0]; for a word 0 of 1 or less it does not run and the
            // outputs are U_1 = 1 and V_1 = P.
            for (int i = 0x2; i <= k.Digits[0]; i++) {
                tvl_ = new TLInt[]{u2};
                SBECMath.fpMul(p, u1, x, z1, z2, tvl_, curveindex);
                u2 = tvl_[0];
                tvl_ = new TLInt[]{z};
                SBECMath.fpMul(q, u0, x, z1, z2, tvl_, curveindex);
                z = tvl_[0];
                tvl_ = new TLInt[]{u2};
                SBECMath.fpSub(u2, z, x, tvl_);
                u2 = tvl_[0];
                tvl_ = new TLInt[]{v2};
                SBECMath.fpMul(p, v1, x, z1, z2, tvl_, curveindex);
                v2 = tvl_[0];
                tvl_ = new TLInt[]{z};
                SBECMath.fpMul(q, v0, x, z1, z2, tvl_, curveindex);
                z = tvl_[0];
                tvl_ = new TLInt[]{v2};
                SBECMath.fpSub(v2, z, x, tvl_);
                v2 = tvl_[0];
                tvl_ = new TLInt[]{u0};
                SBMath.lCopy(tvl_, u1);
                u0 = tvl_[0];
                tvl_ = new TLInt[]{u1};
                SBMath.lCopy(tvl_, u2);
                u1 = tvl_[0];
                tvl_ = new TLInt[]{v0};
                SBMath.lCopy(tvl_, v1);
                v0 = tvl_[0];
                tvl_ = new TLInt[]{v1};
                SBMath.lCopy(tvl_, v2);
                v1 = tvl_[0];
            }
            tvl_ = new TLInt[]{uOut[0]};
            SBMath.lCopy(tvl_, u1);
            uOut[0] = tvl_[0];
            tvl_ = new TLInt[]{vOut[0]};
            SBMath.lCopy(tvl_, v1);
            vOut[0] = tvl_[0];
        } finally {
            tvl_ = new TLInt[]{u0};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{u1};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{u2};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{v0};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{v1};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{v2};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{z};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{z1};
            SBMath.lDestroy(tvl_);
            tvl_ = new TLInt[]{z2};
            SBMath.lDestroy(tvl_);
        }
    }

    public static final void fpSqr(TLInt a, TLInt u, TLInt v, TLInt v1, TLInt[] x, int target) {
        TLInt[] tvl;
        tvl = new TLInt[]{x[0]};
        SBECMath.fpMul(a, a, u, v, v1, tvl, target);
        x[0] = tvl[0];
    }

	/**
	 * Square root of a modulo p, with the method chosen by p's low bits; it returns true and
	 * writes res only when the candidate squares back to a. An even p matches no branch and gives
	 * false.
	 */
	public static final boolean fpSqrt(TLInt a, TLInt p, TLInt[] res, int mode)  {
		boolean ok = false;
		if ((p.Digits[0] & 0x3) == 0x3)  {
			// p = 3 (mod 4): root = a^((p + 1) / 4)
			TLInt[] pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt root = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt tmp1 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt tmp2 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt sq = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt exp = pb[0];
			try {
				pb = new TLInt[] { exp };
				SBMath.lCopy(pb, p);
				exp = pb[0];
				pb = new TLInt[] { exp };
				// exp = (p >> 2) + 1, which is (p + 1)/4 when p is 3 modulo 4. Example p = 7, a =
				// 2: exp = 2, root = 4, and 16 is 2 modulo 7, so 4 is returned.
				SBMath.lShrEx(pb, 2);
				exp = pb[0];
				pb = new TLInt[] { exp };
				SBMath.lInc(pb);
				exp = pb[0];
				pb = new TLInt[] { root };
				fpExp(a, exp, p, pb);
				root = pb[0];
				pb = new TLInt[] { sq };
				fpSqr(root, p, tmp1, tmp2, pb, mode);
				sq = pb[0];
				// Squaring the candidate and comparing it with a is what detects an a with no
				// square root.
				ok = true;
				if (fpCmp(a, sq, p) != 0)
					ok = false;
				if (ok)
				{
					pb = new TLInt[] { res[0] };
					SBMath.lCopy(pb, root);
					res[0] = pb[0];
				}
			} finally {
				SBMath.lDestroy(new TLInt[] { exp });
				SBMath.lDestroy(new TLInt[] { sq });
				SBMath.lDestroy(new TLInt[] { tmp2 });
				SBMath.lDestroy(new TLInt[] { tmp1 });
				SBMath.lDestroy(new TLInt[] { root });
			}
		} else if ((p.Digits[0] & 0x7) == 0x5)  {
			// p = 5 (mod 8): u = (2a)^((p - 5) / 8), I = 2a*u^2, root = a*u*(I - 1)
			TLInt[] pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt spare = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt tmp1 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt tmp2 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt u = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt t = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt twoA = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt I = pb[0];
			try {
				pb = new TLInt[] { t };
				SBMath.lCopy(pb, p);
				t = pb[0];
				pb = new TLInt[] { t };
				// t = p >> 3, which is (p - 5)/8 for p of 5 modulo 8. Example p = 13, a = 4: 2a =
				// 8, u = 8, I = 8*64 = 512, which is 5, I - 1 = 4, and the root is 4*8*4 = 128,
				// which is 11; 121 is 4 modulo 13.
				SBMath.lShrEx(pb, 3);
				t = pb[0];
				pb = new TLInt[] { twoA };
				fpAdd(a, a, p, pb);
				twoA = pb[0];
				pb = new TLInt[] { u };
				fpExp(twoA, t, p, pb);
				u = pb[0];
				pb = new TLInt[] { t };
				fpSqr(u, p, tmp1, tmp2, pb, mode);
				t = pb[0];
				pb = new TLInt[] { I };
				fpMul(twoA, t, p, tmp1, tmp2, pb, mode);
				I = pb[0];
				pb = new TLInt[] { tmp1 };
				fpOne(pb, p);
				tmp1 = pb[0];
				pb = new TLInt[] { I };
				fpSub(I, tmp1, p, pb);
				I = pb[0];
				pb = new TLInt[] { t };
				fpMul(I, u, p, tmp1, tmp2, pb, mode);
				t = pb[0];
				pb = new TLInt[] { u };
				fpMul(t, a, p, tmp1, tmp2, pb, mode);
				u = pb[0];
				pb = new TLInt[] { t };
				fpSqr(u, p, tmp1, tmp2, pb, mode);
				t = pb[0];
				ok = true;
				if (fpCmp(t, a, p) != 0)
					ok = false;
				if (ok)
				{
					pb = new TLInt[] { res[0] };
					SBMath.lCopy(pb, u);
					res[0] = pb[0];
				}
			} finally {
				SBMath.lDestroy(new TLInt[] { I });
				SBMath.lDestroy(new TLInt[] { twoA });
				SBMath.lDestroy(new TLInt[] { t });
				SBMath.lDestroy(new TLInt[] { u });
				SBMath.lDestroy(new TLInt[] { tmp2 });
				SBMath.lDestroy(new TLInt[] { tmp1 });
				SBMath.lDestroy(new TLInt[] { spare });
			}
		} else if ((p.Digits[0] & 0x3) == 0x1)  {
			// p = 1 (mod 4): Lucas sequence with random P and Q = a, k = (p + 1) / 2
			TLInt[] pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt P = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt Q = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt V2 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt tmp1 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt tmp2 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt tmp3 = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt U = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt V = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt spare = pb[0];
			pb = new TLInt[1];
			SBMath.lCreate(pb);
			TLInt k = pb[0];
			try {
				while (true)  {
					pb = new TLInt[] { P };
					// Each attempt draws a random P reduced modulo p, keeps Q = a, and sets k = (p
					// >> 1) + 1, which is (p + 1)/2 for odd p.
					SBMath.lGenerate(pb, p.Length);
					P = pb[0];
					pb = new TLInt[] { P };
					fpReduce(pb, p, tmp1, tmp2, mode);
					P = pb[0];
					pb = new TLInt[] { Q };
					SBMath.lCopy(pb, a);
					Q = pb[0];
					pb = new TLInt[] { k };
					SBMath.lCopy(pb, p);
					k = pb[0];
					pb = new TLInt[] { k };
					SBMath.lShr(pb);
					k = pb[0];
					pb = new TLInt[] { k };
					SBMath.lInc(pb);
					k = pb[0];
					TLInt[] pu = new TLInt[] { U };
					TLInt[] pv = new TLInt[] { V };
					// A zero discriminant for this P gives no sequence, so another P is drawn.
					boolean found = fpLucasSequence(k, P, Q, p, pu, pv, mode);
					U = pu[0];
					V = pv[0];
					if (!found)
						continue;
					pb = new TLInt[] { V2 };
					fpSqr(V, p, tmp1, tmp2, pb, mode);
					V2 = pb[0];
					pb = new TLInt[] { tmp3 };
					fpAdd(Q, Q, p, pb);
					tmp3 = pb[0];
					pb = new TLInt[] { tmp3 };
					fpAdd(tmp3, tmp3, p, pb);
					tmp3 = pb[0];
					if (fpCmp(V2, tmp3, p) == 0)
					{
						// V^2 = 4Q, so V / 2 is the root
						pb = new TLInt[] { res[0] };
						fpDiv2(V, p, pb);
						res[0] = pb[0];
						ok = true;
						break;
					}
					// Otherwise a U_k of 1 or -1 decides nothing and a new P is drawn; 1 is tested
					// directly and -1 by checking whether U_k + 1 is zero.
					if (fpIsOne(U, p))
						continue;
					pb = new TLInt[] { tmp1 };
					fpOne(pb, p);
					tmp1 = pb[0];
					pb = new TLInt[] { tmp3 };
					fpAdd(U, tmp1, p, pb);
					tmp3 = pb[0];
					if (fpIsZero(tmp3, p))
						continue;
					// U is neither 1 nor -1: a has no root
					ok = false;
					break;
				}
			} finally {
				SBMath.lDestroy(new TLInt[] { k });
				SBMath.lDestroy(new TLInt[] { spare });
				SBMath.lDestroy(new TLInt[] { V });
				SBMath.lDestroy(new TLInt[] { U });
				SBMath.lDestroy(new TLInt[] { tmp3 });
				SBMath.lDestroy(new TLInt[] { tmp2 });
				SBMath.lDestroy(new TLInt[] { tmp1 });
				SBMath.lDestroy(new TLInt[] { V2 });
				SBMath.lDestroy(new TLInt[] { Q });
				SBMath.lDestroy(new TLInt[] { P });
			}
		}
		return ok;
	}

	/**
	 * Subtracts b from a modulo p over p's word count, with both inputs below p. When a >= b the
	 * words are subtracted with a borrow; otherwise each word forms a + p - b in one pass,
	 * carrying the addition and the borrow side by side.
	 */
	public static final void fpSub(TLInt a, TLInt b, TLInt p, TLInt[] res)  {
		int maxLen;
		if (fpCmp(a, b, p) >= 0)
		{
			maxLen = p.Length;
			if (maxLen >= 1)
			{
				int len = 0;
				int r = 0;
				do
				{
					len++;
					// With a borrow pending, a word borrows again when a's word is at most b's
					// word, since the extra 1 is taken too; without one it borrows only when a's
					// word is strictly smaller.
					if (r != 0)
					{
						if (Integer.compareUnsigned(a.Digits[len - 1], b.Digits[len - 1]) <= 0)
							r = -1;
						else
							r = 0;
						res[0].Digits[len - 1] = a.Digits[len - 1] - b.Digits[len - 1] - 1;
					}
					else
					{
						if (Integer.compareUnsigned(a.Digits[len - 1], b.Digits[len - 1]) < 0)
							r = -1;
						else
							r = 0;
						res[0].Digits[len - 1] = a.Digits[len - 1] - b.Digits[len - 1];
					}
				} while (maxLen > len);
			}
		}
		else
		{
			// a < b: result is (a + p) - b
			maxLen = p.Length;
			if (maxLen >= 1)
			{
				int len = 0;
				int rc = 0;
				int r = 0;
				do
				{
					len++;
					// The 64-bit sum gives the word of a + p and its carry rc at once; the borrow
					// r against b's word is then tracked as in the branch above.
					long sum = (a.Digits[len - 1] & 0xffffffffL) + (p.Digits[len - 1] & 0xffffffffL) + rc;
					int t = (int) sum;
					rc = (int) (sum >>> 32);
					int bd = b.Digits[len - 1];
					if (r != 0)
					{
						if (Integer.compareUnsigned(bd, t) >= 0)
							r = -1;
						else
							r = 0;
						res[0].Digits[len - 1] = t - bd - 1;
					}
					else
					{
						if (Integer.compareUnsigned(bd, t) > 0)
							r = -1;
						else
							r = 0;
						res[0].Digits[len - 1] = t - bd;
					}
				} while (maxLen > len);
			}
		}

		res[0].Length = p.Length;
	}

	public static final void fpZero(TLInt[] res, TLInt l) {
		int stop = l.Length;
		res[0].Length = stop;
		for (int i = 0; i < stop; i++) {
			res[0].Digits[i] = 0;
		}
	}

	/**
	 * Reads a reduction polynomial's degree and its first three set bits from 1 to degree - 1 into
	 * k1, k2 and k3 in ascending order; outputs with no matching bit are left unchanged. Example
	 * with bits 0, 3, 6, 7 and 163 set: degree = 163, k1 = 3, k2 = 6, k3 = 7.
	 */
	public static final void getBinaryFieldK(TLInt poly, int[] degree, int[] k1, int[] k2, int[] k3)  {
		degree[0] = SBMath.lBitCount(poly) - 1;
		int i = 1;
		// when no k1 is found, the later searches start again at bit 0
		int start = 0;
		while (degree[0] - 1 >= i)  {
			if (SBMath.lBitSet(poly, i))  {
				k1[0] = i;
				start = i + 1;
				break;
			}
			i++;
		}
		i = start;
		while (degree[0] - 1 >= i)  {
			if (SBMath.lBitSet(poly, i))  {
				k2[0] = i;
				start = i + 1;
				break;
			}
			i++;
		}
		i = start;
		while (degree[0] - 1 >= i)  {
			if (SBMath.lBitSet(poly, i))  {
				k3[0] = i;
				break;
			}
			i++;
		}
	}

	/**
	 * Sets k1 to 24832 and k2 to 24576 whatever is passed; field is not read.
	 */
	public static final void getFieldByP(TLInt[] field, int[] k1, int[] k2)  {
		k1[0] = 24832;
		k2[0] = 24576;
	}

	/**
	 * Reduces a product of up to 11 words modulo the 163-bit polynomial in place: words 10 down to
	 * 6 are folded into lower words, then the bits of word 5 from bit 3 up are folded into words 0
	 * and 1, and Length becomes 6. Bit 163 is bit 3 of word 5, as 163 = 5*32 + 3.
	 */
	public static final void nistb163Reduce(TLInt[] x)  {
		int i = 12;
		// Word 10 starts at bit 320 = 163 + 157, and 157 = 4*32 + 29, so its x^0 image goes into
		// word 4 shifted left by 29 with the rest in word 5, and the images at x^3, x^6 and x^7
		// follow with the other shifts and spills.
		do  {
			i--;
			x[0].Digits[i - 6 - 1] ^= x[0].Digits[i - 1] << 29;
			x[0].Digits[i - 5 - 1] ^= (x[0].Digits[i - 1] << 4) ^ (x[0].Digits[i - 1] << 3) ^ x[0].Digits[i - 1];
			x[0].Digits[i - 5 - 1] ^= x[0].Digits[i - 1] >>> 3;
			x[0].Digits[i - 4 - 1] ^= x[0].Digits[i - 1] >>> 29;
			x[0].Digits[i - 4 - 1] ^= x[0].Digits[i - 1] >>> 28;
		}  while (7 < i);
		// The bits of word 5 from bit 3 up, shifted down, are multiples of x^163; each is added
		// back at x^0, x^3, x^6 and x^7, the parts above bit 31 going into word 1.
		x[0].Digits[0] ^= (x[0].Digits[5] >>> 3) ^ (x[0].Digits[5] >>> 3 << 6) ^ (x[0].Digits[5] >>> 3 << 3) ^ (x[0].Digits[5] >>> 3 << 7);
		x[0].Digits[1] ^= x[0].Digits[5] >>> 3 >>> 25;
		x[0].Digits[1] ^= x[0].Digits[5] >>> 3 >>> 26;
		// Keeping only the low 3 bits of word 5 leaves degree below 163; words from 6 up to the
		// old Length are cleared.
		x[0].Digits[5] &= 7;
		for (int j = 6, stop = x[0].Length; j < stop; j++)
			x[0].Digits[j] = 0;

		x[0].Length = 6;
	}

	/**
	 * Reduces modulo the 233-bit polynomial x^233 + x^74 + 1 in place: words 15 down to 8 are
	 * folded, each landing at x^0 (shift 23 into word j - 8, spill into j - 7) and at x^74 (shift
	 * 1 into word j - 5, spill into j - 4); then word 7's bits from 9 up, as 233 = 7*32 + 9, go
	 * into words 0, 2 and 3, and Length becomes 8.
	 */
	public static final void nistb233Reduce(TLInt[] x)  {
		int i = 17;
		do  {
			i--;
			x[0].Digits[i - 8 - 1] ^= x[0].Digits[i - 1] << 23;
			x[0].Digits[i - 7 - 1] ^= x[0].Digits[i - 1] >>> 9;
			x[0].Digits[i - 5 - 1] ^= x[0].Digits[i - 1] << 1;
			x[0].Digits[i - 4 - 1] ^= x[0].Digits[i - 1] >>> 31;
		}  while (9 < i);
		x[0].Digits[0] ^= x[0].Digits[7] >>> 9;
		x[0].Digits[2] ^= (x[0].Digits[7] >>> 9 << 10);
		x[0].Digits[3] ^= x[0].Digits[7] >>> 9 >>> 22;
		x[0].Digits[7] &= 511;
		for (int j = 8, stop = x[0].Length; j < stop; j++)
			x[0].Digits[j] = 0;

		x[0].Length = 8;
	}
    /*
     * Helpers that operate on curves
     */

    // Reduces r[0] in place modulo the B-283 field polynomial
    public static final void nistb283Reduce(TLInt[] r) {
        // L = 9 words hold 283 bits, as 283 = 8*32 + 27; the loop folds words 17 down to 9 nine
        // words lower with shifts 5, 10, 12 and 17 and spills 27, 22, 20 and 15 into the next
        // word, matching x^283 = x^12 + x^7 + x^5 + 1.
        int L = 0;
        L = 9;
        for (int i = 2 * L; i >= L + 1; i--) {
            int t = r[0].Digits[i - 1];
            r[0].Digits[i - L - 1] = ((t << 5) ^ r[0].Digits[i - L - 1] ^ (t << 10) ^ (t << 12) ^ (t << 17));
            r[0].Digits[i - (L - 1) - 1] = ((t >>> 27) ^ r[0].Digits[i - (L - 1) - 1] ^ (t >>> 15) ^ (t >>> 20) ^ (t >>> 22));
        }

        // Word 8's bits from 27 up are folded into word 0 with shifts 0, 5, 7 and 12 and then
        // masked off, leaving Length 9.
        int t = r[0].Digits[L - 1];
        int tt = (int) (t >>> 27);
        r[0].Digits[0] = ((tt << 12) ^ (tt << 7) ^ (tt << 5) ^ (tt ^ r[0].Digits[0]));
        r[0].Digits[L - 1] = t & 0x7ffffff;

        if (r[0].Length >= L + 1) for (int i = L; i < r[0].Length; i++) r[0].Digits[i] = 0;

        r[0].Length = L;
    }

    // Reduces r[0] in place modulo the B-409 field polynomial
    public static final void nistb409Reduce(TLInt[] r) {
        int L = 0;
        L = 13;
        // L = 13 words hold 409 bits, as 409 = 12*32 + 25; words 25 down to 13 are folded with the
        // x^0 image at shift 7 and the x^87 image at shift 30, each with its spill, matching x^409
        // = x^87 + 1.
        for (int i = 2 * L; i >= L + 1; i--) {
            int t = r[0].Digits[i - 1];
            r[0].Digits[i - L - 1] ^= t << 7;
            r[0].Digits[i - (L - 1) - 1] ^= t >>> 25;
            r[0].Digits[i - (L - 2) - 1] ^= t << 30;
            r[0].Digits[i - (L - 3) - 1] ^= t >>> 2;
        }

        // Word 12's bits from 25 up go to x^0 in word 0 and to x^87 = 2*32 + 23 in word 2, then
        // are masked off.
        int t = r[0].Digits[L - 1];
        int tt = t >>> 25;
        r[0].Digits[0] ^= tt;
        r[0].Digits[2] ^= tt << 23;
        r[0].Digits[L - 1] = t & 0x1FFFFFF;

        if (r[0].Length >= L + 1) for (int i = L; i < r[0].Length; i++) r[0].Digits[i] = 0;

        r[0].Length = L;
    }

    // Reduces r[0] in place modulo the B-571 field polynomial
    public static final void nistb571Reduce(TLInt[] r) {
        int L = 0;
        L = 18;
        // L = 18 words hold 571 bits, as 571 = 17*32 + 27; words 35 down to 18 are folded 18 words
        // lower with shifts 5, 7, 10 and 15 and spills 27, 25, 22 and 17, matching x^571 = x^10 +
        // x^5 + x^2 + 1.
        for (int i = 2 * L; i >= L + 1; i--) {
            int t = r[0].Digits[i - 1];
            r[0].Digits[i - L - 1] = ((t << 10) ^ r[0].Digits[i - L - 1] ^ (t << 7) ^ (t << 5) ^ (t << 15));
            r[0].Digits[i - (L - 1) - 1] ^= (t >>> 22) ^ (t >>> 25) ^ (t >>> 27) ^ (t >>> 17);
        }

        // Word 17's bits from 27 up are folded into word 0 with shifts 0, 2, 5 and 10 and masked
        // off, leaving Length 18.
        int t = r[0].Digits[L - 1];
        int tt = (int) (t >>> 27);
        r[0].Digits[0] = ((tt << 10) ^ (tt << 5) ^ (tt << 2) ^ (tt ^ r[0].Digits[0]));
        r[0].Digits[L - 1] = t & 0x7ffffff;

        if (r[0].Length >= L + 1) for (int i = L; i < r[0].Length; i++) r[0].Digits[i] = 0;

        r[0].Length = L;
    }

    // Reduces a[0] modulo the P-192 prime p; B and t are scratch values
    public static final void nistp192MOD(TLInt[] a, TLInt p, TLInt B, TLInt t) {
        // Uses 2^192 = 2^64 + 1 modulo p: the input, padded to 12 words, becomes its low 6 words
        // plus three sums of the high words at the positions that identity gives, and p is then
        // subtracted while the sum is larger. B and t are scratch from the caller, and a[0]
        // receives the result through lCopy.
        if (a[0].Length + 1 <= 0x0C)
            for (int i = a[0].Length; i < 0x0C; i++) a[0].Digits[i] = 0;
        B.Digits[0] = a[0].Digits[0];
        B.Digits[1] = a[0].Digits[1];
        B.Digits[2] = a[0].Digits[2];
        B.Digits[3] = a[0].Digits[3];
        B.Digits[4] = a[0].Digits[4];
        B.Digits[5] = a[0].Digits[5];
        B.Length = 6;
        // The word pairs (a6, a7), (a8, a9) and (a10, a11) are the 64-bit limbs at 2^192, 2^256
        // and 2^320; each is added at the limb positions it reduces to.
        t.Digits[0] = a[0].Digits[6];
        t.Digits[1] = a[0].Digits[7];
        t.Digits[2] = a[0].Digits[6];
        t.Digits[3] = a[0].Digits[7];
        t.Length = 4;
        TLInt[] __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0];
        t.Digits[0] = 0;
        t.Digits[1] = 0;
        t.Digits[2] = a[0].Digits[8];
        t.Digits[3] = a[0].Digits[9];
        t.Digits[4] = a[0].Digits[8];
        t.Digits[5] = a[0].Digits[9];
        t.Length = 6;
        __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0];
        t.Digits[0] = a[0].Digits[10];
        t.Digits[1] = a[0].Digits[11];
        t.Digits[2] = a[0].Digits[10];
        t.Digits[3] = a[0].Digits[11];
        t.Digits[4] = a[0].Digits[10];
        t.Digits[5] = a[0].Digits[11];
        t.Length = 6;
        __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0];

        // Leading zero words are trimmed so lGreater compares true magnitudes.
        int l = B.Length;
        while (l > 0 && B.Digits[l - 1] == 0) l--;
        B.Length = l;

        while (SBMath.lGreater(B, p)) { __T = new TLInt[1]; __T[0] = B; SBMath.lSub(B, p, __T); B=__T[0]; }
        __T = new TLInt[1]; __T[0] = a[0]; SBMath.lCopy(__T, B); a[0] = __T[0];
    }

    // Reduces a[0] modulo the P-224 prime p; B and t are scratch values
    public static final void nistp224MOD(TLInt[] a, TLInt p, TLInt B, TLInt t) {
        // Uses 2^224 = 2^96 - 1 modulo p for a 14-word input: two shifted copies of high words are
        // added and two subtracted, each subtraction preceded by adding p when the value to
        // subtract is larger, so B does not go below zero.
        if (a[0].Length + 1 <= 0x0E)
            for (int i = a[0].Length; i < 0x0E; i++) a[0].Digits[i] = 0;
        B.Length = 7;
        t.Length = 7;
        B.Digits[0] = a[0].Digits[0];
        B.Digits[1] = a[0].Digits[1];
        B.Digits[2] = a[0].Digits[2];
        B.Digits[3] = a[0].Digits[3];
        B.Digits[4] = a[0].Digits[4];
        B.Digits[5] = a[0].Digits[5];
        B.Digits[6] = a[0].Digits[6];
        t.Digits[0] = 0;
        t.Digits[1] = 0;
        t.Digits[2] = 0;
        t.Digits[3] = a[0].Digits[7];
        t.Digits[4] = a[0].Digits[8];
        t.Digits[5] = a[0].Digits[9];
        t.Digits[6] = a[0].Digits[10];
        TLInt[] __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0];
        t.Digits[3] = a[0].Digits[11];
        t.Digits[4] = a[0].Digits[12];
        t.Digits[5] = a[0].Digits[13];
        t.Digits[6] = 0;
        __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0];
        t.Digits[0] = a[0].Digits[7];
        t.Digits[1] = a[0].Digits[8];
        t.Digits[2] = a[0].Digits[9];
        t.Digits[3] = a[0].Digits[10];
        t.Digits[4] = a[0].Digits[11];
        t.Digits[5] = a[0].Digits[12];
        t.Digits[6] = a[0].Digits[13];

        int l = t.Length;
        while (l > 0 && t.Digits[l - 1] == 0) l--;
        t.Length = l;
        // Adding p once before subtracting keeps B non-negative; the closing loop removes excess
        // multiples of p.
        if (SBMath.lGreater(t, B)) { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, p, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lSub(B, t, __T); B=__T[0]; }
        t.Digits[0] = a[0].Digits[11];
        t.Digits[1] = a[0].Digits[12];
        t.Digits[2] = a[0].Digits[13];
        t.Digits[3] = 0;
        t.Digits[4] = 0;
        t.Digits[5] = 0;
        t.Digits[6] = 0;
        l = t.Length;
        while (l > 0 && t.Digits[l - 1] == 0) l--;
        t.Length = l;
        if (SBMath.lGreater(t, B)) { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, p, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lSub(B, t, __T); B=__T[0]; }

        l = B.Length;
        while (l > 0 && B.Digits[l - 1] == 0) l--;
        B.Length = l;
        while (SBMath.lGreater(B, p)) { __T = new TLInt[1]; __T[0] = B; SBMath.lSub(B, p, __T); B=__T[0]; }
        __T = new TLInt[1]; __T[0] = a[0]; SBMath.lCopy(__T, B); a[0] = __T[0];
    }

    // Reduces a[0] modulo the P-256 prime p; B and t are scratch values
    public static final void nistp256MOD(TLInt[] a, TLInt p, TLInt B, TLInt t) {
        // Reduces a 16-word input modulo the 256-bit prime by the fixed word scheme: the low 8
        // words plus two doubled terms and two single terms, minus four terms, with p added before
        // any subtraction that would go below zero.
        if (a[0].Length + 1 <= 0x10)
            for (int i = a[0].Length; i < 0x10; i++) a[0].Digits[i] = 0;
        B.Length = 8;
        t.Length = 8;
        B.Digits[0] = a[0].Digits[0];
        B.Digits[1] = a[0].Digits[1];
        B.Digits[2] = a[0].Digits[2];
        B.Digits[3] = a[0].Digits[3];
        B.Digits[4] = a[0].Digits[4];
        B.Digits[5] = a[0].Digits[5];
        B.Digits[6] = a[0].Digits[6];
        B.Digits[7] = a[0].Digits[7];
        t.Digits[0] = 0;
        t.Digits[1] = 0;
        t.Digits[2] = 0;
        t.Digits[3] = a[0].Digits[11];
        t.Digits[4] = a[0].Digits[12];
        t.Digits[5] = a[0].Digits[13];
        t.Digits[6] = a[0].Digits[14];
        t.Digits[7] = a[0].Digits[15];
        // The same term is added twice, and so is the next one, giving the two doubled terms.
        TLInt[] __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0];
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
        t.Digits[3] = a[0].Digits[12];
        t.Digits[4] = a[0].Digits[13];
        t.Digits[5] = a[0].Digits[14];
        t.Digits[6] = a[0].Digits[15];
        t.Digits[7] = 0;
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
        // Between terms t is partly rewritten; words not assigned keep their values from the
        // previous term, as with words 0 to 2 staying zero in the block above.
        t.Digits[0] = a[0].Digits[8];
        t.Digits[1] = a[0].Digits[9];
        t.Digits[2] = a[0].Digits[10];
        t.Digits[3] = 0;
        t.Digits[4] = 0;
        t.Digits[5] = 0;
        t.Digits[6] = a[0].Digits[14];
        t.Digits[7] = a[0].Digits[15];
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
        t.Digits[0] = a[0].Digits[9];
        t.Digits[1] = a[0].Digits[10];
        t.Digits[2] = a[0].Digits[11];
        t.Digits[3] = a[0].Digits[13];
        t.Digits[4] = a[0].Digits[14];
        t.Digits[5] = a[0].Digits[15];
        t.Digits[6] = a[0].Digits[13];
        t.Digits[7] = a[0].Digits[8];
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
        t.Digits[0] = a[0].Digits[11];
        t.Digits[1] = a[0].Digits[12];
        t.Digits[2] = a[0].Digits[13];
        t.Digits[3] = 0;
        t.Digits[4] = 0;
        t.Digits[5] = 0;
        t.Digits[6] = a[0].Digits[8];
        t.Digits[7] = a[0].Digits[10];

        // t's leading zero words are trimmed before lGreater so the comparison with B is on
        // magnitude.
        int l = 8;
        while (l > 0 && t.Digits[l - 1] == 0) l--;
        t.Length = l;
        if (SBMath.lGreater(t, B)) { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, p, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lSub(B, t, __T); B=__T[0]; }
        t.Digits[0] = a[0].Digits[12];
        t.Digits[1] = a[0].Digits[13];
        t.Digits[2] = a[0].Digits[14];
        t.Digits[3] = a[0].Digits[15];
        t.Digits[4] = 0;
        t.Digits[5] = 0;
        t.Digits[6] = a[0].Digits[9];
        t.Digits[7] = a[0].Digits[11];
        l = 8;
        while (l > 0 && t.Digits[l - 1] == 0) l--;
        t.Length = l;
        if (SBMath.lGreater(t, B)) { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, p, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lSub(B, t, __T); B=__T[0]; }
        t.Digits[0] = a[0].Digits[13];
        t.Digits[1] = a[0].Digits[14];
        t.Digits[2] = a[0].Digits[15];
        t.Digits[3] = a[0].Digits[8];
        t.Digits[4] = a[0].Digits[9];
        t.Digits[5] = a[0].Digits[10];
        t.Digits[6] = 0;
        t.Digits[7] = a[0].Digits[12];
        l = 8;
        while (l > 0 && t.Digits[l - 1] == 0) l--;
        t.Length = l;
        if (SBMath.lGreater(t, B)) { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, p, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lSub(B, t, __T); B=__T[0]; }
        t.Digits[0] = a[0].Digits[14];
        t.Digits[1] = a[0].Digits[15];
        t.Digits[2] = 0;
        t.Digits[3] = a[0].Digits[9];
        t.Digits[4] = a[0].Digits[10];
        t.Digits[5] = a[0].Digits[11];
        t.Digits[6] = 0;
        t.Digits[7] = a[0].Digits[13];
        l = 8;
        while (l > 0 && t.Digits[l - 1] == 0) l--;
        t.Length = l;
        if (SBMath.lGreater(t, B)) { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, p, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lSub(B, t, __T); B=__T[0]; }

        l = B.Length;
        while (l > 0 && B.Digits[l - 1] == 0) l--;
        B.Length = l;
        while (SBMath.lGreater(B, p)) { __T = new TLInt[1]; __T[0] = B; SBMath.lSub(B, p, __T); B=__T[0]; }
        __T = new TLInt[1]; __T[0] = a[0]; SBMath.lCopy(__T, B); a[0] = __T[0];
    }

	// Fast reduction modulo the NIST P-384 prime; nx[0] holds a product of up to 24 digits.
	public static final void nistp384MOD(TLInt[] nx, TLInt p, TLInt t1, TLInt t2)
	{
		// Pads the product to 24 words and reduces it modulo the 384-bit prime by the fixed word
		// scheme: the low 12 words plus one doubled term and five more terms, minus three terms,
		// with p added before any subtraction that would go below zero.
		if ((nx[0].Length + 1) <= 24)
		{
			for (int ct = (nx[0].Length + 1) -1; ct < 24; ct++)
				nx[0].Digits[ct] = 0;
		}
		t1.Length = 12;
		t2.Length = 12;

		System.arraycopy(nx[0].Digits, 0, t1.Digits, 0, 12);

		t2.Digits[0] = 0;
		t2.Digits[1] = 0;
		t2.Digits[2] = 0;
		t2.Digits[3] = 0;
		t2.Digits[4] = nx[0].Digits[21];
		t2.Digits[5] = nx[0].Digits[22];
		t2.Digits[6] = nx[0].Digits[23];
		t2.Digits[7] = 0;
		t2.Digits[8] = 0;
		t2.Digits[9] = 0;
		t2.Digits[10] = 0;
		t2.Digits[11] = 0;
		// t2 is added twice, giving the doubled term; later blocks change only some words of t2
		// and rely on the rest keeping their previous values.
		TLInt[] o = {t1};
		SBMath.lAdd(t1, t2, o);
		TLInt Result = o[0];
		o = new TLInt[]{Result};
		SBMath.lAdd(Result, t2, o);
		Result = o[0];
		t2.Digits[0] = nx[0].Digits[12];
		t2.Digits[1] = nx[0].Digits[13];
		t2.Digits[2] = nx[0].Digits[14];
		t2.Digits[3] = nx[0].Digits[15];
		t2.Digits[4] = nx[0].Digits[16];
		t2.Digits[5] = nx[0].Digits[17];
		t2.Digits[6] = nx[0].Digits[18];
		t2.Digits[7] = nx[0].Digits[19];
		t2.Digits[8] = nx[0].Digits[20];
		t2.Digits[9] = nx[0].Digits[21];
		t2.Digits[10] = nx[0].Digits[22];
		t2.Digits[11] = nx[0].Digits[23];
		o = new TLInt[]{Result};
		SBMath.lAdd(Result, t2, o);
		Result = o[0];
		t2.Digits[0] = nx[0].Digits[21];
		t2.Digits[1] = nx[0].Digits[22];
		t2.Digits[2] = nx[0].Digits[23];
		t2.Digits[3] = nx[0].Digits[12];
		t2.Digits[4] = nx[0].Digits[13];
		t2.Digits[5] = nx[0].Digits[14];
		t2.Digits[6] = nx[0].Digits[15];
		t2.Digits[7] = nx[0].Digits[16];
		t2.Digits[8] = nx[0].Digits[17];
		t2.Digits[9] = nx[0].Digits[18];
		t2.Digits[10] = nx[0].Digits[19];
		t2.Digits[11] = nx[0].Digits[20];
		o = new TLInt[]{Result};
		SBMath.lAdd(Result, t2, o);
		Result = o[0];
		t2.Digits[0] = 0;
		t2.Digits[1] = nx[0].Digits[23];
		t2.Digits[2] = 0;
		t2.Digits[3] = nx[0].Digits[20];
		t2.Digits[4] = nx[0].Digits[12];
		t2.Digits[5] = nx[0].Digits[13];
		t2.Digits[6] = nx[0].Digits[14];
		t2.Digits[7] = nx[0].Digits[15];
		t2.Digits[8] = nx[0].Digits[16];
		t2.Digits[9] = nx[0].Digits[17];
		t2.Digits[10] = nx[0].Digits[18];
		t2.Digits[11] = nx[0].Digits[19];
		o = new TLInt[]{Result};
		SBMath.lAdd(Result, t2, o);
		Result = o[0];
		// Words 0 and 2 are still zero from the previous term, so this block completes the next
		// term by setting the others.
		t2.Digits[1] = 0;
		t2.Digits[3] = 0;
		t2.Digits[4] = nx[0].Digits[20];
		t2.Digits[5] = nx[0].Digits[21];
		t2.Digits[6] = nx[0].Digits[22];
		t2.Digits[7] = nx[0].Digits[23];
		t2.Digits[8] = 0;
		t2.Digits[9] = 0;
		t2.Digits[10] = 0;
		t2.Digits[11] = 0;
		o = new TLInt[]{Result};
		SBMath.lAdd(Result, t2, o);
		Result = o[0];
		t2.Digits[0] = nx[0].Digits[20];
		t2.Digits[1] = 0;
		t2.Digits[2] = 0;
		t2.Digits[3] = nx[0].Digits[21];
		t2.Digits[4] = nx[0].Digits[22];
		t2.Digits[5] = nx[0].Digits[23];
		t2.Digits[6] = 0;
		t2.Digits[7] = 0;
		t2.Digits[8] = 0;
		t2.Digits[9] = 0;
		t2.Digits[10] = 0;
		t2.Digits[11] = 0;
		o = new TLInt[]{Result};
		SBMath.lAdd(Result, t2, o);
		Result = o[0];
		t2.Digits[0] = nx[0].Digits[23];
		t2.Digits[1] = nx[0].Digits[12];
		t2.Digits[2] = nx[0].Digits[13];
		t2.Digits[3] = nx[0].Digits[14];
		t2.Digits[4] = nx[0].Digits[15];
		t2.Digits[5] = nx[0].Digits[16];
		t2.Digits[6] = nx[0].Digits[17];
		t2.Digits[7] = nx[0].Digits[18];
		t2.Digits[8] = nx[0].Digits[19];
		t2.Digits[9] = nx[0].Digits[20];
		t2.Digits[10] = nx[0].Digits[21];
		t2.Digits[11] = nx[0].Digits[22];

		int len = 12;
        while (len > 0 && t2.Digits[len - 1] == 0) len--;
		t2.Length = len;

		// add the modulus once so that the subtraction stays non-negative
		if (SBMath.lGreater(t2, Result))
		{
			o = new TLInt[]{Result};
			SBMath.lAdd(Result, p, o);
			Result = o[0];
		}
		o = new TLInt[]{Result};
		SBMath.lSub(Result, t2, o);
		Result = o[0];

		t2.Digits[0] = 0;
		t2.Digits[1] = nx[0].Digits[20];
		t2.Digits[2] = nx[0].Digits[21];
		t2.Digits[3] = nx[0].Digits[22];
		t2.Digits[4] = nx[0].Digits[23];
		t2.Digits[5] = 0;
		t2.Digits[6] = 0;
		t2.Digits[7] = 0;
		t2.Digits[8] = 0;
		t2.Digits[9] = 0;
		t2.Digits[10] = 0;
		t2.Digits[11] = 0;

		len = 12;
        while (len > 0 && t2.Digits[len - 1] == 0) len--;
		t2.Length = len;

		if (SBMath.lGreater(t2, Result))
		{
			o = new TLInt[]{Result};
			SBMath.lAdd(Result, p, o);
			Result = o[0];
		}
		o = new TLInt[]{Result};
		SBMath.lSub(Result, t2, o);
		Result = o[0];

		// Only words 1, 2 and 3 change: word 4 keeps a23 from the previous term and words 0 and 5
		// to 11 stay zero, which forms the last subtracted term.
		t2.Digits[1] = 0;
		t2.Digits[2] = 0;
		t2.Digits[3] = nx[0].Digits[23];
		len = 12;
        while (len > 0 && t2.Digits[len - 1] == 0) len--;
		t2.Length = len;

		if (SBMath.lGreater(t2, Result))
		{
			o = new TLInt[]{Result};
			SBMath.lAdd(Result, p, o);
			Result = o[0];
		}
		o = new TLInt[]{Result};
		SBMath.lSub(Result, t2, o);
		Result = o[0];

		len = Result.Length;
        while (len > 0 && Result.Digits[len - 1] == 0) len--;
		Result.Length = len;

		// With leading zeros trimmed above, p is subtracted until the value is no longer larger
		// than p.
		while (SBMath.lGreater(Result, p))
		{
			o = new TLInt[]{Result};
			SBMath.lSub(Result, p, o);
			Result = o[0];
		}
		o = new TLInt[]{nx[0]};
		SBMath.lCopy(o, Result);
		nx[0] = o[0];
	}

	// Fast reduction modulo the NIST P-521 prime: the bits above bit 521 are folded back onto the low part.
	public static final void nistp521MOD(TLInt[] nx, TLInt p, TLInt t1, TLInt t2)
	{
		// Uses 2^521 = 1 modulo p: the bits from 521 up, with 521 = 16*32 + 9, are shifted down
		// into t1 and added to the low 521 bits; the input is padded to 35 words because the
		// extraction reads up to word 33.
		if ((nx[0].Length + 1) <= 35)
		{
			for (int ct = (nx[0].Length + 1) -1; ct < 35; ct++)
				nx[0].Digits[ct] = 0;
		}
		t1.Length = 17;
		// t1 word ct holds bits 521 + 32*ct onwards: the upper 23 bits of word ct + 16 in its low
		// part and the low 9 bits of word ct + 17 in its top part.
		for (int ct = 0; ct < 17; ct++)
			t1.Digits[ct] = (nx[0].Digits[ct + 17] << 23) | (nx[0].Digits[ct + 17 - 1]>>>9);
		// Word 16 keeps only its low 9 bits and words 17 to 33 are cleared, leaving the low 521
		// bits before the addition.
		nx[0].Digits[17 - 1] = nx[0].Digits[17 - 1] & 511;
		for (int ct = 17; ct < 34; ct++)
			nx[0].Digits[ct] = 0;
		nx[0].Length = 17;

		TLInt[] o = {nx[0]};
		SBMath.lAdd(nx[0], t1, o);
		nx[0] = o[0];

		int len = nx[0].Length;
        while (len > 0 && nx[0].Digits[len - 1] == 0) len--;
		nx[0].Length = len;

		while (SBMath.lGreater(nx[0], p))
		{
		o = new TLInt[]{nx[0]};
		SBMath.lSub(nx[0], p, o);
		nx[0] = o[0];
		}
	}

	/**
	 * Builds a reduction polynomial with bits p and 0 set, plus k1 to k4 when positive, in (p +
	 * 32) >>> 5 words, enough for bit p: for p = 163 that is 6 words, with bit 163 in word 5.
	 */
	public static final void setBinaryFieldK(TLInt[] fbase, int p, int k1, int k2, int k3, int k4)
	{
		fbase[0].Length = ((p + 32) >>> 5);
		if (((p + 32) >>> 5) >= 1)
		for (int ct = 0; ct < ((p + 32) >>> 5); ct++)
		{
			fbase[0].Digits[ct] = 0;
		}

		TLInt[] o = {fbase[0]};
		SBMath.lSetBit(o, p, true);
		fbase[0] = o[0];
		o = new TLInt[]{fbase[0]};
		SBMath.lSetBit(o, 0, true);
		fbase[0] = o[0];
		if (k1 > 0)
		{
			o = new TLInt[]{fbase[0]};
			SBMath.lSetBit(o, k1, true);
			fbase[0] = o[0];
		}
		if (k2 > 0)
		{
			o = new TLInt[]{fbase[0]};
			SBMath.lSetBit(o, k2, true);
			fbase[0] = o[0];
		}
		if (k3 > 0)
		{
			o = new TLInt[]{fbase[0]};
			SBMath.lSetBit(o, k3, true);
			fbase[0] = o[0];
		}
		if (k4 > 0)
		{
			o = new TLInt[]{fbase[0]};
			SBMath.lSetBit(o, k4, true);
			fbase[0] = o[0];
		}
	}

	/**
	 * Same construction as the overload above, for up to three middle terms; a coefficient of 0 or
	 * below is skipped.
	 */
	public static final void setBinaryFieldK(TLInt[] fbase, int p, int k1, int k2, int k3)
	{
		fbase[0].Length = ((p + 32) >>> 5);
		if (((p + 32) >>> 5) >= 1)
		for (int ct = 0; ct < ((p + 32) >>> 5); ct++)
		{
			fbase[0].Digits[ct] = 0;
		}

		TLInt[] o = {fbase[0]};
		SBMath.lSetBit(o, p, true);
		fbase[0] = o[0];
		o = new TLInt[]{fbase[0]};
		SBMath.lSetBit(o, 0, true);
		fbase[0] = o[0];
		if (k1 > 0)
		{
			o = new TLInt[]{fbase[0]};
			SBMath.lSetBit(o, k1, true);
			fbase[0] = o[0];
		}
		if (k2 > 0)
		{
			o = new TLInt[]{fbase[0]};
			SBMath.lSetBit(o, k2, true);
			fbase[0] = o[0];
		}
		if (k3 > 0)
		{
			o = new TLInt[]{fbase[0]};
			SBMath.lSetBit(o, k3, true);
			fbase[0] = o[0];
		}
	}

	/**
	 * Reads the degree into maxk and the first set bits from 1 to degree - 1 into k1, k2 and k3 in
	 * ascending order, as the three-output getBinaryFieldK does; outputs with no matching bit keep
	 * their value, and since bpos starts at 0, the k2 search begins at bit 0 when no k1 is found.
	 */
	public static final void getBinaryFieldK(TLInt fbase, int[] maxk, int[] k1, int[] k2, int[] k3, int[] k4)
	{
		maxk[0] = SBMath.lBitCount(fbase) - 1;
		int bpos = 0;
		if (maxk[0] - 1 >= 1)
			for (int ct = 1; ct <= maxk[0] - 1; ct++)
			if (SBMath.lBitSet(fbase, ct))
			{
				k1[0] = ct;
				bpos = ct + 1;
				break;
			}

		if (maxk[0] - 1 >= bpos)
			for (int ct = bpos; ct <= maxk[0] - 1; ct++)
			if (SBMath.lBitSet(fbase, ct))
			{
				k2[0] = ct;
				bpos = ct + 1;
				break;
			}

		if (maxk[0] - 1 >= bpos)
			for (int ct = bpos; ct <= maxk[0] - 1; ct++)
			if (SBMath.lBitSet(fbase, ct))
			{
				k3[0] = ct;
				break;
			}

		if (maxk[0] - 1 >= bpos)
			for (int ct = bpos; ct <= maxk[0] - 1; ct++)
			if (SBMath.lBitSet(fbase, ct))
			{
				k4[0] = ct;
				break;
			}

	}

	// Point doubling in Jacobian coordinates over a prime field; bn is the modulus, an the curve coefficient a.
	public static final void ecpFpJDouble(TLInt xp, TLInt yp, TLInt zp, TLInt bn, TLInt an, TLInt[] xr, TLInt[] yr, TLInt[] zr, int wordbits)
	{
		// Doubles a Jacobian point on y^2 = x^3 + a*x + b for any a, given in an: M = 3*x^2 +
		// a*z^4 and S = 4*x*y^2, then X3 = M^2 - 2S, Y3 = M*(S - X3) - 8*y^4 and Z3 = 2*y*z. An
		// empty xp gives an empty xr, and a zero a drops the a*z^4 term.
		if (xp.Length != 0)
		{
			TLInt Delta;
			TLInt[] o1 = new TLInt[1]; SBMath.lCreate(o1); Delta = o1[0];
			TLInt Gamma;
			TLInt[] o2 = new TLInt[1]; SBMath.lCreate(o2); Gamma = o2[0];
			TLInt Alpha;
			TLInt[] o3 = new TLInt[1]; SBMath.lCreate(o3); Alpha = o3[0];
			TLInt Beta;
			TLInt[] o4 = new TLInt[1]; SBMath.lCreate(o4); Beta = o4[0];
			TLInt eOpT1;
			TLInt[] o5 = new TLInt[1]; SBMath.lCreate(o5); eOpT1 = o5[0];
			TLInt eOpT2;
			TLInt[] o6 = new TLInt[1]; SBMath.lCreate(o6); eOpT2 = o6[0];
			TLInt[] h;
			// For nonzero a, Delta = z^2 and Alpha = z^4; h then holds the object t1, which is
			// Delta, so a*z^4 is stored back into Delta.
			if (!fpIsZero(an, bn))
			{
				TLInt t1;

				h = new TLInt[]{Delta};
				fpSqr(zp, bn, eOpT1, eOpT2, h, wordbits); Delta = h[0];
				t1 = Delta;
				h = new TLInt[]{Alpha};
				fpSqr(t1, bn, eOpT1, eOpT2, h, wordbits); Alpha = h[0];
				h = new TLInt[]{t1};
				fpMul(an, Alpha, bn, eOpT1, eOpT2, h, wordbits); Delta = h[0];
			}
			else
			{
				h = new TLInt[]{Delta};
				fpZero(h, bn); Delta = h[0];
			}

			// Gamma = x^2, Alpha = 2*x^2, Gamma = 3*x^2 and then Alpha = M, all by additions.
			h = new TLInt[]{Gamma};
			fpSqr(xp, bn, eOpT1, eOpT2, h, wordbits); Gamma = h[0];
			h = new TLInt[]{Alpha};
			fpAdd(Gamma, Gamma, bn, h); Alpha = h[0];
			h = new TLInt[]{Gamma};
			fpAdd(Alpha, Gamma, bn, h); Gamma = h[0];
			h = new TLInt[]{Alpha};
			fpAdd(Delta, Gamma, bn, h); Alpha = h[0];
			h = new TLInt[]{Delta};
			// Delta = 2y gives zr = 2*y*z and yr = 4*y^2, yr serving as scratch; xp is read after
			// zr and yr are written, so xr, yr and zr must hold objects other than the inputs.
			fpAdd(yp, yp, bn, h); Delta = h[0];
			h = new TLInt[]{zr[0]};
			fpMul(Delta, zp, bn, eOpT1, eOpT2, h, wordbits); zr[0] = h[0];
			h = new TLInt[]{yr[0]};
			fpSqr(Delta, bn, eOpT1, eOpT2, h, wordbits); yr[0] = h[0];
			h = new TLInt[]{Beta};
			// Beta = S = 4*x*y^2, Delta = 16*y^4, and fpDiv2 halves that into yr as 8*y^4.
			fpMul(yr[0], xp, bn, eOpT1, eOpT2, h, wordbits); Beta = h[0];
			h = new TLInt[]{Delta};
			fpSqr(yr[0], bn, eOpT1, eOpT2, h, wordbits); Delta = h[0];
			h = new TLInt[]{yr[0]};
			fpDiv2(Delta, bn, h); yr[0] = h[0];
			h = new TLInt[]{Delta};
			fpSqr(Alpha, bn, eOpT1, eOpT2, h, wordbits); Delta = h[0];
			h = new TLInt[]{Gamma};
			fpAdd(Beta, Beta, bn, h); Gamma = h[0];
			h = new TLInt[]{xr[0]};
			// X3 = M^2 - 2S with Gamma = 2S; Delta and Gamma then give M*(S - X3) - 8*y^4, which
			// replaces yr.
			fpSub(Delta, Gamma, bn, h); xr[0] = h[0];
			h = new TLInt[]{Delta};
			fpSub(Beta, xr[0], bn, h); Delta = h[0];
			h = new TLInt[]{Gamma};
			fpMul(Delta, Alpha, bn, eOpT1, eOpT2, h, wordbits); Gamma = h[0];
			h = new TLInt[]{Delta};
			fpSub(Gamma, yr[0], bn, h); Delta = h[0];
			h = new TLInt[]{yr[0]};
			SBMath.lCopy(h, Delta); yr[0] = h[0];

			SBMath.lDestroy(new TLInt[]{Delta});
			SBMath.lDestroy(new TLInt[]{Gamma});
			SBMath.lDestroy(new TLInt[]{Alpha});
			SBMath.lDestroy(new TLInt[]{Beta});
			SBMath.lDestroy(new TLInt[]{eOpT1});
			SBMath.lDestroy(new TLInt[]{eOpT2});
		}
		else
		{
			xr[0].Length = 0;
		}

	}
}
