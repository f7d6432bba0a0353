/*
 * Runs a keystream cipher over eight 32-bit state words X, eight 32-bit counters C and a one-bit
 * carry, all held in a Rabbit_Instance. rabbit_Init expands a 16-byte key into 16-bit pieces K and
 * then into X and C. It runs four counter-and-state rounds, folds X into C and saves the result in
 * Rabbit_Master. rabbit_IVInit restores that saved state, mixes in an IV and runs four more
 * rounds, so it needs rabbit_Init to have run first. rabbit_Cipher then advances the state once
 * per 16-byte block and XORs the extracted bytes with the input, so the same call both encrypts
 * and decrypts.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRabbit
{
  /**
   * Keeps the low 32 bits of a long, so a signed int is read as an unsigned word.
   */
  static long WORDMASK = (0xFFFFFFFFL);
  /**
   * 2^32: used as the modulus for word sums and as the threshold for detecting a carry.
   */
  static long WORDSIZE = (4294967296L);
  // Counter increment constants
  static int[] counterSystemA = new int[8];
  
  /**
   * Fills the eight counter increments once, at class load, before any counter step can read them.
   */
  static
  {
    system.fpc_tcon_cardinal_array_from_string("\u4d34\ud34d\ud34d\u34d3\u34d3\u4d34\u4d34\ud34d\ud34d\u34d3\u34d3\u4d34\u4d34\ud34d\ud34d\u34d3", counterSystemA, 0, (8));
  }
  
  /**
   * Adds x and c as unsigned words, reduces the sum mod 2^32, squares it in 64 bits and XORs the
   * high and low halves. For example, x=0xFFFFFFFF and c=1 give a=2^32, which reduces to 0, so the
   * result is 0. The unsigned square stays below 2^64, so the wrapping long multiply keeps every
   * bit.
   */
  static public final int gFunction(NextStateVars DO_NOT_USE_THIS_VALUE, int x, int c)
  {
    long a = (x & WORDMASK) + (c & WORDMASK);
    long gFunction_res = system.fpc_mod_qword(WORDSIZE, a);
    gFunction_res = (gFunction_res * gFunction_res);
    return (int)(gFunction_res & WORDMASK) ^ (int)((gFunction_res >>> 32) & WORDMASK);
  }
  
  /**
   * times is read as 0..255, and callers pass only 8 or 16. For example, 0x12345678 rotated by 8
   * gives 0x34567812.
   */
  static public final int rotateLeft(NextStateVars _v, int data, byte times)
  {
    int count = times & 0xff;
    return (data << count) | (data >>> (32 - count));
  }
  
  static public final void extract(CipherVars _v, Rabbit_Instance This, byte[] Source, byte[][] Dest, int DestOffset)
  {
    int a, b;
    
    a = ((This.X[5] >>> 16) ^ (This.X[0] & 0xFFFF));
    // The cast through byte sign-extends b, but only its low 8 bits are used.
    b = (byte)(Source[DestOffset] & 0xff);
    Dest[0][DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[5] >>> 16) ^ (This.X[0] & 0xFFFF));
    b = (byte)(Source[1 + DestOffset] & 0xff);
    Dest[0][1 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
    
    a = ((This.X[3] & 0xFFFF) ^ (This.X[0] >>> 16));
    b = (byte)(Source[2 + DestOffset] & 0xff);
    Dest[0][2 + DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[3] & 0xFFFF) ^ (This.X[0] >>> 16));
    b = (byte)(Source[3 + DestOffset] & 0xff);
    Dest[0][3 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
    
    a = ((This.X[7] >>> 16) ^ (This.X[2] & 0xFFFF));
    b = (byte)(Source[4 + DestOffset] & 0xff);
    Dest[0][4 + DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[7] >>> 16) ^ (This.X[2] & 0xFFFF));
    b = (byte)(Source[5 + DestOffset] & 0xff);
    Dest[0][5 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
    
    a = ((This.X[5] & 0xFFFF) ^ (This.X[2] >>> 16));
    b = (byte)(Source[6 + DestOffset] & 0xff);
    Dest[0][6 + DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[5] & 0xFFFF) ^ (This.X[2] >>> 16));
    b = (byte)(Source[7 + DestOffset] & 0xff);
    Dest[0][7 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
    
    a = ((This.X[1] >>> 16) ^ (This.X[4] & 0xFFFF));
    b = (byte)(Source[8 + DestOffset] & 0xff);
    Dest[0][8 + DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[1] >>> 16) ^ (This.X[4] & 0xFFFF));
    b = (byte)(Source[9 + DestOffset] & 0xff);
    Dest[0][9 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
    
    a = ((This.X[7] & 0xFFFF) ^ (This.X[4] >>> 16));
    b = (byte)(Source[10 + DestOffset] & 0xff);
    Dest[0][10 + DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[7] & 0xFFFF) ^ (This.X[4] >>> 16));
    b = (byte)(Source[11 + DestOffset] & 0xff);
    Dest[0][11 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
    
    a = ((This.X[3] >>> 16) ^ (This.X[6] & 0xFFFF));
    b = (byte)(Source[12 + DestOffset] & 0xff);
    Dest[0][12 + DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[3] >>> 16) ^ (This.X[6] & 0xFFFF));
    b = (byte)(Source[13 + DestOffset] & 0xff);
    Dest[0][13 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
    
    a = ((This.X[1] & 0xFFFF) ^ (This.X[6] >>> 16));
    b = (byte)(Source[14 + DestOffset] & 0xff);
    Dest[0][14 + DestOffset] = (byte)((a & 0xFF) ^ (b & 0xFF));
    a = ((This.X[6] >>> 16) ^ (This.X[1] & 0xFFFF));
    b = (byte)(Source[15 + DestOffset] & 0xff);
    Dest[0][15 + DestOffset] = (byte)(((a >>> 8) & 0xFF) ^ (b & 0xFF));
  }
  
  /**
   * Reads only IV bytes 0 to 7. Counters i and i+4 receive the same word; for example, C[0] and
   * C[4] both get the little-endian word of IV[0..3], and C[2] and C[6] both get IV[4..7].
   */
  static public final void keyIvInit(IvInitVars _v, Rabbit_Instance This, byte[] IV)
  {
    byte v1, v2, v3, v4, v5, v6, v7, v8;
    
    v1 = IV[1];
    v2 = IV[0];
    v3 = IV[2];
    v4 = IV[3];
    v5 = IV[5];
    v6 = IV[4];
    v7 = IV[6];
    v8 = IV[7];

    This.C[0] = (((v1 & 0xFF) << 8) | (v2 & 0xFF) | ((v3 & 0xFF) << 16) | ((v4 & 0xFF) << 24)) ^ This.C[0];
    This.C[1] = (((v4 & 0xFF) << 8) | (v3 & 0xFF) | ((v7 & 0xFF) << 16) | ((v8 & 0xFF) << 24)) ^ This.C[1];
    This.C[2] = ((v6 & 0xFF) | ((v5 & 0xFF) << 8) | ((v7 & 0xFF) << 16) | ((v8 & 0xFF) << 24)) ^ This.C[2];
    This.C[3] = (((v1 & 0xFF) << 8) | (v2 & 0xFF) | ((v6 & 0xFF) << 16) | ((v5 & 0xFF) << 24)) ^ This.C[3];
    This.C[4] = (((v1 & 0xFF) << 8) | (v2 & 0xFF) | ((v3 & 0xFF) << 16) | ((v4 & 0xFF) << 24)) ^ This.C[4];
    This.C[5] = (((v4 & 0xFF) << 8) | (v3 & 0xFF) | ((v7 & 0xFF) << 16) | ((v8 & 0xFF) << 24)) ^ This.C[5];
    This.C[6] = (((v5 & 0xFF) << 8) | (v6 & 0xFF) | ((v7 & 0xFF) << 16) | ((v8 & 0xFF) << 24)) ^ This.C[6];
    This.C[7] = (((v1 & 0xFF) << 8) | (v2 & 0xFF) | ((v6 & 0xFF) << 16) | ((v5 & 0xFF) << 24)) ^ This.C[7];
  }
  
  /**
   * Each K piece is 16 bits. For index 0, X[0]=K[0]|K[1]<<16 and C[0]=K[5]|K[4]<<16. For index 1,
   * X[1]=K[5]|K[6]<<16 and C[1]=K[2]|K[1]<<16.
   */
  static public final void keyInit(InitVars _v, Rabbit_Instance This)
  {
    int v1;    
      
    // Starting at 255 makes the first (v1+1)&0xff step wrap to 0, so the loop visits 0 through 7.
    v1 = 255; do
    {
      v1 = (v1 + 1) & 0xff;
        
      if (v1 % 2 != 1)
      {
        This.X[v1] = ((This.K[v1] | (This.K[(v1 + 1) % 8] << 16)) & 0xFFFFFFFF);
        This.C[v1] = ((This.K[(v1 + 5) % 8] | (This.K[(v1 + 4) % 8] << 16)) & 0xFFFFFFFF);
      }
      else
      {
        This.X[v1] = ((This.K[(v1 + 4) % 8] | (This.K[(v1 + 5) % 8] << 16)) & 0xFFFFFFFF);
        This.C[v1] = ((This.K[(v1 + 1) % 8] | (This.K[v1] << 16)) & 0xFFFFFFFF);
      }
    } while (!((v1 >= 7)));
  }
  
  /**
   * Adds each increment plus the incoming carry to C[i] as unsigned words, and the carry out feeds
   * the next index. The carry left after C[7] stays in This.Carry for the next call. For example,
   * C=0xFFFFFFFF with increment 1 and carry 0 gives 2^32, so C becomes 0 and the carry becomes 1.
   */
  static public final void _Rabbit_CounterSystem(Rabbit_Instance This)
  {
    int v1;
    long v2;
    
    v1 = 255; do
    {
      v1 = (v1 + 1) & 0xff;
        
      v2 = ((long)(This.Carry) & 0xFF) + (This.C[v1] & WORDMASK) + (counterSystemA[v1] & WORDMASK);
      // v2 is at most 2*(2^32-1)+1, so the carry is only 0 or 1.
      if (WORDSIZE > v2) This.Carry = (byte)(0);
      else This.Carry = (byte)(1);

      This.C[v1] = (int)(v2 & WORDMASK);
    } while (!((v1 >= 7)));
  }
  
  /**
   * All eight g values are computed from the old X before any X is written, because each new word
   * reads g from neighbouring indices. Even i takes g[i] plus g[i-1] and g[i-2], each rotated by
   * 16. Odd i takes g[i] plus g[i-1] rotated by 8 plus g[i-2]. Indices wrap mod 8.
   */
  static public final void _Rabbit_NextState(Rabbit_Instance This)
  {
    NextStateVars _v = new NextStateVars();
    int v2;
    long v3, v4;
    int[] g = new int[8];
    
    v2 = -1;
    do
    {
      // The index ++v2 is evaluated before the arguments, so X and C are read at the incremented
      // index: g[0] comes from X[0] and C[0].
      g[++v2] = gFunction(_v, This.X[v2], This.C[v2]);
    } while (!((v2 >= 7)));

    v3 = (rotateLeft(_v, g[6], (byte)(16)) & WORDMASK) + (rotateLeft(_v, g[7], (byte)(16)) & WORDMASK);
    v3 = v3 + (g[0] & WORDMASK);
    // A sum of three words fits in a long. The mod keeps the low 32 bits, and the int cast
    // reinterprets them.
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[0] = (int)v4;

    v3 = (rotateLeft(_v, g[0], (byte)(8)) & WORDMASK);
    v3 = v3 + (g[1] & WORDMASK) + (g[7] & WORDMASK);
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[1] = (int)v4;

    v3 = (rotateLeft(_v, g[0], (byte)(16)) & WORDMASK) + (rotateLeft(_v, g[1], (byte)(16)) & WORDMASK);
    v3 = v3 + (g[2] & WORDMASK);
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[2] = (int)v4;

    v3 = (rotateLeft(_v, g[2], (byte)(8)) & WORDMASK);
    v3 = v3 + (g[3] & WORDMASK) + (g[1] & WORDMASK);
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[3] = (int)v4;

    v3 = (rotateLeft(_v, g[2], (byte)(16)) & WORDMASK) + (rotateLeft(_v, g[3], (byte)(16)) & WORDMASK);
    v3 = v3 + (g[4] & WORDMASK);
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[4] = (int)v4;

    v3 = (rotateLeft(_v, g[4], (byte)(8)) & WORDMASK);
    v3 = v3 + (g[5] & WORDMASK) + (g[3] & WORDMASK);
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[5] = (int)v4;

    v3 = (rotateLeft(_v, g[4], (byte)(16)) & WORDMASK) + (rotateLeft(_v, g[5], (byte)(16)) & WORDMASK);
    v3 = v3 + (g[6] & WORDMASK);
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[6] = (int)v4;

    v3 = (rotateLeft(_v, g[6], (byte)(8)) & WORDMASK);
    v3 = v3 + (g[7] & WORDMASK) + (g[5] & WORDMASK);
    v4 = system.fpc_mod_qword(WORDSIZE, v3);
    This.X[7] = (int)v4;
  }
  
  /**
   * Source and Dest[0] must match in length, and that length must be a multiple of 16. A null or
   * empty pair passes both checks and returns without touching the state. The state in This.Rabbit
   * carries across calls, so data split at 16-byte boundaries gives the same output as a single
   * call.
   */
  static public final void rabbit_Cipher(Rabbit_Context This, byte[] Source, byte[][] Dest)
  {
    CipherVars _v = new CipherVars();
    int i, k;
    
    SBUtils.intCheckB();
    if (((Source != null ? Source.length : 0)) != ((Dest[0] != null ? Dest[0].length : 0)))
      throw sneakyThrow(new Exception("Source and Destination data vectors must have the same size!"));
    if (((Dest[0] != null ? Dest[0].length : 0) % 16) != 0)
      throw sneakyThrow(new Exception("Destination data vector must have length based on 16!"));

      
    // Number of blocks. For example, a length of 48 gives k=3, with offsets 0, 16 and 32.
    k = (Dest[0] != null ? Dest[0].length : 0) >>> 4;
    if (k < 1) return;
    i = 0;
    do
    {
      ++i;
      _Rabbit_CounterSystem(This.Rabbit);
      _Rabbit_NextState(This.Rabbit);
      // extract writes through tmp[0], which refers to the same array as Dest[0], and Dest[0] is
      // then set back from it.
      byte[][] tmp = new byte[1][];
      system.fpc_initialize_array_dynarr(tmp, 0);
      tmp[0] = Dest[0];
      extract(_v, This.Rabbit, Source, tmp, (i - 1) << 4);
      Dest[0] = tmp[0];        
    } while (!((k <= i)));
  }
  
  /**
   * Copying from Rabbit_Master means each IV starts from the keyed state rather than from the
   * state left by earlier encryption.
   */
  static public final void rabbit_IVInit(Rabbit_Context This, byte[] IV)
  {
    IvInitVars _v = new IvInitVars();
    int i;
      
    if ((IV != null ? IV.length : 0) != 16)
      throw sneakyThrow(new Exception("IV-Key must be 16-bytes!"));

    i = 255; do
    {
      i = (i + 1) & 0xff;
        
      This.Rabbit.X[i] = This.Rabbit_Master.X[i];
      This.Rabbit.C[i] = This.Rabbit_Master.C[i];
    } while (!((i >= 7)));
    This.Rabbit.Carry = (byte)(This.Rabbit_Master.Carry & 0xff);
    keyIvInit(_v, This.Rabbit, IV);

    // i runs from 1 to 4, giving four rounds.
    i = 0; do
    {
      i = (i + 1) & 0xff;
        
      _Rabbit_CounterSystem(This.Rabbit);
      _Rabbit_NextState(This.Rabbit);
    } while (!((i >= 4)));
  }
  
  static public final void rabbit_Init(Rabbit_Context This, byte[] Key)
  {
    InitVars _v = new InitVars();
    int i;
      
    if ((Key != null ? Key.length : 0) != 16)
      throw sneakyThrow(new Exception("Key must be 16-bytes!"));
         
    SBUtils.intCheckA();

    i = 255; do
    {
      i = (i + 1) & 0xff;
        
      // Pairs key bytes into little-endian 16-bit pieces. For example, Key[0]=0x34 and Key[1]=0x12
      // give K[0]=0x1234.
      This.Rabbit.K[i] = (Key[i << 1] & 0xff | ((Key[(i << 1) + 1] & 0x00ff) << 8));
    } while (!((i >= 7)));
      
    This.Rabbit.Carry = (byte)(0);
    keyInit(_v, This.Rabbit);
    i = 0; do
    {
      i = (i + 1) & 0xff;
        
      _Rabbit_CounterSystem(This.Rabbit);
      _Rabbit_NextState(This.Rabbit);
    } while (!((i >= 4)));
    i = 255; do
    {
      i = (i + 1) & 0xff;
        
      // XORs each counter with the word four places away, for example C[0]^=X[4] and C[4]^=X[0]. X
      // is unchanged in this loop, so the order does not matter.
      This.Rabbit.C[i] = This.Rabbit.X[(i + 4) % 8] ^ This.Rabbit.C[i];
    } while (!((i >= 7)));

    i = 255; do
    {
      i = (i + 1) & 0xff;
        
      // This snapshot is what rabbit_IVInit restores. The working state stays usable without an
      // IV.
      This.Rabbit_Master.X[i] = This.Rabbit.X[i];
      This.Rabbit_Master.C[i] = This.Rabbit.C[i];
    } while (!((i >= 7)));
    This.Rabbit_Master.Carry = (byte)(This.Rabbit.Carry & 0xff);
  }
  
  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  static private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked and erased, so the exception propagates unchanged. The
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }
}
