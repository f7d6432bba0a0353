/*
 * Pools TElASN1TagInfo objects so they can be reused rather than rebuilt. getTagInfo hands out the
 * first entry not marked busy, or adds a new one, and marks it busy. releaseTagInfo resets the
 * entry and marks it free again. Every access to the list happens under the FCS write lock.
 */
package ObnoRix.Base;

public  class TElASN1TagInfoFactory extends TSBBaseObject
{

	protected TElSharedResource FCS = new TElSharedResource();

	protected ArrayList FList = new ArrayList();

	// Busy entries are freed only when force is set
	public final void clear(boolean force)
	{
		FCS.waitToWrite();
		try
		{
			try
			{
				// The list is emptied in the finally block even if a Free call throws.
				for (int i = 0; i <= FList.getCount() - 1; i++)
					if (!((TElASN1TagInfo)FList.getItem(i)).FBusy || force)
						((TElASN1TagInfo)FList.getItem(i)).Free();
			}
			finally
			{
				FList.clear();
			}
		}
		finally
		{
			FCS.done();
		}
	}

	public final TElASN1TagInfo getTagInfo()
	{
		TElASN1TagInfo Result = null;
		FCS.waitToWrite();
		try
		{
			for (int i = 0; i <= FList.getCount() - 1; i++)
			{
				if (!((TElASN1TagInfo)FList.getItem(i)).FBusy)
				{
					Result = ((TElASN1TagInfo)FList.getItem(i));
					Result.FBusy =  true;
					break;
				}
			}

			if (Result == null)
			{
				Result = new TElASN1TagInfo();
				Result.FBusy =  true;
				FList.add_2(Result);
			}
		}
		finally
		{
			FCS.done();
		}

		return Result;
	}

	public final void releaseTagInfo(TElASN1TagInfo[] p)
	{
		// A null reference, or one not marked busy, is ignored without taking the lock.
		if ((p[0] != null) && p[0].FBusy)
		{
			FCS.waitToWrite();
			try
			{
				boolean Found =  false;
				for (int i = 0; i <= FList.getCount() - 1; i++)
				{
					if (FList.getItem(i) == p[0])
					{
						p[0].reset();
						p[0].FBusy =  false;
						Found =  true;
						break;
					}

				}

				// Throws error 520 when the object was never handed out by this pool.
				if (!Found)
					throw new EElASN1Error(520, "Object not found in the pool");
			}
			finally
			{
				FCS.done();
			}

			// Clears the caller's reference through the one-element array.
			p[0] = null;
		}

	}

	@Override
	public void Destroy()
	{
		clear(false);

		{
			Object[] csHolder = new Object[]{FCS};
			SBUtils.freeAndNil(csHolder);
			FCS = (TElSharedResource)csHolder[0];
		}

		{
			Object[] listHolder = new Object[]{FList};
			SBUtils.freeAndNil(listHolder);
			FList = (ArrayList)listHolder[0];
		}

		super.Destroy();
	}
}
