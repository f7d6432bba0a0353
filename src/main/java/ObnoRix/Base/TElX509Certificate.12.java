package ObnoRix.Base;
import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

// Loads a certificate or a key from PFX, SPC, MS key blob and PEM data held in byte buffers.
public class TElX509Certificate extends TSBBaseObject {
    protected TElPublicKeyMaterial FKeyMaterial;
    protected TElCustomCryptoProviderManager FCryptoProviderManager;

    public final int loadFromBufferPFX(
            byte[] buffer,
            int index,
            int length,
            String password
    ) throws EElMathException, UnsupportedEncodingException {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[length], false, true);
        SBUtils.sbMove(buffer, index, buf, 0, length);
        TElPKCS12Message msg = new TElPKCS12Message();
        int res = 0;
        try {
            TElCertificateLookup lookup;
            msg.setPassword(password);
            msg.setCryptoProviderManager(FCryptoProviderManager);
            res = msg.loadFromBuffer(buf);
            if (res == 0) {
                if (msg.getCertificates().getCount() <= 0) {
                    // An empty bag throws instead of returning a code. A nonzero result from
                    // loadFromBuffer is returned as is.
                    throw new EElCertificateError(20488, "No certificate found");
                }
                TElX509Certificate cert = null;
                if (msg.getCertificates().getCount() != 1) {
                    int pos;
                    int chain;
                    if ((msg.getCertificates().getChainCount() > 0)
                            && ((chain = msg.getCertificates().getChain(0)) > -1)) {
                        cert = msg.getCertificates().getCertificate(chain);
                    } else {
                        cert = null;
                    }
                    if (cert == null) {
                        int lastPos = msg.getCertificates().getCount() - 1;
                        for (pos = 0; pos <= lastPos; pos++) {
                            if (msg.getCertificates().getCertificate(pos).getPrivateKeyExists()) {
                                cert = msg.getCertificates().getCertificate(pos);
                                break;
                            }
                        }
                    }
                    if (cert == null) {
                        lookup = new TElCertificateLookup(null);
                        try {
                            lookup.setCriteria(1);
                            lookup.setOptions((short)3);
                            int lastPos = msg.getCertificates().getCount() - 1;
                            for (pos = 0; pos <= lastPos; pos++) {
                                {
                                    // The lookup is filled with this certificate's subject as the
                                    // issuer name. The first certificate for which findFirst finds
                                    // no match is the one taken.
                                    lookup.getIssuerRDN().assign(msg.getCertificates().getCertificate(pos).getSubjectRDN());
                                    if (msg.getCertificates().findFirst(lookup) == -1) {
                                        cert = msg.getCertificates().getCertificate(pos);
                                        res = 0;
                                        break;
                                    }
                                }
                            }
                        } finally {
                            Object[] lookupRef = {lookup};
                            SBUtils.freeAndNil(lookupRef);
                            lookup = (TElCertificateLookup) lookupRef[0];
                        }
                    }
                } else {
                    cert = msg.getCertificates().getCertificate(0);
                }
                // This is the last fallback when the chain, private-key and lookup searches all
                // fail. The count check above guarantees that index 0 exists.
                if (cert == null) {
                    cert = msg.getCertificates().getCertificate(0);
                }
                // The certificate is loaded before the key, so the key goes into whatever
                // FKeyMaterial holds after the certificate load.
                loadFromBuffer(cert.getCertificateBinary());
                byte[] keyBlob = null;
                keyBlob = new byte[0];
                byte[][] keyBlobRef = new byte[1][];
                system.fpc_initialize_array_dynarr(keyBlobRef, 0);
                keyBlobRef[0] = keyBlob;
                // This first saveKeyToBuffer call passes an empty buffer and a length of 0, so it
                // only reports the size the key needs. The second call below fills a buffer of
                // that size.
                int[] keyLengthRef = {0};
                cert.saveKeyToBuffer(keyBlobRef, keyLengthRef);
                keyBlob = keyBlobRef[0];
                int keyLength = keyLengthRef[0];
                // A length of 0 means the chosen certificate carries no key. In that case only the
                // certificate is loaded and res stays 0.
                if (keyLength > 0) {
                    keyBlob = (byte[]) system.fpc_setlength_dynarr_generic(keyBlob, new byte[keyLength], false, true);
                    {
                        byte[][] keyRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(keyRef, 0);
                        keyRef[0] = keyBlob;
                        cert.saveKeyToBuffer(keyRef, new int[]{keyLength});
                        keyBlob = keyRef[0];
                    }
                    loadKeyFromBuffer(keyBlob);
                    {
                        byte[][] releaseRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(releaseRef, 0);
                        releaseRef[0] = keyBlob;
                        SBUtils.releaseArray(releaseRef);
                    }
                }
            }
        } finally {
            Object[] msgRef = {msg};
            // msg is freed on every path, including the throw for an empty bag.
            SBUtils.freeAndNil(msgRef);
            msg = (TElPKCS12Message) msgRef[0];
        }
        return res;
    }

    public final int loadFromBufferSPC(
            byte[] buffer,
            int index,
            int length
    ) {
        int res = 0;
        byte[] buf = null;
        buf = new byte[0];
        byte[] tBuf = new byte[0];
        // With index 0 and a buffer no longer than length, the whole buffer is cloned, which may
        // give fewer than length bytes. length still drives the resize further down.
        if ((index == 0)
				&& (((buffer != null) ? buffer.length : 0) <= length)) {
            buf = SBUtils.cloneArray(buffer);
        } else {
            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[length], false, true);
            SBUtils.sbMove(buffer, index, buf, 0, length);
        }
        if (SBPEM.isBase64UnicodeSequence(buf, 0, buf != null ? buf.length : 0)) {
            // The output is sized to the input length, an upper bound for decoded data. The
            // decoder writes the real length back through tBufLengthRef.
            tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
            byte[][] tBufRef = new byte[1][];
            system.fpc_initialize_array_dynarr(tBufRef, 0);
            tBufRef[0] = tBuf;
            int[] tBufLengthRef = {length};
            SBEncoding.base64UnicodeDecode(buf, tBufRef, tBufLengthRef);
            tBuf = tBufRef[0];
            length = tBufLengthRef[0];
        } else {
            if (SBPEM.isBase64Sequence(buf, 0, buf != null ? buf.length : 0)) {
                tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                byte[][] tBufRef = new byte[1][];
                system.fpc_initialize_array_dynarr(tBufRef, 0);
                tBufRef[0] = tBuf;
                int[] tBufLengthRef = {length};
                SBEncoding.base64Decode(buf, tBufRef, tBufLengthRef);
                tBuf = tBufRef[0];
                length = tBufLengthRef[0];
            } else {
                if (SBPEM.isPEMSequence(buf)) {
                    tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                    {
                        byte[][] tBufRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(tBufRef, 0);
                        tBufRef[0] = tBuf;
                        int[] tBufLengthRef = {length};
                        // The PEM data is decoded with an empty password.
                        String tPwd = "";
                        String[] tPwdRef = new String[1];
                        system.fpc_initialize_array_unicodestring(tPwdRef, 0);
                        tPwdRef[0] = tPwd;
                        res = SBPEM.decode(buffer, tBufRef, tPwd, tBufLengthRef, tPwdRef);
                        tBuf = tBufRef[0];
                        length = tBufLengthRef[0];
                    }
                    // A PEM decode failure is returned before any PKCS#7 parsing starts.
                    if (res != 0) {
                        return res;
                    }
                } else {
                    tBuf = buf;
                }
            }
        }
        // This trims tBuf to the decoded length. For example, 100 base64 characters decode to at
        // most 75 bytes, and the rest of the 100-byte buffer is dropped.
        tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
        TElPKCS7Message msg = null;
        msg = new TElPKCS7Message();
        try {
            res = msg.loadFromBuffer(tBuf);
            // A successful PKCS#7 load is mapped onto 20488 so that it shares the certificate
            // search below. res drops to 0 only once a certificate is cloned into this object, so
            // a signed message that carries no certificates returns 20488. Any other load error is
            // returned unchanged.
            if (res == 0) {
                res = 20488;
            }
            if (res == 20488) {
                if (msg.getSignedData().getCertificates() != null) {
                    if (msg.getSignedData().getCertificates().getCount() >= 1) {
                        if (msg.getSignedData().getCertificates().getCount() <= 1) {
                            msg.getSignedData().getCertificates().getCertificate(0).clone(this, false);
                            res = 0;
                        } else {
                            TElCertificateLookup lookup = null;
                            lookup = new TElCertificateLookup(null);
                            try {
                                lookup.setCriteria(1);
                                lookup.setOptions((short)3);
                                int lastIndex = msg.getSignedData().getCertificates().getCount() - 1;
                                for (int tIndex = 0; tIndex <= lastIndex; tIndex++) {
                                    {
                                        // This is the same search as in loadFromBufferPFX. The
                                        // first certificate for which the issuer-name lookup finds
                                        // nothing is cloned into this object.
                                        lookup.getIssuerRDN().assign(msg.getSignedData().getCertificates().getCertificate(tIndex).getSubjectRDN());
                                        if (msg.getSignedData().getCertificates().findFirst(lookup) == -1) {
                                            msg.getSignedData().getCertificates().getCertificate(tIndex).clone(this, false);
                                            res = 0;
                                            break;
                                        }
                                    }
                                }
                            } finally {
                                Object[] lookupRef = {lookup};
                                SBUtils.freeAndNil(lookupRef);
                                lookup = (TElCertificateLookup) lookupRef[0];
                            }
                        }
                    }
                }
            }
        } finally {
            // The message and both buffers are released on every path.
            Object[] msgRef = {msg};
            SBUtils.freeAndNil(msgRef);
            msg = (TElPKCS7Message) msgRef[0];
            {
                byte[][] tBufReleaseRef = new byte[1][];
                system.fpc_initialize_array_dynarr(tBufReleaseRef, 0);
                tBufReleaseRef[0] = tBuf;
                SBUtils.releaseArray(tBufReleaseRef);
            }
            {
                byte[][] bufReleaseRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufReleaseRef, 0);
                bufReleaseRef[0] = buf;
                SBUtils.releaseArray(bufReleaseRef);
            }
        }
        return res;
    }

    /**
     * This does nothing when FKeyMaterial is null. Otherwise the secret is cleared first, so a
     * length of 0 leaves the key material empty. It tries Unicode base64, then base64, and takes
     * the data as raw bytes otherwise; PEM is not checked here.
     */
    public final void loadKeyFromBuffer(
            byte[] buffer,
            int index,
            int length
    ) {
        byte[] buf = null;
        buf = new byte[0];
        byte[] tBuf = new byte[0];
        if (FKeyMaterial != null) {
            FKeyMaterial.clearSecret();
            if (length != 0) {
                if ((index == 0)
						&& (((buffer != null) ? buffer.length : 0) <= length)) {
                    buf = SBUtils.cloneArray(buffer);
                } else {
                    buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[length], false, true);
                    SBUtils.sbMove(buffer, index, buf, 0, length);
                }
                if (SBPEM.isBase64UnicodeSequence(buf, 0, buf != null ? buf.length : 0)) {
                    tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                    {
                        byte[][] tBufRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(tBufRef, 0);
                        tBufRef[0] = tBuf;
                        int[] tBufLengthRef = {length};
                        SBEncoding.base64UnicodeDecode(buf, tBufRef, tBufLengthRef);
                        tBuf = tBufRef[0];
                        length = tBufLengthRef[0];
                    }
                } else {
                    if (SBPEM.isBase64Sequence(buf, 0, buf != null ? buf.length : 0)) {
                        tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                        {
                            byte[][] tBufRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(tBufRef, 0);
                            tBufRef[0] = tBuf;
                            int[] tBufLengthRef = {length};
                            SBEncoding.base64Decode(buf, tBufRef, tBufLengthRef);
                            tBuf = tBufRef[0];
                            length = tBufLengthRef[0];
                        }
                    } else {
                        tBuf = buf;
                    }
                }
                // Only the first length bytes are loaded, which after decoding is the decoded
                // size.
                FKeyMaterial.loadSecret(tBuf, 0, length);
                {
                    byte[][] tBufReleaseRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(tBufReleaseRef, 0);
                    tBufReleaseRef[0] = tBuf;
                    SBUtils.releaseArray(tBufReleaseRef);
                }
                {
                    byte[][] bufReleaseRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufReleaseRef, 0);
                    bufReleaseRef[0] = buf;
                    SBUtils.releaseArray(bufReleaseRef);
                }
            }
        }
    }

    public final int loadKeyFromBufferMS(
            byte[] buffer,
            int index,
            int length
    ) {
        byte[] tempBuf = null;
        tempBuf = new byte[0];
        int tempBuf_len = 0;
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[length], false, true);
        SBUtils.sbMove(buffer, index, buf, 0, length);
        // the first call only reports the size of the key blob
        byte[][] tempBufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tempBufRef, 0);
        tempBufRef[0] = tempBuf;
        int[] tempBufLenRef = {0};
        SBMSKeyBlob.parseMSKeyBlob(buf, tempBufRef, tempBufLenRef, new int[1]);
        tempBuf = tempBufRef[0];
        tempBuf_len = tempBufLenRef[0];
        // The buffer is sized to the reported length for the second pass, which fills it.
        tempBuf = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf, new byte[tempBuf_len], false, true);
        int status = 0;
        byte[][] keyBufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(keyBufRef, 0);
        keyBufRef[0] = tempBuf;
        int[] keyLenRef = {tempBuf_len};
        // Only this second call's status decides whether the key is loaded.
        status = SBMSKeyBlob.parseMSKeyBlob(buf, keyBufRef, keyLenRef, new int[1]);
        tempBuf = keyBufRef[0];
        tempBuf_len = keyLenRef[0];
        // The buffer is trimmed to the length the second pass actually wrote.
        tempBuf = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf, new byte[tempBuf_len], false, true);
        // The key is loaded only on status 0. The buffer is released either way.
        if (status == 0) {
            loadKeyFromBuffer(tempBuf);
        }
        {
            byte[][] releaseRef = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseRef, 0);
            releaseRef[0] = tempBuf;
            SBUtils.releaseArray(releaseRef);
        }
        return status;
    }

    public final int loadKeyFromBufferNET(
            byte[] buffer,
            String passwordUtf8
    ) {
        // A null buffer is passed on with a length of 0.
        return loadKeyFromBufferNET(buffer, 0, (buffer != null) ? buffer.length : 0, passwordUtf8);
    }

    /**
     * An sz of 0 returns 7427 without touching the key. Otherwise the block from the begin line
     * through the closing five dashes is cut out and PEM-decoded with passwordUtf8.
     */
    public final int loadKeyFromBufferPEM(
            byte[] buff,
            int offs,
            int sz,
            String passwordUtf8
    ) {
        int result = 0;
        if (sz == 0) {
            result = 7427;
        } else {
            byte[] data = SBUtils.emptyArray();
            byte[] buffer = SBStrUtils.sbCopy(buff, offs, sz);
            int startPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.BeginLineByteArray), buffer, 0);
            // The LF end-line marker is tried first, and the CR form only when it is absent.
            int endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFEndLineByteArray), buffer, 0);
            if (endPos < 0) {
                endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CREndLineByteArray), buffer, 0);
            }
            // Missing begin or end markers return 7425 and leave the key material unchanged.
            if ((startPos < 0) || (endPos < 0)) {
                result = 7425;
                return result;
            }
            // The search for the closing dashes starts just past the end-line marker, skipping by
            // the LF marker's length even when the CR form matched.
            int elen = SBStrUtils.sbPos(
                    TByteArrayConst.assign_2(SBConstants.FiveDashesByteArray),
                    buffer,
                    SBUtils.constLength(SBConstants.LFEndLineByteArray) + endPos
            );
            if (elen < 0) {
                result = 7425;
                return result;
            }
            // The length runs from startPos through the final dashes. For example, startPos 10,
            // elen 200 and a 5-byte dash marker give 195 bytes.
            int len = elen + SBUtils.constLength(SBConstants.FiveDashesByteArray) - startPos;
            data = SBStrUtils.sbCopy(buffer, startPos, len);
            {
                byte[][] bufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = buffer;
                SBUtils.releaseArray(bufferRef);
                buffer = bufferRef[0];
            }
            byte[] outputBuffer = null;
            if ((data != null ? data.length : 0) == 0) {
                result = 7425;
                return result;
            } else {
                outputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[sz], false, true);
                String password = SBStrUtils.EmptyString;
                byte[][] outputBufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(outputBufferRef, 0);
                outputBufferRef[0] = outputBuffer;
                int[] outputLengthRef = {sz};
                String[] passwordRef = new String[1];
                system.fpc_initialize_array_unicodestring(passwordRef, 0);
                passwordRef[0] = password;
                result = SBPEM.decode(data, outputBufferRef, passwordUtf8, outputLengthRef, passwordRef);
                outputBuffer = outputBufferRef[0];
                sz = outputLengthRef[0];
                if (result != 0) {
                    return result;
                }
                // The output is trimmed to the decoded length written back by SBPEM.decode.
                outputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(outputBuffer, new byte[sz], false, true);
                // When there is no key material or the decode gave no bytes, nothing is loaded and
                // 0 is returned.
                if ((FKeyMaterial != null)
						&& (((outputBuffer != null) ? outputBuffer.length : 0) != 0)) {
                    FKeyMaterial.clearSecret();
                    try {
                        // Only RSA and DSA key material gets the passphrase before loadSecret.
                        // Other key types are loaded without one.
                        if (FKeyMaterial instanceof TElRSAKeyMaterial) {
                            ((TElRSAKeyMaterial)FKeyMaterial).setPassphrase(passwordUtf8);
                        } else {
                            if (FKeyMaterial instanceof TElDSAKeyMaterial) {
                                ((TElDSAKeyMaterial)FKeyMaterial).setPassphrase(passwordUtf8);
                            }
                        }
                        FKeyMaterial.loadSecret(outputBuffer, 0, sz);
                    } catch (Exception e) {
                        // Exceptions that the default handler passes through become 7426. Others
                        // are rethrown.
                        if (SBUtils.defaultExceptionHandler(e))
						    throw e;
                        result = 7426;
                    }
                    {
                        byte[][] outputReleaseRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(outputReleaseRef, 0);
                        outputReleaseRef[0] = outputBuffer;
                        SBUtils.releaseArray(outputReleaseRef);
                    }
                }
            }
        }
        return result;
    }
}
