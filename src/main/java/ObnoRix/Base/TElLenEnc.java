package ObnoRix.Base;

/** Probabilities of one LZMA length coder: the two choice bits, low and mid trees per position state, the high tree. */
public class TElLenEnc {
	public int choice;
	public int choice2;
	public int[] low = new int[16 << 3];
	public int[] mid = new int[16 << 3];
	public int[] high = new int[256];
}
