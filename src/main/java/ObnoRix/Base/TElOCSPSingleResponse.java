/*
 * Decodes one OCSP SingleResponse from a parsed ASN.1 tree, keeps its certificate ID and status
 * for the getters, and tests whether a given certificate or signer is the one it describes.
 * loadFromTag has to run first, because it sets the hash algorithm that certMatches and
 * signerMatches pass to SBOCSPClient.getOCSPCertID and the stored hashes and serial they compare
 * against.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElOCSPSingleResponse extends TObject
{
	
	/**
	 * Status code set by loadFromTag: 0 for the primitive [0] tag (0x80), 1 for the constructed
	 * [1] tag (0xA1), and 2 for any other tag.
	 */
	short FCertStatus;
	/**
	 * Hash algorithm constant looked up from the CertID algorithm OID; both matching methods hash
	 * with it.
	 */
	int FHashAlgorithm;
	byte[] FIssuerKeyHash;
	byte[] FIssuerNameHash;
	/**
	 * Set from the optional nextUpdate field, or else to the date made from OA value 0.0.
	 */
	java.util.Date FNextUpdate;
	/**
	 * Bit set rebuilt from the reason integer in loadFromTag; see the mapping there.
	 */
	int FRevocationReasons;
	java.util.Date FRevocationTime;
	byte[] FSerialNumber;
	java.util.Date FThisUpdate;
	
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	public final boolean certMatches(TElX509Certificate Cert, TElX509Certificate Issuer)
	{
		boolean result = false;
		byte[]  sNameHash = new byte[0];
		byte[]  sKeyHash = new byte[0];
		try
		{
			result = false;
			// the hashes are returned through one-element arrays
			byte[][] refNameHash = new byte[][]{ sNameHash };
			byte[][] refKeyHash = new byte[][]{ sKeyHash };
			// Hashes the certificate pair with the stored algorithm, so the results can be
			// compared with the stored CertID hashes.
			SBOCSPClient.getOCSPCertID(
				Cert, Issuer, FHashAlgorithm, refNameHash, 
				refKeyHash);
			sNameHash = refNameHash[0];
			sKeyHash = refKeyHash[0];
			// The name hash and the serial must both match, and the serial is checked against Cert
			// itself.
			result = 
				SBUtils.compareContent(sNameHash, FIssuerNameHash) && 
				SBX509.serialNumberCorresponds(Cert, FSerialNumber);
			if (result)
			{
				// A null Issuer skips the key-hash check, so the match then rests on the name hash
				// and serial alone.
				result = Issuer == null || 
					SBUtils.compareContent(sKeyHash, FIssuerKeyHash);
			}
		}
		catch (Exception e)
		{
			// If the handler returns false, the exception is dropped and the current result is
			// returned, which is false when getOCSPCertID threw.
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
		}
		return result;
	}
	
	public short getCertStatus()
	{
		return FCertStatus;
	}
	
	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}
	
	public byte[]   getIssuerKeyHash()
	{
		return FIssuerKeyHash;
	}
	
	public byte[]   getIssuerNameHash()
	{
		return FIssuerNameHash;
	}
	
	public java.util.Date getNextUpdate()
	{
		return FNextUpdate;
	}
	
	public int getRevocationReasons()
	{
		return FRevocationReasons;
	}
	
	public java.util.Date getRevocationTime()
	{
		return FRevocationTime;
	}
	
	public byte[]   getSerialNumber()
	{
		return FSerialNumber;
	}
	
	public java.util.Date getThisUpdate()
	{
		return FThisUpdate;
	}
	
	public final void loadFromTag(TElASN1ConstrainedTag R)
	{
		byte[]  Tmp = new byte[0];
		byte[]  Tmp3 = new byte[0];
		int I = 0;
		// Only the low 8 bits of the tag id are compared, so the outer tag must be a SEQUENCE
		// (0x30).
		if ((((int) R.getTagId()) & 255) != (int) (0x30))
		{
			throw new EElOCSPError("Invalid single OCSP response");
		}
		// Needs at least CertID, certStatus and thisUpdate; a fourth field is optional.
		if ((R.getCount() < 3) || (!R.getField(0).checkType((byte)(0x30), true)) || (!R.getField(2).checkType((byte)(0x18), false)))
		{
			throw new EElOCSPError("Invalid single OCSP response");
		}
		TElASN1ConstrainedTag   IID = (TElASN1ConstrainedTag)R.getField(0);
		if (IID.getCount() != 4)
		{
			throw new EElOCSPError("Invalid single OCSP response");
		}
		// CertID must be, in order, an algorithm SEQUENCE, two OCTET STRING hashes (name, then
		// key) and an INTEGER serial.
		if ((!IID.getField(0).checkType((byte)(0x30), true)) || (!IID.getField(1).checkType((byte)(0x4), false)) || (!IID.getField(2).checkType((byte)(0x4), false)) || (!IID.getField(3).checkType((byte)(0x2), false)))
		{
			throw new EElOCSPError("Invalid single OCSP response");
		}
		byte[][] refTmp = new byte[][]{ Tmp };
		byte[][] refTmp3 = new byte[][]{ Tmp3 };
		// Only the OID in refTmp is used; the parameters in refTmp3 are dropped, and any nonzero
		// return rejects the response.
		int res = SBPKCS7Utils.processAlgorithmIdentifier(IID.getField(0), refTmp, 
			refTmp3, false);
		Tmp = refTmp[0];
		if (res != 0)
		{
			throw new EElOCSPError("Invalid single OCSP response");
		}
		FHashAlgorithm = SBConstants.getHashAlgorithmByOID(Tmp);
		FIssuerNameHash = ((TElASN1SimpleTag)IID.getField(1)).getContent();
		FIssuerKeyHash = ((TElASN1SimpleTag)IID.getField(2)).getContent();
		FSerialNumber = ((TElASN1SimpleTag)IID.getField(3)).getContent();
		// The default 2 stays for any certStatus tag that is neither 0x80 nor 0xA1.
		FCertStatus = 2;
		if (!R.getField(1).checkType((byte)(0x80), false))
		{
			if (R.getField(1).checkType((byte)(0xA1), true))
			{
				FCertStatus = 1;
				TElASN1ConstrainedTag   C = (TElASN1ConstrainedTag)R.getField(1);
				if (C.getCount() < 1)
				{
					throw new EElOCSPError("Invalid single OCSP response");
				}
				// The revocation time is read only when it is present; otherwise FRevocationTime
				// keeps its earlier value.
				if (C.getField(0).checkType((byte)(0x18), false))
				{
					FRevocationTime = SBUtils.
						generalizedTimeToDateTime(
							SBUtils.stringOfBytes(
								((TElASN1SimpleTag)C.getField(0)).getContent()));
				}
				// Reasons are reset only on the revoked path; the good and unknown paths leave
				// this field untouched.
				FRevocationReasons = 0;
				if ((C.getCount() > 1) && C.getField(1).checkType((byte)(0xA0), true))
				{
					TElASN1ConstrainedTag   CC = (TElASN1ConstrainedTag)C.getField(1);
					if ((CC.getCount() == 1) && (!CC.getField(0).getIsConstrained()))
					{
						// Each reason bit is remapped on its own. For example, I = 68 (64 + 4)
						// gives 0x2 | 0x20 = 0x22, and bit 1 has no mapping, so I = 1 leaves 0.
						I = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)CC.getField(0));
						if ((I & 1024) == 1024)
						{
							FRevocationReasons = FRevocationReasons | 0x400;
						}
						if ((I & 512) == 512)
						{
							FRevocationReasons = FRevocationReasons | 0x200;
						}
						if ((I & 256) == 256)
						{
							FRevocationReasons = FRevocationReasons | 0x100;
						}
						if ((I & 128) == 128)
						{
							FRevocationReasons = FRevocationReasons | 0x80;
						}
						if ((I & 64) == 64)
						{
							FRevocationReasons = FRevocationReasons | 0x2;
						}
						if ((I & 32) == 32)
						{
							FRevocationReasons = FRevocationReasons | 0x4;
						}
						if ((I & 16) == 16)
						{
							FRevocationReasons = FRevocationReasons | 0x8;
						}
						if ((I & 8) == 8)
						{
							FRevocationReasons = FRevocationReasons | 0x10;
						}
						if ((I & 4) == 4)
						{
							FRevocationReasons = FRevocationReasons | 0x20;
						}
						if ((I & 2) == 2)
						{
							FRevocationReasons = FRevocationReasons | 0x40;
						}
					}
				}
			}
		}
		else
		{
			FCertStatus = 0;
		}
		if (!R.getField(2).checkType((byte)(0x18), false))
		{
			throw new EElOCSPError("Invalid single OCSP response");
		}
		FThisUpdate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)R.getField(2)).getContent()));
		// This value is kept unless a [0] tag holding exactly one GeneralizedTime follows
		// thisUpdate.
		FNextUpdate = SBUtils.dateTimeFromOADate(0.0);
		if ((R.getCount() > 3) && R.getField(3).checkType((byte)(0xA0), true))
		{
			TElASN1ConstrainedTag   C = (TElASN1ConstrainedTag)R.getField(3);
			if ((C.getCount() == 1) && C.getField(0).checkType((byte)(0x18), false))
			{
				FNextUpdate = SBUtils.
					generalizedTimeToDateTime(
						SBUtils.stringOfBytes(
							((TElASN1SimpleTag)C.getField(0)).getContent()));
			}
		}
	}
	
	/**
	 * Same test as certMatches but for a PKCS#7 signer identity: Issuer supplies the name to hash
	 * and the serial, and Signer supplies the key.
	 */
	public final boolean signerMatches(TElPKCS7Issuer Issuer, TElX509Certificate Signer)
	{
		boolean result = false;
		byte[]  sNameHash = new byte[0];
		byte[]  sKeyHash = new byte[0];
		try
		{
			result = false;
			// the hashes are returned through one-element arrays
			byte[][] refNameHash = new byte[][]{ sNameHash };
			byte[][] refKeyHash = new byte[][]{ sKeyHash };
			SBOCSPClient.getOCSPCertID(
				Issuer, Signer, FHashAlgorithm, refNameHash, 
				refKeyHash);
			sNameHash = refNameHash[0];
			sKeyHash = refKeyHash[0];
			result = SBUtils.compareContent(sNameHash, FIssuerNameHash) && 
				SBUtils.compareContent(Issuer.getSerialNumber(), FSerialNumber);
			if (result)
			{
				// A null Signer skips the key-hash check.
				result = Signer == null || 
					SBUtils.compareContent(sKeyHash, FIssuerKeyHash);
			}
		}
		catch (Exception e)
		{
			// A swallowed exception returns the result so far, as in certMatches.
			if (SBUtils.defaultExceptionHandler(e))
			{
				throw e;
			}
		}
		return result;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
