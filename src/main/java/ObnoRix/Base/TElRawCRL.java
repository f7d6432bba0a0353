/*
 * Represents a CRL kept as its raw DER bytes in FCRLBinary and parsed on demand. getCertItem and
 * isPresent run internalLoadCRL over the stored bytes for one certificate. That method checks the
 * outer three-part structure, hands the TBS part to parseCertList for the lookup, checks that the
 * algorithm matches FSignatureAlgorithm and captures the signature. It returns 0 on success, 8705
 * for a malformed structure and 8708 for an algorithm problem.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElRawCRL extends TElAbstractCRL 
{
  static 
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * AOwner is ignored; the flags select non-delayed, legacy loading.
   */
  public TElRawCRL(TObject AOwner)
  {
    this.FUseDelayedLoad = false;
    this.FUseLegacyLoadMode = true;
  }
  
  public TElRawCRL()
    { this(null); }
    
  public void Destroy()
  {
    super.Destroy();
  }
  
  public boolean addItemToList(TElRevocationItem item)
  {
    return false;
  }
  
  public void assign(TElAbstractCRL src)
  {
    super.assign(src);
  }
  
  @Override
  public TElAbstractCRL clone_2()
  {
    // On a failed assign the half-built copy is freed before the exception propagates, so no
    // instance is left behind.
    TElRawCRL tmpResult;
    tmpResult = new TElRawCRL(null);
    try
    {
      tmpResult.assign(this);
    }
    catch (Throwable exc)
    {
      Object[] tmpObject = new Object[] {tmpResult};
      SBUtils.freeAndNil(tmpObject);
      throw exc;
    }
    return (tmpResult);
  }
  
  public TElRevocationItem getCertItem(TElX509Certificate cert)
  {
    TElRevocationItem result = null;
    TElRevocationItem[] revocationItem = new TElRevocationItem[] {result};
    result = null;
    // The item is kept only when the whole parse returns 0; any error yields null.
    if (internalLoadCRL(FCRLBinary, false, cert, revocationItem) == 0)
      result = revocationItem[0];
    return (result);
  }

  public final int internalLoadCRL(byte[] buffer, boolean bufferAllocated, TElX509Certificate cert, TElRevocationItem[] item)
  {
    int result = 0;
    TElASN1ConstrainedTag baseTag;
    int len;
    boolean ok;
    
    
    ok = true;
    // Starts pessimistic: unless parsing reaches the success branch, the structural error code is
    // returned.
    result = 8705;
    item[0] = null;
    baseTag = TElASN1ConstrainedTag.createInstance();
    try
    {
      len = baseTag.loadFromBufferSingle(buffer);
      // Exactly one top-level element must be read; a -1 length or extra trailing elements give
      // 8705.
      if ((len != -1) && (baseTag.getCount() == 1))
      {
        // constrained SEQUENCE (0x30) of three elements
        if (((TElASN1ConstrainedTag)baseTag.getField(0)).getIsConstrained() && (((int)((TElASN1ConstrainedTag)baseTag.getField(0)).getTagId() & 255) == 48) && (((TElASN1ConstrainedTag)baseTag.getField(0)).getCount() == 3))
        {
          if (!((TElASN1ConstrainedTag)baseTag.getField(0)).getField(0).getIsConstrained())
            ok = false;
          else
          {
            TElRevocationItem[] tempRef = new TElRevocationItem[] {item[0]};
            // parseCertList looks the certificate up in the TBS list and may hand back an item
            // through tempRef.
            result = parseCertList((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)baseTag.getField(0)).getField(0), bufferAllocated, cert, tempRef);
            item[0] = tempRef[0];
          }
          // 8705 from parseCertList marks the structure bad; any other nonzero code is returned at
          // once, with the finally block still freeing baseTag.
          if (result != 8705)
          {
            if (result != 0)
              return (result);
          }
          else
            ok = false;
          if (ok)
          {
            // Offset and size of the TBS element within the buffer.
            FTBSOffset = (int)((TElASN1ConstrainedTag)baseTag.getField(0)).getField(0).getTagOffset();
            FTBSLen = (int)((TElASN1ConstrainedTag)baseTag.getField(0)).getField(0).getTagSize();
            if (((TElASN1ConstrainedTag)baseTag.getField(0)).getField(1).getIsConstrained())
            {
              TElAlgorithmIdentifier tmpAlg = null;
              try
              {
                tmpAlg = (TElAlgorithmIdentifier)TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)baseTag.getField(0)).getField(1));
              }
              catch(Exception exc)
              {
                // Exceptions the default handler flags are rethrown; others count as an unparsable
                // algorithm and yield 8708.
                if (SBUtils.defaultExceptionHandler(exc))
                  throw exc;
                ok = false;
              }
              if (ok)
              {
                // The parsed algorithm must equal the FSignatureAlgorithm already held by the
                // object; a mismatch gives 8708.
                if (!tmpAlg.equals(FSignatureAlgorithm))
                {
                  ok = false;
                  result = 8708;
                }
                else
                {
                  // the signature must be a primitive BIT STRING (tag 3)
                  if (((TElASN1ConstrainedTag)baseTag.getField(0)).getField(2).getIsConstrained() || (((int)((TElASN1ConstrainedTag)baseTag.getField(0)).getField(2).getTagId() & 255) != 3))
                  {
                    ok = false;
                    result = 8705;
                  }
                  else
                  {
                    FSignature = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)baseTag.getField(0)).getField(2)).getContent();
                    // Drops the leading zero byte, the BIT STRING unused-bits count, leaving the
                    // raw signature bytes.
                    if (((FSignature != null ? FSignature.length : 0) > 0) && (((int)(FSignature)[0] & 255) == 0))
                      FSignature = SBUtils.cloneArray(FSignature, 1, (FSignature != null ? FSignature.length : 0) - 1);
                    result = 0;
                  }
                }
                Object[] algObject = new Object[] {tmpAlg};
                SBUtils.freeAndNil(algObject);
                tmpAlg = (TElAlgorithmIdentifier)algObject[0];
              }
              else
                result = 8708;
            }
            else
            {
              ok = false;
              result = 8708;
            }
          }
        }
      }
      else
        result = 8705;
    }
    finally
    {
      Object[] tmpObject = new Object[] {baseTag};
      SBUtils.freeAndNil(tmpObject);
      baseTag = (TElASN1ConstrainedTag)tmpObject[0];
    }
    // On success with a different buffer, the stored bytes are released and replaced by a copy, so
    // the object does not share the caller's array.
    if ((result == 0) && (FCRLBinary != buffer))
    {
      byte[][] binaryRef = new byte[][] {FCRLBinary};
      SBUtils.releaseArray(binaryRef);
      FCRLBinary = binaryRef[0];
      FCRLBinary = SBUtils.cloneArray(buffer);
    }
    return (result);
  }

  public boolean isPresent(TElX509Certificate cert)
  {
    boolean result = false;
    TElRevocationItem item = null;
    item = getCertItem(cert);
    result = (item != null);
    // The item from getCertItem belongs to the caller, so it is freed once presence is known.
    Object[] tmpObject = new Object[] {item};
    SBUtils.freeAndNil(tmpObject);
    item = (TElRevocationItem)tmpObject[0];
    return (result);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
