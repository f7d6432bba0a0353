/*
 * Describes the GOST R3411 hash algorithm identifier: it accepts only that OID, takes its numeric
 * code from the hash lookup in SBConstants, and writes an ASN.1 NULL as its parameters.
 */
package ObnoRix.Base;

public class TElGOST3411AlgorithmIdentifier extends TElAlgorithmIdentifier
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElGOST3411AlgorithmIdentifier()
	{
		super();
		// Going through setAlgorithmOID means FAlgorithm is filled by the hash lookup rather than
		// set directly.
		setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994));
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void assign(TElAlgorithmIdentifier AlgorithmIdentifier)
	{
		super.assign(AlgorithmIdentifier);
		if (!(AlgorithmIdentifier instanceof TElGOST3411AlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
	}

	@Override
	public boolean checkAlgorithmOID(byte[] algorithmOID)
	{
		return SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994));
	}

	@Override
	public void setAlgorithmOID(byte[] oid)
	{
		int algorithm = 0;
		// An OID that checkAlgorithmOID rejects is ignored without error, leaving the previous OID
		// and code in place.
		if (checkAlgorithmOID(oid))
		{
			algorithm = SBConstants.getHashAlgorithmByOID(oid);
			FAlgorithmOID = SBUtils.cloneArray(oid);
			FAlgorithm = algorithm;
		}
	}

	@Override
	public boolean getIsHashAlgorithm()
	{
		return true;
	}

	@Override
	public void loadParameters(TElASN1ConstrainedTag Parameters)
	{
		super.loadParameters(Parameters);
	}

	@Override
	public void saveParameters(TElASN1ConstrainedTag Parameters)
	{
		// Appends the NULL as field 1, after the algorithm OID already at index 0.
		Parameters.addField(false);
		Parameters.getField(1).setTagId((byte)5);
	}

}
