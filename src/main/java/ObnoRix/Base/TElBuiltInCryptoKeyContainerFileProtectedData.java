/*
 * Holds a salt and encrypted bytes, stored as a SEQUENCE of two OCTET STRINGs, plus a decrypted
 * flag. loadFromTag parses that form and saveToTag writes it back; the flag is never written to a
 * tag. The shown code only clears the flag, in reset, or copies it, in assign.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileProtectedData extends TSBBaseObject
{
    protected byte[] FSalt;
    protected byte[] FEncryptedData;
    protected boolean FDecrypted;
    
    
    public TElBuiltInCryptoKeyContainerFileProtectedData()
    {
        reset();
    }
    
    @Override
    public void Destroy()
    {
        reset();
        super.Destroy();
    }
    
    public final void assign(TElBuiltInCryptoKeyContainerFileProtectedData source)
    {
        reset();
        FSalt = SBUtils.cloneArray(source.FSalt);
        FEncryptedData = SBUtils.cloneArray(source.FEncryptedData);
        FDecrypted = source.FDecrypted;
    }
    
    public boolean getDecrypted()
    {
        return FDecrypted;
    }
    
    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        reset();
        // The tag id is masked to an unsigned byte before comparing it with 0x30. Because reset
        // already ran, a rejected tag leaves the salt and data empty.
        if ((tag.getTagId() & 0xff) != 0x30 || tag.getCount() != 2 || (!tag.getField(0).checkType((byte)0x04, false)) || (!tag.getField(1).checkType((byte)0x04, false)))
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
    
        // The contents are stored directly, whereas assign copies through cloneArray.
        FSalt = ((TElASN1SimpleTag)tag.getField(0)).getContent();
        FEncryptedData = ((TElASN1SimpleTag)tag.getField(1)).getContent();
    }
    
    public final void reset()
    {
        FSalt = new byte[0];
        FEncryptedData = new byte[0];
        FDecrypted = false;
    }
    
    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag simpleTag;
    
        tag.clear();
        tag.setTagId((byte)0x30);
        simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
        simpleTag.setTagId((byte)0x04);
        simpleTag.setContent(FSalt);
        simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
        simpleTag.setTagId((byte)0x04);
        simpleTag.setContent(FEncryptedData);
    }
    
}
