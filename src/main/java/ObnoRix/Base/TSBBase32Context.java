package ObnoRix.Base;

public class TSBBase32Context {
	public int Tail;
	public int TailSize;
	public int UseExtAlphabet;
}
