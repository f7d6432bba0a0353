package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElJWEncryption extends TElJWCryptoBase
{
protected byte[] FCEK;
protected String FEncodedAuthTag;
protected String FEncodedCipherText;
protected String FEncodedEncryptedKey;
protected String FEncodedHeader;
protected String FEncodedIV;
protected TSBJWDecryptionResult[] FResults;
protected TSBJWEncAlgorithm FEncAlgorithm;
protected TSBJWKeyAlgorithm FKeyAlgorithm;
protected TSBJWCompression FCompression;
protected TSBJWEncAlgorithm FActualEncAlgorithm;
protected TSBJWKeyAlgorithm FActualKeyAlgorithm;
protected TSBJWCompression FActualCompression;
protected byte[] FAddAuthData;
protected TElJsonArray FPerRecipientHeaders;
protected byte[] FECDH_PartyUInfo;
protected byte[] FECDH_PartyVInfo;
protected int FPBES2_IterationCount;
protected int FPBES2_SaltSize;
protected boolean FDecryptExceptions;

public TElJWEncryption()
{
	super();
	FEncAlgorithm = ObnoRix.Base.TSBJWEncAlgorithm.jwealA128CBC_HS256;
	FKeyAlgorithm = ObnoRix.Base.TSBJWKeyAlgorithm.jwkalUnknown;
	FCompression = ObnoRix.Base.TSBJWCompression.jwcNone;
	FActualEncAlgorithm = FEncAlgorithm;
	FActualKeyAlgorithm = FKeyAlgorithm;
	FActualCompression = FCompression;
	FAddAuthData = ObnoRix.Base.SBUtils.emptyArray();
	FPerRecipientHeaders = new TElJsonArray();
	this.setPerRecipientHeaderParams("alg,kid,epk,apu,apv,tag,iv,p2s,p2c");
	FECDH_PartyUInfo = ObnoRix.Base.SBUtils.emptyArray();
	FECDH_PartyVInfo = ObnoRix.Base.SBUtils.emptyArray();
	FPBES2_IterationCount = 4096;
	FPBES2_SaltSize = 16;
	FDecryptExceptions = true;
}

static public void setupRSA(Class<? extends TElJWEncryption> ObnoRixClass, TElRSAPublicKeyCrypto crypto, TSBJWKeyAlgorithm keyAlg) {
	switch (keyAlg.fpcOrdinal())
	{
		case 2:
			crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
			crypto.setMGFAlgorithm(0);
			break;
		case 3:
			crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
			crypto.setMGFAlgorithm(0);
			break;
		case 4:
			crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
			crypto.setMGFAlgorithm(516);
			crypto.setSaltSize(32);
			break;
	}
}

@Override
public void Destroy() 
{
	byte[][] addAuthDataRef = new byte[1][];
	system.fpc_initialize_array_dynarr(addAuthDataRef,0);
	addAuthDataRef[0] = FAddAuthData;
	ObnoRix.Base.SBUtils.releaseArray(addAuthDataRef);
	FAddAuthData = addAuthDataRef[0];
	java.lang.Object[] headersRef = new java.lang.Object[1];
	headersRef[0] = FPerRecipientHeaders;
	ObnoRix.Base.SBUtils.freeAndNil(headersRef);
	FPerRecipientHeaders = ((TElJsonArray)headersRef[0]);
	String[] paramsRef = new String[1];
	system.fpc_initialize_array_unicodestring(paramsRef,0);
	paramsRef[0] = FPerRecipientHeaderParams;
	ObnoRix.Base.SBUtils.releaseString(paramsRef);
	FPerRecipientHeaderParams = paramsRef[0];
	byte[][] partyURef = new byte[1][];
	system.fpc_initialize_array_dynarr(partyURef,0);
	partyURef[0] = FECDH_PartyUInfo;
	ObnoRix.Base.SBUtils.releaseArray(partyURef);
	FECDH_PartyUInfo = partyURef[0];
	byte[][] partyVRef = new byte[1][];
	system.fpc_initialize_array_dynarr(partyVRef,0);
	partyVRef[0] = FECDH_PartyVInfo;
	ObnoRix.Base.SBUtils.releaseArray(partyVRef);
	FECDH_PartyVInfo = partyVRef[0];
	super.Destroy();
}

public final void decrypt(String encText, TElJWKey key) throws Exception
{
	decryptString(encText,key,null);
}

public final boolean decryptAES_GCM(int algID, final byte[] encData, final byte[] key, final byte[] iv, final byte[] aad, final byte[] authTag, byte[][] plainText)
{
	int encDataLen = encData != null ? encData.length : 0;
	final byte[] encDataAndTag = (byte[])system.fpc_setlength_dynarr_generic(encData, new byte[encDataLen + 16], false, true);
	ObnoRix.Base.SBUtils.sbMove(authTag,0, encDataAndTag, encDataLen,16);
	
	TElAESSymmetricCrypto aes = new TElAESSymmetricCrypto(algID,TSBSymmetricCryptoMode.cmGCM,this.getCPM(),null);
	try
	{
		aes.setPadding(TSBSymmetricCipherPadding.cpNone);
		aes.setTagSize(16);
		TElSymmetricKeyMaterial kmat = new TElSymmetricKeyMaterial(this.getCPM(),null);
		try
		{
			kmat.setKey(key);
			aes.setKeyMaterial(kmat);
			aes.setNonce(iv);
			plainText[0] = new byte[0];
			int decLen = aes.decryptAEAD(aad,0,aad != null ? aad.length : 0,encDataAndTag, 0, encDataAndTag != null ? encDataAndTag.length : 0, plainText, 0, 0);

			if (decLen > 0)
			{
				plainText[0] = (byte[])system.fpc_setlength_dynarr_generic(plainText[0], new byte[decLen], false, true);
				decLen = aes.decryptAEAD(aad,0,aad != null ? aad.length : 0,encDataAndTag, 0, encDataAndTag != null ? encDataAndTag.length : 0, plainText, 0, decLen);
			}

			if (decLen > 0)
				plainText[0] = (byte[])system.fpc_setlength_dynarr_generic(plainText[0], new byte[decLen], false, true);
			return decLen > 0;
		}
		finally
		{
			java.lang.Object[] kmatRef = new java.lang.Object[1];
			kmatRef[0] = kmat;
			ObnoRix.Base.SBUtils.freeAndNil(kmatRef);
			kmat = ((TElSymmetricKeyMaterial)kmatRef[0]);
		}
	}
	finally
	{
		java.lang.Object[] aesRef = new java.lang.Object[1];
		aesRef[0] = aes;
		ObnoRix.Base.SBUtils.freeAndNil(aesRef);
		aes = ((TElAESSymmetricCrypto)aesRef[0]);
	}
}

public final TSBJWDecryptionResult decryptCEK(TElJWKey key, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	// extract encoded encrypted key
	byte[] ek = ObnoRix.Base.SBEncoding.base64DecodeArray(ObnoRix.Base.SBEncoding.base64UrlToBase64(FEncodedEncryptedKey));
	try
	{
		int algBits = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()] / 8;
		switch (FActualKeyAlgorithm.fpcOrdinal())
		{
			case 1:
				FCEK = key.getKeyValue();
				break;
			case 2:
			case 3:
			case 4:
				result = decryptCEK_RSA(key,ek);
				break;
			case 5:
			case 6:
			case 7:
				result = decryptCEK_AES(key.getKeyValue(),ek);
				break;
			case 8:
				byte[][] cekRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cekRef,0);
				cekRef[0] = FCEK;
				result = decryptDeriveECDHKey(key,algBits,headers,unprotectedHeaders,perRecipientHeaders,cekRef);
				FCEK = cekRef[0];
				break;
			case 9:
			case 10:
			case 11:
				result = decryptCEK_ECDH(key,ek,headers,unprotectedHeaders,perRecipientHeaders);
				break;
			case 12:
			case 13:
			case 14:
				result = decryptCEK_AES_GCM(key.getKeyValue(),ek,headers,unprotectedHeaders,perRecipientHeaders);
				break;
			case 15:
			case 16:
			case 17:
				result = decryptCEK_PBES2(key.getKeyValue(),ek,headers,unprotectedHeaders,perRecipientHeaders);
				break;
		}
		// successfully decrypted
		if (this.isDecryptionSuccess(result))
		{
			if ((FCEK != null ? FCEK.length : 0) != algBits)
				result = TSBJWDecryptionResult.jwdrFailure;
		}
	}
	finally
	{
		byte[][] ekRef = new byte[1][];
		system.fpc_initialize_array_dynarr(ekRef,0);
		ekRef[0] = ek;
		ObnoRix.Base.SBUtils.releaseArray(ekRef);
		ek = ekRef[0];
	}
	return result;
}

public final TSBJWDecryptionResult decryptCEK_AES(final byte[] key, final byte[] encryptedKey)
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	int algID = 0;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 5:
		case 9:
			algID = 28677;
			break;
		case 6:
		case 10:
			algID = 28678;
			break;
		default:
			algID = 28679;
			break;
	}
	try
	{
		FCEK = TElAESSymmetricCrypto.keyWrapDecrypt(TElAESSymmetricCrypto.class, algID,encryptedKey,key,TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class),null);
	}
	catch (Throwable E)
	{
		if (FDecryptExceptions)
			throw E;
		else
			result = TSBJWDecryptionResult.jwdrFailure;
	}
	return result;
}

public final TSBJWDecryptionResult decryptCEK_AES_GCM(final byte[] key, final byte[] encryptedKey, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	byte[] iv = new byte[0];
	byte[] tag = new byte[0];
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	int algID = 0;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 12:
			algID = 28677;
			break;
		case 13:
			algID = 28678;
			break;
		default:
			algID = 28679;
			break;
	}
	try
	{
		String s;
		s = this.getStringValueFromHeaders(headers,unprotectedHeaders,perRecipientHeaders,FDecryptExceptions,"tag",SBStrUtils.EmptyString);
		tag = ObnoRix.Base.SBEncoding.base64DecodeArray(ObnoRix.Base.SBEncoding.base64UrlToBase64(s));
		s = this.getStringValueFromHeaders(headers,unprotectedHeaders,perRecipientHeaders,FDecryptExceptions,"iv",SBStrUtils.EmptyString);
		iv = ObnoRix.Base.SBEncoding.base64DecodeArray(ObnoRix.Base.SBEncoding.base64UrlToBase64(s));
	}
	catch (Throwable E)
	{
		if (FDecryptExceptions)
			throw E;
		else
			result = TSBJWDecryptionResult.jwdrInvalidInput;
	}
	if (this.isDecryptionSuccess(result))
	{
		try
		{
			byte[] aad = ObnoRix.Base.SBUtils.emptyArray();
			byte[][] cekRef = new byte[1][];
			system.fpc_initialize_array_dynarr(cekRef,0);
			cekRef[0] = FCEK;
			boolean decSuccess = decryptAES_GCM(algID,encryptedKey,key,iv,aad,tag,cekRef);
			FCEK = cekRef[0];
			if (!decSuccess)
				result = TSBJWDecryptionResult.jwdrFailure;
		}
		catch (Throwable E)
		{
			if (FDecryptExceptions)
				throw E;
			else
				result = TSBJWDecryptionResult.jwdrFailure;
		}
	}
	byte[][] tagRef = new byte[1][];
	system.fpc_initialize_array_dynarr(tagRef,0);
	tagRef[0] = tag;
	ObnoRix.Base.SBUtils.releaseArray(tagRef);
	tag = tagRef[0];
	byte[][] ivRef = new byte[1][];
	system.fpc_initialize_array_dynarr(ivRef,0);
	ivRef[0] = iv;
	ObnoRix.Base.SBUtils.releaseArray(ivRef);
	return result;
}

public final TSBJWDecryptionResult decryptCEK_ECDH(TElJWKey key, final byte[] encryptedKey, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	byte[] kek = new byte[0];
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	int keyLen = 0;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 9:
			keyLen = 16;
			break;
		case 10:
			keyLen = 24;
			break;
		default:
			keyLen = 32;
			break;
	}
	// derive key
	{
		byte[][] kekRef = new byte[1][];
		system.fpc_initialize_array_dynarr(kekRef,0);
		kekRef[0] = kek;
		result = decryptDeriveECDHKey(key,keyLen,headers,unprotectedHeaders,perRecipientHeaders,kekRef);
		kek = kekRef[0];
	}
	if (this.isDecryptionSuccess(result))
		// decrypt CEK
		result = decryptCEK_AES(kek,encryptedKey);
	byte[][] releaseRef = new byte[1][];
	system.fpc_initialize_array_dynarr(releaseRef,0);
	releaseRef[0] = kek;
	ObnoRix.Base.SBUtils.releaseArray(releaseRef);
	return result;
}

public final TSBJWDecryptionResult decryptCEK_PBES2(final byte[] password, final byte[] encryptedKey, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	byte[] kek = new byte[0];
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	// extract internal parameters
	String b64salt;
	b64salt = this.getStringValueFromHeaders(headers,unprotectedHeaders,perRecipientHeaders,FDecryptExceptions,"p2s",SBStrUtils.EmptyString);
	byte[] salt = ObnoRix.Base.SBEncoding.base64DecodeArray(ObnoRix.Base.SBEncoding.base64UrlToBase64(b64salt));
	int rounds = this.getIntValueFromHeaders(headers,unprotectedHeaders,perRecipientHeaders,FDecryptExceptions,"p2c",-1);
	if ((salt != null ? salt.length : 0) == 0 || rounds < 0)
		result = TSBJWDecryptionResult.jwdrInvalidInput;
	else
	{
		try
		{
			int[] pbes2AlgID = { 0 };
			kek = derivePBES2Key(password,salt,rounds,pbes2AlgID);
			FCEK = TElAESSymmetricCrypto.keyWrapDecrypt(TElAESSymmetricCrypto.class, pbes2AlgID[0],encryptedKey,kek,TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class),null);
		}
		catch (Throwable E)
		{
			if (FDecryptExceptions)
				throw E;
			else
				result = TSBJWDecryptionResult.jwdrFailure;
		}
	}
	byte[][] kekRef = new byte[1][];
	system.fpc_initialize_array_dynarr(kekRef,0);
	kekRef[0] = kek;
	ObnoRix.Base.SBUtils.releaseArray(kekRef);
	byte[][] saltRef = new byte[1][];
	system.fpc_initialize_array_dynarr(saltRef,0);
	saltRef[0] = salt;
	ObnoRix.Base.SBUtils.releaseArray(saltRef);
	return result;
}

public final TSBJWDecryptionResult decryptCEK_RSA(TElJWKey key, final byte[] encryptedKey)
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	TElRSAKeyMaterial kmat = new TElRSAKeyMaterial(this.getCPM(),null);
	try
	{
		key.saveToKeyMaterial(kmat,false);
		TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto(this.getCPM(),null);
		try
		{
			TElJWEncryption.setupRSA(getClass(), rsa, FActualKeyAlgorithm);
			kmat.setMGFAlgorithm(rsa.getMGFAlgorithm());
			kmat.setSaltSize(rsa.getSaltSize());
			rsa.setKeyMaterial(kmat);
			FCEK = new byte[0];
			int len = rsa.decrypt(encryptedKey, 0, encryptedKey != null ? encryptedKey.length : 0, FCEK, 0, 0);
			
			if (len > 0)
			{
				FCEK = (byte[])system.fpc_setlength_dynarr_generic(FCEK, new byte[len], false, true);
				len = rsa.decrypt(encryptedKey, 0, encryptedKey != null ? encryptedKey.length : 0, FCEK, 0, len);
			}
			
			if (len <= 0)
				result = TSBJWDecryptionResult.jwdrFailure;
			else
				FCEK = (byte[])system.fpc_setlength_dynarr_generic(FCEK, new byte[len], false, true);
		}
		finally
		{
			java.lang.Object[] rsaRef = new java.lang.Object[1];
			rsaRef[0] = rsa;
			ObnoRix.Base.SBUtils.freeAndNil(rsaRef);
			rsa = ((TElRSAPublicKeyCrypto)rsaRef[0]);
		}
	}
	finally
	{
		java.lang.Object[] kmatRef = new java.lang.Object[1];
		kmatRef[0] = kmat;
		ObnoRix.Base.SBUtils.freeAndNil(kmatRef);
		kmat = ((TElRSAKeyMaterial)kmatRef[0]);
	}
	return result;
}

public final TSBJWDecryptionResult[] decryptCompact(String encText, TElJWKey key, TElJWKeySet keys) throws Exception
{
	TSBJWDecryptionResult[] result = new TSBJWDecryptionResult[0];
	system.fpc_initialize_array_object(result,0,TSBJWDecryptionResult.jwdrSuccess);
	{
		final TSBJWDecryptionResult[] resized = new TSBJWDecryptionResult[1];
		system.fpc_initialize_array_object(resized,0,TSBJWDecryptionResult.jwdrSuccess);
		result = (TSBJWDecryptionResult[])system.fpc_setlength_dynarr_generic(result,resized,false,true);
	}
	result[0] = TSBJWDecryptionResult.jwdrSuccess;
	TElStringTokenizer tokens = new TElStringTokenizer();
	try
	{
		tokens.setDelimiters(".");
		tokens.setTrimSpaces(true);
		tokens.setReturnEmptyTokens(true);
		tokens.setSourceString(encText);
		
		String[] headerRef = new String[1];
		system.fpc_initialize_array_unicodestring(headerRef,0);
		headerRef[0] = FEncodedHeader;
		boolean tokenFound;
		tokenFound = tokens.getNext(headerRef);
		FEncodedHeader = headerRef[0];
		if (tokenFound)
		{
			String[] encryptedKeyRef = new String[1];
			system.fpc_initialize_array_unicodestring(encryptedKeyRef,0);
			encryptedKeyRef[0] = FEncodedEncryptedKey;
			tokenFound = tokens.getNext(encryptedKeyRef);
			FEncodedEncryptedKey = encryptedKeyRef[0];
		}
		if (tokenFound)
		{
			String[] ivRef = new String[1];
			system.fpc_initialize_array_unicodestring(ivRef,0);
			ivRef[0] = FEncodedIV;
			tokenFound = tokens.getNext(ivRef);
			FEncodedIV = ivRef[0];
		}
		if (tokenFound)
		{
			String[] cipherTextRef = new String[1];
			system.fpc_initialize_array_unicodestring(cipherTextRef,0);
			cipherTextRef[0] = FEncodedCipherText;
			tokenFound = tokens.getNext(cipherTextRef);
			FEncodedCipherText = cipherTextRef[0];
		}
		// the ciphertext part must not be empty
		if (tokenFound && !SBStrUtils.stringIsEmpty(FEncodedCipherText))
		{
			String[] authTagRef = new String[1];
			system.fpc_initialize_array_unicodestring(authTagRef,0);
			authTagRef[0] = FEncodedAuthTag;
			tokenFound = tokens.getNext(authTagRef);
			FEncodedAuthTag = authTagRef[0];
		}
		else
			tokenFound = false;
		if (!tokenFound)
		{
			if (FDecryptExceptions)
				throw new EElJWCryptoError("Invalid compact encoded encrypted JSON");
			else
				result[0] = TSBJWDecryptionResult.jwdrInvalidInput;
		}
		
		if (this.isDecryptionSuccess(result[0]))
		{
			TElJsonObject[] pheadersRef = new TElJsonObject[1];
			pheadersRef[0] = null;
			TElJsonObject pheaders;
			result[0] = decryptGetProtectedHeader(pheadersRef);
			pheaders = pheadersRef[0];
			try
			{
				if (this.isDecryptionSuccess(result[0]))
					result[0] = decryptGetHeadersValues(pheaders,null);
					
				if (this.isDecryptionSuccess(result[0]))
					result[0] = decryptParsed(key,keys,SBUtils.emptyArray(),pheaders,null,null);
			}
			finally
			{
				java.lang.Object[] freeRef = new java.lang.Object[1];
				freeRef[0] = pheaders;
				ObnoRix.Base.SBUtils.freeAndNil(freeRef);
				pheaders = ((TElJsonObject)freeRef[0]);
			}
		}
		
		String[] headerRelease = new String[1];
		system.fpc_initialize_array_unicodestring(headerRelease,0);
		headerRelease[0] = FEncodedHeader;
		ObnoRix.Base.SBUtils.releaseString(headerRelease);
		FEncodedHeader = headerRelease[0];
		
		String[] encryptedKeyRelease = new String[1];
		system.fpc_initialize_array_unicodestring(encryptedKeyRelease,0);
		encryptedKeyRelease[0] = FEncodedEncryptedKey;
		ObnoRix.Base.SBUtils.releaseString(encryptedKeyRelease);
		FEncodedEncryptedKey = encryptedKeyRelease[0];
		
		String[] ivRelease = new String[1];
		system.fpc_initialize_array_unicodestring(ivRelease,0);
		ivRelease[0] = FEncodedIV;
		ObnoRix.Base.SBUtils.releaseString(ivRelease);
		FEncodedIV = ivRelease[0];
		
		String[] cipherTextRelease = new String[1];
		system.fpc_initialize_array_unicodestring(cipherTextRelease,0);
		cipherTextRelease[0] = FEncodedCipherText;
		ObnoRix.Base.SBUtils.releaseString(cipherTextRelease);
		FEncodedCipherText = cipherTextRelease[0];
		
		String[] authTagRelease = new String[1];
		system.fpc_initialize_array_unicodestring(authTagRelease,0);
		authTagRelease[0] = FEncodedAuthTag;
		ObnoRix.Base.SBUtils.releaseString(authTagRelease);
		FEncodedAuthTag = authTagRelease[0];
	}
	finally
	{
		java.lang.Object[] tokensRef = new java.lang.Object[1];
		tokensRef[0] = tokens;
		ObnoRix.Base.SBUtils.freeAndNil(tokensRef);
		tokens = ((TElStringTokenizer)tokensRef[0]);
	}
	return result;
}

public final TSBJWDecryptionResult decryptData(final byte[] aad) throws Exception
{
	byte[] plainTextData = new byte[0];
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	// extract IV
	byte[] iv = ObnoRix.Base.SBEncoding.base64DecodeArray(ObnoRix.Base.SBEncoding.base64UrlToBase64(FEncodedIV));
	// prepare aad
	byte[] completeAAD;
	if ((aad != null ? aad.length : 0) <= 0)
		completeAAD = ObnoRix.Base.SBUtils.bytesOfString(FEncodedHeader);
	else
	{
		String[] concatRef = new String[1];
		system.fpc_initialize_array_unicodestring(concatRef,0);
		concatRef[0] = "";
		final String[] parts = new String[3];
		system.fpc_initialize_array_unicodestring(parts,0);

		parts[0] = FEncodedHeader;
		parts[1] = ".";
		parts[2] = ObnoRix.Base.SBUtils.stringOfBytes(aad);
		system.fpc_unicodestr_concat_multi(concatRef,parts);
		completeAAD = ObnoRix.Base.SBUtils.bytesOfString(concatRef[0]);
	}
	
	byte[] encData = ObnoRix.Base.SBEncoding.base64DecodeArray(ObnoRix.Base.SBEncoding.base64UrlToBase64(FEncodedCipherText));
	byte[] authTag = ObnoRix.Base.SBEncoding.base64DecodeArray(ObnoRix.Base.SBEncoding.base64UrlToBase64(FEncodedAuthTag));
	final byte[] pt;
	{
		switch (FActualEncAlgorithm.fpcOrdinal())
		{
			case 0:
			case 1:
			case 2:
				final byte[][] cbcRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cbcRef,0);
				cbcRef[0] = plainTextData;
				result = decryptData_CBC(encData,iv,completeAAD,authTag,cbcRef);
				pt = cbcRef[0];
				break;
			default:
				final byte[][] gcmRef = new byte[1][];
				system.fpc_initialize_array_dynarr(gcmRef,0);
				gcmRef[0] = plainTextData;
				result = decryptData_GCM(encData,iv,completeAAD,authTag,gcmRef);
				pt = gcmRef[0];
				break;
		}
	}
	if (this.isDecryptionSuccess(result))
		result = decryptDecompress(pt,FActualCompression);
	
	byte[][] encDataRef = new byte[1][];
	system.fpc_initialize_array_dynarr(encDataRef,0);
	encDataRef[0] = encData;
	ObnoRix.Base.SBUtils.releaseArray(encDataRef);
	encData = encDataRef[0];
	
	byte[][] ivRef = new byte[1][];
	system.fpc_initialize_array_dynarr(ivRef,0);
	ivRef[0] = iv;
	ObnoRix.Base.SBUtils.releaseArray(ivRef);
	iv = ivRef[0];
	
	byte[][] aadRef = new byte[1][];
	system.fpc_initialize_array_dynarr(aadRef,0);
	aadRef[0] = completeAAD;
	ObnoRix.Base.SBUtils.releaseArray(aadRef);
	completeAAD = aadRef[0];
	
	byte[][] authTagRef = new byte[1][];
	system.fpc_initialize_array_dynarr(authTagRef,0);
	authTagRef[0] = authTag;
	ObnoRix.Base.SBUtils.releaseArray(authTagRef);
	authTag = authTagRef[0];
	
	byte[][] ptRef = new byte[1][];
	system.fpc_initialize_array_dynarr(ptRef,0);
	ptRef[0] = pt;
	ObnoRix.Base.SBUtils.releaseArray(ptRef);
	return result;
}

public final TSBJWDecryptionResult decryptData_CBC(final byte[] encData, final byte[] iv, final byte[] aad, final byte[] authTag, byte[][] plainText)
{
	byte[] encKey = new byte[0];
	byte[] macKey = new byte[0];
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	// extract cipher
	int algBits = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()] / 8;
	int algID = SBJWCrypto.EncAlgID[FActualEncAlgorithm.fpcOrdinal()];
	int macAlgID = SBJWCrypto.EncHashAlgID[FActualEncAlgorithm.fpcOrdinal()];
	// check mac
	// mac algorithm key: first half of CEK
	macKey = (byte[])system.fpc_setlength_dynarr_generic(macKey, new byte[algBits / 2], false, true);
	ObnoRix.Base.SBUtils.sbMove(FCEK,0,macKey,0,algBits / 2);
	
	byte[][] macParts = new byte[4][];
	system.fpc_initialize_array_dynarr(macParts,0);
	macParts[0] = aad;
	macParts[1] = iv;
	macParts[2] = encData;
	macParts[3] = ObnoRix.Base.SBUtils.getByteArrayFromInt64BE((long)(aad != null ? aad.length : 0) << 3);
	byte[] macInput = ObnoRix.Base.SBUtils.sbConcatMultipleArrays(macParts);
	byte[] expTag = (byte[])system.fpc_setlength_dynarr_generic(calcHMACSHA(macAlgID,macKey,macInput), new byte[algBits / 2], false, true);
	
	if (ObnoRix.Base.SBUtils.compareArrays(authTag,expTag) != 0)
		result = TSBJWDecryptionResult.jwdrInvalidAuthTag;
	else
	{
		// decrypt
		// encryption algorithm key: second half of CEK
		encKey = (byte[])system.fpc_setlength_dynarr_generic(encKey, new byte[algBits / 2], false, true);
		ObnoRix.Base.SBUtils.sbMove(FCEK,algBits / 2,encKey,0,algBits / 2);
		TElAESSymmetricCrypto aes = new TElAESSymmetricCrypto(algID,TSBSymmetricCryptoMode.cmCBC,this.getCPM(),null);
		try
		{
			aes.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
			TElSymmetricKeyMaterial kmat = new TElSymmetricKeyMaterial(this.getCPM(),null);
			try
			{
				kmat.setKey(encKey);
				kmat.setIV(iv);
				aes.setKeyMaterial(kmat);
				plainText[0] = new byte[0];
				int decLen = aes.decrypt(encData,0,encData != null ? encData.length : 0,plainText,0,0);
				plainText[0] = (byte[])system.fpc_setlength_dynarr_generic(plainText[0], new byte[decLen], false, true);
				decLen = aes.decrypt(encData,0,encData != null ? encData.length : 0,plainText,0,decLen);
				plainText[0] = (byte[])system.fpc_setlength_dynarr_generic(plainText[0], new byte[decLen], false, true);
			}
			finally
			{
				java.lang.Object[] kmatRef = new java.lang.Object[1];
				kmatRef[0] = kmat;
				ObnoRix.Base.SBUtils.freeAndNil(kmatRef);
				kmat = ((TElSymmetricKeyMaterial)kmatRef[0]);
			}
		}
		finally
		{
			java.lang.Object[] aesRef = new java.lang.Object[1];
			aesRef[0] = aes;
			ObnoRix.Base.SBUtils.freeAndNil(aesRef);
			aes = ((TElAESSymmetricCrypto)aesRef[0]);
		}
	}
	byte[][] encKeyRef = new byte[1][];
	system.fpc_initialize_array_dynarr(encKeyRef,0);
	encKeyRef[0] = encKey;
	ObnoRix.Base.SBUtils.releaseArray(encKeyRef);
	
	byte[][] macKeyRef = new byte[1][];
	system.fpc_initialize_array_dynarr(macKeyRef,0);
	macKeyRef[0] = macKey;
	ObnoRix.Base.SBUtils.releaseArray(macKeyRef);
	
	byte[][] macInputRef = new byte[1][];
	system.fpc_initialize_array_dynarr(macInputRef,0);
	macInputRef[0] = macInput;
	ObnoRix.Base.SBUtils.releaseArray(macInputRef);
	
	byte[][] expTagRef = new byte[1][];
	system.fpc_initialize_array_dynarr(expTagRef,0);
	expTagRef[0] = expTag;
	ObnoRix.Base.SBUtils.releaseArray(expTagRef);
	return result;
}

public final TSBJWDecryptionResult decryptData_GCM(final byte[] encData, final byte[] iv, final byte[] aad, final byte[] authTag, byte[][] plainText)
{
	// GCM modes need aad as authData parameter and tag
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	// extract cipher
	int algBits = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()] / 8;
	int algID = SBJWCrypto.EncAlgID[FActualEncAlgorithm.fpcOrdinal()];
	// decrypt and check tag
	boolean decSuccess;
	{
		byte[][] plainTextRef = new byte[1][];
		system.fpc_initialize_array_dynarr(plainTextRef,0);
		plainTextRef[0] = plainText[0];
		decSuccess = decryptAES_GCM(algID,encData,FCEK,iv,aad,authTag,plainTextRef);
		plainText[0] = plainTextRef[0];
	}
	if (!decSuccess)
		result = TSBJWDecryptionResult.jwdrInvalidAuthTag;
	return result;
}

public final TSBJWDecryptionResult decryptDecompress(final byte[] compressedData, TSBJWCompression algorithm) throws Exception
{
	TZlibContext zc = new TZlibContext();
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	int compSize = 0;
	switch (algorithm.fpcOrdinal())
	{
		case 0:
			FData = compressedData;
			break;
		case 1:
			compSize = (compressedData != null ? compressedData.length : 0) * 50;
			FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[compSize], false, true);
			SBZlib.initializeDecompressionEx(zc,false);
			try
			{
				byte[][] dataRef = new byte[1][];
				system.fpc_initialize_array_dynarr(dataRef,0);
				dataRef[0] = FData;
				int[] sizeRef = new int[1];
				sizeRef[0] = compSize;
				SBZlib.decompress(zc, compressedData, (compressedData != null ? compressedData.length : 0), dataRef, sizeRef);
				FData = dataRef[0];
				compSize = sizeRef[0];
			}
			catch (Throwable E)
			{
				compSize = 0;
				if (FDecryptExceptions)
					throw E;
				else
					result = TSBJWDecryptionResult.jwdrInvalidCompression;
			}
			finally
			{
				FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[compSize], false, true);
				SBZlib.finalizeDecompressionEx(zc);
			}
			break;
	}
	return result;
}

public final TSBJWDecryptionResult decryptDeriveECDHKey(TElJWKey key, int keyLen, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders, byte[][] derivedKey)
{
	byte[] PartyUInfo = new byte[0];
	byte[] PartyVInfo = new byte[0];
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	TElJWKey epk = new TElJWKey(this);
	try
	{
		// decode ephemeral key
		result = decryptGetECDHEphemeralKey(headers,unprotectedHeaders,perRecipientHeaders,epk);
		if (isDecryptionSuccess(result))
		{
			String s;
			try
			{
				s = getStringValueFromHeaders(headers,unprotectedHeaders,perRecipientHeaders,false,"apu",SBStrUtils.EmptyString);
				PartyUInfo = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(s));
				s = getStringValueFromHeaders(headers,unprotectedHeaders,perRecipientHeaders,false,"apv",SBStrUtils.EmptyString);
				PartyVInfo = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(s));
			}
			catch (Throwable E)
			{
				if (FDecryptExceptions)
					throw E;
				else
					result = TSBJWDecryptionResult.jwdrInvalidInput;
			}
		}
		
		if (this.isDecryptionSuccess(result))
		{
			try
			{
				// derive
				derivedKey[0] = deriveECDHKey(epk,key,PartyUInfo,PartyVInfo,keyLen);
			}
			catch (Throwable E)
			{
				if (FDecryptExceptions)
					throw E;
				else
					result = TSBJWDecryptionResult.jwdrFailure;
			}
		}
	}
	finally
	{
		java.lang.Object[] epkRef = new java.lang.Object[1];
		epkRef[0] = epk;
		ObnoRix.Base.SBUtils.freeAndNil(epkRef);
		epk = ((TElJWKey)epkRef[0]);
		byte[][] partyURef = new byte[1][];
		system.fpc_initialize_array_dynarr(partyURef,0);
		partyURef[0] = PartyUInfo;
		ObnoRix.Base.SBUtils.releaseArray(partyURef);
		PartyUInfo = partyURef[0];
		byte[][] partyVRef = new byte[1][];
		system.fpc_initialize_array_dynarr(partyVRef,0);
		partyVRef[0] = PartyVInfo;
		ObnoRix.Base.SBUtils.releaseArray(partyVRef);
		PartyVInfo = partyVRef[0];
	}
	
	return result;
}

public final TSBJWDecryptionResult decryptGetECDHEphemeralKey(TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders, TElJWKey ephKey)
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrInvalidInput;
	try
	{
		TElJsonObject epk = this.getObjectValueFromHeaders(headers,unprotectedHeaders,perRecipientHeaders,FDecryptExceptions,"epk");
		if (epk != null)
		{
			try
			{
				ephKey.loadFromJSON(epk,TSBJWKeyUse.jwuseUnknown,TSBJWKeyType.jwkEllipticCurve);
				result = TSBJWDecryptionResult.jwdrSuccess;
			}
			catch (Throwable E)
			{
				if (FDecryptExceptions)
					throw E;
			}
		}
	}
	catch (Throwable E)
	{
		if (FDecryptExceptions)
			throw E;
	}
	return result;
}

public final TSBJWDecryptionResult decryptGetHeadersValues(TElJsonObject headers, TElJsonObject unprotectedHeaders)
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	try
	{
		String eAlg;
		eAlg = this.getStringValueFromHeaders(headers,unprotectedHeaders,null,true,"enc",SBStrUtils.EmptyString);
		FActualEncAlgorithm = SBJWCrypto.parseEncAlgorithm(eAlg);
		String compressAlg;
		compressAlg = this.getStringValueFromHeaders(headers,unprotectedHeaders,null,false,"zip",SBStrUtils.EmptyString);
		FActualCompression = SBJWCrypto.parseCompression(compressAlg);
	}
	catch (Throwable E)
	{
		if (FDecryptExceptions)
			throw E;
		else
		{
			result = TSBJWDecryptionResult.jwdrInvalidInput;
		}
	}
	return result;
}

public final int decryptGetKeyBits(TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	int result = SBJWCrypto.KeyAlgBits[FActualKeyAlgorithm.fpcOrdinal()];
	if (result == 0)
		switch (FActualKeyAlgorithm.fpcOrdinal())
		{
			case 0:
				break;
			case 1:
				result = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()];
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				// the key size follows the ephemeral key
				TElJWKey epk = new TElJWKey(this);
				try
				{
					if (!this.isDecryptionSuccess(decryptGetECDHEphemeralKey(headers,unprotectedHeaders,perRecipientHeaders,epk)))
						result = -1;
					else
						result = epk.getBits();
				}
				finally
				{
					java.lang.Object[] epkRef = new java.lang.Object[1];
					epkRef[0] = epk;
					ObnoRix.Base.SBUtils.freeAndNil(epkRef);
					epk = ((TElJWKey)epkRef[0]);
				}
				break;
		}
	return result;
}

public final TSBJWDecryptionResult decryptGetProtectedHeader(TElJsonObject[] headers)
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	if (!SBStrUtils.stringIsEmpty(FEncodedHeader))
	{
		try
		{
			headers[0] = SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class, SBJWCrypto.base64UrlDecode(FEncodedHeader)),true);
		}
		catch (Throwable E)
		{
			if (FDecryptExceptions)
				throw new EElJWCryptoError("Invalid encoded JSON signing/encryption header");
			else
				result = TSBJWDecryptionResult.jwdrInvalidInput;
		}
	}
	else
		headers[0] = new TElJsonObject();
	return result;
}

public final TSBJWDecryptionResult[] decryptJSON(TElJsonObject obj, TElJWKey key, TElJWKeySet keys) throws Exception
{
	TSBJWDecryptionResult[] result = new TSBJWDecryptionResult[0];
	system.fpc_initialize_array_object(result,0,TSBJWDecryptionResult.jwdrSuccess);
	
	byte[] aad = new byte[0];
	TSBJWKeyAlgorithm[] keyAlgorithms = new TSBJWKeyAlgorithm[0];
	system.fpc_initialize_array_object(keyAlgorithms,0,TSBJWKeyAlgorithm.jwkalUnknown);
	{
		final TSBJWDecryptionResult[] resized = new TSBJWDecryptionResult[1];
		system.fpc_initialize_array_object(resized,0,TSBJWDecryptionResult.jwdrSuccess);
		result = (TSBJWDecryptionResult[])system.fpc_setlength_dynarr_generic(result,resized,false,true);
	}
	result[0] = TSBJWDecryptionResult.jwdrSuccess;
	TElJsonObject protectedHeaders = null;
	TElJsonObject unprotectedHeaders = null;
	
	// extract internals
	try
	{
		FEncodedHeader = SBJWCrypto.getJSONValueIfExists(obj,"protected",SBStrUtils.EmptyString);
		unprotectedHeaders = obj.getObjectIfExists("unprotected");
		aad = SBJWCrypto.getJSONByteArrayUrl(obj,"aad",false);
		FEncodedIV = SBJWCrypto.getJSONValueIfExists(obj,"iv",SBStrUtils.EmptyString);
		FEncodedCipherText = SBJWCrypto.getJSONValue(obj,"ciphertext");
		FEncodedAuthTag = SBJWCrypto.getJSONValueIfExists(obj,"tag",SBStrUtils.EmptyString);
		TElJsonObject[] protectedRef = new TElJsonObject[1];
		protectedRef[0] = null;
		result[0] = decryptGetProtectedHeader(protectedRef);
		protectedHeaders = protectedRef[0];
	}
	catch (Throwable E)
	{
		if (FDecryptExceptions)
			throw E;
		result[0] = TSBJWDecryptionResult.jwdrInvalidInput;
		protectedHeaders = null;
	}
	
	try
	{
		if (this.isDecryptionSuccess(result[0]))
		{
			// internals extracted, we can parse the rest
			this.decryptGetHeadersValues(protectedHeaders,unprotectedHeaders);
			// single recipient or multiple
			TElJsonArray recips = obj.getArrayIfExists("recipients");
			if (recips == null)
			{
				// single recipient
				if (obj.valueExists("header"))
				{
					if (FDecryptExceptions)
						throw new EElJWCryptoError(SBStrUtils.format("Header \"%s\" must not exists",new Object[]{"header"}));
					result[0] = TSBJWDecryptionResult.jwdrInvalidInput;
				}
				else
					result[0] = decryptParsedJSON(obj,key,keys,aad,protectedHeaders,unprotectedHeaders,null);
			}
			else
			{
				// multiple recipients
				TElJsonArray phLst = new TElJsonArray();
				try
				{
					TSBJWDecryptionResult[] resizedResults = new TSBJWDecryptionResult[recips.getLength()];
					system.fpc_initialize_array_object(resizedResults,0,TSBJWDecryptionResult.jwdrSuccess);
					result = (TSBJWDecryptionResult[])system.fpc_setlength_dynarr_generic(result,resizedResults,false,true);
					TSBJWKeyAlgorithm[] resizedAlgorithms = new TSBJWKeyAlgorithm[recips.getLength()];
					system.fpc_initialize_array_object(resizedAlgorithms,0,TSBJWKeyAlgorithm.jwkalUnknown); // used to detect if different recipients have different key algorithms
					keyAlgorithms = (TSBJWKeyAlgorithm[])system.fpc_setlength_dynarr_generic(keyAlgorithms,resizedAlgorithms,false,true);
					for (int i = 0, stop = recips.getLength() - 1; i <= stop; i++)
					{
						result[i] = decryptParsedJSON(recips.getObject(i),key,keys,aad,protectedHeaders,unprotectedHeaders,phLst);
						keyAlgorithms[i] = FActualKeyAlgorithm; // store the algorithm
					}
					FPerRecipientHeaders.clear();
					FPerRecipientHeaders.assign(phLst);
				}
				finally
				{
					java.lang.Object[] phLstRef = new java.lang.Object[1];
					phLstRef[0] = phLst;
					ObnoRix.Base.SBUtils.freeAndNil(phLstRef);
					phLst = ((TElJsonArray)phLstRef[0]);
				}
				// check if key algs are the same
				boolean algsTheSame = true;
				for (int i = 0, stop = recips.getLength() - 1; i <= stop; i++)
					if (FActualKeyAlgorithm.fpcOrdinal() != keyAlgorithms[i].fpcOrdinal())
					{
						algsTheSame = false;
						break;
					}
				if (!algsTheSame)
					FActualKeyAlgorithm = TSBJWKeyAlgorithm.jwkalUnknown;
			}
		}
	}
	finally
	{
		java.lang.Object[] protectedRelease = new java.lang.Object[1];
		protectedRelease[0] = protectedHeaders;
		ObnoRix.Base.SBUtils.freeAndNil(protectedRelease);
		protectedHeaders = ((TElJsonObject)protectedRelease[0]);
	}
	byte[][] aadRef = new byte[1][];
	system.fpc_initialize_array_dynarr(aadRef,0);
	aadRef[0] = aad;
	ObnoRix.Base.SBUtils.releaseArray(aadRef);
	aad = aadRef[0];
	String[] headerRef = new String[1];
	system.fpc_initialize_array_unicodestring(headerRef,0);
	headerRef[0] = FEncodedHeader;
	ObnoRix.Base.SBUtils.releaseString(headerRef);
	FEncodedHeader = headerRef[0];
	String[] ivRef = new String[1];
	system.fpc_initialize_array_unicodestring(ivRef,0);
	ivRef[0] = FEncodedIV;
	ObnoRix.Base.SBUtils.releaseString(ivRef);
	FEncodedIV = ivRef[0];
	String[] cipherTextRef = new String[1];
	system.fpc_initialize_array_unicodestring(cipherTextRef,0);
	cipherTextRef[0] = FEncodedCipherText;
	ObnoRix.Base.SBUtils.releaseString(cipherTextRef);
	FEncodedCipherText = cipherTextRef[0];
	String[] authTagRef = new String[1];
	system.fpc_initialize_array_unicodestring(authTagRef,0);
	authTagRef[0] = FEncodedAuthTag;
	ObnoRix.Base.SBUtils.releaseString(authTagRef);
	FEncodedAuthTag = authTagRef[0];
	return result;
}

public final TSBJWDecryptionResult decryptParsed(TElJWKey key, TElJWKeySet keys, final byte[] aad, TElJsonObject protectedHeaders, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders) throws Exception
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	FActualKeyAlgorithm = SBJWCrypto.parseKeyAlgorithm(getStringValueFromHeaders(protectedHeaders, unprotectedHeaders, perRecipientHeaders, true,"alg", SBStrUtils.EmptyString));
	if (FActualKeyAlgorithm.fpcOrdinal() == 0)
	{
		if (FDecryptExceptions)
			throw new EElJWCryptoError("Unknown key encrypt/agreement algorithm");
		result = TSBJWDecryptionResult.jwdrInvalidInput;
	}
	if (this.isDecryptionSuccess(result))
	{
		int keysTried = 0;
		String kid = getStringValueFromHeaders(protectedHeaders, unprotectedHeaders, perRecipientHeaders, false, "kid", SBStrUtils.EmptyString);
		while (true)
		{
			TElJWKey curKey = getKey(kid,SBJWCrypto.KeyAlgKeys[FActualKeyAlgorithm.fpcOrdinal()],decryptGetKeyBits(protectedHeaders, unprotectedHeaders, perRecipientHeaders),keysTried,key,keys);
			keysTried++;
			if (curKey == null)
			{
				if (keysTried == 1)
					result = TSBJWDecryptionResult.jwdrKeyNotFound;
				break;
			}
			else
			{
				// decrypt/verify with current key
				result = decryptCEK(curKey, protectedHeaders, unprotectedHeaders, perRecipientHeaders);
				if (this.isDecryptionSuccess(result))
					result = decryptData(aad);
				if (this.isDecryptionSuccess(result))
					// success
					break;
			}
			// try next suitable key
			if (keys == null || !(keys.getCount() > keysTried))
				break;
		}
	}
	return result;
}

public final TSBJWDecryptionResult decryptParsedJSON(TElJsonObject obj, TElJWKey key, TElJWKeySet keys, final byte[] aad, TElJsonObject protectedHeaders, TElJsonObject unprotectedHeaders, TElJsonArray perRecipientHeaderList) throws Exception
{
	TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
	TElJsonObject headers = null;
	
	try
	{
		FEncodedEncryptedKey = SBJWCrypto.getJSONValueIfExists(obj,"encrypted_key",SBStrUtils.EmptyString);
		headers = obj.getObjectIfExists("header");
	}
	catch (Throwable E)
	{
		if (FDecryptExceptions)
			throw E;
		else
			result = TSBJWDecryptionResult.jwdrInvalidInput;
		headers = null;
	}
	
	if (this.isDecryptionSuccess(result))
		result = decryptParsed(key, keys, aad, protectedHeaders, unprotectedHeaders, headers);
		
	if (perRecipientHeaderList != null)
	{
		// use empty json object when recipient header is missing
		if (headers == null)
			perRecipientHeaderList.append(new TElJsonObject());
		else
			perRecipientHeaderList.append(headers.clone_2());
	}
	
	String[] encryptedKeyRef = new String[1];
	system.fpc_initialize_array_unicodestring(encryptedKeyRef,0);
	encryptedKeyRef[0] = FEncodedEncryptedKey;
	ObnoRix.Base.SBUtils.releaseString(encryptedKeyRef);
	FEncodedEncryptedKey = encryptedKeyRef[0];
	
	return result;
}

public final TSBJWDecryptionResult[] decryptString(String s, TElJWKey key, TElJWKeySet keys) throws Exception
{
	TSBJWDecryptionResult[] result = new TSBJWDecryptionResult[0];
	system.fpc_initialize_array_object(result,0,TSBJWDecryptionResult.jwdrSuccess);
	
	int i = SBStrUtils.stringIndexOf(s, (char)(byte)('{'));
	if (i < 1)
		result = decryptCompact(s,key,keys);
	else
	{
		TElJsonObject obj = SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class, s),true);
		try
		{
			result = decryptJSON(obj,key,keys);
		}
		finally
		{
			java.lang.Object[] objRef = new java.lang.Object[1];
			objRef[0] = obj;
			ObnoRix.Base.SBUtils.freeAndNil(objRef);
			obj = ((TElJsonObject)objRef[0]);
		}
	}
	return result;
}

public final byte[] deriveECDHKey(TElJWKey peerKey, TElJWKey privateKey, final byte[] partyUInfo, final byte[] partyVInfo, int keyLen)
{
	byte[] result = new byte[0];
	TElECDHPublicKeyCrypto ecdh = new TElECDHPublicKeyCrypto(this.getCPM(),null);
	try
	{
		ecdh.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
		ecdh.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
		TElECKeyMaterial kmat = new TElECKeyMaterial(this.getCPM(),null);
		try
		{
			peerKey.saveToKeyMaterial(kmat,true);
			byte[] peerQ = SBStrUtils.sbCopy(kmat.getQ());
			privateKey.saveToKeyMaterial(kmat,false);
			ecdh.setKeyMaterial(kmat);
			byte[] sharedSecret = new byte[0];
			int len = ecdh.decrypt(peerQ,0,peerQ != null ? peerQ.length : 0,sharedSecret,0,0);
			sharedSecret = (byte[])system.fpc_setlength_dynarr_generic(sharedSecret, new byte[len], false, true);
			len = ecdh.decrypt(peerQ,0,peerQ != null ? peerQ.length : 0,sharedSecret,0,len);
			sharedSecret = (byte[])system.fpc_setlength_dynarr_generic(sharedSecret, new byte[len], false, true);
			byte[][] peerQRef = new byte[1][];
			system.fpc_initialize_array_dynarr(peerQRef,0);
			peerQRef[0] = peerQ;
			ObnoRix.Base.SBUtils.releaseArray(peerQRef);
			peerQ = peerQRef[0];
			
			String s;
			if (FActualKeyAlgorithm.fpcOrdinal() != 8)
				s = SBJWCrypto.SKeyAlgorithmValues[FActualKeyAlgorithm.fpcOrdinal()];
			else
				s = SBJWCrypto.SEncAlgorithmValues[FActualEncAlgorithm.fpcOrdinal()];
			byte[][] otherInfoParts = new byte[7][];
			system.fpc_initialize_array_dynarr(otherInfoParts,0);
			otherInfoParts[0] = SBUtils.getByteArrayFromDWordBE((s == null ? 0 : s.length()));
			otherInfoParts[1] = SBUtils.bytesOfString(s);
			otherInfoParts[2] = SBUtils.getByteArrayFromDWordBE(partyUInfo != null ? partyUInfo.length : 0);
			otherInfoParts[3] = partyUInfo;
			otherInfoParts[4] = SBUtils.getByteArrayFromDWordBE(partyVInfo != null ? partyVInfo.length : 0);
			otherInfoParts[5] = partyVInfo;
			otherInfoParts[6] = SBUtils.getByteArrayFromDWordBE(keyLen << 3);
			final byte[] otherInfo = SBUtils.sbConcatMultipleArrays(otherInfoParts);
			
			int iterations = keyLen / 32;
			if (iterations < 1)
				iterations = 1;
				
			byte[] dh = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[iterations << 5], false, true);
			// concatenation KDF: hash(counter || shared secret || other info) per 32-byte block
			int counter = 0;
			do
			{
				counter++;
				TElHashFunction hsh = new TElHashFunction(28932,(TElCPParameters )null,this.getCPM(),(TElCustomCryptoProvider )null);
				try
				{
					hsh.update(SBUtils.getByteArrayFromDWordBE(counter));
					hsh.update(sharedSecret);
					hsh.update(otherInfo);
					ObnoRix.Base.SBUtils.sbMove(hsh.finish(),0,dh,(counter - 1) << 5,32);
				}
				finally
				{
					java.lang.Object[] hshRef = new java.lang.Object[1];
					hshRef[0] = hsh;
					ObnoRix.Base.SBUtils.freeAndNil(hshRef);
					hsh = ((TElHashFunction)hshRef[0]);
				}
			}
			while (iterations > counter);
			
			result = (byte[])system.fpc_setlength_dynarr_generic(dh, new byte[keyLen], false, true);
		}
		finally
		{
			java.lang.Object[] kmatRef = new java.lang.Object[1];
			kmatRef[0] = kmat;
			ObnoRix.Base.SBUtils.freeAndNil(kmatRef);
			kmat = ((TElECKeyMaterial)kmatRef[0]);
		}
	}
	finally
	{
		java.lang.Object[] ecdhRef = new java.lang.Object[1];
		ecdhRef[0] = ecdh;
		ObnoRix.Base.SBUtils.freeAndNil(ecdhRef);
		ecdh = ((TElECDHPublicKeyCrypto)ecdhRef[0]);
	}
	return result;
}

public final byte[] derivePBES2Key(final byte[] password, final byte[] salt, int rounds, int[] pbes2AlgID)
{
	byte[] result = new byte[0];
	int keyAlgBits = 0;
	int prfAlgID = 0;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 15:
			pbes2AlgID[0] = 28677;
			keyAlgBits = 128;
			prfAlgID = 29443;
			break;
		case 16:
			pbes2AlgID[0] = 28678;
			keyAlgBits = 192;
			prfAlgID = 29444;
			break;
		default:
			pbes2AlgID[0] = 28679;
			keyAlgBits = 256;
			prfAlgID = 29445;
			break;
	}
	TElPKCS5PBE pbe = new TElPKCS5PBE(28677,prfAlgID,true);
	try
	{
		pbe.setPseudoRandomFunction(prfAlgID);
		pbe.setIterationCount(rounds);
		String[] saltRef = new String[1];
		system.fpc_initialize_array_unicodestring(saltRef,0);
		saltRef[0] = "";
		
		// salt input is the algorithm name, a zero byte and the salt value
		final String[] saltParts = new String[3];
		system.fpc_initialize_array_unicodestring(saltParts,0);
		saltParts[0] = SBJWCrypto.SKeyAlgorithmValues[FActualKeyAlgorithm.fpcOrdinal()];
		saltParts[1] = "\u0000";
		saltParts[2] = ObnoRix.Base.SBUtils.stringOfBytes(salt);
		system.fpc_unicodestr_concat_multi(saltRef,saltParts);
		pbe.setSalt(ObnoRix.Base.SBUtils.bytesOfString(saltRef[0]));
		String passwordStr = ObnoRix.Base.SBStrUtils.utf8ToStr(password);
		result = pbe.deriveKey(passwordStr,keyAlgBits);
		String[] passwordRef = new String[1];
		system.fpc_initialize_array_unicodestring(passwordRef,0);
		passwordRef[0] = passwordStr;
		ObnoRix.Base.SBUtils.releaseString(passwordRef);
		passwordStr = passwordRef[0];
	}
	finally
	{
		java.lang.Object[] pbeRef = new java.lang.Object[1];
		pbeRef[0] = pbe;
		ObnoRix.Base.SBUtils.freeAndNil(pbeRef);
		pbe = ((TElPKCS5PBE)pbeRef[0]);
	}
	return result;
}

public final void encryptAES_GCM(int algID, final byte[] data, final byte[] key, final byte[] iv, final byte[] aad, byte[][] encData, byte[][] authTag)
{
	TElAESSymmetricCrypto aes = new TElAESSymmetricCrypto(algID,TSBSymmetricCryptoMode.cmGCM,this.getCPM(),null);
	try
	{
		// encrypt with iv and aad
		aes.setPadding(TSBSymmetricCipherPadding.cpNone);
		aes.setTagSize(16);
		TElSymmetricKeyMaterial keyMat = new TElSymmetricKeyMaterial(this.getCPM(),null);
		try
		{
			keyMat.setKey(key);
			aes.setKeyMaterial(keyMat);
			aes.setNonce(iv);
			encData[0] = new byte[0];
			int cLen = aes.encryptAEAD(aad,0,aad != null ? aad.length : 0,data, 0, data != null ? data.length : 0, encData, 0,0);
			
			encData[0] = (byte[])system.fpc_setlength_dynarr_generic(encData[0], new byte[cLen], false, true);
			cLen = aes.encryptAEAD(aad, 0 ,aad != null ? aad.length : 0,data, 0, data != null ? data.length : 0, encData,0, cLen);
			
			encData[0] = (byte[])system.fpc_setlength_dynarr_generic(encData[0], new byte[cLen], false, true);
			// the last 16 bytes of the output are the authentication tag
			authTag[0] = (byte[])system.fpc_setlength_dynarr_generic(authTag[0], new byte[16], false, true);
			ObnoRix.Base.SBUtils.sbMove(encData[0],cLen - 16,authTag[0],0,16);
			encData[0] = (byte[])system.fpc_setlength_dynarr_generic(encData[0], new byte[cLen - 16], false, true);
		}
		finally
		{
			java.lang.Object[] keyMatRef = new java.lang.Object[1];
			keyMatRef[0] = keyMat;
			ObnoRix.Base.SBUtils.freeAndNil(keyMatRef);
			keyMat = ((TElSymmetricKeyMaterial)keyMatRef[0]);
		}
	}
	finally
	{
		java.lang.Object[] aesRef = new java.lang.Object[1];
		aesRef[0] = aes;
		ObnoRix.Base.SBUtils.freeAndNil(aesRef);
		aes = ((TElAESSymmetricCrypto)aesRef[0]);
	}
}

public final void encryptCEK(TElJWKey key, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	// encrypted key
	byte[] encryptedKey = SBUtils.emptyArray();
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 2:
		case 3:
		case 4:
			encryptedKey = encryptCEK_RSA(key);
			break;
		case 5:
		case 6:
		case 7:
			encryptedKey = encryptCEK_AES(key.getKeyValue());
			break;
		case 9:
		case 10:
		case 11:
			encryptedKey = encryptCEK_ECDH(key,headers,unprotectedHeaders,perRecipientHeaders);
			break;
		case 12:
		case 13:
		case 14:
			encryptedKey = encryptCEK_AES_GCM(key.getKeyValue(),headers,unprotectedHeaders,perRecipientHeaders);
			break;
		case 15:
		case 16:
		case 17:
			encryptedKey = encryptCEK_PBES2(key.getKeyValue(),headers,unprotectedHeaders,perRecipientHeaders);
			break;
	}
	if ((encryptedKey != null ? encryptedKey.length : 0) <= 0)
		FEncodedEncryptedKey = SBStrUtils.EmptyString;
	else
	{
		FEncodedEncryptedKey = ObnoRix.Base.SBEncoding.base64ToBase64Url(ObnoRix.Base.SBEncoding.base64EncodeArray(encryptedKey,false));
		byte[][] encryptedKeyRef = new byte[1][];
		system.fpc_initialize_array_dynarr(encryptedKeyRef,0);
		encryptedKeyRef[0] = encryptedKey;
		ObnoRix.Base.SBUtils.releaseArray(encryptedKeyRef);
	}
}

public final byte[] encryptCEK_AES(final byte[] key)
{
	// encryption algorithm (key wrapping with AES for CEK encryption)
	int algID = 0;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 5:
		case 9:
			algID = 28677;
			break;
		case 6:
		case 10:
			algID = 28678;
			break;
		default:
			algID = 28679;
			break;
	}
	// encrypted CEK: basically wrap using AES
	return TElAESSymmetricCrypto.keyWrapEncrypt(TElAESSymmetricCrypto.class, algID,FCEK,key,TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class),null);
}

public final byte[] encryptCEK_AES_GCM(final byte[] key, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	byte[] ct = new byte[0];
	byte[] tag = new byte[0];
	int algID = 0;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 12:
			algID = 28677;
			break;
		case 13:
			algID = 28678;
			break;
		case 14:
			algID = 28679;
			break;
		default:
			throw new EElJWCryptoError("Unknown encryption algorithm");
	}
	// generate iv
	final byte[] iv = this.getRandom(12);
	// encrypt using AES-GCM with key = key and iv = iv
	byte[] aad = SBUtils.emptyArray();
	byte[][] ctRef = new byte[1][];
	system.fpc_initialize_array_dynarr(ctRef,0);
	ctRef[0] = ct;
	byte[][] tagRef = new byte[1][];
	system.fpc_initialize_array_dynarr(tagRef,0);
	tagRef[0] = tag;
	encryptAES_GCM(algID,FCEK,key,iv,aad,ctRef,tagRef);
	ct = ctRef[0];
	tag = tagRef[0];
	// render variables
	setStringValueInHeaders(headers, unprotectedHeaders, perRecipientHeaders, "tag", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(tag, true)));
	setStringValueInHeaders(headers, unprotectedHeaders, perRecipientHeaders, "iv", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(iv, true)));
	byte[][] tagRelease = new byte[1][];
	system.fpc_initialize_array_dynarr(tagRelease,0);
	tagRelease[0] = tag;
	ObnoRix.Base.SBUtils.releaseArray(tagRelease);
	tag = tagRelease[0];
	byte[][] ivRelease = new byte[1][];
	system.fpc_initialize_array_dynarr(ivRelease,0);
	ivRelease[0] = iv;
	ObnoRix.Base.SBUtils.releaseArray(ivRelease);
	return ct;
}

public final byte[] encryptCEK_ECDH(TElJWKey key, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	// derive the key
	int keyLen = 0;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 9:
			keyLen = 16;
			break;
		case 10:
			keyLen = 24;
			break;
		default:
			keyLen = 32;
			break;
	}
	final byte[] keyToEnc = encryptDeriveECDHKey(key,keyLen,headers,unprotectedHeaders,perRecipientHeaders);
	byte[] encryptedKey = encryptCEK_AES(keyToEnc);
	byte[][] keyToEncRef = new byte[1][];
	system.fpc_initialize_array_dynarr(keyToEncRef,0);
	keyToEncRef[0] = keyToEnc;
	ObnoRix.Base.SBUtils.releaseArray(keyToEncRef);
	return encryptedKey;
}

public final byte[] encryptCEK_PBES2(final byte[] password, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	// get key
	int[] pbes2AlgID = { 0 };
	
	final byte[] salt = getRandom(FPBES2_SaltSize);
	final byte[] keyToEnc = derivePBES2Key(password,salt,FPBES2_IterationCount,pbes2AlgID);
	final byte[] encryptedKey = TElAESSymmetricCrypto.keyWrapEncrypt(TElAESSymmetricCrypto.class, pbes2AlgID[0], FCEK,keyToEnc,TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class),null);
	
	// render variables
	setStringValueInHeaders(headers,unprotectedHeaders,perRecipientHeaders,"p2s",SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(salt,true)));
	setIntValueInHeaders(headers,unprotectedHeaders,perRecipientHeaders,"p2c",FPBES2_IterationCount);
	byte[][] keyToEncRef = new byte[1][];
	system.fpc_initialize_array_dynarr(keyToEncRef,0);
	keyToEncRef[0] = keyToEnc;
	ObnoRix.Base.SBUtils.releaseArray(keyToEncRef);
	byte[][] saltRef = new byte[1][];
	system.fpc_initialize_array_dynarr(saltRef,0);
	saltRef[0] = salt;
	ObnoRix.Base.SBUtils.releaseArray(saltRef);
	return encryptedKey;
}

public final byte[] encryptCEK_RSA(TElJWKey key)
{
	TElRSAKeyMaterial kmat = new TElRSAKeyMaterial(this.getCPM(),null);
	try
	{
		// save public key
		key.saveToKeyMaterial(kmat,true);
		
		TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto(this.getCPM(),null);
		try
		{
			TElJWEncryption.setupRSA(getClass(), rsa, FActualKeyAlgorithm);
			kmat.setMGFAlgorithm(rsa.getMGFAlgorithm());
			kmat.setSaltSize(rsa.getSaltSize());
			rsa.setKeyMaterial(kmat);
		
			// encrypted CEK
			byte[] encryptedKey = new byte[0];
			int len = rsa.encrypt(FCEK,0,FCEK != null ? FCEK.length : 0,encryptedKey,0,0);
			encryptedKey = (byte[])system.fpc_setlength_dynarr_generic(encryptedKey, new byte[len], false, true);
			len = rsa.encrypt(FCEK,0,FCEK != null ? FCEK.length : 0,encryptedKey,0,len);
			encryptedKey = (byte[])system.fpc_setlength_dynarr_generic(encryptedKey, new byte[len], false, true);
			return encryptedKey;
		}
		finally
		{
			java.lang.Object[] rsaRef = new java.lang.Object[1];
			rsaRef[0] = rsa;
			ObnoRix.Base.SBUtils.freeAndNil(rsaRef);
			rsa = ((TElRSAPublicKeyCrypto)rsaRef[0]);
		}
	}
	finally
	{
		java.lang.Object[] kmatRef = new java.lang.Object[1];
		kmatRef[0] = kmat;
		ObnoRix.Base.SBUtils.freeAndNil(kmatRef);
		kmat = ((TElRSAKeyMaterial)kmatRef[0]);
	}
}

public final byte[] encryptCompress(final byte[] data, TSBJWCompression algorithm)
{
	TZlibContext zc = new TZlibContext();
	byte[] result = new byte[0];
	byte[] temp = new byte[0];
	
	switch (algorithm.fpcOrdinal())
	{
		case 0:
			result = data;
			break;
		case 1:
		{
			
			// we need some additional room for compression to store compression-related information
			int rdl = data != null ? data.length : 0;
			int l = rdl + (rdl & 0xFFFFFFFF) / (10 & 0xFFFFFFFF) + 20;
			result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[l], false, true);
			temp = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[l], false, true);
			SBZlib.initializeCompressionEx(zc, 9);
			byte[][] resultRef = new byte[1][];
			system.fpc_initialize_array_dynarr(resultRef,0);
			resultRef[0] = result;
			int[] sizeRef = new int[1];
			sizeRef[0] = l;
			SBZlib.compressEx(zc,data,rdl,resultRef,sizeRef,true);
			result = resultRef[0];
			int s = sizeRef[0];
			byte[][] tempRef = new byte[1][];
			system.fpc_initialize_array_dynarr(tempRef,0);
			tempRef[0] = temp;
			int[] tailSizeRef = new int[1];
			tailSizeRef[0] = l;
			SBZlib.finalizeCompressionEx(zc, tempRef, tailSizeRef);
			temp = tempRef[0];
			int s2 = tailSizeRef[0];
			
			result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[s + s2], false, true);
			if (s2 != 0)
				ObnoRix.Base.SBUtils.sbMove(temp, 0, result, s, s2);
		}
		break;
	}
	return result;
}

public final void encryptData(final byte[] aad,TElJsonObject headers, TElJsonObject unprotectedHeaders)
{
	// write header
	setStringValueInHeaders(headers, unprotectedHeaders, null, "enc", SBJWCrypto.SEncAlgorithmValues[FEncAlgorithm.fpcOrdinal()]);
	if (FCompression.fpcOrdinal() != 0)
	{
		String val = SBJWCrypto.SCompressionValues[FCompression.fpcOrdinal()];
		setStringValueInHeaders(headers, unprotectedHeaders, null, "zip", val);
	}
	headers.write();
	FEncodedHeader = SBJWCrypto.base64UrlEncode(headers.write());
	
	// generate IV
	final byte[] iv = encryptPrepareIV();
	// prepare AAD
	byte[] completeAAD;
	if ((aad != null ? aad.length : 0) <= 0)
		completeAAD = ObnoRix.Base.SBUtils.bytesOfString(FEncodedHeader);
	else
	{
		String[] concatRef = new String[1];
		system.fpc_initialize_array_unicodestring(concatRef,0);
		concatRef[0] = "";
		final String[] parts = new String[3];
		system.fpc_initialize_array_unicodestring(parts,0);
		parts[0] = FEncodedHeader;
		parts[1] = ".";
		parts[2] = ObnoRix.Base.SBUtils.stringOfBytes(aad);
		system.fpc_unicodestr_concat_multi(concatRef,parts);
		completeAAD = ObnoRix.Base.SBUtils.bytesOfString(concatRef[0]);
	}
	// compress
	final byte[] compressedData = encryptCompress(FData,FCompression);
	// create cipher
	switch (FEncAlgorithm.fpcOrdinal())
	{
		case 0:
		case 1:
		case 2:
			encryptData_CBC(compressedData,iv,completeAAD);
			break;
		case 3:
		case 4:
		case 5:
			encryptData_GCM(compressedData,iv,completeAAD);
			break;
		default:
			throw new EElJWCryptoError("Unknown encryption algorithm");
	}
	
	byte[][] ivRef = new byte[1][];
	system.fpc_initialize_array_dynarr(ivRef,0);
	ivRef[0] = iv;
	ObnoRix.Base.SBUtils.releaseArray(ivRef);
	byte[][] aadRef = new byte[1][];
	system.fpc_initialize_array_dynarr(aadRef,0);
	aadRef[0] = completeAAD;
	ObnoRix.Base.SBUtils.releaseArray(aadRef);
	byte[][] cekRef = new byte[1][];
	system.fpc_initialize_array_dynarr(cekRef,0);
	cekRef[0] = FCEK;
	ObnoRix.Base.SBUtils.releaseArray(cekRef);
	
	FCEK = cekRef[0];
	
	byte[][] compressedRef = new byte[1][];
	system.fpc_initialize_array_dynarr(compressedRef,0);
	compressedRef[0] = compressedData;
	ObnoRix.Base.SBUtils.releaseArray(compressedRef);
}

public final void encryptData_CBC(final byte[] data, final byte[] iv, final byte[] aad)
{
	byte[] encKey = new byte[0];
	byte[] macKey = new byte[0];
	// based on chosen encryption algorithm use algorithm alg as defined by JWA
	int algBytes = ObnoRix.Base.SBJWCrypto.EncAlgBits[this.FEncAlgorithm.fpcOrdinal()] / 8;
	int algID = ObnoRix.Base.SBJWCrypto.EncAlgID[this.FEncAlgorithm.fpcOrdinal()];
	int hashID = ObnoRix.Base.SBJWCrypto.EncHashAlgID[this.FEncAlgorithm.fpcOrdinal()];
	
	if ((FCEK != null ? FCEK.length : 0) != algBytes)
		throw new EElJWCryptoError("Invalid key information");
	// extract keys
	// MAC: first part of CEK
	macKey = (byte[])system.fpc_setlength_dynarr_generic(macKey, new byte[algBytes / 2], false, true);
	ObnoRix.Base.SBUtils.sbMove(FCEK,0,macKey,0,algBytes / 2);
	// encryption: second part of CEK
	encKey = (byte[])system.fpc_setlength_dynarr_generic(encKey, new byte[algBytes / 2], false, true);
	ObnoRix.Base.SBUtils.sbMove(FCEK,algBytes / 2,encKey,0,algBytes / 2);
	// encrypt
	byte[] cipherText;
	TElAESSymmetricCrypto aes = new TElAESSymmetricCrypto(algID,TSBSymmetricCryptoMode.cmCBC,this.getCPM(),null);
	try
	{
		aes.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
		TElSymmetricKeyMaterial kmat = new TElSymmetricKeyMaterial(this.getCPM(),null);
		try
		{
			kmat.setKey(encKey);
			kmat.setIV(iv);
			aes.setKeyMaterial(kmat);
			byte[][] cipherTextRef = new byte[1][];
			system.fpc_initialize_array_dynarr(cipherTextRef,0);
			cipherTextRef[0] = new byte[0];
			int encLen = aes.encrypt(data,0,data != null ? data.length : 0,cipherTextRef,0,0);
			cipherTextRef[0] = (byte[])system.fpc_setlength_dynarr_generic(cipherTextRef[0], new byte[encLen], false, true);
			encLen = aes.encrypt(data,0,data != null ? data.length : 0,cipherTextRef,0,encLen);
			cipherText = (byte[])system.fpc_setlength_dynarr_generic(cipherTextRef[0], new byte[encLen], false, true);
		}
		finally
		{
			java.lang.Object[] kmatRef = new java.lang.Object[1];
			kmatRef[0] = kmat;
			ObnoRix.Base.SBUtils.freeAndNil(kmatRef);
			kmat = ((TElSymmetricKeyMaterial)kmatRef[0]);
		}
	}
	finally
	{
		java.lang.Object[] aesRef = new java.lang.Object[1];
		aesRef[0] = aes;
		ObnoRix.Base.SBUtils.freeAndNil(aesRef);
		aes = ((TElAESSymmetricCrypto)aesRef[0]);
	}
	// compute mac
	byte[][] macParts = new byte[4][];
	system.fpc_initialize_array_dynarr(macParts,0);
	macParts[0] = aad;
	macParts[1] = iv;
	macParts[2] = cipherText;
	macParts[3] = ObnoRix.Base.SBUtils.getByteArrayFromInt64BE((long)(aad != null ? aad.length : 0) << 3);
	byte[] macInput = ObnoRix.Base.SBUtils.sbConcatMultipleArrays(macParts);
	byte[] mac = (byte[])system.fpc_setlength_dynarr_generic(this.calcHMACSHA(hashID,macKey,macInput), new byte[algBytes / 2], false, true);
	// set
	encryptSetCiphertext(cipherText,mac);
	
	byte[][] encKeyRef = new byte[1][];
	system.fpc_initialize_array_dynarr(encKeyRef,0);
	encKeyRef[0] = encKey;
	ObnoRix.Base.SBUtils.releaseArray(encKeyRef);
	byte[][] macKeyRef = new byte[1][];
	system.fpc_initialize_array_dynarr(macKeyRef,0);
	macKeyRef[0] = macKey;
	ObnoRix.Base.SBUtils.releaseArray(macKeyRef);
	byte[][] cipherTextRelease = new byte[1][];
	system.fpc_initialize_array_dynarr(cipherTextRelease,0);
	cipherTextRelease[0] = cipherText;
	ObnoRix.Base.SBUtils.releaseArray(cipherTextRelease);
	byte[][] macInputRef = new byte[1][];
	system.fpc_initialize_array_dynarr(macInputRef,0);
	macInputRef[0] = macInput;
	ObnoRix.Base.SBUtils.releaseArray(macInputRef);
	byte[][] macRef = new byte[1][];
	system.fpc_initialize_array_dynarr(macRef,0);
	macRef[0] = mac;
	ObnoRix.Base.SBUtils.releaseArray(macRef);
}

public final void encryptData_GCM(final byte[] data, final byte[] iv, final byte[] aad)
{
	
	byte[] encData = new byte[0];
	byte[] authTag = new byte[0];
	
	int algBytes = ObnoRix.Base.SBJWCrypto.EncAlgBits[FEncAlgorithm.fpcOrdinal()] / 8;
	int algID = ObnoRix.Base.SBJWCrypto.EncAlgID[FEncAlgorithm.fpcOrdinal()];
	
	if ((FCEK != null ? FCEK.length : 0) != algBytes)
		throw new EElJWCryptoError("Invalid key information");
	// encrypt
	byte[][] encDataRef = new byte[1][];
	system.fpc_initialize_array_dynarr(encDataRef,0);
	encDataRef[0] = encData;
	byte[][] authTagRef = new byte[1][];
	system.fpc_initialize_array_dynarr(authTagRef,0);
	authTagRef[0] = authTag;
	encryptAES_GCM(algID,data,FCEK,iv,aad,encDataRef,authTagRef);
	encData = encDataRef[0];
	authTag = authTagRef[0];
	// set
	encryptSetCiphertext(encData, authTag);
}

public final byte[] encryptDeriveECDHKey(TElJWKey key, int keyLen, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	// make an ephemeral key
	TElJWKey ephKey = new TElJWKey(this);
	try
	{
		ephKey.generate(key.getKeyType(),key.getBits());
		// derive the shared key
		final byte[] result = deriveECDHKey(key,ephKey,FECDH_PartyUInfo,FECDH_PartyVInfo,keyLen);
		// set props
		if ((FECDH_PartyUInfo != null ? FECDH_PartyUInfo.length : 0) > 0)
			setStringValueInHeaders(headers,unprotectedHeaders,perRecipientHeaders,"apu",SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(FECDH_PartyUInfo,true)));
		if ((FECDH_PartyVInfo != null ? FECDH_PartyVInfo.length : 0) > 0)
			setStringValueInHeaders(headers,unprotectedHeaders,perRecipientHeaders,"apv",SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(FECDH_PartyVInfo,true)));
		// set ephemeral key
		setObjectValueInHeaders(headers,unprotectedHeaders,perRecipientHeaders,"epk",ephKey.saveToJSON(true,true));
		return result;
	}
	finally
	{
		java.lang.Object[] ephKeyRef = new java.lang.Object[1];
		ephKeyRef[0] = ephKey;
		ObnoRix.Base.SBUtils.freeAndNil(ephKeyRef);
		ephKey = ((TElJWKey)ephKeyRef[0]);
	}
}

public final TSBJWKeyAlgorithm encryptGetAlgorithm(TElJWKey key)
{
	TSBJWKeyAlgorithm result = ObnoRix.Base.TSBJWKeyAlgorithm.jwkalUnknown;
	result = FKeyAlgorithm;
	if (result.fpcOrdinal() == 0)
		result = key.getKeyAlgorithm();
	if (result.fpcOrdinal() == 0)
		throw new EElJWCryptoError("Invalid key type");
	return result;
}

public final void encryptInitHeaders(TElJsonObject headers, TElJsonObject unprotectedHeaders)
{
	if ((FData != null ? FData.length : 0) == 0)
		throw new EElJWCryptoError("Cannot perform the operation on empty plaintext");
	headers.assign(FProtectedHeader);
	unprotectedHeaders.assign(FUnprotectedHeader);
}

public final void encryptPrepareCEK(TElJWKey key, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	int algBits = ObnoRix.Base.SBJWCrypto.EncAlgBits[this.FEncAlgorithm.fpcOrdinal()] / 8;
	switch (FActualKeyAlgorithm.fpcOrdinal())
	{
		case 1:
			byte[] keyValue = key.getKeyValue();
			if ((keyValue != null ? keyValue.length : 0) != algBits)
				throw new EElJWCryptoError("Invalid key information");
			// direct encryption, use preshared key as CEK
			FCEK = key.getKeyValue();
			break;
		case 8:
			// CEK is the result of the key agreement
			FCEK = encryptDeriveECDHKey(key,algBits,headers,unprotectedHeaders,perRecipientHeaders);
			break;
		default:
			FCEK = this.getRandom(algBits);
			break;
	}
}

public final byte[] encryptPrepareIV()
{
	int ivLen = ObnoRix.Base.SBJWCrypto.EncIVSize[FEncAlgorithm.fpcOrdinal()];
	byte[] result = getRandom(ivLen);
	FEncodedIV = ObnoRix.Base.SBEncoding.base64ToBase64Url(ObnoRix.Base.SBEncoding.base64EncodeArray(result,false));
	return result;
}

public final void encryptRecipient(TElJWKey key, TElJsonObject headers, TElJsonObject unprotectedHeaders, TElJsonObject perRecipientHeaders)
{
	// render headers
	updateHeadersFromKey(headers,unprotectedHeaders,perRecipientHeaders,key);
	// algorithm
	final String val = SBJWCrypto.SKeyAlgorithmValues[this.FActualKeyAlgorithm.fpcOrdinal()];
	setStringValueInHeaders(headers,unprotectedHeaders,perRecipientHeaders,"alg",val);
	encryptCEK(key,headers,unprotectedHeaders,perRecipientHeaders);
}

public final void encryptSetCiphertext(final byte[] encData, final byte[] mac)
{
	FEncodedCipherText = ObnoRix.Base.SBEncoding.base64ToBase64Url(ObnoRix.Base.SBEncoding.base64EncodeArray(encData,false));
	FEncodedAuthTag = ObnoRix.Base.SBEncoding.base64ToBase64Url(ObnoRix.Base.SBEncoding.base64EncodeArray(mac,false));
}

public final void encryptSingleRecipient(TElJsonObject headers, TElJsonObject unprotectedHeaders, final byte[] aad, TElJWKey key)
{
	if (key == null)
		throw new EElJWCryptoError("Key must be provided");
	encryptInitHeaders(headers,unprotectedHeaders);
	FActualKeyAlgorithm = encryptGetAlgorithm(key);
	encryptPrepareCEK(key,headers,unprotectedHeaders,null);
	encryptRecipient(key,headers,unprotectedHeaders,null);
	encryptData(aad,headers,unprotectedHeaders);
}

public final String encryptToCompact(TElJWKey key)
{
	String result;
	TElJsonObject headers = new TElJsonObject();
	try
	{
		TElJsonObject unprotectedHeaders = new TElJsonObject();
		try
		{
			encryptSingleRecipient(headers,unprotectedHeaders,ObnoRix.Base.SBUtils.emptyArray(),key);
			String[] concatRef = new String[1];
			system.fpc_initialize_array_unicodestring(concatRef,0);
			concatRef[0] = "";
			
			final String[] parts = new String[9];
			system.fpc_initialize_array_unicodestring(parts,0);
			parts[0] = FEncodedHeader;
			parts[1] = ".";
			parts[2] = FEncodedEncryptedKey;
			parts[3] = ".";
			parts[4] = FEncodedIV;
			parts[5] = ".";
			parts[6] = FEncodedCipherText;
			parts[7] = ".";
			parts[8] = FEncodedAuthTag;
			system.fpc_unicodestr_concat_multi(concatRef,parts);
			
			result = concatRef[0];
			byte[][] cekRef = new byte[1][];
			system.fpc_initialize_array_dynarr(cekRef,0);
			cekRef[0] = FCEK;
			String[] headerRef = new String[1];
			system.fpc_initialize_array_unicodestring(headerRef,0);
			headerRef[0] = FEncodedHeader;
			String[] ivRef = new String[1];
			system.fpc_initialize_array_unicodestring(ivRef,0);
			ivRef[0] = FEncodedIV;
			String[] encryptedKeyRef = new String[1];
			system.fpc_initialize_array_unicodestring(encryptedKeyRef,0);
			encryptedKeyRef[0] = FEncodedEncryptedKey;
			String[] cipherTextRef = new String[1];
			system.fpc_initialize_array_unicodestring(cipherTextRef,0);
			cipherTextRef[0] = FEncodedCipherText;
			String[] authTagRef = new String[1];
			system.fpc_initialize_array_unicodestring(authTagRef,0);
			authTagRef[0] = FEncodedAuthTag;
			ObnoRix.Base.SBUtils.releaseString(authTagRef);
			FEncodedAuthTag = authTagRef[0];
			ObnoRix.Base.SBUtils.releaseString(cipherTextRef);
			FEncodedCipherText = cipherTextRef[0];
			ObnoRix.Base.SBUtils.releaseString(encryptedKeyRef);
			FEncodedEncryptedKey = encryptedKeyRef[0];
			ObnoRix.Base.SBUtils.releaseString(headerRef);
			FEncodedHeader = headerRef[0];
			ObnoRix.Base.SBUtils.releaseString(ivRef);
			FEncodedIV = ivRef[0];
			ObnoRix.Base.SBUtils.releaseArray(cekRef);
			FCEK = cekRef[0];
		}
		finally
		{
			java.lang.Object[] unprotectedRef = new java.lang.Object[1];
			unprotectedRef[0] = unprotectedHeaders;
			ObnoRix.Base.SBUtils.freeAndNil(unprotectedRef);
			unprotectedHeaders = ((TElJsonObject)unprotectedRef[0]);
		}
	}
	finally
	{
		java.lang.Object[] headersRef = new java.lang.Object[1];
		headersRef[0] = headers;
		ObnoRix.Base.SBUtils.freeAndNil(headersRef);
		headers = ((TElJsonObject)headersRef[0]);
	}
	return result;
}

public final TElJsonObject encryptToJSON(TElJWKey key)
{
	TElJsonObject result = new TElJsonObject();
	try
	{
		TElJsonObject headers = new TElJsonObject();
		try
		{
			TElJsonObject uheaders = new TElJsonObject();
			try
			{
				encryptSingleRecipient(headers, uheaders, FAddAuthData, key);
				// return json object
				if (!SBStrUtils.stringIsEmpty(FEncodedHeader))
					result.setStringValue("protected",FEncodedHeader);
				if (uheaders.getCount() > 0)
					result.setObject("unprotected", uheaders);
				if (!SBStrUtils.stringIsEmpty(FEncodedEncryptedKey))
					result.setStringValue("encrypted_key", FEncodedEncryptedKey);
				if ((FAddAuthData != null ? FAddAuthData.length : 0) > 0)
					result.setStringValue("aad",ObnoRix.Base.SBEncoding.base64ToBase64Url(ObnoRix.Base.SBEncoding.base64EncodeArray(FAddAuthData,true)));
				if (!SBStrUtils.stringIsEmpty(FEncodedIV))
					result.setStringValue("iv", FEncodedIV);
				result.setStringValue("ciphertext", FEncodedCipherText);
				if (!SBStrUtils.stringIsEmpty(FEncodedIV))
					result.setStringValue("tag", FEncodedAuthTag);
				byte[][] cekRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cekRef,0);
				cekRef[0] = FCEK;
				String[] headerRef = new String[1];
				system.fpc_initialize_array_unicodestring(headerRef,0);
				headerRef[0] = FEncodedHeader;
				String[] ivRef = new String[1];
				system.fpc_initialize_array_unicodestring(ivRef,0);
				ivRef[0] = FEncodedIV;
				String[] encryptedKeyRef = new String[1];
				system.fpc_initialize_array_unicodestring(encryptedKeyRef,0);
				encryptedKeyRef[0] = FEncodedEncryptedKey;
				String[] cipherTextRef = new String[1];
				system.fpc_initialize_array_unicodestring(cipherTextRef,0);
				cipherTextRef[0] = FEncodedCipherText;
				String[] authTagRef = new String[1];
				system.fpc_initialize_array_unicodestring(authTagRef,0);
				authTagRef[0] = FEncodedAuthTag;
				ObnoRix.Base.SBUtils.releaseString(authTagRef);
				FEncodedAuthTag = authTagRef[0];
				ObnoRix.Base.SBUtils.releaseString(cipherTextRef);
				FEncodedCipherText = cipherTextRef[0];
				ObnoRix.Base.SBUtils.releaseString(encryptedKeyRef);
				FEncodedEncryptedKey = encryptedKeyRef[0];
				ObnoRix.Base.SBUtils.releaseString(headerRef);
				FEncodedHeader = headerRef[0];
				ObnoRix.Base.SBUtils.releaseString(ivRef);
				FEncodedIV = ivRef[0];
				ObnoRix.Base.SBUtils.releaseArray(cekRef);
				FCEK = cekRef[0];
			}
			finally
			{
				java.lang.Object[] uheadersRef = new java.lang.Object[1];
				uheadersRef[0] = uheaders;
				ObnoRix.Base.SBUtils.freeAndNil(uheadersRef);
				uheaders = ((TElJsonObject)uheadersRef[0]);
			}
		}
		finally
		{
			java.lang.Object[] headersRef = new java.lang.Object[1];
			headersRef[0] = headers;
			ObnoRix.Base.SBUtils.freeAndNil(headersRef);
			headers = ((TElJsonObject)headersRef[0]);
		}
	}
	catch (Throwable E)
	{
		// the result is released only on failure
		java.lang.Object[] resultRef = new java.lang.Object[1];
		resultRef[0] = result;
		ObnoRix.Base.SBUtils.freeAndNil(resultRef);
		result = ((TElJsonObject)resultRef[0]);
		throw E;
	}
	return result;
}

public TSBJWCompression getActualCompression()
{
	return FActualCompression;
}

public TSBJWEncAlgorithm getActualEncAlgorithm()
{
	return FActualEncAlgorithm;
}

public TSBJWKeyAlgorithm getActualKeyAlgorithm()
{
	return FActualKeyAlgorithm;
}

public byte[] getAddAuthData()
{
	return FAddAuthData;
}

public final TElJsonObject getAddAuthDataAsJSON()
{
	return SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class, FAddAuthData), true);
}

public final String getAddAuthDataAsString()
{
	return SBStrUtils.utf8ToStr(FAddAuthData);
}

public TSBJWCompression getCompression()
{
	return FCompression;
}

public byte[] getECDH_PartyUInfo()
{
	return FECDH_PartyUInfo;
}

public final String getECDH_PartyUInfoAsString()
{
	return SBStrUtils.utf8ToStr(FECDH_PartyUInfo);
}

public byte[] getECDH_PartyVInfo()
{
	return FECDH_PartyVInfo;
}

public final String getECDH_PartyVInfoAsString()
{
	return SBStrUtils.utf8ToStr(FECDH_PartyVInfo);
}

public TSBJWEncAlgorithm getEncAlgorithm()
{
	return FEncAlgorithm;
}

public TSBJWKeyAlgorithm getKeyAlgorithm()
{
	return FKeyAlgorithm;
}

public int getPBES2_IterationCount()
{
	return FPBES2_IterationCount;
}

public int getPBES2_SaltSize()
{
	return FPBES2_SaltSize;
}

public String getPerRecipientHeaderParams()
{
	return FPerRecipientHeaderParams;
}

public TElJsonArray getPerRecipientHeaders()
{
	return FPerRecipientHeaders;
}

public final byte[] getPlaintext()
{
	return getData();
}

public final TElJsonObject getPlaintextAsJSON()
{
	return getDataAsJSON();
}

public final String getPlaintextAsString()
{
	return getDataAsString();
}

public TSBJWDecryptionResult[] getResults()
{
	return FResults;
}

public final boolean isDecryptionSuccess(TSBJWDecryptionResult result)
{
	return result.fpcOrdinal() == 0;
}

public void setAddAuthData(byte[] data)
{
	FAddAuthData = data;
}

public final void setAddAuthDataAsJSON(TElJsonObject obj)
{
	FAddAuthData = SBUtils.bytesOfString(obj.write());
}

public final void setAddAuthDataAsString(String s)
{
	FAddAuthData = SBStrUtils.strToUTF8(s);
}

public void setCompression(TSBJWCompression compression)
{
	FCompression = compression;
}

public void setECDH_PartyUInfo(byte[] info)
{
	FECDH_PartyUInfo = info;
}

public final void setECDH_PartyUInfoAsString(String s)
{
	FECDH_PartyUInfo = SBStrUtils.strToUTF8(s);
}

public void setECDH_PartyVInfo(byte[] info)
{
	FECDH_PartyVInfo = info;
}

public final void setECDH_PartyVInfoAsString(String s)
{
	FECDH_PartyVInfo = SBStrUtils.strToUTF8(s);
}

public void setEncAlgorithm(TSBJWEncAlgorithm algorithm)
{
	FEncAlgorithm = algorithm;
}

public void setKeyAlgorithm(TSBJWKeyAlgorithm algorithm)
{
	FKeyAlgorithm = algorithm;
}

public final void setPBES2_IterationCount(int count)
{
	if (count >= 1000)
		FPBES2_IterationCount = count;
	else
		FPBES2_IterationCount = 1000;
}

public final void setPBES2_SaltSize(int size)
{
	if (size >= 8)
		FPBES2_SaltSize = size;
	else
		FPBES2_SaltSize = 8;
}

public final void setPerRecipientHeaderParams(String params)
{
	TElJWCryptoBase.checkHeaderParams(getClass(), params);
	FPerRecipientHeaderParams = params;
	TElJWCryptoBase.setParamsList(getClass(), FPerRecipientHeaderParamsList, params);
}

public final void setPerRecipientHeaders(TElJsonArray headers)
{
	FPerRecipientHeaders.assign(headers);
}

public final void setPlaintext(byte[] data)
{
	setData(data);
}

public final void setPlaintextAsJSON(TElJsonObject obj)
{
	setDataAsJSON(obj);
}

public final void setPlaintextAsString(String s)
{
	setDataAsString(s);
}

public final boolean tryDecrypt(String encText, TElJWKey key) throws Exception
{
	FDecryptExceptions = false;
	try
	{
		FResults = decryptString(encText, key, null);
		return isDecryptionSuccess(FResults);
	}
	finally
	{
		FDecryptExceptions = true;
	}
}

public final void decrypt(String encText, TElJWKeySet keys) throws Exception
{
	decryptString(encText, null, keys);
}

public final boolean isDecryptionSuccess(TSBJWDecryptionResult[] results)
{
	// succeeds if at least one recipient was decrypted
	for (int i = 0, stop = (results != null ? results.length : 0) - 1; i <= stop; i++)
		if (isDecryptionSuccess(results[i]))
			return true;
	return false;
}

public final void decrypt(TElJsonObject obj, TElJWKey key) throws Exception
{
	decryptJSON(obj, key, null);
}

public final void decrypt(TElJsonObject obj, TElJWKeySet keys) throws Exception
{
	decryptJSON(obj, null, keys);
}

public final boolean tryDecrypt(String encText, TElJWKeySet keys) throws Exception
{
	FDecryptExceptions = false;
	try
	{
		FResults = decryptString(encText, null, keys);
		return isDecryptionSuccess(FResults);
	}
	finally
	{
		FDecryptExceptions = true;
	}
}

public final boolean tryDecrypt(TElJsonObject obj, TElJWKey key) throws Exception
{
	FDecryptExceptions = false;
	try
	{
		FResults = decryptJSON(obj, key, null);
		return isDecryptionSuccess(FResults);
	}
	finally
	{
		FDecryptExceptions = true;
	}
}

public final boolean tryDecrypt(TElJsonObject obj, TElJWKeySet keys) throws Exception
{
	FDecryptExceptions = false;
	try
	{
		FResults = decryptJSON(obj, null, keys);
		return isDecryptionSuccess(FResults);
	}
	finally
	{
		FDecryptExceptions = true;
	}
}

public final String encryptToCompact(String password)
{
	TElJWKey key = createPasswordKey(password);
	try
	{
		return encryptToCompact(key);
	}
	finally
	{
		java.lang.Object[] keyRef = new java.lang.Object[1];
		keyRef[0] = key;
		ObnoRix.Base.SBUtils.freeAndNil(keyRef);
		key = ((TElJWKey)keyRef[0]);
	}
}

public final TElJsonObject encryptToJSON(TElJWKeySet keys)
{
	TSBJWKeyAlgorithm[] keyAlgorithms = new TSBJWKeyAlgorithm[0];
	system.fpc_initialize_array_object(keyAlgorithms, 0, TSBJWKeyAlgorithm.jwkalUnknown);
	return encryptToJSON(keys, keyAlgorithms);
}

public final TElJsonObject encryptToJSON(TElJWKeySet keys, TSBJWKeyAlgorithm[] keyAlgorithms)
{
	TElJsonObject result = new TElJsonObject();
	try
	{
		TElJsonArray recipients = new TElJsonArray();
		try
		{
			TElJsonObject headers = new TElJsonObject();
			try
			{
				TElJsonObject uheaders = new TElJsonObject();
				try
				{
					encryptInitHeaders(headers, uheaders);
					for (int i = 0, stop = keys.getCount() - 1; i <= stop; i++)
					{
						TElJsonObject recipient = new TElJsonObject();
						TElJsonObject perRecipientHeaders = new TElJsonObject();
						try
						{
							if (FPerRecipientHeaders.getLength() > i)
							{
								TElJsonObject configured = FPerRecipientHeaders.getObjectIfExists(i);
								if (configured != null)
									perRecipientHeaders.assign(configured);
							}
							TElJWKey key = keys.getKey(i);
							if ((keyAlgorithms != null ? keyAlgorithms.length : 0) <= i)
								FActualKeyAlgorithm = encryptGetAlgorithm(key);
							else
								FActualKeyAlgorithm = keyAlgorithms[i];
							setStringValueInHeaders(headers, uheaders, perRecipientHeaders, "alg", SBJWCrypto.SKeyAlgorithmValues[FActualKeyAlgorithm.fpcOrdinal()]);
							// the CEK is prepared once, with the first recipient
							if (i != 0)
								encryptRecipient(key, null, null, perRecipientHeaders);
							else
							{
								encryptPrepareCEK(key, headers, uheaders, perRecipientHeaders);
								encryptRecipient(key, headers, uheaders, perRecipientHeaders);
							}
							if (!SBStrUtils.stringIsEmpty(FEncodedEncryptedKey))
								recipient.setStringValue("encrypted_key", FEncodedEncryptedKey);
							if (perRecipientHeaders.getCount() > 0)
								recipient.setObject("header", perRecipientHeaders);
							String[] encryptedKeyRef = new String[1];
							system.fpc_initialize_array_unicodestring(encryptedKeyRef, 0);
							encryptedKeyRef[0] = FEncodedEncryptedKey;
							ObnoRix.Base.SBUtils.releaseString(encryptedKeyRef);
							FEncodedEncryptedKey = encryptedKeyRef[0];
						}
						finally
						{
							java.lang.Object[] perRecipientRef = new java.lang.Object[1];
							perRecipientRef[0] = perRecipientHeaders;
							ObnoRix.Base.SBUtils.freeAndNil(perRecipientRef);
							perRecipientHeaders = ((TElJsonObject)perRecipientRef[0]);
						}
						recipients.append(recipient);
					}
					result.setArray("recipients", recipients);
					encryptData(FAddAuthData, headers, uheaders);
					if (!SBStrUtils.stringIsEmpty(FEncodedHeader))
						result.setStringValue("protected", FEncodedHeader);
					if (uheaders.getCount() > 0)
						result.setObject("unprotected", uheaders);
					if ((FAddAuthData != null ? FAddAuthData.length : 0) > 0)
						result.setStringValue("aad", ObnoRix.Base.SBEncoding.base64ToBase64Url(ObnoRix.Base.SBEncoding.base64EncodeArray(FAddAuthData, true)));
					if (!SBStrUtils.stringIsEmpty(FEncodedIV))
						result.setStringValue("iv", FEncodedIV);
					result.setStringValue("ciphertext", FEncodedCipherText);
					if (!SBStrUtils.stringIsEmpty(FEncodedAuthTag))
						result.setStringValue("tag", FEncodedAuthTag);
					String[] authTagRef = new String[1];
					system.fpc_initialize_array_unicodestring(authTagRef, 0);
					authTagRef[0] = FEncodedAuthTag;
					ObnoRix.Base.SBUtils.releaseString(authTagRef);
					FEncodedAuthTag = authTagRef[0];
					String[] cipherTextRef = new String[1];
					system.fpc_initialize_array_unicodestring(cipherTextRef, 0);
					cipherTextRef[0] = FEncodedCipherText;
					ObnoRix.Base.SBUtils.releaseString(cipherTextRef);
					FEncodedCipherText = cipherTextRef[0];
					String[] headerRef = new String[1];
					system.fpc_initialize_array_unicodestring(headerRef, 0);
					headerRef[0] = FEncodedHeader;
					ObnoRix.Base.SBUtils.releaseString(headerRef);
					FEncodedHeader = headerRef[0];
					String[] ivRef = new String[1];
					system.fpc_initialize_array_unicodestring(ivRef, 0);
					ivRef[0] = FEncodedIV;
					ObnoRix.Base.SBUtils.releaseString(ivRef);
					FEncodedIV = ivRef[0];
					byte[][] cekRef = new byte[1][];
					system.fpc_initialize_array_dynarr(cekRef, 0);
					cekRef[0] = FCEK;
					ObnoRix.Base.SBUtils.releaseArray(cekRef);
					FCEK = cekRef[0];
				}
				finally
				{
					java.lang.Object[] uheadersRef = new java.lang.Object[1];
					uheadersRef[0] = uheaders;
					ObnoRix.Base.SBUtils.freeAndNil(uheadersRef);
					uheaders = ((TElJsonObject)uheadersRef[0]);
				}
			}
			finally
			{
				java.lang.Object[] headersRef = new java.lang.Object[1];
				headersRef[0] = headers;
				ObnoRix.Base.SBUtils.freeAndNil(headersRef);
				headers = ((TElJsonObject)headersRef[0]);
			}
		}
		finally
		{
			java.lang.Object[] recipientsRef = new java.lang.Object[1];
			recipientsRef[0] = recipients;
			ObnoRix.Base.SBUtils.freeAndNil(recipientsRef);
			recipients = ((TElJsonArray)recipientsRef[0]);
		}
	}
	catch (Throwable E)
	{
		// the result is released only on failure
		java.lang.Object[] resultRef = new java.lang.Object[1];
		resultRef[0] = result;
		ObnoRix.Base.SBUtils.freeAndNil(resultRef);
		result = ((TElJsonObject)resultRef[0]);
		throw E;
	}
	return result;
}

static
public void fpc_init_typed_consts_helper()
{
}
static
{
	fpc_init_typed_consts_helper();
}
}
