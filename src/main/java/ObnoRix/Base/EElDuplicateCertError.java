/*
 * Defines an exception type under EElCertStorageError that adds no behavior of its own, so
 * handlers that catch EElCertStorageError also catch it. Every constructor forwards unchanged to
 * the base constructor of the same signature, and the class keeps no state.
 */
package ObnoRix.Base;

public class EElDuplicateCertError extends EElCertStorageError {
    // static constructor
    static {
        // Runs once at class initialization; the call resolves to this class's own static helper,
        // which does nothing.
        fpc_init_typed_consts_helper();
    }

    /**
     * The code and module pair goes straight to EElCertStorageError; no message is built here.
     */
    public EElDuplicateCertError(int code, String module) {
        super(code, module);
        }
    public EElDuplicateCertError(String msg) {
        super(msg);
    }
    /**
     * The format arguments are passed on as the same array object; nothing here checks them.
     */
    public EElDuplicateCertError(String msg, Object[] args) {
        super(msg, args);
        }
    public EElDuplicateCertError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    /**
     * The disableMessages flag is handed to the base untouched.
     */
    public EElDuplicateCertError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    public EElDuplicateCertError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElDuplicateCertError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElDuplicateCertError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDuplicateCertError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDuplicateCertError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElDuplicateCertError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    /**
     * Overloads without a sub code take up to four int parameters or mixes of int and String, each
     * forwarded in order.
     */
    public EElDuplicateCertError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElDuplicateCertError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDuplicateCertError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDuplicateCertError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElDuplicateCertError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElDuplicateCertError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElDuplicateCertError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDuplicateCertError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDuplicateCertError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElDuplicateCertError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElDuplicateCertError(Throwable cause) {
    super(cause);
    }


    /**
     * Calls the base's no-argument constructor implicitly, so no code or message is set here.
     */
    public EElDuplicateCertError() {}

    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElDuplicateCertError */
