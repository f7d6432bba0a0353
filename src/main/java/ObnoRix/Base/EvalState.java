package ObnoRix.Base;

public class EvalState {
	public Object Left;
	public Object Right;
	public stays hiddenLeft;
	public stays hiddenRight;
	public TElOperationExpNode self;
}
