/*
 * Models signed-and-enveloped data: encrypted content, recipient and signer lists, certificate,
 * CRL and OCSP storages, and cached encodings of the certificate and CRL sets. addRecipient and
 * addSigner create entries, their lists own them, and removal or Destroy frees them.
 * serializeCertsAndCRLs asks the owning message (FOwner) to build tag trees from the storages and
 * caches the results in FEncodedCertificates and FEncodedCRLs. preSerialize triggers that step and
 * the getters expose the caches. FPreserveCachedElements lets an existing cache survive later
 * serialization.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7SignedAndEnvelopedData extends TObject implements IElPKCS7SignedDataCommon
{
	/**
	 * Does the actual certificate and CRL encoding for serializeCertsAndCRLs and must be set
	 * before that method runs.
	 */
	TElPKCS7Message FOwner;
	int FVersion;
	TElPKCS7EncryptedContent FEncryptedContent = new TElPKCS7EncryptedContent();
	TElMemoryCertStorage FCertStorage = new TElMemoryCertStorage((TObject)(null));
	TElMemoryCRLStorage FCRLStorage = new TElMemoryCRLStorage();
	TElOCSPResponseStorage FOCSPStorage = new TElOCSPResponseStorage();
	/**
	 * When true, serializeCertsAndCRLs leaves non-empty caches alone, even if the storages have
	 * changed since they were built.
	 */
	boolean FPreserveCachedElements = false;
	ArrayList FRecipientList = new ArrayList();
	ArrayList FSignerList = new ArrayList();
	/**
	 * Encoding caches: null until serializeCertsAndCRLs first runs, then an empty array whenever
	 * there is nothing to encode.
	 */
	byte[] FEncodedCertificates;
	byte[] FEncodedCRLs;
	/**
	 * Both start empty; in this class only Destroy changes them, and the getters return them as
	 * stored.
	 */
	byte[] FEnvelopedContentPrefix = SBUtils.emptyArray();
	byte[] FEnvelopedContentPostfix = SBUtils.emptyArray();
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
		Object[] tempVar0 = new Object[]{FEncryptedContent};
		SBUtils.freeAndNil(tempVar0);
		FEncryptedContent = (TElPKCS7EncryptedContent)tempVar0[0];
		// Each recipient, then each signer, is freed while it is removed from the front, before
		// the lists themselves are released.
		while (FRecipientList.getCount() > 0)
		{
			((TObject)FRecipientList.getItem(0)).Free();
			FRecipientList.removeAt(0);
		}
		while (FSignerList.getCount() > 0)
		{
			((TObject)FSignerList.getItem(0)).Free();
			FSignerList.removeAt(0);
		}
		Object[] tempVar1 = new Object[]{FCertStorage};
		SBUtils.freeAndNil(tempVar1);
		FCertStorage = (TElMemoryCertStorage)tempVar1[0];
		Object[] tempVar2 = new Object[]{FCRLStorage};
		SBUtils.freeAndNil(tempVar2);
		FCRLStorage = (TElMemoryCRLStorage)tempVar2[0];
		Object[] tempVar3 = new Object[]{FOCSPStorage};
		SBUtils.freeAndNil(tempVar3);
		FOCSPStorage = (TElOCSPResponseStorage)tempVar3[0];
		Object[] tempVar4 = new Object[]{FRecipientList};
		SBUtils.freeAndNil(tempVar4);
		FRecipientList = (ArrayList)tempVar4[0];
		Object[] tempVar5 = new Object[]{FSignerList};
		SBUtils.freeAndNil(tempVar5);
		FSignerList = (ArrayList)tempVar5[0];
		byte[][] tempArray = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray, 0);
		tempArray[0] = FEncodedCertificates;
		byte[][] tempArray1 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray1, 0);
		tempArray1[0] = FEncodedCRLs;
		byte[][] tempArray2 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray2, 0);
		tempArray2[0] = FEnvelopedContentPrefix;
		byte[][] tempArray3 = new byte[1][];
		system.fpc_initialize_array_dynarr(tempArray3, 0);
		tempArray3[0] = FEnvelopedContentPostfix;
		SBUtils.releaseArrays(tempArray, tempArray1, tempArray2, tempArray3);
		FEncodedCertificates = (byte[])tempArray[0];
		FEncodedCRLs = (byte[])tempArray1[0];
		FEnvelopedContentPrefix = (byte[])tempArray2[0];
		FEnvelopedContentPostfix = (byte[])tempArray3[0];
		super.Destroy();
	}
	public final int addRecipient()
	{
		int result = 0;
		result = FRecipientList.add_2(new TElPKCS7Recipient());
		return result;
	}
	public final int addSigner()
	{
		int result = 0;
		result = FSignerList.add_2(new TElPKCS7Signer());
		return result;
	}
	public final TElPKCS7Recipient getRecipient(int index)
	{
		TElPKCS7Recipient result = null;
		// Indexes at or past the count return null, e.g. with one recipient getRecipient(1) is
		// null; getSigner follows the same rule.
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
	public final TElPKCS7Signer getSigner(int index)
	{
		TElPKCS7Signer result = null;
		if (FSignerList.getCount() <= index)
		{
			result = (TElPKCS7Signer)null;
		}
		else
		{
			result = (TElPKCS7Signer)FSignerList.getItem(index);
		}
		return result;
	}
	public final int getSignerCount()
	{
		int result = 0;
		result = FSignerList.getCount();
		return result;
	}
	public final TElMemoryCertStorage getCertificates()
	{
		TElMemoryCertStorage result = null;
		result = FCertStorage;
		return result;
	}
	public final byte[] getContentType()
	{
		byte[] result = new byte[]{};
		// Returns the content's own array; setContentType stores a cloneArray result in that same
		// field.
		result = FEncryptedContent.FContentType;
		return result;
	}
	public final byte[] getEncodedCertificates()
	{
		byte[] result = new byte[]{};
		result = FEncodedCertificates;
		return result;
	}
	public final byte[] getEncodedCRLs()
	{
		byte[] result = new byte[]{};
		result = FEncodedCRLs;
		return result;
	}
	public final byte[] getEnvelopedContentPostfix()
	{
		byte[] result = new byte[]{};
		result = FEnvelopedContentPostfix;
		return result;
	}
	public final byte[] getEnvelopedContentPrefix()
	{
		byte[] result = new byte[]{};
		result = FEnvelopedContentPrefix;
		return result;
	}
	public final TElMemoryCRLStorage getCRLs()
	{
		TElMemoryCRLStorage result = null;
		result = FCRLStorage;
		return result;
	}
	public final TElOCSPResponseStorage getOCSPs()
	{
		TElOCSPResponseStorage result = null;
		result = FOCSPStorage;
		return result;
	}
	public final void preSerialize(boolean forceSerialization, boolean publicOnly)
	{
		// Only publicOnly triggers re-encoding of the certificate and CRL caches; with publicOnly
		// false nothing happens.
		if (publicOnly)
			serializeCertsAndCRLs();
	}
	public final boolean removeRecipient(int index)
	{
		boolean result = false;
		result = false;
		// An index at or past the count returns false and leaves the list unchanged; otherwise the
		// entry is freed, then removed. removeSigner works the same way.
		if (FRecipientList.getCount() <= index)
		{
		}
		else
		{
			((TObject)FRecipientList.getItem(index)).Free();
			FRecipientList.removeAt(index);
			result = true;
		}
		return result;
	}
	public final boolean removeSigner(int index)
	{
		boolean result = false;
		result = false;
		if (FSignerList.getCount() <= index)
		{
		}
		else
		{
			((TObject)FSignerList.getItem(index)).Free();
			FSignerList.removeAt(index);
			result = true;
		}
		return result;
	}
	public final void serializeCertsAndCRLs()
	{
		byte[] tmp = new byte[]{};
		TElASN1ConstrainedTag ctag = null;
		// Caching check, e.g. with 300 bytes of cached certificates and FPreserveCachedElements
		// true the method returns at once. With both caches empty or the flag false, both caches
		// are rebuilt from the storages.
		if (((FEncodedCertificates == null ? 0 : FEncodedCertificates.length) > 0) || ((FEncodedCRLs == null ? 0 : FEncodedCRLs.length) > 0))
		{
			if (FPreserveCachedElements)
				return;
		}
		ctag = TElASN1ConstrainedTag.createInstance();
		try {
		// With no certificates the cache becomes an empty array and FOwner is not asked to encode
		// anything.
		if (FCertStorage.getCount() <= 0)
		{
			FEncodedCertificates = (byte[])SBUtils.emptyArray();
		}
		else
		{
			FOwner.saveCertificates(FCertStorage, ctag);
			// 0xA0 is the ASN.1 context-specific constructed tag [0] (class bits 10, constructed
			// bit 1, number 0), and it replaces whatever tag id FOwner.saveCertificates gave the
			// element.
			ctag.setTagId((byte)0xA0);
			// first pass only determines the required size
			byte[][] tempArray = new byte[1][];
			system.fpc_initialize_array_dynarr(tempArray, 0);
			tempArray[0] = tmp;
			int[] tempSize = new int[]{0};
			ctag.saveToBuffer(tempArray, 0, tempSize);
			tmp = (byte[])tempArray[0];
			tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[tempSize[0]], false, true);
			byte[][] tempArray2 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempArray2, 0);
			tempArray2[0] = tmp;
			int[] tempSize2 = new int[]{tempSize[0]};
			ctag.saveToBuffer(tempArray2, 0, tempSize2);
			// tmp is trimmed to the size the second pass reported, so the cached copy carries no
			// trailing unused bytes.
			tmp = (byte[])system.fpc_setlength_dynarr_generic(tempArray2[0], new byte[tempSize2[0]], false, true);
			FEncodedCertificates = (byte[])SBUtils.cloneArray(tmp);
		}
		// Emptied between the two encodings so that the CRL element does not also carry the
		// certificates.
		ctag.clear();
		// The element is built when either CRLs or OCSP responses exist, because FOwner.saveCRLs
		// puts both into one tag; e.g. zero CRLs and one OCSP response still produce an element.
		if (FCRLStorage.getCount() <= 0 && FOCSPStorage.getCount() <= 0)
		{
			FEncodedCRLs = (byte[])SBUtils.emptyArray();
		}
		else
		{
			FOwner.saveCRLs(FCRLStorage, FOCSPStorage, ctag);
			// Same two-pass scheme as for the certificates, here with tag [1] (0xA1) for the CRL
			// and OCSP set.
			ctag.setTagId((byte)0xA1);
			// first pass only determines the required size
			byte[][] tempArray1 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempArray1, 0);
			tempArray1[0] = tmp;
			int[] tempSize = new int[]{0};
			ctag.saveToBuffer(tempArray1, 0, tempSize);
			tmp = (byte[])tempArray1[0];
			tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[tempSize[0]], false, true);
			byte[][] tempArray3 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempArray3, 0);
			tempArray3[0] = tmp;
			int[] tempSize2 = new int[]{tempSize[0]};
			ctag.saveToBuffer(tempArray3, 0, tempSize2);
			tmp = (byte[])system.fpc_setlength_dynarr_generic(tempArray3[0], new byte[tempSize2[0]], false, true);
			FEncodedCRLs = (byte[])SBUtils.cloneArray(tmp);
		}
		} finally {
		// The tag tree is freed even if FOwner's encoding throws, and the caches stay as far as
		// they had been updated.
		Object[] tempVar10 = new Object[]{ctag};
		SBUtils.freeAndNil(tempVar10);
		ctag = (TElASN1ConstrainedTag)tempVar10[0];
		}
	}
	
	public int getVersion(){ return FVersion;}
	public void setVersion(int value) { FVersion = value;}
	
	public TElPKCS7EncryptedContent getEncryptedContent() { return FEncryptedContent;}
	
	public boolean getPreserveCachedElements() { return FPreserveCachedElements;}
	public void setPreserveCachedElements(boolean value) { FPreserveCachedElements = value;}
	
	public final void setContentType(byte[] value)
	{
		FEncryptedContent.FContentType = SBUtils.cloneArray(value);
	}
}
