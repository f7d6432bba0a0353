package ObnoRix.Base;

public class HuffmanVars {
	public byte[] heap;
	public byte nHeap;
	public boolean[] weight;
}
