/*
 * Presents a crypto provider's key container as two indexed lists, one of keys and one of data
 * objects. open or createNew obtains FContainer from the working provider, and refreshContent then
 * builds one key context per key ID that the container lists. Keys and objects are addressed by
 * their position in FContexts and FObjectContexts, and the add, create and find methods return
 * those positions. Key contexts whose IDs disappear from the container during a refresh move to
 * FOrphanage. close frees every key context, releases the container and resets FContainer to null.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElUniversalKeyStorage extends TSBBaseObject {

    /**
     * Provider chosen by the caller; while null, getWorkingCryptoProvider falls back to the
     * default provider manager's default provider.
     */
    protected TElCustomCryptoProvider FCryptoProvider;

    /**
     * Non-null exactly while the storage is open; checkStorageOpened and checkStorageNotOpened,
     * and setCryptoProvider, decide by testing this field.
     */
    protected TElCustomCryptoKeyContainer FContainer = null;

    /**
     * Key contexts in index order; the ints returned by addKey, createKey and findKey are
     * positions in this list.
     */
    protected ArrayList FContexts = new ArrayList();

    /**
     * Object contexts in index order, appended by addObject and removed by removeObject and
     * clearObjects.
     */
    protected ArrayList FObjectContexts = new ArrayList();

    /**
     * Key contexts dropped by refreshContent because the container stopped listing their ID; they
     * are kept here so internalClose can still free them.
     */
    protected ArrayList FOrphanage = new ArrayList();

    /**
     * -1 lies outside 25088..25168, so by default setupOptionalGenerateParameters chooses a curve
     * from the requested key size.
     */
    protected int FDefaultECCurve = -1;

    /**
     * Builds a holder bound to the method create__fpcvirtualclassmethod__ looked up on cls, copies
     * it into holder and returns the instance its invoke yields.
     */
    public static TElUniversalKeyStorage create(Class<? extends TElUniversalKeyStorage> cls) {
        VirtualClassMethodHolder holder = new VirtualClassMethodHolder();
        new VirtualClassMethodHolder(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(holder);
        return holder.invoke();
    }

    public static TElUniversalKeyStorage create__fpcvirtualclassmethod__(Class<? extends TElUniversalKeyStorage> cls) {
        return new TElUniversalKeyStorage();
    }

    /**
     * cls is not used; the provider writes container names into aStorages and its return value is
     * passed straight back.
     */
    public static int listStorages(Class<? extends TElUniversalKeyStorage> cls, TElCustomCryptoProvider aProvider, TElStringList aStorages) {
        return aProvider.listKeyContainers(aStorages, null);
    }

    public TElUniversalKeyStorage() {}

    /**
     * Closes an open storage first so its contexts are freed and its container released, then
     * frees the three lists; super.Destroy runs even if any of that throws.
     */
    @Override
    public void Destroy() {
        try {
            if (FContainer != null) {
                close();
            }
            // The one-element array lets freeAndNil set the reference to null, and the result is
            // copied back into the field.
            Object[] tmp_0 = {FContexts};
            SBUtils.freeAndNil(tmp_0);
            FContexts = (ArrayList) tmp_0[0];
            Object[] tmp_1 = {FObjectContexts};
            SBUtils.freeAndNil(tmp_1);
            FObjectContexts = (ArrayList) tmp_1[0];
            Object[] tmp_2 = {FOrphanage};
            SBUtils.freeAndNil(tmp_2);
            FOrphanage = (ArrayList) tmp_2[0];
        } finally {
            super.Destroy();
        }
    }

    /**
     * aAddFullKey defaults to true, so public-key material that carries a secret part is stored as
     * a key pair.
     */
    public final int addKey(TElKeyMaterial aKey) {
        return addKey(aKey, true);
    }

    /**
     * An empty object ID adds no ID parameter, leaving the container to assign its own ID.
     */
    public final int addObject(byte[] aObjectValue) {
        return addObject(aObjectValue, SBUtils.emptyArray());
    }

    public final void checkStorageNotOpened()
    {
        if (FContainer != null) {
            throw new EElUniversalKeyStorageError("Storage is already open");
        }
    }

    public final void checkStorageOpened()
    {
        if (FContainer == null) {
            throw new EElUniversalKeyStorageError("Storage is not opened");
        }
    }

    /**
     * i stays 0: every removeKey(0) shifts the list down, and the loop ends when it is empty or
     * when removeKey throws.
     */
    public final void clearKeys()
    {
        int i = 0;
        while (FContexts.getCount() > 0)
            removeKey(i);
    }

    public final void clearObjects()
    {
        int i = 0;
        while (FObjectContexts.getCount() > 0)
            removeObject(i);
    }

    public final void close()
    {
        // internalClose releases the container and clears FContainer even when freeing the
        // contexts fails.
        checkStorageOpened();
        internalClose();
    }

    public final void commit() throws ClassNotFoundException {
        checkStorageOpened();
        // Throws when the storage is not open; the container's commit gets null parameters.
        FContainer.commit(null);
    }

    public final int createKey(int algorithm, int bitLength) {
        return createKey(algorithm, bitLength, SBUtils.emptyArray());
    }

    public final void createNew(boolean aContainerIsTransactional) throws ClassNotFoundException {
        checkStorageNotOpened();
        // The empty location hint is passed through to the provider's createKeyContainer.
        internalCreate(aContainerIsTransactional, "");
    }

    /**
     * Asks the container for the IDs of keys whose ID property equals aKeyID, then scans contexts
     * from aStartingFrom and returns the first whose FKeyID is in that list. Example: contexts [A,
     * B, C] with the container reporting [C] returns 2; -1 when nothing matches or aStartingFrom
     * is at or past the key count.
     */
    public final int findKey(byte[] aKeyID, int aStartingFrom)
    {
        int result = 0;
        TElStringList FIDs = null;
        FIDs = new TElStringList();
        try {
            TElCPParameters Param = null;
            Param = new TElCPParameters();
            try {
                Param.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), aKeyID, (byte)(0x00));
                // An empty type string and the ID filter in Param leave FIDs holding only the
                // container's matching key IDs.
                FContainer.listKeys(FIDs, "", Param);
                result = (int)(-1);
                int j = 0;
                for (int i = (int)(aStartingFrom), stop = (int)(getKeyCount() - 1); i <= stop; i++) {
                    int k = 0;
                    for (int stop_1 = (int)(FIDs.getCount() - 1); k <= stop_1; k++) {
                        if (SBStrUtils.stringEquals(((TElUniversalKeyStorageContext)(FContexts.getItem(i))).FKeyID, FIDs.getString(k))) {
                            result = (int)(i);
                            j = (int)(1);
                            break;
                        }
                    }
                    // j is the found flag that lets the outer loop stop once the inner loop has
                    // matched.
                    if (j > 0) {
                        break;
                    }
                }
            } finally {
                SBUtils.freeAndNil(new Object[] {Param});
            }
        } finally {
            SBUtils.freeAndNil(new Object[] {FIDs});
        }
        return result;
    }

    /**
     * Returns the first key at or after aStartingFrom whose attribute content equals
     * aAttributeValue, or -1. A key lacking the attribute is compared through the empty default,
     * and the flag written into mustFree is not read.
     */
    public final int findKeyByAttribute(byte[] aAttributeID, byte[] aAttributeValue, int aStartingFrom)
    {
        TSBBoolean mustFree = new TSBBoolean();
        int result = -1;
        for (int i = (int)(aStartingFrom), stop = (int)(getKeyCount() - 1); i <= stop; i++) {
            if (SBUtils.compareContent(((TElUniversalKeyStorageContext)(FContexts.getItem(i))).getAttribute(aAttributeID, mustFree, SBUtils.emptyArray()), aAttributeValue)) {
                result = (int)(i);
                break;
            }
        }
        return result;
    }

    /**
     * Like findKey, except the container is asked for data objects with the matching ID property
     * and the match is against each object context's FObjectID.
     */
    public final int findObject(byte[] aObjectValue, int aStartingFrom)
            throws ClassNotFoundException {
        int result = 0;
        TElStringList FIDs = null;
        FIDs = new TElStringList();
        try {
            TElCPParameters Param = null;
            Param = new TElCPParameters();
            try {
                Param.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), aObjectValue, (byte)(0x00));
                FContainer.listObjects(FIDs, TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_DATA), "", Param);
                result = (int)(-1);
                int j = 0;
                for (int i = (int)(aStartingFrom), stop = (int)(getObjectCount() - 1); i <= stop; i++) {
                    int k = 0;
                    for (int stop_1 = (int)(FIDs.getCount() - 1); k <= stop_1; k++) {
                        if (SBStrUtils.stringEquals(((TElUniversalObjectStorageContext)(FObjectContexts.getItem(i))).FObjectID, FIDs.getString(k))) {
                            result = (int)(i);
                            j = (int)(1);
                            break;
                        }
                    }
                    if (j > 0) {
                        break;
                    }
                }
            } finally {
                SBUtils.freeAndNil(new Object[] {Param});
            }
        } finally {
            SBUtils.freeAndNil(new Object[] {FIDs});
        }
        return result;
    }

    /**
     * Same scan as findKeyByAttribute, applied to object contexts.
     */
    public final int findObjectByAttribute(byte[] aAttributeID, byte[] aAttributeValue, int aStartingFrom)
    {
        TSBBoolean mustFree = new TSBBoolean();
        int result = -1;
        for (int i = (int)(aStartingFrom), stop = (int)(getObjectCount() - 1); i <= stop; i++) {
            if (SBUtils.compareContent(((TElUniversalObjectStorageContext)(FObjectContexts.getItem(i))).getAttribute(aAttributeID, mustFree, SBUtils.emptyArray()), aAttributeValue)) {
                result = (int)(i);
                break;
            }
        }
        return result;
    }

    public TElCustomCryptoProvider getCryptoProvider() {
        return FCryptoProvider;
    }

    public int getDefaultECCurve() {
        return FDefaultECCurve;
    }

    public String getID() {
        // Reads the container directly, so the storage must be open.
        return FContainer.getID();
    }

    public final TElKeyMaterial getKey(int index) {
        return ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getKeyMaterial();
    }

    public final byte[] getKeyAttribute(int index, byte[] aAttribute, TSBBoolean aAvailable, byte[] aDefaultValue)
    {
        return ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getAttribute(aAttribute, aAvailable, aDefaultValue);
    }

    public final int getKeyCount()
    {
        return FContexts.getCount();
    }

    public final String getKeyID(int index)
    {
        return ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getKeyID();
    }

    /**
     * Same result as getKeyKeyID.
     */
    public final byte[] getKeyIDs(int index)
    {
        return getKeyKeyID(index);
    }

    public final byte[] getKeyKeyID(int index)
    {
        return ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).getKeyKeyID();
    }

    /**
     * Same result as getKey.
     */
    public final TElKeyMaterial getKeys(int index)
    {
        return getKey(index);
    }

    public final byte[] getObject(int index)
    {
        return ((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).getObjectValue();
    }

    public final byte[] getObjectAttribute(int index, byte[] aAttribute, TSBBoolean aAvailable, byte[] aDefaultValue)
    {
        return ((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).getAttribute(aAttribute, aAvailable, aDefaultValue);
    }

    public final int getObjectCount()
    {
        return FObjectContexts.getCount();
    }

    /**
     * Same result as getObject.
     */
    public final byte[] getObjects(int index)
    {
        return getObject(index);
    }

    /**
     * The explicit provider wins; otherwise the default manager's default provider is used, and an
     * exception is raised when neither yields one.
     */
    public final TElCustomCryptoProvider getWorkingCryptoProvider()
    {
        TElCustomCryptoProvider result = null;
        if (FCryptoProvider != null) {
            result = FCryptoProvider;
        } else {
            result = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
        }
        if (result == null) {
            throw new EElUniversalKeyStorageError("Cryptoprovider not found");
        }
        return result;
    }

    /**
     * The nested finally blocks set the cleanup order. Key and orphan contexts are freed and both
     * lists are cleared even if a Free throws, then the container goes back to the provider, and
     * FContainer ends null in every case. If no provider is found, nothing is freed and only
     * FContainer is reset.
     */
    public void internalClose()
    {
        TElCustomCryptoProvider provider = null;
        try {
            provider = getWorkingCryptoProvider();
            try {
                try {
                    int i = 0;
                    for (int stop = (int)(FContexts.getCount() - 1); i <= stop; i++)
                        ((TElUniversalKeyStorageContext)(FContexts.getItem(i))).Free();
                    int j = 0;
                    for (int stop_1 = (int)(FOrphanage.getCount() - 1); j <= stop_1; j++)
                        ((TElUniversalKeyStorageContext)(FOrphanage.getItem(j))).Free();
                } finally {
                    FContexts.clear();
                    FOrphanage.clear();
                }
            } finally {
                {
                    // The holder array lets releaseKeyContainer replace the reference; the outer
                    // finally nulls FContainer regardless.
                    TElCustomCryptoKeyContainer[] tmp_0 = new TElCustomCryptoKeyContainer[] {FContainer};
                    provider.releaseKeyContainer(tmp_0); FContainer = tmp_0[0];
                }
            }
        } finally {
            FContainer = null;
        }
    }

    public void internalCreate(boolean aContainerIsTransactional, String aLocationHint) throws ClassNotFoundException {
        // Requests a new container in default access mode; refreshContent then builds contexts for
        // any keys the container already lists.
        FContainer = getWorkingCryptoProvider().createKeyContainer(aContainerIsTransactional, aLocationHint, TSBKeyContainerAccessMode.kcamDefault, null);
        refreshContent();
    }

    public void internalOpen(String aLocationHint) throws ClassNotFoundException {
        // Opens an existing container at the location hint in default access mode and builds a key
        // context for each key ID it lists.
        FContainer = getWorkingCryptoProvider().openKeyContainer(aLocationHint, TSBKeyContainerAccessMode.kcamDefault, false, null);
        refreshContent();
    }

    public final boolean isTransactional()
    {
        checkStorageOpened();
        // Compares the container's access-mode ordinal with 1; any other ordinal returns false.
        return FContainer.getAccessMode().fpcOrdinal() == 1;
    }

    public final void open() throws ClassNotFoundException {
        checkStorageNotOpened();
        internalOpen("");
    }

    /**
     * Only asks the container to update itself; the context lists are rebuilt by refreshContent,
     * not here.
     */
    public final void refresh()
    {
        checkStorageOpened();
        FContainer.update(null);
    }

    /**
     * Reconciles FContexts with the container's current key IDs. Example: contexts [A, B] and
     * container IDs [B, C]. A is absent, so it is invalidated, moved to FOrphanage and removed
     * while i stays 0. B is found, its ID is struck from the list and i becomes 1. C is left over
     * and gets a new context, giving [B, C].
     */
    public void refreshContent() throws ClassNotFoundException {
        TElStringList Storages = null;
        Storages = new TElStringList();
        try {
            FContainer.listKeys(Storages, "", null);
            TElUniversalKeyStorageContext ctx = null;
            int i = 0;
            // A while loop is needed because removing at i shifts the next context into position
            // i.
            while (FContexts.getCount() > i) {
                ctx = ((TElUniversalKeyStorageContext)(FContexts.getItem(i)));
                int index = Storages.indexOf(ctx.getKeyID());
                if (index >= 0) {
                    // Striking each matched ID means duplicates pair one-for-one, and only IDs no
                    // context claimed get new contexts below.
                    Storages.removeAt((int)(index));
                    i += 1;
                } else {
                    ctx.invalidate();
                    FOrphanage.add_2(ctx);
                    FContexts.removeAt((int)(i));
                }
            }
            int i_2 = 0;
            for (int stop = (int)(Storages.getCount() - 1); i_2 <= stop; i_2++) {
                ctx = new TElUniversalKeyStorageContext(FContainer, Storages.getString(i_2));
                FContexts.add_2(ctx);
            }
        } finally {
            SBUtils.freeAndNil(new Object[] {Storages});
        }
    }

    /**
     * The key is deleted from the container by ID when no key material is loaded, otherwise by its
     * crypto key. If the container call throws, the context stays in the list; once it succeeds,
     * the context is removed even if Free throws.
     */
    public final void removeKey(int index)
    {
        if (((TElUniversalKeyStorageContext)(FContexts.getItem(index))).FKeyMaterial == null) {
            FContainer.removeKey(((TElUniversalKeyStorageContext)(FContexts.getItem(index))).FKeyID, null);
        } else {
            FContainer.removeKey(((TElUniversalKeyStorageContext)(FContexts.getItem(index))).FKeyMaterial.getCryptoKey(), null);
        }
        try {
            ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).Free();
        } finally {
            FContexts.removeAt(index);
        }
    }

    public final void removeObject(int index)
    {
        // If the container removal throws, the context is neither freed nor removed from the list.
        FContainer.removeObject(((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).FObjectID, null);
        try {
            ((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).Free();
        } finally {
            FObjectContexts.removeAt(index);
        }
    }

    /**
     * Throws while the storage is open, because open contexts belong to a container from the
     * current provider.
     */
    public final void setCryptoProvider(TElCustomCryptoProvider value)
    {
        if (FContainer != null) {
            throw new EElUniversalKeyStorageError("Cannot change the cryptoprovider for an opened storage");
        }
        FCryptoProvider = value;
    }

    public void setDefaultECCurve(int Value)
    {
        FDefaultECCurve = Value;
    }

    /**
     * Delegates to the key's context; aSetRawValue is passed through unchanged.
     */
    public final void setKeyAttribute(int index, byte[] aAttribute, byte[] aValue, boolean aSetRawValue)
    {
        ((TElUniversalKeyStorageContext)(FContexts.getItem(index))).setAttribute(aAttribute, aValue, aSetRawValue);
    }

    /**
     * Delegates to the object's context; aSetRawValue is passed through unchanged.
     */
    public final void setObjectAttribute(int index, byte[] aAttribute, byte[] aValue, boolean aSetRawValue)
    {
        ((TElUniversalObjectStorageContext)(FObjectContexts.getItem(index))).setAttribute(aAttribute, aValue, aSetRawValue);
    }

    /**
     * Adds an integer curve property to aParameters only when aAlgorithm equals 29701; for every
     * other algorithm aParameters is left unchanged.
     */
    public final void setupOptionalGenerateParameters(int aAlgorithm, int aKeySize, TElCPParameters aParameters)
    {
        // For EC keys: use the default curve if it is in the curve ID range, otherwise pick a curve matching the key size
        switch (aAlgorithm) {
            case 29701 :
                // FDefaultECCurve is used only within 25088..25168 inclusive; any other value,
                // including the default -1, falls through to the key-size lookup.
                if (FDefaultECCurve < 25088 || FDefaultECCurve > 25168) {
                    int j = -1;
                    // Walks j from 0 to 25 and takes KnownCurves[j] for the first
                    // KnownCurveBits[j] equal to aKeySize; if no entry matches, no curve property
                    // is added.
                    do {
                        j += 1;
                        if (KnownCurveBits[j] == aKeySize) {
                            aParameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), SBCryptoProvUtils.getBufferFromInteger(KnownCurves[j]), (byte)(0x00));
                            break;
                        }
                    } while (!(j >= KnownCurveBits.length - 1));
                } else {
                    aParameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), SBCryptoProvUtils.getBufferFromInteger(FDefaultECCurve), (byte)(0x00));
                }
                break;
        }
    }

    /**
     * An empty key ID adds no ID parameter, leaving the container to assign the ID.
     */
    public final int addKey(TElKeyMaterial aKey, boolean aAddFullKey)
    {
        return addKey(aKey, aAddFullKey, SBUtils.emptyArray());
    }

    /**
     * Stores aObjectValue as a data object, using aObjectID as its ID when it is non-empty.
     * Returns the new context's index, or raises error 151556 when the container returns an empty
     * ID.
     */
    public final int addObject(byte[] aObjectValue, byte[] aObjectID)
    {
        TElUniversalObjectStorageContext ctx = null;
        TElCPParameters Params = null;
        String ObjectID = null;
        int result = 0;
        Params = new TElCPParameters();
        try {
            if (((aObjectID != null) ? aObjectID.length : 0) > 0) {
                Params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), aObjectID, (byte)(0x00));
            }
            // A null value is passed with length 0 rather than read.
            ObjectID = FContainer.addObject(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_DATA), aObjectValue, 0, (aObjectValue != null) ? aObjectValue.length : 0, Params);
            if (((ObjectID == null) ? 0 : ObjectID.length()) <= 0) {
                throw new EElUniversalKeyStorageError(151556, "Failed to add object");
            }
            // The context is created only after the container has accepted the object, so a failed
            // add leaves FObjectContexts unchanged.
            ctx = new TElUniversalObjectStorageContext(this, FContainer, ObjectID);
            result = FObjectContexts.add_2(ctx);
        } finally {
            SBUtils.freeAndNil(new Object[] {Params});
        }
        return result;
    }

    /**
     * Generates a symmetric key or a key pair inside the container and adds a context for each
     * returned ID. The result is the index of the last context added: with pair IDs k1 and k1p,
     * two contexts are added and the index of k1p is returned. It is -1 only when no ID comes back
     * at all.
     */
    public final int createKey(int algorithm, int bitLength, byte[] aKeyID)
    {
        TSBString aKeyID1 = new TSBString();
        TSBString aPublicKeyID = new TSBString();
        TElUniversalKeyStorageContext ctx = null;
        int result = 0;
        checkStorageOpened();
        TSBString.assign("").fpcDeepCopy(aKeyID1);
        TSBString.assign("").fpcDeepCopy(aPublicKeyID);
        TElCPParameters Params = null;
        Params = new TElCPParameters();
        try {
            if (((aKeyID != null) ? aKeyID.length : 0) > 0) {
                Params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), aKeyID, (byte)(0x00));
            }
            // Runs before generation so that an EC curve choice travels in the same Params as the
            // optional ID.
            setupOptionalGenerateParameters(algorithm, bitLength, Params);
            // Algorithms that are neither symmetric nor public-key raise error 151554 before
            // anything is generated.
            if (SBConstants.isSymmetricKeyAlgorithm(algorithm)) {
                TSBString.assign(FContainer.generateKey(algorithm, bitLength, Params)).fpcDeepCopy(aKeyID1);
            } else if (SBConstants.isPublicKeyAlgorithm(algorithm)) {
                FContainer.generateKeyPair(algorithm, bitLength, aKeyID1, aPublicKeyID, Params);
            } else {
                throw new EElUniversalKeyStorageError(151554, "Unsupported key type");
            }
            if (((aKeyID1.value == null) ? 0 : aKeyID1.value.length()) <= 0) {
                result = (int)(-1);
            } else {
                ctx = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(aKeyID1));
                result = FContexts.add_2(ctx);
            }
            // A public ID equal to the private one means the container stores a single object, so
            // no second context is made.
            if ((((aPublicKeyID.value == null) ? 0 : aPublicKeyID.value.length()) > 0) && !SBStrUtils.stringEquals(TSBString.assign(aKeyID1), TSBString.assign(aPublicKeyID))) {
                ctx = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(aPublicKeyID));
                result = FContexts.add_2(ctx);
            }
        } finally {
            SBUtils.freeAndNil(new Object[] {Params});
        }
        return result;
    }

    /**
     * Imports existing key material and adds contexts as createKey does. Public-key material goes
     * in through addKey unless aAddFullKey is set and it has a secret part, in which case
     * addKeyPair stores both halves. Example: secret material with aAddFullKey false is stored via
     * addKey only. Material that is neither symmetric nor public-key raises error 151554.
     */
    public final int addKey(TElKeyMaterial aKey, boolean aAddFullKey, byte[] aKeyID)
    {
        TSBString aKeyID1 = new TSBString();
        TSBString aPublicKeyID = new TSBString();
        TElUniversalKeyStorageContext ctx = null;
        int result = 0;
        checkStorageOpened();
        TSBString.assign("").fpcDeepCopy(aKeyID1);
        TSBString.assign("").fpcDeepCopy(aPublicKeyID);
        TElCPParameters Params = null;
        Params = new TElCPParameters();
        try {
            if (((aKeyID != null) ? aKeyID.length : 0) > 0) {
                Params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), aKeyID, (byte)(0x00));
            }
            if (((aKey instanceof TElPublicKeyMaterial) && !(aAddFullKey && ((TElPublicKeyMaterial)(aKey)).getSecretKey())) || (aKey instanceof TElSymmetricKeyMaterial)) {
                TSBString.assign(FContainer.addKey(aKey.getCryptoKey(), Params)).fpcDeepCopy(aKeyID1);
            } else if ((aKey instanceof TElPublicKeyMaterial) && aAddFullKey) {
                FContainer.addKeyPair(null, aKey.getCryptoKey(), aKeyID1, aPublicKeyID, Params);
            } else {
                throw new EElUniversalKeyStorageError(151554, "Unsupported key type");
            }
            if (((aKeyID1.value == null) ? 0 : aKeyID1.value.length()) <= 0) {
                result = (int)(-1);
            } else {
                ctx = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(aKeyID1));
                result = FContexts.add_2(ctx);
            }
            // The same de-duplication as in createKey applies, so the result is the public
            // context's index when a distinct public ID exists.
            if ((((aPublicKeyID.value == null) ? 0 : aPublicKeyID.value.length()) > 0) && !SBStrUtils.stringEquals(TSBString.assign(aKeyID1), TSBString.assign(aPublicKeyID))) {
                ctx = new TElUniversalKeyStorageContext(FContainer, TSBString.assign(aPublicKeyID));
                result = FContexts.add_2(ctx);
            }
        } finally {
            SBUtils.freeAndNil(new Object[] {Params});
        }
        return result;
    }

    /**
     * Refuses when the storage is already open.
     */
    public final void createNew(boolean aContainerIsTransactional, String aLocationHint) throws ClassNotFoundException {
        checkStorageNotOpened();
        internalCreate(aContainerIsTransactional, aLocationHint);
    }

    /**
     * Refuses when the storage is already open.
     */
    public final void open(String aLocationHint) throws ClassNotFoundException {
        checkStorageNotOpened();
        internalOpen(aLocationHint);
    }

    /**
     * Searches from index 0.
     */
    public final int findKey(byte[] aKeyID)
    {
        int result = 0;
        result = findKey(aKeyID, 0);
        return result;
    }

    /**
     * Searches from index 0.
     */
    public final int findObject(byte[] aObjectValue)
            throws ClassNotFoundException {
        int result = 0;
        result = findObject(aObjectValue, 0);
        return result;
    }

    /**
     * Holds a reference to a class method resolved by name, so create can call it through invoke.
     */
    public static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
        public VirtualClassMethodHolder() {
            super();
        }

        public VirtualClassMethodHolder(Object obj, String methodName, Class[] argTypes) {
            super(obj, methodName, argTypes);
        }

        public VirtualClassMethodHolder(TMethod method) {
            super(method);
        }

        /**
         * Invokes the bound method with no arguments and casts the result to the storage type.
         */
        public final TElUniversalKeyStorage invoke() {
            return ((TElUniversalKeyStorage)invokeObjectFunc(new Object[0]));
        }
    }

    /**
     * Parallel tables of 26 entries: KnownCurveBits[j] is the key size matched against requests,
     * and KnownCurves[j] is the curve value sent for it.
     */
    static int[] KnownCurveBits = new int[26];
    static int[] KnownCurves = new int[26];

    static {
        // Both tables are filled once, when the class is loaded, before
        // setupOptionalGenerateParameters can read them.
        system.fpc_tcon_longint_array_from_string("", KnownCurveBits, 0, 26);
        system.fpc_tcon_longint_array_from_string("", KnownCurves, 0, 26);
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
