/*
 * Keeps an ordered list of byte arrays in a java.util.ArrayList, with lookup by content and an
 * in-place sort. Items pass through SBStrUtils.sbCopy on add, insert and setItem. Removal in clear
 * and delete hands the removed array to SBUtils.releaseArray. sort runs quickSort over the whole
 * range, ordering items with compareArrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElByteArrayList extends TObject
{
	/**
	 * Raw list whose elements are all byte[]; getItem casts them back.
	 */
	protected java.util.ArrayList FList;

	// Compares the arrays byte by byte as unsigned values; with an equal prefix the longer array is greater
	public final static int compareArrays(SBUtilsNestedVars NestedVars , byte[] A, byte[] B)
	{
		int Result = 0;
		int i = 0;
		int ALen = (A != null) ? A .length : 0;
		int BLen = (B != null) ? B .length : 0;
		int MinLen = (int)SBUtils.min(ALen, BLen);
		for (i = 0;i <= MinLen-1; i++) 
		{
			// Masking makes bytes unsigned: A={0x80}, B={0x01} gives 128-1=127, where signed bytes
			// would give -128-1=-129.
			Result = (int)((A[i] & 0xff)) - (int)((B[i] & 0xff));
			if (Result != 0)
				break;
		}
		// Example: A={1,2}, B={1} compares equal over MinLen 1, then ALen 2 > 1 yields 1.
		if (Result == 0)
		{
			if (MinLen < ALen)
				Result = 1;
			else
			{
				if (MinLen < BLen)
					Result = -1;
			}
		}
		return Result;
	}

        public TElByteArrayList()
	{
	    super();
		FList = new java.util.ArrayList();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final int add(byte[]  item)
	{
		int result = 0;
		FList.add(SBStrUtils.sbCopy(item, 0, (item != null) ? item.length : 0));
		// add appends, so the new item's index is the last position.
		result = (int)getCount() - 1;
		return result;
	}

	public final void addRange(TElByteArrayList list)
	{
            int index = 0;
		for (int i = 0,last = (int)list.getCount() - 1;i <= last; i++) 
		{
			index = i;
			add(list.getItem(index));
		}
	}

	public final void assign(TElByteArrayList list)
	{
            int index = 0;
		clear();
		for (int i = 0,last = (int)list.getCount() - 1;i <= last; i++) 
		{
			index = i;
			add(list.getItem(index));
		}
	}

	public final void clear()
	{
            byte[] TArr = null;
		while (getCount() > 0)
		{
			// Removing from the end avoids shifting the remaining elements on each step.
			TArr = getItem(getCount() - 1);
			FList.remove(getCount() - 1);
			byte[][] refTArr = new byte[1][];
			system.fpc_initialize_array_dynarr(refTArr, 0);
			refTArr[0] = TArr;
			SBUtils.releaseArray(refTArr);
		}
	}

	public final void delete(int index)
	{
            byte[] TArr = null;
		// An index outside 0..count-1 is ignored without an error.
		if ((index >= 0) && (FList.size() > index))
		{
			TArr = getItem(index);
			FList.remove(index);
			byte[][] refTArr = new byte[1][];
			system.fpc_initialize_array_dynarr(refTArr, 0);
			refTArr[0] = TArr;
			SBUtils.releaseArray(refTArr);
		}
	}

	/**
	 * Returns the stored item count, the same value as getCount.
	 */
	public final int getCapacity()
	{
		int result = 0;
		result = FList.size();
		return result;
	}

	public final int getCount()
	{
		int result = 0;
		result = FList.size();
		return result;
	}

	public final byte[]  getItem(int index)
        {
            byte[] result = new byte[]{};
            try
            {
                result = (byte[]) FList.get(index);
                return result;
            }
            catch (Exception E)
            {
                // On failure, such as an index out of range, the handler decides whether to
                // rethrow or to return the empty array.
                if (SBUtils.defaultExceptionHandler(E))
                    throw E;
                return result;
            }
	}

	public final int indexOf(byte[]  item)
	{
            int index = 0;
		int result = 0;
		for (int i = 0,last = (int)getCount() - 1;i <= last; i++) 
		{
			index = i;
			// Matches by content rather than by reference, so the first equal array wins; -1 when
			// none matches.
			if (SBUtils.compareContent(getItem(index), item))
			{
				result = index;
				return result;
			}
		}
		result = -1;
		return result;
	}

	public final void insert(int index, byte[]  item)
	{
		// index may equal the count to append; outside 0..count, ArrayList throws.
		FList.add(index, SBStrUtils.sbCopy(item, 0, (item != null) ? item.length : 0));
	}

	public final void quickSort(int L, int R)
	{
            SBUtilsNestedVars nv = new SBUtilsNestedVars();
            byte[] TArr = null;
            byte[] P = null;
            int cmp;
            if (R <= L)
                return;
            do
            {
                int I = L;
                int J = R;
                // Addition binds before >>>, so this is (L+R)>>>1; for L=2, R=7 the pivot index is
                // 4.
                int P1 = (L + R >>> 1);
                P = getItem(P1);
                do
                {  while (compareArrays(nv, getItem(I), P) < 0) 
                    I++;
                while (compareArrays(nv, getItem(J), P) > 0) 
                    J--;
                if (J >= I)
                {
                    if (J != I)
                    {
                        TArr = getItem(I);
                        setItem(I, getItem(J));
                        setItem(J, TArr);
                    }
                    I++;
                    J--;
                }
} while(!(J < I));
                // Only the left part recurses; the loop then repeats while R > I.
                if (J > L)
                    quickSort(L, J);
                // the right part is sorted by the next pass instead of a recursive call
                L = I;
                cmp = R - I;
} while(cmp > 0);
	}

	public final void setCapacity(int value)
	{
		// Only grows the backing storage and never shrinks it.
		FList.ensureCapacity(value);
	}

	public final void setItem(int index, byte[]  value)
	{
		FList.set(index, SBStrUtils.sbCopy(value, 0, (value != null) ? value.length : 0));
	}

	public final void sort()
	{
		int c = 0;
		// An empty list gives c = -1, so quickSort returns at once.
		c = (int)getCount() - 1;
		quickSort(0, c);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
