/*
 * Computes a 512-bit table-driven block hash over byte streams, with a caller-held
 * TWhirlpoolContext carrying all per-message state. initializeWhirlpool sizes and zeroes the
 * 32-byte bit counter, the 64-byte buffer and the eight-word chaining state. hashWhirlpool may
 * then be called any number of times: it adds to the counter and feeds each full 64-byte block
 * through prepareWhirlpoolBlock and then hashWhirlpoolBlock. finalizeWhirlpool pads the tail,
 * appends the counter, hashes the last block and returns the digest. The eight lookup tables and
 * the round constants are static and are only read by the methods shown.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBWhirlpool
{
    /**
     * Masks a sign-extended byte down to its unsigned value 0..255 before it is shifted into a
     * 64-bit word; without it a byte such as -1 would set every higher bit.
     */
    static long byteMask = 0x00000000000000FF;
    /**
     * Eight 256-entry lookup tables, one per byte position: table k is indexed by the byte that
     * lies k bytes below the top of a source word, so each output word of a round is the XOR of
     * eight lookups.
     */
    static long[] whirlpoolTable0 = new long[256];
    static long[] whirlpoolTable1 = new long[256];
    static long[] whirlpoolTable2 = new long[256];
    static long[] whirlpoolTable3 = new long[256];
    static long[] whirlpoolTable4 = new long[256];
    static long[] whirlpoolTable5 = new long[256];
    static long[] whirlpoolTable6 = new long[256];
    static long[] whirlpoolTable7 = new long[256];
    /**
     * Round i of hashWhirlpoolBlock XORs roundConstants[i] into the first key word, for i from 1
     * to 10.
     */
    static long[] roundConstants = new long[11];

    /**
     * Runs once when the class loads, before any hash method can read the tables, passing counts
     * of 256 and 11 that match the array lengths.
     */
    static 
    {
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable0, 0, 256);
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable1, 0, 256);
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable2, 0, 256);
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable3, 0, 256);
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable4, 0, 256);
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable5, 0, 256);
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable6, 0, 256);
        system.fpc_tcon_int64_array_from_string("", whirlpoolTable7, 0, 256);
        system.fpc_tcon_int64_array_from_string("", roundConstants, 0, 11);
    }

    /**
     * Pads the buffered tail, appends the 32-byte bit count, hashes the final block or blocks and
     * returns the chaining state as the digest. The context must come from initializeWhirlpool and
     * be fed only through hashWhirlpool, which keeps BufferSize below 64 so the marker write at
     * index BufferSize stays in bounds. Afterwards State is empty, so the context must be
     * initialized again before reuse.
     */
    public static final TMessageDigest512 finalizeWhirlpool(TWhirlpoolContext  context)
    {
        TMessageDigest512 TMessageDigest512_result = new TMessageDigest512();
        long [] State = new long[0];
        SBUtils.intCheckA();
        State = (long[]) system.fpc_setlength_dynarr_generic(State, new long[8], false, true);
        // Appends the marker byte 0x80, stored as -128, right after the message bytes.
        context.Buffer[context.BufferSize] = -128;
        context.BufferSize = context.BufferSize + 1;
        // unsigned comparisons: the sign bit of both operands is flipped
        while ((((context.BufferSize) ^ (-2147483648))) > ((32) ^ (-2147483648)))
        {
            // If the marker left more than 32 bytes in use, the 32-byte counter no longer fits, so
            // zeros run to the end of the block, that block is hashed and padding restarts in an
            // empty buffer. Example: BufferSize 40 becomes 41 with the marker, zeros fill 41..63,
            // the block is hashed, and the next loop writes zeros at 0..31.
            if ((((context.BufferSize) ^ (-2147483648))) >= ((64) ^ (-2147483648)))
            {
                prepareWhirlpoolBlock(context.Buffer, 0, new long[][]{State});
                hashWhirlpoolBlock(State, new long[][]{context.State});
                context.BufferSize = 0;
                break;
            }
            else
                context.Buffer[context.BufferSize] = 0;
            context.BufferSize = context.BufferSize + 1;
        }
        // Zero-fills up to offset 32; when the marker ends exactly at 32, neither loop runs.
        while ((((context.BufferSize) ^ (-2147483648))) < ((32) ^ (-2147483648)))
        {
            context.Buffer[context.BufferSize] = 0;
            context.BufferSize = context.BufferSize + 1;
        }
        // Copies the big-endian bit counter into the last 32 bytes, so the final block is message
        // tail, padding and length.
        SBUtils.sbMove(context.BitsHashed, 0, context.Buffer, 32, 32);
        prepareWhirlpoolBlock(context.Buffer, 0, new long[][]{State});
        hashWhirlpoolBlock(State, new long[][]{context.State});
        // Each chaining word goes through SBUtils.swapInt64 into the digest fields: words 0..3
        // into A1..D1 and words 4..7 into A2..D2.
        TMessageDigest512_result.A1 = SBUtils.swapInt64(context.State[0]);
        TMessageDigest512_result.B1 = SBUtils.swapInt64(context.State[1]);
        TMessageDigest512_result.C1 = SBUtils.swapInt64(context.State[2]);
        TMessageDigest512_result.D1 = SBUtils.swapInt64(context.State[3]);
        TMessageDigest512_result.A2 = SBUtils.swapInt64(context.State[4]);
        TMessageDigest512_result.B2 = SBUtils.swapInt64(context.State[5]);
        TMessageDigest512_result.C2 = SBUtils.swapInt64(context.State[6]);
        TMessageDigest512_result.D2 = SBUtils.swapInt64(context.State[7]);
        // releaseArray works on a one-element wrapper, and whatever it leaves in slot 0 is stored
        // back into the context.
        byte[][] bitsHashedRef = new byte[][]{context.BitsHashed};
        SBUtils.releaseArray(bitsHashedRef);
        context.BitsHashed = bitsHashedRef[0];
        byte[][] bufferRef = new byte[][]{context.Buffer};
        SBUtils.releaseArray(bufferRef);
        context.Buffer = bufferRef[0];
        context.State = new long[0];
        context.BufferSize = 0;
        return TMessageDigest512_result;
    }

    /**
     * Absorbs length bytes of data starting at offset. It adds length*8 to the 256-bit counter,
     * hashes every complete 64-byte block formed from the buffered tail plus the new data, and
     * leaves fewer than 64 bytes in context.Buffer. A zero length returns at once and changes
     * nothing.
     */
    public static final void hashWhirlpool(TWhirlpoolContext  context, byte[] data, int offset, int length)
    {
        long [] State = new long[0];
        if (length == 0)
            return;
        // Bit count for this call as an unsigned 32-bit value: length << 3 is taken in int
        // arithmetic and then masked to 32 bits. Example: length 100 gives 800.
        long long_length = (length << 3) & 0xFFFFFFFFL;
        int i = 32;
        int carry = 0;
        // Adds the bit count into BitsHashed byte by byte from index 31 down to 0, propagating
        // carry, so the counter is big-endian. Example: 800 = 0x320 adds 0x20 at index 31 and 0x03
        // plus any carry at index 30; a carry out of index 0 is dropped.
        do 
        {
            i = i - 1;
            carry = carry + ((int) context.BitsHashed[i] & 0xFF) + ((int) long_length & 0xFF);
            context.BitsHashed[i] = (byte) ((((carry) & 255)) & 0xFF);
            carry = ((carry) >>> (8));
            long_length = ((long_length) >>> (8));
        }
        while(i > 0);
        // Unsigned test of whether the buffered bytes plus the new data fill at least one 64-byte
        // block.
        if ((((context.BufferSize + length) ^ (-2147483648))) >= ((64) ^ (-2147483648)))
        {
            State = (long[]) system.fpc_setlength_dynarr_generic(State, new long[8], false, true);
            if (context.BufferSize != 0)
            {
                // Tops the partial buffer up to a full block; Buffer is 64 bytes after
                // initialization, so fillSize is 64 - BufferSize. Example: BufferSize 10 and
                // length 100 take 54 bytes here, leaving 46.
                int fillSize = (context.Buffer != null ? context.Buffer.length : 0) - context.BufferSize;
                SBUtils.sbMove(data, offset, context.Buffer, context.BufferSize, fillSize);
                offset = offset + fillSize;
                length = length - fillSize;
                prepareWhirlpoolBlock(context.Buffer, 0, new long[][]{State});
                hashWhirlpoolBlock(State, new long[][]{context.State});
                context.BufferSize = 0;
            }

            // Hashes full blocks straight from the caller's array, without copying them into the
            // buffer.
            while ((((length) ^ (-2147483648))) >= ((64) ^ (-2147483648)))
            {
                prepareWhirlpoolBlock(data, offset, new long[][]{State});
                hashWhirlpoolBlock(State, new long[][]{context.State});
                offset = offset + 64;
                length = length - 64;
            }

            // Keeps the remainder, always under 64 bytes, at the start of the buffer; if nothing
            // is left, BufferSize is already 0, either from the top-up step or because the buffer
            // started empty.
            if (length != 0)
            {
                SBUtils.sbMove(data, offset, context.Buffer, 0, length);
                context.BufferSize = length;
            }

        }
        else
        {
            // Not enough for a block: the data is appended to the buffer, and BufferSize stays
            // under 64.
            SBUtils.sbMove(data, offset, context.Buffer, context.BufferSize, length);
            context.BufferSize = context.BufferSize + length;
        }

    }

    /**
     * Compresses one 8-word block into the chaining state held in state[0], which is updated in
     * place through the one-element wrapper. The chaining value is the first round key in
     * workblock, and the cipher input in buf is state XOR block. After ten rounds the result is
     * folded back as state ^ buf ^ block.
     */
    public static final void hashWhirlpoolBlock(long[] block, long[][] state)
    {
        long temp;
        long[] buf = new long[0];
        long[] workblock = new long[0];
        long[] workstate = new long[0];
        SBUtils.intCheckB();
        workstate = (long[]) system.fpc_setlength_dynarr_generic(workstate, new long[8], false, true);
        workblock = (long[]) system.fpc_setlength_dynarr_generic(workblock, new long[8], false, true);
        // The round key starts as a copy of the chaining state, so state[0] is written only at the
        // end.
        workblock[0] = state[0][0];
        workblock[1] = state[0][1];
        workblock[2] = state[0][2];
        workblock[3] = state[0][3];
        workblock[4] = state[0][4];
        workblock[5] = state[0][5];
        workblock[6] = state[0][6];
        workblock[7] = state[0][7];
        buf = (long[]) system.fpc_setlength_dynarr_generic(buf, new long[8], false, true);
        buf[0] = workblock[0] ^ block[0];
        buf[1] = workblock[1] ^ block[1];
        buf[2] = workblock[2] ^ block[2];
        buf[3] = workblock[3] ^ block[3];
        buf[4] = workblock[4] ^ block[4];
        buf[5] = workblock[5] ^ block[5];
        buf[6] = workblock[6] ^ block[6];
        buf[7] = workblock[7] ^ block[7];
        // i counts rounds 1 to 10; the body runs before the test and the loop stops once i reaches
        // 10.
        int i = 0;
        do 
        {
            i = i + 1;
            // round key
            workstate[0] = whirlpoolTable1[(int) (workblock[7] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[0] >>> 56)] ^ whirlpoolTable2[(int) (workblock[6] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[5] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[4] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[3] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[2] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[1]) & 255] ^ roundConstants[i];
            // Output word j takes the top byte of key word j through table0 and, through table k,
            // the byte k places lower from word j-k mod 8; only word 0 also gets the round
            // constant. Example: workstate[1] uses word 1's top byte, word 0 via table1 and word
            // 2's lowest byte via table7.
            workstate[1] = whirlpoolTable1[(int) (workblock[0] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[1] >>> 56)] ^ whirlpoolTable2[(int) (workblock[7] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[6] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[5] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[4] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[3] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[2]) & 255];
            workstate[2] = whirlpoolTable1[(int) (workblock[1] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[2] >>> 56)] ^ whirlpoolTable2[(int) (workblock[0] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[7] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[6] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[5] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[4] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[3]) & 255];
            workstate[3] = whirlpoolTable1[(int) (workblock[2] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[3] >>> 56)] ^ whirlpoolTable2[(int) (workblock[1] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[0] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[7] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[6] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[5] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[4]) & 255];
            workstate[4] = whirlpoolTable1[(int) (workblock[3] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[4] >>> 56)] ^ whirlpoolTable2[(int) (workblock[2] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[1] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[0] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[7] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[6] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[5]) & 255];
            workstate[5] = whirlpoolTable1[(int) (workblock[4] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[5] >>> 56)] ^ whirlpoolTable2[(int) (workblock[3] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[2] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[1] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[0] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[7] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[6]) & 255];
            workstate[6] = whirlpoolTable1[(int) (workblock[5] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[6] >>> 56)] ^ whirlpoolTable2[(int) (workblock[4] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[3] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[2] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[1] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[0] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[7]) & 255];
            workstate[7] = whirlpoolTable1[(int) (workblock[6] >>> 48) & 255] ^ whirlpoolTable0[(int) (workblock[7] >>> 56)] ^ whirlpoolTable2[(int) (workblock[5] >>> 40) & 255] ^ whirlpoolTable3[(int) (workblock[4] >>> 32) & 255] ^ whirlpoolTable4[(int) (workblock[3] >>> 24) & 255] ^ whirlpoolTable5[(int) (workblock[2] >>> 16) & 255] ^ whirlpoolTable6[(int) (workblock[1] >>> 8) & 255] ^ whirlpoolTable7[(int) (workblock[0]) & 255];
            // The new key is computed entirely in workstate before it is copied, because every
            // output word reads all eight old key words.
            temp = workstate[0];
            workblock[0] = temp;
            temp = workstate[1];
            workblock[1] = temp;
            temp = workstate[2];
            workblock[2] = temp;
            temp = workstate[3];
            workblock[3] = temp;
            temp = workstate[4];
            workblock[4] = temp;
            temp = workstate[5];
            workblock[5] = temp;
            temp = workstate[6];
            workblock[6] = temp;
            temp = workstate[7];
            workblock[7] = temp;
            // state transformation keyed with the new round key
            workstate[0] = whirlpoolTable1[(int) (buf[7] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[0] >>> 56)] ^ whirlpoolTable2[(int) (buf[6] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[5] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[4] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[3] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[2] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[1]) & 255] ^ workblock[0];
            // Same byte-to-table pattern as the key step, applied to buf, with each word XORed
            // with the new round key word of the same index.
            workstate[1] = whirlpoolTable1[(int) (buf[0] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[1] >>> 56)] ^ whirlpoolTable2[(int) (buf[7] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[6] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[5] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[4] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[3] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[2]) & 255] ^ workblock[1];
            workstate[2] = whirlpoolTable1[(int) (buf[1] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[2] >>> 56)] ^ whirlpoolTable2[(int) (buf[0] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[7] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[6] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[5] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[4] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[3]) & 255] ^ workblock[2];
            workstate[3] = whirlpoolTable1[(int) (buf[2] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[3] >>> 56)] ^ whirlpoolTable2[(int) (buf[1] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[0] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[7] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[6] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[5] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[4]) & 255] ^ workblock[3];
            workstate[4] = whirlpoolTable1[(int) (buf[3] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[4] >>> 56)] ^ whirlpoolTable2[(int) (buf[2] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[1] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[0] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[7] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[6] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[5]) & 255] ^ workblock[4];
            workstate[5] = whirlpoolTable1[(int) (buf[4] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[5] >>> 56)] ^ whirlpoolTable2[(int) (buf[3] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[2] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[1] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[0] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[7] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[6]) & 255] ^ workblock[5];
            workstate[6] = whirlpoolTable1[(int) (buf[5] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[6] >>> 56)] ^ whirlpoolTable2[(int) (buf[4] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[3] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[2] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[1] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[0] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[7]) & 255] ^ workblock[6];
            workstate[7] = whirlpoolTable1[(int) (buf[6] >>> 48) & 255] ^ whirlpoolTable0[(int) (buf[7] >>> 56)] ^ whirlpoolTable2[(int) (buf[5] >>> 40) & 255] ^ whirlpoolTable3[(int) (buf[4] >>> 32) & 255] ^ whirlpoolTable4[(int) (buf[3] >>> 24) & 255] ^ whirlpoolTable5[(int) (buf[2] >>> 16) & 255] ^ whirlpoolTable6[(int) (buf[1] >>> 8) & 255] ^ whirlpoolTable7[(int) (buf[0]) & 255] ^ workblock[7];
            // buf is overwritten only after all eight words are computed, for the same reason as
            // the key copy.
            buf[0] = workstate[0];
            buf[1] = workstate[1];
            buf[2] = workstate[2];
            buf[3] = workstate[3];
            buf[4] = workstate[4];
            buf[5] = workstate[5];
            buf[6] = workstate[6];
            buf[7] = workstate[7];
        }
        while(i < 10);
        // Feed-forward: the cipher output, the old chaining value and the message block are XORed
        // into the new state.
        state[0][0] = (state[0][0] ^ buf[0]) ^ block[0];
        state[0][1] = ((state[0][1] ^ buf[1]) ^ block[1]);
        state[0][2] = ((state[0][2] ^ buf[2]) ^ block[2]);
        state[0][3] = ((state[0][3] ^ buf[3]) ^ block[3]);
        state[0][4] = ((state[0][4] ^ buf[4]) ^ block[4]);
        state[0][5] = ((state[0][5] ^ buf[5]) ^ block[5]);
        state[0][6] = ((state[0][6] ^ buf[6]) ^ block[6]);
        state[0][7] = ((state[0][7] ^ buf[7]) ^ block[7]);
    }

    /**
     * Sets up the context: a 32-byte bit counter, a 64-byte buffer whose length hashWhirlpool uses
     * as the block size, eight zero state words and an empty buffer count. It must run before
     * hashWhirlpool and again after finalizeWhirlpool.
     */
    public static final void initializeWhirlpool(TWhirlpoolContext  context)
    {
        SBUtils.intCheckA();
        byte [] arr = new byte[32];
        context.BitsHashed = (byte[]) system.fpc_setlength_dynarr_generic(context.BitsHashed, arr, false, true);
        SBUtils.zeroMemory(context.BitsHashed);
        byte [] arr3 = new byte[64];
        context.Buffer = (byte[]) system.fpc_setlength_dynarr_generic(context.Buffer, arr3, false, true);
        SBUtils.zeroMemory(context.Buffer);
        context.State = (long[]) system.fpc_setlength_dynarr_generic(context.State, new long[8], false, true);
        // Zeroes State[0..7]; i starts at -1 because it is incremented before use.
        int i = -1;
        do 
        {
            i = i + 1;
            context.State[i] = 0;
        }
        while(i < 7);
        context.BufferSize = 0;
    }

    /**
     * Reads 64 bytes from data at offset and packs them big-endian into the eight words of
     * value[0], so data needs at least offset + 64 bytes. offset is a local copy, so the caller's
     * index is unchanged. Example: bytes 01 02 03 04 05 06 07 08 give the word 0x0102030405060708.
     */
    public static final void prepareWhirlpoolBlock(byte[] data, int offset, long[][] value)
    {
        int i = -1;
        do 
        {
            i = i + 1;
            value[0][i] = ((((((((data[offset + 1] & byteMask) << (48)) ^ ((data[offset] & byteMask) << (56))) ^ ((data[offset + 2] & byteMask) << (40))) ^ ((data[offset + 3] & byteMask) << (32))) ^ ((data[offset + 4] & byteMask) << (24))) ^ ((data[offset + 5] & byteMask) << (16))) ^ ((data[offset + 6] & byteMask) << (8))) ^ (data[offset + 7] & byteMask);
            offset = offset + 8;
        }
        while(i < 7);
    }
}
