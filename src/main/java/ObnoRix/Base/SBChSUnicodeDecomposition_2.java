/*
 * Declares public static tables only, with no methods or initial values. Each name ends in a hex
 * range spanning 256 code values, such as 2000_20FF, and the letter before the range (C, I, T or
 * V) sorts the tables into four families. V tables are String arrays and the others are short
 * arrays. Ranges fall between 2000 and 2FFF, and not every family covers every range.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_2 {
	public static short[] DecompositionC2000_20FF;
	public static short[] DecompositionC2C00_2CFF;
	public static short[] DecompositionC2D00_2DFF;
	public static short[] DecompositionI2100_21FF;
	public static short[] DecompositionI2200_22FF;
	public static short[] DecompositionI2A00_2AFF;
	public static short[] DecompositionT2000_20FF;
	public static short[] DecompositionT2100_21FF;
	public static short[] DecompositionT2200_22FF;
	public static short[] DecompositionT2400_24FF;
	public static short[] DecompositionT2A00_2AFF;
	public static short[] DecompositionT2C00_2CFF;
	public static short[] DecompositionT2D00_2DFF;
	public static short[] DecompositionT2E00_2EFF;
	public static short[] DecompositionT2F00_2FFF;
	public static String[] DecompositionV2000_20FF;
	public static String[] DecompositionV2100_21FF;
	public static String[] DecompositionV2200_22FF;
	public static String[] DecompositionV2300_23FF;
	public static String[] DecompositionV2400_24FF;
	public static String[] DecompositionV2A00_2AFF;
	public static String[] DecompositionV2C00_2CFF;
	public static String[] DecompositionV2D00_2DFF;
	public static String[] DecompositionV2E00_2EFF;
	public static String[] DecompositionV2F00_2FFF;
}
