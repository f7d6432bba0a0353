/*
 * Static decomposition tables for blocks in the U+F900–U+FFFF, U+1F100–U+1F2FF and U+2F800–U+2FAFF
 * ranges, one array per 256-point block named by its range, each null until assigned.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_F {
	public static short[] DecompositionCFB00_FBFF;
	public static short[] DecompositionCFE00_FEFF;
	public static short[] DecompositionIFB00_FBFF;
	public static short[] DecompositionT1F100_1F1FF;
	public static short[] DecompositionT1F200_1F2FF;
	public static short[] DecompositionTFB00_FBFF;
	public static short[] DecompositionTFC00_FCFF;
	public static short[] DecompositionTFD00_FDFF;
	public static short[] DecompositionTFE00_FEFF;
	public static short[] DecompositionTFF00_FFFF;
	public static String[] DecompositionV1F100_1F1FF;
	public static String[] DecompositionV1F200_1F2FF;
	/**
	 * The blocks F900–FAFF and 2F800–2FAFF have only a String table here and no short table of any
	 * kind.
	 */
	public static String[] DecompositionV2F800_2F8FF;
	public static String[] DecompositionV2F900_2F9FF;
	public static String[] DecompositionV2FA00_2FAFF;
	public static String[] DecompositionVF900_F9FF;
	public static String[] DecompositionVFA00_FAFF;
	public static String[] DecompositionVFB00_FBFF;
	public static String[] DecompositionVFC00_FCFF;
	public static String[] DecompositionVFD00_FDFF;
	public static String[] DecompositionVFE00_FEFF;
	public static String[] DecompositionVFF00_FFFF;
}
