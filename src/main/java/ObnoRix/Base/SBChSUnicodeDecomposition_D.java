/*
 * Static decomposition tables for blocks between U+1D100 and U+1D7FF, each field named by the
 * 256-point range it covers; with no initializer, each stays null until assigned.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_D {
	public static short[] DecompositionC1D100_1D1FF;
	public static short[] DecompositionC1D200_1D2FF;
	public static short[] DecompositionI1D100_1D1FF;
	public static short[] DecompositionT1D400_1D4FF;
	public static short[] DecompositionT1D500_1D5FF;
	public static short[] DecompositionT1D600_1D6FF;
	public static short[] DecompositionT1D700_1D7FF;
	public static String[] DecompositionV1D100_1D1FF;
	public static String[] DecompositionV1D400_1D4FF;
	public static String[] DecompositionV1D500_1D5FF;
	public static String[] DecompositionV1D600_1D6FF;
	public static String[] DecompositionV1D700_1D7FF;
}
