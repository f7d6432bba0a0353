/*
 * Lays out a structure as a flat, little-endian byte image and reads it back, with a configurable
 * alignment, pointer width and long-integer width. Subclasses override doSerialize to write their
 * fields through the write methods in order, and doDeserialize to read them back in the same order
 * with the matching read methods. serialize and deserialize clear and rewind the shared memory
 * stream around those hooks, so every field call acts on that one stream at its current position.
 * getPointer publishes the serialized image as a native pointer, and deserialize() with no
 * arguments reads that pointer's content back in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDynStruct extends TObject
{
	/**
	 * Last image produced by getPointer, or the bytes read back by deserialize().
	 */
	protected byte[] FBuf;
	/**
	 * Minimum slot width for each field when alignment is not 1; smaller values are zero-padded up
	 * to it.
	 */
	protected int FMaxFieldLength;
	protected TElMemoryStream FMemStrm;
	protected int FAlignment;
	protected int FPointerSize;
	protected int FLongIntSize;
	/**
	 * Cached serialized length; -1 means it has not been computed yet.
	 */
	protected int FSize;
	/**
	 * Native copy of the image, owned here and released by freeNativeObjects.
	 */
	protected JNI.Pointer FPtr;
	
	public final void deserialize(byte[] buf)
	{
		// The stream is cleared and refilled, then rewound, so doDeserialize always starts at byte
		// 0 of buf.
		FMemStrm.clear();
		writeBuf(buf);
		FMemStrm.setPosition(0);
		doDeserialize();
	}
	
	/**
	 * Hook for subclasses; it must read fields in exactly the order doSerialize writes them.
	 */
	public void doDeserialize()
	{
	}
	
	public void doSerialize()
	{
	}
	
	public final void freeNativeObjects()
	{
		if (FPtr != null)
		{
			FPtr.free();
			FPtr = null;
		}
	}
	
	public int getAlignment()
	{
		return FAlignment;
	}
	
	public byte[] getBuffer()
	{
		return FBuf;
	}
	
	public int getLongIntSize()
	{
		return FLongIntSize;
	}
	
	public int getMaxFieldLength()
	{
		return FMaxFieldLength;
	}

	/**
	 * Any earlier pointer is freed first, so callers holding the old one must not use it
	 * afterwards.
	 */
	public final JNI.Pointer getPointer()
	{
		if (FPtr != null)
			freeNativeObjects();
		
		FBuf = serialize();
		FPtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(FBuf));
		return FPtr;
	}

	public int getPointerSize()
	{
		return FPointerSize;
	}
	
	public final int getReadLen(int len)
	{
		// Example: with alignment 4 and FMaxFieldLength 8, an int takes an 8-byte slot, and only
		// its first 4 bytes carry the value.
		if (FAlignment != 1)
			return (int)SBUtils.max((long)FMaxFieldLength, (long)len);
		return len;
	}
	
	public final int getSize()
	{
		// Size is found by serializing the current field values once; the result stays cached
		// while FSize is not negative.
		if (FSize < 0)
		{
			byte[] buf = serialize();
			FSize = (buf != null ? buf.length : 0);
			byte[][] bufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(bufRef, 0);
			bufRef[0] = buf;
			SBUtils.releaseArray(bufRef);
		}
		return FSize;
	}
	
	/**
	 * Reads a padded slot but returns only the first count bytes. The slot size must match what
	 * writeArray wrote, e.g. count 9 with alignment 4 is rounded up and reads 12 bytes.
	 */
	public final byte[] readArray(int count)
	{
		int rLen = count;
		// With alignment 1, exactly count bytes are read and there is no padding.
		if (FAlignment != 1)
		{
			rLen = FMaxFieldLength;
			if (rLen < count)
				rLen = count + (FAlignment - count % FAlignment) % FAlignment;
		}

		byte[] bytes = readBuf(rLen);
		byte[] res = SBStrUtils.sbCopy(bytes, 0, count);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
		return res;
	}
	
	public final byte[] readBuf(int count)
	{
		// Allocates count bytes, fills them from the stream at its current position and advances
		// it.
		byte[] res = (byte[])system.fpc_setlength_dynarr_generic(new byte [] {  }, new byte [count], false, true);
		FMemStrm.read(res, 0, count);
		return res;
	}
	
	public final byte readByte()
	{
		byte[] bytes = readBuf(getReadLen(1));
		byte res = (byte)((short)((short)((short)(bytes[0] & (byte)0xff) & (short)0xff)));
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
		return res;
	}

	public final int readInt()
	{
		byte[] bytes = readBuf(getReadLen(4));
		// Little-endian: bytes 01 02 00 00 give 0x0201 = 513.
		int res = (int)((int)((int)((int)((int)(bytes[0] & (byte)0xff) & 0xff))) | (int)((int)((int)((int)(bytes[1] & (byte)0xff) & 0xff)) << 8) | (int)((int)((int)((int)(bytes[2] & (byte)0xff) & 0xff)) << 16) | (int)((int)((int)((int)(bytes[3] & (byte)0xff) & 0xff)) << 24));
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
		return res;
	}

	public final long readInt64()
	{
		byte[] bytes = readBuf(getReadLen(8));
		// Each 4-byte half is masked to 32 unsigned bits before the high half is shifted up by 32,
		// so a sign bit in byte 3 cannot spill into the upper word.
		long res = ((((int)((int)((int)(bytes[0] & (byte)0xff) & 0xff)) | ((int)((int)((int)(bytes[1] & (byte)0xff) & 0xff)) << 8) | ((int)((int)((int)(bytes[2] & (byte)0xff) & 0xff)) << 16) | ((int)((int)((int)(bytes[3] & (byte)0xff) & 0xff)) << 24) & 0x00000000ffffffffL) | (((((int)((int)((int)(bytes[4] & (byte)0xff) & 0xff)) | ((int)((int)((int)(bytes[5] & (byte)0xff) & 0xff)) << 8) | ((int)((int)((int)(bytes[6] & (byte)0xff) & 0xff)) << 16) | ((int)((int)((int)(bytes[7] & (byte)0xff) & 0xff)) << 24) & 0x00000000ffffffffL) << 32)))));
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
		return res;
	}

	public final long readLongInt()
	{		
		long ret;
		switch (FLongIntSize)
		{
			case 4:
				ret = (long)readInt();
				break;
			case 8:
				ret = readInt64();
				break;
			// Other widths return 0 without reading, so the stream position does not move.
			default:
				ret = 0;
		}
		return ret;
	}
	
	public final JNI.Pointer readPtr()
	{
		return readPtr(null);
	}
	
	public final short readShort()
	{
		byte[] bytes = readBuf(getReadLen(2));
		short res = (short)((short)((short)((short)((short)(bytes[0] & (byte)0xff) & (short)0xff))) | (short)((short)((short)((short)(bytes[1] & (byte)0xff) & (short)0xff)) << 8));
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
		return res;
	}
	
	public final void readStruct(TElDynStruct elem)
	{
		// Layout settings are copied first so that elem.getSize, computed from elem's current
		// values, matches the slot that writeStruct wrote.
		elem.setAlignment(getAlignment());
		elem.setPointerSize(getPointerSize());
		elem.setLongIntSize(getLongIntSize());
		byte[] bytes = readArray(elem.getSize());
		elem.deserialize(bytes);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
	}
		
	public final byte[] serialize()
	{
		// doSerialize appends to the cleared stream; the whole stream is then read back from
		// position 0 and rewound again.
		SBUtils.emptyArray();
		FMemStrm.clear();
		doSerialize();
		FMemStrm.setPosition(0);
		byte[] res = readBuf((int)FMemStrm.getLength());
		FMemStrm.setPosition(0);
		return res;
	}

	public void setAlignment(int align)
	{
		FAlignment = align;
	}
	
	public void setLongIntSize(int size)
	{
		FLongIntSize = size;
	}
	
	public void setPointerSize(int size)
	{
		FPointerSize = size;
	}
	
	public final void writeArray(byte[] buf)
	{
		byte[] bytes;
		int paddedLength = (buf != null ? buf.length : 0);
		// A value longer than FMaxFieldLength, or any value at alignment 1, is padded up to the
		// alignment; otherwise it fills a FMaxFieldLength slot. Example: 5 bytes with
		// FMaxFieldLength 16 gives a 16-byte slot.
		if (FAlignment == 1 || paddedLength > FMaxFieldLength)
		{
			paddedLength += (FAlignment - paddedLength % FAlignment) % FAlignment; // rounded up to a multiple of alignment, as readArray expects
			bytes = SBUtils.zeroArray(paddedLength);
		}
		else
			bytes = SBUtils.zeroArray(FMaxFieldLength);
		
		// Data goes at the start of the slot and the rest stays zero.
		SBUtils.sbMove(buf, 0, bytes, 0, (buf != null ? buf.length : 0));
		writeBuf(bytes);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
	}
	
	public final void writeBuf(byte[] buf)
	{
		FMemStrm.write(buf, 0, (buf != null ? buf.length : 0));
	}
		
	public final void writeByte(byte val)
	{
		// Only byte 0 is set; any extra slot bytes stay zero.
		byte[] bytes = (byte[])system.fpc_setlength_dynarr_generic(new byte [] {  }, new byte [getReadLen(1)], false, true);
		bytes[0] = (byte)((short)((short)((short)((short)val & (short)0xff) & (short)0xff)));
		writeBuf(bytes);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
	}
	
	public final void writeInt(int val)
	{
		byte[] bytes = SBUtils.zeroArray(getReadLen(4));
		bytes[3] = (byte)((int)((int)((int)((val >>> 24) & 0xff)) & 0xff));
		bytes[2] = (byte)((int)((int)((int)((val >>> 16) & 0xff)) & 0xff));
		bytes[1] = (byte)((int)((int)((int)((val >>> 8) & 0xff)) & 0xff));
		bytes[0] = (byte)((int)((int)((int)(val & 0xff)) & 0xff));
		writeBuf(bytes);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
	}

	public final void writeInt64(long val)
	{
		byte[] bytes = SBUtils.zeroArray(getReadLen(8));
		bytes[7] = (byte)((int)((int)((int)((int)((val >>> 56) & 0xff)) & 0xff)));
		bytes[6] = (byte)((int)((int)((int)((int)((val >>> 48) & 0xff)) & 0xff)));
		bytes[5] = (byte)((int)((int)((int)((int)((val >>> 40) & 0xff)) & 0xff)));
		bytes[4] = (byte)((int)((int)((int)((int)((val >>> 32) & 0xff)) & 0xff)));
		bytes[3] = (byte)((int)((int)((int)((int)((val >>> 24) & 0xff)) & 0xff)));
		bytes[2] = (byte)((int)((int)((int)((int)((val >>> 16) & 0xff)) & 0xff)));
		bytes[1] = (byte)((int)((int)((int)((int)((val >>> 8) & 0xff)) & 0xff)));
		bytes[0] = (byte)((int)((int)((int)((int)(val & 0xff)) & 0xff)));
		writeBuf(bytes);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
	}

	public final void writeLongInt(long val)
	{
		// Other widths write nothing, so the fields after this one would shift.
		switch (FLongIntSize)
		{
			case 4: writeInt((int)val); break;
			case 8: writeInt64(val); break;
		}
	}

	public final void writePtr(JNI.Pointer val)
	{
		// As with long integers, an unrecognised width writes nothing.
		switch (FPointerSize)
		{
			case 4: writeInt((int)val.getValue()); break;
			case 8: writeInt64(val.getValue()); break;
		}
	}
	
	public final void writeShort(short val)
	{
		byte[] bytes = SBUtils.zeroArray(getReadLen(2));
		// val is widened to int with sign extension before the shift; for -1 this gives
		// 0x00FFFFFF, and % 0x100 keeps 0xFF.
		bytes[1] = (byte)((short)((short)((short)(val >>> 8) % 0x100)));
		bytes[0] = (byte)((short)((short)((short)(val & 0xff) % 0x100)));
		writeBuf(bytes);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
	}
	
	public final void writeStruct(TElDynStruct elem)
	{	
		elem.setAlignment(getAlignment());
		elem.setPointerSize(getPointerSize());
		elem.setLongIntSize(getLongIntSize());
		// elem is serialized with this structure's settings and stored as one padded array slot.
		byte[] bytes = elem.serialize();
		
		writeArray(bytes);
		byte[][] bytesRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bytesRef, 0);
		bytesRef[0] = bytes;
		SBUtils.releaseArray(bytesRef);
	}
	
	public TElDynStruct(int alignment, int pointerSize, int longIntSize) 
	{
		FMemStrm = new TElMemoryStream();
		FAlignment = alignment;
		FPointerSize = pointerSize;
		FLongIntSize = longIntSize;
		// -1 makes the first getSize call compute the size.
		FSize = -1;
		FPtr = null;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
			
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	@Override
	public void Destroy()
	{
		{
			// freeAndNil works through the one-element array, and the value it leaves there is
			// written back to FMemStrm.
			Object[] o = new Object[1];
			o[0] = FMemStrm;
			SBUtils.freeAndNil(o);
			FMemStrm = (TElMemoryStream)o[0];
		}
		
		// The native pointer is released after the stream.
		freeNativeObjects();
		super.Destroy();
	}
	
	public final JNI.Pointer readPtr(JNI.Pointer cur)
	{
		long val;
		// Unlike readLongInt, an unknown pointer width raises an error.
		switch (FPointerSize)
		{
			case 4: val = readInt(); break;
			case 8: val = readInt64(); break;
			default:
				throw new EObnoRixError("Unknown bitness");
		}
						
		// cur is reused when it already holds the value read; otherwise a new pointer is made.
		if (cur == null || val != cur.getValue())
			cur = JNI.Pointer.getInstance(val);
		
		return cur;
	}
	
	public final void readBuf(/*out*/ byte[] buf, int count)
	{
		// Fills the caller's array in place; buf must hold at least count bytes.
		FMemStrm.read(buf, 0, count);
	}
	
	public final void deserialize()
	{
		// getPointer must have run first; otherwise there is no native image to read.
		if (FPtr == null)
			throw new EObnoRixError("No internal data to deserialize");

		// The native content is stored as FBuf and then parsed like any other buffer.
		byte[] buf = SBUtils.jByteArrayToByteArray(FPtr.getContent());
		FBuf = buf;
		deserialize(buf);
	}
	
	public TElDynStruct()
	{
		// Alignment, pointer width and long width stay 0 until the setters are called, and readPtr
		// throws while the pointer width is 0.
		FMemStrm = new TElMemoryStream();
		FSize = -1;
		FPtr = null;
	}
}
