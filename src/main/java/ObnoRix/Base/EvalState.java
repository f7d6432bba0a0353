package ObnoRix.Base;

public class EvalState {
	public int Left;
	public int Right;
	public stays hiddenLeft;
	public stays hiddenRight;
	public int self;
}
