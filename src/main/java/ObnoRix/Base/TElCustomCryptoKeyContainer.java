package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 *  The base class for key and certificate containers.
 */
public abstract class TElCustomCryptoKeyContainer extends TSBBaseObject
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * The base version always returns null. create resolves this method by name and parameter
	 * types on __class, so each concrete container class needs its own static method with this
	 * signature to be created through create.
	 */
	public static TElCustomCryptoKeyContainer create__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoKeyContainer> __class, TElCustomCryptoProvider CryptoProvider)
	{
		return null;
	}
	
	/**
	 *  Should be called by dispatcher only.
	 */
	public TElCustomCryptoKeyContainer(TElCustomCryptoProvider CryptoProvider)
	{
		// A null CryptoProvider throws NullPointerException here, because its FUniqueID is read.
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
	    public final TElCustomCryptoKeyContainer invoke(TElCustomCryptoProvider CryptoProvider)
	    {
	        return (TElCustomCryptoKeyContainer)invokeObjectFunc(new Object[]{CryptoProvider});
	    }		
	}	
	
	/**
	 * Calls create__fpcvirtualclassmethod__ of the given class, so the caller chooses the concrete
	 * container type at run time by passing its class object.
	 */
	public static TElCustomCryptoKeyContainer create(Class<? extends TElCustomCryptoKeyContainer> __class, TElCustomCryptoProvider CryptoProvider)
	{
		CreateVirtualProc pr = new CreateVirtualProc();
		CreateVirtualProc tmpl = new CreateVirtualProc(__class, "create__fpcvirtualclassmethod__" , new Class[]{Class.class,TElCustomCryptoProvider.class});
		// pr is filled through the template's fpcDeepCopy, and only pr is invoked.
		tmpl.fpcDeepCopy(pr);
		return pr.invoke(CryptoProvider);
	}

    /**
     *  Returns handle of the container.
     */
    public abstract String getID();
    /**
     *  Indicates persistence of the container.
     */
    public abstract boolean getIsPersistent();
    /**
     *  Makes the container persistent.
     */
    public abstract void persistentiate(TElCPParameters CryptoParams) throws ClassNotFoundException;
    /**
     *  Reports access mode currently used for the container.
     */
    public abstract TSBKeyContainerAccessMode getAccessMode();
    /**
     *  Reports whether the container is read-only.
     */
    public abstract boolean getIsReadOnly();
    /**
     *  Returns the associated crypto provider.
     */
    public TElCustomCryptoProvider getCryptoProvider()
    {
    	// Returns null for containers built with the no-argument constructor unless a subclass
    	// assigns the field.
    	return FCryptoProvider;
    }
    /**
     *  Opens a container.
     */
    public abstract void open(String UniqueName, TSBKeyContainerAccessMode AccessMode, boolean CreateNew, TElCPParameters CryptoParams);
    /**
     *  Creates a container.
     */
    public abstract void createNew(boolean Overwrite, String UniqueName, TSBKeyContainerAccessMode AccessMode, TElCPParameters CryptoParams) throws ClassNotFoundException;
    /**
     *  Locks the container.
     */
    public abstract void lock();
    /**
     *  Unlocks the container.
     */
    public abstract void unlock();
    /**
     *  Closes the container.
     */
    public abstract void close(TElCPParameters CryptoParams);
    /**
     *  Commits pending operations.
     */
    public abstract void commit(TElCPParameters CryptoParams) throws ClassNotFoundException;
    /**
     *  Updates credentials for the container.
     */
    public abstract void update(TElCPParameters CryptoParams);
    /**
     *  Deletes a container.
     */
    public abstract void delete(TElCPParameters CryptoParams);
    /**
     *  Checks whether the access mode is supported.
     */
    public abstract boolean supportsAccessMode(TSBKeyContainerAccessMode AccessMode);
    /**
     *  Sets container attribute.
     */
    public abstract void setContainerAttribute(byte[] AttrType, byte[] Buffer, boolean Length);
    /**
     *  Returns container attribute.
     */
    public abstract byte[] getContainerAttribute(byte[] AttrType, TSBBoolean UserAuthRequired, byte[] Buffer);
    /**
     *  Sets a container property.
     */
    public abstract void setContainerProp(byte[] PropName, byte[] Buffer);
    /**
     *  Reports a container property.
     */
    public abstract byte[] getContainerProp(byte[] PropName, byte[] Buffer);
    /**
     *  Adds a key object to the container.
     */
    public abstract String addKey(TElCustomCryptoKey _Key, TElCPParameters CryptoParams);
    /**
     *  Generates a key and adds it to the container.
     */
    public abstract String generateKey(int Bits, int Algorithm, TElCPParameters CryptoParams);
    /**
     *  Adds a pair of a public and private key to the container.
     */
    public abstract void addKeyPair(TElCustomCryptoKey PublicKey, TElCustomCryptoKey PrivateKey, TSBString PublicKeyHandle, TSBString PrivateKeyHandle, TElCPParameters CryptoParams);
    /**
     *  Generates a key pair and adds them to the container.
     */
    public abstract void generateKeyPair(int Bits, int Algorithm, TSBString PublicKeyHandle, TSBString PrivateKeyHandle, TElCPParameters CryptoParams);
    /**
     *  Call to get a key from the underlying provider.
     */
    public abstract TElCustomCryptoKey acquireKey(String KeyHandle, TElCPParameters CryptoParams);
    /**
     *  Call to get a data object from the underlying provider.
     */
    public abstract TElCustomCryptoObject acquireObject(String ObjectHandle, TElCPParameters CryptoParams);
    /**
     *  Called to release a key obtained through acquireKey.
     */
    public abstract void releaseKey(TElCustomCryptoKey[] _Key);
    /**
     *  Called to release a data object obtained through acquireObject.
     */
    public abstract void releaseObject(TElCustomCryptoObject[] _Object);
    /**
     *  Enumerates keys in the container.
     */
    public abstract int listKeys(TElStringList KeyHandles, String Mask, TElCPParameters CryptoParams);
    /**
     *  Enumerates keys in the container.
     */
    public abstract int listKeys(TElStringList KeyHandles, String Mask, int AlgID, int KeyBitSize, TElCPParameters CryptoParams);
    /**
     *  Clears all keys from the container.
     */
    public abstract void clearKeys();
    /**
     *  Removes a key from the container.
     */
    public abstract void removeKey(String KeyHandle, TElCPParameters CryptoParams);
    /**
     *  Removes a key from the container.
     */
    public abstract void removeKey(TElCustomCryptoKey Key, TElCPParameters CryptoParams);
    /**
     *  Enumerates data objects in the container.
     */
    public abstract int listObjects(TElStringList ObjectHandles, byte[] ObjectType, String Mask, TElCPParameters CryptoParams) throws ClassNotFoundException;
    /**
     *  Enumerates data objects in the container.
     */
    public abstract int listObjects(TElStringList ObjectHandles, byte[] ObjectType, String Mask, int Index, int Count, TElCPParameters CryptoParams) throws ClassNotFoundException;
    /**
     *  Removes all objects from the container.
     */
    public abstract void clearObjects() throws ClassNotFoundException;
    /**
     *  Adds a data object to a container.
     */
    public abstract String addObject(byte[] ObjectType, byte[] Buffer, int Offset, int Length, TElCPParameters CryptoParams);
    /**
     *  Adds a data object to a container.
     */
    public abstract String addObject(byte[] ObjectType, TElStream Stream, long Length, TElCPParameters CryptoParams);
    /**
     *  Adds a data object to a container.
     */
    public abstract String addObject(TElCustomCryptoObject _Object, TElCPParameters CryptoParams);
    /**
     *  Creates and adds a data object to a container.
     */
    public abstract String addObject(byte[] ObjectType, TElCPParameters CryptoParams);
    /**
     *  Removes a data object from a container.
     */
    public abstract void removeObject(String ObjectHandle, TElCPParameters CryptoParams);
    /**
     *  Removes a data object from a container.
     */
    public abstract void removeObject(TElCustomCryptoObject _Object, TElCPParameters CryptoParams);
    /**
     *  Clones a container.
     */
    public abstract TElCustomCryptoKeyContainer clone(TElCPParameters CryptoParams);
    
    
    /**
     *  Crypto provider associated with the container.
     */
    /*internal*/
    protected TElCustomCryptoProvider FCryptoProvider;
    
    /**
     * Assigned only by the provider constructor, from the provider's FUniqueID at construction
     * time.
     */
    protected byte[] FOwnerUniqueID;
    
    /**
     * Sets neither FCryptoProvider nor FOwnerUniqueID, so both stay null.
     */
    public TElCustomCryptoKeyContainer()
    {
    	
    }
}
