/*
 * Models RSA-PSS signature parameters as an ASN.1 algorithm identifier: message hash, mask
 * generation function and its hash, salt size and trailer field. The constructor and
 * loadParameters start from fixed defaults. loadParameters overrides them from the optional [0] to
 * [3] fields of a parameter SEQUENCE. saveParameters writes a NULL when all values are at their
 * defaults, and otherwise a SEQUENCE with any non-default hashes, the salt size, and the trailer
 * if it is not 1. assign copies another PSS identifier's settings or resets them for a
 * TElRSAAlgorithmIdentifier.
 */
package ObnoRix.Base;

public class TElRSAPSSAlgorithmIdentifier extends TElAlgorithmIdentifier
{
	
	
	int FHashAlgorithm;
	int FMGFHashAlgorithm;
	/**
	 * saveParameters can encode only the value 513 and throws for any other.
	 */
	int FMGF;
	/**
	 * Salt size carried as an INTEGER in the [2] field; 20 is the default.
	 */
	int FSaltSize;
	/**
	 * Trailer field value. loadParameters accepts only 1, and saveParameters writes the [3] field
	 * only when the value differs from 1.
	 */
	int FTrailerField;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public TElRSAPSSAlgorithmIdentifier()
	{
		// The same defaults appear in assign, in loadParameters and in the all-default test of
		// saveParameters. Changing them in only one place would break save/load round trips.
		FHashAlgorithm = 28929;
		
		FSaltSize = 20;
		FTrailerField = 1;
		FMGF = 513;
		
		FMGFHashAlgorithm = 28929;
		FAlgorithm = 11;
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	@Override
	public void assign(TElAlgorithmIdentifier Source)
	{
		super.assign(Source);
		// A TElRSAAlgorithmIdentifier source resets all five PSS fields to their defaults.
		if ((Source instanceof TElRSAAlgorithmIdentifier))
		{
			FHashAlgorithm = 28929;
			FSaltSize = 20;
			FMGF = 513;
			FMGFHashAlgorithm = 28929;
			FTrailerField = 1;
		}
		else
		{
			if ((Source instanceof TElRSAPSSAlgorithmIdentifier))
			{
				FHashAlgorithm = ((TElRSAPSSAlgorithmIdentifier)Source).FHashAlgorithm;
				FSaltSize = ((TElRSAPSSAlgorithmIdentifier)Source).FSaltSize;
				FTrailerField = ((TElRSAPSSAlgorithmIdentifier)Source).FTrailerField;
				FMGF = ((TElRSAPSSAlgorithmIdentifier)Source).FMGF;
				FMGFHashAlgorithm = ((TElRSAPSSAlgorithmIdentifier)Source).FMGFHashAlgorithm;
			}
			else
			{
				// Any other identifier type is rejected after super.assign has already run.
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
			}
		}
	}
	
	
	
	
	@Override
	public boolean checkAlgorithmOID(byte[] AOID)
	{
		boolean result;
		// Matching uses the OID bytes only.
		result = SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS));
		return result;
	}
	
	public int getHashAlgorithm()
	{
		int result;
		result = FHashAlgorithm;
		return result;
	}
	
	@Override
	public boolean getIsEncryptionAlgorithm()
	{
		boolean result;
		result = false;
		return result;
	}
	
	@Override
	public boolean getIsPublicKeyAlgorithm()
	{
		boolean result;
		result = true;
		return result;
	}
	
	@Override
	public boolean getIsSignatureAlgorithm()
	{
		boolean result;
		result = true;
		return result;
	}
	
	public int getMGF()
	{
		int result;
		result = FMGF;
		return result;
	}
	
	public int getMGFHashAlgorithm()
	{
		int result;
		result = FMGFHashAlgorithm;
		return result;
	}
	
	public int getSaltSize()
	{
		int result;
		result = FSaltSize;
		return result;
	}
	
	@Override
	public int getSignatureHashAlgorithm()
	{
		int result;
		// Callers asking for the signature hash get the PSS message hash, not the MGF hash.
		result = getHashAlgorithm();
		return result;
	}
	
	public int getTrailerField()
	{
		int result;
		result = FTrailerField;
		return result;
	}
	
	
	
	
	
	
	
	
	
	@Override
	public void loadParameters(TElASN1ConstrainedTag ATag)
	{
		
		TElASN1ConstrainedTag pss_data;
		
		
		TElASN1ConstrainedTag tempVar_i;
		// Reset first so that omitted optional fields keep their defaults rather than values from
		// a previous load.
		FHashAlgorithm = 28929;
		FSaltSize = 20;
		FTrailerField = 1;
		FMGF = 513;
		FMGFHashAlgorithm = 28929;
		
		// A missing field 1 means defaults here, and so does a NULL. Otherwise the slot must be a
		// SEQUENCE with at most four entries.
		if ((ATag.getCount() >= 2) && !ATag.getField(1).checkType((byte) 5, false))
		{
			if (ATag.getField(1).checkType((byte) 48, true))
			{
				pss_data = (TElASN1ConstrainedTag)ATag.getField(1);
				if (pss_data.getCount() <= 4)
				{
					// state holds the last optional field read, so the fields must come in order
					int state = 0;
					// Each case accepts only a state no later than its own position, so fields
					// must come in ascending order with no repeats. Example: [2] then [3] gives
					// state 3 and then 4; [3] then [2] throws because state 4 > 2.
					for (int index = 0, index_ref = 0; state < 4 && pss_data.getCount() > index; index = index_ref)
					{
						if (!pss_data.getField(index).getIsConstrained())
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						tempVar_i = (TElASN1ConstrainedTag)pss_data.getField(index_ref++);
						// Each explicit wrapper must hold exactly one element.
						if (tempVar_i.getCount() != 1)
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						switch (tempVar_i.getTagId()&0xFF)
						{
							case 160 :
								if ((state <= 0) && tempVar_i.getField(0).getIsConstrained())
								{
									
									tempVar_i = (TElASN1ConstrainedTag)tempVar_i.getField(0);
									if ((tempVar_i.getCount() <= 2) && (tempVar_i.getCount() >= 1) && tempVar_i.getField(0).checkType((byte) 6, false))
									{
										if ((tempVar_i.getCount() > 1) && !tempVar_i.getField(1).checkType((byte) 5, false))
											throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
										FHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)tempVar_i.getField(0)).getContent());
										state = 1;
									}
									else
										
										throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								}
								else
									throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								break;
								
								
								
								
							case 161 :
								// Only MGF1 is accepted. Its nested part gives the mask hash with
								// an optional NULL, and FMGF keeps its reset value.
								if ((state <= 1) && tempVar_i.getField(0).getIsConstrained())
								{
									
									tempVar_i = (TElASN1ConstrainedTag)tempVar_i.getField(0);
									if ((tempVar_i.getCount() == 2) && tempVar_i.getField(0).checkType((byte) 6, false) && tempVar_i.getField(1).checkType((byte) 48, true))
									{
										if (SBUtils.compareContent(((TElASN1SimpleTag)tempVar_i.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1)))
										{
											tempVar_i = (TElASN1ConstrainedTag)tempVar_i.getField(1);
											if ((tempVar_i.getCount() <= 2) && (tempVar_i.getCount() >= 1) && tempVar_i.getField(0).checkType((byte) 6, false))
											{
												if (tempVar_i.getCount() > 1 && !tempVar_i.getField(1).checkType((byte) 5, false))
													throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
												FMGFHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)tempVar_i.getField(0)).getContent());
												state = 2;
											}
											else
												
												throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
										}
										else
											
											throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
									}
									else
										
										throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								}
								else
									throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								break;
								
								
								
								
							case 162 :
								// The salt size is a plain INTEGER (tag 2) inside [2], decoded by
								// asn1ReadInteger and stored through setSaltSize.
								if ((state <= 2) && tempVar_i.getField(0).checkType((byte) 2, false))
								{
									setSaltSize(SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)tempVar_i.getField(0)));
									state = 3;
								}
								else
									throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								break;
								
								
								
								
							case 163 :
								if ((state <= 3) && tempVar_i.getField(0).checkType((byte) 2, false))
								{
									// The trailer is stored before it is checked, so a value other
									// than 1 remains in FTrailerField when the exception is
									// thrown.
									setTrailerField(SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)tempVar_i.getField(0)));
									if (getTrailerField() != 1)
										
										throw new EElAlgorithmIdentifierError("Unsupported algorithm parameters");
									state = 4;
								}
								else
									throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								break;
								
								
								
								
							default: 
								throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
							
						}
					}
				}
				else
					throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			}
			else
				
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		}
	}
	
	@Override
	public void saveParameters(TElASN1ConstrainedTag ATag)
	{
		TElASN1ConstrainedTag tempVar_pss_data;
		TElASN1ConstrainedTag tempVar_local_alg_tag;
		TElASN1ConstrainedTag tempVar_mgf_alg_tag;
		TElASN1SimpleTag tempVar_pss_data2;
		TElASN1SimpleTag tempVar_pss_data3;
		TElASN1SimpleTag tempVar_local_alg_tag2;
		TElASN1SimpleTag tempVar_mgf_alg_tag2;
		TElASN1SimpleTag tempVar_mgf_alg_tag3;
		int ai;
		
		// Only MGF 513 can be encoded, and this is checked before ATag is touched.
		if (FMGF != 513)
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		// When all four values are at their defaults, the parameter slot is a NULL (tag 5). It is
		// read back at index 1, so ATag must hold exactly one field before the call.
		if ((FHashAlgorithm == 28929) && (FSaltSize == 20) && (FMGFHashAlgorithm == 28929) && (FTrailerField == 1))
		{
			ATag.addField(false);
			ATag.getField(1).setTagId((byte)5);
		}
		else
		{
			ATag.addField(true);
			ATag.getField(1).setTagId((byte)48);
			tempVar_pss_data = (TElASN1ConstrainedTag)ATag.getField(1);
			// [0] is written only for a non-default hash: the hash OID followed by a NULL.
			if (FHashAlgorithm != 28929)
			{
				ai = tempVar_pss_data.addField(true);
				tempVar_local_alg_tag = (TElASN1ConstrainedTag)tempVar_pss_data.getField(ai);
				tempVar_local_alg_tag = (TElASN1ConstrainedTag)MiscUtils.addConstrainedField(tempVar_local_alg_tag, (byte)160, true);
				
				tempVar_local_alg_tag2 = (TElASN1SimpleTag)MiscUtils.addConstrainedField(tempVar_local_alg_tag, (byte)48, false);
				tempVar_local_alg_tag2.setTagId((byte)6);
					tempVar_local_alg_tag2.setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));
					ai = tempVar_local_alg_tag.addField(false);
					((TElASN1SimpleTag)tempVar_local_alg_tag.getField(ai)).setTagId((byte)5);
			}
			// [1] holds the MGF1 OID and a nested mask hash OID with a NULL, written only when the
			// mask hash is not the default.
			if (getMGFHashAlgorithm() != 28929)
			{
				ai = tempVar_pss_data.addField(true);
				tempVar_mgf_alg_tag = (TElASN1ConstrainedTag)tempVar_pss_data.getField(ai);
				tempVar_mgf_alg_tag = (TElASN1ConstrainedTag)MiscUtils.addConstrainedField(tempVar_mgf_alg_tag, (byte)161, true);
				
				tempVar_mgf_alg_tag2 = (TElASN1SimpleTag)MiscUtils.addConstrainedField(tempVar_mgf_alg_tag, (byte)48, false);
				tempVar_mgf_alg_tag2.setTagId((byte)6);
					tempVar_mgf_alg_tag2.setContent(TByteArrayConst.assign(SBConstants.SB_OID_MGF1));
					ai = tempVar_mgf_alg_tag.addField(true);
					tempVar_mgf_alg_tag = (TElASN1ConstrainedTag)tempVar_mgf_alg_tag.getField(ai);
					tempVar_mgf_alg_tag3 = (TElASN1SimpleTag)MiscUtils.addConstrainedField(tempVar_mgf_alg_tag, (byte)48, false);
					tempVar_mgf_alg_tag3.setTagId((byte)6);
						tempVar_mgf_alg_tag3.setContent(SBConstants.getOIDByHashAlgorithm(FMGFHashAlgorithm));
						ai = tempVar_mgf_alg_tag.addField(false);
						((TElASN1SimpleTag)tempVar_mgf_alg_tag.getField(ai)).setTagId((byte)5);
			}
			// In the SEQUENCE branch the salt size [2] is always written, even when it is 20.
			// Example: hash 28929, salt 32 and trailer 1 give a SEQUENCE holding only [2] with 32.
			ai = tempVar_pss_data.addField(true);
			tempVar_pss_data2 = (TElASN1SimpleTag)MiscUtils.addConstrainedField((TElASN1ConstrainedTag)tempVar_pss_data.getField(ai), (byte)162, false);
			tempVar_pss_data2.setTagId((byte)2);
			SBASN1Tree.asn1WriteInteger(tempVar_pss_data2, getSaltSize());
			// [3] is written only for a trailer other than 1, a value loadParameters rejects when
			// reading.
			if (FTrailerField != 1)
			{
				ai = tempVar_pss_data.addField(true);
				tempVar_pss_data3 = (TElASN1SimpleTag)MiscUtils.addConstrainedField((TElASN1ConstrainedTag)tempVar_pss_data.getField(ai), (byte)163, false);
				tempVar_pss_data3.setTagId((byte)2);
				SBASN1Tree.asn1WriteInteger(tempVar_pss_data3, getTrailerField());
			}
		}
	}
	
	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}
	
	public void setMGF(int value)
	{
		FMGF = value;
	}
	
	public void setMGFHashAlgorithm(int value)
	{
		FMGFHashAlgorithm = value;
	}
	
	public void setSaltSize(int value)
	{
		FSaltSize = value;
	}
	
	public void setTrailerField(int value)
	{
		FTrailerField = value;
	}
	
}
