/*
 * Defines the hash function exception as a direct child of EObnoRixError, and each constructor
 * passes its arguments straight to the superclass constructor of the same shape. Unlike the
 * expression error types, it has no TElExprEvalObject forms and hard-codes no error code of its
 * own. EElHashFunctionUnsupportedError extends it, so catching this type also catches that one.
 */
package ObnoRix.Base;

public class EElHashFunctionError extends EObnoRixError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Both (code, 2, "m") and (code, "m", 2) compile, but they reach different overloads, because
     * the sub-code's position is all that tells this form apart from (int, String, int).
     */
    public EElHashFunctionError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public EElHashFunctionError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElHashFunctionError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElHashFunctionError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    /**
     * The cause must be an Exception here. A general Throwable fits only the (String, Throwable)
     * form, which carries no error code.
     */
    public EElHashFunctionError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    /**
     * A literal null as the third argument matches this form and the Exception form equally and
     * fails to compile; cast it to String or Exception.
     */
    public EElHashFunctionError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    public EElHashFunctionError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    public EElHashFunctionError(String Msg) {
        super(Msg);
    }

    public EElHashFunctionError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    /**
     * Passing a literal null for Args is ambiguous with (String, Throwable) and needs a cast.
     */
    public EElHashFunctionError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElHashFunctionError(Throwable Cause) {
        super(Cause);
    }

    public EElHashFunctionError() {
        super();
    }

}
