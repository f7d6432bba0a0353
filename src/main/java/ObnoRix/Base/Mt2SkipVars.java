/*
 * Plain holder of a byte array, an int array, three ints and a TElMatchFinderMt.
 */
package ObnoRix.Base;

public class Mt2SkipVars {
	public byte[] bufBase;
	public int cur;
	public int h2;
	public int[] hash;
	public TElMatchFinderMt mt;
	public int num;
}
