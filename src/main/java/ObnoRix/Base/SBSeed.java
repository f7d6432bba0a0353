/*
 * Encrypts or decrypts one 128-bit block in place with a 16-round Feistel cipher keyed by 16
 * bytes. seedCoding parses the key and calls keyRounds to expand it into 16 pairs of round keys.
 * It then runs the rounds through f_Function, which mixes a half-block with one key pair through
 * three g_Function lookups. g_Function and keyRounds read the shared tables SS0–SS3 and KC, which
 * the static block fills at class load before any coding call can run. Block words go in and come
 * out through one-element int arrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBSeed
{
    /**
     * Mode flag for seedCoding: zero selects forward key order, and any other lpIv value selects
     * decryption.
     */
    public static final byte SEED_ENCODE = (byte) 0x0;
    public static final byte SEED_DECODE = (byte) 0x1;
    /**
     * Four 256-entry substitution tables, each indexed by one byte, plus one round constant for
     * each of the 16 rounds of keyRounds.
     */
    static int[] SS0 = new int[256], SS1 = new int[256], SS2 = new int[256], SS3 = new int[256], KC = new int[16];

    static
    {
        system.fpc_tcon_cardinal_array_from_string("", SS0, 0, 256);
        system.fpc_tcon_cardinal_array_from_string("", SS1, 0, 256);
        system.fpc_tcon_cardinal_array_from_string("", SS2, 0, 256);
        system.fpc_tcon_cardinal_array_from_string("", SS3, 0, 256);
        system.fpc_tcon_cardinal_array_from_string("", KC, 0, 16);
    }

    /**
     * Java masks shift counts to five bits, so a count of 0 gives x | (x >>> 0) = x, and no bits
     * are lost.
     */
    public static final int rotateLeft(NestedVars __vars, int x, byte y)
    {
        int ByteCount = y & 0xFF;
        return (x << ByteCount) | (x >>> (32 - ByteCount)) ;
    }

    public static final int rotateRight(NestedVars __vars, int x, byte y)
    {
        int ByteCount = y & 0xFF;
        return (x >>> ByteCount) | (x << (32 - ByteCount)) ;
    }

    /**
     * Mixes the right half (X1, X2) with the round keys s and l. Each addition is reduced modulo
     * 2^32 by the 0xFFFFFFFF mask, and the two results leave through F11[0] and F12[0].
     */
    public static final void f_Function(int X1, int X2, int s, int l, int[] F11, int[] F12)
    {
        long X10 = X1 & 0xFFFFFFFFL;
        long X20 = X2 & 0xFFFFFFFFL;
        long s0 = s & 0xFFFFFFFFL;
        long l0 = l & 0xFFFFFFFFL;
        long T0 = (X10 ^ s0) & 0xFFFFFFFFL;
        long T1 = (X20 ^ l0) & 0xFFFFFFFFL;
        long T2 = T0 ^ T1;
        long T3 = g_Function(T2) & 0xFFFFFFFFL;
        long T4 = (T0 + T3) & 0xFFFFFFFFL;
        long T5 = g_Function(T4) & 0xFFFFFFFFL;
        long T6 = (T3 + T5) & 0xFFFFFFFFL;
        long T7 = g_Function(T6) & 0xFFFFFFFFL;
        long T8 = (T5 + T7) & 0xFFFFFFFFL;
        long X11 = T8;
        long X21 = T7;
        F11[0] = (int)(X11);
        F12[0] = (int)(X21);
    }

    /**
     * Only the low 32 bits of X are used, and callers pass values already masked to that range.
     */
    public static final int g_Function(long X)
    {
        int result = 0;
        // each byte of the low 32 bits selects an entry from its own S-box
        int b0 = (int)((X) & 0x00000000000000FFL);
        int b1 = (int)((X >>> 8) & 0x00000000000000FFL);
        int b2 = (int)((X >>> 16) & 0x00000000000000FFL);
        int b3 = (int)((X >>> 24) & 0x00000000000000FFL);
        result = SS0[b0] ^ SS1[b1] ^ SS2[b2] ^ SS3[b3];
        return result;
    }

    /**
     * Fills K2[0][i-1] and K2[1][i-1] for i from 1 to 16 from the key words, which are rotated
     * after each pair is made.
     */
    public static final void keyRounds(int K11, int K12, int K21, int K22, int[][] K2)
    {
        NestedVars __vars = new NestedVars();
        long Temp1 = 0;
        int i = 0;
        do
        {
            i++;
            // Both key words mix the halves arithmetically modulo 2^32 with the round constant
            // before the table lookup.
            Temp1 = ((K11 & 0xFFFFFFFFL) + (K21 & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            K2[0][i - 1] = g_Function((Temp1 - (KC[i - 1] & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
            K2[1][i - 1] = g_Function((KC[i - 1] & 0xFFFFFFFFL) + ((K12 & 0xFFFFFFFFL) - (K22 & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
            // Worked example for the even case: K21=0xAABBCCDD and K22=0x11223344 become
            // 0xBBCCDD11 and 0x223344AA.
            if (i % 2 != 1)
            {
                // rotate K21||K22 left by 8 bits
                Temp1 = (K22 >>> 24) ^ (K21 << 8);
                K22 = (K21 >>> 24) ^ (K22 << 8);
                K21 = (int)(Temp1);
            }
            else
            {
                // rotate K11||K12 right by 8 bits
                Temp1 = (K12 << 24) ^ (K11 >>> 8);
                K12 = (K11 << 24) ^ (K12 >>> 8);
                K11 = (int)(Temp1);
            }
        }
        while (!(i >= 16));
    }

    /**
     * Each Block array carries one 32-bit word in [0], and the result overwrites it. Key2 needs at
     * least 16 bytes.
     */
    public static final void seedCoding(int[] Block1, int[] Block2, int[] Block3, int[] Block4, byte[] Key2, byte lpIv)
    {
        int[][] K2 = new int[2][16];
        int K11 = 0;
        int K21 = 0;
        int K12 = 0;
        int K22 = 0;
        int N = 0;
        int Temp1 = 0;
        int Temp2 = 0;
        int i1 = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int c1 = 0;
        int c2 = 0;
        int c3 = 0;
        int c4 = 0;
        N = lpIv & 0xFF;
        SBUtils.intCheckB();
        // Key bytes are read big-endian, so bytes 01 02 03 04 give i1 = 0x01020304.
        i1 = ((Key2[2] & 0xFF) << 8) | (Key2[3] & 0xFF) | ((Key2[1] & 0xFF) << 16) | ((Key2[0] & 0xFF) << 24);
        i2 = ((Key2[6] & 0xFF) << 8) | (Key2[7] & 0xFF) | ((Key2[5] & 0xFF) << 16) | ((Key2[4] & 0xFF) << 24);
        i3 = ((Key2[10] & 0xFF) << 8) | (Key2[11] & 0xFF) | ((Key2[9] & 0xFF) << 16) | ((Key2[8] & 0xFF) << 24);
        i4 = ((Key2[14] & 0xFF) << 8) | (Key2[15] & 0xFF) | ((Key2[13] & 0xFF) << 16) | ((Key2[12] & 0xFF) << 24);
        c1 = Block1[0];
        c2 = Block2[0];
        c3 = Block3[0];
        c4 = Block4[0];
        SBSeed.keyRounds(i1, i2, i3, i4, K2);
        int i = 0;
        // byte-swap the input words
        K11 = ((c1 >>> 24) | (((c1 >>> 8) & 0x0000FF00) | ((c1 << 8) & 0x00FF0000))) | (c1 << 24);
        K21 = ((c2 >>> 24) | (((c2 >>> 8) & 0x0000FF00) | ((c2 << 8) & 0x00FF0000))) | (c2 << 24);
        K12 = ((c3 >>> 24) | (((c3 >>> 8) & 0x0000FF00) | ((c3 << 8) & 0x00FF0000))) | (c3 << 24);
        K22 = ((c4 >>> 24) | (((c4 << 8) & 0x00FF0000) | ((c4 >>> 8) & 0x0000FF00))) | (c4 << 24);
        do
        {
            i = (i + 1) & 0xFF;
            // Round i uses key index i-1 when encoding and 16-i when decoding, so round 1 takes
            // index 0 or 15 respectively.
            if (N != SEED_ENCODE)
            {
                // decryption uses the round keys in reverse order
                int[] F11 = {K12};
                int[] F12 = {K22};
                SBSeed.f_Function(K12, K22, K2[0][16 - i], K2[1][16 - i], F11, F12);
                Temp1 = F11[0];
                Temp2 = F12[0];
            }
            else
            {
                int[] F12 = {K12};
                int[] F11 = {K22};
                SBSeed.f_Function(K12, K22, K2[0][i - 1], K2[1][i - 1], F12, F11);
                Temp1 = F12[0];
                Temp2 = F11[0];
            }
            // The new right half is the old left half XORed with F of the current right half.
            Temp1 = K11 ^ Temp1;
            Temp2 = K21 ^ Temp2;
            // the halves are not swapped after the last round
            if (!(i < 16))
                break ;
            // The old right half becomes the next round's left half.
            K11 = K12;
            K12 = Temp1;
            K21 = K22;
            K22 = Temp2;
        }
        while (true);
        // Reverses the input byte swap, so 0x11223344 becomes 0x44332211. Round 16's Temp1 and
        // Temp2 form the first two output words, and the unswapped right half forms the last two.
        K11 = ((Temp1 >>> 24) | (((Temp1 >>> 8) & 0x0000FF00) | ((Temp1 << 8) & 0x00FF0000))) | (Temp1 << 24);
        K21 = ((Temp2 >>> 24) | (((Temp2 >>> 8) & 0x0000FF00) | ((Temp2 << 8) & 0x00FF0000))) | (Temp2 << 24);
        K12 = ((K12 >>> 24) | (((K12 >>> 8) & 0x0000FF00) | ((K12 << 8) & 0x00FF0000))) | (K12 << 24);
        K22 = ((K22 >>> 24) | (((K22 << 8) & 0x00FF0000) | ((K22 >>> 8) & 0x0000FF00))) | (K22 << 24);
        Block1[0] = K11;
        Block2[0] = K21;
        Block3[0] = K12;
        Block4[0] = K22;
    }

}
