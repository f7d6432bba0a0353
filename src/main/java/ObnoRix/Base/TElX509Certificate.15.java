package ObnoRix.Base;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject {
    protected byte[] FPData;

    protected int FAllSize;
    protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();
    protected TElPublicKeyMaterial FKeyMaterial;
    protected TElCustomCryptoProviderManager FCryptoProviderManager;
    protected boolean FSaveECParameters;

    public TElX509Certificate() {
        this(null);
    }

    public final int loadFromStreamPFX(InputStream AStream, String APassword, int ALCID)
        throws EElMathException, UnsupportedEncodingException {
        return loadFromBufferPFX(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }

    public final int loadFromStreamAuto(InputStream AStream, String APassword, int ALCID)
        throws EElMathException, UnsupportedEncodingException {
        byte[] buf = SBUtils.streamToBuffer(AStream, ALCID);
        // A null buffer is treated as zero length.
        return loadFromBufferAuto(buf, 0, (buf != null) ? buf.length : 0, APassword);
    }

    public final int loadFromStreamPEM(InputStream AStream, String APassword, int ALCID) {
        return loadFromBufferPEM(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }

    public final void loadKeyFromStream(InputStream AStream, int ALCID) {
        loadKeyFromBuffer(SBUtils.streamToBuffer(AStream, ALCID));
    }

    public final int loadKeyFromStreamPEM(InputStream AStream, String APassword, int ALCID) {
        return loadKeyFromBufferPEM(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }
    
    public final int loadKeyFromStreamAuto(InputStream AStream, String APassword, int ALCID)
        throws EElMathException, UnsupportedEncodingException {
        byte[] buf = SBUtils.streamToBuffer(AStream, ALCID);
        return loadKeyFromBufferAuto(buf, 0, (buf != null) ? buf.length : 0, APassword);
    }

    public final int loadKeyFromStreamPVK(InputStream AStream, String APassword, int ALCID) {
        return loadKeyFromBufferPVK(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }

    public final int saveToStreamPFX(TElStream AStream, String APassword)
        throws EElMathException, UnsupportedEncodingException {
        // Fixed default algorithm codes are used for the key and for the certificate.
        return saveToStreamPFX(AStream, APassword, 29187, 29189);
    }

    public final int saveToStreamPFX(OutputStream AStream, String APassword)
        throws EElMathException, IOException {
        return saveToStreamPFX(AStream, APassword, 29187, 29189);
    }

    /**
     * Nothing happens when Dest is null or this certificate holds no encoded data. The provider is
     * set before loading so that the load uses it.
     */
    public final void clone(TElX509Certificate Dest, TElCustomCryptoProvider ACryptoProvider) {
        if (Dest != null && FAllSize != 0) {
            Dest.setCryptoProvider(ACryptoProvider);
            Dest.loadFromBuffer(FPData);
            Dest.setStorageName(getStorageName());
        }
    }

    public final void saveKeyToStreamPEM(TElStream AStream, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword) {
        // The buffer starts empty so that the first call only reports the size.
        byte[][] buf = new byte[][]{(byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true)};
        int[] size = {0};
        // the first call only reports the required size
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        AStream.write(buf[0], 0, size[0]);
        SBUtils.releaseArray(buf);
    }

    public final void saveKeyToStreamPEM(OutputStream AStream, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword)
            throws IOException {
        byte[][] buf = new byte[][]{(byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true)};
        int[] size = {0};
        // the first call only reports the required size
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        // The output is converted before being written to the Java stream.
        byte[] jBuf = SBUtils.byteArrayToJByteArray(buf[0]);
        AStream.write(jBuf, 0, size[0]);
    }

    /**
     * ABuffer[0] is left unchanged when no key data is reported or the second pass fails. On
     * success it is replaced with an array of exactly the encoded length.
     */
    public final boolean saveKeyToBufferPEM(byte[][] ABuffer, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword) {
        byte[][] buf = new byte[][]{new byte[0]};
        int[] size = {0};
        boolean res = saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        if (size[0] > 0) {
            buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
            res = saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
            if (res)
                ABuffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        }
        return res;
    }

    /**
     * ALen[0] carries the capacity of ABuffer[0] in and the total length out. Any EC parameters
     * block is written first and the PEM key follows it, so only the remaining room is offered to
     * the encoder.
     */
    public final boolean saveKeyToBufferPEM(byte[][] ABuffer, int[] ALen, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword) {
        boolean result = false;
        byte[] pemBuf = new byte[0];
        byte[][] buf = new byte[][]{new byte[0]};
        int[] size = {0};
        // The key is serialized twice: the first pass gets the size, the second fills a buffer of
        // exactly that size.
        saveKeyToBuffer(buf, size);
        buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        saveKeyToBuffer(buf, size);

        // With no key data, ALen[0] becomes 0 and the result stays false.
        if (size[0] != 0) {
            byte[] ecParams = SBUtils.emptyArray();
            // The EC parameters block is added only when FSaveECParameters is set and the key
            // material is EC with a non-empty curve OID.
            if (FSaveECParameters && getKeyMaterial() instanceof TElECKeyMaterial) {
                byte[] curveOID = ((TElECKeyMaterial) getKeyMaterial()).getCurveOID();
                if (((curveOID != null) ? curveOID.length : 0) > 0) {
                    // 6 is the ASN.1 OBJECT IDENTIFIER tag
                    ecParams = SBUtils.sbConcatMultipleArrays(new byte[][]{
                        TByteArrayConst.assign(SBX509Ext.PEM_EC_PARAMETERS_BEGIN_LINE),
                        TByteArrayConst.assign(SBConstants.CRLFByteArray),
                        SBStrUtils.strToUTF8(SBEncoding.base64EncodeArray(
                            SBASN1Tree.formatAttributeValue(6, ((TElECKeyMaterial) getKeyMaterial()).getCurveOID()), true)),
                        TByteArrayConst.assign(SBConstants.CRLFByteArray),
                        TByteArrayConst.assign(SBX509Ext.PEM_EC_PARAMETERS_END_LINE),
                        TByteArrayConst.assign(SBConstants.CRLFByteArray)
                    });
                }
            }

            int ecParamsLen = (ecParams != null) ? ecParams.length : 0;
            int[] outsize = {ALen[0] - ecParamsLen};

            String pemHeader;
            // The header follows the certificate's public key algorithm, not the key material's
            // class. Any code not listed gets the generic "PRIVATE KEY" header.
            if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 0 || 
                FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 11 ||
                FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 12) 
            {
                pemHeader = "RSA PRIVATE KEY";
            } 
            else if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 4) 
            {
                pemHeader = "DSA PRIVATE KEY";
            } 
            else if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 21) 
            {
                pemHeader = "EC PRIVATE KEY";
            }
            else if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 6) 
            {
                pemHeader = "DH PRIVATE KEY";
            } 
            else 
            {
                pemHeader = "PRIVATE KEY";
            }

            byte[][] pem = new byte[][]{(byte[]) system.fpc_setlength_dynarr_generic(pemBuf, new byte[outsize[0]], false, true)};
            result = SBPEM.encodeEx(buf[0], pem, outsize, pemHeader, AEncryptionAlgorithm, AEncryptionMode, APassword);
            // ABuffer[0] is written only when encoding succeeded and produced bytes.
            if (result && outsize[0] > 0) {
                if (ecParamsLen > 0) {
                    SBUtils.sbMove(ecParams, 0, ABuffer[0], 0, ecParamsLen);
                }
                SBUtils.sbMove(pem[0], 0, ABuffer[0], ecParamsLen, outsize[0]);
            }

            // This is set on failure too, so the caller always sees the encoder's outsize plus the
            // EC block. For example, 80 bytes of parameters and 900 bytes of PEM give 980.
            ALen[0] = outsize[0] + ecParamsLen;
        } else {
            ALen[0] = 0;
        }

        return result;
    }

    public final int saveToBufferPFX(byte[][] ABuffer, int[] ALen, String APassword, int AEncryptionAlgorithmKey, int AEncryptionAlgorithmCert)
        throws EElMathException, UnsupportedEncodingException {
        // This changes the store format of the shared key material, and the change persists after
        // this method returns.
        FKeyMaterial.setStoreFormat(TSBKeyStoreFormat.ksfRaw);

        TElPKCS12Message P12 = new TElPKCS12Message();
        // A fixed iteration count is used for the PKCS#12 key derivation.
        P12.setIterations(2048);
        P12.setKeyEncryptionAlgorithm(AEncryptionAlgorithmKey);
        P12.setCertEncryptionAlgorithm(AEncryptionAlgorithmCert);
        P12.setCryptoProviderManager(FCryptoProviderManager);
        P12.setPassword(APassword);

        int result;
        try {
            P12.getCertificates().add(this, true);

            result = P12.saveToBuffer(ABuffer, ALen);
        } finally {
            // The message is freed even if saving throws.
            SBUtils.freeAndNil(new Object[]{P12});
        }

        return result;
    }

    /**
     * On input ALen[0] is the room available at AStartIndex. On output it is the PFX length,
     * whether or not the data fitted.
     */
    public final int saveToBufferPFX(byte[][] ABuffer, int AStartIndex, int[] ALen, String APassword)
        throws EElMathException, UnsupportedEncodingException {
        byte[][] pfx = new byte[][]{new byte[0]};
        int result = saveToBufferPFX(pfx, APassword, 29187, 29189);
        byte[] buf = pfx[0];
        if (result == 0) {
            int len = (buf != null) ? buf.length : 0;
            // For example, a capacity of 1000 and a 1200-byte PFX give ALen[0] = 1200, nothing is
            // copied, and the result is 7956.
            if (len <= ALen[0]) {
                ALen[0] = len;
                SBUtils.sbMove(buf, 0, ABuffer[0], AStartIndex, len);
            } else {
                // the caller's buffer is too small; report the required size
                ALen[0] = len;
                result = 7956;
            }
        }
        // The temporary PFX bytes are released on every path.
        SBUtils.releaseArray(new byte[][]{buf});
        return result;
    }

    /**
     * CBC mode is used in both cases.
     */
    public final boolean saveKeyToBufferPEM(byte[][] ABuffer, int[] ALen, String APassword) {
        // the encryption algorithm depends on whether a password was given
        return saveKeyToBufferPEM(ABuffer, ALen, !SBStrUtils.stringIsEmpty(APassword) ? 28675 : 28682, TSBSymmetricCryptoMode.cmCBC, APassword);
    }   

    /**
     * All bytes from the current position to the end are read. The position is then restored, so
     * the same stream can be passed on for loading.
     */
    public static int detectCertFileFormat(Class<? extends TElX509Certificate> ACertificate, TElStream AStream)
            throws EElMathException, UnsupportedEncodingException {

        int lPos = (int) AStream.getPosition();
        byte[] seq = SBUtils.emptyArray();
        int len = (int) (AStream.getLength() - AStream.getPosition());
        seq = (byte[]) system.fpc_setlength_dynarr_generic(seq, new byte[len], false, true); // SetLength
        AStream.read(seq, 0, len);

        AStream.setPosition(lPos);
        int result = detectCertFileFormat(seq, 0, len);
        SBUtils.releaseArray(new byte[][]{seq});
        return result;
    }

    public static int detectKeyFileFormat(Class<? extends TElX509Certificate> ACertificate, TElStream AStream, String APassword) 
        throws EElMathException, UnsupportedEncodingException {
        int fmt;

        byte[] seq = SBUtils.emptyArray();
        int lPos = (int) AStream.getPosition();
        int len = (int) (AStream.getLength() - AStream.getPosition());
        seq = (byte[]) system.fpc_setlength_dynarr_generic(seq, new byte[len], false, true); // SetLength
        AStream.read(seq, 0, len);

        AStream.setPosition(lPos);
        fmt = detectKeyFileFormat(seq, 0, len, APassword);
        SBUtils.releaseArray(new byte[][]{seq});
        return fmt;
    }


    public static int detectCertFileFormat(InputStream AStream)
            throws EElMathException, UnsupportedEncodingException {
        byte[] seq = SBUtils.streamToBuffer(AStream, 0);
        return detectCertFileFormat(seq, 0, (seq != null) ? seq.length : 0);
    }

    /**
     * Exceptions go to the default handler and are rethrown only when it returns true; otherwise 0
     * is returned.
     */
    public static int detectCertFileFormat(String AFileName)
            throws EElMathException, IOException {
        int result = 0;
        try {
            TElFileStream Stream = new TElFileStream(AFileName, 66);
            try {
                result = detectCertFileFormat(TElX509Certificate.class, Stream);
            } finally {
                SBUtils.freeAndNil(new Object[]{Stream});
            }
        } catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E)) {
                throw E;
            }
        }
        return result;
    }


    public static int detectKeyFileFormat(InputStream AStream, String APassword) throws EElMathException, UnsupportedEncodingException {
        byte[] seq = SBUtils.streamToBuffer(AStream, 0);
        return detectKeyFileFormat(seq, 0, (seq != null) ? seq.length : 0, APassword);
    }

    
    /**
     * Exceptions go to the default handler and are rethrown only when it returns true; otherwise 0
     * is returned.
     */
    public static int detectKeyFileFormat(String AFileName, String APassword) 
            throws EElMathException, IOException {
        int result = 0;
        try {
            TElFileStream Stream = new TElFileStream(AFileName, 66);
            try {
                result = detectKeyFileFormat(TElX509Certificate.class, Stream, APassword);
            } finally {
                SBUtils.freeAndNil(new Object[]{Stream});
            }
        } catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E)) {
                throw E;
            }
        }
        return result;
    }

    /**
     * The first call sizes the buffer and the second fills it. The final resize trims the array to
     * the length actually written.
     */
    public final int saveKeyToBufferPKCS8(byte[][] ABuffer, String APassword) {
        int result;
        ABuffer[0] = null;
        int[] size = {0};
        saveKeyToBufferPKCS8(ABuffer, size, "");
        ABuffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(ABuffer[0], new byte[size[0]], false, true); // SetLength
        result = saveKeyToBufferPKCS8(ABuffer, size, "");
        ABuffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(ABuffer[0], new byte[size[0]], false, true); // SetLength
        return result;
    }
}
