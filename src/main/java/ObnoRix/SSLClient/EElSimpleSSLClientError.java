/*
 * Base exception of the simple SSL client. It extends EObnoRixError and is itself extended by
 * EElSSLClientConnectionLostError, so catching this type covers lost-connection errors as well. It
 * does not cover EElSSLCmdClientError, which sits beside it under EObnoRixError. No constructor
 * adds checks or state.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.EObnoRixError;

public class EElSimpleSSLClientError extends EObnoRixError {
    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Constructors only forward to EObnoRixError. The connection-lost subclass calls these
     * same signatures, so removing an overload here breaks its matching super call.
     */
    public EElSimpleSSLClientError(int code, int subCode, String message) {
        super(code, subCode, message);
    }

    /**
     * Has an empty body, so the static block calling it changes nothing.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * These (code, subCode, message) forms take one or two trailing ints or Strings, and the
     * values keep their positions on the way up.
     */
    public EElSimpleSSLClientError(int code, int subCode, String message, int i) {
        super(code, subCode, message, i);
    }

    public EElSimpleSSLClientError(int code, int subCode, String message, int i, int i2) {
        super(code, subCode, message, i, i2);
    }

    public EElSimpleSSLClientError(int code, int subCode, String message, int i, String str) {
        super(code, subCode, message, i, str);
    }

    public EElSimpleSSLClientError(int code, int subCode, String message, String str) {
        super(code, subCode, message, str);
    }

    public EElSimpleSSLClientError(int code, int subCode, String message, String str, String str2) {
        super(code, subCode, message, str, str2);
    }

    /**
     * In the (code, errArg) forms, errArg and the optional trailing values go to EObnoRixError in
     * the order received.
     */
    public EElSimpleSSLClientError(int code, String errArg) {
        super(code, errArg);
    }

    public EElSimpleSSLClientError(int code, String errArg, int a) {
        super(code, errArg, a);
    }

    public EElSimpleSSLClientError(int code, String errArg, int a, int b) {
        super(code, errArg, a, b);
    }

    public EElSimpleSSLClientError(int code, String errArg, int a, int b, int c) {
        super(code, errArg, a, b, c);
    }

    public EElSimpleSSLClientError(int code, String errArg, int a, int b, int c, int d) {
        super(code, errArg, a, b, c, d);
    }

    public EElSimpleSSLClientError(int code, String errArg, int a, String b) {
        super(code, errArg, a, b);
    }

    /**
     * Attaches an Exception as cause together with the code and errArg.
     */
    public EElSimpleSSLClientError(int code, String errArg, Exception e) {
        super(code, errArg, e);
    }

    public EElSimpleSSLClientError(int code, String errArg, String b) {
        super(code, errArg, b);
    }

    public EElSimpleSSLClientError(int code, String errArg, String b, int c) {
        super(code, errArg, b, c);
    }

    public EElSimpleSSLClientError(int code, String errArg, String b, int c, int d) {
        super(code, errArg, b, c, d);
    }

    public EElSimpleSSLClientError(int code, String errArg, String b, String c) {
        super(code, errArg, b, c);
    }

    /**
     * The trailing boolean is only forwarded, and its effect lies in EObnoRixError.
     */
    public EElSimpleSSLClientError(int code, String errArg, boolean z) {
        super(code, errArg, z);
    }

    public EElSimpleSSLClientError(String str) {
        super(str);
    }

    /**
     * Code-less forms take a message and cause, a message and argument array, or a cause alone.
     */
    public EElSimpleSSLClientError(String str, Throwable th) {
        super(str, th);
    }

    public EElSimpleSSLClientError(String str, Object[] objArr) {
        super(str, objArr);
    }

    public EElSimpleSSLClientError(Throwable th) {
        super(th);
    }

    /**
     * The implicit super() call means EObnoRixError must keep a no-argument constructor.
     */
    public EElSimpleSSLClientError() {
    }
}
