/*
 * Runtime exception that carries a primary error code, an optional supplementary code and an
 * optional inner exception alongside its message. Constructors either take the message as given,
 * append the code to it, or build it by passing a format string and a fixed set of arguments to
 * SBStrUtils.format. The codes are set by the constructors and read back through getters. The
 * inner exception is stored apart from the Throwable cause chain that the cause-taking
 * constructors use.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class EObnoRixError extends RuntimeException
{
    /**
     * Primary code, which stays 0 whenever a constructor does not assign it, since int fields
     * default to zero.
     */
    protected int FErrorCode;
    /**
     * Secondary code, which only the constructors taking ASupplErrorCode set to anything but its
     * default 0.
     */
    protected int FSupplErrorCode;
    /**
     * Set only by the three-argument constructor taking AInnerException. It is not passed to
     * super, so getCause() does not return it.
     */
    protected Exception FInnerException;

    static {
        fpc_init_typed_consts_helper();
    }

 /**
  * Keeps the message and wraps another Throwable as the standard cause, leaving both codes at 0.
  */
 public EObnoRixError(String message, Throwable cause) {
		   super(message, cause);
		  }

public static void fpc_init_typed_consts_helper() {
    }

public int getErrorCode()
    {
        return FErrorCode;
    }
public Exception getInnerException()
    {
        return FInnerException;
    }

/**
 * Overrides without changing behaviour, returning the text fixed at construction, which may
 * already include the appended code or formatted arguments.
 */
@Override
public String getMessage() {
    return super.getMessage();
    }
public int getSupplErrorCode()
    {
        return FSupplErrorCode;
    }
public EObnoRixError(Throwable cause) {
		    super(cause);
		   }
    /**
     * Message-only form: FErrorCode is set explicitly to 0, and FSupplErrorCode keeps its default
     * 0.
     */
    public EObnoRixError(String Message)
    {super(Message);
        FErrorCode=0;
    }
    public EObnoRixError(int AErrorCode, String Message)
    {
        super(Message);
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;

    }
    
    /**
     * FSupplErrorCode is not assigned here, so it remains 0.
     */
    public EObnoRixError(int AErrorCode, String Message, Exception AInnerException)
    {
  super(Message);
        FErrorCode = AErrorCode;
        FInnerException = AInnerException;
    }

    public EObnoRixError(int AErrorCode, int ASupplErrorCode, String Message)
    {
        super(Message);
        FErrorCode = AErrorCode;
        FSupplErrorCode = ASupplErrorCode;
    }
    
    /**
     * With AppendCode true, the stored message gets the code as a suffix. For example, code 5 with
     * "Bad data" gives "Bad data (error code is 5)".
     */
    public EObnoRixError(int AErrorCode, String Message, boolean AppendCode)
    {
       // appendErrorCode has to be static because it runs inside the super call, before the
       // instance exists.
       super((AppendCode) ? appendErrorCode(AErrorCode, Message) : Message);
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    /**
     * Builds the result in one multi-part concatenation of the message, the decimal code and fixed
     * text, written into the single slot of tmpLocal0.
     */
    private static String appendErrorCode(int AErrorCode, String Message)
    {
        String[] tmpLocal0 = new String[1];
        system.fpc_initialize_array_unicodestring(tmpLocal0, 0);
        String Result;
        tmpLocal0[0] = "";
        String[] tmpLocal1 = new String[4];
        system.fpc_initialize_array_unicodestring(tmpLocal1, 0);
        tmpLocal1[0] = Message;
        tmpLocal1[1] = " (error code is ";
        tmpLocal1[2] = Integer.valueOf(AErrorCode).toString();
        tmpLocal1[3] = ")";
        system.fpc_unicodestr_concat_multi(tmpLocal0, tmpLocal1);
        Result = tmpLocal0[0];
        return Result;
    }
    
    /**
     * Formatting constructors all follow one pattern: the arguments are boxed into an Object array
     * in the given order and substituted into Format by SBStrUtils.format before the message is
     * stored.
     */
    public EObnoRixError(int AErrorCode, String Format, String P0)
    {
        super(SBStrUtils.format(Format, new Object[] {P0}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
   }

    public EObnoRixError(int AErrorCode, String Format, int P0)
    {
        super(SBStrUtils.format(Format, new Object[] {P0}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    public EObnoRixError(int AErrorCode, String Format, String P0, int P1, int P2)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1, P2}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    public EObnoRixError(int AErrorCode, String Format, String P0, int P1)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    public EObnoRixError(int AErrorCode, String Format, int P0, String P1)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    public EObnoRixError(int AErrorCode, String Format, int P0, int P1)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    public EObnoRixError(int AErrorCode, String Format, String P0, String P1)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    public EObnoRixError(int AErrorCode, String Format, int P0, int P1, int P2)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1, P2}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }
    
    public EObnoRixError(int AErrorCode, String Format, int P0, int P1, int P2, int P3)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1, P2, P3}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = 0;
    }

    
    /**
     * Same as the formatting forms above, but also records the supplementary code.
     */
    public EObnoRixError(int AErrorCode, int ASupplErrorCode, String Format, String P0)
    {
        super(SBStrUtils.format(Format, new Object[] {P0}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = ASupplErrorCode;
    }
    
    public EObnoRixError(int AErrorCode, int ASupplErrorCode, String Format, int P0)
    {
        super(SBStrUtils.format(Format, new Object[] {P0}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = ASupplErrorCode;
    }
    
    public EObnoRixError(int AErrorCode, int ASupplErrorCode, String Format, int P0, int P1)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = ASupplErrorCode;
    }
    
    public EObnoRixError(int AErrorCode, int ASupplErrorCode, String Format, int P0, String P1)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = ASupplErrorCode;
    }
    
    public EObnoRixError(int AErrorCode, int ASupplErrorCode, String Format, String P0, String P1)
    {
        super(SBStrUtils.format(Format, new Object[] {P0, P1}));
        FErrorCode = AErrorCode;
        FSupplErrorCode = ASupplErrorCode;
    }

    
    
    /**
     * No message and no cause, with both codes left at 0.
     */
    public EObnoRixError()
    {
    }
    
    /**
     * Takes the argument array directly, so any number of arguments can be substituted. Both codes
     * stay 0.
     */
    public EObnoRixError(String Format, Object[] P0)
    {
        super(SBStrUtils.format(Format, P0));
        FErrorCode = 0;
    }

}
