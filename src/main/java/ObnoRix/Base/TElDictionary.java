/*
 * A hash map whose keys are either strings or byte arrays and whose values are plain object
 * references. Keys are hashed with 32-bit FNV-1a. The unsigned hash modulo the bucket count picks
 * a slot in FBuckets, which holds the index of the first entry of a chain linked through FEntries
 * by each entry's next index; -1 ends the chain. Slots freed by remove stay in FEntries on a free
 * list that insert reuses before appending, and growth goes through expandPrime and resize, which
 * relink every used slot. An optional OnDeleteValue handler sees values dropped by remove and
 * values met by Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDictionary extends TObject
{
    /**
     * Incremented on every insert, overwrite, remove and non-empty clear; nothing in this class
     * reads it.
     */
    int FVersion;
    /**
     * Number of slots in FEntries handed out so far, including slots now on the free list.
     */
    int FCount;
    /**
     * Index of the most recently removed slot, whose next index leads to the slot freed before it;
     * -1 when the list is empty.
     */
    int FFreeList;
    /**
     * Length of the free list; insert pops from the list only while this is above 0.
     */
    int FFreeCount;
    TSBDictionaryDeleteValueEvent FOnDeleteValue;
    /**
     * Per bucket, the index of the chain head or -1; initialize and resize give it the same length
     * as FEntries, so insert may take the modulus from either array.
     */
    int[] FBuckets;
    TElDictionaryEntry[] FEntries;

    // FNV-1a style hash over the low and the high byte of every character
    public final int getHash(String key)
    {
        int i;
        int hash;
        int len = (key != null ? key.length() : 0);
        // -2128831035 and 16777619 are the 32-bit FNV offset basis and prime, and int
        // multiplication wraps mod 2^32 as FNV expects; a null or empty key hashes to the basis
        // itself.
        hash = -2128831035;
        for (i = 1; i <= len; i++)
        {
            // Java binds & before ^, so this is ((hash ^ low byte) * prime) ^ high byte; for an
            // ASCII char such as 'A' (65) the high byte is 0, so the step is xor 65, multiply,
            // multiply.
            hash = (hash ^ (int) key.charAt(i - 1) & 0xFF) * 16777619 ^ (int) key.charAt(i - 1) >> 8;
            hash *= 16777619;
        }
        return hash;
    }

    // FNV-1a hash over the key bytes
    public final int getHash(byte[] key)
    {
        int i;
        int hash;
        int len = (key != null ? key.length : 0);
        hash = -2128831035;
        for (i = 0; i < len; i++)
        {
            // Masking with 0xFF turns negative Java bytes into 0..255, so byte -1 is mixed in as
            // 255.
            hash = (hash ^ key[i] & 0xFF) * 16777619;
        }
        return hash;
    }

    public final int findEntry(String key)
    {
        int i;
        if ((FBuckets != null ? FBuckets.length : 0) > 0)
        {
            int hash = getHash(key);
            // the hash is treated as unsigned when choosing the bucket
            i = FBuckets[(int) ((hash & 0xFFFFFFFFL) % (long) FBuckets.length)];
            // The walk ends at -1 or at a null slot; a match needs both the stored hash and a full
            // key comparison, since distinct keys can share a hash.
            while (i >= 0 && FEntries[i] != null)
            {
                if (FEntries[i].getHashCode() == hash && SBUtils.compareStr(FEntries[i].getStrKey(), key) == 0)
                {
                    return i;
                }
                i = FEntries[i].getNext();
            }
        }
        return -1;
    }

    public final int findEntry(byte[] key)
    {
        int i;
        if ((FBuckets != null ? FBuckets.length : 0) > 0)
        {
            int hash = getHash(key);
            // Example of the unsigned choice: a hash of -1 read as 4294967295 gives 4294967295 % 7
            // = 3 with 7 buckets, where signed -1 % 7 would be the invalid index -1.
            i = FBuckets[(int) ((hash & 0xFFFFFFFFL) % (long) FBuckets.length)];
            while (i >= 0 && FEntries[i] != null)
            {
                if (FEntries[i].getHashCode() == hash && SBUtils.compareArrays(FEntries[i].getByteKey(), key) == 0)
                {
                    return i;
                }
                i = FEntries[i].getNext();
            }
        }
        return -1;
    }

    public final byte[] getByteKeys(int index)
    {
        byte[] result;
        TElDictionaryEntry entry;
        // index counts live entries as getEntries does; out of range gives an empty array, and a
        // string-keyed entry gives the UTF-8 bytes stored by insert.
        entry = getEntries(index);
        if  (entry == null)
            result = SBUtils.emptyArray();
        else
            result = entry.getByteKey();
        return result;
    }

    public final TElDictionaryEntry getEntries(int index)
    {
        TElDictionaryEntry result;
        TElDictionaryEntry e;
        result = null;
        // Only indices below getCount are looked at; anything else returns null.
        if ((index >= 0) && (getCount() > index))
        {
            // removed entries (zero hash, no value) are skipped by moving the target index on
            for (int i = 0; i < FCount && i <= index; i++)
            {
                e = FEntries[i];
                // A slot with hash 0 and a null value counts as removed; e.g. slots [A, removed,
                // B] and index 1: i=0 gives A, i=1 is removed so index becomes 2, i=2 gives B,
                // which is returned.
                if (e.getHashCode() == 0 && e.getValue() == null)
                    index = index + 1;
                result = e;
            }
        }
        return result;
    }

    public final int getPrime(int minSize)
    {
        int result;
        int divisor;
        boolean found;
        {
            // First tries the 72 entries of SBDictionary.SmallPrimes, indices 0 to 71, returning
            // the first one at or above minSize.
            int i = 0;
            if (71 >= i)
            {
                int last0 = 71;
                int tmpi0 = i;
                for (; ; )
                {
                    if (SBDictionary.SmallPrimes[tmpi0] >= minSize)
                    {
                        result = SBDictionary.SmallPrimes[tmpi0];
                        return result;
                    }
                    if (last0 == tmpi0)
                        break;
                    tmpi0 = tmpi0 + 1;
                }
            }
        }
        {
            // look for an odd prime p with (p - 1) divisible by 101
            int i = minSize | 1;
            // Candidates stay odd: minSize | 1 moves an even size up by one and the step is 2, so
            // trial division can start at 3 and stop at the rounded square root.
            while (i < 2147483647)
            {
                found = true;
                {
                    int to0 = (int) system.fpc_round_real(system.fpc_sqrt_real(i));
                    for (divisor = 3; divisor <= to0; divisor++)
                    {
                        if (i % divisor == 0)
                        {
                            found = false;
                            break;
                        }
                    }
                }
                if (found && (i - 1) % 101 != 0)
                    found = false;
                if(found)
                    return i;
                i = i + 2;
            }
        }
        // Reached once the odd candidates climb to 2147483647 without a hit; minSize is then
        // returned as is.
        result = minSize;
        return result;
    }

    public final String getStringKeys(int index)
    {
        String result;
        TElDictionaryEntry entry;
        // Byte-keyed entries store an empty string key, so they give "" here as well.
        entry = getEntries(index);
        if (entry == null)
            result = "";
        else
            result = entry.getStrKey();
        return result;
    }

    public final Object getValues(int index)
    {
        Object result;
        TElDictionaryEntry entry;
        // null comes back both for an out-of-range index and for an entry whose stored value is
        // null.
        entry = getEntries(index);
        if (entry == null)
            result = null;
        else
            result = entry.getValue();
        return result;
    }

    public final void initialize(int capacity)
    {
        int size;
        int i;
        // Capacity is rounded up to a prime by getPrime, and both arrays get that same size.
        size = getPrime(capacity);
        FBuckets = (int[]) system.fpc_setlength_dynarr_generic(FBuckets, new int[size], false, true);
        int last0 = size - 1;
        {
            i = 0;
            if (last0 >= i)
            {
                int tmpi0 = i;
                for (; ; )
                {
                    // -1 marks an empty bucket, which is where lookups stop.
                    FBuckets[tmpi0] = -1;
                    if (last0 == tmpi0)
                        break;
                    tmpi0 = tmpi0 + 1;
                }
            }
        }
        FEntries = (TElDictionaryEntry[]) system.fpc_setlength_dynarr_generic(FEntries, new TElDictionaryEntry[size], false, true);
        int last2 = size - 1;
        {
            i = 0;
            if (last2 >= i)
            {
                int tmpi2 = i;
                for (; ; )
                {
                    FEntries[tmpi2] = null;
                    if (last2 == tmpi2)
                        break;
                    tmpi2 = tmpi2 + 1;
                }
            }
        }
        // Only the free list is reset; FCount and FFreeCount are left as they are.
        FFreeList = (-1);
    }

    public final boolean insert(String key, Object value, boolean add)
    {
        boolean result;
        int bucket;
        int entry = 0;
        int hc = 0;
        // A map built with capacity 0 has empty arrays, so the first insert sizes it with
        // initialize(0), the first entry of the small prime table.
        if ((FBuckets != null ? FBuckets.length : 0) == 0) {
            initialize(0);
        }

        hc = getHash(key);
        bucket = (int) ((hc & 0xFFFFFFFFL) % (long) FBuckets.length);
        {
            // Walk the chain for an equal key before allocating anything, so a key is never stored
            // twice.
            int i = FBuckets[bucket];
            while (i >= 0 && FEntries[i] != null) {
                if (FEntries[i].getHashCode() == hc && SBUtils.compareStr(FEntries[i].getStrKey(), key) == 0) {
                    // an existing key is only overwritten by setItem; add reports failure
                    if (!add) {
                        FEntries[i].setValue(value);
                        FVersion = FVersion + 1;
                    }
                    result = !add;
                    return result;
                }
                i = FEntries[i].getNext();
            }
        }
        // Reuse a removed slot first: pop the free-list head and make its next index the new head.
        if (FFreeCount > 0) {
            entry = FFreeList;
            FFreeList = FEntries[entry].getNext();
            FFreeCount--;
        } else {
            // Grow only when no slot is free and every slot is used, to getPrime of twice FCount;
            // the bucket is recomputed because the modulus changed.
            if (FCount == (FEntries != null ? FEntries.length : 0)) {
                resize(expandPrime(FCount));
                bucket = (int) ((hc & 0xFFFFFFFFL) % (long) FEntries.length);
            }
            entry = FCount;
            FCount = entry + 1;
        }
        // A popped free slot still holds its entry object; a new object is made only for a slot
        // never used or nulled by clear.
        if (FEntries[entry] == null)
            FEntries[entry] = new TElDictionaryEntry();
        FEntries[entry].setHashCode(hc);
        // The entry is put at the head of its chain: next is set to the old head before the bucket
        // is pointed at the entry, so the old chain stays reachable.
        FEntries[entry].setNext(FBuckets[bucket]);
        FEntries[entry].setStrKey(key);
        // String-keyed entries also keep the key's UTF-8 bytes, which getByteKeys returns.
        FEntries[entry].setByteKey(SBStrUtils.strToUTF8(key));
        FEntries[entry].setValue(value);
        FBuckets[bucket] = entry;
        FVersion = FVersion + 1;
        result = true;
        return result;
    }

    public final boolean insert(byte[] key, Object value, boolean add)
    {
        boolean result;
        int bucket;
        int entry = 0;
        int hc = 0;
        if ((FBuckets != null ? FBuckets.length : 0) == 0) {
            initialize(0);
        }

        hc = getHash(key);
        bucket = (int) ((hc & 0xFFFFFFFFL) % (long) FBuckets.length);
        {
            int i = FBuckets[bucket];
            while (i >= 0 && FEntries[i] != null) {
                if (FEntries[i].getHashCode() == hc && SBUtils.compareArrays(FEntries[i].getByteKey(), key) == 0) {
                    if (!add) {
                        FEntries[i].setValue(value);
                        FVersion = FVersion + 1;
                    }
                    result = !add;
                    return result;
                }
                i = FEntries[i].getNext();
            }
        }
        if (FFreeCount > 0) {
            entry = FFreeList;
            FFreeList = FEntries[entry].getNext();
            FFreeCount--;
        } else {
            if (FCount == (FEntries != null ? FEntries.length : 0)) {
                resize(expandPrime(FCount));
                // Same regrowth and bucket recomputation as the string insert.
                bucket = (int) ((hc & 0xFFFFFFFFL) % (long) FEntries.length);
            }
            entry = FCount;
            FCount = entry + 1;
        }
        if (FEntries[entry] == null)
            FEntries[entry] = new TElDictionaryEntry();
        FEntries[entry].setHashCode(hc);
        FEntries[entry].setNext(FBuckets[bucket]);
        // An empty string key marks this entry as byte-keyed. remove(Object) relies on that to
        // pick which remove to call.
        FEntries[entry].setStrKey("");
        FEntries[entry].setByteKey(SBUtils.cloneArray(key));
        FEntries[entry].setValue(value);
        FBuckets[bucket] = entry;
        FVersion = FVersion + 1;
        result = true;
        return result;
    }

    public final int expandPrime(int oldSize)
    {
        int result;
        // Sizes from 1073217535 up to just below 2146435069 go straight to 2146435069 instead of
        // doubling; smaller sizes are doubled and rounded up, e.g. 10 asks getPrime for 20.
        if (oldSize >= 1073217535)
        {
            result = 2146435069;
            if (oldSize < 2146435069)
                return result;
        }
        result = getPrime(oldSize * 2);
        return result;
    }

    public final void resize(int newSize)
    {
        int[] newBuckets;
        int oldSize;
        int i0;
        int bucket;
        // FBuckets and FEntries share a length, so this is also the old entry table size.
        oldSize = (FBuckets != null ? FBuckets.length : 0);
        newBuckets = (int[]) system.fpc_setlength_dynarr_generic(FBuckets, new int[newSize], false, true);
        FBuckets = newBuckets;
        // Slots below oldSize keep their entries; only the new slots from oldSize up are nulled
        // below.
        FEntries = (TElDictionaryEntry[]) system.fpc_setlength_dynarr_generic(FEntries, new TElDictionaryEntry[newSize], false, true);
        int last0 = newSize - 1;
        {
            i0 = 0;
            if (last0 >= i0)
            {
                int tmpi0 = i0;
                for (; ; )
                {
                    // Every bucket is emptied because each chain is rebuilt under the new modulus.
                    FBuckets[tmpi0] = -1;
                    if (last0 == tmpi0)
                        break;
                    tmpi0 = tmpi0 + 1;
                }
            }
        }
        int last2 = newSize - 1;
        {
            i0 = oldSize;
            if (last2 >= i0)
            {
                int tmpi2 = i0;
                for (; ; )
                {
                    FEntries[tmpi2] = null;
                    if (last2 == tmpi2)
                        break;
                    tmpi2 = tmpi2 + 1;
                }
            }
        }

        // Each used slot is prepended to its new bucket; insert calls resize only while the free
        // list is empty, so every slot below FCount holds a live entry.
        int last4 = FCount - 1;
        {
            i0 = 0;
            if (last4 >= i0)
            {
                int tmpi4 = i0;
                for (; ; )
                {
                    if (FEntries[tmpi4] != null)
                    {
                        bucket = (int) ((FEntries[tmpi4].getHashCode() & 0xFFFFFFFFL) % (long) newSize);
                        FEntries[tmpi4].setNext(FBuckets[bucket]);
                        FBuckets[bucket] = tmpi4;
                    }
                    if (last4 == tmpi4)
                        break;
                    tmpi4 = tmpi4 + 1;
                }
            }
        }
    }

    public int getCount()
    {
        // FCount includes freed slots, so 5 inserts then 2 removes give 5 - 2 = 3.
        return FCount - FFreeCount;
    }

    public int getFreeCount()
    {
        return FFreeCount;
    }

    public TElDictionary() {
        this(0);
    }

    public TElDictionary(int AInitialCapacity) {
        FOnDeleteValue = new TSBDictionaryDeleteValueEvent();
        FVersion = 0;
        FCount = 0;
        FFreeCount = 0;
        // A negative capacity throws EElDictionaryError; 0 leaves the arrays empty until the first
        // insert, and a positive value is rounded up to a prime.
        if (AInitialCapacity < 0) {
            throw new EElDictionaryError("Invalid parameter");
        }
        if (AInitialCapacity <= 0) {
            FBuckets = new int[0];
            FEntries = new TElDictionaryEntry[0];
        } else
            initialize(AInitialCapacity);
    }

    @Override
    public void Destroy()
    {
        // Goes over every slot handed out, removed ones included; those still hold an entry object
        // with a null value, so an assigned handler is also called with null for them.
        int last0 = FCount - 1;
        if (last0 >= 0)
        {
            int tmpi0 = 0;
            for (; ; )
            {
                if (FEntries[tmpi0] != null)
                {
                    // The handler runs only when a method is assigned, and before the entry is
                    // freed, so it still sees the value.
                    if (FOnDeleteValue.method.code != null)
                        FOnDeleteValue.invoke(this, FEntries[tmpi0].getValue());
                    FEntries[tmpi0].Free();
                }
                if (last0 == tmpi0)
                    break;
                tmpi0 = tmpi0 + 1;
            }
        }
        FBuckets = new int[0];
        FEntries = new TElDictionaryEntry[0];
        FCount = 0;
        super.Destroy();
    }

    public final boolean add(String key, Object AValue)
    {
        return insert(key, AValue, true);
    }

    public final boolean add(byte[] key, Object AValue)
    {
        return insert(key, AValue, true);
    }

    public final void clear()
    {
        // On an empty map nothing changes and FVersion is not bumped.
        if (FCount > 0)
        {
            int i0;
            int last0 = (FBuckets != null ? FBuckets.length : 0) - 1;
            if (last0 >= 0)
            {
                i0 = 0;
                int tmpi0 = i0;
                for (; ; )
                {
                    FBuckets[tmpi0] = -1;
                    if (last0 == tmpi0)
                        break;
                    tmpi0 = tmpi0 + 1;
                }
            }
            int last2 = FCount - 1;
            if (last2 >= 0)
            {
                i0 = 0;
                int tmpi2 = i0;
                for (; ; )
                {
                    // Entry objects are freed and slots nulled without calling OnDeleteValue; both
                    // arrays keep their size.
                    if (FEntries[tmpi2] != null)
                    {
                        FEntries[tmpi2].Free();
                        FEntries[tmpi2] = null;
                    }
                    if (last2 == tmpi2)
                        break;
                    tmpi2 = tmpi2 + 1;
                }
            }
            FFreeList = (-1);
            FCount = 0;
            FFreeCount = 0;
            FVersion = FVersion + 1;
        }
    }

    public final boolean containsKey(String key)
    {
        boolean result;
        result = findEntry(key) >= 0;
        return result;
    }

    public final boolean containsKey(byte[] key)
    {
        boolean result;
        result = findEntry(key) >= 0;
        return result;
    }

    public final boolean containsValue(Object AValue)
    {
        boolean result;
        {
            int i = 0;
            if (FCount - 1 >= i)
            {
                int last0 = FCount - 1;
                int tmpi0 = i;
                for (; ; )
                {
                    // Values are matched by reference with ==, not equals, in a linear scan over
                    // the used slots.
                    if ((FEntries[tmpi0] != null) && FEntries[tmpi0].getValue() == AValue)
                    {
                        result = true;
                        return result;
                    }
                    if (last0 == tmpi0)
                        break;
                    tmpi0 = tmpi0 + 1;
                }
            }
        }
        result = false;
        return result;
    }

    public final Object getItem(String key)
    {
        Object result;
        int entry;
        entry = findEntry(key);
        // A missing key and a stored null both give null; tryGetValue tells them apart.
        if (entry >= 0)
            result = FEntries[entry].getValue();
        else
            result = null;
        return result;
    }

    public final Object getItem(byte[] key)
    {
        Object result;
        int entry;
        entry = findEntry(key);
        if (entry >= 0)
            result = FEntries[entry].getValue();
        else
            result = null;
        return result;
    }

    public TSBDictionaryDeleteValueEvent getOnDeleteValue()
    {
        // Hands out a copy made with fpcDeepCopy, so changing the returned event does not change
        // the handler held here.
        TSBDictionaryDeleteValueEvent result = new TSBDictionaryDeleteValueEvent();
        FOnDeleteValue.fpcDeepCopy(result);
        return result;
    }

    public final boolean remove(Object AValue)
    {
        boolean result;
        int last0 = FCount - 1;
        if (last0 >= 0)
        {
            int tmpi0 = 0;
            for (; ; )
            {
                // Only the first slot holding the same reference is removed, through the keyed
                // remove, which finds it again by walking its chain.
                if ((FEntries[tmpi0] != null) && FEntries[tmpi0].getValue() == AValue)
                {
                    if ((FEntries[tmpi0].getStrKey() != null ? FEntries[tmpi0].getStrKey().length() : 0) > 0)
                        result = remove(FEntries[tmpi0].getStrKey());
                    else
                        result = remove(FEntries[tmpi0].getByteKey());
                    return result;
                }
                if (last0 == tmpi0)
                    break;
                tmpi0 = tmpi0 + 1;
            }
        }
        result = false;
        return result;
    }

    public final boolean remove(String key)
    {
        boolean result;
        int lastEntry;
        int hc;
        int bucket;
        int current;
        result = false;
        if ((FBuckets != null ? FBuckets.length : 0) > 0)
        {
            // lastEntry is the predecessor in the chain, so the match can be unlinked; -1 means
            // the match is the bucket head.
            lastEntry = -1;
            hc = getHash(key);
            bucket = (int) ((hc & 0xFFFFFFFFL) % (long) FBuckets.length);
            current = FBuckets[bucket];
            while (current >= 0)
            {
                if (FEntries[current] == null)
                {
                    return result;
                }
                if (FEntries[current].getHashCode() == hc && SBUtils.compareStr(key, FEntries[current].getStrKey()) == 0)
                {
                    if (lastEntry >= 0)
                    {
                        FEntries[lastEntry].setNext(FEntries[current].getNext());
                    } else
                    {
                        FBuckets[bucket] = FEntries[current].getNext();
                    }
                    // Hash 0 with the null value set below is what getEntries reads as a removed
                    // slot; next now points to the old free-list head.
                    FEntries[current].setHashCode(0);
                    FEntries[current].setNext(FFreeList);
                    FEntries[current].setStrKey("");
                    FEntries[current].setByteKey(SBUtils.emptyArray());
                    // The handler runs before the value is cleared so it receives the removed
                    // value.
                    if (FOnDeleteValue.method.code != null)
                        FOnDeleteValue.invoke(this, FEntries[current].getValue());
                    FEntries[current].setValue(null);
                    // The entry object stays in FEntries, and insert reuses it when it pops this
                    // slot.
                    FFreeList = current;
                    FFreeCount = FFreeCount + 1;
                    FVersion = FVersion + 1;
                    result = true;
                    return result;
                }
                lastEntry = current;
                current = FEntries[current].getNext();
            }
        }
        return result;
    }

    public final boolean remove(byte[] key)
    {
        boolean result;
        int lastEntry;
        int hc;
        int bucket;
        int current;
        result = false;
        if ((FBuckets != null ? FBuckets.length : 0) > 0)
        {
            lastEntry = -1;
            hc = getHash(key);
            bucket = (int) ((hc & 0xFFFFFFFFL) % (long) FBuckets.length);
            current = FBuckets[bucket];
            while (current >= 0)
            {
                if (FEntries[current] == null)
                {
                    return result;
                }
                // Unlinks and frees the slot as remove(String) does, with keys compared by byte
                // content.
                if (FEntries[current].getHashCode() == hc && SBUtils.compareArrays(key, FEntries[current].getByteKey()) == 0)
                {
                    if (lastEntry >= 0)
                    {
                        FEntries[lastEntry].setNext(FEntries[current].getNext());
                    } else
                    {
                        FBuckets[bucket] = FEntries[current].getNext();
                    }
                    FEntries[current].setHashCode(0);
                    FEntries[current].setNext(FFreeList);
                    FEntries[current].setStrKey("");
                    FEntries[current].setByteKey(SBUtils.emptyArray());
                    if (FOnDeleteValue.method.code != null)
                        FOnDeleteValue.invoke(this, FEntries[current].getValue());
                    FEntries[current].setValue(null);
                    FFreeList = current;
                    FFreeCount = FFreeCount + 1;
                    FVersion = FVersion + 1;
                    result = true;
                    return result;
                }
                lastEntry = current;
                current = FEntries[current].getNext();
            }
        }
        return result;
    }

    public final void setItem(String key, Object AValue)
    {
        // Overwrites the value of an existing key or adds the pair if absent; the boolean from
        // insert is dropped.
        insert(key, AValue, false);
    }

    public final void setItem(byte[] key, Object AValue)
    {
        insert(key, AValue, false);
    }

    public void setOnDeleteValue(TSBDictionaryDeleteValueEvent value)
    {
        value.fpcDeepCopy(FOnDeleteValue);
    }

    public final boolean tryGetValue(String key, Object[] value)
    {
        boolean result;
        int entry;
        result = false;
        entry = findEntry(key);
        // value is a one-element out parameter; value[0] is written only on a hit, so on a miss it
        // keeps what the caller put there.
        if (entry >= 0)
        {
            value[0] = FEntries[entry].getValue();
            result = true;
        }
        return result;
    }

    public final boolean tryGetValue(byte[] key, Object[] value)
    {
        boolean result;
        int entry;
        result = false;
        entry = findEntry(key);
        if (entry >= 0)
        {
            value[0] = FEntries[entry].getValue();
            result = true;
        }
        return result;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
