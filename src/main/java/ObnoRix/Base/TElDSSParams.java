/*
 * A plain holder of four public byte arrays, DSSG, DSSP, DSSQ and DSSY, with no behavior.
 */
package ObnoRix.Base;

public class TElDSSParams {
	public byte[] DSSG;
	public byte[] DSSP;
	public byte[] DSSQ;
	public byte[] DSSY;
}
