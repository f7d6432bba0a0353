/*
 * Adapts a generic crypto context onto the standard Java security classes. Each instance becomes
 * one of four kinds, chosen by the integer algorithm given to init: a symmetric cipher, a
 * public-key signature context, a MAC or a message digest. Both constructors set the owning
 * provider first and then call init. init resets state, takes hash OIDs from the parameters, and
 * builds the matching Cipher, Signature, Mac or MessageDigest, through the provider's JCE provider
 * when one is configured. It then applies every parameter through setContextProp. The getters
 * answer according to FContextType and throw when a property does not apply, while the size and
 * mode setters reject any change.
 */
package ObnoRix.Base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

import org.freepascal.rtl.system;

class TElJCECryptoContext extends TElCustomCryptoContext {
	protected Signature FSignature;

	/**
	 * Set by initForPublicKeyAlgorithm when the signature transform is RSA; it decides whether
	 * FCipher is built and whether NONEwithRSA or NONEwithDSA is used for pre-hashed input.
	 */
	protected boolean FRSA;

	protected Cipher FCipher;

	protected byte[] FBuf;

	protected java.io.ByteArrayOutputStream FHash;

	protected int FAlgorithm;

	protected int FMode;

	protected TElCPParameters FParams;

	protected TSBJCECryptoContextType FContextType;

	protected TSBJCECryptoContextOperation FOperation;

	/**
	 * When true, FSignature is a NONEwith... instance, so the data given to it is an already
	 * computed digest rather than the message.
	 */
	protected boolean FInputIsHash;

	protected boolean FUseAlgorithmPrefix;

	/**
	 * Chooses the signature transform for the generic RSA algorithms, must match SHA-1 for DSA,
	 * and is returned for both hash OID properties.
	 */
	protected byte[] FHashOID;

	protected MessageDigest FHashFunction;

	protected Mac FMac;

	protected byte[] FSpool;

	/**
	 * Holds the key passed to init; getKeySize and checkKeyLength read its length from it.
	 */
	protected TElJCECryptoKey FKey;

	public TElJCECryptoContext() {
	}

	/**
	 * Drops the JCA objects and the key before the base class runs its own teardown.
	 */
	public void Destroy() {
		FCipher = null;
		FSignature = null;
		FHashFunction = null;
		FMac = null;
		FKey = null;

		super.Destroy();
	}

	/**
	 * A maximum of zero or less means no limit; for example, with a maximum of 2048 a 4096-bit key
	 * throws, while a null key or provider is let through.
	 */
	public final void checkKeyLength(TElCustomCryptoKey aKey) {
		if ((FProvider != null) && (aKey != null) && ((FProvider).getOptions().getMaxPublicKeySize() > 0)
				&& ((FProvider).getOptions().getMaxPublicKeySize() < aKey.getBits())) {
			throw new EElJCECryptoProviderError("Public key is too long");
		}

	}

	public TElCustomCryptoContext clone(TElCPParameters aParams) {
		throw new EElJCECryptoProviderError("Cannot clone a context");
	}

	/**
	 * MAC and hash contexts have a fixed output size whatever the input length; cipher contexts
	 * ask Cipher.getOutputSize for the given length.
	 */
	public long estimateOutputSize(long aDataSize) {
		long result = 0;
		switch (FContextType) {
			case cctMac: {
				result = FMac.getMacLength();
				break;
			}

			case cctHash: {
				result = FHashFunction.getDigestLength();
				break;
			}

			case cctPKICrypto: {
				result = FCipher.getOutputSize((int) aDataSize);
				break;
			}

			case cctSymCrypto: {
				result = FCipher.getOutputSize((int) aDataSize);
				break;
			}
			default: {
				throw new EElJCECryptoProviderError("Invalid context");
			}
		}

		return result;
	}

	public int getAlgorithm() {
		int result = 0;
		result = FAlgorithm;
		return result;
	}

	public int getAlgorithmClass() {
		return FProvider.getAlgorithmClass(FAlgorithm);
	}

	public int getBlockSize() {
		int result = 0;
		if (FContextType == TSBJCECryptoContextType.cctSymCrypto) {
			result = FCipher.getBlockSize();
		} else {
			throw new EElJCECryptoProviderError("Not a symmetric cipher context");
		}

		return result;
	}

	/**
	 * OIDs that are not recognised return aDefault unchanged; both hash OID properties return the
	 * same field, so they always agree.
	 */
	public byte[] getContextProp(byte[] aOID, byte[] aDefault) {
		byte[] result = aDefault;
		// The input-is-hash flag is only defined for public-key contexts, so asking for it on any
		// other kind throws.
		if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH))) {
			if (FContextType != TSBJCECryptoContextType.cctPKICrypto) {
				throw new EElJCECryptoProviderError("Not a public key operation context");
			}

			result = SBCryptoProvUtils.getBufferFromBool(FInputIsHash);
		} else if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX))) {
			result = SBCryptoProvUtils.getBufferFromBool(FUseAlgorithmPrefix);
		} else if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID))) {
			result = FHashOID;
		} else if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM))) {
			result = FHashOID;
		}

		return result;
	}

	public int getDigestSize() {
		int result = 0;
		switch (FContextType) {
			case cctMac: {
				result = FMac.getMacLength();
				break;
			}

			case cctHash: {
				result = FHashFunction.getDigestLength();
				break;
			}

			default: {
				throw new EElJCECryptoProviderError("Not a hash context");
			}
		}

		return result;
	}

	public int getKeySize() {
		int result = 0;
		boolean needsTransform = false;
		byte[] keybytes = null;
		result = 0;
		// For the context type with ordinal 1 the size comes from the encoded secret key bytes,
		// converted to bits below.
		if (FContextType.fpcOrdinal() == 1) {
			if (FKey != null) {
				keybytes = (FKey).getSecretKey().getEncoded();
				needsTransform = true;
			}

		} else {
			if (FContextType == TSBJCECryptoContextType.cctPKICrypto && (FKey != null)) {
				switch (getAlgorithm()) {
					// RSA-based algorithms
					case 0:
					case 1:
					case 2:
					case 3:
					case 8:
					case 9:
					case 10:
					case 29697:
						// RSA key size is the modulus bit length, so a 2048-bit modulus gives
						// 2048.
						result = ((RSAPublicKey) FKey.getPublicKey()).getModulus().bitLength();
						break;
					// DSA-based algorithms
					case 4:
					case 5:
					case 29698:
						// DSA key size is the bit length of the prime p in the key's domain
						// parameters.
						result = ((DSAPublicKey) FKey.getPublicKey()).getParams().getP()
								.bitLength();
						break;
					default:
						// Public-key algorithms not listed above report 0 instead of throwing.
						return 0;
				}

			}

		}
		if (needsTransform) {
			// Bytes are turned into bits by shifting left by 3; a 24-byte key gives 24 << 3 = 192,
			// and a null encoding gives 0.
			result = keybytes != null ? keybytes.length : 0;
			result = result << 3;
		}

		return result;
	}

	public int getMode() {
		int result = 0;
		// The returned values must stay in step with the transforms picked in init, where every
		// symmetric cipher except ARCFOUR is created in CBC mode.
		if (FContextType == TSBJCECryptoContextType.cctSymCrypto) {
			switch (FAlgorithm) {
				// RC4 is a stream cipher, all others run in CBC mode
				case 28673:
					result = 0;
					break;
				default:
					result = 2;
			}
		} else {
			throw new EElJCECryptoProviderError("Not a symmetric cipher context");
		}

		return result;
	}

	public int getPadding() {
		int result = 0;
		if (FContextType == TSBJCECryptoContextType.cctSymCrypto) {
			// Symmetric ciphers are always created with NoPadding, so 0 is the only padding
			// reported and the only value setPadding accepts.
			result = 0;
		} else {
			throw new EElJCECryptoProviderError("Not a symmetric cipher context");
		}

		return result;
	}

	public final void init(int aAlgorithm, int aMode, TElCustomCryptoKey aKey, TElCPParameters aParams) {
		try {
			// Casts below assume the provider and key are the JCE-specific types, so this check
			// must run before anything else; a null key is allowed.
			if (!(FProvider instanceof TElJCECryptoProvider)
					|| ((aKey != null) && !(aKey instanceof TElJCECryptoKey))) {
				throw new EElJCECryptoProviderError("Invalid cryptographic provider");
			}

			// Resets per-operation state so that a context reinitialised through init does not
			// keep data from an earlier setup.
			FBuf = new byte[]{};
			FHash = new java.io.ByteArrayOutputStream();
			FContextType = TSBJCECryptoContextType.cctUndefined;
			FOperation = TSBJCECryptoContextOperation.ccoUndefined;
			FInputIsHash = false;
			FRSA = false;
			// SHA-1 is the default hash OID and is replaced only when the parameters carry a
			// non-empty value.
			FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_SHA1);
			FUseAlgorithmPrefix = true;
			FKey = (TElJCECryptoKey) aKey;
			FAlgorithm = aAlgorithm;
			FMode = aMode;
			FParams = aParams;
			byte[] buf = new byte[]{};
			if (FParams != null) {
				buf = FParams.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID));
				if ((buf != null ? buf.length : 0) > 0) {
					FHashOID = buf;
				}

				// HASH_ALGORITHM is read after HASH_FUNC_OID, so its value wins when both are
				// present.
				buf = FParams.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM));
				if ((buf != null ? buf.length : 0) > 0) {
					FHashOID = buf;
				}

			}

			// Each branch maps the algorithm to a JCA transformation name, creates the engine and
			// sets FContextType; an unmapped algorithm throws with its number.
			if (SBConstants.isSymmetricKeyAlgorithm(aAlgorithm)) {
				String transform = "";
				switch (aAlgorithm) {
					case 28677:
					case 28678:
					case 28679: {
						transform = "AES/CBC/NoPadding";
						break;
					}
					case 28674: {
						transform = "DES/CBC/NoPadding";
						break;
					}
					case 28675: {
						transform = "DESede/CBC/NoPadding";
						break;
					}
					case 28688: {
						transform = "Blowfish/CBC/NoPadding";
						break;
					}
					case 28673: {
						transform = "ARCFOUR";
						break;
					}
					default: {
						throw new EElJCECryptoProviderError(
								SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{aAlgorithm}));

					}

				}
				FContextType = TSBJCECryptoContextType.cctSymCrypto;
				// Without a configured JCE provider, the default JCA provider lookup is used; this
				// pattern repeats for every engine created here.
				if (((TElJCECryptoProvider) FProvider).getJCEProvider() == null) {
					FCipher = Cipher.getInstance(transform);
				} else {
					FCipher = Cipher.getInstance(transform, ((TElJCECryptoProvider) FProvider).getJCEProvider());
				}

			} else if (SBConstants.isPublicKeyAlgorithm(aAlgorithm)) {
				// FHashOID must already hold any value from the parameters, since the generic RSA
				// case picks its signature from it; FContextType becomes public-key only after
				// this succeeds.
				initForPublicKeyAlgorithm();
				FContextType = TSBJCECryptoContextType.cctPKICrypto;
			} else if (SBConstants.isMACAlgorithm(aAlgorithm)) {
				String mode = "";
				switch (aAlgorithm) {
					case 29441: {
						mode = "HmacSHA1";
						break;
					}
					case 29444: {
						mode = "HmacSHA384";
						break;
					}
					case 29445: {
						mode = "HmacSHA512";
						break;
					}
					case 29446: {
						mode = "HmacMD5";
						break;
					}
					case 29443: {
						mode = "HmacSHA256";
						break;
					}
					default: {
						throw new EElJCECryptoProviderError(
								SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{aAlgorithm}));

					}

				}
				if (((TElJCECryptoProvider) FProvider).getJCEProvider() == null) {
					FMac = Mac.getInstance(mode);
				} else {
					FMac = Mac.getInstance(mode, ((TElJCECryptoProvider) FProvider).getJCEProvider());
				}

				FContextType = TSBJCECryptoContextType.cctMac;
				FOperation = TSBJCECryptoContextOperation.ccoMac;

			} else if (SBConstants.isHashAlgorithm(aAlgorithm)) {
				String mode = "";
				switch (aAlgorithm) {
					case 28929:
						mode = "SHA1";
						break;
					case 28930:
						mode = "MD5";
						break;
					case 28931:
						mode = "MD2";
						break;
					case 28932:
						mode = "SHA-256";
						break;
					case 28933:
						mode = "SHA-384";
						break;
					case 28934:
						mode = "SHA-512";
						break;
					default: {
						throw new EElJCECryptoProviderError(
								SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{aAlgorithm}));

					}

				}
				if (((TElJCECryptoProvider) FProvider).getJCEProvider() == null) {
					FHashFunction = MessageDigest.getInstance(mode);
				} else {
					FHashFunction = MessageDigest.getInstance(mode, ((TElJCECryptoProvider) FProvider).getJCEProvider());
				}

				FContextType = TSBJCECryptoContextType.cctHash;
				FOperation = TSBJCECryptoContextOperation.ccoHash;

			} else {
				throw new EElJCECryptoProviderError(
						SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{aAlgorithm}));

			}
			// Parameters are applied only after FContextType is known, so INPUT_IS_HASH takes
			// effect only for public-key contexts; the loop visits indexes 0 to count-1 and is
			// skipped when the list is empty.
			if (aParams != null) {
				int index = -1;
				int lastIndex = (aParams).getCount() - 1;
				if (lastIndex >= 0) {
					do {
						index = index + 1;
						setContextProp((aParams).getOID(index), (aParams).getValue(index));
					} while (lastIndex != index);
				}

			}
		} catch (Throwable ex) {
			// Checked JCA exceptions such as NoSuchAlgorithmException leave init unwrapped.
			throw rethrow(ex);
		}

	}

	/**
	 * Runs the key length check first, then picks the signature transform. Generic RSA follows
	 * FHashOID, fixed RSA variants overwrite FHashOID to match their hash, and DSA requires the
	 * SHA-1 OID. For example, algorithm 8 gives SHA256withRSA and sets FHashOID to the SHA-256
	 * OID. Called again from setContextProp when the input-is-hash flag is cleared.
	 */
	public final void initForPublicKeyAlgorithm() throws NoSuchAlgorithmException, NoSuchPaddingException {
		checkKeyLength(FKey);
		String transform = "";
		switch (FAlgorithm) {
			// generic RSA: the signature algorithm follows the hash OID
			case 0:
			case 29697: {
				if (SBUtils.compareContent(FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2))) {
					transform = "MD2withRSA";
				} else if (SBUtils.compareContent(FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5))) {
					transform = "MD5withRSA";
				} else if (SBUtils.compareContent(FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1))) {
					transform = "SHA1withRSA";
				} else if (SBUtils.compareContent(FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256))) {
					transform = "SHA256withRSA";
				} else if (SBUtils.compareContent(FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384))) {
					transform = "SHA384withRSA";
				} else if (SBUtils.compareContent(FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512))) {
					transform = "SHA512withRSA";
				} else {
					throw new EElJCECryptoProviderError(
							SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{getAlgorithm()}));
				}

				break;
			}
			case 1: {
				transform = "MD2withRSA";
				FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_MD2);
				break;
			}
			case 2: {
				transform = "MD5withRSA";
				FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_MD5);
				break;
			}
			case 3: {
				transform = "SHA1withRSA";
				FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_SHA1);
				break;
			}
			case 8: {
				transform = "SHA256withRSA";
				FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_SHA256);
				break;
			}
			case 9: {
				transform = "SHA384withRSA";
				FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_SHA384);
				break;
			}
			case 10: {
				transform = "SHA512withRSA";
				FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_SHA512);
				break;
			}
			// DSA only supports SHA-1 here
			case 4:
			case 5:
			case 29698: {
				if (!SBUtils.compareContent(FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1))) {
					throw new EElJCECryptoProviderError(
							SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{FAlgorithm}));
				}

				transform = "SHA1withDSA";
				break;
			}
			default: {
				throw new EElJCECryptoProviderError(
						SBStrUtils.format("Unsupported algorithm (%d)", new Object[]{FAlgorithm}));

			}

		}
		if (((TElJCECryptoProvider) FProvider).getJCEProvider() == null) {
			FSignature = Signature.getInstance(transform);
		} else {
			FSignature = Signature.getInstance(transform, ((TElJCECryptoProvider) FProvider).getJCEProvider());
		}

		// Pos returns a 1-based position, or 0 when the text is absent; "SHA1withRSA" gives 9, so
		// FRSA is true, while "SHA1withDSA" gives 0.
		int i = system.Pos("RSA", transform);
		FRSA = (i > 1);
		if (FRSA) {
			if (((TElJCECryptoProvider) FProvider).getJCEProvider() == null) {
				// RSA contexts also get a PKCS#1 v1.5 cipher alongside the signature engine; DSA
				// contexts leave FCipher as it was.
				FCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			} else {
				FCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", ((TElJCECryptoProvider) FProvider).getJCEProvider());
			}

		}

	}

	public void setBlockSize(int aValue) {
		throw new EElJCECryptoProviderError("Cannot change read-only property");
	}

	/**
	 * Unrecognised OIDs are ignored. Changing a hash OID here updates only FHashOID and does not
	 * rebuild FSignature by itself.
	 */
	public void setContextProp(byte[] aOID, byte[] aValue) {
		try {
			if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH))) {
				// only meaningful for public key contexts, ignored otherwise
				if (FContextType == TSBJCECryptoContextType.cctPKICrypto) {
					FInputIsHash = SBCryptoProvUtils.getBoolFromBuffer(aValue, false);
					// Clearing the flag restores the hashing signature through
					// initForPublicKeyAlgorithm; setting it switches to a raw NONEwith...
					// signature of the same key family.
					if (!FInputIsHash) {
						initForPublicKeyAlgorithm();
					} else {
						String signAlgorithm = "";
						if (!FRSA) {
							signAlgorithm = "NONEwithDSA";
						} else {
							signAlgorithm = "NONEwithRSA";
						}

						if (((TElJCECryptoProvider) FProvider).getJCEProvider() == null) {
							FSignature = Signature.getInstance(signAlgorithm);
						} else {
							FSignature = Signature.getInstance(signAlgorithm,
									((TElJCECryptoProvider) FProvider).getJCEProvider());
						}

					}
				}

			} else if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX))) {
				FUseAlgorithmPrefix = SBCryptoProvUtils.getBoolFromBuffer(aValue, true);

			} else if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID))) {
				FHashOID = SBStrUtils.sbCopy(aValue);

			} else if (SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM))) {
				FHashOID = SBStrUtils.sbCopy(aValue);

			}

		} catch (Throwable ex) {
			throw rethrow(ex);
		}

	}

	public void setDigestSize(int aValue) {
		throw new EElJCECryptoProviderError("Cannot change read-only property");
	}

	public void setKeySize(int aValue) {
		throw new EElJCECryptoProviderError("Cannot change read-only property");
	}

	public void setMode(int aValue) {
		throw new EElJCECryptoProviderError("Cannot change read-only property");
	}

	public void setPadding(int aValue) {
		if (FContextType != TSBJCECryptoContextType.cctSymCrypto) {
			throw new EElJCECryptoProviderError("Not a symmetric cipher context");
		}

		if (aValue != 0) {
			throw new EElJCECryptoProviderError("Invalid cipher mode of operation");
		}

	}

	/**
	 * FProvider must be assigned before init, which checks its type and reads its JCE provider.
	 */
	public TElJCECryptoContext(int aAlgorithm, int aMode, TElCustomCryptoKey aCredentials,
			TElCustomCryptoProvider aOwner, TElCPParameters aParams) {
		super();
		FProvider = aOwner;
		init(aAlgorithm, aMode, aCredentials, aParams);
	}

	public TElJCECryptoContext(byte[] aSymmetricKeyAlgorithmOID, byte[] aPublicKeyAlgorithmOID, int aMode,
			TElCustomCryptoKey aCredentials, TElCustomCryptoProvider aOwner, TElCPParameters aParams) {
		super();
		FProvider = aOwner;
		// Only the symmetric OID is mapped; a result of 32767 is treated as unsupported and
		// reported with the OID in dotted text form.
		int algo = SBConstants.getAlgorithmByOID(aSymmetricKeyAlgorithmOID, true);
		if (algo == 32767) {
			throw new EElJCECryptoProviderError(
					SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{SBStrUtils.oidToStr(aSymmetricKeyAlgorithmOID)}));
		}

		init(algo, aMode, aCredentials, aParams);
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave without being declared, and the
		// RuntimeException return type lets callers write throw rethrow(ex).
		throw (T) thrown;
	}

}
