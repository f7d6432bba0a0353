/*
 * Models a certificate authority key identifier extension with a key identifier, an optional set
 * of issuer names and an optional serial number. setValue passes the raw bytes to the base class
 * and then decodes the parts in a fixed order. getValue returns the inherited FValue when it is
 * non-empty; otherwise it builds a DER SEQUENCE from the fields. Setters change only the fields,
 * so their effect reaches getValue only while FValue is empty. The OID is fixed because setOID
 * ignores its argument.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElAuthorityKeyIdentifierExtension extends TElCustomExtension
{
    protected byte[] FAuthorityCertSerial;
    protected byte[] FKeyIdentifier;
    protected TElGeneralNames FAuthorityCertIssuer;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElAuthorityKeyIdentifierExtension()
    {
        super();
        FAuthorityCertIssuer = new TElGeneralNames();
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
        FKeyIdentifier = new byte[0];
        FAuthorityCertSerial = new byte[0];
        // The issuer is freed and replaced by a new object, so any TElGeneralNames obtained
        // earlier from getAuthorityCertIssuer is no longer the one this extension encodes or
        // fills.
        Object[] ref = {FAuthorityCertIssuer};
		SBUtils.freeAndNil(ref);
		FAuthorityCertIssuer = (TElGeneralNames)(ref[0]);
        FAuthorityCertIssuer = new TElGeneralNames();
    }

    public TElGeneralNames getAuthorityCertIssuer()
    {
        return FAuthorityCertIssuer;
    }

    public byte[] getAuthorityCertSerial()
    {
        return FAuthorityCertSerial;
    }

    public byte[] getKeyIdentifier()
    {
        return FKeyIdentifier;
    }

    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER);
    }

    public byte[] getValue()
    {
        byte[] result = new byte[0];
        // A non-empty FValue takes precedence, and the fields are not consulted at all in that
        // case.
        if ((FValue == null ? 0 : FValue.length) > 0)
            result = SBUtils.cloneArray(FValue);
        else 
        {
            TElByteArrayList l = new TElByteArrayList();
            try 
            {
                // The key identifier is always written, even when empty. Overwriting its first
                // byte, the OCTET STRING tag, with 0x80 turns it into the primitive context tag
                // [0] with the same length and content.
                byte[] id = SBASN1.writeOctetString(getKeyIdentifier());
                id[0] = (byte)0x80;
                l.add(id);
                // The issuer is written only when it holds at least one name.
                if (getAuthorityCertIssuer().getCount() > 0)
                {
                    TElASN1ConstrainedTag o = TElASN1ConstrainedTag.createInstance();
                    try 
                    {
                        getAuthorityCertIssuer().saveToTag(o);
                        // first pass queries the encoded size, second pass writes the data
                        byte[][] bufferRef = new byte[1][];
						system.fpc_initialize_array_dynarr(bufferRef, 0);
                        bufferRef[0] = id;
                        int[] sizeRef = new int[1];
                        o.saveToBuffer(bufferRef, sizeRef);
                        int i = sizeRef[0];
						// The first pass used id only as a scratch buffer of size 0. id is now
						// resized to the reported length i, filled by the second pass, and trimmed
						// to the bytes actually written.
						id = (byte[])system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[i], false, true);
                        byte[][] idRef = new byte[1][];
						system.fpc_initialize_array_dynarr(idRef, 0);
                        idRef[0] = id;
                        int[] idSize = new int[1];
                        idSize[0] = i;
                        o.saveToBuffer(idRef, idSize);
						id = (byte[])system.fpc_setlength_dynarr_generic(idRef[0], new byte[idSize[0]], false, true);
                    }
                    finally
                    {
                        Object[] ref = {o};
						SBUtils.freeAndNil(ref);
						o = (TElASN1ConstrainedTag)(ref[0]);
                    }

                    // Replacing the first byte with 0xA1 makes the saved name set the constructed
                    // context tag [1].
                    id[0] = (byte)0xA1;
                    l.add(id);
                }

                if ((getAuthorityCertSerial() == null ? 0 : getAuthorityCertSerial().length) != 0)
                    l.add(SBASN1.writePrimitive((byte)0x82, getAuthorityCertSerial()));
                result = SBASN1.writeListSequence(l);
            }
            finally
            {
                Object[] ref = {l};
				SBUtils.freeAndNil(ref);
				l = (TElByteArrayList)(ref[0]);
            }

        }

        return result;
    }

    public final void setAuthorityCertSerial(byte[] value)
    {
        FAuthorityCertSerial = SBUtils.cloneArray(value);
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
                // i counts the fields consumed so far, which enforces the order key identifier,
                // issuer, serial. A field in the wrong place or with an unknown tag is ignored,
                // along with anything that follows it.
                i = 0;
                if (cnst.getCount() > 0)
                {
                    if (cnst.getField(0).checkType((byte)0x80, false))
                    {
                        FKeyIdentifier = ((TElASN1SimpleTag)(cnst.getField(0))).getContent();
                        i++;
                    }
                    else if (cnst.getField(0).checkType((byte)0xA0, true))
                    {
                        if (((TElASN1ConstrainedTag)(cnst.getField(0))).getCount() > 0)
                        {
                            if (((TElASN1ConstrainedTag)(cnst.getField(0))).getField(0).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false))
                                FKeyIdentifier = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(cnst.getField(0))).getField(0))).getContent();
                        }

                        i++;
                    }

                }

                // The issuer names are read only from a constructed [1] at the current position,
                // and reading one advances to the serial slot.
                if ((cnst.getCount() > i) && (cnst.getField(i).checkType((byte)0xA1, true)))
                {
                    FAuthorityCertIssuer.loadFromTag(((TElASN1ConstrainedTag)(cnst.getField(i))), true);
                    i++;
                }

                // A serial is taken only from a primitive [2]; parts absent from the input keep
                // their previous values.
                if ((cnst.getCount() > i) && (cnst.getField(i).checkType((byte)0x82, false)))
                    FAuthorityCertSerial = SBUtils.cloneArray(((TElASN1SimpleTag)(cnst.getField(i))).getContent());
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
