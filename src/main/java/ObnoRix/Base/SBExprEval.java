/*
 * Holds the message texts, error codes and operator tables for an expression evaluator, plus two
 * helpers that turn call arguments into dates and strings into numbers. The static initializer
 * fills two 17-slot operator arrays, in which slots with the same index belong together:
 * Operators1 holds a word or symbol form and Operators2 an alternative form, with an empty string
 * where a form is absent. It also sizes the matching Precedences and Operands tables.
 * extractDateParams validates a function's first two arguments and writes them as dates into
 * one-element arrays that the caller supplies.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBExprEval
{
  public final static String SExpression = "Expression";
  public final static String SSemicolon = "Semicolon";
  public final static String SVariableOrFunction = "Variable or function";
  public final static String SAssignment = "Assignment";
  /**
   * The two codes equal ERROR_FACILITY_EXPREVAL plus 1 and plus 2, which separates a parse failure
   * from an execution failure within the same facility.
   */
  public final static int SB_DC_ERROR_PARSING_ERROR = 0x00021001;
  public final static int SB_DC_ERROR_EXEC_ERROR = 0x00021002;
  /**
   * These are format patterns whose %s slots are filled later; extractDateParams passes the
   * function name alongside SWrongParams and SWrongParamCount.
   */
  public final static String SWrongParams = "Some of parameters, passed to %s, are not valid";
  public final static String SWrongParamCount = "Wrong number of parameters, passed to %s";
  public final static String SExpected = "%s expected but \"%s\" found";
  public final static String SUnexpectedEndOfExpression = "Unexpected end of expression";
  public final static String SInvalidOperation = "Invalid operation: %s";
  public final static String SCalcError = "Errror during evaluation of \"%s\" expression: %s";
  public final static String SUnknownError = "Unknown error: %s";
  public final static String SIncompatibleTypes = "Incompatible types";
  public final static String SConvertToBoolError = "Error during convertion of the result of evaluating the \"%s\" expression to boolean: %s";
  public final static String SConvertToNumbericError = "During conversion result of expression \"%s\" to numberic value occurred an error: %s";
  /**
   * The two arrays are read in parallel: index 0 pairs "==" with "=", and index 7 pairs "and" with
   * "&&".
   */
  static String[] Operators1;
  static String[] Operators2;
  /**
   * Both tables use the same 17 indices as the operator arrays.
   */
  static byte[] Precedences;
  static byte[] Operands;
  public final static byte MaxPrecedence = 100;
  public final static int ERROR_FACILITY_EXPREVAL = 0x00021000;
  static 
  {
    Operators1 = new String[17];
	system.fpc_initialize_array_unicodestring(Operators1,0);
    Operators2 = new String[17];
	system.fpc_initialize_array_unicodestring(Operators2,0);
    Precedences = new byte[17];
    Operands = new byte[17];
    Operators1[0] = "==";
    Operators1[1] = "<>";
    Operators1[2] = ">=";
    Operators1[3] = "<=";
    Operators1[4] = ">";
    Operators1[5] = "<";
    Operators1[6] = "not";
    Operators1[7] = "and";
    Operators1[8] = "";
    Operators1[9] = "-";
    Operators1[10] = "+";
    Operators1[11] = "-";
    Operators1[12] = "*";
    Operators1[13] = "/";
    Operators1[14] = "mod";
    Operators1[15] = ".";
    Operators1[16] = "";
    Operators2[0] = "=";
    Operators2[1] = "!=";
    Operators2[2] = "";
    Operators2[3] = "";
    Operators2[4] = "";
    Operators2[5] = "";
    Operators2[6] = "!";
    Operators2[7] = "&&";
    Operators2[8] = "||";
    Operators2[9] = "";
    Operators2[10] = "";
    Operators2[11] = "";
    Operators2[12] = "";
    Operators2[13] = "";
    Operators2[14] = "%";
    Operators2[15] = "";
    Operators2[16] = "";
	system.fpc_tcon_shortint_array_from_string("", SBExprEval.Precedences,0,  17);
	system.fpc_tcon_byte_array_from_string("", SBExprEval.Operands,0,  17);
  }
  /**
   * At least two parameters are required, and only the first two are examined. Each must have
   * exactly the class String or java.util.Date, so a Date subclass fails the class equality test.
   * A String goes to SBUtils.dateStrToDate, which fills the output array; a Date is stored
   * straight into slot 0. Any other type, or a string that fails to parse, raises EElExprCalcError
   * with SWrongParams.
   */
  public static final void extractDateParams(Object[] params, String FuncName, java.util.Date[] firstDates, java.util.Date[] secondDates)
    throws  ClassNotFoundException
  {
    int I;
    String d;
    // A null params array counts as zero entries.
    I = (params != null ? params.length : 0);
    Object[] prms = new Object[I];
	system.fpc_copy_shallow_array(params,prms,-1,-1);
    if (I < 2)
		throw new EElExprCalcError(null, SWrongParamCount, FuncName);
    if (java.lang.String.class == prms[0].getClass())
    {
      d = (String)(prms[0]);      
      if (!SBUtils.dateStrToDate(d, firstDates))
	  		throw new EElExprCalcError(null, SWrongParams, FuncName);
    }
    else
      if (java.util.Date.class == prms[0].getClass())
		  firstDates[0] = (java.util.Date)prms[0];
      else
		  throw new EElExprCalcError(null, SWrongParams, FuncName);
    if (java.lang.String.class == prms[1].getClass())
    {
      d = (String)(prms[1]);
      if (!SBUtils.dateStrToDate(d, secondDates))
		  throw new EElExprCalcError(null, SWrongParams, FuncName);
    }
    else
      if (java.util.Date.class == prms[1].getClass())
		  secondDates[0] = (java.util.Date)prms[1];
      else
		  throw new EElExprCalcError(null, SWrongParams, FuncName);
  }
  /**
   * Delegates to Double.parseDouble, so "3.5" gives 3.5 and surrounding whitespace is ignored.
   * Text that does not parse throws NumberFormatException, and null throws NullPointerException;
   * no default value is returned.
   */
  public static final double strToNumber(String s)
  {
    return Double.parseDouble(s);
  }
}
