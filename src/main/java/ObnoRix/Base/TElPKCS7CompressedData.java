/*
 * Holds the fields of a PKCS#7 compressed-data structure: version, content type, and compressed
 * content kept as an ordered list of owned TElASN1DataSource parts. Callers add parts, or replace
 * them all with setCompressedContent, and read them back singly or joined with
 * getCompressedContent. Destroy frees the parts and then the list.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7CompressedData extends TObject
{
	int FVersion;
	byte[] FContentType;
	/**
	 * Owned data sources whose buffers, joined in index order, make up the compressed content.
	 */
	ArrayList FCompressedContentParts;
	/**
	 * Defaults to 65536 in the constructor; here it is only stored and returned.
	 */
	int FFragmentSize;
	TElPKCS7Message FOwner;

	/**
	 * Copies Value into a new part so the caller keeps ownership of its own data source; returns
	 * the new index.
	 */
	public final int addContentPart(TElASN1DataSource Value) {
		TElASN1DataSource CopyDS;
		CopyDS = new TElASN1DataSource();
		Value.clone(CopyDS);
		return FCompressedContentParts.add_2(CopyDS);
	}

	public final int addContentPart(byte[] Value) {
		TElASN1DataSource CopyDS;
		CopyDS = new TElASN1DataSource();
		CopyDS.init(Value);
		return FCompressedContentParts.add_2(CopyDS);
	}

	/**
	 * Frees each part before clearing, because the list does not free its items.
	 */
	public final void clearContentParts()  {
		int i;
		for (i = 0; i <= FCompressedContentParts.getCount() - 1; i++)
			((TElASN1DataSource)(FCompressedContentParts.getItem(i))).Free();
		FCompressedContentParts.clear();
	}

	/**
	 * Concatenates part buffers in index order; with no parts the result is SBUtils.emptyArray().
	 */
	public final byte[] getCompressedContent()  {
		byte[] result = null;
		int i;
		byte[] CurrentPart;
		result = SBUtils.emptyArray();
		for (i = 0; i <= FCompressedContentParts.getCount() - 1; i++)
		{
			CurrentPart = ((TElASN1DataSource)(FCompressedContentParts.getItem(i))).toBuffer();
			result = SBUtils.sbConcatArrays(result, CurrentPart);
		}
		return result;
	}

	/**
	 * Returns null for an index outside 0..count-1 rather than failing.
	 */
	public final TElASN1DataSource getCompressedContentPart(int idx)  {
		TElASN1DataSource result;
		if ((idx < 0) || (idx >= FCompressedContentParts.getCount()))
			result = null;
		else
			result = (TElASN1DataSource)(FCompressedContentParts.getItem(idx));
		return result;
	}

	public final int getCompressedContentPartCount()  {
		return FCompressedContentParts.getCount();
	}

	/**
	 * Adds an empty first part if none exists, so index 0 always holds a data source to fill.
	 */
	public final TElASN1DataSource getDataSource()  {
		if (getCompressedContentPartCount() == 0)
			FCompressedContentParts.add_2(new TElASN1DataSource());
		return getCompressedContentPart(0);
	}

	public final boolean saveToBuffer(byte[][] buffer, int offset, int[] length) {
		return false;
	}

	/**
	 * Leaves exactly one part, holding Value.
	 */
	public final void setCompressedContent(byte[] Value)  {
		clearContentParts();
		addContentPart(Value);
	}

	public final void setContentType(byte[] Value)  {
		FContentType = SBUtils.cloneArray(Value);
	}

	public void setVersion(int Value)  {
		FVersion = Value;
	}

	public int getFragmentSize()  {
		return FFragmentSize;
	}

	public void setFragmentSize(int value)  {
		FFragmentSize = value;
	}

	@Override
	public void Destroy()
	{
		clearContentParts();
		Object[] refParam0 = {FCompressedContentParts};
		SBUtils.freeAndNil(refParam0);
		FCompressedContentParts = (ArrayList)refParam0[0];
		super.Destroy();
	}

	public byte[] getContentType()  {
		return FContentType;
	}

	public int getVersion()  {
		return FVersion;
	}

	public TElPKCS7CompressedData()
	{
		super();
		FVersion = 0;
		FContentType = SBUtils.emptyArray();
		FCompressedContentParts = new ArrayList();
		FFragmentSize = 65536;
		FOwner = null;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
