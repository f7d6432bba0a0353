package ObnoRix.Base;

/** 
* Provides access to the default JCE Crypto Provider. 
*/
public final class SBCryptoProvJCE
{
	static final String SUnsupportedHashAlg = "Unsupported hash algorithm: ";
	
	static TElCustomCryptoProvider JCECryptoProv;
	
	/** 
	* Returns the default JCE Crypto Provider.
	*/
	public static final TElCustomCryptoProvider jceCryptoProvider()
	{
		TElCustomCryptoProvider result;

		if (JCECryptoProv == null)
		{
			JCECryptoProv = new TElJCECryptoProvider();
			SBUtils.registerGlobalObject(JCECryptoProv);
		}
		result = JCECryptoProv;
		return result;
	}
	
}
