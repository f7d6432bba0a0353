/*
 * Shared helpers for JSON web signing and encryption. The tables map algorithm, key-type,
 * compression and key-use enums to their string names and key kinds, and the string constants hold
 * the messages thrown as EElJWCryptoError. The static methods read and write base64 or base64url
 * byte values and plain string values in TElJsonObject instances. The parse methods scan the name
 * tables by enum ordinal, so each table's positions must follow its enum's ordinal order.
 * jwEncrypt and jwDecrypt wrap TElJWEncryption for password-based compact encryption, and the
 * static initializer fills the numeric tables and VerificationResults when the class loads.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBJWCrypto {
    /**
     * The double is cast to long first and then to int. Fractions truncate toward zero, and large
     * values keep only the low 32 bits of the long: 3.9 gives 3, -3.9 gives -3, and 4294967297.0
     * becomes long 4294967297, which gives int 1.
     */
    public static final int doubleToInteger(double d) { return (int) (long) d; }
    
    private static final void finalizeImplicit() {
    }
    
    /**
     * parseCompression compares input only against index 1, ignoring case, to select jwcDeflate.
     */
    public static String SCompressionValues[] = new String[]{ "", "" };
    public static String SECCurveValues[] = new String[]{ "", "", "", "" };
    public static int ECCurveBits[] = new int[4];
    public static final String SEmptyKeySet = "Cannot perform the operation with empty key set";
    public static final String SEmptyPlaintext = "Cannot perform the operation on empty plaintext";
    public static final String SEmptyValueNotAllowed = "Value \"%s\" must not be empty";
    public static final String SHeaderMustNotExists = "Header \"%s\" must not exists";
    public static final String SIncompleteKeyInformation = "Incomplete key information";
    public static final String SInvalidCompactEncrypted = "Invalid compact encoded encrypted JSON";
    public static final String SInvalidCompactSigned = "Invalid compact encoded signed JSON";
    public static final String SInvalidDecriptionInput = "Invalid decription input";
    public static final String SInvalidEncodedHeader = "Invalid encoded JSON signing/encryption header";
    public static final String SInvalidHeaderFormat = "Invalid JSON signing/encryption header format";
    public static final String SInvalidHeaderParams = "Invalid header params";
    public static final String SInvalidJWTFormat = "Invalid JWT format";
    public static final String SInvalidKeyInformation = "Invalid key information";
    public static final String SInvalidKeySet = "Key set cannot contains few keys with same ID and type";
    public static final String SInvalidKeyType = "Invalid key type";
    public static final String SJSONObjectExpected = "JSON object expected";
    public static final String SKeyAbsent = "Key must be provided";
    public static final String SKeyValueExpected = "Expected key with value \"%s\" set to \"%s\"";
    public static final String SNoneSignAlgNotAllowed = "Signing algorithm \"none\" does not allowed";
    public static final String SRequiredArrayNotFound = "Required array \"%s\" not found in JSON";
    public static final String SRequiredValueNotFound = "Required value \"%s\" not found in JSON";
    public static final String SUnknownCompression = "Unknown compression";
    public static final String SUnknownEncAlgorithm = "Unknown encryption algorithm";
    public static final String SUnknownKeyAlgorithm = "Unknown key encrypt/agreement algorithm";
    public static final String SUnknownSignAlgorithm = "Unknown signing algorithm";
    public static final String SUnsupportedKeyFormat = "Unsupported key format";
    public static final String SUnsupportedKeyValue = "Key contains value \"%s\" which is not supported";
    public static final String SValueNotFoundInHeaders = "Required value \"%s\" not found in headers";
    public static String SKeyTypeValues[] = new String[]{ "", "", "", "RSA" };
    public static String SSignAlgorithmValues[] = new String[]{ "", "", "", "", "", "", "", "", "", "", "", "", "", "none" };
    public static String SKeyAlgorithmValues[] = new String[]{ "", "dir", "RSA1_5", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    public static String SEncAlgorithmValues[] = new String[]{ "", "", "", "", "", "" };
    public static String SKeyUseValues[] = new String[]{ "", "", "" };
    /**
     * Parallel to SSignAlgorithmValues and indexed by signing algorithm ordinal, this gives the
     * key type each algorithm needs. Index 0 and the entry named "none" at index 13 both map to
     * jwkUnknown.
     */
    public static TSBJWKeyType SignAlgKeys[] = new TSBJWKeyType[]{ TSBJWKeyType.jwkUnknown, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkEllipticCurve, TSBJWKeyType.jwkEllipticCurve, TSBJWKeyType.jwkEllipticCurve, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkUnknown };
    public static int SignAlgBits[] = new int[14];
    /**
     * Parallel to SKeyAlgorithmValues by key algorithm ordinal: "dir" at index 1 maps to
     * jwkOctetSequence and "RSA1_5" at index 2 maps to jwkRSA.
     */
    public static TSBJWKeyType KeyAlgKeys[] = new TSBJWKeyType[]{ TSBJWKeyType.jwkUnknown, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkRSA, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkEllipticCurve, TSBJWKeyType.jwkEllipticCurve, TSBJWKeyType.jwkEllipticCurve, TSBJWKeyType.jwkEllipticCurve, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence, TSBJWKeyType.jwkOctetSequence };
    public static int KeyAlgBits[] = new int[18];
    public static int EncAlgBits[] = new int[6];
    public static int EncAlgID[] = new int[6];
    public static int EncHashAlgID[] = new int[6];
    public static int EncIVSize[] = new int[6];
    public static String SKeys = "keys";
    /**
     * The static initializer fills all four slots in a fixed order, so index 0 is jwvrSuccess and
     * index 3 is jwvrFailure.
     */
    public static TSBJWValidationResult VerificationResults[] = new TSBJWValidationResult[4];

    /**
     * The url alphabet is mapped back to standard base64, decoded to bytes, and the bytes are read
     * as UTF-8. For text this reverses base64UrlEncode.
     */
    public static final String base64UrlDecode(String data) {
        byte a[];
        a = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(data));
        String _return;
        _return = SBStrUtils.utf8ToStr(a);
        return _return;
    }

    /**
     * The text is converted to UTF-8 bytes first, so non-ASCII characters survive a round trip
     * through base64UrlDecode.
     */
    public static final String base64UrlEncode(String data) {
        String _return;
        _return = base64UrlEncodeBytes(SBStrUtils.strToUTF8(data));
        return _return;
    }

    /**
     * The data is encoded with the standard alphabet and the result is then rewritten into the url
     * alphabet.
     */
    public static final String base64UrlEncodeBytes(byte aData[]) {
        String r;
        r = SBEncoding.base64EncodeArray(aData, false);
        r = SBEncoding.base64ToBase64Url(r);
        return r;
    }

    /**
     * A null array and a zero-length array are both rejected, with the name substituted into the
     * message's %s.
     */
    public static final void checkJSONNotEmpty(byte data[], String name) {
        int a;
        if (data != null)
            a = data.length;
        else
            a = 0;
        if (a == 0)
            throw new EElJWCryptoError(SBStrUtils.format(SEmptyValueNotAllowed, new Object[]{ name }));
        else
            return;
    }

    /**
     * When the member is absent, a required lookup throws and an optional one returns a
     * zero-length array rather than null, so callers can test length alone. When the member is
     * present, its string is decoded, and urlEncoding selects the url-alphabet conversion before
     * decoding.
     */
    public static final byte[] getJSONByteArray(TElJsonObject object, String name, boolean required, boolean urlEncoding, boolean urlInt) {
        byte result[];
        String s;
        result = null;
        TElJsonValue value;
        value = (TElJsonValue)object.getValueIfExists(name);
        if (value == null) {
            if (required) {
                throw new EElJWCryptoError(SBStrUtils.format(SRequiredValueNotFound, new Object[]{ name }));
            } else {
                result = new byte[0];
                return result;
            }
        } else {
            s = value.getAsString();
            if (!urlEncoding)
                result = SBEncoding.base64DecodeArray(s);
            else
                result = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(s));
            return result;
        }
    }

    /**
     * Required, base64url-decoded lookup; delegates with urlEncoding true.
     */
    public static final byte[] getJSONByteArrayUrl(TElJsonObject object, String name, boolean required) {
        byte _return[];
        _return = getJSONByteArray(object, name, required, true, false);
        return _return;
    }

    public static final byte[] getJSONByteArrayUrlInt(TElJsonObject object, String name, boolean required) {
        byte _return[];
        _return = getJSONByteArray(object, name, required, true, true);
        return _return;
    }

    /**
     * Any non-object entity, including null, causes a throw. When checked is true, the entity is
     * released through freeAndNil before the throw, so the caller must not use it afterward.
     */
    public static final TElJsonObject getJSONObject(TElJsonEntity entity, boolean checked) {
        TElJsonObject _return;
        if (!(entity instanceof TElJsonObject)) {
            if (checked) {
                Object aJavaObject[] = { entity };
                SBUtils.freeAndNil(aJavaObject);
                entity = (TElJsonEntity)aJavaObject[0];
            }
            throw new EElJWCryptoError(SJSONObjectExpected);
        } else {
            _return = (TElJsonObject)entity;
            return _return;
        }
    }

    /**
     * Unlike getJSONValueIfExists, a missing member throws instead of falling back to a default.
     */
    public static final String getJSONValue(TElJsonObject object, String name) {
        String _return;
        TElJsonValue value;
        value = (TElJsonValue)object.getValueIfExists(name);
        if (value == null) {
            throw new EElJWCryptoError(SBStrUtils.format(SRequiredValueNotFound, new Object[]{ name }));
        } else {
            _return = value.getAsString();
            return _return;
        }
    }

    public static final String getJSONValueIfExists(TElJsonObject object, String name, String defaultValue) {
        String _return;
        TElJsonValue value;
        value = (TElJsonValue)object.getValueIfExists(name);
        if (value != null)
            _return = value.getAsString();
        else
            _return = defaultValue;
        return _return;
    }

    /**
     * Returns the number of dot-separated parts. Empty tokens are returned, so "a..c" counts 3,
     * the same as "a.b.c". Compact signed data has three parts and compact encrypted data has
     * five, which callers can test against this count.
     */
    public static final int isCompactSerialized(String data) {
        int _return;
        TElStringTokenizer tokenizer;
        String token;
        String aJavaString[];
        TElStringTokenizer obj;
        tokenizer = new TElStringTokenizer();
        _return = 0;
        try {
            tokenizer.setDelimiters(".");
            tokenizer.setTrimSpaces(true);
            tokenizer.setReturnEmptyTokens(true);
            tokenizer.setSourceString(data);
            token = "";
            // counts the dot-separated parts, empty ones included
            while (true) {
                // getNext takes a one-element array as an out-parameter, so the token is read back
                // from it after each call.
                aJavaString = new String[]{ token };
                boolean next = tokenizer.getNext(aJavaString);
                token = aJavaString[0];
                if (!next)
                    break;
                _return++;
            }
        }
        finally {
            // The tokenizer is released in finally, so it is freed even if tokenizing throws.
            obj = tokenizer;
            Object aJavaObject[] = { obj };
            SBUtils.freeAndNil(aJavaObject);
            obj = (TElStringTokenizer)aJavaObject[0];
        }
        return _return;
    }

    
    /**
     * Returns the plaintext as a JSON object only when tryDecrypt succeeds. A false result or any
     * exception thrown during decryption yields null.
     */
    public static final TElJsonObject jwDecrypt(String data, String password, TElCustomCryptoProviderManager manager) {
        TElJsonObject _return;
        TElJWEncryption encryption;
        _return = null;
        encryption = new TElJWEncryption();
        TElJWKey key;
        try {
            encryption.setCryptoProviderManager(manager);
            key = encryption.createPasswordKey(password);
            try {
                if (encryption.tryDecrypt(data, key))
                    _return = encryption.getPlaintextAsJSON();
            }
            catch (Throwable x) {
                // any decryption failure yields null
            }
            // The key is released after the inner try, whether decryption succeeded or its failure
            // was caught.
            Object aJavaObject[] = { key };
            SBUtils.freeAndNil(aJavaObject);
            key = (TElJWKey)aJavaObject[0];
        }
        finally {
            // The encryption object is released in finally, including when creating the key
            // throws.
            Object aJavaObject1[] = { encryption };
            SBUtils.freeAndNil(aJavaObject1);
            encryption = (TElJWEncryption)aJavaObject1[0];
        }
        return _return;
    }

    /**
     * Encrypts with fixed algorithms: content encryption jwealA128CBC_HS256, with the content key
     * wrapped by jwkalPBES2_HS256_A128KW using the password. Errors propagate to the caller.
     */
    public static final String jwEncrypt(String data, String password, TElCustomCryptoProviderManager manager) {
        String _return;
        TElJWEncryption encryption;
        encryption = new TElJWEncryption();
        try {
            encryption.setCryptoProviderManager(manager);
            encryption.setEncAlgorithm(TSBJWEncAlgorithm.jwealA128CBC_HS256);
            encryption.setKeyAlgorithm(TSBJWKeyAlgorithm.jwkalPBES2_HS256_A128KW);
            encryption.getProtectedHeader().setStringValue("", "");
            // The plaintext must be set before encryptToCompact, which serializes the result in
            // compact form.
            encryption.setPlaintextAsString(data);
            _return = encryption.encryptToCompact(password);
        }
        finally {
            Object aJavaObject[] = { encryption };
            SBUtils.freeAndNil(aJavaObject);
            encryption = (TElJWEncryption)aJavaObject[0];
        }
        return _return;
    }

    /**
     * The table match is tested before the empty check. Any other non-empty value throws, and an
     * empty value means no compression.
     */
    public static final TSBJWCompression parseCompression(String value) {
        if(SBStrUtils.stringEquals(value, SCompressionValues[1], true))
                return TSBJWCompression.jwcDeflate;
            if(!SBStrUtils.stringIsEmpty(value))
                throw new EElJWCryptoError(SUnknownCompression);
            else
                return TSBJWCompression.jwcNone;
    }

    /**
     * Tries ordinals 0 through 5 in turn and returns the first name that matches, ignoring case.
     * Unlike the key, key-type and signing parsers, a miss here throws.
     */
    public static final TSBJWEncAlgorithm parseEncAlgorithm(String value) {
        int i = -1;
        TSBJWEncAlgorithm algorithm = TSBJWEncAlgorithm.jwealA128CBC_HS256;
        do {
            i++;
            algorithm = TSBJWEncAlgorithm.fpcValueOf(i);
            if(SBStrUtils.stringEquals(value, SEncAlgorithmValues[algorithm.fpcOrdinal()], true))
                return algorithm;
        } while(i < 5);
        throw new EElJWCryptoError(SUnknownEncAlgorithm);
        
    }

    /**
     * dest is cleared first, so it ends empty when an optional array is missing. Elements are
     * decoded and appended in array order.
     */
    public static final void parseJSONByteArrayList(TElJsonObject object, String name, TElByteArrayList dest, boolean required, boolean urlEncoding) {
        TElJsonArray ja;
        int _to;
        int i;
        dest.clear();
        ja = object.getArrayIfExists(name);
        if (ja == null) {
            if (required)
                throw new EElJWCryptoError(SBStrUtils.format(SRequiredArrayNotFound, new Object[]{ name }));
        } else {
            // The last index is computed up front. An empty array gives -1, which skips the loop.
            _to = ja.getLength() - 1;
            if (_to >= 0) {
                i = -1;
                do {
                    i++;
                    if (!urlEncoding)
                        dest.add(SBEncoding.base64DecodeArray(ja.getStringValue(i)));
                    else
                        dest.add(SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(ja.getStringValue(i))));
                } while (_to > i);
            }
        }
    }

    /**
     * Checks ordinals 1 through 17 and never matches ordinal 0. A miss returns jwkalUnknown
     * instead of throwing, so for example "rsa1_5" yields ordinal 2 and "xyz" yields jwkalUnknown.
     */
    public static final TSBJWKeyAlgorithm parseKeyAlgorithm(String value) {
        int i = 0;
        TSBJWKeyAlgorithm algorithm = TSBJWKeyAlgorithm.jwkalUnknown;
        do {
            i++;
            algorithm = TSBJWKeyAlgorithm.fpcValueOf(i);
            if(SBStrUtils.stringEquals(value, SKeyAlgorithmValues[algorithm.fpcOrdinal()], true))
                return algorithm;
        } while(i < 17);
        return TSBJWKeyAlgorithm.jwkalUnknown;
        
    }

    /**
     * Checks ordinals 1 through 3, ignoring case, so "rsa" matches the type at ordinal 3. A miss
     * returns jwkUnknown.
     */
    public static final TSBJWKeyType parseKeyType(String value) {
        int i = 0;
        TSBJWKeyType type = TSBJWKeyType.jwkUnknown;
        do {
            i++;
            type = TSBJWKeyType.fpcValueOf(i);
            if(SBStrUtils.stringEquals(value, SKeyTypeValues[type.fpcOrdinal()], true))
                return type;
        } while(i < 3);
        return TSBJWKeyType.jwkUnknown;
        
    }

    /**
     * Checks ordinals 1 through 13. "none" sits at ordinal 13, so it parses to that algorithm
     * rather than to jwsalUnknown.
     */
    public static final TSBJWSignAlgorithm parseSignAlgorithm(String value) {
        int i = 0;
        TSBJWSignAlgorithm algorithm = TSBJWSignAlgorithm.jwsalUnknown;
        do {
            i++;
            algorithm = TSBJWSignAlgorithm.fpcValueOf(i);
            if(SBStrUtils.stringEquals(value, SSignAlgorithmValues[algorithm.fpcOrdinal()], true))
                return algorithm;
        } while(i < 13);
        return TSBJWSignAlgorithm.jwsalUnknown;
        
    }

    /**
     * Each byte array is encoded in list order, in the url alphabet when urlEncoding is set, and
     * the array is stored under name. The local array is released in finally, including when
     * encoding throws.
     */
    public static final void saveByteArrayListToJSON(TElJsonObject object, String name, TElByteArrayList list, boolean urlEncoding) {
        TElJsonArray ja;
        int _to;
        int i;
        TElJsonArray obj;
        ja = new TElJsonArray();
        try {
            _to = list.getCount() - 1;
            if (_to >= 0) {
                i = -1;
                do {
                    i++;
                    if (!urlEncoding)
                        ja.append(SBEncoding.base64EncodeArray(list.getItem(i), false));
                    else
                        ja.append(SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(list.getItem(i), false)));
                } while (_to > i);
            }
            object.setArray(name, ja);
        }
        finally {
            obj = ja;
            Object aJavaObject[] = { obj };
            SBUtils.freeAndNil(aJavaObject);
            obj = (TElJsonArray)aJavaObject[0];
        }
        return;
    }

    /**
     * Null or empty data writes nothing, so the member is not added. This pairs with
     * getJSONByteArray, which returns an empty array for an absent optional member.
     */
    public static final void saveByteArrayToJSON(TElJsonObject object, String name, byte data[], boolean urlEncoding) {
        int len;
        if (data != null)
            len = data.length;
        else
            len = 0;
        if (len > 0)
            if (!urlEncoding)
                object.setStringValue(name, SBEncoding.base64EncodeArray(data, false));
            else
                object.setStringValue(name, SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(data, false)));
    }

    /**
     * Passes urlEncoding true, so the output matches saveByteArrayUrlToJSON.
     */
    public static final void saveByteArrayUrlIntToJSON(TElJsonObject object, String name, byte[] data) {
        saveByteArrayToJSON(object, name, data, true);
    }

    public static final void saveByteArrayUrlToJSON(TElJsonObject object, String name, byte data[]) {
        saveByteArrayToJSON(object, name, data, true);
    }

    /**
     * An empty value is not written, so getJSONValueIfExists later returns its default for this
     * name.
     */
    public static final void saveStringToJSON(TElJsonObject object, String name, String value) {
        if (!SBStrUtils.stringIsEmpty(value))
            object.setStringValue(name, value);
    }

    static {
        // numeric tables are unpacked from encoded constant strings
        system.fpc_tcon_longint_array_from_string("", ECCurveBits, 0, 4);
        // Each count passed here equals the length declared for its array.
        system.fpc_tcon_longint_array_from_string("", SignAlgBits, 0, 14);
        system.fpc_tcon_longint_array_from_string("", KeyAlgBits, 0, 18);
        system.fpc_tcon_longint_array_from_string("", EncAlgBits, 0, 6);
        system.fpc_tcon_longint_array_from_string("", EncAlgID, 0, 6);
        system.fpc_tcon_longint_array_from_string("", EncHashAlgID, 0, 6);
        system.fpc_tcon_longint_array_from_string("", EncIVSize, 0, 6);
        // Fills the order that the VerificationResults field relies on.
        VerificationResults[0] = TSBJWValidationResult.jwvrSuccess;
        VerificationResults[1] = TSBJWValidationResult.jwvrInvalidSignature;
        VerificationResults[2] = TSBJWValidationResult.jwvrKeyNotFound;
        VerificationResults[3] = TSBJWValidationResult.jwvrFailure;
    }
    
    
}
