/*
 * Holds a GOST R3410 public key algorithm identifier together with three parameter-set OIDs for
 * the public key, digest and encryption. It reads and writes them as the ASN.1 parameters that
 * follow the algorithm OID. The constructor sets the 1994 OID and default sets, loadParameters
 * replaces them from a parsed SEQUENCE, and saveParameters appends such a SEQUENCE. Setters and
 * assign store copies of the arrays.
 */
package ObnoRix.Base;

public class TElGOST3410AlgorithmIdentifier extends TElAlgorithmIdentifier
{
	/**
	 * Each parameter set is kept as the raw content bytes of an OID, without tag or length.
	 */
	byte[] FPublicKeyParamSet;
	byte[] FDigestParamSet;
	byte[] FEncryptionParamSet;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElGOST3410AlgorithmIdentifier()
	{
		// These defaults apply until loadParameters or a setter replaces them; FAlgorithm is set
		// to the numeric code 29700.
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994);
		FAlgorithm = 29700;
		FPublicKeyParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994_PARAM_CP_A);
		FDigestParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP);
		FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public void Destroy()
	{
		super.Destroy();
	}

	@Override
	public void assign(TElAlgorithmIdentifier AlgorithmIdentifier)
	{
		super.assign(AlgorithmIdentifier);
		if (!(AlgorithmIdentifier instanceof TElGOST3410AlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		TElGOST3410AlgorithmIdentifier src = (TElGOST3410AlgorithmIdentifier)AlgorithmIdentifier;
		// Copies each array, so the two identifiers share no storage.
		FPublicKeyParamSet = SBUtils.cloneArray(src.getPublicKeyParamSet());
		FDigestParamSet = SBUtils.cloneArray(src.getDigestParamSet());
		FEncryptionParamSet = SBUtils.cloneArray(src.getEncryptionParamSet());
	}

	@Override
	public boolean checkAlgorithmOID(byte[] algorithmOID)
	{
		// Both the 1994 and 2001 OIDs are accepted, although the constructor sets only the 1994
		// one.
		return (SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994))) ||
			(SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_2001)));
	}

	/**
	 * Returns the stored array itself, so changes to it alter this identifier, while the setters
	 * store a copy.
	 */
	public byte[] getPublicKeyParamSet()
	{
		return FPublicKeyParamSet;
	}

	public final void setPublicKeyParamSet(byte[] Value)
	{
		FPublicKeyParamSet = SBUtils.cloneArray(Value);
	}

	public byte[] getDigestParamSet()
	{
		return FDigestParamSet;
	}

	public final void setDigestParamSet(byte[] Value)
	{
		FDigestParamSet = SBUtils.cloneArray(Value);
	}

	public byte[] getEncryptionParamSet()
	{
		return FEncryptionParamSet;
	}

	public final void setEncryptionParamSet(byte[] Value)
	{
		FEncryptionParamSet = SBUtils.cloneArray(Value);
	}

	@Override
	public void setAlgorithmOID(byte[] oid)
	{
		super.setAlgorithmOID(oid);
	}

	@Override
	public boolean getIsPublicKeyAlgorithm()
	{
		return true;
	}

	@Override
	public void loadParameters(TElASN1ConstrainedTag Parameters)
	{
		TElASN1ConstrainedTag result = null;
		// Field 0 holds the algorithm OID. Parameters are read only when a field 1 exists and is
		// not an ASN.1 NULL (tag 5); otherwise the current values stay.
		if (Parameters.getCount() >= 2 && !Parameters.getField(1).checkType((byte)5, false))
		{
			// Field 1 must be a constructed SEQUENCE (48) of two or three OBJECT IDENTIFIER (6)
			// tags, or the identifier is rejected.
			if (!Parameters.getField(1).checkType((byte)48, true))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			
			result = (TElASN1ConstrainedTag) Parameters.getField(1);
			if (result.getCount() < 2 || result.getCount() > 3)
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			
			if (!result.getField(0).checkType((byte)6, false) || 
				!result.getField(1).checkType((byte)6, false))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			
			if ((result.getCount() == 3) && !result.getField(2).checkType((byte)6, false))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
			
			FPublicKeyParamSet = ((TElASN1SimpleTag) result.getField(0)).getContent();
			FDigestParamSet = ((TElASN1SimpleTag) result.getField(1)).getContent();
			
			// With only two OIDs the encryption set falls back to the constructor default. For
			// example, SEQUENCE {OID a, OID b} loads a and b, and the third set becomes the
			// default.
			if (result.getCount() != 3)
				FEncryptionParamSet = TByteArrayConst.assign(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A);
			else
				FEncryptionParamSet = ((TElASN1SimpleTag) result.getField(2)).getContent();
		}
	}

	@Override
	public void saveParameters(TElASN1ConstrainedTag Parameters)
	{
		TElASN1ConstrainedTag result;

		// Nothing is written when either the public key set or the digest set is null or empty, so
		// the encoding then carries no parameters.
		if ((FPublicKeyParamSet != null ? FPublicKeyParamSet.length : 0) <= 0
			|| (FDigestParamSet != null ? FDigestParamSet.length : 0) <= 0)
			return;
		
		// The new SEQUENCE is read back as field 1, so Parameters must hold only the algorithm OID
		// at index 0 when this runs.
		Parameters.addField(true);

		result = (TElASN1ConstrainedTag) Parameters.getField(1);
		result.setTagId((byte)48);
		
		result.addField(false);
		result.getField(0).setTagId((byte)6);
		((TElASN1SimpleTag) result.getField(0)).setContent(SBUtils.cloneArray(FPublicKeyParamSet));
		
		result.addField(false);
		result.getField(1).setTagId((byte)6);
		((TElASN1SimpleTag) result.getField(1)).setContent(SBUtils.cloneArray(FDigestParamSet));
		
		// The encryption OID is written only when it is non-empty; when it is absent, reading
		// yields the default set rather than an empty one.
		if ((FEncryptionParamSet != null ? FEncryptionParamSet.length : 0) > 0)
		{
			result.addField(false);
			result.getField(2).setTagId((byte)6);
			((TElASN1SimpleTag) result.getField(2)).setContent(SBUtils.cloneArray(FEncryptionParamSet));
		}
	}

}
