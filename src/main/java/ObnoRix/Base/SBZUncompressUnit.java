/*
 * Maps zlib-style inflate calls on a TZStreamRec onto a java.util.zip.Inflater held in the
 * record's internal state. An init or reset call prepares the Inflater. Each inflate call hands it
 * the unconsumed input, fills the output window, then moves the record's indices and counters by
 * what moved. inflateEnd releases the state.
 */
package ObnoRix.Base;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib's inflate over a stream record, handed on to java.util.zip.Inflater. Window bits below zero
 * select raw deflate data. Deflate64 data (the record's deflate64 flag) is not something the
 * Inflater reads, so it ends in a data error.
 */
public final class SBZUncompressUnit {
	public static int inflateInit_(TZStreamRec[] strm, String version, int streamSize) {
		return inflateInit2_(strm, 15, version, streamSize);
	}

	public static int inflateInit(TZStreamRec[] strm) {
		return inflateInit_(strm, SBZCommonUnit.zlibVersion(), 4);
	}

	public static int inflateInit2_(TZStreamRec[] strm, int windowBits, String version, int streamSize) {
		if (strm[0] == null)
			return SBZCommonUnit.Z_STREAM_ERROR;
		internal_state_s s = SBZCommonUnit.state(strm[0]);
		if (s.inflater != null)
			s.inflater.end();
		s.raw = windowBits < 0;
		s.inflater = new Inflater(s.raw);
		return SBZCommonUnit.Z_OK;
	}

	public static int inflateReset(TZStreamRec[] strm) {
		if (strm[0] == null)
			return SBZCommonUnit.Z_STREAM_ERROR;
		internal_state_s s = SBZCommonUnit.state(strm[0]);
		if (s.inflater == null)
			s.inflater = new Inflater(s.raw);
		else
			s.inflater.reset();
		return SBZCommonUnit.Z_OK;
	}

	public static int inflate(TZStreamRec[] strm, int flush) {
		TZStreamRec z = strm[0];
		if (z == null)
			return SBZCommonUnit.Z_STREAM_ERROR;
		// Checked before any state is touched, so the record stays as it was.
		if (z.deflate64)
			return SBZCommonUnit.Z_DATA_ERROR;
		internal_state_s s = SBZCommonUnit.state(z);
		if (s.inflater == null)
			s.inflater = new Inflater(s.raw);
		Inflater i = s.inflater;
		int availIn = z.avail_in;
		if (availIn > 0)
			i.setInput(z.next_in, z.next_in_index, availIn);
		int produced;
		try {
			produced = z.avail_out > 0 ? i.inflate(z.next_out, z.next_out_index, z.avail_out) : 0;
		} catch (DataFormatException e) {
			return SBZCommonUnit.Z_DATA_ERROR;
		}
		// Bytes the Inflater left unread were not consumed: 100 given with 30 remaining advances
		// next_in_index by 70.
		int consumed = availIn > 0 ? availIn - i.getRemaining() : 0;
		z.next_in_index += consumed;
		z.avail_in -= consumed;
		z.next_out_index += produced;
		z.avail_out -= produced;
		// Stream end is checked before a dictionary request, and both before the no-progress
		// error.
		if (i.finished())
			return SBZCommonUnit.Z_STREAM_END;
		if (i.needsDictionary())
			return SBZCommonUnit.Z_NEED_DICT;
		if (produced == 0 && consumed == 0)
			return SBZCommonUnit.Z_BUF_ERROR;
		return SBZCommonUnit.Z_OK;
	}

	public static int inflateEnd(TZStreamRec[] strm) {
		if (strm[0] == null || strm[0].internal == null)
			return SBZCommonUnit.Z_STREAM_ERROR;
		if (strm[0].internal.inflater != null)
			strm[0].internal.inflater.end();
		// With the state dropped, the next init call builds a new one.
		strm[0].internal = null;
		return SBZCommonUnit.Z_OK;
	}
}
