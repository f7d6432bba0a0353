/*
 * Reads and writes the three-field object digest structure: an ENUMERATED object type, an
 * algorithm identifier and a BIT STRING digest, in that order. loadFromTag checks each field's tag
 * and fills FDigestedObjType, FDigestAlg and FObjDigest. saveToTag appends the same three fields
 * to the given tag, rejecting an unsupported type or a missing algorithm. Destroy releases
 * FDigestAlg and FObjDigest, and the constructor starts with an empty digest, no algorithm and the
 * dotUnknown type.
 */
package ObnoRix.Base;

public class TElACObjectDigestInfo extends TSBBaseObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public void Destroy()
    {
        final Object[] stackRefs = new Object[] { this.FDigestAlg };
        try
        {
            SBUtils.freeAndNil(stackRefs);
        }
        finally
        {
            this.FDigestAlg = (TElAlgorithmIdentifier)(stackRefs[0]);
        }
        {
            final byte[][] stackArrays = new byte[][] { this.FObjDigest };
            try
            {
                SBUtils.releaseArray(stackArrays);
            }
            finally
            {
                this.FObjDigest = (byte[])(stackArrays[0]);
            }
        }
        super.Destroy();
    }

    protected TSBDigestedObjectType FDigestedObjType = TSBDigestedObjectType.dotUnknown;
    protected TElAlgorithmIdentifier FDigestAlg;
    protected byte[] FObjDigest;

    /**
     * The digest algorithm.
     */
    public TElAlgorithmIdentifier getDigestAlg()
    {
        return this.FDigestAlg;
    }

    /**
     * The type of the object being digested.
     */
    public TSBDigestedObjectType getDigestedObjType()
    {
        TSBDigestedObjectType result = TSBDigestedObjectType.dotUnknown;
        result = (TSBDigestedObjectType)(this.FDigestedObjType);
        return result;
    }

    /**
     * The digest of the source object encoding.
     */
    public byte[] getObjDigest()
    {
        return this.FObjDigest;
    }

    public TElACObjectDigestInfo()
    {
        super();
        this.FObjDigest = SBUtils.emptyArray();
        this.FDigestedObjType = TSBDigestedObjectType.dotUnknown;
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag t1;
        TElASN1ConstrainedTag t2;
        int v, v1;

        // Fewer than three children raises 37377; children beyond the third are not read.
        if (tag.getCount() < 3)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        t1 = (TElASN1SimpleTag)(tag.getField(0));
        if (!t1.checkType((byte)0x0A, false))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        v = SBASN1Tree.asn1ReadInteger(t1);
        v1 = v;
        // Only enumerated values 1 and 2 are accepted, mapping to dotPublicKey and
        // dotPublicKeyCert; 0, 3 or any other value raises 37377.
        switch (v1)
        {
            case 1:
            {
                this.FDigestedObjType = (TSBDigestedObjectType.dotPublicKey);
            }
            break;
            case 2:
            {
                this.FDigestedObjType = (TSBDigestedObjectType.dotPublicKeyCert);
            }
            break;
            default:
            {
                throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
            }

        }
        t2 = (TElASN1ConstrainedTag)(tag.getField(1));
        // createFromTag builds a new algorithm identifier from the second child, and its reference
        // replaces the one in FDigestAlg.
        this.FDigestAlg = TElAlgorithmIdentifier.<TElAlgorithmIdentifier>createFromTag(TElAlgorithmIdentifier.class, t2);
        t1 = (TElASN1SimpleTag)(tag.getField(2));
        // The third child must be a primitive BIT STRING (0x03); acReadBitString turns its content
        // into the digest bytes.
        if (!t1.checkType((byte)0x03, false))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        this.FObjDigest = SBAttrCert.acReadBitString(t1.getContent());
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        int v, v1;

        TElASN1ConstrainedTag t1;
        TElASN1SimpleTag t2;

        // The field appended here is cast to a simple tag and retagged ENUMERATED (0x0A); the
        // switch below sets its content.
        t2 = (TElASN1SimpleTag)(MiscUtils.addConstrainedField(tag, (byte)0x30, false));
        t2.setTagId((byte)0x0A);

        // The content byte is the enum's ordinal. A saved value therefore reads back as the same
        // type only while dotPublicKey and dotPublicKeyCert have ordinals 1 and 2, and any other
        // ordinal raises 37379.
        v1 = this.FDigestedObjType.fpcOrdinal();
        v = v1;
        switch (v)
        {
            case 1:
            {
                t2.setContent(SBUtils.getByteArrayFromByte((byte)1));
            }
            break;
            case 2:
            {
                t2.setContent(SBUtils.getByteArrayFromByte((byte)2));
            }
            break;
            default:
            {
                throw new EElAttrCertificateError(37379, "Wrong certificate field value");
            }

        }
        // This check runs after the ENUMERATED field has been appended, so when 37378 is thrown
        // the tag keeps that partial field.
        if (this.FDigestAlg == null)
        {
            throw new EElAttrCertificateError(37378, "Mandatory certificate field is missing");
        }

        t1 = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
        this.FDigestAlg.saveToTag(t1);

        t2 = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
        t2.setTagId((byte)0x03);
        t2.setContent(SBAttrCert.acWriteBitString(this.FObjDigest));
    }

    /**
     * The digest algorithm.
     */
    public void setDigestAlg(TElAlgorithmIdentifier value)
    {
        this.FDigestAlg = value;
    }

    /**
     * The type of the object being digested.
     */
    public void setDigestedObjType(TSBDigestedObjectType value)
    {
        this.FDigestedObjType = value;
    }

    /**
     * The digest of the source object encoding.
     */
    public void setObjDigest(byte[] value)
    {
        this.FObjDigest = value;
    }
}
