/*
 * Describes one ASN.1 tag found while parsing: its ID, whether it is constrained, where it starts,
 * how big its header and content are, and its place in the tree through a parent link, a depth and
 * an index. reset returns every field except FBusy to its starting state, so the same object can
 * be reused. FBusy is left to the pooling factory. The two save methods turn the tag, or the tag
 * and all its ancestors, into comma and colon separated text.
 */
package ObnoRix.Base;

public  class TElASN1TagInfo extends TSBBaseObject
{

	protected int FTagID;

	protected boolean FConstrained;

	protected long FOffset;

	protected long FSize;

	protected int FHeaderSize;

	protected long FContentSize;

	protected boolean FUndefSize;

	protected TElASN1TagInfo FParent;

	protected int FDepth;

	protected int FIndex;

	protected TSBObject FData = new TSBObject();

	protected boolean FSkipContent;

	protected boolean FVirtualRoot;

	protected int FNextChildIndex;

	//Used in the factory
	protected boolean FBusy;

	public boolean getConstrained()
	{
		return FConstrained;
	}

	/**
	 * Content starts right after the header, e.g. offset 10 with a 2-byte header gives a content
	 * offset of 12.
	 */
	public final long getContentOffset()
	{
		return FOffset + FHeaderSize;
	}

	public long getContentSize()
	{
		return FContentSize;
	}

	/**
	 * Hands out a deep copy, so callers cannot change FData through the result.
	 */
	public TSBObject getData()
	{
		TSBObject Result = new TSBObject();
		FData.fpcDeepCopy(Result);
		return Result;
	}

	public int getDepth()
	{
		return FDepth;
	}

	public int getHeaderSize()
	{
		return FHeaderSize;
	}

	public int getIndex()
	{
		return FIndex;
	}

	public long getOffset()
	{
		return FOffset;
	}

	public TElASN1TagInfo getParent()
	{
		return FParent;
	}

	public long getSize()
	{
		return FSize;
	}

	public int getTagID()
	{
		return FTagID;
	}

	public boolean getUndefSize()
	{
		return FUndefSize;
	}

	public final void reset()
	{
		FTagID = 0;
		FConstrained =  false;
		FOffset = 0;
		FSize = 0;
		FHeaderSize = 0;
		FContentSize = 0;
		FUndefSize =  false;
		FParent = null;
		FDepth = 0;
		FIndex = 0;

		// Overwrites FData with a copy of the value TSBObject.assign builds from null.
		TSBObject.assign((Object) null).fpcDeepCopy(FData);

		FSkipContent =  false;
		FVirtualRoot =  false;

		FNextChildIndex = 0;
	}

	public final String saveToString()
	{
		if (!FVirtualRoot)
		{
			String PartSize;
			// A tag of undefined length prints its size as "inf" instead of FSize.
			if (!FUndefSize)
				PartSize = SBStrUtils.intToStr(FSize);
			else
				PartSize = "inf";

			return
				SBASN1Tree.getTagDisplayName(FTagID) + "," +
					SBUtils.sbBoolToStr(FConstrained) + "," +
					SBStrUtils.intToStr(FOffset) + "," +
					PartSize + "," +
					SBStrUtils.intToStr(FDepth) + "," +
					SBStrUtils.intToStr(FIndex);
		}
		else
			return ("<ROOT>");
	}

	public final String saveToStringFullPath()
	{
		String Result = "";
		TElASN1TagInfo CurParent = this;
		// Each ancestor is prepended, so the text reads from the topmost parent down to this tag,
		// with a colon between each node and its parent, e.g. R:A:B for tag B under A under R.
		while (CurParent != null)
		{
			Result = CurParent.saveToString() + Result;
			if (CurParent.getParent() != null)
				Result = ":" + Result;

			CurParent = CurParent.getParent();
		}

		return Result;
	}

	public void setData(TSBObject value)
	{
		value.fpcDeepCopy(FData);
	}

	public TElASN1TagInfo() {
		super();

		reset();
		FBusy =  false;
	}

	@Override
	public void Destroy()
	{
		reset();
		super.Destroy();
	}
}
