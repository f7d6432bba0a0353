package ObnoRix.Base;

public class MainQSortVars {
	public byte[] nextD;
	public byte[] nextHi;
	public byte[] nextLo;
	public TSBUInt32ArrayPointer ptr;
	public byte sp;
	public byte[] stackD;
	public byte[] stackHi;
	public byte[] stackLo;
}
