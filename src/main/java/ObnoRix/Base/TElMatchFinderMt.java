/*
 * Plain public state that couples a TElMatchFinder with two TElMtSync blocks, one for hash data
 * and one for bt data, plus the buffer positions, limits and counts each side advances. No arrays
 * are allocated here, so crc, hash and hashBuf start null.
 */
package ObnoRix.Base;

public class TElMatchFinderMt {
	public TMf_GetHeads_Func GetHeadsFunc;
	public TElMatchFinder MatchFinder;
	public TMf_Mix_Matches_Func MixMatchesFunc;
	public int btBuf;
	public int btBufPos;
	public int btBufPosLimit;
	public int btNumAvailBytes;
	public TElMtSync btSync;
	public int buffer;
	public int[] crc;
	public int cutValue;
	public int cyclicBufferPos;
	public int cyclicBufferSize;
	public int fixedHashSize;
	public int[] hash;
	public int[] hashBuf;
	public int hashBufPos;
	public int hashBufPosLimit;
	public int hashNumAvail;
	public TElMtSync hashSync;
	public int historySize;
	public int lzPos;
	public int matchMaxLen;
	public int numHashBytes;
	public int pointerToCurPos;
	public int pos;
	public int son;
}
