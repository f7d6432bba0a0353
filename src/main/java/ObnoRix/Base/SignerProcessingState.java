package ObnoRix.Base;

public class SignerProcessingState {
	public byte[] Buf;
	public int SignerInfo;
	public int Sz;
	public byte[] hiddenBuf;
	public int hiddenSz;
}
