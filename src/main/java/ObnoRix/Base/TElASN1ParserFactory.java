/*
 * Keeps a pool of parsers, with every list access made under the write lock of a shared resource.
 * Both get methods hand out the first idle parser (optionally matching a class), mark it FBusy, or
 * create and add a new one. Release resets a pooled parser and marks it idle again. Clear frees
 * idle parsers, or all of them when forced, and then empties the list.
 */
package ObnoRix.Base;

public class TElASN1ParserFactory extends TSBBaseObject
{
	protected TElSharedResource FCS;
	protected ArrayList FList;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElASN1ParserFactory()
	{
		super();
		FCS = new TElSharedResource();
		FList = new ArrayList();
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	/**
	 * clear(false) runs before the lock and list are freed, so busy parsers are dropped from the
	 * pool without being freed.
	 */
	public void Destroy() 
	{
		Object[] csRef =new Object[1];
		Object[] listRef =new Object[1];

		try
		{
			
			do
			{				
				clear(false);
				csRef[0] = FCS;
				ObnoRix.Base.SBUtils.freeAndNil(csRef);
				FCS = (TElSharedResource)csRef[0];
				listRef[0] = FList;
				ObnoRix.Base.SBUtils.freeAndNil(listRef);
				FList = (ArrayList)listRef[0];
				super.Destroy();
				break;
			} while (false);
		}
		finally
		{
		}
	}

	public final void clear(boolean force)
	{
		FCS.waitToWrite();
		try
		{
			try
			{
				// Busy parsers are skipped unless force is set; the finally block still empties
				// the list if a Free call throws.
				for (int i = 0, stop = FList.getCount() - 1; i <= stop; i++)
				{
					if ((!((TElASN1Parser)(FList.getItem(i))).FBusy) || force)
						((TElASN1Parser)(FList.getItem(i))).Free();
				}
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

	public final TElASN1Parser getASN1Parser()
	{
		TElASN1Parser Result =null;
		
		try
		{
			FCS.waitToWrite();
			try
			{
				for (int i = 0, stop = FList.getCount() - 1; i <= stop; i++)
				{
					if (!((TElASN1Parser)(FList.getItem(i))).FBusy)
					{
						Result = (TElASN1Parser)(FList.getItem(i));
						Result.FBusy = true;
						break;
					}
				}
				if (Result == null)
				{
					Result = new TElASN1Parser();
					Result.FBusy = true;
					FList.add_2(Result);
				}
				return Result;
			}
			finally
			{
				FCS.done();
			}
		}
		finally
		{
		}
	}

    /**
     * The parser is passed in a one-element array so the caller's reference can be set to null on
     * success. A null or non-busy parser is ignored, and one not found in the pool raises error
     * 520 and keeps its reference.
     */
    public final void releaseASN1Parser(TElASN1Parser[] parser /*arr of 1*/)
	{
		try
		{
			if (parser[0] != null && parser[0].FBusy)
			{
				FCS.waitToWrite();
				try
				{
					boolean found = false;
					for (int i = 0, stop = FList.getCount() - 1; i <= stop; i++)
					{
						if (FList.getItem(i) == parser[0])
						{
							found = true;
							parser[0].reset();
							parser[0].FBusy = false;
							break;
						}
					}
					if (!found)
						throw new ObnoRix.Base.EElASN1Error(520, "Object not found in the pool");
				}
				finally
				{
					FCS.done();
				}
				parser[0] = null;
			}
		}
		finally
		{
		}
	}

	public final TElASN1Parser getASN1Parser(Class<? extends TElASN1Parser> cls)
	{
		TElASN1Parser Result =null;
		
		try
		{
			FCS.waitToWrite();
			try
			{
				for (int i = 0, stop = FList.getCount() - 1; i <= stop; i++)
				{
					// isInstance lets an idle parser of a subclass of cls be reused.
					if ((!((TElASN1Parser)(FList.getItem(i))).FBusy) && cls.isInstance(
						(TElASN1Parser)(FList.getItem(i))))
					{
						Result = (TElASN1Parser)(FList.getItem(i));
						Result.FBusy = true;
						break;
					}
				}
				if (Result == null)
				{
					Result = TElASN1Parser.createInstance(cls);
					Result.FBusy = true;
					FList.add_2(Result);
				}
				return Result;
			}
			finally
			{
				FCS.done();
			}
		}
		finally
		{
		}
	}

}
