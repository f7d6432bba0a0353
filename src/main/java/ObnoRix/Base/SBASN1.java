/*
 * Builds ASN.1 encodings as byte arrays, each made of a tag byte, a length from writeSize and the
 * content bytes. The typed helpers pick a tag and prepare the content, then hand off to
 * writePrimitive, writePrimitiveArraySeq or writePrimitiveListSeq. The container helpers take
 * children that are already encoded, so nested structures are built bottom-up: encode the children
 * first, then pass their bytes in. writeRepackedBits and writeRevertBytes do not return arrays;
 * they push single bytes through the shared asn1WriteFunc sink, which must be assigned before
 * either runs. The class also holds error codes, universal tag numbers, tag-class codes and one
 * lazily created parser factory for the whole process.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public final class SBASN1
{

    /**
     * Facility base for the error codes below, which run from 513 to 525 as base plus one upward.
     */
    public static final short ERROR_FACILITY_ASN1 = 512;
    public static final short ERROR_ASN1_INVALID_STRUCTURE = 513;
    public static final short ERROR_ASN1_INVALID_LENGTH_VALUE = 514;
    public static final short ERROR_ASN1_TAG_DEPTH_OVER_LIMIT = 515;
    public static final short ERROR_ASN1_INVALID_STREAM_DATA = 516;
    public static final short ERROR_ASN1_UNEXPECTED_STREAM_END = 517;
    public static final short ERROR_ASN1_BUFFER_LENGTH_OVER_LIMIT = 518;
    public static final short ERROR_ASN1_INTERNAL_ERROR = 519;
    public static final short ERROR_ASN1_OBJECT_NOT_FOUND_IN_POOL = 520;
    public static final short ERROR_ASN1_STACK_EMPTY = 521;
    public static final short ERROR_ASN1_UNKNOWN_PATH = 522;
    public static final short ERROR_ASN1_TERMINATED = 523;
    public static final short ERROR_ASN1_UNSUPPORTED_PATH_FORMAT = 524;
    public static final short ERROR_ASN1_TAG_READONLY = 525;

    /**
     * Created on first use by asn1ParserFactory; read it through that method and not directly.
     */
    static TElASN1ParserFactory G_ASN1ParserFactory;

    /**
     * Plain numbers 0 to 8 under the A-prefixed names; the shown writers use the literal tag byte
     * -96 for the A0 wrapper rather than these constants.
     */
    public static final byte asn1A0 = 0;

    public static final byte asn1A1 = 1;

    public static final byte asn1A2 = 2;

    public static final byte asn1A3 = 3;

    public static final byte asn1A4 = 4;

    public static final byte asn1A5 = 5;

    public static final byte asn1A6 = 6;

    public static final byte asn1A7 = 7;

    public static final byte asn1A8 = 8;

    /**
     * Universal tag numbers from ASN.1; writePrimitive places one unchanged as the whole tag byte,
     * so it gets neither class nor constructed bits.
     */
    public static final byte asn1BitStr = 3;

    public static final byte asn1Boolean = 1;

    public static final byte asn1Enumerated = 10;

    public static final byte asn1GeneralizedTime = 24;

    public static final byte asn1IA5String = 22;

    public static final byte asn1Integer = 2;

    public static final byte asn1NULL = 5;

    public static final byte asn1NumericStr = 18;

    public static final byte asn1Object = 6;

    public static final byte asn1OctetStr = 4;

    public static final byte asn1PrintableStr = 19;

    public static final byte asn1Real = 9;

    public static final byte asn1Sequence = 16;

    public static final byte asn1Set = 17;

    public static final byte asn1TeletexStr = 20;

    public static final byte asn1UTCTime = 23;

    public static final byte asn1UTF8String = 12;

    public static final byte asn1GeneralStr = 27;

    public static final byte asn1VisibleStr = 26;

    /**
     * Same number as asn1TeletexStr, so both names encode to the same tag.
     */
    public static final byte asn1T61String = 20;

    static final byte asn1MaxTagSize = 100;

    /**
     * Byte sink for writeRepackedBits and writeRevertBytes; while it is null those methods throw a
     * NullPointerException on their first write.
     */
    public static asn1tWriteFunc asn1WriteFunc;

    public static final String SMaxDepthExceeded = "Maximal ASN.1 tag depth exceeded";

    public static final String SObjectNotFoundInPool = "Object not found in the pool";

    /**
     * Public and mutable, unlike the constants around it, so any caller can change these limits at
     * run time.
     */
    public static int SB_DEF_ASN1_DATA_BLOCK_SIZE = 65536;

    public static int SB_MAX_ASN1_DEPTH = 1000;

    /**
     * Tag-class codes 0 to 3, with 4 for end-of-contents, kept apart from the tag numbers above;
     * isUniType compares against asn1tUniversal.
     */
    public static final byte asn1tUniversal = 0;

    public static final byte asn1tApplication = 1;

    public static final byte asn1tSpecific = 2;

    public static final byte asn1tPrivate = 3;

    public static final byte asn1tEOC = 4;

    public static boolean asn1RevertReadInts = true;

    public static boolean asn1RevertTagBytes = true;

    /**
     * Gives the last two decimal digits of the unsigned 16-bit value, padded with a zero, so 7
     * gives "07" and 123 gives "23".
     */
    public static final String formatTwoDigits(SBASN1Vars Vars, short Value)
    {
        String result;

        result = "";

        String[] alresult = new String[1];
        system.fpc_initialize_array_unicodestring(alresult,0);
        alresult[0] = result;
        // Tens digit first, then units digit; both are taken modulo 10, so no input can produce
        // more than two characters.
        system.fpc_unicodestr_concat(alresult, SBStrUtils.intToStr(((int)(0xffff & (int)(0xffff & (int)(Value)))) / 10 % 10), SBStrUtils.intToStr(((int)(0xffff & (int)(0xffff & (int)(Value)))) % 10));
        result = alresult[0];

        return result;
    }

    public static final void asn1AddTypeEqu(short asn1Type1, byte[] data1, int data1Off, short asn1Type2, byte[] data2, int data2Off)
    {
    }

    /**
     * Wraps tagName in a one-byte array and forwards it with type 0 and offset 1 to the
     * six-argument overload.
     */
    public static final void asn1AddTypeEqu(short asn1Type1, byte[] data1, int data1Off, byte tagName)
    {
        byte[] data2;

        data2 = SBUtils.getBytes8(((byte)(0xff & (int)(0xff & (int)(tagName)))));
        asn1AddTypeEqu(asn1Type1, data1, data1Off, ((short)0), data2, 1);
    }

    public static final void asn1ParseStream(byte[] Stream, asn1tCallBackFunc Func)
    {
        // the stream is not parsed here, the callback is only reset
        Func.fpcDeepCopy(new asn1tCallBackFunc());
    }

    /**
     * Returns the one shared factory; the first caller creates it and registers it through
     * SBUtils.registerGlobalObject.
     */
    public static final TElASN1ParserFactory asn1ParserFactory()
    {
        TElASN1ParserFactory result;

        // The unlocked check lets calls after the first skip the global lock.
        if (G_ASN1ParserFactory == null)
        {
            SBUtils.acquireGlobalLock();
            try
            {
                // Checked a second time under the lock, because two threads can both pass the
                // first check; without it a second factory could be created and registered.
                if (G_ASN1ParserFactory == null)
                {
                    G_ASN1ParserFactory = new TElASN1ParserFactory();
                    SBUtils.registerGlobalObject(G_ASN1ParserFactory);
                }

            }
            finally
            {
                SBUtils.releaseGlobalLock();
            }
        }
        result = G_ASN1ParserFactory;
        return result;
    }

    /**
     * Types are equal when the class values match, the lengths match and the tag bytes at indexes
     * 1 through tagLen1 match, compared as unsigned bytes.
     */
    public static final boolean compareTypes(short asn1Type1, byte[] tag1, int tagLen1, short asn1Type2, byte[] tag2, int tagLen2)
    {
        boolean result;
        int i;

        // Differing classes or lengths return false at once, before any array is read.
        result = (asn1Type2 == asn1Type1) && (tagLen2 == tagLen1);
        if (!result)
        {
            return result;
        }

        // With tagLen1 of 0 the loop is skipped and matching classes alone decide the result,
        // which is then true.
        int fstart18 = 1;
        int fend18  = tagLen1;
        if (fstart18 <= fend18)
        {
            i = fstart18;
            while(true)
            {
                if (!(((int) 0xff & (int) tag2[i]) == ((int) 0xff & (int) tag1[i])))
                {
                    result = false;
                    break;
                }

                if(i == fend18)
                {
                    break;
                }
                i++;
            }
        }
        else
            result = true;
        return result;
    }

    /**
     * True only when asn1Name read as unsigned equals First and asn1Type is the universal class.
     */
    public static final boolean isUniType(short asn1Type, int First, byte asn1Name)
    {
        boolean result;
        int Size;
        boolean IsUniTag;

        // asn1Name is masked to 0..255, so any First outside that range fails here.
        if (((int) 0xff & (int) asn1Name) != First)
        {
            result = false;
        }
        else
        {
            IsUniTag = asn1Type == asn1tUniversal;
            if (!IsUniTag)
            {
                result = false;
            }
            else
            {
                // number of bytes needed for the tag value (unsigned)
                if (Integer.compareUnsigned(First, 0xff) <= 0)
                    Size = 1;
                else if (Integer.compareUnsigned(First, 0xffff) <= 0)
                    Size = 2;
                else if (Integer.compareUnsigned(First, 0xffffff) <= 0)
                    Size = 3;
                else
                    Size = 4;

                // First already equals a byte value at this point, so it is at most 0xff and Size
                // comes out as 1.
                IsUniTag = Size == 1;
                result = IsUniTag;
            }
        }
        return result;
    }

    /**
     * Counts significant bits by shifting right until nothing is left: 5 (101) gives 3, 128 gives
     * 8, and 0 or any negative value gives 0.
     */
    public static final int noOfBits(int maxv)
    {
        int result;

        result = 0;
        while (maxv > 0)
        {
            maxv >>>= 1;
            result++;
        }
        return result;
    }

    // tag byte, encoded length, then the value
    public static final byte[] writePrimitive(byte asn1Type, byte[] vval)
    {
        byte[] result;
        byte[] lencode;

        // A null vval is treated as empty, giving a two-byte result of the tag and a zero length.
        lencode = writeSize((vval != null? vval.length : 0));
        // Size is one tag byte plus the length bytes plus the content; tag 4 with content {01,02}
        // gives {04,02,01,02}.
        result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(vval != null? vval.length : 0) + ((lencode != null? lencode.length : 0) + 1)], false, true);
        result[0] = ((byte) ((int) 0xff & (int) asn1Type));
        SBUtils.sbMove( lencode, 0, result, 1, (lencode != null? lencode.length : 0) );
        SBUtils.sbMove( vval, 0, result, (lencode != null? lencode.length : 0) + 1, (vval != null? vval.length : 0) );
        byte[][] alencode = new byte[1][];
        system.fpc_initialize_array_dynarr(alencode,0);
        alencode[0] = lencode;
        // lencode is released only after its bytes have been copied into result.
        SBUtils.releaseArray(alencode);
        return result;
    }

    // tag byte, encoded total length, then all elements one after another
    public static final byte[] writePrimitiveArraySeq(byte Asn1Type, byte[][] Data2)
    {
        byte[] result;
        int Len;
        int i;
        int pos;
        byte[] lenSize;
        int len2;
        int fend18  = (Data2 != null? Data2.length : 0) - 1;

        // Total content length is the sum of the element lengths; a null element counts as zero,
        // as does a null Data2, which yields just {tag,00}.
        Len = 0;
        for (i = 0; i <= fend18; i++)
        {
            Len = 0xffff & (int) (0xffff & (int)
                (Len + (Data2[i] != null? Data2[i].length : 0)));
        }

        lenSize = new byte[0];
        try
        {
            // The header depends on the total, so every element is measured before anything is
            // allocated; elements of 3 and 2 bytes give header {tag,05} and a 7-byte result.
            lenSize = writeSize(Len);
            result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(lenSize != null? lenSize.length : 0) + 1 + Len], false, true);
            result[0] = ((byte) ((int)0xff & (int) Asn1Type));
            SBUtils.sbMove( lenSize, 0, result, 1, (lenSize != null? lenSize.length : 0) );
            // pos starts right after the header, and the copy loop below moves it forward by each
            // element's length.
            pos = 1 + (lenSize != null? lenSize.length : 0);
        }
        finally
        {
            byte[][] alenSize = new byte[1][];
            system.fpc_initialize_array_dynarr(alenSize,0);
            alenSize[0] = lenSize;
            SBUtils.releaseArray(alenSize);
        }

        // Elements are copied in array order with no separators, since each is expected to carry
        // its own tag and length already.
        for (i = 0; i <= fend18; i++)
        {
            len2 = (Data2[i]  != null? Data2[i].length : 0);
            SBUtils.sbMove( Data2[i], 0, result, pos, len2 );
            pos += len2;
        }
        return result;
    }

    /**
     * Works like writePrimitiveArraySeq but reads from the list; List must be non-null because
     * getCount is called on it straight away.
     */
    public static final byte[] writePrimitiveListSeq(byte Asn1Type, TElByteArrayList List)
    {
        byte[] result;
        int Len;
        int i;
        int pos;
        byte[] lenSize;
        byte[] tmpRawValue;

        Len = 0;
        // The list is walked twice, once to size the buffer and once to copy; it must not change
        // between the passes, or the copies will not match the allocated size.
        int fend18  = List.getCount() - 1;
        for (i = 0; i <= fend18; i++)
        {
            tmpRawValue = List.getItem(i);
            Len = 0xffff & (int) (0xffff & (int) (Len + (tmpRawValue != null? tmpRawValue.length : 0)));
        }

        lenSize = new byte[0];
        try
        {
            lenSize = writeSize(Len);
            result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(lenSize != null? lenSize.length : 0) + 1 + Len], false, true);
            result[0] = ((byte) ((int)0xff & (int) Asn1Type));
            SBUtils.sbMove( lenSize, 0, result, 1, (lenSize != null? lenSize.length : 0) );
            pos = 1 + (lenSize != null? lenSize.length : 0);
        }
        finally
        {
            byte[][] alenSize = new byte[1][];
            system.fpc_initialize_array_dynarr(alenSize,0);
            alenSize[0] = lenSize;
            SBUtils.releaseArray(alenSize);
        }

        int fend32 = List.getCount() - 1;
        for (i = 0; i <= fend32; i++)
        {
            tmpRawValue = List.getItem(i);
            SBUtils.sbMove( tmpRawValue, 0, result, pos, (tmpRawValue != null? tmpRawValue.length : 0) );
            pos += (tmpRawValue != null? tmpRawValue.length : 0);
        }

        return result;
    }

    /**
     * Turns the string into bytes with SBUtils.bytesOfString, wraps them with writePrimitive, then
     * releases the temporary bytes.
     */
    public static final byte[] writeStringPrimitive(byte asn1Type, String stringValue)
    {
        byte[] result;
        byte[] tmpRawValue;

        tmpRawValue = SBUtils.bytesOfString(stringValue);
        result = writePrimitive(((byte) ((int) 0xff & (int) asn1Type)), tmpRawValue);
        byte[][] atmpRawValue = new byte[1][];
        system.fpc_initialize_array_dynarr(atmpRawValue,0);
        atmpRawValue[0] = tmpRawValue;
        SBUtils.releaseArray(atmpRawValue);
        return result;
    }

    /**
     * Writes the First bytes of src as base-128 groups through asn1WriteFunc. Each output byte
     * carries 7 data bits, and its top bit is set on every byte except the last. For example,
     * First 1 and src {0x85} produce 0x81 then 0x05, which is 1*128+5.
     */
    public static final void writeRepackedBits(byte[] dest, byte[] src, int First, boolean Revert, boolean SkipZeroByte)
    {
        int srcPos;
        int bytesToCopy;
        int cont;
        int currentWord;
        int len;
        int sizeBits;
        int totalBits;

        // With Revert set, the most significant byte is src[First-1] and reading moves toward
        // index 0; otherwise reading starts at src[0] and moves up.
        srcPos = 0;
        if (Revert)
            srcPos = First - 1;
        // skip leading zero bytes
        if (SkipZeroByte)
        {
            // Leading zero bytes are dropped while more than one byte remains, so the last byte is
            // kept even when it is zero.
            while ((First > 1) && (((int) 0xff & (int) src[srcPos]) == 0))
            {
                First--;
                if (!Revert)
                    srcPos++;
                else
                    srcPos--;
            }
        }
        // MSB of every output byte is 1 unless it is the last byte in the group,
        // the low 7 bits of each output byte carry the actual data
        sizeBits = noOfBits(((int)0xff & (int)((src[srcPos]))));
        // Significant bits overall: 8 for each lower byte plus the bits used in the top byte;
        // {0x01,0x00} gives 8+1 = 9.
        totalBits = ((First - 1) << (3)) + sizeBits;
        // Output bytes needed is totalBits/7 rounded up, so 9 bits take 2 bytes and 8 bits take 2
        // bytes.
        len = (totalBits + 6) / 7;
        if (sizeBits == 0)
            sizeBits = sizeBits + 7;

        // The highest group takes the leftover totalBits mod 7 bits; 9 bits leave 2 for the first
        // byte and one full 7-bit group after it.
        bytesToCopy = totalBits % 7;
        if (bytesToCopy > 0)
        {
            if (sizeBits >= bytesToCopy)
            {
                // The top byte holds enough bits: take its highest bytesToCopy bits and set the
                // continuation bit if more bytes follow. For 0x85 this is 0x85>>>7 = 1, giving
                // 0x81.
                currentWord = ((int) 0xff & (int)((src[srcPos]))) >>> (sizeBits - bytesToCopy) & ((int)~((int) 0xff << (bytesToCopy))) | (len > 1 ? 0x80 : 0x00);
                sizeBits = sizeBits - bytesToCopy;
            }
            else
            {
                // The top byte runs out: its sizeBits bits move up, and the rest come from the
                // next byte. For {0x01,0x00} this gives (1<<1)|0x80 = 0x82.
                currentWord = (((int) 0xff & (int) (((int)0xff & (int) ((int)~((int)0xff << (sizeBits))))) & (int)(src[srcPos])) << (bytesToCopy - sizeBits)) | 0x80;
                if (!Revert)
                    srcPos++;
                else
                    srcPos--;
                // The next byte gave bytesToCopy-sizeBits of its bits, so 8 minus that many remain
                // unread; in the {0x01,0x00} case that is 8-2+1 = 7.
                sizeBits = 8 - bytesToCopy + sizeBits;
                currentWord = currentWord | (int) ((int) 0xff & (int)(src[srcPos])) >>> (sizeBits);
            }

            // Hands currentWord to the sink as a little-endian byte array with count 1 and offset
            // 0.
            asn1WriteFunc.invoke(dest, SBUtils.getByteArrayFromDWordLE(currentWord), 1, 0);
            len--;
        }

        if (sizeBits == 0)
            sizeBits = sizeBits + 7;

        cont = 0;
        // Each pass emits one 7-bit group; cont adds the continuation bit on every byte except the
        // last.
        while (len > 0)
        {
            if (len > 1)
                cont = 0x80;
            else
                cont = 0x00;

            // sizeBits is above 7 only when the current byte is still whole. Its top 7 bits become
            // the group and 1 bit is left over.
            if (sizeBits > 7)
            {
                currentWord = cont | (((int) 0xff & (int) ((int) 0xff & (int) (src[srcPos]))) & 0xfe) >>> (1);
                sizeBits = sizeBits - 7;
            }
            else
            {
                // The current byte has at most 7 bits left; they are shifted to the top of the
                // group, and the gap below is filled from the next byte.
                currentWord = cont | (((int) 0xff & (int) ((int) 0xff & (int) (src[srcPos]))) & (int)~((int) 0xff << (sizeBits))) << (7 - sizeBits);
                if (len > 1)
                {
                    if (!Revert)
                        srcPos++;
                    else
                        srcPos--;
                    // The next byte gave up 7-sizeBits of its bits, so sizeBits+1 of them remain;
                    // with 1 bit left over before, 7 bits are read from the new byte and 2 remain.
                    sizeBits = sizeBits + 1;
                    currentWord = currentWord | (((int) 0xff & (int) (src[srcPos])) >>> (sizeBits));
                }
            }

            asn1WriteFunc.invoke(dest, SBUtils.getByteArrayFromDWordLE(currentWord), 1, 0);
            len--;
        }
    }

    /**
     * Writes source[len-1] down to source[0] one byte at a time through asn1WriteFunc, so the
     * bytes come out in reverse order; a len of 0 writes nothing.
     */
    public static final void writeRevertBytes(byte[] dest, byte[] source, int len)
    {
        len--;
        while (len >= 0)
        {
            asn1WriteFunc.invoke(dest, source, 1, len);
            len--;
        }
    }

    // length in short form below 0x80, else 0x81 or 0x82 followed by the length bytes
    public static final byte[] writeSize(int vval)
    {
        byte[] result;

        result = new byte[0];
        // The checks are unsigned; examples are 5 to {05}, 200 to {81,C8} and 300 to {82,01,2C}.
        if (Integer.compareUnsigned(vval, 0x80) >= 0)
        {
            // At 0x100 and above, two length bytes follow 0x82, high byte first.
            if (Integer.compareUnsigned(vval, 0x100) >= 0)
            {
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[3], false, true);
                result[0] = ((byte) 0x82);
                result[1] = (byte) ((vval >>> 8 & (int)0xff) & (int)0xff);
                result[2] = (byte) ((vval & (int)0xff) & (int)0xff);
            }
            else
            {
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[2], false, true);
                result[0] = ((byte) 0x81);
                result[1] = (byte) (vval & (int)0xff);
            }
        }
        else
        {
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[1], false, true);
            result[0] = (byte) (vval & (int)0xff);
        }
        return result;
    }

/*
** Data - big-endian integer bytes, leading zero bytes are dropped
** Asn1Type - tag of the resulting ASN.1 structure
*/
    public static final byte[] writeInteger(byte[] Data, byte Asn1Type)
    {
        byte[] result;
        int L;
        int i;
        byte[] value;

        L = (Data  != null? Data.length : 0);
        // Finds the first nonzero byte; when every byte is zero, or Data is empty or null, i ends
        // equal to L.
        for (i = 0; i < L && ((int) 0xff & (int) Data[i]) == 0; i++)
        {
        }

        if (L > i)
        {
            // A top byte under 128 has a clear sign bit, so the bytes can be copied as they are;
            // {00,00,7F} becomes {7F}.
            if (((int) 0xff & (int) Data[i]) < 128)
            {
                value = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[L - i], false, true);
                SBUtils.sbMove( Data, i, value, 0, L - i );
            }
            else
            {
                // a leading zero byte keeps the value positive
                value = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[L - i + 1], false, true);
                value[0] = 0;
                SBUtils.sbMove( Data, i, value, 1, L - i );
            }
        }
        else
        {
            // An empty or all-zero input still encodes one zero content byte, since an INTEGER
            // must have at least one.
            value = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[1], false, true);
            value[0] = 0;
        }

        result = writePrimitive(((byte) ((int) 0xff & (int) (Asn1Type))), value);

        byte[][] avalue = new byte[1][];
        system.fpc_initialize_array_dynarr(avalue,0);
        avalue[0] = value;
        SBUtils.releaseArray(avalue);
        return result;
    }

    /**
     * Always three bytes: tag 1, length 1, then 0xFF for true or 0x00 for false.
     */
    public static final byte[] writeBoolean(boolean Val)
    {
        byte[] result;

        result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[3], false, true);
        result[0] = (byte) 1;
        result[1] = (byte) 1;
        result[2] = (byte) (!Val ? 0 : 255);
        return result;
    }

    /**
     * Encodes a BIT STRING with tag 3; {AA} becomes {03,02,00,AA}.
     */
    public static final byte[] writeBitString(byte[] Data2)
    {
        byte[] result;
        byte[] value2;

        // The length counts one more byte than Data2, for the unused-bits byte that goes before
        // the data.
        value2 = writeSize((Data2 != null? Data2.length : 0) + 1);
        result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(value2 != null? value2.length : 0) + ((Data2 != null? Data2.length : 0) + 2)], false, true);
        result[0] = (byte) 3;
        SBUtils.sbMove( value2, 0, result, 1, (value2 != null? value2.length : 0) );
        SBUtils.sbMove( Data2, 0, result, (value2 != null? value2.length : 0) + 2, (Data2 != null? Data2.length : 0) );
        // number of unused bits
        result[(value2 != null? value2.length : 0) + 1] = (byte) 0;
        byte[][] avalue2 = new byte[1][];
        system.fpc_initialize_array_dynarr(avalue2,0);
        avalue2[0] = value2;
        SBUtils.releaseArray(avalue2);
        return result;
    }

    /**
     * -96 is the byte 0xA0, the context-specific constructed tag [0], wrapped around the already
     * encoded Val.
     */
    public static final byte[] writeExplicit(byte[] Val)
    {
        byte[] result;

        result = writePrimitive(((byte) -96), Val);
        return result;
    }

    /**
     * Produces a GeneralizedTime value of the form YYYYMMDDHHMMSS followed by Z, built from the
     * Date's own field getters.
     */
    public static final byte[] writeGeneralizedTime(Date Date)
    {
        SBASN1Vars Vars = new SBASN1Vars();
        byte[] v = new byte[0];
        try
        {
            String[] astemp2 = new String[1];
            system.fpc_initialize_array_unicodestring(astemp2,0);
            astemp2[0] = "";
            String[] aparts = new String[7];
            system.fpc_initialize_array_unicodestring(aparts,0);
            // getYear counts from 1900 and getMonth from 0, hence the +1900 and +1, so month index
            // 0 becomes "01".
            aparts[0] = SBStrUtils.intToStr(Date.getYear()+1900);
            aparts[1] = formatTwoDigits(Vars, ((short) (0xffff & (int) (Date.getMonth()+1))));
            aparts[2] = formatTwoDigits(Vars, ((short) (0xffff & (int) (Date.getDate()))));
            aparts[3] = formatTwoDigits(Vars, ((short) (0xffff & (int) (Date.getHours()))));
            aparts[4] = formatTwoDigits(Vars, ((short) (0xffff & (int) (Date.getMinutes()))));
            aparts[5] = formatTwoDigits(Vars, ((short) (0xffff & (int) (Date.getSeconds()))));
            aparts[6] = "Z";
            system.fpc_unicodestr_concat_multi(astemp2, aparts);

            String atemp2string = astemp2[0];
            v = SBUtils.bytesOfString(atemp2string);
            String[] atemp2 = new String[1];
            system.fpc_initialize_array_unicodestring(atemp2,0);
            atemp2[0] = atemp2string;
            SBUtils.releaseString(atemp2);
            // The return value is computed before the finally block runs, and writePrimitive
            // copies v into a new array, so releasing v afterwards leaves the result untouched.
            return writePrimitive(asn1GeneralizedTime, v);
        }
        finally
        {
            byte[][] av = new byte[1][];
            system.fpc_initialize_array_dynarr(av,0);
            av[0] = v;
            SBUtils.releaseArray(av);
        }
    }

    public static final byte[] writePrintableString(String Str)
    {
        byte[] result;

        result = writeStringPrimitive(asn1PrintableStr, Str);
        return result;
    }

    /**
     * Tag 0x1A is 26, the same as asn1VisibleStr; the length in the header and the number of bytes
     * copied both come from Str.length().
     */
    public static final byte[] writeVisibleString(String Str)
    {
        byte[] result;
        byte[] lencode;
        byte[] tmpRawValue;

        lencode = new byte[0];
        tmpRawValue = new byte[0];
        try
        {
            lencode = writeSize((Str != null? Str.length() : 0));
            result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(lencode != null? lencode.length : 0) + ((Str != null? Str.length() : 0) + 1)], false, true);
            result[0] = (byte) 0x1A;
            SBUtils.sbMove( lencode, 0, result, 1, (lencode != null? lencode.length : 0) );
            tmpRawValue = SBUtils.bytesOfString(Str);
            SBUtils.sbMove( tmpRawValue, 0, result, (lencode != null? lencode.length : 0) + 1, (Str != null? Str.length() : 0) );
        }
        finally
        {
            byte[][] alencode = new byte[1][];
            system.fpc_initialize_array_dynarr(alencode,0);
            alencode[0] = lencode;
            SBUtils.releaseArray(alencode);
            byte[][] atmpRawValue = new byte[1][];
            system.fpc_initialize_array_dynarr(atmpRawValue,0);
            atmpRawValue[0] = tmpRawValue;
            SBUtils.releaseArray(atmpRawValue);
        }
        return result;
    }

    /**
     * Str must already be a formatted time string; it is encoded as given under tag 23.
     */
    public static final byte[] writeUTCTime(String Str)
    {
        byte[] result;

        result = writeStringPrimitive(asn1UTCTime, Str);
        return result;
    }

    /**
     * Converts Str to UTF-8 bytes first, so the length counts encoded bytes and not characters.
     */
    public static final byte[] writeUTF8String(String Str)
    {
        byte[] result;
        byte[] tmpRawValue = SBStrUtils.strToUTF8(Str);
        result = writeStringPrimitive(asn1UTF8String, tmpRawValue);
        byte[][] atmpRawValue = new byte[1][];
        system.fpc_initialize_array_dynarr(atmpRawValue,0);
        atmpRawValue[0] = tmpRawValue;
        SBUtils.releaseArray(atmpRawValue);
        return result;
    }

    /**
     * Tag 48 is 0x30, the universal SEQUENCE number 16 with the constructed bit set.
     */
    public static final byte[] writeArraySequence(byte[][] Data)
    {
        byte[] result = writePrimitiveArraySeq((byte) 48, Data);
        return result;
    }

    public static final byte[] writeIA5String(String Str)
    {
        byte[] result = writeStringPrimitive(asn1IA5String, Str);
        return result;
    }

    /**
     * Wraps the already encoded elements in the context tag 0xA0; the overload below does the same
     * for a list.
     */
    public static final byte[] writeA0(byte[][] Elements)
    {
        byte[] result = writePrimitiveArraySeq((byte) -96, Elements);
        return result;
    }

    public static final byte[] writeA0(TElByteArrayList Elements)
    {
        byte[] result = writePrimitiveListSeq((byte) -96, Elements);
        return result;
    }

    /**
     * Takes bytes that are already UTF-8 and places them under tag 12 without converting them.
     */
    public static final byte[] writeUTF8String(byte[] Data)
    {
        byte[] result;

        result = writeStringPrimitive(asn1UTF8String, Data);

        return result;
    }

    public static final byte[] writeIA5String(byte[] Data)
    {
        return writeStringPrimitive(asn1IA5String, Data);
    }

    /**
     * Tag 49 is 0x31, the universal SET number 17 with the constructed bit set; the list overload
     * uses the same tag.
     */
    public static final byte[] writeSet(byte[][] Data)
    {
        byte[] result = writePrimitiveArraySeq((byte) 49, Data);
        return result;
    }

    public static final byte[] writeSet(TElByteArrayList Data)
    {
        byte[] result = writePrimitiveListSeq((byte) 49, Data);
        return result;
    }

    /**
     * List form of writeArraySequence, with the same 0x30 tag.
     */
    public static final byte[] writeListSequence(TElByteArrayList Data)
    {
        byte[] result = writePrimitiveListSeq((byte) 48, Data);
        return result;
    }

    /**
     * The bytes are used as they are, with no check that they fit the PrintableString character
     * set.
     */
    public static final byte[] writePrintableString(byte[] Data)
    {
        byte[] result = writePrimitive(asn1PrintableStr, Data);
        return result;
    }

    public static final byte[] writeStringPrimitive(byte asn1Type, byte[] tmpRawValue)
    {
        byte[] result = writePrimitive(((byte) ((int) 0xff & (int) asn1Type)), tmpRawValue);
        return result;
    }

    /**
     * Same layout as writePrimitive with a fixed tag of 4.
     */
    public static final byte[] writeOctetString(byte[] vval)
    {
        byte[] result;
        byte[] lencode;

        lencode = writeSize((vval != null? vval.length : 0));
        result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(vval != null? vval.length : 0) + ((lencode != null? lencode.length : 0) + 1)], false, true);
        result[0] = (byte) 0x04;
        SBUtils.sbMove( lencode, 0, result, 1, (lencode != null? lencode.length : 0) );
        SBUtils.sbMove( vval, 0, result, (lencode != null? lencode.length : 0) + 1, (vval != null? vval.length : 0) );
        byte[][] alencode = new byte[1][];
        system.fpc_initialize_array_dynarr(alencode,0);
        alencode[0] = lencode;
        SBUtils.releaseArray(alencode);
        return result;
    }

    /**
     * The length and the copy count come from Data.length(), the number of characters in the
     * string.
     */
    public static final byte[] writeOctetString(String Data)
    {
        byte[] result;
        byte[] lencode;
        byte[] value;

        value = SBUtils.emptyArray();
        lencode = writeSize((Data != null? Data.length() : 0));
        result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[(lencode != null? lencode.length : 0) + ((Data != null? Data.length() : 0) + 1)], false, true);
        result[0] = (byte) 0x04;
        SBUtils.sbMove( lencode, 0, result, 1, (lencode != null? lencode.length : 0) );

        value = SBUtils.bytesOfString(Data);

        SBUtils.sbMove( value, 0, result, (lencode != null? lencode.length : 0) + 1, (Data != null? Data.length() : 0) );

        byte[][] alencode = new byte[1][];
        system.fpc_initialize_array_dynarr(alencode,0);
        alencode[0] = lencode;
        SBUtils.releaseArray(alencode);
        byte[][] avalue = new byte[1][];
        system.fpc_initialize_array_dynarr(avalue,0);
        avalue[0] = value;
        SBUtils.releaseArray(avalue);

        return result;
    }

    /**
     * Turns the int into its minimal big-endian bytes and hands them to the byte-array overload,
     * which adds a sign byte where needed.
     */
    public static final byte[] writeInteger(int Data, byte asn1Type)
    {
        byte[] Data1;
        byte[] result;
        byte[] tmpVal;

        // Zero takes the separate branch because the loop below would leave no bytes at all.
        if (Data != 0)
        {
            tmpVal = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[4], false, true);
            system.fillchar(tmpVal, (tmpVal != null? tmpVal.length : 0), (byte)(0));

            // big-endian, filled from the last byte
            int InPtr;
            InPtr = (tmpVal != null? tmpVal.length : 0) - 1;
            // Fills the 4-byte buffer from the end; 0x1234 gives {00,00,12,34}, and InPtr stops at
            // 1.
            while (Data != 0)
            {
                tmpVal[InPtr] = (byte) (Data & 0xff  & (int)0xff);
                // The unsigned shift moves zeros in from the top, so the loop ends even for
                // negative values, which then fill all four bytes.
                Data = Data >>> 8;
                InPtr--;
            }

            // Keeps only the bytes the loop wrote; for 0x1234 that is {12,34}, and for 200 it is
            // {C8}, which then gets a 00 prefix.
            Data1 = SBUtils.cloneArray(tmpVal, InPtr + 1, (tmpVal != null? tmpVal.length : 0) - InPtr - 1);
            result = writeInteger(Data1, (byte)(asn1Type & 0xff & 0xff));

            byte[][] aData1 = new byte[1][];
            system.fpc_initialize_array_dynarr(aData1,0);
            aData1[0] = Data1;
            SBUtils.releaseArray(aData1);
        }
        else
        {
            // A single zero byte gives {type,01,00}.
            result = writeInteger(SBUtils.getBytes8((byte)0), (byte)(asn1Type & 0xff & 0xff));
        }

        return result;
    }

    /**
     * Data must already hold the encoded OID content bytes; only the tag 6 and the length are
     * added here.
     */
    public static final byte[] writeOID(byte[] Data)
    {
        return writePrimitive(asn1Object, Data);
    }

    /**
     * NULL has no content, so the result is always the two bytes {05,00}.
     */
    public static final byte[] writeNULL()
    {
        byte[] result;
        result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[2], false, true);
        result[0] = (byte) asn1NULL;
        result[1] = (byte) 0;

        return result;
    }
}
