/*
 * Converts host names between Unicode and the ASCII "xn--" form using the Punycode bootstring
 * algorithm. toASCII and toUnicode split a name on dots and convert only the labels that need it,
 * and toASCII leaves a name that passes isIPAddress unchanged. punycodeEncode and punycodeDecode
 * give the Internal methods a MAXPUNYLEN-char buffer inside a one-element array, plus a
 * one-element int array that carries the capacity in and the written length out. Both directions
 * share adapt, the same threshold rule, and the digit mapping in encodeDigit and decodeDigit.
 * Failures in the Internal methods raise EElPunycodeError carrying one of the three codes below.
 */
package ObnoRix.Base;

public final class SBPunycode
{
  /**
   * Equals Integer.MAX_VALUE and is the ceiling every overflow guard divides against before
   * growing i, w, n or delta.
   */
  public static final int MAXUINTGR = 0x7FFFFFFF;
  public static final byte SB_PUNYCODE_BAD_INPUT = (byte)(1);
  public static final byte SB_PUNYCODE_BIG_OUTPUT = (byte)(2);
  public static final byte SB_PUNYCODE_OVERFLOW = (byte)(3);
  public static final byte BASE = (byte)(36);
  public static final byte TMIN = (byte)(1);
  public static final byte TMAX = (byte)(26);
  public static final byte SKEW = (byte)(38);
  public static final short DAMP = (short)(700);
  public static final byte INITIAL_BIAS = (byte)(72);
  /**
   * As a byte, 128 is stored as -128, so both Internal methods mask it with 0xFF to get the
   * starting code point 128.
   */
  public static final byte INITIAL_N = (byte)(128);
  public static final byte DELIMITER = (byte)(45);
  /**
   * Fixed capacity of the output buffer, in chars, in both directions.
   */
  public static final short MAXPUNYLEN = (short)(256);
  public static final String SBadInput = "Invalid input";
  public static final String SOverflow = "Arithmetic overflow";
  public static final String SBigOutput = "Input or output is too large, recompile sources with larger limits";
  /**
   * Recomputes the bias after each encoded or decoded code point. The first delta is divided by
   * DAMP and later ones are halved. Then delta/aNumPoints is added, and delta is divided by 35
   * while it exceeds 455, adding 36 each time. Example adapt(100000, 1, false): 50000, then
   * 100000, then 2857 (result 36), then 81 (result 72), plus 36*81/119 = 24, giving 96. aNumPoints
   * must be nonzero, and both callers pass at least 1.
   */
  public static final int adapt(int aDelta, int aNumPoints, boolean aFirstTime)
  {
    int result = 0;
    int delta = aFirstTime == false ? aDelta >>> 1 : aDelta / (int)(SBPunycode.DAMP);
    delta += delta / (int)(aNumPoints);
    result = 0;
    // (BASE-1)*TMAX/2 = 35*26/2 = 455.
    while (delta > (int)((((SBPunycode.BASE - 1) * SBPunycode.TMAX) >> 1))) {
      delta /= (int)((SBPunycode.BASE - SBPunycode.TMIN));
      result += (int)(SBPunycode.BASE);
    }
    result += ((SBPunycode.BASE - SBPunycode.TMIN + 1) * delta) / (delta + SBPunycode.SKEW);
    return result;
  }
  public static final boolean basic(int aC)
  {
    return aC < (int)(0x80);
  }
  public static final int boolToInt(boolean aValue)
  {
    return aValue == false ? 0 : 1;
  }
  /**
   * True only when SBStrUtils.strToInt returns without throwing, and any Throwable it raises is
   * swallowed.
   */
  public static final boolean checkIfInt(String aStr)
  {
    boolean result = false;
    try {
      SBStrUtils.strToInt(aStr);
      result = true;
    }
    catch (Throwable e) {
    }
    return result;
  }
  /**
   * Maps 'A'-'Z' and 'a'-'z' to 0..25 and '0'-'9' to 26..35, so '3' (51) gives 51-22 = 29. Any
   * other char gives BASE, which the decoder rejects as a bad digit.
   */
  public static final int decodeDigit(int aC)
  {
    return (
         (aC < 48 || aC - 48 >= 10)
         ? (
           (aC < 65 || aC - 65 >= 26)
           ? (
             (aC < 97 || aC - 97 >= 26)
             ? SBPunycode.BASE
             : aC - 97
           )
           : aC - 65
         )
         : aC + (26 - 48)
       );
  }
  public static final boolean delim(int aC)
  {
    return aC == (int)(SBPunycode.DELIMITER);
  }
  /**
   * First folds 'a'-'z' to upper case by subtracting 32, then adds 32 back unless aFlag is set.
   * Letters come out upper case when flagged and lower case otherwise, and non-letters pass
   * through unchanged.
   */
  public static final char encodeBasic(int aBcp, boolean aFlag)
  {
    int bcp = aBcp - (boolToInt(aBcp >= 97 && aBcp - 97 < 26) << 5);
    return (char)(bcp + (boolToInt(aFlag == false && bcp >= 65 && bcp - 65 < 26) << 5));
  }
  /**
   * Inverse of decodeDigit. For d < 26 the value is d+97, a letter, with 32 subtracted for upper
   * case when flagged. Otherwise it is d+22, a digit char, so 29 becomes '3'.
   */
  public static final char encodeDigit(int aD, boolean aFlag)
  {
    return (char)((int)(aD + 22 + 75 * (aD < 26
    ? 1
    : 0) - (boolToInt(aFlag) << 5)));
  }
  /**
   * Marks upper-case ASCII letters, so case can be recorded per position in the optional flag
   * arrays.
   */
  public static final boolean flagged(int aBcp)
  {
    return aBcp >= 65 && aBcp - 65 < 26;
  }
  /**
   * Null or empty counts as true. Otherwise every char must be an ASCII letter, digit, '-', ':' or
   * '_', and toASCII leaves such labels unencoded.
   */
  public static final boolean isAnsiStr(String aStr)
  {
    int cnt2 = (int)(aStr == null ? 0 : (int)(aStr.length()));
    if (cnt2 < 1) return true;
    int i2 = 0;
    do {
      i2++;
      char c = aStr.charAt((int)(i2-1));
      if (!((c == '-') || (c == ':') || (c == '_') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) return false;
    } while (!(cnt2 <= i2));
    return true;
  }
  /**
   * Requires more than four chars, so the bare "xn--" is not treated as encoded, and the prefix is
   * matched in lower case only.
   */
  public static final boolean isEncoded(String aStr)
  {
    boolean result = false;
    result = ((aStr == null ? 0 : (int)(aStr.length()))) > 4 ? aStr.charAt((int)(0)) == (char)('x') && aStr.charAt((int)(1)) == (char)('n') && aStr.charAt((int)(2)) == (char)('-') && aStr.charAt((int)(3)) == (char)('-') : false;
    return result;
  }
  /**
   * Lower-cases before testing, so 'A'-'F' are accepted, and an empty or null string counts as
   * true.
   */
  public static final boolean isHexStr(String aStr)
  {
    String s = SBStrUtils.stringToLower((String)(aStr));
    int cnt2 = (int)(s == null ? 0 : (int)(s.length()));
    if (cnt2 < 1) return true;
    int i2 = 0;
    do {
      i2++;
      char c = s.charAt((int)(i2-1));
      if (!((c == 'a') || (c == 'b') || (c == 'c') || (c == 'd') || (c == 'e') || (c == 'f')
          || (c == '0') || (c == '1') || (c == '2') || (c == '3') || (c == '4')
          || (c == '5') || (c == '6') || (c == '7') || (c == '8') || (c == '9'))) return false;
    } while (!(cnt2 <= i2));
    return true;
  }
  public static final boolean isIPAddress(String aHost)
  {
    return isIPv4Address(aHost) || isIPv6Address(aHost);
  }
  /**
   * Needs exactly four dot-separated parts, and each part is accepted on checkIfInt alone. The
   * length test runs first, so the index reads never go past the array.
   */
  public static final boolean isIPv4Address(String aHost)
  {
    boolean result = false;
    String[] parts = new String[0];
    parts = SBStrUtils.wideStringSplit((String)(aHost), (char)('.'));
    result = (((parts == null ? 0 : (int)(parts.length))) == 4) && checkIfInt(parts[(int)(0)]) && checkIfInt(parts[(int)(1)]) && checkIfInt(parts[(int)(2)]) && checkIfInt(parts[(int)(3)]);
    return result;
  }
  /**
   * Removes a "/suffix" when the split yields two parts and the suffix is an integer; a
   * non-integer suffix gives false at once. Every non-empty colon-separated group must then be
   * hex. Empty groups, such as those from "::", are skipped.
   */
  public static final boolean isIPv6Address(String aHost)
  {
    boolean result = false;
    String act_host = "";
    String[] pc = new String[0];
    String[] colon = new String[0];
    act_host = aHost;
    pc = SBStrUtils.wideStringSplit((String)(act_host), (char)('/'));
    if (((pc == null ? 0 : (int)(pc.length))) == 2) {
      result = false;
      if (checkIfInt(pc[(int)(1)])) {
        act_host = pc[(int)(0)];
      }
      else return result;
    }
    // the zone index is split off the original host string
    pc = SBStrUtils.wideStringSplit((String)(aHost), (char)('%'));
    if (((pc == null ? 0 : (int)(pc.length))) == 2) {
      act_host = pc[(int)(0)];
    }
    colon = SBStrUtils.wideStringSplit((String)(act_host), (char)(':'));
    result = true;
    int cnt4 = (int)(((colon == null ? 0 : (int)(colon.length))) - 1);
    if (cnt4 >= 0) {
      int i4 = -1;
      do {
        i4++;
        if (((colon[(int)(i4)] == null ? 0 : (int)(colon[(int)(i4)].length()))) > 0) result = result && isHexStr((String)(colon[(int)(i4)]));
      } while (!(cnt4 <= i4));
    }
    return result;
  }
  /**
   * Copies the string into a char array and decodes into a MAXPUNYLEN buffer. The flag array is
   * empty, so no case information is recorded. Only the first fbuf_len[0] chars of the buffer are
   * turned into the result.
   */
  public static final String punycodeDecode(String aArg)
  {
    String result = "";
    char[] aBuf = new char[0];
    char[] output_buf = new char[0];
    int decode_length = (int)(aArg == null ? 0 : (int)(aArg.length()));
    boolean[] flagged = new boolean[0];
    try {
      aBuf = new char[decode_length];
      if (decode_length >= 1) {
        int decode_i = 0;
        do {
          decode_i++;
          aBuf[(int)(decode_i-1)] = (char)(aArg.charAt((int)(decode_i-1)));
        } while (!(decode_length <= decode_i));
      }
      output_buf = new char[SBPunycode.MAXPUNYLEN];
      char[][] output_ref = new char[][]{output_buf};
      int[] fbuf_len = new int[]{(int)(SBPunycode.MAXPUNYLEN)};
      punycodeDecodeInternal((char[])(aBuf), (int)(decode_length), (boolean[])(flagged), output_ref, fbuf_len);
      output_buf = output_ref[0];
      result = "";
      int cnt2 = (int)(fbuf_len[0] - 1);
      if (cnt2 >= 0) {
        int ii2 = -1;
        do {
          ii2++;
          result += (char)(output_buf[(int)(ii2)]);
        } while (!(cnt2 <= ii2));
      }
    }
    finally {
      // Both buffers are handed to SBUtils.releaseArray even when decoding throws.
      SBUtils.releaseArray(new char[][]{aBuf});
      SBUtils.releaseArray(new char[][]{output_buf});
    }
    return result;
  }
  /**
   * Decodes in place into aOutput[0]. Chars before the last '-' are copied as basic code points.
   * Each later run of digits forms a variable-length integer i, which gives both the next code
   * point (n += i / j) and its insertion position (i % j). The tail is shifted right to make room
   * at that position.
   */
  public static final void punycodeDecodeInternal(char[] aArg, int aArgLen, boolean[] aFlagged, char[][] aOutput, int[] aOutputLen)
  {
    int aOutputMax = aOutputLen[(int)(0)];
    int i = 0;
    int ic = 0;
    int bias = 0;
    int n = 0;
    int oldi = 0;
    int delim_pos = 0;
    int in_t = 0;
    int j = 0;
    int w = 0;
    int k = 0;
    int ii = 0;
    int cnt2 = 0;
    int out_len = 0;
    char[] t = new char[0];
    boolean[] t2 = new boolean[0];
    // The loop keeps overwriting delim_pos, so it ends at the last '-'. With no '-', delim_pos
    // stays 0.
    int cnt4 = (int)(aArgLen - 1);
    if (cnt4 >= 0) {
      int i4 = -1;
      do {
        i4++;
        if (delim((int)(aArg[(int)(i4)]))) {
          delim_pos = i4;
        }
      } while (!(cnt4 <= i4));
    }
    if (aOutputMax < delim_pos) throw new EElPunycodeError(SB_PUNYCODE_BIG_OUTPUT, SBPunycode.SBigOutput);
    if (delim_pos > 0) {
      cnt2 = (int)(delim_pos - 1);
      if (cnt2 >= 0) {
        int ii2 = -1;
        do {
          ii2++;
          // Flags are written only when the caller supplies a non-empty array, at the same index
          // as the copied char.
          if (!((aFlagged == null ? 0 : (int)(aFlagged.length)) <= 0)) aFlagged[(int)(out_len)] = (boolean)(flagged((int)(aArg[(int)(ii2)])));
          if (!basic((int)(aArg[(int)(ii2)]))) throw new EElPunycodeError(SB_PUNYCODE_BAD_INPUT, SBPunycode.SBadInput);
          aOutput[0][(int)(out_len)] = (char)(aArg[(int)(ii2)]);
          out_len++;
        } while (!(cnt2 <= ii2));
      }
    }
    else {
      out_len = 0;
    }
    // Digits start after the delimiter, or at 0 when there is no basic part.
    int ac = (int)(delim_pos + 1);
    if (delim_pos <= 0) ac = 0;
    n = (int)(SBPunycode.INITIAL_N & 0xFF);
    bias = (int)(SBPunycode.INITIAL_BIAS);
    boolean exit_main = false;
    i = 0;
    while (!(exit_main)) {
      if (aArgLen <= ac) {
        exit_main = true;
      }
      else {
        oldi = i;
        w = 1;
        k = SBPunycode.BASE;
        boolean exit_next = false;
        while (!(exit_next)) {
          // The input ended inside a variable-length integer.
          if (aArgLen <= ac) throw new EElPunycodeError(SB_PUNYCODE_BAD_INPUT, SBPunycode.SBadInput);
          ic = (int)(decodeDigit((int)(aArg[(int)(ac)])));
          ac++;
          if (ic >= (int)(SBPunycode.BASE)) throw new EElPunycodeError(SB_PUNYCODE_BAD_INPUT, SBPunycode.SBadInput);
          // Guards i + ic*w against exceeding MAXUINTGR before the addition.
          if ((((int)(MAXUINTGR - i)) / w) < ic) throw new EElPunycodeError(SB_PUNYCODE_OVERFLOW, SBPunycode.SOverflow);
          i += (int)(ic * w);
          // The threshold is k - bias, clamped to the range TMIN..TMAX. With bias 72 and k 36 it
          // is 1, and with bias 72 and k 108 it is 26. A digit below the threshold ends the
          // integer.
          if (bias < k) {
            if ((bias + (int)(SBPunycode.TMAX)) > k) in_t = (int)(k - bias);
            else in_t = (int)(SBPunycode.TMAX);
          }
          else in_t = (int)(SBPunycode.TMIN);
          if (ic < in_t) exit_next = true;
           else {
            // Guards the weight product w*(36 - t) against overflow.
            if ((MAXUINTGR / (SBPunycode.BASE - in_t)) < w) throw new EElPunycodeError(SB_PUNYCODE_OVERFLOW, SBPunycode.SOverflow);
            w *= (int)((SBPunycode.BASE - in_t));
            k += (int)(SBPunycode.BASE);
          }
        }
        // j is the output length once the new code point is inserted, and it is the point count
        // for adapt.
        j = (int)(1 + out_len);
        bias = (int)(adapt((int)(i - oldi), (int)(j), (boolean)((oldi == 0))));
        ii = (int)(i / j);
        if ((MAXUINTGR - n) < ii) throw new EElPunycodeError(SB_PUNYCODE_OVERFLOW, SBPunycode.SOverflow);
        n += (int)(ii);
        // A code point above 0xFFFF cannot fit in one char.
        if (n > (int)(Character.MAX_VALUE)) throw new EElPunycodeError(SB_PUNYCODE_BAD_INPUT, SBPunycode.SBadInput);
        ii = (int)(i % j);
        // There must be room for one more char before the tail is shifted.
        if (aOutputMax <= out_len) throw new EElPunycodeError(SB_PUNYCODE_BIG_OUTPUT, SBPunycode.SBigOutput);
        if (!((aFlagged == null ? 0 : (int)(aFlagged.length)) <= 0)) {
          cnt2 = (int)(out_len - ii);
          t2 = new boolean[cnt2];
          SBUtils.sbMove((boolean[])(aFlagged), (int)(ii), (boolean[])(t2), (int)(0), (int)(cnt2));
          SBUtils.sbMove((boolean[])(t2), (int)(0), (boolean[])(aFlagged), (int)(ii + 1), (int)(cnt2));
          aFlagged[(int)(ii)] = (boolean)(flagged((int)(aArg[(int)(ac - 1)])));
        }
        // Moves output[ii..out_len-1] to start at ii+1 through a temporary copy. cnt2 is 0 when
        // the insertion is at the end.
        cnt2 = (int)(out_len - ii);
        try {
          t = new char[cnt2];
          SBUtils.sbMove((char[])(aOutput[0]), (int)(ii), (char[])(t), (int)(0), (int)(cnt2));
          SBUtils.sbMove((char[])(t), (int)(0), (char[])(aOutput[0]), (int)(ii + 1), (int)(cnt2));
        }
        finally {
          char[][] released = new char[][]{t};
          SBUtils.releaseArray(released);
          t = released[0];
        }
        // The next integer continues counting from just after the inserted position.
        i = ii + 1;
        aOutput[0][(int)(ii)] = (char)(n);
        out_len = j;
      }
    }//while
    // Reports the decoded length through the in/out array.
    aOutputLen[(int)(0)] = out_len;
  }
  /**
   * Encodes only labels of 1 to 255 chars and returns "" for anything else. With an empty flag
   * array, basic chars are copied unchanged and digits come out in lower case.
   */
  public static final String punycodeEncode(String aArg)
  {
    String result = "";
    char[] output_buf = new char[0];
    int encode_length = (int)(aArg == null ? 0 : (int)(aArg.length()));
    boolean[] flagged = new boolean[0];
    if (encode_length >= 1 && encode_length - 1 < (int)(SBPunycode.MAXPUNYLEN - 1)) {
      try {
        output_buf = new char[SBPunycode.MAXPUNYLEN];
        char[][] output_ref = new char[][]{output_buf};
        int[] fbuf_len = new int[]{(int)(SBPunycode.MAXPUNYLEN)};
        punycodeEncodeInternal((String)(aArg), (int)(encode_length), (boolean[])(flagged), output_ref, fbuf_len);
        output_buf = output_ref[0];
        result = "";
        int cnt2 = (int)(fbuf_len[0] - 1);
        if (cnt2 >= 0) {
          int ii2 = -1;
          do {
            ii2++;
            result += (char)(output_buf[(int)(ii2)]);
          } while (!(cnt2 <= ii2));
        }
      }
      finally {
        SBUtils.releaseArray(new char[][]{output_buf});
      }
    }
    return result;
  }
  /**
   * Copies the basic chars first, followed by '-' when there are any. Each pass then finds the
   * smallest code point m >= n, adds (handled+1)*(m-n) to delta and walks the input. Every smaller
   * char advances delta by one, and every char equal to m is emitted as delta in variable-length
   * digits, after which bias is adapted and delta reset.
   */
  public static final void punycodeEncodeInternal(String aArg, int aArgLen, boolean[] aFlagged, char[][] aOutput, int[] aOutputLen)
  {
    int aOutputMax = aOutputLen[(int)(0)];
    int h_b = 0;
    int cnt2 = (int)(aArgLen - 1);
    if (cnt2 >= 0) {
      int i2 = -1;
      do {
        i2++;
        if (basic((int)(aArg.charAt((int)(i2))))) {
          // Leaves at least one slot free beyond the char, for the delimiter.
          if ((aOutputMax - h_b) < 2) {
            throw new EElPunycodeError(SB_PUNYCODE_BIG_OUTPUT, SBPunycode.SBigOutput);
          }
          if ((aFlagged == null ? 0 : (int)(aFlagged.length)) <= 0) aOutput[0][(int)(h_b)] = (char)(aArg.charAt((int)(i2)));
           else aOutput[0][(int)(h_b)] = (char)(encodeBasic((int)(aArg.charAt((int)(i2))), (boolean)(aFlagged[(int)(i2)])));
          h_b++;
        }
      } while (!(cnt2 <= i2));
    }
    int basic_len = h_b;
    // The delimiter is written only when at least one basic char was copied.
    if (h_b <= 0);
     else {
      aOutput[0][(int)(h_b)] = (char)(SBPunycode.DELIMITER);
      h_b++;
    }
    int n = (int)(SBPunycode.INITIAL_N & 0xFF);
    int delta = 0;
    int bias = (int)(SBPunycode.INITIAL_BIAS);
    int m = 0;
    int q = 0;
    int k = 0;
    int in_t = 0;
    int qntTMinusTIn = 0;
    int baseMinusTIn = 0;
    // number of code points handled so far
    int ii = basic_len;
    while (aArgLen > ii) {
      // Starts m at the ceiling so the scan keeps the smallest code point not yet handled.
      m = MAXUINTGR;
      if (aArgLen >= 1) {
        int i2 = 0;
        do {
          i2++;
          if ((((int)(aArg.charAt((int)(i2-1))) >= n) &&((int)(aArg.charAt((int)(i2-1))) < m))) {
            m = (int)(aArg.charAt((int)(i2-1)));
          }
        } while (!(aArgLen <= i2));
      }
      // Guards delta + (ii+1)*(m-n) against overflow.
      if (((int)(MAXUINTGR - delta)) / (ii + 1) < (m - n)) throw new EElPunycodeError(SB_PUNYCODE_OVERFLOW, SBPunycode.SOverflow);
      delta += (int)((ii + 1) * (m - n));
      n = (int)(m);
      if (aArgLen >= 1) {
        int i2 = 0;
        do {
          i2++;
          // Each code point below n, whether basic or already handled, advances delta by one
          // position.
          if ((int)(aArg.charAt((int)(i2-1))) < n && ++delta == 0) throw new EElPunycodeError(SB_PUNYCODE_OVERFLOW, SBPunycode.SOverflow);
          if ((int)(aArg.charAt((int)(i2-1))) == n) {
            q = (int)(delta);
            k = (int)(SBPunycode.BASE);
            boolean exit_next = false;
            while (!(exit_next)) {
              if (aOutputMax <= h_b) throw new EElPunycodeError(SB_PUNYCODE_BIG_OUTPUT, SBPunycode.SBigOutput);
              if (bias < k) {
                if ((bias + (int)(SBPunycode.TMAX)) > k) in_t = (int)(k - bias);
                else in_t = (int)(SBPunycode.TMAX);
              }
              else in_t = (int)(SBPunycode.TMIN);
              if (q < in_t) exit_next = true;
               else {
                // Emits t + (q-t) mod (36-t) and continues with q = (q-t)/(36-t). With q = 100 and
                // initial bias 72, this emits 30 ('4') and then 2 ('c'). A final 0 ('a') is
                // emitted once t reaches 26, and decoding "4ca" gives 30 + 2*35 = 100 back.
                qntTMinusTIn = (int)(q - in_t);
                baseMinusTIn = (int)(SBPunycode.BASE - in_t);
                aOutput[0][(int)(h_b)] = (char)(encodeDigit((int)(in_t + (qntTMinusTIn % (int)(baseMinusTIn))), (boolean)(false)));
                h_b++;
                q = (int)(qntTMinusTIn / baseMinusTIn);
                k += (int)(SBPunycode.BASE);
              }
            }
            // The last digit is below the threshold, and it carries the case flag of the char it
            // encodes.
            if (!((aFlagged == null ? 0 : (int)(aFlagged.length)) <= 0)) aOutput[0][(int)(h_b)] = (char)(encodeDigit((int)(q), (boolean)(aFlagged[(int)(i2 - 1)])));
             else aOutput[0][(int)(h_b)] = (char)(encodeDigit((int)(q), (boolean)(false)));
            h_b++;
            // The first non-basic code point is the first delta, so adapt divides by DAMP for it.
            bias = (int)(adapt((int)(delta), (int)(ii + 1), (boolean)((ii == basic_len))));
            ii++;
            delta = 0;
          }
        } while (!(aArgLen <= i2));
      }
      // Moving to n+1 costs one more position in delta.
      delta++;
      n++;
    }//while
    // Reports the encoded length through the in/out array.
    aOutputLen[(int)(0)] = (int)(h_b);
  }
  /**
   * A name accepted by isIPAddress is returned unchanged. Otherwise each label failing isAnsiStr
   * is replaced by "xn--" plus its Punycode form, and the labels are joined back with dots.
   */
  public static final String toASCII(String aIDN)
  {
    String tmp = "";
    String[] labels = new String[0];
    if (isIPAddress((String)(aIDN))) tmp = aIDN;
     else {
      try {
        labels = SBStrUtils.wideStringSplit((String)(aIDN), (char)('.'));
        int cnt4 = (int)(((labels == null ? 0 : (int)(labels.length))) - 1);
        if (cnt4 >= 0) {
          int i4 = -1;
          do {
            i4++;
            if (!isAnsiStr((String)(labels[(int)(i4)]))) {
              labels[(int)(i4)] = (("xn--") + punycodeEncode((String)(labels[(int)(i4)])));
            }
          } while (!(cnt4 <= i4));
        }
        tmp = "";
        int cnt2 = (int)(((labels == null ? 0 : (int)(labels.length))) - 1);
        if (cnt2 >= 0) {
          int i2 = -1;
          do {
            i2++;
            tmp += (String)(labels[(int)(i2)]);
            // Puts a dot between labels but not after the last one.
            if (labels.length - 1 > i2) {
              tmp += (".");
            }
          } while (!(cnt2 <= i2));
        }
      }
      finally {
        SBUtils.releaseArray(new String[][]{labels});
      }
    }
    return (String)(tmp);
  }
  /**
   * Each label passing isEncoded has stringRemove applied with start 1 and count 4, the prefix
   * length, and is then decoded. Other labels are kept as they are. A decoding error propagates to
   * the caller after the label array is released.
   */
  public static final String toUnicode(String aACE)
  {
    String labels = "";
    String[] address = new String[0];
    try {
      address = SBStrUtils.stringSplit((String)(aACE), (char)('.'));
      int cnt4 = (int)(((address == null ? 0 : (int)(address.length))) - 1);
      if (cnt4 >= 0) {
        int i4 = -1;
        do {
          i4++;
          if (isEncoded((String)(address[(int)(i4)]))) {
            address[(int)(i4)] = SBStrUtils.stringRemove((String)(address[(int)(i4)]), (int)(1), (int)(4));
            address[(int)(i4)] = punycodeDecode((String)(address[(int)(i4)]));
          }
        } while (!(cnt4 <= i4));
      }
      labels = "";
      int cnt2 = (int)(((address == null ? 0 : (int)(address.length))) - 1);
      if (cnt2 >= 0) {
        int i2 = -1;
        do {
          i2++;
          labels += (String)(address[(int)(i2)]);
          if (address.length - 1 > i2) {
            labels += (".");
          }
        } while (!(cnt2 <= i2));
      }
    }
    finally {
      SBUtils.releaseArray(new String[][]{address});
    }
    return (String)(labels);
  }
}
