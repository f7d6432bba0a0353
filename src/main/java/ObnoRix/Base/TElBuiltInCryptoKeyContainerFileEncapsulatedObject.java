package ObnoRix.Base;

/**
 * Holds an object entry: a type identifier and a data payload, both raw bytes, plus the base
 * element's attributes. loadElementData accepts only a three-field SEQUENCE (OCTET STRING type,
 * OCTET STRING data, attributes SEQUENCE), and saveElementData writes that same order.
 * isCertificateObject and isDataObject classify the entry by comparing the type bytes against
 * provider constants. The constructor and Destroy both reset to empty arrays.
 */
public class TElBuiltInCryptoKeyContainerFileEncapsulatedObject extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
    protected byte[] FObjectType;
    protected byte[] FObjectData;
    
    public TElBuiltInCryptoKeyContainerFileEncapsulatedObject(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super(provider, owner);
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
        // The cast throws ClassCastException for other element kinds, after the base part has
        // already been copied.
        TElBuiltInCryptoKeyContainerFileEncapsulatedObject lsource = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)(source);
        FObjectType = SBUtils.cloneArray(lsource.FObjectType);
        FObjectData = SBUtils.cloneArray(lsource.FObjectData);
    }
    
    @Override
    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement()
    {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedObject(FCryptoProvider, FOwner);
    }
    
    public byte[] getObjectData()
    {
        return FObjectData;
    }
    
    public byte[] getObjectType()
    {
        return FObjectType;
    }
    
    public final boolean isCertificateObject()
    {
        // The comparison is by content, so a type array only has to hold the same bytes as the
        // constant, not be the same object.
        return SBUtils.compareContent(FObjectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE));
    }
    
    public final boolean isDataObject()
    {
        return SBUtils.compareContent(FObjectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA));
    }
    
    @Override
    public void loadElementData(TElASN1ConstrainedTag tag)
    {
        // The shape is validated before any field changes, so a rejected tag leaves the current
        // data as it was.
        if (!tag.getIsConstrained() || tag.getCount() != 3 || !tag.getField(0).checkType((byte)0x4, false) || !tag.getField(1).checkType((byte)0x4, false) || !tag.getField(2).checkType((byte)0x30, true))
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
    
        // Both contents are kept as returned, unlike the setters, which pass through cloneArray.
        FObjectType = ((TElASN1SimpleTag)tag.getField(0)).getContent();
        FObjectData = ((TElASN1SimpleTag)tag.getField(1)).getContent();
        FAttributes.loadFromTag((TElASN1ConstrainedTag)tag.getField(2), false);
    }
    
    @Override
    public void reset()
    {
        super.reset();
        FObjectType = new byte[0];
        FObjectData = new byte[0];
    }
    
    @Override
    public void saveElementData(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag simpleTag;
        TElASN1ConstrainedTag constrainedTag;
        
        // Clearing first means saving again into the same tag replaces its fields instead of
        // appending to them.
        tag.clear();
        tag.setTagId((byte)0x30);

        simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
        simpleTag.setTagId((byte)0x04);
        simpleTag.setContent(FObjectType);
        
        simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
        simpleTag.setTagId((byte)0x04);
        simpleTag.setContent(FObjectData);
        
        constrainedTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
        constrainedTag.setTagId((byte)0x30);
        // The attributes are written third to match the position loadElementData reads them from.
        FAttributes.saveToTag(constrainedTag);
    }
    
    public final void setObjectData(byte[] value)
    {
        FObjectData = SBUtils.cloneArray(value);
    }
    
    public final void setObjectType(byte[] value)
    {
        FObjectType = SBUtils.cloneArray(value);
    }
    
    public TElBuiltInCryptoKeyContainerFileEncapsulatedObject()
    {
    }
    
}
