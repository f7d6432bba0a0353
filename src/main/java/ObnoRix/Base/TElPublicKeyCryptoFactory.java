/*
 * Builds public-key crypto objects and key-material objects. It keeps an ordered list of crypto
 * classes. createInstance and isAlgorithmSupported scan that list in registration order and take
 * the first class whose static support check accepts the key blob or algorithm ID. Key material is
 * built in one of two ways: by switching on a normalized algorithm constant, or, for raw key
 * bytes, by trying the RSA, DSA and EC formats in turn. The provider and provider manager given to
 * the constructor are passed on to the objects created. The parameterless constructor leaves the
 * class list null, so the scanning methods need one of the other constructors.
 */
package ObnoRix.Base;

import java.io.InputStream;

import org.freepascal.rtl.TObject;

public class TElPublicKeyCryptoFactory extends TObject
{
	/**
	 * Ordered registry of crypto classes; when several classes accept the same input, the earliest
	 * registered one wins.
	 */
	ArrayList FRegisteredClasses;
	
	TElCustomCryptoProvider FCryptoProvider;
	
	TElCustomCryptoProviderManager FCryptoProviderManager;
	
	public final TElPublicKeyCrypto createInstance(byte[] key) throws ClassNotFoundException
	{
		TElPublicKeyCrypto result;
		int i;
		result = null;
		// Returns the first accepting class's instance; an empty list or no match leaves the
		// result null.
		for (i = 0; i <= FRegisteredClasses.getCount() - 1; i++)
		{
			if (TElPublicKeyCrypto.isAlgorithmSupported((Class) FRegisteredClasses.getItem(i), key))
			{
				result = TElPublicKeyCrypto.create((Class) FRegisteredClasses.getItem(i), key, FCryptoProviderManager, FCryptoProvider);
				break;
			}
		}
		return result;
	}
	
	public final TElPublicKeyMaterial createKeyInstance(byte[] keyData, int offset, int keyLength, String passphrase)
	{
		// Tries RSA, then DSA, then EC; each is loaded as a secret key first and as a public key if that fails.
		TElPublicKeyMaterial result;
		TElRSAKeyMaterial rsaKey = new TElRSAKeyMaterial();
		result = rsaKey;
		try
		{
			rsaKey.setPassphrase(passphrase);
			try
			{
				rsaKey.loadSecret(keyData,offset,keyLength);
			}
			catch (Exception secretError)
			{
				// When SBUtils.defaultExceptionHandler returns true the error is rethrown and no
				// further format is tried; otherwise the same bytes are retried as a public key.
				if (SBUtils.defaultExceptionHandler(secretError))
					throw secretError;
				rsaKey.loadPublic(keyData,offset,keyLength);
			}
		}
		catch (Exception rsaError)
		{
			if (SBUtils.defaultExceptionHandler(rsaError))
				throw rsaError;
			// The failed RSA object is released through a one-element holder before the result is
			// switched to a DSA object.
			Object[] rsaHolder = {result};
			SBUtils.freeAndNil(rsaHolder);
			TElDSAKeyMaterial dsaKey = new TElDSAKeyMaterial();
			result = dsaKey;
			try
			{
				dsaKey.setPassphrase(passphrase);
				try
				{
					dsaKey.loadSecret(keyData,offset,keyLength);
				}
				catch (Exception secretError)
				{
					if (SBUtils.defaultExceptionHandler(secretError))
						throw secretError;
					dsaKey.loadPublic(keyData,offset,keyLength);
				}
			}
			catch (Exception dsaError)
			{
				if (SBUtils.defaultExceptionHandler(dsaError))
					throw dsaError;
				Object[] dsaHolder = {result};
				SBUtils.freeAndNil(dsaHolder);
				TElECKeyMaterial ecKey = new TElECKeyMaterial();
				result = ecKey;
				try
				{
					// Unlike the RSA and DSA attempts, no passphrase is set on the EC object
					// before loading.
					ecKey.loadSecret(keyData,offset,keyLength);
				}
				catch (Exception secretError)
				{
					try
					{
						if (SBUtils.defaultExceptionHandler(secretError))
							throw secretError;
						ecKey.loadPublic(keyData,offset,keyLength);
					}
					catch (Exception ecError)
					{
						if (SBUtils.defaultExceptionHandler(ecError))
							throw ecError;
						Object[] ecHolder = {result};
						SBUtils.freeAndNil(ecHolder);
						// A null result means none of RSA, DSA or EC accepted the bytes as a
						// secret or a public key.
						result = null;
					}
				}
			}
		}
		return result;
	}
	
	public final Class getRegisteredClass(int index)
	{
		return ((Class) FRegisteredClasses.getItem(index));
	}
	
	public final int getRegisteredClassCount()
	{
		return FRegisteredClasses.getCount();
	}
	
	public final boolean isAlgorithmSupported(byte[] key)
	{
		boolean result;
		int i;
		result = true;
		// Returns true at the first accepting class; an empty list gives false.
		for (i = 0; i <= FRegisteredClasses.getCount() - 1; i++)
		{
			if (TElPublicKeyCrypto.isAlgorithmSupported((Class) FRegisteredClasses.getItem(i), key))
				return result;
		}
		result = false;
		return result;
	}
	
	public final void registerClass(Class<? extends TElPublicKeyCrypto> value)
	{
		FRegisteredClasses.add_2(value);
	}
	
	public final boolean isAlgorithmSupported(int algorithmID)
	{
		boolean result;
		int i;
		result = true;
		for (i = 0; i <= FRegisteredClasses.getCount() - 1; i++)
		{
			if (TElPublicKeyCrypto.isAlgorithmSupported((Class) FRegisteredClasses.getItem(i), algorithmID))
				return result;
		}
		result = false;
		return result;
	}
	
	public final TElPublicKeyCrypto createInstance(int algorithmID)
	{
		TElPublicKeyCrypto result;
		int i;
		result = null;
		for (i = 0; i <= FRegisteredClasses.getCount() - 1; i++)
		{
			if (TElPublicKeyCrypto.isAlgorithmSupported((Class) FRegisteredClasses.getItem(i), algorithmID))
			{
				result = TElPublicKeyCrypto.create((Class) FRegisteredClasses.getItem(i), algorithmID, FCryptoProviderManager, FCryptoProvider);
				break;
			}
		}
		return result;
	}
	
	public final TElPublicKeyMaterial createKeyInstance(InputStream input, String passphrase, int keyLength)
	{
		TElPublicKeyMaterial result;
		byte[] buf;
		// Reads keyLength bytes from the stream and parses them from offset 0; the buffer is
		// released only after parsing returns.
		buf = SBUtils.streamToBuffer(input,keyLength);
		result = createKeyInstance(buf,0,keyLength,passphrase);
		
		byte[][] bufHolder = new byte[1][];
		bufHolder[0] = buf;
		SBUtils.releaseArray(bufHolder);
		return result;
	}
	
	public final TElPublicKeyMaterial createKeyInstance(int algorithmID)
	{
		TElPublicKeyMaterial result;
		// Example: a normalized constant of 29701 becomes offset 4, which maps to EC key material,
		// as does 29702. Offsets 7, 8 and anything above 10 give null, as do normalized values
		// below 29697.
		algorithmID = SBConstants.normalizeAlgorithmConstant(algorithmID);
    if (algorithmID >= 29697) {
      // offset from the first public key algorithm constant
      algorithmID -= 29697;

      if (algorithmID == 0)
        result = new TElRSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
      else
      if (algorithmID == 1)
        result = new TElDSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
      else
      if (algorithmID == 2)
        result = new TElElGamalKeyMaterial(FCryptoProviderManager, FCryptoProvider);
      else
      if (algorithmID == 3)
        result = new TElGOST94KeyMaterial(FCryptoProviderManager, FCryptoProvider);
      else
      if (algorithmID == 4 || algorithmID == 5)
        result = new TElECKeyMaterial(FCryptoProviderManager, FCryptoProvider);
      else
      if (algorithmID == 6)
        result = new TElDHKeyMaterial(FCryptoProviderManager, FCryptoProvider);
      else
      if (algorithmID == 9)
        result = new TElGOST2001KeyMaterial(FCryptoProvider);
      else
      if (algorithmID == 10)
        result = new TElEdDSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
      else
        result = null;
    } else
      result = null;

		return result;
	}
	
	public final TElPublicKeyMaterial createKeyInstance(TElCustomCryptoKey key)
	{
		TElPublicKeyMaterial result;
		int oid;
		// Uses the same offset mapping as createKeyInstance(int), but every branch wraps the
		// existing key and passes only the provider.
		oid = SBConstants.normalizeAlgorithmConstant(key.getAlgorithm());
    if (oid >= 29697) {
      // offset from the first public key algorithm constant
      oid -= 29697;

      if (oid == 0)
        result = new TElRSAKeyMaterial(key, FCryptoProvider);
      else
      if (oid == 1)
        result = new TElDSAKeyMaterial(key, FCryptoProvider);
      else
      if (oid == 2)
        result = new TElElGamalKeyMaterial(key, FCryptoProvider);
      else
      if (oid == 3)
        result = new TElGOST94KeyMaterial(key, FCryptoProvider);
      else
      if (oid == 4 || oid == 5)
        result = new TElECKeyMaterial(key, FCryptoProvider);
      else
      if (oid == 6)
        result = new TElDHKeyMaterial(key, FCryptoProvider);
      else
      if (oid == 9)
        result = new TElGOST2001KeyMaterial(key, FCryptoProvider);
      else
      if (oid == 10)
        result = new TElEdDSAKeyMaterial(key, FCryptoProvider);
      else
        result = null;
    } else
			result = null;
		return result;
	}
	
	public TElPublicKeyCryptoFactory(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		super();
		FRegisteredClasses = new ArrayList();
		// The default classes are registered before the providers are stored; registration does
		// not read them.
		registerDefaultClasses();
		FCryptoProvider = cryptoProvider;
		FCryptoProviderManager = cryptoProviderManager;
	}
	
	public TElPublicKeyCryptoFactory(TElCustomCryptoProvider cryptoProvider)
	{
		super();
		FRegisteredClasses = new ArrayList();
		registerDefaultClasses();
		// The provider manager is left unset, so objects created later receive no manager.
		FCryptoProvider = cryptoProvider;
	}

	public TElPublicKeyCryptoFactory()
	{
	    // The class list stays null here; createInstance, isAlgorithmSupported and registerClass
	    // need it to be set first.
	    super();
	}
	
	@Override
	public void Destroy()
	{
		Object[] classesHolder = {FRegisteredClasses};
		SBUtils.freeAndNil(classesHolder);
		// The field takes back whatever freeAndNil left in the holder.
		FRegisteredClasses = (ArrayList) classesHolder[0];
		super.Destroy();
	}
	
	/**
	 * Registers seven classes, with RSA first, and that order sets the matching priority for
	 * createInstance.
	 */
	public final void registerDefaultClasses()
	{
		registerClass(TElRSAPublicKeyCrypto.class);
		registerClass(TElDSAPublicKeyCrypto.class);
		registerClass(TElDHPublicKeyCrypto.class);
		registerClass(TElElGamalPublicKeyCrypto.class);
		registerClass(TElECDSAPublicKeyCrypto.class);
		registerClass(TElGOST94PublicKeyCrypto.class);
		registerClass(TElGOST2001PublicKeyCrypto.class);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
}
