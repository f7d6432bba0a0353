package ObnoRix.Base;

/**
 * Holds two byte arrays and two int fields, all of them unset by default.
 */
public class PemScanState {
	public byte[] Buf;
	public int Size;
	public byte[] hiddenBuf;
	public int hiddenSize;
}
