/*
 * One step of a tag path: a tag ID, where -1 means any tag, a constrained flag, and an inclusive
 * range of allowed child indexes. initFromString parses the four comma separated fields that
 * saveToString writes. tagMatches tests a single TElASN1TagInfo against them.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public  class TElASN1TagPathElement extends TSBBaseObject
{

	protected int FMinIndex;

	protected int FMaxIndex;

	protected int FTagID;

	protected boolean FTagConstrained;

	public final void assign(TElASN1TagPathElement value)
	{
		reset();

		FMinIndex = value.getMinIndex();
		FMaxIndex = value.getMaxIndex();
		FTagID = value.FTagID;
		FTagConstrained = value.FTagConstrained;
	}

	public final boolean equals(int tagID, boolean tagConstrained, int minIndex, int maxIndex)
	{
		return (FTagID == tagID) && (FTagConstrained == tagConstrained) && (FMinIndex == minIndex) && (FMaxIndex == maxIndex);
	}

	public int getMaxIndex()
	{
		return FMaxIndex;
	}

	public int getMinIndex()
	{
		return FMinIndex;
	}

	public boolean getTagConstrained()
	{
		return FTagConstrained;
	}

	public int getTagID()
	{
		return FTagID;
	}

	/**
	 * Expects exactly four fields, trimmed of spaces, e.g. "*,true,0,3" matches any constrained
	 * tag at index 0 to 3. Any other field count throws error 524.
	 */
	public final void initFromString(String str)
	{
		String[] T = new String[]{};
		T = SBStrUtils.stringSplit(str, ',');
		if ((((T != null ? T.length : 0) != 4)))
			throw new EElASN1PathError(524, "Unsupported path format");

		for (int i = 0; i <= (T != null ? T.length : 0) - 1; i++)
			T[i] = SBStrUtils.stringTrim(T[i]);

		if (system.fpc_unicodestr_compare_equal(T[0], "*") != 0)
		{
			// The tag may be a number or a display name. If neither gives an ID, error 524 is
			// thrown.
			FTagID = SBStrUtils.strToIntDef(T[0], -1);
			if (FTagID == -1)
				FTagID = SBASN1Tree.getTagByDisplayName(T[0]);
			if (FTagID == -1)
				throw new EElASN1PathError(524, "Unsupported path format");
		}
		else
			FTagID = -1;

		// The flag must read true or false, in any letter case.
		if (SBStrUtils.stringEquals(SBStrUtils.stringToLower(T[1]), "false"))
			FTagConstrained =  false;
		else
		{
			if (SBStrUtils.stringEquals(SBStrUtils.stringToLower(T[1]), "true"))
				FTagConstrained =  true;
			else
				throw new EElASN1PathError(524, "Unsupported path format");
		}

		// A non-numeric index becomes 0, not the defaults set by reset.
		FMinIndex	= SBStrUtils.strToIntDef(T[2], 0);
		FMaxIndex = SBStrUtils.strToIntDef(T[3], 0);
	}

	public final void reset()
	{
		FMinIndex = 0;
		// By default the full int range of indexes is allowed.
		FMaxIndex = Integer.MAX_VALUE;
		FTagID = -1;
		FTagConstrained =  false;
	}

	public final String saveToString()
	{
		return SBASN1Tree.getTagDisplayName(getTagID()) + "," + SBUtils.sbBoolToStr(getTagConstrained()) + "," + SBStrUtils.intToStr(FMinIndex) + "," + SBStrUtils.intToStr(FMaxIndex);
	}

	public void setMaxIndex(int value)
	{
		FMaxIndex = value;
	}

	public void setMinIndex(int value)
	{
		FMinIndex = value;
	}

	public final boolean tagMatches(TElASN1TagInfo tagInfo)
	{
		// All four tests must pass, and the index range is inclusive at both ends.
		return (tagInfo.getIndex() >= FMinIndex) && (tagInfo.getIndex() <= FMaxIndex) && ((tagInfo.getTagID() == getTagID()) || (getTagID() == -1)) && (tagInfo.getConstrained() == getTagConstrained());
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	public TElASN1TagPathElement() {
		super();
		FMinIndex = 0;
		FMaxIndex = Integer.MAX_VALUE;
		FTagID = -1;
		FTagConstrained =  false;
	}
}
