/*
 * Keeps a growable list of ints: FArray is the backing storage and FCount the number of leading
 * slots in use, with every slot from FCount up to the capacity held at zero. add appends and grows
 * the storage by SB_INTARRAY_DEF_CAPACITY_STEP when it is full. The index-checked accessors and
 * removeAt work only within the first FCount slots. selfTest runs an add and remove scenario
 * against a fresh instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElIntegerArray extends TSBBaseObject
{
    /**
     * Number of slots in use; never exceeds FArray.length, and the next add writes at this index.
     */
    protected int FCount = 0;
    protected int[] FArray;
    public final int add(int value)
    {
    	int result = 0;
    	// Grows only when full, and then by a fixed step: the new capacity is the old length plus
    	// SB_INTARRAY_DEF_CAPACITY_STEP, not a doubling.
    	if (FCount + 1 > (FArray != null ? FArray.length : 0))
    	{
    		FArray = (int[])system.fpc_setlength_dynarr_generic(FArray, new int[(FArray != null ? FArray.length : 0) + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP], false, true);
    		int high = (FArray != null ? FArray.length : 0) - 1;
    		// Zeroes from FCount to the new end so the unused tail stays zero after the resize.
    		for (int i = FCount; i <= high; i++)
    		{
    			FArray[i] = 0;
    		}
    	}
    	FArray[FCount] = value;
    	// Returns the index the value landed at, so on an empty list the first add returns 0 and
    	// leaves FCount at 1.
    	result = FCount;
    	FCount++;
    	return result;
    }
    
    public final void assign(TElIntegerArray array)
    {
    	// Clearing keeps the current capacity, which then grows only if the source is longer;
    	// passing this same list copies nothing because its count is read after the clear.
    	clear();
    	for (int i = 0, stop = array.getCount() - 1; i <= stop; i++)
    	{
    		add(array.getItems(i));
    	}
    }
    
    public final void clear()
    {
    	// Zeroes only the used slots and keeps the allocated capacity.
    	for (int i = 0, stop = FCount - 1; i <= stop; i++)
    	{
    		FArray[i] = 0;
    	}
    	FCount = 0;
    }
    
    public final int firstIndexOf(int value)
    {
    	int result = 0;
    	result = 0;
    	// Linear scan from index 0 that stops at the first match, so duplicates report the lowest
    	// index; an empty list or a missing value yields -1.
    	while (getCount() > result && getItems(result) != value)
    	{
    		result++;
    	}
    	if (getCount() <= result)
    	{
    		result = -1;
    	}
    	return result;
    }
    
    public final int getCount()
    {
    	return FCount;
    }
    
    public final int getItem(int index)
    {
    	int result = 0;
    	// Bounds are checked against FCount, not capacity, so zeroed spare slots cannot be read.
    	if (index >= FCount || index < 0)
    	{
    		throw new EObnoRixError("Index out of bounds");
    	}
    	result = FArray[index];
    	return result;
    }
    
    public final void setItem(int index, int value)
    {
    	if (index >= FCount || index < 0)
    	{
    		throw new EObnoRixError("Index out of bounds");
    	}
    	FArray[index] = value;
    }
    
    public final int getItems(int index)
    {
    	int result = 0;
    	result = getItem(index);
    	return result;
    }
    
    public final void setItems(int index, int value)
    {
    	setItem(index, value);
    }
    
    public final void removeAt(int index)
    {
    	if (index >= FCount || index < 0)
    	{
    		throw new EObnoRixError("Index out of bounds");
    	}
    	// Shifts later items one slot left, so removing index 0 from [5, 6, 7] gives [6, 7]; the
    	// vacated last slot is then zeroed.
    	for (int i = index, stop = FCount - 2; i <= stop; i++)
    	{
    		FArray[i] = FArray[i + 1];
    	}
    	FArray[FCount - 1] = 0;
    	FCount--;
    }
    
    public TElIntegerArray()
    {
    	super();
    	FArray = (int[])system.fpc_setlength_dynarr_generic(FArray, new int[SBUtils.SB_INTARRAY_DEF_CAPACITY], false, true);
    	for (int i = 0, stop = (FArray != null ? FArray.length : 0) - 1; i <= stop; i++)
    	{
    		FArray[i] = 0;
    	}
    }
    
    @Override
    public void Destroy()
    {
    	// Drops the storage; a later add would grow it from zero capacity by one step.
    	FArray = new int[0];
    	FCount = 0;
    	super.Destroy();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
    	fpc_init_typed_consts_helper();
    }
    
    public final boolean selfTest()
    {
    	boolean result = false;
    	TElIntegerArray list = null;
    	int i = 0;
    	list = new TElIntegerArray();
    	try
    	{
    		localAssert(list.getCount() == 0, "Initial count non-zero");
    		localAssert(list.add(7731) == 0, "First object add result bad");
    		localAssert(list.getCount() == 1, "Count bad after first object added");
    		localAssert(list.add(9) == 1, "Second object add result bad");
    		localAssert(list.getCount() == 2, "Count bad after second object added");
    		localAssert(list.getItems(0) == 7731, "First object bad");
    		localAssert(list.getItems(1) == 9, "Second object bad");
    		list.removeAt(0);
    		localAssert(list.getCount() == 1, "Count bad after first object removed");
    		localAssert(list.getItems(0) == 9, "Remaining object bad after first object removed");
    		list.removeAt(0);
    		localAssert(list.getCount() == 0, "Count bad after second object removed");
    		// Adds SB_INTARRAY_DEF_CAPACITY + 2 * SB_INTARRAY_DEF_CAPACITY_STEP + 8 values
    		// starting at 1000, which the following capacity check expects to need exactly three
    		// growth steps.
    		for (i = 0; i <= SBUtils.SB_INTARRAY_DEF_CAPACITY + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + 7; i++)
    		{
    			list.add(1000 + i);
    		}
    		localAssert((list.FArray != null ? list.FArray.length : 0) == SBUtils.SB_INTARRAY_DEF_CAPACITY + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP * 3, "Bad array capacity after adding a big number of ints");
    		localAssert(list.getCount() == SBUtils.SB_INTARRAY_DEF_CAPACITY + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + 8, "Bad object count");
    		for (i = 0; i <= SBUtils.SB_INTARRAY_DEF_CAPACITY + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + 7; i++)
    		{
    			localAssert(1000 + i == list.getItems(i), "Bad object value");
    		}
    		// Removes 12 items from the end and then 33 from the front, so the survivors start at
    		// value 1033.
    		for (i = 0; i <= 11; i++)
    		{
    			list.removeAt(list.getCount() - 1);
    		}
    		for (i = 0; i <= 32; i++)
    		{
    			list.removeAt(0);
    		}
    		localAssert(list.getCount() == SBUtils.SB_INTARRAY_DEF_CAPACITY + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + 8 - 12 - 33, "Count bad after batch removal");
    		for (i = 0; i <= SBUtils.SB_INTARRAY_DEF_CAPACITY + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + SBUtils.SB_INTARRAY_DEF_CAPACITY_STEP + 7 - 12 - 33; i++)
    		{
    			localAssert(1000 + 33 + i == list.getItems(i), "Bad object value");
    		}
    		result = true;
    	}
    	finally
    	{
    		SBUtils.freeAndNil(new Object[]{list});
    	}
    	return result;
    }
    
    public static final void localAssert(boolean condition, String message)
    {
    	if (!condition)
    	{
    		// rethrow always throws, so this throw only satisfies the compiler; the caller sees a
    		// java.lang.Exception carrying the prefixed message.
    		throw rethrow(new Exception("Assertion failed: " + message));
    	}
    }
    
    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
    	throw (T) thrown;
    }
}
