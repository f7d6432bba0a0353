/*
 * Extends the expression evaluator with built-in functions and a local variable table.
 * getFunctionResult upper-cases the function name and routes DATEBEFORE, DATEAFTER, DATEDIFF,
 * STRINGCONTAINS, STRINGINDEXOF, TRUNC, ROUND and ABS to the handle methods here. Any other
 * non-empty name goes to the base class. getVariableValue looks in FVarList, exposed by
 * getVariables, before the base class, and Destroy releases FVarList before the base teardown.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltinExpressionEvaluator
    extends TElExpressionEvaluator
{

    /**
     * Entries here shadow base-class variables of the same name; keys are matched as given, not
     * upper-cased like function names.
     */
    TElDictionary FVarList = new TElDictionary();

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * FVarList is read back from the wrapper after freeAndNil, so the field holds whatever that
     * call left there; only then is the base class destroyed.
     */
    @Override
    public void Destroy()
    {
        Object[] varListRef = new Object[] { FVarList };
        SBUtils.freeAndNil(varListRef);
        FVarList = (TElDictionary)varListRef[0];
        
        super.Destroy();
    }

    /**
     * Names match regardless of case, so "datediff" and "DateDiff" both reach handleDateDiff, and
     * libName plays no part in choosing a built-in. An empty name returns null without consulting
     * the base class.
     */
    @Override
    public Object getFunctionResult(String libName, String funcName, Object[] args)
        throws ClassNotFoundException
    {
        Object tempResult = null;

        String upperName = SBStrUtils.stringToUpper(funcName);

        if (system.fpc_unicodestr_compare_equal(upperName, "DATEBEFORE") == 0)
        {
        	return handleDateBefore(args);
        }
        else if (system.fpc_unicodestr_compare_equal(upperName, "DATEAFTER") == 0)
        {
        	return handleDateAfter(args);
        }
        else if (system.fpc_unicodestr_compare_equal(upperName, "DATEDIFF") == 0)
        {
        	return handleDateDiff(args);
        }
        else if (system.fpc_unicodestr_compare_equal(upperName, "STRINGCONTAINS") == 0)
        {
        	return handleStringContains(args);
        }
        else if (system.fpc_unicodestr_compare_equal(upperName, "STRINGINDEXOF") == 0)
        {
        	return handleStringIndexOf(args);
        }
        else if (system.fpc_unicodestr_compare_equal(upperName, "TRUNC") == 0)
        {
        	return handleTrunc(args);
        }
        else if (system.fpc_unicodestr_compare_equal(upperName, "ROUND") == 0)
        {
        	return handleRound(args);
        }
        else if (system.fpc_unicodestr_compare_equal(upperName, "ABS") == 0)
        {
        	return handleAbs(args);
        }
        else if (!SBStrUtils.stringIsEmpty(upperName))
            tempResult = super.getFunctionResult(libName, funcName, args);
        return tempResult;
    }

    /**
     * A key found in FVarList wins even if its stored value is null; only a missing key falls
     * through to the base class.
     */
    @Override
    public Object getVariableValue(String libName, String identifier, Object[] args)
    {
        Object tempResult = null;
        Object[] tempResultWrapper = new Object[] {null};
        if (FVarList.tryGetValue(identifier, tempResultWrapper))
            tempResult = (Object)tempResultWrapper[0];
        else
            tempResult = super.getVariableValue(libName, identifier, args);
        return tempResult;
    }

    /**
     * Returns the live dictionary rather than a copy, so entries added through it are seen by
     * later lookups.
     */
    public TElDictionary getVariables()
    {
        return FVarList;
    }

    /**
     * A null argument list becomes an empty one, so the count check throws EElExprCalcError
     * instead of failing on args.length. The single argument must be a Number, and its double
     * value is passed to fpc_abs_real.
     */
    public final Object handleAbs(Object[] args)
    {
        if (args == null)
            args = new Object [0]; else
        {
        	Object[] argsCopy = new Object[args.length];
        	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
        	args = argsCopy;
        }

        if (args.length != 1)
            throw new EElExprCalcError(null, "Wrong number of parameters, passed to %s", "Abs");
        return system.fpc_abs_real(((Number)args[0]).doubleValue());
    }

    /**
     * x and y come from extractDateParams, which also receives the function name; the result is
     * the boxed outcome of dateTimeAfter(x, y).
     */
    public final Object handleDateAfter(Object[] args)
        throws ClassNotFoundException
    {
        Date x = null;
        Date y = null;

        Object[] argsCopy = new Object[args != null ? args.length : 0];
    	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
    	args = argsCopy;
        Date[] xRef = new Date[] { x };
        Date[] yRef = new Date[] { y };
        SBExprEval.extractDateParams(args, "DateAfter", xRef, yRef);
        x = xRef[0];
        y = yRef[0];
        return SBUtils.dateTimeAfter(x, y);
    }

    /**
     * Same extraction as handleDateAfter, answered by dateTimeBefore(x, y).
     */
    public final Object handleDateBefore(Object[] args)
        throws ClassNotFoundException
    {
        Date x = null;
        Date y = null;
        Object[] argsCopy = new Object[args != null ? args.length : 0];
    	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
    	args = argsCopy;
        Date[] xRef = new Date[] { x };
        Date[] yRef = new Date[] { y };
        SBExprEval.extractDateParams(args, "DateBefore", xRef, yRef);
        x = xRef[0];
        y = yRef[0];
        return SBUtils.dateTimeBefore(x, y);
    }

    /**
     * Both dates become numbers through dateTimeToOADate, and the larger minus the smaller is
     * returned, so argument order does not matter. For example, numbers 12.0 and 10.5 give 1.5
     * either way.
     */
    public final Object handleDateDiff(Object[] args)
        throws ClassNotFoundException
    {
        Date x = null;
        Date y = null;
        Object[] argsCopy = new Object[args != null ? args.length : 0];
    	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
    	args = argsCopy;
        Date[] xRef = new Date[] { x };
        Date[] yRef = new Date[] { y };
        SBExprEval.extractDateParams(args, "DateDiff", xRef, yRef);
        x = xRef[0];
        y = yRef[0];
        double yNumber = SBUtils.dateTimeToOADate(y);
        double xNumber = SBUtils.dateTimeToOADate(x);
        return yNumber >= xNumber ? (Object)(yNumber - xNumber) : (Object)(xNumber - yNumber);
    }

    /**
     * Exactly one Number argument is required, and its double value is rounded by fpc_round_real;
     * zero or several arguments throw.
     */
    public final Object handleRound(Object[] args)
    {
        if (args == null)
            args = new Object [0]; else
        {
        	Object[] argsCopy = new Object[args.length];
        	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
        	args = argsCopy;
        }

        if (args.length != 1)
            throw new EElExprCalcError(null, "Wrong number of parameters, passed to %s", "Round");
        return system.fpc_round_real(((Number)args[0]).doubleValue());
    }

    /**
     * Needs at least two arguments, both cast to String, and ignores any extras. A stringIndexOf
     * result of 1 or more counts as found, so 3 gives true and 0 gives false.
     */
    public final Object handleStringContains(Object[] args)
    {
        if (args == null)
            args = new Object [0]; else
        {
        	Object[] argsCopy = new Object[args.length];
        	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
        	args = argsCopy;
        }

        if (args.length < 2)
            throw new EElExprCalcError(null, "Wrong number of parameters, passed to %s", "StringContains");
        return SBStrUtils.stringIndexOf((String)args[0], (String)args[1]) >= 1;
    }

    /**
     * Shifts the stringIndexOf result down by one and returns it as a long, so 3 becomes 2 and 0
     * becomes -1.
     */
    public final Object handleStringIndexOf(Object[] args)
    {
        if (args == null)
            args = new Object [0]; else
        {
        	Object[] argsCopy = new Object[args.length];
        	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
        	args = argsCopy;
        }

        if (args.length < 2)
            throw new EElExprCalcError(null, "Wrong number of parameters, passed to %s", "StringIndexOf");
        return SBStrUtils.stringIndexOf((String)args[0], (String)args[1]) - 1L;
    }

    /**
     * Number.longValue drops the fraction toward zero for a Double, so 2.7 gives 2 and -2.7 gives
     * -2.
     */
    public final Object handleTrunc(Object[] args)
    {
        if (args == null)
            args = new Object [0]; else
        {
        	Object[] argsCopy = new Object[args.length];
        	system.fpc_copy_shallow_array(args, argsCopy, -1, -1);
        	args = argsCopy;
        }

        if (args.length != 1)
            throw new EElExprCalcError(null, "Wrong number of parameters, passed to %s", "Trunc");
        return ((Number)args[0]).longValue();
    }


	public TElBuiltinExpressionEvaluator()
	{
		super();
	}


    public static void fpc_init_typed_consts_helper()
    {
    }
}
