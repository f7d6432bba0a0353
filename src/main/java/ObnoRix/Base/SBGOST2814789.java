/*
 * Wraps the TElGOST block cipher in helpers that each process a whole buffer in one call: CFB and
 * ECB encryption and decryption, and an imitation (MAC) value. Key wrapping and unwrapping are
 * built on top of these helpers. Each helper creates its own TElGOST, sets key, IV and mode, runs
 * the buffer through it and releases it in a finally block, so no cipher state carries over
 * between calls. The wrap and unwrap functions check input lengths and report the required output
 * sizes through one-element int arrays when the caller's capacity is too small. Results are
 * written into one-element byte[][] holders that the caller provides. The CryptoPro variants first
 * derive a key from the UKM with keyDiversifyCryptoPro and then use it in place of the KEK.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/*/RUS GOST 28147-89 encryption and mac */
public final class SBGOST2814789
{
  /**
   * These are the mode numbers passed to TElGOST.setMode; the helpers below use only CFB and ECB.
   */
  public final static int GOSTMode_CFB = 2;
  public final static int GOSTMode_OFB = 1;
  public final static int GOSTMode_ECB = 0;
  public final static int GOSTMode_CBC = 3;
  /**
   * The block size minus one, used as a mask: a length with length & 7 == 0 is a whole number of
   * 8-byte blocks. For example, 32 passes, while 30 gives 6 and is rejected.
   */
  static final byte c_GOST_BlockSize_1 = (byte)7;
  static final int C1 = android.R.attr.hand_minute;
  static final int C2 = android.R.attr.cacheColorHint; /*/0x01010101   */ 
  /**
   * The output array is sized to Buffer's length, zero for null. Unlike the ECB helpers, there is
   * no block-multiple check here, so any length reaches decryptBuf.
   */
  public static final byte[] decryptCFB(byte[] IV, byte[] Key, byte[] Buffer)
  {
    byte[] Result = {};
    TElGOST GOST;
    Result = SBUtils.emptyArray();
    GOST = new TElGOST();
    try
    {
      GOST.setKey(Key);
      GOST.setIV(IV);
      GOST.setMode(GOSTMode_CFB);
	  Result = (byte[])system.fpc_setlength_dynarr_generic(Result,new byte[(Buffer != null ? Buffer.length : 0)],false,true); 
	  // The one-element holder lets decryptBuf replace the output array, so Result is read back
	  // from the holder afterwards.
	  byte[][] Res = new byte[1][];
	  system.fpc_initialize_array_dynarr(Res,0);
	  Res[0] = Result;
      GOST.decryptBuf(Buffer, Res);
	  Result = Res[0];
    }
    finally
    {
	  // The holder lets freeAndNil clear the reference. Because this runs in finally, the cipher
	  // is released even if setKey or decryptBuf throws.
	  Object[] GOSTa = new Object[1];
	  GOSTa[0] = GOST;
      SBUtils.freeAndNil(GOSTa);
	  GOST = (TElGOST) GOSTa[0];
    }
    return Result;
  }
  /**
   * Only lengths that are multiples of 8 are processed. Any other length returns
   * SBUtils.emptyArray() without creating a cipher: 32 input bytes give 32 output bytes, and 33
   * give the empty array.
   */
  public static final byte[] decryptECB(byte[] Key, byte[] Buffer)
  {
    byte[] Result = {};
    TElGOST GOST;
    Result = SBUtils.emptyArray();
    if ((((long)(Buffer != null ? Buffer.length : 0) & c_GOST_BlockSize_1) == 0))
    {
      GOST = new TElGOST();
      try
      {
        GOST.setKey(Key);
        GOST.setMode(GOSTMode_ECB);
		Result = (byte[])system.fpc_setlength_dynarr_generic(Result,new byte[(Buffer != null ? Buffer.length : 0)],false,true); 
		byte[][] Res = new byte[1][];
		system.fpc_initialize_array_dynarr(Res,0);
		Res[0] = Result;
        GOST.decryptBuf(Buffer, Res);
		Result = Res[0];
      }
      finally
      {
		Object[] GOSTa = new Object[1];
		GOSTa[0] = GOST;
		SBUtils.freeAndNil(GOSTa);
		GOST = (TElGOST) GOSTa[0];
      }
    }
    return Result;
  }
  /**
   * This mirrors decryptCFB but calls encryptBuf. keyDiversifyCryptoPro calls it with the same
   * array as both key and data.
   */
  public static final byte[]  encryptCFB(byte[] IV, byte[] Key, byte[] Buffer)
  {
    byte[] Result = {};
    TElGOST GOST;
    Result = SBUtils.emptyArray();
    GOST = new TElGOST();
    try
    {
      GOST.setKey(Key);
      GOST.setIV(IV);
      GOST.setMode(GOSTMode_CFB);
      Result = (byte[])system.fpc_setlength_dynarr_generic(Result,new byte[(Buffer != null ? Buffer.length : 0)],false,true); 
	  byte[][] Res = new byte[1][];
	  system.fpc_initialize_array_dynarr(Res,0);
	  Res[0] = Result;
      GOST.encryptBuf(Buffer, Res);
	  Result = Res[0];
    }
    finally
    {
		Object[] GOSTa = new Object[1];
		GOSTa[0] = GOST;
		SBUtils.freeAndNil(GOSTa);
		GOST = (TElGOST) GOSTa[0];
    }
    return Result;
  }
  /**
   * This has the same 8-byte-multiple rule as decryptECB. The wrap functions always pass a 32-byte
   * CEK, so that rule never rejects their input.
   */
  public static final byte[] encryptECB(byte[] Key, byte[] Buffer)
  {
	byte[] Result = {};
    TElGOST GOST;
    Result = SBUtils.emptyArray();
    if ((((long)(Buffer != null ? Buffer.length : 0) & c_GOST_BlockSize_1) == 0))
    {
      GOST = new TElGOST();
      try
      {
        GOST.setKey(Key);
        GOST.setMode(GOSTMode_ECB);
		Result = (byte[])system.fpc_setlength_dynarr_generic(Result,new byte[(Buffer != null ? Buffer.length : 0)],false,true);
		byte[][] Res = new byte[1][];
		system.fpc_initialize_array_dynarr(Res,0);
		Res[0] = Result;
        GOST.encryptBuf(Buffer, Res);
		Result = Res[0];
      }
      finally
      {
		Object[] GOSTa = new Object[1];
		GOSTa[0] = GOST;
		SBUtils.freeAndNil(GOSTa);
			GOST = (TElGOST) GOSTa[0];
      }
    }
    return Result;
  }
  /**
   * The IV seeds the MAC, and reset runs before the whole Buffer is fed in one mac_Block call. The
   * returned array is whatever mac_Finalize(32, ...) stores in the holder. Callers copy or compare
   * only its first 4 bytes.
   */
  public static final byte[] gost28147IMIT(byte[] IV, byte[] Key, byte[] Buffer)
  {
    byte[] Result = {};
    TElGOST GOST;
    Result = SBUtils.emptyArray();
    GOST = new TElGOST();
    try
    {
      GOST.setKey(Key);
      GOST.setIV(IV);
      GOST.reset();
      GOST.mac_Block(Buffer,  0, (Buffer != null ? Buffer.length : 0));
	  Result = (byte[])system.fpc_setlength_dynarr_generic(Result,new byte[4],false,true);
	  byte[][] Res = new byte[1][];
	  system.fpc_initialize_array_dynarr(Res,0);
      GOST.mac_Finalize(32, Res);
	  Result = Res[0];
    }
    finally
    {
		Object[] GOSTa = new Object[1];
		GOSTa[0] = GOST;
		SBUtils.freeAndNil(GOSTa);
		GOST = (TElGOST) GOSTa[0];
    }
    return Result;
  }
  /**
   * Needs an 8-byte UKM and a 32-byte Kek; otherwise it sets KeyLen to 0 and returns false. If
   * KeyLen reports a capacity below 32, it sets KeyLen to 32 and returns false so the caller can
   * enlarge Key[0] and retry. On success it writes 32 bytes into Key[0], which must already hold
   * at least that many.
   */
  public static final boolean keyDiversifyCryptoPro(byte[] UKM, byte[] Kek, byte[][] Key, int[] KeyLen)
  {
    boolean Result = false;
    int sum1, Idx, sum2, Idx2;
    byte[] TempKey = new byte[0];
    byte[] IV = new byte[0];
    if ((((long)(UKM != null ? UKM.length : 0) != 8) || ((long)(Kek != null ? Kek.length : 0) != 32)))
    {
      KeyLen[0] = 0;
	  return Result;
    }
    if (KeyLen[0] < 32)
    {
      KeyLen[0] = 32;
	  return Result;
    }
    // TempKey starts as Kek's bytes at length 32 and is overwritten at the end of each round.
    TempKey = SBUtils.cloneArray(Kek);
    TempKey = (byte[])system.fpc_setlength_dynarr_generic(TempKey,new byte[32],false,true);
    IV = (byte[])system.fpc_setlength_dynarr_generic(IV,new byte[8],false,true);
    Idx = (int)0;
    // There are eight rounds, one per UKM byte: the do-while with a post-increment runs for Idx 0
    // through 7.
    do
    {
      sum1 = 0;
      sum2 = 0;
      Idx2 = (int)0;
      // The inner loop reads TempKey as eight little-endian 32-bit words, and bit Idx2 of UKM[Idx]
      // chooses which sum each word joins. A set bit adds the word to sum1 and a clear bit adds it
      // to sum2, so UKM[Idx] = 0x01 puts word 0 in sum1 and words 1 to 7 in sum2. Both sums wrap
      // modulo 2^32 through int overflow.
      do
      {
        if (((UKM[Idx] & 255) & (1 << Idx2)) == 0)
          sum2 = sum2 + ((TempKey[Idx2 << 2] & 255) | ((TempKey[(Idx2 << 2) + 1] & 255) << 8) | ((TempKey[(Idx2 << 2) + 2] & 255) << 16) | ((TempKey[(Idx2 << 2) + 3] & 255) << 24));
        else
          sum1 = sum1 + ((TempKey[Idx2 << 2] & 255) | ((TempKey[(Idx2 << 2) + 1] & 255) << 8) | ((TempKey[(Idx2 << 2) + 2] & 255) << 16) | ((TempKey[(Idx2 << 2) + 3] & 255) << 24));
      }
      while (Idx2++ < 7);
      // Both sums are packed little-endian into the 8-byte IV, sum1 in bytes 0 to 3 and sum2 in
      // bytes 4 to 7.
      IV[0] = (byte)(sum1 & 255);
      IV[1] = (byte)((sum1 >>> 8) & 255);
      IV[2] = (byte)((sum1 >>> 16) & 255);
      IV[3] = (byte)((sum1 >>> 24) & 255);
      IV[4] = (byte)(sum2 & 255);
      IV[5] = (byte)((sum2 >>> 8) & 255);
      IV[6] = (byte)((sum2 >>> 16) & 255);
      IV[7] = (byte)((sum2 >>> 24) & 255);
      // TempKey is encrypted under itself in CFB mode with the round's IV, and the first 32 bytes
      // of the result become the next round's key.
      SBUtils.sbMove(encryptCFB(IV, TempKey, TempKey),  0, TempKey,  0, 32);
    }
    while (Idx++ < 7);
    SBUtils.sbMove(TempKey,  0, Key[0],  0, 32);
    KeyLen[0] = 32;
    Result = true;
    return Result;
  }
  /**
   * Requires an 8-byte UKM, a 32-byte CEK_ENC and a 4-byte CEK_MAC, and uses the same KeyLen
   * capacity protocol as keyDiversifyCryptoPro. It decrypts CEK_ENC with Kek in ECB mode, then
   * recomputes the MAC over the plaintext with UKM as IV. If the MAC does not match, KeyLen
   * becomes 0, the result is false and Key[0] is left untouched.
   */
  public static final boolean keyUnwrap28147(byte[] UKM, byte[] CEK_ENC, byte[] Kek, byte[] CEK_MAC, byte[][] Key, int[] KeyLen)
  {
    boolean Result = false;
    byte[] Calculated_MAC = null;
    byte[] TempKey = null;
    if (((((long)(UKM != null ? UKM.length : 0) != 8) || ((long)(CEK_ENC != null ? CEK_ENC.length : 0) != 32)) || ((long)(CEK_MAC != null ? CEK_MAC.length : 0) != 4)))
    {
      KeyLen[0] = 0;
	  return Result;
    }
    if (KeyLen[0] < 32)
    {
      KeyLen[0] = 32;
	  return Result;
    }
    TempKey = decryptECB(Kek, CEK_ENC);
    Calculated_MAC = gost28147IMIT(UKM, Kek, TempKey);
    // The MAC check comes before the copy, so a key whose MAC does not match never reaches Key[0].
    if (!SBUtils.compareMem(Calculated_MAC, CEK_MAC))
    {
      KeyLen[0] = 0;
	  return Result;
    }
    SBUtils.sbMove(TempKey,  0, Key[0],  0, 32);
    KeyLen[0] = 32;
    Result = true;
    return Result;
  }
  /**
   * Works like keyUnwrap28147, except that Kek is first diversified with UKM. The derived key is
   * used both to decrypt and to compute the MAC. If diversification fails, for example because Kek
   * is not 32 bytes long, KeyLen becomes 0.
   */
  public static final boolean keyUnwrapCryptoPro(byte[] UKM, byte[] CEK_ENC, byte[] Kek, byte[] CEK_MAC, byte[][] Key, int[] KeyLen)
  {
    boolean Result = false;
    byte[] Calculated_MAC = null;
    byte[] TempKey = new byte[0];
    byte[] TempKey2 = null;
    if (((((long)(UKM != null ? UKM.length : 0) != 8) || ((long)(CEK_ENC != null ? CEK_ENC.length : 0) != 32)) || ((long)(CEK_MAC != null ? CEK_MAC.length : 0) != 4)))
    {
      KeyLen[0] = 0;
	  return Result;
    }
    if (KeyLen[0] < 32)
    {
      KeyLen[0] = 32;
	  return Result;
    }
    // keyDiversifyCryptoPro copies 32 bytes into the holder's array, so the array is sized to 32
    // first. Passing {32} as its KeyLen satisfies its capacity check.
    TempKey = (byte[])system.fpc_setlength_dynarr_generic(TempKey,new byte[32],false,true);
	byte[][] TempKeya = new byte[1][];
	system.fpc_initialize_array_dynarr(TempKeya,0);
	TempKeya[0] = TempKey;
    if (!keyDiversifyCryptoPro(UKM, Kek, TempKeya, new int[]{32}))
    {
      KeyLen[0] = 0;
      return Result;
    }
	TempKey = TempKeya[0];
    TempKey2 = decryptECB(TempKey, CEK_ENC);
    Calculated_MAC = gost28147IMIT(UKM, TempKey, TempKey2);
    if (!SBUtils.compareMem(Calculated_MAC, CEK_MAC))
    {
      KeyLen[0] = 0;
	  return Result;
    }
    SBUtils.sbMove(TempKey2,  0, Key[0],  0, 32);
    KeyLen[0] = 32;
    Result = true;
    return Result;
  }
  /**
   * The inverse of keyUnwrap28147. It requires an 8-byte UKM, a 32-byte CEK and a 32-byte Kek;
   * otherwise both output lengths are set to 0. If either capacity is short (CEK_EncLen below 32
   * or CEK_MACLen below 4), both lengths are set to the required 32 and 4 and false is returned.
   * On success it writes 4 MAC bytes and 32 encrypted bytes.
   */
  public static final boolean keyWrap28147(byte[] UKM, byte[] CEK, byte[] Kek, byte[][] CEK_ENC, int[] CEK_EncLen, byte[][] CEK_MAC, int[] CEK_MACLen)
  {
    boolean Result = false;
    byte[] EncryptedCEK = new byte[0];
    byte[] MAC_Result = new byte[0];
    if ((((long)(UKM != null ? UKM.length : 0) != 8) || ((long)(CEK != null ? CEK.length : 0) != 32)) || ((long)(Kek != null ? Kek.length : 0) != 32))
    {
      CEK_EncLen[0] = 0;
      CEK_MACLen[0] = 0;
	  return Result;
    }
    if ((CEK_EncLen[0] < 32) || (CEK_MACLen[0] < 4))
    {
      CEK_EncLen[0] = 32;
      CEK_MACLen[0] = 4;
	  return Result;
    }
    // The MAC is computed over the plaintext CEK, which matches the unwrap side, where the MAC is
    // checked after decryption.
    MAC_Result = gost28147IMIT(UKM, Kek, CEK);
    EncryptedCEK = encryptECB(Kek, CEK);
    SBUtils.sbMove(MAC_Result,  0, CEK_MAC[0],  0, 4);
    SBUtils.sbMove(EncryptedCEK,  0, CEK_ENC[0],  0, 32);
    CEK_EncLen[0] = 32;
    CEK_MACLen[0] = 4;
    Result = true;
    return Result;
  }
  /**
   * The inverse of keyUnwrapCryptoPro. It follows the same length and capacity rules as
   * keyWrap28147, but both the MAC and the ECB encryption use the key derived from UKM and Kek.
   */
  public static final boolean keyWrapCryptoPro(byte[] UKM, byte[] CEK, byte[] Kek, byte[][] CEK_ENC, int[] CEK_EncLen, byte[][] CEK_MAC, int[] CEK_MACLen)
  {
    boolean Result = false;
    byte[] EncryptedCEK = new byte[0];
    byte[] MAC_Result = new byte[0];
    byte[] TempKey = new byte[0];
    if ((((long)(UKM != null ? UKM.length : 0) != 8) || ((long)(CEK != null ? CEK.length : 0) != 32)) || ((long)(Kek != null ? Kek.length : 0) != 32))
    {
      CEK_EncLen[0] = 0;
      CEK_MACLen[0] = 0;
	  return Result;
    }
    if ((CEK_EncLen[0] < 32) || (CEK_MACLen[0] < 4))
    {
      CEK_EncLen[0] = 32;
      CEK_MACLen[0] = 4;
	  return Result;
    }
    TempKey = (byte[])system.fpc_setlength_dynarr_generic(TempKey,new byte[32],false,true);
	byte[][] TempKeya = new byte[1][];
	system.fpc_initialize_array_dynarr(TempKeya,0);
	TempKeya[0] = TempKey;
    if (!keyDiversifyCryptoPro(UKM, Kek, TempKeya, new int[]{32}))
	{
		CEK_EncLen[0] = 0;
		CEK_MACLen[0] = 0;
		return Result;
	}
	TempKey = TempKeya[0];
    MAC_Result = gost28147IMIT(UKM, TempKey, CEK);
    EncryptedCEK = encryptECB(TempKey, CEK);
    SBUtils.sbMove(MAC_Result,  0, CEK_MAC[0],  0, 4);
    SBUtils.sbMove(EncryptedCEK,  0, CEK_ENC[0],  0, 32);
    CEK_EncLen[0] = 32;
    CEK_MACLen[0] = 4;
    Result = true;
    return Result;
  }
}
