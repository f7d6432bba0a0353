package ObnoRix.Base;

/** LZMA stream properties from the 5 header bytes: literal context bits, literal position bits, position bits, dictionary size. */
public class TElLzmaProps {
	public int lc;
	public int lp;
	public int pb;
	public int dicSize;
}
