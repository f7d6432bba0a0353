/*
 * Implements IDEA block encryption on 16-bit words: expandKeyForEncryption turns a 16-byte key
 * into 52 subkeys, expandKeyForDecryption reorders and inverts such a schedule into a decryption
 * schedule, and encrypt runs eight rounds plus an output step over one 64-bit block held in two
 * ints. expandKeyForDecryption takes the encryption schedule as its input, so that schedule must
 * be built first. All multiplication is modulo 65537, with the word 0 standing for 65536, which is
 * why invert returns 0 and 1 unchanged.
 */
package ObnoRix.Base;

//
// International Data Encryption Algorithm
//

public final class SBIDEA
{
    public static final void encrypt(int[] DataA, int[] DataB, short[] Keys)
    {
        SBUtils.intCheckB();
        int K_Num = 0;
        // Each int carries two 16-bit words, with the bytes swapped inside each half. For example,
        // DataA[0] = 0x44332211 gives r_0a = 0x1122 and r_1a = 0x3344, and DataB supplies the
        // third and fourth words the same way.
        int r_0a = ((DataA[0] >>> 8) & 0xFF | (DataA[0] << 8)) & 0xFFFF;
        int r_1a = ((DataA[0] >>> 24) | ((DataA[0] >>> 8) & 0xFF00)) & 0xFFFF;
        int r_0b = ((DataB[0] >>> 8) & 0xFF | (DataB[0] << 8)) & 0xFFFF;
        int r_1b = ((DataB[0] >>> 24) | ((DataB[0] >>> 8) & 0xFF00)) & 0xFFFF;
        int rx = 0;
        int ry = 0;
        int v = 0;
        int round = -1;
        do
        {
            round++;
            // Выполнение умножения по модулю 2^16 + 1 и сложения по модулю 2^16
            int mul = (Keys[K_Num] & 0xFFFF) * r_0a;
            if (mul != 0)
            {
                mul = (mul & 0xFFFF) + 0x10000 + 1 - (mul >>> 16);
                if ((mul ^ 0x80000000) > (0x10000 ^ 0x80000000))
                {
                    mul--;
                }
            }
            else
                mul = 0x10000 + 1 - (r_0a & 0xFFFF) - (Keys[K_Num] & 0xFFFF);
            r_0a = mul & 0xFFFF;
            K_Num++;
            r_1a = (r_1a + (Keys[K_Num] & 0xFFFF)) & 0xFFFF;
            K_Num++;
            r_0b = (r_0b + (Keys[K_Num] & 0xFFFF)) & 0xFFFF;
            K_Num++;
            // Выполнение умножения по модулю 2^16 + 1 и сложения по модулю 2^16
            mul = (Keys[K_Num] & 0xFFFF) * r_1b;
            if (mul != 0)
            {
                mul = (mul & 0xFFFF) + 0x10000 + 1 - (mul >>> 16);
                if ((mul ^ 0x80000000) > (0x10000 ^ 0x80000000))
                {
                    mul--;
                }
            }
            else
                mul = 0x10000 + 1 - (r_1b & 0xFFFF) - (Keys[K_Num] & 0xFFFF);
            r_1b = mul & 0xFFFF;
            K_Num++;
            // rx and ry form the key-dependent mixing layer: ry depends on rx, and v combines
            // both, so rx must be finished before ry starts.
            rx = (r_0b ^ r_0a) & 0xFFFF;
            // Выполнение умножения по модулю 2^16 + 1 и сложения по модулю 2^16
            mul = (Keys[K_Num] & 0xFFFF) * rx;
            if (mul != 0)
            {
                mul = (mul & 0xFFFF) + 0x10000 + 1 - (mul >>> 16);
                if ((mul ^ 0x80000000) > (0x10000 ^ 0x80000000))
                {
                    mul--;
                }
            }
            else
                mul = 0x10000 + 1 - (rx & 0xFFFF) - (Keys[K_Num] & 0xFFFF);
            rx = mul & 0xFFFF;
            K_Num++;
            ry = ((r_1a ^ r_1b) & 0xFFFF) + rx;
            ry = ry & 0xFFFF;
            // Выполнение умножения по модулю 2^16 + 1 и сложения по модулю 2^16
            mul = (Keys[K_Num] & 0xFFFF) * ry;
            if (mul != 0)
            {
                mul = (mul & 0xFFFF) + 0x10000 + 1 - (mul >>> 16);
                if ((mul ^ 0x80000000) > (0x10000 ^ 0x80000000))
                {
                    mul--;
                }
            }
            else
                mul = 0x10000 + 1 - (ry & 0xFFFF) - (Keys[K_Num] & 0xFFFF);
            ry = mul & 0xFFFF;
            K_Num++;
            v = (rx + ry) & 0xFFFF;
            // Миксуем старшую и младшую секции
            int t_1a = r_1a;
            r_0a = (r_0a ^ ry) & 0xFFFF;
            r_1b = (r_1b ^ v) & 0xFFFF;
            r_1a = (r_0b ^ ry) & 0xFFFF;
            r_0b = (t_1a ^ v) & 0xFFFF;
        }
        while (!(round >= 8 - 1));

        // Выполнение умножения по модулю 2^16 + 1
        int mul = (Keys[K_Num] & 0xFFFF) * r_0a;
        if (mul != 0)
        {
            mul = (mul & 0xFFFF) + 0x10000 + 1 - (mul >>> 16);
            mul = (mul ^ 0x80000000) > (0x10000 ^ 0x80000000) ? mul - 1 : mul;
            mul = mul & 0xFFFF;
        }
        else
            mul = 0x10000 + 1 - (Keys[K_Num] & 0xFFFF) - (r_0a);
        r_0a = mul & 0xFFFF;
        K_Num++;
        r_0b = (r_0b + (Keys[K_Num] & 0xFFFF)) & 0xFFFF;
        K_Num++;
        r_1a = (r_1a + (Keys[K_Num] & 0xFFFF)) & 0xFFFF;
        K_Num++;
        // Выполнение умножения по модулю 2^16 + 1
        mul = (Keys[K_Num] & 0xFFFF) * r_1b;
        if (mul != 0)
        {
            mul = (mul & 0xFFFF) + 0x10000 + 1 - (mul >>> 16);
            mul = (mul ^ 0x80000000) > (0x10000 ^ 0x80000000) ? mul - 1 : mul;
            mul = mul & 0xFFFF;
        }
        else
            mul = 0x10000 + 1 - (Keys[K_Num] & 0xFFFF) - (r_1b);
        r_1b = mul & 0xFFFF;
        /* Обратная перестановка слов для получения конечного результата */
        DataA[0] = (r_0b << 24) | (r_0a >>> 8) | ((r_0a & 0xFF) << 8) | ((r_0b & 0xFF00) << 8);
        DataB[0] = ((r_1a & 0xFF) << 8) | (r_1a >>> 8) | ((r_1b & 0xFF00) << 8) | (r_1b << 24);

    }

    /**
     * UserKey needs at least 16 bytes and Keys at least 52 entries.
     */
    public static final void expandKeyForEncryption(byte[] UserKey, short[] Keys)
    {
        SBUtils.intCheckA();
        int id1 = -1;
        do
        {
            id1++;
            // Two key bytes form one big-endian word, so 0x12, 0x34 gives 0x1234.
            int X = (UserKey[id1 * 2 + 1] & 0xFF) & 0xFFFF | ((UserKey[id1 * 2] & 0xFF) << 8) & 0xFFFF;
            Keys[id1] = (short) (X & 0xFFFF);
        }
        while (!(id1 >= 8 - 1));

        id1 = -1;
        // Each group of eight words is the previous group's 128 bits rotated left by 25. Word i+8
        // takes the low 9 bits of word i+1 as its top bits and the top 7 bits of word i+2 as its
        // low bits, with indices wrapping inside the group. For example, id1 = 6 gives id2 = 0 and
        // id3 = 7, so Keys[14] = Keys[7]<<9 | Keys[0]>>>7; the loop runs id1 from 0 to 39, filling
        // Keys[8..47].
        do
        {
            id1++;
            int id2 = id1 + 2;
            id2 = id2 & 0x7;
            id2 = (id1 & 0xFFFFFFF8) + id2;
            int X1 = (Keys[id2] & 0xFFFF) >>> 7;
            int id3 = id1 + 1;
            id3 = id3 & 0x7;
            id3 = (id1 & 0xFFFFFFF8) + id3;
            int X2 = (Keys[id3] & 0xFFFF) << 9;
            int X = X1 | X2;
            Keys[id1 + 8] = (short) (X & 0xFFFF);
        }
        while (!(id1 >= 8 * 6 - 9));

        // This runs id1 from 41 to 44 and fills Keys[48..51] from Keys[41..45]; this last partial
        // group never needs an index to wrap.
        id1 = 40;
        do
        {
            id1++;
            int X1 = (Keys[id1] & 0xFFFF) << 9;
            int id2 = id1 + 1;
            int X2 = (Keys[id2] & 0xFFFF) >>> 7;
            int X = X1 | X2;
            Keys[id1 + 7] = (short) (X & 0xFFFF);
        }
        while (!(id1 >= 44));
    }

    /**
     * Data1 is the 52-entry encryption schedule and is only read; Data2 receives the decryption
     * schedule, written from index 48 downward in groups of six.
     */
    public static final void expandKeyForDecryption(short[] Data1, short[] Data2)
    {
        SBUtils.intCheckA();
        int v1 = invert((short)Data1[0]);
        // The subtraction binds before the mask, giving the additive inverse mod 65536; a negative
        // short works too, since -32768 gives 0x18000, which masks to 0x8000.
        int w1 = 0x10000 - Data1[1] & 0xFFFF;
        int w2 = 0x10000 - Data1[2] & 0xFFFF;
        int j1 = 8 * 6;
        Data2[j1 + 3] = (short) (invert((short)Data1[3]));
        Data2[j1 + 2] = (short) w2;
        Data2[j1 + 1] = (short) w1;
        Data2[j1 + 0] = (short) v1;
        int i1 = 4;
        int id1 = -1;
        // There are eight passes, with j1 = 42, 36, ..., 0 and i1 = 4, 10, ..., 46. The mixing
        // subkeys are copied unchanged, the multiplicative ones are inverted, and the additive
        // ones are negated and placed crossed, with Data1[i1+3] going to j1+2 and Data1[i1+4]
        // going to j1+1.
        do
        {
            id1++;
            j1 = j1 - 6;
            int t1 = Data1[i1] & 0xFFFF;
            int t2 = Data1[i1 + 1] & 0xFFFF;

            Data2[j1 + 4 + 1] = (short)t2;
            Data2[j1 + 4 + 0] = (short)t1;

            v1 = invert((short)Data1[i1 + 2]);
            w1 = 0x10000 - Data1[i1 + 3] & 0xFFFF;
            w2 = 0x10000 - Data1[i1 + 4] & 0xFFFF;

            Data2[j1 + 3] = (short) (invert((short)Data1[i1 + 5]));
            Data2[j1 + 2] = (short)w1;
            Data2[j1 + 1] = (short)w2;
            Data2[j1 + 0] = (short)v1;
            i1 = i1 + 6;
        }
        while (!(id1 >= 8 - 1));

        // After the loop j1 is 0, and the first group's additive subkeys are uncrossed, leaving
        // Data2[1] = -Data1[49] and Data2[2] = -Data1[50].
        int t1 = Data2[j1 + 2] & 0xFFFF;
        Data2[j1 + 2] = (short)(Data2[j1 + 1] & 0xFFFF);
        Data2[j1 + 1] = (short)t1;

        return;
    }

    /**
     * invert computes the multiplicative inverse mod 65537; 0, standing for 65536, and 1 are their
     * own inverses and come back unchanged. For example, invert(2) sets t1 = 32768 and y = 1, then
     * returns 1-32768 masked, which is 32769, and 2*32769 = 65538 ≡ 1. Results above 32767 come
     * back negative as a short.
     */
    public static final short invert(short x)
    {
        int x0 = x & 0xFFFF;
        int t0 = 0, t1 = 0, q = 0;
        if (x0 > 1)
        {
            // The loop alternately reduces x0 and y, updating the coefficients t0 and t1 mod 2^16,
            // and stops as soon as either remainder reaches 1: y == 1 yields 1-t1, and x0 == 1
            // yields t0.
            t1 = (0x10000 + 1) / x0 & 0xFFFF;
            int y = (0x10000 + 1) % x0 & 0xFFFF;
            t0 = 1;

            // extended Euclid modulo 2^16 + 1
            while (true)
            {
                if (y == 1)
                {
                    x0 = 1 - t1 & 0xFFFF;
                    break;
                }
                q = x0 / y & 0xFFFF;
                x0 = x0 % y & 0xFFFF;
                t0 = t0 + (q * t1 & 0xFFFF) & 0xFFFF;
                if (x0 == 1)
                {
                    x0 = t0;
                    break;
                }
                q = y / x0 & 0xFFFF;
                y = y % x0 & 0xFFFF;
                t1 = t1 + (q * t0 & 0xFFFF) & 0xFFFF;
            }
        }
        return (short)x0;
    }

    public static final byte TIDEAExpandedKeySize = 104;
    public static boolean IdeaEnabled = true;
}
