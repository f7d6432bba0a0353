package ObnoRix.Base;

public class TBzip2Context {
	public int strm;
}
