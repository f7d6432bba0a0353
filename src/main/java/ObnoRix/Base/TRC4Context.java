/*
 * Record of two ints and a 256-byte array allocated on construction.
 */
package ObnoRix.Base;

public class TRC4Context {
	public int K;
	public int L;
	public byte[] TK = new byte[256];
}
