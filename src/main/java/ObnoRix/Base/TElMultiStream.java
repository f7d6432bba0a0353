/*
 * Presents several streams, in the order they were added, as one read-only stream whose length is
 * the sum of theirs. addStream wraps each stream in a TElDataStream and marks the cached total as
 * stale, and getTotalSize recomputes it only when asked. Reads find the stream holding the shared
 * position FPosition by summing the member lengths, then continue into following streams until the
 * request is filled. Writing and resizing throw, and Destroy frees every wrapper.
 */
package ObnoRix.Base;

public class TElMultiStream extends TElStream {
   protected long FTotalSize;
   /**
    * Holds TElDataStream wrappers, not the streams themselves. The ownership flag passed to
    * addStream is stored in the wrapper.
    */
   protected ArrayList FStreams = new ArrayList();
   protected boolean FSizeValid;
   protected long FPosition;

   static {
      fpc_init_typed_consts_helper();
   }

   public TElMultiStream() {
      this.FSizeValid = true;
      this.FTotalSize = 0L;
   }

   @Override
   public void Destroy() {
      this.cleanupStreams();
      super.Destroy();
   }

   /**
    * Rejects a stream that is already present by identity and returns false. Otherwise it appends
    * the stream and invalidates the cached total.
    */
   public final boolean addStream(TElStream AStream, boolean AOwnStream) {
      int Index = 0;

      for(int LastIndex = this.FStreams.getCount() - 1; Index <= LastIndex; ++Index) {
         if (((TElDataStream)this.FStreams.getItem(Index)).getStream() == AStream) {
            return false;
         }
      }

      TElDataStream DataStream = new TElDataStream(AStream, AOwnStream);
      this.FStreams.add_2(DataStream);
      this.FSizeValid = false;
      return true;
   }

   public final void cleanupStreams() {
      int Index = 0;

      for(int LastIndex = this.FStreams.getCount() - 1; Index <= LastIndex; ++Index) {
         ((TElDataStream)this.FStreams.getItem(Index)).Free();
      }

      this.FStreams.clear();
   }

   /**
    * The first loop skips whole streams lying before FPosition. With lengths 10 and 20 and
    * position 15, the first stream ends at 10, which is not greater than 15, so it is skipped and
    * StartOfs becomes 10. The second stream ends at 30 and is selected, and reading starts at its
    * offset 5. Streams of length zero are always skipped this way.
    */
   public final int doRead(byte[] Buffer, int AOffset, int ACount) {
      long Pending = (long)ACount;
      int BOffset = 0;
      long StartOfs = 0L;

      do {
         if (this.FStreams.getCount() <= BOffset) {
            break;
         }

         long Current = StartOfs + ((TElDataStream)this.FStreams.getItem(BOffset)).getStream().getLength();
         if (Current > this.FPosition) {
            break;
         }

         StartOfs = Current;
         ++BOffset;
      } while(this.FStreams.getCount() != BOffset);

      // A position at or past the combined end returns 0.
      if (this.FStreams.getCount() == BOffset) {
         return 0;
      } else {
         int Result = 0;

         do {
            if (this.FStreams.getCount() <= BOffset) {
               break;
            }

            TElStream CurStream = ((TElDataStream)this.FStreams.getItem(BOffset)).getStream();
            CurStream.setPosition(this.FPosition - StartOfs);
            long CurPosition = CurStream.getPosition();
            // Never asks the current stream for more than it holds from its position. The rest of
            // the request moves on to the next stream.
            long PendingCnt = SBUtils.min(CurStream.getLength() - CurPosition, Pending);
            PendingCnt = CurStream.read(Buffer, AOffset, (int)PendingCnt);
            this.FPosition += PendingCnt;
            Result = (int)((long)Result + PendingCnt);
            AOffset += (int)PendingCnt;
            Pending -= PendingCnt;
            if (Pending == 0L) {
               break;
            }

            ++BOffset;
            StartOfs += CurStream.getLength();
         } while(this.FStreams.getCount() != BOffset);

         return Result;
      }
   }

   @Override
   public int read(byte[] Buffer, int AOffset, int ACount) {
      return this.doRead(Buffer, AOffset, ACount);
   }

   @Override
   public void write(byte[] src, int srcPos, int count) {
      throw new UnsupportedOperationException();
   }

   @Override
   public long seek(long AOffset, TSBSeekOrigin AOrigin) {
      // The origin's ordinal selects the case: 0 counts from the start, 1 from the current
      // position and 2 from the end.
      long TotalSize = this.getTotalSize();
      switch (AOrigin.fpcOrdinal()) {
         case 0:
            // Negative offsets from the start are ignored, and larger ones are clamped to the
            // total size.
            if (AOffset >= 0L) {
               this.FPosition = SBUtils.min(TotalSize, AOffset);
            }
            break;
         case 1:
            if (AOffset >= 0L) {
               if (AOffset > 0L) {
                  this.FPosition = SBUtils.min(TotalSize, AOffset + this.FPosition);
               }
            } else {
               // Moving backward stops at 0, and an offset of zero leaves the position unchanged.
               this.FPosition = SBUtils.max(0L, AOffset + this.FPosition);
            }
            break;
         case 2:
            if (TotalSize > AOffset) {
               if (AOffset >= 0L) {
                  // An offset from the end counts backward: with a total of 100 and an offset of
                  // 30 the position becomes 70. An offset at or beyond the total gives 0.
                  this.FPosition = TotalSize - AOffset;
               }
            } else {
               this.FPosition = 0L;
            }
            break;
      }

      return this.FPosition;
   }

   @Override
   public long getPosition() {
      return this.FPosition;
   }

   @Override
   public void setPosition(long value) {
      this.seek(value, TSBSeekOrigin.soFromBeginning);
   }

   @Override
   public void setLength(long value) {
      throw new UnsupportedOperationException();
   }

   @Override
   public long getLength() {
      return this.getTotalSize();
   }

   /**
    * The cached total is refreshed only after addStream clears FSizeValid. If a member stream
    * grows later, the value returned here does not change.
    */
   public final long getTotalSize() {
      long TotalSize;
      if (!this.FSizeValid) {
         TotalSize = 0L;
         int Index = 0;

         for(int LastIndex = this.FStreams.getCount() - 1; Index <= LastIndex; ++Index) {
            TotalSize += ((TElDataStream)this.FStreams.getItem(Index)).getStream().getLength();
         }

         this.FTotalSize = TotalSize;
         this.FSizeValid = true;
      } else {
         TotalSize = this.FTotalSize;
      }

      return TotalSize;
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
