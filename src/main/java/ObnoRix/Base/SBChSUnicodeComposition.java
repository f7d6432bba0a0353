package ObnoRix.Base;

public class SBChSUnicodeComposition {
	public static byte[] CompositionC;
	public static byte[] CompositionD;
	public static boolean[] CompositionE;
}
