package ObnoRix.Base;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import org.freepascal.rtl.system;

/*
 * RSA public key cryptography methods.
 */

public final class SBRSA extends java.lang.Object
{
	public static final boolean externalGenerate(int BitLen, byte[][] Modulus, int[] ModulusLen, byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent, int[] PrivateExponentLen)
	{
		boolean result = false;
		byte[] cModulus = new byte[0];
		byte[] cPublicExponent = new byte[0];
		byte[] cPrivateExponent = new byte[0];
		byte[] cPrimeP = new byte[0];
		byte[] cPrimeQ = new byte[0];
		byte[] cPrimeExpP = new byte[0];
		byte[] cPrimeExpQ = new byte[0];
		byte[] cCrtCoefficient = new byte[0];
		int byteLength = 0;
		// Rounds BitLen up to whole bytes: 1023 and 1024 both give 128 bytes, and 1025 gives 129.
		byteLength = ((int) ((BitLen - 1) >>> 3)) + 1;
		// Modulus and private exponent buffers must hold at least byteLength bytes, and the public
		// exponent buffer at least 4 bytes; otherwise nothing is generated.
		if ((byteLength <= ModulusLen[0]) && ((byteLength <= PrivateExponentLen[0]) && (PublicExponentLen[0] >= 4)))
		{
			try
			{
				// One-element arrays serve as by-reference slots for the callee; each value is
				// read back from its slot after the call.
				byte[][] cModulusRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cModulusRef, 0);
				cModulusRef[0] = cModulus;
				byte[][] _cModulus = cModulusRef;
				byte[][] cPublicExponentRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPublicExponentRef, 0);
				cPublicExponentRef[0] = cPublicExponent;
				byte[][] _cPublicExponent = cPublicExponentRef;
				byte[][] cPrivateExponentRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrivateExponentRef, 0);
				cPrivateExponentRef[0] = cPrivateExponent;
				byte[][] _cPrivateExponent = cPrivateExponentRef;
				byte[][] cPrimePRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimePRef, 0);
				cPrimePRef[0] = cPrimeP;
				byte[][] _cPrimeP = cPrimePRef;
				byte[][] cPrimeQRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimeQRef, 0);
				cPrimeQRef[0] = cPrimeQ;
				byte[][] _cPrimeQ = cPrimeQRef;
				byte[][] cPrimeExpPRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimeExpPRef, 0);
				cPrimeExpPRef[0] = cPrimeExpP;
				byte[][] _cPrimeExpP = cPrimeExpPRef;
				byte[][] cPrimeExpQRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimeExpQRef, 0);
				cPrimeExpQRef[0] = cPrimeExpQ;
				byte[][] _cPrimeExpQ = cPrimeExpQRef;
				try
				{
					byte[][] cCrtCoefficientRef = new byte[1][];
					system.fpc_initialize_array_dynarr(cCrtCoefficientRef, 0);
					cCrtCoefficientRef[0] = cCrtCoefficient;
					byte[][] _cCrtCoefficient = cCrtCoefficientRef;
					intExternalGenerate(BitLen, _cModulus, _cPublicExponent, _cPrivateExponent, _cPrimeP, _cPrimeQ, _cPrimeExpP, _cPrimeExpQ, _cCrtCoefficient);
					cModulus = _cModulus[0];
					cPublicExponent = _cPublicExponent[0];
					cPrivateExponent = _cPrivateExponent[0];
					cPrimeP = _cPrimeP[0];
					cPrimeQ = _cPrimeQ[0];
					cPrimeExpP = _cPrimeExpP[0];
					cPrimeExpQ = _cPrimeExpQ[0];
					cCrtCoefficient = _cCrtCoefficient[0];
					// Lengths report the generated sizes, which may be smaller than the capacities
					// the caller passed in.
					ModulusLen[0] = (cModulus != null ? cModulus.length : 0);
					PublicExponentLen[0] = (cPublicExponent != null ? cPublicExponent.length : 0);
					PrivateExponentLen[0] = (cPrivateExponent != null ? cPrivateExponent.length : 0);
					int tmpLen = 0;
					tmpLen = (cModulus != null ? cModulus.length : 0);
					byte[][] modulusCopyRef = new byte[1][];
					system.fpc_initialize_array_dynarr(modulusCopyRef, 0);
					modulusCopyRef[0] = Modulus[0];
					byte[][] _Modulus = modulusCopyRef;
					// The helper may replace the array in the slot, so the slot is written back to
					// Modulus[0] afterwards.
					SBStrUtils.copyOrCloneArray(cModulus, 0, tmpLen, _Modulus);
					Modulus[0] = _Modulus[0];
					tmpLen = (cPublicExponent != null ? cPublicExponent.length : 0);
					byte[][] publicExponentCopyRef = new byte[1][];
					system.fpc_initialize_array_dynarr(publicExponentCopyRef, 0);
					publicExponentCopyRef[0] = PublicExponent[0];
					byte[][] _PublicExponent = publicExponentCopyRef;
					SBStrUtils.copyOrCloneArray(cPublicExponent, 0, tmpLen, _PublicExponent);
					PublicExponent[0] = _PublicExponent[0];
					tmpLen = (cPrivateExponent != null ? cPrivateExponent.length : 0);
					byte[][] privateExponentCopyRef = new byte[1][];
					system.fpc_initialize_array_dynarr(privateExponentCopyRef, 0);
					privateExponentCopyRef[0] = PrivateExponent[0];
					byte[][] _PrivateExponent = privateExponentCopyRef;
					SBStrUtils.copyOrCloneArray(cPrivateExponent, 0, tmpLen, _PrivateExponent);
					PrivateExponent[0] = _PrivateExponent[0];
					// Only reached once all three outputs are filled; any earlier exception leaves
					// the result false.
					result = true;
				}
				finally
				{
					{
						byte[][] releaseModulusRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releaseModulusRef, 0);
						releaseModulusRef[0] = cModulus;
						byte[][] _releaseModulus = releaseModulusRef;
						byte[][] releasePublicExponentRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePublicExponentRef, 0);
						releasePublicExponentRef[0] = cPublicExponent;
						byte[][] _releasePublicExponent = releasePublicExponentRef;
						byte[][] releasePrivateExponentRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrivateExponentRef, 0);
						releasePrivateExponentRef[0] = cPrivateExponent;
						byte[][] _releasePrivateExponent = releasePrivateExponentRef;
						byte[][] releasePrimePRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimePRef, 0);
						releasePrimePRef[0] = cPrimeP;
						byte[][] _releasePrimeP = releasePrimePRef;
						byte[][] releasePrimeQRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimeQRef, 0);
						releasePrimeQRef[0] = cPrimeQ;
						byte[][] _releasePrimeQ = releasePrimeQRef;
						byte[][] releasePrimeExpPRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimeExpPRef, 0);
						releasePrimeExpPRef[0] = cPrimeExpP;
						byte[][] _releasePrimeExpP = releasePrimeExpPRef;
						byte[][] releasePrimeExpQRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimeExpQRef, 0);
						releasePrimeExpQRef[0] = cPrimeExpQ;
						byte[][] _releasePrimeExpQ = releasePrimeExpQRef;
						byte[][] releaseCrtCoefficientRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releaseCrtCoefficientRef, 0);
						releaseCrtCoefficientRef[0] = cCrtCoefficient;
						byte[][] _releaseCrtCoefficient = releaseCrtCoefficientRef;
						// Runs on success and failure alike and releases all eight temporaries,
						// including the prime and CRT values that are never returned to the
						// caller.
						SBUtils.releaseArrays(_releaseModulus, _releasePublicExponent, _releasePrivateExponent, _releasePrimeP, _releasePrimeQ, _releasePrimeExpP, _releasePrimeExpQ, _releaseCrtCoefficient);
					}
				}
			}
			catch (Exception E)
			{
				// The exception is rethrown only when the default handler returns true; otherwise
				// it is dropped and false is returned.
				if (SBUtils.defaultExceptionHandler(E))
				{
					throw rethrow$(E);
				}
			}
		}
		else
		{
			// On undersized buffers all three lengths are overwritten with byteLength and false is
			// returned, so a caller can size its buffers and call again.
			ModulusLen[0] = byteLength;
			PrivateExponentLen[0] = byteLength;
			PublicExponentLen[0] = byteLength;
		}
		return result;
	}

	/**
	 * Always returns true.
	 */
	public static final boolean externalGenerationSupported()
	{
		boolean result = false;
		result = true;
		return result;
	}

	public static final byte[] extractSignedData(byte[] Sign, byte[] Modulus, byte[] Exponent)
	{
		byte[] result = new byte[0];
		TLInt[] exptCreateRef = new TLInt[1];
		SBMath.lCreate(exptCreateRef);
		TLInt expt = exptCreateRef[0];
		TLInt[] mdlCreateRef = new TLInt[1];
		SBMath.lCreate(mdlCreateRef);
		TLInt mdl = mdlCreateRef[0];
		TLInt[] sgbaCreateRef = new TLInt[1];
		SBMath.lCreate(sgbaCreateRef);
		TLInt sgba = sgbaCreateRef[0];
		TLInt[] sglCreateRef = new TLInt[1];
		SBMath.lCreate(sglCreateRef);
		TLInt sgl = sglCreateRef[0];
		TLInt[] exptRef = new TLInt[1];
		exptRef[0] = expt;
		SBUtils.pointerToLInt(exptRef, Exponent, (Exponent != null ? Exponent.length : 0));
		expt = exptRef[0];
		TLInt[] mdlRef = new TLInt[1];
		mdlRef[0] = mdl;
		SBUtils.pointerToLInt(mdlRef, Modulus, (Modulus != null ? Modulus.length : 0));
		mdl = mdlRef[0];
		TLInt[] sgbaRef = new TLInt[1];
		sgbaRef[0] = sgba;
		SBUtils.pointerToLInt(sgbaRef, Sign, (Sign != null ? Sign.length : 0));
		sgba = sgbaRef[0];
		TLInt[] sglRef = new TLInt[1];
		sglRef[0] = sgl;
		// Modular power of the signature value with Exponent and Modulus, i.e. the RSA public
		// operation that recovers the padded block.
		SBMath.lmModPower(expt, mdl, sgba, sglRef, new TSBMathProgressFunc(), null, false);
		sgl = sglRef[0];
		int cOutLen = 0;
		// Sizes the buffer at four bytes per unit of sgl.Length, e.g. 64 units give 256 bytes;
		// lIntToPointer then reports the bytes actually written.
		cOutLen = sgl.Length << 2;
		result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[cOutLen], false, true));
		byte[][] resultRef = new byte[1][];
		system.fpc_initialize_array_dynarr(resultRef, 0);
		resultRef[0] = result;
		byte[][] _result = resultRef;
		int[] outLenRef = new int[] {cOutLen};
		SBUtils.lIntToPointer(sgl, _result, outLenRef);
		result = _result[0];
		cOutLen = outLenRef[0];
		SBMath.lDestroy(new TLInt[] {expt});
		SBMath.lDestroy(new TLInt[] {mdl});
		SBMath.lDestroy(new TLInt[] {sgba});
		SBMath.lDestroy(new TLInt[] {sgl});
		result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[cOutLen], false, true));
		// When the decoded value is longer than the signature, only the last Sign.length bytes are
		// kept. For example, 260 bytes against a 256-byte signature keeps bytes 4..259. A shorter
		// value is not left-padded, so its leading 00 can be missing.
		if ((Sign != null ? Sign.length : 0) < cOutLen)
		{
			SBUtils.sbMove(result, cOutLen - (Sign != null ? Sign.length : 0), result, 0, (Sign != null ? Sign.length : 0));
			result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(Sign != null ? Sign.length : 0)], false, true));
		}
		byte[] data = SBUtils.emptyArray();
		int resultLen = (result != null ? result.length : 0);
		// strip the 00 01 FF .. FF 00 (or 01 FF .. FF 00) padding in front of the signed data
		if ((resultLen >= 2) && ((((result[0] & 0xFF) & 0xFF) == 0) && (((result[1] & 0xFF) & 0xFF) == 1)) || ((resultLen >= 1) && (((result[0] & 0xFF) & 0xFF) == 1)))
		{
			int i = 2;
			// A block whose leading 00 was lost starts directly with 01, so the FF run begins at
			// index 1 instead of 2.
			if (((result[0] & 0xFF) & 0xFF) == 1)
			{
				i = 1;
			}
			int paddingStart = i;
			while ((resultLen > i) && (((result[i] & 0xFF) & 0xFF) == 255))
			{
				i++;
			}
			// PKCS#1 v1.5 requires at least eight FF padding bytes
			if ((i - paddingStart >= 8) && (resultLen > i) && (((result[i] & 0xFF) & 0xFF) == 0))
			{
				// Data follows the 00 separator. Example: 00 01 followed by eight FF bytes, then
				// 00 AB gives i = 10 and data = [AB]. Any other layout leaves data as the empty
				// array.
				data = SBUtils.cloneArray(result, i + 1, resultLen - i - 1);
			}
		}
		return data;
	}

	/**
	 * Prepends a 00 byte when the top bit of the first byte is set, so the big-endian value reads
	 * as non-negative in two's complement. 80 01 becomes 00 80 01, and 7F is copied unchanged.
	 */
	public static final byte[] formatIntegerValue(byte[] Value)
	{
		byte[] result = new byte[0];
		int srclen = 0;
		srclen = (Value != null ? Value.length : 0);
		if (srclen != 0)
		{
			if (((Value[0] & 0xFF) & 0xFF) < 128)
			{
				result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[srclen], false, true));
				SBUtils.sbMove(Value, 0, result, 0, srclen);
			}
			else
			{
				result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[srclen + 1], false, true));
				SBUtils.sbMove(Value, 0, result, 1, srclen);
				result[0] = (byte) 0;
			}
		}
		else
		{
			// Empty input encodes as a single 00 byte.
			result = SBUtils.getByteArrayFromByte((byte) 0);
		}
		return result;
	}

	public static final boolean generate(int BitLen, byte[][] Modulus, int[] ModulusLen, byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent, int[] PrivateExponentLen)
	{
		boolean result = false;
		SBUtils.intCheckA();
		int byteLength = 0;
		// Rounds down to whole bytes: 1024 gives 128, and 1023 gives 127.
		byteLength = BitLen >>> 3;
		result = false;
		if ((byteLength <= ModulusLen[0]) && ((byteLength <= PrivateExponentLen[0]) && (PublicExponentLen[0] >= 4)))
		{
			TLInt[] pCreateRef = new TLInt[1];
			SBMath.lCreate(pCreateRef);
			TLInt p = pCreateRef[0];
			TLInt[] qCreateRef = new TLInt[1];
			SBMath.lCreate(qCreateRef);
			TLInt q = qCreateRef[0];
			TLInt[] nCreateRef = new TLInt[1];
			SBMath.lCreate(nCreateRef);
			TLInt n = nCreateRef[0];
			TLInt[] dCreateRef = new TLInt[1];
			SBMath.lCreate(dCreateRef);
			TLInt d = dCreateRef[0];
			TLInt[] dpCreateRef = new TLInt[1];
			SBMath.lCreate(dpCreateRef);
			TLInt dp = dpCreateRef[0];
			TLInt[] dqCreateRef = new TLInt[1];
			SBMath.lCreate(dqCreateRef);
			TLInt dq = dqCreateRef[0];
			// Prime size argument is BitLen / 64, e.g. 16 for BitLen 1024.
			SBMath.lGenPrime(p, BitLen >>> 6, true, new TSBMathProgressFunc(), null, false);
			SBMath.lGenPrime(q, BitLen >>> 6, true, new TSBMathProgressFunc(), null, false);
			TLInt[] nRef = new TLInt[1];
			nRef[0] = n;
			SBMath.lMult(p, q, nRef);
			n = nRef[0];
			TLInt[] dpSubRef = new TLInt[1];
			dpSubRef[0] = dp;
			SBMath.lSub(p, d, dpSubRef);
			dp = dpSubRef[0];
			TLInt[] dqSubRef = new TLInt[1];
			dqSubRef[0] = dq;
			SBMath.lSub(q, d, dqSubRef);
			dq = dqSubRef[0];
			TLInt[] dRef = new TLInt[1];
			dRef[0] = d;
			SBMath.lMult(dp, dq, dRef);
			d = dRef[0];
			TLInt[] dpInitRef = new TLInt[1];
			dpInitRef[0] = dp;
			// Hex 00010001 is the public exponent 65537.
			SBMath.lInit(dpInitRef, "00010001");
			dp = dpInitRef[0];
			TLInt[] pGcdRef = new TLInt[1];
			pGcdRef[0] = p;
			TLInt[] dqGcdRef = new TLInt[1];
			dqGcdRef[0] = dq;
			SBMath.lgcd(dp, d, pGcdRef, dqGcdRef);
			p = pGcdRef[0];
			dq = dqGcdRef[0];
			byte[][] modulusRef = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusRef, 0);
			modulusRef[0] = Modulus[0];
			byte[][] _Modulus = modulusRef;
			int[] modulusLenRef = new int[1];
			modulusLenRef[0] = ModulusLen[0];
			// Writes n into the caller's buffer, limited by the passed capacity, and stores the
			// written length back in ModulusLen.
			SBUtils.lIntToPointer(n, _Modulus, modulusLenRef);
			Modulus[0] = _Modulus[0];
			ModulusLen[0] = modulusLenRef[0];
			byte[][] publicExponentRef = new byte[1][];
			system.fpc_initialize_array_dynarr(publicExponentRef, 0);
			publicExponentRef[0] = PublicExponent[0];
			byte[][] _PublicExponent = publicExponentRef;
			int[] publicExponentLenRef = new int[1];
			publicExponentLenRef[0] = PublicExponentLen[0];
			SBUtils.lIntToPointer(dp, _PublicExponent, publicExponentLenRef);
			PublicExponent[0] = _PublicExponent[0];
			PublicExponentLen[0] = publicExponentLenRef[0];
			byte[][] privateExponentRef = new byte[1][];
			system.fpc_initialize_array_dynarr(privateExponentRef, 0);
			privateExponentRef[0] = PrivateExponent[0];
			byte[][] _PrivateExponent = privateExponentRef;
			int[] privateExponentLenRef = new int[1];
			privateExponentLenRef[0] = PrivateExponentLen[0];
			SBUtils.lIntToPointer(dq, _PrivateExponent, privateExponentLenRef);
			PrivateExponent[0] = _PrivateExponent[0];
			PrivateExponentLen[0] = privateExponentLenRef[0];
			SBMath.lDestroy(new TLInt[] {p});
			SBMath.lDestroy(new TLInt[] {q});
			SBMath.lDestroy(new TLInt[] {n});
			SBMath.lDestroy(new TLInt[] {d});
			SBMath.lDestroy(new TLInt[] {dp});
			SBMath.lDestroy(new TLInt[] {dq});
			result = true;
		}
		else
		{
			// Undersized buffers get byteLength reported in all three lengths, and false is
			// returned.
			ModulusLen[0] = byteLength;
			PrivateExponentLen[0] = byteLength;
			PublicExponentLen[0] = byteLength;
		}
		return result;
	}

	/**
	 * Forwards to intExternalGenerateJava through fresh slots, then copies all eight results back
	 * to the caller's slots.
	 */
	public static final void intExternalGenerate(int BitLen, byte[][] Modulus, byte[][] PublicExponent, byte[][] PrivateExponent, byte[][] PrimeP, byte[][] PrimeQ, byte[][] PrimeExpP, byte[][] PrimeExpQ, byte[][] CrtCoefficient)
	{
		byte[][] modulusRef = new byte[1][];
		system.fpc_initialize_array_dynarr(modulusRef, 0);
		modulusRef[0] = Modulus[0];
		byte[][] _Modulus = modulusRef;
		byte[][] publicExponentRef = new byte[1][];
		system.fpc_initialize_array_dynarr(publicExponentRef, 0);
		publicExponentRef[0] = PublicExponent[0];
		byte[][] _PublicExponent = publicExponentRef;
		byte[][] privateExponentRef = new byte[1][];
		system.fpc_initialize_array_dynarr(privateExponentRef, 0);
		privateExponentRef[0] = PrivateExponent[0];
		byte[][] _PrivateExponent = privateExponentRef;
		byte[][] primePRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primePRef, 0);
		primePRef[0] = PrimeP[0];
		byte[][] _PrimeP = primePRef;
		byte[][] primeQRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primeQRef, 0);
		primeQRef[0] = PrimeQ[0];
		byte[][] _PrimeQ = primeQRef;
		byte[][] primeExpPRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primeExpPRef, 0);
		primeExpPRef[0] = PrimeExpP[0];
		byte[][] _PrimeExpP = primeExpPRef;
		byte[][] primeExpQRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primeExpQRef, 0);
		primeExpQRef[0] = PrimeExpQ[0];
		byte[][] _PrimeExpQ = primeExpQRef;
		byte[][] crtCoefficientRef = new byte[1][];
		system.fpc_initialize_array_dynarr(crtCoefficientRef, 0);
		crtCoefficientRef[0] = CrtCoefficient[0];
		byte[][] _CrtCoefficient = crtCoefficientRef;
		intExternalGenerateJava(BitLen, _Modulus, _PublicExponent, _PrivateExponent, _PrimeP, _PrimeQ, _PrimeExpP, _PrimeExpQ, _CrtCoefficient);
		Modulus[0] = _Modulus[0];
		PublicExponent[0] = _PublicExponent[0];
		PrivateExponent[0] = _PrivateExponent[0];
		PrimeP[0] = _PrimeP[0];
		PrimeQ[0] = _PrimeQ[0];
		PrimeExpP[0] = _PrimeExpP[0];
		PrimeExpQ[0] = _PrimeExpQ[0];
		CrtCoefficient[0] = _CrtCoefficient[0];
	}

	public static final void intExternalGenerateJava(int BitLen, byte[][] Modulus, byte[][] PublicExponent, byte[][] PrivateExponent, byte[][] PrimeP, byte[][] PrimeQ, byte[][] PrimeExpP, byte[][] PrimeExpQ, byte[][] CrtCoefficient)
	{
		try
		{
			// Uses the platform's default RSA KeyPairGenerator; the private key is cast to
			// RSAPrivateCrtKey to read the CRT components.
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			// The provider rejects unsupported key sizes with InvalidParameterException, which
			// leaves through the catch below.
			kpg.initialize(BitLen);
			KeyPair kp = kpg.genKeyPair();
			RSAPublicKey pk = (RSAPublicKey) kp.getPublic();
			RSAPrivateCrtKey priv = (RSAPrivateCrtKey) kp.getPrivate();
			// BigInteger.toByteArray gives big-endian two's complement, which has an extra leading
			// 00 when the top bit is set; every value passes through javaIntToSBBInt before being
			// returned.
			Modulus[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getModulus().toByteArray()));
			PublicExponent[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPublicExponent().toByteArray()));
			PrivateExponent[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrivateExponent().toByteArray()));
			PrimeP[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeP().toByteArray()));
			PrimeQ[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeQ().toByteArray()));
			PrimeExpP[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeExponentP().toByteArray()));
			PrimeExpQ[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeExponentQ().toByteArray()));
			CrtCoefficient[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getCrtCoefficient().toByteArray()));
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

}


/* SBRSA */
