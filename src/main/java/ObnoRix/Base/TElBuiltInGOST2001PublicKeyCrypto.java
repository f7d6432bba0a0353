/*
 * Runs the elliptic-curve operations of a built-in public-key provider: signing and verifying over
 * a ready hash or raw data, and wrapping or unwrapping a 32-byte content key under a
 * key-encryption key derived from the private key, an ephemeral public key and a UKM. Each
 * operation runs in init, update, final order: init checks the key material and empties FSpool,
 * update appends input to FSpool or feeds FHashFunction, and final computes the result and hands
 * it to writeToOutput. encryptFinal and decryptFinal share deriveKEK and read FUKM, FEphemeralKey
 * and FCEKMAC, which callers set through the setters. Static create methods resolve a factory
 * against a class argument and invoke it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInGOST2001PublicKeyCrypto
	extends TElBuiltInPublicKeyCrypto
{
	/**
	 * Exists only when FInputIsHash is false. signInit or verifyInit creates it, signFinal or
	 * verifyFinal finishes and frees it, and Destroy frees it if it is still set.
	 */
	TElBuiltInHashFunction FHashFunction;
	/**
	 * deriveKEK needs exactly 64 bytes here: the x coordinate in the first 32 and y in the last
	 * 32. Each half is byte-reversed before deriveKey receives it.
	 */
	byte[] FEphemeralKey;
	/**
	 * deriveKEK needs exactly 8 bytes here. encryptFinal fills it with 8 random bytes when it is
	 * empty, and decryptFinal uses whatever the caller set.
	 */
	byte[] FUKM;
	/**
	 * encryptFinal writes this four-byte value, and decryptFinal requires it before unwrapping.
	 */
	byte[] FCEKMAC;
	/**
	 * Holds the signature passed to verifyInit; verifyFinal rejects any length but 64.
	 */
	byte[] FSignature;
	/**
	 * Collects update input: the 32-byte key to wrap or unwrap, or, when FInputIsHash is true, the
	 * ready hash for signing or verifying. Each init method empties it.
	 */
	byte[] FSpool;
	/**
	 * The algorithm id that signInit and verifyInit give to TElBuiltInHashFunction; the
	 * constructors and reset set it to 28940.
	 */
	int FHashAlgorithm;

	@Override
	public void decryptFinal()
	{
		byte[] cek = new byte[0];
		byte[] KEK;
		// Both lengths are checked before any key derivation. A missing MAC, or a spool that is
		// not exactly 32 bytes, fails with 88077 without reading the key material.
		if ((FCEKMAC != null ? FCEKMAC.length : 0) == 4 && (FSpool != null ? FSpool.length : 0) == 32)
		{
			KEK = deriveKEK();
			// The output starts at 32 bytes. keyUnwrapCryptoPro gets the buffer and its length
			// through one-element arrays and may replace either, so both are read back before use.
			cek = (byte[])system.fpc_setlength_dynarr_generic(cek, new byte[32], false, true);
			byte[][] cekRef = new byte[][]{cek};
			int[] cekLen = new int[]{32};
			boolean unwrapped = SBGOST2814789.keyUnwrapCryptoPro(FUKM, FSpool, KEK, FCEKMAC, cekRef, cekLen);
			cek = cekRef[0];
			if (!unwrapped)
				throw new EElBuiltInCryptoProviderError("Decryption failed");
			// Only cekLen[0] bytes are written, the length reported back by the unwrap call.
			writeToOutput(cek, 0, cekLen[0]);
		}
		else
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
	}

	@Override
	public void decryptInit()
	{
		// A private part is required because deriveKEK reads EC_D. Resetting the spool discards
		// input left from an earlier operation.
		if (FKeyMaterial == null || !FKeyMaterial.getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FSpool = new byte[0];
	}

	@Override
	public void decryptUpdate(byte[] buffer, int offset, int count)
	{
		int oldLen = (FSpool != null ? FSpool.length : 0);
		// Each call grows the spool by count bytes. For example, updates of 20 and 12 bytes give
		// 32, the only total decryptFinal accepts.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + count], false, true);
		SBUtils.sbMove(buffer, offset, FSpool, oldLen, count);
	}

	/**
	 * Returns the hash of the agreement output as the key-encryption key. If FUKM is not 8 bytes
	 * or FEphemeralKey is not 64, it throws 88077. The finally block releases every temporary,
	 * including the raw derived parts and the private scalar, whether or not derivation succeeds.
	 */
	public final byte[] deriveKEK()
	{
		byte[] Result = new byte[0];
		byte[] keyAgID = new byte[0];
		byte[] d = new byte[0];
		byte[] Q_x = new byte[0];
		byte[] Q_y = new byte[0];
		byte[] P = new byte[0];
		byte[] A = new byte[0];
		byte[] B = new byte[0];
		byte[] P_ord = new byte[0];
		byte[] UKM = new byte[0];
		byte[] eph_x = new byte[0];
		byte[] eph_y = new byte[0];
		byte[] KEK = new byte[0];
		try
		{
			if ((FUKM != null ? FUKM.length : 0) == 8 && (FEphemeralKey != null ? FEphemeralKey.length : 0) == 64)
			{
				eph_x = (byte[])system.fpc_setlength_dynarr_generic(eph_x, new byte[32], false, true);
				eph_y = (byte[])system.fpc_setlength_dynarr_generic(eph_y, new byte[32], false, true);
				// Bytes 0..31 become x and bytes 32..63 become y, and each half is reversed on its
				// own. Reversing the whole 64-byte key at once would swap the coordinates.
				SBUtils.sbMove(FEphemeralKey, 0, eph_x, 0, 32);
				SBUtils.sbMove(FEphemeralKey, 32, eph_y, 0, 32);
				eph_x = SBUtils.changeByteOrder(eph_x);
				eph_y = SBUtils.changeByteOrder(eph_y);
				UKM = SBUtils.changeByteOrder(FUKM);
				P_ord = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
				P = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
				d = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
				A = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
				B = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
				Q_x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
				Q_y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
				// The field parameter is read as an integer from offset 0 of its property buffer.
				int field_mod_int = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
				// Both output buffers start at the curve order's length. deriveKey reports their
				// real lengths back through kekLen and keyAgIDLen.
				KEK = (byte[])system.fpc_setlength_dynarr_generic(KEK, new byte[(P_ord != null ? P_ord.length : 0)], false, true);
				keyAgID = (byte[])system.fpc_setlength_dynarr_generic(keyAgID, new byte[(P_ord != null ? P_ord.length : 0)], false, true);
				byte[][] kekRef = new byte[][]{KEK};
				int[] kekLen = new int[]{(P_ord != null ? P_ord.length : 0)};
				byte[][] keyAgIDRef = new byte[][]{keyAgID};
				int[] keyAgIDLen = new int[1];
				keyAgIDLen[0] = (P_ord != null ? P_ord.length : 0);
				boolean derived = SBGOST341001.deriveKey(UKM, d, eph_x, eph_y, A, B, Q_x, Q_y, P_ord, P, field_mod_int, kekRef, kekLen, keyAgIDRef, keyAgIDLen);
				KEK = kekRef[0];
				keyAgID = keyAgIDRef[0];
				if (derived)
				{
					// Each buffer is truncated to the length deriveKey reported before the two are
					// joined. For example, a 32-byte order with 32 bytes reported for each part
					// leaves both at 32 bytes.
					KEK = (byte[])system.fpc_setlength_dynarr_generic(KEK, new byte[kekLen[0]], false, true);
					keyAgID = (byte[])system.fpc_setlength_dynarr_generic(keyAgID, new byte[keyAgIDLen[0]], false, true);
					// the two derived parts are joined, byte-reversed and hashed into the KEK
					keyAgID = (byte[])system.fpc_setlength_dynarr_generic(keyAgID, new byte[kekLen[0] + keyAgIDLen[0]], false, true);
					// The KEK bytes are placed after the keyAgID bytes. With 32-byte parts,
					// keyAgID's own bytes sit at 0..31 and the KEK part at 32..63 before the
					// reversal.
					SBUtils.sbMove(KEK, 0, keyAgID, keyAgIDLen[0], kekLen[0]);
					keyAgID = SBUtils.changeByteOrder(keyAgID);
					// This fresh hash function always uses algorithm 28940 and does not depend on
					// FHashAlgorithm. It is set up with the key's digest parameter set.
					TElBuiltInHashFunction hashFn = new TElBuiltInHashFunction(28940, null, null);
					try
					{
						hashFn.setHashFunctionProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null));
						hashFn.update(keyAgID, 0, (keyAgID != null ? keyAgID.length : 0));
						Result = hashFn.finish();
					}
					finally
					{
						// Freeing happens in finally, so an exception from update or finish does
						// not leave the hash function alive.
						Object[] hashFnRef = {hashFn};
						SBUtils.freeAndNil(hashFnRef);
					}
				}
				else
				{
					throw new EElBuiltInCryptoProviderError("KEK derivation failed");
				}
			}
			else
				throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}
		finally
		{
			SBUtils.releaseArray(new byte[][]{keyAgID});
			SBUtils.releaseArray(new byte[][]{d});
			SBUtils.releaseArray(new byte[][]{Q_x});
			SBUtils.releaseArray(new byte[][]{Q_y});
			SBUtils.releaseArray(new byte[][]{P});
			SBUtils.releaseArray(new byte[][]{A});
			SBUtils.releaseArray(new byte[][]{B});
			SBUtils.releaseArray(new byte[][]{P_ord});
			SBUtils.releaseArray(new byte[][]{UKM});
			SBUtils.releaseArray(new byte[][]{eph_x});
			SBUtils.releaseArray(new byte[][]{eph_y});
			SBUtils.releaseArray(new byte[][]{KEK});
		}
		return Result;
	}

	@Override
	public void encryptFinal()
	{
		byte[] cek = new byte[0];
		byte[] cekenc = new byte[0];
		byte[] KEK;
		// The spool must hold exactly the 32-byte content key; any other length fails before a UKM
		// is generated.
		if ((FSpool != null ? FSpool.length : 0) != 32)
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		// An empty UKM is replaced with 8 random bytes so deriveKEK's length check passes, and
		// callers can read the value through getUKM. A caller-set UKM of any other nonzero length
		// is kept, and deriveKEK then throws.
		if ((FUKM != null ? FUKM.length : 0) == 0)
		{
			FUKM = (byte[])system.fpc_setlength_dynarr_generic(FUKM, new byte[8], false, true);
			SBRandom.sbRndGenerate(FUKM, 8);
		}
		KEK = deriveKEK();
		cek = (byte[])system.fpc_setlength_dynarr_generic(cek, new byte[32], false, true);
		// Wrapping returns the wrapped key in cek and a 4-byte MAC in cekenc. Both are read back
		// from the one-element arrays because the callee may replace them.
		cekenc = (byte[])system.fpc_setlength_dynarr_generic(cekenc, new byte[4], false, true);
		byte[][] cekRef = new byte[][]{cek};
		int[] cekLen = new int[]{32};
		byte[][] cekencRef = new byte[][]{cekenc};
		boolean wrapped = SBGOST2814789.keyWrapCryptoPro(FUKM, FSpool, KEK, cekRef, cekLen, cekencRef, new int[]{4});
		cek = cekRef[0];
		cekenc = cekencRef[0];
		if (!wrapped)
			throw new EElBuiltInCryptoProviderError("Encryption failed");
		// Only the wrapped key goes to the output. The MAC stays in FCEKMAC, where getCEKMAC
		// returns it and decryptFinal requires it again.
		FCEKMAC = cekenc;
		writeToOutput(cek, 0, cekLen[0]);
	}

	@Override
	public void encryptInit()
	{
		// A private part is required here as well, because deriveKEK reads EC_D when wrapping too.
		if (FKeyMaterial == null || !FKeyMaterial.getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FSpool = new byte[0];
	}

	@Override
	public void encryptUpdate(byte[] buffer, int offset, int count)
	{
		int oldLen = (FSpool != null ? FSpool.length : 0);
		// Uses the same append as decryptUpdate; encryptFinal accepts only a 32-byte total.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + count], false, true);
		SBUtils.sbMove(buffer, offset, FSpool, oldLen, count);
	}

	@Override
	public long estimateOutputSize(byte[] buffer, long offset, long size, TSBBuiltInPublicKeyOperation operation)
	{
		long Result = 0;
		// Only a TElBuiltInGOST34102001CryptoKey passes. A key that setKeyMaterial accepted
		// through its algorithm id alone fails here.
		if (!(getKeyMaterial() instanceof TElBuiltInGOST34102001CryptoKey))
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		// The size depends only on the operation ordinal; buffer, offset and size are not read. 64
		// equals the bytes signFinal writes and 32 the content-key length. Ordinals other than 0,
		// 1, 3 and 4 throw 88067.
		switch (operation.fpcOrdinal())
		{
			case 0:
			case 1:
				Result = 32;
				break;
			case 4:
				Result = 0;
				break;
			case 3:
				Result = 64;
				break;
			default:
			{
				throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
			}
		}
		return Result;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it also changes what a later
	 * decryptFinal reads.
	 */
	public byte[] getCEKMAC()
	{
		return FCEKMAC;
	}

	public byte[] getEphemeralKey()
	{
		return FEphemeralKey;
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	@Override
	public boolean getSupportsEncryption()
	{
		// Reports true whatever the key material is; the init methods still check the key.
		return true;
	}

	@Override
	public boolean getSupportsSigning()
	{
		return true;
	}

	public byte[] getUKM()
	{
		return FUKM;
	}

	@Override
	public void reset()
	{
		super.reset();
		// After reset, sign and verify input is spooled as a ready hash instead of being hashed.
		// The hash algorithm goes back to 28940 until setHashAlgorithm is called.
		FInputIsHash = true;
		FHashAlgorithm = 28940;
	}

	public final void setCEKMAC(byte[] value)
	{
		// decryptFinal accepts only a 4-byte value.
		FCEKMAC = SBUtils.cloneArray(value);
	}

	public final void setEphemeralKey(byte[] value)
	{
		// deriveKEK accepts only a 64-byte value.
		FEphemeralKey = SBUtils.cloneArray(value);
	}

	public void setHashAlgorithm(int value)
	{
		// Takes effect at the next signInit or verifyInit, which build the hash function. It has
		// no effect on deriveKEK.
		FHashAlgorithm = value;
	}

	@Override
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		// Rejects the key only when its algorithm id is not 29706 and it is also not a
		// TElBuiltInGOST34102001CryptoKey. A null value throws NullPointerException from
		// getAlgorithm.
		if (value.getAlgorithm() != 29706 && !(value instanceof TElBuiltInGOST34102001CryptoKey))
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FKeyMaterial = value;
	}

	public final void setUKM(byte[] value)
	{
		// deriveKEK accepts only 8 bytes; an empty value lets encryptFinal generate one.
		FUKM = SBUtils.cloneArray(value);
	}

	/**
	 * The first call computes the 64-byte signature and buffers it. Each call then copies it into
	 * signature[0] at offset, or, when signature[0] is empty, only reports its length in
	 * signatureLen[0]. FFinished is set after the first computation, so a second call with a
	 * buffer of the reported size copies the same bytes without signing again.
	 */
	@Override
	public void signFinal(byte[][] signature, int offset, int[] signatureLen)
	{
		byte[] hash = new byte[0];
		byte[] signRawBuffer = new byte[0];
		byte[] r = new byte[0];
		byte[] P = new byte[0];
		byte[] A = new byte[0];
		byte[] B = new byte[0];
		byte[] P_ord = new byte[0];
		byte[] d = new byte[0];
		byte[] x_G = new byte[0];
		byte[] y_G = new byte[0];
		byte[] r_ = new byte[0];
		int field_mod_int = 0;
		try
		{
			if (!FFinished)
			{
				if (!FInputIsHash)
				{
					// The hash function is freed and set to null right after finishing. A repeat
					// call never reaches this line because FFinished is then true.
					hash = FHashFunction.finish();
					Object[] hashFunctionRef = {FHashFunction};
					SBUtils.freeAndNil(hashFunctionRef);
					FHashFunction = (TElBuiltInHashFunction)hashFunctionRef[0];
				}
				else
				{
					// In hash-input mode the whole spool is taken as the hash, whatever its
					// length.
					hash = (byte[])system.fpc_setlength_dynarr_generic(hash, new byte[(FSpool != null ? FSpool.length : 0)], false, true);
					SBUtils.sbMove(FSpool, 0, hash, 0, (hash != null ? hash.length : 0));
				}
				// The hash is byte-reversed before signing, the same step verifyFinal takes before
				// verifying.
				hash = SBUtils.changeByteOrder(hash);
				P_ord = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
				P = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
				d = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
				A = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
				B = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
				x_G = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
				y_G = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
				field_mod_int = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
				// If any curve or key property is empty, signing stops with 88070 before sign is
				// called.
				if ((P_ord != null ? P_ord.length : 0) == 0|| (d != null ? d.length : 0) == 0|| (A != null ? A.length : 0) == 0|| (B != null ? B.length : 0) == 0|| (x_G != null ? x_G.length : 0) == 0|| (y_G != null ? y_G.length : 0) == 0|| (P != null ? P.length : 0) == 0)
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
				// the first call only reports the lengths of both signature parts
				byte[][] rRef = new byte[][]{r};
				int[] rLen = new int[]{0};
				byte[][] signRawBufferRef = new byte[][]{signRawBuffer};
				int[] signRawBufferLen = new int[1];
				signRawBufferLen[0] = 0;
				SBGOST341001.sign(hash, d, A, B, x_G, y_G, P_ord, P, field_mod_int, rRef, rLen, signRawBufferRef, signRawBufferLen);
				r = rRef[0];
				signRawBuffer = signRawBufferRef[0];
				if (rLen[0] == 0 || signRawBufferLen[0] == 0)
					throw new EElBuiltInCryptoProviderError("Signing failed");
				// The buffers are sized from the lengths the first call reported. New reference
				// arrays are built because the old ones still hold the arrays from before this
				// allocation.
				r = (byte[])system.fpc_setlength_dynarr_generic(r, new byte[rLen[0]], false, true);
				signRawBuffer = (byte[])system.fpc_setlength_dynarr_generic(signRawBuffer, new byte[signRawBufferLen[0]], false, true);
				rRef = new byte[][]{r};
				signRawBufferRef = new byte[][]{signRawBuffer};
				boolean signed = SBGOST341001.sign(hash, d, A, B, x_G, y_G, P_ord, P, field_mod_int, rRef, rLen, signRawBufferRef, signRawBufferLen);
				r = rRef[0];
				signRawBuffer = signRawBufferRef[0];
				if (!signed)
					throw new EElBuiltInCryptoProviderError("Signing failed");
				if (rLen[0] == 0 || signRawBufferLen[0] == 0)
					throw new EElBuiltInCryptoProviderError("Signing failed");
				// The 64-byte output is zeroed, then each part is right-aligned in its 32-byte
				// half: signRawBuffer ends at byte 31 and r ends at byte 63. For example, a
				// 31-byte r lands at offsets 33..63 and leaves byte 32 zero.
				r_ = (byte[])system.fpc_setlength_dynarr_generic(r_, new byte[64], false, true);
				SBUtils.fillChar(r_, 0, (byte)64, 0);
				SBUtils.sbMove(signRawBuffer, 0, r_, 32 - signRawBufferLen[0], signRawBufferLen[0]);
				SBUtils.sbMove(r, 0, r_, 64 - rLen[0], rLen[0]);
				writeToOutput(r_, 0, 64);
				FFinished = true;
			}
			// With stream output nothing is copied here. Otherwise the buffered FOutput is copied
			// out or its length reported.
			if (!FOutputIsStream)
			{
				if ((signature[0] != null ? signature[0].length : 0) != 0 )
				{
					// signatureLen[0] carries the caller's capacity in. A capacity below the
					// buffered length throws 88080; otherwise it is overwritten with the number of
					// bytes copied.
					if ((FOutput != null ? FOutput.length : 0) > signatureLen[0])
						throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
					signatureLen[0] = (FOutput != null ? FOutput.length : 0);
					SBUtils.sbMove(FOutput, 0, signature[0], offset, signatureLen[0]);
				}
				else
				{
					signatureLen[0] = (FOutput != null ? FOutput.length : 0);
				}
			}
		}
		finally
		{
			// Releases every temporary, including the hash and the private scalar, on normal exit
			// and on exception.
			SBUtils.releaseArray(new byte[][]{hash});
			SBUtils.releaseArray(new byte[][]{signRawBuffer});
			SBUtils.releaseArray(new byte[][]{r});
			SBUtils.releaseArray(new byte[][]{P});
			SBUtils.releaseArray(new byte[][]{A});
			SBUtils.releaseArray(new byte[][]{B});
			SBUtils.releaseArray(new byte[][]{P_ord});
			SBUtils.releaseArray(new byte[][]{d});
			SBUtils.releaseArray(new byte[][]{x_G});
			SBUtils.releaseArray(new byte[][]{y_G});
			SBUtils.releaseArray(new byte[][]{r_});
		}
	}

	@Override
	public void signInit(boolean hash)
	{
		if (FKeyMaterial == null || !FKeyMaterial.getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FSpool = new byte[0];
		// The hash parameter is not read; FInputIsHash alone chooses between spooling and hashing.
		// In hashing mode FKeyMaterial is cast to TElBuiltInGOST34102001CryptoKey for its digest
		// parameter set, so any other key type throws ClassCastException here.
		if (!FInputIsHash)
		{
			TElCPParameters ctxParams = new TElCPParameters();
			try
			{
				ctxParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST34102001CryptoKey)(FKeyMaterial)).FDigestParamSet, (byte)0);
				FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, ctxParams, null);
			}
			finally
			{
				Object[] ctxParamsRef = {ctxParams};
				// The parameter list is freed once construction ends, whether it succeeded or
				// failed.
				SBUtils.freeAndNil(ctxParamsRef);
				ctxParams = (TElCPParameters)ctxParamsRef[0];
			}
		}
	}

	@Override
	public void signUpdate(byte[] buffer, int offset, int count)
	{
		// FInputIsHash must keep its value from signInit to signFinal, because hashing mode needs
		// the FHashFunction that signInit created.
		if (!FInputIsHash)
			FHashFunction.update(buffer, offset, count);
		else
		{
			int oldLen = (FSpool != null ? FSpool.length : 0);
			FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + count], false, true);
			SBUtils.sbMove(buffer, offset, FSpool, oldLen, count);
		}
	}

	/**
	 * Returns 0 when the signature verifies. It returns 1 when verification fails or the signature
	 * is not 64 bytes. Missing public-key or curve properties throw 88070 instead of returning 1.
	 */
	@Override
	public int verifyFinal()
	{
		int Result = 0;
		byte[] hash = new byte[0];
		byte[] leftbuf = new byte[0];
		byte[] rightbuf = new byte[0];
		byte[] x_G = new byte[0];
		byte[] y_G = new byte[0];
		byte[] A = new byte[0];
		byte[] B = new byte[0];
		byte[] P_ord = new byte[0];
		byte[] P = new byte[0];
		byte[] Q_x = new byte[0];
		byte[] Q_y = new byte[0];
		try
		{
			if (!FInputIsHash)
			{
				// The hash is finished and the hash function freed before the signature length is
				// checked, so a rejected signature still ends the hashing.
				hash = FHashFunction.finish();
				Object[] hashFunctionRef = {FHashFunction};
				SBUtils.freeAndNil(hashFunctionRef);
				FHashFunction = (TElBuiltInHashFunction)hashFunctionRef[0];
			}
			else
			{
				hash = (byte[])system.fpc_setlength_dynarr_generic(hash, new byte[(FSpool != null ? FSpool.length : 0)], false, true);
				SBUtils.sbMove(FSpool, 0, hash, 0, (FSpool != null ? FSpool.length : 0));
			}
			if ((FSignature != null ? FSignature.length : 0) != 64)
				return 1;
			hash = SBUtils.changeByteOrder(hash);
			rightbuf = (byte[])system.fpc_setlength_dynarr_generic(rightbuf, new byte[32], false, true);
			leftbuf  = (byte[])system.fpc_setlength_dynarr_generic(leftbuf , new byte[32], false, true);
			// This split mirrors signFinal's layout: the last 32 bytes hold the r buffer and the
			// first 32 hold the other part.
			SBUtils.sbMove(FSignature, 0, leftbuf, 0, 32);
			SBUtils.sbMove(FSignature, 32, rightbuf, 0, 32);
			P_ord = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
			P = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
			A = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
			B = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
			x_G = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
			y_G = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
			// Besides the properties signFinal reads, verification needs EC_QX and EC_QY, and it
			// never reads EC_D.
			Q_x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
			Q_y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
			int field_mod_int = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
			if ((Q_x != null ? Q_x.length : 0) == 0|| (Q_y != null ? Q_y.length : 0) == 0|| (P_ord != null ? P_ord.length : 0) == 0|| (A != null ? A.length : 0) == 0|| (B != null ? B.length : 0) == 0|| (x_G != null ? x_G.length : 0) == 0|| (y_G != null ? y_G.length : 0) == 0|| (P != null ? P.length : 0) == 0)
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			// the second half of the signature goes first
			Result = SBGOST341001.verify(hash, Q_x, Q_y, rightbuf, leftbuf, A, B, x_G, y_G, P_ord, P, field_mod_int) ? 0 : 1;
		}
		finally
		{
			SBUtils.releaseArray(new byte[][]{rightbuf});
			SBUtils.releaseArray(new byte[][]{leftbuf});
			SBUtils.releaseArray(new byte[][]{hash});
			SBUtils.releaseArray(new byte[][]{P_ord});
			SBUtils.releaseArray(new byte[][]{Q_x});
			SBUtils.releaseArray(new byte[][]{Q_y});
			SBUtils.releaseArray(new byte[][]{A});
			SBUtils.releaseArray(new byte[][]{B});
			SBUtils.releaseArray(new byte[][]{P});
			SBUtils.releaseArray(new byte[][]{x_G});
			SBUtils.releaseArray(new byte[][]{y_G});
		}
		return Result;
	}

	@Override
	public void verifyInit(boolean hash, byte[] signature, int offset, int size)
	{
		// Only a public part is required. The signature is copied from offset for size bytes, and
		// its length is checked later in verifyFinal. As in signInit, the hash parameter is not
		// read.
		if (FKeyMaterial == null || !FKeyMaterial.getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		FSpool = new byte[0];
		FSignature = (byte[])system.fpc_setlength_dynarr_generic(FSignature, new byte[size], false, true);
		SBUtils.sbMove(signature, offset, FSignature, 0, size);
		if (!FInputIsHash)
		{
			TElCPParameters ctxParams = new TElCPParameters();
			try
			{
				ctxParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST34102001CryptoKey)(FKeyMaterial)).FDigestParamSet, (byte)0);
				FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, ctxParams, null);
			}
			finally
			{
				Object[] ctxParamsRef = {ctxParams};
				SBUtils.freeAndNil(ctxParamsRef);
				ctxParams = (TElCPParameters)ctxParamsRef[0];
			}
		}
	}

	@Override
	public void verifyUpdate(byte[] buffer, int offset, int count)
	{
		// Mirrors signUpdate: in hashing mode the FHashFunction from verifyInit must exist.
		if (!FInputIsHash)
			FHashFunction.update(buffer, offset, count);
		else
		{
			int oldLen = (FSpool != null ? FSpool.length : 0);
			FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + count], false, true);
			SBUtils.sbMove(buffer, offset, FSpool, oldLen, count);
		}
	}

	@Override
	public void writeToOutput(byte[] buffer, int offset, int count)
	{
		// signFinal copies FOutput right after this call when output is not a stream, so this call
		// must fill it.
		super.writeToOutput(buffer, offset, count);
	}

	@Override
	public void Destroy()
	{
		// Frees a hash function left over when signing or verifying began but its final method
		// never ran.
		if (FHashFunction != null)
		{
			Object[] hashFunctionRef = {FHashFunction};
			SBUtils.freeAndNil(hashFunctionRef);
			FHashFunction = (TElBuiltInHashFunction)hashFunctionRef[0];
		}
		super.Destroy();
	}

	public static boolean isAlgorithmSupported(Class cls, byte[] oid) throws ClassNotFoundException {
		// The static entry points hand off to the base class. Each __fpcvirtualclassmethod__
		// variant holds this class's own answer.
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, oid);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid) {
		// This class answers false for every OID.
		return  false;
	}

	public TElBuiltInGOST2001PublicKeyCrypto(byte[] algorithm) throws ClassNotFoundException {
		super();
		// When the check fails, it throws 88081 with the OID in text form; otherwise it sets the
		// default hash algorithm.
		if (!isAlgorithmSupported(getClass(), algorithm))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithm));
		FHashAlgorithm = 28940;
	}

	public static String getDescription(Class cls) {
		return TElBuiltInPublicKeyCrypto.getDescription(cls);
	}

	public static String getDescription__fpcvirtualclassmethod__(Class cls) {
		return  "Implements GOST 34.10-2001 signing and key derivation functions";
	}

	public static String getName(Class cls) {
		return TElBuiltInPublicKeyCrypto.getName(cls);
	}

	public static String getName__fpcvirtualclassmethod__(Class cls) {
		return  "GOST3410_2001";
	}

	public static boolean isAlgorithmSupported(Class cls, int algorithm) {
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm) {
		// Of the integer ids, this class supports only 29706.
		return  algorithm == 29706;
	}

	public static TElBuiltInGOST2001PublicKeyCrypto create(Class cls) {
		// Each create overload binds a procedure variable to cls's create__fpcvirtualclassmethod__
		// overload with matching parameter types, deep-copies it into a fresh variable and invokes
		// it. The factory is resolved against the cls argument rather than fixed to this class.
		DefaultCreateProcVar createMethod = new DefaultCreateProcVar();
		new DefaultCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(createMethod);
		return createMethod.invoke();
	}

	public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) {
		return new TElBuiltInGOST2001PublicKeyCrypto();
	}

	public static TElBuiltInGOST2001PublicKeyCrypto create(Class cls, byte[] algorithm) throws ClassNotFoundException {
		OidCreateProcVar createMethod = new OidCreateProcVar();
		// Class.forName("[B") names the byte-array type, which selects the overload that takes a
		// byte[] algorithm.
		new OidCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B")}).fpcDeepCopy(createMethod);
		return createMethod.invoke(algorithm);
	}

	public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] algorithm) throws ClassNotFoundException {
		return new TElBuiltInGOST2001PublicKeyCrypto(algorithm);
	}

	public static TElBuiltInGOST2001PublicKeyCrypto create(Class cls, int algorithm) {
		AlgorithmCreateProcVar createMethod = new AlgorithmCreateProcVar();
		new AlgorithmCreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(createMethod);
		return createMethod.invoke(algorithm);
	}

	public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm) {
		// Goes through the int constructor, which throws 88081 unless the id is supported.
		return new TElBuiltInGOST2001PublicKeyCrypto(algorithm);
	}

	public TElBuiltInGOST2001PublicKeyCrypto(int algorithm) {
		super();
		if (!isAlgorithmSupported(getClass(), algorithm))
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
		FHashAlgorithm = 28940;
	}

	/**
	 * Unlike the other two constructors, this one makes no algorithm check.
	 */
	public TElBuiltInGOST2001PublicKeyCrypto() {
		super();
		FHashAlgorithm = 28940;
	}

	/**
	 * Typed wrapper whose invoke passes the OID array as the only argument and casts the result to
	 * this class.
	 */
	public static final class OidCreateProcVar extends FpcBaseProcVarType {
		public OidCreateProcVar(Object data, String methodName, Class<?>[] signature) {
			super(data, methodName, signature);
		}
		public OidCreateProcVar(TMethod value) { super(value); }
		public OidCreateProcVar() { super(); }
		public final TElBuiltInGOST2001PublicKeyCrypto invoke(byte[] algorithm) {
			return (TElBuiltInGOST2001PublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm});
		}
	}

	/**
	 * Same as the OID wrapper, but it passes a boxed integer algorithm id.
	 */
	public static final class AlgorithmCreateProcVar extends FpcBaseProcVarType {
		public AlgorithmCreateProcVar(Object data, String methodName, Class<?>[] signature) {
			super(data, methodName, signature);
		}
		public AlgorithmCreateProcVar(TMethod value) { super(value); }
		public AlgorithmCreateProcVar() { super(); }
		public final TElBuiltInGOST2001PublicKeyCrypto invoke(int algorithm) {
			return (TElBuiltInGOST2001PublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm});
		}
	}

	/**
	 * Wrapper for the factory that takes only the class argument; invoke passes no further
	 * arguments.
	 */
	public static final class DefaultCreateProcVar extends FpcBaseProcVarType {
		public DefaultCreateProcVar(Object data, String methodName, Class<?>[] signature) {
			super(data, methodName, signature);
		}
		public DefaultCreateProcVar(TMethod value) { super(value); }
		public DefaultCreateProcVar() { super(); }
		public final TElBuiltInGOST2001PublicKeyCrypto invoke() {
			return (TElBuiltInGOST2001PublicKeyCrypto)invokeObjectFunc(new Object[0]);
		}
	}

	static
	{
		// Runs the typed-constant helper when the class loads; the helper's body is empty.
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
