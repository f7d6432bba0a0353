/*
 * Defines an exception under EElDNSSECError whose no-argument constructor supplies a fixed code
 * and message to the base. Every other constructor forwards its arguments unchanged, so the
 * caller's code and message apply instead.
 */
package ObnoRix.Base;

public class EElDNSSECTimeoutError extends EElDNSSECError {
    // static constructor
    static {
        // Runs once at class initialization; the helper it calls has an empty body.
        fpc_init_typed_consts_helper();
    }

    /**
     * Each of these forwards to the EElDNSSECError constructor with the same signature and adds no
     * state.
     */
    public EElDNSSECTimeoutError(int code, String module) {
        super(code, module);
        }
    public EElDNSSECTimeoutError(String msg) {
        super(msg);
    }
    public EElDNSSECTimeoutError(String msg, Object[] args) {
        super(msg, args);
        }
    /**
     * The inner exception goes to the base as is; this class does not inspect it.
     */
    public EElDNSSECTimeoutError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    public EElDNSSECTimeoutError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    /**
     * Overloads taking a sub code pass it through with the message and its typed parameters, in
     * the given order.
     */
    public EElDNSSECTimeoutError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElDNSSECTimeoutError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElDNSSECTimeoutError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDNSSECTimeoutError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDNSSECTimeoutError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElDNSSECTimeoutError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDNSSECTimeoutError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElDNSSECTimeoutError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDNSSECTimeoutError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDNSSECTimeoutError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElDNSSECTimeoutError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElDNSSECTimeoutError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElDNSSECTimeoutError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDNSSECTimeoutError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDNSSECTimeoutError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    /**
     * Throwable variants hand the cause to the base without wrapping it.
     */
    public EElDNSSECTimeoutError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElDNSSECTimeoutError(Throwable cause) {
    super(cause);
    }


    /**
     * Unlike the sibling classes, whose no-argument constructors set nothing, this one fills in
     * code 42833 and a message with no placeholder. So new EElDNSSECTimeoutError() is enough on
     * its own to raise this error.
     */
    public EElDNSSECTimeoutError() {
        super(42833, "Timeout occured while resolving a host name");    
        
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElDNSSECTimeoutError */
