/*
 * Holds a parsed attribute certificate: its body, its signature algorithm, its signature bits and
 * the DER bytes of the body that the signature covers. loadFromFile and loadFromStream build an
 * ASN.1 tree and pass it to loadFromTag, which fills the fields. validate then checks the
 * signature against the public key of a given X.509 certificate, using a crypto factory built from
 * the optional provider and manager.
 */
package ObnoRix.Base;

import java.io.IOException;

import org.freepascal.rtl.system;

public class TElAttributeCertificate extends TSBBaseObject
{
	protected byte[] FData;
	protected TElAttributeCertificateInfo FCertInfo = new TElAttributeCertificateInfo();
	protected TElAlgorithmIdentifier FSignatureAlg = null;
	protected byte[] FSignatureValue = SBUtils.emptyArray();
	protected TElCustomCryptoProviderManager FCryptoProviderManager = null;
    protected TElCustomCryptoProvider FCryptoProvider = null;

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
		// Each object goes through a one-element array so that freeAndNil can change the
		// reference, and whatever the box then holds is written back to the field.
		Object[] boxFree0 = new Object[1];
		boxFree0[0] = FCertInfo;
		SBUtils.freeAndNil(boxFree0);
		FCertInfo = (TElAttributeCertificateInfo) boxFree0[0];
		Object[] boxFree1 = new Object[1];
		boxFree1[0] = FSignatureAlg;
		SBUtils.freeAndNil(boxFree1);
		FSignatureAlg = (TElAlgorithmIdentifier) boxFree1[0];
		byte[][] boxRelease2 = new byte[1][];
		system.fpc_initialize_array_dynarr(boxRelease2, 0);
		boxRelease2[0] = FSignatureValue;
		SBUtils.releaseArray(boxRelease2);
		FSignatureValue = boxRelease2[0];
		super.Destroy();
	}
	public TElAttributeCertificateInfo getCertInfo()
	{
		return FCertInfo;
	}
	public TElCustomCryptoProvider getCryptoProvider()
	{
		return FCryptoProvider;
	}
	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		return FCryptoProviderManager;
	}
	public byte[] getData()
	{
		return FData;
	}
	public TElAlgorithmIdentifier getSignatureAlg()
	{
		return FSignatureAlg;
	}
	public byte[] getSignatureValue()
	{
		return FSignatureValue;
	}
	public final void loadFromFile(String aFileName) throws IOException
	{
		// The stream is freed in finally, even when parsing throws.
		TElFileStream FS = new TElFileStream(aFileName, 64);
		try
		{
			loadFromStream(FS);
		}
		finally
		{
			Object[] boxFree0 = new Object[1];
			boxFree0[0] = FS;
			SBUtils.freeAndNil(boxFree0);
			FS = (TElFileStream) boxFree0[0];
		}
	}
	public final void loadFromStream(TElStream aStream)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.loadFromStream(aStream, 0L);
			loadFromTag(Tag);
		}
		finally
		{
			Object[] boxFree0 = new Object[1];
			boxFree0[0] = Tag;
			SBUtils.freeAndNil(boxFree0);
			Tag = (TElASN1ConstrainedTag) boxFree0[0];
		}
	}
	public final void loadFromTag(TElASN1ConstrainedTag aTag)
	{
		int Len;
		TElASN1ConstrainedTag TmpTag;
		TElASN1ConstrainedTag TI;
		TElASN1SimpleTag SimpleTag;
		SBUtils.checkLicenseKey();
		// The root must have exactly one child: a SEQUENCE of three items, namely the body, the
		// signature algorithm and a BIT STRING signature value.
		if (aTag.getCount() != 1)
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		TI = (TElASN1ConstrainedTag) aTag.getField(0);
		if (!TI.checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		if (TI.getCount() != 3)
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		TmpTag = (TElASN1ConstrainedTag) TI.getField(0);
		FCertInfo.loadFromTag(TmpTag);
		// The body is saved twice. The first call, given a length of 0, reports a size in PLen.
		// The buffer is then sized to that, and the second call fills it. FData is finally cut to
		// the length the second call wrote.
		byte[][] boxFree0 = new byte[1][];
		system.fpc_initialize_array_dynarr(boxFree0, 0);
		boxFree0[0] = FData;
		Len = 0;
		int[] PLen = new int[] {Len};
		TmpTag.saveToBuffer(boxFree0, 0, PLen);
		FData = boxFree0[0];
		Len = PLen[0];
		FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[Len], false, true);
		byte[][] boxFree1 = new byte[1][];
		system.fpc_initialize_array_dynarr(boxFree1, 0);
		boxFree1[0] = FData;
		int[] PV = new int[] {Len};
		TmpTag.saveToBuffer(boxFree1, 0, PV);
		FData = boxFree1[0];
		FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[PV[0]], false, true);
		FSignatureAlg =  TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) TI.getField(1));
		SimpleTag = (TElASN1SimpleTag) TI.getField(2);
		// BIT STRING
		if (!SimpleTag.checkType((byte) 3, false))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		FSignatureValue = SBAttrCert.acReadBitString(SimpleTag.getContent());
	}
	public void setCryptoProvider(TElCustomCryptoProvider aProvider)
	{
		FCryptoProvider = aProvider;
	}
	public void setCryptoProviderManager(TElCustomCryptoProviderManager aManager)
	{
		FCryptoProviderManager = aManager;
	}
	public final boolean validate(TElX509Certificate aCert)
	{
		boolean result;
		TElPublicKeyCrypto AlgUnit;
		result = false;
		SBUtils.checkLicenseKey();
		try
		{
			// The algorithm comes from the body's signature field, not from FSignatureAlg; when
			// the body has no such field, the result is false.
			if (FCertInfo.FSignature == null)
			{
				return result;
			}
			TElPublicKeyCryptoFactory Factory = new TElPublicKeyCryptoFactory(FCryptoProviderManager, FCryptoProvider);
			// The factory is freed as soon as the algorithm object exists; AlgUnit is freed later
			// in its own finally.
			try
			{
				AlgUnit = Factory.createInstance(FCertInfo.FSignature.getAlgorithm());
			}
			finally
			{
				Object[] boxFree0 = new Object[1];
				boxFree0[0] = Factory;
				SBUtils.freeAndNil(boxFree0);
				Factory = (TElPublicKeyCryptoFactory) boxFree0[0];
			}
			try
			{
				AlgUnit.setKeyMaterial(aCert.getKeyMaterial());
				AlgUnit.loadParameters(FCertInfo.FSignature);
				AlgUnit.setInputIsHash(false);
				// FData is given as the whole message rather than a hash, and only a verify status
				// with ordinal 0 counts as valid.
				result =  AlgUnit.verifyDetached(FData, 0, (FData != null) ? FData.length : 0, FSignatureValue, 0, (FSignatureValue != null) ? FSignatureValue.length : 0).fpcOrdinal() == 0;
			}
			finally
			{
				Object[] boxFree1 = new Object[1];
				boxFree1[0] = AlgUnit;
				SBUtils.freeAndNil(boxFree1);
				AlgUnit = (TElPublicKeyCrypto) boxFree1[0];
			}
		}
		catch (Exception E)
		{
			// An exception is rethrown only when the default handler says so; otherwise validate
			// returns false.
			if (SBUtils.defaultExceptionHandler(E))
				throw E;
		}
		return result;
	}
}
