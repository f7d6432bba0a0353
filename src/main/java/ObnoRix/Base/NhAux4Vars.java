package ObnoRix.Base;

/**
 * Plain holder of two byte arrays and eight ints, with no methods.
 */
public class NhAux4Vars {
	public byte[] Buf;
	public int D;
	public int Dx;
	public int K;
	public int Kx;
	public byte[] NH_Key;
	public int hiddenD;
	public int hiddenDx;
	public int hiddenK;
	public int hiddenKx;
}
