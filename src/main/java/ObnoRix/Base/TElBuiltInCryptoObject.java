/*
 * Exposes a key-container element, reached through FContext, as a generic crypto object. Reads and
 * writes go to the innermost encapsulated element of the context's FObject and proceed only when
 * that element is already unprotected; unlike tryUnprotect, these methods never request
 * unprotection themselves. Getters fall back to an empty array, -1 or the caller's alternate
 * value, while putData and setObjectProp throw error 88124. Properties are picked by comparing the
 * requested byte code with the SB_OBJPROP_* constants, and attributes are looked up by name in the
 * element's attribute list. reset detaches context, handle and key container, and the constructor
 * calls it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElBuiltInCryptoObject extends TElCustomCryptoObject
{
	/**
	 * Zero means no handle; getObjectHandle then returns an empty string.
	 */
	protected long FHandle;
	
	/**
	 * Held as TObject and cast to TElBuiltInCryptoKeyContainerObjectContext on each use; reset
	 * sets it to null.
	 */
	protected TObject FContext;
	
	@Override
	public TElCustomCryptoObject clone(TElCPParameters AParameters)
	{
		TElCustomCryptoObject result;
		result = null;
		return result;
	}
	
	@Override
	public void clear()
	{
		// Delegates to reset, so clear throws under the same condition that reset does.
		reset();
	}
	
	@Override
	public void commit(TElCPParameters AParameters)
	{
	}
	
	@Override
	public byte[] getData()
	{
		byte[] result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		result = SBUtils.emptyArray();
		if (FContext != null)
		{
			// Returns the element's own FObjectData array as it is, with no copy made here.
			LElement = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
			if (LElement != null && LElement.getIsUnprotected())
				result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).FObjectData;
		}
		return result;
	}
	
	@Override
	public void getData(TElStream AStream)
	{
		byte[] LData;
		LData = getData();
		try
		{
			// The whole array is written out; a null array is written as length 0.
			AStream.write(LData, 0, ((LData != null) ? LData.length : 0));
		}
		finally
		{
            byte[][] tmpArray;
			tmpArray = new byte[][]{LData};
			SBUtils.releaseArray(tmpArray);
			LData = tmpArray[0];
		}
	}
	
	@Override
	public boolean getIsExportable()
	{
		final boolean result = true;
		return result;
	}
	
	@Override
	public boolean getIsPersistent()
	{
        boolean result;
		// Persistence follows the key container; with no container attached the object reports
		// false.
		result = FKeyContainer == null ? false : FKeyContainer.getIsPersistent();
		return result;
	}
	
	@Override
	public byte[] getObjectAttribute(byte[] AAttributeName, TSBBoolean AAttributeExists, byte[] AAltValue)
	{
		byte[] result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		int LIndex;
		// AAttributeExists is set to false first, so every early return reports the attribute as
		// absent and yields AAltValue.
		TSBBoolean.assign(false).fpcDeepCopy(AAttributeExists);
		result = AAltValue;
		if (FContext == null)
			return result;
		LElement = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
		if (LElement != null && LElement.getIsUnprotected())
		{
			// A name that isn't found gives index -1, which leaves AAltValue as the result.
			LIndex = LElement.getAttributes().indexOf(AAttributeName);
			if (LIndex >= 0)
			{
				result = LElement.getAttributes().getValue(LIndex);
				TSBBoolean.assign(true).fpcDeepCopy(AAttributeExists);
			}
		}
		return result;
	}
	
	@Override
	public String getObjectHandle()
	{
		String result;
		// A zero handle gives an empty string; any other value is converted with
		// getStringFromInt64.
		if (FHandle == 0)
			result = "";
		else
			result = SBCryptoProvUtils.getStringFromInt64(FHandle);
		return result;
	}
	
	@Override
	public byte[] getObjectProp(byte[] APropNum, byte[] AAltValue)
	{
		byte[] result;
		byte[] LObjType;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		result = AAltValue;
		if (FContext == null)
			return result;
		LElement = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
		if (LElement == null || !LElement.getIsUnprotected())
			return result;
		// For the object-type property, a null or zero-length stored type yields the
		// SB_OBJTYPE_UNKNOWN bytes instead.
		if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_OBJECT_TYPE)))
		{
			LObjType = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).FObjectType;
			if ((LObjType != null ? LObjType.length : 0) == 0)
				result = TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_UNKNOWN);
			else
				result = LObjType;
		}
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_ID)))
			result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).getID();
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_LABEL)))
			result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).getObjLabel();
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_SUBJECT)))
			result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).getSubject();
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_ISSUER)))
			result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).getIssuer();
		// Any property code not matched above returns AAltValue unchanged.
		return result;
	}
	
	@Override
	public long getSize()
	{
		long result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		// -1 signals that no size is available (no context, no innermost element, or a
		// still-protected element); otherwise the result is the length of FObjectData, with null
		// counted as 0.
		result = -1;
		if (FContext == null)
			return result;
		LElement = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
		if (LElement == null)
			return result;
		if (!LElement.getIsUnprotected())
			return result;
		result = ((((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).FObjectData) != null ? ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).FObjectData.length : 0);
		return result;
	}
	
	@Override
	public void persistentiate(TElCPParameters AParameters)
	{
	}
	
	@Override
	public void putData(byte[] AData, int AOffset, int ASize)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		if (FContext == null)
			throw new EElBuiltInCryptoProviderError(88124, "Cannot change object");
		LElement = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
		if (LElement == null || !LElement.getIsUnprotected())
			throw new EElBuiltInCryptoProviderError(88124, "Cannot change object");
		((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).setObjectData(SBUtils.cloneArray(AData, AOffset, ASize));
	}
	
	@Override
	public void putData(TElStream AStream)
	{
		byte[] LData;
		// The buffer is sized to the stream's full length cast to int. putData copies what was
		// read, so releasing the buffer in finally leaves the stored data untouched.
		LData = new byte[(int)AStream.getLength()];
		try
		{
			AStream.read(LData, 0, ((LData != null) ? LData.length : 0));
			putData(LData, 0, ((LData != null) ? LData.length : 0));
		}
		finally
		{
            byte[][] tmpArray;
			tmpArray = new byte[][]{LData};
			SBUtils.releaseArray(tmpArray);
			LData = tmpArray[0];
		}
	}
	
	@Override
	public void reset()
	{
		// Throws 88147 while the context still lists acquired objects, and leaves every field
		// unchanged when it does.
		if (FContext != null && ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FAcquiredObjects.getCount() > 0)
			throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");
		FContext = null;
		FHandle = 0;
		FKeyContainer = null;
	}
	
	public final void setKeyContainer(TElCustomCryptoKeyContainer AKeyContainer)
	{
		FKeyContainer = AKeyContainer;
	}
	
	@Override
	public void setObjectAttribute(byte[] AAttributeName, byte[] AAttributeValue, boolean AIsCritical)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		int LIndex;
		// When the innermost element is protected, this does nothing at all, where setObjectProp
		// would throw. New names are appended with flag 0, and existing names have their value
		// replaced.
		LElement = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
		if (LElement != null && LElement.getIsUnprotected())
		{
			LIndex = LElement.getAttributes().indexOf(AAttributeName);
			if (LIndex < 0)
				LElement.getAttributes().add(AAttributeName, AAttributeValue, (byte)0);
			else
				LElement.getAttributes().setValue(LIndex, AAttributeValue);
		}
	}
	
	@Override
	public void setObjectProp(byte[] APropNum, byte[] AAttributeValue)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		LElement = ((TElBuiltInCryptoKeyContainerObjectContext)FContext).FObject.getInnermostElement();
		if (LElement == null || !LElement.getIsUnprotected())
			throw new EElBuiltInCryptoProviderError(88124, "Cannot change object");
		// Each stored value is a copy of AAttributeValue; a property code that matches none of the
		// branches changes nothing.
		if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_OBJECT_TYPE)))
			((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).FObjectType = SBUtils.cloneArray(AAttributeValue);
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_ID)))
			((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).setID(SBUtils.cloneArray(AAttributeValue));
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_LABEL)))
			((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).setObjLabel(SBUtils.cloneArray(AAttributeValue));
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_SUBJECT)))
			((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).setSubject(SBUtils.cloneArray(AAttributeValue));
		else if (SBUtils.compareContent(APropNum, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_ISSUER)))
			((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).setIssuer(SBUtils.cloneArray(AAttributeValue));
	}
	
	@Override
	public void update(TElCPParameters AParameters)
	{
	}
	
	public TElBuiltInCryptoObject(TElCustomCryptoProvider Provider)
	{
		super(Provider);
		// FContext is still null at this point, so reset cannot throw and the object starts
		// detached.
		reset();
	}
	
	/**
	 * Binds the static create__fpcvirtualclassmethod__ found on cls and invokes it with Provider,
	 * so the class of the returned instance depends on which class supplies that method.
	 */
	public static TElBuiltInCryptoObject create(Class cls, TElCustomCryptoProvider Provider)
	{
        VirtualClassMethodType m;
		m = new VirtualClassMethodType();
		new VirtualClassMethodType(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(m);
		return m.invoke(Provider);
	}
	
    public static TElBuiltInCryptoObject create__fpcvirtualclassmethod__(Class Self, TElCustomCryptoProvider Provider)
    {
        return new TElBuiltInCryptoObject(Provider);
    }

	public TElBuiltInCryptoObject()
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
	
	/**
	 * Typed wrapper whose invoke casts the bound method's result to TElBuiltInCryptoObject.
	 */
	public static final class VirtualClassMethodType extends FpcBaseProcVarType
	{
	    public VirtualClassMethodType(final Object aObject, final java.lang.String aMethodName, final Class[] parTypes)
	    {
	        super(aObject, aMethodName, parTypes);
	    }
	
	    public final TElBuiltInCryptoObject invoke(TElCustomCryptoProvider Provider)
	    {
	        return (TElBuiltInCryptoObject) invokeObjectFunc(new Object[] { Provider });
	    }
	
	    public VirtualClassMethodType(TMethod aMethod)
	    {
	        super(aMethod);
	    }
	    
	    public  VirtualClassMethodType()
	    {
	        super();
	    }
	
	}

}
