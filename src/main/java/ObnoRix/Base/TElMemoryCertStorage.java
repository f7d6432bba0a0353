/*
 * Keeps X.509 certificates in an in-memory list guarded by FSharedResource, with
 * FCloneCertificates deciding ownership. When the flag is true, add stores a fresh clone, and
 * remove and Destroy free entries. When it is false, the caller's instance is stored and removal
 * only unlinks it. add and remove set FRebuildChains. getCertificate takes read access, while
 * getCount and getCertificateList reach the list directly.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElMemoryCertStorage extends TElCustomCertStorage
{
    protected TSBObjectList FCertificateList = new TSBObjectList();
    /**
     * True by default. It is read at each removal, so changing it after certificates were added
     * also changes whether those entries get freed.
     */
    protected boolean FCloneCertificates = true;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElMemoryCertStorage() {
    }

    public TElMemoryCertStorage(TObject object) {
        super(object);
    }

    public static void fpc_init_typed_consts_helper() 
    { 
    }

    /**
     * Both class methods only delegate to the base class.
     */
    public static boolean isReadOnly(Class clazz) {
        return TElCustomCertStorage.isReadOnly(clazz);
    }

    public static boolean isReadOnly__fpcvirtualclassmethod__(Class clazz) {
        return TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(clazz);
    }

    /**
     * Drains the list from index 0. Each entry is extracted and freed only when the storage holds
     * clones, then the list itself is freed.
     */
    public void Destroy() {
        TObject item;
        Object[] o;
        while (FCertificateList.getCount() > 0)
        {
            item = (TObject)FCertificateList.getItem(0);
            FCertificateList.extract((TObject)FCertificateList.getItem(0));
            if (FCloneCertificates)
            {
                {
                o = new Object[]{item};
                SBUtils.freeAndNil(o);
                    item = (TObject)o[0];
                }
            }
        }
        {
            o = new Object[]{FCertificateList};
            SBUtils.freeAndNil(o);
            FCertificateList = (TSBObjectList)o[0];
        }
        super.Destroy();
    }

    public void add(TElX509Certificate certificate, boolean ownCopy)
    {
        TElX509Certificate cloneCert;

        if (certificate == null)
        {
            return;
        }
        SBUtils.checkLicenseKey();
        // Marked only for a non-null certificate, and before write access is taken.
        FRebuildChains = true;
        FSharedResource.waitToWrite();
        try
        {
            if (!FCloneCertificates)
            {
                FCertificateList.add_2(certificate);
            }
            else
            {
                // The clone starts from a null argument and is filled by certificate.clone, with
                // ownCopy passed through. Any crypto provider manager set on this storage is then
                // attached to the clone.
                cloneCert = new TElX509Certificate(null);
                certificate.clone(cloneCert, ownCopy);
                if (FCryptoProviderManager != null)
                {
                    cloneCert.setCryptoProviderManager(FCryptoProviderManager);
                }
                FCertificateList.add_2(cloneCert);
            }
        }
        finally
        {
            FSharedResource.done();
        }
    }

    public TElX509Certificate getCertificate(int index)
    {
        TElX509Certificate result;

        FSharedResource.waitToRead();
        try
        {
            // An index below 0, or at or past the count, yields null rather than an exception.
            if (index < 0 || FCertificateList.getCount() <= index)
            {
                result = null;
            }
            else
            {
                result = (TElX509Certificate)(FCertificateList.getItem(index));
            }
        }
        finally
        {
            FSharedResource.done();
        }
        return result;
    }

    /**
     * Returns the internal list itself, not a copy, and takes no access to do so.
     */
    public TSBObjectList getCertificateList()
    {
        return FCertificateList;
    }

    public boolean getCloneCertificates()
    {
        return FCloneCertificates;
    }

    public int getCount()
    {
        return FCertificateList.getCount();
    }

    public void remove(int index)
    {
        TElX509Certificate cert;

        SBUtils.checkLicenseKey();
        FSharedResource.waitToWrite();
        try
        {
            // An index at or past the count removes nothing, though FRebuildChains is still set.
            if (FCertificateList.getCount() > index)
            {
                cert = (TElX509Certificate)(FCertificateList.getItem(index));
                FCertificateList.removeAt(index);
                if (FCloneCertificates)
                {
                    Object[] o = {cert};
                    SBUtils.freeAndNil(o);
                    cert = (TElX509Certificate)o[0];
                }

            }
            FRebuildChains = true;
        }
        finally
        {
            FSharedResource.done();
        }
    }

    public void setCloneCertificates(boolean value)
    {
        FCloneCertificates = value;
    }
}
