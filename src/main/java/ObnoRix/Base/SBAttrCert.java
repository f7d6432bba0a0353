/*
 * Holds error codes, message texts and object identifier constants for attribute certificates,
 * plus two helpers that remove or add one leading zero byte around bit-string contents. The static
 * block starts from a constant built by TByteArrayConst.assign. It then passes each
 * TByteArrayConst with its paired _STR string to ByteArrayConstChain.assignNext, one nested call
 * per constant in declaration order. Finally it deep-copies the chain's result into
 * SB_OID_AC_NO_REV_AVAIL.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

public final class SBAttrCert
{
	
	/**
	 * Cast to short, 0x9200 (37376) is stored as -28160 because it exceeds Short.MAX_VALUE.
	 * Masking with 0xffff recovers 37376, and the three codes below are that value plus 1, 2 and
	 * 3.
	 */
	public static final short ERROR_FACILITY_ATTRCERT = (short)0x9200;
	public static final int SB_ATTRCER_ERROR_WRONG_FORMAT = 37377;
	public static final int SB_ATTRCER_ERROR_FIELD_MISSING = 37378;
	public static final int SB_ATTRCER_ERROR_WRONG_FIELD = 37379;
	final static String SWrongAttrCertFormat = "";
	final static String SMandatoryFieldMissing = "";
	final static String SWrongFieldValue = "";
	public static final String SB_OID_ATTRIBUTE_CERT_STR = "";
	public static TByteArrayConst SB_OID_ATTRIBUTE_CERT = new TByteArrayConst();
	public static final String SB_OID_AC_AUDIT_IDENTITY_STR = "";
	public static TByteArrayConst SB_OID_AC_AUDIT_IDENTITY = new TByteArrayConst();
	public static final String SB_OID_AC_PROXYING_STR = "";
	public static TByteArrayConst SB_OID_AC_PROXYING = new TByteArrayConst();
	public static final String SB_OID_AC_TARGET_INFORMATION_STR = "";
	public static TByteArrayConst SB_OID_AC_TARGET_INFORMATION = new TByteArrayConst();
	public static final String SB_OID_AC_AA_CONTROLS_STR = "";
	public static TByteArrayConst SB_OID_AC_AA_CONTROLS = new TByteArrayConst();
	public static final String SB_OID_AC_AUTHENTICATION_INFO_STR = "";
	public static TByteArrayConst SB_OID_AC_AUTHENTICATION_INFO = new TByteArrayConst();
	public static final String SB_OID_AC_ACCESS_IDENTITY_STR = "";
	public static TByteArrayConst SB_OID_AC_ACCESS_IDENTITY = new TByteArrayConst();
	public static final String SB_OID_AC_CHARGING_IDENTITY_STR = "";
	public static TByteArrayConst SB_OID_AC_CHARGING_IDENTITY = new TByteArrayConst();
	public static final String SB_OID_AC_GROUP_STR = "";
	public static TByteArrayConst SB_OID_AC_GROUP = new TByteArrayConst();
	public static final String SB_OID_AC_ENC_ATTRS_STR = "";
	public static TByteArrayConst SB_OID_AC_ENC_ATTRS = new TByteArrayConst();
	public static final String SB_OID_AC_AT_ROLE_STR = "";
	public static TByteArrayConst SB_OID_AC_AT_ROLE = new TByteArrayConst();
	public static final String SB_OID_AC_AT_CLEARANCE_STR = "";
	public static TByteArrayConst SB_OID_AC_AT_CLEARANCE = new TByteArrayConst();
	public static final String SB_OID_AC_NO_REV_AVAIL_STR = "";
	public static TByteArrayConst SB_OID_AC_NO_REV_AVAIL = new TByteArrayConst();

    static{
        // Must stay below the field declarations, which create each constant object this chain
        // fills before the block runs.
        ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("",(short)0))),SB_OID_ATTRIBUTE_CERT,SB_OID_ATTRIBUTE_CERT_STR,(short)0),SB_OID_AC_AUDIT_IDENTITY,SB_OID_AC_AUDIT_IDENTITY_STR,(short)0),SB_OID_AC_PROXYING,SB_OID_AC_PROXYING_STR,(short)0),SB_OID_AC_TARGET_INFORMATION,SB_OID_AC_TARGET_INFORMATION_STR,(short)0),SB_OID_AC_AA_CONTROLS,SB_OID_AC_AA_CONTROLS_STR,(short)0),SB_OID_AC_AUTHENTICATION_INFO,SB_OID_AC_AUTHENTICATION_INFO_STR,(short)0),SB_OID_AC_ACCESS_IDENTITY,SB_OID_AC_ACCESS_IDENTITY_STR,(short)0),SB_OID_AC_CHARGING_IDENTITY,SB_OID_AC_CHARGING_IDENTITY_STR,(short)0),SB_OID_AC_GROUP,SB_OID_AC_GROUP_STR,(short)0),SB_OID_AC_ENC_ATTRS,SB_OID_AC_ENC_ATTRS_STR,(short)0),SB_OID_AC_AT_ROLE,SB_OID_AC_AT_ROLE_STR,(short)0),SB_OID_AC_AT_CLEARANCE,SB_OID_AC_AT_CLEARANCE_STR,(short)0).fpcDeepCopy(SB_OID_AC_NO_REV_AVAIL);
    }
/**
 * Empty, so there is nothing to release.
 */
private static final void SBATTRCERT_$$_finalize_implicit()
    {
         // Empty method body
    }
    
    /**
     * Example: {0x00, 0xAB} gives {0xAB}. A non-zero first byte or an empty array returns a copy
     * of the whole input, and a lone {0x00} gives a zero-length copy.
     */
    public static final byte[] acReadBitString(byte[] arr)
    {
        byte[] Result = new byte[0];
        if ( (((arr == null) ? 0 : arr.length) > 0 && (arr[0] & 0xff & 0xff) == 0) )
            Result = SBStrUtils.sbCopy(arr,1,((arr == null) ? 0 : arr.length) - 1);
        else
            Result = SBStrUtils.sbCopy(arr);
        return Result;
    }
    
    /**
     * Puts one zero byte ahead of arr through sbConcatArrays, so {0xAB} becomes {0x00, 0xAB}.
     * acReadBitString strips exactly that byte again.
     */
    public static final byte[] acWriteBitString(byte[] arr)
    {
        return SBUtils.sbConcatArrays((byte)0,arr);
    }

}
