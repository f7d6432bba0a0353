/*
 * Holds a block length and a key length as ints.
 */
package ObnoRix.Base;

public class TElSymmetricKeyAndBlockLengths {
	public int BlockLen;
	public int KeyLen;
}
