package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInSymmetricCrypto extends TObject {

    // Class-level "virtual" methods are dispatched by name to the implementation of the given class.
    public static TElBuiltInSymmetricCrypto create(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int keySize, TSBBuiltInSymmetricCryptoMode mode) {
        VirtualCreate fpcvirtualclassmethod;
        fpcvirtualclassmethod = new VirtualCreate();
        // The target is looked up by name on selfClass, so a subclass must declare a static
        // create__fpcvirtualclassmethod__ taking (Class, int, TSBBuiltInSymmetricCryptoMode) or
        // the base version below is reached instead.
        new VirtualCreate(selfClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(fpcvirtualclassmethod);
        return fpcvirtualclassmethod.invoke(keySize, mode);
    }

    /**
     * The base implementation builds a plain instance; subclasses replace it to return their own
     * cipher type.
     */
    public static TElBuiltInSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int keySize, TSBBuiltInSymmetricCryptoMode mode) {
        return new TElBuiltInSymmetricCrypto(keySize, mode);
    }
    static int CHUNK_SIZE = 65536;
    protected TElCustomCryptoKey FKeyMaterial;
    protected boolean FCTRLittleEndian;
    protected byte[] FOID;
    protected TSBBuiltInSymmetricCryptoMode FMode;
    protected int FKeySize;
    protected int FBlockSize;
    protected int FTagSize;

    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

    /*  <summary> Current padding mode </summary> */
    protected TSBBuiltInSymmetricCipherPadding FPadding;

    protected byte[] FVector;

    protected byte[] FTail;

    protected int FBytesLeft;

    protected byte[] FPadBytes;

    /*  <summary> Current operation being performed </summary> */
    protected TSBBuiltInSymmetricCryptoOperation FOperation;

    protected byte[] FNonce;

    /*  <summary> Used in GCM mode </summary> */
    protected TSBGCMContext FGCMCtx = new TSBGCMContext();
    protected byte[] FGCMH;

    protected boolean FAssociatedData;

    protected long FPayloadSize;

    protected long FAssociatedDataSize;

    protected long FAEADASize;

    protected long FAEADPSize;

    protected byte[] FAEADCtr0;

    protected byte[] FAEADY;

    protected TSBSymmetricCryptoProcessingFunction FInternalEncryptFunction = new TSBSymmetricCryptoProcessingFunction();

    protected TSBSymmetricCryptoProcessingFunction FInternalDecryptFunction = new TSBSymmetricCryptoProcessingFunction();

    public static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int algorithm, int[] keyLength, int[] blockLength) {
        try {
            VirtualDefaultLengths fpcvirtualclassmethod;
            fpcvirtualclassmethod = new VirtualDefaultLengths();
            // Class.forName("[I") is int[].class, and its checked exception is why this call sits
            // inside the try block.
            new VirtualDefaultLengths(selfClass, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
                    new Class[]{Class.class, int.class, Class.forName("[I"), Class.forName("[I")}).fpcDeepCopy(fpcvirtualclassmethod);
            // The outputs go through fresh one-element holders and are copied back only after the
            // call returns, so if the invocation throws, the caller's arrays keep their old
            // values.
            int[] keyLength__hp = new int[1];
            keyLength__hp[0] = keyLength[0];
            int[] blockLength__hp = new int[1];
            blockLength__hp[0] = blockLength[0];
            fpcvirtualclassmethod.invoke(algorithm, keyLength__hp, blockLength__hp);
            keyLength[0] = keyLength__hp[0];
            blockLength[0] = blockLength__hp[0];
        } catch (Throwable thrown) {
            // Reflection failures and checked exceptions from the target leave this method
            // unchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The base class reports zero key and block lengths for every algorithm.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int algorithm, int[] keyLength, int[] blockLength) {
        keyLength[0] = 0;
        blockLength[0] = 0;
    }

    public static boolean isAlgorithmSupported(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int keySize) {
        VirtualIsAlgorithmSupported fpcvirtualclassmethod;
        fpcvirtualclassmethod = new VirtualIsAlgorithmSupported();
        new VirtualIsAlgorithmSupported(selfClass, "isAlgorithmSupported__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class}).fpcDeepCopy(fpcvirtualclassmethod);
        return fpcvirtualclassmethod.invoke(keySize);
    }

    /**
     * The base class supports no key size; subclasses must override this to be usable through
     * isAlgorithmSupported.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int keySize) {
        return false;
    }

    public static boolean streamCipher(Class<? extends TElBuiltInSymmetricCrypto> selfClass) {
        VirtualStreamCipher fpcvirtualclassmethod;
        fpcvirtualclassmethod = new VirtualStreamCipher();
        new VirtualStreamCipher(selfClass, "streamCipher__fpcvirtualclassmethod__",
                new Class[]{Class.class}).fpcDeepCopy(fpcvirtualclassmethod);
        return fpcvirtualclassmethod.invoke();
    }

    public static boolean streamCipher__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> selfClass) {
        return false;
    }

    @Override
    public void Destroy() {
        // Each array goes to SBUtils.releaseArray through a one-element holder, and whatever the
        // call leaves in the holder is written back to the field.
        byte[][] nonce__hp;
        nonce__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(nonce__hp, 0);
        nonce__hp[0] = FNonce;
        SBUtils.releaseArray(nonce__hp);
        FNonce = nonce__hp[0];
        byte[][] FGCMH__hp;
        FGCMH__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(FGCMH__hp, 0);
        FGCMH__hp[0] = FGCMH;
        SBUtils.releaseArray(FGCMH__hp);
        FGCMH = FGCMH__hp[0];
        byte[][] FAEADY__hp;
        FAEADY__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(FAEADY__hp, 0);
        FAEADY__hp[0] = FAEADY;
        SBUtils.releaseArray(FAEADY__hp);
        FAEADY = FAEADY__hp[0];
        byte[][] FAEADCtr0__hp;
        FAEADCtr0__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(FAEADCtr0__hp, 0);
        FAEADCtr0__hp[0] = FAEADCtr0;
        SBUtils.releaseArray(FAEADCtr0__hp);
        FAEADCtr0 = FAEADCtr0__hp[0];
        byte[][] FVector__hp;
        FVector__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(FVector__hp, 0);
        FVector__hp[0] = FVector;
        SBUtils.releaseArray(FVector__hp);
        FVector = FVector__hp[0];
        byte[][] FTail__hp;
        FTail__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(FTail__hp, 0);
        FTail__hp[0] = FTail;
        SBUtils.releaseArray(FTail__hp);
        FTail = FTail__hp[0];
        byte[][] FPadBytes__hp;
        FPadBytes__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(FPadBytes__hp, 0);
        FPadBytes__hp[0] = FPadBytes;
        SBUtils.releaseArray(FPadBytes__hp);
        FPadBytes = FPadBytes__hp[0];
        byte[][] FOID__hp;
        FOID__hp = new byte[1][];
        system.fpc_initialize_array_dynarr(FOID__hp, 0);
        FOID__hp[0] = FOID;
        SBUtils.releaseArray(FOID__hp);
        FOID = FOID__hp[0];
        // The key object is only dropped here, not released, so whoever supplied it keeps
        // responsibility for it.
        FKeyMaterial = null;
        // The parent teardown runs last, after every field of this class has been handled.
        super.Destroy();
    }

    public final byte[] addPadding(byte[] input, int startIndex, int inputLength) {
        byte[] result = new byte[0];
        // The input must be strictly shorter than one block, so data that fills a block exactly
        // has to be padded as a separate, empty final block.
        if (FBlockSize <= inputLength) {
            throw new EElSymmetricCryptoError(88080,
                    "Buffer too small");
        }
        
        int paddingOrdinal = this.FPadding.fpcOrdinal();
        if (paddingOrdinal == 1) {
            // every pad byte holds the number of pad bytes
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[FBlockSize],
                    false, true);
            SBUtils.sbMove(input, startIndex, result, 0, inputLength);
	        for (int i = inputLength; i <= FBlockSize - 1; i++) {
	            result[i] = (byte)( (FBlockSize - inputLength) & 0xFF);
	        }
        }
        else if (paddingOrdinal == 2) {
            // zero pad bytes, the last byte holds the data length
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[FBlockSize],
                    false, true);
            SBUtils.sbMove(input, startIndex, result, 0, inputLength);
	        for (int i = inputLength; i <= FBlockSize - 2; i++) {
	            result[i] = 0;
	        }
	        result[FBlockSize - 1] = (byte)(inputLength & 0xFF);
        }
        else if (paddingOrdinal == 0) {
            // Without padding the result is a copy exactly inputLength bytes long, and it is empty
            // when inputLength is 0.
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[inputLength],
                    false, true);
            if (inputLength > 0) {
                SBUtils.sbMove(input, startIndex, result, 0, inputLength);
            }
        }
        else {
            throw new EElSymmetricCryptoError(88076,
                    "Unrecognized padding mode");
        }
        return result;
    }

    /**
     * This reads bytes 0 to 7 of input, ignoring any offset, and packs them little-endian, so
     * bytes 01 02 03 04 become 0x04030201 in w0.
     */
    public final void blockToUInts8(byte[] input, int[] w0, int[] w1) {
        w0[0] = 0;
        w1[0] = 0;
        w0[0] = (input[1] & 0xFF) << 8 | input[0] & 0xFF | (input[2] & 0xFF) << 16
                | (input[3] & 0xFF) << 24;
        w1[0] = (input[5] & 0xFF) << 8 | input[4] & 0xFF | (input[6] & 0xFF) << 16
                | (input[7] & 0xFF) << 24;
    }

    /**
     * This is the same little-endian packing as blockToUInts8, over bytes 0 to 15, giving four
     * words.
     */
    public final void blockToUints16(byte[] input, int[] w0, int[] w1, int[] w2, int[] w3) {
        w0[0] = 0;
        w1[0] = 0;
        w2[0] = 0;
        w3[0] = 0;
        w0[0] = (input[1] & 0xFF) << 8 | input[0] & 0xFF | (input[2] & 0xFF) << 16
                | (input[3] & 0xFF) << 24;
        w1[0] = (input[5] & 0xFF) << 8 | input[4] & 0xFF | (input[6] & 0xFF) << 16
                | (input[7] & 0xFF) << 24;
        w2[0] = (input[9] & 0xFF) << 8 | input[8] & 0xFF | (input[10] & 0xFF) << 16
                | (input[11] & 0xFF) << 24;
        w3[0] = (input[13] & 0xFF) << 8 | input[12] & 0xFF | (input[14] & 0xFF) << 16
                | (input[15] & 0xFF) << 24;
    }

    /**
     * The base class leaves the words unchanged; subclasses decrypt them in place.
     */
    public void decryptBlock8(int[] w0, int[] w1) {
		
    }

    public void decryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3) {
		
    }

    /**
     * Only 8- and 16-byte block sizes are handled; for any other size output[0] is left untouched.
     */
    public final void decryptBlockArr(byte[] input, byte[][] output) {
        int[] w0__hp;
        int[] w1__hp;
        int[] w2__hp;
        int[] w3__hp;
        int[] w0__hp2;
        int[] w1__hp2;
        int[] w2__hp2;
        int[] w3__hp2;
        if (getBlockSize() == 8) {
            w0__hp = new int[1];
            w1__hp = new int[1];
            blockToUInts8(input, w0__hp, w1__hp);
            // The unpacked words are copied into second holders, and the decrypted values are read
            // from those holders.
            w0__hp2 = new int[1];
            w0__hp2[0] = w0__hp[0];
            w1__hp2 = new int[1];
            w1__hp2[0] = w1__hp[0];
            decryptBlock8(w0__hp2, w1__hp2);
            uIntsToBlock8(w0__hp2[0], w1__hp2[0], output[0]);
        }
        else if (getBlockSize() == 16) {
            w0__hp = new int[1];
            w1__hp = new int[1];
            w2__hp = new int[1];
            w3__hp = new int[1];
            blockToUints16(input, w0__hp, w1__hp, w2__hp, w3__hp);
            w0__hp2 = new int[]{w0__hp[0]};
            w1__hp2 = new int[]{w1__hp[0]};
            w2__hp2 = new int[]{w2__hp[0]};
            w3__hp2 = new int[]{w3__hp[0]};
            decryptBlock16(w0__hp2, w1__hp2, w2__hp2, w3__hp2);
            uIntsToBlock16(w0__hp2[0], w1__hp2[0], w2__hp2[0], w3__hp2[0], output[0]);
        }
    }

    public void decryptStreamBlock(byte[] input, int inOffset, byte[][] output, int outOffset, int blockSizeInBytes) {
		
    }

    public final void decrypt(byte[] input, int inOffset, int length, byte[][] output, int outOffset,
            int[] outputSize) {
        byte[][] r2__hp;
        int[] outSize__hp;
        // Outside stream ciphers, modes with ordinal 1 or 2 accept only whole blocks, so a length
        // of 20 with an 8-byte block is rejected.
        if (!getIsStreamCipher() && (length % FBlockSize !=
                0 && (FMode.fpcOrdinal() == 1 || FMode.fpcOrdinal() == 2)))
        {
            throw new EElSymmetricCryptoError(88100,
                    "Invalid input block size");
        }
        int estimatedOutputSize = estimatedOutputSize(length, false);
        // an empty buffer or a zero size only asks for the needed output size
        if ((((output[0]) == null ? 0 :
                output[0].length) ==
                0 || outputSize[0] ==
                0)) {
            // A zero estimate is reported as 1, so a size query never answers 0, which would
            // itself read as a size query.
            if (estimatedOutputSize != 0) {
                outputSize[0] = estimatedOutputSize;
            }
            else {
                outputSize[0] = 1;
            }
        }
        else if (outputSize[0] < estimatedOutputSize) {
            throw new EElSymmetricCryptoError(88080,
                    "Buffer too small");
        }
        else {
            // One call runs a full decryption: initialize, update, then finalize, in that order.
            initializeDecryption();
            outSize__hp = new int[]{outputSize[0]};
            r2__hp = new byte[1][];
            system.fpc_initialize_array_dynarr(r2__hp, 0);
            r2__hp[0] = output[0];
            decryptUpdate(input, inOffset, length, r2__hp, outOffset, outSize__hp);
            output[0] = r2__hp[0];
            // outSize__hp holds the bytes the update step wrote, because finalization continues at
            // outOffset plus that count. outputSize first becomes the capacity that remains; for
            // example, 48 minus 32 written leaves 16 for finalization.
            outputSize[0] = outputSize[0] - outSize__hp[0];
            r2__hp = new byte[1][];
            system.fpc_initialize_array_dynarr(r2__hp, 0);
            r2__hp[0] = output[0];
            finalizeDecryption(r2__hp, outOffset + outSize__hp[0], outputSize);
            output[0] = r2__hp[0];
            // The update count is added back, so the caller receives the total written across both
            // steps.
            outputSize[0] = outputSize[0] + outSize__hp[0];
        }
    }

    public static final class VirtualIsAlgorithmSupported extends FpcBaseProcVarType {

        public VirtualIsAlgorithmSupported(Object self, String methodName, Class[] argsClasses) {
            super(self, methodName, argsClasses);
        }

        /**
         * The boolean is unboxed from the reflective result, so a null result throws
         * NullPointerException.
         */
        public final boolean invoke(int keyLength) {
            Object result = invokeObjectFunc(new Object[]{keyLength});
            boolean asBoolean;
            asBoolean = (Boolean) result;
            return asBoolean;
        }

        public VirtualIsAlgorithmSupported(TMethod method) {
            super(method);
        }

        public VirtualIsAlgorithmSupported() {}
    }

    public static final class VirtualStreamCipher extends FpcBaseProcVarType {

        public VirtualStreamCipher(Object self, String methodName, Class[] argsClasses) {
            super(self, methodName, argsClasses);
        }

        public final boolean invoke() {
            Object result = invokeObjectFunc(new Object[]{});
            boolean asBoolean;
            asBoolean = (Boolean) result;
            return asBoolean;
        }

        public VirtualStreamCipher(TMethod method) {
            super(method);
        }

        public VirtualStreamCipher() {}
    }

    public static final class VirtualDefaultLengths extends FpcBaseProcVarType {

        public VirtualDefaultLengths(Object self, String methodName, Class[] argsClasses) {
            super(self, methodName, argsClasses);
        }

        public final void invoke(int algorithm, int[] keyLength, int[] blockLength) {
            invokeObjectFunc(new Object[]{algorithm, keyLength, blockLength});
        }

        public VirtualDefaultLengths(TMethod method) {
            super(method);
        }

        public VirtualDefaultLengths() {}
    }

    public static final class VirtualCreate extends FpcBaseProcVarType {

        public VirtualCreate(Object self, String methodName, Class[] argsClasses) {
            super(self, methodName, argsClasses);
        }

        /**
         * The reflective result is cast directly, so a target returning another type fails with
         * ClassCastException.
         */
        public final TElBuiltInSymmetricCrypto invoke(int keyLength, TSBBuiltInSymmetricCryptoMode mode) {
            Object result = invokeObjectFunc(new Object[]{keyLength, mode});
            TElBuiltInSymmetricCrypto asTElBuiltInSymmetricCrypto;
            asTElBuiltInSymmetricCrypto = (TElBuiltInSymmetricCrypto) result;
            return asTElBuiltInSymmetricCrypto;
        }

        public VirtualCreate(TMethod method) {
            super(method);
        }

        public VirtualCreate() {}
    }
    
    public TElBuiltInSymmetricCrypto() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
