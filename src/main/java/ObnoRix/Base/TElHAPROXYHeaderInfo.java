/*
 * Parses a PROXY header at the start of a received buffer, in either the text form (a line ending
 * in CR LF) or the binary form (packed fields plus a length-prefixed address block). parse first
 * resets every parsed field, then fills the version, command, protocol type, address family,
 * addresses, ports, trailing extra bytes and a copy of the whole header, which the getters return.
 * create builds instances through VirtualClassMethodType, calling a class method found by name on
 * the given class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElHAPROXYHeaderInfo extends TElCustomProxyHeaderInfo
{

	protected byte FProtocolVersion;
	protected byte FCommand;
	protected byte FProtocolType;
	protected byte FAddressFamily;
	protected int FDestPort;
	/**
	 * Addresses hold raw bytes: ASCII text for the text form, and 4, 16 or 108 binary bytes for
	 * the binary form.
	 */
	protected byte[] FDestAddress = SBUtils.emptyArray();
	protected byte[] FRawHeaderExtra = SBUtils.emptyArray();

	/* Dispatches to the create__fpcvirtualclassmethod__ of the given class */
	public static TElHAPROXYHeaderInfo create(Class aSelf) {
		// The wrapper is built from aSelf, the method name and its parameter types, copied into
		// virtFn, and invoked. The base implementation just constructs a new TElHAPROXYHeaderInfo.
		VirtualClassMethodType virtFn = new VirtualClassMethodType();
		new VirtualClassMethodType(aSelf, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(virtFn);
		return virtFn.invoke();
	}
	public static TElHAPROXYHeaderInfo create__fpcvirtualclassmethod__(Class aSelf) {
		return new TElHAPROXYHeaderInfo();

	}

	public static void fpc_init_typed_consts_helper() {
	}

	public TElHAPROXYHeaderInfo() {
		super();
	}

	public byte getAddressFamily() {
		return (byte) (FAddressFamily & 0xFF);
	}

	public byte getCommand() {
		return (byte) (FCommand & 0xFF);
	}

	public byte[] getDestinationAddress() {
		return FDestAddress;
	}

	public int getDestinationPort() {
		return FDestPort;
	}

	public byte getProtocolType() {
		return (byte) (FProtocolType & 0xFF);
	}

	public byte getProtocolVersion() {
		return (byte) (FProtocolVersion & 0xFF);
	}

	public byte[] getRawHeaderExtra() {
		return FRawHeaderExtra;

	}

	/* Returns the header length; 0 if more data is needed, -1 if the data is not a valid PROXY header */
	@Override
	public int parse(byte[] buf) {
		int result;
		int offset;
		int left;
		int pos;
		int p;
		int i;
		int L;

		result = 0;
		// Every output field is reset before any check, so a failed or incomplete parse never
		// keeps values from an earlier call. Arrays go to releaseArrays in one-element holders,
		// and the results are written back to the fields.
		FProtocolVersion = 0;
		FCommand = 0;
		FProtocolType = 0;
		FAddressFamily = 0;
		FDestPort = 0;
		FSourcePort = 0;
		byte[][] destAddressRef = new byte[1][]; system.fpc_initialize_array_dynarr(destAddressRef, 0); destAddressRef[0] = FDestAddress;
		byte[][] sourceAddressRef = new byte[1][]; system.fpc_initialize_array_dynarr(sourceAddressRef, 0); sourceAddressRef[0] = FSourceAddress;
		byte[][] rawHeaderExtraRef = new byte[1][]; system.fpc_initialize_array_dynarr(rawHeaderExtraRef, 0); rawHeaderExtraRef[0] = FRawHeaderExtra;
		byte[][] completeRawHeaderRef = new byte[1][]; system.fpc_initialize_array_dynarr(completeRawHeaderRef, 0); completeRawHeaderRef[0] = FCompleteRawHeader;
		SBUtils.releaseArrays(destAddressRef, sourceAddressRef, rawHeaderExtraRef, completeRawHeaderRef);
		FDestAddress = destAddressRef[0];
		FSourceAddress = sourceAddressRef[0];
		FRawHeaderExtra = rawHeaderExtraRef[0];
		FCompleteRawHeader = completeRawHeaderRef[0];
		// A null buffer or one shorter than 15 bytes returns 0 without checking either signature.
		if ((buf != null ? buf.length : 0) >= 15) 
		{
			if (SBUtils.compareContent(buf, 0, SBSocket.HAPROXY_HEADER_V1.length(), TByteArrayConst.assign(SBSocket.HAPROXY_HEADER_V1))) 
			{
				FProtocolVersion = 1;
				offset = SBSocket.HAPROXY_HEADER_V1.length();
				pos = offset;
				// pos scans for the first CR LF (bytes 13 and 10) after the signature, and left
				// marks where the line content ends.
				while ((buf.length > pos + 1) && ((buf[pos] & 0xFF) != 13 || (buf[pos + 1] & 0xFF) != 10)) {
					pos = pos + 1;
				}
				left = pos;
				// Without CR LF the result stays 0, so a partial line is reported as needing more
				// data.
				if ((buf.length > pos + 1) && (buf[pos] & 0xFF) == 13 && (buf[pos + 1] & 0xFF) == 10) 
				{
					p = offset;
					// The protocol token sets type and family: TCP4 gives family 1, TCP6 gives
					// family 2, and UNKNOWN gives 0 with no further fields. Any other token
					// returns -1.
					if (SBUtils.compareContent(buf, p, SBSocket.HAPROXY_PROTOCOL_TCP4.length(), TByteArrayConst.assign(SBSocket.HAPROXY_PROTOCOL_TCP4))) 
					{
						p = p + SBSocket.HAPROXY_PROTOCOL_TCP4.length();
						FProtocolType = 1;
						FAddressFamily = 1;
					}
					else if (SBUtils.compareContent(buf, p, SBSocket.HAPROXY_PROTOCOL_TCP6.length(), TByteArrayConst.assign(SBSocket.HAPROXY_PROTOCOL_TCP6))) 
					{
						p = p + SBSocket.HAPROXY_PROTOCOL_TCP6.length();
						FProtocolType = 1;
						FAddressFamily = 2;
					}
					else if (SBUtils.compareContent(buf, p, SBSocket.HAPROXY_PROTOCOL_UNKNOWN.length(), TByteArrayConst.assign(SBSocket.HAPROXY_PROTOCOL_UNKNOWN))) 
					{
						p = p + SBSocket.HAPROXY_PROTOCOL_UNKNOWN.length();
						FProtocolType = 0;
						FAddressFamily = 0;
					}
					else return -1;
					if ((FProtocolType & 0xFF) != 0) 
					{
						// space-separated source address, destination address, source port and destination port
						if ((p >= left) || ((buf[p] & 0xFF) != 32)) return -1;
						p = p + 1;
						// Each address runs up to the next space, which must come before left,
						// otherwise -1 is returned.
						i = p;
						while ((i < left) && ((buf[i] & 0xFF) != 32)) {
							i = i + 1;
						}
						if (left <= i) return -1;
						FSourceAddress = SBUtils.cloneArray(buf, p, i - p);
						p = i + 1;
						i = p;
						while ((i < left) && ((buf[i] & 0xFF) != 32)) {
							i = i + 1;
						}
						if (left <= i) return -1;
						FDestAddress = SBUtils.cloneArray(buf, p, i - p);
						p = i + 1;
						// Ports are decimal digits (bytes 48 to 57) and are rejected once the
						// value passes 65535. Example: "70000" builds 7, 70, 700, 7000, then 70000
						// fails. The source port must be followed by a space, while the
						// destination port runs to left.
						L = 0;
						while ((left > p) && ((buf[p] & 0xFF) != 32)) {
							if (((buf[p] & 0xFF) < 48) || ((buf[p] & 0xFF) > 57)) return -1;
							L = 10 * L + ((buf[p] & 0xFF) - 48);
							p = p + 1;
							if (L > 65535) return -1;
						}
						if (left <= p) return -1;
						FSourcePort = L;
						p = p + 1;
						L = 0;
						while (left > p) {
							if (((buf[p] & 0xFF) < 48) || ((buf[p] & 0xFF) > 57)) return -1;
							L = 10 * L + ((buf[p] & 0xFF) - 48);
							p = p + 1;
							if (L > 65535) return -1;
						}
						FDestPort = L;
					}
					// The length includes the CR LF. Example: with the CR at index 40 the result
					// is 42, and bytes 0 to 41 become the complete header.
					result = pos + 2;
					FCompleteRawHeader = SBUtils.cloneArray(buf, 0, result);
				}
			}
			else if (SBUtils.compareContent(buf, 0, SBSocket.HAPROXY_HEADER_V2.length(), TByteArrayConst.assign(SBSocket.HAPROXY_HEADER_V2))) 
			{
				offset = SBSocket.HAPROXY_HEADER_V2.length();
				// The high nibble holds the version and the low nibble the command, and only
				// version 2 is accepted. Example: 0x21 gives version 2 and command 1.
				FProtocolVersion = (byte) (((buf[offset] & 0xFF) & 0xF0) >>> 4);
				if ((FProtocolVersion & 0xFF) != 2) return -1;
				FCommand = (byte) ((buf[offset] & 0xFF) & 0xF);
				offset = offset + 1;
				// The next byte packs the address family in the high nibble and the protocol type
				// in the low one. A command above 1, a family above 3 or a type above 2 is
				// rejected.
				FAddressFamily = (byte) (((buf[offset] & 0xFF) & 0xF0) >>> 4);
				FProtocolType = (byte) ((buf[offset] & 0xFF) & 0xF);
				if ((FCommand & 0xFF) > 1 || (FAddressFamily & 0xFF) > 3 || (FProtocolType & 0xFF) > 2) return -1;
				offset = offset + 1;
				// The big-endian length and the whole block it covers must be inside buf,
				// otherwise the result stays 0 and more data is needed. Example: offset 16 after
				// the length field plus a length of 12 gives pos 28.
				if (buf.length <= offset + 1) return result;
				left = SBUtils.getWordBEFromByteArray(buf, offset) & 0xFFFF;
				offset = offset + 2;
				pos = offset + left;
				if (buf.length < pos) return result;
				// Addresses are read only for command 1. The family picks 4+4 bytes with two
				// big-endian ports, 16+16 with ports, or 108+108 without ports. A block shorter
				// than that leaves the addresses empty and offset unchanged.
				if ((FCommand & 0xFF) == 1) 
				{
					switch (FAddressFamily & 0xFF)
					{
					case 1:
						if (left >= 12) 
						{
							FSourceAddress = SBUtils.cloneArray(buf, offset, 4);
							offset = offset + 4;
							FDestAddress = SBUtils.cloneArray(buf, offset, 4);
							offset = offset + 4;
							FSourcePort = SBUtils.getWordBEFromByteArray(buf, offset) & 0xFFFF;
							offset = offset + 2;
							FDestPort = SBUtils.getWordBEFromByteArray(buf, offset) & 0xFFFF;
							offset = offset + 2;
						}

						break;
					case 2:
						if (left >= 36) 
						{
							FSourceAddress = SBUtils.cloneArray(buf, offset, 16);
							offset = offset + 16;
							FDestAddress = SBUtils.cloneArray(buf, offset, 16);
							offset = offset + 16;
							FSourcePort = SBUtils.getWordBEFromByteArray(buf, offset) & 0xFFFF;
							offset = offset + 2;
							FDestPort = SBUtils.getWordBEFromByteArray(buf, offset) & 0xFFFF;
							offset = offset + 2;
						}

						break;
					case 3:
						if (left >= 216) 
						{
							FSourceAddress = SBUtils.cloneArray(buf, offset, 108);
							offset = offset + 108;
							FDestAddress = SBUtils.cloneArray(buf, offset, 108);
							offset = offset + 108;
						}

						break;
					}
				}
				// Bytes up to pos that the address fields did not consume are kept as extra data.
				// Example: a length of 20 for family 1 leaves 8 extra bytes, and for command 0 the
				// whole block is extra.
				if (pos > offset) FRawHeaderExtra = SBUtils.cloneArray(buf, offset, pos - offset);
				FCompleteRawHeader = SBUtils.cloneArray(buf, 0, pos);
				result = pos;
			}
			else return -1;
		}
		return result;
	}

	@Override
	public void releaseFields() {
		// After super.releaseFields, the two arrays declared in this class are passed in holders
		// and written back.
		super.releaseFields();
		byte[][] destAddressRef = new byte[1][]; system.fpc_initialize_array_dynarr(destAddressRef, 0); destAddressRef[0] = FDestAddress;
		byte[][] rawHeaderExtraRef = new byte[1][]; system.fpc_initialize_array_dynarr(rawHeaderExtraRef, 0); rawHeaderExtraRef[0] = FRawHeaderExtra;
		SBUtils.releaseArrays(destAddressRef, rawHeaderExtraRef);
		FDestAddress = destAddressRef[0];
		FRawHeaderExtra = rawHeaderExtraRef[0];
	}

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Function-reference wrapper for create: invoke calls the bound method with an empty argument
	 * array and casts its result.
	 */
	public static final class VirtualClassMethodType extends FpcBaseProcVarType {
		public VirtualClassMethodType(TMethod aValue) {
			super(aValue);
		}

		public VirtualClassMethodType(Object aObject, String aMethodName, Class<?>[] aParameterTypes) {
			super(aObject, aMethodName, aParameterTypes);
		}

		public VirtualClassMethodType() {}
		public final TElHAPROXYHeaderInfo invoke() {
			return (TElHAPROXYHeaderInfo)invokeObjectFunc(new Object[0]);
		}
	}
}
