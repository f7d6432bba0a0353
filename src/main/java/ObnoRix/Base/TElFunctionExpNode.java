/*
 * An expression node whose value comes from asking its evaluator for a function result.
 */
package ObnoRix.Base;

class TElFunctionExpNode extends TElParametrizedExpNode
{	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public TElFunctionExpNode(TElCustomExpressionEvaluator AEvaluator, int ANodeType, int AElementID)
	{
		super(AEvaluator, ANodeType, AElementID);
	}
	
	public TElFunctionExpNode(TElCustomExpressionEvaluator AEvaluator, int ANodeType, int AElementID, String AName)
	{
		super(AEvaluator, ANodeType, AElementID, AName);
	}
	
	public TElFunctionExpNode()
	{
	}
	
	@Override
	public Object getValue() throws ClassNotFoundException
	{
		Object result;		
		// The evaluator receives the node's object name, name and parameters; any
		// ClassNotFoundException it throws reaches the caller.
		result = FEvaluator.getFunctionResult(getObjectName(), getName(), getParameters());
		return result;
	}
}
