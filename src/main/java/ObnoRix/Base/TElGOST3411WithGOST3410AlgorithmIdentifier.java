/*
 * Identifies the combined GOST R3411 hash with GOST R3410 signature algorithm. Both the 1994 and
 * 2001 combined OIDs pass the check, and it reports itself as a signature algorithm with the fixed
 * hash code 28940. It carries no parameters of its own.
 */
package ObnoRix.Base;

public class TElGOST3411WithGOST3410AlgorithmIdentifier extends TElAlgorithmIdentifier
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElGOST3411WithGOST3410AlgorithmIdentifier()
	{
		super();
		
		FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994);
		// FAlgorithm is set directly to 25 rather than derived from the OID.
		FAlgorithm = 25;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void assign(TElAlgorithmIdentifier AlgorithmIdentifier)
	{
		super.assign(AlgorithmIdentifier);
	}

	@Override
	public boolean checkAlgorithmOID(byte[] algorithmOID)
	{
		return (SBUtils.compareContent( algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994))) ||
			(SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001)));
	}

	@Override
	public boolean getIsSignatureAlgorithm()
	{
		return true;
	}

	@Override
	public int getSignatureHashAlgorithm()
	{
		return 28940;
	}

	@Override
	public void loadParameters(TElASN1ConstrainedTag Parameters)
	{
		// Accepts an encoding with only the OID, or the OID followed by an ASN.1 NULL; any other
		// shape, such as a SEQUENCE at field 1, throws.
		if (!(Parameters.getCount() == 1 || (Parameters.getCount() == 2 && 
			Parameters.getField(1).checkType((byte)5, false))))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
	}

	@Override
	public void saveParameters(TElASN1ConstrainedTag params)
	{
	}

}
