/*
 * Holds the three parts of a PKCS#8 private-key structure: the algorithm identifier, its
 * parameters and the raw key bytes. loadFromBuffer parses DER into these fields, and saveToBuffer
 * builds the same structure back from them. The setters store copies, while the getters hand out
 * the stored arrays themselves. loadFromStream and saveToStream wrap the buffer methods, and both
 * load and save create and free their own ASN.1 tree per call.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS8PrivateKeyInfo extends TObject 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  
  protected byte FPrivateKeyAlgorithm [] /* of Byte */ ;
  protected byte FPrivateKeyAlgorithmParams [] /* of Byte */ ;
  protected byte FPrivateKey [] /* of Byte */ ;
  
  public void Destroy()   
  {
    super.Destroy();
  }
  

  
  /**
   * Resets all three fields to empty arrays rather than null, so the getters return a zero-length
   * array after a failed or partial load.
   */
  public final void clear() 
  {
    FPrivateKeyAlgorithm = new byte[0];
    FPrivateKeyAlgorithmParams = new byte[0];
    FPrivateKey = new byte[0];
  }
  
  public byte [] getPrivateKey()  /* of Byte */
   {
    return FPrivateKey;
  }
  
  public byte [] getPrivateKeyAlgorithm()  /* of Byte */
   {
    return FPrivateKeyAlgorithm;
  }
  
  public byte [] getPrivateKeyAlgorithmParams()  /* of Byte */
   {
    return FPrivateKeyAlgorithmParams;
  }
  
  /**
   * Returns 0 on success or an error code: 8961 when the bytes are not ASN.1, 8962 for a wrong
   * layout and 8965 for a version other than 0. Any other nonzero value comes from
   * processAlgorithmIdentifier. The fields are cleared first, so a failure never leaves values
   * from an earlier load.
   */
  public final int loadFromBuffer(byte [] Buffer /* of Byte */ , int Offset, int Size) 
  {
    int result = 0;
    SBUtils.emptyArray();
    SBUtils.checkLicenseKey();
    clear();
    TElASN1ConstrainedTag ASN1 = TElASN1ConstrainedTag.createInstance();
    try
    {
		  if (!ASN1.loadFromBuffer(Buffer, Offset, Size))
		    result = 8961; // buffer could not be parsed as ASN.1
		  else 
		  {
		    // expected: SEQUENCE { INTEGER version, AlgorithmIdentifier, OCTET STRING [, attributes] }
		    if ((ASN1.getCount() != 1) || !ASN1.getField(0).getIsConstrained() || ((((TElASN1CustomTag)ASN1.getField(0)).getTagId() & 0xFF) != 48) || (((TElASN1ConstrainedTag)ASN1.getField(0)).getCount() < 3) || (((TElASN1ConstrainedTag)ASN1.getField(0)).getCount() > 4) || ((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0).getIsConstrained() || ((((TElASN1CustomTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0)).getTagId() & 0xFF) != 2)) 
		    	result = 8962; // invalid structure
		    else 
		    {
		      // Field 0 of the outer SEQUENCE was already checked to be a primitive INTEGER, so
		      // the cast to TElASN1SimpleTag holds.
		      byte ver [] /* of Byte */  = (((TElASN1SimpleTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0))).getContent();
		      // Only a one-byte version equal to 0 is accepted; a multi-byte or empty content is
		      // rejected with 8965.
		      if ((ver != null ? ver.length : 0) != 1 || ((ver[0] & 0xFF) & 0xFF) != 0) result = 8965; /* unsupported version */ else 
		      {
		        // The one-element arrays act as out-parameters, because Java cannot pass the
		        // fields by reference; the results are copied back just below.
		        byte[][] alg = new byte[][] {FPrivateKeyAlgorithm};
		        byte[][] algParams = new byte[][] {FPrivateKeyAlgorithmParams};
		        result = SBPKCS7Utils.processAlgorithmIdentifier(((TElASN1CustomTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(1)), alg, algParams, false);
		        FPrivateKeyAlgorithm = alg[0];
		        FPrivateKeyAlgorithmParams = algParams[0];
		        // Returning here still runs the finally block, so the tree is freed on this path
		        // too.
		        if (result != 0 )
		          return result;
		        // The key must be a primitive OCTET STRING (tag 4). A fourth, optional element is
		        // allowed by the count check but is not read.
		        if (((TElASN1CustomTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(2)).getIsConstrained() || ((((TElASN1CustomTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(2)).getTagId() & 0xFF) != 4)) 
		        	result = 8962; // invalid structure
		        else 
		          FPrivateKey = (((TElASN1SimpleTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(2))).getContent();
		      }
		    }
		    
		  }
    }
    finally
    {
    	Object[] tmpobj = new Object[] {ASN1};
    	SBUtils.freeAndNil(tmpobj);
    }
    return result;
  }
  
  public final int loadFromStream(InputStream Stream, int Size) 
  {
    byte buf [] /* of Byte */  = SBUtils.streamToBuffer(Stream, Size);
    return loadFromBuffer(buf, 0, buf != null ? buf.length : 0);
  }
  
  /**
   * Size is both input and output: on entry Size[0] is the room available from Offset, and on
   * return it is the encoded length. The method returns false, writing nothing, when that room is
   * too small. A caller can therefore pass 0 to learn the size and then call again.
   */
  public final boolean saveToBuffer(byte [] Buffer /* of Byte */ , int Offset, int [] Size /* of Integer */ ) 
  {
    boolean result = false;
	  byte TmpArr [] /* of Byte */  = new byte[0];
		SBUtils.checkLicenseKey();
	  TElASN1ConstrainedTag ASN1 = TElASN1ConstrainedTag.createInstance();
	  try
	  {
		  // Outer SEQUENCE (0x30) holding INTEGER version 0, the AlgorithmIdentifier and the OCTET
		  // STRING key; no attributes element is written.
		  ASN1.setTagId((byte) 48);
		  int rv = ASN1.addField(false);
		  TElASN1SimpleTag asn1key = (TElASN1SimpleTag)ASN1.getField(rv);
		  asn1key.setTagId((byte) 2);
		  asn1key.setContent(SBUtils.getByteArrayFromByte((byte) 0));
		  int rv2 = ASN1.addField(true);
		  SBPKCS7Utils.saveAlgorithmIdentifier(((TElASN1ConstrainedTag)ASN1.getField(rv2)), FPrivateKeyAlgorithm, FPrivateKeyAlgorithmParams, (byte) 0, true);
		  int rv3 = ASN1.addField(false);
		  TElASN1SimpleTag ASN1key_data = (TElASN1SimpleTag)ASN1.getField(rv3);
		  ASN1key_data.setTagId((byte) 4);
		  ASN1key_data.setContent(FPrivateKey);
		  
		  // first pass only measures the required size
		  byte[][] tmpbuf = new byte[][] {TmpArr};
		  int[] tmpsize = new int[] {0};
		  // With a zero size, this call only reports the needed length in tmpsize[0].
		  ASN1.saveToBuffer(tmpbuf, tmpsize);
		  TmpArr = tmpbuf[0];
		  int BufSize = tmpsize[0];
		  if (Size[0] >= BufSize)
		  {
		    TmpArr = (byte[]) system.fpc_setlength_dynarr_generic(TmpArr, new byte[BufSize], false, true);
		    tmpbuf = new byte[][] {TmpArr};
		    tmpsize = new int[] {BufSize};
		    ASN1.saveToBuffer(tmpbuf, tmpsize);
		    TmpArr = tmpbuf[0];
		    BufSize = tmpsize[0];
		    // The second pass encoded into TmpArr; only BufSize bytes are copied into the caller's
		    // buffer at Offset.
		    SBUtils.sbMove(TmpArr, 0, Buffer, Offset, BufSize);
		    result = true;
		  }
		  else
		    result = false;
		  SBUtils.releaseArray(new byte[][] {TmpArr});
		  Size[0] = BufSize;
	  }
	  finally
	  {
	  	Object[] tmpobj = new Object[] {ASN1};
	  	SBUtils.freeAndNil(tmpobj);
	  }
	  return result;
  }
  
  public final boolean saveToStream(OutputStream Stream) throws IOException
  {
    byte [] tmpbuf;
    int [] tmpsize = new int[] {0};
    boolean res = false;
    
    tmpbuf = new byte[0];
    // First call with Size 0 only learns the length, and its false result is ignored. The array is
    // then sized to that length, and the second call does the real encoding.
    saveToBuffer(tmpbuf, 0, tmpsize);
    tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[tmpsize[0]], false, true);
    res = saveToBuffer(tmpbuf, 0, tmpsize);
    if (res)
    {
      Stream.write(SBUtils.byteArrayToJByteArray(tmpbuf), 0, tmpsize[0]);
      SBUtils.releaseArray(new byte[][] {tmpbuf});
    }
    
    return res;
  };
  
  public final void setPrivateKey(byte [] Value /* of Byte */ ) 
  {
    FPrivateKey = SBUtils.cloneArray(Value);
  }
  
  public final void setPrivateKeyAlgorithm(byte [] Value /* of Byte */ ) 
  {
    FPrivateKeyAlgorithm = SBUtils.cloneArray(Value);
  }
  
  public final void setPrivateKeyAlgorithmParams(byte [] Value /* of Byte */ ) 
  {
    FPrivateKeyAlgorithmParams = SBUtils.cloneArray(Value);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
