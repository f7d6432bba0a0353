/*
 * Defines an expression error type under EElExprEvalError whose constructors forward their
 * arguments upward unchanged, except two that take a TElExprEvalObject without an error code and
 * supply 135170 themselves. Those two go through the parent's TElExprEvalObject constructors,
 * which give EObnoRixError a sub-code of 0. An error built that way therefore reaches the root
 * class with code 135170 and sub-code 0. A handler for EElExprEvalError also catches this type.
 */
package ObnoRix.Base;

public class EElExprCalcError extends EElExprEvalError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * The sub-code sits second here but third in the (int, String, int) overload. Calls such as
     * (code, 2, "m") and (code, "m", 2) both compile and reach different constructors, so swapping
     * the message and the sub-code changes which overload runs without any compile error.
     */
    public EElExprCalcError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public EElExprCalcError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElExprCalcError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprCalcError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprCalcError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElExprCalcError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprCalcError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    public EElExprCalcError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElExprCalcError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElExprCalcError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElExprCalcError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElExprCalcError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    /**
     * This form pairs an error code with an Exception, while the (String, Throwable) form below
     * takes no code. A literal null as the third argument fits both this form and the (int,
     * String, String) form equally, so it fails to compile unless cast.
     */
    public EElExprCalcError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    public EElExprCalcError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElExprCalcError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElExprCalcError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElExprCalcError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprCalcError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    /**
     * The parent turns this call into EObnoRixError's (int, int, String, String) form with
     * sub-code 0.
     */
    public EElExprCalcError(TElExprEvalObject EvalObject, int ErrorCode, String Msg, String EvalObject2) {
        super(EvalObject, ErrorCode, Msg, EvalObject2);
    }

    public EElExprCalcError(TElExprEvalObject EvalObject, int ErrorCode, String Msg, String EvalObject2, String EvalObject3) {
        super(EvalObject, ErrorCode, Msg, EvalObject2, EvalObject3);
    }

    public EElExprCalcError(String Msg) {
        super(Msg);
    }

    public EElExprCalcError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    public EElExprCalcError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElExprCalcError(Throwable Cause) {
        super(Cause);
    }

    /**
     * Example: (obj, "bad operand", "x", "y") becomes super(obj, 135170, "bad operand", "x", "y"),
     * which EElExprEvalError passes to EObnoRixError as (135170, 0, "bad operand", "x", "y").
     */
    public EElExprCalcError(TElExprEvalObject EvalObject, String Msg, String EvalObject2, String EvalObject3) {
        super(EvalObject, 135170, Msg, EvalObject2, EvalObject3);
    }

    /**
     * Same as the form above but with a single trailing string: the code is 135170 and the
     * eventual sub-code is 0.
     */
    public EElExprCalcError(TElExprEvalObject EvalObject, String Msg, String EvalObject2) {
        super(EvalObject, 135170, Msg, EvalObject2);
    }

    public EElExprCalcError() {
        super();
    }

}
