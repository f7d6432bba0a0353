/*
 * Static helpers for DNS and DNSSEC data: they compare, split and test domain names in dotted text
 * form, convert numeric opcode, response and resource-type codes to and from their enum values,
 * and read or write names, addresses and strings in the DNS wire layout. Name comparison calls
 * getNextLabel repeatedly from the right end of each name, passing the scan position through a
 * one-element int array. The writers share one convention: Buffer[0] is the target array and
 * Index[0] the write position, which each writer advances past what it wrote, so calls can be
 * chained to build a record. readDomainName follows the same pattern with a short[] position and
 * follows compression pointers by recursing. Conversions and writers report failure with
 * EElDNSSECError and a numeric code, while readDomainName stops and returns what it has read.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBDNSSECUtils
{
	/**
	 * Returns the label that ends at 1-based position pos[0] and moves pos[0] to the character
	 * before that label's leading dot. Example with "a.bc" and pos 4: the scan stops at the dot at
	 * 2, the result is the 2 characters starting at 3 ("bc"), and pos becomes 1. The next call
	 * scans down to 0, returns "a" and sets pos to -1. A trailing dot yields an empty label first.
	 */
	public static final String getNextLabel(CompareNamesVars Vars, String name, int[] pos)
	{
		String Result;
		int prevPos;
		prevPos = pos[0];
		// scan backwards to the dot that precedes the current label
		while (prevPos >= 1)
		{
			if (name.charAt(prevPos - 1) == '.')
			{
				break;
			}
			prevPos--;
		}
		if (prevPos >= 1)
		{
			Result = SBStrUtils.stringSubstring(name, prevPos + 1, pos[0] - prevPos);
		}
		else if (pos[0] >= 1)
		{
			Result = SBStrUtils.stringSubstring(name, 1, pos[0]);
		}
		else
		{
			Result = SBStrUtils.EmptyString;
		}
		// prevPos is 0 when no dot was found, so pos ends at -1 and the caller's idx >= 1 test
		// stops its loop.
		pos[0] = prevPos - 1;
		return Result;
	}
	
	/**
	 * Emits one wire-format label: the length byte Vars.B at Index[0], then B bytes of Vars.Data
	 * starting at Vars.Start, advancing Index[0] by 1 + B. With B = 0 only the zero byte is
	 * written, which is how writeDomainName terminates a name. No bounds are checked here, so
	 * Buffer[0] must have room.
	 */
	public static final void writeLabel(WriteNameVars Vars)
	{
		Vars.Buffer[0][Vars.Index[0]] = (byte) (Vars.B & 0xff & 0xff);
		Vars.Index[0]++;
		if ((Vars.B & 0xff & 0xff) > 0)
		{
			SBUtils.sbMove(Vars.Data, Vars.Start, Vars.Buffer[0], Vars.Index[0], Vars.B & 0xff & 0xff);
			Vars.Index[0] += Vars.B & 0xff & 0xff;
		}
	}
	
	// Checks buffer bounds. Throws error if the bounds are exceeded
	public static final void checkBufferBounds(byte[] Buffer, short Offset)
	{
		// Offset is read as unsigned 16-bit, so a short of -1 counts as 65535. A null Buffer
		// counts as length 0 and therefore always fails.
		if ((Offset & 0xffff & 0xffff) >= (Buffer != null ? Buffer.length : 0))
		{
			throw new EElDNSSECError((int)42800, "Out of buffer. Offset: %d. Buffer size: %d", Offset & 0xffff & 0xffff, Buffer != null ? Buffer.length : 0);
		}
	}
	
	/**
	 * Orders two dotted names label by label starting from the rightmost, ignoring case, and
	 * returns a negative, zero or positive value. Names that sameText reports as equal give 0 at
	 * once. An empty name1 gives -1, and an empty name2 with a non-empty name1 gives 1.
	 */
	public static final int compareDomainNames(String name1, String name2)
	{
		int Result;
		int idx1;
		int idx2;
		String lbl1;
		String lbl2;
		CompareNamesVars Vars = new CompareNamesVars();
		Result = 0;
		if (!(SBStrUtils.sameText(name1, name2)))
		{
			idx1 = name1 == null ? 0 : name1.length();
			idx2 = name2 == null ? 0 : name2.length();
			if (idx1 >= 1)
			{
				if (idx2 >= 1)
				{
					do
					{
						{
							int[] temp = new int[] { idx1 };
							// Labels are taken from the right end of each name, so top-level
							// labels are compared before the labels beneath them.
							lbl1 = getNextLabel(Vars, name1, temp);
							idx1 = temp[0];
						}
						{
							int[] temp = new int[] { idx2 };
							lbl2 = getNextLabel(Vars, name2, temp);
							idx2 = temp[0];
						}
						// compareToIgnoreCase can return any negative or positive number, not just
						// -1 or 1, so callers should test only the sign.
						Result = lbl1.compareToIgnoreCase(lbl2);
					}
					while (Result == 0 && idx1 >= 1 && idx2 >= 1);
					{
						String[] temp = new String[] { lbl1 };
						SBUtils.releaseString(temp);
						lbl1 = temp[0];
					}
					{
						String[] temp = new String[] { lbl2 };
						SBUtils.releaseString(temp);
						lbl2 = temp[0];
					}
				}
				else
				{
					Result = 1;
				}
			}
			else
			{
				Result = -1;
			}
			// When every compared label matched, the name with labels left over sorts after the
			// other. For example, "a.example" against "example" ends with idx1 = 1 and idx2 = -1,
			// giving 1, so a parent sorts before its children.
			if (Result == 0)
			{
				if (idx1 < 1 && idx2 >= 1)
				{
					Result = -1;
				}
				else if (idx2 < 1 && idx1 >= 1)
				{
					Result = 1;
				}
			}
		}
		return Result;
	}
	
	public static final String extractLabels(String domainName, int labelCount)
	{
		String Result;
		int P;
		if ((domainName == null ? 0 : domainName.length()) == 0 || labelCount == 0)
		{
			Result = SBStrUtils.EmptyString;
			return Result;
		}
		for (P = domainName.length(); P >= 1; P--)
		{
			if (domainName.charAt(P - 1) == '.')
			{
				labelCount--;
				if (labelCount == 0)
				{
					Result = SBStrUtils.stringSubstring(domainName, P + 1);
					return Result;
				}
			}
		}
		Result = domainName;
		return Result;
	}
	
	/**
	 * Formats 16 bytes as eight colon-separated groups of four hex digits, each group taken from a
	 * byte pair through SBUtils.swapUInt16. Zero groups are printed in full and never collapsed to
	 * "::". ip must hold at least 16 bytes, because the loop runs until i is exactly 16.
	 */
	public static final String iPv6ToString(byte[] ip)
	{
		String Result;
		int i;
		int ch;
		ch = SBStrUtils.UNI_REPLACEMENT_CHAR;
		StringBuilder I = new StringBuilder();
		try {
			i = 0;
			do
			{
				int dataValue = SBUtils.swapUInt16(ip, i) & 0xffff;
				if (i > 0)
				{
					I.append((char) ':');
				}
				I.append((String) SBUtils.intToHex(dataValue, 4));
				i += 2;
			}
			while (!(i == 16));
		}
		finally {
			Result = I.toString();
		}
		return Result;
	}
	
	/**
	 * True when name ends with parentName, ignoring case, and the match starts either at the
	 * beginning of name or right after a dot; a name equal to its parent therefore counts. An
	 * empty parentName is accepted only when stringIndexOf finds the dot in name at a result below
	 * 1.
	 */
	public static final boolean isSubdomain(String name, String parentName)
	{
		boolean Result;
		int lenParent;
		int dotPos;
		String tail;
		Result = SBStrUtils.stringIsEmpty(parentName) && SBStrUtils.stringIndexOf(name, '.') < 1;
		if (!(Result))
		{
			lenParent = parentName == null ? 0 : parentName.length();
			// dotPos is where parentName would start inside name. A negative value means name is
			// shorter than parentName and cannot match.
			dotPos = (name == null ? 0 : name.length()) - lenParent;
			Result = dotPos >= 0;
			if (Result)
			{
				tail = name.substring(dotPos);
				Result = parentName.equalsIgnoreCase(tail);
				if (!(Result) || dotPos <= 0)
				{
					return Result;
				}
				Result = name.charAt(dotPos - 1) == '.';
			}
		}
		return Result;
	}
	
	// Counts the number of labels in the domain name
	public static final int labelCount(String name)
	{
		int Result;
		int dotPos;
		int prevDotPos;
		Result = 0;
		if ((name == null ? 0 : name.length()) == 0)
		{
			return Result;
		}
		prevDotPos = -1;
		Result = 0;
		// Each pass finds the next dot and counts one label, so the result is the number of dots
		// plus one. "example.com." counts 3, because the empty label after the trailing dot is
		// included.
		do
		{
			dotPos = name.indexOf(".", prevDotPos + 1);
			prevDotPos = dotPos;
			Result++;
		}
		while (dotPos >= 0);
		// A name whose first character is '*' loses one from the count, so "*.example.com" gives 3
		// - 1 = 2.
		if (name.charAt(0) == '*')
		{
			Result--;
		}
		return Result;
	}
	
	/**
	 * Reads the byte as unsigned. The value 3 and any value above 5 map to dnsUnknownOperation.
	 */
	public static final TSBDNSOperationCode opCodeToOperationCode(byte val)
	{
		TSBDNSOperationCode Result;
		switch (val & 0xff & 0xff)
		{
			case (int)(0):
				Result = TSBDNSOperationCode.dnsStandardQuery;
				break;
			case (int)(1):
				Result = TSBDNSOperationCode.dnsInverseQuery;
				break;
			case (int)(2):
				Result = TSBDNSOperationCode.dnsStatusRequest;
				break;
			case (int)(4):
				Result = TSBDNSOperationCode.dnsNotification;
				break;
			case (int)(5):
				Result = TSBDNSOperationCode.dnsUpdate;
				break;
			default:
				Result = TSBDNSOperationCode.dnsUnknownOperation;
				break;
		}
		return Result;
	}
	
	/**
	 * Inverse of opCodeToOperationCode. dnsUnknownOperation, or any other member not listed,
	 * throws error 42803 instead of producing a byte.
	 */
	public static final byte operationCodeToOpCode(TSBDNSOperationCode code)
	{
		byte Result;
		switch (code)
		{
			case dnsStandardQuery:
				Result = (byte)(0);
				break;
			case dnsInverseQuery:
				Result = (byte)(1);
				break;
			case dnsStatusRequest:
				Result = (byte)(2);
				break;
			case dnsNotification:
				Result = (byte)(4);
				break;
			case dnsUpdate:
				Result = (byte)(5);
				break;
			default:
				throw new EElDNSSECError((int)42803, "Invalid operation code");
		}
		return Result;
	}
	
	/**
	 * Maps a response code, read as unsigned 16-bit, to the enum. Code 16 has two meanings chosen
	 * by DNSSECError: true gives dnsInvalidVersion and false gives dnsSignatureFailure.
	 */
	public static final TSBDNSResponseCode rCodeToResponseCode(short code, boolean DNSSECError)
	{
		TSBDNSResponseCode Result;
		switch (code & 0xffff & 0xffff)
		{
			case (int)(0):
				Result = TSBDNSResponseCode.dnsNoError;
				break;
			case (int)(1):
				Result = TSBDNSResponseCode.dnsInvalidRequest;
				break;
			case (int)(2):
				Result = TSBDNSResponseCode.dnsServerError;
				break;
			case (int)(3):
				Result = TSBDNSResponseCode.dnsNameError;
				break;
			case (int)(4):
				Result = TSBDNSResponseCode.dnsNotImplemented;
				break;
			case (int)(5):
				Result = TSBDNSResponseCode.dnsQueryRefused;
				break;
			case (int)(6):
				Result = TSBDNSResponseCode.dnsNameExists;
				break;
			case (int)(7):
				Result = TSBDNSResponseCode.dnsRRSetExists;
				break;
			case (int)(8):
				Result = TSBDNSResponseCode.dnsRRSetNotExists;
				break;
			case (int)(9):
				Result = TSBDNSResponseCode.dnsNotAuthoritative;
				break;
			case (int)(10):
				Result = TSBDNSResponseCode.dnsNotInZone;
				break;
			case (int)(16):
				if (DNSSECError)
				{
					Result = TSBDNSResponseCode.dnsInvalidVersion;
				}
				else
				{
					Result = TSBDNSResponseCode.dnsSignatureFailure;
				}
				break;
			case (int)(17):
				Result = TSBDNSResponseCode.dnsKeyNotRecognized;
				break;
			case (int)(18):
				Result = TSBDNSResponseCode.dnsSignatureTimeout;
				break;
			case (int)(19):
				Result = TSBDNSResponseCode.dnsInvalidKeyMode;
				break;
			case (int)(20):
				Result = TSBDNSResponseCode.dnsDuplicateKeyName;
				break;
			case (int)(21):
				Result = TSBDNSResponseCode.dnsAlgorithmNotSupported;
				break;
			case (int)(22):
				Result = TSBDNSResponseCode.dnsBadTruncation;
				break;
			default:
				// codes 3841..4095 are reserved for private use
				if (((code & 0xffff & 0xffff) >= 3841) && ((code & 0xffff & 0xffff) - 3841 <= 254))
				{
					// The second test caps the range at 3841 + 254 = 4095. Any other code not
					// listed gives dnsUnknownResponse.
					Result = TSBDNSResponseCode.dnsPrivate;
				}
				else
				{
					Result = TSBDNSResponseCode.dnsUnknownResponse;
				}
				break;
		}
		return Result;
	}
	
	public static final String readDomainName(byte[] Data, short[] Index)
	{
		String Result;
		int lblLen;
		int pos;
		int startPos;
		Result = SBStrUtils.EmptyString;
		// startPos is where this name began, and it bounds the pointers accepted below.
		startPos = Index[0] & 0xffff & 0xffff;
		do
		{
			pos = Index[0] & 0xffff & 0xffff;
			if ((Data != null ? Data.length : 0) <= pos)
			{
				return Result;
			}
			lblLen = Data[pos] & 0xff & 0xff;
			pos = (pos + 1) & 0xffff;
			Index[0] = (short) pos;
			// Any length above 63 is taken as a pointer, not only lengths that have both top bits
			// set.
			if (lblLen > 63)
			{
				// compressed name: the low 6 bits and the next byte form an offset to the rest of the name
				lblLen = (((short) (lblLen)) & 63) << 8 & 0xffff;
				if (Data.length > pos)
				{
					// Example: the bytes 0xC0 0x0C give (0xC0 & 63) << 8 = 0, then 0 | 12, so the
					// offset is 12.
					lblLen = (lblLen | Data[pos] & 0xff & 0xff) & 0xffff;
					Index[0] = (short) ((pos + 1) & 0xffff);
					// a pointer refers to a name that occurs earlier in the message
					if (lblLen >= startPos)
					{
						// Requiring offset < startPos means each recursive call starts strictly
						// earlier than its caller, so a chain of pointers cannot loop forever. A
						// forward or self pointer returns the labels read so far.
						return Result;
					}
					if ((Result == null ? 0 : Result.length()) > 0)
					{
						String[] temp = new String[1];
						system.fpc_initialize_array_unicodestring(temp, 0);
						temp[0] = Result;
						system.fpc_unicodestr_concat(temp, Result, ".");
						Result = temp[0];
					}
					String[] temp = new String[1];
					system.fpc_initialize_array_unicodestring(temp, 0);
					temp[0] = Result;
					// The recursion gets its own position array, so the caller's Index stays just
					// past the pointer.
					system.fpc_unicodestr_concat(temp, Result, SBDNSSECUtils.readDomainName(Data, new short[] { (short)(lblLen) }));
					Result = temp[0];
				}
				// A pointer always ends the name. If its second byte is missing, Index has moved
				// past only the first byte.
				return Result;
			}
			if (lblLen > 0)
			{
				if (Data.length <= pos)
				{
					return Result;
				}
				// A label longer than the remaining data is cut to what remains instead of
				// failing.
				lblLen = (int) SBUtils.min((long)(lblLen), (long)(Data.length - pos)) & 0xff;
				if ((Result == null ? 0 : Result.length()) > 0)
				{
					String[] temp = new String[1];
					system.fpc_initialize_array_unicodestring(temp, 0);
					temp[0] = Result;
					system.fpc_unicodestr_concat(temp, Result, ".");
					Result = temp[0];
				}
				String[] temp = new String[1];
				system.fpc_initialize_array_unicodestring(temp, 0);
				temp[0] = Result;
				system.fpc_unicodestr_concat(temp, Result, SBUtils.stringOfBytes(Data, Index[0] & 0xffff & 0xffff, lblLen));
				Result = temp[0];
				Index[0] = (short) ((Index[0] & 0xffff & 0xffff) + lblLen & 0xffff);
			}
		}
		while (lblLen != 0);
		return Result;
	}
	
	/**
	 * Maps a numeric resource-record type, read as unsigned, to the enum. Codes not listed give
	 * dnsUnknownResource.
	 */
	public static final TSBDNSResourceType resourceCodeToType(short code)
	{
		TSBDNSResourceType Result;
		switch (code & 0xffff & 0xffff)
		{
			case (int)(1):
				Result = TSBDNSResourceType.dnsIPv4Address;
				break;
			case (int)(2):
				Result = TSBDNSResourceType.dnsNameServer;
				break;
			case (int)(5):
				Result = TSBDNSResourceType.dnsCanonicalName;
				break;
			case (int)(6):
				Result = TSBDNSResourceType.dnsStartOfAuthority;
				break;
			case (int)(11):
				Result = TSBDNSResourceType.dnsWellKnownService;
				break;
			case (int)(12):
				Result = TSBDNSResourceType.dnsDomainNamePointer;
				break;
			case (int)(13):
				Result = TSBDNSResourceType.dnsHostInfo;
				break;
			case (int)(14):
				Result = TSBDNSResourceType.dnsMailInfo;
				break;
			case (int)(15):
				Result = TSBDNSResourceType.dnsMailExchange;
				break;
			case (int)(16):
				Result = TSBDNSResourceType.dnsTextStrings;
				break;
			case (int)(28):
				Result = TSBDNSResourceType.dnsIPv6Address;
				break;
			case (int)(33):
				Result = TSBDNSResourceType.dnsServiceLocation;
				break;
			case (int)(41):
				Result = TSBDNSResourceType.dnsExtensions;
				break;
			case (int)(43):
				Result = TSBDNSResourceType.dnsDelegationSigner;
				break;
			case (int)(46):
				Result = TSBDNSResourceType.dnsSignature;
				break;
			case (int)(47):
				Result = TSBDNSResourceType.dnsNextSecure;
				break;
			case (int)(48):
				Result = TSBDNSResourceType.dnsPublicKey;
				break;
			case (int)(50):
				Result = TSBDNSResourceType.dnsNextSecure3;
				break;
			case (int)(51):
				Result = TSBDNSResourceType.dnsNextSecure3Param;
				break;
			case (int)(255):
				Result = TSBDNSResourceType.dnsAll;
				break;
			default:
				Result = TSBDNSResourceType.dnsUnknownResource;
				break;
		}
		return Result;
	}
	
	/**
	 * Inverse of resourceCodeToType. dnsUnknownResource, or any member not listed, throws error
	 * 42802.
	 */
	public static final short resourceTypeToCode(TSBDNSResourceType resType)
	{
		short Result;
		switch (resType)
		{
			case dnsIPv4Address:
				Result = (short)(1);
				break;
			case dnsNameServer:
				Result = (short)(2);
				break;
			case dnsCanonicalName:
				Result = (short)(5);
				break;
			case dnsStartOfAuthority:
				Result = (short)(6);
				break;
			case dnsWellKnownService:
				Result = (short)(11);
				break;
			case dnsDomainNamePointer:
				Result = (short)(12);
				break;
			case dnsHostInfo:
				Result = (short)(13);
				break;
			case dnsMailInfo:
				Result = (short)(14);
				break;
			case dnsMailExchange:
				Result = (short)(15);
				break;
			case dnsTextStrings:
				Result = (short)(16);
				break;
			case dnsIPv6Address:
				Result = (short)(28);
				break;
			case dnsServiceLocation:
				Result = (short)(33);
				break;
			case dnsExtensions:
				Result = (short)(41);
				break;
			case dnsDelegationSigner:
				Result = (short)(43);
				break;
			case dnsSignature:
				Result = (short)(46);
				break;
			case dnsNextSecure:
				Result = (short)(47);
				break;
			case dnsPublicKey:
				Result = (short)(48);
				break;
			case dnsNextSecure3:
				Result = (short)(50);
				break;
			case dnsNextSecure3Param:
				Result = (short)(51);
				break;
			case dnsAll:
				Result = (short)(255);
				break;
			default:
				throw new EElDNSSECError((int)42802, "Invalid resource type");
		}
		return Result;
	}
	
	/**
	 * Both dnsSignatureFailure and dnsInvalidVersion give 16, so converting back needs the
	 * DNSSECError flag to recover the same member. dnsPrivate and dnsUnknownResponse fall to the
	 * default branch and throw error 42804.
	 */
	public static final short responseCodeToRCode(TSBDNSResponseCode code)
	{
		short Result;
		switch (code)
		{
			case dnsNoError:
				Result = (short)(0);
				break;
			case dnsInvalidRequest:
				Result = (short)(1);
				break;
			case dnsServerError:
				Result = (short)(2);
				break;
			case dnsNameError:
				Result = (short)(3);
				break;
			case dnsNotImplemented:
				Result = (short)(4);
				break;
			case dnsQueryRefused:
				Result = (short)(5);
				break;
			case dnsNameExists:
				Result = (short)(6);
				break;
			case dnsRRSetExists:
				Result = (short)(7);
				break;
			case dnsRRSetNotExists:
				Result = (short)(8);
				break;
			case dnsNotAuthoritative:
				Result = (short)(9);
				break;
			case dnsNotInZone:
				Result = (short)(10);
				break;
			case dnsSignatureFailure:
			case dnsInvalidVersion:
				Result = (short)(16);
				break;
			case dnsKeyNotRecognized:
				Result = (short)(17);
				break;
			case dnsSignatureTimeout:
				Result = (short)(18);
				break;
			case dnsInvalidKeyMode:
				Result = (short)(19);
				break;
			case dnsDuplicateKeyName:
				Result = (short)(20);
				break;
			case dnsAlgorithmNotSupported:
				Result = (short)(21);
				break;
			case dnsBadTruncation:
				Result = (short)(22);
				break;
			default:
				throw new EElDNSSECError((int)42804, "Invalid response code");
		}
		return Result;
	}
	
	public static final void writeDomainName(String Value, byte[][] Buffer, int[] Index)
	{
		WriteNameVars Vars = new WriteNameVars();
		Vars.Index = Index;
		Vars.Buffer = Buffer;
		Vars.Data = SBUtils.bytesOfString(Value);
		Vars.B = 0;
		Vars.Start = 0;
		for (int i = 0, stop = (Vars.Data != null ? Vars.Data.length : 0) - 1; i <= stop; i++)
		{
			// Byte 46 is the ASCII dot. Two dots in a row produce a zero-length label byte.
			if ((Vars.Data[i] & 0xff & 0xff) == 46)
			{
				writeLabel(Vars);
				Vars.B = 0;
				Vars.Start = i + 1;
			}
			else
			{
				// B is the byte length of the current label, kept to 8 bits by the mask.
				Vars.B = (byte) ((Vars.B & 0xff & 0xff) + 1 & 0xff);
			}
		}
		// A trailing dot leaves B at 0, so "example.com." writes no extra label before the
		// terminator.
		if ((Vars.B & 0xff & 0xff) > 0)
		{
			writeLabel(Vars);
			Vars.B = 0;
		}
		// B is 0 here, so this writes only the terminating zero byte.
		writeLabel(Vars);
		{
			byte[][] temp = new byte[][] { Vars.Data } ;
			SBUtils.releaseArray(temp);
			Vars.Data = temp[0];
		}
	}
	
	/**
	 * Writes a dotted-quad as four bytes at Index[0], advancing Index by 4. Value must split into
	 * exactly four parts, each a decimal number from 0 to 255; otherwise error 42816 is thrown.
	 * The one exception to this is when SBUtils.defaultExceptionHandler returns true for a caught
	 * exception, in which case that exception is rethrown. Octets written before a bad part stay
	 * in the buffer, and Index has already moved past them.
	 */
	public static final void writeIPv4Address(String Value, byte[][] Buffer, int[] Index)
	{
		String[] Parts;
		int I;
		system.fpc_initialize_array_unicodestring(new String[0],0);
		Parts = SBStrUtils.stringSplit(Value, '.', true);
		if ((Parts != null ? Parts.length : 0) == 4)
		{
			I = 0;
			do
			{
				try 
				{
					// parsed as int so that octets above 127 are accepted
					int octetValue = Integer.parseInt(Parts[I]);
					// parseInt accepts a leading minus sign, so this test rejects negative values
					// as well as values above 255.
					if (octetValue > 255 || octetValue < 0)
					{
						throw new NumberFormatException(Parts[I]);
					}
					Buffer[0][Index[0]] = (byte) (octetValue & 0xff);
				}
				catch (Exception e)
				{
					if (SBUtils.defaultExceptionHandler(e))
					{
						throw e;
					}
					{
						String[][] temp = new String[][] { Parts };
						SBUtils.releaseArray(temp);
						Parts = temp[0];
					}
					throw new EElDNSSECError((int)42816, "Invalid IPv4 address: %s", Value);
				}
				Index[0]++;
				I++;
			}
			while (!(I > 3));
		}
		else
		{
			{
				String[][] temp = new String[][] { Parts };
				SBUtils.releaseArray(temp);
				Parts = temp[0];
			}
			throw new EElDNSSECError((int)42816, "Invalid IPv4 address: %s", Value);
		}
	}
	
	/**
	 * Writes an IPv6 address as eight 16-bit values through SBUtils.swapUInt16. That call receives
	 * Buffer[0] and Index[0] in one-element arrays, and its updated values are copied back. Value
	 * must split on ':' into exactly eight parts, and each group must be hex in 0..0xFFFF;
	 * otherwise error 42817 is thrown, with the same rethrow rule as writeIPv4Address.
	 */
	public static final void writeIPv6Address(String Value, byte[][] Buffer, int[] Index)
	{
		String[] Parts;
		int I;
		short octet;
		system.fpc_initialize_array_unicodestring(new String[0],0);
		Parts = SBStrUtils.stringSplit(Value, ':', true);
		if ((Parts != null ? Parts.length : 0) == 8)
		{
			I = 0;
			do
			{
				try 
				{
					// "$" prefix makes strToInt parse the group as hexadecimal
					String[] hexText = new String[1];
					system.fpc_initialize_array_unicodestring(hexText, 0);
					hexText[0] = "";
					system.fpc_unicodestr_concat(hexText, "$", Parts[I]);
					int groupValue = SBStrUtils.strToInt(hexText[0]);
					// Bounding the group to 0..0xFFFF lets the cast to short below keep every bit.
					if (groupValue > 0xffff || groupValue < 0)
					{
						throw new NumberFormatException(Parts[I]);
					}
					octet = (short)(groupValue & 0xffff);
					{
						byte[][] temp = new byte[][] { Buffer[0] };
						int[] temp2 = new int[] { Index[0] };
						SBUtils.swapUInt16(octet, temp, temp2);
						Buffer[0] = temp[0];
						Index[0] = temp2[0];
					}
				}
				catch (Exception e)
				{
					if (SBUtils.defaultExceptionHandler(e))
					{
						throw e;
					}
					{
						String[][] temp = new String[][] { Parts };
						SBUtils.releaseArray(temp);
						Parts = temp[0];
					}
					throw new EElDNSSECError((int)42817, SBStrUtils.format("Invalid IPv6 address or unsupported format: %s", new Object[]{Value}));
				}
				I++;
			}
			while (!(I > 7));
		}
		else
		{
			{
				String[][] temp = new String[][] { Parts };
				SBUtils.releaseArray(temp);
				Parts = temp[0];
			}
			throw new EElDNSSECError((int)42817, "Invalid IPv6 address or unsupported format: %s", Value);
		}
	}
	
	/**
	 * Writes a one-byte length followed by at most 255 bytes of Value, so Buffer[0] needs room for length
	 * plus 1. An empty value writes a single 0.
	 */
	public static final void writeString(String Value, byte[][] Buffer, int[] Index)
	{
		byte[] AsBytes = SBUtils.bytesOfString(Value);
		// Example: "abc" writes 3, then 'a' 'b' 'c', and moves Index by 4. A null byte array is
		// treated as empty.
		int L = AsBytes != null ? Math.min(AsBytes.length, 255) : 0;
		Buffer[0][Index[0]] = (byte) (L & 0xff);
		Index[0]++;
		if (L > 0)
		{
			SBUtils.sbMove(AsBytes, 0, Buffer[0], Index[0], L);
			Index[0] += L;
		}
		{
			byte[][] temp = new byte[][] { AsBytes } ;
			SBUtils.releaseArray(temp);
			AsBytes = temp[0];
		}
	}
	
}
