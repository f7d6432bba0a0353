package ObnoRix.Base;

/** Input of a pre-signed blob (a stream, or a buffer from InStartIndex) and where its content lies. */
public class PreSignedBlobVars {
	public TElStream InStream;
	public byte[] InBuffer;
	public int InStartIndex;
	public long InCount;
	public long InSize;
	public long DataOffset;
	public long DataSize;
}
