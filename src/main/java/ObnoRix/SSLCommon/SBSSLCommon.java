/*
 * Provides the shared constants, lookup tables and small helpers that the SSL/TLS code uses. These
 * cover option bit flags, identifier-type and fragment-length codes, and message templates. Four
 * parallel per-cipher-suite tables give, for one suite index, its encryption, key exchange, digest
 * and signature algorithm. The static initializer fills every slot 0 to 232 of those tables and
 * builds two short byte-string arrays, all before any method here can run. The conversion methods
 * are pure switches that keep no state: alert byte to alert description, alert description to
 * numeric error code, certificate validity bits to alert, and curve identifiers in both
 * directions. readLengthPrefixedArray parses one length-prefixed field out of a buffer, and
 * sslMemoryManager lazily creates a single process-wide byte-array manager under a global lock.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElByteArrayManager;

import java.util.Date;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * All members are static and the class is final, so it carries no instance state; every table and
 * the manager field are shared by every caller in the process.
 */
public final class SBSSLCommon {
    /**
     * Kept as a byte; 64 is inside the signed byte range, so it reads back as 64 without any
     * masking when widened to int.
     */
    public static final byte DTLS_WINDOW_SIZE = (byte) 64;
    /**
     * Message texts for thrown errors; the cipher suite and compression algorithm templates carry
     * a %d placeholder meant for String.format-style substitution of the rejected index, while the
     * others are fixed text.
     */
    static final String SIndexOutOfBounds = "Index out of bounds";
    static final String SInternalError = "Internal error";
    static final String SInvalidCipherSuiteIndex = "Invalid cipher suite index [%d]";
    static final String SInvalidCompressionAlgorithmIndex = "Invalid compression algorithm index [%d]";
    static final String SInvalidDatagramSize = "Invalid datagram size";
    static final String SInvalidHeartbeatMode = "Invalid heartbeat mode value";
    static final String SInvalidObjectType = "Invalid object type";
    /**
     * Four distinct identifier-type codes 0 to 3. PREAGREED is 0, so a zero-filled byte is read as
     * that type rather than as an invalid one.
     */
    static final byte SSL_IT_CERTHASH = (byte) 3;
    static final byte SSL_IT_KEYHASH = (byte) 1;
    static final byte SSL_IT_PREAGREED = (byte) 0;
    static final byte SSL_IT_RDN = (byte) 2;
    /**
     * Consecutive codes 1 to 4. Each step doubles the size in the constant's name, so the named
     * size equals 256 shifted left by the code, for example 1 gives 512 and 4 gives 4096; no
     * constant is declared for 0.
     */
    static final byte SSL_MFL_1024 = (byte) 2;
    static final byte SSL_MFL_2048 = (byte) 3;
    static final byte SSL_MFL_4096 = (byte) 4;
    static final byte SSL_MFL_512 = (byte) 1;
    /**
     * Only codes 0 and 6 have constants here; the values in between are not named in this class.
     */
    static final byte SSL_NAMETYPE_HOSTNAME = (byte) 0;
    static final byte SSL_NAMETYPE_USERNAME = (byte) 6;
    /**
     * Each ssl option is a distinct single bit (1, 2, 4, 8, 16, 32, 64, 128 and 256), so any mix
     * of them can be ORed into one mask and each one tested on its own with a bitwise AND.
     */
    public static final byte ssloAcceptTrustedSRPPrimesOnly = (byte) 32;
    public static final byte ssloAutoAddServerNameExtension = (byte) 16;
    public static final byte ssloDisableKexLengthAlignment = (byte) 4;
    public static final byte ssloDisableSignatureAlgorithmsExtension = (byte) 64;
    public static final byte ssloExpectShutdownMessage = (byte) 1;
    public static final byte ssloForceUseOfClientCertHashAlg = (byte) 8;
    /**
     * Byte.MIN_VALUE is the bit pattern 0x80 in a byte, but widening it to int sign-extends it to
     * -128, which is 0xFFFFFF80. That value also has bit 256 set, the bit of
     * ssloStickToPrefCertHashAlg. Mask it with 255 before combining it into an int option set, or
     * it switches on every higher option as well.
     */
    public static final byte ssloIntolerateHigherProtocolVersions = Byte.MIN_VALUE;
    public static final byte ssloOpenSSLDTLSWorkaround = (byte) 2;
    /**
     * 256 needs nine bits and does not fit in a byte, which is why this one option is a short; an
     * option set holding it must be at least a short wide.
     */
    public static final short ssloStickToPrefCertHashAlg = (short) 256;
    /**
     * Nine byte strings filled at the end of the static initializer; entry i holds i+1 copies of
     * one letter, so its length is i+1. The array is public and mutable, so a write to any slot is
     * seen by every user.
     */
    public static byte[][] SingleKeys = new byte[9][];
    /**
     * Three entries with the same content as the first three of SingleKeys, produced by their own
     * bytesOfString calls instead of being copied from that array.
     */
    public static byte[][] SingleKeys3 = new byte[3][];
    /**
     * Four parallel tables of 233 slots each; one index picks one suite's row across all four, for
     * example index 3 reads RC4, RSA, MD5 and RSA. Adding a suite needs a new entry in every table
     * and a larger size in all four declarations, because writing index 233 into a 233-slot array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static TSBEncryptAlgorithm[] SSLCipherSuiteEncryptionAlgorithms = new TSBEncryptAlgorithm[233];
    public static TSBKeyExchangeAlgorithm[] SSLCipherSuiteKeyExchangeAlgorithms = new TSBKeyExchangeAlgorithm[233];
    public static TSBDigestAlgorithm[] SSLCipherSuiteDigestAlgorithms = new TSBDigestAlgorithm[233];
    public static TSBSignatureAlgorithm[] SSLCipherSuiteSignatureAlgorithms = new TSBSignatureAlgorithm[233];
    /**
     * Volatile so that a thread reading it outside the lock in sslMemoryManager sees a fully
     * constructed manager once the field is non-null. In this class it is written only by that
     * method and by the static initializer.
     */
    static volatile TElByteArrayManager G_SSLMemoryManager;

    private static final void SBSSLCOMMON_$$_finalize_implicit() {
    }

    /**
     * Maps ordinals to codes by position. Ordinal 0 gives 75800, ordinals 1 to 23 give 75776 plus
     * the ordinal, ordinals 24 to 31 give 75778 plus the ordinal, and any other ordinal gives
     * 75801. For example, ordinal 5 returns 75781 and ordinal 24 returns 75802. A null argument
     * throws NullPointerException at the fpcOrdinal call.
     */
    public static final int convertAlertDescriptionToErrorCode(TSBAlertDescription value) {
        // Keyed on fpcOrdinal() rather than on the constant itself, so the code returned depends
        // on the numeric position the enum reports; renumbering the enum changes every result
        // below it.
        switch (value.fpcOrdinal()) {
            case 0:
                return 75800;
            case 1:
                return 75777;
            case 2:
                return 75778;
            case 3:
                return 75779;
            case 4:
                return 75780;
            case 5:
                return 75781;
            case 6:
                return 75782;
            case 7:
                return 75783;
            case 8:
                return 75784;
            case 9:
                return 75785;
            case 10:
                return 75786;
            case 11:
                return 75787;
            case 12:
                return 75788;
            case 13:
                return 75789;
            case 14:
                return 75790;
            case 15:
                return 75791;
            case 16:
                return 75792;
            case 17:
                return 75793;
            case 18:
                return 75794;
            case 19:
                return 75795;
            case 20:
                return 75796;
            case 21:
                return 75797;
            case 22:
                return 75798;
            case 23:
                return 75799;
            case 24:
                return 75802;
            case 25:
                return 75803;
            case 26:
                return 75804;
            case 27:
                return 75805;
            case 28:
                return 75806;
            case 29:
                return 75807;
            case 30:
                return 75808;
            case 31:
                return 75809;
            // Covers every ordinal outside 0 to 31. 75801 is the one value skipped by the numbered
            // cases, between 75800 and 75802, so it never collides with a mapped description.
            default:
                return 75801;
        }
    }

    /**
     * Maps a raw alert byte to a description by exact value. Only the 29 listed values are
     * recognised, and everything else, including unlisted values such as 80 and any byte whose
     * unsigned value is 128 or more, returns adInternalError. For example, byte 40 returns
     * adHandshakeFailure and byte -1, which becomes 255, returns adInternalError.
     */
    public static final TSBAlertDescription convertSSLError(byte e) {
        // The mask turns a negative byte from -128 to -1 into 128 to 255; subtracting 0 and
        // masking again leaves that value unchanged, so the switch always sees 0 to 255.
        switch (((e & 255) - 0) & 255) {
            case 0:
                return TSBAlertDescription.adCloseNotify;
            case 10:
                return TSBAlertDescription.adUnexpectedMessage;
            case 20:
                return TSBAlertDescription.adBadRecordMac;
            case 21:
                return TSBAlertDescription.adDecryptionFailed;
            case 22:
                return TSBAlertDescription.adRecordOverflow;
            case 30:
                return TSBAlertDescription.adDecompressionFailure;
            case 40:
                return TSBAlertDescription.adHandshakeFailure;
            case 42:
                return TSBAlertDescription.adBadCertificate;
            case 43:
                return TSBAlertDescription.adUnsupportedCertificate;
            case 44:
                return TSBAlertDescription.adCertificateRevoked;
            case 45:
                return TSBAlertDescription.adCertificateExpired;
            case 46:
                return TSBAlertDescription.adCertificateUnknown;
            case 47:
                return TSBAlertDescription.adIllegalParameter;
            case 48:
                return TSBAlertDescription.adUnknownCa;
            case 49:
                return TSBAlertDescription.adAccessDenied;
            case 50:
                return TSBAlertDescription.adDecodeError;
            case 51:
                return TSBAlertDescription.adDecryptError;
            case 60:
                return TSBAlertDescription.adExportRestriction;
            case 70:
                return TSBAlertDescription.adProtocolVersion;
            case 71:
                return TSBAlertDescription.adInsufficientSecurity;
            case 86:
                return TSBAlertDescription.adInappropriateFallback;
            case 90:
                return TSBAlertDescription.adUserCanceled;
            case 100:
                return TSBAlertDescription.adNoRenegotiation;
            case 110:
                return TSBAlertDescription.adUnsupportedExtension;
            case 111:
                return TSBAlertDescription.adCertificateUnobtainable;
            case 112:
                return TSBAlertDescription.adUnrecognizedName;
            case 113:
                return TSBAlertDescription.adBadCertificateStatusResponse;
            case 114:
                return TSBAlertDescription.adBadCertificateHashValue;
            case 115:
                return TSBAlertDescription.adUnknownPSKIdentity;
            default:
                return TSBAlertDescription.adInternalError;
        }
    }

    /**
     * Tests validity bits in a fixed priority and the first bit found decides the alert, so when
     * several bits are set only the highest-priority one counts. Bit 2 wins over all others, then
     * bit 4, then 8, 16, 32, 64, 128 and 256, then any other non-zero value; zero alone gives
     * adAccessDenied.
     */
    public static final TSBAlertDescription getAlertDescriptionFromValidityReason(int validityReason) {
        // Checked first, so 2|8 = 10 returns adCertificateRevoked even though bit 8 on its own
        // would mean expired.
        if ((validityReason & 2) == 2) {
            return TSBAlertDescription.adCertificateRevoked;
        }
        // Bit 4 is tested here, but its result is returned at the end of the method. When it is
        // set, the whole chain of later tests is skipped, so 4|16 = 20 returns
        // adCertificateExpired rather than adBadCertificate.
        int i = validityReason & 4;
        if (i != 4) {
            if ((validityReason & 8) == 8) {
                return TSBAlertDescription.adCertificateExpired;
            }
            if ((validityReason & 16) == 16) {
                return TSBAlertDescription.adBadCertificate;
            }
            // Bits 32 and 64 lead to the same alert, so a caller cannot tell them apart from the
            // result.
            if ((validityReason & 32) == 32) {
                return TSBAlertDescription.adUnknownCa;
            }
            if ((validityReason & 64) == 64) {
                return TSBAlertDescription.adUnknownCa;
            }
            // Bits 128 and 256 both give adCertificateUnknown, the same result as the catch-all
            // test that follows.
            if ((validityReason & 128) == 128) {
                return TSBAlertDescription.adCertificateUnknown;
            }
            if ((validityReason & 256) == 256) {
                return TSBAlertDescription.adCertificateUnknown;
            }
            // Catches any remaining non-zero value. That includes bit 1 alone, bits above 256 such
            // as 512, and negative numbers, which all return adCertificateUnknown.
            if (validityReason != 0) {
                return TSBAlertDescription.adCertificateUnknown;
            }
            // Reached only when validityReason is exactly 0.
            return TSBAlertDescription.adAccessDenied;
        }
        // Result for a set bit 4, reached through the negated test at the top of this chain.
        return TSBAlertDescription.adCertificateExpired;
    }

    /**
     * Maps input values to internal curve numbers by position. Inputs 1 to 14 give 25107 plus the
     * input, inputs 15 to 25 give 25078 plus the input, and 26, 27 and 28 give 25159, 25163 and
     * 25165. Any other input, including 0 and negatives, gives 25088. For example, 3 returns 25110
     * and 20 returns 25098. The outputs for 15 to 25 are lower than those for 1 to 14, so the
     * output order does not follow the input order.
     */
    public static final int getCurveByTlsCurve(int namedCurve) {
        switch (namedCurve) {
            case 1:
                return 25108;
            case 2:
                return 25109;
            case 3:
                return 25110;
            case 4:
                return 25111;
            case 5:
                return 25112;
            case 6:
                return 25113;
            case 7:
                return 25114;
            case 8:
                return 25115;
            case 9:
                return 25116;
            case 10:
                return 25117;
            case 11:
                return 25118;
            case 12:
                return 25119;
            case 13:
                return 25120;
            case 14:
                return 25121;
            case 15:
                return 25093;
            case 16:
                return 25094;
            case 17:
                return 25095;
            case 18:
                return 25096;
            case 19:
                return 25097;
            case 20:
                return 25098;
            case 21:
                return 25099;
            case 22:
                return 25100;
            case 23:
                return 25101;
            case 24:
                return 25102;
            case 25:
                return 25103;
            case 26:
                return 25159;
            case 27:
                return 25163;
            case 28:
                return 25165;
            // 25088 is produced by no numbered case. getTlsCurveByCurve maps 25088 to 1, so an
            // unknown input does not survive a round trip through both methods.
            default:
                return 25088;
        }
    }

    /**
     * Returns whole seconds elapsed between a fixed reference instant and the current wall-clock
     * time. OLE Automation dates count days as a double, so the day difference is multiplied by
     * 86400 seconds per day and rounded to the nearest integer; a difference of 2.5 days gives
     * 216000. The result follows the system clock and can jump when the clock is changed.
     */
    public static final int getSecondsCount() {
        // The deprecated Date(int, int, int) constructor counts the year from 1900, takes a
        // zero-based month and builds local midnight in the JVM's default time zone, so the
        // reference instant shifts with that time zone.
        return (int) system.fpc_round_real((SBUtils.dateTimeToOADate(new Date()) - SBUtils.dateTimeToOADate(new Date(70, 0, 1))) * 8.64E4d);
    }

    /**
     * Reverses getCurveByTlsCurve for its 28 mapped values by switching on the offset curve -
     * 25093. Offsets 0 to 10 give 15 to 25, offsets 16 to 28 give 2 to 14, and offsets 66, 70 and
     * 72 give 26, 27 and 28. For example, 25098 is offset 5 and returns 20, and 25110 is offset 17
     * and returns 3. An extreme curve value makes the subtraction wrap, but the wrapped value
     * matches no case and so also takes the default.
     */
    public static final int getTlsCurveByCurve(int curve) {
        // unmapped curves fall back to 1, which is also the TLS value of curve 25108
        switch (curve - 25093) {
            case 0:
                return 15;
            case 1:
                return 16;
            case 2:
                return 17;
            case 3:
                return 18;
            case 4:
                return 19;
            case 5:
                return 20;
            case 6:
                return 21;
            case 7:
                return 22;
            case 8:
                return 23;
            case 9:
                return 24;
            case 10:
                return 25;
            // Offsets 16 to 28 are curves 25109 to 25121, the outputs of getCurveByTlsCurve for
            // inputs 2 to 14.
            case 16:
                return 2;
            case 17:
                return 3;
            case 18:
                return 4;
            case 19:
                return 5;
            case 20:
                return 6;
            case 21:
                return 7;
            case 22:
                return 8;
            case 23:
                return 9;
            case 24:
                return 10;
            case 25:
                return 11;
            case 26:
                return 12;
            case 27:
                return 13;
            case 28:
                return 14;
            // Offsets 66, 70 and 72 are curves 25159, 25163 and 25165, the forward results for 26,
            // 27 and 28. Any change to one mapping method has to be mirrored in the other to keep
            // the round trip intact.
            case 66:
                return 26;
            case 70:
                return 27;
            case 72:
                return 28;
            default:
                return 1;
        }
    }

    /**
     * Reads one big-endian length prefix of prefixSize bytes at b[startFrom] and returns a copy of
     * the payload that follows it. length is the number of bytes the caller allows from startFrom
     * onward. offsetLen must have at least one slot and receives prefix plus payload size, which
     * lets the caller step to the next field. Every bounds failure is reported as EElSSLError.
     */
    public static final byte[] readLengthPrefixedArray(byte[] b, int startFrom, int length, int prefixSize, int[] offsetLen) {
        byte[] result;
        int len;
        // Each accepted prefix size first checks that length covers the prefix bytes before
        // reading them, so a buffer that is too short fails with "Bad Int32 value" and is not
        // misread.
        if (prefixSize == 1) {
            if (length >= 1) {
                // The first & 255 turns the signed byte into 0 to 255, and the second mask changes
                // nothing further; a one-byte prefix allows payloads of 0 to 255 bytes.
                len = b[startFrom] & 255 & 255;
            } else {
                throw new EElSSLError("Bad Int32 value");
            }
        } else if (prefixSize != 2) {
            if (prefixSize == 3) {
                if (length >= 3) {
                    // Three-byte big-endian value, for example 0x00 0x01 0x00 gives 256. The
                    // maximum is 16777215, so len + prefixSize cannot overflow an int in the check
                    // below.
                    len = ((b[startFrom] & 255 & 255) << 16) | ((b[startFrom + 1] & 255 & 255) << 8) | (b[startFrom + 2] & 255 & 255);
                } else {
                    throw new EElSSLError("Bad Int32 value");
                }
            } else {
                throw new EElSSLError("Value out of supported bounds");
            }
        } else if (length >= 2) {
            // Two-byte big-endian value, for example 0x01 0x02 gives 258, which then needs length
            // of at least 260 to pass the payload check.
            len = ((b[startFrom] & 255 & 255) << 8) | (b[startFrom + 1] & 255 & 255);
        } else {
            throw new EElSSLError("Bad Int32 value");
        }
        // The payload has to fit inside the caller's length, not just inside the array. length is
        // never compared with b.length here, so the caller must pass a startFrom and length that
        // stay within b; otherwise reading the prefix can throw ArrayIndexOutOfBoundsException
        // instead of EElSSLError.
        if (len + prefixSize <= length) {
            // Copies len bytes starting just after the prefix. A zero prefix value passes the
            // check, and offsetLen then reports only the prefix size.
            result = SBUtils.cloneArray(b, startFrom + prefixSize, len);
            // Written only on success; on any exception offsetLen[0] keeps whatever it held
            // before. For example, prefixSize 1 with len 5 stores 6, the distance to the next
            // field.
            offsetLen[0] = len + prefixSize;
        } else {
            throw new EElSSLError("Bad Int32 value");
        }
        return result;
    }

    /**
     * Creates the shared manager on first use with double-checked locking; every later call
     * returns the same instance without taking the lock.
     */
    public static final TElByteArrayManager sslMemoryManager() {
        // Fast path read without the lock; because the field is volatile, a non-null value seen
        // here refers to a completely built and registered manager.
        if (G_SSLMemoryManager == null) {
            SBUtils.acquireGlobalLock();
            try {
                // Checked again under the lock because two threads can both see null above. The
                // second thread to get the lock finds the first thread's manager and does not
                // build another one.
                if (G_SSLMemoryManager == null) {
                    TElByteArrayManager manager = new TElByteArrayManager();
                    // Registered before being stored in the field, so no thread can obtain the
                    // manager before registration is done. If construction or registration throws,
                    // the field stays null and a later call tries again.
                    SBUtils.registerGlobalObject(manager);
                    G_SSLMemoryManager = manager;
                }
            } finally {
                // Released in finally so an exception from construction or registration does not
                // leave the global lock held and block every later caller.
                SBUtils.releaseGlobalLock();
            }
        }
        // Reads the volatile field again rather than a local variable, which returns the instance
        // set by whichever thread won the race.
        return G_SSLMemoryManager;
    }

    static {
        // Runs once during class initialization. JVM class-initialization rules make other threads
        // wait for it to finish, so every table is complete before any caller can read it.
        system.fpc_initialize_array_dynarr(SingleKeys, 0);
        system.fpc_initialize_array_dynarr(SingleKeys3, 0);
        TSBEncryptAlgorithm eaNULL = TSBEncryptAlgorithm.eaNULL;
        // The tables are first filled with the NULL or anonymous value. Every slot 0 to 232 of
        // each table is then assigned explicitly below, so the final contents come from those
        // assignments, not from the fill.
        system.fpc_initialize_array_object(SSLCipherSuiteEncryptionAlgorithms, 0, eaNULL);
        TSBKeyExchangeAlgorithm kaNULL = TSBKeyExchangeAlgorithm.kaNULL;
        system.fpc_initialize_array_object(SSLCipherSuiteKeyExchangeAlgorithms, 0, kaNULL);
        TSBDigestAlgorithm daNULL = TSBDigestAlgorithm.daNULL;
        system.fpc_initialize_array_object(SSLCipherSuiteDigestAlgorithms, 0, daNULL);
        TSBSignatureAlgorithm saAnonymous = TSBSignatureAlgorithm.saAnonymous;
        system.fpc_initialize_array_object(SSLCipherSuiteSignatureAlgorithms, 0, saAnonymous);
        // Local alias of the public table; writes through it land in the field. Rows follow
        // groups, and the comments below name each group's row range, which is the same range in
        // all four tables.
        TSBEncryptAlgorithm[] encryptionAlgorithms = SSLCipherSuiteEncryptionAlgorithms;
        // Rows 0 to 2 have no bulk cipher. Row 0 has no key exchange either, while rows 1 and 2
        // use RSA key exchange with MD5 and SHA digests respectively.
        encryptionAlgorithms[0] = eaNULL;
        encryptionAlgorithms[1] = eaNULL;
        encryptionAlgorithms[2] = eaNULL;
        // Rows 3 to 13 cover RC4, RC2, IDEA, DES, 3DES, AES128 and AES256, all paired with RSA key
        // exchange and RSA signature in the other tables.
        TSBEncryptAlgorithm eaRC4 = TSBEncryptAlgorithm.eaRC4;
        encryptionAlgorithms[3] = eaRC4;
        encryptionAlgorithms[4] = eaRC4;
        TSBEncryptAlgorithm eaRC2 = TSBEncryptAlgorithm.eaRC2;
        encryptionAlgorithms[5] = eaRC2;
        TSBEncryptAlgorithm eaIDEA = TSBEncryptAlgorithm.eaIDEA;
        encryptionAlgorithms[6] = eaIDEA;
        encryptionAlgorithms[7] = eaIDEA;
        TSBEncryptAlgorithm eaDES = TSBEncryptAlgorithm.eaDES;
        encryptionAlgorithms[8] = eaDES;
        encryptionAlgorithms[9] = eaDES;
        TSBEncryptAlgorithm ea3DES = TSBEncryptAlgorithm.ea3DES;
        encryptionAlgorithms[10] = ea3DES;
        encryptionAlgorithms[11] = ea3DES;
        TSBEncryptAlgorithm eaAES128 = TSBEncryptAlgorithm.eaAES128;
        encryptionAlgorithms[12] = eaAES128;
        TSBEncryptAlgorithm eaAES256 = TSBEncryptAlgorithm.eaAES256;
        encryptionAlgorithms[13] = eaAES256;
        // Rows 14 to 29 repeat DES, 3DES, AES128 and AES256 four times: DH with DSA, DH with RSA,
        // DHE with DSA, then DHE with RSA, all with SHA digests.
        encryptionAlgorithms[14] = eaDES;
        encryptionAlgorithms[15] = ea3DES;
        encryptionAlgorithms[16] = eaAES128;
        encryptionAlgorithms[17] = eaAES256;
        encryptionAlgorithms[18] = eaDES;
        encryptionAlgorithms[19] = ea3DES;
        encryptionAlgorithms[20] = eaAES128;
        encryptionAlgorithms[21] = eaAES256;
        encryptionAlgorithms[22] = eaDES;
        encryptionAlgorithms[23] = ea3DES;
        encryptionAlgorithms[24] = eaAES128;
        encryptionAlgorithms[25] = eaAES256;
        encryptionAlgorithms[26] = eaDES;
        encryptionAlgorithms[27] = ea3DES;
        encryptionAlgorithms[28] = eaAES128;
        encryptionAlgorithms[29] = eaAES256;
        // Rows 30 to 34 use anonymous DH with RC4, DES, 3DES, AES128 and AES256 and carry
        // saAnonymous as their signature.
        encryptionAlgorithms[30] = eaRC4;
        encryptionAlgorithms[31] = eaDES;
        encryptionAlgorithms[32] = ea3DES;
        encryptionAlgorithms[33] = eaAES128;
        encryptionAlgorithms[34] = eaAES256;
        // Rows 35 to 43 are a mixed group of RC2, RC4 and DES across RSA, DH, DHE and anonymous DH
        // key exchange, with MD5 for the RC2 and RC4 rows and SHA otherwise.
        encryptionAlgorithms[35] = eaRC2;
        encryptionAlgorithms[36] = eaRC4;
        encryptionAlgorithms[37] = eaDES;
        encryptionAlgorithms[38] = eaDES;
        encryptionAlgorithms[39] = eaDES;
        encryptionAlgorithms[40] = eaDES;
        encryptionAlgorithms[41] = eaDES;
        encryptionAlgorithms[42] = eaRC4;
        encryptionAlgorithms[43] = eaDES;
        // Rows 44 to 49 (Camellia128) and 50 to 55 (Camellia256) each run the same six-way key
        // exchange order: RSA, DH with DSA, DH with RSA, DHE with DSA, DHE with RSA, then
        // anonymous DH.
        TSBEncryptAlgorithm eaCamellia128 = TSBEncryptAlgorithm.eaCamellia128;
        encryptionAlgorithms[44] = eaCamellia128;
        encryptionAlgorithms[45] = eaCamellia128;
        encryptionAlgorithms[46] = eaCamellia128;
        encryptionAlgorithms[47] = eaCamellia128;
        encryptionAlgorithms[48] = eaCamellia128;
        encryptionAlgorithms[49] = eaCamellia128;
        TSBEncryptAlgorithm eaCamellia256 = TSBEncryptAlgorithm.eaCamellia256;
        encryptionAlgorithms[50] = eaCamellia256;
        encryptionAlgorithms[51] = eaCamellia256;
        encryptionAlgorithms[52] = eaCamellia256;
        encryptionAlgorithms[53] = eaCamellia256;
        encryptionAlgorithms[54] = eaCamellia256;
        encryptionAlgorithms[55] = eaCamellia256;
        // Rows 56 to 67 give RC4, 3DES, AES128 and AES256 for PSK (56 to 59), DHEPSK (60 to 63)
        // and RSAPSK (64 to 67), all with SHA digests.
        encryptionAlgorithms[56] = eaRC4;
        encryptionAlgorithms[57] = ea3DES;
        encryptionAlgorithms[58] = eaAES128;
        encryptionAlgorithms[59] = eaAES256;
        encryptionAlgorithms[60] = eaRC4;
        encryptionAlgorithms[61] = ea3DES;
        encryptionAlgorithms[62] = eaAES128;
        encryptionAlgorithms[63] = eaAES256;
        encryptionAlgorithms[64] = eaRC4;
        encryptionAlgorithms[65] = ea3DES;
        encryptionAlgorithms[66] = eaAES128;
        encryptionAlgorithms[67] = eaAES256;
        // Rows 68 to 73 use SEED with the same six-way key exchange order as the Camellia rows
        // above.
        TSBEncryptAlgorithm eaSeed = TSBEncryptAlgorithm.eaSeed;
        encryptionAlgorithms[68] = eaSeed;
        encryptionAlgorithms[69] = eaSeed;
        encryptionAlgorithms[70] = eaSeed;
        encryptionAlgorithms[71] = eaSeed;
        encryptionAlgorithms[72] = eaSeed;
        encryptionAlgorithms[73] = eaSeed;
        // Rows 74 to 82 are SRP rows: 3DES, AES128 and AES256 with three rows each, whose
        // signatures rotate through anonymous, RSA and DSA.
        encryptionAlgorithms[74] = ea3DES;
        encryptionAlgorithms[75] = ea3DES;
        encryptionAlgorithms[76] = ea3DES;
        encryptionAlgorithms[77] = eaAES128;
        encryptionAlgorithms[78] = eaAES128;
        encryptionAlgorithms[79] = eaAES128;
        encryptionAlgorithms[80] = eaAES256;
        encryptionAlgorithms[81] = eaAES256;
        encryptionAlgorithms[82] = eaAES256;
        // Rows 83 to 107 form five blocks of five rows (NULL, RC4, 3DES, AES128, AES256) for
        // ECDH_ECDSA, ECDHE_ECDSA, ECDH_RSA, ECDHE_RSA and ECDH_anon in that order.
        encryptionAlgorithms[83] = eaNULL;
        encryptionAlgorithms[84] = eaRC4;
        encryptionAlgorithms[85] = ea3DES;
        encryptionAlgorithms[86] = eaAES128;
        encryptionAlgorithms[87] = eaAES256;
        encryptionAlgorithms[88] = eaNULL;
        encryptionAlgorithms[89] = eaRC4;
        encryptionAlgorithms[90] = ea3DES;
        encryptionAlgorithms[91] = eaAES128;
        encryptionAlgorithms[92] = eaAES256;
        encryptionAlgorithms[93] = eaNULL;
        encryptionAlgorithms[94] = eaRC4;
        encryptionAlgorithms[95] = ea3DES;
        encryptionAlgorithms[96] = eaAES128;
        encryptionAlgorithms[97] = eaAES256;
        encryptionAlgorithms[98] = eaNULL;
        encryptionAlgorithms[99] = eaRC4;
        encryptionAlgorithms[100] = ea3DES;
        encryptionAlgorithms[101] = eaAES128;
        encryptionAlgorithms[102] = eaAES256;
        encryptionAlgorithms[103] = eaNULL;
        encryptionAlgorithms[104] = eaRC4;
        encryptionAlgorithms[105] = ea3DES;
        encryptionAlgorithms[106] = eaAES128;
        encryptionAlgorithms[107] = eaAES256;
        // Rows 108 to 120 are NULL and AES CBC rows with RSA, DH, DHE and anonymous DH; from row
        // 108 on the digest table switches to SHA256.
        encryptionAlgorithms[108] = eaNULL;
        encryptionAlgorithms[109] = eaAES128;
        encryptionAlgorithms[110] = eaAES256;
        encryptionAlgorithms[111] = eaAES128;
        encryptionAlgorithms[112] = eaAES256;
        encryptionAlgorithms[113] = eaAES128;
        encryptionAlgorithms[114] = eaAES128;
        encryptionAlgorithms[115] = eaAES256;
        encryptionAlgorithms[116] = eaAES256;
        encryptionAlgorithms[117] = eaAES256;
        encryptionAlgorithms[118] = eaAES256;
        encryptionAlgorithms[119] = eaAES128;
        encryptionAlgorithms[120] = eaAES256;
        // Rows 121 to 132 are AES GCM pairs, 128 then 256, for RSA, DHE with RSA, DH with RSA, DHE
        // with DSA, DH with DSA and anonymous DH; row 122 is the first SHA384 digest.
        TSBEncryptAlgorithm eaAES128GCM = TSBEncryptAlgorithm.eaAES128GCM;
        encryptionAlgorithms[121] = eaAES128GCM;
        TSBEncryptAlgorithm eaAES256GCM = TSBEncryptAlgorithm.eaAES256GCM;
        encryptionAlgorithms[122] = eaAES256GCM;
        encryptionAlgorithms[123] = eaAES128GCM;
        encryptionAlgorithms[124] = eaAES256GCM;
        encryptionAlgorithms[125] = eaAES128GCM;
        encryptionAlgorithms[126] = eaAES256GCM;
        encryptionAlgorithms[127] = eaAES128GCM;
        encryptionAlgorithms[128] = eaAES256GCM;
        encryptionAlgorithms[129] = eaAES128GCM;
        encryptionAlgorithms[130] = eaAES256GCM;
        encryptionAlgorithms[131] = eaAES128GCM;
        encryptionAlgorithms[132] = eaAES256GCM;
        // Rows 133 to 140 are AES CBC with the four elliptic-curve certificate families. Rows 141
        // to 154 are AES GCM pairs for the same families, then PSK, DHEPSK and RSAPSK.
        encryptionAlgorithms[133] = eaAES128;
        encryptionAlgorithms[134] = eaAES256;
        encryptionAlgorithms[135] = eaAES128;
        encryptionAlgorithms[136] = eaAES256;
        encryptionAlgorithms[137] = eaAES128;
        encryptionAlgorithms[138] = eaAES256;
        encryptionAlgorithms[139] = eaAES128;
        encryptionAlgorithms[140] = eaAES256;
        encryptionAlgorithms[141] = eaAES128GCM;
        encryptionAlgorithms[142] = eaAES256GCM;
        encryptionAlgorithms[143] = eaAES128GCM;
        encryptionAlgorithms[144] = eaAES256GCM;
        encryptionAlgorithms[145] = eaAES128GCM;
        encryptionAlgorithms[146] = eaAES256GCM;
        encryptionAlgorithms[147] = eaAES128GCM;
        encryptionAlgorithms[148] = eaAES256GCM;
        encryptionAlgorithms[149] = eaAES128GCM;
        encryptionAlgorithms[150] = eaAES256GCM;
        encryptionAlgorithms[151] = eaAES128GCM;
        encryptionAlgorithms[152] = eaAES256GCM;
        encryptionAlgorithms[153] = eaAES128GCM;
        encryptionAlgorithms[154] = eaAES256GCM;
        // Rows 155 to 166 go through PSK, DHEPSK and RSAPSK, each with an AES128/AES256 pair
        // followed by a NULL pair, all marked anonymous in the signature table.
        encryptionAlgorithms[155] = eaAES128;
        encryptionAlgorithms[156] = eaAES256;
        encryptionAlgorithms[157] = eaNULL;
        encryptionAlgorithms[158] = eaNULL;
        encryptionAlgorithms[159] = eaAES128;
        encryptionAlgorithms[160] = eaAES256;
        encryptionAlgorithms[161] = eaNULL;
        encryptionAlgorithms[162] = eaNULL;
        encryptionAlgorithms[163] = eaAES128;
        encryptionAlgorithms[164] = eaAES256;
        encryptionAlgorithms[165] = eaNULL;
        encryptionAlgorithms[166] = eaNULL;
        // Rows 167 to 186 are Camellia CBC: first the six-way RSA/DH/DHE/anonymous order for 128
        // and 256 bits, then 128/256 pairs for the four elliptic-curve certificate families.
        encryptionAlgorithms[167] = eaCamellia128;
        encryptionAlgorithms[168] = eaCamellia128;
        encryptionAlgorithms[169] = eaCamellia128;
        encryptionAlgorithms[170] = eaCamellia128;
        encryptionAlgorithms[171] = eaCamellia128;
        encryptionAlgorithms[172] = eaCamellia128;
        encryptionAlgorithms[173] = eaCamellia256;
        encryptionAlgorithms[174] = eaCamellia256;
        encryptionAlgorithms[175] = eaCamellia256;
        encryptionAlgorithms[176] = eaCamellia256;
        encryptionAlgorithms[177] = eaCamellia256;
        encryptionAlgorithms[178] = eaCamellia256;
        encryptionAlgorithms[179] = eaCamellia128;
        encryptionAlgorithms[180] = eaCamellia256;
        encryptionAlgorithms[181] = eaCamellia128;
        encryptionAlgorithms[182] = eaCamellia256;
        encryptionAlgorithms[183] = eaCamellia128;
        encryptionAlgorithms[184] = eaCamellia256;
        encryptionAlgorithms[185] = eaCamellia128;
        encryptionAlgorithms[186] = eaCamellia256;
        // Rows 187 to 212 are Camellia GCM pairs for RSA, DHE, DH, anonymous DH, the
        // elliptic-curve families and the PSK kinds.
        TSBEncryptAlgorithm eaCamellia128GCM = TSBEncryptAlgorithm.eaCamellia128GCM;
        encryptionAlgorithms[187] = eaCamellia128GCM;
        TSBEncryptAlgorithm eaCamellia256GCM = TSBEncryptAlgorithm.eaCamellia256GCM;
        encryptionAlgorithms[188] = eaCamellia256GCM;
        encryptionAlgorithms[189] = eaCamellia128GCM;
        encryptionAlgorithms[190] = eaCamellia256GCM;
        encryptionAlgorithms[191] = eaCamellia128GCM;
        encryptionAlgorithms[192] = eaCamellia256GCM;
        encryptionAlgorithms[193] = eaCamellia128GCM;
        encryptionAlgorithms[194] = eaCamellia256GCM;
        encryptionAlgorithms[195] = eaCamellia128GCM;
        encryptionAlgorithms[196] = eaCamellia256GCM;
        encryptionAlgorithms[197] = eaCamellia128GCM;
        encryptionAlgorithms[198] = eaCamellia256GCM;
        encryptionAlgorithms[199] = eaCamellia128GCM;
        encryptionAlgorithms[200] = eaCamellia256GCM;
        encryptionAlgorithms[201] = eaCamellia128GCM;
        encryptionAlgorithms[202] = eaCamellia256GCM;
        encryptionAlgorithms[203] = eaCamellia128GCM;
        encryptionAlgorithms[204] = eaCamellia256GCM;
        encryptionAlgorithms[205] = eaCamellia128GCM;
        encryptionAlgorithms[206] = eaCamellia256GCM;
        encryptionAlgorithms[207] = eaCamellia128GCM;
        encryptionAlgorithms[208] = eaCamellia256GCM;
        encryptionAlgorithms[209] = eaCamellia128GCM;
        encryptionAlgorithms[210] = eaCamellia256GCM;
        encryptionAlgorithms[211] = eaCamellia128GCM;
        encryptionAlgorithms[212] = eaCamellia256GCM;
        // Rows 213 to 220 are Camellia CBC pairs for PSK, DHEPSK, RSAPSK and ECDHE_PSK in that
        // order.
        encryptionAlgorithms[213] = eaCamellia128;
        encryptionAlgorithms[214] = eaCamellia256;
        encryptionAlgorithms[215] = eaCamellia128;
        encryptionAlgorithms[216] = eaCamellia256;
        encryptionAlgorithms[217] = eaCamellia128;
        encryptionAlgorithms[218] = eaCamellia256;
        encryptionAlgorithms[219] = eaCamellia128;
        encryptionAlgorithms[220] = eaCamellia256;
        // Rows 221 to 229 all use ECDHE_PSK: RC4, 3DES and AES128/AES256 with SHA, an AES pair
        // with SHA256/SHA384, then three NULL rows with SHA, SHA256 and SHA384.
        encryptionAlgorithms[221] = eaRC4;
        encryptionAlgorithms[222] = ea3DES;
        encryptionAlgorithms[223] = eaAES128;
        encryptionAlgorithms[224] = eaAES256;
        encryptionAlgorithms[225] = eaAES128;
        encryptionAlgorithms[226] = eaAES256;
        encryptionAlgorithms[227] = eaNULL;
        encryptionAlgorithms[228] = eaNULL;
        encryptionAlgorithms[229] = eaNULL;
        // The last three rows use ChaCha20-Poly1305 with ECDHE_RSA, ECDHE_ECDSA and DHE key
        // exchange, all with SHA256, and RSA, ECDSA and RSA signatures.
        TSBEncryptAlgorithm eaChaCha20Poly1305 = TSBEncryptAlgorithm.eaChaCha20Poly1305;
        encryptionAlgorithms[230] = eaChaCha20Poly1305;
        encryptionAlgorithms[231] = eaChaCha20Poly1305;
        encryptionAlgorithms[232] = eaChaCha20Poly1305;
        // Key exchange per row, in the same order as the encryption table. Only row 0 keeps
        // kaNULL; every other row names a real exchange method.
        TSBKeyExchangeAlgorithm[] keyExchangeAlgorithms = SSLCipherSuiteKeyExchangeAlgorithms;
        keyExchangeAlgorithms[0] = kaNULL;
        // Rows 1 to 13 are all RSA, including the two rows without a bulk cipher.
        TSBKeyExchangeAlgorithm kaRSA = TSBKeyExchangeAlgorithm.kaRSA;
        keyExchangeAlgorithms[1] = kaRSA;
        keyExchangeAlgorithms[2] = kaRSA;
        keyExchangeAlgorithms[3] = kaRSA;
        keyExchangeAlgorithms[4] = kaRSA;
        keyExchangeAlgorithms[5] = kaRSA;
        keyExchangeAlgorithms[6] = kaRSA;
        keyExchangeAlgorithms[7] = kaRSA;
        keyExchangeAlgorithms[8] = kaRSA;
        keyExchangeAlgorithms[9] = kaRSA;
        keyExchangeAlgorithms[10] = kaRSA;
        keyExchangeAlgorithms[11] = kaRSA;
        keyExchangeAlgorithms[12] = kaRSA;
        keyExchangeAlgorithms[13] = kaRSA;
        // DH rows 14 to 21 split by signature: DSA for 14 to 17 and RSA for 18 to 21; the DHE rows
        // 22 to 29 split the same way.
        TSBKeyExchangeAlgorithm kaDH = TSBKeyExchangeAlgorithm.kaDH;
        keyExchangeAlgorithms[14] = kaDH;
        keyExchangeAlgorithms[15] = kaDH;
        keyExchangeAlgorithms[16] = kaDH;
        keyExchangeAlgorithms[17] = kaDH;
        keyExchangeAlgorithms[18] = kaDH;
        keyExchangeAlgorithms[19] = kaDH;
        keyExchangeAlgorithms[20] = kaDH;
        keyExchangeAlgorithms[21] = kaDH;
        TSBKeyExchangeAlgorithm kaDHE = TSBKeyExchangeAlgorithm.kaDHE;
        keyExchangeAlgorithms[22] = kaDHE;
        keyExchangeAlgorithms[23] = kaDHE;
        keyExchangeAlgorithms[24] = kaDHE;
        keyExchangeAlgorithms[25] = kaDHE;
        keyExchangeAlgorithms[26] = kaDHE;
        keyExchangeAlgorithms[27] = kaDHE;
        keyExchangeAlgorithms[28] = kaDHE;
        keyExchangeAlgorithms[29] = kaDHE;
        TSBKeyExchangeAlgorithm kaDHanon = TSBKeyExchangeAlgorithm.kaDHanon;
        keyExchangeAlgorithms[30] = kaDHanon;
        keyExchangeAlgorithms[31] = kaDHanon;
        keyExchangeAlgorithms[32] = kaDHanon;
        keyExchangeAlgorithms[33] = kaDHanon;
        keyExchangeAlgorithms[34] = kaDHanon;
        keyExchangeAlgorithms[35] = kaRSA;
        keyExchangeAlgorithms[36] = kaRSA;
        keyExchangeAlgorithms[37] = kaRSA;
        keyExchangeAlgorithms[38] = kaDH;
        keyExchangeAlgorithms[39] = kaDH;
        keyExchangeAlgorithms[40] = kaDHE;
        keyExchangeAlgorithms[41] = kaDHE;
        keyExchangeAlgorithms[42] = kaDHanon;
        keyExchangeAlgorithms[43] = kaDHanon;
        keyExchangeAlgorithms[44] = kaRSA;
        keyExchangeAlgorithms[45] = kaDH;
        keyExchangeAlgorithms[46] = kaDH;
        keyExchangeAlgorithms[47] = kaDHE;
        keyExchangeAlgorithms[48] = kaDHE;
        keyExchangeAlgorithms[49] = kaDHanon;
        keyExchangeAlgorithms[50] = kaRSA;
        keyExchangeAlgorithms[51] = kaDH;
        keyExchangeAlgorithms[52] = kaDH;
        keyExchangeAlgorithms[53] = kaDHE;
        keyExchangeAlgorithms[54] = kaDHE;
        keyExchangeAlgorithms[55] = kaDHanon;
        // First PSK group; the PSK, DHEPSK and RSAPSK kinds come back later in rows 149 to 166 and
        // 207 to 218.
        TSBKeyExchangeAlgorithm kaPSK = TSBKeyExchangeAlgorithm.kaPSK;
        keyExchangeAlgorithms[56] = kaPSK;
        keyExchangeAlgorithms[57] = kaPSK;
        keyExchangeAlgorithms[58] = kaPSK;
        keyExchangeAlgorithms[59] = kaPSK;
        TSBKeyExchangeAlgorithm kaDHEPSK = TSBKeyExchangeAlgorithm.kaDHEPSK;
        keyExchangeAlgorithms[60] = kaDHEPSK;
        keyExchangeAlgorithms[61] = kaDHEPSK;
        keyExchangeAlgorithms[62] = kaDHEPSK;
        keyExchangeAlgorithms[63] = kaDHEPSK;
        TSBKeyExchangeAlgorithm kaRSAPSK = TSBKeyExchangeAlgorithm.kaRSAPSK;
        keyExchangeAlgorithms[64] = kaRSAPSK;
        keyExchangeAlgorithms[65] = kaRSAPSK;
        keyExchangeAlgorithms[66] = kaRSAPSK;
        keyExchangeAlgorithms[67] = kaRSAPSK;
        keyExchangeAlgorithms[68] = kaRSA;
        keyExchangeAlgorithms[69] = kaDH;
        keyExchangeAlgorithms[70] = kaDH;
        keyExchangeAlgorithms[71] = kaDHE;
        keyExchangeAlgorithms[72] = kaDHE;
        keyExchangeAlgorithms[73] = kaDHanon;
        // SRP occupies rows 74 to 82 only; no other row in this table uses kaSRP.
        TSBKeyExchangeAlgorithm kaSRP = TSBKeyExchangeAlgorithm.kaSRP;
        keyExchangeAlgorithms[74] = kaSRP;
        keyExchangeAlgorithms[75] = kaSRP;
        keyExchangeAlgorithms[76] = kaSRP;
        keyExchangeAlgorithms[77] = kaSRP;
        keyExchangeAlgorithms[78] = kaSRP;
        keyExchangeAlgorithms[79] = kaSRP;
        keyExchangeAlgorithms[80] = kaSRP;
        keyExchangeAlgorithms[81] = kaSRP;
        keyExchangeAlgorithms[82] = kaSRP;
        // Five-row blocks for each elliptic-curve kind run from row 83 to row 107, matching the
        // NULL, RC4, 3DES, AES128, AES256 order of the encryption table.
        TSBKeyExchangeAlgorithm kaECDH_ECDSA = TSBKeyExchangeAlgorithm.kaECDH_ECDSA;
        keyExchangeAlgorithms[83] = kaECDH_ECDSA;
        keyExchangeAlgorithms[84] = kaECDH_ECDSA;
        keyExchangeAlgorithms[85] = kaECDH_ECDSA;
        keyExchangeAlgorithms[86] = kaECDH_ECDSA;
        keyExchangeAlgorithms[87] = kaECDH_ECDSA;
        TSBKeyExchangeAlgorithm kaECDHE_ECDSA = TSBKeyExchangeAlgorithm.kaECDHE_ECDSA;
        keyExchangeAlgorithms[88] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[89] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[90] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[91] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[92] = kaECDHE_ECDSA;
        TSBKeyExchangeAlgorithm kaECDH_RSA = TSBKeyExchangeAlgorithm.kaECDH_RSA;
        keyExchangeAlgorithms[93] = kaECDH_RSA;
        keyExchangeAlgorithms[94] = kaECDH_RSA;
        keyExchangeAlgorithms[95] = kaECDH_RSA;
        keyExchangeAlgorithms[96] = kaECDH_RSA;
        keyExchangeAlgorithms[97] = kaECDH_RSA;
        TSBKeyExchangeAlgorithm kaECDHE_RSA = TSBKeyExchangeAlgorithm.kaECDHE_RSA;
        keyExchangeAlgorithms[98] = kaECDHE_RSA;
        keyExchangeAlgorithms[99] = kaECDHE_RSA;
        keyExchangeAlgorithms[100] = kaECDHE_RSA;
        keyExchangeAlgorithms[101] = kaECDHE_RSA;
        keyExchangeAlgorithms[102] = kaECDHE_RSA;
        TSBKeyExchangeAlgorithm kaECDH_anon = TSBKeyExchangeAlgorithm.kaECDH_anon;
        keyExchangeAlgorithms[103] = kaECDH_anon;
        keyExchangeAlgorithms[104] = kaECDH_anon;
        keyExchangeAlgorithms[105] = kaECDH_anon;
        keyExchangeAlgorithms[106] = kaECDH_anon;
        keyExchangeAlgorithms[107] = kaECDH_anon;
        // Rows 108 to 120 hold RSA, DH, DHE and anonymous DH. DH and DHE each appear in two pairs
        // here, paired with DSA and RSA signatures in alternation.
        keyExchangeAlgorithms[108] = kaRSA;
        keyExchangeAlgorithms[109] = kaRSA;
        keyExchangeAlgorithms[110] = kaRSA;
        keyExchangeAlgorithms[111] = kaDH;
        keyExchangeAlgorithms[112] = kaDH;
        keyExchangeAlgorithms[113] = kaDHE;
        keyExchangeAlgorithms[114] = kaDHE;
        keyExchangeAlgorithms[115] = kaDH;
        keyExchangeAlgorithms[116] = kaDH;
        keyExchangeAlgorithms[117] = kaDHE;
        keyExchangeAlgorithms[118] = kaDHE;
        keyExchangeAlgorithms[119] = kaDHanon;
        keyExchangeAlgorithms[120] = kaDHanon;
        keyExchangeAlgorithms[121] = kaRSA;
        keyExchangeAlgorithms[122] = kaRSA;
        keyExchangeAlgorithms[123] = kaDHE;
        keyExchangeAlgorithms[124] = kaDHE;
        keyExchangeAlgorithms[125] = kaDH;
        keyExchangeAlgorithms[126] = kaDH;
        keyExchangeAlgorithms[127] = kaDHE;
        keyExchangeAlgorithms[128] = kaDHE;
        keyExchangeAlgorithms[129] = kaDH;
        keyExchangeAlgorithms[130] = kaDH;
        keyExchangeAlgorithms[131] = kaDHanon;
        keyExchangeAlgorithms[132] = kaDHanon;
        keyExchangeAlgorithms[133] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[134] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[135] = kaECDH_ECDSA;
        keyExchangeAlgorithms[136] = kaECDH_ECDSA;
        keyExchangeAlgorithms[137] = kaECDHE_RSA;
        keyExchangeAlgorithms[138] = kaECDHE_RSA;
        keyExchangeAlgorithms[139] = kaECDH_RSA;
        keyExchangeAlgorithms[140] = kaECDH_RSA;
        keyExchangeAlgorithms[141] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[142] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[143] = kaECDH_ECDSA;
        keyExchangeAlgorithms[144] = kaECDH_ECDSA;
        keyExchangeAlgorithms[145] = kaECDHE_RSA;
        keyExchangeAlgorithms[146] = kaECDHE_RSA;
        keyExchangeAlgorithms[147] = kaECDH_RSA;
        keyExchangeAlgorithms[148] = kaECDH_RSA;
        keyExchangeAlgorithms[149] = kaPSK;
        keyExchangeAlgorithms[150] = kaPSK;
        keyExchangeAlgorithms[151] = kaDHEPSK;
        keyExchangeAlgorithms[152] = kaDHEPSK;
        keyExchangeAlgorithms[153] = kaRSAPSK;
        keyExchangeAlgorithms[154] = kaRSAPSK;
        keyExchangeAlgorithms[155] = kaPSK;
        keyExchangeAlgorithms[156] = kaPSK;
        keyExchangeAlgorithms[157] = kaPSK;
        keyExchangeAlgorithms[158] = kaPSK;
        keyExchangeAlgorithms[159] = kaDHEPSK;
        keyExchangeAlgorithms[160] = kaDHEPSK;
        keyExchangeAlgorithms[161] = kaDHEPSK;
        keyExchangeAlgorithms[162] = kaDHEPSK;
        keyExchangeAlgorithms[163] = kaRSAPSK;
        keyExchangeAlgorithms[164] = kaRSAPSK;
        keyExchangeAlgorithms[165] = kaRSAPSK;
        keyExchangeAlgorithms[166] = kaRSAPSK;
        keyExchangeAlgorithms[167] = kaRSA;
        keyExchangeAlgorithms[168] = kaDH;
        keyExchangeAlgorithms[169] = kaDH;
        keyExchangeAlgorithms[170] = kaDHE;
        keyExchangeAlgorithms[171] = kaDHE;
        keyExchangeAlgorithms[172] = kaDHanon;
        keyExchangeAlgorithms[173] = kaRSA;
        keyExchangeAlgorithms[174] = kaDH;
        keyExchangeAlgorithms[175] = kaDH;
        keyExchangeAlgorithms[176] = kaDHE;
        keyExchangeAlgorithms[177] = kaDHE;
        keyExchangeAlgorithms[178] = kaDHanon;
        keyExchangeAlgorithms[179] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[180] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[181] = kaECDH_ECDSA;
        keyExchangeAlgorithms[182] = kaECDH_ECDSA;
        keyExchangeAlgorithms[183] = kaECDHE_RSA;
        keyExchangeAlgorithms[184] = kaECDHE_RSA;
        keyExchangeAlgorithms[185] = kaECDH_RSA;
        keyExchangeAlgorithms[186] = kaECDH_RSA;
        keyExchangeAlgorithms[187] = kaRSA;
        keyExchangeAlgorithms[188] = kaRSA;
        keyExchangeAlgorithms[189] = kaDHE;
        keyExchangeAlgorithms[190] = kaDHE;
        keyExchangeAlgorithms[191] = kaDH;
        keyExchangeAlgorithms[192] = kaDH;
        keyExchangeAlgorithms[193] = kaDHE;
        keyExchangeAlgorithms[194] = kaDHE;
        keyExchangeAlgorithms[195] = kaDH;
        keyExchangeAlgorithms[196] = kaDH;
        keyExchangeAlgorithms[197] = kaDHanon;
        keyExchangeAlgorithms[198] = kaDHanon;
        keyExchangeAlgorithms[199] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[200] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[201] = kaECDH_ECDSA;
        keyExchangeAlgorithms[202] = kaECDH_ECDSA;
        keyExchangeAlgorithms[203] = kaECDHE_RSA;
        keyExchangeAlgorithms[204] = kaECDHE_RSA;
        keyExchangeAlgorithms[205] = kaECDH_RSA;
        keyExchangeAlgorithms[206] = kaECDH_RSA;
        keyExchangeAlgorithms[207] = kaPSK;
        keyExchangeAlgorithms[208] = kaPSK;
        keyExchangeAlgorithms[209] = kaDHEPSK;
        keyExchangeAlgorithms[210] = kaDHEPSK;
        keyExchangeAlgorithms[211] = kaRSAPSK;
        keyExchangeAlgorithms[212] = kaRSAPSK;
        keyExchangeAlgorithms[213] = kaPSK;
        keyExchangeAlgorithms[214] = kaPSK;
        keyExchangeAlgorithms[215] = kaDHEPSK;
        keyExchangeAlgorithms[216] = kaDHEPSK;
        keyExchangeAlgorithms[217] = kaRSAPSK;
        keyExchangeAlgorithms[218] = kaRSAPSK;
        // ECDHE_PSK is used only in rows 219 to 229, the last group before the three
        // ChaCha20-Poly1305 rows.
        TSBKeyExchangeAlgorithm kaECDHE_PSK = TSBKeyExchangeAlgorithm.kaECDHE_PSK;
        keyExchangeAlgorithms[219] = kaECDHE_PSK;
        keyExchangeAlgorithms[220] = kaECDHE_PSK;
        keyExchangeAlgorithms[221] = kaECDHE_PSK;
        keyExchangeAlgorithms[222] = kaECDHE_PSK;
        keyExchangeAlgorithms[223] = kaECDHE_PSK;
        keyExchangeAlgorithms[224] = kaECDHE_PSK;
        keyExchangeAlgorithms[225] = kaECDHE_PSK;
        keyExchangeAlgorithms[226] = kaECDHE_PSK;
        keyExchangeAlgorithms[227] = kaECDHE_PSK;
        keyExchangeAlgorithms[228] = kaECDHE_PSK;
        keyExchangeAlgorithms[229] = kaECDHE_PSK;
        // The final three rows use three different exchanges, so a row's key exchange cannot be
        // derived from its cipher alone.
        keyExchangeAlgorithms[230] = kaECDHE_RSA;
        keyExchangeAlgorithms[231] = kaECDHE_ECDSA;
        keyExchangeAlgorithms[232] = kaDHE;
        // Digest per row. Rows 1 to 107 use only MD5 or SHA, with MD5 on the RC4, RC2 and IDEA
        // rows shown above, and row 0 keeps daNULL.
        TSBDigestAlgorithm[] digestAlgorithms = SSLCipherSuiteDigestAlgorithms;
        digestAlgorithms[0] = daNULL;
        TSBDigestAlgorithm daMD5 = TSBDigestAlgorithm.daMD5;
        digestAlgorithms[1] = daMD5;
        TSBDigestAlgorithm daSHA = TSBDigestAlgorithm.daSHA;
        digestAlgorithms[2] = daSHA;
        digestAlgorithms[3] = daMD5;
        digestAlgorithms[4] = daSHA;
        digestAlgorithms[5] = daMD5;
        digestAlgorithms[6] = daMD5;
        digestAlgorithms[7] = daSHA;
        digestAlgorithms[8] = daMD5;
        digestAlgorithms[9] = daSHA;
        digestAlgorithms[10] = daMD5;
        digestAlgorithms[11] = daSHA;
        digestAlgorithms[12] = daSHA;
        digestAlgorithms[13] = daSHA;
        digestAlgorithms[14] = daSHA;
        digestAlgorithms[15] = daSHA;
        digestAlgorithms[16] = daSHA;
        digestAlgorithms[17] = daSHA;
        digestAlgorithms[18] = daSHA;
        digestAlgorithms[19] = daSHA;
        digestAlgorithms[20] = daSHA;
        digestAlgorithms[21] = daSHA;
        digestAlgorithms[22] = daSHA;
        digestAlgorithms[23] = daSHA;
        digestAlgorithms[24] = daSHA;
        digestAlgorithms[25] = daSHA;
        digestAlgorithms[26] = daSHA;
        digestAlgorithms[27] = daSHA;
        digestAlgorithms[28] = daSHA;
        digestAlgorithms[29] = daSHA;
        digestAlgorithms[30] = daMD5;
        digestAlgorithms[31] = daSHA;
        digestAlgorithms[32] = daSHA;
        digestAlgorithms[33] = daSHA;
        digestAlgorithms[34] = daSHA;
        digestAlgorithms[35] = daMD5;
        digestAlgorithms[36] = daMD5;
        digestAlgorithms[37] = daSHA;
        digestAlgorithms[38] = daSHA;
        digestAlgorithms[39] = daSHA;
        digestAlgorithms[40] = daSHA;
        digestAlgorithms[41] = daSHA;
        digestAlgorithms[42] = daMD5;
        digestAlgorithms[43] = daSHA;
        digestAlgorithms[44] = daSHA;
        digestAlgorithms[45] = daSHA;
        digestAlgorithms[46] = daSHA;
        digestAlgorithms[47] = daSHA;
        digestAlgorithms[48] = daSHA;
        digestAlgorithms[49] = daSHA;
        digestAlgorithms[50] = daSHA;
        digestAlgorithms[51] = daSHA;
        digestAlgorithms[52] = daSHA;
        digestAlgorithms[53] = daSHA;
        digestAlgorithms[54] = daSHA;
        digestAlgorithms[55] = daSHA;
        digestAlgorithms[56] = daSHA;
        digestAlgorithms[57] = daSHA;
        digestAlgorithms[58] = daSHA;
        digestAlgorithms[59] = daSHA;
        digestAlgorithms[60] = daSHA;
        digestAlgorithms[61] = daSHA;
        digestAlgorithms[62] = daSHA;
        digestAlgorithms[63] = daSHA;
        digestAlgorithms[64] = daSHA;
        digestAlgorithms[65] = daSHA;
        digestAlgorithms[66] = daSHA;
        digestAlgorithms[67] = daSHA;
        digestAlgorithms[68] = daSHA;
        digestAlgorithms[69] = daSHA;
        digestAlgorithms[70] = daSHA;
        digestAlgorithms[71] = daSHA;
        digestAlgorithms[72] = daSHA;
        digestAlgorithms[73] = daSHA;
        digestAlgorithms[74] = daSHA;
        digestAlgorithms[75] = daSHA;
        digestAlgorithms[76] = daSHA;
        digestAlgorithms[77] = daSHA;
        digestAlgorithms[78] = daSHA;
        digestAlgorithms[79] = daSHA;
        digestAlgorithms[80] = daSHA;
        digestAlgorithms[81] = daSHA;
        digestAlgorithms[82] = daSHA;
        digestAlgorithms[83] = daSHA;
        digestAlgorithms[84] = daSHA;
        digestAlgorithms[85] = daSHA;
        digestAlgorithms[86] = daSHA;
        digestAlgorithms[87] = daSHA;
        digestAlgorithms[88] = daSHA;
        digestAlgorithms[89] = daSHA;
        digestAlgorithms[90] = daSHA;
        digestAlgorithms[91] = daSHA;
        digestAlgorithms[92] = daSHA;
        digestAlgorithms[93] = daSHA;
        digestAlgorithms[94] = daSHA;
        digestAlgorithms[95] = daSHA;
        digestAlgorithms[96] = daSHA;
        digestAlgorithms[97] = daSHA;
        digestAlgorithms[98] = daSHA;
        digestAlgorithms[99] = daSHA;
        digestAlgorithms[100] = daSHA;
        digestAlgorithms[101] = daSHA;
        digestAlgorithms[102] = daSHA;
        digestAlgorithms[103] = daSHA;
        digestAlgorithms[104] = daSHA;
        digestAlgorithms[105] = daSHA;
        digestAlgorithms[106] = daSHA;
        digestAlgorithms[107] = daSHA;
        // From row 108 on, every row uses SHA256 or SHA384, except rows 221 to 224 and 227, which
        // go back to SHA.
        TSBDigestAlgorithm daSHA256 = TSBDigestAlgorithm.daSHA256;
        digestAlgorithms[108] = daSHA256;
        digestAlgorithms[109] = daSHA256;
        digestAlgorithms[110] = daSHA256;
        digestAlgorithms[111] = daSHA256;
        digestAlgorithms[112] = daSHA256;
        digestAlgorithms[113] = daSHA256;
        digestAlgorithms[114] = daSHA256;
        digestAlgorithms[115] = daSHA256;
        digestAlgorithms[116] = daSHA256;
        digestAlgorithms[117] = daSHA256;
        digestAlgorithms[118] = daSHA256;
        digestAlgorithms[119] = daSHA256;
        digestAlgorithms[120] = daSHA256;
        digestAlgorithms[121] = daSHA256;
        // In rows 122 to 166 and 180 to 220, even rows take SHA384 and odd rows SHA256; rows 167
        // to 179 are all SHA256.
        TSBDigestAlgorithm daSHA384 = TSBDigestAlgorithm.daSHA384;
        digestAlgorithms[122] = daSHA384;
        digestAlgorithms[123] = daSHA256;
        digestAlgorithms[124] = daSHA384;
        digestAlgorithms[125] = daSHA256;
        digestAlgorithms[126] = daSHA384;
        digestAlgorithms[127] = daSHA256;
        digestAlgorithms[128] = daSHA384;
        digestAlgorithms[129] = daSHA256;
        digestAlgorithms[130] = daSHA384;
        digestAlgorithms[131] = daSHA256;
        digestAlgorithms[132] = daSHA384;
        digestAlgorithms[133] = daSHA256;
        digestAlgorithms[134] = daSHA384;
        digestAlgorithms[135] = daSHA256;
        digestAlgorithms[136] = daSHA384;
        digestAlgorithms[137] = daSHA256;
        digestAlgorithms[138] = daSHA384;
        digestAlgorithms[139] = daSHA256;
        digestAlgorithms[140] = daSHA384;
        digestAlgorithms[141] = daSHA256;
        digestAlgorithms[142] = daSHA384;
        digestAlgorithms[143] = daSHA256;
        digestAlgorithms[144] = daSHA384;
        digestAlgorithms[145] = daSHA256;
        digestAlgorithms[146] = daSHA384;
        digestAlgorithms[147] = daSHA256;
        digestAlgorithms[148] = daSHA384;
        digestAlgorithms[149] = daSHA256;
        digestAlgorithms[150] = daSHA384;
        digestAlgorithms[151] = daSHA256;
        digestAlgorithms[152] = daSHA384;
        digestAlgorithms[153] = daSHA256;
        digestAlgorithms[154] = daSHA384;
        digestAlgorithms[155] = daSHA256;
        digestAlgorithms[156] = daSHA384;
        digestAlgorithms[157] = daSHA256;
        digestAlgorithms[158] = daSHA384;
        digestAlgorithms[159] = daSHA256;
        digestAlgorithms[160] = daSHA384;
        digestAlgorithms[161] = daSHA256;
        digestAlgorithms[162] = daSHA384;
        digestAlgorithms[163] = daSHA256;
        digestAlgorithms[164] = daSHA384;
        digestAlgorithms[165] = daSHA256;
        digestAlgorithms[166] = daSHA384;
        digestAlgorithms[167] = daSHA256;
        digestAlgorithms[168] = daSHA256;
        digestAlgorithms[169] = daSHA256;
        digestAlgorithms[170] = daSHA256;
        digestAlgorithms[171] = daSHA256;
        digestAlgorithms[172] = daSHA256;
        digestAlgorithms[173] = daSHA256;
        digestAlgorithms[174] = daSHA256;
        digestAlgorithms[175] = daSHA256;
        digestAlgorithms[176] = daSHA256;
        digestAlgorithms[177] = daSHA256;
        digestAlgorithms[178] = daSHA256;
        digestAlgorithms[179] = daSHA256;
        digestAlgorithms[180] = daSHA384;
        digestAlgorithms[181] = daSHA256;
        digestAlgorithms[182] = daSHA384;
        digestAlgorithms[183] = daSHA256;
        digestAlgorithms[184] = daSHA384;
        digestAlgorithms[185] = daSHA256;
        digestAlgorithms[186] = daSHA384;
        digestAlgorithms[187] = daSHA256;
        digestAlgorithms[188] = daSHA384;
        digestAlgorithms[189] = daSHA256;
        digestAlgorithms[190] = daSHA384;
        digestAlgorithms[191] = daSHA256;
        digestAlgorithms[192] = daSHA384;
        digestAlgorithms[193] = daSHA256;
        digestAlgorithms[194] = daSHA384;
        digestAlgorithms[195] = daSHA256;
        digestAlgorithms[196] = daSHA384;
        digestAlgorithms[197] = daSHA256;
        digestAlgorithms[198] = daSHA384;
        digestAlgorithms[199] = daSHA256;
        digestAlgorithms[200] = daSHA384;
        digestAlgorithms[201] = daSHA256;
        digestAlgorithms[202] = daSHA384;
        digestAlgorithms[203] = daSHA256;
        digestAlgorithms[204] = daSHA384;
        digestAlgorithms[205] = daSHA256;
        digestAlgorithms[206] = daSHA384;
        digestAlgorithms[207] = daSHA256;
        digestAlgorithms[208] = daSHA384;
        digestAlgorithms[209] = daSHA256;
        digestAlgorithms[210] = daSHA384;
        digestAlgorithms[211] = daSHA256;
        digestAlgorithms[212] = daSHA384;
        digestAlgorithms[213] = daSHA256;
        digestAlgorithms[214] = daSHA384;
        digestAlgorithms[215] = daSHA256;
        digestAlgorithms[216] = daSHA384;
        digestAlgorithms[217] = daSHA256;
        digestAlgorithms[218] = daSHA384;
        digestAlgorithms[219] = daSHA256;
        digestAlgorithms[220] = daSHA384;
        // The ECDHE_PSK group mixes digests: SHA for its RC4, 3DES and AES CBC rows and for row
        // 227, and SHA256/SHA384 for rows 225, 226, 228 and 229.
        digestAlgorithms[221] = daSHA;
        digestAlgorithms[222] = daSHA;
        digestAlgorithms[223] = daSHA;
        digestAlgorithms[224] = daSHA;
        digestAlgorithms[225] = daSHA256;
        digestAlgorithms[226] = daSHA384;
        digestAlgorithms[227] = daSHA;
        digestAlgorithms[228] = daSHA256;
        digestAlgorithms[229] = daSHA384;
        digestAlgorithms[230] = daSHA256;
        digestAlgorithms[231] = daSHA256;
        digestAlgorithms[232] = daSHA256;
        // Signature per row. Rows without certificate authentication carry saAnonymous, and only
        // rows 0 to 2 carry saNull, so two different values appear where no signature is used.
        TSBSignatureAlgorithm[] signatureAlgorithms = SSLCipherSuiteSignatureAlgorithms;
        // saNull differs from the saAnonymous fill used at the start, so rows 0 to 2 are the only
        // ones where that pre-fill value is replaced by saNull.
        TSBSignatureAlgorithm saNull = TSBSignatureAlgorithm.saNull;
        signatureAlgorithms[0] = saNull;
        signatureAlgorithms[1] = saNull;
        signatureAlgorithms[2] = saNull;
        TSBSignatureAlgorithm saRSA = TSBSignatureAlgorithm.saRSA;
        signatureAlgorithms[3] = saRSA;
        signatureAlgorithms[4] = saRSA;
        signatureAlgorithms[5] = saRSA;
        signatureAlgorithms[6] = saRSA;
        signatureAlgorithms[7] = saRSA;
        signatureAlgorithms[8] = saRSA;
        signatureAlgorithms[9] = saRSA;
        signatureAlgorithms[10] = saRSA;
        signatureAlgorithms[11] = saRSA;
        signatureAlgorithms[12] = saRSA;
        signatureAlgorithms[13] = saRSA;
        TSBSignatureAlgorithm saDSA = TSBSignatureAlgorithm.saDSA;
        signatureAlgorithms[14] = saDSA;
        signatureAlgorithms[15] = saDSA;
        signatureAlgorithms[16] = saDSA;
        signatureAlgorithms[17] = saDSA;
        signatureAlgorithms[18] = saRSA;
        signatureAlgorithms[19] = saRSA;
        signatureAlgorithms[20] = saRSA;
        signatureAlgorithms[21] = saRSA;
        signatureAlgorithms[22] = saDSA;
        signatureAlgorithms[23] = saDSA;
        signatureAlgorithms[24] = saDSA;
        signatureAlgorithms[25] = saDSA;
        signatureAlgorithms[26] = saRSA;
        signatureAlgorithms[27] = saRSA;
        signatureAlgorithms[28] = saRSA;
        signatureAlgorithms[29] = saRSA;
        signatureAlgorithms[30] = saAnonymous;
        signatureAlgorithms[31] = saAnonymous;
        signatureAlgorithms[32] = saAnonymous;
        signatureAlgorithms[33] = saAnonymous;
        signatureAlgorithms[34] = saAnonymous;
        signatureAlgorithms[35] = saRSA;
        signatureAlgorithms[36] = saRSA;
        signatureAlgorithms[37] = saRSA;
        signatureAlgorithms[38] = saDSA;
        signatureAlgorithms[39] = saRSA;
        signatureAlgorithms[40] = saDSA;
        signatureAlgorithms[41] = saRSA;
        signatureAlgorithms[42] = saAnonymous;
        signatureAlgorithms[43] = saAnonymous;
        signatureAlgorithms[44] = saRSA;
        signatureAlgorithms[45] = saDSA;
        signatureAlgorithms[46] = saRSA;
        signatureAlgorithms[47] = saDSA;
        signatureAlgorithms[48] = saRSA;
        signatureAlgorithms[49] = saAnonymous;
        signatureAlgorithms[50] = saRSA;
        signatureAlgorithms[51] = saDSA;
        signatureAlgorithms[52] = saRSA;
        signatureAlgorithms[53] = saDSA;
        signatureAlgorithms[54] = saRSA;
        signatureAlgorithms[55] = saAnonymous;
        // The PSK-family rows 56 to 67 are all anonymous here, including RSAPSK rows 64 to 67,
        // whose key exchange entry is kaRSAPSK.
        signatureAlgorithms[56] = saAnonymous;
        signatureAlgorithms[57] = saAnonymous;
        signatureAlgorithms[58] = saAnonymous;
        signatureAlgorithms[59] = saAnonymous;
        signatureAlgorithms[60] = saAnonymous;
        signatureAlgorithms[61] = saAnonymous;
        signatureAlgorithms[62] = saAnonymous;
        signatureAlgorithms[63] = saAnonymous;
        signatureAlgorithms[64] = saAnonymous;
        signatureAlgorithms[65] = saAnonymous;
        signatureAlgorithms[66] = saAnonymous;
        signatureAlgorithms[67] = saAnonymous;
        signatureAlgorithms[68] = saRSA;
        signatureAlgorithms[69] = saDSA;
        signatureAlgorithms[70] = saRSA;
        signatureAlgorithms[71] = saDSA;
        signatureAlgorithms[72] = saRSA;
        signatureAlgorithms[73] = saAnonymous;
        // The SRP rows rotate anonymous, RSA and DSA for each of 3DES, AES128 and AES256.
        signatureAlgorithms[74] = saAnonymous;
        signatureAlgorithms[75] = saRSA;
        signatureAlgorithms[76] = saDSA;
        signatureAlgorithms[77] = saAnonymous;
        signatureAlgorithms[78] = saRSA;
        signatureAlgorithms[79] = saDSA;
        signatureAlgorithms[80] = saAnonymous;
        signatureAlgorithms[81] = saRSA;
        signatureAlgorithms[82] = saDSA;
        // ECDSA first appears at row 83 and is used only by the ECDH_ECDSA and ECDHE_ECDSA rows
        // and the ChaCha20-Poly1305 row 231.
        TSBSignatureAlgorithm saECDSA = TSBSignatureAlgorithm.saECDSA;
        signatureAlgorithms[83] = saECDSA;
        signatureAlgorithms[84] = saECDSA;
        signatureAlgorithms[85] = saECDSA;
        signatureAlgorithms[86] = saECDSA;
        signatureAlgorithms[87] = saECDSA;
        signatureAlgorithms[88] = saECDSA;
        signatureAlgorithms[89] = saECDSA;
        signatureAlgorithms[90] = saECDSA;
        signatureAlgorithms[91] = saECDSA;
        signatureAlgorithms[92] = saECDSA;
        signatureAlgorithms[93] = saRSA;
        signatureAlgorithms[94] = saRSA;
        signatureAlgorithms[95] = saRSA;
        signatureAlgorithms[96] = saRSA;
        signatureAlgorithms[97] = saRSA;
        signatureAlgorithms[98] = saRSA;
        signatureAlgorithms[99] = saRSA;
        signatureAlgorithms[100] = saRSA;
        signatureAlgorithms[101] = saRSA;
        signatureAlgorithms[102] = saRSA;
        signatureAlgorithms[103] = saAnonymous;
        signatureAlgorithms[104] = saAnonymous;
        signatureAlgorithms[105] = saAnonymous;
        signatureAlgorithms[106] = saAnonymous;
        signatureAlgorithms[107] = saAnonymous;
        signatureAlgorithms[108] = saRSA;
        signatureAlgorithms[109] = saRSA;
        signatureAlgorithms[110] = saRSA;
        signatureAlgorithms[111] = saDSA;
        signatureAlgorithms[112] = saRSA;
        signatureAlgorithms[113] = saDSA;
        signatureAlgorithms[114] = saRSA;
        signatureAlgorithms[115] = saDSA;
        signatureAlgorithms[116] = saRSA;
        signatureAlgorithms[117] = saDSA;
        signatureAlgorithms[118] = saRSA;
        signatureAlgorithms[119] = saAnonymous;
        signatureAlgorithms[120] = saAnonymous;
        signatureAlgorithms[121] = saRSA;
        signatureAlgorithms[122] = saRSA;
        signatureAlgorithms[123] = saRSA;
        signatureAlgorithms[124] = saRSA;
        signatureAlgorithms[125] = saRSA;
        signatureAlgorithms[126] = saRSA;
        signatureAlgorithms[127] = saDSA;
        signatureAlgorithms[128] = saDSA;
        signatureAlgorithms[129] = saDSA;
        signatureAlgorithms[130] = saDSA;
        signatureAlgorithms[131] = saAnonymous;
        signatureAlgorithms[132] = saAnonymous;
        signatureAlgorithms[133] = saECDSA;
        signatureAlgorithms[134] = saECDSA;
        signatureAlgorithms[135] = saECDSA;
        signatureAlgorithms[136] = saECDSA;
        signatureAlgorithms[137] = saRSA;
        signatureAlgorithms[138] = saRSA;
        signatureAlgorithms[139] = saRSA;
        signatureAlgorithms[140] = saRSA;
        signatureAlgorithms[141] = saECDSA;
        signatureAlgorithms[142] = saECDSA;
        signatureAlgorithms[143] = saECDSA;
        signatureAlgorithms[144] = saECDSA;
        signatureAlgorithms[145] = saRSA;
        signatureAlgorithms[146] = saRSA;
        signatureAlgorithms[147] = saRSA;
        signatureAlgorithms[148] = saRSA;
        // Rows 149 to 166 cover PSK, DHEPSK and RSAPSK kinds and all carry saAnonymous, whatever
        // their key exchange.
        signatureAlgorithms[149] = saAnonymous;
        signatureAlgorithms[150] = saAnonymous;
        signatureAlgorithms[151] = saAnonymous;
        signatureAlgorithms[152] = saAnonymous;
        signatureAlgorithms[153] = saAnonymous;
        signatureAlgorithms[154] = saAnonymous;
        signatureAlgorithms[155] = saAnonymous;
        signatureAlgorithms[156] = saAnonymous;
        signatureAlgorithms[157] = saAnonymous;
        signatureAlgorithms[158] = saAnonymous;
        signatureAlgorithms[159] = saAnonymous;
        signatureAlgorithms[160] = saAnonymous;
        signatureAlgorithms[161] = saAnonymous;
        signatureAlgorithms[162] = saAnonymous;
        signatureAlgorithms[163] = saAnonymous;
        signatureAlgorithms[164] = saAnonymous;
        signatureAlgorithms[165] = saAnonymous;
        signatureAlgorithms[166] = saAnonymous;
        signatureAlgorithms[167] = saRSA;
        signatureAlgorithms[168] = saDSA;
        signatureAlgorithms[169] = saRSA;
        signatureAlgorithms[170] = saDSA;
        signatureAlgorithms[171] = saRSA;
        signatureAlgorithms[172] = saAnonymous;
        signatureAlgorithms[173] = saRSA;
        signatureAlgorithms[174] = saDSA;
        signatureAlgorithms[175] = saRSA;
        signatureAlgorithms[176] = saDSA;
        signatureAlgorithms[177] = saRSA;
        signatureAlgorithms[178] = saAnonymous;
        signatureAlgorithms[179] = saECDSA;
        signatureAlgorithms[180] = saECDSA;
        signatureAlgorithms[181] = saECDSA;
        signatureAlgorithms[182] = saECDSA;
        signatureAlgorithms[183] = saRSA;
        signatureAlgorithms[184] = saRSA;
        signatureAlgorithms[185] = saRSA;
        signatureAlgorithms[186] = saRSA;
        signatureAlgorithms[187] = saRSA;
        signatureAlgorithms[188] = saRSA;
        signatureAlgorithms[189] = saRSA;
        signatureAlgorithms[190] = saRSA;
        signatureAlgorithms[191] = saRSA;
        signatureAlgorithms[192] = saRSA;
        signatureAlgorithms[193] = saDSA;
        signatureAlgorithms[194] = saDSA;
        signatureAlgorithms[195] = saDSA;
        signatureAlgorithms[196] = saDSA;
        signatureAlgorithms[197] = saAnonymous;
        signatureAlgorithms[198] = saAnonymous;
        signatureAlgorithms[199] = saECDSA;
        signatureAlgorithms[200] = saECDSA;
        signatureAlgorithms[201] = saECDSA;
        signatureAlgorithms[202] = saECDSA;
        signatureAlgorithms[203] = saRSA;
        signatureAlgorithms[204] = saRSA;
        signatureAlgorithms[205] = saRSA;
        signatureAlgorithms[206] = saRSA;
        signatureAlgorithms[207] = saAnonymous;
        signatureAlgorithms[208] = saAnonymous;
        signatureAlgorithms[209] = saAnonymous;
        signatureAlgorithms[210] = saAnonymous;
        signatureAlgorithms[211] = saAnonymous;
        signatureAlgorithms[212] = saAnonymous;
        signatureAlgorithms[213] = saAnonymous;
        signatureAlgorithms[214] = saAnonymous;
        signatureAlgorithms[215] = saAnonymous;
        signatureAlgorithms[216] = saAnonymous;
        signatureAlgorithms[217] = saAnonymous;
        signatureAlgorithms[218] = saAnonymous;
        signatureAlgorithms[219] = saAnonymous;
        signatureAlgorithms[220] = saAnonymous;
        signatureAlgorithms[221] = saAnonymous;
        signatureAlgorithms[222] = saAnonymous;
        signatureAlgorithms[223] = saAnonymous;
        signatureAlgorithms[224] = saAnonymous;
        signatureAlgorithms[225] = saAnonymous;
        signatureAlgorithms[226] = saAnonymous;
        signatureAlgorithms[227] = saAnonymous;
        signatureAlgorithms[228] = saAnonymous;
        signatureAlgorithms[229] = saAnonymous;
        signatureAlgorithms[230] = saRSA;
        signatureAlgorithms[231] = saECDSA;
        signatureAlgorithms[232] = saRSA;
        // Set during class initialization. Other threads cannot call sslMemoryManager until
        // initialization has finished, so this assignment never discards a manager that was
        // already created.
        G_SSLMemoryManager = null;
        // Entry i becomes i+1 copies of one letter, so entry 0 has length 1 and entry 8 has length
        // 9. Entry 0 goes through the AnsistringClass overload of bytesOfString, and the other
        // entries through the String overload.
        SingleKeys[0] = SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("A", (short) 0));
        SingleKeys[1] = SBUtils.bytesOfString("BB");
        SingleKeys[2] = SBUtils.bytesOfString("CCC");
        SingleKeys[3] = SBUtils.bytesOfString("DDDD");
        SingleKeys[4] = SBUtils.bytesOfString("EEEEE");
        SingleKeys[5] = SBUtils.bytesOfString("FFFFFF");
        SingleKeys[6] = SBUtils.bytesOfString("GGGGGGG");
        SingleKeys[7] = SBUtils.bytesOfString("HHHHHHHH");
        SingleKeys[8] = SBUtils.bytesOfString("IIIIIIIII");
        // Fills the three-entry array by its own calls, using the same overload split as
        // SingleKeys: entry 0 is built from an AnsistringClass value and entries 1 and 2 from
        // plain strings.
        SingleKeys3[0] = SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("A", (short) 0));
        SingleKeys3[1] = SBUtils.bytesOfString("BB");
        SingleKeys3[2] = SBUtils.bytesOfString("CCC");
    }
}
