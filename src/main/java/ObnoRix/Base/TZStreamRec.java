/*
 * Record of input and output arrays, each with its own index and available-count fields; the
 * arrays and internal start null.
 */
package ObnoRix.Base;

public class TZStreamRec {
	public int avail_in;
	public int avail_out;
	public boolean deflate64;
	public internal_state_s internal;
	public byte[] next_in;
	public int next_in_index;
	public byte[] next_out;
	public int next_out_index;
}
