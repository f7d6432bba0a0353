/*
 * Class whose three int fields are static, so every instance shares one set of values.
 */
package ObnoRix.Base;

public class TSBGroupElement448_TwistedNiels {
	public static int A;
	public static int B;
	public static int C;
}
