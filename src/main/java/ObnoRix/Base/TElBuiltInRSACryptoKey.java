/*
 * Keeps one RSA key in memory as the byte arrays FM, FE and FD, along with the encoded secret blob
 * FKeyBlob, the encoded public blob FPublicKeyBlob and padding-related settings that are read and
 * written as byte-string key properties. Generation and both import paths follow the same order:
 * reset, fill FM, FE and optionally FD through SBRSA, trimParams, recalculatePublicKeyBlob, then
 * initAntiTimingParams. Every SBRSA call is made twice: the first call only learns the sizes, and
 * the second fills buffers of those sizes. FAntiTimingParams is built in the provider constructor
 * and has to be re-initialised every time FM or FE changes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Instances come from the provider constructor or the reflective create factory. Destroy releases
 * the anti-timing helper before the base class tears down.
 */
public class TElBuiltInRSACryptoKey extends TElBuiltInCryptoKey {

    /**
     * Created once in the provider constructor, reset by reset(), reloaded from FM and FE by
     * initAntiTimingParams, and set to nil by Destroy. No method that touches it should run after
     * Destroy.
     */
    protected TElRSAAntiTimingParams FAntiTimingParams;
    /**
     * Chooses the raw public encoding. Only the constructor and the RSA_RAWKEY property assign it.
     * reset() leaves it alone, so it survives imports and generation.
     */
    boolean FRawPublicKey;
    /**
     * True once FM and FE are both present. Set by generate, both imports and setKeyProp for M or
     * E.
     */
    boolean FPublicKey;
    /**
     * True only when FD is available. clearSecret and clonePublic force it to false.
     */
    boolean FSecretKey;
    /**
     * Encoded secret key exactly as imported or as produced by generate. exportSecret copies it
     * out unchanged.
     */
    byte[] FKeyBlob;
    /**
     * importPublic stores the caller's input here. Every other path rebuilds it with
     * recalculatePublicKeyBlob from FM and FE.
     */
    byte[] FPublicKeyBlob;
    /**
     * Reported through the RSA_M property. getBits derives the key size from its length in bytes.
     */
    byte[] FM;
    /**
     * Reported through the RSA_E property. Together with FM it feeds the public blob and the
     * anti-timing parameters.
     */
    byte[] FE;
    /**
     * Reported through the RSA_D property. It is empty whenever no secret part is loaded.
     */
    byte[] FD;
    /**
     * Label bytes for the STRLABEL property. Both getKeyProp and setKeyProp copy the array, so
     * callers never share it.
     */
    byte[] FStrLabel;
    /**
     * Numeric hash id. getKeyProp turns it into an OID, and setKeyProp turns an OID back into an
     * id.
     */
    int FHashAlgorithm;
    int FMGFAlgorithm;
    /**
     * setKeyProp maps any unrecognised format bytes to rsaPKCS1, which is also the reset default.
     */
    TSBBuiltInRSACryptoKeyFormat FKeyFormat;
    /**
     * Carried through the TRAILER_FIELD property as an integer buffer.
     */
    int FTrailerField;
    /**
     * Carried through the SALT_SIZE property as an integer buffer.
     */
    int FSaltSize;
    /**
     * Copied by clone and clonePublic. reset() leaves it unchanged.
     */
    String FPassphrase;
    /**
     * Copied by both clone methods. reset() sets it to false.
     */
    boolean FPEMEncode;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Leaves every field at its Java default, including a null FAntiTimingParams. Only the
     * provider constructor further down prepares the object for reset and the import or generate
     * paths.
     */
    public TElBuiltInRSACryptoKey() {
    }

    /**
     * Builds a typed wrapper from cls, the name of the factory method and its parameter types,
     * then deep-copies it into method. invoke then calls the factory with provider and casts the
     * result back to this class.
     */
    public static TElBuiltInRSACryptoKey create(Class cls, TElCustomCryptoProvider provider) {
        VirtualClassMethodPv46 method = new VirtualClassMethodPv46();
        new VirtualClassMethodPv46(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class }).fpcDeepCopy(method);
        return method.invoke(provider);
    }

    /**
     * The default factory ignores cls and always builds this exact class through the provider
     * constructor.
     */
    public static TElBuiltInRSACryptoKey create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider provider) {
        return new TElBuiltInRSACryptoKey(provider);
    }

    @Override
    public void Destroy() {
        // freeAndNil takes its target by reference, so the field goes in through a one-element
        // array and is read back after the call. That read-back is what leaves the field holding
        // whatever freeAndNil stored.
        Object[] holders = new Object[1];
        holders[0] = FAntiTimingParams;
        SBUtils.freeAndNil(holders);
        FAntiTimingParams = (TElRSAAntiTimingParams) holders[0];
        super.Destroy();
    }


    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public void clearPublic() {
        // Calls the full reset, so secret material and every padding setting are cleared along
        // with the public part.
        reset();
    }

    /**
     * Only the secret side is cleared. FM, FE, FPublicKeyBlob and the anti-timing state are kept,
     * so the object goes on working as a public key.
     */
    @Override
    public void clearSecret() {
        FKeyBlob = new byte[0];
        FD = SBUtils.emptyArray();
        FSecretKey = false;
    }

    @Override
    public TElCustomCryptoKey clone(TElCPParameters parameters) {
        // The provider constructor runs reset first, so any field not copied below keeps its
        // default. In particular FKeyFormat stays rsaPKCS1 and FRawPublicKey stays false in the
        // copy. Arrays are copied with cloneArray, so the two keys share no byte arrays.
        TElBuiltInRSACryptoKey result = new TElBuiltInRSACryptoKey(FCryptoProvider);

        ((TElBuiltInRSACryptoKey) (result)).FKeyBlob = SBUtils.cloneArray(FKeyBlob);
        ((TElBuiltInRSACryptoKey) (result)).FPublicKeyBlob = SBUtils.cloneArray(FPublicKeyBlob);
        ((TElBuiltInRSACryptoKey) (result)).FM = SBUtils.cloneArray(FM);
        ((TElBuiltInRSACryptoKey) (result)).FE = SBUtils.cloneArray(FE);
        ((TElBuiltInRSACryptoKey) (result)).FD = SBUtils.cloneArray(FD);
        ((TElBuiltInRSACryptoKey) (result)).FPassphrase = FPassphrase;
        ((TElBuiltInRSACryptoKey) (result)).FPEMEncode = FPEMEncode;
        ((TElBuiltInRSACryptoKey) (result)).FStrLabel = SBUtils.cloneArray(FStrLabel);
        ((TElBuiltInRSACryptoKey) (result)).FSaltSize = FSaltSize;
        ((TElBuiltInRSACryptoKey) (result)).FHashAlgorithm = FHashAlgorithm;
        ((TElBuiltInRSACryptoKey) (result)).FMGFAlgorithm = FMGFAlgorithm;
        ((TElBuiltInRSACryptoKey) (result)).FTrailerField = FTrailerField;
        ((TElBuiltInRSACryptoKey) (result)).FPublicKey = FPublicKey;
        ((TElBuiltInRSACryptoKey) (result)).FSecretKey = FSecretKey;
        // This runs only after FM and FE have been copied. The copied public blob is then replaced
        // by the standard (non-raw) encoding, and the anti-timing state is built from the copy's
        // own arrays.
        result.recalculatePublicKeyBlob(false);
        result.initAntiTimingParams();
        return result;
    }


    @Override
    public TElCustomCryptoKey clonePublic(TElCPParameters parameters) {
        // Builds the same kind of copy as clone, but FKeyBlob and FD stay empty from reset and
        // FSecretKey is forced to false.
        TElBuiltInRSACryptoKey result = new TElBuiltInRSACryptoKey(FCryptoProvider);

        ((TElBuiltInRSACryptoKey) (result)).FPublicKeyBlob = SBUtils.cloneArray(FPublicKeyBlob);
        ((TElBuiltInRSACryptoKey) (result)).FM = SBUtils.cloneArray(FM);
        ((TElBuiltInRSACryptoKey) (result)).FE = SBUtils.cloneArray(FE);
        ((TElBuiltInRSACryptoKey) (result)).FPassphrase = FPassphrase;
        ((TElBuiltInRSACryptoKey) (result)).FPEMEncode = FPEMEncode;
        ((TElBuiltInRSACryptoKey) (result)).FStrLabel = SBUtils.cloneArray(FStrLabel);
        ((TElBuiltInRSACryptoKey) (result)).FSaltSize = FSaltSize;
        ((TElBuiltInRSACryptoKey) (result)).FHashAlgorithm = FHashAlgorithm;
        ((TElBuiltInRSACryptoKey) (result)).FMGFAlgorithm = FMGFAlgorithm;
        ((TElBuiltInRSACryptoKey) (result)).FTrailerField = FTrailerField;
        ((TElBuiltInRSACryptoKey) (result)).FPublicKey = FPublicKey;
        ((TElBuiltInRSACryptoKey) (result)).FSecretKey = false;
        result.recalculatePublicKeyBlob(false);
        result.initAntiTimingParams();
        return result;
    }


    /**
     * Key format, MGF, FM and FE are compared by content, and FD too unless publicOnly is set.
     * The hash algorithm, salt size, trailer and label are not. When FD is included, a public-only
     * key never equals a key whose FD is non-empty.
     */
    @Override
    public boolean equals(TElCustomCryptoKey compareWith, boolean publicOnly, TElCPParameters parameters) {
        // Starts out as an empty array so the finally block always has something to release, even
        // if the first getKeyProp throws.
        byte[] tmpBlob = new byte[0];

        try {
            boolean result = false;
            // Keys of a different algorithm constant are never equal, and none of their properties
            // are read.
            if (compareWith.getAlgorithm() == getAlgorithm()) {
                // MGF and key format are compared through getKeyProp on both sides, so the
                // comparison uses the OID or format bytes rather than the internal ids.
                result =
                        SBUtils.compareContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), null), compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), null)) &&
                        SBUtils.compareContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), null), compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), null));
                tmpBlob = compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), null);
                // The length test runs before compareMem, so buffers of different sizes fail
                // without any byte comparison. For example, a 256-byte FM against a 257-byte M
                // gives false.
                result =
                        result &&
                        (tmpBlob != null ? tmpBlob.length : 0) == (FM != null ? FM.length : 0) &&
                        SBUtils.compareMem(FM, 0, tmpBlob, 0, FM != null ? FM.length : 0);
                tmpBlob = compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), null);
                result =
                        result &&
                        (tmpBlob != null ? tmpBlob.length : 0) == (FE != null ? FE.length : 0) &&
                        SBUtils.compareMem(FE, 0, tmpBlob, 0, FE != null ? FE.length : 0);
                // With publicOnly set the D comparison is skipped entirely, so the private parts
                // of the two keys are never fetched.
                if (!publicOnly) {
                    tmpBlob = compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_D), null);
                    result =
                            result &&
                            (tmpBlob != null ? tmpBlob.length : 0) == (FD != null ? FD.length : 0) &&
                            SBUtils.compareMem(FD, 0, tmpBlob, 0, FD != null ? FD.length : 0);
                }
            }
            // The finally block releases only the last blob held in tmpBlob, which is the E or D
            // copy. Earlier copies were replaced by reassignment.
            return result;
        }  finally {
            byte[][] tmpObjectArrayRef0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef0, 0);
            tmpObjectArrayRef0[0] = tmpBlob;
            SBUtils.releaseArray(tmpObjectArrayRef0);

        }
    }


    @Override
    public void exportPublic(byte[][] publicKeyBlob, int offset, int[] blobSize, TElCPParameters parameters) {
        boolean rawKey;
        // A raw encoding is used only when STD_FORMAT is false or absent (false is passed as the
        // fallback) and FRawPublicKey is set. A true STD_FORMAT always forces the standard form.
        rawKey = !SBCryptoProvUtils.getBoolParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false);
        if (rawKey) {
            rawKey = FRawPublicKey;
        } else {
            rawKey = false;
        }
        // The public blob is re-encoded on every export, so FPublicKeyBlob afterwards holds the
        // encoding chosen by this call.
        recalculatePublicKeyBlob(rawKey);
        // blobSize[0] of zero means the caller only wants the size. Otherwise it gives the
        // capacity at offset. For example, a 294-byte blob with capacity 300 copies 294 bytes and
        // sets blobSize[0] to 294, while capacity 200 throws 88080.
        if (blobSize[0] != 0) {
            if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) > blobSize[0]) {
                throw new EElCryptoKeyError(88080, "Buffer too small");
            }
            blobSize[0] = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
            SBUtils.sbMove(FPublicKeyBlob, 0, publicKeyBlob[0], offset, blobSize[0]);
        } else {
            blobSize[0] = FPublicKeyBlob != null ? FPublicKeyBlob.length : 0;
        }
    }


    @Override
    public void exportSecret(byte[][] privateKeyBlob, int offset, int[] blobSize, TElCPParameters parameters) {
        // Uses the same size-query protocol as exportPublic, but copies FKeyBlob unchanged. When
        // no secret is loaded the reported size is 0.
        if (blobSize[0] != 0) {
            if ((FKeyBlob != null ? FKeyBlob.length : 0) > blobSize[0]) {
                throw new EElCryptoKeyError(88080, "Buffer too small");
            }
            blobSize[0] = FKeyBlob != null ? FKeyBlob.length : 0;
            SBUtils.sbMove(FKeyBlob, 0, privateKeyBlob[0], offset, blobSize[0]);
        } else {
            blobSize[0] = FKeyBlob != null ? FKeyBlob.length : 0;
        }
    }


    @Override
    public void generate(int bitSize, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject reserved) {
        boolean useExternal;
        int mSize;
        int eSize;
        int dSize;
        int keyBlobSize;

        // Progress is reset before any checks, so a rejected size still leaves the progress state
        // reset.
        MiscUtils2.resetProgress(progressFunc);
        // The limit applies only when a provider is set and its maximum is positive. For example,
        // a maximum of 4096 rejects bitSize 8192, and a maximum of 0 disables the check.
        if ((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < bitSize)) {
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        }

        // The platform path needs the built-in provider with platform generation switched on. It
        // is then taken when SBRSA supports it, or when rollback is disabled. In that second case
        // externalGenerate is called even if support is absent.
        useExternal =
                (FCryptoProvider instanceof TElBuiltInCryptoProvider) && (((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions())).getUsePlatformKeyGeneration()) &&
                (SBRSA.externalGenerationSupported() || !(((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions())).getRollbackToBuiltInKeyGeneration()));
        // Wipes the old key and restores every padding setting to its default. Any key format,
        // hash or label set before generate is therefore lost.
        reset();
        // first pass with zero sizes only reports the required buffer sizes
        if (!useExternal) {
            // Each array is passed in a one-element holder so SBRSA can replace it, and every size
            // starts at 0. The caller's progressFunc is not forwarded; a new TSBMathProgressFunc
            // goes in its place.
            byte[][] tmpObjectArrayRef0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef0, 0);
            tmpObjectArrayRef0[0] = FM;
            int[] refFMSize0 = new int[1];
            refFMSize0[0] = 0;
            byte[][] tmpObjectArrayRef1 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef1, 0);
            tmpObjectArrayRef1[0] = FE;
            int[] refFESize1 = new int[1];
            refFESize1[0] = 0;
            byte[][] tmpObjectArrayRef2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef2, 0);
            tmpObjectArrayRef2[0] = FD;
            int[] refFDSize2 = new int[1];
            refFDSize2[0] = 0;
            byte[][] tmpObjectArrayRef3 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef3, 0);
            tmpObjectArrayRef3[0] = FKeyBlob;
            int[] refFKeyBlobSize3 = new int[1];
            refFKeyBlobSize3[0] = 0;
            SBRSA.generate(bitSize, tmpObjectArrayRef0, refFMSize0, tmpObjectArrayRef1, refFESize1, tmpObjectArrayRef2, refFDSize2, tmpObjectArrayRef3, refFKeyBlobSize3, new TSBMathProgressFunc(), null);
            FM = tmpObjectArrayRef0[0];
            mSize = refFMSize0[0];
            FE = tmpObjectArrayRef1[0];
            eSize = refFESize1[0];
            FD = tmpObjectArrayRef2[0];
            dSize = refFDSize2[0];
            FKeyBlob = tmpObjectArrayRef3[0];
            keyBlobSize = refFKeyBlobSize3[0];
        } else {
            byte[][] tmpObjectArrayRef0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef0, 0);
            tmpObjectArrayRef0[0] = FM;
            int[] refFMSize0 = new int[1];
            refFMSize0[0] = 0;
            byte[][] tmpObjectArrayRef1 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef1, 0);
            tmpObjectArrayRef1[0] = FE;
            int[] refFESize1 = new int[1];
            refFESize1[0] = 0;
            byte[][] tmpObjectArrayRef2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef2, 0);
            tmpObjectArrayRef2[0] = FD;
            int[] refFDSize2 = new int[1];
            refFDSize2[0] = 0;
            byte[][] tmpObjectArrayRef3 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef3, 0);
            tmpObjectArrayRef3[0] = FKeyBlob;
            int[] refFKeyBlobSize3 = new int[1];
            refFKeyBlobSize3[0] = 0;
            SBRSA.externalGenerate(bitSize, tmpObjectArrayRef0, refFMSize0, tmpObjectArrayRef1, refFESize1, tmpObjectArrayRef2, refFDSize2, tmpObjectArrayRef3, refFKeyBlobSize3, new TSBMathProgressFunc(), null);
            FM = tmpObjectArrayRef0[0];
            mSize = refFMSize0[0];
            FE = tmpObjectArrayRef1[0];
            eSize = refFESize1[0];
            FD = tmpObjectArrayRef2[0];
            dSize = refFDSize2[0];
            FKeyBlob = tmpObjectArrayRef3[0];
            keyBlobSize = refFKeyBlobSize3[0];
        }
        // Allocates each buffer at the size the first pass reported, so the second pass has room
        // to write.
        FM = (byte[]) system.fpc_setlength_dynarr_generic(FM, new byte[mSize], false, true);
        FE = (byte[]) system.fpc_setlength_dynarr_generic(FE, new byte[eSize], false, true);
        FD = (byte[]) system.fpc_setlength_dynarr_generic(FD, new byte[dSize], false, true);
        FKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[keyBlobSize], false, true);
        // The second pass passes the real capacities. SBRSA writes the key material and overwrites
        // each size with the number of bytes it actually used.
        if (!useExternal) {
            byte[][] tmpObjectArrayRef4 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef4, 0);
            tmpObjectArrayRef4[0] = FM;
            int[] refFMSize4 = new int[1];
            refFMSize4[0] = mSize;
            byte[][] tmpObjectArrayRef5 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef5, 0);
            tmpObjectArrayRef5[0] = FE;
            int[] refFESize5 = new int[1];
            refFESize5[0] = eSize;
            byte[][] tmpObjectArrayRef6 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef6, 0);
            tmpObjectArrayRef6[0] = FD;
            int[] refFDSize6 = new int[1];
            refFDSize6[0] = dSize;
            byte[][] tmpObjectArrayRef7 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef7, 0);
            tmpObjectArrayRef7[0] = FKeyBlob;
            int[] refFKeyBlobSize7 = new int[1];
            refFKeyBlobSize7[0] = keyBlobSize;
            boolean success = SBRSA.generate(bitSize, tmpObjectArrayRef4, refFMSize4, tmpObjectArrayRef5, refFESize5, tmpObjectArrayRef6, refFDSize6, tmpObjectArrayRef7, refFKeyBlobSize7, new TSBMathProgressFunc(), null);
            FM = tmpObjectArrayRef4[0];
            mSize = refFMSize4[0];
            FE = tmpObjectArrayRef5[0];
            eSize = refFESize5[0];
            FD = tmpObjectArrayRef6[0];
            dSize = refFDSize6[0];
            FKeyBlob = tmpObjectArrayRef7[0];
            keyBlobSize = refFKeyBlobSize7[0];
            // On failure the fields may already hold partly written buffers. FPublicKey and
            // FSecretKey are still false from reset.
            if (!success) {
                throw new EElCryptoProviderError(88095, "Key generation failed");
            }
        } else {
            byte[][] tmpObjectArrayRef8 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef8, 0);
            tmpObjectArrayRef8[0] = FM;
            int[] refFMSize8 = new int[1];
            refFMSize8[0] = mSize;
            byte[][] tmpObjectArrayRef9 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef9, 0);
            tmpObjectArrayRef9[0] = FE;
            int[] refFESize9 = new int[1];
            refFESize9[0] = eSize;
            byte[][] tmpObjectArrayRef10 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef10, 0);
            tmpObjectArrayRef10[0] = FD;
            int[] refFDSize10 = new int[1];
            refFDSize10[0] = dSize;
            byte[][] tmpObjectArrayRef11 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef11, 0);
            tmpObjectArrayRef11[0] = FKeyBlob;
            int[] refFKeyBlobSize11 = new int[1];
            refFKeyBlobSize11[0] = keyBlobSize;
            boolean success = SBRSA.externalGenerate(bitSize, tmpObjectArrayRef8, refFMSize8, tmpObjectArrayRef9, refFESize9, tmpObjectArrayRef10, refFDSize10, tmpObjectArrayRef11, refFKeyBlobSize11, new TSBMathProgressFunc(), null);
            FM = tmpObjectArrayRef8[0];
            mSize = refFMSize8[0];
            FE = tmpObjectArrayRef9[0];
            eSize = refFESize9[0];
            FD = tmpObjectArrayRef10[0];
            dSize = refFDSize10[0];
            FKeyBlob = tmpObjectArrayRef11[0];
            keyBlobSize = refFKeyBlobSize11[0];
            if (!success) {
                throw new EElCryptoProviderError(88095, "Key generation failed");
            }
        }
        // Cuts each buffer down to the length written in the second pass, which can be smaller
        // than the first-pass estimate.
        FM = (byte[]) system.fpc_setlength_dynarr_generic(FM, new byte[mSize], false, true);
        FE = (byte[]) system.fpc_setlength_dynarr_generic(FE, new byte[eSize], false, true);
        FD = (byte[]) system.fpc_setlength_dynarr_generic(FD, new byte[dSize], false, true);
        FKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[keyBlobSize], false, true);
        // Trimming comes first so that the public blob and the anti-timing state are both built
        // from the trimmed FM and FE.
        trimParams();
        FSecretKey = true;
        FPublicKey = true;
        recalculatePublicKeyBlob(false);
        initAntiTimingParams();
    }


    @Override
    public int getAlgorithm() {
        // A fixed constant. equals and matches compare it first to reject keys of other types.
        return 29697;
    }


    @Override
    public int getBits() {
        // The length of FM in bytes times 8, so the result is always a multiple of 8. For example,
        // a 256-byte FM reports 2048.
        return (FM != null ? FM.length : 0) << 3;
    }


    @Override
    public boolean getIsExportable() {
        return true;
    }


    @Override
    public boolean getIsPersistent() {
        return false;
    }


    @Override
    public boolean getIsPublic() {
        return FPublicKey;
    }


    @Override
    public boolean getIsSecret() {
        return FSecretKey;
    }


    @Override
    public boolean getIsValid() {
        // A key without a secret part always reports true without any check. Otherwise the result
        // depends only on SBRSA checking FKeyBlob.
        boolean result;
        result = true;
        if (FSecretKey) {
            result = SBRSA.isValidKey(FKeyBlob);
        }
        return result;
    }


    @Override
    public TElCustomCryptoKeyContainer getKeyContainer() {
        // This key has no container, so callers must handle null.
        return null;
    }


    @Override
    public byte[] getKeyProp(byte[] key, byte[] row) {
        byte[] result;
        if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_KEYFORMAT))) {
            // Any FKeyFormat other than the three listed gives an empty array.
            switch (FKeyFormat) {
                case rsaPKCS1:
                    result = TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1);
                    break;
                case rsaOAEP:
                    result = TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_OAEP);
                    break;
                case rsaPSS:
                    result = TByteArrayConst.assign(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS);
                    break;
                default:
                    result = SBUtils.emptyArray();
            }
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))) {
            // Converts the stored numeric id to an OID, which is the form setKeyProp accepts back.
            result = SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM))) {
            result = SBConstants.getOIDByAlgorithm(FMGFAlgorithm);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD))) {
            // Integers go out through getBufferFromInteger, which mirrors getIntegerPropFromBuffer
            // in setKeyProp.
            result = SBCryptoProvUtils.getBufferFromInteger(FTrailerField);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_SALT_SIZE))) {
            result = SBCryptoProvUtils.getBufferFromInteger(FSaltSize);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_STRLABEL))) {
            result = SBUtils.cloneArray(FStrLabel);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY))) {
            result = SBCryptoProvUtils.getBufferFromBool(FRawPublicKey);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_M))) {
            result = SBUtils.cloneArray(FM);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_E))) {
            result = SBUtils.cloneArray(FE);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_D))) {
            result = SBUtils.cloneArray(FD);
        } else {
            result = super.getKeyProp(key, row);
        }
        return result;
    }


    @Override
    public void importPublic(byte[] publicKeyBlob, int offset, int blobSize, TElCPParameters parameters) {
        byte[] exp = new byte[0];
        byte[] data = new byte[0];
        boolean rawKey;
        int mlen;
        int elen;
        boolean success;

        // Chooses raw decoding by the same rule as exportPublic: STD_FORMAT must be off and
        // FRawPublicKey set.
        rawKey = !SBCryptoProvUtils.getBoolParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false);
        if (rawKey) {
            rawKey = FRawPublicKey;
        } else {
            rawKey = false;
        }
        try {
            // Clears any previous key, including secret material and padding settings.
            // FRawPublicKey has already been read above, and reset does not change it anyway.
            reset();
            // Works on a private copy of the given range, so later changes to the caller's array
            // do not affect decoding or the stored blob.
            data = SBUtils.cloneArray(publicKeyBlob, offset, blobSize);
            // Receives a third output from decodePublicKey. It is only ever released in finally.
            exp = SBUtils.emptyArray();
            byte[][] tmpObjectArrayRef0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef0, 0);
            tmpObjectArrayRef0[0] = FM;
            int[] refFMSize0 = new int[1];
            refFMSize0[0] = 0;
            byte[][] tmpObjectArrayRef1 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef1, 0);
            tmpObjectArrayRef1[0] = FE;
            int[] refFESize1 = new int[1];
            refFESize1[0] = 0;
            byte[][] tmpObjectArrayRef2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef2, 0);
            tmpObjectArrayRef2[0] = exp;
            // Sizing pass with zero lengths. Its return value is ignored, and only the reported
            // lengths are used.
            SBRSA.decodePublicKey(data, tmpObjectArrayRef0, refFMSize0, tmpObjectArrayRef1, refFESize1, tmpObjectArrayRef2, rawKey);
            FM = tmpObjectArrayRef0[0];
            mlen = refFMSize0[0];
            FE = tmpObjectArrayRef1[0];
            elen = refFESize1[0];
            exp = tmpObjectArrayRef2[0];
            // A zero or negative length for either value rejects the blob as "Invalid public key"
            // before any buffers are allocated.
            if ((mlen <= 0) || (elen <= 0)) {
                throw new EElCryptoKeyError(88070, "Invalid public key");
            }
            FM = (byte[]) system.fpc_setlength_dynarr_generic(FM, new byte[mlen], false, true);
            FE = (byte[]) system.fpc_setlength_dynarr_generic(FE, new byte[elen], false, true);
            byte[][] tmpObjectArrayRef3 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef3, 0);
            tmpObjectArrayRef3[0] = FM;
            int[] refFMSize3 = new int[1];
            refFMSize3[0] = mlen;
            byte[][] tmpObjectArrayRef4 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef4, 0);
            tmpObjectArrayRef4[0] = FE;
            int[] refFESize4 = new int[1];
            refFESize4[0] = elen;
            byte[][] tmpObjectArrayRef5 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef5, 0);
            tmpObjectArrayRef5[0] = exp;
            // The second pass fills buffers sized by the first, and its result decides whether the
            // import succeeds.
            success = SBRSA.decodePublicKey(data, tmpObjectArrayRef3, refFMSize3, tmpObjectArrayRef4, refFESize4, tmpObjectArrayRef5, rawKey);
            FM = tmpObjectArrayRef3[0];
            FE = tmpObjectArrayRef4[0];
            exp = tmpObjectArrayRef5[0];
            if (!success) {
                throw new EElCryptoKeyError(88070, "Invalid public key");
            }
            // FSecretKey stays false from reset, so the object is public only.
            FPublicKey = true;
            // The input bytes are stored unchanged instead of being re-encoded. They stay in
            // FPublicKeyBlob until the next recalculatePublicKeyBlob, which every exportPublic
            // performs.
            FPublicKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FPublicKeyBlob, new byte[blobSize], false, true);
            SBUtils.sbMove(data, 0, FPublicKeyBlob, 0, FPublicKeyBlob != null ? FPublicKeyBlob.length : 0);
            // Trimming after the blob copy leaves the stored blob equal to the input even when
            // trimParam shortens FM or FE.
            trimParams();
            initAntiTimingParams();
        }
        finally {
            // Runs on success and on every throw, so the temporary exp and data arrays are always
            // released.
            byte[][] tmpObjectArrayRef6 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef6, 0);
            tmpObjectArrayRef6[0] = exp;
            SBUtils.releaseArray(tmpObjectArrayRef6);
            byte[][] tmpObjectArrayRef7 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef7, 0);
            tmpObjectArrayRef7[0] = data;
            SBUtils.releaseArray(tmpObjectArrayRef7);

        }
    }


    @Override
    public void importSecret(byte[] blob, int offset, int blobSize, TElCPParameters parameters) {
        byte[] data = new byte[0];
        int mlen;
        int elen;
        int dlen;
        boolean success;

        try {
            // Clears the previous key and resets padding settings before decoding.
            reset();
            data = SBUtils.cloneArray(blob, offset, blobSize);
            byte[][] tmpObjectArrayRef0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef0, 0);
            tmpObjectArrayRef0[0] = FM;
            int[] refFMSize0 = new int[1];
            refFMSize0[0] = 0;
            byte[][] tmpObjectArrayRef1 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef1, 0);
            tmpObjectArrayRef1[0] = FE;
            int[] refFESize1 = new int[1];
            refFESize1[0] = 0;
            byte[][] tmpObjectArrayRef2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef2, 0);
            tmpObjectArrayRef2[0] = FD;
            int[] refFDSize2 = new int[1];
            refFDSize2[0] = 0;
            // Sizing pass. Its return value is ignored, and only the three lengths are used.
            SBRSA.decodePrivateKey(data, tmpObjectArrayRef0, refFMSize0, tmpObjectArrayRef1, refFESize1, tmpObjectArrayRef2, refFDSize2);
            FM = tmpObjectArrayRef0[0];
            mlen = refFMSize0[0];
            FE = tmpObjectArrayRef1[0];
            elen = refFESize1[0];
            FD = tmpObjectArrayRef2[0];
            dlen = refFDSize2[0];
            // If any of M, E or D reports a zero or negative length, the key is rejected as
            // "Invalid secret key".
            if ((mlen <= 0) || (elen <= 0) || (dlen <= 0)) {
                throw new EElCryptoKeyError(88070, "Invalid secret key");
            }
            FM = (byte[]) system.fpc_setlength_dynarr_generic(FM, new byte[mlen], false, true);
            FE = (byte[]) system.fpc_setlength_dynarr_generic(FE, new byte[elen], false, true);
            FD = (byte[]) system.fpc_setlength_dynarr_generic(FD, new byte[dlen], false, true);
            byte[][] tmpObjectArrayRef3 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef3, 0);
            tmpObjectArrayRef3[0] = FM;
            int[] refFMSize3 = new int[1];
            refFMSize3[0] = mlen;
            byte[][] tmpObjectArrayRef4 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef4, 0);
            tmpObjectArrayRef4[0] = FE;
            int[] refFESize4 = new int[1];
            refFESize4[0] = elen;
            byte[][] tmpObjectArrayRef5 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef5, 0);
            tmpObjectArrayRef5[0] = FD;
            int[] refFDSize5 = new int[1];
            refFDSize5[0] = dlen;
            // The filling pass. Its result decides success.
            success = SBRSA.decodePrivateKey(data, tmpObjectArrayRef3, refFMSize3, tmpObjectArrayRef4, refFESize4, tmpObjectArrayRef5, refFDSize5);
            FM = tmpObjectArrayRef3[0];
            FE = tmpObjectArrayRef4[0];
            FD = tmpObjectArrayRef5[0];
            if (!success) {
                throw new EElCryptoKeyError(88070, "Invalid secret key");
            }
            // A decoded secret key also counts as a public key, so getIsPublic and getIsSecret
            // both report true.
            FPublicKey = true;
            FSecretKey = true;
            // Stores the input bytes unchanged, so exportSecret returns exactly what was imported.
            FKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[blobSize], false, true);
            SBUtils.sbMove(data, 0, FKeyBlob, 0, FKeyBlob != null ? FKeyBlob.length : 0);
            trimParams();
            // Runs after trimming, so the public blob encodes the trimmed FM and FE.
            recalculatePublicKeyBlob(false);
            initAntiTimingParams();
        }
        finally {
            byte[][] tmpObjectArrayRef6 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef6, 0);
            tmpObjectArrayRef6[0] = data;
            SBUtils.releaseArray(tmpObjectArrayRef6);

        }
    }


    /**
     * Must be called after every change to FM or FE. Otherwise the anti-timing state keeps
     * describing the previous values.
     */
    public final void initAntiTimingParams() {
        FAntiTimingParams.init(FM, FE);
    }


    @Override
    public boolean matches(TElCustomCryptoKey compareWith, TElCPParameters parameters) {
        byte[] tmpBlob = new byte[0];

        try {
            boolean result = false;
            if (compareWith.getAlgorithm() == getAlgorithm()) {
                result =
                        SBUtils.compareContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), null), compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), null)) &&
                        SBUtils.compareContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), null), compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_KEYFORMAT), null));
                tmpBlob = compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), null);
                result =
                        result &&
                        (tmpBlob != null ? tmpBlob.length : 0) == (FM != null ? FM.length : 0) &&
                        SBUtils.compareMem(FM, 0, tmpBlob, 0, FM != null ? FM.length : 0);
                tmpBlob = compareWith.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), null);
                result =
                        result &&
                        (tmpBlob != null ? tmpBlob.length : 0) == (FE != null ? FE.length : 0) &&
                        SBUtils.compareMem(FE, 0, tmpBlob, 0, FE != null ? FE.length : 0);
            }
            return result;
        }  finally {
            byte[][] tmpObjectArrayRef0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpObjectArrayRef0, 0);
            tmpObjectArrayRef0[0] = tmpBlob;
            SBUtils.releaseArray(tmpObjectArrayRef0);

        }
    }


    /**
     * The sizing pass always asks for the standard encoding, and only the filling pass uses
     * rawKey. The size from the first pass becomes the buffer capacity for the second. The final
     * resize cuts the blob to the bytes actually written.
     */
    public final void recalculatePublicKeyBlob(boolean rawKey) {
        // first pass with zero size only reports the required buffer size
        byte[][] tmpObjectArrayRef0 = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpObjectArrayRef0, 0);
        tmpObjectArrayRef0[0] = FPublicKeyBlob;
        int[] refFPublicKeyBlobSize0 = new int[1];
        refFPublicKeyBlobSize0[0] = 0;
        SBRSA.encodePublicKey(FM, FE, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), tmpObjectArrayRef0, refFPublicKeyBlobSize0, false);
        FPublicKeyBlob = tmpObjectArrayRef0[0];
        int blobSize = refFPublicKeyBlobSize0[0];
        FPublicKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FPublicKeyBlob, new byte[blobSize], false, true);
        byte[][] tmpObjectArrayRef1 = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpObjectArrayRef1, 0);
        tmpObjectArrayRef1[0] = FPublicKeyBlob;
        int[] refFPublicKeyBlobSize1 = new int[1];
        refFPublicKeyBlobSize1[0] = blobSize;
        boolean success = SBRSA.encodePublicKey(FM, FE, TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), tmpObjectArrayRef1, refFPublicKeyBlobSize1, rawKey);
        FPublicKeyBlob = tmpObjectArrayRef1[0];
        blobSize = refFPublicKeyBlobSize1[0];
        // Failure throws 88094 and leaves FPublicKeyBlob holding whatever the second call
        // returned.
        if (!success) {
            throw new EElCryptoKeyError(88094, "Primitive operation failed");
        }
        FPublicKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(FPublicKeyBlob, new byte[blobSize], false, true);
    }


    @Override
    public void reset() {
        // The base class is reset first. FRawPublicKey and FPassphrase are not touched here.
        super.reset();
        FPublicKey = false;
        FSecretKey = false;
        FKeyBlob = new byte[0];
        FPublicKeyBlob = new byte[0];
        FM = new byte[0];
        FE = new byte[0];
        FD = new byte[0];
        FPEMEncode = false;
        // The fixed default ids for hash and MGF, a salt size of 20 and trailer value 1.
        // getKeyProp reports these until setKeyProp replaces them.
        FHashAlgorithm = 28929;
        FStrLabel = SBUtils.emptyArray();
        FSaltSize = 20;
        FMGFAlgorithm = 513;
        FTrailerField = 1;
        FKeyFormat = TSBBuiltInRSACryptoKeyFormat.rsaPKCS1;
        // Needs FAntiTimingParams to exist, which is why the provider constructor creates it
        // before calling reset.
        FAntiTimingParams.reset();
    }


    @Override
    public void setKeyProp(byte[] key, byte[] row) {
        if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))) {
            FHashAlgorithm = SBConstants.getHashAlgorithmByOID(row);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM))) {
            FMGFAlgorithm = SBConstants.getAlgorithmByOID(row, false);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD))) {
            FTrailerField = SBCryptoProvUtils.getIntegerPropFromBuffer(row, 0);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_SALT_SIZE))) {
            FSaltSize = SBCryptoProvUtils.getIntegerPropFromBuffer(row, 0);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_KEYFORMAT))) {
            // Format bytes that match none of the three known values fall back to rsaPKCS1 rather
            // than raising an error.
            if (SBUtils.compareContent(row, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PKCS1))) {
                FKeyFormat = TSBBuiltInRSACryptoKeyFormat.rsaPKCS1;
            } else if (SBUtils.compareContent(row, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_OAEP))) {
                FKeyFormat = TSBBuiltInRSACryptoKeyFormat.rsaOAEP;
            } else if (SBUtils.compareContent(row, TByteArrayConst.assign_2(SBCryptoProvBuiltInPKI.SB_KEYPROP_RSA_KEYFORMAT_PSS))) {
                FKeyFormat = TSBBuiltInRSACryptoKeyFormat.rsaPSS;
            } else {
                FKeyFormat = TSBBuiltInRSACryptoKeyFormat.rsaPKCS1;
            }
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_STRLABEL))) {
            FStrLabel = SBUtils.cloneArray(row);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY))) {
            FRawPublicKey = SBCryptoProvUtils.getBoolFromBuffer(row, false);
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_M))) {
            // Setting M or E recomputes FPublicKey, then rebuilds the public blob with the current
            // FRawPublicKey and reloads the anti-timing state. This runs even while the other
            // value is still empty, for example when M is set before E.
            FM = SBUtils.cloneArray(row);
            FPublicKey = (FM != null ? FM.length : 0) > 0 && (FE != null ? FE.length : 0) > 0;
            recalculatePublicKeyBlob(FRawPublicKey);
            initAntiTimingParams();
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_E))) {
            FE = SBUtils.cloneArray(row);
            FPublicKey = (FM != null ? FM.length : 0) > 0 && (FE != null ? FE.length : 0) > 0;
            recalculatePublicKeyBlob(FRawPublicKey);
            initAntiTimingParams();
        } else if (SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_RSA_D))) {
            // Setting D only updates FD and the secret flag. FKeyBlob, the public blob and the
            // anti-timing state are left unchanged, so exportSecret still returns the previous
            // FKeyBlob.
            FD = SBUtils.cloneArray(row);
            FSecretKey = (FM != null ? FM.length : 0) > 0 && (FE != null ? FE.length : 0) > 0 && (FD != null ? FD.length : 0) > 0;
        } else {
            super.setKeyProp(key, row);
        }
    }


    public final void trimParams() {
        // FM and FE are always trimmed, and FD only when it is non-empty. Callers trim before they
        // build the public blob and the anti-timing state.
        FM = (byte[])SBCryptoProvBuiltInPKI.trimParam(FM);
        FE = (byte[])SBCryptoProvBuiltInPKI.trimParam(FE);
        if ((FD != null ? FD.length : 0) > 0) {
            FD = (byte[])SBCryptoProvBuiltInPKI.trimParam(FD);
        }
    }


    /**
     * The helper has to exist before reset runs, because reset calls FAntiTimingParams.reset().
     * FRawPublicKey is then set to false explicitly, since reset never assigns it.
     */
    public TElBuiltInRSACryptoKey(TElCustomCryptoProvider aCryptoProvider) {
        super(aCryptoProvider);
        FAntiTimingParams = new TElRSAAntiTimingParams();
        reset();
        FRawPublicKey = false;
    }

    /**
     * A typed wrapper around FpcBaseProcVarType. invoke passes the provider as the only argument
     * and casts the result back. The empty constructor creates the target that create fills
     * through fpcDeepCopy.
     */
    public static final class VirtualClassMethodPv46 extends FpcBaseProcVarType {
        public final TElBuiltInRSACryptoKey invoke(TElCustomCryptoProvider aCryptoProvider) {
            return (TElBuiltInRSACryptoKey)invokeObjectFunc(new Object[] {aCryptoProvider});
        }

        public VirtualClassMethodPv46(TMethod var) {
            super(var);
        }

        public VirtualClassMethodPv46(Object obj, String methodName, Class[] args) {
            super(obj, methodName, args);
        }

        public VirtualClassMethodPv46() {
            super();
        }
    }

}
