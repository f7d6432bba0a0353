/*
 * Holds Diffie-Hellman domain parameters P, G and Q as byte arrays for an algorithm identifier,
 * and converts them to and from an ASN.1 SEQUENCE of three INTEGERs in the identifier's parameter
 * block. Setters store a copy of the given array, while getters return the stored array itself.
 * The constructor starts all three as empty arrays, so they are non-null until Destroy releases
 * them. assign copies the base state and then takes fresh copies of the three arrays from another
 * instance of this class.
 */
package ObnoRix.Base;

public class TElDHAlgorithmIdentifier extends TElAlgorithmIdentifier
{
	byte[] FG;

	public final void setG(byte[] value)
	{
		FG = SBUtils.cloneArray(value);
	}

	public byte[] getG()
	{
		return FG;
	}

	byte[] FP;

	byte[] FQ;

	public TElDHAlgorithmIdentifier()
	{
		super();
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_DH);
		FAlgorithm = 6;
		FP = new byte[0];
		FQ = new byte[0];
		FG = new byte[0];
	}

	public boolean checkAlgorithmOID(byte[] OID)
	{
		boolean result;
		result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DH));
		return result;
	}

	public final void setP(byte[] value)
	{
		FP = SBUtils.cloneArray(value);
	}

	public byte[] getP()
	{
		return FP;
	}

	public final void setQ(byte[] value)
	{
		FQ = SBUtils.cloneArray(value);
	}

	public byte[] getQ()
	{
		return FQ;
	}

	public void Destroy()
	{
		// Each array goes through a one-element holder so releaseArray can replace the reference;
		// the result is written back to the field.
		byte[][] tempVar = new byte[1][];
		tempVar[0] = FP;
		SBUtils.releaseArray(tempVar);
		FP = tempVar[0];
		byte[][] tempVar2 = new byte[1][];
		tempVar2[0] = FQ;
		SBUtils.releaseArray(tempVar2);
		FQ = tempVar2[0];
		byte[][] tempVar3 = new byte[1][];
		tempVar3[0] = FG;
		SBUtils.releaseArray(tempVar3);
		FG = tempVar3[0];
		super.Destroy();
	}

	public boolean getIsEncryptionAlgorithm()
	{
		boolean result;
		result = true;
		return result;
	}

	public boolean getIsSignatureAlgorithm()
	{
		boolean result;
		result = false;
		return result;
	}

	public boolean getIsPublicKeyAlgorithm()
	{
		boolean result;
		result = true;
		return result;
	}

	public void loadParameters(TElASN1ConstrainedTag dat)
	{
		TElASN1ConstrainedTag brec = null;
		brec = null;
		// Field 0 is expected to hold the OID and field 1 the parameter block, which must be a
		// constrained tag with id 48, the ASN.1 SEQUENCE tag.
		if (dat.getCount() != 2)
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		if (!dat.getField(1).checkType((byte)48, true))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		brec = (TElASN1ConstrainedTag)dat.getField(1);
		// At least three INTEGER (tag 2) children are required; any children after the third are
		// accepted and ignored.
		if ((brec.getCount() < 3) || (!brec.getField(0).checkType((byte)2, false)) || 
			(!brec.getField(1).checkType((byte)2, false)) || (!brec.getField(2).checkType((byte)2, false)))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		// The order inside the sequence is P, G, Q, and saveParameters writes the same order, so a
		// save followed by a load round-trips.
		FP = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)brec.getField(0));
		FG = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)brec.getField(1));
		FQ = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)brec.getField(2));
	}

	public void saveParameters(TElASN1ConstrainedTag dat)
	{
		TElASN1ConstrainedTag brec = null;
		// The new constrained field is read back at index 1, so dat must hold exactly one field
		// (the OID) before this call.
		dat.addField(true);
		brec = (TElASN1ConstrainedTag)dat.getField(1);
		{
			brec.setTagId((byte)48);
			brec.addField(false);
			brec.getField(0).setTagId((byte)2);
			brec.addField(false);
			brec.getField(1).setTagId((byte)2);
			brec.addField(false);
			brec.getField(2).setTagId((byte)2);
		}
		SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)brec.getField(0), FP);
		SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)brec.getField(1), FG);
		SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)brec.getField(2), FQ);
	}

	public void assign(TElAlgorithmIdentifier source)
	{
		TElDHAlgorithmIdentifier src;
		// The base state is copied before the type check, so a source of another class still
		// changes this object's base fields before the exception is thrown.
		super.assign(source);
		if (!(source instanceof TElDHAlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		src = (TElDHAlgorithmIdentifier)source;
		// Cloning keeps the two instances from sharing arrays.
		FP = SBUtils.cloneArray(src.FP);
		FQ = SBUtils.cloneArray(src.FQ);
		FG = SBUtils.cloneArray(src.FG);
	}
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
