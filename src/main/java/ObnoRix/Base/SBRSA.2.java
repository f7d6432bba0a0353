package ObnoRix.Base;
import org.freepascal.rtl.system;

public final class SBRSA
{
  /**
   * Builds the EMSA-PSS encoding of data as maskedDB || H || 0xBC into encoded[0]. It returns
   * false if the hash is unsupported or the input does not fit. If encodedSize[0] is below emLen,
   * it sets the required size there and returns false.
   */
  public static final boolean encodePSS(byte[] data, int dataOffset, int dataLen, int hashAlgorithm, int saltLen, int keyLenBits, byte[][] encoded, int destOffset, int[] encodedSize)
  {
    byte[] mPrime;
    byte[] db;
    byte[] dbMask;
    byte[] salt;
    byte[] h_;
    boolean result;
    result = false;
    mPrime = new byte[0];
    db = new byte[0];
    dbMask = new byte[0];
    salt = new byte[0];
    h_ = new byte[0];
    if ( !TElHashFunction.isAlgorithmSupported(TElHashFunction.class, hashAlgorithm, null) )
      return result;
    salt = new byte[saltLen];
    if ( saltLen > 0 )
      SBRandom.sbRndGenerate(salt, saltLen);
    // Rounds the key size up to whole bytes, e.g. 2048 bits gives 256 and 2047 bits also gives
    // 256.
    int emLen = (keyLenBits + 7) >>> 3;
    if ( encodedSize[0] < emLen )
    {
      encodedSize[0] = emLen;
      return result;
    }
    // The 2 covers the 0x01 separator and the trailing 0xBC byte.
    if ( dataLen + saltLen + 2 > emLen )
      return result;
    // M' is eight zero bytes, then data, then salt; H is the hash of M'.
    mPrime = new byte[8 + dataLen + saltLen];
    system.fillchar(mPrime, 8, (byte)0x00);
    SBUtils.sbMove(data, 0, mPrime, 8, dataLen);
    if ( saltLen > 0 )
      SBUtils.sbMove(salt, 0, mPrime, 8 + dataLen, saltLen);
    TElHashFunction hashFunction;
    int hashSize = TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlgorithm, null) >>> 3;
    hashFunction = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider)null);
    try
    {
      hashFunction.update(mPrime, 0, (mPrime != null) ? mPrime.length : 0);
      h_ = hashFunction.finish();
    }
    finally
    {
      Object[] tmpObjects = new Object[] {hashFunction};
      SBUtils.freeAndNil(tmpObjects);
      hashFunction = (TElHashFunction) tmpObjects[0];
    }
    
    // DB has zero padding, then 0x01, then the salt, and fills everything before H and 0xBC. With
    // emLen 256, a 32-byte hash and a 32-byte salt, DB is 223 bytes: 190 zeros, 0x01 at index 190,
    // and the salt at 191..222.
    db = new byte[emLen - hashSize - 1];
    dbMask = new byte[emLen - hashSize - 1];
    system.fillchar(db, emLen - saltLen - hashSize - 2, (byte)0x00);
    db[emLen - saltLen - hashSize - 2] = 0x01;
    SBUtils.sbMove(salt, 0, db, emLen - saltLen - hashSize - 1, saltLen);
    dbMask = mgf1(h_, 0, (h_ != null) ? h_.length : 0, db.length, hashAlgorithm);
    for( int i = 0, stop_3 = db.length - 1; i <= stop_3; i++ )
      db[i] = (byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff));
    
    // clear the leftmost 8 * emLen - keyLenBits bits
    int sFactor = 8 * emLen - keyLenBits;
    // Pass i clears bit 8-i of the first byte, i.e. 0x80, then 0x40, and so on. With 2047 key
    // bits, sFactor is 1 and only the top bit is cleared. With 2048 bits, nothing is cleared.
    for( int i = 1; i <= sFactor; i++ )
    {
      db[0] = (byte)(~(1 << (8 - i)) & (db[0] & 0xff));
    }
    
    SBUtils.sbMove(db, 0, encoded[0], 0, db.length);
    SBUtils.sbMove(h_, 0, encoded[0], db.length, hashSize);
    encoded[0][emLen - 1] = (byte)0xBC;
    
    return true;
  }

  /**
   * Writes an RSAPrivateKey SEQUENCE (tag 0x30): an INTEGER version 0, then the eight key values.
   * The ASN.1 structure fixes their order, so the calls below must not be reordered.
   */
  public static final boolean encodePrivateKey(byte[] modulus, byte[] publicExp, byte[] privateExp, byte[] prime1, byte[] prime2, byte[] exp1, byte[] exp2, byte[] coeff, byte[][] encodedKey, int[] keyLen)
  {
    TElASN1ConstrainedTag rsaDER;
    boolean result;
    rsaDER = TElASN1ConstrainedTag.createInstance();
    TElASN1SimpleTag asn1Tag;
    asn1Tag = (TElASN1SimpleTag)ASN1TagHelper.setTagIdAndAddField(rsaDER, (byte)48, false);
    asn1Tag.setTagId((byte)2);
    byte[] version = SBUtils.getByteArrayFromByte((byte)0x00);
    asn1Tag.setContent(version);
    byte[][] tmpArrays = new byte[][] {version};
    SBUtils.releaseArray(tmpArrays);
    try
    {
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)
                          rsaDER.getField(rsaDER.addField(false)), modulus);
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false))), publicExp);
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false))), privateExp);
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false))), prime1);
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false))), prime2);
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false))), exp1);
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false))), exp2);
      SBASN1Tree.asymWriteInteger((TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false))), coeff);
      result = rsaDER.saveToBuffer(encodedKey, keyLen);
    }
    finally
    {
      Object[] tmpObjects = new Object[] {rsaDER};
      SBUtils.freeAndNil(tmpObjects);
      rsaDER = (TElASN1ConstrainedTag) tmpObjects[0];
    }
    
    return result;
  }

  /**
   * With simpleEncoding, emits only SEQUENCE { n, e }. Otherwise it wraps that in SEQUENCE {
   * SEQUENCE { OID additionalPolicy, NULL }, BIT STRING }.
   */
  public static final boolean encodePublicKey(byte[] modulus, byte[] publicExp, byte[] additionalPolicy, byte[][] encodedKey, int[] keyLen, boolean simpleEncoding)
  {
    TElASN1ConstrainedTag rsaDER;
    TElASN1ConstrainedTag edoc;
    byte[] embody;
    boolean result;
    byte[] emptyArray = new byte[0];
    boolean flagEmbody = false;
    if ( !simpleEncoding )
    {
      edoc = TElASN1ConstrainedTag.createInstance();
      try
      {
        edoc.setTagId((byte)48);
        rsaDER = (TElASN1ConstrainedTag)
              (edoc.getField(edoc.addField(true)));
        rsaDER.setTagId((byte)48);

        TElASN1SimpleTag asn1Tag;
        asn1Tag = (TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false)));
        
        asn1Tag.setTagId((byte)6);
        asn1Tag.setContent(additionalPolicy);

        asn1Tag = (TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false)));
        asn1Tag.setTagId((byte)5);
        asn1Tag.setContent(SBUtils.emptyArray());
        
        rsaDER = TElASN1ConstrainedTag.createInstance();
        rsaDER.setTagId((byte)48);
        try
        {
          asn1Tag = (TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false)));
          asn1Tag.setTagId((byte)2);
          asn1Tag.setContent(formatIntegerValue(modulus));
          
          asn1Tag = (TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false)));
          asn1Tag.setTagId((byte)2);
          asn1Tag.setContent(formatIntegerValue(publicExp));

          // query the needed size, then encode into a buffer of that size
          byte[][] tmpBuf = new byte[][] {emptyArray};
          int[] tmpBuflen = new int[1];
          tmpBuflen[0] = 0;
          rsaDER.saveToBuffer(tmpBuf, tmpBuflen);
          tmpBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic(tmpBuf[0], new byte[tmpBuflen[0]], false, true);
          boolean saved = rsaDER.saveToBuffer(tmpBuf, tmpBuflen);
          embody = tmpBuf[0];
          if ( saved )
          {
            embody = (byte[]) system.fpc_setlength_dynarr_generic(embody, new byte[tmpBuflen[0]], false, true);
            // The leading 0x00 is the BIT STRING count of unused bits.
            embody = SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte)0x00), embody);
            flagEmbody = true;
          }
        }
        finally
        {
          Object[] tmpObjects = new Object[] {rsaDER};
          SBUtils.freeAndNil(tmpObjects);
          rsaDER = (TElASN1ConstrainedTag) tmpObjects[0];
        }
        
        // If the inner key could not be encoded, false is returned; the finally block still frees
        // edoc.
        if ( !flagEmbody )
        {
          result = false;
          return result;
        }
        asn1Tag = (TElASN1SimpleTag)(edoc.getField(edoc.addField(false)));
        asn1Tag.setTagId((byte)3);
        asn1Tag.setContent(SBUtils.cloneArray(embody));

        result = edoc.saveToBuffer(encodedKey, keyLen);
      }
      finally
      {
        Object[] tmpObjects1 = new Object[] {edoc};
        SBUtils.freeAndNil(tmpObjects1);
        edoc = (TElASN1ConstrainedTag) tmpObjects1[0];
      }
    }
    else
    {
      edoc = TElASN1ConstrainedTag.createInstance();
      edoc.setTagId((byte)48);
      try
      {
        TElASN1SimpleTag asn1Tag;
        asn1Tag = (TElASN1SimpleTag)(edoc.getField(edoc.addField(false)));
        asn1Tag.setTagId((byte)2);
        asn1Tag.setContent(formatIntegerValue(modulus));
        
        asn1Tag = (TElASN1SimpleTag)(edoc.getField(edoc.addField(false)));
        asn1Tag.setTagId((byte)2);
        asn1Tag.setContent(formatIntegerValue(publicExp));
      
        result = edoc.saveToBuffer(encodedKey, keyLen);
      }
      finally
      {
        Object[] tmpObjects3 = new Object[] {edoc};
        SBUtils.freeAndNil(tmpObjects3);
        edoc = (TElASN1ConstrainedTag) tmpObjects3[0];
      }
    }
    
    return result;
  }

  /**
   * PKCS#1 v1.5 type 2 encryption: 0x00 0x02, then nonzero random padding, then 0x00, then the
   * input, raised to exponent mod modulus.
   */
  public static final boolean encrypt(byte[] inputBuffer, byte[] modulus, byte[] exponent, byte[][] encryptedBuffer, int[] encryptedSize)
  {
    byte[] ep;
    int ef;
    int dataLen;
    TLInt mr;
    TLInt di;
    TLInt me;
    TLInt ex;
    boolean result;
    result = false;
    ep = new byte[0];
    int modLen = (modulus != null) ? modulus.length : 0;
    ef = 0;
    // Leading zero bytes of the modulus do not count toward the block length.
    while ((modLen > 0) && ((modulus[ef] & 0xff) == 0))
    {
      modLen--;
      ef++;
    }
    
    // Three framing bytes plus at least eight padding bytes leave modLen - 11 bytes for data, e.g.
    // 245 for a 256-byte modulus. Too-long input reports size 0 rather than a required size.
    if (((inputBuffer != null) ? inputBuffer.length : 0) > modLen - 11)
    {
      encryptedSize[0] = 0;
      return result;
    }
    // The output buffer must hold the full modulus length, including any leading zero bytes
    // skipped above.
    if (((modulus != null) ? modulus.length : 0) > encryptedSize[0])
    {
      encryptedSize[0] = ((modulus != null) ? modulus.length : 0);
      return result;
    }
    dataLen = (inputBuffer != null) ? inputBuffer.length : 0;
    ep = new byte[modLen];
    ep[0] = 0;
    ep[1] = 2;
    for( int i = 2, stop_4 = ep.length - dataLen - 2; i <= stop_4; i++ )
      ep[i] = (byte)(SBRandom.sbRndGenerate(255) + 1);
    
    ep[ep.length - dataLen - 1] = 0x00;
    SBUtils.sbMove(inputBuffer, 0, ep, ep.length - dataLen, dataLen);
    mr = null;
    di = null;
    me = null;
    ex = null;
    TLInt[] tmpLInts = new TLInt[] {mr};
    SBMath.lCreate(tmpLInts);
    mr = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {di};
    SBMath.lCreate(tmpLInts);
    di = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {me};
    SBMath.lCreate(tmpLInts);
    me = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {ex};
    SBMath.lCreate(tmpLInts);
    ex = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {me};
    SBUtils.pointerToLInt(tmpLInts, ep, ep.length);
    me = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {ex};
    SBUtils.pointerToLInt(tmpLInts, exponent, (exponent != null) ? exponent.length : 0);
    ex = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {di};
    SBUtils.pointerToLInt(tmpLInts, modulus, (modulus != null) ? modulus.length : 0);
    di = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {mr};
    SBMath.lmModPower(me, ex, di, tmpLInts, new TSBMathProgressFunc(), null, false);
    mr = (TLInt) tmpLInts[0];
    int[] tmpBuffSize = new int[1];
    tmpBuffSize[0] = encryptedSize[0];
    SBUtils.lIntToPointerTrunc(mr, encryptedBuffer, tmpBuffSize);
    encryptedSize[0] = tmpBuffSize[0];
    tmpLInts = new TLInt[] {me};
    SBMath.lDestroy(tmpLInts);
    me = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {ex};
    SBMath.lDestroy(tmpLInts);
    ex = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {di};
    SBMath.lDestroy(tmpLInts);
    di = (TLInt) tmpLInts[0];
    tmpLInts = new TLInt[] {mr};
    SBMath.lDestroy(tmpLInts);
    mr = (TLInt) tmpLInts[0];
    result = true;
    return result;
  }

  /**
   * OAEP encryption. The block is 0x00 || maskedSeed || maskedDB, where DB is lHash || zero PS ||
   * 0x01 || message.
   */
  public static final boolean encryptOAEP(byte[] inData, int DataOfs, int DataLen, byte[] modulus, int Modofs, int Modlen, byte[] encryption_key, int Eofs, int Elen, byte[] additional_info, int Infoofs, int Infolen, int Hash, byte[] outData, int OutOfs, int[] output_length)
  {
    byte[] db;
    byte[] mr;
    byte[] lHash;
    byte[] seed;
    byte[] buf;
    byte[] dbMask;
    int hashSize;
    boolean result;
    // A result of -1 means the hash algorithm is unknown.
    hashSize = SBUtils.getDigestSizeBits(Hash);
    if ( hashSize == -1 )
    {
      result = false;
      return result;
    }
    hashSize = hashSize >>> 3;
    
    lHash = new byte[0];
    seed = new byte[0];
    db = new byte[0];
    mr = new byte[0];
    
    while ((Modlen > 0) && ((modulus[Modofs] & 0xff) == 0))
    {
      Modofs++;
      Modlen--;
    }
    
    // Data may take at most Modlen - 2*hashSize - 2 bytes, e.g. 190 for a 256-byte modulus with a
    // 32-byte hash.
    if (Modlen - 2 * hashSize - 2 < DataLen)
    {
      result = false;
      return result;
    }
    // On a short buffer the required length is reported and false is returned.
    if (output_length[0] < Modlen)
    {
      output_length[0] = Modlen;
      result = false;
      return result;
    }
    
    
    TElHashFunction hf;
    
    hf = new TElHashFunction(Hash, (TElCustomCryptoProvider)null);
    // lHash is the hash of the label in additional_info, even when it is empty.
    hf.update(additional_info, Infoofs, Infolen);
    lHash = hf.finish();
    Object[] tmpObjects = new Object[] {hf};
    SBUtils.freeAndNil(tmpObjects);
    hf = (TElHashFunction) tmpObjects[0];
    
    int psLen = Modlen - DataLen - 2 * hashSize - 2;
    byte[] ps;
    ps = new byte[psLen];
    SBUtils.zeroMemory(ps, 0, psLen);
    
    db = new byte[hashSize + psLen + 1 + DataLen];
    
    SBUtils.sbMove(lHash, 0, db, 0, hashSize);
    SBUtils.sbMove(ps, 0, db, hashSize, psLen);
    db[hashSize + psLen] = 0x01;
    SBUtils.sbMove(inData, DataOfs, db, hashSize + psLen + 1, DataLen);
    
    seed = new byte[hashSize];
    // a new seed is generated while the masked seed starts with a zero byte
    do
    {
      SBRandom.sbRndGenerate(seed, 0, hashSize);
      
      dbMask = mgf1(seed, 0, hashSize, db.length, Hash);
      for( int i = 0, stop_5 = db.length - 1; i <= stop_5; i++ )
        db[i] = (byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff));
      
      buf = mgf1(db, 0, db.length, hashSize, Hash);
      for( int i = 0, stop_6 = ((seed != null) ? seed.length : 0) - 1; i <= stop_6; i++ )
        seed[i] = (byte)((buf[i] & 0xff) ^ (seed[i] & 0xff));
      
      // XOR with the same mask undoes the masking, so DB is plain again for the next attempt with
      // a fresh seed.
      if ((seed[0] & 0xff) == 0x00)
        for( int i = 0, stop_7 = db.length - 1; i <= stop_7; i++ )
          db[i] = (byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff));
      
    }
    while (!((seed[0] & 0xff) != 0x00));
    
    // The lengths add up exactly: 1 + hashSize + (hashSize + psLen + 1 + DataLen) = Modlen.
    mr = new byte[Modlen];
    
    mr[0] = 0x00;
    SBUtils.sbMove(seed, 0, mr, 1, hashSize);
    SBUtils.sbMove(db, 0, mr, hashSize + 1, db.length);
    
    int tmpInSize = mr.length;
    int[] tmpBuffSize = new int[1];
    tmpBuffSize[0] = output_length[0];
    result = performExponentiation(modulus, Modofs, Modlen, encryption_key, Eofs, Elen, mr, 0, tmpInSize, outData, OutOfs, tmpBuffSize, null);
    output_length[0] = tmpBuffSize[0];
    return result;
  }

}
