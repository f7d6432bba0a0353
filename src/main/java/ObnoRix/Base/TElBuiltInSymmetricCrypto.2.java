package ObnoRix.Base;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInSymmetricCrypto extends TObject {
    /**
     * Largest slice encrypt passes to encryptUpdate at once, which also sets how often progress is
     * reported.
     */
    static int CHUNK_SIZE = 65536;
    protected TSBGCMContext FGCMCtx = new TSBGCMContext();
    protected TSBBuiltInSymmetricCryptoMode FMode;
    protected boolean FAssociatedData;
    protected TSBBuiltInSymmetricCipherPadding FPadding;
    /**
     * Byte counts of payload and associated data for mode 5; mode 6 counts in FGCMCtx instead.
     */
    protected long FAEADPSize;
    protected long FAEADASize;
    /**
     * Last decrypted block, held back while padding is on.
     */
    protected byte[] FPadBytes;
    /**
     * Input bytes not yet forming a whole block; when decrypting with modes 5 and 6, all input
     * seen so far.
     */
    protected byte[] FTail;
    protected TSBSymmetricCryptoProcessingFunction FInternalEncryptFunction = new TSBSymmetricCryptoProcessingFunction();
    protected TSBSymmetricCryptoProcessingFunction FInternalDecryptFunction = new TSBSymmetricCryptoProcessingFunction();
    protected int FBlockSize;
    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

    public void expandKeyForEncryption() {}

    public void expandKeyForDecryption() {}

    public void encryptBlock8(final int[] block0, final int[] block1) {}

    public void encryptBlock16(final int[] block0, final int[] block1, final int[] block2, final int[] block3) {}

    public void encryptStreamBlock(final byte[] data, final int dataPos,
    			final byte[][] bufferArray, final int bufferArrayPos, final int count) {}

    public final void encryptBlock(long[] block) {
        int[] block8_0 = new int[1];
        int[] block8_1 = new int[1];
        block8_0[0] = (int) (block[0]);
        // The unsigned shift puts the high 32 bits into block8_1, and the low 32 bits go to
        // block8_0.
        block8_1[0] = (int) (block[0] >>> 32);

        encryptBlock8(block8_0, block8_1);

        // The mask keeps a negative low half from sign-extending over the high half; 0x80000000
        // would otherwise set all upper 32 bits.
        block[0] = (((long) block8_1[0] & 0xFFFFFFFFL) << 32) | ((long) block8_0[0] & 0xFFFFFFFFL);
    }

    public final void encryptBlockArr(byte[] block, byte[][] data) {
        // Only 8- and 16-byte blocks are handled, and any other size leaves data[0] unchanged. The
        // result goes to data[0], not back into block.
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

    public final int estimatedOutputSize(final int inputSize, final boolean finalizing) {
        int result = 0;
        // Stream ciphers and modes 3 and 4 never change the length, whatever the padding.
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
            // A padded final output grows by 1 to FBlockSize bytes, and by a full block when the
            // input is aligned. With 16-byte blocks, 20 gives 32 and 32 gives 48.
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

    public final void decryptUpdate(byte[] data, int dataPos, int dataLength,
    		byte[][] bufferArray, int bufferArrayPos, int[] bufferLength) {
        int bytesLeft;
        int payload;
        int tempblocks;
        int newtail_size;
        int written;

        // Empty input writes nothing and changes no state; even with an empty buffer the answer is
        // 0, not a size estimate.
        if (dataLength == 0) {
            bufferLength[0] = 0;
            return;
        }

        if (getIsStreamCipher() || ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4))) {
            payload = dataLength;
        } else {
            // Modes 5 and 6 output nothing during update and so need no buffer room. Other block
            // modes need room for the whole blocks in FTail plus data.
            if (!((FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 6))) 
            {
                bytesLeft = dataLength + (FTail == null ? 0 : FTail.length);
                payload = bytesLeft - (bytesLeft % FBlockSize);
            } else {
                payload = 0;
            }
        }

        // An empty buffer or a zero length is a size query. The needed size is returned, reported
        // as 1 when it is 0, and no input is consumed or counted.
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

        // Counters grow only after the size check, so a query or a too-small buffer counts
        // nothing. FAssociatedData picks which counter grows.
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
            // Modes 3 and 4 take any length without buffering, so output size equals input size.
            if ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4)) {
                FInternalDecryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, dataLength);
                bufferLength[0] = dataLength;
                return;
            }

            // these modes keep all input in FTail until finalization
            if ((FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 6)) {
                bytesLeft = (FTail == null ? 0 : FTail.length);
                SBUtils.sbMove(data, dataPos, FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail,
                		new byte[bytesLeft + dataLength], false, true), bytesLeft, dataLength);
                bufferLength[0] = 0;
                return;
            }

            tempblocks = 0;
            written = 0;

            if ((dataLength + (FTail == null ? 0 : FTail.length)) >= FBlockSize) {
                if ((FTail == null ? 0 : FTail.length) > 0) {
                    bytesLeft = (FTail == null ? 0 : FTail.length);
                    // The buffered bytes are topped up from data to one full block. That block is
                    // processed before any block taken straight from data.
                    FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
                    newtail_size = FBlockSize - bytesLeft;
                    SBUtils.sbMove(data, dataPos, FTail, bytesLeft, newtail_size);

                    if (FPadding.fpcOrdinal() == 0) {
                        FInternalDecryptFunction.invoke(FTail, 0, bufferArray, bufferArrayPos, FBlockSize);
                        written = FBlockSize;
                    } else {
                        if ((FPadBytes == null ? 0 : FPadBytes.length) <= 0) {
                            FPadBytes = (byte[]) system.fpc_setlength_dynarr_generic(FPadBytes,
                            		new byte[FBlockSize], false, true);
                            written = 0;
                        } else {
                            SBUtils.sbMove(FPadBytes, 0, bufferArray[0], bufferArrayPos, FBlockSize);
                            written = FBlockSize;
                        }
                        byte[][] padBytes = {FPadBytes};
                        // With padding on, the newest decrypted block goes into FPadBytes rather
                        // than the output. Only the next call writes it out, so output always lags
                        // one block behind.
                        FInternalDecryptFunction.invoke(FTail, 0, padBytes, 0, FBlockSize);
                        FPadBytes = padBytes[0];
                    }
                    dataPos = dataPos + newtail_size;
                    bufferArrayPos = bufferArrayPos + written;
                    bytesLeft = dataLength - newtail_size;
                } else {
                    written = 0;
                    bytesLeft = dataLength;
                }
                tempblocks = bytesLeft / FBlockSize;
                // Bytes that do not fill a whole block stay in FTail for the next call. Example
                // with 16-byte blocks, 5 buffered and 40 new: 11 complete the tail block, one
                // block follows from data, and the last 13 bytes become the new tail.
                FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[bytesLeft % FBlockSize], false, true);

                if ((FTail == null ? 0 : FTail.length) > 0) {
                    SBUtils.sbMove(data, dataPos + tempblocks * FBlockSize, FTail, 0, (FTail == null ? 0 : FTail.length));
                }

            } else {
                // Less than one block in all, so data is only appended to FTail and nothing is
                // output.
                bytesLeft = (FTail == null ? 0 : FTail.length);
                SBUtils.sbMove(data, dataPos, FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail,
                		new byte[dataLength + bytesLeft], false, true), bytesLeft, dataLength);
                written = 0;
            }

            if (tempblocks > 0) {
                if (FPadding.fpcOrdinal() == 0) {
                    FInternalDecryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, tempblocks * FBlockSize);
                    written += tempblocks * FBlockSize;
                } else {
                    // An empty FPadBytes means no block is held back yet. The new zeroed block is
                    // filled, and nothing is emitted for it.
                    if ((FPadBytes == null ? 0 : FPadBytes.length) <= 0) // only at first call
                    {
                        FPadBytes = (byte[]) system.fpc_setlength_dynarr_generic(FPadBytes,
                        		new byte[FBlockSize], false, true);
                    } else {
                        SBUtils.sbMove(FPadBytes, 0, bufferArray[0], bufferArrayPos, FBlockSize);
                        bufferArrayPos = bufferArrayPos + FBlockSize;
                        written += FBlockSize;
                    }

                    // All blocks but the last go straight to the output, and the last one becomes
                    // the held block. Example with 16-byte blocks, 48 bytes and a held block: 16
                    // held bytes and 32 new bytes are emitted, and the third block is kept.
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
            bufferLength[0] = written;
        } else {
            decryptStreamBlock(data, dataPos, bufferArray, bufferArrayPos, dataLength);
            bufferLength[0] = dataLength;
        }
    }

    public final void encrypt(byte[] data, int dataPos,
    			int dataSize, byte[][] bufferArray, int bufferArrayPos,
			    int[] bufferLength) {
        int ESize;
        int outPos;
        int bytesLeft;
        int cursize;
        int[] size = new int[1];

        // Without padding, modes 1 and 2 accept only whole blocks, so unaligned input is refused
        // before anything is written.
        if ((!getIsStreamCipher()) && ((dataSize % FBlockSize) != 0) && (FPadding.fpcOrdinal() == 0)
        && ((FMode.fpcOrdinal() == 1) || (FMode.fpcOrdinal() == 2))) {
            throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
        }

        ESize = estimatedOutputSize(dataSize, true);
        // The size answer includes final padding, because the whole input is finalized in this
        // call.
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
        // Started only after the size checks, so a size query leaves the state untouched.
        initializeEncryption();
        outPos = bufferArrayPos;
        bytesLeft = dataSize;
        while (bytesLeft > 0) {
            // Input is fed in slices of at most CHUNK_SIZE. For example, 100000 bytes go as 65536
            // and then 34464, with a progress call after each.
            cursize = (int) (SBUtils.min((long) CHUNK_SIZE, (long) bytesLeft));
            size[0] = bufferLength[0];
            encryptUpdate(data, dataPos, cursize, bufferArray, outPos, size);
            dataPos += cursize;
            outPos += size[0];
            bytesLeft -= cursize;
            // bufferLength[0] tracks the space still free, which is the limit passed to each
            // update and to finalization.
            bufferLength[0] -= size[0];

            // Cancelling throws after this slice's output is already in the buffer. Empty input
            // runs no slices and goes to finalization with no progress call.
            if (!doProgress(dataSize, dataSize - bytesLeft)) {
                // raise the progress exception here.
                throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
            }
        }
        size[0] = bufferLength[0];
        finalizeEncryption(bufferArray, outPos, size);
        // Total bytes written from bufferArrayPos, slices plus finalization.
        bufferLength[0] = outPos + size[0] - bufferArrayPos;
    }

   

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
            // Associated data in modes 5 and 6 leaves payload at 0, so no output is reported.
            // Unlike decryptUpdate, payload in these modes is handled block by block here.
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
                bytesLeft = (FTail == null ? 0 : FTail.length);
                SBUtils.sbMove(data, dataPos, FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail,
                		new byte[dataLength + bytesLeft], false, true), bytesLeft, dataLength);
            }

            if (tempblocks > 0) {
                FInternalEncryptFunction.invoke(data, dataPos, bufferArray, bufferArrayPos, tempblocks * FBlockSize);
            }
            // Only whole blocks are reported; the remainder waits in FTail.
            bufferLength[0] = payload;
        }
    }

    /**
     * Returns true to go on. The cancel flag starts false and only a set handler can raise it, so
     * with no handler the result is always true.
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

}
