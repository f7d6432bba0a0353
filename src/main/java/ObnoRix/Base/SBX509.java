/*
 * Holds messages, format codes, result flags and error codes for X.509 certificates and PVK
 * private-key data, plus helpers built on them. Serial numbers depend on the shared
 * NegativeSerialWorkaround flag. When it is on and a certificate reports a negative serial,
 * getOriginalSerialNumber drops the first stored byte and serialNumberCorresponds prefixes a zero
 * byte before comparing. For PVK data, pvk_DeriveKey hashes sr followed by sp with SHA-1 into a
 * 16-byte key, pvk_CheckKey tests that key with RC4 on four encrypted bytes, and raiseX509Error
 * turns a code into an EElX509Error.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBX509
{
    public static final String SNoCertificateFound = "No certificate found";
    public static final String SInvalidRequestSignature = "Invalid request signature";
    public static final String SInvalidCertificate = "No X.509 certificate data found";
    public static final String SPrivateKeyNotExtractable = "Private key not extractable";
    public static final String SPrivateKeyNotFound = "Private key not found";
    public static final String SInvalidParameter = "Invalid parameter";
    public static final String SInvalidPublicKey = "Invalid public key";
    public static final String SInvalidPublicKeyAlgorithm = "Invalid public key algorithm";

    /**
     * The first placeholder fills the angle brackets after "certificate"; the second takes the
     * inner exception text.
     */
    public static final String SInvalidPublicKeyParInnEx = "Invalid or unsupported public key in certificate <%s> (inner exception: %s)";

    public static final String SInvalidPublicKeyPar = "Invalid or unsupported public key in certificate <%s>";
    public static final String SAlgorithmUnsupportedByCryptoProvider = "Algorithm unsupported by the underlying cryptographic provider";
    public static final String SInvalidtbsCert = "Invalid certificate data";
    public static final String SKeyTypeNotSupported = "Key type is not supported [%s]";
    public static final String SCertAlgorithmMismatch = "Certificate algorithm mismatch";
    public static final String SCertIsNotBeingGenerated = "Certificate is not being generated (use BeginGenerate() method)";
    public static final String SCertificateTooLong = "Certificate is too long";
    public static final String SFailedToSetFriendlyName = "Failed to set certificate friendly name";
    public static final String SPublicKeyTooLong = "Public key is too long";

    /**
     * Container format codes; the kff codes below number key file formats and reuse 0 to 3 for the
     * same names.
     */
    public static final short cfUnknown = 0;
    public static final short cfDER = 1;
    public static final short cfPEM = 2;
    public static final short cfPFX = 3;
    public static final short cfSPC = 4;
    public static final short kffUnknown = 0;
    public static final short kffDER = 1;
    public static final short kffPEM = 2;
    public static final short kffPFX = 3;
    public static final short kffPVK = 4;
    public static final short kffNET = 5;
    public static final short kffPKCS8 = 6;
    public static final String sInvalidPVKFormat = "Invalid file format (possibly not a PVK?)";
    public static final String sIncorrectPassphrase = "Incorrect password";
    public static final String SInvalidPrivateKey = "No private key found";
    public static final String SUnknownAlgorithm = "Unknown algorithm";
    public static final String SInvalidPassword = "Invalid password";
    public static final String SInvalidSignatureAlgorithm = "Invalid signature algorithm";
    public static final String SInvalidAlgorithmIdentifier = "Invalid algorithm identifier";
    public static final String SInvalidPKCS15ASN1Data = "Invalid PKCS#15 ASN.1 data";
    public static final String SInvalidPointer = "Invalid pointer";
    public static final String SInternalError = "Internal Error. Please contact ObnoRix support for details.";
    public static final String sNotEnoughBufferSpace = "Not enough buffer space";



    /**
     * Each vr value is a distinct single bit from 1 to 524288, so several results can be held in
     * one int by OR-ing them.
     */
    public static final int vrBadData = 1;
    public static final int vrRevoked = 2;
    public static final int vrNotYetValid = 4;
    public static final int vrExpired = 8;
    public static final int vrInvalidSignature = 16;
    public static final int vrUnknownCA = 32;
    public static final int vrCAUnauthorized = 64;
    public static final int vrCRLNotVerified = 128;
    public static final int vrIdentityMismatch = 512;
    public static final int vrOCSPNotVerified = 256;
    public static final int vrNoKeyUsage = 1024;
    public static final int vrBlocked = 2048;
    public static final int vrFailure = 4096;
    public static final int vrChainLoop = 8192;
    public static final int vrWeakAlgorithm = 16384;
    public static final int vrUnused1 = 32768;
    public static final int vrUnused2 = 65536;
    public static final int vrUnused3 = 131072;
    public static final int vrUnused4 = 262144;
    public static final int vrUserEnforced = 524288;

    /**
     * Mutable and shared: getOriginalSerialNumber and serialNumberCorresponds both read it, so
     * changing it affects every caller at once.
     */
    public static boolean NegativeSerialWorkaround = true;

    static final short SB_CERT_BUFFER_SIZE = 4096;
    static final short SB_MAX_CERT_LENGTH = (short) 32768;

    /**
     * The cast binds to 5 before the shift, so this is 5 * 4096 = 20480, and the codes below run
     * from 20481 to 20500.
     */
    public static final short ERROR_FACILITY_X509 = (short) 5 << 12;
    public static final int SB_X509_ERROR_INVALID_PVK_FILE = ERROR_FACILITY_X509 + 1;
    public static final int SB_X509_ERROR_INVALID_PASSWORD = ERROR_FACILITY_X509 + 2;
    public static final int SB_X509_ERROR_NO_PRIVATE_KEY = ERROR_FACILITY_X509 + 3;
    public static final int SB_X509_ERROR_UNSUPPORTED_ALGORITHM = ERROR_FACILITY_X509 + 4;
    public static final int SB_X509_ERROR_INVALID_PRIVATE_KEY = ERROR_FACILITY_X509 + 5;
    public static final int SB_X509_ERROR_INTERNAL_ERROR = ERROR_FACILITY_X509 + 6;
    public static final int SB_X509_ERROR_BUFFER_TOO_SMALL = ERROR_FACILITY_X509 + 7;
    public static final int SB_X509_ERROR_NO_CERTIFICATE = ERROR_FACILITY_X509 + 8;
    public static final int SB_X509_ERROR_UNRECOGNIZED_FORMAT = ERROR_FACILITY_X509 + 9;
    public static final int SB_X509_ERROR_EMPTY_ISSUER = ERROR_FACILITY_X509 + 10;
    public static final int SB_X509_ERROR_EMPTY_SUBJECT = ERROR_FACILITY_X509 + 11;
    public static final int SB_X509_ERROR_BLOB_SIZE_TOO_SMALL = ERROR_FACILITY_X509 + 12;
    /**
     * Values are not in declaration order here: this is +14 and the next is +13.
     */
    public static final int SB_X509_ERROR_CERTIFICATE_TOO_LONG = ERROR_FACILITY_X509 + 14;
    public static final int SB_X509_ERROR_INVALID_TBS_CERTIFICATE = ERROR_FACILITY_X509 + 13;
    public static final int SB_X509_ERROR_INVALID_KEY_MATERIAL = ERROR_FACILITY_X509 + 15;
    public static final int SB_X509_ERROR_INVALID_PUBKEY_PARAMS = ERROR_FACILITY_X509 + 16;
    public static final int SB_X509_ERROR_CANT_SET_FRIENDLY_NAME = ERROR_FACILITY_X509 + 17;
    public static final int SB_X509_ERROR_UNSUPPORTED_KEY_TYPE = ERROR_FACILITY_X509 + 18;
    public static final int SB_X509_ERROR_FAILED_TO_CLONE_CONTEXT = ERROR_FACILITY_X509 + 19;
    public static final int SB_X509_ERROR_PRIVATE_KEY_NONEXTRACTABLE = ERROR_FACILITY_X509 + 20;



    public static final byte BT_WINDOWS = (byte) 1;
    public static final byte BT_PKCS11 = (byte) 2;
    public static final byte BT_FILE = (byte) 16;
    public static final byte BT_OUTLOOK = (byte) 8;
    public static final byte BT_WAB = (byte) 4;
    public static final byte BT_APPLE = (byte) 32;



    public static final String DSA_STR = "DSA";
    public static final String RSA_STR = "RSA";


    /**
     * Passes null to the constructor, then loads from buffer; anything loadFromBuffer throws
     * reaches the caller.
     */
    public static final TElX509Certificate certificateFromBuffer(byte[] buffer)
    {
        TElX509Certificate result = new TElX509Certificate(null);
        result.loadFromBuffer(buffer);
        return result;
    }

    /**
     * True when the two arrays differ at most by one leading zero byte. Equal lengths need
     * identical bytes. When one array is one byte longer, its first byte must be 0 and the rest
     * must match the shorter one. Any larger length gap gives false. Example: {0x00, 0x81} against
     * {0x81} has length1 - 1 == length2 and len1[0] == 0, and comparing from offset 1 of len1
     * matches, so the result is true.
     */
    public static final boolean compareInt32Mem(byte[] len1, byte[] len2)
    {
        boolean matches = false;
        boolean result = false;
        int length1 = len1 != null ? len1.length : 0;
        int length2 = len2 != null ? len2.length : 0;
        if ((length1 == length2) || (length2 == length1 + 1) || (length2 == length1 - 1))
        {
            if (length2 != length1)
            {
                // lengths differ by one: the longer value must start with a zero byte
                matches = length1 + 1 != length2 ? (length1 - 1 == length2) && (((len1[0] & (int) 0x000000FF) & 0x000000FF) == 0) && SBUtils.compareMem(len1, 1, len2, 0) : (((len2[0] & (int) 0x000000FF) & 0x000000FF) == 0) && SBUtils.compareMem(len1, 0, len2, 1);
                result = matches;
            }
            else
            {
                result = SBUtils.compareMem(len1, 0, len2, 0);
            }
        }
        return result;
    }

    /**
     * With a negative serial and the workaround on, the first byte is dropped, e.g. {0x00, 0x80,
     * 0x01} becomes {0x80, 0x01}. serialNumberCorresponds does the reverse step.
     */
    public static final byte[] getOriginalSerialNumber(TElX509Certificate cert)
    {
        byte[] result = SBUtils.cloneArray(cert.getSerialNumber());
        if (cert.getNegativeSerial() && NegativeSerialWorkaround)
        {
            byte[] serial = result;
            result = SBUtils.cloneArray(result, 1, (serial != null ? serial.length : 0) - 1);
        }
        return result;
    }

    /**
     * Writes the six fields through getByteArrayFromDWordLE at offsets 0, 4, 8, 12, 16 and 20,
     * giving 24 bytes.
     */
    public static final byte[] pvkHeaderToByteArray(TPVKHeader header)
    {
        byte[] empty = new byte[0];
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[24], false, true);
        SBUtils.getByteArrayFromDWordLE(header.magic, result, 0);
        SBUtils.getByteArrayFromDWordLE(header.reserved, result, 4);
        SBUtils.getByteArrayFromDWordLE(header.keytype, result, 8);
        SBUtils.getByteArrayFromDWordLE(header.encrypted, result, 12);
        SBUtils.getByteArrayFromDWordLE(header.saltlen, result, 16);
        SBUtils.getByteArrayFromDWordLE(header.keylen, result, 20);
        return result;
    }

    /**
     * r4c is reinitialized with k on each call, so one context can try several keys. The 4 bytes
     * at dataOffset are decrypted, read with getInt32 and checked against a fixed value. Only on a
     * match are the decrypted bytes written to decrypted[0] at decryptedOffset, which needs 4
     * bytes of room; on a mismatch decrypted is left untouched.
     */
    public static final boolean pvk_CheckKey(byte[] k, byte[] data, int dataOffset, byte[][] decrypted, int decryptedOffset, TRC4Context r4c)
    {
        boolean valid = true;
        byte[] empty = new byte[0];
        SBRC4.initialize(r4c, k);
        byte[] s = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[4], false, true);
        SBUtils.sbMove(data, dataOffset, s, 0, s != null ? s.length : 0);
        // One-slot holder through which SBRC4.decrypt returns its output; the decrypted bytes are
        // read from output[0] afterwards.
        byte[][] output = new byte[1][];
        system.fpc_initialize_array_dynarr(output, 0);
        output[0] = s;
        SBRC4.decrypt(r4c, s, output, s != null ? s.length : 0);
        byte[] s2 = output[0];
        int magic = SBUtils.getInt32(s2, 0);
        int magicValue = magic;
        // the decrypted key blob must start with the expected magic
        if (magicValue != 843141970)
        {
            valid = false;
        }
        if (valid)
        {
            SBUtils.sbMove(s2, 0, decrypted[0], decryptedOffset, 4);
        }
        return valid;
    }

    /**
     * Keeps 16 of the 20 SHA-1 digest bytes. With cap set, only the first 5 digest bytes are kept
     * and the other 11 are zeroed, so the key is still 16 bytes long.
     */
    public static final byte[] pvk_DeriveKey(byte[] sp, byte[] sr, boolean cap)
    {
        TMessageDigest160 sha = new TMessageDigest160();
        byte[] empty = new byte[0];
        SBSHA.hashSHA1(SBUtils.sbConcatArrays(sr, sp)).fpcDeepCopy(sha);
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[16], false, true);
        if (!cap)
        {
            SBUtils.sbMove(SBUtils.digestToByteArray160(sha), 0, result, 0, result != null ? result.length : 0);
        }
        else
        {
            SBUtils.sbMove(SBUtils.digestToByteArray160(sha), 0, result, 0, 5);
            SBUtils.zeroMemory(result, 5, 11);
        }
        return result;
    }

    /**
     * Throws for the seven codes from SB_X509_ERROR_INVALID_PVK_FILE to
     * SB_X509_ERROR_BUFFER_TOO_SMALL (20481 to 20487). Any other code, lower or higher, returns
     * normally without throwing.
     */
    public static final void raiseX509Error(int errorCode)
    {
        if (errorCode >= SB_X509_ERROR_INVALID_PVK_FILE)
        {
            switch(errorCode)
            {
                case SB_X509_ERROR_INVALID_PVK_FILE: 
                throw new EElX509Error(SB_X509_ERROR_INVALID_PVK_FILE, sInvalidPVKFormat, SB_X509_ERROR_INVALID_PVK_FILE);
                case SB_X509_ERROR_INVALID_PASSWORD: 
                // This code carries sIncorrectPassphrase, not SInvalidPassword.
                throw new EElX509Error(SB_X509_ERROR_INVALID_PASSWORD, sIncorrectPassphrase, SB_X509_ERROR_INVALID_PASSWORD);
                case SB_X509_ERROR_NO_PRIVATE_KEY: 
                throw new EElX509Error(SB_X509_ERROR_NO_PRIVATE_KEY, SPrivateKeyNotFound, SB_X509_ERROR_NO_PRIVATE_KEY);
                case SB_X509_ERROR_UNSUPPORTED_ALGORITHM: 
                throw new EElX509Error(SB_X509_ERROR_UNSUPPORTED_ALGORITHM, SUnknownAlgorithm, SB_X509_ERROR_UNSUPPORTED_ALGORITHM);
                case SB_X509_ERROR_INVALID_PRIVATE_KEY: 
                // SInvalidPrivateKey reads "No private key found", while NO_PRIVATE_KEY above uses
                // SPrivateKeyNotFound.
                throw new EElX509Error(SB_X509_ERROR_INVALID_PRIVATE_KEY, SInvalidPrivateKey, SB_X509_ERROR_INVALID_PRIVATE_KEY);
                case SB_X509_ERROR_INTERNAL_ERROR: 
                throw new EElX509Error(SB_X509_ERROR_INTERNAL_ERROR, SInternalError, SB_X509_ERROR_INTERNAL_ERROR);
                case SB_X509_ERROR_BUFFER_TOO_SMALL: 
                throw new EElX509Error(SB_X509_ERROR_BUFFER_TOO_SMALL, sNotEnoughBufferSpace, SB_X509_ERROR_BUFFER_TOO_SMALL);
            }
        }
    }

    /**
     * With a negative serial and the workaround on, csrSerial gets 0x00 prepended before
     * comparing, so a stored {0x00, 0x80} matches csrSerial {0x80}. Otherwise both arrays are
     * compared as they are.
     */
    public static final boolean serialNumberCorresponds(TElX509Certificate certificate, byte[] csrSerial)
    {
        if ((!certificate.getNegativeSerial() || !NegativeSerialWorkaround))
        {
            return SBUtils.compareContent(certificate.getSerialNumber(), csrSerial);
        }
        else
        {
            byte[] prefixed = SBUtils.sbConcatArrays((byte) 0x00, csrSerial);
            return SBUtils.compareContent(certificate.getSerialNumber(), prefixed);
        }
    }

}
