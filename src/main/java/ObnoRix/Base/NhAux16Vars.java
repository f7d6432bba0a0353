package ObnoRix.Base;

public class NhAux16Vars {
	public int Buf;
	public int D;
	public int Dx;
	public int K;
	public int Kx;
	public int NH_Key;
	public int hiddenD;
	public int hiddenDx;
	public int hiddenK;
	public int hiddenKx;
}
