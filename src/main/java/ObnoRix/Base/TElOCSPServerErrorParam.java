/*
 * A mutable holder for one short, Value, which starts at 0.
 */
package ObnoRix.Base;

public class TElOCSPServerErrorParam {
	public short Value;
}
