package ObnoRix.Base;

/**
 * Plain holder of an array of byte arrays, an int array, six ints and a TElDNSNextSecureRecord.
 */
public class NsecWriteState {
	public byte[][] Buffer;
	public int First;
	public int I;
	public int[] Index;
	public int Last;
	public TElDNSNextSecureRecord owner;
	public int savedFirst;
	public int savedLast;
	public int savedPosition;
}
