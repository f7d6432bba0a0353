/*
 * Manages CRL retrieval and caching. Retriever factories are kept in registration order without
 * duplicates, and findCRLRetriever asks them in that order. One CRL cache storage is owned here.
 * setUseCache switches it on or off, and purgeExpiredCRLs removes stale entries while holding its
 * write lock.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElCRLManager extends TObject
{
    TElCRLCacheStorage FCache = new TElCRLCacheStorage();
    ArrayList FFactoryList = new ArrayList();
    boolean FUseCache = true;

	
	/**
	 * Returns a new retriever from the first registered factory whose supports returns true, or
	 * null when none does or none is registered.
	 */
	public final TElCustomCRLRetriever findCRLRetriever(TSBGeneralName name, String url, TObject advancedSettings)
    {
    	TElCustomCRLRetrieverFactory f;
        int t = FFactoryList.getCount() - 1;
        if (t >= 0)
        {
            int i = - 1;
            do
            {
                i ++;
                f = (TElCustomCRLRetrieverFactory) (FFactoryList.getItem(i));
                if (f.supports(name, url))
                {
                    return f.getRetrieverInstance(advancedSettings);
                }
            }
            while(!(t <= i));
        }
        return null;
    }
    
	
	public TElCRLCacheStorage getCRLCache()
    {
    	return FCache;
    }
    
	
	public boolean getUseCache()
    {
    	return FUseCache;
    }
    
	
	public final void purgeExpiredCRLs()
    {
        FCache.beginWrite();
        try
        {
            int i = 0;
            // The index moves on only when nothing was removed, because a removal shifts the next
            // CRL into slot i. For example, with expired entries at 0 and 1, both are removed
            // while i stays 0.
            while (i < FCache.getCount())
            {
                // Each pass compares with the current time; a next update earlier than now counts
                // as expired.
                if (FCache.getCRL(i).getNextUpdate().compareTo(new Date()) < 0)
                {
                    FCache.remove(i);
                }
                else
                {
                	i ++;
                }
            }

        }
        finally
        {
            FCache.endWrite();
        }
    }
    
	
	public final void registerCRLRetrieverFactory(TElCustomCRLRetrieverFactory value)
    {
        if (FFactoryList.indexOf(value) < 0)
        {
            FFactoryList.add_2(value);
        }
    }
    
	
	public final void setUseCache(boolean value)
    {
        FUseCache = value;
        FCache.setEnabled(value);
    }
    
	
	public final void unregisterCRLRetrieverFactory(TElCustomCRLRetrieverFactory value)
    {
        FFactoryList.remove(value);
    }

    public TElCRLManager()
    {
    }
	
	/**
	 * Frees the cache storage and the factory list, leaving both fields null.
	 */
	public void Destroy()
    {
        Object[] ref = {FCache};
        SBUtils.freeAndNil(ref);
        FCache = (TElCRLCacheStorage) ref[0];
        ref = new Object[] {FFactoryList};
        SBUtils.freeAndNil(ref);
        FFactoryList = (ArrayList) ref[0];
        super.Destroy();
    }
}
