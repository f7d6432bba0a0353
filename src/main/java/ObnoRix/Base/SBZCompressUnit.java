/*
 * Maps zlib-style deflate calls on a TZStreamRec onto a java.util.zip.Deflater kept in the
 * record's internal state. An init call sets up the Deflater. Each deflate call feeds it the
 * record's unconsumed input and writes into the output window, then advances the record's indices
 * and counters by what moved. deflateEnd releases the Deflater.
 */
package ObnoRix.Base;

import java.util.zip.Deflater;

/**
 * zlib's deflate over a stream record, handed on to java.util.zip.Deflater. Window bits below
 * zero select raw deflate data; flush 1 and 2 flush to a byte boundary (sync flush), 3 is a full
 * flush and 4 finishes the stream.
 */
public final class SBZCompressUnit {
	public static int deflateInit_(TZStreamRec[] strm, int level, String version, int streamSize) {
		return deflateInit2_(strm, level, 8, 15, 8, 0, version, streamSize);
	}

	public static int deflateInit(TZStreamRec[] strm, int level) {
		return deflateInit_(strm, level, SBZCommonUnit.zlibVersion(), 4);
	}

	public static int deflateInit2_(TZStreamRec[] strm, int level, int method, int windowBits, int memLevel, int strategy, String version, int streamSize) {
		if (strm[0] == null)
			return SBZCommonUnit.Z_STREAM_ERROR;
		internal_state_s s = SBZCommonUnit.state(strm[0]);
		if (s.deflater != null)
			s.deflater.end();
		s.raw = windowBits < 0;
		// Levels outside 0 to 9 fall back to the default, so -1 and 12 both select
		// DEFAULT_COMPRESSION.
		s.level = (level < 0 || level > 9) ? Deflater.DEFAULT_COMPRESSION : level;
		s.deflater = new Deflater(s.level, s.raw);
		if (strategy == 1)
			s.deflater.setStrategy(Deflater.FILTERED);
		else if (strategy == 2)
			s.deflater.setStrategy(Deflater.HUFFMAN_ONLY);
		return SBZCommonUnit.Z_OK;
	}

	public static int deflate(TZStreamRec[] strm, int flush) {
		TZStreamRec z = strm[0];
		if (z == null)
			return SBZCommonUnit.Z_STREAM_ERROR;
		internal_state_s s = SBZCommonUnit.state(z);
		if (s.deflater == null)
			s.deflater = new Deflater(s.level, s.raw);
		Deflater d = s.deflater;
		int availIn = z.avail_in;
		long readBefore = d.getBytesRead();
		// The unconsumed input is handed over again on each call. This matches what the Deflater
		// still holds, because the record's indices advanced by exactly what it consumed.
		if (availIn > 0)
			d.setInput(z.next_in, z.next_in_index, availIn);
		if (flush == 4)
			d.finish();
		int mode = (flush == 1 || flush == 2) ? Deflater.SYNC_FLUSH : (flush == 3 ? Deflater.FULL_FLUSH : Deflater.NO_FLUSH);
		int produced = z.avail_out > 0 ? d.deflate(z.next_out, z.next_out_index, z.avail_out, mode) : 0;
		// Consumption is the growth of getBytesRead: 100 before and 140 after moves next_in_index
		// forward by 40.
		int consumed = (int) (d.getBytesRead() - readBefore);
		z.next_in_index += consumed;
		z.avail_in -= consumed;
		z.next_out_index += produced;
		z.avail_out -= produced;
		if (flush == 4 && d.finished())
			return SBZCommonUnit.Z_STREAM_END;
		// With no input, no finish request, and nothing consumed or produced, no progress was
		// possible.
		if (produced == 0 && consumed == 0 && flush != 4 && availIn == 0)
			return SBZCommonUnit.Z_BUF_ERROR;
		return SBZCommonUnit.Z_OK;
	}

	public static int deflateEnd(TZStreamRec[] strm) {
		if (strm[0] == null || strm[0].internal == null)
			return SBZCommonUnit.Z_STREAM_ERROR;
		if (strm[0].internal.deflater != null)
			strm[0].internal.deflater.end();
		strm[0].internal = null;
		return SBZCommonUnit.Z_OK;
	}
}
