/*
 * Plain record; Buffer is an array of byte arrays, and all arrays start null.
 */
package ObnoRix.Base;

public class WriteNameVars {
	public int B;
	public byte[][] Buffer;
	public byte[] Data;
	public int[] Index;
	public int Start;
}
