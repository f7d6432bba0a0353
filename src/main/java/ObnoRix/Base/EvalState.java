/*
 * Plain holder of four Object fields and one TElOperationExpNode, with no behaviour.
 */
package ObnoRix.Base;

public class EvalState {
	public Object Left;
	public Object Right;
	public Object hiddenLeft;
	public Object hiddenRight;
	public TElOperationExpNode self;
}
