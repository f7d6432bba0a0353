/*
 * Models an extension whose payload is always empty: getExtensionData returns an empty array,
 * getExtensionType reports the fixed code 4, and assign accepts only another instance of this
 * class before deferring to the base copy.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

public class TElTruncatedHMACSSLExtension extends TElCustomSSLExtension
{

	@Override
	public void assign(TElCustomSSLExtension Source) throws EConvertError
	{
		if (!(Source instanceof TElTruncatedHMACSSLExtension))
			throw new EConvertError("Invalid object type");

		super.assign(Source);
	}

	@Override
	public byte[] getExtensionData()
	{
		byte[] result = SBUtils.emptyArray();
		return result;
	}

	@Override
	public int getExtensionType()
	{
		return 4;
	}

	@Override
	public void setExtensionData(byte[] value)
	{
		super.setExtensionData(value);
	}

	@Override
	public void setExtensionType(int value)
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
