/*
 * Enciphers 64-bit blocks with a 16-round Feistel cipher in the DES layout. Each block is two
 * 32-bit halves passed as one-element int arrays, and both are updated in place. A caller first
 * builds a 32-word round-key schedule from the key bytes with expandKeyForEncryption or
 * expandKeyForDecryption. It then passes that schedule to encrypt, or passes three schedules to
 * encryptEDE. Both block routines byte-reverse the halves, apply an initial bit permutation, run
 * the rounds through the eight S tables, then undo the permutation and the byte order. All of
 * these read the lookup tables that the static initializer fills at class load.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBDES
{
    public static final byte TDESKeySize = (byte)8;

    public static final byte TDESBufferSize = (byte)8;

    public static final byte T3DESKeySize = (byte)24;

    public static final byte T3DESBufferSize = (byte)8;

    /**
     * 6 << 7 evaluates to 768 and 18 << 7 to 2304, three times as large.
     */
    public static final short TDESExpandedKeySize = (short)(6 << 7);

    public static final short T3DESExpandedKeySize = (short)(18 << 7);

    /**
     * 56 one-based bit positions into the key bytes: entry minus one gives the byte index l >>> 3
     * and the mask bytebit[l & 7].
     */
    static byte[] PC1 = new byte[56];

    /**
     * 48 one-based positions into the 56 rotated key bits kept at ptemp[56..111] during key
     * expansion.
     */
    static byte[] PC2 = new byte[48];

    /**
     * Masks indexed by bit position 0..7; key expansion also uses the first six, shifted right by
     * two, to set bits of a 6-bit group.
     */
    static int[] bytebit = new int[8];

    /**
     * Per-round rotation counts for the two 28-bit key halves; each must be below 28 so the single
     * wrap in key expansion lands in range.
     */
    static byte[] totrot = new byte[16];

    /**
     * S0..S7 each map a 6-bit index to a 32-bit word that is XORed into a half during a round.
     */
    static int[] S0 = new int[64];

    static int[] S1 = new int[64];

    static int[] S2 = new int[64];

    static int[] S3 = new int[64];

    static int[] S4 = new int[64];

    static int[] S5 = new int[64];

    static int[] S6 = new int[64];

    static int[] S7 = new int[64];

    /**
     * Reverses the byte order: for 0x11223344, rotl 8 masked gives 0x00330011, rotr 8 masked gives
     * 0x44002200, and OR gives 0x44332211.
     */
    public static final int byteReverse(int inpData)
    {
        return rotlFixed(inpData, (short)8) & 0xFF00FF | rotrFixed(inpData,
            (short)8) & 0xFF00FF00;
    }

    public SBDES()
    {
    }

    /**
     * Enciphers one block in place; pExpandedKeys needs at least 32 words, read four per loop
     * pass, and a schedule from expandKeyForDecryption runs the same rounds with subkeys reversed.
     */
    public static final void encrypt(int[] pLBlock, int[] pRBlock, int[] pExpandedKeys)
    {
        SBUtils.intCheckB();
        int xorsi = 0;
        int Work1 = 0;
        int Work2 = 0;
        int Work3 = 0;
        int Work4 = 0;
        int temp = 0;
        int i = 0;
        // Both halves are byte-reversed before permuting, and the outputs get the same reversal at
        // the end.
        Work1 = byteReverse(pLBlock[0]);
        Work4 = pRBlock[0];
        Work4 = byteReverse(Work4);
        // Through the rotate of Work1 this is the initial permutation inline, matching iperm: each
        // step rotates one word, then temp = (a ^ b) & mask XORed into both swaps the masked bits
        // between them, e.g. 0xF0F0F0F0 exchanges the high nibble of every byte.
        Work3 = Work4 << 4 | Work4 >>> 28;
        temp = Work1 ^ Work3;
        temp = temp & 0xF0F0F0F0;
        Work1 ^= temp;
        Work3 ^= temp;
        Work3 = Work3 >>> 20 | Work3 << 12;
        temp = Work1 ^ Work3;
        temp = temp & 0xFFFF0000;
        Work1 ^= temp;
        Work3 ^= temp;
        Work3 = Work3 >>> 18 | Work3 << 14;
        temp = Work1 ^ Work3;
        temp = temp & 0x33333333;
        Work1 ^= temp;
        Work3 ^= temp;
        Work3 = Work3 >>> 6 | Work3 << 26;
        temp = Work1 ^ Work3;
        temp = temp & 0xFF00FF;
        Work1 ^= temp;
        Work3 ^= temp;
        Work2 = Work3 << 9 | Work3 >>> 23;
        temp = Work1 ^ Work2;
        temp = temp & 0xAAAAAAAA;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 1 | Work1 >>> 31;

        // Eight passes of two half-rounds give 16 rounds; Work1 and Work2 alternate as the updated
        // half, so no swap is done between rounds.
        for (int round = 0;; ++round)
        {
            // i = 4 * round selects subkey pair 2*round in words i, i+1 and pair 2*round+1 in i+2,
            // i+3; round 7 reads words 28..31.
            i = (round << 2) + 0;
            // Rotating the other half right by 4 aligns it with the 6-bit fields of the even
            // subkey word; its bytes from low to high index S6, S4, S2, S0 because key expansion
            // packs groups 0, 2, 4, 6 from the high byte down.
            xorsi = Work2 << 28 | Work2 >>> 4;
            xorsi ^= pExpandedKeys[i];
            Work1 ^= S6[xorsi & 0x3F];
            Work1 ^= S4[xorsi >>> 8 & 0x3F];
            Work1 ^= S2[xorsi >>> 16 & 0x3F];
            Work1 ^= S0[xorsi >>> 24 & 0x3F];
            // The unrotated half against the odd subkey word feeds S7, S5, S3, S1 the same way; &
            // 0x3F keeps each index in 0..63.
            xorsi = pExpandedKeys[i + 1] ^ Work2;
            Work1 ^= S7[xorsi & 0x3F];
            Work1 ^= S5[xorsi >>> 8 & 0x3F];
            Work1 ^= S3[xorsi >>> 16 & 0x3F];
            Work1 ^= S1[xorsi >>> 24 & 0x3F];
            // Second half-round: the freshly updated Work1 now drives the change to Work2.
            xorsi = pExpandedKeys[i + 2] ^ (Work1 << 28 | Work1 >>> 4);
            Work2 ^= S6[xorsi & 0x3F];
            Work2 ^= S4[xorsi >>> 8 & 0x3F];
            Work2 ^= S2[xorsi >>> 16 & 0x3F];
            Work2 ^= S0[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys[i + 3] ^ Work1;
            Work2 ^= S7[xorsi & 0x3F];
            Work2 ^= S5[xorsi >>> 8 & 0x3F];
            Work2 ^= S3[xorsi >>> 16 & 0x3F];
            Work2 ^= S1[xorsi >>> 24 & 0x3F];

            if (round >= 7) { break; }
        }

        // Final permutation inline, undoing the opening steps in reverse; it equals fperm with
        // Work1 as the left word and Work2 as the right.
        Work2 = Work2 >>> 1 | Work2 << 31;
        temp = Work2 ^ Work1;
        temp = temp & 0xAAAAAAAA;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 23 | Work1 >>> 9;
        temp = Work1 ^ Work2;
        temp = temp & 0xFF00FF;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 6 | Work1 >>> 26;
        temp = Work1 ^ Work2;
        temp = temp & 0x33333333;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 18 | Work1 >>> 14;
        temp = Work1 ^ Work2;
        temp = temp & 0xFFFF0000;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 20 | Work1 >>> 12;
        temp = Work1 ^ Work2;
        temp = temp & 0xF0F0F0F0;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 >>> 4 | Work1 << 28;
        // Halves are written back crossed, Work2 to the left, which undoes the implicit swap of
        // the last half-round before byte order is restored.
        pLBlock[0] = Work2;
        pRBlock[0] = Work1;
        pLBlock[0] = byteReverse(pLBlock[0]);
        pRBlock[0] = byteReverse(pRBlock[0]);
    }

    /**
     * Runs three 16-round passes between a single initial and final permutation, using each
     * 32-word schedule as given; whether a pass enciphers or deciphers depends only on which
     * expand method built its schedule.
     */
    public static final void encryptEDE(int[] pLBlock, int[] pRBlock, int[] pExpandedKeys1,
        int[] pExpandedKeys2, int[] pExpandedKeys3)
    {
        SBUtils.intCheckB();
        int xorsi = 0;
        int Work1 = 0;
        int Work2 = 0;
        int Work3 = 0;
        int Work4 = 0;
        int temp = 0;
        int i = 0;
        Work1 = byteReverse(pLBlock[0]);
        Work4 = pRBlock[0];
        Work4 = byteReverse(Work4);
        Work3 = Work4 << 4 | Work4 >>> 28;
        temp = Work1 ^ Work3;
        temp = temp & 0xF0F0F0F0;
        Work1 ^= temp;
        Work3 ^= temp;
        Work3 = Work3 >>> 20 | Work3 << 12;
        temp = Work1 ^ Work3;
        temp = temp & 0xFFFF0000;
        Work1 ^= temp;
        Work3 ^= temp;
        Work3 = Work3 >>> 18 | Work3 << 14;
        temp = Work1 ^ Work3;
        temp = temp & 0x33333333;
        Work1 ^= temp;
        Work3 ^= temp;
        Work3 = Work3 >>> 6 | Work3 << 26;
        temp = Work1 ^ Work3;
        temp = temp & 0xFF00FF;
        Work1 ^= temp;
        Work3 ^= temp;
        Work2 = Work3 << 9 | Work3 >>> 23;
        temp = Work1 ^ Work2;
        temp = temp & 0xAAAAAAAA;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 1 | Work1 >>> 31;

        for (int round = 0;; ++round)
        {
            i = (round << 2) + 0;
            xorsi = Work2 << 28 | Work2 >>> 4;
            xorsi ^= pExpandedKeys1[i];
            Work1 ^= S6[xorsi & 0x3F];
            Work1 ^= S4[xorsi >>> 8 & 0x3F];
            Work1 ^= S2[xorsi >>> 16 & 0x3F];
            Work1 ^= S0[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys1[i + 1] ^ Work2;
            Work1 ^= S7[xorsi & 0x3F];
            Work1 ^= S5[xorsi >>> 8 & 0x3F];
            Work1 ^= S3[xorsi >>> 16 & 0x3F];
            Work1 ^= S1[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys1[i + 2] ^ (Work1 << 28 | Work1 >>> 4);
            Work2 ^= S6[xorsi & 0x3F];
            Work2 ^= S4[xorsi >>> 8 & 0x3F];
            Work2 ^= S2[xorsi >>> 16 & 0x3F];
            Work2 ^= S0[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys1[i + 3] ^ Work1;
            Work2 ^= S7[xorsi & 0x3F];
            Work2 ^= S5[xorsi >>> 8 & 0x3F];
            Work2 ^= S3[xorsi >>> 16 & 0x3F];
            Work2 ^= S1[xorsi >>> 24 & 0x3F];

            if (round >= 7) { break; }
        }

        // No swap is done between passes; instead this pass starts with Work2 updated from Work1,
        // which treats the previous pass's crossed output as a fresh block, and the third pass
        // switches back the same way.
        for (int round = 0;; ++round)
        {
            i = (round << 2) + 0;
            xorsi = Work1 << 28 | Work1 >>> 4;
            xorsi ^= pExpandedKeys2[i];
            Work2 ^= S6[xorsi & 0x3F];
            Work2 ^= S4[xorsi >>> 8 & 0x3F];
            Work2 ^= S2[xorsi >>> 16 & 0x3F];
            Work2 ^= S0[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys2[i + 1] ^ Work1;
            Work2 ^= S7[xorsi & 0x3F];
            Work2 ^= S5[xorsi >>> 8 & 0x3F];
            Work2 ^= S3[xorsi >>> 16 & 0x3F];
            Work2 ^= S1[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys2[i + 2] ^ (Work2 << 28 | Work2 >>> 4);
            Work1 ^= S6[xorsi & 0x3F];
            Work1 ^= S4[xorsi >>> 8 & 0x3F];
            Work1 ^= S2[xorsi >>> 16 & 0x3F];
            Work1 ^= S0[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys2[i + 3] ^ Work2;
            Work1 ^= S7[xorsi & 0x3F];
            Work1 ^= S5[xorsi >>> 8 & 0x3F];
            Work1 ^= S3[xorsi >>> 16 & 0x3F];
            Work1 ^= S1[xorsi >>> 24 & 0x3F];

            if (round >= 7) { break; }
        }

        for (int round = 0;; ++round)
        {
            i = (round << 2) + 0;
            xorsi = Work2 << 28 | Work2 >>> 4;
            xorsi ^= pExpandedKeys3[i];
            Work1 ^= S6[xorsi & 0x3F];
            Work1 ^= S4[xorsi >>> 8 & 0x3F];
            Work1 ^= S2[xorsi >>> 16 & 0x3F];
            Work1 ^= S0[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys3[i + 1] ^ Work2;
            Work1 ^= S7[xorsi & 0x3F];
            Work1 ^= S5[xorsi >>> 8 & 0x3F];
            Work1 ^= S3[xorsi >>> 16 & 0x3F];
            Work1 ^= S1[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys3[i + 2] ^ (Work1 << 28 | Work1 >>> 4);
            Work2 ^= S6[xorsi & 0x3F];
            Work2 ^= S4[xorsi >>> 8 & 0x3F];
            Work2 ^= S2[xorsi >>> 16 & 0x3F];
            Work2 ^= S0[xorsi >>> 24 & 0x3F];
            xorsi = pExpandedKeys3[i + 3] ^ Work1;
            Work2 ^= S7[xorsi & 0x3F];
            Work2 ^= S5[xorsi >>> 8 & 0x3F];
            Work2 ^= S3[xorsi >>> 16 & 0x3F];
            Work2 ^= S1[xorsi >>> 24 & 0x3F];

            if (round >= 7) { break; }
        }

        Work2 = Work2 >>> 1 | Work2 << 31;
        temp = Work2 ^ Work1;
        temp = temp & 0xAAAAAAAA;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 23 | Work1 >>> 9;
        temp = Work1 ^ Work2;
        temp = temp & 0xFF00FF;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 6 | Work1 >>> 26;
        temp = Work1 ^ Work2;
        temp = temp & 0x33333333;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 18 | Work1 >>> 14;
        temp = Work1 ^ Work2;
        temp = temp & 0xFFFF0000;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 << 20 | Work1 >>> 12;
        temp = Work1 ^ Work2;
        temp = temp & 0xF0F0F0F0;
        Work1 ^= temp;
        Work2 ^= temp;
        Work1 = Work1 >>> 4 | Work1 << 28;
        pLBlock[0] = Work2;
        pRBlock[0] = Work1;
        pLBlock[0] = byteReverse(pLBlock[0]);
        pRBlock[0] = byteReverse(pRBlock[0]);
    }

    /**
     * Builds the same 32-word schedule as expandKeyForEncryption, then reverses the order of the
     * 16 subkey pairs so encrypt applies them backwards; pExpandedKey must hold at least 32 ints.
     */
    public static final void expandKeyForDecryption(byte[] pRandomKey, int[] pExpandedKey)
    {
        byte ptemp[] = new byte[120];
        int keys[] = new int[32];
        SBUtils.intCheckA();
        SBUtils.zeroMemory(ptemp, 0, 120);
        SBUtils.zeroMemory(keys, 0, 32);

        // ptemp[0..55]: the key bits selected by PC1
        for (int j = 0;; ++j)
        {
            int l = (PC1[j] & 0xFF) - 1;
            // Each selected bit is stored as a 0 or 1 byte, so the rotation below copies bytes
            // instead of shifting bits.
            ptemp[j + 0] = (byte)(((pRandomKey[l >>> 3] & 0xFF & bytebit[l & 7]) != 0) ? 1 : 0);

            if (j >= 55) { break; }
        }

        for (int round = 0;; ++round)
        {
            // ptemp[112..119]: the eight 6-bit groups of this round's subkey
            for (int j = 0;; ++j)
            {
                ptemp[112 + j] = 0;

                if (j >= 7) { break; }
            }

            // ptemp[56..111]: both key halves rotated by totrot[round]
            for (int j = 0;; ++j)
            {
                // limit and the one subtraction rotate each 28-entry half separately: with totrot
                // 2, j = 27 gives l = 29 → 1 and j = 55 gives 57 → 29.
                int limit = j >= 28 ? 56 : 28;
                // The rotation always reads the unrotated bits in ptemp[0..55], so each round's
                // count is measured from the original bits, not from the previous round.
                int l = (totrot[round] & 0xFF) + j;

                if (l >= limit) { l -= 28; }

                ptemp[56 + j] = (byte)(ptemp[l + 0] & 0xFF & 0xFF);

                if (j >= 55) { break; }
            }

            for (int j = 0;; ++j)
            {
                // PC2[j] + 55 indexes the rotated copy; output bit j sets mask bytebit[j % 6] >>>
                // 2 in group j / 6, e.g. j = 13 sets bytebit[1] >>> 2 in ptemp[114].
                if ((ptemp[(PC2[j] & 0xFF) + 56 - 1] & 0xFF) > 0)
                {
                    int k = j / 6 + 112;
                    ptemp[k] = (byte)((bytebit[j % 6] >>> 2 | ptemp[k] & 0xFF) & 0xFF);
                }

                if (j >= 47) { break; }
            }

            int n = round << 1;
            // Even groups go into keys[2r] and odd groups into keys[2r+1], high byte first; the
            // round code depends on this byte order to pair them with S0, S2, S4, S6 and S1, S3,
            // S5, S7.
            keys[n] = (ptemp[112] & 0xFF) << 24 | (ptemp[114] & 0xFF) << 16 |
                      (ptemp[116] & 0xFF) << 8 | ptemp[118] & 0xFF;
            keys[n + 1] = (ptemp[113] & 0xFF) << 24 | (ptemp[115] & 0xFF) << 16 |
                          (ptemp[117] & 0xFF) << 8 | ptemp[119] & 0xFF;

            if (round >= 15) { break; }
        }

        // Decryption uses the round subkeys in reverse order
        for (int j = 0;; ++j)
        {
            // Swaps pair j with pair 15 − j: j = 0 exchanges words 0,1 with 30,31 and j = 7
            // exchanges 14,15 with 16,17, so each pair moves exactly once.
            int n = j << 1;
            int t = keys[n];
            keys[n] = keys[30 - n];
            keys[30 - n] = t;
            t = keys[n + 1];
            keys[n + 1] = keys[31 - n];
            keys[31 - n] = t;

            if (j >= 7) { break; }
        }

        for (int j = 0;; ++j)
        {
            // pExpandedKey is written only after every round is built, one word per pass for words
            // 0..31.
            pExpandedKey[j] = keys[j];

            if (j >= 31) { break; }
        }
    }

    /**
     * Same schedule as the decryption version but without the reversal, so subkey pair r serves
     * round r; the group OR differs only in operand order.
     */
    public static final void expandKeyForEncryption(byte[] pRandomKey, int[] pExpandedKey)
    {
        byte ptemp[] = new byte[120];
        int keys[] = new int[32];
        SBUtils.intCheckA();
        SBUtils.zeroMemory(ptemp, 0, 120);
        SBUtils.zeroMemory(keys, 0, 32);

        // ptemp[0..55]: the key bits selected by PC1
        for (int j = 0;; ++j)
        {
            int l = (PC1[j] & 0xFF) - 1;
            ptemp[j + 0] = (byte)(((pRandomKey[l >>> 3] & 0xFF & bytebit[l & 7]) != 0) ? 1 : 0);

            if (j >= 55) { break; }
        }

        for (int round = 0;; ++round)
        {
            // ptemp[112..119]: the eight 6-bit groups of this round's subkey
            for (int j = 0;; ++j)
            {
                ptemp[112 + j] = 0;

                if (j >= 7) { break; }
            }

            // ptemp[56..111]: both key halves rotated by totrot[round]
            for (int j = 0;; ++j)
            {
                int limit = j >= 28 ? 56 : 28;
                int l = (totrot[round] & 0xFF) + j;

                if (l >= limit) { l -= 28; }

                ptemp[56 + j] = (byte)(ptemp[l + 0] & 0xFF & 0xFF);

                if (j >= 55) { break; }
            }

            for (int j = 0;; ++j)
            {
                if ((ptemp[(PC2[j] & 0xFF) + 56 - 1] & 0xFF) > 0)
                {
                    int k = j / 6 + 112;
                    ptemp[k] = (byte)((ptemp[k] & 0xFF | bytebit[j % 6] >>> 2) & 0xFF);
                }

                if (j >= 47) { break; }
            }

            int n = round << 1;
            keys[n] = (ptemp[112] & 0xFF) << 24 | (ptemp[114] & 0xFF) << 16 |
                      (ptemp[116] & 0xFF) << 8 | ptemp[118] & 0xFF;
            keys[n + 1] = (ptemp[113] & 0xFF) << 24 | (ptemp[115] & 0xFF) << 16 |
                          (ptemp[117] & 0xFF) << 8 | ptemp[119] & 0xFF;

            if (round >= 15) { break; }
        }

        for (int j = 0;; ++j)
        {
            pExpandedKey[j] = keys[j];

            if (j >= 31) { break; }
        }
    }

    /**
     * Applies the same final permutation that encrypt performs before write-back, with pLBlock as
     * Work1 and pRBlock as Work2; no byte reversal is done.
     */
    public static final void fperm(int[] pLBlock, int[] pRBlock)
    {
        int temp = 0;
        pRBlock[0] = pRBlock[0] >>> 1 | pRBlock[0] << 31;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xAAAAAAAA;
        pRBlock[0] = pRBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] >>> 9 | pLBlock[0] << 23;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xFF00FF;
        pRBlock[0] = pRBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] << 6 | pLBlock[0] >>> 26;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0x33333333;
        pRBlock[0] = pRBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] << 18 | pLBlock[0] >>> 14;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xFFFF0000;
        pRBlock[0] = pRBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] << 20 | pLBlock[0] >>> 12;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xF0F0F0F0;
        pRBlock[0] = pRBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] >>> 4 | pLBlock[0] << 28;
    }

    /**
     * Applies encrypt's opening permutation, with pLBlock as Work1 and pRBlock as Work2, to the
     * words as given, without byte reversal.
     */
    public static final void iperm(int[] pLBlock, int[] pRBlock)
    {
        int temp = 0;
        pRBlock[0] = pRBlock[0] << 4 | pRBlock[0] >>> 28;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xF0F0F0F0;
        pLBlock[0] = pLBlock[0] ^ temp;
        pRBlock[0] = temp ^ pRBlock[0];
        pRBlock[0] = pRBlock[0] >>> 20 | pRBlock[0] << 12;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xFFFF0000;
        pLBlock[0] = pLBlock[0] ^ temp;
        pRBlock[0] = temp ^ pRBlock[0];
        pRBlock[0] = pRBlock[0] >>> 18 | pRBlock[0] << 14;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0x33333333;
        pLBlock[0] = pLBlock[0] ^ temp;
        pRBlock[0] = temp ^ pRBlock[0];
        pRBlock[0] = pRBlock[0] >>> 6 | pRBlock[0] << 26;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xFF00FF;
        pLBlock[0] = pLBlock[0] ^ temp;
        pRBlock[0] = temp ^ pRBlock[0];
        pRBlock[0] = pRBlock[0] << 9 | pRBlock[0] >>> 23;
        temp = pLBlock[0] ^ pRBlock[0];
        temp = temp & 0xAAAAAAAA;
        pLBlock[0] = pLBlock[0] ^ temp;
        pLBlock[0] = pLBlock[0] << 1 | pLBlock[0] >>> 31;
        pRBlock[0] = pRBlock[0] ^ temp;
    }

    /**
     * Rotates left by y read as unsigned; the modulo makes y = 0 return x unchanged, and
     * rotlFixed(0x80000001, 1) gives 0x00000002 | 0x1 = 0x00000003.
     */
    public static final int rotlFixed(int x, short y)
    {
        long mask = 32;
        return x << (y & 0xFFFF) | x >>> (mask - (y & 0xFFFF)) % mask;
    }

    /**
     * Mirror of rotlFixed: rotrFixed(0x00000003, 1) gives 0x00000001 | 0x80000000 = 0x80000001,
     * and y = 0 again returns x.
     */
    public static final int rotrFixed(int x, short y)
    {
        long mask = 32;
        return x >>> (y & 0xFFFF) | x << (mask - (y & 0xFFFF)) % mask;
    }

    /**
     * Fills the permutation, mask, rotation and S tables once at class load, each with the stated
     * count of entries; the methods in this class only read them afterward.
     */
    static
    {
        system.fpc_tcon_byte_array_from_string("", PC1, 0, 56);

        system.fpc_tcon_byte_array_from_string("", PC2, 0, 48);

        system.fpc_tcon_cardinal_array_from_string("", bytebit, 0, 8);

        system.fpc_tcon_byte_array_from_string("", totrot, 0, 16);

        system.fpc_tcon_cardinal_array_from_string("", S0, 0, 64);

        system.fpc_tcon_cardinal_array_from_string("", S1, 0, 64);

        system.fpc_tcon_cardinal_array_from_string("", S2, 0, 64);

        system.fpc_tcon_cardinal_array_from_string("", S3, 0, 64);

        system.fpc_tcon_cardinal_array_from_string("", S4, 0, 64);

        system.fpc_tcon_cardinal_array_from_string("", S5, 0, 64);

        system.fpc_tcon_cardinal_array_from_string("", S6, 0, 64);

        system.fpc_tcon_cardinal_array_from_string("", S7, 0, 64);
    }
}
