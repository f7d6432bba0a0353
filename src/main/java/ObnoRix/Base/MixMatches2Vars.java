/*
 * Plain holder of a byte array, two ints and a TElMatchFinderMt.
 */
package ObnoRix.Base;

public class MixMatches2Vars {
	public byte[] bufBase;
	public int cur;
	public int h2;
	public TElMatchFinderMt mt;
}
