/*
 * Holds a constant message for a read-only certificate storage.
 */
package ObnoRix.Base;

public class SBJavaCertStorage {
	public static final String SReadOnly = "The certificate storage is read-only";
}
