/*
 * Record of eighteen int fields and four int arrays of 256 entries each.
 */
package ObnoRix.Base;

public class TSBBlowfishContext {
	public int P0;
	public int P1;
	public int P10;
	public int P11;
	public int P12;
	public int P13;
	public int P14;
	public int P15;
	public int P16;
	public int P17;
	public int P2;
	public int P3;
	public int P4;
	public int P5;
	public int P6;
	public int P7;
	public int P8;
	public int P9;
	/**
	 * All four arrays are allocated here, so a new context never holds a null table.
	 */
	public int[] S0 = new int[256];
	public int[] S1 = new int[256];
	public int[] S2 = new int[256];
	public int[] S3 = new int[256];
}
