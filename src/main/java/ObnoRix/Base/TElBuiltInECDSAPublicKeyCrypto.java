/*
 * Implements ECDSA signing and verification as a built-in public-key crypto object over
 * elliptic-curve key material. A caller picks the variant by algorithm id or by OID through a
 * constructor, sets key material, then runs signInit/signUpdate/signFinal or
 * verifyInit/verifyUpdate/verifyFinal. Input is either hashed as it arrives by FHashFunction,
 * whose hash is chosen at init by getUsedHashFunction, or, when FInputIsHash is set, collected raw
 * in FSpool as a ready digest. The final step reads curve parameters from the key and calls
 * SBECDSA. It then converts between the r/s pair and the signature bytes, either as a plain
 * zero-padded concatenation or through SBDSA encoding.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInECDSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
	/**
	 * Created by signInit or verifyInit only when FInputIsHash is false. It is finished and freed
	 * in signFinal and verifyFinal, and also freed by reset and Destroy, so in that mode every
	 * update call needs a prior init.
	 */
	protected TElBuiltInHashFunction FHashFunction;

	/**
	 * Copy of the signature passed to verifyInit; verifyFinal treats an empty one as a failed
	 * verification.
	 */
	protected byte[] FSignature;

	/**
	 * Raw input bytes gathered by signUpdate or verifyUpdate when FInputIsHash is true; emptied by
	 * each init and used as the digest in the final step.
	 */
	protected byte[] FSpool;

	/**
	 * 32767 is the unset value left by reset. The int and no-argument constructors replace it with
	 * 28929, so only the OID constructor leaves the choice to getUsedHashFunction.
	 */
	protected int FHashAlgorithm;

	/**
	 * Selects the signature layout: true means r and s each left-padded to the length of N and
	 * concatenated, false means the SBDSA encoding. It is also passed to SBECDSA as the flag c,
	 * with 1 for true and 0 for false.
	 */
	protected boolean FPlainECDSA;

	// for OID-based algorithms only
	protected byte[] FOID;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	// Create instance dispatcher method.
	// Invokes a class method on the appropriate class.
	public static TElBuiltInECDSAPublicKeyCrypto create(Class currentClass) 
	{
		// Builds a procedure-variable object bound by name to currentClass's
		// create__fpcvirtualclassmethod__ taking one Class parameter, copies it into proc and
		// invokes it, so the factory found on currentClass is the one that runs.
		VirtualClassMethodPv879  proc  = new VirtualClassMethodPv879();
		(new VirtualClassMethodPv879(currentClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}))
			.fpcDeepCopy(proc);
		return proc.invoke();
	}
	
	// Creates class instance.
	public static TElBuiltInECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class currentClass)		
	{
		return new TElBuiltInECDSAPublicKeyCrypto();
	}

	static public String getDescription(Class currentClass)
	{
		// Delegates to the base class's dispatcher with the same class argument; this class's own
		// text is in the __fpcvirtualclassmethod__ variant below.
		return TElBuiltInPublicKeyCrypto.getDescription(currentClass);
	}

	static public String getDescription__fpcvirtualclassmethod__(Class currentClass)
	{
		return "Implements ECDSA signing functionality";
	}

	static public String getName(Class currentClass)
	{
		return TElBuiltInPublicKeyCrypto.getName(currentClass);
	}

	static public String getName__fpcvirtualclassmethod__(Class currentClass)
	{
		return "ECDSA";
	}

	static public boolean isAlgorithmSupported(Class currentClass, int algorithm)
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(currentClass, algorithm);
	}

	static public boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class currentClass, int algorithm)
	{
		// Only the single id 29702 is accepted here; the OID-based variants are checked by the
		// byte[] overload.
		return (algorithm == 29702);
	}

	@Override
	public void Destroy()
	{
		if (FHashFunction != null)
		{
			// The one-element array lets freeAndNil replace the reference, and reading it back
			// stores the value freeAndNil leaves in the field, so a later reset or Destroy does
			// not free it twice.
			Object[] hashRef = {FHashFunction};
			SBUtils.freeAndNil(hashRef);
			FHashFunction = (TElBuiltInHashFunction) hashRef[0];
		}
		super.Destroy();
	}

	/**
	 * Splits an encoded signature into r and s through SBDSA.decodeSignature. Bytes go into the
	 * caller's buffers only when both capacities, rLength[0] and sLength[0], are at least the
	 * decoded sizes, yet the lengths are always overwritten with those sizes. A call with zero
	 * capacities therefore acts as a size query, and a second call with buffers of those sizes
	 * fills them; verifyFinal uses it that way.
	 */
	public final void decodeSignature(byte[] signature, int signatureOffset, int signatureLength, 
		byte[][] r, int rOffset, int[] rLength,
		byte[][] s, int sOffset, int[] sLength)
	{
		{
			byte[] rLocal = new byte[0];
			byte[] sLocal = new byte[0];
			byte[] signatureLocal = new byte[0];
			try
			{
				// Working copies keep SBDSA away from the caller's arrays; the finally block
				// releases all three even when decoding throws.
				signatureLocal = (byte[]) SBStrUtils.copy(signature, signatureOffset, signatureLength);
				rLocal = (byte[]) system.fpc_setlength_dynarr_generic(rLocal, new byte[rLength[0]], false, true);
				sLocal = (byte[]) system.fpc_setlength_dynarr_generic(sLocal, new byte[sLength[0]], false, true);
				byte[][] rRef = {rLocal};
				int[] rLen = {rLength[0]};
				byte[][] sRef = {sLocal};
				int[] sLen = {sLength[0]};
				SBDSA.decodeSignature(signatureLocal, rRef, rLen, sRef, sLen);
				rLocal = rRef[0];
				sLocal = sRef[0];
				// Example: capacities 32 and 32 with decoded sizes 32 and 33 copy nothing, but
				// still report 32 and 33 below.
				if ((rLength[0] >= rLen[0]) && ((sLength[0] >= sLen[0])))
				{
					SBUtils.sbMove(rLocal, 0, r[0], rOffset, rLen[0]);
					SBUtils.sbMove(sLocal, 0, s[0], sOffset, sLen[0]);
				}
				rLength[0] = rLen[0];
				sLength[0] = sLen[0];
			}
			finally
			{
				SBUtils.releaseArray(new byte[][]{rLocal});
				SBUtils.releaseArray(new byte[][]{sLocal});
				SBUtils.releaseArray(new byte[][]{signatureLocal});
			}
		}
	}

	/**
	 * Encodes r and s into one signature via SBDSA.encodeSignature, using the same capacity
	 * protocol as decodeSignature. Bytes land in signature[0] at signatureOffset only when
	 * signatureLength[0] is at least the encoded length, and signatureLength[0] always ends as
	 * that length.
	 */
	public final void encodeSignature(byte[] r, int rOffset, int rLength, byte[] s, int sOffset, 
		int sLength, byte[][] signature, int signatureOffset, int[] signatureLength)
	{
		{
			byte[] r1 = new byte[0];
			byte[] s1 = new byte[0];
			byte[] s3 = new byte[0];
			try
			{
				r1 = (byte[]) SBStrUtils.copy(r, rOffset, rLength);
				s1 = (byte[]) SBStrUtils.copy(s, sOffset, sLength);
				// The scratch buffer is sized to the caller's capacity, so a zero-capacity query
				// gives SBDSA an empty buffer and only the length comes back.
				s3 = (byte[]) system.fpc_setlength_dynarr_generic(s3, new byte[signatureLength[0]], false, true);
				byte[][] s3Ref = {s3};
				int[] sig3Length = {signatureLength[0]};
				SBDSA.encodeSignature(r1, s1, s3Ref, sig3Length);
				s3 = s3Ref[0];
				if (signatureLength[0] >= sig3Length[0])
				{
					SBUtils.sbMove(s3, 0, signature[0], signatureOffset, sig3Length[0]);
				}
				signatureLength[0] = sig3Length[0];
			}
			finally
			{
				SBUtils.releaseArray(new byte[][]{r1});
				SBUtils.releaseArray(new byte[][]{s1});
				SBUtils.releaseArray(new byte[][]{s3});
			}
		}
	}

	/**
	 * Returns 0 for verification. For signing and any other ordinal of 2 or above, it returns a
	 * size derived from the EC_N key property read as an integer: a value of 0 or below passes
	 * through unchanged, otherwise the result is 2*i+16, so i = 32 gives 80.
	 */
	@Override
	public long estimateOutputSize(byte[] input, long inputOffset, long inputLength, 
		TSBBuiltInPublicKeyOperation operation)
	{
		long r;
		r = 0;
		// encryption and decryption (ordinals 0 and 1) are not supported
		if (operation.fpcOrdinal() < 2)
		{
			throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
		}
		// verification (ordinal 4) produces no output
		if (operation.fpcOrdinal() != 4)
		{
			// signing (ordinal 2) needs the secret key
			if ((operation.fpcOrdinal() == 2) && !FKeyMaterial.getIsSecret())
			{
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			}
			// Unlike signFinal, this reads N as an integer property rather than raw bytes, with 0
			// as the default handed to getIntegerPropFromBuffer.
			long i = SBCryptoProvUtils.getIntegerPropFromBuffer(
				FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null), 0);
			if (i <= 0)
			{
				r = i;
			}
			else
			{
				r = (2 * i + 16);
			}
		}
		return r;
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public boolean getPlainECDSA()
	{
		return FPlainECDSA;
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
	 * Returns FHashAlgorithm when it is set; otherwise it maps FOID to a hash id, and for the
	 * recommended OID it picks the hash by key size. An unknown OID, a recommended OID without key
	 * material, or a key above 512 bits gives 32767. signInit and verifyInit call this, so key
	 * material must already be set there for the recommended OID to resolve.
	 */
	public final int getUsedHashFunction()
	{
		int r;
		int c;
		r = FHashAlgorithm;
		// 32767 means no hash algorithm was set; derive it from the OID
		if (FHashAlgorithm == 32767)
		{
			if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1))
					|| SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED))
					|| SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1)))
			{
				r = 28929; // SHA-1
			}
			else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224))
					|| SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224)))
			{
				r = 28935; // SHA-224
			}
			else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256))
					|| SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256)))
			{
				r = 28932; // SHA-256
			}
			else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384))
					|| SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384)))
			{
				r = 28933; // SHA-384
			}
			else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512))
					|| SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512)))
			{
				r = 28934; // SHA-512
			}
			else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160)))
			{
				r = 28937; // RIPEMD-160
			}
			else
			{
				r = 32767;
			}
			// The recommended OID got 28929 from the chain above. This block overrides that by
			// curve size in bits: 256 bits gives 28932, while 160 or fewer keeps 28929.
			if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)))
			{
				if (FKeyMaterial == null)
				{
					return 32767;
				}
				c = ((TElBuiltInECCryptoKey) (FKeyMaterial)).getBits();
				if (c <= 160)
				{
					// The empty branch keeps the 28929 set by the first chain.
					;
				}
				else if (c <= 224)
				{
					r = 28935;
				}
				else if (c <= 256)
				{
					r = 28932;
				}
				else if (c <= 384)
				{
					r = 28933;
				}
				else if (c <= 512)
				{
					r = 28934;
				}
				else
				{
					r = 32767;
				}
			}
		}
		return r;
	}

	@Override
	public void reset()
	{
		super.reset();
		// Restores the unset marker and an empty OID; constructors call this first and then set
		// their own values, so that order matters.
		FHashAlgorithm = 32767;
		FOID = SBUtils.emptyArray();
		FInputIsHash = false;
		// Drops any hash left from an unfinished operation.
		if (FHashFunction != null)
		{
			Object[] hashRef = {FHashFunction};
			SBUtils.freeAndNil(hashRef);
			FHashFunction = (TElBuiltInHashFunction) hashRef[0];
		}
	}

	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}

	@Override
	public void setKeyMaterial(TElCustomCryptoKey value)
	{
		// Accepts only keys whose algorithm id is 29701, 29702 or 29705; any other key is rejected
		// before FKeyMaterial changes, so the previous key stays.
		if ((value.getAlgorithm() == 29701)
				|| (value.getAlgorithm() == 29702)
				|| (value.getAlgorithm() == 29705))
		{
			FKeyMaterial = value;
		}
		else
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
	}

	public void setPlainECDSA(boolean value)
	{
		FPlainECDSA = value;
	}

	/**
	 * Produces the signature once per operation: the FFinished guard makes later calls skip
	 * signing and only copy the stored FOutput again. It needs signInit first; with FInputIsHash
	 * false the hash is finished and freed here, so another signature needs a new init.
	 */
	@Override
	public void signFinal(byte[][] output, int outputOffset, int[] outputLength)
	{
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		byte[] signature = new byte[0];
		byte[] N = new byte[0];
		byte[] d = new byte[0];
		byte[] ca = new byte[0];
		byte[] cb = new byte[0];
		byte[] p = new byte[0];
		byte[] x = new byte[0];
		byte[] y = new byte[0];
		try
		{
			if (!FFinished)
			{
				byte[] spool = new byte[0];
				if (!FInputIsHash)
				{
					{
						spool = FHashFunction.finish();
						Object[] hashRef = {FHashFunction};
						SBUtils.freeAndNil(hashRef);
						FHashFunction = (TElBuiltInHashFunction) hashRef[0];
					}
				}
				else
				{
					// A copy of FSpool is signed, and FSpool itself stays intact until the next
					// init.
					spool = (byte[]) system.fpc_setlength_dynarr_generic(spool, new byte[FSpool != null ? FSpool.length : 0], false, true);
					SBUtils.sbMove(FSpool, 0, spool, 0, spool != null ? spool.length : 0);
				}
				N = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
				p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
				d = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
				ca = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
				cb = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
				x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
				y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
				int fieldInt = (int) (SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst
					.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0));
				int fieldType = (int) (SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst
					.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0));
				int c = 0;
				if (FPlainECDSA)
				{
					c = 1;
				}
				// All seven properties fetched above must be non-empty; a null property and an
				// empty one are treated alike.
				if (((N != null ? N.length : 0) == 0) || ((d != null ? d.length : 0) == 0)
						|| ((ca != null ? ca.length : 0) == 0) || ((cb != null ? cb.length : 0) == 0)
						|| ((x != null ? x.length : 0) == 0) || ((y != null ? y.length : 0) == 0)
						|| ((p != null ? p.length : 0) == 0))
				{
					throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
				}
				// the first call only reports the sizes of r and s
				byte[][] rRef = {r};
				int[] rlen = {0};
				byte[][] sRef = {s};
				int[] slen = {0};
				SBECDSA.signEx(spool, d, ca, cb, x, y, N, p, fieldType, fieldInt, c, rRef, rlen, sRef, slen);
				r = rRef[0];
				s = sRef[0];
				// Zero sizes from the query call mean signEx could not sign, so the method stops
				// before allocating.
				if ((rlen[0] == 0) || (slen[0] == 0))
				{
					throw new EElBuiltInCryptoProviderError("Signing failed");
				}
				// The second signEx call writes into buffers of the reported sizes and can update
				// rlen and slen to the actual lengths.
				r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[rlen[0]], false, true);
				s = (byte[]) system.fpc_setlength_dynarr_generic(s, new byte[slen[0]], false, true);
				rRef = new byte[][]{r};
				sRef = new byte[][]{s};
				boolean signed = SBECDSA.signEx(spool, d, ca, cb, x, y, N, p, fieldType, fieldInt, c, rRef, rlen,
					sRef, slen);
				r = rRef[0];
				s = sRef[0];
				int signatureLength;
				if (signed)
				{
					if (FPlainECDSA)
					{
						// plain format: r and s padded to the length of N, concatenated
						int NLength = N != null ? N.length : 0;
						// Resizes r and s to the lengths the second call reported before any
						// padding.
						r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[rlen[0]], false, true);
						s = (byte[]) system.fpc_setlength_dynarr_generic(s, new byte[slen[0]], false, true);
						// Example: a 32-byte N with a 31-byte r gets one leading zero, making r
						// and s both 32 bytes and the signature 64. verifyFinal splits plain
						// signatures at the midpoint, which relies on this equal width.
						if (NLength > rlen[0])
						{
							r = SBUtils.prefixByteArray(r, (NLength - rlen[0]), (byte) (0x00));
							rlen[0] = r != null ? r.length : 0;
						}
						if (NLength > slen[0])
						{
							s = SBUtils.prefixByteArray(s, (NLength - slen[0]), (byte) (0x00));
							slen[0] = s != null ? s.length : 0;
						}
						signatureLength = rlen[0] + slen[0];
						signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[signatureLength], false, true);
						SBUtils.sbMove(r, 0, signature, 0, rlen[0]);
						SBUtils.sbMove(s, 0, signature, rlen[0], slen[0]);
					}
					else
					{
						// the first call only reports the encoded length
						byte[][] signatureRef = {signature};
						int[] signatureLengthRef = {0};
						encodeSignature(r, 0, rlen[0], s, 0, slen[0], signatureRef, 0, signatureLengthRef);
						signature = signatureRef[0];
						signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[signatureLengthRef[0]], false, true);
						signatureRef = new byte[][]{signature};
						encodeSignature(r, 0, rlen[0], s, 0, slen[0], signatureRef, 0, signatureLengthRef);
						signature = signatureRef[0];
						signatureLength = signatureLengthRef[0];
					}
				}
				else
				{
					throw new EElBuiltInCryptoProviderError("Signing failed");
				}
				// An empty encoding counts as failure; otherwise the bytes go to writeToOutput,
				// and FFinished then blocks a second signing.
				if (signatureLength != 0)
				{
					writeToOutput(signature, 0, signatureLength);
				}
				else
				{
					throw new EElBuiltInCryptoProviderError("Signing failed");
				}
				FFinished = true;
			}
			{
				int finalOutputLength = 0;

				// With stream output nothing is copied here. For a byte buffer, a null or empty
				// output[0] acts as a size query that only sets outputLength[0]; otherwise FOutput
				// must fit in outputLength[0] or a buffer-too-small error is thrown.
				if (!FOutputIsStream)
				{
					if (output[0] != null && output[0].length != 0)
					{
						finalOutputLength = FOutput != null ? FOutput.length : 0;
						if (finalOutputLength > outputLength[0])
						{
							throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
						}
						outputLength[0] = finalOutputLength;
						SBUtils.sbMove(FOutput, 0, output[0], outputOffset, finalOutputLength);
					}
					else
					{
						outputLength[0] = FOutput != null ? FOutput.length : 0;
					}
				}
			}
		}
		finally
		{
			// Releases every working buffer, including the secret d, on both success and failure.
			SBUtils.releaseArray(new byte[][]{r});
			SBUtils.releaseArray(new byte[][]{s});
			SBUtils.releaseArray(new byte[][]{signature});
			SBUtils.releaseArray(new byte[][]{N});
			SBUtils.releaseArray(new byte[][]{d});
			SBUtils.releaseArray(new byte[][]{ca});
			SBUtils.releaseArray(new byte[][]{cb});
			SBUtils.releaseArray(new byte[][]{p});
			SBUtils.releaseArray(new byte[][]{x});
			SBUtils.releaseArray(new byte[][]{y});
		}
	}

	@Override
	public void signInit(boolean pss)
	{
		// Needs key material with a secret part. It empties FSpool and, unless the input is a
		// precomputed hash, creates the hash function from getUsedHashFunction, so
		// setHashAlgorithm must come before this call to take effect.
		if ((FKeyMaterial == null) || (!FKeyMaterial.getIsSecret()))
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		FSpool = new byte[0];
		if (!FInputIsHash)
		{
			{
				FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
			}
		}
	}

	@Override
	public void signUpdate(byte[] buffer, int offset, int size)
	{
		// Feeds the hash when hashing is active; otherwise it appends to FSpool, so 20 bytes held
		// plus a size of 12 give a 32-byte FSpool with the new bytes at offset 20.
		if (!FInputIsHash)
		{
			FHashFunction.update(buffer, offset, size);
		}
		else
		{
			{
				int spool_len = FSpool != null ? FSpool.length : 0;
				FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[spool_len + size], false, true);
				SBUtils.sbMove(buffer, offset, FSpool, spool_len, size);
			}
		}
	}

	/**
	 * Returns 0 when the signature verifies and 1 otherwise, including for an empty signature or
	 * one that decodeSignature cannot split; missing key parameters throw instead. It needs
	 * verifyInit first, since FSignature and the hash function or FSpool come from it.
	 */
	@Override
	public int verifyFinal()
	{
		int r = 0;
		byte[] spool = new byte[0];
		byte[] r1 = new byte[0];
		byte[] s1 = new byte[0];
		byte[] spool2 = null;
		byte[] N = new byte[0];
		byte[] x = new byte[0];
		byte[] y = new byte[0];
		byte[] ca = new byte[0];
		byte[] cb = new byte[0];
		byte[] p = new byte[0];
		byte[] qx = new byte[0];
		byte[] qy = new byte[0];
		if (!FKeyMaterial.getIsPublic())
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		try
		{
			{
				if (!FInputIsHash)
				{
					spool = FHashFunction.finish();
					Object[] hashRef = {FHashFunction};
					SBUtils.freeAndNil(hashRef);
					FHashFunction = (TElBuiltInHashFunction) hashRef[0];
				}
				else
				{
					// The spool is moved into a local copy and FSpool is emptied, so a repeated
					// verifyFinal in this mode sees no input.
					spool2 = (byte[]) system.fpc_setlength_dynarr_generic(spool, new byte[FSpool != null ? FSpool.length : 0], false, true);
					SBUtils.sbMove(FSpool, 0, spool2, 0, FSpool != null ? FSpool.length : 0);
					FSpool = new byte[0];
					spool = spool2;
					spool2 = null;
				}
				if ((FSignature != null ? FSignature.length : 0) > 0)
				{
					int[] rlen = {0};
					int[] slen = {0};
					if (!FPlainECDSA)
					{
						// the first call only reports the sizes of r and s
						byte[][] rRef = {r1};
						byte[][] sRef = {s1};
						decodeSignature(FSignature, 0, FSignature != null ? FSignature.length : 0, rRef, 
							0, rlen, sRef, 0, slen);
						r1 = rRef[0];
						s1 = sRef[0];
						// A zero size means the bytes did not decode, and this is reported as a
						// failed verification rather than an exception.
						if ((rlen[0] > 0) && (slen[0] > 0))
						{
							r1 = (byte[]) system.fpc_setlength_dynarr_generic(r1, new byte[rlen[0]], false, true);
							s1 = (byte[]) system.fpc_setlength_dynarr_generic(s1, new byte[slen[0]], false, true);
						}
						else
						{
							r = 1;
							return r;
						}
						// The second decode fills buffers sized from the reported lengths; the
						// resize that follows keeps them at the final lengths.
						rRef = new byte[][]{r1};
						sRef = new byte[][]{s1};
						decodeSignature(FSignature, 0, FSignature != null ? FSignature.length : 0, rRef, 
							0, rlen, sRef, 0, slen);
						r1 = rRef[0];
						s1 = sRef[0];
						if ((rlen[0] > 0) && (slen[0] > 0))
						{
							r1 = (byte[]) system.fpc_setlength_dynarr_generic(r1, new byte[rlen[0]], false, true);
							s1 = (byte[]) system.fpc_setlength_dynarr_generic(s1, new byte[slen[0]], false, true);
						}
						else
						{
							r = 1;
							return r;
						}
					}
					else
					{
						// Plain signatures split at the midpoint, with any odd byte going to s: 64
						// bytes give 32 and 32, and 65 give 32 and 33.
						rlen[0] = ((FSignature != null ? FSignature.length : 0) >>> 1);
						slen[0] = ((FSignature != null ? FSignature.length : 0) - rlen[0]);
						r1 = (byte[]) system.fpc_setlength_dynarr_generic(r1, new byte[rlen[0]], false, true);
						s1 = (byte[]) system.fpc_setlength_dynarr_generic(s1, new byte[slen[0]], false, true);
						SBUtils.sbMove(FSignature, 0, r1, 0, rlen[0]);
						SBUtils.sbMove(FSignature, rlen[0], s1, 0, slen[0]);
					}
					N = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
					p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
					ca = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
					cb = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
					x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
					y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
					qx = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
					qy = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
					int fieldInt = (int) (SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial
						.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0));
					int fieldType = (int) (SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial
						.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0));
					int c = 0;
					if (FPlainECDSA)
					{
						c = 1;
					}
					// Unlike signing, this requires the public point qx/qy in place of the secret
					// d.
					if (((qx != null ? qx.length : 0) == 0) || ((qy != null ? qy.length : 0) == 0)
							|| ((N != null ? N.length : 0) == 0) || ((ca != null ? ca.length : 0) == 0)
							|| ((cb != null ? cb.length : 0) == 0) || ((x != null ? x.length : 0) == 0)
							|| ((y != null ? y.length : 0) == 0) || ((p != null ? p.length : 0) == 0))
					{
						throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
					}
					// c carries the same plain flag that signFinal passed to signEx.
					if (SBECDSA.verifyEx(spool, qx, qy, r1, s1, ca, cb, x, y, N, p, fieldType, fieldInt, c))
					{
						r = 0;
					}
					else
					{
						r = 1;
					}
				}
				else
				{
					// When verifyInit stored no signature, verification fails.
					r = 1;
				}
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][]{r1});
			SBUtils.releaseArray(new byte[][]{s1});
			SBUtils.releaseArray(new byte[][]{spool});
			SBUtils.releaseArray(new byte[][]{N});
			SBUtils.releaseArray(new byte[][]{qx});
			SBUtils.releaseArray(new byte[][]{qy});
			SBUtils.releaseArray(new byte[][]{ca});
			SBUtils.releaseArray(new byte[][]{cb});
			SBUtils.releaseArray(new byte[][]{p});
			SBUtils.releaseArray(new byte[][]{x});
			SBUtils.releaseArray(new byte[][]{y});
		}
		return r;
	}

	@Override
	public void verifyInit(boolean pss, byte[] buffer, int offset, int size)
	{
		byte[] local = new byte[0];
		// Requires public key material. It stores a copy of the signature and prepares the input
		// path the way signInit does, so the signature must be supplied before any data.
		if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
		{
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		}
		try
		{
			FSpool = new byte[0];
			// The bytes are staged in local, then copied into FSignature, which is sized to size;
			// local is released in finally.
			local = (byte[]) system.fpc_setlength_dynarr_generic(local, new byte[size], false, true);
			SBUtils.sbMove(buffer, offset, local, 0, size);
			FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[size], false, true);
			SBUtils.sbMove(local, 0, FSignature, 0, size);
			if (!FInputIsHash)
			{
				FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][]{local});
		}
	}

	@Override
	public void verifyUpdate(byte[] buffer, int offset, int size)
	{
		// Uses the same input handling and the same shared FSpool as signUpdate.
		if (!FInputIsHash)
		{
			FHashFunction.update(buffer, offset, size);
		}
		else
		{
			{
				int spool_len = FSpool != null ? FSpool.length : 0;
				FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[spool_len + size], false, true);
				SBUtils.sbMove(buffer, offset, FSpool, spool_len, size);
			}
		}
	}

	@Override
	public void writeToOutput(byte[] buffer, int offset, int size)
	{
		// A pass-through to the base class; in this class only signFinal calls it.
		super.writeToOutput(buffer, offset, size);
	}

	// Create instance dispatcher method.
  	// Invokes a class method on the appropriate class.
  	public static TElBuiltInECDSAPublicKeyCrypto create(Class currentClass, int algorithm)
  	{
  		// Same dispatch as the no-argument create, but it binds the overload that takes an int and
  		// forwards algorithm.
  		VirtualClassMethodPv869  proc  = new VirtualClassMethodPv869();
	    (new VirtualClassMethodPv869(currentClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}))
	    	.fpcDeepCopy(proc);
	    return proc.invoke(algorithm);
  	}
    
	// Creates class instance.
	public static TElBuiltInECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class currentClass, int algorithm)		
	{
		return new TElBuiltInECDSAPublicKeyCrypto(algorithm);
	}

	// Checks whether the algorithm is supported.
	static public boolean isAlgorithmSupported(Class currentClass, byte[] algorithm) throws ClassNotFoundException
	{
		// Delegates to the base dispatcher; this class's OID list is in the variant below.
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(currentClass, algorithm);
	}

	// Checks whether the algorithm is supported.
	static public boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class currentClass, byte[] algorithm)
	{
		// Accepts exactly the twelve ECDSA OIDs listed, the same set that getUsedHashFunction maps
		// to hash ids.
		return (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512))
				|| SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160)));
	}

	// Create instance dispatcher method.
  	// Invokes a class method on the appropriate class.
  	public static TElBuiltInECDSAPublicKeyCrypto create(Class currentClass, byte[] oid) throws ClassNotFoundException
  	{
  		VirtualClassMethodPv859  proc  = new VirtualClassMethodPv859();
	    (new VirtualClassMethodPv859(currentClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B")}))
	    	.fpcDeepCopy(proc);
	    return proc.invoke(oid);
  	}
    
	// Creates class instance.
	public static TElBuiltInECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class currentClass, byte[] oid) throws ClassNotFoundException		
	{
		return new TElBuiltInECDSAPublicKeyCrypto(oid);
	}
	
	/**
	 * Fixes the hash to 28929 and checks algorithm through the dispatcher on the runtime class, so
	 * a subclass's accepted ids apply. An unsupported id throws from the constructor.
	 */
	public TElBuiltInECDSAPublicKeyCrypto(int algorithm)
	{
		super();
		reset();
		FHashAlgorithm = 28929;
		FPlainECDSA = false;
		if (!isAlgorithmSupported(this.getClass(), algorithm))
		{
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
		}
	}
	
	public TElBuiltInECDSAPublicKeyCrypto(byte[] oid) throws ClassNotFoundException
	{
		super();
		reset();
		// Keeps a copy of oid and leaves FHashAlgorithm at the unset value from reset, so
		// getUsedHashFunction derives the hash from this OID later.
		FOID = SBUtils.cloneArray(oid);
		FPlainECDSA = false;
		if (!isAlgorithmSupported(this.getClass(), oid))
		{
			throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
		}
	}
	
	/**
	 * Used by the no-argument factory; like the int constructor it fixes the hash to 28929, but it
	 * runs no algorithm check.
	 */
	public TElBuiltInECDSAPublicKeyCrypto()		
	{
		super();
		reset();
		FHashAlgorithm = 28929;
	}

	/**
	 * Typed procedure-variable wrapper for the byte-array create; invoke passes oid as the
	 * argument array and casts the result.
	 */
	public static final class VirtualClassMethodPv859 extends FpcBaseProcVarType
	{
		public VirtualClassMethodPv859(TMethod method)
		{
			super(method);
		}

		
		public VirtualClassMethodPv859(Object instance, String methodName, Class[] paramClasses)
		{
			super(instance, methodName, paramClasses);
		}

		
		public VirtualClassMethodPv859()
		{
		}

		// Calls embedded method.
		public final TElBuiltInECDSAPublicKeyCrypto invoke(byte[] oid)
		{
			return (TElBuiltInECDSAPublicKeyCrypto) invokeObjectFunc(new Object[]{oid});
		}
	}

	/**
	 * Same wrapper for the int create, with algorithm boxed into the argument array.
	 */
	public static final class VirtualClassMethodPv869 extends FpcBaseProcVarType
	{
		public VirtualClassMethodPv869(TMethod method)
		{
			super(method);
		}

		
		public VirtualClassMethodPv869(Object instance, String methodName, Class[] paramClasses)
		{
			super(instance, methodName, paramClasses);
		}

		
		public VirtualClassMethodPv869()
		{
		}

		// Calls embedded method.
		public final TElBuiltInECDSAPublicKeyCrypto invoke(int algorithm)
		{
			return (TElBuiltInECDSAPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm});
		}
	}

	/**
	 * Same wrapper for the no-argument create, invoked with an empty argument array.
	 */
	public static final class VirtualClassMethodPv879 extends FpcBaseProcVarType
	{
		public VirtualClassMethodPv879(TMethod method)
		{
			super(method);
		}

		
		public VirtualClassMethodPv879(Object instance, String methodName, Class[] paramClasses)
		{
			super(instance, methodName, paramClasses);
		}

		
		public VirtualClassMethodPv879()
		{
		}

		// Calls embedded method.
		public final TElBuiltInECDSAPublicKeyCrypto invoke()
		{
			return (TElBuiltInECDSAPublicKeyCrypto) invokeObjectFunc(new Object[]{});
		}
	}

}
