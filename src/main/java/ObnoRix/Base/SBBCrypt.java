/*
 * Declares two public static byte-array fields, null until assigned, and no methods.
 */
package ObnoRix.Base;

public class SBBCrypt {
	public static byte[] B64DecodeArray;
	public static byte[] B64EncodeArray;
}
