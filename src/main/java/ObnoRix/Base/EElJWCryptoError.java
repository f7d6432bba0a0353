/*
 * Defines an error type whose constructors each forward their arguments, unchanged and with
 * nothing added, to the EObnoRixError constructor of matching shape. It declares no fields and
 * supplies no error code of its own, so every code and sub-code it carries comes from the caller's
 * chosen overload.
 */
package ObnoRix.Base;

/**
 * Extends EObnoRixError directly, beside the expression, hash and keystore error types
 * rather than beneath them.
 */
public class EElJWCryptoError extends EObnoRixError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * The sub-code is the middle int here and the trailing int in (int, String, int). Swapping the
     * message and the sub-code still compiles, but it reaches the other constructor.
     */
    public EElJWCryptoError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public EElJWCryptoError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElJWCryptoError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJWCryptoError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJWCryptoError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElJWCryptoError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJWCryptoError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    /**
     * Pairs an error code with a cause that must be an Exception. A general Throwable fits only
     * the (String, Throwable) form, which has no error code.
     */
    public EElJWCryptoError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    /**
     * A literal null as the third argument is ambiguous between this form and the Exception form
     * and needs a cast to String or Exception.
     */
    public EElJWCryptoError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElJWCryptoError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    /**
     * DoException is forwarded as given and is not kept by this class.
     */
    public EElJWCryptoError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    public EElJWCryptoError(String Msg) {
        super(Msg);
    }

    public EElJWCryptoError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    /**
     * A literal null for Args matches this form and (String, Throwable) alike, so the compiler
     * rejects it without a cast.
     */
    public EElJWCryptoError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElJWCryptoError(Throwable Cause) {
        super(Cause);
    }

    public EElJWCryptoError() {
        super();
    }

}
