/*
 * Lets callers plug in three handlers for function calls, variable reads and variable writes. Each
 * override checks whether its handler has code bound; if not, it falls back to the base class, and
 * otherwise it calls the handler with this object as sender. Getters and setters move bindings
 * into and out of the stored fields with fpcDeepCopy.
 */
package ObnoRix.Base;

public class TElExpressionAssigners extends TElCustomExpressionAssigners 
{
	TElExprFunctionCallEvent FOnFunctionCall;
	TElExprGetVariableEvent FOnGetVariable;
	TElExprSetVariableEvent FOnSetVariable;
	public static void fpc_init_typed_consts_helper()
	{

	}
	static
	{
		fpc_init_typed_consts_helper();
	}
	/**
	 * All three handlers start unbound, so every override uses the base class until a setter binds
	 * one.
	 */
	public TElExpressionAssigners()
	{
		super ();
		FOnFunctionCall = new TElExprFunctionCallEvent () ;
		FOnGetVariable = new TElExprGetVariableEvent () ;
		FOnSetVariable = new TElExprSetVariableEvent () ;
	}
	@Override
	public Object getFunctionResult(String functionName, String arguments, Object[] values)
	{
		Object result = null;
		// A null code field means no handler has been bound.
		if ( FOnFunctionCall.method.code == null )
			result = super.getFunctionResult(functionName, arguments, values);
		else
			result = FOnFunctionCall.invoke(this,functionName,arguments,values) ;
		return result;
	}
	/**
	 * Returns a new event filled from the stored one, not the stored field itself.
	 */
	public TElExprFunctionCallEvent getOnFunctionCall()
	{
		TElExprFunctionCallEvent result;
		result = new TElExprFunctionCallEvent();
		FOnFunctionCall.fpcDeepCopy(result);
		return result;
	}
	public TElExprGetVariableEvent getOnGetVariable()
	{
		TElExprGetVariableEvent result;
		result = new TElExprGetVariableEvent();
		FOnGetVariable.fpcDeepCopy(result);
		return result;
	}
	public TElExprSetVariableEvent getOnSetVariable()
	{
		TElExprSetVariableEvent result;
		result = new TElExprSetVariableEvent();
		FOnSetVariable.fpcDeepCopy(result);
		return result;
	}
	@Override
	public Object getVariableValue(String variableName, String arguments, Object[] values)
	{
		Object result = null;
		if ( FOnGetVariable.method.code == null )
			result = super.getVariableValue(variableName, arguments, values);
		else
			result = FOnGetVariable.invoke(this,variableName,arguments,values) ;
		return result;
	}
	/**
	 * Copies the binding into the existing field rather than replacing the field with value.
	 */
	public void setOnFunctionCall( TElExprFunctionCallEvent value)
	{
		value.fpcDeepCopy(FOnFunctionCall);
	}
	public void setOnGetVariable( TElExprGetVariableEvent value)
	{
		value.fpcDeepCopy(FOnGetVariable);
	}
	public void setOnSetVariable( TElExprSetVariableEvent value)
	{
		value.fpcDeepCopy(FOnSetVariable);
	}
	@Override
	public void setVariableValue(String variableName, String arguments, Object[] values, Object newValue)
	{
		// Writes go to the base class unless a set handler is bound; the handler returns nothing.
		if ( FOnSetVariable.method.code == null )
			super.setVariableValue(variableName, arguments, values, newValue);
		else
			FOnSetVariable.invoke(this,variableName,arguments,values,newValue) ;
	}
}
