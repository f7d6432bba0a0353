package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Pull parser for BER/DER data. It takes its bytes through onRead and onSkip, which a subclass
 * serves from a buffer or a stream, and reports each tag through onTagHeader and onTag (class 4
 * stands for the end-of-contents marker of an undefined-length tag when RaiseOnEOC is set).
 * A definite-length constructed tag is entered unless the onTag handler clears Handled, in which
 * case its content is skipped. In async data mode a primitive tag's content is not delivered with
 * onTag: onDataAvailable decides whether it is skipped or handed over in chunks through onData.
 */
public class TElASN1Parser extends TSBBaseObject
{
	/** Set while the parser is handed out by TElASN1ParserFactory. */
	public boolean FBusy;
	protected boolean FRaiseOnEOC;
	protected int FMaxSimpleTagLength;
	protected long FMaxDataLength;
	protected boolean FAsyncDataMode;
	protected boolean FSingleLoad;
	protected int FCurrDepth;
	/** Bytes consumed (read or skipped) by the current parse. */
	protected long FDataRead;

	private static final int CHUNK_SIZE = 65536;

	public TElASN1Parser()
	{
		reset();
	}

	public static final class CreateInstanceProc extends FpcBaseProcVarType
	{
		public CreateInstanceProc(Object target, String name, Class[] args)
		{
			super(target, name, args);
		}

		public CreateInstanceProc(TMethod method)
		{
			super(method);
		}

		public CreateInstanceProc()
		{
		}

		public final TElASN1Parser invoke()
		{
			return (TElASN1Parser) invokeObjectFunc(new Object[]{});
		}
	}

	/** Builds a parser through the createInstance__fpcvirtualclassmethod__ that cls resolves. */
	public static TElASN1Parser createInstance(Class cls)
	{
		CreateInstanceProc proc = new CreateInstanceProc();
		new CreateInstanceProc(cls, "createInstance__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
		return proc.invoke();
	}

	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class cls)
	{
		try
		{
			return (TElASN1Parser) cls.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new EElASN1Error(519, "Internal error");
		}
	}

	public void reset()
	{
		FRaiseOnEOC = false;
		FMaxSimpleTagLength = 0;
		FMaxDataLength = SBASN1Tree.SB_ASN1_MAXINT64;
		FAsyncDataMode = false;
		FSingleLoad = false;
		FCurrDepth = 0;
		FDataRead = 0;
	}

	public void setRaiseOnEOC(boolean value)
	{
		FRaiseOnEOC = value;
	}

	/** Largest primitive content delivered in one piece; 0 means no limit. */
	public void setMaxSimpleTagLength(int value)
	{
		FMaxSimpleTagLength = value;
	}

	public void setMaxDataLength(long value)
	{
		FMaxDataLength = value;
	}

	public void setAsyncDataMode(boolean value)
	{
		FAsyncDataMode = value;
	}

	/** Stops after the first top-level tag. */
	public void setSingleLoad(boolean value)
	{
		FSingleLoad = value;
	}

	/** Depth of the tag being reported: 0 for a top-level tag. */
	public int getCurrDepth()
	{
		return FCurrDepth;
	}

	// Data source and tag sink; subclasses override these.

	public void onRead(TObject Sender, byte[][] Buffer, int[] Count)
	{
		Count[0] = 0;
	}

	public void onSkip(TObject Sender, long[] Count)
	{
		Count[0] = 0;
	}

	public void onTagHeader(TObject Sender, byte TagID, long Length, int HeaderLen, boolean UndefLen)
	{
	}

	public void onTag(TObject Sender, short TagClass, boolean Constructed, int TagID, long Length, byte[] Content, int startIndex, TSBBoolean Handled)
	{
	}

	/** Handled set to true asks for the content through onData; otherwise it is skipped. */
	public void onDataAvailable(TObject Sender, byte TagClass, long Size, TSBBoolean Handled, TSBObject Data)
	{
		TSBBoolean.assign(false).fpcDeepCopy(Handled);
	}

	public void onData(TObject Sender, TSBObject Owner, byte[] Data, int N, int E, TSBBoolean Handled)
	{
	}

	public void onDataCompleted(TObject Sender, TSBObject Owner)
	{
	}

	/** Parses top-level tags until the data (MaxDataLength bytes or the source) ends. */
	public void parse()
	{
		FDataRead = 0;
		FCurrDepth = 0;
		while (FDataRead < FMaxDataLength)
		{
			int first = readFirstByte();
			if (first < 0)
				break;
			parseTag(first, 0, FMaxDataLength);
			if (FSingleLoad)
				break;
		}
	}

	/**
	 * Reads one tag whose identifier octet is first, at the given depth, not going past limit.
	 * Returns true when it was an end-of-contents marker.
	 */
	private boolean parseTag(int first, int depth, long limit)
	{
		if (depth >= SBASN1Tree.G_MaxASN1TreeDepth)
			throw new EElASN1RestrictionViolationError(515, "Max ASN.1 tree depth exceeded");
		long start = FDataRead - 1;
		int tagClass = (first >>> 6) & 3;
		boolean constructed = (first & 0x20) != 0;
		int tagId = first & 0x1f;
		if (tagId == 0x1f)
		{
			tagId = 0;
			int b;
			do
			{
				b = readByte(limit);
				if ((tagId >>> 23) != 0)
					throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
				tagId = (tagId << 7) | (b & 0x7f);
			}
			while ((b & 0x80) != 0);
		}
		long length;
		boolean undefLen = false;
		int l = readByte(limit);
		if (l < 0x80)
			length = l;
		else if (l == 0x80)
		{
			if (!constructed)
				throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
			length = 0;
			undefLen = true;
		}
		else
		{
			int n = l & 0x7f;
			if (n > 8)
				throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
			length = 0;
			for (int i = 0; i < n; i++)
				length = (length << 8) | readByte(limit);
			if (length < 0)
				throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
		}
		int headerLen = (int) (FDataRead - start);
		if (!undefLen && length > limit - FDataRead)
			throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
		FCurrDepth = depth;
		onTagHeader(this, (byte) first, length, headerLen, undefLen);
		TSBBoolean handled = new TSBBoolean();
		if (first == 0 && length == 0)
		{
			TSBBoolean.assign(true).fpcDeepCopy(handled);
			if (FRaiseOnEOC)
				onTag(this, (short) 4, false, 0, 0, new byte[0], 0, handled);
			else
				onTag(this, (short) 0, false, 0, 0, new byte[0], 0, handled);
			return true;
		}
		if (!constructed)
		{
			parsePrimitive(tagClass, tagId, length, handled);
			return false;
		}
		TSBBoolean.assign(true).fpcDeepCopy(handled);
		onTag(this, (short) tagClass, true, tagId, length, new byte[0], 0, handled);
		if (undefLen)
		{
			while (true)
			{
				int next = readByte(limit);
				if (parseTag(next, depth + 1, limit))
					break;
			}
		}
		else if (TSBBoolean.assign(handled))
		{
			long end = FDataRead + length;
			while (FDataRead < end)
				parseTag(readByte(end), depth + 1, end);
		}
		else
			skip(length);
		FCurrDepth = depth;
		return false;
	}

	private void parsePrimitive(int tagClass, int tagId, long length, TSBBoolean handled)
	{
		if (!FAsyncDataMode)
		{
			if (FMaxSimpleTagLength > 0 && length > FMaxSimpleTagLength)
				throw new EElASN1RestrictionViolationError(516, "Max simple tag length exceeded");
			if (length > Integer.MAX_VALUE - 8)
				throw new EElASN1RestrictionViolationError(518, "Max ASN.1 buffer length exceeded");
			byte[] content = new byte[(int) length];
			readFully(content, (int) length);
			onTag(this, (short) tagClass, false, tagId, length, content, 0, handled);
			return;
		}
		onTag(this, (short) tagClass, false, tagId, length, new byte[0], 0, handled);
		TSBBoolean wanted = new TSBBoolean();
		TSBObject owner = new TSBObject();
		onDataAvailable(this, (byte) tagClass, length, wanted, owner);
		if (!TSBBoolean.assign(wanted))
		{
			skip(length);
			return;
		}
		long left = length;
		while (left > 0)
		{
			int n = (int) Math.min(CHUNK_SIZE, left);
			byte[] chunk = new byte[n];
			readFully(chunk, n);
			left -= n;
			onData(this, owner, chunk, 0, n, handled);
		}
		onDataCompleted(this, owner);
	}

	/** The first byte of a top-level tag, or -1 when the data has ended. */
	private int readFirstByte()
	{
		byte[][] buf = new byte[][]{ new byte[1] };
		int[] count = new int[]{ 1 };
		onRead(this, buf, count);
		if (count[0] <= 0)
			return -1;
		FDataRead++;
		return buf[0][0] & 0xff;
	}

	private int readByte(long limit)
	{
		if (FDataRead >= limit)
			throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
		byte[] b = new byte[1];
		readFully(b, 1);
		return b[0] & 0xff;
	}

	private void readFully(byte[] target, int size)
	{
		int pos = 0;
		byte[][] buf = new byte[1][];
		int[] count = new int[1];
		while (pos < size)
		{
			buf[0] = pos == 0 ? target : new byte[size - pos];
			count[0] = size - pos;
			onRead(this, buf, count);
			if (count[0] <= 0)
				throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
			if (pos != 0)
				System.arraycopy(buf[0], 0, target, pos, count[0]);
			pos += count[0];
			FDataRead += count[0];
		}
	}

	private void skip(long size)
	{
		long left = size;
		long[] count = new long[1];
		while (left > 0)
		{
			count[0] = left;
			onSkip(this, count);
			if (count[0] <= 0)
				throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
			left -= count[0];
			FDataRead += count[0];
		}
	}
}
