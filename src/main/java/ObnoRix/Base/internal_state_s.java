package ObnoRix.Base;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * State of one zlib stream (TZStreamRec.internal): the java.util.zip engine that deflateInit or inflateInit set up.
 * A fresh state holds neither, and deflate/inflate answer Z_STREAM_ERROR on it.
 */
public final class internal_state_s
{
	public Deflater deflater;
	public Inflater inflater;
}
