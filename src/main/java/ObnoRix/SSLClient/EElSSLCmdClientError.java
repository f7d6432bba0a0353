/*
 * Declares the error type of the SSL command client. Its overloads match those of
 * EElSimpleSSLClientError one for one, so a call site can switch between the two classes without
 * changing arguments. The class it extends, not its constructors, decides which catch blocks see
 * it.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.EObnoRixError;

/**
 * Client error type that derives directly from EObnoRixError, not from
 * EElSimpleSSLClientError. Catch blocks written for the simple-client hierarchy therefore do not
 * catch it.
 */
public class EElSSLCmdClientError extends EObnoRixError {
    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * All constructors forward their arguments to EObnoRixError untouched and add no
     * fields. Code, subcode and message handling live entirely in the superclass.
     */
    public EElSSLCmdClientError(int code, int subCode, String message) {
        super(code, subCode, message);
    }

    /**
     * Empty body, so the static initializer's call to it performs no work.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    public EElSSLCmdClientError(int code, int subCode, String message, int i) {
        super(code, subCode, message, i);
    }

    public EElSSLCmdClientError(int code, int subCode, String message, int i, int i2) {
        super(code, subCode, message, i, i2);
    }

    public EElSSLCmdClientError(int code, int subCode, String message, int i, String str) {
        super(code, subCode, message, i, str);
    }

    public EElSSLCmdClientError(int code, int subCode, String message, String str) {
        super(code, subCode, message, str);
    }

    public EElSSLCmdClientError(int code, int subCode, String message, String str, String str2) {
        super(code, subCode, message, str, str2);
    }

    /**
     * From here on the overloads take code and errArg with optional trailing ints, Strings, an
     * Exception or a boolean, each passed in the same order to EObnoRixError.
     */
    public EElSSLCmdClientError(int code, String errArg) {
        super(code, errArg);
    }

    public EElSSLCmdClientError(int code, String errArg, int a) {
        super(code, errArg, a);
    }

    public EElSSLCmdClientError(int code, String errArg, int a, int b) {
        super(code, errArg, a, b);
    }

    public EElSSLCmdClientError(int code, String errArg, int a, int b, int c) {
        super(code, errArg, a, b, c);
    }

    public EElSSLCmdClientError(int code, String errArg, int a, int b, int c, int d) {
        super(code, errArg, a, b, c, d);
    }

    public EElSSLCmdClientError(int code, String errArg, int a, String b) {
        super(code, errArg, a, b);
    }

    /**
     * The cause is typed Exception here rather than Throwable, so a Throwable that is not an
     * Exception must use the (String, Throwable) form instead.
     */
    public EElSSLCmdClientError(int code, String errArg, Exception e) {
        super(code, errArg, e);
    }

    public EElSSLCmdClientError(int code, String errArg, String b) {
        super(code, errArg, b);
    }

    public EElSSLCmdClientError(int code, String errArg, String b, int c) {
        super(code, errArg, b, c);
    }

    public EElSSLCmdClientError(int code, String errArg, String b, int c, int d) {
        super(code, errArg, b, c, d);
    }

    public EElSSLCmdClientError(int code, String errArg, String b, String c) {
        super(code, errArg, b, c);
    }

    public EElSSLCmdClientError(int code, String errArg, boolean z) {
        super(code, errArg, z);
    }

    /**
     * Overloads without a numeric code, where only a message, a cause, or both are forwarded.
     */
    public EElSSLCmdClientError(String str) {
        super(str);
    }

    public EElSSLCmdClientError(String str, Throwable th) {
        super(str, th);
    }

    /**
     * Message plus an Object array, passed together to the superclass unchanged.
     */
    public EElSSLCmdClientError(String str, Object[] objArr) {
        super(str, objArr);
    }

    public EElSSLCmdClientError(Throwable th) {
        super(th);
    }

    /**
     * Leaves all state to the superclass's no-argument constructor.
     */
    public EElSSLCmdClientError() {
    }
}
