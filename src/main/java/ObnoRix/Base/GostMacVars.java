/*
 * Plain holder of four int fields and a TElGOST reference, with no behaviour.
 */
package ObnoRix.Base;

public class GostMacVars {
	public int N1;
	public int N2;
	public TElGOST cipher;
	public int hiddenN1;
	public int hiddenN2;
}
