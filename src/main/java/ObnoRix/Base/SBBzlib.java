/*
 * Drives bzip2 compression and decompression over a bz_stream whose state field points to an
 * EState or DState that links back to it. Compression feeds input bytes through a run-length stage
 * into a block buffer. It hands each full or flushed block to SBBzip2Common.bz2_compressBlock,
 * then copies the compressed bytes out. A mode (running, flushing, finishing, idle) and an
 * input/output half-state decide what the next call may do. Decompression lets
 * SBBzip2Common.bz2_decompress parse the data, then expands runs here and checks the block and
 * combined CRCs. Calls must go init, repeated compress or decompress, then end.
 */
package ObnoRix.Base;

/**
 * bzip2 stream driver over a bz_stream: run-length input into blocks compressed by SBBzip2Common, and the decoder's
 * output stage (run-length expansion, block and stream CRCs). Return codes are bzip2's: BZ_OK 0, BZ_RUN_OK 1,
 * BZ_FLUSH_OK 2, BZ_FINISH_OK 3, BZ_STREAM_END 4, BZ_SEQUENCE_ERROR -1, BZ_PARAM_ERROR -2, BZ_DATA_ERROR -4.
 */
public final class SBBzlib
{
	/**
	 * Action codes for bz2_bzCompress; RUN only feeds data, while FLUSH and FINISH switch the
	 * mode.
	 */
	static final int BZ_RUN = 0;
	static final int BZ_FLUSH = 1;
	static final int BZ_FINISH = 2;

	static final int BZ_OK = 0;
	static final int BZ_RUN_OK = 1;
	static final int BZ_FLUSH_OK = 2;
	static final int BZ_FINISH_OK = 3;
	static final int BZ_STREAM_END = 4;
	static final int BZ_SEQUENCE_ERROR = -1;
	static final int BZ_PARAM_ERROR = -2;
	static final int BZ_DATA_ERROR = -4;

	/**
	 * Compressor modes in EState.mode: init sets RUNNING, FLUSH and FINISH move to FLUSHING or
	 * FINISHING, and a finished stream ends in IDLE, where every call fails.
	 */
	static final int BZ_M_IDLE = 1;
	static final int BZ_M_RUNNING = 2;
	static final int BZ_M_FLUSHING = 3;
	static final int BZ_M_FINISHING = 4;

	/**
	 * Compressor half-states: INPUT fills the block, OUTPUT drains zbits, and handleCompress
	 * alternates between them.
	 */
	static final int BZ_S_OUTPUT = 1;
	static final int BZ_S_INPUT = 2;

	/**
	 * Decoder states in DState.state: bz2_decompress handles values from MAGIC_1 up,
	 * unRLEObufToOutput handles OUTPUT, and IDLE makes bz2_bzDecompress return BZ_SEQUENCE_ERROR.
	 */
	static final int BZ_X_IDLE = 1;
	static final int BZ_X_OUTPUT = 2;
	static final int BZ_X_MAGIC_1 = 10;
	static final int BZ_X_BLKHDR_1 = 14;

	/**
	 * BZ_N_OVERSHOOT extra slots follow the block in arr2; BZ_MAX_ALPHA_SIZE sizes every per-group
	 * table, and BZ_N_GROUPS sets the decoder's table count.
	 */
	static final int BZ_N_OVERSHOOT = 34;
	static final int BZ_N_GROUPS = 6;
	static final int BZ_MAX_ALPHA_SIZE = 258;

	/**
	 * Both assert helpers throw EElBzip2Error when cond is false, one with a numeric code and one
	 * with a message, and do nothing otherwise.
	 */
	public static final void assertH(boolean cond, int errcode)
	{
		if (!cond)
		{
			throw new EElBzip2Error("bzip2 internal error " + errcode);
		}
	}

	public static final void assertD(boolean cond, String msg)
	{
		if (!cond)
		{
			throw new EElBzip2Error("bzip2 internal error: " + msg);
		}
	}

	/**
	 * The symbol whose cumulative-frequency range holds indx (binary search over cftab[0..256]).
	 */
	public static final int bz2_indexIntoF(int indx, int[] cftab)
	{
		// Invariant: cftab[nb] <= indx < cftab[na]. The caller must give cftab[0] <= indx <
		// cftab[256]; the range halves exactly eight times and the result is 0..255. For example,
		// with cftab[65] = 10 and cftab[66] = 14, indx 12 returns 65.
		int nb = 0;
		int na = 256;
		do
		{
			int mid = (nb + na) >> 1;
			if (indx >= cftab[mid])
			{
				nb = mid;
			}
			else
			{
				na = mid;
			}
		}
		while (na - nb != 1);
		return nb;
	}

	/**
	 * Most-significant-bit-first CRC step: the top byte of crc, xored with the input byte, picks a
	 * table entry that is xored into crc shifted left by 8. Masking ch lets a sign-extended byte
	 * such as -61 still index 0xC3.
	 */
	static final int updateCRC(int crc, int ch)
	{
		return (crc << 8) ^ SBBzip2BaseTypes.BZ2_crc32Table[(crc >>> 24) ^ (ch & 0xFF)];
	}

	/* ---------------- compression ---------------- */

	public static final int bz2_bzCompressInit(bz_stream strm, int blockSize100k, int verbosity, int workFactor)
	{
		// Rejects a null stream, block sizes outside 1..9 and work factors outside 0..250; a work
		// factor of 0 then becomes 30.
		if ((strm == null) || (blockSize100k < 1) || (blockSize100k > 9) || (workFactor < 0) || (workFactor > 250))
		{
			return BZ_PARAM_ERROR;
		}
		if (workFactor == 0)
		{
			workFactor = 30;
		}
		EState s = new EState();
		// Each size step is 100000 bytes, so size 9 gives n = 900000; arr2 gets BZ_N_OVERSHOOT
		// more slots than arr1.
		int n = 100000 * blockSize100k;
		s.arr1 = new TSBUInt32Array(n);
		s.arr2 = new TSBUInt32Array(n + BZ_N_OVERSHOOT);
		s.ftab = new TSBUInt32Array(65537);
		for (int t = 0; t < s.len.length; t++)
		{
			s.len[t] = new TSBByteArray(BZ_MAX_ALPHA_SIZE);
			s.code[t] = new TSBInt32Array(BZ_MAX_ALPHA_SIZE);
			s.rfreq[t] = new TSBInt32Array(BZ_MAX_ALPHA_SIZE);
		}
		s.blockNo = 0;
		s.state = BZ_S_INPUT;
		s.mode = BZ_M_RUNNING;
		s.combinedCRC = 0;
		s.blockSize100k = blockSize100k;
		// The limit sits 19 below n because copyInputUntilStop checks it only before each byte,
		// and one byte can flush a pending run of up to five bytes into the block.
		s.nblockMAX = 100000 * blockSize100k - 19;
		s.verbosity = verbosity;
		s.workFactor = workFactor;
		s.block = new TSBByteonUInt32Array(s.arr2, "arr2");
		s.mtfv = new TSBUInt16onUInt32Array(s.arr1, "arr1");
		s.zbits = null;
		s.ptr = new TSBUInt32ArrayPointer(s.arr1, "arr1");
		// Two-way link; compress and end both reject the stream unless strm.state.strm == strm.
		s.strm = strm;
		strm.state = s;
		strm.total_in_lo32 = 0;
		strm.total_in_hi32 = 0;
		strm.total_out_lo32 = 0;
		strm.total_out_hi32 = 0;
		// initRL leaves no pending run, and prepareNewBlock raises blockNo from 0 to 1 for the
		// first block.
		initRL(s);
		prepareNewBlock(s);
		return BZ_OK;
	}

	static final void prepareNewBlock(EState s)
	{
		s.nblock = 0;
		s.numZ = 0;
		s.state_out_pos = 0;
		// The CRC starts at all ones (-1) for each block.
		s.blockCRC = -1;
		for (int i = 0; i < 256; i++)
		{
			s.inUse[i] = false;
		}
		s.blockNo++;
	}

	static final void initRL(EState s)
	{
		// 256 lies outside the byte values 0..255, so it marks that no run is pending.
		s.state_in_ch = 256;
		s.state_in_len = 0;
	}

	static final boolean isEmptyRL(EState s)
	{
		return !((s.state_in_ch < 256) && (s.state_in_len > 0));
	}

	/**
	 * The CRC takes the byte once per repetition, so it covers the input as it was before
	 * run-length coding. Runs of 1 to 3 go in as literals. Longer runs become four copies plus a
	 * count byte of len-4, so seven 'A's give A A A A 3. The count value is marked in inUse
	 * because it is a symbol too.
	 */
	static final void addPairToBlock(EState s)
	{
		byte ch = (byte) s.state_in_ch;
		for (int i = 0; i < s.state_in_len; i++)
		{
			s.blockCRC = updateCRC(s.blockCRC, ch);
		}
		s.inUse[s.state_in_ch] = true;
		switch (s.state_in_len)
		{
			case 1:
				s.block.setData(ch, s.nblock++);
				break;
			case 2:
				s.block.setData(ch, s.nblock++);
				s.block.setData(ch, s.nblock++);
				break;
			case 3:
				s.block.setData(ch, s.nblock++);
				s.block.setData(ch, s.nblock++);
				s.block.setData(ch, s.nblock++);
				break;
			default:
				s.inUse[s.state_in_len - 4] = true;
				s.block.setData(ch, s.nblock++);
				s.block.setData(ch, s.nblock++);
				s.block.setData(ch, s.nblock++);
				s.block.setData(ch, s.nblock++);
				s.block.setData((byte) (s.state_in_len - 4), s.nblock++);
				break;
		}
	}

	static final void flushRL(EState s)
	{
		if (s.state_in_ch < 256)
		{
			addPairToBlock(s);
		}
		initRL(s);
	}

	static final void addCharToBlock(EState s, int ch)
	{
		// Fast path: when a single pending byte is followed by a different one, the pending byte
		// is written directly and the new byte becomes a run of length 1.
		if ((ch != s.state_in_ch) && (s.state_in_len == 1))
		{
			s.blockCRC = updateCRC(s.blockCRC, s.state_in_ch);
			s.inUse[s.state_in_ch] = true;
			s.block.setData((byte) s.state_in_ch, s.nblock++);
			s.state_in_ch = ch;
		}
		else if ((ch != s.state_in_ch) || (s.state_in_len == 255))
		{
			// Reached when the byte differs or the run is at 255, so a count byte never exceeds
			// 251. The first byte after initRL also lands here; state_in_ch is 256 then, so
			// nothing is written.
			if (s.state_in_ch < 256)
			{
				addPairToBlock(s);
			}
			s.state_in_ch = ch;
			s.state_in_len = 1;
		}
		else
		{
			// Same byte with the run below 255: only the length grows.
			s.state_in_len++;
		}
	}

	static final boolean copyInputUntilStop(EState s)
	{
		boolean progressIn = false;
		bz_stream strm = s.strm;
		// Stops when the block is full or input runs out. Once a flush or finish has begun, it
		// also stops after exactly the bytes that were available then (avail_in_expect).
		while ((s.nblock < s.nblockMAX) && (strm.avail_in != 0))
		{
			if ((s.mode != BZ_M_RUNNING) && (s.avail_in_expect == 0))
			{
				break;
			}
			progressIn = true;
			addCharToBlock(s, strm.next_in.getAtPtr_2() & 0xFF);
			strm.next_in.incOffset(1);
			strm.avail_in--;
			// The 64-bit input count is kept in two 32-bit halves; when lo wraps to 0 it carries
			// into hi.
			strm.total_in_lo32++;
			if (strm.total_in_lo32 == 0)
			{
				strm.total_in_hi32++;
			}
			if (s.mode != BZ_M_RUNNING)
			{
				s.avail_in_expect--;
			}
		}
		return progressIn;
	}

	static final boolean copyOutputUntilStop(EState s)
	{
		boolean progressOut = false;
		bz_stream strm = s.strm;
		// Copying resumes at state_out_pos, so a small output buffer drains zbits over several
		// calls.
		while ((strm.avail_out != 0) && (s.state_out_pos < s.numZ))
		{
			progressOut = true;
			strm.next_out.setData(s.zbits.getData(s.state_out_pos), 0);
			s.state_out_pos++;
			strm.avail_out--;
			strm.next_out.incOffset(1);
			strm.total_out_lo32++;
			if (strm.total_out_lo32 == 0)
			{
				strm.total_out_hi32++;
			}
		}
		return progressOut;
	}

	/**
	 * Alternates draining and filling until neither can move, and returns whether any byte was
	 * consumed or produced.
	 */
	static final boolean handleCompress(bz_stream strm)
	{
		boolean progressIn = false;
		boolean progressOut = false;
		EState s = (EState) strm.state;
		while (true)
		{
			if (s.state == BZ_S_OUTPUT)
			{
				progressOut |= copyOutputUntilStop(s);
				// Output is not drained yet, and prepareNewBlock would reset numZ and
				// state_out_pos, so stop here.
				if (s.state_out_pos < s.numZ)
				{
					break;
				}
				// Finish is complete (last block written, nothing pending), so stay in OUTPUT
				// without starting a new block.
				if ((s.mode == BZ_M_FINISHING) && (s.avail_in_expect == 0) && isEmptyRL(s))
				{
					break;
				}
				prepareNewBlock(s);
				s.state = BZ_S_INPUT;
				// A flush is complete once the new empty block is ready.
				if ((s.mode == BZ_M_FLUSHING) && (s.avail_in_expect == 0) && isEmptyRL(s))
				{
					break;
				}
			}
			if (s.state == BZ_S_INPUT)
			{
				progressIn |= copyInputUntilStop(s);
				// Flush or finish with the expected input consumed: the pending run goes into the
				// block first, and the block is marked last only when finishing.
				if ((s.mode != BZ_M_RUNNING) && (s.avail_in_expect == 0))
				{
					flushRL(s);
					SBBzip2Common.bz2_compressBlock(s, s.mode == BZ_M_FINISHING);
					s.state = BZ_S_OUTPUT;
				}
				else if (s.nblock >= s.nblockMAX)
				{
					// Full block: any pending run stays in state_in_ch and state_in_len and goes
					// into the next block after that block's CRC is reset.
					SBBzip2Common.bz2_compressBlock(s, false);
					s.state = BZ_S_OUTPUT;
				}
				else if (strm.avail_in == 0)
				{
					break;
				}
			}
		}
		return progressIn || progressOut;
	}

	public static final int bz2_bzCompress(bz_stream strm, int action)
	{
		// Rejects a stream whose state is not an EState linked back to it, which includes a stream
		// already ended.
		if ((strm == null) || !(strm.state instanceof EState) || (((EState) strm.state).strm != strm))
		{
			return BZ_PARAM_ERROR;
		}
		EState s = (EState) strm.state;
		while (true)
		{
			switch (s.mode)
			{
				case BZ_M_IDLE:
					return BZ_SEQUENCE_ERROR;
				case BZ_M_RUNNING:
					// RUN returns BZ_RUN_OK only when handleCompress moved data, otherwise
					// BZ_PARAM_ERROR.
					if (action == BZ_RUN)
					{
						return handleCompress(strm) ? BZ_RUN_OK : BZ_PARAM_ERROR;
					}
					else if (action == BZ_FLUSH)
					{
						// Records the input count present now; the switch then breaks and the loop
						// re-enters in the new mode.
						s.avail_in_expect = strm.avail_in;
						s.mode = BZ_M_FLUSHING;
					}
					else if (action == BZ_FINISH)
					{
						s.avail_in_expect = strm.avail_in;
						s.mode = BZ_M_FINISHING;
					}
					else
					{
						return BZ_PARAM_ERROR;
					}
					break;
				case BZ_M_FLUSHING:
					// Each call during a flush must repeat FLUSH with avail_in still equal to the
					// count left to consume; both counters drop together as bytes are taken.
					if ((action != BZ_FLUSH) || (s.avail_in_expect != strm.avail_in))
					{
						return BZ_SEQUENCE_ERROR;
					}
					handleCompress(strm);
					if ((s.avail_in_expect > 0) || !isEmptyRL(s) || (s.state_out_pos < s.numZ))
					{
						return BZ_FLUSH_OK;
					}
					// Everything is drained, so the mode returns to RUNNING and plain RUN calls
					// work again.
					s.mode = BZ_M_RUNNING;
					return BZ_RUN_OK;
				case BZ_M_FINISHING:
					if ((action != BZ_FINISH) || (s.avail_in_expect != strm.avail_in))
					{
						return BZ_SEQUENCE_ERROR;
					}
					// A finish call that moves no data is reported as a sequence error.
					if (!handleCompress(strm))
					{
						return BZ_SEQUENCE_ERROR;
					}
					if ((s.avail_in_expect > 0) || !isEmptyRL(s) || (s.state_out_pos < s.numZ))
					{
						return BZ_FINISH_OK;
					}
					// The stream is complete; later calls on it return BZ_SEQUENCE_ERROR from the
					// IDLE case.
					s.mode = BZ_M_IDLE;
					return BZ_STREAM_END;
				default:
					return BZ_OK;
			}
		}
	}

	public static final int bz2_bzCompressEnd(bz_stream strm)
	{
		if ((strm == null) || !(strm.state instanceof EState) || (((EState) strm.state).strm != strm))
		{
			return BZ_PARAM_ERROR;
		}
		EState s = (EState) strm.state;
		// Drops the buffers and detaches the state, so later calls on strm fail the instanceof
		// check with BZ_PARAM_ERROR.
		s.arr1 = null;
		s.arr2 = null;
		s.ftab = null;
		s.block = null;
		s.mtfv = null;
		s.zbits = null;
		s.ptr = null;
		strm.state = null;
		return BZ_OK;
	}

	/* ---------------- decompression ---------------- */

	public static final int bz2_bzDecompressInit(bz_stream strm, int verbosity, boolean small)
	{
		// Verbosity must be 0..4; small makes getNext use bzGetSmall instead of bzGetFast.
		if ((strm == null) || (verbosity < 0) || (verbosity > 4))
		{
			return BZ_PARAM_ERROR;
		}
		DState s = new DState();
		for (int t = 0; t < BZ_N_GROUPS; t++)
		{
			s.limit[t] = new TSBInt32Array(BZ_MAX_ALPHA_SIZE);
			s.base[t] = new TSBInt32Array(BZ_MAX_ALPHA_SIZE);
			s.perm[t] = new TSBInt32Array(BZ_MAX_ALPHA_SIZE);
			s.len[t] = new TSBByteArray(BZ_MAX_ALPHA_SIZE);
		}
		s.strm = strm;
		strm.state = s;
		// MAGIC_1 makes the first bz2_bzDecompress call pass control to
		// SBBzip2Common.bz2_decompress.
		s.state = BZ_X_MAGIC_1;
		s.bsLive = 0;
		s.bsBuff = 0;
		s.calculatedCombinedCRC = 0;
		strm.total_in_lo32 = 0;
		strm.total_in_hi32 = 0;
		strm.total_out_lo32 = 0;
		strm.total_out_hi32 = 0;
		s.smallDecompress = small;
		s.ll4 = null;
		s.ll16 = null;
		s.tt = null;
		s.currBlockNo = 0;
		return BZ_OK;
	}

	/**
	 * Next symbol of the block into s.k0-style slot k[0]; true when the block data is corrupt.
	 */
	static final boolean getNext(DecodeVars vars, int[] k)
	{
		return vars.s.smallDecompress ? SBBzip2Common.bzGetSmall(vars, k) : SBBzip2Common.bzGetFast(vars, k);
	}

	/**
	 * Returns 0 for blocks that are not randomised. Otherwise it counts rNToGo down, reloading it
	 * from BZ2_rNums when it reaches 0, and wraps rTPos at 512. The mask is 1 on the symbol where
	 * the count reaches 1.
	 */
	static final int randMask(DState s, boolean randomised)
	{
		if (!randomised)
		{
			return 0;
		}
		if (s.rNToGo == 0)
		{
			s.rNToGo = SBBzip2BaseTypes.BZ2_rNums[s.rTPos];
			s.rTPos++;
			if (s.rTPos == 512)
			{
				s.rTPos = 0;
			}
		}
		s.rNToGo--;
		return (s.rNToGo == 1) ? 1 : 0;
	}

	/**
	 * Expands the block's runs into the output window; true when the block data is corrupt.
	 */
	static final boolean unRLEObufToOutput(DState s)
	{
		// DecodeVars and k1 are rebuilt on each call; progress across calls lives only in DState
		// fields such as k0, state_out_len and nblock_used.
		DecodeVars vars = new DecodeVars();
		vars.s = s;
		bz_stream strm = s.strm;
		boolean randomised = TSBBoolean.assign(s.blockRandomised);
		int[] k1 = new int[1];
		while (true)
		{
			while (true)
			{
				// Output is full: return false and keep the rest of the run in state_out_len for
				// the next call.
				if (strm.avail_out == 0)
				{
					return false;
				}
				if (s.state_out_len == 0)
				{
					break;
				}
				strm.next_out.setData((byte) s.state_out_ch, 0);
				s.calculatedBlockCRC = updateCRC(s.calculatedBlockCRC, s.state_out_ch);
				s.state_out_len--;
				strm.next_out.incOffset(1);
				strm.avail_out--;
				strm.total_out_lo32++;
				if (strm.total_out_lo32 == 0)
				{
					strm.total_out_hi32++;
				}
			}
			// All save_nblock+1 symbols are used and the run is drained, so the block is done; a
			// count past that means the symbol stream was corrupt.
			if (s.nblock_used == s.save_nblock + 1)
			{
				return false;
			}
			if (s.nblock_used > s.save_nblock + 1)
			{
				return true;
			}
			// Starts a run with the held symbol k0 and reads up to three more; a different symbol
			// ends the run and becomes the new k0.
			s.state_out_len = 1;
			s.state_out_ch = s.k0;
			if (getNext(vars, k1))
			{
				return true;
			}
			k1[0] ^= randMask(s, randomised);
			s.nblock_used++;
			if (s.nblock_used == s.save_nblock + 1)
			{
				// The block ended mid-run: loop back to drain what is pending, then return at the
				// end-of-block check.
				continue;
			}
			if (k1[0] != s.k0)
			{
				s.k0 = k1[0];
				continue;
			}
			s.state_out_len = 2;
			if (getNext(vars, k1))
			{
				return true;
			}
			k1[0] ^= randMask(s, randomised);
			s.nblock_used++;
			if (s.nblock_used == s.save_nblock + 1)
			{
				continue;
			}
			if (k1[0] != s.k0)
			{
				s.k0 = k1[0];
				continue;
			}
			s.state_out_len = 3;
			if (getNext(vars, k1))
			{
				return true;
			}
			k1[0] ^= randMask(s, randomised);
			s.nblock_used++;
			if (s.nblock_used == s.save_nblock + 1)
			{
				continue;
			}
			if (k1[0] != s.k0)
			{
				s.k0 = k1[0];
				continue;
			}
			// Four equal symbols mean the next symbol is a count, so the run is count+4; A A A A 3
			// gives seven A's. The symbol after the count becomes k0.
			if (getNext(vars, k1))
			{
				return true;
			}
			k1[0] ^= randMask(s, randomised);
			s.nblock_used++;
			s.state_out_len = k1[0] + 4;
			if (getNext(vars, k1))
			{
				return true;
			}
			s.k0 = k1[0] ^ randMask(s, randomised);
			s.nblock_used++;
		}
	}

	public static final int bz2_bzDecompress(bz_stream strm)
	{
		if ((strm == null) || !(strm.state instanceof DState) || (((DState) strm.state).strm != strm))
		{
			return BZ_PARAM_ERROR;
		}
		DState s = (DState) strm.state;
		while (true)
		{
			// An idle decoder refuses every call.
			if (s.state == BZ_X_IDLE)
			{
				return BZ_SEQUENCE_ERROR;
			}
			if (s.state == BZ_X_OUTPUT)
			{
				if (unRLEObufToOutput(s))
				{
					return BZ_DATA_ERROR;
				}
				// The block is fully used and drained: finish its CRC by inverting it and compare
				// it with the stored value.
				if ((s.nblock_used == s.save_nblock + 1) && (s.state_out_len == 0))
				{
					s.calculatedBlockCRC = ~s.calculatedBlockCRC;
					if (s.calculatedBlockCRC != s.storedBlockCRC)
					{
						return BZ_DATA_ERROR;
					}
					// The combined CRC rotates left one bit and then xors in the block CRC;
					// 0x80000001 rotates to 0x00000003.
					s.calculatedCombinedCRC = (s.calculatedCombinedCRC << 1) | (s.calculatedCombinedCRC >>> 31);
					s.calculatedCombinedCRC ^= s.calculatedBlockCRC;
					s.state = BZ_X_BLKHDR_1;
				}
				else
				{
					// Output space ran out mid-block; the caller must supply more and call again.
					return BZ_OK;
				}
			}
			if (s.state >= BZ_X_MAGIC_1)
			{
				// A result other than stream end goes back to the caller unless the decoder is now
				// in OUTPUT, in which case the loop goes on to emit the new block.
				int r = SBBzip2Common.bz2_decompress(s);
				if (r == BZ_STREAM_END)
				{
					// Stream end is accepted only if the combined CRC matches.
					if (s.calculatedCombinedCRC != s.storedCombinedCRC)
					{
						return BZ_DATA_ERROR;
					}
					return r;
				}
				if (s.state != BZ_X_OUTPUT)
				{
					return r;
				}
			}
		}
	}

	public static final int bz2_bzDecompressEnd(bz_stream strm)
	{
		if ((strm == null) || !(strm.state instanceof DState) || (((DState) strm.state).strm != strm))
		{
			return BZ_PARAM_ERROR;
		}
		DState s = (DState) strm.state;
		// Releases the decoder's tables and detaches the state; later calls return BZ_PARAM_ERROR.
		s.tt = null;
		s.ll16 = null;
		s.ll4 = null;
		strm.state = null;
		return BZ_OK;
	}
}
