package ObnoRix.Base;

public class TUHASHContext {
	public TNHContext Hash;
	public byte[] IP_Keys;
	public int IP_Trans;
	public int Msg_Len;
	public byte[] Poly_Accum;
	public byte[] Poly_Key_8;
}
