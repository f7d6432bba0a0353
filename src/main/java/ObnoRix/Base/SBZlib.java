/*
 * Compresses and decompresses bytes through a zlib-style deflate/inflate engine whose whole state
 * lives in the strm record of a caller-owned TZlibContext. A caller first runs one of the
 * initialize methods, then any number of compress or decompress calls, then the matching finalize
 * method, using the same context throughout. Each compress or decompress call points strm at the
 * input and drives deflate or inflate into a fixed scratch buffer chunk by chunk. Each chunk is
 * then copied into the caller's array or handed to a callback. The record goes to the engine
 * inside a one-element array and is read back afterwards, so a replaced record is kept.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
* zlib compression and decompression routines
*/
public final class SBZlib {

	/**
	 * Message templates that SBZlib fills with the engine's result code when a call fails; the
	 * last one is raised by decompress when the caller's array cannot hold the decoded bytes.
	 */
	final static String SCompressionFailed = "Compression failed, deflate returned [%d]";
	final static String SDecompressionFailed = "Decompression failed, inflate returned [%d]";
	final static String SOutputBufferTooSmall = "Output buffer too small";

	/**
	 * Deflates InputSize bytes from the start of Input with flush mode 1, writes them to Output[0]
	 * from index 0 and sets OutputSize[0] to the byte count. Output[0] must already be large
	 * enough, because its length is not checked. Only result 0 is accepted; any other code,
	 * including 1, raises.
	 */
	public static final void compress(TZlibContext Context, byte[] Input, int InputSize, byte[][] Output, int[] OutputSize) {
		try {
			int inflateresult = 0;
			byte[] OutputBuffer = new byte[]{};
			// A 65536-byte scratch chunk: every deflate pass writes into it, and the bytes are
			// then copied out.
			OutputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutputBuffer, new byte[65536], false, true);
			try {
				// Supplies an empty internal state when the record has none, so the engine is
				// handed a non-null one.
				if (Context.strm.internal == null) {
					internal_state_s i = new internal_state_s();
					Context.strm.internal = i;
				}
				// Input is read from its first byte; any next_in_index left by an earlier call is
				// discarded.
				Context.strm.next_in_index = 0;
				Context.strm.next_in = Input;
				Context.strm.avail_in = InputSize;
				int Offset = 0;
				do {
					Context.strm.next_out = OutputBuffer;
					Context.strm.next_out_index = 0;
					Context.strm.avail_out = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length);
					// The engine takes the record in a one-element array and may replace it, so
					// arr[0] is copied back into the context right after the call.
					TZStreamRec[] arr = new TZStreamRec[1];
					arr[0] = Context.strm;
					inflateresult = SBZCompressUnit.deflate(arr, 1);
					Context.strm = arr[0];
					if (inflateresult != 0) {
						throw new Exception(SBStrUtils.format(SCompressionFailed,
							new Object[]{Integer.valueOf(inflateresult).toString()}));
					}
					// The bytes produced in this pass equal the chunk length minus avail_out, and
					// they land at the running Offset. Example: 70000 output bytes give a full
					// 65536-byte pass with avail_out 0. A second pass then yields 4464 bytes with
					// avail_out 61072, which ends the loop with OutputSize[0] = 70000.
					SBUtils.sbMove(OutputBuffer, 0, (byte[])Output[0], Offset, ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out));
					Offset += ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out);
				} while (Context.strm.avail_out == 0);
				OutputSize[0] = Offset;
			} finally {
				// Runs on both success and failure, so the scratch chunk reaches releaseArray even
				// after a non-zero result has raised.
				byte[][] arr = new byte[1][];
				system.fpc_initialize_array_dynarr(arr, 0);
				arr[0] = OutputBuffer;
				SBUtils.releaseArray(arr);
			}
		} catch (Throwable e) {
			// Lets any throwable, including the checked Exception built above, leave this method,
			// whose signature declares none.
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Works like compress, but flush_nosync picks the flush mode (false gives 1, true gives 4),
	 * and result 1 (stream end) is accepted along with 0.
	 */
	public static final void compressEx(TZlibContext Context, byte[] Input, int InputSize, byte[][] Output, int[] OutputSize,
	boolean flush_nosync) {
		try {
			int inflateresult = 0;
			byte[] OutputBuffer = new byte[]{};
			OutputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutputBuffer, new byte[65536], false, true);
			try {
				if (Context.strm.internal == null) {
					internal_state_s i = new internal_state_s();
					Context.strm.internal = i;
				}
				Context.strm.next_in_index = 0;
				Context.strm.next_in = Input;
				Context.strm.avail_in = InputSize;
				int Offset = 0;
				do {
					Context.strm.next_out = OutputBuffer;
					Context.strm.next_out_index = 0;
					Context.strm.avail_out = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length);
					int flush;
					if(!flush_nosync) {
						flush = 1;
					} else {
						flush = 4;
					}
					TZStreamRec[] arr = new TZStreamRec[1];
					arr[0] = Context.strm;
					inflateresult = SBZCompressUnit.deflate(arr, flush);
					Context.strm = arr[0];
					if ((!(inflateresult == 0)) && (!(inflateresult == 1))) {
						throw new Exception(SBStrUtils.format(SCompressionFailed,
							new Object[]{Integer.valueOf(inflateresult).toString()}));
					}
					// When a pass fills all 65536 bytes, the loop calls deflate again with the
					// same flush mode to drain the rest; a partly filled chunk ends the loop.
					SBUtils.sbMove(OutputBuffer, 0, (byte[])Output[0], Offset, ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out));
					Offset += ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out);
				} while (Context.strm.avail_out == 0);
				OutputSize[0] = Offset;
			} finally {
				byte[][] arr = new byte[1][];
				system.fpc_initialize_array_dynarr(arr, 0);
				arr[0] = OutputBuffer;
				SBUtils.releaseArray(arr);
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Inflates into Output[0] from index 0. On entry, OutputSize[0] is the usable capacity of
	 * Output[0]; on return, it is the number of decoded bytes. With InputSize 0 the loop never
	 * starts and OutputSize[0] becomes 0.
	 */
	public static final  void decompress(TZlibContext Context, byte[] Input, int InputSize, byte[][] Output, int[] OutputSize)  throws Exception {
		byte[] OutputBuffer = new byte[]{};
		OutputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutputBuffer, new byte[65536], false, true);
		try {
			if (Context.strm.internal == null) {
				internal_state_s i = new internal_state_s();
				Context.strm.internal = i;
			}
			
			Context.strm.next_in = Input;
			Context.strm.avail_in = InputSize;
			Context.strm.next_in_index = 0;
			int Offset = 0;
			// A chunk filled to the last byte (Offset > 0 and avail_out 0) can leave decoded
			// output in the inflater after the input is used up, so the loop goes on to drain it.
			while (!(Context.strm.avail_in == 0) || ((Offset > 0) && (Context.strm.avail_out == 0))) {
				Context.strm.next_out = OutputBuffer;
				Context.strm.next_out_index = 0;
				Context.strm.avail_out = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length);
				TZStreamRec[] arr = new TZStreamRec[1];
				arr[0] = Context.strm;
				int inflateresult = SBZUncompressUnit.inflate(arr, 1);
				Context.strm = arr[0];
				if ((!(inflateresult == 0)) && (!(inflateresult == 1))) {
					// Result -5 (zlib's Z_BUF_ERROR, meaning no progress was possible) ends
					// decoding quietly and keeps the bytes gathered so far; any other failing code
					// raises.
					if (inflateresult == -5) {
						break;
					}
					throw new Exception(SBStrUtils.format(SDecompressionFailed,
						new Object[]{Integer.valueOf(inflateresult).toString()}));
				}
				int processed = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length) - ((int)Context.strm.avail_out);
				Offset += processed;
				// Capacity is checked before the copy, so a chunk that would overrun is never
				// written. Example: with capacity 100000 and 130000 decoded bytes, the first 65536
				// fit, but the second chunk takes Offset to 130000 and raises.
				if (OutputSize[0] < Offset) {
					throw new Exception(SOutputBufferTooSmall);
				}
				SBUtils.sbMove(OutputBuffer, 0, Output[0], Offset - processed, processed);
				if (inflateresult == 1) {
					break;
				}
			}
			OutputSize[0] = Offset;
		} finally {
			byte[][] arr = new byte[1][];
			system.fpc_initialize_array_dynarr(arr, 0);
			arr[0] = OutputBuffer;
			SBUtils.releaseArray(arr);
		}
	}

	/**
	 * Streams the inflated data to OnOutput in chunks of up to 70000 bytes instead of into a
	 * caller buffer. The loop ends when the input is used up and the last chunk was not filled, on
	 * Z_BUF_ERROR, or at stream end.
	 */
	public static final void decompressEx(TZlibContext Context, byte[] Input, int InputSize, TSBZLibOutputFunc OnOutput, TObject UserData) {
		try {
			int inflateresult = 0;
			byte[] OutputBuffer = new byte[]{};
			// A private copy of the callback is made before any chunk is delivered, and every
			// chunk goes through that copy.
			TSBZLibOutputFunc local_OnOutput = new TSBZLibOutputFunc();
			OnOutput.fpcDeepCopy(local_OnOutput);
			// Chunks here are 70000 bytes. This one buffer is reused for every chunk and released
			// at the end, so OnOutput must consume or copy the bytes before it returns.
			OutputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutputBuffer, new byte[70000], false, true);
			try {
				if (Context.strm.internal == null) {
					internal_state_s i = new internal_state_s();
					Context.strm.internal = i;
				}
				
				Context.strm.next_in = Input;
				Context.strm.avail_in = InputSize;
				Context.strm.next_in_index = 0;
				do {
					// A chunk of this call filled to the last byte can leave decoded output in the
					// inflater after the input is used up, so only then does the loop go on.
					if ((Context.strm.avail_in == 0) && !((Context.strm.next_out == OutputBuffer) && (Context.strm.avail_out == 0))) {
						// The next_out test compares references. An earlier call used a different
						// array, so a call with no input returns at once without running inflate.
						break;
					}
					Context.strm.next_out = OutputBuffer;
					Context.strm.next_out_index = 0;
					Context.strm.avail_out = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length);
					TZStreamRec[] arr = new TZStreamRec[1];
					arr[0] = Context.strm;
					inflateresult = SBZUncompressUnit.inflate(arr, 3);
					Context.strm = arr[0];
					if ((!(inflateresult == 0)) && (!(inflateresult == 1))) {
						if (inflateresult == -5) {
							break;
						}
						throw new Exception(SBStrUtils.format(SDecompressionFailed,
							new Object[]{Integer.valueOf(inflateresult).toString()}));
					}
					// The callback receives the shared buffer and the count produced in this pass,
					// at most 70000; the loop stops after the pass that returns 1.
					local_OnOutput.invoke(OutputBuffer, ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length) - ((int)Context.strm.avail_out), UserData);
				} while (!(inflateresult == 1));
			} finally {
				byte[][] arr = new byte[1][];
				system.fpc_initialize_array_dynarr(arr, 0);
				arr[0] = OutputBuffer;
				SBUtils.releaseArray(arr);
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Finishes a deflate stream by running flush mode 4 with no input, collecting the remaining
	 * bytes into Output[0] from index 0 through a 4096-byte chunk, then calling deflateEnd.
	 * Example: 5000 pending bytes come out as 4096 and then 904, and OutputSize[0] becomes 5000.
	 * Output[0] must have room for all of them.
	 */
	public static final void finalizeCompressionEx(TZlibContext Context, byte[][] Output, int[] OutputSize) {
		try {
			int inflateresult = 0;
			byte[] OutputBuffer = new byte[]{};
			OutputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutputBuffer, new byte[4096], false, true);
			try {
				if (Context.strm.internal == null) {
					internal_state_s i = new internal_state_s();
					Context.strm.internal = i;
				}
				
				// With the input emptied, deflate has nothing new to read and only emits what it
				// still holds.
				Context.strm.next_in_index = 0;
				Context.strm.next_in = new byte[]{};
				Context.strm.avail_in = 0;
				int Offset = 0;
				do {
					Context.strm.next_out = OutputBuffer;
					Context.strm.next_out_index = 0;
					Context.strm.avail_out = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length);
					TZStreamRec[] arr = new TZStreamRec[1];
					arr[0] = Context.strm;
					inflateresult = SBZCompressUnit.deflate(arr, 4);
					Context.strm = arr[0];
					// 0 (more output pending) and 1 (stream end) are accepted; any other result
					// raises before deflateEnd runs.
					if ((!(inflateresult == 0)) && (!(inflateresult == 1))) {
						throw new Exception(SBStrUtils.format(SCompressionFailed,
							new Object[]{Integer.valueOf(inflateresult).toString()}));
					}
					SBUtils.sbMove(OutputBuffer, 0, (byte[])Output[0], Offset, ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out));
					Offset += ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out);
				} while (Context.strm.avail_out == 0);
				OutputSize[0] = Offset;
				TZStreamRec[] arr = new TZStreamRec[1];
				arr[0] = Context.strm;
				SBZCompressUnit.deflateEnd(arr);
				Context.strm = arr[0];
			} finally {
				byte[][] arr = new byte[1][];
				system.fpc_initialize_array_dynarr(arr, 0);
				arr[0] = OutputBuffer;
				SBUtils.releaseArray(arr);
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Hands the record to inflateEnd and keeps whatever record comes back; no scratch buffer is
	 * involved.
	 */
	public static final void finalizeDecompressionEx(TZlibContext Context) {
		TZStreamRec[] arr = new TZStreamRec[1];
		arr[0] = Context.strm;
		SBZUncompressUnit.inflateEnd(arr);
		Context.strm = arr[0];
	}

	/**
	 * Creates the record on first use, then starts deflate. Levels outside 1..9 fall back to 6, so
	 * 0 and 10 both become 6, while 1 through 9 pass through unchanged.
	 */
	public static final void initializeCompression(TZlibContext Context, int Level) {
		if (Context.strm == null) Context.strm = new TZStreamRec();

		if ((Level < 1) || (Level > 9)) {
			Level = 6;
		}
		TZStreamRec[] arr1 = new TZStreamRec[1];
		arr1[0] = Context.strm;
		SBZCompressUnit.deflateInit_(arr1, Level, SBZCommonUnit.zlibVersion(), 4);
		Context.strm = arr1[0];
		
	}

	/**
	 * Starts deflate through deflateInit2_ with window argument -12. In zlib's convention this
	 * means raw deflate data with no header or trailer and a 4096-byte window. Level is passed as
	 * given, without the 1..9 fallback of initializeCompression.
	 */
	public static final void initializeCompressionEx(TZlibContext Context, int Level) {
		if (Context.strm == null) Context.strm = new TZStreamRec();
		TZStreamRec[] arr1 = new TZStreamRec[1];
		arr1[0] = Context.strm;
		SBZCompressUnit.deflateInit2_(arr1, Level, 8,
				-12, 8, 0, SBZCommonUnit.zlibVersion(), 4);
				Context.strm = arr1[0];
	}

	/**
	 * Creates the record if absent, resets both buffer indices and clears deflate64 before
	 * inflateInit_, so a reused context starts from offset 0 with deflate64 off.
	 */
	public static final void initializeDecompression(TZlibContext Context) {
		if (Context.strm == null) Context.strm = new TZStreamRec();

		Context.strm.next_in_index = 0;

		Context.strm.next_out_index = 0;
	
		Context.strm.deflate64 = false;

		TZStreamRec[] arr1 = new TZStreamRec[1];
		arr1[0] = Context.strm;
		SBZUncompressUnit.inflateInit_(arr1, SBZCommonUnit.zlibVersion(), 4);
		Context.strm = arr1[0];
	}

	/**
	 * The normal initialization clears deflate64, so the flag is set only after it, and
	 * inflateReset then runs with deflate64 already true.
	 */
	public static final void initializeDecompression64(TZlibContext Context) {
		initializeDecompression(Context);
		Context.strm.deflate64 = true;

		TZStreamRec[] arr1 = new TZStreamRec[1];
		arr1[0] = Context.strm;
		SBZUncompressUnit.inflateReset(arr1);
		Context.strm = arr1[0];
	}

	/**
	 * Same setup as initializeDecompression, except that inflateInit2_ gets a window argument
	 * whose sign DropHeader chooses.
	 */
	public static final void initializeDecompressionEx(TZlibContext Context, boolean DropHeader) {
		if (Context.strm == null) Context.strm = new TZStreamRec();
		Context.strm.next_in_index = 0;
		Context.strm.next_out_index = 0;
		Context.strm.deflate64 = false;

		if (!DropHeader) { 
			TZStreamRec[] arr1 = new TZStreamRec[1];
			arr1[0] = Context.strm;
			SBZUncompressUnit.inflateInit2_(arr1, -16, SBZCommonUnit.zlibVersion(), 4);
			Context.strm = arr1[0];
		} else {
			TZStreamRec[] arr1 = new TZStreamRec[1];
			arr1[0] = Context.strm;
			SBZUncompressUnit.inflateInit2_(arr1, 16, SBZCommonUnit.zlibVersion(), 4);
			Context.strm = arr1[0];
		}
	}

	public static final void initializeDecompressionEx64(TZlibContext Context, boolean DropHeader) {
		initializeDecompressionEx(Context, DropHeader);
		Context.strm.deflate64 = true;
		TZStreamRec[] arr1 = new TZStreamRec[1];
		arr1[0] = Context.strm;
		SBZUncompressUnit.inflateReset(arr1);
		Context.strm = arr1[0];
	}

	/**
	 * WindowSize is passed negated, so a value of 12 makes the same call as
	 * initializeCompressionEx(Context, Level).
	 */
	public static final void initializeCompressionEx(TZlibContext Context, int Level, int WindowSize) {
		if (Context.strm == null) Context.strm = new TZStreamRec();
		TZStreamRec[] arr1 = new TZStreamRec[1];
		arr1[0] = Context.strm;
		SBZCompressUnit.deflateInit2_(arr1, Level, 8, 
			- WindowSize, 8, 0, SBZCommonUnit.zlibVersion(), 4);
		Context.strm = arr1[0];
	}

	/**
	 * A variant of decompressEx that starts reading Input at InputIndex. InputSize counts bytes
	 * from there, so it cannot exceed Input.length - InputIndex. This variant declares its checked
	 * Exception instead of rethrowing it unchecked.
	 */
	public static final void decompressEx(TZlibContext Context, byte[] Input, int InputIndex, int InputSize, 
		TSBZLibOutputFunc OnOutput, TObject UserData) throws Exception {
		int inflateresult = 0;
		byte[] OutputBuffer = new byte[]{};
		TSBZLibOutputFunc local_OnOutput = new TSBZLibOutputFunc();
		OnOutput.fpcDeepCopy(local_OnOutput);
		OutputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutputBuffer, new byte[70000], false, true);
		try {
			if (Context.strm.internal == null) {
				internal_state_s i = new internal_state_s();
				Context.strm.internal = i;
			}
			Context.strm.next_in = Input;
			Context.strm.avail_in = InputSize;
			Context.strm.next_in_index = InputIndex;
			do {
				// A chunk of this call filled to the last byte can leave decoded output in the
				// inflater after the input is used up, so only then does the loop go on.
				if ((Context.strm.avail_in == 0) && !((Context.strm.next_out == OutputBuffer) && (Context.strm.avail_out == 0))) {
					break;
				}
				Context.strm.next_out = OutputBuffer;
				Context.strm.next_out_index = 0;
				Context.strm.avail_out = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length);
				TZStreamRec[] arr = new TZStreamRec[1];
				arr[0] = Context.strm;
				inflateresult = SBZUncompressUnit.inflate(arr, 3);
				Context.strm = arr[0];
				if ((!(inflateresult == 0)) && (!(inflateresult == 1))) {
					if (inflateresult == -5) {
						break;
					}
					throw new Exception(SBStrUtils.format(SDecompressionFailed,
						new Object[]{Integer.valueOf(inflateresult).toString()}));
				}
				// Each chunk goes through the private callback copy with the count produced in
				// this pass; the next pass overwrites the buffer.
				local_OnOutput.invoke(OutputBuffer, ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length) - ((int)Context.strm.avail_out), UserData);
			} while (!(inflateresult == 1));
		} finally {
			byte[][] arr = new byte[1][];
			system.fpc_initialize_array_dynarr(arr, 0);
			arr[0] = OutputBuffer;
			SBUtils.releaseArray(arr);
		}
	}

	/**
	 * Works like the first compress, but reads Input from InputIndex and writes Output[0] from
	 * OutputIndex. OutputSize[0] receives the end position rather than the count: OutputIndex 10
	 * with 300 produced bytes gives 310.
	 */
	public static final void compress(TZlibContext Context, byte[] Input, int InputIndex, int InputSize, byte[][] Output, 
		int OutputIndex , int[] OutputSize) throws Exception {
		int inflateresult = 0;
		byte[] OutputBuffer = new byte[]{};
		OutputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutputBuffer, new byte[65536], false, true);
		try {
			
			if (Context.strm.internal == null) {
				internal_state_s i = new internal_state_s();
				Context.strm.internal = i;
			}
			
			Context.strm.next_in_index = InputIndex;
			Context.strm.next_in = Input;
			Context.strm.avail_in = InputSize;
			int  Offset = OutputIndex;
			do {
				Context.strm.next_out = (byte [])OutputBuffer;
				Context.strm.next_out_index = 0;
				Context.strm.avail_out = ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length);
				TZStreamRec[] arr = new TZStreamRec[1];
				arr[0] = Context.strm;
				inflateresult = SBZCompressUnit.deflate(arr, 1);
				Context.strm = arr[0];
				if (inflateresult != 0) {
					throw new Exception(SBStrUtils.format(SCompressionFailed,
						new Object[]{Integer.valueOf(inflateresult).toString()}));
				}
				SBUtils.sbMove(OutputBuffer, 0, (byte[])Output[0], Offset, ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out));
				Offset += ((OutputBuffer == null) ? 0 : ((OutputBuffer == null) ? 0 : ((byte[])OutputBuffer).length)) - ((int)Context.strm.avail_out);
			} while (Context.strm.avail_out == 0);
			OutputSize[0] = Offset;
		} finally {
			byte[][] arr = new byte[1][];
			system.fpc_initialize_array_dynarr(arr, 0);
			arr[0] = OutputBuffer;
			SBUtils.releaseArray(arr);
		}
	}

	// Rethrows a checked exception from a method that does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Generic types are erased at run time, so this cast never fails and the throwable leaves
		// unchanged. The method never returns; its RuntimeException return type only lets callers
		// write throw rethrowUnchecked(e).
		throw (T) thrown;
	}
}
