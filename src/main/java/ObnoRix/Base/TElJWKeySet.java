/*
 * Holds an ordered collection of keys that it owns, stored in a string list with each key's ID as
 * the entry name and the key as the attached object. Keys arrive through addKey, which rejects a
 * second key matching an existing ID and type, either directly or by loading from JSON, from a
 * single key string, or from a password-encrypted compact string. getBetterKey picks a compatible
 * key by ID and position. clear, deleteKey and Destroy free the stored keys. The crypto object
 * passed to the constructor is handed to every key the set creates.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElJWKeySet extends TObject {
    TElJWCryptoBase FCrypto;
    TElStringList FKeys;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Crypto is given to each key created by the load methods, and its provider manager is used to
     * decrypt protected key sets.
     */
    public TElJWKeySet(TElJWCryptoBase Crypto)
    {
        super();
        FCrypto = Crypto;
        FKeys = new TElStringList();
    }    

    public static void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public void Destroy()
    {
        // Keys are freed before the list that holds them.
        clear();
        { Object[] ref = {FKeys}; SBUtils.freeAndNil(ref); FKeys = (TElStringList) ref[0]; }
        super.Destroy();
    }

    public final void addKey(TElJWKey key)
    {
        // The duplicate lookup uses this key's ID and is skipped for a key without one, as an
        // empty ID would match every stored key. On a hit the exception is thrown before the key
        // is stored.
        if (!SBStrUtils.stringIsEmpty(key.getKeyID()) && getBetterKey(key.getKeyID(), TSBJWKeyUse.jwuseUnknown, key.getKeyType(), key.getBits(), 0) != null) throw new EElJWCryptoError("Key set cannot contains few keys with same ID and type");
        FKeys.addObject(key.getKeyID(), key);
    }

    /**
     * Frees every key and clears its slot before emptying the list, so the set keeps no references
     * to freed keys.
     */
    public final void clear()
    {
        int i;
        for (i = 0; i <= getCount() - 1; i++)
        {
            SBUtils.freeAndNil(new Object[]{getKey(i)});
            FKeys.setObject(i, null);
        }
        FKeys.clear();
    }

    /**
     * The key at keyIndex is freed, not handed back, so callers must not keep references to it.
     */
    public final void deleteKey(int keyIndex)
    {
        SBUtils.freeAndNil(new Object[]{getKey(keyIndex)});
        FKeys.setObject(keyIndex, null);
        FKeys.remove(keyIndex);
    }

    /**
     * Collects, in stored order, the indexes of keys compatible with keyUse, keyType and reqCrvID
     * whose ID equals kid, then returns the match at zero-based position reqKeySize, or null when
     * there are no more matches than that. Example: with three stored keys where keys 0 and 2
     * match, reqKeySize 0 gives key 0, 1 gives key 2, and 2 gives null.
     */
    public final TElJWKey getBetterKey(String kid, TSBJWKeyUse keyUse, TSBJWKeyType keyType, int reqCrvID, int reqKeySize)
    {
        TElJWKey result;
        {
            // indices of the compatible keys; an empty kid matches any key ID
            int[] v = (int[]) system.fpc_setlength_dynarr_generic(new int[0], new int[getCount()], false, true);
            int i;
            int count;
            count = 0;
            for (i = 0; i <= getCount() - 1; i++)
            {
                {
                    TElJWKey key = getKey(i);
                    if (!key.isCompatible(keyUse, keyType, reqCrvID)) continue;
                    if (!SBStrUtils.stringIsEmpty(kid) && system.fpc_unicodestr_compare_equal(kid, key.getKeyID()) != 0) continue;
                    v[count] = i;
                    ++count;
                }

            }
            if (count <= reqKeySize)
            {
                result = null;
            }
            else
            {
                result = getKey(v[reqKeySize]);
            }

            SBUtils.releaseArray(new int[][]{v});
        }
        return result;
    }

    public final int getCount()
    {
        return FKeys.getCount();
    }

    public final TElJWKey getKey(int index)
    {
        return (TElJWKey) FKeys.getObject(index);
    }

    /**
     * Reads the array named SKeys and loads each element as a key. When the array is absent, an
     * object with a kty value is loaded as one key; without either it throws. A key that fails to
     * load is freed and the exception passed on, while keys already added stay in the set.
     */
    public final void loadFromJSON(TElJsonObject keysJSON, TSBJWKeyUse defaultKeyUse)
    {
        int i;
        TElJsonArray keys = keysJSON.getArrayIfExists(SBJWCrypto.SKeys);
        if (keys == null)
        {
            // no key array: the object itself must be a single key
            if (!keysJSON.valueExists("kty"))
                throw new EElJWCryptoError(SBStrUtils.format("Required array \"%s\" not found in JSON", new Object[]{SBJWCrypto.SKeys}));
            TElJWKey key = new TElJWKey(FCrypto);
            try
            {
                key.loadFromJSON(keysJSON, defaultKeyUse, TSBJWKeyType.jwkUnknown);
            }
            catch (Throwable e)
            {
                SBUtils.freeAndNil(new Object[]{key});
                throw e;
            }
            addKey(key);
        }
        else
        {
            for (i = 0; i <= keys.getLength() - 1; i++)
            {
                TElJWKey key = new TElJWKey(FCrypto);
                try
                {
                    key.loadFromJSON(SBJWCrypto.getJSONObject(keys.getItem(i), false), defaultKeyUse, TSBJWKeyType.jwkUnknown);
                }
                catch (Throwable e)
                {
                    SBUtils.freeAndNil(new Object[]{key});
                    throw e;
                }
                addKey(key);
            }
        }
    }

    /**
     * Picks the parse path from the text. A string containing '{' is parsed as a JSON key set. A
     * string with no password, or one for which isCompactSerialized does not report 5, is loaded
     * as a single key. Otherwise it is decrypted with the password into JSON, and a failed decrypt
     * throws the invalid-key error.
     */
    public final void loadFromString(String keySetStr, String keySetPwd, TSBJWKeyUse keysUse) throws Exception
    {
        // input containing '{' is treated as JSON
        if (SBStrUtils.stringIndexOf(keySetStr, '{') >= 1)
        {
            TElJsonObject keys = SBJWCrypto.getJSONObject(TElJsonEntity.read(TElJsonEntity.class, keySetStr), true);
            try
            {
                loadFromJSON(keys, keysUse);
            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{keys});
            }
        }
        else
        {
            if (SBJWCrypto.isCompactSerialized(keySetStr) != 5 || SBStrUtils.stringIsEmpty(keySetPwd))
            {
                TElJWKey key = new TElJWKey(FCrypto);
                try
                {
                    key.loadFromString(keySetStr, keySetPwd, keysUse, TSBJWKeyType.jwkUnknown);
                }
                catch (Throwable e)
                {
                    SBUtils.freeAndNil(new Object[]{key});
                    throw e;
                }
                addKey(key);
            }
            else
            {
                // an encrypted compact key set: decrypted with the password, then loaded as JSON
                TElJsonObject keys = SBJWCrypto.jwDecrypt(keySetStr, keySetPwd, FCrypto == null ? null : FCrypto.getCPM());
                if (keys == null)
                    throw new EElJWCryptoError(SBJWCrypto.SInvalidKeyInformation);
                try
                {
                    loadFromJSON(keys, keysUse);
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{keys});
                }
            }

        }

    }

    /**
     * Builds an object whose SKeys array holds each key's JSON, with private and extra parameters
     * included as the flags ask. If any step throws, the array and the result are freed and the
     * exception passed on; on success the caller owns the result.
     */
    public final TElJsonObject saveToJSON(boolean includePrivateKey, boolean includeExtraParameters)
    {
        TElJsonObject result;
        {
            result = new TElJsonObject();
            try
            {
                {
                    TElJsonArray keys = new TElJsonArray();
                    try
                    {
                        int i;
                        for (i = 0; i <= FKeys.getCount() - 1; i++)
                            keys.append(getKey(i).saveToJSON(includePrivateKey, includeExtraParameters));
                        result.setArray(SBJWCrypto.SKeys, keys);
                    }
                    catch (Throwable e)
                    {
                        SBUtils.freeAndNil(new Object[]{keys});
                        throw e;
                    }
                }
            }

            catch (Throwable e)
            {
                SBUtils.freeAndNil(new Object[]{result});
                throw e;
            }

        }
        return result;
    }

    /**
     * Leaves FCrypto and FKeys null; the load and add methods need the other constructor.
     */
    public TElJWKeySet()
    {
    }

}
