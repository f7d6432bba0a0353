package ObnoRix.Base;

/** State of a running Base64 encode or decode: the pending tail, the line layout and the EOL bytes. */
public class TSBBase64Context
{
	public byte[] Tail = new byte[4];
	public int TailBytes;
	public byte[] OutBuf = new byte[4];
	public int LineSize;
	public int LineWritten;
	public byte[] EOL = new byte[4];
	public int EOLSize;
	public boolean TrailingEol;
	public boolean PutFirstEol;
	public int EQUCount;
	public boolean LiberalMode;
}
