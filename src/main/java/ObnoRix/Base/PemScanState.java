package ObnoRix.Base;

public class PemScanState {
	public int Buf;
	public int Size;
	public byte[] hiddenBuf;
	public int hiddenSize;
}
