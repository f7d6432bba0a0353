package ObnoRix.Base;

public class Nsec3WriteState {
	public int BN;
	public int BlockSize;
	public byte[] Buffer;
	public int I;
	public byte[] Index;
	public int owner;
	public int savedBlockNumber;
	public int savedBlockSize;
	public int savedPosition;
}
