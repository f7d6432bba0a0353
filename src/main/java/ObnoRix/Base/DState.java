/*
 * Holds every part of one decoder's state as public fields, and has no method besides the
 * constructor. Most arrays are sized where they are declared: selector and selectorMtf have 18002
 * bytes, mtfa 4096, and cftab and cftabCopy 257 ints. The save_ fields match DecodeVars' fields of
 * the same names and types one for one.
 */
package ObnoRix.Base;

public class DState {
	public TSBInt32Array[] base = new TSBInt32Array[6];
	public TSBBoolean blockRandomised = new TSBBoolean();
	public int blockSize100k;
	public int bsBuff;
	public int bsLive;
	public int calculatedBlockCRC;
	public int calculatedCombinedCRC;
	public int[] cftab = new int[257];
	public int[] cftabCopy = new int[257];
	public int currBlockNo;
	public boolean[] inUse = new boolean[256];
	public boolean[] inUse16 = new boolean[16];
	public int k0;
	public TSBByteArray[] len = new TSBByteArray[6];
	public TSBInt32Array[] limit = new TSBInt32Array[6];
	public TSBUInt16Array ll16;
	public TSBByteArray ll4;
	public int[] minLens = new int[6];
	public byte[] mtfa = new byte[4096];
	public int[] mtfbase = new int[16];
	public int nInUse;
	public int nblock_used;
	public int origPtr;
	public TSBInt32Array[] perm = new TSBInt32Array[6];
	public int rNToGo;
	public int rTPos;
	public int save_EOB;
	public int save_N;
	public int save_alphaSize;
	public int save_curr;
	public int save_es;
	public TSBInt32Array save_gBase;
	public TSBInt32Array save_gLimit;
	public int save_gMinlen;
	public TSBInt32Array save_gPerm;
	public int save_gSel;
	public int save_groupNo;
	public int save_groupPos;
	public int save_i;
	public int save_j;
	public int save_nGroups;
	public int save_nSelectors;
	public int save_nblock;
	public int save_nblockMAX;
	public int save_nextSym;
	public int save_t;
	public int save_zj;
	public int save_zn;
	public int save_zt;
	public int save_zvec;
	public byte[] selector = new byte[18002];
	public byte[] selectorMtf = new byte[18002];
	public byte[] seqToUnseq = new byte[256];
	public boolean smallDecompress;
	public int state;
	public int state_out_ch;
	public int state_out_len;
	public int storedBlockCRC;
	public int storedCombinedCRC;
	public bz_stream strm;
	public int tPos;
	public TSBUInt32Array tt;
	public int[] unzftab = new int[256];

	/** The six coding tables of 258 entries each, as a decoder needs them from its start. */
	public DState() {
		// Only these four six-slot tables are allocated here. ll16, ll4, tt, strm and the save_g
		// references stay null until assigned.
		for (int t = 0; t < 6; t++) {
			len[t] = new TSBByteArray(258);
			limit[t] = new TSBInt32Array(258);
			base[t] = new TSBInt32Array(258);
			perm[t] = new TSBInt32Array(258);
		}
	}
}
