/*
 * Maps a PKCS#8 result code to an EObnoRixError carrying that code. raisePKCS8Error always throws,
 * with a fixed message for each of the four named codes and a generic message for any other.
 */
package ObnoRix.Base;

/** Turns the result codes of PKCS#8 private-key loading into exceptions. */
public final class SBPKCS8 {
	public static final int SB_PKCS8_ERROR_UNSUPPORTED = 8963;
	public static final int SB_PKCS8_ERROR_INVALID_PASSWORD = 8964;
	public static final int SB_PKCS8_ERROR_INVALID_PARAMETER = 8966;
	public static final int SB_PKCS8_ERROR_INTERNAL = 8967;

	public static void raisePKCS8Error(int errorCode) {
		switch (errorCode) {
			case SB_PKCS8_ERROR_UNSUPPORTED:
				throw new EObnoRixError(errorCode, "Unsupported PKCS#8 key format or encryption algorithm");
			case SB_PKCS8_ERROR_INVALID_PASSWORD:
				throw new EObnoRixError(errorCode, "Invalid password");
			case SB_PKCS8_ERROR_INVALID_PARAMETER:
				throw new EObnoRixError(errorCode, "Invalid PKCS#8 encryption parameters");
			case SB_PKCS8_ERROR_INTERNAL:
				throw new EObnoRixError(errorCode, "Internal error while processing the PKCS#8 key");
			// Any other code, zero included, still throws, so a caller must rule out success
			// before calling.
			default:
				throw new EObnoRixError(errorCode, "PKCS#8 error " + errorCode);
		}
	}
}
