/*
 * The same fields as MixMatches2Vars plus one more int, h3; no behaviour.
 */
package ObnoRix.Base;

public class MixMatches3Vars {
	public byte[] bufBase;
	public int cur;
	public int h2;
	public int h3;
	public TElMatchFinderMt mt;
}
