/*
 * Encrypts and decrypts by XOR with a ChaCha20 keystream, so both directions share process. The
 * 16-word state is built lazily from the 32-byte key, the nonce and FCounter.
 * SBChaCha20.keystreamBlock refills the 64-byte FKeystream buffer from that state once all its
 * bytes are used. The position carries over between calls, so data may arrive in pieces of any
 * size. setCounter and setKeyMaterial drop the state, so the next byte rebuilds it.
 */
package ObnoRix.Base;

/**
 * Built-in ChaCha20 stream cipher (RFC 8439 block function): a 32-byte key, the nonce (12 bytes,
 * or 8 for the original variant) from setNonce or else from the key's IV, and a block counter
 * that starts at Counter.
 */
public class TElBuiltInChaCha20SymmetricCrypto extends TElBuiltInSymmetricCrypto
{
    protected int FCounter;
    private int[] FState;
    private final byte[] FKeystream = new byte[64];
    /**
     * 64 marks the buffer as used up, so the next byte triggers nextBlock.
     */
    private int FKeystreamPos = 64;
    /** The 8-byte-nonce variant carries the block counter into a second word. */
    private boolean FWideCounter;

    public TElBuiltInChaCha20SymmetricCrypto()
    {
    }

    public TElBuiltInChaCha20SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
    {
        super(mode);
        FKeySize = 32;
    }

    public TElBuiltInChaCha20SymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        // The check sits in the argument because this(...) must come first. Any algorithm but
        // 28708 throws before the key size is set.
        this(checkAlgorithm(algorithm, mode));
    }

    private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        if (algorithm != 28708)
            throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
        return mode;
    }

    public static TElBuiltInChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInChaCha20SymmetricCrypto(algorithm, mode);
    }

    public static TElBuiltInChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInChaCha20SymmetricCrypto(mode);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
    {
        return algorithm == 28708;
    }

    /** The Poly1305 AEAD mode (29462) belongs to TElBuiltInAEADChaCha20Poly1305SymmetricCrypto. */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm, int mode)
    {
        return algorithm == 28708 && mode != 29462;
    }

    public static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
    {
        return true;
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algorithm, int[] keySize, int[] blockSize)
    {
        keySize[0] = 32;
        // Block length is 1 because a stream cipher handles any byte count.
        blockSize[0] = 1;
    }

    public final int getCounter()
    {
        return FCounter;
    }

    /** Restarts the keystream at the given block. */
    public final void setCounter(int value)
    {
        FCounter = value;
        FState = null;
    }

    @Override
    public void setKeyMaterial(TElCustomCryptoKey key)
    {
        // Only exactly 32 bytes are accepted; a null value counts as length 0 and is refused.
        if ((key.getValue() == null ? 0 : key.getValue().length) != 32)
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        super.setKeyMaterial(key);
        FState = null;
    }

    @Override
    public void encryptStreamBlock(final byte[] data, final int dataPos, final byte[][] bufferArray, final int bufferArrayPos, final int count)
    {
        process(data, dataPos, bufferArray, bufferArrayPos, count);
    }

    @Override
    public void decryptStreamBlock(byte[] input, int inOffset, byte[][] output, int outOffset, int count)
    {
        process(input, inOffset, output, outOffset, count);
    }

    private void process(byte[] input, int inOffset, byte[][] output, int outOffset, int count)
    {
        if (FState == null)
            initState();
        for (int i = 0; i < count; i++)
        {
            // Example: a call with 100 bytes uses all of block 0 and 36 bytes of block 1. A
            // following call with 30 bytes continues at byte 36 of block 1 and moves into block 2
            // after 28 bytes.
            if (FKeystreamPos == 64)
                nextBlock();
            output[0][outOffset + i] = (byte) (input[inOffset + i] ^ FKeystream[FKeystreamPos++]);
        }
    }

    private void initState()
    {
        byte[] key = FKeyMaterial.getValue();
        // A non-empty FNonce wins over the key's IV. Any nonce length but 12 or 8 raises 88099.
        byte[] nonce = (FNonce == null ? 0 : FNonce.length) > 0 ? FNonce : FKeyMaterial.getIV();
        int nonceLen = nonce == null ? 0 : nonce.length;
        if (nonceLen != 12 && nonceLen != 8)
            throw new EElSymmetricCryptoError(88099, "Required IV not set in key material");
        int[] s = new int[16];
        s[0] = 0x61707865;
        s[1] = 0x3320646e;
        s[2] = 0x79622d32;
        s[3] = 0x6b206574;
        for (int i = 0; i < 8; i++)
            s[4 + i] = le32(key, i * 4);
        // Word 12 is the block counter; with a 12-byte nonce it is the whole counter.
        s[12] = FCounter;
        if (nonceLen == 12)
        {
            s[13] = le32(nonce, 0);
            s[14] = le32(nonce, 4);
            s[15] = le32(nonce, 8);
        }
        else
        {
            // With an 8-byte nonce, word 13 starts at 0 as the high counter word and the nonce
            // fills words 14 and 15.
            s[13] = 0;
            s[14] = le32(nonce, 0);
            s[15] = le32(nonce, 4);
        }
        FState = s;
        FWideCounter = nonceLen == 8;
        // Discards any keystream made under the previous state.
        FKeystreamPos = 64;
    }

    private void nextBlock()
    {
        SBChaCha20.keystreamBlock(FState, FKeystream);
        FState[12]++;
        // Word 12 wraps from 0xFFFFFFFF to 0. Only the 8-byte-nonce variant carries into word 13,
        // because otherwise word 13 holds nonce bytes.
        if (FState[12] == 0 && FWideCounter)
            FState[13]++;
        FKeystreamPos = 0;
    }

    /**
     * Little-endian: bytes 01 02 03 04 give 0x04030201.
     */
    private static int le32(byte[] b, int off)
    {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }
}
