/*
 * A single public static short table, named for block 1BC00–1BCFF.
 */
package ObnoRix.Base;

public class SBChSUnicodeDecomposition_B {
	public static short[] DecompositionC1BC00_1BCFF;
}
