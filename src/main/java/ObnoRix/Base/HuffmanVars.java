package ObnoRix.Base;

public class HuffmanVars {
	public int[] heap;
	public byte nHeap;
	public boolean[] weight;
}
