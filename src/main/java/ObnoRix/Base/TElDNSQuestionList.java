/*
 * Owns a list of TElDNSQuestion objects. add and insert create empty questions and return them for
 * the caller to fill. clear, delete and Destroy release the entries through freeAndNil, while
 * remove only unlinks an entry and leaves it to the caller. assign rebuilds the list as a copy of
 * another one, entry by entry.
 */
package ObnoRix.Base;

/**
 * A list of DNS questions.
 */
public class TElDNSQuestionList extends TSBBaseObject 
{
	ArrayList FList;

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElDNSQuestionList()
	{
		FList = new ArrayList();
	}

	public static TElDNSQuestionList create(Class<? extends TElDNSQuestionList> fpcCreatedClass)
	{
		ClassMethodProcVar ptr;

		ptr = new ClassMethodProcVar();
		new ClassMethodProcVar(fpcCreatedClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ptr);
		return ptr.invoke();
	}

	public static TElDNSQuestionList create__fpcvirtualclassmethod__(Class<? extends TElDNSQuestionList> fpcCreatedClass)
	{
		return new TElDNSQuestionList();
	}	

	@Override
	public void Destroy()
	{
		// The entries are released before the list itself is freed.
		clear();
		{
		Object[] tmp = {FList}; SBUtils.freeAndNil(tmp); FList = (ArrayList)tmp[0]; }
		super.Destroy();
	}

	public final TElDNSQuestion add()
	{
		boolean OK;
		TElDNSQuestion Result;

		// If the list rejects the new question, it is released before the exception propagates; on
		// success the list owns it.
		OK = false;
		Result = new TElDNSQuestion();
		try 
		{
			FList.add_2(Result);
			OK = true;
		} finally
		{
			if (!OK)
			{
				{
				Object[] tmp = {Result}; SBUtils.freeAndNil(tmp); Result = (TElDNSQuestion)tmp[0]; }
			}
		}
		return Result;
	}

	public void assign(TElDNSQuestionList anotherRecord)
	{
		int i;

		clear();
		i = 0;
		// Each source entry is copied into a newly added question, so an empty source leaves this
		// list empty.
		for (int last = (anotherRecord.getCount() - 1); last >= i;i++)
		{
			add().assign(anotherRecord.getItem(i));
		}
	}

	public final void clear()
	{
		int i;

		if (FList.getCount() > 0)
		{
			// Walks from the end, nulling each slot before freeing its question, then empties the
			// list.
			for (i = (FList.getCount() - 1); i >= 0;i--)
			{
				if (FList.getItem(i) != null)
				{
					{
					TElDNSQuestion tmp = (TElDNSQuestion)FList.getItem(i); FList.setItem(i, null); Object[] tmpRef = {tmp}; SBUtils.freeAndNil(tmpRef); }
				}
			}
			FList.clear();
		}
	}

	public final void delete(int index)
	{
		{
		// The question is taken out of the list before it is released.
		TElDNSQuestion tmp = (TElDNSQuestion)FList.getItem(index); FList.removeAt(index); Object[] tmpRef = {tmp}; SBUtils.freeAndNil(tmpRef); }
	}

	public final int getCount()
	{
		return FList.getCount();
	}

	public final TElDNSQuestion getItem(int index)
	{
		return (TElDNSQuestion)FList.getItem(index);
	}

	public final int indexOf(TElDNSQuestion anItem)
	{
		return FList.indexOf(anItem);
	}

	public final TElDNSQuestion insert(int index)
	{
		boolean OK;
		TElDNSQuestion Result;

		OK = false;
		Result = new TElDNSQuestion();
		try 
		{
			// The new question takes position index, and the entries from there on shift up by
			// one.
			FList.insert(index, Result);
			OK = true;
		} finally
		{
			if (!OK)
			{
				{
				Object[] tmp = {Result}; SBUtils.freeAndNil(tmp); Result = (TElDNSQuestion)tmp[0]; }
			}
		}
		return Result;
	}

	public final int remove(TElDNSQuestion anItem)
	{
		int result;

		// Returns the removed position, or -1 when the item is not in the list, in which case
		// nothing changes.
		result = FList.indexOf(anItem);
		if (result >= 0)
		{
			FList.removeAt(result);
		}
		return result;
	}
	
	public static final class ClassMethodProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		@SuppressWarnings("unchecked")
		public ClassMethodProcVar()
		{
			super();
		}

		@SuppressWarnings("unchecked")
		public ClassMethodProcVar(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}

		@SuppressWarnings("unchecked")
		public ClassMethodProcVar(java.lang.Object object, java.lang.String funcName, java.lang.Class[] argClasses)
		{
			super(object, funcName, argClasses);
		}

		public final TElDNSQuestionList invoke()
		{
			return (TElDNSQuestionList)invokeObjectFunc(new Object[0]);
		}
	}
}
