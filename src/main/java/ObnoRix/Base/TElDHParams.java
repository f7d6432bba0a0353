/*
 * A plain holder of three public byte arrays, DHG, DHP and DHY, with no behavior.
 */
package ObnoRix.Base;

public class TElDHParams {
	public byte[] DHG;
	public byte[] DHP;
	public byte[] DHY;
}
