/*
 * Holds one public static Class field, null until some code assigns it.
 */
package ObnoRix.Base;

public class SBMemoryManager {
	public static Class Arr1JByteClass;
}
