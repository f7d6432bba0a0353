/*
 * Class holding a single TWrite function object in field Write, initially null.
 */
package ObnoRix.Base;

public class ISeqOutStream {
	public TWrite Write;
}
