/*
 * Presents the Android key store as a certificate storage, cached in two lists matched by index:
 * FList of certificates and FAliases of key-store aliases. Public reads and writes take the shared
 * write lock, call reloadInternal(false) to fill the lists if they are not yet loaded, and then
 * work on them; reload() forces a fresh load. Entries are loaded only when "AndroidKeyStore" is in
 * FSystemStores, and any change to that list marks the cache stale through handleStoresChange.
 * add() and remove() change both the key store and the lists, and set FRebuildChains.
 */
package ObnoRix.Base;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.freepascal.rtl.TObject;

public class TElJavaCertStorage extends TElCustomCertStorage {
    KeyStore FAndroidStore;
    java.util.ArrayList FList;
    TElStringList FSystemStores;
    Context FCtx;
    java.util.ArrayList FAliases;
    boolean FLoaded;
    boolean FReadOnly;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Loads the store with no parameter and walks every alias, fetching its certificate and key
     * with no password; the casts expect each entry to hold an X509 certificate. A conversion that
     * returns null is skipped, one that throws is printed and skipped, and errors from the store
     * itself go out unchanged through rethrow.
     */
    public static final void addAllCerts(ReloadContext _c,
                                         KeyStore store) {
        try {
            store.load(null, null);
            Enumeration<String> enumerator = store.aliases();
            while (enumerator.hasMoreElements()) {
                String s = enumerator.nextElement();
                X509Certificate c = (X509Certificate) store.getCertificate(s);
                PrivateKey pk = (PrivateKey) store.getKey(s, null);

                try {
                    TElX509Certificate z = _c.owner.toSBBCertificate(c, pk);
                    if (z == null) {
                        continue;
                    }

                    // Alias and certificate are appended together, so the two lists stay aligned
                    // by index.
                    _c.owner.FAliases.add(s);
                    _c.owner.FList.add(z);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable loadError) {
            throw rethrow(loadError);
        }
    }

    public TElJavaCertStorage(TObject owner) {
        super(owner);
    }

    public static boolean isReadOnly(Class storageClass) {
        return TElCustomCertStorage.isReadOnly(storageClass);
    }

    public static boolean isReadOnly__fpcvirtualclassmethod__(Class storageClass) {
        return TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(storageClass);
    }

    @Override
    public void Destroy() {
        FReadOnly = false;
        clearCerts();
        Object[] systemStores = {FSystemStores};
        SBUtils.freeAndNil(systemStores);
        FSystemStores = (TElStringList) systemStores[0];
        super.Destroy();
    }

    /**
     * The read-only check comes before the null check, so a null value still throws on read-only
     * storage.
     */
    public final void add(TElX509Certificate value, String systemStoreName, boolean withPrivateKey) {
        try {
            Certificate[] certchain = new Certificate[0];

            if (FReadOnly) {
                throw new EElCertStorageError(1, SBJavaCertStorage.SReadOnly);
            }

            if (value == null) {
                return;
            }

            FSharedResource.waitToWrite();
            try {
                // Fills the cache first, so the new pair is appended after the entries already in
                // the store.
                reloadInternal(false);

                // Only the Android key store is accepted, and the name check ignores case.
                if (!systemStoreName.equalsIgnoreCase("AndroidKeyStore")) {
                    throw new EElCertStorageError("Unknown system store name");
                }

                KeyStore store = FAndroidStore;
                store.load(null, null);

                TName certName = new TName();
                value.getSubjectName().fpcDeepCopy(certName);

                // append random digits until the alias is free
                String alias = certName.CommonName;
                while (store.containsAlias(alias)) {
                    // Each round appends another number to the previous result instead of
                    // replacing it, so a clashing alias grows with every attempt; the mask keeps
                    // the number non-negative.
                    alias = alias + SBStrUtils.intToStr((long) (SBRandom.sbRndGenerate(10) & 0xffffffffL));
                }

                X509Certificate sc = (X509Certificate) value.toX509Certificate();

                // Without a private key only the certificate is stored; with one, a
                // single-certificate chain is stored together with a protection parameter built
                // from the Android context.
                if (!withPrivateKey) {
                    store.setCertificateEntry(alias, sc);
                } else {
                    certchain = new Certificate[1];
                    certchain[0] = sc;
                    java.security.PrivateKey privkey = (java.security.PrivateKey) value.getPrivateKey();

                    KeyStore.PrivateKeyEntry entry = new KeyStore.PrivateKeyEntry(privkey, certchain);

                    // The builder class is looked up by name and its first public constructor is
                    // called with FCtx, so the context must have been set.
                    Class spClass = Class.forName("android.security.KeyStoreParameter$Builder");
                    Constructor spConstructor = spClass.getConstructors()[0];
                    Object spBuilder = spConstructor.newInstance(FCtx);
                    Method method = spClass.getMethod("build");

                    Object parameter = method.invoke(spBuilder);

                    store.setEntry(alias, entry, (KeyStore.ProtectionParameter) parameter);
                }

                // A clone is cached, so the caller keeps ownership of value.
                TElX509Certificate clonedCertificate = new TElX509Certificate(null);
                value.clone(clonedCertificate, true);
                FList.add(clonedCertificate);
                FAliases.add(alias);
                FRebuildChains = true;
            } finally {
                FSharedResource.done();
            }
        } catch (Throwable addError) {
            throw rethrow(addError);
        }
    }

    /**
     * Frees every cached certificate and empties FList; the entries in the key store itself are
     * untouched.
     */
    public final void clearCerts() {
        if (FReadOnly) {
            throw new EElCertStorageError(1, SBJavaCertStorage.SReadOnly);
        }
        int index;

        for (index = 0; index < FList.size(); index += 1) {
            ((TElX509Certificate) FList.get(index)).Free();
        }

        FList.clear();
        // Certificates destroyed, thus any chainbuilders are invalid
        FRebuildChains = true;
    }

    /**
     * Does the same as clearCerts without the read-only check, so reloadInternal can rebuild the
     * cache on read-only storage.
     */
    private void freeCerts() {
        for (int index = 0; index < FList.size(); index += 1) {
            ((TElX509Certificate) FList.get(index)).Free();
        }
        FList.clear();
        FRebuildChains = true;
    }


    /**
     * Finds the alias in FAliases and returns the certificate at the same index, or null if it is
     * absent; the returned instance stays owned by the storage.
     */
    public final TElX509Certificate getCertificateByAlias(String value) {
        TElX509Certificate _r = null;

        FSharedResource.waitToWrite();
        try {
            reloadInternal(false);
            int i = FAliases.indexOf(value);
            _r = (i < 0) ? null : (TElX509Certificate) FList.get(i);
        } finally {
            FSharedResource.done();
        }
        return _r;
    }

    /**
     * Change callback of FSystemStores: it only marks the cache stale, and the next access
     * reloads.
     */
    public final void handleStoresChange(Object _param1) {
        FLoaded = false;
    }

    public final void preloadCertificates() {
        FSharedResource.waitToWrite();
        try {
            reloadInternal(false);
        } finally {
            FSharedResource.done();
        }
    }

    public final void reload() {
        FSharedResource.waitToWrite();
        try {
            reloadInternal(true);
        } finally {
            FSharedResource.done();
        }
    }

    /**
     * Callers hold the write lock. Loading clears both lists before reading, so old and new
     * entries never mix.
     */
    public final void reloadInternal(boolean forced)
    {
        ReloadContext _c;

        _c = new ReloadContext();
        _c.owner = this;

        if (!FLoaded || forced)
        {
            FAliases.clear();
          _c.owner.freeCerts();
          // With AndroidKeyStore missing from FSystemStores the lists stay empty, yet FLoaded is
          // still set.
          if (_c.owner.FSystemStores.indexOf("AndroidKeyStore") >= 0)
            addAllCerts(_c, _c.owner.FAndroidStore);
          
          _c.owner.FLoaded = true;
        }
    }

    @Override
    public void add(TElX509Certificate value, boolean withPrivateKey) {
        add(value, "AndroidKeyStore", withPrivateKey);
    }

    /**
     * Nothing is read from the key store here; the first access loads it.
     */
    public TElJavaCertStorage(Context ctx) throws KeyStoreException {
        FCtx = ctx;
        FAndroidStore = KeyStore.getInstance("AndroidKeyStore");
        // No keys loaded yet.
        FList = new java.util.ArrayList();
        FAliases = new java.util.ArrayList();

        FSystemStores = new TElStringList();

        // Case-insensitive, so the indexOf lookups for "AndroidKeyStore" match any case.
        FSystemStores.setCaseSensitive(false);
        (FSystemStores).setOnChange(new TJNotifyEvent(this, "handleStoresChange", new Class[]{Object.class}));
        FReadOnly = false;
    }

    @Override
    public int getCount() {
        FSharedResource.waitToWrite();
        try {
            reloadInternal(false);
            return FList.size();
        } finally {
            FSharedResource.done();
        }
    }

    /**
     * Indexes outside the list, negatives included, return null.
     */
    @Override
    public TElX509Certificate getCertificate(int index) {
        TElX509Certificate _r = null;

        FSharedResource.waitToWrite();
        try {
            reloadInternal(false);
            _r = ((index >= 0) && (FList.size() > index)) ?
                    (TElX509Certificate) FList.get(index) :
                    null;
        } finally {
            FSharedResource.done();
        }
        return _r;
    }

    @Override
    public void remove(int index) {
        try {
            if (FReadOnly) {
                throw new EElCertStorageError(1, SBJavaCertStorage.SReadOnly);
            }

            FSharedResource.waitToWrite();
            try {
                reloadInternal(false);
                // Out-of-range indexes are ignored without error.
                if (index < 0 || FList.size() <= index) {
                    return;
                }

                TElX509Certificate cert = ((TElX509Certificate) FList.get(index));
                String selector = (String) FAliases.get(index);
                // The alias at the same index selects the key-store entry, which is deleted only
                // when storeByIndex returns a store and the alias still exists there; the
                // certificate and its alias then leave both lists together.
                KeyStore store = storeByIndex(index);
                if (store != null && store.containsAlias(selector)) {
                    store.deleteEntry(selector);
                }
                FList.remove(index);
                Object[] certRef = {cert};
                SBUtils.freeAndNil(certRef);
                cert = (TElX509Certificate) certRef[0];
                FAliases.remove(index);
                FRebuildChains = true;
            } finally {
                FSharedResource.done();
            }
        } catch (Throwable removeError) {
            throw rethrow(removeError);
        }
    }

    public TElStringList getSystemStores() {
        return FSystemStores;
    }

    public boolean getReadOnly() {
        return FReadOnly;
    }

    public void setReadOnly(boolean value) {
        FReadOnly = value;
    }

    /**
     * Returns the Android store when it is configured and index is below its entry count, else
     * null; for example, with 3 entries in the store, index 3 gives null.
     */
    public final KeyStore storeByIndex(int index) throws KeyStoreException
    {
        int idx = FSystemStores.indexOf("AndroidKeyStore");
        if (idx < 0 || FAndroidStore.size()  <= index)
            return null;
        else
            return FAndroidStore;
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it, by casting through the type
     * parameter; the RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Carries the owning storage into the static addAllCerts.
     */
    static class ReloadContext {
        private TElJavaCertStorage owner;

        ReloadContext() {
        }
    }

    public TElJavaCertStorage() {
    }

    public static void fpc_init_typed_consts_helper() {

    }
}
