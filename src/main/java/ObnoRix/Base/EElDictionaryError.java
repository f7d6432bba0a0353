package ObnoRix.Base;

/**
 * Derives directly from EObnoRixError. A handler for that type catches it, but it shares no
 * nearer base with the EC or DNSSEC errors.
 */
public class EElDictionaryError extends EObnoRixError {
    // static constructor
    static {
        // Runs once at class initialisation. The helper below is empty, so the block has no
        // effect.
        fpc_init_typed_consts_helper();
    }

    /**
     * Every constructor passes its arguments unchanged to the EObnoRixError constructor
     * with the same signature. This class adds no fields and no checks.
     */
    public EElDictionaryError(int code, String module) {
        super(code, module);
        }
    public EElDictionaryError(String msg) {
        super(msg);
    }
    public EElDictionaryError(String msg, Object[] args) {
        super(msg, args);
        }
    public EElDictionaryError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    public EElDictionaryError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    public EElDictionaryError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElDictionaryError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElDictionaryError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDictionaryError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDictionaryError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElDictionaryError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDictionaryError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElDictionaryError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDictionaryError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDictionaryError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElDictionaryError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElDictionaryError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElDictionaryError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDictionaryError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDictionaryError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElDictionaryError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElDictionaryError(Throwable cause) {
    super(cause);
    }


    /**
     * Sets no code or message here. The instance carries only what EObnoRixError's own
     * no-argument constructor sets.
     */
    public EElDictionaryError() {}

    /**
     * Empty body. Calling it from the static block changes nothing.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElDictionaryError */
