package ObnoRix.Base;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** The working state behind a zlib stream record: the java.util.zip engine that does the work. */
public class internal_state_s {
	Deflater deflater;
	Inflater inflater;
	/** Raw deflate data (no zlib header and trailer). */
	boolean raw;
	int level = Deflater.DEFAULT_COMPRESSION;
}
