/*
 * Compresses a whole input with LZMA in one call. lzmaEnc_Create fills defaults through
 * lzmaEncProps_Init and lzmaEnc_SetProps, and lzmaEnc_WriteProperties emits the five bytes the
 * decoder's allocate step reads. lzmaEnc_Encode reads the input, resets the coder with initCoder,
 * then chooses a symbol per position and hands it to encodeMatch, encodeRep0 or encodeLiteral.
 * Those code bits with encodeBit, whose output goes through shiftLow and writeByte into a 64 KiB
 * buffer that flushBuffer sends out. The state number, rep distances and probabilities live in the
 * TElLzmaEnc these steps share.
 */
package ObnoRix.Base;

/**
 * LZMA encoder over a TElLzmaEnc state: greedy parsing (the longest match a hash chain finds within the dictionary,
 * else a repeat of the last distance, else a literal), range coded with the stream's adaptive probabilities.
 * The input is read whole from the in stream, then coded to the out stream. Results: 0 SZ_OK, 5 SZ_ERROR_PARAM,
 * 8 SZ_ERROR_READ, 9 SZ_ERROR_WRITE, 10 SZ_ERROR_PROGRESS.
 */
public final class SBLzmaEnc
{
	static final int SZ_OK = 0;
	static final int SZ_ERROR_PARAM = 5;
	static final int SZ_ERROR_READ = 8;
	static final int SZ_ERROR_WRITE = 9;
	static final int SZ_ERROR_PROGRESS = 10;

	static final int kNumBitModelTotalBits = 11;
	static final int kBitModelTotal = 1 << kNumBitModelTotalBits;
	static final int kNumMoveBits = 5;
	static final int kTopValue = 1 << 24;
	static final int kNumLitStates = 7;
	static final int kEndPosModelIndex = 14;
	static final int kNumAlignBits = 4;
	static final int kMatchMinLen = 2;
	static final int kMatchMaxLen = 273;
	static final int LZMA_PROPS_SIZE = 5;
	static final int kHashBits = 16;
	static final int kOutBufSize = 1 << 16;
	static final int kProgressStep = 1 << 16;

	public static final void lzmaEncProps_Init(TElLzmaEncProps p)
	{
		// -1, and 0 for dictSize, mean unset; lzmaEnc_SetProps replaces them with level-based
		// values.
		p.level = 5;
		p.dictSize = 0;
		p.mc = 0;
		p.reduceSize = -1L;
		p.lc = -1;
		p.lp = -1;
		p.pb = -1;
		p.algo = -1;
		p.fb = -1;
		p.btMode = -1;
		p.numHashBytes = -1;
		p.numThreads = -1;
		p.writeEndMark = false;
	}

	public static final TElLzmaEnc lzmaEnc_Create(ISzAlloc alloc)
	{
		TElLzmaEnc p = new TElLzmaEnc();
		TElLzmaEncProps props = new TElLzmaEncProps();
		lzmaEncProps_Init(props);
		lzmaEnc_SetProps(p, props);
		return p;
	}

	/** Unset properties (-1 or 0) take the values of the level: dictionary 1 << (2 * level + 14) up to level 5. */
	public static final int lzmaEnc_SetProps(TElLzmaEnc p, TElLzmaEncProps props)
	{
		int level = props.level < 0 ? 5 : props.level;
		int dictSize = props.dictSize;
		if (dictSize == 0)
		{
			// Level 5 gives 1 << 24 and level 0 gives 1 << 14; level 6 takes 1 << 25 and higher
			// levels 1 << 26.
			dictSize = (level <= 5) ? (1 << (level * 2 + 14)) : ((level == 6) ? (1 << 25) : (1 << 26));
		}
		int lc = (props.lc < 0) ? 3 : props.lc;
		int lp = (props.lp < 0) ? 0 : props.lp;
		int pb = (props.pb < 0) ? 2 : props.pb;
		int fb = (props.fb < 0) ? ((level < 7) ? 32 : 64) : props.fb;
		if ((lc > 8) || (lp > 4) || (pb > 4) || (dictSize < 0))
		{
			return SZ_ERROR_PARAM;
		}
		// At least 4096, the same floor the decoder applies.
		p.dictSize = Math.max(dictSize, 1 << 12);
		p.lc = lc;
		p.lp = lp;
		p.pb = pb;
		// fb is clamped to 5..273 and sets the match search depth in lzmaEnc_Encode.
		p.numFastBytes = Math.min(Math.max(fb, 5), kMatchMaxLen);
		p.fastMode = (props.algo == 0);
		p.writeEndMark = props.writeEndMark;
		return SZ_OK;
	}

	public static final int lzmaEnc_WriteProperties(TElLzmaEnc p, byte[] props, TSBLong size)
	{
		// size holds the room in props and gets 5 back.
		if (size.value < LZMA_PROPS_SIZE)
		{
			return SZ_ERROR_PARAM;
		}
		size.value = LZMA_PROPS_SIZE;
		// The defaults lc 3, lp 0, pb 2 give (2·5 + 0)·9 + 3 = 93; dictSize follows little-endian.
		props[0] = (byte) ((p.pb * 5 + p.lp) * 9 + p.lc);
		for (int i = 0; i < 4; i++)
		{
			props[1 + i] = (byte) (p.dictSize >>> (8 * i));
		}
		return SZ_OK;
	}

	public static final void lzmaEnc_Destroy(TElLzmaEnc p, ISzAlloc alloc, ISzAlloc allocBig)
	{
		p.litProbs = null;
		p.rc.bufBase = null;
	}

	/* ---------------- range coder ---------------- */

	static final void shiftLow(TElRangeEnc rc)
	{
		// One byte (cache) is held back with cacheSize − 1 bytes of 0xFF that a carry could still
		// change. When low's top byte is below 0xFF, or a carry reached bit 32, they are final:
		// cache plus the carry goes out, then the 0xFF bytes, which a carry turns into 0x00.
		if ((Long.compareUnsigned(rc.low & 0xFFFFFFFFL, 0xFF000000L) < 0) || ((rc.low >>> 32) != 0))
		{
			int temp = rc.cache & 0xFF;
			do
			{
				writeByte(rc, (byte) (temp + (int) (rc.low >>> 32)));
				temp = 0xFF;
			}
			while (--rc.cacheSize != 0);
			// Bits 24–31 of low become the new pending byte, and low keeps its lower 24 bits
			// shifted up by 8.
			rc.cache = (byte) ((rc.low >>> 24) & 0xFF);
		}
		rc.cacheSize++;
		rc.low = (rc.low & 0x00FFFFFFL) << 8;
	}

	static final void writeByte(TElRangeEnc rc, byte b)
	{
		rc.bufBase[rc.buf++] = b;
		if (rc.buf == rc.bufLim)
		{
			flushBuffer(rc);
		}
	}

	static final void flushBuffer(TElRangeEnc rc)
	{
		// Once res holds an error, later buffers are dropped instead of written.
		if ((rc.res == SZ_OK) && (rc.buf > 0))
		{
			if (rc.outStream.Write.invoke(rc.outStream, java.util.Arrays.copyOf(rc.bufBase, rc.buf), rc.buf) != rc.buf)
			{
				rc.res = SZ_ERROR_WRITE;
			}
			rc.processed += rc.buf;
		}
		rc.buf = 0;
	}

	/** Codes one bit with the probability prob and answers the updated probability. */
	static final int encodeBit(TElRangeEnc rc, int prob, int bit)
	{
		int bound = (rc.range >>> kNumBitModelTotalBits) * prob;
		if (bit == 0)
		{
			rc.range = bound;
			prob += (kBitModelTotal - prob) >>> kNumMoveBits;
		}
		else
		{
			// A 1 takes the upper part of the interval; low can carry into bit 32, which shiftLow
			// handles.
			rc.low += bound & 0xFFFFFFFFL;
			rc.range -= bound;
			prob -= prob >>> kNumMoveBits;
		}
		// Keeps range at or above 2^24, as the decoder's normalize does, moving one byte of low
		// out per shift.
		while (Integer.compareUnsigned(rc.range, kTopValue) < 0)
		{
			rc.range <<= 8;
			shiftLow(rc);
		}
		return prob;
	}

	static final void encodeDirectBits(TElRangeEnc rc, int value, int numBits)
	{
		// Bits go high first, each halving range, with no probability.
		for (int i = numBits - 1; i >= 0; i--)
		{
			rc.range >>>= 1;
			if (((value >>> i) & 1) != 0)
			{
				rc.low += rc.range & 0xFFFFFFFFL;
			}
			if (Integer.compareUnsigned(rc.range, kTopValue) < 0)
			{
				rc.range <<= 8;
				shiftLow(rc);
			}
		}
	}

	static final void bitTree(TElRangeEnc rc, int[] probs, int base, int numBits, int symbol)
	{
		// Mirrors the decoder's tree walk: symbol 5 in 3 bits uses nodes 1, 3 and 6.
		int m = 1;
		for (int i = numBits - 1; i >= 0; i--)
		{
			int bit = (symbol >>> i) & 1;
			probs[base + m] = encodeBit(rc, probs[base + m], bit);
			m = (m << 1) | bit;
		}
	}

	static final void reverseBitTree(TElRangeEnc rc, int[] probs, int base, int numBits, int symbol)
	{
		// Bits go low first, matching the decoder's reverseBitTree.
		int m = 1;
		for (int i = 0; i < numBits; i++)
		{
			int bit = symbol & 1;
			symbol >>>= 1;
			probs[base + m] = encodeBit(rc, probs[base + m], bit);
			m = (m << 1) | bit;
		}
	}

	/* ---------------- symbols ---------------- */

	static final void encodeLength(TElRangeEnc rc, TElLenEnc e, int len, int posState)
	{
		// len is the length minus 2, split into the same three ranges the decoder's length reads.
		if (len < 8)
		{
			e.choice = encodeBit(rc, e.choice, 0);
			bitTree(rc, e.low, posState << 3, 3, len);
		}
		else if (len < 16)
		{
			e.choice = encodeBit(rc, e.choice, 1);
			e.choice2 = encodeBit(rc, e.choice2, 0);
			bitTree(rc, e.mid, posState << 3, 3, len - 8);
		}
		else
		{
			e.choice = encodeBit(rc, e.choice, 1);
			e.choice2 = encodeBit(rc, e.choice2, 1);
			bitTree(rc, e.high, 0, 8, len - 16);
		}
	}

	static final void encodeDistance(TElLzmaEnc p, int dist, int len)
	{
		// Lengths 2, 3 and 4 each have their own slot tree; longer lengths share the fourth.
		int lenToPosState = (len < 3) ? len : 3;
		int posSlot;
		if (Integer.compareUnsigned(dist, 4) < 0)
		{
			posSlot = dist;
		}
		else
		{
			// The slot is twice the top bit index plus the bit below it. Dist 13 (1101) gives slot
			// 7, base 12 and footer 1 in 2 bits. The end mark's −1 gives slot 63 with 30 footer
			// bits of ones.
			int n = 31 - Integer.numberOfLeadingZeros(dist);
			posSlot = (n << 1) | ((dist >>> (n - 1)) & 1);
		}
		bitTree(p.rc, p.posSlotEncoder[lenToPosState], 0, 6, posSlot);
		if (posSlot >= 4)
		{
			int footerBits = (posSlot >>> 1) - 1;
			int base = (2 | (posSlot & 1)) << footerBits;
			int posReduced = dist - base;
			if (posSlot < kEndPosModelIndex)
			{
				reverseBitTree(p.rc, p.posEncoders, base - posSlot - 1, footerBits, posReduced);
			}
			else
			{
				encodeDirectBits(p.rc, posReduced >>> kNumAlignBits, footerBits - kNumAlignBits);
				reverseBitTree(p.rc, p.posAlignEncoder, 0, kNumAlignBits, posReduced & ((1 << kNumAlignBits) - 1));
			}
		}
	}

	static final void encodeLiteral(TElLzmaEnc p, byte[] data, int pos)
	{
		int prevByte = (pos == 0) ? 0 : (data[pos - 1] & 0xFF);
		int base = 0x300 * (((pos & p.lpMask) << p.lc) + (prevByte >>> (8 - p.lc)));
		int symbol = (data[pos] & 0xFF) | 0x100;
		// Below state 7 the previous symbol was a literal, so the plain 8-bit tree is used.
		if (p.state < kNumLitStates)
		{
			do
			{
				p.litProbs[base + (symbol >>> 8)] = encodeBit(p.rc, p.litProbs[base + (symbol >>> 8)], (symbol >>> 7) & 1);
				symbol <<= 1;
			}
			while (symbol < 0x10000);
		}
		else
		{
			// After a match, the byte rep0 + 1 back picks the probabilities. offs stays 0x100
			// while the coded bits agree with that byte and drops to 0 at the first difference.
			int matchByte = data[pos - p.reps[0] - 1] & 0xFF;
			int offs = 0x100;
			do
			{
				matchByte <<= 1;
				int i = base + offs + (matchByte & offs) + (symbol >>> 8);
				p.litProbs[i] = encodeBit(p.rc, p.litProbs[i], (symbol >>> 7) & 1);
				symbol <<= 1;
				offs &= ~(matchByte ^ symbol);
			}
			while (symbol < 0x10000);
		}
		p.state = (p.state < 4) ? 0 : ((p.state < 10) ? p.state - 3 : p.state - 6);
	}

	static final void encodeMatch(TElLzmaEnc p, int dist, int length, int posState)
	{
		// Flags 1 then 0 mark a new match. Length and slot use the length minus 2, and dist then
		// becomes rep0.
		p.isMatch[p.state][posState] = encodeBit(p.rc, p.isMatch[p.state][posState], 1);
		p.isRep[p.state] = encodeBit(p.rc, p.isRep[p.state], 0);
		encodeLength(p.rc, p.lenEnc.p, length - kMatchMinLen, posState);
		encodeDistance(p, dist, length - kMatchMinLen);
		p.reps[3] = p.reps[2];
		p.reps[2] = p.reps[1];
		p.reps[1] = p.reps[0];
		p.reps[0] = dist;
		p.state = (p.state < kNumLitStates) ? 7 : 10;
	}

	/** A repeat of the last distance: length 1 is the short form. */
	static final void encodeRep0(TElLzmaEnc p, int length, int posState)
	{
		p.isMatch[p.state][posState] = encodeBit(p.rc, p.isMatch[p.state][posState], 1);
		p.isRep[p.state] = encodeBit(p.rc, p.isRep[p.state], 1);
		// IsRepG0 0 selects rep0, and IsRep0Long 0 then means a single byte.
		p.isRepG0[p.state] = encodeBit(p.rc, p.isRepG0[p.state], 0);
		p.isRep0Long[p.state][posState] = encodeBit(p.rc, p.isRep0Long[p.state][posState], (length == 1) ? 0 : 1);
		if (length == 1)
		{
			p.state = (p.state < kNumLitStates) ? 9 : 11;
			return;
		}
		encodeLength(p.rc, p.repLenEnc.p, length - kMatchMinLen, posState);
		p.state = (p.state < kNumLitStates) ? 8 : 11;
	}

	/* ---------------- coding ---------------- */

	static final void initCoder(TElLzmaEnc p, ISeqOutStream outStream)
	{
		// Every probability starts at 1024, even odds.
		int half = kBitModelTotal >>> 1;
		p.lpMask = (1 << p.lp) - 1;
		p.pbMask = (1 << p.pb) - 1;
		p.lclp = p.lc + p.lp;
		p.litProbs = new int[0x300 << p.lclp];
		java.util.Arrays.fill(p.litProbs, half);
		for (int i = 0; i < 12; i++)
		{
			java.util.Arrays.fill(p.isMatch[i], half);
			java.util.Arrays.fill(p.isRep0Long[i], half);
		}
		java.util.Arrays.fill(p.isRep, half);
		java.util.Arrays.fill(p.isRepG0, half);
		java.util.Arrays.fill(p.isRepG1, half);
		java.util.Arrays.fill(p.isRepG2, half);
		for (int i = 0; i < 4; i++)
		{
			java.util.Arrays.fill(p.posSlotEncoder[i], half);
		}
		java.util.Arrays.fill(p.posEncoders, half);
		java.util.Arrays.fill(p.posAlignEncoder, half);
		for (TElLenEnc e : new TElLenEnc[] { p.lenEnc.p, p.repLenEnc.p })
		{
			e.choice = half;
			e.choice2 = half;
			java.util.Arrays.fill(e.low, half);
			java.util.Arrays.fill(e.mid, half);
			java.util.Arrays.fill(e.high, half);
		}
		p.state = 0;
		java.util.Arrays.fill(p.reps, 0);
		p.nowPos64 = 0;
		p.finished = false;
		TElRangeEnc rc = p.rc;
		rc.outStream = outStream;
		rc.low = 0;
		rc.range = -1;
		// cacheSize 1 with cache 0 makes the first byte written 0, the byte the decoder checks
		// first.
		rc.cacheSize = 1;
		rc.cache = 0;
		rc.bufBase = new byte[kOutBufSize];
		rc.buf = 0;
		rc.bufLim = kOutBufSize;
		rc.processed = 0;
		rc.res = SZ_OK;
	}

	static final int hash3(byte[] data, int pos)
	{
		// Multiplies the three bytes at pos and keeps the top kHashBits bits; callers keep pos + 2
		// within data.
		int v = (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16);
		return (v * -1640531535) >>> (32 - kHashBits);
	}

	static final int matchLength(byte[] data, int pos, int from, int limit)
	{
		// Counts equal bytes up to limit, which callers keep within the end of data.
		int len = 0;
		while ((len < limit) && (data[from + len] == data[pos + len]))
		{
			len++;
		}
		return len;
	}

	public static final int lzmaEnc_Encode(TElLzmaEnc p, ISeqOutStream outStream, TElFileSeqInStream inStream, TElFileCompressProgress progress, ISzAlloc alloc, ISzAlloc allocBig)
	{
		// the whole input first
		java.io.ByteArrayOutputStream input = new java.io.ByteArrayOutputStream();
		byte[] chunk = new byte[kOutBufSize];
		while (true)
		{
			TSBLong size = new TSBLong();
			size.value = chunk.length;
			// A nonzero Read result is a read error, and a read of zero or fewer bytes ends the
			// input.
			if (inStream.Read.invoke(inStream, chunk, 0, size) != 0)
			{
				return SZ_ERROR_READ;
			}
			if (size.value <= 0)
			{
				break;
			}
			input.write(chunk, 0, (int) size.value);
		}
		byte[] data = input.toByteArray();
		int n = data.length;

		initCoder(p, outStream);
		// head maps a hash to its latest position, and prev links each position to the previous
		// one with that hash, so chains run newest first.
		int[] head = new int[1 << kHashBits];
		java.util.Arrays.fill(head, -1);
		int[] prev = new int[Math.max(n, 1)];
		// The number of chain steps per position is 8 in fast mode, else 16 + 8·max(fb/16, 1),
		// which is 32 for fb 32.
		int depth = p.fastMode ? 8 : 16 + 8 * Math.max(p.numFastBytes / 16, 1);
		long nextProgress = kProgressStep;

		int pos = 0;
		while (pos < n)
		{
			int posState = pos & p.pbMask;
			int avail = Math.min(n - pos, kMatchMaxLen);
			int bestLen = 0;
			int bestDist = 0;
			if (avail >= 3)
			{
				int cand = head[hash3(data, pos)];
				for (int d = 0; (d < depth) && (cand >= 0); d++)
				{
					// LZMA distances are one less than the byte offset, so the previous byte is
					// distance 0.
					int dist = pos - cand - 1;
					// Chains run newest first, so every later candidate is farther away too.
					if (dist >= p.dictSize)
					{
						break;
					}
					int len = matchLength(data, pos, cand, avail);
					if (len > bestLen)
					{
						bestLen = len;
						bestDist = dist;
						if (len == avail)
						{
							break;
						}
					}
					cand = prev[cand];
				}
			}
			int repLen = 0;
			if ((pos > p.reps[0]) && (avail >= 1))
			{
				repLen = matchLength(data, pos, pos - p.reps[0] - 1, avail);
			}
			int step;
			// A rep0 repeat wins if it is at most one byte shorter than the best match, since it
			// codes no distance. A two-byte match is used only under distance 128, and a lone rep0
			// byte only right after a match.
			if ((repLen >= 2) && (repLen + 1 >= bestLen))
			{
				encodeRep0(p, repLen, posState);
				step = repLen;
			}
			else if ((bestLen >= 3) || ((bestLen == 2) && (bestDist < 128)))
			{
				encodeMatch(p, bestDist, bestLen, posState);
				step = bestLen;
			}
			else if ((repLen == 1) && (p.state >= kNumLitStates))
			{
				encodeRep0(p, 1, posState);
				step = 1;
			}
			else
			{
				// A literal is coded as IsMatch 0 followed by the byte.
				p.isMatch[p.state][posState] = encodeBit(p.rc, p.isMatch[p.state][posState], 0);
				encodeLiteral(p, data, pos);
				step = 1;
			}
			// Each byte the symbol covers joins the hash chains so that later searches can find
			// it.
			for (int i = 0; i < step; i++, pos++)
			{
				if (pos + 3 <= n)
				{
					int h = hash3(data, pos);
					prev[pos] = head[h];
					head[h] = pos;
				}
			}
			if (p.rc.res != SZ_OK)
			{
				return p.rc.res;
			}
			// Progress is reported about every 64 KiB of input; a nonzero answer aborts.
			if ((pos >= nextProgress) && (progress != null) && (progress.Progress != null))
			{
				nextProgress = pos + (long) kProgressStep;
				if (progress.Progress.invoke(progress, pos, p.rc.processed + p.rc.buf) != 0)
				{
					return SZ_ERROR_PROGRESS;
				}
			}
		}
		p.nowPos64 = n;
		if (p.writeEndMark)
		{
			// The end mark is a length-2 match at distance 0xFFFFFFFF, which the decoder stops on.
			int posState = pos & p.pbMask;
			p.isMatch[p.state][posState] = encodeBit(p.rc, p.isMatch[p.state][posState], 1);
			p.isRep[p.state] = encodeBit(p.rc, p.isRep[p.state], 0);
			encodeLength(p.rc, p.lenEnc.p, 0, posState);
			encodeDistance(p, -1, 0);
		}
		// Five shifts push out the pending byte and all four bytes of low.
		for (int i = 0; i < 5; i++)
		{
			shiftLow(p.rc);
		}
		flushBuffer(p.rc);
		p.finished = true;
		if ((p.rc.res == SZ_OK) && (progress != null) && (progress.Progress != null)
			&& (progress.Progress.invoke(progress, n, p.rc.processed) != 0))
		{
			return SZ_ERROR_PROGRESS;
		}
		return p.rc.res;
	}
}
