/*
 * Holds the ASN.1 tag numbers and size limits for this package, plus static helpers that turn tag
 * contents into Java values and back. The readers take a TElASN1SimpleTag's content and rebuild a
 * boolean, a big-endian integer or a string chosen by tag number. The writers set a tag's id and
 * fill its content, trimming leading zero bytes where the value allows, and asn1WriteTagAndLength
 * builds a bare identifier-and-length header. formatAttributeValue and unformatAttributeValue wrap
 * a value into a full encoded tag and strip it back out; both call saveToBuffer twice, first to
 * learn the size and then to fill a buffer of that size. The display-name lookups map tag numbers
 * to text and back, and asn1TagInfoFactory lazily creates one shared factory under a global lock.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBASN1Tree {

/**
 * Universal-class tag numbers, each of which fits in one byte; asn1ReadString switches on them,
 * and getTagDisplayName matches the same values as plain int literals.
 */
public static final byte SB_ASN1_BOOLEAN = 1;
public static final byte SB_ASN1_INTEGER = 2;
public static final byte SB_ASN1_BITSTRING = 3;
public static final byte SB_ASN1_OCTETSTRING = 4;
public static final byte SB_ASN1_NULL = 5;
public static final byte SB_ASN1_OBJECT = 6;
public static final byte SB_ASN1_REAL = 9;
public static final byte SB_ASN1_ENUMERATED = 10;
public static final byte SB_ASN1_UTF8STRING = (byte)12;
public static final byte SB_ASN1_NUMERICSTR = (byte)18;
public static final byte SB_ASN1_PRINTABLESTRING = (byte)19;
public static final byte SB_ASN1_TELETEXSTRING = (byte)20;
/**
 * Has the same value as SB_ASN1_TELETEXSTRING, so the two constants are interchangeable.
 * getTagDisplayName names 20 "T61STRING", and getTagByDisplayName maps only that name back to it.
 */
public static final byte SB_ASN1_T61STRING = (byte)20;
public static final byte SB_ASN1_VIDEOTEXSTRING = (byte)21;
public static final byte SB_ASN1_IA5STRING = (byte)22;
public static final byte SB_ASN1_UTCTIME = (byte)23;
public static final byte SB_ASN1_GENERALIZEDTIME = (byte)24;
public static final byte SB_ASN1_GRAPHICSTRING = (byte)25;
public static final byte SB_ASN1_VISIBLESTRING = (byte)26;
public static final byte SB_ASN1_GENERALSTRING = (byte)27;
public static final byte SB_ASN1_UNIVERSALSTRING = (byte)28;
public static final byte SB_ASN1_BMPSTRING = (byte)30;
/**
 * 0x30 and 0x31 already include the SB_ASN1_CONSTRAINED_FLAG bit (0x20), so these are the full
 * identifier bytes for constructed SEQUENCE and SET, not the bare tag numbers 16 and 17.
 */
public static final byte SB_ASN1_SEQUENCE = 0x30;
public static final byte SB_ASN1_SET = 0x31;
/**
 * Bit 0x20 of an identifier byte marks a constructed (constrained) encoding. The context-specific
 * constants below either add it or leave it out.
 */
public static final byte SB_ASN1_CONSTRAINED_FLAG = 0x20;
/**
 * In these context-specific identifiers, 0x80 sets the class bits, the flag adds constructed form
 * and the low bits carry n. Example: SB_ASN1_A3 is 0x80|0x20|3 = 0xA3, and SB_ASN1_A3_PRIMITIVE is
 * 0x83. As Java bytes these values are negative (0xA3 is -93), so mask them with 0xFF before
 * comparing them with the 0..255 tag numbers used elsewhere in this class.
 */
public static final byte SB_ASN1_A0 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 0);
public static final byte SB_ASN1_A0_PRIMITIVE = (byte)(0x80 | 0);
public static final byte SB_ASN1_A1 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 1);
public static final byte SB_ASN1_A1_PRIMITIVE = (byte)(0x80 | 1);
public static final byte SB_ASN1_A2 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 2);
public static final byte SB_ASN1_A2_PRIMITIVE = (byte)(0x80 | 2);
public static final byte SB_ASN1_A3 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 3);
public static final byte SB_ASN1_A3_PRIMITIVE = (byte)(0x80 | 3);
public static final byte SB_ASN1_A4 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 4);
public static final byte SB_ASN1_A4_PRIMITIVE = (byte)(0x80 | 4);
public static final byte SB_ASN1_A5 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 5);
public static final byte SB_ASN1_A5_PRIMITIVE = (byte)(0x80 | 5);
public static final byte SB_ASN1_A6 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 6);
public static final byte SB_ASN1_A6_PRIMITIVE = (byte)(0x80 | 6);
public static final byte SB_ASN1_A7 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 7);
public static final byte SB_ASN1_A7_PRIMITIVE = (byte)(0x80 | 7);
public static final byte SB_ASN1_A8 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 8);
public static final byte SB_ASN1_A8_PRIMITIVE = (byte)(0x80 | 8);
public static final byte SB_ASN1_A9 = (byte)(0x80 | SB_ASN1_CONSTRAINED_FLAG | 9);
public static final byte SB_ASN1_A9_PRIMITIVE = (byte)(0x80 | 9);

/**
 * These process-wide settings are mutable static fields, so a change is seen by every caller that
 * uses this class through the same class loader.
 */
public static boolean G_ASN1CopyBuffers = false;
/**
 * 32<<20 is 33,554,432 bytes, that is 32 MiB.
 */
public static int G_MaxASN1BufferLength = 32<<20;
/**
 * 0x100 allows 256 levels.
 */
public static int G_MaxASN1TreeDepth = 0x100;

/**
 * Assigned Long.MAX_VALUE in the static initializer, not at its declaration.
 */
static long SB_ASN1_MAXINT64;

/**
 * Assigned 1<<14 = 16,384 in the static initializer.
 */
static int SB_ASN1SP_TMP_BUFFER_LENGTH;
/**
 * Declared volatile so that a thread which reads the factory without taking the global lock sees
 * an instance that asn1TagInfoFactory has fully built and published.
 */
static volatile TElASN1TagInfoFactory G_ASN1TagInfoFactory;

static final String SUnsupportedOperationRead = "Unsupported operation: read";
static final String SProcessingTerminated = "Processing terminated";
static final String SUnsupportedPathFormat = "Unsupported path format";
static final String SUnknownPath = "Unknown/disallowed ASN.1 path";
static final String SInvalidASN1SimpleTagExpected = "Invalid ASN.1 record: simple tag expected, constrained found";
static final String SInvalidASN1ConstrainedTagExpected = "Invalid ASN.1 record: constrained tag expected, simple found";
static final String SEndOfStream = "End of stream reached";
static final String SCantReturnAsyncDataInOnePassMode = "Cannot return data asynchronously in one-pass mode";
static final String SMaxBufferLengthExceeded = "Max ASN.1 buffer length exceeded";
static final String SInvalidASN1InconsistentStructure = "Inconsistent ASN.1 structure";
static final String SStackIsEmpty = "Undefined length tag stack is empty";
static final String SMaxTreeDepthExceeded = "Max ASN.1 tree depth exceeded";
static final String SCantModifyReadOnlyTag = "Cannot modify a read-only tag";

static 
{
	// The static block runs once, at class initialization, so both fields hold these values before
	// any method here runs.
	SB_ASN1_MAXINT64 = Long.MAX_VALUE;
	SB_ASN1SP_TMP_BUFFER_LENGTH = 1<<14;
}

public static final boolean asn1ReadBoolean(TElASN1SimpleTag tag)
{
    // Returns true only when the content is exactly one byte equal to 0xFF. Empty or null content,
    // longer content, or any other single byte such as 01 all give false. This matches
    // asn1WriteBoolean, which writes 00 or FF.
    boolean ReadBoolValue = false;
    // The content is kept in a one-element array because SBUtils.releaseArray takes a byte[][].
    // The finally block hands it over even when getContent throws, in which case the array still
    // holds the empty array.
    byte[][] buf = new byte[][]{SBUtils.emptyArray()};
    try
    {
        buf[0] = tag.getContent();

        int len = (buf[0]!= null) ? buf[0].length : 0;
        // len == 1 is tested first, so buf[0][0] is never read from empty content.
        ReadBoolValue = (len == 1) && ((buf[0][0] & 0xFF & 0xFF) == 0xFF);
    }
    finally
    {
        SBUtils.releaseArray(buf);
    }
    return ReadBoolValue;
}

// Reads Integer stored in tag
public static final int asn1ReadInteger(TElASN1SimpleTag tag)
{
    // Builds the value from at most the last four content bytes, read as big-endian: the last byte
    // fills bits 0-7, the one before it bits 8-15, and so on. Example: content 01 2C gives 0x012C
    // = 300, and content 00 FF FF FF FF keeps only FF FF FF FF and gives -1. Bytes before the last
    // four are ignored, and empty or null content gives 0.
    int ReadIntValue = 0;
    byte[][] buf = new byte[][]{SBUtils.emptyArray()};
    try
    {
        buf[0] = tag.getContent();

        int len = (buf[0] != null) ? buf[0].length : 0;
        int i = 0;

        while ((len > 0) && (i < 4))
        {
            len--;
            // i << 3 turns the byte's position from the end into a bit shift of 0, 8, 16 or 24.
            ReadIntValue |= ((((int)(buf[0][len])) & 0xFF) & 0xFF) << (i << 3);
            i++;
        }
    }
    finally
    {
        SBUtils.releaseArray(buf);
    }

    return ReadIntValue;
}

public static final long asn1ReadInteger64(TElASN1SimpleTag tag)
{
    // Uses the same scheme as asn1ReadInteger over at most the last eight bytes. Example: content
    // 01 00 00 00 00 gives 0x100000000 = 4,294,967,296, and a longer content loses every byte
    // before the last eight.
    long ReadInt64Value = 0;
    byte[][] buf = new byte[][]{SBUtils.emptyArray()};
    try
    {
        buf[0] = tag.getContent();
        int len = (buf[0] != null) ? buf[0].length : 0;

        for (int i = 0; i < 8 ; i++)
        {
            if (len <= 0)
            {
                break;
            }

            len--;
            // The byte is widened to long before the shift. An int shift would wrap for shifts of
            // 32 and more, because Java masks int shift counts to five bits.
            ReadInt64Value |= ((long)((((int)(buf[0][len])) & 0xFF) & 0xFF)) << (i << 3);
        }
    }
    finally
    {
        SBUtils.releaseArray(buf);
    }
    return ReadInt64Value;
}

public static final byte[] asn1ReadSimpleValue(byte[] buffer, int[] tag)
{
    // Loads buffer into a TElASN1ConstrainedTag container. If that container holds exactly one
    // element and the element is primitive, the method returns the element's content and puts its
    // identifier, as 0..255, into tag[0]. In every other case, including a failed load, the result
    // is an empty array and tag[0] stays 0.
    tag[0] = 0;
    byte[] result = SBUtils.emptyArray();

    TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
    try
    {
        // The && operands are evaluated left to right, so getField(0) is called only after a
        // successful load that produced exactly one field.
        if (t.loadFromBuffer(buffer, false) && (t.getCount() == 1) && 
            !t.getField(0).getIsConstrained())
        {

            result = (((TElASN1SimpleTag)(t.getField(0))).getContent());
            // Masking with 0xFF gives the identifier as 0..255; for example, a byte of 0x80
            // becomes 128 rather than -128.
            tag[0] = (((int)(t.getField(0).getTagId())) & 0xFF);
        }
    }
    finally
    {
        Object[] localObj0 = {t};
        // freeAndNil releases the container on every path, including when loadFromBuffer or
        // getContent throws.
        SBUtils.freeAndNil(localObj0);
    }
    return result;
}

public static final String asn1ReadString(byte[] buffer, int tag)
{
    // Decodes buffer according to tag, which can be the id returned by asn1ReadSimpleValue. Every
    // case label is a positive value below 0x80, so the tag is expected in 0..255 form.
    String result = "";
    byte[][] dst = new byte[][]{SBUtils.emptyArray()};
    int p = 0;
    // dst starts as an alias of buffer; only the UniversalString branch replaces dst[0], with the
    // swapped result of SBUtils.cloneArray(buffer).
    dst[0] = buffer;

    switch (tag)
    {
        case SB_ASN1_UTF8STRING :
            result = SBUtils.getStringUTF8(dst[0], p, (dst[0] != null) ? dst[0].length : 0);
            break;
        // All of these types are turned into text byte by byte through SBUtils.stringOfBytes.
        case SB_ASN1_VISIBLESTRING :
        case SB_ASN1_GENERALIZEDTIME :
        case SB_ASN1_UTCTIME :
        case SB_ASN1_GRAPHICSTRING :
        case SB_ASN1_NUMERICSTR :
        case SB_ASN1_VIDEOTEXSTRING :
        case SB_ASN1_PRINTABLESTRING :
        case SB_ASN1_IA5STRING :
        case SB_ASN1_GENERALSTRING :
            result = SBUtils.stringOfBytes(dst[0]);
            break;
        case SB_ASN1_UNIVERSALSTRING :
            // Data without the little-endian FF FE 00 00 mark is big-endian and gets swapped
            if ((((dst[0] != null) ? dst[0].length : 0) < 4) || ((dst[0][0] & 0xFF & 0xFF) != 0xFF)
                    || ((dst[0][1] & 0xFF & 0xFF) != 0xFE) || ((dst[0][2] & 0xFF & 0xFF) != 0)
                    || ((dst[0][3] & 0xFF & 0xFF) != 0))
            {
                // The swap works on the result of SBUtils.cloneArray rather than on buffer itself.
                // Example: big-endian 00 00 00 41 becomes 41 00 00 00, which the UTF-32LE decoder
                // reads as "A"; a big-endian mark 00 00 FE FF likewise becomes FF FE 00 00.
                byte[][] tmpArray = new byte[][]{SBUtils.cloneArray(dst[0])};
                SBUtils.swapBigEndianDWords(tmpArray);
                dst[0] = tmpArray[0];
            }

            result = SBUtils.getStringUTF32LE(dst[0], p, (dst[0] != null) ? dst[0].length : 0);

            // A leading U+FEFF is the byte-order mark decoded as a character, whether it came from
            // a little-endian FF FE 00 00 prefix or from a swapped big-endian one, so it is
            // dropped from the result.
            if ((((result != null) ? result.length() : 0) > 0) && (result.charAt(0) == 0xFEFF))
            {
                result = SBStrUtils.stringRemove(result, 1, 1);
            }
            break;
         // For BMPString, an FE FF prefix means big-endian text after the mark, FF FE means
         // little-endian text after the mark, and no mark means the whole buffer is big-endian.
         // Example: FE FF 00 41, FF FE 41 00 and plain 00 41 all give "A".
         case SB_ASN1_BMPSTRING :
            if ((((dst[0] != null) ? dst[0].length : 0) < 2) || ((dst[0][0] & 0xFF & 0xFF) != 0xFE)
                    || ((dst[0][1] & 0xFF & 0xFF) != 0xFF))
            {
                // The length test guards the index reads, so a buffer shorter than two bytes goes
                // straight to a big-endian decode of the whole buffer.
                if ((((dst[0] != null) ? dst[0].length : 0) >= 2) && ((dst[0][0] & 0xFF & 0xFF) == 0xFF)
                        && ((dst[0][1] & 0xFF & 0xFF) == 0xFE))
                {
                    result = SBUtils.getStringUTF16LE(dst[0], 2, dst[0].length - 2);
                }
                else
                {
                    result = SBUtils.getStringUTF16BE(dst[0], p, (dst[0] != null) ? dst[0].length : 0);
                }
            }
            else
            {
                result = SBUtils.getStringUTF16BE(dst[0], 2, dst[0].length - 2);
            }
            break;
         // Unlisted tags fall back to a byte-by-byte conversion. This includes
         // SB_ASN1_TELETEXSTRING (20), which is not among the cases above.
         default :
            result = SBUtils.stringOfBytes(dst[0]);
    }

    return result;
}

public static final TElASN1TagInfoFactory asn1TagInfoFactory()
{
    // The volatile field is read once into a local, and the global lock is taken only while that
    // value is null. Inside the lock the field is checked again, because another thread may have
    // created the factory between the first check and acquiring the lock; without the second
    // check, two factories could be created and registered.
    TElASN1TagInfoFactory result = G_ASN1TagInfoFactory;
    if (result == null)
    {
        SBUtils.acquireGlobalLock();
        try
        {
            if (G_ASN1TagInfoFactory == null)
            {
                G_ASN1TagInfoFactory = new TElASN1TagInfoFactory();
                // The new instance is passed to SBUtils.registerGlobalObject before any caller
                // receives it.
                SBUtils.registerGlobalObject(G_ASN1TagInfoFactory);
            }

            result = G_ASN1TagInfoFactory;
        }
        finally
        {
            SBUtils.releaseGlobalLock();
        }

    }

    return result;
}

public static final void asn1WriteBoolean(TElASN1SimpleTag tag, boolean value)
{
    // Sets the BOOLEAN id and a one-byte content: 00 for false and FF for true, which is the only
    // form asn1ReadBoolean treats as true.
    byte[][] buf = new byte[][]{SBUtils.emptyArray()};
    tag.setTagId(SB_ASN1_BOOLEAN);

    if (!value)
        buf[0] = SBUtils.getByteArrayFromByte((byte)0);
    else
        buf[0] = SBUtils.getByteArrayFromByte((byte)0xFF);

    tag.setContent(buf[0]);
    // releaseArray is called only after setContent, so the tag receives the buffer first.
    SBUtils.releaseArray(buf);
}

public static final void asn1WriteInteger(TElASN1SimpleTag tag, int value)
{
    // Writes a 32-bit value into an INTEGER tag, and zero becomes a single 00 byte. A positive
    // value starts as four big-endian bytes and loses its leading zeros, keeping one zero when the
    // next byte has its high bit set: 5 becomes 05, 128 becomes 00 80, and 0x12345678 stays four
    // bytes.
    byte[] intBuf = SBUtils.emptyArray();
    byte[][] intBuf_ref = new byte[][]{intBuf};
    // tmp is a one-element holder because SBUtils.getBytes32 and SBUtils.releaseArray take
    // byte[][] arguments; intBuf_ref is kept in step with it after each call.
    byte[][] tmp = new byte[][]{SBUtils.emptyArray()};
    int lv = 0;
    tag.setTagId(SB_ASN1_INTEGER);

    if (value == 0)
    {
        intBuf_ref[0] = (byte[])system.fpc_setlength_dynarr_generic(intBuf_ref[0], new byte[1], false, true);
        intBuf = intBuf_ref[0];
        intBuf[0] = 0;
    }
    else
    {
        int len;
        if (value >= 0)
        {
            intBuf_ref[0] = (byte[])system.fpc_setlength_dynarr_generic(intBuf_ref[0], new byte[4], false, true);
            intBuf = intBuf_ref[0];
            lv = 0;
            len = 4;
        }
        else
        {
            // Negative values get a leading zero byte
            intBuf_ref[0] = (byte[])system.fpc_setlength_dynarr_generic(intBuf_ref[0], new byte[5], false, true);
            intBuf = intBuf_ref[0];
            lv = 1;
            len = 5;
            intBuf[0] = 0;
        }

        tmp[0] = intBuf;
        // The 32-bit value is written from offset lv, so a negative value lands after the zero
        // byte. Its first byte then has the high bit set, which keeps the whole buffer. Example:
        // -1 is written as 00 FF FF FF FF. asn1ReadInteger reads the last four of them back as
        // -1.
        SBUtils.getBytes32(value, tmp, lv);
        intBuf_ref[0] = tmp[0];
        intBuf = intBuf_ref[0];

        // Skip leading zero bytes, keeping one if the next byte has its high bit set
        int i = lv;

        // The value is nonzero, so some byte at or after lv is nonzero and the scan stops before
        // len. The len > i test keeps the index in range regardless.
        while ((len > i) && ((intBuf[i] & 0xFF & 0xFF) == 0))
        {
            i++;
        }

        // Stepping back one place keeps a zero byte in front of a byte with its high bit set. For
        // a negative value, i starts at 1 and the byte there is 0x80 or above, so i drops to 0 and
        // the lv < i test below fails, leaving all five bytes.
        if ((intBuf[i] & 0xFF & 0xFF) >= 0x80)
        {
            i--;
        }

        if (lv < i)
        {
            // Only when bytes were skipped does SBUtils.cloneArray take the bytes from i to the
            // end; the untrimmed buffer is then released through a holder array.
            byte[] trimmed = SBUtils.cloneArray(intBuf, i, len - i);
            byte[][] tmpArray1 = new byte[][]{intBuf};
            SBUtils.releaseArray(tmpArray1);
            intBuf_ref[0] = trimmed;
        }
    }

    // The tag receives whichever buffer is current: the single zero byte, the full buffer, or the
    // trimmed one.
    tag.setContent(intBuf_ref[0]);
    tmp[0] = intBuf_ref[0];
    SBUtils.releaseArray(tmp);
}

public static final void asn1WriteInteger64(TElASN1SimpleTag tag, long value)
{
    // Applies the same scheme as asn1WriteInteger to 64-bit values: eight bytes, plus a leading
    // zero when the top byte is 0x80 or above. Example: 0x100 starts as 00 00 00 00 00 00 01 00,
    // the scan stops at index 6, and the content becomes 01 00; 0x80 gives 00 80.
    byte[] intBuf = SBUtils.emptyArray();
    byte[][] intBuf_ref = new byte[][]{intBuf};
    byte[][] tmp = new byte[][]{SBUtils.emptyArray()};
    int lv = 0;
    tag.setTagId(SB_ASN1_INTEGER);

    if (value == 0)
    {
        intBuf_ref[0] = (byte[])system.fpc_setlength_dynarr_generic(intBuf_ref[0], new byte[1], false, true);
        intBuf = intBuf_ref[0];
        intBuf[0] = 0;
    }
    else
    {
        int len;
        // A top byte of 0x80 or above gets a ninth, leading zero byte. Example: -1 is written as 00
        // followed by eight FF bytes, and asn1ReadInteger64 reads the last eight of them back as
        // -1.
        if (((value >>> 56) & 0xFF) < 128)
        {
            // A top byte below 128 means bit 63 is clear, so this branch takes the positive
            // values, because zero was handled above.
            intBuf_ref[0] = (byte[])system.fpc_setlength_dynarr_generic(intBuf_ref[0], new byte[8], false, true);
            intBuf = intBuf_ref[0];
            lv = 0;
            len = 8;
        }
        else
        {
            intBuf_ref[0] = (byte[])system.fpc_setlength_dynarr_generic(intBuf_ref[0], new byte[9], false, true);
            intBuf = intBuf_ref[0];
            lv = 1;
            len = 9;
            intBuf[0] = 0;
        }

        tmp[0] = intBuf;
        SBUtils.getBytes64(value, tmp, lv);
        intBuf_ref[0] = tmp[0];
        intBuf = intBuf_ref[0];

        int i = lv;

        // As in asn1WriteInteger, the value is nonzero, so the scan always stops before len.
        while ((len > i) && ((intBuf[i] & 0xFF & 0xFF) == 0))
        {
            i++;
        }

        // For a negative value, the byte at index 1 has its high bit set, so i becomes 0 and
        // nothing is trimmed.
        if ((intBuf[i] & 0xFF & 0xFF) >= 0x80)
        {
            i--;
        }

        if (lv < i)
        {
            byte[] trimmed = SBUtils.cloneArray(intBuf, i, len - i);
            byte[][] tmpArray1 = new byte[][]{intBuf};
            SBUtils.releaseArray(tmpArray1);
            intBuf_ref[0] = trimmed;
        }
    }

    tag.setContent(intBuf_ref[0]);
    tmp[0] = intBuf_ref[0];
    SBUtils.releaseArray(tmp);
}

public static final byte[] asn1WriteTagAndLength(int tag, long len)
{
    // Builds only the identifier and length octets; the caller appends the content. Lengths up to
    // 127 use the short form of one byte. Longer lengths use 0x80 plus the count of length bytes,
    // followed by the length in big-endian order. Example: len 300 (0x012C) gives the tag, then 82
    // 01 2C.
    byte[] result = SBUtils.emptyArray();
    // lv ends as the number of bytes that follow the tag byte, so the result is lv + 1 bytes long.
    int lv = 1;

    if (len > 127)
    {
        // Long form: one extra byte per significant byte of the length
        lv = 1;
        long from64 = len;

        // Counts the significant bytes by shifting right eight bits at a time. For 300 the values
        // run 300, 1, 0, so there are two shifts and lv becomes 3.
        while (from64 > 0)
        {
            from64 = from64 >>> 8;
            lv += 1;
        }
    }

    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[lv + 1], false, true);
    // Only the low byte of tag is written, so the identifier must fit in one byte.
    result[0] = (byte)(tag & 0xFF);

    if (lv != 1)
    {
        // (lv + 128) - 1 is 0x80 plus the number of length bytes that follow, which gives 0x82 for
        // len 300.
        result[1] = (byte)((byte)(((lv + 128) - 1) & 0xFF) & 0xFF);
        int localLen1 = 1;

        if (lv >= 2)
        {
            localLen1 = 1;
            long localLen2 = lv;
            if (localLen2 > localLen1)
            {
                // localLen1 walks result indexes 2..lv, and index k takes len shifted right by (lv
                // - k) * 8 bits, so the most significant byte comes first. For len 300 and lv 3,
                // index 2 gets 300 >>> 8 = 01 and index 3 gets 300 & 0xFF = 2C.
                do
                {
                    localLen1++;
                    long shiftValue = (len >>> ((lv - localLen1) << 3)) & 0xFF & 0xFFL;
                    result[localLen1] = (byte)shiftValue;
                }
                while (!(localLen2 <= localLen1));
            }
        }
    }
    else
    {
        // For a len of 0..127, this single byte is the length itself.
        result[1] = (byte)((int)len & 0xFF);
    }
    return result;
}

public static final void asymWriteInteger(TElASN1SimpleTag tag, byte[] content)
{
    // Stores content as an unsigned big-endian magnitude. When the first byte has its high bit
    // set, a 00 byte is put in front so that a two's-complement reading of the content stays
    // non-negative. Example: 80 01 becomes 00 80 01, while 7F 01 is kept as it is. Leading zeros
    // are not trimmed, and content must be non-null with at least one byte, because content[0] is
    // read first.
    byte[] tmpContent = SBUtils.emptyArray();
    try
    {
        if ((content[0] & 0xFF & 0xFF) < 128)
        {
            tmpContent = (byte[])system.fpc_setlength_dynarr_generic(tmpContent, new byte[content.length], false, true);
            SBUtils.sbMove(content, 0, tmpContent, 0, content.length);
        }
        else
        {
            tmpContent = (byte[])system.fpc_setlength_dynarr_generic(tmpContent, new byte[content.length + 1], false, true);
            tmpContent[0] = 0;
            SBUtils.sbMove(content, 0, tmpContent, 1, content.length);
        }

        tag.setTagId(SB_ASN1_INTEGER);
        tag.setContent(tmpContent);
    }
    finally
    {
        // tmpContent is released in finally, which on the normal path runs after setContent has
        // been called.
        byte[][] tmpArray = new byte[][]{tmpContent};
        SBUtils.releaseArray(tmpArray);
    }

}

public static final byte[] formatAttributeValue(int tag, byte[] value)
{
    // Encodes value as one complete tag with the low byte of tag as its id, header included.
    // unformatAttributeValue reverses this.
    byte[] result = SBUtils.emptyArray();
    byte[][] internalBuf = new byte[][]{SBUtils.emptyArray()};
    int lv = 0;
    TElASN1SimpleTag t = TElASN1SimpleTag.createInstance();
    try
    {
        t.setTagId((byte)(tag & 0xFF));
        t.setContent(value);
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[0], false, true);
        internalBuf[0] = result;
        lv = 0;

        // First pass only determines the required size
        int[] tmp = new int[]{0};
        t.saveToBuffer(internalBuf, tmp);
        result = internalBuf[0];
        // After the first pass, tmp[0] holds the size it reported, and the buffer is then made
        // that long.
        lv = tmp[0];
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[lv], false, true);

        internalBuf[0] = result;
        tmp[0] = lv;
        // The second call receives a buffer of the reported size and fills it. tmp[0] again comes
        // back as the byte count, and the result is cut to exactly that length.
        t.saveToBuffer(internalBuf, tmp);
        result = internalBuf[0];
        lv = tmp[0];
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[lv], false, true);
    }
    finally
    {
        Object[] localObj0 = {t};
        // The temporary tag is freed on every path, including when saveToBuffer throws.
        SBUtils.freeAndNil(localObj0);
    }

    return result;
}

public static final int getTagByDisplayName(String displayName)
{
    // Reverses getTagDisplayName for the names it produces, except "*" and the bracketed hex form;
    // any other text gives -1. Names are compared with SBStrUtils.stringEquals, so matching
    // follows that method's rules. "cont [ n ]" maps to the constructed form 0xA0 + n, so the name
    // of 0x83 comes back as 0xA3, not 0x83.
    int tagID;

    if (SBStrUtils.stringEquals(displayName, "BOOLEAN"))
    {
        tagID = SB_ASN1_BOOLEAN;
    }
    else
    {
        if (SBStrUtils.stringEquals(displayName, "INTEGER"))
        {
            tagID = SB_ASN1_INTEGER;
        }
        else
        {
            if (SBStrUtils.stringEquals(displayName, "BIT STRING"))
            {
                tagID = SB_ASN1_BITSTRING;
            }
            else
            {
                if (SBStrUtils.stringEquals(displayName, "OCTET STRING"))
                {
                    tagID = SB_ASN1_OCTETSTRING;
                }
                else
                {
                    if (SBStrUtils.stringEquals(displayName, "NULL"))
                    {
                        tagID = SB_ASN1_NULL;
                    }
                    else
                    {
                        if (SBStrUtils.stringEquals(displayName, "OBJECT"))
                        {
                            tagID = SB_ASN1_OBJECT;
                        }
                        else
                        {
                            if (SBStrUtils.stringEquals(displayName, "REAL"))
                            {
                                tagID = SB_ASN1_REAL;
                            }
                            else
                            {
                                if (SBStrUtils.stringEquals(displayName, "ENUMERATED"))
                                {
                                    tagID = SB_ASN1_ENUMERATED;
                                }
                                else
                                {
                                    if (SBStrUtils.stringEquals(displayName, "UTF8STRING"))
                                    {
                                        tagID = SB_ASN1_UTF8STRING;
                                    }
                                    else
                                    {
                                        if (SBStrUtils.stringEquals(displayName, "NUMERICSTRING"))
                                        {
                                            tagID = SB_ASN1_NUMERICSTR;
                                        }
                                        else
                                        {
                                            if (SBStrUtils.stringEquals(displayName, "PRINTABLESTRING"))
                                            {
                                                tagID = SB_ASN1_PRINTABLESTRING;
                                            }
                                            else
                                            {
                                                if (SBStrUtils.stringEquals(displayName, "T61STRING"))
                                                {
                                                    tagID = SB_ASN1_T61STRING;
                                                }
                                                else
                                                {
                                                    if (SBStrUtils.stringEquals(displayName, "VIDEOTEXSTRING"))
                                                    {
                                                        tagID = SB_ASN1_VIDEOTEXSTRING;
                                                    }
                                                    else
                                                    {
                                                        if (SBStrUtils.stringEquals(displayName, "IA5STRING"))
                                                        {
                                                            tagID = SB_ASN1_IA5STRING;
                                                        }
                                                        else
                                                        {
                                                            if (SBStrUtils.stringEquals(displayName, "UTCTIME"))
                                                            {
                                                                tagID = SB_ASN1_UTCTIME;
                                                            }
                                                            else
                                                            {
                                                                if (SBStrUtils.stringEquals(displayName, "GENERALIZEDTIME"))
                                                                {
                                                                    tagID = SB_ASN1_GENERALIZEDTIME;
                                                                }
                                                                else
                                                                {
                                                                    if (SBStrUtils.stringEquals(displayName, "GRAPHICSTRING"))
                                                                    {
                                                                        tagID = SB_ASN1_GRAPHICSTRING;
                                                                    }
                                                                    else
                                                                    {
                                                                        if (SBStrUtils.stringEquals(displayName, "VISIBLESTRING"))
                                                                        {
                                                                            tagID = SB_ASN1_VISIBLESTRING;
                                                                        }
                                                                        else
                                                                        {
                                                                            if (SBStrUtils.stringEquals(displayName, "GENERALSTRING"))
                                                                            {
                                                                                tagID = SB_ASN1_GENERALSTRING;
                                                                            }
                                                                            else
                                                                            {
                                                                                if (SBStrUtils.stringEquals(displayName, "UNIVERSALSTRING"))
                                                                                {
                                                                                    tagID = SB_ASN1_UNIVERSALSTRING;
                                                                                }
                                                                                else
                                                                                {
                                                                                    if (SBStrUtils.stringEquals(displayName, "BMPSTRING"))
                                                                                    {
                                                                                        tagID = SB_ASN1_BMPSTRING;
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        if (SBStrUtils.stringEquals(displayName, "SEQUENCE"))
                                                                                        {
                                                                                            tagID = SB_ASN1_SEQUENCE;
                                                                                        }
                                                                                        else
                                                                                        {
                                                                                            if (SBStrUtils.stringEquals(displayName, "SET"))
                                                                                            {
                                                                                                tagID = SB_ASN1_SET;
                                                                                            }
                                                                                            else
                                                                                            {
                                                                                                if (SBStrUtils.stringEquals(displayName, "cont [ 0 ]"))
                                                                                                {
                                                                                                    // Int literals are used here, which keep the result
                                                                                                    // in 0..255, whereas the byte constant SB_ASN1_A0
                                                                                                    // would give -96.
                                                                                                    tagID = 0xA0;
                                                                                                }
                                                                                                else
                                                                                                {
                                                                                                    if (SBStrUtils.stringEquals(displayName, "cont [ 1 ]"))
                                                                                                    {
                                                                                                        tagID = 0xA1;
                                                                                                    }
                                                                                                    else
                                                                                                    {
                                                                                                        if (SBStrUtils.stringEquals(displayName, "cont [ 2 ]"))
                                                                                                        {
                                                                                                            tagID = 0xA2;
                                                                                                        }
                                                                                                        else
                                                                                                        {
                                                                                                            if (SBStrUtils.stringEquals(displayName, "cont [ 3 ]"))
                                                                                                            {
                                                                                                                tagID = 0xA3;
                                                                                                            }
                                                                                                            else
                                                                                                            {
                                                                                                                if (SBStrUtils.stringEquals(displayName, "cont [ 4 ]"))
                                                                                                                {
                                                                                                                    tagID = 0xA4;
                                                                                                                }
                                                                                                                else
                                                                                                                {
                                                                                                                    if (SBStrUtils.stringEquals(displayName, "cont [ 5 ]"))
                                                                                                                    {
                                                                                                                        tagID = 0xA5;
                                                                                                                    }
                                                                                                                    else
                                                                                                                    {
                                                                                                                        if (SBStrUtils.stringEquals(displayName, "cont [ 6 ]"))
                                                                                                                        {
                                                                                                                            tagID = 0xA6;
                                                                                                                        }
                                                                                                                        else
                                                                                                                        {
                                                                                                                            if (SBStrUtils.stringEquals(displayName, "cont [ 7 ]"))
                                                                                                                            {
                                                                                                                                tagID = 0xA7;
                                                                                                                            }
                                                                                                                            else
                                                                                                                            {
                                                                                                                                if (SBStrUtils.stringEquals(displayName, "cont [ 8 ]"))
                                                                                                                                {
                                                                                                                                    tagID = 0xA8;
                                                                                                                                }
                                                                                                                                else
                                                                                                                                {
                                                                                                                                    if (SBStrUtils.stringEquals(displayName, "cont [ 9 ]"))
                                                                                                                                    {
                                                                                                                                        tagID = 0xA9;
                                                                                                                                    }
                                                                                                                                    else
                                                                                                                                    {
                                                                                                                                        // -1 marks an unknown name, and getTagDisplayName
                                                                                                                                        // turns -1 into "*".
                                                                                                                                        tagID = -1;
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    return tagID;
}

public static final String getTagDisplayName(int aTag)
{
    // Maps a tag identifier in 0..255 form to a display name. -1 gives "*", and the listed
    // universal tags give their names. For n = 0..9, both the primitive (0x80 + n) and the
    // constructed (0xA0 + n) context tags give "cont [ n ]", so that distinction is lost. Any
    // other value becomes "[", then SBUtils.intToHex(aTag, 2), then "]".
    String result;

    if (aTag != (-1))
    {
        // The case values are plain ints. A signed byte such as SB_ASN1_A0 (-96) must be masked
        // with 0xFF first, or it reaches the default branch.
        switch (aTag)
        {
            case 1 :
                result = "BOOLEAN";
                break;
            case 2 :
                result = "INTEGER";
                break;
            case 3 :
                result = "BIT STRING";
                break;
            case 4 :
                result = "OCTET STRING";
                break;
            case 5 :
                result = "NULL";
                break;
            case 6 :
                result = "OBJECT";
                break;
            case 9 :
                result = "REAL";
                break;
            case 10 :
                result = "ENUMERATED";
                break;
            case 12 :
                result = "UTF8STRING";
                break;
            case 18 :
                result = "NUMERICSTRING";
                break;
            case 19 :
                result = "PRINTABLESTRING";
                break;
            case 20 :
                result = "T61STRING";
                break;
            case 21 :
                result = "VIDEOTEXSTRING";
                break;
            case 22 :
                result = "IA5STRING";
                break;
            case 23 :
                result = "UTCTIME";
                break;
            case 24 :
                result = "GENERALIZEDTIME";
                break;
            case 25 :
                result = "GRAPHICSTRING";
                break;
            case 26 :
                result = "VISIBLESTRING";
                break;
            case 27 :
                result = "GENERALSTRING";
                break;
            case 28 :
                result = "UNIVERSALSTRING";
                break;
            case 30 :
                result = "BMPSTRING";
                break;
            case 48 :
                result = "SEQUENCE";
                break;
            case 49 :
                result = "SET";
                break;
            case 128 :
            case 160 :
                result = "cont [ 0 ]";
                break;
            case 129 :
            case 161 :
                result = "cont [ 1 ]";
                break;
            case 130 :
            case 162 :
                result = "cont [ 2 ]";
                break;
            case 131 :
            case 163 :
                result = "cont [ 3 ]";
                break;
            case 132 :
            case 164 :
                result = "cont [ 4 ]";
                break;
            case 133 :
            case 165 :
                result = "cont [ 5 ]";
                break;
            case 134 :
            case 166 :
                result = "cont [ 6 ]";
                break;
            case 135 :
            case 167 :
                result = "cont [ 7 ]";
                break;
            case 136 :
            case 168 :
                result = "cont [ 8 ]";
                break;
            case 137 :
            case 169 :
                result = "cont [ 9 ]";
                break;
            default :
                String[] tmpString = new String[]{""};
                String[] tmpArray0 = new String[]{"[", SBUtils.intToHex(aTag, 2), "]"};
                // The three pieces are joined into tmpString[0], which becomes the result.
                system.fpc_unicodestr_concat_multi(tmpString, tmpArray0);
                result = tmpString[0];
        }

    }
    else
    {
        result = "*";
    }

    return result;
}

public static final byte[] unformatAttributeValue(byte[] value, int[] element)
{
    // Reverses formatAttributeValue: parses value and returns the content of its first element
    // without that element's header, with element[0] set to the element's id as 0..255. If parsing
    // fails or finds no element, the result is SBUtils.cloneArray(value) and element[0] is 0.
    // Elements after the first are ignored.
    byte[] result = SBUtils.emptyArray();
    element[0] = 0;
    TElASN1ConstrainedTag ct = TElASN1ConstrainedTag.createInstance();
    try
    {
        if (!ct.loadFromBuffer(value, false))
        {
            result = SBUtils.cloneArray(value);
            element[0] = 0;
        }
        else if (ct.getCount() <= 0)
        {
            result = SBUtils.cloneArray(value);
            element[0] = 0;
        }
        else
        {
            // Turning off the first field's header makes the saves below emit only its body,
            // without the tag and length.
            ct.getField(0).setWriteHeader(false);
            result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[0], false, true);
            byte[][] internalBuf = new byte[][]{result};
            int[] lv = new int[]{0};
            // Uses two passes, as in formatAttributeValue. lv[0] starts at 0, the first call
            // reports the size, and the buffer is made that long; the second call then fills it
            // and reports the final count, to which the result is cut.
            ct.getField(0).saveToBuffer(internalBuf, lv);
            result = (byte[])system.fpc_setlength_dynarr_generic(internalBuf[0], new byte[lv[0]], false, true);
            internalBuf[0] = result;
            ct.getField(0).saveToBuffer(internalBuf, lv);
            result = (byte[])system.fpc_setlength_dynarr_generic(internalBuf[0], new byte[lv[0]], false, true);
            // The id is read from the same first field, after saving, and masked to 0..255.
            element[0] = (((int)(ct.getField(0).getTagId())) & 0xFF);
        }
    }
    finally
    {
        Object[] localObj0 = {ct};
        // The parsed container is freed on every path, including when loading or saving throws.
        SBUtils.freeAndNil(localObj0);
    }

    return result;
}

}
