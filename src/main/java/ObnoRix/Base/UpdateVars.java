/*
 * Plain record of a byte array, a start index and an owner reference.
 */
package ObnoRix.Base;

public class UpdateVars {
	public byte[] In_Buf;
	public int StartIndex;
	public TElUMAC owner;
}
