package ObnoRix.Base;

public final class SBECMath {

	/**
	 * Returns true and writes res[0] only when a root of a mod p is found. Otherwise res[0] is
	 * left untouched. An even p matches no branch and gives false.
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
				// For p = 3 (mod 4), (p >> 2) + 1 equals (p + 1) / 4. For example, p = 7 gives 1 +
				// 1 = 2.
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
				ok = true;
				// The candidate is checked by squaring it, because a non-residue a still yields
				// some value.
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
				// For p = 5 (mod 8), p >> 3 equals (p - 5) / 8. For example, p = 13 gives 1.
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
				// Squaring the candidate and comparing it with a is the only residue test in this
				// branch.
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
				// The loop ends only on a root or on proof that there is none. Any inconclusive P
				// draws a fresh random P.
				while (true)  {
					pb = new TLInt[] { P };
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
					// For odd p, (p >> 1) + 1 equals (p + 1) / 2. For example, p = 17 gives 8 + 1
					// = 9.
					pb = new TLInt[] { k };
					SBMath.lInc(pb);
					k = pb[0];
					TLInt[] pu = new TLInt[] { U };
					TLInt[] pv = new TLInt[] { V };
					boolean found = fpLucasSequence(k, P, Q, p, pu, pv, mode);
					U = pu[0];
					V = pv[0];
					if (!found)
						continue;
					pb = new TLInt[] { V2 };
					fpSqr(V, p, tmp1, tmp2, pb, mode);
					V2 = pb[0];
					pb = new TLInt[] { tmp3 };
					// Doubling twice gives 4Q mod p.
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
					// When U is 1 or -1 this P proves nothing, so it is retried.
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
					if (r != 0)
					{
						// With an incoming borrow, equal digits must also borrow, hence <= here
						// and < in the plain case.
						if (Integer.compareUnsigned(a.Digits[len - 1], app.compose.Digits[len - 1]) <= 0)
							r = -1;
						else
							r = 0;
						res[0].Digits[len - 1] = a.Digits[len - 1] - app.compose.Digits[len - 1] - 1;
					}
					else
					{
						if (Integer.compareUnsigned(a.Digits[len - 1], app.compose.Digits[len - 1]) < 0)
							r = -1;
						else
							r = 0;
						res[0].Digits[len - 1] = a.Digits[len - 1] - app.compose.Digits[len - 1];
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
					// The sum is done in 64 bits so the carry out of each 32-bit digit is kept in
					// rc.
					long sum = (a.Digits[len - 1] & 0xffffffffL) + (p.Digits[len - 1] & 0xffffffffL) + rc;
					int t = (int) sum;
					rc = (int) (sum >>> 32);
					int bd = app.compose.Digits[len - 1];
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

		// The result always takes p's length. Any carry or borrow out of the top digit is dropped.
		res[0].Length = p.Length;
	}

	/**
	 * Zeroes the first l.Length digits of res[0], which must have at least that many.
	 */
	public static final void fpZero(TLInt[] res, TLInt l) {
		int stop = l.Length;
		res[0].Length = stop;
		for (int i = 0; i < stop; i++) {
			res[0].Digits[i] = 0;
		}
	}

	/**
	 * Finds up to three middle set bits between 1 and degree - 1, lowest first. Outputs with no
	 * matching bit keep their prior values.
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

	public static final void getFieldByP(TLInt[] field, int[] k1, int[] k2)  {
		// field is never read, so every call gives the same pair.
		k1[0] = 24832;
		k2[0] = 24576;
	}

	public static final void nistb163Reduce(TLInt[] x)  {
		int i = 12;
		// Digits 10 down to 6 are folded, from high to low, so bits pushed into digits 6 and above
		// are folded again on a later pass.
		do  {
			i--;
			x[0].Digits[i - 6 - 1] ^= x[0].Digits[i - 1] << 29;
			x[0].Digits[i - 5 - 1] ^= (x[0].Digits[i - 1] << 4) ^ (x[0].Digits[i - 1] << 3) ^ x[0].Digits[i - 1];
			x[0].Digits[i - 5 - 1] ^= x[0].Digits[i - 1] >>> 3;
			x[0].Digits[i - 4 - 1] ^= x[0].Digits[i - 1] >>> 29;
			x[0].Digits[i - 4 - 1] ^= x[0].Digits[i - 1] >>> 28;
		}  while (7 < i);
		// 163 = 5 * 32 + 3, so everything above the low 3 bits of digit 5 is folded before the
		// mask.
		x[0].Digits[0] ^= (x[0].Digits[5] >>> 3) ^ (x[0].Digits[5] >>> 3 << 6) ^ (x[0].Digits[5] >>> 3 << 3) ^ (x[0].Digits[5] >>> 3 << 7);
		x[0].Digits[1] ^= x[0].Digits[5] >>> 3 >>> 25;
		x[0].Digits[1] ^= x[0].Digits[5] >>> 3 >>> 26;
		x[0].Digits[5] &= 7;
		// Folded high digits are cleared so that shrinking Length leaves no stale words.
		for (int j = 6, stop = x[0].Length; j < stop; j++)
			x[0].Digits[j] = 0;

		x[0].Length = 6;
	}

	public static final void nistb233Reduce(TLInt[] x)  {
		int i = 17;
		// Digits 15 down to 8 are folded from high to low, the same way as for 163.
		do  {
			i--;
			x[0].Digits[i - 8 - 1] ^= x[0].Digits[i - 1] << 23;
			x[0].Digits[i - 7 - 1] ^= x[0].Digits[i - 1] >>> 9;
			x[0].Digits[i - 5 - 1] ^= x[0].Digits[i - 1] << 1;
			x[0].Digits[i - 4 - 1] ^= x[0].Digits[i - 1] >>> 31;
		}  while (9 < i);
		// 233 = 7 * 32 + 9, so digit 7 keeps only its low 9 bits, the mask 511.
		x[0].Digits[0] ^= x[0].Digits[7] >>> 9;
		x[0].Digits[2] ^= (x[0].Digits[7] >>> 9 << 10);
		x[0].Digits[3] ^= x[0].Digits[7] >>> 9 >>> 22;
		x[0].Digits[7] &= 511;
		for (int j = 8, stop = x[0].Length; j < stop; j++)
			x[0].Digits[j] = 0;

		x[0].Length = 8;
	}
}
