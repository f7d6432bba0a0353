/*
 * Provides an AES-specific subclass of TElSymmetricCrypto, plus static routines that wrap and
 * unwrap data in 8-byte blocks on top of single-block ECB encryption. Each static create overload
 * hands the class argument, a creator name and its parameter types to a typed callable, and the
 * paired creator calls the matching constructor. The static support and key-length queries forward
 * unchanged to the base class. keyWrapEncrypt and keyWrapDecrypt each build and free their own
 * cipher and key material. For more than one block they chain six passes through an 8-byte
 * register that carries the IV, which unwrapping checks at the end.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Declares no fields of its own. The only inherited state set directly here is FAlgID, and only
 * the constructor taking a mode and a provider sets it.
 */
public class TElAESSymmetricCrypto extends TElSymmetricCrypto
{

    /**
     * Creation from a byte-array identifier with a provider manager. It does not call the
     * constructor itself but hands cls, the creator name and the parameter types to a callable.
     * The Class array is written to match the paired create__fpcvirtualclassmethod__ signature,
     * with Class first for cls, so change both together.
     */
    public static  TElAESSymmetricCrypto create(Class cls, byte[] Data, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID) throws ClassNotFoundException
    {
        {
            TElAESSymmetricCrypto result = null;
            // An empty holder is made first and the configured callable is deep-copied into it.
            // invoke is then called on the holder, not on the temporary.
            __fpc_virtualclassmethod_pv_t512 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t512();
            // Class.forName("[B") yields the byte[] class, and that lookup is why this overload
            // declares ClassNotFoundException. The overloads whose Class arrays have no forName
            // call declare nothing.
            new __fpc_virtualclassmethod_pv_t512(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            // cls is not among the invoke arguments. Only the four values are passed, in the order
            // the creator takes them after its Class parameter.
            result = __fpc_virtualclassmethod_pv_t.invoke(Data, AMode, AManager, AProviderID);
            return result;
        }
    }

    /**
     * Target of the callable above. cls is ignored and the result is a new instance built with the
     * four-argument byte-array constructor.
     */
    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] Data, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(Data, AMode, AManager, AProviderID);
        return result;
    }

    /**
     * Same routing without the provider manager. It pairs with the creator taking (Class, byte[],
     * mode, provider) and with the callable type __fpc_virtualclassmethod_pv_t482.
     */
    public static  TElAESSymmetricCrypto create(Class cls, byte[] Data, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID) throws ClassNotFoundException
    {
        {
            TElAESSymmetricCrypto result = null;
            __fpc_virtualclassmethod_pv_t482 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t482();
            new __fpc_virtualclassmethod_pv_t482(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            result = __fpc_virtualclassmethod_pv_t.invoke(Data, AMode, AProviderID);
            return result;
        }
    }

    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] Data, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(Data, AMode, AProviderID);
        return result;
    }

    /**
     * Forwards to the base version with cls passed through unchanged, so the lengths come entirely
     * from TElSymmetricCrypto. Each query overload in this class follows this same pattern.
     */
    public static  void getDefaultKeyAndBlockLengths(Class cls, byte[] Data, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProvider AProviderID) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, Data, KeyAndBlockLengths, AProviderID);
    }

    /**
     * The creator-style variant forwards to the base's creator-style variant, not to the plain
     * overload above, so the two call paths stay separate.
     */
    public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] Data, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProvider AProviderID)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Data, KeyAndBlockLengths, AProviderID);
    }

    public static  void getDefaultKeyAndBlockLengths(Class cls, byte[] Data, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, Data, KeyAndBlockLengths, AManager, AProviderID);
    }

    public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] Data, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Data, KeyAndBlockLengths, AManager, AProviderID);
    }

    /**
     * Returns whatever the base reports for this identifier and provider choice. Nothing
     * AES-specific is checked here.
     */
    public static  boolean isAlgorithmSupported(Class cls, byte[] Data, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, Data, AManager, AProviderID);
    }

    public static  boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] Data, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Data, AManager, AProviderID);
    }

    public static  boolean isAlgorithmSupported(Class cls, byte[] Data, TElCustomCryptoProvider AProviderID) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, Data, AProviderID);
    }

    public static  boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] Data, TElCustomCryptoProvider AProviderID)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Data, AProviderID);
    }

    /**
     * Wraps Data under key with the given IV. Data must be a whole number of 8-byte blocks, at
     * least one. The multi-block path returns Data.length + 8 bytes, and the single-block path
     * returns one cipher block. cls is not used.
     */
    public static byte[] keyWrapEncrypt(Class<? extends TElAESSymmetricCrypto> cls, int algorithmId, byte[] Data, byte[] key, byte[] IV, TElCustomCryptoProviderManager AProviderManager)
    {
        try
        {
            byte[] NewData = new byte[0];
            byte[] A;
            byte[] B = new byte[0];
            byte[] C = new byte[0];
            byte[] result;
            int PlainBlockCount;
            int blockSize;
            TElAESSymmetricCrypto aes;
            TElSymmetricKeyMaterial km;
            // A null IV counts as length 0, so a null IV and a wrong-length IV fail here with the
            // same error.
            if ((IV != null ? IV.length : 0) != 8)
            {
                throw new EElSymmetricCryptoError ("Provided initialization vector has wrong size") ;
            }
            // Shifting right by 3 divides the length by 8. For example, 24 bytes give 3 blocks,
            // while 20 bytes give 2 but are rejected below because 20 & 7 is 4.
            PlainBlockCount = ( Data != null ? Data.length : 0 ) >>> 3;
            // Rejects null or empty Data, where the block count is 0, and any length that is not a
            // multiple of 8.
            if (( ( ( Data != null ? Data.length : 0 ) & 7 ) != 0 ) || ( PlainBlockCount <= 0 ))
            {
                throw new EElSymmetricCryptoError ("The length of the data in Key Wrap must be 8, 16, 24 and etc. bytes.") ;
            }
            // ECB with no padding, so each block call maps one block in to one block out. All
            // chaining between blocks is done by hand in the loops below.
            aes = new TElAESSymmetricCrypto( algorithmId,  TSBSymmetricCryptoMode.cmECB,  AProviderManager, null);
            aes.setPadding( TSBSymmetricCipherPadding.cpNone);
            km = new TElSymmetricKeyMaterial ( AProviderManager, null) ;
            try
            {
                km.setKey( key);
                aes.setKeyMaterial( km);
                // Block size is read only after the key material is set. B and C are sized from
                // it, and the copies below fill 16 bytes of B.
                blockSize = aes.getBlockSize();
                B = (byte[]) system.fpc_setlength_dynarr_generic(B, new byte[blockSize], false, true);
                C = (byte[]) system.fpc_setlength_dynarr_generic(C, new byte[blockSize], false, true);
                // With one 8-byte block no passes are run. The output is a single encryption of IV
                // followed by Data, so 8 bytes of input give blockSize bytes out.
                if (PlainBlockCount == 1)
                {
                    // a single block is encrypted directly together with the IV
                    SBUtils.sbMove(IV, 0, B, 0, IV.length);
                    SBUtils.sbMove(Data, 0, B, IV.length, Data.length);
                    byte[][] outBuf = { C };
                    // This path calls encrypt without initializeEncryption. C is reread from
                    // outBuf afterward because the call receives the buffer through that array
                    // slot.
                    aes.encrypt(B, 0, blockSize, outBuf, 0, blockSize);
                    C = outBuf[0];
                    result = C;
                }
                else
                {
                    // A starts as a copy of the IV, so the register updates never overwrite the
                    // caller's array.
                    A = IV.clone();
                    // NewData reserves 8 leading bytes for the final register, followed by Data.
                    // For example, 16 bytes of Data give a 24-byte NewData whose blocks j=0 and
                    // j=1 sit at offsets 8 and 16.
                    NewData = (byte[]) system.fpc_setlength_dynarr_generic(NewData, new byte[Data.length + 8], false, true);
                    SBUtils.sbMove(Data, 0, NewData, 8, Data.length);
                    // Must run before the encryptUpdate calls in the loop.
                    aes.initializeEncryption();
                    int i = 0;
                    // Six passes, i = 0 to 5, each visiting every block in order, so n blocks cost
                    // 6n block encryptions.
                    while (i <= 5)
                    {
                        int j = 0;
                        while (j <= PlainBlockCount - 1)
                        {
                            // B is filled with A in bytes 0 to 7 and block j in bytes 8 to 15.
                            SBUtils.sbMove(A, 0, B, 0, 8);
                            SBUtils.sbMove(NewData, 8 + 8 * j, B, 8, 8);
                            byte[][] outBuf = { C };
                            // blockSize takes the call's return value, and that value is the
                            // length used on the next call.
                            blockSize = aes.encryptUpdate(B, 0, blockSize, outBuf, 0, blockSize);
                            C = outBuf[0];
                            int k = 0;
                            // The step counter is an int, so its upper 32 bits are zero. Bytes 0
                            // to 3 of the encrypted high half therefore pass to A unchanged.
                            while (k <= 3)
                            {
                                A[k] = (byte)( C[k] & 0xff );
                                k++;
                            }
                            // the low bytes of A are XORed with the big-endian step counter
                            int l = 4;
                            while (l <= ( 8 - 1 ))
                            {
                                // The counter t = i*n + j + 1 runs from 1 to 6n. l=4 takes bits 31
                                // to 24 of t and l=7 takes bits 7 to 0. For example, n=2, i=5, j=1
                                // gives t=12, which changes only A[7] (XOR with 0x0C).
                                A[l] = (byte)( ( ( i * PlainBlockCount + j + 1 ) >>> ( 8 * ( 8 - 1 - l ) ) ) & 0xff ^ ( C[l] & 0xff ) );
                                l++;
                            }
                            // The low half of the encrypted block replaces block j in place, so
                            // the next pass works on the updated data.
                            SBUtils.sbMove(C, 8, NewData, 8 + 8 * j, 8);
                            j++;
                        }
                        i++;
                    }
                    // After all passes A fills the reserved leading 8 bytes of the output.
                    SBUtils.sbMove(A, 0, NewData, 0, 8);
                    result = NewData;
                }
            }
            finally
            {
                // Runs whether the wrap succeeds or throws. It frees the cipher and key material
                // and releases the work buffers.
                SBUtils.freeAndNil(new Object[] { aes });
                SBUtils.freeAndNil(new Object[] { km });
                SBUtils.releaseArray(new byte[][] { NewData });
                SBUtils.releaseArray(new byte[][] { B });
                SBUtils.releaseArray(new byte[][] { C });
            }
            return result;
        }
        catch (Throwable thrown)
        {
            // Any Throwable, including the EElSymmetricCryptoError checks above, is rethrown
            // unchanged through sneakyThrow, so the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reverses keyWrapEncrypt. Input must be a multiple of 8 and at least 16 bytes, and the output
     * is 8 bytes shorter. The recovered register must equal IV byte for byte, or the call throws.
     * It builds and frees its own ECB cipher and key material, and cls is unused.
     */
    public static byte[] keyWrapDecrypt(Class<? extends TElAESSymmetricCrypto> cls, int algorithmId, byte[] Data, byte[] key, byte[] IV, TElCustomCryptoProviderManager AProviderManager)
    {
        try
        {
            byte[] R = new byte[0];
            byte[] A = new byte[0];
            byte[] B = new byte[0];
            byte[] C = new byte[0];
            byte[] result;
            int Size;
            int CipherBlockCount;
            int blockSize;
            TElAESSymmetricCrypto aes;
            TElSymmetricKeyMaterial km;
            if ((IV != null ? IV.length : 0) != 8)
            {
                throw new EElSymmetricCryptoError ("Provided initialization vector has wrong size") ;
            }
            Size = ( Data != null ? Data.length : 0 );
            // One 8-byte block of the input is the register, so the data block count is one less.
            // For example, 24 bytes give 2, 16 give 1, and 8 give 0, which is rejected.
            CipherBlockCount = ( Size >>> 3 ) - 1;
            if (( ( Size & 7 ) != 0 ) || ( CipherBlockCount <= 0 ))
            {
                throw new EElSymmetricCryptoError ("The length of the encrypted data in Key Wrap must be 16, 24, 32 and etc. bytes.") ;
            }
            aes = new TElAESSymmetricCrypto( algorithmId,  TSBSymmetricCryptoMode.cmECB,  AProviderManager, null);
            aes.setPadding( TSBSymmetricCipherPadding.cpNone);
            km = new TElSymmetricKeyMaterial ( AProviderManager, null) ;
            try
            {
                km.setKey( key);
                aes.setKeyMaterial( km);
                blockSize = aes.getBlockSize();
                B = (byte[]) system.fpc_setlength_dynarr_generic(B, new byte[blockSize], false, true);
                // With 16 bytes of input, one block is decrypted. Its first 8 bytes must match IV,
                // and its last 8 bytes are the data.
                if (CipherBlockCount == 1)
                {
                    byte[][] outBuf = { B };
                    // Like the single-block wrap, this calls decrypt without initializeDecryption.
                    aes.decrypt(Data, 0, blockSize, outBuf, 0, blockSize);
                    B = outBuf[0];
                    int i = 0;
                    while (i <= 7)
                    {
                        // A mismatch at any of the 8 positions throws, so a wrong key or altered
                        // input returns no data.
                        if (( IV[i] & 0xff ) != ( B[i] & 0xff ))
                        {
                            throw new EElSymmetricCryptoError ("The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect.") ;
                        }
                        i++;
                    }
                    // The data is copied into a new 8-byte array rather than returned inside B,
                    // because B is released in the finally block.
                    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[8], false, true);
                    SBUtils.sbMove(B, 8, result, 0, 8);
                }
                else
                {
                    C = (byte[]) system.fpc_setlength_dynarr_generic(C, new byte[blockSize], false, true);
                    A = (byte[]) system.fpc_setlength_dynarr_generic(A, new byte[8], false, true);
                    // A takes the first 8 bytes of Data and R takes the remaining Size - 8. For
                    // example, 24 bytes give A from bytes 0 to 7 and a two-block R from bytes 8 to
                    // 23.
                    R = (byte[]) system.fpc_setlength_dynarr_generic(R, new byte[Size - 8], false, true);
                    SBUtils.sbMove(Data, 0, A, 0, A.length);
                    SBUtils.sbMove(Data, 8, R, 0, R.length);
                    // Must run before the decryptUpdate calls in the loop.
                    aes.initializeDecryption();
                    // Passes run j = 5 down to 0 and blocks k = n down to 1. This is the exact
                    // reverse of the wrap order, so each step undoes one wrap step.
                    int j = 5;
                    while (j >= 0)
                    {
                        int k = CipherBlockCount;
                        while (k >= 1)
                        {
                            int l = 0;
                            while (l <= 3)
                            {
                                // As in the wrap, bytes 0 to 3 pass through unchanged because the
                                // int counter has zero upper 32 bits.
                                C[l] = (byte)( A[l] & 0xff & 0xff );
                                l++;
                            }
                            // the low bytes of A are XORed with the big-endian step counter
                            int i1 = 4;
                            while (i1 <= ( 8 - 1 ))
                            {
                                // The counter t = j*n + k runs from 6n down to 1. For example, n=2
                                // gives 12 first, which matches the wrap's last counter, and 1
                                // last.
                                C[i1] = (byte)( ( ( j * CipherBlockCount + k ) >>> ( 8 * ( 8 - 1 - i1 ) ) ) & 0xff ^ ( A[i1] & 0xff ) & 0xff );
                                i1++;
                            }
                            // C now holds (A XOR t) followed by block k-1 of R, which is the input
                            // to one block decryption.
                            SBUtils.sbMove(R, 8 * ( k - 1 ), C, 8, 8);
                            byte[][] outBuf = { B };
                            blockSize = aes.decryptUpdate(C, 0, blockSize, outBuf, 0, blockSize);
                            B = outBuf[0];
                            // The decrypted high half becomes the new A, and the low half replaces
                            // block k-1 in R.
                            SBUtils.sbMove(B, 0, A, 0, 8);
                            SBUtils.sbMove(B, 8, R, 8 * ( k - 1 ), 8);
                            --k;
                        }
                        j--;
                    }
                    int i = 0;
                    while (i <= 7)
                    {
                        // After all passes A must equal IV. Otherwise the same error as in the
                        // single-block case is thrown.
                        if (( A[i] & 0xff & 0xff ) != ( IV[i] & 0xff & 0xff ))
                        {
                            throw new EElSymmetricCryptoError ("The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect.") ;
                        }
                        i++;
                    }
                    // R holds only the data blocks, so the result is Size - 8 bytes.
                    result = R;
                }
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { aes });
                SBUtils.freeAndNil(new Object[] { km });
                SBUtils.releaseArray(new byte[][] { A });
                SBUtils.releaseArray(new byte[][] { R });
                SBUtils.releaseArray(new byte[][] { C });
                SBUtils.releaseArray(new byte[][] { B });
            }
            return result;
        }
        catch (Throwable thrown)
        {
            // As in keyWrapEncrypt, every error passes through unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a new 8-byte array on each call, with every byte set to 0xA6, for use as the IV
     * argument of both key-wrap routines. Callers may modify it without affecting later calls, and
     * cls is unused.
     */
    public static byte[] getDefaultKeyWrapIV(Class<? extends TElAESSymmetricCrypto> cls)
    {
        byte[] rfc3394DefaultIV = new byte[0];
        rfc3394DefaultIV = (byte[]) system.fpc_setlength_dynarr_generic(rfc3394DefaultIV, new byte[8], false, true);
        SBUtils.fillByteArray(rfc3394DefaultIV, (byte) 0xA6);
        return rfc3394DefaultIV;
    }

    /**
     * Creation with no key or identifier. Its Class array has no forName lookup, so it declares no
     * checked exception. It pairs with the creator taking (Class, mode, manager, provider) and
     * with __fpc_virtualclassmethod_pv_t522.
     */
    public static  TElAESSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID)
    {
        {
            TElAESSymmetricCrypto result = null;
            __fpc_virtualclassmethod_pv_t522 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t522();
            new __fpc_virtualclassmethod_pv_t522(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            result = __fpc_virtualclassmethod_pv_t.invoke(AMode, AManager, AProviderID);
            return result;
        }
    }

    /**
     * Reaches the constructor taking mode, manager and provider, which leaves FAlgID as the base
     * set it.
     */
    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(AMode, AManager, AProviderID);
        return result;
    }

    /**
     * Pairs with the creator taking (Class, mode, provider), which reaches the only constructor
     * here that assigns FAlgID.
     */
    public static  TElAESSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        {
            TElAESSymmetricCrypto result = null;
            __fpc_virtualclassmethod_pv_t492 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t492();
            new __fpc_virtualclassmethod_pv_t492(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            result = __fpc_virtualclassmethod_pv_t.invoke(AMode, AProviderID);
            return result;
        }
    }

    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(AMode, AProviderID);
        return result;
    }

    /**
     * Creation by integer identifier with a provider manager. int.class matches the primitive
     * parameter, and the int is boxed when the callable builds its argument array.
     */
    public static  TElAESSymmetricCrypto create(Class cls, int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        {
            TElAESSymmetricCrypto result = null;
            __fpc_virtualclassmethod_pv_t502 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t502();
            new __fpc_virtualclassmethod_pv_t502(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            result = __fpc_virtualclassmethod_pv_t.invoke(AlgorithmId, AMode, AProviderManager, AProviderID);
            return result;
        }
    }

    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(AlgorithmId, AMode, AProviderManager, AProviderID);
        return result;
    }

    /**
     * The integer identifier without a manager. It pairs with the creator taking (Class, int,
     * mode, provider) and with __fpc_virtualclassmethod_pv_t472.
     */
    public static  TElAESSymmetricCrypto create(Class cls, int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        {
            TElAESSymmetricCrypto result = null;
            __fpc_virtualclassmethod_pv_t472 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t472();
            new __fpc_virtualclassmethod_pv_t472(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            result = __fpc_virtualclassmethod_pv_t.invoke(AlgorithmId, AMode, AProviderID);
            return result;
        }
    }

    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(AlgorithmId, AMode, AProviderID);
        return result;
    }

    /**
     * Adds CipherSubType after AlgorithmId. The two int.class entries must stay in that order to
     * line up with the paired creator.
     */
    public static  TElAESSymmetricCrypto create(Class cls, int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        {
            TElAESSymmetricCrypto result = null;
            __fpc_virtualclassmethod_pv_t558 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t558();
            new __fpc_virtualclassmethod_pv_t558(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            result = __fpc_virtualclassmethod_pv_t.invoke(AlgorithmId, CipherSubType, AMode, AProviderManager, AProviderID);
            return result;
        }
    }

    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(AlgorithmId, CipherSubType, AMode, AProviderManager, AProviderID);
        return result;
    }

    /**
     * The same as the overload above, without the provider manager. It pairs with
     * __fpc_virtualclassmethod_pv_t548.
     */
    public static  TElAESSymmetricCrypto create(Class cls, int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        {
            TElAESSymmetricCrypto result = null;
            __fpc_virtualclassmethod_pv_t548 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t548();
            new __fpc_virtualclassmethod_pv_t548(cls, "create__fpcvirtualclassmethod__", new Class[]
                            {
                                Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
                            }).fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
            result = __fpc_virtualclassmethod_pv_t.invoke(AlgorithmId, CipherSubType, AMode, AProviderID);
            return result;
        }
    }

    public static  TElAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        TElAESSymmetricCrypto result = null;
        result = new TElAESSymmetricCrypto(AlgorithmId, CipherSubType, AMode, AProviderID);
        return result;
    }

    /**
     * The integer-identifier forms of the queries pass cls straight to TElSymmetricCrypto, just
     * like the byte-array forms.
     */
    public static  void getDefaultKeyAndBlockLengths(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, AlgorithmId, KeyAndBlockLengths, AProviderManager, AProviderID);
    }

    public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, AlgorithmId, KeyAndBlockLengths, AProviderManager, AProviderID);
    }

    public static  void getDefaultKeyAndBlockLengths(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProvider AProviderID)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, AlgorithmId, KeyAndBlockLengths, AProviderID);
    }

    public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TElSymmetricKeyAndBlockLengths KeyAndBlockLengths, TElCustomCryptoProvider AProviderID)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, AlgorithmId, KeyAndBlockLengths, AProviderID);
    }

    /**
     * The key-wrap routines above never call this. They construct their cipher from algorithmId
     * without checking support first.
     */
    public static  boolean isAlgorithmSupported(Class cls, int AlgorithmId, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, AlgorithmId, AProviderManager, AProviderID);
    }

    public static  boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, AlgorithmId, AProviderManager, AProviderID);
    }

    public static  boolean isAlgorithmSupported(Class cls, int AlgorithmId, TElCustomCryptoProvider AProviderID)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, AlgorithmId, AProviderID);
    }

    public static  boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int AlgorithmId, TElCustomCryptoProvider AProviderID)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, AlgorithmId, AProviderID);
    }

    /**
     * Each constructor passes its arguments to the matching TElSymmetricCrypto constructor and
     * adds nothing more. The only exception is the constructor taking a mode and a single
     * provider.
     */
    public TElAESSymmetricCrypto( byte[] Key, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        super( Key, AMode, AProviderID);
    }

    public TElAESSymmetricCrypto( byte[] Key, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        super( Key, AMode, AProviderManager, AProviderID);
    }

    public TElAESSymmetricCrypto( int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        super( AlgorithmId, AMode, AProviderManager, AProviderID);
    }

    public TElAESSymmetricCrypto( int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        super( AlgorithmId, CipherSubType, AMode, AProviderID);
    }

    public TElAESSymmetricCrypto( int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
    {
        super( AlgorithmId, CipherSubType, AMode, AProviderManager, AProviderID);
    }

    /**
     * Relies on the base no-argument constructor. No mode, key or provider is set.
     */
    public TElAESSymmetricCrypto()
    {
    }

    public TElAESSymmetricCrypto( int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
    {
        super( AlgorithmId, AMode, AProviderID);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the throw sites above, so the unchecked cast does
        // nothing at run time and the original Throwable propagates as is. The method never
        // returns normally.
        throw (T) thrown;
    }

    /**
     * Typed callable for the create taking (Class, int, mode, provider). invoke boxes its
     * arguments into an Object array and casts the result, so a creator returning another type
     * fails with ClassCastException.
     */
    public static final class __fpc_virtualclassmethod_pv_t472 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t472(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{AlgorithmId,AMode,AProviderID} );
        }

        /**
         * Wraps an existing TMethod value. None of the create overloads in this class use this
         * form.
         */
        public  __fpc_virtualclassmethod_pv_t472(TMethod value)
        {
            super( value);
        }

        /**
         * The no-argument form is the empty holder that create deep-copies into.
         */
        public  __fpc_virtualclassmethod_pv_t472()
        {
            super();
        }

    }


    /**
     * Callable for the create taking (Class, byte[], mode, provider). invoke passes Data, AMode
     * and AProviderID in that order.
     */
    public static final class __fpc_virtualclassmethod_pv_t482 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t482(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(byte[] Data, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{Data,AMode,AProviderID} );
        }

        public  __fpc_virtualclassmethod_pv_t482(TMethod value)
        {
            super( value);
        }

        public  __fpc_virtualclassmethod_pv_t482()
        {
            super();
        }

    }


    /**
     * Callable for the create taking (Class, mode, provider). It passes AMode and AProviderID.
     */
    public static final class __fpc_virtualclassmethod_pv_t492 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t492(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{AMode,AProviderID} );
        }

        public  __fpc_virtualclassmethod_pv_t492(TMethod value)
        {
            super( value);
        }

        public  __fpc_virtualclassmethod_pv_t492()
        {
            super();
        }

    }


    /**
     * Callable for the create taking (Class, int, mode, manager, provider). It passes four
     * arguments in the creator's order after Class.
     */
    public static final class __fpc_virtualclassmethod_pv_t502 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t502(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(int AlgorithmId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{AlgorithmId,AMode,AProviderManager,AProviderID} );
        }

        public  __fpc_virtualclassmethod_pv_t502(TMethod value)
        {
            super( value);
        }

        public  __fpc_virtualclassmethod_pv_t502()
        {
            super();
        }

    }


    /**
     * Callable for the create taking (Class, byte[], mode, manager, provider).
     */
    public static final class __fpc_virtualclassmethod_pv_t512 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t512(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(byte[] Data, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{Data,AMode,AManager,AProviderID} );
        }

        public  __fpc_virtualclassmethod_pv_t512(TMethod value)
        {
            super( value);
        }

        public  __fpc_virtualclassmethod_pv_t512()
        {
            super();
        }

    }


    /**
     * Callable for the create taking (Class, mode, manager, provider). Its constructors are
     * declared in a different order from the other callables, which does not affect behaviour.
     */
    public static final class __fpc_virtualclassmethod_pv_t522 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t522(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{AMode,AManager,AProviderID} );
        }

        public  __fpc_virtualclassmethod_pv_t522()
        {
            super();
        }

        public  __fpc_virtualclassmethod_pv_t522(TMethod value)
        {
            super( value);
        }

    }


    /**
     * Callable for the create taking two ints, mode and provider, passed in AlgorithmId,
     * CipherSubType order.
     */
    public static final class __fpc_virtualclassmethod_pv_t548 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t548(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{AlgorithmId,CipherSubType,AMode,AProviderID} );
        }

        public  __fpc_virtualclassmethod_pv_t548(TMethod value)
        {
            super( value);
        }

        public  __fpc_virtualclassmethod_pv_t548()
        {
            super();
        }

    }


    /**
     * Callable for the create taking two ints, mode, manager and provider. It passes five
     * arguments.
     */
    public static final class __fpc_virtualclassmethod_pv_t558 extends FpcBaseProcVarType
    {
        public  __fpc_virtualclassmethod_pv_t558(java.lang.Object target , java.lang.String method , java.lang.Class params[] )
        {
            super( target, method, params);
        }

        public final TElAESSymmetricCrypto invoke(int AlgorithmId, int CipherSubType, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProviderID)
        {
            return (TElAESSymmetricCrypto)invokeObjectFunc( new java.lang.Object []{AlgorithmId,CipherSubType,AMode,AProviderManager,AProviderID} );
        }

        public  __fpc_virtualclassmethod_pv_t558(TMethod value)
        {
            super( value);
        }

        public  __fpc_virtualclassmethod_pv_t558()
        {
            super();
        }

    }


    /**
     * Leaves the algorithm identifier to the base constructor. It is reached by the creator taking
     * mode, manager and provider.
     */
    public  TElAESSymmetricCrypto(TSBSymmetricCryptoMode Mode , TElCustomCryptoProviderManager CryptoProvider , TElCustomCryptoProvider CryptoProviderAlgorithm )
    {
        super(Mode , CryptoProvider , CryptoProviderAlgorithm );
    }

    public  TElAESSymmetricCrypto(TSBSymmetricCryptoMode Mode , TElCustomCryptoProvider Provider )
    {
        super(Mode , Provider );
        // Assigns the inherited FAlgID after super returns, overriding any value the base
        // constructor set. No other constructor here does this, so instances from the two
        // mode-based constructors can differ in FAlgID.
        FAlgID=28677;
    }

    /**
     * Runs the typed-constant initializer once when the class loads. The helper's body is empty.
     */
    static 
    {
        TElAESSymmetricCrypto.fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
