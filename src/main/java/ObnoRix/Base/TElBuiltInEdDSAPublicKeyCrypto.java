/*
 * Signs and verifies EdDSA messages (Ed25519, Ed448 and their prehashed forms) as a streaming
 * built-in public-key operation. A caller sets key material, calls signInit or verifyInit, feeds
 * data through signUpdate or verifyUpdate, and ends with signFinal or verifyFinal. Data is either
 * buffered whole in FSpool or, in prehash mode without a caller-supplied hash, streamed into a
 * hash function. The final call picks the curve from the public key length (32 or 57 bytes) and
 * the variant from the prehash flag and the context data. validateKeyAndSettings, run by both init
 * methods, checks the key length and flags against the OID given at construction.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInEdDSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	/**
	 * Optional context bytes passed to the Ed448, Ed25519ctx and prehash routines; more than 255
	 * bytes is rejected by validateKeyAndSettings, and an empty value picks plain Ed25519 over
	 * Ed25519ctx.
	 */
	protected byte[] FContextData;

	/**
	 * Live only between an init call and the final call, and only in prehash mode when the input
	 * is not already a hash; it is freed as soon as its digest is taken.
	 */
	protected TElBuiltInHashFunction FHashFunction;

	/**
	 * Signature copied in by verifyInit and checked by verifyFinal; its length must match the
	 * curve (64 or 114 bytes) or verification fails without calling the verify routine.
	 */
	protected byte[] FSignature;

	/**
	 * Accumulated message bytes, or the caller's ready-made hash when FInputIsHash is set; it
	 * stays empty while data goes to FHashFunction instead.
	 */
	protected byte[] FSpool;

	/**
	 * Copy of the OID given to the byte-array constructor; empty for the other constructors, which
	 * makes validateKeyAndSettings fall back to judging by key length alone.
	 */
	protected byte[] FOID;

	/**
	 * True selects the prehashed variants (Ed25519ph, Ed448ph); the byte-array constructor sets it
	 * for the two prehash OIDs.
	 */
	protected boolean FHashEdDSA;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * reset must run before FOID is assigned, because reset empties FOID and would wipe the copy.
	 * Only the two prehash OIDs turn FHashEdDSA on; for example the Ed25519ph OID leaves the
	 * object in prehash mode, while the plain Ed25519 OID leaves it off.
	 */
	public TElBuiltInEdDSAPublicKeyCrypto(byte[] oid__) throws ClassNotFoundException
	{
		reset();
		FOID = SBUtils.cloneArray(oid__);

		if (!isAlgorithmSupported(this.getClass(), oid__))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid__));

		if ( SBUtils.compareContent(oid__, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) || SBUtils.compareContent(oid__, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)) )
			FHashEdDSA = true;
	}

	/**
	 * Looks up the static method named create__fpcvirtualclassmethod__ on CLS by reflection and
	 * invokes it, so the class passed in decides which object is built; here that path ends in the
	 * no-argument constructor.
	 */
	public static TElBuiltInEdDSAPublicKeyCrypto create(Class CLS) {
		VirtualNoArgProc __fpc_virtualclassmethod_pv_t = new VirtualNoArgProc();
		new VirtualNoArgProc(CLS,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
		return __fpc_virtualclassmethod_pv_t.invoke();
	}


	public static TElBuiltInEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class CLS) {
		return new TElBuiltInEdDSAPublicKeyCrypto();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	/**
	 * Delegates to the base class lookup with CLS; the text this class reports is held in
	 * getDescription__fpcvirtualclassmethod__ below.
	 */
	public static String getDescription(Class CLS) {
		return TElBuiltInPublicKeyCrypto.getDescription(CLS);
	}


	public static String getDescription__fpcvirtualclassmethod__(Class CLS) {
		return "Implements EdDSA signing functionality";
	}

	/**
	 * Delegates to the base class lookup with CLS, as getDescription does.
	 */
	public static String getName(Class CLS) {
		return TElBuiltInPublicKeyCrypto.getName(CLS);
	}


	public static String getName__fpcvirtualclassmethod__(Class CLS) {
		return "EdDSA";
	}

	/**
	 * Integer-id form of the support check; delegates to the base class lookup with CLS.
	 */
	public static boolean isAlgorithmSupported(Class CLS, int algorithm__) {
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(CLS, algorithm__);
	}


	/**
	 * Only the single id 29707 is accepted, the same id setKeyMaterial requires of a key.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class CLS, int algorithm__) {
		boolean result;

		result = (algorithm__ == 29707);
		return result;
	}

	/**
	 * Releases the OID, spool and signature buffers and frees any pending hash function before
	 * base cleanup runs.
	 */
	@Override
	public void Destroy() {
		{
			byte[][] holder = new byte[1][];
			system.fpc_initialize_array_dynarr(holder, 0);
			holder[0] = FOID;
			SBUtils.releaseArray(holder);
			FOID = holder[0];
		}
		{
			byte[][] holder = new byte[1][];
			system.fpc_initialize_array_dynarr(holder, 0);
			holder[0] = FSpool;
			SBUtils.releaseArray(holder);
			FSpool = holder[0];
		}
		{
			byte[][] holder = new byte[1][];
			system.fpc_initialize_array_dynarr(holder, 0);
			holder[0] = FSignature;
			SBUtils.releaseArray(holder);
			FSignature = holder[0];
		}
		if (FHashFunction != null)
		{
			Object[] holder = new Object[1];
			holder[0] = FHashFunction;
			SBUtils.freeAndNil(holder);
			FHashFunction = (TElBuiltInHashFunction)holder[0];
		}
		super.Destroy();
	}

	/**
	 * For example, a 57-byte secret key gives 114 and a 32-byte key gives 64, matching the Ed448
	 * and Ed25519 signature sizes. The size is read from the secret key even when the operation is
	 * not ordinal 2, so a key lacking that property gets length 0 and is rejected.
	 */
	@Override
	public long estimateOutputSize(byte[] inputData__, long inputOffset__, long inputSize__, TSBBuiltInPublicKeyOperation operation__) {
		long result;
		int keyLen;
		result = 0L;

		// operations with ordinals 0 and 1 are not supported
		if (Integer.compareUnsigned(operation__.fpcOrdinal(), 2) < 0)
			throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");

		// operation with ordinal 4 produces no output
		if (operation__.fpcOrdinal() != 4)
		{
			// Ordinal 2 needs a secret key; other ordinals from 3 up skip this check but still
			// reach the length switch.
			if ((operation__.fpcOrdinal() == 2) && (!FKeyMaterial.getIsSecret()))
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

			byte[] secKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), null);
			keyLen = secKey != null ? secKey.length : 0;

			switch (keyLen) {
				case 57:
				{
					result = 114L;
				}
				break;

				case 32:
				{
					result = 64L;
				}
				break;

				default:
				{
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
				}
			}
		}
		return result;
	}

	public byte[] getContextData() {
		return FContextData;
	}

	public boolean getHashEdDSA() {
		return FHashEdDSA;
	}

	@Override
	public boolean getSupportsEncryption() {
		return false;
	}

	@Override
	public boolean getSupportsSigning() {
		return true;
	}

	/**
	 * Prehash OIDs decide the hash directly. Otherwise the public key length decides: 32 bytes
	 * gives 28934 and 57 bytes gives 28956; any other length, or a missing key, leaves the
	 * starting value 32767.
	 */
	public final int getUsedHashFunction() {
		int result;
		result = 32767;

		if ( SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) || SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH))  )
		{
			if ( SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) )
				result = 28934;
			else
				result = 28956;
		}
		else
		{
			byte[] pubKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);
			switch (pubKey != null ? pubKey.length : 0) {
				case 32:
				{
					result = 28934;
				}
				break;

				case 57:
				{
					result = 28956;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the object to its constructed state: empty spool and OID, both prehash flags off,
	 * and any hash function freed. FContextData and FSignature are left as they are.
	 */
	@Override
	public void reset() {
		super.reset();
		FSpool = new byte[0];
		FOID = SBUtils.emptyArray();
		FInputIsHash = false;
		FHashEdDSA = false;

		if (FHashFunction != null)
		{
			Object[] holder = new Object[1];
			holder[0] = FHashFunction;
			SBUtils.freeAndNil(holder);
			FHashFunction = (TElBuiltInHashFunction)holder[0];
		}
	}

	public void setContextData(byte[] value__) {
		FContextData = value__;
	}

	public void setHashEdDSA(boolean value__) {
		FHashEdDSA = value__;
	}

	/**
	 * Only keys whose algorithm id is 29707 are accepted; the key object is stored by reference,
	 * not copied.
	 */
	@Override
	public void setKeyMaterial(TElCustomCryptoKey value__) {
		if (value__.getAlgorithm() != 29707)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material"); 
		FKeyMaterial = value__;
	}

	/**
	 * The signature is computed once; FFinished makes later calls skip straight to copying the
	 * stored output, so repeated calls can fetch it again. With a non-stream output, an empty
	 * buffer only reports the needed size, and a non-empty one must have outputSize__[0] at least
	 * that large.
	 */
	@Override
	public void signFinal(byte[][] outputBuffer__, int outputOffset__, int[] outputSize__) {
		byte[] signHash;
		byte[] pubKey;
		byte[] secKey;
		byte[] signature;
		signHash = new byte[0];
		pubKey = new byte[0];
		secKey = new byte[0];
		signature = new byte[0];

		try
		{
			if (!FFinished)
			{
				pubKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);
				secKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), null);

				// Secret and public keys must be the same length, so the public key length alone
				// can choose the curve below.
				if ((secKey != null ? secKey.length : 0) != (pubKey != null ? pubKey.length : 0)) 
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

				if (!FHashEdDSA)
				{
					switch (pubKey != null ? pubKey.length : 0) {
						case 57:
						{
							// Ed448 always takes the context, which may be empty; Ed25519 uses the
							// ctx variant only when context bytes are present.
							signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[114], false, true);
							SBEdDSA.ed448_Sign(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, pubKey, secKey, signature);
						}
						break;

						case 32:
						{
							signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[64], false, true);

							if ((FContextData != null ? FContextData.length : 0) != 0)
								SBEdDSA.ed25519ctx_Sign(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, pubKey, secKey, signature);
							else
								SBEdDSA.ed25519_Sign(FSpool, 0, FSpool != null ? FSpool.length : 0, pubKey, secKey, signature);
						}
						break;

						default:
						{
							throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
						}
					}
				}
				else
				{
					// The digest comes either from the hash function fed during updates, or from
					// the spool, which then holds a hash the caller supplied.
					if (!FInputIsHash)
					{ 
						signHash = FHashFunction.finish();
						
						// Freed right after finish so a later signInit starts a fresh hash.
						if (FHashFunction != null)
						{
							Object[] holder = new Object[1];
							holder[0] = FHashFunction;
							SBUtils.freeAndNil(holder);
							FHashFunction = (TElBuiltInHashFunction)holder[0];
						}
					}
					else
						SBUtils.sbMove(FSpool, 0, signHash = (byte[]) system.fpc_setlength_dynarr_generic(signHash, new byte[FSpool != null ? FSpool.length : 0], false, true), 0, signHash != null ? signHash.length : 0);

					switch (pubKey != null ? pubKey.length : 0) {
						case 57:
						{
							signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[114], false, true);
							SBEdDSA.ed448ph_Sign(signHash, 0, signHash != null ? signHash.length : 0, true, FContextData, pubKey, secKey, signature);
						}
						break;

						case 32:
						{
							signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[64], false, true);
							SBEdDSA.ed25519ph_Sign(signHash, 0, signHash != null ? signHash.length : 0, true, FContextData, pubKey, secKey, signature);
						}
						break;

						default:
						{
							throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
						}
					}
				}

				// Guards against a signing routine that left the output empty.
				if ((signature != null ? signature.length : 0) == 0)
					throw new EElBuiltInCryptoProviderError("Signing failed");
					
				// The signature is routed through writeToOutput, so the output buffer or stream
				// the base class manages receives it.
				writeToOutput(signature, 0, signature != null ? signature.length : 0);
				FFinished = true;
			}

			// With stream output nothing is copied into outputBuffer__ here.
			if (!FOutputIsStream)
			{
				if ((outputBuffer__[0] != null ? outputBuffer__[0].length : 0) != 0)
				{
					if ((FOutput != null ? FOutput.length : 0) > outputSize__[0])
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small"); 
					outputSize__[0] = (FOutput != null ? FOutput.length : 0);
					SBUtils.sbMove(FOutput, 0, outputBuffer__[0], outputOffset__, outputSize__[0]);
				}
				else
					outputSize__[0] = (FOutput != null ? FOutput.length : 0);
			}
		}
		finally
		{
			{
				byte[][] holder = new byte[1][];
				system.fpc_initialize_array_dynarr(holder, 0);
				holder[0] = pubKey;
				SBUtils.releaseArray(holder);
				pubKey = holder[0];
			}
			{
				byte[][] holder = new byte[1][];
				system.fpc_initialize_array_dynarr(holder, 0);
				holder[0] = secKey;
				SBUtils.releaseArray(holder);
				secKey = holder[0];
			}
			{
				byte[][] holder = new byte[1][];
				system.fpc_initialize_array_dynarr(holder, 0);
				holder[0] = signature;
				SBUtils.releaseArray(holder);
				signature = holder[0];
			}
			{
				byte[][] holder = new byte[1][];
				system.fpc_initialize_array_dynarr(holder, 0);
				holder[0] = signHash;
				SBUtils.releaseArray(holder);
				signHash = holder[0];
			}
		}
	}

	@Override
	public void signInit(boolean isHash__) {
		if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()) || (!FKeyMaterial.getIsSecret()))
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FSpool = new byte[0];
		validateKeyAndSettings();

		if ((getHashEdDSA()) && (!FInputIsHash))
			FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
	}

	@Override
	public void signUpdate(byte[] inputData__, int inputOffset__, int inputSize__) {
		if ((!FHashEdDSA) || (FInputIsHash))
		{
			int spoolLen = (FSpool != null ? FSpool.length : 0);
			SBUtils.sbMove(inputData__, inputOffset__, FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolLen + inputSize__], false, true), spoolLen, inputSize__);
		}
		else
			FHashFunction.update(inputData__, inputOffset__, inputSize__);
	}

	/**
	 * Rules by OID: Ed25519 needs a 32-byte key and neither prehash flag; Ed25519ph needs 32 bytes
	 * and FHashEdDSA; Ed448 needs 57 bytes and neither flag; Ed448ph needs 57 bytes and
	 * FHashEdDSA. With no OID any 32- or 57-byte key passes, but a ready-made hash input still
	 * requires prehash mode.
	 */
	public final void validateKeyAndSettings() {
		int keyLen;

		byte[] pubKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);
		keyLen = pubKey != null ? pubKey.length : 0;

		if ((FOID != null ? FOID.length : 0) > 0)
		{
			if ( !SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519)) )
			{
				if ( !SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) )
				{
					if ( !SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448)) )
					{
						if ( SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)) )
						{
							if (keyLen != 57)
								throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

							if (!FHashEdDSA)
								throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
						}	
					}
					else
					{
						if (keyLen != 57)
							throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

						if ((FInputIsHash) || (FHashEdDSA))
							throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
					}
				}
				else
				{
					if (keyLen != 32)
						throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

					if (!FHashEdDSA)
						throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
				}
			}
			else
			{
				if (keyLen != 32)
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

				if ((FInputIsHash) || (FHashEdDSA))
					throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
			}
		}
		else
		{
			if ((keyLen != 57) && (keyLen != 32))
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

			if ((!FHashEdDSA) && (FInputIsHash))
				throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}

		// Applies to every branch above, OID or not.
		if ((FContextData != null ? FContextData.length : 0) > 255)
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
	}

	@Override
	public int verifyFinal() {
		int result;
		byte[] msgHash;
		byte[] pubKey;
		result = 1;

		msgHash = new byte[0];
		pubKey = new byte[0];

		// Checked before the try block, so no key bytes have been fetched when this throws.
		if (!FKeyMaterial.getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

		try
		{
			pubKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);

			boolean verificationResult;
			verificationResult = false;

			if (!FHashEdDSA)
			{
				switch (pubKey != null ? pubKey.length : 0) {
					case 57:
					{
						if ((FSignature != null ? FSignature.length : 0) == 114)
						{
							verificationResult = SBEdDSA.ed448_Verify(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, pubKey, FSignature);
						}
						else
							return 1;
					}
					break;

					case 32:
					{
						if ((FSignature != null ? FSignature.length : 0) == 64)
						{
							if ((FContextData != null ? FContextData.length : 0) != 0)
								verificationResult = SBEdDSA.ed25519ctx_Verify(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, pubKey, FSignature);
							else
								verificationResult = SBEdDSA.ed25519_Verify(FSpool, 0, FSpool != null ? FSpool.length : 0, pubKey, FSignature);
						}
						else
							return 1;
					}
					break;

					default:
					{
						throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
					}
				}
			}
			else
			{
				if (!FInputIsHash)
				{
					msgHash = FHashFunction.finish();
					if (FHashFunction != null)
					{
						Object[] holder = new Object[1];
						holder[0] = FHashFunction;
						SBUtils.freeAndNil(holder);
						FHashFunction = (TElBuiltInHashFunction)holder[0];
					}
				}
				else
				{
					msgHash = (byte[]) system.fpc_setlength_dynarr_generic(msgHash, new byte[FSpool != null ? FSpool.length : 0], false, true);
					SBUtils.sbMove(FSpool, 0, msgHash, 0, msgHash != null ? msgHash.length : 0);
				}

				switch (pubKey != null ? pubKey.length : 0) {
					case 57:
					{
						if ((FSignature != null ? FSignature.length : 0) == 114)
						{
							verificationResult = SBEdDSA.ed448ph_Verify(msgHash, 0, msgHash != null ? msgHash.length : 0, true, FContextData, pubKey, FSignature);
						}
						else
							return 1;
					}
					break;

					case 32:
					{
						if ((FSignature != null ? FSignature.length : 0) == 64)
							verificationResult = SBEdDSA.ed25519ph_Verify(msgHash, 0, msgHash != null ? msgHash.length : 0, true, FContextData, pubKey, FSignature);
						else
							return 1;
					}
					break;

					default:
					{
						throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
					}
				}
			}

			// result starts at 1, so any path that reaches here without a successful check still
			// reports failure.
			if (verificationResult)
				result = 0;
		}
		finally
		{
			{
				byte[][] holder = new byte[1][];
				system.fpc_initialize_array_dynarr(holder, 0);
				holder[0] = pubKey;
				SBUtils.releaseArray(holder);
				pubKey = holder[0];
			}
			{
				byte[][] holder = new byte[1][];
				system.fpc_initialize_array_dynarr(holder, 0);
				holder[0] = msgHash;
				SBUtils.releaseArray(holder);
				msgHash = holder[0];
			}
		}

		return result;
	}

	/**
	 * Only the public half is needed to verify. The signature bytes go through a temporary copy
	 * into FSignature, which is resized to signatureSize__; nothing here checks that size, and
	 * verifyFinal rejects a wrong length later. Validation runs after the copy, so a failing check
	 * still leaves the new signature stored.
	 */
	@Override
	public void verifyInit(boolean isHash__, byte[] signature__, int signatureOffset__, int signatureSize__) {
		byte[] sig;
		sig = new byte[0];

		if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

		try
		{
			FSpool = new byte[0];

			SBUtils.sbMove(signature__, signatureOffset__, sig = (byte[]) system.fpc_setlength_dynarr_generic(sig, new byte[signatureSize__], false, true), 0, signatureSize__);
			SBUtils.sbMove(sig, 0, FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[signatureSize__], false, true), 0, signatureSize__);

			validateKeyAndSettings();

			if ((getHashEdDSA()) && (!FInputIsHash))
				FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
		}
		finally
		{
			{
				byte[][] holder = new byte[1][];
				system.fpc_initialize_array_dynarr(holder, 0);
				holder[0] = sig;
				SBUtils.releaseArray(holder);
				sig = holder[0];
			}
		}
	}

	@Override
	public void verifyUpdate(byte[] inputData__, int inputOffset__, int inputSize__) {
		if ((!FHashEdDSA) || (FInputIsHash))
		{
			int spoolLen = (FSpool != null ? FSpool.length : 0);
			SBUtils.sbMove(inputData__, inputOffset__, FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolLen + inputSize__], false, true), spoolLen, inputSize__);
		}
		else
			FHashFunction.update(inputData__, inputOffset__, inputSize__);
	}

	@Override
	public void writeToOutput(byte[] buffer__, int bufOffset__, int bufSize__) {
		super.writeToOutput(buffer__, bufOffset__, bufSize__);
	}

	/**
	 * Integer-id form; succeeds only for id 29707 and leaves FOID empty, so the curve is later
	 * chosen by key length.
	 */
	public TElBuiltInEdDSAPublicKeyCrypto(int algorithm__) {
		reset();

		if (!isAlgorithmSupported(this.getClass(), algorithm__))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm__);
	}

	public TElBuiltInEdDSAPublicKeyCrypto() {
		super();
		reset();
	}

	/**
	 * Same reflective dispatch as the no-argument create, here passing algorithm__ to the integer
	 * constructor.
	 */
	public static TElBuiltInEdDSAPublicKeyCrypto create(Class CLS, int algorithm__) {
		VirtualIntProc __fpc_virtualclassmethod_pv_t = new VirtualIntProc();
		new VirtualIntProc(CLS,"create__fpcvirtualclassmethod__",new Class[]{Class.class,int.class}).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
		return __fpc_virtualclassmethod_pv_t.invoke(algorithm__);
	}


	public static TElBuiltInEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class CLS, int algorithm__) {
		return new TElBuiltInEdDSAPublicKeyCrypto(algorithm__);
	}

	public static boolean isAlgorithmSupported(Class CLS, byte[] algorithmOID__) throws ClassNotFoundException {
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(CLS, algorithmOID__);
	}


	/**
	 * Accepts exactly the four EdDSA OIDs: Ed25519, Ed25519ph, Ed448 and Ed448ph.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class CLS, byte[] algorithmOID__) {
		boolean result;

		result = SBUtils.compareContent(algorithmOID__, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519))
		|| SBUtils.compareContent(algorithmOID__, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH))
		|| SBUtils.compareContent(algorithmOID__, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448))
		|| SBUtils.compareContent(algorithmOID__, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH));

		return result;
	}

	/**
	 * Same reflective dispatch, with the parameter type given as the byte-array class so the
	 * byte-array factory below is found.
	 */
	public static TElBuiltInEdDSAPublicKeyCrypto create(Class CLS, byte[] algorithmOID__) throws ClassNotFoundException {
		VirtualBytesProc __fpc_virtualclassmethod_pv_t = new VirtualBytesProc();
		new VirtualBytesProc(CLS,"create__fpcvirtualclassmethod__",new Class[]{Class.class,Class.forName("[B")}).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
		return __fpc_virtualclassmethod_pv_t.invoke(algorithmOID__);
	}


	public static TElBuiltInEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class CLS, byte[] algorithmOID__) throws ClassNotFoundException {
		return new TElBuiltInEdDSAPublicKeyCrypto(algorithmOID__);
	}

	/**
	 * Wraps a reflected method taking no extra arguments and casts its result to this class.
	 */
	public static final class VirtualNoArgProc extends FpcBaseProcVarType {
		public VirtualNoArgProc(Object O,String M,Class[] T){
			super(O,M,T);
		}
		public final TElBuiltInEdDSAPublicKeyCrypto invoke() {
			return (TElBuiltInEdDSAPublicKeyCrypto) invokeObjectFunc(new Object[]{});
		}
		public VirtualNoArgProc(TMethod m){
			super(m);
		}
		public VirtualNoArgProc(){}
	}

	/**
	 * Wraps a reflected method taking an algorithm id and casts its result to this class.
	 */
	public static final class VirtualIntProc extends FpcBaseProcVarType {
		public VirtualIntProc(Object O,String M,Class[] T){
			super(O,M,T);
		}
		public final TElBuiltInEdDSAPublicKeyCrypto invoke(int algorithm__) {
			return (TElBuiltInEdDSAPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm__});
		}
		public VirtualIntProc(TMethod m){
			super(m);
		}
		public VirtualIntProc(){}
	}

	/**
	 * Wraps a reflected method taking an OID byte array and casts its result to this class.
	 */
	public static final class VirtualBytesProc extends FpcBaseProcVarType {
		public VirtualBytesProc(Object O,String M,Class[] T){
			super(O,M,T);
		}
		public final TElBuiltInEdDSAPublicKeyCrypto invoke(byte[] algorithmOID__) {
			return (TElBuiltInEdDSAPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithmOID__});
		}
		public VirtualBytesProc(TMethod m){
			super(m);
		}
		public VirtualBytesProc(){}
	}

}
