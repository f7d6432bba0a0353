package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 *  Generic cryptographic data object.
 */
public abstract class TElCustomCryptoObject extends TSBBaseObject
{
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * The base version always returns null. Concrete object classes supply their own static method
	 * with this signature for create to find.
	 */
	public static TElCustomCryptoObject create__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoObject> __class, TElCustomCryptoProvider CryptoProvider)
	{
		return null;
	}
	/**
	 *  Should be overriden and called by dispatcher only.
	 */
	public TElCustomCryptoObject(TElCustomCryptoProvider CryptoProvider)
	{
		// A null CryptoProvider throws NullPointerException, since its FUniqueID is read.
		FCryptoProvider = CryptoProvider;
		FOwnerUniqueID = SBUtils.cloneArray(CryptoProvider.FUniqueID);
	}
	public static final class CreateVirtualProc extends FpcBaseProcVarType 
	{
	    public CreateVirtualProc(Object target, String name, Class [] args) {
	        super(target, name, args);
	    }

	    public CreateVirtualProc(TMethod method) { super(method); }	    
	    public CreateVirtualProc() {}
	    public final TElCustomCryptoObject invoke(TElCustomCryptoProvider CryptoProvider)
	    {
	        return (TElCustomCryptoObject)invokeObjectFunc(new Object[]{CryptoProvider});
	    }		
	}	
	
	/**
	 * Picks the concrete object class at run time through its create__fpcvirtualclassmethod__.
	 */
	public static TElCustomCryptoObject create(Class<? extends TElCustomCryptoObject> __class, TElCustomCryptoProvider CryptoProvider)
	{
		CreateVirtualProc pr = new CreateVirtualProc();
		CreateVirtualProc tmpl = new CreateVirtualProc(__class, "create__fpcvirtualclassmethod__" , new Class[]{Class.class,TElCustomCryptoProvider.class});
		tmpl.fpcDeepCopy(pr);
		return pr.invoke(CryptoProvider);
	}

    /**
     *  Reports the object type.
     */
    public final byte[] getObjectType()
    {
    	// Relies on the subclass's getObjectProp supporting SB_OBJPROP_OBJECT_TYPE. An empty array
    	// is passed as the Buffer argument.
    	return getObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_OBJECT_TYPE), SBUtils.emptyArray());
    }
    /**
     *  Returns opaque object handle.
     */
    public abstract String getObjectHandle();
    /**
     *  Resets the object.
     */
    public abstract void reset();
    /**
     *  Indicates object persistence.
     */
    public abstract boolean getIsPersistent();
    /**
     *  Controls object persistence.
     */
    public abstract void persistentiate(TElCPParameters CryptoParams);
    /**
     *  Returns the container that stores this object.
     */
    public TElCustomCryptoKeyContainer getKeyContainer()
    {
    	// No code in this class assigns FKeyContainer, so this returns null unless a subclass sets
    	// it.
    	return FKeyContainer;
    }
    /**
     *  Reports whether an object is exportable.
     */
    public abstract boolean getIsExportable();
    /**
     *  Clears the object data.
     */
    public abstract void clear();
    /**
     *  Provides direct stream access to object data.
     */
    public abstract void putData(TElStream Stream);
    /**
     *  Provides direct stream access to object data.
     */
    public abstract void getData(TElStream Stream);
    /**
     *  Provides direct buffer access to object data.
     */
    public abstract byte[] getData();
    
    /**
     *  Provides direct buffer access to object data.
     */
    public abstract void putData(byte[] Buffer, int Offset, int Length);
    /**
     *  Size of object data.
     */
    public abstract long getSize();
    /**
     *  Commits the object to the container.
     */
    public abstract void commit(TElCPParameters CryptoParams);
    /**
     *  Updates the credentials for the object.
     */
    public abstract void update(TElCPParameters CryptoParams);
    /**
     *  Returns the associated crypto provider.
     */
    public TElCustomCryptoProvider getCryptoProvider()
    {
    	return FCryptoProvider;
    }
    /**
     *  Obtains value of a specific object attribute.
     */
    public abstract byte[] getObjectAttribute(byte[] AttrType, TSBBoolean UserAuthRequired, byte[] Buffer);
    /**
     *  Sets value of a specific object attribute.
     */
    public abstract void setObjectAttribute(byte[] AttrType, byte[] Buffer, boolean Length);
    /**
     *  Clones a data object.
     */
    public abstract TElCustomCryptoObject clone(TElCPParameters CryptoParams);
    /**
     *  Sets an object property.
     */
    public abstract void setObjectProp(byte[] PropName, byte[] Buffer);
    /**
     *  Reports an object property.
     */
    public abstract byte[] getObjectProp(byte[] PropName, byte[] Buffer);
    
    /**
     *  Crypto provider associated with the object.
     */
    /*internal*/
    protected TElCustomCryptoProvider FCryptoProvider;
    
    /**
     *  Container that stores the object.
     */
    /*internal*/
    protected TElCustomCryptoKeyContainer FKeyContainer;
    
    protected byte[] FOwnerUniqueID;
    
    /**
     * Leaves all three fields null.
     */
    public TElCustomCryptoObject()
    {
    
    }
}
