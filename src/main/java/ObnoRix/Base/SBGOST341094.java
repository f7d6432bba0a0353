/*
 * Generates number-theory parameters from 32-bit seeds. procedure_A builds a chain of primes of
 * growing size from words of a linear congruential sequence modulo 2^k, each prime built on the
 * one above it. procedure_B calls procedure_A twice, chaining the returned seed, and builds a
 * prime p bounded by 2^1024 on the product of those two results. procedure_C picks g = d^((p-1)/q)
 * mod p. Each search keeps a lazily filled power-of-two cache in its own frame. Big integers
 * travel in one-element holder arrays so callees can replace them, and every lCreate'd temporary
 * is lDestroy'd in a finally block.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBGOST341094 {
  // Returns 2^n, caching the values in the nested frame
  public static final TLInt $procedure_A$349$pow2($SBGOST341094$$_fpc_nestedvars$269 frame, int n) {
    // The cache belongs to the caller's frame, so values persist across all pow2 calls of one
    // procedure_A run; returned objects are shared and freed in that run's finally block, so
    // callers must not modify or destroy them.
    TLInt[] cache = frame.aPow2;
    int len = 0;
    if (cache == null)
      len = 0;
    else len = cache.length;
    // When index n is out of range the cache grows to n+1 slots, e.g. length 3 and n = 5 gives six
    // slots, and slots 3..5 are set to null to mark them not yet computed.
    if (len <= n)
      {
      frame.aPow2 = (TLInt[]) system.fpc_setlength_dynarr_generic(cache, new TLInt[n + 1], false, true);
      for (int j = len; j <= n; j++)
        frame.aPow2[j] = null;
      }
    if (frame.aPow2[n] == null)
      {
      TLInt[] value = new TLInt[1];
      SBMath.lCreate(value);
      frame.aPow2[n] = value[0];
      SBMath.lShlEx(value, n);
      // Stored again after the shift because lShlEx receives the holder array and may put a
      // different object in it.
      frame.aPow2[n] = value[0];
      }
    return frame.aPow2[n];
  }

  // Returns 2^n, caching the values in the nested frame
  public static final TLInt $procedure_B$396$pow2($SBGOST341094$$_fpc_nestedvars$393 frame, int n) {
    // Same caching scheme as the procedure_A helper, but on procedure_B's own frame, so the two
    // caches never share entries.
    TLInt[] cache = frame.aPow2;
    int len = 0;
    if (cache == null)
      len = 0;
    else len = cache.length;
    if (len <= n)
      {
      frame.aPow2 = (TLInt[]) system.fpc_setlength_dynarr_generic(cache, new TLInt[n + 1], false, true);
      for (int j = len; j <= n; j++)
        frame.aPow2[j] = null;
      }
    if (frame.aPow2[n] == null)
      {
      TLInt[] value = new TLInt[1];
      SBMath.lCreate(value);
      frame.aPow2[n] = value[0];
      SBMath.lShlEx(value, n);
      frame.aPow2[n] = value[0];
      }
    return frame.aPow2[n];
  }

  public static final void ba_to_PLInt(byte[] ba, int index, int len, TLInt[] PLInt) {
    // Works on a copy of exactly len bytes starting at index; the copy is released once the
    // integer is built.
    byte[] data = SBStrUtils.sbCopy(ba, index, len);
    SBUtils.pointerToLInt(PLInt, data);
    SBUtils.releaseArray(new byte[][]{data});
  }

  public static final int bigNum_to_Int(TLInt i) throws EElMathException {
    // The text from lToStr is passed to strToInt behind a $ prefix; anything longer than 8
    // characters raises EElMathException before parsing.
    String str = SBMath.lToStr(i);
    int tmp = (str == null) ? 0 : str.length();
    if (tmp > 8)
      throw new EElMathException("Number too large");
    String[] hex = {""};
    system.fpc_unicodestr_concat(hex, "$", str);
    return SBStrUtils.strToInt(hex[0]);
  }

  // Regenerates X0 and C until both are nonzero and at most 2^k, and C is odd
  public static final void check_X0_C(int k, long[] X0, long[] C) {
    // Bound is 2^k, e.g. k = 16 gives 65536; values are compared as unsigned 32-bit numbers, so X0
    // = 0 or X0 > 65536 is redrawn.
    long max = 1L << k;
    while (X0[0] == 0L || Long.compareUnsigned(X0[0] & 0xFFFFFFFFL, max) > 0)
      X0[0] = SBRandom.sbRndGenerate((int) max) & 0xFFFFFFFFL;
    // C must also be odd: C = 4 is redrawn although it is in range.
    while (C[0] == 0L || Long.compareUnsigned(C[0] & 0xFFFFFFFFL, max) > 0 || (C[0] & 1L) == 0L)
      C[0] = SBRandom.sbRndGenerate((int) max) & 0xFFFFFFFFL;
  }

  public static final void lModPower(TLInt base, TLInt exp, TLInt mod, TLInt[] res) {
    // A local holder carries the lmModPower result back into res[0]; each call passes a fresh
    // progress callback and no data.
    TLInt[] result = {res[0]};
    SBMath.lmModPower(base, exp, mod, result, new TSBMathProgressFunc(), null, true);
    res[0] = result[0];
  }

  public static final void plInt_to_BA(TLInt i, byte[] ba, int index, int sz) {
    String str = SBMath.lToStr(i);
    int pos = 0;
    // Each byte takes two characters of the text form, so tmp starts at half its length;
    // stringToBinary reports the bytes actually written through sizeRef.
    int tmp = ((str == null) ? 0 : str.length()) >>> 1;
    byte[][] dataRef = {SBUtils.emptyArray()};
    setLength_BA(dataRef, tmp);
    byte[] data = dataRef[0];
    int[] sizeRef = {tmp};
    SBUtils.stringToBinary(str, data, sizeRef);
    tmp = sizeRef[0];
    // Right-aligns the value in the sz-byte field: 2 data bytes, index 0 and sz 4 give padEnd 1,
    // so ba[0..1] become zero and ba[2..3] take data[0..1]. With sz bytes of data or more, nothing
    // is padded and only the first sz bytes are copied.
    int padEnd = ((sz <= tmp) ? 0 : sz - tmp) + index - 1;
    for (int j = index; j <= padEnd; j++)
      ba[j] = 0;
    int last = index + sz - 1;
    for (int j = padEnd + 1; j <= last; j++)
      {
      ba[j] = data[pos];
      pos++;
      }
  }

  // Builds a chain of primes of decreasing size, outputs the two largest and returns the next seed
  public static final int procedure_A(int k, int s, long[] base, long[] s_ba, TLInt[] n, TLInt[] p) {
    try {
      $SBGOST341094$$_fpc_nestedvars$269 frame = new $SBGOST341094$$_fpc_nestedvars$269();
      frame.$hiddenaPow2 = new TLInt[0];
      TLInt[][] y = {new TLInt[0]};
      TLInt[][] primes = {new TLInt[0]};
      int[] sizes = new int[0];
      SBUtils.intCheckA();
      // Both arrays are updated in place, so the caller sees any redrawn start value and
      // increment.
      check_X0_C(k, base, s_ba);
      TLInt[] c = new TLInt[1];
      SBMath.lCreate(c);
      TLInt[] a = new TLInt[1];
      SBMath.lCreate(a);
      TLInt[] one = new TLInt[1];
      SBMath.lCreate(one);
      TLInt[] two = new TLInt[1];
      SBMath.lCreate(two);
      TLInt[] tmp1 = new TLInt[1];
      SBMath.lCreate(tmp1);
      TLInt[] tmp2 = new TLInt[1];
      SBMath.lCreate(tmp2);
      TLInt[] tmp3 = new TLInt[1];
      SBMath.lCreate(tmp3);
      TLInt[] tmp4 = new TLInt[1];
      SBMath.lCreate(tmp4);
      TLInt[] tmp5 = new TLInt[1];
      SBMath.lCreate(tmp5);
      TLInt[] ym = new TLInt[1];
      SBMath.lCreate(ym);
      TLInt[] nStart = new TLInt[1];
      SBMath.lCreate(nStart);
      try {
        // The word generator below works modulo 2^k, one k-bit word per step.
        TLInt modulus = $procedure_A$349$pow2(frame, k);
        SBMath.lInit(two, "2");
        SBMath.lInit(c, SBUtils.intToHex((int) s_ba[0], 8));
        if (k != 16)
          SBMath.lInit(a, SBUtils.intToHex(97781173, 8));
        else SBMath.lInit(a, SBUtils.intToHex(19381, 4));
        sizes = (int[]) system.fpc_setlength_dynarr_generic(sizes, new int[1], false, true);
        setLength_BI(y, 1);
        TLInt[] y0 = {y[0][0]};
        SBMath.lInit(y0, SBUtils.intToHex((int) base[0], 8));
        y[0][0] = y0[0];
        sizes[0] = s;
        int hn = 0;
        if (k != 16)
          hn = 33;
        else hn = 17;
        // sizes halves from s while an entry is at least hn, e.g. s = 512 with hn = 33 gives 512,
        // 256, 128, 64, 32; the last entry is the smallest size. The loop stops after 100000
        // entries at most.
        int i = -1;
        for (;;)
          {
          i++;
          if (sizes[i] >= hn)
            {
            sizes = (int[]) system.fpc_setlength_dynarr_generic(sizes, new int[sizes.length + 1], false, true);
            sizes[i + 1] = sizes[i] >>> 1;
            if (i < 99999)
              continue;
            }
          break;
          }
        int last = sizes.length - 1;
        setLength_BI(primes, last + 1);
        // The smallest level gets a fixed starting value instead of a searched one; every other
        // level is built on the prime one index above it.
        TLInt[] top = {primes[0][last]};
        if (k != 16)
          SBMath.lInit(top, "8000000B");
        else SBMath.lInit(top, "8003");
        primes[0][last] = top[0];
        int m = last - 1;
        for (;;)
          {
          // rm is the number of k-bit words for this level, e.g. 64 bits with k = 32 gives rm = 2,
          // and y gets rm + 1 slots for the seed plus new words.
          int rm = sizes[m] / k;
          setLength_BI(y, rm + 1);
          boolean searching = true;
          while (searching)
            {
            SBMath.lZero(ym);
            // Each word is y[j+1] = (a*y[j] + c) mod 2^k.
            for (int j = 0; j <= rm - 1; j++)
              {
              SBMath.lMult(y[0][j], a[0], tmp1);
              SBMath.lAdd(tmp1[0], c[0], tmp2);
              TLInt[] next = {y[0][j + 1]};
              SBMath.lMod(tmp2[0], modulus, next);
              y[0][j + 1] = next[0];
              }
            // ym joins the words as y[0] + y[1]*2^k + ... over rm words.
            for (int j = 0; j <= rm - 1; j++)
              {
              SBMath.lMult(y[0][j], $procedure_A$349$pow2(frame, k * j), tmp1);
              SBMath.lAdd(ym[0], tmp1[0], tmp2);
              SBMath.lCopy(ym, tmp2[0]);
              }
            // The last word becomes the seed, so a redraw or the next level continues the sequence
            // instead of repeating it.
            TLInt[] first = {y[0][0]};
            SBMath.lCopy(first, y[0][rm]);
            y[0][0] = first[0];
            // nStart = floor(2^(t-1)/q) + floor(2^(t-1)*ym / (q*2^(k*rm))), with t = sizes[m] and
            // q the prime one level up; tmp1 keeps the first quotient until the add.
            SBMath.lDiv($procedure_A$349$pow2(frame, sizes[m] - 1), primes[0][m + 1], tmp1, tmp2);
            SBMath.lMult($procedure_A$349$pow2(frame, sizes[m] - 1), ym[0], tmp2);
            SBMath.lMult($procedure_A$349$pow2(frame, k * rm), primes[0][m + 1], tmp3);
            SBMath.lDiv(tmp2[0], tmp3[0], tmp4, tmp5);
            SBMath.lAdd(tmp1[0], tmp4[0], nStart);
            // An even nStart, stepped by 2 below, keeps every multiplier N even.
            if (!SBMath.lEven(nStart[0]))
              SBMath.lAdd(nStart[0], 1, nStart);
            int step = 0;
            for (;;)
              {
              // Candidate is q*N+1 with N = nStart+step, written straight into this level's slot.
              SBMath.lAdd(nStart[0], step, tmp1);
              SBMath.lMult(primes[0][m + 1], tmp1[0], tmp2);
              TLInt[] prime = {primes[0][m]};
              SBMath.lAdd(tmp2[0], 1, prime);
              primes[0][m] = prime[0];
              // candidate too large: start over with a new random value
              if (SBMath.lGreater(primes[0][m], $procedure_A$349$pow2(frame, sizes[m])))
                break;
              // Accepts when 2^(q*N) mod p equals one and 2^N mod p does not; otherwise the next
              // even N is tried.
              lModPower(two[0], tmp2[0], primes[0][m], tmp3);
              TLInt candidate = primes[0][m];
              lModPower(two[0], tmp1[0], candidate, tmp4);
              if (!SBMath.lEqual(tmp3[0], one[0]) || SBMath.lEqual(tmp4[0], one[0]))
                {
                step += 2;
                continue;
                }
              // On success m moves down a level; clearing searching leaves the redraw loop so the
              // outer loop starts the new level.
              if (--m >= 0)
                {
                searching = false;
                break;
                }
              // Past the lowest level the current seed word is returned as an int for chaining, n
              // gets the largest prime and p the next one down.
              String[] hex = {""};
              system.fpc_unicodestr_concat(hex, "$", SBMath.lToStr(y[0][0]));
              int result = SBStrUtils.strToInt(hex[0]);
              SBMath.lCopy(n, primes[0][0]);
              SBMath.lCopy(p, primes[0][1]);
              return result;
              }
            }
          }
      } finally {
        // Shrinking to zero also destroys each element, the cached powers of two included.
        setLength_BI(y, 0);
        setLength_BI(primes, 0);
        TLInt[][] cache = {frame.aPow2};
        setLength_BI(cache, 0);
        frame.aPow2 = cache[0];
        SBMath.lDestroy(c);
        SBMath.lDestroy(a);
        SBMath.lDestroy(one);
        SBMath.lDestroy(two);
        SBMath.lDestroy(tmp1);
        SBMath.lDestroy(tmp2);
        SBMath.lDestroy(tmp3);
        SBMath.lDestroy(tmp4);
        SBMath.lDestroy(tmp5);
        SBMath.lDestroy(ym);
        SBMath.lDestroy(nStart);
      }
    } catch (Throwable e) {
      // Passes the original throwable on unchanged, checked ones included.
      throw rethrow(e);
    }
  }

  /**
   * p1 receives the prime from the size-256 run of procedure_A; p receives the new prime.
   */
  public static final void procedure_B(int k, long[] s_ba, long[] base, TLInt[] p, TLInt[] p1) {
    try {
      $SBGOST341094$$_fpc_nestedvars$393 frame = new $SBGOST341094$$_fpc_nestedvars$393();
      frame.$hiddenaPow2 = new TLInt[0];
      TLInt[][] h = {new TLInt[0]};
      TLInt[][] spare = {new TLInt[0]};
      SBUtils.intCheckA();
      check_X0_C(k, s_ba, base);
      TLInt[] s = new TLInt[1];
      SBMath.lCreate(s);
      TLInt[] a = new TLInt[1];
      SBMath.lCreate(a);
      TLInt[] zero = new TLInt[1];
      SBMath.lCreate(zero);
      TLInt[] one = new TLInt[1];
      SBMath.lCreate(one);
      TLInt[] two = new TLInt[1];
      SBMath.lCreate(two);
      TLInt[] tmp1 = new TLInt[1];
      SBMath.lCreate(tmp1);
      TLInt[] tmp2 = new TLInt[1];
      SBMath.lCreate(tmp2);
      TLInt[] tmp3 = new TLInt[1];
      SBMath.lCreate(tmp3);
      TLInt[] tmp4 = new TLInt[1];
      SBMath.lCreate(tmp4);
      TLInt[] tmp5 = new TLInt[1];
      SBMath.lCreate(tmp5);
      TLInt[] ym = new TLInt[1];
      SBMath.lCreate(ym);
      TLInt[] nStart = new TLInt[1];
      SBMath.lCreate(nStart);
      TLInt[] q1 = new TLInt[1];
      SBMath.lCreate(q1);
      TLInt[] product = new TLInt[1];
      SBMath.lCreate(product);
      TLInt[] k_ = new TLInt[1];
      SBMath.lCreate(k_);
      TLInt[] scaled = new TLInt[1];
      SBMath.lCreate(scaled);
      try {
        int l = 0;
        // l + 1 words of k bits form the random part: 32 words for k = 32, 64 for k = 16, 1024
        // bits either way.
        if (k != 16)
          {
          SBMath.lInit(a, SBUtils.intToHex(97781173, 8));
          l = 31;
          }
        else
          {
          SBMath.lInit(a, SBUtils.intToHex(19381, 4));
          l = 63;
          }
        SBMath.lInit(zero, "0");
        SBMath.lInit(one, "1");
        SBMath.lInit(two, "2");
        SBMath.lInit(s, SBUtils.intToHex((int) base[0], 8));
        // The seed returned by the first call starts the second, so both primes come from one
        // continuing sequence; the second-prime outputs land in tmp1 and are overwritten.
        long[] nextX0 = {procedure_A(k, 256, s_ba, base, p1, tmp1)};
        int x0 = procedure_A(k, 512, nextX0, base, q1, tmp1);
        SBMath.lMult(p1[0], q1[0], product);
        // k_ = ceiling of 2^1023 / (p1*q1): the quotient gains one when a remainder is left.
        SBMath.lDiv($procedure_B$396$pow2(frame, 1023), product[0], k_, tmp1);
        if (SBMath.lGreater(tmp1[0], zero[0]))
          SBMath.lAdd(k_[0], 1, k_);
        SBMath.lMult(product[0], $procedure_B$396$pow2(frame, 1024), scaled);
        setLength_BI(h, 65);
        TLInt[] h0 = {h[0][0]};
        SBMath.lInit(h0, SBUtils.intToHex(x0, 8));
        h[0][0] = h0[0];
        m:for (;;)
          {
          // Same word generator as procedure_A, h[j+1] = (a*h[j] + s) mod 2^k, with s as the
          // increment.
          for (int j = 0; j <= l; j++)
            {
            SBMath.lMult(h[0][j], a[0], tmp1);
            SBMath.lAdd(tmp1[0], s[0], tmp2);
            TLInt[] next = {h[0][j + 1]};
            SBMath.lMod(tmp2[0], $procedure_B$396$pow2(frame, k), next);
            h[0][j + 1] = next[0];
            }
          SBMath.lZero(ym);
          for (int j = 0; j <= l; j++)
            {
            SBMath.lMult(h[0][j], $procedure_B$396$pow2(frame, k * j), tmp1);
            SBMath.lAdd(ym[0], tmp1[0], tmp2);
            SBMath.lCopy(ym, tmp2[0]);
            }
          TLInt[] first = {h[0][0]};
          SBMath.lCopy(first, h[0][l + 1]);
          h[0][0] = first[0];
          // nStart = k_ + floor(2^1023*ym / (p1*q1*2^1024)), then raised to even.
          SBMath.lMult($procedure_B$396$pow2(frame, 1023), ym[0], tmp1);
          SBMath.lDiv(tmp1[0], scaled[0], tmp2, tmp3);
          SBMath.lAdd(k_[0], tmp2[0], nStart);
          if (!SBMath.lEven(nStart[0]))
            SBMath.lAdd(nStart[0], 1, nStart);
          int step = 0;
          for (;;)
            {
            // Candidate p = p1*q1*N + 1 with N = nStart+step; above 2^1024 the labelled continue
            // draws fresh words.
            SBMath.lAdd(nStart[0], step, tmp1);
            SBMath.lMult(product[0], tmp1[0], tmp2);
            SBMath.lAdd(tmp2[0], 1, p);
            // candidate too large: start over with a new random value
            if (SBMath.lGreater(p[0], $procedure_B$396$pow2(frame, 1024)))
              continue m;
            // Accepts when 2^(p-1) mod p equals one and 2^(p1*N) mod p does not; p already holds
            // the result on return.
            lModPower(two[0], tmp2[0], p[0], tmp3);
            SBMath.lMult(tmp1[0], p1[0], tmp4);
            lModPower(two[0], tmp4[0], p[0], tmp5);
            if (!SBMath.lEqual(tmp3[0], one[0]) || SBMath.lEqual(tmp5[0], one[0]))
              {
              step += 2;
              continue;
              }
            return;
            }
          }
      } finally {
        // q1, the product and the other temporaries are destroyed here, so only p and p1 reach the
        // caller.
        setLength_BI(h, 0);
        setLength_BI(spare, 0);
        TLInt[][] cache = {frame.aPow2};
        setLength_BI(cache, 0);
        frame.aPow2 = cache[0];
        SBMath.lDestroy(s);
        SBMath.lDestroy(a);
        SBMath.lDestroy(one);
        SBMath.lDestroy(two);
        SBMath.lDestroy(tmp1);
        SBMath.lDestroy(tmp2);
        SBMath.lDestroy(tmp3);
        SBMath.lDestroy(tmp4);
        SBMath.lDestroy(tmp5);
        SBMath.lDestroy(ym);
        SBMath.lDestroy(nStart);
        SBMath.lDestroy(q1);
        SBMath.lDestroy(product);
        SBMath.lDestroy(k_);
        SBMath.lDestroy(scaled);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public static final void procedure_C(TLInt p, TLInt q, TLInt[] g) {
    SBUtils.intCheckA();
    TLInt[] pMinus1 = new TLInt[1];
    SBMath.lCreate(pMinus1);
    TLInt[] exponent = new TLInt[1];
    SBMath.lCreate(exponent);
    TLInt[] candidate = new TLInt[1];
    SBMath.lCreate(candidate);
    TLInt[] one = new TLInt[1];
    SBMath.lCreate(one);
    try {
      SBMath.lSub(p, 1, pMinus1);
      // exponent = (p-1)/q; candidate gets the remainder here but is overwritten before use.
      SBMath.lDiv(pMinus1[0], q, exponent, candidate);
      for (;;)
        {
        // Draws a random value of p's length and keeps it only if it lies strictly between one and
        // p-1.
        SBMath.lGenerate(candidate, p.Length);
        if (!SBMath.lGreater(candidate[0], one[0]) || !SBMath.lGreater(pMinus1[0], candidate[0]))
          continue;
        lModPower(candidate[0], exponent[0], p, g);
        // Retries with a new draw until g differs from one.
        if (!SBMath.lEqual(g[0], one[0]))
          return;
        }
    } finally {
      // Only the temporaries are destroyed; g is left for the caller.
      SBMath.lDestroy(pMinus1);
      SBMath.lDestroy(exponent);
      SBMath.lDestroy(candidate);
      SBMath.lDestroy(one);
    }
  }

  public static final void setLength_BA(byte[][] name, int len) {
    byte[] arr = name[0];
    int tmpLen = 0;
    if (arr == null)
      tmpLen = 0;
    else tmpLen = arr.length;
    // Resizes only when the length differs, so equal lengths leave the array untouched.
    if (tmpLen != len)
      {
      name[0] = (byte[]) system.fpc_setlength_dynarr_generic(arr, new byte[len], false, true);
      }
  }

  public static final void setLength_BI(TLInt[][] name, int len) {
    TLInt[] arr = name[0];
    int tmpLen = 0;
    if (arr == null)
      tmpLen = 0;
    else tmpLen = arr.length;
    if (tmpLen != len)
      {
      // Shrinking destroys the dropped elements first, e.g. length 3 to 1 destroys slots 1 and 2;
      // length 0 frees every element.
      if (tmpLen >= len)
        {
        for (int j = len; j <= tmpLen - 1; j++)
          {
          TLInt[] item = {name[0][j]};
          SBMath.lDestroy(item);
          name[0][j] = item[0];
          }
        name[0] = (TLInt[]) system.fpc_setlength_dynarr_generic(name[0], new TLInt[len], false, true);
        }
      else {
        name[0] = (TLInt[]) system.fpc_setlength_dynarr_generic(arr, new TLInt[len], false, true);
        // Growing fills each new slot with an lCreate'd integer, so callers can use the elements
        // right away.
        for (int j = tmpLen; j <= len - 1; j++)
          {
          TLInt[] item = new TLInt[1];
          SBMath.lCreate(item);
          name[0][j] = item[0];
          }
        }
      }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased at run time, so the original throwable propagates as is; callers write
    // throw rethrow(e) so their code path still ends in a throw.
    throw (T) thrown;
  }

}
