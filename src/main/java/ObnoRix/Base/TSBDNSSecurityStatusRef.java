/*
 * Mutable one-byte box that a method can write a result into for its caller.
 */
package ObnoRix.Base;

public class TSBDNSSecurityStatusRef {
	public byte value;
}
