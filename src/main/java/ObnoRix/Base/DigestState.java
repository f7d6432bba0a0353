/*
 * Holds a single ArrayList, HashFunctions, which is null until something assigns it.
 */
package ObnoRix.Base;

public class DigestState {
	public ArrayList HashFunctions;
}
