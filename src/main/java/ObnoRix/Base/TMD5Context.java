/*
 * Four int words and a 64-byte buffer, with its fill count and a long size.
 */
package ObnoRix.Base;

public class TMD5Context {
	public int A;
	public int B;
	public int BufSize;
	public byte[] Buffer = new byte[64];
	public int C;
	public int D;
	public long Size;
}
