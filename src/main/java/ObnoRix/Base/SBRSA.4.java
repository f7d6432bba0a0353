package ObnoRix.Base;
import org.freepascal.rtl.system;

/**
 * RSA helpers: key consistency check, MGF1 mask generation, raw modular exponentiation with
 * optional blinding, and PKCS#1 type 1 signing.
 */
@SuppressWarnings("all")
public final class SBRSA
{
	/**
	 * True only if the key decodes, p and q are prime, p * q = n, and d * e is 1 modulo lcm(p - 1,
	 * q - 1) or modulo (p - 1)(q - 1).
	 */
	public static final boolean isValidKey(byte[] key)
	{
		byte[] u = new byte[0];
		byte[] dq = new byte[0];
		byte[] dp = new byte[0];
		byte[] q = new byte[0];
		byte[] p = new byte[0];
		byte[] d = new byte[0];
		byte[] e = new byte[0];
		byte[] n = new byte[0];
		byte[] [] nHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(nHolder, 0);
		nHolder[0] = n;
		int[] nSize = {0};
		byte[] [] eHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(eHolder, 0);
		eHolder[0] = e;
		int[] eSize = {0};
		byte[] [] dHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(dHolder, 0);
		dHolder[0] = d;
		int[] dSize = {0};
		byte[] [] pHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(pHolder, 0);
		pHolder[0] = p;
		int[] pSize = {0};
		byte[] [] qHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(qHolder, 0);
		qHolder[0] = q;
		int[] qSize = {0};
		byte[] [] dpHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(dpHolder, 0);
		dpHolder[0] = dp;
		int[] dpSize = {0};
		byte[] [] dqHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(dqHolder, 0);
		dqHolder[0] = dq;
		int[] dqSize = {0};
		byte[] [] uHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(uHolder, 0);
		uHolder[0] = u;
		int[] uSize = {0};
		// First pass only reports the sizes of the key components
		decodePrivateKey(key, nHolder, nSize, eHolder, eSize, dHolder, dSize, pHolder, pSize, qHolder, qSize, dpHolder, dpSize, dqHolder, dqSize, uHolder, uSize);
		n = nHolder[0];
		e = eHolder[0];
		d = dHolder[0];
		p = pHolder[0];
		q = qHolder[0];
		dp = dpHolder[0];
		dq = dqHolder[0];
		u = uHolder[0];
		// dp, dq and u may be absent; only n, e, d, p and q must be present for the key to be
		// checked at all.
		if ((nSize[0] > 0) && (eSize[0] > 0) && (dSize[0] > 0) && (pSize[0] > 0) && (qSize[0] > 0))
		{
			// Buffers are sized from the first pass so the second decode call can fill them.
			n = (byte[]) system.fpc_setlength_dynarr_generic(n, new byte[nSize[0]], false, true);
			e = (byte[]) system.fpc_setlength_dynarr_generic(e, new byte[eSize[0]], false, true);
			d = (byte[]) system.fpc_setlength_dynarr_generic(d, new byte[dSize[0]], false, true);
			p = (byte[]) system.fpc_setlength_dynarr_generic(p, new byte[pSize[0]], false, true);
			q = (byte[]) system.fpc_setlength_dynarr_generic(q, new byte[qSize[0]], false, true);
			dp = (byte[]) system.fpc_setlength_dynarr_generic(dp, new byte[dpSize[0]], false, true);
			dq = (byte[]) system.fpc_setlength_dynarr_generic(dq, new byte[dqSize[0]], false, true);
			u = (byte[]) system.fpc_setlength_dynarr_generic(u, new byte[uSize[0]], false, true);
			byte[] [] modulusHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusHolder, 0);
			modulusHolder[0] = n;
			int[] modulusSize = {nSize[0]};
			byte[] [] publicExpHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(publicExpHolder, 0);
			publicExpHolder[0] = e;
			int[] publicExpSize = {eSize[0]};
			byte[] [] privateExpHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(privateExpHolder, 0);
			privateExpHolder[0] = d;
			int[] privateExpSize = {dSize[0]};
			byte[] [] prime1Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(prime1Holder, 0);
			prime1Holder[0] = p;
			int[] prime1Size = {pSize[0]};
			byte[] [] prime2Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(prime2Holder, 0);
			prime2Holder[0] = q;
			int[] prime2Size = {qSize[0]};
			byte[] [] exponent1Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent1Holder, 0);
			exponent1Holder[0] = dp;
			int[] exponent1Size = {dpSize[0]};
			byte[] [] exponent2Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent2Holder, 0);
			exponent2Holder[0] = dq;
			int[] exponent2Size = {dqSize[0]};
			byte[] [] coefficientHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(coefficientHolder, 0);
			coefficientHolder[0] = u;
			int[] coefficientSize = {uSize[0]};
			boolean decoded = decodePrivateKey(key, modulusHolder, modulusSize, publicExpHolder, publicExpSize, privateExpHolder, privateExpSize, prime1Holder, prime1Size, prime2Holder, prime2Size, exponent1Holder, exponent1Size, exponent2Holder, exponent2Size, coefficientHolder, coefficientSize);
			n = modulusHolder[0];
			e = publicExpHolder[0];
			d = privateExpHolder[0];
			p = prime1Holder[0];
			q = prime2Holder[0];
			if (decoded)
			{
				TLInt[] holder0 = new TLInt[1];
				SBMath.lCreate(holder0);
				TLInt lD = holder0[0];
				TLInt[] holder1 = new TLInt[1];
				SBMath.lCreate(holder1);
				TLInt lE = holder1[0];
				TLInt[] holder2 = new TLInt[1];
				SBMath.lCreate(holder2);
				TLInt lP = holder2[0];
				TLInt[] holder3 = new TLInt[1];
				SBMath.lCreate(holder3);
				TLInt lQ = holder3[0];
				TLInt[] holder4 = new TLInt[1];
				SBMath.lCreate(holder4);
				TLInt lN = holder4[0];
				TLInt[] holder5 = new TLInt[1];
				SBMath.lCreate(holder5);
				TLInt lProduct = holder5[0];
				TLInt[] holder6 = new TLInt[1];
				SBMath.lCreate(holder6);
				TLInt lGcd = holder6[0];
				try
				{
					TLInt[] holder7 = {lP};
					SBUtils.pointerToLInt(holder7, p);
					lP = holder7[0];
					TLInt[] holder8 = {lQ};
					SBUtils.pointerToLInt(holder8, q);
					lQ = holder8[0];
					// Both primes are tested before n is loaded, so a key with a composite factor
					// is rejected without the product check.
					if (SBMath.lIsPrime(lP, new TSBMathProgressFunc(), null, false) && SBMath.lIsPrime(lQ, new TSBMathProgressFunc(), null, false))
					{
						TLInt[] holder9 = {lN};
						SBUtils.pointerToLInt(holder9, n);
						lN = holder9[0];
						TLInt[] holder10 = {lProduct};
						SBMath.lMult(lP, lQ, holder10);
						lProduct = holder10[0];
						if (SBMath.lEqual(lProduct, lN))
						{
							TLInt[] holder11 = {lD};
							SBUtils.pointerToLInt(holder11, d);
							lD = holder11[0];
							TLInt[] holder12 = {lE};
							SBUtils.pointerToLInt(holder12, e);
							lE = holder12[0];
							TLInt[] holder13 = {lP};
							SBMath.lDec(holder13);
							lP = holder13[0];
							TLInt[] holder14 = {lQ};
							SBMath.lDec(holder14);
							lQ = holder14[0];
							// gcd(p - 1, q - 1)
							TLInt[] holder15 = {lGcd};
							// lN is free to take the second gcd result because n was already
							// compared with p * q.
							TLInt[] holder16 = {lN};
							SBMath.lgcd(lP, lQ, holder15, holder16);
							lGcd = holder15[0];
							lN = holder16[0];
							// phi = (p - 1)(q - 1)
							TLInt[] holder17 = {lProduct};
							SBMath.lMult(lP, lQ, holder17);
							lProduct = holder17[0];
							// lP becomes lcm(p - 1, q - 1), lQ the remainder
							TLInt[] holder18 = {lP};
							TLInt[] holder19 = {lQ};
							SBMath.lDiv(lProduct, lGcd, holder18, holder19);
							lP = holder18[0];
							lQ = holder19[0];
							TLInt[] holder20 = {lN};
							SBMath.lMult(lD, lE, holder20);
							lN = holder20[0];
							// d * e must be 1 modulo the lcm or modulo phi
							TLInt[] holder21 = {lQ};
							SBMath.lModEx(lN, lP, holder21);
							lQ = holder21[0];
							TLInt[] holder22 = {lQ};
							SBMath.lDec(holder22);
							lQ = holder22[0];
							TLInt[] holder23 = {lP};
							SBMath.lModEx(lN, lProduct, holder23);
							lP = holder23[0];
							TLInt[] holder24 = {lP};
							SBMath.lDec(holder24);
							lP = holder24[0];
							// lNull after the decrement means the remainder was exactly 1; lP
							// holds the phi test and lQ the lcm test, and passing either one is
							// enough.
							if (SBMath.lNull(lP) || SBMath.lNull(lQ))
							{
								return true;
							}
						}
					}
					return false;
				}
				finally
				{
					SBMath.lDestroy(new TLInt[]{lD});
					SBMath.lDestroy(new TLInt[]{lE});
					SBMath.lDestroy(new TLInt[]{lP});
					SBMath.lDestroy(new TLInt[]{lQ});
					SBMath.lDestroy(new TLInt[]{lN});
					SBMath.lDestroy(new TLInt[]{lProduct});
					SBMath.lDestroy(new TLInt[]{lGcd});
				}
			}
		}
		return false;
	}

	/**
	 * Builds a mask of exactly maskLen bytes from seedLen bytes of seed starting at offset, using
	 * hashAlg.
	 */
	public static final byte[] mgf1(byte[] seed, int offset, int seedLen, int maskLen, int hashAlg)
	{
		byte[] buf = new byte[0];
		byte[] result = new byte[0];
		int hlb = TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlg, null);
		// An unknown hash algorithm or a zero mask length gives an empty result.
		if ((hlb == -1) || (maskLen == 0))
		{
			return result;
		}
		// Digest size in bytes: 160 bits gives hlen 20.
		int hlen = hlb >>> 3;
		// buf holds the seed followed by a 4-byte counter.
		int bufLen = seedLen + 4;
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufLen], false, true);
		SBUtils.sbMove(seed, offset, buf, 0, seedLen);
		TElHashFunction hash = new TElHashFunction(hashAlg, (TElCustomCryptoProvider) null);
		int counter = 0;
		// Whole digests are appended until maskLen is reached; with hlen 20 and maskLen 50 three
		// blocks give 60 bytes, and the result is cut to 50 at the end.
		while (((result != null) ? result.length : 0) < maskLen)
		{
			byte[] [] bufHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(bufHolder, 0);
			bufHolder[0] = buf;
			// the counter goes right after the seed
			SBUtils.getBytes32(counter, bufHolder, seedLen);
			buf = bufHolder[0];
			// One hash object is reused, so it must be reset before each block.
			hash.reset();
			hash.update(buf, 0, bufLen);
			byte[] digest = hash.finish();
			int i = (result != null) ? result.length : 0;
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(i + hlen)], false, true);
			SBUtils.sbMove(digest, 0, result, i, hlen);
			// The counter starts at 0 and grows by one per digest block.
			counter++;
			byte[] [] digestHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(digestHolder, 0);
			digestHolder[0] = digest;
			SBUtils.releaseArray(digestHolder);
		}
		Object[] tmpObj = new Object[]{hash};
		SBUtils.freeAndNil(tmpObj);
		hash = (TElHashFunction)tmpObj[0];
		return (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[maskLen], false, true);
	}

	/**
	 * Computes input^exponent mod modulus into output at outputOffset and returns the written
	 * length through outputLen.
	 */
	public static final boolean performExponentiation(byte[] modulus, int modulusOffset, int modulusLen, byte[] exponent, int exponentOffset, int exponentLen, byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset, int[] outputLen, TElRSAAntiTimingParams blinding)
	{
		SBUtils.intCheckA();
		boolean result = false;
		// Output must hold at least modulusLen bytes; otherwise only the required length is
		// reported and false is returned.
		if (outputLen[0] >= modulusLen)
		{
			TLInt[] holder0 = new TLInt[1];
			SBMath.lCreate(holder0);
			TLInt lmsg = holder0[0];
			TLInt[] holder1 = new TLInt[1];
			SBMath.lCreate(holder1);
			TLInt lkey = holder1[0];
			TLInt[] holder2 = new TLInt[1];
			SBMath.lCreate(holder2);
			TLInt lmod = holder2[0];
			TLInt[] holder3 = new TLInt[1];
			SBMath.lCreate(holder3);
			TLInt lotp = holder3[0];
			TLInt[] holder4 = new TLInt[1];
			SBMath.lCreate(holder4);
			TLInt blnd = holder4[0];
			TLInt[] holder5 = new TLInt[1];
			SBMath.lCreate(holder5);
			TLInt unblnd = holder5[0];
			TLInt[] holder6 = new TLInt[1];
			SBMath.lCreate(holder6);
			TLInt tmp = holder6[0];
			try
			{
				TLInt[] holder7 = {lmsg};
				SBUtils.pointerToLInt(holder7, input, inputOffset, inputLen);
				lmsg = holder7[0];
				TLInt[] holder8 = {lkey};
				SBUtils.pointerToLInt(holder8, exponent, exponentOffset, exponentLen);
				lkey = holder8[0];
				TLInt[] holder9 = {lmod};
				SBUtils.pointerToLInt(holder9, modulus, modulusOffset, modulusLen);
				lmod = holder9[0];
				if (blinding != null)
				{
					blinding.getNextBlindingPair(blnd, unblnd);
				}
				// The message is multiplied by blnd modulo n before the power and by unblnd after
				// it, so the exponentiation never works on the raw input.
				TLInt[] holder10 = {tmp};
				SBMath.lMult(lmsg, blnd, holder10);
				tmp = holder10[0];
				TLInt[] holder11 = {lmsg};
				SBMath.lModEx(tmp, lmod, holder11);
				lmsg = holder11[0];
				TLInt[] holder12 = {lotp};
				SBMath.lmModPower(lmsg, lkey, lmod, holder12, new TSBMathProgressFunc(), null, false);
				lotp = holder12[0];
				TLInt[] holder13 = {tmp};
				SBMath.lMult(lotp, unblnd, holder13);
				tmp = holder13[0];
				TLInt[] holder14 = {lotp};
				SBMath.lModEx(tmp, lmod, holder14);
				lotp = holder14[0];
				byte[] [] outH = new byte[1][];
				system.fpc_initialize_array_dynarr(outH, 0);
				outH[0] = output;
				int[] outLH = {outputLen[0]};
				SBUtils.lIntToPointer(lotp, outH, outputOffset, outLH);
				outputLen[0] = outLH[0];
			}
			finally
			{
				SBMath.lDestroy(new TLInt[]{lmsg});
				SBMath.lDestroy(new TLInt[]{lkey});
				SBMath.lDestroy(new TLInt[]{lmod});
				SBMath.lDestroy(new TLInt[]{lotp});
				SBMath.lDestroy(new TLInt[]{blnd});
				SBMath.lDestroy(new TLInt[]{unblnd});
				SBMath.lDestroy(new TLInt[]{tmp});
			}
			// True is set only after the finally block has released every temporary.
			result = true;
		}
		else
		{
			outputLen[0] = modulusLen;
		}
		return result;
	}

	/**
	 * Pads input with PKCS#1 type 1, raises it to key modulo modulus, and returns the signature
	 * through output and outputLen.
	 */
	public static final boolean sign(byte[] input, byte[] modulus, byte[] key, byte[] [] output, int[] outputLen, TElRSAAntiTimingParams blinding)
	{
		boolean result = false;
		byte[] buf = new byte[0];
		SBUtils.intCheckA();
		int tmpInLength = 0;
		if (input != null)
		{
			tmpInLength = input.length;
		}
		int elen = 0;
		if (modulus != null)
		{
			elen = modulus.length;
		}
		// Size query: when the buffer is too small, outputLen is set to the modulus length and
		// false is returned before any work is done.
		if (outputLen[0] < elen)
		{
			outputLen[0] = elen;
			return result;
		}
		int ib = 0;
		// Leading zero bytes of the modulus are skipped, so a 129-byte modulus with one leading
		// zero pads to 128 bytes.
		while ((ib < elen) && ((modulus[ib] & 0xff) == 0))
		{
			ib++;
		}
		int bitlen = elen - ib;
		// Eleven bytes are reserved for 00 01, at least eight FF bytes and the 00 separator; a
		// null or all-zero modulus leaves bitlen at 0 and is always rejected here.
		if (bitlen - 11 < tmpInLength)
		{
			// An input that does not fit the padding reports zero length and fails.
			outputLen[0] = 0;
			return result;
		}
		// PKCS#1 type 1 padding: 00 01 FF .. FF 00 input
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bitlen], false, true);
		int bs = bitlen - tmpInLength;
		SBUtils.sbMove(input, 0, buf, bs, tmpInLength);
		buf[0] = 0;
		buf[1] = 1;
		int padEnd = bs - 2;
		if (padEnd >= 2)
		{
			int i = 1;
			do
			{
				i++;
				buf[i] = -1;
			} while (padEnd > i);
		}
		buf[(bs - 1)] = 0;
		TLInt[] holder0 = new TLInt[1];
		SBMath.lCreate(holder0);
		TLInt lintwrk = holder0[0];
		TLInt[] holder1 = new TLInt[1];
		SBMath.lCreate(holder1);
		TLInt lintotp = holder1[0];
		TLInt[] holder2 = new TLInt[1];
		SBMath.lCreate(holder2);
		TLInt lintkey = holder2[0];
		TLInt[] holder3 = new TLInt[1];
		SBMath.lCreate(holder3);
		TLInt lintmod = holder3[0];
		TLInt[] holder4 = new TLInt[1];
		SBMath.lCreate(holder4);
		TLInt unblnd = holder4[0];
		TLInt[] holder5 = new TLInt[1];
		SBMath.lCreate(holder5);
		TLInt blnd = holder5[0];
		TLInt[] holder6 = new TLInt[1];
		SBMath.lCreate(holder6);
		TLInt tmp = holder6[0];
		try
		{
			TLInt[] holder7 = {lintwrk};
			SBUtils.pointerToLInt(holder7, buf, buf.length);
			lintwrk = holder7[0];
			TLInt[] holder8 = {lintkey};
			SBUtils.pointerToLInt(holder8, key, key != null ? key.length : 0);
			lintkey = holder8[0];
			TLInt[] holder9 = {lintmod};
			SBUtils.pointerToLInt(holder9, modulus, modulus.length);
			lintmod = holder9[0];
			if (blinding != null)
			{
				blinding.getNextBlindingPair(blnd, unblnd);
			}
			TLInt[] holder10 = {tmp};
			SBMath.lMult(lintwrk, blnd, holder10);
			tmp = holder10[0];
			TLInt[] holder11 = {lintwrk};
			SBMath.lModEx(tmp, lintmod, holder11);
			lintwrk = holder11[0];
			TLInt[] holder12 = {lintotp};
			SBMath.lmModPower(lintwrk, lintkey, lintmod, holder12, new TSBMathProgressFunc(), null, false);
			lintotp = holder12[0];
			TLInt[] holder13 = {tmp};
			SBMath.lMult(lintotp, unblnd, holder13);
			tmp = holder13[0];
			TLInt[] holder14 = {lintotp};
			SBMath.lModEx(tmp, lintmod, holder14);
			lintotp = holder14[0];
			byte[] [] outH = new byte[1][];
			system.fpc_initialize_array_dynarr(outH, 0);
			outH[0] = output[0];
			int[] outLH = {outputLen[0]};
			SBUtils.lIntToPointer(lintotp, outH, outLH);
			output[0] = outH[0];
			outputLen[0] = outLH[0];
		}
		finally
		{
			SBMath.lDestroy(new TLInt[]{lintwrk});
			SBMath.lDestroy(new TLInt[]{lintotp});
			SBMath.lDestroy(new TLInt[]{lintkey});
			SBMath.lDestroy(new TLInt[]{lintmod});
			SBMath.lDestroy(new TLInt[]{unblnd});
			SBMath.lDestroy(new TLInt[]{blnd});
			SBMath.lDestroy(new TLInt[]{tmp});
		}
		// Once padding is done, true is returned; the big integers are destroyed in the finally
		// block on every path.
		return true;
	}

}
