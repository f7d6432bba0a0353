/*
 * Exception for a lost SSL client connection. Every constructor passes its arguments unchanged to
 * EElSimpleSSLClientError and adds no fields, so a handler for that type, or for EObnoRixError
 * above it, also catches this one. SBSimpleSSL.reportConnectionLoss is the thrower shown here, and
 * it uses the (code, String, int) overload with the same code as both the first and the last
 * argument.
 */
package ObnoRix.SSLClient;

public class EElSSLClientConnectionLostError extends EElSimpleSSLClientError {
    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Overloads starting with code and subCode hand both numbers and the message straight up, and
     * any trailing int or String values keep their positions.
     */
    public EElSSLClientConnectionLostError(int code, int subCode, String message) {
        super(code, subCode, message);
    }

    /**
     * Empty body, so the static block above runs no setup.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    public EElSSLClientConnectionLostError(int code, int subCode, String message, int i) {
        super(code, subCode, message, i);
    }

    public EElSSLClientConnectionLostError(int code, int subCode, String message, int i, int i2) {
        super(code, subCode, message, i, i2);
    }

    public EElSSLClientConnectionLostError(int code, int subCode, String message, int i, String str) {
        super(code, subCode, message, i, str);
    }

    public EElSSLClientConnectionLostError(int code, int subCode, String message, String str) {
        super(code, subCode, message, str);
    }

    public EElSSLClientConnectionLostError(int code, int subCode, String message, String str, String str2) {
        super(code, subCode, message, str, str2);
    }

    public EElSSLClientConnectionLostError(int code, String errArg) {
        super(code, errArg);
    }

    /**
     * Called by reportConnectionLoss as (code, text containing %d, code), e.g. (10058, ..., 10058)
     * when the reported code was zero.
     */
    public EElSSLClientConnectionLostError(int code, String errArg, int a) {
        super(code, errArg, a);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, int a, int b) {
        super(code, errArg, a, b);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, int a, int b, int c) {
        super(code, errArg, a, b, c);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, int a, int b, int c, int d) {
        super(code, errArg, a, b, c, d);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, int a, String b) {
        super(code, errArg, a, b);
    }

    /**
     * Keeps the causing exception by passing it to the superclass alongside code and errArg.
     */
    public EElSSLClientConnectionLostError(int code, String errArg, Exception e) {
        super(code, errArg, e);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, String b) {
        super(code, errArg, b);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, String b, int c) {
        super(code, errArg, b, c);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, String b, int c, int d) {
        super(code, errArg, b, c, d);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, String b, String c) {
        super(code, errArg, b, c);
    }

    public EElSSLClientConnectionLostError(int code, String errArg, boolean z) {
        super(code, errArg, z);
    }

    public EElSSLClientConnectionLostError(String str) {
        super(str);
    }

    public EElSSLClientConnectionLostError(String str, Throwable th) {
        super(str, th);
    }

    public EElSSLClientConnectionLostError(String str, Object[] objArr) {
        super(str, objArr);
    }

    public EElSSLClientConnectionLostError(Throwable th) {
        super(th);
    }

    /**
     * No-argument form relies on the superclass's implicit no-argument constructor.
     */
    public EElSSLClientConnectionLostError() {
    }
}
