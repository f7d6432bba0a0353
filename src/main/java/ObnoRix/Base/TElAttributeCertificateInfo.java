/*
 * Holds the body of an attribute certificate: version, holder, issuer, signature algorithm, serial
 * number, validity period, a list of attributes, an optional issuer unique ID and an optional list
 * of extensions. loadFromTag reads these from an ASN.1 SEQUENCE in a fixed order, and saveToTag
 * appends them in that same order, so the two must change together. The instance frees the
 * attribute and extension objects in its lists in Destroy, and loadFromTag frees the old ones
 * before loading new ones.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public class TElAttributeCertificateInfo extends TSBBaseObject
{
	/**
	 * loadFromTag accepts only version 1.
	 */
	protected int FVersion = 1;
	protected TElACHolder FHolder = new TElACHolder();
	protected TElACIssuer FIssuer = new TElACIssuer();
	protected TElAlgorithmIdentifier FSignature = null;
	protected byte[] FSerialNumber = SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("\0", (short)0));
	protected TElACValidityPeriod FValidityPeriod = new TElACValidityPeriod();
	protected ArrayList FAttributes = new ArrayList();
	protected byte[] FIssuerUniqueID = SBUtils.emptyArray();
	protected ArrayList FExtensions = new ArrayList();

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
		int i;
		// Each item is freed before the lists themselves are freed.
		for (i = 0; i < FAttributes.getCount() - 0; i++)
		{
			((TElACAttribute)(FAttributes.getItem(i))).Free();
		}
		for (i = 0; i < FExtensions.getCount() - 0; i++)
		{
			((TElACExtension)(FExtensions.getItem(i))).Free();
		}
		Object[] boxFree0 = new Object[1];
		boxFree0[0] = FAttributes;
		SBUtils.freeAndNil(boxFree0);
		FAttributes = (ArrayList)boxFree0[0];
		Object[] boxFree1 = new Object[1];
		boxFree1[0] = FExtensions;
		SBUtils.freeAndNil(boxFree1);
		FExtensions = (ArrayList)boxFree1[0];
		Object[] boxFree2 = new Object[1];
		boxFree2[0] = FHolder;
		SBUtils.freeAndNil(boxFree2);
		FHolder = (TElACHolder)boxFree2[0];
		Object[] boxFree3 = new Object[1];
		boxFree3[0] = FIssuer;
		SBUtils.freeAndNil(boxFree3);
		FIssuer = (TElACIssuer)boxFree3[0];
		Object[] boxFree4 = new Object[1];
		boxFree4[0] = FValidityPeriod;
		SBUtils.freeAndNil(boxFree4);
		FValidityPeriod = (TElACValidityPeriod)boxFree4[0];
		Object[] boxFree5 = new Object[1];
		boxFree5[0] = FSignature;
		SBUtils.freeAndNil(boxFree5);
		FSignature = (TElAlgorithmIdentifier)boxFree5[0];
		byte[][] boxRelease6 = new byte[1][];
		system.fpc_initialize_array_dynarr(boxRelease6, 0);
		boxRelease6[0] = FIssuerUniqueID;
		SBUtils.releaseArray(boxRelease6);
		FIssuerUniqueID = boxRelease6[0];
		super.Destroy();
	}
	/**
	 * Returns whatever the list's add_2 returns; from then on, Destroy frees the attribute
	 * together with this instance.
	 */
	public final int addAttribute(TElACAttribute aAttribute)
	{
		return FAttributes.add_2(aAttribute);
	}
	public final int addExtension(TElACExtension aExtension)
	{
		return FExtensions.add_2(aExtension);
	}
	public final TElACAttribute getAttribute(int aIndex)
	{
		// An index outside 0 to count-1 gives null rather than an exception.
		return (TElACAttribute)((aIndex < 0 || FAttributes.getCount() <= aIndex) ? null : (FAttributes.getItem(aIndex)));
	}
	public final int getAttributeCount()
	{
		return FAttributes.getCount();
	}
	public final TElACExtension getExtension(int aIndex)
	{
		return (TElACExtension)((aIndex < 0 || FExtensions.getCount() <= aIndex) ? null : (FExtensions.getItem(aIndex)));
	}
	public final int getExtensionCount()
	{
		return FExtensions.getCount();
	}
	public TElACHolder getHolder()
	{
		return FHolder;
	}
	public TElACIssuer getIssuer()
	{
		return FIssuer;
	}
	public byte[] getIssuerUniqueID()
	{
		return FIssuerUniqueID;
	}
	public byte[] getSerialNumber()
	{
		return FSerialNumber;
	}
	public TElAlgorithmIdentifier getSignature()
	{
		return FSignature;
	}
	public TElACValidityPeriod getValidityPeriod()
	{
		return FValidityPeriod;
	}
	public int getVersion()
	{
		return FVersion;
	}
	public final void loadFromTag(TElASN1ConstrainedTag aTag)
	{
		int i;
		TElASN1ConstrainedTag TmpTag;
		TElASN1ConstrainedTag TmpTag2;
		TElASN1ConstrainedTag TmpTag3;
		TElACAttribute TmpAttribute;
		TElACExtension TmpExtension;
		int stub6;
		// The tag must be a SEQUENCE of at least 7 fields: 0 version, 1 holder, 2 issuer, 3
		// signature algorithm, 4 serial number, 5 validity and 6 attributes; fields from 7 on are
		// optional.
		if (!aTag.checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		if (aTag.getCount() < 7)
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		// Fields are stored as they are read, so an exception leaves the fields read so far in
		// place, including a version other than 1.
		FVersion = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) aTag.getField(0));
		if (FVersion != 1)
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		TmpTag = (TElASN1ConstrainedTag) aTag.getField(1);
		FHolder.loadFromTag(TmpTag);
		TmpTag2 = (TElASN1ConstrainedTag) aTag.getField(2);
		FIssuer.loadFromTag(TmpTag2);
		FSignature = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) aTag.getField(3));
		FSerialNumber = ((TElASN1SimpleTag) aTag.getField(4)).getContent();
		TmpTag3 = (TElASN1ConstrainedTag) aTag.getField(5);
		FValidityPeriod.loadFromTag(TmpTag3);
		// Old items are freed and removed only after fields 0 to 5 have been read; the loop walks
		// backward so that removeAt does not shift items still to be visited.
		for (i = FAttributes.getCount() - 1; i >= 0; i--)
		{
			((TElACAttribute)(FAttributes.getItem(i))).Free();
			FAttributes.removeAt(i);
		}
		for (i = FExtensions.getCount() - 1; i >= 0; i--)
		{
			((TElACExtension)(FExtensions.getItem(i))).Free();
			FExtensions.removeAt(i);
		}
		TmpTag3 = (TElASN1ConstrainedTag) aTag.getField(6);
		// Field 6 holds one constrained tag per attribute.
		for (i = 0; i < TmpTag3.getCount() - 0; i++)
		{
			TmpTag2 = (TElASN1ConstrainedTag) TmpTag3.getField(i);
			// The attribute class is chosen by its OID. An empty OID is rejected, and the OID
			// buffer is released once the instance exists.
			byte[] TempRef1 = TElACAttribute.extractOID(TmpTag2);
			if (((TempRef1 != null) ? TempRef1.length : 0) == 0)
			{
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
			}
			TmpAttribute = TElACAttribute.createInstance(TempRef1);
			byte[][] TempV3 = new byte[1][];
			system.fpc_initialize_array_dynarr(TempV3, 0);
			TempV3[0] = TempRef1;
			SBUtils.releaseArray(TempV3);
			TempRef1 = TempV3[0];
			try
			{
				TmpAttribute.loadFromTag(TmpTag2);
				FAttributes.add(TmpAttribute);
			}
			catch (Throwable __Exception)
			{
				Object[] boxFree2 = new Object[1];
				boxFree2[0] = TmpAttribute;
				SBUtils.freeAndNil(boxFree2);
				TmpAttribute = (TElACAttribute) boxFree2[0];
				throw __Exception;
			}
		}
		// stub6 is the real field counter: the extension loop reuses i, and i is reset from stub6
		// after each field. A BIT STRING field gives the issuer unique ID, a SEQUENCE gives the
		// extensions, and any other tag id is skipped; ids are compared on their low byte.
		for (stub6 = 7;  stub6 <= aTag.getCount() - 1; stub6++)
		{
			i = stub6;
			// BIT STRING
			if ( (aTag.getField(i).getTagId() & 0xFF)  == 3)
			{
				FIssuerUniqueID = SBAttrCert.acReadBitString(((TElASN1SimpleTag) aTag.getField(i)).getContent());
			}
			else if ( (aTag.getField(i).getTagId() & 0xFF)  == SBASN1Tree.SB_ASN1_SEQUENCE)
			{
				TmpTag3 = (TElASN1ConstrainedTag) aTag.getField(i);
				// Each extension goes through the same OID check, creation and free-on-failure
				// steps as an attribute.
				for (i = 0; i < TmpTag3.getCount() - 0; i++)
				{
					TmpTag2 = (TElASN1ConstrainedTag) TmpTag3.getField(i);
					byte[] TempRef9 = TElACExtension.extractOID(TmpTag2);
					if (((TempRef9 != null) ? TempRef9.length : 0) == 0)
					{
						throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
					}
					TmpExtension = TElACExtension.createInstance(TempRef9);
					byte[][] TempV11 = new byte[1][];
					system.fpc_initialize_array_dynarr(TempV11, 0);
					TempV11[0] = TempRef9;
					SBUtils.releaseArray(TempV11);
					TempRef9 = TempV11[0];
					try
					{
						TmpExtension.loadFromTag(TmpTag2);
						FExtensions.add(TmpExtension);
					}
					catch (Throwable __Exception)
					{
						Object[] boxFree4 = new Object[1];
						boxFree4[0] = TmpExtension;
						SBUtils.freeAndNil(boxFree4);
						TmpExtension = (TElACExtension) boxFree4[0];
						throw __Exception;
					}
				}
			}
			i = stub6;
		}
	}
	public final void removeAttribute(int aIndex)
	{
		// An out-of-range index is ignored, and the removed attribute is only unlinked from the
		// list, not freed.
		if (aIndex < 0 || FAttributes.getCount() <= aIndex)
		{
			return;
		}
		FAttributes.removeAt(aIndex);
	}
	public final void removeExtension(int aIndex)
	{
		if (aIndex < 0 || FExtensions.getCount() <= aIndex)
		{
			return;
		}
		FExtensions.removeAt(aIndex);
	}
	public final void saveToTag(TElASN1ConstrainedTag aTag)
	{
		int i;
		TElASN1ConstrainedTag TmpTag;
		TElASN1ConstrainedTag TmpTag2;
		TElASN1ConstrainedTag TmpTag3;
		TElASN1SimpleTag SimpleTag;
		TElACAttribute TmpAttribute;
		TElACExtension TmpExtension;
		// Fields are appended in the order that loadFromTag reads them.
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag) MiscUtils.addConstrainedField(aTag, (byte)SBASN1Tree.SB_ASN1_SEQUENCE, false), FVersion);
		TmpTag = (TElASN1ConstrainedTag) aTag.getField(aTag.addField(true));
		FHolder.saveToTag(TmpTag);
		TmpTag = (TElASN1ConstrainedTag) aTag.getField(aTag.addField(true));
		FIssuer.saveToTag(TmpTag);
		TmpTag = (TElASN1ConstrainedTag) aTag.getField(aTag.addField(true));
		FSignature.saveToTag(TmpTag);
		SimpleTag = (TElASN1SimpleTag) aTag.getField(aTag.addField(false));
		SimpleTag.setTagId((byte)SBASN1Tree.SB_ASN1_INTEGER);
		SimpleTag.setContent(FSerialNumber);
		TmpTag = (TElASN1ConstrainedTag) aTag.getField(aTag.addField(true));
		FValidityPeriod.saveToTag(TmpTag);
		// At least one attribute is required, but the check runs only after fields 0 to 5 have
		// already been appended to aTag.
		if (FAttributes.getCount() == 0)
		{
			throw new EElAttrCertificateError(37378, "Mandatory certificate field is missing");
		}
		TmpTag = (TElASN1ConstrainedTag) aTag.getField(aTag.addField(true));
		TmpTag.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
		for (i = 0; i < FAttributes.getCount() - 0; i++)
		{
			TmpTag2 =  (TElASN1ConstrainedTag) TmpTag.getField(TmpTag.addField(true));
			TmpAttribute = (TElACAttribute) FAttributes.getItem(i);
			TmpAttribute.saveToTag(TmpTag2);
		}
		// The issuer unique ID and the extensions are written only when they are non-empty, which
		// matches the optional fields that loadFromTag accepts after field 6.
		if (((FIssuerUniqueID != null) ? FIssuerUniqueID.length : 0) > 0)
		{
			SimpleTag = (TElASN1SimpleTag) aTag.getField(aTag.addField(false));
			// BIT STRING
			SimpleTag.setTagId((byte) 3);
			SimpleTag.setContent(SBAttrCert.acWriteBitString(FIssuerUniqueID));
		}
		if (FExtensions.getCount() > 0)
		{
			TmpTag3 = (TElASN1ConstrainedTag) aTag.getField(aTag.addField(true));
			TmpTag3.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
			for (i = 0; i < FExtensions.getCount() - 0; i++)
			{
				TmpTag2 = (TElASN1ConstrainedTag) TmpTag3.getField(TmpTag3.addField(true));
				TmpExtension = (TElACExtension) FExtensions.getItem(i);
				TmpExtension.saveToTag(TmpTag2);
			}
		}
	}
	public void setIssuerUniqueID(byte[] aValue)
	{
		FIssuerUniqueID = aValue;
	}
	/**
	 * The array reference is stored as given, without a copy.
	 */
	public void setSerialNumber(byte[] aValue)
	{
		FSerialNumber = aValue;
	}
	public void setSignature(TElAlgorithmIdentifier aSignature)
	{
		FSignature = aSignature;
	}
	public void setVersion(int aVersion)
	{
		FVersion = aVersion;
	}
	
}
