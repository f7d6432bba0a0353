package ObnoRix.Base;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Built-in block cipher engine whose processing routines are chosen by mode and block size. The
 * CTR and GCM routines carry counter and keystream state between calls, so input may arrive in
 * pieces.
 */
public class TElBuiltInSymmetricCrypto extends TObject
{
    protected TElCustomCryptoKey FKeyMaterial;
    protected byte[] FVector;
    /**
     * Keystream of the current counter block. Its last FBytesLeft bytes are still unused.
     */
    protected byte[] FTail;
    protected int FBlockSize;
    protected int FKeySize;
    protected TSBBuiltInSymmetricCipherPadding FPadding;
    protected boolean FCTRLittleEndian;
    protected boolean FAssociatedData;
    protected int FTagSize;
    protected long FAssociatedDataSize;
    protected long FPayloadSize;
    protected byte[] FNonce;
    protected TSBGCMContext FGCMCtx = new TSBGCMContext();
    protected TSBSymmetricCryptoProcessingFunction FInternalEncryptFunction = new TSBSymmetricCryptoProcessingFunction();
    protected TSBSymmetricCryptoProcessingFunction FInternalDecryptFunction = new TSBSymmetricCryptoProcessingFunction();
    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();
    
    /**
     * Unused bytes left in FTail. A value equal to FBlockSize means no keystream is pending.
     */
    protected int FBytesLeft;
    protected TSBBuiltInSymmetricCryptoMode FMode;
    protected TSBBuiltInSymmetricCryptoOperation FOperation;
    
    /**
     * CTR for 8-byte blocks, writing into outbuffer[0]. It uses up leftover keystream first, then
     * whole blocks, then keeps the keystream of a final partial block in FTail. Splitting the
     * input across calls therefore gives the same output as one call.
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
            // Leftover byte i pairs with FTail[FBlockSize - FBytesLeft + i]. With 8-byte blocks
            // and 3 bytes already used, FBytesLeft is 5 and the first byte here takes FTail[3].
            for (int i = 0; i <= toProcess - 1; i++)
                outbuf[outOffset + i] = (byte)((inbuf[inOffset + i] ^ FTail[FBlockSize - FBytesLeft + i]) & (byte)(255));
            // If the input is shorter than the leftover keystream, FBytesLeft stays positive and
            // the counter stays put, so the next call resumes in the same block.
            FBytesLeft -= toProcess;
            outOffset += toProcess;
            inOffset += toProcess;
            bufAllocSize -= toProcess;
            // A FBytesLeft of 0 on entry also lands here and advances the counter before any block
            // is processed.
            if (FBytesLeft == 0)
            { // increment counter again
                // Flipping the sign bit turns the signed compare into an unsigned one. Little
                // endian: hi is bumped unless it is 0xFFFFFFFF. Big endian: the top byte of lo is
                // bumped unless it is 0xFF, so 0x05000000 becomes 0x06000000. Any carry past these
                // goes to incrementCounter8.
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
            // encryptBlock8 works in place, so the copies t0 and t1 are encrypted and the counter
            // in hi and lo survives to be incremented.
            encryptBlock8(t0, t1);
            // Keystream words are spent low byte first: output byte 0 takes the low byte of t0 and
            // byte 7 the high byte of t1.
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
            // Same counter step as after the tail.
            if (FCTRLittleEndian && ((hi[0] ^ (0x80000000)) < (0x7FFFFFFF)))
                ++(hi[0]);
            else if ((!FCTRLittleEndian) && ((lo[0] ^ (0x80000000)) < (0x7F000000)))
                lo[0] += (1 << 24);
            else
                incrementCounter8(hi, lo);
            
        }
        // set remaining size
        toProcess = bufAllocSize - rounds * FBlockSize;
        
        // FVector keeps the counter of the block whose keystream now sits in FTail. It advances
        // only once that keystream is used up.
        if (toProcess > 0)
        {
            int[] ebhi = { hi[0] };
            int[] eblo = { lo[0] };
            encryptBlock8(ebhi, eblo);
            // FTail is resized to one block and holds the whole keystream block. Only the first
            // toProcess bytes are used now.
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
        
        // Store the counter so the next call continues the stream.
        uIntsToBlock8(hi[0], lo[0], FVector);
    }
    
    /**
     * ECB for 16-byte blocks, with words loaded and stored low byte first. Only whole blocks are
     * processed; bytes past the last full block are neither read nor written.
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
     * Same as internalEncryptECB16, for 8-byte blocks.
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
     * GCM for 16-byte blocks, whole blocks only. While FAssociatedData is set, the input is only
     * fed to GHASH and nothing is written. Otherwise each block is counter-encrypted and its
     * ciphertext hashed.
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
                // The counter is encrypted from copies, so FGCMCtx.IV0 to IV3 stay unchanged.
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
                // buf now holds ciphertext rather than keystream, since the ciphertext is what
                // gets authenticated.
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
    
    /**
     * Binds the encrypt routine for the current mode and block size; stream ciphers skip this. GCM
     * needs 16-byte blocks, while CCM takes any block size. Mode 7 binds nothing. Any other
     * combination, including GCM with 8-byte blocks, raises 88076.
     */
    public final void internalEncryptInit()
    {
        if (getIsStreamCipher())
            return ;
        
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
     * Only ordinals 6 and 5 accept this. The only allowed change is from true to false. Setting
     * true while false raises 88077, and setting the current value does nothing.
     */
    public final void setAssociatedData(boolean value)
    {
        if ((FMode.fpcOrdinal() != 6) && (FMode.fpcOrdinal() != 5))
            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
        
        // The buffered tail is flushed while FAssociatedData is still true, so the routine treats
        // it as associated data. The flag is cleared only afterwards.
        if (FAssociatedData && !value)
        {
            if (((FTail != null? FTail.length : 0) > 0))
            {
                if (FOperation.fpcOrdinal() == 1)
                {
                    // encryption
                    int existingLen = FTail != null? FTail.length : 0;
                    // Encryption zero-pads the tail to one block.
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
                    // Decryption rounds up to whole blocks. With 16-byte blocks, a 20-byte tail
                    // becomes 32 bytes and a 5-byte tail becomes 16.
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
    
    /**
     * Key length must equal FKeySize once that is known, and IV length must be 0 or FBlockSize. A
     * non-empty IV then sets the block size and a non-empty key sets the key size. A null value
     * raises NullPointerException.
     */
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        if (FKeySize > 0 && (value.getValue() != null? value.getValue().length : 0) != FKeySize)
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        
        // While FBlockSize is still 0, any IV length passes and then becomes the block size.
        if (!getIsStreamCipher() && ((FBlockSize > 0 && ((value.getIV() != null? value.getIV().length : 0) != FBlockSize)) && ((value.getIV() != null? value.getIV().length : 0) != 0)))
            throw new EElSymmetricCryptoError(88099, "Required IV not set in key material");
        
        // only modes 0, 1, 5 and 6 may go without an IV
        if (!getIsStreamCipher() && (value.getIV() != null? value.getIV().length : 0) == 0 && ((FMode.fpcOrdinal() ^ 0x80000000) >= -2147483646) && ((FMode.fpcOrdinal() - 5 ^ 0x80000000) >= -2147483646))
            throw new EElSymmetricCryptoError(88099, "Required IV not set in key material");
        
        // A missing IV got this far only for ordinals 0, 1, 5 and 6. In the check above, XOR with
        // the sign bit makes the compares unsigned: ordinal >= 2 together with ordinal - 5 outside
        // 0..1 rejects every other mode.
        FKeyMaterial = value;
        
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
        // FOnProgress itself is never reassigned; value is applied to it through fpcDeepCopy.
        value.fpcDeepCopy(FOnProgress);
    }
}
