/*
 * Record of two instance int fields, both zero on construction.
 */
package ObnoRix.Base;

public class TSBGroupElement448_TwistedProjectiveNiels {
	public int N;
	public int Z;
}
