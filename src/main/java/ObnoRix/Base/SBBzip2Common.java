/*
 * Compresses and decompresses bzip2 streams. On the compressing side a block's rotations are
 * sorted, the last column becomes move-to-front and run symbols, and Huffman-coded bits go out
 * through bsW. On the decompressing side the same layout is read back by a resumable state
 * machine. bz2_compressBlock runs bz2_blockSort, generateMTFValues and sendMTFValues in that order
 * over one EState, whose arrays are views over shared backing buffers. bz2_decompress keeps its
 * position in DState.state and copies its locals to and from the save_ fields, so it can return
 * whenever input runs out and carry on at the next call. The small helpers take a vars object
 * holding the sort, Huffman or decode locals they read and change.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBBzip2Common {

  /**
   * The complement of SETMASK. For blocks up to 900000 bytes every bucket start stays below 2^20,
   * so masking with this recovers the start from an ftab entry whose sorted flag may be set.
   */
  final static int CLEARMASK = -2097153;

  /**
   * Ranges whose span hi - lo is below this go straight to fallbackSimpleSort instead of being
   * partitioned.
   */
  final static byte FALLBACK_QSORT_SMALL_THRESH = 10;
  /**
   * Capacity of the lo and hi stacks in fallbackQSort3; each loop pass asserts that sp stays below
   * it.
   */
  final static byte FALLBACK_QSORT_STACK_SIZE = 100;
  /**
   * Gap sequence for the shell sort in mainSimpleSort, filled by the static block. The scan there
   * stops at the first entry not below bigN, so some entry must reach the largest range size it is
   * given.
   */
  static int[] incs = new int[14];
  /**
   * mainQSort3 hands a range to mainSimpleSort once d exceeds this, so d is at most 15 there. With
   * 12 unrolled compares and 8-byte loop steps, mainGtU then reads no further than nblock + 33,
   * inside the 34 overshoot bytes that mainSort copies.
   */
  final static byte MAIN_QSORT_DEPTH_THRESH = 14;
  /**
   * Ranges with hi - lo below 20 are shell-sorted directly rather than partitioned by the multikey
   * quicksort.
   */
  final static byte MAIN_QSORT_SMALL_THRESH = (byte) 20;
  /**
   * Capacity of the lo, hi and d stacks in MainQSortVars; mainQSort3 checks it with assertH 1001
   * before each pop.
   */
  final static byte MAIN_QSORT_STACK_SIZE = 100;
  /**
   * Bit 21 (2097152) flags an ftab entry whose small bucket is fully sorted. mainSort ORs it in
   * once a bucket is done and strips it with CLEARMASK whenever it reads bucket bounds.
   */
  final static int SETMASK = (int) (1 << 21);

  static {
    // Loads the 14 incs entries from a constant table when the class loads, before any sort can
    // run.
    system.fpc_tcon_longint_array_from_string("", incs, 0, 14);
  }

  /**
   * Fetches the next output byte in fast mode by following the tt chain. Each tt entry keeps a
   * byte in its low 8 bits and the next position in its upper 24 bits. Once tPos is not below
   * blockSize100k * 100000 as an unsigned value, it returns true and leaves c untouched. Example:
   * tt[tPos] = 0x00012341 gives c = 0x41 and a next tPos of 0x123.
   */
  public static final boolean bzGetFast(DecodeVars vars, int[] c) {
    boolean result = (vars.s.blockSize100k * 100000 ^ -2147483648) <= (vars.s.tPos ^ -2147483648);
    if (!result) {
      int tPos;
      tPos = vars.s.tt.getData(vars.s.tPos);

      vars.s.tPos = tPos;
      c[0] = tPos & 255;
      vars.s.tPos = tPos >>> 8;

    }

    return result;

  }

  /**
   * Small-mode counterpart of bzGetFast. The byte comes from bz2_indexIntoF given tPos and the
   * cumulative cftab counts, and the next position from the 20-bit value getLL rebuilds. It
   * returns true with c unchanged when tPos is out of range, and false after a byte is produced.
   */
  public static final boolean bzGetSmall(DecodeVars vars, int[] c) {
    if ((vars.s.blockSize100k * 100000 ^ -2147483648) <= (vars.s.tPos ^ -2147483648)) {
      return true;
    } else {

      c[0] = SBBzlib.bz2_indexIntoF(vars.s.tPos, vars.s.cftab);

      vars.s.tPos = getLL(vars, vars.s.tPos);
      return false;
    }

  }

  // The bit readers return -999 once the bits are read and 0 when the input is used up.
  public static final int getBits(DecodeVars vars, int v, int[] u, byte n) {
    int a = (n & 0xFF) & 0xFF;
    // Recording v in state before reading means a return of 0 leaves the decoder parked at the
    // step to redo on the next call.
    vars.s.state = (int) v;
    while (true) {
      if (vars.s.bsLive >= a) {
        // Bits come most significant first from the top of the bsLive live bits. Example: bsBuff
        // ending in 0xB5 with bsLive 8 and n 3 gives (0xB5 >>> 5) & 7 = 5, and bsLive drops to 5.
        u[0] = (int) ((vars.s.bsBuff >>> (vars.s.bsLive - a))
                & ((1 << a) - 1));

        int varB = vars.s.bsLive - a;
        vars.s.bsLive = (int) varB;
        return -999;
      }

      // With no input left the loop ends and 0 is returned. bsBuff and bsLive keep the partial
      // bits, so the next call resumes from them.
      if (vars.s.strm.avail_in == 0) break;

      int varB = (vars.s.strm.next_in.getAtPtr_2() & 0xFF);

      // Appends the new byte below the live bits. Stale bits above bsLive are masked off on
      // extraction. bsLive is below n before each append, so it stays at most n + 7, which fits 32
      // bits for n up to 24.
      int varA = vars.s.bsBuff << 8 | varB;
      vars.s.bsBuff = (int) varA;
      varB = vars.s.bsLive + 8;
      vars.s.bsLive = (int) varB;
      vars.s.strm.next_in.incOffset(1);
      varB = vars.s.strm.avail_in - 1;
      vars.s.strm.avail_in = (int) varB;
      // total_in is kept as two 32-bit halves; the high half is bumped when the low half wraps
      // round to 0.
      vars.s.strm.total_in_lo32++;
      if (vars.s.strm.total_in_lo32 == 0) vars.s.strm.total_in_hi32++;

    }

    return 0;

  }

  /**
   * Same extraction and refill as getBits. It serves the group count, selector count, code-length
   * start and Huffman code bits, whose widths can exceed 8.
   */
  public static final int getBits2(DecodeVars vars, int v, int[] u, byte n) {
    int a = (n & 0xFF) & 0xFF;
    vars.s.state = (int) v;
    while (true) {
      if (vars.s.bsLive >= a) {
        u[0] = (int) ((vars.s.bsBuff >>> (vars.s.bsLive - a))
                & ((1 << a) - 1));

        int varB = vars.s.bsLive - a;
        vars.s.bsLive = (int) varB;
        return -999;
      }

      if (vars.s.strm.avail_in == 0) break;

      int varB = (vars.s.strm.next_in.getAtPtr_2() & 0xFF);

      int varA = vars.s.bsBuff << 8 | varB;
      vars.s.bsBuff = (int) varA;
      varB = vars.s.bsLive + 8;
      vars.s.bsLive = (int) varB;
      vars.s.strm.next_in.incOffset(1);
      varB = vars.s.strm.avail_in - 1;
      vars.s.strm.avail_in = (int) varB;
      vars.s.strm.total_in_lo32++;
      if (vars.s.strm.total_in_lo32 == 0) vars.s.strm.total_in_hi32++;

    }

    return 0;

  }

  /**
   * Same as getBits, but it delivers the value as a byte. It is used for reads of at most 8 bits:
   * magic bytes, CRC bytes, origPtr bytes and single flag bits.
   */
  public static final int getBits3(DecodeVars vars, int v, byte[] u, byte n) {
    int varB;
    int a = (n & 0xFF) & 0xFF;

    vars.s.state = (int) v;
    while (true) {
      varB = vars.s.bsLive;

      if (varB >= a) {
        u[0] = (byte) ((vars.s.bsBuff >>> (varB - a)
                & ((1 << a) - 1)) & 0xFF);

        varB = vars.s.bsLive - a;
        vars.s.bsLive = (int) varB;
        return -999;
      }

      if (vars.s.strm.avail_in == 0) break;

      varB = (vars.s.strm.next_in.getAtPtr_2() & 0xFF);

      int varA = vars.s.bsBuff << 8 | varB;
      vars.s.bsBuff = (int) varA;
      varB = vars.s.bsLive + 8;
      vars.s.bsLive = (int) varB;
      vars.s.strm.next_in.incOffset(1);
      varB = vars.s.strm.avail_in - 1;
      vars.s.strm.avail_in = (int) varB;

      vars.s.strm.total_in_lo32++;

      if (vars.s.strm.total_in_lo32 == 0) vars.s.strm.total_in_hi32++;

    }

    return 0;

  }

  /**
   * Same as getBits, but it stores into a TSBBoolean, where any nonzero value becomes true. It is
   * used for the one-bit block randomised flag.
   */
  public static final int getBits4(DecodeVars vars, int v, TSBBoolean c, byte n) {
    int k;
    byte b;
    int a = (n & 0xFF) & 0xFF;

    vars.s.state = (int) v;
    while (true) {
      if (vars.s.bsLive >= a) {
        k = (vars.s.bsBuff >>> (vars.s.bsLive - a)
                & ((1 << a) - 1));

        TSBBoolean.assign((k != 0)).fpcDeepCopy(c);

        int varB = vars.s.bsLive - a;
        vars.s.bsLive = (int) varB;
        return -999;
      }

      if (vars.s.strm.avail_in == 0) break;

      b = (byte) (vars.s.strm.next_in.getAtPtr_2() & 0xFF);

      int varA = vars.s.bsBuff << 8;
      // b is a signed byte, so & 255 stops a value above 127 from filling the upper bits of bsBuff
      // with ones.
      vars.s.bsBuff = (int) (varA | b & 255);

      int varB = vars.s.bsLive + 8;
      vars.s.bsLive = (int) varB;

      vars.s.strm.next_in.incOffset(1);
      varB = vars.s.strm.avail_in - 1;
      vars.s.strm.avail_in = (int) varB;

      vars.s.strm.total_in_lo32++;

      if (vars.s.strm.total_in_lo32 == 0) vars.s.strm.total_in_hi32++;

    }

    return 0;

  }

  /**
   * Rebuilds the 20-bit small-mode value for position i from its low 16 bits in ll16 and its top 4
   * bits in an ll4 nibble; setLL is the inverse. Example: ll16 holding 0xAE60 and a nibble of 0xA
   * give 0xAAE60 = 700000.
   */
  public static final int getLL(DecodeVars vars, int i) {
    return getLL4(vars, i) << 16 | vars.s.ll16.getData(i) & 65535;
  }

  /**
   * ll4 packs two nibbles per byte. Even i uses the low nibble (shift 0) and odd i the high
   * nibble, since (i << 2) & 4 is then 4.
   */
  public static final int getLL4(DecodeVars vars, int i) {
    return ((vars.s.ll4.getData(i >>> 1) & 255) >>> ((i << 2) & 4)) & 15;
  }

  /**
   * Copies the decoder locals into the save_ fields of the DState, which bz2_decompress reloads on
   * entry. Every return path calls this first; otherwise a resumed call would start from stale
   * values. The three table fields copy references, so the saved and live tables are the same
   * objects.
   */
  public static final void saveState(DecodeVars vars) {
    vars.s.save_i = (int) vars.i;
    vars.s.save_j = (int) vars.j;
    vars.s.save_t = (int) vars.t;
    vars.s.save_alphaSize = (int) vars.alphaSize;
    vars.s.save_nGroups = (int) vars.nGroups;
    vars.s.save_nSelectors = (int) vars.nSelectors;
    vars.s.save_EOB = (int) vars.EOB;
    vars.s.save_groupNo = (int) vars.groupNo;
    vars.s.save_groupPos = (int) vars.groupPos;
    vars.s.save_nextSym = (int) vars.nextSym;
    vars.s.save_nblockMAX = (int) vars.nblockMAX;
    vars.s.save_nblock = (int) vars.nblock;
    vars.s.save_es = (int) vars.es;
    vars.s.save_N = (int) vars.N;
    vars.s.save_curr = (int) vars.curr;
    vars.s.save_zt = (int) vars.zt;
    vars.s.save_zn = (int) vars.zn;
    vars.s.save_zvec = (int) vars.zvec;
    vars.s.save_zj = (int) vars.zj;
    vars.s.save_gSel = (int) vars.gSel;
    vars.s.save_gMinlen = (int) vars.gMinlen;
    vars.s.save_gLimit = vars.gLimit;
    vars.s.save_gBase = vars.gBase;
    vars.s.save_gPerm = vars.gPerm;
  }

  /**
   * Splits v into its low 16 bits for ll16 and the bits above them for the ll4 nibble. setLL4 does
   * not mask, so v must fit in 20 bits. Example: 700000 = 0xAAE60 stores 0xAE60 and 0xA.
   */
  public static final void setLL(DecodeVars vars, int i, int v) {
    vars.s.ll16.setData((short) (v & 65535 & 0xFFFF), i);

    setLL4(vars, i, v >>> 16);
  }

  /**
   * Read-modify-write of one nibble. Odd i replaces the high nibble and keeps the low one (b &
   * 15); even i keeps the high nibble (b & 240) and ORs v into the low one.
   */
  public static final void setLL4(DecodeVars vars, int i, int v) {
    short b;

    if ((i & 1) != 0) {
      b = vars.s.ll4.getData(i >>> 1);
      vars.s.ll4.setData((byte) (((v << 4) | (short) (((short) (b & 255) & 15) & 0xFFFF)) & 255), i >>> 1);
    } else {
      b = vars.s.ll4.getData(i >>> 1);
      vars.s.ll4.setData((byte) ((((short) ((short) (b & 255) & 240) & 0xFFFF) | v) & 255), i >>> 1);
    }

  }

  /**
   * Node weights pack the frequency above bit 8 and the tree depth in the low 8 bits. A merge sums
   * the frequencies and sets the depth to one more than the deeper child. Because the heap
   * compares the packed value, ties on frequency favour the shallower subtree. Example: (3<<8|2)
   * and (5<<8|1) give 2048 | 3, that is weight 8 and depth 3.
   */
  public static final int hbAddWeights(HuffmanVars vars, int i1, int i2) {
    return hbWeightOf(vars, i1) + hbWeightOf(vars, i2) | (1 + hbMax(vars, hbDepthOf(vars, i1), hbDepthOf(vars, i2)));
  }

  /**
   * The low 8 bits of a packed weight hold the subtree depth.
   */
  public static final int hbDepthOf(HuffmanVars vars, int i) {
    return i & 255;
  }

  /**
   * Sifts heap[i] down a 1-based min-heap of nHeap entries ordered by weight. It picks the lighter
   * child and moves it up while that child weighs no more than the sifted node, then drops the
   * node into the hole.
   */
  public static final void hbDownHeap(HuffmanVars vars, int i) {
    int j;
    int tmp = vars.heap[i];
    int varB = 1;
    while (varB != 0) {
      j = i << 1;
      if (j > vars.nHeap) {
        break;
      } else if (j < vars.nHeap) {
        if (vars.weight[vars.heap[j + 1]] < vars.weight[vars.heap[j]]) {
          j++;
        }

      }

      if (vars.weight[vars.heap[j]] <= vars.weight[tmp]) {
        vars.heap[i] = (int) vars.heap[j];
        i = j;
      } else {
        varB = 0;
      }

    }

    vars.heap[i] = (int) tmp;
  }

  /**
   * Unsigned maximum: flipping the sign bit makes the signed compare order values as unsigned, so
   * a is returned only when b is smaller.
   */
  public static final int hbMax(HuffmanVars vars, int a, int b) {
    return (int) SBBzip2Utils.ifThenUInt32((b ^ -2147483648) < (a ^ -2147483648), a, b);
  }

  /**
   * Sifts heap[i] up toward the root. The loop needs no bounds test because heap[0] and weight[0]
   * are both 0, below any real weight of at least 256, so the sift stops at index 1.
   */
  public static final void hbUpHeap(HuffmanVars vars, int i) {
    int tmp = (int) vars.heap[i];
    while (vars.weight[vars.heap[i >>> 1]] > vars.weight[tmp]) {
      vars.heap[i] = (int) vars.heap[i >>> 1];
      i = i >>> 1;
    }

    vars.heap[i] = (int) tmp;
  }

  /**
   * Clears the 8 depth bits, leaving the frequency still shifted left by 8, which is the form
   * hbAddWeights sums.
   */
  public static final int hbWeightOf(HuffmanVars vars, int i) {
    return i & -256;
  }

  /**
   * bhtab is a bit set over block positions, 32 per word: bit i lives in word i >>> 5 at bit i &
   * 31.
   */
  public static final void fallbackClearBH(FallbackVars vars, int i) {
    vars.bhtab.setData(vars.bhtab.getData(i >>> 5) & ~(1 << (i & 31)), i >>> 5);
  }

  public static final boolean fallbackIsSetBH(FallbackVars vars, int i) {
    return (vars.bhtab.getData(i >>> 5) & (1 << (i & 31))) != 0;
  }

  public static final void fallbackSetBH(FallbackVars vars, int i) {
    vars.bhtab.setData(vars.bhtab.getData(i >>> 5) | (1 << (i & 31)), i >>> 5);
  }

  /**
   * Nonzero while i is not on a word boundary. fallbackSort scans bit by bit until this is 0 and
   * then moves 32 bits at a time.
   */
  public static final int fallbackUnalignedBH(FallbackVars vars, int i) {
    return i & 31;
  }

  /**
   * Returns the whole word holding bit i. fallbackSort compares it with -1 (all 32 bits set) or 0
   * to skip full words.
   */
  public static final int fallbackWordBH(FallbackVars vars, int i) {
    return vars.bhtab.getData(i >>> 5);
  }

  /**
   * Median of three unsigned byte values. It first orders a and b so that av is the larger, then
   * clamps c between bv and av. Example: a=5, b=9, c=7 gives av=9 and bv=5; c is neither at least
   * 9 nor below 5, so 7 is returned.
   */
  public static final byte mainQSortMed3(MainQSortVars vars, byte a, byte b, byte c) {
    byte c5;
    int c4;

    int av = (int) (a & 0xFF);
    int bv = (int) (b & 0xFF);
    int cv = (int) (c & 0xFF);
    if (bv >= av) {
      c4 = av;
      av = bv;
      bv = c4;
    }

    if (cv >= av) {
      c5 = (byte) av;
    } else if (cv < bv) {
      c5 = (byte) bv;
    } else {
      c5 = (byte) cv;
    }

    return c5;
  }

  public static final int mainQSortMin(MainQSortVars vars, int a, int b) {
    if (b <= a) return b;
    else return a;
  }

  /**
   * Size measure of a pending subrange, used only to order the three pushes. hi - lo is one less
   * than the entry count, which does not change the order.
   */
  public static final int mainQSortNextSize(MainQSortVars vars, int i) {
    return vars.nextHi[i] - vars.nextLo[i];
  }

  /**
   * Swaps entries i and j across all three parallel arrays so that each subrange keeps its lo, hi
   * and depth together.
   */
  public static final void mainQSortNextSwap(MainQSortVars vars, int i, int j) {
    int t = vars.nextLo[i];
    vars.nextLo[i] = (int) vars.nextLo[j];
    vars.nextLo[j] = (int) t;
    t = vars.nextHi[i];
    vars.nextHi[i] = (int) vars.nextHi[j];
    vars.nextHi[j] = (int) t;
    t = vars.nextD[i];
    vars.nextD[i] = (int) vars.nextD[j];
    vars.nextD[j] = (int) t;
  }

  /**
   * sp points at the next free slot: push writes and then increments, pop decrements and then
   * reads.
   */
  public static final void mainQSortPop(MainQSortVars vars, int[] lo, int[] hi, int[] d) {
    int varB = vars.sp - 1;
    vars.sp = (int) varB;

    lo[0] = (int) vars.stackLo[vars.sp];

    hi[0] = (int) vars.stackHi[vars.sp];

    d[0] = (int) vars.stackD[vars.sp];
  }

  public static final void mainQSortPush(MainQSortVars vars, int lo, int hi, int d) {
    vars.stackLo[vars.sp] = (int) lo;
    vars.stackHi[vars.sp] = (int) hi;
    vars.stackD[vars.sp] = (int) d;
    vars.sp++;
  }

  /**
   * Swaps through one-element arrays; callers then write both values back into ptr.
   */
  public static final void mainQSortSwap(MainQSortVars vars, int[] a, int[] b) {
    int t = a[0];
    a[0] = (int) b[0];
    b[0] = (int) t;
  }

  /**
   * Swaps the n consecutive ptr entries starting at yyp1 with those starting at yyp2, one pair at
   * a time; an n of 0 or less does nothing. mainQSort3 uses it to move the runs of pivot-equal
   * entries from the range ends into the middle.
   */
  public static final void mainQSortVSwap(MainQSortVars vars, int yyp1, int yyp2, int yyn) {
    int[] t1 = new int[1];
    int[] t2 = new int[1];
    int t;
    while (yyn > 0) {
      t = vars.ptr.getData_2(yyp1);

      t1[0] = (int) t;
      t = vars.ptr.getData_2(yyp2);

      t2[0] = (int) t;
      mainQSortSwap(vars, t1, t2);

      vars.ptr.setData(t1[0], yyp1);
      vars.ptr.setData(t2[0], yyp2);

      yyp1++;
      yyp2++;
      yyn--;
    }

  }

  /**
   * Number of suffixes whose first byte is sb. The prefix sums over two-byte keys at sb << 8 and
   * (sb + 1) << 8 bound that byte's 256 small buckets. mainSort reads it before any SETMASK bit is
   * set, so no masking is needed.
   */
  public static final int mainSortBigFreq(MainSortVars vars, int sb) {
    return (int) (vars.ftab.getData((sb + 1) << 8) - vars.ftab.getData(sb << 8));
  }

  /**
   * Writes the symbol at gs + gs_i with the length and code of the chosen table, cached in
   * s_len_sel_selCtr and s_code_sel_selCtr. sendMTFValues sets those two fields before calling
   * this 50 times.
   */
  public static final void sendMtfBzITAH(SendVars vars, int gs_i) {
    vars.mtfv_i = (short) (vars.mtfv.getData(gs_i + vars.gs) & 65535);

    bsW(vars.s, vars.s_len_sel_selCtr.getData(vars.mtfv_i & 0xFFFF & 0xFFFF) & 255, vars.s_code_sel_selCtr.getData(vars.mtfv_i & 0xFFFF & 0xFFFF));
  }

  /**
   * Adds the symbol's packed lengths to three accumulators. Each len_pack entry holds two tables'
   * lengths in its low and high 16 bits, so one addition scores two tables. Fifty symbols of at
   * most 17 bits sum to 850, so the low half never carries into the high one.
   */
  public static final void sendMtfBzITER(SendVars vars, int gs_i) {
    vars.icv = (short) (vars.mtfv.getData(gs_i + vars.gs) & 65535);

    vars.cost01 += vars.s.len_pack[vars.icv][0];
    vars.cost23 += vars.s.len_pack[vars.icv][1];
    vars.cost45 += vars.s.len_pack[vars.icv][2];
  }

  /**
   * Counts one more use of the symbol at gs + gs_i in the frequency table of the chosen table bt,
   * for the next round of code-length building.
   */
  public static final void sendMtfBzITUR(SendVars vars, int gs_i) {
    vars.s.rfreq[vars.bt].setData(vars.s.rfreq[vars.bt].getData(vars.mtfv.getData(gs_i + vars.gs) & 65535) + 1, vars.mtfv.getData(gs_i + vars.gs) & 65535);
  }

  /**
   * Drains every remaining bit a byte at a time from the top of bsBuff. The zeros shifted in pad
   * the last partial byte. Example: bsLive 11 emits two bytes, the second holding 3 data bits
   * followed by 5 zero bits.
   */
  public static final void bsFinishWrite(EState s) {
    while (s.bsLive > 0) {
      s.zbits.setData((byte) (s.bsBuff >>> 24 & 0xFF), (int) s.numZ);
      s.numZ++;
      s.bsBuff = s.bsBuff << 8;
      s.bsLive = s.bsLive - 8;
    }

  }

  public static final void bsPutUChar(EState s, byte c) {
    bsW(s, 8, c & 0xFF & 0xFF);
  }

  /**
   * Writes u most significant byte first, as the CRC fields in the stream require.
   */
  public static final void bsPutUInt32(EState s, int u) {
    bsW(s, 8, u >>> 24 & 0xFF);
    bsW(s, 8, u >>> 16 & 0xFF);
    bsW(s, 8, u >>> 8 & 0xFF);
    bsW(s, 8, (int) (u & 0xFF));
  }

  /**
   * Writes the low n bits of v, most significant first. Full bytes are drained before the add, so
   * bsLive is at most 7 and any n up to 25 fits. v is not masked, so it must be below 2^n.
   * Example: bsLive 3, n 5 and v 22 (10110) shift by 24 into bits 28..24, and bsLive becomes 8.
   */
  public static final void bsW(EState s, int n, int v) {
    while (s.bsLive >= 8) {
      s.zbits.setData((byte) (s.bsBuff >>> 24 & 0xFF), s.numZ);
      s.numZ++;
      s.bsBuff = s.bsBuff << 8;
      s.bsLive = s.bsLive - 8;
    }

    s.bsBuff = s.bsBuff | v << (32 - s.bsLive - n);
    s.bsLive = s.bsLive + n;
  }

  /**
   * Fills ptr with the sorted rotation order of the block. Blocks under 10000 bytes go straight to
   * fallbackSort; larger ones try mainSort with a work budget and fall back when the budget runs
   * out. Afterwards origPtr is the sorted slot that holds rotation 0, which the block header
   * carries for the decoder.
   */
  public static final void bz2_blockSort(EState s) {
    TSBUInt32ArrayPointer ptr = s.ptr;
    TSBByteonUInt32Array block = s.block;
    TSBUInt32Array ftab = s.ftab;
    int nblock = s.nblock;
    int verb = (int) s.verbosity;
    int wfact = (int) s.workFactor;
    TSBUInt16onUInt32Array mainSort_tmp = new TSBUInt16onUInt32Array(block.Base_Array, "block.Base_Array");
    int varB;
    if (nblock < 10000) {
      fallbackSort(s.arr1, s.arr2, ftab, nblock, verb);
    } else {
      varB = nblock + 34;
      // The quadrant view's Offset is nblock + 34 (the block plus the 34 overshoot entries
      // mainSort fills), rounded up to an even number. Example: nblock 10001 gives 10035, which
      // rounds up to 10036.
      mainSort_tmp.Offset = (varB & 1) > 0 ? varB + 1 : varB;
      if (wfact < 1) {
        wfact = 1;
      }

      if (wfact > 100) {
        wfact = 100;
      }

      int[] budget = new int[1];
      // The budget grows with the clamped work factor. wfact 30 gives 29 / 3 = 9 units per byte,
      // so 900000 for a 100000-byte block. wfact 1 to 3 gives 0, so any 8-byte step in mainGtU
      // drives the budget negative.
      budget[0] = (int) (nblock * ((wfact - 1) / 3));
      mainSort(ptr, block, mainSort_tmp, ftab, nblock, verb, budget);
      // A negative budget means mainSort stopped partway, so fallbackSort sorts the whole block
      // again.
      if (budget[0] < 0) {
        fallbackSort(s.arr1, s.arr2, ftab, nblock, verb);
      }

    }

    s.origPtr = -1;
    int i = 0;
    // Linear scan for the sorted slot whose rotation starts at block index 0; that slot becomes
    // origPtr.
    while (i <= s.nblock - 1)
      if (ptr.getData_2(i) == 0) {
        s.origPtr = (int) i;
        break;
      } else
        i++;

    Object[] aArgs = new Object[]{mainSort_tmp};
    SBUtils.freeAndNil(aArgs);

    // assertH fails with code 1003 when the scan found no slot holding rotation 0.
    SBBzlib.assertH(s.origPtr != -1, 1003);
  }

  public static final void bz2_bsInitWrite(EState s) {
    s.bsLive = 0;
    s.bsBuff = 0;
  }

  /**
   * Emits one block. The stream header goes before block 1 and the end-of-stream trailer after the
   * last block; an empty block (nblock 0) writes only these. The block CRC is finalised by
   * inversion and folded into the stream CRC by a 1-bit left rotation followed by XOR.
   */
  public static final void bz2_compressBlock(EState s, boolean is_last_block) {
    if (s.nblock > 0) {
      s.blockCRC = (int) ~(s.blockCRC);

      // Example: a combinedCRC of 0x80000001 rotates to 0x00000003 before the XOR.
      s.combinedCRC = s.combinedCRC << 1 | s.combinedCRC >>> (32 - 1);

      s.combinedCRC = s.combinedCRC ^ s.blockCRC;
      // numZ counts bytes placed in zbits; it is reset only for blocks after the first.
      if (s.blockNo > 1) s.numZ = 0;

      bz2_blockSort(s);
    }

    if (s.zbits != null) {
      s.zbits.Free();
    }

    // zbits is a byte view over arr2 with Offset nblock, so compressed bytes land after the first
    // nblock entries of that view.
    s.zbits = new TSBByteonUInt32Array(s.arr2, "s.arr2");
    s.zbits.Offset = s.nblock;

    if (s.blockNo == 1) {
      SBBzip2Common.bz2_bsInitWrite(s);
      // Stream header: three magic bytes, then the block size as an ASCII digit, 0x30 +
      // blockSize100k, for example 0x39 for 9.
      SBBzip2Common.bsPutUChar(s, (byte) 66);
      SBBzip2Common.bsPutUChar(s, (byte) 90);
      SBBzip2Common.bsPutUChar(s, (byte) 104);
      SBBzip2Common.bsPutUChar(s, (byte) (0x30 + s.blockSize100k & 0xFF));
    }

    if (s.nblock > 0) {
      // Six-byte block magic, then the 32-bit block CRC, a single 0 bit that the decoder reads as
      // the randomised flag, and origPtr in 24 bits.
      SBBzip2Common.bsPutUChar(s, (byte) 49);
      SBBzip2Common.bsPutUChar(s, (byte) 65);
      SBBzip2Common.bsPutUChar(s, (byte) 89);
      SBBzip2Common.bsPutUChar(s, (byte) 38);
      SBBzip2Common.bsPutUChar(s, (byte) 83);
      SBBzip2Common.bsPutUChar(s, (byte) 89);

      SBBzip2Common.bsPutUInt32(s, (int) s.blockCRC);
      SBBzip2Common.bsW(s, 1, 0);

      SBBzip2Common.bsW(s, 24, (int) s.origPtr);
      SBBzip2Common.generateMTFValues(s);
      SBBzip2Common.sendMTFValues(s);
    }

    if (is_last_block) {

      // Six-byte end-of-stream magic, then the combined CRC, and finally the last partial byte is
      // flushed.
      SBBzip2Common.bsPutUChar(s, (byte) 23);
      SBBzip2Common.bsPutUChar(s, (byte) 114);
      SBBzip2Common.bsPutUChar(s, (byte) 69);
      SBBzip2Common.bsPutUChar(s, (byte) 56);
      SBBzip2Common.bsPutUChar(s, (byte) 80);
      SBBzip2Common.bsPutUChar(s, (byte) 144);
      SBBzip2Common.bsPutUInt32(s, (int) s.combinedCRC);
      SBBzip2Common.bsFinishWrite(s);
    }

  }

  /**
   * Resumable decoder. Each numbered state reads one field. When a read returns anything but -999,
   * the locals are saved and that value (0 when input ran out) is returned, with s.state naming
   * the step to redo. It returns -5 for a bad stream header, -4 for corrupt block data, 4 after
   * the trailer and combined CRC, and 0 once a block is decoded and set up for output in state 2.
   */
  public static final int bz2_decompress(DState s) {
    // pos is the selector move-to-front list, one entry per table, for up to 6 tables plus one
    // spare.
    byte[] pos = new byte[7];
    byte[] c = new byte[1];
    int[] j_ref = new int[1];
    int[] k0_ref = new int[1];
    DecodeVars vars = new DecodeVars();

    vars.s = s;
    // State 10 is the start of a stream, so the saved locals are zeroed before they are loaded
    // below.
    if (s.state == 10) {
      s.save_i = (int) 0;
      s.save_j = (int) 0;
      s.save_t = (int) 0;
      s.save_alphaSize = (int) 0;
      s.save_nGroups = (int) 0;
      s.save_nSelectors = (int) 0;
      s.save_EOB = (int) 0;
      s.save_groupNo = (int) 0;
      s.save_groupPos = (int) 0;
      s.save_nextSym = (int) 0;
      s.save_nblockMAX = (int) 0;
      s.save_nblock = (int) 0;
      s.save_es = (int) 0;
      s.save_N = (int) 0;
      s.save_curr = (int) 0;
      s.save_zt = (int) 0;
      s.save_zn = (int) 0;
      s.save_zvec = (int) 0;
      s.save_zj = (int) 0;
      s.save_gSel = (int) 0;
      s.save_gMinlen = (int) 0;
      s.save_gLimit = null;
      s.save_gBase = null;
      s.save_gPerm = null;
    }

    // Reloads the locals saved by the previous call; on a fresh stream these are the zeros just
    // written.
    vars.i = (int) s.save_i;
    vars.j = (int) s.save_j;
    vars.t = (int) s.save_t;
    vars.alphaSize = (int) s.save_alphaSize;
    vars.nGroups = (int) s.save_nGroups;
    vars.nSelectors = (int) s.save_nSelectors;
    vars.EOB = (int) s.save_EOB;
    vars.groupNo = (int) s.save_groupNo;
    vars.groupPos = (int) s.save_groupPos;
    vars.nextSym = (int) s.save_nextSym;
    vars.nblockMAX = (int) s.save_nblockMAX;
    vars.nblock = (int) s.save_nblock;
    vars.es = (int) s.save_es;
    vars.N = (int) s.save_N;
    vars.curr = (int) s.save_curr;
    vars.zt = (int) s.save_zt;
    vars.zn = (int) s.save_zn;
    vars.zvec = (int) s.save_zvec;
    vars.zj = (int) s.save_zj;
    vars.gSel = (int) s.save_gSel;
    vars.gMinlen = (int) s.save_gMinlen;
    vars.gLimit = s.save_gLimit;
    vars.gBase = s.save_gBase;
    vars.gPerm = s.save_gPerm;

    // b carries the most recent byte between states, and c is its one-element out parameter for
    // getBits3.
    int b = 0;
    int varB = 0;
    if (vars.s.state == 10) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 10, c, (byte) 8);
      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      // Each header byte must match the stream magic. A mismatch returns -5, unlike the -4 used
      // for errors inside block data.
      if (b != 66) {
        SBBzip2Common.saveState(vars);
        return -5;
      }

      vars.s.state = 11;
    }

    if (vars.s.state == 11) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 11, c, (byte) 8);
      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      if (b != 90) {
        SBBzip2Common.saveState(vars);
        return -5;
      }

      vars.s.state = 12;
    }

    if (vars.s.state == 12) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 12, c, (byte) 8);
      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      if (b != 104) {
        SBBzip2Common.saveState(vars);
        return -5;
      }

      vars.s.state = 13;
    }

    if (vars.s.state == 13) {
      int c2[] = new int[1];
      c2[0] = vars.s.blockSize100k;

      varB = SBBzip2Common.getBits(vars, 13, c2, (byte) 8);
      vars.s.blockSize100k = c2[0];

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      // only the digits '1'..'9' are valid block sizes
      if ((vars.s.blockSize100k ^ -2147483648)
              < -2147483599
              || (vars.s.blockSize100k ^ -2147483648)
              > -2147483591) {
        SBBzip2Common.saveState(vars);
        return -5;
      }

      // Turns the ASCII digit into 1..9 and sizes the buffers for that many 100000-byte units.
      // Fast mode takes one int per byte; small mode takes 16 bits plus a nibble per byte, which
      // is 900000 shorts and 450000 bytes for size 9.
      vars.s.blockSize100k -= 48;

      if (!vars.s.smallDecompress) {
        vars.s.tt = new TSBUInt32Array(vars.s.blockSize100k * 100000);
      } else {
        vars.s.ll16 = new TSBUInt16Array(vars.s.blockSize100k * 100000);
        vars.s.ll4 = new TSBByteArray((vars.s.blockSize100k * 100000 + 1) >>> 1);
        if (vars.s.ll16 == null) {
          SBBzip2Common.saveState(vars);

          return -3;
        }

      }

      vars.s.state = 14;
    }

    if (vars.s.state == 14) {

      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 14, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      // The first byte after the header, or after a block, picks the path: 23 starts the
      // end-of-stream trailer at state 42, 49 starts a block at state 15, and anything else
      // returns -4.
      if (b == 23) {
        vars.s.state = 42;
      } else if (b == 49) {
        vars.s.state = 15;
      } else {
        SBBzip2Common.saveState(vars);

        return -4;
      }

    }

    if (vars.s.state == 15) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 15, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      if (b != 65) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      vars.s.state = 16;
    }

    if (vars.s.state == 16) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 16, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      if (b != 89) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      vars.s.state = 17;
    }

    if (vars.s.state == 17) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 17, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      if (b != 38) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      vars.s.state = 18;
    }

    if (vars.s.state == 18) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 18, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      if (b != 83) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      vars.s.state = 19;
    }

    if (vars.s.state == 19) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 19, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      if (b != 89) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      // After the full six-byte block magic, the block number advances and the CRC accumulator is
      // cleared for the four bytes that follow.
      vars.s.currBlockNo++;

      vars.s.storedBlockCRC = 0;
      vars.s.state = 20;
    }

    if (vars.s.state == 20) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 20, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      // CRC bytes arrive most significant first, so each new byte shifts the earlier ones up by 8.
      vars.s.storedBlockCRC = vars.s.storedBlockCRC << 8 | b;

      vars.s.state = 21;
    }

    if (vars.s.state == 21) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 21, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      vars.s.storedBlockCRC = vars.s.storedBlockCRC << 8 | b;

      vars.s.state = 22;
    }

    if (vars.s.state == 22) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 22, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      vars.s.storedBlockCRC = vars.s.storedBlockCRC << 8 | b;

      vars.s.state = 23;
    }

    if (vars.s.state == 23) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 23, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      vars.s.storedBlockCRC = vars.s.storedBlockCRC << 8 | b;

      vars.s.state = 24;
    }

    if (vars.s.state == 24) {
      // One bit says whether the block was randomised, which selects the rNums path when output
      // starts.
      varB = SBBzip2Common.getBits4(vars, 24, vars.s.blockRandomised, (byte) 1);
      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      vars.s.origPtr = 0;
      vars.s.state = 25;
    }

    if (vars.s.state == 25) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 25, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      vars.s.origPtr = vars.s.origPtr << 8 | b;

      vars.s.state = 26;
    }

    if (vars.s.state == 26) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 26, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      vars.s.origPtr = vars.s.origPtr << 8 | b;

      vars.s.state = 27;
    }

    if (vars.s.state == 27) {
      c[0] = (byte) b;

      varB = SBBzip2Common.getBits3(vars, 27, c, (byte) 8);

      b = c[0] & 0xFF;

      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      vars.s.origPtr = vars.s.origPtr << 8 | b;

      if (vars.s.origPtr < 0) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      // Only a loose bound is checked here, 10 + 100000 * blockSize100k; origPtr is checked
      // against the real nblock after the block is decoded.
      if (vars.s.origPtr > 10 + 100000 * vars.s.blockSize100k) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      vars.i = (int) 0;
      vars.s.state = 28;
    }

    if (vars.s.state == 28) {
      // Sixteen bits, one per range of 16 byte values, say which ranges are followed by their own
      // 16-bit map.
      while (vars.i < 16) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 28, c, (byte) 1);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);

          return varB;
        }

        if (b == 1) {
          vars.s.inUse16[vars.i] = true;
        } else {
          vars.s.inUse16[vars.i] = false;
        }

        vars.i++;

      }

      vars.i = (int) -1;
      // Clears all 256 inUse flags before the per-byte bits set some of them.
      do {
        vars.i++;
        vars.s.inUse[vars.i] = false;
      } while (vars.i < 255);

      vars.i = (int) 0;
      vars.j = (int) 0;
      vars.s.state = 29;
    }

    if (vars.s.state == 29) {
      // For each flagged range, 16 bits mark which of its byte values occur. j is a saved local,
      // so a resumed call continues in the middle of a range.
      while (vars.i < 16) {
        if (vars.s.inUse16[vars.i]) {
          while (vars.j < 16) {
            c[0] = (byte) b;

            varB = SBBzip2Common.getBits3(vars, 29, c, (byte) 1);

            b = c[0] & 0xFF;

            if (varB != -999) {
              SBBzip2Common.saveState(vars);
              return varB;
            }

            if (b == 1) {
              vars.s.inUse[vars.i * 16 + vars.j] = true;
            }

            vars.j++;

          }

          vars.j = (int) 0;
        }

        vars.i++;

      }

      // makeMaps_d builds seqToUnseq from inUse. A block that uses no byte values at all is
      // corrupt.
      makeMaps_d(vars.s);
      if (vars.s.nInUse == 0) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      // The Huffman alphabet holds the two run symbols 0 and 1, the MTF positions 1 to nInUse - 1
      // (as symbols 2 to nInUse) and EOB, so nInUse + 2 symbols in all.
      vars.alphaSize = vars.s.nInUse + 2;
      vars.s.state = 30;
    }

    if (vars.s.state == 30) {
      j_ref[0] = (int) vars.nGroups;
      varB = SBBzip2Common.getBits2(vars, 30, j_ref, (byte) 3);
      vars.nGroups = j_ref[0];
      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      // Between 2 and 6 coding tables are allowed; other counts are corrupt.
      if (vars.nGroups < 2 || vars.nGroups > 6) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      vars.s.state = 31;
    }

    if (vars.s.state == 31) {
      j_ref[0] = (int) vars.nSelectors;
      varB = SBBzip2Common.getBits2(vars, 31, j_ref, (byte) 15);
      vars.nSelectors = j_ref[0];
      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      // At least one selector is needed, since every group of 50 symbols takes one.
      if (vars.nSelectors < 1) {
        SBBzip2Common.saveState(vars);

        return -4;
      }

      vars.i = (int) 0;
      vars.j = (int) 0;
      vars.s.state = 32;
    }

    if (vars.s.state == 32) {
      // Each selector is unary: count 1 bits until a 0, which gives the table's position j in the
      // selector MTF list. A j reaching nGroups is corrupt.
      while (vars.nSelectors > vars.i) {
        while (true) {
          c[0] = (byte) b;

          varB = SBBzip2Common.getBits3(vars, 32, c, (byte) 1);

          b = c[0] & 0xFF;

          if (varB != -999) {
            SBBzip2Common.saveState(vars);

            return varB;
          }

          if (b == 0) break;
          vars.j++;

          if (vars.nGroups <= vars.j) {
            SBBzip2Common.saveState(vars);

            return -4;
          }

        }

        if (vars.i < 18002) {
          vars.s.selectorMtf[vars.i] = (byte) (vars.j & 255);
        }

        vars.i++;
        vars.j = (int) 0;
      }

      // selectors beyond the table size are read but not kept
      if (vars.nSelectors > 18002) {
        vars.nSelectors = (int) 18002;
      }

      // undo the MTF coding of the selectors
      int t = -1;
      while (vars.nGroups - 1 > t) {
        t++;
        pos[t] = (byte) (t & 0xFF);
      }

      vars.i = (int) 0;
      if (vars.nSelectors - 1 >= 0) {
        vars.i = (int) -1;
        do {
          vars.i++;
          // Example: pos [0,1,2] and an MTF value of 2 take table 2, shift pos to [2,0,1], and
          // record selector 2.
          int v = vars.s.selectorMtf[vars.i] & 0xFF & 0xFF;
          int tmp = pos[v] & 0xFF & 0xFF;
          while (v > 0) {
            pos[v] = (byte) (pos[v - 1] & 0xFF & 0xFF);

            v--;
          }

          pos[0] = (byte) (tmp & 0xFF);

          vars.s.selector[vars.i] = pos[0];
        } while (vars.nSelectors - 1 > vars.i);

      }

      vars.t = (int) 0;
      vars.s.state = 33;
    }

    // States 33 to 35 read the delta-coded code lengths table by table. flag is 1 when a fresh
    // 5-bit start length must be read, and 0 when resuming at state 34 or 35 in the middle of a
    // symbol.
    if (vars.s.state == 33 || vars.s.state == 34 || vars.s.state == 35) {
      int flag;
      if (vars.s.state == 33) flag = 1;
      else flag = 0;
      while (true) {
        if (vars.nGroups <= vars.t) {
          // all code lengths are read: build the decoding tables
          vars.t = (int) 0;
          if (vars.nGroups - 1 >= 0) {
            vars.t = (int) -1;
            do {
              vars.t++;
              // Each table's shortest and longest lengths bound the loops in
              // bz2_hbCreateDecodeTables and give the first number of bits to read for a symbol.
              int minLen = 32;
              int maxLen = 0;
              vars.i = (int) 0;
              if (vars.alphaSize - 1 >= 0) {
                vars.i = (int) -1;
                do {
                  vars.i++;
                  if ((vars.s.len[vars.t].getData(vars.i) & 0xFF) > maxLen) {
                    maxLen = vars.s.len[vars.t].getData(vars.i) & 0xFF;
                  }

                  if ((vars.s.len[vars.t].getData(vars.i) & 0xFF) < minLen) {
                    minLen = vars.s.len[vars.t].getData(vars.i) & 0xFF;
                  }

                } while (vars.alphaSize - 1 > vars.i);
              }

              bz2_hbCreateDecodeTables(vars.s.limit[vars.t], vars.s.base[vars.t], vars.s.perm[vars.t], vars.s.len[vars.t], minLen, maxLen, vars.alphaSize);

              // minLens is kept per table so that the first read of each code can take that many
              // bits at once.
              vars.s.minLens[vars.t] = (int) minLen;
            } while (vars.nGroups - 1 > vars.t);
          }

          // EOB is the last symbol, nInUse + 1. nblockMAX caps the decoded byte count at the
          // declared block size.
          vars.EOB = (int) vars.s.nInUse + 1;
          vars.nblockMAX = (int) 100000 * vars.s.blockSize100k;
          vars.groupNo = (int) -1;
          vars.groupPos = (int) 0;
          vars.i = (int) -1;
          do {
            vars.i = (int) vars.i + 1;
            vars.s.unzftab[vars.i] = (int) 0;
          } while (vars.i < 255);

          // initial MTF table, filled from the top of mtfa downwards
          int kk = 4095;
          int ii = 16;
          do {
            ii--;
            int jj = 16;
            do {
              jj--;
              vars.s.mtfa[kk] = (byte) ((ii << 4) + jj & 0xFF);
              kk--;
            } while (jj > 0);
            // After the fill, list ii starts at 3840 + 16 * ii, and list 0 holds 0..255 from index
            // 3840. That leaves 3840 free slots below for front insertions.
            vars.s.mtfbase[ii] = kk + 1;
          } while (ii > 0);

          vars.nblock = (int) 0;
          // Every 50 symbols the next selector chooses the table. Running past nSelectors is
          // corrupt.
          if (vars.groupPos == 0) {
            vars.groupNo++;
            if (vars.nSelectors <= vars.groupNo) {
              SBBzip2Common.saveState(vars);

              return -4;
            }

            vars.groupPos = (int) 50;
            vars.gSel = (int) vars.s.selector[vars.groupNo] & 0xFF & 0xFF;
            vars.gMinlen = (int) vars.s.minLens[vars.gSel];
            vars.gLimit = (TSBInt32Array) vars.s.limit[vars.gSel];
            vars.gPerm = (TSBInt32Array) vars.s.perm[vars.gSel];
            vars.gBase = (TSBInt32Array) vars.s.base[vars.gSel];
          }

          vars.groupPos--;

          vars.zn = (int) vars.gMinlen;
          vars.s.state = 36;
          break;
        }

        // A new table starts with its 5-bit first length, and i restarts at symbol 0.
        if (flag != 0) {
          j_ref[0] = (int) vars.curr;
          varB = SBBzip2Common.getBits2(vars, 33, j_ref, (byte) 5);
          vars.curr = j_ref[0];
          if (varB != -999) {
            SBBzip2Common.saveState(vars);
            return varB;
          }

          vars.i = (int) 0;
        }

        while (vars.alphaSize > vars.i) {
          while (true) {
            if (flag != 0) {
              // Lengths must stay within 1..20 while they are being adjusted.
              if (vars.curr < 1 || vars.curr > 20) {
                SBBzip2Common.saveState(vars);

                return -4;
              }

              vars.s.state = 34;
            }

            if (vars.s.state == 34) {
              c[0] = (byte) b;

              varB = SBBzip2Common.getBits3(vars, 34, c, (byte) 1);

              b = c[0] & 0xFF;

              if (varB != -999) {
                SBBzip2Common.saveState(vars);
                return varB;
              }

              // A 0 bit ends this symbol with length curr; a 1 bit means a second bit follows that
              // adjusts curr.
              if (b == 0) {
                vars.s.len[vars.t].setData((byte) (vars.curr & 255), vars.i);
                vars.i++;
                break;
              }

              vars.s.state = 35;
            }

            c[0] = (byte) b;

            varB = SBBzip2Common.getBits3(vars, 35, c, (byte) 1);

            b = c[0] & 0xFF;

            if (varB != -999) {
              SBBzip2Common.saveState(vars);
              return varB;
            }

            // A second bit of 1 lowers curr and 0 raises it; the encoder writes 11 and 10 for
            // these cases.
            if (b != 0) {
              vars.curr--;
            } else
              vars.curr++;

            flag = 1;
          }
        }

        vars.t++;
        flag = 1;
      }
    }

    // A state outside the symbol-decoding states 36 to 41 that reaches here is on the
    // end-of-stream path, states 42 to 50.
    int state2 = vars.s.state;
    if (state2 != 36 && state2 != 37 && state2 != 38 && state2 != 39 && state2 != 40 && state2 != 41) {
      if (vars.s.state == 42) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 42, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        if (b != 114) {
          SBBzip2Common.saveState(vars);

          return -4;
        }

        vars.s.state = 43;
      }

      if (vars.s.state == 43) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 43, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        if (b != 69) {
          SBBzip2Common.saveState(vars);

          return -4;
        }

        vars.s.state = 44;
      }

      if (vars.s.state == 44) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 44, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        if (b != 56) {
          SBBzip2Common.saveState(vars);

          return -4;
        }

        vars.s.state = 45;
      }

      if (vars.s.state == 45) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 45, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        if (b != 80) {
          SBBzip2Common.saveState(vars);

          return -4;
        }

        vars.s.state = 46;
      }

      if (vars.s.state == 46) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 46, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        if (b != 144) {
          SBBzip2Common.saveState(vars);

          return -4;
        }

        // The combined CRC follows the six trailer magic bytes, most significant byte first.
        vars.s.storedCombinedCRC = 0;
        vars.s.state = 47;
      }

      if (vars.s.state == 47) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 47, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        vars.s.storedCombinedCRC = vars.s.storedCombinedCRC << 8 | b;

        vars.s.state = 48;
      }

      if (vars.s.state == 48) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 48, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        vars.s.storedCombinedCRC = vars.s.storedCombinedCRC << 8 | b;

        vars.s.state = 49;
      }

      if (vars.s.state == 49) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 49, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        vars.s.storedCombinedCRC = vars.s.storedCombinedCRC << 8 | b;

        vars.s.state = 50;
      }

      if (vars.s.state == 50) {
        c[0] = (byte) b;

        varB = SBBzip2Common.getBits3(vars, 50, c, (byte) 8);

        b = c[0] & 0xFF;

        if (varB != -999) {
          SBBzip2Common.saveState(vars);
          return varB;
        }

        vars.s.storedCombinedCRC = vars.s.storedCombinedCRC << 8 | b;

      }

      SBBzlib.assertH(vars.s.state == 50, 4001);

      // State 1 marks the stream as finished, and the return of 4 tells the caller the end was
      // reached.
      vars.s.state = 1;

      SBBzip2Common.saveState(vars);

      return 4;
    }

    // flag is 0 while resuming in the middle of a code word
    int flag;
    // State 36 reads the first gMinlen bits of the first code in a block.
    if (vars.s.state == 36) {
      j_ref[0] = (int) vars.zvec;
      varB = SBBzip2Common.getBits2(vars, 36, j_ref, (byte) (vars.zn & 0xFF));
      vars.zvec = j_ref[0];
      if (varB != -999) {
        SBBzip2Common.saveState(vars);
        return varB;
      }

      flag = 1;
    } else
      flag = 0;

    if (vars.s.state == 36 || vars.s.state == 37) {
      while (true) {
        if (flag != 0) {
          if (vars.zn > 20) {
            SBBzip2Common.saveState(vars);

            return -4;
          }

          // Canonical decode: limit[zn] is the largest code of length zn, so a zvec at or below it
          // is a complete code. zvec - base[zn] indexes perm, and only 0..257 is a valid index.
          if (vars.gLimit.getData(vars.zn) >= vars.zvec) {
            if (vars.zvec - vars.gBase.getData(vars.zn) < 0 || vars.zvec - vars.gBase.getData(vars.zn) >= 258) {
              SBBzip2Common.saveState(vars);
              return -4;
            }

            vars.nextSym = (int) vars.gPerm.getData(vars.zvec - vars.gBase.getData(vars.zn));

            break;
          }

          // The code is still incomplete: take one more bit in state 37 and retry with zn + 1.
          vars.zn++;
        }

        vars.s.state = 37;
        j_ref[0] = (int) vars.zj;
        varB = SBBzip2Common.getBits2(vars, 37, j_ref, (byte) 1);
        vars.zj = j_ref[0];
        if (varB != -999) {
          SBBzip2Common.saveState(vars);

          return varB;
        }

        vars.zvec = vars.zvec << 1 | vars.zj;

        flag = 1;
      }
    }

    mainLoop:
    while (true) {
      // Each pass handles one decoded symbol until EOB arrives. A run symbol goes to the run
      // section below; any other symbol is an MTF position.
      if (flag == 0 || vars.EOB != vars.nextSym) {
        mtfStep:
        {
          // Run symbols 0 and 1 skip the MTF step, and so does resuming in the run states 38 and
          // 39.
          if (flag != 0 && (vars.nextSym == 0 || vars.nextSym == 1)) {
            break mtfStep;
          }

          if (flag == 0 && (vars.s.state == 38 || vars.s.state == 39)) {
            break mtfStep;
          }

          if (flag != 0) {
            if (vars.nblockMAX <= vars.nblock) {
              SBBzip2Common.saveState(vars);
              return -4;
            }

            // Symbol nextSym stands for MTF position nextSym - 1. mtfa is split into 16 lists of
            // 16, so a move to front shifts at most one list plus one slot for each lower list.
            int nn = vars.nextSym - 1;
            int uc;
            if (nn >= 16) {
              // Example: nn 37 is entry 5 of list 2.
              int lno = nn / 16;
              int off = nn % 16;
              int pp = off + vars.s.mtfbase[lno];
              uc = vars.s.mtfa[pp] & 0xFF & 0xFF;
              while (pp > vars.s.mtfbase[lno]) {
                vars.s.mtfa[pp] = (byte) (vars.s.mtfa[pp - 1] & 0xFF & 0xFF);
                pp--;
              }

              // The rest of list lno closes the gap. Then each lower list starts one slot earlier
              // and takes the previous list's last entry as its new first entry, so every list
              // stays 16 long and list 0 gains the free slot for uc.
              vars.s.mtfbase[lno]++;
              while (lno > 0) {
                vars.s.mtfbase[lno]--;
                vars.s.mtfa[vars.s.mtfbase[lno]] = (byte) (vars.s.mtfa[vars.s.mtfbase[lno - 1] + 16 - 1] & 0xFF & 0xFF);
                lno--;
              }

              vars.s.mtfbase[0]--;
              vars.s.mtfa[vars.s.mtfbase[0]] = (byte) uc;
              // Every move from outside list 0 costs one front slot, so starting from 3840 this
              // compaction runs after 3840 such moves.
              if (vars.s.mtfbase[0] == 0) {
                // the front of mtfa is used up: compact the table to its top
                int kk = 4095;
                int ii = 16;
                do {
                  ii--;
                  int jj = 16;
                  do {
                    jj--;
                    vars.s.mtfa[kk] = (byte) (vars.s.mtfa[vars.s.mtfbase[ii] + jj] & 0xFF & 0xFF);
                    kk--;
                  } while (jj > 0);
                  vars.s.mtfbase[ii] = kk + 1;
                } while (ii > 0);
              }
            } else {
              // Positions below 16 stay within list 0 and shift in place, four entries per step.
              // Example: nn 5 moves entries 4..1 up in one step, then entry 0 in the tail loop,
              // and puts uc at the front.
              int pp = vars.s.mtfbase[0];
              uc = vars.s.mtfa[pp + nn] & 0xFF & 0xFF;
              while (nn > 3) {
                int z = pp + nn;
                vars.s.mtfa[z] = (byte) (vars.s.mtfa[z - 1] & 0xFF & 0xFF);
                vars.s.mtfa[z - 1] = (byte) (vars.s.mtfa[z - 2] & 0xFF & 0xFF);
                vars.s.mtfa[z - 2] = (byte) (vars.s.mtfa[z - 3] & 0xFF & 0xFF);
                vars.s.mtfa[z - 3] = (byte) (vars.s.mtfa[z - 4] & 0xFF & 0xFF);
                nn -= 4;
              }

              while (nn > 0) {
                vars.s.mtfa[pp + nn] = (byte) (vars.s.mtfa[pp + nn - 1] & 0xFF & 0xFF);
                nn--;
              }

              vars.s.mtfa[pp] = (byte) uc;
            }

            // uc is the compact symbol, and seqToUnseq gives the real byte. Its count feeds cftab
            // at the end of the block, and the byte goes into the low bits of tt or ll16 at
            // position nblock.
            byte ch = vars.s.seqToUnseq[uc];
            vars.s.unzftab[ch & 0xFF & 0xFF]++;
            if (!vars.s.smallDecompress) {
              vars.s.tt.setData(ch & 0xFF & 0xFF, vars.nblock);
            } else {
              vars.s.ll16.setData((short) (ch & 0xFF & 0xFF), vars.nblock);
            }

            vars.nblock++;
            // Same group switch as before the first symbol: after every 50 symbols the next
            // selector's table takes over.
            if (vars.groupPos == 0) {
              vars.groupNo++;
              if (vars.nSelectors <= vars.groupNo) {
                SBBzip2Common.saveState(vars);

                return -4;
              }

              vars.groupPos = (int) 50;
              vars.gSel = (int) vars.s.selector[vars.groupNo] & 0xFF & 0xFF;
              vars.gMinlen = (int) vars.s.minLens[vars.gSel];
              vars.gLimit = (TSBInt32Array) vars.s.limit[vars.gSel];
              vars.gPerm = (TSBInt32Array) vars.s.perm[vars.gSel];
              vars.gBase = (TSBInt32Array) vars.s.base[vars.gSel];
            }

            vars.groupPos--;

            vars.zn = (int) vars.gMinlen;
            vars.s.state = 40;
          }

          int readCode;
          // After the state-40 read, readCode 0 skips the extra-bit read and goes straight to the
          // length test. Resuming in state 41 skips the test and reads the pending bit first.
          if (vars.s.state != 40) {
            readCode = 1;
          } else {
            j_ref[0] = (int) vars.zvec;
            varB = SBBzip2Common.getBits2(vars, 40, j_ref, (byte) (vars.zn & 0xFF));
            vars.zvec = j_ref[0];
            if (varB != -999) {
              SBBzip2Common.saveState(vars);
              return varB;
            }

            readCode = 0;
          }

          while (true) {
            if (readCode != 0) {
              if (flag != 0) {
                if (vars.zn > 20) {
                  SBBzip2Common.saveState(vars);

                  return -4;
                }

                if (vars.gLimit.getData(vars.zn) >= vars.zvec) {
                  if (vars.zvec - vars.gBase.getData(vars.zn) < 0 || vars.zvec - vars.gBase.getData(vars.zn) >= 258) {
                    SBBzip2Common.saveState(vars);
                    return -4;
                  }

                  vars.nextSym = (int) vars.gPerm.getData(vars.zvec - vars.gBase.getData(vars.zn));

                  // The next symbol is decoded, so the main loop restarts with it.
                  continue mainLoop;
                }

                vars.zn++;
                vars.s.state = 41;
              }

              j_ref[0] = (int) vars.zj;
              varB = SBBzip2Common.getBits2(vars, 41, j_ref, (byte) 1);
              vars.zj = j_ref[0];
              if (varB == -999) {
                vars.zvec = vars.zvec << 1 | vars.zj;
                readCode = 0;
                continue;
              }

              SBBzip2Common.saveState(vars);
              return varB;
            }

            flag = 1;
            readCode = 1;
          }
        }

        // a run of RUNA/RUNB symbols
        if (flag != 0) {
          // es builds the run length in bijective base 2: symbol 0 adds N, symbol 1 adds 2N, and N
          // doubles per symbol. es starts at -1 and gains 1 when the run ends. Example: 1 then 0
          // gives -1 + 2 + 2 = 3, which is a run of 4.
          vars.es = -1;
          vars.N = 1;
        }

        while (true) {
          if (flag != 0) {
            // no block holds a run past 2M, so N stops before es can overflow
            if (vars.N >= 2 * 1024 * 1024) {
              SBBzip2Common.saveState(vars);

              return -4;
            }

            if (vars.nextSym == 0) {
              vars.es = vars.es + vars.N;
            } else if (vars.nextSym == 1) {
              vars.es = vars.es + 2 * vars.N;
            }

            vars.N = vars.N << 1;

            if (vars.groupPos == 0) {
              vars.groupNo++;
              if (vars.nSelectors <= vars.groupNo) {
                SBBzip2Common.saveState(vars);

                return -4;
              }

              vars.groupPos = (int) 50;
              vars.gSel = (int) vars.s.selector[vars.groupNo] & 0xFF & 0xFF;
              vars.gMinlen = (int) vars.s.minLens[vars.gSel];
              vars.gLimit = (TSBInt32Array) vars.s.limit[vars.gSel];
              vars.gPerm = (TSBInt32Array) vars.s.perm[vars.gSel];
              vars.gBase = (TSBInt32Array) vars.s.base[vars.gSel];
            }

            vars.groupPos--;

            vars.zn = (int) vars.gMinlen;
            // State 38 reads the next code's first bits. A resumed call with flag 0 lands directly
            // in that read or in the extra-bit step.
            vars.s.state = 38;
          }

          int readCode;
          if (vars.s.state != 38) {
            readCode = 1;
          } else {
            j_ref[0] = (int) vars.zvec;
            varB = SBBzip2Common.getBits2(vars, 38, j_ref, (byte) (vars.zn & 0xFF));
            vars.zvec = j_ref[0];
            if (varB != -999) {
              SBBzip2Common.saveState(vars);
              return varB;
            }

            readCode = 0;
          }

          while (true) {
            if (readCode != 0) {
              if (flag != 0) {
                if (vars.zn > 20) {
                  SBBzip2Common.saveState(vars);

                  return -4;
                }

                if (vars.gLimit.getData(vars.zn) >= vars.zvec) {
                  if (vars.zvec - vars.gBase.getData(vars.zn) < 0 || vars.zvec - vars.gBase.getData(vars.zn) >= 258) {
                    SBBzip2Common.saveState(vars);
                    return -4;
                  }

                  vars.nextSym = (int) vars.gPerm.getData(vars.zvec - vars.gBase.getData(vars.zn));

                  if (vars.nextSym == 0 || vars.nextSym == 1) {
                    break;
                  }

                  // A non-run symbol ends the run. The byte at the front of the MTF list is
                  // written es times, each write checked against nblockMAX, and the new symbol is
                  // handled on the next pass.
                  vars.es++;
                  int uc = vars.s.seqToUnseq[vars.s.mtfa[vars.s.mtfbase[0]] & 0xFF & 0xFF] & 0xFF & 0xFF;
                  vars.s.unzftab[uc] += vars.es;
                  if (!vars.s.smallDecompress) {
                    while (vars.es > 0) {
                      if (vars.nblockMAX <= vars.nblock) {
                        SBBzip2Common.saveState(vars);

                        return -4;
                      }

                      vars.s.tt.setData(uc, vars.nblock);
                      vars.nblock++;
                      vars.es--;
                    }

                  } else {
                    while (vars.es > 0) {
                      if (vars.nblockMAX <= vars.nblock) {
                        SBBzip2Common.saveState(vars);

                        return -4;
                      }

                      vars.s.ll16.setData((short) uc, vars.nblock);
                      vars.nblock++;
                      vars.es--;
                    }

                  }

                  continue mainLoop;
                }

                vars.zn++;
                vars.s.state = 39;
              }

              j_ref[0] = (int) vars.zj;
              varB = SBBzip2Common.getBits2(vars, 39, j_ref, (byte) 1);
              vars.zj = j_ref[0];
              if (varB == -999) {
                vars.zvec = vars.zvec << 1 | vars.zj;
                readCode = 0;
                continue;
              }

              SBBzip2Common.saveState(vars);
              return varB;
            }

            flag = 1;
            readCode = 1;
          }
        }
      }

      // end of block: check the data and set up the output
      if (vars.s.origPtr < 0) {
        SBBzip2Common.saveState(vars);
        return -4;
      }

      // origPtr must name a real row of the decoded block.
      if (vars.s.origPtr >= vars.nblock) {
        SBBzip2Common.saveState(vars);
        return -4;
      }

      // cftab[c] becomes the number of decoded bytes below value c: counts move up one slot and
      // are then summed. Example: counts of 2 for 'a' and 1 for 'b' give cftab['b'] = 2 and
      // cftab['c'] = 3.
      vars.s.cftab[0] = (int) 0;
      vars.i = (int) 1 - 1;
      do {
        vars.i = (int) vars.i + 1;
        vars.s.cftab[vars.i] = vars.s.unzftab[vars.i - 1];
      } while (vars.i <= 255);

      vars.i = (int) 1 - 1;
      do {
        vars.i = (int) vars.i + 1;
        vars.s.cftab[vars.i] += vars.s.cftab[vars.i - 1];
      } while (vars.i <= 255);

      // Every cumulative count must lie in 0..nblock, or the block is corrupt.
      vars.i = (int) -1;
      do {
        vars.i = (int) vars.i + 1;
        if (vars.s.cftab[vars.i] < 0) {
          SBBzip2Common.saveState(vars);

          return -4;
        }

        if (vars.s.cftab[vars.i] > vars.nblock) {
          SBBzip2Common.saveState(vars);

          return -4;
        }

      } while (vars.i <= 255);

      vars.s.state_out_len = 0;
      vars.s.state_out_ch = 0;
      vars.s.calculatedBlockCRC = -1;
      // State 2 hands control to the output side with a fresh block CRC and an empty output run.
      vars.s.state = 2;

      if (vars.s.smallDecompress) {
        vars.i = (int) -1;
        do {
          vars.i = (int) vars.i + 1;
          vars.s.cftabCopy[vars.i] = vars.s.cftab[vars.i];
        } while (vars.i <= 255);

        vars.i = (int) 0;
        if (vars.nblock - 1 >= 0) {
          vars.i = (int) -1;
          do {
            vars.i++;
            // Small mode: each byte is replaced by its rank in sorted order, with cftabCopy[uc]
            // counting up within byte uc, and stored as 20 bits through setLL.
            int uc = (vars.s.ll16.getData(vars.i) & 65535) & 0xFF;
            SBBzip2Common.setLL(vars, vars.i, vars.s.cftabCopy[uc]);
            vars.s.cftabCopy[uc]++;
          } while (vars.nblock - 1 > vars.i);
        }

        // Reverses in place the chain of getLL links that starts at origPtr, so walking it from
        // origPtr visits the rows in the opposite order.
        vars.i = vars.s.origPtr;
        vars.j = (int) SBBzip2Common.getLL(vars, vars.i);
        do {
          int tmp = SBBzip2Common.getLL(vars, vars.j);
          SBBzip2Common.setLL(vars, vars.j, vars.i);
          vars.i = (int) vars.j;
          vars.j = tmp;
        } while (vars.s.origPtr != vars.i);

        vars.s.tPos = vars.s.origPtr;
        vars.s.nblock_used = 0;
        // The first byte is pulled into k0 now, and nblock_used counts the bytes taken so far.
        if (!TSBBoolean.assign(vars.s.blockRandomised)) {
          k0_ref[0] = (int) vars.s.k0;
          boolean done = SBBzip2Common.bzGetSmall(vars, k0_ref);
          vars.s.k0 = k0_ref[0];
          if (done) {
            SBBzip2Common.saveState(vars);
            return 0;
          }

          vars.s.nblock_used++;
        } else {
          vars.s.rNToGo = (int) 0;
          vars.s.rTPos = (int) 0;
          k0_ref[0] = (int) vars.s.k0;
          boolean done = SBBzip2Common.bzGetSmall(vars, k0_ref);
          vars.s.k0 = k0_ref[0];
          if (done) {
            SBBzip2Common.saveState(vars);
            return 0;
          }

          vars.s.nblock_used++;

          // Randomised blocks XOR k0 with 1 at positions drawn from the 512-entry BZ2_rNums table,
          // whose index wraps back to 0.
          if (vars.s.rNToGo == 0) {
            vars.s.rNToGo = SBBzip2BaseTypes.BZ2_rNums[vars.s.rTPos];
            vars.s.rTPos++;
            if (vars.s.rTPos == 512) vars.s.rTPos = 0;
          }

          vars.s.rNToGo--;

          vars.s.k0 = vars.s.k0 ^ SBBzip2Utils.ifThenInt(vars.s.rNToGo == 1, 1, 0);
        }
      } else {
        vars.i = (int) 0;
        if (vars.nblock - 1 >= 0) {
          vars.i = (int) -1;
          do {
            vars.i++;
            int uc = vars.s.tt.getData(vars.i) & 0xFF & 0xFF;
            // Fast mode: each tt entry keeps its byte in the low 8 bits, while bits 8 and up
            // receive index i at the next sorted slot for i's byte. Indexes below 900000 fit in 24
            // bits, so i << 8 stays positive.
            vars.s.tt.setData(vars.s.tt.getData(vars.s.cftab[uc]) | vars.i << 8, vars.s.cftab[uc]);
            vars.s.cftab[uc]++;
          } while (vars.nblock - 1 > vars.i);
        }

        // Starts from the link stored at origPtr; bzGetFast then walks tt one byte per call.
        vars.s.tPos = vars.s.tt.getData(vars.s.origPtr) >>> 8;
        vars.s.nblock_used = 0;
        if (!TSBBoolean.assign(vars.s.blockRandomised)) {
          k0_ref[0] = (int) vars.s.k0;
          boolean done = SBBzip2Common.bzGetFast(vars, k0_ref);
          vars.s.k0 = k0_ref[0];
          if (done) {
            SBBzip2Common.saveState(vars);
            return 0;
          }

          vars.s.nblock_used++;
        } else {
          vars.s.rNToGo = (int) 0;
          vars.s.rTPos = (int) 0;
          k0_ref[0] = (int) vars.s.k0;
          boolean done = SBBzip2Common.bzGetFast(vars, k0_ref);
          vars.s.k0 = k0_ref[0];
          if (done) {
            SBBzip2Common.saveState(vars);
            return 0;
          }

          vars.s.nblock_used++;

          if (vars.s.rNToGo == 0) {
            vars.s.rNToGo = SBBzip2BaseTypes.BZ2_rNums[vars.s.rTPos];
            vars.s.rTPos++;
            if (vars.s.rTPos == 512) vars.s.rTPos = 0;
          }

          vars.s.rNToGo--;

          vars.s.k0 = vars.s.k0 ^ SBBzip2Utils.ifThenInt(vars.s.rNToGo == 1, 1, 0);
        }
      }

      SBBzip2Common.saveState(vars);

      return 0;
    }
  }

  /**
   * Assigns canonical codes. Lengths are taken in turn from minLen to maxLen; symbols of each
   * length get consecutive codes in index order, and the counter doubles between lengths. Example:
   * lengths [2,1,2] give symbol 1 code 0, then symbols 0 and 2 codes 10 (2) and 11 (3).
   */
  public static final void bz2_hbAssignCodes(TSBInt32Array code, TSBByteArray length, int minLen, int maxLen, int alphaSize) {
    int vec = 0;
    int i = (int) minLen - 1;
    while (maxLen > i) {
      i++;

      int n = (int) -1;
      while (alphaSize - 1 > n) {
        n++;

        if ((length.getData(n) & 0xFF) == i) {
          code.setData(vec, n);
          vec++;
        }
      }

      vec = vec << 1;
    }

  }

  /**
   * Builds decode tables for canonical codes. perm lists symbols by length, then by index;
   * limit[l] is the largest code of length l; and base[l] is set so that code - base[l] indexes
   * perm. Example: lengths [2,1,2] give perm [1,0,2], limit[1] 0, limit[2] 3 and base[2] 1, so
   * code 10 (2) maps to perm[1], which is symbol 0.
   */
  public static final void bz2_hbCreateDecodeTables(TSBInt32Array limit, TSBInt32Array base, TSBInt32Array perm, TSBByteArray length, int minLen, int maxLen, int alphaSize) {
    int pp = 0;
    int i = (int) minLen - 1;
    while (maxLen > i) {
      i++;

      int n = (int) -1;
      while (alphaSize - 1 > n) {
        n++;

        if ((length.getData(n) & 0xFF) == i) {
          perm.setData(n, pp);
          pp++;
        }
      }

    }

    i = (int) -1;
    do {
      i++;
      // base[l + 1] counts the symbols of length l. The running sum after it turns base[l] into
      // the count of symbols shorter than l.
      base.setData(0, i);
    } while (i < 22);

    i = (int) -1;
    while (alphaSize - 1 > i) {
      i++;
      base.setData(base.getData((length.getData(i) & 0xFF) + 1) + 1, (length.getData(i) & 0xFF) + 1);
    }

    i = (int) 0;
    do {
      i++;
      base.setData(base.getData(i) + base.getData(i - 1), i);
    } while (i < 23);

    i = (int) -1;
    do {
      i++;
      limit.setData(0, i);
    } while (i < 22);

    int vec = (int) 0;
    i = (int) minLen - 1;
    while (maxLen > i) {
      i++;

      // vec advances by the number of codes of length i, so vec - 1 is the last of them; doubling
      // then moves to the next length.
      vec = vec + (base.getData(i + 1) - base.getData(i));
      limit.setData(vec - 1, i);
      vec = vec << 1;
    }

    i = (int) minLen;
    while (maxLen > i) {
      i++;

      // Rebasing by the count of shorter symbols makes code - base[i] the perm index for lengths
      // above minLen. base[minLen] keeps its count, which is 0.
      base.setData(((limit.getData(i - 1) + 1) << 1) - base.getData(i), i);
    }

  }

  /**
   * Computes Huffman code lengths of at most maxLen from freq. It builds the tree with a min-heap
   * of packed weight/depth values, measures each leaf's depth by walking parent links, and, if any
   * depth exceeds maxLen, scales all weights down and rebuilds. Zero frequencies count as 1, so
   * every symbol gets a code.
   */
  public static final void bz2_hbMakeCodeLengths(TSBByteArray len, TSBInt32Array freq, int alphaSize, int maxLen) {
    int[] parent = new int[517];
    HuffmanVars vars = new HuffmanVars();
    int i = (int) -1;
    while (alphaSize - 1 > i) {
      i++;

      // Leaves are numbered 1..alphaSize so that heap slot 0 can hold the sentinel. Weights start
      // with depth 0 in the low byte.
      vars.weight[i + 1] = SBBzip2Utils.ifThenInt(freq.getData(i) == 0, 1, freq.getData(i)) << 8;
    }

    while (true) {
      vars.nHeap = 0;
      vars.heap[0] = (int) 0;
      vars.weight[0] = (int) 0;
      parent[0] = (int) -2;
      i = (int) 0;
      while (alphaSize > i) {
        i++;

        parent[i] = -1;
        vars.nHeap++;
        vars.heap[vars.nHeap] = i;
        hbUpHeap(vars, vars.nHeap);
      }

      // Internal nodes are numbered from alphaSize + 1. Each merge pops the two lightest nodes and
      // pushes their parent.
      SBBzlib.assertH(vars.nHeap < 260, 2001);

      int nNodes = alphaSize;
      while (vars.nHeap > 1) {
        int n1 = vars.heap[1];
        vars.heap[1] = vars.heap[vars.nHeap];
        vars.nHeap--;
        hbDownHeap(vars, 1);
        int n2 = vars.heap[1];
        vars.heap[1] = vars.heap[vars.nHeap];
        vars.nHeap--;
        hbDownHeap(vars, 1);
        nNodes++;

        parent[n1] = nNodes;
        parent[n2] = nNodes;
        vars.weight[nNodes] = hbAddWeights(vars, vars.weight[n1], vars.weight[n2]);
        parent[nNodes] = (int) -1;
        vars.nHeap++;
        vars.heap[vars.nHeap] = nNodes;
        hbUpHeap(vars, vars.nHeap);
      }

      SBBzlib.assertH(nNodes < 516, 2002);

      boolean tooLong = false;
      i = (int) 0;
      while (alphaSize > i) {
        i++;
        int j = 0;
        int k = i;
        // A leaf's depth is the number of parent hops to the root, whose parent is -1.
        while (parent[k] >= 0) {
          k = parent[k];
          j++;
        }

        len.setData((byte) (j & 0xFF), i - 1);

        if (j > maxLen) tooLong = true;
      }

      if (!tooLong) {
        break;
      }

      // scale the weights down and try again
      i = (int) 0;
      while (alphaSize > i) {
        i++;
        // Halving flattens the tree: frequency 10 becomes (10 >> 1) + 1 = 6, and the + 1 keeps
        // every weight nonzero. The depth bits reset to 0.
        vars.weight[i] = ((vars.weight[i] >>> 8 >>> 1) + 1) << 8;
      }

    }

  }

  /**
   * Sorts fmap[loSt..hiSt] by the eclass of each entry with an iterative three-way quicksort.
   * Entries equal to the pivot are parked at both ends during the scan, then swapped into the
   * middle, which needs no further work. The smaller outer part is popped first.
   */
  public static final void fallbackQSort3(TSBUInt32Array fmap, TSBUInt32Array eclass, int loSt, int hiSt) {
    int lo = (int) 0;
    int hi = (int) 0;
    int[] stackLo = new int[FALLBACK_QSORT_STACK_SIZE + 1];
    int[] stackHi = new int[FALLBACK_QSORT_STACK_SIZE + 1];
    int sp;
    int r = (int) 0;
    int med;
    int ltLo;
    int unLo;
    int gtHi;
    int unHi;
    int n;
    int m;
    int[] sp_ref = new int[1];
    int[] fmap_swapOne_a = new int[1];
    int[] fmap_swapOne_b = new int[1];

    sp_ref[0] = (int) 0;
    fpush(loSt, hiSt, stackLo, stackHi, sp_ref);
    sp = sp_ref[0];

    while (sp > 0) {
      SBBzlib.assertH(sp < FALLBACK_QSORT_STACK_SIZE, 1004);
      int[] lo_ref = new int[1];
      lo_ref[0] = (int) lo;

      int[] hi_ref = new int[1];
      hi_ref[0] = (int) hi;

      int[] sp_ref_2 = new int[1];
      sp_ref_2[0] = (int) sp;

      fpop(lo_ref, hi_ref, stackLo, stackHi, sp_ref_2);
      lo = (int) lo_ref[0];
      hi = (int) hi_ref[0];
      sp = (int) sp_ref_2[0];

      // Short ranges, with a span below 10, go to the insertion sort.
      if (hi - lo < FALLBACK_QSORT_SMALL_THRESH) {
        fallbackSimpleSort(fmap, eclass, lo, hi);
        continue;
      }

      // The pivot comes from lo, the middle or hi, chosen by a 15-bit linear congruential
      // sequence. From r = 0 the next values are 1, giving the middle, and 7622, giving hi because
      // 7622 mod 3 is 2.
      r = (int) (7621 * r + 1) & 32767;
      int r3 = (int) ((r & 0xFFFFFFFFL) % 3L);
      if (r3 == 0) {
        med = (int) eclass.getData(fmap.getData(lo));
      } else if (r3 == 1) {
        med = (int) eclass.getData(fmap.getData((lo + hi) >>> 1));
      } else
        med = (int) eclass.getData(fmap.getData(hi));

      ltLo = (int) lo;
      unLo = (int) ltLo;
      gtHi = (int) hi;
      unHi = (int) gtHi;

      while (true) {
        if (unLo <= unHi) {
          // Left scan: equal keys swap to the ltLo end, smaller keys stay, and a larger key stops
          // the scan.
          n = (int) eclass.getData(fmap.getData(unLo)) - med;
          if (n == 0) {
            fmap_swapOne_a[0] = (int) fmap.getData(unLo);

            fmap_swapOne_b[0] = (int) fmap.getData(ltLo);

            fswap(fmap_swapOne_a, fmap_swapOne_b);
            fmap.setData(fmap_swapOne_a[0], unLo);

            fmap.setData(fmap_swapOne_b[0], ltLo);

            ltLo++;
            unLo++;
            continue;
          }

          if (n <= 0) {
            unLo++;
            continue;
          }
        }

        // Right scan: equal keys swap to the gtHi end, larger keys stay, and a smaller key stops
        // it for the cross swap below.
        while (unLo <= unHi) {
          n = (int) eclass.getData(fmap.getData(unHi)) - med;
          if (n == 0) {
            fmap_swapOne_a[0] = (int) fmap.getData(unHi);

            fmap_swapOne_b[0] = (int) fmap.getData(gtHi);

            fswap(fmap_swapOne_a, fmap_swapOne_b);
            fmap.setData(fmap_swapOne_a[0], unHi);

            fmap.setData(fmap_swapOne_b[0], gtHi);

            gtHi--;
            unHi--;
            continue;
          }

          if (n < 0) break;

          unHi--;
        }

        if (unHi < unLo) {
          SBBzlib.assertD(unLo - 1 == unHi, "fallbackQSort3(2)");
          // gtHi below ltLo means every key equalled the pivot, so the range is done.
          if (gtHi >= ltLo) {
            // Moves the equal blocks from both ends into the middle. Afterwards lo..n is below the
            // pivot and m..hi is above it.
            n = (int) fmin(ltLo - lo, unLo - ltLo);
            fvswap(lo, unLo - n, n, fmap);
            m = (int) fmin(hi - gtHi, gtHi - unHi);
            fvswap(unLo, hi - m + 1, m, fmap);

            n = (int) lo + unLo - ltLo - 1;
            m = (int) hi - (gtHi - unHi) + 1;

            sp_ref[0] = sp;
            // Pushing the larger part first pops the smaller one next, which keeps the stack
            // shallow.
            if ((n - lo) <= (hi - m)) {
              fpush(m, hi, stackLo, stackHi, sp_ref);
              fpush(lo, n, stackLo, stackHi, sp_ref);
            } else {
              fpush(lo, n, stackLo, stackHi, sp_ref);
              fpush(m, hi, stackLo, stackHi, sp_ref);
            }

            sp = (int) sp_ref[0];
          }

          break;
        }

        fmap_swapOne_a[0] = (int) fmap.getData(unLo);

        fmap_swapOne_b[0] = (int) fmap.getData(unHi);

        fswap(fmap_swapOne_a, fmap_swapOne_b);
        fmap.setData(fmap_swapOne_a[0], unLo);

        fmap.setData(fmap_swapOne_b[0], unHi);

        unLo++;
        unHi--;
      }

    }

  }

  /**
   * Insertion sort of fmap[lo..hi] by unsigned eclass, working right to left. A gap-4 pass runs
   * when there are more than four entries, then a gap-1 pass. Each element moves right past
   * entries with smaller keys.
   */
  public static final void fallbackSimpleSort(TSBUInt32Array fmap, TSBUInt32Array eclass, int lo, int hi) {
    int i;
    int j;
    int tmp = 0;
    int ec_tmp = 0;

    if (hi == lo) return;

    if (hi - lo > 3) {

      i = (int) hi - 4;
      while (i >= lo) {
        tmp = (int) fmap.getData(i);

        ec_tmp = (int) eclass.getData(tmp);

        j = i + 4;
        while (hi >= j)
          if ((eclass.getData(fmap.getData(j)) ^ -2147483648)
                  < (ec_tmp ^ -2147483648)) {
            fmap.setData(fmap.getData(j), j - 4);
            j += 4;
          } else break;
        j -= 4;

        fmap.setData(tmp, j);

        i--;

      }

    }

    i = (int) hi - 1;
    while (i >= lo) {
      tmp = (int) fmap.getData(i);

      ec_tmp = (int) eclass.getData(tmp);

      j = i + 1;
      while (hi >= j)
        if ((eclass.getData(fmap.getData(j)) ^ -2147483648)
                < (ec_tmp ^ -2147483648)) {
          fmap.setData(fmap.getData(j), j - 1);
          j++;
        } else break;
      j--;

      fmap.setData(tmp, j);

      i--;

    }

  }

  /**
   * Sorts the rotations of an nblock-byte block, held in eclass and read through the byte view
   * eclass8, and leaves the order in fmap. It buckets by first byte, then repeatedly doubles H,
   * ranks each rotation by the bucket of the rotation H later, and re-sorts only unsorted buckets.
   * bhtab marks each bucket's first slot. The block bytes, overwritten by the ranks, are finally
   * rebuilt from saved counts.
   */
  public static final void fallbackSort(TSBUInt32Array fmap, TSBUInt32Array eclass, TSBUInt32Array bhtab, int nblock, int verb) {
    int[] ftab = new int[257];
    int[] ftab_copy = new int[256];
    FallbackVars vars = new FallbackVars();
    vars.bhtab = bhtab;

    TSBByteonUInt32Array eclass8 = new TSBByteonUInt32Array(eclass, "eclass");

    int cc;
    int i;
    int j;
    int k;
    int l;
    int r;
    int H;
    int nNotDone;

    i = (int) -1;
    do {
      i++;
      ftab[i] = 0;
    } while (i < 256);

    i = (int) -1;
    while (nblock - 1 > i) {
      i++;
      ftab[eclass8.getData(i) & 0xFF]++;
    }

    i = (int) -1;
    do {
      i++;
      ftab_copy[i] = ftab[i];
    } while (i < 255);

    i = (int) 0;
    do {
      i++;
      ftab[i] += ftab[i - 1];
    } while (i < 256);

    i = (int) -1;
    while (nblock - 1 > i) {
      i++;
      // Counting sort by first byte: slots fill from each bucket's end, so ftab[c] ends at the
      // start of bucket c.
      fmap.setData(i, --ftab[eclass8.getData(i) & 0xFF]);
    }

    i = (int) -1;
    while (nblock / 32 + 2 - 1 > i) {
      i++;
      vars.bhtab.setData(0, i);
    }

    i = (int) -1;
    do {
      i++;
      // Marks each bucket start. An empty bucket shares its start with the next bucket, so a bit
      // may be set twice.
      fallbackSetBH(vars, ftab[i]);
    } while (i < 255);

    // sentinel bits past the end of the block
    i = (int) -1;
    // Each of the 32 steps sets bit nblock + 2i and clears bit nblock + 2i + 1, so past the block
    // set and clear bits alternate.
    do {
      i++;
      fallbackSetBH(vars, 2 * i + nblock);

      fallbackClearBH(vars, 2 * i + nblock + 1);

    } while (i < 31);

    H = 1;
    do {
      j = (int) 0;
      i = (int) -1;
      // j is the start of the bucket holding position i. The rotation H before fmap[i] takes j as
      // its rank, so sorting a bucket by eclass orders it by the next H bytes as well.
      while (nblock - 1 > i) {
        i++;
        if (fallbackIsSetBH(vars, i))
          j = (int) i;
        k = (int) fmap.getData(i) - H;
        if (k < 0) k += nblock;
        eclass.setData(j, k);
      }

      nNotDone = 0;
      r = -1;
      while (true) {
        // Finds the next unsorted bucket: l is the last set bit before a clear one, where a bucket
        // of two or more entries starts, and r is the slot before the next set bit.
        k = r + 1;
        while (fallbackIsSetBH(vars, k) && fallbackUnalignedBH(vars, k) > 0) {
          k++;
        }

        if (fallbackIsSetBH(vars, k)) {
          // Words with all 32 bits set are skipped in one step.
          while (fallbackWordBH(vars, k) == -1) {
            k += 32;
          }

          while (fallbackIsSetBH(vars, k)) {
            k++;
          }

        }

        l = k - 1;
        // Reaching past nblock ends the pass. The alternating bits past the block make both scans
        // stop there within two bits.
        if (nblock <= l) break;

        while (!fallbackIsSetBH(vars, k) && fallbackUnalignedBH(vars, k) > 0) {
          k++;
        }

        if (!fallbackIsSetBH(vars, k)) {
          while (fallbackWordBH(vars, k) == 0) {
            k += 32;
          }

          while (!fallbackIsSetBH(vars, k)) {
            k++;
          }

        }

        r = k - 1;
        if (nblock <= r) break;

        if (l >= r) continue;

        // nNotDone counts entries still in unsorted buckets; a pass leaving 0 ends the doubling
        // early.
        nNotDone += r - l + 1;
        fallbackQSort3(fmap, eclass, l, r);

        // After sorting, a new bucket starts wherever the rank changes.
        cc = (int) -1;
        i = l - 1;
        while (r > i) {
          i++;
          int cc1 = eclass.getData(fmap.getData(i));
          if (cc != cc1) {
            fallbackSetBH(vars, i);
            cc = (int) cc1;
          }
        }

      }

      H <<= 1;
    } while (nblock >= H && nNotDone != 0);

    // Rebuilds the bytes: in final order, each rotation starts with the byte of the bucket it
    // first fell into, found by counting down ftab_copy.
    j = 0;
    i = (int) -1;
    while (nblock - 1 > i) {
      i++;
      while (ftab_copy[j] == 0) j++;
      ftab_copy[j]--;
      eclass8.setData((byte) (j & 0xFF), fmap.getData(i));
    }

    Object[] aArgs = new Object[]{eclass8};
    SBUtils.freeAndNil(aArgs);

    SBBzlib.assertH(j < 256, 1005);
  }

  public static final int fmin(int a, int b) {
    if (b <= a) return b;
    else return a;
  }

  /**
   * sp is the next free slot: fpush writes and then increments, fpop decrements and then reads.
   */
  public static final void fpop(int[] lo, int[] hi, int[] stackLo, int[] stackHi, int[] sp) {
    sp[0] = sp[0] - 1;

    lo[0] = stackLo[sp[0]];

    hi[0] = stackHi[sp[0]];

  }

  public static final void fpush(int lo, int hi, int[] stackLo, int[] stackHi, int[] sp) {
    stackLo[sp[0]] = (int) lo;
    stackHi[sp[0]] = (int) hi;
    sp[0]++;

  }

  public static final void fswap(int[] zz1, int[] zz2) {
    int zztmp = (int) zz1[0];
    zz1[0] = (int) zz2[0];
    zz2[0] = (int) zztmp;
  }

  /**
   * Swaps the n consecutive fmap entries starting at p1 with those starting at p2; an n of 0 or
   * less swaps nothing.
   */
  public static final void fvswap(int p1, int p2, int n, TSBUInt32Array fmap) {
    int[] fmap_swapOne_a = new int[1];
    int[] fmap_swapOne_b = new int[1];
    int tmp2 = 0;
    while (n > 0) {
      tmp2 = (int) fmap.getData(p1);

      fmap_swapOne_a[0] = (int) tmp2;
      tmp2 = (int) fmap.getData(p2);

      fmap_swapOne_b[0] = (int) tmp2;

      fswap(fmap_swapOne_a, fmap_swapOne_b);
      fmap.setData(fmap_swapOne_a[0], p1);

      fmap.setData(fmap_swapOne_b[0], p2);

      p1++;
      p2++;
      n--;
    }

  }

  /**
   * Turns the sorted rotations into the symbol stream in mtfv. It takes the byte before each
   * rotation, maps it to its compact index and move-to-front codes it. Runs of position 0 become
   * symbols 0 and 1, other positions p become p + 1, and EOB (nInUse + 1) ends the stream. mtfFreq
   * counts each symbol and nMTF the total.
   */
  public static final void generateMTFValues(EState s) {
    int i;
    int j;
    int zPend;
    int wr;
    int EOB;
    int ll_i;
    int tmp;
    int tmp2;
    TSBUInt32ArrayPointer ptr = s.ptr;
    TSBByteonUInt32Array block = s.block;
    TSBUInt16onUInt32Array mtfv = s.mtfv;
    TSBByteArray yy = new TSBByteArray(256 + 1);
    TSBByteArrayPointer yyp2 = new TSBByteArrayPointer(yy, "yy");

    makeMaps_e(s);
    EOB = (int) s.nInUse + 1;

    i = (int) -1;
    while (EOB > i) {
      i++;
      s.mtfFreq[i] = 0;
    }

    i = (int) -1;
    while (s.nInUse - 1 > i) {
      i++;
      yy.setData((byte) (i & 0xFF), i);
    }

    wr = (int) 0;
    zPend = (int) 0;

    i = (int) -1;
    while (s.nblock - 1 >= ++i) {
      SBBzlib.assertD(wr <= i, "generateMTFValues(1)");
      // Takes the byte before rotation ptr[i], wrapping from 0 to nblock - 1.
      j = ptr.getData_2(i) - 1;
      if (j < 0) j += s.nblock;

      ll_i = (int) s.unseqToSeq[(block.getData(j) & 0xFF)];

      ll_i = (int) ll_i & 0xFF & 0xFF;
      SBBzlib.assertD(s.nInUse > ll_i, "generateMTFValues(2a)");
      // The byte is already at the front, so the pending zero run grows instead of a symbol being
      // emitted.
      if ((yy.getData(0) & 0xFF) == ll_i) {
        zPend++;

        continue;
      }

      if (zPend > 0) {
        // Emits zPend in bijective base 2, low digit first: an odd remainder gives 1 and an even
        // one 0. Example: 4 repeats give 3, which emits 1, then (3 - 2) >>> 1 = 0, which emits 0;
        // the decoder reads this back as 2 + 2 = 4.
        zPend--;
        while (true) {
          if ((zPend & 1) > 0) {
            mtfv.setData((short) 1, wr);
            wr++;

            s.mtfFreq[1]++;

          } else {
            mtfv.setData((short) 0, wr);
            wr++;

            s.mtfFreq[0]++;

          }

          if (zPend < 2) break;
          zPend = (int) (zPend - 2) >>> 1;
        }

        zPend = (int) 0;
      }

      // move ll_i to the front of yy
      tmp = (int) yy.getData(1) & 0xFF;
      yy.setData((byte) (yy.getData(0) & 0xFF), 1);

      yyp2.Offset = (int) 1;
      // Walks yy from slot 1, shifting each entry down one, until ll_i is found. Its old slot ends
      // up as yyp2.Offset.
      while (tmp != ll_i) {
        yyp2.incOffset(1);
        tmp2 = yyp2.getAtPtr_2() & 0xFF;
        yyp2.setAtPtr(tmp);
        tmp = tmp2;
      }

      yy.setData((byte) tmp, 0);

      // Position p is sent as p + 1 because 0 and 1 are taken by the run symbols, so slot 1 gives
      // 2.
      j = yyp2.Offset + 1;
      mtfv.setData((short) (j & 65535), wr);
      wr++;

      s.mtfFreq[j]++;
    }

    // A run still pending at the end of the block is flushed the same way before EOB.
    if (zPend > 0) {
      zPend--;
      while (true) {
        if ((zPend & 1) > 0) {
          mtfv.setData((short) 1, wr);
          wr++;

          s.mtfFreq[1]++;

        } else {
          mtfv.setData((short) 0, wr);
          wr++;

          s.mtfFreq[0]++;

        }

        if (zPend < 2) break;
        zPend = (int) (zPend - 2) >>> 1;
      }

    }

    mtfv.setData((short) (EOB & 65535), wr);
    wr++;

    s.mtfFreq[EOB]++;

    s.nMTF = wr;

    Object[] aArgs = new Object[]{yy};
    SBUtils.freeAndNil(aArgs);

    Object[] aArgs_2 = new Object[]{yyp2};
    SBUtils.freeAndNil(aArgs_2);

  }

  /**
   * Returns true when the rotation at i1 sorts after the one at i2. The first 12 bytes are
   * compared directly. After that each step also compares quadrant values, ranks from already
   * sorted big buckets, so a difference there settles the order. Equal rotations give false after
   * about nblock / 8 steps, each costing one unit of budget.
   */
  public static final boolean mainGtU(int i1, int i2, TSBByteonUInt32Array block, TSBUInt16onUInt32Array quadrant, int nblock, int[] budget) {
    int c1;
    int c2;
    int s1;
    int s2;
    int k;

    SBBzlib.assertD(i1 != i2, "");
    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    c1 = (int) block.getData(i1) & 0xFF;
    c2 = (int) block.getData(i2) & 0xFF;
    if (c1 != c2) {

      if (c1 < c2) return false;
      return true;
    }

    i1++;
    i2++;

    k = (int) nblock + 8;

    do {

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) quadrant.getData(i2) & 0xFFFF;
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) quadrant.getData(i2) & 0xFFFF;
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) quadrant.getData(i2) & 0xFFFF;
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) quadrant.getData(i2) & 0xFFFF;
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) quadrant.getData(i2) & 0xFFFF;
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) quadrant.getData(i2) & 0xFFFF;
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) quadrant.getData(i2) & 0xFFFF;
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      c1 = (int) block.getData(i1) & 0xFF;
      c2 = (int) block.getData(i2) & 0xFF;
      if (c1 != c2) {

        if (c1 < c2) return false;
        return true;
      }

      s1 = (int) quadrant.getData(i1) & 0xFFFF;
      s2 = (int) 65535 & quadrant.getData(i2);
      if (s1 != s2) {

        if (s1 < s2) return false;
        return true;
      }

      i1++;
      i2++;

      // wrap around the end of the block (unsigned compare)
      if ((nblock ^ -2147483648) <= (i1 ^ -2147483648)) i1 -= nblock;
      if ((nblock ^ -2147483648) <= (i2 ^ -2147483648)) i2 -= nblock;
      // k starts at nblock + 8, so the loop covers a little more than a whole rotation before it
      // declares the two rotations equal.
      k -= 8;
      budget[0]--;

    } while (k >= 0);

    return false;
  }

  /**
   * Multikey quicksort of ptr[loSt..hiSt] by the byte at depth d after each suffix start, made
   * iterative with an explicit stack. Each range splits into less, equal and greater parts. The
   * equal part moves to depth d + 1, and all three parts are pushed largest first. Small or deep
   * ranges go to mainSimpleSort, and a negative budget aborts the sort.
   */
  public static final void mainQSort3(TSBUInt32ArrayPointer ptr, TSBByteonUInt32Array block, TSBUInt16onUInt32Array quadrant, int nblock, int loSt, int hiSt, int dSt, int[] budget) {
    MainQSortVars vars = new MainQSortVars();
    int lo = 0;
    int hi = 0;
    int d = 0;
    int ltLo;
    int unLo;
    int gtHi;
    int unHi;
    int n;
    int m;
    int med;
    int[] vars_mainQSortSwap_zz1 = new int[1];
    int[] vars_mainQSortSwap_zz2 = new int[1];
    vars.ptr = ptr;
    vars.sp = (int) 0;
    mainQSortPush(vars, loSt, hiSt, dSt);
    while (vars.sp > 0) {
      SBBzlib.assertH(vars.sp < MAIN_QSORT_STACK_SIZE, 1001);
      int[] lo_ref = new int[1];
      lo_ref[0] = (int) lo;

      int[] hi_ref = new int[1];
      hi_ref[0] = (int) hi;

      int[] d_ref = new int[1];
      d_ref[0] = (int) d;

      mainQSortPop(vars, lo_ref, hi_ref, d_ref);
      lo = (int) lo_ref[0];
      hi = (int) hi_ref[0];
      d = (int) d_ref[0];

      if (hi - lo < MAIN_QSORT_SMALL_THRESH || d > MAIN_QSORT_DEPTH_THRESH) {
        int[] budget_ref = new int[1];
        budget_ref[0] = (int) budget[0];
        mainSimpleSort(vars.ptr, block, quadrant, nblock, lo, hi, d, budget_ref);
        budget[0] = (int) budget_ref[0];

        if (budget[0] < 0) return;
        continue;
      }

      // The pivot is the median of the depth-d bytes at lo, hi and mid.
      int mid = (lo + hi) >>> 1;
      byte b1 = (byte) (block.getData(vars.ptr.getData_2(lo) + d) & 0xFF);
      byte b2 = (byte) (block.getData(vars.ptr.getData_2(hi) + d) & 0xFF);
      byte b3 = (byte) (block.getData(vars.ptr.getData_2(mid) + d) & 0xFF);
      med = (int) mainQSortMed3(vars, b1, b2, b3) & 0xFF;
      // the three bytes are written back as passed by reference
      block.setData(b1, vars.ptr.getData_2(lo) + d);
      block.setData(b2, vars.ptr.getData_2(hi) + d);
      block.setData(b3, vars.ptr.getData_2(mid) + d);

      unLo = (int) lo;
      ltLo = (int) unLo;
      unHi = (int) hi;
      gtHi = (int) unHi;

      partition:
      while (true) {
        if (unLo <= unHi) {
          n = (int) (block.getData(vars.ptr.getData_2(unLo) + d) & 0xFF) - med;
          if (n == 0) {
            vars_mainQSortSwap_zz1[0] = (int) vars.ptr.getData_2(unLo);

            vars_mainQSortSwap_zz2[0] = (int) vars.ptr.getData_2(ltLo);

            mainQSortSwap(vars, vars_mainQSortSwap_zz1, vars_mainQSortSwap_zz2);
            vars.ptr.setData(vars_mainQSortSwap_zz1[0], unLo);

            vars.ptr.setData(vars_mainQSortSwap_zz2[0], ltLo);

            ltLo++;
            unLo++;
            continue;
          }

          if (n <= 0) {
            unLo++;
            continue;
          }
        }

        while (true) {
          if (unLo <= unHi) {
            n = (int) (block.getData(vars.ptr.getData_2(unHi) + d) & 0xFF) - med;
            if (n == 0) {
              vars_mainQSortSwap_zz1[0] = (int) vars.ptr.getData_2(unHi);

              vars_mainQSortSwap_zz2[0] = (int) vars.ptr.getData_2(gtHi);

              mainQSortSwap(vars, vars_mainQSortSwap_zz1, vars_mainQSortSwap_zz2);
              vars.ptr.setData(vars_mainQSortSwap_zz1[0], unHi);

              vars.ptr.setData(vars_mainQSortSwap_zz2[0], gtHi);

              gtHi--;
              unHi--;
              continue;
            }

            if (n >= 0) {
              unHi--;
              continue;
            }
          }

          if (unLo <= unHi) {
            vars_mainQSortSwap_zz1[0] = (int) vars.ptr.getData_2(unLo);

            vars_mainQSortSwap_zz2[0] = (int) vars.ptr.getData_2(unHi);

            mainQSortSwap(vars, vars_mainQSortSwap_zz1, vars_mainQSortSwap_zz2);
            vars.ptr.setData(vars_mainQSortSwap_zz1[0], unLo);

            vars.ptr.setData(vars_mainQSortSwap_zz2[0], unHi);

            unLo++;
            unHi--;
            break;
          }

          SBBzlib.assertD(unLo - 1 == unHi, "mainQSort3(2)");
          // Equal keys at both ends are swapped into the middle. lo..n is then below the pivot,
          // m..hi above it, and n + 1..m - 1 equal to it.
          if (gtHi >= ltLo) {
            n = (int) mainQSortMin(vars, ltLo - lo, unLo - ltLo);
            mainQSortVSwap(vars, lo, unLo - n, n);
            m = (int) mainQSortMin(vars, hi - gtHi, gtHi - unHi);
            mainQSortVSwap(vars, unLo, hi - m + 1, m);

            n = (int) lo + unLo - ltLo - 1;
            m = (int) hi - (gtHi - unHi) + 1;

            vars.nextLo[0] = (int) lo;
            vars.nextHi[0] = (int) n;
            vars.nextD[0] = (int) d;
            vars.nextLo[1] = (int) m;
            vars.nextHi[1] = (int) hi;
            vars.nextD[1] = (int) d;
            vars.nextLo[2] = (int) n + 1;
            vars.nextHi[2] = (int) m - 1;
            vars.nextD[2] = (int) d + 1;
            // Three compare-and-swap steps order the subranges by size with the largest in slot 0,
            // so the smallest is pushed last and popped next.
            if (mainQSortNextSize(vars, 1) > mainQSortNextSize(vars, 0)) {
              mainQSortNextSwap(vars, 0, 1);
            }

            if (mainQSortNextSize(vars, 2) > mainQSortNextSize(vars, 1)) {
              mainQSortNextSwap(vars, 1, 2);
            }

            if (mainQSortNextSize(vars, 1) > mainQSortNextSize(vars, 0)) {
              mainQSortNextSwap(vars, 0, 1);
            }

            SBBzlib.assertD(mainQSortNextSize(vars, 1) <= mainQSortNextSize(vars, 0), "mainQSort3(8)");
            SBBzlib.assertD(mainQSortNextSize(vars, 2) <= mainQSortNextSize(vars, 1), "mainQSort3(9)");

            mainQSortPush(vars, vars.nextLo[0], vars.nextHi[0], vars.nextD[0]);
            mainQSortPush(vars, vars.nextLo[1], vars.nextHi[1], vars.nextD[1]);
            mainQSortPush(vars, vars.nextLo[2], vars.nextHi[2], vars.nextD[2]);
            break partition;
          }

          // Every key matched the pivot, so the same range is sorted again one byte deeper.
          mainQSortPush(vars, lo, hi, d + 1);
          break partition;
        }
      }

    }

  }

  /**
   * Shell sort of ptr[lo..hi] that compares suffixes from depth d with mainGtU. hp starts at the
   * largest incs gap below bigN. Each gap pass is an h-spaced insertion sort, unrolled to three
   * insertions per loop, so the budget is checked once every three insertions.
   */
  public static final void mainSimpleSort(TSBUInt32ArrayPointer ptr, TSBByteonUInt32Array block, TSBUInt16onUInt32Array quadrant, int nblock, int lo, int hi, int d, int[] budget) {
    int i;
    int j;
    int h;
    int bigN;
    int hp;
    int v;
    int ptr_j_d_h;
    int[] vars_mainGtU_budget = new int[1];

    bigN = (int) hi - lo + 1;
    if (bigN < 2) return;

    hp = (int) 0;

    while (incs[hp] < bigN)
      hp++;

    hp--;
    while (hp >= 0) {
      h = (int) incs[hp];
      i = (int) lo + h;
      while (true) {
        if (hi < i) break;
        v = (int) ptr.getData_2(i);
        j = (int) i;
        while (true) {

          ptr_j_d_h = (int) ptr.getData_2(j - h) + d;

          vars_mainGtU_budget[0] = (int) budget[0];
          if (!mainGtU(ptr_j_d_h, v + d, block, quadrant, nblock, vars_mainGtU_budget)) {
            budget[0] = (int) vars_mainGtU_budget[0];
            break;
          }

          budget[0] = (int) vars_mainGtU_budget[0];
          ptr.setData(ptr.getData_2(j - h), j);
          j = (int) j - h;
          // Stops when j is within the first h slots of the range, since nothing lies h below it.
          if (lo + h - 1 >= j) {
            break;
          }

        }

        ptr.setData(v, j);
        i++;

        if (hi < i) break;
        v = (int) ptr.getData_2(i);

        j = (int) i;
        while (true) {

          ptr_j_d_h = (int) ptr.getData_2(j - h) + d;

          vars_mainGtU_budget[0] = (int) budget[0];
          if (!mainGtU(ptr_j_d_h, v + d, block, quadrant, nblock, vars_mainGtU_budget)) {
            budget[0] = (int) vars_mainGtU_budget[0];
            break;
          }

          budget[0] = (int) vars_mainGtU_budget[0];
          ptr.setData(ptr.getData_2(j - h), j);
          j = (int) j - h;
          if (lo + h - 1 >= j) {
            break;
          }

        }

        ptr.setData(v, j);
        i++;

        if (hi < i) break;
        v = (int) ptr.getData_2(i);

        j = (int) i;
        while (true) {

          ptr_j_d_h = (int) ptr.getData_2(j - h) + d;

          vars_mainGtU_budget[0] = (int) budget[0];
          if (!mainGtU(ptr_j_d_h, v + d, block, quadrant, nblock, vars_mainGtU_budget)) {
            budget[0] = (int) vars_mainGtU_budget[0];
            break;
          }

          budget[0] = (int) vars_mainGtU_budget[0];
          ptr.setData(ptr.getData_2(j - h), j);
          j = (int) j - h;
          if (lo + h - 1 >= j) {
            break;
          }

        }

        ptr.setData(v, j);
        i++;

        if (budget[0] < 0) return;
      }

      hp--;

    }

  }

  /**
   * Sorts the rotations of blocks of 10000 bytes or more. A radix pass on the first two bytes
   * fills the ftab buckets; then the 256 big buckets are handled smallest first. Each big bucket's
   * unsorted small buckets are quicksorted from depth 2. The sorted bucket then orders suffixes
   * one byte earlier in other buckets by copying, and writes ranks to quadrant for later
   * comparisons.
   */
  public static final void mainSort(TSBUInt32ArrayPointer ptr, TSBByteonUInt32Array block, TSBUInt16onUInt32Array quadrant, TSBUInt32Array ftab, int nblock, int verb, int[] budget) {
    int i;
    int j;
    int k;
    int s;
    int ss;
    int sb;
    int h;
    int vv;
    int c1;

    int[] runningOrder = new int[256];
    boolean[] bigDone = new boolean[256];
    int[] copyStart = new int[256];
    int[] copyEnd = new int[256];

    MainSortVars vars = new MainSortVars();
    vars.ftab = ftab;

    // ftab has 65537 entries: one per two-byte key, plus one for the end of the last bucket.
    i = (int) 65536 + 1;
    do {
      i--;
      vars.ftab.setData(0, (int) i);
    } while (i > 0);

    // count the two-byte frequencies
    j = (int) (block.getData(0) & 255) << 8;
    i = (int) nblock - 1;
    while (i >= 3) {
      quadrant.setData((short) 0, i);
      // j holds the key block[i] << 8 | block[i + 1] while walking down. Starting from block[0] <<
      // 8 pairs the last byte with the first.
      j = j >>> 8 | (block.getData(i) & 255) << 8;
      vars.ftab.setData(vars.ftab.getData(j) + 1, (int) j);

      quadrant.setData((short) 0, i - 1);
      j = j >>> 8 | (block.getData(i - 1) & 255) << 8;
      vars.ftab.setData(vars.ftab.getData(j) + 1, (int) j);

      quadrant.setData((short) 0, i - 2);
      j = j >>> 8 | (block.getData(i - 2) & 255) << 8;
      vars.ftab.setData(vars.ftab.getData(j) + 1, (int) j);

      quadrant.setData((short) 0, i - 3);
      j = j >>> 8 | (block.getData(i - 3) & 255) << 8;
      vars.ftab.setData(vars.ftab.getData(j) + 1, (int) j);

      i -= 4;
    }

    while (i >= 0) {
      quadrant.setData((short) 0, i);
      j = j >>> 8 | (block.getData(i) & 255) << 8;
      vars.ftab.setData(vars.ftab.getData(j) + 1, (int) j);
      i--;
    }

    // Copies the first 34 bytes past the end so comparisons can run over the end without wrapping,
    // and zeroes their quadrant.
    i = (int) -1;
    do {
      i++;
      block.setData((byte) (block.getData(i) & 0xFF), nblock + i);

      quadrant.setData((short) 0, nblock + i);

    } while (i < 33);

    i = (int) 0;
    do {
      i++;
      vars.ftab.setData(vars.ftab.getData(i) + vars.ftab.getData(i - 1), (int) i);
    } while (i < 65536);

    // Places each suffix into its two-byte bucket from the bucket's end, so afterwards ftab[key]
    // is that bucket's start.
    s = (block.getData(0) & 0xFF) << 8 & 0xFFFF;
    i = (int) nblock - 1;
    while (i >= 3) {
      s = (s >>> 8 | (block.getData(i) & 0xFF) << 8) & 0xFFFF;
      j = vars.ftab.getData(s) - 1;
      vars.ftab.setData(j, s);
      ptr.setData(i, j);

      s = (s >>> 8 | (block.getData(i - 1) & 0xFF) << 8) & 0xFFFF;
      j = vars.ftab.getData(s) - 1;
      vars.ftab.setData(j, s);
      ptr.setData(i - 1, j);

      s = (s >>> 8 | (block.getData(i - 2) & 0xFF) << 8) & 0xFFFF;
      j = vars.ftab.getData(s) - 1;
      vars.ftab.setData(j, s);
      ptr.setData(i - 2, j);

      s = (s >>> 8 | (block.getData(i - 3) & 0xFF) << 8) & 0xFFFF;
      j = vars.ftab.getData(s) - 1;
      vars.ftab.setData(j, s);
      ptr.setData(i - 3, j);

      i -= 4;
    }

    while (i >= 0) {
      s = (s >>> 8 | (block.getData(i) & 0xFF) << 8) & 0xFFFF;
      j = vars.ftab.getData(s) - 1;
      vars.ftab.setData(j, s);
      ptr.setData(i, j);
      i--;
    }

    i = (int) -1;
    do {
      i++;
      bigDone[i] = false;
      runningOrder[i] = i;
    } while (i < 255);

    // shell sort of the big buckets by size
    h = 1;
    // The gaps grow 1, 4, 13, 40, 121, 364 and stop at 364; the sort below then uses 121, 40, 13,
    // 4 and 1.
    do {
      h = h * 3 + 1;
    } while (h <= 256);

    do {
      h = h / 3;
      i = h - 1;
      while (i < 255) {
        i++;
        vv = runningOrder[i];
        j = i;
        while (mainSortBigFreq(vars, runningOrder[j - h]) > mainSortBigFreq(vars, vv)) {
          runningOrder[j] = runningOrder[j - h];
          j = j - h;
          if (j <= h - 1) break;
        }

        runningOrder[j] = vv;
      }
    } while (h != 1);

    i = (int) -1;
    while (true) {
      i++;
      ss = runningOrder[i];

      // sort the small buckets of this big bucket
      j = -1;
      do {
        j++;
        // Bucket (ss, ss) is skipped here because the copying step below fills it.
        if (j != ss) {
          sb = (ss << 8) + j;
          if ((vars.ftab.getData(sb) & SETMASK) == 0) {
            int lo = vars.ftab.getData(sb) & CLEARMASK;
            int hi = (vars.ftab.getData(sb + 1) & CLEARMASK) - 1;
            // Only buckets with at least two entries need sorting. Their first two bytes are
            // already equal, so sorting starts at depth 2.
            if (lo < hi) {
              int[] budget_ref = new int[1];
              budget_ref[0] = (int) budget[0];
              mainQSort3(ptr, block, quadrant, nblock, lo, hi, 2, budget_ref);
              budget[0] = (int) budget_ref[0];

              if (budget[0] < 0) return;
            }

          }

          vars.ftab.setData(vars.ftab.getData(sb) | SETMASK, sb);
        }
      } while (j < 255);

      SBBzlib.assertH(!bigDone[ss], 1006);

      j = -1;
      do {
        j++;
        // copyStart[j] and copyEnd[j] bound the small bucket of suffixes that start with byte j
        // followed by ss.
        copyStart[j] = vars.ftab.getData(ss + (j << 8)) & CLEARMASK;
        copyEnd[j] = (vars.ftab.getData(ss + (j << 8) + 1) & CLEARMASK) - 1;
      } while (j < 255);

      // Scanning big bucket ss from its start, the suffix one byte earlier, beginning with c1,
      // goes to the next free slot of bucket (c1, ss) when big bucket c1 is not yet done. Those
      // buckets thus come out sorted without any comparisons.
      j = vars.ftab.getData(ss << 8) & CLEARMASK;
      while (copyStart[ss] > j) {
        k = (int) ptr.getData_2(j) - 1;
        if (k < 0) k += nblock;
        c1 = (int) block.getData(k) & 0xFF;
        if (!bigDone[c1]) {
          ptr.setData(k, copyStart[c1]);
          copyStart[c1]++;

        }

        j++;

      }

      // The same scan runs backwards from the end, filling the buckets from their last slots.
      j = (vars.ftab.getData((ss + 1) << 8) & CLEARMASK) - 1;
      while (copyEnd[ss] < j) {
        k = (int) ptr.getData_2(j) - 1;
        if (k < 0) k += nblock;
        c1 = (int) block.getData(k) & 0xFF;
        if (!bigDone[c1]) {
          ptr.setData(k, copyEnd[c1]);

          copyEnd[c1]--;

        }

        j--;

      }

      // The two scans must meet exactly, which completes the (ss, ss) bucket, unless the whole
      // block is one repeated byte.
      SBBzlib.assertH((copyStart[ss] - 1 == copyEnd[ss]) || ((copyStart[ss] == 0) && (copyEnd[ss] == nblock - 1)), 1007);

      j = -1;
      do {
        j++;
        vars.ftab.setData(vars.ftab.getData(ss + (j << 8)) | SETMASK, ss + (j << 8));
      } while (j < 255);

      bigDone[ss] = true;

      if (i < 255) {
        // Quadrant gets each suffix's rank within this big bucket, shifted right until it fits 16
        // bits. Example: a bucket of 200000 needs shifts = 2, giving ranks up to 50000. The last
        // bucket is skipped because no later comparison reads it.
        int bbStart = vars.ftab.getData(ss << 8) & CLEARMASK;
        int bbSize = (vars.ftab.getData((ss + 1) << 8) & CLEARMASK) - bbStart;
        int shifts = 0;
        while (bbSize >>> shifts > 65534) {
          shifts++;
        }

        j = bbSize - 1;
        while (j >= 0) {
          int a2update = ptr.getData_2(bbStart + j);
          short qVal = (short) (j >>> shifts & 0xFFFF);
          quadrant.setData(qVal, a2update);
          // Suffixes among the first 34 also update the copy past the end that mainGtU reads.
          if (a2update < 34) {
            quadrant.setData(qVal, a2update + nblock);
          }

          j--;
        }

        SBBzlib.assertH(((bbSize - 1) >>> shifts) <= 65535, 1002);
      }

      if (i >= 255) return;
    }
  }

  /**
   * Builds seqToUnseq, the k-th byte value present in inUse in ascending order, and leaves nInUse
   * as their count. Example: inUse {65, 97} puts 65 and 97 at indexes 0 and 1.
   */
  public static final void makeMaps_d(DState s) {
    int i;
    s.nInUse = (int) 0;
    i = (int) -1;
    do {
      i = (int) i + 1;
      if (s.inUse[i]) {
        s.seqToUnseq[s.nInUse] = (byte) (i & 0xFF);
        s.nInUse = (int) s.nInUse + 1;
      }

    } while (i < 255);

  }

  /**
   * Encoder inverse of makeMaps_d: unseqToSeq maps each used byte value to its compact index, in
   * ascending order of value.
   */
  public static final void makeMaps_e(EState s) {
    int i;
    s.nInUse = (int) 0;
    i = (int) -1;
    do {
      i = (int) i + 1;
      if (s.inUse[i]) {
        s.unseqToSeq[i] = (byte) (s.nInUse & 0xFF);
        s.nInUse = (int) s.nInUse + 1;
      }

    } while (i < 255);

  }

  /**
   * Codes mtfv with up to six Huffman tables and writes the block body. The symbols are cut into
   * groups of 50, each group uses the table that codes it most cheaply, and four rounds of
   * choosing and rebuilding lengths refine the tables. Then it writes the used-byte bitmap, the
   * table count, the MTF-coded selectors, the delta-coded lengths and the coded symbols.
   */
  public static final void sendMTFValues(EState s) {
    short[] cost = new short[7];
    int[] fave = new int[7];
    byte[] pos = new byte[7];
    boolean[] inUse16 = new boolean[17];
    SendVars vars = new SendVars();
    int alphaSize;
    int nGroups;
    int nPart;
    int remF;
    int tFreq;
    int aFreq;
    int ge;
    int gs;
    int t;
    int v;
    int i;
    int j;
    int iter;
    int nSelectors = 0;
    int nBytes;

    vars.s = s;
    vars.mtfv = s.mtfv;
    alphaSize = (int) s.nInUse + 2;
    t = (int) -1;
    do {
      t = (int) t + 1;
      v = (int) -1;
      while (alphaSize - 1 > v) {
        v = (int) v + 1;
        vars.s.len[t].setData((byte) 15, v);
      }

    } while (t < 5);

    // generateMTFValues always appends EOB, so nMTF is at least 1 here.
    SBBzlib.assertH(vars.s.nMTF > 0, 3001);
    // Larger symbol counts get more tables: under 200 gives 2, and 2400 or more gives 6.
    if (vars.s.nMTF < 200) nGroups = (int) 2;
    else if (vars.s.nMTF < 600) nGroups = (int) 3;
    else if (vars.s.nMTF < 1200) nGroups = (int) 4;
    else if (vars.s.nMTF < 2400) nGroups = (int) 5;
    else nGroups = (int) 6;

    // initial code lengths: split the symbols into nGroups ranges of similar frequency
    nPart = nGroups;
    remF = vars.s.nMTF;
    vars.gs = (int) 0;
    while (nPart > 0) {
      // Each part aims for an equal share of the remaining frequency, and the symbol ranges go to
      // tables from the last one down.
      tFreq = remF / nPart;
      ge = (int) vars.gs - 1;
      aFreq = 0;
      while (aFreq < tFreq && ge < alphaSize - 1) {
        ge++;
        aFreq += vars.s.mtfFreq[ge];
      }

      // For middle parts where nGroups - nPart is odd, the last symbol is given back to the next
      // part.
      if (ge > vars.gs && nPart != nGroups && nPart != 1 && ((nGroups - nPart) % 2 == 1)) {
        aFreq -= vars.s.mtfFreq[ge];
        ge--;
      }

      v = (int) -1;
      while (alphaSize - 1 > v) {
        v++;

        // In range the length is 0 and outside it 15, so the first cost round favours the table
        // whose range covers most of a group.
        if (v < vars.gs || v > ge) vars.s.len[nPart - 1].setData((byte) 15, v);
        else vars.s.len[nPart - 1].setData((byte) 0, v);
      }

      nPart--;
      vars.gs = (int) ge + 1;
      remF = (int) remF - aFreq;
    }

    iter = -1;
    do {
      iter++;

      t = (int) -1;
      while (nGroups - 1 > t) {
        t++;
        fave[t] = (int) 0;
      }

      t = (int) -1;
      while (nGroups - 1 > t) {
        t++;
        v = (int) -1;
        while (alphaSize - 1 > v) {
          v++;

          vars.s.rfreq[t].setData(0, v);
        }

      }

      // With six tables the lengths are packed two per int, so sendMtfBzITER scores all six with
      // three additions per symbol.
      if (nGroups == 6) {
        v = (int) -1;
        while (alphaSize - 1 > v) {
          v++;

          vars.s.len_pack[v][0] = (vars.s.len[1].getData(v) & 255) << 16 | (vars.s.len[0].getData(v) & 255);
          vars.s.len_pack[v][1] = (vars.s.len[3].getData(v) & 255) << 16 | (vars.s.len[2].getData(v) & 255);
          vars.s.len_pack[v][2] = (vars.s.len[5].getData(v) & 255) << 16 | (vars.s.len[4].getData(v) & 255);
        }

      }

      vars.gs = (int) 0;
      nSelectors = (int) 0;
      while (vars.s.nMTF > vars.gs) {
        // Groups cover 50 symbols; the last group may be shorter.
        ge = (int) vars.gs + 50 - 1;
        if (vars.s.nMTF <= ge) ge = (int) vars.s.nMTF - 1;

        t = (int) -1;
        while (nGroups - 1 > t) {
          t++;
          cost[t] = (short) 0;
        }

        // Full 50-symbol groups with six tables use the unrolled helpers; all other groups sum the
        // lengths table by table.
        if (nGroups == 6 && ge - vars.gs + 1 == 50) {
          vars.cost01 = 0;
          vars.cost23 = 0;
          vars.cost45 = 0;
          i = (int) -1;
          do {
            i++;
            sendMtfBzITER(vars, i);
          } while (i < 49);

          cost[0] = (short) (vars.cost01 & 65535);
          cost[1] = (short) (vars.cost01 >>> 16);
          cost[2] = (short) (vars.cost23 & 65535);
          cost[3] = (short) (vars.cost23 >>> 16);
          cost[4] = (short) (vars.cost45 & 65535);
          cost[5] = (short) (vars.cost45 >>> 16);

        } else {
          gs = (int) vars.gs;
          while (ge >= gs) {
            vars.icv = (short) (vars.mtfv.getData(gs) & 65535);
            t = (int) -1;
            while (nGroups - 1 > t) {
              t++;
              cost[t] = (short) ((cost[t] & 65535) + (vars.s.len[t].getData(vars.icv & 0xFFFF) & 255) & 65535);
            }

            gs++;
          }

        }

        // pick the cheapest table for this group
        vars.bt = (int) -1;
        int bc = 999999999;
        t = (int) -1;
        while (nGroups - 1 > t) {
          t++;
          // The strict less-than keeps the lowest-numbered table on ties.
          if ((cost[t] & 65535) < bc) {
            vars.bt = (int) t;
            bc = (int) cost[t] & 65535;
          }

        }

        fave[vars.bt]++;

        // One selector per group records the chosen table.
        vars.s.selector[nSelectors] = (byte) (vars.bt & 0xFF);
        nSelectors = (int) nSelectors + 1;
        if (nGroups == 6 && ge - vars.gs + 1 == 50) {
          i = (int) -1;
          do {
            i++;
            sendMtfBzITUR(vars, i);
          } while (i < 49);

        } else {
          gs = (int) vars.gs;
          while (ge >= gs) {
            vars.s.rfreq[vars.bt].setData(vars.s.rfreq[vars.bt].getData(vars.mtfv.getData(gs) & 65535) + 1, vars.mtfv.getData(gs) & 65535);
            gs++;

          }

        }

        vars.gs = (int) ge + 1;
      }

      t = (int) -1;
      while (nGroups - 1 > t) {
        t++;
        // Rebuilds each table's lengths from the counts of the groups that chose it, capped at 17
        // bits.
        bz2_hbMakeCodeLengths(vars.s.len[t], vars.s.rfreq[t], alphaSize, 17);
      }

    } while (iter < 3);

    SBBzlib.assertH(nGroups < 8, 3002);

    SBBzlib.assertH(((nSelectors < 32768) && (nSelectors <= 18002.0)), 3003);

    i = (int) -1;
    while (nGroups - 1 > i) {
      i++;
      pos[i] = (byte) (i & 0xFF);
    }

    i = (int) -1;
    // Selectors are move-to-front coded: j is the selector's position in pos before it moves to
    // the front. Example: pos [0,1,2] and selector 2 give j = 2 and pos [2,0,1].
    while (nSelectors - 1 > i) {
      i++;
      int ll_i = vars.s.selector[i] & 0xFF & 0xFF;
      int tmp = pos[0] & 0xFF & 0xFF;
      j = (int) 0;
      while (ll_i != tmp) {
        j++;

        int tmp2 = pos[j] & 0xFF & 0xFF;
        pos[j] = (byte) tmp;
        tmp = (int) tmp2;
      }

      pos[0] = (byte) tmp;
      vars.s.selectorMtf[i] = (byte) (j & 0xFF);
    }

    t = (int) -1;
    while (nGroups - 1 > t) {
      t++;
      int minLen = 32;
      int maxLen = 0;
      i = (int) -1;
      while (alphaSize - 1 > i) {
        i++;

        if ((vars.s.len[t].getData(i) & 0xFF) > maxLen) maxLen = (int) vars.s.len[t].getData(i) & 0xFF;
        if ((vars.s.len[t].getData(i) & 0xFF) < minLen) minLen = (int) vars.s.len[t].getData(i) & 0xFF;
      }

      SBBzlib.assertH(maxLen <= 17, 3004);

      SBBzlib.assertH(minLen >= 1, 3005);

      // Canonical codes are derived from each table's lengths; the asserts above require those
      // lengths to lie in 1..17.
      bz2_hbAssignCodes(vars.s.code[t], vars.s.len[t], minLen, maxLen, alphaSize);
    }

    // inUse16[i] is set when any of the 16 byte values in range i occurs in the block.
    i = (int) -1;
    do {
      i++;
      inUse16[i] = false;
      j = (int) -1;
      do {
        j++;
        if (vars.s.inUse[(i << 4) + j]) inUse16[i] = true;
      } while (j < 15);

    } while (i < 15);

    nBytes = (int) vars.s.numZ;
    i = (int) -1;
    do {
      i++;
      if (!inUse16[i]) bsW(vars.s, 1, 0);
      else bsW(vars.s, 1, 1);
    } while (i < 15);

    i = (int) -1;
    do {
      i++;
      if (inUse16[i]) {
        j = (int) -1;
        do {
          j++;
          if (!vars.s.inUse[(i << 4) + j]) bsW(vars.s, 1, 0);
          else bsW(vars.s, 1, 1);
        } while (j < 15);

      }

    } while (i < 15);

    nBytes = (int) vars.s.numZ;

    // The table count goes in 3 bits and the selector count in 15, then each selector as j one
    // bits and a zero, matching the decoder's unary read.
    bsW(vars.s, 3, nGroups);

    bsW(vars.s, 15, nSelectors);

    i = (int) -1;
    while (nSelectors - 1 > i) {
      i++;
      j = (int) -1;
      while ((vars.s.selectorMtf[i] & 0xFF & 0xFF) - 1 > j) {
        j++;
        bsW(vars.s, 1, 1);
      }

      bsW(vars.s, 1, 0);
    }

    nBytes = (int) vars.s.numZ;

    // code lengths, delta coded
    t = (int) -1;
    while (nGroups - 1 > t) {
      t++;
      // Each table gets its 5-bit first length, then per symbol a 10 for each step up, an 11 for
      // each step down, and a 0 to stop.
      int curr = vars.s.len[t].getData(0) & 255;
      bsW(vars.s, 5, curr);
      i = (int) -1;
      while (alphaSize - 1 > i) {
        i++;
        while ((vars.s.len[t].getData(i) & 255) > curr) {
          bsW(vars.s, 2, 2);
          curr++;

        }

        while ((vars.s.len[t].getData(i) & 255) < curr) {
          bsW(vars.s, 2, 3);
          curr--;

        }

        bsW(vars.s, 1, 0);
      }

    }

    nBytes = (int) vars.s.numZ;

    vars.gs = (int) 0;
    int selCtr = 0;
    // Each group is emitted with the table its selector names; selCtr must end equal to
    // nSelectors.
    while (vars.s.nMTF > vars.gs) {
      ge = (int) vars.gs + 50 - 1;
      if (vars.s.nMTF <= ge) ge = (int) vars.s.nMTF - 1;

      SBBzlib.assertH((vars.s.selector[selCtr] & 0xFF & 0xFF) < nGroups, 3006);

      if (nGroups == 6 && ge - vars.gs + 1 == 50) {
        vars.s_len_sel_selCtr = vars.s.len[vars.s.selector[selCtr]];
        vars.s_code_sel_selCtr = vars.s.code[vars.s.selector[selCtr]];
        i = (int) -1;
        do {
          i++;
          sendMtfBzITAH(vars, i);
        } while (i < 49);

      } else {
        gs = (int) vars.gs;
        while (ge >= gs) {

          bsW(vars.s, vars.s.len[vars.s.selector[selCtr]].getData(vars.mtfv.getData(gs) & 65535) & 255, vars.s.code[vars.s.selector[selCtr]].getData(vars.mtfv.getData(gs) & 65535));
          gs++;

        }

      }

      vars.gs = (int) ge + 1;
      selCtr++;
    }

    SBBzlib.assertH(nSelectors == selCtr, 3007);

  }

}
