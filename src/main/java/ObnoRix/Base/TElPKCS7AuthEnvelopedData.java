/*
 * Holds the parts of a PKCS#7 authenticated-enveloped message: recipients, encrypted content,
 * authenticated and unauthenticated attributes, originator certificates and CRLs, version and MAC.
 * Objects made in the constructor are freed in Destroy; recipients are made by addRecipient and
 * freed by removeRecipient. Encoding happens in the owning message's saveAuthEnvelopedData, and
 * saveToBuffer copies out that result's first element. The encoded authenticated attributes are
 * cached and rebuilt only when the cache is empty or through recalculateAuthenticatedAttributes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7AuthEnvelopedData extends TObject 
{
	TElPKCS7Message FOwner;
	/**
	 * Owned TElPKCS7Recipient objects; removeRecipient frees each one as it takes it out.
	 */
	ArrayList FRecipientList;
	TElPKCS7EncryptedContent FAuthEncryptedContent;
	TElPKCS7Attributes FAuthenticatedAttributes;
	TElPKCS7Attributes FUnauthenticatedAttributes;
	TElMemoryCertStorage FOriginatorCertificates;
	TElMemoryCRLStorage FOriginatorCRLs;
	int FVersion;
	byte[] FMac;
	/**
	 * Null until the first getMacDataSource call creates it.
	 */
	TElASN1DataSource FMacDataSource;
	/**
	 * Cached encoding of the authenticated attributes; empty means not yet built.
	 */
	byte[] FAuthenticatedAttributesPlain;

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy() 
	{
		// Going through removeRecipient frees each recipient before the list itself is freed.
		while ((getRecipientCount() > 0)) {
			removeRecipient(0);
		}
		Object[] __TempObject0 = {FRecipientList};
		SBUtils.freeAndNil(__TempObject0);
		FRecipientList = (ArrayList)__TempObject0[0];
		Object[] __TempObject1 = {FAuthEncryptedContent};
		SBUtils.freeAndNil(__TempObject1);
		FAuthEncryptedContent = (TElPKCS7EncryptedContent)__TempObject1[0];
		Object[] __TempObject2 = {FAuthenticatedAttributes};
		SBUtils.freeAndNil(__TempObject2);
		FAuthenticatedAttributes = (TElPKCS7Attributes)__TempObject2[0];
		Object[] __TempObject3 = {FUnauthenticatedAttributes};
		SBUtils.freeAndNil(__TempObject3);
		FUnauthenticatedAttributes = (TElPKCS7Attributes)__TempObject3[0];
		Object[] __TempObject4 = {FOriginatorCertificates};
		SBUtils.freeAndNil(__TempObject4);
		FOriginatorCertificates = (TElMemoryCertStorage)__TempObject4[0];
		Object[] __TempObject5 = {FOriginatorCRLs};
		SBUtils.freeAndNil(__TempObject5);
		FOriginatorCRLs = (TElMemoryCRLStorage)__TempObject5[0];
		Object[] __TempObject6 = {FMacDataSource};
		SBUtils.freeAndNil(__TempObject6);
		FMacDataSource = (TElASN1DataSource)__TempObject6[0];
		byte[][] __TempReference0 = new byte[1][];
		system.fpc_initialize_array_dynarr(__TempReference0, 0);
		__TempReference0[0] = FMac;
		byte[][] __TempReference1 = new byte[1][];
		system.fpc_initialize_array_dynarr(__TempReference1, 0);
		__TempReference1[0] = FAuthenticatedAttributesPlain;
		SBUtils.releaseArrays(__TempReference0, __TempReference1);
		FMac = __TempReference0[0];
		FAuthenticatedAttributesPlain = __TempReference1[0];
		super.Destroy();
	}

	public  TElPKCS7AuthEnvelopedData() 
	{
		super();
		FRecipientList = new ArrayList();
		FAuthEncryptedContent = new TElPKCS7EncryptedContent();
		FAuthenticatedAttributes = new TElPKCS7Attributes();
		FUnauthenticatedAttributes = new TElPKCS7Attributes();
		FOriginatorCertificates = new TElMemoryCertStorage(null);
		FOriginatorCRLs = new TElMemoryCRLStorage();
		FVersion = 0;
		FMac = SBUtils.emptyArray();
		FMacDataSource = null;
		FAuthenticatedAttributesPlain = SBUtils.emptyArray();
	}

	public final  int addRecipient() 
	{
		int result = 0;
		result = FRecipientList.add_2(new TElPKCS7Recipient());
		return result;
	}

	public TElPKCS7EncryptedContent getAuthEncryptedContent() 
	{
		TElPKCS7EncryptedContent result;
		result = FAuthEncryptedContent;
		return result;
	}

	public TElPKCS7Attributes getAuthenticatedAttributes() 
	{
		TElPKCS7Attributes result;
		result = FAuthenticatedAttributes;
		return result;
	}

	/**
	 * Encodes FAuthenticatedAttributes as a SET (0x31) only when the cache is empty. Otherwise it
	 * returns the cached bytes even if the attributes have changed since, so call
	 * recalculateAuthenticatedAttributes after editing them.
	 */
	public final  byte[] getAuthenticatedAttributesPlain() 
	{
		byte[] result = null;
		TElASN1ConstrainedTag tag = null;
		byte[] plain = FAuthenticatedAttributesPlain;
		if ((plain != null ? plain.length : 0) <= 0) {
			tag = TElASN1ConstrainedTag.createInstance();
			try {
				SBPKCS7Utils.saveAttributes(tag, FAuthenticatedAttributes, (byte)0x31);
				FAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(FAuthenticatedAttributesPlain, new byte[0], false, true);
				byte[][] outPtr = new byte[1][];
				system.fpc_initialize_array_dynarr(outPtr, 0);
				outPtr[0] = FAuthenticatedAttributesPlain;
				int[] outPtrSize = {0};
				// The first save with size 0 only yields the length; the array is resized to it
				// and the second save fills it.
				tag.saveToBuffer(outPtr, outPtrSize);
				FAuthenticatedAttributesPlain = outPtr[0];
				FAuthenticatedAttributesPlain = (byte[])system.fpc_setlength_dynarr_generic(FAuthenticatedAttributesPlain, new byte[outPtrSize[0]], false, true);
				outPtr = new byte[1][];
				system.fpc_initialize_array_dynarr(outPtr, 0);
				outPtr[0] = FAuthenticatedAttributesPlain;
				tag.saveToBuffer(outPtr, new int[] {outPtrSize[0]});
				FAuthenticatedAttributesPlain = outPtr[0];
			} finally {
				Object[] __TempObject7 = {tag};
				SBUtils.freeAndNil(__TempObject7);
				tag = (TElASN1ConstrainedTag)__TempObject7[0];
			}
			result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
		} else {
			result = SBUtils.cloneArray(plain);
		}
		return result;
	}

	/**
	 * Returns FMac itself rather than through cloneArray as setMac does, so a caller writing into
	 * it changes FMac.
	 */
	public byte[] getMac() 
	{
		byte[] result;
		result = FMac;
		return result;
	}

	public final  TElASN1DataSource getMacDataSource() 
	{
		TElASN1DataSource result;
		if (FMacDataSource == null) {
			FMacDataSource = new TElASN1DataSource();
		}
		result = FMacDataSource;
		return result;
	}

	public TElMemoryCRLStorage getOriginatorCRLs() 
	{
		TElMemoryCRLStorage result;
		result = FOriginatorCRLs;
		return result;
	}

	public TElMemoryCertStorage getOriginatorCertificates() 
	{
		TElMemoryCertStorage result;
		result = FOriginatorCertificates;
		return result;
	}

	/**
	 * Null for a negative index or one at or past the count.
	 */
	public final  TElPKCS7Recipient getRecipient(final int index) 
	{
		TElPKCS7Recipient result = null;
		if ((index < 0) || (FRecipientList.getCount() <= index)) {
			return null;
		}
		result = (TElPKCS7Recipient )FRecipientList.getItem(index);
		return result;
	}

	public final  int getRecipientCount() 
	{
		int result = 0;
		result = FRecipientList.getCount();
		return result;
	}

	public TElPKCS7Attributes getUnauthenticatedAttributes() 
	{
		TElPKCS7Attributes result;
		result = FUnauthenticatedAttributes;
		return result;
	}

	public int getVersion() 
	{
		int result = 0;
		result = FVersion;
		return result;
	}

	public final  void recalculateAuthenticatedAttributes() 
	{
		// Emptying the cache makes the next call rebuild it from the current authenticated
		// attributes.
		FAuthenticatedAttributesPlain = new byte[0];
		getAuthenticatedAttributesPlain();
	}

	/**
	 * Frees the recipient before taking it out of the list, so references callers hold to it must
	 * not be used afterwards; false for an out-of-range index.
	 */
	public final  boolean removeRecipient(final int index) 
	{
		boolean result = false;
		if ((index < 0) || (FRecipientList.getCount() <= index)) {
			return false;
		}
		( ( TElPKCS7Recipient ) (FRecipientList.getItem(index))).Free();
		FRecipientList.removeAt(index);
		result = true;
		return result;
	}

	/**
	 * Needs FOwner set: its saveAuthEnvelopedData fills tag, and only tag's first field is
	 * encoded. The field goes into a scratch array of size[0] bytes, and size[0] takes the length
	 * the save reports. The bytes reach buffer[0] at offset only on success, so buffer[0] needs
	 * room for offset plus that length.
	 */
	public final  boolean saveToBuffer(byte[][] buffer, int offset, int[] size) 
	{
		boolean result = false;
		byte[] buffPtr = new byte[0];
		TElASN1ConstrainedTag tag = null;
		tag = TElASN1ConstrainedTag.createInstance();
		try {
			FOwner.saveAuthEnvelopedData(tag);
			// The owner added nothing, so there is no field to encode.
			if (tag.getCount() <= 0) {
				return false;
			}
			buffPtr = (byte[])system.fpc_setlength_dynarr_generic(buffPtr, new byte[size[0]], false, true);
			TElASN1CustomTag ptr = tag.getField(0);
			byte[][] outPtr = new byte[1][];
			system.fpc_initialize_array_dynarr(outPtr, 0);
			outPtr[0] = buffPtr;
			int[] outPtrSize = {size[0]};
			result = ptr.saveToBuffer(outPtr, outPtrSize);
			buffPtr = outPtr[0];
			size[0] = outPtrSize[0];
			// On failure buffer[0] is left untouched, while size[0] still holds whatever the tag
			// save reported.
			if (result) {
				SBUtils.sbMove(buffPtr, 0, buffer[0], offset, size[0]);
			}
			byte[][] __TempReference2 = new byte[1][];
			system.fpc_initialize_array_dynarr(__TempReference2, 0);
			__TempReference2[0] = buffPtr;
			SBUtils.releaseArray(__TempReference2);
		} finally {
			Object[] __TempObject8 = {tag};
			SBUtils.freeAndNil(__TempObject8);
			tag = (TElASN1ConstrainedTag)__TempObject8[0];
		}
		return result;
	}

	public final  void setMac(final byte[] value) 
	{
		FMac = SBUtils.cloneArray(value);
	}

	public void setVersion(final int value) 
	{
		FVersion = value;
	}
	
	/**
	 * Wraps the int[] overload for callers that keep the size in a TSBInteger; size.value is read
	 * as the capacity and receives the reported length.
	 */
	public final  boolean saveToBuffer(byte[] buffer, int offset, TSBInteger size) 
	{
		boolean result = false;
		int Temp = (int)0;
		Temp = size.value;
		byte[][] bufferRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufferRef, 0);
		bufferRef[0] = buffer;
		int[] TempRef = {Temp};
		result = saveToBuffer(bufferRef, offset, TempRef);
		size.value = TempRef[0];
		return result;
	}

	static {
		fpc_init_typed_consts_helper();
	}

}
