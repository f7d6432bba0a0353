/*
 * A public byte buffer paired with an integer offset, both mutable fields.
 */
package ObnoRix.Base;

public class SBChSCJKNestedVars {
	public byte[] Buffer;
	public int Offset;
}
