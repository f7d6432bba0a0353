/*
 * Keeps the extensions of a single CRL entry: four known kinds in dedicated fields and any other
 * OID in an owned list. loadFromTag walks a SEQUENCE of extension SEQUENCEs and passes each one to
 * addExtension. addExtension picks the target by OID and records each known kind as a bit in
 * FIncluded. saveToTag writes the known kinds whose bits are set and then the others, so the
 * output order is fixed whatever the input order was. assign copies another instance by
 * round-tripping it through a temporary tag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCRLEntryExtensions extends TObject 
{
  static 
  {
    fpc_init_typed_consts_helper();
  }

  TElReasonCodeCRLExtension FReasonCode = new TElReasonCodeCRLExtension();
  
  TElHoldInstructionCodeCRLExtension FHoldInstructionCode = new TElHoldInstructionCodeCRLExtension();
  
  TElInvalidityDateCRLExtension FInvalidityDate = new TElInvalidityDateCRLExtension();
  
  TElCertificateIssuerCRLExtension FCertificateIssuer = new TElCertificateIssuerCRLExtension();
  
  /**
   * Bit set of the known extensions present: 1 is reason code, 2 hold instruction code, 4
   * invalidity date and 8 certificate issuer. saveToTag writes only the extensions whose bit is
   * set.
   */
  int FIncluded;
  
  boolean FLoaded = false;
  
  /**
   * Copied into each extension just before that extension is saved.
   */
  boolean FSaveDefaultASN1Tags = false;
  
  /**
   * Holds extensions whose OIDs addExtension does not match; the entries are owned here and freed
   * by clearList and setOtherCount.
   */
  ArrayList FOtherExtensions = new ArrayList();
  
  @Override
  public void Destroy()
  {
    clearList();
    super.Destroy();
  }
  
  public final int addExtension(byte[] OID, boolean Critical, byte[] value)
  {
    // A null array counts as length 0, so the whole of each array is passed on.
    return (addExtension(OID, 0, OID != null ? OID.length : 0, Critical, value, 0, value != null ? value.length : 0));
  }
  
  public final void assign(TElCRLEntryExtensions source)
  {
    if (source != null)
    {
      TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
      try
      {
        // The source is serialised before this instance is cleared, so assigning an instance to
        // itself still leaves data to reload.
        source.saveToTag(tag);
        clearList();
        // clearList does not touch FIncluded, so it is reset here; without this, bits from the old
        // content would survive the copy.
        FIncluded = 0;
        loadFromTag(tag);
      }
      finally
      {
        Object[] o = new Object[]{tag};
        SBUtils.freeAndNil(o);
        tag = (TElASN1ConstrainedTag)(o[0]);
      }
    }
  }
  
  public final void clearList()
  {
    // Only the other-extensions list is emptied; the four known extension fields and FIncluded are
    // left as they are.
    for (int i = 0, last = FOtherExtensions.getCount() - 1; i <= last; i++)
    {
      ((TElCustomExtension)FOtherExtensions.getItem(i)).Free();
    }
    FOtherExtensions.clear();
  }
  
  public TElCertificateIssuerCRLExtension getCertificateIssuer()
  {
    return FCertificateIssuer;
  }
  
  public TElHoldInstructionCodeCRLExtension getHoldInstructionCode()
  {
    return FHoldInstructionCode;
  }
  
  public int getIncluded()
  {
    return FIncluded;
  }
  
  public TElInvalidityDateCRLExtension getInvalidityDate()
  {
    return FInvalidityDate;
  }
  
  public final int getOtherCount()
  {
    return FOtherExtensions.getCount();
  }
  
  public final TElCustomExtension getOtherExtension(int Index)
  {
    return (TElCustomExtension)FOtherExtensions.getItem(Index);
  }
  
  public TElReasonCodeCRLExtension getReasonCode()
  {
    return FReasonCode;
  }
  
  public boolean getSaveDefaultASN1Tags()
  {
    return FSaveDefaultASN1Tags;
  }
  
  public final int loadFromTag(TElASN1ConstrainedTag tag)
  {
    int result = 0;
    byte[] oid;
    boolean critical = false;
    // Code 8705 is returned for any element that does not match the expected shape. Extensions
    // added before the bad element stay added, and FLoaded is left unchanged.
    if (tag.getTagId() != (byte)48)
    {
      return 8705;
    }
    for (int i = 0, last = tag.getCount() - 1; i <= last; i++)
    {
      if (tag.getField(i).getIsConstrained() && (tag.getField(i).getTagId() == (byte)48))
      {
        TElASN1ConstrainedTag ext = (TElASN1ConstrainedTag)tag.getField(i);
        // Each element must be a SEQUENCE that holds at least two fields and starts with a
        // primitive OBJECT IDENTIFIER (tag 6).
        if ((ext.getCount() < 2) || ext.getField(0).getIsConstrained() || (ext.getField(0).getTagId() != (byte)6))
        {
          return 8705;
        }
        oid = ((TElASN1SimpleTag)ext.getField(0)).getContent();
        // With three fields, the middle one must be a primitive BOOLEAN (tag 1). It counts as
        // critical only when its content is non-empty and its first byte is non-zero, so content
        // {0xFF} is critical while {0x00} or empty content is not.
        if (ext.getCount() == 3)
        {
          if (ext.getField(1).getIsConstrained() || (ext.getField(1).getTagId() != (byte)1))
          {
            return 8705;
          }
          critical = (((TElASN1SimpleTag)ext.getField(1)).getContent() != null ? ((TElASN1SimpleTag)ext.getField(1)).getContent().length : 0) != 0;
          if (((((TElASN1SimpleTag)ext.getField(1)).getContent() != null ? ((TElASN1SimpleTag)ext.getField(1)).getContent().length : 0) != 0) && ((((TElASN1SimpleTag)ext.getField(1)).getContent()[0] & 0xFF) & 0xFF) == 0)
          {
            critical = false;
          }
          if (ext.getField(2).getIsConstrained() || (ext.getField(2).getTagId() != (byte)4))
          {
            return 8705;
          }
          addExtension(oid, critical, ((TElASN1SimpleTag)ext.getField(2)).getContent());
        }
        else
        {
          // With two fields, the second must be the OCTET STRING value (tag 4) and criticality is
          // false. A SEQUENCE of four or more fields also lands here, and only field 1 is read.
          if (ext.getField(1).getIsConstrained() || (ext.getField(1).getTagId() != (byte)4))
          {
            return 8705;
          }
          addExtension(oid, false, ((TElASN1SimpleTag)ext.getField(1)).getContent());
        }
      }
      else
      {
        return 8705;
      }
    }
    FLoaded = true;
    return result;
  }
  
  public final void saveToTag(TElASN1ConstrainedTag tag)
  {
    TElASN1ConstrainedTag subTag;
    int i;
    int last;
    tag.setTagId((byte)48);
    // Sub-tags are appended in a fixed order: reason code, hold instruction, invalidity date,
    // certificate issuer, and then the other extensions by index.
    if ((FIncluded & 1) == 1)
    {
      subTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
      FReasonCode.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
      FReasonCode.saveToTag(subTag);
    }
    if ((FIncluded & 2) == 2)
    {
      subTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
      FHoldInstructionCode.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
      FHoldInstructionCode.saveToTag(subTag);
    }
    if ((FIncluded & 4) == 4)
    {
      subTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
      FInvalidityDate.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
      FInvalidityDate.saveToTag(subTag);
    }
    if ((FIncluded & 8) == 8)
    {
      subTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
      FCertificateIssuer.setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
      FCertificateIssuer.saveToTag(subTag);
    }
    for (i = 0, last = getOtherCount() - 1; i <= last; i++)
    {
      subTag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
      getOtherExtension(i).setSaveDefaultASN1Tags(FSaveDefaultASN1Tags);
      getOtherExtension(i).saveToTag(subTag);
    }
  }
  
  public void setIncluded(int value)
  {
    FIncluded = value;
  }
  
  public final void setOtherCount(int value)
  {
    int i;
    int last;
    // Growing appends empty TElCustomExtension objects. Shrinking frees the entries from index
    // value onward and then removes them in one range; going from 5 to 2 frees items 2 to 4.
    while (FOtherExtensions.getCount() < value)
    {
      FOtherExtensions.add(new TElCustomExtension());
    }
    if (FOtherExtensions.getCount() > value)
    {
      for (i = value, last = FOtherExtensions.getCount() - 1; i <= last; i++)
      {
        ((TElCustomExtension)FOtherExtensions.getItem(i)).Free();
      }
      FOtherExtensions.removeRange(value, FOtherExtensions.getCount() - value);
    }
  }
  
  public void setSaveDefaultASN1Tags(boolean value)
  {
    FSaveDefaultASN1Tags = value;
  }
  
  public static void fpc_init_typed_consts_helper()
  {

  }

  public final int addExtension(byte[] oid, int offset, int oidLen, boolean critical, byte[] value, int valOffset, int valLen)
  {
    TElCustomExtension ext = null;
    // For reason code, hold instruction and certificate issuer, the old object is freed and
    // replaced, so a repeated OID keeps only its last value. The invalidity date object is reused
    // instead. Each unmatched OID appends a new entry, so duplicates among those are kept.
    if (SBUtils.compareContent(oid, offset, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_REASONCODE)))
    {
      Object[] o = new Object[]{FReasonCode};
      SBUtils.freeAndNil(o);
      FReasonCode = (TElReasonCodeCRLExtension)(o[0]);
      FReasonCode = new TElReasonCodeCRLExtension();
      ext = FReasonCode;
      FIncluded |= 1;
    }
    else 
    {
      if (SBUtils.compareContent(oid, offset, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_HOLDINSTRUCTIONCODE)))
      {
        Object[] o = new Object[]{FHoldInstructionCode};
        SBUtils.freeAndNil(o);
        FHoldInstructionCode = (TElHoldInstructionCodeCRLExtension)(o[0]);
        FHoldInstructionCode = new TElHoldInstructionCodeCRLExtension();
        ext = FHoldInstructionCode;
        FIncluded |= 2;
      }
      else 
      {
        if (SBUtils.compareContent(oid, offset, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_INVALIDITYDATE)))
        {
          FIncluded |= 4;
          ext = FInvalidityDate;
        }
        else 
        {
          if (SBUtils.compareContent(oid, offset, oidLen, TByteArrayConst.assign(SBCRL.SB_OID_EXT_CERTIFICATEISSUER)))
          {
            Object[] o = new Object[]{this.FCertificateIssuer};
            SBUtils.freeAndNil(o);
            this.FCertificateIssuer = (TElCertificateIssuerCRLExtension)(o[0]);
            FCertificateIssuer = new TElCertificateIssuerCRLExtension();
            ext = FCertificateIssuer;
            FIncluded |= 8;
          }
          else 
          {
            ext = new TElCustomExtension();
            FOtherExtensions.add(ext);
          }
        }
      }
    }
    // The value, OID and criticality are set from the given ranges, and the method returns 0 on
    // every path.
    ext.setValue(SBUtils.cloneArray(value, valOffset, valLen));
    ext.setOID2(oid, offset, oidLen);
    ext.setCritical(critical);
    return 0;
  }

}
