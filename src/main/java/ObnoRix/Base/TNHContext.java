/*
 * Plain record of five public fields with no methods; the arrays are null until a caller assigns
 * them.
 */
package ObnoRix.Base;

public class TNHContext {
	public int Bytes_Hashed;
	public byte[] Data;
	public byte[] NH_Key;
	public int Next_Data_Empty;
	public long[] State;
}
