/*
 * Defines an exception under EObnoRixError that is the base of EElECPointCompressionError, so a
 * handler for this type also catches point compression errors. It adds no fields, and all
 * construction work happens in EObnoRixError.
 */
package ObnoRix.Base;

public class EElECError extends EObnoRixError {
    // static constructor
    static {
        // Runs once at class initialization; the helper has an empty body.
        fpc_init_typed_consts_helper();
    }

    /**
     * All constructors forward their arguments unchanged to the EObnoRixError constructor
     * with the same signature. No checks are added.
     */
    public EElECError(int code, String module) {
        super(code, module);
        }
    public EElECError(String msg) {
        super(msg);
    }
    public EElECError(String msg, Object[] args) {
        super(msg, args);
        }
    /**
     * The inner exception is typed as Exception, while the constructors near the end take any
     * Throwable.
     */
    public EElECError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    public EElECError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    /**
     * From here on the message comes with typed parameters. With a sub code there are up to two;
     * without one there are up to four.
     */
    public EElECError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElECError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElECError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElECError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElECError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElECError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElECError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElECError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElECError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElECError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElECError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElECError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElECError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElECError(Throwable cause) {
    super(cause);
    }


    /**
     * Sets no code or message; EElECPointCompressionError's no-argument constructor relies on this
     * one.
     */
    public EElECError() {}

    /**
     * Static, so the call in the static block binds here and not to any same-named method in a
     * base class.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElECError */
