/*
 * Performs RSA encryption, decryption, signing and verification over a key held in FKeyMaterial,
 * with PKCS1, PSS and OAEP variants chosen by FCryptoType. The constructors and setCryptoType fix
 * FOID, FCryptoType and the FSupportsSigning and FSupportsEncryption flags, which every operation
 * checks first. Each operation runs as Init, then any number of Update calls, then Final. Init
 * checks the key and clears FSpool, and for signing or verifying it also creates FHashFunction.
 * Update appends input to FSpool or feeds it to the hash. Final exports the key parts, calls SBRSA
 * and hands the result to writeToOutput. Verification is split in two: verifyInit decodes the
 * signature into FSignature, and verifyFinal compares the finished hash against it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.ShortstringClass;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * RSA engine that the built-in provider's public-key framework drives. Its static create methods
 * reach constructors by class, so subclasses can take their place.
 */
public class TElBuiltInRSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
    // procedural types used to dispatch the virtual class constructors
    public static final class __fpc_virtualclassmethod_pv_t575 extends FpcBaseProcVarType {
        /**
         * Binds a procedural value to a method found by name and parameter types on the given
         * object or class. The create methods use it to reach create__fpcvirtualclassmethod__ on a
         * chosen class.
         */
        public __fpc_virtualclassmethod_pv_t575(Object aLivingObject, String aMethodName, Class[] aParameterTypes) {
            super(aLivingObject, aMethodName, aParameterTypes);
        }

        /**
         * Passes the OID bytes as the only argument and casts whatever the bound method returns to
         * this class.
         */
        public final TElBuiltInRSAPublicKeyCrypto invoke(byte[] algorithm) {
            return (TElBuiltInRSAPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm});
        }

        public __fpc_virtualclassmethod_pv_t575(TMethod aProcVarValue) {
            super(aProcVarValue);
        }

        public __fpc_virtualclassmethod_pv_t575() {}
    }

    /**
     * Procedural type for the class-level constructor that takes an integer algorithm identifier,
     * used by create(Class, int).
     */
    public static final class __fpc_virtualclassmethod_pv_t585 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t585(Object aLivingObject, String aMethodName, Class[] aParameterTypes) {
            super(aLivingObject, aMethodName, aParameterTypes);
        }

        /**
         * Boxes the integer into the argument array and casts the bound method's result to this
         * class.
         */
        public final TElBuiltInRSAPublicKeyCrypto invoke(int algorithm) {
            return (TElBuiltInRSAPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm});
        }

        public __fpc_virtualclassmethod_pv_t585(TMethod aProcVarValue) {
            super(aProcVarValue);
        }

        public __fpc_virtualclassmethod_pv_t585() {}
    }

    /**
     * Procedural type for the argument-less class-level constructor, used by create(Class).
     */
    public static final class __fpc_virtualclassmethod_pv_t595 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t595(Object aLivingObject, String aMethodName, Class[] aParameterTypes) {
            super(aLivingObject, aMethodName, aParameterTypes);
        }

        /**
         * Invokes the bound method with an empty argument array.
         */
        public final TElBuiltInRSAPublicKeyCrypto invoke() {
            return (TElBuiltInRSAPublicKeyCrypto) invokeObjectFunc(new Object[0]);
        }

        public __fpc_virtualclassmethod_pv_t595(TMethod aProcVarValue) {
            super(aProcVarValue);
        }

        public __fpc_virtualclassmethod_pv_t595() {}
    }

    /**
     * When set, signFinal checks each new PKCS1 signature with SBRSA.validateSignature and throws
     * if the check fails. reset sets it to true.
     */
    boolean FAutoVerifyCreatedSignatures;
    /**
     * The value 32767 acts as "not set" here. getUsedHashFunction and the PSS and OAEP paths then
     * derive the hash from FOID or from key properties. verifyInit may fill it in from the decoded
     * signature.
     */
    int FHashAlgorithm;
    /**
     * Algorithm identifier set by the constructors and setCryptoType. getUsedHashFunction maps it
     * to a hash algorithm when FHashAlgorithm is unset.
     */
    byte[] FOID;
    /**
     * Guards signInit, signUpdate, signFinal, verifyInit and verifyFinal. These throw error 88067
     * when it is false.
     */
    boolean FSupportsSigning;
    /**
     * Guards every encrypt and decrypt entry point in the same way.
     */
    boolean FSupportsEncryption;
    /**
     * Its ordinal picks the code path: 1 goes to the OAEP encrypt and decrypt branches, 2 to the
     * PSS sign and verify branches, 3 skips the algorithm prefix, and 0 or 3 use plain PKCS1
     * verification.
     */
    TSBBuiltInRSAPublicKeyCryptoType FCryptoType;
    /**
     * When non-empty, it overrides the hash OID that getUsedHashFunctionOID would otherwise
     * derive.
     */
    byte[] FHashFuncOID;
    /**
     * PSS salt length. Zero means the value comes from the key's salt-size property.
     */
    int FSaltSize;
    /**
     * MGF algorithm for PSS. Zero means it is read from the key's MGF property.
     */
    int FMGFAlgorithm;
    /**
     * PSS trailer field. Zero means it is read from the key, and only 1 is accepted in the end.
     */
    int FTrailerField;
    /**
     * Controls whether signFinal wraps the hash in the DER prefix and whether verifyInit strips it
     * from the decoded signature.
     */
    boolean FUseAlgorithmPrefix;
    /**
     * Running hash over signed or verified data. It exists only while FInputIsHash is false,
     * between signInit or verifyInit and the matching Final, which frees it.
     */
    TElBuiltInHashFunction FHashFunction;
    /**
     * Accumulates Update input: the plaintext or ciphertext for encryption and decryption, and the
     * precomputed hash when FInputIsHash is true.
     */
    byte[] FSpool;
    /**
     * Filled by verifyInit and read by verifyFinal. For PKCS1 it holds the digest recovered from
     * the signature; for PSS it holds the raw signature bytes.
     */
    byte[] FSignature;
    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    /**
     * Resolves create__fpcvirtualclassmethod__ by name on cls and invokes it, so a subclass
     * declaring its own static method of that name builds its own type. fpcDeepCopy copies the
     * bound method into the value that is invoked.
     */
    public static TElBuiltInRSAPublicKeyCrypto create(Class cls) {
        __fpc_virtualclassmethod_pv_t595 constructor = new __fpc_virtualclassmethod_pv_t595();
        new __fpc_virtualclassmethod_pv_t595(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(constructor);
        return constructor.invoke();
    }

    /**
     * Default target of create(Class). It always builds this exact class with the PKCS1 defaults
     * of the no-argument constructor.
     */
    public static TElBuiltInRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) {
        return new TElBuiltInRSAPublicKeyCrypto();
    }

    /**
     * Class-level lookup that goes through the base class with cls. The __fpcvirtualclassmethod__
     * variant below holds this class's own text.
     */
    public static String getDescription(Class cls) {
        return TElBuiltInPublicKeyCrypto.getDescription(cls);
    }

    public static String getDescription__fpcvirtualclassmethod__(Class cls) {
        return "Implements base RSA encrypting and signing functionality";
    }

    /**
     * Passes cls to the base class's name lookup. This class's own answer, "RSA", is in the
     * __fpcvirtualclassmethod__ variant.
     */
    public static String getName(Class cls) {
        return TElBuiltInPublicKeyCrypto.getName(cls);
    }

    public static String getName__fpcvirtualclassmethod__(Class cls) {
        return "RSA";
    }

    public static boolean isAlgorithmSupported(Class cls, int algorithm) {
        return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
    }

    /**
     * Accepts the integer identifiers 0 to 3 and 7 to 12. These are the same ranges the integer
     * constructor accepts: 0–3 and 7–10 as PKCS1, 11 as PSS, 12 as OAEP.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls,
            int algorithm) {
        return (algorithm >= 0 && algorithm <= 3) || (algorithm >= 7 && algorithm <= 12);
    }

    @Override
    public void Destroy() {
        // The hash function exists only if a signing or verifying operation was left unfinished.
        // freeAndNil gets it through a one-element array, and the result is copied back so the
        // field reflects the release.
        if (FHashFunction != null)
        {
            Object[] functionRef = {FHashFunction};
            SBUtils.freeAndNil(functionRef);
            FHashFunction = (TElBuiltInHashFunction) functionRef[0];
        }
        super.Destroy();
    }

    /**
     * Wraps a digest in four nested layers. Each layer is a short-string header whose last byte is
     * a one-byte length, followed by the content, from the innermost OID to the outer wrapper.
     * Because every length is masked with 0xff, each layer assumes under 256 bytes of content; a
     * 300-byte layer would record 44. The "0" lead byte of the two outer headers is 48, the tag
     * removeAlgorithmPrefix checks for.
     */
    public final byte[] addAlgorithmPrefix(byte[] data)
    {
        // A null OID counts as length 0 in the header below instead of failing.
        byte[] prefix = getUsedHashFunctionOID();
        ShortstringClass prefixHeader = ShortstringClass.CreateEmpty((byte) -1);
        system.fpc_shortstr_concat(prefixHeader, 255, ShortstringClass.CreateFromLiteralStringBytes(""),
                system.fpc_char_to_shortstr((byte) ((prefix != null ? prefix.length : 0) & 0xff)));
        // The algorithm part is the OID header plus the OID bytes plus one trailing piece from an
        // empty literal. Its total length goes into the next header.
        byte[] fullInfo = SBUtils.sbConcatArrays(
            SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(prefixHeader, (short) 0)), prefix),
            SBUtils.bytesOfString(""));
        ShortstringClass fullInfoHeader = ShortstringClass.CreateEmpty((byte) -1);
        system.fpc_shortstr_concat(fullInfoHeader, 255, ShortstringClass.CreateFromLiteralStringBytes("0"),
                system.fpc_char_to_shortstr((byte) ((fullInfo != null ? fullInfo.length : 0) & 0xff)));
        byte[] algorithmSeq = SBUtils.sbConcatArrays(
            SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(fullInfoHeader, (short) 0)), fullInfo);
        ShortstringClass dataHeader = ShortstringClass.CreateEmpty((byte) -1);
        // The digest gets its own header. For a 32-byte digest the length byte is 32, and
        // digestInfo is the algorithm part followed by those 33 or more bytes.
        system.fpc_shortstr_concat(dataHeader, 255, ShortstringClass.CreateFromLiteralStringBytes(""),
                system.fpc_char_to_shortstr((byte) ((data != null ? data.length : 0) & 0xff)));
        byte[] digestInfo = SBUtils.sbConcatArrays(algorithmSeq,
            SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(dataHeader, (short) 0)), data));
        ShortstringClass resultHeader = ShortstringClass.CreateEmpty((byte) -1);
        // The outermost header covers the whole digestInfo and carries the same "0" lead byte as
        // the algorithm header.
        system.fpc_shortstr_concat(resultHeader, 255, ShortstringClass.CreateFromLiteralStringBytes("0"),
                system.fpc_char_to_shortstr((byte) ((digestInfo != null ? digestInfo.length : 0) & 0xff)));
        byte[] result = SBUtils.sbConcatArrays(
            SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(resultHeader, (short) 0)), digestInfo);
        return result;
    }

    /**
     * Always true, so in signFinal only FUseAlgorithmPrefix and a crypto type of ordinal 3 can
     * turn the prefix off.
     */
    public final boolean algorithmPrefixNeeded()
    {
        return true;
    }

    /**
     * Decrypts everything gathered in FSpool with the secret key and writes the plaintext out.
     * Ordinal 1 uses OAEP with an optional label from the key; every other type uses PKCS1
     * decryption. Local buffers are released in the finally block whether or not decryption
     * succeeds.
     */
    @Override
    public void decryptFinal()
    {
        boolean decrypted;
        int secretSize;
        int spoolLen;
        int labelLen;
        int outputSize;
        int hashAlg;
        byte[] output = new byte[0];
        byte[] signature = new byte[0];
        byte[] label = new byte[0];
        byte[] keyFormat = new byte[0];
        byte[] secret = new byte[0];
        if (!FSupportsEncryption)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        try
        {
            // Works on a copy of the spool, so FSpool itself is left as it is. spoolLen records
            // the ciphertext length for the OAEP call.
            signature = (byte[]) system.fpc_setlength_dynarr_generic(signature, new byte[FSpool == null ? 0 : FSpool.length], false, true);
            SBUtils.sbMove(FSpool, 0, signature, 0, FSpool == null ? 0 : FSpool.length);
            spoolLen = FSpool == null ? 0 : FSpool.length;
            // query the secret size first, then export the secret itself
            byte[][] secretRef = new byte[1][];
            system.fpc_initialize_array_dynarr(secretRef, 0);
            secretRef[0] = secret;
            int[] secretSizeRef = {0};
            // The first export runs with a size of 0 so the key reports how many bytes its secret
            // needs. The array is sized to that, and the second call fills it.
            FKeyMaterial.exportSecret(secretRef, 0, secretSizeRef, null);
            secret = secretRef[0];
            secret = (byte[]) system.fpc_setlength_dynarr_generic(secret, new byte[secretSizeRef[0]], false, true);
            secretRef[0] = secret;
            FKeyMaterial.exportSecret(secretRef, 0, secretSizeRef, null);
            secret = secretRef[0];
            secretSize = secretSizeRef[0];
            // Ordinal 1 is the type setCryptoType pairs with the OAEP OID. All other types,
            // including PSS, take the PKCS1 branch and require a PKCS1 key format.
            if (FCryptoType.fpcOrdinal() != 1)
            {
                // A key with no format property falls back to the PKCS1 default given here, so the
                // check only rejects keys that state a different format.
                keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1)))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                // Checked after export because only the second exportSecret call reports the real
                // length.
                if (secretSize <= 0)
                    throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");
                byte[][] outputRef = new byte[1][];
                system.fpc_initialize_array_dynarr(outputRef, 0);
                outputRef[0] = output;
                int[] outputSizeRef = {0};
                // First pass on an empty buffer. The code relies on it leaving the plaintext
                // length in outputSizeRef and ignores its result; the second pass on the sized
                // buffer gives the success flag.
                SBRSA.decrypt(signature, secret, outputRef, outputSizeRef, getAntiTimingParams(FKeyMaterial));
                output = outputRef[0];
                outputSize = outputSizeRef[0];
                output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[outputSize], false, true);
                outputRef[0] = output;
                outputSizeRef[0] = outputSize;
                decrypted = SBRSA.decrypt(signature, secret, outputRef, outputSizeRef, getAntiTimingParams(FKeyMaterial));
                output = outputRef[0];
                outputSize = outputSizeRef[0];
                if (!decrypted)
                    throw new EElBuiltInCryptoProviderError("Decryption failed");
                // outputSize can be less than the array length, so only that many bytes are
                // written.
                writeToOutput(output, 0, outputSize);
            }
            else
            {
                keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
                // OAEP accepts keys in either the PKCS1 or the OAEP format.
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1)) &&
                   (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_OAEP))))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                // The label property may be absent. A null label is handled below as length 0.
                label = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL), null);
                if (secretSize <= 0)
                    throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");
                // With FHashAlgorithm at its 32767 unset value, the OAEP hash comes from the key's
                // MGF property via hashAlgorithmByMGF1.
                hashAlg = FHashAlgorithm != 32767 ? FHashAlgorithm :
                    SBConstants.hashAlgorithmByMGF1(SBConstants.getAlgorithmByOID(FKeyMaterial.
                    getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), SBUtils.emptyArray()), false));
                labelLen = label == null ? 0 : label.length;
                byte[][] outputRef = new byte[1][];
                system.fpc_initialize_array_dynarr(outputRef, 0);
                outputRef[0] = output;
                int[] outputSizeRef = {0};
                // Sizing pass: it decrypts into an empty buffer to learn the output length, and
                // its result is ignored.
                SBRSA.decryptOAEP(signature, 0, spoolLen, secret, 0, secretSize, label, 0, labelLen, hashAlg,
                    outputRef, 0, outputSizeRef, getAntiTimingParams(FKeyMaterial));
                output = outputRef[0];
                outputSize = outputSizeRef[0];
                output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[outputSize], false, true);
                labelLen = label == null ? 0 : label.length;
                outputRef[0] = output;
                outputSizeRef[0] = outputSize;
                // Real pass into the sized buffer. A false result means padding or key checks
                // failed and becomes a "Decryption failed" error.
                decrypted = SBRSA.decryptOAEP(signature, 0, spoolLen, secret, 0, secretSize, label, 0, labelLen, hashAlg,
                    outputRef, 0, outputSizeRef, getAntiTimingParams(FKeyMaterial));
                output = outputRef[0];
                outputSize = outputSizeRef[0];
                if (!decrypted)
                    throw new EElBuiltInCryptoProviderError("Decryption failed");
                writeToOutput(output, 0, outputSize);
            }
        }
        finally
        {
            // A single one-element holder is reused so releaseArray can act on each local array in
            // turn, including ones still empty after an early throw.
            byte[][] releaseRef = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseRef, 0);
            releaseRef[0] = output;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = signature;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = label;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = keyFormat;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = secret;
            SBUtils.releaseArray(releaseRef);
        }
    }

    /**
     * Decryption needs the private part, so public-only key material is rejected here. A fresh
     * empty spool discards leftovers from any earlier operation.
     */
    @Override
    public void decryptInit() {
        if (!FSupportsEncryption)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if (!FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        FSpool = new byte[0];
    }

    /**
     * Appends size bytes from buffer at offset to FSpool by growing the array and copying into the
     * new tail. For example, a spool of 100 bytes plus a 28-byte update becomes 128 bytes, with
     * the new data at index 100.
     */
    @Override
    public void decryptUpdate(byte[] buffer, int offset, int size)
    {
        if (!FSupportsEncryption)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        int pos = FSpool == null ? 0 : FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[pos + size], false, true);
        SBUtils.sbMove(buffer, offset, FSpool, pos, size);
    }

    /**
     * Encrypts the whole spool with the public modulus and exponent. Ordinal 1 uses OAEP; every
     * other type uses PKCS1. In the PKCS1 case the ciphertext may be left-padded with zeros to the
     * modulus length.
     */
    @Override
    public void encryptFinal()
    {
        byte[] encrypted = new byte[0];
        int outputSize;
        int maskLen;
        byte[] keyFormat = new byte[0];
        byte[] modulus = new byte[0];
        byte[] exponent = new byte[0];
        byte[] label = new byte[0];
        int hashAlg;
        boolean bSuccess;
        if (!FSupportsEncryption)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        try
        {
            if (FCryptoType.fpcOrdinal() != 1)
            {
                keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1)))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                // Modulus and exponent are read as key properties, with an empty array when
                // absent, so encryption needs only the public half.
                modulus = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), SBUtils.emptyArray());
                exponent = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), SBUtils.emptyArray());
                byte[][] encryptedRef = new byte[1][];
                system.fpc_initialize_array_dynarr(encryptedRef, 0);
                encryptedRef[0] = encrypted;
                int[] outputSizeRef = {0};
                // Sizing pass that reports the ciphertext length. The second call below produces
                // the real ciphertext and the success flag.
                SBRSA.encrypt(FSpool, modulus, exponent, encryptedRef, outputSizeRef);
                encrypted = encryptedRef[0];
                outputSize = outputSizeRef[0];
                encrypted = (byte[]) system.fpc_setlength_dynarr_generic(encrypted, new byte[outputSize], false, true);
                encryptedRef[0] = encrypted;
                outputSizeRef[0] = outputSize;
                bSuccess = SBRSA.encrypt(FSpool, modulus, exponent, encryptedRef, outputSizeRef);
                encrypted = encryptedRef[0];
                outputSize = outputSizeRef[0];
                if (!bSuccess)
                    throw new EElBuiltInCryptoProviderError("Encryption failed");
                // Alignment is decided by the provider options (see isAlignmentNeeded). When it is
                // on, a short ciphertext is padded so its length equals the modulus length.
                if (isAlignmentNeeded(FKeyMaterial))
                {
                    if ((modulus == null ? 0 : modulus.length) > outputSize)
                    {
                        // Left-pads with zero bytes. For a 256-byte modulus and a 255-byte result,
                        // one zero byte is prepended and outputSize becomes 256.
                        encrypted = SBUtils.prefixByteArray(SBUtils.cloneArray(encrypted, 0, outputSize), (modulus == null ? 0 : modulus.length) - outputSize, (byte) 0);
                        outputSize = encrypted == null ? 0 : encrypted.length;
                    }
                    writeToOutput(encrypted, 0, outputSize);
                }
                else
                    writeToOutput(encrypted, 0, outputSize);
            }
            else
            {
                keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))
                 && (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_OAEP))))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                // Unlike decryptFinal, a missing label here defaults to an empty array rather than
                // null. Both are passed as length 0.
                label = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL), SBUtils.emptyArray());

                // Same hash choice as in decryptFinal: an explicit FHashAlgorithm, or else the
                // hash tied to the key's MGF property.
                hashAlg = FHashAlgorithm != 32767 ? FHashAlgorithm : SBConstants.hashAlgorithmByMGF1(SBConstants.getAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), SBUtils.emptyArray()), false));

                modulus = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), SBUtils.emptyArray());
                exponent = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), SBUtils.emptyArray());
                maskLen = label == null ? 0 : label.length;
                int[] outputSizeRef = {0};
                // Sizing pass with the still-empty encrypted array. Only the length it leaves in
                // outputSizeRef is kept.
                SBRSA.encryptOAEP(FSpool, 0, FSpool == null ? 0 : FSpool.length, modulus, 0, modulus == null ? 0 : modulus.length, exponent, 0,
                    exponent == null ? 0 : exponent.length, label, 0, maskLen, hashAlg, encrypted, 0, outputSizeRef);
                outputSize = outputSizeRef[0];
                encrypted = (byte[]) system.fpc_setlength_dynarr_generic(encrypted, new byte[outputSize], false, true);
                maskLen = label == null ? 0 : label.length;
                outputSizeRef = new int[] { outputSize };
                // Second pass with a fresh size holder set to the allocated length. The OAEP
                // branch writes the result without any alignment padding.
                bSuccess = SBRSA.encryptOAEP(FSpool, 0, FSpool == null ? 0 : FSpool.length, modulus, 0, modulus == null ? 0 : modulus.length, exponent,
                    0, exponent == null ? 0 : exponent.length, label, 0, maskLen, hashAlg, encrypted, 0, outputSizeRef);
                outputSize = outputSizeRef[0];
                if (!bSuccess)
                    throw new EElBuiltInCryptoProviderError("Encryption failed");
                writeToOutput(encrypted, 0, outputSize);
            }
        }
        finally
        {
            byte[][] releaseRef = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseRef, 0);
            releaseRef[0] = encrypted;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = label;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = keyFormat;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = modulus;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = exponent;
            SBUtils.releaseArray(releaseRef);
        }
    }

    @Override
    public void encryptInit() {
        if (!FSupportsEncryption)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        // Only clears the spool. Unlike decryptInit, no key check is made, because encryption uses
        // only public properties.
        FSpool = new byte[0];
    }

    @Override
    public void encryptUpdate(byte[] buffer, int offset, int size) {
        if (!FSupportsEncryption)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        int pos = FSpool == null ? 0 : FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[pos + size], false, true);
        SBUtils.sbMove(buffer, offset, FSpool, pos, size);
    }

    /**
     * Returns the modulus length in bytes as the output size after checking the input length.
     * Operation ordinals 2 and 4 are refused outright for crypto type ordinals 0 and 2.
     */
    @Override
    public long estimateOutputSize(byte[] data, long offset, long count, TSBBuiltInPublicKeyOperation operation)
    {
        int operationKind = operation.fpcOrdinal();
        if (operationKind == 2 || operationKind == 4)
        {
            int cryptoType = getCryptoType().fpcOrdinal();
            if (cryptoType == 0 || cryptoType == 2)
                throw new EElBuiltInCryptoProviderError("Only detached signing supported");
        }
        // count is narrowed to int, so counts over the int range do not compare correctly below.
        int inputSize = (int) count;
        byte[] modulus = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), SBUtils.emptyArray());
        // For operation ordinals 0 and 1, the input may not be longer than the modulus. A 256-byte
        // modulus allows up to 256 input bytes.
        if ((operation.fpcOrdinal() == 0 || operation.fpcOrdinal() == 1) && (modulus == null ? 0 : modulus.length) < inputSize)
            throw new EElBuiltInCryptoProviderError("Input too long");
        // For operation ordinal 2 with a precomputed hash, 11 bytes of the modulus are kept back.
        // A 256-byte modulus then allows at most a 245-byte input.
        if ((operation.fpcOrdinal() == 2) && getInputIsHash())
            if ((modulus == null ? 0 : modulus.length) - 11 < inputSize)
                throw new EElBuiltInCryptoProviderError("Input too long");
        long result = modulus == null ? 0 : modulus.length;
        byte[][] releaseRef = new byte[1][];
        system.fpc_initialize_array_dynarr(releaseRef, 0);
        releaseRef[0] = modulus;
        SBUtils.releaseArray(releaseRef);
        return result;
    }

    /**
     * Returns the key's timing-protection parameters, or null. Null is returned unless the key
     * belongs to the built-in provider, is a built-in RSA key, the provider option is on, and the
     * parameters are initialized. SBRSA receives the null as "no parameters".
     */
    public final TElRSAAntiTimingParams getAntiTimingParams(TElCustomCryptoKey key)
    {
        TElRSAAntiTimingParams result = null;
        // Both instanceof checks guard the casts below. A foreign provider or key type simply
        // yields null.
        if ((key.getCryptoProvider() instanceof TElBuiltInCryptoProvider) && (key instanceof TElBuiltInRSACryptoKey))
        {
            TElBuiltInCryptoProviderOptions options = ((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(key.getCryptoProvider())).getOptions()));
            if (options.getUseTimingAttackProtection())
            {
                TElBuiltInRSACryptoKey rsaKey = ((TElBuiltInRSACryptoKey)(key));
                // Parameters that exist but are not initialized are not passed on, so the caller
                // gets null.
                if (rsaKey.FAntiTimingParams.getInitialized())
                    result = rsaKey.FAntiTimingParams;
            }
        }
        return result;
    }

    public boolean getAutoVerifyCreatedSignatures() {
        return FAutoVerifyCreatedSignatures;
    }

    public TSBBuiltInRSAPublicKeyCryptoType getCryptoType() {
        return FCryptoType;
    }

    public int getHashAlgorithm() {
        return FHashAlgorithm;
    }

    public byte[] getHashFuncOID() {
        return FHashFuncOID;
    }

    public int getMGFAlgorithm() {
        return FMGFAlgorithm;
    }

    public int getSaltSize() {
        return FSaltSize;
    }

    @Override
    public boolean getSupportsEncryption() {
        return FSupportsEncryption;
    }

    @Override
    public boolean getSupportsSigning() {
        return FSupportsSigning;
    }

    public int getTrailerField() {
        return FTrailerField;
    }

    public boolean getUseAlgorithmPrefix() {
        return FUseAlgorithmPrefix;
    }

    /**
     * Resolves which hash to use. An explicit FHashAlgorithm wins. Otherwise ordinal 2 uses the
     * key's hash property when FOID is the PSS or OAEP OID, and other types map FOID through a
     * fixed table. The value 32767 comes back when nothing matches.
     */
    public final int getUsedHashFunction()
    {
        int result;
        result = FHashAlgorithm;
        if (result == 32767)
            if (getCryptoType().fpcOrdinal() == 2)
            {
                // For this type only the PSS and OAEP OIDs lead to a key lookup; any other FOID
                // stays at 32767.
                if ((SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP))))
                {
                    // Without key material the hash cannot be read from the key, so the constant
                    // 28929 is used instead. The plain RSA-encryption and both SHA1 OIDs map to
                    // the same constant.
                    if (FKeyMaterial != null)
                        result = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBUtils.emptyArray()));
                    else
                        result = 28929;
                }
                else
                    result = 32767;
            }
            else
            {
                // Each signature OID maps to one fixed hash constant, and the plain RSA-encryption
                // OID shares its constant with both SHA1 OIDs. An unlisted OID, such as the PSS
                // OID under a non-PSS type, yields 32767.
                if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)))
                    result = 28929;
                else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)))
                    result = 28931;
                else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)))
                    result = 28930;
                else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) || SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)))
                    result = 28929;
                else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)))
                    result = 28935;
                else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)))
                    result = 28932;
                else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)))
                    result = 28933;
                else if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)))
                    result = 28934;
                else
                    result = 32767;
            }
        return result;
    }

    /**
     * Prefers the explicit FHashFuncOID and returns a copy, so callers cannot change the field.
     * Only an empty or null field falls back to the OID of getUsedHashFunction.
     */
    public final byte[] getUsedHashFunctionOID()
    {
        byte[] oid = FHashFuncOID;
        return (oid != null ? oid.length : 0) <= 0 ? SBConstants.getOIDByHashAlgorithm(getUsedHashFunction())
                : SBUtils.cloneArray(oid);
    }

    /**
     * Decides whether PKCS1 ciphertexts and signatures are zero-padded to the modulus length. The
     * given key's provider options are used first, then this object's provider options. When
     * neither provider is the built-in one, the answer is true.
     */
    public final boolean isAlignmentNeeded(TElCustomCryptoKey keyMaterial)
    {
        boolean result;
        // A null key, or a key from another provider, falls through to this object's own
        // FCryptoProvider.
        if ((keyMaterial != null) && (keyMaterial.getCryptoProvider() instanceof TElBuiltInCryptoProvider))
        {
            TElBuiltInCryptoProviderOptions options = ((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(keyMaterial.getCryptoProvider())).getOptions()));
            result = options.getAlignEncryptedDataToKeyLength();
        }
        else
        {
            if (FCryptoProvider instanceof TElBuiltInCryptoProvider)
            {
                TElBuiltInCryptoProviderOptions options = ((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions()));
                result = options.getAlignEncryptedDataToKeyLength();
            }
            else
                result = true;
        }
        return result;
    }

    /**
     * Parses a decoded PKCS1 signature block and returns the digest inside it. It expects one
     * outer tag 48, which holds a tag-48 algorithm identifier and a tag-4 digest. The identifier's
     * OID goes into OID[0] and its optional parameters, re-encoded, into params[0]. Any other
     * shape ends in "Bad signature formatting".
     */
    public final byte[] removeAlgorithmPrefix(byte[] input, byte[][] OID, byte[][] params)
    {
        boolean parsedOK = false;
        byte[] seqContent = new byte[0];
        TElASN1ConstrainedTag seq = TElASN1ConstrainedTag.createInstance();
        try
        {
            // loadFromBuffer must succeed and yield exactly one top-level field. Trailing data
            // that parses as a second field makes the whole check fail.
            if (seq.loadFromBuffer(input, 0, input == null ? 0 : input.length) && seq.getCount() == 1
                    && seq.getField(0).checkType((byte)48, true))
            {
                TElASN1CustomTag tag1 = seq.getField(0);
                if (!(tag1 instanceof TElASN1ConstrainedTag))
                    throw new EElCryptoKeyError(88070, "Invalid secret key");
                TElASN1ConstrainedTag tag = (TElASN1ConstrainedTag) tag1;
                // Exactly two children are required: the identifier first and the digest octets
                // second.
                if (tag.getCount() == 2 && tag.getField(0).checkType((byte)48, true)
                        && tag.getField(1).checkType((byte)4, false))
                {
                    seqContent = ((TElASN1SimpleTag) tag.getField(1)).getContent();
                    TElASN1CustomTag tag2 = tag.getField(0);
                    if (!(tag2 instanceof TElASN1ConstrainedTag))
                        throw new EElCryptoKeyError(88070, "Invalid secret key");
                    TElASN1ConstrainedTag prefixTag = (TElASN1ConstrainedTag) tag2;
                    // The identifier may carry an OID alone or an OID plus one parameter field.
                    // More than two children fails the parse.
                    if (prefixTag.getCount() <= 2 && prefixTag.getField(0).checkType((byte)6, false))
                    {
                        // OID of the algorithm identifier
                        OID[0] = ((TElASN1SimpleTag) prefixTag.getField(0)).getContent();
                        // no parameters present
                        if (prefixTag.getCount() != 2)
                            params[0] = new byte[0];
                        else
                        {
                            // query the encoded size of the parameters, then save them
                            byte[][] bufferTmp = new byte[1][];
                            system.fpc_initialize_array_dynarr(bufferTmp, 0);
                            bufferTmp[0] = params[0];
                            int[] sizeOutTmp = {0};
                            // First save reports the encoded size of the parameter field. The
                            // array is sized to it, saved into again, and then trimmed to the size
                            // reported the second time.
                            prefixTag.getField(1).saveToBuffer(bufferTmp, sizeOutTmp);
                            params[0] = bufferTmp[0];
                            params[0] = (byte[]) system.fpc_setlength_dynarr_generic(params[0], new byte[sizeOutTmp[0]], false, true);
                            bufferTmp[0] = params[0];
                            prefixTag.getField(1).saveToBuffer(bufferTmp, sizeOutTmp);
                            params[0] = bufferTmp[0];
                            params[0] = (byte[]) system.fpc_setlength_dynarr_generic(params[0], new byte[sizeOutTmp[0]], false, true);
                        }
                        parsedOK = true;
                    }
                }
            }
        }
        finally
        {
            // The parsed tree is freed whether the parse succeeds or throws.
            Object[] seqRef = {seq};
            SBUtils.freeAndNil(seqRef);
        }
        // Set only when every structural check above passed. Any mismatch that does not throw
        // reaches here and is reported as bad formatting.
        if (!parsedOK)
            throw new EElBuiltInCryptoProviderError("Bad signature formatting");
        return seqContent;
    }

    /**
     * Restores the PKCS1 defaults: both operation flags on, prefix on, auto-verify on, and salt,
     * MGF and trailer at 0, so PSS takes them from the key. FHashAlgorithm and FOID are not
     * touched here; each constructor sets them after calling reset.
     */
    @Override
    public void reset() {
        super.reset();
        FSupportsEncryption = true;
        FSupportsSigning = true;
        FInputIsHash = false;
        FUseAlgorithmPrefix = true;
        FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
        FSaltSize = 0;
        FHashFuncOID = SBUtils.emptyArray();
        FMGFAlgorithm = 0;
        FTrailerField = 0;
        FAutoVerifyCreatedSignatures = true;
    }

    public void setAutoVerifyCreatedSignatures(boolean value) {
        FAutoVerifyCreatedSignatures = value;
    }

    /**
     * Switches the scheme and keeps FOID and the operation flags consistent with it. Ordinal 2
     * disables encryption and sets the PSS OID. Ordinal 1 disables signing and sets the OAEP OID.
     * Any other ordinal keeps both operations and uses the plain RSA-encryption OID.
     */
    public final void setCryptoType(TSBBuiltInRSAPublicKeyCryptoType value)
    {
        FCryptoType = value;
        FSupportsEncryption = true;
        FSupportsSigning = true;
        switch (value.fpcOrdinal())
        {
            case 2:
                FSupportsEncryption = false;
                FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
                break;

            case 1:
                FSupportsSigning = false;
                FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
                break;

            default:
                FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
                break;
        }
    }

    public void setHashAlgorithm(int value) {
        FHashAlgorithm = value;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not affect this object.
     */
    public final void setHashFuncOID(byte[] value) {
        FHashFuncOID = SBUtils.cloneArray(value);
    }

    @Override
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        // Only keys whose algorithm is 29697 are accepted. Anything else gets error 88070 before
        // FKeyMaterial changes, which also means a null value cannot be stored.
        if (value.getAlgorithm() != 29697)
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        FKeyMaterial = value;
    }

    public void setMGFAlgorithm(int value) {
        FMGFAlgorithm = value;
    }

    public void setSaltSize(int value) {
        FSaltSize = value;
    }

    public void setTrailerField(int value) {
        FTrailerField = value;
    }

    public void setUseAlgorithmPrefix(boolean value) {
        FUseAlgorithmPrefix = value;
    }

    /**
     * Produces the signature once and copies it out on every call. The first call finishes the
     * hash, signs with PKCS1 or PSS depending on the type, writes via writeToOutput and sets
     * FFinished. With a zero-length buffer[0], a call only reports the needed length in size[0];
     * with a real buffer, it copies FOutput into it at offset.
     */
    @Override
    public void signFinal(byte[][] buffer, int offset, int[] size)
    {
        int keySize;
        int hashLen;
        int outputSize;
        int hashAlg;
        byte[] keyFormat = new byte[0];
        byte[] signed = new byte[0];
        byte[] secret = new byte[0];
        byte[] hash = new byte[0];
        int mgfAlgorithm;
        int saltSize;
        int trailerField;
        boolean bSuccess;
        if (!FSupportsSigning)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        // Empty default for the salt-size property, so a key without it gives
        // getIntegerPropFromBuffer nothing to read and that method's fallback of 0 applies.
        byte[] emptySalt = SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short) 0));
        try
        {
            // A later call, such as the copy after a size query, skips the signing and reuses the
            // output already produced.
            if (!FFinished)
            {
                // In streaming mode the digest comes from the hash function, which is then freed.
                // In hash-input mode the spooled bytes are the digest.
                if (!FInputIsHash)
                {
                    hash = FHashFunction.finish();
                    Object[] functionRef = {FHashFunction};
                    SBUtils.freeAndNil(functionRef);
                    FHashFunction = (TElBuiltInHashFunction) functionRef[0];
                }
                else
                {
                    byte[] spoolCopy = (byte[]) system.fpc_setlength_dynarr_generic(hash, new byte[FSpool == null ? 0 : FSpool.length], false, true);
                    hash = spoolCopy;
                    SBUtils.sbMove(FSpool, 0, spoolCopy, 0, spoolCopy == null ? 0 : spoolCopy.length);
                }
                // query the secret size first, then export the secret itself
                byte[][] secretRef = new byte[1][];
                system.fpc_initialize_array_dynarr(secretRef, 0);
                secretRef[0] = secret;
                int[] secretSizeRef = {0};
                // Same two-pass export as in decryptFinal: first the size, then the secret bytes.
                // keySize is the length from the second call.
                FKeyMaterial.exportSecret(secretRef, 0, secretSizeRef, null);
                secret = secretRef[0];
                secret = (byte[]) system.fpc_setlength_dynarr_generic(secret, new byte[secretSizeRef[0]], false, true);
                secretRef[0] = secret;
                FKeyMaterial.exportSecret(secretRef, 0, secretSizeRef, null);
                secret = secretRef[0];
                keySize = secretSizeRef[0];
                // Every type except ordinal 2 signs with PKCS1; ordinal 2 takes the PSS branch
                // below.
                if (FCryptoType.fpcOrdinal() != 2)
                {
                    keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
                    if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1)))
                        throw new EElBuiltInCryptoProviderError("Invalid key material type");
                    // The prefix is applied before signing and then also used for the auto-verify
                    // check, so the check covers the exact bytes that were signed.
                    if ((getCryptoType().fpcOrdinal() != 3) && FUseAlgorithmPrefix && algorithmPrefixNeeded())
                        hash = addAlgorithmPrefix(hash);
                    if (keySize <= 0)
                        throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");
                    byte[][] signedRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(signedRef, 0);
                    signedRef[0] = signed;
                    int[] outputSizeRef = {0};
                    // Sizing pass to learn the signature length. The success flag comes from the
                    // second call.
                    SBRSA.sign(hash, secret, signedRef, outputSizeRef, getAntiTimingParams(FKeyMaterial));
                    signed = signedRef[0];
                    outputSize = outputSizeRef[0];
                    signed = (byte[]) system.fpc_setlength_dynarr_generic(signed, new byte[outputSize], false, true);
                    signedRef[0] = signed;
                    outputSizeRef[0] = outputSize;
                    bSuccess = SBRSA.sign(hash, secret, signedRef, outputSizeRef, getAntiTimingParams(FKeyMaterial));
                    signed = signedRef[0];
                    outputSize = outputSizeRef[0];
                    if (!bSuccess)
                        throw new EElBuiltInCryptoProviderError("Signing failed");
                    // Recomputes validity over the first outputSize signature bytes. A failure is
                    // reported the same way as a failed sign.
                    if (FAutoVerifyCreatedSignatures && !SBRSA.validateSignature(hash, secret, SBUtils.cloneArray(signed, 0, outputSize)))
                        throw new EElBuiltInCryptoProviderError("Signing failed");
                    // As in encryptFinal, a short signature is left-padded with zeros to the
                    // modulus length when alignment applies. A 256-byte modulus with a 255-byte
                    // result gains one leading zero.
                    if (isAlignmentNeeded(FKeyMaterial))
                    {
                        byte[] modulus = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), SBUtils.emptyArray());
                        if ((modulus == null ? 0 : modulus.length) > outputSize)
                        {
                            signed = SBUtils.prefixByteArray(SBUtils.cloneArray(signed, 0, outputSize), (modulus == null ? 0 : modulus.length) - outputSize, (byte) 0);
                            outputSize = signed == null ? 0 : signed.length;
                        }
                        writeToOutput(signed, 0, outputSize);
                    }
                    else
                        writeToOutput(signed, 0, outputSize);
                }
                else
                {
                    keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
                    // PSS signing accepts keys in either the PKCS1 or the PSS format.
                    if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))
                            && !SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS)))
                        throw new EElBuiltInCryptoProviderError("Invalid key material type");
                    if (keySize <= 0)
                        throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");
                    // Each PSS parameter has its own "unset" value: 32767 for the hash, 0 for
                    // salt, trailer and MGF. An unset parameter is read from the key's matching
                    // property.
                    hashAlg = FHashAlgorithm;
                    if (hashAlg == 32767)
                        hashAlg = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBUtils.emptyArray()));
                    saltSize = FSaltSize;
                    if (saltSize == 0)
                        saltSize = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE), emptySalt), 0);
                    trailerField = FTrailerField;
                    // A missing trailer property falls back to 0 through getIntegerPropFromBuffer,
                    // which then fails the trailer check below.
                    if (trailerField == 0)
                        trailerField = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD), null), 0);
                    mgfAlgorithm = FMGFAlgorithm;
                    if (mgfAlgorithm == 0)
                        mgfAlgorithm = SBConstants.getAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), SBUtils.emptyArray()), false);
                    // Only trailer field 1 is supported, and the MGF must match the hash according
                    // to isConsistentMGF. The error message shows both values, for example "2/..."
                    // for trailer 2.
                    if (trailerField != 1 || !SBCryptoProvBuiltInPKI.isConsistentMGF(mgfAlgorithm, hashAlg))
                        throw new EElBuiltInCryptoProviderError(88083, "Unsupported property value (%s)", SBStrUtils.intToStr(trailerField) + "/" + SBStrUtils.intToStr(mgfAlgorithm));
                    signed = SBUtils.emptyArray();
                    hashLen = hash == null ? 0 : hash.length;
                    byte[][] signedRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(signedRef, 0);
                    signedRef[0] = signed;
                    int[] outputSizeRef = {0};
                    // Sizing pass for the PSS signature. The signing pass on the sized buffer
                    // comes next.
                    SBRSA.signPSS(hash, 0, hashLen, hashAlg, saltSize, secret, 0, keySize, signedRef, 0, outputSizeRef,
                        getAntiTimingParams(FKeyMaterial));
                    signed = signedRef[0];
                    outputSize = outputSizeRef[0];
                    signed = (byte[]) system.fpc_setlength_dynarr_generic(signed, new byte[outputSize], false, true);
                    hashLen = hash == null ? 0 : hash.length;
                    signedRef[0] = signed;
                    outputSizeRef[0] = outputSize;
                    bSuccess = SBRSA.signPSS(hash, 0, hashLen, hashAlg, saltSize, secret, 0, keySize, signedRef, 0, outputSizeRef,
                        getAntiTimingParams(FKeyMaterial));
                    signed = signedRef[0];
                    outputSize = outputSizeRef[0];
                    if (!bSuccess)
                        throw new EElBuiltInCryptoProviderError("Signing failed");
                    writeToOutput(signed, 0, outputSize);
                }
                // Set only after output has been written, so a failure leaves the object able to
                // try again.
                FFinished = true;
            }
            // With stream output the caller gets the data elsewhere, and buffer and size are left
            // unchanged.
            if (!FOutputIsStream)
            {
                byte[] target = buffer[0];
                // A zero-length or null target counts as a size query, and the full output length
                // is reported in size[0].
                if ((target == null ? 0 : target.length) != 0)
                {
                    byte[] output = FOutput;
                    // size[0] holds the caller's capacity on entry and the bytes written on
                    // return. Less space than FOutput is an error, and nothing is copied.
                    if ((output == null ? 0 : output.length) > size[0])
                        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                    size[0] = output == null ? 0 : output.length;
                    SBUtils.sbMove(output, 0, target, offset, size[0]);
                }
                else
                    size[0] = FOutput == null ? 0 : FOutput.length;
            }
        }
        finally
        {
            byte[][] releaseRef = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseRef, 0);
            releaseRef[0] = hash;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = signed;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = keyFormat;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = secret;
            SBUtils.releaseArray(releaseRef);
        }
    }

    @Override
    public void signInit(boolean keyOwnership)
    {
        // The key must include the private part. A hash function is created only for streaming
        // input; in hash-input mode Update collects the digest in FSpool.
        if (!FSupportsSigning)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if (!FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        FSpool = new byte[0];
        if (!FInputIsHash)
            FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), null, null);
    }

    /**
     * Routes each chunk either into the running hash or onto the spool, matching the mode chosen
     * in signInit.
     */
    @Override
    public void signUpdate(byte[] buffer, int offset, int size)
    {
        if (!FSupportsSigning)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if (!FInputIsHash)
            FHashFunction.update(buffer, offset, size);
        else
        {
            int pos = FSpool == null ? 0 : FSpool.length;
            FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[pos + size], false, true);
            SBUtils.sbMove(buffer, offset, FSpool, pos, size);
        }
    }

    /**
     * Finishes verification and returns 0 for a valid signature and 1 otherwise. A mismatch gives
     * 1 instead of an exception. For ordinals 0 and 3 the hash is compared with the digest
     * verifyInit recovered. For ordinal 2 the hash and the stored signature go to SBRSA.verifyPSS.
     */
    @Override
    public int verifyFinal()
    {
        byte[] tmp = new byte[0];
        byte[] hash = new byte[0];
        byte[] keyFormat = new byte[0];
        int saltSize;
        byte[] modulus = new byte[0];
        byte[] exponent = new byte[0];
        int trailerField;
        int hashAlg;
        int mgfAlgorithm;
        if (!FSupportsSigning)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        byte[] emptySalt = SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short) 0));
        try
        {
            // Produces the computed hash the same way signFinal does, and frees the hash function.
            if (!FInputIsHash)
            {
                hash = FHashFunction.finish();
                Object[] functionRef = {FHashFunction};
                SBUtils.freeAndNil(functionRef);
                FHashFunction = (TElBuiltInHashFunction) functionRef[0];
            }
            else
            {
                hash = (byte[]) system.fpc_setlength_dynarr_generic(hash, new byte[FSpool == null ? 0 : FSpool.length], false, true);
                SBUtils.sbMove(FSpool, 0, hash, 0, FSpool == null ? 0 : FSpool.length);
            }
            keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
            int cryptoType = getCryptoType().fpcOrdinal();
            if (cryptoType == 0 || cryptoType == 3)
            {
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1)))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                byte[] signature = FSignature;
                // Valid only when a recovered digest exists, has the same length as the computed
                // hash, and matches it byte for byte. An empty FSignature, as left after a failed
                // verifyInit, always gives 1.
                if ((signature == null ? 0 : signature.length) > 0
                        && (hash == null ? 0 : hash.length) == (signature == null ? 0 : signature.length)
                        && SBUtils.compareMem(hash, 0, signature, 0, hash == null ? 0 : hash.length))
                    return 0;
            }
            else
            {
                // Types other than 0, 2 and 3, such as the OAEP ordinal 1, cannot verify and are
                // rejected here.
                if (getCryptoType().fpcOrdinal() != 2)
                    throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", "");
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))
                        && !SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS)))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                // Same fallback order as PSS signing: an explicit field, otherwise the key
                // property.
                if (getHashAlgorithm() != 32767)
                    hashAlg = getHashAlgorithm();
                else
                    hashAlg = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBUtils.emptyArray()));
                if (FSaltSize != 0)
                    saltSize = FSaltSize;
                else
                    saltSize = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE), emptySalt), 0);
                if (FMGFAlgorithm != 0)
                    mgfAlgorithm = FMGFAlgorithm;
                else
                {
                    tmp = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), SBUtils.emptyArray());
                    // Unlike signFinal, a missing MGF property here defaults to 0x201 rather than
                    // being looked up from an empty OID.
                    if ((tmp == null ? 0 : tmp.length) <= 0)
                        mgfAlgorithm = 0x201;
                    else
                        mgfAlgorithm = SBConstants.getAlgorithmByOID(tmp, false);
                }
                if (FTrailerField != 0)
                    trailerField = FTrailerField;
                else
                {
                    tmp = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD), null);
                    // A missing trailer property defaults to 1, which passes the check below.
                    // signFinal falls back to 0 in the same case.
                    if ((tmp == null ? 0 : tmp.length) <= 0)
                        trailerField = 1;
                    else
                        trailerField = SBCryptoProvUtils.getIntegerPropFromBuffer(tmp, 0);
                }
                // Same trailer and MGF consistency check as in PSS signing, with the same error
                // code 88083.
                if (trailerField != 1 || !SBCryptoProvBuiltInPKI.isConsistentMGF(mgfAlgorithm, hashAlg))
                    throw new EElBuiltInCryptoProviderError(88083, "Unsupported property value (%s)", SBStrUtils.intToStr(trailerField) + "/" + SBStrUtils.intToStr(mgfAlgorithm));
                modulus = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), SBUtils.emptyArray());
                exponent = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), SBUtils.emptyArray());

                // Verifies the PSS signature from verifyInit against the computed hash using only
                // the public modulus and exponent.
                boolean rc = SBRSA.verifyPSS(hash, 0, hash == null ? 0 : hash.length, hashAlg, saltSize,
                    modulus, 0, modulus == null ? 0 : modulus.length,
                    exponent, 0, exponent == null ? 0 : exponent.length,
                    FSignature, 0, FSignature == null ? 0 : FSignature.length);
                if (rc)
                    return 0;
            }
            // Reached by the PKCS1 paths when the digests differ and by PSS when verifyPSS fails.
            return 1;
        }
        finally
        {
            byte[][] releaseRef = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseRef, 0);
            releaseRef[0] = hash;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = keyFormat;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = modulus;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = exponent;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = tmp;
            SBUtils.releaseArray(releaseRef);
        }
    }

    /**
     * Prepares verification of the signature at signatureOffset. For ordinals 0 and 3 it undoes
     * the RSA operation now and keeps the recovered digest in FSignature, checking the hash
     * algorithm named in the prefix. For PSS it stores the raw signature. Either way it then
     * creates a hash function for the data that verifyUpdate will feed.
     */
    @Override
    public void verifyInit(boolean keyOwnership, byte[] signature, int signatureOffset, int signatureSize)
    {
        byte[] plain = new byte[0];
        byte[] OID = new byte[0];
        byte[] params = new byte[0];
        byte[] temp = new byte[0];
        byte[] localFSpool = new byte[0];
        byte[] keyFormat = new byte[0];
        byte[] modulus = new byte[0];
        byte[] exponent = new byte[0];
        int outputSize;
        int hashAlg;
        boolean decrypted;
        if (!FSupportsSigning)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        // Verification needs only the public part, unlike signing and decryption.
        if (!FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        try
        {
            // Copies signatureSize bytes from the caller's array so later changes to it do not
            // affect this operation.
            temp = (byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[signatureSize], false, true);
            SBUtils.sbMove(signature, signatureOffset, temp, 0, signatureSize);
            plain = SBUtils.emptyArray();
            OID = SBUtils.emptyArray();
            params = SBUtils.emptyArray();
            FSpool = new byte[0];

            keyFormat = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1));
            int cryptoType = getCryptoType().fpcOrdinal();
            // Ordinals 0 and 3 recover the digest by public-key decryption. Ordinal 2 goes to the
            // PSS branch. Anything else is rejected there.
            if (cryptoType == 0 || cryptoType == 3)
            {
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1)))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                // RSA signature
                localFSpool = (byte[]) system.fpc_setlength_dynarr_generic(localFSpool, new byte[signatureSize], false, true);
                SBUtils.sbMove(temp, 0, localFSpool, 0, signatureSize);
                modulus = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), SBUtils.emptyArray());
                exponent = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), SBUtils.emptyArray());

                byte[][] plainRef = new byte[1][];
                system.fpc_initialize_array_dynarr(plainRef, 0);
                plainRef[0] = plain;
                int[] outputSizeRef = {0};
                // Decrypts with the public modulus and exponent and no timing parameters. The
                // first pass finds the plaintext length and the second produces it.
                SBRSA.decrypt(localFSpool, modulus, exponent, plainRef, outputSizeRef, null);
                plain = plainRef[0];
                outputSize = outputSizeRef[0];
                plain = (byte[]) system.fpc_setlength_dynarr_generic(plain, new byte[outputSize], false, true);
                plainRef[0] = plain;
                outputSizeRef[0] = outputSize;
                decrypted = SBRSA.decrypt(localFSpool, modulus, exponent, plainRef, outputSizeRef, null);
                plain = plainRef[0];
                outputSize = outputSizeRef[0];
                // A signature that does not decode clears FSignature before the throw, so a later
                // verifyFinal cannot match stale data.
                if (!decrypted)
                {
                    FSignature = new byte[0];
                    throw new EElCryptoProviderInvalidSignatureError("Invalid signature");
                }
                // Trims plain to the length the decrypt reported, which may be shorter than the
                // buffer.
                plain = (byte[]) system.fpc_setlength_dynarr_generic(plain, new byte[outputSize], false, true);

                // Ordinal 3 uses the decoded block as it is. Other types either strip the prefix
                // or, with the prefix disabled, take the configured hash OID.
                if (getCryptoType().fpcOrdinal() != 3)
                {
                    if (!getUseAlgorithmPrefix())
                        OID = getUsedHashFunctionOID();
                    else
                    {
                        byte[][] oidRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(oidRef, 0);
                        oidRef[0] = OID;
                        byte[][] paramsRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(paramsRef, 0);
                        paramsRef[0] = params;
                        // Replaces plain with the bare digest and collects the OID and parameters.
                        // A malformed block throws "Bad signature formatting".
                        plain = removeAlgorithmPrefix(plain, oidRef, paramsRef);
                        OID = oidRef[0];
                        params = paramsRef[0];
                        hashAlg = SBConstants.getHashAlgorithmByOID(OID);

                        // If the OID is not a hash OID, it is tried as a signature OID and mapped
                        // to that signature's hash. It stays 32767 if neither lookup matches.
                        if (hashAlg == 32767)
                        {
                            hashAlg = SBConstants.getSigAlgorithmByOID(OID);
                            if (hashAlg != 32767)
                                hashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(hashAlg);
                        }
                        // A preset hash algorithm must equal the one the signature names,
                        // otherwise verification stops with a mismatch error. An unset one adopts
                        // the signature's, which then affects later getUsedHashFunction calls.
                        if (FHashAlgorithm != 32767)
                        {
                            if (FHashAlgorithm != hashAlg)
                                throw new EElBuiltInCryptoProviderError(SBStrUtils.format("Hash algorithm mismatch (%d)", new Object[]{Integer.valueOf(hashAlg)}));
                        }
                        else
                            FHashAlgorithm = hashAlg;
                    }
                }

                // For PKCS1, FSignature ends up holding the digest or decoded block for
                // verifyFinal, not the raw signature.
                FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[plain == null ? 0 : plain.length], false, true);
                SBUtils.sbMove(plain, 0, FSignature, 0, plain == null ? 0 : plain.length);
            }
            else
            {
                if (getCryptoType().fpcOrdinal() != 2)
                    throw new EElBuiltInCryptoProviderError("Encryption type");
                if (!SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))
                        && !SBUtils.compareContent(keyFormat, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS)))
                    throw new EElBuiltInCryptoProviderError("Invalid key material type");
                // PSS cannot be decoded without the hash, so the raw signature is stored for
                // verifyFinal.
                FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[signatureSize], false, true);
                SBUtils.sbMove(temp, 0, FSignature, 0, signatureSize);
                OID = getUsedHashFunctionOID();
            }

            // The hash function is created from the OID worked out above, so streaming
            // verification hashes with the algorithm the signature names.
            if (!FInputIsHash)
                FHashFunction = new TElBuiltInHashFunction(OID, null, null);
        }
        finally
        {
            byte[][] releaseRef = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseRef, 0);
            releaseRef[0] = plain;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = OID;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = params;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = temp;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = localFSpool;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = keyFormat;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = modulus;
            SBUtils.releaseArray(releaseRef);
            releaseRef[0] = exponent;
            SBUtils.releaseArray(releaseRef);
        }
    }

    @Override
    public void verifyUpdate(byte[] buffer, int offset, int size)
    {
        // Like signUpdate it feeds the running hash or appends to FSpool, following the mode that
        // verifyInit set up.
        if (!FInputIsHash)
            FHashFunction.update(buffer, offset, size);
        else
        {
            int pos = FSpool == null ? 0 : FSpool.length;
            FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[pos + size], false, true);
            SBUtils.sbMove(buffer, offset, FSpool, pos, size);
        }
    }

    @Override
    public void writeToOutput(byte[] buffer, int offset, int size) {
        super.writeToOutput(buffer, offset, size);
    }

    /**
     * Resolves create__fpcvirtualclassmethod__ taking (Class, int) on cls and calls it with the
     * identifier, so subclasses can supply their own construction.
     */
    public static TElBuiltInRSAPublicKeyCrypto create(Class cls, int algorithm) {
        __fpc_virtualclassmethod_pv_t585 constructor = new __fpc_virtualclassmethod_pv_t585();
        new __fpc_virtualclassmethod_pv_t585(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})
                .fpcDeepCopy(constructor);
        return constructor.invoke(algorithm);
    }

    /**
     * Default target. The integer constructor throws for identifiers it does not support.
     */
    public static TElBuiltInRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls,
            int algorithm) {
        return new TElBuiltInRSAPublicKeyCrypto(algorithm);
    }

    public static boolean isAlgorithmSupported(Class cls, byte[] algorithm)
            throws ClassNotFoundException {
        return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
    }

    /**
     * Accepts the PKCS1 signature OIDs, the plain RSA-encryption OID, and the PSS and OAEP OIDs.
     * Any other OID, including an empty one, gives false.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls,
            byte[] algorithm) {
        boolean result;
        result = (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION))) || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION))) || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION))) || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION))) || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)))
            || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION))) || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)))
            || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION))) || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)))
            || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS))) || (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)));
        return result;
    }

    /**
     * Resolves the (Class, byte[]) variant by name. "[B" is the JVM class name for byte[], which
     * the lookup needs as the parameter type.
     */
    public static TElBuiltInRSAPublicKeyCrypto create(Class cls, byte[] algorithm)
            throws ClassNotFoundException {
        __fpc_virtualclassmethod_pv_t575 constructor = new __fpc_virtualclassmethod_pv_t575();
        new __fpc_virtualclassmethod_pv_t575(cls, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, Class.forName("[B")}).fpcDeepCopy(constructor);
        return constructor.invoke(algorithm);
    }

    public static TElBuiltInRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls,
            byte[] algorithm) {
        return new TElBuiltInRSAPublicKeyCrypto(algorithm);
    }

    /**
     * Maps an integer identifier to OID, type and flags. 0–3 and 7–10 become PKCS1 with an OID
     * from the public-key table, or from the signature table when that is empty. 11 becomes PSS
     * and 12 OAEP. Any other value leaves FOID empty and ends in the unsupported-algorithm error.
     */
    public TElBuiltInRSAPublicKeyCrypto(int algorithm) {
        super();
        reset();
        FHashAlgorithm = 32767;
        FOID = SBUtils.emptyArray();
        if ((algorithm >= 0 && algorithm <= 3) || (algorithm >= 7 && algorithm <= 10))
        {
            // build OID from algorithm
            FSupportsSigning = true;
            FSupportsEncryption = true;
            FOID = SBConstants.getOIDByPKAlgorithm(algorithm);
            // The public-key table is tried first; an empty result falls back to the
            // signature-algorithm table for the same identifier.
            if ((FOID == null ? 0 : FOID.length) == 0)
                FOID = SBConstants.getOIDBySigAlgorithm(algorithm);
            FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
        }
        else if (algorithm == 11)
        {
            FSupportsSigning = true;
            FSupportsEncryption = false;
            FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
            FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS;
        }
        else if (algorithm == 12)
        {
            FSupportsSigning = false;
            FSupportsEncryption = true;
            FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
            FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP;
        }
        // An empty FOID is the failure signal here, so a PKCS1 identifier that neither table maps
        // is also rejected.
        if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
    }

    public TElBuiltInRSAPublicKeyCrypto(byte[] algorithm) {
        super();
        reset();
        FHashAlgorithm = 32767;
        // The caller's array is stored without copying. If the OID is unsupported, the error below
        // is thrown after FOID has already been set.
        FOID = algorithm;
        // All listed OIDs select PKCS1 with both signing and encryption enabled. FOID keeps the
        // exact OID given, which getUsedHashFunction later maps to a hash.
        if (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION))
                || SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)))
        {
            FSupportsSigning = true;
            FSupportsEncryption = true;
            FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
        }
        else if (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)))
        {
            FSupportsSigning = true;
            FSupportsEncryption = false;
            FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS;
        }
        else if (SBUtils.compareContent(algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)))
        {
            FSupportsSigning = false;
            FSupportsEncryption = true;
            FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP;
        }
        else
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithm));
    }

    /**
     * Default set-up used by create(Class): PKCS1 with the plain RSA-encryption OID, both
     * operations on, and the hash left at its 32767 unset value so it follows from FOID.
     */
    public TElBuiltInRSAPublicKeyCrypto() {
        super();
        reset();
        FHashAlgorithm = 32767;
        FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
        FSupportsSigning = true;
        FSupportsEncryption = true;
        FCryptoType = TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1;
        FHashFuncOID = SBUtils.emptyArray();
        FSaltSize = 0;
    }
}
