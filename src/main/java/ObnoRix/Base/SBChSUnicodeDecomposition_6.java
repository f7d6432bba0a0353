/*
 * Two public static short tables, named for blocks 16A00 and 16B00.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_6 {
	public static short[] DecompositionC16A00_16AFF;
	public static short[] DecompositionC16B00_16BFF;
}
