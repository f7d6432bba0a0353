package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject
{

protected boolean FNegativeSerial;
protected byte[] FPublicKeyBlob;
protected TName FIssuerName = new TName();
protected TName FSubjectName = new TName();
protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();
protected byte[] FPData;
protected TElCertificateExtensions FCertificateExtensions;
protected TElRelativeDistinguishedName FIssuerRDN;
protected TElRelativeDistinguishedName FSubjectRDN;
protected int FCertificateSize;
protected int FCertificateOffset;
protected int FBelongsTo;
protected boolean FStrictMode;
protected TElAlgorithmIdentifier FSignatureAlgorithm;
protected boolean FUseUTF8;
protected TElCustomCryptoProviderManager FCryptoProviderManager;
protected boolean FReportErrorOnPartialLoad;
protected boolean FIgnoreVersion;
protected String FPKCS11Label;
protected long FPKCS11Handle;
protected boolean FSaveECParameters;

public static final void readTbsCertificate(CertReadContext o, TElASN1ConstrainedTag tag) {
	int i;
	int k;
	byte[] temp_uid;
	Object[] tempVar = new Object[1];
	
	o.self.FtbsCertificate.clear();
	
	o.self.FCertificateOffset = (int) (tag.getTagOffset());
	o.self.FCertificateSize = (int) (tag.getTagSize());
	// The version is optional and is recognized only as an explicit [0] wrapper holding exactly
	// one INTEGER. "i" is the index of the serial number, so every later field position shifts by
	// one when the version is present.
	if((tag.getField(0).checkType((byte)0xA0, true) && (((TElASN1ConstrainedTag) tag.getField(0)).getCount() == 1) && ((TElASN1ConstrainedTag) tag.getField(0)).getField(0).checkType((byte)0x02, false)))
	{
		byte[] tempVar_1 = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) tag.getField(0)).getField(0)).getContent();
		if(((tempVar_1 != null ? tempVar_1.length : 0) > 0))
		{
			// Only the first content byte is read, and it is stored plus one: an encoded 2 gives
			// FVersion 3. An encoded 0xFF wraps to 0.
			o.self.FtbsCertificate.FVersion = (byte)((int)(((byte)((tempVar_1[0] & 0xff & 0xFF) + 1)) & 0xFF));
		}
		else
		{
			// An empty version INTEGER is treated the same as an absent version.
			o.self.FtbsCertificate.FVersion = (byte)1;
		}
		i = 1;
	}
	else
	{
		o.self.FtbsCertificate.FVersion = (byte)1;
		i = 0;
	}
	
	// From here on, each field is checked for existence and for its expected tag before it is
	// cast. A short or mistyped TBS sequence therefore throws EElCertificateError and never a
	// ClassCastException.
	if((tag.getCount() <= i))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x02, false))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	byte[] temp_serial = SBUtils.cloneArray(((TElASN1SimpleTag) tag.getField(i)).getContent());
	o.self.FtbsCertificate.FSerialNumber = temp_serial;
	o.self.FNegativeSerial = false;
	// An empty serial is normalized to a single zero byte, so later code can always read
	// FSerialNumber[0].
	if(((o.self.FtbsCertificate.FSerialNumber != null ? o.self.FtbsCertificate.FSerialNumber.length : 0) < 1))
	{
		o.self.FtbsCertificate.FSerialNumber = (byte[]) system.fpc_setlength_dynarr_generic(o.self.FtbsCertificate.FSerialNumber, new byte[1], false, true);
		o.self.FtbsCertificate.FSerialNumber[0] = 0;
	}
	
	// With the workaround on, a serial whose top bit is set gets a leading zero byte, and
	// FNegativeSerial records that this happened. For example, 80 01 becomes 00 80 01.
	if(((o.self.FtbsCertificate.FSerialNumber != null ? o.self.FtbsCertificate.FSerialNumber.length : 0) >= 1) && ((o.self.FtbsCertificate.FSerialNumber[0] & 0xff & 0xFF) >= 0x80) && SBX509.NegativeSerialWorkaround)
	{
		temp_serial = SBUtils.sbConcatArrays((byte)0, o.self.FtbsCertificate.FSerialNumber);
		o.self.FtbsCertificate.FSerialNumber = temp_serial;
		o.self.FNegativeSerial = true;
	}
	
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	TElAlgorithmIdentifier temp_identifier = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) tag.getField(i));
	o.self.FtbsCertificate.FSignatureIdentifier = temp_identifier;
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	readRdnSequence(o, (TElASN1ConstrainedTag) tag.getField(i), o.self.FIssuerRDN);
	// The parsed issuer RDN entries are copied one by one into FIssuerName. The two therefore hold
	// the same entries in the same order.
	for(int stop4 = o.self.FIssuerRDN.getCount() - 1, idx = 0; idx <= stop4; idx++)
	{
		o.self.addFieldByOID(o.self.FIssuerName, o.self.FIssuerRDN.getOID(idx), (byte)(o.self.FIssuerRDN.getTag(idx) & 0xff), o.self.FIssuerRDN.getValue(idx));
	}
	
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	// Validity must hold exactly two times, notBefore then notAfter. Either one may use either
	// time encoding.
	if(((TElASN1ConstrainedTag) tag.getField(i)).getCount() != 2)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	java.util.Date temp_time = readTime(o, ((TElASN1ConstrainedTag) tag.getField(i)).getField(0));
	o.self.FtbsCertificate.FValidity.NotBefore = temp_time;
	temp_time = readTime(o, ((TElASN1ConstrainedTag) tag.getField(i)).getField(1));
	o.self.FtbsCertificate.FValidity.NotAfter = temp_time;
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	readRdnSequence(o, (TElASN1ConstrainedTag) tag.getField(i), o.self.FSubjectRDN);
	for(int stop5 = o.self.FSubjectRDN.getCount() - 1, idx = 0; idx <= stop5; idx++)
	{
		o.self.addFieldByOID(o.self.FSubjectName, o.self.FSubjectRDN.getOID(idx), (byte)(o.self.FSubjectRDN.getTag(idx) & 0xff), o.self.FSubjectRDN.getValue(idx));
	}
	
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	readSpki(o, (TElASN1ConstrainedTag) tag.getField(i));
	i++;
	// A version-1 certificate (FVersion <= 1) may not carry unique IDs or extensions unless
	// FIgnoreVersion is set.
	if(!o.self.FIgnoreVersion && (o.self.FtbsCertificate.FVersion & 0xff & 0xFF) <= 1 && (tag.getCount() > i))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(tag.getCount() > i)
	{
		// Both unique IDs are optional and matched by their context tags, the issuer ID first. A
		// leading zero byte is stripped from each ID, so 00 AB CD is stored as AB CD.
		if(tag.getField(i).checkType((byte)0x81, false))
		{
			temp_uid = ((TElASN1SimpleTag) tag.getField(i)).getContent();
			o.self.FtbsCertificate.FIssuerUniqueID = temp_uid;
			if(((o.self.FtbsCertificate.FIssuerUniqueID != null ? o.self.FtbsCertificate.FIssuerUniqueID.length : 0) > 0) && ((o.self.FtbsCertificate.FIssuerUniqueID[0] & 0xff & 0xFF) == 0))
			{
				temp_uid = SBStrUtils.sbCopy(o.self.FtbsCertificate.FIssuerUniqueID, 1, (o.self.FtbsCertificate.FIssuerUniqueID != null ? o.self.FtbsCertificate.FIssuerUniqueID.length : 0) - 1);
				o.self.FtbsCertificate.FIssuerUniqueID = temp_uid;
			}
			
			i++;
		}
		
		if(tag.getCount() > i)
		{
			if(tag.getField(i).checkType((byte)0x82, false))
			{
				temp_uid = ((TElASN1SimpleTag) tag.getField(i)).getContent();
				o.self.FtbsCertificate.FSubjectUniqueID = temp_uid;
				if(((o.self.FtbsCertificate.FSubjectUniqueID != null ? o.self.FtbsCertificate.FSubjectUniqueID.length : 0) > 0) && ((o.self.FtbsCertificate.FSubjectUniqueID[0] & 0xff & 0xFF) == 0))
				{
					temp_uid = SBStrUtils.sbCopy(o.self.FtbsCertificate.FSubjectUniqueID, 1, (o.self.FtbsCertificate.FSubjectUniqueID != null ? o.self.FtbsCertificate.FSubjectUniqueID.length : 0) - 1);
					o.self.FtbsCertificate.FSubjectUniqueID = temp_uid;
				}
				
				i++;
			}
			
			// Only version 3 and above may carry extensions. With version 2 or lower, any field
			// left after the unique IDs is rejected.
			if(!o.self.FIgnoreVersion && (o.self.FtbsCertificate.FVersion & 0xff & 0xFF) <= 2 && (tag.getCount() > i))
			{
				throw new EElCertificateError(20493, "Invalid certificate data");
			}
			
			if(tag.getCount() > i)
			{
				// The extensions must be one [3] wrapper that holds exactly one SEQUENCE of
				// extension SEQUENCEs.
				if(!tag.getField(i).checkType((byte)0xA3, true) || ((TElASN1ConstrainedTag) tag.getField(i)).getCount() != 1 || !((TElASN1ConstrainedTag) tag.getField(i)).getField(0).checkType((byte)0x30, true))
				{
					throw new EElCertificateError(20493, "Invalid certificate data");
				}
				
				byte ExtData[];
				boolean ExtCritical;
				tempVar[0] = new TElExtensionReader(o.self.FCertificateExtensions, o.self.FStrictMode);
				try
				{
					for(int stop6 = ((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) tag.getField(i)).getField(0)).getCount() - 1, j = 0; j <= stop6; j++)
					{
						if(!((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) tag.getField(i)).getField(0)).getField(j).checkType((byte)0x30, true))
						{
							throw new EElCertificateError(20493, "Invalid certificate data");
						}
						
						TElASN1ConstrainedTag ExtTag = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) tag.getField(i)).getField(0)).getField(j);
						// Each extension is an OID, then an optional BOOLEAN, then an OCTET STRING
						// value. "k" is the position of the value.
						if((ExtTag.getCount() <= 0) || !ExtTag.getField(0).checkType((byte)0x06, false))
						{
							throw new EElCertificateError(20493, "Invalid certificate data");
						}
						
						ExtData = ((TElASN1SimpleTag) ExtTag.getField(0)).getContent();
						// the optional "critical" flag shifts the position of the extension value
						if((ExtTag.getCount() > 1) && ExtTag.getField(1).checkType((byte)0x01, false))
						{
							byte[] CritData = ((TElASN1SimpleTag) ExtTag.getField(1)).getContent();
							// An extension counts as critical only when the BOOLEAN is exactly one
							// 0xFF byte. Any other content reads as non-critical.
							ExtCritical = ((CritData != null ? CritData.length : 0) == 1) && ((((TElASN1SimpleTag) ExtTag.getField(1)).getContent()[0] & 0xff & 0xFF) == 0xFF);
							k = 2;
						}
						else
						{
							ExtCritical = false;
							k = 1;
						}
						
						if((ExtTag.getCount() <= k) || !ExtTag.getField(k).checkType((byte)0x04, false))
						{
							throw new EElCertificateError(20493, "Invalid certificate data");
						}
						
						((TElExtensionReader)tempVar[0]).parseExtension(ExtData, ExtCritical, ((TElASN1SimpleTag) ExtTag.getField(k)).getContent());
					}
				}
				finally
				{
					// The reader is released here even when an extension fails to parse and
					// throws.
					SBUtils.freeAndNil(tempVar);
				}
				// Extensions must be the last TBS field. Anything after them is rejected.
				if(tag.getCount() > i + 1)
				{
					throw new EElCertificateError(20493, "Invalid certificate data");
				}
				
			}
			
		}
		
	}
	
}

public static final java.util.Date readTime(CertReadContext o, TElASN1CustomTag tag) {
	java.util.Date Result = new java.util.Date(0);
	// Only UTCTime (0x17) and GeneralizedTime (0x18) are accepted. Any other tag throws, so the
	// initial Date(0) is never returned.
	if(tag.checkType((byte)0x17, false))
	{
		Result = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) tag).getContent()),false);
	}
	else
	{
		if(tag.checkType((byte)0x18, false))
		{
			Result = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) tag).getContent()));
		}
		else
		{
			throw new EElCertificateError(20493, "Invalid certificate data");
		}
	}
	
	return Result;
}

/**
 * Runs RC4 over BlobData[0] with PrivateKey as the key. The output has the same length as the
 * input, and because RC4 is symmetric, the same call also reverses the transform.
 */
public static final void encryptBlob(KeyWriteContext o, byte[] PrivateKey, byte BlobData[][]) {
	TRC4Context Context = new TRC4Context();
	byte TempData[] = new byte[0];

	SBRC4.initialize(Context,PrivateKey);
	byte OutData[][] = new byte[][] {TempData};
	SBRC4.encrypt(Context,BlobData[0],OutData,(BlobData[0] != null ? BlobData[0].length : 0));

	// the encrypted bytes are copied back into the caller's blob in place
	SBUtils.sbMove(OutData[0],0,BlobData[0],0,(BlobData[0] != null ? BlobData[0].length : 0));
}

public static final byte[] generateSalt(KeyWriteContext o) {
	byte[] Result = new byte[0];

	// The salt is always 16 fresh random bytes.
	Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[16], false, true);
	SBRandom.sbRndGenerate(Result, (Result != null ? Result.length : 0));
	
	return Result;
}

public TElX509Certificate(final TSBBaseObject AOwner) {
	super();
	// FPData starts as a 4096-byte buffer.
	FPData = (byte[]) system.fpc_setlength_dynarr_generic(FPData, new byte[4096], false, true);
	FCertificateExtensions = new TElCertificateExtensions();
	FIssuerRDN = new TElRelativeDistinguishedName();
	FSubjectRDN = new TElRelativeDistinguishedName();
	FCertificateSize = 0;
	FCertificateOffset = 0;
	FBelongsTo = 0;
	FStrictMode = false;
	FSignatureAlgorithm = null;
	FUseUTF8 = false;
	FPublicKeyBlob = new byte[0];
	FCryptoProviderManager = null;
	FReportErrorOnPartialLoad = false;
	FIgnoreVersion = false;
	FPKCS11Label = "";
	FPKCS11Handle = 0L;
	FSaveECParameters = false;
}

// Result: 0 unknown, 1 DER, 2 PEM, 3 PFX, 4 SPC
public static int detectCertFileFormat(byte[] Buffer, int Offset, int Size) throws EElMathException, java.io.UnsupportedEncodingException {
	int Result = 0;
	
	// One scratch certificate is reused for every attempt. The finally block frees it on every
	// path, including the early returns.
	TElX509Certificate cert = new TElX509Certificate((TSBBaseObject)null);
	try
	{
		try
		{
			
			try
			{
				
				// Formats are tried in the order DER, PEM, PFX, SPC, and the first one that loads
				// a non-empty certificate wins. An exception from one attempt is swallowed unless
				// defaultExceptionHandler asks for a rethrow, and the next format is tried.
				cert.loadFromBuffer(Buffer,Offset,Size);
				if(cert.getCertificateSize() > 0)
				{
					Result = 1;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferPEM(Buffer,Offset,Size,"");
				// A result of 7426 also counts as PEM, even though no certificate may have been
				// loaded. Any other nonzero code is raised and then handled like a parse failure.
				if((res != 0) && (res != 7426))
				{
					SBPEM.raisePEMError(res);
				}
				
				if((res == 7426) || cert.getCertificateSize() > 0)
				{
					Result = 2;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferPFX(Buffer,Offset,Size,"");
				// A result of 7955 counts as PFX in the same way.
				if((res != 0) && (res != 7955))
				{
					SBPKCS12.raisePKCS12Error(res);
				}
				
				if((res == 7955) || cert.getCertificateSize() > 0)
				{
					Result = 3;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferSPC(Buffer,Offset,Size);
				// SPC tolerates no nonzero code. If nothing is loaded, the result stays 0.
				if(res != 0)
				{
					SBPKCS7.raisePKCS7Error(res);
				}
				
				if(cert.getCertificateSize() > 0)
				{
					Result = 4;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
		}
		catch(Exception __Exception)
		{
			if(SBUtils.defaultExceptionHandler(__Exception))
				throw __Exception;
		}
		
	}
	finally
	{
		Object[] tempVar = {cert};
		SBUtils.freeAndNil(tempVar);
	}
	
	return Result;
}

// Result: 0 unknown, 1 DER, 2 PEM, 3 PFX, 4 PVK, 5 NET, 6 PKCS#8
public static int detectKeyFileFormat(byte[] Buffer, int Offset, int Size, String Password) throws EElMathException, java.io.UnsupportedEncodingException {
	int Result = 0;
	
	// The order of attempts is PEM, PVK, PFX, PKCS#8, NET, and raw DER last. This order differs
	// from the numbering of the result codes.
	TElX509Certificate cert = new TElX509Certificate((TSBBaseObject)null);
	try
	{
		try
		{
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferPEM(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 7426))
				{
					SBPEM.raisePEMError(res);
				}
				
				// PEM is reported on a zero result alone, without checking that a private key was
				// actually loaded.
				if((res == 7426) || (res == 0))
				{
					Result = 2;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferPVK(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 20482))
				{
					SBX509.raiseX509Error(res);
				}
				
				if((res == 20482) || (res == 0))
				{
					Result = 4;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferPFX(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 7955))
				{
					SBPKCS12.raisePKCS12Error(res);
				}
				
				// PFX, PKCS#8 and NET require either their tolerated code or a loaded private key.
				if((res == 7955) || cert.getPrivateKeyExists())
				{
					Result = 3;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferPKCS8(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 8964))
				{
					SBPKCS8.raisePKCS8Error(res);
				}
				
				if((res == 8964) || cert.getPrivateKeyExists())
				{
					Result = 6;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferNET(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 8964))
				{
					SBPKCS8.raisePKCS8Error(res);
				}
				
				if((res == 8964) || cert.getPrivateKeyExists())
				{
					Result = 5;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				// DER is the fallback: any buffer that loads without throwing is reported as 1,
				// whether or not a key was found.
				cert.loadKeyFromBuffer(Buffer,Offset,Size);
				Result = 1;
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
		}
		catch(Exception __Exception)
		{
			if(SBUtils.defaultExceptionHandler(__Exception))
				throw __Exception;
		}
		
	}
	finally
	{
		Object[] tempVar = {cert};
		SBUtils.freeAndNil(tempVar);
	}
	
	return Result;
}

public static void fpc_init_typed_consts_helper() {}

}
