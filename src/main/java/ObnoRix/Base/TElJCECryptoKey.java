/*
 * Wraps JCE Key objects as a provider key: an RSA or DSA pair sits in FPublicKey and FSecretKey,
 * while a symmetric or MAC key sits in FSecretKey alone. Keys come from generate(), which picks a
 * KeyGenerator or KeyPairGenerator by algorithm code, or from setPublicKey(), setSecretKey() and
 * setValue(). reset() is the common starting state and is used by the constructors, generate(),
 * clearPublic() and Destroy(). persistentiate() writes the held key into a java.security.KeyStore
 * of type FStoreType, wrapping an asymmetric key in a freshly built self-signed X.509 certificate.
 * Most import, export and attribute operations throw; only RSA public export and a fixed set of
 * key properties are supported.
 */
package ObnoRix.Base;

import ObnoRix.PKI.TElX509CertificateEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

// 
//  Cryptographic key backed by JCE key objects.
// 
public class TElJCECryptoKey extends TElCustomCryptoKey
{
    /**
     * Algorithm code that selects the branch in generate(), getBits(), exportPublic() and
     * persistentiate(); reset() sets it to 32767, and generate() and the three-argument
     * constructor set it afterwards.
     */
    protected int FAlgorithm;
    /**
     * Public half of an RSA or DSA pair; the getBits(), getKeyProp() and exportPublic() branches
     * cast it to RSAPublicKey, DSAPublicKey or DSAKey without checking.
     */
    protected Key FPublicKey;
    /**
     * Holds the PrivateKey of a pair or the SecretKey of a symmetric or MAC key; getIsSecret()
     * accepts either kind.
     */
    protected Key FSecretKey;
    /**
     * Hash algorithm OID returned and replaced through the SB_KEYPROP_HASH_ALGORITHM key property;
     * reset() sets it to the SHA-1 OID.
     */
    protected byte[] FHashOID;
    protected byte[] FIV;
    /**
     * Passed as the last argument of the second SBRSA.encodePublicKey call in exportPublic(), and
     * read or written through the SB_KEYPROP_RSA_RAWKEY property.
     */
    protected boolean FRawPublicKey;
    /**
     * KeyStore type name passed to KeyStore.getInstance in persistentiate(); reset() leaves it
     * alone, so each constructor sets it after calling reset().
     */
    protected String FStoreType;
    /**
     * Password for KeyStore entries, set from the SB_KEYPROP_KEYPASSPHRASE property; an empty
     * value gives a symmetric entry no protection parameter.
     */
    protected String FPassphrase;
    /**
     * Cleared by generate() for a new key and set by persistentiate() once the store accepts the
     * entry; reset() sets it to true.
     */
    protected boolean FPersistent;
    
    /**
     * Creates a key through the class given in cls: a procedure variable is built for that class's
     * create__fpcvirtualclassmethod__, taking (Class, TElCustomCryptoProvider), copied into
     * procVar and invoked with _provider, so a subclass that supplies its own method of that name
     * gets its own type back.
     */
    public static TElJCECryptoKey create(Class cls,TElCustomCryptoProvider _provider) { __fpc_virtualclassmethod_pv_t60 procVar = new __fpc_virtualclassmethod_pv_t60(); new __fpc_virtualclassmethod_pv_t60(cls,"create__fpcvirtualclassmethod__", new Class[]{ Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar); return procVar.invoke(_provider); }
    /**
     * Base implementation reached through create(); it ignores cls and always builds a
     * TElJCECryptoKey.
     */
    public static TElJCECryptoKey create__fpcvirtualclassmethod__(Class cls,TElCustomCryptoProvider _provider) { return new TElJCECryptoKey(_provider); }
    public void Destroy()
    {
        // Drops both key references and resets every property before the base class tears down.
        reset();
        super.Destroy();
    }
    
    public boolean asyncOperationFinished()
    {
        return false;
    }
    
    public void cancelPreparation()
    {
        
    }
    
    public void changeAlgorithm(int _alg)
    {
        FAlgorithm = _alg;
    }
    
    /**
     * reset() clears the secret key, the algorithm, the IV and the other properties as well, not
     * only the public key.
     */
    public void clearPublic()
    {
        reset();
    }
    
    public void clearSecret()
    {
        FSecretKey = null;
    }
    
    /**
     * Asks the provider for a new key of the same algorithm and then assigns this key's IV and its
     * two Key references to it; the Key objects are shared by reference with the copy. Hash OID,
     * raw flag, passphrase and store type are not carried over from this key.
     */
    public TElCustomCryptoKey clone(TElCPParameters _params)
    {
        TElJCECryptoKey res;
        res = (TElJCECryptoKey)getCryptoProvider().createKey(FAlgorithm, 0, _params);
        ((TElJCECryptoKey)res).FIV = SBUtils.cloneArray(FIV);
        ((TElJCECryptoKey)res).FPublicKey = FPublicKey;
        ((TElJCECryptoKey)res).FSecretKey = FSecretKey;
        return res;
    }
    
    public TElCustomCryptoKey clonePublic(TElCPParameters _params)
    {
        // Delegates to clone() and then drops the secret key reference from the copy.
        TElJCECryptoKey res = (TElJCECryptoKey)clone(_params);
        res.FSecretKey = null;
        return res;
    }
    
    public void commit(TElCPParameters _params)
    {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    /**
     * Returns false for any key that is not a TElJCECryptoKey; otherwise compares algorithm, IV
     * contents and the Key references.
     */
    public boolean equals(TElCustomCryptoKey _other, boolean _publicOnly, TElCPParameters _params)
    {
        boolean publicEq;
        
        if (!(_other instanceof TElJCECryptoKey)){
            return false;
        }
        // Keys are compared with ==, so two separate Key objects that hold the same material count
        // as different.
        publicEq = (((TElJCECryptoKey)_other).getAlgorithm() == getAlgorithm()) && (((TElJCECryptoKey)_other).getPublicKey() == FPublicKey) && (SBUtils.compareMem(FIV, ((TElJCECryptoKey)_other).FIV));
        if (!_publicOnly){
            return publicEq && (((TElJCECryptoKey)_other).getSecretKey() == FSecretKey);
        }
        else
        {
            return publicEq;
        }
    }
    
    /**
     * Encodes an RSA public key in two passes: the first call to SBRSA.encodePublicKey gets an
     * empty buffer and a size of 0 to learn the needed length, the buffer is then sized to that
     * length and encoded for real. The caller uses _valueSize[0] the same way: 0 asks only for the
     * size, while a nonzero capacity receives the bytes at _offset. Any other algorithm throws.
     */
    public void exportPublic(byte[][] _key, int _offset, int[] _valueSize, TElCPParameters _params)
    {
        byte[] keyBlob;
        int keyLen;
        
        // RSA algorithm identifiers
        if ((FAlgorithm == 29697) || ((FAlgorithm >= 0) && (FAlgorithm <= 3)) || ((FAlgorithm >= 8) && (FAlgorithm <= 10))){
            keyBlob = SBUtils.emptyArray();
            byte[][] sizingBlob = {keyBlob };
            int[] sizingLen = {0 };
            // Sizing pass; it always passes false for the raw flag, while the encoding pass below
            // passes FRawPublicKey.
            SBRSA.encodePublicKey(toSBB(((RSAPublicKey)FPublicKey).getModulus()), toSBB(((RSAPublicKey)FPublicKey).getPublicExponent()), TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), sizingBlob, sizingLen, false);
            keyBlob = sizingBlob[0];
            keyLen = sizingLen[0];
            keyBlob = (byte[])system.fpc_setlength_dynarr_generic(keyBlob, new byte[keyLen], false, true);
            byte[][] encodedBlob = {keyBlob };
            int[] encodedLen = {keyLen };
            if (!SBRSA.encodePublicKey(toSBB(((RSAPublicKey)FPublicKey).getModulus()), toSBB(((RSAPublicKey)FPublicKey).getPublicExponent()), TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), encodedBlob, encodedLen, FRawPublicKey))
                throw new EElCryptoKeyError("Internal error");
            keyBlob = encodedBlob[0];
            keyLen = encodedLen[0];
            // Trims the buffer to the length the encoder reported in the second pass.
            keyBlob = (byte[])system.fpc_setlength_dynarr_generic(keyBlob, new byte[keyLen], false, true);
        }
        else
            throw new EElJCECryptoProviderError("Unsupported feature");
        // Example: with 0 passed in, only the blob length is written back; called again with that
        // length or more, the blob is copied and the length is written back; with less, "Buffer
        // too small" is thrown.
        if (_valueSize[0] != 0){
            if ((null == keyBlob ? 0 : keyBlob.length) > _valueSize[0])
                throw new EElCryptoKeyError("Buffer too small");
            _valueSize[0] = null == keyBlob ? 0 : keyBlob.length;
            SBUtils.sbMove(keyBlob, 0, _key[0], _offset, _valueSize[0]);
        }
        else
            _valueSize[0] = null == keyBlob ? 0 : keyBlob.length;
    }
    
    public void exportSecret(byte[][] _key, int _offset, int[] _valueSize, TElCPParameters _params)
    {
        throw new EElJCECryptoProviderError("Unsupported feature");
    }
    
    /**
     * Replaces any held key with a new random one of the current algorithm. For symmetric and MAC
     * codes a KeyGenerator fills FSecretKey; for the DSA and RSA codes a KeyPairGenerator fills
     * both fields. Each generator comes from the provider's JCE provider when it is a
     * TElJCECryptoProvider with one set, and from the default JCE lookup otherwise.
     */
    public void generate(int _bits, TElCPParameters _params, TSBProgressFunc _progressEvent, TObject _progressTag)
    {
        try
        {
            // Progress is reset once here; the generator calls below get no progress callback.
            MiscUtils2.resetProgress(_progressEvent);
            int alg;
            // The algorithm is saved before reset(), because reset() overwrites FAlgorithm with
            // 32767; it is written back only on success, so a failed or unsupported generation
            // leaves the key reset.
            alg = FAlgorithm;
            reset();
            if (SBConstants.isSymmetricKeyAlgorithm(alg) || SBConstants.isMACAlgorithm(alg))
            {
                KeyGenerator kg;
                kg = null;
                switch(alg)
                {
                    case  28673:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("ARCFOUR", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("ARCFOUR");
                        // ARCFOUR, AES and Blowfish are sized from _bits; DES, DESede and the HMAC
                        // cases below have no init call and use the generator's default size.
                        kg.init(_bits);
                        break;
                    case  28674:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("DES", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("DES");
                        break;
                    case  28675:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("DESede", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("DESede");
                        break;
                    case  28677:
                    case  28678:
                    case  28679:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("AES", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("AES");
                        kg.init(_bits);
                        break;
                    case  28688:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("Blowfish", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("Blowfish");
                        kg.init(_bits);
                        break;
                    case  29441:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("HmacSHA1", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("HmacSHA1");
                        break;
                    case  29443:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("HmacSHA256", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("HmacSHA256");
                        break;
                    case  29444:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("HmacSHA384", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("HmacSHA384");
                        break;
                    case  29445:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("HmacSHA512", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("HmacSHA512");
                        break;
                    case  29446:
                        if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                            kg = KeyGenerator.getInstance("HmacMD5", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                        else
                            kg = KeyGenerator.getInstance("HmacMD5");
                        break;
                    default:
                        // Reached by a symmetric or MAC code that has no case here, e.g. 28676 in
                        // this switch, which is reported as "Unsupported algorithm (28676)".
                        throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[] { alg}));
                }
                // Marked as not persistent because the key exists only in memory until
                // persistentiate() stores it.
                FSecretKey = kg.generateKey();
                FPersistent = false;
                FAlgorithm = alg;
            }
            else
            {
                switch(alg)
                {
                    // DSA algorithm identifiers
                    case  29698:
                    case  4:
                    case  5:
                        {
                            KeyPairGenerator kpg;
                            kpg = null;
                            if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                                kpg = KeyPairGenerator.getInstance("DSA", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                            else
                                kpg = KeyPairGenerator.getInstance("DSA");
                            // For both DSA and RSA, _bits is passed as the key size, e.g. 2048 for
                            // a 2048-bit modulus or p.
                            kpg.initialize(_bits);
                            KeyPair kp;
                            kp = kpg.generateKeyPair();
                            FPublicKey = kp.getPublic();
                            FSecretKey = kp.getPrivate();
                            FPersistent = false;
                            FAlgorithm = alg;
                        }
                        break;
                        
                    // RSA algorithm identifiers
                    case  29697:
                    case  0:
                    case  1:
                    case  2:
                    case  3:
                    case  8:
                    case  9:
                    case  10:
                        {
                            KeyPairGenerator kpg;
                            kpg = null;
                            if (getCryptoProvider() instanceof TElJCECryptoProvider && ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() != null )
                                kpg = KeyPairGenerator.getInstance("RSA", ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                            else
                                kpg = KeyPairGenerator.getInstance("RSA");
                            kpg.initialize(_bits);
                            KeyPair kp;
                            kp = kpg.generateKeyPair();
                            FPublicKey = kp.getPublic();
                            FSecretKey = kp.getPrivate();
                            FPersistent = false;
                            FAlgorithm = alg;
                        }
                        break;
                        
                    default:
                        throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[] { alg}));
                }
            }
        }
        catch (Throwable e)
        {
            // Checked exceptions from getInstance, init and initialize, such as an unknown
            // algorithm name or key size, leave this method unchanged in type but undeclared.
            throw rethrowUnchecked(e);
        }
    }
    
    public int getAlgorithm()
    {
        return FAlgorithm;
    }
    
    public int getBits()
    {
        int result;
        
        result = 0;
        // RSA and DSA report the bit length of the modulus or of p, so a 2048-bit modulus
        // gives 2048. Symmetric and MAC keys give their encoded byte count times 8, so 16 bytes
        // give 128. Anything else gives 0.
        if ((FAlgorithm == 29697) || ((FAlgorithm >= 0) && (FAlgorithm <= 3)) || ((FAlgorithm >= 8) && (FAlgorithm <= 10)))
            result = ((RSAPublicKey)FPublicKey).getModulus().bitLength();
        else
            if ((FAlgorithm == 29698) || (FAlgorithm == 4) || (FAlgorithm == 5))
                result = ((DSAPublicKey)FPublicKey).getParams().getP().bitLength();
            else
                if (SBConstants.isSymmetricKeyAlgorithm(FAlgorithm) || SBConstants.isMACAlgorithm(FAlgorithm))
                    result = (FSecretKey.getEncoded() != null ? FSecretKey.getEncoded().length : 0) << 3;
        return result;
    }
    
    public byte[] getIV()
    {
        return FIV;
    }
    
    /**
     * A key is reported exportable exactly when it holds no PrivateKey or SecretKey.
     */
    public boolean getIsExportable()
    {
        return !getIsSecret();
    }
    
    public boolean getIsPersistent()
    {
        return FPersistent;
    }
    
    public boolean getIsPublic()
    {
        // True only when the stored object implements PublicKey; a SecretKey put in FPublicKey
        // through setPublicKey() does not count.
        return (FPublicKey != null) && (FPublicKey instanceof PublicKey);
    }
    
    public boolean getIsSecret()
    {
        return (FSecretKey != null) && ((FSecretKey instanceof PrivateKey) || (FSecretKey instanceof SecretKey));
    }
    
    public boolean getIsValid()
    {
        return true;
    }
    
    public byte[] getKeyAttribute(byte[] _type, TSBBoolean _success, byte[] _default)
    {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    public TElCustomCryptoKeyContainer getKeyContainer()
    {
        return null;
    }
    
    public String getKeyHandle()
    {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    /**
     * Answers a fixed set of key properties by comparing _type with each SB_KEYPROP_* constant in
     * turn; an unmatched type returns _default unchanged. The key-format property always yields
     * "X.509", and the RSA and DSA numbers come back as unsigned big-endian bytes through toSBB().
     */
    public byte[] getKeyProp(byte[] _type, byte[] _default)
    {
        byte[] result;
        TByteArrayConst x509 = new TByteArrayConst();

        TByteArrayConst.assign("X.509").fpcDeepCopy(x509);
        
        // The q-bits value is the byte length of q times 8, so a 20-byte q gives 160; a q whose
        // top byte is not full still counts whole bytes.
        if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_KEYFORMAT)))
            result = TByteArrayConst.assign(x509);
        else
            if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_M)))
                result = toSBB(((RSAPublicKey)FPublicKey).getModulus());
            else
                if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_E)))
                    result = toSBB(((RSAPublicKey)FPublicKey).getPublicExponent());
                else
                    if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_P)))
                        result = toSBB(((DSAKey)FPublicKey).getParams().getP());
                    else
                        if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Q)))
                            result = toSBB(((DSAKey)FPublicKey).getParams().getQ());
                        else
                            if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_G)))
                                result = toSBB(((DSAKey)FPublicKey).getParams().getG());
                            else
                                if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Y)))
                                    result = toSBB(((DSAPublicKey)FPublicKey).getY());
                                else
                                    if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS)))
                                        result = SBCryptoProvUtils.getBufferFromInteger((null == toSBB(((DSAKey)FPublicKey).getParams().getQ()) ? 0 : toSBB(((DSAKey)FPublicKey).getParams().getQ()).length) << 3);
                                    else
                                        if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM)))
                                            result = FHashOID;
                                        else
                                            if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY)))
                                                result = SBCryptoProvUtils.getBufferFromBool(FRawPublicKey);
                                            else
                                                result = _default;
        return result;
    }
    
    public int getMode()
    {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    public Key getPublicKey()
    {
        return FPublicKey;
    }
    
    public Key getSecretKey()
    {
        return FSecretKey;
    }
    
    public String getStoreType()
    {
        return FStoreType;
    }
    
    public byte[] getValue()
    {
        throw new EElJCECryptoProviderError("Unsupported feature");
    }
    
    public void importPublic(byte[] _key, int _offset, int _valueSize, TElCPParameters _params)
    {
        throw new EElJCECryptoProviderError("Unsupported feature");
    }
    
    public void importSecret(byte[] _key, int _offset, int _valueSize, TElCPParameters _params)
    {
        throw new EElJCECryptoProviderError("Unsupported feature");
    }
    
    /**
     * Stores the held key in a KeyStore of type FStoreType, opened through the JCE provider when
     * one is set, with the provider's store PIN passed to load(). A symmetric key becomes a secret
     * entry; a public-key algorithm's private key becomes a key entry whose chain is one
     * self-signed certificate generated here. The temporary key material and certificate are freed
     * in finally on every path.
     */
    public void persistentiate(TElCPParameters _params)
    {
        TElPublicKeyMaterial keyMat;
        KeyStore store;
        
        TElX509CertificateEx cert;
        char[] passph;
        KeyStore.PasswordProtection pp;
        Certificate[] certs;
        // KeyStore.setKeyEntry needs a certificate chain for a private key, so a one-element array
        // is prepared for the generated certificate.
        certs = new Certificate[1];
        
        keyMat = null;
        cert = null;
        try
        {
            // The store and PIN come from the JCE provider class, so any other provider is refused
            // before anything is built.
            if(!(getCryptoProvider() instanceof TElJCECryptoProvider))
                throw new EElJCECryptoProviderError("Invalid cryptographic provider");
            if (!SBConstants.isPublicKeyAlgorithm(FAlgorithm))
            {
                String symkeyname;
                
                KeyStore.SecretKeyEntry skEntry;
                // The cast requires FSecretKey to be a SecretKey on this path.
                skEntry = new KeyStore.SecretKeyEntry((SecretKey)FSecretKey);
                passph = FPassphrase.toCharArray();
                // An empty passphrase yields a null protection parameter rather than an empty
                // password.
                pp = (null == passph ? 0 : passph.length) <= 0 ? null : new KeyStore.PasswordProtection(passph);
                
                // Entry names are made unique by appending the current time from
                // SBUtils.now().getTime().
                symkeyname = "SBBSymKey" + SBStrUtils.intToStr(SBUtils.now().getTime());
                if (((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() == null)
                    store = KeyStore.getInstance(FStoreType);
                else
                    store = KeyStore.getInstance(FStoreType, ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                // Loading with a null stream gives the store's empty or device-backed initial
                // state before the entry is added.
                store.load(null, ((TElJCECryptoProvider)getCryptoProvider()).getStorePIN().toCharArray());
                passph = FPassphrase.toCharArray();
                store.setEntry(symkeyname, skEntry, pp);
                // Only reached after setEntry returns, so a store failure leaves FPersistent
                // unchanged.
                FPersistent = true;
            }
            else
            {
                String pubkeyname;
                
                int keyType;
                
                cert = new TElX509CertificateEx();
                ((TElX509Certificate)cert).setCryptoProvider(getCryptoProvider());
                // keyType is 0 for the RSA codes and 4 for the DSA codes, and is passed to
                // caGenerate below.
                keyType = 0;
                if ((FAlgorithm == 29697) || ((FAlgorithm >= 0) && (FAlgorithm <= 3)) || ((FAlgorithm >= 8) && (FAlgorithm <= 10)))
                {
                    keyType = 0;
                    keyMat = new TElRSAKeyMaterial();
                }
                else
                    if ((FAlgorithm == 29698) || (FAlgorithm == 4) || (FAlgorithm == 5))
                    {
                        keyType = 4;
                        
                        keyMat = new TElDSAKeyMaterial();
                    }
                // Copies this key into the certificate's key material so the certificate is issued
                // over this key.
                keyMat.assignCryptoKey(this);
                pubkeyname = "SBBPubKey" + SBStrUtils.intToStr(SBUtils.now().getTime());
                ((TElX509Certificate)cert).setKeyMaterial(keyMat);
                // Issuer and subject both get CN=<entry name>, the serial is the decimal text of
                // System.nanoTime(), and validity runs 3660 days from now.
                cert.setPreserveKeyMaterial(true);
                ((TElX509Certificate)cert).setSerialNumber(SBUtils.bytesOfString(SBStrUtils.intToStr(System.nanoTime())));
                ((TElX509Certificate)cert).setValidFrom(SBUtils.now());
                ((TElX509Certificate)cert).setValidTo(SBUtils.addDays(SBUtils.now(), 3660L));
                ((TElX509Certificate)cert).getIssuerRDN().loadFromDNString("CN=" + pubkeyname, true);
                TName issuerName = new TName();
                ((TElX509Certificate)cert).getIssuerName().fpcDeepCopy(issuerName);
                issuerName.CommonName = pubkeyname;
                ((TElX509Certificate)cert).getSubjectRDN().loadFromDNString("CN=" + pubkeyname, true);
                TName subjectName = new TName();
                ((TElX509Certificate)cert).getSubjectName().fpcDeepCopy(subjectName);
                subjectName.CommonName = pubkeyname;
                // The second argument is the key size divided by 32, e.g. 2048 / 32 = 64 for a
                // 2048-bit RSA key.
                cert.caGenerate(keyType, getBits() / 32);
                ByteArrayInputStream certIS;
                // The library's certificate is saved to bytes and re-parsed by the JCE X.509
                // CertificateFactory, because KeyStore accepts only java.security.cert.Certificate
                // objects.
                ByteArrayOutputStream temp = new ByteArrayOutputStream();
                cert.saveToStream(temp);
                certIS = new ByteArrayInputStream(temp.toByteArray());
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                certs[0] = cf.generateCertificate(certIS);
                if (((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider() == null)
                    store = KeyStore.getInstance(FStoreType);
                else
                    store = KeyStore.getInstance(FStoreType, ((TElJCECryptoProvider)getCryptoProvider()).getJCEProvider());
                store.load(null, ((TElJCECryptoProvider)getCryptoProvider()).getStorePIN().toCharArray());
                passph = FPassphrase.toCharArray();
                // The private key is stored under the generated name, protected by FPassphrase,
                // with the one-certificate chain.
                store.setKeyEntry(pubkeyname, FSecretKey, passph, certs);
                FPersistent = true;
            }
        }
        catch (Throwable e)
        {
            throw rethrowUnchecked(e);
        }
        finally
        {
            // Runs on success and on failure, so the temporary objects never outlive this call.
            if (keyMat != null)
                SBUtils.freeAndNil(new Object[] { keyMat });
            if (cert != null)
                SBUtils.freeAndNil(new Object[] { cert });
        }
    }
    
    public void prepareForEncryption(boolean _importPub)
    {
        throw new EElJCECryptoProviderError("Unsupported feature");
    }
    
    public void prepareForSigning(boolean _exportPub)
    {
        throw new EElJCECryptoProviderError("Unsupported feature");
    }
    
    /**
     * Brings the key back to its empty default state: no keys, algorithm 32767, SHA-1 hash OID,
     * raw export off, persistent flag on, empty passphrase and an empty IV. FStoreType is not
     * touched.
     */
    public void reset()
    {
        FPublicKey = null;
        FSecretKey = null;
        FAlgorithm = 32767;
        FHashOID = TByteArrayConst.assign(SBConstants.SB_OID_SHA1);
        FRawPublicKey = false;
        FPersistent = true;
        FPassphrase = "";
        FIV = new byte[0];
    }
    
    public void setIV(byte[] _iv)
    {
        FIV = SBUtils.cloneArray(_iv);
    }
    
    public void setKeyAttribute(byte[] _type, byte[] _value, boolean _optional)
    {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    /**
     * Accepts only the hash algorithm, raw RSA key and key passphrase properties; any other _type
     * is ignored without an error.
     */
    public void setKeyProp(byte[] _type, byte[] _value)
    {
        if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM)))
            FHashOID = SBStrUtils.sbCopy(_value);
        else
            if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY)))
                FRawPublicKey = SBCryptoProvUtils.getBoolFromBuffer(_value, false);
            else
                if (SBUtils.compareContent(_type, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_KEYPASSPHRASE)))
                    FPassphrase = SBUtils.stringOfBytes(_value);
    }
    
    public void setMode(int _mode)
    {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    public void setPublicKey(Key _key)
    {
        FPublicKey = _key;
    }
    
    public void setSecretKey(Key _key)
    {
        FSecretKey = _key;
    }
    
    public void setStoreType(String _value)
    {
        FStoreType = _value;
    }
    
    /**
     * Wraps the raw bytes as a SecretKeySpec for symmetric and MAC algorithms only; for any other
     * algorithm code it throws and keeps the current key.
     */
    public void setValue(byte[] _keyValue)
    {
        if (SBConstants.isSymmetricKeyAlgorithm(FAlgorithm) || SBConstants.isMACAlgorithm(FAlgorithm))
            FSecretKey = new SecretKeySpec(SBUtils.byteArrayToJByteArray(_keyValue), "");
        else
            throw new EElJCECryptoProviderError("Unsupported feature");
    }
    
    /**
     * Reads bytes as an unsigned big-endian integer for BigInteger, which treats its input as
     * two's complement.
     */
    public final BigInteger toJava(byte[] arg)
    {
        BigInteger result;
        byte[] newarg;
        
        newarg = new byte[0];
        // A nonzero first byte gets a zero byte in front so the value stays positive; e.g. {0x80}
        // becomes {0x00, 0x80}, which is 128 instead of -128. A zero first byte already makes the
        // value non-negative.
        if ((arg[0] & 0xFF & 0xFF) != 0)
        {
            newarg = new byte[arg.length + 1];
            newarg[0] = 0;
            SBUtils.sbMove(arg, 0, newarg, 1, arg.length);
            result = new BigInteger(SBUtils.byteArrayToJByteArray(newarg));
        }
        else
            result = new BigInteger(SBUtils.byteArrayToJByteArray(arg));
        return result;
    }
    
    /**
     * Turns a BigInteger into unsigned big-endian bytes by dropping the sign byte that toByteArray
     * adds.
     */
    public final byte[] toSBB(BigInteger arg)
    {
        byte[] result;
        byte[] barr;
        
        result = SBUtils.emptyArray();
        barr = arg.toByteArray();
        if ((null == barr ? 0 : barr.length) != 0)
        {
            // Example: 255 gives {0x00, 0xFF} from toByteArray and {0xFF} here; zero gives the
            // single byte {0x00}, which is kept because its length is 1.
            if ((barr[0] == 0) && (barr.length != 1))
            {
                result = new byte[barr.length - 1];
                SBUtils.sbMove(barr, 1, result, 0, null == result ? 0 : result.length, false);
            }
            else
            {
                result = new byte[barr.length];
                SBUtils.sbMove(barr, 0, result, 0, null == result ? 0 : result.length, false);
            }
        }
        return result;
    }
    
    public void update(TElCPParameters _params)
    {
        throw new EElJCECryptoProviderError("Feature not available");
    }
    
    
    static{
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper(){
    }
/**
 * Creates an instance of the cryptographic key.
 * <p>
 * Creates an instance of the cryptographic key.
 * </p>
 * <p>
 * <b>_provider</b> is used to access the cryptographic service provider.
 * </p>
 */
public TElJCECryptoKey(TElCustomCryptoProvider _provider) {
    // reset() runs before the store type is set, because reset() leaves FStoreType alone.
    super(_provider);
    reset();
    // A key built without a store type persists to a "PKCS11" KeyStore.
    FStoreType = "PKCS11"; // default value
}

/**
 * Used internally to create a key.
 * <p>
 * Used internally to create a key.
 * </p>
 * <p>
 * <b>_provider</b> is used to access the cryptographic service provider.
 * </p>
 * <p>
 * <b>_alg</b> specifies algorithm that the key will be used for.
 * </p>
 * <p>
 * <b>_store</b> specifies the key store type used to store the key.
 * </p>
 */
public TElJCECryptoKey(TElCustomCryptoProvider _provider, int _alg, String _store) {
    // Unlike the one-argument constructor, this sets both the algorithm and the store type, so
    // generate() can be called straight away.
    super(_provider);
    reset();
    FAlgorithm = _alg;
    FStoreType = _store;
}

/**
 * Leaves every field at its Java default, with no reset() and no provider.
 */
public TElJCECryptoKey() //Helper constructor
{}

    // Rethrows checked JCE exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The unchecked cast to T does nothing at run time, so the original throwable propagates
        // unchanged. With T inferred as an unchecked type at each call site, the language's
        // checked-exception rule is satisfied, and the RuntimeException return type lets callers
        // write throw rethrowUnchecked(e).
        throw (T) thrown;
    }

    /**
     * Procedure variable used by create() to call a class method through a class value at run
     * time.
     */
    public static final class __fpc_virtualclassmethod_pv_t60 extends FpcBaseProcVarType
    {

        public __fpc_virtualclassmethod_pv_t60(){}

        public __fpc_virtualclassmethod_pv_t60(Object origin, String methodname, Class[] paramdef) {
            super(origin, methodname, paramdef);
        }

        public __fpc_virtualclassmethod_pv_t60(TMethod aSource) {
            super(aSource);
        }

        /**
         * Passes _provider as the single argument and casts the returned object to
         * TElJCECryptoKey.
         */
        public final TElJCECryptoKey invoke(TElCustomCryptoProvider _provider) { return (TElJCECryptoKey)invokeObjectFunc(new Object [] {_provider } ); }

    }

}
