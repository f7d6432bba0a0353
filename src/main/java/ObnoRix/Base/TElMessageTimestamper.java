/*
 * Builds a PKCS#7 timestamped-data message around input data by hashing it, getting timestamps
 * from the configured TSP clients and saving the message to an output stream. There are three
 * timestamp overloads: the offset-based byte array one copies its slice and calls the plain array
 * one, which checks the caller's capacity, wraps the data in memory streams and calls the stream
 * one. The stream overload does all the hashing, timestamp chaining and encoding. The client list
 * and the content and metadata options are set beforehand and read on every call.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * The owner argument of the first constructor is not used, and both constructors set the same
 * defaults: content included, undefined-size encoding on, metadata not protected, and empty URI,
 * file name and media type.
 */
public class TElMessageTimestamper extends TElMessageProcessor {
   boolean FIncludeContent;
   String FMediaType;
   String FFileName;
   boolean FUseUndefSize;
   String FDataURI;
   boolean FProtectMetadata;
   /**
    * Order matters: the client at index 0 timestamps the data itself, and each later client
    * timestamps the result of the one before it.
    */
   TSBObjectList FTSPClientList;

   static {
      fpc_init_typed_consts_helper();
   }

   public TElMessageTimestamper(TObject AOwner) {
      this.FUseUndefSize = true;
      this.FIncludeContent = true;
      this.FProtectMetadata = false;
      this.FDataURI = SBStrUtils.EmptyString;
      this.FFileName = SBStrUtils.EmptyString;
      this.FMediaType = SBStrUtils.EmptyString;
      this.FTSPClientList = new TSBObjectList();
   }

   public static void fpc_init_typed_consts_helper() {
   }

   @Override
   public void Destroy() {
      // The list is passed through a one-slot array so freeAndNil can free it and clear the field
      // through the array.
      Object[] ListRef = new Object[]{this.FTSPClientList};
      SBUtils.freeAndNil(ListRef);
      this.FTSPClientList = (TSBObjectList)ListRef[0];
      super.Destroy();
   }

   /**
    * Returns whatever index the list's add_2 reports for the new client.
    */
   public final int addTSPClient(TElCustomTSPClient AClient) {
      return this.FTSPClientList.add_2(AClient);
   }

   public final int calculateEstimatedSize(int ODataSize) {
      // Reserves 2048 bytes of overhead plus 4096 per client on top of the data. For example, 1000
      // bytes with 2 clients gives 1000 + 2048 + 8192 = 11240.
      return ODataSize + 2048 + (this.getTSPClientsCount() << 12);
   }

   public String getDataURI() {
      return this.FDataURI;
   }

   public String getFileName() {
      return this.FFileName;
   }

   public boolean getIncludeContent() {
      return this.FIncludeContent;
   }

   public String getMediaType() {
      return this.FMediaType;
   }

   public boolean getProtectMetadata() {
      return this.FProtectMetadata;
   }

   public final TElCustomTSPClient getTSPClient() {
      return this.getTSPClients(0);
   }

   /**
    * Returns null for any index outside the list instead of failing.
    */
   public final TElCustomTSPClient getTSPClients(int Index) {
      TElCustomTSPClient tSPClients;
      if (Index >= 0 && this.FTSPClientList.getCount() > Index) {
         tSPClients = (TElCustomTSPClient)this.FTSPClientList.getItem(Index);
      } else {
         tSPClients = null;
      }

      return tSPClients;
   }

   public final int getTSPClientsCount() {
      return this.FTSPClientList.getCount();
   }

   public boolean getUseUndefSize() {
      return this.FUseUndefSize;
   }

   /**
    * An out-of-range index is ignored.
    */
   public final void removeTSPClient(int Index) {
      if (Index >= 0 && this.FTSPClientList.getCount() > Index) {
         this.FTSPClientList.removeAt(Index);
      }
   }

   public void setDataURI(String Value) {
      this.FDataURI = Value;
   }

   public void setFileName(String Value) {
      this.FFileName = Value;
   }

   public void setIncludeContent(boolean Value) {
      this.FIncludeContent = Value;
   }

   public void setMediaType(String Value) {
      this.FMediaType = Value;
   }

   public void setProtectMetadata(boolean Value) {
      this.FProtectMetadata = Value;
   }

   public final void setTSPClient(TElCustomTSPClient Value) {
      // With an empty list the client is appended, so it becomes index 0. Otherwise only the first
      // slot is replaced and any later clients are kept.
      if (this.FTSPClientList.getCount() <= 0) {
         this.addTSPClient(Value);
      } else {
         this.FTSPClientList.setItem(0, Value);
      }

   }

   public void setUseUndefSize(boolean Value) {
      this.FUseUndefSize = Value;
   }

   public final int timestamp(byte[] InputData, byte[] OutputData, TSBInteger Size) {
      int InputSize;
      if (InputData != null) {
         InputSize = InputData.length;
      } else {
         InputSize = 0;
      }

      int EstimatedSize = this.calculateEstimatedSize(InputSize);
      int result;
      // Before any work is done, a Size below the estimate makes the method return 8196 and write
      // the estimate into Size, so Size then reports how much room is required.
      if (TSBInteger.lower(Size, EstimatedSize)) {
         result = 8196;
         TSBInteger.assign(EstimatedSize).fpcDeepCopy(Size);
      } else {
         TElMemoryStream InMemStream = new TElMemoryStream();
         TElMemoryStream OutMemStream = new TElMemoryStream();

         try {
            // A null input is written as zero bytes.
            InMemStream.write(InputData, 0, InputData != null ? InputData.length : 0);
            // An InputSize of 0 tells the stream overload to take everything from the stream's
            // current position to its end.
            result = this.timestamp((TElStream)InMemStream, (TElStream)OutMemStream, 0L);
            if (result == 0) {
               // The estimate is only a guess, so the real encoded length is checked again. If it
               // still exceeds Size, the result is 8196 and the real length is reported.
               if (TSBInteger.lower(Size, (int)OutMemStream.getLength())) {
                  result = 8196;
                  TSBInteger.assign((int)OutMemStream.getLength()).fpcDeepCopy(Size);
               } else {
                  // On success Size is overwritten with the exact output length, and only that
                  // many bytes are copied into OutputData from the start of the output stream.
                  TSBInteger.assign((int)OutMemStream.getLength()).fpcDeepCopy(Size);
                  OutMemStream.setPosition(0L);
                  OutMemStream.read(OutputData, 0, TSBInteger.assign(Size));
               }
            }
         } finally {
            Object[] InStreamRef = new Object[]{InMemStream};
            SBUtils.freeAndNil(InStreamRef);
            InMemStream = (TElMemoryStream)InStreamRef[0];
            Object[] OutStreamRef = new Object[]{OutMemStream};
            SBUtils.freeAndNil(OutStreamRef);
            OutMemStream = (TElMemoryStream)OutStreamRef[0];
         }
      }

      return result;
   }

   public final int timestamp(byte[] InputData, int InputOffset, int InputSize, byte[] OutputData, int OutputOffset, TSBInteger Size) {
      byte[] Input = new byte[0];
      byte[] OutputBuf = new byte[0];
      // The whole array is used when the offset is not positive and the array length equals
      // InputSize. Otherwise InputSize bytes starting at InputOffset are copied into a new array.
      if (InputOffset <= 0 && (InputData != null ? InputData.length : 0) == InputSize) {
         Input = SBUtils.cloneArray(InputData);
      } else {
         Input = (byte[])system.fpc_setlength_dynarr_generic(Input, new byte[InputSize], false, true);
         SBUtils.sbMove(InputData, InputOffset, Input, 0, InputSize);
      }

      int result;
      try {
         // The scratch output buffer is sized from Size as it arrives, so the inner call's
         // capacity check measures against the caller's stated room.
         OutputBuf = (byte[])system.fpc_setlength_dynarr_generic(OutputBuf, new byte[TSBInteger.assign(Size)], false, true);
         result = this.timestamp(Input, OutputBuf, Size);
         // The copy runs only on success, and it uses Size as updated by the inner call, which is
         // then the real output length. Data is written at OutputOffset in the caller's buffer.
         if (result == 0 && TSBInteger.greater(Size, 0)) {
            SBUtils.sbMove(OutputBuf, 0, OutputData, OutputOffset, TSBInteger.assign(Size));
         }
      } finally {
         byte[][] InputRef = new byte[1][];
         system.fpc_initialize_array_dynarr(InputRef, 0);
         InputRef[0] = Input;
         byte[][] OutputBufRef = new byte[1][];
         system.fpc_initialize_array_dynarr(OutputBufRef, 0);
         OutputBufRef[0] = OutputBuf;
         SBUtils.releaseArrays(InputRef, OutputBufRef);
      }

      return result;
   }

   public final int timestamp(TElStream InputStream, TElStream OutputStream, long InputSize) {
      TElTSPReply Reply = new TElTSPReply();
      byte[] Buf = new byte[0];
      SBUtils.checkLicenseKey(7);
      if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L) {
         SBMessages.tickCounter();
      }

      // Returns 8228 without producing anything when the message would carry neither the content,
      // a data URI nor a file name.
      if (!this.FIncludeContent
            && (this.FDataURI == null ? 0 : this.FDataURI.length()) == 0
            && (this.FFileName == null ? 0 : this.FFileName.length()) == 0) {
         return 8228;
      }

      // Returns 8217 when no TSP client is configured.
      if (this.getTSPClientsCount() < 1) {
         return 8217;
      }

      TElPKCS7Message Message = new TElPKCS7Message();
      Message.setContentType(TSBPKCS7ContentType.ctTimestampedData);
      try {
         Message.getTimestampedData().setDataURI(SBUtils.bytesOfString(this.FDataURI));
         Message.getTimestampedData().setFileName(SBStrUtils.strToUTF8(this.FFileName));
         Message.getTimestampedData().setMediaType(SBUtils.bytesOfString(this.FMediaType));
         Message.getTimestampedData().setHashProtected(this.FProtectMetadata);
         // Metadata counts as available when it is protected or when a file name or media type is
         // set. A data URI alone does not make it available.
         Message.getTimestampedData().setMetaDataAvailable(this.FProtectMetadata
               || (this.FFileName == null ? 0 : this.FFileName.length()) > 0
               || (this.FMediaType == null ? 0 : this.FMediaType.length()) > 0);
         Message.setUseUndefSize(this.FUseUndefSize);

         TElHashFunction HashFunction;
         try {
            // The first client's hash algorithm is used for the data digest. An unsupported
            // algorithm returns 8212, and the outer finally still frees the message.
            HashFunction = new TElHashFunction(this.getTSPClients(0).getHashAlgorithm(),
                  (TElCPParameters)null, this.FCryptoProviderManager, (TElCustomCryptoProvider)null);
         } catch (EElHashFunctionUnsupportedError e) {
            return 8212;
         }

         long StartPos;
         byte[] Digest;
         try {
            // When metadata is protected, its encoding is hashed before the content, so the digest
            // covers metadata followed by data.
            if (Message.getTimestampedData().getMetaDataAvailable() && this.FProtectMetadata) {
               Buf = Message.getTimestampedData().writeMetadata();
               HashFunction.update(Buf);
            }

            // The starting position is kept so the hashed range is relative to where the caller
            // left the stream, and so the stream can be rewound later.
            StartPos = InputStream.getPosition();
            long CurPos = InputStream.getPosition();
            if (InputSize == 0L) {
               InputSize = InputStream.getLength() - StartPos;
            }

            // Data is hashed in 32768-byte chunks, each limited to what remains. For example,
            // 70000 bytes are read as 32768, 32768 and 4464.
            Buf = (byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[32768], false, true);
            while (StartPos + InputSize > CurPos) {
               int Read = InputStream.read(Buf, 0, (int)Math.min(Buf != null ? Buf.length : 0, StartPos + InputSize - CurPos));
               // A read that returns nothing ends the loop early, leaving the digest over only the
               // bytes actually read.
               if (Read <= 0) {
                  break;
               }

               HashFunction.update(Buf, 0, Read);
               CurPos += (long)Read;
               // Progress reports the stream's absolute position against its full length, not
               // against the hashed range. A false return aborts through
               // raiseCancelledByUserError.
               if (!this.doProgress(InputStream.getLength(), CurPos)) {
                  this.raiseCancelledByUserError();
               }
            }

            Digest = HashFunction.finish();
         } finally {
            // Runs on success, cancellation or any exception, releasing both the hash object and
            // the chunk buffer.
            Object[] HashRef = new Object[]{HashFunction};
            SBUtils.freeAndNil(HashRef);
            HashFunction = (TElHashFunction)HashRef[0];
            byte[][] BufRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufRef, 0);
            BufRef[0] = Buf;
            SBUtils.releaseArray(BufRef);
            Buf = BufRef[0];
         }

         byte[] HashData = Buf;
         // Rewinds to the start of the hashed range, because when content is included the data
         // source is later given this stream and range.
         InputStream.setPosition(StartPos);
         // A non-zero client result or an empty reply returns 8229, and nothing is written to the
         // output stream. The same Reply object is reused for every client.
         if (this.getTSPClients(0).timestamp(Digest, Reply) != 0
               || (Reply.ReplyCMS != null ? Reply.ReplyCMS.length : 0) == 0) {
            return 8229;
         }

         Message.getTimestampedData().addTimestamp();
         // The timestamp at index 0 holds the first client's reply. The loop below relies on slot
         // Index - 1 already being filled when it runs.
         Message.getTimestampedData().getTimestamps(0).setEncodedTimestamp(SBUtils.cloneArray(Reply.ReplyCMS));

         // Each further timestamp is taken over the previous timestamp with its CRLs
         int LastIndex = this.getTSPClientsCount() - 1;
         for (int Index = 1; Index <= LastIndex; Index++) {
            TElHashFunction NextHashFunction;
            try {
               // Each chained client hashes with its own algorithm. An unsupported one returns
               // 8212 and drops any timestamps gathered so far.
               NextHashFunction = new TElHashFunction(this.getTSPClients(Index).getHashAlgorithm(),
                     (TElCPParameters)null, this.FCryptoProviderManager, (TElCustomCryptoProvider)null);
            } catch (EElHashFunctionUnsupportedError e) {
               return 8212;
            }

            byte[] NextDigest;
            try {
               HashData = Message.getTimestampedData()
                     .writeTimestampAndCRL(Message.getTimestampedData().getTimestamps(Index - 1));
               NextHashFunction.update(HashData);
               NextDigest = NextHashFunction.finish();
            } finally {
               Object[] NextHashRef = new Object[]{NextHashFunction};
               SBUtils.freeAndNil(NextHashRef);
               NextHashFunction = (TElHashFunction)NextHashRef[0];
               byte[][] HashDataRef = new byte[1][];
               system.fpc_initialize_array_dynarr(HashDataRef, 0);
               HashDataRef[0] = HashData;
               SBUtils.releaseArray(HashDataRef);
               HashData = HashDataRef[0];
            }

            // Any failure in the chain returns 8229, so the message is saved only if every client
            // succeeds.
            if (this.getTSPClients(Index).timestamp(NextDigest, Reply) != 0
                  || (Reply.ReplyCMS != null ? Reply.ReplyCMS.length : 0) == 0) {
               return 8229;
            }

            Message.getTimestampedData().addTimestamp();
            Message.getTimestampedData().getTimestamps(Index).setEncodedTimestamp(SBUtils.cloneArray(Reply.ReplyCMS));
         }

         // The data source is given the stream, start and size rather than the hashed bytes. When
         // content is excluded, the message carries only the digests' timestamps and metadata.
         if (this.FIncludeContent) {
            Message.getTimestampedData().getDataSource().init(InputStream, StartPos, InputSize);
         }

         Message.saveToStream(OutputStream);
         return 0;
      } finally {
         Object[] MessageRef = new Object[]{Message};
         SBUtils.freeAndNil(MessageRef);
         Message = (TElPKCS7Message)MessageRef[0];
      }
   }

   public TElMessageTimestamper() {
      this.FUseUndefSize = true;
      this.FIncludeContent = true;
      this.FProtectMetadata = false;
      this.FDataURI = SBStrUtils.EmptyString;
      this.FFileName = SBStrUtils.EmptyString;
      this.FMediaType = SBStrUtils.EmptyString;
      this.FTSPClientList = new TSBObjectList();
   }

   /**
    * Removal by reference does not check whether the client is in the list; this delegates to the
    * list's remove.
    */
   public final void removeTSPClient(TElCustomTSPClient AClient) {
      this.FTSPClientList.remove(AClient);
   }
}
