package ObnoRix.Base;

/** A Twofish key schedule: the 40 round subkeys and the key-dependent S-box words (k of them). */
public class TTwofishExpandedKey {
	public int[] K = new int[40];
	public int[] S = new int[4];
	public int KeyWords64;
}
