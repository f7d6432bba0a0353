/*
 * Record of int fields with a 64-byte buffer and an 80-entry int array, both allocated on
 * construction.
 */
package ObnoRix.Base;

public class TSHA1Context {
	public int A;
	public int B;
	public int BufSize;
	public byte[] Buffer = new byte[64];
	public int C;
	public int D;
	public int E;
	public int[] LChunk = new int[80];
	public int Size;
}
