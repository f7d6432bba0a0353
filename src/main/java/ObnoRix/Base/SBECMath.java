package ObnoRix.Base;

import org.freepascal.rtl.system;

// Elliptic curve point arithmetic over prime fields: addition, doubling,
// scalar multiplication and point decompression.
public final class SBECMath {

  static int[]
  F2M_SQR_TABLE;

  static {
    F2M_SQR_TABLE = new int[256];
    system.fpc_tcon_cardinal_array_from_string("", F2M_SQR_TABLE,0, 256);
  }

  // A point with X.Length == 0 is the point at infinity.
  public final static void ecpFpAdd(TLInt X1, TLInt Y1, TLInt X2, TLInt Y2, TLInt prime, TLInt max, TLInt[] X3, TLInt[] Y3, int method) {
    TLInt[]
    NU = new TLInt[1],
    DX = new TLInt[1],
    DY = new TLInt[1],
    LA = new TLInt[1],
    RX = new TLInt[1],
    Qt = new TLInt[1],
    RY = new TLInt[1];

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

      SBECMath.fpSub(X2, X1, prime, DX);
      SBECMath.fpSub(Y2, Y1, prime, DY);

      if (!SBECMath.fpIsZero(DX[0], prime)) {
        SBECMath.fpDiv(DY[0], DX[0], prime, LA, method);
        // xr = L^2 - x1 - x2
        SBECMath.fpSqr(LA[0], prime, RX[0], Qt[0], DX, method);
        SBECMath.fpSub(DX[0], X1, prime, NU);
        SBECMath.fpSub(NU[0], X2, prime, X3);
        // yr = L * (x1 - xr) - y1
        SBECMath.fpSub(X1, X3[0], prime, DX);
        SBECMath.fpMul(LA[0], DX[0], prime, RX[0], Qt[0], NU, method);
        SBECMath.fpSub(NU[0], Y1, prime, Y3);
      }
      else {
        if (!SBECMath.fpIsZero(DY[0], prime)) {
          X3[0].Length = 0;
        }
        else {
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

  public final static void ecpFpDouble(TLInt X1, TLInt Y1, TLInt prime, TLInt max, TLInt[] X3, TLInt[] Y3, int method) {
    TLInt[]
    TMP1 = new TLInt[1],
    Qx = new TLInt[1],
    LA = new TLInt[1],
    NU = new TLInt[1],
    RX = new TLInt[1],
    Qt = new TLInt[1],
    RY = new TLInt[1];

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
    SBECMath.fpAdd(TMP1[0], TMP1[0], prime, Qx);
    SBECMath.fpAdd(Qx[0], TMP1[0], prime, LA);
    SBECMath.fpAdd(LA[0], max, prime, Qx);
    // 2y1
    SBECMath.fpAdd(Y1, Y1, prime, TMP1);

    SBECMath.fpDiv(Qx[0], TMP1[0], prime, LA, method);
    // xr = L^2 - 2x1
    SBECMath.fpSqr(LA[0], prime, RX[0], Qt[0], TMP1, method);
    SBECMath.fpAdd(X1, X1, prime, Qx);
    SBECMath.fpSub(TMP1[0], Qx[0], prime, X3);
    // yr = L * (x1 - xr) - y1
    SBECMath.fpSub(X1, X3[0], prime, TMP1);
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

    RX[0].Length = 0;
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
    SBECMath.fpMul(QQ[0], X, prime, QX[0], QZ[0], XS, method);
    SBECMath.fpMul(max, X, prime, QX[0], QZ[0], QQ, method);
    SBECMath.fpAdd(XS[0], QQ[0], prime, XS);
    SBECMath.fpAdd(XS[0], K, prime, XS);
    result = SBECMath.fpSqrt(XS[0], prime, QQ, method);
    if (result) {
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
}
