/*
 * Holds seven boolean switches for the built-in provider alongside the base options. init sets
 * their defaults after the base init, and assign copies them from another options object after the
 * base fields have been copied. The getters and setters read and write the fields directly, with
 * no validation.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoProviderOptions extends TElCustomCryptoProviderOptions
{
	protected boolean FUsePlatformKeyGeneration;
	
	protected boolean FUseTimingAttackProtection;
	
	protected boolean FRollbackToBuiltInKeyGeneration;
	
	protected boolean FAutoVerifyCreatedSignatures;
	
	protected boolean FAlignEncryptedDataToKeyLength;
	
	protected boolean FUseShortenedDHKeys;
	
	protected boolean FSaveECPrivateKeyParameters;
	
	public boolean getAlignEncryptedDataToKeyLength()
	{
		boolean result;
		result = FAlignEncryptedDataToKeyLength;
		return result;
	}
	
	public boolean getAutoVerifyCreatedSignatures()
	{
		boolean result;
		result = FAutoVerifyCreatedSignatures;
		return result;
	}
	
	public boolean getRollbackToBuiltInKeyGeneration()
	{
		boolean result;
		result = FRollbackToBuiltInKeyGeneration;
		return result;
	}
	
	public boolean getSaveECPrivateKeyParameters()
	{
		boolean result;
		result = FSaveECPrivateKeyParameters;
		return result;
	}
	
	public boolean getUsePlatformKeyGeneration()
	{
		boolean result;
		result = FUsePlatformKeyGeneration;
		return result;
	}
	
	public boolean getUseShortenedDHKeys()
	{
		boolean result;
		result = FUseShortenedDHKeys;
		return result;
	}
	
	public boolean getUseTimingAttackProtection()
	{
		boolean result;
		result = FUseTimingAttackProtection;
		return result;
	}
	
	public void setAlignEncryptedDataToKeyLength(boolean AValue)
	{
		FAlignEncryptedDataToKeyLength = AValue;
	}
	
	public void setAutoVerifyCreatedSignatures(boolean AValue)
	{
		FAutoVerifyCreatedSignatures = AValue;
	}
	
	public void setRollbackToBuiltInKeyGeneration(boolean AValue)
	{
		FRollbackToBuiltInKeyGeneration = AValue;
	}
	
	public void setSaveECPrivateKeyParameters(boolean AValue)
	{
		FSaveECPrivateKeyParameters = AValue;
	}
	
	public void setUsePlatformKeyGeneration(boolean AValue)
	{
		FUsePlatformKeyGeneration = AValue;
	}
	
	public void setUseShortenedDHKeys(boolean AValue)
	{
		FUseShortenedDHKeys = AValue;
	}
	
	public void setUseTimingAttackProtection(boolean AValue)
	{
		FUseTimingAttackProtection = AValue;
	}
	
	@Override
	public void assign(TElCustomCryptoProviderOptions AOptions)
	{
		super.assign(AOptions);
		// The base fields are always copied through super; the seven flags here are copied only
		// when the source is a TElBuiltInCryptoProviderOptions or a subclass of it, otherwise they
		// keep their current values.
		if (AOptions instanceof TElBuiltInCryptoProviderOptions)
		{
			FUsePlatformKeyGeneration = ((TElBuiltInCryptoProviderOptions)AOptions).FUsePlatformKeyGeneration;
			FUseTimingAttackProtection = ((TElBuiltInCryptoProviderOptions)AOptions).FUseTimingAttackProtection;
			FRollbackToBuiltInKeyGeneration = ((TElBuiltInCryptoProviderOptions)AOptions).FRollbackToBuiltInKeyGeneration;
			FAutoVerifyCreatedSignatures = ((TElBuiltInCryptoProviderOptions)AOptions).FAutoVerifyCreatedSignatures;
			FAlignEncryptedDataToKeyLength = ((TElBuiltInCryptoProviderOptions)AOptions).FAlignEncryptedDataToKeyLength;
			FUseShortenedDHKeys = ((TElBuiltInCryptoProviderOptions)AOptions).FUseShortenedDHKeys;
			FSaveECPrivateKeyParameters = ((TElBuiltInCryptoProviderOptions)AOptions).FSaveECPrivateKeyParameters;
		}
	}
	
	@Override
	public void init()
	{
		super.init();
		// Defaults: platform key generation off with fallback to built-in generation on, timing
		// protection on, auto-verify of created signatures on, alignment to key length on,
		// shortened DH keys off, and saving EC private key parameters off.
		FUsePlatformKeyGeneration = false;
		FRollbackToBuiltInKeyGeneration = true;
		FUseTimingAttackProtection = true;
		FAutoVerifyCreatedSignatures = true;
		FAlignEncryptedDataToKeyLength = true;
		FUseShortenedDHKeys = false;
		FSaveECPrivateKeyParameters = false;
	}
	
	public TElBuiltInCryptoProviderOptions()
	{
		super();
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
