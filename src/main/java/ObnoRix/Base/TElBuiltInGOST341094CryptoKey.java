/*
 * Holds one GOST R 34.10-94 key for the built-in provider as raw byte arrays: the domain values P,
 * Q and A, the secret X, the public Y, and the OIDs of the parameter, digest and encryption
 * parameter sets. Construction and reset() load a default parameter set through loadParamset().
 * After that, setKeyProp(), importPublic(), importSecret() or generate() fill in the key values.
 * reAdjustKeyFlags() keeps the public and secret flags in step with which arrays are non-empty.
 * generate() turns P, Q and A into TLInt values, lets TElGOSTSigner produce x and y, and stores
 * them back as bytes; equals() and matches() read the other key through its getKeyProp().
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Key object whose state lives entirely in the byte-array fields below; every length check treats
 * a null array as length 0.
 */
public class TElBuiltInGOST341094CryptoKey extends TElBuiltInCryptoKey
{
	/**
	 * Reflective function handle used by create() to call a static factory method by name on a
	 * chosen class, returning the key it builds.
	 */
	public final static class CreateVirtualProc extends FpcBaseProcVarType
	{
		/**
		 * Binds the handle to the method called name on instance, looked up with the given
		 * parameter types.
		 */
		public CreateVirtualProc(Object instance, String name, Class [] arguments)
		{
			super(instance, name, arguments);
		}

		/**
		 * Passes the provider to the bound method and casts its result; a method that returns
		 * another type fails with a ClassCastException here.
		 */
		public final TElBuiltInGOST341094CryptoKey invoke(TElCustomCryptoProvider cryptoProvider)	
		{
			return (TElBuiltInGOST341094CryptoKey)invokeObjectFunc(new Object[]{cryptoProvider});
		}
		
		/**
		 * Empty handle, filled later by fpcDeepCopy() in create().
		 */
		public CreateVirtualProc()
		{}

		/**
		 * Builds the handle from an existing method pointer.
		 */
		public CreateVirtualProc(TMethod pointer)
		{
			super(pointer);
		}
		
	}
	
    /**
     * Domain value P; its byte length also sets getBits().
     */
    byte[] FP;
    /**
     * Domain value Q; loadParamset() always sizes it to 32 bytes.
     */
    byte[] FQ;
    /**
     * Domain value A, sized like P by loadParamset().
     */
    byte[] FA;
    /**
     * Public value Y; non-empty Y plus P, Q and A make the key public.
     */
    byte[] FY;
    /**
     * Secret value X; non-empty X plus P, Q and A make the key secret.
     */
    byte[] FX;
	/**
	 * Derived flag, set by reAdjustKeyFlags(), generate(), importSecret() and cleared by
	 * clearSecret() and reset().
	 */
	boolean FSecretKey;
	boolean FPublicKey;
    /**
     * OID of the parameter set that loadParamset() last loaded, or the value most recently given
     * through setKeyProp().
     */
    byte[] FParamSet;
    /**
     * Digest parameter-set OID; stored and compared, but it has no effect on P, Q, A or the flags.
     */
    byte[] FDigestParamSet;
    byte[] FEncryptionParamSet;
    /**
     * Integer property x0, held as an int and converted from and to a byte buffer in setKeyProp()
     * and getKeyProp().
     */
    int Fx0;
    /**
     * C and D are only stored and returned through key properties in the code here.
     */
    byte[] FC;
    byte[] FD;
    static {fpc_init_typed_consts_helper();}
	/**
	 * Recomputes both flags from array lengths alone. Public needs P, Q, A and Y all non-empty;
	 * secret needs P, Q, A and X. For example, with the default parameter set loaded and only X
	 * imported, the key is secret but not public. The values are not checked for being valid
	 * numbers.
	 */
	public static final void reAdjustKeyFlags(TElBuiltInGOST341094CryptoKey akey)
	{
		if ((akey.FP!= null?akey.FP.length:0) > (0) && (akey.FQ!= null?akey.FQ.length:0) > (0) && (akey.FA!= null?akey.FA.length:0) > (0) && (akey.FY!= null?akey.FY.length:0) > (0))
		{
			akey.FPublicKey = true;
		}
		else
		{
			akey.FPublicKey = false;
		}
		if ((akey.FP!= null?akey.FP.length:0) > (0) && (akey.FQ!= null?akey.FQ.length:0) > (0) && (akey.FA!= null?akey.FA.length:0) > (0) && (akey.FX!= null?akey.FX.length:0) > (0))
		{
			akey.FSecretKey = true;
		}
		else
		{
			akey.FSecretKey = false;
		}
	}
	
	/**
	 * The constructor ends in reset(), so a new key already has the default parameter set's P, Q
	 * and A loaded and both flags false.
	 */
	public TElBuiltInGOST341094CryptoKey(TElCustomCryptoProvider cryptoProvider)
	{
		super(cryptoProvider);
		reset();
	}
    
    /**
     * Resolves the factory by name on selfClass at run time instead of calling the constructor
     * directly. A class passed as selfClass that declares its own create__fpcvirtualclassmethod__
     * with the same parameter types is therefore used in place of this one.
     */
    public static TElBuiltInGOST341094CryptoKey create(Class selfClass, TElCustomCryptoProvider cryptoProvider) 
    {
         // dispatch to the create__fpcvirtualclassmethod__ of the given class
         CreateVirtualProc createProc = new CreateVirtualProc();
         // The temporary handle built from selfClass is deep-copied into createProc, which then
         // does the call.
         new CreateVirtualProc(selfClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(createProc);
         return createProc.invoke(cryptoProvider);
    }    
    
    /**
     * Default factory target for create(); selfClass is not used and a plain instance of this
     * class is returned.
     */
    public static TElBuiltInGOST341094CryptoKey create__fpcvirtualclassmethod__(Class selfClass, TElCustomCryptoProvider cryptoProvider) 
    {
         TElBuiltInGOST341094CryptoKey result = null;
         result = new TElBuiltInGOST341094CryptoKey(cryptoProvider);
         return result;
    }
    
	
	/**
	 * Runs from the static initializer; this class has no typed constants to set up.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Leaves every array null and both flags false without calling reset(); the length checks in
	 * this class treat the null arrays as empty.
	 */
	public TElBuiltInGOST341094CryptoKey()
	{}


	/**
	 * Adds nothing beyond the parent's teardown.
	 */
	public void Destroy()
	{
		super.Destroy();
	}


	/**
	 * Goes through reset(), so it clears the secret X as well and reloads the default parameter
	 * set, not only the public value.
	 */
	public void clearPublic()
	{
		reset();
	}


	/**
	 * Empties only X and the secret flag; P, Q, A, Y and the public flag stay as they are.
	 */
	public void clearSecret()
	{
		FX = (byte [])(SBUtils.emptyArray());
		FSecretKey = false;
	}


	/**
	 * Builds a fresh key with the same provider and passes P, Q, A, Y, X, both flags and the three
	 * parameter-set OIDs through SBUtils.cloneArray into it. The parameters argument is not read.
	 */
	public TElCustomCryptoKey clone(TElCPParameters parameters)
	{
		TElCustomCryptoKey result = null;
		TElBuiltInGOST341094CryptoKey newKey = null;
		newKey = new TElBuiltInGOST341094CryptoKey(FCryptoProvider);
		newKey.FP = (byte [])(SBUtils.cloneArray(FP));
		newKey.FQ = (byte [])(SBUtils.cloneArray(FQ));
		newKey.FA = (byte [])(SBUtils.cloneArray(FA));
		newKey.FY = (byte [])(SBUtils.cloneArray(FY));
		newKey.FX = (byte [])(SBUtils.cloneArray(FX));
		newKey.FSecretKey = FSecretKey;
		newKey.FPublicKey = FPublicKey;
		newKey.FParamSet = (byte [])(SBUtils.cloneArray(FParamSet));
		newKey.FDigestParamSet = (byte [])(SBUtils.cloneArray(FDigestParamSet));
		newKey.FEncryptionParamSet = (byte [])(SBUtils.cloneArray(FEncryptionParamSet));
		result = newKey;
		return result;
	}


	/**
	 * Clones the whole key and then calls clearSecret() on the result, so it keeps Y and the
	 * domain values but has an empty X and a false secret flag.
	 */
	public TElCustomCryptoKey clonePublic(TElCPParameters parameters)
	{
		TElCustomCryptoKey result = null;
		result = clone(parameters);
		((TElBuiltInGOST341094CryptoKey)result).clearSecret();
		return result;
	}


	/**
	 * Returns false at once when the algorithm codes differ. It then checks P, Q, A, X, Y and the
	 * three parameter-set OIDs in turn; each step after P runs only while result is still true, so
	 * the first mismatch decides the outcome. Every property is still fetched from the other key
	 * even after a mismatch.
	 */
	public boolean equals(TElCustomCryptoKey key, boolean checkSecret, TElCPParameters parameters)
	{
		boolean result = false;
		byte[] algoParam = new byte[0];
		try
		{
			result = false;
			if (key.getAlgorithm() != getAlgorithm())
			{
				return result;
			}
			// get Public Key parameters
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), null));
			// P is compared over this key's P length, starting at offset 0 in both arrays.
			result = SBUtils.compareMem(FP, 0, algoParam, 0, (FP!= null?FP.length:0));
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), null));
			if (result)
			{
				// Q must have the same length and the same bytes; the same rule applies to A, X
				// and Y below.
				result = (algoParam!= null?algoParam.length:0) == (FQ!= null?FQ.length:0) && SBUtils.compareMem(FQ, 0, algoParam, 0, (FQ!= null?FQ.length:0));
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), null));
			if (result)
			{
				result = (algoParam!= null?algoParam.length:0) == (FA!= null?FA.length:0) && SBUtils.compareMem(FA, 0, algoParam, 0, (FA!= null?FA.length:0));
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), null));
			if (result)
			{
				result = (algoParam!= null?algoParam.length:0) == (FX!= null?FX.length:0) && SBUtils.compareMem(FX, 0, algoParam, 0, (FX!= null?FX.length:0));
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), null));
			if (result)
			{
				result = (algoParam!= null?algoParam.length:0) == (FY!= null?FY.length:0) && SBUtils.compareMem(FY, 0, algoParam, 0, (FY!= null?FY.length:0));
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), null));
			if (result)
			{
				// Parameter-set OIDs are compared by content through compareContent.
				result = SBUtils.compareContent(algoParam, FParamSet);
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null));
			if (result)
			{
				result = SBUtils.compareContent(algoParam, FDigestParamSet);
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), null));
			if (result)
			{
				result = SBUtils.compareContent(algoParam, FEncryptionParamSet);
			}
			// if we are still True - all parameters match
			return result;
		}
		finally
		{
			// Hands the working array back to SBUtils once the comparison is done or an exception
			// leaves the method.
			SBUtils.releaseArray(new byte[][]{algoParam});
		}
	}


	/**
	 * Uses size[0] both ways: on entry it is the room in buffer[0] from offset on, and on return
	 * it is Y's length. If Y has 128 bytes and size[0] is 64, nothing is written and size[0]
	 * becomes 128, so a caller can ask again with enough room.
	 */
	public void exportPublic(byte[][] buffer, int offset, int[] size, TElCPParameters parameters)
	{
		byte[] tmpKey = new byte[0];
		// the key is exported with its byte order reversed
		try
		{
			tmpKey = new byte[0];
			// Writes only when the whole of Y fits; there is no partial copy.
			if (((FY!= null?FY.length:0) <= size[0]))
			{
				size[0] = (FY!= null?FY.length:0);
				tmpKey = (byte [])(SBUtils.changeByteOrder(FY));
				// With an empty Y, size[0] becomes 0 and no copy is made.
				if ((FY!= null?FY.length:0) > (0))
				{
					SBUtils.sbMove(tmpKey, 0, buffer[0], offset, size[0]);
				}
			}
			else
			{
				size[0] = (FY!= null?FY.length:0);
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][]{tmpKey});
		}
	}


	/**
	 * Same size protocol and byte-order reversal as exportPublic(), applied to the secret X; it
	 * does not check the secret flag first.
	 */
	public void exportSecret(byte[][] buffer, int offset, int[] size, TElCPParameters parameters)
	{
		byte[] tmpKey = new byte[0];
		// the key is exported with its byte order reversed
		try
		{
			tmpKey = new byte[0];
			if (((FX!= null?FX.length:0) <= size[0]))
			{
				size[0] = (FX!= null?FX.length:0);
				tmpKey = (byte [])(SBUtils.changeByteOrder(FX));
				if ((FX!= null?FX.length:0) > (0))
				{
					SBUtils.sbMove(tmpKey, 0, buffer[0], offset, size[0]);
				}
			}
			else
			{
				size[0] = (FX!= null?FX.length:0);
			}
		}
		finally
		{
			SBUtils.releaseArray(new byte[][]{tmpKey});
		}
	}


	/**
	 * Needs P, Q and A to be set before key material can be produced, either by the default
	 * parameter set, by a PARAMSET entry in parameters, or by explicit P, Q and A entries.
	 */
	public void generate(int bits, TElCPParameters parameters, TSBProgressFunc progressProc, TObject progressObj)
	{
		TLInt P = null;
		TLInt Q = null;
		TLInt A = null;
		TLInt x = null;
		TLInt y = null;
		MiscUtils2.resetProgress(progressProc);
		// The limit applies only when a provider is attached and its maximum public key size is
		// positive. For example, a maximum of 1024 with bits 2048 throws, while a maximum of 0
		// disables the check.
		if ((FCryptoProvider != null) && FCryptoProvider.getOptions().getMaxPublicKeySize() > 0 && FCryptoProvider.getOptions().getMaxPublicKeySize() < bits )
		{
			throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
		}
		if (parameters != null)
		{
			// Entries are applied in list order through setKeyProp(). A PARAMSET entry reloads P,
			// Q and A, so an explicit P placed before it is overwritten, and one placed after it
			// replaces the loaded value.
			for (int i = 0; i <= (int)(parameters.getCount() - 1); i++)
			{
				setKeyProp(parameters.getOID(i), parameters.getValue(i));
			}
		}
		// Each TLInt is created through a one-element array that lCreate fills in, because Java
		// has no out parameters.
		TLInt[] createdP = new TLInt[1];
		SBMath.lCreate(createdP /* in out result */);
		P = createdP[0];
		TLInt[] createdQ = new TLInt[1];
		SBMath.lCreate(createdQ /* in out result */);
		Q = createdQ[0];
		TLInt[] createdA = new TLInt[1];
		SBMath.lCreate(createdA /* in out result */);
		A = createdA[0];
		TLInt[] createdX = new TLInt[1];
		SBMath.lCreate(createdX /* in out result */);
		x = createdX[0];
		TLInt[] createdY = new TLInt[1];
		SBMath.lCreate(createdY /* in out result */);
		y = createdY[0];
		// The TLInt values are created before this try, so the finally below destroys them even
		// when the length check throws.
		try
		{
			// first assign all essential info (P, Q, A) to temp variables 
			if ((FP!= null?FP.length:0) == (0) || (FQ!= null?FQ.length:0) == (0) || (FA!= null?FA.length:0) == (0))
			{
				throw new EElBuiltInCryptoProviderError(88095, "Key generation failed");
			}
			TLInt[] valueP = new TLInt[] {P};
			SBUtils.pointerToLInt(valueP /* in out result */, FP, (FP!= null?FP.length:0));
			// P is read back from the array in case pointerToLInt replaced the object, so the
			// finally destroys the object that is current.
			P = valueP[0];
			TLInt[] valueQ = new TLInt[] {Q};
			SBUtils.pointerToLInt(valueQ /* in out result */, FQ, (FQ!= null?FQ.length:0));
			Q = valueQ[0];
			TLInt[] valueA = new TLInt[] {A};
			SBUtils.pointerToLInt(valueA /* in out result */, FA, (FA!= null?FA.length:0));
			A = valueA[0];
			TLInt[] valueX = new TLInt[] {x};
			TLInt[] valueY = new TLInt[] {y};
			// x and y go in and come out through one-element arrays; the new values are read back
			// before they are converted to bytes.
			TElGOSTSigner.generate_Keys(TElGOSTSigner.class, P, Q, A, valueX /* in out result */, valueY /* in out result */);
			x = valueX[0];
			y = valueY[0];
			// convert the generated x and y into byte arrays
			byte[][] secretBuffer = new byte[][]{FX};
			SBCryptoProvBuiltInPKI.lIntToByteArray(x, secretBuffer);
			FX = secretBuffer[0];
			byte[][] publicBuffer = new byte[][]{FY};
			SBCryptoProvBuiltInPKI.lIntToByteArray(y, publicBuffer);
			FY = publicBuffer[0];
			// Both flags are set directly instead of through reAdjustKeyFlags(), since P, Q and A
			// were checked above and X and Y were just filled.
			FSecretKey = true;
			FPublicKey = true;
			// Trimming runs after the secret flag is set, so X is trimmed along with the other
			// values.
			trimParams();
		}
		finally
		{
			// Each TLInt is destroyed here whether generation succeeded or threw.
			SBMath.lDestroy(new TLInt[]{A});
			SBMath.lDestroy(new TLInt[]{x});
			SBMath.lDestroy(new TLInt[]{y});
			SBMath.lDestroy(new TLInt[]{P});
			SBMath.lDestroy(new TLInt[]{Q});
		}
	}


	public int getAlgorithm()
	{
		int result = 0;
		// A fixed algorithm code; equals() and matches() compare it first and return false on a
		// difference.
		result = 29700;
		return result;
	}


	public int getBits()
	{
		int result = 0;
		// Bit size is P's byte length times 8; for example, a 128-byte P gives 1024, and an empty
		// P gives 0.
		result = ((FP!= null?FP.length:0)) << (3);
		return result;
	}


	public boolean getIsExportable()
	{
		boolean result = false;
		// Always true, whichever flags are set.
		result = true;
		return result;
	}


	public boolean getIsPersistent()
	{
		boolean result = false;
		// Always false; keys of this class are held only in memory.
		result = false;
		return result;
	}


	public boolean getIsPublic()
	{
		boolean result = false;
		result = FPublicKey;
		return result;
	}


	public boolean getIsSecret()
	{
		boolean result = false;
		result = FSecretKey;
		return result;
	}


	public boolean getIsValid()
	{
		boolean result = false;
		// Always true; no check is made on the stored values.
		result = true;
		return result;
	}


	public TElCustomCryptoKeyContainer getKeyContainer()
	{
		TElCustomCryptoKeyContainer result = null;
		// Always null; this key has no container.
		result = (TElCustomCryptoKeyContainer)null;
		return result;
	}


	/**
	 * Matches the property name against each key property in turn and returns the field through
	 * SBUtils.cloneArray. Names this class does not know go to the parent, which receives
	 * defaultValue; the known names ignore defaultValue even when the field is empty.
	 */
	public byte[] getKeyProp(byte[] propertyName, byte[] defaultValue)
	{
		byte[] result = new byte[0];
		if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P)))
		{
			result = (byte [])(SBUtils.cloneArray(FP));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q)))
		{
			result = (byte [])(SBUtils.cloneArray(FQ));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A)))
		{
			result = (byte [])(SBUtils.cloneArray(FA));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X)))
		{
			result = (byte [])(SBUtils.cloneArray(FX));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y)))
		{
			result = (byte [])(SBUtils.cloneArray(FY));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_C)))
		{
			result = (byte [])(SBUtils.cloneArray(FC));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_D)))
		{
			result = (byte [])(SBUtils.cloneArray(FD));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X0)))
		{
			// x0 is kept as an int, so it is turned into a byte buffer here instead of being
			// returned as an array.
			result = SBCryptoProvUtils.getBufferFromInteger(Fx0);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET)))
		{
			result = (byte [])(SBUtils.cloneArray(FParamSet));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET)))
		{
			result = (byte [])(SBUtils.cloneArray(FDigestParamSet));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET)))
		{
			result = (byte [])(SBUtils.cloneArray(FEncryptionParamSet));
		}
		else
		{
			result = super.getKeyProp(propertyName, defaultValue);
		}
		return result;
	}


	/**
	 * Resizes Y to size bytes, copies from buffer at offset and reverses the byte order, so
	 * importing what exportPublic() wrote restores the stored order. With size 0, Y becomes empty
	 * but the public flag keeps its previous value.
	 */
	public void importPublic(byte[] buffer, int offset, int size, TElCPParameters parameters)
	{
		// reverse the byte order on import
		FY = (byte[])system.fpc_setlength_dynarr_generic(FY, new byte[size], false, true);
		if (size > 0)
		{
			// Reversal happens after the copy, on the whole of Y, so the input must hold exactly
			// size bytes of key value.
			SBUtils.sbMove(buffer, offset, FY, 0, size);
			FY = (byte [])(SBUtils.changeByteOrder(FY));
			FPublicKey = true;
		}
	}


	/**
	 * Mirror of importPublic() for X: resize, copy, reverse, and set the secret flag only when
	 * size is positive. The flag is set without checking P, Q and A.
	 */
	public void importSecret(byte[] buffer, int offset, int size, TElCPParameters parameters)
	{
		// reverse the byte order on import
		FX = (byte[])system.fpc_setlength_dynarr_generic(FX, new byte[size], false, true);
		if (size > 0)
		{
			SBUtils.sbMove(buffer, offset, FX, 0, size);
			FX = (byte [])(SBUtils.changeByteOrder(FX));
			FSecretKey = true;
		}
	}

	/**
	 * Looks up the OID among the known parameter sets and fills P, Q and A from that set's stored
	 * strings. P and A get the set's T value shifted right by 3 bytes, which turns a bit count
	 * into bytes (a T of 1024 would give 128 bytes), and Q always gets 32. Each branch returns
	 * after filling. An unknown OID throws before any field is changed. It does not update
	 * FParamSet or the flags; callers do that.
	 */
	public final void loadParamset(byte[] createOID)
	{
		{
			String stmp1 = (String)null;
			int[] paramSize = null;
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_TEST)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_TestParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_TestParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_TestParamSet_P;
				// paramSize goes to stringToBinary as an in/out size, and its value after the P
				// call is then given as the capacity for A.
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_TestParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_TestParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_TestParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_A)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_A_ParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_A_ParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_A_ParamSet_P;
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_A_ParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_A_ParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_A_ParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_B)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_B_ParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_B_ParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_B_ParamSet_P;
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_B_ParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_B_ParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_B_ParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_C)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_C_ParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_C_ParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_C_ParamSet_P;
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_C_ParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_C_ParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_C_ParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_D)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_D_ParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_D_ParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_D_ParamSet_P;
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_D_ParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_D_ParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_D_ParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_XCHA)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchA_ParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchA_ParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchA_ParamSet_P;
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchA_ParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchA_ParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchA_ParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_XCHB)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchB_ParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchB_ParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchB_ParamSet_P;
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchB_ParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchB_ParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchB_ParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			if (SBUtils.compareContent(createOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_XCHC)))
			{
				FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchC_ParamSet_T >>> 3)))], false, true);
				FQ = (byte[])system.fpc_setlength_dynarr_generic(FQ, new byte[(32)], false, true);
				FA = (byte[])system.fpc_setlength_dynarr_generic(FA, new byte[(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchC_ParamSet_T >>> 3)))], false, true);
				// P <- ParamSet P hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchC_ParamSet_P;
				paramSize = new int[]{(((SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchC_ParamSet_T >>> 3)))};
				SBUtils.stringToBinary(stmp1, FP, paramSize /* in out result */);
				// A <- ParamSet A hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchC_ParamSet_A;
				SBUtils.stringToBinary(stmp1, FA, new int[]{paramSize[0]} /* in out result */);
				// Q <- ParamSet Q hex in bytes
				stmp1 = (String)SBGOSTCommon.SB_GOSTR3410_94_CryptoPro_XchC_ParamSet_Q;
				SBUtils.stringToBinary(stmp1, FQ, new int[]{(32)} /* in out result */);
				return;
			}
			// Reached only when none of the known OIDs match; P, Q and A keep their old contents.
			throw new EElCryptoKeyError(88077, "Invalid property value");
		}
	}


	/**
	 * Checks only that two keys share an algorithm, the same P, Q and A and the same three
	 * parameter-set OIDs. X and Y are not looked at, so two different key pairs built on the same
	 * parameters match.
	 */
	public boolean matches(TElCustomCryptoKey key, TElCPParameters parameters)
	{
		boolean result = false;
		byte[] algoParam = new byte[0];
		try
		{
			result = false;
			if (key.getAlgorithm() != getAlgorithm())
			{
				return result;
			}
			// get Public Key parameters
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), null));
			// As in equals(), P is compared over this key's P length, and the later checks run
			// only while result is still true.
			result = SBUtils.compareMem(FP, 0, algoParam, 0, (FP!= null?FP.length:0));
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), null));
			if (result)
			{
				result = (algoParam!= null?algoParam.length:0) == (FQ!= null?FQ.length:0) && SBUtils.compareMem(FQ, 0, algoParam, 0, (FQ!= null?FQ.length:0));
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), null));
			if (result)
			{
				result = (algoParam!= null?algoParam.length:0) == (FA!= null?FA.length:0) && SBUtils.compareMem(FA, 0, algoParam, 0, (FA!= null?FA.length:0));
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), null));
			if (result)
			{
				result = SBUtils.compareContent(algoParam, FParamSet);
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null));
			if (result)
			{
				result = SBUtils.compareContent(algoParam, FDigestParamSet);
			}
			algoParam = (byte [])(key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), null));
			if (result)
			{
				result = SBUtils.compareContent(algoParam, FEncryptionParamSet);
			}
			// if we are still True - all parameters match
			return result;
		}
		finally
		{
			// Hands the working array back to SBUtils whether the method returns normally or
			// throws.
			SBUtils.releaseArray(new byte[][]{algoParam});
		}
	}


	/**
	 * Empties every key array and x0, then loads the default parameter set so that P, Q and A are
	 * filled again. The flags are cleared last: reAdjustKeyFlags() is not called, and with X and Y
	 * empty both would be false anyway.
	 */
	public void reset()
	{
		super.reset();
		FP = new byte[0];
		FQ = new byte[0];
		FA = new byte[0];
		FY = new byte[0];
		FX = new byte[0];
		FC = new byte[0];
		FD = new byte[0];
		Fx0 = 0;
		// FParamSet is set first and then passed to loadParamset(), so the stored OID and the
		// loaded P, Q and A agree.
		FParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_A);
		loadParamset(FParamSet);
		FDigestParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP);
		FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
		FPublicKey = false;
		FSecretKey = false;
	}


	/**
	 * Sets the field for a known property name and recomputes the flags, so setting P, Q, A, then
	 * Y turns the key public only after the fourth call. The digest and encryption parameter-set
	 * OIDs leave the flags alone, since the flag rules do not use them. Unknown names go to the
	 * parent.
	 */
	public void setKeyProp(byte[] propertyName, byte[] propertyValue)
	{
		if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P)))
		{
			FP = (byte [])(SBUtils.cloneArray(propertyValue));
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q)))
		{
			FQ = (byte [])(SBUtils.cloneArray(propertyValue));
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A)))
		{
			FA = (byte [])(SBUtils.cloneArray(propertyValue));
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X)))
		{
			FX = (byte [])(SBUtils.cloneArray(propertyValue));
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y)))
		{
			FY = (byte [])(SBUtils.cloneArray(propertyValue));
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_C)))
		{
			FC = (byte [])(SBUtils.cloneArray(propertyValue));
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_D)))
		{
			FD = (byte [])(SBUtils.cloneArray(propertyValue));
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X0)))
		{
			Fx0 = SBCryptoProvUtils.getIntegerPropFromBuffer(propertyValue, 0);
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET)))
		{
			// The OID is stored first, then loadParamset() overwrites P, Q and A with the set's
			// values, and only then are the flags recomputed from the new lengths.
			FParamSet = (byte [])(SBUtils.cloneArray(propertyValue));
			loadParamset(propertyValue);
			reAdjustKeyFlags(this);
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET)))
		{
			FDigestParamSet = (byte [])(SBUtils.cloneArray(propertyValue));
		}
		else if (SBUtils.compareContent(propertyName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET)))
		{
			FEncryptionParamSet = (byte [])(SBUtils.cloneArray(propertyValue));
		}
		else
		{
			super.setKeyProp(propertyName, propertyValue);
		}
	}

	/**
	 * Runs trimParam over the domain values and Y; X is included only when the key is flagged
	 * secret. generate() calls it after storing new values.
	 */
	public final void trimParams()
	{
		SBCryptoProvBuiltInPKI.trimParam(FP);
		SBCryptoProvBuiltInPKI.trimParam(FQ);
		SBCryptoProvBuiltInPKI.trimParam(FA);
		SBCryptoProvBuiltInPKI.trimParam(FY);
		if (FSecretKey)
		{
			SBCryptoProvBuiltInPKI.trimParam(FX);
		}
	}

}
