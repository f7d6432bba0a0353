/*
 * Stores CRLs in memory as owned clones, guarded by a shared resource that grants read or write
 * access. add clones its argument under write access, and clear and remove free the stored clones
 * under the same access before dropping them. getCRL and getCount read the list without taking
 * access, while indexOf takes read access around its scan. beginRead and endRead let a caller hold
 * read access across several calls. Destroy clears first, so the clones are freed before the list
 * and the resource.
 */
package ObnoRix.Base;

public class TElMemoryCRLStorage extends TElCustomCRLStorage
{
    protected ArrayList FList;
    protected TElSharedResource FSharedResource;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElMemoryCRLStorage() {
        FList = new ArrayList();
        FSharedResource = new TElSharedResource();
    }

    public static void fpc_init_typed_consts_helper() 
    { 
    }

    public void Destroy() {
        clear();
        {
            Object[] o = {FList};
            SBUtils.freeAndNil(o);
            FList = (ArrayList)o[0];
        }

        {
            Object[] o = {FSharedResource};
            SBUtils.freeAndNil(o);
            FSharedResource = (TElSharedResource)o[0];
        }

        super.Destroy();
    }

    /**
     * A null value stores nothing and returns 0. Otherwise the result is the index that the list's
     * add_2 returns for the clone.
     */
    public int add(TElAbstractCRL value)
    {
        int result;
        TElAbstractCRL clone;

        result = 0;
        if (value == null)
        {
            return result;
        }

        // The list keeps the clone, not the caller's object, so the caller can still change or
        // free its own instance.
        clone = value.clone_2();
        try
        {
            beginWrite();
            try
            {
                result = FList.add_2(clone);
            }
            finally
            {
                endWrite();
            }
        }
        catch (Throwable __exception)
        {
            {
                Object[] o = {clone};
                SBUtils.freeAndNil(o);
                clone = (TElAbstractCRL)o[0];
            }
            throw __exception;
        }
        return result;
    }

    public void beginRead()
    {
        FSharedResource.waitToRead();
    }

    public void beginWrite()
    {
        FSharedResource.waitToWrite();
    }

    public void clear()
    {
        int i;

        beginWrite();
        try
        {
            // Each entry is freed before the list is emptied, because the storage owns the clones
            // it holds.
            for (i = 0; i <= FList.getCount() - 1; i++)
            {
                ((TElAbstractCRL)FList.getItem(i)).Free();
            }
            FList.clear();
        }
        finally
        {
            endWrite();
        }
    }

    public void endRead()
    {
        FSharedResource.done();
    }

    public void endWrite()
    {
        FSharedResource.done();
    }

    public TElAbstractCRL getCRL(int index)
    {
        return (TElAbstractCRL)(FList.getItem(index));
    }

    public int getCount()
    {
        return FList.getCount();
    }

    /**
     * Returns the index of the first stored CRL for which sameCRL(value, true) is true. Returns -1
     * when none matches or the list is empty.
     */
    public int indexOf(TElAbstractCRL value)
    {
        int result;

        FSharedResource.waitToRead();
        try
        {
            for (result = 0; result <= getCount() - 1; result++)
            {
                if (getCRL(result).sameCRL(value, true))
                {
                    return result;
                }
            }
            result = -1;
        }
        finally
        {
            FSharedResource.done();
        }
        return result;
    }

    /**
     * Under write access, the entry is freed before it is removed from the list.
     */
    public void remove(int index)
    {
        beginWrite();
        try
        {
            ((TElAbstractCRL)FList.getItem(index)).Free();
            FList.removeAt(index);
        }
        finally
        {
            endWrite();
        }
    }
}
