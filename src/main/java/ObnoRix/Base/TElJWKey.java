/*
 * Holds one key in JSON Web Key form: elliptic curve, RSA or octet sequence, with its id, use and
 * algorithm. Keys enter through generate, the loadFrom* methods or setOctetSequence, and leave
 * through saveToJSON, saveToString and the saveTo*Key methods that fill library key material
 * objects. The fields for all three key types live side by side, and setKeyType clears the
 * material of the other types whenever the type changes. validate checks that the required parts
 * for the type are present and derives FPublic, FSecret and FBits from them. The JSON loaders,
 * setOctetSequence and the symmetric branch of loadFromKeyMaterial finish with it; the RSA and EC
 * loaders and generate do not.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElJWKey extends TObject 
{
	protected String FKeyID;
	protected TSBJWKeyUse FKeyUse;
	/**
	 * Explicit encryption algorithm; getKeyAlgorithm reports it only while FKeyUse is encryption.
	 */
	protected TSBJWKeyAlgorithm FKeyAlgorithm;
	/**
	 * Explicit signature algorithm; getSignAlgorithm reports it only while FKeyUse is signature,
	 * and otherwise derives one from type and size.
	 */
	protected TSBJWSignAlgorithm FSignAlgorithm;
	protected TSBJWKeyType FKeyType;
	/**
	 * Key size in bits, set by validate, generate and the RSA and EC loaders; the default
	 * algorithm choices depend on it.
	 */
	protected int FBits;
	/**
	 * Set by validate: true for RSA and octet keys, and for EC keys only when an X coordinate is
	 * present.
	 */
	protected boolean FPublic;
	/**
	 * Set by validate: true for octet keys, for RSA keys with a private exponent, and for EC keys
	 * with a D value.
	 */
	protected boolean FSecret;
	protected TSBJWECCurve FECCurve;
	/**
	 * EC public point coordinates and private scalar, meaningful only while FKeyType is elliptic
	 * curve.
	 */
	protected byte[] FECX;
	protected byte[] FECY;
	protected byte[] FECD;
	/**
	 * Raw secret bytes of an octet sequence key.
	 */
	protected byte[] FKey;
	/**
	 * RSA components as big-endian integer bytes; the private parts may be empty for a public key.
	 */
	protected byte[] FModulus;
	protected byte[] FExponent;
	protected byte[] FPrivateExponent;
	protected byte[] FFirstPrimeFactor;
	protected byte[] FSecondPrimeFactor;
	protected byte[] FFirstFactorCRTExponent;
	protected byte[] FSecondFactorCRTExponent;
	protected byte[] FFirstCRTCoefficient;
	/**
	 * Supplies the provider manager through getCPM; assign does not copy it, so each key keeps its
	 * own.
	 */
	protected TElJWCryptoBase FCrypto;

	@Override
	public void Destroy() 
	{
		// Replaces every array with an empty one and resets all enum fields to unknown.
		clear();
	}

	/**
	 * Copies every key field except FCrypto. Arrays are assigned by reference, so after this call
	 * both keys share the same byte arrays until one of them replaces an array.
	 */
	public final void assign(TElJWKey key) 
	{
		FKeyID = key.FKeyID;
		FKeyUse = key.FKeyUse;
		FKeyAlgorithm = key.FKeyAlgorithm;
		FSignAlgorithm = key.FSignAlgorithm;
		FKeyType = key.FKeyType;
		FBits = key.FBits;
		FPublic = key.FPublic;
		FSecret = key.FSecret;
		FECCurve = key.FECCurve;
		FECX = key.FECX;
		FECY = key.FECY;
		FECD = key.FECD;
		FKey = key.FKey;
		FModulus = key.FModulus;
		FExponent = key.FExponent;
		FPrivateExponent = key.FPrivateExponent;
		FFirstPrimeFactor = key.FFirstPrimeFactor;
		FSecondPrimeFactor = key.FSecondPrimeFactor;
		FFirstFactorCRTExponent = key.FFirstFactorCRTExponent;
		FSecondFactorCRTExponent = key.FSecondFactorCRTExponent;
		FFirstCRTCoefficient = key.FFirstCRTCoefficient;
	}

	/**
	 * Throws when the flag is true; validate passes a length-is-zero test as the flag.
	 */
	public final void checkNotEmpty(String valueName, boolean empty) 
	{
		if (empty)
			throw new EElJWCryptoError(SBStrUtils.format("Value \"%s\" must not be empty", new Object[] {valueName}));
	}

	/**
	 * Throws when the flag is true; loadFromJSON passes the presence of an unsupported JSON member
	 * as the flag.
	 */
	public final void checkNotSuppoted(String valueName, boolean supported) 
	{
		if (supported)
			throw new EElJWCryptoError(SBStrUtils.format("Key contains value \"%s\" which is not supported", new Object[] {valueName}));
	}

	public final void clear() 
	{
		// Every field returns to its unknown or empty state, so validate rejects the key until a
		// type is set again.
		FKeyID = SBStrUtils.EmptyString;
		FKeyUse = TSBJWKeyUse.jwuseUnknown;
		FKeyAlgorithm = TSBJWKeyAlgorithm.jwkalUnknown;
		FSignAlgorithm = TSBJWSignAlgorithm.jwsalUnknown;
		FKeyType = TSBJWKeyType.jwkUnknown;
		FBits = 0;
		FPublic = false;
		FSecret = false;
		FECCurve = TSBJWECCurve.jwecUnknown;
		// Empty arrays rather than null, so length checks elsewhere need no null case after clear.
		FECX = new byte[0];
		FECY = new byte[0];
		FECD = new byte[0];
		FKey = new byte[0];
		FModulus = new byte[0];
		FExponent = new byte[0];
		FPrivateExponent = new byte[0];
		FFirstPrimeFactor = new byte[0];
		FSecondPrimeFactor = new byte[0];
		FFirstFactorCRTExponent = new byte[0];
		FSecondFactorCRTExponent = new byte[0];
		FFirstCRTCoefficient = new byte[0];
	}

	/**
	 * Creates fresh key material of the given type and size. For EC and RSA a library key material
	 * object does the generation and is read back through loadFromECKey or loadFromRSAKey. Octet
	 * keys are filled from the random generator here. validate is not called, so FPublic and
	 * FSecret keep whatever values they had before.
	 */
	public final void generate(TSBJWKeyType keyType, int keyBits) 
	{
		TElECKeyMaterial ecKeyMaterial;
		TElRSAKeyMaterial rsaKeyMaterial;
		if (keyType == TSBJWKeyType.jwkUnknown)
			throw new EElJWCryptoError("Invalid key type");
		// Sets the type first so the other types' material is cleared before new data arrives.
		setKeyType(keyType);
		switch (FKeyType) {
			default: 
				{
					break;
				}
			case jwkEllipticCurve: 
				{
					ecKeyMaterial = new TElECKeyMaterial(getCPM(), null);
					try {
						// Only the three sizes below are accepted; any other value, such as 512,
						// throws before anything is generated.
						switch (keyBits) {
							default: 
								{
									throw new EElJWCryptoError("Unsupported key format");
								}
							case 256: 
								{
									// P-256
									ecKeyMaterial.setCurve(25101);
									break;
								}
							case 384: 
								{
									// P-384
									ecKeyMaterial.setCurve(25102);
									break;
								}
							case 521: 
								{
									// P-521
									ecKeyMaterial.setCurve(25103);
									break;
								}
						}
						ecKeyMaterial.generate();
						loadFromECKey(ecKeyMaterial);
					}
					finally {
						// The material object is released even when generation or loading throws.
						SBUtils.freeAndNil(new Object[] {ecKeyMaterial});
					}
					break;
				}
			case jwkRSA: 
				{
					rsaKeyMaterial = new TElRSAKeyMaterial(getCPM(), null);
					try {
						rsaKeyMaterial.generate(keyBits);
						loadFromRSAKey(rsaKeyMaterial);
					}
					finally {
						SBUtils.freeAndNil(new Object[] {rsaKeyMaterial});
					}
					break;
				}
			case jwkOctetSequence: 
				{
					// Rounds up to whole bytes: keyBits 100 gives (100 + 7) / 8 = 13 bytes, and
					// FBits becomes 13 << 3 = 104, not 100.
					FKey = new byte[(keyBits + 7) / 8];
					SBRandom.sbRndGenerate(FKey, 0, FKey.length);
					FBits = FKey.length << 3;
					break;
				}
		}
	}

	public int getBits() 
	{
		return FBits;
	}

	public final TElCustomCryptoProviderManager getCPM() 
	{
		// Returns null when the key was built without a crypto object, and that null is passed on
		// to the provider-using calls.
		return (FCrypto == null) ? null : FCrypto.getCPM();
	}

	public TSBJWECCurve getECCurve() 
	{
		return FECCurve;
	}

	public byte[] getECD() 
	{
		return FECD;
	}

	public byte[] getECX() 
	{
		return FECX;
	}

	public byte[] getECY() 
	{
		return FECY;
	}

	public byte[] getExponent() 
	{
		return FExponent;
	}

	public byte[] getFirstCRTCoefficient() 
	{
		return FFirstCRTCoefficient;
	}

	public byte[] getFirstFactorCRTExponent() 
	{
		return FFirstFactorCRTExponent;
	}

	public byte[] getFirstPrimeFactor() 
	{
		return FFirstPrimeFactor;
	}

	public boolean getIsPublic() 
	{
		return FPublic;
	}

	public boolean getIsSecret() 
	{
		return FSecret;
	}

	/**
	 * Returns the explicit encryption algorithm, or for an encryption key without one a key wrap
	 * default chosen from type and size. Non-encryption keys always get unknown.
	 */
	public final TSBJWKeyAlgorithm getKeyAlgorithm() 
	{
		TSBJWKeyAlgorithm result;
		result = TSBJWKeyAlgorithm.jwkalUnknown;
		if (FKeyUse != TSBJWKeyUse.jwuseEncryption)
			result = TSBJWKeyAlgorithm.jwkalUnknown;
		else
			result = FKeyAlgorithm;
		// a default is only derived for encryption keys without an explicit algorithm
		if (FKeyUse != TSBJWKeyUse.jwuseEncryption || result != TSBJWKeyAlgorithm.jwkalUnknown)
			return result;
		switch (FKeyType) {
			case jwkUnknown: 
				{
					break;
				}
			case jwkEllipticCurve: 
				{
					// The thresholds keep 128-bit keys on the 128 variant and exactly 192 on the
					// 192 variant; anything above 192, such as a 256-bit curve, gives the 256
					// variant.
					if ((FBits < 192))
						result = TSBJWKeyAlgorithm.jwkalECDH_ES_A128KW;
					else if (FBits > 192)
						result = TSBJWKeyAlgorithm.jwkalECDH_ES_A256KW;
					else
						result = TSBJWKeyAlgorithm.jwkalECDH_ES_A192KW;
					break;
				}
			case jwkRSA: 
				{
					result = TSBJWKeyAlgorithm.jwkalRSA_OAEP;
					break;
				}
			case jwkOctetSequence: 
				{
					// For example 16 bytes (128 bits) gives A128KW, 24 bytes (192 bits) gives
					// A192KW and 32 bytes (256 bits) gives A256KW.
					if ((FBits < 192))
						result = TSBJWKeyAlgorithm.jwkalA128KW;
					else if (FBits > 192)
						result = TSBJWKeyAlgorithm.jwkalA256KW;
					else
						result = TSBJWKeyAlgorithm.jwkalA192KW;
					break;
				}
		}
		return result;
	}

	public String getKeyID() 
	{
		return FKeyID;
	}

	public TSBJWKeyType getKeyType() 
	{
		return FKeyType;
	}

	public TSBJWKeyUse getKeyUse() 
	{
		return FKeyUse;
	}

	public byte[] getKeyValue() 
	{
		return FKey;
	}

	public byte[] getModulus() 
	{
		return FModulus;
	}

	public byte[] getPrivateExponent() 
	{
		return FPrivateExponent;
	}

	public byte[] getSecondFactorCRTExponent() 
	{
		return FSecondFactorCRTExponent;
	}

	public byte[] getSecondPrimeFactor() 
	{
		return FSecondPrimeFactor;
	}

	/**
	 * Returns the explicit signature algorithm when the key use is signature. In every other case,
	 * including keys with another use, it derives a default from type and size, and unknown when
	 * nothing fits.
	 */
	public final TSBJWSignAlgorithm getSignAlgorithm() 
	{
		TSBJWSignAlgorithm result;
		result = TSBJWSignAlgorithm.jwsalUnknown;
		if (FKeyUse != TSBJWKeyUse.jwuseSignature)
			result = TSBJWSignAlgorithm.jwsalUnknown;
		else
			result = FSignAlgorithm;
		if (result != TSBJWSignAlgorithm.jwsalUnknown)
			return result;
		switch (FKeyType) {
			case jwkUnknown: 
				{
					break;
				}
			case jwkEllipticCurve: 
				{
					// Only sizes 256, 384 and 521 map to an algorithm; 521 pairs with ES512. Other
					// sizes stay unknown.
					switch (FBits) {
						default: 
							{
							}
							break;
						case 256: 
							{
								result = TSBJWSignAlgorithm.jwsalES256;
								break;
							}
						case 384: 
							{
								result = TSBJWSignAlgorithm.jwsalES384;
								break;
							}
						case 521: 
							{
								result = TSBJWSignAlgorithm.jwsalES512;
								break;
							}
					}
					break;
				}
			case jwkRSA: 
				{
					// Every RSA key defaults to RS256 whatever its size.
					result = TSBJWSignAlgorithm.jwsalRS256;
					break;
				}
			case jwkOctetSequence: 
				{
					// HMAC defaults need an exact size: a 32-byte key (256 bits) gives HS256,
					// while a 20-byte key (160 bits) stays unknown.
					switch (FBits) {
						default: 
							{
							}
							break;
						case 256: 
							{
								result = TSBJWSignAlgorithm.jwsalHS256;
								break;
							}
						case 384: 
							{
								result = TSBJWSignAlgorithm.jwsalHS384;
								break;
							}
						case 512: 
							{
								result = TSBJWSignAlgorithm.jwsalHS512;
								break;
							}
					}
					break;
				}
		}
		return result;
	}

	/**
	 * Tests a candidate against requested properties. An unknown requested use or type matches
	 * anything, and a key with unknown use matches any requested use. keyBits 0 means any size and
	 * negative never matches. RSA keys need at least the requested size, so a 2048-bit key meets a
	 * 1024 request. Other types need an exact match, so a 256-bit EC key fails a 384 request.
	 */
	public final boolean isCompatible(TSBJWKeyUse keyUse, TSBJWKeyType keyType, int keyBits) 
	{
		boolean result;
		result = true;
		// The true set on the line before is overwritten here, so only these conditions decide the
		// result.
		result = (keyUse == TSBJWKeyUse.jwuseUnknown) || (FKeyUse == TSBJWKeyUse.jwuseUnknown)
				|| (FKeyUse == keyUse);
		result = result && ((keyType == TSBJWKeyType.jwkUnknown) || (FKeyType == keyType));
		if (result)
			if (keyBits > 0) {
				// RSA keys match any size of at least the requested one
				if (FKeyType == TSBJWKeyType.jwkRSA)
					result = FBits >= keyBits;
				else
					result = FBits == keyBits;
			}
			else
				if (keyBits < 0)
					result = false;
		return result;
	}

	/**
	 * Copies an EC key material object into the JWK fields, mapping the three supported curve
	 * codes back to curve values. Any other curve throws before any coordinate is copied.
	 */
	public final void loadFromECKey(TElECKeyMaterial key) 
	{
		TSBJWKeyType keyType;
		keyType = TSBJWKeyType.jwkEllipticCurve;
		setKeyType(keyType);
		switch (key.getCurve()) {
			default: 
				{
					throw new EElJWCryptoError("Unsupported key format");
				}
			case 25101: 
				{
					FECCurve = TSBJWECCurve.jwecP256;
					break;
				}
			case 25102: 
				{
					FECCurve = TSBJWECCurve.jwecP384;
					break;
				}
			case 25103: 
				{
					FECCurve = TSBJWECCurve.jwecP521;
					break;
				}
		}
		// Coordinates are replaced only when the material has a public part, and D only when it
		// has a secret part; otherwise the earlier arrays remain.
		if (key.getPublicKey()) {
			FECX = key.getQX();
			FECY = key.getQY();
		}
		if (key.getSecretKey())
			FECD = key.getD();
		FKeyType = keyType;
		// The size comes from the per-curve bits table, indexed by the curve's ordinal.
		FBits = SBJWCrypto.ECCurveBits[FECCurve.fpcOrdinal()];
	}

	/**
	 * Fills the key from a JWK object or a JWK set. It always starts from a cleared state and ends
	 * with validate, so the requested use and type are enforced on the result.
	 */
	public final void loadFromJSON(TElJsonObject json, TSBJWKeyUse requestedKeyUse, TSBJWKeyType requestedKeyType) 
	{
		TElJWKey key;
		TElJWKeySet keySet;
		clear();
		// A "keys" member marks a set. The best candidate is picked with an empty id and zero
		// sizes, so only use and type narrow the choice. If no key fits, this key stays cleared
		// and validate throws "Invalid key type".
		if (json.valueExists("keys")) {
			/* Got keyset */
			keySet = new TElJWKeySet(FCrypto);
			try {
				keySet.loadFromJSON(json, requestedKeyUse);
				key = keySet.getBetterKey(SBStrUtils.EmptyString, requestedKeyUse, requestedKeyType, 0, 0);
				if (key != null)
					assign(key);
			}
			finally {
				SBUtils.freeAndNil(new Object[] {keySet});
			}
			validate(requestedKeyUse, requestedKeyType);
			return;
		}
		// Without "kid" or "use" the id stays empty and the use stays unknown, because the
		// fallback value is the empty string.
		FKeyID = SBJWCrypto.getJSONValueIfExists(json, "kid", SBStrUtils.EmptyString);
		setKeyUseValue(SBJWCrypto.getJSONValueIfExists(json, "use", SBStrUtils.EmptyString));
		if (json.valueExists("alg")) {
			// The same "alg" string goes through both parsers; at most the one matching its family
			// yields a known value.
			String alg = json.getStringValue("alg");
			FKeyAlgorithm = SBJWCrypto.parseKeyAlgorithm(alg);
			FSignAlgorithm = SBJWCrypto.parseSignAlgorithm(alg);
			// An explicit "use" wins. Only without one is the use inferred from "alg", with a
			// signature algorithm checked before a key algorithm.
			if (FKeyUse == TSBJWKeyUse.jwuseUnknown)
				if (FSignAlgorithm != TSBJWSignAlgorithm.jwsalUnknown)
					FKeyUse = TSBJWKeyUse.jwuseSignature;
				else
					if (FKeyAlgorithm != TSBJWKeyAlgorithm.jwkalUnknown)
						FKeyUse = TSBJWKeyUse.jwuseEncryption;
		}
		// Setting the type here clears material of any other type before the type-specific members
		// are read.
		setKeyTypeValue(SBJWCrypto.getJSONValue(json, "kty"));
		switch (FKeyType) {
			default: 
				{
					throw new EElJWCryptoError("Unsupported key format");
				}
			case jwkRSA: 
				{
					// A multi-prime "oth" member makes the load throw rather than drop the extra
					// primes.
					checkNotSuppoted("oth", json.valueExists("oth"));
					// Integer-encoded reads; the boolean is true only for n and e, and false for
					// all the private components.
					FModulus = SBJWCrypto.getJSONByteArrayUrlInt(json, "n", true);
					FExponent = SBJWCrypto.getJSONByteArrayUrlInt(json, "e", true);
					FPrivateExponent = SBJWCrypto.getJSONByteArrayUrlInt(json, "d", false);
					FFirstPrimeFactor = SBJWCrypto.getJSONByteArrayUrlInt(json, "p", false);
					FSecondPrimeFactor = SBJWCrypto.getJSONByteArrayUrlInt(json, "q", false);
					FFirstFactorCRTExponent = SBJWCrypto.getJSONByteArrayUrlInt(json, "dp", false);
					FSecondFactorCRTExponent = SBJWCrypto.getJSONByteArrayUrlInt(json, "dq", false);
					FFirstCRTCoefficient = SBJWCrypto.getJSONByteArrayUrlInt(json, "qi", false);
					break;
				}
			case jwkOctetSequence: 
				{
					// The octet value is read with the plain byte reader, not the integer one used
					// for RSA.
					FKey = SBJWCrypto.getJSONByteArrayUrl(json, "k", true);
					break;
				}
			case jwkEllipticCurve: 
				{
					// The curve name is matched by setECCurveValue; an unrecognised name leaves
					// the curve unknown, and validate then throws for "crv".
					setECCurveValue(SBJWCrypto.getJSONValue(json, "crv"));
					FECX = SBJWCrypto.getJSONByteArrayUrl(json, "x", true);
					FECY = SBJWCrypto.getJSONByteArrayUrl(json, "y", true);
					FECD = SBJWCrypto.getJSONByteArrayUrl(json, "d", false);
					break;
				}
		}
		validate(requestedKeyUse, requestedKeyType);
	}

	/**
	 * Dispatches on the runtime class of the material. Only the symmetric branch runs validate,
	 * with unknown use; the RSA and EC loaders leave FPublic and FSecret as clear set them. Any
	 * other class throws after the key has already been cleared.
	 */
	public final void loadFromKeyMaterial(TElKeyMaterial keyMaterial) 
	{
		clear();
		if (keyMaterial instanceof TElRSAKeyMaterial)
			loadFromRSAKey((keyMaterial instanceof TElRSAKeyMaterial) ? (TElRSAKeyMaterial) keyMaterial : (TElRSAKeyMaterial) null);
		else if (keyMaterial instanceof TElECKeyMaterial)
			loadFromECKey((keyMaterial instanceof TElECKeyMaterial) ? (TElECKeyMaterial) keyMaterial : (TElECKeyMaterial) null);
		else if (keyMaterial instanceof TElSymmetricKeyMaterial) {
			setKeyType(TSBJWKeyType.jwkOctetSequence);
			FKey = ((keyMaterial instanceof TElSymmetricKeyMaterial) ? (TElSymmetricKeyMaterial) keyMaterial : (TElSymmetricKeyMaterial) null).getKey();
			validate(TSBJWKeyUse.jwuseUnknown, TSBJWKeyType.jwkOctetSequence);
		}
		else
			throw new EElJWCryptoError("Unsupported key format");
	}

	/**
	 * Reads an RSA key material object into the JWK fields. A public-only key yields just modulus
	 * and exponent. A secret key is exported as a blob and decoded into all eight components, with
	 * a two-call size-then-fill pattern for both the export and the decode.
	 */
	public final void loadFromRSAKey(TElRSAKeyMaterial key) 
	{
		byte[] secret;
		TSBInteger secLen;
		byte[][] modulus;
		byte[][] exponent;
		byte[][] privateExponent;
		byte[][] firstPrimeFactor;
		byte[][] secondPrimeFactor;
		byte[][] firstFactorCRTExponent;
		byte[][] secondFactorCRTExponent;
		byte[][] firstCRTCoefficient;
		int[] modulusSize;
		int[] exponentSize;
		int[] privateExponentSize;
		int[] firstPrimeFactorSize;
		int[] secondPrimeFactorSize;
		int[] firstFactorCRTExponentSize;
		int[] secondFactorCRTExponentSize;
		int[] firstCRTCoefficientSize;
		boolean succ;
		secLen = new TSBInteger();
		secret = new byte[0];
		if (!key.getSecretKey()) {
			FModulus = key.getPublicModulus();
			FExponent = key.getPublicExponent();
		}
		else {
			// the first call reports the size of the secret blob, the second one fills it
			TSBInteger.assign(0).fpcDeepCopy(secLen);
			key.saveSecret(secret, 0, secLen);
			secret = (byte[]) system.fpc_setlength_dynarr_generic(secret, new byte[TSBInteger.assign(secLen)], false, true);
			key.saveSecret(secret, 0, secLen);
			// Trims the buffer to the length reported by the second export call.
			secret = (byte[]) system.fpc_setlength_dynarr_generic(secret, new byte[TSBInteger.assign(secLen)], false, true);
			// An empty export means the components cannot be recovered, so the load fails instead
			// of producing a key with no parts.
			if (TSBInteger.lower_or_equal(secLen, 0))
				throw new EElJWCryptoError("Unsupported key format");
			// first pass only reports the sizes of the key components
			modulus = new byte[][] {FModulus};
			modulusSize = new int[] {0};
			exponent = new byte[][] {FExponent};
			exponentSize = new int[] {0};
			privateExponent = new byte[][] {FPrivateExponent};
			privateExponentSize = new int[] {0};
			firstPrimeFactor = new byte[][] {FFirstPrimeFactor};
			firstPrimeFactorSize = new int[] {0};
			secondPrimeFactor = new byte[][] {FSecondPrimeFactor};
			secondPrimeFactorSize = new int[] {0};
			firstFactorCRTExponent = new byte[][] {FFirstFactorCRTExponent};
			firstFactorCRTExponentSize = new int[] {0};
			secondFactorCRTExponent = new byte[][] {FSecondFactorCRTExponent};
			secondFactorCRTExponentSize = new int[] {0};
			firstCRTCoefficient = new byte[][] {FFirstCRTCoefficient};
			firstCRTCoefficientSize = new int[] {0};
			// Each component travels in a one-element array and its size in a one-element int
			// array, so the decoder can hand back new buffers and lengths.
			key.decodePrivateKey(secret, 0, TSBInteger.assign(secLen), modulus, 0, modulusSize, exponent, 0, exponentSize, privateExponent, 0, privateExponentSize, firstPrimeFactor, 0, firstPrimeFactorSize, secondPrimeFactor, 0, secondPrimeFactorSize, firstFactorCRTExponent, 0, firstFactorCRTExponentSize, secondFactorCRTExponent, 0, secondFactorCRTExponentSize, firstCRTCoefficient, 0, firstCRTCoefficientSize);
			FModulus = (byte[]) system.fpc_setlength_dynarr_generic(modulus[0], new byte[modulusSize[0]], false, true);
			FExponent = (byte[]) system.fpc_setlength_dynarr_generic(exponent[0], new byte[exponentSize[0]], false, true);
			FPrivateExponent = (byte[]) system.fpc_setlength_dynarr_generic(privateExponent[0], new byte[privateExponentSize[0]], false, true);
			FFirstPrimeFactor = (byte[]) system.fpc_setlength_dynarr_generic(firstPrimeFactor[0], new byte[firstPrimeFactorSize[0]], false, true);
			FSecondPrimeFactor = (byte[]) system.fpc_setlength_dynarr_generic(secondPrimeFactor[0], new byte[secondPrimeFactorSize[0]], false, true);
			FFirstFactorCRTExponent = (byte[]) system.fpc_setlength_dynarr_generic(firstFactorCRTExponent[0], new byte[firstFactorCRTExponentSize[0]], false, true);
			FSecondFactorCRTExponent = (byte[]) system.fpc_setlength_dynarr_generic(secondFactorCRTExponent[0], new byte[secondFactorCRTExponentSize[0]], false, true);
			FFirstCRTCoefficient = (byte[]) system.fpc_setlength_dynarr_generic(firstCRTCoefficient[0], new byte[firstCRTCoefficientSize[0]], false, true);
			// second pass decodes into buffers of the reported sizes
			modulus = new byte[][] {FModulus};
			exponent = new byte[][] {FExponent};
			privateExponent = new byte[][] {FPrivateExponent};
			firstPrimeFactor = new byte[][] {FFirstPrimeFactor};
			secondPrimeFactor = new byte[][] {FSecondPrimeFactor};
			firstFactorCRTExponent = new byte[][] {FFirstFactorCRTExponent};
			secondFactorCRTExponent = new byte[][] {FSecondFactorCRTExponent};
			firstCRTCoefficient = new byte[][] {FFirstCRTCoefficient};
			// Decodes again into buffers that now have the reported sizes and keeps the success
			// flag of this second call only.
			succ = key.decodePrivateKey(secret, 0, TSBInteger.assign(secLen), modulus, 0, modulusSize, exponent, 0, exponentSize, privateExponent, 0, privateExponentSize, firstPrimeFactor, 0, firstPrimeFactorSize, secondPrimeFactor, 0, secondPrimeFactorSize, firstFactorCRTExponent, 0, firstFactorCRTExponentSize, secondFactorCRTExponent, 0, secondFactorCRTExponentSize, firstCRTCoefficient, 0, firstCRTCoefficientSize);
			if (!succ) {
				// When decoding fails the key falls back to the accessor values: modulus, public
				// exponent and private exponent, with the prime and CRT parts emptied. validate
				// later accepts that as a non-CRT private key.
				FModulus = key.getPublicModulus();
				FExponent = key.getPublicExponent();
				FPrivateExponent = key.getPrivateExponent();
				FFirstPrimeFactor = new byte[0];
				FSecondPrimeFactor = new byte[0];
				FFirstFactorCRTExponent = new byte[0];
				FSecondFactorCRTExponent = new byte[0];
				FFirstCRTCoefficient = new byte[0];
			}
			else {
				FModulus = (byte[]) system.fpc_setlength_dynarr_generic(modulus[0], new byte[modulusSize[0]], false, true);
				FExponent = (byte[]) system.fpc_setlength_dynarr_generic(exponent[0], new byte[exponentSize[0]], false, true);
				FPrivateExponent = (byte[]) system.fpc_setlength_dynarr_generic(privateExponent[0], new byte[privateExponentSize[0]], false, true);
				FFirstPrimeFactor = (byte[]) system.fpc_setlength_dynarr_generic(firstPrimeFactor[0], new byte[firstPrimeFactorSize[0]], false, true);
				FSecondPrimeFactor = (byte[]) system.fpc_setlength_dynarr_generic(secondPrimeFactor[0], new byte[secondPrimeFactorSize[0]], false, true);
				FFirstFactorCRTExponent = (byte[]) system.fpc_setlength_dynarr_generic(firstFactorCRTExponent[0], new byte[firstFactorCRTExponentSize[0]], false, true);
				FSecondFactorCRTExponent = (byte[]) system.fpc_setlength_dynarr_generic(secondFactorCRTExponent[0], new byte[secondFactorCRTExponentSize[0]], false, true);
				FFirstCRTCoefficient = (byte[]) system.fpc_setlength_dynarr_generic(firstCRTCoefficient[0], new byte[firstCRTCoefficientSize[0]], false, true);
			}
			// The exported secret blob is released on both the success and the fallback path.
			SBUtils.releaseArray(new byte[][] {secret});
		}
		FKeyType = TSBJWKeyType.jwkRSA;
		// FBits comes from the material here; validate would later recompute it from the modulus
		// byte length.
		FBits = key.getBits();
	}

	/**
	 * Detects the encoding of a key string and loads it. The order of checks matters: the
	 * certificate marker is tested before the general PEM marker, which it also contains, then
	 * JSON, then a compact JWE token when a password is given. Any other string becomes the raw
	 * bytes of an octet key.
	 */
	public final void loadFromString(String keyStr, String password, TSBJWKeyUse keyUse, TSBJWKeyType keyType) throws Exception 
	{
		TElX509Certificate x509Cert;
		TElJsonObject json;
		TElPublicKeyCryptoFactory factory;
		TElPublicKeyMaterial keyMaterial;
		byte[] buffer;
		clear();
		// Matches only when stringIndexOf returns 1 or more.
		if (SBStrUtils.stringIndexOf(keyStr, "-----BEGIN CERTIFICATE") >= 1) {
			/* Looks like certificate */
			buffer = SBStrUtils.strToUTF8(keyStr);
			x509Cert = new TElX509Certificate(null);
			try {
				// A certificate load error code is turned into an exception before the
				// certificate's key material is read.
				SBX509.raiseX509Error(x509Cert.loadFromBufferPEM(buffer, 0, (buffer == null) ? 0 : (buffer.length), password));
				loadFromKeyMaterial(x509Cert.getKeyMaterial());
			}
			finally {
				SBUtils.freeAndNil(new Object[] {x509Cert});
			}
			validate(keyUse, keyType);
		}
		else 
			if (SBStrUtils.stringIndexOf(keyStr, "-----BEGIN") >= 1) {
				/* Looks like PEM blocks */
				buffer = SBStrUtils.strToUTF8(keyStr);
				factory = new TElPublicKeyCryptoFactory(getCPM(), null);
				try {
					keyMaterial = factory.createKeyInstance(buffer, 0, (buffer == null) ? 0 : (buffer.length), password);
					try {
						loadFromKeyMaterial(keyMaterial);
					}
					finally {
						// The key material created by the factory is released after its data has
						// been copied in.
						SBUtils.freeAndNil(new Object[] {keyMaterial});
					}
				}
				finally {
					SBUtils.freeAndNil(new Object[] {factory});
				}
				validate(keyUse, keyType);
			}
			else 
				if (SBStrUtils.stringIndexOf(keyStr, '{') >= 1) {
					/* Looks like JSON */
					json = SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class, keyStr), true);
					try {
						loadFromJSON(json, keyUse, keyType);
					}
					finally {
						SBUtils.freeAndNil(new Object[] {json});
					}
				}
				else 
					if (SBJWCrypto.isCompactSerialized(keyStr) == 5 && !SBStrUtils.stringIsEmpty(password)) {
						/* Looks like JWE token */
						json = SBJWCrypto.jwDecrypt(keyStr, password, getCPM());
						// A null result from decryption ends the load with a plain Exception
						// rather than an EElJWCryptoError.
						if (json == null)
							throw new Exception("Invalid key information");
						try {
							loadFromJSON(json, keyUse, keyType);
						}
						finally {
							SBUtils.freeAndNil(new Object[] {json});
						}
					}
					else
						setOctetSequence(SBStrUtils.strToUTF8(keyStr), TSBJWKeyUse.jwuseUnknown);
	}

	/**
	 * Writes this EC key into library key material, replacing its previous content. X and Y are
	 * always required, and D is required unless publicOnly is set.
	 */
	public final void saveToECKey(TElECKeyMaterial key, boolean publicOnly) 
	{
		if (FKeyType != TSBJWKeyType.jwkEllipticCurve)
			throw new EElJWCryptoError("Invalid key type");
		key.clear();
		// Unknown curve throws; the three known curves map to the same codes that generate and
		// loadFromECKey use.
		switch (FECCurve) {
			case jwecUnknown: 
				{
					throw new EElJWCryptoError("Unsupported key format");
				}
			case jwecP256: 
				{
					key.setCurve(25101);
					break;
				}
			case jwecP384: 
				{
					key.setCurve(25102);
					break;
				}
			case jwecP521: 
				{
					key.setCurve(25103);
					break;
				}
		}
		if ((FECX == null ? 0 : FECX.length) == 0 || (FECY == null ? 0 : FECY.length) == 0)
			throw new EElJWCryptoError("Incomplete key information");
		key.importPublicKey(FECX, 0, FECX == null ? 0 : FECX.length, FECY, 0, FECY == null ? 0 : FECY.length);
		if (!publicOnly)
			if ((FECD == null ? 0 : FECD.length) == 0)
				throw new EElJWCryptoError("Incomplete key information");
			else
				key.setD(FECD);
	}

	/**
	 * Builds a new JWK JSON object that the caller must free, as saveToString does. Metadata
	 * covers kid, use and an alg taken from the getters, so a derived default is written when no
	 * explicit algorithm was set. Keys of unknown use get no alg.
	 */
	public final TElJsonObject saveToJSON(boolean publicOnly, boolean skipMetadata) 
	{
		TElJsonObject json;
		json = new TElJsonObject();
		if (!skipMetadata) {
			SBJWCrypto.saveStringToJSON(json, "kid", FKeyID);
			SBJWCrypto.saveStringToJSON(json, "use", SBJWCrypto.SKeyUseValues[FKeyUse.fpcOrdinal()]);
			switch (FKeyUse) {
				case jwuseEncryption: 
					{
						SBJWCrypto.saveStringToJSON(json, "alg", SBJWCrypto.SKeyAlgorithmValues[getKeyAlgorithm().fpcOrdinal()]);
						break;
					}
				case jwuseSignature: 
					{
						SBJWCrypto.saveStringToJSON(json, "alg", SBJWCrypto.SSignAlgorithmValues[
								getSignAlgorithm().fpcOrdinal()]);
						break;
					}
			}
		}
		// kty is always written, even when skipMetadata is set, because it decides which members
		// follow.
		SBJWCrypto.saveStringToJSON(json, "kty", SBJWCrypto.SKeyTypeValues[FKeyType.fpcOrdinal()]);
		switch (FKeyType) {
			case jwkEllipticCurve: 
				{
					SBJWCrypto.saveStringToJSON(json, "crv", SBJWCrypto.SECCurveValues[FECCurve.fpcOrdinal()]);
					SBJWCrypto.saveByteArrayUrlToJSON(json, "x", FECX);
					SBJWCrypto.saveByteArrayUrlToJSON(json, "y", FECY);
					if (!publicOnly)
						SBJWCrypto.saveByteArrayUrlToJSON(json, "d", FECD);
					break;
				}
			case jwkOctetSequence: 
				{
					// The octet value is written even when publicOnly is set, since an octet key
					// has no public part.
					SBJWCrypto.saveByteArrayUrlToJSON(json, "k", FKey);
					break;
				}
			case jwkRSA: 
				{
					SBJWCrypto.saveByteArrayUrlIntToJSON(json, "n", FModulus);
					SBJWCrypto.saveByteArrayUrlIntToJSON(json, "e", FExponent);
					if (!publicOnly) {
						SBJWCrypto.saveByteArrayUrlIntToJSON(json, "d", FPrivateExponent);
						SBJWCrypto.saveByteArrayUrlIntToJSON(json, "p", FFirstPrimeFactor);
						SBJWCrypto.saveByteArrayUrlIntToJSON(json, "q", FSecondPrimeFactor);
						SBJWCrypto.saveByteArrayUrlIntToJSON(json, "dp", FFirstFactorCRTExponent);
						SBJWCrypto.saveByteArrayUrlIntToJSON(json, "dq", FSecondFactorCRTExponent);
						SBJWCrypto.saveByteArrayUrlIntToJSON(json, "qi", FFirstCRTCoefficient);
					}
					break;
				}
		}
		return json;
	}

	/**
	 * Dispatches on the runtime class of the target material; a symmetric target requires an octet
	 * key. Any other class throws.
	 */
	public final void saveToKeyMaterial(TElKeyMaterial keyMaterial, boolean publicOnly) 
	{
		if (keyMaterial instanceof TElRSAKeyMaterial)
			saveToRSAKey((keyMaterial instanceof TElRSAKeyMaterial) ? (TElRSAKeyMaterial) keyMaterial : (TElRSAKeyMaterial) null, publicOnly);
		else if (keyMaterial instanceof TElECKeyMaterial)
			saveToECKey((keyMaterial instanceof TElECKeyMaterial) ? (TElECKeyMaterial) keyMaterial : (TElECKeyMaterial) null, publicOnly);
		else if (keyMaterial instanceof TElSymmetricKeyMaterial) {
			if (FKeyType != TSBJWKeyType.jwkOctetSequence)
				throw new EElJWCryptoError("Invalid key type");
			((keyMaterial instanceof TElSymmetricKeyMaterial) ? (TElSymmetricKeyMaterial) keyMaterial : (TElSymmetricKeyMaterial) null).setKey(FKey);
		}
		else {
			throw new EElJWCryptoError("Unsupported key format");
		}
	}

	/**
	 * Encodes this RSA key and loads it into library key material. The first matching case decides
	 * the encoding: any CRT value gives the full CRT form, otherwise p or q gives the prime form,
	 * otherwise d gives a modulus-and-exponents form, and otherwise the public key is encoded.
	 * publicOnly always forces the public form.
	 */
	public final void saveToRSAKey(TElRSAKeyMaterial key, boolean publicOnly) 
	{
		TSBInteger secBufferLen;
		byte[] secBuffer;
		byte[][] secBufferRef;
		int[] sizeRef;
		boolean succ;
		byte[] modulus;
		byte[] exponent;
		byte[] privateExponent;
		byte[] firstPrimeFactor;
		byte[] secondPrimeFactor;
		byte[] firstFactorCRTExponent;
		byte[] secondFactorCRTExponent;
		byte[] firstCRTCoefficient;
		int size;
		secBufferLen = new TSBInteger();
		secBuffer = new byte[0];
		if (FKeyType != TSBJWKeyType.jwkRSA)
			throw new EElJWCryptoError("Invalid key type");
		key.clear();
		// Modulus and exponent are required in every case, so this check comes before any
		// encoding.
		if ((FModulus == null ? 0 : FModulus.length) == 0 || (FExponent == null ? 0 : FExponent.length) == 0)
			throw new EElJWCryptoError("Incomplete key information");
		if (!publicOnly && ((FFirstFactorCRTExponent == null ? 0 : FFirstFactorCRTExponent.length) > 0 || 
				(FSecondFactorCRTExponent == null ? 0 : FSecondFactorCRTExponent.length) > 0 || (FFirstCRTCoefficient == null ? 0 : FFirstCRTCoefficient.length) > 0)) {
			modulus = FModulus;
			exponent = FExponent;
			privateExponent = FPrivateExponent;
			firstPrimeFactor = FFirstPrimeFactor;
			secondPrimeFactor = FSecondPrimeFactor;
			firstFactorCRTExponent = FFirstFactorCRTExponent;
			secondFactorCRTExponent = FSecondFactorCRTExponent;
			firstCRTCoefficient = FFirstCRTCoefficient;
			size = 0;
			secBufferRef = new byte[][] {secBuffer};
			sizeRef = new int[] {size};
			// The first call starts with an empty buffer and size 0 and only learns the required
			// size. The buffer is then resized and the second call fills it.
			SBRSA.encodePrivateKey(modulus, exponent, privateExponent, firstPrimeFactor, secondPrimeFactor, firstFactorCRTExponent, secondFactorCRTExponent, firstCRTCoefficient, secBufferRef, sizeRef);
			size = sizeRef[0];
			secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBufferRef[0], new byte[size], false, true);
			modulus = FModulus;
			exponent = FExponent;
			privateExponent = FPrivateExponent;
			firstPrimeFactor = FFirstPrimeFactor;
			secondPrimeFactor = FSecondPrimeFactor;
			firstFactorCRTExponent = FFirstFactorCRTExponent;
			secondFactorCRTExponent = FSecondFactorCRTExponent;
			firstCRTCoefficient = FFirstCRTCoefficient;
			size = secBuffer.length;
			secBufferRef = new byte[][] {secBuffer};
			sizeRef = new int[] {size};
			// Only the second call's result counts; failure throws before the target is loaded.
			succ = SBRSA.encodePrivateKey(modulus, exponent, privateExponent, firstPrimeFactor, secondPrimeFactor, firstFactorCRTExponent, secondFactorCRTExponent, firstCRTCoefficient, secBufferRef, sizeRef);
			size = sizeRef[0];
			secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBufferRef[0], new byte[size], false, true);
			if (!succ)
				throw new EElJWCryptoError("Invalid key information");
			key.loadSecret(secBuffer, 0, secBuffer.length);
		}
		else 
			if (!publicOnly && ((FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length) > 0 || 
					(FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length) > 0)) {
				TSBInteger.assign(0).fpcDeepCopy(secBufferLen);
				modulus = FModulus;
				exponent = FExponent;
				privateExponent = FPrivateExponent;
				firstPrimeFactor = FFirstPrimeFactor;
				secondPrimeFactor = FSecondPrimeFactor;
				// Same size-then-fill pattern, done by the key material's own encoder with
				// explicit offsets and lengths.
				key.encodePrivateKey(modulus, 0, (modulus == null ? 0 : modulus.length), exponent, 0, (exponent == null ? 0 : exponent.length), privateExponent, 0, (privateExponent == null ? 0 : privateExponent.length), firstPrimeFactor, 0, (firstPrimeFactor == null ? 0 : firstPrimeFactor.length), secondPrimeFactor, 0, (secondPrimeFactor == null ? 0 : secondPrimeFactor.length), secBuffer, 0, secBufferLen);
				secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBuffer, new byte[TSBInteger.assign(secBufferLen)], false, true);
				modulus = FModulus;
				exponent = FExponent;
				privateExponent = FPrivateExponent;
				firstPrimeFactor = FFirstPrimeFactor;
				secondPrimeFactor = FSecondPrimeFactor;
				succ = key.encodePrivateKey(modulus, 0, (modulus == null ? 0 : modulus.length), exponent, 0, (exponent == null ? 0 : exponent.length), privateExponent, 0, (privateExponent == null ? 0 : privateExponent.length), firstPrimeFactor, 0, (firstPrimeFactor == null ? 0 : firstPrimeFactor.length), secondPrimeFactor, 0, (secondPrimeFactor == null ? 0 : secondPrimeFactor.length), secBuffer, 0, secBufferLen);
				secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBuffer, new byte[TSBInteger.assign(secBufferLen)], false, true);
				if (!succ)
					throw new EElJWCryptoError("Invalid key information");
				key.loadSecret(secBuffer, 0, secBuffer.length);
			}
			else 
				if (!publicOnly && (FPrivateExponent == null ? 0 : FPrivateExponent.length) > 0) {
					modulus = FModulus;
					exponent = FExponent;
					privateExponent = FPrivateExponent;
					size = 0;
					secBufferRef = new byte[][] {secBuffer};
					sizeRef = new int[] {size};
					SBRSA.encodePrivateKey(modulus, exponent, privateExponent, secBufferRef, sizeRef);
					size = sizeRef[0];
					secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBufferRef[0], new byte[size], false, true);
					modulus = FModulus;
					exponent = FExponent;
					privateExponent = FPrivateExponent;
					size = secBuffer.length;
					secBufferRef = new byte[][] {secBuffer};
					sizeRef = new int[] {size};
					succ = SBRSA.encodePrivateKey(modulus, exponent, privateExponent, secBufferRef, sizeRef);
					size = sizeRef[0];
					secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBufferRef[0], new byte[size], false, true);
					if (!succ)
						throw new EElJWCryptoError("Invalid key information");
					key.loadSecret(secBuffer, 0, secBuffer.length);
				}
				else {
					modulus = FModulus;
					exponent = FExponent;
					size = 0;
					secBufferRef = new byte[][] {secBuffer};
					sizeRef = new int[] {size};
					// The public form is encoded under the RSA encryption OID and loaded with
					// loadPublic instead of loadSecret.
					SBRSA.encodePublicKey(modulus, exponent, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), secBufferRef, sizeRef, false);
					size = sizeRef[0];
					secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBufferRef[0], new byte[size], false, true);
					modulus = FModulus;
					exponent = FExponent;
					size = secBuffer.length;
					secBufferRef = new byte[][] {secBuffer};
					sizeRef = new int[] {size};
					succ = SBRSA.encodePublicKey(modulus, exponent, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), secBufferRef, sizeRef, false);
					size = sizeRef[0];
					secBuffer = (byte[]) system.fpc_setlength_dynarr_generic(secBufferRef[0], new byte[size], false, true);
					if (!succ)
						throw new EElJWCryptoError("Invalid key information");
					key.loadPublic(secBuffer, 0, secBuffer.length);
				}
	}

	/**
	 * Serialises through saveToJSON. A non-empty password wraps the JSON text in an encrypted
	 * token; otherwise the plain text is returned. The JSON object is freed in either case.
	 */
	public final String saveToString(String password, boolean publicOnly, boolean skipMetadata) 
	{
		TElJsonObject json;
		json = saveToJSON(publicOnly, skipMetadata);
		try {
			if (!SBStrUtils.stringIsEmpty(password))
				return SBJWCrypto.jwEncrypt(json.getText(), password, getCPM());
			else
				return json.getText();
		}
		finally {
			SBUtils.freeAndNil(new Object[] {json});
		}
	}

	/**
	 * Matches the name against the curve names table for ordinals 1 through 3. Ordinal 0 is never
	 * compared, because i is incremented before the first test. No match leaves the curve unknown.
	 */
	public final void setECCurveValue(String value) 
	{
		TSBJWECCurve currentValue;
		int i;
		FECCurve = TSBJWECCurve.jwecUnknown;
		{
			i = 0;
			while (true) {
				i++;
				currentValue = TSBJWECCurve.fpcValueOf(i);
				if (SBStrUtils.stringEquals(value, SBJWCrypto.SECCurveValues[currentValue.fpcOrdinal()], true)) {
					FECCurve = currentValue;
					break;
				}
				if (i < 3) {
				}
				else
					 {
					break;
				}
			}
		}
	}

	public void setKeyID(String value) 
	{
		FKeyID = value;
	}

	/**
	 * When the type changes, the material of every other type is emptied; setting the same type
	 * again keeps all arrays. The type field is assigned in both cases.
	 */
	public final void setKeyType(TSBJWKeyType value) 
	{
		if (value != FKeyType) {
			if (value != TSBJWKeyType.jwkEllipticCurve) {
				FECCurve = TSBJWECCurve.jwecUnknown;
				FECX = new byte[0];
				FECY = new byte[0];
				FECD = new byte[0];
			}
			if (value != TSBJWKeyType.jwkOctetSequence)
				FKey = new byte[0];
			if (value != TSBJWKeyType.jwkRSA) {
				FModulus = new byte[0];
				FExponent = new byte[0];
				FPrivateExponent = new byte[0];
				FFirstPrimeFactor = new byte[0];
				FSecondPrimeFactor = new byte[0];
				FFirstFactorCRTExponent = new byte[0];
				FSecondFactorCRTExponent = new byte[0];
				FFirstCRTCoefficient = new byte[0];
			}
		}
		FKeyType = value;
	}

	public final void setKeyTypeValue(String value) 
	{
		setKeyType(SBJWCrypto.parseKeyType(value));
	}

	public void setKeyUse(TSBJWKeyUse value) 
	{
		FKeyUse = value;
	}

	/**
	 * Matches the name against the key use names table for ordinals 1 and 2 only. An empty or
	 * unrecognised value leaves the use unknown.
	 */
	public final void setKeyUseValue(String value) 
	{
		TSBJWKeyUse currentValue;
		int i;
		FKeyUse = TSBJWKeyUse.jwuseUnknown;
		{
			i = 0;
			while (true) {
				i++;
				currentValue = TSBJWKeyUse.fpcValueOf(i);
				if (SBStrUtils.stringEquals(value, SBJWCrypto.SKeyUseValues[currentValue.fpcOrdinal()], true)) {
					FKeyUse = currentValue;
					break;
				}
				if (i < 2) {
				}
				else
					 {
					break;
				}
			}
		}
	}

	/**
	 * The use is set before validate, so a requested use always matches and validate can fill
	 * FBits from the key length.
	 */
	public final void setOctetSequence(byte[] value, TSBJWKeyUse requestedKeyUse) 
	{
		FKeyUse = requestedKeyUse;
		setKeyType(TSBJWKeyType.jwkOctetSequence);
		FKey = value;
		validate(requestedKeyUse, TSBJWKeyType.jwkOctetSequence);
	}

	/**
	 * Enforces the requested type and use and then checks the type-specific parts. An unknown
	 * requested value accepts anything, and a key with unknown use adopts the requested use
	 * instead of failing. On success it sets FPublic, FSecret and FBits.
	 */
	public final void validate(TSBJWKeyUse requestedKeyUse, TSBJWKeyType requestedKeyType) 
	{
		if (FKeyType == TSBJWKeyType.jwkUnknown)
			throw new EElJWCryptoError("Invalid key type");
		if ((requestedKeyType != TSBJWKeyType.jwkUnknown) && (requestedKeyType != FKeyType))
			throw new EElJWCryptoError(SBStrUtils.format("Expected key with value \"%s\" set to \"%s\"", new Object[] {"kty"
					, SBJWCrypto.SKeyTypeValues[requestedKeyType.fpcOrdinal()]}));
		if (FKeyUse == TSBJWKeyUse.jwuseUnknown) {
			if (requestedKeyUse != TSBJWKeyUse.jwuseUnknown)
				FKeyUse = requestedKeyUse;
		}
		else
			if ((requestedKeyUse != TSBJWKeyUse.jwuseUnknown) && (requestedKeyUse != FKeyUse))
				throw new EElJWCryptoError(SBStrUtils.format("Expected key with value \"%s\" set to \"%s\"", new Object[] {"use"
						, SBJWCrypto.SKeyUseValues[requestedKeyUse.fpcOrdinal()]}));
		switch (FKeyType) {
			default: 
				{
				}
				break;
			case jwkEllipticCurve: 
				{
					checkNotEmpty("crv", getECCurve() == TSBJWECCurve.jwecUnknown);
					// A key with only X passes as public-only, and a key with only D passes as
					// secret-only.
					FPublic = FECX != null && FECX.length > 0;
					FSecret = FECD != null && FECD.length > 0;
					if (!FSecret && !FPublic)
						throw new EElJWCryptoError("Incomplete key information");
					FBits = SBJWCrypto.ECCurveBits[FECCurve.fpcOrdinal()];
					break;
				}
			case jwkRSA: 
				{
					checkNotEmpty("n", (FModulus == null ? 0 : FModulus.length) == 0);
					checkNotEmpty("e", (FExponent == null ? 0 : FExponent.length) == 0);
					FPublic = true;
					FSecret = (FPrivateExponent != null ? FPrivateExponent.length : 0) > 0;
					// The CRT set is all or nothing for a private key: once any prime or CRT part
					// is present alongside d, all five must be present.
					if (FSecret && ((FFirstFactorCRTExponent == null ? 0 : FFirstFactorCRTExponent.length) > 0 || 
							(FSecondFactorCRTExponent == null ? 0 : FSecondFactorCRTExponent.length) > 0 || (FFirstCRTCoefficient == null ? 0 : FFirstCRTCoefficient.length) > 0 || 
							(FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length) > 0 || 
							(FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length) > 0)) {
						checkNotEmpty("p", (FFirstPrimeFactor == null ? 0 : FFirstPrimeFactor.length) == 0);
						checkNotEmpty("q", (FSecondPrimeFactor == null ? 0 : FSecondPrimeFactor.length) == 0);
						checkNotEmpty("dp", (FFirstFactorCRTExponent == null ? 0 : FFirstFactorCRTExponent.length) == 0);
						checkNotEmpty("dq", (FSecondFactorCRTExponent == null ? 0 : FSecondFactorCRTExponent.length) == 0);
						checkNotEmpty("qi", (FFirstCRTCoefficient == null ? 0 : FFirstCRTCoefficient.length) == 0);
					}
					// Size is the modulus byte count times eight: a 256-byte modulus gives 2048.
					FBits = (FModulus == null ? 0 : FModulus.length) << 3;
					break;
				}
			case jwkOctetSequence: 
				{
					checkNotEmpty("k", (FKey == null ? 0 : FKey.length) == 0);
					FPublic = true;
					FSecret = true;
					// For example a 32-byte key gives 256 bits, which getSignAlgorithm maps to
					// HS256.
					FBits = (FKey == null ? 0 : FKey.length) << 3;
					break;
				}
		}
	}

	/**
	 * Clears right away, so the key starts with empty arrays and unknown enums.
	 */
	public TElJWKey(TElJWCryptoBase crypto) 
	{
		FCrypto = crypto;
		clear();
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Does not call clear, so fields stay at Java defaults and arrays are null until a load,
	 * generate or clear runs; the null-guarded length checks in this class allow for that.
	 */
	public TElJWKey() {
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
