/*
 * Holds three 100-entry int arrays, three 3-entry int arrays, an int sp and a
 * TSBUInt32ArrayPointer; the arrays are allocated per instance.
 */
package ObnoRix.Base;

public class MainQSortVars {
	public int[] nextD = new int[3];
	public int[] nextHi = new int[3];
	public int[] nextLo = new int[3];
	public TSBUInt32ArrayPointer ptr;
	public int sp;
	public int[] stackD = new int[100];
	public int[] stackHi = new int[100];
	public int[] stackLo = new int[100];
}
