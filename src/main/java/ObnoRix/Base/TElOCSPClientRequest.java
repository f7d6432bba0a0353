/*
 * A mutable holder for one byte array, Value, initially null.
 */
package ObnoRix.Base;

public class TElOCSPClientRequest {
	public byte[] Value;
}
