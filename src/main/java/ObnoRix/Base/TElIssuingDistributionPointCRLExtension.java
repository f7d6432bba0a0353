package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * Issuing distribution point CRL extension. getValue writes the optional fields in tag order [0]
 * to [5], and setValue reads them back in that same order.
 */
public class TElIssuingDistributionPointCRLExtension extends TElCustomExtension
{
    protected boolean FOnlyContainsUserCerts;
    protected boolean FOnlyContainsCACerts;
    protected boolean FIndirectCRL;
    protected boolean FOnlyContainsAttributeCerts;
    protected int FReasonFlags;
    protected TElGeneralNames FDistributionPoint = new TElGeneralNames();
    
    protected boolean FReasonFlagsIncluded = false;
    
    /**
     * <p>
     * Contains the possible values of the DistributionPoint data.
     * </p>
     */
    public TElGeneralNames getDistributionPoint()
    {
        return FDistributionPoint;
    }
    
    /**
     * <p>
     * Specifies whether the CRL contains the revocation information for the
     * user certificates only.
     * </p>
     * <p>
     * This field is equivalent to the <b>onlyContainsUserCerts</b> flag specified in
     * RFC5280.
     * </p>
     */
    public boolean getOnlyContainsUserCerts()
    {
        return FOnlyContainsUserCerts;
    }
    
    /**
     * <p>
     * Specifies whether the CRL contains the revocation information for the
     * user certificates only.
     * </p>
     * <p>
     * This field is equivalent to the <b>onlyContainsUserCerts</b> flag specified in
     * RFC5280.
     * </p>
     */
    public void setOnlyContainsUserCerts(boolean value)
    {
        FOnlyContainsUserCerts = value;
    }
    
    /**
     * <p>
     * Specifies whether the CRL contains the revocation information for the
     * CA certificates only.
     * </p>
     * <p>
     * This field is equivalent to the <b>onlyContainsCACerts</b> flag specified in
     * RFC5280.
     * </p>
     */
    public boolean getOnlyContainsCACerts()
    {
        return FOnlyContainsCACerts;
    }
    
    /**
     * <p>
     * Specifies whether the CRL contains the revocation information for the
     * CA certificates only.
     * </p>
     * <p>
     * This field is equivalent to the <b>onlyContainsCACerts</b> flag specified in
     * RFC5280.
     * </p>
     */
    public void setOnlyContainsCACerts(boolean value)
    {
        FOnlyContainsCACerts = value;
    }
    
    /**
     * <p>
     * Specifies whether the onlySomeReasons field is included in the extension.
     * </p>
     * <p>
     * This field must be <b>true</b> when saving the extension.
     * </p>
     * <p>
     * This field is used internally
     * for identifying whether the reason field is included.
     * </p>
     */
    public boolean getReasonFlagsIncluded()
    {
        return FReasonFlagsIncluded;
    }
    
    /**
     * <p>
     * Specifies whether the onlySomeReasons field is included in the extension.
     * </p>
     * <p>
     * This field must be <b>true</b> when saving the extension.
     * </p>
     * <p>
     * This field is used internally
     * for identifying whether the reason field is included.
     * </p>
     */
    public void setReasonFlagsIncluded(boolean value)
    {
        FReasonFlagsIncluded = value;
    }
    
    /**
     * <p>
     * Specifies the reasons of revocation that may be checked using the CRL or
     * ARL.
     * </p>
     * <p>
     * The value may be combined of the following values:
     * </p>
     * <p>
     * - <b>REASON_UNSPECIFIED                        </b> - 0x1;
     * </p>
     * <p>
     * - <b>REASON_KEYCOMPROMISE                      </b> - 0x2;
     * </p>
     * <p>
     * - <b>REASON_CACOMPROMISE                       </b> - 0x4;
     * </p>
     * <p>
     * - <b>REASON_AFFILIATIONCHANGED                 </b> - 0x8;
     * </p>
     * <p>
     * - <b>REASON_SUPERSEDED                         </b> - 0x10;
     * </p>
     * <p>
     * - <b>REASON_CESSATIONOFOPERATION               </b> - 0x20;
     * </p>
     * <p>
     * - <b>REASON_CERTIFICATEHOLD                    </b> - 0x40;
     * </p>
     * <p>
     * - <b>REASON_REMOVEFROMCRL                      </b> - 0x80;
     * </p>
     * <p>
     * - <b>REASON_PRIVILEGEWITHDRAWN                 </b> - 0x100;
     * </p>
     * <p>
     * - <b>REASON_AACOMPROMISE                       </b> - 0x200;
     * </p>
     * <p>
     * This property must be filled out before saving the extension if the
     * <b>ReasonFlagsIncluded</b> property of the extension is set to <b>true</b>.
     * </p>
     */
    public int getOnlySomeReasons()
    {
        return FReasonFlags;
    }
    
    /**
     * <p>
     * Specifies the reasons of revocation that may be checked using the CRL or
     * ARL.
     * </p>
     * <p>
     * The value may be combined of the following values:
     * </p>
     * <p>
     * - <b>REASON_UNSPECIFIED                        </b> - 0x1;
     * </p>
     * <p>
     * - <b>REASON_KEYCOMPROMISE                      </b> - 0x2;
     * </p>
     * <p>
     * - <b>REASON_CACOMPROMISE                       </b> - 0x4;
     * </p>
     * <p>
     * - <b>REASON_AFFILIATIONCHANGED                 </b> - 0x8;
     * </p>
     * <p>
     * - <b>REASON_SUPERSEDED                         </b> - 0x10;
     * </p>
     * <p>
     * - <b>REASON_CESSATIONOFOPERATION               </b> - 0x20;
     * </p>
     * <p>
     * - <b>REASON_CERTIFICATEHOLD                    </b> - 0x40;
     * </p>
     * <p>
     * - <b>REASON_REMOVEFROMCRL                      </b> - 0x80;
     * </p>
     * <p>
     * - <b>REASON_PRIVILEGEWITHDRAWN                 </b> - 0x100;
     * </p>
     * <p>
     * - <b>REASON_AACOMPROMISE                       </b> - 0x200;
     * </p>
     * <p>
     * This property must be filled out before saving the extension if the
     * <b>ReasonFlagsIncluded</b> property of the extension is set to <b>true</b>.
     * </p>
     */
    public void setOnlySomeReasons(int value)
    {
        FReasonFlags = value;
    }
    
    /**
     * <p>
     * Specifies whether the CRL has been issued by a indirect CA
     * that is not the same as the certificate issuer.
     * </p>
     * 
     * <p>This field is equivalent to the <b>indirectCRL</b> field specified in RFC 5280.
     * </p>
     */
    public boolean getIndirectCRL()
    {
        return FIndirectCRL;
    }
    
    /**
     * <p>
     * Specifies whether the CRL has been issued by a indirect CA
     * that is not the same as the certificate issuer.
     * </p>
     * 
     * <p>This field is equivalent to the <b>indirectCRL</b> field specified in RFC 5280.
     * </p>
     */
    public void setIndirectCRL(boolean value)
    {
        FIndirectCRL = value;
    }
    
    /**
     * <p>
     * Specifies whether the CRL contains the revocation information for the
     * attribute certificates only.
     * </p>
     * <p>
     * This field is equivalent to the <b>onlyContainsAttributeCerts</b> flag specified in
     * RFC5280.
     * </p>
     */
    public boolean getOnlyContainsAttributeCerts()
    {
        return FOnlyContainsAttributeCerts;
    }
    
    /**
     * <p>
     * Specifies whether the CRL contains the revocation information for the
     * attribute certificates only.
     * </p>
     * <p>
     * This field is equivalent to the <b>onlyContainsAttributeCerts</b> flag specified in
     * RFC5280.
     * </p>
     */
    public void setOnlyContainsAttributeCerts(boolean value)
    {
        FOnlyContainsAttributeCerts = value;
    }
    
    /**
     * Restores the DER defaults: all flags false, no reason flags, and an empty distribution
     * point.
     */
    @Override
    public void clear()
    {
        FDistributionPoint.clear();
        FReasonFlags = 0;
        
        FOnlyContainsUserCerts = false;
        FOnlyContainsCACerts = false;
        FOnlyContainsAttributeCerts = false;
        
        /* RFC 5280 */
        FIndirectCRL = false;
        FReasonFlagsIncluded = false;
    }
    
    @Override
    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBCRL.SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT);
    }
    
    /**
     * The OID is fixed, so assignments are ignored.
     */
    @Override
    public void setOID(byte[] value)
    {
    }
    
    /**
     * Builds the SEQUENCE with fields in ascending tag order, because setValue only accepts that
     * order. Boolean flags are written only when true, since DER leaves out a field equal to its
     * FALSE default.
     */
    @Override
    public byte[] getValue()
    {
        byte[] result = new byte[0];
        byte[] buf = new byte[0];
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag subTag = null;
        TElASN1ConstrainedTag subSubTag = null;
        TElASN1SimpleTag simpleTag = null;
        int i = 0;
        int size = 0;
        
        buf = new byte[0];
        tag = TElASN1ConstrainedTag.createInstance();
        
        try
        {
            
            tag.setTagId((byte)0x30);
            
            if (FDistributionPoint.getCount() > 0)
            {
                
                // The outer [0] is distributionPoint and the inner [0] below it is the fullName
                // choice.
                subTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
                // this is under impression that dist. point always consists of a single DistPointName
                subTag.setTagId((byte)0xA0);
                
                subSubTag = (TElASN1ConstrainedTag)(subTag.getField(subTag.addField(true)));
                FDistributionPoint.saveToTag(subSubTag);
                // Set after saveToTag so that [0] is the id written, whatever id saving leaves on
                // the tag.
                subSubTag.setTagId((byte)0xA0);
            }
            
            if (FOnlyContainsUserCerts)
            {
                simpleTag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
                SBASN1Tree.asn1WriteBoolean(simpleTag, true);
                
                simpleTag.setTagId((byte)0x81);
            }
            
            if (FOnlyContainsCACerts)
            {
                simpleTag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
                SBASN1Tree.asn1WriteBoolean(simpleTag, true);
                
                simpleTag.setTagId((byte)0x82);
            }
            
            if (FReasonFlagsIncluded)
            {
                simpleTag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
                /* fill ReasonFlags in the correct order from right to left
                   1 - unused
                   2 - keyCompromise
                   4 - cACompromise
                   8 - affiliationChanged
                   16 - superseded
                   32 - cessationOfOperation
                   64 - certificateHold
                   128 - removeFromCRL
                   256 - privilegeWithdrawn
                   512 - aACompromise
                 */
                i = 0;
                // Values of 0x80 and above pass through unchanged. The low bits are mirrored into
                // BIT STRING order, where bit n of the first octet is 0x80 >> n. For example, 0x2
                // | 0x10 = 18 becomes 64 + 8 = 72.
                if ((FReasonFlags & 0x400) == 0x400)
                    i = i + 1024;
                if ((FReasonFlags & 512) == 512)
                    i = i + 512;
                if ((FReasonFlags & 256) == 256)
                    i = i + 256;
                if ((FReasonFlags & 128) == 128)
                    i = i + 128;
                if ((FReasonFlags & 1) == 1)
                    i = i + 1;
                if ((FReasonFlags & 2) == 2)
                    i = i + 64;
                if ((FReasonFlags & 4) == 4)
                    i = i + 32;
                if ((FReasonFlags & 8) == 8)
                    i = i + 16;
                if ((FReasonFlags & 16) == 16)
                    i = i + 8;
                if ((FReasonFlags & 32) == 32)
                    i = i + 4;
                if ((FReasonFlags & 64) == 64)
                    i = i + 2;
                byte[] bits;
                // A value up to 255 fits in one octet. Larger values go out as a big-endian word,
                // so 512 becomes 0x02 0x00.
                if (i <= 255)
                    bits = SBASN1.writeBitString(SBUtils.getByteArrayFromByte((byte)i));
                else
                    bits = SBASN1.writeBitString(SBUtils.getByteArrayFromWordBE((short)i));
                bits[0] = (byte)0x83; // override, use primitive type instead
                // bits already carries its own tag and length, so the tag's header is switched off
                // rather than written twice.
                simpleTag.setWriteHeader(false);
                simpleTag.setContent(bits);
                SBUtils.releaseArray((new byte[][]{bits}));
            }
            
            if (FIndirectCRL)
            {
                
                simpleTag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
                SBASN1Tree.asn1WriteBoolean(simpleTag, true);
                simpleTag.setTagId((byte)0x84);
            }
            
            if (FOnlyContainsAttributeCerts)
            {
                
                simpleTag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
                SBASN1Tree.asn1WriteBoolean(simpleTag, true);
                simpleTag.setTagId((byte)0x85);
            }
            
            
            // get the size needed
            size = 0;
            {
                byte[][] InlineVarbuf = new byte[1][];
                InlineVarbuf[0] = buf;
                int[] InlineVarsize = new int[]{ size};
                tag.saveToBuffer(InlineVarbuf, InlineVarsize);
                buf = InlineVarbuf[0];
                size = InlineVarsize[0];
            }
            
            // Resize to the reported size before the second save fills the buffer.
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
            
            // obtain the actual result
            {
                byte[][] InlineVarbuf = new byte[1][];
                InlineVarbuf[0] = buf;
                int[] InlineVarsize = new int[]{ size};
                tag.saveToBuffer(InlineVarbuf, InlineVarsize);
                buf = InlineVarbuf[0];
                size = InlineVarsize[0];
            }
            
            // Trim to the length the second save actually wrote.
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
            
            result = buf;
        }
        finally
        {
            
            // Frees the tag tree even when encoding throws.
            SBUtils.freeAndNil(new Object[]{tag});
        }
        
        return result;
    }
    
    /**
     * Parses a DER IssuingDistributionPoint. Fields missing from the input keep their current
     * values. Input that fails to load changes nothing here beyond what super.setValue does.
     */
    @Override
    public void setValue(byte[] value)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag subTag = null;
        TElASN1ConstrainedTag subSubTag = null;
        int i = 0;
        int reasons = 0;
        byte[] buf = new byte[0];
        
        super.setValue(value);
        
        tag = TElASN1ConstrainedTag.createInstance();
        
        try
        {
            
            if (tag.loadFromBuffer(value))
            {
                
                // The first field must be the constructed SEQUENCE, otherwise nothing is read.
                if (tag.getCount() >= 1 && (tag.getField(0).getIsConstrained()))
                {
                    
                    subTag = (TElASN1ConstrainedTag)(tag.getField(0));
                    
                    i = 0;
                    
                    if (subTag.getCount() > i && subTag.getField(0).checkType((byte)0xA0, true))
                    {
                        subSubTag = (TElASN1ConstrainedTag)(subTag.getField(i));
                        
                        // Only the fullName [0] form is loaded, but the outer [0] counts as
                        // consumed either way.
                        if (subSubTag.getCount() > 0 && subSubTag.getField(0).checkType((byte)0xA0, true))
                        {
                            FDistributionPoint.loadFromTag((TElASN1ConstrainedTag)(subSubTag.getField(0)), false);
                        }
                        
                        i++;
                    }
                    
                    // Each check looks only at position i. A field that follows one with a higher
                    // tag is therefore never read.
                    if (subTag.getCount() > i && subTag.getField(i).checkType((byte)0x81, false))
                    {
                        FOnlyContainsUserCerts = SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)(subTag.getField(i)));
                        i++;
                    }
                    
                    if (subTag.getCount() > i && subTag.getField(i).checkType((byte)0x82, false))
                    {
                        FOnlyContainsCACerts = SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)(subTag.getField(i)));
                        i++;
                    }
                    
                    if (subTag.getCount() > i && subTag.getField(i).checkType((byte)0x83, false))
                    {
                        // this one requires the contents of the tag so read it manually
                        // read the octets from the tag, ignoring padding
                        // the value is hoped no to be longer than 64K
                        FReasonFlagsIncluded = true;
                        buf = ((TElASN1SimpleTag)(subTag.getField(i))).getContent();
                        // buf[0] is the unused-bit count. With two content octets the first is taken
                        // as the high byte and the second as the low byte; {0x03, 0x48} gives 0x48.
                        if ((buf != null ? buf.length : 0) > 2)
                        {
                            reasons = (int)((int)((int)buf[1] & 0xFF) << 8) +
                                (int)((int)buf[2] & 0xFF);
                        }
                        else if ((buf != null ? buf.length : 0) == 2)
                            reasons = (int)buf[1] & 0xFF;
                        else
                            reasons = 0;
                        SBUtils.releaseArray((new byte[][]{buf}));
                        // Reverses the mirroring done in getValue: 0x48 = 64 + 8 becomes 2 | 16 =
                        // 18.
                        FReasonFlags = 0;
                        if ((reasons & 0x400) == 0x400)
                            FReasonFlags = 1024;
                        if ((reasons & 512) == 512)
                            FReasonFlags = FReasonFlags | 512;
                        if ((reasons & 256) == 256)
                            FReasonFlags = FReasonFlags | 256;
                        if ((reasons & 128) == 128)
                            FReasonFlags = FReasonFlags | 128;
                        if ((reasons & 64) == 64)
                            FReasonFlags = FReasonFlags | 2;
                        if ((reasons & 32) == 32)
                            FReasonFlags = FReasonFlags | 4;
                        if ((reasons & 16) == 16)
                            FReasonFlags = FReasonFlags | 8;
                        if ((reasons & 8) == 8)
                            FReasonFlags = FReasonFlags | 16;
                        if ((reasons & 4) == 4)
                            FReasonFlags = FReasonFlags | 32;
                        if ((reasons & 2) == 2)
                            FReasonFlags = FReasonFlags | 64;
                        if ((reasons & 1) == 1)
                            FReasonFlags = FReasonFlags | 1;
                        
                        i++;
                    }
                    
                    if (subTag.getCount() > i && subTag.getField(i).checkType((byte)0x84, false))
                    {
                        FIndirectCRL = SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)(subTag.getField(i)));
                        i++;
                    }
                    
                    // This is the last field, so i is not advanced.
                    if (subTag.getCount() > i && subTag.getField(i).checkType((byte)0x85, false))
                    {
                        FOnlyContainsAttributeCerts = SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)(subTag.getField(i)));
                    }
                }
            }
        }
        finally
        {
            
            SBUtils.freeAndNil(new Object[]{tag});
        }
    }
    
    /**
     * Frees the distribution point, then copies back what freeAndNil left in the slot so the field
     * does not keep the freed object.
     */
    @Override
    public void Destroy()
    {
        
        Object[] os = new Object[]{FDistributionPoint};
        SBUtils.freeAndNil(os);
        FDistributionPoint = (TElGeneralNames)os[0];
        super.Destroy();
    }
    
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    static
    {
        fpc_init_typed_consts_helper();
    }
}
