/*
 * Encrypts and decrypts with one RC4 state in FContext, which setKeyMaterial rebuilds from the key
 * bytes and every later call advances. Output therefore depends on all data processed since the
 * key was set. SkipKeystreamBytes takes effect only if set before setKeyMaterial. The algorithm
 * and OID constructors check their argument through static helpers that return the mode, so the
 * check runs inside the this(...) call that must come first.
 */
package ObnoRix.Base;

/**
 * Built-in RC4 stream cipher over SBRC4. The keystream can start after a number of skipped bytes
 * (SkipKeystreamBytes, as RC4-dropN asks); the skip is applied when the key is set.
 */
public class TElBuiltInRC4SymmetricCrypto extends TElBuiltInSymmetricCrypto
{
    protected TRC4Context FContext = new TRC4Context();
    protected int FSkipKeystreamBytes;

    public TElBuiltInRC4SymmetricCrypto()
    {
    }

    public TElBuiltInRC4SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
    {
        super(mode);
        FKeySize = 0;
    }

    public TElBuiltInRC4SymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        this(checkAlgorithm(algorithm, mode));
    }

    public TElBuiltInRC4SymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
        this(checkOid(oid, mode));
        // The caller's OID array is kept as given once checkOid has accepted it.
        FOID = oid;
    }

    private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        if (algorithm != 28673)
            throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
        return mode;
    }

    private static TSBBuiltInSymmetricCryptoMode checkOid(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
        if (!SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_RC4)))
            throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
        return mode;
    }

    public static TElBuiltInRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInRC4SymmetricCrypto(algorithm, mode);
    }

    public static TElBuiltInRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInRC4SymmetricCrypto(oid, mode);
    }

    public static TElBuiltInRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInRC4SymmetricCrypto(mode);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
    {
        return algorithm == 28673;
    }

    /**
     * keySize is not checked; only the algorithm number decides.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm, int keySize)
    {
        return algorithm == 28673;
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
    {
        return SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_RC4));
    }

    public static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
    {
        return true;
    }

    /**
     * Both overloads ignore their argument and give a 16-byte key and a block size of 1, as a
     * stream cipher has no blocks.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algorithm, int[] keySize, int[] blockSize)
    {
        keySize[0] = 16;
        blockSize[0] = 1;
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, int[] keySize, int[] blockSize)
    {
        keySize[0] = 16;
        blockSize[0] = 1;
    }

    public final int getSkipKeystreamBytes()
    {
        return FSkipKeystreamBytes;
    }

    public final void setSkipKeystreamBytes(int value)
    {
        FSkipKeystreamBytes = value;
    }

    @Override
    public void setKeyMaterial(TElCustomCryptoKey key)
    {
        byte[] value = key.getValue();
        // An empty key is rejected before the base class or the context changes.
        if ((value == null ? 0 : value.length) == 0)
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        super.setKeyMaterial(key);
        FContext = new TRC4Context();
        // The state table is allocated before SBRC4.initialize fills it from the key.
        FContext.TK = new byte[256];
        SBRC4.initialize(FContext, value);
        // Encrypting a zero buffer of the skip length and discarding the result advances the
        // keystream; with 768, the first real byte uses keystream position 768.
        if (FSkipKeystreamBytes > 0)
        {
            byte[][] dropped = new byte[1][];
            SBRC4.encrypt(FContext, new byte[FSkipKeystreamBytes], dropped, FSkipKeystreamBytes);
        }
    }

    @Override
    public void encryptStreamBlock(final byte[] data, final int dataPos, final byte[][] bufferArray, final int bufferArrayPos, final int count)
    {
        process(data, dataPos, bufferArray, bufferArrayPos, count);
    }

    @Override
    public void decryptStreamBlock(byte[] input, int inOffset, byte[][] output, int outOffset, int count)
    {
        // RC4 XORs with the keystream, so decryption is the same operation as encryption.
        process(input, inOffset, output, outOffset, count);
    }

    private void process(byte[] input, int inOffset, byte[][] output, int outOffset, int count)
    {
        // A zero or negative count does nothing and leaves the keystream where it is.
        if (count <= 0)
            return;
        // Because a copy of the input slice is made first, the output may be the same array as the
        // input.
        byte[] in = SBUtils.cloneArray(input, inOffset, count);
        byte[][] out = new byte[1][];
        SBRC4.encrypt(FContext, in, out, count);
        SBUtils.sbMove(out[0], 0, output[0], outOffset, count);
    }
}
