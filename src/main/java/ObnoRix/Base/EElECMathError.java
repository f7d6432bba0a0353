/*
 * Defines an exception type with no fields or logic of its own. Each instance is shaped wholly by
 * the EObnoRixError constructor chosen, and class loading runs only an empty static helper.
 */
package ObnoRix.Base;

/**
 * Derives from EObnoRixError, not from EElECError, so a handler written for EElECError does
 * not catch it. Catch it separately or through EObnoRixError.
 */
public class EElECMathError extends EObnoRixError {
    // static constructor
    static {
        // Runs when the JVM initializes the class, before the first instance is built.
        fpc_init_typed_consts_helper();
    }

    /**
     * Each constructor passes its arguments unchanged to the EObnoRixError constructor of
     * the same signature. The class adds no state.
     */
    public EElECMathError(int code, String module) {
        super(code, module);
        }
    public EElECMathError(String msg) {
        super(msg);
    }
    /**
     * The args array reaches the base as the same object reference.
     */
    public EElECMathError(String msg, Object[] args) {
        super(msg, args);
        }
    public EElECMathError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    /**
     * disableMessages is forwarded as given; this class attaches no meaning to it.
     */
    public EElECMathError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    /**
     * Overloads with a sub code carry at most two message parameters; those without one allow up
     * to four.
     */
    public EElECMathError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElECMathError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElECMathError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECMathError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECMathError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElECMathError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElECMathError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElECMathError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElECMathError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElECMathError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElECMathError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElECMathError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElECMathError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElECMathError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElECMathError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    /**
     * Both Throwable overloads accept any Throwable, which is wider than the Exception taken
     * alongside code and module.
     */
    public EElECMathError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElECMathError(Throwable cause) {
    super(cause);
    }


    /**
     * With no arguments, only EObnoRixError's own no-argument constructor runs, so the code and
     * message are whatever it sets.
     */
    public EElECMathError() {}

    /**
     * Invoked by the static block above; its body is empty.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElECMathError */
