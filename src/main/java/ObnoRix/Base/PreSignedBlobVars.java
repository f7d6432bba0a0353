package ObnoRix.Base;

public class PreSignedBlobVars {
	public int DataOffset;
	public long DataSize;
	public int InBuffer;
	public boolean InCount;
	public boolean InSize;
	public int InStartIndex;
	public boolean InStream;
}
