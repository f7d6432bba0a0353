/*
 * Converts text between two charsets by decoding each source character to a UCS code point with
 * the source charset and re-encoding it with the destination charset. The string and Unicode entry
 * points wrap their input and output in pooled streams and hand them to the stream-based convert,
 * which runs the per-character loop and writes line begins, line ends and default characters. Each
 * converter owns an input and an output buffer, attached to the source and destination charsets by
 * the constructor and the name setters. The line-state set persists between calls, so a call
 * continued with flag 1 keeps it. The isConvert variants force flag 4 and report failure as false.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;
import java.util.EnumSet;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public class  TPlConverter extends  TSBBaseObject
{
    /**
     * Each update replaces the whole set with lsStarted or lsFinished, so after CR then LF only
     * one line end is written: CR finds no lsFinished and writes it, LF finds lsFinished and
     * skips, and the next ordinary character writes a new line begin.
     */
    EnumSet<TPlConverterLineState>  fLineStates =  EnumSet.noneOf(TPlConverterLineState.class);
    /**
     * Attached to fSrc; the stream convert clears it after every character.
     */
    IPlConvBuffer                   fInBuffer;
    /**
     * Attached to fDst; the stream convert flushes it into the destination stream after every
     * character.
     */
    IPlConvBuffer                   fOutBuffer;
    IPlCharset                      fSrc;
    IPlCharset                      fDst;
    
    /**
     * Runs once per class load, so the charset objects are set up before any converter is built.
     */
    static 
    {
        fpc_init_typed_consts_helper();
        SBChSConv.initializeCharsetObjects();
    }

    public TPlConverter()
    {
        this(    SBChSConv.getSystemDefaultCharsetName(), 
                 SBChSConv.getSystemDefaultCharsetName()    );
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    public static void fpc_init_typed_consts_helper() 
    {
  
    }

    /**
     * dst is a one-element out array; a null or empty src leaves it null.
     */
    public final void convert(AnsistringClass src, AnsistringClass[ ] dst, short flags) throws EPlConvError
    {
        dst[ 0 ] = null;
        if((src == null ? 0 :  src.length()) != 0)
        {
            // A reference comparison, so two distinct charset objects with the same name still
            // take the stream path.
            if(fDst != fSrc)
            {
                // Both streams come from a shared pool and are returned in the finally block even
                // when convert throws.
                TPlAnsiStringStream srcStream =  SBChSConv.getAnsiStringStreamPool().acquireStream();
                srcStream.setData(src);
                TPlAnsiStringStream dstStream =  SBChSConv.getAnsiStringStreamPool().acquireStream();
                dstStream.clear();
                try
                {
                    // maxErrors 0 is treated by the stream convert as no limit.
                    convert((TElStream)(srcStream), (TElStream)(dstStream), flags, 0);
                    dst[ 0 ] =  dstStream.getData();
                    // Cleared after the data is taken so the pooled streams do not keep this text
                    // once released.
                    srcStream.clear();
                    dstStream.clear();
                } finally {
                    SBChSConv.getAnsiStringStreamPool().releaseStream(dstStream);
                    SBChSConv.getAnsiStringStreamPool().releaseStream(srcStream);
                }
            }
            else
            {
                // Same charset object: the bytes are copied unchanged, first sizing dst to src's
                // length and then moving them, each through a one-element temp array as the
                // runtime routines require.
                AnsistringClass[ ] tmp = new AnsistringClass[1];
                system.fpc_initialize_array_ansistring(tmp, 0);
                tmp[ 0 ] = dst[ 0 ];
                system.fpc_ansistr_setlength(tmp, src == null ? 0 :  src.length(), (short)0);
                dst[ 0 ] = tmp[ 0 ];
                AnsistringClass[ ] tmp1 = new AnsistringClass[1];
                system.fpc_initialize_array_ansistring(tmp1, 0);
                tmp1[ 0 ] = dst[ 0 ];
                SBUtils.sbMove(src, 0, tmp1, 0, src == null ? 0 :  src.length());
                dst[ 0 ] = tmp1[ 0 ];
            }
        }
        else
            dst[ 0 ] = null;
    }

    /**
     * There is no empty-input shortcut here; for an empty string the stream convert returns at
     * once and dst gets the contents of the freshly cleared destination stream.
     */
    public final void convertFromUnicode(String src, AnsistringClass[ ] dst, short flags) throws EPlConvError, UnsupportedEncodingException
    {
        dst[ 0 ] = null;
        TPlWideStringStream srcStream =  SBChSConv.getWideStringStreamPool().acquireStream();
        srcStream.setData(src);
        TPlAnsiStringStream dstStream =  SBChSConv.getAnsiStringStreamPool().acquireStream();
        dstStream.clear();
        try
        {
            convert((TElStream)(srcStream), (TElStream)(dstStream), flags, 0);
            dst[ 0 ] =  dstStream.getData();
            srcStream.clear();
            dstStream.clear();
        } finally {
            SBChSConv.getAnsiStringStreamPool().releaseStream(dstStream);
            SBChSConv.getWideStringStreamPool().releaseStream(srcStream);
        }
    }

    /**
     * Mirror of convertFromUnicode with an ANSI source stream and a wide destination stream; each
     * stream is released to its own pool.
     */
    public final void convertToUnicode(AnsistringClass src, String[ ] dst, short flags) throws EPlConvError
    {
        dst[ 0 ] = null;
        TPlAnsiStringStream srcStream =  SBChSConv.getAnsiStringStreamPool().acquireStream();
        srcStream.setData(src);
        TPlWideStringStream dstStream =  SBChSConv.getWideStringStreamPool().acquireStream();
        dstStream.clear();
        try
        {
            convert((TElStream)(srcStream), (TElStream)(dstStream), flags, 0);
            dst[ 0 ] =  dstStream.getData();
            srcStream.clear();
            dstStream.clear();
        } finally {
            SBChSConv.getAnsiStringStreamPool().releaseStream(srcStream);
            SBChSConv.getWideStringStreamPool().releaseStream(dstStream);
        }
    }

    public IPlCharset getDstCharset()
    {
        return fDst;
    }

    public final String getDstCharsetName()
    {
        return getDstName();
    }

    public final String getDstName()
    {
        return fDst.getName();
    }

    public IPlCharset getSrcCharset()
    {
        return fSrc;
    }

    public final String getSrcCharsetName()
    {
        return getSrcName();
    }

    public final String getSrcName()
    {
        return fSrc.getName();
    }

    /**
     * Only EPlConvError is caught, giving false with dst left null; any other exception
     * propagates.
     */
    public final boolean isConvert(AnsistringClass src, AnsistringClass[ ] dst, short flags)
    {
        boolean Result = false;
        dst[ 0 ] = null;
        try
        {
            AnsistringClass[ ] tmp = new AnsistringClass[1];
            system.fpc_initialize_array_ansistring(tmp, 0);
            // 4: throw on the first illegal character
            convert(src, tmp, (short)(flags | 4));
            dst[ 0 ] = tmp[ 0 ];
            Result = true;
        }
        catch(EPlConvError e)
        {
        }
        return Result;
    }


    /**
     * Catches every exception; defaultExceptionHandler decides whether it is rethrown, otherwise
     * the result is false and dst stays null.
     */
    public final boolean isConvertFromUnicode(String src, AnsistringClass[ ] dst, short flags) throws EPlConvError, UnsupportedEncodingException
    {
        boolean Result = false;
        dst[ 0 ] = null;
        try
        {
            AnsistringClass[ ] tmp = new AnsistringClass[1];
            system.fpc_initialize_array_ansistring(tmp, 0);
            convertFromUnicode(src, tmp, (short)(flags | 4));
            dst[ 0 ] = tmp[ 0 ];
            Result = true;
        }
        catch(Exception __e)
        {
            if(SBUtils.defaultExceptionHandler(__e))
                throw __e;
            else
                dst[ 0 ] = null;
            
        }
        return Result;
    }

    /**
     * Same as isConvertFromUnicode, except that a swallowed exception leaves dst as an empty
     * string instead of null.
     */
    public final boolean isConvertToUnicode(AnsistringClass src, String[ ] dst, short flags) throws EPlConvError
    {
        boolean Result = false;
        dst[ 0 ] = null;
        try
        {
            String[ ] tmp = new String[1];
            system.fpc_initialize_array_unicodestring(tmp, 0);
            convertToUnicode(src, tmp, (short)(flags | 4));
            dst[ 0 ] = tmp[ 0 ];
            Result = true;
        }
        catch(Exception __e)
        {
            if(SBUtils.defaultExceptionHandler(__e))
                throw __e;
            else
                dst[ 0 ] = "";
            
        }
        return Result;
    }

    public final void setDstCharsetName(String value)
    {
        setDstName(value);
    }

    public final void setDstName(String value)
    {
        // The new charset is attached to fOutBuffer before it replaces fDst, so output still
        // reaches the buffer that convert flushes.
        IPlCharset charset =  SBChSConv.createCharset(value);
        charset.setBuffer((IPlConvBuffer)(fOutBuffer));
        fDst = charset;
    }

    public final void setSrcCharsetName(String value)
    {
        setSrcName(value);
    }

    public final void setSrcName(String value)
    {
        // Attached to fInBuffer, the buffer that convert restarts or clears.
        IPlCharset charset =  SBChSConv.createCharset(value);
        charset.setBuffer((IPlConvBuffer)(fInBuffer));
        fSrc = charset;
    }

    public  TPlConverter(String srcName, String dstName)
    {
    	// Java evaluates arguments left to right, so initCharsets runs inside the first argument
    	// before the destination charset is created.
    	this(createCharsetAfterInit(srcName),  SBChSConv.createCharset(dstName));
    }

    // Charsets are initialized before the first one is created
    private static IPlCharset createCharsetAfterInit(String name)
    {
        SBChSConv.initCharsets();
        return SBChSConv.createCharset(name);
    }

    /**
     * Forces flag 4, so the first illegal character ends the call with false; output already
     * flushed into dest stays there.
     */
    public final boolean isConvert(TElStream source, TElStream dest, short flags, int maxErrors)
    {
        short convFlags = (short)(flags | 4);
        boolean Result = false;
        try
        {
            convert(source, dest, convFlags, maxErrors);
            Result = true;
        }
        catch(EPlConvError e)
        {
        }
        return Result;
    }

    public  TPlConverter(IPlCharset src, IPlCharset dst)
    {
    	// Each side gets its own buffer, and the line state starts empty, so the first ordinary
    	// character writes a line begin.
    	fInBuffer = new TPlConvBuffer(); 
    	fOutBuffer = new TPlConvBuffer();
        fSrc = src;
        fSrc.setBuffer((IPlConvBuffer)(fInBuffer));
        fDst = dst;
        fDst.setBuffer((IPlConvBuffer)(fOutBuffer));
        system.fpc_enumset_copy(EnumSet.noneOf(TPlConverterLineState.class), fLineStates);
    }

    // flags: 1 continue the previous conversion, 2 skip unrecognized characters,
    // 4 throw on an illegal character, 8 write the file header,
    // 0x10 begin a line first, 0x20 end the line afterwards
    public final void convert(TElStream source, TElStream dest, short flags, int maxErrors) throws EPlConvError
    {
        TSBBoolean isEOL = new TSBBoolean();
        // Null streams or an empty source write nothing, not even a file header.
        if((source == null || dest == null) || source.getLength() == 0)
            return;
        long initialSourcePos = source.getPosition();
        // A source already positioned at its end is also a no-op.
        if((source.getLength() - initialSourcePos) == 0)
            return;
        if(maxErrors == 0)
            maxErrors = Integer.MAX_VALUE;
        // Without flag 1 both charsets are reset; with it only the input buffer restarts, keeping
        // charset state from the previous call.
        if(((short)(flags & 1)) == 0)
        {
            fSrc.reset();
            fDst.reset();
        }
        else
            fInBuffer.restart();
        // A file stream at position 0 gets a header even without flag 8, so a new file always
        // starts with one.
        if(((short)(flags & 8)) != 0 || ((dest instanceof TElFileStream) && dest.getPosition() == 0))
            fDst.writeFileHeader();
        if(((short)(flags & 0x10)) != 0)
        {
            fDst.writeLineBegin();
            system.fpc_enumset_copy(EnumSet.of(TPlConverterLineState.lsStarted), fLineStates);
        }
        int currentError = 0;
        while(true)
        {
            // convertToUCS returns the number of bytes consumed and puts the code point in chOut;
            // 65533 is U+FFFD, the replacement character these charsets use for an undecodable
            // sequence.
            int[] chOut = new int[1];
            int step = fSrc.convertToUCS(source, chOut);
            int ch = chOut[0];
            // A failed decode that consumed no bytes takes one byte through the input buffer; the
            // isEOL flag it reports decides whether the loop ends here.
            if((step == 0) && (ch == (int)65533))
            {
                TSBBoolean.assign(false).fpcDeepCopy( isEOL);
                fInBuffer.getByte(source, isEOL);
                if(TSBBoolean.not( isEOL))
                    break;
                // With flag 4 the failure becomes an EPlConvError instead of a replacement.
                if(((short)(flags & 4)) != 0)
                {
                    if(ch != (int)65533)
                        throw new EPlConvError(true, fDst, "Illegal character");
                    else
                        throw new EPlConvError(false, fSrc, "Illegal character");
                }
                // Without flag 2 a default character is written and the error counted; with
                // maxErrors 3 the third such error ends the loop. With flag 2 the character falls
                // through and is dropped below.
                if(((short)(flags & 2)) == 0)
                {
                    fDst.writeDefaultChar();
                    fInBuffer.clear(true);
                    fOutBuffer.flush(dest);
                    if(maxErrors <= (++currentError))
                        break;
                    continue;
                }
            }
            if((ch == '\n') || (ch == '\r'))
            {
                if(!fLineStates.contains(TPlConverterLineState.lsFinished))
                {
                    fDst.writeLineEnd();
                    system.fpc_enumset_copy(EnumSet.of(TPlConverterLineState.lsFinished), fLineStates);
                }
            }
            else if(!fLineStates.contains(TPlConverterLineState.lsStarted))
            {
                fDst.writeLineBegin();
                system.fpc_enumset_copy(EnumSet.of(TPlConverterLineState.lsStarted), fLineStates);
            }
            // -1 marks an undecodable source character, 0 for 65535 means nothing is written and
            // no error is counted, and otherwise the destination charset reports a negative value
            // for a character it cannot encode.
            int code = 0;
            if(ch == (int)65533)
                code = -1;
            else if(ch == (int)65535)
                code = 0;
            else
                code = fDst.convertFromUCS(ch);
            if(code < 0)
            {
                if(((short)(flags & 4)) != 0)
                {
                    if(ch != (int)65533)
                        throw new EPlConvError(true, fDst, "Illegal character");
                    else
                        throw new EPlConvError(false, fSrc, "Illegal character");
                }
                // With flag 2 set, the failed character produces no output.
                if(((short)(flags & 2)) == 0)
                    fDst.writeDefaultChar();
            }
            // Clearing and flushing per character means dest grows as the loop runs, so output
            // written before an exception stays in dest.
            fInBuffer.clear(true);
            fOutBuffer.flush(dest);
            // Only failed characters count against maxErrors; the loop has no other exit besides
            // the breaks.
            if(code < 0 && maxErrors <= (++currentError))
                break;
        }
        // The line end is written after the loop's last flush, so it needs its own flush.
        if(((short)(flags & 0x20)) != 0)
        {
            fDst.writeLineEnd();
            system.fpc_enumset_copy(EnumSet.of(TPlConverterLineState.lsFinished), fLineStates);
            fOutBuffer.flush(dest);
        }
    }

}
