package ObnoRix.Base;

public class NsecWriteState {
	public byte[] Buffer;
	public int First;
	public int I;
	public byte[] Index;
	public int Last;
	public int owner;
	public int savedFirst;
	public int savedLast;
	public int savedPosition;
}
