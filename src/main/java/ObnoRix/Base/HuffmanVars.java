/*
 * Holds a 260-entry heap array, a 516-entry weight array and an int nHeap starting at zero.
 */
package ObnoRix.Base;

public class HuffmanVars {
	public int[] heap = new int[260];
	public int nHeap;
	public int[] weight = new int[516];
}
