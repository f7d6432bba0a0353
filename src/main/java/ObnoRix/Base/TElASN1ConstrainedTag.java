/*
 * Represents a constructed ASN.1 node that owns an ordered list of child tags, simple or
 * constructed, and encodes them behind a definite-length header or an indefinite-length header
 * closed by two zero bytes. Loading borrows a parser from the shared factory and makes this object
 * its parent. Buffer loads copy the input into FBuffer and use an array parser, while stream loads
 * record the stream and its end position and use a stream parser; the parser goes back to the
 * factory in a finally block. Saving measures the children first, then writes the header and each
 * child in list order. FStack is a separate list of constructed tags used as a stack, whose error
 * text names it the undefined-length tag stack.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElASN1ConstrainedTag extends TElASN1CustomTag 
{
	
	/**
	 * Private copy of the input bytes made by buffer loads; it is released after parsing unless
	 * the load ran in async mode, which also sets FReadOnly.
	 */
	protected byte[] FBuffer;
	
	/**
	 * Read position for parsing: reset to 0 by buffer loads and set to the stream's current
	 * position by stream loads; after a single buffer load its value is returned as the result.
	 */
	protected long FCurrBufferIndex;
	
	protected boolean FDataProcessed;
	
	/**
	 * Stream being parsed by the stream loads; buffer loads and Destroy set it to null.
	 */
	protected TElStream FInputStream;
	
	protected int FLastHeaderLen;
	
	protected boolean FLastUndefLen;
	
	/**
	 * Handed to every parser before it parses, through setMaxSimpleTagLength.
	 */
	protected int FMaxSimpleTagLength;
	
	/**
	 * Absolute end position for stream loads: the start position plus streamLen, or the whole
	 * stream length when streamLen is 0.
	 */
	protected long FMaxStreamPos;
	
	/**
	 * True only during the loadFrom...Single variants; the other loads set it false.
	 */
	protected boolean FSingleLoad;
	
	protected long FSizeLeft;
	
	/**
	 * Created lazily by stackAddEntry, so it may be null; every stack helper treats null the same
	 * as empty.
	 */
	protected ArrayList FStack;
	
	/**
	 * Children owned by this tag; removeField, clearList and Destroy free them as well as
	 * unlinking them.
	 */
	protected ArrayList FList = new ArrayList();
	
	protected TSBASN1StreamAccess FStreamAccess = TSBASN1StreamAccess.saStoreStream;
	
	/**
	 * Start offset in the root's buffer, set by loadFromRootBuffer; it stays 0 for tags loaded any
	 * other way.
	 */
	protected long FRootBufferOffset;
	
	/**
	 * Copied from the global G_ASN1CopyBuffers here and again at the start of each whole-buffer
	 * load, so a later change to the global takes effect on the next load.
	 */
	protected boolean FCopyBuffers;
	
    public TElASN1ConstrainedTag() {
        super();
        this.FRootTag = null;
        this.FRootBufferOffset = 0;
        this.FCopyBuffers = SBASN1Tree.G_ASN1CopyBuffers;
    }    
	
	@Override
	public void Destroy() {
        byte[][] ref3;
        int i;
        for (i = 0; i <= FList.getCount() - 1; i++) {
            Object[] tmpRef = new Object[] { (TElASN1CustomTag) FList.getItem(i) };
            SBUtils.freeAndNil(tmpRef);
        }
        Object[] tmpRef = new Object[] { FList };
        SBUtils.freeAndNil(tmpRef);
        FList = (ArrayList)tmpRef[0];
        tmpRef = new Object[] { FStack };
        SBUtils.freeAndNil(tmpRef);
        FStack = (ArrayList)tmpRef[0];
        ref3 = new byte[][]{FBuffer};
        SBUtils.releaseArray(ref3);
        FBuffer = ref3[0];
        FInputStream = null;
        super.Destroy();
	}
	
	
	/**
	 * Rejects edits on a read-only tag before appending; async loads set FReadOnly, so trees
	 * loaded that way cannot gain fields. Returns the new child's index.
	 */
	public final int addField(boolean isConstrained) {
        checkNotReadOnly();
        return internalAddField(isConstrained);
    }
	
	/**
	 * The tag id is narrowed to a byte, so only its low 8 bits are stored; the content array is
	 * passed to setContent as given.
	 */
	public final int addSimpleField(int tagId, byte[] content) {
        int addSimpleField;
        addSimpleField = addField(false);
        ((TElASN1SimpleTag)getField(addSimpleField)).setTagId((byte)(tagId));
        ((TElASN1SimpleTag)getField(addSimpleField)).setContent(content);
        return addSimpleField;
    }
	
	public final void clear() {
        // Frees all children, then empties the stack without freeing the tags it holds.
        clearList();
        stackClear();
    }	
    
    public final void clearList() {
        TElASN1CustomTag tempVar;
        // Takes children off the front one at a time and unlinks each before freeing it, so the
        // list never holds a freed entry.
        while (FList.getCount() > 0) {
            tempVar = (TElASN1CustomTag) (FList.getItem(0));
            FList.removeAt(0);
            Object[] tmpRef = new Object[] { tempVar };
            SBUtils.freeAndNil(tmpRef);
            tempVar = (TElASN1CustomTag)tmpRef[0];
            
        }
    }
    
    
    /**
     * Reads the single byte at an absolute offset. The finally block puts the stream back at its
     * saved position whether the read succeeds or throws, and a zero-byte read raises error 517.
     */
    public final byte getByteFromStream(TElStream stream, long offset) {
        byte[] buff = new byte[0];
        long savedPos;
        byte[][] ref;
        savedPos = stream.getPosition();
        try {
            stream.setPosition(offset);
            buff = (byte[]) system.fpc_setlength_dynarr_generic(buff, new byte[1], false, true);
            if (stream.read(buff, 0, 1) == 0) {
                throw new EElASN1Error(517, "End of stream reached");
            }
            return buff[0];
        }
        finally {
            stream.setPosition(savedPos);
            ref = new byte[][]{buff};
            SBUtils.releaseArray(ref);
            buff = ref[0];
        }
    }	
	
    @Override
    public boolean getConstrained() {
        // Always true for this class, whatever its child count.
        return true;
    }
    
    public final int getCount() {
        return FList.getCount();
    }
    
    @Override
	public long getEncodedLen() {
        long StreamSize;
        long headerLen;
        int i;
        StreamSize = 0;
        for (i = 0; i <= FList.getCount() - 1; i++) {
                StreamSize += ((TElASN1CustomTag)FList.getItem(i)).getEncodedLen();
        }
        if (FWriteHeader) {
            if (FUndefSize) {
                StreamSize += 4;
            }
            else {
                headerLen = 1;
                // Lengths up to 127 fit in one byte; larger ones need one byte per significant
                // length byte plus the leading count byte.
                if (StreamSize > 127) {
                    long rest = StreamSize;
                    while (rest > 0) {
                        rest = rest >>> 8;
                        headerLen++;
                    }
                }
                StreamSize += 1 + headerLen;
            }
        }
        return StreamSize;
	}
    
    public final TElASN1CustomTag getField(int index) {
        TElASN1CustomTag getField;
        // Out-of-range indexes return null instead of throwing, so callers must check the result.
        if ((FList.getCount() <= index) || (index < 0)) {
            getField = null;
        }
        else {
            getField = (TElASN1CustomTag)FList.getItem(index);
        }
        return getField;
    }
    
    public int getMaxSimpleTagLength() {
        return FMaxSimpleTagLength;
    }
    
 
    public TSBASN1StreamAccess getStreamAccess() {
        TSBASN1StreamAccess getStreamAccess = TSBASN1StreamAccess.saStoreStream;
        getStreamAccess = FStreamAccess;
        return getStreamAccess;
    }
    
    
    /**
     * Skips the read-only check, which addField performs first. It creates a fresh simple or
     * constructed child, appends it and returns the position add_2 reports.
     */
    public final int internalAddField(boolean isConstrained) {
        int internalAddField;
        TElASN1CustomTag fld;
        if (!isConstrained) {
            fld = TElASN1SimpleTag.createInstance();
        }
        else {
            fld = TElASN1ConstrainedTag.createInstance();
        }
        internalAddField = FList.add_2(fld);
        return internalAddField;
    }
    
    @Override
    public boolean loadFromBuffer(byte[] buffer, int bufferOffs, int size, boolean asyncMode) {
        boolean result;
        byte[][] ref;
        if (SBASN1Tree.G_MaxASN1BufferLength < size) {
            throw new EElASN1RestrictionViolationError(518, "Max ASN.1 buffer length exceeded");
        }
        FSingleLoad = false;
        FDataProcessed = false;
        // The async flag doubles as the read-only flag, which blocks addField and removeField and
        // keeps FBuffer alive after parsing.
        FReadOnly = asyncMode;
        FCopyBuffers = SBASN1Tree.G_ASN1CopyBuffers;
        FRootTag = this;
        TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserArray.class);
        try {
            FInputStream = null;
            ((TElASN1ParserArray) parser).FParent = this;
            ((TElASN1ParserArray) parser).FReadFromRoot = false;
            parser.setRaiseOnEOC(true);
            parser.setMaxSimpleTagLength(FMaxSimpleTagLength);
            FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[size], false, true);
            SBUtils.sbMove(buffer, bufferOffs, FBuffer, 0, size);
            parser.setMaxDataLength(size);
            parser.setAsyncDataMode(asyncMode);
            FCurrBufferIndex = 0;
            try {
                parser.parse();
                result = true;
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) throw E;
                result = false;
            }
            // In non-async mode the copy is no longer kept once parsing ends; in async mode
            // FBuffer is left in place.
            if (!FReadOnly) {
                ref = new byte[][]{FBuffer};
                SBUtils.releaseArray(ref);
                FBuffer = ref[0];
            }
        }
        finally {
            SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
        }
        return result;
    }
    
    public final int loadFromBufferSingle(byte[] buffer) {
        int loadFromBufferSingle;
        loadFromBufferSingle = loadFromBufferSingle(buffer, false);
        return loadFromBufferSingle;
    }
    
    /**
     * Parses size bytes of the root's buffer starting at offset, without copying anything. It
     * leaves FRootTag and FReadOnly as they were, and passes the current FReadOnly as the async
     * flag. Like the other loads, it returns false only when defaultExceptionHandler does not
     * rethrow.
     */
    public final boolean loadFromRootBuffer(long offset, long size) {
        if (SBASN1Tree.G_MaxASN1BufferLength < size) {
            throw new EElASN1RestrictionViolationError(518, "Max ASN.1 buffer length exceeded");
        }
        FSingleLoad = false;
        FDataProcessed = false;
        TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserArray.class);
        try {
            FInputStream = null;
            ((TElASN1ParserArray) parser).FParent = this;
            ((TElASN1ParserArray) parser).FReadFromRoot = true;
            parser.setRaiseOnEOC(true);
            parser.setMaxSimpleTagLength(FMaxSimpleTagLength);
            parser.setMaxDataLength(size);
            parser.setAsyncDataMode(FReadOnly);
            FCurrBufferIndex = 0;
            // Parsing begins at relative index 0, and the root offset recorded here locates that
            // index inside the root's buffer.
            FRootBufferOffset = offset;
            try {
                parser.parse();
                return true;
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) throw E;
                return false;
            }
        }
        finally {
            SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
        }
    }
    
    @Override
    public boolean loadFromStream(TElStream stream, boolean asyncMode, long streamLen) {
        FSingleLoad = false;
        FDataProcessed = false;
        FReadOnly = asyncMode;
        TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserStream.class);
        try {
            FInputStream = stream;
            ((TElASN1ParserStream) parser).FParent = this;
            parser.setRaiseOnEOC(true);
            parser.setMaxSimpleTagLength(FMaxSimpleTagLength);
            parser.setAsyncDataMode(asyncMode);
            FCurrBufferIndex = FInputStream.getPosition();
            // With streamLen 50 at position 10, FMaxStreamPos becomes 60 and the parser may read
            // 50 bytes. With streamLen 0, the stream's total length is used for both values.
            if (streamLen != 0) {
                FMaxStreamPos = FCurrBufferIndex + streamLen;
                parser.setMaxDataLength(streamLen);
            }
            else {
                FMaxStreamPos = FInputStream.getLength();
                parser.setMaxDataLength(FMaxStreamPos);
            }
            try {
                parser.parse();
                return true;
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) throw E;
                return false;
            }
        }
        finally {
            SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
        }
    }
    
    /**
     * Same steps as loadFromStream, except that FSingleLoad is set true before parsing.
     */
    public final boolean loadFromStreamSingle(TElStream stream, boolean asyncMode, long streamLen) {
        FSingleLoad = true;
        FDataProcessed = false;
        FReadOnly = asyncMode;
        TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserStream.class);
        try {
            FInputStream = stream;
            ((TElASN1ParserStream) parser).FParent = this;
            parser.setRaiseOnEOC(true);
            parser.setMaxSimpleTagLength(FMaxSimpleTagLength);
            parser.setAsyncDataMode(asyncMode);
            FCurrBufferIndex = FInputStream.getPosition();
            if (streamLen != 0) {
                FMaxStreamPos = FCurrBufferIndex + streamLen;
                parser.setMaxDataLength(streamLen);
            }
            else {
                FMaxStreamPos = FInputStream.getLength();
                parser.setMaxDataLength(FMaxStreamPos);
            }
            try {
                parser.parse();
                return true;
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) throw E;
                return false;
            }
        }
        finally {
            SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
        }
    }
    
    /**
     * The read-only check runs before the index check. An out-of-range index returns false, and a
     * removed child is freed, so references to it become invalid.
     */
    public final boolean removeField(int index) {
        boolean removeField;
        TElASN1CustomTag fld;
        checkNotReadOnly();
        if ((FList.getCount() <= index) || (index < 0)) {
            removeField = false;
        }
        else {
            fld = (TElASN1CustomTag)FList.getItem(index);
            FList.removeAt(index);
            Object[] tmpRef = new Object[] { fld };
            SBUtils.freeAndNil(tmpRef);
            fld = (TElASN1CustomTag)tmpRef[0];
            
            removeField = true;
        }
        return removeField;
    }
    
    /**
     * Joins the content bytes of simple children, with no headers, at the start of buffer[0]. It
     * returns false if any child is constructed. If size[0] is too small, it stores the needed
     * size and returns false; for example, children of 3 and 5 bytes with size 4 set size to 8.
     * Null content counts as 0 bytes.
     */
    public final boolean saveContentToBuffer(byte[][] buffer, int[] size) {
        int SimpleContentsSize;
        int i;
        SimpleContentsSize = 0;
        for (i = 0; i <= (getCount() - 1); i++) {
            if (getField(i).getIsConstrained()) {
                return false;
            }
          SimpleContentsSize += (((TElASN1SimpleTag)getField(i)).getContent() != null) ? (((TElASN1SimpleTag)getField(i)).getContent().length) : 0;
        }
        if (size[0] < SimpleContentsSize) {
            size[0] = SimpleContentsSize;
            return false;
        }
        SimpleContentsSize = 0;
        for (i = 0; i <= (getCount() - 1); i++) {
            SBUtils.sbMove(((TElASN1SimpleTag)getField(i)).getContent(), 0, buffer[0], SimpleContentsSize, ((TElASN1SimpleTag)getField(i)).getContent() != null ? (((TElASN1SimpleTag)getField(i)).getContent().length) : 0);
            SimpleContentsSize += ((TElASN1SimpleTag)getField(i)).getContent() != null ? (((TElASN1SimpleTag)getField(i)).getContent().length) : 0;
        }
        size[0] = SimpleContentsSize;
        return true;
    }
    
    @Override
    public boolean saveToBuffer(byte[][] buffer, int startIndex, int[] size) {
        int headerLen;
        int rSize;
        byte[] tmpBuffer = new byte[0];
        byte[][] ref;
        try {
            tmpBuffer = SBUtils.emptyArray();
            // Without a header, the children are written back to back starting at startIndex.
            if (!FWriteHeader) {
                rSize = 0;
                for (int i = 0; i <= FList.getCount() - 1; i++) {
                    ref = new byte[][]{tmpBuffer};
                    int[] tmpv = new int[]{0};
                    ((TElASN1CustomTag)FList.getItem(i)).saveToBuffer(ref, 0, tmpv);
                    tmpBuffer = ref[0];
                    rSize += tmpv[0];
                }
                
                if (size[0] < rSize) {
                    size[0] = rSize;
                    return false;
                }
                rSize = 0;
                for (int i = 0; i <= FList.getCount() - 1; i++) {
                    ref = new byte[][]{buffer[0]};
                    // Each child is offered the caller's size minus what has already been written.
                    int[] tmpv = new int[]{size[0] - rSize};
                    ((TElASN1CustomTag)FList.getItem(i)).saveToBuffer(ref, startIndex + rSize, tmpv);
                    buffer[0] = ref[0];
                    rSize += tmpv[0];
                }
                
                size[0] = rSize;
                return true;
            }
            
            // Indefinite-length encoding has its own layout with an end marker, so it is handled
            // separately.
            if (FUndefSize) {
                ref = new byte[][]{buffer[0]};
                int[] tmpv = new int[]{size[0]};
                boolean tmpresult = saveToBufferUndefSize(ref, startIndex, tmpv);
                buffer[0] = ref[0];
                size[0] = tmpv[0];
                return tmpresult;
            }
            
            rSize = 0;
            for (int i = 0; i <= FList.getCount() - 1; i++) {
                ref = new byte[][]{tmpBuffer};
                int[] tmpv = new int[]{0};
                ((TElASN1CustomTag)FList.getItem(i)).saveToBuffer(ref, 0, tmpv);
                tmpBuffer = ref[0];
                rSize += tmpv[0];
            }
            
            // Same length-of-length rule as getEncodedLen, so both methods agree on the encoded
            // size.
            headerLen = 1;
            if (rSize > 127) {
                int i = rSize;
                while (i > 0) {
                    i = i >>> 8;
                    headerLen++;
                }
                
            }
            if ((rSize + headerLen + 1) > size[0]) {
                size[0] = rSize + headerLen + 1;
                return false;
            }
            // Only the low byte of FTagId is written, so the tag always takes one byte.
            buffer[0][startIndex] = (byte)(((byte) (FTagId)) & 255);
            if (rSize > 127) {
                // Long form: the count byte is 0x80 plus the number of length bytes, followed by
                // the length in big-endian order. For rSize 300 with headerLen 3, the shifts are 8
                // and 0, giving 0x82, 0x01, 0x2C.
                buffer[0][startIndex + 1] = (byte)(((byte)(128 + headerLen - 1)) & 255);
                for (int i = 1; i <= headerLen - 1; i++) {
                    buffer[0][startIndex + i + 1] = (byte)(((byte)(rSize >>> (headerLen - i - 1 << 3))) & 255);
                }
                
            }
            else {
                buffer[0][startIndex + 1] = (byte)(((byte)(rSize)) & 255);
            }
            // Children start after the tag byte and headerLen length bytes, e.g. at startIndex + 4
            // for a 300-byte body.
            rSize = headerLen + 1;
            for (int i = 0; i <= FList.getCount() - 1; i++) {
                ref = new byte[][]{buffer[0]};
                int[] tmpv = new int[]{size[0] - rSize};
                ((TElASN1CustomTag)FList.getItem(i)).saveToBuffer(ref, startIndex + rSize, tmpv);
                buffer[0] = ref[0];
                rSize += tmpv[0];
            }
            
            size[0] = rSize;
            return true;
        }
        finally {
            ref = new byte[][]{tmpBuffer};
            SBUtils.releaseArray(ref);
            tmpBuffer = ref[0];
        }
    }
    
    /**
     * Layout is the tag byte, 0x80, the children, then two zero bytes, so 10 bytes of children
     * need 14 in total. Sizes are measured first with the same size-query calls as saveToBuffer.
     */
    public final boolean saveToBufferUndefSize(byte[][] buffer, int startIndex, int[] size) {
        byte[] tmpBuffer = new byte[0];
        int rSize;
        int i;
        byte[][] ref;
        try {
            tmpBuffer = SBUtils.emptyArray();
            rSize = 0;
            for (i = 0; i <= FList.getCount() - 1; i++) {
                ref = new byte[][]{tmpBuffer};
                int[] tmpv = new int[]{0};
                ((TElASN1CustomTag)FList.getItem(i)).saveToBuffer(ref, 0, tmpv);
               
                rSize += tmpv[0];
                 tmpBuffer = ref[0];
            }
            rSize += 4;
            if (rSize > size[0]) {
                size[0] = rSize;
                return false;
            }
            // size[0] is overwritten with the exact total here, so in the next loop each child is
            // offered that total minus what has been written, not the caller's larger capacity.
            size[0] = rSize;
            buffer[0][startIndex] = (byte)(((byte)(FTagId)) & 255);
            buffer[0][startIndex + 1] = (byte)(((byte)(128)) & 255);
            rSize = 2;
            for (i = 0; i <= FList.getCount() - 1; i++) {
                ref = new byte[][]{buffer[0]};
                 int[] tmpv = new int[]{(size[0] - rSize)};
                 ((TElASN1CustomTag)FList.getItem(i)).saveToBuffer(ref, startIndex + rSize, tmpv);
                 buffer[0] = ref[0];
                 rSize += tmpv[0];
            }
            buffer[0][startIndex + rSize] = 0;
            buffer[0][startIndex + rSize + 1] = 0;
            size[0] = rSize + 2;
            return true;
        }
        finally {
            ref = new byte[][]{tmpBuffer};
            SBUtils.releaseArray(ref);
            tmpBuffer = ref[0];
        }
    }	
	
    @Override
    public void saveToStream(TElStream stream) {
        int i;
        byte[] tmpBuffer = new byte[0];
        byte[][] ref;
        try {
            long StreamSize = 0;
            boolean undefSize = FUndefSize;
            if (!unknownSize()) {
                for (i = 0; i <= FList.getCount() - 1; i++) {
                    StreamSize += ((TElASN1CustomTag)FList.getItem(i)).getEncodedLen();
                }
            }
            else {
                undefSize = true;
            }
            if (FWriteHeader) {
                if (!undefSize) {
                    // Definite form uses composeHeader with the summed child lengths; indefinite
                    // form writes only the tag byte and 0x80.
                    tmpBuffer = composeHeader(StreamSize);
                }
                else {
                    tmpBuffer = (byte[]) system.fpc_setlength_dynarr_generic(tmpBuffer, new byte[2], false, true);
                    tmpBuffer[0] = (byte)(((byte) (getTagId())) & 255);
                    tmpBuffer[1] = (byte)(((byte)(128)) & 255);
                }
                stream.write(tmpBuffer, 0, tmpBuffer != null ? (tmpBuffer.length) : 0);
            }
            for (i = 0; i <= FList.getCount() - 1; i++) {
                ((TElASN1CustomTag)FList.getItem(i)).saveToStream(stream);
            }
            if (FWriteHeader) {
                // Indefinite form is closed by two zero bytes after the last child.
                if (undefSize) {
                    tmpBuffer = (byte[]) system.fpc_setlength_dynarr_generic(tmpBuffer, new byte[2], false, true);
                    tmpBuffer[0] = (byte)(((byte)(0)) & 255);
                    tmpBuffer[1] = (byte)(((byte)(0)) & 255);
                    stream.write(tmpBuffer, 0, 2);
                }
            }
        }
        finally {
            ref = new byte[][]{tmpBuffer};
            SBUtils.releaseArray(ref);
            tmpBuffer = ref[0];
        }
    }
    
    public final String saveToString(TSBASN1DisplayFormat format) {
        // Produces one CRLF-terminated line for this tag from internalToString, then one line for
        // each simple child. Constructed children recurse, so their own line and their descendants
        // appear in place.
        String s = "";
        s = String.format("%s%s%s","",internalToString(format),"\r\n");
        for (int i = 0; i <= (getCount()-1); i++) {
            if (!(getField(i) instanceof TElASN1ConstrainedTag)) {
        	s = String.format("%s%s%s", s,getField(i).internalToString(format),"\r\n"); 
            }
            else {
    	  s = String.format("%s%s", s,((TElASN1ConstrainedTag)getField(i)).saveToString(format));
            }
        }
        return s;
    }
    
    
    public void setMaxSimpleTagLength(int newLength) {
        FMaxSimpleTagLength = newLength;
    }
    
    public void setStreamAccess(TSBASN1StreamAccess newAccess) {
        FStreamAccess = newAccess;
    }
    
    /**
     * The stack list is created on first use; the return value is the new entry's position.
     */
    public final int stackAddEntry(TElASN1ConstrainedTag entry) {
        int stackAddEntry;
        if (FStack == null) {
            FStack = new ArrayList();
        }
        stackAddEntry = FStack.add_2(entry);
        return stackAddEntry;
    }
    
    public final void stackClear() {
        if (FStack != null) {
            FStack.clear();
        }
    }
    
    /**
     * Returns the bottom entry (index 0), or throws error 521 on an empty or missing stack.
     */
    public final TElASN1ConstrainedTag stackGetFirstEntry() {
        TElASN1ConstrainedTag stackGetFirstEntry;
        if ((FStack == null) || (FStack.getCount() == 0)) {
            throw new EElASN1Error(521, "Undefined length tag stack is empty");
        }
        stackGetFirstEntry = (TElASN1ConstrainedTag)FStack.getItem(0);
        return stackGetFirstEntry;
    }
    
    /**
     * Returns the top entry, the one added most recently, without removing it; throws error 521
     * when empty.
     */
    public final TElASN1ConstrainedTag stackGetLastEntry() {
        TElASN1ConstrainedTag stackGetLastEntry;
        if ((FStack == null) || (FStack.getCount() == 0)) {
            throw new EElASN1Error(521, "Undefined length tag stack is empty");
        }
        stackGetLastEntry = (TElASN1ConstrainedTag)FStack.getItem((FStack.getCount() - 1));
        return stackGetLastEntry;
    }
    
    public final boolean stackIsEmpty() {
        boolean stackIsEmpty;
        stackIsEmpty = (FStack == null) || (FStack.getCount() == 0);
        return stackIsEmpty;
    }
    
    public final boolean stackIsNotEmpty() {
        boolean stackIsNotEmpty;
        stackIsNotEmpty = (FStack != null) && (FStack.getCount() > 0);
        return stackIsNotEmpty;
    }
    
    /**
     * Pops the top entry without freeing it; throws error 521 when there is nothing to pop.
     */
    public final void stackRemoveLastEntry() {
        if ((FStack == null) || (FStack.getCount() == 0)) {
            throw new EElASN1Error(521, "Undefined length tag stack is empty");
        }
        FStack.removeAt((FStack.getCount() - 1));
    }
    
    @Override
	public boolean unknownSize() {
        for (int i = 0; i <=  (getCount()- 1); i++) {
            if (getField(i).unknownSize()) {
                return true;
            }
        }
        return false;
    }
	
    /**
     * Parses the whole array, treating null as length 0. It returns the parse index reached, cast
     * to int, or -1 when a parse exception is handled instead of rethrown. In non-async mode the
     * private copy is released afterwards.
     */
    public final int loadFromBufferSingle(byte[] buffer, boolean asyncMode) {
        int defaultResult = -1;
        int size = (buffer == null ? 0:buffer.length);
        if (size > SBASN1Tree.G_MaxASN1BufferLength) {
            throw new EElASN1RestrictionViolationError(518, "Max ASN.1 buffer length exceeded");
        }
        FSingleLoad = true;
        FDataProcessed = false;
        FReadOnly = asyncMode;
        FCopyBuffers = SBASN1Tree.G_ASN1CopyBuffers;
        FRootTag = this;
        FInputStream = null;
        TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserArray.class);
        try {
            ((TElASN1ParserArray) parser).FParent = this;
            ((TElASN1ParserArray) parser).FReadFromRoot = false;
            parser.setRaiseOnEOC(true);
            parser.setMaxSimpleTagLength(FMaxSimpleTagLength);
            FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[size], false, true);
            SBUtils.sbMove(buffer, 0, FBuffer, 0, (FBuffer == null ? 0:FBuffer.length));
            parser.setMaxDataLength((FBuffer == null ? 0:FBuffer.length));
            parser.setAsyncDataMode(asyncMode);
            FCurrBufferIndex = 0;
            try {
                parser.parse();
                defaultResult = (int) FCurrBufferIndex;
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) throw E;
            }
            if (!FReadOnly) {
                byte[][] buffer_ref = new byte[][]{FBuffer};
                SBUtils.releaseArray(buffer_ref);
                FBuffer = buffer_ref[0];
            }
        }
        finally {
            SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
            
        }
        return defaultResult;
    }
    
    /**
     * Unlike the shorter overload, only the slice of contentSize bytes starting at contentOffset
     * is cloned and stored.
     */
    public final int addSimpleField(int tagId, byte[] content, int contentOffset, int contentSize) {
    	int addSimpleField;
        addSimpleField = addField(false);
        ((TElASN1SimpleTag)getField(addSimpleField)).setTagId((byte)(tagId));
        ((TElASN1SimpleTag)getField(addSimpleField)).setContent(SBUtils.cloneArray(content, contentOffset, contentSize));
        return addSimpleField;
    }
	    
    public final boolean loadFromStreamSingle(TElStream stream, long streamLen) {
        boolean defaultResult = false;
        defaultResult = loadFromStreamSingle(stream, false, streamLen);
        return defaultResult;
    }
    
    @Override
    public boolean loadFromBuffer(byte[] buffer, boolean asyncMode) {
        boolean result;
        int size = (buffer == null ? 0:buffer.length);
    	
        if (size > SBASN1Tree.G_MaxASN1BufferLength) {
            throw new EElASN1RestrictionViolationError(518, "Max ASN.1 buffer length exceeded");
        }
        
        FSingleLoad = false;
        FDataProcessed = false;
        FReadOnly = asyncMode;
        FCopyBuffers = SBASN1Tree.G_ASN1CopyBuffers;
        FRootTag = this;
        TElASN1Parser parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserArray.class);
        try {
            FInputStream = null;
            ((TElASN1ParserArray) parser).FParent = this;
            ((TElASN1ParserArray) parser).FReadFromRoot = false;
            parser.setRaiseOnEOC(true);
            parser.setMaxSimpleTagLength(FMaxSimpleTagLength);
            FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[size], false, true);
            
            SBUtils.sbMove(buffer, 0, FBuffer, 0, (FBuffer == null ? 0:FBuffer.length));
            parser.setMaxDataLength((FBuffer == null ? 0:FBuffer.length));
            parser.setAsyncDataMode(asyncMode);
            FCurrBufferIndex = 0;
            try {
                parser.parse();
                result = true;
            }
            catch (Exception E) {
                if (SBUtils.defaultExceptionHandler(E)) throw E;
                result = false;
            }
            if (!FReadOnly) {
                byte[][] buffer_ref = new byte[][]{FBuffer};
                SBUtils.releaseArray(buffer_ref);
                FBuffer = buffer_ref[0];
            }
        }
        finally {
            SBASN1.asn1ParserFactory().releaseASN1Parser(new TElASN1Parser[] {parser});
            
        }
        return result;
    }
    
    @Override
    public boolean saveToBuffer(byte[] buffer, int startIndex, TSBInteger size) {
    	boolean exres = false;
        int[] vsize = new int[] {size.value};
        byte[][] vbuffer = new byte[][] {buffer};
    	exres = saveToBuffer(vbuffer, startIndex, vsize);
	size.value = vsize[0];
    	return exres;
    }

    
    public final int loadFromBufferSingle(byte[] buffer, int bufferOffs, int size) {
        int defaultResult = -1;
        defaultResult = loadFromBufferSingle(buffer, bufferOffs, size, false);
        return defaultResult;
    }
    
    
    /**
     * Checks the limit, copies the slice into a temporary array, and delegates to the whole-array
     * overload. That overload makes its own FBuffer copy, so the temporary array is released in
     * finally.
     */
    public final int loadFromBufferSingle(byte[] buffer, int bufferOffs, int size, boolean asyncMode) {
        int defaultResult = -1;
        byte[] tmpBuffer = new byte[0];
        if (SBASN1Tree.G_MaxASN1BufferLength < size) {
            throw new EElASN1RestrictionViolationError(518, "Max ASN.1 buffer length exceeded");
        }
        try {
            tmpBuffer = (byte[]) system.fpc_setlength_dynarr_generic(tmpBuffer, new byte[size], false, true);
            SBUtils.sbMove(buffer, bufferOffs, tmpBuffer, 0, size);
            defaultResult = loadFromBufferSingle(tmpBuffer, asyncMode);
        }
        finally {
            byte[][] buffer_ref = new byte[][]{tmpBuffer};
            SBUtils.releaseArray(buffer_ref);
            
            tmpBuffer = buffer_ref[0];
        }
        return defaultResult;
    }
    
    
	/**
	 * Factory used by internalAddField to create constructed children.
	 */
	public static  TElASN1ConstrainedTag createInstance()  { 
		return new TElASN1ConstrainedTag();
	}

	static
	{
		fpc_init_typed_consts_helper();
	} 

	public static void fpc_init_typed_consts_helper() {
	} 	
	
}
