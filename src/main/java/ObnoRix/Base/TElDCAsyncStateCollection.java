/*
 * Keeps an ordered list of TElDCAsyncState objects plus collection-level user data, and converts
 * it to and from a TElDCNode tree or stream. When created as an owner, the collection frees its
 * states on clear, remove and Destroy; otherwise it only unlinks them. The tree has a root named
 * ObnoRixAsyncStateCollection with Type and UserData children and a States child holding one
 * ObnoRixAsyncState node per entry. saveToNode writes this layout and loadFromNode reads it back.
 * saveToStream and loadFromStream wrap these calls around a temporary node that is freed in a
 * finally block.
 */
package ObnoRix.Base;

public class TElDCAsyncStateCollection extends TSBBaseObject
{

	/**
	 * When true, entries are freed as they leave the list; it is set only by the constructor.
	 */
	protected boolean FOwnsObjects;

	protected ArrayList FStates;

	protected byte[] FUserData;

	public TElDCAsyncStateCollection(boolean ownsItems)
	{
		super();
		FOwnsObjects = ownsItems;
		FStates = new ArrayList();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy()
	{
		// The states must be freed while the list still exists, so clear runs before FStates
		// itself is released.
		clear();
		Object[] arg_freeAndNil_0 = new Object[] { FStates };
		SBUtils.freeAndNil(arg_freeAndNil_0);
		FStates = (ArrayList)arg_freeAndNil_0[0];
		super.Destroy();
	}

	public final int add(TElDCAsyncState state, boolean copy)
	{
		// With copy set, a clone is stored and the caller keeps its object; without it the
		// caller's own object is stored and, in owning mode, this collection will free it later.
		return FStates.add_2(copy ? state.clone_2() : state);
	}

	public final void clear()
	{
		if (FOwnsObjects)
		{
			// The do-while visits indices 0 to maxValue, and the guard skips an empty list, where
			// the loop would otherwise run once with an invalid index.
			int maxValue = FStates.getCount() - 1;
			if (maxValue >= 0)
			{
				int i = -1;
				do
				{
					++i;
					Object[] arg_freeAndNil_0 = new Object[] { ((TElDCAsyncState)FStates.getItem(i)) };
					SBUtils.freeAndNil(arg_freeAndNil_0);
				} while (!(maxValue == i));
			}
		}
		FStates.clear();
	}

	public final int findState(byte[] userData)
	{
		// Scans from index 0 and returns the first state whose user data has the same content as
		// userData, or -1 when none matches or the list is empty.
		int result = -1;
		int index = FStates.getCount() - 1;
		int i = -1;
		if (index >= 0)
			do
			{
				++i;
				if (SBUtils.compareContent(((TElDCAsyncState)FStates.getItem(i)).getUserData(), userData))
					return i;
			} while (!(index == i));
		return result;
	}

	public final int getCount()
	{
		return FStates.getCount();
	}

	public final TElDCAsyncState getState(int index)
	{
		return ((TElDCAsyncState)FStates.getItem(index));
	}

	public final TElDCAsyncState getStates(int Index)
	{
		return getState(Index);
	}

	public byte[] getUserData()
	{
		return FUserData;
	}

	public final void loadFromNode(TElDCNode elDCNode)
	{
		// The root name check ignores case, and any other root is rejected before any field
		// changes.
		if (SBUtils.compareStr(SBStrUtils.lowerCase(elDCNode.getName()), "obnorixasyncstatecollection") != 0)
			throw new EElDCAsyncStateError("Bad asynchronous state format");
		FUserData = SBEncoding.base16DecodeString(elDCNode.readString("UserData", "", false));
		int i = -1;
		int h = elDCNode.getNodeCount() - 1;
		// Loaded states are appended, and existing entries are not cleared first.
		if (h >= 0)
			do
			{
				i = i + 1;
				if (SBUtils.compareStr(SBStrUtils.lowerCase(elDCNode.getNode(i).getName()), "states") == 0)
				{
					TElDCNode tmpNode = elDCNode.getNode(i);
					int j = -1;
					int l = tmpNode.getNodeCount() - 1;
					if (l >= 0)
						do
						{
							j = j + 1;
							if (SBUtils.compareStr(SBStrUtils.lowerCase(tmpNode.getNode(j).getName()), "obnorixasyncstate") == 0)
							{
								TElDCAsyncState newState = new TElDCAsyncState();
								try
								{
									newState.loadFromNode(tmpNode.getNode(j));
									FStates.add_2(newState);
								}
								catch (Exception e)
								{
									// A state that fails to load is freed and skipped unless
									// defaultExceptionHandler returns true, in which case the
									// exception propagates.
									if (SBUtils.defaultExceptionHandler(e))
										throw e;
									Object[] arg_freeAndNil_3 = new Object[] { newState };
									SBUtils.freeAndNil(arg_freeAndNil_3);
									newState = (TElDCAsyncState)arg_freeAndNil_3[0];
								}
							}
						} while (!(l == j));
					// Only the first States child is read; any later one is ignored.
					break;
				}
			} while (!(h == i));
	}

	public final void loadFromStream(TElStream stream, TElDCEncoding encoding)
	{
		TElDCNode elDCNode = new TElDCNode();
		try
		{
			elDCNode.loadFromStream(stream, 0, encoding);
			loadFromNode(elDCNode);
		}
		finally
		{
			Object[] arg_freeAndNil_8 = new Object[] { elDCNode };
			SBUtils.freeAndNil(arg_freeAndNil_8);
		}
	}

	public final void remove(int index)
	{
		// The item is fetched before removal so that it can still be freed once it has been
		// unlinked.
		TElDCAsyncState item = (TElDCAsyncState)FStates.getItem(index);
		FStates.removeAt(index);
		if (FOwnsObjects)
		{
			Object[] arg_freeAndNil_2 = new Object[] { item };
			SBUtils.freeAndNil(arg_freeAndNil_2);
		}
	}

	public final void saveToNode(TElDCNode elDCNode)
	{
		elDCNode.setName("ObnoRixAsyncStateCollection");
		elDCNode.addNode("Type", "StateCollection.Generic");
		elDCNode.addNode("UserData", SBUtils.binaryToString(FUserData));
		// addNode without arguments adds an empty child and returns its index, and that child is
		// then named States and filled with one node per state.
		int j = elDCNode.addNode();
		TElDCNode tmpNode = elDCNode.getNode(j);
		tmpNode.setName("States");
		int i = -1;
		int h = FStates.getCount() - 1;
		if (h >= 0)
			do
			{
				i = i + 1;
				j = tmpNode.addNode();
				tmpNode.getNode(j).setName("ObnoRixAsyncState");
				((TElDCAsyncState)FStates.getItem(i)).saveToNode(tmpNode.getNode(j));
			} while (!(h == i));
	}

	public final void saveToStream(TElStream stream, TElDCEncoding encoding)
	{
		TElDCNode elDCNode = new TElDCNode();
		try
		{
			elDCNode.setName("ObnoRixAsyncStateCollection");
			saveToNode(elDCNode);
			elDCNode.saveToStream(stream, encoding);
		}
		finally
		{
			Object[] arg_freeAndNil_8 = new Object[] { elDCNode };
			SBUtils.freeAndNil(arg_freeAndNil_8);
		}
	}

	public final void setUserData(byte[] newValue)
	{
		FUserData = SBUtils.cloneArray(newValue);
	}

	public TElDCAsyncStateCollection()
	{
	}
}
