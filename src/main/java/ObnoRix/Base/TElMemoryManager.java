/*
 * Recycles byte arrays, objects and cached values. Byte arrays go to one of ten pools, each
 * covering a length range fixed in the constructor. FPoolsSize counts bytes returned to those
 * pools; once it passes FLimit, releaseArray calls cleanup, which recounts it from the pools.
 * Managed objects are reset and pooled per runtime class, and cachable objects live in per-class
 * caches. Both maps are concurrent and gain entries through putIfAbsent, so racing callers end up
 * sharing one pool or cache. release empties everything and zeroes the counter.
 */
package ObnoRix.Base;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMemoryManager extends TObject
{
    List FArrayPools;
    Map FCaches;
    int FLimit;
    Map FObjectPools;
    Collection FObjectPoolList;
    AtomicInteger FPoolsSize;
    int FMax;
    int FMin;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * The ranges cover lengths 0 to 92160 with no gaps. Once the list is wrapped as unmodifiable,
     * any later registerArrayPool call throws UnsupportedOperationException.
     */
    public TElMemoryManager() {
        FArrayPools = new java.util.ArrayList(10);
        registerArrayPool(0, 0);
        registerArrayPool(1, 128);
        registerArrayPool(129, 256);
        registerArrayPool(257, 512);
        registerArrayPool(513, 1024);
        registerArrayPool(1025, 2048);
        registerArrayPool(2049, 4096);
        registerArrayPool(4097, 10240);
        registerArrayPool(10241, 30720);
        registerArrayPool(30721, 92160);
        FArrayPools = Collections.unmodifiableList(FArrayPools);
        FObjectPools = new ConcurrentHashMap();
        FCaches = new ConcurrentHashMap();
        // 1048576 bytes (1024 × 1024) of pooled arrays are allowed before releaseArray triggers
        // cleanup.
        FLimit = 1048576;
        FPoolsSize = new AtomicInteger();
    }

    public static void fpc_init_typed_consts_helper() { }

    public void Destroy() {
        super.Destroy();
    }

    /**
     * A length outside FMin..FMax, or one whose key finds no pool, gets a fresh zero-filled byte
     * array. Otherwise the counter drops by newLength and the pool supplies the array. FArrayPools
     * is a list, so a key out of its range throws instead of returning null.
     */
    public final Object acquireArray(Class elementType, int newLength)
    {
        int key;
        Object result;
        TElPool pool;
        byte[] buf0 = new byte[0];
        if (newLength < FMin || newLength > FMax)
        {
            result = (byte[]) system.fpc_setlength_dynarr_generic(buf0, new byte[newLength], false, true);
            return result;
        }
        key = TElArrayPool.getKey(elementType, newLength);
        pool = (TElArrayPool)(FArrayPools.get(key));
        if (pool == null)
        {
            result = (byte[]) system.fpc_setlength_dynarr_generic(buf0, new byte[newLength], false, true);
            return result;
        }
        FPoolsSize.addAndGet(0 - newLength);
        result = ((TElArrayPool)pool).get(newLength);
        return result;
    }

    /**
     * Pools appear only when releaseObject first sees a class. Until then each call builds a new
     * instance through the no-argument constructor, which can throw the declared reflection
     * exceptions.
     */
    public final Object acquireObject(Class elementType) throws IllegalAccessException, InstantiationException {
        Object result;
        TElPool pool;

        pool = (TElObjectPool)FObjectPools.get(elementType);
        if (pool == null)
        {
            result = elementType.newInstance();
        }
        else
        {
            result = ((TElObjectPool)pool).get();
        }
        return result;
    }

    /**
     * Returns null when no cache exists for elementType; otherwise returns that cache's answer for
     * key.
     */
    public final Object acquireObject(Object key, Class elementType)
    {
        Object result;
        TElCache cache;

        cache = (TElBinaryObjectCache)FCaches.get(elementType);
        if (cache == null)
        {
            result = null;
            return result;
        }
        result = ((TElBinaryObjectCache)cache).get(key);
        return result;
    }

    /**
     * Non-cachable values throw. The cache is chosen by the value's runtime class and created on
     * first use.
     */
    public final void cacheObject(Object key, Object value)
    {
        TElCache cache;

        if (!(value instanceof TElICachableObject))
        {
            throw new RuntimeException("Trying to cache non TElICachableObject object");
        }
        cache = (TElBinaryObjectCache)FCaches.get(value.getClass());
        if (cache == null)
        {
            cache = new TElBinaryObjectCache(new TElJavaLock(), value.getClass());
            // putIfAbsent returns any cache another thread stored first, and that cache is used so
            // both callers share it.
            TElCache existing = (TElBinaryObjectCache)((ConcurrentHashMap)FCaches).putIfAbsent(value.getClass(), cache);
            if (existing != null)
                cache = existing;
        }
        ((TElBinaryObjectCache)cache).put(key, value);
    }

    /**
     * Each array pool is cleaned and its remaining size summed, and the sum replaces the counter.
     * Object pools are cleaned but not counted, and caches are untouched.
     */
    public final void cleanup() {
        Iterator iterator;
        TElArrayPool pool;
        TElObjectPool objPool;
        int size;

        size = 0;
iterator = FArrayPools.iterator();
while(iterator.hasNext() ) {
    pool = (TElArrayPool)iterator.next();
    pool.cleanup();
    size = size + pool.getSize();
}


        FPoolsSize.set(size);
iterator = FObjectPools.values().iterator();

        while (iterator.hasNext()) {
            objPool = (TElObjectPool)iterator.next();
objPool.cleanup();
}
    }

    public int getLimit() {
        return FLimit;
    }

    /**
     * FMin starts at 0 and the first range begins at 0, so FMin stays 0. FMax ends at 92160, taken
     * from the last range.
     */
    public final void registerArrayPool(int low, int high) {
        FArrayPools.add(new TElArr1JBytePool(new TElJavaLock(), low, high));
        if (FMax < high)
            FMax = high;
        if (FMin > low)
            FMin = low;
    }

    /**
     * Releases every array pool, object pool and cache, then resets the counter to 0 without
     * recounting.
     */
    public final void release() {
        TElArrayPool pool;
        Iterator it;
        {
           it = FArrayPools.iterator();
            while (it.hasNext()) {
            pool = (TElArrayPool) it.next();
            pool.release();
        }

        }

        FPoolsSize.set(0);

        {
            it = FObjectPools.values().iterator();
            while (it.hasNext()) {
            TElObjectPool entry = (TElObjectPool) it.next();
                    entry.release();
            }

        }

        {
            it = FCaches.values().iterator();
            while (it.hasNext()) {
            TElCache entry = (TElCache) it.next();
                    entry.release();
            }

        }

    }

    /**
     * Arrays outside FMin..FMax, or without a pool, are dropped. Example: with the counter at
     * 1048000, returning a 1024-byte array lifts it to 1049024, which is above the default
     * 1048576, so cleanup runs.
     */
    public final void releaseArray(Object value)
    {
        int key,size;
        TElArrayPool pool;
        // Array.getLength throws IllegalArgumentException for a value that is not an array.
        size = Array.getLength(value);
        if (size < FMin || size > FMax)
        {
            return;
        }
        key = TElArrayPool.getKey((Class)value.getClass(), size);
        pool = (TElArrayPool)FArrayPools.get(key);
        if (pool == null)
        {
            return;
        }
        ((TElArrayPool)pool).put(value);
        size = FPoolsSize.addAndGet(size);
        if (FLimit < size)
        {
            cleanup();
        }
    }

    /**
     * An object that is both cachable and managed takes the cache path. Cachable objects are freed
     * unless their class's cache still holds them. Managed objects are reset and pooled under
     * their runtime class, with the pool created on first use.
     */
    public final void releaseObject(Object value) {
        TElPool pool;
        TElCache cache;
        if (!((value instanceof TElICachableObject) || (value instanceof TElIManagedObject)))
        {
            throw new RuntimeException("Trying to release an object of unsupported type");
        }
        if ((value instanceof TElICachableObject))
        {
            cache = (TElBinaryObjectCache)FCaches.get(value.getClass());
            if (cache == null)
            {
                ((TObject)value).Free();
                return;
            }
            if (!((TElBinaryObjectCache)cache).isCached(value))
            {
                ((TObject)value).Free();
            }
            return;
        }
        pool = (TElObjectPool)FObjectPools.get(value.getClass());
        if (pool == null)
        {
            pool = new TElObjectPool(new TElJavaLock(), value.getClass());
            TElPool existing = (TElObjectPool)((ConcurrentHashMap)FObjectPools).putIfAbsent(value.getClass(), pool);
            if (existing != null)
                pool = existing;
        }
        ((TElIManagedObject)value).reset();
        ((TElObjectPool)pool).put(value);
    }

    /**
     * The new limit is first checked on the next releaseArray.
     */
    public void setLimit(int newLimit) {
        FLimit = newLimit;
    }
}
