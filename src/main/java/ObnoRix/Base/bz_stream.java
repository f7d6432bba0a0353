package ObnoRix.Base;

/** A bzip2 stream: input and output windows with their byte counts, totals, and the codec state. */
public class bz_stream {
	public TSBByteArrayPointer next_in;
	public int avail_in;
	public int total_in_lo32;
	public int total_in_hi32;
	public TSBByteArrayPointer next_out;
	public int avail_out;
	public int total_out_lo32;
	public int total_out_hi32;
	public Object state;
}
