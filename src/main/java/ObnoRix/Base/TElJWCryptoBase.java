/*
 * Holds the shared state of a JSON Web signing or encryption object: a payload as bytes, a
 * protected and an unprotected JSON header, and three comma-separated lists of header parameter
 * names. Key and key-set factory methods pass a key use chosen by getKeyUse, so loaded keys match
 * the concrete subclass. The header getters read a parameter from the per-recipient, protected and
 * unprotected headers in that order. The setters and updateHeadersFromKey use the name lists to
 * pick which single header gets the value, and delete it from the others. The setters that take a
 * names string validate it with checkHeaderParams before tokenizing it into its list.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElJWCryptoBase extends TSBBaseObject {
    /**
     * Characters no header parameter name may contain, as checked by checkHeaderParams; assigned
     * in the static block, which runs before any instance exists.
     */
    static String prohibitedChars;
    protected TElCustomCryptoProviderManager FCryptoProviderManager;
    /**
     * Raw comma-separated names of key parameters that updateHeadersFromKey copies into headers;
     * FKeyHeaderParamsList holds the same names split into tokens.
     */
    protected String FKeyHeaderParams;
    /**
     * Created by its initializer, which runs before the constructor body, so the constructor's
     * setKeyHeaderParams call can clear and fill it.
     */
    protected TElStringList FKeyHeaderParamsList = new TElStringList();
    /**
     * Payload bytes; the DataAsString and DataAsJSON accessors convert through UTF-8 or JSON text.
     */
    protected byte[] FData;
    protected TElJsonObject FProtectedHeader;
    protected TElJsonObject FUnprotectedHeader;
    protected String FUnprotectedHeaderParams;
    /**
     * Names that setters send to the unprotected header even when the name is not yet present
     * there.
     */
    protected TElStringList FUnprotectedHeaderParamsList;
    protected String FPerRecipientHeaderParams;
    /**
     * Names that setters send to the per-recipient header, when one is passed in.
     */
    protected TElStringList FPerRecipientHeaderParamsList;

    public TElJWCryptoBase()
    {
        // Runs the same check and split as any later call, so the key header list starts out as
        // the single token kid.
        setKeyHeaderParams("kid");
        FData = SBUtils.emptyArray();
        FProtectedHeader = new TElJsonObject();
        FUnprotectedHeader = new TElJsonObject();
        FUnprotectedHeaderParams = SBStrUtils.EmptyString;
        FUnprotectedHeaderParamsList = new TElStringList();
        FPerRecipientHeaderParams = SBStrUtils.EmptyString;
        FPerRecipientHeaderParamsList = new TElStringList();
    }

    /**
     * Throws EElJWCryptoError when any comma-separated token holds a prohibited character. Empty
     * tokens are returned but have no characters, so "a,,b" passes, as does an empty string. A
     * comma can never trip the check, since the tokenizer splits on it first.
     */
    public static void checkHeaderParams(Class<? extends TElJWCryptoBase> cls, String s)
    {
        TElStringTokenizer tokenizer = new TElStringTokenizer();
        try
        {
            tokenizer.setSourceString(s);
            tokenizer.setDelimiters(",");
            tokenizer.setReturnEmptyTokens(true);
            boolean v;
            String param = "";
            while (true)
            {
                // getNext hands the token back through a one-element array
                String[] token = {param};
                v = tokenizer.getNext(token);
                param = token[0];
                if (!v) return;
                // Indexes are 1-based for the character loop, and stringIndexOf reports a position
                // of 1 or more when the character is found.
                int i = 1;
                while (i <= (param == null?0:param.length()))
                {
                    if (SBStrUtils.stringIndexOf(prohibitedChars, param.charAt(i-1)) >= 1) throw new EElJWCryptoError("Invalid header params");
                    ++i;
                }
            }
        }
        finally
        {
            SBUtils.freeAndNil(new Object[]{tokenizer});
        }
    }    

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Replaces the list contents with the tokens of s split on commas; the list is cleared first
     * so a repeated call does not add to the old names.
     */
    public static void setParamsList(Class<? extends TElJWCryptoBase> cls, TElStringList list, String s)
    {
        list.clear();
        TElStringTokenizer tokenizer = new TElStringTokenizer();
        try
        {
            tokenizer.setSourceString(s);
            tokenizer.setDelimiters(",");
            tokenizer.getAll(list);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[]{tokenizer});
        }
    }    

    @Override
    public void Destroy()
    {
        { Object[] ref = {FUnprotectedHeader}; SBUtils.freeAndNil(ref); FUnprotectedHeader = (TElJsonObject) ref[0]; }
        { Object[] ref = {FPerRecipientHeaderParamsList}; SBUtils.freeAndNil(ref); FPerRecipientHeaderParamsList = (TElStringList) ref[0]; }
        { Object[] ref = {FUnprotectedHeader}; SBUtils.freeAndNil(ref); FUnprotectedHeader = (TElJsonObject) ref[0]; }
        { Object[] ref = {FUnprotectedHeaderParamsList}; SBUtils.freeAndNil(ref); FUnprotectedHeaderParamsList = (TElStringList) ref[0]; }
        { Object[] ref = {FProtectedHeader}; SBUtils.freeAndNil(ref); FProtectedHeader = (TElJsonObject) ref[0]; }
        { Object[] ref = {FKeyHeaderParamsList}; SBUtils.freeAndNil(ref); FKeyHeaderParamsList = (TElStringList) ref[0]; }
        super.Destroy();
    }

    /**
     * Computes a keyed hash: keyBytes go into HMAC key material, a hash function of the given
     * algorithm is built over that material through the crypto provider manager, the data is fed
     * once and finish gives the digest. The hash function is freed before the material it uses.
     */
    public final byte[] calcHMACSHA(int hashAlgorithm, byte[] keyBytes, byte[] data)
    {
        byte[] result;
        {
            TElHMACKeyMaterial material = new TElHMACKeyMaterial(getCPM(), null);
            try
            {
                material.setKey(keyBytes);
                {
                    TElHashFunction hashFunction = new TElHashFunction(hashAlgorithm, material, getCPM(), null);
                    try
                    {
                        hashFunction.update(data);
                        result = hashFunction.finish();
                    }
                    finally
                    {
                        SBUtils.freeAndNil(new Object[]{hashFunction});
                    }
                }
            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{material});
            }
        }
        return result;
    }

    public final TElJWKey createKey()
    {
        return new TElJWKey(this);
    }

    public final TElJWKey createKeyFromJSON(TElJsonObject keyJSON)
    {
        return createKeyFromJSON(keyJSON, false);
    }

    public final TElJWKey createKey(String keyString) throws Exception
    {
        return createKey(keyString, "", false);
    }

    public final TElJWKey createKey(String keyString, boolean withPrivate) throws Exception
    {
        return createKey(keyString, "", withPrivate);
    }

    /**
     * The caller owns the returned key; if loading throws, the half-built key is freed and the
     * exception passes on, so nothing leaks and nothing is returned.
     */
    public final TElJWKey createKey(String keyString, String password, boolean withPrivate) throws Exception
    {

        TElJWKey key = new TElJWKey(this);
        try
        {
            // Asks for the subclass's key use only when no private key is wanted; see getKeyUse.
            key.loadFromString(keyString, password, this.getKeyUse(withPrivate), TSBJWKeyType.jwkUnknown);
            return key;
        }

        catch (Throwable e)
        {
            SBUtils.freeAndNil(new Object[]{key});
            throw e;
        }

    }

    public final TElJWKey createKeyFromJSON(TElJsonObject keyJSON, boolean withPrivate)
    {

        TElJWKey key = new TElJWKey(this);
        try
        {
            key.loadFromJSON(keyJSON, this.getKeyUse(withPrivate), TSBJWKeyType.jwkUnknown);
            return key;
        }

        catch (Throwable e)
        {
            SBUtils.freeAndNil(new Object[]{key});
            throw e;
        }

    }

    public final TElJWKeySet createKeySet()
    {
        return new TElJWKeySet(this);
    }


    public final TElJWKeySet createKeySetFromJSON(TElJsonObject keysJSON)
    {
        return createKeySetFromJSON(keysJSON, false);
    }
    public final TElJWKeySet createKeySet(String keySetString) throws Exception
    {
        return createKeySet(keySetString, "", false);
    }

    public final TElJWKeySet createKeySet(String keySetString, boolean withPrivate) throws Exception
    {
        return createKeySet(keySetString, "", withPrivate);
    }

    /**
     * Same ownership rule as createKey: the set is freed if loading fails, otherwise returned to
     * the caller.
     */
    public final TElJWKeySet createKeySet(String keySetString, String password, boolean withPrivate) throws Exception
    {

        TElJWKeySet keys = new TElJWKeySet(this);
        try
        {
            keys.loadFromString(keySetString, password, this.getKeyUse(withPrivate));
            return keys;
        }

        catch (Throwable e)
        {
            SBUtils.freeAndNil(new Object[]{keys});
            throw e;
        }

    }

    public final TElJWKeySet createKeySetFromJSON(TElJsonObject keysJSON, boolean withPrivate)
    {

        TElJWKeySet keys = new TElJWKeySet(this);
        try
        {
            keys.loadFromJSON(keysJSON, this.getKeyUse(withPrivate));
            return keys;
        }

        catch (Throwable e)
        {
            SBUtils.freeAndNil(new Object[]{keys});
            throw e;
        }

    }

    /**
     * Wraps the raw bytes as an octet-sequence key, tagged with the public key use of this
     * subclass.
     */
    public final TElJWKey createPasswordKey(byte[] password)
    {
        TElJWKey key = new TElJWKey(this);
        key.setOctetSequence(password, this.getKeyUse(false));
        return key;
    }

    public final TElJWKey createPasswordKey(String password)
    {
        // The string is turned into its UTF-8 bytes before becoming the key.
        return this.createPasswordKey(SBStrUtils.strToUTF8(password));
    }

    public final TElCustomCryptoProviderManager getCPM()
    {
        return FCryptoProviderManager;
    }

    public TElCustomCryptoProviderManager getCryptoProviderManager()
    {
        return FCryptoProviderManager;
    }

    public final byte[] getData()
    {
        return FData;
    }

    public final TElJsonObject getDataAsJSON()
    {
        // Parses the payload bytes as JSON and returns the object from getJSONObject.
        return SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class, FData), true);
    }

    public final String getDataAsString()
    {
        return SBStrUtils.utf8ToStr(FData);
    }

    /**
     * Looks in the per-recipient header first, then protected, then unprotected, so a
     * per-recipient value hides the others. protectedHeader is dereferenced without a null check,
     * so callers must pass one. With required false a missing name yields defaultValue; with
     * required true it throws.
     */
    public final int getIntValueFromHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, boolean required, String paramName, int defaultValue)
    {
        int result;
        if (perRecipientHeader != null && perRecipientHeader.valueExists(paramName))
        {
            result = (int) (perRecipientHeader.getIntegerValue(paramName));
        }
        else if (protectedHeader.valueExists(paramName))
        {
            result = (int) (protectedHeader.getIntegerValue(paramName));
        }
        else if (unprotectedHeader != null && unprotectedHeader.valueExists(paramName))
        {
            result = (int) (unprotectedHeader.getIntegerValue(paramName));
        }
        else
        {
            if (required)
                throw new EElJWCryptoError(SBStrUtils.format("Required value \"%s\" not found in headers", new Object[]{paramName}));
            result = defaultValue;
        }

        return result;
    }

    /**
     * A provided key wins over the key set: it is returned only if compatible with the subclass
     * key use, type and curve, and when it is not, null comes back without trying the set. Without
     * a provided key the set chooses through getBetterKey, whose last argument is expectedKeySize.
     */
    public final TElJWKey getKey(String kid, TSBJWKeyType expectedKty, int expectedCrvID, int expectedKeySize, TElJWKey providedKey, TElJWKeySet providedKeys)
    {
        TElJWKey result;
        if (providedKey == null)
        {
            result = null;
            if (providedKeys != null)
            {
                result = providedKeys.getBetterKey(kid, this.getKeyUse(false), expectedKty, expectedCrvID, expectedKeySize);
            }
        }
        else
        {
            if (!providedKey.isCompatible(this.getKeyUse(false), expectedKty, expectedCrvID))
            {
                result = null;
            }
            else
            {
                result = providedKey;
            }
        }

        return result;
    }

    public String getKeyHeaderParams()
    {
        return FKeyHeaderParams;
    }

    /**
     * Returns jwuseUnknown when a private key is wanted; otherwise jwuseSignature for a
     * TElJWSignature, jwuseEncryption for a TElJWEncryption, and jwuseUnknown for any other
     * subclass.
     */
    public final TSBJWKeyUse getKeyUse(boolean withPrivateKey)
    {
        TSBJWKeyUse jwuseUnknown = TSBJWKeyUse.jwuseUnknown;
        if (!withPrivateKey && this instanceof TElJWSignature)
        {
            jwuseUnknown = TSBJWKeyUse.jwuseSignature;
        }
        else if (!withPrivateKey && this instanceof TElJWEncryption)
        {
            jwuseUnknown = TSBJWKeyUse.jwuseEncryption;
        }
        return jwuseUnknown;
    }

    /**
     * Same lookup order and required rule as getIntValueFromHeaders; with required false a missing
     * name gives null.
     */
    public final TElJsonObject getObjectValueFromHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, boolean required, String paramName)
    {
        TElJsonObject result;
        if (perRecipientHeader != null && perRecipientHeader.valueExists(paramName))
        {
            result = perRecipientHeader.getObject(paramName);
        }
        else if (protectedHeader.valueExists(paramName))
        {
            result = protectedHeader.getObject(paramName);
        }
        else if (unprotectedHeader != null && unprotectedHeader.valueExists(paramName))
        {
            result = unprotectedHeader.getObject(paramName);
        }
        else
        {
            if (required)
                throw new EElJWCryptoError(SBStrUtils.format("Required value \"%s\" not found in headers", new Object[]{paramName}));
            result = null;
        }

        return result;
    }

    public TElJsonObject getProtectedHeader()
    {
        return FProtectedHeader;
    }

    public final byte[] getRandom(int size)
    {
        // Allocates a fresh array of size bytes, which sbRndGenerate then fills from offset 0.
        byte[] b = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[size], false, true);
        SBRandom.sbRndGenerate(b, 0, size);
        return b;
    }

    /**
     * Same lookup order and required rule as getIntValueFromHeaders, returning defaultValue when
     * the name is absent and not required.
     */
    public final String getStringValueFromHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, boolean required, String paramName, String defaultValue)
    {
        String result;
        if (perRecipientHeader != null && perRecipientHeader.valueExists(paramName))
        {
            result = perRecipientHeader.getStringValue(paramName);
        }
        else if (protectedHeader.valueExists(paramName))
        {
            result = protectedHeader.getStringValue(paramName);
        }
        else if (unprotectedHeader != null && unprotectedHeader.valueExists(paramName))
        {
            result = unprotectedHeader.getStringValue(paramName);
        }
        else
        {
            if (required)
                throw new EElJWCryptoError(SBStrUtils.format("Required value \"%s\" not found in headers", new Object[]{paramName}));
            result = defaultValue;
        }

        return result;
    }

    public final void getToken(TElJWToken token)
    {
    }

    public TElJsonObject getUnprotectedHeader()
    {
        return FUnprotectedHeader;
    }

    public String getUnprotectedHeaderParams()
    {
        return FUnprotectedHeaderParams;
    }

    public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
    {
        FCryptoProviderManager = value;
    }

    public final void setData(byte[] value)
    {
        FData = value;
    }

    public final void setDataAsJSON(TElJsonObject value)
    {
        // Stores the JSON text of value as bytes; getDataAsJSON reads it back.
        FData = SBUtils.bytesOfString(value.write());
    }

    public final void setDataAsString(String value)
    {
        FData = SBStrUtils.strToUTF8(value);
    }

    /**
     * Chooses one header for the value. The per-recipient header is used only when the name is in
     * the per-recipient list, and the copies in the other two headers are then deleted. The
     * unprotected header is next, when the name already exists there or is in its list, and the
     * protected copy is deleted. Otherwise the protected header gets the value. Example: with
     * "crit" in the unprotected list and no per-recipient header, the value goes unprotected and
     * any protected "crit" is removed.
     */
    public final void setIntValueInHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, String paramName, int newValue)
    {
        if (perRecipientHeader != null && FPerRecipientHeaderParamsList.indexOf(paramName) >= 0)
        {
            perRecipientHeader.setIntegerValue(paramName, newValue);
            if (protectedHeader != null)
            {
                protectedHeader.deleteValue(paramName);
            }
            if (unprotectedHeader != null)
            {
                unprotectedHeader.deleteValue(paramName);
            }
        }
        else if (unprotectedHeader != null && (unprotectedHeader.valueExists(paramName) || FUnprotectedHeaderParamsList.indexOf(paramName) >= 0))
        {
            unprotectedHeader.setIntegerValue(paramName, newValue);
            if (protectedHeader != null)
            {
                protectedHeader.deleteValue(paramName);
            }
        }
        else if (protectedHeader != null)
        {
            protectedHeader.setIntegerValue(paramName, newValue);
        }
    }

    public final void setKeyHeaderParams(String value)
    {
        // Validation comes first, so a bad string throws before the field or list change.
        checkHeaderParams(getClass(), value);
        FKeyHeaderParams = value;
        setParamsList(getClass(), FKeyHeaderParamsList, value);
    }

    /**
     * Same header choice and deletion as setIntValueInHeaders, for an object value.
     */
    public final void setObjectValueInHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, String paramName, TElJsonObject newValue)
    {
        if (perRecipientHeader != null && FPerRecipientHeaderParamsList.indexOf(paramName) >= 0)
        {
            perRecipientHeader.setObject(paramName, newValue);
            if (protectedHeader != null)
            {
                protectedHeader.deleteValue(paramName);
            }
            if (unprotectedHeader != null)
            {
                unprotectedHeader.deleteValue(paramName);
            }
        }
        else if (unprotectedHeader != null && (unprotectedHeader.valueExists(paramName) || FUnprotectedHeaderParamsList.indexOf(paramName) >= 0))
        {
            unprotectedHeader.setObject(paramName, newValue);
            if (protectedHeader != null)
            {
                protectedHeader.deleteValue(paramName);
            }
        }
        else if (protectedHeader != null)
        {
            protectedHeader.setObject(paramName, newValue);
        }
    }

    public final void setProtectedHeader(TElJsonObject value)
    {
        // FProtectedHeader keeps its own instance; value is passed to its assign, and the caller
        // still holds value.
        FProtectedHeader.assign(value);
    }

    /**
     * Same header choice and deletion as setIntValueInHeaders, for a string value.
     */
    public final void setStringValueInHeaders(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, String paramName, String newValue)
    {
        if (perRecipientHeader != null && FPerRecipientHeaderParamsList.indexOf(paramName) >= 0)
        {
            perRecipientHeader.setStringValue(paramName, newValue);
            if (protectedHeader != null)
            {
                protectedHeader.deleteValue(paramName);
            }
            if (unprotectedHeader != null)
            {
                unprotectedHeader.deleteValue(paramName);
            }
        }
        else if (unprotectedHeader != null && (unprotectedHeader.valueExists(paramName) || FUnprotectedHeaderParamsList.indexOf(paramName) >= 0))
        {
            unprotectedHeader.setStringValue(paramName, newValue);
            if (protectedHeader != null)
            {
                protectedHeader.deleteValue(paramName);
            }
        }
        else if (protectedHeader != null)
        {
            protectedHeader.setStringValue(paramName, newValue);
        }
    }

    /**
     * The token claims become the payload, and its header fills only one header field: the
     * protected one when protect is true, otherwise the unprotected one. The other field is
     * emptied so no stale parameters remain.
     */
    public final void setToken(TElJWToken token, boolean protect)
    {
        setDataAsJSON(token.getClaims());
        if (protect)
        {
            setProtectedHeader(token.getHeader());
            FUnprotectedHeader.clear();
        }
        else
        {
            setUnprotectedHeader(token.getHeader());
            FProtectedHeader.clear();
        }
    }

    public final void setUnprotectedHeader(TElJsonObject value)
    {
        FUnprotectedHeader.assign(value);
    }

    public final void setUnprotectedHeaderParams(String value)
    {
        checkHeaderParams(getClass(), value);
        FUnprotectedHeaderParams = value;
        setParamsList(getClass(), FUnprotectedHeaderParamsList, value);
    }

    /**
     * For each key parameter whose name is in FKeyHeaderParamsList, a clone of its value is placed
     * in one header. Unlike the other setters, the per-recipient header is also chosen when it
     * already holds the name, and the copies in the other headers are deleted. Does nothing when
     * no key is given or the list is empty. The public JSON form of the key is built for the walk
     * and freed afterwards.
     */
    public final void updateHeadersFromKey(TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonObject perRecipientHeader, TElJWKey providedKey)
    {

        int i;
        String paramName;
        TElJsonEntity paramValue;
        if (providedKey != null && FKeyHeaderParamsList.getCount() > 0)
        {
            TElJsonObject keyJSON = providedKey.saveToJSON(false, false);
            try
            {
                for (i = 0; i <= keyJSON.getCount() - 1; i++)
                {
                    paramName = keyJSON.nameAtIndex(i);
                    if (FKeyHeaderParamsList.indexOf(paramName) >= 0)
                    {
                        // Each header gets its own clone, so the values stay valid after keyJSON
                        // is freed.
                        paramValue = keyJSON.valueAtIndex(i).clone_2();
                        if (perRecipientHeader != null && (perRecipientHeader.valueExists(paramName) || FPerRecipientHeaderParamsList.indexOf(paramName) >= 0))
                        {
                            perRecipientHeader.setValue(paramName, paramValue);
                            if (unprotectedHeader != null)
                            {
                                unprotectedHeader.deleteValue(paramName);
                            }
                            if (protectedHeader != null)
                            {
                                protectedHeader.deleteValue(paramName);
                            }
                        }
                        else if (unprotectedHeader != null && (unprotectedHeader.valueExists(paramName) || FUnprotectedHeaderParamsList.indexOf(paramName) >= 0))
                        {
                            unprotectedHeader.setValue(paramName, paramValue);
                            if (protectedHeader != null)
                            {
                                protectedHeader.deleteValue(paramName);
                            }
                        }
                        else if (protectedHeader != null)
                        {
                            protectedHeader.setValue(paramName, paramValue);
                        }
                    }
                }
            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{keyJSON});
            }
        }
    }
    static
    {
        prohibitedChars = "\t\n\r ,:[]{}";
        fpc_init_typed_consts_helper();
    }

}
