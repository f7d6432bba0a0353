/*
 * Holds the working state of an encoder as public fields that other code reads and writes
 * directly, since no method here acts on them. The constructor creates the helper objects and
 * gives every probability table a fixed length. After construction no table field is null and
 * every opt slot holds an object. Some tables are sized at their declarations. The rest are sized
 * in the constructor, which sends each through the runtime's dynamic-array resize helper.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElLzmaEnc extends TObject
{
    public IMatchFinder matchFinder;
    public Object matchFinderObj;
    public TElRangeEnc rc;

    public boolean writeEndMark;
    public boolean multiThread;
    public boolean mtMode;
    public boolean needInit;
    public int state;
    /**
     * Four-entry array, allocated at declaration with every entry 0.
     */
    public int[] reps = new int[4];
    public byte[] pad = new byte[128];

    public long nowPos64;
    public int[] ProbPrices;

    public int matchPriceCount;
    public int alignPriceCount;

    public int distTableSize;

    public int lc, lp, pb;
    public int lpMask, pbMask, lclp;

    public boolean fastMode;

    public TElMatchFinderMt matchFinderMt;
    public TElMatchFinder matchFinderBase;

    public int dictSize;
    public int[] matches;
    public byte[] pad2 = new byte[128];

    public int[] litProbs;

    public int[] isRep;
    public int[] isRepG0;
    public int[] isRepG1;
    public int[] isRepG2;
    public int[] posAlignEncoder;
    public int[] posEncoders;
    public byte[] g_FastPos;
    public int[][] posSlotEncoder;
    public int[][] isMatch;
    public int[][] isRep0Long;

    /**
     * These price tables are sized at their declarations: four rows of 64 entries, four rows of
     * 128 entries, and 16 align prices, all starting at zero.
     */
    public int[][] posSlotPrices = new int[4][64];
    public int[][] distancesPrices = new int[4][128];
    public int[] alignPrices = new int[16];

    public TElLenPriceEnc lenEnc, repLenEnc;
    public TElSaveState saveState;

    public boolean finished;
    public int additionalOffset;

    public int optimumEndIndex;
    public int optimumCurrentIndex;
    /**
     * The array starts with 4096 null slots, and the constructor loop fills each one.
     */
    public TElOptimal[] opt = new TElOptimal[4096];

    public int longestMatchLength;
    public int numPairs;
    public int numAvail;
    public int numFastBytes;

    public int res;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElLzmaEnc() {
    matchFinder = new IMatchFinder();
    rc = new TElRangeEnc();
    matchFinderMt = new TElMatchFinderMt();
    matchFinderBase = new TElMatchFinder();
    lenEnc = new TElLenPriceEnc();
    repLenEnc = new TElLenPriceEnc();
    saveState = new TElSaveState();

    // Each resize call passes the field's current value, which is still null here, together with a
    // zero-filled array of the target length, and stores the returned array back in the field.
    ProbPrices = (int[]) system.fpc_setlength_dynarr_generic(ProbPrices, new int[128], false, true);
    matches = (int[]) system.fpc_setlength_dynarr_generic(matches, new int[548], false, true);
    isRep = (int[]) system.fpc_setlength_dynarr_generic(isRep, new int[12], false, true);
    isRepG0 = (int[]) system.fpc_setlength_dynarr_generic(isRepG0, new int[12], false, true);
    isRepG1 = (int[]) system.fpc_setlength_dynarr_generic(isRepG1, new int[12], false, true);
    isRepG2 = (int[]) system.fpc_setlength_dynarr_generic(isRepG2, new int[12], false, true);
    posAlignEncoder = (int[]) system.fpc_setlength_dynarr_generic(posAlignEncoder, new int[16], false, true);
    posEncoders = (int[]) system.fpc_setlength_dynarr_generic(posEncoders, new int[114], false, true);
    g_FastPos = (byte[]) system.fpc_setlength_dynarr_generic(g_FastPos, new byte[2048], false, true);

    // Two-dimensional tables are built in two steps. An outer array of 12 rows goes through the
    // runtime's array initializer and resize helper, then the loop gives each row 16 entries; the
    // loop bound drops to 0 if the resize returned null.
    int[][] isMatchRows = new int[12][];
    system.fpc_initialize_array_dynarr(isMatchRows, 0);
    isMatch = (int[][]) system.fpc_setlength_dynarr_generic(isMatch, isMatchRows, false, true);
    for (int i = 0; i < (isMatch != null ? isMatch.length : 0); i++)
    isMatch[i] = (int[]) system.fpc_setlength_dynarr_generic(isMatch[i], new int[16], false, true);

    int[][] isRep0LongRows = new int[12][];
    system.fpc_initialize_array_dynarr(isRep0LongRows, 0);
    isRep0Long = (int[][]) system.fpc_setlength_dynarr_generic(isRep0Long, isRep0LongRows, false, true);
    for (int i = 0; i < (isRep0Long != null ? isRep0Long.length : 0); i++)
    isRep0Long[i] = (int[]) system.fpc_setlength_dynarr_generic(isRep0Long[i], new int[16], false, true);

    // Same two-step build, with 4 rows of 64 entries each.
    int[][] posSlotEncoderRows = new int[4][];
    system.fpc_initialize_array_dynarr(posSlotEncoderRows, 0);
    posSlotEncoder = (int[][]) system.fpc_setlength_dynarr_generic(posSlotEncoder, posSlotEncoderRows, false, true);
    for (int i = 0; i < (posSlotEncoder != null ? posSlotEncoder.length : 0); i++)
    posSlotEncoder[i] = (int[]) system.fpc_setlength_dynarr_generic(posSlotEncoder[i], new int[64], false, true);

    // Because every slot is filled here, code that indexes opt from 0 to 4095 never meets null.
    for (int i = 0; i < 4096; i++)
    opt[i] = new TElOptimal();
    }

    /**
     * Empty hook, called once by the static initializer above.
     */
    public static void fpc_init_typed_consts_helper() { }
}
