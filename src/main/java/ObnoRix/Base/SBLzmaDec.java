/*
 * Decodes an LZMA stream across resumable calls. lzmaDec_Allocate sets up the state from five
 * property bytes and lzmaDec_Init resets it. Each lzmaDec_DecodeToBuf call resets the
 * probabilities when asked, reads the five-byte range coder header once, then decodes symbols
 * through a Reader until output, input or the stream runs out. State and repeat distances are kept
 * in locals and stored only when a symbol completes. Matches copy from the dictionary ring, and a
 * match cut off by a full output continues next call through remainLen.
 */
package ObnoRix.Base;

/**
 * LZMA decoder over a TElLzmaDec state. Input may come in pieces: each symbol is decoded as a whole or not at all
 * (its probability updates are undone when the input runs out inside it), and the bytes of an unfinished symbol wait
 * in tempBuf for the next call. Decoded bytes go through the dictionary (dic, a ring of dicBufSize bytes) to the caller.
 * Results: 0 SZ_OK, 1 SZ_ERROR_DATA, 4 SZ_ERROR_UNSUPPORTED.
 */
public final class SBLzmaDec
{
	static final int SZ_OK = 0;
	static final int SZ_ERROR_DATA = 1;
	static final int SZ_ERROR_UNSUPPORTED = 4;

	static final int LZMA_PROPS_SIZE = 5;
	/**
	 * Renormalizing shifts in one input byte whenever range falls below 2^24.
	 */
	static final int kTopValue = 1 << 24;
	static final int kNumBitModelTotalBits = 11;
	/**
	 * Probabilities have 11 bits, so 1024 means even odds. Each update moves prob 1/32 of the way
	 * toward 0 or 2048.
	 */
	static final int kBitModelTotal = 1 << kNumBitModelTotalBits;
	static final int kNumMoveBits = 5;

	static final int kNumStates = 12;
	static final int kNumLitStates = 7;
	static final int kNumPosBitsMax = 4;
	static final int kEndPosModelIndex = 14;
	/**
	 * 128: slots below 14 cover distances under 128 and code their footer bits with SpecPos
	 * probabilities.
	 */
	static final int kNumFullDistances = 1 << (kEndPosModelIndex >> 1);
	static final int kNumPosSlotBits = 6;
	static final int kNumLenToPosStates = 4;
	static final int kNumAlignBits = 4;
	static final int kMatchMinLen = 2;
	/**
	 * 2 + 8 + 8 + 256 = 274, one past the longest match; as remainLen it marks a read end mark.
	 */
	static final int kMatchSpecLenStart = kMatchMinLen + 8 + 8 + 256;

	/**
	 * A length coder holds two choice bits, then 16 posStates × 8 nodes each for low and mid, then
	 * 256 high nodes.
	 */
	static final int LenChoice = 0;
	static final int LenChoice2 = 1;
	static final int LenLow = 2;
	static final int LenMid = LenLow + (16 << 3);
	static final int LenHigh = LenMid + (16 << 3);
	static final int kNumLenProbs = LenHigh + 256;

	/**
	 * These are offsets into the one probs array, region after region. Literal comes last because
	 * its size depends on lc and lp.
	 */
	static final int IsMatch = 0;
	static final int IsRep = IsMatch + (kNumStates << kNumPosBitsMax);
	static final int IsRepG0 = IsRep + kNumStates;
	static final int IsRepG1 = IsRepG0 + kNumStates;
	static final int IsRepG2 = IsRepG1 + kNumStates;
	static final int IsRep0Long = IsRepG2 + kNumStates;
	static final int PosSlot = IsRep0Long + (kNumStates << kNumPosBitsMax);
	static final int SpecPos = PosSlot + (kNumLenToPosStates << kNumPosSlotBits);
	static final int Align = SpecPos + kNumFullDistances - kEndPosModelIndex;
	static final int LenCoder = Align + (1 << kNumAlignBits);
	static final int RepLenCoder = LenCoder + kNumLenProbs;
	static final int Literal = RepLenCoder + kNumLenProbs;
	static final int LZMA_LIT_SIZE = 0x300;

	/** One decoding call: the input seen as tempBuf's carried bytes followed by the caller's bytes. */
	static final class Reader
	{
		TElLzmaDec p;
		/**
		 * tempBuf bytes kept from the last call, read before src.
		 */
		byte[] carried;
		int carriedSize;
		byte[] src;
		int srcStart;
		int srcAvail;
		/**
		 * Position counts through carried and then src; committed uses the same numbering.
		 */
		int pos;
		/**
		 * Set on reading past the end; nextByte then yields 0 so the symbol can finish and be
		 * rolled back.
		 */
		boolean underflow;
		/**
		 * Undo log of index and old value for each probability changed in the current symbol; it
		 * doubles when full.
		 */
		int[] undoIndex = new int[64];
		int[] undoValue = new int[64];
		int undoCount;

		final int available()
		{
			return carriedSize + srcAvail - pos;
		}

		final int nextByte()
		{
			if (pos < carriedSize)
			{
				return carried[pos++] & 0xFF;
			}
			if (pos - carriedSize < srcAvail)
			{
				return src[srcStart + (pos++ - carriedSize)] & 0xFF;
			}
			underflow = true;
			return 0;
		}

		final void normalize()
		{
			// Unsigned comparison, since range is a 32-bit unsigned value held in an int.
			if (Integer.compareUnsigned(p.range, kTopValue) < 0)
			{
				p.range <<= 8;
				p.code = (p.code << 8) | nextByte();
			}
		}

		final void setProb(int index, int value)
		{
			if (undoCount == undoIndex.length)
			{
				undoIndex = java.util.Arrays.copyOf(undoIndex, undoCount * 2);
				undoValue = java.util.Arrays.copyOf(undoValue, undoCount * 2);
			}
			undoIndex[undoCount] = index;
			undoValue[undoCount] = p.probs[index];
			undoCount++;
			p.probs[index] = value;
		}

		/**
		 * The interval splits at bound = (range >>> 11)·prob: a code below it decodes 0 and raises
		 * prob, otherwise 1 and lowers it. For example, range 0xFFFFFFFF with prob 1024 gives
		 * bound 0x7FFFFC00, and prob becomes 1056 after a 0 or 992 after a 1.
		 */
		final int bit(int index)
		{
			normalize();
			int prob = p.probs[index];
			int bound = (p.range >>> kNumBitModelTotalBits) * prob;
			if (Integer.compareUnsigned(p.code, bound) < 0)
			{
				p.range = bound;
				setProb(index, prob + ((kBitModelTotal - prob) >>> kNumMoveBits));
				return 0;
			}
			p.range -= bound;
			p.code -= bound;
			setProb(index, prob - (prob >>> kNumMoveBits));
			return 1;
		}

		/**
		 * Node m has children 2m and 2m+1, and bits are read high first. Bits 1, 0, 1 take m
		 * through 3, 6 and 13, returning 13 − 8 = 5.
		 */
		final int bitTree(int base, int numBits)
		{
			int m = 1;
			for (int i = 0; i < numBits; i++)
			{
				m = (m << 1) + bit(base + m);
			}
			return m - (1 << numBits);
		}

		/**
		 * Same walk, but the first bit read becomes bit 0 of the result.
		 */
		final int reverseBitTree(int base, int numBits)
		{
			int m = 1;
			int symbol = 0;
			for (int i = 0; i < numBits; i++)
			{
				int b = bit(base + m);
				m = (m << 1) + b;
				symbol |= b << i;
			}
			return symbol;
		}

		/**
		 * Equiprobable bits with no probability: range halves for each one, and they come high
		 * first.
		 */
		final int directBits(int numBits)
		{
			int result = 0;
			for (int i = 0; i < numBits; i++)
			{
				normalize();
				p.range >>>= 1;
				int b = 0;
				if (Integer.compareUnsigned(p.code, p.range) >= 0)
				{
					p.code -= p.range;
					b = 1;
				}
				result = (result << 1) | b;
			}
			return result;
		}

		/**
		 * Returns the length minus 2. Values 0–7 come from the low tree and 8–15 from the mid
		 * tree, both per posState; 16–271 come from the shared high tree.
		 */
		final int length(int base, int posState)
		{
			if (bit(base + LenChoice) == 0)
			{
				return bitTree(base + LenLow + (posState << 3), 3);
			}
			if (bit(base + LenChoice2) == 0)
			{
				return 8 + bitTree(base + LenMid + (posState << 3), 3);
			}
			return 16 + bitTree(base + LenHigh, 8);
		}

		/**
		 * Restoring in reverse order returns a probability changed twice to its value from before
		 * the symbol.
		 */
		final void rollback()
		{
			while (undoCount > 0)
			{
				undoCount--;
				p.probs[undoIndex[undoCount]] = undoValue[undoCount];
			}
		}
	}

	public static final void lzmaDec_Construct(TElLzmaDec p)
	{
		p.dic = null;
		p.probs = null;
		p.prop = new TElLzmaProps();
	}

	/**
	 * props[0] packs lc + 9·(lp + 5·pb) and must be under 225; 93 gives lc 3, lp 0, pb 2. Bytes
	 * 1–4 hold the dictionary size, raised to at least 4096.
	 */
	public static final int lzmaDec_Allocate(TElLzmaDec p, byte[] props, int propsSize, ISzAlloc alloc)
	{
		if (propsSize < LZMA_PROPS_SIZE)
		{
			return SZ_ERROR_UNSUPPORTED;
		}
		int d = props[0] & 0xFF;
		if (d >= 9 * 5 * 5)
		{
			return SZ_ERROR_UNSUPPORTED;
		}
		int dicSize = (props[1] & 0xFF) | ((props[2] & 0xFF) << 8) | ((props[3] & 0xFF) << 16) | ((props[4] & 0xFF) << 24);
		if (Integer.compareUnsigned(dicSize, 1 << 12) < 0)
		{
			dicSize = 1 << 12;
		}
		// Sizes of 2^31 and above cannot size a Java array.
		if (dicSize < 0)
		{
			return SZ_ERROR_UNSUPPORTED;
		}
		if (p.prop == null)
		{
			p.prop = new TElLzmaProps();
		}
		p.prop.lc = d % 9;
		d /= 9;
		p.prop.lp = d % 5;
		p.prop.pb = d / 5;
		p.prop.dicSize = dicSize;
		// Literals take 0x300 probabilities for each of 2^(lc+lp) contexts.
		p.numProbs = Literal + (LZMA_LIT_SIZE << (p.prop.lc + p.prop.lp));
		p.probs = new int[p.numProbs];
		p.dicBufSize = dicSize;
		p.dic = new byte[dicSize];
		return SZ_OK;
	}

	public static final void lzmaDec_Init(TElLzmaDec p)
	{
		// Probabilities and reps are reset lazily by the next decode through needInitState.
		// needFlush makes that call read the range coder header.
		p.needFlush = 1;
		p.remainLen = 0;
		p.tempBufSize = 0;
		p.needInitState = 1;
		p.processedPos = 0;
		p.checkDicSize = 0;
		p.dicPos = 0;
	}

	public static final void lzmaDec_Free(TElLzmaDec p, ISzAlloc alloc)
	{
		p.probs = null;
		p.dic = null;
	}

	static final void putByte(TElLzmaDec p, byte b, byte[] dest, int destIndex)
	{
		// Each byte goes both to the ring and to dest.
		p.dic[p.dicPos] = b;
		p.dicPos++;
		if (p.dicPos == p.dicBufSize)
		{
			p.dicPos = 0;
		}
		p.processedPos++;
		// Once dicSize bytes exist, any distance below dicSize refers to real history.
		if ((p.checkDicSize == 0) && (p.processedPos == p.prop.dicSize))
		{
			p.checkDicSize = p.prop.dicSize;
		}
		dest[destIndex] = b;
	}

	static final byte dicByteBack(TElLzmaDec p, int distance)
	{
		// Distance 0 is the byte written last; indexes before the ring start wrap to its end.
		int i = p.dicPos - distance - 1;
		if (i < 0)
		{
			i += p.dicBufSize;
		}
		return p.dic[i];
	}

	/**
	 * Decodes into dest[destOffset..] up to destLen bytes from src[srcOffset..] (srcLen bytes); on return destLen and
	 * srcLen hold the bytes written and read, and status[0] how the pass ended. An end mark stops the stream: later
	 * calls read and write nothing and report LZMA_STATUS_FINISHED_WITH_MARK.
	 */
	public static final int lzmaDec_DecodeToBuf(TElLzmaDec p, byte[] dest, int destOffset, TSBLong destLen, byte[] src, int srcOffset, TSBLong srcLen, TSBLzmaFinishMode finishMode, TSBLzmaStatus[] status)
	{
		// destLen and srcLen come in as capacities and go out as counts.
		int outLimit = (int) destLen.value;
		int outPos = 0;
		Reader r = new Reader();
		r.p = p;
		r.carried = p.tempBuf;
		r.carriedSize = p.tempBufSize;
		r.src = src;
		r.srcStart = srcOffset;
		r.srcAvail = (int) srcLen.value;
		int result = SZ_OK;
		// Reader position up to which input was consumed by completed symbols.
		int committed = 0;
		boolean needInput = false;

		if (p.needInitState != 0)
		{
			for (int i = 0; i < p.numProbs; i++)
			{
				p.probs[i] = kBitModelTotal >>> 1;
			}
			p.reps[0] = p.reps[1] = p.reps[2] = p.reps[3] = 0;
			p.state = 0;
			p.needInitState = 0;
		}
		if (p.needFlush != 0)
		{
			// The header is all or nothing: with fewer than five bytes it waits in tempBuf.
			if (r.available() < 5)
			{
				needInput = true;
			}
			else
			{
				// The first header byte must be 0, the byte the encoder's initial cache produces.
				if (r.nextByte() != 0)
				{
					result = SZ_ERROR_DATA;
				}
				p.code = 0;
				for (int i = 0; i < 4; i++)
				{
					p.code = (p.code << 8) | r.nextByte();
				}
				// Range starts at 0xFFFFFFFF.
				p.range = -1;
				p.needFlush = 0;
				committed = r.pos;
			}
		}

		int pbMask = (1 << (p.prop == null ? 0 : p.prop.pb)) - 1;
		int lpMask = (1 << (p.prop == null ? 0 : p.prop.lp)) - 1;
		while ((result == SZ_OK) && !needInput && (p.remainLen != kMatchSpecLenStart))
		{
			// a match left over from the last call goes out first
			while ((p.remainLen > 0) && (outPos < outLimit))
			{
				putByte(p, dicByteBack(p, p.reps[0]), dest, destOffset + outPos++);
				p.remainLen--;
			}
			if (outPos >= outLimit)
			{
				break;
			}
			// Saved so that a symbol cut short by the input end can restore the coder.
			int range = p.range;
			int code = p.code;
			int state = p.state;
			int rep0 = p.reps[0], rep1 = p.reps[1], rep2 = p.reps[2], rep3 = p.reps[3];
			r.undoCount = 0;
			r.underflow = false;

			int posState = p.processedPos & pbMask;
			int len = 0;
			boolean literal = false;
			boolean shortRep = false;
			boolean endMark = false;
			int litSymbol = 0;
			// The IsMatch probability depends on state and the low pb bits of the position.
			if (r.bit(IsMatch + (state << kNumPosBitsMax) + posState) == 0)
			{
				literal = true;
				int prevByte = (p.processedPos == 0) ? 0 : (dicByteBack(p, 0) & 0xFF);
				// The literal context combines the low lp position bits with the top lc bits of
				// the previous byte. With lc 3, lp 0 and previous byte 0xE5, base is Literal +
				// 0x300·7.
				int base = Literal + LZMA_LIT_SIZE * (((p.processedPos & lpMask) << p.prop.lc) + (prevByte >>> (8 - p.prop.lc)));
				int symbol = 1;
				// After a match, each bit uses probabilities picked by the byte at rep0 until the
				// first mismatch; plain tree bits follow.
				if (state >= kNumLitStates)
				{
					// The match byte counts as 0 until output reaches back to distance rep0.
					int matchByte = (p.processedPos > rep0) || (p.checkDicSize != 0) ? (dicByteBack(p, rep0) & 0xFF) : 0;
					do
					{
						int matchBit = (matchByte >>> 7) & 1;
						matchByte <<= 1;
						int b = r.bit(base + ((1 + matchBit) << 8) + symbol);
						symbol = (symbol << 1) | b;
						if (matchBit != b)
						{
							break;
						}
					}
					while (symbol < 0x100);
				}
				while (symbol < 0x100)
				{
					symbol = (symbol << 1) | r.bit(base + symbol);
				}
				litSymbol = symbol & 0xFF;
				// After a literal, states 0–3 go to 0, states 4–9 drop by 3, and states 10–11 drop
				// by 6.
				state = (state < 4) ? 0 : ((state < 10) ? state - 3 : state - 6);
			}
			else if (r.bit(IsRep + state) == 1)
			{
				// A repeat needs prior output; the error takes effect only once the symbol is
				// complete.
				if ((p.processedPos == 0) && (p.checkDicSize == 0))
				{
					result = SZ_ERROR_DATA;
				}
				if (r.bit(IsRepG0 + state) == 0)
				{
					if (r.bit(IsRep0Long + (state << kNumPosBitsMax) + posState) == 0)
					{
						shortRep = true;
						state = (state < kNumLitStates) ? 9 : 11;
					}
				}
				else
				{
					// The chosen distance moves to the front of the rep list, and the distances
					// before it shift back one place.
					int distance;
					if (r.bit(IsRepG1 + state) == 0)
					{
						distance = rep1;
					}
					else
					{
						if (r.bit(IsRepG2 + state) == 0)
						{
							distance = rep2;
						}
						else
						{
							distance = rep3;
							rep3 = rep2;
						}
						rep2 = rep1;
					}
					rep1 = rep0;
					rep0 = distance;
				}
				if (!shortRep)
				{
					len = r.length(RepLenCoder, posState);
					state = (state < kNumLitStates) ? 8 : 11;
				}
			}
			else
			{
				// A new match pushes the reps back one place and rep3 drops out.
				rep3 = rep2;
				rep2 = rep1;
				rep1 = rep0;
				len = r.length(LenCoder, posState);
				state = (state < kNumLitStates) ? 7 : 10;
				// Lengths 2, 3 and 4 each have their own slot tree; 5 and longer share the fourth.
				int lenToPosState = (len < kNumLenToPosStates - 1) ? len : kNumLenToPosStates - 1;
				int posSlot = r.bitTree(PosSlot + (lenToPosState << kNumPosSlotBits), kNumPosSlotBits);
				int distance;
				// Slots 0–3 are the distance itself. A higher slot gives a top pair (2 or 3)
				// shifted by slot/2 − 1 footer bits; slot 7 is 12 plus two bits, so 12–15.
				if (posSlot < 4)
				{
					distance = posSlot;
				}
				else
				{
					int numDirectBits = (posSlot >>> 1) - 1;
					distance = (2 | (posSlot & 1)) << numDirectBits;
					if (posSlot < kEndPosModelIndex)
					{
						distance += r.reverseBitTree(SpecPos + distance - posSlot - 1, numDirectBits);
					}
					else
					{
						// Large distances code their middle bits directly and the low 4 bits
						// through the Align tree.
						distance += r.directBits(numDirectBits - kNumAlignBits) << kNumAlignBits;
						distance += r.reverseBitTree(Align, kNumAlignBits);
					}
				}
				rep0 = distance;
				// A distance with all 32 bits set is the end mark.
				if (distance == -1)
				{
					endMark = true;
				}
			}

			if (r.underflow)
			{
				// the symbol does not end in the input given: undo it and wait for more
				r.rollback();
				p.range = range;
				p.code = code;
				// Rewinding means the cut symbol's bytes are saved to tempBuf and read again next
				// call.
				r.pos = committed;
				needInput = true;
				result = SZ_OK;
				break;
			}
			if (result != SZ_OK)
			{
				break;
			}
			// The symbol is complete, so its input position, state and reps are committed.
			committed = r.pos;
			p.state = state;
			p.reps[0] = rep0;
			p.reps[1] = rep1;
			p.reps[2] = rep2;
			p.reps[3] = rep3;
			if (endMark)
			{
				p.remainLen = kMatchSpecLenStart;
				break;
			}
			if (literal)
			{
				putByte(p, (byte) litSymbol, dest, destOffset + outPos++);
				continue;
			}
			// Distances must point into produced output, or anywhere in the dictionary once it has
			// filled.
			int limit = (p.checkDicSize == 0) ? p.processedPos : p.checkDicSize;
			if (Integer.compareUnsigned(rep0, limit) >= 0)
			{
				result = SZ_ERROR_DATA;
				break;
			}
			if (shortRep)
			{
				putByte(p, dicByteBack(p, rep0), dest, destOffset + outPos++);
				continue;
			}
			// The match bytes go out at the top of the loop, so a match longer than the room left
			// continues next call.
			p.remainLen = len + kMatchMinLen;
		}

		// bytes read but not yet decoded wait in tempBuf; the caller's input counts as read up to them
		int leftover = r.carriedSize + r.srcAvail - committed;
		int srcRead;
		// Input ran out mid-symbol: every byte from committed on moves to tempBuf, and all of src
		// counts as read.
		if (needInput)
		{
			byte[] rest = new byte[leftover];
			for (int i = 0; i < leftover; i++)
			{
				int v = committed + i;
				rest[i] = (v < r.carriedSize) ? r.carried[v] : src[srcOffset + v - r.carriedSize];
			}
			if (p.tempBuf.length < leftover)
			{
				p.tempBuf = new byte[leftover];
			}
			System.arraycopy(rest, 0, p.tempBuf, 0, leftover);
			p.tempBufSize = leftover;
			srcRead = r.srcAvail;
		}
		else if (committed < r.carriedSize)
		{
			System.arraycopy(r.carried, committed, p.tempBuf, 0, r.carriedSize - committed);
			p.tempBufSize = r.carriedSize - committed;
			srcRead = 0;
		}
		else
		{
			p.tempBufSize = 0;
			// For example, with 3 carried bytes, 10 src bytes and committed at 7, 4 src bytes were
			// read.
			srcRead = committed - r.carriedSize;
		}
		destLen.value = outPos;
		srcLen.value = srcRead;
		if (p.remainLen == kMatchSpecLenStart)
		{
			status[0] = TSBLzmaStatus.LZMA_STATUS_FINISHED_WITH_MARK;
		}
		else if (needInput)
		{
			status[0] = TSBLzmaStatus.LZMA_STATUS_NEEDS_MORE_INPUT;
		}
		else
		{
			status[0] = TSBLzmaStatus.LZMA_STATUS_NOT_FINISHED;
		}
		return result;
	}
}
