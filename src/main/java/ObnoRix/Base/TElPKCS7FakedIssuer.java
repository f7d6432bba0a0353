/*
 * Adds nothing to TElPKCS7Issuer; its constructor and Destroy only call the base class.
 */
package ObnoRix.Base;

class TElPKCS7FakedIssuer extends TElPKCS7Issuer
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	public TElPKCS7FakedIssuer()
	{
		super();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
}
