/*
 * Plain record; Tail starts null and TailSize at zero until assigned.
 */
package ObnoRix.Base;

public class TSBBase32Context {
	public byte[] Tail;
	public int TailSize;
	public boolean UseExtAlphabet;
}
