/*
 * Holds an ordered, owned list of TElASN1TagPathElement objects that describe a chain of tags from
 * the outermost level down to a target tag. A path can be built element by element, copied from
 * another path, or parsed from text with colons between the elements, and saveToString writes the
 * same format back. tagMatches checks a parsed tag against the path by walking up its parent
 * chain.
 */
package ObnoRix.Base;

public  class TElASN1TagPath extends TSBBaseObject
{

	protected TSBASN1TagPathHandler FHandler = new TSBASN1TagPathHandler();

	protected boolean FOwned;

	protected ArrayList FElements = new ArrayList();

	public final int addElement()
	{
		return FElements.add_2(new TElASN1TagPathElement());
	}

	/**
	 * Copies each element into a new object, so the two paths never share elements.
	 */
	public final void assign(TElASN1TagPath source)
	{
		reset();
		for (int i = 0; i <= source.FElements.getCount() - 1; i++)
		{
			TElASN1TagPathElement element = new TElASN1TagPathElement();
			element.assign(source.getElements(i));
			FElements.add_2(element);
		}
	}

	// Frees all elements and empties the tag path
	public final void clear()
	{
		for (int i = 0; i <= FElements.getCount() - 1; i++)
			((TElASN1TagPathElement)FElements.getItem(i)).Free();

		FElements.clear();
	}

	public final TElASN1TagPathElement getElement(int index)
	{
		return (TElASN1TagPathElement)FElements.getItem(index);
	}

	public final int getElementCount()
	{
		return FElements.getCount();
	}

	public final TElASN1TagPathElement getElements(int index)
	{
		return getElement(index);
	}

	/**
	 * Parsed elements are appended to any already present, so call clear first for a fresh path.
	 * If one element fails, the elements parsed before it stay in the list.
	 */
	public final void initFromString(String str)
	{
		String[] T = new String[]{};
		T = SBStrUtils.stringSplit(str, ':');
		for (int i = 0; i <= (T != null ? T.length : 0) - 1; i++)
		{
			TElASN1TagPathElement PathElement = new TElASN1TagPathElement();
			try
			{
				PathElement.initFromString(T[i]);
				FElements.add_2(PathElement);
			}
			catch (Throwable e)
			{
				// An element that fails to parse is freed and the error is passed on
				Object[] elementHolder = new Object[]{PathElement};
				SBUtils.freeAndNil(elementHolder);
				PathElement = (TElASN1TagPathElement)elementHolder[0];
				throw e;
			}
		}
	}

	public final void removeElement(int index)
	{
		((TElASN1TagPathElement)FElements.getItem(index)).Free();
		FElements.removeAt(index);
	}

	public final void reset()
	{
		clear();
	}

	public final String saveToString()
	{
		String Result = "";
		if (getElementCount() != 0)
		{
			// Writes every element except the last with a trailing colon, so "a:b:c" has no colon
			// at the end. An empty path gives "".
			for (int i = 0; i <= getElementCount() - 2; i++)
				Result += getElements(i).saveToString() + ":";
			Result += getElements(getElementCount() - 1).saveToString();
		}

		return Result;
	}

	public final boolean tagMatches(TElASN1TagInfo tagInfo)
	{
		boolean Result;
		// Path length must equal the tag's depth. Element i is then checked against the ancestor
		// that many levels up, e.g. with three elements the last is tested on the tag itself, the
		// middle on its parent and the first on its grandparent.
		if (getElementCount() != tagInfo.getDepth())
			return false;

		Result =  true;
		for (int i = getElementCount() - 1; i >= 0; i--)
		{
			Result = Result && getElements(i).tagMatches(tagInfo);
			tagInfo = tagInfo.getParent();
			if (!Result)
				break;
		}
		return Result;
	}

	public final int addElement(int tagID, boolean constrained, int minIndex, int maxIndex)
	{
		// The new element starts with the constructor defaults before these four fields are
		// overwritten. The result is its list index.
		int Result = FElements.add_2(new TElASN1TagPathElement());
		((TElASN1TagPathElement)FElements.getItem(Result)).FMinIndex = minIndex;
		((TElASN1TagPathElement)FElements.getItem(Result)).FMaxIndex = maxIndex;
		((TElASN1TagPathElement)FElements.getItem(Result)).FTagID = tagID;
		((TElASN1TagPathElement)FElements.getItem(Result)).FTagConstrained = constrained;
		return Result;
	}

	@Override
	public void Destroy()
	{
		reset();

		{
			Object[] elementsHolder = new Object[]{FElements};
			SBUtils.freeAndNil(elementsHolder);
			FElements = (ArrayList)elementsHolder[0];
		}

		super.Destroy();
	}

	public TElASN1TagPath() {
		super();
		new TSBASN1TagPathHandler().fpcDeepCopy(FHandler);
		FOwned =  false;
	}
}
