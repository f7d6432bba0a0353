package ObnoRix.Base;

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
public final class SBECMath 
{
	/**
	 * Tests whether (ax, ay) satisfies y^2 + xy = x^3 + ax^2 + b over GF(2^m) with modulus
	 * jbiObjectp; flag selects the reduction used by every square and product.
	 */
	public static final boolean ecpf2mPPointOnCurve(TLInt ax, TLInt ay, TLInt a, TLInt b, TLInt jbiObjectp, int flag) {
		
		// Four temporaries; jbiObject1 only ever receives the scratch output of f2mPMul and is
		// never read for the result.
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
			SBECMath.f2mPMul(jbiObject[0], a, jbiObjectp, tlis1, tlis2, flag);
			jbiObject1[0] = tlis1[0];
			jbiObject2[0] = tlis2[0];

			TLInt[] tlis3 = { jbiObject1[0] };
			TLInt[] tlis4 = { jbiObject3[0] };		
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
			SBECMath.f2mPSqr(ay, jbiObjectp, tlis7, flag);
			jbiObject3[0] = tlis7[0];
		
			TLInt[] tlis8 = { jbiObject1[0] };
			TLInt[] tlis9 = { jbiObject2[0] };
			// The left side y^2 + xy is built in jbiObject3, while the right side stays in
			// jbiObject.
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
	 * Addition in GF(2^m) is word-wise XOR over the modulus word count, and the result takes that
	 * Length. The result may be the same object as either operand, since each word is read before
	 * it is written.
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
	 * Orders r and y as unsigned integers from the top word down: -1 when r < y, 1 when r > y, 0
	 * when equal or when the modulus has no words.
	 */
	public static final int f2mPCmp(TLInt jbiObjectr, TLInt jbiObjecty, TLInt jbiObjectp) {
		int i = jbiObjectp.Length;
		if (i < 1) {
			return 0;
		}
		int j = i + 1;
		do {
			j--;
			// XOR with 0x80000000 makes the signed compare unsigned: 0x80000000 and 0x00000001
			// become 0 and 0x80000001, so the first ranks higher.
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
	 * Computes r / y modulo p by a binary extended Euclid. y must be nonzero, because a zero u
	 * never turns odd and the first inner loop does not end. p must be odd for f2mPDivX.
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
		jbiObject3[0].Length = jbiObjectp.Length;
		TLInt[] tlis3 = { jbiObject4[0] };
		SBECMath.f2mPZero(tlis3, jbiObjectp);
		jbiObject4[0] = tlis3[0];
		
		// Invariant: g1*y = u*r and g2*y = v*r (mod p), with u, v, g1, g2 held in jbiObject1..4.
		// It starts true with u = y, g1 = r, v = p, g2 = 0.
		while (!SBECMath.f2mPIsOne(jbiObject1[0], jbiObjectp) && !SBECMath.f2mPIsOne(jbiObject2[0], jbiObjectp)) {
			
			
			// Dividing u by x and g1 by x together keeps the invariant.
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
			// The smaller value, compared as an integer, is added into the larger one. When both
			// have the same degree, this cancels the top bit.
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
		// The loop stops once u or v is one, and the answer is the companion of whichever one it
		// is.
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

		// p must be odd, so that a ^ p is even and the shift drops no set bit. Example: p = 1011
		// (x^3+x+1) and a = 011 give 1000 >>> 1 = 100 = x^2, and x^2*x = x^3 = x+1. The result may
		// be the same object as a.
		int n = -1;
		if ((jbiObjecta.Digits[0] & 1) != 0) {
			int i = jbiObjectp.Length - 1;
			if (i >= 1) {
				do {

					n++;
					// The low bit of the next word becomes the top bit of this word.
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
	 * Left-to-right square-and-multiply for r to the power y. The top bit of y is covered by
	 * starting from r. For y = 5 (101), the steps are r, then r^2, then r^4*r = r^5.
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
			// An exponent with a bit count of at most 1 returns r unchanged.
			for (int i = SBMath.lBitCount(jbiObjecty) - 2; i >= 0; i--) {
				TLInt[] tlis1 = { jbiObject1[0] };
				SBECMath.f2mPSqr(jbiObject[0], jbiObjectp, tlis1, flag);
				jbiObject1[0] = tlis1[0];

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
	 * Half-trace: T = a, then T = T^4 + a repeated (m-1)/2 times. For odd m, the result z
	 * satisfies z^2 + z = a whenever a has trace 0.
	 */
	public static final void f2mPHalfTrace(TLInt jbiObjecta, TLInt jbiObjectp, TLInt[] jbiObject, int flag) {

		int n = SBMath.lBitCount(jbiObjectp);
		TLInt[] jbiobject1 = new TLInt[1];
		SBMath.lCreate(jbiobject1);
		TLInt[] tlis = { jbiObject[0] };
		SBMath.lCopy(tlis, jbiObjecta);
		jbiObject[0] = tlis[0];
		// p has m+1 bits, so the round count is m >>> 1. For m = 163, p has 164 bits and there are
		// 81 rounds.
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
	 * Inverse of r modulo y. It uses the same scheme as f2mPDiv with g1 starting at one, so r must
	 * be nonzero.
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
	 * Digits[0] is read even when y.Length is 0. Every word above the first, up to y.Length, must
	 * be zero.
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
	 * A modulus with Length 0 makes any value count as zero.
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
	 * Shift-and-add product of r and y, reduced according to flag. s receives a working copy of r
	 * that is shifted, and q receives the product. q must be a different object from r and y,
	 * because it is cleared before they are read.
	 */
	public static final void f2mPMul(TLInt jbiObjectr, TLInt jbiObjecty, TLInt jbiObjectp, TLInt[] jbiObjects, TLInt jbiObjectq[], int flag)
            
    {
	    TLInt[] tlis4 = { jbiObjectq[0] };
		    		
		SBECMath.f2mPZero(tlis4, jbiObjectp);
		jbiObjectq[0] = tlis4[0];
		// The product area has 2n+1 words for n-word operands; for example, 6-word values give 13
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
		// Round k tests bit k of every word of y. A set bit in word j adds s, the copy of r
		// stepped in line with mask l, into q starting at word j.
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
			SBMath.lShl(tlis6);
			jbiObjects[0] = tlis6[0];
			l <<= 1;
		} while (k < 31);
		
		TLInt[] tlis3 = { jbiObjectq[0] };
		SBECMath.f2mPReduce(tlis3, jbiObjectp, flag);
		jbiObjectq[0] = tlis3[0];
		return;
	}

	/**
	 * Length is set to the modulus word count, and Digits[0] is written even when that count is 0.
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

		// Codes 24838 to 24842 select the B-163 to B-571 reductions. Every other code, including
		// larger ones, falls through to the generic reduction modulo tli.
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
}
