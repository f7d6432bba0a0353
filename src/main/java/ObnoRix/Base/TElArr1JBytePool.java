/*
 * Keeps freed byte arrays of lengths FMin to FMax in per-length buckets, so doGet(int) can return
 * a zeroed pooled array instead of allocating one. doPut files arrays into their bucket and
 * doCleanup trims the buckets. FSize tracks the total bytes held and doRelease empties everything.
 */
package ObnoRix.Base;

import java.util.Arrays;

import org.freepascal.rtl.system;

public class TElArr1JBytePool extends TElArrayPool
{
	Class FClass;
	/**
	 * Slot k holds arrays of length FMin + k; the constructor makes FMax - FMin + 1 slots, and
	 * each slot stays null until its first put.
	 */
	java.util.ArrayList[] FMap;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElArr1JBytePool(TElLock aLock) {
		super(aLock);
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
	public void doCleanup()
	{
		java.util.ArrayList subList;
		int sSz;
		int i;
		int k;
		double coef;
		if (FGets != 0L || FPuts != 0L)
		{
			// the counters' bit patterns are reinterpreted as doubles
			double p = Double.longBitsToDouble(FPuts);
			coef = Double.longBitsToDouble(FGets) / p;
			long dw = System.currentTimeMillis() - FLastGet;
			// Nothing is trimmed while coef is at least 1 and the last get is less than FTTL
			// milliseconds old; the counters are then left as they are.
			if (1.0 <= coef && FTTL > dw)
				return;
			k = -1;
			// i only counts the iterations, while k walks the slots upward from 0.
			for (i = ((FMap != null) ? FMap.length : 0) - 1; i >= 0; --i)
			{
				k++;
				subList = FMap[k];
				if (subList != null)
				{
					sSz = subList.size();
					if (sSz > 0)
					{
						// After the early return, coef >= 1 here means the TTL has run out, so
						// each non-empty bucket loses one array.
						if (1.0 <= coef)
						{
							if (FTTL <= dw)
							{
								subList.remove(sSz - 1);
								FSize -= FMin + k;
							}
						}
						else
						{
							// Otherwise round(size * coef) arrays are kept and the rest are cut
							// from the end: 10 arrays with coef 0.3 keep 3 and drop 7, and FSize
							// falls by 7 times the slot length.
							int ns = (int) Math.round((double) sSz * coef);
							subList.subList(ns, sSz).clear();
							FSize -= (sSz - ns) * (FMin + k);

						}
					}

				}

			}
			FGets = 0L;
			FPuts = 0L;
		}
	}
	@Override
	public Object doGet()
	{
		// raised as a checked exception without declaring it
		throw sneakyThrow(new Exception("not supported"));
	}
	@Override
	public void doPut(Object Node)
	{
		byte[] item = (byte[]) Node;
		int l = item != null ? item.length : 0;
		java.util.ArrayList subList = FMap[l - FMin];
		if (subList != null)
		{
			// An array already in its bucket is neither added nor counted again.
			if (!subList.contains(Node))
			{
				subList.add(Node);
				FSize += l;
			}

		}
		else
		{
			subList = new java.util.ArrayList(5);
			subList.add(Node);
			FMap[l - FMin] = subList;
			FSize += l;
		}

	}
	@Override
	public void doRelease()
	{
		int i;
		int k;
		k = -1;
		for (i = ((FMap != null) ? FMap.length : 0) - 1; i >= 0; --i)
		{
			k++;
			if (FMap[k] != null)
				FMap[k].clear();
			FMap[k] = null;
		}
		FGets = 0L;
		FPuts = 0L;
		FSize = 0;
	}
	@Override
	public Class getNodeClass()
	{
		return FClass;
	}
	public TElArr1JBytePool(TElLock aLock, int aMin, int aMax) {
		super(aLock, aMin, aMax);
		FClass = SBMemoryManager.Arr1JByteClass;
		FMap = (java.util.ArrayList[]) system.fpc_setlength_dynarr_generic(FMap, new java.util.ArrayList[aMax - aMin + 1], false, true);
	}
	@Override
	public Object doGet(int aLength)
	{
		// An empty bucket gives a newly allocated array; otherwise the last pooled array is popped
		// and zero-filled. aLength must lie between FMin and FMax.
		byte[] result = new byte[0];
		java.util.ArrayList subList = FMap[aLength - FMin];
		if (subList == null || subList.size() == 0)
		{
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[aLength], false, true);
		}
		else
		{
			result = (byte[]) subList.get(subList.size() - 1);
			subList.remove(subList.size() - 1);
			Arrays.fill( result, (byte)0);
			FSize -= aLength;
		}
		return result;
	}
	public TElArr1JBytePool() {
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
