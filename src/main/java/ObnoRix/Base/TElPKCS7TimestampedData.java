/*
 * Holds a timestamped-data structure: a list of timestamp-and-CRL entries, a list of content data
 * sources, and metadata fields such as file name, media type and a hash-protected flag. Each add
 * method stores a new object in the matching list, and the object keeps it until clear, remove or
 * Destroy frees it. getContent joins the buffers of all parts in list order. writeMetadata and
 * writeTimestampAndCRL each build an ASN.1 SEQUENCE and encode it in two passes: the first
 * measures the size and the second writes the bytes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7TimestampedData extends TObject
{
    
  public TElPKCS7TimestampedData()
  {
      super();
      // Both lists are created here and every accessor uses them without a null check, so they
      // must exist before any other call.
      FTimestamps = new ArrayList();
      FContentParts = new ArrayList();
  }
    
  @Override
  public void Destroy()
  {
      // removeTimestamp(0) takes out and frees the first entry, so this loop frees every timestamp
      // before the list itself is released.
      while (getTimestampCount() > 0)
          removeTimestamp(0);

      clearContentParts();
      Object[] tempVar = new Object[]{FContentParts};
      SBUtils.freeAndNil(tempVar);
      FContentParts = (ArrayList) tempVar[0];
      Object[] tempVar2 = new Object[]{FTimestamps};
      SBUtils.freeAndNil(tempVar2);
      FTimestamps = (ArrayList) tempVar2[0];
      byte[][] tempVar3 = new byte[][]{FContentType};
      byte[][] tempVar4 = new byte[][]{FDataURI};
      byte[][] tempVar5 = new byte[][]{FFileName};
      byte[][] tempVar6 = new byte[][]{FMediaType};
      byte[][] tempVar7 = new byte[][]{FContentType};
      SBUtils.releaseArrays(tempVar3, tempVar4, tempVar5, tempVar6, tempVar7);
      FDataURI = tempVar4[0];
      FFileName = tempVar5[0];
      FMediaType = tempVar6[0];
      FContentType = tempVar7[0];
      super.Destroy();
  }
  
  /**
   * Timestamp entries in insertion order; the objects the getters return are still held here and
   * are freed by removeTimestamp, clearTimestamps or Destroy.
   */
  ArrayList FTimestamps;
  public final TElPKCS7TimestampAndCRL getTimestamp(int Index)
  {
      // Out-of-range indices yield null
      return Index < 0 || FTimestamps.getCount() <= Index ? null : (TElPKCS7TimestampAndCRL) FTimestamps.getItem(Index);
  }
  
  ArrayList FContentParts;
  /**
   * Unlike getTimestamp, there is no range check here; the index goes straight to the list.
   */
  public final TElASN1DataSource getContentPart(int Index)
  {
      return (TElASN1DataSource) FContentParts.getItem(Index);
  }
  
  /**
   * Byte fields start as empty arrays, and the setters store a clone of the caller's array rather
   * than the array itself.
   */
  byte[] FContentType = SBUtils.emptyArray();
  byte[] FDataURI = SBUtils.emptyArray();
  boolean FHashProtected = false;
  byte[] FFileName = SBUtils.emptyArray();
  byte[] FMediaType = SBUtils.emptyArray();
  boolean FMetaDataAvailable = false;
  /**
   * The caller's source is cloned into a new instance, and only that copy goes into the list; the
   * return value is whatever add_2 gives for it.
   */
  public final int addContentPart(TElASN1DataSource DataSource)
  {
      TElASN1DataSource clone = new TElASN1DataSource();
      DataSource.clone(clone);
      return FContentParts.add_2(clone);
  }
  
  public final int addTimestamp()
  {
      // Appends an empty entry; the caller fills it by fetching it through getTimestamp.
      return FTimestamps.add_2(new TElPKCS7TimestampAndCRL());
  }
  
  public final void clearContentParts()
  {
      int i;
      // Each part is freed before the list is cleared, so no freed source stays reachable through
      // the list.
      for (i = 0; i <= FContentParts.getCount() - 1; i++)
          ((TElASN1DataSource) FContentParts.getItem(i)).Free();

      FContentParts.clear();
  }
  
  public final void clearTimestamps()
  {
      int i;
      // Unlike Destroy, this frees the entries in place and then empties the list in one step.
      for (i = 0; i <= FTimestamps.getCount() - 1; i++)
      {
          Object[] tempVar = new Object[]{(TElPKCS7TimestampAndCRL) FTimestamps.getItem(i)};
          SBUtils.freeAndNil(tempVar);
      }

      FTimestamps.clear();
  }
  
  public final byte[] getContent()
  {
      byte[] result;
      byte[] tmp;
      int i;
      result = SBUtils.emptyArray();
      // With parts of 3 and 5 bytes the result is 8 bytes, with the first part's bytes first; each
      // step builds a new array and releases the old one. With no parts the result is the empty
      // array.
      for (i = 0; i <= getContentPartCount() - 1; i++)
      {
          tmp = SBUtils.sbConcatArrays(result, getContentParts(i).toBuffer());
          byte[][] tempVar = new byte[][]{result};
          SBUtils.releaseArray(tempVar);
          result = tmp;
      }

      return result;
  }
  
  public final int getContentPartCount()
  {
      return FContentParts.getCount();
  }
  
  public final TElASN1DataSource getContentParts(int Index)
  {
      return getContentPart(Index);
  }
  
  public final TElASN1DataSource getDataSource()
  {
      TElASN1DataSource result;
      // With no parts, an empty data source is created and added first, so the getContentPart(0)
      // call below always has an element to return.
      if (getContentPartCount() == 0)
      {
          result = new TElASN1DataSource();
          FContentParts.add_2(result);
      }

      result = getContentPart(0);
      return result;
  }
  
  public byte[] getDataURI()
  {
      return FDataURI;
  }
  
  public byte[] getFileName()
  {
      return FFileName;
  }
  
  public boolean getHashProtected()
  {
      return FHashProtected;
  }
  
  public byte[] getMediaType()
  {
      return FMediaType;
  }
  
  public boolean getMetaDataAvailable()
  {
      return FMetaDataAvailable;
  }
  
  public final int getTimestampCount()
  {
      return FTimestamps.getCount();
  }
  
  public final TElPKCS7TimestampAndCRL getTimestamps(int Index)
  {
      return getTimestamp(Index);
  }
  
  public final boolean removeTimestamp(int timestamp)
  {
      boolean result;
      TElPKCS7TimestampAndCRL ts;
      result = false;
      // An out-of-range index returns false and changes nothing; otherwise the entry leaves the
      // list before it is freed.
      if (FTimestamps.getCount() <= timestamp || timestamp < 0)
          return result;
      ts = (TElPKCS7TimestampAndCRL) FTimestamps.getItem(timestamp);
      FTimestamps.removeAt(timestamp);
      Object[] tempVar = new Object[]{ts};
      SBUtils.freeAndNil(tempVar);
      ts = (TElPKCS7TimestampAndCRL) tempVar[0];
      result = true;
      return result;
  }
  
  public final void setContent(byte[] Value)
  {
      // Replaces all existing parts with one part that wraps Value.
      clearContentParts();
      addContentPart(Value);
  }
  
  public final void setDataURI(byte[] Value)
  {
      FDataURI = SBUtils.cloneArray(Value);
  }
  
  public final void setFileName(byte[] Value)
  {
      FFileName = SBUtils.cloneArray(Value);
  }
  
  public void setHashProtected(boolean Value)
  {
      FHashProtected = Value;
  }
  
  public final void setMediaType(byte[] Value)
  {
      FMediaType = SBUtils.cloneArray(Value);
  }
  
  public void setMetaDataAvailable(boolean Value)
  {
      FMetaDataAvailable = Value;
  }
  
  public final byte[] writeMetadata()
  {
      byte[] result;
      TElASN1ConstrainedTag asn1Root;
      int actualLength;
      // The result starts empty; it is the buffer the first saveToBuffer pass writes into when it
      // reports the size it needs.
      result = new byte[0];
      asn1Root = TElASN1ConstrainedTag.createInstance();
    try
    {
          // 0x10 plus the constructed bit 0x20 gives 0x30, the ASN.1 SEQUENCE tag.
          asn1Root.setTagId((byte)(0x10 + 0x20));
          boolean tmpVar;
          tmpVar = getHashProtected();
          // The hash-protected BOOLEAN is always the first field, even when it is false.
          SBASN1Tree.asn1WriteBoolean((TElASN1SimpleTag) asn1Root.getField(asn1Root.addField(false)), tmpVar);
          // The file name is written as a UTF8String (tag 0x0c) only if it is non-empty, so an
          // empty name leaves no field at all.
          if ((getFileName() != null ? getFileName().length : 0) > 0)
          {
              TElASN1SimpleTag tempVar = (TElASN1SimpleTag) asn1Root.getField(asn1Root.addField(false));
              tempVar.setTagId((byte)0x0c);
              tempVar.setContent(getFileName());
          }

          // The media type is written as an IA5String (tag 0x16) only if it is non-empty.
          if ((getMediaType() != null ? getMediaType().length : 0) > 0)
          {
              TElASN1SimpleTag tempVar2 = (TElASN1SimpleTag) asn1Root.getField(asn1Root.addField(false));
              tempVar2.setTagId((byte)0x16);
              tempVar2.setContent(getMediaType());
          }

          // First pass obtains the required size, second pass writes the data
          actualLength = 0;
          byte[][] tempVar3 = new byte[][]{result};
          int[] tempVar4 = new int[]{actualLength};
          asn1Root.saveToBuffer(tempVar3, 0, tempVar4);
          result = tempVar3[0];
          actualLength = tempVar4[0];
          result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[actualLength], false, true);
          byte[][] tempVar5 = new byte[][]{result};
          int[] tempVar6 = new int[]{actualLength};
          asn1Root.saveToBuffer(tempVar5, 0, tempVar6);
          result = tempVar5[0];
          actualLength = tempVar6[0];
          // This second resize trims the buffer to the length the writing pass reports.
          result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[actualLength], false, true);
      }
    finally
    {
          // Runs even if encoding throws, so the root tag is always freed.
          Object[] tempVar7 = new Object[]{asn1Root};
          SBUtils.freeAndNil(tempVar7);
          asn1Root = (TElASN1ConstrainedTag) tempVar7[0];
      }

      return result;
  }
  
  /**
   * The root holds the timestamp as a nested SEQUENCE, plus the CRL as a second field only when
   * the encoded CRL is non-empty. The returned bytes are the encoding of the whole root.
   */
  public final byte[] writeTimestampAndCRL(TElPKCS7TimestampAndCRL TimestampAndCRL)
  {
      byte[] result;
      TElASN1ConstrainedTag asn1Root;
      TElASN1ConstrainedTag asn1Nested;
      int actualLength;
      byte[] encoded;

      asn1Root = TElASN1ConstrainedTag.createInstance();
      asn1Root.setTagId((byte)(0x10 + 0x20));
      try
      {
          // addField(true) adds a constrained child, which is given the SEQUENCE tag and filled by
          // parsing the stored timestamp encoding.
          asn1Nested = (TElASN1ConstrainedTag) asn1Root.getField(asn1Root.addField(true));
          asn1Nested.setTagId((byte)(0x10 + 0x20));
          encoded = TimestampAndCRL.getEncodedTimestamp();
          asn1Nested.loadFromBufferSingle(encoded, 0, (encoded != null ? encoded.length : 0));
          // The CRL becomes a second field only when its encoding is non-empty; it is parsed with
          // loadFromBuffer, not loadFromBufferSingle.
          if ((TimestampAndCRL.getEncodedCRL() != null ? TimestampAndCRL.getEncodedCRL().length : 0) > 0)
          {
              encoded = TimestampAndCRL.getEncodedCRL();
              asn1Nested = (TElASN1ConstrainedTag) asn1Root.getField(asn1Root.addField(true));
              asn1Nested.loadFromBuffer(encoded, 0, (encoded != null ? encoded.length : 0));
          }

          // From here encoded serves as the output buffer, using the same measure-then-write order
          // as writeMetadata.
          actualLength = 0;
          byte[][] tempVar = new byte[][]{encoded};
          int[] tempVar2 = new int[]{actualLength};
          asn1Root.saveToBuffer(tempVar, 0, tempVar2);
          encoded = tempVar[0];
          actualLength = tempVar2[0];
          encoded = (byte[]) system.fpc_setlength_dynarr_generic(encoded, new byte[actualLength], false, true);
          byte[][] tempVar3 = new byte[][]{encoded};
          int[] tempVar4 = new int[]{actualLength};

          asn1Root.saveToBuffer(tempVar3, 0, tempVar4);

          encoded = tempVar3[0];
          actualLength = tempVar4[0];
          encoded = (byte[]) system.fpc_setlength_dynarr_generic(encoded, new byte[actualLength], false, true);
          // The result is the encoding of the whole root, with the outer SEQUENCE around the
          // nested fields.
          result = encoded;
      }
      finally
      {
          Object[] tempVar5 = new Object[]{asn1Root};
          SBUtils.freeAndNil(tempVar5);
          asn1Root = (TElASN1ConstrainedTag) tempVar5[0];
      }

      return result;
  }
  
  /**
   * Wraps the whole array in a new data source through init and stores it here.
   */
  public final int addContentPart(byte[] value)
  {
      int result;
      TElASN1DataSource ds;
      ds = new TElASN1DataSource();
      ds.init(value);
      result = FContentParts.add_2(ds);
      return result;
  }
  
  /**
   * Same as the one-argument form, but only count bytes starting at offset are passed to init.
   */
  public final int addContentPart(byte[] value, int offset, int count)
  {
      int result;
      TElASN1DataSource ds;
      ds = new TElASN1DataSource();
      ds.init(value, offset, count);
      result = FContentParts.add_2(ds);
      return result;
  }

    
  /**
   * Empty helper, called once from the static initializer when the class loads.
   */
  public static void fpc_init_typed_consts_helper() { 
  }
  
    static {
        fpc_init_typed_consts_helper();
    }
    
}
