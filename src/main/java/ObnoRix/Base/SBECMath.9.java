package ObnoRix.Base;

/*
 * Helpers that operate on curves
 */
public final class SBECMath {

    // Reduces r[0] in place modulo the B-283 field polynomial
    public static final void nistb283Reduce(TLInt[] r) {
        int L = 0;
        L = 9;
        // Words above the 9-word field are folded downward from the top. Folding word i-1 also
        // spills into word i-L, and the descending order makes sure that spill is folded later.
        // Digits must hold at least 18 words, and words from Length up to index 17 must be zero.
        for (int i = 2 * L; i >= L + 1; i--) {
            int t = r[0].Digits[i - 1];
            // Word i-1 sits at bit 32(i-1) = 32(i-10) + 283 + 5. With x^283 = x^12 + x^7 + x^5 + 1
            // it lands at shifts 5, 10, 12 and 17 in word i-10; the right shifts 27, 22, 20 and 15
            // carry the overflow into the next word.
            r[0].Digits[i - L - 1] = ((t << 5) ^ r[0].Digits[i - L - 1] ^ (t << 10) ^ (t << 12) ^ (t << 17));
            r[0].Digits[i - (L - 1) - 1] = ((t >>> 27) ^ r[0].Digits[i - (L - 1) - 1] ^ (t >>> 15) ^ (t >>> 20) ^ (t >>> 22));
        }

        // Word 8 keeps only 283 - 256 = 27 bits, so its top 5 bits are folded into word 0 without
        // the extra shift.
        int t = r[0].Digits[L - 1];
        int tt = (int) (t >>> 27);
        r[0].Digits[0] = ((tt << 12) ^ (tt << 7) ^ (tt << 5) ^ (tt ^ r[0].Digits[0]));
        r[0].Digits[L - 1] = t & 0x7ffffff;

        // Clears the already folded high words so none survive past the new Length.
        if (r[0].Length >= L + 1) for (int i = L; i < r[0].Length; i++) r[0].Digits[i] = 0;

        r[0].Length = L;
    }

    // Reduces r[0] in place modulo the B-409 field polynomial
    public static final void nistb409Reduce(TLInt[] r) {
        int L = 0;
        L = 13;
        // Same top-down order as B-283. Writes reach word i-L+2, which is read on a later pass.
        // Digits must hold at least 26 words.
        for (int i = 2 * L; i >= L + 1; i--) {
            int t = r[0].Digits[i - 1];
            // 13 words hold 416 bits, and 416 - 409 = 7. With x^409 = x^87 + 1, the constant term
            // lands at shift 7. The x^87 term lands at 87 + 7 = 94 = 2*32 + 30, which gives word
            // i-L+1 with <<30 and a spill into i-L+2 with >>>2.
            r[0].Digits[i - L - 1] ^= t << 7;
            r[0].Digits[i - (L - 1) - 1] ^= t >>> 25;
            r[0].Digits[i - (L - 2) - 1] ^= t << 30;
            r[0].Digits[i - (L - 3) - 1] ^= t >>> 2;
        }

        int t = r[0].Digits[L - 1];
        int tt = t >>> 25;
        r[0].Digits[0] ^= tt;
        // The top word keeps 25 bits, and the excess is folded without shift. The x^87 term lands
        // at 87 = 2*32 + 23, in word 2.
        r[0].Digits[2] ^= tt << 23;
        r[0].Digits[L - 1] = t & 0x1FFFFFF;

        if (r[0].Length >= L + 1) for (int i = L; i < r[0].Length; i++) r[0].Digits[i] = 0;

        r[0].Length = L;
    }

    // Reduces r[0] in place modulo the B-571 field polynomial
    public static final void nistb571Reduce(TLInt[] r) {
        int L = 0;
        L = 18;
        // Word 17 keeps 571 - 544 = 27 bits. With x^571 = x^10 + x^5 + x^2 + 1 the 5-bit excess
        // gives shifts 5, 7, 10 and 15. Digits must hold at least 36 words.
        for (int i = 2 * L; i >= L + 1; i--) {
            int t = r[0].Digits[i - 1];
            r[0].Digits[i - L - 1] = ((t << 10) ^ r[0].Digits[i - L - 1] ^ (t << 7) ^ (t << 5) ^ (t << 15));
            r[0].Digits[i - (L - 1) - 1] ^= (t >>> 22) ^ (t >>> 25) ^ (t >>> 27) ^ (t >>> 17);
        }

        int t = r[0].Digits[L - 1];
        int tt = (int) (t >>> 27);
        r[0].Digits[0] = ((tt << 10) ^ (tt << 5) ^ (tt << 2) ^ (tt ^ r[0].Digits[0]));
        r[0].Digits[L - 1] = t & 0x7ffffff;

        if (r[0].Length >= L + 1) for (int i = L; i < r[0].Length; i++) r[0].Digits[i] = 0;

        r[0].Length = L;
    }

    // Reduces a[0] modulo the P-192 prime p; B and t are scratch values
    public static final void nistp192MOD(TLInt[] a, TLInt p, TLInt B, TLInt t) {
        // Zeroes words Length..11, since the fixed indices below read all 12 words of an input of
        // up to 384 bits.
        if (a[0].Length + 1 <= 0x0C)
            for (int i = a[0].Length; i < 0x0C; i++) a[0].Digits[i] = 0;
        B.Digits[0] = a[0].Digits[0];
        B.Digits[1] = a[0].Digits[1];
        B.Digits[2] = a[0].Digits[2];
        B.Digits[3] = a[0].Digits[3];
        B.Digits[4] = a[0].Digits[4];
        B.Digits[5] = a[0].Digits[5];
        B.Length = 6;
        // Each upper word pair is added back at lower word offsets, following 2^192 ≡ 2^64 + 1 mod
        // p.
        t.Digits[0] = a[0].Digits[6];
        t.Digits[1] = a[0].Digits[7];
        t.Digits[2] = a[0].Digits[6];
        t.Digits[3] = a[0].Digits[7];
        t.Length = 4;
        // lAdd returns its result through the one-element array, which is then reassigned to B.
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

        // Trims leading zero words so Length matches the value before comparing with p. The sum of
        // four terms below 2^192 is only a few multiples of p, so the loop runs a few times at
        // most.
        int l = B.Length;
        while (l > 0 && B.Digits[l - 1] == 0) l--;
        B.Length = l;

        while (SBMath.lGreater(B, p)) { __T = new TLInt[1]; __T[0] = B; SBMath.lSub(B, p, __T); B=__T[0]; }
        __T = new TLInt[1]; __T[0] = a[0]; SBMath.lCopy(__T, B); a[0] = __T[0];
    }

    // Reduces a[0] modulo the P-224 prime p; B and t are scratch values
    public static final void nistp224MOD(TLInt[] a, TLInt p, TLInt B, TLInt t) {
        // Same zero padding, here up to the 14 words that P-224 reads.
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
        // Word 6 of this term is zero, and the low words of t are still zero from before.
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
        // When the term exceeds B, p is added first so the unsigned subtraction starts from a
        // larger value; the result stays congruent mod p.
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
        // This term is added twice, and so is the next one.
        TLInt[] __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0];
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
        t.Digits[3] = a[0].Digits[12];
        t.Digits[4] = a[0].Digits[13];
        t.Digits[5] = a[0].Digits[14];
        t.Digits[6] = a[0].Digits[15];
        t.Digits[7] = 0;
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
        { __T = new TLInt[1]; __T[0]=B; SBMath.lAdd(B, t, __T); B=__T[0]; }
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

        // t always has 8 words here, so trimming starts from 8.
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
}
