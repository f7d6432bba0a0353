/*
 * Plain record of a revoked serial number, its revocation date, and an offset and length; the
 * offset and length start at zero.
 */
package ObnoRix.Base;

import java.util.Date;

public class TElRevocationItemInfo extends TSBBaseObject
{

	protected byte[] FSerialNumber = SBUtils.emptyArray();

	protected Date FRevocationDate = SBUtils.emptyDateTime();

	protected long FOffset = 0;

	protected long FLength = 0;

	static
	{
	  fpc_init_typed_consts_helper();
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
