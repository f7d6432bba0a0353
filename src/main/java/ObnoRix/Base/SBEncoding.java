/*
 * Streaming and one-shot codecs for Base32, Base64, hex and URL percent-encoding over byte arrays.
 * The b32 and b64 functions run on a context object in a fixed order: initialize, then encode or
 * decode any number of times, then finalize. Between calls the context keeps the partial group in
 * Tail, so input can arrive in pieces of any size. Each streaming call first works out the room it
 * needs for the complete groups. If the caller's outSize is smaller, it returns false with that
 * need in outSize; otherwise it writes and reports the bytes written. The one-shot wrappers build
 * a fresh context, and several call the codec twice: once with zero room to learn the size, then
 * into an array of that size. Output arrays and sizes travel through one-element arrays so callees
 * can hand values back.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.system;

public final class SBEncoding {
	/**
	 * Base of the Base32 error codes: base32DecodeBuffer throws 289 and 290, which are this base
	 * plus 1 and plus 2.
	 */
	public static final short SB_BASE32_ERROR_BASE = 288;
	public static final short SB_BASE32_INVALID_DATA_SIZE = SB_BASE32_ERROR_BASE + 1;
	public static final short SB_BASE32_INVALID_DATA = SB_BASE32_ERROR_BASE + 2;
	/**
	 * Result codes of the int-returning base64Decode overloads: 0 success, 1 when the streaming
	 * decode or its finalization fails, 2 for a wrong length (also odd input in
	 * base64UnicodeDecode), 3 when outSize is too small.
	 */
	public static final byte BASE64_DECODE_OK = (byte) 0;
	public static final byte BASE64_DECODE_INVALID_CHARACTER = (byte) 1;
	public static final byte BASE64_DECODE_WRONG_DATA_SIZE = (byte) 2;
	public static final byte BASE64_DECODE_NOT_ENOUGH_SPACE = (byte) 3;
	/**
	 * Compared against raw input bytes in b32DecodeBlock to detect Base32 padding before the
	 * lookup table is consulted.
	 */
	public static final byte base64PadByte = (byte) '=';
	/**
	 * Maps a 6-bit value to its output symbol; b64Encode and b64FinalizeEncoding index it only
	 * with values from 0 to 63.
	 */
	public static byte[] Base64Symbols = new byte[64];
	/**
	 * Indexed by an input byte value. b64Decode treats entries below 64 as symbol values, 253 as a
	 * padding symbol to count, and 255 as a byte rejected unless LiberalMode is set. Other entries
	 * of 64 or more are skipped.
	 */
	public static byte[] Base64Values = new byte[256];
	/**
	 * Base32 symbol and lookup tables for the two alphabets, chosen by the useExtAlphabet flags.
	 * The Values tables map a byte value to its 5-bit value, with 255 marking a byte that is not a
	 * symbol.
	 */
	public static byte[] Base32Symbols = new byte[32];
	public static byte[] Base32Values = new byte[256];
	public static byte[] Base32ExtSymbols = new byte[32];
	public static byte[] Base32ExtValues = new byte[256];
	static byte[] hexCharsHigh = new byte[16];
	/**
	 * Indexed together by getHexNum, so position i in either string has hex value i.
	 */
	static String hexLowerAlphabet;
	static String hexUpperAlphabet;


	/**
	 * Decodes Base32 text in any chunking, carrying fewer than 8 leftover symbols in ctx.Tail.
	 * Only whole 8-symbol blocks are decoded, so the room needed is 5 bytes per block: TailSize 3
	 * plus size 13 gives 16 symbols, 2 blocks, 10 bytes. If outSize is smaller, it returns false
	 * with that need in outSize. On an invalid symbol it returns false with outSize -1; otherwise
	 * outSize holds the bytes written.
	 */
	public static final boolean b32Decode(TSBBase32Context ctx, byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize) {
		int outBytesRequired;
		boolean result;
		int outBytesDecoded;
		result = true;
		if (size > 0) {
			// Fewer than 8 symbols in total cannot form a block, so they are only buffered and
			// nothing is written.
			if (ctx.TailSize + size >= 8) {
				outBytesRequired = ((ctx.TailSize + size) >>> 3) * 5;
				if (outSize[0] >= outBytesRequired) {
					outSize[0] = 0;
					if (ctx.TailSize > 0) {
						// Completes the buffered partial block with the first 8 - TailSize input
						// bytes, so the bytes come out in stream order.
						SBUtils.sbMove(inBuffer, offset, ctx.Tail, ctx.TailSize, 8 - ctx.TailSize);
						outBytesDecoded = b32DecodeBlock(ctx.Tail, 0, outBuffer[0], outOffset, ctx.UseExtAlphabet);
						if (outBytesDecoded == 0) {
							outSize[0] = -1;
							return false;
						}

						offset += 8 - ctx.TailSize;
						size -= 8 - ctx.TailSize;
						outOffset += outBytesDecoded;
						outSize[0] += outBytesDecoded;
						ctx.Tail = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(ctx.Tail, new byte[8], false, true));
						ctx.TailSize = 0;
						// A block yielding fewer than 5 bytes was padded, which ends the data; any
						// input after it is left unread and is not buffered.
						if (outBytesDecoded < 5) {
							return result;
						}
					}

					// Decodes straight from the input, one 8-symbol block at a time.
					while (size >= 8) {
						outBytesDecoded = b32DecodeBlock(inBuffer, offset, outBuffer[0], outOffset, ctx.UseExtAlphabet);
						if (outBytesDecoded == 0) {
							outSize[0] = -1;
							return false;
						}

						offset += 8;
						size -= 8;
						outOffset += outBytesDecoded;
						outSize[0] += outBytesDecoded;
						if (outBytesDecoded < 5) {
							return result;
						}
					}

					// The remainder is under 8 symbols and is kept for the next call; if the
					// stream ends here, b32FinalizeDecoding reports it as a failure.
					if (size > 0) {
						SBUtils.sbMove(inBuffer, offset, ctx.Tail, 0, size);
						ctx.TailSize = size;
						return result;
					} else {
						return result;
					}
				} else {
					outSize[0] = outBytesRequired;
					return false;
				}
			} else {
				outSize[0] = 0;
				SBUtils.sbMove(inBuffer, offset, ctx.Tail, ctx.TailSize, size);
				ctx.TailSize += size;
				return result;
			}
		} else {
			// Zero size succeeds with nothing written; a negative size fails with outSize 0.
			result = size == 0 ? true : false;
			outSize[0] = 0;
			return result;
		}
	}


	// Returns the number of decoded bytes, or 0 on an invalid character.
	public static final int b32DecodeBlock(byte[] inBuffer, int offset, byte[] outBuffer, int outOffset, boolean useExtAlphabet) {
		byte[] dec32;

		dec32 = new byte[0];
		// Works on a private copy of the selected alphabet's lookup table. Eight symbols give 40
		// bits, five per symbol, split into five bytes. Padding may start at symbol 2, 4, 5 or 7,
		// which leaves 1, 2, 3 or 4 output bytes. Output bytes are written as soon as their
		// symbols are found valid, so a block that fails later may already have written some
		// bytes.
		if (!useExtAlphabet) {
			dec32 = (byte[]) system.fpc_setlength_dynarr_generic(dec32, new byte[256], false, true);
			SBUtils.sbMove(Base32Values, 0, dec32, 0, 256);
		} else {
			dec32 = (byte[]) system.fpc_setlength_dynarr_generic(dec32, new byte[256], false, true);
			SBUtils.sbMove(Base32ExtValues, 0, dec32, 0, 256);
		}

		int v0 = ((dec32[inBuffer[offset]&0xFF]&0xFF) & 0xFF);
		int v1 = ((dec32[inBuffer[offset + 1]&0xFF]&0xFF) & 0xFF);
		int res = 0;
		// 255 in the lookup table marks a byte that is not a symbol of the alphabet, which makes
		// the block return 0.
		if (v0 != 255 && v1 != 255) {
			// First byte: all 5 bits of symbol 0 and the top 3 bits of symbol 1.
			outBuffer[outOffset] = (byte) ((v0 << 3 | (v1 >>> 2)) & 255);
			int v2 = (inBuffer[offset + 2]&0xFF) & 255;
			// Padding is tested on the raw byte before the lookup; padding at symbol 2 means the
			// block held one byte.
			if (v2 != base64PadByte) {
				int v3 = (dec32[v2]&0xFF) & 255;
				int v4 = ((dec32[inBuffer[offset + 3]&0xFF]&0xFF) & 0xFF);
				if (v3 != 255 && v4 != 255) {
					// The & 255 drops high bits, so v1 << 6 adds only the low 2 bits of symbol 1,
					// followed by all of symbol 2 and the top bit of symbol 3.
					outBuffer[(outOffset + 1)] = (byte) ((v3 << 1 | (v1 << 6) | (v4 >>> 4)) & 255);
					int v5 = (inBuffer[offset + 4]&0xFF) & 255;
					if (v5 != base64PadByte) {
						int v6 = (dec32[v5]&0xFF) & 255;
						if (v6 != 255) {
							// Third byte: low 4 bits of symbol 3 and the top 4 bits of symbol 4.
							outBuffer[(outOffset + 2)] = (byte) ((v6 >>> 1 | (v4 << 4)) & 255);
							int v7 = (inBuffer[offset + 5]&0xFF) & 255;
							if (v7 != base64PadByte) {
								int v8 = (dec32[v7]&0xFF) & 255;
								int v9 = ((dec32[inBuffer[offset + 6]&0xFF]&0xFF) & 0xFF);
								if (v8 != 255 && v9 != 255) {
									// Fourth byte: low bit of symbol 4, all of symbol 5 and the
									// top 2 bits of symbol 6.
									outBuffer[(outOffset + 3)] = (byte) ((v6 << 7 | (v8 << 2) | v9 >>> 3) & 255);
									int v10 = (inBuffer[offset + 7]&0xFF) & 255;
									if (v10 != base64PadByte) {
										int v11 = (dec32[v10]&0xFF) & 255;
										if (v11 != 255) {
											res = 5;
											// Fifth byte: low 3 bits of symbol 6 and all of symbol
											// 7.
											outBuffer[(outOffset + 4)] = (byte) ((v11 | v9 << 5) & 255);
											return res;

										} else {
											return res;
										}
									} else {
										return 4;
									}
								} else {
									return res;
								}
							} else {
								return 3;
							}
						} else {
							return res;
						}
					} else {
						return 2;
					}
				} else {
					return res;
				}
			} else {
				return 1;
			}
		} else {
			return res;
		}
	}


	/**
	 * Encodes whole 5-byte groups into 8 symbols each and keeps up to 4 leftover bytes in ctx.Tail
	 * for the next call or b32FinalizeEncoding. The need is 8 symbols per complete group: TailSize
	 * 2 plus 11 new bytes make 13, which is 2 groups and 16 symbols. A short outSize gives false
	 * with the need stored. Size 0 returns true and leaves outSize untouched; a negative size
	 * returns false.
	 */
	public static final boolean b32Encode(TSBBase32Context ctx, byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize) {
		int outBytesRequired;
		boolean result;
		result = size >= 0;
		if (size > 0) {
			if (ctx.TailSize + size >= 5) {
				outBytesRequired = ((ctx.TailSize + size) / 5) << 3;
				if (outSize[0] >= outBytesRequired) {
					result = true;
				} else {
					result = false;
				}

				if (result) {
					outSize[0] = 0;
					if (ctx.TailSize > 0) {
						// Tops the buffered bytes up to a full group from the front of the input
						// and emits it first, keeping byte order.
						SBUtils.sbMove(inBuffer, offset, ctx.Tail, ctx.TailSize, 5 - ctx.TailSize);
						offset += 5 - ctx.TailSize;
						size -= 5 - ctx.TailSize;
						b32EncodeBlock(ctx.Tail, 0, outBuffer[0], outOffset, ctx.UseExtAlphabet);
						outOffset += 8;
						outSize[0] += 8;
						ctx.Tail = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(ctx.Tail, new byte[5], false, true));
						ctx.TailSize = 0;
					}

					while (size >= 5) {
						b32EncodeBlock(inBuffer, offset, outBuffer[0], outOffset, ctx.UseExtAlphabet);
						offset += 5;
						size -= 5;
						outOffset += 8;
						outSize[0] += 8;
					}

					// Fewer than 5 bytes remain; they start a fresh tail.
					if (size > 0) {
						SBUtils.sbMove(inBuffer, offset, ctx.Tail, 0, size);
						ctx.TailSize = size;
					}
				} else {
					outSize[0] = outBytesRequired;
				}
			} else {
				outSize[0] = 0;
				SBUtils.sbMove(inBuffer, offset, ctx.Tail, ctx.TailSize, size);
				ctx.TailSize += size;
			}
		}

		return result;
	}


	/**
	 * Encodes exactly 5 input bytes into 8 symbols of 5 bits each, from a copy of the chosen
	 * alphabet. It reads all 5 bytes and adds no padding; for a partial last group,
	 * b32FinalizeEncoding overwrites the trailing symbols with '='.
	 */
	public static final void b32EncodeBlock(byte[] inBuffer, int offset, byte[] outBuffer, int outOffset, boolean useExtAlphabet) {
		byte[] enc32;

		enc32 = new byte[0];
		if (!useExtAlphabet) {
			enc32 = (byte[]) system.fpc_setlength_dynarr_generic(enc32, new byte[32], false, true);
			SBUtils.sbMove(Base32Symbols, 0, enc32, 0, 32);
		} else {
			enc32 = (byte[]) system.fpc_setlength_dynarr_generic(enc32, new byte[32], false, true);
			SBUtils.sbMove(Base32ExtSymbols, 0, enc32, 0, 32);
		}

		// Each symbol takes the next 5 bits in order. Byte 0 gives symbol 0 and 3 bits of symbol
		// 1; byte 1 gives 2 bits of symbol 1, symbol 2 and 1 bit of symbol 3; and so on, down to
		// symbol 7, which is the low 5 bits of byte 4.
		outBuffer[outOffset] = (byte) ((enc32[(inBuffer[offset]&0xFF) >>> 3]&0xFF) & 255);
		outBuffer[(outOffset + 1)] = (byte) ((enc32[((((short) ((short) (inBuffer[offset]&0xFF) & 7)) << 2) | ((inBuffer[offset + 1]&0xFF) >>> 6))]&0xFF) & 255);
		outBuffer[(outOffset + 2)] = (byte) ((enc32[((short) (((short) (inBuffer[offset + 1]&0xFF) & 62)) >>> 1)]&0xFF) & 255);
		outBuffer[(outOffset + 3)] = (byte) ((enc32[((((short) (inBuffer[offset + 1]&0xFF) & 1) << 4) | ((inBuffer[offset + 2]&0xFF) >>> 4))]&0xFF) & 255);
		outBuffer[(outOffset + 4)] = (byte) ((enc32[((((short) ((short) (inBuffer[offset + 2]&0xFF) & 15)) << 1) | ((inBuffer[offset + 3]&0xFF) >>> 7))]&0xFF) & 255);
		outBuffer[(outOffset + 5)] = (byte) ((enc32[((short) (((short) (inBuffer[offset + 3]&0xFF) & 124)) >>> 2)]&0xFF) & 255);
		outBuffer[(outOffset + 6)] = (byte) ((enc32[((((short) ((short) (inBuffer[offset + 3]&0xFF) & 3)) << 3) | ((inBuffer[offset + 4]&0xFF) >>> 5))]&0xFF) & 255);
		outBuffer[(outOffset + 7)] = (byte) ((enc32[((short) (((short) (inBuffer[offset + 4]&0xFF) & 31)))]&0xFF) & 255);
	}


	/**
	 * Exact only for input without padding: 16 symbols give 10 bytes. A size that is not a
	 * multiple of 8 gives -1, which base32DecodeBuffer turns into error 289. ctx is not read.
	 */
	public static final int b32EstimateDecodedSize(TSBBase32Context ctx, int size) {
		if (size % 8 == 0) {
			return (size >>> 3) * 5;
		} else {
			return -1;
		}
	}


	/**
	 * Rounds up to whole padded 8-symbol blocks: 7 bytes need 2 groups, so 16 symbols; 0 gives 0.
	 */
	public static final int b32EstimateEncodedSize(TSBBase32Context ctx, int size) {
		return ((size + 4) / 5) << 3;
	}


	/**
	 * A nonzero tail means the symbol count was not a multiple of 8, so the stream is reported as
	 * failed; nothing more is written.
	 */
	public static final boolean b32FinalizeDecoding(TSBBase32Context ctx) {
		return ctx.TailSize == 0;
	}


	/**
	 * Writes the last, padded block when bytes remain in ctx.Tail. With TailSize 1, 2, 3 or 4 the
	 * block keeps 2, 4, 5 or 7 symbols and the rest become '='. It needs 8 bytes of room; outSize
	 * is set to 8 whether or not that fits, and the return value says which. With an empty tail it
	 * writes nothing and sets outSize to 0.
	 */
	public static final boolean b32FinalizeEncoding(TSBBase32Context ctx, byte[][] outBuffer, int outOffset, int[] outSize) {
		boolean result;
		result = true;
		if (ctx.TailSize != 0) {
			if (outSize[0] < 8) {
				result = false;
			}

			outSize[0] = 8;
			if (result) {
				b32EncodeBlock(ctx.Tail, 0, outBuffer[0], outOffset, ctx.UseExtAlphabet);
				outBuffer[0][(outOffset + 7)] = (byte) '=';
				if (ctx.TailSize < 4) {
					outBuffer[0][(outOffset + 6)] = (byte) '=';
					outBuffer[0][(outOffset + 5)] = (byte) '=';
				}

				if (ctx.TailSize < 3) {
					outBuffer[0][(outOffset + 4)] = (byte) '=';
				}

				if (ctx.TailSize < 2) {
					outBuffer[0][(outOffset + 3)] = (byte) '=';
					outBuffer[0][(outOffset + 2)] = (byte) '=';
				}
			}

			return result;

		} else {
			outSize[0] = 0;
			return result;
		}
	}


	/**
	 * Must precede b32Decode; it resets the tail so a context can be reused.
	 */
	public static final void b32InitializeDecoding(TSBBase32Context ctx, boolean useExtAlphabet) {
		ctx.TailSize = 0;
		ctx.Tail = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(ctx.Tail, new byte[8], false, true));
		ctx.UseExtAlphabet = useExtAlphabet;
	}


	/**
	 * Must precede b32Encode; between calls the tail holds at most 4 bytes, in room for one group.
	 */
	public static final void b32InitializeEncoding(TSBBase32Context ctx, boolean useExtAlphabet) {
		ctx.TailSize = 0;
		ctx.Tail = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(ctx.Tail, new byte[5], false, true));
		ctx.Tail = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(ctx.Tail, new byte[5], false, true));
		ctx.UseExtAlphabet = useExtAlphabet;
	}


	/**
	 * Decodes in two passes. The first only counts symbols, adding to those already in ctx.Tail,
	 * and checks padding and invalid bytes; the second stores symbols in ctx.Tail and emits 3
	 * bytes per 4 symbols. Bytes whose table value is 64 or more are not stored in either pass.
	 * The need is 3 bytes per complete 4-symbol group: TailBytes 2 plus 10 symbols make 12, so 9
	 * bytes. A content failure returns false with outSize 0; a short buffer returns false with the
	 * need in outSize.
	 */
	public static final boolean b64Decode(TSBBase64Context ctx, byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize) {
		int v0;
		int i;
		int v1;
		int v2;
		int v3;
		int v4;
		if (size == 0) {
			outSize[0] = 0;
			return true;
		}

		// The padding and symbol counts are kept in locals, so a call that fails for lack of room
		// leaves the context unchanged and can be retried with a larger buffer.
		v0 = ctx.EQUCount;
		i = ctx.TailBytes;
		v1 = size;
		v2 = 0;
		v3 = v1 - 1;
		if (v3 >= v2) {
			int v5 = (v2 - 1);
			do {
				v5++;
				v4 = ((Base64Values[inBuffer[(v5 + offset)]&0xFF]&0xFF) & 0xFF);
				if (v4 >= 64) {
					switch (v4) {

						case 253:
							// A third padding symbol in the stream is rejected.
							if (v0 > 1) {
								outSize[0] = 0;
								return false;
							}

							v0 += 1;
							break;

						case 255:
							if (!ctx.LiberalMode) {
								outSize[0] = 0;
								return false;
							}
							break;

					}
				} else {
					i =  ++i;
				}
			} while (!(v3 <= v5));
		}

		int v6 = (i >>> 2) * 3;
		if (outSize[0] >= v6) {
			// The padding count is stored only once the output is known to fit.
			ctx.EQUCount = v0;
			outSize[0] = v6;
			while (size > 0) {
				v4 = ((Base64Values[inBuffer[offset]&0xFF]&0xFF) & 0xFF);
				if (v4 < 64) {
					ctx.Tail[ctx.TailBytes] = (byte) v4;
					ctx.TailBytes += 1;
					if (ctx.TailBytes == 4) {
						// Four 6-bit values give 24 bits: byte 0 is 6+2 of them, byte 1 is 4+4 and
						// byte 2 is 2+6. The & 255 drops bits shifted above the byte.
						outBuffer[0][outOffset] = (byte) (((ctx.Tail[0] << 2) | (ctx.Tail[1] >>> 4)) & 255);
						outBuffer[0][(outOffset + 1)] = (byte) ((((short) (ctx.Tail[1] << 4)) | (ctx.Tail[2] >>> 2)) & 255);
						outBuffer[0][(outOffset + 2)] = (byte) ((((short) (ctx.Tail[2] << 6)) | ctx.Tail[3]) & 255);
						outOffset += 3;
						ctx.TailBytes = 0;
					}
				}

				offset += 1;
				size -= 1;
			}

			return true;

		} else {
			outSize[0] = v6;
			return false;
		}
	}


	/**
	 * Encodes 3-byte groups into 4 symbols, carrying up to 2 leftover bytes in ctx.Tail, and
	 * breaks lines after LineSize symbols with the EOL bytes. outBytesRequired is worked out
	 * first, from the complete groups and the line ends they reach. When the output ends exactly
	 * at a line end, that EOL is held back through PutFirstEol, so no break follows the last full
	 * line unless b64FinalizeEncoding adds the trailing one. If outSize is too small, it returns
	 * false with the need in outSize and the context unchanged.
	 */
	public static final boolean b64Encode(TSBBase64Context ctx, byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize) {
		// set when the output ends exactly at a line end; that EOL is then written by the next call
		boolean writeEOL;
		int outBytesRequired;
		int v0;
		int v1;
		byte s0, s1;
		outBytesRequired = ((size + ctx.TailBytes) / 3) << 2;
		if (ctx.LineSize > 0 && ctx.EOLSize > 0) {
			// Example: LineSize 64, LineWritten 0, TailBytes 0 and 48 input bytes give 64 symbols
			// that end exactly at the line end. writeEOL is set, and the one break counted below
			// is taken off again.
			if (outBytesRequired > 0 && (outBytesRequired + ctx.LineWritten) % ctx.LineSize == 0 && (size + ctx.TailBytes) % 3 == 0) {
				writeEOL = true;
			} else {
				writeEOL = false;
			}

			// Adds one EOL for each line boundary the new symbols reach, counting the part of the
			// current line already written.
			outBytesRequired += ((outBytesRequired + ctx.LineWritten) / ctx.LineSize) * ctx.EOLSize;
			if (writeEOL) {
				outBytesRequired -= ctx.EOLSize;
			}
		} else {
			writeEOL = false;
		}

		// A break held back by the previous call is written before anything else.
		if (ctx.PutFirstEol) {
			outBytesRequired += ctx.EOLSize;
		}

		if (outSize[0] >= outBytesRequired) {
			outSize[0] = outBytesRequired;
			if (ctx.PutFirstEol) {
				SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset, ctx.EOLSize);
				outOffset += ctx.EOLSize;
				ctx.PutFirstEol = false;
			}

			if (size + ctx.TailBytes >= 3) {
				// Completes the leftover group with 3 - TailBytes input bytes and encodes it into
				// OutBuf, because its 4 symbols may have to be split across a line break.
				if (ctx.TailBytes > 0) {
					v0 = 2 - ctx.TailBytes;
					if (v0 >= 0) {
						int v2 = -1;
						do {
							v2++;
							ctx.Tail[(v2 + ctx.TailBytes)] = (byte) (inBuffer[(v2 + offset)]&0xFF);
						} while (!(v0 <= v2));
					}

					offset += (3 - ctx.TailBytes);
					size -= 3 - ctx.TailBytes;
					ctx.TailBytes = 0;
					ctx.OutBuf[0] = (byte) (Base64Symbols[(ctx.Tail[0]&0xFF) >>> 2]&0xFF);
					ctx.OutBuf[1] = (byte) (Base64Symbols[((((short) ((short) (ctx.Tail[0]&0xFF) & 3)) << 4) | (ctx.Tail[1]&0xFF) >>> 4)]&0xFF);
					ctx.OutBuf[2] = (byte) (Base64Symbols[(((short) ((short) (ctx.Tail[1]&0xFF) & 15)) << 2) | ((ctx.Tail[2]&0xFF) >>> 6)]&0xFF);
					ctx.OutBuf[3] = (byte) (Base64Symbols[((short) ((short) (ctx.Tail[2]&0xFF) & 63))]&0xFF);
					if (ctx.LineSize != 0) {
						// The group reaches or crosses the line end. Its first LineSize -
						// LineWritten symbols end the line, then comes the EOL, and the rest start
						// the next line.
						if (ctx.LineSize <= 4 + ctx.LineWritten) {
							v1 = ctx.LineSize - ctx.LineWritten;
							SBUtils.sbMove(ctx.OutBuf, 0, outBuffer[0], outOffset, v1);
							outOffset += v1;
							// The break is held back only when nothing follows, the group ends
							// exactly at the line end, and the output ends there.
							if (size > 0 || v1 < 4 || !writeEOL) {
								SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset, ctx.EOLSize);
								outOffset += ctx.EOLSize;
							}

							SBUtils.sbMove(ctx.OutBuf, v1, outBuffer[0], outOffset, (4 - v1));
							outOffset += 4 - v1;
							ctx.LineWritten = 4 - v1;
						} else {
							SBUtils.sbMove(ctx.OutBuf, 0, outBuffer[0], outOffset, 4);
							outOffset += 4;
							ctx.LineWritten += 4;
						}
					} else {
						SBUtils.sbMove(ctx.OutBuf, 0, outBuffer[0], outOffset, 4);
						outOffset += 4;
						ctx.LineWritten += 4;
					}
				}

				// Each round writes as many whole groups as fit in the rest of the line, or all of
				// them when lines are not broken, and then handles the line end.
				while (size >= 3) {
					if (ctx.LineSize <= 0) {
						v1 = size / 3;
					} else {
						// Counts the whole 4-symbol groups left on the current line: LineSize 64
						// with 60 written leaves 1. LineSize 66 with 64 written leaves 0, so the
						// next group is split below.
						v1 = (ctx.LineSize - ctx.LineWritten) >>> 2;
						v0 = size / 3;
						if (v0 < v1) {
							v1 = v0;
						}
					}

					v0 = v1 - 1;
					if (v0 >= 0) {
						int v2 = -1;
						do {
							v2 += 1;
							s0 = Base64Symbols[(inBuffer[offset]&0xFF) >>> 2];
							outBuffer[0][outOffset] = (byte) (s0&0xFF);
							s1 = Base64Symbols[(((short) ((short) (inBuffer[offset]&0xFF) & 3)) << 4) | ((inBuffer[offset + 1]&0xFF) >>> 4)];
							outBuffer[0][outOffset + 1] = (byte) (s1&0xFF);
							outBuffer[0][outOffset + 2] = (byte) (Base64Symbols[(((short) ((short) (inBuffer[offset + 1]&0xFF) & 15)) << 2) | ((inBuffer[offset + 2]&0xFF) >>> 6)]&0xFF);
							outBuffer[0][outOffset + 3] = (byte) (Base64Symbols[((short) ((short) (inBuffer[offset + 2]&0xFF) & 63))]&0xFF);
							outOffset += 4;
							offset += 3;
						} while (!(v0 <= v2));
					}

					size -= v1 * 3;
					if (ctx.LineSize > 0) {
						ctx.LineWritten += v1 << 2;
						// Room is left on the line but less than a whole group, which happens when
						// LineSize is not a multiple of 4. The next group is split around the
						// break as in the tail case.
						if (size >= 3 && ctx.LineSize - ctx.LineWritten > 0) {
							ctx.OutBuf[0] = (byte) (Base64Symbols[(inBuffer[offset]&0xFF) >>> 2]&0xFF);
							ctx.OutBuf[1] = (byte) (Base64Symbols[((inBuffer[offset + 1]&0xFF) >>> 4) | (short) ((short) ((short) (inBuffer[offset]&0xFF) & 3) << 4)]&0xFF);
							ctx.OutBuf[2] = (byte) (Base64Symbols[(short) ((short) ((short) (inBuffer[offset + 1]&0xFF) & 15) << 2) | ((inBuffer[offset + 2]&0xFF) >>> 6)]&0xFF);
							ctx.OutBuf[3] = (byte) (Base64Symbols[((short) ((short) (inBuffer[offset + 2]&0xFF) & 63))&0xFFFF]&0xFF);
							offset += 3;
							size -= 3;
							v1 = ctx.LineSize - ctx.LineWritten;
							SBUtils.sbMove(ctx.OutBuf, 0, outBuffer[0], outOffset, v1);
							outOffset += v1;
							if (ctx.EOLSize > 0) {
								if (v1 < 4 || size > 0 || !writeEOL) {
									SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset, ctx.EOLSize);
									outOffset += ctx.EOLSize;
								}
							}

							SBUtils.sbMove(ctx.OutBuf, v1, outBuffer[0], outOffset, (4 - v1));
							outOffset += 4 - v1;
							ctx.LineWritten = 4 - v1;
						} else if (ctx.LineSize == ctx.LineWritten) {
							ctx.LineWritten = 0;
							if (ctx.EOLSize > 0) {
								if (size > 0 || !writeEOL) {
									SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset, ctx.EOLSize);
									outOffset += ctx.EOLSize;
								}
							}
						}
					}
				}

				// Leftover bytes, at most 2, become the tail for the next call or for
				// b64FinalizeEncoding.
				if (size > 0) {
					SBUtils.sbMove(inBuffer, offset, ctx.Tail, 0, size);
					ctx.TailBytes = size;
				} else if (writeEOL) {
					ctx.PutFirstEol = true;
					return true;
				}

				return true;

			} else {
				// Fewer than 3 bytes in total: they are appended to the tail and no symbols are
				// written. outSize keeps the need from above, which is 0 unless a held-back break
				// was just written.
				v1 = size - 1;
				if (v1 >= 0) {
					v0 = -1;
					do {
						v0 += 1;
						ctx.Tail[(v0 + ctx.TailBytes)] = (byte) (inBuffer[(v0 + offset)]&0xFF);
					} while (!(v1 <= v0));
				}

				ctx.TailBytes += size;
				return true;

			}
		} else {
			outSize[0] = outBytesRequired;
			return false;
		}
	}


	/**
	 * Estimates the full encoded length of size bytes, with padding, for the context's line
	 * settings. It works on a deep copy, so ctx is not changed. Example: 100 bytes give 136
	 * symbols; with LineSize 64 that is 3 lines and 3 EOLs, or 2 when TrailingEol is off.
	 */
	public static final int b64EstimateEncodedSize(TSBBase64Context ctx, int size) {
		TSBBase64Context temp;
		int result;
		temp = new TSBBase64Context();
		ctx.fpcDeepCopy((temp));
		result = ((size + 2) / 3) << 2;
		if (temp.EOLSize > 0 && temp.LineSize > 0) {
			result += ((result + temp.LineSize - 1) / temp.LineSize) * temp.EOLSize;
			if (!temp.TrailingEol) {
				result -= temp.EOLSize;
			}
		}

		return result;
	}


	/**
	 * Checks the end of the stream against the padding count and emits the last partial group. No
	 * padding needs an empty tail; one padding symbol needs 3 symbols left and yields 2 bytes; two
	 * need 2 symbols and yield 1 byte. Any other mix fails with outSize 0. A short buffer fails
	 * with the need, 1 or 2, in outSize.
	 */
	public static final boolean b64FinalizeDecoding(TSBBase64Context ctx, byte[][] outBuffer, int outOffset, int[] outSize) {
		boolean result;
		result = true;
		switch (ctx.EQUCount) {

			case 0:
				outSize[0] = 0;
				if (ctx.TailBytes != 0) {
					return false;
				} else {
					return result;
				}

			case 1:
				if (ctx.TailBytes == 3) {
					if (outSize[0] >= 2) {
						outBuffer[0][outOffset] = (byte) (((ctx.Tail[0] << 2) | (ctx.Tail[1] >>> 4)) & 255);
						outBuffer[0][(outOffset + 1)] = (byte) ((((short) (ctx.Tail[1] << 4)) | (ctx.Tail[2] >>> 2)) & 255);
						outSize[0] = 2;
						return result;
					} else {
						outSize[0] = 2;
						return false;
					}
				} else {
					outSize[0] = 0;
					return false;
				}
				
			case 2:
				if (ctx.TailBytes == 2) {
					if (outSize[0] >= 1) {
						outBuffer[0][outOffset] = (byte) (((ctx.Tail[0] << 2) | (ctx.Tail[1] >>> 4)) & 255);
						outSize[0] = 1;
						return result;
					} else {
						outSize[0] = 1;
						return false;
					}
				} else {
					outSize[0] = 0;
					return false;
				}

			default:
				outSize[0] = 0;
				return false;
		}
	}


	/**
	 * Writes the padded last group for 1 or 2 leftover bytes and then, if TrailingEol is set, the
	 * EOL. The room needed is 4 symbols when a tail exists, plus EOLSize for the trailing break;
	 * if outSize is smaller, it returns false with that need.
	 */
	public static final boolean b64FinalizeEncoding(TSBBase64Context ctx, byte[][] outBuffer, int outOffset, int[] outSize) {
		int totalWritten;
		if (ctx.TailBytes > 0) {
			totalWritten = 4;
		} else {
			totalWritten = 0;
		}

		if (ctx.TrailingEol) {
			totalWritten += ctx.EOLSize;
		}

		if (outSize[0] >= totalWritten) {
			outSize[0] = totalWritten;
			switch (ctx.TailBytes) {

				case 0:
					if (ctx.EOLSize > 0 && ctx.TrailingEol) {
						outSize[0] = ctx.EOLSize;
						SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset, ctx.EOLSize);
					}
					break;

				// One byte gives 8 bits: symbol 0 and the top 2 bits of symbol 1, then two padding
				// symbols (61 is ASCII '=').
				case 1:
					outBuffer[0][outOffset] = (byte) (Base64Symbols[(ctx.Tail[0]&0xFF) >>> 2]&0xFF);
					outBuffer[0][(outOffset + 1)] = (byte) (Base64Symbols[((short) ((short) (ctx.Tail[0]&0xFF) & 3)) << 4]&0xFF);
					outBuffer[0][(outOffset + 2)] = (byte) 61;
					outBuffer[0][(outOffset + 3)] = (byte) '=';
					if (ctx.EOLSize > 0 && ctx.TrailingEol) {
						SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset + 4, ctx.EOLSize);
					}
					break;

				// Two bytes give 16 bits across three symbols, then one padding symbol.
				case 2:
					outBuffer[0][outOffset] = (byte) (Base64Symbols[(ctx.Tail[0]&0xFF) >>> 2]&0xFF);
					outBuffer[0][(outOffset + 1)] = (byte) (Base64Symbols[((((short) ((short) (ctx.Tail[0]&0xFF) & 3)) << 4) | (ctx.Tail[1]&0xFF) >>> 4)]&0xFF);
					outBuffer[0][(outOffset + 2)] = (byte) (Base64Symbols[((short) ((short) ((short) (ctx.Tail[1]&0xFF) & 15)) << 2)]&0xFF);
					outBuffer[0][(outOffset + 3)] = (byte) '=';
					if (ctx.EOLSize > 0 && ctx.TrailingEol) {
						SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset + 4, ctx.EOLSize);
					}
					break;

				default:
					if (ctx.EOLSize > 0 && ctx.TrailingEol) {
						SBUtils.sbMove(ctx.EOL, 0, outBuffer[0], outOffset + 4, ctx.EOLSize);
					}
					break;

			}
			return true;
		} else {
			outSize[0] = totalWritten;
			return false;
		}
	}


	/**
	 * Resets the decoding state and turns liberal mode off, so an invalid byte makes b64Decode
	 * fail.
	 */
	public static final boolean b64InitializeDecoding(TSBBase64Context ctx) {
		ctx.TailBytes = 0;
		ctx.EQUCount = 0;
		ctx.LiberalMode = false;
		return true;
	}


	/**
	 * Prepares a context for b64Encode, with lines of lineLength symbols and EOL bytes chosen by
	 * the marker's ordinal. A lineLength below 4, including 0, returns false after resetting the
	 * counters but leaves EOL and EOLSize as they were. The wrappers pass 0 for unbroken output
	 * and ignore the result.
	 */
	public static final boolean b64InitializeEncoding(TSBBase64Context ctx, int lineLength, TSBEOLMarker eolmarker, boolean trailingEol) {
		boolean result;
		result = false;
		ctx.TailBytes = 0;
		ctx.LineSize = lineLength;
		ctx.LineWritten = 0;
		ctx.EQUCount = 0;
		ctx.TrailingEol = trailingEol;
		ctx.PutFirstEol = false;
		if (lineLength >= 4) {
			switch (eolmarker.fpcOrdinal()) {

				case 0:
					SBUtils.sbMove(SBConstants.CRLFByteArray, 0, ctx.EOL, 0, SBUtils.constLength(SBConstants.CRLFByteArray));
					ctx.EOLSize = SBUtils.constLength(SBConstants.CRLFByteArray);
					break;

				case 1:
					SBUtils.sbMove(SBConstants.CRByteArray, 0, ctx.EOL, 0, SBUtils.constLength(SBConstants.CRByteArray));
					ctx.EOLSize = SBUtils.constLength(SBConstants.CRByteArray);
					break;

				case 2:
					SBUtils.sbMove(SBConstants.LFByteArray, 0, ctx.EOL, 0, SBUtils.constLength(SBConstants.LFByteArray));
					ctx.EOLSize = SBUtils.constLength(SBConstants.LFByteArray);
					break;

				default:
					ctx.EOLSize = 0;
					break;

			}
			result = true;
		}
		return result;
	}


	/**
	 * Decodes hex text two characters per byte, the first being the high nibble: "1f" gives 0x1F.
	 * An odd final character is ignored. A character that is not a hex digit counts as 0, because
	 * getHexNum returns 0 for it. Null gives an empty array.
	 */
	public static final byte[] base16DecodeString(String str) {
		byte[] result;

		result = new byte[0];
		result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(str == null ? 0 : str.length()) >>> 1], false, true));
		int i = 0;
		int j = 1;
		while ((str == null ? 0 : str.length()) > j) {
			// j counts from 1, so charAt(j - 1) is the first character of the pair and charAt(j)
			// the second.
			result[i] = (byte) (getHexNum(str.charAt((j + 1) - 1)) | (getHexNum(str.charAt(j - 1)) << 4) & 255);
			j += 2;
			i += 1;

		}
		return result;
	}


	/**
	 * One-shot Base32 decode into a caller buffer. outSize is first set to the estimated need, and
	 * a smaller buffer returns false at that point. Otherwise the data is decoded, outSize becomes
	 * the bytes written, and no partial block may remain.
	 */
	public static final boolean base32Decode(byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize, boolean useExtAlphabet) {
		TSBBase32Context ctx;
		boolean result;
		ctx = new TSBBase32Context();
		b32InitializeDecoding(ctx, useExtAlphabet);
		int tempSize = b32EstimateDecodedSize(ctx, size);
		if (outSize[0] < tempSize) {
			result = false;
		} else {
			result = true;
		}

		outSize[0] = tempSize;
		if (result) {
			byte[][] temp = new byte[1][];
			system.fpc_initialize_array_dynarr(temp, 0);
			temp[0] = outBuffer[0];
			int[] temp2 = new int[]{outSize[0]};
			result = b32Decode(ctx, inBuffer, offset, size, temp, outOffset, temp2);
			outBuffer[0] = temp[0];
			outSize[0] = temp2[0];
			if (result) {
				result = b32FinalizeDecoding(ctx);
			}

		}
		return result;
	}


	/**
	 * Decodes a whole Base32 buffer into a new array, throwing 289 when the length is not a
	 * multiple of 8 and 290 when a symbol is invalid. Padded input decodes to fewer bytes than
	 * estimated, so the array is trimmed: 16 symbols ending in six '=' allocate 10 bytes and keep
	 * 6. Null or empty input gives an empty array.
	 */
	public static final byte[] base32DecodeBuffer(byte[] inBuffer, boolean useExtAlphabet) {
		TSBBase32Context ctx;
		byte[] result;
		int[] tempSize2;
		ctx = new TSBBase32Context();
		result = new byte[0];
		if ((inBuffer != null ? inBuffer.length : 0) != 0) {
			b32InitializeDecoding(ctx, useExtAlphabet);
			int size = b32EstimateDecodedSize(ctx, inBuffer != null ? inBuffer.length : 0);
			if (size >= 0) {
				result = new byte[0];
				result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[size], false, true));
				tempSize2 = new int[1];
				int length = inBuffer != null ? inBuffer.length : 0;
				byte[][] temp = new byte[1][];
				system.fpc_initialize_array_dynarr(temp, 0);
				temp[0] = result;
				int[] temp2 = new int[]{size};
				boolean r = b32Decode(ctx, inBuffer, 0, length, temp, 0, temp2);
				result = temp[0];
				tempSize2[0] = temp2[0];
				// With the buffer sized to the estimate there is enough room, so a false result
				// here comes from bad data, which b32Decode marks with a negative size.
				if (!r) {
					result = new byte[0];
					if (tempSize2[0] < 0) {

						throw new EElBase32Error(290, "Input buffer contains invalid data that is not base32 encoded");
					}

				} else if (!b32FinalizeDecoding(ctx)) {
					result = new byte[0];
				} else {
					if ((result != null ? result.length : 0) > tempSize2[0]) {
						result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[tempSize2[0]], false, true));
					}

				}
			} else {

				throw new EElBase32Error(289, "Input data size must be multiple of 8");
			}
		}

		return result;
	}


	/**
	 * String wrapper around base32DecodeBuffer, so it can throw the same errors; empty or null
	 * input gives an empty string.
	 */
	public static final String base32DecodeString(String inString, boolean useExtAlphabet) {
		byte[] temp;
		String result;
		if ((inString == null ? 0 : inString.length()) != 0) {
			temp = SBUtils.bytesOfString(inString);
			temp = base32DecodeBuffer(temp, useExtAlphabet);
			result = SBUtils.stringOfBytes(temp);
		} else {
			result = "";
		}
		return result;
	}


	/**
	 * One-shot Base32 encode into a caller buffer, padding included. outSize is set to the
	 * estimated size before encoding, and a smaller buffer returns false at that point. The padded
	 * last block goes right after the full blocks, into the room the estimate left.
	 */
	public static final boolean base32Encode(byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize, boolean useExtAlphabet) {
		TSBBase32Context ctx;
		boolean result;
		ctx = new TSBBase32Context();
		b32InitializeEncoding(ctx, useExtAlphabet);
		int tempSize = b32EstimateEncodedSize(ctx, size);
		if (outSize[0] < tempSize) {
			result = false;
		} else {
			result = true;
		}

		outSize[0] = tempSize;
		if (result) {
			byte[][] temp = new byte[1][];
			system.fpc_initialize_array_dynarr(temp, 0);
			temp[0] = outBuffer[0];
			int[] temp2 = new int[]{outSize[0]};
			result = b32Encode(ctx, inBuffer, offset, size, temp, outOffset, temp2);
			outBuffer[0] = temp[0];
			tempSize = temp2[0];
			if (result) {
				temp2 = new int[]{outSize[0] - tempSize};
				byte[][] temp3 = new byte[1][];
				system.fpc_initialize_array_dynarr(temp3, 0);
				temp3[0] = outBuffer[0];
				result = b32FinalizeEncoding(ctx, temp3, outOffset + tempSize, temp2);
				outBuffer[0] = temp3[0];
			}

		}
		return result;
	}


	/**
	 * Encodes a whole buffer into a new array sized by b32EstimateEncodedSize, which matches the
	 * full padded length, so no trimming is needed. Null or empty input, or any failed step, gives
	 * an empty array.
	 */
	public static final byte[] base32EncodeBuffer(byte[] inBuffer, boolean useExtAlphabet) {
		TSBBase32Context ctx;
		byte[] result;
		byte[][] temp2;
		byte[][] temp4;
		int[] tempSize3, tempSize;
		ctx = new TSBBase32Context();
		result = new byte[0];
		if ((inBuffer != null ? inBuffer.length : 0) != 0) {
			b32InitializeEncoding(ctx, useExtAlphabet);
			int tempSize2 = b32EstimateEncodedSize(ctx, inBuffer != null ? inBuffer.length : 0);
			result = new byte[0];
			result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[tempSize2], false, true));
			tempSize = new int[1];
			int length = inBuffer != null ? inBuffer.length : 0;
			temp2 = new byte[1][];
			system.fpc_initialize_array_dynarr(temp2, 0);
			temp2[0] = result;
			tempSize3 = new int[]{tempSize2};
			boolean r = b32Encode(ctx, inBuffer, 0, length, temp2, 0, tempSize3);
			result = temp2[0];
			tempSize[0] = tempSize3[0];
			
			if (!r) {
				result = new byte[0];
			} else {
				// The final block goes after the full blocks, with the rest of the array as its
				// room.
				tempSize3 = new int[]{(result != null ? result.length : 0) - tempSize[0]};
				temp4 = new byte[1][];
				system.fpc_initialize_array_dynarr(temp4, 0);
				temp4[0] = result;
				int tempSize5 = tempSize[0];
				boolean b32finalize = b32FinalizeEncoding(ctx, temp4, tempSize5, tempSize3);
				result=temp4[0];
				if (!b32finalize){
					result = new byte[0];}
			}
		}
		return result;
	}


	/**
	 * String wrapper around base32EncodeBuffer; empty or null input gives an empty string.
	 */
	public static final String base32EncodeString(String inString, boolean useExtAlphabet) {
		byte[] temp;
		String result;
		if ((inString == null ? 0 : inString.length()) != 0) {
			temp = SBUtils.bytesOfString(inString);
			temp = base32EncodeBuffer(temp, useExtAlphabet);
			result = SBUtils.stringOfBytes(temp);
		} else {
			result = "";
		}
		return result;
	}


	/**
	 * Returns the longest run from offset made of alphabet symbols and '=', cut down to a multiple
	 * of 8 bytes so it decodes by whole blocks. size limits the scan to that many bytes, and 0
	 * means up to the end. An offset at or past the end, or empty input, gives an empty array.
	 */
	public static final byte[] base32Extract(byte[] value, int offset, int size, boolean useExtAlphabet) {
		byte[] result = new byte[0];
		byte[] dec32 = new byte[0];
		int valLen;
		if (value != null) {
			valLen = value.length;
		} else {
			valLen = 0;
		}

		if (valLen != 0 && valLen > offset) {
			// size becomes the end position of the scanned range
			if (size != 0) {
				size = (int) SBUtils.min((long) valLen, size + offset);
			} else {
				size = valLen;
			}

			try {
				if (!useExtAlphabet) {
					dec32 = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(dec32, new byte[256], false, true));
					SBUtils.sbMove(Base32Values, 0, dec32, 0, 256);
				} else {
					dec32 = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(dec32, new byte[256], false, true));
					SBUtils.sbMove(Base32ExtValues, 0, dec32, 0, 256);
				}

				int scannedPos = 0;
				int lookupVal;
				// The scan stops at the first byte that is neither a symbol nor '='.
				for (int ii = offset, msat_end = size - 1; ii <= msat_end; ii++) {
					lookupVal = dec32[(value[ii]&0xFF)&0xFF]&0xFF;
					if (lookupVal != 255) {
						scannedPos += 1;
					} else if (value[ii] == '=') {
						scannedPos += 1;
					} else {
						break;
					}
				}

				// Clears the low three bits: 13 scanned bytes keep 8.
				scannedPos = scannedPos & 0x7FFFFFF8;
				result = new byte[0];
				result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[scannedPos], false, true));
				if (scannedPos > 0) {
					SBUtils.sbMove(value, offset, result, 0, scannedPos);
				}

				return result;

			} finally {
				byte[][] temp = new byte[1][];
				system.fpc_initialize_array_dynarr(temp, 0);
				temp[0] = dec32;
				SBUtils.releaseArray(temp);
			}
		} else {
			return result;
		}
	}


	/**
	 * String form with a 1-based offset, turned into the 0-based offset of the byte version.
	 */
	public static final String base32Extract(String value, int offset, int size, boolean useExtAlphabet) {
		byte[] valArray;
		String result;
		valArray = SBUtils.bytesOfString(value);
		valArray = base32Extract(valArray, offset - 1, size, useExtAlphabet);
		result = SBUtils.stringOfBytes(valArray);
		return result;
	}


	/**
	 * Strict decode of the whole buffer, returning one of the BASE64_DECODE_ codes.
	 */
	public static final int base64Decode(byte[] inBuffer, byte[][] outBuffer, int[] outSize) {
		int temp;
		byte[][] temp2;
		temp2 = new byte[1][];
		system.fpc_initialize_array_dynarr((temp2), 0);
		temp2[0] = outBuffer[0];
		int[] temp3 = new int[]{outSize[0]};
		temp = base64Decode(inBuffer, temp2, temp3, false);
		outBuffer[0] = temp2[0];
		outSize[0] = temp3[0];
		return temp;
	}


	/**
	 * Decodes Base64 text with an output buffer as long as the input, which is more than decoding
	 * needs, so one pass is enough. The result code is not checked, but each failure sets the size
	 * to 0 and so gives an empty array.
	 */
	public static final byte[] base64DecodeArray(String value) {
		byte[] buffer;
		byte[] outBuffer;
		byte[] result;
		outBuffer = new byte[0];
		buffer = SBUtils.emptyArray();
		if ((value == null ? 0 : value.length()) != 0) {
			try {
				buffer = SBUtils.bytesOfString(value);
				int tempSize2 = buffer != null ? buffer.length : 0;
				outBuffer = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(outBuffer, new byte[tempSize2], false, true));
				byte[][] temp = new byte[1][];
				system.fpc_initialize_array_dynarr(temp, 0);
				temp[0] = outBuffer;
				int[] temp2 = new int[]{tempSize2};
				base64Decode(buffer, temp, temp2);
				result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(temp[0], new byte[temp2[0]], false, true));
			} finally {
				byte[][] temp = new byte[1][];
				system.fpc_initialize_array_dynarr((temp), 0);
				temp[0] = buffer;
				SBUtils.releaseArray(temp);
			}
		} else {
			result = SBUtils.emptyArray();
		}
		return result;
	}


	/**
	 * Decodes in two passes. The first, with room 0, returns the upper bound of 3 bytes per 4
	 * symbols in the size; the second decodes into an array of that length. The result is then
	 * trimmed to the bytes actually written, since padding makes them fewer. A failing pass leaves
	 * size 0 and so an empty array.
	 */
	public static final byte[] base64DecodeBinary(byte[] value) {
		byte[] result;
		byte[][] temp2;
		byte[][] temp4;

		if ((value != null ? value.length : 0) != 0) {
			result = new byte[0];
			temp2 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp2), 0);
			temp2[0] = result;
			int[] temp3 = new int[]{0};
			base64Decode(value, temp2, temp3);
			result = temp2[0];
			result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[temp3[0]], false, true));
			temp4 = new byte[1][];
			system.fpc_initialize_array_dynarr(temp4, 0);
			temp4[0] = result;
			int[] temp5 = new int[]{temp3[0]};
			base64Decode(value, temp4, temp5);
			result = temp4[0];
			result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[temp5[0]], false, true));
		} else {
			result = new byte[0];
		}
		return result;
	}


	/**
	 * Same two-pass decode as base64DecodeBinary, with the bytes turned into a string.
	 */
	public static final String base64DecodeString(String value) {
		byte[] temp;
		byte[] temp2;
		byte[][] temp3;
		String result;
		temp = new byte[0];
		temp2 = new byte[0];
		if ((value == null ? 0 : value.length()) != 0) {
			try {
				temp = SBUtils.bytesOfString(value);
				temp2 = new byte[0];
				temp3 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp3), 0);
				temp3[0] = temp2;
				int[] temp5 = new int[]{0};
				base64Decode(temp, temp3, temp5);
				temp2 = temp3[0];
				temp2 = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(temp2, new byte[temp5[0]], false, true));
				temp3 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp3), 0);
				temp3[0] = temp2;
				int[] temp6 = new int[]{temp5[0]};
				base64Decode(temp, temp3, temp6);
				temp2 = temp3[0];
				temp2 = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(temp2, new byte[temp6[0]], false, true));
				result = SBUtils.stringOfBytes(temp2);
			} finally {
				temp3 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp3), 0);
				temp3[0] = temp;
				SBUtils.releaseArray(temp3);
				temp3 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp3), 0);
				temp3[0] = temp2;
				SBUtils.releaseArray(temp3);
			}
		} else {
			result = "";
		}
		return result;
	}


	/**
	 * Encodes a whole buffer, either unbroken or with TSBEOLMarker.emCRLF breaks every 64 symbols,
	 * and with no break at the end. outSize is checked against b64EstimateEncodedSize, and a
	 * smaller value returns false with the estimate in outSize. Otherwise the finalization writes
	 * after the symbols already written, and outSize becomes the total.
	 */
	public static final boolean base64Encode(byte[] inBuffer, byte[][] outBuffer, int[] outSize, boolean useAltLineBreaks) {
		TSBBase64Context ctx;
		boolean result;
		int inBufferLen;
		ctx = new TSBBase64Context();
		result = false;
		if (inBuffer != null) {
			inBufferLen = inBuffer.length;
		} else {
			inBufferLen = 0;
		}

		if (!useAltLineBreaks) {
			b64InitializeEncoding(ctx, 0, TSBEOLMarker.emNone, false);
		} else {
			b64InitializeEncoding(ctx, 64, TSBEOLMarker.emCRLF, false);
		}

		int temp = b64EstimateEncodedSize(ctx, inBufferLen);
		if (outSize[0] >= temp) {
			byte[][] temp2 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp2), 0);
			temp2[0] = outBuffer[0];
			int[] temp3 = new int[]{outSize[0]};
			b64Encode(ctx, inBuffer, 0, inBufferLen, temp2, 0, temp3);
			outBuffer[0] = temp2[0];
			int written = temp3[0];
			outSize[0] = outSize[0] - written;
			temp3 = new int[]{outSize[0]};
			temp2 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp2), 0);
			temp2[0] = outBuffer[0];
			b64FinalizeEncoding(ctx, temp2, written, temp3);
			outBuffer[0] = temp2[0];
			outSize[0] = written + temp3[0];
			result = true;
		} else {
			outSize[0] = temp;
		}

		return result;
	}


	/**
	 * Two-pass encode: a call with room 0 returns the needed size, a second fills an array of that
	 * size, and the array is trimmed to the written length.
	 */
	public static final String base64EncodeArray(byte[] value, boolean useAltLineBreaks) {
		byte[] temp;
		String result;
		temp = new byte[0];
		result = SBStrUtils.EmptyString;
		if ((value != null ? value.length : 0) != 0) {
			try {
				temp = new byte[0];
				byte[][] temp4 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp4), 0);
				temp4[0] = temp;
				int[] temp6 = new int[]{0};
				base64Encode(value, temp4, temp6, useAltLineBreaks);
				temp = temp4[0];
				temp = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[temp6[0]], false, true));
				temp4 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp4), 0);
				temp4[0] = temp;
				int[] temp7 = new int[]{temp6[0]};
				base64Encode(value, temp4, temp7, useAltLineBreaks);
				temp = temp4[0];
				temp = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(temp, new byte[temp7[0]], false, true));
				result = SBUtils.stringOfBytes(temp);
			} finally {
				byte[][] temp3 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp3), 0);
				temp3[0] = temp;
				SBUtils.releaseArray(temp3);
			}
		}
		return result;
	}


	/**
	 * Same two-pass encode as base64EncodeArray, returning the bytes.
	 */
	public static final byte[] base64EncodeBinary(byte[] value, boolean useAltLineBreaks) {
		byte[] result;
		int[] tempSize;
		byte[][] temp2, temp4;

		if ((value != null ? value.length : 0) != 0) {
			result = new byte[0];
			tempSize = new int[]{0};
			temp2 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp2), 0);
			temp2[0] = result;
			int[] tempsize2 = new int[]{tempSize[0]};
			base64Encode(value, temp2, tempsize2, useAltLineBreaks);
			result = temp2[0];
			tempSize[0] = tempsize2[0];
			result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic((result), new byte[tempSize[0]], false, true));
			temp4 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp4), 0);
			temp4[0] = result;
			tempsize2 = new int[]{tempSize[0]};
			base64Encode(value, temp4, tempsize2, useAltLineBreaks);
			result = temp4[0];
			tempSize[0] = tempsize2[0];
			result = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[tempSize[0]], false, true));
		} else {
			result = new byte[0];
		}
		return result;
	}


	/**
	 * Two-pass encode of the string's bytes, returned as a string; empty or null input gives an
	 * empty string.
	 */
	public static final String base64EncodeString(String value, boolean useAltLineBreaks) {
		String result;
		byte[] temp;
		byte[] temp2;
		int[] temp3, temp4;
		byte[][] temp5, temp6;
		if ((value == null ? 0 : value.length()) != 0) {
			temp = SBUtils.bytesOfString(value);
			temp2 = new byte[0];
			temp3 = new int[]{0};
			temp5 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp5), 0);
			temp5[0] = temp2;
			temp4 = new int[]{temp3[0]};
			base64Encode(temp, temp5, temp4, useAltLineBreaks);
			temp2 = temp5[0];
			temp3[0] = temp4[0];
			temp2 = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(temp2, new byte[temp3[0]], false, true));
			temp6 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp6), 0);
			temp6[0] = temp2;
			temp4 = new int[]{temp3[0]};
			base64Encode(temp, temp6, temp4, useAltLineBreaks);
			temp2 = temp6[0];
			temp3[0] = temp4[0];
			temp2 = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic(temp2, new byte[temp3[0]], false, true));
			result = SBUtils.stringOfBytes(temp2);
			byte[][] temp7 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp7), 0);
			temp7[0] = temp;
			SBUtils.releaseArray(temp7);
			temp7 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp7), 0);
			temp7[0] = temp2;
			SBUtils.releaseArray(temp7);

		} else {
			result = "";
		}
		return result;
	}


	public static final String base64ToBase64Url(String value) {
		String result;
		result = value;
		result = SBStrUtils.stringReplace(result, "", "");
		result = SBStrUtils.stringReplace(result, "", "");
		result = SBStrUtils.stringReplace(result, "", "");
		return result;
	}


	/**
	 * Decodes a buffer of two-byte units using the first byte of each pair; see the overload with
	 * offsets.
	 */
	public static final int base64UnicodeDecode(byte[] inBuffer, byte[][] outBuffer, int[] outSize) {
		int inSize, result;

		int[] tOSize;
		byte[][] tIB;
		inSize = inBuffer != null ? inBuffer.length : 0;
		tIB = new byte[1][];
		system.fpc_initialize_array_dynarr((tIB), 0);
		tIB[0] = outBuffer[0];
		tOSize = new int[]{outSize[0]};
		result = base64UnicodeDecode(inBuffer, 0, inSize, tIB, 0, tOSize);
		outBuffer[0] = tIB[0];
		outSize[0] = tOSize[0];
		return result;
	}


	public static final String base64UrlToBase64(String value) {
		String result;
		int rem;
		result = value;
		result = SBStrUtils.stringReplace(result, "", "");
		result = SBStrUtils.stringReplace(result, "", "");
		// A length of 1 modulo 4 cannot end a Base64 string, since one symbol holds only 6 bits,
		// so it is rejected; lengths of 2 and 3 modulo 4 take their own branches.
		rem = (result == null ? 0 : result.length()) % 4;
		if (rem >= 0) {
			switch (rem) {

				case 1:
					throw new EObnoRixError("Illegal Base64url string");
					
				case 2:
					String[] temp2 = new String[1];
					system.fpc_initialize_array_unicodestring((temp2), 0);
					temp2[0] = result;
					system.fpc_unicodestr_concat(temp2, result, "");
					result = temp2[0];
					break;
					
				case 3:
					String[] temp4 = new String[1];
					system.fpc_initialize_array_unicodestring((temp4), 0);
					temp4[0] = result;
					system.fpc_unicodestr_concat(temp4, result, "");
					result = temp4[0];
					break;
			}

		}
		return result;
	}


	/**
	 * Linear search over both hex alphabets; a character in neither returns 0, the same as '0'.
	 */
	public static final int getHexNum(char c) {
		int i;
		int result = 0;
		i = 0;
		do {
			i += 1;
			if (hexLowerAlphabet.charAt((i - 1)) == c || hexUpperAlphabet.charAt((i - 1)) == c) {
				result = (i - 1);
				return result;
			}
		} while (!(i >= 16));
		return result;
	}


	/**
	 * Decodes the bytes as UTF-8 by passing an empty encoding name.
	 */
	public static final String urlDecode(String url, boolean lineFeeds) throws EPlConvError {
		return urlDecode(url, "", lineFeeds);
	}


	/**
	 * Encodes as UTF-8, '/' included.
	 */
	public static final String urlEncode(String url) throws EPlConvError, UnsupportedEncodingException {
		return urlEncode(url, "");
	}


	/**
	 * Strict decode of a buffer range, returning one of the BASE64_DECODE_ codes.
	 */
	public static final int base64Decode(byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize) {
		int temp;
		byte[][] temp2;
		temp2 = new byte[1][];
		system.fpc_initialize_array_dynarr((temp2), 0);
		temp2[0] = outBuffer[0];
		int[] temp3 = new int[]{outSize[0]};
		temp = base64Decode(inBuffer, offset, size, temp2, outOffset, temp3, false);
		outBuffer[0] = temp2[0];
		outSize[0] = temp3[0];
		return temp;
	}


	/**
	 * Treats the range as two-byte units, keeps the byte at each even position from offset, drops
	 * the one after it, and decodes the result as Base64. An odd size returns 2 without decoding.
	 * The code and outSize otherwise come from base64Decode.
	 */
	public static final int base64UnicodeDecode(byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize) {
		byte[] d;
		int n;
		byte[][] tISize;
		int[] tISize3;
		int result;
		d = new byte[0];
		if ((size & 1) == 1) {
			return 2;
		} else {
			n = size >>> 1;
			int i, j;
			i = 0;
			j = size - 1;
			if (j >= i) {
				int v0 = (i - 1);
				do {
					v0 += 1;
					if (inBuffer[(v0 + offset)] == 13 || inBuffer[(v0 + offset)] == 10) {
						int next = inBuffer[(v0 + offset) + 1] & 0xFF;
					}
				} while (!(j <= v0));
			}

			try {
				d = (byte[]) ((byte[]) system.fpc_setlength_dynarr_generic((byte[])d, new byte[n], false, true));
				j = n - 1;
				if (j >= 0) {
					int v2 = -1;
					do {
						v2 += 1;
						// Takes byte 2 * v2 from offset: for size 8, bytes 0, 2, 4 and 6.
						d[v2] = (byte) (inBuffer[(offset + (v2 << 1))]&0xFF);
					} while (!(j <= v2));
				}

				int tempSize = d != null ? d.length : 0;
				tISize = new byte[1][];
				system.fpc_initialize_array_dynarr((tISize), 0);
				tISize[0] = outBuffer[0];
				tISize3 = new int[]{outSize[0]};
				result = base64Decode(d, 0, tempSize, tISize, outOffset, tISize3);
				outBuffer[0] = tISize[0];
				outSize[0] = tISize3[0];
				return result;

			} finally {
				byte[][] temp2 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp2), 0);
				temp2[0] = d;
				SBUtils.releaseArray(temp2);
			}
		}
	}


	/**
	 * Decodes percent escapes with a three-state scan: part 0 copies bytes, part 1 expects the
	 * high hex digit after '%', and part 2 the low one, which completes the byte. "%4a" gives
	 * 0x4A: 'A'-'F' drop by 55, 'a'-'f' by 87 and digits by 48. With lineFeeds set, '+' becomes a
	 * space. A non-hex digit after '%' throws EElURLDecodeError, and an escape cut off at the end
	 * adds nothing. The bytes are read as UTF-8, kept as bytes for "-none", or read in the named
	 * encoding.
	 */
	public static final String urlDecode(String url, String encoding, boolean lineFeeds) throws EPlConvError {
		byte[] token = SBUtils.emptyArray();
		byte[] enc = SBUtils.bytesOfString(url);
		byte[] newToken;
		byte[][] temp3;
		int counter, finalCounter;
		int nibble = 0;
		int part = 0;
		finalCounter = ((enc != null ? enc.length : 0) - 1);
		if (finalCounter >= 0) {
			counter = -1;
			do {
				counter++;
				int temp = enc[counter] & 0xFF;
				switch (part) {
					case 0:
						if (temp == '%') {
							part = 1;
						} else {
							if (lineFeeds && temp == '+') {
								newToken = SBUtils.sbConcatArrays(token, (byte) (' '&0xFF));
							} else {
								// Appends the low 8 bits of the char of url at the same index, not
								// the byte from enc.
								newToken = SBUtils.sbConcatArrays(token, (byte) (url.charAt(counter+1-1)&0xFF));
							}
							temp3 = new byte[1][];
							system.fpc_initialize_array_dynarr((temp3), 0);
							temp3[0] = token;
							SBUtils.releaseArray(temp3);
							token = newToken;
						}
						break;

					case 1:
					case 2:
						if (temp >= 'A' && temp <= 'F') {
							temp = temp - 55;
						} else if (temp >= 'a' && temp <= 'f') {
							temp = temp - 87;
						} else if (temp >= '0' && temp <= '9') {
							temp = temp - 48;
						} else {
							throw new EElURLDecodeError(("Unexpected character: 0x"+SBUtils.intToHex(temp, 2)));
						}
						temp = temp & 0xFF;
						if (part == 1) {
							nibble = temp;
							part = 2;
						} else {
							newToken = SBUtils.sbConcatArrays(token, (byte) (((nibble << 4) | temp) & 255));
							temp3 = new byte[1][];
							system.fpc_initialize_array_dynarr((temp3), 0);
							temp3[0] = token;
							SBUtils.releaseArray(temp3);
							token = newToken;
							part = 0;
						}
						break;
				}
			} while (!(finalCounter <= counter));
		}
		String s;
		if (encoding != null ? encoding.length() != 0 : false) {
			if (!SBStrUtils.stringEquals(encoding, "-none", true)) {
				s = SBStrUtils.decodeString(token, encoding);
			} else {
				s = SBUtils.stringOfBytes(token);
			}
		} else {
			s = SBStrUtils.utf8ToStr(token);
		}
		byte[][] temp4 = new byte[1][];
		system.fpc_initialize_array_dynarr((temp4), 0);
		temp4[0] = token;
		SBUtils.releaseArray(temp4);
		byte[][] temp5 = new byte[1][];
		system.fpc_initialize_array_dynarr((temp5), 0);
		temp5[0] = enc;
		SBUtils.releaseArray(temp5);
		return s;
	}


	public static final String urlEncode(String url, String encoding) throws EPlConvError, UnsupportedEncodingException {
		return urlEncode(url, encoding, true);
	}


	/**
	 * Encodes the string's bytes, in UTF-8 or the named encoding. Unreserved bytes stay as
	 * characters, and each other byte is written as two uppercase hex digits. The byte array is
	 * released in the finally block, also when conversion throws.
	 */
	public static final String urlEncode(String url, String encoding, boolean encodeSlash) throws EPlConvError, UnsupportedEncodingException {
		byte[] bytes = new byte[0];
		try {
			if ((encoding == null ? 0 : encoding.length()) != 0) {
				bytes = SBStrUtils.encodeString(url, encoding);
			} else {
				bytes = SBStrUtils.strToUTF8(url);
			}
			String result = "";
			int last = (bytes != null ? bytes.length : 0) - 1;
			for (int k = 0; k <= last; k++) {
				int c = bytes[k] & 0xFF;
				// unreserved characters are copied as is, '/' as well unless encodeSlash is set
				if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '.'
						|| c == '_' || c == '~' || (c == '/' && !encodeSlash)) {
					result = result + system.fpc_char_to_unicodestr((byte) c);
				} else {
					result = result + "" + SBStrUtils.upperCase(SBUtils.intToHex(c, 2));
				}
			}
			return result;
		} finally {
			byte[][] temp = new byte[1][];
			system.fpc_initialize_array_dynarr((temp), 0);
			temp[0] = bytes;
			SBUtils.releaseArray(temp);
		}
	}


	/**
	 * With liberalMode set, b64Decode skips bytes whose table value is 255 instead of failing.
	 */
	public static final boolean b64InitializeDecoding(TSBBase64Context ctx, boolean liberalMode) {
		ctx.TailBytes = 0;
		ctx.EQUCount = 0;
		ctx.LiberalMode = liberalMode;
		return true;
	}


	/**
	 * Whole-buffer decode with a choice of liberal mode.
	 */
	public static final int base64Decode(byte[] inBuffer, byte[][] outBuffer, int[] outSize, boolean liberalMode) {
		int inSize, result;
		byte[][] temp2;
		inSize = inBuffer != null ? inBuffer.length : 0;
		temp2 = new byte[1][];
		system.fpc_initialize_array_dynarr((temp2), 0);
		temp2[0] = outBuffer[0];
		int[] temp3 = new int[]{outSize[0]};
		result = base64Decode(inBuffer, 0, inSize, temp2, 0, temp3, liberalMode);
		outBuffer[0] = temp2[0];
		outSize[0] = temp3[0];
		return result;
	}


	/**
	 * One-shot Base64 decode returning a BASE64_DECODE_ code. CR, LF and NUL bytes are counted
	 * first and left out of the length, and in strict mode the rest must be a multiple of 4, else
	 * code 2. The room needed is 3 bytes per 4 remaining bytes, an upper bound when padding is
	 * present. For example, 18 bytes with 2 line breaks leave 16, so 12 are needed, and a smaller
	 * outSize returns 3 with 12 in outSize. Any decoding or finalization failure gives code 1 and
	 * size 0.
	 */
	public static final int base64Decode(byte[] inBuffer, int offset, int size, byte[][] outBuffer, int outOffset, int[] outSize, boolean liberalMode) {
		TSBBase64Context ctx;

		int i, j, k, outBytesRequired, res;
		ctx = new TSBBase64Context();
		i = 0;
		j = 0;
		k = size - 1;
		if (k >= j) {
			int v0 = (j - 1);
			do {
				v0 += 1;
				if (inBuffer[(v0 + offset)] == 13 || inBuffer[(v0 + offset)] == 10 || inBuffer[(v0 + offset)] == 0) {
					i += 1;
				}
			} while (!(k <= v0));
		}

		if (!liberalMode && ((size - i) & 3) != 0) {
			outSize[0] = 0;
			return 2;
		} else {
			outBytesRequired = ((size - i) >>> 2) * 3;
			if (outSize[0] >= outBytesRequired) {
				b64InitializeDecoding(ctx, liberalMode);
				int temp = outSize[0];
				byte[][] temp2 = new byte[1][];
				system.fpc_initialize_array_dynarr((temp2), 0);
				temp2[0] = outBuffer[0];
				int[] temp3 = new int[]{temp};
				boolean r = b64Decode(ctx, inBuffer, offset, size, temp2, outOffset, temp3);
				outBuffer[0] = temp2[0];
				temp = temp3[0];
				if (!r) {
					outSize[0] = 0;
					res = 1;
				} else {
					// The finalization gets the room left after the bytes already written and
					// writes behind them, so outSize ends as the sum of both parts.
					outSize[0] = outSize[0] - temp;
					byte[][] temp4 = new byte[1][];
					system.fpc_initialize_array_dynarr((temp4), 0);
					temp4[0] = outBuffer[0];
					int[] temp5 = new int[]{outSize[0]};
					r = b64FinalizeDecoding(ctx, temp4, outOffset + temp, temp5);
					outBuffer[0] = temp4[0];
					outSize[0] = temp5[0];
					if (!r) {
						outSize[0] = 0;
						res = 1;
					} else {
						outSize[0] = temp + outSize[0];
						res = 0;
					}
				}

			} else {
				outSize[0] = outBytesRequired;
				res = 3;
			}

			return res;

		}
	}


	/**
	 * Range version of base64Encode with the same line-break choices. The finalization writes at
	 * outOffset plus the symbols already written, and outSize ends as the total.
	 */
	public static final boolean base64Encode(byte[] inBuffer, int inOffset, int count, byte[][] outBuffer, int outOffset, int[] outSize, boolean useAltLineBreaks) {
		TSBBase64Context ctx;
		boolean result;
		ctx = new TSBBase64Context();
		result = false;
		if (!useAltLineBreaks) {
			b64InitializeEncoding(ctx, 0, TSBEOLMarker.emNone, false);
		} else {
			b64InitializeEncoding(ctx, 64, TSBEOLMarker.emCRLF, false);
		}

		int outBytesRequired = b64EstimateEncodedSize(ctx, count);
		if (outSize[0] >= outBytesRequired) {
			byte[][] temp = new byte[1][];
			system.fpc_initialize_array_dynarr((temp), 0);
			temp[0] = outBuffer[0];
			int[] temp2 = new int[]{outSize[0]};
			b64Encode(ctx, inBuffer, inOffset, count, temp, outOffset, temp2);
			outBuffer[0] = temp[0];
			int temp3 = temp2[0];
			outSize[0] = outSize[0] - temp3;
			byte[][] temp4 = new byte[1][];
			system.fpc_initialize_array_dynarr((temp4), 0);
			temp4[0] = outBuffer[0];
			int[] temp5 = new int[]{outSize[0]};
			b64FinalizeEncoding(ctx, temp4, outOffset + temp3, temp5);
			outBuffer[0] = temp4[0];
			outSize[0] = temp3 + temp5[0];
			result = true;
		} else {
			outSize[0] = outBytesRequired;

		}
		return result;
	}


	static {
		// Fills the shared symbol and lookup tables once when the class loads, before any method
		// reads them.
		system.fpc_tcon_byte_array_from_string("", Base64Symbols, 0, 64);
		system.fpc_tcon_byte_array_from_string("", Base64Values, 0, 256);
		system.fpc_tcon_byte_array_from_string("", Base32Symbols, 0, 32);
		system.fpc_tcon_byte_array_from_string("", Base32Values, 0, 256);
		system.fpc_tcon_byte_array_from_string("", Base32ExtSymbols, 0, 32);
		system.fpc_tcon_byte_array_from_string("", Base32ExtValues, 0, 256);
		system.fpc_tcon_byte_array_from_string("", hexCharsHigh, 0, 16);
		hexLowerAlphabet = "0123456789abcdef";
		hexUpperAlphabet = "0123456789ABCDEF";
	}
}
