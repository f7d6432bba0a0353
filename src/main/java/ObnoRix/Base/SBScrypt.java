/*
 * Derives a key from a password with the scrypt construction. scrypt checks n, r and p, stretches
 * the password with a single PBKDF2 iteration into p blocks of 128*r bytes, and mixes each block
 * with scryptROMix. It then runs PBKDF2 again, salted with the mixed blocks joined in order.
 * scryptROMix fills a table of n states with scryptBlockMix and then makes n lookups whose indices
 * depend on the data. scryptBlockMix chains salsa20_word_specification over the 64-byte pieces of
 * a block. One pair of work buffers, x and y, is reused for all p blocks. The finally block frees
 * the PBKDF2 object and the b, v, x and y buffers, even when a check throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/*!*
 *
 * The SBScrypt class is provided to quickly derive
 * cryptographic key from some text password.
 */
public final class SBScrypt
{
  /*!*
   * Derives the cryptography key from a password given password, salt and cost parameters.
   * <p>
   *
   * Warning! Consider 128 * r * N bytes of memory are used.
   * <p>
   *
   * @param password the password given.
   * @param salt the salt bytes.
   * @param n the general work factor.
   * @param r the block size.
   * @param p the parallelism factor.
   * @param keySize the key size.
   * @return The generated cryptographic key.
   */
  public static final byte[] scrypt(String password, byte[] salt, long n, long r, long p, int keySize)
  {
    try
    {
      byte[] result;
      byte[][] b = new byte[0][];
      byte[] output;
      int[][] v = new int[0][];
      int[] x = new int[0];
      int[] y = new int[0];
      TElPKCS5PBE pbkdf2 = null;
      try
      {
        // A number is a power of two only when n & (n - 1) is zero: for 1024 that is 1024 & 1023 =
        // 0, while 1000 gives a nonzero result. The unsigned compare makes a negative n count as
        // huge rather than below 2.
        if ((r == 0) || (p == 0) || (Long.compareUnsigned(n, 2) < 0) || ((n & (n - 1)) != 0))
        {
          throw new EElBasicCryptoError("r,p must be non zero, N >= 2 and a power of 2");
        }
        if (Long.compareUnsigned(system.fpc_div_qword(r, 1073741824L), p) < 0)
        {
          throw new EElBasicCryptoError("Invalid block size parameter r");
        }
        // n must stay below 2^(16 * r)
        if ((Long.compareUnsigned(r << 4, 63) <= 0) && (Long.compareUnsigned(1L << (int)(r << 4), n) <= 0))
        {
          throw new EElBasicCryptoError("Invalid CPU/Memory cost parameter N");
        }
        // One block is 128*r bytes, for example 1024 bytes (256 words) when r = 8.
        int blockSize = (int)(r << 7);
        b = new byte[(int)p][blockSize];
        int wordCount = blockSize >>> 2;
        // The table takes n * 128 * r bytes; n = 16384 and r = 8 need 16 MiB.
        v = new int[(int)n][wordCount];
        y = new int[wordCount];
        x = new int[wordCount];
        //calculate set B
        pbkdf2 = new TElPKCS5PBE(28679, 29443, true);
        pbkdf2.setPseudoRandomFunction(29443);
        pbkdf2.setSalt(salt);
        pbkdf2.setIterationCount(0x1);
        // The length given is bytes times 8, the same scaling as keySize << 3 below, so output
        // holds exactly p blocks of blockSize bytes for the split that follows.
        output = pbkdf2.deriveKey(password, (int)((blockSize & 0xffffffffL) * p << 3));
        for (int i = 0; i <= (int)(p - 0x1); i++)
        {
          SBUtils.sbMove(output, i * blockSize, b[i], 0, blockSize);
        }
        SBUtils.releaseArray(new byte[][] { output });
        for (int i = 0; i <= (int)(p - 0x1); i++)
        {
          // These single-element arrays pass values by reference, and each one is copied back
          // after the call so any replaced array is kept.
          byte[][] blockRef = new byte[][] { b[i] };
          int[][] yRef = new int[][] { y };
          int[][] xRef = new int[][] { x };
          scryptROMix(blockRef, (int)r, (int)n, v, yRef, xRef);
          b[i] = blockRef[0];
          y = yRef[0];
          x = xRef[0];
        }
        // Starting from no salt and appending b[0], b[1] and so on in turn gives
        // b[0]||b[1]||...||b[p-1] as the final salt.
        pbkdf2.setSalt(null);
        for (int i = 0; i <= (int)(p - 0x1); i++)
        {
          pbkdf2.setSalt(SBUtils.sbConcatArrays(pbkdf2.getSalt(), b[i]));
        }
        result = pbkdf2.deriveKey(password, keySize << 3);
      }
      finally
      {
        Object[] pbkdf2Ref = new Object[] { pbkdf2 };
        SBUtils.freeAndNil(pbkdf2Ref);
        pbkdf2 = (TElPKCS5PBE) pbkdf2Ref[0];
        SBUtils.releaseArray(new byte[][][] { b });
        // v is still the empty array when a check threw before allocation, so this test keeps the
        // loop from indexing n rows that do not exist.
        if (v.length != 0)
        {
          for (int i1 = 0; i1 <= (int)(n - 1); i1++)
          {
            int[][] rowRef = new int[][] { v[i1] };
            SBUtils.releaseArray(rowRef, 0);
            v[i1] = rowRef[0];
          }
        }
        SBUtils.releaseArray(new int[][] { y }, 0);
        SBUtils.releaseArray(new int[][] { x }, 0);
      }
      return result;
    }
    catch (Throwable e)
    {
      // The generic cast lets checked exceptions pass through unchanged without being declared.
      throw rethrow(e);
    }
  }

  /**
   * Expects b[0] to hold 128*r bytes, v to have n rows of 32*r words, and y[0] and x[0] to hold
   * 32*r words each. The result replaces b[0] in place.
   */
  public static final void scryptROMix(byte[][] b, int r, int n, int[][] v, int[][] y, int[][] x)
  {
    int wordCount;
    int i;
    int j;
    int k;
    wordCount = r << 5;
    for (i = 0; i <= wordCount - 1; i++)
    {
      v[0][i] = SBUtils.getDWordLEFromByteArray(b[0], 4 * i);
    }
    // v[i + 1] = BlockMix(v[i])
    for (i = 0; i <= n - 2; i++)
    {
      int[][] temp1 = new int[][] { v[i] };
      int[][] temp2 = new int[][] { v[i + 1] };
      scryptBlockMix(temp1, r, temp2);
      v[i] = temp1[0];
      v[i + 1] = temp2[0];
    }
    {
      // This extra mix leaves y holding the state after n mixes, which the lookup loop starts
      // from.
      int[][] temp1 = new int[][] { v[n - 1] };
      int[][] temp2 = new int[][] { y[0] };
      scryptBlockMix(temp1, r, temp2);
      v[n - 1] = temp1[0];
      y[0] = temp2[0];
    }
    for (i = 0; i <= n - 1; i++)
    {
      // index taken from the first word of the last 64-byte block of y
      j = y[0][wordCount - 0x10] & (n - 0x1);
      for (k = 0; k <= wordCount - 1; k++)
      {
        x[0][k] = v[j][k] ^ y[0][k];
      }
      {
        int[][] temp1 = new int[][] { x[0] };
        int[][] temp2 = new int[][] { y[0] };
        // x is read as input while y is written as output, so the two must be distinct arrays.
        scryptBlockMix(temp1, r, temp2);
        x[0] = temp1[0];
        y[0] = temp2[0];
      }
    }
    for (i = 0; i <= wordCount - 1; i++)
    {
      SBUtils.getByteArrayFromDWordLE(y[0][i], b[0], 4 * i);
    }
  }

  /**
   * The block is 2*r pieces of 16 words. x starts as the last piece, and each piece is folded into
   * x in turn before it is run through Salsa20.
   */
  public static final void scryptBlockMix(int[][] b, int r, int[][] y)
  {
    int i;
    int k;
    int n;
    int a;
    //Take its 16 DWORDS length.
    int[] x = new int[16 - 1 + 1];
    n = (r << 1) - 1;

    a = n;
    for (i = 0; i < 16; i++)
    {
      x[i] = b[0][a * 16 + i];
    }

    for (k = 0; k <= n; k++)
    {
      for (i = 0; i <= 16 - 1; i++)
      {
        x[i] = x[i] ^ b[0][i + (k * 16)];
      }
      // Passing x as both input and output works because salsa20_word_specification copies its
      // input first and reads each inp[i] before writing output[i].
      salsa20_word_specification(x, x);
      // even blocks go to the first half of y, odd blocks to the second half
      for (i = 0; i <= 16 - 1; i++)
      {
        // With r = 2, pieces k = 0, 1, 2, 3 land in slots 0, 2, 1, 3 of y.
        y[0][((k >>> 1) + (k & 1) * r) * 16 + i] = x[i];
      }
    }
  }

  /**
   * Only called with counts 7, 9, 13 and 18, so count always lies between 1 and 31.
   */
  private static int rotateLeft(int value, int count)
  {
    return (value >>> (32 - count)) | (value << count);
  }

  public static final void salsa20_word_specification(int[] inp, int[] output)
  {
    int[] x = new int[16 - 1 + 1];
    int i;
    for (i = 0; i <= 16 - 1; i++)
    {
      x[i] = inp[i];
    }
    int i1;
    int tempInt1, tempInt2, tempInt3, tempInt4;
    // i1 takes the values 0, 2, 4 and 6, giving four column-and-row double rounds, eight rounds in
    // all. Integer addition wraps mod 2^32, as the 32-bit words require.
    for (i1 = 0; i1 <= 8 - 2; i1 += 2)
    {
      // column round
      tempInt1 = rotateLeft((x[0] + x[12]), 7);
      x[4] = x[4] ^ tempInt1;
      tempInt2 = rotateLeft((x[4] + x[0]), 9);
      x[8] = x[8] ^ tempInt2;
      tempInt3 = rotateLeft((x[8] + x[4]), 13);
      x[12] = x[12] ^ tempInt3;
      tempInt4 = rotateLeft((x[12] + x[8]), 18);
      x[0] = x[0] ^ tempInt4;
      tempInt1 = rotateLeft((x[5] + x[1]), 7);
      x[9] = x[9] ^ tempInt1;
      tempInt2 = rotateLeft((x[9] + x[5]), 9);
      x[13] = x[13] ^ tempInt2;
      tempInt3 = rotateLeft((x[13] + x[9]), 13);
      x[1] = x[1] ^ tempInt3;
      tempInt4 = rotateLeft((x[1] + x[13]), 18);
      x[5] = x[5] ^ tempInt4;
      tempInt1 = rotateLeft((x[10] + x[6]), 7);
      x[14] = x[14] ^ tempInt1;
      tempInt2 = rotateLeft((x[14] + x[10]), 9);
      x[2] = x[2] ^ tempInt2;
      tempInt3 = rotateLeft((x[2] + x[14]), 13);
      x[6] = x[6] ^ tempInt3;
      tempInt4 = rotateLeft((x[6] + x[2]), 18);
      x[10] = x[10] ^ tempInt4;
      tempInt1 = rotateLeft((x[15] + x[11]), 7);
      x[3] = x[3] ^ tempInt1;
      tempInt2 = rotateLeft((x[3] + x[15]), 9);
      x[7] = x[7] ^ tempInt2;
      tempInt3 = rotateLeft((x[7] + x[3]), 13);
      x[11] = x[11] ^ tempInt3;
      tempInt4 = rotateLeft((x[11] + x[7]), 18);
      x[15] = x[15] ^ tempInt4;
      // row round
      tempInt1 = rotateLeft((x[0] + x[3]), 7);
      x[1] = x[1] ^ tempInt1;
      tempInt2 = rotateLeft((x[1] + x[0]), 9);
      x[2] = x[2] ^ tempInt2;
      tempInt3 = rotateLeft((x[2] + x[1]), 13);
      x[3] = x[3] ^ tempInt3;
      tempInt4 = rotateLeft((x[3] + x[2]), 18);
      x[0] = x[0] ^ tempInt4;
      tempInt1 = rotateLeft((x[5] + x[4]), 7);
      x[6] = x[6] ^ tempInt1;
      tempInt2 = rotateLeft((x[6] + x[5]), 9);
      x[7] = x[7] ^ tempInt2;
      tempInt3 = rotateLeft((x[7] + x[6]), 13);
      x[4] = x[4] ^ tempInt3;
      tempInt4 = rotateLeft((x[4] + x[7]), 18);
      x[5] = x[5] ^ tempInt4;
      tempInt1 = rotateLeft((x[10] + x[9]), 7);
      x[11] = x[11] ^ tempInt1;
      tempInt2 = rotateLeft((x[11] + x[10]), 9);
      x[8] = x[8] ^ tempInt2;
      tempInt3 = rotateLeft((x[8] + x[11]), 13);
      x[9] = x[9] ^ tempInt3;
      tempInt4 = rotateLeft((x[9] + x[8]), 18);
      x[10] = x[10] ^ tempInt4;
      tempInt1 = rotateLeft((x[15] + x[14]), 7);
      x[12] = x[12] ^ tempInt1;
      tempInt2 = rotateLeft((x[12] + x[15]), 9);
      x[13] = x[13] ^ tempInt2;
      tempInt3 = rotateLeft((x[13] + x[12]), 13);
      x[14] = x[14] ^ tempInt3;
      tempInt4 = rotateLeft((x[14] + x[13]), 18);
      x[15] = x[15] ^ tempInt4;
    }
    // The input is added back into the mixed state here. Each index is read before it is written,
    // so inp and output may be the same array.
    for (i = 0; i <= 16 - 1; i++)
    {
      output[i] = x[i] + inp[i];
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
