package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

/**
 * Certificate object holding the encoded certificate in FPData and its public key material. Most
 * buffer methods share one rule: size[0] is the capacity on entry and the written or required
 * length on return. A call with capacity 0 therefore only reports the needed size.
 */
public class TElX509Certificate extends TSBBaseObject {
    /**
     * May be null, or of another algorithm's type. The parameter getters then return false and
     * leave the lengths untouched.
     */
    protected TElPublicKeyMaterial FKeyMaterial;

    /**
     * Only the first FAllSize bytes are copied out as the encoded certificate.
     */
    protected byte[] FPData;

    protected int FAllSize;

    /**
     * Two passes: the first call, with capacity 0, only learns the needed size. The second call
     * fills a buffer of exactly that size. On a nonzero result nothing is written to the stream.
     */
    public final int saveKeyToStreamPVK(OutputStream stream, String password, boolean NoEncrypt) throws IOException {
        byte[] buffer = new byte[0];
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBufferPVK(temp, tempsize, password, NoEncrypt);
        buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        int result = saveKeyToBufferPVK(temp1, tempptr1, password, NoEncrypt);
                buffer = temp1[0];
        if (result != 0)
            return result;
        // Only the length reported by the second pass is written, not the whole array.
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    /**
     * Produces PEM text labelled CERTIFICATE from the encoded bytes. It is encrypted only when the
     * password is not empty.
     */
    public final boolean saveToBufferPEM(byte[][] buffer, int[] size, String password) {
        boolean result;
        byte[] tmpbuf;
        int tmpbufsize;
        int ptr1;
        
        // Sized to FAllSize so the inner save always fits in one pass.
        tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[FAllSize], false, true);
        tmpbufsize = FAllSize;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = tmpbuf;int[] tempsize = new int[] {tmpbufsize};
        saveToBuffer(temp, tempsize);
                tmpbuf = temp[0]; tmpbufsize = tempsize[0];
        // The result variable briefly holds the "encrypt" flag passed to the encoder.
        result = !SBStrUtils.stringIsEmpty(password);
        ptr1 = size[0];
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer[0];int[] tempptr1 = new int[] {ptr1};
        result = SBPEM.encode(tmpbuf, temp1, tempptr1, "CERTIFICATE", result, password);
                buffer[0] = temp1[0]; size[0] = tempptr1[0];
        byte[][] temp2 = new byte[1][]; system.fpc_initialize_array_dynarr(temp2,0); temp2[0] = tmpbuf;
        // The temporary copy of the encoded certificate is released before returning.
        SBUtils.releaseArray(temp2);
        return result;
    }

    public final void saveToStreamPEM(OutputStream stream, String password) throws IOException {
        byte[] buffer = new byte[0];
        // Capacity is four times the encoded size, so a 1000-byte certificate gets a 4000-byte
        // buffer. This leaves room for PEM growth and header lines.
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[FAllSize << 2], false, true);
        int PtrSize = buffer != null ? buffer.length : 0;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {PtrSize};
        saveToBufferPEM(temp, tempsize, password);
                buffer = temp[0];
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempsize[0]);
    }

    public final int saveToStreamPFX(OutputStream stream, String password, int PrivateKeyEncAlg, int CertEncAlg) throws EElMathException, IOException {
        byte[] buffer = new byte[0];
        int result;
        
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveToBufferPFX(temp, tempsize, password, PrivateKeyEncAlg, CertEncAlg);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        result = saveToBufferPFX(temp1, tempptr1, password, PrivateKeyEncAlg, CertEncAlg);
                buffer = temp1[0];
        if (result != 0)
            return result;
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    public final int saveToStreamSPC(OutputStream stream) throws IOException {
        byte[] buffer = new byte[0];
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        int result = saveToBufferSPC(temp, tempsize);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        result = saveToBufferSPC(temp1, tempptr1);
                buffer = temp1[0];
        if (result != 0)
            return result;
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    /**
     * All-or-nothing: the three values are copied only if every one fits its capacity. Otherwise
     * all three lengths are set to the required sizes and false is returned. A null component
     * counts as length 0.
     */
    public final boolean getDHParams(byte[][] P, int[] PLength, byte[][] G, int[] GLength, byte[][] Y, int[] YLength) {
        boolean result;
        byte[] ptrP;
        byte[] ptrG;
        byte[] ptrY;
        
        result = false;
        // Any key that is not DH returns false with the lengths unchanged.
        if (!(FKeyMaterial != null) || !(FKeyMaterial instanceof TElDHKeyMaterial))
            return result;
                ptrP = ((TElDHKeyMaterial)(FKeyMaterial)).getP();
        ptrG = ((TElDHKeyMaterial)(FKeyMaterial)).getG();
        ptrY = ((TElDHKeyMaterial)(FKeyMaterial)).getY();
        if (((ptrP != null ? ptrP.length : 0) <= PLength[0]) && ((ptrG != null ? ptrG.length : 0) <= GLength[0]) && ((ptrY != null ? ptrY.length : 0) <= YLength[0])) {
            PLength[0] = ptrP != null ? ptrP.length : 0;
            GLength[0] = ptrG != null ? ptrG.length : 0;
            YLength[0] = ptrY != null ? ptrY.length : 0;
            SBUtils.sbMove(ptrP, 0, P[0], 0, PLength[0]);
            SBUtils.sbMove(ptrG, 0, G[0], 0, GLength[0]);
            SBUtils.sbMove(ptrY, 0, Y[0], 0, YLength[0]);
            result = true;
            return result;
        }
        PLength[0] = ptrP != null ? ptrP.length : 0;
        GLength[0] = ptrG != null ? ptrG.length : 0;
        YLength[0] = ptrY != null ? ptrY.length : 0;
        return result;
    }

    /**
     * Uses the sized overload twice, first to get the length and then to fill. It returns a copy
     * trimmed to that length. The result stays null if the copy step is never reached.
     */
    public final void getPublicKeyBlob(byte[][] buffer) {
        byte[] tmp;
        int len;
        
        buffer[0] = null;
        tmp = new byte[0];
        len = 0;
                byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = tmp;int[] tempsize = new int[] {len};
        getPublicKeyBlob(temp, tempsize);
                tmp = temp[0]; len = tempsize[0];
        // The second pass needs an array of exactly the reported length.
        tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[len], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = tmp;int[] tempptr1 = new int[] {len};
        getPublicKeyBlob(temp1, tempptr1);
                tmp = temp1[0]; len = tempptr1[0];
        buffer[0] = SBUtils.cloneArray(tmp,0,len);
        byte[][] temp2 = new byte[1][]; system.fpc_initialize_array_dynarr(temp2,0); temp2[0] = tmp;
        SBUtils.releaseArray(temp2);
    }

    public final void loadFromStream(InputStream stream, int Size) {
        byte[] tempbuf;
        
        tempbuf = SBUtils.streamToBuffer(stream,Size);
        loadFromBuffer(tempbuf);
    }

    public final int loadFromStreamSPC(InputStream stream, int Size) {
        byte[] tempbuf;
        int result;
        
        tempbuf = SBUtils.streamToBuffer(stream,Size);
        result = loadFromBufferSPC(tempbuf);
        return result;
    }

    public final void loadKeyFromStreamPKCS15(InputStream stream, String password, int Size) {
        byte[] tempbuf;
        
        tempbuf = SBUtils.streamToBuffer(stream,Size);
        loadKeyFromBufferPKCS15(tempbuf, password);
    }

    /**
     * If the first pass reports size 0, the first result is returned and buffer stays null.
     */
    public final boolean saveKeyToBufferPEM(byte[][] buffer, String password) {
        boolean result;
        byte[] tmpbuf;
        int Ptrsize;
        
        buffer[0] = null;
        tmpbuf = new byte[0];
        Ptrsize = 0;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = tmpbuf;int[] tempsize = new int[] {Ptrsize};
        result = saveKeyToBufferPEM(temp, tempsize, password);
        tmpbuf = temp[0]; Ptrsize = tempsize[0];
        if (Ptrsize > 0)
        {
            tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[Ptrsize], false, true);
            byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = tmpbuf;int[] tempptr1 = new int[] {Ptrsize};
            result = saveKeyToBufferPEM(temp1, tempptr1, password);
            tmpbuf = temp1[0]; Ptrsize = tempptr1[0];
            // On success the output is trimmed to the length actually written.
            if (result)
                buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[Ptrsize], false, true);
        }
        return result;
    }

    public final void saveKeyToStream(TElStream stream) {
        byte[] buffer = new byte[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[0], false, true);
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBuffer(temp, tempsize);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        saveKeyToBuffer(temp1, tempptr1);
                buffer = temp1[0];
        stream.write(buffer, 0, tempptr1[0]);
    }

    public final void saveKeyToStreamPEM(OutputStream stream, String password) throws IOException {
        byte[] buffer = new byte[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[0], false, true);
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBufferPEM(temp, tempsize, password);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        saveKeyToBufferPEM(temp1, tempptr1, password);
                buffer = temp1[0];
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
    }

    public final int saveKeyToStreamPKCS8(OutputStream stream, String password) throws IOException {
        byte[] buffer = new byte[0];
        int result;
        
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBufferPKCS8(temp, tempsize, password);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        result = saveKeyToBufferPKCS8(temp1, tempptr1, password);
                buffer = temp1[0];
        if (result != 0)
            return result;
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    /**
     * Writes the raw private component for the key's algorithm. The casts rely on FKeyMaterial
     * matching getPublicKeyAlgorithm(); a mismatch throws ClassCastException.
     */
    public final boolean saveKeyValueToBuffer(byte[][] buffer, int[] size) {
        boolean result;
        byte[] tmpbuf;
        
        result = false;
        if (!(FKeyMaterial != null))
            return result;
        switch (getPublicKeyAlgorithm()) {
            case 0: // RSA
                tmpbuf = ((TElRSAKeyMaterial)(FKeyMaterial)).getPrivateExponent();
                break;
            case 4: // DSA
                tmpbuf = ((TElDSAKeyMaterial)(FKeyMaterial)).getX();
                break;
            case 6: // DH
                tmpbuf = ((TElDHKeyMaterial)(FKeyMaterial)).getX();
                break;
            case 21: // EC
                tmpbuf = ((TElECKeyMaterial)(FKeyMaterial)).getD();
                break;
            case 23: // GOST94
                // GOST components are written with their byte order reversed.
                tmpbuf = SBUtils.changeByteOrder(((TElGOST94KeyMaterial)(FKeyMaterial)).getX());
                break;
            case 24: // GOST2001
                tmpbuf = SBUtils.changeByteOrder(((TElGOST2001KeyMaterial)(FKeyMaterial)).getD());
                break;
            default:
                // Unknown algorithms give an empty value. It always fits, so the call returns true
                // with size 0.
                tmpbuf = SBUtils.emptyArray();
                break;
        }
        // As with the other getters, a too-small capacity returns false with size[0] set to the
        // needed length.
        if ((tmpbuf != null ? tmpbuf.length : 0) <= size[0]) {
            size[0] = (tmpbuf != null ? tmpbuf.length : 0);
            SBUtils.sbMove(tmpbuf, 0, buffer[0], 0, tmpbuf != null ? tmpbuf.length : 0);
            result = true;
            return result;
        }
        size[0] = (tmpbuf != null ? tmpbuf.length : 0);
        return result;
    }

    /**
     * Copies FAllSize bytes of FPData. With capacity 0 it only reports FAllSize and returns false.
     */
    public final boolean saveToBuffer(byte[][] buffer, int[] size) {
        boolean result;
        
        result = false;
        if (FAllSize <= size[0]) {
            size[0] = FAllSize;
            SBUtils.sbMove(FPData, 0, buffer[0], 0, FAllSize);
            result = true;
            return result;
        }
        size[0] = FAllSize;
        return result;
    }

    public final int saveToBufferPFX(byte[][] buffer, String password, int PrivateKeyEncAlg, int CertEncAlg) throws EElMathException, UnsupportedEncodingException {
        int size;
        int result;
        
        buffer[0] = null;
        buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(null, new byte[4096], false, true);
        size = 0;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer[0];int[] tempsize = new int[] {size};
        result = saveToBufferPFX(temp, tempsize, password, PrivateKeyEncAlg, CertEncAlg);
                buffer[0] = temp[0]; size = tempsize[0];
        // Only the two listed results change the array. Any other result is returned with the
        // array as allocated.
        switch (result) {
            case 7956:
                // retry with the size reported by the first call
                buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
                byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer[0];int[] tempptr1 = new int[] {size};
                result = saveToBufferPFX(temp1, tempptr1, password, PrivateKeyEncAlg, CertEncAlg);
                buffer[0] = temp1[0]; size = tempptr1[0];
                break;
            case 0:
                // On success the array is trimmed to the reported size.
                buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
                break;
        }
        return result;
    }

    /**
     * Same all-or-nothing rule as getDHParams, with Q added, applied to DSA keys.
     */
    public final boolean getDSSParams(byte[][] P, int[] PLength, byte[][] Q, int[] QLength, byte[][] G, int[] GLength, byte[][] Y, int[] YLength) {
        boolean result;
        byte[] ptrP;
        byte[] ptrQ;
        byte[] ptrG;
        byte[] ptrY;
        
        result = false;
        if (!(FKeyMaterial != null) || !(FKeyMaterial instanceof TElDSAKeyMaterial))
            return result;
                ptrP = ((TElDSAKeyMaterial)(FKeyMaterial)).getP();
        ptrQ = ((TElDSAKeyMaterial)(FKeyMaterial)).getQ();
        ptrG = ((TElDSAKeyMaterial)(FKeyMaterial)).getG();
        ptrY = ((TElDSAKeyMaterial)(FKeyMaterial)).getY();
        if (((ptrP != null ? ptrP.length : 0) <= PLength[0]) && ((ptrQ != null ? ptrQ.length : 0) <= QLength[0]) &&
        ((ptrG != null ? ptrG.length : 0) <= GLength[0]) && ((ptrY != null ? ptrY.length : 0) <= YLength[0])) {
            PLength[0] = ptrP != null ? ptrP.length : 0;
            QLength[0] = ptrQ != null ? ptrQ.length : 0;
            GLength[0] = ptrG != null ? ptrG.length : 0;
            YLength[0] = ptrY != null ? ptrY.length : 0;
            SBUtils.sbMove(ptrP, 0, P[0], 0, PLength[0]);
            SBUtils.sbMove(ptrQ, 0, Q[0], 0, QLength[0]);
            SBUtils.sbMove(ptrG, 0, G[0], 0, GLength[0]);
            SBUtils.sbMove(ptrY, 0, Y[0], 0, YLength[0]);
            result = true;
            return result;
        }
        PLength[0] = ptrP != null ? ptrP.length : 0;
        QLength[0] = ptrQ != null ? ptrQ.length : 0;
        GLength[0] = ptrG != null ? ptrG.length : 0;
        YLength[0] = ptrY != null ? ptrY.length : 0;
        return result;
    }

    /**
     * Builds a PVK image: a 24-byte header, an optional 16-byte salt, then the MS key blob.
     * Without a password, a 596-byte blob gives 24 + 596 = 620 bytes. With a password it gives 24
     * + 16 + 596 = 636 bytes.
     */
    public final int saveKeyToBufferPVK(byte[][] buffer, int[] size, String password, boolean NoEncrypt) {
        int result;
        TPVKHeader hdr;
        byte[] salt;
        byte[] ms_blob;
        int ms_blob_size;
        byte[] encrData;
        byte[] origKeyBlob;
        int origKeySize;
        int keyType;
        PvkSaveState svst;
        boolean keySaved;
        byte[] dercKey;
        int encrDataSize;
        
        result = 0;
        hdr = new TPVKHeader();
        svst = new PvkSaveState();
        keySaved = false;
        dercKey = null;
        encrDataSize = 0;
        salt = new byte[0];
        ms_blob = new byte[0];
        encrData = new byte[0];
        origKeyBlob = new byte[0];
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = origKeyBlob;int[] tempsize = new int[] {0};
        saveKeyToBuffer(temp, tempsize);
                origKeyBlob = temp[0];
        origKeySize = tempsize[0];
        // Fails when there is no key data or no private key.
        if (origKeySize == 0 || !getPrivateKeyExists()) {
            result = 20483;
            return result;
        }
        origKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(origKeyBlob, new byte[origKeySize], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = origKeyBlob;int[] tempptr1 = new int[] {origKeySize};
        keySaved = saveKeyToBuffer(temp1, tempptr1);
                origKeyBlob = temp1[0]; origKeySize = tempptr1[0];
        if (!keySaved)
        {
            result = 20483;
            return result;
        }
        // Trimmed, since the second pass may report fewer bytes than the first.
        origKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(origKeyBlob, new byte[origKeySize], false, true);
        // MS key blob type: 1 for an RSA key, 2 for a DSA key
        if (getPublicKeyAlgorithm() == 0)
            keyType = 1;
        else
        if (getPublicKeyAlgorithm() == 4)
            keyType = 2;
        else {
            result = 20484;
            return result;
        }
        // Same two-pass sizing for the MS blob: first the size, then the contents.
        byte[][] temp2 = new byte[1][]; system.fpc_initialize_array_dynarr(temp2,0); temp2[0] = ms_blob;int[] temp2ptr = new int[] {0};
        SBMSKeyBlob.writeMSKeyBlob(origKeyBlob, temp2, temp2ptr, (byte)keyType);
                ms_blob = temp2[0];
        ms_blob_size = temp2ptr[0];
        ms_blob = (byte[]) system.fpc_setlength_dynarr_generic(ms_blob, new byte[ms_blob_size], false, true);
        byte[][] temp3 = new byte[1][]; system.fpc_initialize_array_dynarr(temp3,0); temp3[0] = ms_blob;int[] temp3ptr = new int[] {ms_blob_size};
        keySaved = SBMSKeyBlob.writeMSKeyBlob(origKeyBlob, temp3, temp3ptr, (byte)keyType);
                ms_blob = temp3[0]; ms_blob_size = temp3ptr[0];
        if (!keySaved) {
            result = 20485;
            return result;
        }
        // Encryption starts at offset 8. A shorter blob would make encrDataSize negative.
        if (ms_blob_size < 8) {
            result = 20492;
            return result;
        }
        // A null or empty password gives an unencrypted file with no salt. No capacity error can
        // occur after this check.
        if ((password == null ? 0 : password.length()) <= 0) {
            if ((24 + ms_blob_size) > size[0]) {
                result = 20487;
                size[0] = 24 + ms_blob_size;
                return result;
            }
            hdr.encrypted = 0;
            hdr.saltlen = 0;
        }
        else {
            int calcLen;
            // The size is checked before any salt is generated. A too-small call therefore returns
            // early with the required length and writes nothing.
            calcLen = 24 + 16 + ms_blob_size;
            if (calcLen > size[0]) {
                result = 20487;
                size[0] = calcLen;
                return result;
            }
            salt = saveKeyToBufferPVKGenerateSalt(svst);
            // NoEncrypt is passed negated to the key derivation. It does not choose plain or
            // encrypted output; only the password decides that.
            dercKey = SBX509.pvk_DeriveKey(SBUtils.bytesOfString(password), salt, !NoEncrypt);
            // everything after the 8-byte blob header is encrypted
            encrDataSize = ms_blob_size - 8;
            encrData = (byte[]) system.fpc_setlength_dynarr_generic(encrData, new byte[encrDataSize], false, true);
            // For a 596-byte blob, 588 bytes from offset 8 are encrypted. The 8-byte header stays
            // readable.
            SBUtils.sbMove(ms_blob, 8, encrData, 0, encrData != null ? encrData.length : 0);
            byte[][] temp5 = new byte[1][]; system.fpc_initialize_array_dynarr(temp5,0); temp5[0] = encrData;
            saveKeyToBufferPVKEncryptBlob(svst, dercKey, temp5);
                            encrData = temp5[0];
            // Encrypted bytes go back in place, so the blob length is unchanged.
            SBUtils.sbMove(encrData, 0, ms_blob, 8, encrDataSize);
            hdr.encrypted = 1;
            hdr.saltlen = 16;
        }
        // PVK file magic
        hdr.magic = -1330253538;
        hdr.reserved = 0;
        // keyType is only 1 or 2 here, so this copies it.
        hdr.keytype = (keyType != 1) ? 2 : 1;
        hdr.keylen = ms_blob_size;
        // The salt goes right after the header, and the blob after the salt. With saltlen 0 the
        // blob starts at offset 24.
        SBUtils.sbMove(SBX509.pvkHeaderToByteArray(hdr), 0, buffer[0], 0, 24);
        SBUtils.sbMove(salt, 0, buffer[0], 24, hdr.saltlen);
        SBUtils.sbMove(ms_blob, 0, buffer[0], 24 + hdr.saltlen, ms_blob_size);
        size[0] = 24 + hdr.saltlen + ms_blob_size;
        return result;
    }

    /**
     * Wraps this certificate in a PKCS#7 signed-data message and encodes it into the caller's
     * buffer. The caller's capacity is passed through.
     */
    public final int saveToBufferSPC(byte[][] buffer, int[] size) {
        int result;
        TElPKCS7Message pkcs7;
        boolean success;
        
        result = 0;
        pkcs7 = new TElPKCS7Message();
        try {
            pkcs7.setContentType(TSBPKCS7ContentType.ctSignedData);
            pkcs7.getSignedData().setVersion(1);
            pkcs7.getSignedData().getCertificates().add(this, true);
            byte[][] temp6 = new byte[1][]; system.fpc_initialize_array_dynarr(temp6,0); temp6[0] = buffer[0];int[] temp6ptr = new int[] {size[0]};
            success = pkcs7.saveToBuffer(temp6, temp6ptr);
            buffer[0] = temp6[0]; size[0] = temp6ptr[0];
            if (!success)
                result = 20487;
            return result;
        }
        finally {
            // The message is freed even when encoding throws.
            Object[] os = {pkcs7};
            SBUtils.freeAndNil(os);
        }
    }

}
