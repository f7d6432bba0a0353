package ObnoRix.Base;

public class MainQSortVars {
	public int[] nextD;
	public int[] nextHi;
	public int[] nextLo;
	public TSBUInt32ArrayPointer ptr;
	public int sp;
	public int[] stackD;
	public int[] stackHi;
	public int[] stackLo;
}
