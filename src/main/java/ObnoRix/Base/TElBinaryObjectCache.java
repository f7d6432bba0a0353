/*
 * A cache that stores items under byte-array hashes. doPut and doGet wrap the bytes in a
 * TElBinaryCacheKey, so two arrays with equal content reach the same entry. doRelease empties the
 * map, and getNodeClass reports the class given to the two-argument constructor.
 */
package ObnoRix.Base;

import java.util.HashMap;

public class TElBinaryObjectCache extends TElCache
{
    protected HashMap FMap = new HashMap();
    protected Class FClass;

    static
    {
        fpc_init_typed_consts_helper();
    }

	public TElBinaryObjectCache(TElLock cacheLock)
    {
    	super(cacheLock);
    }
    
    public TElBinaryObjectCache(TElLock cacheLock, Class classRef)
    {
    	super(cacheLock);
    	// FMap is created with every constructor; this one also records the node class.
    	FMap = new HashMap();
    	FClass = classRef;
    }

    /**
     * Here FMap comes from the field initializer and FClass stays null.
     */
    public TElBinaryObjectCache()
    {
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
    @Override
    public Object doGet(Object Obj)
    {
        Object result = null;
        TElBinaryCacheKey key;
        
        // A temporary key is used only for the lookup and is freed right after it. A hash that is
        // not a byte[] raises ClassCastException.
        key = new TElBinaryCacheKey((byte[])Obj);
        result = FMap.get(key);
        key.Free();
        return result;
    }
    
    @Override
    public boolean doIsCached(Object Obj)
    {
        boolean result = false;
        
        // Checks the stored items rather than the keys. This scans every value and compares them
        // with Obj's equals.
        result = FMap.containsValue(Obj);
        return result;
    }
    
    @Override
    public void doPut(Object hash, Object item)
    {
        TElBinaryCacheKey key;
        
        key = new TElBinaryCacheKey((byte[])hash);
        // Putting under bytes equal to an existing key replaces the earlier item.
        FMap.put(key, item);
    }
    
    @Override
    public void doRelease()
    {
        FMap.clear();
    }
    
    @Override
    public Class getNodeClass()
    {
        Class result = null;
        result = FClass;
        return result;
    }
}
