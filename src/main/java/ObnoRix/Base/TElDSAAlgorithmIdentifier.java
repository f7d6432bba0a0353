/*
 * Describes a DSA key or DSA signature algorithm identifier that holds the domain parameters p, q
 * and g as byte arrays. The algorithm code from the base class picks the role. The constructor
 * sets code 4 with the plain DSA OID, and only code 4 writes or reads p, q and g as an ASN.1
 * SEQUENCE of three INTEGERs after the OID. For the signature OIDs, the code checks that any
 * parameters field is an ASN.1 NULL.
 */
package ObnoRix.Base;

/**
 * This class represents the DSA algorithm identifier.
 */
public class TElDSAAlgorithmIdentifier extends TElAlgorithmIdentifier
{
    /**
     * A prime number that defines a field of computation for the DSS.
     */

    public byte[] getP() { return FP; }

    public byte[] getQ() { return FQ; }
  
    /**
     * The "generator element", used for signing and verifying certificates.
     */

    public byte[] getG() { return FG; }

    /**
     * Each setter stores what SBUtils.cloneArray returns for value; saveParameters writes nothing
     * unless p, q and g are all non-empty.
     */
    public final void setP(byte[] value)
    {
        FP = SBUtils.cloneArray(value);
    }

    public final void setQ(byte[] value)
    {
        FQ = SBUtils.cloneArray(value);
    }

    public final void setG(byte[] value)
    {
        FG = SBUtils.cloneArray(value);
    }

    @Override
    public boolean getIsSignatureAlgorithm()
    {
        // True only for the seven codes listed, which are also the codes getSignatureHashAlgorithm
        // maps; code 4 from the constructor gives false here and true in getIsPublicKeyAlgorithm.
        return getAlgorithm() == 5 || getAlgorithm() == 34 || getAlgorithm() == 35 || getAlgorithm() == 60 || getAlgorithm() == 61 || getAlgorithm() == 86 || getAlgorithm() == 87;
    }

    @Override
    public boolean getIsEncryptionAlgorithm()
    {
        return false;
    }

    @Override
    public boolean getIsPublicKeyAlgorithm()
    {
        return getAlgorithm() == 4;
    }

    @Override
    public int getSignatureHashAlgorithm()
    {
        // 28929 is the fallback: it is returned for code 5, for any code below 5 such as the
        // constructor's 4, and for any unlisted code; for example, code 34 takes the second case
        // and gives 28935.
        int result = 28929;
        if (getAlgorithm() >= 5)
        {
            switch (getAlgorithm())
            {
                case 5:
                    result = 28929;
                    break;
                case 34:
                    result = 28935;
                    break;
                case 35:
                    result = 28932;
                    break;
                case 60: result = 28943;
                    break;
                case 61: result = 28946;
                    break;
                case 86: result = 28949;
                    break;
                case 87: result = 28950;
                    break;
            }
        }

        return result;
    }

    @Override
    public boolean checkAlgorithmOID(byte[] OID)
    {
        // Accepts any of the ten DSA OID constants, key and signature forms alike, comparing by
        // content; any other OID gives false.
        return (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_ALT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1_ALT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT)));
    }

    @Override
    public void Destroy()
    {
        // SBUtils.releaseArray takes a one-element holder so it can replace the reference, and
        // reading holder[0] back stores what it left in the field; p, q and g each go through this
        // before the base class is destroyed.
        byte[][] holder = new byte[][] { FP };
        SBUtils.releaseArray(holder);
        FP = holder[0];
        byte[][] holder1 = new byte[][] { FQ };
        SBUtils.releaseArray(holder1);
        FQ = holder1[0];
        byte[][] holder2 = new byte[][] { FG };
        SBUtils.releaseArray(holder2);
        FG = holder2[0];
        super.Destroy();
    }

    @Override
    public void assign(TElAlgorithmIdentifier anAlgorithmIdentifier)
    {
		// The base state is assigned first; the source must then be a TElDSAAlgorithmIdentifier or
		// EElAlgorithmIdentifierError is thrown, and p, q and g are taken from it through
		// SBUtils.cloneArray.
		super.assign(anAlgorithmIdentifier);
        if (!(anAlgorithmIdentifier instanceof TElDSAAlgorithmIdentifier))
            throw new EElAlgorithmIdentifierError("Invalid algorithm identifier");
        TElDSAAlgorithmIdentifier anId = (TElDSAAlgorithmIdentifier)anAlgorithmIdentifier;
        FP = SBUtils.cloneArray(anId.FP);
        FQ = SBUtils.cloneArray(anId.FQ);
        FG = SBUtils.cloneArray(anId.FG);

    }

    @Override
    public void saveParameters(TElASN1ConstrainedTag tag)
    {
        // Only the key form, code 4, writes domain parameters; signature codes add nothing here.
        if (FAlgorithm == 4)
        {
            // If p, q or g is null or empty, no field is added at all, so a partial sequence is
            // never written.
            if ((FP != null ? FP.length : 0) > 0 && (FQ != null ? FQ.length : 0) > 0 && (FG != null ? FG.length : 0) > 0)
            {
                // The new constructed field is read back at index 1, so the tag is expected to
                // hold the OID as field 0; it becomes a SEQUENCE (tag 48) of three INTEGERs (tag
                // 2) in the order p, q, g.
                tag.addField(true);
                TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)(tag.getField(1));
                seq.setTagId((byte) 48);
                seq.addField(false);
                seq.getField(0).setTagId((byte) 2);
                seq.addField(false);
                seq.getField(1).setTagId((byte) 2);
                seq.addField(false);
                seq.getField(2).setTagId((byte) 2);
                SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)(seq.getField(0)), FP);
                SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)(seq.getField(1)), FQ);
                SBAlgorithmIdentifier.writeASN1TagData((TElASN1SimpleTag)(seq.getField(2)), FG);
            }
        }
    }

    @Override
    public void loadParameters(TElASN1ConstrainedTag tag)
    {
        // For the eight signature OIDs listed, a second field must be ASN.1 NULL (tag 5); a tag
        // with no second field is also accepted.
        if ((SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1), FAlgorithmOID)) || (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1_ALT), FAlgorithmOID)) || (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224), FAlgorithmOID)) || (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256), FAlgorithmOID)) || (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT), FAlgorithmOID)) || (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT), FAlgorithmOID)) || (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT), FAlgorithmOID)) || (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT), FAlgorithmOID)))
        {
            if ((tag.getCount() > 1) && ((tag.getField(1).getTagId() & 0xFF) != 5))
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
        }
        // Parameters are read only when the tag has exactly two fields and the code is 4;
        // otherwise the stored p, q and g are kept.
        if (tag.getCount() == 2 && FAlgorithm == 4)
        {
            // A parameter that is not a SEQUENCE must be NULL, which returns and leaves p, q and g
            // unchanged; anything else is rejected.
            if (!tag.getField(1).checkType((byte) 48, true))
            {
                if (!tag.getField(1).checkType((byte) 5, false))
                    throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
                return;
            }
            TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)(tag.getField(1));
            // The SEQUENCE must hold exactly three primitive INTEGERs, read as p, q, g in the same
            // order saveParameters writes them.
            if (seq.getCount() != 3 || !seq.getField(0).checkType((byte) 2, false) || !seq.getField(1).checkType((byte) 2, false) || !seq.getField(2).checkType((byte) 2, false))
                throw new EElAlgorithmIdentifierError("Invalid algorithm identifier parameters");
            FP = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)(seq.getField(0)));
            FQ = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)(seq.getField(1)));
            FG = SBAlgorithmIdentifier.readASN1TagData((TElASN1SimpleTag)(seq.getField(2)));
        }
    }


	byte[] FP;

    byte[] FQ;

    byte[] FG;

    static {
	fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
	
    }

    /**
     * A new instance is the plain DSA key form with empty p, q and g, so saveParameters emits no
     * parameters until all three are set.
     */
    public TElDSAAlgorithmIdentifier() {
	super();
	FAlgorithmOID = TByteArrayConst.assign(SBConstants.SB_OID_DSA);
	FAlgorithm = 4;
	FP = new byte[0];
	FQ = new byte[0];
	FG = new byte[0];
    }

}
