/*
 * Static Unicode decomposition tables for code points U+3000 through U+33FF, one array per
 * 256-point block named by its range; each field is null until assigned.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_3 {
	public static short[] DecompositionC3000_30FF;
	public static short[] DecompositionI3000_30FF;
	public static short[] DecompositionT3000_30FF;
	public static short[] DecompositionT3100_31FF;
	public static short[] DecompositionT3200_32FF;
	public static short[] DecompositionT3300_33FF;
	public static String[] DecompositionV3000_30FF;
	public static String[] DecompositionV3100_31FF;
	public static String[] DecompositionV3200_32FF;
	public static String[] DecompositionV3300_33FF;
}
