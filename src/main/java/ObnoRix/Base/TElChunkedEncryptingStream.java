/*
 * Turns a source stream into a read-only stream of its encrypted bytes. Each read pulls up to 32
 * KiB from the source, encrypts it, copies what fits into the caller's buffer and keeps the rest
 * in a spool, which the next read serves first. Once the source is used up, the cipher is
 * finalized a single time and its last output is emitted. For AEAD algorithms the tag goes into a
 * MAC buffer, which getMac and handleMacNeeded expose. Each of the three constructors sets up the
 * cipher and key material and works out the input and expected output sizes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElChunkedEncryptingStream extends TElStream {
    /**
     * Invoked after each source read with the total input size and the bytes read so far; setting
     * its cancel flag makes read throw error 8213.
     */
    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();
    
    TElSymmetricCrypto FCrypto;
    TElSymmetricKeyMaterial FKeyMaterial;
    TElStream FSourceStream;
    /**
     * FRead counts bytes taken from the source and FWritten counts bytes handed to callers, which
     * seek reports as the current position.
     */
    long FRead;
    long FWritten;
    /**
     * Holds ciphertext that was produced but not yet delivered; only the first FSpoolSize bytes
     * are valid, and capacity grows in 32 KiB steps.
     */
    byte[] FSpool;
    int FSpoolSize;
    /**
     * Stays empty until finalization of an AEAD algorithm fills it with the tag.
     */
    byte[] FMac;
    /**
     * FTotalIn is how many source bytes will be encrypted and is fixed in the constructor;
     * FTotalOut is the size that seek reports for the end.
     */
    long FTotalIn;
    long FTotalOut;
    /**
     * Once true, read stops calling the cipher and only drains the spool.
     */
    boolean FFinalized;
    int FAlgorithm;
    /**
     * Caps how many source bytes one pass of the read loop encrypts.
     */
    static int CHUNK_SIZE = 32768;

    public TElChunkedEncryptingStream() {}

    /**
     * Each field goes through a one-element holder so the helper can write its result back into
     * that field before the base destructor runs.
     */
    @Override public void Destroy() {
        if (FCrypto != null) {
            Object[] cryptoRef = {FCrypto};
            SBUtils.freeAndNil(cryptoRef);
            FCrypto = (TElSymmetricCrypto) cryptoRef[0];
        }
        if (FKeyMaterial != null) {
            Object[] materialRef = {FKeyMaterial};
            SBUtils.freeAndNil(materialRef);
            FKeyMaterial = (TElSymmetricKeyMaterial) materialRef[0];
        }
        byte[][] spoolRef = {FSpool};
        SBUtils.releaseArray(spoolRef);
        FSpool = spoolRef[0];
        byte[][] macRef = {FMac};
        SBUtils.releaseArray(macRef);
        FMac = macRef[0];
        super.Destroy();
    }
    
    public byte[] getMac() { return FMac; }
    
    public TSBProgressEvent getOnProgress() {
        TSBProgressEvent result = new TSBProgressEvent();
        FOnProgress.fpcDeepCopy(result);
        return result;
    }

    /**
     * Copies the MAC into data at offset, at most len bytes, and reports the count through resLen;
     * for example, len 32 with a 16-byte tag gives resLen 16. Error 8207 is thrown while the MAC
     * is empty, that is, before an AEAD finalization.
     */
    public final void handleMacNeeded(TObject sender, long at, byte[] data, int offset, int len, TSBInteger resLen) {
        int macLen = FMac != null ? FMac.length : 0;
        if (macLen == 0) {
            throw new EElMessageError(8207, "Internal error");
        }
                 
        TSBInteger.assign((int) SBUtils.min((long) len, (long) macLen)).fpcDeepCopy(resLen);
        SBUtils.sbMove(FMac, 0, data, offset, TSBInteger.assign(resLen));
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // The ChaCha20-Poly1305 branch reads getTagSize() bytes from this buffer; the AEAD
        // constructor sets that size to 16.
        byte[] macBuf = new byte[16];
        TSBBoolean cancel = new TSBBoolean();
        byte[] resBuf = new byte[0];
        int chunkCount;
        int res;
        int len;
        int total;
        
        // leech off any data from the spool
        byte[] ebuf = new byte[CHUNK_SIZE];
        // Spooled bytes go out first so that ciphertext keeps its order across calls.
        res = readFromSpool(buffer, offset, count);
        FWritten += res;
        total = res;
        offset += res;
        count -= res;
        
        // now, start the proper crypting procedures
        while ((count > 0) || ((FSpoolSize == 0) && !FFinalized)) {
            // Bounded by FTotalIn - FRead, so the source is never read past the declared size;
            // once that reaches 0 the source is not touched, and the zero count triggers
            // finalization.
            chunkCount = (int) SBUtils.min((long) ebuf.length, FTotalIn - FRead);
            chunkCount = chunkCount > 0 ? FSourceStream.read(ebuf, 0, chunkCount) : 0;
            FRead += chunkCount;
            
            // fire the event
            TSBBoolean.assign(false).fpcDeepCopy(cancel);
            if (FOnProgress.method.code != null) {
                FOnProgress.invoke(this, FTotalIn, FRead, cancel);
            }
            
            if (TSBBoolean.assign(cancel)) {
                throw new EElMessageError(8213, "Cancelled by user");
            }
            
            // A zero or negative count means the input is done: the first such pass finalizes, and
            // later passes produce no bytes.
            if (chunkCount <= 0) {
                // finalize the crypto
                if (!FFinalized) {
                    // The output buffer holds one block, plus the tag for AEAD; for example, a
                    // 16-byte block and a 16-byte tag give 32 bytes.
                    len = FCrypto.getBlockSize();                             
                    if (SBConstants.isAEADAlgorithm(FAlgorithm)) {
                        len = len + FCrypto.getTagSize();
                    }
                    byte[][] resRef = {(byte[]) system.fpc_setlength_dynarr_generic(resBuf, new byte[len], false, true)};
                    res = FCrypto.finalizeEncryption(resRef, 0, len);
                    resBuf = resRef[0];
                             
                    // chop the mac off
                    if (SBConstants.isAEADAlgorithm(FAlgorithm)) {
                        if (FAlgorithm == 29953) {
                            // ChaCha20-Poly1305 keeps its tag apart from the output
                            system.fpc_copy_shallow_array(((TElAEADChaCha20Poly1305SymmetricCrypto) FCrypto).getTag_2(), macBuf, -1, -1);
                            
                            FMac = (byte[]) system.fpc_setlength_dynarr_generic(FMac, new byte[FCrypto.getTagSize()], false, true);
                            
                            for (int i = 0; i < FCrypto.getTagSize(); i++) {
                                FMac[i] = macBuf[i];
                            }                         
                        }
                        else {
                            // Other AEAD ciphers append the tag to the final output, so its last
                            // getTagSize() bytes move to FMac and res shrinks so they are not
                            // emitted as ciphertext; for example, res 16 with a 16-byte tag leaves
                            // 0.
                            if (FCrypto.getTagSize() <= res) {
                                FMac = (byte[]) system.fpc_setlength_dynarr_generic(FMac, new byte[FCrypto.getTagSize()], false, true);
                                res = res - FCrypto.getTagSize();                                
                                SBUtils.sbMove(resBuf, res, FMac, 0, FCrypto.getTagSize());
                            }
                        }
                             
                    }
                    FFinalized = true;                 
                }
                else {
                    res = 0;
                }
            }
            else {
                byte[][] resRef = {resBuf};
                // The first call passes an output length of 0, and its result is taken as the size
                // needed, with 0 falling back to one block. The buffer is then resized and the
                // same chunk is passed again, and res gets the real ciphertext length.
                len = FCrypto.encryptUpdate(ebuf, 0, chunkCount, resRef, 0, 0);
                resBuf = resRef[0];
                if (len == 0) {
                    len = FCrypto.getBlockSize();
                }
                resRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(resBuf, new byte[len], false, true);
                              
                res = FCrypto.encryptUpdate(ebuf, 0, chunkCount, resRef, 0, len);                           
                
                resBuf = resRef[0];
            }         
            
            // Only what fits goes to the caller; for example, res 32784 with count 1000 copies
            // 1000 bytes and spools 31784.
            len = (int) SBUtils.min((long) res, (long) count);
            SBUtils.sbMove(resBuf, 0, buffer, offset, len);
            offset += len;
            FWritten += len;
            total += len;
            count -= len;
            
            // in case we couldn't write everything out to the stream...
            if (len < res) {
                writeToSpool(resBuf, len, res - len);
            }
            
            // if we had no luck writing to the stream, but the crypto contents is already finalized...
            if (FFinalized && (FSpoolSize == 0)) {
                break;
            }         
        }
        SBUtils.releaseArray(new byte[][] {ebuf});
        SBUtils.releaseArray(new byte[][] {resBuf});
        // Counts spool bytes plus fresh ciphertext; 0 means nothing is left to deliver.
        return total;
    }

    /**
     * Copies from the front of the spool and shifts the remainder down to index 0, so valid bytes
     * always start at the beginning.
     */
    public final int readFromSpool(byte[] buffer, int offset, int count) {
        int readBytes;
        
        readBytes = (int) SBUtils.min((long) count, (long) FSpoolSize);
        if (readBytes != 0) {
            SBUtils.sbMove(FSpool, 0, buffer, offset, readBytes);
                     
            FSpoolSize -= readBytes;
            
            // move spool memory
            if (FSpoolSize > 0) {
                SBUtils.sbMove(FSpool, readBytes, FSpool, 0, FSpoolSize);
            }
        }
        
        return readBytes;
    }

    @Override
    public long seek(long offset, TSBSeekOrigin origin) {
        long result = 0L;
        // ordinal 1: relative to the current position, ordinal 2: relative to the end
        if (origin.fpcOrdinal() == 1) {
            if (offset == 0) {
                result = FWritten;
            }
        }
        else {
            if (origin.fpcOrdinal() == 2) {
                if (offset == 0) {
                    result = FTotalOut;
                }
            }
        }
        return result;
    }

    public void setOnProgress(TSBProgressEvent value) { value.fpcDeepCopy(FOnProgress); }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // read-only stream
    }

    /**
     * Appends count bytes after the valid spool data, growing capacity to a multiple of 32768; for
     * example, FSpoolSize 0 and count 40000 give 65536.
     */
    public final void writeToSpool(byte[] buffer, int offset, int count) {
        int wbuflen;
        
        wbuflen = FSpool != null ? FSpool.length : 0;
        if (wbuflen < (FSpoolSize + count)) {
            // grow to the next multiple of 32 KiB
            FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(FSpoolSize + count + 32767) & ~32767], false, true);
        }
        
        SBUtils.sbMove(buffer, offset, FSpool, FSpoolSize, count);
        FSpoolSize += count;
    }

    /**
     * Builds the cipher through a factory bound to the given provider manager, using default mode
     * for 28673 and CBC for every other algorithm. The factory is freed even if creation throws,
     * and a null cipher raises error 8200.
     */
    public TElChunkedEncryptingStream(TElStream stream, int algorithm, byte[] key, byte[] iv, int size, TElCustomCryptoProviderManager manager) {
        super();
        TSBSymmetricCryptoMode pMode = TSBSymmetricCryptoMode.cmDefault;
        TElSymmetricCryptoFactory pfnFactory = new TElSymmetricCryptoFactory();
        try {
            pfnFactory.setCryptoProviderManager(manager);
            
            if (algorithm == 28673) {
                pMode = TSBSymmetricCryptoMode.cmDefault;
            }
            else {
                pMode = TSBSymmetricCryptoMode.cmCBC;
            }
            FCrypto = pfnFactory.createInstance(algorithm, pMode);
        }
        finally {
            SBUtils.freeAndNil(new Object[] {pfnFactory});
        }
        if (FCrypto == null) {
            throw new EElMessageError(8200, algorithm, "Unsupported algorithm: %d", algorithm);
        }
        
        FKeyMaterial = new TElSymmetricKeyMaterial(manager, null);
        FKeyMaterial.setKey(SBUtils.cloneArray(key));
        FKeyMaterial.setIV(SBUtils.cloneArray(iv));
        FCrypto.setKeyMaterial(FKeyMaterial);             
        FCrypto.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
        FCrypto.initializeEncryption();
        
        FSourceStream = stream;
        FRead = 0;
        FWritten = 0;
        FSpool = SBUtils.emptyArray();
        FSpoolSize = 0;
        FMac = SBUtils.emptyArray();
        FAlgorithm = algorithm;
        
        // A nonzero size is bounded by the helper from the current position; zero means all bytes
        // from the current position to the end.
        if (size != 0) {
            FTotalIn = StreamSizeHelper.getBoundedSize(stream, stream.getPosition(), size);
        }
        else {
            FTotalIn = stream.getLength() - stream.getPosition();                     
        }
        
        // Block sizes 0 and 1 keep the output size equal to the input size. Otherwise it rounds up
        // to the next block and always adds one: 100 bytes with 16-byte blocks give (6+1)*16 =
        // 112, and 96 bytes also give 112.
        if ((FCrypto.getBlockSize() == 1) || (FCrypto.getBlockSize() == 0)) {
            FTotalOut = FTotalIn;
        }
        else {
            FTotalOut = (FTotalIn / FCrypto.getBlockSize() + 1) * FCrypto.getBlockSize();
        }
        
        FFinalized = false;
    }

    /**
     * Creates the cipher directly in CFB8 mode, with the given parameter set and key meshing
     * turned on. No padding is set, and the output size equals the input size.
     */
    public TElChunkedEncryptingStream(TElStream stream, int algorithm, byte[] key, byte[] iv, byte[] paramSet, int size, TElCustomCryptoProviderManager manager) {
        // only GOST 28147 is accepted here
        if (algorithm != 28707) {
            throw new EElMessageError(8200, algorithm, "Unsupported algorithm: %d", algorithm);
        }
        FCrypto = new TElGOST28147SymmetricCrypto(TSBSymmetricCryptoMode.cmCFB8, null);
        ((TElGOST28147SymmetricCrypto)FCrypto).setParamSet(paramSet);
        ((TElGOST28147SymmetricCrypto)FCrypto).setUseKeyMeshing(true);
        
        FKeyMaterial = new TElSymmetricKeyMaterial(manager, null);
        FKeyMaterial.setKey(SBUtils.cloneArray(key));
        FKeyMaterial.setIV(SBUtils.cloneArray(iv));
        FCrypto.setKeyMaterial(FKeyMaterial);
        FCrypto.initializeEncryption();
        
        FSourceStream = stream;
        FRead = 0;
        FWritten = 0;
        FSpool = SBUtils.emptyArray();
        FSpoolSize = 0;
        FMac = SBUtils.emptyArray();
        FAlgorithm = algorithm;
        
        if (size != 0) {
            FTotalIn = StreamSizeHelper.getBoundedSize(stream, stream.getPosition(), size);
        }
        else {
            FTotalIn = stream.getLength() - stream.getPosition();                     
        }
        
        FTotalOut = FTotalIn;
        FFinalized = false;
    }

    /**
     * Sets up an AEAD cipher with key and nonce, no padding and a 16-byte tag. The output size
     * equals the input size, because the tag is delivered through FMac rather than in the stream.
     */
    public TElChunkedEncryptingStream(byte[] associatedData, TElStream stream, int algorithm, byte[] key, byte[] nonce, int size, TElCustomCryptoProviderManager manager) {
        super();
        
        if (!SBConstants.isAEADAlgorithm(algorithm)) {
            throw new EElMessageError(8200, algorithm, "Unsupported algorithm: %d", algorithm);
        }
        
        TElSymmetricCryptoFactory pfnFactory = new TElSymmetricCryptoFactory();
        try {
            pfnFactory.setCryptoProviderManager(manager);
            FCrypto = SBMessages.getAEADCrypto(pfnFactory, algorithm);
        }
        finally {
            SBUtils.freeAndNil(new Object[] {pfnFactory});
        }
        if (FCrypto == null) {
            throw new EElMessageError(8200, algorithm, "Unsupported algorithm: %d", algorithm);
        }
        
        FKeyMaterial = new TElSymmetricKeyMaterial(manager, null);
        FKeyMaterial.setKey(SBUtils.cloneArray(key));
        FCrypto.setKeyMaterial(FKeyMaterial);
        FCrypto.setPadding(TSBSymmetricCipherPadding.cpNone);
        FCrypto.setTagSize(16);
        FCrypto.setNonce(nonce);
        
        FSourceStream = stream;
        FRead = 0;
        FWritten = 0;
        FSpool = SBUtils.emptyArray();
        FSpoolSize = 0;
        FMac = SBUtils.emptyArray();
        FAlgorithm = algorithm;
        
        if (size != 0) {
            FTotalIn = StreamSizeHelper.getBoundedSize(stream, stream.getPosition(), size);
        }
        else {
            FTotalIn = stream.getLength() - stream.getPosition();                     
        }
        FTotalOut = FTotalIn;
        
        // this mode needs the data sizes before initialization
        if (FCrypto.getMode().fpcOrdinal() == 6) {
            FCrypto.setAssociatedDataSize(associatedData != null ? associatedData.length : 0);
            FCrypto.setPayloadSize((int)FTotalIn);
        }
        FCrypto.initializeEncryption();
        
        // Associated data must go in after initializeEncryption and before any payload: other AEAD
        // ciphers take it through encryptUpdate with a one-byte scratch output and are then
        // switched to payload, while ChaCha20-Poly1305 takes it through setAAD.
        if (algorithm != 29953) {
            if ((associatedData != null ? associatedData.length : 0) > 0) {
                byte[] dummy = new byte[1];
                FCrypto.encryptUpdate(associatedData, 0, associatedData.length, new byte[][] {dummy}, 0, dummy.length);
            }
            
            FCrypto.setAssociatedData(false);
        }
        else {
            ((TElAEADChaCha20Poly1305SymmetricCrypto) FCrypto).setPoly1305Mode(TSBPoly1305Mode.pmDefault);
            ((TElAEADChaCha20Poly1305SymmetricCrypto) FCrypto).setAAD(associatedData);
        }
        FFinalized = false;
    }
    
    static { fpc_init_typed_consts_helper(); }
    public static void fpc_init_typed_consts_helper() {
    }

}
