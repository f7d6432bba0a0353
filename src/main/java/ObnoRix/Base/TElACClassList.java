/*
 * Holds a classification bit string along with six named flags, and converts between the two.
 * loadFromTag decodes the BIT STRING and derives the flags from bits 0 to 5, while saveToTag
 * copies the flags back into those bits and re-encodes the bytes. The flag setters change only the
 * flags, so new values reach FValue on the next save.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElACClassList extends TSBBaseObject 
{
    protected boolean FUnmarked;
    protected boolean FUnclassified;
    protected boolean FRestricted;
    protected boolean FConfidential;
    protected boolean FSecret;
    protected boolean FTopSecret;
    protected byte[] FValue;
    public void Destroy() /* override */ {
        byte[][] tmpStrArray0 = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpStrArray0, 0);
        tmpStrArray0[0] = FValue;
        SBUtils.releaseArray(tmpStrArray0);
        FValue = tmpStrArray0[0];
        super.Destroy();
    }
    /**
     * Bits are counted from the last byte. Index 5 on a one-byte value reads byte 0 with mask 1 <<
     * 5 = 0x20, and index 9 on a two-byte value reads byte 0 with mask 0x02. The index must stay
     * below eight times the array length.
     */
    public final boolean getBit(int index) {
        return ((int)((int)((int)((int)(FValue[(int)(FValue.length - index / 8 - 1)]) & 0xFF) & 0xFF) & (1 << (index % 8)))) != 0;
    }
    public boolean getConfidential() {
        return FConfidential;
    }
    public boolean getRestricted() {
        return FRestricted;
    }
    public boolean getSecret() {
        return FSecret;
    }
    public boolean getTopSecret() {
        return FTopSecret;
    }
    public boolean getUnclassified() {
        return FUnclassified;
    }
    public boolean getUnmarked() {
        return FUnmarked;
    }
    public byte[] getValue() {
        return FValue;
    }
    public final void loadFromTag(TElASN1SimpleTag tag)
    {
        if (!tag.checkType(((byte)0x03), false))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        FValue = SBAttrCert.acReadBitString(tag.getContent());
        // A missing or empty bit string is rejected, which also guarantees that getBit below has a
        // byte to read.
        if ((FValue != null ? FValue.length : 0) == 0)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        FUnmarked = getBit(0);
        FUnclassified = getBit(1);
        FRestricted = getBit(2);
        FConfidential = getBit(3);
        FSecret = getBit(4);
        FTopSecret = getBit(5);
    }
    public final void saveToTag(TElASN1SimpleTag tag)
    {
        setBit(0, FUnmarked);
        setBit(1, FUnclassified);
        setBit(2, FRestricted);
        setBit(3, FConfidential);
        setBit(4, FSecret);
        setBit(5, FTopSecret);
        tag.setTagId(((byte)0x03));
        tag.setContent(SBAttrCert.acWriteBitString(FValue));
    }
    /**
     * Clears the bit by ANDing with the inverted mask (index 3 gives 0xF7), or sets it by ORing
     * with the mask (0x08 for index 3). FValue must be at least one byte long, including after
     * setValue.
     */
    public final void setBit(int index, boolean value)
    {
        if (!value)
        {
            FValue[(int)(FValue.length - index / 8 - 1)] &= (byte)((int)((int)(255 & 0xFF) & (255 ^ (1 << (index % 8)))) & 0xFF);
        }
        else
        {
            FValue[(int)(FValue.length - index / 8 - 1)] |= (byte)((int)((int)(255 & 0xFF) & (1 << (index % 8))) & 0xFF);
        }
    }
    public void setConfidential(boolean value) {
        FConfidential = value;
    }
    public void setRestricted(boolean value) {
        FRestricted = value;
    }
    public void setSecret(boolean value) {
        FSecret = value;
    }
    public void setTopSecret(boolean value) {
        FTopSecret = value;
    }
    public void setUnclassified(boolean value) {
        FUnclassified = value;
    }
    public void setUnmarked(boolean value) {
        FUnmarked = value;
    }
    public void setValue(byte[] value) {
        FValue = value;
    }
    public TElACClassList()
    {
        super();
        FUnclassified = true;
        // Starts as a single zero byte with only the unclassified flag set, so a first saveToTag
        // has room for all six bits.
        FValue = (byte[])(system.fpc_setlength_dynarr_generic(FValue, new byte[1], false, true));
    }
}
