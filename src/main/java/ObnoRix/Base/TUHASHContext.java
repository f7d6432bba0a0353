/*
 * Plain record; Hash and every array start null until a caller assigns them.
 */
package ObnoRix.Base;

public class TUHASHContext {
	public TNHContext Hash;
	public long[] IP_Keys;
	public byte[] IP_Trans;
	public int Msg_Len;
	public long[] Poly_Accum;
	public long[] Poly_Key_8;
}
