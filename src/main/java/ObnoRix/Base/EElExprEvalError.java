/*
 * Defines the parent exception for the expression error types, directly under EObnoRixError.
 * Nearly every constructor forwards its arguments unchanged. The two that take a TElExprEvalObject
 * instead call the superclass with the given error code, a sub-code of 0, the message and the
 * trailing strings. EElExprCalcError and EElExprParsingError send their code-supplying
 * constructors through those two, so a handler catching this type receives both subtypes.
 */
package ObnoRix.Base;

public class EElExprEvalError extends EObnoRixError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * When a call has two ints and one string, the order of the arguments picks the overload. Here
     * the sub-code comes second, whereas (int, String, int) takes it third.
     */
    public EElExprEvalError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public EElExprEvalError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElExprEvalError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprEvalError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprEvalError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElExprEvalError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprEvalError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    public EElExprEvalError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElExprEvalError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElExprEvalError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElExprEvalError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElExprEvalError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    /**
     * This is the only form that pairs an error code with a cause, and it accepts an Exception,
     * not any Throwable. An Error used as the cause needs the code-less (String, Throwable) form.
     */
    public EElExprEvalError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    public EElExprEvalError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElExprEvalError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElExprEvalError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElExprEvalError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprEvalError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    /**
     * Maps onto the superclass's (int, int, String, String) constructor with sub-code 0, so a
     * caller that needs a non-zero sub-code must use one of the int-based overloads. For example,
     * (obj, 135170, "m", "x") arrives at EObnoRixError as (135170, 0, "m", "x").
     */
    public EElExprEvalError(TElExprEvalObject EvalObject, int ErrorCode, String Msg, String EvalObject2) {
        super(ErrorCode, 0, Msg, EvalObject2);
    }

    /**
     * Same mapping with two trailing strings: (ErrorCode, 0, Msg, EvalObject2, EvalObject3).
     */
    public EElExprEvalError(TElExprEvalObject EvalObject, int ErrorCode, String Msg, String EvalObject2, String EvalObject3) {
        super(ErrorCode, 0, Msg, EvalObject2, EvalObject3);
    }

    public EElExprEvalError(String Msg) {
        super(Msg);
    }

    public EElExprEvalError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    /**
     * A literal null as the second argument matches both this form and (String, Throwable), so it
     * does not compile without a cast.
     */
    public EElExprEvalError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElExprEvalError(Throwable Cause) {
        super(Cause);
    }

    public EElExprEvalError() {
        super();
    }

}
