package ObnoRix.Base;

public class TSBBase32Context {
	public int Tail;
	public boolean TailSize;
	public int UseExtAlphabet;
}
