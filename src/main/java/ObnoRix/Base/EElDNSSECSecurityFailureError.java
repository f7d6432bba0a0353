/*
 * Defines an exception under EElDNSSECError that can record a one-byte DNSSEC security status. Its
 * byte constructor maps the status to a label through a static table shared by all instances,
 * hands a fixed code and that label to the base, then keeps the byte for getStatus. The other
 * constructors only forward to the base.
 */
package ObnoRix.Base;

public class EElDNSSECSecurityFailureError extends EElDNSSECError {
    // static constructor
    static {
        // Runs once at class initialization; the helper it calls has an empty body.
        fpc_init_typed_consts_helper();
    }

    protected byte FStatus;
    /**
     * Indexed by status minus 1, so status 1 gives INSECURE, 2 INDETERMINATE, 4 BOGUS and 8
     * SECURE; statuses 3, 5, 6 and 7 hit SBStrUtils.EmptyString entries.
     */
    static String[] securityStatuses = new String[]{"INSECURE", "INDETERMINATE", SBStrUtils.EmptyString, "BOGUS", SBStrUtils.EmptyString, SBStrUtils.EmptyString, SBStrUtils.EmptyString, "SECURE"};


    /**
     * Forwarded unchanged to the EElDNSSECError constructor of the same signature. FStatus keeps
     * its default 0 for every constructor except the byte one.
     */
    public EElDNSSECSecurityFailureError(int code, String module) {
        super(code, module);
        }
    public EElDNSSECSecurityFailureError(String msg) {
        super(msg);
    }
    public EElDNSSECSecurityFailureError(String msg, Object[] args) {
        super(msg, args);
        }
    public EElDNSSECSecurityFailureError(int code, String module, Exception innerException) {
        super(code, module, innerException);
        }
    public EElDNSSECSecurityFailureError(int code, String module, boolean disableMessages) {
        super(code, module, disableMessages);
        }
    public EElDNSSECSecurityFailureError(int code, int subCode, String msg) {
    super(code, subCode, msg);
    }
    public EElDNSSECSecurityFailureError(int code, int subCode, String msg, int param0) {
    super(code, subCode, msg, param0);
    }
    public EElDNSSECSecurityFailureError(int code, int subCode, String msg, int param0, int param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDNSSECSecurityFailureError(int code, int subCode, String msg, int param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDNSSECSecurityFailureError(int code, int subCode, String msg, String param0) {
    super(code, subCode, msg, param0);
    }
    public EElDNSSECSecurityFailureError(int code, int subCode, String msg, String param0, String param1) {
    super(code, subCode, msg, param0, param1);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, int param0) {
    super(code, msg, param0);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, int param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, int param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, int param0, int param1, int param2, int param3) {
    super(code, msg, param0, param1, param2, param3);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, int param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, String param0) {
    super(code, msg, param0);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, String param0, int param1) {
    super(code, msg, param0, param1);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, String param0, int param1, int param2) {
    super(code, msg, param0, param1, param2);
    }
    public EElDNSSECSecurityFailureError(int code, String msg, String param0, String param1) {
    super(code, msg, param0, param1);
    }
    public EElDNSSECSecurityFailureError(String msg, Throwable cause) {
    super(msg, cause);
    }
    public EElDNSSECSecurityFailureError(Throwable cause) {
    super(cause);
    }

    /**
     * Returns the stored byte unchanged: status 200 reads back as -56, so callers wanting 0 to 255
     * must mask it again.
     */
    public byte getStatus() {
        return (byte)(FStatus & 0xFF & 0xFF);
    }

    /**
     * Masking maps the signed byte to 0 to 255, so a status of 0 or above 8 indexes outside the
     * table. The constructor then throws ArrayIndexOutOfBoundsException instead of building this
     * error. An int argument needs a (byte) cast to reach this overload.
     */
    public EElDNSSECSecurityFailureError(byte AStatus) {
        // status values start at 1
        super(42834, "Host name was resolved with unacceptable security status: %s", securityStatuses[(AStatus & 0xFF & 0xFF) - 1]);
        // Java allows this store only after super returns, so FStatus is set only when the lookup
        // succeeded.
        FStatus = (byte)(AStatus & 0xFF & 0xFF);    
        
    }

    public EElDNSSECSecurityFailureError() {}

    public static void fpc_init_typed_consts_helper() {
    }

}
/* EElDNSSECSecurityFailureError */
