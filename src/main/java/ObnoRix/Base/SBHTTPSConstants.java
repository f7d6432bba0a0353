/*
 * Exposes a mutable static string array, null until something assigns it.
 */
package ObnoRix.Base;

public class SBHTTPSConstants {
	public static String[] HTTPCommandStrings;
}
