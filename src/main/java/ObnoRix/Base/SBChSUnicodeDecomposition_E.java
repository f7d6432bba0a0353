/*
 * Three public static tables for blocks 1E800 and 1EE00, with no methods.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_E {
	public static short[] DecompositionC1E800_1E8FF;
	public static short[] DecompositionT1EE00_1EEFF;
	public static String[] DecompositionV1EE00_1EEFF;
}
