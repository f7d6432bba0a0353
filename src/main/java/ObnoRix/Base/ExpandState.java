/*
 * Plain holder of one int array, Buf, which starts out null.
 */
package ObnoRix.Base;

public class ExpandState {
	public int[] Buf;
}
