/*
 * Defines an exception type with no fields or logic of its own. Every instance is shaped by
 * whichever EObnoRixError constructor its overload reaches, and class loading calls an empty
 * static helper.
 */
package ObnoRix.Base;

/**
 * Derives directly from EObnoRixError and is unrelated to EElECError, so EC handlers do not
 * catch it.
 */
public class EElEdError extends EObnoRixError {
    // static constructor
    static {
        // Executes once, when the JVM initializes the class.
        fpc_init_typed_consts_helper();
    }

    /**
     * Each constructor forwards its arguments unchanged to the EObnoRixError constructor of
     * the same signature. Nothing is validated here.
     */
    public EElEdError(int code, String module) {
        super(code, module);
        }
    public EElEdError(String msg) {
        super(msg);
    }
    /**
     * The message and argument array go to the base as given, with the array passed as the same
     * reference.
     */
    public EElEdError(String msg, Object[] args) {
        super(msg, args);
        }
    public EElEdError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    /**
     * The boolean is passed through unchanged; this class never reads it.
     */
    public EElEdError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    /**
     * Sub-code overloads accept at most two message parameters, typed int or String.
     */
    public EElEdError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElEdError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElEdError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElEdError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElEdError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElEdError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    /**
     * Without a sub code, the overloads accept up to four int parameters, or a String combined
     * with ints or with another String.
     */
    public EElEdError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElEdError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElEdError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElEdError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElEdError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElEdError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElEdError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElEdError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElEdError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    /**
     * These accept any Throwable, which is wider than the Exception taken with code and module.
     */
    public EElEdError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElEdError(Throwable cause) {
    super(cause);
    }


    /**
     * Sets nothing itself; EObnoRixError's no-argument constructor decides the code and message.
     */
    public EElEdError() {}

    /**
     * Public and static, so it can be called directly; here the static block calls it, and the
     * body is empty.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElEdError */
