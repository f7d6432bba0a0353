/*
 * Gives access to one data object in a key container, found by its string ID, together with the
 * universal storage that owns it. Each attribute read or write acquires the object, calls it, and
 * releases it in a finally block. The object's bytes and its ID property are loaded on first
 * request and cached. invalidate resets both caches, so the next request reads from the container
 * again. An object that cannot be acquired raises EElUniversalKeyStorageError with code 151555.
 */
package ObnoRix.Base;

class TElUniversalObjectStorageContext extends TSBBaseObject
{

    protected TElUniversalKeyStorage FOwner;
    // owner (universal storage)
    protected TElCustomCryptoKeyContainer FContainer;
    // underlying (subprovider) key container
    protected String FObjectID;
    // object ID in the container or subprovider
    protected byte[] FObjectKeyID;
    // internal holder for Key ID
    protected boolean FObjectKeyIDRetrieved;
    // internal flag that states value of Key ID is retrieved to internal holder
    protected byte[] FObject;
    // internal buffer for object
    
    //=============================================================================
    // Destructor & constructor
    //=============================================================================
    public TElUniversalObjectStorageContext(TElUniversalKeyStorage Owner, TElCustomCryptoKeyContainer Container, String ObjectID){
        super();
        FOwner = Owner;
        FContainer = Container;
        FObjectID = ObjectID;
        // The key ID cache uses a flag to mark it as loaded. The data cache uses the array length
        // instead (see getObject).
        FObjectKeyID = SBUtils.emptyArray();
        FObjectKeyIDRetrieved = false;
        FObject = SBUtils.emptyArray();
    }

    @Override
    public void Destroy(){
        Object[] holder = new Object[1];
        holder[0] = FObject;
        SBUtils.freeAndNil(holder);
        FObject = (byte[])holder[0];
        super.Destroy();
    }

    public final byte[] getAttribute(byte[] OID, TSBBoolean dataIsOID, byte[] Value){
        byte[] result = null;

        TElCustomCryptoObject Object = null;

        // A null result from acquireObject means no object with FObjectID exists, and that case
        // becomes an error.
        Object = FContainer.acquireObject(FObjectID, null);
        if (Object == null) {
            throw new EElUniversalKeyStorageError(151555, "Object not found");
            } else {
            try {
                result = Object.getObjectAttribute(OID, dataIsOID, Value);
            } finally {
                // Releasing in finally keeps the object from staying held when getObjectAttribute
                // throws.
                FContainer.releaseObject(new TElCustomCryptoObject[]{Object});
            }
        }
        return result;
    }

    public final byte[] getObject(){
        byte[] result = null;

        TElCustomCryptoObject Object = null;

        // Empty data counts as "not loaded". For example, an object whose getData returns a
        // zero-length array is acquired again on every call, while data of 100 bytes is fetched
        // only once.
        if ((FObject != null ? FObject.length : 0) == 0) {
            Object = FContainer.acquireObject(FObjectID, null);
            if (Object == null) {
                throw new EElUniversalKeyStorageError(151555, "Object not found");
                } else {
                try {
                    // The fetched array is stored in FObject and that same field is returned, so
                    // later calls return this same array reference.
                    FObject = Object.getData();
                } finally {
                    FContainer.releaseObject(new TElCustomCryptoObject[]{Object});
                }
            }
        }
        result = FObject;
        return result;
    }

    public String getObjectID(){
        String result;
        result = FObjectID;
        return result;
    }

    public final byte[] getObjectKeyID(){
        byte[] result = null;

        TElCustomCryptoObject Object = null;

        // The flag, not the length, decides here, so an empty key ID is cached after the first
        // read.
        if (!FObjectKeyIDRetrieved) {
            Object = FContainer.acquireObject(FObjectID, null);
            if (Object == null) {
                throw new EElUniversalKeyStorageError(151555, "Object not found");
                } else {
                try {
                    FObjectKeyID = Object.getObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID), SBUtils.emptyArray());
                } finally {
                    // The flag is set even when getObjectProp throws, so the property is not read
                    // again until invalidate.
                    FObjectKeyIDRetrieved = true;
                    FContainer.releaseObject(new TElCustomCryptoObject[]{Object});
                }
            }
        }
        result = FObjectKeyID;
        return result;
    }

    public final byte[] getObjectValue(){
        byte[] result = null;
        // Returns the same cached data as getObject and follows the same loading rule.
        result = getObject();
        return result;
    }

    public final void invalidate(){
        // Clearing all three fields makes the next getObject and getObjectKeyID go back to the
        // container.
        FObject = SBUtils.emptyArray();
        FObjectKeyID = SBUtils.emptyArray();
        FObjectKeyIDRetrieved = false;
    }

    public final void setAttribute(byte[] OID, byte[] Value, boolean Critical){
        TElCustomCryptoObject Object = null;

        Object = FContainer.acquireObject(FObjectID, null);
        if (Object == null) {
            throw new EElUniversalKeyStorageError(151555, "Object not found");
            } else {
            try {
                Object.setObjectAttribute(OID, Value, Critical);
            } finally {
                FContainer.releaseObject(new TElCustomCryptoObject[]{Object});
            }
        }
    }

    /**
     * Leaves the owner, the container and the ID null, so the accessors cannot reach an object
     * until these fields are set.
     */
    public TElUniversalObjectStorageContext() {
        super();
    }

    static {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
}
