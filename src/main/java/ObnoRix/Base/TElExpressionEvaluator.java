/*
 * Routes function calls and variable lookups during expression evaluation to two pluggable event
 * handlers, and returns null when no handler is assigned. The constructor creates both handler
 * fields. The getters and setters move handlers with fpcDeepCopy, into a fresh event or into the
 * existing field, rather than handing over the stored object itself.
 */
package ObnoRix.Base;

public class TElExpressionEvaluator extends TElCustomExpressionEvaluator 
{
	protected TElExprFunctionCallEvent FOnFunctionCall;
	protected TElExprGetVariableEvent FOnGetVariable;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() 
    {
    }
    
	/**
	 * Both event objects are created here, so the lookup methods and accessors can read .method on
	 * them without a null check.
	 */
	public TElExpressionEvaluator() {
		super();
		FOnGetVariable = new TElExprGetVariableEvent();
		FOnFunctionCall = new TElExprFunctionCallEvent();
	}
	
	@Override
	public Object getFunctionResult(String name, String moduleName, Object[] arguments) throws ClassNotFoundException 
	{
       // A handler counts as assigned only when its method code is non-null; otherwise the call
       // yields null.
       if (FOnFunctionCall.method.code != null) return FOnFunctionCall.invoke(this, name, moduleName, arguments);
       return null;
	}

	public TElExprFunctionCallEvent getOnFunctionCall() 
	{
		TElExprFunctionCallEvent result = new TElExprFunctionCallEvent();
		// The caller gets a new event filled by fpcDeepCopy from the held one, not the field
		// itself.
		FOnFunctionCall.fpcDeepCopy(result);
		return result;
	}

	public TElExprGetVariableEvent getOnGetVariable() 
	{
		TElExprGetVariableEvent result = new TElExprGetVariableEvent();
		FOnGetVariable.fpcDeepCopy(result);
		return result;
	}

	@Override
	public Object getVariableValue(String name, String moduleName, Object[] arguments) 
	{
	    if (FOnGetVariable.method.code != null) return FOnGetVariable.invoke(this, name, moduleName, arguments);
	    return null;
	}

	public void setOnFunctionCall(TElExprFunctionCallEvent value) 
	{
		// The value is copied into the existing field object, which is never replaced.
		value.fpcDeepCopy(FOnFunctionCall);
	}

	public void setOnGetVariable(TElExprGetVariableEvent value) 
	{
		value.fpcDeepCopy(FOnGetVariable);
	}
}
