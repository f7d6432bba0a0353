/*
 * Base type for JSON values whose subclasses implement copying, parsing and formatting, with
 * static and final helpers layered over those abstract methods. The static read overloads accept
 * text or bytes, pick an object for a leading '{' or an array for '[' and hand the rest to that
 * instance's read with a shared position cursor. Byte input is screened for UTF-16 and UTF-32 by
 * where zero bytes appear, otherwise decoded as UTF-8 and parsed as text. Every write overload
 * refuses a root that is not an object or array and renders through the abstract write, either
 * compact or indented, then returns text or copies its UTF-8 bytes into a buffer or stream.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElJsonEntity extends TObject
{
    public abstract TElJsonEntity clone_2();
    
    public abstract void assign(TElJsonEntity source);
    
    /**
     * The position travels in a one-element array so an implementation can advance it and the
     * caller sees where parsing stopped; the static text reader starts it at 1, a 1-based index.
     */
    public abstract /*OVERLOAD*/void read(String str, int[] pos, int len);
    
    
    /**
     * Root calls always pass level 0; the compact form also passes a zero indent character and
     * size with formatting off.
     */
    public abstract String write(boolean isFormating, char indentSymbol, byte indentSize, short elemLevel);
    
    /**
     * Null or empty text and any root other than an object or array raise EElJsonError, whose
     * message for a bad first character gives that character and its 1-based position.
     */
    public static TElJsonEntity read(Class<? extends TElJsonEntity> expectedObjectType, String str)
    {
        TElJsonEntity result = null;
        int len = ((str == null)?0:str.length());
        if (len == 0)
            throw new EElJsonError("Invalid JSON text format");
        int[] pos = new int[]{1};
        SBJSON.skipWhitespaces(str, pos, len);
        // A 1-based position at or past len leaves at most the last character, which alone cannot
        // form an object or array.
        if (len <= pos[0])
            throw new EElJsonError("Invalid JSON text format");
        if (str.charAt(pos[0] - 1) == '{')
            result = new TElJsonObject();
        else if (str.charAt(pos[0] - 1) == '[')
            result = new TElJsonArray();
        else
            throw new EElJsonError(SBStrUtils.format("Invalid character \"%s\" at position %d", new Object[]{(Character)(char)str.charAt(pos[0] - 1), Integer.valueOf(pos[0])}));
        // On any failure the partly built entity is released through freeAndNil before the
        // throwable is rethrown, so no half-read object reaches the caller.
        try
        {
            result.read(str, pos, len);
            return result;
        }
        catch (Throwable e)
        {
            Object[] ref = new Object[]{result};
            SBUtils.freeAndNil(ref);
            throw e;
        }
    }

    public static TElJsonEntity read(Class<? extends TElJsonEntity> expectedObjectType, byte[] str)
    {
        TElJsonEntity Result;
        Result = read(expectedObjectType, str, 0, (str == null)?0:str.length);
        return Result;
    }

    public static TElJsonEntity read(Class<? extends TElJsonEntity> expectedObjectType, byte[] str, int startIndex, int len)
    {
        TElJsonEntity Result;
        byte[] data = null;
        String stmp = "";
        byte x0 = 0;
        byte y0 = 0;
        byte x1 = 0;
        byte y1 = 0;
        data = new byte[0];
        // Clamps len to the bytes left after startIndex; for example a 10-byte array with
        // startIndex 4 and len 20 gives len 6.
        if (((str == null)?0:str.length) < startIndex + len)
            len = ((str == null)?0:str.length) - startIndex;
        if (len < 2)
            throw new EElJsonError("Invalid JSON text format");
        x0 = (byte)(0xFF & (0xFF & str[startIndex]));
        y0 = (byte)(0xFF & (0xFF & str[startIndex + 1]));
        // JSON text begins with an ASCII character, so a zero first byte points to a big-endian
        // wide encoding, and two zero bytes to UTF-32BE.
        if (x0 == 0 && y0 == 0)
            throw new EElJsonError(SBStrUtils.format("Unsupported encoding detected %s", new Object[]{"UTF-32BE"}));
        else if (x0 == 0 && y0 != 0)
            throw new EElJsonError(SBStrUtils.format("Unsupported encoding detected %s", new Object[]{"UTF-16BE"}));
        else if (x0 != 0 && y0 == 0)
        {
            if (len < 4)
                throw new EElJsonError("Invalid JSON text format");
            x1 = (byte)(0xFF & (0xFF & str[startIndex + 2]));
            y1 = (byte)(0xFF & (0xFF & str[startIndex + 3]));
            if (x1 == 0 && y1 == 0)
                throw new EElJsonError(SBStrUtils.format("Unsupported encoding detected %s", new Object[]{"UTF-32LE"}));
            else if (x1 != 0 && y1 == 0)
                throw new EElJsonError(SBStrUtils.format("Unsupported encoding detected %s", new Object[]{"UTF-16LE"}));
            else
                throw new EElJsonError("Unknown encoding detected");
        }
        else
        {
            // Copies exactly len bytes from startIndex, decodes them as UTF-8, releases the
            // temporary copy and parses the resulting text.
            data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[len], false, true);
            SBUtils.sbMove(str, startIndex, data, 0, len);
            stmp = SBStrUtils.utf8ToStr(data);
            byte[][] ptmp = new byte[1][];
            ptmp[0] = data;
            SBUtils.releaseArray(ptmp);
            Result = read(expectedObjectType, stmp);
        }
        return Result;
    }

    /**
     * Returns the number of UTF-8 bytes written, not the next index.
     */
    public final int write(byte[][] buffer, int idx)
    {
        int Result;
        byte[] bufferBytes = null;
        String outStr = "";
        outStr = write();
        bufferBytes = SBStrUtils.strToUTF8(outStr);
        Result = (bufferBytes == null)?0:bufferBytes.length;
        // Grows buffer[0] only when the space from idx to its end is short; a 10-byte buffer, idx
        // 8 and 5 output bytes gives a 13-byte buffer.
        if (((buffer[0] == null)?0:buffer[0].length) - (idx) < Result)
            buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[Result + idx], false, true);
        SBUtils.sbMove(bufferBytes, 0, buffer[0], idx, Result);
        byte[][] ptmp = new byte[1][];
        ptmp[0] = bufferBytes;
        SBUtils.releaseArray(ptmp);
        return Result;
    }

    /**
     * Writes the compact UTF-8 form to the stream and returns its byte count.
     */
    public final int write(TElStream strm)
    {
        int Result;
        byte[] bufferBytes = null;
        String outS = "";
        int rdc = 0;
        bufferBytes = new byte[0];
        outS = write();
        bufferBytes = SBStrUtils.strToUTF8(outS);
        rdc = (bufferBytes == null)?0:bufferBytes.length;
        strm.write(bufferBytes, 0, rdc);
        byte[][] ptmp = new byte[1][];
        ptmp[0] = bufferBytes;
        SBUtils.releaseArray(ptmp);
        Result = rdc;
        return Result;
    }

    public final String write()
    {
        String Result = "";
        if (this instanceof TElJsonObject || this instanceof TElJsonArray)
        {
            Result = write(false, (char)(0xFF & 0), (byte)(0xFF & 0), (short)0);
            return Result;
        }
        else
        {
            throw new EElJsonError(SBStrUtils.format("Invalid class of JSON root element (%s)", new Object[]{getClass().getCanonicalName()}));
        }
    }

    /**
     * Indented counterpart of the buffer writer, with the same growth rule and returned byte
     * count.
     */
    public final int write(char indentSymbol, int indentSize, byte[][] buffer, int idx)
    {
        int Result;
        byte[] bufferBytes = null;
        String outStr = "";
        outStr = write(indentSymbol, indentSize);
        bufferBytes = SBStrUtils.strToUTF8(outStr);
        Result = (bufferBytes == null)?0:bufferBytes.length;
        if (((buffer[0] == null)?0:buffer[0].length) - (idx) < Result)
            buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[Result + idx], false, true);
        SBUtils.sbMove(bufferBytes, 0, buffer[0], idx, Result);
        byte[][] ptmp = new byte[1][];
        ptmp[0] = bufferBytes;
        SBUtils.releaseArray(ptmp);
        return Result;
    }

    /**
     * Indented counterpart of the stream writer.
     */
    public final int write(char indentSymbol, int indentSize, TElStream strm)
    {
        int Result;
        byte[] bufferBytes = null;
        String outS = "";
        int rdc = 0;
        bufferBytes = new byte[0];
        outS = write(indentSymbol, indentSize);
        bufferBytes = SBStrUtils.strToUTF8(outS);
        rdc = (bufferBytes == null)?0:bufferBytes.length;
        strm.write(bufferBytes, 0, rdc);
        byte[][] ptmp = new byte[1][];
        ptmp[0] = bufferBytes;
        SBUtils.releaseArray(ptmp);
        Result = rdc;
        return Result;
    }

    public final String write(char indentSymbol, int indentSize)
    {
        String Result = "";
        if (this instanceof TElJsonObject || this instanceof TElJsonArray)
        {
            // indentSize is masked to its low 8 bits, so 260 becomes 4.
            Result = write(true, indentSymbol, (byte)(0xFF & indentSize), (short)0);
            return Result;
        }
        throw new EElJsonError(SBStrUtils.format("Invalid class of JSON root element (%s)", new Object[]{getClass().getCanonicalName()}));
    }
}
