package ObnoRix.Base;

public class TNHContext {
	public boolean Bytes_Hashed;
	public byte[] Data;
	public int NH_Key;
	public boolean Next_Data_Empty;
	public byte[] State;
}
