/*
 * Sixteen ciphers, numbered by position: eaNULL is 0 and eaChaCha20Poly1305 is 15, and inserting
 * one shifts every later number.
 */
package ObnoRix.SSLCommon;

public enum TSBEncryptAlgorithm {
	eaNULL, eaRC4, eaRC2, eaIDEA, eaDES, ea3DES, eaAES128, eaAES256, eaCamellia128, eaCamellia256, eaSeed, eaAES128GCM, eaAES256GCM, eaCamellia128GCM, eaCamellia256GCM, eaChaCha20Poly1305;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
