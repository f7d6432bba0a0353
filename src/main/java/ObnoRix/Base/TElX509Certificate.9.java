package ObnoRix.Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject
{

	protected int FAllSize;

	
	protected boolean FCAAvailable;

	
	protected TElBaseCertStorage FCertStorage;

	
	protected TElX509CertificateChain FChain;

	
	protected TElCustomCryptoProvider FCryptoProvider;

	
	protected TElPublicKeyMaterial FKeyMaterial;

	
	protected byte[] FPKCS11ObjectID;

	
	protected String FStorageName;

	
	protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();

	
	protected TElRelativeDistinguishedName FSubjectRDN;

	
	protected int FBelongsTo;

	
	protected boolean FStrictMode;

	
	protected boolean FUseUTF8;

	
	protected TElCustomCryptoProviderManager FCryptoProviderManager;

	
	protected boolean FReportErrorOnPartialLoad;

	
	protected boolean FIgnoreVersion;

	
	protected String FPKCS11Label;

	
	protected long FPKCS11Handle;

	
	protected boolean FSaveECParameters;



	/**
	 * Adapter for the reference-style overload. On entry, size is the capacity of data; on return,
	 * it holds the length reported by the overload. Only that length is copied back: if the
	 * overload puts another array into bufRef[0], the caller never sees it.
	 */
	public final boolean saveToBufferPEM(byte[] data, TSBInteger size, String password)
	{
		int length = size.value;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = data;
		int[] lenRef = new int[] {length};
		boolean result = this.saveToBufferPEM(bufRef, lenRef, password);
		size.value = lenRef[0];
		return result;
	}

	/**
	 * Same adapter as the PEM variant. lenRef and lenRef1 are one and the same array, so either
	 * one gives the new length.
	 */
	public final int saveToBufferPFX(byte[] data, TSBInteger size, String password, int integrityMode, int encAlgorithm) throws EElMathException, UnsupportedEncodingException
	{
		int length = size.value;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = data;
		int[] lenRef;
		int[] lenRef1 = lenRef = new int[] {length};
		int result = this.saveToBufferPFX(bufRef, lenRef, password, integrityMode, encAlgorithm);
		size.value = lenRef1[0];
		return result;
	}

	/**
	 * Same adapter. Only the length is returned through size.
	 */
	public final int saveToBufferSPC(byte[] data, TSBInteger size)
	{
		int length = size.value;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = data;
		int[] lenRef = new int[] {length};
		int result = this.saveToBufferSPC(bufRef, lenRef);
		size.value = lenRef[0];
		return result;
	}

	/**
	 * fileType values other than 1 to 4 return -1. For DER and PEM, an exception the handler does
	 * not rethrow is swallowed and the result stays -1. The stream is freed on every path.
	 */
	public final int saveToFile(String fileName, String password, int fileType) throws EElMathException, IOException
	{
		try
		{
			int result = -1;
			TElFileStream stream = new TElFileStream(fileName, 65);
			try
			{
				// 1 = DER, 2 = PEM, 3 = PFX, 4 = SPC
				switch (fileType)
				{
					case 1:
					{
						try 
						{
							this.saveToStream(stream);
							result = 0;
						}
						catch (Exception error)
						{
							if (SBUtils.defaultExceptionHandler(error))
								throw error;
						}
						break;
					}


					case 2:
					{
						try 
						{
							this.saveToStreamPEM(stream, password);
							result = 0;
						}
						catch (Exception error)
						{
							if (SBUtils.defaultExceptionHandler(error))
								throw error;
						}
						break;
					}


					case 3:
					{
						result = this.saveToStreamPFX(stream, password);
						break;
					}

					case 4:
					{
						result = this.saveToStreamSPC(stream);
						break;
					}
				}
			}
			finally
			{
				Object[] streamRef = new Object[] {stream};
				SBUtils.freeAndNil(streamRef);
			}
			return result;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Two-pass save. The first call gets an empty buffer and a length of 0 so that saveToBuffer
	 * reports the size it needs in lenRef. The second call fills a buffer of exactly that size.
	 * Only the length from the second call is used for the write.
	 */
	public final void saveToStream(OutputStream stream) throws IOException
	{
		byte[] base = new byte[0];
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = base;
		int[] lenRef = new int[] {0};
		this.saveToBuffer(bufRef, lenRef);
		byte[] buf = bufRef[0];
		int len = lenRef[0];
		buf = (byte[])(system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true));
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		lenRef = new int[] {len};
		this.saveToBuffer(bufRef, lenRef);
		buf = bufRef[0];
		len = lenRef[0];
		stream.write(SBUtils.byteArrayToJByteArray(buf), 0, len);
	}

	public final void saveToStreamPEM(TElStream stream, String password)
	{
		// PEM is saved in a single pass into a buffer four times FAllSize. For example, FAllSize
		// 1000 gives 4000 bytes. The saved length comes back in lenRef[0], and only that many
		// bytes are written.
		byte[] buf = (byte[])(system.fpc_setlength_dynarr_generic(new byte[0], new byte[FAllSize << 2], false, true));
		int len = buf != null ? buf.length : 0;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		int[] lenRef = new int[] {len};
		this.saveToBufferPEM(bufRef, lenRef, password);
		buf = bufRef[0];
		stream.write(buf, 0, lenRef[0]);
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		SBUtils.releaseArray(bufRef);
	}

	/**
	 * Same two-pass sizing as saveToStream. The stream is written only when the second call
	 * returns 0. Any other result is returned with the stream left unwritten.
	 */
	public final int saveToStreamPFX(TElStream stream, String password, int integrityMode, int encAlgorithm) throws EElMathException, UnsupportedEncodingException
	{
		byte[] base = new byte[0];
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = base;
		int[] lenRef = new int[] {0};
		this.saveToBufferPFX(bufRef, lenRef, password, integrityMode, encAlgorithm);
		byte[] buf = bufRef[0];
		int len = lenRef[0];
		buf = (byte[])(system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true));
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		lenRef = new int[] {len};
		int result = this.saveToBufferPFX(bufRef, lenRef, password, integrityMode, encAlgorithm);
		buf = bufRef[0];
		len = lenRef[0];
		if (result == 0)
			stream.write(buf, 0, len);
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		SBUtils.releaseArray(bufRef);
		return result;
	}

	/**
	 * Same two-pass sizing as saveToStreamPFX. Nothing is written unless the second call returns
	 * 0.
	 */
	public final int saveToStreamSPC(TElStream stream)
	{
		byte[] base = new byte[0];
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = base;
		int[] lenRef = new int[] {0};
		this.saveToBufferSPC(bufRef, lenRef);
		byte[] buf = bufRef[0];
		int len = lenRef[0];
		buf = (byte[])(system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true));
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		lenRef = new int[] {len};
		int result = this.saveToBufferSPC(bufRef, lenRef);
		buf = bufRef[0];
		len = lenRef[0];
		if (result == 0)
			stream.write(buf, 0, len);
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		SBUtils.releaseArray(bufRef);
		return result;
	}

	public void setBelongsTo(int value)
	{
		this.FBelongsTo = value;
	}

	public void setCAAvailable(boolean value)
	{
		this.FCAAvailable = value;
	}

	public void setCertStorage(TElBaseCertStorage value)
	{
		this.FCertStorage = value;
	}

	public void setChain(TElX509CertificateChain value)
	{
		this.FChain = value;
	}

	public void setCryptoProvider(TElCustomCryptoProvider value)
	{
		this.FCryptoProvider = value;
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		this.FCryptoProviderManager = value;
	}

	public void setIgnoreVersion(boolean value)
	{
		this.FIgnoreVersion = value;
	}

	/**
	 * The old key material is freed, and a clone of value is stored, so the caller keeps ownership
	 * of value. value must not be null.
	 */
	public final void setKeyMaterial(TElPublicKeyMaterial value)
	{
		if (FKeyMaterial != null)
		{
			Object[] materialRef = new Object[] {FKeyMaterial};
			SBUtils.freeAndNil(materialRef);
			FKeyMaterial = (TElPublicKeyMaterial)(materialRef[0]);
		}
		FKeyMaterial = (TElPublicKeyMaterial)(value.clone());
		if (FKeyMaterial instanceof TElRSAKeyMaterial)
			((TElRSAKeyMaterial)(FKeyMaterial)).setRawPublicKey(true);

		// The raw key bytes are cleared, and the algorithm identifier is rebuilt from the new key.
		// The certificate then describes the key held in FKeyMaterial, not the key it was loaded
		// with.
		FtbsCertificate.getSubjectPublicKeyInfo().FRawData = SBUtils.emptyArray();
		FtbsCertificate.getSubjectPublicKeyInfo().FAlgorithm = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, FKeyMaterial.getAlgorithm());
		if (FKeyMaterial instanceof TElECKeyMaterial)
		{
			// For EC keys, the curve parameters are written into a temporary identifier and copied
			// into the certificate's identifier. The temporary is freed even if saving fails.
			TElECAlgorithmIdentifier temp = new TElECAlgorithmIdentifier();
			try 
			{
				((TElECKeyMaterial)(FKeyMaterial)).saveParameters(temp);
				FtbsCertificate.getSubjectPublicKeyInfo().FAlgorithm.assign(temp);
			}
			finally
			{
				Object[] tempRef = new Object[] {temp};
				SBUtils.freeAndNil(tempRef);
			}
		}
	}

	public void setPKCS11Handle(long value)
	{
		this.FPKCS11Handle = value;
	}

	public void setPKCS11Label(String value)
	{
		this.FPKCS11Label = value;
	}

	public final void setPKCS11ObjectID(byte[] value)
	{
		// A copy is stored, so later changes to the caller's array do not reach the certificate.
		FPKCS11ObjectID = SBUtils.cloneArray(value);
	}

	public void setReportErrorOnPartialLoad(boolean value)
	{
		this.FReportErrorOnPartialLoad = value;
	}

	public void setSaveECParameters(boolean value)
	{
		this.FSaveECParameters = value;
	}

	public void setSerialNumber(byte[] value)
	{
		// A copy is stored, so later changes to the caller's array do not alter the serial number.
		byte[] newValue = SBUtils.cloneArray(value);
		FtbsCertificate.FSerialNumber = newValue;
	}

	public void setStorageName(String value)
	{
		this.FStorageName = value;
	}

	public void setStrictMode(boolean value)
	{
		this.FStrictMode = value;
	}

	public void setUseUTF8(boolean value)
	{
		this.FUseUTF8 = value;
	}

	public final void setValidFrom(Date value)
	{
		// The current validity is copied, and only NotBefore is replaced, so NotAfter is kept.
		TValidity tempValidity = new TValidity();
		FtbsCertificate.getValidity().fpcDeepCopy(tempValidity);
		tempValidity.NotBefore = value;
		FtbsCertificate.setValidity(tempValidity);
	}

	public final void setValidTo(Date value)
	{
		// The current validity is copied, and only NotAfter is replaced, so NotBefore is kept.
		TValidity tempValidity = new TValidity();
		FtbsCertificate.getValidity().fpcDeepCopy(tempValidity);
		tempValidity.NotAfter = value;
		FtbsCertificate.setValidity(tempValidity);
	}

	public final void setVersion(byte value)
	{
		FtbsCertificate.FVersion = (byte)(value & 0xFF);
	}

	public final void setupKeyMaterial()
	{
		int len = 0;
		byte[] input = new byte[0];
		byte[] output = new byte[0];
		String subject = "";
		byte[] temp1 = FtbsCertificate.FSubjectPublicKeyInfo.FRawData;
		len = (temp1 != null ? temp1.length : 0);
		// With empty raw key data nothing happens, and any existing key material is kept.
		if (len > 0)
		{
			// The first byte of the raw key data is dropped, so input holds bytes 1 to len-1. For
			// example, 271 raw bytes give a 270-byte input. Every branch except EC parses only
			// this shortened copy.
			input = (byte[])(system.fpc_setlength_dynarr_generic(input, new byte[len - 1], false, true));
			SBUtils.sbMove(FtbsCertificate.FSubjectPublicKeyInfo.FRawData, 1, input, 0, (int)(input != null ? input.length : 0));
			if (FKeyMaterial != null)
			{
				Object[] materialRef = new Object[] {FKeyMaterial};
				SBUtils.freeAndNil(materialRef);
				FKeyMaterial = (TElPublicKeyMaterial)(materialRef[0]);
			}
			try 
			{
				//Try to setup key material type
				subject = FSubjectRDN.saveToDNString();
				if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElRSAAlgorithmIdentifier || FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier || FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElRSAOAEPAlgorithmIdentifier)
				{
					FKeyMaterial = new TElRSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
					((TElRSAKeyMaterial)(FKeyMaterial)).setRawPublicKey(true);
					FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
					((TElRSAKeyMaterial)(FKeyMaterial)).loadPublic(input, 0, (int)(input != null ? input.length : 0));
				}
				else
					if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElDSAAlgorithmIdentifier)
					{
						FKeyMaterial = new TElDSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
						FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
						//p,q,g are contained in key identifier;
						//public key is in the buffer
						TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
						try 
						{
							tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
							// 2 = INTEGER, 48 = SEQUENCE
							if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)2, false))
								((TElDSAKeyMaterial)(FKeyMaterial)).setY(((TElASN1SimpleTag)(tempTag.getField(0))).getContent());
							else
								if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)48, true))
								{
									TElASN1ConstrainedTag Data = (TElASN1ConstrainedTag)(tempTag.getField(0));
									if (Data.getCount() == 4 && Data.getField(0).checkType((byte)2, false) && 
										Data.getField(1).checkType((byte)2, false) && Data.getField(2).checkType(
										(byte)2, false) && Data.getField(3).checkType((byte)2, false))
									{
										((TElDSAKeyMaterial)(FKeyMaterial)).setP(((TElASN1SimpleTag)(Data.getField(0))).getContent());
										((TElDSAKeyMaterial)(FKeyMaterial)).setQ(((TElASN1SimpleTag)(Data.getField(1))).getContent());
										((TElDSAKeyMaterial)(FKeyMaterial)).setG(((TElASN1SimpleTag)(Data.getField(2))).getContent());
										((TElDSAKeyMaterial)(FKeyMaterial)).setY(((TElASN1SimpleTag)(Data.getField(3))).getContent());
									}
									else
										throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
											subject);
								}
								else
									throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
										subject);
						}
						finally
						{
							Object[] tagRef = new Object[] {tempTag};
							SBUtils.freeAndNil(tagRef);
						}
					}
					else
						if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElECAlgorithmIdentifier)
						{
							// a leading zero byte in the raw key data is skipped
							if ((FtbsCertificate.FSubjectPublicKeyInfo.FRawData[0] & 0xFF) == 0)
								output = input;
							else
								output = FtbsCertificate.FSubjectPublicKeyInfo.FRawData;
							FKeyMaterial = new TElECKeyMaterial(FCryptoProviderManager, FCryptoProvider);
							FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
							((TElECKeyMaterial)(FKeyMaterial)).loadPublic(output, 0, (int)(output != null ? output.length : 0));
						}
						else
							if (getPublicKeyAlgorithm() == 23)
							{
								FKeyMaterial = new TElGOST94KeyMaterial(FCryptoProviderManager, FCryptoProvider);
								FKeyMaterial.loadParameters(this.getPublicKeyAlgorithmIdentifier());
								//public key is in the buffer
								TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
								try 
								{
									tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
									// 4 = OCTET STRING
									if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)4, 
										false))
										((TElGOST94KeyMaterial)(FKeyMaterial)).setY(SBUtils.changeByteOrder(((TElASN1SimpleTag)(tempTag.getField(
											0))).getContent()));
									else
										throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
											subject);
								}
								finally
								{
									Object[] tagRef = new Object[] {tempTag};
									SBUtils.freeAndNil(tagRef);
								}
							}
							else
								if (getPublicKeyAlgorithm() == 24)
								{
									FKeyMaterial = new TElGOST2001KeyMaterial(FCryptoProviderManager, FCryptoProvider);
									FKeyMaterial.loadParameters(this.getPublicKeyAlgorithmIdentifier());
									//public key is in the buffer
									TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
									try 
									{
										tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
										if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)4, 
											false))
											((TElGOST2001KeyMaterial)(FKeyMaterial)).setQ(((TElASN1SimpleTag)(tempTag.getField(
												0))).getContent());
										else
											throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
												subject);
									}
									finally
									{
										Object[] tagRef = new Object[] {tempTag};
										SBUtils.freeAndNil(tagRef);
									}
								}
								else
									if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElDHAlgorithmIdentifier)
									{
										FKeyMaterial = new TElDHKeyMaterial(FCryptoProviderManager, FCryptoProvider);
										FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
										TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
										try 
										{
											tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
											if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)2, false))
												((TElDHKeyMaterial)(FKeyMaterial)).setY(((TElASN1SimpleTag)(tempTag.getField(0))).getContent());
											else
												throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
													subject);
										}
										finally
										{
											Object[] tagRef = new Object[] {tempTag};
											SBUtils.freeAndNil(tagRef);
										}
									}
			}
			catch (Exception error)
			{
				try
				{
					if (SBUtils.defaultExceptionHandler(error))
						throw error;
					else
						throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
							subject, error.getMessage());
				}
				catch (Exception error1)
				{
					if (SBUtils.defaultExceptionHandler(error1))
						throw error1;
					// the key material could not be set up, so it is dropped
					if (FKeyMaterial != null)
					{
						Object[] materialRef = new Object[] {FKeyMaterial};
						SBUtils.freeAndNil(materialRef);
						FKeyMaterial = (TElPublicKeyMaterial)(materialRef[0]);
					}
				}
			}
		}
	}

	/**
	 * The certificate is serialized as DER through saveToStream, then parsed by the Java X.509
	 * CertificateFactory. Bytes it cannot parse raise CertificateException.
	 */
	public final X509Certificate toX509Certificate() throws IOException, CertificateException
	{
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		saveToStream(bas);
		ByteArrayInputStream in = new ByteArrayInputStream(bas.toByteArray());
		CertificateFactory fact = CertificateFactory.getInstance("X.509");
		return (X509Certificate)(fact.generateCertificate(in));
	}

}
