/*
 * Base ASN.1 tag node that keeps a tag's identifier byte, sizes, stream offset, nesting depth and
 * flags, and supplies the shared helpers: DER header composition, type checking and a one-line
 * dump format. The parse and serialize entry points here return false or do nothing, so subclasses
 * provide the real work. The public overloads funnel inward: the slice form of loadFromBuffer
 * copies its range and calls loadFromBuffer(byte[], boolean), and the single-array and TSBInteger
 * forms of saveToBuffer reach the three-argument saveToBuffer at offset 0.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1CustomTag extends TObject
{
	static public void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected byte FTagId;
	protected long FTagContentSize;
	protected long FTagSize;
	protected int FTagHeaderSize;
	protected long FTagOffset;
	protected boolean FUndefSize;
	protected boolean FWriteHeader;
	protected short FDepth;
	protected boolean FReadOnly;
	protected TElASN1CustomTag FRootTag;

	public TElASN1CustomTag()
	{
		super();
		// A new tag writes its header by default, sits at depth 0, is writable and has no root
		// tag.
		FWriteHeader = true;
		FDepth = 0;
		FReadOnly = false;
		FRootTag = null;
	}

	public final void checkNotReadOnly()
	{
		if (FReadOnly)
		{
			// Error code 525 marks an attempt to change a tag whose FReadOnly flag is set.
			throw new EElASN1Error(525, "Cannot modify a read-only tag");
		}
	}

	public final boolean checkType(byte tagId, boolean constructed)
	{
		// Both the full identifier byte, compared unsigned, and the constructed flag must match;
		// in this base class getConstrained returns false, so the check succeeds only for
		// primitive tags.
		return (FTagId & 0xff) == (tagId & 0xff) && getIsConstrained() == constructed;
	}

	public final byte[] composeHeader(long tagSize)
	{
		byte[] Result = new byte[0];
		long lenSize;
		int i;
		lenSize = 1;
		long tmp;
		// lengths above 127 use the long form: one extra byte per significant octet
		if (tagSize > 127)
		{
			tmp = tagSize;
			while (tmp > 0)
			{
				tmp = tmp >>> 8;
				lenSize = lenSize + 1;
			}
		}

		try
		{
			Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[(int)(lenSize + 1)], false, true);
			Result[0] = (byte)(getTagId() & 0xff);
			if (lenSize == 1)
			{
			Result[1] = (byte)(tagSize & 0xff);
			}
			else
			{
			// Long form: the first length byte is 0x80 plus the count of length octets that
			// follow.
			Result[1] = (byte)((int)(((long)(0x80) + (lenSize - 1))) & 0xff);
			// big-endian length octets
			for (i = 2; i <= (int)(lenSize); i++)
			{
				Result[i] = (byte)((int)(tagSize >>> ((int)(lenSize - i) << 3)) & 0xff);
			}
		}

			// The caller gets a copy, and the working array is released in the finally block.
			return (byte[])SBUtils.cloneArray(Result);
		}
		finally
		{
			byte[][] releaseRef = new byte[1][];
			system.fpc_initialize_array_dynarr(releaseRef,0);
			releaseRef[0] = Result;
			SBUtils.releaseArray(releaseRef);
		}
	}

	public boolean getConstrained()
	{
		return false;
	}

	public short getDepth()
	{
		return FDepth;
	}

	public long getEncodedLen()
	{
		return 0;
	}

	public boolean getIsConstrained()
	{
		return getConstrained();
	}

	public boolean getReadOnly()
	{
		return FReadOnly;
	}

	public long getTagContentSize()
	{
		return FTagContentSize;
	}

	public int getTagHeaderSize()
	{
		return FTagHeaderSize;
	}

	public byte getTagId()
	{
		return (byte)(FTagId & 0xff);
	}

	public final byte getTagNum()
	{
		// Keeps the low five bits of the identifier, so 0x30 yields 0x10.
		return (byte)((short)(((short)(FTagId & 0xff & 0xff)) & 0x1F) & 0xff);
	}

	public long getTagOffset()
	{
		return FTagOffset;
	}

	public long getTagSize()
	{
		return FTagSize;
	}

	public boolean getUndefSize()
	{
		return FUndefSize;
	}

	public boolean getWriteHeader()
	{
		return FWriteHeader;
	}

	public String internalToString(TSBASN1DisplayFormat format)
	{
		String Result;
		// Fixed-width fields keep dump lines aligned; for offset 0, depth 1, header 2 and size 10
		// on a primitive tag the text before the indent is "       0:d=1  hl=2 l=      10 prim: ".
		Result = SBStrUtils.format("%8d", new Object[]{(Object)((int)(FTagOffset))});
	{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		String[] parts = new String[3];
		system.fpc_initialize_array_unicodestring(parts,0);
		parts[0] = Result;
		parts[1] = ":d=";
		parts[2] = SBStrUtils.format("%-2d ", new Object[]{(Object)((int)(FDepth))});
		system.fpc_unicodestr_concat_multi(outStr, parts);
	Result = outStr[0];
	}

	{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		String[] parts = new String[3];
		system.fpc_initialize_array_unicodestring(parts,0);
		parts[0] = Result;
		parts[1] = "hl=";
		parts[2] = SBStrUtils.format("%-2d", new Object[]{(Object)(FTagHeaderSize)});
		system.fpc_unicodestr_concat_multi(outStr, parts);
	Result = outStr[0];
	}

	if (!FUndefSize)
	{
		{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		String[] parts = new String[3];
		system.fpc_initialize_array_unicodestring(parts,0);
		parts[0] = Result;
		parts[1] = "l=";
		parts[2] = SBStrUtils.format("%8d", new Object[]{(Object)((int)(FTagSize))});
		system.fpc_unicodestr_concat_multi(outStr, parts);
	Result = outStr[0];
	}

	}
	else
	{
		{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		// A tag with undefined length prints "inf" padded to the eight-character width used for
		// real sizes.
		system.fpc_unicodestr_concat(outStr, Result, "l=inf     ");
	Result = outStr[0];
	}

	}

	{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		system.fpc_unicodestr_concat(outStr, Result, " ");
	Result = outStr[0];
	}

	if (!getIsConstrained())
	{
		{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		system.fpc_unicodestr_concat(outStr, Result, "prim");
	Result = outStr[0];
	}

	}
	else
	{
		{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		system.fpc_unicodestr_concat(outStr, Result, "cons");
	Result = outStr[0];
	}

	}

	{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		system.fpc_unicodestr_concat(outStr, Result, ": ");
	Result = outStr[0];
	}

	// indent by depth
	for (int i = 0; i <= FDepth - 1; i++)
	{
		{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		system.fpc_unicodestr_concat(outStr, Result, " ");
	Result = outStr[0];
	}

	}

	{
		String[] outStr = new String[1];
		system.fpc_initialize_array_unicodestring(outStr,0);
		outStr[0] = Result;
		system.fpc_unicodestr_concat(outStr, Result, SBASN1Tree.getTagDisplayName(FTagId & 0xff & 0xff));
	Result = outStr[0];
	}

		return Result;
	}

	public boolean loadFromBuffer(byte[] Buffer, boolean DirectAccess)
	{
		return false;
	}

	public boolean loadFromStream(TElStream Stream, boolean KeepParentTag, long Count)
	{
		return false;
	}

	public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger writeLength)
	{
		return false;
	}

	public void saveToStream(TElStream Stream)
	{
	}

	public void setTagId(byte value)
	{
		FTagId = (byte)(value & 0xff);
	}

	public void setUndefSize(boolean value)
	{
		FUndefSize = value;
	}

	public void setWriteHeader(boolean value)
	{
		FWriteHeader = value;
	}

	public boolean unknownSize()
	{
		return false;
	}

	public final boolean loadFromBuffer(byte[] buffer)
	{
		return loadFromBuffer(buffer, false);
	}

	public final boolean loadFromStream(TElStream Stream, long Count)
	{
		return loadFromStream(Stream, false, Count);
	}

	public boolean saveToBuffer(byte[][] buffer, int offset, int[] writeLength)
	{
		return false;
	}

	public final boolean loadFromBuffer(byte[] buffer, int offset, int count)
	{
		return loadFromBuffer(buffer, offset, count, false);
	}

	public final boolean saveToBuffer(byte[][] buffer, int[] writeLength)
	{
		boolean Result;
		int bufLen;
		int newLen;
		bufLen = (buffer[0] != null) ? buffer[0].length : 0;
		// The array is grown to the requested length when it is shorter, so the inner call always
		// has room for that many bytes.
		if (bufLen < writeLength[0])
		{
			newLen = writeLength[0];
			(buffer[(int)0]) = (byte[])system.fpc_setlength_dynarr_generic(buffer[(int)0], new byte[newLen], false, true);
		}
		// With a nonzero length the array is then resized to the length the inner call reports;
		// with zero length it is passed as is and not resized afterwards.
		if (writeLength[0] != 0)
		{

			byte[][] bufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(bufRef,0);
			bufRef[0] = buffer[0];
			int[] lenRef = new int[]{writeLength[0]};
			Result = saveToBuffer(bufRef, 0, lenRef);
			buffer[0] = bufRef[0];
			writeLength[0] = lenRef[0];
			(buffer[(int)0]) = (byte[])system.fpc_setlength_dynarr_generic(buffer[(int)0] = bufRef[0], new byte[writeLength[0] = lenRef[0]], false, true);
		}
		else
		{

			byte[][] bufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(bufRef,0);
			bufRef[0] = buffer[0];
			int[] lenRef = new int[]{writeLength[0]};
			Result = saveToBuffer(bufRef, 0, lenRef);
			buffer[0] = bufRef[0];
			writeLength[0] = lenRef[0];
		}

		return Result;
	}

	public boolean loadFromBuffer(byte[] inBuffer, int offset, int count, boolean directAccess)
	{
		boolean result;
		byte[] localBuf = new byte[0];
		byte[][] releaseRef;
		// Counts above SBASN1Tree.G_MaxASN1BufferLength raise error 518 before any copy is
		// allocated.
		if (SBASN1Tree.G_MaxASN1BufferLength < (int)(count))
		{
			throw new EElASN1RestrictionViolationError(518, "Max ASN.1 buffer length exceeded");
		}
		try
		{
			localBuf = (byte[])system.fpc_setlength_dynarr_generic(localBuf, new byte[count], false, true);
			// The slice is copied into its own array so the parse overload always sees the data
			// starting at index 0.
			SBUtils.sbMove(inBuffer, (int)(offset), localBuf, (int)(0), (int)(count));
			result = loadFromBuffer(localBuf, directAccess);
		}
		finally
		{
			// The copy is released whether or not parsing throws.
			releaseRef = new byte[1][];
			system.fpc_initialize_array_dynarr(releaseRef,0);
			releaseRef[0] = localBuf;
			SBUtils.releaseArray(releaseRef);
		}

		return result;
	}

	public final boolean saveToBuffer(byte[] buffer, TSBInteger writeLength)
	{
		int tmp = writeLength.value;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef,0);
		bufRef[0] = buffer;
		int[] lenRef = new int[]{tmp};
		// Only the resulting length is copied back to writeLength; the array the inner call ends
		// up with is not handed back to the caller.
		boolean Result = saveToBuffer(bufRef, lenRef);
		writeLength.value = lenRef[0];
		return Result;
	}
}
