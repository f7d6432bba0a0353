/*
 * Holds the distribution points of the CRL distribution points certificate extension and fills
 * them by decoding the extension's DER value. setValue parses the outer SEQUENCE and builds one
 * TElDistributionPoint for each inner SEQUENCE. Each point is read from its optional name [0],
 * reason flags [1] and CRL issuer [2] fields and appended to FPoints. The list owns its points:
 * clearList, remove, setCount and Destroy free each point they drop, so callers must not keep
 * references to removed points.
 */
package ObnoRix.Base;

public class TElCRLDistributionPointsExtension extends TElCustomExtension 
{
  static 
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Owns every TElDistributionPoint it holds, and each entry is freed when it is removed rather
   * than just dropped.
   */
  protected ArrayList FPoints = new ArrayList();
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  public final int getCount()
  {
    return FPoints.getCount();
  }

  @Override
  public void Destroy()
  {
    // The points are freed first because the list itself is released next, after which they could
    // no longer be reached.
    clearList();
    Object[] o = new Object[]{FPoints};
    SBUtils.freeAndNil(o);
    FPoints = (ArrayList)(o[0]);
    super.Destroy();
  }
  
  public final TElDistributionPoint getDistributionPoint(int Index)
  {
    return (TElDistributionPoint)FPoints.getItem(Index);
  }
  
  @Override
  public void clear()
  {
    clearList();
  }
  
  public final void clearList()
  {
    // Removing from the tail means no removeAt has to shift later items; on an empty list the loop
    // body never runs.
    while (FPoints.getCount() > 0)
    {
      ((TElDistributionPoint)FPoints.getItem(FPoints.getCount() - 1)).Free();
      FPoints.removeAt(FPoints.getCount() - 1);
    }
  }
  
  public final void remove(int Index)
  {
    ((TElDistributionPoint)FPoints.getItem(Index)).Free();
    FPoints.removeAt(Index);
  }
  
  public final void setCount(int value)
  {
    // Growing appends default points and shrinking frees from the end, so the surviving entries
    // keep their indexes; going from 5 to 3 frees item 4 and then item 3. An equal count takes the
    // first branch and changes nothing.
    if (FPoints.getCount() <= value)
    {
      while (FPoints.getCount() < value)
      {
        FPoints.add(new TElDistributionPoint());
      }
    }
    else
    {
      while (FPoints.getCount() > value)
      {
        TElDistributionPoint p = (TElDistributionPoint)FPoints.getItem(FPoints.getCount() - 1);
        FPoints.removeAt(FPoints.getCount() - 1);
        Object[] o = new Object[]{p};
        SBUtils.freeAndNil(o);
        p = (TElDistributionPoint)(o[0]);
      }
    }
  }
  
  @Override
  public byte[] getOID()
  {
    byte[] result;
    result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CRL_DISTRIBUTION_POINTS);
    return result;
  }
  
  @Override
  public void setOID(byte[] value)
  {
  }
  
  @Override
  public void setValue(byte[] value)
  {
    // The raw bytes are stored through the base class before parsing, so they are kept even when
    // decoding then raises.
    super.setValue(value);
    byte[] tmp = SBUtils.emptyArray();
    TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
    try
    {
      // A buffer that fails to parse, or whose top level is not exactly one constructed SEQUENCE
      // (tag 48), raises the invalid extension error; the finally block still frees the tag.
      // Points are appended to any already in FPoints.
      if (tag.loadFromBuffer(value))
      {
        if ((tag.getCount() == 1) && (tag.getField(0).checkType((byte)48, true)))
        {
          int i;
          int j;
          int last;
          TElDistributionPoint p = null;
          // Each child of the outer SEQUENCE is one distribution point. Its fields are optional
          // but ordered, so j tracks the next unread field and advances only when a field is
          // consumed.
          for (i = 0, last = ((TElASN1ConstrainedTag)tag.getField(0)).getCount() - 1; i <= last; i++)
          {
            p = new TElDistributionPoint();
            // A child that is not a constructed SEQUENCE is not added to FPoints.
            if (((TElASN1ConstrainedTag)tag.getField(0)).getField(i).checkType((byte)48, true))
            {
              TElASN1ConstrainedTag pointTag = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(i);
              j = 0;
              
              // loading point name -- either general names or a directory name
              if (pointTag.getCount() > j)
              {
                // Tag 160 is the constructed [0] name wrapper. Inside it a constructed [0] is
                // loaded into FName as general names, and a constructed [1] (161) is loaded as a
                // single directory-name entry. j advances even when the wrapper holds neither
                // form.
                if (pointTag.getField(j).checkType((byte)160, true))
                {
                  if ((((TElASN1ConstrainedTag)pointTag.getField(j)).getCount() == 1) && (((TElASN1ConstrainedTag)pointTag.getField(j)).getField(0).checkType((byte)160, true)))
                  {
                    p.FName.loadFromTag((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)pointTag.getField(j)).getField(0), false);
                  }
                  else
                  {
                    if ((((TElASN1ConstrainedTag)pointTag.getField(j)).getCount() == 1) && (((TElASN1ConstrainedTag)pointTag.getField(j)).getField(0).checkType((byte)161, true)))
                    {
                      p.FName.add();
                      p.FName.getName(0).FNameType = TSBGeneralName.gnDirectoryName;
                      p.FName.getName(0).getDirectoryName().loadFromTag((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)pointTag.getField(j)).getField(0), false);
                    }
                  }
                  j++;
                }
              }
              
              // loading reason flags, if any
              if (pointTag.getCount() > j)
              {
                // The reason flags are a primitive [1] BIT STRING. Content byte 0 is the
                // unused-bit count, byte 1 becomes the low byte of resFlags and byte 2 the high
                // byte.
                if (pointTag.getField(j).checkType((byte)129, false))
                {
                  tmp = ((TElASN1SimpleTag)pointTag.getField(j)).getContent();
                  int resFlags = 0;
                  int cC = tmp != null ? tmp.length : 0;
                  if (cC > 2)
                  {
                    resFlags = ((tmp[1] & 0xFF) | ((tmp[2] & 0xFF) << 8)) & 0xFFFF;
                  }
                  else 
                  {
                    if (cC == 2)
                    {
                      resFlags = tmp[1] & 0xFF;
                    }
                    else
                    {
                      resFlags = 0;
                    }
                  }
                  // Each tested bit of resFlags sets one bit of FReasonFlags. For example, content
                  // {7, 0x60} has length 2, so resFlags is 0x60, which gives 0x2 | 0x4 = 0x6. The
                  // high bit of byte 2 (0x8000) becomes 0x400.
                  p.FReasonFlags = 0;
                  if ((resFlags & 0x8000) == 0x8000)
                  {
                    p.FReasonFlags |= 0x400;
                  }
                  if ((resFlags & 0x80) == 0x80)
                  {
                    p.FReasonFlags |= 0x200;
                  }
                  if ((resFlags & 0x40) == 0x40)
                  {
                    p.FReasonFlags |= 0x2;
                  }
                  if ((resFlags & 0x20) == 0x20)
                  {
                    p.FReasonFlags |= 0x4;
                  }
                  if ((resFlags & 0x10) == 0x10)
                  {
                    p.FReasonFlags |= 0x8;
                  }
                  if ((resFlags & 0x8) == 0x8)
                  {
                    p.FReasonFlags |= 0x10;
                  }
                  if ((resFlags & 0x4) == 0x4)
                  {
                    p.FReasonFlags |= 0x20;
                  }
                  if ((resFlags & 0x2) == 0x2)
                  {
                    p.FReasonFlags |= 0x40;
                  }
                  j++;
                }
              }
              
              // loading CRL issuer, if any
              if (pointTag.getCount() > j)
              {
                // A constructed [2] (162) holds the CRL issuer's general names and is read only in
                // the position after any name and reason fields.
                if (pointTag.getField(j).checkType((byte)162, true))
                {
                  p.FCRLIssuer.loadFromTag((TElASN1ConstrainedTag)pointTag.getField(j), false);
                }
              }
              
              // adding loaded point record to the list
              FPoints.add(p);
            }
          }
        }
        else
        {
          raiseInvalidExtensionError();
        }
      }
      else
      {
        raiseInvalidExtensionError();
      }
    }
    finally
    {
      Object[] o = new Object[]{tag};
      SBUtils.freeAndNil(o);
      tag = (TElASN1ConstrainedTag)(o[0]);
    }
  }

    
}
