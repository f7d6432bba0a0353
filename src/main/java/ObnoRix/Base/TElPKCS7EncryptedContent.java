/*
 * Holds the encrypted-content part of a PKCS#7 structure: content type, content-encryption
 * algorithm identifier and parameters, and the encrypted bytes kept as an ordered list of owned
 * TElASN1DataSource parts. Callers add parts, or replace them all with setEncryptedContent, and
 * read them singly or joined with getEncryptedContent. The instance frees its parts in
 * clearContentParts and Destroy. The implicit-encoding flag defaults to false and is only stored
 * here.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7EncryptedContent extends TObject
{
	byte[] FContentType;
	byte[] FContentEncryptionAlgorithm;
	byte[] FContentEncryptionAlgorithmParams;
	/**
	 * Owned data sources whose buffers, joined in index order, form the encrypted content.
	 */
	ArrayList FEncryptedContentParts;
	boolean FUseImplicitContentEncoding;

	/**
	 * Copies Value into a new part, so the caller keeps its own data source; returns the new
	 * index.
	 */
	public final int addContentPart(TElASN1DataSource Value) {
		TElASN1DataSource CopyDS;
		CopyDS = new TElASN1DataSource();
		Value.clone(CopyDS);
		return FEncryptedContentParts.add_2(CopyDS);
	}

	public final int addContentPart(byte[] Value) {
		TElASN1DataSource CopyDS;
		CopyDS = new TElASN1DataSource();
		CopyDS.init(Value);
		return FEncryptedContentParts.add_2(CopyDS);
	}

	/**
	 * Appends an empty data source for the caller to fill and returns its index.
	 */
	public final int addContentPart()  {
		return FEncryptedContentParts.add_2(new TElASN1DataSource());
	}

	/**
	 * Frees each part first, since clearing the list alone would not free them.
	 */
	public final void clearContentParts()  {
		int i;
		for (i = 0; i <= FEncryptedContentParts.getCount() - 1; i++)
			((TElASN1DataSource)(FEncryptedContentParts.getItem(i))).Free();
		FEncryptedContentParts.clear();
	}

	/**
	 * Ensures index 0 exists by adding an empty part when the list is empty, then returns it.
	 */
	public final TElASN1DataSource getDataSource()  {
		if (getEncryptedContentPartCount() == 0)
			FEncryptedContentParts.add_2(new TElASN1DataSource());
		return getEncryptedContentPart(0);
	}

	/**
	 * Joins part buffers in index order: parts of 16 and 8 bytes give 24 bytes; with no parts it
	 * returns SBUtils.emptyArray().
	 */
	public final byte[] getEncryptedContent()  {
		byte[] result = null;
		int i;
		byte[] CurrentPart;
		result = SBUtils.emptyArray();
		for (i = 0; i <= FEncryptedContentParts.getCount() - 1; i++)
		{
			CurrentPart = ((TElASN1DataSource)(FEncryptedContentParts.getItem(i))).toBuffer();
			result = SBUtils.sbConcatArrays(result, CurrentPart);
		}
		return result;
	}

	/**
	 * No range check here; an invalid idx goes straight to the list's getItem.
	 */
	public final TElASN1DataSource getEncryptedContentPart(int idx)  {
		return (TElASN1DataSource)(FEncryptedContentParts.getItem(idx));
	}

	public final int getEncryptedContentPartCount()  {
		return FEncryptedContentParts.getCount();
	}

	public final void setContentEncryptionAlgorithm(byte[] Value)  {
		FContentEncryptionAlgorithm = SBUtils.cloneArray(Value);
	}

	public final void setContentEncryptionAlgorithmParams(byte[] Value)  {
		FContentEncryptionAlgorithmParams = SBUtils.cloneArray(Value);
	}

	public final void setContentType(byte[] Value)  {
		FContentType = SBUtils.cloneArray(Value);
	}

	/**
	 * Leaves a single part holding Value.
	 */
	public final void setEncryptedContent(byte[] Value)  {
		clearContentParts();
		addContentPart(Value);
	}

	public void setUseImplicitContentEncoding(boolean Value)  {
		FUseImplicitContentEncoding = Value;
	}

	@Override
	public void Destroy()
	{
		// Parts are freed before their list, then the owned arrays are released through
		// one-element holders.
		clearContentParts();
		Object[] refParam0 = {FEncryptedContentParts};
		SBUtils.freeAndNil(refParam0);
		FEncryptedContentParts = (ArrayList)refParam0[0];
		byte[][] refParam1 = {FContentType};
		byte[][] refParam2 = {FContentEncryptionAlgorithm};
		byte[][] refParam3 = {FContentEncryptionAlgorithmParams};
		SBUtils.releaseArrays(refParam1, refParam2, refParam3);
		FContentType = refParam1[0];
		FContentEncryptionAlgorithm = refParam2[0];
		FContentEncryptionAlgorithmParams = refParam3[0];
		super.Destroy();
	}

	public byte[] getContentEncryptionAlgorithm()  {
		return FContentEncryptionAlgorithm;
	}

	public byte[] getContentEncryptionAlgorithmParams()  {
		return FContentEncryptionAlgorithmParams;
	}

	public byte[] getContentType()  {
		return FContentType;
	}

	public boolean getUseImplicitContentEncoding()  {
		return FUseImplicitContentEncoding;
	}

	public TElPKCS7EncryptedContent()
	{
		super();
		FEncryptedContentParts = new ArrayList();
		FUseImplicitContentEncoding = false;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
