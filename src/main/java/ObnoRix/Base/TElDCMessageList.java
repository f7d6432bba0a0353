package ObnoRix.Base;

/**
 * The messages of an asynchronous DC state, in the order they were added. The list owns them and
 * frees them on clear and Destroy.
 */
public class TElDCMessageList extends TSBBaseObject
{
	protected ArrayList FList;

	public TElDCMessageList()
	{
		super();
		FList = new ArrayList();
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	/**
	 * Adds message itself, or a clone of it when copy is set; returns its index.
	 */
	public final int add(TElDCBaseMessage message, boolean copy)
	{
		return FList.add_2(copy ? message.clone_2() : message);
	}

	public final void clear()
	{
		for (int i = 0; i < FList.getCount(); i++)
		{
			Object[] o = {FList.getItem(i)};
			SBUtils.freeAndNil(o);
		}
		FList.clear();
	}

	public final void remove(int index)
	{
		Object[] o = {FList.getItem(index)};
		FList.removeAt(index);
		SBUtils.freeAndNil(o);
	}

	public final int getCount()
	{
		return FList.getCount();
	}

	public final TElDCBaseMessage getMessage(int index)
	{
		return (TElDCBaseMessage)FList.getItem(index);
	}
}
