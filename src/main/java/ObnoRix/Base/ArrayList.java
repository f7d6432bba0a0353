/*
 * Wraps java.util.ArrayList with index-based accessors that turn failures into default values
 * instead of exceptions: an out-of-range read yields null, and a typed read whose element has the
 * wrong type yields a zero-length value. Byte arrays added through add or insert pass through
 * SBStrUtils.sbCopy first, while the setters store the caller's reference as given.
 */
package ObnoRix.Base;

public class ArrayList extends java.util.ArrayList
{
	public ArrayList(int initialCapacity)
	{
		super(initialCapacity);
	}

	static public void fpc_init_typed_consts_helper()
	{
	}

	public final int add_2(Object obj)
	{
		// size() is read before the insert, so the result is the new element's index: 0 on an
		// empty list, 3 when three elements were already present.
		int index = size();
		super.add(index, obj);
		return index;
	}

	public final byte[] getArrayByIndex(int index)
	{
		byte result[] = new byte[0];
		try
		{
			// A null from an out-of-range index casts without error, so the caller gets null; only
			// a non-byte[] element reaches the catch and leaves the zero-length array.
			result = (byte[])getElementByIndex(index);
		}
		catch (Throwable e)
		{
		}
		return result;
	}

	public final byte[] getArrays(int index)
	{
		return getArrayByIndex(index);
	}

	public final int getCount()
	{
		return super.size();
	}

	public final Object getElementByIndex(int index)
	{
		Object result = null;
		try
		{
			result = super.get(index);
		}
		catch (Throwable e)
		{
		}
		return result;
	}

	public final Object getItem(int index)
	{
		return getElementByIndex(index);
	}

	public final String getStringByIndex(int index)
	{
		String result = "";
		try
		{
			result = (String)getElementByIndex(index);
		}
		catch (Throwable e)
		{
		}
		return result;
	}

	public final int indexOf(byte obj[])
	{
		int result = -1;
		try
		{
			// On an empty list stop is -1 and the loop never runs, giving -1. Null and zero-length
			// elements are skipped, and a non-byte[] element throws into the catch, ending the
			// whole search with -1.
			for (int i = 0, stop = getCount() - 1; i <= stop; ++i)
			{
				byte str[] = (byte[])getElementByIndex(i);
				if ((str != null ? str.length : 0) != 0 && SBUtils.compareMem(obj, str))
				{
					result = i;
					return result;
				}
			}
		}
		catch (Throwable e)
		{
		}
		return result;
	}

	public final void insert(int index, Object obj)
	{
		super.add(index, obj);
	}

	public final void removeAt(int index)
	{
		super.remove(index);
	}

	// the second argument is a count, not an end index
	@Override
	public void removeRange(int i, int j)
	{
		// Example: removeRange(2, 3) removes indices 2, 3 and 4.
		super.removeRange(i, i + j);
	}

	public final void setArrayByIndex(int index, byte value[])
	{
		super.set(index, value);
	}

	public final void setArrays(int index, byte value[])
	{
		setArrayByIndex(index, value);
	}

	public final void setElementByIndex(int index, Object value)
	{
		super.set(index, value);
	}

	public final void setItem(int index, Object value)
	{
		setElementByIndex(index, value);
	}

	public final void setStringByIndex(int index, String value)
	{
		super.set(index, value);
	}

	@Override
	public void sort(java.util.Comparator comparator)
	{
		// Uses Collections.sort when the SBUtils.ArrayListHasSort flag is false, otherwise the
		// inherited List sort.
		if (!SBUtils.ArrayListHasSort)
			java.util.Collections.sort(this, comparator);
		else
			super.sort(comparator);
	}

	public ArrayList(java.util.Collection collection)
	{
		super(collection);
	}

	public final void insert(int index, byte value[])
	{
		super.add(index, SBStrUtils.sbCopy(value, 0, value != null ? value.length : 0));
	}

	public final int add(byte value[])
	{
		return add_2(SBStrUtils.sbCopy(value, 0, value != null ? value.length : 0));
	}

	public final int add(String value)
	{
		return add_2(value);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public ArrayList()
	{
	}
}
