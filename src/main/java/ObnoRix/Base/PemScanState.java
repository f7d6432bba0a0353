package ObnoRix.Base;

public class PemScanState {
	public int Buf;
	public boolean Size;
	public byte[] hiddenBuf;
	public int hiddenSize;
}
