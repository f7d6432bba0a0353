package ObnoRix.Base;

public class TZlibContext {
	public boolean strm;
}
