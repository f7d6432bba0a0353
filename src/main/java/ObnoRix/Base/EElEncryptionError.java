package ObnoRix.Base;

/**
 * Derives directly from EObnoRixError. A handler for that type catches it, but none of the
 * sibling error classes here are its base.
 */
public class EElEncryptionError extends EObnoRixError {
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
    public EElEncryptionError(int code, String module) {
        super(code, module);
        }
    public EElEncryptionError(String msg) {
        super(msg);
    }
    public EElEncryptionError(String msg, Object[] args) {
        super(msg, args);
        }
    public EElEncryptionError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    public EElEncryptionError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    public EElEncryptionError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElEncryptionError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElEncryptionError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElEncryptionError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElEncryptionError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElEncryptionError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElEncryptionError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElEncryptionError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElEncryptionError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElEncryptionError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElEncryptionError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElEncryptionError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElEncryptionError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElEncryptionError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElEncryptionError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElEncryptionError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElEncryptionError(Throwable cause) {
    super(cause);
    }


    /**
     * Sets no code or message here. Whatever EObnoRixError's no-argument constructor sets
     * is all it carries.
     */
    public EElEncryptionError() {}

    /**
     * Empty body. The call from the static block does nothing.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElEncryptionError */
