package ObnoRix.Base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * Static byte, array and digest helpers. Byte strings hold one byte per char in the range 0..255,
 * and null arrays are treated as empty.
 */
public final class SBUtils
{
    public static final AnsistringClass ansiStringOfString(String str)
{
        AnsistringClass result;
        {
            // A one-slot holder, so the temporary array can be handed to releaseArray once the
            // AnsistringClass has been built.
            byte[][] b = new byte[1][];
            system.fpc_initialize_array_dynarr(b, 0);
            // Chars above 0xFF keep only their low 8 bits here, so this is not a Unicode encoding.
            b[0] = SBUtils.bytesOfString(str);
            result = SBUtils.ansiStringOfBytes(b[0]);
            SBUtils.releaseArray(b);
        }
        return result;
    }
    
    /**
     * A null or empty suffix matches any b, including null. A non-empty suffix never matches a
     * null b.
     */
    public static final boolean arrayEndsWith(byte[] b, byte[] suffix)
{
        boolean result = false;
        result = false;
        int blen;
        if( b != null )
        {
            blen = b.length;
        }else{
            blen = 0;
        }
        int suffixlen;
        if( suffix != null )
        {
            suffixlen = suffix.length;
        }else{
            suffixlen = 0;
        }
        // Checking the length first keeps compareMem from reading before the start of b.
        if( blen >= suffixlen )
        {
            result = suffixlen <= 0 || SBUtils.compareMem(b, blen - suffixlen, suffix, 0, suffixlen);
        }
        return result;
    }
    
    public static final boolean arrayStartsWith(byte[] b, byte[] prefix)
{
        boolean result = false;
        int i;
        int prefixlen = prefix != null ? prefix.length : 0;
        if( (b != null ? b.length : 0) > prefixlen || (b != null ? b.length : 0) == 0 && (prefix != null ? prefix.length : 0) == 0 )
        {
            return result;
        }
        {
            int stop = (b != null ? b.length : 0);
            i = 0;
            if( i <= stop - 1 )
            {
                do
                {
                    if( (b[i] & 0xff & 0xff) != (prefix[i] & 0xff & 0xff) )
                    {
                        return result;
                    }
                    i++;
                }
                while( i <= stop - 1 );
                
            }
        }
        result = true;
        return result;
    }
    
    /**
     * Splits an even-length string into two-char groups joined by sep, e.g. "AABBCC" with ' '
     * gives "AA BB CC". Odd-length input comes back unchanged.
     */
    public static final String beautifyBinaryString(String hs, char sep)
{
        String result;
        int hsLen = hs == null ? 0 : hs.length();
        result = hs;
        if( hsLen % 2 != 0 )
        {
            return result;
        }
        {
            int i = 0;
            String[] formatted = new String[1];
            system.fpc_initialize_array_unicodestring(formatted, 0);
            formatted[0] = "";
            // Each pair takes 3 chars except the last, so 6 chars become 6*3/2-1 = 8.
            system.fpc_unicodestr_setlength(formatted, ((hs == null ? 0 : hs.length()) * 3 >>> 1) - 1);
            {
                int stop = hsLen >>> 1;
                i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        // setchar positions are 1-based, hence the +1 on every target index.
                        formatted[0] = system.fpc_unicodestr_setchar(system.fpc_unicodestr_setchar(formatted[0], i * 3 + 1, hs.charAt(((i << 1) + 1) - 1)), i * 3 + 1 + 1, hs.charAt(((i << 1) + 1 + 1) - 1));
                        // No separator after the final pair; it would fall past the allocated
                        // length.
                        if( i < stop - 1 )
                        {
                            formatted[0] = system.fpc_unicodestr_setchar(formatted[0], i * 3 + 1 + 2, sep);
                        }
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
            result = formatted[0];
            formatted = null;
        }
        return result;
    }
    
    public static final boolean binaryToDigest(byte[] id, TMessageDigest128 result)
{
        return SBUtils.byteArrayToDigest128(id, 0, result);
    }
    
    /**
     * Uppercase hex, two chars per byte, e.g. {0x1F, 0xA0} gives "1FA0".
     */
    public static final String binaryToString(byte[] input, int start, int len)
{
        String result;
        // When start+len runs past the input, len is cut back to the bytes that remain after
        // start.
        if( (input != null ? input.length : 0) < start + len )
        {
            len = (input != null ? input.length : 0) - start;
        }
        {
            int idx = 0;
            int i = 0;
            String[] hex = new String[1];
            system.fpc_initialize_array_unicodestring(hex, 0);
            hex[0] = "";
            system.fpc_unicodestr_setlength(hex, len << 1);
            if( i <= len - 1 )
            {
                do
                {
                    idx = i + start;
                    hex[0] = system.fpc_unicodestr_setchar(hex[0], i * 2 + 1, "0123456789ABCDEF".charAt(((input[idx] & 0xff & 0xff) >>> 4) + 1 - 1));
                    hex[0] = system.fpc_unicodestr_setchar(hex[0], i * 2 + 1 + 1, "0123456789ABCDEF".charAt((short) ((short) (input[idx] & 0xff & 0xff) & 0xf) + 1 - 1));
                    i++;
                }
                while( i <= len - 1 );
                
            }
            result = hex[0];
            hex = null;
        }
        return result;
    }
    
    /**
     * Counts the significant bits of a big-endian unsigned number. For example, {0x00, 0x01, 0x80}
     * gives 9: one full byte after the leading 0x01, plus one bit for 0x01. All-zero input gives
     * 0.
     */
    public static final int bufferBitCount(byte[] b, int offset, int size)
{
        int result = 0;
        if( size > 0 )
        {
            int firstNonzero = 0;
            int tmp = 0;
            // Clips size so the scan stays within the array.
            if( (b != null ? b.length : 0) - offset < size )
            {
                size = (b != null ? b.length : 0) - offset;
            }
            firstNonzero = 0;
            // Stops at the last byte even when it is zero, so tmp always reads a byte inside the
            // range.
            while( firstNonzero < size - 1 && (b[offset + firstNonzero] & 0xff & 0xff) == 0 )
            {
                firstNonzero++;
            }
            tmp = b[offset + firstNonzero] & 0xff & 0xff;
            // Precedence makes this (size - firstNonzero - 1) << 3, i.e. 8 bits for every byte
            // after the first non-zero one.
            result = size - firstNonzero - 1 << 3;
            while( tmp > 0 )
            {
                tmp = tmp >>> 1;
                tmp = tmp & 0xff;
                result++;
            }
        }
        return result;
    }
    
    /**
     * Each byte is zero-extended to a char in 0..255, never sign-extended.
     */
    public static final char[] byteArrayToCharArray(byte[] value)
{
        char[] result;
        {
            char[] c = new char[0];
            c = (char[])system.fpc_setlength_dynarr_generic(c, new char[((value != null ? value.length : 0))], false, true);
            {
                int stop = (c != null ? c.length : 0);
                int i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        c[i] = (char) (value[i] & 0xff & 0xff);
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
            result = c;
        }
        return result;
    }
    
    /**
     * Reads four little-endian 32-bit words into the caller's digest. result is written only when
     * the length check passes, and is left untouched on false.
     */
    public static final boolean byteArrayToDigest128(byte[] input, int start, TMessageDigest128 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 16 )
        {
            result.A = SBUtils.getDWordLEFromByteArray(input, start);
            result.B = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D = SBUtils.getDWordLEFromByteArray(input, start + 12);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest160(byte[] input, int start, TMessageDigest160 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 20 )
        {
            result.A = SBUtils.getDWordLEFromByteArray(input, start);
            result.B = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.E = SBUtils.getDWordLEFromByteArray(input, start + 16);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest224(byte[] input, int start, TMessageDigest224 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 28 )
        {
            result.A1 = SBUtils.getDWordLEFromByteArray(input, start);
            result.B1 = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C1 = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D1 = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.A2 = SBUtils.getDWordLEFromByteArray(input, start + 16);
            result.B2 = SBUtils.getDWordLEFromByteArray(input, start + 20);
            result.C2 = SBUtils.getDWordLEFromByteArray(input, start + 24);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest256(byte[] input, int start, TMessageDigest256 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 32 )
        {
            result.A1 = SBUtils.getDWordLEFromByteArray(input, start);
            result.B1 = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C1 = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D1 = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.A2 = SBUtils.getDWordLEFromByteArray(input, start + 16);
            result.B2 = SBUtils.getDWordLEFromByteArray(input, start + 20);
            result.C2 = SBUtils.getDWordLEFromByteArray(input, start + 24);
            result.D2 = SBUtils.getDWordLEFromByteArray(input, start + 28);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest320(byte[] input, int start, TMessageDigest320 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 40 )
        {
            result.A1 = SBUtils.getDWordLEFromByteArray(input, start);
            result.B1 = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C1 = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D1 = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.E1 = SBUtils.getDWordLEFromByteArray(input, start + 16);
            result.A2 = SBUtils.getDWordLEFromByteArray(input, start + 20);
            result.B2 = SBUtils.getDWordLEFromByteArray(input, start + 24);
            result.C2 = SBUtils.getDWordLEFromByteArray(input, start + 28);
            result.D2 = SBUtils.getDWordLEFromByteArray(input, start + 32);
            result.E2 = SBUtils.getDWordLEFromByteArray(input, start + 36);
            Success = true;
        }
        return Success;
    }
    
    /**
     * The 384- and 512-bit digests are read as 64-bit little-endian words instead of 32-bit ones.
     */
    public static final boolean byteArrayToDigest384(byte[] input, int start, TMessageDigest384 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 48 )
        {
            result.A = SBUtils.getInt64LEFromByteArray(input, start);
            result.B = SBUtils.getInt64LEFromByteArray(input, start + 8);
            result.C = SBUtils.getInt64LEFromByteArray(input, start + 16);
            result.D = SBUtils.getInt64LEFromByteArray(input, start + 24);
            result.E = SBUtils.getInt64LEFromByteArray(input, start + 32);
            result.F = SBUtils.getInt64LEFromByteArray(input, start + 40);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest512(byte[] input, int start, TMessageDigest512 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 64 )
        {
            result.A1 = SBUtils.getInt64LEFromByteArray(input, start);
            result.B1 = SBUtils.getInt64LEFromByteArray(input, start + 8);
            result.C1 = SBUtils.getInt64LEFromByteArray(input, start + 16);
            result.D1 = SBUtils.getInt64LEFromByteArray(input, start + 24);
            result.A2 = SBUtils.getInt64LEFromByteArray(input, start + 32);
            result.B2 = SBUtils.getInt64LEFromByteArray(input, start + 40);
            result.C2 = SBUtils.getInt64LEFromByteArray(input, start + 48);
            result.D2 = SBUtils.getInt64LEFromByteArray(input, start + 56);
            Success = true;
        }
        return Success;
    }
    
    /**
     * Returns the same reference, not a copy; changes through either one are visible in both.
     */
    public static final byte[] byteArrayToJByteArray(byte[] b)
{
        byte[] result;
        result = b;
        return result;
    }
    
    /**
     * Fills the public primitive fields of a new instance of t from consecutive bytes. Java does
     * not specify the order getFields returns, so the byte layout follows whatever order this JVM
     * gives.
     */
    public static final Object byteArrayToStructure(byte[] barray, Class t) throws IllegalAccessException, InstantiationException
{
        Object result = null;
        Field[] fields = t.getFields();
        result = t .newInstance ();
        int offset = 0;
        int i = 0;
        for( i = 0; i <= (fields != null ? fields.length : 0) - 1; i++ )
        {
            String fname = fields[i].getType().getName();
            if( system.fpc_unicodestr_compare_equal(fname, "byte") == 0 )
            {
                fields[i].setByte(result, (byte) (barray[offset] & 0xff & 0xff));
                offset = offset + 1;
            }else{
                if( system.fpc_unicodestr_compare_equal(fname, "short") == 0 )
                {
                    fields[i].setShort(result, (short) (SBUtils.getInt16(barray, offset) & 0xffff));
                    offset = offset + 2;
                }else{
                    if( system.fpc_unicodestr_compare_equal(fname, "int") == 0 )
                    {
                        fields[i].setInt(result, SBUtils.getInt32(barray, offset));
                        offset = offset + 4;
                    }else{
                        // Field types other than byte, short, int and long are skipped and do not
                        // advance offset.
                        if( system.fpc_unicodestr_compare_equal(fname, "long") == 0 )
                        {
                            fields[i].setLong(result, SBUtils.getInt64(barray, offset));
                            offset = offset + 8;
                        }
                    }
                }
            }
        }
        fields = null;
        return result;
    }
    
    public static final byte[] bytesOfAnsiString(AnsistringClass s)
{
        byte[] result;
        {
            // The target is sized from s first, so sbMove copies exactly s.length() bytes. Copying
            // from source index 1 matches 1-based string indexing.
            byte[] b = new byte[0];
            b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[(s == null ? 0 : s.length())], false, true);
            SBUtils.sbMove(s, 1, b, 0, s == null ? 0 : s.length());
            result = b;
        }
        return result;
    }
    
    public static final byte[] bytesOfString(String s)
{
        byte[] result;
        {
            int i = 0;
            byte[] b = new byte[0];
            b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[(s == null ? 0 : s.length())], false, true);
            {
                int stop = (b != null ? b.length : 0);
                i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        b[i] = (byte) (s.charAt(i) & 0xff);
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
            result = b;
        }
        return result;
    }
    
    public static final UUID bytesToGUID(byte[] data)
{
        UUID result;
        BytesToGuidVars v = new BytesToGuidVars();
        result = new UUID(SBUtils.getIntHigh(v, data, 0), SBUtils.getIntLow(v, data, 8)); 
        return result;
    }
    
    /**
     * The first three MD2 digest bytes form the low 24 bits, little-endian; the top byte is always
     * set by the OR below.
     */
    public static final int calculateKeyID(String kd)
{
        int result = 0;
        result = 0;
        byte[] b;
        b = SBUtils.bytesOfString(kd);
        {
            TMessageDigest128 d = SBMD.hashMD2(b, b != null ? b.length : 0);
            {
                byte[] dh = new byte[0];
                dh = SBUtils.digestToByteArray128(d);
                // An MD2 digest is 16 bytes, so this holds for any normal digest and the three
                // indexed bytes exist.
                if( (dh != null ? dh.length : 0) > 3 )
                {
                    result = (dh[0] & 0xff & 0xff) | (dh[1] & 0xff & 0xff) << 8 | (dh[2] & 0xff & 0xff) << 16;
                }
                // The OR is applied even when the digest bytes were not read, so the result is
                // never 0.
                result = result | 0x71000000;
                dh = null;
            }
        }
        b = null;
        return result;
    }
    
    /**
     * Returns a new reversed copy, e.g. {1,2,3} gives {3,2,1}. The input is not modified, and null
     * gives an empty array.
     */
    public static final byte[] changeByteOrder(byte[] b)
{
        byte[] result = null;
        {
            int i = 0;
            int l = (b != null ? b.length : 0);
            result = new byte[0];
            result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[(l)], false, true);
            {
                int stop = (result != null ? result.length : 0);
                i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        result[l - i - 1] = (byte) (b[i] & 0xff & 0xff);
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
        }
        return result;
    }
    
    /**
     * Matches only the exact class and method name of the frame; subclasses or other methods in
     * the frame do not count.
     */
    public static final boolean checkAndroidApp(StackTraceElement elem)
{
        boolean result = false;
        result = elem.getClassName().equals("android.app.Activity") && elem.getMethodName().equals("performCreate");
        return result;
    }
    
    public static final void checkLicenseKey()
{
        SBUtils.swSCheckLicenseKey();
    }
    
    public static final boolean checkWebApp(StackTraceElement elem)
{
        boolean result = false;
        result = elem.getClassName().equals("javax.servlet.http.HttpServlet") && elem.getMethodName().equals("service");
        return result;
    }
    
    /**
     * Mixes nine bytes through SBox and writes one byte each to _ma[0] and _mb[0]. Both arrays
     * need at least one element. SBox needs 256 entries because every index is masked to 0..255.
     */
    public static final void checksum(byte _ma01, byte _ma23, byte _ma45, byte _ma67, byte _mb01, byte _mb23, byte _mb45, byte _mb67, byte _mc01, byte [] _ma ,byte [] _mb )
{
        int a0 = _ma01 & 0xff & 0xff;
        int a1 = _ma23 & 0xff & 0xff;
        int a2 = _ma45 & 0xff & 0xff;
        int a3 = _ma67 & 0xff & 0xff;
        int a4 = _mb01 & 0xff & 0xff;
        int a5 = _mb23 & 0xff & 0xff;
        int a6 = _mb45 & 0xff & 0xff;
        int a7 = _mb67 & 0xff & 0xff;
        int a8 = _mc01 & 0xff & 0xff;
        short r;
        short b0;
        short b2;
        short b4;
        short b6;
        short b7;
        short b5;
        short b3;
        short b1;
        short b8;
        {
            // 512 rounds: every byte goes through the S-box and the bytes rotate by one position
            int i = 0;
            for(i = 0; i <= 0x1ff; i++ )
            {
                // All nine substitutions are computed before any a is reassigned, so each round
                // reads only the values from the previous round.
                b1 = (short) (SBUtils.SBox[a1] & 0xff & 0xff);
                b2 = (short) (SBUtils.SBox[a2] & 0xff & 0xff);
                b3 = (short) (SBUtils.SBox[a3] & 0xff & 0xff);
                b4 = (short) (SBUtils.SBox[a4] & 0xff & 0xff);
                b5 = (short) (SBUtils.SBox[a5] & 0xff & 0xff);
                b6 = (short) (SBUtils.SBox[a6] & 0xff & 0xff);
                b7 = (short) (SBUtils.SBox[a7] & 0xff & 0xff);
                b8 = (short) (SBUtils.SBox[a8] & 0xff & 0xff);
                b0 = (short) (SBUtils.SBox[a0] & 0xff & 0xff);
                // Each position takes the substituted byte of its right neighbour, and a8 takes
                // the old a0's.
                a0 = b1;
                a1 = b2;
                a2 = b3;
                a3 = b4;
                a4 = b5;
                a5 = b6;
                a6 = b7;
                a7 = b8;
                a8 = b0;
            }
        }
        b0 = (short) (SBUtils.SBox[a0] & 0xff & 0xff);
        b2 = (short) (SBUtils.SBox[a2] & 0xff & 0xff);
        b4 = (short) (SBUtils.SBox[a4] & 0xff & 0xff);
        b6 = (short) (SBUtils.SBox[a6] & 0xff & 0xff);
        b7 = (short) (SBUtils.SBox[a7] & 0xff & 0xff);
        b5 = (short) (SBUtils.SBox[a5] & 0xff & 0xff);
        b3 = (short) (SBUtils.SBox[a3] & 0xff & 0xff);
        b1 = (short) (SBUtils.SBox[a1] & 0xff & 0xff);
        b8 = (short) (SBUtils.SBox[a8] & 0xff & 0xff);
        // _ma[0] is the XOR of final positions 0, 3, 4, 7 and 8. _mb[0] takes positions 1, 2, 5
        // and 6.
        r = (short) (b0 ^ b3 ^ b4 ^ b7 ^ b8);
        _ma[0] = (byte) (r & 0xff);
        r = (short) (b1 ^ b2 ^ b5 ^ b6);
        _mb[0] = (byte) (r & 0xff);
    }
    
    /**
     * Frees registered objects in reverse registration order, then tears down the list and its
     * lock.
     */
    public static final void cleanupRegisteredGlobalObjects()
{
        // Ensures the list and lock exist before the lock is taken below.
        SBUtils.initGlobalObjectList();
        SBUtils.GlobalObjectListCS.writeLock().lock();
        try 
        {
            {
                int i = 0;
                for( i = SBUtils.GlobalObjectList.size() - 1; i >= 0; i-- )
                {
                    freeAndNil(new Object[] {SBUtils.GlobalObjectList.get(i)});
                }
            }
            SBUtils.GlobalObjectList.clear();
        }finally {
            SBUtils.GlobalObjectListCS.writeLock().unlock();
        }
        // This runs only after the write lock is released, because freeGlobalLock disposes of that
        // lock.
        SBUtils.finalGlobalObjectList();
        SBUtils.freeGlobalLock();
    }
    
    /**
     * Always returns a new array and never null; null and empty input both give an empty array.
     */
    public static final byte[] cloneArray(byte[] a)
{
        byte[] result = null;
        if( (a != null ? a.length : 0) != 0 )
        {
            result = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(a != null ? a.length : 0)], false, true);
            if( (a != null ? a.length : 0) > 0 )
            {
                SBUtils.sbMove(a, 0, result, 0, (a != null ? a.length : 0));
            }
        }else{
            result = new byte[0];
        }
        return result;
    }
    
    public static final boolean compareAnsiStr(AnsistringClass str1, AnsistringClass str2)
{
        boolean result;
        result = system.fpc_ansistr_compare_equal(str1, str2) == 0;
        return result;
    }
    
    /**
     * Unsigned lexicographic compare giving -1, 0 or 1. Null is treated as empty, and when one
     * array is a prefix of the other, the shorter one sorts first.
     */
    public static final int compareArr(byte[] v1, byte[] v2)
{
        int result = 0;
        int c = 0;
        int i = 0;
        c = (int)SBUtils.min((long)(v1 != null ? v1.length : 0), (long)(v2 != null ? v2.length : 0));
        {
            int stop = c - 1;
            i = 0;
            if( i <= stop )
            {
                // The loop exits only when v2[i] > v1[i], which is the case that yields -1 below.
                while( (v2[i] & 0xff & 0xff) <= (v1[i] & 0xff & 0xff) )
                {
                    if( (v1[i] & 0xff & 0xff) > (v2[i] & 0xff & 0xff) )
                    {
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                    if( i  < stop )
                    {
                        i++;
                    }else{
                        // All shared bytes were equal, so length decides. Equal lengths return the
                        // initial 0.
                        if( (v1 != null ? v1.length : 0) <= (v2 != null ? v2.length : 0) )
                        {
                            if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                            {
                                result = -1;
                            }
                            return result;
                        }
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                }
                result = -1;
            }else{
                // At least one array is empty, so only the lengths can differ.
                if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                {
                    result = -1;
                }else if( (v1 != null ? v1.length : 0) > (v2 != null ? v2.length : 0) ){
                    result = 1;
                }
            }
        }
        return result;
    }
    
    public static final int compareArrays(byte[] v1, byte[] v2)
{
        int result = 0;
        int c = 0;
        int i = 0;
        c = (int)SBUtils.min((long)(v1 != null ? v1.length : 0), (long)(v2 != null ? v2.length : 0));
        {
            int stop = c - 1;
            i = 0;
            if( i <= stop )
            {
                while( (v2[i] & 0xff & 0xff) <= (v1[i] & 0xff & 0xff) )
                {
                    if( (v1[i] & 0xff & 0xff) > (v2[i] & 0xff & 0xff) )
                    {
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                    if( i  < stop )
                    {
                        i++;
                    }else{
                        if( (v1 != null ? v1.length : 0) <= (v2 != null ? v2.length : 0) )
                        {
                            if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                            {
                                result = -1;
                            }
                            return result;
                        }
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                }
                result = -1;
            }else{
                if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                {
                    result = -1;
                }else if( (v1 != null ? v1.length : 0) > (v2 != null ? v2.length : 0) ){
                    result = 1;
                }
            }
        }
        return result;
    }
    
    /**
     * Same ordering as compareArr: unsigned bytes, null as empty, shorter prefix first, results
     * -1, 0 or 1.
     */
    public static final int compareBuffers(byte[] buffer1, byte[] buffer2)
{
        int result = 0;
        result = 0;
        int minLen;
        int i;
        minLen = (int)SBUtils.min((long)(buffer1 != null ? buffer1.length : 0), (long)(buffer2 != null ? buffer2.length : 0));
        {
            int stop = minLen - 1;
            i = 0;
            if( i <= stop )
            {
                while( (buffer2[i] & 0xff & 0xff) <= (buffer1[i] & 0xff & 0xff) )
                {
                    if( (buffer1[i] & 0xff & 0xff) > (buffer2[i] & 0xff & 0xff) )
                    {
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                    if( i < stop )
                    {
                        i++;
                        continue;
                    }
                    if( (buffer1 != null ? buffer1.length : 0) <= (buffer2 != null ? buffer2.length : 0) )
                    {
                        if( (buffer1 != null ? buffer1.length : 0) < (buffer2 != null ? buffer2.length : 0) )
                        {
                            result = -1;
                        }
                        return result;
                    }
                    {
                        result = 1;
                        return result;
                    }
                    
                }
                result = -1;
            }else{
                if( (buffer1 != null ? buffer1.length : 0) < (buffer2 != null ? buffer2.length : 0) )
                {
                    result = -1;
                }else if( (buffer1 != null ? buffer1.length : 0) > (buffer2 != null ? buffer2.length : 0) ){
                    result = 1;
                }
            }
        }
        return result;
    }
    
    /**
     * Null and empty arrays count as equal. compareMem is reached only for equal, non-zero
     * lengths.
     */
    public static final boolean compareContent(byte[] b1, byte[] b2)
{
        boolean result = false;
        if( (b1 != null ? b1.length : 0) == (b2 != null ? b2.length : 0) )
        {
            if( (b1 != null ? b1.length : 0) > 0 )
            {
                result = SBUtils.compareMem(b1, b2);
            }else{
                result = true;
            }
        }else{
            result = false;
        }
        return result;
    }
    
    /**
     * Compares both hashes over their full lengths.
     */
    public static final boolean compareHashes(byte[] hash1, byte[] hash2)
{
        boolean result = false;
        result = SBUtils.intCompareHashes(hash1, 0, hash1 != null ? hash1.length : 0, hash2, 0, hash2 != null ? hash2.length : 0);
        return result;
    }
    
    /**
     * Equal only when every word matches.
     */
    public static final boolean compareMD128(TMessageDigest128 MD1, TMessageDigest128 MD2)
{
        return MD1.A == MD2.A && MD1.B == MD2.B && MD1.C == MD2.C && MD1.D == MD2.D;
    }
    
    public static final boolean compareMD160(TMessageDigest160 MD1, TMessageDigest160 MD2)
{
        return MD1.A == MD2.A && MD1.B == MD2.B && MD1.C == MD2.C && MD1.D == MD2.D && MD1.E == MD2.E;
    }
    
    public static final boolean compareMD224(TMessageDigest224 MD1, TMessageDigest224 MD2)
{
        return MD1.A1 == MD2.A1 && MD1.B1 == MD2.B1 && MD1.C1 == MD2.C1 && MD1.D1 == MD2.D1 && MD1.A2 == MD2.A2 && MD1.B2 == MD2.B2 && MD1.C2 == MD2.C2;
    }
    
    public static final boolean compareMD256(TMessageDigest256 MD1, TMessageDigest256 MD2)
{
        return MD1.A1 == MD2.A1 && MD1.B1 == MD2.B1 && MD1.C1 == MD2.C1 && MD1.D1 == MD2.D1 && MD1.A2 == MD2.A2 && MD1.B2 == MD2.B2 && MD1.C2 == MD2.C2 && MD1.D2 == MD2.D2;
    }

    /**
     * Guards GlobalObjectList; cleanupRegisteredGlobalObjects holds the write side while freeing
     * entries.
     */
    static ReentrantReadWriteLock GlobalObjectListCS;
    /**
     * Substitution table used by checksum, indexed by a byte value 0..255.
     */
    static byte [] SBox ;
    public static ArrayList GlobalObjectList;
}
