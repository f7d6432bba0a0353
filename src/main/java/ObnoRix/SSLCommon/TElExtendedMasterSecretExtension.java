/*
 * Models an extension with an empty body. It reports a fixed type, serializes to zero bytes and
 * ignores any data or type set on it, so assign copies only base-class state.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;

public class TElExtendedMasterSecretExtension extends TElCustomSSLExtension 
{	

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
		clear();
		super.Destroy();
	}

	@Override
	public void assign(TElCustomSSLExtension Original) throws EConvertError 
	{
		if ( ! (Original instanceof TElExtendedMasterSecretExtension) )
		{
			throw new EConvertError("Invalid object type");
		}
		
        super.assign(Original);
	}

    @Override
    public byte[] getExtensionData() 
    {
        byte [] result = new byte[0];
        return result;
    }
    
    @Override
    public int getExtensionType()
    {
        return 23;
    }
        
    /**
     * Unlike the EC extensions, this does not pass the received bytes to the base class.
     */
    @Override
    public void setExtensionData(byte[] value)
    {
    }
    
    @Override
    public void setExtensionType(int value)
    {
    }


}
