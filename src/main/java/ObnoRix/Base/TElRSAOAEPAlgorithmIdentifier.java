/*
 * Models RSA-OAEP encryption parameters as an ASN.1 algorithm identifier: the OAEP hash, the mask
 * generation function with its own hash, and a string label. The constructor and loadParameters
 * both start from the same fixed defaults. loadParameters then overrides them from the optional
 * [0], [1] and [2] fields of a parameter SEQUENCE. saveParameters writes back only the fields that
 * differ from those defaults, unless FWriteDefaults is set, and writes a NULL when there is
 * nothing to write. assign either copies settings from another OAEP identifier or resets them when
 * given a TElRSAAlgorithmIdentifier.
 */
package ObnoRix.Base;

public class TElRSAOAEPAlgorithmIdentifier extends TElAlgorithmIdentifier
{
	
	
	/**
	 * Hash selector for OAEP itself. 28929 is the value treated as the default everywhere in this
	 * class, both when reading and when deciding what to write.
	 */
	int FHashAlgorithm;
	int FMGFHashAlgorithm;
	/**
	 * Mask generation function selector. saveParameters accepts only 513, so any other value
	 * stored through setMGF makes saving throw.
	 */
	int FMGF;
	/**
	 * Label carried in the [2] field, converted with stringOfBytes on load and bytesOfString on
	 * save. An empty label means no [2] field is written.
	 */
	String FStrLabel;
	/**
	 * When true, saveParameters writes the [0] and [1] fields even if they hold default values.
	 * The label is still written only when it is non-empty.
	 */
	boolean FWriteDefaults;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public TElRSAOAEPAlgorithmIdentifier()
	{
		// These defaults must match the values loadParameters resets to and the values
		// saveParameters omits; otherwise a save followed by a load would change the settings.
		FHashAlgorithm = 28929;
		
		FStrLabel = "";
		FMGF = 513;
		
		FMGFHashAlgorithm = 28929;
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
		FAlgorithm = 12;
		FWriteDefaults = false;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	@Override
	public void assign(TElAlgorithmIdentifier Source)
	{
		// Base assign runs first; the branches below then set only the OAEP-specific fields.
		// FWriteDefaults is left as it was in every branch.
		super.assign(Source);
		// A TElRSAAlgorithmIdentifier source carries no OAEP settings, so the four OAEP fields go
		// back to their defaults.
		if ((Source instanceof TElRSAAlgorithmIdentifier))
		{
			FHashAlgorithm = 28929;
			FStrLabel = "";
			
			
			FMGF = 513;
			FMGFHashAlgorithm = 28929;
		}
		else
		{
			if ((Source instanceof TElRSAOAEPAlgorithmIdentifier))
			{
				FHashAlgorithm = ((TElRSAOAEPAlgorithmIdentifier)Source).FHashAlgorithm;
				FStrLabel = ((TElRSAOAEPAlgorithmIdentifier)Source).FStrLabel;
				FMGF = ((TElRSAOAEPAlgorithmIdentifier)Source).FMGF;
				FMGFHashAlgorithm = ((TElRSAOAEPAlgorithmIdentifier)Source).FMGFHashAlgorithm;
			}
			else
			{
				// Any other identifier type is rejected, but only after super.assign has already
				// run.
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
			}
		}
	}
	
	
	
	
	@Override
	public boolean checkAlgorithmOID(byte[] AOID)
	{
		boolean result;
		// Matching uses the OID bytes alone; the parameters play no part.
		result = SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP));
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
		result = true;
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
		result = false;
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
	
	public String getStrLabel()
	{
		String result;
		result = FStrLabel;
		return result;
	}
	
	public boolean getWriteDefaults()
	{
		boolean result;
		result = FWriteDefaults;
		return result;
	}
	
	
	
	
	
	
	
	
	
	@Override
	public void loadParameters(TElASN1ConstrainedTag ATag)
	{
		
		TElASN1ConstrainedTag oaep_data;
		
		
		TElASN1ConstrainedTag tempVar__tag;
		// Defaults are reset first, so any optional field missing from the input keeps its default
		// rather than a value left over from an earlier load.
		FHashAlgorithm = 28929;
		FMGFHashAlgorithm = 28929;
		FMGF = 513;
		FStrLabel = "";
		// Field 1 is the parameter slot. An ASN.1 NULL (tag 5) means all defaults and ends the
		// method. Otherwise the slot must be a SEQUENCE (tag 48) with at most three entries.
		if (!ATag.getField(1).checkType((byte) 5, false))
		{
			if (ATag.getField(1).checkType((byte) 48, true))
			{
				oaep_data = (TElASN1ConstrainedTag)ATag.getField(1);
				if (oaep_data.getCount() <= 3)
				{
					// state holds the last optional field read, so the fields must come in order
					int state = 0;
					// index_ref advances while an element is read, and index catches up at the end
					// of each pass. The loop stops after the label is read (state 3) or when the
					// SEQUENCE runs out. Example: entries [1] then [0] leave state at 2 after the
					// first, so the [0] case sees state > 0 and throws; a repeated [1] fails the
					// same way.
					for (int index = 0, index_ref = 0; state < 3 && oaep_data.getCount() > index; index = index_ref)
					{
						if (!oaep_data.getField(index).getIsConstrained())
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						tempVar__tag = (TElASN1ConstrainedTag)oaep_data.getField(index_ref++);
						// Each explicit wrapper must hold exactly one inner element.
						if (!tempVar__tag.getIsConstrained() || tempVar__tag.getCount() != 1)
							throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
						// The low byte of the tag id selects the field: 160, 161 and 162 are the
						// context tags [0], [1] and [2].
						switch (tempVar__tag.getTagId()&0xFF)
						{
							case 160 :
								if ((state <= 0) && tempVar__tag.getField(0).getIsConstrained())
								{
									
									tempVar__tag = (TElASN1ConstrainedTag)tempVar__tag.getField(0);
									// The inner hash identifier is an OID (tag 6) followed by at
									// most one more element, which must be a NULL.
									if ((tempVar__tag.getCount() <= 2) && (tempVar__tag.getCount() >= 1) && tempVar__tag.getField(0).checkType((byte) 6, false))
									{
										if ((tempVar__tag.getCount() > 1) && !tempVar__tag.getField(1).checkType((byte) 5, false))
											throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
										// getHashAlgorithmByOID maps the OID bytes to the integer
										// hash selector used throughout this class.
										FHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)tempVar__tag.getField(0)).getContent());
										state = 1;
									}
									else
										
										throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								}
								else
									throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								break;
								
								
								
							case 161 :
								if ((state <= 1) && tempVar__tag.getField(0).getIsConstrained())
								{
									
									tempVar__tag = (TElASN1ConstrainedTag)tempVar__tag.getField(0);
									if ((tempVar__tag.getCount() == 2) && tempVar__tag.getField(0).checkType((byte) 6, false) && tempVar__tag.getField(1).checkType((byte) 48, true))
									{
										// Only the MGF1 OID is accepted. Its parameter SEQUENCE
										// gives the mask hash, checked the same way as the [0]
										// hash. FMGF keeps its reset value because MGF1 is the
										// only function accepted.
										if (SBUtils.compareContent(((TElASN1SimpleTag)tempVar__tag.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1)))
										{
											tempVar__tag = (TElASN1ConstrainedTag)tempVar__tag.getField(1);
											if (tempVar__tag.getCount() <= 2 && tempVar__tag.getCount() >= 1 && tempVar__tag.getField(0).checkType((byte) 6, false))
											{
												if (tempVar__tag.getCount() > 1 && !tempVar__tag.getField(1).checkType((byte) 5, false))
													throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
												FMGFHashAlgorithm = SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)tempVar__tag.getField(0)).getContent());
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
								if ((state <= 2) && tempVar__tag.getField(0).checkType((byte) 48, true))
								{
									
									tempVar__tag = (TElASN1ConstrainedTag)tempVar__tag.getField(0);
									if ((tempVar__tag.getCount() == 2) && tempVar__tag.getField(0).checkType((byte) 6, false))
									{
										// Only the specified-source OID is accepted, and its value
										// must be an OCTET STRING (tag 4), which becomes the
										// label.
										if (SBUtils.compareContent(((TElASN1SimpleTag)tempVar__tag.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_OAEP_SRC_SPECIFIED)))
										{
											if (tempVar__tag.getField(1).checkType((byte) 4, false))
											{
												
												
												
												FStrLabel = SBUtils.stringOfBytes(((TElASN1SimpleTag)tempVar__tag.getField(1)).getContent());
												state = 3;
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
								
								
								
								
								
							default: 
								{
									throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
								}
							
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
		TElASN1ConstrainedTag tempVar__oaep_data;
		TElASN1ConstrainedTag tempVar_local_alg_tag;
		TElASN1ConstrainedTag tempVar_mgf_alg_tag;
		TElASN1SimpleTag tempVar__oaep_data2;
		TElASN1SimpleTag tempVar_local_alg_tag2;
		TElASN1SimpleTag tempVar_mgf_alg_tag2;
		TElASN1SimpleTag tempVar_mgf_alg_tag3;
		int ai;
		
		// Only MGF value 513 can be encoded, so saving fails before anything is added to ATag.
		if (FMGF != 513)
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		// A null label counts as length 0 here. When every value is at its default and
		// FWriteDefaults is false, the else branch writes a NULL instead of a SEQUENCE.
		if (FWriteDefaults || !(FHashAlgorithm == 28929) || !(FMGFHashAlgorithm == 28929) || (getStrLabel() == null ? 0 : getStrLabel().length()) != 0)
		{
			// The parameter slot is read back at index 1, so this relies on ATag holding exactly
			// one field before the call.
			ATag.addField(true);
			ATag.getField(1).setTagId((byte)48);
			tempVar__oaep_data = (TElASN1ConstrainedTag)ATag.getField(1);
			// Under the [0] wrapper this writes the hash OID followed by a NULL element, the
			// layout the [0] case of loadParameters accepts.
			if (FWriteDefaults || !(FHashAlgorithm == 28929))
			{
				ai = tempVar__oaep_data.addField(true);
				tempVar_local_alg_tag = (TElASN1ConstrainedTag)tempVar__oaep_data.getField(ai);
				tempVar_local_alg_tag = (TElASN1ConstrainedTag)MiscUtils.addConstrainedField(tempVar_local_alg_tag, (byte)160, true);
				
				tempVar_local_alg_tag2 = (TElASN1SimpleTag)MiscUtils.addConstrainedField(tempVar_local_alg_tag, (byte)48, false);
				tempVar_local_alg_tag2.setTagId((byte)6);
					tempVar_local_alg_tag2.setContent(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm));
					ai = tempVar_local_alg_tag.addField(false);
					((TElASN1SimpleTag)tempVar_local_alg_tag.getField(ai)).setTagId((byte)5);
			}
			// The [1] wrapper gets the MGF1 OID and then a nested part with the mask hash OID and
			// a NULL, matching the [1] case of loadParameters.
			if (FWriteDefaults || !(FMGFHashAlgorithm == 28929))
			{
				ai = tempVar__oaep_data.addField(true);
				tempVar_mgf_alg_tag = (TElASN1ConstrainedTag)tempVar__oaep_data.getField(ai);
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
			// stringIsEmpty alone decides this, so FWriteDefaults never forces an empty label out.
			// tempVar__oaep_data is reused here for the [2] wrapper, so anything added after this
			// block would not go into the outer SEQUENCE.
			if (!SBStrUtils.stringIsEmpty(getStrLabel()))
			{
				ai = tempVar__oaep_data.addField(true);
				tempVar__oaep_data = (TElASN1ConstrainedTag)tempVar__oaep_data.getField(ai);
				tempVar__oaep_data = (TElASN1ConstrainedTag)MiscUtils.addConstrainedField(tempVar__oaep_data, (byte)162, true);
				
				tempVar__oaep_data2 = (TElASN1SimpleTag)MiscUtils.addConstrainedField(tempVar__oaep_data, (byte)48, false);
				tempVar__oaep_data2.setTagId((byte)6);
					tempVar__oaep_data2.setContent(TByteArrayConst.assign(SBConstants.SB_OID_OAEP_SRC_SPECIFIED));
					ai = tempVar__oaep_data.addField(false);
					tempVar__oaep_data2 = (TElASN1SimpleTag)tempVar__oaep_data.getField(ai);
					tempVar__oaep_data2.setTagId((byte)4);
					    tempVar__oaep_data2.setContent(SBUtils.bytesOfString(getStrLabel()));
			}
		}
		else {
			// Same index-1 reliance as the SEQUENCE branch: the NULL must land in the parameter
			// slot.
			ATag.addField(false);
			ATag.getField(1).setTagId((byte)5);
		}
	}
	
	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}
	
	public void setMGF(int value)
	{
		// No check is made here; an unsupported value only surfaces when saveParameters throws.
		FMGF = value;
	}
	
	public void setMGFHashAlgorithm(int value)
	{
		FMGFHashAlgorithm = value;
	}
	
	public void setStrLabel(String value)
	{
		FStrLabel = value;
	}
	
	public void setWriteDefaults(boolean value)
	{
		FWriteDefaults = value;
	}
	
}
