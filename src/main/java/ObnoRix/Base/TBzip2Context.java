/*
 * Holds one bz_stream, created along with the context, in a public field.
 */
package ObnoRix.Base;

public class TBzip2Context {
	public bz_stream strm = new bz_stream();
}
