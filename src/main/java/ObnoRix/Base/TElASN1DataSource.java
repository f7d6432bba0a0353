/*
 * Presents one ASN.1 content body through a single interface, whether it sits in an owned byte
 * array, a region of a TElStream, a range of a constrained tag's buffer, or virtual data supplied
 * on demand by an event handler. The init overloads pick the source kind and set the matching
 * fields, and getSize, read and toBuffer then switch on FSourceType to serve data from that
 * source. clone and cloneVirtual copy the current setup into another instance. FContentOffset and
 * FContentSize are shared by the stream and reference kinds, and the virtual kind uses only the
 * size.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1DataSource extends TObject
{
	protected byte[] FContent;
	protected long FContentOffset;
	protected long FContentSize;
	protected TElStream FContentStream;

	protected TElASN1ConstrainedTag FContentRefRootTag;

	protected boolean FUnknownSize;

	protected TSBASN1VirtualDataNeededEvent FOnVirtualDataNeeded = new TSBASN1VirtualDataNeededEvent();
	protected TSBASN1DataSourceType FSourceType = TSBASN1DataSourceType.dstBuffer;

	protected boolean FSkipVirtualData = false;

	static {fpc_init_typed_consts_helper();}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	@Override
	public void Destroy()
	{
		// The array goes through a one-element holder so that SBUtils.releaseArray can replace the
		// reference, and the result is written back to FContent.
		byte[][] tmp1 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp1, 0);
		tmp1[0] = FContent;
		SBUtils.releaseArray(tmp1);
		FContent = tmp1[0];

		super.Destroy();
	}
	
	public final void clone(TElASN1DataSource dest)
	{
		dest.FSourceType = this.FSourceType;
		dest.FUnknownSize = this.FUnknownSize;
		dest.FSkipVirtualData = this.FSkipVirtualData;
		switch (FSourceType.fpcOrdinal())
		{
			case 0:
				// Only the buffer kind duplicates its bytes; the stream and reference kinds below
				// assign the same stream or root tag object, so both instances read from it.
				dest.FContent = SBUtils.cloneArray(FContent);
				break;
			case 1:
				dest.FContentStream = FContentStream;
				dest.FContentOffset = FContentOffset;
				dest.FContentSize = FContentSize;
				break;
			case 2:
				dest.FContentSize = FContentSize;
				FOnVirtualDataNeeded.fpcDeepCopy(dest.FOnVirtualDataNeeded);
				break;
			case 3:
				dest.FContentRefRootTag = FContentRefRootTag;
				dest.FContentOffset = FContentOffset;
				dest.FContentSize = FContentSize;
				break;
		}
	}

	public final void cloneVirtual(TElASN1DataSource dest)
	{
		// The destination becomes virtual whatever this source's kind, and only the size is
		// carried over. The event handler is not copied, so dest keeps whatever handler it already
		// had.
		dest.FSourceType = TSBASN1DataSourceType.dstVirtual;
		dest.FUnknownSize = this.FUnknownSize;
		dest.FSkipVirtualData = this.FSkipVirtualData;
		switch (FSourceType.fpcOrdinal())
		{
			case 0:
				dest.FContentSize = FContent != null ? FContent.length : 0;
				break;
			case 1:
				dest.FContentSize = FContentSize;
				break;
			case 2:
				// we are virtual already, only the size is taken
				dest.FContentSize = FContentSize;
				break;
			case 3:
				dest.FContentSize = FContentSize;
				break;
		}
	}

	public TSBASN1VirtualDataNeededEvent getOnVirtualDataNeeded()
	{
		TSBASN1VirtualDataNeededEvent ret = new TSBASN1VirtualDataNeededEvent();
		// Copies the event into a fresh object rather than returning the field itself.
		FOnVirtualDataNeeded.fpcDeepCopy(ret);
		return ret;
	}

	public final long getSize()
	{
		switch (FSourceType.fpcOrdinal())
		{
			case 0:
				// A null FContent counts as size 0, and the other kinds report FContentSize.
				return FContent != null ? FContent.length : 0;
			case 1:
				return FContentSize;
			case 2:
				return FContentSize;
			case 3:
				return FContentSize;
		}
		return 0;
	}

	public boolean getSkipVirtualData()
	{
		return FSkipVirtualData;
	}

	public TSBASN1DataSourceType getSourceType()
	{
		return FSourceType;
	}

	public boolean getUnknownSize()
	{
		return FUnknownSize;
	}

	public final void init(byte[] source)
	{
		FUnknownSize = false;
		FSourceType = TSBASN1DataSourceType.dstBuffer;
		// Copies source, so later changes to the caller's array do not reach FContent; initNoCopy
		// below keeps the caller's array instead.
		FContent = SBUtils.cloneArray(source);

		FSkipVirtualData = false;
	}

	public final void initNoCopy(byte[] source)
	{
		FUnknownSize = false;
		FSourceType = TSBASN1DataSourceType.dstBuffer;
		FContent = source;

		FSkipVirtualData = false;
	}

	public final void initVirtual(long size)
	{
		FUnknownSize = false;
		FSourceType = TSBASN1DataSourceType.dstVirtual;
		FSkipVirtualData = false;
		FContentSize = size;
	}

	public final TSBInteger read(byte[] buffer, int index, int count, long offset)
	{
		TSBInteger ret = new TSBInteger();
		switch (FSourceType.fpcOrdinal())
		{
			case 0:
				// The result is clamped to the bytes left after offset: with FContent of length
				// 10, offset 6 and count 8, min(4, 8) gives 4 bytes copied.
				TSBInteger.assign((int) SBUtils.min((FContent != null ? FContent.length : 0) - offset, count)).fpcDeepCopy(ret);
				SBUtils.sbMove(FContent, (int) offset, buffer, index, TSBInteger.assign(ret));
				break;
			case 1:
				if (!FUnknownSize)
				{
					TSBInteger.assign((int) SBUtils.min(FContentSize - offset, count)).fpcDeepCopy(ret);
					// The position is set on every call, so reads are random-access relative to
					// FContentOffset; the stream's reported read count then replaces the clamped
					// value.
					FContentStream.setPosition(offset + FContentOffset);
					TSBInteger.assign(FContentStream.read(buffer, index, TSBInteger.assign(ret))).fpcDeepCopy(ret);
				}
				else
				{
					// With unknown size there is no bound, so the full count is read from wherever
					// the stream currently stands.
					TSBInteger.assign(count).fpcDeepCopy(ret);
					TSBInteger.assign(FContentStream.read(buffer, index, TSBInteger.assign(ret))).fpcDeepCopy(ret);
				}
				break;
			case 2:
				if ((FSkipVirtualData) || (FOnVirtualDataNeeded.method.code == null))
				TSBInteger.assign(0).fpcDeepCopy(ret);
				else
				{
					// ret is preset to 0 so that a handler that does not fill it reports nothing
					// read.
					TSBInteger.assign(0).fpcDeepCopy(ret);
					FOnVirtualDataNeeded.invoke(this, offset, buffer, index, count, ret);
				}
				break;
			case 3:
				if (FContentRefRootTag == null)
					throw new EElASN1Error(519, "Internal error");
				long bufLen = FContentRefRootTag.FBuffer != null ? FContentRefRootTag.FBuffer.length : 0;
				// Checks that the referenced range lies inside the root buffer: offset 4 with size
				// 10 against a 12-byte buffer gives 14 > 12 and throws.
				if (FContentOffset + FContentSize > bufLen)
					throw new EElASN1Error(519, "Internal error");
				TSBInteger.assign((int) SBUtils.min(FContentSize - offset, count)).fpcDeepCopy(ret);
				SBUtils.sbMove(FContentRefRootTag.FBuffer, (int)(offset + FContentOffset), buffer, index, TSBInteger.assign(ret));
				break;
			default:
				TSBInteger.assign(0).fpcDeepCopy(ret);
				break;
		}
		return ret;
	}

	public void setOnVirtualDataNeeded(TSBASN1VirtualDataNeededEvent value)
	{ value.fpcDeepCopy(FOnVirtualDataNeeded); }

	public void setSkipVirtualData(boolean value)
	{ FSkipVirtualData = value; }

	public final byte[] toBuffer()
	{
		TSBInteger toRead = new TSBInteger();
		byte[] result = new byte[0];
		byte[] tmp = new byte[0];
		switch (FSourceType.fpcOrdinal())
		{
			case 0:
				{
					result = SBUtils.cloneArray(FContent);
				}
				break;
			case 1:
				{
					if (!FUnknownSize)
					{
						tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[(int) FContentSize], false, true);
						FContentStream.setPosition(FContentOffset);
						// The array is shrunk to the count actually read, so a short stream gives
						// a shorter result.
						TSBInteger.assign(FContentStream.read(tmp, 0, tmp != null ? tmp.length : 0)).fpcDeepCopy(toRead);
						result = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[TSBInteger.assign(toRead)], false, true);
					}
					else
					{
						int sz;
						result = new byte[0];
						tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[0x8000], false, true);
						try
						{
							do
							{
								sz = result != null ? result.length : 0;
								// Reads 0x8000-byte chunks and grows result by each chunk's count,
								// until a read returns 0.
								TSBInteger.assign(FContentStream.read(tmp, 0, 0x8000)).fpcDeepCopy(toRead);
								if (TSBInteger.greater(toRead, 0))
								{
									result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(TSBInteger.plus(sz, toRead))], false, true);
									SBUtils.sbMove(tmp, 0, result, sz, TSBInteger.assign(toRead));
								}
							}
							while (!(TSBInteger.equal(toRead, 0)));
						}
						finally
						{
							// The finally block releases the chunk buffer even if a stream read
							// throws.
							byte[][] tmp1 = new byte[1][];
							system.fpc_initialize_array_dynarr(tmp1, 0);
							tmp1[0] = tmp;
							SBUtils.releaseArray(tmp1);
							tmp = tmp1[0];
						}
					}
				}
				break;
			case 2:
				{
					if ((FSkipVirtualData) || (FOnVirtualDataNeeded.method.code == null))
					result = SBUtils.cloneArray(SBUtils.emptyArray());
					else
					{
						tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[(int) FContentSize], false, true);
						TSBInteger.assign(0).fpcDeepCopy(toRead);
						FOnVirtualDataNeeded.invoke(this, 0L, tmp, 0, tmp != null ? tmp.length : 0, toRead);
						result = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[(int) FContentSize], false, true);
					}
				}
				break;
			case 3:
				{
					if (FContentRefRootTag == null)
						throw new EElASN1Error(519, "Internal error");
					long rootBufLen = FContentRefRootTag.FBuffer != null ? FContentRefRootTag.FBuffer.length : 0;
					if (FContentOffset + FContentSize > rootBufLen)
						throw new EElASN1Error(519, "Internal error");
					result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(int) FContentSize], false, true);
					SBUtils.sbMove(FContentRefRootTag.FBuffer, (int) FContentOffset, result, 0,
						result != null ? result.length : 0);
				}
				break;
			default:
				result = SBUtils.cloneArray(SBUtils.emptyArray());
				break;
		}
		return result;
	}
	
	public final void init(TElStream source, long offset, long size)
	{
		FUnknownSize = false;
		FSourceType = TSBASN1DataSourceType.dstStream;
		FContentStream = source;
		FContentOffset = offset;
		// A size of 0 means up to the end of the stream: length 100 with offset 20 gives 80.
		FContentSize = size == 0 ? source.getLength() - offset : size;
		FSkipVirtualData = false;
	}

	public final void init(TElStream source, boolean unknownSize)
	{
		FSourceType = TSBASN1DataSourceType.dstStream;
		FContentStream = source;
		FUnknownSize = unknownSize;
		FSkipVirtualData = false;
		if (!unknownSize)
		{
			// With a known size the content starts at the stream's current position and runs to
			// its end.
			FContentOffset = source.getPosition();
			FContentSize = source.getLength() - FContentOffset;
		}
		else
		{
			FContentOffset = 0;
			FContentSize = 0;
		}
	}

	public final void init(byte[] source, int index, int size)
	{
		FUnknownSize = false;
		FSourceType = TSBASN1DataSourceType.dstBuffer;
		// Allocates exactly size bytes and copies that many from source starting at index.
		FContent = (byte[])system.fpc_setlength_dynarr_generic(FContent, new byte[size], false, true);
		SBUtils.sbMove(source, index, FContent, 0, FContent != null ? FContent.length : 0);
		FSkipVirtualData = false;
	}

	public final void init(TElASN1ConstrainedTag source, long index, long size)
	{
		// The referenced range is kept as offset and size within source's buffer; read and
		// toBuffer check it against that buffer before copying.
		FSourceType = TSBASN1DataSourceType.dstReference;
		FContentRefRootTag = source;
		FContentOffset = index;
		FContentSize = size;
	}

}
