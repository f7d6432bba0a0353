package ObnoRix.Base;

/**
 * Plain holder of an array of byte arrays, an int array, six ints and a TElDNSNextSecure3Record.
 */
public class Nsec3WriteState {
	public int BN;
	public int BlockSize;
	public byte[][] Buffer;
	public int I;
	public int[] Index;
	public TElDNSNextSecure3Record owner;
	public int savedBlockNumber;
	public int savedBlockSize;
	public int savedPosition;
}
