package ObnoRix.Base;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib inflate over a TZStreamRec (next_in/avail_in in, next_out/avail_out out), handed on to java.util.zip.Inflater.
 * Window bits below zero read raw deflate data, otherwise a zlib header is read first.
 */
public final class SBZUncompressUnit
{
	public static final int inflateInit_(TZStreamRec[] strm, String version, int stream_size)
	{
		return inflateInit2_(strm, 15, version, stream_size);
	}

	public static final int inflateInit2_(TZStreamRec[] strm, int windowBits, String version, int stream_size)
	{
		internal_state_s s = new internal_state_s();
		s.inflater = new Inflater(windowBits < 0);
		strm[0].internal = s;
		return SBZCommonUnit.Z_OK;
	}

	/**
	 * Inflates as much of the input as fits the output: Z_STREAM_END at the end of the compressed data,
	 * Z_DATA_ERROR on corrupt data, Z_BUF_ERROR when no progress was possible.
	 */
	public static final int inflate(TZStreamRec[] strm, int flush)
	{
		TZStreamRec z = strm[0];
		if ((z.internal == null) || (z.internal.inflater == null))
		{
			return SBZCommonUnit.Z_STREAM_ERROR;
		}
		Inflater inf = z.internal.inflater;
		inf.setInput((z.next_in == null) ? new byte[0] : z.next_in, z.next_in_index, z.avail_in);
		int written;
		try
		{
			written = inf.inflate(z.next_out, z.next_out_index, z.avail_out);
		}
		catch (DataFormatException e)
		{
			return SBZCommonUnit.Z_DATA_ERROR;
		}
		int consumed = z.avail_in - inf.getRemaining();
		z.next_in_index += consumed;
		z.avail_in -= consumed;
		z.next_out_index += written;
		z.avail_out -= written;
		if (inf.finished())
		{
			return SBZCommonUnit.Z_STREAM_END;
		}
		if (inf.needsDictionary())
		{
			return SBZCommonUnit.Z_NEED_DICT;
		}
		if ((written == 0) && (consumed == 0))
		{
			return SBZCommonUnit.Z_BUF_ERROR;
		}
		return SBZCommonUnit.Z_OK;
	}

	public static final int inflateReset(TZStreamRec[] strm)
	{
		TZStreamRec z = strm[0];
		if ((z.internal == null) || (z.internal.inflater == null))
		{
			return SBZCommonUnit.Z_STREAM_ERROR;
		}
		z.internal.inflater.reset();
		return SBZCommonUnit.Z_OK;
	}

	public static final int inflateEnd(TZStreamRec[] strm)
	{
		TZStreamRec z = strm[0];
		if ((z.internal == null) || (z.internal.inflater == null))
		{
			return SBZCommonUnit.Z_STREAM_ERROR;
		}
		z.internal.inflater.end();
		z.internal = null;
		return SBZCommonUnit.Z_OK;
	}
}
