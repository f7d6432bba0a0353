/*
 * An expression-tree node whose value is fixed when it is built; getValue returns the stored
 * object unchanged.
 */
package ObnoRix.Base;

class TElConstantExpNode extends TElCustomExpNode
{

	Object FValue;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Leaves the value null.
	 */
	public TElConstantExpNode(TElCustomExpressionEvaluator evaluator, int sourcePos, int sourceLen)
	{
		super(evaluator, sourcePos, sourceLen);
	}

	@Override
	public Object getValue()
	{
		return FValue;
	}

	public TElConstantExpNode(TElCustomExpressionEvaluator evaluator, int sourcePos, int sourceLen, Object value)
	{
		super(evaluator, sourcePos, sourceLen);
		FValue = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElConstantExpNode()
	{
	}

}
