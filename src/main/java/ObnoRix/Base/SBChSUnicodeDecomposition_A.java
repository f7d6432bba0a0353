/*
 * Public static tables named by 256-value blocks from A600 to ABFF. C and T names hold short
 * arrays and V names hold String arrays; there are no methods.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_A {
	public static short[] DecompositionCA600_A6FF;
	public static short[] DecompositionCA800_A8FF;
	public static short[] DecompositionCA900_A9FF;
	public static short[] DecompositionCAA00_AAFF;
	public static short[] DecompositionCAB00_ABFF;
	public static short[] DecompositionTA600_A6FF;
	public static short[] DecompositionTA700_A7FF;
	public static short[] DecompositionTAB00_ABFF;
	public static String[] DecompositionVA600_A6FF;
	public static String[] DecompositionVA700_A7FF;
	public static String[] DecompositionVAB00_ABFF;
}
