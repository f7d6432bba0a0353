/*
 * Defines a crypto provider exception under EElCryptoProviderError. Each constructor forwards its
 * arguments unchanged to the parent constructor of the same shape and adds no fields, codes or
 * checks, so a handler for EElCryptoProviderError, or for any type above it, also catches this
 * one.
 */
package ObnoRix.Base;

public class EElJCECryptoProviderError extends EElCryptoProviderError
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * With two ints and one string, argument order chooses the overload: the sub-code is second
     * here but third in (int, String, int), and both orders compile.
     */
    public EElJCECryptoProviderError(int ErrorCode, int SubCode, String Msg) {
        super(ErrorCode, SubCode, Msg);
    }

    public EElJCECryptoProviderError(int ErrorCode, int SubCode, String Msg, int EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElJCECryptoProviderError(int ErrorCode, int SubCode, String Msg, int EvalObject, int EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJCECryptoProviderError(int ErrorCode, int SubCode, String Msg, int EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJCECryptoProviderError(int ErrorCode, int SubCode, String Msg, String EvalObject) {
        super(ErrorCode, SubCode, Msg, EvalObject);
    }

    public EElJCECryptoProviderError(int ErrorCode, int SubCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, SubCode, Msg, EvalObject, EvalObject2);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg) {
        super(ErrorCode, Msg);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, int SubCode) {
        super(ErrorCode, Msg, SubCode);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, int SubCode, int EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, int SubCode, int EvalObject, int EvalObject2, int EvalObject3) {
        super(ErrorCode, Msg, SubCode, EvalObject, EvalObject2, EvalObject3);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, int SubCode, String EvalObject) {
        super(ErrorCode, Msg, SubCode, EvalObject);
    }

    /**
     * Only an Exception can be the cause in this coded form. Any other Throwable needs (String,
     * Throwable), which takes no error code.
     */
    public EElJCECryptoProviderError(int ErrorCode, String Msg, Exception InnerException) {
        super(ErrorCode, Msg, InnerException);
    }

    /**
     * A literal null as the third argument fits this form and the Exception form equally, so the
     * compiler rejects it unless it is cast.
     */
    public EElJCECryptoProviderError(int ErrorCode, String Msg, String EvalObject) {
        super(ErrorCode, Msg, EvalObject);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, String EvalObject, int SubCode) {
        super(ErrorCode, Msg, EvalObject, SubCode);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, String EvalObject, int SubCode, int EvalObject2) {
        super(ErrorCode, Msg, EvalObject, SubCode, EvalObject2);
    }

    public EElJCECryptoProviderError(int ErrorCode, String Msg, String EvalObject, String EvalObject2) {
        super(ErrorCode, Msg, EvalObject, EvalObject2);
    }

    /**
     * DoException is passed through as given; this class neither reads nor stores it.
     */
    public EElJCECryptoProviderError(int ErrorCode, String Msg, boolean DoException) {
        super(ErrorCode, Msg, DoException);
    }

    public EElJCECryptoProviderError(String Msg) {
        super(Msg);
    }

    public EElJCECryptoProviderError(String Msg, Throwable Cause) {
        super(Msg, Cause);
    }

    /**
     * A literal null for Args is ambiguous with the (String, Throwable) form and must be cast.
     */
    public EElJCECryptoProviderError(String Msg, Object[] Args) {
        super(Msg, Args);
    }

    public EElJCECryptoProviderError(Throwable Cause) {
        super(Cause);
    }

    public EElJCECryptoProviderError() {
        super();
    }

}
