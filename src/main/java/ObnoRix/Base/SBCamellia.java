/*
 * Implements the Camellia block cipher on a 128-bit block held as four 32-bit words, with its key
 * schedule for 16-, 24- and 32-byte keys. expandKeyForEncryption turns key bytes into whitening
 * keys KW, round keys K and FL-layer keys KE inside a TSBCamelliaExpandedKey.
 * expandKeyForDecryption builds that same schedule and then reverses its order in place, so that
 * encryptBlock applies the subkeys in reverse. encryptBlock runs a Feistel network over two 64-bit
 * halves, calling camelliaF each round and camelliaFL and camelliaFLInv between groups of six
 * rounds. Every 64-bit value is an int[2] with the more significant word at index 1, and every
 * 128-bit key value is an int[4] with the most significant word at index 3.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBCamellia {
    /**
     * Four byte-substitution tables, each indexed by an unsigned byte 0..255; camelliaF masks
     * every entry with 0xff because Java bytes are signed.
     */
    static byte[] SBOX1;
    static byte[] SBOX2;
    static byte[] SBOX3;
    static byte[] SBOX4;
    /**
     * Six 64-bit constants, two words each with the low word at index 0; the key schedule passes
     * them to camelliaF in place of a round subkey, Sigma1 to Sigma4 to build KA and Sigma5 and
     * Sigma6 to build KB.
     */
    static int[] Sigma1;
    static int[] Sigma2;
    static int[] Sigma3;
    static int[] Sigma4;
    static int[] Sigma5;
    static int[] Sigma6;

    /**
     * Round function on a 64-bit half: the input is XORed with the subkey, each of the eight bytes
     * passes through an S-box, and the bytes are mixed so each output byte is the XOR of five
     * S-box results (low word) or six (high word). Both input words are read into locals before
     * output is written, so output may be the same array as input. t0 to t3 are the high word's
     * bytes, most significant first, through SBOX1, 2, 3, 4; t4 to t7 are the low word's bytes
     * through SBOX2, 3, 4, 1.
     */
    public static final void camelliaF(int[] input, int[] subkey, int[] output) {
        int t0, t1, t2, t3, t4, t5, t6, t7;
        int tmp1, tmp2;

        tmp1 = subkey[0] ^ input[0];
        tmp2 = subkey[1] ^ input[1];

        // The 0xff on each index keeps it in 0..255, and the 0xff on each entry stops a negative
        // byte from sign-extending into the XORs below.
        t0 = 0xff & SBOX1[0xff & (tmp2 >>> 24)];
        t1 = 0xff & SBOX2[0xff & (tmp2 >>> 16)];
        t2 = 0xff & SBOX3[0xff & (tmp2 >>> 8)];
        t3 = 0xff & SBOX4[0xff & tmp2];
        t4 = 0xff & SBOX2[0xff & (tmp1 >>> 24)];
        t5 = 0xff & SBOX3[0xff & (tmp1 >>> 16)];
        t6 = 0xff & SBOX4[0xff & (tmp1 >>> 8)];
        t7 = 0xff & SBOX1[0xff & tmp1];

        // Each masked group forms one byte and its shift puts it in place; masking before the
        // shift keeps the four groups from overlapping.
        output[0] = 0xff & (t3 ^ t0 ^ t4 ^ t5 ^ t6) |
                ((0xff & (t7 ^ t2 ^ t3 ^ t4 ^ t5)) << 8) |
                ((0xff & (t1 ^ t2 ^ t4 ^ t6 ^ t7)) << 16) |
                ((0xff & (t0 ^ t1 ^ t5 ^ t6 ^ t7)) << 24);

        output[1] = 0xff & (t3 ^ t1 ^ t2 ^ t4 ^ t5 ^ t6) |
                ((0xff & (t2 ^ t0 ^ t1 ^ t4 ^ t5 ^ t7)) << 8) |
                ((0xff & (t3 ^ t0 ^ t1 ^ t4 ^ t6 ^ t7)) << 16) |
                ((0xff & (t0 ^ t2 ^ t3 ^ t5 ^ t6 ^ t7)) << 24);
    }

    /**
     * Key-dependent layer on a 64-bit half, with input[1] as the high word L and input[0] as the
     * low word R: R ^= rotl1(L & subkey[1]), then L ^= (R | subkey[0]) using the new R. Inputs are
     * copied to locals first, so encryptBlock can pass the same array as input and output.
     */
    public static final void camelliaFL(int[] input, int[] subkey, int[] output) {
        int tmp1, tmp2;

        tmp2 = input[1];
        tmp1 = input[0];
        // (v << 1) | (v >>> 31) rotates left by one bit; for example 0x80000001 becomes
        // 0x00000003.
        tmp1 = tmp1 ^ ((subkey[1] & tmp2) << 1 | ((subkey[1] & tmp2) >>> 31));
        tmp2 = tmp2 ^ (subkey[0] | tmp1);

        output[0] = tmp1;
        output[1] = tmp2;
    }

    /**
     * Undoes camelliaFL with the same subkey by running its two steps in the opposite order: L is
     * restored first from the still-changed R, then R from the restored L. Swapping these two
     * assignments would break the inversion.
     */
    public static final void camelliaFLInv(int[] input, int[] subkey, int[] output) {
        int tmp1, tmp2;
        tmp2 = input[1];
        tmp1 = input[0];
        tmp2 = tmp2 ^ (subkey[0] | tmp1);
        tmp1 = tmp1 ^ ((subkey[1] & tmp2) << 1 | ((subkey[1] & tmp2) >>> 31));

        output[0] = tmp1;
        output[1] = tmp2;
    }

    /**
     * Rotates the 128-bit value in x, most significant word at index 3, left by count bits in
     * place. Negative counts are raised by 128 until they are nonnegative, so -1 acts as 127, and
     * counts of 128 or more are reduced modulo 128.
     */
    public static final void camelliaROL(int[] x, int count) {
        // tmp holds the result until all four words are built, because each new word reads two old
        // words that an in-place write could already have overwritten.
        int[] tmp = new int[4];
        long i;
        long wo;
        long bi;
        int odst;

        while (count < 0) {
            count += 128;
        }

        // bi is the bit shift within a word and wo the whole-word shift: count 45 gives bi 13 and
        // wo 1, and count 15 gives bi 15 and wo 0.
        bi = (count % 128) & 0x1f;
        wo = (count % 128) >>> 5;

        // A zero bit shift takes the second branch because Java masks int shift counts to five
        // bits, so >>> (32 - 0) would shift by nothing and OR the whole neighbouring word in.
        if (bi != 0) {
            i = -1;
            // The body runs for i = 0 to 3: XOR with 0x80000000, sign-extended to long, maps i to
            // -2147483648 + i, which stays below the bound until i reaches 3.
            do {
                i++;
                odst = (int) ((i + 3) & 0xffffffff);

                // Word i takes word i - wo shifted up and the top bits of word i - wo - 1; the +3
                // and +1 keep the index nonnegative before % 4. With count 15, tmp[0] = x[0] << 15
                // | x[3] >>> 17.
                tmp[(int) i] = x[(int) ((odst + 1 - wo) % 4)] << bi |
                        x[(int) ((odst - wo) % 4)] >>> (32 - bi);
            } while ((i ^ 0x80000000) < -2147483645);
        } else {
            i = -1;
            do {
                i++;
                odst = (int) ((i + 4) & 0xffffffff);
                // With no bit shift whole words move: tmp[i] = x[(i + 4 - wo) % 4], so wo 1 gives
                // tmp[0] = x[3].
                tmp[(int) i] = x[(int) ((odst - wo) % 4)];
            } while ((i ^ 0x80000000) < -2147483645);
        }

        system.fpc_copy_shallow_array(tmp, x, -1, -1);
    }

    /**
     * Exchanges the two words of x with the two words of y, using z as holding space;
     * expandKeyForDecryption applies it to KW, K and KE entries, all of which are int[2] pairs.
     */
    public static final void camelliaSWAP(int[] x, int[] y) {
        int[] z = new int[2];

        system.fpc_copy_shallow_array(x, z, -1, -1);
        system.fpc_copy_shallow_array(y, x, -1, -1);
        system.fpc_copy_shallow_array(z, y, -1, -1);
    }

    /**
     * Runs one 128-bit block through 18 Feistel rounds, or 24 when useFourWordKey is set, reading
     * and replacing the single int in each of d0 to d3. useFourWordKey must be true exactly when
     * the schedule came from a 24- or 32-byte key, because only that branch fills K[18..23], KE[4]
     * and KE[5].
     */
    public static final void encryptBlock(int[] d0, int[] d1, int[] d2, int[] d3, TSBCamelliaExpandedKey expandedKey, boolean useFourWordKey) {
        int[] x = new int[2];
        int[] y = new int[2];
        int[] tmp2 = new int[2];
        int i1;
        int nBytes;

        SBUtils.intCheckB();

        // Each word has its byte order reversed, for example 0x11223344 becomes 0x44332211; d0
        // becomes the high word of x and d1 its low word, and d2 and d3 form y in the same way.
        i1 = d1[0];
        x[0] = (i1 << 24) | ((i1 >>> 8) & 0xff00) | (i1 >>> 24) | ((i1 << 8) & 0xff0000);

        i1 = d0[0];
        x[1] = (i1 << 24) | ((i1 >>> 8) & 0xff00) | (i1 >>> 24) | ((i1 << 8) & 0xff0000);

        i1 = d3[0];
        y[0] = (i1 << 24) | ((i1 >>> 8) & 0xff00) | (i1 >>> 24) | ((i1 << 8) & 0xff0000);

        i1 = d2[0];
        y[1] = (i1 << 24) | ((i1 >>> 8) & 0xff00) | (i1 >>> 24) | ((i1 << 8) & 0xff0000);


        // Pre-whitening XORs KW[0] into x and KW[1] into y before the first round.
        x[0] = x[0] ^ expandedKey.KW[0][0];
        x[1] = x[1] ^ expandedKey.KW[0][1];

        y[0] = y[0] ^ expandedKey.KW[1][0];
        y[1] = y[1] ^ expandedKey.KW[1][1];

        // Each round passes one half through camelliaF and XORs the result into the other half,
        // alternating x into y and then y into x; tmp2 is reused for every round's output.
        camelliaF(x, expandedKey.K[0], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[1], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        camelliaF(x, expandedKey.K[2], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[3], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        camelliaF(x, expandedKey.K[4], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[5], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];


        // After every six rounds the halves pass through FL and its inverse with the next two KE
        // entries; passing x as both input and output works because camelliaFL reads its input
        // into locals first.
        camelliaFL(x, expandedKey.KE[0], x);
        camelliaFLInv(y, expandedKey.KE[1], y);

        camelliaF(x, expandedKey.K[6], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[7], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        camelliaF(x, expandedKey.K[8], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[9], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        camelliaF(x, expandedKey.K[10], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[11], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        camelliaFL(x, expandedKey.KE[2], x);
        camelliaFLInv(y, expandedKey.KE[3], y);

        camelliaF(x, expandedKey.K[12], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[13], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        camelliaF(x, expandedKey.K[14], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[15], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        camelliaF(x, expandedKey.K[16], tmp2);

        y[0] = y[0] ^ tmp2[0];
        y[1] = y[1] ^ tmp2[1];

        camelliaF(y, expandedKey.K[17], tmp2);

        x[0] = x[0] ^ tmp2[0];
        x[1] = x[1] ^ tmp2[1];

        // The third FL layer and rounds 19 to 24 belong to the longer-key schedule only.
        if (useFourWordKey) {
            camelliaFL(x, expandedKey.KE[4], x);
            camelliaFLInv(y, expandedKey.KE[5], y);

            camelliaF(x, expandedKey.K[18], tmp2);

            y[0] = y[0] ^ tmp2[0];
            y[1] = y[1] ^ tmp2[1];

            camelliaF(y, expandedKey.K[19], tmp2);

            x[0] = x[0] ^ tmp2[0];
            x[1] = x[1] ^ tmp2[1];

            camelliaF(x, expandedKey.K[20], tmp2);

            y[0] = y[0] ^ tmp2[0];
            y[1] = y[1] ^ tmp2[1];

            camelliaF(y, expandedKey.K[21], tmp2);

            x[0] = x[0] ^ tmp2[0];
            x[1] = x[1] ^ tmp2[1];

            camelliaF(x, expandedKey.K[22], tmp2);

            y[0] = y[0] ^ tmp2[0];
            y[1] = y[1] ^ tmp2[1];

            camelliaF(y, expandedKey.K[23], tmp2);

            x[0] = x[0] ^ tmp2[0];
            x[1] = x[1] ^ tmp2[1];
        }

        // Post-whitening pairs KW[2] with y and KW[3] with x, matching the halves' final
        // positions.
        y[0] = y[0] ^ expandedKey.KW[2][0];
        y[1] = y[1] ^ expandedKey.KW[2][1];

        x[0] = x[0] ^ expandedKey.KW[3][0];
        x[1] = x[1] ^ expandedKey.KW[3][1];

        // The halves are written back swapped, y to d0 and d1 and x to d2 and d3, undoing the last
        // round's exchange; each word gets the same byte reversal as on input.
        nBytes = y[1];
        d0[0] = (nBytes << 24) | ((nBytes >>> 8) & 0xff00) | (nBytes >>> 24) | ((nBytes << 8) & 0xff0000);

        nBytes = y[0];
        d1[0] = (nBytes << 24) | ((nBytes >>> 8) & 0xff00) | (nBytes >>> 24) | ((nBytes << 8) & 0xff0000);

        nBytes = x[1];
        d2[0] = (nBytes << 24) | ((nBytes >>> 8) & 0xff00) | (nBytes >>> 24) | ((nBytes << 8) & 0xff0000);

        nBytes = x[0];
        d3[0] = (nBytes << 24) | ((nBytes >>> 8) & 0xff00) | (nBytes >>> 24) | ((nBytes << 8) & 0xff0000);
    }

    /**
     * Builds the encryption schedule and, on success, reverses it in place: KW[0] swaps with
     * KW[2], KW[1] with KW[3], K[i] with K[17 - i] for a 16-byte key or with K[23 - i] otherwise,
     * and the KE entries swap end to end. A null key or a length other than 16, 24 or 32 returns
     * false and leaves expandedKey unwritten.
     */
    public static final boolean expandKeyForDecryption(byte[] key, TSBCamelliaExpandedKey expandedKey) {
        boolean result;

        SBUtils.intCheckA();

        result = expandKeyForEncryption(key, expandedKey);

        if (result) {
            // Only length 16 reaches the first branch, so the else covers 24 and 32, which both
            // use 24 round keys and six KE entries.
            if ((key == null ? 0 : key.length) == 16) {
                camelliaSWAP(expandedKey.KW[0], expandedKey.KW[2]);
                camelliaSWAP(expandedKey.KW[1], expandedKey.KW[3]);
                camelliaSWAP(expandedKey.K[0], expandedKey.K[17]);
                camelliaSWAP(expandedKey.K[1], expandedKey.K[16]);
                camelliaSWAP(expandedKey.K[2], expandedKey.K[15]);
                camelliaSWAP(expandedKey.K[3], expandedKey.K[14]);
                camelliaSWAP(expandedKey.K[4], expandedKey.K[13]);
                camelliaSWAP(expandedKey.K[5], expandedKey.K[12]);
                camelliaSWAP(expandedKey.K[6], expandedKey.K[11]);
                camelliaSWAP(expandedKey.K[7], expandedKey.K[10]);
                camelliaSWAP(expandedKey.K[8], expandedKey.K[9]);
                camelliaSWAP(expandedKey.KE[0], expandedKey.KE[3]);
                camelliaSWAP(expandedKey.KE[1], expandedKey.KE[2]);
            } else {
                camelliaSWAP(expandedKey.KW[0], expandedKey.KW[2]);
                camelliaSWAP(expandedKey.KW[1], expandedKey.KW[3]);
                camelliaSWAP(expandedKey.K[0], expandedKey.K[23]);
                camelliaSWAP(expandedKey.K[1], expandedKey.K[22]);
                camelliaSWAP(expandedKey.K[2], expandedKey.K[21]);
                camelliaSWAP(expandedKey.K[3], expandedKey.K[20]);
                camelliaSWAP(expandedKey.K[4], expandedKey.K[19]);
                camelliaSWAP(expandedKey.K[5], expandedKey.K[18]);
                camelliaSWAP(expandedKey.K[6], expandedKey.K[17]);
                camelliaSWAP(expandedKey.K[7], expandedKey.K[16]);
                camelliaSWAP(expandedKey.K[8], expandedKey.K[15]);
                camelliaSWAP(expandedKey.K[9], expandedKey.K[14]);
                camelliaSWAP(expandedKey.K[10], expandedKey.K[13]);
                camelliaSWAP(expandedKey.K[11], expandedKey.K[12]);
                camelliaSWAP(expandedKey.KE[0], expandedKey.KE[5]);
                camelliaSWAP(expandedKey.KE[1], expandedKey.KE[4]);
                camelliaSWAP(expandedKey.KE[2], expandedKey.KE[3]);
            }
        }

        return result;
    }

    /**
     * Fills KW[0..3], K[0..17] and KE[0..3] for a 16-byte key, or KW[0..3], K[0..23] and KE[0..5]
     * for a 24- or 32-byte key, and returns true. Each subkey is a 64-bit half of one of four
     * 128-bit values, KL, KR, KA or KB, taken at a set left rotation.
     */
    public static final boolean expandKeyForEncryption(byte[] key, TSBCamelliaExpandedKey expandedKey) {
        int[] lKL = new int[4];
        int[] lKR = new int[4];
        int[] lKA = new int[4];
        int[] lKB = new int[4];
        int[] t1 = new int[2];
        int[] t2 = new int[2];
        int[] tmp3 = new int[2];
        boolean result;

        SBUtils.intCheckA();

        result = false;

        // A null key counts as length 0 and is rejected here, so the key reads below never see
        // null and never index past the end.
        if ((key == null ? 0 : key.length) != 16 && (key == null ? 0 : key.length) != 24 && (key == null ? 0 : key.length) != 32) {
            return result;
        }

        // Bytes are read big-endian into words, so key[0..3] lands in lKL[3] as the top word; the
        // 0xff mask stops a negative byte from setting the upper 24 bits before the OR.
        lKL[0] = key[12] & 0xff & 0xff;
        lKL[0] = lKL[0] << 8;
        lKL[0] = lKL[0] | (key[13] & 0xff & 0xff);
        lKL[0] = lKL[0] << 8;
        lKL[0] = lKL[0] | (key[14] & 0xff & 0xff);
        lKL[0] = lKL[0] << 8;
        lKL[0] = lKL[0] | (key[15] & 0xff & 0xff);

        lKL[1] = key[8] & 0xff & 0xff;
        lKL[1] = lKL[1] << 8;
        lKL[1] = lKL[1] | (key[9] & 0xff & 0xff);
        lKL[1] = lKL[1] << 8;
        lKL[1] = lKL[1] | (key[10] & 0xff & 0xff);
        lKL[1] = lKL[1] << 8;
        lKL[1] = lKL[1] | (key[11] & 0xff & 0xff);

        lKL[2] = key[4] & 0xff & 0xff;
        lKL[2] = lKL[2] << 8;
        lKL[2] = lKL[2] | (key[5] & 0xff & 0xff);
        lKL[2] = lKL[2] << 8;
        lKL[2] = lKL[2] | (key[6] & 0xff & 0xff);
        lKL[2] = lKL[2] << 8;
        lKL[2] = lKL[2] | (key[7] & 0xff & 0xff);

        lKL[3] = key[0] & 0xff & 0xff;
        lKL[3] = lKL[3] << 8;
        lKL[3] = lKL[3] | (key[1] & 0xff & 0xff);
        lKL[3] = lKL[3] << 8;
        lKL[3] = lKL[3] | (key[2] & 0xff & 0xff);
        lKL[3] = lKL[3] << 8;
        lKL[3] = lKL[3] | (key[3] & 0xff & 0xff);

        // KR is zero for a 16-byte key; for a 24-byte key its low 64 bits are the bitwise
        // complement of the high 64 bits taken from key[16..23].
        if (key.length == 16) {
            lKR[0] = 0;
            lKR[1] = 0;
            lKR[2] = 0;
            lKR[3] = 0;
        } else if (key.length == 24) {
            lKR[2] = key[20] & 0xff & 0xff;
            lKR[2] = lKR[2] << 8;
            lKR[2] = lKR[2] | (key[21] & 0xff & 0xff);
            lKR[2] = lKR[2] << 8;
            lKR[2] = lKR[2] | (key[22] & 0xff & 0xff);
            lKR[2] = lKR[2] << 8;
            lKR[2] = lKR[2] | (key[23] & 0xff & 0xff);

            lKR[3] = key[16] & 0xff & 0xff;
            lKR[3] = lKR[3] << 8;
            lKR[3] = lKR[3] | (key[17] & 0xff & 0xff);
            lKR[3] = lKR[3] << 8;
            lKR[3] = lKR[3] | (key[18] & 0xff & 0xff);
            lKR[3] = lKR[3] << 8;
            lKR[3] = lKR[3] | (key[19] & 0xff & 0xff);

            lKR[0] = ~lKR[2];
            lKR[1] = ~lKR[3];
        } else if (key.length == 32) {
            lKR[0] = key[28] & 0xff & 0xff;
            lKR[0] = lKR[0] << 8;
            lKR[0] = lKR[0] | (key[29] & 0xff & 0xff);
            lKR[0] = lKR[0] << 8;
            lKR[0] = lKR[0] | (key[30] & 0xff & 0xff);
            lKR[0] = lKR[0] << 8;
            lKR[0] = lKR[0] | (key[31] & 0xff & 0xff);

            lKR[1] = key[24] & 0xff & 0xff;
            lKR[1] = lKR[1] << 8;
            lKR[1] = lKR[1] | (key[25] & 0xff & 0xff);
            lKR[1] = lKR[1] << 8;
            lKR[1] = lKR[1] | (key[26] & 0xff & 0xff);
            lKR[1] = lKR[1] << 8;
            lKR[1] = lKR[1] | (key[27] & 0xff & 0xff);

            lKR[2] = key[20] & 0xff & 0xff;
            lKR[2] = lKR[2] << 8;
            lKR[2] = lKR[2] | (key[21] & 0xff & 0xff);
            lKR[2] = lKR[2] << 8;
            lKR[2] = lKR[2] | (key[22] & 0xff & 0xff);
            lKR[2] = lKR[2] << 8;
            lKR[2] = lKR[2] | (key[23] & 0xff & 0xff);

            lKR[3] = key[16] & 0xff & 0xff;
            lKR[3] = lKR[3] << 8;
            lKR[3] = lKR[3] | (key[17] & 0xff & 0xff);
            lKR[3] = lKR[3] << 8;
            lKR[3] = lKR[3] | (key[18] & 0xff & 0xff);
            lKR[3] = lKR[3] << 8;
            lKR[3] = lKR[3] | (key[19] & 0xff & 0xff);
        }

        // KA comes from two Feistel rounds with Sigma1 and Sigma2 on KL XOR KR, then KL is XORed
        // back in and two more rounds with Sigma3 and Sigma4 follow; t1 carries the high half and
        // t2 the low half throughout.
        t1[0] = lKR[2] ^ lKL[2];
        t1[1] = lKR[3] ^ lKL[3];

        t2[0] = lKR[0] ^ lKL[0];
        t2[1] = lKR[1] ^ lKL[1];

        camelliaF(t1, Sigma1, tmp3);

        t2[0] = t2[0] ^ tmp3[0];
        t2[1] = t2[1] ^ tmp3[1];

        camelliaF(t2, Sigma2, tmp3);

        t1[0] = t1[0] ^ tmp3[0];
        t1[1] = t1[1] ^ tmp3[1];

        t1[0] = t1[0] ^ lKL[2];
        t1[1] = t1[1] ^ lKL[3];

        t2[0] = t2[0] ^ lKL[0];
        t2[1] = t2[1] ^ lKL[1];

        camelliaF(t1, Sigma3, tmp3);

        t2[0] = t2[0] ^ tmp3[0];
        t2[1] = t2[1] ^ tmp3[1];


        camelliaF(t2, Sigma4, tmp3);

        t1[0] = t1[0] ^ tmp3[0];
        t1[1] = t1[1] ^ tmp3[1];

        // The high half ends in t1, so t1 fills words 2 and 3 of KA and t2 fills words 0 and 1.
        lKA[0] = t2[0];
        lKA[1] = t2[1];
        lKA[2] = t1[0];
        lKA[3] = t1[1];

        // KB applies two more rounds, with Sigma5 and Sigma6, to KA XOR KR; it is computed for
        // every key length but read only by the longer-key branch.
        t1[0] = lKA[2] ^ lKR[2];
        t1[1] = lKA[3] ^ lKR[3];

        t2[0] = lKA[0] ^ lKR[0];
        t2[1] = lKA[1] ^ lKR[1];

        camelliaF(t1, Sigma5, tmp3);

        t2[0] = t2[0] ^ tmp3[0];
        t2[1] = t2[1] ^ tmp3[1];

        camelliaF(t2, Sigma6, tmp3);

        t1[0] = t1[0] ^ tmp3[0];
        t1[1] = t1[1] ^ tmp3[1];


        lKB[0] = t2[0];
        lKB[1] = t2[1];
        lKB[2] = t1[0];
        lKB[3] = t1[1];

        // camelliaROL changes lKL and lKA in place, so each rotation adds to the ones before it
        // and the calls must stay in this order: lKL is used at 0, 15, 45, 60, 77, 94 and 111
        // bits, and lKA at 0, 15, 30, 45, 60, 94 and 111 bits.
        if (key.length == 16) {
            expandedKey.KW[0][0] = lKL[2];
            expandedKey.KW[0][1] = lKL[3];
            expandedKey.KW[1][0] = lKL[0];
            expandedKey.KW[1][1] = lKL[1];

            // Subkeys are stored as [low, high] pairs: words 2 and 3 of a 128-bit value give one
            // subkey and words 0 and 1 give the next.
            expandedKey.K[0][0] = lKA[2];
            expandedKey.K[0][1] = lKA[3];
            expandedKey.K[1][0] = lKA[0];
            expandedKey.K[1][1] = lKA[1];

            camelliaROL(lKL, 15);
            camelliaROL(lKA, 15);

            expandedKey.K[2][0] = lKL[2];
            expandedKey.K[2][1] = lKL[3];
            expandedKey.K[3][0] = lKL[0];
            expandedKey.K[3][1] = lKL[1];
            expandedKey.K[4][0] = lKA[2];
            expandedKey.K[4][1] = lKA[3];
            expandedKey.K[5][0] = lKA[0];
            expandedKey.K[5][1] = lKA[1];

            camelliaROL(lKA, 15);

            expandedKey.KE[0][0] = lKA[2];
            expandedKey.KE[0][1] = lKA[3];
            expandedKey.KE[1][0] = lKA[0];
            expandedKey.KE[1][1] = lKA[1];

            camelliaROL(lKL, 30);

            expandedKey.K[6][0] = lKL[2];
            expandedKey.K[6][1] = lKL[3];
            expandedKey.K[7][0] = lKL[0];
            expandedKey.K[7][1] = lKL[1];

            camelliaROL(lKA, 15);

            // K[8] takes only the high half of KA, and K[9] below only the low half of KL after a
            // further 15-bit turn.
            expandedKey.K[8][0] = lKA[2];
            expandedKey.K[8][1] = lKA[3];

            camelliaROL(lKL, 15);
            camelliaROL(lKA, 15);

            expandedKey.K[9][0] = lKL[0];
            expandedKey.K[9][1] = lKL[1];
            expandedKey.K[10][0] = lKA[2];
            expandedKey.K[10][1] = lKA[3];
            expandedKey.K[11][0] = lKA[0];
            expandedKey.K[11][1] = lKA[1];

            camelliaROL(lKL, 17);

            expandedKey.KE[2][0] = lKL[2];
            expandedKey.KE[2][1] = lKL[3];
            expandedKey.KE[3][0] = lKL[0];
            expandedKey.KE[3][1] = lKL[1];

            camelliaROL(lKL, 17);
            camelliaROL(lKA, 34);

            expandedKey.K[12][0] = lKL[2];
            expandedKey.K[12][1] = lKL[3];
            expandedKey.K[13][0] = lKL[0];
            expandedKey.K[13][1] = lKL[1];
            expandedKey.K[14][0] = lKA[2];
            expandedKey.K[14][1] = lKA[3];
            expandedKey.K[15][0] = lKA[0];
            expandedKey.K[15][1] = lKA[1];

            camelliaROL(lKL, 17);
            camelliaROL(lKA, 17);

            expandedKey.K[16][0] = lKL[2];
            expandedKey.K[16][1] = lKL[3];
            expandedKey.K[17][0] = lKL[0];
            expandedKey.K[17][1] = lKL[1];

            expandedKey.KW[2][0] = lKA[2];
            expandedKey.KW[2][1] = lKA[3];
            expandedKey.KW[3][0] = lKA[0];
            expandedKey.KW[3][1] = lKA[1];
        } else {
            // Longer keys draw on all four values, with cumulative turns KL 0, 45, 60, 77, 111, KR
            // 15, 30, 60, 94, KA 15, 45, 77, 94 and KB 0, 30, 60, 111, so the call order must
            // again be kept.
            expandedKey.KW[0][0] = lKL[2];
            expandedKey.KW[0][1] = lKL[3];
            expandedKey.KW[1][0] = lKL[0];
            expandedKey.KW[1][1] = lKL[1];

            expandedKey.K[0][0] = lKB[2];
            expandedKey.K[0][1] = lKB[3];
            expandedKey.K[1][0] = lKB[0];
            expandedKey.K[1][1] = lKB[1];

            camelliaROL(lKR, 15);
            camelliaROL(lKA, 15);

            expandedKey.K[2][0] = lKR[2];
            expandedKey.K[2][1] = lKR[3];
            expandedKey.K[3][0] = lKR[0];
            expandedKey.K[3][1] = lKR[1];
            expandedKey.K[4][0] = lKA[2];
            expandedKey.K[4][1] = lKA[3];
            expandedKey.K[5][0] = lKA[0];
            expandedKey.K[5][1] = lKA[1];

            camelliaROL(lKR, 15);

            expandedKey.KE[0][0] = lKR[2];
            expandedKey.KE[0][1] = lKR[3];
            expandedKey.KE[1][0] = lKR[0];
            expandedKey.KE[1][1] = lKR[1];

            camelliaROL(lKB, 30);

            expandedKey.K[6][0] = lKB[2];
            expandedKey.K[6][1] = lKB[3];
            expandedKey.K[7][0] = lKB[0];
            expandedKey.K[7][1] = lKB[1];

            // A 45-bit turn moves whole words by one position and bits by 13 inside camelliaROL.
            camelliaROL(lKL, 45);

            expandedKey.K[8][0] = lKL[2];
            expandedKey.K[8][1] = lKL[3];
            expandedKey.K[9][0] = lKL[0];
            expandedKey.K[9][1] = lKL[1];

            camelliaROL(lKA, 30);

            expandedKey.K[10][0] = lKA[2];
            expandedKey.K[10][1] = lKA[3];
            expandedKey.K[11][0] = lKA[0];
            expandedKey.K[11][1] = lKA[1];

            camelliaROL(lKL, 15);

            expandedKey.KE[2][0] = lKL[2];
            expandedKey.KE[2][1] = lKL[3];
            expandedKey.KE[3][0] = lKL[0];
            expandedKey.KE[3][1] = lKL[1];

            camelliaROL(lKR, 30);
            camelliaROL(lKB, 30);

            expandedKey.K[12][0] = lKR[2];
            expandedKey.K[12][1] = lKR[3];
            expandedKey.K[13][0] = lKR[0];
            expandedKey.K[13][1] = lKR[1];
            expandedKey.K[14][0] = lKB[2];
            expandedKey.K[14][1] = lKB[3];
            expandedKey.K[15][0] = lKB[0];
            expandedKey.K[15][1] = lKB[1];

            camelliaROL(lKL, 17);

            expandedKey.K[16][0] = lKL[2];
            expandedKey.K[16][1] = lKL[3];
            expandedKey.K[17][0] = lKL[0];
            expandedKey.K[17][1] = lKL[1];

            camelliaROL(lKA, 32);

            expandedKey.KE[4][0] = lKA[2];
            expandedKey.KE[4][1] = lKA[3];
            expandedKey.KE[5][0] = lKA[0];
            expandedKey.KE[5][1] = lKA[1];

            camelliaROL(lKR, 34);
            camelliaROL(lKA, 17);

            expandedKey.K[18][0] = lKR[2];
            expandedKey.K[18][1] = lKR[3];
            expandedKey.K[19][0] = lKR[0];
            expandedKey.K[19][1] = lKR[1];
            expandedKey.K[20][0] = lKA[2];
            expandedKey.K[20][1] = lKA[3];
            expandedKey.K[21][0] = lKA[0];
            expandedKey.K[21][1] = lKA[1];

            camelliaROL(lKL, 34);

            expandedKey.K[22][0] = lKL[2];
            expandedKey.K[22][1] = lKL[3];
            expandedKey.K[23][0] = lKL[0];
            expandedKey.K[23][1] = lKL[1];

            camelliaROL(lKB, 51);

            expandedKey.KW[2][0] = lKB[2];
            expandedKey.KW[2][1] = lKB[3];
            expandedKey.KW[3][0] = lKB[0];
            expandedKey.KW[3][1] = lKB[1];
        }

        result = true;
        return result;
    }

    static {
        // The tables are allocated at fixed sizes and filled by the runtime's string-to-array
        // calls; Java runs this initializer before the first static method of the class, so
        // camelliaF and the key schedule always see filled tables.
        SBOX1 = new byte[256];
        SBOX2 = new byte[256];
        SBOX3 = new byte[256];
        SBOX4 = new byte[256];
        Sigma1 = new int[2];
        Sigma2 = new int[2];
        Sigma3 = new int[2];
        Sigma4 = new int[2];
        Sigma5 = new int[2];
        Sigma6 = new int[2];
        system.fpc_tcon_byte_array_from_string("", SBOX1, 0, 256);
        system.fpc_tcon_byte_array_from_string("", SBOX2, 0, 256);
        system.fpc_tcon_byte_array_from_string("", SBOX3, 0, 256);
        system.fpc_tcon_byte_array_from_string("", SBOX4, 0, 256);
        system.fpc_tcon_cardinal_array_from_string("", Sigma1, 0, 2);
        system.fpc_tcon_cardinal_array_from_string("", Sigma2, 0, 2);
        system.fpc_tcon_cardinal_array_from_string("", Sigma3, 0, 2);
        system.fpc_tcon_cardinal_array_from_string("", Sigma4, 0, 2);
        system.fpc_tcon_cardinal_array_from_string("", Sigma5, 0, 2);
        system.fpc_tcon_cardinal_array_from_string("", Sigma6, 0, 2);
    }
}
