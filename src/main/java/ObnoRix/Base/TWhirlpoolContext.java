/*
 * Plain record; all three arrays start null and BufferSize starts at zero.
 */
package ObnoRix.Base;

public class TWhirlpoolContext {
	public byte[] BitsHashed;
	public byte[] Buffer;
	public int BufferSize;
	public long[] State;
}
