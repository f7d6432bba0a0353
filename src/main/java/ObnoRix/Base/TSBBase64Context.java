package ObnoRix.Base;

public class TSBBase64Context {
	public int EOL;
	public boolean EOLSize;
	public int EQUCount;
	public boolean LiberalMode;
	public int LineSize;
	public int LineWritten;
	public byte[] OutBuf;
	public boolean PutFirstEol;
	public byte[] Tail;
	public int TailBytes;
	public boolean TrailingEol;

	public void fpcDeepCopy(TSBBase64Context p0) {
		throw new UnsupportedOperationException("TSBBase64Context.fpcDeepCopy");
	}
}
