/*
 * Holds one TElCustomExtension reference, owner, which is null until a caller assigns it.
 */
package ObnoRix.Base;

public class NameConstraintsContext {
	public TElCustomExtension owner;
}
