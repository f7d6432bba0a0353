package ObnoRix.Base;

public class TSHA1Context {
	public int A;
	public int B;
	public int BufSize;
	public byte[] Buffer;
	public int C;
	public int D;
	public int E;
	public int[] LChunk;
	public int Size;
}
