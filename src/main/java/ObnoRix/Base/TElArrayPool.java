/*
 * Base for pools of arrays whose lengths lie between FMin and FMax; get runs the subclass
 * doGet(int) under the pool lock.
 */
package ObnoRix.Base;

public abstract class TElArrayPool extends TElPool
{
	protected int FMin;
	protected int FMax;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElArrayPool(TElLock aLock) {
		super(aLock);
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
	/**
	 * Maps a byte-array length to a size class from 0 to 9, so 300 gives 3; any other class, a
	 * negative length or a length above 92160 gives -1.
	 */
	public static int getKey(Class C, int aLength)
	{
		int result;
		result = -1;
		if (C.equals(SBMemoryManager.Arr1JByteClass))
		{
			if (aLength == 0)
			{
				result = 0;
			}
			else if (aLength >= 1 && aLength <= 128)
			{
				result = 1;
			}
			else if (aLength >= 129 && aLength <= 256)
			{
				result = 2;
			}
			else if (aLength >= 257 && aLength <= 512)
			{
				result = 3;
			}
			else if (aLength >= 513 && aLength <= 1024)
			{
				result = 4;
			}
			else if (aLength >= 1025 && aLength <= 2048)
			{
				result = 5;
			}
			else if (aLength >= 2049 && aLength <= 4096)
			{
				result = 6;
			}
			else if (aLength >= 4097 && aLength <= 10240)
			{
				result = 7;
			}
			else if (aLength >= 10241 && aLength <= 30720)
			{
				result = 8;
			}
			else if (aLength >= 30721 && aLength <= 92160)
			{
				result = 9;
			}

		}
		return result;
	}
	public final Object get(int aLength)
	{
		Object result;
		FLock.writeLock();
		try
		{
			// FGets rises only when doGet returns normally.
			result = doGet(aLength);
			FGets++;
		}
		finally
		{
			FLock.done();
		}
		return result;
	}
	public int getMaxLength()
	{
		return FMax;
	}
	public int getMinLength()
	{
		return FMin;
	}
	public TElArrayPool(TElLock aLock, int aMin, int aMax) {
		super(aLock);
		FMin = aMin;
		FMax = aMax;
	}
	public TElArrayPool() {
	}
	
	public abstract Object doGet(int aLength);
	
}
