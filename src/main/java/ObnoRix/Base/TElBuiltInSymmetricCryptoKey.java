/*
 * Holds a raw symmetric key: an integer algorithm code, key bytes and an optional IV, with the
 * mode, IV and value fields inherited from TElBuiltInCryptoKey. Keys are created directly from a
 * provider, through create (which dispatches by class), or from an algorithm OID plus encoded
 * cipher parameters. generate and generateIV fill the key and IV with random bytes. exportPublic
 * writes a length-prefixed record sealed with a SHA-256 digest, and importPublic parses that
 * record, checks it against per-algorithm limits and the digest, and only then replaces the key
 * state. The public and secret variants are the same operations, and equals and matches compare
 * algorithm, key bytes and IV.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElBuiltInSymmetricCryptoKey extends TElBuiltInCryptoKey {
    /**
     * Algorithm code; it starts at 0, can be set through changeAlgorithm or importPublic, and is
     * written as the first two bytes of an export.
     */
    int FAlgorithm;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Leaves the algorithm at 0, so a key made this way has no algorithm until changeAlgorithm or
     * importPublic sets one.
     */
    public TElBuiltInSymmetricCryptoKey(TElCustomCryptoProvider AOwner) {
        super(AOwner);
        FAlgorithm = 0;
    }

    @Override
    public void changeAlgorithm(int Value) {
        FAlgorithm = Value;
    }

    @Override
    public void clearPublic() {
    }

    @Override
    public void clearSecret() {
    }

    /**
     * Only works when the owning provider is a TElBuiltInCryptoProvider; otherwise it throws. The
     * copy keeps the same provider and carries over the algorithm, mode, IV and key value through
     * the setters.
     */
    @Override
    public TElCustomCryptoKey clone(TElCPParameters Params) {
        TElCustomCryptoKey Result = null;
        if (!(FCryptoProvider instanceof TElBuiltInCryptoProvider)) {
            throw new EElBuiltInCryptoProviderError(88084, "Unsupported crypto provider");
        }
        Result = new TElBuiltInSymmetricCryptoKey(FCryptoProvider);
        ((TElBuiltInSymmetricCryptoKey) Result).FAlgorithm = FAlgorithm;
        ((TElBuiltInCryptoKey) Result).setMode(FMode);
        ((TElBuiltInCryptoKey) Result).setIV(FIV);
        ((TElBuiltInCryptoKey) Result).setValue(FValue);
        return Result;
    }

    @Override
    public TElCustomCryptoKey clonePublic(TElCPParameters Params) {
        // A symmetric key has no separate public part, so this returns a full clone with the key
        // bytes included.
        TElCustomCryptoKey Result = null;
        Result = clone(Params);
        return Result;
    }

    /**
     * Dispatches on AThis: it binds a proc-var to the method named create__fpcvirtualclassmethod__
     * with these parameter types on AThis, deep-copies it into classMethod and invokes it with
     * AOwner, so the class that is passed decides which factory runs.
     */
    public static TElBuiltInSymmetricCryptoKey create(Class AThis, TElCustomCryptoProvider AOwner) {
        // Dispatch to the virtual class constructor of the given class
        __fpc_virtualclassmethod_pv_t31 classMethod = new __fpc_virtualclassmethod_pv_t31();
        new __fpc_virtualclassmethod_pv_t31(AThis, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(classMethod);
        return classMethod.invoke(AOwner);
    }

    /**
     * Default factory reached through create; it builds a key with the single-argument
     * constructor.
     */
    public static TElBuiltInSymmetricCryptoKey create__fpcvirtualclassmethod__(Class AThis, TElCustomCryptoProvider AOwner) {
        TElBuiltInSymmetricCryptoKey self = new TElBuiltInSymmetricCryptoKey(AOwner);
        return self;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Keys match only when the algorithm codes are equal, the key bytes have the same length and
     * content, and the IVs have the same length and content. A null array counts as length 0, so a
     * null IV and an empty IV compare equal.
     */
    @Override
    public boolean equals(TElCustomCryptoKey Key, boolean PrivateParts, TElCPParameters Params) {
        boolean Result = false;
        Result = false;
        if (Key.getAlgorithm() != getAlgorithm()) {
            return Result;
        }
        byte[] value = ((TElBuiltInSymmetricCryptoKey) Key).getValue();
        // The length check runs first, so compareMem is only asked to compare FValue.length bytes
        // when both arrays hold that many.
        boolean valuesEqual = ((value != null ? value.length : 0) == (FValue != null ? FValue.length : 0));
        if (valuesEqual) {
            valuesEqual = SBUtils.compareMem(FValue, 0, value, 0, FValue != null ? FValue.length : 0);
        }
        byte[] iv = ((TElBuiltInSymmetricCryptoKey) Key).getIV();
        // A key mismatch carries through the && and the IV comparison is skipped.
        valuesEqual = valuesEqual && ((iv != null ? iv.length : 0) == (FIV != null ? FIV.length : 0));
        if (valuesEqual) {
            valuesEqual = SBUtils.compareMem(FIV, 0, iv, 0, FIV != null ? FIV.length : 0);
        }

        Result = valuesEqual;
        byte[][] stack = new byte[1][];
        stack[0] = iv;
        SBUtils.releaseArray(stack);

        return Result;
    }

    // Layout: algorithm (2), key length (2), key, IV length (2), IV, SHA-256 of the preceding bytes (32)
    @Override
    public void exportPublic(byte[][] Output, int OutputOffset, int[] Length, TElCPParameters Params) {
        byte[] localBuf = new byte[0];
        try {
            // Needed size is 2 (algorithm) + 2 (key length) + key + 2 (IV length) + IV + 32
            // (digest). For example, a 16-byte key and a 16-byte IV give 16 + 32 + 6 + 16 = 70.
            int bufSize = (getIV() != null ? getIV().length : 0) + 32 + 6 + (getValue() != null ? getValue().length : 0);
            if (bufSize > Length[0]) {
                // Passing Length[0] == 0 is a size query: the needed size is stored and nothing is
                // written. A nonzero length that is too small throws instead.
                if (Length[0] == 0) {
                    Length[0] = bufSize;
                    return;
                } else {
                    throw new EElSymmetricCryptoError(88080, "Buffer too small");
                }
            }

            // On success Length[0] reports the exact record size, even if the caller offered a
            // larger buffer.
            Length[0] = bufSize;
            int pos = OutputOffset;
            int keyLen = getValue() != null ? getValue().length : 0;
            int ivLen = getIV() != null ? getIV().length : 0;

            // All length and algorithm fields are big-endian 16-bit values, so values above 65535
            // lose their high bits.
            Output[0][pos] = (byte) (FAlgorithm >>> 8);
            Output[0][pos + 1] = (byte) FAlgorithm;
            pos += 2;

            Output[0][pos] = (byte) (keyLen >>> 8);
            Output[0][pos + 1] = (byte) keyLen;
            pos += 2;

            SBUtils.sbMove(getValue(), 0, Output[0], pos, keyLen);
            pos += keyLen;

            Output[0][pos] = (byte) (ivLen >>> 8);
            Output[0][pos + 1] = (byte) ivLen;
            pos += 2;

            SBUtils.sbMove(FIV, 0, Output[0], pos, ivLen);
            pos += ivLen;

            // The digest covers every byte from OutputOffset up to the digest itself (Length[0] -
            // 32, which is 38 in the 70-byte example). It is appended at pos, right after the IV.
            localBuf = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(Output[0], OutputOffset, Length[0] - 32));
            SBUtils.sbMove(localBuf, 0, Output[0], pos, 32);
        } finally {
            byte[][] stack = new byte[1][];
            stack[0] = localBuf;
            SBUtils.releaseArray(stack);
        }
    }

    /**
     * Same record as exportPublic, because the record already contains the key bytes.
     */
    @Override
    public void exportSecret(byte[][] Output, int OutputOffset, int[] Length, TElCPParameters Params) {
        exportPublic(Output, OutputOffset, Length, Params);
    }

    @Override
    public void generate(int BitsCount, TElCPParameters CryptoParams, TSBProgressFunc ProgressFunc, TObject Data) {
        MiscUtils2.resetProgress(ProgressFunc);
        byte[] buf = new byte[0];

        // BitsCount must be a whole number of bytes. For example, 128 gives 16 random bytes, which
        // replace the key value.
        if (BitsCount % 8 != 0) {
            throw new EElSymmetricCryptoError(88100, "Invalid input block size");
        }
        buf = new byte[BitsCount >>> 3];

        SBRandom.sbRndGenerate(buf, 0, BitsCount >>> 3);

        setValue(buf);
    }

    /**
     * Same byte rule as generate, but the random bytes become the IV and the key value is left
     * alone.
     */
    public void generateIV(int BitsCount) {
        byte[] buf = new byte[0];

        if (BitsCount % 8 != 0) {
            throw new EElSymmetricCryptoError(88100, "Invalid input block size");
        }
        buf = new byte[BitsCount >>> 3];
        SBRandom.sbRndGenerate(buf, 0, BitsCount >>> 3);

        setIV(buf);
    }

    @Override
    public int getAlgorithm() {
        int Result = 0;
        Result = FAlgorithm;
        return Result;
    }

    @Override
    public int getBits() {
        int Result = 0;
        // Key size in bits is the byte count times 8, so a 16-byte key reports 128 and an empty or
        // null value reports 0.
        Result = ((getValue() != null ? getValue().length : 0) << 3);
        return Result;
    }

    /**
     * Fixed flags: the key is always exportable, public, secret and valid, never persistent, and
     * has no key container.
     */
    @Override
    public boolean getIsExportable() {
        boolean Result = false;
        Result = true;
        return Result;
    }

    @Override
    public boolean getIsPersistent() {
        boolean Result = false;
        Result = false;
        return Result;
    }

    @Override
    public boolean getIsPublic() {
        boolean Result = false;
        Result = true;
        return Result;
    }

    @Override
    public boolean getIsSecret() {
        boolean Result = false;
        Result = true;
        return Result;
    }

    @Override
    public boolean getIsValid() {
        boolean Result = false;
        Result = true;
        return Result;
    }

    @Override
    public TElCustomCryptoKeyContainer getKeyContainer() {
        TElCustomCryptoKeyContainer Result = null;
        Result = null;
        return Result;
    }

    @Override
    public byte[] getKeyProp(byte[] KeyProperty, byte[] PropID) {
        byte[] Result = new byte[0];
        Result = super.getKeyProp(KeyProperty, PropID);
        return Result;
    }

    /**
     * Parses the exportPublic record. Nothing is assigned until the structure, the algorithm
     * limits and the digest have all passed, so a failed import leaves the key unchanged.
     */
    @Override
    public void importPublic(byte[] Input, int InputOffset, int Length, TElCPParameters Params) {
        byte[] arr1 = new byte[0];
        byte[] arr2 = new byte[0];
        byte[] arr3 = new byte[0];
        byte[] arr4 = new byte[0];

        // 38 bytes is the smallest possible record: three 2-byte fields plus the 32-byte digest,
        // with an empty key and IV.
        if (Length < 32 + 6) {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        }

        try {
            int Buf = InputOffset;
            int Algo = ((Input[Buf] & 0xff) << 8) + (Input[Buf + 1] & 0xff) & 0xffff;

            Buf += 2;
            int keyLen = ((Input[Buf] & 0xff) << 8) + (Input[Buf + 1] & 0xff);
            Buf += 2;
            // Keeps the IV-length field, which sits right after the key, inside Length before it
            // is read.
            if (keyLen + 32 + 6 > Length) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }

            int ivBitsLen = 0;

            // These defaults (at most 56 bytes, at least 1, any IV length) apply to any algorithm
            // code not listed in the switch.
            int maxKeyLen = 56;
            int fixedIV = 0;
            int minKeyLen = 1;

            // Key length bounds and required IV length depend on the algorithm
            switch (Algo) {
                case 28673:
                    maxKeyLen = 32;
                    fixedIV = 0;
                    minKeyLen = 1;
                    break;

                case 28674:
                    maxKeyLen = 8;
                    fixedIV = 8;
                    minKeyLen = 8;
                    break;

                case 28675:
                    maxKeyLen = 24;
                    fixedIV = 8;
                    minKeyLen = 24;
                    break;

                case 28676:
                    maxKeyLen = 16;
                    fixedIV = 8;
                    minKeyLen = 1;
                    break;

                case 28677:
                    maxKeyLen = 16;
                    fixedIV = 16;
                    minKeyLen = 16;
                    break;

                case 28678:
                    maxKeyLen = 24;
                    fixedIV = 16;
                    minKeyLen = 24;
                    break;

                case 28679:
                    maxKeyLen = 32;
                    fixedIV = 16;
                    minKeyLen = 32;
                    break;

                case 28688:
                    maxKeyLen = 56;
                    fixedIV = 8;
                    minKeyLen = 4;
                    break;

                case 28689:
                case 28690:
                    maxKeyLen = 32;
                    fixedIV = 16;
                    minKeyLen = 16;
                    break;

                case 28691:
                case 28692:
                    maxKeyLen = 16;
                    fixedIV = 8;
                    minKeyLen = 16;
                    break;

                case 28693:
                    maxKeyLen = 32;
                    fixedIV = 16;
                    minKeyLen = 16;
                    break;

                case 28706:
                    maxKeyLen = 256;
                    fixedIV = 0;
                    minKeyLen = 1;
                    break;
            }

            // For example, under 28675 only a 24-byte key is accepted, while under 28676 any
            // length from 1 to 16 passes.
            if (keyLen < minKeyLen || keyLen > maxKeyLen) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }

            Buf += keyLen;
            ivBitsLen = ((Input[Buf] & 0xff) << 8) + (Input[Buf + 1] & 0xff);
            Buf += 2;

            // When an algorithm fixes the IV length, the IV must be exactly that long or empty.
            // Separately, key + IV + 38 must fit in Length, so the digest read below stays in
            // range. Bytes past the record are ignored.
            if ((fixedIV != 0) && (ivBitsLen != fixedIV && ivBitsLen != 0) || (ivBitsLen + keyLen + 32 + 6 > Length)) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }

            arr2 = new byte[32];
            // Buf points at the IV here, so the stored digest starts ivBitsLen bytes further on.
            SBUtils.sbMove(Input, ivBitsLen + Buf, arr2, 0, 32);

            // Recomputes the digest over the same 6 + key + IV bytes that exportPublic hashed, and
            // rejects the input on any difference.
            arr1 = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(Input, InputOffset, 6 + keyLen + ivBitsLen));
            if (!SBUtils.compareMem(arr2, 0, arr1, 0, 32)) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }
            FAlgorithm = Algo;

            arr4 = new byte[keyLen];
            arr3 = new byte[ivBitsLen];
            // The key bytes start 4 bytes in, after the algorithm and key-length fields.
            SBUtils.sbMove(Input, InputOffset + 4, arr4, 0, keyLen);
            SBUtils.sbMove(Input, Buf, arr3, 0, ivBitsLen);

            setValue(arr4);
            setIV(arr3);
        } finally {
            // Releases the two digest buffers on both the success and the failure path.
            byte[][] bt = new byte[1][];
            bt[0] = arr2;
            SBUtils.releaseArray(bt);

            bt[0] = arr1;
            SBUtils.releaseArray(bt);
        }
    }

    /**
     * Reads the same record as importPublic.
     */
    @Override
    public void importSecret(byte[] Input, int InputOffset, int Length, TElCPParameters Params) {
        importPublic(Input, InputOffset, Length, Params);
    }

    /**
     * Uses the same tests as equals: algorithm, key bytes and IV, with null treated as empty.
     */
    @Override
    public boolean matches(TElCustomCryptoKey Key, TElCPParameters Params) {
        boolean Result = false;
        Result = false;
        if (Key.getAlgorithm() != getAlgorithm()) return Result;

        byte[] value = ((TElBuiltInSymmetricCryptoKey) Key).getValue();
        Result = (value != null ? value.length : 0) == (FValue != null ? FValue.length : 0);
        if (Result) {
            Result = SBUtils.compareMem(FValue, 0, value, 0, FValue != null ? FValue.length : 0);
        }
        byte[] iv = ((TElBuiltInSymmetricCryptoKey) Key).getIV();
        Result = Result && ((iv != null ? iv.length : 0) == (FIV != null ? FIV.length : 0));
        if (Result) {
            Result = SBUtils.compareMem(FIV, 0, iv, 0, FIV != null ? FIV.length : 0);
        }

        byte[][] stack = new byte[1][];
        stack[0] = iv;
        SBUtils.releaseArray(stack);

        return Result;
    }

    /**
     * After the base reset, the mode goes back to 0 and the IV and key become empty arrays. The
     * algorithm code is kept.
     */
    @Override
    public void reset() {
        super.reset();
        FMode = 0;
        FIV = new byte[0];
        FValue = new byte[0];
    }

    @Override
    public void setKeyProp(byte[] KeyProperty, byte[] NewValue) {
        super.setKeyProp(KeyProperty, NewValue);
    }

    /**
     * Looks up the algorithm code from the OID. extractSymmetricCipherParams returns mode and IV
     * through one-element arrays, and the IV is applied only when that call returns true.
     * Otherwise the key keeps whatever IV the base constructor left.
     */
    public TElBuiltInSymmetricCryptoKey(TElCustomCryptoProvider AOwner, byte[] AlgorithmID, byte[] Params) {
        super(AOwner);
        FAlgorithm = (SBConstants.getAlgorithmByOID(AlgorithmID, false));
        byte[] iv = SBUtils.emptyArray();

        int[] mode = new int[1];
        byte[][] creationIV = new byte[1][];
        creationIV[0] = iv;

        boolean useIV = SBCryptoProvUtils.extractSymmetricCipherParams(AlgorithmID, Params, mode, creationIV);
        iv = creationIV[0];
        if (useIV) {
            setIV(iv);
        }
    }

    /**
     * Builds a key without calling the owner-taking base constructor, so no provider is assigned
     * here.
     */
    public TElBuiltInSymmetricCryptoKey() {
    }

    /**
     * Typed proc-var used by create to call the factory of a given class and cast the result.
     */
    public static final class __fpc_virtualclassmethod_pv_t31 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t31(Object target, String methodName, Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        /**
         * Passes AOwner as the only argument and casts the returned object to
         * TElBuiltInSymmetricCryptoKey.
         */
        public final TElBuiltInSymmetricCryptoKey invoke(TElCustomCryptoProvider AOwner) {
            return (TElBuiltInSymmetricCryptoKey) invokeObjectFunc(new Object[]{AOwner});
        }

        public __fpc_virtualclassmethod_pv_t31(TMethod method) {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t31() {
        }
    }
}
