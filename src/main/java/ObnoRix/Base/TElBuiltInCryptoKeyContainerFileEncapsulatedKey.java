/*
 * Holds one key entry: a key-type integer, an algorithm kept both as a numeric constant and as an
 * OID, the raw key value, and attributes inherited from the base element. loadElementData reads a
 * four-field ASN.1 SEQUENCE (INTEGER key type, AlgorithmIdentifier SEQUENCE, OCTET STRING value,
 * attributes SEQUENCE). saveElementData writes that same layout, so the two methods must change
 * together. The constructor and Destroy both call reset, which runs the base reset before setting
 * this class's fields.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedKey extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
    protected int FKeyType;
    protected int FAlgorithm;
    protected byte[] FAlgorithmOID;
    protected byte[] FValue;
    
    public  TElBuiltInCryptoKeyContainerFileEncapsulatedKey(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super(provider, owner);
        // After this call the key type is 0, the algorithm is 32767, and the OID and value arrays
        // are empty.
        reset();
    }
    
    @Override
    public void Destroy()
    {
        reset();
        super.Destroy();
    }
    
    @Override
    public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement source)
    {
        super.assign(source);
        // The cast throws ClassCastException for any other element kind, but only after
        // super.assign has already copied the base part.
        TElBuiltInCryptoKeyContainerFileEncapsulatedKey lsource = (TElBuiltInCryptoKeyContainerFileEncapsulatedKey)(source);
        FKeyType = lsource.FKeyType;
        FAlgorithm = lsource.FAlgorithm;
        // The OID array is shared with the source by reference, while FValue goes through
        // cloneArray.
        FAlgorithmOID = lsource.FAlgorithmOID;
        FValue = SBUtils.cloneArray(lsource.FValue);
    }
    
    @Override
    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement()
    {
        // The new key keeps only the provider and owner; none of this element's data is carried
        // over.
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedKey(FCryptoProvider, FOwner);
    }
    
    public int getAlgorithm()
    {
        return FAlgorithm;
    }
    
    public byte[] getAlgorithmOID()
    {
        return FAlgorithmOID;
    }
    
    public int getKeyType()
    {
        return FKeyType;
    }
    
    public byte[] getValue()
    {
        return FValue;
    }
    
    @Override
    public void loadElementData(TElASN1ConstrainedTag tag)
    {
        byte[][] algorithmId = new byte[][] { new byte[0] };
        byte[][] parameters = new byte[][] { new byte[0] };
        
        // The whole shape is checked before any field is touched, so a tag rejected here leaves
        // the element unchanged.
        if ((!tag.getIsConstrained()) || (tag.getCount() != 4) || 
            (!tag.getField(0).checkType((byte)0x02, false)) || 
            (!tag.getField(1).checkType((byte)0x30, true)) || 
            (!tag.getField(2).checkType((byte)0x04, false)) || 
            (!tag.getField(3).checkType((byte)0x30, true))) {
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
        }
        
        FKeyType = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)tag.getField(0));
        // The one-element arrays act as out parameters. The parameters are read but then dropped,
        // and a failure here comes after FKeyType has already been overwritten.
        int res = SBPKCS7Utils.processAlgorithmIdentifier(tag.getField(1), algorithmId, parameters, false);
        if (res != 0) {
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
        }
        FAlgorithmOID = SBUtils.cloneArray(algorithmId[0]);
        // The OID is kept next to its numeric mapping so saveElementData can write back the exact
        // OID it read.
        FAlgorithm = SBConstants.getAlgorithmByOID(algorithmId[0], true);
        // The content is stored directly, not through cloneArray as setValue does.
        FValue = ((TElASN1SimpleTag)tag.getField(2)).getContent();
        FAttributes.loadFromTag((TElASN1ConstrainedTag)tag.getField(3), false);
    }
    
    @Override
    public void reset()
    {
        super.reset();
        FKeyType = 0;
        FAlgorithm = 32767;
        FAlgorithmOID = SBUtils.emptyArray();
        FValue = new byte[0];
    }
    
    @Override
    public void saveElementData(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag simpleTag;
        int index;
        TElASN1ConstrainedTag constrainedTag;
        byte[] algorithmOid;
    
        tag.clear();
        tag.setTagId((byte)0x30);
        index = tag.addField(false);
        simpleTag = (TElASN1SimpleTag)tag.getField(index);
        simpleTag.setTagId((byte)0x02);
        SBASN1Tree.asn1WriteInteger(simpleTag, FKeyType);
    
        index = tag.addField(true);
        constrainedTag = (TElASN1ConstrainedTag)tag.getField(index);
        constrainedTag.setTagId((byte)0x30);
        // Precedence: a non-empty stored OID wins, and otherwise the OID is looked up from
        // FAlgorithm. A freshly reset element has an empty OID, so it takes the lookup branch with
        // 32767.
        if (FAlgorithmOID != null && FAlgorithmOID.length > 0)
            algorithmOid = SBUtils.cloneArray(FAlgorithmOID);
        else
            algorithmOid = SBConstants.getOIDByAlgorithm(FAlgorithm);
    
        // If both sources yield null or empty, SB_OID_ELDOS_ALGS_NULL is written instead, with
        // empty parameters.
        SBPKCS7Utils.saveAlgorithmIdentifier(constrainedTag, algorithmOid != null && algorithmOid.length != 0 ? algorithmOid : TByteArrayConst.assign(SBConstants.SB_OID_ELDOS_ALGS_NULL), SBUtils.emptyArray(), (byte)0x0, true);
    
        index = tag.addField(false);
        simpleTag = (TElASN1SimpleTag)tag.getField(index);
        simpleTag.setTagId((byte)0x04);
        simpleTag.setContent(FValue);
    
        index = tag.addField(true);
        constrainedTag = (TElASN1ConstrainedTag)tag.getField(index);
        constrainedTag.setTagId((byte)0x30);
        // The attributes go last because loadElementData expects them at field 3.
        FAttributes.saveToTag(constrainedTag);
    }
    
    public void setAlgorithm(int Avalue)
    {
        // This does not clear FAlgorithmOID, and a non-empty OID still overrides this value when
        // saving.
        FAlgorithm = Avalue;
    }
    
    public void setAlgorithmOID(byte[] Avalue)
    {
        // The array is stored by reference, and FAlgorithm is left unchanged.
        FAlgorithmOID = Avalue;
    }
    
    public void setKeyType(int Avalue)
    {
        FKeyType = Avalue;
    }
    
    public final void setValue(byte[] Avalue)
    {
        FValue = SBUtils.cloneArray(Avalue);
    }
    
    public TElBuiltInCryptoKeyContainerFileEncapsulatedKey()
    {
    }
    
}
