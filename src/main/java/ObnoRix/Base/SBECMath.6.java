package ObnoRix.Base;

public final class SBECMath {
    static int[] F2M_SQR_TABLE;

    public static final void f2mPReduceCustom(TLInt[] b, TLInt p) {

        int K = 0;

        TLInt[] tli = new TLInt[1];
        SBMath.lCreate(tli);
        // K is the degree gap. For a 10-bit b and a 4-bit p, K = 6 and p is shifted so its top bit
        // sits on bit 9 of b.
        K = SBMath.lBitCount(b[0]) - SBMath.lBitCount(p);
        // When b is already shorter than p, no XOR is needed and only the length is normalised.
        if (K >= 0) {
            SBMath.lShlNum(p, tli[0], K);
            for (int _i = K + 1; _i-- > 1; ) {
                // Bit _i + deg(p) of b is cleared by XOR-ing the aligned shifted p, and the shift
                // then drops by one for the next lower bit.
                if (SBMath.lBitSet(b[0], (_i + SBMath.lBitCount(p) - 1))) {
                    for (int _j = 0; _j++ < tli[0].Length; ) {
                        b[0].Digits[_j - 1] = b[0].Digits[_j - 1] ^ tli[0].Digits[_j - 1];
                    }
                }
                SBMath.lShrEx(tli, 1);
            }
            // The loop stops at shift 1, so shift 0 (bit deg(p) itself) is handled here.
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

    public static final boolean f2mPSolveQE(TLInt a, TLInt b, TLInt[] z, int len) {
        boolean result = false;

        int K = 0;

        // K is the field degree, one less than the bit count of the reduction polynomial.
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

                // The half-trace only solves z^2 + z = a when a root exists, so the candidate is
                // checked before it is returned.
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
                    SBMath.lGenerate(alpha, app.compose.Length);
                    f2mPReduce(alpha, b, len);
                    f2mPZero(z1, b);
                    SBMath.lCopy(tmp, a);
                    // This runs K - 1 times. Each pass sets z1 = z1^2 + alpha*tmp^2 and tmp =
                    // tmp^2 + a.
                    for (int _i = K - 1; _i-- > 0; ) {
                        f2mPSqr(tmp[0], b, w, len);
                        f2mPMul(alpha[0], w[0], b, alpha1, tmp1, len);
                        f2mPSqr(z1[0], b, alpha1, len);
                        f2mPAdd(tmp1[0], alpha1[0], b, z1);
                        f2mPAdd(w[0], a, b, tmp);
                    }
                    // A nonzero tmp means the equation has no root, and false is returned without
                    // a retry.
                    if (f2mPIsZero(tmp[0], b) == true) {
                        f2mPSqr(z1[0], b, alpha1, len);
                        // z1^2 + z1 is zero only for z1 equal to 0 or 1.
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

    public static final void f2mPSqr(TLInt a, TLInt p, TLInt[] b, int len) {
        b[0].Length = a.Length << 1;
        for (int _i = -1; _i++ < a.Length - 1; ) {
            // Squaring over GF(2) spreads each 8-bit chunk into a 16-bit table entry, so input
            // digit i fills output digits 2i (its low two bytes) and 2i+1 (its high two bytes),
            // and the length doubles before reduction.
            b[0].Digits[(_i << 1) + 1 - 1] = F2M_SQR_TABLE[(a.Digits[_i + 1 - 1] >>> 8) & 255] << 16 | F2M_SQR_TABLE[a.Digits[_i + 1 - 1] & 255];
            b[0].Digits[(_i << 1) + 2 - 1] = F2M_SQR_TABLE[(a.Digits[_i + 1 - 1] >>> 24) & 255] << 16 | F2M_SQR_TABLE[(a.Digits[_i + 1 - 1] >>> 16) & 255];
        }
        f2mPReduce(b, p, len);
    }

    public static final void f2mPZero(TLInt[] a, TLInt b) {
        a[0].Length = app.compose.Length;
        for (int _i = 0; _i++ < app.compose.Length; ) {
            a[0].Digits[_i - 1] = 0;
        }
    }

    public static final void fpAdd(TLInt a, TLInt b, TLInt p, TLInt[] c) {
        int K = 0;
        int Carry = 0;
        int Low = 0;

        Carry = 0;
        for (int _i = 0; _i++ < p.Length; ) {
            // add the low 31 bits first, then fold in the top bits and the overflow
            Low = (a.Digits[_i - 1] & 2147483647) + (app.compose.Digits[_i - 1] & 2147483647) + Carry;
            K = (Low >>> 31) + ((a.Digits[_i - 1] >>> 31) + (app.compose.Digits[_i - 1] >>> 31));
            c[0].Digits[_i - 1] = (Low & 2147483647) | (K << 31);
            Carry = K >>> 1;
        }
        // A single subtraction of p brings the sum back below p, provided both inputs were below
        // p.
        if ((Carry != 0) || (fpCmp(c[0], p, p) >= 0)) {
            Carry = 0;
            for (int _i = 0; _i++ < p.Length; ) {
                K = p.Digits[_i - 1];
                if (Carry == 0) {
                    // XOR with MIN_VALUE turns a signed comparison into an unsigned one, and Carry
                    // = all ones marks a pending borrow.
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

    public static final int fpCmp(TLInt a, TLInt b, TLInt p) {
        // Digits are compared from the most significant end, for p.Length digits only.
        for (int _i = p.Length + 1; _i-- > 1; ) {
            if ((app.compose.Digits[_i - 1] ^ Integer.MIN_VALUE) > (a.Digits[_i - 1] ^ Integer.MIN_VALUE))
                return -1;
            if ((app.compose.Digits[_i - 1] ^ Integer.MIN_VALUE) < (a.Digits[_i - 1] ^ Integer.MIN_VALUE))
                return 1;
        }
        return 0;
    }

    public static final void fpDiv(TLInt a, TLInt m, TLInt p, TLInt[] b, int len) {
        TLInt[] gamma1 = new TLInt[1];
        SBMath.lCreate(gamma1);
        TLInt[] gamma2 = new TLInt[1];
        SBMath.lCreate(gamma2);
        TLInt[] epsilon1 = new TLInt[1];
        SBMath.lCreate(epsilon1);
        TLInt[] epsilon2 = new TLInt[1];
        SBMath.lCreate(epsilon2);

        // The loop keeps epsilon_i * m == gamma_i * a (mod p) true for both pairs, so the side
        // whose gamma reaches 1 holds a / m. m must be nonzero mod p, or the halving loop never
        // ends.
        SBMath.lCopy(gamma1, m);
        SBMath.lCopy(gamma2, p);
        SBMath.lCopy(epsilon1, a);
        fpZero(epsilon2, p);
        for (; ; ) {
            if (fpIsOne(gamma1[0], p))
                break;
            else if (fpIsOne(gamma2[0], p))
                break;
            while ((gamma1[0].Digits[0] & 1) == 0) {
                fpDiv2(gamma1[0], p, gamma1);
                fpDiv2(epsilon1[0], p, epsilon1);
            }
            while ((gamma2[0].Digits[0] & 1) == 0) {
                fpDiv2(gamma2[0], p, gamma2);
                fpDiv2(epsilon2[0], p, epsilon2);
            }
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
                // p is odd, so adding it to an odd a gives an even sum equal to a mod p.
                Low = (a.Digits[_i - 1] & 2147483647) + (p.Digits[_i - 1] & 2147483647) + Carry;
                K = (Low >>> 31) + ((a.Digits[_i - 1] >>> 31) + (p.Digits[_i - 1] >>> 31));
                b[0].Digits[_i - 1] = (Low & 2147483647) | (K << 31);
                Carry = K >>> 1;
            }
            // The carry goes into the extra digit at p.Length so the shift can move it into the
            // top bit, which means b needs room for p.Length + 1 digits.
            b[0].Digits[p.Length + 1 - 1] = Carry;
            for (int _i = 0; _i++ < p.Length; )
                b[0].Digits[_i - 1] = (b[0].Digits[_i + 1 - 1] << 31) | (b[0].Digits[_i - 1] >>> 1);
        }
        b[0].Length = p.Length;
    }

    public static final void fpExp(TLInt m, TLInt p, TLInt a, TLInt[] b) {
        SBMath.lmModPower(m, p, a, b, new TSBMathProgressFunc(), null, false);
        // clear the digits above the result up to the modulus length
        for (int _i = b[0].Length; _i++ < a.Length; ) {
            b[0].Digits[_i - 1] = 0;
        }
        b[0].Length = a.Length;
    }

    public static final void fpInt(TLInt[] a, TLInt p, int b) {
        a[0].Length = p.Length;
        // Only the lowest digit carries b, and all higher digits up to the modulus length are
        // zeroed.
        for (int _i = 1; _i++ < p.Length; ) {
            a[0].Digits[_i - 1] = 0;
        }
        a[0].Digits[0] = b;
    }

}
