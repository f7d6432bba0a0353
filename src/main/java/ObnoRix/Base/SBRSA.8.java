package ObnoRix.Base;
import org.freepascal.rtl.system;

public final class SBRSA
{
	/**
	 * Returns false only when an output argument is null; otherwise returns true or lets the
	 * exception from prime generation propagate.
	 */
	public static final boolean generate(int keySize, TLInt n, TLInt e, TLInt d, TLInt p, TLInt q, TLInt rValue)
	{
		TLInt qboxed = q;
		TLInt pboxed = p;
		SBUtils.intCheckA();
		boolean result = false;
		result = true;
		if (n != null && e != null && d != null && pboxed != null && qboxed != null && rValue != null)
		{
			TLInt[] phiBoxed = new TLInt[1];
			SBMath.lCreate(phiBoxed);
			TLInt phi = phiBoxed[0];
			TLInt[] pm1Boxed = new TLInt[1];
			SBMath.lCreate(pm1Boxed);
			TLInt pm1 = pm1Boxed[0];
			TLInt[] qm1Boxed = new TLInt[1];
			SBMath.lCreate(qm1Boxed);
			TLInt qm1 = qm1Boxed[0];
			TLInt[] dummyBoxed = new TLInt[1];
			SBMath.lCreate(dummyBoxed);
			TLInt dummy = dummyBoxed[0];

			try
			{
				// Shifting by 6 divides keySize by 64, so a keySize of 2048 gives a primeLen of
				// 32.
				int primeLen = keySize >>> 6;
				SBMath.lGenPrime(p, primeLen, true, new TSBMathProgressFunc(), null, false);
				SBMath.lGenPrime(q, primeLen, true, new TSBMathProgressFunc(), null, false);
				// Swaps through dummy so that p is never greater than q afterwards.
				if (SBMath.lGreater(pboxed, qboxed))
				{
					TLInt[] castBoxed = new TLInt[1];
					castBoxed[0] = dummy;
					SBMath.lCopy(castBoxed, pboxed);
					dummy = castBoxed[0];
					TLInt[] castBoxed1 = new TLInt[1];
					castBoxed1[0] = pboxed;
					SBMath.lCopy(castBoxed1, qboxed);
					pboxed = castBoxed1[0];
					TLInt[] castBoxed2 = new TLInt[1];
					castBoxed2[0] = qboxed;
					SBMath.lCopy(castBoxed2, dummy);
					qboxed = castBoxed2[0];
				}
				TLInt[] castBoxed3 = new TLInt[1];
				castBoxed3[0] = n;
				SBMath.lMult(pboxed, qboxed, castBoxed3);
				n = castBoxed3[0];
				TLInt[] castBoxed4 = new TLInt[1];
				castBoxed4[0] = pm1;
				SBMath.lSub(pboxed, phi, castBoxed4);
				pm1 = castBoxed4[0];
				TLInt[] castBoxed5 = new TLInt[1];
				castBoxed5[0] = qm1;
				SBMath.lSub(qboxed, phi, castBoxed5);
				qm1 = castBoxed5[0];
				TLInt[] castBoxed6 = new TLInt[1];
				castBoxed6[0] = phi;
				SBMath.lMult(pm1, qm1, castBoxed6);
				phi = castBoxed6[0];
				// The public exponent is fixed to the single digit 0x10001, so Length must be 1.
				e.Digits[0] = 0x10001;
				e.Length = 1;
				TLInt[] castBoxed7 = new TLInt[1];
				castBoxed7[0] = dummy;
				TLInt[] castBoxed8 = new TLInt[1];
				castBoxed8[0] = d;
				SBMath.lgcd(e, phi, castBoxed7, castBoxed8);
				dummy = castBoxed7[0];
				d = castBoxed8[0];
				TLInt[] castBoxed9 = new TLInt[1];
				castBoxed9[0] = dummy;
				TLInt[] castBoxed10 = new TLInt[1];
				castBoxed10[0] = rValue;
				SBMath.lgcd(pboxed, qboxed, castBoxed9, castBoxed10);
				dummy = castBoxed9[0];
				rValue = castBoxed10[0];
			}
			catch (Throwable __ex)
			{
				SBMath.lDestroy(new TLInt[]{phi});
				SBMath.lDestroy(new TLInt[]{pm1});
				SBMath.lDestroy(new TLInt[]{qm1});
				SBMath.lDestroy(new TLInt[]{dummy});
				throw __ex;
			}
			SBMath.lDestroy(new TLInt[]{phi});
			SBMath.lDestroy(new TLInt[]{pm1});
			SBMath.lDestroy(new TLInt[]{qm1});
			SBMath.lDestroy(new TLInt[]{dummy});
		}
		else
		{
			result = false;
		}
		return result;
	}

	public static final boolean decryptOAEP(byte[] input, int inputOffset, int inputLength, byte[] key, int keyOffset, int keyLength, 
		byte[] label, int labelOffset, int labelLength, int hashAlgorithm, byte[][] output, int outputOffset, int[] outputSize, 
		TElRSAAntiTimingParams params)
	{
		boolean result = false;
		byte[] em = new byte[0];
		byte[] seed = new byte[0];
		byte[] db = new byte[0];
		byte[] labelHash = new byte[0];
		byte[] privateExponent = new byte[0];
		byte[] publicExponent = new byte[0];
		byte[] modulus = new byte[0];

		// An unknown hash algorithm gives -1 and the call fails before the key is touched.
		int paramSize = SBUtils.getDigestSizeBits(hashAlgorithm);
		if (paramSize == -1)
		{
			return false;
		}
		int paramLength = paramSize >>> 3;

		byte[] realKey = SBUtils.cloneArray(key, keyOffset, keyLength);
		int[] modulusLen = new int[1];
		byte[][] box1 = new byte[1][];
		system.fpc_initialize_array_dynarr(box1, 0);
		box1[0] = modulus;
		int[] publicSize = new int[1];
		byte[][] box2 = new byte[1][];
		system.fpc_initialize_array_dynarr(box2, 0);
		box2[0] = publicExponent;
		byte[][] box3 = new byte[1][];
		system.fpc_initialize_array_dynarr(box3, 0);
		box3[0] = privateExponent;
		int[] privateSize = new int[1];
		// This first decode only measures the component sizes; the buffers are sized from them
		// below.
		decodePrivateKey(realKey, box1, modulusLen, box2, publicSize, box3, privateSize);
		modulus = box1[0];
		publicExponent = box2[0];
		privateExponent = box3[0];
		if (modulusLen[0] <= 0 || publicSize[0] <= 0 || privateSize[0] <= 0)
		{
			return false;
		}

		// When the caller's buffer is too small, the required size is reported and false returned;
		// a 256-byte modulus with SHA-256 (32 bytes) needs 256 - 64 - 2 = 190.
		if (modulusLen[0] - (paramLength << 1) - 2 > outputSize[0])
		{
			outputSize[0] = modulusLen[0] - (paramLength << 1) - 2;
			return false;
		}

		modulus = (byte[]) system.fpc_setlength_dynarr_generic(modulus, new byte[modulusLen[0]], false, true);
		privateExponent = (byte[]) system.fpc_setlength_dynarr_generic(privateExponent, new byte[privateSize[0]], false, true);
		publicExponent = (byte[]) system.fpc_setlength_dynarr_generic(publicExponent, new byte[publicSize[0]], false, true);
		realKey = SBUtils.cloneArray(key, keyOffset, keyLength);

		box1 = new byte[1][];
		system.fpc_initialize_array_dynarr(box1, 0);
		box1[0] = modulus;
		modulusLen = new int[1];
		modulusLen[0] = modulus.length;
		box2 = new byte[1][];
		system.fpc_initialize_array_dynarr(box2, 0);
		box2[0] = publicExponent;
		publicSize = new int[1];
		publicSize[0] = publicExponent.length;
		box3 = new byte[1][];
		system.fpc_initialize_array_dynarr(box3, 0);
		box3[0] = privateExponent;
		privateSize = new int[1];
		privateSize[0] = privateExponent.length;
		decodePrivateKey(realKey, box1, modulusLen, box2, publicSize, box3, privateSize);
		modulus = box1[0];

		// skip leading zero bytes of the modulus
		int index = 0;
		for (index = 0; index < modulusLen[0] && modulus[index] == 0; index++)
		{
		}
		modulusLen[0] = modulusLen[0] - index;

		if (modulusLen[0] < (paramLength << 1) + 2)
		{
			return false;
		}

		int emSize = modulusLen[0] - 1;
		// Rounds modulusLen - 1 up to the next multiple of 4 and adds one; a modulusLen of 256
		// gives 255, then 257.
		emSize = (((emSize >>> 2) + 1) << 2) + 1;

		em = (byte[]) system.fpc_setlength_dynarr_generic(em, new byte[emSize], false, true);

		int[] emSize1 = new int[1];
		emSize1[0] = emSize;
		performExponentiation(key, keyOffset, keyLength, input, inputOffset, inputLength, em, 0, emSize1, params);
		emSize = emSize1[0];

		index = 0;
		if (emSize > 0 && em[0] == 0)
		{
			emSize--;
			index = 1;
		}

		// the encoded message must fit below the modulus; the outcome is only
		// evaluated after the whole block has been processed
		int bad = (modulusLen[0] - 1 < emSize) ? 1 : 0;
		TElHashFunction hash = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
		hash.update(label, labelOffset, labelLength);
		labelHash = hash.finish();
		{
			Object[] freeArr = {hash};
			SBUtils.freeAndNil(freeArr);
			hash = (TElHashFunction)freeArr[0];
		}

		// seed
		seed = (byte[]) system.fpc_setlength_dynarr_generic(seed, new byte[paramLength], false, true);
		// After the optional leading zero, em holds the masked seed, then the masked DB.
		SBUtils.sbMove(em, index, seed, 0, paramLength);

		// db
		db = (byte[]) system.fpc_setlength_dynarr_generic(db, new byte[modulusLen[0] - paramLength - 1], false, true);
		SBUtils.sbMove(em, index + paramLength, db, 0, db.length);

		byte[] seedMask = mgf1(db, 0, db.length, paramLength, hashAlgorithm);

		for (int i = 0; i <= paramLength - 1; i++)
		{
			seed[i] = (byte) ((byte)((seedMask[i] & 0xff) ^ (seed[i] & 0xff)) & 0xff);
		}

		byte[] dbMask = mgf1(seed, 0, paramLength, db.length, hashAlgorithm);
		int dbLen = db.length;
		for (int i = 0; i <= dbLen - 1; i++)
		{
			db[i] = (byte)((byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff)) & 0xff);
		}

		// LabelHash

		int diff = 0;
		for (int i = 0; i <= paramLength - 1; i++)
		{
			diff |= ((db[i] ^ labelHash[i]) & 0xff);
		}
		// (diff | -diff) >>> 31 is 1 exactly when diff is nonzero, i.e. when some label-hash byte
		// differs.
		bad |= ((diff | -diff) >>> 31);

		// locate the 0x01 separator after the zero padding, examining every byte
		int lookingForOne = 1;
		int invalid = 0;
		index = 0;
		for (int i = paramLength; i < db.length; i++)
		{
			int b = db[i] & 0xff;
			// b is in 0..255, so b - 1 is negative only for b == 0; isOne uses the same trick on b
			// ^ 1.
			int isZero = (b - 1) >>> 31;
			int isOne = ((b ^ 1) - 1) >>> 31;
			int found = lookingForOne & isOne;
			// Without a branch, index keeps the position of the first 0x01 byte and ignores later
			// ones.
			index = (index & (found - 1)) | (i & -found);
			// Any byte other than 0x00 or 0x01 before the separator makes the block invalid.
			invalid |= lookingForOne & (isZero ^ 1) & (isOne ^ 1);
			lookingForOne &= (isOne ^ 1);
		}
		// If lookingForOne is still 1, no separator was found.
		bad |= lookingForOne | invalid;
		if (bad != 0)
		{
			return false;
		}
		dbLen = db.length - index;
		// Move the result
		outputSize[0] = dbLen - 1;
		SBUtils.sbMove(db, index + 1, output[0], outputOffset, outputSize[0]);
		result = true;
		return result;
	}
}
