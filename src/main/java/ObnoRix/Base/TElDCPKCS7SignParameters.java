/*
 * Holds the settings for producing a PKCS#7 signature and converts them to and from a
 * TElRelativeDistinguishedName, which serves as a flat list of OID/value pairs. saveToRDN appends
 * one pair per setting under a fixed OID key, encoding flags, integers, dates and attribute sets
 * as bytes through the static add/save helpers. loadFromRDN reads such a list back, matching each
 * key by byte content and leaving settings whose keys are absent unchanged, so it merges into the
 * current state rather than resetting it. Keys that start with the custom-option prefix carry
 * free-form options, which are kept in FCustomOptions with the prefix stripped. The object owns
 * three inner objects, which Destroy frees.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public class TElDCPKCS7SignParameters extends TSBBaseObject
{
    /**
     * Entries here are keyed without the custom-option prefix; saveToRDN prepends it and
     * loadFromRDN strips it, so a round trip keeps the keys the same.
     */
    protected TElRelativeDistinguishedName FCustomOptions = new TElRelativeDistinguishedName();
    protected TElPKCS7Attributes FCustomSignedAttributes = new TElPKCS7Attributes();
    protected TElPKCS7Attributes FCustomUnsignedAttributes = new TElPKCS7Attributes();
    protected byte[] FContentType = SBUtils.emptyArray();
    protected int FSgnDataVersion = 0;
    protected Date FSigningTime = SBUtils.emptyDateTime();
    protected boolean FTimestamp = false;
    protected byte[] FTimestampServiceID = SBUtils.emptyArray();
    /**
     * Numeric hash algorithm id; it is never stored as a number but is converted to an OID by
     * saveToRDN and back to an id by loadFromRDN.
     */
    protected int FTimestampHashAlgorithm = 28929;
    protected boolean FIncludeCertsToSgnData = true;
    protected boolean FIncludeCRLsToSgnData = false;
    protected boolean FIncludeRevInfoToAttributes = false;
    protected boolean FIncludeCertChain = true;
    protected boolean FInsertMessageDigests = true;
    protected boolean FInsertSigningTime = true;
    protected boolean FInsertContentType = true;
    protected boolean FInsertSigningCertificateAttr = true;
    protected boolean FUseGeneralizedTimeFormat = true;
    protected boolean FForceSigningCertificateV2Usage = true;
    protected boolean FIgnoreTimestampFailure = true;
    protected boolean FUseUndefSize = true;

    /**
     * Flags are encoded with SBDC.dcBoolToByteArray; loadFromRDN decodes them with
     * dcByteArrayToBool, passing the current field value as the fallback.
     */
    public static final void addBooleanParameter(NestedVars ctx, byte[] name, boolean value)
    {
        addParameter(ctx, name, SBDC.dcBoolToByteArray(value));
    }

    /**
     * The int is widened to a 64-bit little-endian byte array, so 5 becomes 05 followed by seven
     * zero bytes; loadFromRDN reads it back with getInt64LEFromByteArray.
     */
    public static final void addIntegerParameter(NestedVars ctx, byte[] name, int value)
    {
        addParameter(ctx, name, SBUtils.getByteArrayFromInt64LE(value));
    }

    /**
     * Appends one pair to ctx.Rdn, so ctx.Rdn must be set before any helper is called; saveToRDN
     * sets it first.
     */
    public static final void addParameter(NestedVars ctx, byte[] name, byte[] value)
    {
        ctx.Rdn.add(name, value, (byte)0);
    }

    /**
     * Serializes an attribute set in two passes, first asking for the size and then writing into a
     * buffer of that size.
     */
    public static final byte[] saveAttributes(NestedVars ctx, TElPKCS7Attributes Attributes)
    {
        byte[] Result = new byte[0];
        // first call only queries the required size
        int[] Size = {0};
        Attributes.saveToBuffer(Result, Size);
        Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[Size[0]], false, true);
        // The second call writes into the sized buffer and leaves in Size the number of bytes it
        // wrote.
        Attributes.saveToBuffer(Result, Size);
        // Resizes the buffer to the written length, so the result holds only the bytes the second
        // pass produced.
        Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[Size[0]], false, true);
        return Result;
    }

    @Override
    public void Destroy()
    {
        // Each owned field goes through a one-element array so that freeAndNil can replace the
        // reference; the slot is then written back into the field.
        Object[] os = {FCustomOptions};
        SBUtils.freeAndNil(os);
        FCustomOptions = (TElRelativeDistinguishedName)os[0];
        Object[] os1 = {FCustomSignedAttributes};
        SBUtils.freeAndNil(os1);
        FCustomSignedAttributes = (TElPKCS7Attributes)os1[0];
        Object[] os2 = {FCustomUnsignedAttributes};
        SBUtils.freeAndNil(os2);
        FCustomUnsignedAttributes = (TElPKCS7Attributes)os2[0];
        // The inherited Destroy runs last, after all three owned objects have been released.
        super.Destroy();
    }

    public byte[] getContentType()
    {
        // Returns the stored array itself, so changing its bytes changes what saveToRDN writes
        // later.
        return FContentType;
    }

    public TElRelativeDistinguishedName getCustomOptions()
    {
        return FCustomOptions;
    }

    public TElPKCS7Attributes getCustomSignedAttributes()
    {
        return FCustomSignedAttributes;
    }

    public TElPKCS7Attributes getCustomUnsignedAttributes()
    {
        return FCustomUnsignedAttributes;
    }

    public boolean getForceSigningCertificateV2Usage()
    {
        return FForceSigningCertificateV2Usage;
    }

    public boolean getIgnoreTimestampFailure()
    {
        return FIgnoreTimestampFailure;
    }

    public boolean getIncludeCRLsToSgnData()
    {
        return FIncludeCRLsToSgnData;
    }

    public boolean getIncludeCertChain()
    {
        return FIncludeCertChain;
    }

    public boolean getIncludeCertsToSgnData()
    {
        return FIncludeCertsToSgnData;
    }

    public boolean getIncludeRevInfoToAttributes()
    {
        return FIncludeRevInfoToAttributes;
    }

    public boolean getInsertContentType()
    {
        return FInsertContentType;
    }

    public boolean getInsertMessageDigests()
    {
        return FInsertMessageDigests;
    }

    public boolean getInsertSigningCertificateAttr()
    {
        return FInsertSigningCertificateAttr;
    }

    public boolean getInsertSigningTime()
    {
        return FInsertSigningTime;
    }

    public int getSgnDataVersion()
    {
        return FSgnDataVersion;
    }

    public Date getSigningTime()
    {
        return FSigningTime;
    }

    public boolean getTimestamp()
    {
        return FTimestamp;
    }

    public int getTimestampHashAlgorithm()
    {
        return FTimestampHashAlgorithm;
    }

    public byte[] getTimestampServiceID()
    {
        return FTimestampServiceID;
    }

    public boolean getUseGeneralizedTimeFormat()
    {
        return FUseGeneralizedTimeFormat;
    }

    public boolean getUseUndefSize()
    {
        return FUseUndefSize;
    }

    /**
     * Scans every entry once in index order; each key is compared against the fixed OIDs in turn
     * and the first match decides which field is set. If a key occurs twice, the later entry wins
     * for scalar fields.
     */
    public final void loadFromRDN(TElRelativeDistinguishedName rdn)
    {
        byte[] ScratchBuf = SBUtils.emptyArray();
        byte[] ScratchBuf2 = SBUtils.emptyArray();
        // Tmp: TByteArray
        byte[] t1 = TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CUSTOMOP_PFX);
        int I = 0;
        int t2 = 0;
        if (t1 != null)
        {
            t2 = t1.length;
        }// if 
        I = rdn.getCount() - 1;
        int stop1 = I;
        int i = 0;
        if (i <= stop1){
            for (; true; i++){
                if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNING_TIME)))
                {
                    // An unparsable value leaves the flag as it was, because the current value is
                    // passed as the fallback; the other flags below follow the same pattern.
                    FInsertSigningTime = SBDC.dcByteArrayToBool(rdn.getValue(i), FInsertSigningTime);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS)))
                {
                    FInsertMessageDigests = SBDC.dcByteArrayToBool(rdn.getValue(i), FInsertMessageDigests);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_CONTENT_TYPE)))
                {
                    FInsertContentType = SBDC.dcByteArrayToBool(rdn.getValue(i), FInsertContentType);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR)))
                {
                    FInsertSigningCertificateAttr = SBDC.dcByteArrayToBool(rdn.getValue(i), FInsertSigningCertificateAttr);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT)))
                {
                    FUseGeneralizedTimeFormat = SBDC.dcByteArrayToBool(rdn.getValue(i), FUseGeneralizedTimeFormat);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_FORCE_SIGNINGCERT_V2)))
                {
                    FForceSigningCertificateV2Usage = SBDC.dcByteArrayToBool(rdn.getValue(i), FForceSigningCertificateV2Usage);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_USE_UNDEF_SIZE)))
                {
                    FUseUndefSize = SBDC.dcByteArrayToBool(rdn.getValue(i), FUseUndefSize);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CERTIFICATES)))
                {
                    FIncludeCertsToSgnData = SBDC.dcByteArrayToBool(rdn.getValue(i), FIncludeCertsToSgnData);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CRLS)))
                {
                    FIncludeCRLsToSgnData = SBDC.dcByteArrayToBool(rdn.getValue(i), FIncludeCRLsToSgnData);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS)))
                {
                    FIncludeRevInfoToAttributes = SBDC.dcByteArrayToBool(rdn.getValue(i), FIncludeRevInfoToAttributes);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CHAIN)))
                {
                    FIncludeCertChain = SBDC.dcByteArrayToBool(rdn.getValue(i), FIncludeCertChain);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_SIGNED_ATTRIBUTES)))
                {
                    ScratchBuf = rdn.getValue(i);
                    // An empty value is skipped, so the empty attribute set written by saveToRDN
                    // does not reach loadFromBuffer.
                    if ((ScratchBuf == null ? 0 : ScratchBuf.length) > 0)
                    {
                        FCustomSignedAttributes.loadFromBuffer(rdn.getValue(i), 0, (rdn.getValue(i) == null ? 0 : rdn.getValue(i).length));
                    }// if
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_UNSIGNED_ATTRIBUTES)))
                {
                    ScratchBuf = rdn.getValue(i);
                    if ((ScratchBuf == null ? 0 : ScratchBuf.length) > 0)
                    {
                        FCustomUnsignedAttributes.loadFromBuffer(rdn.getValue(i), 0, (rdn.getValue(i) == null ? 0 : rdn.getValue(i).length));
                    }// if
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_SIGNING_TIME)))
                {
                    // The signing time is carried as a UTF-8 generalized-time string; an empty
                    // string resets the field to the empty date instead of being parsed.
                    String TimeStr = SBStrUtils.utf8ToStr(rdn.getValue(i));
                    if ((TimeStr == null ? 0 : TimeStr.length()) <= 0)
                    {
                        FSigningTime = SBUtils.emptyDateTime();
                    }
                    else
                    {
                        FSigningTime = SBUtils.generalizedTimeToDateTime(TimeStr);
                    }// else
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_CONTENT_TYPE)))
                {
                    FContentType = SBUtils.cloneArray(rdn.getValue(i));
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP)))
                {
                    FTimestamp = SBDC.dcByteArrayToBool(rdn.getValue(i), FTimestamp);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_SERVICE_ID)))
                {
                    FTimestampServiceID = SBUtils.cloneArray(rdn.getValue(i));
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_SGNDATA_VERSION)))
                {
                    // Reads 64 bits little-endian from offset 0, and the int cast keeps only the
                    // low 32 bits; a value saved by addIntegerParameter comes back unchanged.
                    FSgnDataVersion = (int)SBUtils.getInt64LEFromByteArray(rdn.getValue(i), 0);
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM)))
                {
                    // Converts the stored OID back to the numeric id, mirroring
                    // getOIDByHashAlgorithm in saveToRDN.
                    FTimestampHashAlgorithm = SBConstants.getHashAlgorithmByOID(rdn.getValue(i));
                }
                else if (SBUtils.compareContent(rdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE)))
                {
                    FIgnoreTimestampFailure = SBDC.dcByteArrayToBool(rdn.getValue(i), FIgnoreTimestampFailure);
                }
                else if (SBUtils.arrayStartsWith(TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CUSTOMOP_PFX), rdn.getOID(i)))
                {
                    // Keeps only the part of the key after the prefix; with a 3-byte prefix and a
                    // 5-byte key, the last 2 bytes become the option name.
                    ScratchBuf = SBUtils.cloneArray(rdn.getOID(i), t2, (rdn.getOID(i) == null ? 0 : rdn.getOID(i).length) - t2);
                    ScratchBuf2 = rdn.getValue(i);
                    // Options are added to the existing list, which is not cleared first, so
                    // loading twice adds the entries again.
                    FCustomOptions.add(ScratchBuf, ScratchBuf2, (byte)0);
                }// else if
                if (I <= i){
                        break;
                }// if
            }
        }
    }

    /**
     * Appends to rdn without clearing it, in a fixed order; passing an rdn that already holds
     * entries leaves those entries in place alongside the new ones.
     */
    public final void saveToRDN(TElRelativeDistinguishedName rdn)
    {
        NestedVars ctx = new NestedVars();
        ctx.Rdn = rdn;
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNING_TIME), FInsertSigningTime);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS), FInsertMessageDigests);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_CONTENT_TYPE), FInsertContentType);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR), FInsertSigningCertificateAttr);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT), FUseGeneralizedTimeFormat);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_FORCE_SIGNINGCERT_V2), FForceSigningCertificateV2Usage);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_USE_UNDEF_SIZE), FUseUndefSize);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CERTIFICATES), FIncludeCertsToSgnData);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CRLS), FIncludeCRLsToSgnData);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS), FIncludeRevInfoToAttributes);
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CHAIN), FIncludeCertChain);
        // Both attribute sets are always written, even when empty; loadFromRDN ignores empty
        // values, so an empty set does not overwrite a loaded one.
        addParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_SIGNED_ATTRIBUTES), saveAttributes(ctx, FCustomSignedAttributes));
        addParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_UNSIGNED_ATTRIBUTES), saveAttributes(ctx, FCustomUnsignedAttributes));
        // The signing time is saved only when insertion is enabled and the date is not empty;
        // otherwise the key is left out and loadFromRDN keeps its current FSigningTime.
        if (FInsertSigningTime && !SBUtils.isEmptyDateTime(FSigningTime))
        {
            addParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_SIGNING_TIME), SBStrUtils.strToUTF8(SBUtils.dateTimeToGeneralizedTime(FSigningTime)));
        }// if
        // An empty or null content type is left out rather than written as an empty value.
        if ((getContentType() == null ? 0 : getContentType().length) > 0)
        {
            addParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CONTENT_TYPE), FContentType);
        }// if
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP), FTimestamp);
        // The service ID is written even when empty, and loadFromRDN takes it back as given.
        addParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_SERVICE_ID), FTimestampServiceID);
        addIntegerParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_SGNDATA_VERSION), FSgnDataVersion);
        addParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FTimestampHashAlgorithm));
        int i = 0;
        // stop1 is -1 when there are no custom options, so the loop below is skipped.
        int stop1 = getCustomOptions().getCount() - 1;
        if (i <= stop1){
            for (; true; i++){
                // Prefix plus option name forms the key, so loadFromRDN sends these entries back
                // into FCustomOptions.
                addParameter(ctx, SBUtils.sbConcatArrays(TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CUSTOMOP_PFX), getCustomOptions().getOID(i)), getCustomOptions().getValue(i));
                if (stop1 <= i){
                        break;
                }// if
            }
        }
        // Written last, after the custom options; loadFromRDN does not depend on this order
        // because it matches by key.
        addBooleanParameter(ctx, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE), FIgnoreTimestampFailure);
    }

    public void setContentType(byte[] value)
    {
        // Stores the caller's array reference, so the caller's later changes to it show up in
        // saveToRDN output.
        FContentType = value;
    }

    public void setForceSigningCertificateV2Usage(boolean value)
    {
        FForceSigningCertificateV2Usage = value;
    }

    public void setIgnoreTimestampFailure(boolean value)
    {
        FIgnoreTimestampFailure = value;
    }

    public void setIncludeCRLsToSgnData(boolean value)
    {
        FIncludeCRLsToSgnData = value;
    }

    public void setIncludeCertChain(boolean value)
    {
        FIncludeCertChain = value;
    }

    public void setIncludeCertsToSgnData(boolean value)
    {
        FIncludeCertsToSgnData = value;
    }

    public void setIncludeRevInfoToAttributes(boolean value)
    {
        FIncludeRevInfoToAttributes = value;
    }

    public void setInsertContentType(boolean value)
    {
        FInsertContentType = value;
    }

    public void setInsertMessageDigests(boolean value)
    {
        FInsertMessageDigests = value;
    }

    public void setInsertSigningCertificateAttr(boolean value)
    {
        FInsertSigningCertificateAttr = value;
    }

    public void setInsertSigningTime(boolean value)
    {
        FInsertSigningTime = value;
    }

    public void setSgnDataVersion(int value)
    {
        FSgnDataVersion = value;
    }

    /**
     * A date that isEmptyDateTime reports as empty makes saveToRDN omit the signing time.
     */
    public void setSigningTime(Date value)
    {
        FSigningTime = value;
    }

    public void setTimestamp(boolean value)
    {
        FTimestamp = value;
    }

    /**
     * Any value must be one that getOIDByHashAlgorithm can map, since saveToRDN stores only the
     * resulting OID.
     */
    public void setTimestampHashAlgorithm(int value)
    {
        FTimestampHashAlgorithm = value;
    }

    public void setTimestampServiceID(byte[] value)
    {
        // Stores the caller's array reference; saveToRDN writes it as is, empty or not.
        FTimestampServiceID = value;
    }

    public void setUseGeneralizedTimeFormat(boolean value)
    {
        FUseGeneralizedTimeFormat = value;
    }

    public void setUseUndefSize(boolean value)
    {
        FUseUndefSize = value;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
