/*
 * Models a DNS message and converts it between objects and the wire format. read decodes the
 * 12-byte header (ID, flags through unpackFlags, four section counts), then walks questions,
 * answers, authorities and additionals in that order, passing one running offset through
 * readQuestion and readResourceRecord; afterwards the first additional whose type ordinal is 13 is
 * moved into the extensions object. write reverses this: it emits the header with flags from
 * packFlags, then each section, then an extensions record, buffering everything in a memory stream
 * before copying it to the destination. The setters and unpackFlags keep each numeric opcode or
 * response code paired with its enum form.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSMessage extends TSBBaseObject
{
	/**
	 * Raw opcode, kept to 8 bits here although only its low 4 bits reach the header; kept in step
	 * with FOperation by the setters and unpackFlags.
	 */
	protected byte FOpCode;

	/**
	 * Numeric response code; after read merges in the extensions record it can exceed the 4 bits
	 * the header carries.
	 */
	protected short FRCode;

	protected short FID = 0;

	protected boolean FAuthoritative = false;

	/**
	 * These initial values differ from those clear sets (dnsUnknownOperation, dnsUnknownResponse),
	 * so a new message and a cleared one do not read the same.
	 */
	protected TSBDNSOperationCode FOperation = TSBDNSOperationCode.dnsStandardQuery;

	protected boolean FRecursionAvailable = false;

	protected boolean FRecursionDesired = false;

	protected TSBDNSResponseCode FResponseCode = TSBDNSResponseCode.dnsNoError;

	protected boolean FTruncated = false;

	protected TSBDNSMessageType FType = TSBDNSMessageType.dnsQuery;

	/**
	 * Holds the values carried by the extensions record; when enabled, write emits one such record
	 * after the additionals and counts it in the header.
	 */
	protected TElDNSMessageExtensions FExtensions = new TElDNSMessageExtensions();

	protected TElDNSQuestionList FQuestions = new TElDNSQuestionList();

	protected TElDNSResourceRecordSet FAnswers = new TElDNSResourceRecordSet();

	protected TElDNSResourceRecordSet FAuthorities = new TElDNSResourceRecordSet();

	protected TElDNSResourceRecordSet FAdditionals = new TElDNSResourceRecordSet();

	protected boolean FAuthenticated;

	protected boolean FCheckingDisabled;

	/**
	 * Reserved header bit, value 64 in the flags word.
	 */
	protected boolean FZ = false;

	static
	{
		fpc_init_typed_consts_helper();
	}

	// pascal method wrapper
	public static TElDNSMessage create(Class<? extends TElDNSMessage> Self)
	{
		// Looks up the static method by name on the class passed as Self, taking one Class
		// argument, then invokes the bound copy and casts the result.
		VirtualClassMethod FpcWrapperResult = new VirtualClassMethod();
		VirtualClassMethod r = new VirtualClassMethod(Self, "create__fpcvirtualclassmethod__", new Class[] {
			  Class.class});
		r.fpcDeepCopy(FpcWrapperResult);
		return FpcWrapperResult.invoke();
	}

	// real method
	public static TElDNSMessage create__fpcvirtualclassmethod__(
		  Class<? extends TElDNSMessage> Self)
	{
		TElDNSMessage result;
		result = new TElDNSMessage();
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy()
	{
		// Emptying the lists and extensions before freeing them lets each owned object release its
		// contents first.
		this.clear();
		// Each field goes into a one-element array so freeAndNil can replace it, and the returned
		// value is written back into the field.
		Object[] copyArray_0 = new Object[]
		{
			  FExtensions
		};
		SBUtils.freeAndNil(copyArray_0);
		FExtensions = (TElDNSMessageExtensions)copyArray_0[0];
		Object[] copyArray_1 = new Object[]
		{
			  FAdditionals
		};
		SBUtils.freeAndNil(copyArray_1);
		FAdditionals = (TElDNSResourceRecordSet)copyArray_1[0];
		Object[] copyArray_2 = new Object[]
		{
			  FAuthorities
		};
		SBUtils.freeAndNil(copyArray_2);
		FAuthorities = (TElDNSResourceRecordSet)copyArray_2[0];
		Object[] copyArray_3 = new Object[]
		{
			  FAnswers
		};
		SBUtils.freeAndNil(copyArray_3);
		FAnswers = (TElDNSResourceRecordSet)copyArray_3[0];
		Object[] copyArray_4 = new Object[]
		{
			  FQuestions
		};
		SBUtils.freeAndNil(copyArray_4);
		FQuestions = (TElDNSQuestionList)copyArray_4[0];
		super.Destroy();
	}

	public void assign(TElDNSMessage src)
	{
		// The message's own list and extension objects stay in place and are filled through their
		// assign methods; no list object from src is shared.
		FAuthenticated = src.FAuthenticated;
		FZ = src.FZ;
		FAuthoritative = src.FAuthoritative;
		FCheckingDisabled = src.FCheckingDisabled;
		FExtensions.assign(src.FExtensions);
		// The masks 65535 and 255 keep only 16 and 8 bits; they change no value already in range.
		FID = (short)((src.FID & (32 * 2048 - 1)) & 0xFFFF);
		FOpCode = (byte)((src.FOpCode & (16 * 16 - 1)) & 0xFF);
		FOperation = src.FOperation;
		FRCode = (short)((src.FRCode & (32 * 2048 - 1)) & 0xFFFF);
		FRecursionAvailable = src.FRecursionAvailable;
		FRecursionDesired = src.FRecursionDesired;
		FResponseCode = src.FResponseCode;
		FTruncated = src.FTruncated;
		FType = src.FType;
		FQuestions.assign(src.FQuestions);
		FAnswers.assign(src.FAnswers);
		FAuthorities.assign(src.FAuthorities);
		FAdditionals.assign(src.FAdditionals);
	}

	public void clear()
	{
		FAuthenticated = false;
		FZ = false;
		FAuthoritative = false;
		FCheckingDisabled = false;
		FExtensions.clear();
		FID = 0;
		FOpCode = 0;
		FOperation = TSBDNSOperationCode.dnsUnknownOperation;
		FRCode = 0;
		FRecursionAvailable = false;
		FRecursionDesired = false;
		FResponseCode = TSBDNSResponseCode.dnsUnknownResponse;
		FTruncated = false;
		FType = TSBDNSMessageType.dnsQuery;
		FQuestions.clear();
		FAnswers.clear();
		FAuthorities.clear();
		FAdditionals.clear();
	}

	public TElDNSResourceRecordSet getAdditionals()
	{
		return FAdditionals;
	}

	public TElDNSResourceRecordSet getAnswers()
	{
		return FAnswers;
	}

	public boolean getAuthenticated()
	{
		return FAuthenticated;
	}

	public boolean getAuthoritative()
	{
		return FAuthoritative;
	}

	public TElDNSResourceRecordSet getAuthorities()
	{
		return FAuthorities;
	}

	public boolean getCheckingDisabled()
	{
		return FCheckingDisabled;
	}

	public TElDNSMessageExtensions getExtensions()
	{
		return FExtensions;
	}

	public short getID()
	{
		return (short)((FID & (32 * 2048 - 1)) & 0xFFFF);
	}

	public TSBDNSMessageType getMessageType()
	{
		TSBDNSMessageType result = TSBDNSMessageType.dnsQuery;
		result = FType;
		return result;
	}

	public byte getOpCode()
	{
		return (byte)((FOpCode & (16 * 16 - 1)) & 0xFF);
	}

	public TSBDNSOperationCode getOperation()
	{
		TSBDNSOperationCode result = TSBDNSOperationCode.dnsUnknownOperation;
		result = FOperation;
		return result;
	}

	public TElDNSQuestionList getQuestions()
	{
		return FQuestions;
	}

	public short getRCode()
	{
		return (short)((FRCode & (32 * 2048 - 1)) & 0xFFFF);
	}

	public boolean getRecursionAvailable()
	{
		return FRecursionAvailable;
	}

	public boolean getRecursionDesired()
	{
		return FRecursionDesired;
	}

	public TSBDNSResponseCode getResponseCode()
	{
		TSBDNSResponseCode result = TSBDNSResponseCode.dnsUnknownResponse;
		result = FResponseCode;
		return result;
	}

	public boolean getTruncated()
	{
		return FTruncated;
	}

	public boolean getZ()
	{
		return FZ;
	}

	public short packFlags()
	{
		// Builds the 16-bit flags word. Example: a response with opcode 0, RecursionDesired,
		// RecursionAvailable and rcode 3 gives 0x8000 | 0x100 | 0x80 | 3 = 0x8183.
		int result = 0;
		// Bit 0x8000 is set only for the type whose ordinal is 1, and unpackFlags maps that bit to
		// dnsResponse; the opcode's low 4 bits are shifted into bits 11 to 14.
		result = (short)(result | (((((((FType.fpcOrdinal() == 1) ? 32 * 1024 : 0) | ((short)(((int)(((int)((FOpCode & (16 * 16 - 1)) & 0xFF)) & (16 - 1)) & 0xFFFF) << 11)) & 0xFFFF)) & 0xFFFF))));
		if (FAuthoritative)
		{
			// Each flag is OR-ed in and masked to 16 bits, which also clears the sign-extended
			// high bits the earlier short cast can leave in the int.
			result = ((result | (32 * 32)) & 0xFFFF);
		}
		if (FTruncated)
		{
			result = ((result | (16 * 32)) & 0xFFFF);
		}
		if (FRecursionDesired)
		{
			result = ((result | (16 * 16)) & 0xFFFF);
		}
		if (FRecursionAvailable)
		{
			result = ((result | (8 * 16)) & 0xFFFF);
		}
		if (FZ)
		{
			result = ((result | (4 * 16)) & 0xFFFF);
		}
		if (FAuthenticated)
		{
			result = ((result | (2 * 16)) & 0xFFFF);
		}
		if (FCheckingDisabled)
		{
			result = ((result | (16)) & 0xFFFF);
		}
		// Only the low 4 bits of FRCode fit in the header; any higher bits travel in the
		// extensions record that write adds.
		return (short)((result | (((((FRCode & (32 * 2048 - 1)) & 0xFFFF)) & (16 - 1)) & 0xFFFF)) & 0xFFFF);
	}

	public void read(byte[] src)
	{
		int len = 0;
		int offset = 0;
		// Resetting first means fields not set by this parse keep clear's values and no earlier
		// sections remain.
		clear();
		len = 0;
		if (src != null)
		{
			len = src.length;
		}
		// Twelve bytes is the fixed header size; a null array counts as length 0 and fails here.
		if (len < 12)
		{
			throw new EElDNSSECError(42801, "Invalid DNS message size: %d (expected at least 12 bytes)", (src != null) ? src.length : 0);
		}
		FID = (short)((SBUtils.swapUInt16(src, 0)) & 0xFFFF);
		unpackFlags((short)(SBUtils.swapUInt16(src, 2) & 0xFFFF));
		// len is reused as the question count; the other counts are answers, authorities and
		// additionals at offsets 6, 8 and 10.
		len = (SBUtils.swapUInt16(src, 4)) & 0xFFFF;
		int answerCnt = (SBUtils.swapUInt16(src, 6)) & 0xFFFF;
		int authCnt = (SBUtils.swapUInt16(src, 8)) & 0xFFFF;
		int extrCnt = (SBUtils.swapUInt16(src, 10)) & 0xFFFF;
		// Sections start right after the header, and every read below advances this single offset,
		// so the section order must match the wire order.
		offset = 12;
		int i = 0;
		if (len > 0)
		{
			for (i = 0; i <= len - 1; i++)
			{
				// The check runs before each item, so a count larger than the data stops the parse
				// rather than reading past the end.
				SBDNSSECUtils.checkBufferBounds(src, (short)(offset));
				short[] copyArray_q = new short[]
				{
					(short)(offset)
				};
				// The offset travels in a one-element short array so the callee can return the new
				// position; reading it back with 0xFFFF restores values above 32767.
				readQuestion(src, copyArray_q);
				offset = copyArray_q[0] & 0xFFFF;
			}
		}
		if (answerCnt > 0)
		{
			for (i = 0; i <= answerCnt - 1; i++)
			{
				SBDNSSECUtils.checkBufferBounds(src, (short)(offset));
				short[] copyArray_an = new short[]
				{
					(short)(offset)
				};
				readResourceRecord(src, copyArray_an, FAnswers);
				offset = copyArray_an[0] & 0xFFFF;
			}
		}
		if (authCnt > 0)
		{
			for (i = 0; i <= authCnt - 1; i++)
			{
				SBDNSSECUtils.checkBufferBounds(src, (short)(offset));
				short[] copyArray_au = new short[]
				{
					(short)(offset)
				};
				readResourceRecord(src, copyArray_au, FAuthorities);
				offset = copyArray_au[0] & 0xFFFF;
			}
		}
		if (extrCnt > 0)
		{
			for (i = 0; i <= extrCnt - 1; i++)
			{
				SBDNSSECUtils.checkBufferBounds(src, (short)(offset));
				short[] copyArray_ad = new short[]
				{
					(short)(offset)
				};
				readResourceRecord(src, copyArray_ad, FAdditionals);
				offset = copyArray_ad[0] & 0xFFFF;
			}
			// Runs only after all additionals are read; records skipped by readResourceRecord
			// never reach this list, so its count can be below extrCnt.
			for (i = 0; i <= FAdditionals.getCount() - 1; i++)
			{
				// Only the first match is used, thanks to the break; the cast assumes the set
				// created an extensions record for this type.
				if (FAdditionals.getItem(i).getResourceType().fpcOrdinal() == 13)
				{
					FExtensions.assign((TElDNSExtensionsRecord)FAdditionals.getItem(i));
					// The extensions response code is OR-ed with the header's 4-bit code; for
					// example 16 from the extensions and 3 from the header give 19, and the enum
					// is recomputed from that value.
					FRCode = (short)((((FExtensions.getResponseCode() & (32 * 2048 - 1)) & 0xFFFF) | ((FRCode & (32 * 2048 - 1)) & 0xFFFF)) & 0xFFFF);
					FResponseCode = SBDNSSECUtils.rCodeToResponseCode((short)(((FRCode & (32 * 2048 - 1)) & 0xFFFF)), true);
					FExtensions.setResponseCode((short)(((FRCode & (32 * 2048 - 1)) & 0xFFFF)));
					// Removing the record keeps it out of FAdditionals, so write's extra record is
					// not duplicated on a read then write round trip.
					FAdditionals.delete(i);
					break;
				}
			}
		}
	}

	public void readQuestion(byte[] src, short[] offset)
	{
		TElDNSQuestion q = null;
		// The question is appended before it is read, so a failing read leaves a partial entry in
		// FQuestions.
		q = FQuestions.add();
		short[] copyArray_q = new short[]
		{
			(short)((offset[0] & (32 * 2048 - 1)) & 0xFFFF)
		};
		q.read(src, copyArray_q);
		// On return offset[0] points just past the question, ready for the next item.
		offset[0] = (short)((copyArray_q[0] & (32 * 2048 - 1)) & 0xFFFF);
	}

	public void readResourceRecord(byte[] src, short[] offset, TElDNSResourceRecordSet RecordSet)
	{
		String name = "";
		int type = 0;
		int resourceClass = 0;
		int ttl = 0;
		int len = 0;
		TElDNSResourceRecord rr = null;
		// Reads the owner name, type (2 bytes), class (2 bytes) and TTL (4 bytes) in that order,
		// checking bounds before each field.
		SBDNSSECUtils.checkBufferBounds(src, (short)((offset[0] & (32 * 2048 - 1)) & 0xFFFF));
		short[] copyArray_n = new short[]
		{
			(short)((offset[0] & (32 * 2048 - 1)) & 0xFFFF)
		};
		name = SBDNSSECUtils.readDomainName(src, copyArray_n);
		offset[0] = (short)((copyArray_n[0] & (32 * 2048 - 1)) & 0xFFFF);
		SBDNSSECUtils.checkBufferBounds(src, (short)(offset[0] & (32 * 2048 - 1)));
		// Fields are read as 16-bit and 32-bit values at the current offset, and the offset
		// advances by each field's width.
		type = SBUtils.swapUInt16(src, (offset[0] & (32 * 2048 - 1))) & 0xFFFF;
		offset[0] = (short)(((offset[0] & (32 * 2048 - 1)) + 2) & 0xFFFF);
		SBDNSSECUtils.checkBufferBounds(src, (short)(offset[0] & (32 * 2048 - 1)));
		resourceClass = SBUtils.swapUInt16(src, (offset[0] & (32 * 2048 - 1))) & 0xFFFF;
		offset[0] = (short)(((offset[0] & (32 * 2048 - 1)) + 2) & 0xFFFF);
		SBDNSSECUtils.checkBufferBounds(src, (short)(offset[0] & (32 * 2048 - 1)));
		ttl = SBUtils.swapUInt32(src, (offset[0] & (32 * 2048 - 1)));
		offset[0] = (short)(((offset[0] & (32 * 2048 - 1)) + 4) & 0xFFFF);
		// only OPT records and records of class IN are parsed, the rest is skipped
		if (type == 41 /*dnsOPT*/ || resourceClass == 1 /*IN*/)
		{
			// The record set creates an object for the mapped type; its read then consumes the
			// rest of the record from the current offset.
			rr = RecordSet.add(SBDNSSECUtils.resourceCodeToType((short)type));
			rr.setName(name);
			rr.setResourceClass((short)resourceClass);
			rr.setResourceCode((short)type);
			rr.setTimeToLive(ttl);
			short[] copyArray_r = new short[]
			{
				(short)((offset[0] & (32 * 2048 - 1)) & 0xFFFF)
			};
			rr.read(src, copyArray_r);
			offset[0] = (short)((copyArray_r[0] & (32 * 2048 - 1)) & 0xFFFF);
		}
		else
		{
			// Unparsed records are skipped using their 2-byte data length; for example at offset
			// 40 with length 4 the next record starts at 46.
			SBDNSSECUtils.checkBufferBounds(src, (short)(offset[0] & (32 * 2048 - 1)));
			len = SBUtils.swapUInt16(src, (offset[0] & (32 * 2048 - 1))) & 0xFFFF;
			offset[0] = (short)(((offset[0] & (32 * 2048 - 1)) + 2) & 0xFFFF);
			offset[0] = (short)(((offset[0] & (32 * 2048 - 1)) + len) & 0xFFFF);
		}
		// Hands the local name string to releaseString through a one-element array once parsing of
		// this record is done.
		String[] copyArray_5 = new String[1];
		system.fpc_initialize_array_unicodestring(copyArray_5, 0);
		copyArray_5[0] = name;
		SBUtils.releaseString(copyArray_5);
	}

	public final void setAdditionals(TElDNSResourceRecordSet value)
	{
		FAdditionals.assign(value);
	}

	public final void setAnswers(TElDNSResourceRecordSet value)
	{
		FAnswers.assign(value);
	}

	public void setAuthenticated(boolean value)
	{
		FAuthenticated = value;
	}

	public void setAuthoritative(boolean value)
	{
		FAuthoritative = value;
	}

	public final void setAuthorities(TElDNSResourceRecordSet value)
	{
		FAuthorities.assign(value);
	}

	public void setCheckingDisabled(boolean value)
	{
		FCheckingDisabled = value;
	}

	public final void setExtensions(TElDNSMessageExtensions value)
	{
		FExtensions.assign(value);
	}

	public void setID(short value)
	{
		FID = (short)((value & (32 * 2048 - 1)) & 0xFFFF);
	}

	public void setMessageType(TSBDNSMessageType value)
	{
		FType = value;
	}

	public final void setOpCode(byte value)
	{
		// The enum is changed only when the masked opcode actually differs, so setting the same
		// value leaves FOperation untouched.
		if ((((FOpCode & (16 * 16 - 1)) & 0xFF)) != (value & 0xFF))
		{
			FOperation = SBDNSSECUtils.opCodeToOperationCode(value);
			FOpCode = (byte)((value & (16 * 16 - 1)) & 0xFF);
		}
	}

	public final void setOperation(TSBDNSOperationCode value)
	{
		// Setting the enum derives and stores the matching numeric opcode, keeping the pair
		// consistent.
		if (value.fpcOrdinal() != FOperation.fpcOrdinal())
		{
			FOpCode = (byte)((SBDNSSECUtils.operationCodeToOpCode(value) & (16 * 16 - 1)) & 0xFF);
			FOperation = value;
		}
	}

	public final void setQuestions(TElDNSQuestionList value)
	{
		FQuestions.assign(value);
	}

	public final void setRCode(short value)
	{
		// The comparison uses the full 16-bit value, so codes above 15 from extensions are kept as
		// well.
		if ((((FRCode & (32 * 2048 - 1)) & 0xFFFF)) != (value & 0xFFFF))
		{
			FResponseCode = SBDNSSECUtils.rCodeToResponseCode((short)(value), true);
			FRCode = (short)((value & (32 * 2048 - 1)) & 0xFFFF);
		}
	}

	public void setRecursionAvailable(boolean value)
	{
		FRecursionAvailable = value;
	}

	public void setRecursionDesired(boolean value)
	{
		FRecursionDesired = value;
	}

	public final void setResponseCode(TSBDNSResponseCode value)
	{
		// The numeric code is recomputed from the enum only when the enum changes.
		if (value.fpcOrdinal() != FResponseCode.fpcOrdinal())
		{
			FRCode = (short)((SBDNSSECUtils.responseCodeToRCode(value) & (32 * 2048 - 1)) & 0xFFFF);
			FResponseCode = value;
		}
	}

	public void setTruncated(boolean value)
	{
		FTruncated = value;
	}

	public void setZ(boolean value)
	{
		FZ = value;
	}

	public void unpackFlags(short p_src)
	{
		int src = 0;
		// Masking recovers the unsigned word; a short parameter holding 0x8180 arrives negative.
		src = ((p_src & (32 * 2048 - 1)) & 0xFFFF);
		if (((src & (32 * 1024)) & 0xFFFF) != 0)
		{
			FType = TSBDNSMessageType.dnsResponse;
		}
		else
		{
			FType = TSBDNSMessageType.dnsQuery;
		}
		// Bits 11 to 14 (mask 30720) give an opcode 0 to 15, stored in FOpCode inside the call
		// that maps it to FOperation.
		FOperation = SBDNSSECUtils.opCodeToOperationCode((byte)((FOpCode = (byte)((((src & 30720) >>> 11)) & 0xFF)) & 0xFF));
		if ((src & 1024) == 0)
		{
			FAuthoritative = false;
		}
		else
		{
			FAuthoritative = true;
		}
		if ((src & 512) == 0)
		{
			FTruncated = false;
		}
		else
		{
			FTruncated = true;
		}
		if ((src & 256) == 0)
		{
			FRecursionDesired = false;
		}
		else
		{
			FRecursionDesired = true;
		}
		if (((src & 128) & 0xFFFF) == 0)
		{
			FRecursionAvailable = false;
		}
		else
		{
			FRecursionAvailable = true;
		}
		if ((src & 64) == 0)
		{
			FZ = false;
		}
		else
		{
			FZ = true;
		}
		if ((src & 32) == 0)
		{
			FAuthenticated = false;
		}
		else
		{
			FAuthenticated = true;
		}
		if ((src & 16) == 0)
		{
			FCheckingDisabled = false;
		}
		else
		{
			FCheckingDisabled = true;
		}
		// Only the low 4 bits come from the header; read may widen this later with the extensions
		// value. Example: 0x8180 decodes to response, opcode 0, RD and RA set, rcode 0.
		FRCode = (short)((((src & 15) & 0xFFFF)) & (32 * 2048 - 1));
		FResponseCode = SBDNSSECUtils.rCodeToResponseCode((short)((((FRCode & (32 * 2048 - 1)) & 0xFFFF))), true);
	}

	public void write(TElStream dest)
	{
		byte[] Buff = SBUtils.emptyArray();
		TElMemoryStream MS;
		// The whole message is built in memory first, so dest receives nothing if any part throws
		// before the copy.
		MS = new TElMemoryStream();
		try
		{
			byte[][] copyArray_7 = new byte[][]
			{
				Buff
			};
			// Each header field is rendered into Buff as 2 bytes and written; Buff is reused for
			// all six fields.
			SBUtils.swapUInt16((short)((FID & (32 * 2048 - 1)) & 0xFFFF), copyArray_7);
			Buff = copyArray_7[0];
			MS.write(Buff, 0, 2);
			byte[][] copyArray_9 = new byte[][]
			{
				Buff
			};
			SBUtils.swapUInt16((short)((((packFlags()) & 0xFFFF)) & (32 * 2048 - 1)), copyArray_9);
			Buff = copyArray_9[0];
			MS.write(Buff, 0, 2);
			byte[][] copyArray_11 = new byte[][]
			{
				Buff
			};
			SBUtils.swapUInt16((short)(((FQuestions.getCount()) & (32 * 2048 - 1))), copyArray_11);
			Buff = copyArray_11[0];
			MS.write(Buff, 0, 2);
			byte[][] copyArray_13 = new byte[][]
			{
				Buff
			};
			SBUtils.swapUInt16((short)(((FAnswers.getCount()) & (32 * 2048 - 1))), copyArray_13);
			Buff = copyArray_13[0];
			MS.write(Buff, 0, 2);
			byte[][] copyArray_15 = new byte[][]
			{
				Buff
			};
			SBUtils.swapUInt16((short)(((FAuthorities.getCount()) & (32 * 2048 - 1))), copyArray_15);
			Buff = copyArray_15[0];
			MS.write(Buff, 0, 2);
			byte[][] copyArray_17 = new byte[][]
			{
				Buff
			};
			if (!FExtensions.getEnabled())
			{
				SBUtils.swapUInt16((short)(((FAdditionals.getCount()) & (32 * 2048 - 1))), copyArray_17);
			}
			else
			{
				// the OPT record built from FExtensions is counted as an additional record
				SBUtils.swapUInt16((short)((((FAdditionals.getCount()) + 1) & (32 * 2048 - 1))), copyArray_17);
			}
			Buff = copyArray_17[0];
			MS.write(Buff, 0, 2);
			byte[][] copyArray_18 = new byte[][]
			{
				Buff
			};
			SBUtils.releaseArray(copyArray_18);
			Buff = copyArray_18[0];
			// Sections are written in wire order, and each header count above comes from these
			// same lists.
			for (int i = 0; i <= FQuestions.getCount() - 1; i++)
			{
				FQuestions.getItem(i).write(MS);
			}
			for (int i = 0; i <= FAnswers.getCount() - 1; i++)
			{
				FAnswers.getItem(i).write(MS);
			}
			for (int i = 0; i <= FAuthorities.getCount() - 1; i++)
			{
				FAuthorities.getItem(i).write(MS);
			}
			for (int i = 0; i <= FAdditionals.getCount() - 1; i++)
			{
				FAdditionals.getItem(i).write(MS);
			}
			// Written last, after the ordinary additionals, and built fresh from FExtensions'
			// flags, payload size, response code and version.
			if (FExtensions.getEnabled())
			{
				TElDNSExtensionsRecord Rec = new TElDNSExtensionsRecord();
				Rec.setFlags((short)((FExtensions.getFlags() & (32 * 2048 - 1)) & 0xFFFF));
				Rec.setPayloadSize((short)((FExtensions.getPayloadSize() & (32 * 2048 - 1)) & 0xFFFF));
				Rec.setResponseCode((short)((FExtensions.getResponseCode() & (32 * 2048 - 1)) & 0xFFFF));
				Rec.setVersion((byte)((FExtensions.getVersion() & (16 * 16 - 1)) & 0xFF));
				Rec.write(MS);
			}
			// Copies the complete buffer from position 0 for its full length.
			SBStreams.copyStream(MS, dest, 0L, MS.getLength(), false);
		}
		finally
		{
			// Runs on success or failure, so the memory stream is always released.
			Object[] copyArray_19 = new Object[]
			{
				MS
			};
			SBUtils.freeAndNil(copyArray_19);
			MS = (TElMemoryStream)copyArray_19[0];
		}
	}

	/**
	 * Binds a named method to a target object or class and returns the invoked result as a
	 * TElDNSMessage; used by create.
	 */
	public final static class VirtualClassMethod extends FpcBaseProcVarType
	{
		public final TElDNSMessage invoke()
		{
			Object r = invokeObjectFunc(new Object[0]);
			return (TElDNSMessage)r;
		}

		public VirtualClassMethod(Object Self, String methodName, java.lang.Class[] Args)
		{
			super(Self, methodName, Args);
		}

		public VirtualClassMethod(TMethod tm)
		{
			super(tm);
		}

		public VirtualClassMethod()
		{
		}
	}
}
