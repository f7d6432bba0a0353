/*
 * Eleven-value enum; fpcOrdinal follows declaration order, with ctSignedData at 0, ctData at 7 and
 * ctUnknown at 10.
 */
package ObnoRix.Base;

public enum TSBPKCS7ContentType {
	ctSignedData, ctCompressedData, ctEnvelopedData, ctAuthEnvelopedData, ctEncryptedData, ctAuthenticatedData, ctTimestampedData, ctData, ctSignedAndEnvelopedData, ctDigestedData, ctUnknown;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
