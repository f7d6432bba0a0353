/*
 * Holds the signed-data structure of a PKCS#7 message: a content type OID, content split into
 * owned data-source parts, owned signers, and certificate, CRL and OCSP stores. preSerialize fills
 * cached byte encodings through the owner message's helpers. These are the certificate block
 * tagged 0xA0, the CRL/OCSP block tagged 0xA1, and the prefix and postfix bytes that surround the
 * content inside the encapsulated-content SEQUENCE. saveToStream and saveToBuffer have the owner
 * build the whole structure and write its first field. Content and signer objects belong to this
 * instance and are freed on removal, replacement or Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7SignedData extends TObject implements IElPKCS7SignedDataCommon 
{
	/**
	 * Owner message that does all ASN.1 building for this structure; it is dereferenced without a
	 * null check, so it must be set before any serialize or save call.
	 */
	TElPKCS7Message FOwner;
	byte [] FContentType;
	ArrayList FContentParts = new ArrayList();
	ArrayList FSignerList = new ArrayList();
	/**
	 * Cached encoding of the certificate block, written by serializeCertsAndCRLs; empty when the
	 * store holds no certificates.
	 */
	byte [] FEncodedCertificates;
	byte [] FEncodedCRLs;
	/**
	 * The three stores are created with the instance and freed only in Destroy, so getters always
	 * return the same objects.
	 */
	TElMemoryCRLStorage FCRLStorage = new TElMemoryCRLStorage();
	TElMemoryCertStorage FCertStorage = new TElMemoryCertStorage(null);
	TElOCSPResponseStorage FOCSPStorage = new TElOCSPResponseStorage();

	int FVersion;
	/**
	 * Stream positions recorded by the content tag's write-begin and write-end callbacks; they
	 * only mean something during serializeEnvelopedContent.
	 */
	long FCurrContentSerializationStartOffset;
	long FCurrContentSerializationEndOffset;
	/**
	 * Non-null only while serializeEnvelopedContent runs; the callbacks read it, so they must not
	 * fire outside that call.
	 */
	TElMemoryStream FCurrContentSerializationStream;

	/**
	 * Encoded bytes before and after the raw content, so content can be written between them
	 * without re-encoding the wrapper.
	 */
	byte[] FEnvelopedContentPrefix;
	byte[] FEnvelopedContentPostfix;
	boolean FPreserveCachedContent = false;
	
	/**
	 * When true and either cached encoding is non-empty, serializeCertsAndCRLs leaves both caches
	 * as they are.
	 */
	boolean FPreserveCachedElements = false;
	

	// Whether the message content is multipart
	boolean FIsMultipart = false;

	// Raw multipart content of the message
	byte [] FRawMultipartContent = new byte[0];

	/**
	 * Frees each part before clearing, because the list holds owned objects; the list itself stays
	 * usable afterwards.
	 */
	public final void clearContentParts() {
		int i;
		i = FContentParts.getCount() - 1;
		if (i >= 0) 
		{
			for (int _i = 0; _i <= i; ++_i) 
			{
               ((TElASN1DataSource)FContentParts.getItem(_i)).Free();
			}
		}
		FContentParts.clear();
	}

	/**
	 * Callback fired by the content tag just before its content bytes are written; the position
	 * marks where the prefix ends.
	 */
	public final void handleContentTagContentWriteBegin(TObject Sender) {
		FCurrContentSerializationStartOffset = FCurrContentSerializationStream.getPosition();
	}

	/**
	 * Callback fired right after the content bytes; the position marks where the postfix starts.
	 */
	public final void handleContentTagContentWriteEnd(TObject Sender) {
		FCurrContentSerializationEndOffset = FCurrContentSerializationStream.getPosition();
	}

	@Override
	public void Destroy()  {
		clearContentParts();
		Object[] tempobj = { FContentParts };
		SBUtils.freeAndNil(tempobj);
		FContentParts = (ArrayList)(tempobj[0]);

		tempobj[0] = FCertStorage;
		SBUtils.freeAndNil(tempobj);
		FCertStorage = (TElMemoryCertStorage)(tempobj[0]);

		tempobj[0] = FCRLStorage;
		SBUtils.freeAndNil(tempobj);
		FCRLStorage = (TElMemoryCRLStorage)(tempobj[0]);

		tempobj[0] = FOCSPStorage;
		SBUtils.freeAndNil(tempobj);
		FOCSPStorage = (TElOCSPResponseStorage)(tempobj[0]);

		while (FSignerList.getCount() > 0) 
		{
          ((TElPKCS7Signer)FSignerList.getItem(0)).Free();
		  FSignerList.removeAt(0);
		  
		}
		tempobj[0] = FSignerList;
		SBUtils.freeAndNil(tempobj);
		FSignerList = (ArrayList)(tempobj[0]);
		byte[][] tempCerts = new byte[][]{ FEncodedCertificates };
		byte[][] tempCRLs = new byte[][]{ FEncodedCRLs };
		byte[][] tempPrefix = new byte[][]{ FEnvelopedContentPrefix };
		byte[][] tempPostfix = new byte[][]{ FEnvelopedContentPostfix };
		byte[][] tempContentType = new byte[][]{ FContentType };
		byte[][] tempRawMultipart = new byte[][]{ FRawMultipartContent };
		SBUtils.releaseArrays(tempCerts, tempCRLs, tempPrefix, tempPostfix, tempContentType, tempRawMultipart);
		FEncodedCertificates = tempCerts[0];
		FEncodedCRLs = tempCRLs[0];
		FEnvelopedContentPrefix = tempPrefix[0];
		FEnvelopedContentPostfix = tempPostfix[0];
		FContentType = tempContentType[0];
		FRawMultipartContent = tempRawMultipart[0];
		super.Destroy();
	}

	/**
	 * Clones ASource into a new part owned by this list, so the caller keeps ownership of ASource;
	 * returns the new index.
	 */
	public final int addContentPart(TElASN1DataSource ASource)  {
		int Result;

		TElASN1DataSource DS;

		DS = new TElASN1DataSource();

		ASource.clone(DS);

		Result = FContentParts.add_2(DS);

		return Result;

	}

	/**
	 * Adds a part initialised from AValue starting at AOffset for ALen bytes; returns its index.
	 */
	public final int addContentPart(byte[] AValue, int AOffset, int ALen) 
	{
		int Result;

		TElASN1DataSource DS;

		DS = new TElASN1DataSource();

		DS.init(AValue, AOffset, ALen);

		Result = FContentParts.add_2(DS);

		return Result;

	}

	public final int addContentPart(byte[] AValue) 
	{
		int Result;

		TElASN1DataSource DS;

		DS = new TElASN1DataSource();

		DS.init(AValue);

		Result = FContentParts.add_2(DS);

		return Result;

	}

	/**
	 * Appends an empty part and returns its index, for callers that fill it through
	 * getContentPart.
	 */
	public final int addContentPart() 
	{
		int Result;

		TElASN1DataSource DS;

		DS = new TElASN1DataSource();

		Result = FContentParts.add_2(DS);

		return Result;

	}

	/**
	 * Appends a blank signer and returns its index; callers configure it through getSigner.
	 */
	public final int addSigner()  {
		int Result;

		TElPKCS7Signer Signer;

		Signer = new TElPKCS7Signer();

		Result = FSignerList.add_2(Signer);

		return Result;

	}

	@Override
	public final byte [] getContentType()  {
		return FContentType;
	}

	@Override
	public final void setContentType(byte [] Value)  {
		// Stores a copy, so later changes to the caller's array do not alter the content type.
		FContentType = SBUtils.cloneArray(Value);
	}

	/**
	 * Replaces all existing parts with one part holding AValue.
	 */
	public final void setContent(byte [] AValue) 
	{
		clearContentParts();
		addContentPart(AValue);

	}

	public final boolean removeSigner(int AIndex) 
	{
		boolean Result;
		Result = false;

		// An index at or past the count returns false and changes nothing.
		if(FSignerList.getCount() <= AIndex)
			return Result;
		((TElPKCS7Signer)FSignerList.getItem(AIndex)).Free();
		FSignerList.removeAt(AIndex);

		Result = true;


		return Result;

	}

	@Override
	public final void preSerialize(boolean ASerializeEnvelopedContent, boolean ASerializeCertsAndCRLs) 
	{
		if(ASerializeCertsAndCRLs)
		{
			serializeCertsAndCRLs();
		}

		if(ASerializeEnvelopedContent)
		{
			serializeEnvelopedContent();
		}

	}

	/**
	 * Concatenates every part's buffer in order, so parts "AB" and "C" give "ABC"; with no parts
	 * the result is empty.
	 */
	public final byte [] getContent()  {
		int i;

		byte [] Tmp;
		byte []result = SBUtils.emptyArray();
		Tmp = SBUtils.emptyArray();

		i = getContentPartCount() - 1;
		if (i >= 0) 
		{
			for (int _i = 0; _i <= i; ++_i) 
			{
				byte[][] tempArray = new byte[][]{ result };
				Tmp = SBUtils.sbConcatArrays(result, (getContentPart(_i).toBuffer()));
				// Releases the previous accumulated array before result switches to the new
				// concatenation held in Tmp.
				SBUtils.releaseArray(tempArray);
				result = tempArray[0];
				result = Tmp;
			}
		}

		return result;

	}

	@Override
    public final TElMemoryCertStorage getCertificates()  {
		return FCertStorage;
	}

	@Override
    public final TElMemoryCRLStorage getCRLs()  {
		return FCRLStorage;
	}

	public final int getContentPartCount()  {
		return FContentParts.getCount();
	}

	public final TElASN1DataSource getContentPart(int AIndex)  {
		return ((TElASN1DataSource)FContentParts.getItem(AIndex));
	}

	public int getVersion() {
		return FVersion;
	}

	public void setVersion(int Value) {
		FVersion = Value;
	}

	@Override
    public final int getSignerCount()  {
		return FSignerList.getCount();
	}

	@Override
    public final byte[] getEnvelopedContentPrefix()  {
		return FEnvelopedContentPrefix;
	}

	@Override
    public final byte[] getEnvelopedContentPostfix()  {
		return FEnvelopedContentPostfix;
	}

	@Override
    public final TElPKCS7Signer getSigner(int AIndex)  {
		return (TElPKCS7Signer)FSignerList.getItem(AIndex);
	}

	@Override
    public final byte[] getEncodedCertificates()  {
		return FEncodedCertificates;
	}

	@Override
    public final byte[] getEncodedCRLs()  {
		return FEncodedCRLs;
	}

	/**
	 * Creates an empty first part when there are none, so callers always get a data source back;
	 * this adds a part as a side effect.
	 */
	public final TElASN1DataSource getDataSource()  {
		if(getContentPartCount() == 0)
		{
			FContentParts.add_2(new TElASN1DataSource());
		}
		return getContentPart(0);
	}

	public boolean getPreserveCachedContent() {
		return FPreserveCachedContent;
	}

	public void setPreserveCachedContent(boolean Value) {
		FPreserveCachedContent = Value;
	}

	public boolean getPreserveCachedElements() {
		return FPreserveCachedElements;
	}

	public void setPreserveCachedElements(boolean Value) {
		FPreserveCachedElements = Value;
	}

	@Override
    public final TElOCSPResponseStorage getOCSPs()  {
		return FOCSPStorage;
	}

     public boolean getIsMultipart()  
	{
		return FIsMultipart;
	}

	public byte[] getRawMultipartContent() 
	{
		return FRawMultipartContent;
	}

	public final void serializeCertsAndCRLs() {
		byte [] Buffer;
		int Size;

		TElASN1ConstrainedTag SynSeq = null;
		Buffer = SBUtils.emptyArray();
		SynSeq = null;

		// Cached encodings are kept only when preservation is on and at least one cache is
		// non-empty; otherwise both are rebuilt.
		if((FEncodedCertificates != null ? FEncodedCertificates.length : 0) > 0 || (FEncodedCRLs != null ? FEncodedCRLs.length : 0) > 0)
		{
			if(FPreserveCachedElements) return;
		}

		SynSeq = TElASN1ConstrainedTag.createInstance();
		try
		{

			if(FCertStorage.getCount() <= 0)
			{
				FEncodedCertificates = SBUtils.emptyArray();
			}
			else
			{
				// The owner fills SynSeq with the certificate entries, and the retag to 0xA0 makes
				// the block context-specific [0] constructed.
				FOwner.saveCertificates(FCertStorage, SynSeq);
				SynSeq.setTagId((byte) 0xA0);

				// first call only measures the required size
				Size = 0;
				byte[][] tempArray = new byte[][]{ Buffer };
				int[] tempSize = { Size };
				SynSeq.saveToBuffer(tempArray, 0, tempSize);
				Buffer = tempArray[0];
				Size = tempSize[0];

				// Sizes the buffer to what the first call reported, writes again, then trims to
				// the length the second call actually wrote.
				Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true);
				tempArray = new byte[][]{ Buffer };
				tempSize = new int[]{ Size };
				SynSeq.saveToBuffer(tempArray, 0, tempSize);
				Buffer = tempArray[0];
				Size = tempSize[0];

				Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true);

				FEncodedCertificates = SBUtils.cloneArray(Buffer);
			}

			// Clearing empties SynSeq before reuse, so the CRL block does not carry over the
			// certificate entries.
			SynSeq.clear();

			// The 0xA1 block is written when either CRLs or OCSP responses exist; OCSP responses
			// alone are enough.
			if(FCRLStorage.getCount() <= 0 && FOCSPStorage.getCount() <= 0)
			{
				FEncodedCRLs = SBUtils.emptyArray();
			}
			else
			{

				FOwner.saveCRLs(FCRLStorage, FOCSPStorage, SynSeq);
				SynSeq.setTagId((byte) 0xA1);

				// first call only measures the required size
				Size = 0;
				byte[][] tempArray = new byte[][]{ Buffer };
				int[] tempSize = { Size };
				SynSeq.saveToBuffer(tempArray, 0, tempSize);
				Buffer = tempArray[0];
				Size = tempSize[0];

				Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true);
				tempArray = new byte[][]{ Buffer };
				tempSize = new int[]{ Size };
				SynSeq.saveToBuffer(tempArray, 0, tempSize);
				Buffer = tempArray[0];
				Size = tempSize[0];

				Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true);

				FEncodedCRLs = SBUtils.cloneArray(Buffer);
			}
		}
		finally
		{
			Object[] respObjects = { SynSeq };
			SBUtils.freeAndNil(respObjects);
			SynSeq = (TElASN1ConstrainedTag)respObjects[0];
		}

	}

	/**
	 * Builds a SEQUENCE (0x30) holding the content type OID and, when content exists, a [0]
	 * content field. It keeps only the bytes before and after the content as prefix and postfix.
	 */
	public final void serializeEnvelopedContent() {
		TElASN1ConstrainedTag PrefixSeq;
		TElASN1ConstrainedTag ContentHolder;
		TElASN1SimpleTag ContentTag;
		TElASN1SimpleTag CurrSynTag;
		byte [] Prefix;
		byte [] Postfix;

		Prefix = SBUtils.emptyArray();
		Postfix = SBUtils.emptyArray();
		ContentHolder = null;

		PrefixSeq = TElASN1ConstrainedTag.createInstance();
		try
		{
			PrefixSeq.setTagId((byte) 0x30);

			CurrSynTag = (TElASN1SimpleTag)PrefixSeq.getField(PrefixSeq.addField(false));
			CurrSynTag.setTagId((byte) 0x06);
			// An empty or null content type falls back to the plain data OID.
			if((FContentType != null ? FContentType.length : 0) <= 0)
			{
				CurrSynTag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
			}
			else
			{
				CurrSynTag.setContent(SBUtils.cloneArray(FContentType));
			}


			// With no content the whole SEQUENCE holding only the OID becomes the prefix, and the
			// postfix is empty.
			if(getDataSource().getSize() <= 0)
			{
				PrefixSeq.setUndefSize(FOwner.getUseUndefSize());

				// first call only measures the required size
				byte[][] tempArray = new byte[][]{ Prefix };
				int[] tempSize = { 0 };
				PrefixSeq.saveToBuffer(tempArray, 0, tempSize);
				Prefix = tempArray[0];

				Prefix = (byte[])system.fpc_setlength_dynarr_generic(Prefix, new byte[tempSize[0]], false, true);
				tempArray = new byte[][]{ Prefix };
				tempSize = new int[]{ tempSize[0] };
				PrefixSeq.saveToBuffer(tempArray, 0, tempSize);
				Prefix = tempArray[0];

				Prefix = (byte[])system.fpc_setlength_dynarr_generic(Prefix, new byte[tempSize[0]], false, true);

				FEnvelopedContentPrefix = SBUtils.cloneArray(Prefix);
				FEnvelopedContentPostfix = SBUtils.emptyArray();
			}
			else
			{
				// Implicit content puts the data straight into a [0] primitive tag; otherwise a
				// constructed [0] wraps an OCTET STRING (0x04).
				if(FOwner.getUseImplicitContent())
				{
					ContentTag = (TElASN1SimpleTag)PrefixSeq.getField(PrefixSeq.addField(false));
					ContentTag.setTagId((byte) 0xA0);
					getDataSource().cloneVirtual(ContentTag.getDataSource());
				}
				else
				{
					ContentHolder = (TElASN1ConstrainedTag)PrefixSeq.getField(PrefixSeq.addField(true));
					ContentHolder.setTagId((byte) 0xA0);
					ContentHolder.setUndefSize(FOwner.getUseUndefSize());

					ContentTag = (TElASN1SimpleTag)ContentHolder.getField(ContentHolder.addField(false));
					ContentTag.setTagId((byte) 0x04);
					getDataSource().cloneVirtual(ContentTag.getDataSource());
				}



				// These handlers record the content's start and end offsets in
				// FCurrContentSerializationStream while PrefixSeq is written.
				ContentTag.setOnContentWriteBegin(new TNotifyEvent(this, "handleContentTagContentWriteBegin" , new Class[] {TObject.class}));
				ContentTag.setOnContentWriteEnd(new TNotifyEvent(this, "handleContentTagContentWriteEnd" , new Class[] {TObject.class}));

				// Preventing TElASN1DataSource from copying cached content to the content stream.
				ContentTag.getDataSource().setSkipVirtualData(true);
				PrefixSeq.setUndefSize(FOwner.getUseUndefSize());

				// Offsets are reset so values from an earlier run cannot leak into this one.
				FCurrContentSerializationStartOffset = 0;
				FCurrContentSerializationEndOffset = 0;
				FCurrContentSerializationStream = new TElMemoryStream();
				try
				{
					PrefixSeq.saveToStream(FCurrContentSerializationStream);

					// Prefix takes stream bytes [0, start) and postfix takes [end, length). For
					// example, length 100, start 15 and end 60 give 15 prefix bytes and 40 postfix
					// bytes.
					Prefix = (byte[])system.fpc_setlength_dynarr_generic(Prefix, new byte[ (int) FCurrContentSerializationStartOffset], false, true);
					FCurrContentSerializationStream.setPosition(0);
					FCurrContentSerializationStream.read(Prefix, 0, Prefix!= null ?Prefix.length:0);

					Postfix = (byte[])system.fpc_setlength_dynarr_generic(Postfix, new byte[ (int) (FCurrContentSerializationStream.getLength() - FCurrContentSerializationEndOffset)], false, true);
					FCurrContentSerializationStream.setPosition(FCurrContentSerializationEndOffset);
					FCurrContentSerializationStream.read(Postfix, 0, Postfix!= null ?Postfix.length:0);

					FEnvelopedContentPrefix = SBUtils.cloneArray(Prefix);
					FEnvelopedContentPostfix = SBUtils.cloneArray(Postfix);
				}
				finally
				{
					Object[] respObjects = { FCurrContentSerializationStream };
					SBUtils.freeAndNil(respObjects);
					FCurrContentSerializationStream = (TElMemoryStream)respObjects[0];
				}
			}
		}
		finally
		{
			Object[] respObjects = { PrefixSeq };
			SBUtils.freeAndNil(respObjects);
			PrefixSeq = (TElASN1ConstrainedTag)respObjects[0];
		}

	}

	/**
	 * The owner builds the structure into a temporary container; only its first field is written,
	 * and nothing is written if the owner added none.
	 */
	public final void saveToStream(TElStream AStream) {
		TElASN1ConstrainedTag global = null;
		global = TElASN1ConstrainedTag.createInstance();
		try
		{
			FOwner.saveSignedData(global);
			if(global.getCount() > 0)
			{
				global.getField(0).saveToStream(AStream);
			}
		}
		finally
		{
			Object[] respObjects = { global };
			SBUtils.freeAndNil(respObjects);
			global = (TElASN1ConstrainedTag)respObjects[0];
		}

	}

	/**
	 * Size[0] enters as the space available at Buffer[0] from Offset and leaves as the size the
	 * field's saveToBuffer reports, also on failure. Bytes are copied into the caller's buffer
	 * only on success, and the result is false when the owner produced nothing.
	 */
	public final boolean saveToBuffer(byte[][] Buffer, int Offset, int[] Size) 
	{
		boolean Result;
		byte [] Buf;
		TElASN1ConstrainedTag global = null;

		Buf = SBUtils.emptyArray();

		global = TElASN1ConstrainedTag.createInstance();
		try
		{
			FOwner.saveSignedData(global);
			if(global.getCount() > 0)
			{
				Buf = (byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[Size[0]], false, true);
				byte[][] tempArray = new byte[][]{ Buf };
				int[] tempSize = { Size[0] };
				Result = global.getField(0).saveToBuffer(tempArray, tempSize);
				Buf = tempArray[0];
				Size[0] = tempSize[0];

				if(Result)
				{
					SBUtils.sbMove(Buf, 0, Buffer[0], Offset, Size[0]);
				}

				byte[][] tempArray1 = new byte[][]{ Buf };
				SBUtils.releaseArray(tempArray1);
				Buf = tempArray1[0];
			}
			else
			{
				Result = false;
			}
		}
		finally
		{
			Object[] respObjects = { global };
			SBUtils.freeAndNil(respObjects);
			global = (TElASN1ConstrainedTag)respObjects[0];
		}

		return Result;

	}

	/**
	 * Adapter for a TSBInteger size: the value is copied in before the call and the updated size
	 * is written back afterwards.
	 */
	public final boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size)
	{
		int TmpSz;
		boolean Result;
		TmpSz = Size.value;
		byte[][] tempArray = new byte[][]{ Buffer };
		int[] tempSize = { TmpSz };
		Result = saveToBuffer(tempArray, Offset, tempSize);
		TmpSz = tempSize[0];
		Buffer = tempArray[0];
		Size.value = TmpSz;
		return Result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
    /**
     * Runs the typed-constant helper once when the class loads; that helper is empty here.
     */
    static 
    {
        fpc_init_typed_consts_helper();
    }
}
