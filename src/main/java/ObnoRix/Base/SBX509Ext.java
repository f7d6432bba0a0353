/*
 * Converts IP addresses between text and raw octets, and holds static flag masks and byte
 * constants for use elsewhere. ipAddressToOctets splits dotted text into four bytes or
 * colon-separated text into sixteen big-endian bytes, passing each piece to tryStrToIPv4Elem or
 * tryStrToIPv6Elem. octetsToIPAddress turns a 4- or 16-byte array back into text. Malformed input
 * gives an empty result instead of an exception, unless SBUtils.defaultExceptionHandler asks for a
 * rethrow inside tryStrToIPv6Elem. The byte constants are static fields that the static
 * initializer gives content, in a fixed order, when the class loads.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * Every member is static, so the class is used without creating instances.
 */
public final class SBX509Ext
{
    private static final void SBX509EXT_$$_finalize_implicit()
    {
    }
    
    /**
     * Returns 4 bytes for dotted input, 16 bytes for colon input, or SBUtils.emptyArray() when any
     * piece fails to parse or the piece count is out of range; callers detect failure by the empty
     * length, not by an exception.
     */
    public static final byte[] ipAddressToOctets(String address)
    {
        system.fpc_initialize_array_unicodestring(new String[0], 0);
        String[] sx = new String[0];
        byte[] b = new byte[0], r;
        int sxc = 0, i = 0, ec = 0, pos = 0;
        byte[] bval = new byte[1];
        int[] iVal = new int[1];
        boolean ok;

        // r stays the empty array until a full parse succeeds, so every early return and every
        // failed branch hands back that empty array.
        r = SBUtils.emptyArray();
        // The dotted-quad branch runs when stringIndexOf reports the colon position as below 1;
        // otherwise the text is treated as colon-separated groups.
        if (SBStrUtils.stringIndexOf(address, (char)':') < 1)
        {
            sx = SBStrUtils.stringSplit(address, (char)'.',  true);
            // Exactly four pieces are required, so "1.2.3" and "1.2.3.4.5" both return the empty
            // array before any number is parsed.
            if((sx != null ? sx.length : 0) != 4)
                return r;
            b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[4], false, true);
            // tryStrToIPv4Elem resets bval[0] to 0 on failure, so a bad piece writes 0 into b, but
            // b is then released and never returned.
            ok = tryStrToIPv4Elem(sx[0], bval);
            b[0] = bval[0];
            // Chaining on ok stops parsing at the first bad piece; for "10.x.1.1" only the first
            // two pieces are examined.
            if (ok)
            {
                ok = tryStrToIPv4Elem(sx[1], bval);
                b[1] = bval[0];
            }
            if (ok)
            {
                ok = tryStrToIPv4Elem(sx[2], bval);
                b[2] = bval[0];
            }
            if (ok)
            {
                ok = tryStrToIPv4Elem(sx[3], bval);
                b[3] = bval[0];
            }
            if (ok)
            {
                r = b;
            }
            else
            {
                // The one-element holder lets releaseArray replace the caller's reference, and b
                // is read back from it afterwards.
                byte[][] _b_ = {b};
                SBUtils.releaseArray(_b_);
                b = _b_[0];
            }
        }
        else
        {
            // Here the split gets false as its last argument, where the dotted branch passed true.
            sx = SBStrUtils.stringSplit(address, (char)':', false);
            sxc = (sx != null ? sx.length : 0);
            // Between 3 and 8 pieces are accepted; "1:2" (2 pieces) or nine groups return the
            // empty array untouched.
            if (sxc >= 3 && sxc <= 8)
                {
                    b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[16], false, true);
                    // ec = -1 means no empty piece was seen; otherwise it holds the index of the
                    // first empty piece, the "::" gap.
                    ec = -1;
                    for (i = 0; i < sxc; i++)
                    {
                        // The forward pass stops at the first empty piece, leaving everything
                        // after it for the backward pass.
                        if (SBStrUtils.stringIsEmpty(sx[i]))
                        {
                            ec = i;
                            break;
                        }
                        else
                        {
                            if (tryStrToIPv6Elem(sx[i], iVal))
                            {
                                // Each group is stored big-endian at byte 2*i; for example a
                                // second group "db8" gives b[2] = 0x0D and b[3] = 0xB8.
                                b[i * 2] = (byte)((iVal[0] >>>  8) & 0xFF);
                                b[i * 2 + 1] = (byte)((iVal[0] & 0xFF) & 0XFF);
                            }
                            else
                            {
                                // Any unparsable group discards the buffer and returns the
                                // still-empty r.
                                byte[][] _b_ = {b};
                                SBUtils.releaseArray(_b_);
                                b = _b_[0];
                                return r;
                            }
                        }
                    }
                    // Without a gap only the forward pass writes, so eight groups fill all 16
                    // bytes.
                    if (ec >= 0)
                    {
                        // groups after the "::" gap are filled from the end of the address
                        pos = 15;
                        // Trace for "2001:db8::1" split into ["2001", "db8", "", "1"]: the forward
                        // pass fills bytes 0 to 3 and sets ec = 2; this loop then takes i = 3,
                        // writes b[15] = 0x01 and b[14] = 0x00, and stops because i is no longer
                        // above ec.
                        for (i = sxc - 1; i > ec; i--)
                        {
                            // An empty piece at index 1 or at the last index ends the backward
                            // pass instead of failing; for pieces ["", "", "1"] (as in "::1") i =
                            // 1 stops it, and for ["1", "", ""] (as in "1::") i = 2 stops it at
                            // once.
                            if ( SBStrUtils.stringIsEmpty(sx[i]) && ( (i==1) || (i==(sxc - 1)) ) )
                                break;
                            else
                                if (tryStrToIPv6Elem(sx[i], iVal))
                                {
                                    b[pos] = (byte)((iVal[0] & 0xFF) & 0XFF);
                                    b[pos - 1] = (byte)((iVal[0] >>>  8) & 0xFF);
                                    // pos moves back one whole group, so the next earlier piece
                                    // lands in the two bytes just before.
                                    pos -= 2;
                                }
                                else
                                {
                                    byte[][] _b_ = {b};
                                    SBUtils.releaseArray(_b_);
                                    b = _b_[0];
                                    return r;
                                }
                        }
                    }
                    // Reached only when no group failed, whether or not a gap was present.
                    r = b;
                }
        }
        return r;
    }
    
    /**
     * Returns dotted decimal for 4 bytes, eight colon-separated hex groups for 16 bytes, and
     * SBStrUtils.EmptyString for null or any other length.
     */
    public static final String octetsToIPAddress(byte[] addr)
    {
        String r;
        int i = 0, aC = 0;
        StringBuilder sb;
        
        r = SBStrUtils.EmptyString;
        aC = (addr != null ? addr.length : 0);
        if (aC == 4)
        {
            sb = (new StringBuilder((int) (15)));
            for (i = 0; i < 4; i++)
            {
                if (i > 0)
                    sb.append((char)'.');
                // Masking with 0xFF reads the byte as unsigned, so (byte)0xC0, which is -64,
                // prints as "192".
                sb.append(Integer.valueOf((addr[i] & 0XFF)).toString());
            }
            r = sb.toString();
        }
        else if ((addr != null ? addr.length : 0) == 16)
        {
            sb = (new StringBuilder());
            for (i = 0; i < 16; i++)
            {
                // A colon goes before every even index except 0, which groups the 16 bytes into
                // eight pairs.
                if (i > 0)
                    if ((i & 1) == 0)
                        sb.append((char)':');
                // Each byte is padded to two hex digits, so 0x0D prints as "0D" and every group
                // has exactly four digits.
                if ((addr[i] & 0XFF) < 16)
                    sb.append((char)'0');
                sb = sb.append(Integer.toHexString((addr[i] & 0XFF)).toUpperCase());
            }
            // No "::" shortening is applied: {0x20, 0x01, 0x0D, 0xB8, 0, ..., 0, 0x01} becomes
            // "2001:0DB8:0000:0000:0000:0000:0000:0001", which ipAddressToOctets reads back as
            // eight groups.
            r = SBStrUtils.stringToUpper(sb.toString());
        }
        
        return r;
    }
    
    /**
     * Parses one decimal octet into b[0] and reports whether it lay in 0..255; b must have at
     * least one element.
     */
    public static final boolean tryStrToIPv4Elem(String s, byte[] b)
    {
        boolean r;
        int[] iVal = new int[1];
        
        // Clearing b[0] first means a failed parse always leaves 0 behind, never a stale value.
        b[0] = 0;
        r = true;
        // SBStrUtils.tryStrToInt must succeed and the value must fit an unsigned byte, so "256"
        // and "-1" are both rejected.
        if ((!SBStrUtils.tryStrToInt(s, iVal)) || (iVal[0] < 0) || (iVal[0] > 255))
            r = false;
        if (r)
            b[0] = (byte)(iVal[0] & 0xFF);
        return r;
   }
    
   /**
    * Parses one hexadecimal group into iVal[0] and reports whether it lay in 0..65535; on any
    * failure iVal[0] ends as 0.
    */
   public static final boolean tryStrToIPv6Elem(String s, int[] iVal)
   {
        boolean r;
        
        r = false;
        iVal[0] = 0;
        try
        {
           // Radix 16 accepts upper and lower case, so "DB8" and "db8" both give 3512;
           // Integer.parseInt also takes a leading sign, and the range check below rejects the
           // negative results.
           iVal[0] = Integer.parseInt(s, 0x10);
           r = true;
        }
        catch (Exception _o1_) {
    		// SBUtils.defaultExceptionHandler decides whether a parse exception, such as the one
    		// an empty string raises, is rethrown or just turned into false.
    		if (SBUtils.defaultExceptionHandler(_o1_))
      	  		throw _o1_;
            r = false;
        }
        // Values such as "10000" (65536) or "-1" parse as ints but do not fit 16 bits, so they are
        // rejected and the output is reset to 0.
        if (r)
            if ((iVal[0] < 0) || (iVal[0] > 65535))
            {
                iVal[0] = 0;
                r = false;
            }
        return r;
    }
   
    /**
     * Package-private, so only classes in ObnoRix.Base can read these text constants.
     */
    final static String
       SNonCriticalExtensionMarkedAsCritical = "",
       SInvalidCertificateExtension = "",
       SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER_STR = "",
       SB_CERT_OID_POLICY_CONSTRAINTS_STR = "",
       SB_CERT_OID_BASIC_CONSTRAINTS_STR = "",
       SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS_STR = "",
       SB_CERT_OID_CRL_DISTRIBUTION_POINTS_STR = "",
       SB_CERT_OID_CERTIFICATE_POLICIES_STR = "",
       SB_CERT_OID_POLICY_MAPPINGS_STR = "",
       SB_CERT_OID_NAME_CONSTRAINTS_STR = "",
       SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME_STR = "",
       SB_CERT_OID_KEY_USAGE_STR = "",
       SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD_STR = "",
       SB_CERT_OID_ISSUER_ALTERNATIVE_NAME_STR = "",
       SB_CERT_OID_SUBJECT_KEY_IDENTIFIER_STR = "",
       SB_CERT_OID_EXTENDED_KEY_USAGE_STR = "",
       SB_CERT_OID_NETSCAPE_CERT_TYPE_STR = "",
       SB_CERT_OID_NETSCAPE_COMMENT_STR = "",
       SB_CERT_OID_NETSCAPE_BASE_URL_STR = "",
       SB_CERT_OID_NETSCAPE_REVOKE_URL_STR = "",
       SB_CERT_OID_NETSCAPE_CA_REVOKE_URL_STR = "",
       SB_CERT_OID_NETSCAPE_RENEWAL_URL_STR = "",
       SB_CERT_OID_NETSCAPE_CA_POLICY_STR = "",
       SB_CERT_OID_NETSCAPE_SERVER_NAME_STR = "",
       SB_CERT_OID_OCSP_NO_CHECK_STR = "",
       SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES_STR = "",
       PEM_CERTIFICATE_BEGIN_LINE_STR = "",
       PEM_CERTIFICATE_END_LINE_STR = "",
       PEM_CERTIFICATEX509_BEGIN_LINE_STR = "",
       PEM_CERTIFICATEX509_END_LINE_STR = "",
       PEM_RSA_PRIVATE_KEY_BEGIN_LINE_STR = "",
       PEM_RSA_PRIVATE_KEY_END_LINE_STR = "",
       PEM_DSA_PRIVATE_KEY_BEGIN_LINE_STR = "",
       PEM_DSA_PRIVATE_KEY_END_LINE_STR = "",
       PEM_DH_PRIVATE_KEY_BEGIN_LINE_STR = "",
       PEM_DH_PRIVATE_KEY_END_LINE_STR = "",
       PEM_EC_PRIVATE_KEY_BEGIN_LINE_STR = "",
       PEM_EC_PRIVATE_KEY_END_LINE_STR = "",
       PEM_PRIVATE_KEY_BEGIN_LINE_STR = "",
       PEM_PRIVATE_KEY_END_LINE_STR = "",
       PEM_EC_PARAMETERS_BEGIN_LINE_STR = "",
       PEM_EC_PARAMETERS_END_LINE_STR = "";
    /**
     * Single-bit masks meant to be ORed together; rfAllReasons is 0x077E, the OR of every flag
     * here except rfUnspecified (0x0001) and rfObsolete1 (0x0080).
     */
    public final static short
       rfAACompromise = (short)0x0400,
       rfCACompromise = (short)0x0004,
       rfKeyCompromise = (short)0x0002,
       rfUnspecified = (short)0x0001,
       rfAllReasons = (short)0x077E,
       rfRemoveFromCRL = (short)0x0100,
       rfPrivilegeWithdrawn = (short)0x0200,
       rfSuperseded = (short)0x0010,
       rfCessationOfOperation = (short)0x0020,
       rfCertificateHold = (short)0x0040,
       rfObsolete1 = (short)0x0080,
       rfAffiliationChanged = (short)0x0008;
    /**
     * Each of these 25 masks is a distinct bit, from 0x00000001 up to 0x01000000, so any set of
     * them can be combined in one int and tested with AND.
     */
    public final static int
       ceAuthorityKeyIdentifier = 0x00000001,
       ceSubjectKeyIdentifier = 0x00000002,
       ceKeyUsage = 0x00000004,
       cePrivateKeyUsagePeriod = 0x00000008,
       ceCertificatePolicies = 0x00000010,
       cePolicyMappings = 0x00000020,
       ceSubjectAlternativeName = 0x00000040,
       ceIssuerAlternativeName = 0x00000080,
       ceBasicConstraints = 0x00000100,
       ceNameConstraints = 0x00000200,
       cePolicyConstraints = 0x00000400,
       ceExtendedKeyUsage = 0x00000800,
       ceCRLDistributionPoints = 0x00001000,
       ceAuthorityInformationAccess = 0x00002000,
       ceNetscapeCertType = 0x00004000,
       ceNetscapeBaseURL = 0x00008000,
       ceNetscapeRevokeURL = 0x00010000,
       ceNetscapeCARevokeURL = 0x00020000,
       ceNetscapeRenewalURL = 0x00040000,
       ceNetscapeCAPolicyURL = 0x00080000,
       ceNetscapeServerName = 0x00100000,
       ceNetscapeComment = 0x00200000,
       ceCommonName = 0x00400000,
       ceSubjectDirectoryAttributes = 0x00800000,
       ceOCSPNoCheck = 0x01000000;
    /**
     * The ku masks use bits 0 to 8, which is why kuDecipherOnly (0x0100) needs a short; the ns
     * masks reuse values 0x0001 to 0x0040, so the two groups form separate flag sets and must not
     * be mixed in one value.
     */
    public final static short
       kuDigitalSignature = (short)0x0001,
       kuNonRepudiation = (short)0x0002,
       kuKeyEncipherment = (short)0x0004,
       kuDataEncipherment = (short)0x0008,
       kuKeyAgreement = (short)0x0010,
       kuKeyCertSign = (short)0x0020,
       kuCRLSign = (short)0x0040,
       kuEncipherOnly = (short)0x0080,
       kuDecipherOnly = (short)0x0100,
       nsSSLClient = (short)0x0001,
       nsSSLServer = (short)0x0002,
       nsSMIME = (short)0x0004,
       nsObjectSign = (short)0x0008,
       nsSSLCA = (short)0x0010,
       nsSMIMECA = (short)0x0020,
       nsObjectSignCA = (short)0x0040;
    /**
     * These fields are public and not final, so any code can swap the object; the static
     * initializer below works on the objects assigned here.
     */
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_CERT_TYPE = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_BASE_URL = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_REVOKE_URL = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_CA_REVOKE_URL = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_RENEWAL_URL = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_CA_POLICY = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_SERVER_NAME = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NETSCAPE_COMMENT = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_OCSP_NO_CHECK = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_SUBJECT_KEY_IDENTIFIER = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_KEY_USAGE = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_ISSUER_ALTERNATIVE_NAME = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_BASIC_CONSTRAINTS = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_NAME_CONSTRAINTS = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_CRL_DISTRIBUTION_POINTS = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_CERTIFICATE_POLICIES = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_POLICY_MAPPINGS = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_POLICY_CONSTRAINTS = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_EXTENDED_KEY_USAGE = new TByteArrayConst();
    public static TByteArrayConst SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS = new TByteArrayConst();
    /**
     * Three independent bits that can be ORed together.
     */
    public final static short dppName = (short)0x0001,
       dppCRLIssuer = (short)0x0002,
       dppReasonFlags = (short)0x0004;
    public static TByteArrayConst PEM_CERTIFICATE_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_CERTIFICATE_END_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_CERTIFICATEX509_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_CERTIFICATEX509_END_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_RSA_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_RSA_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_DSA_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_DSA_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_DH_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_DH_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_EC_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_EC_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_PRIVATE_KEY_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_PRIVATE_KEY_END_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_EC_PARAMETERS_BEGIN_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_EC_PARAMETERS_END_LINE = new TByteArrayConst();
    /**
     * The nested calls run innermost first: the TByteArrayConst.assign result starts the chain,
     * each assignNext then takes the previous result plus one target, a literal and a short, from
     * SB_CERT_OID_NETSCAPE_CERT_TYPE outwards to PEM_EC_PARAMETERS_BEGIN_LINE, and
     * PEM_EC_PARAMETERS_END_LINE is handed to fpcDeepCopy on the outermost result; adding or
     * removing a constant means editing both an assignNext( opener and its matching argument line
     * so the nesting stays balanced.
     */
    static
    {
        // Fills the OID and PEM byte constants from their literals, in order.
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
        ByteArrayConstChain.assignNext(
                TByteArrayConst.assign(SBUtils.createByteArrayConst(
                        AnsistringClass.CreateFromLiteralStringBytes("", (short)0x0000))),
                SB_CERT_OID_NETSCAPE_CERT_TYPE, "", (short)0x0000),
                SB_CERT_OID_NETSCAPE_BASE_URL, "", (short)0x0000),
                SB_CERT_OID_NETSCAPE_REVOKE_URL, "", (short)0x0000),
                SB_CERT_OID_NETSCAPE_CA_REVOKE_URL, "", (short)0x0000),
                SB_CERT_OID_NETSCAPE_RENEWAL_URL, "", (short)0x0000),
                SB_CERT_OID_NETSCAPE_CA_POLICY, "", (short)0x0000),
                SB_CERT_OID_NETSCAPE_SERVER_NAME, "", (short)0x0000),
                SB_CERT_OID_NETSCAPE_COMMENT, "", (short)0x0000),
                SB_CERT_OID_OCSP_NO_CHECK, "", (short)0x0000),
                SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES, "", (short)0x0000),
                SB_CERT_OID_SUBJECT_KEY_IDENTIFIER, "", (short)0x0000),
                SB_CERT_OID_KEY_USAGE, "", (short)0x0000),
                SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD, "", (short)0x0000),
                SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME, "", (short)0x0000),
                SB_CERT_OID_ISSUER_ALTERNATIVE_NAME, "", (short)0x0000),
                SB_CERT_OID_BASIC_CONSTRAINTS, "", (short)0x0000),
                SB_CERT_OID_NAME_CONSTRAINTS, "", (short)0x0000),
                SB_CERT_OID_CRL_DISTRIBUTION_POINTS, "", (short)0x0000),
                SB_CERT_OID_CERTIFICATE_POLICIES, "", (short)0x0000),
                SB_CERT_OID_POLICY_MAPPINGS, "", (short)0x0000),
                SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER, "", (short)0x0000),
                SB_CERT_OID_POLICY_CONSTRAINTS, "", (short)0x0000),
                SB_CERT_OID_EXTENDED_KEY_USAGE, "", (short)0x0000),
                SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS, "", (short)0x0000),
                PEM_CERTIFICATE_BEGIN_LINE, "", (short)0x0000),
                PEM_CERTIFICATE_END_LINE, "", (short)0x0000),
                PEM_CERTIFICATEX509_BEGIN_LINE, "", (short)0x0000),
                PEM_CERTIFICATEX509_END_LINE, "", (short)0x0000),
                PEM_RSA_PRIVATE_KEY_BEGIN_LINE, "", (short)0x0000),
                PEM_RSA_PRIVATE_KEY_END_LINE, "", (short)0x0000),
                PEM_DSA_PRIVATE_KEY_BEGIN_LINE, "", (short)0x0000),
                PEM_DSA_PRIVATE_KEY_END_LINE, "", (short)0x0000),
                PEM_DH_PRIVATE_KEY_BEGIN_LINE, "", (short)0x0000),
                PEM_DH_PRIVATE_KEY_END_LINE, "", (short)0x0000),
                PEM_EC_PRIVATE_KEY_BEGIN_LINE, "", (short)0x0000),
                PEM_EC_PRIVATE_KEY_END_LINE, "", (short)0x0000),
                PEM_PRIVATE_KEY_BEGIN_LINE, "", (short)0x0000),
                PEM_PRIVATE_KEY_END_LINE, "", (short)0x0000),
                PEM_EC_PARAMETERS_BEGIN_LINE, "", (short)0x0000)
                .fpcDeepCopy(PEM_EC_PARAMETERS_END_LINE);
    }
    
   
}
