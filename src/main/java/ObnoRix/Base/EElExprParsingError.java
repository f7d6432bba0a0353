/*
 * Defines the expression parsing exception, a child of EElExprEvalError that adds one int field,
 * read through getPosition and written through setPosition. Most constructors only forward their
 * arguments and leave that field at Java's default of 0. The two that end in an int Position also
 * supply error code 135169, then store the position once the superclass chain has finished, with
 * EObnoRixError receiving a sub-code of 0. A handler for EElExprEvalError catches this type as
 * well.
 */
package ObnoRix.Base;

public class EElExprParsingError extends EElExprEvalError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    /**
     * Holds 0 unless a position-taking constructor or setPosition assigns it. Being protected, it
     * can also be written directly by subclasses without going through setPosition.
     */
    protected int FPosition;
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    public EElExprParsingError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public int getPosition() {
        return FPosition;
    }

    /**
     * Accepts any int with no range check. It can attach a position after construction to an error
     * built by one of the forwarding constructors.
     */
    public void setPosition(int value) {
        
        FPosition = value;
    }

    public EElExprParsingError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElExprParsingError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprParsingError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprParsingError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElExprParsingError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprParsingError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    /**
     * The sub-code is the trailing int here but the middle int in (int, int, String). With both
     * ints present, their order decides which overload runs.
     */
    public EElExprParsingError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElExprParsingError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElExprParsingError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElExprParsingError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElExprParsingError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElExprParsingError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    public EElExprParsingError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElExprParsingError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElExprParsingError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElExprParsingError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    public EElExprParsingError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    /**
     * Records no position, so getPosition returns 0 for an error made this way unless setPosition
     * is called afterwards.
     */
    public EElExprParsingError(TElExprEvalObject EvalObject, int ErrorCode, String Msg, String EvalObject2) {
        super(EvalObject, ErrorCode, Msg, EvalObject2);
    }

    public EElExprParsingError(TElExprEvalObject EvalObject, int ErrorCode, String Msg, String EvalObject2, String EvalObject3) {
        super(EvalObject, ErrorCode, Msg, EvalObject2, EvalObject3);
    }

    public EElExprParsingError(String Msg) {
        super(Msg);
    }

    public EElExprParsingError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    public EElExprParsingError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElExprParsingError(Throwable Cause) {
        super(Cause);
    }

    /**
     * A leading object with a trailing int selects this form, whereas a leading object followed by
     * an int selects the error-code form. Example: (obj, "unexpected token", "a", "b", 12) calls
     * super(obj, 135169, ...), which reaches EObnoRixError as (135169, 0, "unexpected token", "a",
     * "b"), and FPosition then becomes 12. Java requires the assignment to come after super(...).
     */
    public EElExprParsingError(TElExprEvalObject EvalObject, String Msg, String EvalObject2, String EvalObject3, int Position) {
        super(EvalObject, 135169, Msg, EvalObject2, EvalObject3);
        FPosition = Position;
    }

    /**
     * Same as the form above with one trailing string: code 135169, sub-code 0, then the position
     * is stored.
     */
    public EElExprParsingError(TElExprEvalObject EvalObject, String Msg, String EvalObject2, int Position) {
        super(EvalObject, 135169, Msg, EvalObject2);
        FPosition = Position;
    }

    public EElExprParsingError() {
        super();
    }

}
