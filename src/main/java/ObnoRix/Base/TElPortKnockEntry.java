/*
 * Holds one knock target: a port number and a protocol code, 0 for TCP and 1 for UDP.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPortKnockEntry extends TObject
{
	protected int Port;
	protected int Protocol;


	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
