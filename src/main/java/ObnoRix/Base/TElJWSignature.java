/*
 * Signs a payload as a JSON Web Signature and checks such signatures, in either the dotted compact
 * form or the JSON form with one or several signature entries. Signing settles on an algorithm,
 * builds the header and sends the work to an HMAC, RSA or ECDSA routine chosen by the algorithm's
 * enumeration ordinal. Validation parses the input and passes each signature entry through
 * validateParsed, which looks up a key and calls validateCalc. The FEncodedHeader, FEncodedPayload
 * and FEncodedSignature fields carry encoded parts between these methods within one call and are
 * released at its end, so the method that fills them must run before the one that reads them.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;
import java.security.MessageDigest;

public class TElJWSignature extends TElJWCryptoBase
{
	protected TSBJWSignAlgorithm FAlgorithm;
	/**
	 * Results of the most recent validate call, one entry per signature block; null until a
	 * validate overload has run.
	 */
	protected TSBJWValidationResult FResults[];
	/**
	 * Per-signature protected headers: signToJSON(TElJWKeySet) reads entry i for key i, and a
	 * multi-signature validation refills this array.
	 */
	protected TElJsonArray FProtectedHeaders;
	protected TElJsonArray FUnprotectedHeaders;
	/**
	 * When false, a "none" algorithm makes validateParsed throw, and an unsigned result never
	 * counts as success.
	 */
	protected boolean FAcceptNotSigned;
	/**
	 * Algorithm of the signature validated most recently on the multi-signature path; validateJSON
	 * compares it across entries.
	 */
	protected TSBJWSignAlgorithm FActualAlgorithm;
	/**
	 * Base64url header, payload and signature of the operation in progress; they hold values only
	 * during one sign or validate call.
	 */
	protected String FEncodedHeader;
	protected String FEncodedPayload;
	protected String FEncodedSignature;
	/**
	 * True when the payload is left out of the serialized output; validateParsed also sets it when
	 * the received payload is empty.
	 */
	protected boolean FDetachedContent;
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public TElJWSignature()
	{
		// The header arrays are created here and live until Destroy; the setters copy into them
		// instead of replacing them.
		super();
		FAlgorithm = TSBJWSignAlgorithm.jwsalUnknown;
		FProtectedHeaders = new TElJsonArray();
		FUnprotectedHeaders = new TElJsonArray();
		FAcceptNotSigned = false;
	}
	
	public static void 
	setupECDSA(Class<? extends TElJWSignature> clazz, 
		TElECDSAPublicKeyCrypto crypto, 
		TSBJWSignAlgorithm algorithm)
	{
		// the hash algorithm follows the position of the ECDSA variant in the enumeration
		switch (algorithm.fpcOrdinal()) {
		// Algorithms outside ordinals 7..9 leave the crypto object's hash setting unchanged.
		case 7:
			{
				crypto.setHashAlgorithm(28932);
			} break;
			
		case 8:
			{
				crypto.setHashAlgorithm(28933);
			} break;
			
		case 9:
			{
				crypto.setHashAlgorithm(28934);
			} break;
			
		}
	}
	
	public static void 
	setupRSASSA(Class<? extends TElJWSignature> clazz, 
		TElRSAPublicKeyCrypto crypto, TSBJWSignAlgorithm algorithm)
	{
		// ordinals 4..6 are the PKCS#1 variants, 10..12 the PSS variants
		switch (algorithm.fpcOrdinal()) {
		case 4:
		case 10:
			{
				crypto.setHashAlgorithm(28932);
			} break;
			
		case 5:
		case 11:
			{
				crypto.setHashAlgorithm(28933);
			} break;
			
		case 6:
		case 12:
			{
				crypto.setHashAlgorithm(28934);
			} break;
			
		}
		
		// PSS variants also get a mask generation function and a salt size (32, 48 or 64 bytes for
		// ordinals 10, 11 and 12); PKCS#1 variants set the MGF to 0.
		switch (algorithm.fpcOrdinal()) {
		case 10: case 11:
		case 12:
			{
				crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);
				switch (algorithm.fpcOrdinal()) {
				case 10:
					{
						crypto.setMGFAlgorithm(516);
						crypto.setSaltSize(32);
					} break;
					
				case 11:
					{
						crypto.setMGFAlgorithm(517);
						crypto.setSaltSize(48);
					} break;
					
				case 12:
					{
						crypto.setMGFAlgorithm(518);
						crypto.setSaltSize(64);
					} break;
					
				}
			} break;
			
		case 4:
		case 5:
		case 6:
			{
				crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
				crypto.setMGFAlgorithm(0);
			} break;
			
		}
	}
	
	@Override
	public void Destroy()
	{
		// Each header array is freed through a one-element holder, which lets freeAndNil hand back
		// the cleared reference for the field.
		Object[] os = { FProtectedHeaders };
		SBUtils.freeAndNil(os);
		FProtectedHeaders = (TElJsonArray)os[0];
		Object[] os1 = { FUnprotectedHeaders };
		SBUtils.freeAndNil(os1);
		FUnprotectedHeaders = (TElJsonArray)os1[0];
		super.Destroy();
	}
	
	/**
	 *  Indicates whether "none" algorithm is accepted.
	 */
	public boolean getAcceptNotSigned()
	{
		return FAcceptNotSigned;
	}
	
	/**
	 *  Indicates whether "none" algorithm is accepted.
	 */
	public void setAcceptNotSigned(boolean value)
	{
		FAcceptNotSigned = value;
	}
	
	/**
	 *  The signing algorithm used to sign the data.
	 */
	public TSBJWSignAlgorithm getAlgorithm()
	{
		return FAlgorithm;
	}
	
	/**
	 *  The signing algorithm used to sign the data.
	 */
	public void setAlgorithm(TSBJWSignAlgorithm value)
	{
		FAlgorithm = value;
	}
	
	public boolean getDetachedContent()
	{
		return FDetachedContent;
	}
	
	public void setDetachedContent(boolean value)
	{
		FDetachedContent = value;
	}
	
	/**
	 *  Content to be signed. Also holds verified payload after signature validation.
	 */
	public final byte[] getPayload()
	{
		return getData();
	}
	
	/**
	 *  Content to be signed. Also holds verified payload after signature validation.
	 */
	public final void setPayload(byte[] value)
	{
		setData(value);
	}
	
	/**
	 *  Content to be signed as JSON. Also holds verified payload after signature validation.
	 */
	public final TElJsonObject getPayloadAsJSON()
	{
		return getDataAsJSON();
	}
	
	/**
	 *  Content to be signed as JSON. Also holds verified payload after signature validation.
	 */
	public final void setPayloadAsJSON(TElJsonObject value)
	{
		setDataAsJSON(value);
	}
	
	/**
	 *  Content to be signed as string. Also holds verified payload after signature validation.
	 */
	public final String getPayloadAsString()
	{
		return getDataAsString();
	}
	
	/**
	 *  Content to be signed as string. Also holds verified payload after signature validation.
	 */
	public final void setPayloadAsString(String value)
	{
		setDataAsString(value);
	}
	
	/**
	 *  The protected headers
	 */
	public TElJsonArray getProtectedHeaders()
	{
		return FProtectedHeaders;
	}
	
	/**
	 *  The protected headers
	 */
	public final void setProtectedHeaders(TElJsonArray value)
	{
		// Copies the entries into the array this object owns, so the caller keeps ownership of
		// value.
		FProtectedHeaders.assign(value);
	}
	
	/**
	 *  The unprotected headers
	 */
	public TElJsonArray getUnprotectedHeaders()
	{
		return FUnprotectedHeaders;
	}
	
	/**
	 *  The unprotected headers
	 */
	public final void setUnprotectedHeaders(TElJsonArray value)
	{
		setUnprotectedHeadersHeaders(value);
	}
	
	/**
	 *  Returns the list of validation results for each received signature block.
	 */
	public TSBJWValidationResult[] getValidationResults()
	{
		TSBJWValidationResult[] result = new TSBJWValidationResult[0];
		// Hands back the stored array itself rather than a copy, so it is null before any
		// validation.
		result = FResults;
		return result;
	}
	
	public final void setUnprotectedHeadersHeaders(TElJsonArray value)
	{
		FUnprotectedHeaders.assign(value);
	}
	
	public final boolean isValidationSuccess(TSBJWValidationResult result)
	{
		boolean b__result = false;
		// ordinal 0 is a successful check, ordinal 2 an unsigned content
		switch (result.fpcOrdinal()) {
		case 0:
			{
				b__result = true;
			} break;
			
		case 2:
			{
				b__result = FAcceptNotSigned;
			} break;
			
		}
		return b__result;
	}
	
	/**
	 *  This low-level routine signs the data contained in the payload using the key provided.
	 *  The "alg" value in the protected header MUST NOT be modified during this function call.
	 *  
	 *  Header will be updated with the proper claims depending on the key and the signature algorithm chosen.
	 */
	public final void sign(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJWKey key)
	{
		TElJsonObject hdr = null;
		TSBJWSignAlgorithm alg;
		String siginput = "";
		alg = TSBJWSignAlgorithm.jwsalUnknown;
		hdr = new TElJsonObject();
		try {
			// Works on a copy of the protected header, so the caller's object stays unchanged; the
			// copy is freed in finally.
			hdr.assign(protectedHeader);
			// Picks the algorithm in this order: the explicit FAlgorithm, then the "alg" header
			// value, then the key's own algorithm, and "none" when all three are unknown.
			alg = FAlgorithm;
			if (alg == TSBJWSignAlgorithm.jwsalUnknown) {
				alg = SBJWCrypto.parseSignAlgorithm(getStringValueFromHeaders(hdr, unprotectedHeader, null, false, 
						"alg", ""));
			}
			
			if ((alg == TSBJWSignAlgorithm.jwsalUnknown) && (key != null)) {
				alg = key.getSignAlgorithm();
			}
			
			if (alg == TSBJWSignAlgorithm.jwsalUnknown) {
				alg = TSBJWSignAlgorithm.jwsalNone;
			}
			
			// "alg" is written before and after updateHeadersFromKey, so the resolved algorithm
			// remains the final value whatever that call writes.
			setStringValueInHeaders(hdr, unprotectedHeader, null, "alg", SBJWCrypto.SSignAlgorithmValues[alg.fpcOrdinal()]);
			
			updateHeadersFromKey(hdr, unprotectedHeader, null, key);
			
			setStringValueInHeaders(hdr, unprotectedHeader, null, "alg", SBJWCrypto.SSignAlgorithmValues[alg.fpcOrdinal()]);
			
			// An empty protected header encodes to an empty string, which makes the signing input
			// start with "." followed by the payload.
			if (hdr.getCount() <= 0) {
				FEncodedHeader = "";
			} 
			else {
				FEncodedHeader = SBJWCrypto.base64UrlEncode(hdr.write());
			}
			
			FEncodedPayload = SBJWCrypto.base64UrlEncodeBytes(FData);
			// The signing input is the encoded header and the encoded payload joined by a dot;
			// signToCompact and signToJSON read all three encoded fields afterwards.
			siginput = ("" + FEncodedHeader + "." + FEncodedPayload + "");
			FEncodedSignature = signCalc(siginput, alg, key);
		}
		finally {
			SBUtils.releaseString(new String[] { siginput });
			Object[] os = { hdr };
			SBUtils.freeAndNil(os);
			hdr = (TElJsonObject)os[0];
		}
	}
	
	public final String signCalc(String text, TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		String result = "";
		byte[] data = null;
		byte[] sig = null;
		int ordinal = 0;
		result = "";
		// ordinal 13 is the "none" algorithm
		if (algorithm.fpcOrdinal() == 13) {
			return SBStrUtils.EmptyString;
		}
		
		data = SBUtils.bytesOfString(text);
		sig = new byte[0];
		try {
			ordinal = algorithm.fpcOrdinal();
			// Ordinals 1..3 go to HMAC, 4..6 and 10..12 to RSA, and 7..9 to ECDSA; the resulting
			// bytes are base64 encoded without line breaks and then turned into base64url.
			if ((ordinal >= 1) && (ordinal <= 3)) {
				sig = signCalcHMACSHA(data, algorithm, key);
			} 
			else if (((ordinal >= 4) && (ordinal <= 6)) || ((ordinal >= 10) && (ordinal <= 12))) {
				sig = signCalcRSASSA(data, algorithm, key);
			} 
			else if ((ordinal >= 7) && (ordinal <= 9)) {
				sig = signCalcECDSA(data, algorithm, key);
			}
			
			result = SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(sig, false));
		}
		finally {
			SBUtils.releaseArray(new byte[][] { data });
		}
		// The signature bytes are released only after result has been built from them.
		SBUtils.releaseArray(new byte[][] { sig });
		return result;
	}
	
	public final byte[] signCalcECDSA(byte[] data, TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		byte[] result = new byte[0];
		TElECKeyMaterial ekm = null;
		TElECDSAPublicKeyCrypto crypto = null;
		int j0 = 0;
		ekm = new TElECKeyMaterial(getCPM(), null);
		try {
			// The false flag is passed when signing, while the validate routines pass true; the
			// key is written into EC key material that the crypto object then uses.
			key.saveToKeyMaterial(ekm, false);
			crypto = new TElECDSAPublicKeyCrypto(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA256), 
					null);
			try {
				crypto.setKeyMaterial(ekm);
				setupECDSA(this.getClass(), crypto, algorithm);
				result = new byte[0];
				// the first call with an empty buffer returns the required signature size
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[crypto.signDetached(data, 0,
						(data != null?data.length:0), result, 0, 0)], false, true);
				// The second call writes into the buffer sized by the first and returns the length
				// actually produced, and the buffer is then cut to that length.
				j0 = crypto.signDetached(data, 0, (data != null?data.length:0), result, 0, 
						(result != null?result.length:0));
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[j0], false, true);
			}
			finally {
				Object[] os = { crypto };
				SBUtils.freeAndNil(os);
				crypto = (TElECDSAPublicKeyCrypto)os[0];
			}
		}
		finally {
			Object[] os = { ekm };
			SBUtils.freeAndNil(os);
			ekm = (TElECKeyMaterial)os[0];
		}
		return result;
	}
	
	public final byte[] signCalcHMACSHA(byte[] data, TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		byte[] result = new byte[0];
		// This starting value stays in place for ordinal 1; ordinals 2 and 3 replace it.
		int macAlgorithm = 29443;
		// the MAC algorithm follows the position of the HMAC variant in the enumeration
		switch (algorithm.fpcOrdinal()) {
		case 2:
			{
				macAlgorithm = 29444;
			} break;
			
		case 3:
			{
				macAlgorithm = 29445;
			} break;
			
		}
		// The raw key value is used directly as the MAC secret, and the MAC bytes themselves form
		// the signature.
		result = calcHMACSHA(macAlgorithm, key.getKeyValue(), data);
		return result;
	}
	
	public final byte[] signCalcRSASSA(byte[] data, TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		byte[] result = new byte[0];
		TElRSAKeyMaterial cpb = null;
		TElRSAPublicKeyCrypto crypto = null;
		int j0 = 0;
		cpb = new TElRSAKeyMaterial(getCPM(), null);
		try {
			key.saveToKeyMaterial(cpb, false);
			crypto = new TElRSAPublicKeyCrypto(getCPM(), null);
			try {
				crypto.setKeyMaterial(cpb);
				setupRSASSA(this.getClass(), crypto, algorithm);
				result = new byte[0];
				// the first call with an empty buffer returns the required signature size
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[crypto.signDetached(data, 0,
						(data != null?data.length:0), result, 0, 0)], false, true);
				j0 = crypto.signDetached(data, 0, (data != null?data.length:0), result, 0, 
						(result != null?result.length:0));
				result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[j0], false, true);
			}
			finally {
				Object[] os = { crypto };
				SBUtils.freeAndNil(os);
				crypto = (TElRSAPublicKeyCrypto)os[0];
			}
		}
		finally {
			Object[] os = { cpb };
			SBUtils.freeAndNil(os);
			cpb = (TElRSAKeyMaterial)os[0];
		}
		return result;
	}
	
	/**
	 *  Signs the payload with the key provided and returns the signature in the Compact serialized form.
	 */
	public final String signToCompact(TElJWKey key)
	{
		String result = "";
		String[] released = null;
		// Compact form carries only the protected header, so no unprotected header is passed to
		// sign.
		sign(FProtectedHeader, null, key);
		if (!FDetachedContent) {
			result = ("" + FEncodedHeader + "." + FEncodedPayload + "." + FEncodedSignature + "");
		} 
		else {
			// With detached content the payload segment is left empty, for example "hdr..sig".
			result = ("" + FEncodedHeader + ".." + FEncodedSignature + "");
		}
		// Each encoded field is released after the compact string has been built from it, so none
		// of them outlives this call.
		released = new String[] { FEncodedHeader };
		SBUtils.releaseString(released);
		FEncodedHeader = released[0];
		released = new String[] { FEncodedPayload };
		SBUtils.releaseString(released);
		FEncodedPayload = released[0];
		released = new String[] { FEncodedSignature };
		SBUtils.releaseString(released);
		FEncodedSignature = released[0];
		return result;
	}
	
	/**
	 *  Signs the payload using the key specified and returns the signature record.
	 */
	public final TElJsonObject signToJSON(TElJWKey key)
	{
		TElJsonObject result = null;
		TElJsonObject hdr = null;
		String[] released = null;
		result = new TElJsonObject();
		try {
			hdr = new TElJsonObject();
			try {
				// sign writes into this copy of the unprotected header, so the stored
				// FUnprotectedHeader is not modified.
				hdr.assign(FUnprotectedHeader);
				sign(FProtectedHeader, hdr, key);
				// Members are added only when present: "payload" only for attached content, and
				// "protected", "header" and "signature" only when non-empty.
				if (!FDetachedContent) {
					result.setStringValue("payload", FEncodedPayload);
				}
				if (!SBStrUtils.stringIsEmpty(FEncodedHeader)) {
					result.setStringValue("protected", FEncodedHeader);
				}
				
				if (hdr.getCount() > 0) {
					result.setObject("header", hdr);
				}
				
				if (!SBStrUtils.stringIsEmpty(FEncodedSignature)) {
					result.setStringValue("signature", FEncodedSignature);
				}
			}
			finally {
				Object[] os = { hdr };
				SBUtils.freeAndNil(os);
				hdr = (TElJsonObject)os[0];
			}
		}
		catch(Throwable __exception__) {
			// On any failure the partly built result is freed and the exception is rethrown, so
			// the caller either owns a complete object or gets nothing.
			Object[] os = { result };
			SBUtils.freeAndNil(os);
			result = (TElJsonObject)os[0];
			throw __exception__;
		}
		released = new String[] { FEncodedHeader };
		SBUtils.releaseString(released);
		FEncodedHeader = released[0];
		released = new String[] { FEncodedPayload };
		SBUtils.releaseString(released);
		FEncodedPayload = released[0];
		released = new String[] { FEncodedSignature };
		SBUtils.releaseString(released);
		FEncodedSignature = released[0];
		return result;
	}
	
	/**
	 *  Returns signature record in a form of JSON string.
	 */
	public final String signToJSONString(TElJWKey key)
	{
		String result = "";
		TElJsonObject json = null;
		// The record from signToJSON is owned here and freed once its text has been taken.
		json = signToJSON(key);
		try {
			result = json.getText();
		}
		finally {
			Object[] os = { json };
			SBUtils.freeAndNil(os);
			json = (TElJsonObject)os[0];
		}
		return result;
	}
	
	public final boolean validate(String s, TElJWKey key)
	{
		boolean result = false;
		FResults = validateString(s, key, null);
		// Succeeds when at least one signature block succeeds; the per-block outcomes stay
		// available through getValidationResults.
		result = isValidationSuccess(FResults);
		return result;
	}
	
	/**
	 *  Validates the signature.
	 */
	public final TSBJWValidationResult validateCalc(String text,
		byte[] signature, TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		TSBJWValidationResult result = TSBJWValidationResult.jwvrSuccess;
		TSBPublicKeyVerificationResult r = TSBPublicKeyVerificationResult.pkvrSuccess;
		byte[] data = null;
		int ordinal = 0;
		data = SBUtils.bytesOfString(text);
		r = TSBPublicKeyVerificationResult.pkvrSuccess;
		try {
			ordinal = algorithm.fpcOrdinal();
			if ((ordinal >= 1) && (ordinal <= 3)) {
				r = validateCalcHMACSHA(data, signature, algorithm, key);
			} 
			else if ((ordinal >= 7) && (ordinal <= 9)) {
				r = validateCalcECDSA(data, signature, algorithm, key);
			} 
			else if (((ordinal >= 4) && (ordinal <= 6)) || ((ordinal >= 10) && (ordinal <= 12))) {
				r = validateCalcRSASSA(data, signature, algorithm, key);
			}
			
			// The public-key verification result is mapped to a validation result by looking it up
			// in SBJWCrypto.VerificationResults at its ordinal.
			result = SBJWCrypto.VerificationResults[r.fpcOrdinal()];
		}
		finally {
			SBUtils.releaseArray(new byte[][] { data });
		}
		return result;
	}
	
	public final TSBPublicKeyVerificationResult 
	validateCalcECDSA(byte[] data, byte[] signature, 
		TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		TSBPublicKeyVerificationResult result = 
				TSBPublicKeyVerificationResult.pkvrSuccess;
		TElECKeyMaterial ekm = null;
		TElECDSAPublicKeyCrypto crypto = null;
		ekm = new TElECKeyMaterial(getCPM(), null);
		try {
			// True is passed when verifying, whereas signing passes false.
			key.saveToKeyMaterial(ekm, true);
			crypto = new TElECDSAPublicKeyCrypto(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA256), 
					getCPM(), null);
			try {
				crypto.setKeyMaterial(ekm);
				setupECDSA(this.getClass(), crypto, algorithm);
				result = crypto.verifyDetached(data, 0, (data != null?data.length:0), signature, 
						0, (signature != null?signature.length:0));
			}
			finally {
				Object[] os = { crypto };
				SBUtils.freeAndNil(os);
				crypto = (TElECDSAPublicKeyCrypto)os[0];
			}
		}
		finally {
			Object[] os = { ekm };
			SBUtils.freeAndNil(os);
			ekm = (TElECKeyMaterial)os[0];
		}
		return result;
	}
	
	/**
	 *  Validates the signature.
	 */
	public final TSBPublicKeyVerificationResult 
	validateCalcHMACSHA(byte[] data, byte[] signature, 
		TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		TSBPublicKeyVerificationResult result = 
				TSBPublicKeyVerificationResult.pkvrSuccess;
		byte[] sig1 = null;
		result = TSBPublicKeyVerificationResult.pkvrSuccess;
		// HMAC verification recomputes the MAC over the same input with the same key, then
		// compares it to the received bytes with MessageDigest.isEqual, whose running time does
		// not depend on where the arrays first differ.
		sig1 = signCalcHMACSHA(data, algorithm, key);
		if (!MessageDigest.isEqual(signature, sig1)) {
			result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
		}
		return result;
	}
	
	/**
	 *  Validates the signature.
	 */
	public final TSBPublicKeyVerificationResult 
	validateCalcRSASSA(byte[] data, byte[] signature, 
		TSBJWSignAlgorithm algorithm, TElJWKey key)
	{
		TSBPublicKeyVerificationResult result = 
				TSBPublicKeyVerificationResult.pkvrSuccess;
		TElRSAKeyMaterial cpb = null;
		TElRSAPublicKeyCrypto crypto = null;
		result = TSBPublicKeyVerificationResult.pkvrSuccess;
		cpb = new TElRSAKeyMaterial(getCPM(), null);
		try {
			key.saveToKeyMaterial(cpb, true);
			crypto = new TElRSAPublicKeyCrypto(getCPM(), null);
			try {
				crypto.setKeyMaterial(cpb);
				setupRSASSA(this.getClass(), crypto, algorithm);
				result = crypto.verifyDetached(data, 0, (data != null?data.length:0), signature, 
						0, (signature != null?signature.length:0));
			}
			finally {
				Object[] os = { crypto };
				SBUtils.freeAndNil(os);
				crypto = (TElRSAPublicKeyCrypto)os[0];
			}
		}
		finally {
			Object[] os = { cpb };
			SBUtils.freeAndNil(os);
			cpb = (TElRSAKeyMaterial)os[0];
		}
		return result;
	}
	
	/**
	 *  Validates a signature in the compact form using the provided key and/or key set.
	 */
	public final TSBJWValidationResult[] 
	validateCompact(String s, TElJWKey key, TElJWKeySet set)
	{
		TSBJWValidationResult[] result = new TSBJWValidationResult[0];
		TSBJWValidationResult[] tmp = null;
		TElStringTokenizer tok = null;
		byte[] signature = new byte[0];
		String[] part = null;
		boolean found = false;
		// The result always has exactly one entry, set to jwvrFailure until validateParsed
		// overwrites it.
		system.fpc_initialize_array_object(result, 0, 
				TSBJWValidationResult.jwvrSuccess);
		tmp = new TSBJWValidationResult[1];
		system.fpc_initialize_array_object(tmp, 0,
				TSBJWValidationResult.jwvrSuccess);
		result = (TSBJWValidationResult[])system.fpc_setlength_dynarr_generic(
		result, tmp, false, true);
		result[0] = TSBJWValidationResult.jwvrFailure;
		tok = new TElStringTokenizer();
		try {
			tok.setDelimiters(".");
			tok.setTrimSpaces(true);
			// Empty tokens are kept so a detached form such as "h..s" still gives three parts:
			// header "h", empty payload and signature "s"; getRest hands any further dots to the
			// signature part.
			tok.setReturnEmptyTokens(true);
			tok.setSourceString(s);
			// each token is read back into its encoded field
			part = new String[] { FEncodedHeader };
			found = tok.getNext(part);
			FEncodedHeader = part[0];
			if (found) {
				part = new String[] { FEncodedPayload };
				found = tok.getNext(part);
				FEncodedPayload = part[0];
			}
			if (found) {
				part = new String[] { FEncodedSignature };
				found = tok.getRest(part);
				FEncodedSignature = part[0];
			}
			// Fewer than three parts raises an error instead of returning a failure result.
			if (!found) {
				throw new EElJWCryptoError("Invalid compact encoded signed JSON");
			}
			
			try {
				
				// An empty signature segment decodes to an empty array rather than going through
				// the decoder.
				signature = SBUtils.emptyArray();
				if (!SBStrUtils.stringIsEmpty(FEncodedSignature)) {
					signature = 
							SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(FEncodedSignature));
				}
				
				// Compact form has no unprotected header, and passing null for the accepted-header
				// arrays makes validateParsed store the parsed header in the single-header fields.
				result[0] = validateParsed(signature, null, key, set, null, null);
			}
			finally {
				SBUtils.releaseArray(new byte[][] { signature });
			}
			part = new String[] { FEncodedHeader };
			SBUtils.releaseString(part);
			FEncodedHeader = part[0];
			part = new String[] { FEncodedPayload };
			SBUtils.releaseString(part);
			FEncodedPayload = part[0];
			part = new String[] { FEncodedSignature };
			SBUtils.releaseString(part);
			FEncodedSignature = part[0];
		}
		finally {
			Object[] os = { tok };
			SBUtils.freeAndNil(os);
			tok = (TElStringTokenizer)os[0];
		}
		return result;
	}
	
	/**
	 *  Validates the signature of the signature in the JSON form using provided key and/or key set.
	 */
	public final TSBJWValidationResult[] 
	validateJSON(TElJsonObject json, TElJWKey key, TElJWKeySet set)
	{
		TSBJWValidationResult[] result = new TSBJWValidationResult[0];
		TElJsonArray arr = null;
		TElJsonArray succ = null;
		TElJsonArray unprot = null;
		TSBJWValidationResult[] tmp = new TSBJWValidationResult[0];
		TSBJWSignAlgorithm[] succalg = new TSBJWSignAlgorithm[0];
		TSBJWSignAlgorithm[] algtmp = null;
		String[] released = null;
		int i = 0;
		system.fpc_initialize_array_object(result, 0, 
				TSBJWValidationResult.jwvrSuccess);
		system.fpc_initialize_array_object(succalg, 0, 
				TSBJWSignAlgorithm.jwsalUnknown);
		// The payload is shared by all signature entries, so it is read once before any entry is
		// processed; an empty value makes validateParsed treat the content as detached.
		FEncodedPayload = SBJWCrypto.getJSONValueIfExists(json, "payload", "");
		arr = json.getArrayIfExists("signatures");
		// Without a "signatures" array the object itself is one flattened signature entry; a
		// one-element array is handled the same way, and only larger arrays use the accumulating
		// path.
		if (arr == null) {
			tmp = new TSBJWValidationResult[1];
			system.fpc_initialize_array_object(tmp, 0,
					TSBJWValidationResult.jwvrSuccess);
			result = (TSBJWValidationResult[])system.fpc_setlength_dynarr_generic(
			result, tmp, false, true);
			result[0] = validateParsedJSON(json, key, set, null, null);
		} 
		else if (arr.getLength() == 1) {
			tmp = new TSBJWValidationResult[1];
			system.fpc_initialize_array_object(tmp, 0,
					TSBJWValidationResult.jwvrSuccess);
			result = (TSBJWValidationResult[])system.fpc_setlength_dynarr_generic(
			result, tmp, false, true);
			result[0] = validateParsedJSON(arr.getObject(0), key, set, null, 
					null);
		} 
		else {
			tmp = new TSBJWValidationResult[arr.getLength()];
			system.fpc_initialize_array_object(tmp, 0,
					TSBJWValidationResult.jwvrSuccess);
			result = (TSBJWValidationResult[])system.fpc_setlength_dynarr_generic(
			result, tmp, false, true);
			algtmp = new TSBJWSignAlgorithm[arr.getLength()];
			system.fpc_initialize_array_object(algtmp, 0,
					TSBJWSignAlgorithm.jwsalUnknown);
			succalg = (TSBJWSignAlgorithm[])system.fpc_setlength_dynarr_generic(
			succalg, algtmp, false, true);
			succ = new TElJsonArray();
			try {
				unprot = new TElJsonArray();
				try {
					for (i = 0; i <= (arr.getLength() - 1); i++) {
						// Supplying succ and unprot makes validateParsed append each entry's
						// headers there and record its algorithm in FActualAlgorithm, in place of
						// overwriting the single-header fields.
						result[i] = validateParsedJSON(arr.getObject(i), key, set, succ, unprot);
						succalg[i] = FActualAlgorithm;
					}
					
					// Only when some entry succeeded are the accumulated headers copied in; if any
					// entry's algorithm differs from the last one, FAlgorithm becomes unknown.
					if (isValidationSuccess(result)) {
						for (i = 0; i <= (arr.getLength() - 1); i++) {
							if (succalg[i] != FActualAlgorithm) {
								FActualAlgorithm = TSBJWSignAlgorithm.jwsalUnknown;
								break;
							}
						}
						
						FAlgorithm = FActualAlgorithm;
						FProtectedHeader.clear();
						FProtectedHeaders.assign(succ);
						FUnprotectedHeader.clear();
						FUnprotectedHeaders.assign(unprot);
					}
				}
				finally {
					Object[] os = { unprot };
					SBUtils.freeAndNil(os);
					unprot = (TElJsonArray)os[0];
				}
			}
			finally {
				Object[] os = { succ };
				SBUtils.freeAndNil(os);
				succ = (TElJsonArray)os[0];
			}
		}
		released = new String[] { FEncodedPayload };
		SBUtils.releaseString(released);
		FEncodedPayload = released[0];
		return result;
	}
	
	/**
	 *  Processes a single set of signature headers/data provided by a parent JWT structure.
	 */
	public final TSBJWValidationResult validateParsed(byte[] signature,
		TElJsonObject unprotectedHdr, TElJWKey key, TElJWKeySet set,
		TElJsonArray acceptedHeaders, TElJsonArray acceptedUnprotectedHeaders)
	{
		TSBJWValidationResult result = TSBJWValidationResult.jwvrSuccess;
		TElJsonObject hdr = null;
		TSBJWSignAlgorithm alg = TSBJWSignAlgorithm.jwsalUnknown;
		TElJWKey k = null;
		TElJWKey preferredKey = null;
		String keyid = "";
		String data = "";
		int i = 0;
		result = TSBJWValidationResult.jwvrFailure;
		hdr = null;
		try {
			alg = TSBJWSignAlgorithm.jwsalUnknown;
			// An empty protected header segment becomes an empty header object, so "alg" can then
			// come only from the unprotected header.
			if (!SBStrUtils.stringIsEmpty(FEncodedHeader)) {
				try {
					hdr = SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class,
							SBJWCrypto.base64UrlDecode(FEncodedHeader)), true);
				}
				catch(Throwable __exception__) {
					throw new EElJWCryptoError(
					"Invalid encoded JSON signing/encryption header");
				}
			} 
			else {
				hdr = new TElJsonObject();
			}
			
			alg = SBJWCrypto.parseSignAlgorithm(
			getStringValueFromHeaders(hdr, unprotectedHdr, null, true,
			"alg", ""));
			// Both an unrecognized "alg" value and a missing one raise an error rather than
			// produce a result.
			if (alg == TSBJWSignAlgorithm.jwsalUnknown) {
				throw new EElJWCryptoError("Unknown signing algorithm");
			}
			
			data = "";
			// ordinal 13 is the "none" algorithm
			if (alg.fpcOrdinal() != 13) {
				keyid = getStringValueFromHeaders(hdr, unprotectedHdr, null, false, 
						"kid", "");
				// An empty received payload means the content is detached: the payload already
				// held in FData is encoded here so the signing input can be rebuilt.
				if (SBStrUtils.stringIsEmpty(FEncodedPayload)) {
					FDetachedContent = true;
					FEncodedPayload = SBJWCrypto.base64UrlEncodeBytes(FData);
				}
				
				i = 0;
				preferredKey = key;
				// Without a key set the loop runs once, with the explicit key. With a set, the
				// explicit key is tried first, then set entries are tried by rising index until
				// one verifies or getKey returns null.
				do {
					k = getKey(keyid, SBJWCrypto.SignAlgKeys[alg.fpcOrdinal()], SBJWCrypto.SignAlgBits[alg.fpcOrdinal()], i, preferredKey, set);
					if (k == null) {
						// Key not found is reported only when the lookup at index 0 finds nothing;
						// a null at a later index keeps the last validation result.
						if (i == 0) {
							result = TSBJWValidationResult.jwvrKeyNotFound;
						}
						
						break;
					}
					
					data = ("" + FEncodedHeader + "." + FEncodedPayload + "");
					result = validateCalc(data, signature, alg, k);
					if (isValidationSuccess(result)) {
						break;
					}
					
					// the explicit key is tried once, then the key set is walked by index
					if (set != null) {
						if (preferredKey != null) {
							preferredKey = null;
						} 
						else {
							i++;
						}
					}
				} while(!(set == null));
			} 
			else if (!FAcceptNotSigned) {
				throw new EElJWCryptoError("Signing algorithm \"none\" does not allowed");
			} 
			else {
				result = TSBJWValidationResult.jwvrNotSigned;
			}
			
			// Without both accepted-header arrays (single signature), the parsed header and
			// algorithm are stored on the object and the per-signature arrays are cleared.
			if ((acceptedHeaders == null) || (acceptedUnprotectedHeaders == null)) {
				FAlgorithm = alg;
				FProtectedHeader.assign(hdr);
				if (unprotectedHdr == null) {
					FUnprotectedHeader.clear();
				} 
				else {
					FUnprotectedHeader.assign(unprotectedHdr);
				}
				
				FProtectedHeaders.clear();
				FUnprotectedHeaders.clear();
			} 
			else {
				FActualAlgorithm = alg;
				// Clones are appended because hdr is freed in finally and unprotectedHdr belongs
				// to the caller's JSON.
				acceptedHeaders.append(hdr.clone_2());
				if (unprotectedHdr == null) {
					acceptedUnprotectedHeaders.append(new TElJsonObject());
				} 
				else {
					acceptedUnprotectedHeaders.append(unprotectedHdr.clone_2());
				}
			}
			
			// For attached content the verified payload is decoded into FData; this runs even when
			// validation failed.
			if (!FDetachedContent) {
				FData = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(FEncodedPayload));
			}
		}
		finally {
			Object[] os = { hdr };
			SBUtils.freeAndNil(os);
			hdr = (TElJsonObject)os[0];
		}
		return result;
	}
	
	/**
	 *  Processes a single set of signature headers/data in JSON form.
	 */
	public final TSBJWValidationResult validateParsedJSON(TElJsonObject json,
		TElJWKey key, TElJWKeySet set, TElJsonArray acceptedHeaders,
		TElJsonArray acceptedUnprotectedHeaders)
	{
		TSBJWValidationResult result = TSBJWValidationResult.jwvrSuccess;
		TElJsonObject uhdr = null;
		byte[] si = null;
		String[] released = null;
		FEncodedHeader = SBJWCrypto.getJSONValueIfExists(json, "protected", "");
		// The signature is taken base64url-decoded from the entry's "signature" member, and
		// "header" supplies the unprotected header, which may be absent.
		si = SBJWCrypto.getJSONByteArrayUrl(json, "signature", false);
		uhdr = json.getObjectIfExists("header");
		result = validateParsed(si, uhdr, key, set, acceptedHeaders, 
				acceptedUnprotectedHeaders);
		SBUtils.releaseArray(new byte[][] { si });
		released = new String[] { FEncodedHeader };
		SBUtils.releaseString(released);
		FEncodedHeader = released[0];
		return result;
	}
	
	public final TSBJWValidationResult[] 
	validateString(String encoded, TElJWKey key, TElJWKeySet set)
	{
		TSBJWValidationResult[] result = new TSBJWValidationResult[0];
		TElJsonObject json = null;
		system.fpc_initialize_array_object(result, 0, 
				TSBJWValidationResult.jwvrSuccess);
		// Input in which '{' is not found at an index of 1 or more is treated as compact;
		// otherwise the string is parsed as JSON and validated in that form.
		if (SBStrUtils.stringIndexOf(encoded, (char)('{')) < 1) {
			result = validateCompact(encoded, key, set);
		} 
		else {
			json = SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class, encoded), true);
			try {
				result = validateJSON(json, key, set);
			}
			finally {
				Object[] os = { json };
				SBUtils.freeAndNil(os);
				json = (TElJsonObject)os[0];
			}
		}
		return result;
	}
	
	public final boolean isValidationSuccess(TSBJWValidationResult[] results)
	{
		boolean result = false;
		int i = 0;
		// An empty or null array counts as failure; otherwise a single succeeding entry is enough
		// for true.
		if ((int)(results != null?results.length:0) <= 0) {
			result = false;
		} 
		else {
			result = false;
			for (i = 0; i <= (int)((results != null?results.length:0) - 1); i++) {
				result = isValidationSuccess(results[i]);
				if (result) {
					break;
				}
			}
		}
		return result;
	}
	
	public final boolean validate(String s, TElJWKeySet set)
	{
		boolean result = false;
		FResults = validateString(s, null, set);
		result = isValidationSuccess(FResults);
		return result;
	}
	
	public final String signToJSONString(TElJWKeySet set)
	{
		String result = "";
		TElJsonObject json = null;
		json = signToJSON(set);
		try {
			result = json.getText();
		}
		finally {
			Object[] os = { json };
			SBUtils.freeAndNil(os);
			json = (TElJsonObject)os[0];
		}
		return result;
	}
	
	/**
	 *  Validates the signature of the signature in the JSON form using provided key and/or key set.
	 */
	public final boolean validate(TElJsonObject json, TElJWKey key)
	{
		boolean result = false;
		FResults = validateJSON(json, key, null);
		result = isValidationSuccess(FResults);
		return result;
	}
	
	/**
	 *  Validates the signature of the signature in the JSON form using provided key and/or key set.
	 */
	public final boolean validate(TElJsonObject json, TElJWKeySet set)
	{
		boolean result = false;
		FResults = validateJSON(json, null, set);
		result = isValidationSuccess(FResults);
		return result;
	}
	
	/**
	 *  Signs the payload using keys specified in the key set and returns the signature record.
	 */
	public final TElJsonObject signToJSON(TElJWKeySet set)
	{
		TElJsonObject result = null;
		TElJsonObject ch = null;
		TElJsonObject uphdr = null;
		TElJsonObject hdr = null;
		TElJsonArray sigs = null;
		String[] released = null;
		int i = 0;
		// An empty key set is rejected up front, because the output must hold at least one
		// signature entry.
		if (set.getCount() == 0) {
			throw new EElJWCryptoError("Cannot perform the operation with empty key set");
		}
		
		result = new TElJsonObject();
		try {
			if (!FDetachedContent) {
				// The payload is encoded once for all signature entries and reused by every sign
				// call below through FData.
				FEncodedPayload = SBJWCrypto.base64UrlEncodeBytes(FData);
				result.setStringValue("payload", FEncodedPayload);
			}
			
			sigs = new TElJsonArray();
			try {
				for (i = 0; i <= (set.getCount() - 1); i++) {
					hdr = new TElJsonObject();
					try {
						ch = null;
						// Entry i uses the i-th stored protected header when one exists and the
						// single protected header otherwise; the unprotected header is chosen the
						// same way.
						if (FProtectedHeaders.getLength() > i) {
							ch = FProtectedHeaders.getObjectIfExists(i);
						}
						
						if (ch == null) {
							ch = FProtectedHeader;
						}
						
						uphdr = null;
						if (FUnprotectedHeaders.getLength() > i) {
							uphdr = FUnprotectedHeaders.getObjectIfExists(i);
						}
						
						if (uphdr == null) {
							uphdr = FUnprotectedHeader;
						}
						
						// sign writes into this fresh copy, so the header stored for entry i stays
						// unchanged across iterations.
						hdr.assign(uphdr);
						sign(ch, hdr, set.getKey(i));
						ch = new TElJsonObject();
						try {
							if (!SBStrUtils.stringIsEmpty(FEncodedHeader)) {
								ch.setStringValue("protected", FEncodedHeader);
							}
							
							if (hdr.getCount() > 0) {
								ch.setObject("header", hdr);
							}
							
							if (!SBStrUtils.stringIsEmpty(FEncodedSignature)) {
								ch.setStringValue("signature", FEncodedSignature);
							}
							
							sigs.append(ch);
						}
						catch(Throwable __exception__) {
							Object[] os = { ch };
							SBUtils.freeAndNil(os);
							ch = (TElJsonObject)os[0];
							throw __exception__;
						}
					}
					finally {
						Object[] os = { hdr };
						SBUtils.freeAndNil(os);
						hdr = (TElJsonObject)os[0];
					}
					// The header and signature are released after every entry, because the next
					// call to sign overwrites them.
					released = new String[] { FEncodedHeader };
					SBUtils.releaseString(released);
					FEncodedHeader = released[0];
					released = new String[] { FEncodedSignature };
					SBUtils.releaseString(released);
					FEncodedSignature = released[0];
				}
				
				result.setArray("signatures", sigs);
			}
			finally {
				Object[] os = { sigs };
				SBUtils.freeAndNil(os);
				sigs = (TElJsonArray)os[0];
			}
			
			released = new String[] { FEncodedPayload };
			SBUtils.releaseString(released);
			FEncodedPayload = released[0];
		}
		catch(Throwable __exception__) {
			Object[] os = { result };
			SBUtils.freeAndNil(os);
			result = (TElJsonObject)os[0];
			throw __exception__;
		}
		return result;
	}
	
}
