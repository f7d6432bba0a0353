package ObnoRix.Base;

public class TMD2Context {
	public int BufSize;
	public byte[] Buffer;
	public byte[] Checksum;
	public int Size;
	public byte[] State;
}
