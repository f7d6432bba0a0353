/*
 * Provides shared helpers for PKCS #12 handling: numeric error codes with their messages, OID
 * constants, key-derivation purpose bytes, conversion between ints and short big-endian byte
 * encodings, and reading and writing password-based-encryption parameters (salt plus iteration
 * count) as ASN.1. intToBuf produces the INTEGER content that savePBEAlgorithmParams writes, and
 * bufToInt decodes the INTEGER content that processPBEAlgorithmParams reads back. compareInt32Mem
 * treats two integer encodings as equal when they differ only by one leading zero byte.
 * raisePKCS12Error turns a nonzero code into an EElPKCS12Error. The only shared state is the
 * constants; the static initializer fills the OID constants once, when the class is initialized.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * Holds only static members and is final, so it acts as a namespace for the PKCS #12 helpers.
 */
public final class SBPKCS12 
{
	/**
	 * Base value of the error range; each code below is this base plus an offset from 1 to 22.
	 */
	public static final short ERROR_FACILITY_PKCS12 = 7936;

    /**
     * raisePKCS12Error gives codes 7937 to 7956 their own messages; the two CRL codes, 7957 and
     * 7958, get the generic message.
     */
    public static final int
        SB_PKCS12_ERROR_INVALID_ASN_DATA               = 7936+1,
        SB_PKCS12_ERROR_NO_DATA                        = 7936+2,
        SB_PKCS12_ERROR_INVALID_DATA                   = 7936+3,
        SB_PKCS12_ERROR_INVALID_VERSION                = 7936+4,
        SB_PKCS12_ERROR_INVALID_CONTENT                = 7936+5,
        SB_PKCS12_ERROR_INVALID_AUTHENTICATED_SAFE_DATA = 7936+6,
        SB_PKCS12_ERROR_INVALID_MAC_DATA               = 7936+7,
        SB_PKCS12_ERROR_INVALID_SAFE_CONTENTS          = 7936+8,
        SB_PKCS12_ERROR_INVALID_SAFE_BAG               = 7936+9,
        SB_PKCS12_ERROR_INVALID_SHROUDED_KEY_BAG       = 7936+10,
        SB_PKCS12_ERROR_UNKNOWN_PBE_ALGORITHM          = 7936+11,
        SB_PKCS12_ERROR_INTERNAL_ERROR                 = 7936+12,
        SB_PKCS12_ERROR_INVALID_PBE_ALGORITHM_PARAMS   = 7936+13,
        SB_PKCS12_ERROR_INVALID_CERT_BAG               = 7936+14,
        SB_PKCS12_ERROR_UNSUPPORTED_CERTIFICATE_TYPE   = 7936+15,
        SB_PKCS12_ERROR_INVALID_PRIVATE_KEY            = 7936+16,
        SB_PKCS12_ERROR_INVALID_MAC                    = 7936+17,
        SB_PKCS12_ERROR_NO_CERTIFICATES                = 7936+18,
        SB_PKCS12_ERROR_INVALID_PASSWORD               = 7936+19,
        SB_PKCS12_ERROR_BUFFER_TOO_SMALL               = 7936+20,
        SB_PKCS12_ERROR_INVALID_CRL_BAG                = 7936+21,
        SB_PKCS12_ERROR_UNSUPPORTED_CRL_TYPE           = 7936+22;

    /**
     * sPKCS12Error is the text for any code without a specific message; the others are matched by
     * position in raisePKCS12Error.
     */
    static final String
        sPKCS12Error = "",
        sInvalidASNData = "Invalid ASN.1 sequence",
        sNoData = "No data",
        sInvalidData = "Invalid data",
        sInvalidVersion = "Invalid version",
        sInvalidContent = "Invalid content",
        sInvalidAuthSafeData = "Invalid authenticated safe data",
        sInvalidMACData = "Invalid MAC data",
        sInvalidSafeContents = "Invalid safe contents",
        sInvalidSafeBag = "Invalid safe bag",
        sShroudedKeyBag = "Shrowded key bag",
        sInvalidPBEAlgorithm = "invalid PBE algorithm",
        sInternalError = "Internal error",
        sInvalidPBEAlgoParams = "Invalid PBE algorithm",
        sInvalidCertBag = "Invalid certificate bag",
        sUnsupportedCertType = "Unsupported certificate type",
        sInvalidPrivateKey = "Invalid private key",
        sInvalidMAC = "Invalid MAC",
        sNoCertificates = "No certificates found",
        sInvalidPassword = "Invalid password",
        sBufferTooSmall = "Buffer too small";

	/**
	 * Each constant starts empty and gets its bytes from the static initializer.
	 */
	static TByteArrayConst SB_OID_KEY_BAG = new TByteArrayConst(),
        SB_OID_PKCS8_SHROUDED_KEY_BAG = new TByteArrayConst(),
        SB_OID_CERT_BAG = new TByteArrayConst(),
        SB_OID_CRL_BAG = new TByteArrayConst(),
        SB_OID_SECRET_BAG = new TByteArrayConst(),
        SB_OID_SAFE_CONTENTS_BAG = new TByteArrayConst(),
        SB_OID_LOCAL_KEY_ID = new TByteArrayConst(),
        SB_OID_CERT_TYPE_X509 = new TByteArrayConst(),
        SB_OID_CRL_TYPE_X509 = new TByteArrayConst();

    /**
     * Purpose bytes 1, 2 and 3 select key, IV or MAC material in PKCS #12 key derivation.
     */
    static final byte SB_PKCS12_KEYDERIVATION_ID_KEY = 1;
    static final byte SB_PKCS12_KEYDERIVATION_ID_IV = 2;
    static final byte SB_PKCS12_KEYDERIVATION_ID_MAC = 3;

	/**
	 * Returns 0 for a null or empty buffer and for any buffer longer than four bytes. For {0x01,
	 * 0x2C} the loop adds 0x2C*1 and then 0x01*256, giving 300. The sum uses int arithmetic, so
	 * four bytes with the top bit set wrap negative: four 0xFF bytes give -1.
	 */
	public static final int bufToInt(byte[] buf)
    {
        int result;
        int bufLen;

        result = 0;

        if (buf != null)
            bufLen = buf.length;
        else
            bufLen = 0;

        // Big-endian: the last byte is the least significant one
        if (bufLen <= 4)
        {
            int ptr = 1;
            int i = bufLen - 1;
            while (i >= 0)
            {
                // Masking with 0xFF keeps Java's signed bytes from adding negative amounts.
                result += (buf[i] & 0xFF) * ptr;
                ptr <<= 8;
                i--;
            }
        }

        return result;
    }

	/**
	 * Compares two big-endian integer encodings, allowing the longer one to carry one extra
	 * leading zero byte. A length difference of two or more returns false.
	 */
	public static final boolean compareInt32Mem(byte[] Buf1, byte[] Buf2)
    {
        boolean result;

        int len1, len2;
        if (Buf1 != null)
            len1 = Buf1.length;
        else
            len1 = 0;
        if (Buf2 != null)
            len2 = Buf2.length;
        else
            len2 = 0;

        result = false;

        // Example: {0x80} against {0x00, 0x80} has len2 == len1 + 1, Buf2[0] is zero, and the
        // comparison then starts at offset 1 of Buf2, so the result is true.
        if (len1 == len2 || len2 == len1 + 1 || len2 == len1 - 1)
        {
            if (len2 == len1)
                result = SBUtils.compareMem(Buf1, 0, Buf2, 0);
            else if (len1 + 1 == len2)
                result = ((Buf2[0] & 0xFF) == 0) && SBUtils.compareMem(Buf1, 0, Buf2, 1);
            else if (len1 - 1 == len2)
                result = ((Buf1[0] & 0xFF) == 0) && SBUtils.compareMem(Buf1, 1, Buf2, 0);
        }
            
        return result;
    }

	/**
	 * Encodes a positive int as the shortest big-endian byte string that does not read as
	 * negative. Zero gives the single byte {0x00}.
	 */
	public static final byte[] intToBuf(int val)
    {
	    byte[] Result = new byte[0];

        byte[] Tmp = new byte[0];
        byte[] Tmp2;
        int Start;
        

        if (val != 0)
        {
            // Five scratch bytes hold up to four value bytes plus one zero pad byte.
            Tmp = (byte[])(system.fpc_setlength_dynarr_generic(Tmp, new byte[5], false, true));
            Start = 5;

            // Writes the least significant byte at the highest index and moves Start left. For
            // 200, 0xC8 goes to index 4, and the high-bit check below then puts 0x00 at index 3,
            // giving {0x00, 0xC8}.
            while (val > 0) {
                Start--;
                Tmp[Start] = (byte)(val & 0xFF);
                val = val >>> 8;
            }

            // Prepend a zero byte so the value is not read as negative
            if ((Tmp[Start] & 0xFF) >= 128) {
                Start--;
                Tmp[Start] = 0;
            }

            // The result is sized to the used tail, from Start to the end of the scratch buffer,
            // and filled from it.
            Tmp2 = (byte[])(system.fpc_setlength_dynarr_generic(Result, new byte[Tmp.length - Start], false, true));
            SBUtils.sbMove(Tmp, Start, Tmp2, 0, (Tmp2 != null) ? Tmp2.length : 0);
            Result = Tmp2;
        }
        else
            Result = SBUtils.getByteArrayFromByte((byte)0);

        return Result;
    }

	/**
	 * Parses DER holding exactly one SEQUENCE of two primitive fields, an OCTET STRING salt and an
	 * INTEGER iteration count. Returns them through the first slot of each one-element array.
	 */
	public static final boolean processPBEAlgorithmParams(byte[] buf, byte[][] salt, int[] iterationCount)
    {
        boolean result;

        SBUtils.emptyArray();

        TElASN1ConstrainedTag ASN1Params;

        ASN1Params = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The && chain stops at the first failed check, so each cast and getField index runs
            // only after the count and tag checks before it have passed.
            result =
                ASN1Params.loadFromBuffer(buf)
                && (ASN1Params.getCount() == 1)
                && ASN1Params.getField(0).getIsConstrained()
                && (ASN1Params.getField(0).getTagId() & 0xFF) == (SBASN1Tree.SB_ASN1_SEQUENCE & 0xFF)
                && (((TElASN1ConstrainedTag) ASN1Params.getField(0)).getCount() == 2)
                && !((TElASN1ConstrainedTag) ASN1Params.getField(0)).getField(0).getIsConstrained()
                && (((TElASN1ConstrainedTag) ASN1Params.getField(0)).getField(0).getTagId() & 0xFF) == (SBASN1Tree.SB_ASN1_OCTETSTRING & 0xFF)
                && !((TElASN1ConstrainedTag) ASN1Params.getField(0)).getField(1).getIsConstrained()
                && (((TElASN1ConstrainedTag) ASN1Params.getField(0)).getField(1).getTagId() & 0xFF) == (SBASN1Tree.SB_ASN1_INTEGER & 0xFF);

            // On failure neither output slot is written, so callers keep whatever they held.
            if (result)
            {
                salt[0] = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) ASN1Params.getField(0)).getField(0)).getContent();
                // The count goes through bufToInt, so an INTEGER longer than four bytes yields 0.
                iterationCount[0] = bufToInt(((TElASN1SimpleTag) ((TElASN1ConstrainedTag) ASN1Params.getField(0)).getField(1)).getContent());
            }
        }
        finally
        {
            // The finally block frees the parsed tree even when parsing throws.
            SBUtils.freeAndNil(new Object[]{ASN1Params});
        }


        return result;
    }

	/**
	 * Zero means success and returns without throwing. Every nonzero code ends in an
	 * EElPKCS12Error.
	 */
	public static final void raisePKCS12Error(int errorCode)
    {
        int i;

        if (errorCode == 0)
            return;

        if (errorCode >= SBPKCS12.SB_PKCS12_ERROR_INVALID_ASN_DATA)
        {
            // i is the offset from the first code, and each branch tests for one offset. Example:
            // 7940 gives i = 3, so i-2 == 1 matches and the message is sInvalidVersion.
            i = errorCode-7937;
            if (errorCode == SBPKCS12.SB_PKCS12_ERROR_INVALID_ASN_DATA)
                throw new EElPKCS12Error(errorCode, sInvalidASNData);
            else if (i==1)
                throw new EElPKCS12Error(errorCode, sNoData);
            else if (i-1 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidData);
            else if (i-2 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidVersion);
            else if (i-3 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidContent);
            else if (i-4 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidAuthSafeData);
            else if (i-5 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidMACData);
            else if (i-6 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidSafeContents);
            else if (i-7 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidSafeBag);
            else if (i-8 == 1)
                throw new EElPKCS12Error(errorCode, sShroudedKeyBag);
            else if (i-9 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidPBEAlgorithm);
            else if (i-10 == 1)
                throw new EElPKCS12Error(errorCode, sInternalError);
            else if (i-11 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidPBEAlgoParams);
            else if (i-12 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidCertBag);
            else if (i-13 == 1)
                throw new EElPKCS12Error(errorCode, sUnsupportedCertType);
            else if (i-14 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidPrivateKey);
            else if (i-15 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidMAC);
            else if (i-16 == 1)
                throw new EElPKCS12Error(errorCode, sNoCertificates);
            else if (i-17 == 1)
                throw new EElPKCS12Error(errorCode, sInvalidPassword);
            else if (i-18 == 1)
                throw new EElPKCS12Error(errorCode, sBufferTooSmall);
        }

        // Reached by codes below 7937, above 7956, or the CRL codes. This path also passes the
        // code as an extra constructor argument.
        throw new EElPKCS12Error(errorCode, sPKCS12Error, errorCode);
    }

	/**
	 * Appends two children to the caller's asn1Sequence, salt then iteration count. That is the
	 * field order processPBEAlgorithmParams expects inside its SEQUENCE. Always returns true.
	 */
	public static final boolean savePBEAlgorithmParams(byte[] salt, int iterationCount, TElASN1ConstrainedTag asn1Sequence)
    {
        boolean Result;

        TElASN1SimpleTag Sequence;
        TElASN1SimpleTag Tag;

        // The field added here is retagged as OCTET STRING on the next line, so its final tag is
        // not SEQUENCE.
        Sequence = (TElASN1SimpleTag) MiscUtils.addConstrainedField(asn1Sequence, SBASN1Tree.SB_ASN1_SEQUENCE, false);
        Sequence.setTagId(SBASN1Tree.SB_ASN1_OCTETSTRING);
        Sequence.setContent(SBUtils.cloneArray(salt));

        Tag =  (TElASN1SimpleTag) asn1Sequence.getField(asn1Sequence.addField(false));
        Tag.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
        // intToBuf adds a zero pad when the top byte is 0x80 or more, so the INTEGER does not read
        // as negative.
        Tag.setContent(intToBuf(iterationCount));

        Result = true;

        return Result;
    }

    /**
     * Static initializers run once, when the class is initialized, so the OID constants are filled
     * before any code in this class can read them.
     */
    static
    {
        // Fills the OID constants in declaration order
        ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(
        TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short) 0))), SB_OID_KEY_BAG, "", (short) 0),
        SB_OID_PKCS8_SHROUDED_KEY_BAG, "", (short) 0), SB_OID_CERT_BAG, "", (short) 0),
        SB_OID_CRL_BAG, "", (short) 0), SB_OID_SECRET_BAG, "", (short) 0),
        SB_OID_SAFE_CONTENTS_BAG, "", (short) 0), SB_OID_LOCAL_KEY_ID, "", (short) 0),
        SB_OID_CERT_TYPE_X509, "", (short) 0).fpcDeepCopy(SB_OID_CRL_TYPE_X509);
    }
}
