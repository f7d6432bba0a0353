package ObnoRix.Base;

public final class SBECMath {

	// Fast reduction modulo the NIST P-384 prime; nx[0] holds a product of up to 24 digits.
	public static final void nistp384MOD(TLInt[] nx, TLInt p, TLInt t1, TLInt t2)
	{
		// Zero every digit from Length up to 23, so a shorter product reads as zeros in the folds
		// below, which index digits 12 to 23 directly.
		if ((nx[0].Length + 1) <= 24)
		{
			for (int ct = (nx[0].Length + 1) -1; ct < 24; ct++)
				nx[0].Digits[ct] = 0;
		}
		// Digits are 32 bits wide: 12 digits hold the 384-bit result and 24 hold the full product.
		t1.Length = 12;
		t2.Length = 12;

		// The low 12 digits are the starting term; each high digit is folded back in at the
		// positions below.
		System.arraycopy(nx[0].Digits, 0, t1.Digits, 0, 12);

		// This term, built from digits 21 to 23 at positions 4 to 6, is added twice.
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
		TLInt[] o = {t1};
		SBMath.lAdd(t1, t2, o);
		TLInt Result = o[0];
		o = new TLInt[]{Result};
		SBMath.lAdd(Result, t2, o);
		Result = o[0];
		// Next term: the whole upper half, digits 12 to 23, unshifted.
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
		// Next term: the upper half rotated so that digits 21 to 23 come first.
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
		// Next term: digits 23 and 20 at positions 1 and 3, then digits 12 to 19. Digits 0 and 2
		// are rewritten as zero, so every slot is set.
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
		// Only slots 1, 3 and 4 to 11 change here; slots 0 and 2 keep their zeros from the term
		// above.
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
		// Last added term. Every digit is rewritten, so nothing carries over from the term before.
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
		// From here the terms are subtracted. This one is the upper half shifted up by one digit,
		// with digit 23 at position 0.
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

		// Leading zero digits are dropped from Length before t2 is compared with Result.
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

		// Second subtracted term: digits 20 to 23 at positions 1 to 4.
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

		// Slots 0 and 4 keep 0 and digit 23 from the term above, so this term is digit 23 at
		// positions 3 and 4.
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

		// Subtract p until Result no longer exceeds it, then copy Result back into nx[0].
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
		// Up to 35 digits are read or zeroed below, so digits above Length must read as zero.
		if ((nx[0].Length + 1) <= 35)
		{
			for (int ct = (nx[0].Length + 1) -1; ct < 35; ct++)
				nx[0].Digits[ct] = 0;
		}
		t1.Length = 17;
		// Each t1 digit takes bits from 521 upward, the product shifted right by 521. Because 521
		// = 17*32 - 23, it combines digit ct+17 shifted left 23 with digit ct+16 shifted right 9.
		for (int ct = 0; ct < 17; ct++)
			t1.Digits[ct] = (nx[0].Digits[ct + 17] << 23) | (nx[0].Digits[ct + 17 - 1]>>>9);
		// Keep only the low 9 bits of digit 16 (16*32 + 9 = 521), so the low part is the product
		// mod 2^521.
		nx[0].Digits[17 - 1] = nx[0].Digits[17 - 1] & 511;
		for (int ct = 17; ct < 34; ct++)
			nx[0].Digits[ct] = 0;
		nx[0].Length = 17;

		// Because 2^521 ≡ 1 modulo the P-521 prime, adding the high part to the low part preserves
		// the value.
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

	public static final void setBinaryFieldK(TLInt[] fbase, int p, int k1, int k2, int k3, int k4)
	{
		// Enough 32-bit digits to hold bit p. For example, p = 163 gives 195 >>> 5 = 6 digits, and
		// bit 163 falls in digit 5.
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
		// A k of zero or less is skipped, so unused positions can be passed as 0.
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
	 * Finds set bits in ascending order below maxk. A k whose bit is not found keeps its incoming
	 * value, so callers must preset it.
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
		// A zero-length x marks the point at infinity, and doubling it returns infinity.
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
			// Delta becomes a*Z^4. When a is zero that term vanishes, so both squarings are
			// skipped.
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

			h = new TLInt[]{Gamma};
			fpSqr(xp, bn, eOpT1, eOpT2, h, wordbits); Gamma = h[0];
			h = new TLInt[]{Alpha};
			// Alpha ends as 3X^2 + a*Z^4.
			fpAdd(Gamma, Gamma, bn, h); Alpha = h[0];
			h = new TLInt[]{Gamma};
			fpAdd(Alpha, Gamma, bn, h); Gamma = h[0];
			h = new TLInt[]{Alpha};
			fpAdd(Delta, Gamma, bn, h); Alpha = h[0];
			h = new TLInt[]{Delta};
			// Delta = 2Y, so the new Z is 2YZ.
			fpAdd(yp, yp, bn, h); Delta = h[0];
			h = new TLInt[]{zr[0]};
			fpMul(Delta, zp, bn, eOpT1, eOpT2, h, wordbits); zr[0] = h[0];
			h = new TLInt[]{yr[0]};
			// yr serves as scratch here: first 4Y^2, then 8Y^4 after the halving. Beta = 4XY^2.
			fpSqr(Delta, bn, eOpT1, eOpT2, h, wordbits); yr[0] = h[0];
			h = new TLInt[]{Beta};
			fpMul(yr[0], xp, bn, eOpT1, eOpT2, h, wordbits); Beta = h[0];
			h = new TLInt[]{Delta};
			fpSqr(yr[0], bn, eOpT1, eOpT2, h, wordbits); Delta = h[0];
			h = new TLInt[]{yr[0]};
			fpDiv2(Delta, bn, h); yr[0] = h[0];
			h = new TLInt[]{Delta};
			// The new X is Alpha^2 - 2*Beta.
			fpSqr(Alpha, bn, eOpT1, eOpT2, h, wordbits); Delta = h[0];
			h = new TLInt[]{Gamma};
			fpAdd(Beta, Beta, bn, h); Gamma = h[0];
			h = new TLInt[]{xr[0]};
			fpSub(Delta, Gamma, bn, h); xr[0] = h[0];
			h = new TLInt[]{Delta};
			fpSub(Beta, xr[0], bn, h); Delta = h[0];
			h = new TLInt[]{Gamma};
			fpMul(Delta, Alpha, bn, eOpT1, eOpT2, h, wordbits); Gamma = h[0];
			h = new TLInt[]{Delta};
			// The new Y is Alpha*(Beta - X') - 8Y^4.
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
