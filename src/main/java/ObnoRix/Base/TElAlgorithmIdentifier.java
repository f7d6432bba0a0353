/*
 * Represents an algorithm identifier as a SEQUENCE holding an OID field and a parameters field,
 * and keeps the raw OID bytes together with a numeric algorithm code derived from them. Static
 * factories compare an OID against fixed groups of constants to pick a subclass, then either set
 * the OID on it or, when reading ASN.1, hand it the whole tag through loadFromTag. Reading runs
 * through loadFromBuffer or createFromBuffer, then loadFromTag, checkAlgorithmOID, setAlgorithmOID
 * and loadParameters. Writing runs through saveToTag and saveParameters, and saveToBuffer
 * serializes the result. checkAlgorithmOID, loadParameters and saveParameters are the points that
 * decide what an instance accepts and emits.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElAlgorithmIdentifier extends TObject
{
	/**
	 * Content bytes of the OID field, without tag or length. It starts as an empty array and is
	 * replaced only by setAlgorithmOID or assign.
	 */
	byte[] FAlgorithmOID;
	
	/**
	 * Numeric code derived from FAlgorithmOID, taken from the public-key table first and the
	 * signature table second. 32767 is the value setAlgorithmOID treats as "no public-key match".
	 */
	int FAlgorithm;

	/**
	 * Runs fpc_init_typed_consts_helper once when the class is initialized; that method has no
	 * body, so nothing is set up here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElAlgorithmIdentifier()
	{
		super();
		this.FAlgorithmOID = SBUtils.emptyArray();
		// Starts at 32767, the same value getSignatureHashAlgorithm returns and setAlgorithmOID
		// treats as "no match".
		this.FAlgorithm = 32767;
	}

	/**
	 * Assigns source to self.
	 *
 	 */
	public void assign(TElAlgorithmIdentifier source)
	{
		// instanceof is false for null, so a null source raises this error rather than a
		// NullPointerException. Any subclass instance passes the check.
		if (!(source instanceof TElAlgorithmIdentifier))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		
		// This version takes over only the two fields declared here, and it does not call
		// checkAlgorithmOID, so the source's OID is accepted as it stands.
		this.FAlgorithmOID = (byte[]) SBUtils.cloneArray(source.FAlgorithmOID);
		this.FAlgorithm = source.FAlgorithm;
	}

	/**
	 * Finds the OID for a numeric code, trying the public-key table and then the signature table,
	 * and builds the matching subclass through createByAlgorithmOID. A code found in neither table
	 * still goes on to createByAlgorithmOID, which throws unless the lookup result matches one of
	 * its constants.
	 */
	public static TElAlgorithmIdentifier createByAlgorithm(Class<? extends TElAlgorithmIdentifier> AType, int Algorithm)
	{
		TElAlgorithmIdentifier result = null;
		byte[] oid;
		oid = (byte[]) SBConstants.getOIDByPKAlgorithm(Algorithm);
		// A null lookup result counts as length zero, so both null and an empty array trigger the
		// signature-table lookup.
		if ((oid == null ? 0 : oid.length) == 0)
			oid = (byte[]) SBConstants.getOIDBySigAlgorithm(Algorithm);
		
		result = (TElAlgorithmIdentifier) createByAlgorithmOID(AType, (byte[]) (oid));
		return result;
	}

	/**
	 * Picks the subclass by testing AlgorithmOID with SBUtils.compareContent against groups of
	 * constants, in this order: RSA with its hash variants, RSAPSS, RSAOAEP, DSA, DH, EC_KEY,
	 * ECDSA, GOST_R3410, then GOST_R3411 with GOST_R3410. The first group that matches wins, and
	 * an OID in no group throws the unknown-identifier error.
	 */
	public static TElAlgorithmIdentifier createByAlgorithmOID(Class<? extends TElAlgorithmIdentifier> AType, byte[] AlgorithmOID)
	{
		TElAlgorithmIdentifier result = null;
		TElAlgorithmIdentifier algId;
		if (SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_MD2_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_MD5_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSAENCRYPTION2))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSA))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA224_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA256_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA384_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA512_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_EA_RSA)))
		{
			// setAlgorithmOID applies checkAlgorithmOID as the new object's class defines it. The
			// OID and the derived code are stored only if that class accepts the OID; otherwise
			// the object keeps its constructor defaults and no error is raised.
			algId = new TElRSAAlgorithmIdentifier();
			algId.setAlgorithmOID((byte[]) (AlgorithmOID));
			result = (TElAlgorithmIdentifier) (algId);
		}
		else
			if (SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS)))
			{
				algId = new TElRSAPSSAlgorithmIdentifier();
				algId.setAlgorithmOID((byte[]) (AlgorithmOID));
				result = (TElAlgorithmIdentifier) (algId);
			}
			else
				if (SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP)))
				{
					algId = new TElRSAOAEPAlgorithmIdentifier();
					algId.setAlgorithmOID((byte[]) (AlgorithmOID));
					result = (TElAlgorithmIdentifier) (algId);
				}
				else
					if ((SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA1))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_ALT))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA1_ALT))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA224))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA256))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA3_224_INT))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA3_256_INT))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_BLAKE2S_224_INT))
						|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_BLAKE2S_256_INT))))
					{
						algId = new TElDSAAlgorithmIdentifier();
						algId.setAlgorithmOID((byte[]) (AlgorithmOID));
						result = (TElAlgorithmIdentifier) (algId);
					}
					else
						if (SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DH)))
						{
							algId = new TElDHAlgorithmIdentifier();
							algId.setAlgorithmOID((byte[]) (AlgorithmOID));
							result = (TElAlgorithmIdentifier) (algId);
						}
						else
							if (SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_EC_KEY)))
							{
								algId = new TElECAlgorithmIdentifier();
								algId.setAlgorithmOID((byte[]) (AlgorithmOID));
								result = (TElAlgorithmIdentifier) (algId);
							}
							else
								if ((SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_RECOMMENDED))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA224))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA256))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA384))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA512))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_224_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_256_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_384_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_512_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_128_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_160_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_224_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_256_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_160_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_256_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_384_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_512_INT))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SPECIFIED))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA1))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA224))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA256))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA384))
									|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA512))))
								{
									// The ECDSA group also takes the RECOMMENDED, SPECIFIED and
									// PLAIN_* OIDs, so each of them produces the same class.
									algId = new TElECDSAAlgorithmIdentifier();
									algId.setAlgorithmOID((byte[]) (AlgorithmOID));
									result = (TElAlgorithmIdentifier) (algId);
								}
								else
									if (SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994))
										|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001)))
									{
										algId = new TElGOST3410AlgorithmIdentifier();
										algId.setAlgorithmOID((byte[]) (AlgorithmOID));
										result = (TElAlgorithmIdentifier) (algId);
									}
									else
										if (SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994))
											|| SBUtils.compareContent((byte[]) AlgorithmOID, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001)))
										{
											algId = new TElGOST3411WithGOST3410AlgorithmIdentifier();
											algId.setAlgorithmOID((byte[]) (AlgorithmOID));
											result = (TElAlgorithmIdentifier) (algId);
										}
										else
											throw new EElAlgorithmIdentifierError("Unknown algorithm identifier");
		// Reached only after some branch matched, so result is not null here.
		return result;
	}

	/**
	 * Parses the given region of Buffer and requires exactly one top-level element, which must
	 * itself be constructed. That element is taken as the identifier SEQUENCE and passed to
	 * createFromTag.
	 */
	public static TElAlgorithmIdentifier createFromBuffer(Class<? extends TElAlgorithmIdentifier> AType, byte[] Buffer, int Offset, int Size)
	{
		TElAlgorithmIdentifier result = null;
		TElASN1ConstrainedTag tag;
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// A false return from the parser becomes the same invalid-identifier error as a
			// structural problem.
			if (!tag.loadFromBuffer((byte[]) (Buffer), (int) (Offset), (int) (Size)))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
			
			// A second top-level element fails here. loadFromBuffer differs: it needs only at
			// least one element.
			if ((tag.getCount() != 1) || (!tag.getField(0).getIsConstrained()))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
			
			// The cast relies on the getIsConstrained check just above.
			result = (TElAlgorithmIdentifier) createFromTag(AType, (TElASN1ConstrainedTag) (tag.getField(0)));
		}
		finally
		{
			// The wrapper tag is freed in the finally block, so it is released when parsing or
			// dispatch throws as well.
			SBUtils.freeAndNil(new Object[] { tag });
		}
		return result;
	}

	/**
	 * Uses the same dispatch as createByAlgorithmOID, but on the content of the tag's first field.
	 * The new object is filled by loadFromTag instead of setAlgorithmOID, so its parameters are
	 * read too. One difference: SB_OID_MD5 also selects the RSA class here.
	 */
	public static TElAlgorithmIdentifier createFromTag(Class<? extends TElAlgorithmIdentifier> AType, TElASN1ConstrainedTag AlgorithmID)
	{
		TElAlgorithmIdentifier result = null;
		byte[] oid;

		// the first field must be an OBJECT IDENTIFIER (tag 6)
		if ((AlgorithmID.getCount() < 1) || (AlgorithmID.getCount() > 2) || (!(((TElASN1CustomTag) (AlgorithmID.getField(0)))).checkType((byte) 6, false)))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		
		// The cast to a simple tag is reached only after checkType confirmed that field 0 is an
		// OID.
		oid = (byte[]) ((TElASN1SimpleTag) (AlgorithmID.getField(0))).getContent();
		if (SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_MD2_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_MD5_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSAENCRYPTION2))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA1_RSA))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA224_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA256_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA384_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA512_RSAENCRYPTION))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_EA_RSA))
			|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_MD5)))
			result = (TElAlgorithmIdentifier) new TElRSAAlgorithmIdentifier();
		else
			if (SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS)))
				result = (TElAlgorithmIdentifier) new TElRSAPSSAlgorithmIdentifier();
			else
				if (SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP)))
					result = (TElAlgorithmIdentifier) new TElRSAOAEPAlgorithmIdentifier();
				else
					if ((SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA1))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_ALT))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA1_ALT))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA224))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA256))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA3_224_INT))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_SHA3_256_INT))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_BLAKE2S_224_INT))
						|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DSA_BLAKE2S_256_INT))))
						result = (TElAlgorithmIdentifier) new TElDSAAlgorithmIdentifier();
					else
						if (SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_DH)))
							result = (TElAlgorithmIdentifier) new TElDHAlgorithmIdentifier();
						else
							if (SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_EC_KEY)))
								result = (TElAlgorithmIdentifier) new TElECAlgorithmIdentifier();
							else
								if ((SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_RECOMMENDED))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA224))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA256))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA384))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA512))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_224_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_256_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_384_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA3_512_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_128_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_160_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_224_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2S_256_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_160_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_256_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_384_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_BLAKE2B_512_INT))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SPECIFIED))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA1))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA224))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA256))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA384))
									|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA512))))
									result = (TElAlgorithmIdentifier) new TElECDSAAlgorithmIdentifier();
								else
									if (SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_1994))
										|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001)))
										result = (TElAlgorithmIdentifier) new TElGOST3410AlgorithmIdentifier();
									else
										if (SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_1994))
											|| SBUtils.compareContent((byte[]) oid, (byte[]) TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3411_1994_WITH_GOST_R3410_2001)))
											result = (TElAlgorithmIdentifier) new TElGOST3411WithGOST3410AlgorithmIdentifier();
										else
											throw new EElAlgorithmIdentifierError("Unknown algorithm identifier");
		// loadFromTag validates the tag again and applies the chosen class's own OID check and
		// parameter parsing. An OID that selected a class can therefore still be rejected at this
		// point.
		result.loadFromTag((TElASN1ConstrainedTag) (AlgorithmID));
		return result;
	}

	/**
	 * Every OID that gets stored must pass this check. This class accepts none, so on an instance
	 * of this exact class setAlgorithmOID changes nothing, isAlgorithmSupported returns false and
	 * loadFromTag throws.
	 */
	public boolean checkAlgorithmOID(byte[] Value)
	{
		boolean result = false;
		result = false;
		return result;
	}

	@Override
	public Object clone()
	{
		TElAlgorithmIdentifier algID;
		// Builds a new object of the class chosen by the stored OID, then copies fields into it
		// with assign. If FAlgorithmOID is in none of the dispatch groups, createByAlgorithmOID
		// throws, so cloning needs an OID listed there.
		algID = (TElAlgorithmIdentifier) createByAlgorithmOID(TElAlgorithmIdentifier.class, (byte[]) (FAlgorithmOID));
		// assign runs on the new object, so its fields match this one even where the new object's
		// setAlgorithmOID step rejected the OID.
		algID.assign((TElAlgorithmIdentifier) this);
		return algID;
	}

	/**
	 * Checks whether self equals to source.
	 *
 	 */
	public boolean equals(TElAlgorithmIdentifier source)
	{
		// Two identifiers are equal only when both serialize to the same non-empty bytes, so the
		// parameters count as well as the OID. This method overloads rather than overrides
		// Object.equals, so a call through an Object-typed reference does not reach it. A null
		// source throws at the source.saveToBuffer call.
		boolean result = false;
		byte[][] thisBuf = new byte[][] { new byte[0] };
		int[] thisSize = new int[] { 0 };
		byte[][] sourceBuf = new byte[][] { new byte[0] };
		int[] sourceSize = new int[] { 0 };

		result = false;
		// the first pass only reports the required sizes
		saveToBuffer(thisBuf, thisSize);
		source.saveToBuffer(sourceBuf, sourceSize);
		// Resizes each buffer to the size the first pass reported, which gives the second pass
		// room to write.
		thisBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) thisBuf[0], new byte[thisSize[0]], false, true);
		sourceBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) sourceBuf[0], new byte[sourceSize[0]], false, true);
		saveToBuffer(thisBuf, thisSize);
		source.saveToBuffer(sourceBuf, sourceSize);
		// Trims each buffer to the size the second pass reported. The comparison below uses
		// thisSize only after checking that both sizes agree.
		thisBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) thisBuf[0], new byte[thisSize[0]], false, true);
		sourceBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) sourceBuf[0], new byte[sourceSize[0]], false, true);
		if (sourceSize[0] == thisSize[0])
		{
			// Two empty encodings count as unequal.
			if (thisSize[0] == 0)
				result = false;
			else
				result = (boolean) SBUtils.compareMem((byte[]) (thisBuf[0]), (int) 0, (byte[]) (sourceBuf[0]), (int) 0, (int) (thisSize[0]));
			
			// The buffers are released only on the equal-size path.
			SBUtils.releaseArrays(new byte[][] { thisBuf[0]}, new byte[][] { sourceBuf[0]});
		}
		return result;
	}

	public int getAlgorithm()
	{
		int result = 0;
		result = FAlgorithm;
		return result;
	}

	public byte[] getAlgorithmOID()
	{
		byte[] result = null;
		result = (byte[]) FAlgorithmOID;
		return result;
	}

	/**
	 * Each of the four type flags is false in this class.
	 */
	public boolean getIsEncryptionAlgorithm()
	{
		boolean result = false;
		result = false;
		return result;
	}

	public boolean getIsHashAlgorithm()
	{
		boolean result = false;
		result = false;
		return result;
	}

	public boolean getIsPublicKeyAlgorithm()
	{
		boolean result = false;
		result = false;
		return result;
	}

	public boolean getIsSignatureAlgorithm()
	{
		boolean result = false;
		result = false;
		return result;
	}

	/**
	 * Returns the same 32767 value that FAlgorithm holds after construction.
	 */
	public int getSignatureHashAlgorithm()
	{
		int result = 0;
		result = 32767;
		return result;
	}

	/**
	 * Maps Value to an OID through getOIDByAlgorithm, which is a different lookup from the
	 * getOIDByPKAlgorithm that setAlgorithm uses. If that gives nothing, it tries the signature
	 * table, then asks checkAlgorithmOID. The object itself is not changed.
	 */
	public boolean isAlgorithmSupported(int Value)
	{
		boolean result = false;
		byte[] oid;
		oid = (byte[]) SBConstants.getOIDByAlgorithm(Value);
		if ((oid == null ? 0 : oid.length) == 0)
			oid = (byte[]) SBConstants.getOIDBySigAlgorithm(Value);
		
		result = (boolean) checkAlgorithmOID((byte[]) (oid));
		return result;
	}

	/**
	 * Parses the whole buffer and loads the first top-level element into this object. Elements
	 * after it are ignored, because only a count below one is rejected. The object keeps its
	 * class, so the OID must pass this class's own check.
	 */
	public void loadFromBuffer(byte[] Buffer)
	{
		TElASN1ConstrainedTag tag;
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer((byte[]) (Buffer)))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
			
			if ((tag.getCount() < 1) || (!tag.getField(0).getIsConstrained()))
				throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
			
			loadFromTag((TElASN1ConstrainedTag) (tag.getField(0)));
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tag });
		}
	}

	public void loadFromTag(TElASN1ConstrainedTag AlgorithmID)
	{
		// the first field must be an OBJECT IDENTIFIER (tag 6)
		if ((AlgorithmID.getCount() < 1) || (AlgorithmID.getCount() > 2) || (!(((TElASN1CustomTag) (AlgorithmID.getField(0)))).checkType((byte) 6, false)))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
		
		// The OID is checked before anything is stored, so an unknown OID leaves the object as it
		// was. setAlgorithmOID then repeats the check and stores the OID with its numeric code.
		if (checkAlgorithmOID((byte[]) ((TElASN1SimpleTag) (AlgorithmID.getField(0))).getContent()))
			setAlgorithmOID((byte[]) ((TElASN1SimpleTag) (AlgorithmID.getField(0))).getContent());
		else
			throw new EElAlgorithmIdentifierError("Unknown algorithm identifier");
		
		// Parameters are read after the OID is set, so loadParameters can rely on FAlgorithmOID
		// and FAlgorithm already describing the new OID. If it throws, the new OID stays set.
		loadParameters((TElASN1ConstrainedTag) (AlgorithmID));
	}

	/**
	 * This version demands exactly two fields. loadFromTag allows a SEQUENCE that holds only the
	 * OID, but such input fails here.
	 */
	public void loadParameters(TElASN1ConstrainedTag AlgorithmID)
	{
		// parameters are expected to be ASN.1 NULL (tag 5)
		if ((AlgorithmID.getCount() != 2) || !(AlgorithmID.getField(1).checkType((byte) 5, false)))
			throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
		
	}

	public void saveParameters(TElASN1ConstrainedTag AlgorithmID)
	{
		// Appends a simple field and addresses it as index 1, which assumes saveToTag has just
		// written the OID at index 0. Only the tag id is set.
		AlgorithmID.addField(false);
		AlgorithmID.getField(1).setTagId((byte) 5);
	}

	/**
	 * Builds a fresh tag tree with saveToTag and serializes it, routing Buffer and Size through
	 * holder arrays into the tag's own saveToBuffer. The callers in this class call it twice:
	 * first with an empty buffer to learn the size, then with a buffer of that size. The boolean
	 * result is the tag serializer's.
	 */
	public boolean saveToBuffer(byte[][] Buffer, int[] Size)
	{
		boolean result = false;
		TElASN1ConstrainedTag tag;
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			saveToTag((TElASN1ConstrainedTag) (tag));
			// Separate holders leave Buffer and Size untouched if the serializer throws; both are
			// written back only after it returns.
			byte[][] buf = new byte[][] { Buffer[0]};
			int[] bufSize = new int[] { Size[0]};
			result = (boolean) tag.saveToBuffer(buf, bufSize);
			Buffer[0] = buf[0];
			Size[0] = bufSize[0];
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { tag });
		}
		return result;
	}

	public void saveToTag(TElASN1ConstrainedTag AlgorithmID)
	{
		// clear drops whatever fields the tag held, so a reused tag ends up holding only the OID
		// field plus what saveParameters adds.
		AlgorithmID.clear();
		// SEQUENCE, constructed
		AlgorithmID.setTagId((byte) 48);
		AlgorithmID.addField(false);
		AlgorithmID.getField(0).setTagId((byte) 6);
		((TElASN1SimpleTag) (AlgorithmID.getField(0))).setContent(FAlgorithmOID);
		// Parameters are added last so they land at index 1, which saveParameters and
		// writeParameters both rely on.
		saveParameters((TElASN1ConstrainedTag) (AlgorithmID));
	}

	/**
	 * Turns a numeric code into an OID, public-key table first and signature table second, and
	 * then defers to setAlgorithmOID. A code whose OID the class rejects leaves the object
	 * unchanged and raises no error.
	 */
	public void setAlgorithm(int Value)
	{
		byte[] oid;
		oid = (byte[]) SBConstants.getOIDByPKAlgorithm(Value);
		if ((oid == null ? 0 : oid.length) == 0)
			oid = (byte[]) SBConstants.getOIDBySigAlgorithm(Value);
		
		setAlgorithmOID((byte[]) (oid));
	}

	public void setAlgorithmOID(byte[] Value)
	{
		int algorithm;
		// A rejected value is dropped silently: no exception is thrown and both fields keep their
		// old values.
		if (checkAlgorithmOID((byte[]) (Value)))
		{
			// When an OID appears in both tables, the public-key code wins. The signature table is
			// consulted only when this lookup returns 32767.
			algorithm = SBConstants.getPKAlgorithmByOID((byte[]) (Value));
			if (algorithm == 32767)
				algorithm = SBConstants.getSigAlgorithmByOID((byte[]) (Value));
			
			// Both fields are set together, after all lookups have finished, so they describe the
			// same OID.
			FAlgorithmOID = (byte[]) SBUtils.cloneArray(Value);
			FAlgorithm = algorithm;
		}
	}

	/**
	 * Returns the encoding of the parameters field alone. It runs saveToTag on a scratch tag and
	 * serializes field 1, and when the tag holds only the OID field it returns an empty array.
	 */
	public byte[] writeParameters()
	{
		byte[] result = null;
		TElASN1ConstrainedTag algIdentifier;
		algIdentifier = TElASN1ConstrainedTag.createInstance();
		try
		{
			saveToTag((TElASN1ConstrainedTag) (algIdentifier));
			// A count other than 1 is taken to mean that field 1 exists.
			if (algIdentifier.getCount() != 1)
			{
				byte[][] data = new byte[][] { new byte[0]};
				int[] dataSize = new int[] { 0};
				// the first call only reports the required size
				((TElASN1CustomTag) (algIdentifier.getField(1))).saveToBuffer(data, dataSize);
				data[0] = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) data[0], new byte[dataSize[0]], false, true);
				((TElASN1CustomTag) (algIdentifier.getField(1))).saveToBuffer(data, new int[] { dataSize[0]});
				result = data[0];
			}
			else
			{
				result = (byte[]) SBUtils.emptyArray();
			}
		}
		finally
		{
			// The scratch tag is freed even if saving throws.
			SBUtils.freeAndNil(new Object[] { algIdentifier });
		}
		return result;
	}

	/**
	 * Convenience form that returns the encoding as a new array, using the two-pass protocol of
	 * saveToBuffer(byte[][], int[]).
	 */
	public final byte[] saveToBuffer()
	{
		byte[] result = null;
		byte[][] buf = new byte[][] { SBUtils.emptyArray()};
		int[] len = new int[] { 0};
		// the first call only reports the required size
		saveToBuffer(buf, len);
		buf[0] = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) buf[0], new byte[len[0]], false, true);
		// The second pass writes into the sized buffer and may update len with the number of bytes
		// actually written.
		saveToBuffer(buf, len);
		// Trims the array to len, so the result holds exactly the reported number of bytes.
		result = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) buf[0], new byte[len[0]], false, true);
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
