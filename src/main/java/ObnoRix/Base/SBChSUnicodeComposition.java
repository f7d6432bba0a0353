/*
 * Declares three public static tables, two String arrays and one boolean array.
 */
package ObnoRix.Base;

public class SBChSUnicodeComposition {
	public static String[] CompositionC;
	public static String[] CompositionD;
	public static boolean[] CompositionE;
}
