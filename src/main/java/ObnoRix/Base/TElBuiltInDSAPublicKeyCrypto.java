/*
 * Signs and verifies DSA signatures as one built-in public-key operation, feeding input either
 * through an owned hash function or, when the input is already a hash, into a growing spool
 * buffer. A session runs init, any number of updates, then final: signInit or verifyInit checks
 * the key and prepares FHashFunction or FSpool, the update methods feed it, and signFinal or
 * verifyFinal turns the digest and the key's DSA properties into an encoded signature or a 0/1
 * result. Signing either completes an asynchronous computation held by the key's token or signs
 * directly with P, Q, G and X. The static create methods reach their
 * create__fpcvirtualclassmethod__ variants through the nested ProcVar wrappers, bound by name on
 * the class passed in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInDSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Hashes the streamed input when FInputIsHash is false. It is created by signInit or
	 * verifyInit and freed by the matching final call once its digest is taken. Destroy frees it
	 * if a session is abandoned.
	 */
	protected TElBuiltInHashFunction FHashFunction;
	/**
	 * Private copy of the signature passed to verifyInit, decoded into R and S only in
	 * verifyFinal; when empty, verifyFinal reports an invalid signature.
	 */
	protected byte[] FSignature;
	/**
	 * Raw input collected by the update methods when FInputIsHash is true, then used as the digest
	 * itself; signInit and verifyInit reset it to empty.
	 */
	protected byte[] FSpool;
	/**
	 * OID chosen by whichever constructor ran; the int constructor throws rather than leave it
	 * empty.
	 */
	protected byte[] FOID;

	/**
	 * Binds the method named create__fpcvirtualclassmethod__ taking a Class on cls, copies that
	 * binding into procVar and invokes it, so the class passed in decides which factory runs; for
	 * this class it yields a default DSA instance.
	 */
	public static TElBuiltInDSAPublicKeyCrypto create(Class cls)
	{
		ProcVarCreate procVar = new ProcVarCreate();
		new ProcVarCreate(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElBuiltInDSAPublicKeyCrypto();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Hands cls to the base class instead of returning text here; this class's own text comes from
	 * getDescription__fpcvirtualclassmethod__.
	 */
	public static String getDescription(Class cls)
	{
		return TElBuiltInPublicKeyCrypto.getDescription(cls);
	}

	public static String getDescription__fpcvirtualclassmethod__(Class cls)
	{
		return "Implements DSA signing functionality";
	}

	public static String getName(Class cls)
	{
		return TElBuiltInPublicKeyCrypto.getName(cls);
	}

	public static String getName__fpcvirtualclassmethod__(Class cls)
	{
		return "DSA";
	}

	public static boolean isAlgorithmSupported(Class cls, int alg)
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, alg);
	}

	/**
	 * Worked case: alg 5 gives 5 - 4 = 1, below 2, so true; alg 3 gives -1, which compares
	 * unsigned as 4294967295 and so fails.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int alg)
	{
		// true for algorithm values 4 and 5 (unsigned range check)
		return Integer.compareUnsigned(alg - 4, 2) < 0;
	}
	
	/**
	 * Frees a hash function left over when a sign or verify session was started but its final call
	 * never ran, before the base class tears down the rest.
	 */
	@Override
	public void Destroy()
	{
		if (FHashFunction != null)
		{
			Object[] _obj = {FHashFunction};
			SBUtils.freeAndNil(_obj); FHashFunction = (TElBuiltInHashFunction) _obj[0];
		}
		super.Destroy();
	}

	/**
	 * Decodes the signature slice into the caller's R and S buffers using in/out lengths: on entry
	 * RLength[0] and SLength[0] give the capacities, and on return they hold the sizes reported by
	 * SBDSA.decodeSignature. Both parts are copied only when both capacities suffice, so zero
	 * lengths act as a size query; for example, RLength 0 leaves R untouched and returns the
	 * needed byte count.
	 */
	public final void decodeSignature(byte[] Signature, int SignatureOffset, int SignatureLength, byte[][] R, int ROffset, int[] RLength, byte[][] S, int SOffset, int[] SLength)
	{
		byte[] LSignature = new byte[0];
		byte[] LR = new byte[0];
		byte[] LS = new byte[0];
		try
		{
			// Working copies keep SBDSA away from the caller's arrays; the scratch R and S start
			// at the caller's capacities.
			LSignature = SBStrUtils.copy(Signature, SignatureOffset, SignatureLength);
			LR = new byte[RLength[0]]; // SetLength

			LS = new byte[SLength[0]]; // SetLength

			byte[][] LROut = { LR }; int [] _LRLength = { RLength[0] };
			byte[][] LSOut = { LS }; int [] _LSLength = { SLength[0] };
			SBDSA.decodeSignature(LSignature, LROut, _LRLength, LSOut, _LSLength);
			LR = LROut[0];
			LS = LSOut[0];

			// Copying is all or nothing, so a too-small R buffer also stops S from being copied
			// even if S would fit.
			if ((RLength[0] >= _LRLength[0]) && (SLength[0] >= _LSLength[0]))
			{
				SBUtils.sbMove(LR, 0, R[0], ROffset, _LRLength[0]);
				SBUtils.sbMove(LS, 0, S[0], SOffset, _LSLength[0]);
			}

			RLength[0] = _LRLength[0];
			SLength[0] = _LSLength[0];
		}
		finally
		{
			// The scratch buffers are released on every exit, including when SBDSA throws.
			byte[][] _arr = { LR };
			SBUtils.releaseArray(_arr);
			LR = _arr[0];

			byte[][] _arr1 = { LS };
			SBUtils.releaseArray(_arr1);
			LS = _arr1[0];

			byte[][] _arr2 = { LSignature };
			SBUtils.releaseArray(_arr2);
			LSignature = _arr2[0];
		}
	}

	/**
	 * Encodes the R and S slices into the caller's Signature buffer at SignatureOffset.
	 * SignatureLength[0] is the capacity on entry and the encoded size on return. Bytes are copied
	 * only if that capacity is enough, so a zero capacity acts as a size query.
	 */
	public final void encodeSignature(byte[] R, int ROffset, int RLength, byte[] S, int SOffset, int SLength, byte[][] Signature, int SignatureOffset, int[] SignatureLength)
	{
		byte[] LR = new byte[0];
		byte[] LS = new byte[0];
		byte[] LSignature = new byte[0];
		try
		{
			LR = SBStrUtils.copy(R, ROffset, RLength);
			LS = SBStrUtils.copy(S, SOffset, SLength);
			LSignature = new byte[SignatureLength[0]]; // SetLength

			byte[][] LSignatureMove = { LSignature }; int [] _LSignatureLength = { SignatureLength[0] };
			SBDSA.encodeSignature(LR, LS, LSignatureMove, _LSignatureLength);
			LSignature = LSignatureMove[0];

			if (SignatureLength[0] >= _LSignatureLength[0])
				SBUtils.sbMove(LSignature, 0, Signature[0], SignatureOffset, _LSignatureLength[0]);
			SignatureLength[0] = _LSignatureLength[0];
		}
		finally
		{
			byte[][] _arr = { LR };
			SBUtils.releaseArray(_arr);
			LR = _arr[0];

			byte[][] _arr1 = { LS };
			SBUtils.releaseArray(_arr1);
			LS = _arr1[0];

			byte[][] _arr2 = { LSignature };
			SBUtils.releaseArray(_arr2);
			LSignature = _arr2[0];
		}
	}

	/**
	 * Returns twice the Q byte length plus 16, with 160 passed as the default bit count; 160 >>> 3
	 * = 20 bytes, doubled to 40, plus 16 gives 56.
	 */
	@Override
	public long estimateOutputSize(byte[] data, long dataOffset, long dataLength, TSBBuiltInPublicKeyOperation operation)
	{
		int ordinal = operation.fpcOrdinal();
		// operations with ordinals 0, 1 and 4 are not supported
		if ((Integer.compareUnsigned(ordinal, 2) < 0) || (ordinal == 4))
			throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
		// Ordinal 2 also needs a secret key; ordinal 3 and ordinals above 4 pass without that
		// check.
		if ((operation.fpcOrdinal() == 2) && !FKeyMaterial.getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		// two integers of QBits / 8 bytes each plus encoding overhead
		return (SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), null), 160) >>> 3 << 1) + 16;
	}

	@Override
	public boolean getSupportsEncryption()
	{
		return false;
	}

	@Override
	public boolean getSupportsSigning()
	{
		return true;
	}

	/**
	 * Yields 32767 when no key material is set. Otherwise it maps the key's hash-algorithm OID,
	 * read with an empty default, to an algorithm value, replacing a 32767 result with 28929.
	 * signInit and verifyInit build FHashFunction from this value.
	 */
	public final int getUsedHashFunction()
	{
		int result = 32767;
		int HashAlgorithm = 0;
		if (FKeyMaterial != null)
		{
			HashAlgorithm = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBUtils.emptyArray()));
			// fall back to the default hash when the key names none
			result = HashAlgorithm == 32767 ? 28929 : HashAlgorithm;
		}
		return result;
	}

	@Override
	public void reset()
	{
		// Clears FInputIsHash after the base reset, so hash-input mode has to be enabled again
		// after a reset and before the next init call.
		super.reset();
		FInputIsHash = false;
	}

	@Override
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		// Accepts only keys whose algorithm value is 29698, throwing 88070 otherwise and leaving
		// the previous key in place.
		if (value.getAlgorithm() != 29698)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FKeyMaterial = value;
	}

	/**
	 * Computes the signature once, writes it through writeToOutput and sets FFinished, so repeated
	 * calls only copy the stored FOutput. For buffer output, an empty Output[0] is a size query
	 * that just sets OutLength[0]; otherwise OutLength[0] must be at least the signature length or
	 * error 88080 is thrown.
	 */
	@Override
	public void signFinal(byte[][] Output, int OutputOffset, int[] OutLength)
	{
		byte[] LHash = new byte[0];
		byte[] R = new byte[0];
		byte[] S = new byte[0];
		byte[] LSignature = new byte[0];
		byte[] P = new byte[0];
		byte[] Q = new byte[0];
		byte[] G = new byte[0];
		byte[] X = new byte[0];
		try
		{
			if (!FFinished)
			{
				if (!FInputIsHash)
				{
					LHash = FHashFunction.finish();
					// The hash function is freed right after its digest is taken, so a new
					// signInit is needed before signing again.
					Object[] _obj = {FHashFunction};
					SBUtils.freeAndNil(_obj); FHashFunction = (TElBuiltInHashFunction) _obj[0];
				}
				else
				{
					// In hash-input mode the spooled bytes are used as the digest unchanged;
					// unlike verifyFinal, FSpool is not emptied here.
					LHash = new byte[FSpool == null ? 0 : FSpool.length]; // SetLength

					SBUtils.sbMove(FSpool, 0, LHash, 0, LHash == null ? 0 : LHash.length);
				}
				// A key holding a computation token gets its signature from the global
				// asynchronous calculator, which needs only X and the hash here; any other key is
				// signed directly from P, Q, G and X.
				if ((FKeyMaterial instanceof TElBuiltInDSACryptoKey) && (((TElBuiltInDSACryptoKey)FKeyMaterial).FToken != null))
				{
					try
					{
						TLInt[] _objX = new TLInt[1];
						SBMath.lCreate(_objX);
						TLInt LX = _objX[0];
						TLInt[] _objR = new TLInt[1];
						SBMath.lCreate(_objR);
						TLInt LR = _objR[0];
						TLInt[] _objS = new TLInt[1];
						SBMath.lCreate(_objS);
						TLInt LS = _objS[0];
						try
						{
							X = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
							TLInt[] LXMove = { LX };
							SBUtils.pointerToLInt(LXMove, X, 0, X == null ? 0 : X.length);
							LX = LXMove[0];
							SBPKIAsync.getGlobalAsyncCalculator().endDSASigning(((TElBuiltInDSACryptoKey)FKeyMaterial).FToken, LX, LHash, 0, LHash == null ? 0 : LHash.length, LR, LS);

							// Each size is Length shifted left by two, four bytes per unit of
							// Length, so each buffer has room for the whole number.
							int _RSize = LR.Length << 2;
							int _SSize = LS.Length << 2;
							R = new byte[_RSize]; // SetLength

							S = new byte[_SSize]; // SetLength

							byte[][] RMove = { R };
							SBUtils.lIntToPointer(LR, RMove, 0, new int[] { _RSize });
							R = RMove[0];
							byte[][] SMove = { S };
							SBUtils.lIntToPointer(LS, SMove, 0, new int[] { _SSize });
							S = SMove[0];
						}
						finally
						{
							SBMath.lDestroy(new TLInt[] {LX});
							SBMath.lDestroy(new TLInt[] {LR});
							SBMath.lDestroy(new TLInt[] {LS});
						}
					}
					finally
					{
						// Runs even when asynchronous signing throws, and frees the token only if
						// the key is marked to release it.
						TElBuiltInDSACryptoKey LKey = (TElBuiltInDSACryptoKey)FKeyMaterial;
						if (LKey.FReleaseToken)
						{
							Object[] _obj = {LKey.FToken};
							SBUtils.freeAndNil(_obj); LKey.FToken = (TElPublicKeyComputationToken) _obj[0];
						}
					}
				}
				else
				{
					P = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
					Q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
					G = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
					X = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
					// Null properties are passed to signEx with length 0.
					byte[][] LRMove = { R }; int [] _RLength = { 0 };
					byte[][] LSMove = { S }; int [] _SLength = { 0 };
					// the first call only reports the required sizes
					SBDSA.signEx(LHash, LHash == null ? 0 : LHash.length, P, P == null ? 0 : P.length, Q, Q == null ? 0 : Q.length, G, G == null ? 0 : G.length, X, X == null ? 0 : X.length, LRMove, _RLength, LSMove, _SLength);
					R = LRMove[0];
					S = LSMove[0];
					// The buffers are resized to the reported lengths before the second call,
					// which fills R and S and returns whether signing succeeded.
					R = (byte[]) system.fpc_setlength_dynarr_generic(R, new byte[_RLength[0]], false, true); // SetLength

					S = (byte[]) system.fpc_setlength_dynarr_generic(S, new byte[_SLength[0]], false, true); // SetLength

					int _LHashLength = LHash == null ? 0 : LHash.length;
					int _LPLength = P == null ? 0 : P.length;
					int _LQLength = Q == null ? 0 : Q.length;
					int _LGLength = G == null ? 0 : G.length;
					int _LXLength = X == null ? 0 : X.length;
					byte[][] LRMove1 = { R }; int [] _LRLength1 = { _RLength[0] };
					byte[][] LSMove1 = { S }; int [] _LSLength1 = { _SLength[0] };
					boolean _Signed = SBDSA.signEx(LHash, _LHashLength, P, _LPLength, Q, _LQLength, G, _LGLength, X, _LXLength, LRMove1, _LRLength1, LSMove1, _LSLength1);
					R = LRMove1[0];
					S = LSMove1[0];
					if (!_Signed)
						throw new EElBuiltInCryptoProviderError("Signing failed");
				}
				// Encoding uses the same two-pass pattern: a zero-length call reports the encoded
				// size, the buffer is resized to it, and a second call fills it.
				byte[][] LSignatureMove = { LSignature }; int [] _LSignatureLength = { 0 };
				SBDSA.encodeSignature(R, S, LSignatureMove, _LSignatureLength);
				LSignature = LSignatureMove[0];
				LSignature = (byte[]) system.fpc_setlength_dynarr_generic(LSignature, new byte[_LSignatureLength[0]], false, true); // SetLength

				byte[][] LSignatureMove1 = { LSignature }; int [] _LSignatureLength1 = { _LSignatureLength[0] };
				boolean _Encoded = SBDSA.encodeSignature(R, S, LSignatureMove1, _LSignatureLength1);
				LSignature = LSignatureMove1[0];
				if (!_Encoded)
					throw new EElBuiltInCryptoProviderError("Signing failed");
				// The encoded signature goes into the base class's output, which is read back from
				// FOutput below when output is not a stream.
				writeToOutput(LSignature, 0, _LSignatureLength1[0]);
				FFinished = true;
			}
			if (!FOutputIsStream)
			{
				if ((Output[0] == null ? 0 : Output[0].length) != 0)
				{
					// Worked case: with a 46-byte signature, an OutLength[0] of 40 throws; with
					// 64, the 46 bytes are copied at OutputOffset and OutLength[0] becomes 46.
					if ((FOutput == null ? 0 : FOutput.length) > OutLength[0])
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					OutLength[0] = FOutput == null ? 0 : FOutput.length;
					SBUtils.sbMove(FOutput, 0, Output[0], OutputOffset, FOutput == null ? 0 : FOutput.length);
				}
				else
					OutLength[0] = FOutput == null ? 0 : FOutput.length;
			}
		}
		finally
		{
			// Every temporary, including the copy of X, is released on all exits.
			byte[][] _arr = { LHash };
			SBUtils.releaseArray(_arr);
			LHash = _arr[0];

			byte[][] _arr1 = { R };
			SBUtils.releaseArray(_arr1);
			R = _arr1[0];

			byte[][] _arr2 = { S };
			SBUtils.releaseArray(_arr2);
			S = _arr2[0];

			byte[][] _arr3 = { LSignature };
			SBUtils.releaseArray(_arr3);
			LSignature = _arr3[0];

			byte[][] _arr4 = { P };
			SBUtils.releaseArray(_arr4);
			P = _arr4[0];

			byte[][] _arr5 = { Q };
			SBUtils.releaseArray(_arr5);
			Q = _arr5[0];

			byte[][] _arr6 = { G };
			SBUtils.releaseArray(_arr6);
			G = _arr6[0];

			byte[][] _arr7 = { X };
			SBUtils.releaseArray(_arr7);
			X = _arr7[0];
		}
	}

	@Override
	public void signInit(boolean Encode)
	{
		// Requires a secret key. It resets the spool and, unless the input is already a hash,
		// creates a hash function for the key's hash algorithm. FInputIsHash must be settled
		// before this call because it decides which of the two is prepared.
		if (!FKeyMaterial.getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FSpool =  new byte[0]; // SetLength

		if (!FInputIsHash)
			FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
	}

	/**
	 * Grows FSpool and appends to it; for example, a 20-byte spool plus 12 new bytes becomes 32
	 * bytes, with the new data at offset 20. Without a prior signInit the hash path has no hash
	 * function.
	 */
	@Override
	public void signUpdate(byte[] data, int dataOffset, int dataLength)
	{
		if (!FInputIsHash)
			FHashFunction.update(data, dataOffset, dataLength);
		else
		{
			int _OldLength = FSpool == null ? 0 : FSpool.length;
			FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[_OldLength + dataLength], false, true); // SetLength
			SBUtils.sbMove(data, dataOffset, FSpool, _OldLength, dataLength);
		}
	}

	/**
	 * Returns 0 for a valid signature and 1 otherwise. An empty stored signature, a decode that
	 * reports a zero-length part or fails, or a failed check all give 1, while a key without
	 * public parts throws 88070.
	 */
	@Override
	public int verifyFinal()
	{
		int result = 0;
		byte[] R = new byte[0];
		byte[] S = new byte[0];
		byte[] LHash = new byte[0];
		byte[] P = new byte[0];
		byte[] Q = new byte[0];
		byte[] G = new byte[0];
		byte[] Y = new byte[0];
		try
		{
			if (!FKeyMaterial.getIsPublic())
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			if (!FInputIsHash)
			{
				LHash = FHashFunction.finish();
				Object[] _obj = {FHashFunction};
				SBUtils.freeAndNil(_obj); FHashFunction = (TElBuiltInHashFunction) _obj[0];
			}
			else
			{
				LHash = new byte[FSpool == null ? 0 : FSpool.length]; // SetLength

				SBUtils.sbMove(FSpool, 0, LHash, 0, FSpool == null ? 0 : FSpool.length);
				// The spool is emptied once its bytes are taken, so a later session starts from
				// nothing.
				FSpool =  new byte[0]; // SetLength

			}
			// 1 means the signature is invalid
			result = 1;
			if ((FSignature == null ? 0 : FSignature.length) > 0)
			{
				byte[][] RMove = { R }; int [] _RLength = { 0 };
				byte[][] SMove = { S }; int [] _SLength = { 0 };
				// the first call only reports the required sizes
				SBDSA.decodeSignature(FSignature, RMove, _RLength, SMove, _SLength);
				R = RMove[0];
				S = SMove[0];
				if ((_RLength[0] > 0) && (_SLength[0] > 0))
				{
					// Same two-pass pattern as signing: the buffers are sized from the first call,
					// then filled by the second.
					R = (byte[]) system.fpc_setlength_dynarr_generic(R, new byte[_RLength[0]], false, true); // SetLength

					S = (byte[]) system.fpc_setlength_dynarr_generic(S, new byte[_SLength[0]], false, true); // SetLength

					byte[][] RMove1 = { R }; int [] _RLength1 = { _RLength[0] };
					byte[][] SMove1 = { S }; int [] _SLength1 = { _SLength[0] };
					boolean _Decoded = SBDSA.decodeSignature(FSignature, RMove1, _RLength1, SMove1, _SLength1);
					R = RMove1[0];
					S = SMove1[0];
					if (_Decoded)
					{
						// R and S are trimmed to the lengths the second decode reported, so no
						// unused tail bytes reach validateSignature.
						R = (byte[]) system.fpc_setlength_dynarr_generic(R, new byte[_RLength1[0]], false, true); // SetLength

						S = (byte[]) system.fpc_setlength_dynarr_generic(S, new byte[_SLength1[0]], false, true); // SetLength

						P = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
						Q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
						G = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
						Y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);
						result = !SBDSA.validateSignature(LHash, P, Q, G, Y, R, S) ? 1 : 0;
					}
				}
			}
		}
		finally
		{
			byte[][] _arr = { R };
			SBUtils.releaseArray(_arr);
			R = _arr[0];

			byte[][] _arr1 = { S };
			SBUtils.releaseArray(_arr1);
			S = _arr1[0];

			byte[][] _arr2 = { LHash };
			SBUtils.releaseArray(_arr2);
			LHash = _arr2[0];

			byte[][] _arr3 = { P };
			SBUtils.releaseArray(_arr3);
			P = _arr3[0];

			byte[][] _arr4 = { Q };
			SBUtils.releaseArray(_arr4);
			Q = _arr4[0];

			byte[][] _arr5 = { G };
			SBUtils.releaseArray(_arr5);
			G = _arr5[0];

			byte[][] _arr6 = { Y };
			SBUtils.releaseArray(_arr6);
			Y = _arr6[0];
		}
		return result;
	}

	@Override
	public void verifyInit(boolean Decode, byte[] Signature, int SignatureOffset, int SignatureLength)
	{
		byte[] LSignature = new byte[0];
		// Requires a public key before anything is allocated. The signature slice is copied
		// through a temporary into FSignature, so later changes to the caller's array do not
		// affect verifyFinal.
		if (!FKeyMaterial.getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		try
		{
			FSpool =  new byte[0]; // SetLength
			LSignature = new byte[SignatureLength]; // SetLength
			SBUtils.sbMove(Signature, SignatureOffset, LSignature, 0, SignatureLength);
			FSignature = new byte[LSignature == null ? 0 : LSignature.length]; // SetLength
			SBUtils.sbMove(LSignature, 0, FSignature, 0, FSignature == null ? 0 : FSignature.length);
			// As in signInit, the choice of hash or spool depends on FInputIsHash at this moment.
			if (!FInputIsHash)
				FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
		}
		finally
		{
			byte[][] _arr = { LSignature };
			SBUtils.releaseArray(_arr);
			LSignature = _arr[0];
		}
	}

	/**
	 * Mirrors signUpdate: it digests the data or appends it to FSpool, and needs a prior
	 * verifyInit for the hash path.
	 */
	@Override
	public void verifyUpdate(byte[] data, int dataOffset, int dataLength)
	{
		if (!FInputIsHash)
			FHashFunction.update(data, dataOffset, dataLength);
		else
		{
			int _OldLength = FSpool == null ? 0 : FSpool.length;
			FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[_OldLength + dataLength], false, true); // SetLength
			SBUtils.sbMove(data, dataOffset, FSpool, _OldLength, dataLength);
		}
	}

	/**
	 * Only defers to the base implementation; signFinal sends the encoded signature through it.
	 */
	@Override
	public void writeToOutput(byte[] data, int dataOffset, int dataLength)
	{
		super.writeToOutput(data, dataOffset, dataLength);
	}

	/**
	 * Same reflective dispatch as create(Class), binding the (Class, int) variant so the algorithm
	 * value reaches that class's constructor.
	 */
	public static TElBuiltInDSAPublicKeyCrypto create(Class cls, int Algorithm)
	{
		ProcVarCreateInt procVar = new ProcVarCreateInt();
		new ProcVarCreateInt(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE }).fpcDeepCopy(procVar);
		return procVar.invoke(Algorithm);
	}

	public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int Algorithm)
	{
		return new TElBuiltInDSAPublicKeyCrypto(Algorithm);
	}

	public static boolean isAlgorithmSupported(Class cls, byte[] Algorithm) throws ClassNotFoundException
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, Algorithm);
	}

	/**
	 * True only for content equal to SB_OID_DSA or SB_OID_DSA_SHA1; any other OID gives false.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] Algorithm)
	{
		return SBUtils.compareContent(Algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) || SBUtils.compareContent(Algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1));
	}

	/**
	 * Same dispatch for a byte-array OID; the parameter type is looked up by the name "[B", which
	 * is why ClassNotFoundException is declared.
	 */
	public static TElBuiltInDSAPublicKeyCrypto create(Class cls, byte[] oid) throws ClassNotFoundException
	{
		ProcVarCreateBytes procVar = new ProcVarCreateBytes();
		new ProcVarCreateBytes(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B") }).fpcDeepCopy(procVar);
		return procVar.invoke(oid);
	}

	public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid) throws ClassNotFoundException
	{
		return new TElBuiltInDSAPublicKeyCrypto(oid);
	}

	/**
	 * Starts with an empty OID and fills it only for supported values, trying the public-key
	 * algorithm lookup first and the signature algorithm lookup second. If alg is unsupported or
	 * both lookups give nothing, construction fails with 88081 and the value in the message.
	 */
	public TElBuiltInDSAPublicKeyCrypto(int alg)
	{
		FOID = SBUtils.emptyArray();
		if (isAlgorithmSupported(getClass(), alg))
		{
			FOID = SBConstants.getOIDByPKAlgorithm(alg);
			if ((FOID == null ? 0 : FOID.length) == 0)
				FOID = SBConstants.getOIDBySigAlgorithm(alg);
		}
		if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", alg);
	}

	/**
	 * The default instance uses the plain DSA OID without a support check.
	 */
	public TElBuiltInDSAPublicKeyCrypto()
	{
		FOID = TByteArrayConst.assign(SBConstants.SB_OID_DSA);
	}

	/**
	 * Stores the caller's array itself rather than a copy, then throws 88081 with the OID as text
	 * when isAlgorithmSupported rejects it.
	 */
	public TElBuiltInDSAPublicKeyCrypto(byte[] oid) throws ClassNotFoundException
	{
		FOID = oid;
		if (!isAlgorithmSupported(getClass(), oid))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
	}

	/**
	 * Typed wrapper over a bound method whose invoke passes the byte array and casts the result;
	 * create(Class, byte[]) uses it.
	 */
	public static final class ProcVarCreateBytes extends FpcBaseProcVarType
	{
		public ProcVarCreateBytes(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInDSAPublicKeyCrypto invoke(byte[] alg)
		{
			return (TElBuiltInDSAPublicKeyCrypto) invokeObjectFunc(new Object[] { alg });
		}

		public ProcVarCreateBytes(TMethod method)
		{
			super(method);
		}

		public ProcVarCreateBytes()
		{
		}
	}

	/**
	 * Typed wrapper whose invoke boxes the int argument and casts the result; create(Class, int)
	 * uses it.
	 */
	public static final class ProcVarCreateInt extends FpcBaseProcVarType
	{
		public ProcVarCreateInt(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInDSAPublicKeyCrypto invoke(int alg)
		{
			return (TElBuiltInDSAPublicKeyCrypto) invokeObjectFunc(new Object[] { alg });
		}

		public ProcVarCreateInt(TMethod method)
		{
			super(method);
		}

		public ProcVarCreateInt()
		{
		}
	}

	/**
	 * Typed wrapper whose invoke passes no arguments and casts the result; create(Class) uses it.
	 */
	public static final class ProcVarCreate extends FpcBaseProcVarType
	{
		public ProcVarCreate(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInDSAPublicKeyCrypto invoke()
		{
			return (TElBuiltInDSAPublicKeyCrypto) invokeObjectFunc(new Object[0]);
		}

		public ProcVarCreate(TMethod method)
		{
			super(method);
		}

		public ProcVarCreate()
		{
		}
	}
}
