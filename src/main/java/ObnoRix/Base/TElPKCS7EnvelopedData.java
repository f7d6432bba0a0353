/*
 * Models an enveloped-data structure made of a version number, encrypted content, a list of
 * recipients, originator certificates and CRLs, and unprotected attributes. addRecipient creates
 * each recipient, the list owns it, and removeRecipient, clear or Destroy frees it. saveToBuffer
 * encodes nothing itself: it asks the owning message (FOwner) to build an ASN.1 tag tree from this
 * object, then copies out the encoding of the tree's first field.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7EnvelopedData extends TObject
{
	/**
	 * Message that does the encoding for saveToBuffer; whoever creates this object must set it,
	 * because saveToBuffer dereferences it without a null check.
	 */
	TElPKCS7Message FOwner;
	int FVersion;
	TElPKCS7EncryptedContent FEncryptedContent = new TElPKCS7EncryptedContent();
	/**
	 * Holds TElPKCS7Recipient objects owned by this instance; each removal path frees a recipient
	 * as it leaves the list.
	 */
	ArrayList FRecipientList = new ArrayList();
	TElMemoryCertStorage FOriginatorCertificates = new TElMemoryCertStorage((TObject)(null));
	TElMemoryCRLStorage FOriginatorCRLs = new TElMemoryCRLStorage();
	TElPKCS7Attributes FUnprotectedAttributes = new TElPKCS7Attributes();
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
	@Override
	public void Destroy()
	{
		// Recipients are freed here first, because once the list reference is released they could
		// no longer be reached.
		clear();
		Object[] tempVar0 = new Object[]{FRecipientList};
		SBUtils.freeAndNil(tempVar0);
		FRecipientList = (ArrayList)tempVar0[0];
		Object[] tempVar1 = new Object[]{FEncryptedContent};
		SBUtils.freeAndNil(tempVar1);
		FEncryptedContent = (TElPKCS7EncryptedContent)tempVar1[0];
		Object[] tempVar2 = new Object[]{FOriginatorCertificates};
		SBUtils.freeAndNil(tempVar2);
		FOriginatorCertificates = (TElMemoryCertStorage)tempVar2[0];
		Object[] tempVar3 = new Object[]{FOriginatorCRLs};
		SBUtils.freeAndNil(tempVar3);
		FOriginatorCRLs = (TElMemoryCRLStorage)tempVar3[0];
		Object[] tempVar4 = new Object[]{FUnprotectedAttributes};
		SBUtils.freeAndNil(tempVar4);
		FUnprotectedAttributes = (TElPKCS7Attributes)tempVar4[0];
		super.Destroy();
	}
	public final int addRecipient()
	{
		int result = 0;
		// The new recipient starts empty and stays owned by the list until removeRecipient, clear
		// or Destroy frees it.
		result = FRecipientList.add_2(new TElPKCS7Recipient());
		return result;
	}
	public final void clear()
	{
		TElPKCS7Recipient rec = null;
		// Recipients are taken from the front until none remain, so each is freed exactly once;
		// clear leaves the version and the encrypted content as they are.
		while (FRecipientList.getCount() > 0)
		{
			rec = (TElPKCS7Recipient)FRecipientList.getItem(0);
			FRecipientList.removeAt(0);
			Object[] tempVar6 = new Object[]{rec};
			SBUtils.freeAndNil(tempVar6);
			rec = (TElPKCS7Recipient)tempVar6[0];
		}
		FOriginatorCertificates.clear();
		FOriginatorCRLs.clear();
		FUnprotectedAttributes.setCount(0);
	}
	public final TElPKCS7Recipient getRecipient(int index)
	{
		TElPKCS7Recipient result = null;
		// Only the upper bound is checked: with two recipients, index 2 or higher returns null
		// rather than failing.
		if (FRecipientList.getCount() <= index)
		{
			result = (TElPKCS7Recipient)null;
		}
		else
		{
			result = (TElPKCS7Recipient)FRecipientList.getItem(index);
		}
		return result;
	}
	public final int getRecipientCount()
	{
		int result = 0;
		result = FRecipientList.getCount();
		return result;
	}
	public final boolean removeRecipient(int index)
	{
		boolean result = false;
		TElPKCS7Recipient rec = null;
		result = false;
		// An index at or past the count leaves the list untouched and returns false; otherwise the
		// recipient is freed after it is removed.
		if (FRecipientList.getCount() > index)
		{
			rec = (TElPKCS7Recipient)FRecipientList.getItem(index);
			FRecipientList.removeAt(index);
			Object[] tempVar8 = new Object[]{rec};
			SBUtils.freeAndNil(tempVar8);
			rec = (TElPKCS7Recipient)tempVar8[0];
			result = true;
		}
		return result;
	}
	public final boolean saveToBuffer(byte[][] buffer, int startIndex, int[] bufferSize)
	{
		boolean result = false;
		byte[] tmp = new byte[]{};
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try {
		FOwner.saveEnvelopedData(tag);
		// An empty tag means the owner produced no encoding, so nothing is written and bufferSize
		// keeps the caller's value.
		if (tag.getCount() <= 0)
		{
			result = false;
		}
		else
		{
			// The scratch buffer gets exactly the caller's stated capacity, and that capacity is
			// also the size limit passed to the field's saveToBuffer.
			tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[bufferSize[0]], false, true);
			byte[][] tmpRef = new byte[1][];
			system.fpc_initialize_array_dynarr(tmpRef, 0);
			tmpRef[0] = tmp;
			int[] tmpSize = new int[]{bufferSize[0]};
			result = tag.getField(0).saveToBuffer(tmpRef, tmpSize);
			tmp = tmpRef[0];
			// bufferSize takes the field's reported size even when saving fails, but the caller's
			// buffer is written only on success and at startIndex, so buffer[0] must hold
			// startIndex plus bufferSize bytes, e.g. 10 + 100 = 110.
			bufferSize[0] = tmpSize[0];
			if (result)
				SBUtils.sbMove(tmp, 0, buffer[0], startIndex, bufferSize[0]);
			byte[][] tempArray = new byte[1][];
			system.fpc_initialize_array_dynarr(tempArray, 0);
			tempArray[0] = tmp;
			SBUtils.releaseArray(tempArray);
		}
		} finally {
		Object[] tempVar10 = new Object[]{tag};
		SBUtils.freeAndNil(tempVar10);
		tag = (TElASN1ConstrainedTag)tempVar10[0];
		}
		return result;
	}
	/**
	 * Wraps the plain array and the TSBInteger in one-element holders and copies the size back
	 * afterwards. The bytes land in the caller's own array, because the other overload writes into
	 * buffer[0] without replacing it.
	 */
	public final boolean saveToBuffer(byte[] buffer, int startIndex, TSBInteger bufferSize)
	{
		boolean result = false;
		byte[][] buffer1 = new byte[1][];
		system.fpc_initialize_array_dynarr(buffer1, 0);
		buffer1[0] = buffer;
		int[] tempVar12 = new int[]{bufferSize.value};
		result = saveToBuffer(buffer1, startIndex, tempVar12);
		bufferSize.value = tempVar12[0];
		return result;
	}
	
	public int getVersion(){return FVersion;}
	public void setVersion(int value){FVersion = value;}
	
	public TElMemoryCertStorage getOriginatorCertificates(){return FOriginatorCertificates;}
	
	public TElMemoryCRLStorage getOriginatorCRLs(){return FOriginatorCRLs;}
	
	public TElPKCS7EncryptedContent getEncryptedContent() {return FEncryptedContent;}
	
	public TElPKCS7Attributes getUnprotectedAttributes() {return FUnprotectedAttributes;}
	

}
