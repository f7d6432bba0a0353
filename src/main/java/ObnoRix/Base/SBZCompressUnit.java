package ObnoRix.Base;

import java.util.zip.Deflater;

/**
 * zlib deflate over a TZStreamRec (next_in/avail_in in, next_out/avail_out out), handed on to java.util.zip.Deflater.
 * Window bits below zero give raw deflate data without the zlib header and trailer.
 */
public final class SBZCompressUnit
{
	public static final int deflateInit_(TZStreamRec[] strm, int level, String version, int stream_size)
	{
		return deflateInit2_(strm, level, 8, 15, 8, 0, version, stream_size);
	}

	public static final int deflateInit2_(TZStreamRec[] strm, int level, int method, int windowBits, int memLevel, int strategy, String version, int stream_size)
	{
		if ((level < -1) || (level > 9) || (method != 8))
		{
			return SBZCommonUnit.Z_STREAM_ERROR;
		}
		internal_state_s s = new internal_state_s();
		s.deflater = new Deflater(level, windowBits < 0);
		if (strategy == 1)
		{
			s.deflater.setStrategy(Deflater.FILTERED);
		}
		else if (strategy == 2)
		{
			s.deflater.setStrategy(Deflater.HUFFMAN_ONLY);
		}
		strm[0].internal = s;
		return SBZCommonUnit.Z_OK;
	}

	/**
	 * Deflates as much of the input as fits the output. Z_FINISH answers Z_STREAM_END once all is written,
	 * Z_BUF_ERROR means no progress was possible.
	 */
	public static final int deflate(TZStreamRec[] strm, int flush)
	{
		TZStreamRec z = strm[0];
		if ((z.internal == null) || (z.internal.deflater == null) || (flush < 0) || (flush > SBZCommonUnit.Z_FINISH))
		{
			return SBZCommonUnit.Z_STREAM_ERROR;
		}
		Deflater d = z.internal.deflater;
		d.setInput((z.next_in == null) ? new byte[0] : z.next_in, z.next_in_index, z.avail_in);
		long readBefore = d.getBytesRead();
		if (flush == SBZCommonUnit.Z_FINISH)
		{
			d.finish();
		}
		int mode = Deflater.NO_FLUSH;
		if ((flush == SBZCommonUnit.Z_PARTIAL_FLUSH) || (flush == SBZCommonUnit.Z_SYNC_FLUSH))
		{
			mode = Deflater.SYNC_FLUSH;
		}
		else if (flush == SBZCommonUnit.Z_FULL_FLUSH)
		{
			mode = Deflater.FULL_FLUSH;
		}
		int written = d.deflate(z.next_out, z.next_out_index, z.avail_out, mode);
		int consumed = (int) (d.getBytesRead() - readBefore);
		z.next_in_index += consumed;
		z.avail_in -= consumed;
		z.next_out_index += written;
		z.avail_out -= written;
		if ((flush == SBZCommonUnit.Z_FINISH) && d.finished())
		{
			return SBZCommonUnit.Z_STREAM_END;
		}
		if ((written == 0) && (consumed == 0))
		{
			return SBZCommonUnit.Z_BUF_ERROR;
		}
		return SBZCommonUnit.Z_OK;
	}

	public static final int deflateEnd(TZStreamRec[] strm)
	{
		TZStreamRec z = strm[0];
		if ((z.internal == null) || (z.internal.deflater == null))
		{
			return SBZCommonUnit.Z_STREAM_ERROR;
		}
		z.internal.deflater.end();
		z.internal = null;
		return SBZCommonUnit.Z_OK;
	}
}
