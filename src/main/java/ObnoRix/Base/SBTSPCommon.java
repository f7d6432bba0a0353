/*
 * Holds timestamp-protocol constants: failure-info values, library error codes and two object
 * identifier byte-array constants. The static block creates both identifier holders and then sets
 * them through one chained call.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

public final class SBTSPCommon
{


    /**
     * The failure-info values are not consecutive (0, 2, 5, 14 to 17, 25), so treat them as fixed
     * numbers rather than a range.
     */
    public final static short tfiBadAlg = 0x0;

    public final static short tfiBadRequest = 0x2;

    public final static short tfiBadDataFormat = 0x5;

    public final static short tfiTimeNotAvailable = 0xe;

    public final static short tfiUnacceptedPolicy = 0xf;

    public final static short tfiUnacceptedExtension = 0x10;

    public final static short tfiAddInfoNotAvailable = 0x11;

    public final static short tfiSystemFailure = 0x19;

    static final String SInvalidObjectType = "";

    static final String SB_TSP_OID_AUTHENTICODE_TIMESTAMP_STR = "";

    public static TByteArrayConst SB_TSP_OID_AUTHENTICODE_TIMESTAMP;

    public final static int SB_TSP_ERROR_DATA_TOO_LONG = 81922;

    public final static int SB_TSP_ERROR_UNRECOGNIZED_FORMAT = 81921;

    public final static int SB_TSP_ERROR_UNSUPPORTED_REPLY = 81923;

    public final static int SB_TSP_ERROR_GENERAL_ERROR = 81924;

    public final static int SB_TSP_ERROR_REQUEST_REJECTED = 81925;

    public final static int SB_TSP_ERROR_ABORTED = 83969;

    public final static int SB_TSP_ERROR_NO_REPLY = 83970;

    public final static int SB_TSP_ERROR_NO_PARAMETERS = 83971;

    public final static int SB_TSP_ERROR_NO_CERTIFICATES = 83972;

    public final static int SB_TSP_ERROR_WRONG_DATA = 83973;

    public final static int SB_TSP_ERROR_WRONG_IMPRINT = 83974;

    public final static int SB_TSP_ERROR_WRONG_NONCE = 83975;

    public final static int SB_TSP_ERROR_UNEXPECTED_CERTIFICATES = 83976;

    /**
     * Error codes derive from this facility: 0x14000 is 81920, so 81921 to 81925 are facility + 1
     * to 5, and 83969 to 83976 are facility + 0x800 + 1 to 8, that is, with
     * ERROR_TSP_PROTOCOL_ERROR_FLAG set.
     */
    public final static int ERROR_FACILITY_TSP = 0x14000;

    public final static short ERROR_TSP_PROTOCOL_ERROR_FLAG = 0x800;

    final static String SB_TSP_OID_PKCS7_DATA_STR = "";

    public static TByteArrayConst SB_TSP_OID_PKCS7_DATA;

    static 
    {
        SB_TSP_OID_AUTHENTICODE_TIMESTAMP =  new TByteArrayConst();
        SB_TSP_OID_PKCS7_DATA =  new TByteArrayConst();
        // assignNext receives the authenticode holder and its return value is deep-copied into the
        // PKCS7 data holder, so both holders must already exist, as created on the two lines
        // above.
        ByteArrayConstChain.assignNext(TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))), SB_TSP_OID_AUTHENTICODE_TIMESTAMP, "", (short)0).fpcDeepCopy(SB_TSP_OID_PKCS7_DATA);
    }

    private static final void SBTSPCOMMON_$$_finalize_implicit()
    {
    }

}
