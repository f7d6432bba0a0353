package ObnoRix.Base;

public class HuffmanVars {
	public int[] heap;
	public int nHeap;
	public int[] weight;
}
