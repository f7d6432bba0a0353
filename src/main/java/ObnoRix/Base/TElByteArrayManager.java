package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 *  Class used to manage memory allocated for byte arrays.
 *
 */
public class TElByteArrayManager extends TSBBaseObject
{
	protected TSBObject FSharedResource = new TSBObject();
	protected ArrayList FAllocatedArrays = new ArrayList();
	protected boolean FEnabled;
	protected int FMaxCount;

	/**
	 *  Constructs the instance.
	 */
        public TElByteArrayManager()
	{
            super();
		TSBObject.assign((Object) new TElSharedResource()).fpcDeepCopy(FSharedResource);
		FEnabled = true;
		FMaxCount = 100;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 *  Destroys the instance.
	 */
	@Override
	public void Destroy()
	{
		// Entries are freed under the lock, while the lock object still exists; it is freed only
		// after unlockArrays.
		lockArrays();
		try
		{

			int i = 0;
			for(i = 0; i <= (int)FAllocatedArrays.getCount() - 1; i++)
			{
				((TElByteArrayInfo)FAllocatedArrays.getItem(i)).Free();
			}

			FAllocatedArrays.clear();
		}
		finally
		{
			unlockArrays();
		}
		Object[] refAllocatedArrays = {FAllocatedArrays};
		SBUtils.freeAndNil(refAllocatedArrays);
		FAllocatedArrays = (ArrayList)refAllocatedArrays[0];
		Object[] refSharedResource = {FSharedResource};
		SBUtils.freeAndNil(refSharedResource);
		((TSBObject)refSharedResource[0]).fpcDeepCopy(FSharedResource);
		super.Destroy();
	}

	/**
	 *  Obtains an array of the length specified.
	 *  @param Length Length of the array to return.
	 */
	public final byte[] getArray(int Length)
	{
            TElByteArrayInfo To = null;
            byte[] b = null;
            int j = 0;
        byte[] result = new byte[]{};
		int i = 0;

		// When disabled, arrays are plain allocations and are never tracked.
		if (!FEnabled)
		{
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[Length], false, true);
		}
		else
		{
			lockArrays();
			try
			{
				To = null;
				for(i = 0; i <= (int)FAllocatedArrays.getCount() - 1; i++)
				{
					// The first vacant entry of exactly the requested length wins; no larger array
					// is used.
					if (((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FVacant && (((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FLength == Length))
					{
						To = (TElByteArrayInfo)FAllocatedArrays.getItem(i);
						break;
					}

				};

				if (To == null)
				{
					To = new TElByteArrayInfo();
					To.FOwner = this;
					To.FArray = (byte[]) system.fpc_setlength_dynarr_generic(To.FArray, new byte[Length], false, true);
					To.FLength = Length;
					To.FVacant = false;
					// New entries are always added; FMaxCount is checked only when an array is
					// released.
					FAllocatedArrays.add_2(To);
				}
				else
				{
					To.FVacant = false;
					b = To.FArray;
					// A reused array is zeroed so the previous holder's bytes do not reach the new
					// caller.
					for(j = 0; j <= (int)(b != null ? b .length : 0) - 1; j++)
					{
						b[j] = (byte)(0);
					}
				};

				result = To.FArray;
			}
			finally
			{
				unlockArrays();
			}
		};

		return result;
	}

	/**
	 *  Indicates whether the object is enabled.
	 *  @return Current value of the property.
	 */
	public boolean getEnabled()
	{
		boolean result = false;
		result = FEnabled;
		return result;
	}

	/**
	 *  The max number of arrays that are left allocated by the manager.
	 *  @return Current value of the property.
	 */
	public int getMaxCount()
	{
		int result = 0;
		result = FMaxCount;
		return result;
	}

	/**
	 * Every pool change runs between lockArrays and unlockArrays in try/finally; calls must stay
	 * paired.
	 */
	public final void lockArrays()
	{
		((TElSharedResource)FSharedResource.value).waitToWrite();
	}

	/**
	 *  Forces the object to release all memory allocated internally.
	 */
	public final void releaseAll()
	{
		int i = 0;
		lockArrays();
		try
		{

			for(i = 0; i <= (int)FAllocatedArrays.getCount() - 1; i++)
			{
				((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FVacant = false;
				((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FLength = 0;
				((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FArray = new byte[]{};
				// Arrays still held by callers are no longer tracked, so a later releaseArray will
				// not find them.
				FAllocatedArrays.setItem(i, null);
			}

			FAllocatedArrays.clear();
		}
		finally
		{
			unlockArrays();
		}
	}

	/**
	 *  Releases a specified array.
	 *  @param Array The array to be released.
	 */
	public final void releaseArray(byte[][] Array)
	{
		int i = 0;

		if (!FEnabled)
		{
			Array[0] = new byte[]{};
			Array[0] = new byte[]{};
		}
		else
		{
			lockArrays();
			try
			{
				for(i = 0; i <= (int)FAllocatedArrays.getCount() - 1; i++)
				{
					// Matches by reference, so only an array handed out by this pool is found.
					if (((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FArray == Array[0])
					{
						((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FVacant = true;

						// above the limit the entry is dropped instead of being kept for reuse
						if (FAllocatedArrays.getCount() > FMaxCount)
						{
							((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FArray = new byte[]{};
							((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FLength = 0;
							FAllocatedArrays.setItem(i, null);
							FAllocatedArrays.removeAt(i);
						};

						break;
					}

				};

			}
			finally
			{
				unlockArrays();
			}

			// The caller's reference is cleared whether or not the array was found.
			Array[0] = new byte[]{};
		}

	}

	/**
	 *  Resizes array.
	 *  It will obtain an array with the desired size and fill it with content
	 *  from the existing array and release the old one.
	 *
	 *  @param Array Reference to the array to be modified.
	 *  @param NewLength The length of the array to obtain.
	 */
	public final void resizeArray(byte[][] Array, int NewLength)
	{
            int j = 0;
		TElByteArrayInfo OldInfo = null;
                TElByteArrayInfo NewInfo = null;
            int i = 0;
		int copyLen = 0;
		byte[] b = null;
		byte[] TArr = null;
		byte[] TArr2 = null;

		if (!FEnabled)
		{
			Array[0] = (byte[]) system.fpc_setlength_dynarr_generic(Array[0], new byte[NewLength], false, true);
		}
		else
		{
			lockArrays();
			try
			{
				OldInfo = null;
				NewInfo = null;
				for(i = 0; i <= (int)FAllocatedArrays.getCount() - 1; i++)
				{
					if (((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FArray == Array[0])
						OldInfo = (TElByteArrayInfo)FAllocatedArrays.getItem(i);
					else
					{
						// The old array is not marked vacant until after the scan, so a resize
						// never returns the array it replaces.
						if (((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FVacant && (((TElByteArrayInfo)FAllocatedArrays.getItem(i)).FLength == NewLength))
							NewInfo = (TElByteArrayInfo)FAllocatedArrays.getItem(i);
					};

					if ((OldInfo != null) && (NewInfo != null))
						break;

				};

				// Keeps the old array for the copy below, before Array[0] is replaced.
				b = Array[0];
				if (OldInfo != null)
					OldInfo.FVacant = true;

				if (NewInfo == null)
				{
					NewInfo = new TElByteArrayInfo();
					NewInfo.FOwner = this;
					NewInfo.FArray = (byte[]) system.fpc_setlength_dynarr_generic(NewInfo.FArray, new byte[NewLength], false, true);
					NewInfo.FLength = NewLength;
					NewInfo.FVacant = false;
					Array[0] = NewInfo.FArray;
					FAllocatedArrays.add_2(NewInfo);
				}
				else
				{
					TArr = NewInfo.FArray;
					Array[0] = TArr;
					NewInfo.FVacant = false;

					for(j = 0; j <= (int)(TArr != null ? TArr .length : 0) - 1; j++)
					{
						Array[0][j] = (byte)(0);
					}
				};

				// Shrinking from 10 to 4 copies 4 bytes; growing from 4 to 10 copies 4 and leaves
				// the rest zero.
				copyLen = (int)SBUtils.min(NewLength, (b != null ? b .length : 0));
				TArr2 = b;
				SBUtils.sbMove(TArr2, 0, Array[0], 0, copyLen);
			}
			finally
			{
				unlockArrays();
			}
		};

	}

	/**
	 *  Indicates whether the object is enabled.
	 *  @param Value The new value of the property.
	 */
	public void setEnabled(boolean Value)
	{
		FEnabled = Value;
	}

	/**
	 *  The max number of arrays that are left allocated by the manager.
	 *  @param Value The new value of the property.
	 */
	public void setMaxCount(int Value)
	{
		// Lowering the limit does not trim the pool; it applies at the next release.
		FMaxCount = Value;
	}

	public final void unlockArrays()
	{
		((TElSharedResource)FSharedResource.value).done();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
