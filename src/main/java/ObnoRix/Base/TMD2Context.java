/*
 * Three 16-byte arrays, plus a buffer fill count and a size.
 */
package ObnoRix.Base;

public class TMD2Context {
	public int BufSize;
	public byte[] Buffer = new byte[16];
	public byte[] Checksum = new byte[16];
	public int Size;
	public byte[] State = new byte[16];
}
