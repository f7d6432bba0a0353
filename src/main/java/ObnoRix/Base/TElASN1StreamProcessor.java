/*
 * Drives an event-based ASN.1 parse over a byte buffer or a stream and reports tag begin, tag end
 * and tag data to assignable handlers. Each parse call borrows a parser from a factory, gives it
 * this object as FParent, and pushes a virtual root tag onto FStack. openChildTag pushes tag infos
 * and closeCurrentTag pops them, so FStack holds the open tags above that root. After a successful
 * parse the tags still open are closed so their end events fire. The stack, the root and the
 * parser are released in finally blocks.
 */
package ObnoRix.Base;

public class TElASN1StreamProcessor extends TSBBaseObject
{
	public TSBASN1StreamProcessorTagBeginEvent getOnTagBegin() {
		TSBASN1StreamProcessorTagBeginEvent t = new TSBASN1StreamProcessorTagBeginEvent();
		FOnTagBegin.fpcDeepCopy(t);
		return t;
	}

	public void setOnTagBegin(TSBASN1StreamProcessorTagBeginEvent tagBeginEventHandler) {
		tagBeginEventHandler.fpcDeepCopy(FOnTagBegin);
	}

	protected TSBASN1StreamProcessorTagBeginEvent FOnTagBegin = new TSBASN1StreamProcessorTagBeginEvent();

	public TSBASN1StreamProcessorTagDataEvent getOnTagData() {
		TSBASN1StreamProcessorTagDataEvent t = new TSBASN1StreamProcessorTagDataEvent();
		FOnTagData.fpcDeepCopy(t);
		return t;
	}

	public void setOnTagData(TSBASN1StreamProcessorTagDataEvent tagDataEventHandler) {
		tagDataEventHandler.fpcDeepCopy(FOnTagData);
	}

	protected TSBASN1StreamProcessorTagDataEvent FOnTagData = new TSBASN1StreamProcessorTagDataEvent();

	public TSBASN1StreamProcessorTagEndEvent getOnTagEnd() {
		TSBASN1StreamProcessorTagEndEvent t = new TSBASN1StreamProcessorTagEndEvent();
		FOnTagEnd.fpcDeepCopy(t);
		return t;
	}

	public void setOnTagEnd(TSBASN1StreamProcessorTagEndEvent tagEndEventHandler) {
		tagEndEventHandler.fpcDeepCopy(FOnTagEnd);
	}

	protected TSBASN1StreamProcessorTagEndEvent FOnTagEnd = new TSBASN1StreamProcessorTagEndEvent();

	/**
	 * Reset to zero before each parse and returned as its result afterwards.
	 */
	protected long FCurrOffset;

	protected long FSizeLeft;

	protected int FMaxSimpleTagLength;

	protected long FMaxStreamPos;

	/**
	 * Base added to tag offsets when returnStreamData seeks the stream; in buffer mode it holds
	 * bufferOffset.
	 */
	protected long FInputOffset;

	/**
	 * -1 means the stream length is unknown.
	 */
	protected long FInputStreamCount;

	protected byte[] FBuffer;

	protected long FBufferLength;

	protected ArrayList FStack;

	/**
	 * Scratch buffer for returnStreamData, created lazily with SB_ASN1SP_TMP_BUFFER_LENGTH bytes.
	 */
	protected byte[] FTmpBuffer = new byte[0];

	protected int FLastHeaderLen;

	protected boolean FLastHeaderUndefLen;

	/**
	 * When set, returnStreamData refuses to seek back into the input.
	 */
	protected boolean FOnePassMode;

	protected boolean FDataProcessed;

	/**
	 * With single load, closing a tag that leaves only the virtual root marks the data processed
	 * and zeroes FSizeLeft.
	 */
	protected boolean FSingleLoad;

	protected TElStream FInputStream;

	public TElASN1StreamProcessor() {
		super();
		FStack = new ArrayList();
	}

	@Override
	public void Destroy() {
		if (FStack != null) {
			FStack.clear();
		}
		reset();
		Object[] os = {FStack};
		SBUtils.freeAndNil(os);
		FStack = (ArrayList) os[0];
		byte[][] bs = {FTmpBuffer};
		SBUtils.releaseArray(bs);
		FTmpBuffer = bs[0];
		super.Destroy();
	}

	public final void allocateTmpBufferIfNeeded() {
		// Allocates only when the buffer is absent or empty, so repeated data deliveries share one
		// buffer.
		if (FTmpBuffer == null || FTmpBuffer.length == 0) {
			FTmpBuffer = new byte[SBASN1Tree.SB_ASN1SP_TMP_BUFFER_LENGTH];
		}
	}

	public final void closeCurrentTag() {
		// An empty stack means a close with no matching open.
		if (FStack.getCount() <= 0) {
			throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
		}
		TElASN1TagInfo info = (TElASN1TagInfo) (FStack.getItem(FStack.getCount() - 1));
		// End events are raised only where the parent does not skip content, mirroring
		// openChildTag, which raises no begin event under a skipping parent.
		if ((info.FParent == null) || (!info.FParent.FSkipContent)) {
			if (FOnTagEnd.method.code != null) {
				FOnTagEnd.invoke(this, info);
			}
		}
		FStack.removeAt(FStack.getCount() - 1);
		// The info is handed back to the factory after its end event, so handlers should not rely
		// on it once that event returns.
		SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(new TElASN1TagInfo[] {info});
		// A count of one or less means only the virtual root remains, so a top-level tag has just
		// closed.
		if (FStack.getCount() <= 1) {
			if (FSingleLoad) {
				FDataProcessed = true;
				FSizeLeft = 0;
			}
		}
	}

	public final void openChildTag(int tagID, boolean constructed, long contentOffset, long contentSize, boolean undefLen, int headerSize) {
		TSBBoolean flag = new TSBBoolean();
		TElASN1TagInfo result = null;
		result = SBASN1Tree.asn1TagInfoFactory().getTagInfo();
		result.FTagID = tagID;
		result.FConstrained = constructed;
		result.FOffset = contentOffset;
		result.FUndefSize = undefLen;
		result.FHeaderSize = headerSize;
		// contentSize includes the header: for contentSize 10 and headerSize 2, FSize is 10 and
		// FContentSize is 8. Undefined-length tags get zeros because their size is unknown when
		// they open.
		if (!undefLen) {
			result.FSize = contentSize;
			result.FContentSize = contentSize - headerSize;
		} else {
			result.FSize = 0L;
			result.FContentSize = 0L;
		}
		// Depth equals the stack size before the push, so a tag directly under the virtual root
		// has depth 1.
		result.FDepth = FStack.getCount();
		TSBObject.assign((Object) null).fpcDeepCopy(result.FData);
		TElASN1TagInfo parent = null;
		int nextChildIndex = 0;
		TSBBoolean.assign(false).fpcDeepCopy(flag);
		// A child inherits its parent's skip flag and takes the parent's next child index, so
		// siblings are numbered 0, 1, 2 in opening order.
		if (FStack.getCount() != 0) {
			parent = (TElASN1TagInfo) (FStack.getItem(FStack.getCount() - 1));
			TSBBoolean.assign(parent.FSkipContent).fpcDeepCopy(flag);
			result.FParent = parent;
			nextChildIndex = parent.FNextChildIndex;
			parent.FNextChildIndex = nextChildIndex + 1;
		} else {
			result.FParent = null;
		}
		result.FIndex = nextChildIndex;
		FStack.add_2(result);
		// The begin handler is consulted only when the parent is not skipping; it may set flag to
		// skip this tag's content, and that value is stored on the tag for its children and its
		// end event.
		if (TSBBoolean.not(flag)) {
			if (FOnTagBegin.method.code != null) {
				FOnTagBegin.invoke(this, result, flag);
			}
		}
		result.FSkipContent = TSBBoolean.assign(flag);
	}

	public final int processBuffer(byte[] buffer, int bufferOffset, int bufferSize) {
		int result = 0;
		// Defaults to multi-load parsing.
		result = processBuffer(buffer, bufferOffset, bufferSize, false);
		return result;
	}

	public final int processBuffer(byte[] buffer, int bufferOffset, int bufferSize, boolean singleLoad) {
		int result = 0;
		FSingleLoad = singleLoad;
		TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserSPArray.class);
		try {
			FInputStream = null;
			// The virtual root gives top-level tags a parent frame, so the stack stays non-empty
			// while they are open.
			TElASN1TagInfo dummyTag = SBASN1Tree.asn1TagInfoFactory().getTagInfo();
			try {
				dummyTag.FVirtualRoot = true;
				FStack.add_2(dummyTag);
				((TElASN1ParserSPArray) parser).FParent = this;
				parser.setRaiseOnEOC(true);
				parser.setMaxSimpleTagLength(0);
				FBuffer = buffer;
				FInputOffset = bufferOffset;
				FBufferLength = bufferSize;
				FOnePassMode = false;
				parser.setMaxDataLength(bufferSize);
				parser.setAsyncDataMode(true);
				parser.setSingleLoad(FSingleLoad);
				FCurrOffset = 0;
				try {
					parser.parse();
					result = (int) FCurrOffset;
				} catch (Exception e) {
					// defaultExceptionHandler decides what happens: true rethrows, and false turns
					// the failure into a -1 result.
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					} else {
						result = -1;
					}
				}
				// Open tags are closed only after a successful parse, so their end events fire;
				// after a failure the finally block discards them without events.
				if (result >= 0) {
					while (FStack.getCount() > 1) {
						closeCurrentTag();
					}
				}
				FBuffer = new byte[0];
			} finally {
				// Runs even on exceptions, so no tag from this call stays on the stack.
				FStack.clear();
				SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(new TElASN1TagInfo[] {dummyTag});
			}
		} finally {
			SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
		}
		return result;
	}

	public final long processStream(TElStream stream, long streamSize, boolean onePassMode) {
		long result = 0;
		result = processStream(stream, streamSize, onePassMode, false);
		return result;
	}

	public final long processStream(TElStream stream, long streamSize, boolean onePassMode, boolean singleLoad) {
		long result = 0;
		FSingleLoad = singleLoad;
		TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserSPStream.class);
		try {
			TElASN1TagInfo dummyTag = SBASN1Tree.asn1TagInfoFactory().getTagInfo();
			try {
				dummyTag.FVirtualRoot = true;
				FStack.add_2(dummyTag);
				((TElASN1ParserSPStream) parser).FParent = this;
				parser.setRaiseOnEOC(true);
				parser.setMaxSimpleTagLength(0);
				FInputStream = stream;
				// Stays -1 if parsing fails and the exception is swallowed.
				result = -1;
				// A non-positive size means unknown length: FInputStreamCount becomes -1 and the
				// parser's limit becomes SB_ASN1_MAXINT64.
				if (streamSize <= 0) {
					FInputStreamCount = -1;
				} else {
					FInputStreamCount = streamSize;
				}
				FOnePassMode = onePassMode;
				FBuffer = new byte[0];
				if (FInputStreamCount == -1) {
					parser.setMaxDataLength(SBASN1Tree.SB_ASN1_MAXINT64);
				} else {
					parser.setMaxDataLength(FInputStreamCount);
				}
				parser.setAsyncDataMode(true);
				parser.setSingleLoad(FSingleLoad);
				// The start position is captured only outside one-pass mode, where
				// returnStreamData may seek back relative to it.
				if (!onePassMode) {
					FInputOffset = stream.getPosition();
				}
				FCurrOffset = 0;
				try {
					parser.parse();
					result = FCurrOffset;
				} catch (Exception e) {
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
				}
				if (result >= 0) {
					while (FStack.getCount() > 1) {
						closeCurrentTag();
					}
				}
				FInputStream = null;
			} finally {
				FStack.clear();
				SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(new TElASN1TagInfo[] {dummyTag});
			}
		} finally {
			SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
		}
		return result;
	}

	public final void reset() {
		// Releases each tag info still on the stack to the factory before the stack is cleared.
		for (int i = 0, stop = FStack.getCount() - 1; i <= stop; i++) {
			TElASN1TagInfo info = (TElASN1TagInfo) (FStack.getItem(i));
			SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(new TElASN1TagInfo[] {info});
		}
		FStack.clear();
		FOnePassMode = false;
	}

	public final void returnStreamData(TElASN1TagInfo tagInfo, long tagDataOffset, long tagDataSize) {
		TSBBoolean abort = new TSBBoolean();
		// Nothing is read when no data handler is set or the tag is empty.
		if ((FOnTagData.method.code != null) && (tagDataSize != 0)) {
			if (FOnePassMode) {
				throw new EElASN1Error(519, "Cannot return data asynchronously in one-pass mode");
			}
			// The position is saved and restored in finally, so parsing resumes where it was after
			// the data is delivered.
			long savedPos = FInputStream.getPosition();
			try {
				// Offsets are relative to the position captured in processStream: for a stream
				// that started at 100, tag data at offset 20 is read from 120.
				FInputStream.setPosition(tagDataOffset + FInputOffset);
				allocateTmpBufferIfNeeded();
				while (tagDataSize > 0) {
					// Chunks are capped by the scratch buffer size; with a 4-byte buffer, 10 bytes
					// would arrive as 4, 4 and 2.
					int read = (int) (SBUtils.min(tagDataSize, FTmpBuffer != null ? FTmpBuffer.length : 0));
					read = FInputStream.read(FTmpBuffer, 0, read);
					// A stream that runs short ends delivery early instead of looping.
					if (read <= 0) {
						break;
					}
					// abort is cleared before every chunk, so a handler must set it on the call
					// where it wants delivery to stop.
					TSBBoolean.assign(false).fpcDeepCopy(abort);
					if (read > 0) {
						FOnTagData.invoke(this, tagInfo, FTmpBuffer, 0, read, abort);
					}
					if (TSBBoolean.assign(abort)) {
						break;
					} else {
						tagDataSize = tagDataSize - read;
					}
				}
			} finally {
				FInputStream.setPosition(savedPos);
			}
		}
	}

}
