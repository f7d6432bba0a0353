/*
 * Gives access to one key in a crypto key container, found by its string ID, and fetches its data
 * only when asked. Each attribute read or write acquires the key from the container, calls it, and
 * then releases it in a finally block, so the key is not held between those calls. The key
 * material and the key's ID property are built or read on first request and kept in fields.
 * invalidate clears the ID cache and invalidates the material, but keeps it. A key that cannot be
 * acquired raises EElUniversalKeyStorageError with code 151553.
 */
package ObnoRix.Base;

class TElUniversalKeyStorageContext extends TSBBaseObject
{

    /**
     * Every method that reaches the key dereferences this field, so it must be non-null; the
     * no-argument constructor leaves it null.
     */
    protected TElCustomCryptoKeyContainer FContainer;
    // underlying (subprovider) key container
    protected String FKeyID;
    // key ID in the container or subprovider
    protected TElKeyMaterial FKeyMaterial;
    // internal key material wrapper
    protected byte[] FKeyKeyID;
    // internal holder for Key ID
    protected boolean FKeyKeyIDRetrieved;
    // internal flag that states value of Key ID is retrieved to internal holder

    //=============================================================================
    // Destructor & constructor
    //=============================================================================
    public TElUniversalKeyStorageContext(TElCustomCryptoKeyContainer Container, String KeyID){
        super();
        FContainer = Container;
        FKeyID = KeyID;
        FKeyMaterial = null;
        // The ID cache starts empty. The separate flag, not the array length, marks it as loaded,
        // because the property itself may be empty.
        FKeyKeyID = SBUtils.emptyArray();
        FKeyKeyIDRetrieved = false;
    }

    @Override
    public void Destroy(){
        Object[] holder = new Object[1];
        holder[0] = FKeyMaterial;
        SBUtils.freeAndNil(holder);
        FKeyMaterial = (TElKeyMaterial)holder[0];
        super.Destroy();
    }

    public final byte[] getAttribute(byte[] OID, TSBBoolean dataIsOID, byte[] Value){
        byte[] result = null;

        TElCustomCryptoKey Key = null;

        // The key is acquired again on every call. A null result means no key with FKeyID exists,
        // and that case is reported as an error instead of returning null.
        Key = FContainer.acquireKey(FKeyID, null);
        if (Key == null) {
            throw new EElUniversalKeyStorageError(151553, "Key not found");
            } else {
            try {
                result = Key.getKeyAttribute(OID, dataIsOID, Value);
            } finally {
                // Releasing in finally frees the key even when getKeyAttribute throws, so a failed
                // read still releases it.
                FContainer.releaseKey(new TElCustomCryptoKey[]{Key});
            }
        }
        return result;
    }

    public String getKeyID(){
        String result;
        result = FKeyID;
        return result;
    }

    public final byte[] getKeyKeyID(){
        byte[] result = null;

        TElCustomCryptoObject Object = null;

        // Once the flag is set, later calls return the cached array without touching the
        // container, even when the cached value is empty.
        if (!FKeyKeyIDRetrieved) {
            Object = FContainer.acquireObject(FKeyID, null);
            if (Object == null) {
                throw new EElUniversalKeyStorageError(151553, "Key not found");
                } else {
                try {
                    // The key's ID is read as an object property, through acquireObject rather
                    // than acquireKey. An empty array is the default when the property is absent.
                    FKeyKeyID = Object.getObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID), SBUtils.emptyArray());
                } finally {
                    // The flag is set in finally, so if getObjectProp throws, later calls return
                    // the old FKeyKeyID without retrying until invalidate resets the flag.
                    FKeyKeyIDRetrieved = true;
                    FContainer.releaseObject(new TElCustomCryptoObject[]{Object});
                }
            }
        }
        result = FKeyKeyID;
        return result;
    }

    public final TElKeyMaterial getKeyMaterial(){
        TElKeyMaterial result = null;
        TElCustomCryptoKey Key = null;
        TElPublicKeyCryptoFactory Factory;
        // The material is created once and then reused. The key acquired here is not released on
        // success, because the new material keeps it.
        if (FKeyMaterial == null) {
            Key = FContainer.acquireKey(FKeyID, null);
            if (Key == null) {
                throw new EElUniversalKeyStorageError(151553, "Key not found");
            }
            // the key stays acquired by the key material; it is released only if creating the material failed
            try {
                // The algorithm selects the material type: symmetric keys get
                // TElSymmetricKeyMaterial, public-key algorithms go through the factory, and any
                // other algorithm gets plain TElKeyMaterial.
                if (SBConstants.isSymmetricKeyAlgorithm(Key.getAlgorithm())) {
                    FKeyMaterial = new TElSymmetricKeyMaterial(Key, FContainer.getCryptoProvider());
                } else if (SBConstants.isPublicKeyAlgorithm(Key.getAlgorithm())) {
                    Factory = new TElPublicKeyCryptoFactory(FContainer.getCryptoProvider());
                    try {
                        FKeyMaterial = Factory.createKeyInstance(Key);
                    } finally {
                        // The factory is needed only to create the instance, so it is freed
                        // whether or not createKeyInstance succeeds.
                        Object[] factoryHolder = new Object[1];
                        factoryHolder[0] = Factory;
                        SBUtils.freeAndNil(factoryHolder);
                        Factory = (TElPublicKeyCryptoFactory)factoryHolder[0];
                    }
                } else {
                    FKeyMaterial = new TElKeyMaterial(Key, FContainer.getCryptoProvider());
                }
            } catch (Throwable e) {
                // On any failure FKeyMaterial stays null. The key is released and the error
                // rethrown, so the next call starts again from acquireKey.
                FContainer.releaseKey(new TElCustomCryptoKey[]{Key});
                throw e;
            }
        }
        result = FKeyMaterial;
        return result;
    }

    public final void invalidate(){
        if (FKeyMaterial != null) {
            // The material object is invalidated but kept, so getKeyMaterial returns this same
            // instance afterwards.
            FKeyMaterial.invalidate();
        }
        FKeyKeyID = SBUtils.emptyArray();
        FKeyKeyIDRetrieved = false;
    }

    public final void setAttribute(byte[] OID, byte[] Value, boolean Critical){
        TElCustomCryptoKey Key = null;

        Key = FContainer.acquireKey(FKeyID, null);
        if (Key == null) {
            throw new EElUniversalKeyStorageError(151553, "Key not found");
            } else {
            try {
                Key.setKeyAttribute(OID, Value, Critical);
            } finally {
                FContainer.releaseKey(new TElCustomCryptoKey[]{Key});
            }
        }
    }

    /**
     * Leaves the container and the ID null, so the accessors cannot reach a key until these fields
     * are set.
     */
    public TElUniversalKeyStorageContext() {
        super();
    }

    static {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
}
