/*
 * Declares a subclass of TSBBaseObject that adds no state or behaviour of its own.
 */
package ObnoRix.Base;

public class TElExprEvalObject extends TSBBaseObject 
{
	public static void fpc_init_typed_consts_helper()
	{

	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
