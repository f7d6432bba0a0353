package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

final public class SBCustomCertStorage
{
	/** 
	* Tells the storage to perform exact match when searching for certificates. 
	*/
	public static final short loExactMatch = 0x0001;
	
	/** 
	* Tells the storage to return all matches when performing search. 
	*/
	public static final short loMatchAll = 0x0002;
	
	/** 
	* Tells the storage to compare RDNs as strings rather than as binary blobs.
	*/
	public static final short loCompareRDNAsStrings = 0x0004;
	
	/** 
	* The validity period. 
	*/
	public static final short lcValidity = 0x0004;
	
	/** 
	* The size of the public key. 
	*/
	public static final short lcPublicKeySize = 0x0020;
	
	/** 
	* Field to match against: key usage. 
	*/
	public static final short lcKeyUsage = 0x0100;
	
	/** 
	* Field to match against: the Subject e-mail address. 
	*/
	public static final short lcEmail = 0x0200;
	
	/** 
	* Hash of certificate. 
	*/
	public static final short lcCertificateHash = 0x1000;
	
	/** 
	* Hash of certificate's public key. 
	*/
	public static final short lcPublicKeyHash = 0x0800;
	
	public static final byte fcsoSaveOnDestroy = 0x01;
	
	public static final short kuloMatchAll = 0x0001;
	
	public static final short csoIgnoreInvalidCertificates = 0x0002;
	
	public static final short csoStrictChainBuilding = 0x0001;
	
	/** 
	* Before the range. 
	*/
	public static final short dloBefore = 0x0001;
	
	static TByteArrayConst PKCS7OID = new TByteArrayConst();
	
	static final String SUnableToMountStorage = "Unable to mount file storage";
	
	static TByteArrayConst PKCS7Data = new TByteArrayConst();
	
	static final String SNoSignedData = "No signed data found";
	
	public static final short lcIssuer = 0x0001;
	
	public static final short lcSerialNumber = 0x0400;
	
	public static final short lcAuthorityKeyIdentifier = 0x0040;
	
	public static final short lcSubjectKeyIdentifier = 0x0080;
	
	public static final short lcSubject = 0x0002;
	
	public static final short lcSignatureAlgorithm = 0x0010;
	
	public static final short lcPublicKeyAlgorithm = 0x0008;
	
	/** 
	* After the range. 
	*/
	public static final short dloAfter = 0x0002;
	
	/** 
	* Within the range. 
	*/
	public static final short dloBetween = 0x0004;
	
	public static final byte fcsoSaveOnChange = 0x04;
	
	public static final byte fcsoSaveOnFilenameChange = 0x02;
	
	/** 
	* Checks whether the IssuerCertificate could issue the SubjectCertificate. 
	*/
	public static final boolean isIssuerCertificate(final TElX509Certificate aIssuerCert, final TElX509Certificate aSubjectCert, final boolean aCheckKeyIDs)
	{
		boolean result;

		TElRelativeDistinguishedName myName = aIssuerCert.getIssuerRDN();
		TElRelativeDistinguishedName theirName = aSubjectCert.getSubjectRDN();

		// Quick checks
		if (theirName.getCount() != myName.getCount())
			return false;
		TElByteArrayList values = new TElByteArrayList();
		try
		{
			for (int i = 0; i <= myName.getCount() - 1; i++)
			{
				theirName.getValuesByOID(myName.getOID(i), values);
				if (values.indexOf(myName.getValue(i)) == -1)
				{
					result = false;
					return result;
				}
			}

		}
		finally
		{
			Object[] objArr = {values};
			SBUtils.freeAndNil(objArr);
			values = (TElByteArrayList)objArr[0];
		}

		if (aCheckKeyIDs)
		{
			if (((aSubjectCert.getExtensions().getIncluded() & 2) != 0) && ((aIssuerCert.getExtensions().getIncluded() & 1) != 0))
				result = 
				SBUtils.compareContent(
				aSubjectCert.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier(), 
				aIssuerCert.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier());
			else
				result = true;
		}
		else
			result = true;


		return result;
	}

	static
	{
		ByteArrayConstChain.assignNext(TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))), PKCS7OID, "", (short)0).fpcDeepCopy(PKCS7Data);
	}

}
