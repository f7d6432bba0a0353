/*
 * Raises connection-lost errors and holds a message for a missing certificate validation handler.
 */
package ObnoRix.SSLClient;

public final class SBSimpleSSL {
    static final String SUnassignedValidationHandler = "Certificate validation handler is not assigned. Please handle the OnCertificateValidate event and implement proper certificate validation code there.";

    public static final void reportConnectionLoss(int errorCode) {
        // Always throws, and a zero code becomes 10058, e.g. 0 gives 10058 while 54 stays 54.
        if (errorCode != 0) {
            throw new EElSSLClientConnectionLostError(errorCode, "Connection lost due to error %d", errorCode);
        }
        throw new EElSSLClientConnectionLostError(10058, "Connection lost due to error %d", 10058);
    }
}
