/*
 * Verifies CMS timestamped-data messages and reports their metadata and timestamp tokens.
 * internalVerify is the core that every verify and verifyDetached overload reaches. It loads the
 * message and parses each timestamp token into FTimestamps. It then checks that each later token's
 * message imprint matches a digest of the token before it, and that the first token's imprint
 * matches a digest of the optional metadata followed by the content, taken either from embedded
 * parts or from a detached stream. Byte-array and offset overloads copy their input into memory
 * streams or cloned segments before delegating. The static isTimestampDetached helpers only test
 * whether a message carries no embedded data.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

//
//  TElMessageTimestampVerifier
//
//  wrapper for verification of timestamped CMS messages
//

public class TElMessageTimestampVerifier extends TElMessageProcessor
{

  /**
   * Set from the last message that got past the timestamp-count check. It keeps that value even if
   * later verification of the same message fails.
   */
  String FDataURI = SBStrUtils.EmptyString;

  String FFileName = SBStrUtils.EmptyString;

  String FMediaType = SBStrUtils.EmptyString;

  /**
   * Owns the parsed TElClientTSPInfo tokens in message order. Each internalVerify run that gets
   * this far frees and replaces them, and Destroy frees them.
   */
  ArrayList FTimestamps;

  /**
   * Only creates the token list; Owner is not used here.
   */
  public TElMessageTimestampVerifier(TObject Owner)
  {
    FTimestamps = new ArrayList();
  }

  /**
   * Returns 0 on success or a numeric error code; the code depends on which step failed.
   * messageStream is parsed as the CMS message, limited by size. detachedStream, if given,
   * supplies content that is not embedded, limited by detachedSize. contentStream, if given,
   * receives the embedded content only after every digest has matched.
   */
  public final int internalVerify(TElStream messageStream, TElStream detachedStream, TElStream contentStream, long size, long detachedSize)
  {
    int Result;

    byte[] data;
	data = new byte[0];

    byte[] hashOID;
	hashOID = new byte[0];

    byte[] digest;
	digest = new byte[0];

    byte[][] AOID;

    byte[][] ADigest;

    int I;

    long CurrentSize;

    long TotalSize;

    long PartPosition;

    int Readed;

    TElPKCS7Message ContentInfo = null;
    TElClientTSPInfo TSInfo = null;
    TElHashFunction hash = null;
    try
    {
      SBUtils.checkLicenseKey(0x8);
      if ((SBUtils.getTimeLen() & 0xffffffffL) != 1) {
        SBMessages.tickCounter();
      }

      SBRandom.sbRndSeed(SBUtils.emptyArray());

      ContentInfo = new TElPKCS7Message();
      // The message is loaded with size as its length limit. A load failure ends verification with
      // 8198 before any state on the verifier changes.
      if (ContentInfo.loadFromStream(messageStream, (int)(size)) != 0) {
        return 8198;
      }

      // Step 1: check if content is timestamped
      if (ContentInfo.getContentType().fpcOrdinal() != 8) {
        return 8230;
      }
      else {
        // Step 2: read all timestamps
        if (ContentInfo.getTimestampedData().getTimestampCount() == 0) {
          return 8218;
        }
        else {

          // Step 2.1: copy DataURI, MediaType, FileName
          FDataURI = SBUtils.stringOfBytes(ContentInfo.getTimestampedData().getDataURI());
          FFileName = SBStrUtils.utf8ToStr(ContentInfo.getTimestampedData().getFileName());
          FMediaType = SBUtils.stringOfBytes(ContentInfo.getTimestampedData().getMediaType());

          // Step 2.2: parse all timestamps
          for (I = 0; I <= FTimestamps.getCount() - 1; I++)
          {
            ((TElClientTSPInfo)(FTimestamps.getItem(I))).Free();
          }
          // Old tokens are freed first so that a reused verifier never mixes them with tokens from
          // this message.
          Object[] OldTimestamps = { FTimestamps };
          SBUtils.freeAndNil(OldTimestamps);
          FTimestamps = new ArrayList();
          for (I = 0; I <= ContentInfo.getTimestampedData().getTimestampCount() - 1; I++)
          {
            TSInfo = new TElClientTSPInfo();
            if (TSInfo.parseCMS(ContentInfo.getTimestampedData().getTimestamps(I).getEncodedTimestamp()) != 0) {
              // The failing token is freed, but tokens parsed before it stay in FTimestamps.
              SBUtils.freeAndNil(new Object[] { TSInfo });
              return 8218;
            }

            FTimestamps.add_2(TSInfo);
          }

          // Step 2.3: digest other content timestamp contents and check digest values
          for (I = getTimestampCount() - 1; I >= 1; I--)
          {

            // Step 2.3.1: get hash OID for current token 
            AOID = new byte[][] { hashOID };
            ADigest = new byte[][] { digest };
            if (!parseMessageImprint(getTimestamps(I).getMessageImprint(), AOID, ADigest)) {
              return 8218;
            }
            else {
              hashOID = AOID[0];
              digest = ADigest[0];
            }

            // Step 2.3.2: digest other token content
            try {
              // The hash algorithm comes from the token's own imprint OID, so each token may use a
              // different one. An unsupported algorithm yields 8212.
              hash = new TElHashFunction(hashOID, (TElCPParameters)(null), FCryptoProviderManager, (TElCustomCryptoProvider)(null));
            }
            catch (EElHashFunctionUnsupportedError E) {
              return 8212;
            }

            try
            {
              // The digest is taken over the stored encoding of the previous token, not over the
              // re-parsed TElClientTSPInfo.
              data = ContentInfo.getTimestampedData().getTimestamps(I - 1).getEncodedValue();
              hash.update(data, 0, (data != null) ? data.length : 0);
              data = hash.finish();
            }
            finally
            {
              // Released in finally so that a failing update or finish does not leak the hash
              // object.
              SBUtils.freeAndNil(new Object[] { hash });
            }

            // Step 2.3.3: compare digests
            if (!SBUtils.compareContent(data, digest)) {
              return 8218;
            }
          }

          // Step 2.4: digest the timestamped data and compare hash values
          AOID = new byte[][] { hashOID };
          ADigest = new byte[][] { digest };
          if (!parseMessageImprint(getTimestamps(0).getMessageImprint(), AOID, ADigest)) {
            return 8218;
          }
          else {
            hashOID = AOID[0];
            digest = ADigest[0];
          }

          // Step 2.4.1: create hash
          try {
            hash = new TElHashFunction(hashOID, (TElCPParameters)(null), FCryptoProviderManager, (TElCustomCryptoProvider)(null));
          }
          catch (EElHashFunctionUnsupportedError E) {
            return 8212;
          }

          try {
            // Step 2.4.2: write metadata
            if (ContentInfo.getTimestampedData().getMetaDataAvailable() && ContentInfo.getTimestampedData()
                    .getHashProtected()) {
              data = ContentInfo.getTimestampedData().writeMetadata();
              hash.update(data, 0, (data != null) ? data.length : 0);
            }

            // Step 2.4.3: get parts sizes and digest the parts
            if (ContentInfo.getTimestampedData().getContentPartCount() > 0 &&
            (ContentInfo.getTimestampedData().getContentParts(0).getSize() > 0)) {
              // The part sizes are summed only to give doProgress a total. For example, parts of
              // 100 and 50 bytes give a total of 150, and CurrentSize reaches 150 after the last
              // read.
              TotalSize = 0;
              for (I = 0; I <= ContentInfo.getTimestampedData().getContentPartCount() - 1; I++)
              {
                TotalSize = TotalSize + ContentInfo
                        .getTimestampedData().getContentParts(I).getSize();
              }

              CurrentSize = 0;
              for (I = 0; I <= ContentInfo.getTimestampedData().getContentPartCount() - 1; I++)
              {
                TElASN1DataSource Part = ContentInfo.getTimestampedData().getContentParts(I);
                // Sets the buffer length to 32768 bytes; each read fills at most this much.
                data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[32768], false, true));
                PartPosition = 0;
                while (Part.getSize() > PartPosition)
                {
                  // Reads at an explicit offset into the part, so the part's own read position is
                  // not relied on.
                  Readed = TSBInteger.assign(Part.read(data, 0, (data != null) ? data.length : 0, PartPosition));
                  if (Readed > 0) {
                    hash.update(data, 0, Readed);
                    PartPosition = PartPosition + Readed;
                    CurrentSize = CurrentSize + Readed;
                    // A false return from doProgress leads to raiseCancelledByUserError before the
                    // remaining content is hashed.
                    if (!doProgress(TotalSize, CurrentSize)) {
                      raiseCancelledByUserError();
                    }

                  }

                }

              }

            }
            else {
              if (detachedStream != null) {
                // A detachedSize of 0 means "the rest of the stream". TotalSize briefly holds the
                // start position here. For example, position 10 and length 110 give a detachedSize
                // of 100.
                if (detachedSize == 0) {
                  TotalSize = detachedStream.getPosition();
                  CurrentSize = detachedStream.getLength() - TotalSize;
                  detachedSize = CurrentSize;
                }

                data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[32768], false, true));
                CurrentSize = 0;
                while (detachedSize > CurrentSize)
                {
                  // Each read asks for at most the bytes still expected. A read of zero or fewer
                  // bytes leaves the loop early, so the digest then covers only what was read.
                  Readed = detachedStream.read(data, 0, (int)(Math.min((data != null) ? data.length : 0, detachedSize - CurrentSize)));
                  if (Readed > 0) {
                    hash.update(data, 0, Readed);
                    CurrentSize = CurrentSize + Readed;
                    // The progress total is the message's data-source size, not detachedSize.
                    if (!doProgress(ContentInfo.getTimestampedData().getDataSource().getSize(), CurrentSize)) {
                      raiseCancelledByUserError();
                    }

                  }
                  else {
                    break;
                  }

                }

              }

            }

            // finish is called only once metadata and all content have been fed, giving the digest
            // to compare with the token 0 imprint.
            data = hash.finish();
          }
          finally
          {
            SBUtils.freeAndNil(new Object[] { hash });
          }

          if (!SBUtils.compareContent(data, digest)) {
            return 8218;
          }

          // Step 3: return content if requested
          if ((ContentInfo.getTimestampedData().getContentPartCount() > 0) &&
              (ContentInfo.getTimestampedData().getContentParts(0).getSize() > 0) &&
              (contentStream != null)) {
            for (I = 0; I <= ContentInfo.getTimestampedData().getContentPartCount() - 1; I++)
            {
              TElASN1DataSource Part = ContentInfo.getTimestampedData().getContentParts(I);
              data = (byte[])(system.fpc_setlength_dynarr_generic(data, new byte[32768], false, true));
              try
              {
                CurrentSize = 0;
                while (Part.getSize() > CurrentSize)
                {
                  // Like the hashing loop, this reads each part by offset from 0 up to the part
                  // size.
                  Readed = TSBInteger.assign(Part.read(data, 0, (data != null) ? data.length : 0, CurrentSize));
                  if (Readed > 0) {
                    contentStream.write(data, 0, Readed);
                    CurrentSize = CurrentSize + Readed;
                  }

                }

              }
              finally
              {
                // The buffer is dropped after each part, and the next part sizes it again.
                data = null;
              }


            }

          }

        }

      }

      Result = 0;
      return Result;
    }
    catch (Throwable Ex)
    {
      // Any exception, including the one raised by raiseCancelledByUserError, propagates
      // unchanged. The finally block still frees ContentInfo.
      throw rethrow(Ex);
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { ContentInfo });
      data = null;
      hashOID = null;
      digest = null;
    }


  }

  /**
   * Decodes a DER MessageImprint. On success it stores the algorithm OID in OID[0] and the digest
   * bytes in hash[0], then returns true. On any structural mismatch, or if loading fails, it
   * returns false and leaves both arrays untouched.
   */
  public final boolean parseMessageImprint(byte[] data, byte[][] OID, byte[][] hash)
  {
    boolean Result;
    Result = false;
    byte[] H;
    H = new byte[0];

    byte[] O;
	O = new byte[0];

    TElASN1ConstrainedTag Tag = null;
    TElASN1ConstrainedTag MessageImprint = null;
    try
    {
      Tag = TElASN1ConstrainedTag.createInstance();

      if (Tag.loadFromBuffer(data)) 
      {
        if (Tag.getCount() != 1) {
          return Result;
        }
        // constructed SEQUENCE
        if (!Tag.getField(0).checkType((byte)0x30, true)) {
          return Result;
        }

        MessageImprint = (TElASN1ConstrainedTag)(Tag.getField(0));
        if (MessageImprint.getCount() != 2) {
          return Result;
        }

        // algorithm identifier SEQUENCE followed by the digest OCTET STRING
        if (!MessageImprint.getField(0).checkType((byte)0x30, true) || 
            !MessageImprint.getField(1).checkType((byte)0x04, false)) {
          return Result;
        }

        TElASN1CustomTag AlgorithmTag = MessageImprint.getField(0);
        byte[][] AOID = new byte[][] { O };
        byte[][] AParams = new byte[][] { H };
        // The algorithm parameters written to AParams are discarded; only the OID is passed back.
        if (SBPKCS7Utils.processAlgorithmIdentifier(AlgorithmTag, AOID, AParams, false) != 0) {
          return Result;
        }
        else {
          O = AOID[0];
          OID[0] = O;
          // The digest is the raw content of the OCTET STRING field.
          hash[0] = ((TElASN1SimpleTag)(MessageImprint.getField(1))).getContent();
          Result = true;
        }

      }

    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { Tag });
      H = null;
      O = null;
    }


    return Result;
  }

  /**
   * dataStream is the stream parsed as the timestamped message, limited by dataSize.
   * signatureStream is hashed as the detached content, limited by signatureSize. Nothing is
   * written out.
   */
  public final int verifyDetached(TElStream dataStream, TElStream signatureStream, long dataSize, long signatureSize)
  {
    int Result;
    Result = internalVerify(dataStream, signatureStream, null, dataSize, signatureSize);
    return Result;
  }

  /**
   * On entry outLength is the capacity of output; on return it holds the content length or the
   * length needed. Result 8196 means the buffer was too small.
   */
  public int verify(byte[] data, byte[] output, TSBInteger outLength)
  {
    int Result;
    TElMemoryStream DataStream = null;
    TElMemoryStream OutputStream = null;
    try
    {
      Result = 8196;
      // Checked before verifying: the input length bounds the embedded content. For example, a
      // 500-byte message with outLength 100 returns 8196 and sets outLength to 500.
      if (TSBInteger.lower(outLength, (data != null) ? data.length : 0)) 
      {
        TSBInteger.assign((data != null) ? data.length : 0).fpcDeepCopy(outLength);
        return Result;
      }

      DataStream = new TElMemoryStream();
      OutputStream = new TElMemoryStream();
      DataStream.write(data, 0, (data != null) ? data.length : 0);
      DataStream.setPosition(0);
      Result = verify(DataStream, OutputStream, 0);
      if (Result == 0) 
      {
        // After a successful verify, content longer than outLength is not copied. Its real length
        // is reported together with 8196.
        if (TSBInteger.greater(TSBInteger.assign((int)(OutputStream.getLength())), outLength)) 
        {
          TSBInteger.assign((int)(OutputStream.getLength())).fpcDeepCopy(outLength);
          Result = 8196;
        }
        else
        {
          TSBInteger.assign((int)(OutputStream.getLength())).fpcDeepCopy(outLength);
          OutputStream.setPosition(0);
          // Copies exactly outLength bytes, the content length just set, so output must be at
          // least that long.
          OutputStream.read(output, 0, TSBInteger.assign(outLength));
        }


      }

    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { DataStream });
      SBUtils.freeAndNil(new Object[] { OutputStream });
    }

    return Result;
  }

  /**
   * Like the stream overload, data is parsed as the message and signature is hashed as the
   * detached content. Both sizes are passed as 0.
   */
  public int verifyDetached(byte[] data, byte[] signature)
  {
    int Result;
    TElMemoryStream DataStream = null;
    TElMemoryStream SignatureStream = null;
    try
    {
      DataStream = new TElMemoryStream();
      SignatureStream = new TElMemoryStream();
      DataStream.write(data, 0, (data != null) ? data.length : 0);
      DataStream.setPosition(0);
      SignatureStream.write(signature, 0, (signature != null) ? signature.length : 0);
      SignatureStream.setPosition(0);
      Result = verifyDetached(DataStream, SignatureStream, 0, 0);
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { DataStream });
      SBUtils.freeAndNil(new Object[] { SignatureStream });
    }


    return Result;
  }

  /**
   * Returns true only for a loadable message of the checked content type whose data source is
   * empty. In that case it fills dataURI and fileName. Otherwise both out values are left
   * unchanged.
   */
  public static boolean isTimestampDetached(byte[] data, TSBString dataURI, TSBString fileName)
  {
    boolean Result;
    Result = false;
    TElPKCS7Message Msg = null;
    try
    {
      Msg = new TElPKCS7Message();
      if ((Msg.loadFromBuffer(data) == 0) && (Msg.getContentType().fpcOrdinal() == 8) && 
          Msg.getTimestampedData().getDataSource().getSize() == 0) 
      {
        TSBString.assign(SBUtils.stringOfBytes(Msg.getTimestampedData().getDataURI())).fpcDeepCopy(dataURI);
        TSBString.assign(SBStrUtils.utf8ToStr(Msg.getTimestampedData().getFileName())).fpcDeepCopy(fileName);
        Result = true;
      }
      else
      {
        Result = false;
      }

    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { Msg });
    }

    return Result;
  }

  /**
   * Works on a copy of the given range; the copy is released whatever the outcome.
   */
  public static boolean isTimestampDetached(byte[] data, int offset, int length, TSBString dataURI, TSBString fileName)
  {
    byte[] DataSegment;
    DataSegment = SBUtils.cloneArray(data, offset, length);
    try
    {
      return isTimestampDetached(DataSegment, dataURI, fileName);
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { DataSegment });
    }
  }

  /**
   * OutputSegment is sized to the caller's outLength on entry. Bytes are copied into output at
   * outputIndex only when the inner verify succeeds, using the length it reports back.
   */
  public final int verify(byte[] data, int offset, int length, byte[] output, int outputIndex, TSBInteger outLength)
  {
    int Result;
    byte[] DataSegment;
	DataSegment = new byte[0];

    byte[] OutputSegment;
	OutputSegment = new byte[0];

    DataSegment = SBUtils.cloneArray(data, offset, length);
    try
    {
      OutputSegment = (byte[])(system.fpc_setlength_dynarr_generic(OutputSegment, new byte[TSBInteger.assign(outLength)], false, true));
      Result = verify(DataSegment, OutputSegment, outLength);
      if (Result == 0) {
        SBUtils.sbMove(OutputSegment, 0, output, outputIndex, TSBInteger.assign(outLength));
      }

    }
    finally
    {
      SBUtils.releaseArrays(new byte[][] { DataSegment }, new byte[][] { OutputSegment });
    }

    return Result;
  }

  /**
   * Embedded-content verification: no detached stream, and the detached size is 0.
   */
  public final int verify(TElStream messageStream, TElStream contentStream, long size)
  {
    int Result;
    Result = internalVerify(messageStream, null, contentStream, size, 0);
    return Result;
  }

  /**
   * Same test as the byte-array overload, reading the message from a stream limited by size.
   */
  public static boolean isTimestampDetached(TElStream messageStream, TSBString dataURI, TSBString fileName, long size)
  {
    boolean Result;
    Result = false;
    TElPKCS7Message Msg = null;
    try
    {
      Msg = new TElPKCS7Message();
      if ((Msg.loadFromStream(messageStream, (int)(size)) == 0) && (Msg.getContentType().fpcOrdinal() == 8) && 
          Msg.getTimestampedData().getDataSource().getSize() == 0) 
      {
        TSBString.assign(SBUtils.stringOfBytes(Msg.getTimestampedData().getDataURI())).fpcDeepCopy(dataURI);
        TSBString.assign(SBStrUtils.utf8ToStr(Msg.getTimestampedData().getFileName())).fpcDeepCopy(fileName);
        Result = true;
      }

    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { Msg });
    }

    return Result;
  }

  /**
   * Copies both ranges and then follows the byte-array verifyDetached rules, so data is parsed as
   * the message.
   */
  public final int verifyDetached(byte[] data, int dataOffset, int dataLength, byte[] signature, int signatureOffset, int signatureLength)
  {
    int Result;
    byte[] DataSegment;
	DataSegment = new byte[0];

    byte[] SignSegment;
	SignSegment = new byte[0];

    DataSegment = SBUtils.cloneArray(data, dataOffset, dataLength);
    try
    {
      SignSegment = SBUtils.cloneArray(signature, signatureOffset, signatureLength);
      Result = verifyDetached(DataSegment, SignSegment);
    }
    finally
    {
      SBUtils.releaseArrays(new byte[][] { DataSegment }, new byte[][] { SignSegment });
    }

    return Result;
  }

  /**
   * Frees every token still held, then the list, and only then lets the base class finish.
   */
  @Override
  public void Destroy()
  {
    int I;
    for (I = 0; I <= FTimestamps.getCount() - 1; I++)
    {
      ((TElClientTSPInfo)(FTimestamps.getItem(I))).Free();
    }

    Object[] Timestamps = { FTimestamps };
    SBUtils.freeAndNil(Timestamps);
    FTimestamps = (ArrayList)(Timestamps[0]);
    super.Destroy();
  }

  public String getDataURI()
  {
    return FDataURI;
  }

  public String getFileName()
  {
    return FFileName;
  }

  public String getMediaType()
  {
    return FMediaType;
  }

  /**
   * Returns null instead of failing when index is out of range, including on an empty list.
   */
  public final TElClientTSPInfo getTimestamp(int index)
  {
    if ((index >= 0) && (FTimestamps.getCount() > index)) 
      return (TElClientTSPInfo)(FTimestamps.getItem(index));
    else
      return null;
  }

  /**
   * Has an empty body, so running it at class load does nothing.
   */
  public static void fpc_init_typed_consts_helper()
  {
    
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Same result as getTimestamp, including null when index is out of range.
   */
  public final TElClientTSPInfo getTimestamps(int index)
  {
    return getTimestamp(index);
  }

  /**
   * Reflects the tokens from the most recent verification; the chain loop in internalVerify
   * depends on this count.
   */
  public final int getTimestampCount()
  {
    return FTimestamps.getCount();
  }

  /**
   * Like the Owner constructor, this only creates the token list.
   */
  public TElMessageTimestampVerifier()
  {
    FTimestamps = new ArrayList();
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so the original throwable is thrown as-is, even when it
    // is a checked exception. The declared RuntimeException return is never actually produced.
    throw (T) thrown;
  }

}
