/*
 * Plain record of public fields, with no methods or logic of its own.
 */
package ObnoRix.Base;

public class SignerProcessingState {
	public byte[] Buf;
	public TElPKCS7Signer SignerInfo;
	public int Sz;
	public byte[] hiddenBuf;
	public int hiddenSz;
}
