/*
 * Static helpers for a keyed hash built from AES-derived keys. nh_Init, nh_Update and nh_Final
 * buffer input into 64-byte blocks and fold each 32-byte chunk into one to four 64-bit
 * accumulators using key words. poly_Hash folds 64-bit words into per-word accumulators modulo
 * 2^64 - 59, and ip_Long or ip_Short reduce values modulo 2^36 - 5 and XOR them with IP_Trans
 * words to form tag words. kdf, pdf_Init and pdf_gen_XOR encrypt counter and nonce blocks to
 * produce key bytes and a pad. SBUMAC_Architecure (4, 8, 12 or 16) picks the output width, and
 * one-element array holders carry arrays that callees may replace.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBUMAC
{
public static final byte AES_BLOCK_LEN = (byte)16;
    public static final byte HASH_BUF_BYTES = (byte)64;
    public static final short L1_KEY_LEN = 1024;
    public static final byte L1_KEY_SHIFT = (byte)16;
    /**
     * Block lengths are always rounded up to a multiple of this in nh_Final, so the 32-byte loops
     * in the nh_Aux methods see whole chunks.
     */
    public static final byte L1_PAD_BOUNDARY = (byte)32;
    public static final byte UMAC_KEY_LEN = (byte)16;
    /**
     * Used by ip_Reduce_P36 to keep the low 36 bits before folding the rest back in.
     */
    static long m36 = (long)68719476735L;        /* 2^36 - 1                  */
    static long p36 = (long)68719476731L;     /* 2^36 - 5                  */
    /**
     * As a signed long, -59 has the same bits as 2^64 - 59, so unsigned helpers such as cmp64
     * treat it as that prime.
     */
    static long p64 = (long)-59L;     /* 2^64 - 59                 */
    static final byte sizeof_UINT32 = (byte)4;
    static final byte sizeof_UINT64 = (byte)8;

    /**
     * Each of these eight accessors reads the little-endian word at byte offset base plus 4 *
     * (cursor + delta). Kx or Dx is the fixed base and K or D is the cursor that the block loops
     * advance.
     */
    public static final int nhAux12GetBuf(NhAux12Vars aux, int delta)
    {
        return get_UINT32(aux.Buf, aux.Dx, aux.D + delta);
    }

    public static final int nhAux12GetKey(NhAux12Vars aux, int delta)
    {
        return get_UINT32(aux.NH_Key, aux.Kx, aux.K + delta);
    }

    public static final int nhAux16GetBuf(NhAux16Vars aux, int delta)
    {
        return get_UINT32(aux.Buf, aux.Dx, aux.D + delta);
    }

    public static final int nhAux16GetKey(NhAux16Vars aux, int delta)
    {
        return get_UINT32(aux.NH_Key, aux.Kx, aux.K + delta);
    }

    public static final int nhAux4GetBuf(NhAux4Vars aux, int delta)
    {
        return get_UINT32(aux.Buf, aux.Dx, aux.D + delta);
    }

    public static final int nhAux4GetKey(NhAux4Vars aux, int delta)
    {
        return get_UINT32(aux.NH_Key, aux.Kx, aux.K + delta);
    }

    public static final int nhAux8GetBuf(NhAux8Vars aux, int delta)
    {
        return get_UINT32(aux.Buf, aux.Dx, aux.D + delta);
    }

    public static final int nhAux8GetKey(NhAux8Vars aux, int delta)
    {
        return get_UINT32(aux.NH_Key, aux.Kx, aux.K + delta);
    }

/* Bitwise shift-and-subtract reduction of x by y, both treated as unsigned. */
    public static final long calc_MOD(long x, long y)
    {
        // Long division one bit at a time: each round shifts the next top bit of x into Result and
        // subtracts y when Result is at least y, as unsigned. For x = 10 and y = 3 this returns 1.
        // If y is 0 the subtraction has no effect, so x comes back unchanged.
        long Result = 0;

        for(int Pos = 0;Pos < 64;Pos++)
        {
            Result = (Result << 1) | (x >>> 63);
            x <<= 1;
            // XOR with LONG_SIGN flips the top bit so the signed <= orders the values as unsigned.
            if((y ^ LONG_SIGN) <= (Result ^ LONG_SIGN))
            {
                Result -= y;
            }
        }

        return Result;
    }

    public static final void clear_Array(byte[] b, int start, int size)
    {
        // The caller must make sure start + size is within b, because no bounds are checked here.
        for(int i = 0;i < size;i++)
            b[start + i] = 0;
    }

    private static final long LONG_SIGN = 0x8000000000000000L;

    /**
     * Unsigned comparison that returns 1 when a > b, -1 when a < b and 0 when they are equal.
     * Flipping both sign bits maps unsigned order onto signed order, so 0xFFFF...FF compares above
     * 1.
     */
    public static final int cmp64(long a, long b)
    {
        if((b ^ LONG_SIGN) < (a ^ LONG_SIGN))
        {
            return 1;
        }
        else if(b != a)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    public static final void copy_Array(byte[] out, byte[] in)
    {
        // A null source copies nothing. out must be at least as long as in.
        for(int i = 0;i < ((in == null) ? 0 : in.length);i++)
            out[i] = (byte)(int)(in[i] & 0xFF);
    }

    /**
     * Return the CRC32 of the data stored in the array
     * @param  b The data to compute the CRC value for
     * @return CRC32 value
     **/
    public static final int crc32(byte[] b)
    {
        // A null array is passed with length 0.
        return SBCRC.crc32(b, 0, (int)(b == null ? 0 : b.length));
    }

    /**
     * Reverses the byte order of num4 consecutive 32-bit words in by[0], starting at word index
     * start. get_UINT32 reads the word little-endian, the swap reverses it, and save_UINT32 writes
     * it back, so bytes 01 02 03 04 become 04 03 02 01.
     */
    public static final void endian_Convert_if_LE_4(byte[][] by, int start, int num4)
    {
        for(int i = 0;i < num4;i++)
            save_UINT32(by[0], start + i, SBUtils.swapUInt32(get_UINT32(by[0], start + i)));
    }

    /**
     * Reverses the bytes of num8 longs in place within by[0], starting at index start.
     */
    public static final void endian_Convert_if_LE_8(long[][] by, int start, int num8)
    {
        for(int i = 0;i < num8;i++)
            by[0][start + i] = swapUInt64(by[0][start + i]);
    }

    /**
     * Compare is a word index, not a byte offset. Bytes 01 02 03 04 at offset Compare * 4 give
     * 0x04030201.
     */
    public static final int get_UINT32(byte[] array, int Compare)
    {
        int pos = Compare * 4;
        return (int)((long)((long)((int)(int)(array[pos + 1] & 0xFF) << 8) | (long)(((int)(int)(array[pos + 0] & 0xFF) << 0))) | ((int)((int)(int)(array[pos + 2] & 0xFF) << 16)) | ((int)((int)(int)(array[pos + 3] & 0xFF) << 24)));
    }

    /**
     * Little-endian read of the 64-bit word at byte offset Compare * 8.
     */
    public static final long get_UINT64(byte[] array, int Compare)
    {
        int pos = Compare * 8;
        return (long)((long)((long)((long)((long)((long)((long)(((long)array[pos + 1] & 0xFF) << 8) | ((long)array[pos + 0] & 0xFF)) | (((long)array[pos + 2] & 0xFF) << 16)) | (((long)array[pos + 3] & 0xFF) << 24)) | (((long)array[pos + 4] & 0xFF) << 32)) | (((long)array[pos + 5] & 0xFF) << 40)) | (((long)array[pos + 6] & 0xFF) << 48)) | (((long)array[pos + 7] & 0xFF) << 56);
    }

/* Adds the inner product of four keys with the four 16-bit pieces of Y.     */
    public static final long ip_Aux(long total, long[] ip_Keys, int pos, long Y)
    {
        // Y is split from the most significant 16-bit piece down, and the high piece goes with
        // ip_Keys[pos]. The four products and total wrap modulo 2^64.
        total += ip_Keys[pos] * (long)((int)(Y >>> 48) & 0xFFFF);
        total += ip_Keys[pos + 1] * (long)((int)(Y >>> 32) & 0xFFFF);
        total += ip_Keys[pos + 2] * (long)((int)(Y >>> 16) & 0xFFFF);
        total += ip_Keys[pos + 3] * (long)((int)Y & 0xFFFF);
        return total;
    }

    /**
     * ByteCount is used as the number of 32-bit output words, one per Poly_Accum entry. Each word
     * gets one conditional subtraction to bring the accumulator below p64, an inner product with
     * four IP_Keys, a reduction mod p36 and an XOR with IP_Trans word i. The result is stored
     * big-endian at byte offset i * 4 of Tag[0].
     */
    public static final void ip_Long(TUHASHContext Key, byte[][] Tag, int ByteCount)
    {
        for(int i = 0;i < ByteCount;i++)
        {
            long total;

            // poly64 can leave an accumulator anywhere up to 2^64 - 1. Values from p64 upward are
            // pulled back below p64 with one subtraction, because the accumulator never reaches 2
            // * p64 in a 64-bit word.
            if(cmp64(Key.Poly_Accum[i], p64) >= 0)
            {
                Key.Poly_Accum[i] -= p64;
            }
            total = ip_Aux(0, Key.IP_Keys, i * 4, Key.Poly_Accum[i]);
            store_UINT32_REVERSED(Tag[0], i * 4, ((int)(ip_Reduce_P36(total)) ^ (int)(get_UINT32(Key.IP_Trans, i))));
        }
    }

    /**
     * Since 2^36 is congruent to 5 modulo 2^36 - 5, the bits above 36 are multiplied by 5 and
     * added to the low 36 bits, followed by one conditional subtraction. For x = 2^36, t = 0 + 5
     * and the result is 5. The return cast keeps only the low 32 bits.
     */
    public static final int ip_Reduce_P36(long x)
    {
        long t;                 /* Holds any intermediate result     */
        t = (x & m36) + 5 * (x >>> 36);
        return (int)((cmp64(t, p36) >= 0) ? (t - p36) : t);
    }

    /**
     * Unlike ip_Long, the 64-bit words of M go straight into the inner product with no poly step
     * and no reduction mod p64. Taglen is in bytes, so Taglen 8 gives Last = 1 and two tag words
     * at byte offsets 0 and 4.
     */
    public static final void ip_Short(TUHASHContext Key, byte[] M, byte[][] Tag, int Taglen)
    {
        int Last = (Taglen >>> 2) - 1;

        /* The loop bound is compared unsigned */
        for(int i = 0;Integer.compareUnsigned(i, Last) <= 0;i++)
        {
            long total;

            total = ip_Aux(0, Key.IP_Keys, i * 4, get_UINT64(M, i));
            store_UINT32_REVERSED(Tag[0], i * 4, ((int)(ip_Reduce_P36(total)) ^ (int)(get_UINT32(Key.IP_Trans, i))));
        }
    }

    /**
     * Fills Len bytes of Key[0] by AES-encrypting 16-byte counter blocks with the key schedule in
     * Cache. The block is zero except byte 7, which holds the low byte of Index, and byte 15,
     * which holds a counter starting at 1. For Len 40 it encrypts counters 1, 2 and 3, copies 16 +
     * 16 bytes, and then takes 8 bytes from the third block.
     */
    public static final void kdf(byte[][] Key, int[] Cache, int Index, int Len)
    {
        byte[] A = new byte[16];
        byte[] Buf = new byte[16];
        int I = 0;

        for(I = 0;I <= 15;I++)
            A[I] = 0;

        A[7] = (byte)(Index & 0xFF);
        A[15] = 1;
        I = 1;
        Index = 0;

        while(Len >= 16)
        {
            SBAES.encrypt128(A, Cache, Buf);
            copy_Array(Key[0], Index, Buf, 16);
            I++;
            Index += 16;
            // Only the low byte of the counter goes into the block, so it wraps after 255 blocks.
            A[15] = (byte)(I & 0xFF);
            Len = Len - 16;
        } 

        if(Len > 0)
        {
            SBAES.encrypt128(A, Cache, Buf);
            copy_Array(Key[0], Index, Buf, Len);
        }
    }

/* Unsigned 32 x 32 -> 64 bit multiply.                                         */
    public static final long mult64(int x, int y)
    {
        // Masking each operand to 32 bits stops sign extension, so negative ints multiply as
        // values up to 2^32 - 1. The product fits in an unsigned 64-bit result.
        return (long)((long)x & 0xFFFFFFFFL) * (long)((long)y & 0xFFFFFFFFL);
    }

/* Hashes one block with fresh accumulators seeded with the bit length.         */
    public static final void nh(TNHContext Context, byte[] Data, int Data_Index, int DataLen, int nh_bytes, byte[][] Result, int SBUMAC_Architecure)
    {
    // The accumulator count is SBUMAC_Architecure / 4, for example 2 for 8. Each accumulator
    // starts at nh_bytes * 8 as an unsigned 32-bit value, so nh_bytes 64 seeds 512. Context.State
    // and the buffer are not touched, and DataLen is what nh_Aux treats as the byte count.
    long[] Nh_Accum = (long[])system.fpc_setlength_dynarr_generic(new long[0], new long[SBUMAC_Architecure >>> 2], false, true);
        int nh_bits = nh_bytes << 3;
        int La = 0;
        for(La = 0;La < ((Nh_Accum == null) ? 0 : Nh_Accum.length);La++)
            Nh_Accum[La] = (long)((long)nh_bits & 0xFFFFFFFFL);

        long[][] tempVar = new long[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = Nh_Accum;
        nh_Aux(Context.NH_Key, 0, Data, Data_Index, tempVar, DataLen, SBUMAC_Architecure);
        Nh_Accum = tempVar[0];
        // Accumulators are written little-endian at 8-byte slots, so Result[0] must hold
        // SBUMAC_Architecure * 2 bytes.
        for(La = 0;La < ((Nh_Accum == null) ? 0 : Nh_Accum.length);La++)
            save_UINT64(Result[0], La, Nh_Accum[La]);
    }

    /**
     * Dispatches on width: 4, 8, 12 and 16 use 1, 2, 3 and 4 accumulators. Any other value leaves
     * Nh_Accum unchanged. Key_Index becomes the byte offset where key reading starts, and
     * Data_Index is where data reading starts.
     */
    public static final void nh_Aux(byte[] NH_Key, int Key_Index, byte[] Data, int Data_Index, long[][] Nh_Accum, int nh_bytes, int SBUMAC_Architecure)
    {
        if(SBUMAC_Architecure == 4)
        {
            long[][] tempVar = new long[1][];
            system.fpc_initialize_array_dynarr(tempVar, 0);
            tempVar[0] = Nh_Accum[0];
            nh_Aux4(NH_Key, Key_Index, Data, Data_Index, tempVar, nh_bytes);
            Nh_Accum[0] = tempVar[0];
        }
        else if(SBUMAC_Architecure == 8)
        {
            long[][] tempVar2 = new long[1][];
            system.fpc_initialize_array_dynarr(tempVar2, 0);
            tempVar2[0] = Nh_Accum[0];
            nh_Aux8(NH_Key, Key_Index, Data, Data_Index, tempVar2, nh_bytes);
            Nh_Accum[0] = tempVar2[0];
        }
        else if(SBUMAC_Architecure == 12)
        {
            long[][] tempVar3 = new long[1][];
            system.fpc_initialize_array_dynarr(tempVar3, 0);
            tempVar3[0] = Nh_Accum[0];
            nh_Aux12(NH_Key, Key_Index, Data, Data_Index, tempVar3, nh_bytes);
            Nh_Accum[0] = tempVar3[0];
        }
        else if(SBUMAC_Architecure == 16)
        {
            long[][] tempVar4 = new long[1][];
            system.fpc_initialize_array_dynarr(tempVar4, 0);
            tempVar4[0] = Nh_Accum[0];
            nh_Aux16(NH_Key, Key_Index, Data, Data_Index, tempVar4, nh_bytes);
            Nh_Accum[0] = tempVar4[0];
        }
    }

    /**
     * Cache is used as the key start offset, DataLen as the data start offset, and size as the
     * byte count. Only size / 32 whole 32-byte chunks are processed, and any remaining bytes below
     * 32 are ignored. Accumulator j uses key words offset by 4 * j from accumulator 0, so each
     * chunk reads key words K..K+15.
     */
    public static final void nh_Aux12(byte[] Key, int Cache, byte[] Data, int DataLen, long[][] Accum, int size)
    {
       NhAux12Vars Aux = new NhAux12Vars();
        Aux.hiddenK = 0;
        Aux.hiddenD = 0;
        Aux.hiddenKx = 0;
        Aux.hiddenDx = 0;
        Aux.NH_Key = Key;
        Aux.Buf = Data;
        size = size >>> 5; /* Consider 32 bytes at a time       */
        Aux.Kx = Cache;
        Aux.Dx = DataLen;
        Aux.K = 0;
        Aux.D = 0;
        long h0 = Accum[0][0];
        long h1 = Accum[0][1];
        long h2 = Accum[0][2];
        int d0 = nhAux12GetKey(Aux, 0);
        int d1 = nhAux12GetKey(Aux, 1);
        int d2 = nhAux12GetKey(Aux, 2);
        int d3 = nhAux12GetKey(Aux, 3);
        int d4 = nhAux12GetKey(Aux, 4);
        int d5 = nhAux12GetKey(Aux, 5);
        int d6 = nhAux12GetKey(Aux, 6);
        int d7 = nhAux12GetKey(Aux, 7);

        // Key and data cursors both advance 8 words (32 bytes) per chunk. The keys read at offsets
        // 8..15 are carried into d0..d7 for the next chunk, which then equal the words at the new
        // K + 0..7 without rereading them.
        for(;size > 0;size--)
        {
            int d8 = nhAux12GetKey(Aux, 8);
            int d9 = nhAux12GetKey(Aux, 9);
            int da = nhAux12GetKey(Aux, 10);
            int db = nhAux12GetKey(Aux, 11);
            int dc = nhAux12GetKey(Aux, 12);
            int dd = nhAux12GetKey(Aux, 13);
            int de = nhAux12GetKey(Aux, 14);
            int df = nhAux12GetKey(Aux, 15);
            int m0 = nhAux12GetBuf(Aux, 0);
            int m1 = nhAux12GetBuf(Aux, 1);
            int m2 = nhAux12GetBuf(Aux, 2);
            int m3 = nhAux12GetBuf(Aux, 3);
            int m4 = nhAux12GetBuf(Aux, 4);
            int m5 = nhAux12GetBuf(Aux, 5);
            int m6 = nhAux12GetBuf(Aux, 6);
            int m7 = nhAux12GetBuf(Aux, 7);
            h0 = ProviderPutHelpers.mult64AddLong(d4, m4, (d0 + m0), h0);
            h1 = ProviderPutHelpers.mult64AddLong(d8, m4, (d4 + m0), h1);
            h2 = ProviderPutHelpers.mult64AddLong(dc, m4, (d8 + m0), h2);
            h0 = ProviderPutHelpers.mult64AddLong(d5, m5, (d1 + m1), h0);
            h1 = ProviderPutHelpers.mult64AddLong(d9, m5, (d5 + m1), h1);
            h2 = ProviderPutHelpers.mult64AddLong(dd, m5, (d9 + m1), h2);
            h0 = ProviderPutHelpers.mult64AddLong(d6, m6, (d2 + m2), h0);
            h1 = ProviderPutHelpers.mult64AddLong(da, m6, (d6 + m2), h1);
            h2 = ProviderPutHelpers.mult64AddLong(de, m6, (da + m2), h2);
            h0 = ProviderPutHelpers.mult64AddLong(d7, m7, (d3 + m3), h0);
            h1 = ProviderPutHelpers.mult64AddLong(db, m7, (d7 + m3), h1);
            h2 = ProviderPutHelpers.mult64AddLong(df, m7, (db + m3), h2);

            d0 = d8;
            d1 = d9;
            d2 = da;
            d3 = db;
            d4 = dc;
            d5 = dd;
            d6 = de;
            d7 = df;
            Aux.D += 8;
            Aux.K += 8;
        }

        Accum[0][0] = h0;
        Accum[0][1] = h1;
        Accum[0][2] = h2;
    }

    /**
     * Same scheme as nh_Aux12 with a fourth accumulator. Key words K..K+19 are needed per chunk,
     * so the key must extend 80 bytes past the last chunk's key offset.
     */
    public static final void nh_Aux16(byte[] Key, int Cache, byte[] Data, int DataLen, long[][] Accum, int size)
    {
        NhAux16Vars Aux = new NhAux16Vars();
        Aux.hiddenK = 0;
        Aux.hiddenD = 0;
        Aux.hiddenKx = 0;
        Aux.hiddenDx = 0;

        Aux.NH_Key = Key;
        Aux.Buf = Data;
        size = size >>> 5; /* Consider 32 bytes at a time       */
        Aux.Kx = Cache;
        Aux.Dx = DataLen;
        Aux.K = 0;
        Aux.D = 0;
        long h0 = Accum[0][0];
        long h1 = Accum[0][1];
        long h2 = Accum[0][2];
        long h3 = Accum[0][3];
        int d0 = nhAux16GetKey(Aux, 0);
        int d1 = nhAux16GetKey(Aux, 1);
        int d2 = nhAux16GetKey(Aux, 2);
        int d3 = nhAux16GetKey(Aux, 3);
        int d4 = nhAux16GetKey(Aux, 4);
        int d5 = nhAux16GetKey(Aux, 5);
        int d6 = nhAux16GetKey(Aux, 6);
        int d7 = nhAux16GetKey(Aux, 7);
        int d8 = nhAux16GetKey(Aux, 8);
        int d9 = nhAux16GetKey(Aux, 9);
        int da = nhAux16GetKey(Aux, 10);
        int db = nhAux16GetKey(Aux, 11);

        for(;size > 0;size--) /* Inner loop                        */
        {
            int dc = nhAux16GetKey(Aux, 12);
            int dd = nhAux16GetKey(Aux, 13);
            int de = nhAux16GetKey(Aux, 14);
            int df = nhAux16GetKey(Aux, 15);
            int e0 = nhAux16GetKey(Aux, 16);
            int e1 = nhAux16GetKey(Aux, 17);
            int e2 = nhAux16GetKey(Aux, 18);
            int e3 = nhAux16GetKey(Aux, 19);
            int m0 = nhAux16GetBuf(Aux, 0);
            int m1 = nhAux16GetBuf(Aux, 1);
            int m2 = nhAux16GetBuf(Aux, 2);
            int m3 = nhAux16GetBuf(Aux, 3);
            int m4 = nhAux16GetBuf(Aux, 4);
            int m5 = nhAux16GetBuf(Aux, 5);
            int m6 = nhAux16GetBuf(Aux, 6);
            int m7 = nhAux16GetBuf(Aux, 7);
            h0 = ProviderPutHelpers.mult64AddLong(d4, m4, (d0 + m0), h0);
            h1 = ProviderPutHelpers.mult64AddLong(d8, m4, (d4 + m0), h1);
            h2 = ProviderPutHelpers.mult64AddLong(dc, m4, (d8 + m0), h2);
            h3 = ProviderPutHelpers.mult64AddLong(e0, m4, (dc + m0), h3);
            h0 = ProviderPutHelpers.mult64AddLong(d5, m5, (d1 + m1), h0);
            h1 = ProviderPutHelpers.mult64AddLong(d9, m5, (d5 + m1), h1);
            h2 = ProviderPutHelpers.mult64AddLong(dd, m5, (d9 + m1), h2);
            h3 = ProviderPutHelpers.mult64AddLong(e1, m5, (dd + m1), h3);
            h0 = ProviderPutHelpers.mult64AddLong(d6, m6, (d2 + m2), h0);
            h1 = ProviderPutHelpers.mult64AddLong(da, m6, (d6 + m2), h1);
            h2 = ProviderPutHelpers.mult64AddLong(de, m6, (da + m2), h2);
            h3 = ProviderPutHelpers.mult64AddLong(e2, m6, (de + m2), h3);
            h0 = ProviderPutHelpers.mult64AddLong(d7, m7, (d3 + m3), h0);
            h1 = ProviderPutHelpers.mult64AddLong(db, m7, (d7 + m3), h1);
            h2 = ProviderPutHelpers.mult64AddLong(df, m7, (db + m3), h2);
            h3 = ProviderPutHelpers.mult64AddLong(e3, m7, (df + m3), h3);
            // The twelve words from offsets 8..19 become the next chunk's offsets 0..11 after K
            // advances by 8.
            d0 = d8;
            d1 = d9;
            d2 = da;
            d3 = db;
            d4 = dc;
            d5 = dd;
            d6 = de;
            d7 = df;
            d8 = e0;
            d9 = e1;
            da = e2;
            db = e3;
            Aux.D += 8;
            Aux.K += 8;
        }

        Accum[0][0] = h0;
        Accum[0][1] = h1;
        Accum[0][2] = h2;
        Accum[0][3] = h3;
    }

    /**
     * A single accumulator needs only key words K..K+7 per chunk, so nothing is carried between
     * iterations and all eight key words are reread each time.
     */
    public static final void nh_Aux4(byte[] Key, int Cache, byte[] Data, int DataLen, long[][] Accum, int size)
    {
        NhAux4Vars Aux = new NhAux4Vars();
        Aux.hiddenK = 0;
        Aux.hiddenD = 0;
        Aux.hiddenKx = 0;
        Aux.hiddenDx = 0;

        Aux.NH_Key = Key;
        Aux.Buf = Data;
        size = size >>> 5; /* Consider 32 bytes at a time       */
        Aux.Kx = Cache;
        Aux.Dx = DataLen;
        Aux.K = 0;
        Aux.D = 0;
        long h0 = Accum[0][0];

        for(;size > 0;size--) /* Inner loop                        */
        {
            int m0 = nhAux4GetBuf(Aux, 0);
            int m1 = nhAux4GetBuf(Aux, 1);
            int m2 = nhAux4GetBuf(Aux, 2);
            int m3 = nhAux4GetBuf(Aux, 3);
            int m4 = nhAux4GetBuf(Aux, 4);
            int m5 = nhAux4GetBuf(Aux, 5);
            int m6 = nhAux4GetBuf(Aux, 6);
            int m7 = nhAux4GetBuf(Aux, 7);
            int d0 = nhAux4GetKey(Aux, 0);
            int d1 = nhAux4GetKey(Aux, 1);
            int d2 = nhAux4GetKey(Aux, 2);
            int d3 = nhAux4GetKey(Aux, 3);
            int d4 = nhAux4GetKey(Aux, 4);
            int d5 = nhAux4GetKey(Aux, 5);
            int d6 = nhAux4GetKey(Aux, 6);
            int d7 = nhAux4GetKey(Aux, 7);
            h0 = ProviderPutHelpers.mult64AddLong(d4, m4, (d0 + m0), h0);
            h0 = ProviderPutHelpers.mult64AddLong(d5, m5, (d1 + m1), h0);
            h0 = ProviderPutHelpers.mult64AddLong(d6, m6, (d2 + m2), h0);
            h0 = ProviderPutHelpers.mult64AddLong(d7, m7, (d3 + m3), h0);
            Aux.D += 8;
            Aux.K += 8;
        }

        Accum[0][0] = h0;
    }

    /**
     * Two accumulators, with the second using keys shifted 4 words. Key words 0..3 are loaded
     * before the loop, and offsets 8..11 are carried forward to become the next chunk's 0..3.
     */
    public static final void nh_Aux8(byte[] Key, int Cache, byte[] Data, int DataLen, long[][] Accum, int size)
    {
        NhAux8Vars Aux = new NhAux8Vars();
        Aux.hiddenK = 0;
        Aux.hiddenD = 0;
        Aux.hiddenKx = 0;
        Aux.hiddenDx = 0;

        Aux.NH_Key = Key;
        Aux.Buf = Data;
        size = size >>> 5; /* Consider 32 bytes at a time       */
        Aux.Kx = Cache;
        Aux.Dx = DataLen;
        Aux.K = 0;
        Aux.D = 0;
        long h0 = Accum[0][0];
        long h1 = Accum[0][1];
        int d0 = nhAux8GetKey(Aux, 0);
        int d1 = nhAux8GetKey(Aux, 1);
        int d2 = nhAux8GetKey(Aux, 2);
        int d3 = nhAux8GetKey(Aux, 3);

        for(;size > 0;size--)
        {
            int m0 = nhAux8GetBuf(Aux, 0);
            int m1 = nhAux8GetBuf(Aux, 1);
            int m2 = nhAux8GetBuf(Aux, 2);
            int m3 = nhAux8GetBuf(Aux, 3);
            int m4 = nhAux8GetBuf(Aux, 4);
            int m5 = nhAux8GetBuf(Aux, 5);
            int m6 = nhAux8GetBuf(Aux, 6);
            int m7 = nhAux8GetBuf(Aux, 7);
            int d4 = nhAux8GetKey(Aux, 4);
            int d5 = nhAux8GetKey(Aux, 5);
            int d6 = nhAux8GetKey(Aux, 6);
            int d7 = nhAux8GetKey(Aux, 7);
            int d8 = nhAux8GetKey(Aux, 8);
            int d9 = nhAux8GetKey(Aux, 9);
            int da = nhAux8GetKey(Aux, 10);
            int db = nhAux8GetKey(Aux, 11);
            h0 = ProviderPutHelpers.mult64AddLong(d4, m4, (d0 + m0), h0);
            h1 = ProviderPutHelpers.mult64AddLong(d8, m4, (d4 + m0), h1);
            h0 = ProviderPutHelpers.mult64AddLong(d5, m5, (d1 + m1), h0);
            h1 = ProviderPutHelpers.mult64AddLong(d9, m5, (d5 + m1), h1);
            h0 = ProviderPutHelpers.mult64AddLong(d6, m6, (d2 + m2), h0);
            h1 = ProviderPutHelpers.mult64AddLong(da, m6, (d6 + m2), h1);
            h0 = ProviderPutHelpers.mult64AddLong(d7, m7, (d3 + m3), h0);
            h1 = ProviderPutHelpers.mult64AddLong(db, m7, (d7 + m3), h1);
            d0 = d8;
            d1 = d9;
            d2 = da;
            d3 = db;
            Aux.D += 8;
            Aux.K += 8;
        }

        Accum[0][0] = h0;
        Accum[0][1] = h1;
    }

    /**
     * Pads and hashes any buffered bytes, adds the total bit length to each state word, writes the
     * words little-endian into Result[0], and resets the context for a new message. It must follow
     * nh_Init and any nh_Update calls.
     */
    public static final void nh_Final(TNHContext Context, byte[][] Result, int SBUMAC_Architecure)
    {
        if(Context.Next_Data_Empty == 0)
        {
            // A message with no input still gets one all-zero 32-byte block hashed. Bytes_Hashed
            // stays 0 here, so bit_len is 0.
            if(Context.Bytes_Hashed == 0) /* We didn't hash anything           */
            {
                /* Handle zero-length message        */
                clear_Array(Context.Data, 0, L1_PAD_BOUNDARY);
                nh_Transform(Context, Context.Data, 0, L1_PAD_BOUNDARY, SBUMAC_Architecure);
            }
        }
        else
        {
            // Rounds the buffered length up to a multiple of 32: 5 becomes 32, 32 stays 32 and 40
            // becomes 64. The padding bytes are zeroed because only whole 32-byte chunks are
            // hashed.
            int padded_len = (int)((Context.Next_Data_Empty + 31) & 0xFFFFFFE0);

            /* Zero pad message                  */
            clear_Array(Context.Data, Context.Next_Data_Empty, padded_len - Context.Next_Data_Empty);
            nh_Transform(Context, Context.Data, 0, padded_len, SBUMAC_Architecure);
            Context.Bytes_Hashed += Context.Next_Data_Empty;
        } 

        // Bytes_Hashed counts only real input bytes, not padding, so a 5-byte message gives
        // bit_len 40.
        int bit_len = (int)(Context.Bytes_Hashed << 3);
        /* Result = State + bit_len          */
        int ITmp = 0;

        for(ITmp = 0;ITmp < ((Context.State == null) ? 0 : Context.State.length);ITmp++)
            save_UINT64(Result[0], ITmp, (long)(bit_len + Context.State[ITmp]));

        // The reset clears State and the buffer after Result is written, so the same context can
        // start the next message without calling nh_Init again.
        nh_Reset(Context);
    }

    /**
     * Derives NH_Key in place, with its length taken from the existing NH_Key array, using kdf
     * index 1 and a copy of 44 words of Cache. It then reverses the byte order of every 32-bit key
     * word and clears the hashing state. NH_Key must already be allocated to the wanted length.
     */
    public static final void nh_Init(TNHContext Context, int[] Cache)
    {
        int[] A = new int[44];
        system.fpc_copy_shallow_array(Cache, A, (int)-1, (int)-1);
        byte[][] tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = Context.NH_Key;
        kdf(tempVar, A, 1, (int)(Context.NH_Key == null ? 0 : Context.NH_Key.length));
        Context.NH_Key = tempVar[0];
        byte[][] tempVar2 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar2, 0);
        tempVar2[0] = Context.NH_Key;
        endian_Convert_if_LE_4(tempVar2, 0, (int)((Context.NH_Key == null ? 0 : Context.NH_Key.length) >>> 2));
        Context.NH_Key = tempVar2[0];
        nh_Reset(Context);
    }

    /**
     * NH_Key is kept, and only the message counters, the buffer and the accumulators are cleared.
     */
    public static final void nh_Reset(TNHContext Context) /* set Context back to start value */
    {
        Context.Bytes_Hashed = 0;
        Context.Next_Data_Empty = 0;
        clear_Array(Context.Data, 0, (int)(Context.Data == null ? 0 : Context.Data.length));
        for(int i = 0;i < ((Context.State == null) ? 0 : Context.State.length);i++)
            Context.State[i] = 0L;
    }

    /**
     * State is the running accumulator across all blocks of a message. Bytes_Hashed is passed as
     * the key start offset, so the caller must update Bytes_Hashed after each call, as nh_Update
     * does.
     */
    public static final void nh_Transform(TNHContext Context, byte[] Data, int Data_Index, int DataLen, int SBUMAC_Architecure)
    {
        long[][] tempVar = new long[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = Context.State;
        nh_Aux(Context.NH_Key, (int)Context.Bytes_Hashed, Data, Data_Index, tempVar, DataLen, SBUMAC_Architecure);
        Context.State = tempVar[0];
    }

/* nh_Transform() does the work, nh_Update() buffers the input and passes      */
/* whole HASH_BUF_BYTES blocks on to nh_Transform().                            */
    public static final void nh_Update(TNHContext Context, byte[] Data, int Data_Index, int DataLen, int SBUMAC_Architecure)
    {
        // Cataclysm_Index counts the bytes of Data already consumed. Chunks_Index holds the length
        // of the whole blocks hashed straight from Data.
        int Chunks_Index = 0;
        int Cataclysm_Index = 0;

        // For Next_Data_Empty 10 and DataLen 100, the 54 bytes that complete the buffer are hashed
        // as one block, and the remaining 46 bytes are buffered. For an empty buffer and DataLen
        // 150, 128 bytes are hashed directly and 22 are buffered. Input that does not complete a
        // block is only copied.
        if(Integer.compareUnsigned(Context.Next_Data_Empty + DataLen, HASH_BUF_BYTES) >= 0) /* Will we have any blocks?                */
        {
            if(Context.Next_Data_Empty != 0) /* If we have data in the hopper            */
            {
                int La = (int)(HASH_BUF_BYTES - Context.Next_Data_Empty);
                copy_Array(Context.Data, (int)Context.Next_Data_Empty, Data, Data_Index, La);
                nh_Transform(Context, Context.Data, 0, HASH_BUF_BYTES, SBUMAC_Architecure);
                DataLen -= La;
                Cataclysm_Index += La;
                // This runs after nh_Transform so the key offset for that block reflects only the
                // bytes hashed before it.
                Context.Bytes_Hashed += HASH_BUF_BYTES;
            }

            /* Hash all remaining whole blocks directly from the input */
            if(Integer.compareUnsigned(DataLen, HASH_BUF_BYTES) >= 0)
            {
                // Rounds DataLen down to a multiple of 64, which works because HASH_BUF_BYTES is a
                // power of two: 150 becomes 128.
                Chunks_Index = (int)(DataLen & ~(HASH_BUF_BYTES - 1));
                nh_Transform(Context, Data, Data_Index + Cataclysm_Index, Chunks_Index, SBUMAC_Architecure);
                DataLen -= Chunks_Index;
                Context.Bytes_Hashed += Chunks_Index;
                Cataclysm_Index += Chunks_Index;
            } 

            Context.Next_Data_Empty = 0;
        } 

        // The leftover is always below 64 bytes, so it fits the buffer. Next_Data_Empty is already
        // 0 if any block was hashed.
        copy_Array(Context.Data, (int)Context.Next_Data_Empty, Data, Data_Index + Cataclysm_Index, DataLen);
        Context.Next_Data_Empty += DataLen;
    }

    /**
     * Derives a 16-byte key with kdf index 0 from the Cache key schedule and expands it into
     * PRF_Key. It then encrypts an all-zero Nonce into Context.Cache, so Cache and Nonce agree
     * before the first pdf_gen_XOR call.
     */
    public static final void pdf_Init(TPDFContext Context, int[] Cache)
    {
        byte[] A = new byte[16];
        byte[] tempByte = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[16], false, true);

        byte[][] tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = tempByte;
        kdf(tempVar, Cache, 0, (int)16);
        tempByte = tempVar[0];

        /* Copy the derived key bytes */
        int Loop = 0;
        for(Loop = 0;Loop < ((tempByte == null) ? 0 : tempByte.length);Loop++)
            A[Loop] = (byte)(tempByte[Loop] & 0xFF);

        SBAES.expandKeyForEncryption128(A, Context.PRF_Key);

        for(Loop = 0;Loop <= 15;Loop++)
            Context.Nonce[Loop] = 0;

        SBAES.encrypt128(Context.Nonce, Context.PRF_Key, Context.Cache);
        byte[][] tempVarb = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVarb, 0);
        tempVarb[0] = tempByte;
        // Releases the temporary copy of the derived key bytes. A is not passed to the release.
        SBUtils.releaseArray(tempVarb);
    }

    /**
     * XORs into XOR[0] a slice of the AES encryption of the nonce. The first 8 nonce bytes are
     * used, padded with zeros if shorter.
     */
    public static final void pdf_gen_XOR(TPDFContext Context, byte[] Nonce, byte[][] XOR, int SBUMAC_Architecure)
    {
        byte[] Pad = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[4], false, true);
        byte[] Full_Nonce = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[8], false, true);
        clear_Array(Full_Nonce);
        /* Initially, zero out bytes */

        int Loop = 0;

        for(Loop = 0;Loop < (int)SBUtils.min((long)(Full_Nonce == null ? 0 : Full_Nonce.length), (long)(Nonce == null ? 0 : Nonce.length));Loop++)
            Full_Nonce[Loop] = (byte)(Nonce[Loop] & 0xFF);

        /* The low bits of the last nonce byte select the cache word */
        int Mask = 0;

        // Width 4 takes one of four 4-byte slices and width 8 one of two 8-byte slices of the
        // 16-byte block, chosen by the low 2 or 1 bits of nonce byte 7. Widths 12 and 16 use a
        // mask of 0 and always start at slice 0.
        if(SBUMAC_Architecure == 4)
        {
            Mask = 3;
        }
        else if(SBUMAC_Architecure == 8)
        {
            Mask = 1;
        }

        // For width 4 and last nonce byte 0x06, Index is 0x06 & 3 = 2, selecting cache bytes
        // 8..11.
        int Index = (Mask == 0) ? 0 : (int)(Full_Nonce[7] & 0xFF & Mask);

        save_UINT32(Pad, 0, get_UINT32(Full_Nonce, 1));
        // Pad holds nonce bytes 4..7 with the index bits of byte 7 cleared. Nonces that differ
        // only in those bits map to the same encrypted block.
        Pad[3] = (byte)(~Mask & 0xFF & (Pad[3] & 0xFF & 0xFF));

        /* Re-encrypt only when the nonce has changed */
        if(get_UINT32(Context.Nonce, 1) != get_UINT32(Pad, 0) || get_UINT32(Context.Nonce, 0) != get_UINT32(Full_Nonce, 0))
        {
            // Only bytes 0..7 of Context.Nonce change. Bytes 8..15 keep the zeros set by pdf_Init.
            save_UINT32(Context.Nonce, 0, get_UINT32(Full_Nonce, 0));
            save_UINT32(Context.Nonce, 1, get_UINT32(Pad, 0));
            SBAES.encrypt128(Context.Nonce, Context.PRF_Key, Context.Cache);
        } 

        if(SBUMAC_Architecure == 4)
        {
            // Index is a word index here, 4 bytes each, but a 64-bit slot index in the width 8
            // branch below.
            save_UINT32(XOR[0], 0, (int)(get_UINT32(Context.Cache, Index) ^ get_UINT32(XOR[0], 0)));
        }
        else if(SBUMAC_Architecure == 8)
        {
            save_UINT64(XOR[0], 0, (long)(get_UINT64(XOR[0], 0) ^ get_UINT64(Context.Cache, Index)));
        }
        else if(SBUMAC_Architecure == 12)
        {
            save_UINT64(XOR[0], 0, (long)(get_UINT64(Context.Cache, 0) ^ get_UINT64(XOR[0], 0)));
            /* Need only the first 96 bits when SBUMAC_Architecure is 12       */
            save_UINT32(XOR[0], 2, (int)(get_UINT32(Context.Cache, 2) ^ get_UINT32(XOR[0], 2)));
        }
        else if(SBUMAC_Architecure == 16)
        {
            save_UINT64(XOR[0], 0, (long)(get_UINT64(Context.Cache, 0) ^ get_UINT64(XOR[0], 0)));
            save_UINT64(XOR[0], 1, (long)(get_UINT64(Context.Cache, 1) ^ get_UINT64(XOR[0], 1)));
        }

        byte[][] tempVar3 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar3, 0);
        tempVar3[0] = Pad;
        byte[][] tempVar2 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar2, 0);
        tempVar2[0] = Full_Nonce;
        SBUtils.releaseArrays(tempVar3, tempVar2);
    }

    /**
     * Returns poly_Accum * poly_Key + Message_L modulo p64, but the result is not fully reduced
     * and may lie anywhere below 2^64. The product is built from 32-bit halves as hi * 2^64 +
     * middle * 2^32 + low.
     */
    public static final long poly64(long poly_Accum, long poly_Key, long Message_L)
    {
        int RHI = (int)((poly_Key >>> 32));          /* High 32 bits of poly_Key        */
        int RLO = (int)poly_Key;                   /* Low 32 bits of poly_Key         */
        int S_HI = (int)((poly_Accum >>> 32));  /* High 32 bits of poly_Accum      */
        int S_LO = (int)poly_Accum;               /* Low 32 bits of poly_Accum       */

        /* Cross terms land on the 2^32 position */
        long middle = mult64(RHI, S_LO) + mult64(S_HI, RLO);
        long low = mult64(RLO, S_LO);

        /* Parts at 2^64 and above are folded back in, since 2^64 = 59 (mod p64) */
        long result = ((middle >>> 32) + mult64(RHI, S_HI)) * 59L + low;
        long middleLow = middle << 32;

        // Adding the lower half of middle in the 2^32 position can carry out of 64 bits. An
        // unsigned sum smaller than the addend shows a carry, and that lost 2^64 is worth 59
        // modulo p64.
        result += middleLow;
        result += (cmp64(result, middleLow) < 0) ? 59L : 0; /* CY ==> add 59 */

        result += Message_L;
        result += (cmp64(result, Message_L) < 0) ? 59L : 0; /* CY ==> add 59 */
        return (long)result;
    }

    /**
     * Updates Poly_Accum[i] with Poly_Key_8[i] and 64-bit word i of Data[0], for IData words. Each
     * accumulator must start within range; ip_Long later does the final reduction.
     */
    public static final void poly_Hash(TUHASHContext Key, byte[][] Data, int IData)
    {
        int i = 0;

        for(i = 0;i < IData;i++) /* Process each word in turn         */
        {
            if((get_UINT64(Data[0], i) >>> 32) != 0xFFFFFFFFL)
            {
                long temp = poly64(Key.Poly_Accum[i], Key.Poly_Key_8[i], get_UINT64(Data[0], i));
                Key.Poly_Accum[i] = temp;
            }
            else
            {	/* Words with all top bits set are hashed in two steps */
                // The marker p64 - 1 is hashed first, then the word minus 59. For
                // 0xFFFFFFFFFFFFFFFF the second step hashes 0xFFFFFFFFFFFFFFC4.
                long temp = poly64(Key.Poly_Accum[i], Key.Poly_Key_8[i], (p64 - 1));
                Key.Poly_Accum[i] = temp;
                long msg = get_UINT64(Data[0], i) - 59L;

                temp = poly64(Key.Poly_Accum[i], Key.Poly_Key_8[i], msg);
                Key.Poly_Accum[i] = temp;
            }
        } 
    }

    /**
     * Little-endian write: value 0x04030201 at word index Compare puts 01 02 03 04 at bytes
     * Compare * 4 onward.
     */
    public static final void save_UINT32(byte[] array, int Compare, int value)
    {
        int pos = Compare * 4;
        array[pos] = (byte)((int)(int)((byte)(value & 0xFF)) & 0xff);
        array[pos + 1] = (byte)((int)(int)((byte)((value & 0xFF00) >>> 8)) & 0xff);
        array[pos + 2] = (byte)((int)(int)((byte)((value & 0xFF0000) >>> 16)) & 0xff);
        array[pos + 3] = (byte)((int)(int)((byte)((value & 0xFF000000) >>> 24)) & 0xff);
    }

    /**
     * Little-endian write of the 64-bit value at byte offset Compare * 8.
     */
    public static final void save_UINT64(byte[] array, int Compare, long value)
    {
        int pos = Compare * 8;
        array[pos] = (byte)((int)(int)((byte)(value & 0xFF)) & 0xff);
        array[pos + 1] = (byte)((int)(int)((byte)((value & 0xFF00L) >>> 8)) & 0xff);
        array[pos + 2] = (byte)((int)(int)((byte)((value & 0xFF0000L) >>> 16)) & 0xff);
        array[pos + 3] = (byte)((int)(int)((byte)((value & 0xFF000000L) >>> 24)) & 0xff);
        array[pos + 4] = (byte)((int)(int)((byte)((value & 0xFF00000000L) >>> 32)) & 0xff);
        array[pos + 5] = (byte)((int)(int)((byte)((value & 0xFF0000000000L) >>> 40)) & 0xff);
        array[pos + 6] = (byte)((int)(int)((byte)((value & 0xFF000000000000L) >>> 48)) & 0xff);
        array[pos + 7] = (byte)((int)(int)((byte)((value & 0xFF00000000000000L) >>> 56)) & 0xff);
    }

    /**
     * Unlike save_UINT32, Compare is a byte offset, not a word index, and the bytes are stored
     * most significant first: 0x04030201 becomes 04 03 02 01.
     */
    public static final void store_UINT32_REVERSED(byte[] array, int Compare, int value)
    {
        array[Compare + 3] = (byte)((int)(int)((byte)(value & 0xFF)) & 0xff);
        array[Compare + 2] = (byte)((int)(int)((byte)((value & 0xFF00) >>> 8)) & 0xff);
        array[Compare + 1] = (byte)((int)(int)((byte)((value & 0xFF0000) >>> 16)) & 0xff);
        array[Compare] = (byte)((int)(int)((byte)((value & 0xFF000000) >>> 24)) & 0xff);
    }

    /**
     * Full 8-byte reversal: each 32-bit half is byte-swapped and the two halves exchange places.
     */
    public static final long swapUInt64(long value)
    {
        return ((((long)SBUtils.swapUInt32((int)(value & 0xFFFFFFFF)) & 0xFFFFFFFFL) << 32) | (SBUtils.swapUInt32((int)(value >>> 32)) & 0xFFFFFFFFL));
    }

    public static final void clear_Array(byte[] b)
    {
        // A null array is left as is.
        for(int i = 0;i < ((b == null) ? 0 : b.length);i++)
            b[i] = 0;
    }

    /**
     * Return the CRC32 of the data stored in the array
     * @param  b The data to compute the CRC value for
     * @return CRC32 value
     **/
    public static final int crc32(long[] b)
    {
        // Each long is serialized little-endian into 8 bytes before the CRC, so the result depends
        // on that byte order. A null input gives an empty buffer.
        byte[] buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[((b == null) ? 0 : b.length) * 8], false, true);
        int i = 0;

        for(i = 0;i < ((b == null) ? 0 : b.length);i++)
            save_UINT64(buf, i, b[i]);

        int res = SBCRC.crc32(buf, 0, (int)(buf == null ? 0 : buf.length));
        byte[][] tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = buf;
        SBUtils.releaseArray(tempVar);
        return res;
    }

    /**
     * Copies from the start of src. Both arrays must cover the requested range.
     */
    public static final void copy_Array(byte[] dst, int dstStart, byte[] src, int srcSize)
    {
        for(int i = 0;i < srcSize;i++)
            dst[dstStart + i] = (byte)(src[i] & 0xFF);
    }

    public static final int get_UINT32(byte[] array, int Start, int Compare)
    {
        // Start is a byte offset and Compare a word index, so Start 2 and Compare 1 read bytes
        // 6..9 little-endian.
        int pos = Start + (Compare * 4);
        return (int)((long)((long)((int)(int)(array[pos + 1] & 0xFF) << 8) | (long)(((int)(int)(array[pos + 0] & 0xFF) << 0))) | ((int)((int)(int)(array[pos + 2] & 0xFF) << 16)) | ((int)((int)(int)(array[pos + 3] & 0xFF) << 24)));
    }

    public static final void copy_Array(byte[] dst, int dstStart, byte[] src, int srcStart, int srcSize)
    {
        for(int i = 0;i < srcSize;i++)
            dst[dstStart + i] = (byte)(src[srcStart + i] & 0xFF);
    }

    /**
     * Writes into the array held in out[0], which must be at least as long as in.
     */
    public static final void copy_Array(long[][] out, long[] in)
    {
        for(int i = 0;i < ((in == null) ? 0 : in.length);i++)
            out[0][i] = in[i];
    }

    /**
     * Return the CRC32 of the data stored in the array
     * @param  b The data to compute the CRC value for
     * @return CRC32 value
     **/
    public static final int crc32(int[] b)
    {
        // The buffer holds exactly 44 words (176 bytes), so b must have at least 44 entries, and
        // any beyond that are ignored.
        byte[] buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[11 * 4 * 4], false, true);
        int i = 0;

        for(i = 0;i <= 43;i++)
            save_UINT32(buf, i, b[i]);

        int res = SBCRC.crc32(buf, 0, (int)(buf == null ? 0 : buf.length));
        byte[][] tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = buf;
        SBUtils.releaseArray(tempVar);
        return res;
    }
}
