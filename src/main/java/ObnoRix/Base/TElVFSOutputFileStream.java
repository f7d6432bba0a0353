/*
 * A mutable holder for one TElStream reference, initially null.
 */
package ObnoRix.Base;

public class TElVFSOutputFileStream {
	public TElStream Stream;
}
