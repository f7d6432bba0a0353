/*
 * Computes BLAKE2b digests (64-bit words, 128-byte blocks) and BLAKE2s digests (32-bit words,
 * 64-byte blocks), with an optional key. Each variant follows the same sequence. Initialize sets
 * the chaining value H from the IV and the parameter word, resets the counters and buffers the key
 * as a full first block. The streaming hash method copies input into the context buffer and
 * compresses a block only once more input is known to follow. Finalize adds the pending byte count
 * to the counter, zero-pads, compresses with the final flag and writes H out little-endian, and
 * the one-shot helpers chain these three calls on a fresh context while sharing the static IV and
 * message-schedule tables.
 */
package ObnoRix.Base;

import java.lang.reflect.Array;

import org.freepascal.rtl.system;

/**
 BLAKE2b and BLAKE2s hash functions.
 
 */
public final class SBBLAKE2 {

	/**
	 * Message passed to every EObnoRixError raised here, both for bad lengths and for reads past
	 * the end of a buffer.
	 */
	static final String SIllegalParameters = "";
	
/**
 * One-shot BLAKE2b: out_len and the key length must each be at most 64, and key may be null for
 * unkeyed hashing; InLen bytes are read from in_ starting at InOffset.
 */
public static final byte[] hashBlake2B(byte[] in_, int InOffset, long InLen, int out_len, byte[] key){
  byte[] Result = null;
  TBlake2BContext Context = new TBlake2BContext();
  initializeBlake2B( Context, out_len,key);
  hashBlake2B( Context,in_,InOffset,InLen);
  Result = (byte[]) ( finalizeBlake2B( Context));
  return Result;
}

/**
 * BLAKE2s counterpart of hashBlake2B, limited to 32-byte digests and keys; hashBlake2S reads the
 * int InLen as unsigned.
 */
public static final byte[] hashBlake2S(byte[] in_, int InOffset, int InLen, int out_len, byte[] key){
  byte[] Result = null;
  TBlake2SContext Context = new TBlake2SContext();
  initializeBlake2S( Context, out_len,key);
  hashBlake2S( Context,in_,InOffset,InLen);
  Result = (byte[]) ( finalizeBlake2S( Context));
  return Result;
}

public static final byte[] finalizeBlake2B(TBlake2BContext Context){
  /* Local registers */
  int i = 0;
  byte[] Result = null;
  byte Hashx = 0;
  /* Add remaining block data to counter (unsigned carry into T[1]) */
  Context.T[0] = Context.T[0] + Context.BufSize;
  // Unsigned overflow test: flipping the sign bit of both sides turns the signed compare into an
  // unsigned one, so T[0] ending below BufSize means the addition wrapped and must carry into
  // T[1]. The count added is the real byte count, not the padded block length.
  if ((Context.T[0] ^ 0x8000000000000000L) < (Context.BufSize ^ 0x8000000000000000L)){
    Context.T[1] = Context.T[1] + 1; 
  }
																													/* Process remaining data until full block */
  while (Context.BlockLen > Context.BufSize){
    // Zero-fills the unused tail of the last block, and these padding bytes are not counted. A
    // buffer that hashBlake2B left full skips this loop.
    Context.Buffer[Context.BufSize] = 0; 
    Context.BufSize = Context.BufSize + 1; 
  }
																													/* Get final hashing value */
  blockBlake2B( Context,true); 
																													/* Move hash into output */
  Result = new byte[0]; 
  // Result must hold HashLength bytes for the copy loop below.
  Result = (byte[]) system.fpc_setlength_dynarr_generic(   Result,new byte[Context.HashLength] , false, true); 
  i = 0; 
  // Guards the do-while, which would otherwise write Result[0] even when HashLength is 0.
  if ( (Context.HashLength) - 1 >= i) {
    do{
      // Little-endian output: byte i is byte (i & 7) of word H[i >>> 3], so for i = 9 that is H[1]
      // shifted right by 8. Digests shorter than 64 bytes are just the leading bytes of H.
      Hashx = (byte) (Context.H[i >>> 3] >>> ((i & 7) << 3)); 
      Result[i] = (byte) ( (Hashx & 0xff)); 
      i++; 
    } while (!( ( (Context.HashLength) - 1 <= (i + -1))));
  }
  return Result;
}

public static final byte[] finalizeBlake2S(TBlake2SContext Context){
  /* Local registers */
  int i = 0;
  byte[] Result = null;
  int Hashx = 0;
  /* Add remaining block data to counter (unsigned carry into T[1]) */
  Context.T[0] = Context.T[0] + Context.BufSize;
  // Same unsigned carry test as the 64-bit version, using the int sign bit.
  if ((Context.T[0] ^ 0x80000000) < (Context.BufSize ^ 0x80000000)){
    Context.T[1] = Context.T[1] + 1; 
  }
																													/* Process remaining data until full block */
  while (Context.BlockLen > Context.BufSize){
    Context.Buffer[Context.BufSize] = 0; 
    Context.BufSize = Context.BufSize + 1; 
  }
																													/* Get final hashing value */
  blockBlake2S( Context,true); 
																													/* Move hash into output */
  Result = new byte[0]; 
  Result = (byte[]) system.fpc_setlength_dynarr_generic(   Result,new byte[Context.HashLength] , false, true); 
  i = 0; 
  if ( (Context.HashLength) - 1 >= i) {
    do{
      // Byte i comes from byte (i & 3) of word H[i >>> 2]; for i = 5 that is H[1] >>> 8.
      Hashx = Context.H[i >>> 2] >>> ((i & 3) << 3) ; 
      Result[i] = (byte) (Hashx & 0xff); 
      i++; 
    } while (!( ( (Context.HashLength) - 1 <= (i + -1))));
  }
  return Result;
}

public static final void initializeBlake2B(TBlake2BContext Context, int a_hashLength, byte[] a_key){
  /* Local registers */
  int i = 0;
  int KeyLength = (a_key != null ? a_key.length : 0);
  // Both limits are inclusive; larger values raise EObnoRixError before the context is modified.
  if ((a_hashLength <= 64) && (KeyLength <= 64)){
    /* Copy data into context */
    if ( (Context.H != null ? Context.H.length : 0 ) != 8) 
      Context.H = (long[]) system.fpc_setlength_dynarr_generic(   Context.H,new long[8] , false, true); 
    if ( (Context.T != null ? Context.T.length : 0 ) != 2) 
      Context.T = (long[]) system.fpc_setlength_dynarr_generic(   Context.T,new long[2] , false, true); 
    i = 0; 
    // This do-while runs for i = 0 to 7 and copies all eight IV words; the same loop shape appears
    // throughout the file.
    do{
      Context.H[i] = IVB[i]; 
      i++; 
    } while (!( (7 <= (i + -1))));
																													 /* my = 0x01010000 xor (keyLength shl 8) xor outLen */
    Context.H[0] = ((Context.H[0] ^ 16842752L) ^ (KeyLength << 8)) ^ a_hashLength;
																													/* BlockLen = BlockLen_Blake2B */
    Context.BlockLen = 128; 
																													/* Set length of block in bytes */
    Context.Buffer = (byte[]) system.fpc_setlength_dynarr_generic(   Context.Buffer,new byte[Context.BlockLen] , false, true); 
																													/* Reset counter */
    Context.T[0] = 0; 
    Context.T[1] = 0; 
    Context.BufSize = 0; 
																													/* Set hash result length */
    Context.HashLength = a_hashLength; 
																													/* Put keylength bytes into buffer and pad with zeros */
    i = KeyLength; 
    // Zeroes buffer bytes from KeyLength to the block end so a key block is zero-padded; with no
    // key the whole buffer is cleared. The key later fills only bytes 0 to KeyLength-1.
    if ( (Context.BlockLen) - 1 >= i) {
      do{
        Context.Buffer[i] = 0; 
        i++; 
      } while (!( ( (Context.BlockLen) - 1 <= (i + -1))));
    }																									/* Hash the key, if there is any */
    if (KeyLength > 0){
      // The key fits in one block, so this call only copies it into the buffer; InLen reaches 0
      // and no block is compressed yet.
      hashBlake2B( Context,a_key,0,KeyLength); 
      // Marks the padded key as a full 128-byte block. It is compressed when the first message
      // byte arrives, or as the final block in finalize when there is no message.
      Context.BufSize = Context.BlockLen; 
    }
  }
  else throw new EObnoRixError(  SIllegalParameters); 																												/* Illegal parameter length(s) */
}

public static final void initializeBlake2S(TBlake2SContext Context, int a_hashLength, byte[] a_key){
  /* Local registers */
  int i = 0;
  int KeyLength = (a_key != null ? a_key.length : 0);
  // Same scheme with 32-byte limits for digest and key.
  if ((a_hashLength <= 32) && (KeyLength <= 32)){
    /* Copy data into context */
    if ( (Context.H != null ? Context.H.length : 0 ) != 8) 
      Context.H = (int[]) system.fpc_setlength_dynarr_generic(   Context.H,new int[8] , false, true); 
    if ( (Context.T != null ? Context.T.length : 0 ) != 2) 
      Context.T = (int[]) system.fpc_setlength_dynarr_generic(   Context.T,new int[2] , false, true); 
    i = 0; 
    do{
      Context.H[i] = IVS[i]; 
      i++; 
    } while (!( (7 <= (i + -1))));																											 /* my = 0x01010000 xor (keyLength shl 8) xor outLen */
    // An unkeyed 32-byte BLAKE2s XORs 0x01010020 into H[0].
    Context.H[0] = ((Context.H[0] ^ 16842752) ^ (KeyLength << 8)) ^ a_hashLength; 
																													/* BlockLen = BlockLen_Blake2S */
    Context.BlockLen = 64; 
																													/* Set length of block in bytes */
    Context.Buffer = (byte[]) system.fpc_setlength_dynarr_generic(   Context.Buffer,new byte[Context.BlockLen] , false, true); 
																													/* Reset counter */
    Context.T[0] = 0; 
    Context.T[1] = 0; 
    Context.BufSize = 0; 
																													/* Set hash result length */
    Context.HashLength = a_hashLength; 
																													/* Put keylength bytes into buffer and pad with zeros */
    i = KeyLength; 
    if ( (Context.BlockLen) - 1 >= i) {
      do{
        Context.Buffer[i] = 0; 
        i++; 
      } while (!( ( (Context.BlockLen) - 1 <= (i + -1))));
    }																									/* Hash the key, if there is any */
    if (KeyLength > 0){
      hashBlake2S( Context,a_key,0,KeyLength); 
      // As in BLAKE2b, the key block is counted as a full 64 bytes when it is compressed.
      Context.BufSize = Context.BlockLen; 
    }
  }
  else throw new EObnoRixError(  SIllegalParameters); 																												/* Illegal parameter length(s) */
}

public static final void blockBlake2B(TBlake2BContext Context, boolean IsFinal){
  /* Local registers */
  int i = 0;
  long[] v = new long[0];
  long[] m = new long[0];
  v = (long[]) system.fpc_setlength_dynarr_generic(   v,new long[0x10] , false, true); 																											/* Define work vector */
  m = (long[]) system.fpc_setlength_dynarr_generic(   m,new long[0x10] , false, true); 																											/* Define message vector */ 
																													/* Initiaize work vector */
  i = 0; 
  do{ 	  
    v[i] = Context.H[i]; 
    v[i + 8] = IVB[i]; 
    i++; 
  } while (!( (7 <= (i + -1))));
  // The counter words T[0] (low) and T[1] (high) go into v[12] and v[13], so each compression
  // depends on the total bytes counted so far, including this block.
  v[0xC] = v[0xC] ^ Context.T[0];
  v[0xD] = v[0xD] ^ Context.T[1]; 
  if (IsFinal){
    // XOR with -1 inverts every bit of v[14] to mark the last block; only finalizeBlake2B passes
    // true.
    v[0xE] = v[0xE] ^ -1; 
  }
  i = 0; 
  do{ 
   // Reads the 128-byte buffer as sixteen little-endian 64-bit words at offsets 0, 8, ..., 120.
   m[i] = get64( Context.Buffer,i << 3);
   i++; 
  } while (!( (0xF <= (i + -1))));
  i = 0; 
  do{
    // Column step: gb mixes the four columns of the 4x4 state with message words chosen by round
    // i's Sigma row, and & 0xff reads each index as unsigned. Wrapping v in a one-element array
    // lets gb update v in place.
    gb( 0,4,8,0xC,m[Sigma[i][0] & 0xff],m[Sigma[i][1] & 0xff],new long[][] { v } ); 
	gb( 1,5,9,0xD,m[Sigma[i][2] & 0xff],m[Sigma[i][3] & 0xff],new long[][] { v } ); 
	gb( 2,6,10,0xE,m[Sigma[i][4] & 0xff],m[Sigma[i][5] & 0xff],new long[][] { v } ); 
	gb( 3,7,11,0xF,m[Sigma[i][6] & 0xff],m[Sigma[i][7] & 0xff],new long[][] { v } ); 
	
    // Diagonal step: mixes the four diagonals with the other eight message words of the row.
    gb( 0,5,10,0xF,m[Sigma[i][8] & 0xff],m[Sigma[i][9] & 0xff],new long[][] { v } ); 
    gb( 1,6,11,0xC,m[Sigma[i][0xA] & 0xff],m[Sigma[i][0xB] & 0xff],new long[][] { v } ); 
    gb( 2,7,8,0xD,m[Sigma[i][0xC] & 0xff],m[Sigma[i][0xD] & 0xff],new long[][] { v } ); 
    gb( 3,4,9,0xE,m[Sigma[i][0xE] & 0xff],m[Sigma[i][0xF] & 0xff],new long[][] { v } ); 
    // The rounds run for i = 0 to 11, twelve in all, using every Sigma row.
    i++; 
  } while (!( (0xB <= (i + -1))));
  i = 0; 
  do{
    // Feed-forward: the new chaining value is the old one XORed with both halves of the work
    // vector.
    Context.H[i] = Context.H[i] ^ v[i] ^ v[i + 8]; 
    i++; 
  } while (!( (7 <= (i + -1))));
}

public static final void blockBlake2S(TBlake2SContext Context, boolean IsFinal){
  /* Local registers */
  int i = 0;
  int[] v = new int[0];
  int[] m = new int[0];
  v = (int[]) system.fpc_setlength_dynarr_generic(   v,new int[0x10] , false, true); 																											/* Define work vector */
  m = (int[]) system.fpc_setlength_dynarr_generic(   m,new int[0x10] , false, true); 																											/* Define message vector */ 
																													/* Initiaize work vector */
  i = 0; 
  do{
    v[i] = Context.H[i]; 
    v[i + 8] = IVS[i]; 
    i++; 
  } while (!( (7 <= (i + -1))));
  v[0xC] = v[0xC] ^ Context.T[0]; 
  v[0xD] = v[0xD] ^ Context.T[1]; 
  if (IsFinal){
    v[0xE] = v[0xE] ^ -1; 
  }
  i = 0; 
  do{
    // Sixteen little-endian 32-bit words from the 64-byte buffer.
    m[i] = get32( Context.Buffer,i * 4); 
    i++; 
  } while (!( (0xF <= (i + -1))));
  i = 0; 
  do{	
    // Same column and diagonal pattern as blockBlake2B, using gs on 32-bit words.
    gs( 0,4,8,0xC,m[Sigma[i][0] & 0xff],m[Sigma[i][1] & 0xff],new int[][] { v  }); 
    gs( 1,5,9,0xD,m[Sigma[i][2] & 0xff],m[Sigma[i][3] & 0xff],new int[][] { v } ); 
	gs( 2,6,10,0xE,m[Sigma[i][4] & 0xff],m[Sigma[i][5] & 0xff],new int[][] { v } );
	gs( 3,7,11,0xF,m[Sigma[i][6] & 0xff],m[Sigma[i][7] & 0xff],new int[][] { v } ); 
    gs( 0,5,10,0xF,m[Sigma[i][8] & 0xff],m[Sigma[i][9] & 0xff],new int[][] { v } ); 
    gs( 1,6,11,0xC,m[Sigma[i][0xA] & 0xff],m[Sigma[i][0xB] & 0xff],new int[][] { v } ); 
    gs( 2,7,8,0xD,m[Sigma[i][0xC] & 0xff],m[Sigma[i][0xD] & 0xff],new int[][] { v } ); 
    gs( 3,4,9,0xE,m[Sigma[i][0xE] & 0xff],m[Sigma[i][0xF] & 0xff],new int[][] { v } ); 
    // Ten rounds for BLAKE2s, so Sigma rows 10 and 11 are not used here.
    i++; 
  } while (!( (9 <= (i + -1))));																											/* Compute internal state */
  i = 0; 
  do{
    Context.H[i] = Context.H[i] ^ v[i] ^ v[i + 8]; 
    i++; 
  } while (!( (7 <= (i + -1))));
}

public static final void hashBlake2B(TBlake2BContext Context, byte[] in_, int InOffset, long InLen){
  /* Local registers */
  long Z = 0;
  if (InLen != 0){
    // The sign-bit flip makes this an unsigned InLen > 0 test, so the loop ends once all input is
    // consumed.
    while ((InLen ^ 0x8000000000000000L) > 0x8000000000000000L){
      // Z is the smaller of the room left in the buffer and the remaining input. If the buffer is
      // already full from an earlier call or from the key, Z is 0 and InLen is unchanged, so the
      // full block is compressed first and the loop continues with an empty buffer.
      Z = SBUtils.min( Context.BlockLen - Context.BufSize,InLen);																											/* Fill fill buffer of data */
      SBUtils.sbMove( in_,InOffset,Context.Buffer,Context.BufSize,(int)Z); 
      Context.BufSize = Context.BufSize + (int)Z; 
      // Trace for 300 unkeyed bytes: copy 128 and compress (T=128), copy 128 and compress (T=256),
      // then copy 44, which stay in the buffer for finalize to bring T to 300.
      InLen = InLen - Z; 
      /* A full block is only processed when more data follows; the last one is left for finalization */
      if (Context.BlockLen == Context.BufSize && InLen != 0){
																													/* Add current block length to context counter */
        Context.T[0] = Context.T[0] + Context.BufSize; 
        // Carries into T[1] when T[0] wrapped below BufSize, the same test as in finalize.
        if ((Context.BufSize ^ 0x8000000000000000L) > (Context.T[0] ^ 0x8000000000000000L)){
          Context.T[1] = Context.T[1] + 1; 
        }
																													/* Process block */
        blockBlake2B( Context,false); 																												/* Reset current block position */
        // Starts the next block at offset 0.
        Context.BufSize = 0; 
      }
      // Moves the read position past the bytes just copied; Z never exceeds the block length, so
      // the int cast holds.
      InOffset = InOffset + (int)Z; 
    }
  }
}

public static final void hashBlake2S(TBlake2SContext Context, byte[] in_, int InOffset, int InLen){
  /* Local registers */
  int Z = 0;
  if (InLen != 0){
    // Unsigned InLen > 0 test on the int length.
    while ((InLen ^ 0x80000000) > 0x80000000){
      // InLen & 0xFFFFFFFFL widens InLen as unsigned, so lengths above Integer.MAX_VALUE count as
      // large values rather than negative ones.
      Z = (int)SBUtils.min( Context.BlockLen - Context.BufSize,InLen & 0xFFFFFFFFL);                                  /* Fill fill buffer of data */
      SBUtils.sbMove( in_,InOffset,Context.Buffer,Context.BufSize,Z); 
      Context.BufSize = Context.BufSize + Z; 
      InLen = InLen - Z; 
      /* A full block is only processed when more data follows; the last one is left for finalization */
      if (Context.BlockLen == Context.BufSize && InLen != 0){ 
																                                /* Add current block length to context counter */
        Context.T[0] = Context.T[0] + Context.BufSize; 
        // Unsigned carry from T[0] into T[1] using 32-bit words.
        if ((Context.BufSize ^ 0x80000000) > (Context.T[0] ^ 0x80000000)){
          Context.T[1] = Context.T[1] + 1; 
        }
																													/* Process block */
        blockBlake2S( Context,false); 
																													/* Reset current block position */
        Context.BufSize = 0; 
      }
      // The next copy starts after the bytes just taken.
      InOffset = InOffset + Z; 
    }
  }
}


/**
 * Rotates w right by c bits. For c from 1 to 63, which covers every amount gb passes, the two
 * shifted parts never overlap, so XOR acts as OR.
 */
public static final long rotr64(long w, long c){
  return (w >>> (int)c) ^ (w << (int)(64 - c)); 
}

/**
 * 32-bit right rotation for gs, which uses amounts 16, 12, 8 and 7.
 */
public static final int rotr32(int w, int c){
  return (w >>> c) ^ (w << (32 - c)); 
}

/**
 * Assembles four bytes at offset into an int, least significant first; & 0xff stops each byte from
 * sign-extending.
 */
public static final int get32(byte[] p, int offset){
  if ((offset < 0) || ((p != null ? p.length : 0 ) < offset + 3)) 
    throw new EObnoRixError(  SIllegalParameters); 
  return ((p[offset] & 0xff) ^ ((p[offset+1] & 0xFF) << 8)) ^ ((p[offset+2] & 0xFF) << 16) ^  ((p[offset+3] & 0xff) << 24); 
}

public static final long get64(byte[] p, int offset){
  // Needs eight bytes starting at offset; otherwise it raises EObnoRixError.
  if ((offset < 0) || ((p != null ? p.length : 0 ) < offset + 8)) 
    throw new EObnoRixError(  SIllegalParameters); 

  // Builds the low and high 32-bit halves separately, each masked with 0xFFFFFFFFL so the top bit
  // of byte 3 or byte 7 can't sign-extend. Bytes 01 00 00 00 00 00 00 80 give 0x8000000000000001.
  long result = ((p[offset]& 0xff) ^ ((p[offset+1]&0xff) << 8) ^ ((p[offset+2]&0xff) << 16) ^ ((p[offset+3]&0xff) << 24)) & 0xFFFFFFFFL;
  long high = ((p[offset+4]&0xff) ^ ((p[offset+5] &0xff) << 8) ^ ((p[offset+6]&0xff) << 16) ^  ((p[offset+7]&0xff) << 24)) & 0xFFFFFFFFL;
  return (high << 32) ^ result;
}

/**
 * BLAKE2b G function on words a, b, c and d of v1[0], mixing in message words x and y with
 * rotations 32, 24, 16 and 63. Each step writes back into the shared array, so later calls in the
 * same round see its result.
 */
public static final void gb(int a, int b, int c, int d, long x, long y, long[][] v1){
  (v1[0])[a] = ((v1[0])[a] + (v1[0])[b]) + x;
  (v1[0])[d] = rotr64((v1[0])[d] ^ (v1[0])[a], 32);
  (v1[0])[c] = (v1[0])[c] + (v1[0])[d];
  (v1[0])[b] = rotr64((v1[0])[b] ^ (v1[0])[c], 24);
  (v1[0])[a] = ((v1[0])[a] + (v1[0])[b]) + y;
  (v1[0])[d] = rotr64((v1[0])[d] ^ (v1[0])[a], 16); 
  (v1[0])[c] = (v1[0])[c] + (v1[0])[d]; 
  (v1[0])[b] = rotr64((v1[0])[b] ^ (v1[0])[c], 63);
}

/**
 * BLAKE2s G function with 32-bit words and rotations 16, 12, 8 and 7.
 */
public static final void gs(int a, int b, int c, int d, int x, int y, int[][] v1){
  (v1[0])[a] = ((v1[0])[a] + (v1[0])[b]) + x;
  (v1[0])[d] = rotr32((v1[0])[d] ^ (v1[0])[a], 16);
  (v1[0])[c] = (v1[0])[c] + (v1[0])[d];
  (v1[0])[b] = rotr32((v1[0])[b] ^ (v1[0])[c], 12);
  (v1[0])[a] = ((v1[0])[a] + (v1[0])[b]) + y;
  (v1[0])[d] = rotr32((v1[0])[d] ^ (v1[0])[a], 8);
  (v1[0])[c] = (v1[0])[c] + (v1[0])[d];
  (v1[0])[b] = rotr32((v1[0])[b] ^ (v1[0])[c], 7);
}

/**
 * BLAKE2s initial chaining values, loaded into H by initializeBlake2S and into the lower half of
 * each block's work vector.
 */
static int[] IVS = new int[8]; 
/**
 * BLAKE2b initial chaining values, used the same way by initializeBlake2B and blockBlake2B.
 */
static long[] IVB = new long[8]; 
/**
 * Message schedule: twelve rows of sixteen word indexes, one row per round; BLAKE2s uses only the
 * first ten.
 */
static byte[][] Sigma = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{12,16});

static{
    // rIdx steps through Sigma so each fill call below writes the next row. IVS, IVB and all
    // twelve rows are filled once when the class loads, before any hash call reads them.
    int rIdx = 0; 
    system.fpc_tcon_cardinal_array_from_string( 
      ""
    ,IVS, 0,8 );
    system.fpc_tcon_qword_array_from_string( 
      ""
    ,IVB, 0,8 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
    system.fpc_tcon_byte_array_from_string( 
      "" 
    ,Sigma[rIdx++], 0,16 );
  }

}
