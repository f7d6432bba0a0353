package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

/**
 * Key and certificate import and export. Most save methods use one size protocol: call with a zero
 * or too-small size to learn the required length, allocate, then call again. saveToBuffer returns
 * the first FAllSize bytes of FPData.
 */
public class TElX509Certificate extends TSBBaseObject {
    protected byte FPData[];
    protected int FAllSize;
    protected TElPublicKeyMaterial FKeyMaterial;
    protected byte FPublicKeyBlob[];
    
    public final int loadKeyFromBufferPVK(byte[] buffer, int offset, int size, String password) {
        int Result = 0;
        TPVKHeader hdr = new TPVKHeader();
        TRC4Context rc4ctx = new TRC4Context();
        byte[] salt = new byte[0];
        byte[] buf = new byte[0];
        byte[] key = new byte[0];
        byte[] key2 = new byte[0];
        byte[] decrypted = new byte[0];
        byte[] saltKey = new byte[0];
        int b64size = 0;
        int keysize = 0;
        int dataOffset = 0;
        int declen = 0;
        boolean b = false;
        try {
            // With offset 0 and a buffer no longer than size, the whole buffer is cloned.
            // Otherwise exactly size bytes from offset are copied, so buffer must hold offset +
            // size bytes.
            if ((offset == 0) && ((buffer != null ? buffer.length : 0) <= size)) {
                buf = SBUtils.cloneArray(buffer);
            }
            else {
                buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
                SBUtils.sbMove(buffer, offset, buf, 0, size);
            }
            
            // Unicode base64 is tested before single-byte base64. The decoder reports the decoded
            // length through b64size, which then trims decrypted.
            b = SBPEM.isBase64UnicodeSequence(buf, 0, (buf != null ? buf.length : 0));
            if (b) {
                decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[size], false, true);
                byte[][] tmpA = new byte[1][];
                tmpA[0] = decrypted;
                b64size = size;
                int[] tmpB = new int[1];
                tmpB[0] = b64size;
                SBEncoding.base64UnicodeDecode(buf, tmpA, tmpB);
                decrypted = tmpA[0];
                b64size = tmpB[0];
            }
            else {
                b = SBPEM.isBase64Sequence(buf, 0, (buf != null ? buf.length : 0));
                if (b) {
                    decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[size], false, true);
                    byte[][] tmpA1 = new byte[1][];
                    tmpA1[0] = decrypted;
                    b64size = size;
                    int[] tmpB1 = new int[1];
                    tmpB1[0] = b64size;
                    SBEncoding.base64Decode(buf, tmpA1, tmpB1);
                    decrypted = tmpA1[0];
                    b64size = tmpB1[0];
                }
                else {
                    decrypted = buf;
                    b64size = size;
                }
            }
            
            decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[b64size], false, true);
            // Only data still held in buf itself, not base64-decoded into a new array, is parsed
            // as binary PVK here. Decoded bytes take the two-argument overload at the end of this
            // method.
            if (buf == decrypted) {
                // The fixed header is 24 bytes: six 32-bit fields read at offsets 0 through 20.
                // Shorter input returns the format error 20481 before any field is read.
                if (size < 24) {
                    Result = 20481;
                    return Result;
                }
                
                hdr.magic = SBUtils.getInt32(buf, 0);
                hdr.reserved = SBUtils.getInt32(buf, 4);
                hdr.keytype = SBUtils.getInt32(buf, 8);
                hdr.encrypted = SBUtils.getInt32(buf, 12);
                hdr.saltlen = SBUtils.getInt32(buf, 16);
                hdr.keylen = SBUtils.getInt32(buf, 20);
                // unsigned comparisons: keytype must be 1 or 2, encrypted must be 0 or 1
                if ((hdr.magic != (int)0xB0B5F11E) || (hdr.reserved != 0) || !(((hdr.keytype - 1) ^ 0x80000000) < -2147483646) || !((hdr.encrypted ^ 0x80000000) < -2147483646) || !((hdr.saltlen == 0) || (hdr.saltlen == 16)) || (hdr.saltlen + 24 + hdr.keylen != size)) {
                    Result = 20481;
                    return Result;
                }
                
                // The header check guarantees size = 24 + saltlen + keylen. With a 16-byte salt
                // and keylen 596, the input is exactly 636 bytes and key gets 596 bytes.
                key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[hdr.keylen], false, true);
                // unsigned comparison: keylen >= 8
                if ((hdr.keylen ^ 0x80000000) >= (int)(0x80000000 + 8)) {
                    
                    // The first 8 bytes of the key blob are copied as stored in both branches;
                    // only what follows them may be encrypted. declen is keylen - 8, so 588 for
                    // keylen 596.
                    SBUtils.sbMove(buf, 24 + hdr.saltlen, key, 0, 8);
                    dataOffset = (24 + hdr.saltlen + 8);
                    declen = (size - (24 + hdr.saltlen) - 8);
                    // Decryption runs only for encrypted == 1 with a 16-byte salt. Every other
                    // accepted header, including encrypted == 1 with no salt, is copied as plain
                    // bytes.
                    if ((hdr.encrypted == 1) && (hdr.saltlen == 16)) {
                        salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[16], false, true);
                        SBUtils.sbMove(buf, 24, salt, 0, (salt != null ? salt.length : 0));
                        // The first 4 data bytes go to the key check and are skipped below. Fewer
                        // than 4 is a format error (20481), not a password failure.
                        if (declen < 4) {
                            Result = 20481;
                            return Result;
                        }
                        
                        // Two derivations are tried with the same password and salt, the false
                        // variant first. Only when neither passes pvk_CheckKey is 20482 returned,
                        // which keeps a wrong password apart from a malformed file.
                        saltKey = SBX509.pvk_DeriveKey(SBUtils.bytesOfString(password), salt, false);
                        byte[][] tmpA2 = new byte[1][];
                        tmpA2[0] = key;
                        // rc4ctx is shared by both attempts, and the decryption below uses
                        // whatever state the passing check left in it. Nothing may touch rc4ctx
                        // between the check and SBRC4.decrypt.
                        b = SBX509.pvk_CheckKey(saltKey, buf, dataOffset, tmpA2, 8, rc4ctx);
                        key = tmpA2[0];
                        if (!b) {
                            saltKey = SBX509.pvk_DeriveKey(SBUtils.bytesOfString(password), salt, true);
                            byte[][] tmpA3 = new byte[1][];
                            tmpA3[0] = key;
                            b = SBX509.pvk_CheckKey(saltKey, buf, dataOffset, tmpA3, 8, rc4ctx);
                            key = tmpA3[0];
                            if (!b) {
                                Result = 20482;
                                return Result;
                            }
                            
                        }
                        
                        // The plaintext lands at key offset 12, after the 8 copied bytes and the 4
                        // bytes at offset 8 that are handed to pvk_CheckKey. For keylen 596,
                        // declen 588 drops to 584, and 12 + 584 fills key exactly.
                        declen -= 4;
                        decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[declen], false, true);
                        SBUtils.sbMove(buf, dataOffset + 4, decrypted, 0, (decrypted != null ? decrypted.length : 0));
                        byte[][] tmpA4 = new byte[1][];
                        tmpA4[0] = decrypted;
                        SBRC4.decrypt(rc4ctx, decrypted, tmpA4, declen);
                        decrypted = tmpA4[0];
                        SBUtils.sbMove(decrypted, 0, key, 12, declen);
                    }
                    else {
                        SBUtils.sbMove(buf, dataOffset, key, 8, (key != null ? key.length : 0) - 8);
                    }
                    
                    byte[][] tmpA5 = new byte[1][];
                    tmpA5[0] = key2;
                    keysize = 0;
                    int[] tmpB2 = new int[1];
                    tmpB2[0] = keysize;
                    // The first parse starts from size 0 and only reports the needed size in
                    // keysize. The second parse fills key2, and its result becomes the method's
                    // result. key2 is then trimmed to the reported size.
                    SBMSKeyBlob.parseMSKeyBlob(key, tmpA5, tmpB2, new int[1]);
                    key2 = tmpA5[0];
                    keysize = tmpB2[0];
                    key2 = (byte[])system.fpc_setlength_dynarr_generic(key2, new byte[keysize], false, true);
                    byte[][] tmpA6 = new byte[1][];
                    tmpA6[0] = key2;
                    int[] tmpB3 = new int[1];
                    tmpB3[0] = keysize;
                    Result = SBMSKeyBlob.parseMSKeyBlob(key, tmpA6, tmpB3, new int[1]);
                    key2 = tmpA6[0];
                    keysize = tmpB3[0];
                    if (Result == 0) {
                        key2 = (byte[])system.fpc_setlength_dynarr_generic(key2, new byte[keysize], false, true);
                        loadKeyFromBuffer(key2);
                        // A PVK must carry a private key. If the loaded material has no secret
                        // part, the result is the format error 20481 even though parsing
                        // succeeded.
                        if ((FKeyMaterial != null) && !FKeyMaterial.getSecretKey()) {
                            Result = 20481;
                        }
                        
                    }
                    
                }
                else {
                    // A keylen below 8 cannot hold the 8 blob bytes copied above, so it is a
                    // format error.
                    Result = 20481;
                }
                
            }
            else {
                Result = loadKeyFromBufferPVK(decrypted, password);
            }
            
        }
        finally {
            // decrypted, key and key2 are released on every exit, including the early error
            // returns.
            byte[][] tmpA7 = new byte[1][];
            tmpA7[0] = decrypted;
            byte[][] tmpA8 = new byte[1][];
            tmpA8[0] = key;
            byte[][] tmpA9 = new byte[1][];
            tmpA9[0] = key2;
            SBUtils.releaseArrays(tmpA7, tmpA8, tmpA9);
        }
        return Result;
    }
    
    public final int loadKeyFromStreamNET(InputStream stream, String password, int count) {
        int Result = 0;
        Result = -1;
        return Result;
    }
    
    public final int saveKeyToBufferNET(byte[] buffer, TSBInteger size) {
        int Result = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer;
        int[] tmpB = new int[1];
        tmpB[0] = size.value;
        // Adapts TSBInteger to the int holder used by the array overload. The size is copied back
        // whatever the result.
        Result = saveKeyToBufferNET(tmpA, tmpB);
        size.value = tmpB[0];
        return Result;
    }
    
    public final int saveKeyToStreamNET(OutputStream stream, String password) {
        int Result = 0;
        Result = -1;
        return Result;
    }
    
    public final boolean getPublicKeyBlob(byte[][] data, int[] dataSize) {
        boolean Result = false;
        // dataSize is the capacity on entry and the blob length on exit. The blob is copied only
        // when it fits, and an empty blob succeeds with size 0.
        if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) <= dataSize[0]) {
            SBUtils.sbMove(FPublicKeyBlob, 0, data[0], 0, (FPublicKeyBlob != null ? FPublicKeyBlob.length : 0));
            Result = true;
        }
        
        dataSize[0] = (FPublicKeyBlob != null ? FPublicKeyBlob.length : 0);
        return Result;
    }
    
    public final boolean saveKeyToBuffer(byte[][] keyblob) {
        boolean Result = false;
        keyblob[0] = null;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = keyblob[0];
        int[] tmpB = new int[1];
        tmpB[0] = -1;
        // -1 makes the two-argument overload allocate the blob itself, so the caller gets an array
        // of exact size.
        Result = saveKeyToBuffer(tmpA, tmpB);
        keyblob[0] = tmpA[0];
        return Result;
    }
    
    public final int saveKeyToBufferMS(byte[][] keyblob) {
        int Result = 0;
        keyblob[0] = null;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = keyblob[0];
        int[] tmpB = new int[1];
        tmpB[0] = -1;
        Result = saveKeyToBufferMS(tmpA, tmpB);
        keyblob[0] = tmpA[0];
        return Result;
    }
    
    public final boolean saveKeyToBufferPEM(byte[] keyblob, TSBInteger keyBlobSize, int klass, TSBSymmetricCryptoMode cryptmode, String password) {
        boolean Result = false;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = keyblob;
        int[] tmpB = new int[]{keyBlobSize.value};
        Result = saveKeyToBufferPEM(tmpA, tmpB, klass, cryptmode, password);
        keyBlobSize.value = tmpB[0];
        return Result;
    }
    
    public final int saveKeyToBufferPKCS8(byte[][] buffer, int[] bufSize, String password) {
        int Result = 0;
        byte[] priv = SBUtils.emptyArray();
        byte[] privi = new byte[0];
        TElPKCS8PrivateKey pk8 = new TElPKCS8PrivateKey();
        try {
            byte[][] tmpA = new byte[1][];
            tmpA[0] = priv;
            int[] tmpB = new int[1];
            tmpB[0] = 0;
            // Size 0 makes saveKeyToBuffer only report the required size. The second call fills
            // priv, which is trimmed and wrapped as PKCS#8 under the certificate's public key
            // algorithm OID.
            saveKeyToBuffer(tmpA, tmpB);
            priv = tmpA[0];
            int privSize = tmpB[0];
            priv = (byte[])system.fpc_setlength_dynarr_generic(priv, new byte[privSize], false, true);
            byte[][] tmpA2 = new byte[1][];
            tmpA2[0] = priv;
            int[] tmpB2 = new int[1];
            tmpB2[0] = privSize;
            saveKeyToBuffer(tmpA2, tmpB2);
            priv = tmpA2[0];
            privSize = tmpB2[0];
            priv = (byte[])system.fpc_setlength_dynarr_generic(priv, new byte[privSize], false, true);
            privi = priv;
            pk8.setKeyAlgorithm(getPublicKeyAlgorithmIdentifier().getAlgorithmOID());
            pk8.setKeyMaterial(privi);
            int[] tmpB3 = new int[1];
            tmpB3[0] = bufSize[0];
            // buffer[0] is written from offset 0 with bufSize as its capacity. The size pk8
            // reports is copied back whatever the result.
            Result = pk8.saveToBuffer(buffer[0], 0, tmpB3, password, false);
            bufSize[0] = tmpB3[0];
            byte[][] tmpA4 = new byte[1][];
            tmpA4[0] = priv;
            SBUtils.releaseArray(tmpA4);
        }
        finally {
            Object[] pk8Ref = new Object[]{pk8};
            SBUtils.freeAndNil(pk8Ref);
        }
        return Result;
    }
    
    public final int saveKeyToBufferPVK(byte[][] buffer, String password, boolean includePrivateKey) {
        int Result = 0;
        buffer[0] = null;
        int size = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer[0];
        int[] tmpB = new int[1];
        tmpB[0] = size;
        // The first call's result is discarded because it only yields the size. The second call,
        // given a buffer of that size, gives the result, and the buffer is then trimmed to the
        // size it reports.
        Result = saveKeyToBufferPVK(tmpA, tmpB, password, includePrivateKey);
        buffer[0] = tmpA[0];
        size = tmpB[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = buffer[0];
        int[] tmpB2 = new int[1];
        tmpB2[0] = size;
        Result = saveKeyToBufferPVK(tmpA2, tmpB2, password, includePrivateKey);
        buffer[0] = tmpA2[0];
        size = tmpB2[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        return Result;
    }
    
    public final boolean saveToBuffer(byte[][] buffer) {
        boolean Result = false;
        buffer[0] = null;
        // FPData must hold at least FAllSize bytes. The result is a new array of exactly FAllSize
        // bytes.
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[FAllSize], false, true);
        SBUtils.sbMove(FPData, 0, buffer[0], 0, (int)(FAllSize));
        Result = true;
        return Result;
    }
    
    public final boolean saveToBufferPEM(byte[][] buffer, String password) {
        boolean result = false;
        buffer[0] = null;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer[0];
        int[] tmpB = new int[1];
        tmpB[0] = -1;
        result = saveToBufferPEM(tmpA, tmpB, password);
        buffer[0] = tmpA[0];
        return result;
    }
    
    public final int saveToBufferPFX(byte[] buffer, int bufferSize, TSBInteger bufferLen, String password) throws EElMathException, UnsupportedEncodingException {
        int result = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer;
        int[] tmpB = new int[]{bufferLen.value};
        result = saveToBufferPFX(tmpA, bufferSize, tmpB, password);
        bufferLen.value = tmpB[0];
        return result;
    }
    
    public final int saveToBufferSPC(byte[][] buffer) {
        int result = 0;
        buffer[0] = null;
        int size = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer[0];
        int[] tmpB = new int[1];
        tmpB[0] = size;
        // Same two-pass pattern as saveKeyToBufferPVK: query the size, allocate, fill, trim.
        result = saveToBufferSPC(tmpA, tmpB);
        buffer[0] = tmpA[0];
        size = tmpB[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = buffer[0];
        int[] tmpB2 = new int[1];
        tmpB2[0] = size;
        result = saveToBufferSPC(tmpA2, tmpB2);
        buffer[0] = tmpA2[0];
        size = tmpB2[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        return result;
    }
    
    public final int loadKeyFromBufferPKCS8(byte[] fileBuffer, String password) {
        return loadKeyFromBufferPKCS8(fileBuffer, 0, (fileBuffer != null ? fileBuffer.length : 0), password);
    }
    
    public final int loadKeyFromStreamPKCS8(InputStream stream, String password, int count) {
        int result = 0;
        TElPKCS8PrivateKey pk8 = new TElPKCS8PrivateKey();
        try {
            result = pk8.loadFromStream(stream, password, count);
            if (result != 0) {
                return result;
            }

            // A failed PKCS#8 load returns its code at once, and finally still frees pk8. The
            // outcome of loadKeyFromBuffer is not checked, so 0 means only that the PKCS#8
            // container loaded.
            loadKeyFromBuffer(pk8.getKeyMaterial(), 0, (pk8.getKeyMaterial() != null ? pk8.getKeyMaterial().length : 0));
        }
        finally {
            Object[] pk8Ref = new Object[]{pk8};
            SBUtils.freeAndNil(pk8Ref);
        }
        return result;
    }
    
    public final int saveKeyToBufferNET(byte[][] buffer) {
        int Result = 0;
        Result = -1;
        buffer[0] = null;
        return Result;
    }
    
    public final void saveToStream(TElStream stream) {
        byte[] data = new byte[0];
        byte[][] tmpA = new byte[1][];
        tmpA[0] = data;
        int[] tmpB = new int[1];
        tmpB[0] = 0;
        // Size 0 only measures. The second call fills, and exactly dataSize bytes go to the
        // stream.
        saveToBuffer(tmpA, tmpB);
        data = tmpA[0];
        int dataSize = tmpB[0];
        data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[dataSize], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = data;
        int[] tmpB2 = new int[1];
        tmpB2[0] = dataSize;
        saveToBuffer(tmpA2, tmpB2);
        data = tmpA2[0];
        dataSize = tmpB2[0];
        stream.write(data, 0, dataSize);
    }
    
    public final boolean getRSAParams(byte[][] modulus, int[] modulusLength, byte[][] exponent, int[] exponentLength) {
        boolean result = false;
        // With missing or non-RSA key material, the result is false and all four arguments stay
        // unchanged.
        if ((FKeyMaterial == null) || !(FKeyMaterial instanceof TElRSAKeyMaterial)) {
            return result;
        }

        byte modu[] = ((TElRSAKeyMaterial)(FKeyMaterial)).getPublicModulus();
        byte expo[] = ((TElRSAKeyMaterial)(FKeyMaterial)).getPublicExponent();
        // Both values are copied only when both fit. Either way both lengths are set to the actual
        // sizes, so a false return with larger lengths tells the caller how much to allocate.
        if (((modu != null ? modu.length : 0) <= modulusLength[0]) && ((expo != null ? expo.length : 0) <= exponentLength[0])) {
            SBUtils.sbMove(modu, 0, modulus[0], 0, (modu != null ? modu.length : 0));
            SBUtils.sbMove(expo, 0, exponent[0], 0, (expo != null ? expo.length : 0));
            modulusLength[0] = (modu != null ? modu.length : 0);
            exponentLength[0] = (expo != null ? expo.length : 0);
            result = true;
        }
        else {
            modulusLength[0] = (modu != null ? modu.length : 0);
            exponentLength[0] = (expo != null ? expo.length : 0);
            result = false;
        }
        
        return result;
    }
    
    public final int loadKeyFromStreamMS(InputStream stream, int count) {
        int Result = 0;
        byte[] data = new byte[0];
        data = SBUtils.streamToBuffer(stream, count);
        Result = loadKeyFromBufferMS(data);
        return Result;
    }
    
    public final boolean saveKeyToBuffer(byte[][] keyBlob, int[] keyBlobSize) {
        boolean result;
        TSBInteger lReqSize = new TSBInteger();
        byte[] nullBuf = new byte[0];
        boolean b = false;
        result = false;
        try {
            // Without key material the result is false and keyBlobSize stays as passed.
            if (FKeyMaterial != null) {
                b = true;
                // A keyBlobSize of -1 selects allocate-to-fit: the secret is measured, keyBlob is
                // sized to it, written, and trimmed to the final reported size. Any other value is
                // the caller's capacity.
                if (keyBlobSize[0] == -1) {
                    TSBInteger.assign(0).fpcDeepCopy(lReqSize);
                    FKeyMaterial.saveSecret(keyBlob[0], 0, lReqSize);
                    keyBlob[0] = (byte[])system.fpc_setlength_dynarr_generic(keyBlob[0], new byte[TSBInteger.assign(lReqSize)], false, true);
                    FKeyMaterial.saveSecret(keyBlob[0], 0, lReqSize);
                    keyBlob[0] = (byte[])system.fpc_setlength_dynarr_generic(keyBlob[0], new byte[TSBInteger.assign(lReqSize)], false, true);
                    keyBlobSize[0] = TSBInteger.assign(lReqSize);
                }
                else {
                    // Capacity mode forces the raw store format before measuring into an empty
                    // array. The secret is written only if it fits, and the required size is
                    // always reported back so a caller can retry with a larger buffer.
                    TSBInteger.assign(0).fpcDeepCopy(lReqSize);
                    FKeyMaterial.setStoreFormat(TSBKeyStoreFormat.ksfRaw);
                    FKeyMaterial.saveSecret(nullBuf, 0, lReqSize);
                    if (TSBInteger.lower_or_equal(lReqSize, keyBlobSize[0])) {
                        FKeyMaterial.saveSecret(keyBlob[0], 0, lReqSize);
                    }
                    else {
                        b = false;
                    }
                    
                    keyBlobSize[0] = TSBInteger.assign(lReqSize);
                }
                result = b;
                return result;
            }
        }
        catch(Exception e) {
            // Exceptions are rethrown only when defaultExceptionHandler says so; otherwise false
            // is returned.
            if (SBUtils.defaultExceptionHandler(e)) {
                throw e;
            }
        }
        return result;
    }
    
    public final int saveKeyToBufferMS(byte[][] keyBlob, int[] keyBlobSize) {
        int Result = 0;
        byte[] priv = new byte[0];
        try {
            byte[][] tmpA = new byte[1][];
            // The private key is taken in allocate-to-fit form first. A failure there gives 8453
            // before any blob is written.
            boolean saved = saveKeyToBuffer(tmpA);
            priv = tmpA[0];
            if (!saved) {
                Result = 8453;
                return Result;
            }

            // The caller's capacity is kept so a failed write can be classified: a reported size
            // above it gives 8452, otherwise 8450.
            int tmpSize = (int)(keyBlobSize[0]);
            // Algorithm 0 is written as blob type 1 and algorithm 4 as type 2. Any other algorithm
            // gives 8454.
            if (getPublicKeyAlgorithm() == 0) {
                byte[][] tmpA2 = new byte[1][];
                tmpA2[0] = keyBlob[0];
                int[] tmpB2 = new int[1];
                tmpB2[0] = keyBlobSize[0];
                if (!SBMSKeyBlob.writeMSKeyBlob(priv, tmpA2, tmpB2, (byte) 1)) {
                    keyBlob[0] = tmpA2[0];
                    keyBlobSize[0] = tmpB2[0];
                    if (keyBlobSize[0] <= tmpSize) {
                        Result = 8450;
                    }
                    else {
                        Result = 8452;
                    }
                    
                }
                else {
                    keyBlob[0] = tmpA2[0];
                    keyBlobSize[0] = tmpB2[0];
                    Result = 0;
                }
                
            }
            else if (getPublicKeyAlgorithm() == 4) {
                byte[][] tmpA3 = new byte[1][];
                tmpA3[0] = keyBlob[0];
                int[] tmpB3 = new int[1];
                tmpB3[0] = keyBlobSize[0];
                if (!SBMSKeyBlob.writeMSKeyBlob(priv, tmpA3, tmpB3, (byte) 2)) {
                    keyBlob[0] = tmpA3[0];
                    keyBlobSize[0] = tmpB3[0];
                    if (keyBlobSize[0] <= tmpSize) {
                        Result = 8450;
                    }
                    else {
                        Result = 8452;
                    }
                    
                }
                else {
                    keyBlob[0] = tmpA3[0];
                    keyBlobSize[0] = tmpB3[0];
                    Result = 0;
                }
                
            }
            else {
                Result = 8454;
            }
            
        }
        finally {
            // priv is released on every path, including the early 8453 return.
            byte[][] tmpA4 = new byte[1][];
            tmpA4[0] = priv;
            SBUtils.releaseArray(tmpA4);
            priv = tmpA4[0];
        }
        return Result;
    }
    
    public final int saveKeyToStreamMS(OutputStream stream) throws IOException {
        int Result = 0;
        byte[] data = new byte[0];
        byte[][] tmpA = new byte[1][];
        tmpA[0] = data;
        int[] tmpB = new int[1];
        tmpB[0] = 0;
        // The first call only measures and its result is ignored. The stream is written only when
        // the second call succeeds, so a failure writes nothing.
        saveKeyToBufferMS(tmpA, tmpB);
        data = tmpA[0];
        int dataSize = tmpB[0];
        data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[dataSize], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = data;
        int[] tmpB2 = new int[1];
        tmpB2[0] = dataSize;
        Result = saveKeyToBufferMS(tmpA2, tmpB2);
        data = tmpA2[0];
        dataSize = tmpB2[0];
        if (Result == 0) {
            stream.write(SBUtils.byteArrayToJByteArray(data), 0, dataSize);
        }
        
        return Result;
    }
    
}
