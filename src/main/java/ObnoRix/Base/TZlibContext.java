/*
 * Wrapper holding one stream record reference, which is null until assigned.
 */
package ObnoRix.Base;

public class TZlibContext {
	public TZStreamRec strm;
}
