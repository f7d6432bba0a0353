package ObnoRix.Base;

/**
 * Prime-field helpers for elliptic-curve arithmetic. Results come back through one-element arrays,
 * and temporaries from lCreate are released with lDestroy.
 */
public final class SBECMath {

    /**
     * Inverts x modulo p with a binary extended Euclid loop that tracks the coefficients x1 and x2
     * beside u and v. The result is padded to p.Length digits.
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
        // Stops when either u or v reaches one. The coefficient paired with that side is the
        // inverse.
        while ((!SBECMath.fpIsOne(u, p)) && (!SBECMath.fpIsOne(v, p))) {
            while (((app.collections.Digits[0] & 0x1) == 0x0)) {
                tvl = new TLInt[]{u};
                SBECMath.fpDiv2(u, p, tvl);
                u = tvl[0];
                tvl = new TLInt[]{x1};
                SBECMath.fpDiv2(x1, p, tvl);
                x1 = tvl[0];
            }
            while (((app.counter.Digits[0] & 0x1) == 0x0)) {
                tvl = new TLInt[]{v};
                SBECMath.fpDiv2(v, p, tvl);
                v = tvl[0];
                tvl = new TLInt[]{x2};
                SBECMath.fpDiv2(x2, p, tvl);
                x2 = tvl[0];
            }
            // The larger of u and v loses the smaller one, and its coefficient is changed the same
            // way so both stay in step.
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
        // If the loop ended on v = 1, the answer is x2; otherwise it is x1.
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
     * Checks only digits 0 to p.Length - 1, so x must hold at least p.Length digits. For example,
     * with p.Length = 1 only Digits[0] is compared with 1.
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

    public static final boolean fpIsZero(TLInt x, TLInt r1) {
        boolean ret;
        int i;
        ret = true;
        for (i = 0x0; i <= (app.filesize.Length - 0x1); i++) {
            if (!(x.Digits[i] == 0x0)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Computes the Lucas pair U_k, V_k for parameters p and q modulo x by a left-to-right binary
     * ladder. Returns false when the discriminant p^2 - 4q is zero mod x. In that case uOut is
     * already 1 and vOut is already p.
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
            // The ladder starts at U_1 = 1 and V_1 = p, which accounts for the top bit of k.
            tvl = new TLInt[]{uOut[0]};
            SBECMath.fpOne(tvl, x);
            uOut[0] = tvl[0];
            tvl = new TLInt[]{vOut[0]};
            SBMath.lCopy(tvl, p);
            vOut[0] = tvl[0];
            // d = (p * p - 4 * q) mod x
            tvl = new TLInt[]{d};
            // t1 and z are scratch space for the reduction inside fpSqr and fpMul. t1 may be
            // reused for a sum only after each product is finished.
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
            if (SBECMath.fpIsZero(d, x)) {
                return false;
            } else {
                // The top bit is already consumed, so the loop starts at bitcount - 2. For k = 6
                // (binary 110): start at 1, double to 2 and step to 3, then double to 6.
                for (int i2 = SBMath.lBitCount(k) - 0x2; i2 >= 0x0; i2--) {
                    // Doubling uses U_2k = U_k * V_k and V_2k = (V_k^2 + d * U_k^2) / 2. The
                    // product U*V is taken before either output is overwritten.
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
                    // Step k to k+1 uses U' = (p*U + V) / 2 and V' = (d*U + p*V) / 2. Both are
                    // built from the old U and V before they are copied back.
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
     * Forms the full product, then reduces it modulo x. x0 and x1 are passed through as scratch
     * for the reduction.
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

    /**
     * Writes r11.Length digits, so r1[0] must already have that capacity.
     */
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

    public static final void fpReduce(TLInt[] x, TLInt u, TLInt v, TLInt v1, int curveindex) {
        // Values 24833 to 24837 route to the dedicated nistp192 through nistp521 reductions. Any
        // other curveindex uses the generic lModEx remainder, with v as the output buffer before
        // it is copied back.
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
        for (int i = x[0].Length; i <= (app.collections.Length - 0x1); i++) {
            x[0].Digits[i] = 0x0;
        }
        x[0].Length = (app.collections.Length);
    }

    /**
     * Runs the plain recurrences U_n = p*U_(n-1) - q*U_(n-2) and V_n the same way. Only Digits[0]
     * of k sets the count. For example, with k = 3 this gives U_3 = p^2 - q and V_3 = p*(p^2 - 2q)
     * - q*p. For k below 2 the loop does not run, and the outputs are U_1 = 1 and V_1 = p.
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
        // V_0 = 2 is built as 1 + 1 within the field.
        SBECMath.fpAdd(v0, v0, x, tvl_);
        v0 = tvl_[0];
        tvl_ = new TLInt[]{v1};
        SBMath.lCopy(tvl_, p);
        v1 = tvl_[0];
        try {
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
                // Shifts the window only after both new terms are computed, because each one reads
                // u0, u1, v0 and v1.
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
            // Runs on normal exit and on exceptions alike, so all nine temporaries are always
            // released.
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

    /**
     * Squares by multiplying a by itself, using the same scratch and curve-specific reduction as
     * fpMul.
     */
    public static final void fpSqr(TLInt a, TLInt u, TLInt v, TLInt v1, TLInt[] x, int target) {
        TLInt[] tvl;
        tvl = new TLInt[]{x[0]};
        SBECMath.fpMul(a, a, u, v, v1, tvl, target);
        x[0] = tvl[0];
    }

}
