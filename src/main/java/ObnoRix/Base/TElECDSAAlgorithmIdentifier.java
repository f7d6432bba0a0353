/*
 * Models an ECDSA signature algorithm identifier whose stored hash code is kept in step with the
 * algorithm OID. Setting an OID resolves an algorithm number in the base class, and a switch maps
 * that number to a hash code. Setting a hash code goes the other way and picks an algorithm
 * number, except when the algorithm is 22. For the SPECIFIED OID, the hash is read from and
 * written to the second field of the ASN.1 container; any other OID uses an absent or NULL
 * parameter. The identifier always reports itself as a signature algorithm, and never as an
 * encryption or public-key one.
 */
package ObnoRix.Base;

public class TElECDSAAlgorithmIdentifier extends TElAlgorithmIdentifier
{
	/**
	 * Hash code written by the constructor, assign, setAlgorithmOID, setHashAlgorithm and
	 * loadParameters, and read back by getHashAlgorithm and getSignatureHashAlgorithm.
	 */
	int FHashAlgorithm;	
  
	@Override
	public void assign(TElAlgorithmIdentifier Value)	  
	{
		// The base fields are copied before the type check, so they are already overwritten when
		// an unsupported type throws below.
		super.assign(Value);
		if (Value instanceof TElECDSAAlgorithmIdentifier)
		{
			FHashAlgorithm = ((TElECDSAAlgorithmIdentifier)Value).FHashAlgorithm;
		}
		else
		{
			if (Value instanceof TElECAlgorithmIdentifier)
				FHashAlgorithm = ((TElECAlgorithmIdentifier)Value).getHashAlgorithm();				
			else
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		}
	}
	  
	@Override
	public boolean checkAlgorithmOID(byte[] Value)	  
	{			
		// Returns true when Value matches, by content, any one of the 24 listed OIDs: plain, SHA-3
		// and BLAKE2 variants plus RECOMMENDED and SPECIFIED.
		return SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1)) || 
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_224_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_256_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_384_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_512_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_128_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_160_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_224_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_256_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_160_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_256_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_384_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_512_INT)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)) ||
			SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED));
	}

	public TElECDSAAlgorithmIdentifier()		 
	{
		setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1));
		// Assigned directly after the OID, so the starting hash does not depend on which algorithm
		// number the base class resolves for the SHA-1 OID.
		FHashAlgorithm = 28929;
	}
  
	public int getHashAlgorithm()	
	{
		return FHashAlgorithm;
	}
  
	@Override	 
	public boolean getIsEncryptionAlgorithm()		 
	{
		return false;
	}
	  
	@Override
	public boolean getIsPublicKeyAlgorithm()		  
	{
		return false;
	}
	  
	@Override	 
	public boolean getIsSignatureAlgorithm()	  
	{
		return true;
	}
	  
	@Override	 
	public int getSignatureHashAlgorithm()	 
	{
		return getHashAlgorithm();
	}
	 
	@Override	  
	public void loadParameters(TElASN1ConstrainedTag Container)
	{
		// SPECIFIED takes its hash from field 1, in one of two forms: a bare OBJECT IDENTIFIER, or
		// a SEQUENCE holding exactly one OBJECT IDENTIFIER. A SEQUENCE of two elements fails the
		// count check and throws.
		if (SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED)))
		{
			if (Container.getCount() < 2)
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			
			// 6 = OBJECT IDENTIFIER, 48 = SEQUENCE
			if (Container.getField(1).checkType((byte)6, false))
			{
				FHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)Container.getField(1)).getContent());
			}
			else
			{
				if (Container.getField(1).checkType((byte)48, true) &&
					((TElASN1ConstrainedTag)Container.getField(1)).getCount() == 1 &&
					((TElASN1ConstrainedTag)Container.getField(1)).getField(0).checkType((byte)6, false))
				{
					FHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)((TElASN1ConstrainedTag)Container.getField(1)).getField(0)).getContent());
				}
				else
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
			
		}
		else
		{
			// parameters, if present, must be NULL (tag 5)
			if (Container.getCount() == 2 && !Container.getField(1).checkType((byte)5, false))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		}
	}
	  
	@Override	  
	public void saveParameters(TElASN1ConstrainedTag Container)	
	{
		// The new field is addressed as index 1, so Container must already hold exactly one field
		// when this is called.
		Container.addField(false);
		// Only the bare OBJECT IDENTIFIER form is written, although loadParameters also accepts
		// the SEQUENCE-wrapped form.
		if (SBUtils.compareContent(FAlgorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED)))
		{
			// OBJECT IDENTIFIER of the hash algorithm
			Container.getField(1).setTagId((byte)6);
			((TElASN1SimpleTag)Container.getField(1)).setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));
		}
		else				
			Container.getField(1).setTagId((byte)5);
	}
	
	@Override
	public void setAlgorithmOID(byte[] value)	 
	{
		// The switch is many-to-one. For example, algorithms 15, 22 and 27 all give 28929, and 17
		// and 28 both give 28935. Any number not listed, including one for an unrecognised OID,
		// gives 32767.
		super.setAlgorithmOID(value);
		//select appropriate hash algorithm
		switch(getAlgorithm())
		{
				case 15:
					FHashAlgorithm = 28929;
				 break;
				case 17:
					 FHashAlgorithm = 28935;
					 break;
				case 18:
					 FHashAlgorithm = 28932;
					 break;
				case 19:
					 FHashAlgorithm = 28933;
					 break;
				case 20:
					 FHashAlgorithm = 28934;
					 break;
				case 22:
					 FHashAlgorithm = 28929;
					 break;
				case 27:
					 FHashAlgorithm = 28929;
					 break;
				case 28:
					 FHashAlgorithm = 28935;
					 break;				
				case 29:
					 FHashAlgorithm = 28932;
					 break;
				case 30:
					 FHashAlgorithm = 28933;
					 break;
				case 31:
					 FHashAlgorithm = 28934;
					 break;
				case 53:
					 FHashAlgorithm = 28943;
					 break;				
				case 54:
					 FHashAlgorithm = 28946;
					 break;
				case 55:
					 FHashAlgorithm = 28944;
					 break;
				case 56:
					 FHashAlgorithm = 28945;
					 break;
				case 71:
					 FHashAlgorithm = 28947;
					 break;
				case 72:
					 FHashAlgorithm = 28948;
					 break;
				case 73:
					 FHashAlgorithm = 28949;
					 break;
				case 74:
					 FHashAlgorithm = 28950;
					 break;
				case 75:
					 FHashAlgorithm = 28951;
					 break;
				case 76:
					 FHashAlgorithm = 28952;
					 break;
				case 77:
					 FHashAlgorithm = 28953;
					 break;
				case 78:
					 FHashAlgorithm = 28954;
					 break;
				default:
					 FHashAlgorithm = 32767;
					 break;
		}
	}
	
	public final void setHashAlgorithm(int Value)	 
	{
		FHashAlgorithm = Value;
		// With algorithm 22 the OID is left as it is and only the stored code changes, whatever
		// Value is.
		if (getAlgorithm() != 22)
		{			
			// Codes below 28929 skip the switch and go straight to the fallback.
			if (FHashAlgorithm >= 28929)
			{
				// Each case picks one algorithm number and returns. For example, 28933 gives 19,
				// and setAlgorithmOID maps 19 back to 28933. For shared codes the lower number
				// wins, so 28929 gives 15 and never 22 or 27.
				switch(FHashAlgorithm)
				{
					case 28929:
					 setAlgorithm(15);
					 return;
					case 28932:
					 setAlgorithm(18);
					 return;
					case 28933:
					 setAlgorithm(19);
					 return;
					case 28934:
					 setAlgorithm(20);
					 return;
					case 28935:
					 setAlgorithm(17);
					 return;
					case 28943:
					 setAlgorithm(53);
					 return;
					case 28944:
					 setAlgorithm(55);
					 return;
					case 28945:
					 setAlgorithm(56);
					 return;
					case 28946:
					 setAlgorithm(54);
					 return;
					case 28947:
					 setAlgorithm(71);
					 return;
					case 28948:
					 setAlgorithm(72);
					 return;
					case 28949:
					 setAlgorithm(73);
					 return;
					case 28950:
					 setAlgorithm(74);
					 return;
					case 28951:
					 setAlgorithm(75);
					 return;
					case 28952:
					 setAlgorithm(76);
					 return;
					case 28953:
					 setAlgorithm(77);
					 return;
					case 28954:
					 setAlgorithm(78);
					 return;
				}				
			}

			// unsupported hash algorithm: fall back to ECDSA with SHA-1
			FHashAlgorithm = 28929;
			// The field is set to 28929 first, and then setAlgorithmOID re-derives it from
			// whatever algorithm number the base class resolves for this OID.
			setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1));
		}
	}
}
