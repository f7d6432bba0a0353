/*
 * Generates pseudo-random bytes with an RC4-style permutation of 256 bytes and two walking
 * indices, CI and CJ. Each constructor allocates and keys the state through init, which runs the
 * key schedule in randomize on a time-derived or caller-given key; the no-argument form then mixes
 * 64 bytes from SecureRandom in through seed. generate walks the permutation to emit bytes, and
 * the seed methods can stir extra entropy into the existing state between calls.
 */
package ObnoRix.Base;

import java.security.SecureRandom;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElRandom extends TObject 
{
  /**
   * CI and CJ stay within 0..255 through the modulo and mask in generate; randomize and seed reset
   * both to 0.
   */
  int CI;
  int CJ;
  /**
   * S holds the 256-byte permutation; generate, randomize and seed all assume init has already
   * sized it to 256.
   */
  byte[] S;
  SecureRandom FProv;

  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  public TElRandom()
  {
    // FProv is created only when the global SBRandom flag is on; init falls back to a fresh
    // SecureRandom otherwise.
    if (!SBRandom.G_UseSystemRandom)
      FProv = null;
    else
      optionallyInitSystemRandom();
    init();
  }

  public TElRandom(long key) 
  {
    if (!SBRandom.G_UseSystemRandom)
      FProv = null;
    else
      optionallyInitSystemRandom();
    init(key);
  }
  
  public void Destroy()
  {
    byte[][] stateRef = new byte[][] {S};
    SBUtils.releaseArray(stateRef);
    S = stateRef[0];
    FProv = null;
    super.Destroy();
  }

  final public void generate(byte[] buffer, int offset, int len)
  {
    byte[] tmpBuffer = null;
    // Output goes through a temporary array because the two-argument generate always writes from
    // index 0; the temporary is released after the copy.
    tmpBuffer = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[len], false, true);
    generate(tmpBuffer, len);
    SBUtils.sbMove(tmpBuffer, 0, buffer, offset, len);
    byte[][] tmpBufferRef = new byte[][] {tmpBuffer};
    SBUtils.releaseArray(tmpBufferRef);
  }

  final public void generate(byte[] buffer, int len)
  {
    int tmpt;
    int index = 0;
    // RC4 keystream: one output byte per step
    while (len > 0)
    {
      CI = (CI + 1) % 256;
      // tmpt keeps the old S[CI] as 0..255; after the swap it sits at S[CJ], so the output index
      // below is (S[CI] + S[CJ]) mod 256 of the swapped pair.
      tmpt = (int)S[CI] & 255;
      CJ = (CJ + tmpt) & 255;
      S[CI] = S[CJ];
      S[CJ] = (byte)tmpt;
      buffer[index] = S[(((int)S[CI] & 255) + tmpt) & 255];
      index++;
      len--;
    }
  }

  final public byte[] generate(int len)
  {
    byte[] tmpResult;
    tmpResult = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[len], false, true);
    generate(tmpResult, len);
    return (tmpResult);
  }

  public void init()
  {
    this.S = (byte[])system.fpc_setlength_dynarr_generic(this.S, new byte[256], false, true);
    // Keys the permutation from the 8 little-endian bytes of the current time, then seeds 64
    // SecureRandom bytes on top, so output does not rest on the clock alone.
    randomize(SBUtils.getByteArrayFromInt64LE(SBUtils.now().getTime()));
    byte[] entropy = new byte[64];
    (FProv != null ? FProv : new SecureRandom()).nextBytes(entropy);
    seed(entropy);
    byte[][] entropyRef = new byte[][] {entropy};
    SBUtils.releaseArray(entropyRef);
  }

  public void init(long key)
  {
    this.S = (byte[])system.fpc_setlength_dynarr_generic(this.S, new byte[256], false, true);
    // Deterministic: the same key yields the same byte stream, since no other entropy is mixed in.
    randomize(SBUtils.getByteArrayFromInt64LE(key));
  }
  
  final public void optionallyInitSystemRandom()
  {
    if (FProv == null)
      FProv = new SecureRandom();
  }
  
  final public void randomize(byte[] key) 
  {
    final int keymask = 255;
    final int keyshift = 1;
    int offset;
    int keyLength;
    final byte[] cryptKey = new byte[256]; 
    int clen = 256;
    int tmp;
    int i;
    int j;
    int k;
    // Resets S to the identity permutation 0..255 before keying.
    i = -1;
    do
    {
      i++;
      S[i] = (byte)(i & 255);
    }
    while (!(i >= 255));
    offset = 0;
    keyLength = 0;
    // Expands the key to 256 bytes: each key byte is used four times, shifted right by 0, 1, 2 and
    // 3. Key byte 0xB4 gives 0xB4, 0x5A, 0x2D, 0x16; an 8-byte key is used up after 32 entries and
    // then wraps to offset 0.
    for (i = 0; i < clen; i++)
    {
      cryptKey[i] = (byte)(((int)key[offset] & 255) >>> keyLength & keymask & 255);
      keyLength += keyshift;
      keyLength = keyLength & 255;
      if (keyLength > 3)
      {
        offset++;
        offset = offset & 65535;
        keyLength = 0;
      }
      if (key.length <= offset)
        offset = 0;
    }
    CJ = 0;
    i = -1;
    // RC4 key schedule: CJ accumulates S[i] plus the key byte mod 256, then S[i] and S[CJ] are
    // swapped.
    do
    {
      i++;
      j = (((int)(int)(byte)(cryptKey[i]) & 255) & 255);
      tmp = S[i];
      CJ = (CJ + ((int)tmp & 255) + j) % 256;
      k = CJ;
      S[i] = (byte)(S[k] & 255);
      S[k] = (byte)tmp;
    }
    while (!(i >= 255));
    CJ = 0;
    CI = 0;
  }

  final public void seed(byte[] key)
  {
    // A null key gives count 0, which the three-argument seed treats as a no-op.
    seed(key, 0, (key != null ? key.length : 0));
  }

  final public void seedSystem()
  {
    byte[] key;
    key = new byte[0];
    // Does nothing when the global system-random flag is off.
    if (!SBRandom.G_UseSystemRandom)
      return;
    optionallyInitSystemRandom();
    key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[64], false, true);

    if (FProv != null)
      FProv.nextBytes(key);

    seed(key, 0, (key != null ? key.length : 0));
  }

  final public void seed(byte[] key, int offset, int count)
  {
    final int keymask = 255;
    final int keyshift = 1;
    int offs = 0;
    int keyLength = 0;
    final byte[] cryptKey = new byte[256]; 
    final int clen = 256;
    int tmp;
    int i;
    int j;
    int k;

    // Unlike randomize, S is not reset to identity, so the key is stirred into the current
    // permutation. A zero count leaves the state untouched; offset + count must lie within key.
    if (count == 0)
      return;
    for (i = 0; i < clen; i++)
    {
      cryptKey[i] = (byte)(((int)key[offset + offs] & 255) >>> keyLength & keymask & 255);
      keyLength += keyshift;
      keyLength = keyLength & 255;
      if (keyLength > 3)
      {
        offs++;
        offs = offs & 65535;
        keyLength = 0;
      }
      if (offs >= count)
        offs = 0;
    }
    CJ = 0;
    i = -1;
    do
    {
      i++;
      j = (((int)(int)(byte)(cryptKey[i]) & 255) & 255);
      tmp = S[i];
      CJ = (CJ + ((int)tmp & 255) + j) % 256;
      k = CJ;
      S[i] = (byte)(S[k] & 255);
      S[k] = (byte)tmp;
    }
    while (!(i >= 255));
    CJ = 0;
    CI = 0;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
