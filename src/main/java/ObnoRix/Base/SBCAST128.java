/*
 * Implements a 16-round Feistel block cipher on a 64-bit block held as two 32-bit halves, along
 * with the key schedule that feeds it. expandKey turns a 16-byte key into 32 subkeys in EKey:
 * entries 0..15 are combined with the data in each round, and entries 16..31 are rotation counts.
 * encrypt16 and decrypt16 take that array as km and pass one pair of subkeys per round to one of
 * three round functions, which mix the word through lookups in the shared tables S1..S4. The key
 * schedule draws on S5..S8 instead, and all eight tables are filled once when the class loads.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * All methods are static and share just the eight tables, so each caller keeps its own key and
 * subkey arrays.
 */
public final class SBCAST128
{

  /**
   * S1..S4 are indexed by the four bytes of the rotated word in the round functions; with 256
   * entries each, any unsigned byte is a valid index.
   */
  static int[] S1;
  static int[] S2;
  static int[] S3;
  static int[] S4;
  /**
   * S5..S8 serve the key schedule in expandKey, both to evolve the working words and to pick
   * subkeys.
   */
  static int[] S5;
  static int[] S6;
  static int[] S7;
  static int[] S8;

  static
  {
    S1 = new int[256];
    S2 = new int[256];
    S3 = new int[256];
    S4 = new int[256];
    S5 = new int[256];
    S6 = new int[256];
    S7 = new int[256];
    S8 = new int[256];
    // Each call passes start 0 and count 256, matching the allocation sizes above, so every slot
    // of every table is covered.
    system.fpc_tcon_cardinal_array_from_string("", S1, 0, 256);
    system.fpc_tcon_cardinal_array_from_string("", S2, 0, 256);
    system.fpc_tcon_cardinal_array_from_string("", S3, 0, 256);
    system.fpc_tcon_cardinal_array_from_string("", S4, 0, 256);
    system.fpc_tcon_cardinal_array_from_string("", S5, 0, 256);
    system.fpc_tcon_cardinal_array_from_string("", S6, 0, 256);
    system.fpc_tcon_cardinal_array_from_string("", S7, 0, 256);
    system.fpc_tcon_cardinal_array_from_string("", S8, 0, 256);
  }

  // Returns byte number index of the key buffer, counting big-endian within each word
  public static final byte getByte(ExpandState state, int index)
  {
    int[] lBuf = state.Buf;
    // The byte sits in word index >>> 2; (index % 4) << 3 gives 0, 8, 16 or 24, so byte 0 of a
    // word is its top byte. Example: index 13 reads word 3 with shift 24 - 8 = 16, that is bits
    // 16..23. Indices 0..31 span Buf[0..7].
    int shift = 24 - (index % 4 << 3);
    // The cast yields a signed byte, so values 0x80..0xFF come back negative; callers mask with
    // 0xFF before using the result as a table index.
    byte res = (byte)(lBuf[index >>> 2] >>> shift & 0xFF & 0xFF);
    return res;
  }

  /**
   * First round function kind: adds km to data with 32-bit wraparound, rotates left by rot, then
   * mixes; the value leaves through result[0], so callers pass a one-element array.
   */
  public static final void cast128Type1(int[] result, int data, int km, int rot)
  {
    result[0] = 0;
    int I = km + data;
    I = I >>> 32 - rot | I << rot;
    {
      // The top byte indexes S1, the next byte S2, then S3 and S4 take the low bytes; the result
      // is ((S1 ^ S2) - S3) + S4 with wrapping arithmetic.
      int value = S2[I >>> 16 & 0xff] ^ S1[I >>> 24];
      value -= S3[I >>> 8 & 0xff];
      value += S4[I & 0xff];
      result[0] = value;
    }
  }

  /**
   * Second kind: XOR with km, rotate left by rot, then (S1 - S2) + S3, finally XORed with S4.
   */
  public static final void cast128Type2(int[] result, int data, int km, int rot)
  {
    result[0] = 0;
    int I = data ^ km;
    // The same left rotation with the operands swapped; OR is commutative, so it equals the form
    // in cast128Type1.
    I = I << rot | I >>> 32 - rot;
    {
      int value = S2[I >>> 16 & 0xff];
      value = S1[I >>> 24] - value;
      value += S3[I >>> 8 & 0xff];
      value ^= S4[I & 0xff];
      result[0] = value;
    }
  }

  /**
   * Third kind: km - data in that order (swapping the operands changes the output), rotate left,
   * then ((S1 + S2) ^ S3) - S4.
   */
  public static final void cast128Type3(int[] result, int data, int km, int rot)
  {
    result[0] = 0;
    int I = km - data;
    I = I >>> 32 - rot | I << rot;
    {
      int value = S2[I >>> 16 & 0xff];
      value = S1[I >>> 24] + value;
      value = value ^ S3[I >>> 8 & 0xff];
      value -= S4[I & 0xff];
      result[0] = value;
    }
  }

  /**
   * Inverts encrypt16 with the same km. The rounds run from subkey 15 down to 0, and each subkey
   * index keeps the function kind it has in encrypt16 (15 with type 1, 14 with type 3, 13 with
   * type 2, and so on), so each XOR cancels the matching encryption step.
   */
  public static final void decrypt16(int[] l, int[] r, int[] km)
  {
    SBUtils.intCheckB();
    int L = l[0];
    int R = r[0];
    // Byte-reverses each half exactly as encrypt16 does, so the rounds see the same word values
    // that encryption produced.
    L = L << 24 | (L >>> 8 & 0xFF00 | L >>> 24 | L << 8 & 0xFF0000);
    R = R << 24 | (R >>> 8 & 0xFF00 | R >>> 24 | R << 8 & 0xFF0000);
    // Each round allocates a one-element array to receive the round function output.
    int[] round1 = new int[1];
    // Undoes encryption's last round: encrypt16 writes its halves crossed, so L here holds
    // encryption's final R, and XOR with the type 1 result on R removes that round's contribution.
    cast128Type1(round1, R, km[15], km[31]);
    L ^= round1[0];
    int[] round2 = new int[1];
    cast128Type3(round2, L, km[14], km[30]);
    R ^= round2[0];
    int[] round3 = new int[1];
    cast128Type2(round3, R, km[13], km[29]);
    L ^= round3[0];
    int[] round4 = new int[1];
    cast128Type1(round4, L, km[12], km[28]);
    R ^= round4[0];
    int[] round5 = new int[1];
    cast128Type3(round5, R, km[11], km[27]);
    L ^= round5[0];
    int[] round6 = new int[1];
    cast128Type2(round6, L, km[10], km[26]);
    R ^= round6[0];
    int[] round7 = new int[1];
    cast128Type1(round7, R, km[9], km[25]);
    L ^= round7[0];
    int[] round8 = new int[1];
    cast128Type3(round8, L, km[8], km[24]);
    R ^= round8[0];
    int[] round9 = new int[1];
    cast128Type2(round9, R, km[7], km[23]);
    L ^= round9[0];
    int[] round10 = new int[1];
    cast128Type1(round10, L, km[6], km[22]);
    R ^= round10[0];
    int[] round11 = new int[1];
    cast128Type3(round11, R, km[5], km[21]);
    L ^= round11[0];
    int[] round12 = new int[1];
    cast128Type2(round12, L, km[4], km[20]);
    R ^= round12[0];
    int[] round13 = new int[1];
    cast128Type1(round13, R, km[3], km[19]);
    L ^= round13[0];
    int[] round14 = new int[1];
    cast128Type3(round14, L, km[2], km[18]);
    R ^= round14[0];
    int[] round15 = new int[1];
    cast128Type2(round15, R, km[1], km[17]);
    L ^= round15[0];
    int[] round16 = new int[1];
    cast128Type1(round16, L, km[0], km[16]);
    R ^= round16[0];
    // Restores the caller's byte order before the halves are written out.
    L = L << 24 | (L >>> 8 & 0xFF00 | L >>> 24 | L << 8 & 0xFF0000);
    R = R << 24 | (R >>> 8 & 0xFF00 | R >>> 24 | R << 8 & 0xFF0000);
    // The halves are written back crossed, which undoes the crossing at the end of encrypt16 and
    // returns the original l and r.
    l[0] = R;
    r[0] = L;
  }

  /**
   * Sixteen rounds alternate which half is updated: odd rounds XOR L with a function of R, and
   * even rounds do the reverse. Round n uses km[n-1] as the masking subkey and km[n+15] as the
   * rotation, with function kinds cycling 1, 2, 3; km must hold at least 32 ints.
   */
  public static final void encrypt16(int[] l, int[] r, int[] km)
  {
    SBUtils.intCheckB();
    int L = l[0];
    int R = r[0];
    // Reverses byte order: for L = 0x11223344 the four terms give 0x44000000, 0x00003300,
    // 0x00000011 and 0x00220000, combining to 0x44332211. The round arithmetic therefore works on
    // the opposite byte order from the caller's words.
    L = L << 24 | (L >>> 8 & 0xFF00 | L >>> 24 | L << 8 & 0xFF0000);
    R = R << 24 | (R >>> 8 & 0xFF00 | R >>> 24 | R << 8 & 0xFF0000);
    int[] round1 = new int[1];
    // The rotation argument comes from km[16..31], which expandKey masks to 0..31.
    cast128Type1(round1, R, km[0], km[16]);
    L ^= round1[0];
    int[] round2 = new int[1];
    cast128Type2(round2, L, km[1], km[17]);
    R ^= round2[0];
    int[] round3 = new int[1];
    cast128Type3(round3, R, km[2], km[18]);
    L ^= round3[0];
    int[] round4 = new int[1];
    cast128Type1(round4, L, km[3], km[19]);
    R ^= round4[0];
    int[] round5 = new int[1];
    cast128Type2(round5, R, km[4], km[20]);
    L ^= round5[0];
    int[] round6 = new int[1];
    cast128Type3(round6, L, km[5], km[21]);
    R ^= round6[0];
    int[] round7 = new int[1];
    cast128Type1(round7, R, km[6], km[22]);
    L ^= round7[0];
    int[] round8 = new int[1];
    cast128Type2(round8, L, km[7], km[23]);
    R ^= round8[0];
    int[] round9 = new int[1];
    cast128Type3(round9, R, km[8], km[24]);
    L ^= round9[0];
    int[] round10 = new int[1];
    cast128Type1(round10, L, km[9], km[25]);
    R ^= round10[0];
    int[] round11 = new int[1];
    cast128Type2(round11, R, km[10], km[26]);
    L ^= round11[0];
    int[] round12 = new int[1];
    cast128Type3(round12, L, km[11], km[27]);
    R ^= round12[0];
    int[] round13 = new int[1];
    cast128Type1(round13, R, km[12], km[28]);
    L ^= round13[0];
    int[] round14 = new int[1];
    cast128Type2(round14, L, km[13], km[29]);
    R ^= round14[0];
    int[] round15 = new int[1];
    cast128Type3(round15, R, km[14], km[30]);
    L ^= round15[0];
    int[] round16 = new int[1];
    cast128Type1(round16, L, km[15], km[31]);
    R ^= round16[0];
    // Applies the same byte reversal again, which is its own inverse, so output words use the
    // caller's byte order.
    L = L << 24 | (L >>> 8 & 0xFF00 | L >>> 24 | L << 8 & 0xFF0000);
    R = R << 24 | (R >>> 8 & 0xFF00 | R >>> 24 | R << 8 & 0xFF0000);
    // Crossed output: l receives the final R and r the final L, and decrypt16 relies on this
    // arrangement.
    l[0] = R;
    r[0] = L;
  }

  /**
   * Requires Key to hold at least 16 bytes and EKey at least 32 ints. Eight working words in
   * state.Buf are rewritten in eight blocks of four, and after each block four subkeys are read
   * from bytes of the words just written, filling EKey[0..31] in order.
   */
  public static final void expandKey(byte[] Key, int[] EKey)
  {
    ExpandState state = new ExpandState();
    SBUtils.intCheckA();
    // Packs bytes big-endian: Key[0] lands in bits 24..31 and Key[3] in bits 0..7, so
    // getByte(state, 0) returns Key[0]. Masking with 0xff stops a negative byte from
    // sign-extending over the upper bits before the OR.
    state.Buf[0] = (Key[1] & 0xff & 0xff) << 16 | (Key[0] & 0xff & 0xff) << 24 | (Key[2] & 0xff & 0xff) << 8 | Key[3] & 0xff & 0xff;
    state.Buf[1] = (Key[5] & 0xff & 0xff) << 16 | (Key[4] & 0xff & 0xff) << 24 | (Key[6] & 0xff & 0xff) << 8 | Key[7] & 0xff & 0xff;
    state.Buf[2] = (Key[9] & 0xff & 0xff) << 16 | (Key[8] & 0xff & 0xff) << 24 | (Key[10] & 0xff & 0xff) << 8 | Key[11] & 0xff & 0xff;
    state.Buf[3] = (Key[13] & 0xff & 0xff) << 16 | (Key[12] & 0xff & 0xff) << 24 | (Key[14] & 0xff & 0xff) << 8 | Key[15] & 0xff & 0xff;

    // Buf[4..7] from Buf[0..3]
    state.Buf[4] = state.Buf[0] ^ S5[getByte(state, 13) & 0xFF] ^ S6[getByte(state, 15) & 0xFF] ^ S7[getByte(state, 12) & 0xFF] ^ S8[getByte(state, 14) & 0xFF] ^ S7[getByte(state, 8) & 0xFF];
    // These lines must stay in order: Buf[5] reads bytes 16..19, which are the Buf[4] written just
    // above; Buf[6] reads Buf[5] through bytes 20..23, and Buf[7] reads Buf[6] through bytes
    // 24..27.
    state.Buf[5] = state.Buf[2] ^ S5[getByte(state, 16) & 0xFF] ^ S6[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 17) & 0xFF] ^ S8[getByte(state, 19) & 0xFF] ^ S8[getByte(state, 10) & 0xFF];
    state.Buf[6] = state.Buf[3] ^ S5[getByte(state, 23) & 0xFF] ^ S6[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 21) & 0xFF] ^ S8[getByte(state, 20) & 0xFF] ^ S5[getByte(state, 9) & 0xFF];
    state.Buf[7] = state.Buf[1] ^ S5[getByte(state, 26) & 0xFF] ^ S6[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 27) & 0xFF] ^ S8[getByte(state, 24) & 0xFF] ^ S6[getByte(state, 11) & 0xFF];
    // Subkeys are pure table lookups on bytes of the new Buf[4..7] (indices 16..31); byte 24, for
    // example, is the top byte of Buf[6]. The & 0xFF turns getByte's signed result into an index
    // 0..255.
    EKey[0] = S5[getByte(state, 24) & 0xFF] ^ S6[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 23) & 0xFF] ^ S8[getByte(state, 22) & 0xFF] ^ S5[getByte(state, 18) & 0xFF];
    EKey[1] = S5[getByte(state, 26) & 0xFF] ^ S6[getByte(state, 27) & 0xFF] ^ S7[getByte(state, 21) & 0xFF] ^ S8[getByte(state, 20) & 0xFF] ^ S6[getByte(state, 22) & 0xFF];
    EKey[2] = S5[getByte(state, 28) & 0xFF] ^ S6[getByte(state, 29) & 0xFF] ^ S7[getByte(state, 19) & 0xFF] ^ S8[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 25) & 0xFF];
    EKey[3] = S5[getByte(state, 30) & 0xFF] ^ S6[getByte(state, 31) & 0xFF] ^ S7[getByte(state, 17) & 0xFF] ^ S8[getByte(state, 16) & 0xFF] ^ S8[getByte(state, 28) & 0xFF];

    // Buf[0..3] from Buf[4..7]
    state.Buf[0] = state.Buf[6] ^ S5[getByte(state, 21) & 0xFF] ^ S6[getByte(state, 23) & 0xFF] ^ S7[getByte(state, 20) & 0xFF] ^ S8[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 16) & 0xFF];
    // Buf[1] starts from bytes 0..3, the Buf[0] just rebuilt from Buf[6]; each word again depends
    // on the one above it, so the order matters here too.
    state.Buf[1] = state.Buf[4] ^ S5[getByte(state, 0) & 0xFF] ^ S6[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 1) & 0xFF] ^ S8[getByte(state, 3) & 0xFF] ^ S8[getByte(state, 18) & 0xFF];
    state.Buf[2] = state.Buf[5] ^ S5[getByte(state, 7) & 0xFF] ^ S6[getByte(state, 6) & 0xFF] ^ S7[getByte(state, 5) & 0xFF] ^ S8[getByte(state, 4) & 0xFF] ^ S5[getByte(state, 17) & 0xFF];
    state.Buf[3] = state.Buf[7] ^ S5[getByte(state, 10) & 0xFF] ^ S6[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 11) & 0xFF] ^ S8[getByte(state, 8) & 0xFF] ^ S6[getByte(state, 19) & 0xFF];
    // These four subkeys draw on the new Buf[0..3] (indices 0..15) with a second selection
    // pattern.
    EKey[4] = S5[getByte(state, 3) & 0xFF] ^ S6[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 12) & 0xFF] ^ S8[getByte(state, 13) & 0xFF] ^ S5[getByte(state, 8) & 0xFF];
    EKey[5] = S5[getByte(state, 1) & 0xFF] ^ S6[getByte(state, 0) & 0xFF] ^ S7[getByte(state, 14) & 0xFF] ^ S8[getByte(state, 15) & 0xFF] ^ S6[getByte(state, 13) & 0xFF];
    EKey[6] = S5[getByte(state, 7) & 0xFF] ^ S6[getByte(state, 6) & 0xFF] ^ S7[getByte(state, 8) & 0xFF] ^ S8[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 3) & 0xFF];
    EKey[7] = S5[getByte(state, 5) & 0xFF] ^ S6[getByte(state, 4) & 0xFF] ^ S7[getByte(state, 10) & 0xFF] ^ S8[getByte(state, 11) & 0xFF] ^ S8[getByte(state, 7) & 0xFF];

    // Repeats the same two block updates, continuing from the evolved words; only the subkey
    // selections that follow differ.
    state.Buf[4] = state.Buf[0] ^ S5[getByte(state, 13) & 0xFF] ^ S6[getByte(state, 15) & 0xFF] ^ S7[getByte(state, 12) & 0xFF] ^ S8[getByte(state, 14) & 0xFF] ^ S7[getByte(state, 8) & 0xFF];
    state.Buf[5] = state.Buf[2] ^ S5[getByte(state, 16) & 0xFF] ^ S6[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 17) & 0xFF] ^ S8[getByte(state, 19) & 0xFF] ^ S8[getByte(state, 10) & 0xFF];
    state.Buf[6] = state.Buf[3] ^ S5[getByte(state, 23) & 0xFF] ^ S6[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 21) & 0xFF] ^ S8[getByte(state, 20) & 0xFF] ^ S5[getByte(state, 9) & 0xFF];
    state.Buf[7] = state.Buf[1] ^ S5[getByte(state, 26) & 0xFF] ^ S6[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 27) & 0xFF] ^ S8[getByte(state, 24) & 0xFF] ^ S6[getByte(state, 11) & 0xFF];
    // Subkeys 8..11 read bytes 16..31 with a different pattern from subkeys 0..3.
    EKey[8] = S5[getByte(state, 19) & 0xFF] ^ S6[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 28) & 0xFF] ^ S8[getByte(state, 29) & 0xFF] ^ S5[getByte(state, 25) & 0xFF];
    EKey[9] = S5[getByte(state, 17) & 0xFF] ^ S6[getByte(state, 16) & 0xFF] ^ S7[getByte(state, 30) & 0xFF] ^ S8[getByte(state, 31) & 0xFF] ^ S6[getByte(state, 28) & 0xFF];
    EKey[10] = S5[getByte(state, 23) & 0xFF] ^ S6[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 24) & 0xFF] ^ S8[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 18) & 0xFF];
    EKey[11] = S5[getByte(state, 21) & 0xFF] ^ S6[getByte(state, 20) & 0xFF] ^ S7[getByte(state, 26) & 0xFF] ^ S8[getByte(state, 27) & 0xFF] ^ S8[getByte(state, 22) & 0xFF];

    state.Buf[0] = state.Buf[6] ^ S5[getByte(state, 21) & 0xFF] ^ S6[getByte(state, 23) & 0xFF] ^ S7[getByte(state, 20) & 0xFF] ^ S8[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 16) & 0xFF];
    state.Buf[1] = state.Buf[4] ^ S5[getByte(state, 0) & 0xFF] ^ S6[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 1) & 0xFF] ^ S8[getByte(state, 3) & 0xFF] ^ S8[getByte(state, 18) & 0xFF];
    state.Buf[2] = state.Buf[5] ^ S5[getByte(state, 7) & 0xFF] ^ S6[getByte(state, 6) & 0xFF] ^ S7[getByte(state, 5) & 0xFF] ^ S8[getByte(state, 4) & 0xFF] ^ S5[getByte(state, 17) & 0xFF];
    state.Buf[3] = state.Buf[7] ^ S5[getByte(state, 10) & 0xFF] ^ S6[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 11) & 0xFF] ^ S8[getByte(state, 8) & 0xFF] ^ S6[getByte(state, 19) & 0xFF];
    // Subkeys 12..15 complete the masking keys with a fourth selection pattern.
    EKey[12] = S5[getByte(state, 8) & 0xFF] ^ S6[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 7) & 0xFF] ^ S8[getByte(state, 6) & 0xFF] ^ S5[getByte(state, 3) & 0xFF];
    EKey[13] = S5[getByte(state, 10) & 0xFF] ^ S6[getByte(state, 11) & 0xFF] ^ S7[getByte(state, 5) & 0xFF] ^ S8[getByte(state, 4) & 0xFF] ^ S6[getByte(state, 7) & 0xFF];
    EKey[14] = S5[getByte(state, 12) & 0xFF] ^ S6[getByte(state, 13) & 0xFF] ^ S7[getByte(state, 3) & 0xFF] ^ S8[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 8) & 0xFF];
    EKey[15] = S5[getByte(state, 14) & 0xFF] ^ S6[getByte(state, 15) & 0xFF] ^ S7[getByte(state, 1) & 0xFF] ^ S8[getByte(state, 0) & 0xFF] ^ S8[getByte(state, 13) & 0xFF];

    // the rotation subkeys keep only their low five bits
    state.Buf[4] = state.Buf[0] ^ S5[getByte(state, 13) & 0xFF] ^ S6[getByte(state, 15) & 0xFF] ^ S7[getByte(state, 12) & 0xFF] ^ S8[getByte(state, 14) & 0xFF] ^ S7[getByte(state, 8) & 0xFF];
    // The following passes reuse the selection patterns of EKey[0..15] in the same order, but on
    // words that have kept evolving, so EKey[16 + i] is computed from different words than
    // EKey[i].
    state.Buf[5] = state.Buf[2] ^ S5[getByte(state, 16) & 0xFF] ^ S6[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 17) & 0xFF] ^ S8[getByte(state, 19) & 0xFF] ^ S8[getByte(state, 10) & 0xFF];
    state.Buf[6] = state.Buf[3] ^ S5[getByte(state, 23) & 0xFF] ^ S6[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 21) & 0xFF] ^ S8[getByte(state, 20) & 0xFF] ^ S5[getByte(state, 9) & 0xFF];
    state.Buf[7] = state.Buf[1] ^ S5[getByte(state, 26) & 0xFF] ^ S6[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 27) & 0xFF] ^ S8[getByte(state, 24) & 0xFF] ^ S6[getByte(state, 11) & 0xFF];
    // Masking with 0x1F yields a rotation count of 0..31 for the round functions; a lookup result
    // ending in 0x3A, for example, becomes 26.
    EKey[16] = (S5[getByte(state, 24) & 0xFF] ^ S6[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 23) & 0xFF] ^ S8[getByte(state, 22) & 0xFF] ^ S5[getByte(state, 18) & 0xFF]) & 0x1F;
    EKey[17] = (S5[getByte(state, 26) & 0xFF] ^ S6[getByte(state, 27) & 0xFF] ^ S7[getByte(state, 21) & 0xFF] ^ S8[getByte(state, 20) & 0xFF] ^ S6[getByte(state, 22) & 0xFF]) & 0x1F;
    EKey[18] = (S5[getByte(state, 28) & 0xFF] ^ S6[getByte(state, 29) & 0xFF] ^ S7[getByte(state, 19) & 0xFF] ^ S8[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 25) & 0xFF]) & 0x1F;
    EKey[19] = (S5[getByte(state, 30) & 0xFF] ^ S6[getByte(state, 31) & 0xFF] ^ S7[getByte(state, 17) & 0xFF] ^ S8[getByte(state, 16) & 0xFF] ^ S8[getByte(state, 28) & 0xFF]) & 0x1F;

    state.Buf[0] = state.Buf[6] ^ S5[getByte(state, 21) & 0xFF] ^ S6[getByte(state, 23) & 0xFF] ^ S7[getByte(state, 20) & 0xFF] ^ S8[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 16) & 0xFF];
    state.Buf[1] = state.Buf[4] ^ S5[getByte(state, 0) & 0xFF] ^ S6[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 1) & 0xFF] ^ S8[getByte(state, 3) & 0xFF] ^ S8[getByte(state, 18) & 0xFF];
    state.Buf[2] = state.Buf[5] ^ S5[getByte(state, 7) & 0xFF] ^ S6[getByte(state, 6) & 0xFF] ^ S7[getByte(state, 5) & 0xFF] ^ S8[getByte(state, 4) & 0xFF] ^ S5[getByte(state, 17) & 0xFF];
    state.Buf[3] = state.Buf[7] ^ S5[getByte(state, 10) & 0xFF] ^ S6[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 11) & 0xFF] ^ S8[getByte(state, 8) & 0xFF] ^ S6[getByte(state, 19) & 0xFF];
    // Rotation counts 20..23, from the second selection pattern applied to the rebuilt Buf[0..3].
    EKey[20] = (S5[getByte(state, 3) & 0xFF] ^ S6[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 12) & 0xFF] ^ S8[getByte(state, 13) & 0xFF] ^ S5[getByte(state, 8) & 0xFF]) & 0x1F;
    EKey[21] = (S5[getByte(state, 1) & 0xFF] ^ S6[getByte(state, 0) & 0xFF] ^ S7[getByte(state, 14) & 0xFF] ^ S8[getByte(state, 15) & 0xFF] ^ S6[getByte(state, 13) & 0xFF]) & 0x1F;
    EKey[22] = (S5[getByte(state, 7) & 0xFF] ^ S6[getByte(state, 6) & 0xFF] ^ S7[getByte(state, 8) & 0xFF] ^ S8[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 3) & 0xFF]) & 0x1F;
    EKey[23] = (S5[getByte(state, 5) & 0xFF] ^ S6[getByte(state, 4) & 0xFF] ^ S7[getByte(state, 10) & 0xFF] ^ S8[getByte(state, 11) & 0xFF] ^ S8[getByte(state, 7) & 0xFF]) & 0x1F;

    state.Buf[4] = state.Buf[0] ^ S5[getByte(state, 13) & 0xFF] ^ S6[getByte(state, 15) & 0xFF] ^ S7[getByte(state, 12) & 0xFF] ^ S8[getByte(state, 14) & 0xFF] ^ S7[getByte(state, 8) & 0xFF];
    state.Buf[5] = state.Buf[2] ^ S5[getByte(state, 16) & 0xFF] ^ S6[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 17) & 0xFF] ^ S8[getByte(state, 19) & 0xFF] ^ S8[getByte(state, 10) & 0xFF];
    state.Buf[6] = state.Buf[3] ^ S5[getByte(state, 23) & 0xFF] ^ S6[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 21) & 0xFF] ^ S8[getByte(state, 20) & 0xFF] ^ S5[getByte(state, 9) & 0xFF];
    state.Buf[7] = state.Buf[1] ^ S5[getByte(state, 26) & 0xFF] ^ S6[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 27) & 0xFF] ^ S8[getByte(state, 24) & 0xFF] ^ S6[getByte(state, 11) & 0xFF];
    // Rotation counts 24..27, again from bytes of Buf[4..7].
    EKey[24] = (S5[getByte(state, 19) & 0xFF] ^ S6[getByte(state, 18) & 0xFF] ^ S7[getByte(state, 28) & 0xFF] ^ S8[getByte(state, 29) & 0xFF] ^ S5[getByte(state, 25) & 0xFF]) & 0x1F;
    EKey[25] = (S5[getByte(state, 17) & 0xFF] ^ S6[getByte(state, 16) & 0xFF] ^ S7[getByte(state, 30) & 0xFF] ^ S8[getByte(state, 31) & 0xFF] ^ S6[getByte(state, 28) & 0xFF]) & 0x1F;
    EKey[26] = (S5[getByte(state, 23) & 0xFF] ^ S6[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 24) & 0xFF] ^ S8[getByte(state, 25) & 0xFF] ^ S7[getByte(state, 18) & 0xFF]) & 0x1F;
    EKey[27] = (S5[getByte(state, 21) & 0xFF] ^ S6[getByte(state, 20) & 0xFF] ^ S7[getByte(state, 26) & 0xFF] ^ S8[getByte(state, 27) & 0xFF] ^ S8[getByte(state, 22) & 0xFF]) & 0x1F;

    state.Buf[0] = state.Buf[6] ^ S5[getByte(state, 21) & 0xFF] ^ S6[getByte(state, 23) & 0xFF] ^ S7[getByte(state, 20) & 0xFF] ^ S8[getByte(state, 22) & 0xFF] ^ S7[getByte(state, 16) & 0xFF];
    state.Buf[1] = state.Buf[4] ^ S5[getByte(state, 0) & 0xFF] ^ S6[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 1) & 0xFF] ^ S8[getByte(state, 3) & 0xFF] ^ S8[getByte(state, 18) & 0xFF];
    state.Buf[2] = state.Buf[5] ^ S5[getByte(state, 7) & 0xFF] ^ S6[getByte(state, 6) & 0xFF] ^ S7[getByte(state, 5) & 0xFF] ^ S8[getByte(state, 4) & 0xFF] ^ S5[getByte(state, 17) & 0xFF];
    state.Buf[3] = state.Buf[7] ^ S5[getByte(state, 10) & 0xFF] ^ S6[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 11) & 0xFF] ^ S8[getByte(state, 8) & 0xFF] ^ S6[getByte(state, 19) & 0xFF];
    // The last four rotation counts; EKey[31] pairs with EKey[15] in the last round of encrypt16
    // and the first round of decrypt16.
    EKey[28] = (S5[getByte(state, 8) & 0xFF] ^ S6[getByte(state, 9) & 0xFF] ^ S7[getByte(state, 7) & 0xFF] ^ S8[getByte(state, 6) & 0xFF] ^ S5[getByte(state, 3) & 0xFF]) & 0x1F;
    EKey[29] = (S5[getByte(state, 10) & 0xFF] ^ S6[getByte(state, 11) & 0xFF] ^ S7[getByte(state, 5) & 0xFF] ^ S8[getByte(state, 4) & 0xFF] ^ S6[getByte(state, 7) & 0xFF]) & 0x1F;
    EKey[30] = (S5[getByte(state, 12) & 0xFF] ^ S6[getByte(state, 13) & 0xFF] ^ S7[getByte(state, 3) & 0xFF] ^ S8[getByte(state, 2) & 0xFF] ^ S7[getByte(state, 8) & 0xFF]) & 0x1F;
    EKey[31] = (S5[getByte(state, 14) & 0xFF] ^ S6[getByte(state, 15) & 0xFF] ^ S7[getByte(state, 1) & 0xFF] ^ S8[getByte(state, 0) & 0xFF] ^ S8[getByte(state, 13) & 0xFF]) & 0x1F;
  }
}
