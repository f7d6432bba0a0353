/*
 * Collects the shared constants and static helpers for the PKCS#7/CMS message layer. These are
 * bit-flag option sets for signing, encryption, verification and decryption, numeric error codes
 * built on one facility base, message format strings and some byte tables. certCorrespondsToIssuer
 * matches a certificate against a PKCS#7 issuer record, either by issuer name plus serial number
 * or by subject key identifier. getAEADCrypto turns an AEAD algorithm id into a cipher instance
 * from a factory, and moveEx does a length-limited byte copy into a caller-held buffer.
 * tickCounter changes shared state: it increments the static G_TickCounter.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBMessages {
    /**
     * The so flags are distinct single bits, so any mix of them can be OR-ed into one option byte.
     */
    public static final byte soIgnoreBadCountersignatures = 64;
    public static final byte soNoOuterContentInfo = 4;
    public static final byte soRawCountersign = 8;
    public static final byte soIgnoreTimestampFailure = 2;
    public static final byte soInsertSigningTime = 16;
    public static final byte soUseGeneralizedTimeFormat = 32;
    public static final byte soInsertMessageDigests = 1;
    /**
     * As a signed byte, -128 is the top bit (0x80), so it stays distinct from the other so flags.
     */
    public static final byte soUseImplicitContent = -128;
    /**
     * Each option family (eo, vo, do) numbers its bits on its own, so a value is only meaningful
     * with its own family's mask.
     */
    public static final byte eoIgnoreSupportedWin32Algorithms = 1;
    public static final byte eoNoOuterContentInfo = 2;
    public static final byte voLiberalMode = 32;
    public static final byte voUseLocalCerts = 2;
    public static final byte voUseEmbeddedCerts = 1;
    public static final byte voNoOuterContentInfo = 16;
    public static final byte voVerifyTimestamps = 8;
    public static final byte voVerifyMessageDigests = 4;
    public static final byte doNoOuterContentInfo = 1;
    /**
     * These are 256-entry lookup tables, indexed by a byte value and filled in the static
     * initializer before the class is used.
     */
    static byte[] RC2KeyLength2Identifiers = new byte[256];
    static byte[] RC2Identifiers2KeyLength = new byte[256];
    public static final short ERROR_FACILITY_CMSBASE = 8192;
    /**
     * Each error code is ERROR_FACILITY_CMSBASE plus a small offset, e.g. 8193 = 8192 + 1, running
     * up to 8238 = 8192 + 46.
     */
    public static final int SB_MESSAGE_ERROR_NO_ENCRYPTED_DATA = 8193;
    public static final int SB_MESSAGE_ERROR_NO_CERTIFICATE = 8194;
    public static final int SB_MESSAGE_ERROR_KEY_DECRYPTION_FAILED = 8195;
    public static final int SB_MESSAGE_ERROR_BUFFER_TOO_SMALL = 8196;
    public static final int SB_MESSAGE_ERROR_CONTENT_DECRYPTION_FAILED = 8197;
    public static final int SB_MESSAGE_ERROR_INVALID_FORMAT = 8198;
    public static final int SB_MESSAGE_ERROR_NO_RECIPIENTS = 8199;
    public static final int SB_MESSAGE_ERROR_UNSUPPORTED_ALGORITHM = 8200;
    public static final int SB_MESSAGE_ERROR_ENCRYPTION_FAILED = 8201;
    public static final int SB_MESSAGE_ERROR_INVALID_KEY_LENGTH = 8202;
    public static final int SB_MESSAGE_ERROR_NO_SIGNED_DATA = 8203;
    public static final int SB_MESSAGE_ERROR_INVALID_SIGNATURE = 8204;
    public static final int SB_MESSAGE_ERROR_INVALID_DIGEST = 8205;
    public static final int SB_MESSAGE_ERROR_SIGNING_FAILED = 8206;
    public static final int SB_MESSAGE_ERROR_INTERNAL_ERROR = 8207;
    public static final int SB_MESSAGE_ERROR_INVALID_MAC = 8208;
    public static final int SB_MESSAGE_ERROR_UNSUPPORTED_SIGNATURE_TYPE = 8209;
    public static final int SB_MESSAGE_ERROR_INVALID_COUNTERSIGNATURE = 8210;
    public static final int SB_MESSAGE_ERROR_DIGEST_NOT_FOUND = 8211;
    public static final int SB_MESSAGE_ERROR_UNSUPPORTED_DIGEST_ALGORITHM = 8212;
    public static final int SB_MESSAGE_ERROR_CANCELLED_BY_USER = 8213;
    public static final int SB_MESSAGE_ERROR_VERIFICATION_FAILED = 8214;
    public static final int SB_MESSAGE_ERROR_DIGEST_CALCULATION_FAILED = 8215;
    public static final int SB_MESSAGE_ERROR_MAC_CALCULATION_FAILED = 8216;
    public static final int SB_MESSAGE_ERROR_TSPCLIENT_NOT_FOUND = 8217;
    public static final int SB_MESSAGE_ERROR_BAD_TIMESTAMP = 8218;
    public static final int SB_MESSAGE_ERROR_KEYOP_FAILED_RSA = 8219;
    public static final int SB_MESSAGE_ERROR_KEYOP_FAILED_DSA = 8220;
    public static final int SB_MESSAGE_ERROR_KEYOP_FAILED_RSA_PSS = 8221;
    public static final int SB_MESSAGE_ERROR_NO_COMPRESSED_DATA = 8222;
    public static final int SB_MESSAGE_ERROR_KEYOP_FAILED_EC = 8223;
    public static final int SB_MESSAGE_ERROR_DC_BAD_ASYNC_STATE = 8224;
    public static final int SB_MESSAGE_ERROR_DC_SERVER_ERROR = 8225;
    public static final int SB_MESSAGE_ERROR_DC_MODULE_UNAVAILABLE = 8226;
    public static final int SB_MESSAGE_ERROR_KEYOP_FAILED_GOST = 8227;
    public static final int SB_MESSAGE_ERROR_NO_CONTENT_OR_DATA_URI = 8228;
    public static final int SB_MESSAGE_ERROR_TIMESTAMPING_FAILED = 8229;
    public static final int SB_MESSAGE_ERROR_NO_TIMESTAMPED_DATA = 8230;
    public static final int SB_MESSAGE_ERROR_ASN_LIMIT_EXCEEDED = 8231;
    public static final int SB_MESSAGE_ERROR_DATA_NOT_AVAILABLE = 8232;
    public static final int SB_MESSAGE_ERROR_DC_ASYNC_STATE_UNVERIFIED = 8233;
    public static final int SB_MESSAGE_ERROR_DC_NO_STATE_STORAGE = 8234;
    public static final int SB_MESSAGE_ERROR_DC_FAILED_TO_CREATE_STREAM = 8235;
    public static final int SB_MESSAGE_ERROR_DC_NO_PRESIGNED_DATA = 8236;
    public static final int SB_MESSAGE_ERROR_INVALID_ENCRYPTION_CIPHER_MODE = 8237;
    public static final int SB_MESSAGE_ERROR_NO_ONREMOTEDECRYPT_HANDLER = 8238;
    static int SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER = 1;
    static int SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT = 1;
    static long G_TickCounter = 0;
    static int tickCounterMaxCount = 48;
    /**
     * The %d placeholders take an integer, such as the algorithm id or the key length, when the
     * string is formatted.
     */
    static final String SUnsupportedAlgorithm = "Unsupported algorithm: %d";
    static final String SInvalidKeyLength = "Invalid key length: %d";
    static final String SCancelledByUser = "Cancelled by user";

    public SBMessages() {
    }

    static {
        system.fpc_tcon_byte_array_from_string("", RC2KeyLength2Identifiers, 0, 256);
        system.fpc_tcon_byte_array_from_string("", RC2Identifiers2KeyLength, 0, 256);
    }

    public static final boolean certCorrespondsToIssuer(TElX509Certificate cert, TElPKCS7Issuer issuer) {
        boolean certCorrespondsToIssuer = false;
        // Issuer types are told apart by enum ordinal, and any ordinal other than 0 or 1 leaves
        // the result false.
        int issuerType = issuer.getIssuerType().fpcOrdinal();
        if (issuerType == 0) {
            // issuer and serial number
            if (!SBRDN.compareRDN(cert.getIssuerRDN(), issuer.getIssuer()) && !SBRDN.compareRDNAsStrings(cert.getIssuerRDN(), issuer.getIssuer())) {
                // The serial number is checked only when one of the two name comparisons matches,
                // the structural one or the string one.
                certCorrespondsToIssuer = false;
            } else {
                certCorrespondsToIssuer = SBX509.serialNumberCorresponds(cert, issuer.getSerialNumber());
            }
        } else if (issuerType == 1) {
            // subject key identifier
            certCorrespondsToIssuer = SBUtils.compareContent(issuer.getSubjectKeyIdentifier(), cert.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier());
        }

        return certCorrespondsToIssuer;
    }

    public static final TElSymmetricCrypto getAEADCrypto(TElSymmetricCryptoFactory factory, int algorithm) {
        TElSymmetricCrypto getAEADCrypto = null;
        // Ids below 29953, and ids more than 6 above it, fall through and return null, so callers
        // need to check for null.
        if (algorithm >= 29953) {
            // AEAD algorithm ids are consecutive, starting at 29953
            int index = algorithm - 29953;
            // Example: algorithm 29955 gives index 2, which asks the factory for id 28678 in GCM
            // mode.
            if (index == 0) {
                // Only index 0 uses the three-argument factory call, which passes two ids along
                // with the ChaCha20-Poly1305 mode.
                getAEADCrypto = factory.createInstance(28708, 29462, TSBSymmetricCryptoMode.cmAEADChaCha20Poly1305);
            } else if (index == 1) {
                getAEADCrypto = factory.createInstance(28677, TSBSymmetricCryptoMode.cmGCM);
            } else if (index == 2) {
                getAEADCrypto = factory.createInstance(28678, TSBSymmetricCryptoMode.cmGCM);
            } else if (index == 3) {
                getAEADCrypto = factory.createInstance(28679, TSBSymmetricCryptoMode.cmGCM);
            } else if (index == 4) {
                // Indexes 4 to 6 reuse the three ids of indexes 1 to 3, with CCM mode in place of
                // GCM.
                getAEADCrypto = factory.createInstance(28677, TSBSymmetricCryptoMode.cmCCM);
            } else if (index == 5) {
                getAEADCrypto = factory.createInstance(28678, TSBSymmetricCryptoMode.cmCCM);
            } else if (index == 6) {
                getAEADCrypto = factory.createInstance(28679, TSBSymmetricCryptoMode.cmCCM);
            }
        }

        return getAEADCrypto;
    }

    // Copies up to count bytes (at most what the source holds from srcOffset on) and returns the number copied
    public static final int moveEx(byte[] src, int srcOffset, byte[][] dest, int destOffset, int count) {
        int moveEx = 0;
        // If the source is empty or null, or the destination buffer is empty, nothing is copied
        // and 0 is returned. dest[0] holds the target array.
        if ((src != null ? src.length : 0) != 0 && (dest[0] != null ? dest[0].length : 0) != 0) {
            if (count != 0) {
                // Example: src of length 10, srcOffset 4, count 8 gives min(8, 6) = 6 bytes,
                // copied to dest[0] from destOffset onward.
                moveEx = (int)SBUtils.min((long)count, (long)((src != null ? src.length : 0) - srcOffset));
                int lastIndex = moveEx - 1;

                if (lastIndex >= 0) {
                    int index = -1;

                    // The loop runs for index 0 to lastIndex, so exactly moveEx bytes are written.
                    do {
                        ++index;
                        dest[0][destOffset + index] = (byte)(src[srcOffset + index] & 255);
                    } while(lastIndex > index);
                }
            }
        }

        return moveEx;
    }

    public static final void tickCounter() {
        // The counter only ever goes up. Nothing shown here reads it or resets it.
        ++G_TickCounter;
    }
}
