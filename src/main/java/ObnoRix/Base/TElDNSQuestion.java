/*
 * Represents one entry of a DNS question section: a name and a resource type kept together with
 * its 16-bit numeric code. read parses the name, type code and class from a message buffer and
 * advances the caller's offset. write emits the name as length-prefixed labels, then the type code
 * and class 1. setResourceCode and setResourceType each update the other field, so type and code
 * stay paired.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * DNS question record.
 */
public class TElDNSQuestion extends TSBBaseObject 
{
	/**
	 * FCode is the wire value; FType is derived from it or drives it, depending on which setter
	 * ran last.
	 */
	short FCode;
	java.lang.String FName;
	TSBDNSResourceType FType;

	public TElDNSQuestion()
	{
		FCode = 0;
		FName = SBStrUtils.EmptyString;
		FType = TSBDNSResourceType.dnsUnknownResource;
	}

	public void assign(TElDNSQuestion anotherRecord)
	{
		FCode = (short)(anotherRecord.FCode & 0xffff & 0xffff);
		FName = anotherRecord.FName;
		FType = anotherRecord.FType;
	}

	public java.lang.String getName()
	{
		return FName;
	}

	public short getResourceCode()
	{
		return (short)(FCode & 0xffff & 0xffff);
	}

	public TSBDNSResourceType getResourceType()
	{
		TSBDNSResourceType result = TSBDNSResourceType.dnsUnknownResource;
		result = FType;
		return result;
	}

	public void read(byte[] bytes, short[] offset)
	{
		short[] nameOffset;
		short position;

		// The buffer bounds are checked before each field is read.
		SBDNSSECUtils.checkBufferBounds(bytes, (short)(offset[0] & 0xffff & 0xffff));
		nameOffset = new short[1];
		nameOffset[0] = (short)(offset[0] & 0xffff & 0xffff);
		FName = SBDNSSECUtils.readDomainName(bytes, nameOffset);
		offset[0] = (short)(nameOffset[0] & 0xffff & 0xffff);
		position = (short)(offset[0] & 0xffff & 0xffff);
		SBDNSSECUtils.checkBufferBounds(bytes, position);
		// The type code is read big-endian at the current offset, then the offset moves past its 2
		// bytes.
		setResourceCode((short)(SBUtils.swapUInt16(bytes, offset[0] & 0xffff & 0xffff) & 0xffff));
		offset[0] = (short)((offset[0] & 0xffff & 0xffff) + 2 & 0xffff);
		position = (short)(offset[0] & 0xffff & 0xffff);
		SBDNSSECUtils.checkBufferBounds(bytes, position);
		// Only class 1 is accepted; on any other class the exception leaves the caller's offset
		// pointing at the class field.
		if ((SBUtils.swapUInt16(bytes, offset[0] & 0xffff & 0xffff) & 0xffff) != 1)
		{
			throw new EElDNSSECError(42805, "Unknown question class: %d (0x%0:.4x)", SBUtils.swapUInt16(bytes, offset[0] & 0xffff & 0xffff) & 0xffff);
		}
		offset[0] = (short)((offset[0] & 0xffff & 0xffff) + 2 & 0xffff);
	}

	public void setName(java.lang.String newValue)
	{
		FName = newValue;
	}

	public final void setResourceCode(short newValue)
	{
		// An unchanged code keeps the current FType and skips the lookup.
		if ((FCode & 0xffff & 0xffff) != (newValue & 0xffff & 0xffff))
		{
			FCode = (short)(newValue & 0xffff & 0xffff);
			FType = SBDNSSECUtils.resourceCodeToType(FCode);
		}
	}

	public final void setResourceType(TSBDNSResourceType newValue)
	{
		if (newValue.fpcOrdinal() != FType.fpcOrdinal())
		{
			FType = newValue;
			// Type ordinal 0 maps to code 0 without calling resourceTypeToCode.
			if (newValue.fpcOrdinal() != 0)
			{
				FCode = (short)(SBDNSSECUtils.resourceTypeToCode(newValue) & 0xffff);
			}
			else 
			{
				FCode = 0;
			}
		}
	}

	public void write(TElStream output)
	{
		short code;
		byte[] tmp;
		byte[][] tmpRef;

		tmp = SBUtils.emptyArray();
		// Types with ordinal 6 are written as reverse-lookup addresses; all others are written as
		// domain names.
		if (FType.fpcOrdinal() != 6)
		{
			writeDomain(output);
		}
		else 
		{
			writeAddress(output);
		}
		// The type code and then the fixed class 1 follow the name, 2 bytes each.
		code = (short)(FCode & 0xffff & 0xffff);
		tmpRef = new byte[][]{tmp};
		SBUtils.swapUInt16(code, tmpRef);
		tmp = tmpRef[0];
		output.write(tmp, 0, 2);
		code = (short)1;
		tmpRef = new byte[][]{tmp};
		SBUtils.swapUInt16(code, tmpRef);
		tmp = tmpRef[0];
		output.write(tmp, 0, 2);
		SBUtils.releaseArray(new byte[][]{tmp});
	}

	public void writeAddress(TElStream output)
	{
		// A colon (char 58) or an ip6 label in either case routes the name to writeIPv6Address;
		// any other name takes the IPv4 path.
		if ((SBStrUtils.stringIndexOf(FName, (char)58) >= 1) || (SBStrUtils.stringIndexOf(FName, ".IP6.") >= 1) || (SBStrUtils.stringIndexOf(FName, ".ip6.") >= 1))
		{
			writeIPv6Address(output);
		}
		else 
		{
			writeIPv4Address(output);
		}
	}

	public void writeDomain(TElStream output)
	{
		byte[] bytes;
		int start;
		int i;
		java.lang.String localName;
		int tmp;

		// An empty name writes only the terminating zero byte.
		if (((FName != null)?FName.length():0) > 0)
		{
			// A name with no dot and no ".local" gets ".local" appended, so "printer" is written
			// as "printer.local".
			if ((SBStrUtils.stringIndexOf(FName, (char)46) >= 1) || (SBStrUtils.stringIndexOf(FName, ".local") >= 1))
			{
				bytes = SBUtils.bytesOfString(FName);
			}
			else 
			{
				localName = "";
				localName = FName + ".local";
				bytes = SBUtils.bytesOfString(localName);
				localName = "";
			}
			start = 0;
			do
			{
				i = start;
				while ((i < ((bytes != null)?bytes.length:0)) && ((bytes[i] & 0xff & 0xff) != 46))
				{
					i = i + 1;
				}
				tmp = i - start & 0xff;
				output.writeByte((byte)tmp);
				output.write(bytes, start, tmp);
				start = i + 1;
			}
			while (!(((bytes != null)?bytes.length:0) <= start));
			SBUtils.releaseArray(new byte[][]{bytes});
		}
		output.writeByte((byte)0);
	}

	public void writeIPv4Address(TElStream output)
	{
		int i;
		int start;
		byte[] tmp;
		byte[] byteTail;
		byte[] nameBytes;

		i = 0;
		tmp = new byte[0];
		byteTail = new byte[0];
		// "\x07IN-ADDR\x04ARPA" suffix of reverse lookup names
		tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[13], false, true);
		tmp[i] = (byte)(7 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(73 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(78 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(45 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(65 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(68 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(68 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(82 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(4 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(65 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(82 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(80 & 0xff & 0xff);
		i = i + 1;
		tmp[i] = (byte)(65 & 0xff & 0xff);
		i = i + 1;
		// A name that already carries the reverse suffix in lower or upper case is written
		// unchanged as a domain; otherwise its labels are reversed.
		if ((SBStrUtils.stringIndexOf(FName, ".in-addr.arpa") < 1) && (SBStrUtils.stringIndexOf(FName, SBStrUtils.upperCase(".in-addr.arpa")) < 1))
		{
			if (((FName != null)?FName.length():0) > 0)
			{
				// address labels are written in reverse order
				nameBytes = SBUtils.bytesOfString(FName);
				start = ((nameBytes != null)?nameBytes.length:0) - 1;
				do
				{
					i = start;
					while ((i >= 0) && ((nameBytes[i] & 0xff & 0xff) != 46))
					{
						i = i - 1;
					}
					byteTail = (byte[])system.fpc_setlength_dynarr_generic(byteTail, new byte[1], false, true);
					byteTail[0] = (byte)(start - i & 0xff);
					output.write(byteTail, 0, 1);
					output.write(nameBytes, i + 1, start - i & 0xff);
					start = i - 1;
				}
				while (!(i < 0));
				SBUtils.releaseArray(new byte[][]{nameBytes});
				output.write(tmp, 0, 13);
			}
			// The zero terminator is written even for an empty name, which gets no suffix.
			byteTail = (byte[])system.fpc_setlength_dynarr_generic(byteTail, new byte[1], false, true);
			byteTail[0] = (byte)(0 & 0xff & 0xff);
			output.write(byteTail, 0, 1);
		}
		else 
		{
			writeDomain(output);
		}
	}

	public void writeIPv6Address(TElStream output)
	{
		throw new EElNotImplementedError("Not implemented");
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
		;
	}
}
