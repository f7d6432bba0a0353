/*
 * Defines an exception type one level under EElECError, so handlers for EElECError or
 * EObnoRixError both catch it. It holds no state and no logic. Every constructor hands its
 * arguments to the EElECError constructor of the same signature, which in turn forwards them to
 * EObnoRixError.
 */
package ObnoRix.Base;

public class EElECPointCompressionError extends EElECError {
    // static constructor
    static {
        // Runs once at class initialization; the helper it calls is empty.
        fpc_init_typed_consts_helper();
    }

    /**
     * Forwards code and module to EElECError, which passes them on to EObnoRixError.
     */
    public EElECPointCompressionError(int code, String module) {
        super(code, module);
        }
    public EElECPointCompressionError(String msg) {
        super(msg);
    }
    public EElECPointCompressionError(String msg, Object[] args) {
        super(msg, args);
        }
    /**
     * The inner exception travels through both levels without being wrapped again.
     */
    public EElECPointCompressionError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    public EElECPointCompressionError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    /**
     * The sub-code overloads pass code, sub code, message and up to two parameters in the order
     * given.
     */
    public EElECPointCompressionError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElECPointCompressionError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElECPointCompressionError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECPointCompressionError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECPointCompressionError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElECPointCompressionError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    /**
     * Overloads without a sub code take up to four message parameters, matched by their int or
     * String types.
     */
    public EElECPointCompressionError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElECPointCompressionError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElECPointCompressionError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElECPointCompressionError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElECPointCompressionError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElECPointCompressionError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElECPointCompressionError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElECPointCompressionError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElECPointCompressionError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    /**
     * These take any Throwable as cause, not only an Exception.
     */
    public EElECPointCompressionError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElECPointCompressionError(Throwable cause) {
    super(cause);
    }


    /**
     * Runs EElECError's no-argument constructor, which sets nothing itself, so only
     * EObnoRixError's defaults apply.
     */
    public EElECPointCompressionError() {}

    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElECPointCompressionError */
