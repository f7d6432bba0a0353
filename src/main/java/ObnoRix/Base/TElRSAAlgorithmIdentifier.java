/*
 * Describes an RSA algorithm identifier and keeps its algorithm code and its hash algorithm code
 * in step. Setting an OID through setAlgorithmOID derives the hash code from the algorithm code.
 * setHashAlgorithm does the reverse through setAlgorithm. The two switch tables are inverses of
 * each other for their 20 non-default pairs. checkAlgorithmOID decides which OIDs the class
 * accepts, loadParameters only checks the shape of the parameters, and assign copies the base
 * state plus the hash code from another RSA identifier.
 */
package ObnoRix.Base;

public class TElRSAAlgorithmIdentifier extends TElAlgorithmIdentifier 
{
	/**
	 * Hash code paired with the algorithm code; written by setAlgorithmOID, setHashAlgorithm and
	 * assign, and read by getHashAlgorithm and getSignatureHashAlgorithm.
	 */
	int FHashAlgorithm;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElRSAAlgorithmIdentifier() 
	{
		super();
		// Java dispatches this call to the overriding setAlgorithmOID below, so FHashAlgorithm is
		// already derived from this OID when construction ends.
		setAlgorithmOID(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public void assign(TElAlgorithmIdentifier Source)
	{
		// The base state is copied before the type check, so a Source of another identifier type
		// has already changed the base part when the exception is thrown.
		super.assign(Source);
		
		if (!(Source instanceof TElRSAAlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		
		// The field is copied directly rather than through setHashAlgorithm, so the algorithm code
		// taken over by super.assign is not derived again.
		FHashAlgorithm = (int)((TElRSAAlgorithmIdentifier)Source)
		.FHashAlgorithm;
	}
	
	public boolean checkAlgorithmOID(byte[] Value)
	{
		// Returns true when Value matches any listed OID by content. The || chain stops at the
		// first match, so the order only changes how many comparisons run.
		return SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION))
		|| SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_EA_RSA))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2))
		|| SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT))
		|| SBUtils.compareContent(Value,
				TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160))
		|| SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5));
	}
	
	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}
	
	public boolean getIsEncryptionAlgorithm()
	{return true;}
	
	/**
	 * True only for algorithm code 0, which is also the code setHashAlgorithm selects for an
	 * unknown hash code.
	 */
	public boolean getIsPublicKeyAlgorithm()
	{return (boolean)(getAlgorithm() == 0);}
	
	public boolean getIsSignatureAlgorithm()
	{return true;}
	
	/**
	 * Delegates, so an override of getHashAlgorithm also changes this result.
	 */
	public int getSignatureHashAlgorithm()
	{return getHashAlgorithm();}
	
	/**
	 * Only validates and stores nothing. A count of 1 passes, and a count above 2 fails without
	 * reading any field. A count of exactly 2 passes only when field 1 has one of the two allowed
	 * tag types.
	 */
	public void loadParameters(TElASN1ConstrainedTag Tag)
	{
		// the optional parameter must be an ASN.1 NULL (5) or INTEGER (2)
		if ((Tag.getCount() != 1) && ((Tag.getCount() > 2) || ((!Tag.getField
				(1).checkType((byte) 5, false)) && (!Tag.getField
						(1).checkType((byte) 2, false)))))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
	}
	
	public void setAlgorithmOID(byte[] Value)
	{
		// The switch must follow this call because it reads getAlgorithm() after the new OID has
		// been stored. For example, algorithm code 1 gives hash code 28931.
		super.setAlgorithmOID(Value);
		
		// derive the hash algorithm from the signature algorithm; 32767 means none
		switch (getAlgorithm())
		{
			case 0:
				FHashAlgorithm = 32767;
				break;
			case 1:
				FHashAlgorithm = 28931;
				break;
			case 2:
				FHashAlgorithm = 28930;
				break;
			case 3:
				FHashAlgorithm = 28929;
				break;
			case 7:
				FHashAlgorithm = 28935;
				break;
			case 8:
				FHashAlgorithm = 28932;
				break;
			case 9:
				FHashAlgorithm = 28933;
				break;
			case 10:
				FHashAlgorithm = 28934;
				break;
			case 13:
				FHashAlgorithm = 28937;
				break;
			case 48:
				FHashAlgorithm = 28943;
				break;
			case 49:
				FHashAlgorithm = 28946;
				break;
			case 50:
				FHashAlgorithm = 28944;
				break;
			case 51:
				FHashAlgorithm = 28945;
				break;
			case 62:
				FHashAlgorithm = 28947;
				break;
			case 63:
				FHashAlgorithm = 28948;
				break;
			case 64:
				FHashAlgorithm = 28949;
				break;
			case 65:
				FHashAlgorithm = 28950;
				break;
			case 66:
				FHashAlgorithm = 28951;
				break;
			case 67:
				FHashAlgorithm = 28952;
				break;
			case 68:
				FHashAlgorithm = 28953;
				break;
			case 69:
				FHashAlgorithm = 28954;
				break;
			// Codes without their own case, such as 4 to 6, 11 and 12, end up like code 0.
			default:
				FHashAlgorithm = 32767;
				break;
		}
	}
	
	public final void setHashAlgorithm(int Value)
	{
		// The value is stored before the switch so it is kept for known codes. The switch maps it
		// back, so 28931 selects algorithm 1, the inverse of setAlgorithmOID's table.
		FHashAlgorithm = Value;
		
		// derive the signature algorithm from the hash algorithm
		switch (Value)
		{
			case 28929:
				setAlgorithm(3);
				break;
			case 28930:
				setAlgorithm(2);
				break;
			case 28931:
				setAlgorithm(1);
				break;
			case 28932:
				setAlgorithm(8);
				break;
			case 28933:
				setAlgorithm(9);
				break;
			case 28934:
				setAlgorithm(10);
				break;
			case 28935:
				setAlgorithm(7);
				break;
			case 28937:
				setAlgorithm(13);
				break;
			case 28943:
				setAlgorithm(48);
				break;
			case 28944:
				setAlgorithm(50);
				break;
			case 28945:
				setAlgorithm(51);
				break;
			case 28946:
				setAlgorithm(49);
				break;
			case 28947:
				setAlgorithm(62);
				break;
			case 28948:
				setAlgorithm(63);
				break;
			case 28949:
				setAlgorithm(64);
				break;
			case 28950:
				setAlgorithm(65);
				break;
			case 28951:
				setAlgorithm(66);
				break;
			case 28952:
				setAlgorithm(67);
				break;
			case 28953:
				setAlgorithm(68);
				break;
			case 28954:
				setAlgorithm(69);
				break;
			default:
				// An unknown hash code is not kept: the field is overwritten and the algorithm
				// drops to code 0, so getIsPublicKeyAlgorithm then returns true.
				FHashAlgorithm = 32767;
				setAlgorithm(0);
				break;
		}
	}
	
}
