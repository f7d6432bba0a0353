package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRSA
{
  static byte[] generate$$20$ZeroTagContent;
  
  static 
  {
    generate$$20$ZeroTagContent = new byte[1];
    system.fpc_tcon_byte_array_from_string("\000", SBRSA.generate$$20$ZeroTagContent, 0, 1);
  }
  
  public static final boolean decodePrivateKey(byte[] dataBuffer, byte[][] modulus, int[] modulusLen, byte[][] pubExponent, int[] pubExpLen, byte[][] privExponent, int[] privExpLen)
  {
    boolean result = false;
    TElASN1ConstrainedTag rsaKey = TElASN1ConstrainedTag.createInstance();
    try
    {
      if ((!rsaKey.loadFromBuffer(dataBuffer)) || (rsaKey.getCount() < 1) || ((rsaKey.getField(0).getTagId() & 0xFF) != 48) || (!rsaKey.getField(0).getIsConstrained())) {
        return result;
      }
      TElASN1ConstrainedTag rsa = (TElASN1ConstrainedTag)rsaKey.getField(0);
      if ((rsa.getCount() < 4) || (rsa.getCount() > 9)) {
        return result;
      }
      int i = rsa.getCount() - 1;
      for (int tempBlock = 0; tempBlock <= i; tempBlock++)
      {
        if (((rsa.getField(tempBlock).getTagId() & 0xFF) != 2) || 
          (rsa.getField(tempBlock).getIsConstrained())) {
          return result;
        }
      }
      byte[] version = ((TElASN1SimpleTag)rsa.getField(0)).getContent();
      int versionLen = version != null ? version.length : 0;
      if ((versionLen != 1) || (((int)version[0] & 0xFF & 0xFF) != 0)) {
        return result;
      }
      byte[] content = ((TElASN1SimpleTag)rsa.getField(1)).getContent();
      result = (content != null ? content.length : 0) <= modulusLen[0];
      
      content = ((TElASN1SimpleTag)rsa.getField(2)).getContent();
      result = ((content != null ? content.length : 0) <= pubExpLen[0]) && (result);
      content = ((TElASN1SimpleTag)rsa.getField(3)).getContent();
      result = ((content != null ? content.length : 0) <= privExpLen[0]) && (result);
      content = ((TElASN1SimpleTag)rsa.getField(1)).getContent();
      modulusLen[0] = (content != null ? content.length : 0);
      content = ((TElASN1SimpleTag)rsa.getField(2)).getContent();
      pubExpLen[0] = (content != null ? content.length : 0);
      content = ((TElASN1SimpleTag)rsa.getField(3)).getContent();
      privExpLen[0] = (content != null ? content.length : 0);
      if (!result) {
        return result;
      }
      SBUtils.sbMove(((TElASN1SimpleTag)rsa.getField(1)).getContent(), 0, modulus[0], 0, modulusLen[0]);
      SBUtils.sbMove(((TElASN1SimpleTag)rsa.getField(2)).getContent(), 0, pubExponent[0], 0, pubExpLen[0]);
      SBUtils.sbMove(((TElASN1SimpleTag)rsa.getField(3)).getContent(), 0, privExponent[0], 0, privExpLen[0]);
      result = true;
    }
    finally
    {
      Object[] rsaKeyRef = { rsaKey };SBUtils.freeAndNil(rsaKeyRef);rsaKey = ((TElASN1ConstrainedTag)rsaKeyRef[0]);
    }
    return result;
  }
  
  public static final boolean decodePublicKey(byte[] dataBuffer, byte[][] modulus, int[] modulusLen, byte[][] pubExponent, int[] pubExponentLen, byte[][] oid, boolean pubKeyInfo)
  {
    boolean result = false;
    TElASN1ConstrainedTag rsaKey = null;
    if (!pubKeyInfo)
    {
      TElASN1ConstrainedTag pubKey = TElASN1ConstrainedTag.createInstance();
      try
      {
        if ((pubKey.loadFromBuffer(dataBuffer, 0, dataBuffer != null ? dataBuffer.length : 0)) && (pubKey.getCount() == 1) && (pubKey.getField(0).checkType((byte)48, true)))
        {
          TElASN1ConstrainedTag compound = (TElASN1ConstrainedTag)pubKey.getField(0);
          if ((compound.getCount() == 2) && (compound.getField(0).checkType((byte)48, true)) && (compound.getField(1).checkType((byte)3, false)) && (((TElASN1ConstrainedTag)compound.getField(0)).getField(0).checkType((byte)6, false)) && (SBUtils.compareContent(((TElASN1SimpleTag)((TElASN1ConstrainedTag)compound.getField(0)).getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION))))
          {
            oid[0] = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)compound.getField(0)).getField(0)).getContent();
            byte[] bitString = ((TElASN1SimpleTag)compound.getField(1)).getContent();
            int bitStringPos = 1;
            // skip the unused-bits byte of the BIT STRING
            byte[] keyData = SBStrUtils.copy(bitString, bitStringPos, (bitString != null ? bitString.length : 0) - bitStringPos);
            
            TElASN1ConstrainedTag pubKeySeq = TElASN1ConstrainedTag.createInstance();
            try
            {
              if ((pubKeySeq.loadFromBuffer(keyData)) && (pubKeySeq.getCount() == 1) && (pubKeySeq.getField(0).checkType((byte)48, true)))
              {
                rsaKey = (TElASN1ConstrainedTag)pubKeySeq.getField(0);
                if ((rsaKey.getCount() == 2) && (rsaKey.getField(0).checkType((byte)2, false)) && (rsaKey.getField(0).checkType((byte)2, false)))
                {
                  byte[] modulusContent = ((TElASN1SimpleTag)rsaKey.getField(0)).getContent();
                  int first = modulusContent != null ? modulusContent.length : 0;
                  byte[] exponentContent = ((TElASN1SimpleTag)rsaKey.getField(1)).getContent();
                  int second = exponentContent != null ? exponentContent.length : 0;
                  if ((modulusLen[0] >= first) && (pubExponentLen[0] >= second))
                  {
                    modulusContent = ((TElASN1SimpleTag)rsaKey.getField(0)).getContent();
                    first = modulusContent != null ? modulusContent.length : 0;
                    modulusLen[0] = first;
                    SBUtils.sbMove(modulusContent, 0, modulus[0], 0, first);
                    exponentContent = ((TElASN1SimpleTag)rsaKey.getField(1)).getContent();
                    second = exponentContent != null ? exponentContent.length : 0;
                    pubExponentLen[0] = second;
                    SBUtils.sbMove(exponentContent, 0, pubExponent[0], 0, second);
                    result = true;
                  }
                  else
                  {
                    modulusLen[0] = first;
                    pubExponentLen[0] = second;
                    result = false;
                  }
                }
              }
            }
            finally
            {
              Object[] pubKeySeqRef = { pubKeySeq };SBUtils.freeAndNil(pubKeySeqRef);pubKeySeq = ((TElASN1ConstrainedTag)pubKeySeqRef[0]);
            }
          }
        }
      }
      finally
      {
        Object[] pubKeyRef = { pubKey };SBUtils.freeAndNil(pubKeyRef);pubKey = ((TElASN1ConstrainedTag)pubKeyRef[0]);
      }
    }
    else
    {
      rsaKey = TElASN1ConstrainedTag.createInstance();
      try
      {
        if ((rsaKey.loadFromBuffer(dataBuffer)) && (rsaKey.getCount() == 1) && (rsaKey.getField(0).checkType((byte)48, true)))
        {
          TElASN1ConstrainedTag rsa = (TElASN1ConstrainedTag)rsaKey.getField(0);
          if ((rsa.getCount() == 2) && (rsa.getField(0).checkType((byte)2, false)) && (rsa.getField(0).checkType((byte)2, false)))
          {
            byte[] modulusContent = ((TElASN1SimpleTag)rsa.getField(0)).getContent();
            int first = modulusContent != null ? modulusContent.length : 0;
            byte[] exponentContent = ((TElASN1SimpleTag)rsa.getField(1)).getContent();
            int second = exponentContent != null ? exponentContent.length : 0;
            if ((modulusLen[0] >= first) && (pubExponentLen[0] >= second))
            {
              modulusContent = ((TElASN1SimpleTag)rsa.getField(0)).getContent();
              first = modulusContent != null ? modulusContent.length : 0;
              modulusLen[0] = first;
              SBUtils.sbMove(modulusContent, 0, modulus[0], 0, first);
              exponentContent = ((TElASN1SimpleTag)rsa.getField(1)).getContent();
              second = exponentContent != null ? exponentContent.length : 0;
              pubExponentLen[0] = second;
              SBUtils.sbMove(exponentContent, 0, pubExponent[0], 0, second);
              result = true;
            }
            else
            {
              modulusLen[0] = first;
              pubExponentLen[0] = second;
              result = false;
            }
          }
        }
      }
      finally
      {
        Object[] rsaKeyRef = { rsaKey };SBUtils.freeAndNil(rsaKeyRef);rsaKey = ((TElASN1ConstrainedTag)rsaKeyRef[0]);
      }
    }
    return result;
  }
  
  public static final boolean decrypt(byte[] dataToDecrypt, byte[] keyModulus, byte[] keyExponent, byte[][] decryptedData, int[] decryptedLen, TElRSAAntiTimingParams blindingParams)
  {
    boolean result = false;
    
    byte[] buffer = new byte[0];
    if ((keyModulus != null ? keyModulus.length : 0) > decryptedLen[0])
    {
      decryptedLen[0] = (keyModulus != null ? keyModulus.length : 0);
      return result;
    }
    TLInt[] tempBlockRef = new TLInt[1];SBMath.lCreate(tempBlockRef);TLInt tempBlock = tempBlockRef[0];
    TLInt[] keyExponentRef = new TLInt[1];SBMath.lCreate(keyExponentRef);TLInt keyExponent1 = keyExponentRef[0];
    TLInt[] keyModulusRef = new TLInt[1];SBMath.lCreate(keyModulusRef);TLInt keyModulus1 = keyModulusRef[0];
    TLInt[] resultRef = new TLInt[1];SBMath.lCreate(resultRef);TLInt result2 = resultRef[0];
    TLInt[] blindingFactorRef = new TLInt[1];SBMath.lCreate(blindingFactorRef);TLInt blindingFactor = blindingFactorRef[0];
    TLInt[] unblindingFactorRef = new TLInt[1];SBMath.lCreate(unblindingFactorRef);TLInt unblindingFactor = unblindingFactorRef[0];
    TLInt[] tempRef = new TLInt[1];SBMath.lCreate(tempRef);TLInt temp = tempRef[0];
    byte[] converted;
    int convertedLen;
    try
    {
      TLInt[] tempBlock2 = { tempBlock };
      SBUtils.pointerToLInt(tempBlock2, dataToDecrypt, dataToDecrypt != null ? dataToDecrypt.length : 0);tempBlock = tempBlock2[0];
      TLInt[] exponentRef = { keyExponent1 };
      SBUtils.pointerToLInt(exponentRef, keyExponent, keyExponent != null ? keyExponent.length : 0);
      keyExponent1 = exponentRef[0];
      TLInt[] modulusRef = { keyModulus1 };
      SBUtils.pointerToLInt(modulusRef, keyModulus, keyModulus != null ? keyModulus.length : 0);
      keyModulus1 = modulusRef[0];
      if (blindingParams != null) {
        blindingParams.getNextBlindingPair(blindingFactor, unblindingFactor);
      }
      TLInt[] valueRef = { temp };SBMath.lMult(tempBlock, blindingFactor, valueRef);temp = valueRef[0];
      tempBlock2 = new TLInt[] { tempBlock };SBMath.lModEx(temp, keyModulus1, tempBlock2);tempBlock = tempBlock2[0];
      
      valueRef = new TLInt[] { result2 };SBMath.lmModPower(tempBlock, keyExponent1, keyModulus1, valueRef, new TSBMathProgressFunc(), null, false);result2 = valueRef[0];
      
      valueRef = new TLInt[] { temp };SBMath.lMult(result2, unblindingFactor, valueRef);temp = valueRef[0];
      valueRef = new TLInt[] { result2 };SBMath.lModEx(temp, keyModulus1, valueRef);result2 = valueRef[0];
      
      int bufferLen = result2.Length << 2;
      buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[bufferLen], false, true);
      byte[][] bufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(bufferRef, 0);
      bufferRef[0] = buffer;
      int[] bufferLenRef = { bufferLen };
      
      SBUtils.lIntToPointer(result2, bufferRef, bufferLenRef);
      converted = bufferRef[0];
      convertedLen = bufferLenRef[0];
    }
    finally
    {
      SBMath.lDestroy(new TLInt[] { tempBlock });
      SBMath.lDestroy(new TLInt[] { keyExponent1 });
      SBMath.lDestroy(new TLInt[] { keyModulus1 });
      SBMath.lDestroy(new TLInt[] { result2 });
      SBMath.lDestroy(new TLInt[] { blindingFactor });
      SBMath.lDestroy(new TLInt[] { unblindingFactor });
      SBMath.lDestroy(new TLInt[] { temp });
    }
    byte[] block = (byte[])system.fpc_setlength_dynarr_generic(converted, new byte[convertedLen], false, true);
    if (convertedLen >= 2)
    {
      int second = keyModulus != null ? keyModulus.length : 0;
      int first;
      for (first = 0; first < second && ((int)keyModulus[first] & 0xFF & 0xFF) == 0; first++) {}
      // align the block to the significant length of the modulus
      int significantLen = second - first;
      if (significantLen < convertedLen)
      {
        SBUtils.sbMove(block, convertedLen - significantLen, block, 0, significantLen);
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[significantLen], false, true);
      }
      if (significantLen > convertedLen)
      {
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[significantLen], false, true);
        int padLen = significantLen - convertedLen;
        SBUtils.sbMove(block, 0, block, padLen, convertedLen);
        system.fillchar(block, padLen, (byte)0);
      }
      byte firstByte = block[0];
      if ((((int)firstByte & 0xFF & 0xFF) != 96) || (((int)block[block.length - 1] & 0xFF & 0xFF) != 188))
      {
        // PKCS#1 block type 1 or 2: data follows the first zero byte after the padding
        if (((int)firstByte & 0xFF & 0xFF) == 0)
        {
          int tagLength = block[1] & 0xFF & 0xFF;
          if ((tagLength == 2) || (tagLength == 1))
          {
            int index = 2;
            while ((block.length > index) && (((int)block[index] & 0xFF & 0xFF) != 0)) {
              index++;
            }
            // the separator must be present and preceded by at least 8 padding bytes
            if ((index >= block.length) || (index < 10)) {
              return result;
            }
            SBUtils.sbMove(block, index + 1, decryptedData[0], 0, block.length - index - 1);
            decryptedLen[0] = (block.length - index - 1);
            return true;
          }
        }
        return result;
      }
      // block framed by 0x60 ... 0xBC: skip the zero bytes and a 9-byte header, drop the trailer
      int index = 1;
      while ((block.length > index) && (((int)block[index] & 0xFF & 0xFF) == 0)) {
        index++;
      }
      if (block.length - index < 10) {
        return result;
      }
      index += 9;
      SBUtils.sbMove(block, index, decryptedData[0], 0, block.length - index - 1);
      decryptedLen[0] = (block.length - index - 1);
      return true;
    }
    return result;
  }
  
  public static final boolean decryptOAEP(byte[] privateExponent, int privateExponentOff, int privateExponentLen, byte[] cipherText, int cipherTextOff, int cipherTextLen, byte[] modulus, int modulusOff, int modulusLen, byte[] P, int POff, int PLen, int hashAlgorithm, byte[] decryptedText, int toff, int[] decryptedLen, TElRSAAntiTimingParams blindingParams)
  {
    boolean result = false;
    
    byte[] em = new byte[0];byte[] seed = new byte[0];byte[] db = new byte[0];byte[] dbHash = new byte[0];
    int digestSizeBits = SBUtils.getDigestSizeBits(hashAlgorithm);
    if (digestSizeBits != -1)
    {
      int hashDigestLen = digestSizeBits >>> 3;
      int requiredLen = hashDigestLen << 1;
      int maxLen = cipherTextLen - requiredLen - 2;
      if (maxLen > decryptedLen[0])
      {
        decryptedLen[0] = maxLen;
        return result;
      }
      while ((cipherTextLen > 0) && (((int)cipherText[cipherTextOff] & 0xFF & 0xFF) == 0))
      {
        cipherTextOff++;cipherTextLen--;
      }
      while ((privateExponentLen > 0) && (((int)privateExponent[privateExponentOff] & 0xFF & 0xFF) == 0))
      {
        privateExponentOff++;privateExponentLen--;
      }
      requiredLen += 2;
      if ((cipherTextLen < privateExponentLen) || (cipherTextLen < requiredLen)) {
        return result;
      }
      int emMaxLen = cipherTextLen - 1;
      int emSize = (emMaxLen >>> 2) + 1 << 2;
      em = (byte[])system.fpc_setlength_dynarr_generic(em, new byte[emSize], false, true);
      int[] emLenRef = { emSize };
      performExponentiation(cipherText, cipherTextOff, cipherTextLen, modulus, modulusOff, modulusLen, privateExponent, privateExponentOff, privateExponentLen, em, 0, emLenRef, blindingParams);
      int emLen = emLenRef[0];
      
      int emOff;
      if ((emLen <= 0) || (((int)em[0] & 0xFF & 0xFF) != 0))
      {
        emOff = 0;
      }
      else
      {
        emLen--;
        emOff = 1;
      }
      if (emMaxLen < emLen) {
        return result;
      }
      TElHashFunction hash = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider)null);
      hash.update(P, POff, PLen);
      byte[] pHash = hash.finish();
      Object[] hashRef = { hash };SBUtils.freeAndNil(hashRef);hash = ((TElHashFunction)hashRef[0]);
      
      seed = (byte[])system.fpc_setlength_dynarr_generic(seed, new byte[hashDigestLen], false, true);
      SBUtils.sbMove(em, emOff, seed, 0, hashDigestLen);
      db = (byte[])system.fpc_setlength_dynarr_generic(db, new byte[cipherTextLen - hashDigestLen - 1], false, true);
      int dbLen = db != null ? db.length : 0;
      SBUtils.sbMove(em, emOff + hashDigestLen, db, 0, dbLen);
      
      byte[] seedMask = mgf1(db, 0, dbLen, hashDigestLen, hashAlgorithm);
      for (int i = 0; i < hashDigestLen; i++) {
        seed[i] = ((byte)(((int)seedMask[i] & 0xFF & 0xFF ^ (int)seed[i] & 0xFF & 0xFF) & 0xFF));
      }
      byte[] dbMask = mgf1(seed, 0, hashDigestLen, dbLen, hashAlgorithm);
      for (int i = 0; i < dbLen; i++) {
        db[i] = ((byte)(((int)dbMask[i] & 0xFF & 0xFF ^ (int)db[i] & 0xFF & 0xFF) & 0xFF));
      }
      dbHash = (byte[])system.fpc_setlength_dynarr_generic(dbHash, new byte[hashDigestLen], false, true);
      SBUtils.sbMove(db, 0, dbHash, 0, hashDigestLen);
      if (!SBUtils.compareMem(dbHash, 0, pHash, 0, hashDigestLen)) {
        return result;
      }
      // skip the zero padding that precedes the 0x01 separator
      int index = hashDigestLen;
      int remaining = dbLen - hashDigestLen;
      while ((remaining > 0) && (((int)db[index] & 0xFF & 0xFF) == 0))
      {
        index++;remaining--;
      }
      if ((remaining != 0) && (((int)db[index] & 0xFF & 0xFF) == 1))
      {
        decryptedLen[0] = (remaining - 1);
        SBUtils.sbMove(db, index + 1, decryptedText, toff, decryptedLen[0]);
        result = true;
      }
      return result;
    }
    return result;
  }
}
