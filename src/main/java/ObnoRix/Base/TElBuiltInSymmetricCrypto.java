/*
 * Runs block and stream ciphers over byte buffers in several modes of operation, with optional
 * padding, progress callbacks, and two authenticated modes that keep a GHASH or CBC-MAC state. An
 * operation starts with initializeEncryption or initializeDecryption, which copy the IV into
 * FVector, expand the key and bind a per-mode routine. encryptUpdate and decryptUpdate then pass
 * whole blocks to that routine and keep leftovers in FTail, and finalizeEncryption or
 * finalizeDecryption flush padding or produce and check the tag. The one-shot and stream overloads
 * of encrypt and decrypt drive that sequence. Static entry points forward to a static
 * __fpcvirtualclassmethod__ counterpart looked up on the class passed in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the state of one operation at a time. FVector, FTail, FBytesLeft, FPadBytes and the
 * authenticated-mode fields are reset by the initialize methods and changed by each update call,
 * so interleaving an encryption with a decryption on one instance would mix their state. The
 * cipher itself enters only through encryptBlock8/16, decryptBlock8/16, the stream-block hooks and
 * the key-expansion hooks, whose bodies are empty here. Modes are tested through
 * FMode.fpcOrdinal(); the bound routines tie ordinal 1 to ECB, 2 to CBC, 3 to CTR, 4 to CFB, 5 to
 * CCM and 6 to GCM.
 */
public class TElBuiltInSymmetricCrypto extends TObject {

    // Class-level "virtual" methods are dispatched by name to the implementation of the given class.
    public static TElBuiltInSymmetricCrypto create(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int keySize, TSBBuiltInSymmetricCryptoMode mode) {
        // The empty holder is filled through fpcDeepCopy from a temporary bound to
        // create__fpcvirtualclassmethod__ with parameter types (Class, int, mode), looked up on
        // selfClass. invoke then passes keySize and mode only, and its result is cast to this
        // class.
        VirtualCreate fpcvirtualclassmethod;
        fpcvirtualclassmethod = new VirtualCreate();
        new VirtualCreate(selfClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(fpcvirtualclassmethod);
        return fpcvirtualclassmethod.invoke(keySize, mode);
    }

    /**
     * Base implementation: it calls the (int, mode) constructor, which throws "Unsupported
     * algorithm" unconditionally. Creation by key size through this class therefore always ends in
     * that exception.
     */
    public static TElBuiltInSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int keySize, TSBBuiltInSymmetricCryptoMode mode) {
        return new TElBuiltInSymmetricCrypto(keySize, mode);
    }
    /**
     * Largest slice that the one-shot encrypt hands to encryptUpdate per step. Progress is
     * reported after each slice, so 200000 bytes give four reports: 65536, 131072, 196608 and
     * 200000.
     */
    static int CHUNK_SIZE = 65536;
    /**
     * Set only through setKeyMaterial. initializeEncryption and initializeDecryption read its IV,
     * and Destroy drops this reference without releasing the key object.
     */
    protected TElCustomCryptoKey FKeyMaterial;
    /**
     * Chooses how counters are stepped in the CTR routines and in incrementCounter8/16. True adds
     * one to the first 32-bit word and carries into the following words; false treats the block as
     * a big-endian number and adds one to its last byte.
     */
    protected boolean FCTRLittleEndian;
    /**
     * Set to an empty array by the mode constructor and released in Destroy.
     */
    protected byte[] FOID;
    /**
     * Mode of operation. Every branch tests FMode.fpcOrdinal(), and a block cipher constructed
     * with ordinal 0 gets cmCBC instead.
     */
    protected TSBBuiltInSymmetricCryptoMode FMode;
    /**
     * Key length in bytes. While it is positive, setKeyMaterial rejects a key of any other length;
     * afterwards it is overwritten with the length of any non-empty key.
     */
    protected int FKeySize;
    /**
     * Block length in bytes. It is 1 for a stream cipher, and 0 for a block cipher until
     * setKeyMaterial copies the IV length in. The word routines handle only 8 and 16, and CCM and
     * GCM demand 16.
     */
    protected int FBlockSize;
    /**
     * Tag length in bytes for CCM and GCM. The constructor sets it equal to FBlockSize, and
     * setTagSize replaces it.
     */
    protected int FTagSize;

    /**
     * Progress handler. doProgress calls it only when its method code is set.
     */
    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

    /*  <summary> Current padding mode </summary> */
    protected TSBBuiltInSymmetricCipherPadding FPadding;

    /**
     * Working copy of the IV taken at initialization and then changed by each call. It holds the
     * previous ciphertext in CBC, the feedback register in CFB, the counter in CTR, and the
     * current counter block in CCM.
     */
    protected byte[] FVector;

    /**
     * Input held between calls. In the block path it is the part of the data that did not fill a
     * block. In CTR it holds the last keystream block, and in CCM and GCM decryption it collects
     * all input until finalization. initializeCCM seeds it with the encoded associated-data
     * length.
     */
    protected byte[] FTail;

    /**
     * Keystream bytes not yet used in CFB and CTR, counted toward the end of the current block.
     * The value FBlockSize means none are pending, and the initialize methods set that value for
     * modes 3 and 4.
     */
    protected int FBytesLeft;

    /**
     * With padding enabled, decryptUpdate keeps the most recently decrypted block here instead of
     * writing it. finalizeDecryption can then read the padding from its last byte and emit only
     * the data part.
     */
    protected byte[] FPadBytes;

    /*  <summary> Current operation being performed </summary> */
    protected TSBBuiltInSymmetricCryptoOperation FOperation;

    /**
     * CCM accepts 7 to 13 bytes here. GCM uses a 12-byte value directly as the counter and hashes
     * a value of any other length.
     */
    protected byte[] FNonce;

    /*  <summary> Used in GCM mode </summary> */
    protected TSBGCMContext FGCMCtx = new TSBGCMContext();
    protected byte[] FGCMH;

    /**
     * True while input counts as associated data. initializeGCM always sets it, initializeCCM sets
     * it only when FAssociatedDataSize is positive, and afterwards setAssociatedData can only
     * clear it. The update and internal routines hash or MAC such input without producing output.
     */
    protected boolean FAssociatedData;

    /**
     * Declared CCM message length. initializeCCM encodes it into the first MAC block, and
     * finalization compares it with the counted payload, plus FTagSize when decrypting.
     */
    protected long FPayloadSize;

    /**
     * Declared CCM associated-data length. It selects the 2-, 6- or 10-byte length prefix and must
     * equal FAEADASize at finalization.
     */
    protected long FAssociatedDataSize;

    /**
     * Associated-data bytes counted by the update methods in mode 5 while FAssociatedData is true.
     */
    protected long FAEADASize;

    /**
     * Message bytes counted by the update methods in mode 5. During decryption this includes the
     * tag, because the tag arrives as input.
     */
    protected long FAEADPSize;

    /**
     * CCM counter block with a zero counter field. Encrypting it at finalization gives the mask
     * that is XORed onto the MAC to form the tag.
     */
    protected byte[] FAEADCtr0;

    /**
     * Running CCM CBC-MAC value. It starts as the encryption of the formatted first block and is
     * re-encrypted after each 16-byte block is XORed in.
     */
    protected byte[] FAEADY;

    /**
     * Per-mode routine bound by internalEncryptInit. Callers pass (input, offset, output holder,
     * offset, length). It handles partial blocks only in CTR and CFB; the others process length /
     * FBlockSize whole blocks.
     */
    protected TSBSymmetricCryptoProcessingFunction FInternalEncryptFunction = new TSBSymmetricCryptoProcessingFunction();

    /**
     * Decryption counterpart bound by internalDecryptInit. CTR binds its encryption routine here
     * as well, because the same keystream XOR serves both directions.
     */
    protected TSBSymmetricCryptoProcessingFunction FInternalDecryptFunction = new TSBSymmetricCryptoProcessingFunction();

    public static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int algorithm, int[] keyLength, int[] blockLength) {
        // The one-element arrays keyLength__hp and blockLength__hp carry the values into and out
        // of the invoked method, and are copied back into the caller's arrays afterwards.
        // Class.forName may throw a checked ClassNotFoundException; the catch passes it on
        // unchanged through rethrowUnchecked, so this method need not declare it.
        try {
            VirtualDefaultLengths fpcvirtualclassmethod;
            fpcvirtualclassmethod = new VirtualDefaultLengths();
            new VirtualDefaultLengths(selfClass, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
                    new Class[]{Class.class, int.class, Class.forName("[I"), Class.forName("[I")}).fpcDeepCopy(fpcvirtualclassmethod);
            int[] keyLength__hp = new int[1];
            keyLength__hp[0] = keyLength[0];
            int[] blockLength__hp = new int[1];
            blockLength__hp[0] = blockLength[0];
            fpcvirtualclassmethod.invoke(algorithm, keyLength__hp, blockLength__hp);
            keyLength[0] = keyLength__hp[0];
            blockLength[0] = blockLength__hp[0];
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is unchecked and
        // erased, so the original throwable leaves as is. The RuntimeException return type only
        // lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int algorithm, int[] keyLength, int[] blockLength) {
        // Base answer: zero key and block lengths, meaning no defaults are known.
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

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> selfClass, int keySize) {
        // Base answer: no key size is supported.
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
        // Base answer is false. getIsStreamCipher therefore returns false, and every path takes
        // the block-cipher branches, unless the class has its own static of this name.
        return false;
    }

    @Override
    public void Destroy() {
        // Each array field goes through a one-element holder so SBUtils.releaseArray can replace
        // the reference it was given. The field is then reassigned from the holder, so whatever
        // releaseArray left there is what the field keeps.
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
        // The key object is only dereferenced here, not released, so its owner keeps control of
        // it.
        FKeyMaterial = null;
        super.Destroy();
    }

    /**
     * Returns a new array holding the data plus padding for the final block. inputLength must be
     * below FBlockSize; a full block is rejected too, because the padded result must fit in one
     * block. With FBlockSize 16 and 5 bytes, padding 1 yields the 5 bytes followed by eleven bytes
     * of value 11. Padding 2 yields the 5 bytes, ten zero bytes and a last byte of 5. Padding 0
     * returns only the 5 bytes.
     */
    public final byte[] addPadding(byte[] input, int startIndex, int inputLength) {
        byte[] result = new byte[0];
        if (FBlockSize <= inputLength) {
            throw new EElSymmetricCryptoError(88080,
                    "Buffer too small");
        }
        
        // The padding kind is chosen by ordinal; any value other than 0, 1 and 2 raises
        // "Unrecognized padding mode".
        int paddingOrdinal = this.FPadding.fpcOrdinal();
        if (paddingOrdinal == 1) {
            // every pad byte holds the number of pad bytes
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[FBlockSize],
                    false, true);
            // Data bytes go first; the loop below fills positions inputLength through FBlockSize -
            // 1 with the pad count.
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
	        // Zeros stop one byte short of the end because the last byte records the data length.
	        // With 15 data bytes in a 16-byte block, no zero byte is written.
	        for (int i = inputLength; i <= FBlockSize - 2; i++) {
	            result[i] = 0;
	        }
	        result[FBlockSize - 1] = (byte)(inputLength & 0xFF);
        }
        else if (paddingOrdinal == 0) {
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[inputLength],
                    false, true);
            // The guard skips the copy for empty input, which leaves an empty result.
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
     * Reads an 8-byte block as two little-endian 32-bit words: bytes 0-3 form w0 and bytes 4-7
     * form w1, so bytes 01 02 03 04 become w0 = 0x04030201. The zero assignments are overwritten
     * at once. input must hold at least 8 bytes.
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
     * Same little-endian packing for a 16-byte block into four words. Every 16-byte routine and
     * uIntsToBlock16 share this layout, so the word order must not change.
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
     * Hook for decrypting one 8-byte block in place on its two words. The body is empty here, so
     * the words come back unchanged.
     */
    public void decryptBlock8(int[] w0, int[] w1) {
		
    }

    /**
     * Hook for decrypting one 16-byte block in place on its four words; empty here.
     */
    public void decryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3) {
		
    }

    /**
     * Decrypts one block from input into output[0] through the word hooks. output[0] must already
     * hold at least one block, and any block size other than 8 or 16 leaves it untouched.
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

    /**
     * Stream-cipher hook that decryptUpdate calls before reporting blockSizeInBytes bytes as
     * written. The body is empty here.
     */
    public void decryptStreamBlock(byte[] input, int inOffset, byte[][] output, int outOffset, int blockSizeInBytes) {
		
    }

    /**
     * One-shot decryption of input[inOffset, inOffset + length) into output[0] at outOffset. On
     * entry outputSize[0] is the free space; on return it is the number of bytes written. When
     * output is empty or outputSize[0] is 0, it returns the needed size instead.
     */
    public final void decrypt(byte[] input, int inOffset, int length, byte[][] output, int outOffset,
            int[] outputSize) {
        byte[][] r2__hp;
        int[] outSize__hp;
        // Modes 1 and 2 of a block cipher accept only whole blocks; for example, length 20 with
        // 16-byte blocks fails here. The other modes buffer partial blocks.
        if (!getIsStreamCipher() && (length % FBlockSize !=
                0 && (FMode.fpcOrdinal() == 1 || FMode.fpcOrdinal() == 2)))
        {
            throw new EElSymmetricCryptoError(88100,
                    "Invalid input block size");
        }
        // With finalizing false, every padding mode estimates exactly length, so a size query
        // returns the ciphertext length as the bound.
        int estimatedOutputSize = estimatedOutputSize(length, false);
        // an empty buffer or a zero size only asks for the needed output size
        if ((((output[0]) == null ? 0 :
                output[0].length) ==
                0 || outputSize[0] ==
                0)) {
            // A zero estimate is reported as 1 so the caller gets a non-zero size to allocate.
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
            // Initialization runs only for a real call, after the size checks, so a size query
            // leaves the cipher state untouched.
            initializeDecryption();
            // The update writes at outOffset with capacity outputSize[0] and returns its count W
            // in outSize__hp. outputSize[0] then becomes the capacity left for finalization, which
            // writes right after those W bytes. With 64 free bytes, W = 48 and 10 final bytes,
            // finalization sees 16 free bytes and the result is 10 + 48 = 58.
            outSize__hp = new int[]{outputSize[0]};
            r2__hp = new byte[1][];
            system.fpc_initialize_array_dynarr(r2__hp, 0);
            r2__hp[0] = output[0];
            decryptUpdate(input, inOffset, length, r2__hp, outOffset, outSize__hp);
            output[0] = r2__hp[0];
            outputSize[0] = outputSize[0] - outSize__hp[0];
            r2__hp = new byte[1][];
            system.fpc_initialize_array_dynarr(r2__hp, 0);
            r2__hp[0] = output[0];
            finalizeDecryption(r2__hp, outOffset + outSize__hp[0], outputSize);
            output[0] = r2__hp[0];
            outputSize[0] = outputSize[0] + outSize__hp[0];
        }
    }

    /**
     * Holder for a class-level predicate over one int. invoke boxes the argument and unboxes the
     * Boolean result, so a null result would raise NullPointerException.
     */
    public static final class VirtualIsAlgorithmSupported extends FpcBaseProcVarType {

        public VirtualIsAlgorithmSupported(Object self, String methodName, Class[] argsClasses) {
            // Binds methodName with the parameter types argsClasses on self; the dispatch methods
            // pass a Class object as self.
            super(self, methodName, argsClasses);
        }

        public final boolean invoke(int keyLength) {
            Object result = invokeObjectFunc(new Object[]{keyLength});
            boolean asBoolean;
            asBoolean = (Boolean) result;
            return asBoolean;
        }

        public VirtualIsAlgorithmSupported(TMethod method) {
            super(method);
        }

        /**
         * Empty holder; the dispatch methods fill it with fpcDeepCopy from a bound instance before
         * invoking it.
         */
        public VirtualIsAlgorithmSupported() {}
    }

    /**
     * Holder for the no-argument stream-cipher query, unboxing its Boolean result.
     */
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

    /**
     * Holder for the lengths query. Results come back through the two int arrays, and the call's
     * own return value is ignored.
     */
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

    /**
     * Holder for the creation method. invoke casts the result to TElBuiltInSymmetricCrypto, so a
     * result of another type raises ClassCastException.
     */
    public static final class VirtualCreate extends FpcBaseProcVarType {

        public VirtualCreate(Object self, String methodName, Class[] argsClasses) {
            super(self, methodName, argsClasses);
        }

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
    
    /**
     * Leaves every field at its Java default. FMode, FPadding and FOperation stay null, so paths
     * that call fpcOrdinal on them fail until they are assigned. The mode constructor is the one
     * that assigns FMode and FOperation.
     */
    public TElBuiltInSymmetricCrypto() {
    }

    static {
        // Runs the typed-constant initializer, whose body is empty here.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Key-schedule hook. initializeEncryption runs it, and so does initializeDecryption for every
     * mode except 1 and 2. Empty here.
     */
    public void expandKeyForEncryption() {}

    /**
     * Key-schedule hook that initializeDecryption runs for modes 1 and 2, whose routines call
     * decryptBlock8/16. Empty here.
     */
    public void expandKeyForDecryption() {}

    /**
     * 8-byte block cipher hook, working in place on two little-endian words; every 8-byte mode
     * routine calls it. Empty here, so the words pass through unchanged.
     */
    public void encryptBlock8(final int[] block0, final int[] block1) {}

    /**
     * 16-byte block cipher hook, working in place on four little-endian words. The GCM and CCM
     * set-up also depends on it. Empty here.
     */
    public void encryptBlock16(final int[] block0, final int[] block1, final int[] block2, final int[] block3) {}

    /**
     * Stream-cipher hook. encryptUpdate calls it with count = dataLength and then reports count
     * bytes as written. Empty here.
     */
    public void encryptStreamBlock(final byte[] data, final int dataPos,
    			final byte[][] bufferArray, final int bufferArrayPos, final int count) {}

    /**
     * Encrypts an 8-byte block packed in one long. The low 32 bits become the first word and the
     * high 32 bits the second, which matches blockToUInts8 on a little-endian byte layout.
     */
    public final void encryptBlock(long[] block) {
        int[] block8_0 = new int[1];
        int[] block8_1 = new int[1];
        block8_0[0] = (int) (block[0]);
        block8_1[0] = (int) (block[0] >>> 32);

        encryptBlock8(block8_0, block8_1);

        // Each word is masked with 0xFFFFFFFFL before combining. Otherwise a negative low word
        // such as 0xFFFFFFFF would sign-extend to -1L and overwrite the whole high half.
        block[0] = (((long) block8_1[0] & 0xFFFFFFFFL) << 32) | ((long) block8_0[0] & 0xFFFFFFFFL);
    }

    /**
     * Encrypts one 8- or 16-byte block from block into data[0]. data[0] must already be allocated,
     * and for other block sizes nothing is written. The CCM and GCM finalization steps use it to
     * encrypt counter blocks.
     */
    public final void encryptBlockArr(byte[] block, byte[][] data) {
        if (getBlockSize() == 8) {
            int[] block8_0 = new int[1];
            int[] block8_1 = new int[1];
            blockToUInts8(block, block8_0, block8_1);
            encryptBlock8(block8_0, block8_1);
            uIntsToBlock8(block8_0[0], block8_1[0], data[0]);
        } else 
        	if (getBlockSize() == 16) {
            int[] block16_0 = new int[1];
            int[] block16_1 = new int[1];
            int[] block16_2 = new int[1];
            int[] block16_3 = new int[1];

            blockToUints16(block, block16_0, block16_1, block16_2, block16_3);
            encryptBlock16(block16_0, block16_1, block16_2, block16_3);
            uIntsToBlock16(block16_0[0], block16_1[0], block16_2[0], block16_3[0], data[0]);
        }
    }

    /**
     * Output size for inputSize bytes. CTR, CFB and stream ciphers map byte for byte. For block
     * modes, updates (finalizing false) return inputSize. Finalization with padding 1 or 2 rounds
     * up to the next full block and adds a whole block when the input is already aligned: with
     * 16-byte blocks, 20 gives 32 and 32 gives 48. Padding 0 keeps inputSize.
     */
    public final int estimatedOutputSize(final int inputSize, final boolean finalizing) {
        int result = 0;
        if (getIsStreamCipher() || (FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4)) {
            result = inputSize;
            return result;
        }

        if (!finalizing) {
            switch (FPadding.fpcOrdinal()) {
            case 0:
            case 1:
            case 2: result = inputSize;
            	break; 
            default: throw new EElSymmetricCryptoError(88076, "Unrecognized padding mode");
            }
        } else {
            switch (FPadding.fpcOrdinal()) {
            case 2: result = (inputSize + FBlockSize - inputSize % FBlockSize);
            	break; 
            case 1: result = (inputSize + FBlockSize - inputSize % FBlockSize);
            	break; 
            case 0: result = inputSize;
            	break; 
            default: throw new EElSymmetricCryptoError(88076, "Unrecognized padding mode");
            }
        }
        return result;
    }

    /**
     * Decrypts a slice and writes what can be released now into bufferArray[0] at bufferArrayPos,
     * storing the count in bufferLength[0]. An empty output array or a zero bufferLength[0] only
     * asks for the needed size. Block modes decrypt whole blocks of FTail plus the new data and
     * keep the remainder in FTail. With padding, the last decrypted block is held in FPadBytes,
     * and CCM and GCM keep all input in FTail.
     */
    public final void decryptUpdate(byte[] data, int dataPos, int dataLength,
    		byte[][] bufferArray, int bufferArrayPos, int[] bufferLength) {
        int bytesLeft;
        int payload;
        int tempblocks;
        int newtail_size;
        int written;

        // Empty input writes nothing, even during a size query.
        if (dataLength == 0) {
            bufferLength[0] = 0;
            return;
        }

        // payload is the output bound. It is all of dataLength for CTR, CFB and stream ciphers,
        // and nothing for CCM and GCM because they buffer. Otherwise it is the whole-block part of
        // tail plus data: a 6-byte tail and 30 new bytes give 36 - 4 = 32 with 16-byte blocks.
        if (getIsStreamCipher() || ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4))) {
            payload = dataLength;
        } else {
            if (!((FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 6))) 
            {
                bytesLeft = dataLength + (FTail == null ? 0 : FTail.length);
                payload = bytesLeft - (bytesLeft % FBlockSize);
            } else {
                payload = 0;
            }
        }

        // Size query: a zero payload is reported as 1 so the caller receives a usable non-zero
        // size.
        if (((bufferArray[0] == null ? 0 : bufferArray[0].length) == 0) || (bufferLength[0] == 0)) {
            if (payload != 0) {
                bufferLength[0] = payload;
            } else {
                bufferLength[0] = 1;
            }
            return;
        }
        if (bufferLength[0] < payload) {
            throw new EElSymmetricCryptoError(88080, "Buffer too small");
        }

        // Authenticated modes count the input as associated data or payload before it is buffered.
        // The counts later feed the GCM length block and the CCM size checks.
        if (FMode.fpcOrdinal() == 6) {
            if (!FAssociatedData) {
                FGCMCtx.PSize = FGCMCtx.PSize + dataLength;
            } else {
                FGCMCtx.ASize = FGCMCtx.ASize + dataLength;
            }
        } else if (FMode.fpcOrdinal() == 5) {
            if (!FAssociatedData) {
                FAEADPSize = FAEADPSize + dataLength;
            } else {
                FAEADASize = FAEADASize + dataLength;
            }
        }

        if (!getIsStreamCipher()) {
            if ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4)) {
                // CTR and CFB keep their own partial-block state in FBytesLeft and FVector, so the
                // whole slice goes straight through and is written byte for byte.
                FInternalDecryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, dataLength);
                bufferLength[0] = dataLength;
                return;
            }

            // these modes keep all input in FTail until finalization
            if ((FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 6)) {
                // New bytes are appended after the existing FTail content. Processing waits for
                // setAssociatedData(false) or finalizeDecryption, which also needs the trailing
                // tag that is still in this buffer.
                bytesLeft = (FTail == null ? 0 : FTail.length);
                SBUtils.sbMove(data, dataPos, FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail,
                		new byte[bytesLeft + dataLength], false, true), bytesLeft, dataLength);
                bufferLength[0] = 0;
                return;
            }

            tempblocks = 0;
            written = 0;

            // There are enough bytes for at least one block. The pending tail is first completed
            // with newtail_size = FBlockSize - tail length bytes from data and decrypted; the
            // whole blocks left in data follow below.
            if ((dataLength + (FTail == null ? 0 : FTail.length)) >= FBlockSize) {
                if ((FTail == null ? 0 : FTail.length) > 0) {
                    bytesLeft = (FTail == null ? 0 : FTail.length);
                    FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
                    newtail_size = FBlockSize - bytesLeft;
                    SBUtils.sbMove(data, dataPos, FTail, bytesLeft, newtail_size);

                    // Without padding, the completed block is written out at once.
                    if (FPadding.fpcOrdinal() == 0) {
                        FInternalDecryptFunction.invoke(FTail, 0, bufferArray, bufferArrayPos, FBlockSize);
                        written = FBlockSize;
                    } else {
                        // With padding, the block held from the previous call (if any) is written
                        // first, and the newly decrypted block replaces it in FPadBytes, so output
                        // lags one block behind. On the very first block only the holding buffer
                        // is allocated and nothing is written.
                        if ((FPadBytes == null ? 0 : FPadBytes.length) <= 0) {
                            FPadBytes = (byte[]) system.fpc_setlength_dynarr_generic(FPadBytes,
                            		new byte[FBlockSize], false, true);
                            written = 0;
                        } else {
                            SBUtils.sbMove(FPadBytes, 0, bufferArray[0], bufferArrayPos, FBlockSize);
                            written = FBlockSize;
                        }
                        byte[][] padBytes = {FPadBytes};
                        FInternalDecryptFunction.invoke(FTail, 0, padBytes, 0, FBlockSize);
                        FPadBytes = padBytes[0];
                    }
                    // Skips past the data bytes used to complete the tail and the bytes already
                    // written; bytesLeft is what remains of data.
                    dataPos = dataPos + newtail_size;
                    bufferArrayPos = bufferArrayPos + written;
                    bytesLeft = dataLength - newtail_size;
                } else {
                    written = 0;
                    bytesLeft = dataLength;
                }
                // Whole blocks still in data; the remainder below one block becomes the new FTail,
                // copied from just after those blocks.
                tempblocks = bytesLeft / FBlockSize;
                FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[bytesLeft % FBlockSize], false, true);

                if ((FTail == null ? 0 : FTail.length) > 0) {
                    SBUtils.sbMove(data, dataPos + tempblocks * FBlockSize, FTail, 0, (FTail == null ? 0 : FTail.length));
                }

            } else {
                // Not enough for a block: everything is appended to FTail and nothing is written.
                bytesLeft = (FTail == null ? 0 : FTail.length);
                SBUtils.sbMove(data, dataPos, FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail,
                		new byte[dataLength + bytesLeft], false, true), bytesLeft, dataLength);
                written = 0;
            }

            if (tempblocks > 0) {
                // Without padding, all whole blocks go directly to the output.
                if (FPadding.fpcOrdinal() == 0) {
                    FInternalDecryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, tempblocks * FBlockSize);
                    written += tempblocks * FBlockSize;
                } else {
                    if ((FPadBytes == null ? 0 : FPadBytes.length) <= 0) // only at first call
                    {
                        FPadBytes = (byte[]) system.fpc_setlength_dynarr_generic(FPadBytes,
                        		new byte[FBlockSize], false, true);
                    } else {
                        // The held block is released before new blocks are decrypted, and the
                        // write position moves past it.
                        SBUtils.sbMove(FPadBytes, 0, bufferArray[0], bufferArrayPos, FBlockSize);
                        bufferArrayPos = bufferArrayPos + FBlockSize;
                        written += FBlockSize;
                    }

                    // All new blocks but the last are written, and the last goes into FPadBytes.
                    // Example with 16-byte blocks, padding, no tail and nothing held: 40 bytes
                    // give two blocks, the first written and the second held, with 8 bytes left in
                    // FTail and bufferLength 16.
                    if (tempblocks > 1) {
                        FInternalDecryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, FBlockSize * (tempblocks - 1));
                        written += FBlockSize * (tempblocks - 1);
                        dataPos = dataPos + FBlockSize * (tempblocks - 1);
                    }

                    byte[][] padBytes = {FPadBytes};
                    FInternalDecryptFunction.invoke(data, dataPos, padBytes, 0, FBlockSize);
                    FPadBytes = padBytes[0];
                }
            }
            // written can be smaller than the payload that a size query reports, because one block
            // may be held back.
            bufferLength[0] = written;
        } else {
            // Stream ciphers pass the slice to decryptStreamBlock and report all of it as written.
            decryptStreamBlock(data, dataPos, bufferArray, bufferArrayPos, dataLength);
            bufferLength[0] = dataLength;
        }
    }

    /**
     * One-shot encryption, finalization included. bufferLength[0] is the capacity on entry and the
     * total written on return, or the needed size for a size query. The capacity must cover
     * estimatedOutputSize(dataSize, true), plus the tag in modes 5 and 6.
     */
    public final void encrypt(byte[] data, int dataPos,
    			int dataSize, byte[][] bufferArray, int bufferArrayPos,
			    int[] bufferLength) {
        int ESize;
        int outPos;
        int bytesLeft;
        int cursize;
        int[] size = new int[1];

        // Modes 1 and 2 without padding need whole blocks, since nothing could fill out a partial
        // last block.
        if ((!getIsStreamCipher()) && ((dataSize % FBlockSize) != 0) && (FPadding.fpcOrdinal() == 0)
        && ((FMode.fpcOrdinal() == 1) || (FMode.fpcOrdinal() == 2))) {
            throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
        }

        ESize = estimatedOutputSize(dataSize, true);
        if ((FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 6)) {
            ESize += FTagSize;
        }
        // The size answer includes final padding and, in modes 5 and 6, the tag, because the
        // whole input is finalized in this call.
        if (((bufferArray[0] == null ? 0 : bufferArray[0].length) == 0) || (bufferLength[0] == 0)) // estimate output size
        {
            if (ESize != 0) {
                bufferLength[0] = ESize;
            } else {
                bufferLength[0] = 1;
            }
            return;
        }

        if (bufferLength[0] < ESize) {
            throw new EElSymmetricCryptoError(88080, "Buffer too small");
        }
        initializeEncryption();
        outPos = bufferArrayPos;
        bytesLeft = dataSize;
        // Input goes in slices of at most CHUNK_SIZE. Before each slice size[0] is set to the
        // remaining capacity; after it outPos moves on and the capacity shrinks by the bytes
        // written, so each slice's output follows the previous one.
        while (bytesLeft > 0) {
            cursize = (int) (SBUtils.min((long) CHUNK_SIZE, (long) bytesLeft));
            size[0] = bufferLength[0];
            encryptUpdate(data, dataPos, cursize, bufferArray, outPos, size);
            dataPos += cursize;
            outPos += size[0];
            bytesLeft -= cursize;
            bufferLength[0] -= size[0];

            // A handler that sets its cancel flag stops the operation between slices. Output
            // written so far stays in the buffer.
            if (!doProgress(dataSize, dataSize - bytesLeft)) {
                // raise the progress exception here.
                throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
            }
        }
        // Finalization gets the remaining capacity and writes at outPos, and the total is measured
        // from bufferArrayPos. Example with 16-byte blocks and padding 1: 40 bytes write 32 in the
        // loop and 16 at finalization, for a total of 48.
        size[0] = bufferLength[0];
        finalizeEncryption(bufferArray, outPos, size);
        bufferLength[0] = outPos + size[0] - bufferArrayPos;
    }

   

    /**
     * Encrypts a slice, writing whole blocks now and keeping a partial block in FTail.
     * bufferLength[0] is the capacity on entry and the bytes written on return; an empty output
     * array or zero capacity only asks for the needed size. Associated data in CCM and GCM takes
     * the same block path but only updates the MAC or GHASH, so nothing is reported as written.
     */
    public final void encryptUpdate(byte[] data, int dataPos, int dataLength,
    		byte[][] bufferArray, int bufferArrayPos, int[] bufferLength) {
        int bytesLeft;
        int payload = 0;
        int tempblocks;
        int newtail_size;

        if (dataLength == 0) {
            bufferLength[0] = 0;
            return;
        }

        if (getIsStreamCipher() || ((FMode.fpcOrdinal() == 4) || (FMode.fpcOrdinal() == 3))) {
            payload = dataLength;
        } else {
            // Associated data yields no output, so payload stays 0 in modes 5 and 6 while
            // FAssociatedData is true. Otherwise payload is the whole-block part of FTail plus
            // data.
            if (!(((FMode.fpcOrdinal() == 6) || (FMode.fpcOrdinal() == 5)) && (FAssociatedData))) {
                bytesLeft = dataLength + (FTail == null ? 0 : FTail.length);
                payload = bytesLeft - (bytesLeft % FBlockSize);
            }
        }

        if (((bufferArray[0] == null ? 0 : bufferArray[0].length) == 0) || (bufferLength[0] == 0)) {
            if (payload != 0) {
                bufferLength[0] = payload;
            } else {
                bufferLength[0] = 1;
            }

            return;
        }

        if (bufferLength[0] < payload) {
            throw new EElSymmetricCryptoError(88080, "Buffer too small");
        }

        if (FMode.fpcOrdinal() == 6) {
            if (!FAssociatedData) {
                FGCMCtx.PSize = FGCMCtx.PSize + dataLength;
            } else {
                FGCMCtx.ASize = FGCMCtx.ASize + dataLength;
            }
        } else if (FMode.fpcOrdinal() == 5) {
            if (!FAssociatedData) {
                FAEADPSize = FAEADPSize + dataLength;
            } else {
                FAEADASize = FAEADASize + dataLength;
            }
        }

        // Stream ciphers take the slice in one call and report all of it as written.
        if (getIsStreamCipher()) { 
            encryptStreamBlock(data, dataPos, bufferArray, bufferArrayPos, dataLength);
            bufferLength[0] = dataLength;
        } else {
            if ((FMode.fpcOrdinal() == 4) || (FMode.fpcOrdinal() == 3)) {
                FInternalEncryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, dataLength);
                bufferLength[0] = dataLength;
                return;
            }

            tempblocks = 0;

            // When tail plus data reach a block, the tail is completed from data and encrypted to
            // the output first. The remaining whole blocks are encrypted in one call below, and
            // the remainder becomes the new FTail.
            if ((dataLength + (FTail == null ? 0 : FTail.length)) >= FBlockSize) {
                if ((FTail == null ? 0 : FTail.length) > 0) {
                    bytesLeft = (FTail == null ? 0 : FTail.length);
                    FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
                    newtail_size = FBlockSize - bytesLeft;

                    SBUtils.sbMove(data, dataPos, FTail, bytesLeft, newtail_size);
                    FInternalEncryptFunction.invoke(FTail, 0, bufferArray, bufferArrayPos, FBlockSize);

                    dataPos = dataPos + newtail_size;
                    bufferArrayPos = bufferArrayPos + FBlockSize;
                    bytesLeft = dataLength - newtail_size;
                    tempblocks = bytesLeft / FBlockSize;
                } else {
                    bytesLeft = dataLength;

                    // With an empty tail the block count comes from payload. Payload is 0 for
                    // associated data, so in that case the count is taken from dataLength instead.
                    if (!FAssociatedData) {
                        tempblocks = payload / FBlockSize;
                    } else {
                        tempblocks = dataLength / FBlockSize;
                    }
                }

                FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[bytesLeft % FBlockSize], false, true);

                if ((FTail == null ? 0 : FTail.length) > 0) {
                    SBUtils.sbMove(data, dataPos + tempblocks * FBlockSize, FTail, 0, (FTail == null ? 0 : FTail.length));
                }
            } else {
                // Less than a block in total: the data is appended to FTail and nothing is
                // written. payload is 0 here, so bufferLength[0] becomes 0.
                bytesLeft = (FTail == null ? 0 : FTail.length);
                SBUtils.sbMove(data, dataPos, FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail,
                		new byte[dataLength + bytesLeft], false, true), bytesLeft, dataLength);
            }

            if (tempblocks > 0) {
                FInternalEncryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, tempblocks * FBlockSize);
            }
            // The reported count is payload. For associated data it is 0, even when the MAC or
            // GHASH consumed blocks.
            bufferLength[0] = payload;
        }
    }

    /**
     * Returns true to continue. The handler receives the cancel flag as its last argument,
     * starting false, and the result is its negation. With no handler assigned, the operation
     * continues.
     */
    public final boolean doProgress(long dataSize, long dataPos) {
        boolean result = false;
        TSBBoolean tmp = new TSBBoolean();

        TSBBoolean.assign(false).fpcDeepCopy(tmp);
        if (FOnProgress.method.code != null) {
            FOnProgress.invoke(this, dataSize, dataPos, tmp);
        }
        result = TSBBoolean.not(tmp);

        return result;
    }

	/**
	 * Finishes decryption, writing the final plaintext into buf[0] at bufOffset and its length
	 * into len[0]. An empty buffer or a len[0] of 0 only asks for the needed size. A failed CCM or
	 * GCM tag check, or a CCM length mismatch, is reported as len[0] = -1 rather than an
	 * exception, and no buffered plaintext is written in that case.
	 */
	public void finalizeDecryption(byte[][] buf, int bufOffset, int[] len)
	{
		int blockSize;
		byte[] realbuf = new byte[0];
		byte[] finaltag = new byte[0];
		byte[] tailBuf = new byte[0];
		byte[] counterBlock = new byte[0];
		int tailLen;
		int paddingLen;

		try
		{
			// Stream ciphers, like CTR and CFB below, have nothing pending, so they write 0 bytes.
			if (getIsStreamCipher())
			{
				len[0] = 0;
			}
			else if (FMode.fpcOrdinal() == 3 || FMode.fpcOrdinal() == 4)
			{
				// these modes keep no pending data to finish
				FTail = new byte[0];
				len[0] = 0;
			}
			else if (FMode.fpcOrdinal() == 5)
			{
				// authenticated mode: decrypt the rest of the data, finish the MAC and check the tag
				tailLen = (FTail != null ? FTail.length : 0) - FTagSize;
				// FTail holds the ciphertext followed by the tag, so tailLen is the ciphertext
				// part: 37 buffered bytes with a 16-byte tag leave 21 bytes of ciphertext.
				if (!((buf[0] != null ? buf[0].length : 0) == 0 || len[0] == 0))
				{
					// The declared sizes must match what was fed. Decryption counts include the
					// tag, so FAEADPSize must equal FPayloadSize + FTagSize.
					if (FAssociatedDataSize != FAEADASize || FPayloadSize + FTagSize != FAEADPSize)
					{
						len[0] = -1;
						return;
					}
					finaltag = (byte[]) system.fpc_setlength_dynarr_generic(finaltag, new byte[FTagSize], false, true);
					realbuf = (byte[]) system.fpc_setlength_dynarr_generic(realbuf, new byte[FBlockSize], false, true);
					// The received tag is copied out before the buffer is processed.
					SBUtils.sbMove(FTail, tailLen, finaltag, 0, FTagSize);
					// i is the whole-block part of the ciphertext, 16 of the 21 bytes in the
					// example. The bound CCM routine decrypts those blocks and folds them into the
					// MAC.
					int i = tailLen - tailLen % FBlockSize;
					tailBuf = (byte[]) system.fpc_setlength_dynarr_generic(tailBuf, new byte[tailLen], false, true);
					byte[][] outBuf = new byte[][] {tailBuf};
					FInternalDecryptFunction.invoke(FTail, 0, outBuf, 0, i);
					tailBuf = outBuf[0];
					// A partial last block (5 bytes in the example) is handled here. The counter
					// in FVector is encrypted to give keystream, each ciphertext byte is XORed
					// with it to recover plaintext, and that plaintext is XORed into the MAC
					// block.
					if (tailLen % FBlockSize > 0)
					{
						byte[][] vectorRef = new byte[][] {realbuf};
						encryptBlockArr(FVector, vectorRef);
						realbuf = vectorRef[0];
						int j0 = tailLen % FBlockSize - 1;
						i = 0;
						if (i <= j0) do 
						{
							tailBuf[i + (tailLen - tailLen % FBlockSize)] = (byte)((realbuf[i] & 255) ^ (FTail[i + (tailLen - tailLen % FBlockSize)] & 255));
							realbuf[i] = (byte)((FAEADY[i] & 255) ^ (tailBuf[i + (tailLen - tailLen % FBlockSize)] & 255));
						}
						while (i++ != j0);
						// Bytes past the partial block keep the MAC value unchanged, which is the
						// same as MACing the plaintext padded with zeros. The block is then
						// encrypted to update FAEADY.
						j0 = FBlockSize - 1;
						i = tailLen % FBlockSize;
						if (i <= j0) do 
						{
							realbuf[i] = (byte)(FAEADY[i] & 255);
						}
						while (i++ != j0);
						byte[][] macRef = new byte[][] {FAEADY};
						encryptBlockArr(realbuf, macRef);
						FAEADY = macRef[0];
					}
					// Encrypting the zero-counter block gives the mask that turns the MAC into the
					// expected tag.
					byte[][] counterRef = new byte[][] {realbuf};
					encryptBlockArr(FAEADCtr0, counterRef);
					realbuf = counterRef[0];
					{
						int j1 = FBlockSize - 1;
						int i0 = 0;
						if (i0 <= j1) do 
							FAEADY[i0] = (byte)((FAEADY[i0] & 255) ^ (realbuf[i0] & 255));
						while (i0++ != j1);
					}
					// Only the first FTagSize bytes are compared. On a match the plaintext, which
					// has stayed in tailBuf until now, is copied out.
					if (!(SBUtils.compareMem(FAEADY, 0, finaltag, 0, FTagSize)))
						len[0] = -1;
					else 
					{
						SBUtils.sbMove(tailBuf, 0, buf[0], bufOffset, tailLen);
						len[0] = tailLen;
					}
					return;
				}
				// Size query: the needed size is the ciphertext length, or 1 when that is 0.
				if (tailLen != 0)
					len[0] = tailLen;
				else 
					len[0] = 1;
			}
			else if (FMode.fpcOrdinal() == 6)
			{
				// GCM: decrypt the rest of the data, finish GHASH and check the tag
				tailLen = (FTail != null ? FTail.length : 0) - FTagSize;
				// Same size-query test as the CCM branch; GCM performs no length checks.
				if (!((buf[0] != null ? buf[0].length : 0) == 0 || len[0] == 0))
				{
					finaltag = (byte[]) system.fpc_setlength_dynarr_generic(finaltag, new byte[FTagSize], false, true);
					realbuf = (byte[]) system.fpc_setlength_dynarr_generic(realbuf, new byte[FBlockSize], false, true);
					counterBlock = (byte[]) system.fpc_setlength_dynarr_generic(counterBlock, new byte[FBlockSize], false, true);
					// The tag is copied out before FTail is resized and zero-filled from tailLen
					// on.
					SBUtils.sbMove(FTail, tailLen, finaltag, 0, FTagSize);
					// Ciphertext length is rounded up to whole blocks: 21 bytes give 32, and bytes
					// 21 to 31 are zeroed so GHASH sees zero padding.
					blockSize = FBlockSize * ((tailLen + FBlockSize - 1) / FBlockSize);
					FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[blockSize], false, true);
					{
						int j0 = blockSize - 1;
						int i = tailLen;
						if (i <= j0) do 
							FTail[i] = (byte)0;
						while (i++ != j0);
					}
					tailBuf = (byte[]) system.fpc_setlength_dynarr_generic(tailBuf, new byte[blockSize], false, true);
					byte[][] outBuf = new byte[][] {tailBuf};
					// The bound GCM routine hashes each ciphertext block and XORs it with
					// keystream. Output from the zero-padded part is never copied out.
					FInternalDecryptFunction.invoke(FTail, 0, outBuf, 0, blockSize);
					tailBuf = outBuf[0];
					// GHASH ends with the bit lengths of associated data and ciphertext. PSize
					// also counted the tag bytes, so FTagSize is removed before the shift by 3
					// turns bytes into bits: 21 ciphertext bytes plus a 16-byte tag counted 37 and
					// give 168 bits.
					FGCMCtx.ASize = (long)(FGCMCtx.ASize << 3);
					FGCMCtx.PSize = (long)((FGCMCtx.PSize - FTagSize) << 3);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.ASize, realbuf, 0);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.PSize, realbuf, 8);
					ghashUpdate(realbuf);
					// The initial counter Ctr0/Ctr1 is encrypted and XORed with the GHASH value
					// Y0/Y1, giving the expected tag in counterBlock.
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr0, counterBlock, 0);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr1, counterBlock, 8);
					byte[][] blockRef = new byte[][] {realbuf};
					encryptBlockArr(counterBlock, blockRef);
					realbuf = blockRef[0];
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y0, counterBlock, 0);
					SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y1, counterBlock, 8);
					{
						int j1 = 15;
						int i0 = 0;
						if (i0 <= j1) do 
							counterBlock[i0] = (byte)((realbuf[i0] & 255) ^ (counterBlock[i0] & 255));
						while (i0++ != j1);
					}
					// A mismatch in the first FTagSize bytes reports -1 and leaves the plaintext
					// unwritten.
					if (!(SBUtils.compareMem(counterBlock, 0, finaltag, 0, FTagSize)))
						len[0] = -1;
					else 
					{
						SBUtils.sbMove(tailBuf, 0, buf[0], bufOffset, tailLen);
						len[0] = tailLen;
					}
					return;
				}
				if (tailLen != 0)
					len[0] = tailLen;
				else 
					len[0] = 1;
			}
			else 
			{
				// Remaining block modes. Leftover bytes below one block are an error when padding
				// is on or the mode is 1 or 2, since those inputs must be a whole number of
				// blocks.
				tailLen = (FTail != null ? FTail.length : 0);
				if (tailLen > 0 && (FPadding.fpcOrdinal() != 0 || FMode.fpcOrdinal() == 2 || FMode.fpcOrdinal() == 1))
					throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
				// The held last block carries the padding. With padding 1 its last byte counts the
				// pad bytes, so the data part is FBlockSize minus that byte; with padding 2 the
				// last byte is the data length itself. A last byte of 11 in a 16-byte block gives
				// 5 data bytes with padding 1 and 11 with padding 2.
				if (FPadding.fpcOrdinal() != 0 && (FPadBytes != null ? FPadBytes.length : 0) > 0)
				{
					if (FPadding.fpcOrdinal() == 0)
						paddingLen = FBlockSize;
					else if (FPadding.fpcOrdinal() == 1)
						paddingLen = (FBlockSize - (FPadBytes[FBlockSize - 1] & 255 & 255));
					else if (FPadding.fpcOrdinal() == 2)
						paddingLen = (FPadBytes[FBlockSize - 1] & 255 & 255);
					else
						throw new EElSymmetricCryptoError(88076, "Unrecognized padding mode");
					// A length outside 0..FBlockSize means the last byte cannot describe padding
					// of this block: for example 200 with padding 2, or 20 with padding 1 (16 - 20
					// = -4).
					if (paddingLen < 0 || paddingLen > FBlockSize)
						throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
					// Size query: returns the data length, or 1 when the block held only padding.
					if ((buf[0] != null ? buf[0].length : 0) == 0 || len[0] == 0)
					{
						if (paddingLen != 0)
							len[0] = paddingLen;
						else 
							len[0] = 1;
						return;
					}
					if (len[0] < paddingLen)
						throw new EElSymmetricCryptoError(88080, "Buffer too small");
					len[0] = paddingLen;
					// Only the data part of the held block is written, and the holding buffer is
					// emptied.
					SBUtils.sbMove(FPadBytes, 0, buf[0], bufOffset, paddingLen);
					FPadBytes = new byte[0];
				}
				else if ((FTail != null ? FTail.length : 0) > 0)
				{
					// Reached only with padding 0 in a mode other than 1 or 2. The partial tail is
					// enlarged to one block, decrypted whole, and only its original length is
					// copied out.
					if ((buf[0] != null ? buf[0].length : 0) == 0)
					{
						len[0] = FTail != null ? FTail.length : 0;
						return;
					}
					if (len[0] == 0)
					{
						len[0] = FTail != null ? FTail.length : 0;
						return;
					}
					if ((FTail != null ? FTail.length : 0) > len[0])
						throw new EElSymmetricCryptoError(88080, "Buffer too small");
					len[0] = FTail != null ? FTail.length : 0;
					// Enlarging FTail gives the routine a full block; len[0] already holds the
					// original length to copy.
					FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
					realbuf = (byte[]) system.fpc_setlength_dynarr_generic(realbuf, new byte[FBlockSize], false, true);
					byte[][] outBuf = new byte[][] {realbuf};
					FInternalDecryptFunction.invoke(FTail, 0, outBuf, 0, FBlockSize);
					realbuf = outBuf[0];
					SBUtils.sbMove(realbuf, 0, buf[0], bufOffset, len[0]);
				}
				else 
					len[0] = 0;
				// The operation is marked finished only in this branch of decryption finalization.
				FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
			}
		}
		finally
		{
			// Scratch arrays are released on every exit path, the early returns included.
			SBUtils.releaseArray(new byte[][] {realbuf});
			SBUtils.releaseArray(new byte[][] {finaltag});
			SBUtils.releaseArray(new byte[][] {tailBuf});
		}
	}
    // This file shows part of the class TElBuiltInSymmetricCrypto. This part covers finishing an
    // encryption (tag and padding handling), simple accessors, and the GHASH and counter helpers
    // used by the GCM mode. Members declared in other parts and used here:
    //   public static boolean streamCipher(Class<? extends TElBuiltInSymmetricCrypto> c)
    //   public final byte[] addPadding(byte[] bs, int i, int i1)
    //   public final void blockToUInts8(byte[] bs, int[] is, int[] is1)
    //   public final void blockToUints16(byte[] bs, int[] is, int[] is1, int[] is2, int[] is3)
    //   public void encryptBlock16(int[] is, int[] is1, int[] is2, int[] is3)
    //   public final void encryptBlockArr(byte[] bs, byte[][] bs1)
    //   public final void encryptUpdate(byte[] bs, int i, int i1, byte[][] bs1, int i2, int[] is)
    //   public final void uIntsToBlock16(int i, int i1, int i2, int i3, byte[] bs)
    //   public final void uIntsToBlock8(int i, int i1, byte[] bs)
    //   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T

    public void finalizeEncryption(byte[][] output, int outputOffset, int[] bytesWritten) {
        // Any throwable from the body, checked ones included, is rethrown unchanged through
        // rethrow$.
        try {
        byte[] block = (new byte[0]);
        byte[] key = (new byte[0]);
        try {
            SBUtils.emptyArray();
            // Stream ciphers, like CTR and CFB below, write nothing at the end.
            if (getIsStreamCipher()) {
                bytesWritten[0] = 0;
            } else {
                if (FMode.fpcOrdinal() == 3 || FMode.fpcOrdinal() == 4) {
                    FTail = (new byte[0]);
                    bytesWritten[0] = 0;
                } else if (FMode.fpcOrdinal() == 6) {
                    // GCM: the pending tail of payload or of associated data is zero-padded to 16
                    // bytes and finished here. The tag is then computed from GHASH and the initial
                    // counter block.
                    int endOff;
                    int tagLen = FTagSize;
                    // The size answer includes the pending tail only when it is payload, since an
                    // associated-data tail produces no output. A 5-byte payload tail with a
                    // 16-byte tag needs 21 bytes.
                    if (!FAssociatedData) {
                        byte[] tail = FTail;
                        int FTail_len = tail != null ? tail.length : 0;
                        tagLen += FTail_len;
                    }
                    if ((output[0] != null ? output[0].length : 0) == 0 || bytesWritten[0] == 0) {
                        // size query: report the space needed for the tail and the tag
                        if (tagLen != 0) {
                            bytesWritten[0] = tagLen;
                        } else {
                            bytesWritten[0] = 1;
                        }
                    } else {
                        int tailLen;
                        if ((FTail != null ? FTail.length : 0) > 0) {
                            int FTail_len = FTail != null ? FTail.length : 0;
                            // FTail is enlarged to 16 bytes and the new bytes are zeroed, so GHASH
                            // sees the tail padded with zeros.
                            FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, (new byte[16]), false, true);
                            block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                            for (endOff = FTail_len; endOff <= (16 - 1); ++ endOff) {
                                FTail[endOff] = 0;
                            };
                            tailLen = FTail_len;

                            if (!FAssociatedData) {
                                // The current counter block IV0..IV3 is encrypted to keystream.
                                // Only tailLen bytes of the tail are XORed with it, and the
                                // resulting ciphertext is written at outputOffset.
                                int[] iv0 = {FGCMCtx.IV0};
                                int[] iv1 = {FGCMCtx.IV1};
                                int[] iv2 = {FGCMCtx.IV2};
                                int[] iv3 = {FGCMCtx.IV3};

                                encryptBlock16(iv0, iv1, iv2, iv3);
                                uIntsToBlock16(iv0[0], iv1[0], iv2[0], iv3[0], /*ref*/ block);
                                for (endOff = 0; endOff <= (tailLen - 1); endOff++) {
                                    FTail[endOff] = (byte) (0xFF & (0xFF & block[endOff]) ^ (0xFF &
                                            FTail[endOff]));
                                }
                                SBUtils.sbMove(FTail, 0, output[0], outputOffset, tailLen);
                                // Bytes past the tail are zeroed again before hashing, so only the
                                // ciphertext bytes contribute.
                                if (FTail.length <= 16) {
                                    for (endOff = tailLen; endOff <= (16 - 1); ++ endOff) {
                                        FTail[endOff] = 0;
                                    };
                                }
                                ghashUpdate(FTail);
                            } else {
                                // An associated-data tail is hashed as it is and writes no output.
                                ghashUpdate(FTail);
                                tailLen = 0;
                            }
                        } else {
                            tailLen = 0;
                        }
                        block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                        key = (byte[]) system.fpc_setlength_dynarr_generic(key, (new byte[16]), false, true);
                        // Sizes become bit counts (the shift multiplies by 8) and are hashed as
                        // the final big-endian length block, ASize first.
                        FGCMCtx.ASize = (FGCMCtx.ASize << 3);
                        FGCMCtx.PSize = (FGCMCtx.PSize << 3);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.ASize, /*ref*/ block, 0);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.PSize, /*ref*/ block, 8);
                        ghashUpdate(block);
                        // The initial counter Ctr0/Ctr1 is encrypted and XORed with the GHASH
                        // result Y0/Y1. The first FTagSize bytes of the result are the tag, placed
                        // right after the tail output.
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr0, /*ref*/ key, 0);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr1, /*ref*/ key, 8);
                        byte[][] blockRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(blockRef, 0);
                        blockRef[0] = block;
                        encryptBlockArr(key, blockRef);
                        block = blockRef[0];
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y0, /*ref*/ key, 0);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y1, /*ref*/ key, 8);
                        for (endOff = 0; endOff <= (16 - 1); endOff++) {
                            key[endOff] = (byte) (0xFF & (0xFF & block[endOff]) ^ (0xFF & key[endOff]));
                        }
                        SBUtils.sbMove(key, 0, output[0], outputOffset + tailLen, FTagSize);
                        bytesWritten[0] = tailLen + FTagSize;
                        FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
                    }
                } else if (FMode.fpcOrdinal() == 5) {
                    // CCM requires the sizes counted by encryptUpdate to match the sizes declared
                    // before initialization; otherwise it throws.
                    if (FAssociatedDataSize != FAEADASize || FPayloadSize != FAEADPSize) {
                        throw (new EElBuiltInCryptoProviderError(88100, "Invalid input block size"));
                    }
                    int endOff;
                    int tagLen = FTagSize;
                    // The pending tail counts toward the output only when it is payload.
                    if (!FAssociatedData) {
                        tagLen += FTail != null ? FTail.length : 0;
                    }
                    if ((output[0] != null ? output[0].length : 0) != 0 && bytesWritten[0] != 0) {
                        int tailLen;
                        if ((FTail != null ? FTail.length : 0) > 0) {
                            tailLen = FTail != null ? FTail.length : 0;
                            // The tail is zero-padded to one block and run through the bound CCM
                            // routine. That routine MACs it and, when it is payload, XORs it with
                            // the counter keystream into block; only tailLen bytes are written
                            // out.
                            FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, (new byte[16]), false, true);
                            block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                            for (endOff = tailLen; endOff <= (FBlockSize - 1); ++ endOff) {
                                FTail[endOff] = 0;
                            }
                            byte[][] blockRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(blockRef, 0);
                            blockRef[0] = block;
                            FInternalEncryptFunction.invoke(FTail, 0, blockRef, 0, FBlockSize);
                            block = blockRef[0];
                            if (!FAssociatedData) {
                                SBUtils.sbMove(block, 0, output[0], outputOffset, tailLen);
                            } else {
                                tailLen = 0;
                            }
                        } else {
                            tailLen = 0;
                        }
                        block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                        byte[][] blockRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(blockRef, 0);
                        blockRef[0] = block;
                        // The zero-counter block is encrypted and XORed into FAEADY, and its first
                        // FTagSize bytes follow the tail output as the tag.
                        encryptBlockArr(FAEADCtr0, blockRef);
                        block = blockRef[0];
                        for (endOff = 0; endOff <= (16 - 1); endOff++) {
                            FAEADY[endOff] = (byte) (0xFF & (0xFF & block[endOff]) ^ (0xFF & FAEADY[endOff]));
                        }
                        SBUtils.sbMove(FAEADY, 0, output[0], outputOffset + tailLen, FTagSize);
                        bytesWritten[0] = tailLen + FTagSize;
                        FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
                    } else {
                        // size query: report the space needed for the tail and the tag
                        if (tagLen != 0) {
                            bytesWritten[0] = tagLen;
                        } else {
                            bytesWritten[0] = 1;
                        }
                    }
                } else {
                    // Padding 1 or 2 always produces one final block, so a size query gets
                    // FBlockSize even when FTail is empty.
                    boolean needBlock = (FPadding.fpcOrdinal() == 1 ||
                            FPadding.fpcOrdinal() == 2);
    
                    if (needBlock && ((output[0] != null ? output[0].length : 0) == 0 || bytesWritten[0]
                            == 0)) {
                        bytesWritten[0] = getBlockSize();
                    } else {
                        byte[] padded = null;
                        if (needBlock) {
                            // The tail is padded to one block and encrypted through encryptUpdate,
                            // which sets bytesWritten[0] to one block. FTail is emptied first so
                            // encryptUpdate does not prepend it a second time.
                            padded = addPadding(FTail, 0, (FTail != null ? FTail.length : 0));
                            FTail = (new byte[0]);
                        }
                        if (needBlock) {
                            int temp = (padded != null ? padded.length : 0);
                            encryptUpdate(padded, 0, temp, output, outputOffset, bytesWritten);
                        } else {
                            // Without padding, a leftover partial block cannot be encrypted and
                            // raises an error; with no leftover, nothing is written.
                            if ((FTail != null ? FTail.length : 0) != 0) {
                               throw (new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding"));
                            }
                            bytesWritten[0] = 0;
                        }
                        FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
                    }
                }
            }
        } finally {
            // block and key are released on every exit path, exceptions included.
            byte[][] blockHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(blockHolder, 0);
            blockHolder[0] = block;
            SBUtils.releaseArray(blockHolder);
            byte[][] keyHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(keyHolder, 0);
            keyHolder[0] = key;
            SBUtils.releaseArray(keyHolder);
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public boolean getAssociatedData() {
        return FAssociatedData;
    }

    public long getAssociatedDataSize() {
        return FAssociatedDataSize;
    }

    public int getBlockSize() {
        return FBlockSize;
    }

    public boolean getCTRLittleEndian() {
        return FCTRLittleEndian;
    }


    public boolean getIsStreamCipher() {
        // Asks the runtime class, so that class's static streamCipher decides for every instance.
        return streamCipher(this.getClass());
    }

    public TElCustomCryptoKey getKeyMaterial() {
        return FKeyMaterial;
    }

    public int getKeySize() {
        return FKeySize;
    }


    public TSBBuiltInSymmetricCryptoMode getMode() {
        TSBBuiltInSymmetricCryptoMode Result = TSBBuiltInSymmetricCryptoMode.cmDefault;
        Result = FMode;
        return Result;
    }

    public byte[] getNonce() {
        return FNonce;
    }

    public TSBProgressEvent getOnProgress() {
        // Returns a fresh TSBProgressEvent filled from FOnProgress through fpcDeepCopy, rather
        // than the field itself.
        TSBProgressEvent Result = new TSBProgressEvent();
        FOnProgress.fpcDeepCopy(Result);
        return Result;
    }

    public TSBBuiltInSymmetricCipherPadding getPadding() {
        TSBBuiltInSymmetricCipherPadding Result = TSBBuiltInSymmetricCipherPadding.cpNone;
        Result = FPadding;
        return Result;
    }

    public long getPayloadSize() {
        return FPayloadSize;
    }

    public int getTagSize() {
        return FTagSize;
    }

    /**
     * Builds the 4-bit GHASH table from H = H0:H1. The pair HTable[2n], HTable[2n+1] holds the
     * product for nibble n: nibble 8 maps to H itself, and 4, 2 and 1 to H shifted right by one,
     * two and three bits. Each shift XORs the GHASH reduction constant into the high word when a
     * one bit falls off the low end.
     */
    public final void ghashInit() {
        long h0 = FGCMCtx.H0;
        long h1 = FGCMCtx.H1;
        long newh0, newh1;

        FGCMCtx.HTable[0] = 0;
        FGCMCtx.HTable[1] = 0;
        FGCMCtx.HTable[16] = h0;
        FGCMCtx.HTable[17] = h1;

        // 128-bit right shift by one: the low bit of h0 moves to the top of h1.
        newh1 = (h0 << 63) | (h1 >>> 1);
        newh0 = h0 >>> 1;
        if ((h1 & 1) != 0) {
            newh0 ^= 0xE100000000000000L;
        }
        FGCMCtx.HTable[8] = newh0;
        FGCMCtx.HTable[9] = newh1;
        h0 = newh0;
        h1 = newh1;

        newh1 = (h0 << 63) | (h1 >>> 1);
        newh0 = h0 >>> 1;
        if ((h1 & 1) != 0) {
            newh0 ^= 0xE100000000000000L;
        }
        FGCMCtx.HTable[4] = newh0;
        FGCMCtx.HTable[5] = newh1;
        h0 = newh0;
        h1 = newh1;

        newh1 = (h0 << 63) | (h1 >>> 1);
        newh0 = h0 >>> 1;
        if ((h1 & 1) != 0) {
            newh0 ^= 0xE100000000000000L;
        }
        FGCMCtx.HTable[2] = newh0;
        FGCMCtx.HTable[3] = newh1;

        // The other entries for nibbles 3, 5, 6 and 7 are XORs of those single-bit entries; for
        // example nibble 3 is entry 1 XOR entry 2.
        FGCMCtx.HTable[6] = FGCMCtx.HTable[4] ^ FGCMCtx.HTable[2];
        FGCMCtx.HTable[7] = FGCMCtx.HTable[5] ^ FGCMCtx.HTable[3];
        FGCMCtx.HTable[10] = FGCMCtx.HTable[8] ^ FGCMCtx.HTable[2];
        FGCMCtx.HTable[11] = FGCMCtx.HTable[9] ^ FGCMCtx.HTable[3];
        FGCMCtx.HTable[12] = FGCMCtx.HTable[8] ^ FGCMCtx.HTable[4];
        FGCMCtx.HTable[13] = FGCMCtx.HTable[9] ^ FGCMCtx.HTable[5];
        FGCMCtx.HTable[14] = FGCMCtx.HTable[8] ^ FGCMCtx.HTable[6];
        FGCMCtx.HTable[15] = FGCMCtx.HTable[9] ^ FGCMCtx.HTable[7];

        // Entries for nibbles 9 to 15 add H (nibble 8) to the entries for nibbles 1 to 7.
        FGCMCtx.HTable[18] = FGCMCtx.HTable[2] ^ FGCMCtx.H0;
        FGCMCtx.HTable[19] = FGCMCtx.HTable[3] ^ FGCMCtx.H1;
        FGCMCtx.HTable[20] = FGCMCtx.HTable[4] ^ FGCMCtx.H0;
        FGCMCtx.HTable[21] = FGCMCtx.HTable[5] ^ FGCMCtx.H1;
        FGCMCtx.HTable[22] = FGCMCtx.HTable[6] ^ FGCMCtx.H0;
        FGCMCtx.HTable[23] = FGCMCtx.HTable[7] ^ FGCMCtx.H1;
        FGCMCtx.HTable[24] = FGCMCtx.HTable[8] ^ FGCMCtx.H0;
        FGCMCtx.HTable[25] = FGCMCtx.HTable[9] ^ FGCMCtx.H1;
        FGCMCtx.HTable[26] = FGCMCtx.HTable[10] ^ FGCMCtx.H0;
        FGCMCtx.HTable[27] = FGCMCtx.HTable[11] ^ FGCMCtx.H1;
        FGCMCtx.HTable[28] = FGCMCtx.HTable[12] ^ FGCMCtx.H0;
        FGCMCtx.HTable[29] = FGCMCtx.HTable[13] ^ FGCMCtx.H1;
        FGCMCtx.HTable[30] = FGCMCtx.HTable[14] ^ FGCMCtx.H0;
        FGCMCtx.HTable[31] = FGCMCtx.HTable[15] ^ FGCMCtx.H1;
    }

    /**
     * Replaces Y with (Y XOR block) times H, using the table from ghashInit. Y is written
     * big-endian into buf so that byte n of the block pairs with byte n of Y. block must hold at
     * least 16 bytes.
     */
    public final void ghashUpdate(byte[] block) {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((new byte[0]), (new byte[16]), false, true);
        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y0, /*ref*/ buf, 0);
        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y1, /*ref*/ buf, 8);

        // 4-bit table multiplication of (block xor Y) by H, processed from the last byte backwards
        int temp = ((0xFF & block[15]) ^ (0xFF & buf[15])) & 0xFF;
        // hi and lo are table offsets (nibble times 2) of the high and low nibbles of the current
        // byte.
        int hi = (temp >>> 4) << 1;
        int lo = (temp & 0xF) << 1;

        long z0 = FGCMCtx.HTable[lo];
        long z1 = FGCMCtx.HTable[lo + 1];
        int n = 15;
        long rem0, rem1;
        // Each round shifts Z right by 4 bits, folds the four bits shifted out back in through
        // GCM_REM_BITS, and adds the entry for the next nibble. A byte's low nibble is added
        // first, then its high nibble, and the loop stops after the high nibble of byte 0.
        while (true) {
            int rem = (int) (z1 & 0xF);
            long shifted1 = (z1 >>> 4) | (z0 << 60);
            long shifted0 = (z0 >>> 4) ^ SBCryptoProvBuiltInSym.GCM_REM_BITS[rem];
            rem0 = shifted0 ^ FGCMCtx.HTable[hi];
            rem1 = shifted1 ^ FGCMCtx.HTable[hi + 1];
            if (--n < 0) {
                break;
            }
            temp = ((0xFF & block[n]) ^ (0xFF & buf[n])) & 0xFF;
            lo = (temp & 0xF) << 1;
            z0 = (rem0 >>> 4) ^ SBCryptoProvBuiltInSym.GCM_REM_BITS[(int) (rem1 & 0xF)] ^ FGCMCtx.HTable[lo];
            z1 = ((rem0 << 60) | (rem1 >>> 4)) ^ FGCMCtx.HTable[lo + 1];
            hi = (temp >>> 4) << 1;
        }

        FGCMCtx.Y0 = rem0;
        FGCMCtx.Y1 = rem1;
    }
    

    /**
     * Adds one to a 16-byte counter held as four little-endian words.
     */
    public final void incrementCounter16(int[] v0, int[] v1, int[] v2, int[] v3) {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((new byte[0]), (new byte[16]), false, true);
        int endOff = 0;
        if (!FCTRLittleEndian) {
            // Big-endian counter: the words are written out as bytes and incremented from the last
            // byte, carrying while a byte wraps to 0, so ...00 FF becomes ...01 00. The bytes are
            // then read back into the words.
            uIntsToBlock16(v0[0], v1[0], v2[0], v3[0], /*ref*/ buf);
            endOff = 15;
            while (endOff >= 0) {
                buf[endOff] = (byte) (0xFF & (0xFF & buf[endOff]) + 1);
                if (buf[endOff] != 0) {
                    break;
                }
                endOff--;
            }
            blockToUints16(buf, /*ref*/ v0, /*ref*/ v1, /*ref*/ v2, /*ref*/ v3 );
            byte[][] bufHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(bufHolder, 0);
            bufHolder[0] = buf;
            SBUtils.releaseArray(bufHolder);
        } else {
            // Little-endian counter: v0 is the lowest word, and each word carries into the next
            // when it wraps to 0.
            ++v0[0];
            if (v0[0] == 0) {
                ++v1[0];
                if (v1[0] == 0) {
                    ++v2[0];
                    if (v2[0] == 0) {
                        ++v3[0];
                    }
                }
            }
        }
    }

    /**
     * 8-byte version of incrementCounter16, with v0 as the low word in the little-endian case.
     */
    public final void incrementCounter8(int[] v0, int[] v1) {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((new byte[0]), (new byte[8]), false, true);
        int endOff = 0;
        if (!FCTRLittleEndian) {
            uIntsToBlock8(v0[0], v1[0], /*ref*/ buf);
            endOff = 7;
            while (endOff >= 0) {
                buf[endOff] = (byte) (0xFF & (0xFF & buf[endOff]) + 1);
                if (buf[endOff] != 0) {
                    break;
                }
                endOff--;
            }
            blockToUInts8(buf, /*ref*/ v0, /*ref*/ v1);
            byte[][] bufHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(bufHolder, 0);
            bufHolder[0] = buf;
            SBUtils.releaseArray(bufHolder);
        } else {
            // the low word carries into the high word once it reaches 0xFFFFFFFF (unsigned)
            if (v0[0] != 0xFFFFFFFF) {
                ++v0[0];
            } else {
                v0[0] = 0;
                ++v1[0];
            }
        }
    }

    /**
     * Prepares CCM from FNonce, FTagSize, FPayloadSize and FAssociatedDataSize, validating each
     * first. It encrypts the formatted first block into the MAC state FAEADY, builds the
     * zero-counter block FAEADCtr0 and the first data counter in FVector, and puts the encoded
     * associated-data length in FTail so it precedes the associated data.
     */
    public void initializeCCM() {
        byte[] block = new byte[0];
        try {
            if ((FBlockSize != 16)) {
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
            };
            int N_len;
            {
                byte[] nonce = FNonce;
                if (nonce != null) {
                    N_len = nonce.length;
                } else {
                    N_len = 0;
                };
            };
            // The nonce length N must be 7 to 13; the remaining 15 - N bytes of the block carry
            // the message length.
            if ((N_len < 7) || (N_len > 13)) {
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
            };
            // FTagSize must be one of the values in the bitset built from the string constant; any
            // other tag size is rejected.
            if (!(system.fpc_bitset_from_string("\u0aaa\u8000").contains(FTagSize))) {
                throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
            };
            // The message length must fit in the (15 - N) * 8 bits of the length field; a 13-byte
            // nonce leaves 2 bytes, or 16 bits.
            if (((15 - N_len) << 3) < SBCryptoProvBuiltInSym.bitCount(FPayloadSize)) {
                throw new EElBuiltInCryptoProviderError(88100, "Invalid input block size");
            };
            block = (byte[]) system.fpc_setlength_dynarr_generic(block, new byte[16]/* of byte */, false, true);
            // Flags byte: (tag size - 2) shifted left by 2, OR 14 - N. A 16-byte tag and a 12-byte
            // nonce give (14 << 2) | 2 = 58.
            block[0] = (byte) ((int) ((int) ((int) ((((FTagSize - 2) << 2) | (14 - N_len)) & 255)) & 255));
            {
                int i;
                {
                    i = 0;
                    final int _stop = (int) ((int) (N_len - 1));
                    if (i <= _stop) {
                        do {
                            block[i + 1] = (byte) ((int) ((int) ((int) ((FNonce[i] & 255)) & 255)));
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            {
                int i;
                {
                    // The message length is written big-endian after the nonce, with byte i taking
                    // bits (15 - i) * 8 upward. With N = 12, a length of 20 fills bytes 13-15 with
                    // 0, 0, 20.
                    i = (int) ((int) (N_len + 1));
                    final int _stop = (int) ((int) (15));
                    if (i <= _stop) {
                        do {
                            block[i] = (byte) ((int) (FPayloadSize >>> ((15 - i) << 3)) & 255);
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            // With no associated data, FAssociatedData starts false and input counts as message
            // data from the first update on.
            if (FAssociatedDataSize <= 0L) {
                FAssociatedData = false;
            } else {
                // Flag bit 64 marks the presence of associated data.
                block[0] = (byte) ((int) ((int) ((int) ((int) ((int) ((block[0] & 255)) & 255) | (int) ((64))) & 255)));
                FAssociatedData = true;
                // The length prefix depends on the size: two bytes below 65280; the marker bytes
                // 255, 254 and four length bytes up to 4294967295; and 255, 255 and eight bytes
                // beyond that. The prefix sits in FTail, so the first update of associated data
                // continues right after it.
                if (FAssociatedDataSize < (long) (65280)) {
                    FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[2]/* of byte */, false, true);
                    byte[][] tailRef = new byte[][]{FTail};
                    SBUtils.getBytes16((short) ((int) ((FAssociatedDataSize) & 65535)), tailRef, 0);
                    FTail = tailRef[0];
                } else {
                    if (FAssociatedDataSize <= 4294967295L) {
                        FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[6]/* of byte */, false, true);
                        FTail[0] = (byte) 255;
                        FTail[1] = (byte) 254;
                        byte[][] tailRef = new byte[][]{FTail};
                        SBUtils.getBytes32((int) (FAssociatedDataSize), tailRef, 2);
                        FTail = tailRef[0];
                    } else {
                        FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[10]/* of byte */, false, true);
                        FTail[0] = (byte) 255;
                        FTail[1] = (byte) 255;
                        byte[][] tailRef = new byte[][]{FTail};
                        SBUtils.getBytes64(FAssociatedDataSize, tailRef, 2);
                        FTail = tailRef[0];
                    };
                };
            };
            FAEADY = (byte[]) system.fpc_setlength_dynarr_generic(FAEADY, new byte[16]/* of byte */, false, true);
            byte[][] aeadYRef = new byte[][]{FAEADY};
            // The MAC starts as the encryption of the formatted first block.
            encryptBlockArr(block, aeadYRef);
            FAEADY = aeadYRef[0];
            FAEADCtr0 = (byte[]) system.fpc_setlength_dynarr_generic(FAEADCtr0, new byte[16]/* of byte */, false, true);
            // Counter blocks keep only the low three bits of the flags (14 - N), followed by the
            // nonce, with the counter field zeroed.
            FAEADCtr0[0] = (byte) ((short) (7 & (block[0] & 255)) & 255);
            {
                int i;
                {
                    i = 0;
                    final int _stop = (int) ((int) (N_len - 1));
                    if (i <= _stop) {
                        do {
                            FAEADCtr0[i + 1] = (byte) ((int) ((int) ((int) ((FNonce[i] & 255)) & 255)));
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            {
                int i;
                {
                    i = (int) ((int) (N_len + 1));
                    final int _stop = (int) ((int) (15));
                    if (i <= _stop) {
                        do {
                            FAEADCtr0[i] = (byte) ((int) ((int) 0));
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            FVector = (byte[]) system.fpc_setlength_dynarr_generic(FVector, new byte[16]/* of byte */, false, true);
            byte[][] ctr0Ref = new byte[][]{FAEADCtr0};
            byte[][] vectorRef = new byte[][]{FVector};
            // FVector receives the counter produced from FAEADCtr0 by ccmInc24, used for the first
            // data block.
            SBCryptoProvBuiltInSym.ccmInc24(ctr0Ref, vectorRef);
            FAEADCtr0 = ctr0Ref[0];
            FVector = vectorRef[0];
        } finally {
            SBUtils.releaseArray(new byte[][]{block});
        }
    }

    public void initializeDecryption() {
        // Copies the IV from the key material into FVector. Its length follows the IV, so key
        // material without an IV leaves FVector empty.
        byte[] iv = FKeyMaterial.getIV();
        FVector = (byte[]) system.fpc_setlength_dynarr_generic(FVector, new byte[(iv != null ? iv.length : 0)]/* of byte */, false, true);
        if ((FVector != null ? FVector.length : 0) > 0) {
            SBUtils.sbMove(FKeyMaterial.getIV(), 0, FVector, 0, (FVector != null ? FVector.length : 0));
        };
        // CTR and CFB start with no unused keystream.
        if ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4)) {
            FBytesLeft = FBlockSize;
        };
        // Leftovers and the held padding block from an earlier operation are discarded.
        FTail = new byte[0]/* of byte */;
        FPadBytes = new byte[0]/* of byte */;
        // Only modes 1 and 2 run the inverse cipher. CTR, CFB, CCM and GCM decrypt with the
        // forward cipher, so they expand the encryption key. This must come before
        // internalDecryptInit, which already encrypts blocks for CCM and GCM.
        if ((FMode.fpcOrdinal() != 2) && (FMode.fpcOrdinal() != 1)) {
            expandKeyForEncryption();
        } else {
            expandKeyForDecryption();
        };
        internalDecryptInit();
        FOperation = TSBBuiltInSymmetricCryptoOperation.coDecryption;
    }

    /**
     * Same set-up as initializeDecryption, but every mode uses the encryption key schedule.
     * FPadBytes is not reset here; the encryption paths do not use it.
     */
    public void initializeEncryption() {
        byte[] iv = FKeyMaterial.getIV();
        FVector = (byte[]) system.fpc_setlength_dynarr_generic(FVector, new byte[(iv != null ? iv.length : 0)]/* of byte */, false, true);
        if ((FVector != null ? FVector.length : 0) > 0) {
            SBUtils.sbMove(FKeyMaterial.getIV(), 0, FVector, 0, (FVector != null ? FVector.length : 0));
        };
        FTail = new byte[0]/* of byte */;
        if ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4)) {
            FBytesLeft = FBlockSize;
        };
        expandKeyForEncryption();
        internalEncryptInit();
        FOperation = TSBBuiltInSymmetricCryptoOperation.coEncryption;
    }

    /**
     * Derives the GHASH key and the counters for GCM from the expanded key and FNonce, and resets
     * the length counters. FBlockSize must be 16.
     */
    public void initializeGCM() {
        int l;
        byte[] block = new byte[0];
        if (FBlockSize != 16) {
            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
        };
        try {
            FGCMCtx.H0 = 0L;
            FGCMCtx.H1 = 0L;
            FGCMCtx.Y0 = 0L;
            FGCMCtx.Y1 = 0L;
            // H is the encryption of the all-zero block. encryptBlock returns its halves as
            // little-endian-packed longs, and swapInt64 is applied to each half before the table
            // is built.
            long[] hashKeyHi = new long[]{FGCMCtx.H0};
            long[] hashKeyLo = new long[]{FGCMCtx.H1};
            encryptBlock(hashKeyHi, hashKeyLo);
            FGCMCtx.H0 = hashKeyHi[0];
            FGCMCtx.H1 = hashKeyLo[0];
            FGCMCtx.H0 = SBUtils.swapInt64(FGCMCtx.H0);
            FGCMCtx.H1 = SBUtils.swapInt64(FGCMCtx.H1);
            ghashInit();
            // A nonce of any length other than 12 bytes is hashed. It is zero-padded to a multiple
            // of 16, one more 16-byte block is appended, and the nonce length in bits ends the
            // buffer; an 8-byte nonce gives a 32-byte buffer ending in 64.
            if ((FNonce != null ? FNonce.length : 0) != 12) {
                l = (FNonce != null ? FNonce.length : 0);
                block = (byte[]) system.fpc_setlength_dynarr_generic(block, new byte[(((((l + 15) >>> 4) << 4) + 16))]/* of byte */, false, true);
                SBUtils.sbMove(FNonce, 0, block, 0, (FNonce != null ? FNonce.length : 0));
                l = (block != null ? block.length : 0) - 1;
                {
                    int i;
                    {
                        i = (int) ((int) ((FNonce != null ? FNonce.length : 0)));
                        final int _stop = (int) ((int) (l));
                        if (i <= _stop) {
                            do {
                                block[i] = (byte) ((int) ((int) 0));
                                i++;
                            } while (!(i > _stop));
                        };
                    };
                };
                // the nonce length in bits goes big-endian into the last bytes of the block
                l = (FNonce != null ? FNonce.length : 0) << 3;
                {
                    int i = (block != null ? block.length : 0) - 1;
                    while (l > 0) {
                        block[i] = (byte) (l & 255);
                        l = l >>> 8;
                        i--;
                    }
                }
                {
                    int i;
                    {
                        i = 0;
                        final int _stop = (int) ((int) ((block != null ? block.length : 0) - 1));
                        if (i <= _stop) {
                            do {
                                ghashUpdate(SBUtils.subArray(block, i, 16));
                                i += 16;
                            } while (!(i > _stop));
                        };
                    };
                };
                // The GHASH result becomes the initial counter, and Y is cleared for the data.
                FGCMCtx.Ctr0 = FGCMCtx.Y0;
                FGCMCtx.Ctr1 = FGCMCtx.Y1;
                FGCMCtx.Y0 = 0L;
                FGCMCtx.Y1 = 0L;
            } else {
                // A 12-byte nonce is used directly: bytes 0-7 give Ctr0, bytes 8-11 give the top
                // half of Ctr1, and the counter field is set to 1.
                FGCMCtx.Ctr0 = SBUtils.getInt64BEFromByteArray(FNonce, 0);
                FGCMCtx.Ctr1 = ((long) (FNonce[9] & 255)) << 48;
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | (((long) (FNonce[8] & 255)) << 56));
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | (((long) (FNonce[10] & 255)) << 40));
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | (((long) (FNonce[11] & 255)) << 32));
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | 1L);
            };
            // IV0..IV3 are the four 32-bit pieces of the counter, each passed through swapUInt32
            // for the little-endian word routines. IV3 is swapped, incremented and swapped back,
            // so the first data block uses the initial counter plus one.
            FGCMCtx.IV0 = SBUtils.swapUInt32((int) (FGCMCtx.Ctr0 >>> 32));
            FGCMCtx.IV1 = SBUtils.swapUInt32((int) ((FGCMCtx.Ctr0) & 4294967295L));
            FGCMCtx.IV2 = SBUtils.swapUInt32((int) (FGCMCtx.Ctr1 >>> 32));
            FGCMCtx.IV3 = SBUtils.swapUInt32((int) ((FGCMCtx.Ctr1) & 4294967295L));
            FGCMCtx.IV3 = SBUtils.swapUInt32((int) ((SBUtils.swapUInt32(FGCMCtx.IV3) + 1)));
            FGCMCtx.ASize = 0l;
            FGCMCtx.PSize = 0l;
            // Input counts as associated data until setAssociatedData(false) switches to payload.
            FAssociatedData = true;
        } finally {
            SBUtils.releaseArray(new byte[][]{block});
        }
    }

    /**
     * CBC decryption of whole 16-byte blocks. Each block goes through decryptBlock16 and is XORed
     * with the previous ciphertext, or the IV for the first block. size is rounded down to whole
     * blocks, and FVector ends as the last ciphertext block so the next call continues the chain.
     */
    public void internalDecryptCBC16(byte[] in1, int in1_start_ind, byte[][] out1, int out1_start_ind, int size) {
        int w0;
        int w1;
        int w2;
        int w3;
        int v0;
        int v1;
        int v2;
        int v3;
        int num_blocks = 0;
        if ((FVector != null ? FVector.length : 0) != FBlockSize) {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        };
        num_blocks = (int) (size / FBlockSize);
        // save unchanged current value of the whole block.
        int[] ivWord0 = new int[1];
        int[] ivWord1 = new int[1];
        int[] ivWord2 = new int[1];
        int[] ivWord3 = new int[1];
        blockToUints16(FVector, ivWord0, ivWord1, ivWord2, ivWord3);
        w0 = ivWord0[0];
        w1 = ivWord1[0];
        w2 = ivWord2[0];
        w3 = ivWord3[0];
        {
            int i;
            {
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        // Ciphertext words are read little-endian, the layout of blockToUints16.
                        v0 = ((int) (((int) (((int) (in1[in1_start_ind + (0)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (1)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (2)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (3)] & 255)) & 255) << 24));
                        v1 = ((int) (((int) (((int) (in1[in1_start_ind + (4)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (5)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (6)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (7)] & 255)) & 255) << 24));
                        v2 = ((int) (((int) (((int) (in1[in1_start_ind + (8)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (9)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (10)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (11)] & 255)) & 255) << 24));
                        v3 = ((int) (((int) (((int) (in1[in1_start_ind + (12)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (13)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (14)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (15)] & 255)) & 255) << 24));
                        // decrypt cipher text and xor it with the previous cipher text, or IV
                        int[] plain0 = new int[]{v0};
                        int[] plain1 = new int[]{v1};
                        int[] plain2 = new int[]{v2};
                        int[] plain3 = new int[]{v3};
                        decryptBlock16(plain0, plain1, plain2, plain3);
                        plain0[0] = ((int) (plain0[0] ^ w0));
                        plain1[0] = ((int) (plain1[0] ^ w1));
                        plain2[0] = ((int) (plain2[0] ^ w2));
                        plain3[0] = ((int) (plain3[0] ^ w3));
                        out1[0][out1_start_ind + (0)] = (byte) (plain0[0] & 255);
                        out1[0][out1_start_ind + (1)] = (byte) ((plain0[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (2)] = (byte) ((plain0[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (3)] = (byte) ((plain0[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (4)] = (byte) (plain1[0] & 255);
                        out1[0][out1_start_ind + (5)] = (byte) ((plain1[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (6)] = (byte) ((plain1[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (7)] = (byte) ((plain1[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (8)] = (byte) (plain2[0] & 255);
                        out1[0][out1_start_ind + (9)] = (byte) ((plain2[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (10)] = (byte) ((plain2[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (11)] = (byte) ((plain2[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (12)] = (byte) (plain3[0] & 255);
                        out1[0][out1_start_ind + (13)] = (byte) ((plain3[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (14)] = (byte) ((plain3[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (15)] = (byte) ((plain3[0] >>> 24) & 255);
                        out1_start_ind += 16;
                        in1_start_ind += 16;
                        // this cipher text block chains into the next one
                        w0 = v0;
                        w1 = v1;
                        w2 = v2;
                        w3 = v3;
                        i++;
                    } while (!(i > _stop));
                };
            };
        };
        // update FIV with the last block of the cipher text.
        uIntsToBlock16(w0, w1, w2, w3, FVector);
    }

    /**
     * 8-byte version of internalDecryptCBC16, with the same chaining through FVector.
     */
    public void internalDecryptCBC8(byte[] in1, int in1_start_ind, byte[][] out1, int out1_start_ind, int size) {
        int w0;
        int w1;
        int v0;
        int v1;
        int num_blocks = 0;
        if ((FVector != null ? FVector.length : 0) != FBlockSize) {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        };
        num_blocks = (int) (size / FBlockSize);
        // save unchanged current value of the whole block.
        int[] ivWord0 = new int[1];
        int[] ivWord1 = new int[1];
        blockToUInts8(FVector, ivWord0, ivWord1);
        w0 = ivWord0[0];
        w1 = ivWord1[0];
        {
            int i;
            {
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        v0 = ((int) (((int) (((int) (in1[in1_start_ind + (0)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (1)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (2)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (3)] & 255)) & 255) << 24));
                        v1 = ((int) (((int) (((int) (in1[in1_start_ind + (4)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (5)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (6)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (7)] & 255)) & 255) << 24));
                        // decrypt cipher text and xor it with the previous cipher text, or IV
                        int[] plain0 = new int[]{v0};
                        int[] plain1 = new int[]{v1};
                        decryptBlock8(plain0, plain1);
                        plain0[0] = ((int) (plain0[0] ^ w0));
                        plain1[0] = ((int) (plain1[0] ^ w1));
                        out1[0][out1_start_ind + (0)] = (byte) (plain0[0] & 255);
                        out1[0][out1_start_ind + (1)] = (byte) ((plain0[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (2)] = (byte) ((plain0[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (3)] = (byte) ((plain0[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (4)] = (byte) (plain1[0] & 255);
                        out1[0][out1_start_ind + (5)] = (byte) ((plain1[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (6)] = (byte) ((plain1[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (7)] = (byte) ((plain1[0] >>> 24) & 255);
                        out1_start_ind += 8;
                        in1_start_ind += 8;
                        // this cipher text block chains into the next one
                        w0 = v0;
                        w1 = v1;
                        i++;
                    } while (!(i > _stop));
                };
            };
        };
        // update FIV with the last block of the cipher text.
        uIntsToBlock8(w0, w1, FVector);
    }

    /**
     * CCM processing of whole 16-byte blocks. For message data, each block is XORed with the
     * encrypted counter in FVector, the recovered plaintext is XORed into FAEADY and encrypted as
     * the new MAC, and the counter advances. For associated data only the MAC is updated and
     * nothing is written.
     */
    public void internalDecryptCCM(byte[] in1, int in1_start_ind, byte[][] out1, int out1_start_ind, int size) {
        int w0;
        int w1;
        int w2;
        int w3;
        int i;
        int num_blocks = 0;
        byte[] block = new byte[0]/* of byte */;
        num_blocks = (int) (size / FBlockSize);
        block = (byte[]) system.fpc_setlength_dynarr_generic(block, new byte[FBlockSize]/* of byte */, false, true);
        if (!(FAssociatedData)) {
            {
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        int[] words0 = new int[1];
                        int[] words1 = new int[1];
                        int[] words2 = new int[1];
                        int[] words3 = new int[1];
                        blockToUints16(FVector, words0, words1, words2, words3);
                        w0 = words0[0];
                        w1 = words1[0];
                        w2 = words2[0];
                        w3 = words3[0];
                        int[] enc0 = new int[]{w0};
                        int[] enc1 = new int[]{w1};
                        int[] enc2 = new int[]{w2};
                        int[] enc3 = new int[]{w3};
                        encryptBlock16(enc0, enc1, enc2, enc3);
                        w0 = enc0[0];
                        w1 = enc1[0];
                        w2 = enc2[0];
                        w3 = enc3[0];
                        uIntsToBlock16(w0, w1, w2, w3, block);
                        {
                            int j;
                            {
                                j = 0;
                                final int _jStop = (int) ((int) (FBlockSize - 1));
                                if (j <= _jStop) {
                                    do {
                                        // Plaintext is recovered first because CCM authenticates
                                        // the plaintext, not the ciphertext.
                                        out1[0][out1_start_ind + j] = (byte) ((int) ((int) ((int) ((int) ((in1[in1_start_ind + j] & 255)) & 255)) ^ ((int) (block[j] & 255))));
                                        block[j] = (byte) ((int) ((int) ((int) ((int) ((FAEADY[j] & 255)) & 255)) ^ ((int) (out1[0][out1_start_ind + j] & 255))));
                                        j++;
                                    } while (!(j > _jStop));
                                };
                            };
                        };
                        in1_start_ind += FBlockSize;
                        out1_start_ind += FBlockSize;
                        int[] macWords0 = new int[1];
                        int[] macWords1 = new int[1];
                        int[] macWords2 = new int[1];
                        int[] macWords3 = new int[1];
                        blockToUints16(block, macWords0, macWords1, macWords2, macWords3);
                        w0 = macWords0[0];
                        w1 = macWords1[0];
                        w2 = macWords2[0];
                        w3 = macWords3[0];
                        int[] macEnc0 = new int[]{w0};
                        int[] macEnc1 = new int[]{w1};
                        int[] macEnc2 = new int[]{w2};
                        int[] macEnc3 = new int[]{w3};
                        encryptBlock16(macEnc0, macEnc1, macEnc2, macEnc3);
                        w0 = macEnc0[0];
                        w1 = macEnc1[0];
                        w2 = macEnc2[0];
                        w3 = macEnc3[0];
                        uIntsToBlock16(w0, w1, w2, w3, FAEADY);
                        byte[][] vectorRef = new byte[][]{FVector};
                        // ccmInc24 gets FVector in a fresh holder as input and vectorRef as
                        // output, and FVector is then taken from vectorRef.
                        SBCryptoProvBuiltInSym.ccmInc24(new byte[][]{FVector}, vectorRef);
                        FVector = vectorRef[0];
                        i++;
                    } while (!(i > _stop));
                };
            };
        } else {
            {
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        {
                            int j;
                            {
                                j = 0;
                                final int _jStop = (int) ((int) (FBlockSize - 1));
                                if (j <= _jStop) {
                                    do {
                                        block[j] = (byte) ((int) ((int) ((int) ((int) ((in1[in1_start_ind + j] & 255)) & 255)) ^ ((int) (FAEADY[j] & 255))));
                                        j++;
                                    } while (!(j > _jStop));
                                };
                            };
                        };
                        int[] macWords0 = new int[1];
                        int[] macWords1 = new int[1];
                        int[] macWords2 = new int[1];
                        int[] macWords3 = new int[1];
                        blockToUints16(block, macWords0, macWords1, macWords2, macWords3);
                        w0 = macWords0[0];
                        w1 = macWords1[0];
                        w2 = macWords2[0];
                        w3 = macWords3[0];
                        in1_start_ind += FBlockSize;
                        int[] macEnc0 = new int[]{w0};
                        int[] macEnc1 = new int[]{w1};
                        int[] macEnc2 = new int[]{w2};
                        int[] macEnc3 = new int[]{w3};
                        encryptBlock16(macEnc0, macEnc1, macEnc2, macEnc3);
                        w0 = macEnc0[0];
                        w1 = macEnc1[0];
                        w2 = macEnc2[0];
                        w3 = macEnc3[0];
                        uIntsToBlock16(w0, w1, w2, w3, FAEADY);
                        i++;
                    } while (!(i > _stop));
                };
            };
        };
        SBUtils.releaseArray(new byte[][]{block});
    }

    // CFB decryption for 16-byte blocks. FBytesLeft counts the unused keystream bytes kept at the
    // start of FVector; the rest of FVector collects ciphertext for the next feedback block.
    public void internalDecryptCFB816(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int L = 0;
	        int i = 0;
	        int CurBlockSize = 0;
	        int value = 0;
	        CurBlockSize = count;
	        int vector_len = (FVector != null ? FVector.length : 0);
	        if (vector_len != FBlockSize) {
	            throw new EElSymmetricCryptoError(88070, "Invalid key material");
	        }
	        // L is how many pending keystream bytes this call uses: 0 when none are pending,
	        // otherwise the smaller of count and FBytesLeft.
	        if (FBlockSize <= FBytesLeft) {
	        } else if (CurBlockSize < FBytesLeft) {
	            L = CurBlockSize;
	        } else {
	            L = FBytesLeft;
	        }
	        for (int idx = 0, last = L - 1; idx <= last; idx++) {
	            i = idx;
	            // Pending keystream is taken from the front of FVector.
	            output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	        }
	        // The register shifts left by L and the L ciphertext bytes just consumed are appended.
	        // Once all pending bytes are used, FVector holds the full ciphertext block that feeds
	        // the next encryption.
	        for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	            i = idx;
	            value = (FVector[i + L] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            value = (input[inPos + i + L - FBlockSize] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        FBytesLeft -= L;
	        outPos += L;
	        inPos += L;
	        CurBlockSize -= L;
	        // Zero pending bytes is stored as FBlockSize.
	        if (FBytesLeft == 0) {
	            FBytesLeft = FBlockSize;
	        }
	        int w0;
	        int w1;
	        int w2;
	        int w3;
	        {
	            byte[] vector = FVector;
	            int[] w0Ref = new int[1];
	            int[] w1Ref = new int[1];
	            int[] w2Ref = new int[1];
	            int[] w3Ref = new int[1];
	            blockToUints16(vector, w0Ref, w1Ref, w2Ref, w3Ref);
	            w0 = w0Ref[0];
	            w1 = w1Ref[0];
	            w2 = w2Ref[0];
	            w3 = w3Ref[0];
	        }
	        // For whole blocks, the feedback is encrypted and XORed with the ciphertext, and that
	        // ciphertext becomes the next feedback.
	        for (int idx = 0, last = CurBlockSize / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                int[] w2Ref = new int[]{w2};
	                int[] w3Ref = new int[]{w3};
	                encryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	                w2 = w2Ref[0];
	                w3 = w3Ref[0];
	            }
	            {
	                int c0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	                int c1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	                int c2 = (input[inPos + 9] & 0xFF & 0xFF) << 8 | input[inPos + 8] & 0xFF & 0xFF | (input[inPos + 10] & 0xFF & 0xFF) << 16 | (input[inPos + 11] & 0xFF & 0xFF) << 24;
	                int c3 = (input[inPos + 13] & 0xFF & 0xFF) << 8 | input[inPos + 12] & 0xFF & 0xFF | (input[inPos + 14] & 0xFF & 0xFF) << 16 | (input[inPos + 15] & 0xFF & 0xFF) << 24;
	                int o0 = w0 ^ c0;
	                int o1 = w1 ^ c1;
	                int o2 = w2 ^ c2;
	                int o3 = w3 ^ c3;
	                // the ciphertext block becomes the next feedback block
	                w0 = c0;
	                w1 = c1;
	                w2 = c2;
	                w3 = c3;
	                output[0][outPos] = (byte)(o0 & 0xFF);
	                output[0][outPos + 1] = (byte)((o0 >>> 8) & 0xFF);
	                output[0][outPos + 2] = (byte)((o0 >>> 16) & 0xFF);
	                output[0][outPos + 3] = (byte)((o0 >>> 24) & 0xFF);
	                output[0][outPos + 4] = (byte)(o1 & 0xFF);
	                output[0][outPos + 5] = (byte)((o1 >>> 8) & 0xFF);
	                output[0][outPos + 6] = (byte)((o1 >>> 16) & 0xFF);
	                output[0][outPos + 7] = (byte)((o1 >>> 24) & 0xFF);
	                output[0][outPos + 8] = (byte)(o2 & 0xFF);
	                output[0][outPos + 9] = (byte)((o2 >>> 8) & 0xFF);
	                output[0][outPos + 10] = (byte)((o2 >>> 16) & 0xFF);
	                output[0][outPos + 11] = (byte)((o2 >>> 24) & 0xFF);
	                output[0][outPos + 12] = (byte)(o3 & 0xFF);
	                output[0][outPos + 13] = (byte)((o3 >>> 8) & 0xFF);
	                output[0][outPos + 14] = (byte)((o3 >>> 16) & 0xFF);
	                output[0][outPos + 15] = (byte)((o3 >>> 24) & 0xFF);
	            }
	            inPos += 16;
	            outPos += 16;
	        }
	        // A remaining partial block encrypts the feedback into FVector, uses L bytes, and
	        // leaves FBlockSize - L pending. With 16-byte blocks and count 20 from a fresh state:
	        // one whole block, then 4 bytes, leaving FBytesLeft 12. A following 12-byte call uses
	        // them up, and FVector becomes the complete ciphertext block.
	        L = CurBlockSize - CurBlockSize / FBlockSize * FBlockSize;
	        if (L <= 0) {
	            uIntsToBlock16(w0, w1, w2, w3, FVector);
	        } else {
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                int[] w2Ref = new int[]{w2};
	                int[] w3Ref = new int[]{w3};
	                encryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	                w2 = w2Ref[0];
	                w3 = w3Ref[0];
	            }
	            uIntsToBlock16(w0, w1, w2, w3, FVector);
	            for (int idx = 0, last = L - 1; idx <= last; idx++) {
	                i = idx;
	                output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	            }
	            for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	                i = idx;
	                value = (FVector[i + L] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	                i = idx;
	                value = (input[inPos + i + L - FBlockSize] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            FBytesLeft -= L;
	            if (FBytesLeft == 0) {
	                FBytesLeft = FBlockSize;
	            }
	        }
	    }

    // CFB decryption for 8-byte blocks, same scheme as internalDecryptCFB816.
    public void internalDecryptCFB88(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int L = 0;
	        int i = 0;
	        int CurBlockSize = 0;
	        int value = 0;
	        CurBlockSize = count;
	        int vector_len = (FVector != null ? FVector.length : 0);
	        if (vector_len != FBlockSize) {
	            throw new EElSymmetricCryptoError(88070, "Invalid key material");
	        }
	        if (FBlockSize <= FBytesLeft) {
	        } else if (CurBlockSize < FBytesLeft) {
	            L = CurBlockSize;
	        } else {
	            L = FBytesLeft;
	        }
	        for (int idx = 0, last = L - 1; idx <= last; idx++) {
	            i = idx;
	            output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	        }
	        for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	            i = idx;
	            value = (FVector[i + L] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            value = (input[inPos + i + L - FBlockSize] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        FBytesLeft -= L;
	        outPos += L;
	        inPos += L;
	        CurBlockSize -= L;
	        if (FBytesLeft == 0) {
	            FBytesLeft = FBlockSize;
	        }
	        int w0;
	        int w1;
	        {
	            byte[] vector = FVector;
	            int[] w0Ref = new int[1];
	            int[] w1Ref = new int[1];
	            blockToUInts8(vector, w0Ref, w1Ref);
	            w0 = w0Ref[0];
	            w1 = w1Ref[0];
	        }
	        // Whole 8-byte blocks; the ciphertext of each becomes the next feedback.
	        for (int idx = 0, last = CurBlockSize / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                encryptBlock8(w0Ref, w1Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	            }
	            {
	                int c0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	                int c1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	                int o0 = w0 ^ c0;
	                int o1 = w1 ^ c1;
	                // the ciphertext block becomes the next feedback block
	                w0 = c0;
	                w1 = c1;
	                output[0][outPos] = (byte)(o0 & 0xFF);
	                output[0][outPos + 1] = (byte)((o0 >>> 8) & 0xFF);
	                output[0][outPos + 2] = (byte)((o0 >>> 16) & 0xFF);
	                output[0][outPos + 3] = (byte)((o0 >>> 24) & 0xFF);
	                output[0][outPos + 4] = (byte)(o1 & 0xFF);
	                output[0][outPos + 5] = (byte)((o1 >>> 8) & 0xFF);
	                output[0][outPos + 6] = (byte)((o1 >>> 16) & 0xFF);
	                output[0][outPos + 7] = (byte)((o1 >>> 24) & 0xFF);
	            }
	            inPos += 8;
	            outPos += 8;
	        }
	        L = CurBlockSize - CurBlockSize / FBlockSize * FBlockSize;
	        if (L <= 0) {
	            uIntsToBlock8(w0, w1, FVector);
	        } else {
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                encryptBlock8(w0Ref, w1Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	            }
	            uIntsToBlock8(w0, w1, FVector);
	            for (int idx = 0, last = L - 1; idx <= last; idx++) {
	                i = idx;
	                output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	            }
	            for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	                i = idx;
	                value = (FVector[i + L] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	                i = idx;
	                value = (input[inPos + i + L - FBlockSize] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            FBytesLeft -= L;
	            if (FBytesLeft == 0) {
	                FBytesLeft = FBlockSize;
	            }
	        }
	    }

    /**
     * ECB decryption of count / FBlockSize whole 16-byte blocks, each independent of the others. A
     * remainder is not processed, and no state changes.
     */
    public void internalDecryptECB16(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int i = 0;
	        for (int idx = 0, last = count / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            int w0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	            int w1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	            int w2 = (input[inPos + 9] & 0xFF & 0xFF) << 8 | input[inPos + 8] & 0xFF & 0xFF | (input[inPos + 10] & 0xFF & 0xFF) << 16 | (input[inPos + 11] & 0xFF & 0xFF) << 24;
	            int w3 = (input[inPos + 13] & 0xFF & 0xFF) << 8 | input[inPos + 12] & 0xFF & 0xFF | (input[inPos + 14] & 0xFF & 0xFF) << 16 | (input[inPos + 15] & 0xFF & 0xFF) << 24;
	            inPos += 16;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                int[] w2Ref = new int[]{w2};
	                int[] w3Ref = new int[]{w3};
	                decryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	                w2 = w2Ref[0];
	                w3 = w3Ref[0];
	            }
	            output[0][outPos] = (byte)(w0 & 0xFF);
	            output[0][outPos + 1] = (byte)((w0 >>> 8) & 0xFF);
	            output[0][outPos + 2] = (byte)((w0 >>> 16) & 0xFF);
	            output[0][outPos + 3] = (byte)((w0 >>> 24) & 0xFF);
	            output[0][outPos + 4] = (byte)(w1 & 0xFF);
	            output[0][outPos + 5] = (byte)((w1 >>> 8) & 0xFF);
	            output[0][outPos + 6] = (byte)((w1 >>> 16) & 0xFF);
	            output[0][outPos + 7] = (byte)((w1 >>> 24) & 0xFF);
	            output[0][outPos + 8] = (byte)(w2 & 0xFF);
	            output[0][outPos + 9] = (byte)((w2 >>> 8) & 0xFF);
	            output[0][outPos + 10] = (byte)((w2 >>> 16) & 0xFF);
	            output[0][outPos + 11] = (byte)((w2 >>> 24) & 0xFF);
	            output[0][outPos + 12] = (byte)(w3 & 0xFF);
	            output[0][outPos + 13] = (byte)((w3 >>> 8) & 0xFF);
	            output[0][outPos + 14] = (byte)((w3 >>> 16) & 0xFF);
	            output[0][outPos + 15] = (byte)((w3 >>> 24) & 0xFF);
	            outPos += 16;
	        }
	    }

    /**
     * 8-byte version of internalDecryptECB16.
     */
    public void internalDecryptECB8(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int i = 0;
	        for (int idx = 0, last = count / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            int w0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	            int w1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	            inPos += 8;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                decryptBlock8(w0Ref, w1Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	            }
	            output[0][outPos] = (byte)(w0 & 0xFF);
	            output[0][outPos + 1] = (byte)((w0 >>> 8) & 0xFF);
	            output[0][outPos + 2] = (byte)((w0 >>> 16) & 0xFF);
	            output[0][outPos + 3] = (byte)((w0 >>> 24) & 0xFF);
	            output[0][outPos + 4] = (byte)(w1 & 0xFF);
	            output[0][outPos + 5] = (byte)((w1 >>> 8) & 0xFF);
	            output[0][outPos + 6] = (byte)((w1 >>> 16) & 0xFF);
	            output[0][outPos + 7] = (byte)((w1 >>> 24) & 0xFF);
	            outPos += 8;
	        }
	    }

    // GCM decryption: while associated data is being fed, blocks only go into GHASH; otherwise each
    // ciphertext block is hashed and then XORed with the encrypted counter block.
    public void internalDecryptGCM(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int i = 0;
	        int GCT = 0;
	        // Whole blocks only; the callers pad or buffer any remainder before calling.
	        GCT = count / FBlockSize;
	        byte[] GB = new byte[0];
	        GB = (byte[])system.fpc_setlength_dynarr_generic(GB, new byte[FBlockSize], false, true);
	        if (FAssociatedData) {
	            for (int idx = 0, last = GCT - 1; idx <= last; idx++) {
	                i = idx;
	                SBUtils.sbMove(input, inPos, GB, 0, FBlockSize);
	                ghashUpdate(GB);
	                inPos += 16;
	            }
	        } else {
	            for (int idx = 0, last = GCT - 1; idx <= last; idx++) {
	                i = idx;
	                SBUtils.sbMove(input, inPos, GB, 0, FBlockSize);
	                // Ciphertext is hashed before decryption, because GHASH covers the ciphertext.
	                ghashUpdate(GB);
	                {
	                    int w0 = FGCMCtx.IV0;
	                    int w1 = FGCMCtx.IV1;
	                    int w2 = FGCMCtx.IV2;
	                    int w3 = FGCMCtx.IV3;
	                    {
	                        int[] w0Ref = new int[]{w0};
	                        int[] w1Ref = new int[]{w1};
	                        int[] w2Ref = new int[]{w2};
	                        int[] w3Ref = new int[]{w3};
	                        encryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                        w0 = w0Ref[0];
	                        w1 = w1Ref[0];
	                        w2 = w2Ref[0];
	                        w3 = w3Ref[0];
	                    }
	                    // GB is reused to hold the keystream block.
	                    uIntsToBlock16(w0, w1, w2, w3, GB);
	                }
	                for (int pos = 0, lastPos = FBlockSize - 1; pos <= lastPos; pos++) {
	                    i = pos;
	                    output[0][outPos + i] = (byte)(((input[inPos + i] & 0xFF & 0xFF) ^ (GB[i] & 0xFF & 0xFF)) & 0xFF);
	                }
	                outPos += FBlockSize;
	                inPos += FBlockSize;
	                // the counter word is stored big-endian
	                FGCMCtx.IV3 = SBUtils.swapUInt32(SBUtils.swapUInt32(FGCMCtx.IV3) + 1);
	            }
	        }
	        {
	            byte[][] holder = new byte[][]{GB};
	            SBUtils.releaseArray(holder);
	        }
	    }

    // Select the internal decryption function depending on the cipher mode of operation.
    public final void internalDecryptInit() {
        // Stream ciphers use the stream hooks instead of a bound routine.
        if (getIsStreamCipher()) {
            return;
        }

        // Each routine is bound to this instance by name and parameter types and copied into
        // FInternalDecryptFunction. Modes 1 to 4 and 6 with a block size other than 8 or 16 reach
        // the error at the end.
        if ((FMode.fpcOrdinal() == 1) && ((FBlockSize) == 8)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptECB8", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 1) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptECB16", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 2) && ((FBlockSize) == 8)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCBC8", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 2) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCBC16", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 3) && ((FBlockSize) == 8)) {
            // Counter mode decrypts with the same routine that encrypts
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCTR8", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 3) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCTR16", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 4) && ((FBlockSize) == 8)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCFB88", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 4) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCFB816", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 6) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptGCM", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
            // GCM and CCM set up their counters and MAC state right after binding. Both encrypt
            // blocks, so they rely on the key schedule that initializeDecryption expanded first.
            initializeGCM();
        } else if (FMode.fpcOrdinal() == 5) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCCM", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
            initializeCCM();
        } else if (FMode.fpcOrdinal() == 7) {
            // This mode keeps the current decryption function.
        } else if ((FMode.fpcOrdinal() == 0) && (getIsStreamCipher())) {
            new TSBSymmetricCryptoProcessingFunction().fpcDeepCopy(FInternalDecryptFunction);
        } else {
            throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
        }
    }

    // Encrypt whole 16-byte blocks using CBC mode.
    public void internalEncryptCBC16(byte[] input, int inputOffset, byte[][] output, int outputOffset, int count) {
        int blocksCount = 0;
        int i = 0;
        int[] v1 = new int[1];
        int[] v2 = new int[1];
        int[] v3 = new int[1];
        int[] v4 = new int[1];
        int t1 = 0;
        int t2 = 0;
        int t3 = 0;
        int t4 = 0;
        int inputIdx = inputOffset;
        {
            // FVector must be exactly one block long.
            int t = ((FVector) != null ? FVector.length : 0);
            int u = (FBlockSize);
            if (((t) != (u))) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }
        }
        blocksCount = ((count) / (FBlockSize));
        blockToUints16(FVector, v1, v2, v3, v4);
        t1 = v1[0];
        t2 = v2[0];
        t3 = v3[0];
        t4 = v4[0];
        // t1..t4 start as the IV and then hold the previous ciphertext block. Each plaintext block
        // is XORed into them before encryption, and the last ciphertext is saved to FVector so the
        // next call continues the chain.
        for (i = 0; i <= (blocksCount) - (1); i++) {
            int[] iv0 = {(t1) ^ (((((((input[inputIdx] & 0xFF) & 0xFF)) | ((((input[inputIdx + 1] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 2] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 3] & 0xFF) & 0xFF)) << 24)))};
            int[] iv1 = {(t2) ^ (((((((input[inputIdx + 4] & 0xFF) & 0xFF)) | ((((input[inputIdx + 5] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 6] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 7] & 0xFF) & 0xFF)) << 24)))};
            int[] iv2 = {(t3) ^ (((((((input[inputIdx + 8] & 0xFF) & 0xFF)) | ((((input[inputIdx + 9] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 10] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 11] & 0xFF) & 0xFF)) << 24)))};
            int[] iv3 = {(t4) ^ (((((((input[inputIdx + 12] & 0xFF) & 0xFF)) | ((((input[inputIdx + 13] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 14] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 15] & 0xFF) & 0xFF)) << 24)))};
            int intBlockOffset = (outputOffset + (i) * (16));
            encryptBlock16(iv0, iv1, iv2, iv3);
            t1 = iv0[0];
            t2 = iv1[0];
            t3 = iv2[0];
            t4 = iv3[0];
            inputIdx = inputIdx + (16);
            output[0][intBlockOffset] = (byte) ((t1) & 0xFF);
            // The Integer casts and byteValue keep only the low 8 bits, the same as the plain
            // casts.
            output[0][intBlockOffset + 1] = (byte) (((Integer) ((t1 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 2] = (byte) (((Integer) ((t1 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 3] = (byte) (((Integer) ((t1 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 4] = (byte) ((t2) & 0xFF);
            output[0][intBlockOffset + 5] = (byte) (((Integer) ((t2 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 6] = (byte) (((Integer) ((t2 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 7] = (byte) (((Integer) ((t2 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 8] = (byte) ((t3) & 0xFF);
            output[0][intBlockOffset + 9] = (byte) (((Integer) ((t3 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 10] = (byte) (((Integer) ((t3 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 11] = (byte) (((Integer) ((t3 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 12] = (byte) ((t4) & 0xFF);
            output[0][intBlockOffset + 13] = (byte) (((Integer) ((t4 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 14] = (byte) (((Integer) ((t4 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 15] = (byte) (((Integer) ((t4 >>> 24) & 0xFF)).byteValue());
        }
        uIntsToBlock16(t1, t2, t3, t4, FVector);
    }

    // Encrypt whole 8-byte blocks using CBC mode.
    public void internalEncryptCBC8(byte[] input, int inputOffset, byte[][] output, int outputOffset, int count) {
        // 8-byte version of internalEncryptCBC16, with the same chaining through FVector.
        int blocksCount = 0;
        int i = 0;
        int[] v1 = new int[1];
        int[] v2 = new int[1];
        int t1 = 0;
        int t2 = 0;
        int inputIdx = inputOffset;
        {
            int t = ((FVector) != null ? FVector.length : 0);
            int u = (FBlockSize);
            if (((t) != (u))) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }
        }
        blocksCount = ((count) / (FBlockSize));
        blockToUInts8(FVector, v1, v2);
        t1 = v1[0];
        t2 = v2[0];
        for (i = 0; i <= (blocksCount) - (1); i++) {
            int[] iv0 = {(t1) ^ (((((((input[inputIdx] & 0xFF) & 0xFF)) | ((((input[inputIdx + 1] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 2] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 3] & 0xFF) & 0xFF)) << 24)))};
            int[] iv1 = {(t2) ^ (((((((input[inputIdx + 4] & 0xFF) & 0xFF)) | ((((input[inputIdx + 5] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 6] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 7] & 0xFF) & 0xFF)) << 24)))};
            int intBlockOffset = (outputOffset + (i) * (8));
            encryptBlock8(iv0, iv1);
            t1 = iv0[0];
            t2 = iv1[0];
            inputIdx = inputIdx + (8);
            output[0][intBlockOffset] = (byte) ((t1) & 0xFF);
            output[0][intBlockOffset + 1] = (byte) (((Integer) ((t1 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 2] = (byte) (((Integer) ((t1 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 3] = (byte) (((Integer) ((t1 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 4] = (byte) ((t2) & 0xFF);
            output[0][intBlockOffset + 5] = (byte) (((Integer) ((t2 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 6] = (byte) (((Integer) ((t2 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 7] = (byte) (((Integer) ((t2 >>> 24) & 0xFF)).byteValue());
        }
        uIntsToBlock8(t1, t2, FVector);
    }

    // Encrypt data in the CCM mode: the input is first added to the CBC-MAC state, then,
    // unless associated data is being processed, encrypted with the counter block.
    public void internalEncryptCCM(byte[] input, int inputOffset, byte[][] output, int outputOffset, int count) {
        byte[] tmp = null;
        byte[] workBlock = new byte[0];
        int currBlockCount = 0;
        int currBlock = 0;
        int t1 = 0;
        int t2 = 0;
        int t3 = 0;
        int t4 = 0;
        int[] b1 = new int[1];
        int[] b2 = new int[1];
        int[] b3 = new int[1];
        int[] b4 = new int[1];
        int[] u1 = new int[1];
        int[] u2 = new int[1];
        int[] u3 = new int[1];
        int[] u4 = new int[1];
        int firstValue = 0;
        int secondValue = 0;
        int thirdValue = 0;
        int fourthValue = 0;
        int macIdx = 0;
        currBlockCount = ((count) / (FBlockSize));
        workBlock = (byte[]) system.fpc_setlength_dynarr_generic(workBlock, new byte[FBlockSize], false, true);
        tmp = FAEADY;
        blockToUints16(tmp, b1, b2, b3, b4);
        t1 = b1[0];
        t2 = b2[0];
        t3 = b3[0];
        t4 = b4[0];
        macIdx = inputOffset;
        // First pass: every input block is folded into the MAC, with t1..t4 starting from FAEADY,
        // and the result is written back to FAEADY afterwards.
        for (currBlock = 0; currBlock <= (currBlockCount) - (1); currBlock++) {
            // Add the input block to the MAC state
            firstValue = (t1) ^ ((input[macIdx] & 0xFF) & 0xFF) ^ ((((input[macIdx + 1] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 2] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 3] & 0xFF) & 0xFF)) << 24);
            secondValue = (t2) ^ ((input[macIdx + 4] & 0xFF) & 0xFF) ^ ((((input[macIdx + 5] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 6] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 7] & 0xFF) & 0xFF)) << 24);
            thirdValue = (t3) ^ ((input[macIdx + 8] & 0xFF) & 0xFF) ^ ((((input[macIdx + 9] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 10] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 11] & 0xFF) & 0xFF)) << 24);
            fourthValue = (t4) ^ ((input[macIdx + 12] & 0xFF) & 0xFF) ^ ((((input[macIdx + 13] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 14] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 15] & 0xFF) & 0xFF)) << 24);
            macIdx = macIdx + (16);
            // Encrypt
            u1[0] = firstValue;
            u2[0] = secondValue;
            u3[0] = thirdValue;
            u4[0] = fourthValue;
            encryptBlock16(u1, u2, u3, u4);
            t1 = u1[0];
            t2 = u2[0];
            t3 = u3[0];
            t4 = u4[0];
        }
        uIntsToBlock16(t1, t2, t3, t4, FAEADY);
        // Associated data only updates the MAC; message data is also encrypted in counter mode.
        if (!FAssociatedData) {
            // Second pass over the same input blocks: the counter in FVector is encrypted, XORed
            // with the plaintext into the output, and advanced through ccmInc24.
            for (currBlock = 0; currBlock <= (currBlockCount) - (1); currBlock++) {
                tmp = FVector;
                blockToUints16(tmp, b1, b2, b3, b4);
                t1 = b1[0];
                t2 = b2[0];
                t3 = b3[0];
                t4 = b4[0];
                // Encrypt
                u1[0] = t1;
                u2[0] = t2;
                u3[0] = t3;
                u4[0] = t4;
                encryptBlock16(u1, u2, u3, u4);
                t1 = u1[0];
                t2 = u2[0];
                t3 = u3[0];
                t4 = u4[0];
                firstValue = (((((input[inputOffset]) ^ (byte) (t1))) & 0xFF) & 0xFF);
                secondValue = (((((input[inputOffset + 1]) ^ ((byte) (t1 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 2]) ^ ((byte) (t1 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 3]) ^ ((byte) (t1 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset] = (byte) (firstValue);
                output[0][outputOffset + 1] = (byte) (secondValue);
                output[0][outputOffset + 2] = (byte) (thirdValue);
                output[0][outputOffset + 3] = (byte) (fourthValue);
                firstValue = (((((input[inputOffset + 4]) ^ ((byte) (t2))) & 0xFF) & 0xFF));
                secondValue = (((((input[inputOffset + 5]) ^ ((byte) (t2 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 6]) ^ ((byte) (t2 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 7]) ^ ((byte) (t2 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset + 4] = (byte) (firstValue);
                output[0][outputOffset + 5] = (byte) (secondValue);
                output[0][outputOffset + 6] = (byte) (thirdValue);
                output[0][outputOffset + 7] = (byte) (fourthValue);
                firstValue = (((((input[inputOffset + 8]) ^ ((byte) (t3))) & 0xFF) & 0xFF));
                secondValue = (((((input[inputOffset + 9]) ^ ((byte) (t3 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 10]) ^ ((byte) (t3 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 11]) ^ ((byte) (t3 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset + 8] = (byte) (firstValue);
                output[0][outputOffset + 9] = (byte) (secondValue);
                output[0][outputOffset + 10] = (byte) (thirdValue);
                output[0][outputOffset + 11] = (byte) (fourthValue);
                firstValue = (((((input[inputOffset + 12]) ^ ((byte) (t4))) & 0xFF) & 0xFF));
                secondValue = (((((input[inputOffset + 13]) ^ ((byte) (t4 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 14]) ^ ((byte) (t4 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 15]) ^ ((byte) (t4 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset + 12] = (byte) (firstValue);
                output[0][outputOffset + 13] = (byte) (secondValue);
                output[0][outputOffset + 14] = (byte) (thirdValue);
                output[0][outputOffset + 15] = (byte) (fourthValue);
                outputOffset = outputOffset + (16);
                inputOffset = inputOffset + (16);
                byte[][] intContainer = new byte[1][];
                system.fpc_initialize_array_dynarr(intContainer, 0);
                intContainer[0] = FVector;
                byte[][] vectorContainer = new byte[1][];
                system.fpc_initialize_array_dynarr(vectorContainer, 0);
                vectorContainer[0] = FVector;
                SBCryptoProvBuiltInSym.ccmInc24(intContainer, vectorContainer);
                FVector = vectorContainer[0];
            }
        }
        byte[][] workBlockRef = new byte[1][];
        system.fpc_initialize_array_dynarr(workBlockRef, 0);
        workBlockRef[0] = workBlock;
        SBUtils.releaseArray(workBlockRef);
    }
    // Built-in symmetric ciphers; the methods below cover the feedback and counter modes
    // that process data in 8- and 16-byte blocks.

    public void internalEncryptCFB816(byte[] src, int srcOff, byte[][] dst, int dstOff, int len) {
        // Same partial-block scheme as internalDecryptCFB816, but the bytes appended to FVector
        // come from the output, because in encryption the ciphertext is what was just produced.
        int idx, cnvIdx, sz, rem;

        if ((FVector != null ? FVector.length : 0) != FBlockSize) throw new EElSymmetricCryptoError(88070, "Invalid key material");

        if (FBlockSize > FBytesLeft) {
            sz = (int) (SBUtils.min((long) FBytesLeft, (long) len));
            for (idx = 0; idx <= sz - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            // drop the used key stream and append the produced ciphertext
            for (idx = 0; idx <= FBlockSize - sz - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + sz]));
            }
            cnvIdx = FBlockSize - sz;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx + sz - FBlockSize]));
            }
            FBytesLeft -= sz;
            dstOff = dstOff + (sz);

            srcOff = srcOff + (sz);

            len -= sz;

            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }

        int[] ivC0 = new int[1];
        int[] ivC1 = new int[1];
        int[] ivC2 = new int[1];
        int[] ivC3 = new int[1];
        blockToUints16(FVector, ivC0, ivC1, ivC2, ivC3);
        int c0 = ivC0[0];
        int c1 = ivC1[0];
        int c2 = ivC2[0];
        int c3 = ivC3[0];

        rem = len % FBlockSize;
        int jBlocks = (len - rem) / FBlockSize;
        // For each whole block, the feedback is encrypted and the plaintext XORed in; the result
        // is both the output and the next feedback.
        for (jBlocks = jBlocks - 1; jBlocks>=0; jBlocks--) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            c2 = tmpC2[0];
            c3 = tmpC3[0];
            c0 ^= (int)((src[srcOff] & 0xff & 0xFF) | ((src[srcOff + 1] & 0xff & 0xFF) << 8) | ((src[srcOff + 2] & 0xff & 0xFF) << 16) | ((src[srcOff + 3] & 0xff & 0xFF) << 24));
            c1 ^= (int)((src[srcOff + 4] & 0xff & 0xFF) | ((src[srcOff + 5] & 0xff & 0xFF) << 8) | ((src[srcOff + 6] & 0xff & 0xFF) << 16) | ((src[srcOff + 7] & 0xff & 0xFF) << 24));
            c2 ^= (int)((src[srcOff + 8] & 0xff & 0xFF) | ((src[srcOff + 9] & 0xff & 0xFF) << 8)
                    | ((src[srcOff + 10] & 0xff & 0xFF) << 16) | ((src[srcOff + 11] & 0xff & 0xFF) << 24));
            c3 ^= (int)((src[srcOff + 12] & 0xff & 0xFF) | ((src[srcOff + 13] & 0xff & 0xFF) << 8)
                    | ((src[srcOff + 14] & 0xff & 0xFF) << 16) | ((src[srcOff + 15] & 0xff & 0xFF) << 24));
            dst[0][dstOff] = (byte)(c0 & 0xFF);
            dst[0][dstOff + 1] = (byte)((c0 >>> 8) & 0xFF);
            dst[0][dstOff + 2] = (byte)((c0 >>> 16) & 0xFF);
            dst[0][dstOff + 3] = (byte)((c0 >>> 24) & 0xFF);
            dst[0][dstOff + 4] = (byte)(c1 & 0xFF);
            dst[0][dstOff + 5] = (byte)((c1 >>> 8) & 0xFF);
            dst[0][dstOff + 6] = (byte)((c1 >>> 16) & 0xFF);
            dst[0][dstOff + 7] = (byte)((c1 >>> 24) & 0xFF);
            dst[0][dstOff + 8] = (byte)(c2 & 0xFF);
            dst[0][dstOff + 9] = (byte)((c2 >>> 8) & 0xFF);
            dst[0][dstOff + 10] = (byte)((c2 >>> 16) & 0xFF);
            dst[0][dstOff + 11] = (byte)((c2 >>> 24) & 0xFF);
            dst[0][dstOff + 12] = (byte)(c3 & 0xFF);
            dst[0][dstOff + 13] = (byte)((c3 >>> 8) & 0xFF);
            dst[0][dstOff + 14] = (byte)((c3 >>> 16) & 0xFF);
            dst[0][dstOff + 15] = (byte)((c3 >>> 24) & 0xFF);
            dstOff = dstOff + 16;
            srcOff = srcOff + 16;
        }

        // With no remainder, FVector stores the last ciphertext as the next feedback. Otherwise
        // the feedback is encrypted and rem keystream bytes are used, leaving FBlockSize - rem
        // pending.
        if (rem <= 0) {
            uIntsToBlock16(c0, c1, c2, c3, FVector);
        } else {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            c2 = tmpC2[0];
            c3 = tmpC3[0];
            uIntsToBlock16(c0, c1, c2, c3, FVector);
            for (idx = 0; idx <= rem - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            for (idx = 0; idx <= FBlockSize - rem - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + rem]));
            }
            cnvIdx = FBlockSize - rem;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx + rem - FBlockSize]));
            }
            FBytesLeft -= rem;

            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }
    }

    public void internalEncryptCFB88(byte[] src, int srcOff, byte[][] dst, int dstOff, int len) {
        int c0, c1, idx, cnvIdx, sz, rem;

        // 8-byte version of internalEncryptCFB816.
        if ((FVector != null ? FVector.length : 0) != FBlockSize) throw new EElSymmetricCryptoError(88070, "Invalid key material");

        if (FBlockSize > FBytesLeft) {
            sz = (int) (SBUtils.min((long) FBytesLeft, (long) len));
            for (idx = 0; idx <= sz - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            // drop the used key stream and append the produced ciphertext
            for (idx = 0; idx <= FBlockSize - sz - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + sz]));
            }
            cnvIdx = FBlockSize - sz;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx - FBlockSize + sz]));
            }
            FBytesLeft -= sz;
            dstOff = dstOff + (sz);

            srcOff = srcOff + (sz);

            len -= sz;

            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }

        int[] ivC0 = new int[1];
        int[] ivC1 = new int[1];
        blockToUInts8(FVector, ivC0, ivC1);
        c0 = ivC0[0];
        c1 = ivC1[0];

        rem = len % FBlockSize;
        int jBlocks = (len - rem) / FBlockSize;
        for (jBlocks = jBlocks - 1; jBlocks>=0; jBlocks--) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            encryptBlock8(tmpC0, tmpC1);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            c0 ^= (int)((src[srcOff] & 0xff & 0xFF) | ((src[srcOff + 1] & 0xff & 0xFF) << 8) | ((src[srcOff + 2] & 0xff & 0xFF) << 16) | ((src[srcOff + 3] & 0xff & 0xFF) << 24));
            c1 ^= (int)((src[srcOff + 4] & 0xff & 0xFF) | ((src[srcOff + 5] & 0xff & 0xFF) << 8) | ((src[srcOff + 6] & 0xff & 0xFF) << 16) | ((src[srcOff + 7] & 0xff & 0xFF) << 24));
            dst[0][dstOff] = (byte)(c0 & 0xFF);
            dst[0][dstOff + 1] = (byte)((c0 >>> 8) & 0xFF);
            dst[0][dstOff + 2] = (byte)((c0 >>> 16) & 0xFF);
            dst[0][dstOff + 3] = (byte)((c0 >>> 24) & 0xFF);
            dst[0][dstOff + 4] = (byte)(c1 & 0xFF);
            dst[0][dstOff + 5] = (byte)((c1 >>> 8) & 0xFF);
            dst[0][dstOff + 6] = (byte)((c1 >>> 16) & 0xFF);
            dst[0][dstOff + 7] = (byte)((c1 >>> 24) & 0xFF);
            dstOff = dstOff + 8;
            srcOff = srcOff + 8;
        }

        if (rem <= 0) {
            uIntsToBlock8(c0, c1, FVector);
        } else {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            encryptBlock8(tmpC0, tmpC1);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            uIntsToBlock8(c0, c1, FVector);
            for (idx = 0; idx <= rem - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            for (idx = 0; idx <= FBlockSize - rem - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + rem]));
            }
            cnvIdx = FBlockSize - rem;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx + rem - FBlockSize]));
            }
            FBytesLeft -= rem;

            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }
    }

    /**
     * CTR encryption, also bound for decryption, of any length. FVector holds the counter of the
     * keystream block in use, FTail that keystream block, and FBytesLeft its unused bytes, so a
     * call can end mid-block and the next call continues in it. The counter is stepped only when a
     * keystream block is used up.
     */
    public void internalEncryptCTR16(byte[] src, int srcOff, byte[][] dst, int dstOff, int len) {
        int c0, c1, c2, c3, sz, rem;

        if ((FVector != null ? FVector.length : 0) != FBlockSize) throw new EElSymmetricCryptoError(88070, "Invalid key material");

        int[] ivC0 = new int[1];
        int[] ivC1 = new int[1];
        int[] ivC2 = new int[1];
        int[] ivC3 = new int[1];
        blockToUints16(FVector, ivC0, ivC1, ivC2, ivC3);
        c0 = ivC0[0];
        c1 = ivC1[0];
        c2 = ivC2[0];
        c3 = ivC3[0];

        // Pending keystream is taken from FTail at offset FBlockSize - FBytesLeft. When its last
        // byte is used, the counter advances.
        if (FBlockSize > FBytesLeft) {
            sz = (int) (SBUtils.min((long) FBytesLeft, (long) len));
            for (int idx = 0; idx <= sz - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FTail[FBlockSize - FBytesLeft + idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            FBytesLeft -= sz;
            dstOff = dstOff + (sz);

            srcOff = srcOff + (sz);

            len -= sz;

            if (FBytesLeft == 0) {
                // fast path increments the counter word directly unless it would overflow
                if ((FCTRLittleEndian) && ((c0 ^ 0x80000000) < 0x7FFFFFFF)) ++c0;
                else
                if ((FCTRLittleEndian) || ((c3 ^ 0x80000000) >= 0x7F000000)) {
                    // (c0 ^ 0x80000000) < 0x7FFFFFFF is an unsigned test for c0 below 0xFFFFFFFF.
                    // In big-endian mode c3 holds bytes 12-15 with byte 15 in its top eight bits,
                    // so adding 0x1000000 increments byte 15. When that byte is 0xFF, shown by (c3
                    // ^ 0x80000000) >= 0x7F000000, the carry is left to incrementCounter16.
                    int[] incC0 = { c0 };
                    int[] incC1 = { c1 };
                    int[] incC2 = { c2 };
                    int[] incC3 = { c3 };
                    incrementCounter16(incC0, incC1, incC2, incC3);
                    c0 = incC0[0];
                    c1 = incC1[0];
                    c2 = incC2[0];
                    c3 = incC3[0];
                } else
                    c3 += 0x1000000;
                FBytesLeft = FBlockSize;
            }
        }

        // Whole blocks: the counter is encrypted into k0..k3, the keystream is XORed with the
        // input bytes in little-endian word order, and the counter is stepped.
        rem = len % FBlockSize;
        int jBlocks = (len - rem) / FBlockSize;
        for (jBlocks = jBlocks - 1; jBlocks>=0; jBlocks--) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            int k0 = tmpC0[0];
            int k1 = tmpC1[0];
            int k2 = tmpC2[0];
            int k3 = tmpC3[0];
            dst[0][dstOff] = (byte) (0xff & (0xff & (src[srcOff]) ^ k0 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 1] = (byte) (0xff & (0xff & (src[srcOff + 1]) ^ (k0 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 2] = (byte) (0xff & (0xff & (src[srcOff + 2]) ^ (k0 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 3] = (byte) (0xff & (0xff & (src[srcOff + 3]) ^ (k0 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 4] = (byte) (0xff & (0xff & (src[srcOff + 4]) ^ k1 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 5] = (byte) (0xff & (0xff & (src[srcOff + 5]) ^ (k1 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 6] = (byte) (0xff & (0xff & (src[srcOff + 6]) ^ (k1 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 7] = (byte) (0xff & (0xff & (src[srcOff + 7]) ^ (k1 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 8] = (byte) (0xff & (0xff & (src[srcOff + 8]) ^ k2 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 9] = (byte) (0xff & (0xff & (src[srcOff + 9]) ^ (k2 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 10] = (byte) (0xff & (0xff & (src[srcOff + 10]) ^ (k2 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 11] = (byte) (0xff & (0xff & (src[srcOff + 11]) ^ (k2 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 12] = (byte) (0xff & (0xff & (src[srcOff + 12]) ^ k3 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 13] = (byte) (0xff & (0xff & (src[srcOff + 13]) ^ (k3 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 14] = (byte) (0xff & (0xff & (src[srcOff + 14]) ^ (k3 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 15] = (byte) (0xff & (0xff & (src[srcOff + 15]) ^ (k3 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dstOff = dstOff + 16;
            srcOff = srcOff + 16;
            if ((FCTRLittleEndian) && ((c0 ^ 0x80000000) < 0x7FFFFFFF)) ++c0;
            else
            if ((FCTRLittleEndian) || ((c3 ^ 0x80000000) >= 0x7F000000)) {
                int[] incC0 = { c0 };
                int[] incC1 = { c1 };
                int[] incC2 = { c2 };
                int[] incC3 = { c3 };
                incrementCounter16(incC0, incC1, incC2, incC3);
                c0 = incC0[0];
                c1 = incC1[0];
                c2 = incC2[0];
                c3 = incC3[0];
            } else
                c3 += 0x1000000;
        }

        // A partial block keeps its keystream in FTail and leaves FBlockSize - rem bytes pending.
        // The counter is not stepped, so the next call finishes this block first; with 16-byte
        // blocks, 20 bytes from a fresh state use one whole block and 4 bytes, leaving 12 pending.
        if (rem > 0) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
            uIntsToBlock16(tmpC0[0], tmpC1[0], tmpC2[0], tmpC3[0], FTail);
            for (int idx = 0; idx <= rem - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FTail[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            FBytesLeft = FBlockSize - rem;

            if (FBytesLeft == 0) {
                if ((FCTRLittleEndian) && ((c0 ^ 0x80000000) < 0x7FFFFFFF)) ++c0;
                else
                if ((FCTRLittleEndian) || ((c3 ^ 0x80000000) >= 0x7F000000)) {
                    int[] incC0 = { c0 };
                    int[] incC1 = { c1 };
                    int[] incC2 = { c2 };
                    int[] incC3 = { c3 };
                    incrementCounter16(incC0, incC1, incC2, incC3);
                    c0 = incC0[0];
                    c1 = incC1[0];
                    c2 = incC2[0];
                    c3 = incC3[0];
                } else
                    c3 += 0x1000000;
                FBytesLeft = FBlockSize;
            }
        }

        // The counter is saved for the next call.
        uIntsToBlock16(c0, c1, c2, c3, FVector);
    }
    
    /**
     * 8-byte CTR with the same tail scheme as internalEncryptCTR16; hi holds bytes 0-3 of the
     * counter and lo bytes 4-7.
     */
    public void internalEncryptCTR8(final byte[] inbuffer, int inOffset, byte[][] outbuffer, int outOffset, int bufAllocSize)
    {
        int toProcess;
        final byte[] inbuf = inbuffer;
        byte[] outbuf = outbuffer[0];
        
        // the counter block must be exactly one block long
        if ((FVector != null? FVector.length : 0) != FBlockSize)
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        
        // take local copy of counter
        int[] hi = new int[1];
        int[] lo = new int[1];
        blockToUInts8(FVector, hi, lo);
        
        // process tail first
        if (FBlockSize > FBytesLeft)
        {
            // process bytes up to a whole block
            long min = SBUtils.min((long)FBytesLeft, (long)bufAllocSize);
            toProcess = (int)min;
            for (int i = 0; i <= toProcess - 1; i++)
                outbuf[outOffset + i] = (byte)((inbuf[inOffset + i] ^ FTail[FBlockSize - FBytesLeft + i]) & (byte)(255));
            FBytesLeft -= toProcess;
            outOffset += toProcess;
            inOffset += toProcess;
            bufAllocSize -= toProcess;
            if (FBytesLeft == 0)
            { // increment counter again
                // Unsigned tests as in internalEncryptCTR16. Little-endian adds one to hi while it
                // is below 0xFFFFFFFF; big-endian adds 1 << 24 to lo, which is one added to byte
                // 7, while that byte is below 0xFF. Otherwise incrementCounter8 handles the carry.
                if (FCTRLittleEndian && ((hi[0] ^ (0x80000000)) < (0x7FFFFFFF)))
                    ++(hi[0]);
                else if ((!FCTRLittleEndian) && ((lo[0] ^ (0x80000000)) < (0x7F000000)))
                    lo[0] += (1 << 24);
                else
                    incrementCounter8(hi, lo);
                FBytesLeft = FBlockSize;
            }
        }
        
        // process full blocks
        int rounds = bufAllocSize / FBlockSize;
        for (int i = 0; i <= rounds - 1; i++)
        {
            // encrypt a copy of the counter to get the key stream
            int[] t0 = { hi[0] };
            int[] t1 = { lo[0] };
            encryptBlock8(t0, t1);
            // The cast to byte keeps the low eight bits of each XOR, so the shifted key words need
            // no further masking.
            outbuf[outOffset] = (byte)((inbuf[inOffset] ^ t0[0]) & (byte)(255));
            outbuf[outOffset + 1] = (byte)((inbuf[inOffset + 1] ^ (t0[0] >>> 8)) & (byte)(255));
            outbuf[outOffset + 2] = (byte)((inbuf[inOffset + 2] ^ (t0[0] >>> 16)) & (byte)(255));
            outbuf[outOffset + 3] = (byte)((inbuf[inOffset + 3] ^ (t0[0] >>> 24)) & (byte)(255));
            outbuf[outOffset + 4] = (byte)((inbuf[inOffset + 4] ^ t1[0]) & (byte)(255));
            outbuf[outOffset + 5] = (byte)((inbuf[inOffset + 5] ^ (t1[0] >>> 8)) & (byte)(255));
            outbuf[outOffset + 6] = (byte)((inbuf[inOffset + 6] ^ (t1[0] >>> 16)) & (byte)(255));
            outbuf[outOffset + 7] = (byte)((inbuf[inOffset + 7] ^ (t1[0] >>> 24)) & (byte)(255));
            
            inOffset += 8;
            outOffset += 8;
            if (FCTRLittleEndian && ((hi[0] ^ (0x80000000)) < (0x7FFFFFFF)))
                ++(hi[0]);
            else if ((!FCTRLittleEndian) && ((lo[0] ^ (0x80000000)) < (0x7F000000)))
                lo[0] += (1 << 24);
            else
                incrementCounter8(hi, lo);
            
        }
        // set remaining size
        toProcess = bufAllocSize - rounds * FBlockSize;
        
        // Remaining bytes below one block: a fresh keystream block goes into FTail, and its unused
        // part stays pending.
        if (toProcess > 0)
        {
            int[] ebhi = { hi[0] };
            int[] eblo = { lo[0] };
            encryptBlock8(ebhi, eblo);
            uIntsToBlock8(ebhi[0], eblo[0], FTail = (byte[])system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true));
            for (int i = 0; i <= toProcess - 1; i++)
                outbuf[outOffset + i] = (byte)((inbuf[inOffset + i] ^ FTail[i]) & (byte)(255));
            int temp;
            temp = FBlockSize - toProcess;
            FBytesLeft = temp;
            if (FBytesLeft == 0)
            { // increment counter again
                if (FCTRLittleEndian && ((hi[0] ^ (0x80000000)) < (0x7FFFFFFF)))
                    ++(hi[0]);
                else if ((!FCTRLittleEndian) && ((lo[0] ^ (0x80000000)) < (0x7F000000)))
                    lo[0] += (1 << 24);
                else
                    incrementCounter8(hi, lo);
                FBytesLeft = FBlockSize;
            }
        }
        
        // The counter is saved for the next call.
        uIntsToBlock8(hi[0], lo[0], FVector);
    }
    
    /**
     * ECB encryption of bufAllocSize / FBlockSize whole 16-byte blocks, read and written as
     * little-endian words. A remainder is left untouched.
     */
    public void internalEncryptECB16(final byte[] inbuf, int inOffset, byte[][] outbuffer, int outOffset, int bufAllocSize)
    {
        byte[] outbuf = outbuffer[0];
        
        int rounds = bufAllocSize / FBlockSize;
        for (int i = 0; i <= rounds - 1; i++)
        {
            int[] x0 = { inbuf[inOffset] & 255 | (inbuf[inOffset + 1] & 255) << 8 | (inbuf[inOffset + 2] & 255) << 16 | (inbuf[inOffset + 3] & 255) << 24 }, x1 = { inbuf[inOffset + 4] & 255 | (inbuf[inOffset + 5] & 255) << 8 | (inbuf[inOffset + 6] & 255) << 16 | (inbuf[inOffset + 7] & 255) << 24 }, x2 = { inbuf[inOffset + 8] & 255 | (inbuf[inOffset + 9] & 255) << 8 | (inbuf[inOffset + 10] & 255) << 16 | (inbuf[inOffset + 11] & 255) << 24 }, x3 = { inbuf[inOffset + 12] & 255 | (inbuf[inOffset + 13] & 255) << 8 | (inbuf[inOffset + 14] & 255) << 16 | (inbuf[inOffset + 15] & 255) << 24 };
            inOffset = inOffset + 16;
            encryptBlock16(x0, x1, x2, x3);
            outbuf[outOffset] = (byte)(x0[0] & 255);
            outbuf[outOffset + 1] = (byte)((x0[0] >>> 8) & 255);
            outbuf[outOffset + 2] = (byte)((x0[0] >>> 16) & 255);
            outbuf[outOffset + 3] = (byte)((x0[0] >>> 24) & 255);
            outbuf[outOffset + 4] = (byte)(x1[0] & 255);
            outbuf[outOffset + 5] = (byte)((x1[0] >>> 8) & 255);
            outbuf[outOffset + 6] = (byte)((x1[0] >>> 16) & 255);
            outbuf[outOffset + 7] = (byte)((x1[0] >>> 24) & 255);
            outbuf[outOffset + 8] = (byte)(x2[0] & 255);
            outbuf[outOffset + 9] = (byte)((x2[0] >>> 8) & 255);
            outbuf[outOffset + 10] = (byte)((x2[0] >>> 16) & 255);
            outbuf[outOffset + 11] = (byte)((x2[0] >>> 24) & 255);
            outbuf[outOffset + 12] = (byte)(x3[0] & 255);
            outbuf[outOffset + 13] = (byte)((x3[0] >>> 8) & 255);
            outbuf[outOffset + 14] = (byte)((x3[0] >>> 16) & 255);
            outbuf[outOffset + 15] = (byte)((x3[0] >>> 24) & 255);
            outOffset = outOffset + 16;
        }
    }
    
    /**
     * 8-byte version of internalEncryptECB16.
     */
    public void internalEncryptECB8(final byte[] inbuf, int inOffset, byte[][] outbuffer, int outOffset, int bufAllocSize)
    {
        byte[] outbuf = outbuffer[0];
        
        int rounds = bufAllocSize / FBlockSize;
        for (int i = 0; i <= rounds - 1; i++)
        {
            int[] x0 = { inbuf[inOffset] & 255 | (inbuf[inOffset + 1] & 255) << 8 | (inbuf[inOffset + 2] & 255) << 16 | (inbuf[inOffset + 3] & 255) << 24 }, x1 = { inbuf[inOffset + 4] & 255 | (inbuf[inOffset + 5] & 255) << 8 | (inbuf[inOffset + 6] & 255) << 16 | (inbuf[inOffset + 7] & 255) << 24 };
            inOffset = inOffset + 8;
            encryptBlock8(x0, x1);
            outbuf[outOffset] = (byte)(x0[0] & 255);
            outbuf[outOffset + 1] = (byte)((x0[0] >>> 8) & 255);
            outbuf[outOffset + 2] = (byte)((x0[0] >>> 16) & 255);
            outbuf[outOffset + 3] = (byte)((x0[0] >>> 24) & 255);
            outbuf[outOffset + 4] = (byte)(x1[0] & 255);
            outbuf[outOffset + 5] = (byte)((x1[0] >>> 8) & 255);
            outbuf[outOffset + 6] = (byte)((x1[0] >>> 16) & 255);
            outbuf[outOffset + 7] = (byte)((x1[0] >>> 24) & 255);
            outOffset = outOffset + 8;
        }
    }
    
    /**
     * GCM processing of whole 16-byte blocks. Payload blocks are XORed with the encrypted counter
     * IV0..IV3, and the resulting ciphertext is hashed. Associated-data blocks are only hashed,
     * and nothing is written.
     */
    public void internalEncryptGCM(final byte[] inbuf, int inOffset, byte[][] outbuffer, int outOffset, int bufAllocSize)
    {
        int tops = bufAllocSize / FBlockSize;
        int[] x0, x1, x2, x3;
        byte[] buf = new byte[0];
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[FBlockSize], false, true);
        
        if (!FAssociatedData)
        {
            for (int i = 0; i <= tops - 1; i++)
            {				
                // generate and auth a block
                x0 = new int[] { FGCMCtx.IV0 };
                x1 = new int[] { FGCMCtx.IV1 };
                x2 = new int[] { FGCMCtx.IV2 };
                x3 = new int[] { FGCMCtx.IV3 };
                encryptBlock16(x0, x1, x2, x3);
                uIntsToBlock16(x0[0], x1[0], x2[0], x3[0], buf);
                for (int k = 0; k <= FBlockSize - 1; k++)
                    outbuffer[0][outOffset + k] = (byte)((inbuf[inOffset + k] ^ buf[k]) & (byte)(255));
                
                // keep the ciphertext block for authentication
                SBUtils.sbMove(outbuffer[0], outOffset, buf, 0, FBlockSize);
                outOffset += FBlockSize;
                inOffset += FBlockSize;
                // increasing IV3
                FGCMCtx.IV3 = SBUtils.swapUInt32(SBUtils.swapUInt32(FGCMCtx.IV3) + 1);
                ghashUpdate(buf);
            }
        }
        else
        {
            for (int i = 0; i <= tops - 1; i++)
            {
                // authenticate the rest
                SBUtils.sbMove(inbuf, inOffset, buf, 0, FBlockSize);
                ghashUpdate(buf);
                inOffset += FBlockSize;
            }
        }
        byte[][] buftmp = new byte[1][];
        system.fpc_initialize_array_dynarr(buftmp, 0);
        buftmp[0] = buf;
        SBUtils.releaseArray(buftmp);
    }
    
    public final void internalEncryptInit()
    {
        if (getIsStreamCipher())
            return ;
        
        // Binding mirrors internalDecryptInit with the encryption routines. GCM and CCM set up
        // their state right after binding, using the key schedule that initializeEncryption
        // expanded first.
        if ((FMode.fpcOrdinal() == 1) && (FBlockSize == 8))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptECB8", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 1) && (FBlockSize == 16))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptECB16", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 2) && (FBlockSize == 8))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCBC8", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 2) && (FBlockSize == 16))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCBC16", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 3) && (FBlockSize == 8))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCTR8", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 3) && (FBlockSize == 16))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCTR16", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 4) && (FBlockSize == 8))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCFB88", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 4) && (FBlockSize == 16))
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCFB816", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
        else if ((FMode.fpcOrdinal() == 6) && (FBlockSize == 16))
        {
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptGCM", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
            initializeGCM();
        }
        else if (FMode.fpcOrdinal() == 5)
        {
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCCM", new Class[] { byte[].class, int.class, byte[][].class, int.class, int.class }).fpcDeepCopy(FInternalEncryptFunction);
            initializeCCM();
        }
        // mode 7 needs no processing function here
        else if (FMode.fpcOrdinal() != 7)
            throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
        
    }

    /**
     * Ends the associated-data phase of CCM or GCM. The only allowed change is from true to false:
     * setting true after false throws, and setting the current value again changes nothing. A
     * pending associated-data tail is flushed while FAssociatedData is still true, so the bound
     * routine MACs or hashes it without producing output.
     */
    public final void setAssociatedData(boolean value)
    {
        if ((FMode.fpcOrdinal() != 6) && (FMode.fpcOrdinal() != 5))
            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
        
        if (FAssociatedData && !value)
        {
            if (((FTail != null? FTail.length : 0) > 0))
            {
                if (FOperation.fpcOrdinal() == 1)
                {
                    // encryption
                    int existingLen = FTail != null? FTail.length : 0;
                    // During encryption FTail holds less than a block. It is zero-padded to one
                    // block and processed, and the output, written over FTail itself, is
                    // discarded.
                    FTail = (byte[])system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
                    for (int i = existingLen; i <= FBlockSize - 1; i++)
                        FTail[i] = (byte)(0);
                    byte[][] buf = new byte[1][];
                    system.fpc_initialize_array_dynarr(buf, 0);
                    buf[0] = FTail;
                    FInternalEncryptFunction.invoke(FTail, 0, buf, 0, FBlockSize);
                    FTail = new byte[0];
                }
                else if (FOperation.fpcOrdinal() == 2)
                {    
                    // decryption
                    int existingLen = FTail != null? FTail.length : 0;
                    int tailLen = (FTail != null? FTail.length : 0);
                    // During decryption FTail holds all associated data fed so far, so it is
                    // padded up to whole blocks: 20 bytes become 32.
                    int tailAdjustment = (tailLen + FBlockSize - 1) / FBlockSize * FBlockSize;
                    FTail = (byte[])system.fpc_setlength_dynarr_generic(FTail, new byte[tailAdjustment], false, true);
                    for (int i = existingLen; i <= tailAdjustment - 1; i++)
                        FTail[i] = (byte)(0);
                    byte[][] buf = new byte[1][];
                    system.fpc_initialize_array_dynarr(buf, 0);
                    buf[0] = FTail;
                    FInternalDecryptFunction.invoke(FTail, 0, buf, 0, tailAdjustment);
                    FTail = new byte[0];
                }
            }
            FAssociatedData = value;
        }
        else if (!FAssociatedData && value)
            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
    }

    public final void setNonce(byte[] value)
    {
        FNonce = SBUtils.cloneArray(value);
    }
    
    public void setAssociatedDataSize(long value)
    {
        FAssociatedDataSize = value;
    }

    public void setPayloadSize(long value)
    {
        FPayloadSize = value;
    }
    
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        // A key of the wrong length is rejected only once FKeySize is known (positive).
        if (FKeySize > 0 && (value.getValue() != null? value.getValue().length : 0) != FKeySize)
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        
        // For a block cipher with a known block size, the IV must be empty or exactly one block
        // long.
        if (!getIsStreamCipher() && ((FBlockSize > 0 && ((value.getIV() != null? value.getIV().length : 0) != FBlockSize)) && ((value.getIV() != null? value.getIV().length : 0) != 0)))
            throw new EElSymmetricCryptoError(88099, "Required IV not set in key material");
        
        // only modes 0, 1, 5 and 6 may go without an IV
        if (!getIsStreamCipher() && (value.getIV() != null? value.getIV().length : 0) == 0 && ((FMode.fpcOrdinal() ^ 0x80000000) >= -2147483646) && ((FMode.fpcOrdinal() - 5 ^ 0x80000000) >= -2147483646))
            throw new EElSymmetricCryptoError(88099, "Required IV not set in key material");
        
        // The key material object is kept by reference.
        FKeyMaterial = value;
        
        // A non-empty IV sets the block size, which is how an instance constructed with FBlockSize
        // 0 learns it.
        if (!getIsStreamCipher() && ((value.getIV() != null? value.getIV().length : 0) > 0))
            FBlockSize = (value.getIV() != null? value.getIV().length : 0);
        
        if ((value.getValue() != null? value.getValue().length : 0) > 0)
            FKeySize = (value.getValue() != null? value.getValue().length : 0);
    }

    public void setTagSize(int value)
    {
        FTagSize = value;
    }
    
    public void setCTRLittleEndian(boolean value)
    {
        FCTRLittleEndian = value;
    }

    public void setPadding(TSBBuiltInSymmetricCipherPadding value)
    {
        FPadding = value;
    }
    
    public void setOnProgress(TSBProgressEvent value)
    {
        // The handler is copied into FOnProgress through fpcDeepCopy rather than stored by
        // reference.
        value.fpcDeepCopy(FOnProgress);
    }

    // Dispatches to the class-level implementation of the given class, looked up by name.
    public static TElBuiltInSymmetricCrypto create(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException {
        // Class.forName("[B") yields the byte[] class for the parameter list; its checked
        // exception is declared by this method.
        CreateByOidClassMethod v_
            = new CreateByOidClassMethod();
        new CreateByOidClassMethod(_cls, "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class }).fpcDeepCopy(v_);
        return v_.invoke(oid, mode);
    }

    public static TElBuiltInSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
        // Base implementation: the OID constructor always throws "Unsupported algorithm", with the
        // OID converted by SBStrUtils.oidToStr.
        return new TElBuiltInSymmetricCrypto(oid, mode);
    }

    // Dispatches to the class-level implementation of the given class, looked up by name.
    public static TElBuiltInSymmetricCrypto create(Class<? extends TElBuiltInSymmetricCrypto> _cls, TSBBuiltInSymmetricCryptoMode mode) {
        CreateByModeClassMethod v_
            = new CreateByModeClassMethod();
        new CreateByModeClassMethod(_cls, "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, TSBBuiltInSymmetricCryptoMode.class }).fpcDeepCopy(v_);
        return v_.invoke(mode);
    }

    public static TElBuiltInSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, TSBBuiltInSymmetricCryptoMode mode) {
        // Base implementation: builds an instance with the mode constructor.
        return new TElBuiltInSymmetricCrypto(mode);
    }

    public static boolean isAlgorithmSupported(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid) throws ClassNotFoundException {
        // Resolved against _cls like the other class-level methods, with byte[] as the OID
        // parameter type.
        OidSupportedClassMethod v_
            = new OidSupportedClassMethod();
        new OidSupportedClassMethod(_cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B") }).fpcDeepCopy(v_);
        return v_.invoke(oid);
    }

    public static boolean isAlgorithmSupported(Class<? extends TElBuiltInSymmetricCrypto> _cls, int algorithm, int keySize) {
        AlgorithmSupportedClassMethod v_
            = new AlgorithmSupportedClassMethod();
        // intType names int.class once and is reused for both int parameters.
        Class<Integer> intType;
        new AlgorithmSupportedClassMethod(_cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
            new Class[] { Class.class, intType = int.class, intType }).fpcDeepCopy(v_);
        return v_.invoke(algorithm, keySize);
    }

    // Base implementation reports no default lengths.
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, int[] keySize, int[] blockSize) {
        keySize[0] = 0;
        blockSize[0] = 0;
    }

    public static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, int[] keySize, int[] blockSize) throws ClassNotFoundException {
        // As in the int variant, the sizes pass through fresh one-element arrays and are copied
        // back after the call.
        OidLengthsClassMethod v_
            = new OidLengthsClassMethod();
        new OidLengthsClassMethod(_cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B"), Class.forName("[I"), Class.forName("[I") }).fpcDeepCopy(v_);
        int[] keySizeRef = { keySize[0] };
        int[] blockSizeRef = { blockSize[0] };
        v_.invoke(oid, keySizeRef, blockSizeRef);
        keySize[0] = keySizeRef[0];
        blockSize[0] = blockSizeRef[0];
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid) {
        // Base answer: no OID is supported.
        return false;
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, int algorithm, int keySize) {
        // Base answer: no algorithm and key size pair is supported.
        return false;
    }

    public TElBuiltInSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode) {
        // this.getClass() lets that class's streamCipher answer even inside the constructor. Block
        // ciphers get mode 0 replaced by cmCBC and a block size of 0 until key material arrives;
        // stream ciphers get cmDefault and block size 1.
        if(!getIsStreamCipher()) {
            this.FMode = (mode.fpcOrdinal() == 0) ? TSBBuiltInSymmetricCryptoMode.cmCBC : mode;
            this.FBlockSize = 0;
        } else {
            this.FMode = TSBBuiltInSymmetricCryptoMode.cmDefault;
            this.FBlockSize = 1;
        }
        this.FAssociatedData = false;
        // The tag size copies the block size known now, so it stays 0 for block ciphers until
        // setTagSize is called.
        this.FTagSize = this.FBlockSize;
        this.FKeyMaterial = null;
        this.FOID = SBUtils.emptyArray();
        this.FKeySize = 0;
        this.FCTRLittleEndian = false;
        this.FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
    }

    public TElBuiltInSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
        // Always throws; %d receives the algorithm number.
        throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
    }

    public TElBuiltInSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
        // Always throws, naming the OID as converted by SBStrUtils.oidToStr.
        throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
    }

    // Writes four words into a 16-byte block, little-endian.
    public final void uIntsToBlock16(int v0, int v1, int v2, int v3, byte[] block) {
        block[0] = (byte) (v0 & 0xff);
        block[0x1] = (byte) (v0 >>> 8 & 0xff);
        block[0x2] = (byte) (v0 >>> 16 & 0xff);
        block[0x3] = (byte) (v0 >>> 24 & 0xff);
        block[0x4] = (byte) (v1 & 0xff);
        block[0x5] = (byte) (v1 >>> 8 & 0xff);
        block[0x6] = (byte) (v1 >>> 16 & 0xff);
        block[0x7] = (byte) (v1 >>> 24 & 0xff);
        block[0x8] = (byte) (v2 & 0xff);
        block[0x9] = (byte) (v2 >>> 8 & 0xff);
        block[0xa] = (byte) (v2 >>> 16 & 0xff);
        block[0xb] = (byte) (v2 >>> 24 & 0xff);
        block[0xc] = (byte) (v3 & 0xff);
        block[0xd] = (byte) (v3 >>> 8 & 0xff);
        block[0xe] = (byte) (v3 >>> 16 & 0xff);
        block[0xf] = (byte) (v3 >>> 24 & 0xff);
    }

    // Encrypts a 16-byte block held as two 64-bit halves, in place.
    public final void encryptBlock(long[] v0, long[] v1) {
        // Splits each 64-bit half into its low and high 32-bit words, in that order. v0 thus
        // covers block bytes 0-7 and v1 bytes 8-15 in the little-endian layout used by
        // blockToUints16.
        long _v0 = v0[0];
        long _v1 = v1[0];
        int[] v00 = { (int) _v0 };
        int[] v01 = { (int) (_v0 >>> 32) };
        int[] v10 = { (int) _v1 };
        int[] v11 = { (int) (_v1 >>> 32) };
        encryptBlock16(v00, v01, v10, v11);
        int v0_ = v00[0];
        int v0_1 = v01[0];
        int v1_ = v10[0];
        int v1_1 = v11[0];
        v0[0] = ((long)v0_1 & 0xffffffffL) << 32 | ((long)v0_ & 0xffffffffL);
        v1[0] = ((long)v1_1 & 0xffffffffL) << 32 | ((long)v1_ & 0xffffffffL);
    }

    // Writes two words into an 8-byte block, little-endian.
    public final void uIntsToBlock8(int v0, int v1, byte[] block) {
        block[0] = (byte) (v0 & 0xff);
        block[0x1] = (byte) (v0 >>> 8 & 0xff);
        block[0x2] = (byte) (v0 >>> 16 & 0xff);
        block[0x3] = (byte) (v0 >>> 24 & 0xff);
        block[0x4] = (byte) (v1 & 0xff);
        block[0x5] = (byte) (v1 >>> 8 & 0xff);
        block[0x6] = (byte) (v1 >>> 16 & 0xff);
        block[0x7] = (byte) (v1 >>> 24 & 0xff);
    }

    /**
     * Encrypts everything from inp to out in reads of up to 16384 bytes, then writes the
     * finalization output, such as a padding block or a tag. No progress is reported here.
     */
    public final void encrypt(InputStream inp, OutputStream out) throws IOException {
        byte[] buffer = new byte[0];
        byte[] sb = new byte[0];
        byte[] buf = new byte[0];
        try {
            // Integer.MAX_VALUE, rounded down to whole blocks for block ciphers, works as an upper
            // bound, so the loop normally ends when a read reports the end of the stream.
            int realLen =  getIsStreamCipher() ? Integer.MAX_VALUE : (Integer.MAX_VALUE - Integer.MAX_VALUE % FBlockSize);
            if ((!getIsStreamCipher()) && ((realLen % FBlockSize) != 0) && ((FPadding.fpcOrdinal() == 0) && ((FMode.fpcOrdinal() == 0x1) || (FMode.fpcOrdinal() == 0x2)))) {
                throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
            }
            // 16384 is a multiple of 8 and of 16, so an update of at most 16384 new bytes plus a
            // tail shorter than one block yields at most 16384 bytes, which sb can hold.
            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[0x4000], false, true);
            sb = (byte[])system.fpc_setlength_dynarr_generic(sb, new byte[0x4000], false, true);
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[0x4000], false, true);
            initializeEncryption();
            while (realLen > 0){
    
                // A read of 0 or less marks end of stream and ends the loop before any update.
                int nread = inp.read(buffer, 0, (int) SBUtils.min(0x4000L, realLen));
                SBUtils.sbMove(buffer, 0, buf, 0, nread, false);
                if(nread <= 0)
                    break;
                byte[][] v0 = new byte[1][];
                system.fpc_initialize_array_dynarr(v0, 0);
                v0[0] = sb;
                int[] v1 = new int[] { 0x4000 };
                // Each update writes into sb from offset 0 with capacity 16384, and only the bytes
                // it reports are written to out.
                encryptUpdate(buf, 0, nread, v0, 0, v1);
                sb = v0[0];
                 int v1_;
                v1_ = v1[0];
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_);
                realLen = realLen - nread;
            }
    
            byte[][] extraBuf = new byte[1][];
            system.fpc_initialize_array_dynarr(extraBuf, 0);
            extraBuf[0] = sb;
    
            int[] toEnd = new int[] { 0x4000 };
            // Finalization also gets the 16384-byte sb; its output goes to out only when the count
            // is positive.
            finalizeEncryption(extraBuf, 0, toEnd);
            sb = extraBuf[0];
             int v1_1;
            v1_1 = toEnd[0];
            if(v1_1 > 0)
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_1);
    
        }
        finally {
            // sb and buf are released even when a read, a write or a cipher call throws.
            byte[][] v25 = new byte[1][];
            system.fpc_initialize_array_dynarr(v25, 0);
            v25[0] = sb;
    
            SBUtils.releaseArray(v25);
            byte[][] v26 = new byte[1][];
            system.fpc_initialize_array_dynarr(v26, 0);
            v26[0] = buf;
    
            SBUtils.releaseArray(v26);
        }
    }

    /**
     * Decrypts from inp to out, reading at most inputSize bytes, with progress reported before,
     * during and after.
     */
    public final void decrypt(InputStream inp, OutputStream out, int inputSize) throws IOException {
        byte[] buffer = new byte[0];
        byte[] sb = new byte[0];
        byte[] buf = new byte[0];
        try {
            // inputSize 0 means the size is unknown. Integer.MAX_VALUE then bounds the loop, and
            // end of stream stops it.
            long _inputSize = (inputSize == 0) ? Integer.MAX_VALUE : inputSize;
    
            long processed = 0l;
    
            // For modes 1 and 2, a stated inputSize that is not a multiple of the block size is
            // rejected before anything is read; 0 passes this check.
            if ((!getIsStreamCipher()) && ((inputSize % FBlockSize) != 0) && ((FMode.fpcOrdinal() == 0x1) || (FMode.fpcOrdinal() == 0x2))) {
                throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
            }
    
            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[0x4000], false, true);
            sb = (byte[])system.fpc_setlength_dynarr_generic(sb, new byte[0x4000], false, true);
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[0x4000], false, true);
    
            initializeDecryption();
    
            // The first argument stays the total, because remaining plus processed is constant:
            // for inputSize 40000 it is 40000 after any number of reads.
            if(!doProgress(_inputSize + processed, processed))
                throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
    
            while (_inputSize > 0){
                long v4 = _inputSize;
                int v1 = (int) SBUtils.min(0x4000, v4);
                int nread = inp.read(buffer, 0, v1);
                SBUtils.sbMove(buffer, 0, buf, 0, nread, false);
                if(nread <= 0)
                    break;
                _inputSize = (_inputSize - nread);
                byte[][] v0 = new byte[1][];
                system.fpc_initialize_array_dynarr(v0, 0);
                v0[0] = sb;
    
                int[] v12 = new int[] { 0x4000 };
                // With padding an update writes one block less than it decrypted, and in CCM and
                // GCM it writes nothing, so out may receive 0 bytes here.
                decryptUpdate(buf, 0, nread, v0, 0, v12);
                sb = v0[0];
                 int v1_;
                v1_ = v12[0];
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_);
    
                processed = (processed + nread);
    
                if(!doProgress(_inputSize + processed, processed))
                    throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
    
            }
    
            byte[][] extraBuf = new byte[1][];
            system.fpc_initialize_array_dynarr(extraBuf, 0);
            extraBuf[0] = sb;
    
            int[] toEnd = new int[] { 0x4000 };
            // Finalization writes the held block's data, the partial tail, or the verified CCM or
            // GCM plaintext. A result of -1 or 0 writes nothing to out.
            finalizeDecryption(extraBuf, 0, toEnd);
            sb = extraBuf[0];
             int v1_1;
            v1_1 = toEnd[0];
            if(v1_1 > 0)
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_1);
    
            // Final report, with both arguments equal to the bytes read.
            if(!doProgress(processed, processed))
                throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
    
        }
        finally {
            byte[][] v25 = new byte[1][];
            system.fpc_initialize_array_dynarr(v25, 0);
            v25[0] = sb;
    
            SBUtils.releaseArray(v25);
            byte[][] v26 = new byte[1][];
            system.fpc_initialize_array_dynarr(v26, 0);
            v26[0] = buf;
    
            SBUtils.releaseArray(v26);
        }
    }

    /**
     * Holder for a class-level predicate over one int, unboxing its Boolean result.
     */
    public static final class IntPredicateClassMethod extends FpcBaseProcVarType {
        public IntPredicateClassMethod() {
        }

        public IntPredicateClassMethod(TMethod m) {
            super(m);
        }

        public IntPredicateClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final boolean invoke(int value) {
            return (Boolean)invokeObjectFunc(new Object[] { value });
        }
    }

    /**
     * Holder for the (algorithm, keySize) support query used by isAlgorithmSupported.
     */
    public static final class AlgorithmSupportedClassMethod extends FpcBaseProcVarType {
        public AlgorithmSupportedClassMethod() {
        }

        public AlgorithmSupportedClassMethod(TMethod m) {
            super(m);
        }

        public AlgorithmSupportedClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final boolean invoke(int algorithm, int keySize) {
            return (Boolean)invokeObjectFunc(new Object[] { algorithm, keySize });
        }
    }

    /**
     * Holder for the OID support query used by isAlgorithmSupported.
     */
    public static final class OidSupportedClassMethod extends FpcBaseProcVarType {
        public OidSupportedClassMethod() {
        }

        public OidSupportedClassMethod(TMethod m) {
            super(m);
        }

        public OidSupportedClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final boolean invoke(byte[] oid) {
            return (Boolean)invokeObjectFunc(new Object[] { oid });
        }
    }

    /**
     * Holder for a no-argument class-level predicate.
     */
    public static final class PredicateClassMethod extends FpcBaseProcVarType {
        public PredicateClassMethod() {
        }

        public PredicateClassMethod(TMethod m) {
            super(m);
        }

        public PredicateClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final boolean invoke() {
            return (Boolean)invokeObjectFunc(new Object[] {  });
        }
    }

    /**
     * Holder for a lengths query by algorithm number; the results come back in the arrays.
     */
    public static final class AlgorithmLengthsClassMethod extends FpcBaseProcVarType {
        public AlgorithmLengthsClassMethod() {
        }

        public AlgorithmLengthsClassMethod(TMethod m) {
            super(m);
        }

        public AlgorithmLengthsClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final void invoke(int algorithm, int[] keySize, int[] blockSize) {
            invokeObjectFunc(new Object[] { algorithm, keySize, blockSize });
        }
    }

    /**
     * Holder for the lengths query by OID used by getDefaultKeyAndBlockLengths.
     */
    public static final class OidLengthsClassMethod extends FpcBaseProcVarType {
        public OidLengthsClassMethod() {
        }

        public OidLengthsClassMethod(TMethod m) {
            super(m);
        }

        public OidLengthsClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final void invoke(byte[] oid, int[] keySize, int[] blockSize) {
            invokeObjectFunc(new Object[] { oid, keySize, blockSize });
        }
    }

    /**
     * Holder for creation by algorithm number and mode.
     */
    public static final class CreateByAlgorithmClassMethod extends FpcBaseProcVarType {
        public CreateByAlgorithmClassMethod() {
        }

        public CreateByAlgorithmClassMethod(TMethod m) {
            super(m);
        }

        public CreateByAlgorithmClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final TElBuiltInSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSymmetricCrypto)invokeObjectFunc(new Object[] { algorithm, mode });
        }
    }

    /**
     * Holder for creation by OID and mode, used by the OID overload of create.
     */
    public static final class CreateByOidClassMethod extends FpcBaseProcVarType {
        public CreateByOidClassMethod() {
        }

        public CreateByOidClassMethod(TMethod m) {
            super(m);
        }

        public CreateByOidClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final TElBuiltInSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSymmetricCrypto)invokeObjectFunc(new Object[] { oid, mode });
        }
    }

    /**
     * Holder for creation by mode alone, used by the mode overload of create.
     */
    public static final class CreateByModeClassMethod extends FpcBaseProcVarType {
        public CreateByModeClassMethod() {
        }

        public CreateByModeClassMethod(TMethod m) {
            super(m);
        }

        public CreateByModeClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final TElBuiltInSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSymmetricCrypto)invokeObjectFunc(new Object[] { mode });
        }
    }

	/**
	 * Same unchecked-rethrow cast as rethrowUnchecked; finalizeEncryption uses it to pass any
	 * throwable on unchanged.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
