/*
 * Defines a narrower hash error beneath EElHashFunctionError. Every constructor hands its
 * arguments unchanged to the parent's matching constructor, so the class carries no fields or
 * codes of its own. Its value lies in the type itself: a handler can catch it apart from other
 * hash function errors, or let it fall through to an EElHashFunctionError or EObnoRixError
 * handler.
 */
package ObnoRix.Base;

public class EElHashFunctionUnsupportedError extends EElHashFunctionError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * The sub-code is second here and third in (int, String, int). Both orders compile, so a
     * swapped call silently selects the other constructor.
     */
    public EElHashFunctionUnsupportedError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    /**
     * The cause must be an Exception. A general Throwable fits only the (String, Throwable) form,
     * which has no error code.
     */
    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    /**
     * A literal null as the third argument is ambiguous between this form and the Exception form
     * and does not compile; cast it to String or Exception.
     */
    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionUnsupportedError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    public EElHashFunctionUnsupportedError(String Msg) {
        super(Msg);
    }

    public EElHashFunctionUnsupportedError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    /**
     * A literal null for Args also matches (String, Throwable), so the call needs a cast to pick
     * one.
     */
    public EElHashFunctionUnsupportedError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElHashFunctionUnsupportedError(Throwable Cause) {
        super(Cause);
    }

    /**
     * The no-argument form passes nothing on, so the type alone identifies the failure.
     */
    public EElHashFunctionUnsupportedError() {
        super();
    }

}
