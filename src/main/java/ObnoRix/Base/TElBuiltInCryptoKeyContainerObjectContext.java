/*
 * Represents one key-container element (FObject) together with a handle, a touched flag and a list
 * of acquired objects, and answers what kind of element it is and what its identifying byte fields
 * hold. Each query goes through tryUnprotect, which asks the element's owner to unprotect the
 * encapsulated chain, walks to the innermost element and hands it back only if that element is now
 * unprotected. When it is not, the type checks return false and the byte getters return an empty
 * array. Destroy frees the acquired-object list before the base teardown runs.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerObjectContext extends TSBBaseObject
{
	/**
	 * The element this context stands for; its runtime class decides whether the object checks or
	 * the key checks can succeed.
	 */
	protected TElBuiltInCryptoKeyContainerFileElementInfo FObject;
	
	protected long FHandle;
	
	protected boolean FTouched;
	
	/**
	 * While this list is nonempty, TElBuiltInCryptoObject.reset refuses to detach from the
	 * context.
	 */
	protected ArrayList FAcquiredObjects;
	
	public final boolean isDataObject()
	{
		boolean result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		// Only object-info elements qualify, so a key-info element returns false before any
		// unprotect attempt is made.
		result = FObject instanceof TElBuiltInCryptoKeyContainerFileObjectInfo;
		if (!result)
			return result;
		LElement = tryUnprotect(FObject);
		result = LElement != null;
		if (result)
			result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).isDataObject();
		return result;
	}
	
	public final boolean isCertificateObject()
	{
		boolean result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		result = FObject instanceof TElBuiltInCryptoKeyContainerFileObjectInfo;
		if (!result)
			return result;
		LElement = tryUnprotect(FObject);
		result = LElement != null;
		if (result)
			result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedObject)LElement).isCertificateObject();
		return result;
	}
	
	public final boolean isKeyObject()
	{
		boolean result;
		TElBuiltInCryptoKeyContainerFileElementInfo LInfo;
		LInfo = FObject;
		// Checks the class only, without unprotecting, so this can be true while both
		// isSymmetricKeyObject and isAsymmetricKeyObject are false for an element that stays
		// protected.
		result = LInfo instanceof TElBuiltInCryptoKeyContainerFileKeyInfo;
		return result;
	}
	
	public final boolean isSymmetricKeyObject()
	{
		boolean result;
		TElBuiltInCryptoKeyContainerFileElementInfo LInfo;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		LInfo = FObject;
		result = LInfo instanceof TElBuiltInCryptoKeyContainerFileKeyInfo;
		if (!result)
			return result;
		LElement = tryUnprotect(LInfo);
		result = LElement != null;
		if (!result)
			return result;
		// Only key type code 4 counts here, while codes 1, 2 and 3 count in isAsymmetricKeyObject,
		// so any other code makes both checks false.
		result = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)LElement).FKeyType == 4;
		return result;
	}
	
	public final boolean isAsymmetricKeyObject()
	{
		boolean result;
		TElBuiltInCryptoKeyContainerFileElementInfo LInfo;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		LInfo = FObject;
		result = LInfo instanceof TElBuiltInCryptoKeyContainerFileKeyInfo;
		if (!result)
			return result;
		LElement = tryUnprotect(LInfo);
		result = LElement != null;
		if (!result)
			return result;
		result = (((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)LElement).FKeyType == 1) || (((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)LElement).FKeyType == 2) || (((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)LElement).FKeyType == 3);
		return result;
	}
	
	public final byte[] issuer()
	{
		byte[] result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		// Returns an empty array rather than null when the element can't be unprotected, so a
		// caller can't tell a locked element from an empty field.
		LElement = tryUnprotect(FObject);
		if (LElement == null)
			result = SBUtils.emptyArray();
		else
			result = LElement.getIssuer();
		return result;
	}
	
	public final byte[] keyID()
	{
		byte[] result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		LElement = tryUnprotect(FObject);
		if (LElement == null)
			result = SBUtils.emptyArray();
		else
			result = LElement.getID();
		return result;
	}
	
	public final byte[] objLabel()
	{
		byte[] result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		LElement = tryUnprotect(FObject);
		if (LElement == null)
			result = SBUtils.emptyArray();
		else
			result = LElement.getObjLabel();
		return result;
	}
	
	public final byte[] subject()
	{
		byte[] result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		LElement = tryUnprotect(FObject);
		if (LElement == null)
			result = SBUtils.emptyArray();
		else
			result = LElement.getSubject();
		return result;
	}
	
	/**
	 * Requires AInfo to be non-null, with an owner and an encapsulated element. Every call repeats
	 * the unprotect request on the owner.
	 */
	public final TElBuiltInCryptoKeyContainerFileEncapsulatedElement tryUnprotect(TElBuiltInCryptoKeyContainerFileElementInfo AInfo)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement result;
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement LElement;
		AInfo.FOwner.unprotectElementChain(AInfo.getEncapsulatedElement());
		LElement = AInfo.getEncapsulatedElement();
		// Follows getInnerElement until it returns null; for a chain outer -> middle -> inner,
		// LElement ends on inner.
		while (true)
		{
			if (LElement.getInnerElement() == null)
				break;
			LElement = LElement.getInnerElement();
		}
		// Returns null when the innermost layer is still protected after the unprotect request.
		if (!LElement.getIsUnprotected())
			result = null;
		else
			result = LElement;
		return result;
	}
	
	public TElBuiltInCryptoKeyContainerObjectContext(long AHandle, TElBuiltInCryptoKeyContainerFileElementInfo AObject, boolean ATouched)
	{
		super();
		FHandle = AHandle;
		FObject = AObject;
		FTouched = ATouched;
		FAcquiredObjects = new ArrayList();
	}
	
	@Override
	public void Destroy()
	{
        Object[] tmpArray;
		// The one-element array lets freeAndNil clear the reference it holds; reading slot 0 back
		// stores that cleared value in the field.
		tmpArray = new Object[]{FAcquiredObjects};
		SBUtils.freeAndNil(tmpArray);
		FAcquiredObjects = ((ArrayList)tmpArray[0]);
		super.Destroy();
	}
	
	public TElBuiltInCryptoKeyContainerObjectContext()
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
