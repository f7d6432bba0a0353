/*
 * Holds the fields of a PKCS#7 authenticated-data structure: recipients, MAC and digest algorithm
 * identifiers, content type, MAC value, authenticated and unauthenticated attribute sets,
 * originator certificates and CRLs, and content split into parts. Each content part is a
 * TElASN1DataSource that this object creates, owns and frees. Callers fill the recipient list,
 * attributes and fields, then read the DER form of the authenticated attributes through
 * getAuthenticatedAttributesPlain. That encoding is cached in FAuthenticatedAttributesPlain, so
 * recalculateAuthenticatedAttributes must be called after editing FAuthenticatedAttributes for the
 * change to show. Destroy frees every owned object and list.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7AuthenticatedData extends TObject
{
	/**
	 * Holds TElPKCS7Recipient objects that this instance creates in addRecipient and frees in
	 * removeRecipient.
	 */
	ArrayList FRecipientList;
	int FVersion;
	byte[] FMacAlgorithm;
	byte[] FMacAlgorithmParams;
	byte[] FDigestAlgorithm;
	byte[] FDigestAlgorithmParams;
	byte[] FContentType;
	byte[] FMac;
	/**
	 * Cached encoding of FAuthenticatedAttributes; an empty or null array means it has not been
	 * built yet.
	 */
	byte[] FAuthenticatedAttributesPlain;
	TElPKCS7Attributes FAuthenticatedAttributes;
	TElPKCS7Attributes FUnauthenticatedAttributes;
	TElMemoryCertStorage FOriginatorCertificates;
	TElMemoryCRLStorage FOriginatorCRLs;
	/**
	 * Ordered list of owned data sources whose buffers, joined in index order, form the content.
	 */
	ArrayList FContentParts;

	/**
	 * Clones Value into a new data source, so the caller keeps ownership of Value; returns the new
	 * part's index.
	 */
	public final int addContentPart(TElASN1DataSource Value) {
		TElASN1DataSource CopyDS;
		CopyDS = new TElASN1DataSource();
		Value.clone(CopyDS);
		return FContentParts.add_2(CopyDS);
	}

	/**
	 * Wraps Value in a new owned data source appended at the end and returns its index.
	 */
	public final int addContentPart(byte[] Value) {
		TElASN1DataSource CopyDS;
		CopyDS = new TElASN1DataSource();
		CopyDS.init(Value);
		return FContentParts.add_2(CopyDS);
	}

	public final int addContentPart(byte[] data, int offset, int count) {
		TElASN1DataSource CopyDS;
		CopyDS = new TElASN1DataSource();
		CopyDS.init(data, offset, count);
		return FContentParts.add_2(CopyDS);
	}

	/**
	 * Appends a new empty recipient and returns its index, for use with getRecipient.
	 */
	public final int addRecipient()  {
		return FRecipientList.add_2(new TElPKCS7Recipient());
	}

	/**
	 * Frees every part before clearing the list, because the list only holds references and does
	 * not free its items.
	 */
	public final void clearContentParts()  {
		int i;
		for (i = 0; i <= FContentParts.getCount() - 1; i++)
			((TElASN1DataSource)(FContentParts.getItem(i))).Free();
		FContentParts.clear();
	}

	public final byte[] getAuthenticatedAttributesPlain() {
		byte[] Result;
		int Len;
		TElASN1ConstrainedTag Writer;
		// Builds the encoding only when the cache is empty, so a second call returns the same
		// bytes even if the attributes changed since.
		if (((FAuthenticatedAttributesPlain != null)?FAuthenticatedAttributesPlain.length:0) <= 0)
		{
			Writer = TElASN1ConstrainedTag.createInstance();
			try
			{
				// Writes the attributes under tag 0x31, the DER universal SET tag, into the writer
				// before it is serialized.
				SBPKCS7Utils.saveAttributes(Writer, FAuthenticatedAttributes, (byte)(0x31));
				FAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(FAuthenticatedAttributesPlain, new byte[0], false, true);
				// first pass only determines the required length
				byte[][] refParam10 = {FAuthenticatedAttributesPlain};
				int[] refParam11 = {0};
				Writer.saveToBuffer(refParam10, refParam11);
				FAuthenticatedAttributesPlain = refParam10[0];
				Len = refParam11[0];
				// Second pass: with the buffer sized to the length reported above, the writer
				// fills it.
				FAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(FAuthenticatedAttributesPlain, new byte[(int)(Len)], false, true);
				byte[][] refParam14 = {FAuthenticatedAttributesPlain};
				Writer.saveToBuffer(refParam14, new int[]{Len});
				FAuthenticatedAttributesPlain = refParam14[0];
			}
			finally
			{
				// The writer is freed even if serialization throws, so a failed encode leaves no
				// writer behind.
				Object[] refParam5 = {Writer};
				SBUtils.freeAndNil(refParam5);
				Writer = (TElASN1ConstrainedTag)refParam5[0];
			}
			// Returns a clone of the cached bytes so a caller cannot alter the cache through the
			// result.
			Result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
		}
		else
			Result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
		return Result;
	}

	/**
	 * Joins all part buffers in index order: for parts of 3 and 5 bytes the result is 8 bytes,
	 * with the 3-byte part first; with no parts it returns SBUtils.emptyArray().
	 */
	public final byte[] getContent()  {
		byte[] result = null;
		int i;
		byte[] CurrentPart;
		byte[] Concatenated;
		result = SBUtils.emptyArray();
		for (i = 0; i <= getContentPartCount() - 1; i++)
		{
			CurrentPart = getContentPart(i).toBuffer();
			Concatenated = SBUtils.sbConcatArrays(result, CurrentPart);
			byte[][] refParam0 = {result};
			// The previous accumulator is released once the concatenated copy has replaced it.
			SBUtils.releaseArray(refParam0);
			result = Concatenated;
		}
		return result;
	}

	/**
	 * Indexes the list directly with no range check, unlike getRecipient.
	 */
	public final TElASN1DataSource getContentPart(int idx)  {
		return (TElASN1DataSource)(FContentParts.getItem(idx));
	}

	public final int getContentPartCount()  {
		return FContentParts.getCount();
	}

	/**
	 * Creates an empty first part when none exists, so callers always get a data source at index 0
	 * to fill.
	 */
	public final TElASN1DataSource getDataSource()  {
		if (getContentPartCount() == 0)
			FContentParts.add_2(new TElASN1DataSource());
		return getContentPart(0);
	}

	/**
	 * Returns null instead of failing when idx is outside 0..count-1.
	 */
	public final TElPKCS7Recipient getRecipient(int idx)  {
		TElPKCS7Recipient result;
		if ((idx < 0) || (idx >= FRecipientList.getCount()))
			result = null;
		else
			result = (TElPKCS7Recipient)(FRecipientList.getItem(idx));
		return result;
	}

	public final int getRecipientCount()  {
		return FRecipientList.getCount();
	}

	/**
	 * Clears the cache and re-encodes at once, so later getAuthenticatedAttributesPlain calls
	 * reflect the current attributes.
	 */
	public final void recalculateAuthenticatedAttributes()  {
		FAuthenticatedAttributesPlain = new byte[0];
		getAuthenticatedAttributesPlain();
	}

	/**
	 * Frees the recipient before removing it from the list; returns false and changes nothing for
	 * an index out of range.
	 */
	public final boolean removeRecipient(int idx)  {
		boolean result;
		if ((idx < 0) || (idx >= FRecipientList.getCount()))
			result = false;
		else
		{
			((TElPKCS7Recipient)(FRecipientList.getItem(idx))).Free();
			FRecipientList.removeAt(idx);
			result = true;
		}
		return result;
	}

	/**
	 * Replaces all parts with a single part holding Value.
	 */
	public final void setContent(byte[] Value)  {
		clearContentParts();
		addContentPart(Value);
	}

	/**
	 * Each byte-array setter stores SBUtils.cloneArray(Value) rather than the caller's array; the
	 * matching getters return the stored field itself.
	 */
	public final void setContentType(byte[] Value)  {
		FContentType = SBUtils.cloneArray(Value);
	}

	public final void setDigestAlgorithm(byte[] Value)  {
		FDigestAlgorithm = SBUtils.cloneArray(Value);
	}

	public final void setDigestAlgorithmParams(byte[] Value)  {
		FDigestAlgorithmParams = SBUtils.cloneArray(Value);
	}

	public final void setMac(byte[] Value)  {
		FMac = SBUtils.cloneArray(Value);
	}

	public final void setMacAlgorithm(byte[] Value)  {
		FMacAlgorithm = SBUtils.cloneArray(Value);
	}

	public final void setMacAlgorithmParams(byte[] Value)  {
		FMacAlgorithmParams = SBUtils.cloneArray(Value);
	}

	public void setVersion(int Value)  {
		FVersion = Value;
	}

	@Override
	public void Destroy()
	{
		// Always removes index 0, so each removal frees one recipient until the list is empty.
		while (getRecipientCount() > 0)
		{
			removeRecipient(0);
		}
		// Parts and recipients are freed before their lists, because freeing a list does not free
		// its items.
		clearContentParts();
		Object[] refParam0 = {FContentParts};
		SBUtils.freeAndNil(refParam0);
		FContentParts = (ArrayList)refParam0[0];
		Object[] refParam1 = {FRecipientList};
		SBUtils.freeAndNil(refParam1);
		FRecipientList = (ArrayList)refParam1[0];
		Object[] refParam2 = {FAuthenticatedAttributes};
		SBUtils.freeAndNil(refParam2);
		FAuthenticatedAttributes = (TElPKCS7Attributes)refParam2[0];
		Object[] refParam3 = {FUnauthenticatedAttributes};
		SBUtils.freeAndNil(refParam3);
		FUnauthenticatedAttributes = (TElPKCS7Attributes)refParam3[0];
		Object[] refParam4 = {FOriginatorCertificates};
		SBUtils.freeAndNil(refParam4);
		FOriginatorCertificates = (TElMemoryCertStorage)refParam4[0];
		Object[] refParam5 = {FOriginatorCRLs};
		SBUtils.freeAndNil(refParam5);
		FOriginatorCRLs = (TElMemoryCRLStorage)refParam5[0];
		byte[][] refParam6 = {FMacAlgorithm};
		byte[][] refParam7 = {FMacAlgorithmParams};
		byte[][] refParam8 = {FDigestAlgorithm};
		byte[][] refParam9 = {FDigestAlgorithmParams};
		byte[][] refParam10 = {FContentType};
		byte[][] refParam11 = {FMac};
		byte[][] refParam12 = {FAuthenticatedAttributesPlain};
		SBUtils.releaseArrays(refParam6, refParam7, refParam8, refParam9, refParam10, refParam11, refParam12);
		FMacAlgorithm = refParam6[0];
		FMacAlgorithmParams = refParam7[0];
		FDigestAlgorithm = refParam8[0];
		FDigestAlgorithmParams = refParam9[0];
		FContentType = refParam10[0];
		FMac = refParam11[0];
		FAuthenticatedAttributesPlain = refParam12[0];
		super.Destroy();
	}

	public TElPKCS7Attributes getAuthenticatedAttributes()  {
		return FAuthenticatedAttributes;
	}

	public byte[] getContentType()  {
		return FContentType;
	}

	public byte[] getDigestAlgorithm()  {
		return FDigestAlgorithm;
	}

	public byte[] getMac()  {
		return FMac;
	}

	public byte[] getMacAlgorithm()  {
		return FMacAlgorithm;
	}

	public TElMemoryCRLStorage getOriginatorCRLs()  {
		return FOriginatorCRLs;
	}

	public TElMemoryCertStorage getOriginatorCertificates()  {
		return FOriginatorCertificates;
	}

	public TElPKCS7Attributes getUnauthenticatedAttributes()  {
		return FUnauthenticatedAttributes;
	}

	public int getVersion()  {
		return FVersion;
	}

	/**
	 * Creates every owned container up front, so getters never return null for the lists,
	 * attribute sets or storages.
	 */
	public TElPKCS7AuthenticatedData()
	{
		super();
		FRecipientList = new ArrayList();
		FAuthenticatedAttributes = new TElPKCS7Attributes();
		FUnauthenticatedAttributes = new TElPKCS7Attributes();
		FOriginatorCertificates = new TElMemoryCertStorage(null);
		FOriginatorCRLs = new TElMemoryCRLStorage();
		FContentParts = new ArrayList();
		FVersion = 0;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
