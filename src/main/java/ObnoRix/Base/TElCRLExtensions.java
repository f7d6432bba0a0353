/*
 * Holds the extensions of a certificate revocation list. Five recognized kinds each have their own
 * field: authority key identifier, issuer alternative name, CRL number, delta CRL indicator and
 * issuing distribution point. Every other kind goes into an owned list. loadFromTag walks an ASN.1
 * extensions block and hands each entry to addExtension, which routes it by OID and sets a bit in
 * FIncluded. saveToTag writes back the flagged fields and then the list. The bit mask decides what
 * is saved, not whether a field object exists, because the five fields stay non-null until
 * Destroy. assign copies an object by running the source through saveToTag and then loadFromTag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCRLExtensions extends TObject
{
    /**
     * Bit mask of recognized extensions to save: 1 authority key identifier, 2 issuer alternative
     * name, 4 CRL number, 8 delta CRL indicator, 16 issuing distribution point. For example, 5
     * saves the first and the CRL number.
     */
    int FIncluded;
    /**
     * Extensions whose OID matched none of the five recognized kinds; this object frees them in
     * clearList, setOtherCount and Destroy.
     */
    ArrayList FOtherExtensions = new ArrayList();
    TElAlternativeNameExtension FIssuerAlternativeName = new TElAlternativeNameExtension(true);
    TElAuthorityKeyIdentifierCRLExtension FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierCRLExtension();
    TElCRLNumberCRLExtension FCRLNumber = new TElCRLNumberCRLExtension();
    TElDeltaCRLIndicatorCRLExtension FDeltaCRLIndicator = new TElDeltaCRLIndicatorCRLExtension();
    TElIssuingDistributionPointCRLExtension FDistributionPoint = new TElIssuingDistributionPointCRLExtension();
    /**
     * Copied onto each extension just before it is saved, so replacing an extension object in
     * addExtension does not lose this setting.
     */
    boolean FSaveDefaultASN1Tags = false;

	
	/**
	 * Frees each listed extension before emptying the list; the five recognized fields and
	 * FIncluded are left as they are.
	 */
	public final void clearList()
    {
        int t = FOtherExtensions.getCount() - 1;
        if (t >= 0)
        {
            int i = - 1;
            do
            {
                i ++;
                ((TElCustomExtension) (FOtherExtensions.getItem(i))).Free();
            }
            while(!(t <= i));
        }
        FOtherExtensions.clear();
    }
    
	
	public final int getOtherCount()
    {
    	return FOtherExtensions.getCount();
    }
    
	
	public final TElCustomExtension getOtherExtension(int index)
    {
    	return (TElCustomExtension) FOtherExtensions.getItem(index);
    }
    
	
	/**
	 * Grows the list with blank extensions, or shrinks it by freeing the surplus from the end. For
	 * example, going from 5 to 2 frees items 2, 3 and 4 and then removes those 3 slots.
	 */
	public final void setOtherCount(int value)
    {
        while (FOtherExtensions.getCount() < value)
        {
            FOtherExtensions.add_2(new TElCustomExtension());
        }
        if (FOtherExtensions.getCount() > value)
        {
            int i = FOtherExtensions.getCount() - 1;
            if (i >= value)
            {
                int j = value - 1;
                do
                {
                    j ++;
                    ((TElCustomExtension) (FOtherExtensions.getItem(j))).Free();
                }
                while(!(i <= j));
            }
            FOtherExtensions.removeRange(value, FOtherExtensions.getCount() - value);
        }
    }
    
	
	// Returns 0 on success or 8705 when the tag is not a valid extensions field
	public final int loadFromTag(TElASN1ConstrainedTag tag)
    {
        // The outer tag's id must have low byte 160 and hold exactly one constructed child, the
        // SEQUENCE of extensions. Existing extensions are not cleared first, so loading adds to
        // what is already held.
        if (((int)(tag.getTagId() & 0xFF) != 160) || (tag.getCount() != 1) || !tag.getField(0).getIsConstrained())
        {
            return 8705;
        }
        
        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) tag.getField(0);
        int i = seq.getCount() - 1;
        if (i >= 0)
        {
            int j = - 1;
            do
            {
                j ++;
                // Each entry must be a constructed SEQUENCE (48). The first bad entry ends the
                // load with 8705, but entries before it have already been added.
                if (!seq.getField(j).getIsConstrained() || (((int)(seq.getField(j).getTagId() & 0xFF) != 48) ))
                {
                    return 8705;
                }
                
                TElASN1ConstrainedTag ext = (TElASN1ConstrainedTag) seq.getField(j);
                if (ext.getCount() < 2)
                {
                    return 8705;
                }
                
                // The first field must be a primitive OBJECT IDENTIFIER (tag 6); its content bytes
                // are the raw OID that addExtension compares.
                if (!(!ext.getField(0).getIsConstrained() && ((int)(ext.getField(0).getTagId() & 0xFF) == 6)))
                {
                    return 8705;
                }
                
                byte[] id = ((TElASN1SimpleTag) (ext.getField(0))).getContent();
                boolean critical = false;
                int index = 1;
                // Only an entry with exactly three fields has a critical flag, and that field must
                // be a BOOLEAN (tag 1). With two fields, or more than three, the value is read
                // from field 1 and criticality stays false.
                if (ext.getCount() == 3)
                {
                    if (!ext.getField(1).getIsConstrained() && ((int)(ext.getField(1).getTagId() & 0xFF) == 1))
                    {
                        byte[] byte1 = ((TElASN1SimpleTag) (ext.getField(1))).getContent();
                        // Critical when the BOOLEAN content is non-empty and its first byte is
                        // non-zero. Empty content counts as false, and the length test keeps
                        // byte1[0] from being read.
                        critical = (((byte1 != null) ? byte1.length : 0) != 0) && ((byte1[0] & 0xFF) != 0);
                        index = 2;
                    }
                    else
                    {
                        return 8705;
                    }
                }
                // The value must be a primitive OCTET STRING (tag 4). Its content is passed on
                // unparsed, and each extension class decodes it in setValue.
                if (!ext.getField(index).getIsConstrained() && ((int)(ext.getField(index).getTagId() & 0xFF) == 4))
                {
                    addExtension(id, critical, ((TElASN1SimpleTag) (ext.getField(index))).getContent());
                }
                else
                {
                    return 8705;
                }
            }
            while(!(i <= j));
        }
        // Also returned for an empty SEQUENCE, which adds nothing.
        return 0;
    }
    
	
	/**
	 * Writes a bare SEQUENCE (48), not the 160 wrapper that loadFromTag expects, so a caller
	 * reloading the output must wrap it first, as assign does. Flagged recognized extensions come
	 * first, in bit order, then the others in list order.
	 */
	public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag curr = null;
        tag.setTagId((byte) 48);
        TElCustomExtension e;
        if ((FIncluded & 1) == 1)
        {
            curr = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            e = FAuthorityKeyIdentifier;
            e.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            e.saveToTag(curr);
		}
        if ((FIncluded & 2) == 2)
        {
            curr = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            e = FIssuerAlternativeName;
            // The alternative name object gets the issuer alternative name OID set here before it
            // is written.
            e.setOID(TByteArrayConst.assign(SBCRL.SB_OID_EXT_ISSUERALTERNATIVENAME));
            e.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            e.saveToTag(curr);
        }
        if ((FIncluded & 4) == 4)
        {
            curr = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            e = FCRLNumber;
            e.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            e.saveToTag(curr);
        }
        if ((FIncluded & 8) == 8)
        {
            curr = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            e = FDeltaCRLIndicator;
            e.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            e.saveToTag(curr);
        }
        if ((FIncluded & 16) == 16)
        {
            curr = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
            e = FDistributionPoint;
            e.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
            e.saveToTag(curr);
        }
        // Unrecognized extensions are written whatever FIncluded holds.
        int t = getOtherCount() - 1;
        if (t >= 0)
        {
            int i = - 1;
            do
            {
                i ++;
                curr = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
                e = getOtherExtension(i);
                e.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
                e.saveToTag(curr);
            }
            while(!(t <= i));
        }
    }

    public TElCRLExtensions()
    {
    }
    
	
	/**
	 * Frees the listed extensions, then the five recognized objects and the list itself, leaving
	 * each field null.
	 */
	public void Destroy()
    {
        clearList();
        Object[] ref = {FIssuerAlternativeName};
        SBUtils.freeAndNil(ref);
        FIssuerAlternativeName = (TElAlternativeNameExtension) ref[0];
        ref = new Object[] {FAuthorityKeyIdentifier};
        SBUtils.freeAndNil(ref);
        FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierCRLExtension) ref[0];
        ref = new Object[] {FCRLNumber};
        SBUtils.freeAndNil(ref);
        FCRLNumber = (TElCRLNumberCRLExtension) ref[0];
        ref = new Object[] {FDistributionPoint};
        SBUtils.freeAndNil(ref);
        FDistributionPoint = (TElIssuingDistributionPointCRLExtension) ref[0];
        ref = new Object[] {FDeltaCRLIndicator};
        SBUtils.freeAndNil(ref);
        FDeltaCRLIndicator = (TElDeltaCRLIndicatorCRLExtension) ref[0];
        ref = new Object[] {FOtherExtensions};
        SBUtils.freeAndNil(ref);
        FOtherExtensions = (ArrayList) ref[0];
        super.Destroy();
    }
    
	
	/**
	 * Routes an extension by comparing its OID with the five recognized ones. A recognized OID
	 * frees the current object for that kind and puts a fresh one in its place. So a repeated OID
	 * replaces the earlier entry, and a reference obtained earlier from a getter points at the
	 * freed object. An unrecognized OID is appended, duplicates included.
	 */
	public final int addExtension(byte[] oid, boolean critical, byte[] value)
    {
    	TElCustomExtension ext;
    	if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_AUTHORITYKEYIDENTIFIER)))
        {
        	Object[] ref = {FAuthorityKeyIdentifier};
        	SBUtils.freeAndNil(ref);
        	FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierCRLExtension) ref[0];
            ext = FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierCRLExtension();
            FIncluded |= 1;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_ISSUERALTERNATIVENAME)))
        {
        	Object[] ref = {FIssuerAlternativeName};
        	SBUtils.freeAndNil(ref);
        	FIssuerAlternativeName = (TElAlternativeNameExtension) ref[0];
            ext = FIssuerAlternativeName = new TElAlternativeNameExtension(true);
            FIncluded |= 2;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_CRLNUMBER)))
        {
        	Object[] ref = {FCRLNumber};
        	SBUtils.freeAndNil(ref);
        	FCRLNumber = (TElCRLNumberCRLExtension) ref[0];
            ext = FCRLNumber = new TElCRLNumberCRLExtension();
            FIncluded |= 4;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_DELTACRLINDICATOR)))
        {
        	Object[] ref = {FDeltaCRLIndicator};
        	SBUtils.freeAndNil(ref);
        	FDeltaCRLIndicator = (TElDeltaCRLIndicatorCRLExtension) ref[0];
            ext = FDeltaCRLIndicator = new TElDeltaCRLIndicatorCRLExtension();
            FIncluded |= 8;
        }
        else
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCRL.SB_OID_EXT_ISSUINGDISTRIBUTIONPOINT)))
        {
        	Object[] ref = {FDistributionPoint};
        	SBUtils.freeAndNil(ref);
        	FDistributionPoint = (TElIssuingDistributionPointCRLExtension) ref[0];
            ext = FDistributionPoint = new TElIssuingDistributionPointCRLExtension();
            FIncluded |= 16;
        }
        else
        {
            ext = new TElCustomExtension();
            FOtherExtensions.add_2(ext);
        }
        // setValue is where an extension class parses the value bytes; the CRL number class reads
        // its INTEGER there and ignores setOID.
        ext.setCritical(critical);
        ext.setValue(SBUtils.cloneArray(value));
        ext.setOID(SBUtils.cloneArray(oid));
        // Returns 0 on every path.
        return 0;
    }
    
	
	/**
	 * A null source leaves this object unchanged.
	 */
	public final void assign(TElCRLExtensions source)
    {
        if (source != null)
        {
        	TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
            try
            {
                tag.setTagId((byte) 160);
                // The source is saved before this object is cleared. So assigning an object to
                // itself still reloads its own content, and an exception while saving leaves this
                // object unchanged.
                source.saveToTag((TElASN1ConstrainedTag) tag.getField(tag.addField(true)));
                clearList();
                // Resetting the mask drops the recognized extensions from later saves; loadFromTag
                // sets the bit again for each one the source had.
                FIncluded = 0;
                loadFromTag(tag);
            }
            finally
            {
                Object[] ref = {tag};
                // The temporary wrapper is freed even if saving or loading throws.
                SBUtils.freeAndNil(ref);
            }
        }
    }
    
	
	public TElAuthorityKeyIdentifierCRLExtension getAuthorityKeyIdentifier()
    {
    	return FAuthorityKeyIdentifier;
    }
    
	
	public TElCRLNumberCRLExtension getCRLNumber()
    {
    	return FCRLNumber;
    }
    
	
	public TElDeltaCRLIndicatorCRLExtension getDeltaCRLIndicator()
    {
    	return FDeltaCRLIndicator;
    }
    
	
	public int getIncluded()
    {
    	return FIncluded;
    }
    
	
	public TElAlternativeNameExtension getIssuerAlternativeName()
    {
    	return FIssuerAlternativeName;
    }
    
	
	public TElIssuingDistributionPointCRLExtension getIssuingDistributionPoint()
    {
    	return FDistributionPoint;
    }
    
	
	public boolean getSaveDefaultASN1Tags()
    {
    	return FSaveDefaultASN1Tags;
    }
    
	
	/**
	 * Sets the raw mask, so it can switch on saving of a recognized extension that was never
	 * added; saveToTag then writes that object's current state.
	 */
	public void setIncluded(int value)
    {
        FIncluded = value;
    }
    
	
	public void setSaveDefaultASN1Tags(boolean value)
    {
        FSaveDefaultASN1Tags = value;
    }
}
