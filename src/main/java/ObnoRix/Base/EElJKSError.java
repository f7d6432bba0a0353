/*
 * Defines an error type whose constructors each pass their arguments to the EObnoRixError
 * constructor of the same shape, adding no fields, hard-coded codes or checks.
 */
package ObnoRix.Base;

/**
 * Extends EObnoRixError directly, so handlers for the expression or hash error types do not
 * catch it.
 */
public class EElJKSError extends EObnoRixError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * The sub-code's position separates this form from (int, String, int). Both (code, 2, "m") and
     * (code, "m", 2) compile, but each reaches a different constructor.
     */
    public EElJKSError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public EElJKSError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElJKSError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJKSError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJKSError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElJKSError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJKSError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    public EElJKSError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElJKSError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElJKSError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElJKSError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElJKSError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    /**
     * The cause has to be an Exception when an error code is given. A general Throwable fits only
     * the code-less (String, Throwable) form.
     */
    public EElJKSError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    /**
     * A literal null as the third argument matches both this form and the Exception form, so it
     * fails to compile without a cast.
     */
    public EElJKSError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElJKSError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElJKSError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElJKSError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    public EElJKSError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    public EElJKSError(String Msg) {
        super(Msg);
    }

    public EElJKSError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    /**
     * A literal null for Args also fits (String, Throwable), making the call ambiguous until it is
     * cast.
     */
    public EElJKSError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElJKSError(Throwable Cause) {
        super(Cause);
    }

    /**
     * The no-argument form leaves every value to EObnoRixError's own no-argument constructor.
     */
    public EElJKSError() {
        super();
    }

}
