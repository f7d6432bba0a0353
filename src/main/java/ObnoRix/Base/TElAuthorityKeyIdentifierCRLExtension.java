/*
 * Models an authority key identifier extension for CRLs with three optional parts: a key
 * identifier, a set of issuer names and an issuer serial number. setValue decodes these parts from
 * DER in a fixed order. getValue encodes them from the fields on every call and never reads
 * FValue. The issuer part is written only while the FSaveIssuer flag is true. The OID is fixed
 * because setOID does nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElAuthorityKeyIdentifierCRLExtension extends TElCustomExtension
{
    byte[] FAuthorityCertSerial;
    byte[] FKeyIdentifier;
    /**
     * This flag affects only encoding: getValue writes the issuer when it is true, and setValue
     * leaves it unchanged even when it reads an issuer.
     */
    boolean FSaveIssuer;
    TElGeneralNames FAuthorityCertIssuer;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElAuthorityKeyIdentifierCRLExtension()
    {
        super();
        // The issuer object is created once here and lives until Destroy; clear empties it in
        // place rather than replacing it, so objects returned by getAuthorityCertIssuer stay the
        // ones this extension uses.
        FAuthorityCertIssuer = new TElGeneralNames();
        setIssuerSet(false);
    }

    public void Destroy()
    {
        Object[] ref = {FAuthorityCertIssuer};
		SBUtils.freeAndNil(ref);
		FAuthorityCertIssuer = (TElGeneralNames)(ref[0]);
        super.Destroy();
    }

    public void clear()
    {
        // getValue treats an empty array and null alike, as an absent part.
        FKeyIdentifier = new byte[0];
        FAuthorityCertSerial = new byte[0];
        FAuthorityCertIssuer.clear();
        setIssuerSet(false);
    }

    public TElGeneralNames getAuthorityCertIssuer()
    {
        return FAuthorityCertIssuer;
    }

    public byte[] getAuthorityCertSerial()
    {
        return FAuthorityCertSerial;
    }

    public boolean getIssuerSet()
    {
        return FSaveIssuer;
    }

    public byte[] getKeyIdentifier()
    {
        return FKeyIdentifier;
    }

    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBCRL.SB_OID_EXT_AUTHORITYKEYIDENTIFIER);
    }

    public byte[] getValue()
    {
        byte[] result = new byte[0];
        int i;
        TElASN1ConstrainedTag asn1 = TElASN1ConstrainedTag.createInstance();
        {
            asn1.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
            // The key identifier is written as context tag [0] (0x80, primitive) only when it is
            // non-empty.
            if ((FKeyIdentifier == null ? 0 : FKeyIdentifier.length) > 0)
            {
                TElASN1SimpleTag si = ((TElASN1SimpleTag)(asn1.getField(asn1.addField(false))));
                si.setTagId((byte)0x80);
                si.setContent(SBUtils.cloneArray(FKeyIdentifier));
            }

            if (FSaveIssuer)
            {
                // setTagId runs after saveToTag, so the final tag is the constructed context tag
                // [1] whatever tag saveToTag set.
                TElASN1ConstrainedTag certIssuer = ((TElASN1ConstrainedTag)(asn1.getField(asn1.addField(true))));
                FAuthorityCertIssuer.saveToTag(certIssuer);
                certIssuer.setTagId((byte)0xA1);
            }

            if ((FAuthorityCertSerial == null ? 0 : FAuthorityCertSerial.length) > 0)
            {
                TElASN1SimpleTag si = ((TElASN1SimpleTag)(asn1.getField(asn1.addField(false))));
                si.setTagId((byte)0x82);
                si.setContent(SBUtils.cloneArray(FAuthorityCertSerial));
            }

            // first pass queries the encoded size, second pass writes the data
            {
                // The first call, with an empty buffer and size 0, reports the needed length in
                // sizeRef. The second call writes into an array of that length, and the result is
                // cut to the size actually written.
                byte[] empty = {};
				byte[][] bufferRef = new byte[1][];
				system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = empty;
                int[] sizeRef = new int[1];
                asn1.saveToBuffer(bufferRef, sizeRef);
                i = sizeRef[0];
				result = (byte[])system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[i], false, true);
                byte[][] resultRef = new byte[1][];
				system.fpc_initialize_array_dynarr(resultRef, 0);
                resultRef[0] = result;
                int[] resultSize = new int[1];
                resultSize[0] = i;
                asn1.saveToBuffer(resultRef, resultSize);
				result = (byte[])system.fpc_setlength_dynarr_generic(resultRef[0], new byte[resultSize[0]], false, true);
            }

        }
        Object[] ref = {asn1};
		SBUtils.freeAndNil(ref);
		asn1 = (TElASN1ConstrainedTag)(ref[0]);
        return result;
    }

    public final void setAuthorityCertSerial(byte[] value)
    {
        FAuthorityCertSerial = SBUtils.cloneArray(value);
    }

    public void setIssuerSet(boolean value)
    {
        FSaveIssuer = value;
    }

    public final void setKeyIdentifier(byte[] value)
    {
        FKeyIdentifier = SBUtils.cloneArray(value);
    }

    public void setOID(byte[] value)
    {
        // do nothing
    }

    public void setValue(byte[] value)
    {
        super.setValue(value);
        TElASN1ConstrainedTag asn1 = TElASN1ConstrainedTag.createInstance();
        try 
        {
            int i;
            TElASN1ConstrainedTag cnst;
            if (!asn1.loadFromBuffer(value))
                raiseInvalidExtensionError();
            else if ((asn1.getCount() != 1) || (!(asn1.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true))))
                raiseInvalidExtensionError();
            else 
            {
                cnst = ((TElASN1ConstrainedTag)(asn1.getField(0)));
                // i is the position of the next unread field, and each part that is found moves it
                // on, so the parts must appear in the order [0], [1], [2]. For a SEQUENCE holding
                // only [1] and [2], the key check fails, the issuer is read at 0 and the serial at
                // 1.
                i = 0;
                if (cnst.getCount() > 0)
                {
                    if (cnst.getField(0).checkType((byte)0x80, false))
                    {
                        FKeyIdentifier = ((TElASN1SimpleTag)(cnst.getField(0))).getContent();
                        i++;
                    }

                }

                if ((cnst.getCount() > i) && (cnst.getField(i).checkType((byte)0xA1, true)))
                {
                    FAuthorityCertIssuer.loadFromTag(((TElASN1ConstrainedTag)(cnst.getField(i))), true);
                    i++;
                }

                // Fields with other tags, or in the wrong order, are ignored, and parts that are
                // not found keep their previous values.
                if ((cnst.getCount() > i) && (cnst.getField(i).checkType((byte)0x82, false)))
                    FAuthorityCertSerial = ((TElASN1SimpleTag)(cnst.getField(i))).getContent();
            }

        }
        finally
        {
            Object[] ref = {asn1};
			SBUtils.freeAndNil(ref);
			asn1 = (TElASN1ConstrainedTag)(ref[0]);
        }

    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
