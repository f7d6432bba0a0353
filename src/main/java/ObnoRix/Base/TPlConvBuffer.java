/*
 * Growable byte buffer with a cursor, used both to read ahead from a TElStream and to collect
 * encoded output. fData holds the bytes, fSize counts the valid ones and fPosition is the cursor.
 * Reads at or past fSize pull one byte at a time from the stream and append it, so bytes can be
 * read again after returnByte, returnBytes or restart move the cursor back. Writers store at the
 * cursor, and flush sends the bytes before the cursor to a stream.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TPlConvBuffer extends TObject implements IPlConvBuffer
{
	
	/**
	 * Tests whether AString occurs at the cursor, with ACase added to each byte, after pulling
	 * bytes from the stream until enough are buffered or the stream runs out. A match moves the
	 * cursor past the string. A mismatch, a short stream or an empty string returns false and
	 * restores the cursor.
	 */
	public final boolean checkString(TElStream Stream, AnsistringClass AString, int ACase)
	{
		boolean rVal = false;
		int i = 0;
		int Len = 0;
		int RealPos = 0;
		int c = 0;
		TSBBoolean b = new TSBBoolean();
		RealPos = fPosition;
		if (AString == null)
			Len = 0;
		else
			Len = AString.length();
		if (Len <= 0)
			rVal = false;
		else
			rVal = true;
		while (rVal && (fSize < RealPos + Len))
			{
			c = (int)getByte(Stream, b);
			rVal = TSBBoolean.assign(b);
		}
		if (rVal)
		{
			int stop0 = Len;
			i = 0;
			do
			{
				c = AString.charAt(i + 1 - 1) & 0xff;
				if ((fData[i + RealPos] & 0xff & 0xFF) != (int)(ACase + c))
					rVal = false;
				else
					rVal = true;
				i++;
			}
			while (rVal && !(stop0 <= i));
		}
		if (!rVal)
			fPosition = RealPos;
		else
			fPosition = RealPos + Len;
		return rVal;
	}
	
	public final void clear(boolean ASetPos)
	{
		// With ASetPos, unread bytes are kept and moved to the front: size 10 and position 4 leave
		// 6 bytes at 0..5 with position 0. Otherwise everything is dropped.
		if ((fPosition != fSize) && ASetPos)
		{
			SBUtils.sbMove(fData, fPosition, fData, 0, fSize - fPosition);
			fSize -= fPosition;
			fPosition = 0;
		}
		else
		{
			fSize = 0;
			fPosition = 0;
		}
	}
	
	public final void flush(TElStream Stream)
	{
		if (fSize != 0)
		{
			// Writes only the bytes before the cursor, then empties the buffer.
			TElNativeStreamHelper.writeBuffer(TElNativeStreamHelper.class, Stream, fData, 0, fPosition);
			fPosition = 0; fSize = 0;
		}
	}
	
	public final byte getByte(TElStream Stream, TSBBoolean b)
	{
		byte rVal = 0;
		byte[] B = new byte[1];
		// At or past the end, the byte comes from the stream and is appended at the cursor; b
		// tells whether a byte was read.
		if ((fSize <= 0) || (fSize <= fPosition))
		{
			TSBBoolean.assign(Stream.read(B, 0, 1) == 1).fpcDeepCopy(b);
			rVal = (byte)((int)((0xFF & B[0]) & 0xff) & 0xFF);
			if (!TSBBoolean.assign(b))
				TSBBoolean.assign(false).fpcDeepCopy(b);
			else
			{
				fSize++;
				if ((fData != null ? fData.length : 0) < fSize)
					setDataLen((fSize + 7) & 0xFFFFFFF8);
				fData[fPosition] = rVal;
				fPosition++;
			}
		}
		else
		{
			TSBBoolean.assign(true).fpcDeepCopy(b);
			if ((fData != null ? fData.length : 0) < fSize)
				TSBBoolean.assign(true).fpcDeepCopy(b);
			rVal = (byte)((int)((0xFF & fData[fPosition]) & 0xff) & 0xFF);
			fPosition++;
		}
		return rVal;
	}
	
	public final byte revokeByte()
	{
		byte rVal = 0;
		// Drops the last byte: size and cursor both step back one, which matches only when the
		// cursor sits at the end.
		fSize--;
		fPosition--;
		rVal = fData[fPosition];
		return (byte)((int)((0xFF & rVal) & 0xff) & 0xFF);
	}
	
	public final void returnByte()
	{
		fPosition--;
	}
	
	public final void returnByte(byte AByte)
	{
		fPosition--;
		fData[fPosition] = (byte)((int)((0xFF & AByte) & 0xff) & 0xFF);
	}
	
	public final void returnBytes(int ACount)
	{
		fPosition -= ACount;
		if (fPosition < 0)
			fPosition = 0;
	}
	
	public final int getLong(TElStream Stream, TSBBoolean b)
	{
		int rVal = 0;
		// The int is built from two little-endian words, low word first.
		rVal = getWide(Stream, b) & 0xFFFF;
		if (TSBBoolean.assign(b))
			rVal |= (getWide(Stream, b) & 0xFFFF) << 16;
		// When b reports failure, the cursor moves back two bytes, clamped at 0 by returnBytes.
		if (TSBBoolean.not(b))
			returnBytes(2);
		return rVal;
	}
	
	public final short getWide(TElStream Stream, TSBBoolean b)
	{
		int rVal = 0;
		rVal = getByte(Stream, b) & 0xFF;
		if (TSBBoolean.assign(b))
		{
			rVal |= (getByte(Stream, b) & 0xFF) << 8;
			// If the second byte is missing, the first is un-read so the cursor returns to where
			// it started.
			if (TSBBoolean.not(b))
				returnByte();
		}
		return (short)(rVal & 0xFFFF);
	}
	
	public final void put(byte AData[], int Pos, int Len)
	{
		// fSize grows by Len while the copy lands at the cursor, so this appends only when the
		// cursor is at the end.
		fSize += Len;
		if ((fData != null ? fData.length : 0) < fSize)
			setDataLen((fSize + 7) & 0xFFFFFFF8);
		SBUtils.sbMove(AData, Pos, fData, fPosition, Len);
		fPosition += Len;
	}
	
	public final void putByte(byte AByte)
	{
		int b = (0xFF & AByte) & 0xff;
		fSize++;
		if ((fData != null ? fData.length : 0) < fSize)
			setDataLen((fSize + 7) & 0xFFFFFFF8);
		fData[fPosition] = (byte)b;
		fPosition++;
	}
	
	public final void putWordLE(short AWord)
	{
		int b = (0xFFFF & AWord) & 0xffff;
		fSize += 2;
		if ((fData != null ? fData.length : 0) < fSize)
			setDataLen((fSize + 7) & 0xFFFFFFF8);
		// Low byte first: 0x1234 is stored as 0x34 then 0x12.
		fData[fPosition] = (byte)((int)((int)(b & 0xFF) & 0xff) & 0xFF);
		fData[fPosition + 1] = (byte)((int)((int)(b >> 8 & 0xFF) & 0xff) & 0xFF);
		fPosition += 2;
	}
	
	public final void restart()
	{
		fPosition = 0;
	}
	
	/**
	 * Cursor into fData; fSize counts the valid bytes, and fData.length may exceed it.
	 */
	int fPosition;
	byte[] fData;
	int fSize;
	
	public final void setDataLen(int value)
	{
		fData = (byte[])system.fpc_setlength_dynarr_generic(fData, new byte[value], false, true);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
}
