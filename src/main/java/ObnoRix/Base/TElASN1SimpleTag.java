/*
 * A primitive ASN.1 tag whose content lives in a TElASN1DataSource and is written with a BER
 * header. The header is a tag byte and then a length: short form up to 127, long form 0x80 plus n
 * length bytes, or the indefinite marker 0x80 with two zero bytes after the content. getEncodedLen
 * and the saveToBuffer overloads size the header the same way, and the buffer methods report the
 * needed length and return false when the caller's buffer is too small. saveToStream copies
 * content in CHUNK_SIZE pieces, can split it into FFragmentSize fragments, or can patch a
 * four-byte length after writing. In both stream paths the begin and end events bracket the
 * content bytes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElASN1SimpleTag extends TElASN1CustomTag
{
    /**
     * When a handler is set, it is invoked just before the content bytes are written to a stream;
     * FOnContentWriteEnd is invoked just after them.
     */
    protected TNotifyEvent FOnContentWriteBegin;

    protected TNotifyEvent FOnContentWriteEnd;

    /**
     * Piece size for stream copies when not fragmenting; it is set to 32768 in the static block at
     * the end of the class.
     */
    static int CHUNK_SIZE;

    /**
     * A positive value makes saveToStream read and emit the content in fragments of at most this
     * many bytes; zero or less turns fragmenting off.
     */
    protected int FFragmentSize;

    /**
     * Holds the content; created in the constructor and freed in Destroy.
     */
    protected TElASN1DataSource FDataSource;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public boolean getConstrained() {
        return false;
    }

    public final byte[] getContent() {
        byte[] result = null;
        result = FDataSource.toBuffer();
        return result;
    }

    public TElASN1DataSource getDataSource() {
        TElASN1DataSource result = null;
        result = FDataSource;
        return result;
    }

    @Override
    public long getEncodedLen() {
        long result = 0;
        result = FDataSource.getSize();
        if (FWriteHeader)
        {
            if (!FUndefSize)
            {
                long l;
                l = 1;
                if (result > 127)
                {
                    long longTemp4 = result;
                    do
                    {
                        longTemp4 = longTemp4 >>> 8;
                        l++;
                    }
                    while (!(longTemp4 <= 0));
                }
                result = result + (l + 1);
            }
            else
            {
                result = result + 4;
            }
        }
        return result;
    }

    public int getFragmentSize() {
        int result = 0;
        result = FFragmentSize;
        return result;
    }

    public TNotifyEvent getOnContentWriteBegin() {
        TNotifyEvent result = new TNotifyEvent();
        FOnContentWriteBegin.fpcDeepCopy(result);
        return result;
    }

    public TNotifyEvent getOnContentWriteEnd() {
        TNotifyEvent result = new TNotifyEvent();
        FOnContentWriteEnd.fpcDeepCopy(result);
        return result;
    }

    @Override
    public boolean loadFromBuffer(byte[] buffer, boolean length_valid) {
        boolean result = false;
        result = false;
        return result;
    }

    @Override
    public boolean loadFromStream(TElStream stream, boolean length_valid, long length) {
        boolean result = false;
        result = false;
        return result;
    }

    @Override
    public boolean saveToBuffer(byte[][] buffer, int offset, int[] buffer_len) {
        boolean result = false;
        byte[] buf = new byte[0];
        try {
            int fullen = 0;

            // With an unknown size the content must be loaded just to learn its length. It is then
            // reused below instead of being fetched again.
            if (!unknownSize())
            {
                fullen = (int) FDataSource.getSize();
            }
            else 
            {
                buf = getContent();
                fullen = (int) (buf != null ? buf.length : 0);
            }

            if (!FWriteHeader)
            {
                result = buffer_len[0] >= fullen;
                if (!result)
                {
                    buffer_len[0] = fullen;
                    return result;
                }

                // Content is fetched here only when buf is still empty, that is when the size was
                // known.
                if ((buf != null ? buf.length : 0) == 0)
                {
                    buf = getContent();
                }

                buffer_len[0] = (int) SBUtils.min((buf != null ? buf.length : 0), buffer_len[0]);

                if (buffer_len[0] > 0)
                {
                    SBUtils.sbMove(buf, 0, buffer[0], offset, buffer_len[0]);
                }
            }
            else 
            {
                // Indefinite-length encoding is handed to saveToBufferUndefSize through fresh
                // holder arrays, and their results are copied back.
                if (FUndefSize)
                {
                    {
                        byte[][] Buffer_ = new byte[1][];
                        system.fpc_initialize_array_dynarr(Buffer_, 0);
                        Buffer_[0] = buffer[0];
                        int[] Buffer_Len_ = new int[]{buffer_len[0]};
                        result = saveToBufferUndefSize(Buffer_, offset, Buffer_Len_);
                        buffer[0] = Buffer_[0];
                        buffer_len[0] = Buffer_Len_[0];
                    }
                    return result;
                }

                int tmplen = 1;
                int fullhlen = 0;

                // Counted the same way as getEncodedLen: tmplen is 1 for lengths up to 127,
                // otherwise 1 plus the number of length bytes. fullhlen then adds the tag byte.
                if (fullen > 127)
                {
                    int longTemp1 = fullen;
                    do
                    {
                        longTemp1 = longTemp1 >>> 8;
                        tmplen++;
                    }
                    while (!(longTemp1 <= 0));
                }

                fullhlen = fullen + tmplen + 1;
                result = buffer_len[0] >= fullhlen;

                if (!result)
                {
                    buffer_len[0] = fullhlen;
                    return result;
                }

                if ((buf != null ? buf.length : 0) == 0)
                {
                    buf = getContent();
                }

                // The reported length uses the smaller of the declared size and the loaded
                // content, plus the tag and length bytes.
                buffer_len[0] = (int) SBUtils.min(fullen, (buf != null ? buf.length : 0)) + tmplen + 1;

                buffer[0][offset] = (byte)(FTagId & 0xFF & 0xFF);
                offset++;

                if (tmplen != 1)
                {
                    // tmplen + 127 equals 0x80 | (tmplen - 1), the long-form marker carrying the
                    // count of length bytes; for example, tmplen 3 writes 0x82.
                    buffer[0][offset] = (byte)(tmplen + 127 & 0xFF);

                    if (tmplen >= 2)
                    {
                        int i = 1;
                        int forLimit1 = tmplen;
                        if (i <= forLimit1)
                        {
                            // Writes tmplen - 1 bytes, most significant first. For fullen 300 and
                            // tmplen 3, i takes 2 and then 3, shifting by 8 and then 0, which
                            // writes 0x01 and 0x2C.
                            do
                            {
                                i++;
                                offset++;
                                buffer[0][offset] = (byte)((fullen >>> ((tmplen - i) << (short)(3))) & 0xFF & 0xFF);
                            }
                            while (!(i >= forLimit1));
                        }
                    }
                }
                else
                {
                    buffer[0][offset] = (byte)(fullen & 0xFF);
                }

                // Content starts one past offset, because offset still points at the last header
                // byte written.
                if (buffer_len[0] - tmplen - 1 > 0)
                {
                    SBUtils.sbMove(buf, 0, buffer[0], offset + 1, buffer_len[0] - tmplen - 1);
                }
            }
        }
        finally {
            {
                byte[][] BufferHelper_ = new byte[1][];
                system.fpc_initialize_array_dynarr(BufferHelper_, 0);
                BufferHelper_[0] = buf;
                SBUtils.releaseArray(BufferHelper_);
            }
        }
        return result;
    }

    /**
     * Writes the tag, 0x80, the content and two zero end-of-contents bytes, which needs fullen + 4
     * bytes. If buffer_len is smaller, it is set to that figure and false is returned.
     */
    public final boolean saveToBufferUndefSize(byte[][] buffer, int offset, int[] buffer_len) {
        boolean result = false;
        byte[] buff = new byte[0];
        int rest_len = 0;
        int fullen = 0;

        try {
            if (!unknownSize())
            {
                fullen = (int) FDataSource.getSize();
            }
            else 
            {
                buff = getContent();
                fullen = (int) (buff != null ? buff.length : 0);
            }

            rest_len = fullen + 4;
            if (rest_len > buffer_len[0])
            {
                buffer_len[0] = rest_len;
                result = false;
            }
            else 
            {
                buff = getContent();
                buffer[0][offset] = (byte)(FTagId & 0xFF & 0xFF);
                buffer[0][offset + 1] = (byte)128;
                int toWrite = (int) SBUtils.min(fullen, (buff != null ? buff.length : 0));
                SBUtils.sbMove(buff, 0, buffer[0], offset + 2, toWrite);

                // The two zero bytes are placed after fullen bytes counted from the declared size,
                // while buffer_len reports toWrite + 4.
                buffer[0][offset + 2 + fullen] = 0;
                buffer[0][offset + 3 + fullen] = 0;

                buffer_len[0] = toWrite + 4;
                result = true;
            }
        }
        finally {
            {
                byte[][] BufferHelper_ = new byte[1][];
                system.fpc_initialize_array_dynarr(BufferHelper_, 0);
                BufferHelper_[0] = buff;
                SBUtils.releaseArray(BufferHelper_);
            }
        }
        return result;
    }

    @Override
    public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger buffer_len) {
        boolean result = false;
        {
            byte[][] Buffer_ = new byte[1][];
            system.fpc_initialize_array_dynarr(Buffer_, 0);
            Buffer_[0] = buffer;
            int[] Buffer_Len_ = new int[]{buffer_len.value};
            result = saveToBuffer(Buffer_, offset, Buffer_Len_);
            buffer_len.value = Buffer_Len_[0];
        }
        return result;
    }

    @Override
    public void saveToStream(TElStream stream) {
        try {
            byte[] buf = new byte[0];
            byte[] tmp_buf = new byte[0];

            try {
                if ((!unknownSize()) && (getFragmentSize() <= 0))
                {
                    long size = FDataSource.getSize();
                    long processed = 0;

                    if (FWriteHeader)
                    {
                        if (!FUndefSize)
                        {
                            buf = composeHeader(size);
                        }
                        else
                        {
                            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[2], false, true);
                            buf[0] = (byte)(getTagId() & 0xFF);
                            // The indefinite-length header is the tag followed by 0x80, with no
                            // length bytes.
                            buf[1] = (byte)128;
                        }
                        stream.write(buf, 0, (buf != null ? buf.length : 0));
                    }

                    if (FOnContentWriteBegin.method.code != null)
                    {
                        FOnContentWriteBegin.invoke(this);
                    }

                    // a source of type 2 that skips its virtual data has nothing to copy
                    if ((FDataSource.getSourceType().fpcOrdinal() != 2)
                        || (!FDataSource.getSkipVirtualData()))
                    {
                        tmp_buf = (byte[]) system.fpc_setlength_dynarr_generic(tmp_buf, new byte[(CHUNK_SIZE)], false, true);
                        while (size > processed)
                        {
                            // Each read asks for at most CHUNK_SIZE bytes at source position
                            // processed, and processed advances by the amount that came back.
                            long loaded_size = TSBInteger.assign_2(FDataSource.read(tmp_buf, 0,
                                (int) SBUtils.min(CHUNK_SIZE, size - processed), processed));
                            stream.write(tmp_buf, 0, (int) loaded_size);
                            processed += loaded_size;
                        }
                    }

                    if (FOnContentWriteEnd.method.code != null)
                    {
                        FOnContentWriteEnd.invoke(this);
                    }

                    // An indefinite length is closed with the two zero end-of-contents bytes.
                    if (FWriteHeader && FUndefSize)
                    {
                        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[2], false, true);
                        buf[0] = 0;
                        buf[1] = 0;
                        stream.write(buf, 0, 2);
                    }
                }
                else
                {
                    // The position before any header is kept so the placeholder length can be
                    // patched later.
                    long cur_pos = stream.getPosition();

                    if (FFragmentSize > 0)
                    {
                        tmp_buf = (byte[]) system.fpc_setlength_dynarr_generic(tmp_buf, new byte[(FFragmentSize)], false, true);
                        // If the tag has the constructed bit 0x20, the fragments are wrapped in an
                        // indefinite-length outer tag. A primitive tag gets no wrapper, and its
                        // fragments simply follow one another.
                        if (((short)(FTagId & 0xFF & 0xFF) & 0x20) != 0)
                        {
                            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[2], false, true);
                            buf[0] = (byte)(FTagId & 0xFF & 0xFF);
                            buf[1] = (byte)128;
                            stream.write(buf, 0, buf.length);
                        }
                    }
                    else
                    {
                        tmp_buf = (byte[]) system.fpc_setlength_dynarr_generic(tmp_buf, new byte[(CHUNK_SIZE)], false, true);
                        // The placeholder header is the tag, 0x84 meaning four length bytes
                        // follow, and four bytes that are filled in once the content length is
                        // known.
                        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[6], false, true);
                        buf[0] = (byte)(getTagId() & 0xFF);
                        buf[1] = (byte)(128 | 4);
                        stream.write(buf, 0, buf.length);
                    }

                    if (FOnContentWriteBegin.method.code != null)
                    {
                        FOnContentWriteBegin.invoke(this);
                    }

                    long loaded_length;
                    long full_loaded_length = 0;

                    // Reads until the source returns zero bytes. full_loaded_length is both the
                    // running total and the source position of the next read.
                    do
                    {
                        loaded_length = TSBInteger.assign_2(FDataSource.read(tmp_buf, 0, (tmp_buf != null ? tmp_buf.length : 0), full_loaded_length));
                        full_loaded_length += loaded_length;

                        if (loaded_length > 0)
                        {
                            if (FFragmentSize > 0)
                            {
                                if (((short)(FTagId & 0xFF & 0xFF) & 0x20) == 0)
                                {
                                    buf = composeHeader(loaded_length);
                                }
                                else
                                {
                                    // Each fragment's header uses the tag with the constructed bit
                                    // cleared. The bit is set again right after, so FTagId ends
                                    // with its original value.
                                    FTagId = (byte)((byte)((FTagId & 0xFF & 0xFF) & ~0x20) & 0xFF);
                                    buf = composeHeader(loaded_length);
                                    FTagId = (byte)(((FTagId & 0xFF & 0xFF) | 0x20) & 0xFF);
                                }
                                stream.write(buf, 0, (buf != null ? buf.length : 0));
                            }

                            stream.write(tmp_buf, 0, (int) loaded_length);
                        }
                    }
                    while (!(loaded_length == 0));

                    if (FOnContentWriteEnd.method.code != null)
                    {
                        FOnContentWriteEnd.invoke(this);
                    }

                    if (FFragmentSize > 0)
                    {
                        // Only the constructed wrapper opened above needs the closing zero bytes.
                        if (((short)(FTagId & 0xFF & 0xFF) & 0x20) != 0)
                        {
                            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[2], false, true);
                            buf[0] = 0;
                            buf[1] = 0;
                            stream.write(buf, 0, buf.length);
                        }
                    }
                    else
                    {
                        // go back and fill in the four length bytes of the header
                        stream.seek(cur_pos, TSBSeekOrigin.soFromBeginning);
                        {
                            byte[][] WriteTo_ = new byte[1][];
                            system.fpc_initialize_array_dynarr(WriteTo_, 0);
                            WriteTo_[0] = buf;
                            // SBUtils.getBytes32 places the int-cast total in the header starting
                            // at index 2, over the placeholder bytes.
                            SBUtils.getBytes32((int) full_loaded_length, WriteTo_, 2);
                            buf = WriteTo_[0];
                        }

                        stream.write(buf, 0, (buf != null ? buf.length : 0));
                        // Returns to the end of the written data: the six header bytes plus the
                        // content. For example, 1000 content bytes written from position 0 end at
                        // 1006.
                        stream.seek(cur_pos + 4 + full_loaded_length + 2, TSBSeekOrigin.soFromBeginning);
                    }
                }
            }
            finally {
                {
                    byte[][] BufferHelper_ = new byte[1][];
                    system.fpc_initialize_array_dynarr(BufferHelper_, 0);
                    BufferHelper_[0] = buf;
                    SBUtils.releaseArray(BufferHelper_);
                }
                {
                    byte[][] BufferHelper_ = new byte[1][];
                    system.fpc_initialize_array_dynarr(BufferHelper_, 0);
                    BufferHelper_[0] = tmp_buf;
                    SBUtils.releaseArray(BufferHelper_);
                }
            }
        }
        catch (Throwable e) {
            // rethrow passes the original Throwable on without wrapping it, checked exceptions
            // included.
            throw rethrow(e);
        }
    }

    public final void setContent(byte[] newContent) {
        // Changes are refused through checkNotReadOnly before the data source's content is
        // replaced.
        checkNotReadOnly();
        FDataSource.init(newContent);
    }

    public void setFragmentSize(int newFragmentSize) {
        FFragmentSize = newFragmentSize;
    }

    public void setOnContentWriteBegin(TNotifyEvent newOnContentWriteBegin) {
        // Copies the handler into the existing field object, so the field itself is never
        // replaced; the getters hand out copies.
        newOnContentWriteBegin.fpcDeepCopy(FOnContentWriteBegin);
    }

    public void setOnContentWriteEnd(TNotifyEvent newOnContentWriteEnd) {
        newOnContentWriteEnd.fpcDeepCopy(FOnContentWriteEnd);
    }

    @Override
    public boolean unknownSize() {
        boolean result = false;
        // Whether the size is unknown is decided only by the data source, and it selects the
        // loading and streaming paths above.
        result = FDataSource.getUnknownSize();
        return result;
    }

    public TElASN1SimpleTag() {
        super();
        FOnContentWriteBegin = new TNotifyEvent();
        FOnContentWriteEnd = new TNotifyEvent();
        FDataSource = new TElASN1DataSource();
        FFragmentSize = 0;
    }

    @Override
    public void Destroy() {
        // Frees the owned data source and nils the reference through a holder array before the
        // base class is destroyed.
        Object[] ptr;
        ptr = new Object[]{FDataSource};
        SBUtils.freeAndNil(ptr);
        FDataSource = (TElASN1DataSource) ptr[0];
        super.Destroy();
    }

    public static TElASN1SimpleTag createInstance() {
        TElASN1SimpleTag result = new TElASN1SimpleTag();
        return result;
    }

	/**
	 * The unchecked cast lets any Throwable leave a method that declares no throws clause.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T)e;
	}
	
    static {
        // Assigned when the class is initialised, before any instance code can use it.
        CHUNK_SIZE = 32768;
    }

}
