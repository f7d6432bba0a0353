package ObnoRix.Base;

public final class SBECMath {

  // Scalar multiplication k * (x, y) by left-to-right double-and-add in
  // Lopez-Dahab projective coordinates; the result is returned in affine form.
  public static final void ecpf2mPExpLDA(
      TLInt x, TLInt y, TLInt ec1param, TLInt ec2param, TLInt irreduciblePolynom,
      TLInt k, TLInt[] rx, TLInt[] ry, int bits) {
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
    // topBit is the index of k's highest set bit. The loop handles bits topBit down to 1 and bit 0
    // is handled after it, so a k of 0 or 1 skips the loop.
    int topBit = SBMath.lBitCount(k) - 1;
    if (topBit >= 1) {
      int bit = topBit + 1;
      // Each pass sets T = Q + P when the bit is set (otherwise T = Q), then Q = 2T. For k = 5
      // (binary 101): bit 2 gives T = P, Q = 2P; bit 1 gives T = 2P, Q = 4P; bit 0 below adds P,
      // giving 5P.
      do {
        bit--;
        if (!SBMath.lBitSet(k, bit)) {
          // Q is copied into separate T objects instead of being doubled in place. ecpf2mPLDDouble
          // writes px2 and pz2 before it reads py, so its outputs must not be its inputs.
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
    // The low bit gets an add with no doubling after it, which is why the loop stops at bit 1.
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
    // A zero Z also counts as infinity here. Doubling a point whose X is 0 gives Z = 0 while X
    // stays non-empty.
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
      // Infinity is returned as an empty rx with ry set to zero.
      rx[0].Length = 0;
      TLInt[] reference1 = { ry[0] };

      f2mPZero(reference1, irreduciblePolynom);
      ry[0] = reference1[0];
    }
  }

  // Returns the lowest bit of y / x, or 0 when x is zero.
  public static final int ecpf2mPGetYpBit(
      TLInt x, TLInt y, TLInt irreduciblePolynom, int bits) {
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
    // x = 0 has no inverse, and the bit stays 0 in that case.
    if (!f2mPIsZero(x, irreduciblePolynom)) {
      TLInt[] reference1 = { lInv };

      f2mPInv(x, irreduciblePolynom, reference1);
      lInv = reference1[0];
      TLInt[] reference2 = { temp };
      TLInt[] reference3 = { product };

      // The bit is taken from the field element y * x^-1, not from y itself.
      f2mPMul(y, lInv, irreduciblePolynom, reference2, reference3, bits);
      temp = reference2[0];
      product = reference3[0];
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
    TLInt[] createReference1 = new TLInt[1];
    SBMath.lCreate(createReference1);
    TLInt lInv = createReference1[0];
    TLInt[] createReference2 = new TLInt[1];
    SBMath.lCreate(createReference2);
    TLInt e5 = createReference2[0];
    TLInt[] createReference3 = new TLInt[1];
    SBMath.lCreate(createReference3);
    TLInt e52 = createReference3[0];
    // pz must be nonzero to be inverted; ecpf2mPExpLDA converts only after checking qz.
    TLInt[] reference1 = { lInv };

    SBECMath.f2mPInv(pz, irreduciblePolynom, reference1);
    lInv = reference1[0];
    TLInt[] reference2 = { e5 };

    // Z^-2 is obtained by squaring the single inverse, so y = Y*Z^-2 needs no second inversion.
    SBECMath.f2mPSqr(lInv, irreduciblePolynom, reference2, bits);
    e5 = reference2[0];
    TLInt[] reference3 = { e52 };
    TLInt[] reference4 = { px2[0] };

    // e52 only receives f2mPMul's first output and is never read; the results go to px2 and py2.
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
    // An empty affine x means P is infinity, so S is returned unchanged.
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
    // With S at infinity the sum is P itself, lifted to Z = 1.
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

    // P must be affine (Z = 1). Here B = x*Z1 + X1 goes into rx and A = Y1 + y*Z1^2 goes into ry;
    // both slots are later overwritten with X3 and Y3. rx, ry and rz must not be the px or py
    // objects, because those are read again near the end.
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
    // B = 0 means both points have the same affine x.
    if (!SBECMath.f2mPIsZero(rx[0], irreduciblePolynom)) {
      TLInt[] reference10 = { rz[0] };

      SBECMath.f2mPSqr(t1, irreduciblePolynom, reference10, bits);
      rz[0] = reference10[0];
      TLInt[] reference11 = { t5 };
      TLInt[] reference12 = { t3 };

      SBECMath.f2mPMul(t1, ry[0], irreduciblePolynom, reference11, reference12,
          bits);
      t5 = reference11[0];
      t3 = reference12[0];
      // Builds t1 = C + a*Z1^2, where C = Z1*B. a = 1 adds Z1^2 directly and a = 0 drops the term,
      // so only other values of a cost a multiplication.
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

      SBECMath.f2mPSqr(rx[0], irreduciblePolynom, reference16, bits);
      t2 = reference16[0];
      TLInt[] reference17 = { t5 };
      TLInt[] reference18 = { rx[0] };

      // X3 = B^2*t1 + A^2 + E, where E = C*A is held in t3.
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

      // F = x*Z3 + X3, and then Y3 = F*(E + Z3) + (x + y)*Z3^2, with Z3 = C^2.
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
      // Same x with A nonzero means P = -S, so the sum is infinity. Only rx is emptied.
      rx[0].Length = 0;
    } else {
      // both points are equal: fall back to doubling
      TLInt[] reference10 = { t1 };

      // P is passed with Z = 1 because its coordinates are affine.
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
    // At infinity only px2 is emptied; py2 and pz2 keep whatever they held.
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

    // Z3 = X^2*Z^2, and X3 = X^4 + b*Z^4 with b = ec2param.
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

    // px2 and pz2 are both written before py is read below, so neither may be the same object as
    // py.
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

    SBECMath.f2mPSqr(py, irreduciblePolynom, reference10, bits);
    t2 = reference10[0];
    // Adds a*Z3 to Y^2. a = 1 and a = 0 are handled without a multiplication.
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

    // Y3 = X3*(Y^2 + a*Z3 + b*Z^4) + b*Z^4*Z3. t3 still holds b*Z^4 from the multiplication above.
    SBECMath.f2mPAdd(t2, t3, irreduciblePolynom, reference14);
    t2 = reference14[0];
    TLInt[] reference15 = { t4 };
    TLInt[] reference16 = { py2[0] };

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
}
