package ObnoRix.Base;

import org.freepascal.rtl.system;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import org.freepascal.rtl.TObject;

/**
 * Holds only static methods. Outputs go through one-element holders: a byte[][] whose slot 0 is
 * the caller's buffer or receives a new array, and an int[] whose slot 0 carries the capacity in
 * and the used or required length out. When a capacity is too small, many methods store the needed
 * size and return false, so a caller can call once with 0, allocate, and call again.
 */
public final class SBRSA
{
  /**
   * Content for the version INTEGER that the 11-argument generate writes as the first field of the
   * private-key SEQUENCE; it holds one byte, set once by the static initializer below.
   */
  static byte[] generate$$20$ZeroTagContent;
  
  static 
  {
    // One slot is enough: the string below has exactly one character, the zero character, which is
    // copied as byte 0. The encoded version is therefore 0, the only value both decodePrivateKey
    // overloads accept.
    generate$$20$ZeroTagContent = new byte[1];
    system.fpc_tcon_byte_array_from_string("\000", SBRSA.generate$$20$ZeroTagContent, 0, 1);
  }
  
  /**
   * Parses a DER private key and extracts only fields 1 to 3 (modulus, public exponent, private
   * exponent). Each int[] carries the caller's capacity in and the content length out. Once the
   * structure is valid, lengths are reported even when the result is false because a buffer is too
   * small, so signPSS, validateSignature and decryptOAEP call it once with zero capacities and
   * again with arrays sized from the reported lengths. A structural mismatch returns false and
   * leaves the lengths untouched.
   */
  public static final boolean decodePrivateKey(byte[] dataBuffer, byte[][] modulus, int[] modulusLen, byte[][] pubExponent, int[] pubExpLen, byte[][] privExponent, int[] privExpLen)
  {
    boolean result = false;
    // The tag tree is created before the try, and the finally releases it on every exit, including
    // the early returns below.
    TElASN1ConstrainedTag rsaKey = TElASN1ConstrainedTag.createInstance();
    try
    {
      // The buffer must parse and its first element must be a constructed SEQUENCE (tag 48);
      // elements after the first are ignored, since only a count below 1 is rejected.
      if ((!rsaKey.loadFromBuffer(dataBuffer)) || (rsaKey.getCount() < 1) || ((rsaKey.getField(0).getTagId() & 0xFF) != 48) || (!rsaKey.getField(0).getIsConstrained())) {
        return result;
      }
      TElASN1ConstrainedTag rsa = (TElASN1ConstrainedTag)rsaKey.getField(0);
      // Between 4 and 9 children are accepted, so both the four-field key written by
      // encodePrivateKey(n, e, d) and the full nine-field key written by the 10-argument
      // encodePrivateKey decode here.
      if ((rsa.getCount() < 4) || (rsa.getCount() > 9)) {
        return result;
      }
      int i = rsa.getCount() - 1;
      // Every child must be a primitive INTEGER (tag 2); a single constructed or differently
      // tagged field rejects the key before any length is reported.
      for (int tempBlock = 0; tempBlock <= i; tempBlock++)
      {
        if (((rsa.getField(tempBlock).getTagId() & 0xFF) != 2) || 
          (rsa.getField(tempBlock).getIsConstrained())) {
          return result;
        }
      }
      // The version must be exactly one zero byte; a two-byte encoding such as 00 00 is rejected
      // as well.
      byte[] version = ((TElASN1SimpleTag)rsa.getField(0)).getContent();
      int versionLen = version != null ? version.length : 0;
      if ((versionLen != 1) || (((int)version[0] & 0xFF & 0xFF) != 0)) {
        return result;
      }
      byte[] content = ((TElASN1SimpleTag)rsa.getField(1)).getContent();
      // result stays true only if all three contents fit their capacities; e.g. capacities
      // 128/3/128 against contents of 129/3/128 bytes (a modulus with a DER sign byte) give false.
      result = (content != null ? content.length : 0) <= modulusLen[0];
      
      content = ((TElASN1SimpleTag)rsa.getField(2)).getContent();
      result = ((content != null ? content.length : 0) <= pubExpLen[0]) && (result);
      content = ((TElASN1SimpleTag)rsa.getField(3)).getContent();
      result = ((content != null ? content.length : 0) <= privExpLen[0]) && (result);
      content = ((TElASN1SimpleTag)rsa.getField(1)).getContent();
      // The lengths are overwritten with the actual sizes before result is tested, so a false
      // return still tells the caller how large to make each buffer.
      modulusLen[0] = (content != null ? content.length : 0);
      content = ((TElASN1SimpleTag)rsa.getField(2)).getContent();
      pubExpLen[0] = (content != null ? content.length : 0);
      content = ((TElASN1SimpleTag)rsa.getField(3)).getContent();
      privExpLen[0] = (content != null ? content.length : 0);
      if (!result) {
        return result;
      }
      // The copies go into the caller's arrays, which must already be at least as long as the
      // reported lengths; a leading zero sign byte of an INTEGER is copied as part of the content.
      SBUtils.sbMove(((TElASN1SimpleTag)rsa.getField(1)).getContent(), 0, modulus[0], 0, modulusLen[0]);
      SBUtils.sbMove(((TElASN1SimpleTag)rsa.getField(2)).getContent(), 0, pubExponent[0], 0, pubExpLen[0]);
      SBUtils.sbMove(((TElASN1SimpleTag)rsa.getField(3)).getContent(), 0, privExponent[0], 0, privExpLen[0]);
      result = true;
    }
    finally
    {
      // freeAndNil receives the tag inside a one-element array so it can release the object and
      // clear the reference; the same wrapping recurs throughout the class.
      Object[] rsaKeyRef = { rsaKey };SBUtils.freeAndNil(rsaKeyRef);rsaKey = ((TElASN1ConstrainedTag)rsaKeyRef[0]);
    }
    return result;
  }
  
  /**
   * Extracts modulus and public exponent from one of two encodings chosen by pubKeyInfo. With
   * pubKeyInfo false the buffer must be SEQUENCE { SEQUENCE { OID, ... }, BIT STRING } whose OID
   * content equals SB_OID_RSAENCRYPTION and whose BIT STRING holds a DER SEQUENCE of two INTEGERs;
   * with pubKeyInfo true the buffer must be that two-INTEGER SEQUENCE itself. These are the
   * simpleEncoding false and true outputs of encodePublicKey. A size failure reports both lengths;
   * a structural failure leaves them untouched.
   */
  public static final boolean decodePublicKey(byte[] dataBuffer, byte[][] modulus, int[] modulusLen, byte[][] pubExponent, int[] pubExponentLen, byte[][] oid, boolean pubKeyInfo)
  {
    boolean result = false;
    // In the wrapped branch rsaKey only points into pubKeySeq's tree and is released with it; in
    // the bare branch it owns the parsed tree and is released by its own finally.
    TElASN1ConstrainedTag rsaKey = null;
    if (!pubKeyInfo)
    {
      TElASN1ConstrainedTag pubKey = TElASN1ConstrainedTag.createInstance();
      try
      {
        // Exactly one top-level element is required here, unlike decodePrivateKey, which only
        // requires at least one.
        if ((pubKey.loadFromBuffer(dataBuffer, 0, dataBuffer != null ? dataBuffer.length : 0)) && (pubKey.getCount() == 1) && (pubKey.getField(0).checkType((byte)48, true)))
        {
          TElASN1ConstrainedTag compound = (TElASN1ConstrainedTag)pubKey.getField(0);
          // The outer SEQUENCE must have exactly two children: a constructed SEQUENCE starting
          // with an OID (tag 6) and a primitive BIT STRING (tag 3). Further elements of the
          // algorithm SEQUENCE, such as its NULL parameter, are not examined.
          if ((compound.getCount() == 2) && (compound.getField(0).checkType((byte)48, true)) && (compound.getField(1).checkType((byte)3, false)) && (((TElASN1ConstrainedTag)compound.getField(0)).getField(0).checkType((byte)6, false)) && (SBUtils.compareContent(((TElASN1SimpleTag)((TElASN1ConstrainedTag)compound.getField(0)).getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION))))
          {
            // oid receives the identifier content as soon as the algorithm matches, so it is set
            // even if the key inside the BIT STRING later fails to parse.
            oid[0] = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)compound.getField(0)).getField(0)).getContent();
            byte[] bitString = ((TElASN1SimpleTag)compound.getField(1)).getContent();
            int bitStringPos = 1;
            // skip the unused-bits byte of the BIT STRING
            byte[] keyData = SBStrUtils.copy(bitString, bitStringPos, (bitString != null ? bitString.length : 0) - bitStringPos);
            
            // The key bytes are parsed as a separate tree, released in its own finally before the
            // outer tree is released.
            TElASN1ConstrainedTag pubKeySeq = TElASN1ConstrainedTag.createInstance();
            try
            {
              if ((pubKeySeq.loadFromBuffer(keyData)) && (pubKeySeq.getCount() == 1) && (pubKeySeq.getField(0).checkType((byte)48, true)))
              {
                rsaKey = (TElASN1ConstrainedTag)pubKeySeq.getField(0);
                // Modulus first, exponent second, both primitive INTEGERs; any other count returns
                // false without reporting lengths.
                if ((rsaKey.getCount() == 2) && (rsaKey.getField(0).checkType((byte)2, false)) && (rsaKey.getField(1).checkType((byte)2, false)))
                {
                  byte[] modulusContent = ((TElASN1SimpleTag)rsaKey.getField(0)).getContent();
                  int first = modulusContent != null ? modulusContent.length : 0;
                  byte[] exponentContent = ((TElASN1SimpleTag)rsaKey.getField(1)).getContent();
                  int second = exponentContent != null ? exponentContent.length : 0;
                  // Both capacities must cover the contents, e.g. 129 and 3 for a 1024-bit modulus
                  // carrying a sign byte and a three-byte exponent.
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
                    // On a size failure the needed lengths go back with false, and nothing is
                    // copied.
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
      // The bare form: one SEQUENCE of exactly two INTEGERs, checked and copied the same way as in
      // the wrapped branch.
      rsaKey = TElASN1ConstrainedTag.createInstance();
      try
      {
        if ((rsaKey.loadFromBuffer(dataBuffer)) && (rsaKey.getCount() == 1) && (rsaKey.getField(0).checkType((byte)48, true)))
        {
          TElASN1ConstrainedTag rsa = (TElASN1ConstrainedTag)rsaKey.getField(0);
          if ((rsa.getCount() == 2) && (rsa.getField(0).checkType((byte)2, false)) && (rsa.getField(1).checkType((byte)2, false)))
          {
            byte[] modulusContent = ((TElASN1SimpleTag)rsa.getField(0)).getContent();
            int first = modulusContent != null ? modulusContent.length : 0;
            byte[] exponentContent = ((TElASN1SimpleTag)rsa.getField(1)).getContent();
            int second = exponentContent != null ? exponentContent.length : 0;
            // Same capacity rule as the wrapped branch: copy only when both contents fit,
            // otherwise report both sizes and return false.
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
  
  /**
   * Raw private-key decryption with a plain exponent, without the CRT: the ciphertext is blinded,
   * raised to keyExponent mod keyModulus, unblinded and then unpadded. decryptedLen must be at
   * least the full modulus array length, or it is set to that length and false returned;
   * decryptedData[0] must have room for the recovered message. Two block layouts are recognised:
   * PKCS#1 v1.5 with block type 1 or 2, and a block framed by 0x60 and 0xBC.
   */
  public static final boolean decrypt(byte[] dataToDecrypt, byte[] keyModulus, byte[] keyExponent, byte[][] decryptedData, int[] decryptedLen, TElRSAAntiTimingParams blindingParams)
  {
    boolean result = false;
    
    byte[] buffer = new byte[0];
    // The check uses keyModulus.length including any leading zero bytes, e.g. 129 for a modulus
    // stored with a sign byte, even though the unpadded message is always shorter.
    if ((keyModulus != null ? keyModulus.length : 0) > decryptedLen[0])
    {
      decryptedLen[0] = (keyModulus != null ? keyModulus.length : 0);
      return result;
    }
    // Seven TLInts are created up front and all are destroyed in the finally below, whichever step
    // throws.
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
      // Each conversion passes the TLInt in a holder and reads the slot back, since pointerToLInt
      // may place a different object there.
      SBUtils.pointerToLInt(tempBlock2, dataToDecrypt, dataToDecrypt != null ? dataToDecrypt.length : 0);tempBlock = tempBlock2[0];
      TLInt[] exponentRef = { keyExponent1 };
      SBUtils.pointerToLInt(exponentRef, keyExponent, keyExponent != null ? keyExponent.length : 0);
      keyExponent1 = exponentRef[0];
      TLInt[] modulusRef = { keyModulus1 };
      SBUtils.pointerToLInt(modulusRef, keyModulus, keyModulus != null ? keyModulus.length : 0);
      keyModulus1 = modulusRef[0];
      // Without anti-timing params the blinding and unblinding factors keep the values lCreate
      // gave them, and the multiplications below still run.
      if (blindingParams != null) {
        blindingParams.getNextBlindingPair(blindingFactor, unblindingFactor);
      }
      // Blinding: the full product of ciphertext and blinding factor is formed in temp and reduced
      // modulo the modulus, so the exponentiation runs on the blinded value.
      TLInt[] valueRef = { temp };SBMath.lMult(tempBlock, blindingFactor, valueRef);temp = valueRef[0];
      tempBlock2 = new TLInt[] { tempBlock };SBMath.lModEx(temp, keyModulus1, tempBlock2);tempBlock = tempBlock2[0];
      
      valueRef = new TLInt[] { result2 };SBMath.lmModPower(tempBlock, keyExponent1, keyModulus1, valueRef, new TSBMathProgressFunc(), null, false);result2 = valueRef[0];
      
      // Unblinding mirrors it: the full product with unblindingFactor is formed in temp and
      // reduced modulo the modulus into result2.
      valueRef = new TLInt[] { temp };SBMath.lMult(result2, unblindingFactor, valueRef);temp = valueRef[0];
      valueRef = new TLInt[] { result2 };SBMath.lModEx(temp, keyModulus1, valueRef);result2 = valueRef[0];
      
      // Length counts 32-bit words, so the buffer gets four bytes per word; e.g. a 32-word result
      // gives a 128-byte buffer.
      int bufferLen = result2.Length << 2;
      buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[bufferLen], false, true);
      byte[][] bufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(bufferRef, 0);
      bufferRef[0] = buffer;
      int[] bufferLenRef = { bufferLen };
      
      // lIntToPointer fills the buffer and writes back the byte count it used, which becomes
      // convertedLen.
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
    // The converted bytes are resized to exactly convertedLen before they are aligned to the
    // modulus.
    byte[] block = (byte[])system.fpc_setlength_dynarr_generic(converted, new byte[convertedLen], false, true);
    // A block shorter than two bytes cannot carry either layout and falls through to the final
    // return false.
    if (convertedLen >= 2)
    {
      int second = keyModulus != null ? keyModulus.length : 0;
      int first;
      // first counts the leading zero bytes of keyModulus; e.g. a 129-byte modulus starting with
      // 00 gives first 1 and significantLen 128.
      for (first = 0; first < second && ((int)keyModulus[first] & 0xFF & 0xFF) == 0; first++) {}
      // align the block to the significant length of the modulus
      int significantLen = second - first;
      // A block longer than the significant modulus length keeps only its trailing significantLen
      // bytes; e.g. a 132-byte conversion for a 128-byte modulus drops its first 4 bytes.
      if (significantLen < convertedLen)
      {
        SBUtils.sbMove(block, convertedLen - significantLen, block, 0, significantLen);
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[significantLen], false, true);
      }
      // A shorter block is shifted right and zero-filled at the front; e.g. 124 converted bytes
      // against 128 get 4 leading zero bytes, so block[0] lines up with the first byte of the
      // padded message.
      if (significantLen > convertedLen)
      {
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[significantLen], false, true);
        int padLen = significantLen - convertedLen;
        SBUtils.sbMove(block, 0, block, padLen, convertedLen);
        system.fillchar(block, padLen, (byte)0);
      }
      byte firstByte = block[0];
      // Only a block that both starts with 0x60 and ends with 0xBC takes the framed layout further
      // down; every other block is tried as PKCS#1.
      if ((((int)firstByte & 0xFF & 0xFF) != 96) || (((int)block[block.length - 1] & 0xFF & 0xFF) != 188))
      {
        // PKCS#1 block type 1 or 2: data follows the first zero byte after the padding
        if (((int)firstByte & 0xFF & 0xFF) == 0)
        {
          // The byte after the leading zero is the block type; only 1 and 2 are accepted, and any
          // other value returns false.
          int tagLength = block[1] & 0xFF & 0xFF;
          if ((tagLength == 2) || (tagLength == 1))
          {
            int index = 2;
            // index ends on the first zero byte at or after position 2, or at block.length when
            // there is none.
            while ((block.length > index) && (((int)block[index] & 0xFF & 0xFF) != 0)) {
              index++;
            }
            // the separator must be present and preceded by at least 8 padding bytes
            if ((index >= block.length) || (index < 10)) {
              return result;
            }
            // Index 10 is the smallest accepted separator position, with padding in 2..9; e.g. a
            // 128-byte block whose separator is at index 10 yields 128 - 10 - 1 = 117 message
            // bytes.
            SBUtils.sbMove(block, index + 1, decryptedData[0], 0, block.length - index - 1);
            decryptedLen[0] = (block.length - index - 1);
            return true;
          }
        }
        // A block whose first byte is not zero, or whose type is neither 1 nor 2, fails here.
        return result;
      }
      // block framed by 0x60 ... 0xBC: skip the zero bytes and a 9-byte header, drop the trailer
      int index = 1;
      // Zero bytes right after the leading 0x60 are skipped before the fixed 9-byte header is
      // skipped.
      while ((block.length > index) && (((int)block[index] & 0xFF & 0xFF) == 0)) {
        index++;
      }
      // At least ten bytes must remain from index, covering the 9-byte header and the last byte;
      // fewer returns false.
      if (block.length - index < 10) {
        return result;
      }
      index += 9;
      // Copies everything between the header and the final byte; e.g. a 128-byte block with
      // block[1] non-zero starts at index 10 and yields 117 bytes, the closing 0xBC excluded.
      SBUtils.sbMove(block, index, decryptedData[0], 0, block.length - index - 1);
      decryptedLen[0] = (block.length - index - 1);
      return true;
    }
    return result;
  }
  
  /**
   * OAEP decryption with modulus, private exponent and label P passed as separate slices. The
   * ciphertext is exponentiated through performExponentiation with the optional blinding, and the
   * result is split into seed and data block, unmasked with mgf1, and accepted only if the first
   * digest-length bytes of the data block equal the hash of P and a 0x01 byte follows the zero
   * padding. The message goes to decryptedText at toff; decryptedLen carries the capacity in and
   * the message length out.
   */
  public static final boolean decryptOAEP(byte[] privateExponent, int privateExponentOff, int privateExponentLen, byte[] cipherText, int cipherTextOff, int cipherTextLen, byte[] modulus, int modulusOff, int modulusLen, byte[] P, int POff, int PLen, int hashAlgorithm, byte[] decryptedText, int toff, int[] decryptedLen, TElRSAAntiTimingParams blindingParams)
  {
    boolean result = false;
    
    byte[] em = new byte[0];byte[] seed = new byte[0];byte[] db = new byte[0];byte[] dbHash = new byte[0];
    // getDigestSizeBits returns -1 for an unknown algorithm, which makes the method return false
    // without touching decryptedLen.
    int digestSizeBits = SBUtils.getDigestSizeBits(hashAlgorithm);
    if (digestSizeBits != -1)
    {
      int hashDigestLen = digestSizeBits >>> 3;
      int requiredLen = hashDigestLen << 1;
      // maxLen is the largest message the ciphertext can carry, computed from the length before
      // leading zeros are stripped; e.g. 128 bytes with a 20-byte digest give 128 - 40 - 2 = 86.
      int maxLen = cipherTextLen - requiredLen - 2;
      if (maxLen > decryptedLen[0])
      {
        decryptedLen[0] = maxLen;
        return result;
      }
      // Leading zero bytes of ciphertext and private exponent are skipped by advancing the
      // offsets, so the lengths below count only significant bytes.
      while ((cipherTextLen > 0) && (((int)cipherText[cipherTextOff] & 0xFF & 0xFF) == 0))
      {
        cipherTextOff++;cipherTextLen--;
      }
      while ((privateExponentLen > 0) && (((int)privateExponent[privateExponentOff] & 0xFF & 0xFF) == 0))
      {
        privateExponentOff++;privateExponentLen--;
      }
      // requiredLen becomes 2 * digest + 2, room for seed, label hash, separator and the leading
      // byte; a ciphertext shorter than that, or shorter than the private exponent, is rejected.
      requiredLen += 2;
      if ((cipherTextLen < privateExponentLen) || (cipherTextLen < requiredLen)) {
        return result;
      }
      int emMaxLen = cipherTextLen - 1;
      // em is rounded up to whole 4-byte words; e.g. cipherTextLen 128 gives emMaxLen 127 and
      // emSize (31 + 1) << 2 = 128, while cipherTextLen 129 gives 132.
      int emSize = (emMaxLen >>> 2) + 1 << 2;
      em = (byte[])system.fpc_setlength_dynarr_generic(em, new byte[emSize], false, true);
      int[] emLenRef = { emSize };
      // performExponentiation needs emLenRef to be at least modulusLen and writes back the number
      // of bytes it produced.
      performExponentiation(modulus, modulusOff, modulusLen, privateExponent, privateExponentOff, privateExponentLen, cipherText, cipherTextOff, cipherTextLen, em, 0, emLenRef, blindingParams);
      int emLen = emLenRef[0];
      
      int emOff;
      // A leading zero byte of the decrypted block is skipped; a non-zero first byte is kept and
      // read as part of the seed.
      if ((emLen <= 0) || (((int)em[0] & 0xFF & 0xFF) != 0))
      {
        emOff = 0;
      }
      else
      {
        emLen--;
        emOff = 1;
      }
      // emLen now excludes that zero; it must not exceed cipherTextLen - 1, the combined size of
      // seed and data block.
      if (emMaxLen < emLen) {
        return result;
      }
      // The label hash uses the same algorithm as the masks, and the hash object is released right
      // after finish.
      TElHashFunction hash = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider)null);
      hash.update(P, POff, PLen);
      byte[] pHash = hash.finish();
      Object[] hashRef = { hash };SBUtils.freeAndNil(hashRef);hash = ((TElHashFunction)hashRef[0]);
      
      seed = (byte[])system.fpc_setlength_dynarr_generic(seed, new byte[hashDigestLen], false, true);
      SBUtils.sbMove(em, emOff, seed, 0, hashDigestLen);
      // The data block takes cipherTextLen - digest - 1 bytes, e.g. 128 - 20 - 1 = 107, starting
      // right after the seed in em.
      db = (byte[])system.fpc_setlength_dynarr_generic(db, new byte[cipherTextLen - hashDigestLen - 1], false, true);
      int dbLen = db != null ? db.length : 0;
      SBUtils.sbMove(em, emOff + hashDigestLen, db, 0, dbLen);
      
      // The seed mask is derived from the masked data block, and only then can the data-block mask
      // be derived from the recovered seed, so these two steps cannot be swapped.
      byte[] seedMask = mgf1(db, 0, dbLen, hashDigestLen, hashAlgorithm);
      for (int i = 0; i < hashDigestLen; i++) {
        seed[i] = ((byte)(((int)seedMask[i] & 0xFF & 0xFF ^ (int)seed[i] & 0xFF & 0xFF) & 0xFF));
      }
      byte[] dbMask = mgf1(seed, 0, hashDigestLen, dbLen, hashAlgorithm);
      for (int i = 0; i < dbLen; i++) {
        db[i] = ((byte)(((int)dbMask[i] & 0xFF & 0xFF ^ (int)db[i] & 0xFF & 0xFF) & 0xFF));
      }
      // The first digest-length bytes of the unmasked block must equal the label hash, e.g. bytes
      // 0..19 with SHA-1.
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
      // After the zeros the next byte must be 0x01; e.g. a 107-byte db with the 0x01 at index 96
      // leaves remaining 11 and a 10-byte message starting at index 97.
      if ((remaining != 0) && (((int)db[index] & 0xFF & 0xFF) == 1))
      {
        decryptedLen[0] = (remaining - 1);
        // decryptedText must have room for decryptedLen bytes at toff; the earlier capacity test
        // compared decryptedLen with maxLen.
        SBUtils.sbMove(db, index + 1, decryptedText, toff, decryptedLen[0]);
        result = true;
      }
      return result;
    }
    return result;
  }
  /**
   * Builds a PSS encoded message of emLen = ceil(keyLenBits / 8) bytes in encoded[0]: masked data
   * block, then H = hash of eight zero bytes, data and a random salt, then the trailer 0xBC. data
   * is hashed as given, so callers pass the message digest; verifyPSS reads exactly this layout.
   * encodedSize is a capacity: below emLen it is set to emLen and false returned, and on success
   * it is left as it was.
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
    // An unsupported hash algorithm returns false before anything else happens.
    if ( !TElHashFunction.isAlgorithmSupported(TElHashFunction.class, hashAlgorithm, null) )
      return result;
    // The salt is drawn before the size checks, so even a call that only reports the needed size
    // consumes random bytes.
    salt = new byte[saltLen];
    if ( saltLen > 0 )
      SBRandom.sbRndGenerate(salt, saltLen);
    // Example: keyLenBits 2047, as signPSS passes for a 2048-bit modulus, gives emLen 256.
    int emLen = (keyLenBits + 7) >>> 3;
    if ( encodedSize[0] < emLen )
    {
      encodedSize[0] = emLen;
      return result;
    }
    // Data plus salt must leave room for two more bytes; with emLen 256 they may total at most 254
    // bytes.
    if ( dataLen + saltLen + 2 > emLen )
      return result;
    // mPrime is eight zero bytes followed by data and salt; its hash becomes H.
    mPrime = new byte[8 + dataLen + saltLen];
    system.fillchar(mPrime, 8, (byte)0x00);
    SBUtils.sbMove(data, dataOffset, mPrime, 8, dataLen);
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
    
    // db is emLen - hashSize - 1 bytes, e.g. 256 - 32 - 1 = 223 with a 32-byte digest.
    db = new byte[emLen - hashSize - 1];
    dbMask = new byte[emLen - hashSize - 1];
    // Zero padding fills db up to the 0x01 marker: with emLen 256, a 32-byte digest and a 32-byte
    // salt the zeros occupy indices 0..189, the marker sits at 190 and the salt at 191..222.
    system.fillchar(db, emLen - saltLen - hashSize - 2, (byte)0x00);
    db[emLen - saltLen - hashSize - 2] = 0x01;
    SBUtils.sbMove(salt, 0, db, emLen - saltLen - hashSize - 1, saltLen);
    // The mask comes from H, so H must be computed before db is masked.
    dbMask = mgf1(h_, 0, (h_ != null) ? h_.length : 0, db.length, hashAlgorithm);
    for( int i = 0, stop_3 = db.length - 1; i <= stop_3; i++ )
      db[i] = (byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff));
    
    // clear the leftmost 8 * emLen - keyLenBits bits
    int sFactor = 8 * emLen - keyLenBits;
    // sFactor is 1 for keyLenBits 2047 and emLen 256, so only bit 0x80 of db[0] is cleared; a
    // second round would clear 0x40, and so on.
    for( int i = 1; i <= sFactor; i++ )
    {
      db[0] = (byte)(~(1 << (8 - i)) & (db[0] & 0xff));
    }
    
    // encoded[0] must already be at least emLen bytes long; masked db, H and the trailer are
    // written from index 0.
    SBUtils.sbMove(db, 0, encoded[0], 0, db.length);
    SBUtils.sbMove(h_, 0, encoded[0], db.length, hashSize);
    encoded[0][emLen - 1] = (byte)0xBC;
    
    return true;
  }

  /**
   * DER-encodes a nine-field private key: version INTEGER 0 followed by modulus, public exponent,
   * private exponent, the two primes, the two prime exponents and the coefficient, in the order
   * the 17-argument decodePrivateKey reads them. keyLen carries the capacity into saveToBuffer;
   * encodePublicKey relies on the same call reporting the needed size when given a capacity of 0.
   */
  public static final boolean encodePrivateKey(byte[] modulus, byte[] publicExp, byte[] privateExp, byte[] prime1, byte[] prime2, byte[] exp1, byte[] exp2, byte[] coeff, byte[][] encodedKey, int[] keyLen)
  {
    TElASN1ConstrainedTag rsaDER;
    boolean result;
    rsaDER = TElASN1ConstrainedTag.createInstance();
    TElASN1SimpleTag asn1Tag;
    // addConstrainedField yields a primitive child of the new rsaDER, which is retagged as INTEGER
    // (tag 2) and holds the version byte 0.
    asn1Tag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(rsaDER, (byte)48, false);
    asn1Tag.setTagId((byte)2);
    byte[] version = SBUtils.getByteArrayFromByte((byte)0x00);
    asn1Tag.setContent(version);
    byte[][] tmpArrays = new byte[][] {version};
    SBUtils.releaseArray(tmpArrays);
    try
    {
      // Each addField(false) appends a primitive field that asymWriteInteger fills; the order of
      // these calls fixes field positions 1 to 8.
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
   * With simpleEncoding false, writes SEQUENCE { SEQUENCE { OID holding additionalPolicy, NULL },
   * BIT STRING }, where the BIT STRING content is a zero byte followed by the DER of SEQUENCE {
   * modulus, publicExp }; with simpleEncoding true, writes only that inner SEQUENCE.
   * decodePublicKey reads the two forms with pubKeyInfo false and true respectively. Both integers
   * pass through formatIntegerValue, so a set top bit gets a leading zero byte.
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
        // addField(true) appends a constructed child, the algorithm SEQUENCE, which stays owned by
        // edoc.
        rsaDER = (TElASN1ConstrainedTag)
              (edoc.getField(edoc.addField(true)));
        rsaDER.setTagId((byte)48);

        TElASN1SimpleTag asn1Tag;
        asn1Tag = (TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false)));
        
        asn1Tag.setTagId((byte)6);
        asn1Tag.setContent(additionalPolicy);

        asn1Tag = (TElASN1SimpleTag)(rsaDER.getField(rsaDER.addField(false)));
        // The algorithm parameters are an empty primitive with tag 5.
        asn1Tag.setTagId((byte)5);
        asn1Tag.setContent(SBUtils.emptyArray());
        
        // rsaDER is now rebound to a standalone tree for the key SEQUENCE; the algorithm SEQUENCE
        // it pointed to stays inside edoc, and the inner finally releases only this standalone
        // tree.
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
          // The buffer is sized from the length the first saveToBuffer call reported; if the
          // second call fails, flagEmbody stays false and the method returns false.
          tmpBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic(tmpBuf[0], new byte[tmpBuflen[0]], false, true);
          boolean saved = rsaDER.saveToBuffer(tmpBuf, tmpBuflen);
          embody = tmpBuf[0];
          if ( saved )
          {
            embody = (byte[]) system.fpc_setlength_dynarr_generic(embody, new byte[tmpBuflen[0]], false, true);
            // The zero byte in front is the BIT STRING's unused-bits count, the byte
            // decodePublicKey skips before parsing the key.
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
        
        // Returning here still runs the outer finally, which releases edoc.
        if ( !flagEmbody )
        {
          result = false;
          return result;
        }
        asn1Tag = (TElASN1SimpleTag)(edoc.getField(edoc.addField(false)));
        asn1Tag.setTagId((byte)3);
        // The BIT STRING is appended after the algorithm SEQUENCE, making it the second child, as
        // decodePublicKey expects.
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
      // The bare form: one SEQUENCE of the two formatted INTEGERs, with no algorithm SEQUENCE or
      // BIT STRING.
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
   * PKCS#1 v1.5 type 2 encryption with raw modulus and exponent arrays: builds 00 02, random
   * padding, 00 and the input, as long as the modulus without its leading zero bytes, and raises
   * it to exponent mod modulus. encryptedSize carries the capacity of encryptedBuffer in and the
   * written length out. Input longer than the significant modulus length minus 11 sets it to 0; a
   * capacity below modulus.length sets it to that length; both return false.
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
    // ef and modLen skip the leading zero bytes; e.g. a 129-byte modulus starting with 00 gives
    // modLen 128.
    while ((modLen > 0) && ((modulus[ef] & 0xff) == 0))
    {
      modLen--;
      ef++;
    }
    
    // Eleven bytes are reserved for 00, 02, at least eight padding bytes and the 00 separator, so
    // a 128-byte modulus accepts at most 117 input bytes.
    if (((inputBuffer != null) ? inputBuffer.length : 0) > modLen - 11)
    {
      encryptedSize[0] = 0;
      return result;
    }
    // The capacity check uses modulus.length including leading zeros and runs after the input
    // check; the two failures differ in whether encryptedSize comes back as 0 or as the modulus
    // length.
    if (((modulus != null) ? modulus.length : 0) > encryptedSize[0])
    {
      encryptedSize[0] = ((modulus != null) ? modulus.length : 0);
      return result;
    }
    dataLen = (inputBuffer != null) ? inputBuffer.length : 0;
    ep = new byte[modLen];
    ep[0] = 0;
    ep[1] = 2;
    // Padding covers indices 2 to ep.length - dataLen - 2; e.g. modLen 128 and 20 data bytes give
    // 105 padding bytes at 2..106, the separator at 107 and the data at 108..127. Each byte is
    // sbRndGenerate(255) + 1, so generator results from 0 to 254 give bytes 1 to 255, never zero.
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
    // The padded block, the exponent and the whole modulus array are converted to TLInts.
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
    // lIntToPointerTrunc writes the result into encryptedBuffer within the given size and stores
    // the length it used, which is copied back to encryptedSize.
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
   * OAEP encryption: the block lHash || zero padding || 0x01 || message is masked with mgf1 of a
   * random seed, the seed is masked with mgf1 of the masked block, and 00 || maskedSeed ||
   * maskedDB, as long as the significant modulus, is exponentiated through performExponentiation
   * without blinding. Returns false for an unknown hash, a message longer than Modlen - 2 * digest
   * - 2, or output_length below Modlen, which is then set to Modlen. decryptOAEP reads the same
   * layout.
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
    
    // Leading zero bytes of the modulus are skipped by advancing Modofs, so Modlen below is the
    // significant length.
    while ((Modlen > 0) && ((modulus[Modofs] & 0xff) == 0))
    {
      Modofs++;
      Modlen--;
    }
    
    // E.g. Modlen 128 with SHA-1 (20 bytes) allows at most 128 - 40 - 2 = 86 message bytes.
    if (Modlen - 2 * hashSize - 2 < DataLen)
    {
      result = false;
      return result;
    }
    if (output_length[0] < Modlen)
    {
      output_length[0] = Modlen;
      result = false;
      return result;
    }
    
    
    TElHashFunction hf;
    
    hf = new TElHashFunction(Hash, (TElCustomCryptoProvider)null);
    hf.update(additional_info, Infoofs, Infolen);
    lHash = hf.finish();
    Object[] tmpObjects = new Object[] {hf};
    SBUtils.freeAndNil(tmpObjects);
    hf = (TElHashFunction) tmpObjects[0];
    
    // psLen is the zero padding length: 128 - 10 - 40 - 2 = 76 for a 10-byte message, giving a db
    // of 20 + 76 + 1 + 10 = 107 bytes.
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
      // Each pass draws a fresh random seed into the same array, replacing the masked seed left by
      // a rejected pass.
      SBRandom.sbRndGenerate(seed, 0, hashSize);
      
      dbMask = mgf1(seed, 0, hashSize, db.length, Hash);
      for( int i = 0, stop_5 = db.length - 1; i <= stop_5; i++ )
        db[i] = (byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff));
      
      buf = mgf1(db, 0, db.length, hashSize, Hash);
      for( int i = 0, stop_6 = ((seed != null) ? seed.length : 0) - 1; i <= stop_6; i++ )
        seed[i] = (byte)((buf[i] & 0xff) ^ (seed[i] & 0xff));
      
      // Xoring with the same dbMask again restores the unmasked db, so a retry masks the original
      // block rather than an already masked one.
      if ((seed[0] & 0xff) == 0x00)
        for( int i = 0, stop_7 = db.length - 1; i <= stop_7; i++ )
          db[i] = (byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff));
      
    }
    while (!((seed[0] & 0xff) != 0x00));
    
    // The encoded message is 1 + hashSize + db.length = Modlen bytes, e.g. 1 + 20 + 107 = 128,
    // with a zero first byte.
    mr = new byte[Modlen];
    
    mr[0] = 0x00;
    SBUtils.sbMove(seed, 0, mr, 1, hashSize);
    SBUtils.sbMove(db, 0, mr, hashSize + 1, db.length);
    
    int tmpInSize = mr.length;
    int[] tmpBuffSize = new int[1];
    tmpBuffSize[0] = output_length[0];
    // No blinding is passed; output_length holds the capacity, already checked to be at least
    // Modlen.
    result = performExponentiation(modulus, Modofs, Modlen, encryption_key, Eofs, Elen, mr, 0, tmpInSize, outData, OutOfs, tmpBuffSize, null);
    output_length[0] = tmpBuffSize[0];
    return result;
  }
    /*
     * RSA public key cryptography methods.
     */
	public static final boolean externalGenerate(int BitLen, byte[][] Modulus, int[] ModulusLen, byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent, int[] PrivateExponentLen)
	{
		// Generates a key through intExternalGenerate, which uses the Java KeyPairGenerator, and
		// returns modulus, public exponent and private exponent through the holders. If ModulusLen
		// or PrivateExponentLen is below byteLength, or PublicExponentLen below 4, all three
		// lengths are set to byteLength and false is returned without generating anything.
		boolean result = false;
		byte[] cModulus = new byte[0];
		byte[] cPublicExponent = new byte[0];
		byte[] cPrivateExponent = new byte[0];
		byte[] cPrimeP = new byte[0];
		byte[] cPrimeQ = new byte[0];
		byte[] cPrimeExpP = new byte[0];
		byte[] cPrimeExpQ = new byte[0];
		byte[] cCrtCoefficient = new byte[0];
		int byteLength = 0;
		// byteLength rounds up: BitLen 2048 gives 256, BitLen 1025 gives 129.
		byteLength = ((int) ((BitLen - 1) >>> 3)) + 1;
		if ((byteLength <= ModulusLen[0]) && ((byteLength <= PrivateExponentLen[0]) && (PublicExponentLen[0] >= 4)))
		{
			try
			{
				// Each local array is wrapped in a one-element holder so the callee can store a
				// new array in slot 0, which is read back after the call.
				byte[][] cModulusRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cModulusRef, 0);
				cModulusRef[0] = cModulus;
				byte[][] _cModulus = cModulusRef;
				byte[][] cPublicExponentRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPublicExponentRef, 0);
				cPublicExponentRef[0] = cPublicExponent;
				byte[][] _cPublicExponent = cPublicExponentRef;
				byte[][] cPrivateExponentRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrivateExponentRef, 0);
				cPrivateExponentRef[0] = cPrivateExponent;
				byte[][] _cPrivateExponent = cPrivateExponentRef;
				byte[][] cPrimePRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimePRef, 0);
				cPrimePRef[0] = cPrimeP;
				byte[][] _cPrimeP = cPrimePRef;
				byte[][] cPrimeQRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimeQRef, 0);
				cPrimeQRef[0] = cPrimeQ;
				byte[][] _cPrimeQ = cPrimeQRef;
				byte[][] cPrimeExpPRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimeExpPRef, 0);
				cPrimeExpPRef[0] = cPrimeExpP;
				byte[][] _cPrimeExpP = cPrimeExpPRef;
				byte[][] cPrimeExpQRef = new byte[1][];
				system.fpc_initialize_array_dynarr(cPrimeExpQRef, 0);
				cPrimeExpQRef[0] = cPrimeExpQ;
				byte[][] _cPrimeExpQ = cPrimeExpQRef;
				try
				{
					byte[][] cCrtCoefficientRef = new byte[1][];
					system.fpc_initialize_array_dynarr(cCrtCoefficientRef, 0);
					cCrtCoefficientRef[0] = cCrtCoefficient;
					byte[][] _cCrtCoefficient = cCrtCoefficientRef;
					intExternalGenerate(BitLen, _cModulus, _cPublicExponent, _cPrivateExponent, _cPrimeP, _cPrimeQ, _cPrimeExpP, _cPrimeExpQ, _cCrtCoefficient);
					cModulus = _cModulus[0];
					cPublicExponent = _cPublicExponent[0];
					cPrivateExponent = _cPrivateExponent[0];
					cPrimeP = _cPrimeP[0];
					cPrimeQ = _cPrimeQ[0];
					cPrimeExpP = _cPrimeExpP[0];
					cPrimeExpQ = _cPrimeExpQ[0];
					cCrtCoefficient = _cCrtCoefficient[0];
					// The lengths reported are those of the generated arrays, not byteLength.
					ModulusLen[0] = (cModulus != null ? cModulus.length : 0);
					PublicExponentLen[0] = (cPublicExponent != null ? cPublicExponent.length : 0);
					PrivateExponentLen[0] = (cPrivateExponent != null ? cPrivateExponent.length : 0);
					int tmpLen = 0;
					tmpLen = (cModulus != null ? cModulus.length : 0);
					byte[][] modulusCopyRef = new byte[1][];
					system.fpc_initialize_array_dynarr(modulusCopyRef, 0);
					modulusCopyRef[0] = Modulus[0];
					byte[][] _Modulus = modulusCopyRef;
					// copyOrCloneArray puts the generated bytes into the holder slot, which is
					// then read back into Modulus[0]; the exponents follow the same pattern.
					SBStrUtils.copyOrCloneArray(cModulus, 0, tmpLen, _Modulus);
					Modulus[0] = _Modulus[0];
					tmpLen = (cPublicExponent != null ? cPublicExponent.length : 0);
					byte[][] publicExponentCopyRef = new byte[1][];
					system.fpc_initialize_array_dynarr(publicExponentCopyRef, 0);
					publicExponentCopyRef[0] = PublicExponent[0];
					byte[][] _PublicExponent = publicExponentCopyRef;
					SBStrUtils.copyOrCloneArray(cPublicExponent, 0, tmpLen, _PublicExponent);
					PublicExponent[0] = _PublicExponent[0];
					tmpLen = (cPrivateExponent != null ? cPrivateExponent.length : 0);
					byte[][] privateExponentCopyRef = new byte[1][];
					system.fpc_initialize_array_dynarr(privateExponentCopyRef, 0);
					privateExponentCopyRef[0] = PrivateExponent[0];
					byte[][] _PrivateExponent = privateExponentCopyRef;
					SBStrUtils.copyOrCloneArray(cPrivateExponent, 0, tmpLen, _PrivateExponent);
					PrivateExponent[0] = _PrivateExponent[0];
					result = true;
				}
				finally
				{
					{
						// The finally releases all eight local arrays through fresh holders, on
						// success and on failure alike.
						byte[][] releaseModulusRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releaseModulusRef, 0);
						releaseModulusRef[0] = cModulus;
						byte[][] _releaseModulus = releaseModulusRef;
						byte[][] releasePublicExponentRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePublicExponentRef, 0);
						releasePublicExponentRef[0] = cPublicExponent;
						byte[][] _releasePublicExponent = releasePublicExponentRef;
						byte[][] releasePrivateExponentRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrivateExponentRef, 0);
						releasePrivateExponentRef[0] = cPrivateExponent;
						byte[][] _releasePrivateExponent = releasePrivateExponentRef;
						byte[][] releasePrimePRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimePRef, 0);
						releasePrimePRef[0] = cPrimeP;
						byte[][] _releasePrimeP = releasePrimePRef;
						byte[][] releasePrimeQRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimeQRef, 0);
						releasePrimeQRef[0] = cPrimeQ;
						byte[][] _releasePrimeQ = releasePrimeQRef;
						byte[][] releasePrimeExpPRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimeExpPRef, 0);
						releasePrimeExpPRef[0] = cPrimeExpP;
						byte[][] _releasePrimeExpP = releasePrimeExpPRef;
						byte[][] releasePrimeExpQRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releasePrimeExpQRef, 0);
						releasePrimeExpQRef[0] = cPrimeExpQ;
						byte[][] _releasePrimeExpQ = releasePrimeExpQRef;
						byte[][] releaseCrtCoefficientRef = new byte[1][];
						system.fpc_initialize_array_dynarr(releaseCrtCoefficientRef, 0);
						releaseCrtCoefficientRef[0] = cCrtCoefficient;
						byte[][] _releaseCrtCoefficient = releaseCrtCoefficientRef;
						SBUtils.releaseArrays(_releaseModulus, _releasePublicExponent, _releasePrivateExponent, _releasePrimeP, _releasePrimeQ, _releasePrimeExpP, _releasePrimeExpQ, _releaseCrtCoefficient);
					}
				}
			}
			catch (Exception E)
			{
				// defaultExceptionHandler decides whether the exception propagates; when it
				// returns false the method returns false.
				if (SBUtils.defaultExceptionHandler(E))
				{
					throw rethrow$(E);
				}
			}
		}
		else
		{
			// On a capacity failure PublicExponentLen is also set to byteLength, although 4 bytes
			// were enough to pass the check.
			ModulusLen[0] = byteLength;
			PrivateExponentLen[0] = byteLength;
			PublicExponentLen[0] = byteLength;
		}
		return result;
	}

	/**
	 * Returns true unconditionally.
	 */
	public static final boolean externalGenerationSupported()
	{
		boolean result = false;
		result = true;
		return result;
	}

	/**
	 * Recovers the payload of a PKCS#1 type 1 signature: raises Sign to Exponent mod Modulus,
	 * trims the result to Sign's length and, if it has the form 00 01 FF.. 00, or starts directly
	 * with 01, with at least eight FF bytes, returns the bytes after the zero separator. Any other
	 * result yields an empty array rather than an exception.
	 */
	public static final byte[] extractSignedData(byte[] Sign, byte[] Modulus, byte[] Exponent)
	{
		byte[] result = new byte[0];
		TLInt[] exptCreateRef = new TLInt[1];
		SBMath.lCreate(exptCreateRef);
		TLInt expt = exptCreateRef[0];
		TLInt[] mdlCreateRef = new TLInt[1];
		SBMath.lCreate(mdlCreateRef);
		TLInt mdl = mdlCreateRef[0];
		TLInt[] sgbaCreateRef = new TLInt[1];
		SBMath.lCreate(sgbaCreateRef);
		TLInt sgba = sgbaCreateRef[0];
		TLInt[] sglCreateRef = new TLInt[1];
		SBMath.lCreate(sglCreateRef);
		TLInt sgl = sglCreateRef[0];
		TLInt[] exptRef = new TLInt[1];
		exptRef[0] = expt;
		SBUtils.pointerToLInt(exptRef, Exponent, (Exponent != null ? Exponent.length : 0));
		expt = exptRef[0];
		TLInt[] mdlRef = new TLInt[1];
		mdlRef[0] = mdl;
		SBUtils.pointerToLInt(mdlRef, Modulus, (Modulus != null ? Modulus.length : 0));
		mdl = mdlRef[0];
		TLInt[] sgbaRef = new TLInt[1];
		sgbaRef[0] = sgba;
		SBUtils.pointerToLInt(sgbaRef, Sign, (Sign != null ? Sign.length : 0));
		sgba = sgbaRef[0];
		TLInt[] sglRef = new TLInt[1];
		sglRef[0] = sgl;
		SBMath.lmModPower(sgba, expt, mdl, sglRef, new TSBMathProgressFunc(), null, false);
		sgl = sglRef[0];
		int cOutLen = 0;
		// sgl.Length counts 32-bit words, so the conversion buffer gets four bytes per word;
		// lIntToPointer then reports the bytes actually used.
		cOutLen = sgl.Length << 2;
		result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[cOutLen], false, true));
		byte[][] resultRef = new byte[1][];
		system.fpc_initialize_array_dynarr(resultRef, 0);
		resultRef[0] = result;
		byte[][] _result = resultRef;
		int[] outLenRef = new int[] {cOutLen};
		SBUtils.lIntToPointer(sgl, _result, outLenRef);
		result = _result[0];
		cOutLen = outLenRef[0];
		SBMath.lDestroy(new TLInt[] {expt});
		SBMath.lDestroy(new TLInt[] {mdl});
		SBMath.lDestroy(new TLInt[] {sgba});
		SBMath.lDestroy(new TLInt[] {sgl});
		result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[cOutLen], false, true));
		// The result is cut to Sign's length, not the modulus length, keeping its trailing bytes;
		// e.g. a 132-byte conversion for a 128-byte signature drops its first 4 bytes.
		if ((Sign != null ? Sign.length : 0) < cOutLen)
		{
			SBUtils.sbMove(result, cOutLen - (Sign != null ? Sign.length : 0), result, 0, (Sign != null ? Sign.length : 0));
			result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(Sign != null ? Sign.length : 0)], false, true));
		}
		byte[] data = SBUtils.emptyArray();
		int resultLen = (result != null ? result.length : 0);
		// strip the 00 01 FF .. FF 00 (or 01 FF .. FF 00) padding in front of the signed data
		if ((resultLen >= 2) && ((((result[0] & 0xFF) & 0xFF) == 0) && (((result[1] & 0xFF) & 0xFF) == 1)) || ((resultLen >= 1) && (((result[0] & 0xFF) & 0xFF) == 1)))
		{
			// i starts after the header: 2 for 00 01, or 1 when the block begins with 01.
			int i = 2;
			if (((result[0] & 0xFF) & 0xFF) == 1)
			{
				i = 1;
			}
			int paddingStart = i;
			while ((resultLen > i) && (((result[i] & 0xFF) & 0xFF) == 255))
			{
				i++;
			}
			// PKCS#1 v1.5 requires at least eight FF padding bytes
			if ((i - paddingStart >= 8) && (resultLen > i) && (((result[i] & 0xFF) & 0xFF) == 0))
			{
				// Example: 128 bytes of 00 01, 90 FF bytes, 00 and 35 data bytes leave i at 92,
				// and the 35 bytes from index 93 are returned.
				data = SBUtils.cloneArray(result, i + 1, resultLen - i - 1);
			}
		}
		return data;
	}

	/**
	 * Turns unsigned big-endian bytes into DER INTEGER content: a first byte of 0x80 or more gets
	 * a zero byte in front so the value reads as positive, e.g. {0x80, 0x01} becomes {0x00, 0x80,
	 * 0x01} while {0x7F} stays as it is. Empty or null input yields the single byte 0, and leading
	 * zero bytes already present are kept.
	 */
	public static final byte[] formatIntegerValue(byte[] Value)
	{
		byte[] result = new byte[0];
		int srclen = 0;
		srclen = (Value != null ? Value.length : 0);
		if (srclen != 0)
		{
			if (((Value[0] & 0xFF) & 0xFF) < 128)
			{
				result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[srclen], false, true));
				SBUtils.sbMove(Value, 0, result, 0, srclen);
			}
			else
			{
				result = ((byte[]) system.fpc_setlength_dynarr_generic(result, new byte[srclen + 1], false, true));
				SBUtils.sbMove(Value, 0, result, 1, srclen);
				result[0] = (byte) 0;
			}
		}
		else
		{
			result = SBUtils.getByteArrayFromByte((byte) 0);
		}
		return result;
	}

	/**
	 * Generates a key with SBMath: two primes from lGenPrime, their product as modulus, and two
	 * exponents derived through lgcd, written to Modulus, PublicExponent and PrivateExponent with
	 * lIntToPointer. byteLength is BitLen / 8 rounded down, e.g. 256 for 2048; if ModulusLen or
	 * PrivateExponentLen is smaller, or PublicExponentLen below 4, all three lengths are set to
	 * byteLength and false is returned.
	 */
	public static final boolean generate(int BitLen, byte[][] Modulus, int[] ModulusLen, byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent, int[] PrivateExponentLen)
	{
		boolean result = false;
		SBUtils.intCheckA();
		int byteLength = 0;
		byteLength = BitLen >>> 3;
		result = false;
		if ((byteLength <= ModulusLen[0]) && ((byteLength <= PrivateExponentLen[0]) && (PublicExponentLen[0] >= 4)))
		{
			TLInt[] pCreateRef = new TLInt[1];
			SBMath.lCreate(pCreateRef);
			TLInt p = pCreateRef[0];
			TLInt[] qCreateRef = new TLInt[1];
			SBMath.lCreate(qCreateRef);
			TLInt q = qCreateRef[0];
			TLInt[] nCreateRef = new TLInt[1];
			SBMath.lCreate(nCreateRef);
			TLInt n = nCreateRef[0];
			TLInt[] dCreateRef = new TLInt[1];
			SBMath.lCreate(dCreateRef);
			TLInt d = dCreateRef[0];
			TLInt[] dpCreateRef = new TLInt[1];
			SBMath.lCreate(dpCreateRef);
			TLInt dp = dpCreateRef[0];
			TLInt[] dqCreateRef = new TLInt[1];
			SBMath.lCreate(dqCreateRef);
			TLInt dq = dqCreateRef[0];
			// Both primes are requested with the size argument BitLen >>> 6, 32 for a 2048-bit
			// key.
			SBMath.lGenPrime(p, BitLen >>> 6, true, new TSBMathProgressFunc(), null, false);
			SBMath.lGenPrime(q, BitLen >>> 6, true, new TSBMathProgressFunc(), null, false);
			TLInt[] nRef = new TLInt[1];
			nRef[0] = n;
			SBMath.lMult(p, q, nRef);
			n = nRef[0];
			TLInt[] dpSubRef = new TLInt[1];
			dpSubRef[0] = dp;
			// dp and dq briefly hold p - d and q - d, with d as lCreate left it; their product is
			// then stored in d, and dp is reloaded below.
			SBMath.lSub(p, d, dpSubRef);
			dp = dpSubRef[0];
			TLInt[] dqSubRef = new TLInt[1];
			dqSubRef[0] = dq;
			SBMath.lSub(q, d, dqSubRef);
			dq = dqSubRef[0];
			TLInt[] dRef = new TLInt[1];
			dRef[0] = d;
			SBMath.lMult(dp, dq, dRef);
			d = dRef[0];
			TLInt[] dpInitRef = new TLInt[1];
			dpInitRef[0] = dp;
			// dp is reloaded from the string "00010001" and is the value written out as the public
			// exponent.
			SBMath.lInit(dpInitRef, "00010001");
			dp = dpInitRef[0];
			TLInt[] pGcdRef = new TLInt[1];
			pGcdRef[0] = p;
			TLInt[] dqGcdRef = new TLInt[1];
			dqGcdRef[0] = dq;
			// lgcd takes dp and d; its third output overwrites p, which is no longer needed, and
			// its fourth becomes dq, the value written out as the private exponent. The
			// 11-argument generate uses the fourth output of lgcd the same way.
			SBMath.lgcd(dp, d, pGcdRef, dqGcdRef);
			p = pGcdRef[0];
			dq = dqGcdRef[0];
			byte[][] modulusRef = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusRef, 0);
			modulusRef[0] = Modulus[0];
			byte[][] _Modulus = modulusRef;
			int[] modulusLenRef = new int[1];
			modulusLenRef[0] = ModulusLen[0];
			// lIntToPointer writes into the caller's slot with the capacity as limit and stores
			// the used length, which is copied back.
			SBUtils.lIntToPointer(n, _Modulus, modulusLenRef);
			Modulus[0] = _Modulus[0];
			ModulusLen[0] = modulusLenRef[0];
			byte[][] publicExponentRef = new byte[1][];
			system.fpc_initialize_array_dynarr(publicExponentRef, 0);
			publicExponentRef[0] = PublicExponent[0];
			byte[][] _PublicExponent = publicExponentRef;
			int[] publicExponentLenRef = new int[1];
			publicExponentLenRef[0] = PublicExponentLen[0];
			SBUtils.lIntToPointer(dp, _PublicExponent, publicExponentLenRef);
			PublicExponent[0] = _PublicExponent[0];
			PublicExponentLen[0] = publicExponentLenRef[0];
			byte[][] privateExponentRef = new byte[1][];
			system.fpc_initialize_array_dynarr(privateExponentRef, 0);
			privateExponentRef[0] = PrivateExponent[0];
			byte[][] _PrivateExponent = privateExponentRef;
			int[] privateExponentLenRef = new int[1];
			privateExponentLenRef[0] = PrivateExponentLen[0];
			SBUtils.lIntToPointer(dq, _PrivateExponent, privateExponentLenRef);
			PrivateExponent[0] = _PrivateExponent[0];
			PrivateExponentLen[0] = privateExponentLenRef[0];
			SBMath.lDestroy(new TLInt[] {p});
			SBMath.lDestroy(new TLInt[] {q});
			SBMath.lDestroy(new TLInt[] {n});
			SBMath.lDestroy(new TLInt[] {d});
			SBMath.lDestroy(new TLInt[] {dp});
			SBMath.lDestroy(new TLInt[] {dq});
			result = true;
		}
		else
		{
			ModulusLen[0] = byteLength;
			PrivateExponentLen[0] = byteLength;
			PublicExponentLen[0] = byteLength;
		}
		return result;
	}

	/**
	 * Forwards to intExternalGenerateJava through fresh one-element holders and copies each
	 * resulting array back into the caller's slot 0.
	 */
	public static final void intExternalGenerate(int BitLen, byte[][] Modulus, byte[][] PublicExponent, byte[][] PrivateExponent, byte[][] PrimeP, byte[][] PrimeQ, byte[][] PrimeExpP, byte[][] PrimeExpQ, byte[][] CrtCoefficient)
	{
		byte[][] modulusRef = new byte[1][];
		system.fpc_initialize_array_dynarr(modulusRef, 0);
		modulusRef[0] = Modulus[0];
		byte[][] _Modulus = modulusRef;
		byte[][] publicExponentRef = new byte[1][];
		system.fpc_initialize_array_dynarr(publicExponentRef, 0);
		publicExponentRef[0] = PublicExponent[0];
		byte[][] _PublicExponent = publicExponentRef;
		byte[][] privateExponentRef = new byte[1][];
		system.fpc_initialize_array_dynarr(privateExponentRef, 0);
		privateExponentRef[0] = PrivateExponent[0];
		byte[][] _PrivateExponent = privateExponentRef;
		byte[][] primePRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primePRef, 0);
		primePRef[0] = PrimeP[0];
		byte[][] _PrimeP = primePRef;
		byte[][] primeQRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primeQRef, 0);
		primeQRef[0] = PrimeQ[0];
		byte[][] _PrimeQ = primeQRef;
		byte[][] primeExpPRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primeExpPRef, 0);
		primeExpPRef[0] = PrimeExpP[0];
		byte[][] _PrimeExpP = primeExpPRef;
		byte[][] primeExpQRef = new byte[1][];
		system.fpc_initialize_array_dynarr(primeExpQRef, 0);
		primeExpQRef[0] = PrimeExpQ[0];
		byte[][] _PrimeExpQ = primeExpQRef;
		byte[][] crtCoefficientRef = new byte[1][];
		system.fpc_initialize_array_dynarr(crtCoefficientRef, 0);
		crtCoefficientRef[0] = CrtCoefficient[0];
		byte[][] _CrtCoefficient = crtCoefficientRef;
		intExternalGenerateJava(BitLen, _Modulus, _PublicExponent, _PrivateExponent, _PrimeP, _PrimeQ, _PrimeExpP, _PrimeExpQ, _CrtCoefficient);
		Modulus[0] = _Modulus[0];
		PublicExponent[0] = _PublicExponent[0];
		PrivateExponent[0] = _PrivateExponent[0];
		PrimeP[0] = _PrimeP[0];
		PrimeQ[0] = _PrimeQ[0];
		PrimeExpP[0] = _PrimeExpP[0];
		PrimeExpQ[0] = _PrimeExpQ[0];
		CrtCoefficient[0] = _CrtCoefficient[0];
	}

	/**
	 * Generates an RSA key pair of BitLen bits with the Java KeyPairGenerator and stores all eight
	 * values of the CRT private key. BigInteger.toByteArray gives a big-endian two's-complement
	 * array that may start with a zero sign byte; each passes through jByteArrayToByteArray and
	 * javaIntToSBBInt before being stored. Any Throwable, checked ones such as
	 * NoSuchAlgorithmException included, is rethrown unchanged through rethrow$.
	 */
	public static final void intExternalGenerateJava(int BitLen, byte[][] Modulus, byte[][] PublicExponent, byte[][] PrivateExponent, byte[][] PrimeP, byte[][] PrimeQ, byte[][] PrimeExpP, byte[][] PrimeExpQ, byte[][] CrtCoefficient)
	{
		try
		{
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(BitLen);
			KeyPair kp = kpg.genKeyPair();
			RSAPublicKey pk = (RSAPublicKey) kp.getPublic();
			RSAPrivateCrtKey priv = (RSAPrivateCrtKey) kp.getPrivate();
			Modulus[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getModulus().toByteArray()));
			PublicExponent[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPublicExponent().toByteArray()));
			PrivateExponent[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrivateExponent().toByteArray()));
			PrimeP[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeP().toByteArray()));
			PrimeQ[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeQ().toByteArray()));
			PrimeExpP[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeExponentP().toByteArray()));
			PrimeExpQ[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getPrimeExponentQ().toByteArray()));
			CrtCoefficient[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(priv.getCrtCoefficient().toByteArray()));
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}
	/**
	 * Checks a nine-field DER private key: p and q must pass lIsPrime, their product must equal n,
	 * and d * e must be 1 modulo lcm(p - 1, q - 1) or modulo (p - 1)(q - 1). A parse failure, an
	 * empty n, e, d, p or q, or any failed check returns false.
	 */
	public static final boolean isValidKey(byte[] key)
	{
		byte[] u = new byte[0];
		byte[] dq = new byte[0];
		byte[] dp = new byte[0];
		byte[] q = new byte[0];
		byte[] p = new byte[0];
		byte[] d = new byte[0];
		byte[] e = new byte[0];
		byte[] n = new byte[0];
		byte[] [] nHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(nHolder, 0);
		nHolder[0] = n;
		int[] nSize = {0};
		byte[] [] eHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(eHolder, 0);
		eHolder[0] = e;
		int[] eSize = {0};
		byte[] [] dHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(dHolder, 0);
		dHolder[0] = d;
		int[] dSize = {0};
		byte[] [] pHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(pHolder, 0);
		pHolder[0] = p;
		int[] pSize = {0};
		byte[] [] qHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(qHolder, 0);
		qHolder[0] = q;
		int[] qSize = {0};
		byte[] [] dpHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(dpHolder, 0);
		dpHolder[0] = dp;
		int[] dpSize = {0};
		byte[] [] dqHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(dqHolder, 0);
		dqHolder[0] = dq;
		int[] dqSize = {0};
		byte[] [] uHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(uHolder, 0);
		uHolder[0] = u;
		int[] uSize = {0};
		// First pass only reports the sizes of the key components
		decodePrivateKey(key, nHolder, nSize, eHolder, eSize, dHolder, dSize, pHolder, pSize, qHolder, qSize, dpHolder, dpSize, dqHolder, dqSize, uHolder, uSize);
		n = nHolder[0];
		e = eHolder[0];
		d = dHolder[0];
		p = pHolder[0];
		q = qHolder[0];
		dp = dpHolder[0];
		dq = dqHolder[0];
		u = uHolder[0];
		// Only n, e, d, p and q must be non-empty; the CRT fields may be empty and are still sized
		// and decoded.
		if ((nSize[0] > 0) && (eSize[0] > 0) && (dSize[0] > 0) && (pSize[0] > 0) && (qSize[0] > 0))
		{
			// Arrays of exactly the reported lengths make the second decode succeed for a
			// well-formed key; only n, e, d, p and q are used afterwards.
			n = (byte[]) system.fpc_setlength_dynarr_generic(n, new byte[nSize[0]], false, true);
			e = (byte[]) system.fpc_setlength_dynarr_generic(e, new byte[eSize[0]], false, true);
			d = (byte[]) system.fpc_setlength_dynarr_generic(d, new byte[dSize[0]], false, true);
			p = (byte[]) system.fpc_setlength_dynarr_generic(p, new byte[pSize[0]], false, true);
			q = (byte[]) system.fpc_setlength_dynarr_generic(q, new byte[qSize[0]], false, true);
			dp = (byte[]) system.fpc_setlength_dynarr_generic(dp, new byte[dpSize[0]], false, true);
			dq = (byte[]) system.fpc_setlength_dynarr_generic(dq, new byte[dqSize[0]], false, true);
			u = (byte[]) system.fpc_setlength_dynarr_generic(u, new byte[uSize[0]], false, true);
			byte[] [] modulusHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusHolder, 0);
			modulusHolder[0] = n;
			int[] modulusSize = {nSize[0]};
			byte[] [] publicExpHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(publicExpHolder, 0);
			publicExpHolder[0] = e;
			int[] publicExpSize = {eSize[0]};
			byte[] [] privateExpHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(privateExpHolder, 0);
			privateExpHolder[0] = d;
			int[] privateExpSize = {dSize[0]};
			byte[] [] prime1Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(prime1Holder, 0);
			prime1Holder[0] = p;
			int[] prime1Size = {pSize[0]};
			byte[] [] prime2Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(prime2Holder, 0);
			prime2Holder[0] = q;
			int[] prime2Size = {qSize[0]};
			byte[] [] exponent1Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent1Holder, 0);
			exponent1Holder[0] = dp;
			int[] exponent1Size = {dpSize[0]};
			byte[] [] exponent2Holder = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent2Holder, 0);
			exponent2Holder[0] = dq;
			int[] exponent2Size = {dqSize[0]};
			byte[] [] coefficientHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(coefficientHolder, 0);
			coefficientHolder[0] = u;
			int[] coefficientSize = {uSize[0]};
			boolean decoded = decodePrivateKey(key, modulusHolder, modulusSize, publicExpHolder, publicExpSize, privateExpHolder, privateExpSize, prime1Holder, prime1Size, prime2Holder, prime2Size, exponent1Holder, exponent1Size, exponent2Holder, exponent2Size, coefficientHolder, coefficientSize);
			n = modulusHolder[0];
			e = publicExpHolder[0];
			d = privateExpHolder[0];
			p = prime1Holder[0];
			q = prime2Holder[0];
			if (decoded)
			{
				TLInt[] holder0 = new TLInt[1];
				SBMath.lCreate(holder0);
				TLInt lD = holder0[0];
				TLInt[] holder1 = new TLInt[1];
				SBMath.lCreate(holder1);
				TLInt lE = holder1[0];
				TLInt[] holder2 = new TLInt[1];
				SBMath.lCreate(holder2);
				TLInt lP = holder2[0];
				TLInt[] holder3 = new TLInt[1];
				SBMath.lCreate(holder3);
				TLInt lQ = holder3[0];
				TLInt[] holder4 = new TLInt[1];
				SBMath.lCreate(holder4);
				TLInt lN = holder4[0];
				TLInt[] holder5 = new TLInt[1];
				SBMath.lCreate(holder5);
				TLInt lProduct = holder5[0];
				TLInt[] holder6 = new TLInt[1];
				SBMath.lCreate(holder6);
				TLInt lGcd = holder6[0];
				try
				{
					TLInt[] holder7 = {lP};
					SBUtils.pointerToLInt(holder7, p);
					lP = holder7[0];
					TLInt[] holder8 = {lQ};
					SBUtils.pointerToLInt(holder8, q);
					lQ = holder8[0];
					// Primality is tested first, so the product is computed only when both p and q
					// are prime.
					if (SBMath.lIsPrime(lP, new TSBMathProgressFunc(), null, false) && SBMath.lIsPrime(lQ, new TSBMathProgressFunc(), null, false))
					{
						TLInt[] holder9 = {lN};
						SBUtils.pointerToLInt(holder9, n);
						lN = holder9[0];
						TLInt[] holder10 = {lProduct};
						SBMath.lMult(lP, lQ, holder10);
						lProduct = holder10[0];
						if (SBMath.lEqual(lProduct, lN))
						{
							TLInt[] holder11 = {lD};
							SBUtils.pointerToLInt(holder11, d);
							lD = holder11[0];
							TLInt[] holder12 = {lE};
							SBUtils.pointerToLInt(holder12, e);
							lE = holder12[0];
							TLInt[] holder13 = {lP};
							// lP and lQ become p - 1 and q - 1 in place; the original primes are
							// not needed after this.
							SBMath.lDec(holder13);
							lP = holder13[0];
							TLInt[] holder14 = {lQ};
							SBMath.lDec(holder14);
							lQ = holder14[0];
							// gcd(p - 1, q - 1)
							TLInt[] holder15 = {lGcd};
							TLInt[] holder16 = {lN};
							SBMath.lgcd(lP, lQ, holder15, holder16);
							lGcd = holder15[0];
							lN = holder16[0];
							// phi = (p - 1)(q - 1)
							TLInt[] holder17 = {lProduct};
							SBMath.lMult(lP, lQ, holder17);
							lProduct = holder17[0];
							// lP becomes lcm(p - 1, q - 1), lQ the remainder
							TLInt[] holder18 = {lP};
							TLInt[] holder19 = {lQ};
							SBMath.lDiv(lProduct, lGcd, holder18, holder19);
							lP = holder18[0];
							lQ = holder19[0];
							TLInt[] holder20 = {lN};
							// lN is free again and now holds d * e, the starting point of both
							// reductions below.
							SBMath.lMult(lD, lE, holder20);
							lN = holder20[0];
							// d * e must be 1 modulo the lcm or modulo phi
							TLInt[] holder21 = {lQ};
							// Example: p 5, q 11 give lcm 20 and phi 40; with e 3 and d 7 the
							// product 21 leaves 21 mod 20 - 1 = 0 in lQ and 21 mod 40 - 1 = 20 in
							// lP, so the key passes on the lcm test alone.
							SBMath.lModEx(lN, lP, holder21);
							lQ = holder21[0];
							TLInt[] holder22 = {lQ};
							SBMath.lDec(holder22);
							lQ = holder22[0];
							TLInt[] holder23 = {lP};
							SBMath.lModEx(lN, lProduct, holder23);
							lP = holder23[0];
							TLInt[] holder24 = {lP};
							SBMath.lDec(holder24);
							lP = holder24[0];
							if (SBMath.lNull(lP) || SBMath.lNull(lQ))
							{
								return true;
							}
						}
					}
					return false;
				}
				finally
				{
					SBMath.lDestroy(new TLInt[]{lD});
					SBMath.lDestroy(new TLInt[]{lE});
					SBMath.lDestroy(new TLInt[]{lP});
					SBMath.lDestroy(new TLInt[]{lQ});
					SBMath.lDestroy(new TLInt[]{lN});
					SBMath.lDestroy(new TLInt[]{lProduct});
					SBMath.lDestroy(new TLInt[]{lGcd});
				}
			}
		}
		return false;
	}

	/**
	 * MGF1 mask generation: hashes seed || 4-byte counter for counters 0, 1, 2, ... and
	 * concatenates the digests until maskLen bytes are reached, then truncates. Example: SHA-1 (20
	 * bytes) and maskLen 107 need counters 0 to 5, 120 bytes, cut to 107. An unknown hash or
	 * maskLen 0 returns an empty array.
	 */
	public static final byte[] mgf1(byte[] seed, int offset, int seedLen, int maskLen, int hashAlg)
	{
		byte[] buf = new byte[0];
		byte[] result = new byte[0];
		int hlb = TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlg, null);
		if ((hlb == -1) || (maskLen == 0))
		{
			return result;
		}
		int hlen = hlb >>> 3;
		// buf holds a copy of the seed with four bytes reserved after it for the counter.
		int bufLen = seedLen + 4;
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufLen], false, true);
		SBUtils.sbMove(seed, offset, buf, 0, seedLen);
		TElHashFunction hash = new TElHashFunction(hashAlg, (TElCustomCryptoProvider) null);
		int counter = 0;
		while (((result != null) ? result.length : 0) < maskLen)
		{
			byte[] [] bufHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(bufHolder, 0);
			bufHolder[0] = buf;
			// the counter goes right after the seed
			SBUtils.getBytes32(counter, bufHolder, seedLen);
			buf = bufHolder[0];
			// The same hash object is reset for each block and released once the loop ends.
			hash.reset();
			hash.update(buf, 0, bufLen);
			byte[] digest = hash.finish();
			int i = (result != null) ? result.length : 0;
			// result grows by a whole digest per round, so it can pass maskLen before the final
			// resize trims it.
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(i + hlen)], false, true);
			SBUtils.sbMove(digest, 0, result, i, hlen);
			counter++;
			byte[] [] digestHolder = new byte[1][];
			system.fpc_initialize_array_dynarr(digestHolder, 0);
			digestHolder[0] = digest;
			SBUtils.releaseArray(digestHolder);
		}
		Object[] tmpObj = new Object[]{hash};
		SBUtils.freeAndNil(tmpObj);
		hash = (TElHashFunction)tmpObj[0];
		return (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[maskLen], false, true);
	}

	/**
	 * Computes input^exponent mod modulus on byte slices, multiplying by the blinding factor
	 * before and the unblinding factor after, and writes the result at output[outputOffset].
	 * outputLen must be at least modulusLen, counting any leading zero bytes, or it is set to
	 * modulusLen and false returned; on success it holds the byte count lIntToPointer reported.
	 * decryptOAEP calls it with a private exponent, encryptOAEP and verifyRSAVP1 without blinding.
	 */
	public static final boolean performExponentiation(byte[] modulus, int modulusOffset, int modulusLen, byte[] exponent, int exponentOffset, int exponentLen, byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset, int[] outputLen, TElRSAAntiTimingParams blinding)
	{
		SBUtils.intCheckA();
		boolean result = false;
		if (outputLen[0] >= modulusLen)
		{
			TLInt[] holder0 = new TLInt[1];
			SBMath.lCreate(holder0);
			TLInt lmsg = holder0[0];
			TLInt[] holder1 = new TLInt[1];
			SBMath.lCreate(holder1);
			TLInt lkey = holder1[0];
			TLInt[] holder2 = new TLInt[1];
			SBMath.lCreate(holder2);
			TLInt lmod = holder2[0];
			TLInt[] holder3 = new TLInt[1];
			SBMath.lCreate(holder3);
			TLInt lotp = holder3[0];
			TLInt[] holder4 = new TLInt[1];
			SBMath.lCreate(holder4);
			TLInt blnd = holder4[0];
			TLInt[] holder5 = new TLInt[1];
			SBMath.lCreate(holder5);
			TLInt unblnd = holder5[0];
			TLInt[] holder6 = new TLInt[1];
			SBMath.lCreate(holder6);
			TLInt tmp = holder6[0];
			try
			{
				TLInt[] holder7 = {lmsg};
				SBUtils.pointerToLInt(holder7, input, inputOffset, inputLen);
				lmsg = holder7[0];
				TLInt[] holder8 = {lkey};
				SBUtils.pointerToLInt(holder8, exponent, exponentOffset, exponentLen);
				lkey = holder8[0];
				TLInt[] holder9 = {lmod};
				SBUtils.pointerToLInt(holder9, modulus, modulusOffset, modulusLen);
				lmod = holder9[0];
				// With blinding null, blnd and unblnd keep their lCreate values and the
				// multiplications below still run.
				if (blinding != null)
				{
					blinding.getNextBlindingPair(blnd, unblnd);
				}
				TLInt[] holder10 = {tmp};
				SBMath.lMult(lmsg, blnd, holder10);
				tmp = holder10[0];
				TLInt[] holder11 = {lmsg};
				SBMath.lModEx(tmp, lmod, holder11);
				lmsg = holder11[0];
				TLInt[] holder12 = {lotp};
				SBMath.lmModPower(lmsg, lkey, lmod, holder12, new TSBMathProgressFunc(), null, false);
				lotp = holder12[0];
				TLInt[] holder13 = {tmp};
				SBMath.lMult(lotp, unblnd, holder13);
				tmp = holder13[0];
				TLInt[] holder14 = {lotp};
				SBMath.lModEx(tmp, lmod, holder14);
				lotp = holder14[0];
				byte[] [] outH = new byte[1][];
				system.fpc_initialize_array_dynarr(outH, 0);
				outH[0] = output;
				int[] outLH = {outputLen[0]};
				// output is passed in a holder whose slot is not read back, so the result has to
				// land in the caller's output array itself.
				SBUtils.lIntToPointer(lotp, outH, outputOffset, outLH);
				outputLen[0] = outLH[0];
			}
			finally
			{
				SBMath.lDestroy(new TLInt[]{lmsg});
				SBMath.lDestroy(new TLInt[]{lkey});
				SBMath.lDestroy(new TLInt[]{lmod});
				SBMath.lDestroy(new TLInt[]{lotp});
				SBMath.lDestroy(new TLInt[]{blnd});
				SBMath.lDestroy(new TLInt[]{unblnd});
				SBMath.lDestroy(new TLInt[]{tmp});
			}
			result = true;
		}
		else
		{
			outputLen[0] = modulusLen;
		}
		return result;
	}

	/**
	 * PKCS#1 v1.5 type 1 signature with raw modulus and private exponent: builds 00 01 FF.. 00
	 * input as long as the modulus without leading zero bytes, blinds it, raises it to key mod
	 * modulus, unblinds and writes the result to output[0]. outputLen must be at least
	 * modulus.length or it is set to that and false returned; input longer than the significant
	 * length minus 11 sets outputLen to 0 and returns false.
	 */
	public static final boolean sign(byte[] input, byte[] modulus, byte[] key, byte[] [] output, int[] outputLen, TElRSAAntiTimingParams blinding)
	{
		boolean result = false;
		byte[] buf = new byte[0];
		SBUtils.intCheckA();
		int tmpInLength = 0;
		if (input != null)
		{
			tmpInLength = input.length;
		}
		int elen = 0;
		if (modulus != null)
		{
			elen = modulus.length;
		}
		if (outputLen[0] < elen)
		{
			outputLen[0] = elen;
			return result;
		}
		int ib = 0;
		while ((ib < elen) && ((modulus[ib] & 0xff) == 0))
		{
			ib++;
		}
		// bitlen holds a byte count, the modulus length without leading zero bytes; e.g. 129 bytes
		// with one zero give 128.
		int bitlen = elen - ib;
		if (bitlen - 11 < tmpInLength)
		{
			outputLen[0] = 0;
			return result;
		}
		// PKCS#1 type 1 padding: 00 01 FF .. FF 00 input
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bitlen], false, true);
		// bs is where the input starts; e.g. bitlen 128 and a 35-byte input give bs 93, FF bytes
		// at 2..91, the separator at 92 and the input at 93..127.
		int bs = bitlen - tmpInLength;
		SBUtils.sbMove(input, 0, buf, bs, tmpInLength);
		buf[0] = 0;
		buf[1] = 1;
		int padEnd = bs - 2;
		// The length check above guarantees bs of at least 11, so padEnd is at least 9 and the
		// loop writes at least eight FF bytes.
		if (padEnd >= 2)
		{
			int i = 1;
			do
			{
				i++;
				buf[i] = -1;
			} while (padEnd > i);
		}
		buf[(bs - 1)] = 0;
		TLInt[] holder0 = new TLInt[1];
		SBMath.lCreate(holder0);
		TLInt lintwrk = holder0[0];
		TLInt[] holder1 = new TLInt[1];
		SBMath.lCreate(holder1);
		TLInt lintotp = holder1[0];
		TLInt[] holder2 = new TLInt[1];
		SBMath.lCreate(holder2);
		TLInt lintkey = holder2[0];
		TLInt[] holder3 = new TLInt[1];
		SBMath.lCreate(holder3);
		TLInt lintmod = holder3[0];
		TLInt[] holder4 = new TLInt[1];
		SBMath.lCreate(holder4);
		TLInt unblnd = holder4[0];
		TLInt[] holder5 = new TLInt[1];
		SBMath.lCreate(holder5);
		TLInt blnd = holder5[0];
		TLInt[] holder6 = new TLInt[1];
		SBMath.lCreate(holder6);
		TLInt tmp = holder6[0];
		try
		{
			TLInt[] holder7 = {lintwrk};
			SBUtils.pointerToLInt(holder7, buf, buf.length);
			lintwrk = holder7[0];
			TLInt[] holder8 = {lintkey};
			SBUtils.pointerToLInt(holder8, key, key != null ? key.length : 0);
			lintkey = holder8[0];
			TLInt[] holder9 = {lintmod};
			// The whole modulus array is converted, including its leading zero bytes.
			SBUtils.pointerToLInt(holder9, modulus, modulus.length);
			lintmod = holder9[0];
			if (blinding != null)
			{
				blinding.getNextBlindingPair(blnd, unblnd);
			}
			TLInt[] holder10 = {tmp};
			SBMath.lMult(lintwrk, blnd, holder10);
			tmp = holder10[0];
			TLInt[] holder11 = {lintwrk};
			SBMath.lModEx(tmp, lintmod, holder11);
			lintwrk = holder11[0];
			TLInt[] holder12 = {lintotp};
			SBMath.lmModPower(lintwrk, lintkey, lintmod, holder12, new TSBMathProgressFunc(), null, false);
			lintotp = holder12[0];
			TLInt[] holder13 = {tmp};
			SBMath.lMult(lintotp, unblnd, holder13);
			tmp = holder13[0];
			TLInt[] holder14 = {lintotp};
			SBMath.lModEx(tmp, lintmod, holder14);
			lintotp = holder14[0];
			byte[] [] outH = new byte[1][];
			system.fpc_initialize_array_dynarr(outH, 0);
			outH[0] = output[0];
			int[] outLH = {outputLen[0]};
			// output[0] is replaced by whatever array lIntToPointer leaves in the holder, and
			// outputLen by its reported length.
			SBUtils.lIntToPointer(lintotp, outH, outLH);
			output[0] = outH[0];
			outputLen[0] = outLH[0];
		}
		finally
		{
			SBMath.lDestroy(new TLInt[]{lintwrk});
			SBMath.lDestroy(new TLInt[]{lintotp});
			SBMath.lDestroy(new TLInt[]{lintkey});
			SBMath.lDestroy(new TLInt[]{lintmod});
			SBMath.lDestroy(new TLInt[]{unblnd});
			SBMath.lDestroy(new TLInt[]{blnd});
			SBMath.lDestroy(new TLInt[]{tmp});
		}
		return true;
	}
  /**
   * PSS signing on raw key slices: derives emBits = modulus bit count - 1, encodes the message
   * with encodePSS into an EM of ceil(emBits / 8) bytes, then applies signRSASP1 with the private
   * exponent and optional blinding. message is handed to encodePSS as its data, so it must already
   * be the digest verifyPSS expects. A zero bit count sets output_size to 0; a capacity below the
   * EM length sets output_size to that length; both return false.
   */
  public static final boolean signPSS(byte[] message, int message_offset, int message_size, int hashAlgorithm, int sLen, byte[] modulus, int modulus_offset, int modulus_size, byte[] publicExponent, int publicExponent_offset, int publicExponent_size, byte[] privateExponent, int privateExponent_offset, int privateExponent_size, byte[][] output, int output_offset, int[] output_size, TElRSAAntiTimingParams antiTiming) 
  {
    boolean Result = false;
    byte[] EM = new byte[0];
    byte[] tempmod = new byte[0];
    byte[] tempexp = new byte[0];
    byte[] tempbuff = new byte[0];
    int modBits = 0;
    TLInt na = null;
    TLInt[] intWork = new TLInt[1];
    int emBits = 0;
    int len = 0;
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];
    boolean _result;
    
    SBMath.lCreate(intWork);
    na = intWork[0];
    tempmod = (byte[])system.fpc_setlength_dynarr_generic(tempmod, new byte[modulus_size], false, true);
    SBUtils.sbMove(modulus, modulus_offset, tempmod, 0, modulus_size);
    intWork[0] = na;
    // The modulus slice is copied so pointerToLInt can read it from index 0; here only its bit
    // count is used.
    SBUtils.pointerToLInt(intWork, tempmod, modulus_size);
    na = intWork[0];
    modBits = SBMath.lBitCount(na);
    SBMath.lDestroy(new TLInt[] { na });
    if (0 != modBits) 
    {
      emBits = (modBits - 1);
      // compute the length of the encoded message in bytes
      len = (emBits + 7) >>> 3;
      // Example: a 2048-bit modulus gives emBits 2047 and len 256, so output_size must be at least
      // 256.
      if (0 < len && len <= output_size[0]) 
      {
        EM = (byte[])system.fpc_setlength_dynarr_generic(EM, new byte[len], false, true);
        workArrB[0] = EM;
        workPtrB[0] = len;
        // workPtrB starts at len, so encodePSS's own capacity test passes and it returns false
        // only for an unsupported hash or data plus salt too long.
        _result = encodePSS(message, message_offset, message_size, hashAlgorithm, sLen, emBits, workArrB, 0, workPtrB);
        EM = workArrB[0];
        len = workPtrB[0];
        if (_result) 
        {
          // apply the RSASP1 signature primitive
          tempexp = (byte[])system.fpc_setlength_dynarr_generic(tempexp, new byte[publicExponent_size], false, true);
          SBUtils.sbMove(publicExponent, publicExponent_offset, tempexp, 0, publicExponent_size);
          tempbuff = (byte[])system.fpc_setlength_dynarr_generic(tempbuff, new byte[privateExponent_size], false, true);
          SBUtils.sbMove(privateExponent, privateExponent_offset, tempbuff, 0, privateExponent_size);
          workArrB[0] = output[0];
          workPtrB[0] = output_size[0];
          // signRSASP1 gets copies of the exponent slices starting at index 0 and writes at
          // output_offset within output[0].
          Result = signRSASP1(EM, len, tempmod, modulus_size, tempexp, publicExponent_size, tempbuff, privateExponent_size, workArrB, output_offset, workPtrB, antiTiming);
          output[0] = workArrB[0];
          output_size[0] = workPtrB[0];
        };
      }
      else
      {
        if (0 < len) 
        {
          output_size[0] = len;
        };
      };
    }
    else
    {
      output_size[0] = 0;
    };

    return Result;
  }

  /**
   * RSA signature primitive: computes s = (m * blinding)^d * unblinding mod n for the message
   * integer m and writes exactly ansLen = ceil(bit count of n / 8) bytes at
   * output[0][output_offset]. A capacity below ansLen is reported and returns false, and m not
   * smaller than n returns false.
   */
  public static final boolean signRSASP1(byte[] message, int message_size, byte[] modulus, int modulus_size, byte[] publicExponent, int publicExponent_size, byte[] privateExponent, int privateExponent_size, byte[][] output, int output_offset, int[] output_size, TElRSAAntiTimingParams antiTiming) 
  {
    boolean Result = false;
    byte[] buff = new byte[0];
    int ansLen = 0;
    int sz = 0;
    TLInt n = null;
    TLInt d = null;
    TLInt m = null;
    TLInt s = null;
    TLInt blinding = null;
    TLInt unblinding = null;
    TLInt temp = null;
    TLInt[] intWork = new TLInt[1];
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];

    SBUtils.intCheckA();
    SBMath.lCreate(intWork);
    SBUtils.pointerToLInt(intWork, modulus, modulus_size);
    n = intWork[0];
    // E.g. a 2048-bit n gives ansLen 256, and so does a 2047-bit n.
    ansLen = (SBMath.lBitCount(n) + 7) >>> 3;
    if (!(output_size[0] >= ansLen))
    {
      // output buffer is too small
      output_size[0] = ansLen;
      SBMath.lDestroy(new TLInt[] { n });
      return false;
    };
    SBMath.lCreate(intWork);
    d = intWork[0];
    SBMath.lCreate(intWork);
    m = intWork[0];
    SBMath.lCreate(intWork);
    s = intWork[0];
    SBMath.lCreate(intWork);
    blinding = intWork[0];
    SBMath.lCreate(intWork);
    unblinding = intWork[0];
    SBMath.lCreate(intWork);
    temp = intWork[0];
    try
    {
      intWork[0] = m;
      SBUtils.pointerToLInt(intWork, message, message_size);
      m = intWork[0];
      // lGreater(n, m) must hold, so a message equal to or above n is refused.
      if (!(SBMath.lGreater(n, m)))
      {
        // message representative out of range
        Result = false;
      }
      else
      {
        intWork[0] = d;
        SBUtils.pointerToLInt(intWork, privateExponent, privateExponent_size);
        d = intWork[0];
        if (antiTiming != null) 
        {
          antiTiming.getNextBlindingPair(blinding, unblinding);
        };
        // blind the message representative
        intWork[0] = temp;
        SBMath.lMult(m, blinding, intWork);
        temp = intWork[0];
        intWork[0] = m;
        SBMath.lModEx(temp, n, intWork);
        m = intWork[0];
        intWork[0] = s;
        SBMath.lmModPower(m, d, n, intWork, new TSBMathProgressFunc(), null, false);
        s = intWork[0];
        // remove the blinding from the signature representative
        intWork[0] = temp;
        SBMath.lMult(s, unblinding, intWork);
        temp = intWork[0];
        intWork[0] = s;
        SBMath.lModEx(temp, n, intWork);
        s = intWork[0];
        buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[s.Length << 2], false, true);
        sz = buff != null ? buff.length : 0;
        workArrB[0] = buff;
        workPtrB[0] = sz;
        SBUtils.lIntToPointer(s, workArrB, workPtrB);
        buff = workArrB[0];
        sz = workPtrB[0];
        // Copies the last ansLen bytes of the converted value; output[0] must have room for ansLen
        // bytes at output_offset.
        SBUtils.sbMove(buff, sz - ansLen, output[0], output_offset, ansLen);
        output_size[0] = ansLen;
        Result = true;
      };
    }
    finally
    {
      SBMath.lDestroy(new TLInt[] { n });
      SBMath.lDestroy(new TLInt[] { d });
      SBMath.lDestroy(new TLInt[] { m });
      SBMath.lDestroy(new TLInt[] { s });
      SBMath.lDestroy(new TLInt[] { blinding });
      SBMath.lDestroy(new TLInt[] { unblinding });
      SBMath.lDestroy(new TLInt[] { temp });
    };
    return Result;
  }

  /**
   * Verifies a PKCS#1 v1.5 type 1 signature: raises sig to exponent mod modulus, keeps the
   * trailing modulus-length bytes, requires 00 01 or a leading 01, at least eight FF bytes and a
   * 00, then compares the remainder with source. The recovered data must have exactly source's
   * length, so source is the whole signed payload.
   */
  public static final boolean validateSignature(byte[] source, byte[] modulus, byte[] exponent, byte[] sig) 
  {
    boolean Result = false;
    int sigsize = 0;
    int modsize = 0;
    byte[] buff = new byte[0];
    TLInt na = null;
    TLInt e = null;
    TLInt n = null;
    TLInt res = null;
    TLInt[] intWork = new TLInt[1];
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];
    int i = 0;
    int padStart = 0;
  
    SBUtils.intCheckA();
    SBMath.lCreate(intWork);
    na = intWork[0];
    SBMath.lCreate(intWork);
    e = intWork[0];
    SBMath.lCreate(intWork);
    n = intWork[0];
    SBMath.lCreate(intWork);
    res = intWork[0];

    intWork[0] = na;
    SBUtils.pointerToLInt(intWork, sig, (sig != null ? sig.length : 0));
    na = intWork[0];
    intWork[0] = e;
    SBUtils.pointerToLInt(intWork, exponent, (exponent != null ? exponent.length : 0));
    e = intWork[0];
    intWork[0] = n;
    SBUtils.pointerToLInt(intWork, modulus, (modulus != null ? modulus.length : 0));
    n = intWork[0];

    intWork[0] = res;
    SBMath.lmModPower(na, e, n, intWork, new TSBMathProgressFunc(), null, false);
    res = intWork[0];
    // Four bytes per word of the result, then cut to the length lIntToPointer reports.
    sigsize = res.Length << 2;
    buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[sigsize], false, true);
    workArrB[0] = buff;
    workPtrB[0] = sigsize;
    SBUtils.lIntToPointer(res, workArrB, workPtrB);
    buff = workArrB[0];
    sigsize = workPtrB[0];
    SBMath.lDestroy(new TLInt[] { na });
    SBMath.lDestroy(new TLInt[] { e });
    SBMath.lDestroy(new TLInt[] { n });
    SBMath.lDestroy(new TLInt[] { res });
    buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[sigsize], false, true);
    modsize = modulus != null ? modulus.length : 0;
    if (modsize < sigsize) 
    {
      // keep the trailing modulus-sized part
      SBUtils.sbMove(buff, sigsize - modsize, buff, 0, modsize);
      buff = (byte[])system.fpc_setlength_dynarr_generic(buff, new byte[modsize], false, true);
    };
    // Reads as (length of at least 2 and 00 01) or a first byte of 01; a block starting with 01
    // skips the length test.
    if (!((buff != null ? buff.length : 0) >= 2 && (buff[0] & 0xff) == 0 && (buff[1] & 0xff) == 1 || (buff[0] & 0xff) == 1)) 
    {
      // incorrect outer padding
      return Result;
    };
    i = 2;
    if ((buff[0] & 0xff) == 1) 
    {
      i = 1;
    };
    padStart = i;
    // Example: 00 01, 90 FF bytes, 00 and 35 data bytes in 128: i stops at 92, the padding count
    // is 90, and source must be exactly 35 bytes.
    while (buff.length > i && (buff[i] & 0xff) == 255)
    {
      i++;
    };
    // at least eight padding octets, and the data must follow the terminating octet directly
    if (buff.length > i && (buff[i] & 0xff) == 0 && i - padStart >= 8 && buff.length - (i + 1) == (source != null ? source.length : 0)) 
    {
      // The part of buff starting at buff.length - source.length is compared with source.
      Result = SBUtils.compareMem(buff, buff.length - (source != null ? source.length : 0), source, 0);
    }
    else
    {
      // illegal terminating octet
      Result = false;
    };

    return Result;
  }

  /**
   * Verifies a PSS signature: message must be exactly the digest length, the signature is opened
   * with verifyRSAVP1 into an EM of modulus_size bytes, and the EM is checked for the 0xBC
   * trailer, zero top bits, zero padding and the 0x01 marker before H is compared with the hash of
   * eight zeros, the message and the recovered salt. sLen must equal the salt length encodePSS
   * used, since the salt position is computed from it. Any failed check returns false.
   */
  public static final boolean verifyPSS(byte[] message, int message_offset, int message_size, int hashAlgorithm, int sLen, byte[] modulus, int modulus_offset, int modulus_size, byte[] exponent, int exponent_offset, int exponent_size, byte[] signature, int signature_offset, int signature_size) 
  {
    boolean Result = false;
    byte[] EM = new byte[0];
    int emBits = 0;
    byte[] tempmod = new byte[0];
    byte[] maskedDB = new byte[0];
    byte[] H = new byte[0];
    byte[] salt = new byte[0];
    byte[] mPrime = new byte[0];
    byte[] mgf = null;
    byte[] hash = null;
    int hLen = 0;
    int dbLen = 0;
    int psLen = 0;
    int zeroBits = 0;
    int modBits = 0;
    int i = 0;
    byte[][] workArrB = new byte[1][];
    int[] workPtrB = new int[1];
    int workVarI = 0;
    boolean _result;
    TLInt na = null;
    TLInt[] intWork = new TLInt[1];

    Result = false;
    if (!TElHashFunction.isAlgorithmSupported(TElHashFunction.class, hashAlgorithm, null)) 
    {
      // hash algorithm is not supported
      return Result;
    };
    hLen = TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlgorithm, null) >>> 3;
    // message is the digest, so its size must match, e.g. 32 bytes for SHA-256.
    if (message_size != hLen) 
    {
      // Invalid message length
      return Result;
    };
    tempmod = (byte[])system.fpc_setlength_dynarr_generic(tempmod, new byte[modulus_size], false, true);
    SBUtils.sbMove(modulus, modulus_offset, tempmod, 0, modulus_size);
    SBMath.lCreate(intWork);
    SBUtils.pointerToLInt(intWork, tempmod, modulus_size);
    na = intWork[0];
    modBits = SBMath.lBitCount(na);
    SBMath.lDestroy(new TLInt[] { na });
    if (0 != modBits) 
    {
      emBits = (modBits - 1);
      EM = (byte[])system.fpc_setlength_dynarr_generic(EM, new byte[modulus_size], false, true);
      workArrB[0] = EM;
      workPtrB[0] = modulus_size;
      // The EM buffer is modulus_size long, so verifyRSAVP1's capacity test passes; workVarI then
      // holds the number of bytes produced.
      _result = verifyRSAVP1(signature, signature_offset, signature_size, modulus, modulus_offset, modulus_size, exponent, exponent_offset, exponent_size, workArrB, 0, workPtrB);
      EM = workArrB[0];
      workVarI = workPtrB[0];
      // The EM must be at least hLen + sLen + 2 bytes, e.g. 66 for SHA-256 with a 32-byte salt,
      // and must end in 0xBC.
      if (_result && hLen + sLen + 2 <= workVarI && (EM[workVarI - 1] & 0xff) == 0xBC) 
      {
        // initial integrity checks complete... continue with verification
        dbLen = workVarI - hLen - 1;
        // With a 256-byte EM and a 32-byte digest, maskedDB is bytes 0..222 and H bytes 223..254;
        // byte 255 is the trailer.
        maskedDB = (byte[])system.fpc_setlength_dynarr_generic(maskedDB, new byte[dbLen], false, true);
        H = (byte[])system.fpc_setlength_dynarr_generic(H, new byte[hLen], false, true);
        SBUtils.sbMove(EM, 0, maskedDB, 0, dbLen);
        SBUtils.sbMove(EM, dbLen, H, 0, hLen);
        mgf = mgf1(H, 0, hLen, dbLen, hashAlgorithm);
        // the leftmost unused bits of maskedDB must be zero
        zeroBits = (workVarI << 3) - emBits;
        // zeroBits is 1 for a 256-byte EM and emBits 2047; a bit set there in the masked block
        // rejects the signature before unmasking.
        for (i = 1; i <= zeroBits; i++)
        {
          if (0 != ((1 << (8 - i)) & (maskedDB[0] & 0xff))) 
          {
            return Result;
          };
        };
        // unmask the data block
        for (i = 0; i <= dbLen - 1; i++)
        {
          maskedDB[i] = (byte)((mgf[i] & 0xff) ^ (maskedDB[i] & 0xff));
        };
        // The top bits are cleared again after unmasking, since the mask itself may set them.
        for (i = 1; i <= zeroBits; i++)
        {
          maskedDB[0] = (byte)(~(1 << (8 - i)) & (maskedDB[0] & 0xff));
        };
        // the padding string must be all zeros, followed by 0x01
        psLen = workVarI - hLen - sLen - 2;
        // In the example psLen is 256 - 32 - 32 - 2 = 190, so bytes 0..189 must be zero,
        // maskedDB[190] must be 0x01, and the salt is bytes 191..222.
        for (i = 0; i <= psLen - 1; i++)
        {
          if ((maskedDB[i] & 0xff) != 0) 
          {
            return Result;
          };
        };
        if ((maskedDB[psLen] & 0xff) == 0x01) 
        {
          salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[sLen], false, true);
          // M' is rebuilt exactly as encodePSS built it: eight zero bytes, the digest, then the
          // salt.
          mPrime = (byte[])system.fpc_setlength_dynarr_generic(mPrime, new byte[8 + hLen + sLen], false, true);
          SBUtils.sbMove(maskedDB, psLen + 1, salt, 0, sLen);
          system.fillchar(mPrime, 8, (byte)0);
          SBUtils.sbMove(message, message_offset, mPrime, 8, hLen);
          if (sLen > 0) 
          {
            SBUtils.sbMove(salt, 0, mPrime, 8 + hLen, sLen);
          };
          TElHashFunction hf = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider)null);
          try
          {
            hf.update(mPrime, 0, 8 + hLen + sLen);
            hash = hf.finish();
          }
          finally
          {
            Object[] os = { hf };
            SBUtils.freeAndNil(os);
          };
          // The recomputed hash must match H over all hLen bytes for the signature to be accepted.
          if (SBUtils.compareMem(H, 0, hash, 0, hLen)) 
          {
            // Here we passed
            Result = true;
          };
        };
      };
    };

    return Result;
  }

  /**
   * Public signature primitive: output_size must be at least modulus_size, otherwise modulus_size
   * is reported and false returned; the work is delegated to performExponentiation without
   * blinding, writing into output[0] at output_offset.
   */
  public static final boolean verifyRSAVP1(byte[] signature, int signature_offset, int signature_size, byte[] modulus, int modulus_offset, int modulus_size, byte[] exponent, int exponent_offset, int exponent_size, byte[][] output, int output_offset, int[] output_size) 
  {
    boolean Result = false;
    int len = 0;

    len = output_size[0];
    if (len >= modulus_size) 
    {
      Result = performExponentiation(modulus, modulus_offset, modulus_size, exponent, exponent_offset, exponent_size, signature, signature_offset, signature_size, output[0], output_offset, output_size, null);
    }
    else
    {
      output_size[0] = modulus_size;
    };

    return Result;
  }

  /**
   * Generates a key with intExternalGenerate, with primeSize passed to KeyPairGenerator.initialize
   * as the key size, and loads modulus, public exponent, both primes, the first prime exponent and
   * the coefficient into the caller's TLInts. Each conversion hands the caller's TLInt to
   * pointerToLInt in a new holder whose slot is not read back, so results reach the caller only
   * through those objects being filled. Exceptions go through defaultExceptionHandler and
   * otherwise yield false.
   */
  public static final boolean externalGenerate(int primeSize, TLInt exp, TLInt modulo, TLInt primel, TLInt primeq, TLInt dp, TLInt u) 
  {
    boolean Result = false;
    byte[][] _raw_exp = new byte[][] { new byte[0] };
    byte[][] _raw_modulo = new byte[][] { new byte[0] };
    byte[][] _raw_primel = new byte[][] { new byte[0] };
    byte[][] _raw_primeq = new byte[][] { new byte[0] };
    byte[][] _raw_dp = new byte[][] { new byte[0] };
    byte[][] _raw_dq = new byte[][] { new byte[0] };
    byte[][] _raw_intq = new byte[][] { new byte[0] };
    byte[][] _raw_u = new byte[][] { new byte[0] };
  
    try
    {
      // intExternalGenerate takes modulus, public exponent, private exponent, p, q, the two prime
      // exponents and the coefficient in that order, so _raw_intq takes the private exponent slot.
      intExternalGenerate(primeSize, _raw_modulo, _raw_exp, _raw_intq, _raw_primel, _raw_primeq, _raw_dp, _raw_dq, _raw_u);
      try
      {
        SBUtils.pointerToLInt(new TLInt[] { exp }, _raw_exp[0]);
        SBUtils.pointerToLInt(new TLInt[] { modulo }, _raw_modulo[0]);
        SBUtils.pointerToLInt(new TLInt[] { primel }, _raw_primel[0]);
        SBUtils.pointerToLInt(new TLInt[] { primeq }, _raw_primeq[0]);
        SBUtils.pointerToLInt(new TLInt[] { dp }, _raw_dp[0]);
        SBUtils.pointerToLInt(new TLInt[] { u }, _raw_u[0]);
      }
      finally
      {
        SBUtils.releaseArrays(_raw_exp, _raw_modulo, _raw_primel, _raw_primeq, _raw_dp, _raw_dq, _raw_intq, _raw_u);
      };
      Result = true;
    }
    catch (Exception e)
    {
      if (SBUtils.defaultExceptionHandler(e)) 
      {
        throw e;
      };
    };
    return Result;
  }

    /**
     * Signs with a DER private key blob: decodes modulus, public and private exponent with a size
     * pass and a data pass of the 7-argument decodePrivateKey, then calls the 18-argument signPSS.
     * The arguments are passed on by position, so OID, SaltSize, MGF and Reserved land in that
     * overload's message offset, message size, hash algorithm and salt length parameters.
     * Signature and SigLen travel through local copies that are written back afterwards.
     */
    public static final boolean signPSS(byte[] Data, int OID, int SaltSize, int MGF,
              int Reserved, byte[] PrivateKey, int PrivateKeyIndex, int PrivateKeyLen, byte[][] Signature,
              int SigIndex, int[] SigLen, TElRSAAntiTimingParams AntiTiming) {
        boolean Result;
        byte[][] LocalModulus;
        int[] LocalModulusLen = new int[1];
        byte[][] LocalPublicExponent;
        int[] LocalPublicExponentLen = new int[1];
        byte[][] LocalPrivateExponent;
        int[] LocalPrivateExponentLen = new int[1];

        LocalModulus = new byte[][]{new byte[0]};
        LocalModulusLen[0] = 0;
        LocalPublicExponent = new byte[][]{new byte[0]};
        LocalPublicExponentLen[0] = 0;
        LocalPrivateExponent = new byte[][]{new byte[0]};
        LocalPrivateExponentLen[0] = 0;

        Result = false;
        // The first pass only reports the component lengths
        decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen);
        // Only a key whose three components all have positive length is decoded again, into arrays
        // of exactly the reported lengths.
        if ((LocalModulusLen[0] > 0) && (LocalPublicExponentLen[0] > 0) && (LocalPrivateExponentLen[0] > 0)) {
            LocalModulus[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalModulus[0], new byte[(int)(int)(LocalModulusLen[0])], false, true);
            LocalPublicExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPublicExponent[0], new byte[(int)(int)(LocalPublicExponentLen[0])], false, true);
            LocalPrivateExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPrivateExponent[0], new byte[(int)(int)(LocalPrivateExponentLen[0])], false, true);

            if (decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen)) {
                byte[][] LocalSignature = new byte[][]{Signature[0]};
                int[] LocalSigLen = new int[]{SigLen[0]};
                Result = signPSS(Data, OID, SaltSize, MGF, Reserved, LocalModulus[0], 0, LocalModulusLen[0], LocalPublicExponent[0], 0, LocalPublicExponentLen[0], LocalPrivateExponent[0], 0, LocalPrivateExponentLen[0], LocalSignature, SigIndex, LocalSigLen, AntiTiming);
                Signature[0] = LocalSignature[0];
                SigLen[0] = LocalSigLen[0];
            }
        }

        return Result;
    }

    /**
     * Full nine-field form of decodePrivateKey: the key must be a SEQUENCE of exactly nine
     * primitive INTEGERs with a one-byte zero version, and fields 1 to 8 go to modulus, public
     * exponent, private exponent, prime1, prime2, exponent1, exponent2 and coefficient. As in the
     * 7-argument overload, all eight lengths are reported once the structure is valid, and
     * contents are copied only if every one fits; isValidKey and the key-blob
     * performExponentiation rely on this for their size pass. A four-field key is rejected here.
     */
    public static final boolean decodePrivateKey(byte[] Buffer, byte[][] Modulus,
              int[] ModulusLen, byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent,
              int[] PrivateExponentLen, byte[][] Prime1, int[] Prime1Len, byte[][] Prime2,
              int[] Prime2Len, byte[][] Exponent1, int[] Exponent1Len, byte[][] Exponent2,
              int[] Exponent2Len, byte[][] Coefficient, int[] CoeffLen) {
        boolean Result;
        TElASN1ConstrainedTag parsedTag;
        TElASN1ConstrainedTag sequenceTag;
        int i;
        boolean bufferTooSmall;

        Result = false;
        parsedTag = TElASN1ConstrainedTag.createInstance();
        try {
            if (parsedTag.loadFromBuffer(Buffer) && (parsedTag.getCount() >= 1) && ((parsedTag.getField(0).getTagId() & 0xff) == 0x30) && (parsedTag.getField(0).getIsConstrained())) {
                sequenceTag = (TElASN1ConstrainedTag)parsedTag.getField(0);
                // Exactly nine children are required; the loop checks indices 0 to 8 for primitive
                // INTEGER tags.
                if (sequenceTag.getCount() == 9) {
                    i = -1;
                    do {
                        i++;
                        if (((sequenceTag.getField(i).getTagId() & 0xff) != 2) || (sequenceTag.getField(i).getIsConstrained())) {
                            return Result;
                        }
                    } while (!(i >= 8));

                    byte[] localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(0)).getContent();
                    // The version byte is read as unsigned before the zero test, and the content
                    // must be exactly one byte long.
                    if (((localContentC0 != null) ? localContentC0.length : 0) != 1 || (localContentC0[0] < 0 ? ((localContentC0[0]) + 256) : localContentC0[0]) != 0) {
                        return Result;
                    }

                    // The || chain stops at the first field that does not fit, but that only
                    // decides the result; all eight lengths are reported below either way.
                    bufferTooSmall = ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(1)).getContent()) != null ) ? localContentC0.length : 0) > ModulusLen[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(2)).getContent()) != null ) ? localContentC0.length : 0) > PublicExponentLen[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(3)).getContent()) != null ) ? localContentC0.length : 0) > PrivateExponentLen[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(4)).getContent()) != null ) ? localContentC0.length : 0) > Prime1Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(5)).getContent()) != null ) ? localContentC0.length : 0) > Prime2Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(6)).getContent()) != null ) ? localContentC0.length : 0) > Exponent1Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(7)).getContent()) != null ) ? localContentC0.length : 0) > Exponent2Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(8)).getContent()) != null ) ? localContentC0.length : 0) > CoeffLen[0]);

                    // The required lengths are reported even when the buffers are too small
                    ModulusLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(1)).getContent()) != null) ? localContentC0.length : 0;
                    PublicExponentLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(2)).getContent()) != null) ? localContentC0.length : 0;
                    PrivateExponentLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(3)).getContent()) != null) ? localContentC0.length : 0;
                    Prime1Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(4)).getContent()) != null) ? localContentC0.length : 0;
                    Prime2Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(5)).getContent()) != null) ? localContentC0.length : 0;
                    Exponent1Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(6)).getContent()) != null) ? localContentC0.length : 0;
                    Exponent2Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(7)).getContent()) != null) ? localContentC0.length : 0;
                    CoeffLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(8)).getContent()) != null) ? localContentC0.length : 0;
                    if (bufferTooSmall)
                        return Result;

                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(1)).getContent(), 0, Modulus[0], 0, ModulusLen[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(2)).getContent(), 0, PublicExponent[0], 0, PublicExponentLen[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(3)).getContent(), 0, PrivateExponent[0], 0, PrivateExponentLen[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(4)).getContent(), 0, Prime1[0], 0, Prime1Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(5)).getContent(), 0, Prime2[0], 0, Prime2Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(6)).getContent(), 0, Exponent1[0], 0, Exponent1Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(7)).getContent(), 0, Exponent2[0], 0, Exponent2Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(8)).getContent(), 0, Coefficient[0], 0, CoeffLen[0]);
                    Result = true;
                }
            }
        } finally {
            Object[] tempObjArray = new Object[1];
            tempObjArray[0] = parsedTag;
            SBUtils.freeAndNil(tempObjArray);
            parsedTag = (TElASN1ConstrainedTag)tempObjArray[0];
        }
        return Result;
    }

    /**
     * Generates a key through the Java KeyPairGenerator, copies modulus, public and private
     * exponent into the caller's buffers, and DER-encodes all nine fields into PrivateKeyBlob with
     * encodePrivateKey. ModulusBytes is Bits / 8 rounded down, and MinPrivateKeyLen, the required
     * blob capacity, comes from StringJoinHelpers.scaledSum over it. If a capacity is short, the
     * three component lengths are set to ModulusBytes, PrivateKeyBlobLen to MinPrivateKeyLen, and
     * false is returned. Otherwise the result is what encodePrivateKey returns.
     */
    public static final boolean externalGenerate(int Bits, byte[][] Modulus, int[] ModulusLen,
              byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent, int[] PrivateExponentLen,
              byte[][] PrivateKeyBlob, int[] PrivateKeyBlobLen, TSBMathProgressFunc ProgressFunc, TObject Data) {
        ProgressFunc.fpcDeepCopy(new TSBMathProgressFunc());

        boolean Result;
        byte[] LocalModulus = new byte[0];
        byte[] LocalPublicExponent = new byte[0];
        byte[] LocalPrivateExponent = new byte[0];
        byte[] LocalPrime1 = new byte[0];
        byte[] LocalPrime2 = new byte[0];
        byte[] LocalExponent1 = new byte[0];
        byte[] LocalExponent2 = new byte[0];
        byte[] LocalCoefficient = new byte[0];

        Result = false;
        int ModulusBytes = Bits >>> 3;
        int MinPrivateKeyLen = StringJoinHelpers.scaledSum(ModulusBytes << 2, (ModulusBytes >>> 1) + 1, 5, 64);
        // Besides the component buffers, PrivateKeyBlobLen must reach MinPrivateKeyLen before
        // anything is generated.
        if (ModulusBytes <= ModulusLen[0] && ModulusBytes <= PrivateExponentLen[0] && PublicExponentLen[0] >= 4 && PrivateKeyBlobLen[0] >= MinPrivateKeyLen) {
            try {
                byte[][] ModulusRef = new byte[][]{LocalModulus};
                byte[][] PublicExponentRef = new byte[][]{LocalPublicExponent};
                byte[][] PrivateExponentRef = new byte[][]{LocalPrivateExponent};
                byte[][] Prime1Ref = new byte[][]{LocalPrime1};
                byte[][] Prime2Ref = new byte[][]{LocalPrime2};
                byte[][] Exponent1Ref = new byte[][]{LocalExponent1};
                byte[][] Exponent2Ref = new byte[][]{LocalExponent2};
                byte[][] CoefficientRef = new byte[][]{LocalCoefficient};
                intExternalGenerate(Bits, ModulusRef, PublicExponentRef, PrivateExponentRef, Prime1Ref, Prime2Ref, Exponent1Ref, Exponent2Ref, CoefficientRef);
                LocalModulus = ModulusRef[0];
                LocalPublicExponent = PublicExponentRef[0];
                LocalPrivateExponent = PrivateExponentRef[0];
                LocalPrime1 = Prime1Ref[0];
                LocalPrime2 = Prime2Ref[0];
                LocalExponent1 = Exponent1Ref[0];
                LocalExponent2 = Exponent2Ref[0];
                LocalCoefficient = CoefficientRef[0];

                boolean Encoded;
                try {
                    ModulusLen[0] = (LocalModulus != null ? LocalModulus.length : 0);
                    // Each length is updated to the generated size first, and sbMove then copies
                    // that many bytes into the caller's array.
                    SBUtils.sbMove(LocalModulus, 0, Modulus[0], 0, ModulusLen[0]);

                    PublicExponentLen[0] = (LocalPublicExponent != null ? LocalPublicExponent.length : 0);
                    SBUtils.sbMove(LocalPublicExponent, 0, PublicExponent[0], 0, PublicExponentLen[0]);

                    PrivateExponentLen[0] = (LocalPrivateExponent != null ? LocalPrivateExponent.length : 0);
                    SBUtils.sbMove(LocalPrivateExponent, 0, PrivateExponent[0], 0, PrivateExponentLen[0]);

                    byte[][] CT = new byte[][]{PrivateKeyBlob[0]};
                    int[] CT_Len = new int[]{PrivateKeyBlobLen[0]};

                    // The blob is written through copies of the caller's slot and length, which
                    // are copied back after encoding.
                    Encoded = encodePrivateKey(LocalModulus, LocalPublicExponent, LocalPrivateExponent, LocalPrime1, LocalPrime2, LocalExponent1, LocalExponent2, LocalCoefficient, CT, CT_Len);

                    PrivateKeyBlob[0] = CT[0];
                    PrivateKeyBlobLen[0] = CT_Len[0];
                } finally {
                    SBUtils.releaseArrays(new byte[][]{LocalModulus}, new byte[][]{LocalPublicExponent},
                            new byte[][]{LocalPrivateExponent}, new byte[][]{LocalPrime1}, new byte[][]{LocalPrime2},
                            new byte[][]{LocalExponent1}, new byte[][]{LocalExponent2}, new byte[][]{LocalCoefficient});
                }
                Result = Encoded;
            } catch (Exception E) {
                // The exception either propagates, when defaultExceptionHandler says so, or leaves
                // Result false.
                if (SBUtils.defaultExceptionHandler(E))
                    throw E;
            }
        } else {
            ModulusLen[0] = ModulusBytes;
            PrivateExponentLen[0] = ModulusBytes;
            PublicExponentLen[0] = ModulusBytes;
            PrivateKeyBlobLen[0] = MinPrivateKeyLen;
        }

        return Result;
    }

    /**
     * Checks a PKCS#1 v1.5 signature against a DER key blob: the 7-argument decodePrivateKey runs
     * a size pass and a data pass, and the modulus and public exponent go to the 4-argument
     * validateSignature. There is no positive-length check between the passes; a blob that fails
     * to parse leaves all lengths 0, the second pass fails too, and false is returned.
     */
    public static final boolean validateSignature(byte[] Data, byte[] PrivateKey, byte[] Signature) {
        boolean Result;
        byte[][] LocalModulus;
        int[] LocalModulusLen = new int[1];
        byte[][] LocalPublicExponent;
        int[] LocalPublicExponentLen = new int[1];
        byte[][] LocalPrivateExponent;
        int[] LocalPrivateExponentLen = new int[1];

        LocalModulus = new byte[][]{new byte[0]};
        LocalModulusLen[0] = 0;
        LocalPublicExponent = new byte[][]{new byte[0]};
        LocalPublicExponentLen[0] = 0;
        LocalPrivateExponent = new byte[][]{new byte[0]};
        LocalPrivateExponentLen[0] = 0;

        Result = false;
        // The first pass only reports the component lengths
        decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen);
        LocalModulus[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalModulus[0], new byte[(int)(int)(LocalModulusLen[0])], false, true);
        LocalPublicExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPublicExponent[0], new byte[(int)(int)(LocalPublicExponentLen[0])], false, true);
        LocalPrivateExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPrivateExponent[0], new byte[(int)(int)(LocalPrivateExponentLen[0])], false, true);

        if (decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen)) {
            LocalModulus[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalModulus[0], new byte[(int)(int)(LocalModulusLen[0])], false, true);
            LocalPublicExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPublicExponent[0], new byte[(int)(int)(LocalPublicExponentLen[0])], false, true);
            SBUtils.fillChar((byte[])system.fpc_setlength_dynarr_generic(LocalPrivateExponent[0], new byte[(int)(int)(LocalPrivateExponentLen[0])], false, true), 0,
                    (byte)(LocalPrivateExponentLen[0] & 0xff), 0);
            // Data is compared byte for byte with the recovered payload, so it must be exactly
            // what was signed.
            Result = validateSignature(Data, LocalModulus[0], LocalPublicExponent[0], Signature);
        }
        return Result;
    }

    /**
     * PKCS#1 v1.5 type 2 encryption with modulus and public exponent as TLInts. DataLen must be at
     * least four bytes per modulus word, or it is set to that and false returned. The block is
     * mlen = ceil(bit count / 8) bytes: 00 02, non-zero random padding, 00, Buffer. Buffer longer
     * than mlen - 11, or a result longer than DataLen, returns false without changing DataLen.
     */
    public static final boolean encrypt(byte[] Buffer, byte[][] Data, int[] DataLen, TLInt Modulus,
              TLInt PublicExponent) {
        boolean Result;
        int ModulusBytes;
        int mlen;
        byte[] BT;
        int p;
        TLInt Z;
        TLInt L1;

        Result = false;
        byte[] BT_Init = new byte[0];

        SBUtils.intCheckA();
        // Example: a 1024-bit modulus stored in 32 words gives ModulusBytes 128, and mlen below is
        // also 128.
        ModulusBytes = Modulus.Length << 2;
        if (ModulusBytes > DataLen[0]) {
            DataLen[0] = ModulusBytes;
        } else {
            // The bit count is widened to an unsigned long before rounding up to bytes.
            mlen = (int)(((SBMath.lBitCount(Modulus) & 0xffffffffL) - 1L >>> 3) + 1L);
            if ((((Buffer != null) ? Buffer.length : 0) <= mlen - 11)) {
                BT = BT_Init;
                BT = (byte[])system.fpc_setlength_dynarr_generic(BT, new byte[(int)mlen], false, true);
                BT[0] = 0;
                BT[1] = 2;
                // p counts the input plus the two header bytes; with mlen 128 and 20 input bytes
                // LeftToI is 106, padding fills 2..106, the separator sits at 107 and the data at
                // 108..127.
                p = ((Buffer != null) ? Buffer.length : 0) + 2;

                // Non-zero random padding bytes
                int LeftToI = BT.length - p;
                if (LeftToI >= 2) {
                    int i = 1;
                    do {
                        i++;
                        // Each padding byte is redrawn until it is non-zero, so the separator is
                        // the first zero byte after the header.
                        do {
                            BT[i] = (byte)((byte) ((int)SBRandom.sbRndGenerate(256) % 256));
                        } while (!((int)((int)(BT[i] < 0 ? ((BT[i]) + 256) : BT[i]) % 256) != 0));
                    } while (!(LeftToI <= i));
                }

                BT[BT.length - (((Buffer != null) ? Buffer.length : 0) + 1)] = 0;
                SBUtils.sbMove(Buffer, 0, BT, BT.length - (((Buffer != null) ? Buffer.length : 0)), ((Buffer != null) ? Buffer.length : 0));

                TLInt[] tempObjArray2 = new TLInt[1];
                SBMath.lCreate(tempObjArray2);
                Z = tempObjArray2[0];
                tempObjArray2 = new TLInt[1];
                SBMath.lCreate(tempObjArray2);
                L1 = tempObjArray2[0];

                TLInt[] tempObjArray3 = new TLInt[1];
                tempObjArray3[0] = Z;
                SBUtils.pointerToLInt(tempObjArray3, BT, BT.length);
                Z = tempObjArray3[0];

                TLInt[] tempObjArray4 = new TLInt[1];
                tempObjArray4[0] = L1;
                SBMath.lmModPower(Z, PublicExponent, Modulus, tempObjArray4, new TSBMathProgressFunc(), null, false);
                L1 = tempObjArray4[0];

                SBMath.lDestroy(new TLInt[]{Z});

                // The result is written only if its word count times four fits DataLen; otherwise
                // L1 is destroyed and false returned.
                if ((L1.Length << 2) <= DataLen[0]) {
                    byte[][] tempObjArray5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(tempObjArray5, 0);
                    tempObjArray5[0] = Data[0];
                    int[] tempObjArray6 = new int[1];
                    tempObjArray6[0] = DataLen[0];
                    SBUtils.lIntToPointer(L1, tempObjArray5, tempObjArray6);
                    Data[0] = tempObjArray5[0];
                    DataLen[0] = tempObjArray6[0];
                    SBMath.lDestroy(new TLInt[]{L1});
                    Result = true;
                } else {
                    SBMath.lDestroy(new TLInt[]{L1});
                }
            }
        }
        return Result;
    }
  
  
  /**
   * Private-key exponentiation with a nine-field DER key blob through the CRT: decodes all
   * components in a size pass and a data pass, blinds the input modulo n, computes m1 = x^dP mod p
   * and m2 = x^dQ mod q, combines them as m2 + ((m1 - m2) * qinv mod p) * q, unblinds modulo n and
   * writes the result at output[output_off]. _outputLength must be at least the modulus content
   * length, or it is set to that and false returned; a key lacking any component returns false and
   * leaves it unchanged.
   */
  public static final boolean performExponentiation(byte[] keyBlob, int keyBlobOffset, int keyBlobSize, byte[] input, int inputOffset, int inputSize, byte[] output, int output_off, int[]_outputLength, TElRSAAntiTimingParams antiTimingParams ) 
  {
    try {
        boolean  Result = false;
        byte[] resultBuffer = new byte[0];
        SBUtils.intCheckA();
        // the first pass only queries the sizes of the key components
        byte[] keyCopy = SBUtils.cloneArray(keyBlob, keyBlobOffset, keyBlobSize);
        byte[][] nRef = {new byte[0]};
        int[] nSize = {0};
        byte[][] eRef = {new byte[0]};
        int[] eSize = {0};
        byte[][] dRef = {new byte[0]};
        int[] dSize = {0};
        byte[][] pRef = {new byte[0]};
        int[] pSize = {0};
        byte[][] qRef = {new byte[0]};
        int[] qSize = {0};
        byte[][] dpRef = {new byte[0]};
        int[] dpSize = {0};
        byte[][] dqRef = {new byte[0]};
        int[] dqSize = {0};
        byte[][] qinvRef = {new byte[0]};
        int[] qinvSize = {0};
        decodePrivateKey(keyCopy, nRef, nSize, eRef, eSize, dRef, dSize, pRef, pSize, qRef, qSize, dpRef, dpSize, dqRef, dqSize, qinvRef, qinvSize);
        // All eight sizes must be positive, so a four-field key, which the 17-argument decoder
        // rejects, fails here.
        if ((nSize[0] > 0) && (eSize[0] > 0) && (dSize[0] > 0) && (pSize[0] > 0) && (qSize[0] > 0) && (dpSize[0] > 0) && (dqSize[0] > 0) && (qinvSize[0] > 0)) {
           if (_outputLength[0] >= nSize[0]) {
              nRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(nRef[0], new byte[nSize[0]], false, true);
              eRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(eRef[0], new byte[eSize[0]], false, true);
              dRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(dRef[0], new byte[dSize[0]], false, true);
              pRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(pRef[0], new byte[pSize[0]], false, true);
              qRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(qRef[0], new byte[qSize[0]], false, true);
              dpRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(dpRef[0], new byte[dpSize[0]], false, true);
              dqRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(dqRef[0], new byte[dqSize[0]], false, true);
              qinvRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(qinvRef[0], new byte[qinvSize[0]], false, true);
              // The second pass decodes a fresh clone of the blob into arrays of exactly the
              // reported lengths.
              keyCopy = SBUtils.cloneArray(keyBlob, keyBlobOffset, keyBlobSize);
              if (! decodePrivateKey(keyCopy, nRef, nSize, eRef, eSize, dRef, dSize, pRef, pSize, qRef, qSize, dpRef, dpSize, dqRef, dqSize, qinvRef, qinvSize) ) {
                 return Result;
              }
              byte[] n = nRef[0];
              int nLen = nSize[0];
              byte[] d = dRef[0];
              int dLen = dSize[0];
              byte[] p = pRef[0];
              int pLen = pSize[0];
              byte[] q = qRef[0];
              int qLen = qSize[0];
              byte[] dp = dpRef[0];
              int dpLen = dpSize[0];
              byte[] dq = dqRef[0];
              int dqLen = dqSize[0];
              byte[] qinv = qinvRef[0];
              int qinvLen = qinvSize[0];

              TLInt[] LNRef = new TLInt[1];
              SBMath.lCreate(LNRef);
              TLInt LN = LNRef[0];
              TLInt[] LDRef = new TLInt[1];
              SBMath.lCreate(LDRef);
              TLInt LD = LDRef[0];
              TLInt[] LPRef = new TLInt[1];
              SBMath.lCreate(LPRef);
              TLInt LP = LPRef[0];
              TLInt[] LQRef = new TLInt[1];
              SBMath.lCreate(LQRef);
              TLInt LQ = LQRef[0];
              TLInt[] LDPRef = new TLInt[1];
              SBMath.lCreate(LDPRef);
              TLInt LDP = LDPRef[0];
              TLInt[] LDQRef = new TLInt[1];
              SBMath.lCreate(LDQRef);
              TLInt LDQ = LDQRef[0];
              TLInt[] LQInvRef = new TLInt[1];
              SBMath.lCreate(LQInvRef);
              TLInt LQInv = LQInvRef[0];
              TLInt[] LM1Ref = new TLInt[1];
              SBMath.lCreate(LM1Ref);
              TLInt LM1 = LM1Ref[0];
              TLInt[] LM2Ref = new TLInt[1];
              SBMath.lCreate(LM2Ref);
              TLInt LM2 = LM2Ref[0];
              TLInt[] LXRef = new TLInt[1];
              SBMath.lCreate(LXRef);
              TLInt LX = LXRef[0];
              TLInt[] LTmpRef = new TLInt[1];
              SBMath.lCreate(LTmpRef);
              TLInt LTmp = LTmpRef[0];
              TLInt[] LTmp2Ref = new TLInt[1];
              SBMath.lCreate(LTmp2Ref);
              TLInt LTmp2 = LTmp2Ref[0];
              TLInt[] LBlindRef = new TLInt[1];
              SBMath.lCreate(LBlindRef);
              TLInt LBlind = LBlindRef[0];
              TLInt[] LUnblindRef = new TLInt[1];
              SBMath.lCreate(LUnblindRef);
              TLInt LUnblind = LUnblindRef[0];

              byte[] modulusCopy;
              byte[] resBytes;
              int resSize;
              try {
                 TLInt[] ref;
                 // modulusCopy keeps the modulus bytes, including a leading zero, for trimming the
                 // output at the end.
                 modulusCopy = SBUtils.cloneArray(n, 0, nLen);
                 ref = new TLInt[]{LN};
                 SBUtils.pointerToLInt(ref, n, nLen);
                 LN = ref[0];
                 ref = new TLInt[]{LD};
                 SBUtils.pointerToLInt(ref, d, dLen);
                 LD = ref[0];
                 ref = new TLInt[]{LP};
                 SBUtils.pointerToLInt(ref, p, pLen);
                 LP = ref[0];
                 ref = new TLInt[]{LQ};
                 SBUtils.pointerToLInt(ref, q, qLen);
                 LQ = ref[0];
                 ref = new TLInt[]{LDP};
                 SBUtils.pointerToLInt(ref, dp, dpLen);
                 LDP = ref[0];
                 ref = new TLInt[]{LDQ};
                 SBUtils.pointerToLInt(ref, dq, dqLen);
                 LDQ = ref[0];
                 ref = new TLInt[]{LQInv};
                 SBUtils.pointerToLInt(ref, qinv, qinvLen);
                 LQInv = ref[0];
                 ref = new TLInt[]{LX};
                 SBUtils.pointerToLInt(ref, input, inputOffset, inputSize);
                 LX = ref[0];
                 if (antiTimingParams != null) {
                    antiTimingParams.getNextBlindingPair(LBlind, LUnblind);
                 }
                 // blind the input: x = x * blind mod n
                 ref = new TLInt[]{LTmp2};
                 SBMath.lMult(LX, LBlind, ref);
                 LTmp2 = ref[0];
                 ref = new TLInt[]{LX};
                 SBMath.lModEx(LTmp2, LN, ref);
                 LX = ref[0];
                 // CRT: m1 = x^dp mod p, m2 = x^dq mod q
                 ref = new TLInt[]{LM1};
                 SBMath.lmModPower(LX, LDP, LP, ref, new TSBMathProgressFunc(), null, false);
                 LM1 = ref[0];
                 ref = new TLInt[]{LM2};
                 SBMath.lmModPower(LX, LDQ, LQ, ref, new TSBMathProgressFunc(), null, false);
                 LM2 = ref[0];
                 // (m1 - m2) mod p, kept non-negative
                 if (!SBMath.lGreater(LM1, LM2)) {
                    ref = new TLInt[]{LTmp};
                    SBMath.lSub(LM2, LM1, ref);
                    LTmp = ref[0];
                    if (!SBMath.lGreater(LP, LTmp)) {
                       ref = new TLInt[]{LTmp2};
                       SBMath.lModEx(LTmp, LP, ref);
                       LTmp2 = ref[0];
                       ref = new TLInt[]{LTmp};
                       SBMath.lSub(LP, LTmp2, ref);
                       LTmp = ref[0];
                       ref = new TLInt[]{LTmp2};
                       SBMath.lCopy(ref, LTmp);
                       LTmp2 = ref[0];
                    }
                    else
                    {
                       ref = new TLInt[]{LTmp2};
                       SBMath.lSub(LP, LTmp, ref);
                       LTmp2 = ref[0];
                    }
                 }
                 else
                 {
                    ref = new TLInt[]{LTmp2};
                    SBMath.lSub(LM1, LM2, ref);
                    LTmp2 = ref[0];
                 }
                 // h = qinv * (m1 - m2) mod p
                 ref = new TLInt[]{LTmp};
                 SBMath.lMult(LTmp2, LQInv, ref);
                 LTmp = ref[0];
                 ref = new TLInt[]{LTmp2};
                 SBMath.lModEx(LTmp, LP, ref);
                 LTmp2 = ref[0];
                 // m = m2 + h * q (LDQ is reused to hold h * q)
                 ref = new TLInt[]{LDQ};
                 SBMath.lMult(LTmp2, LQ, ref);
                 LDQ = ref[0];
                 ref = new TLInt[]{LTmp};
                 SBMath.lAdd(LM2, LDQ, ref);
                 LTmp = ref[0];
                 // unblind the result: m = m * unblind mod n
                 ref = new TLInt[]{LTmp2};
                 SBMath.lMult(LTmp, LUnblind, ref);
                 LTmp2 = ref[0];
                 ref = new TLInt[]{LTmp};
                 SBMath.lModEx(LTmp2, LN, ref);
                 LTmp = ref[0];
                 // Four bytes per result word; lIntToPointer reports the bytes it used.
                 int bufSize = LTmp.Length << 2;
                 byte[][] bufRef = {(byte[]) system.fpc_setlength_dynarr_generic(resultBuffer, new byte[bufSize], false, true)};
                 int[] bufSizeRef = {bufSize};
                 SBUtils.lIntToPointer(LTmp, bufRef, bufSizeRef);
                 resBytes = bufRef[0];
                 resSize = bufSizeRef[0];
              } finally {
                 SBMath.lDestroy(new TLInt[]{LN});
                 SBMath.lDestroy(new TLInt[]{LD});
                 SBMath.lDestroy(new TLInt[]{LP});
                 SBMath.lDestroy(new TLInt[]{LQ});
                 SBMath.lDestroy(new TLInt[]{LDP});
                 SBMath.lDestroy(new TLInt[]{LDQ});
                 SBMath.lDestroy(new TLInt[]{LQInv});
                 SBMath.lDestroy(new TLInt[]{LM1});
                 SBMath.lDestroy(new TLInt[]{LM2});
                 SBMath.lDestroy(new TLInt[]{LX});
                 SBMath.lDestroy(new TLInt[]{LTmp});
                 SBMath.lDestroy(new TLInt[]{LTmp2});
                 SBMath.lDestroy(new TLInt[]{LBlind});
                 SBMath.lDestroy(new TLInt[]{LUnblind});
              }
              byte[] res = (byte[]) system.fpc_setlength_dynarr_generic(resBytes, new byte[resSize], false, true);
              int modulusLength = (modulusCopy != null) ? modulusCopy.length : 0;
              // keep only the trailing bytes that fit into the modulus length
              if (modulusLength < resSize) {
                 // E.g. a 132-byte conversion for a 128-byte modulus keeps its bytes 4..131.
                 SBUtils.sbMove(res, resSize - modulusLength, res, 0, modulusLength);
                 res = (byte[]) system.fpc_setlength_dynarr_generic(res, new byte[modulusLength], false, true);
              }
              // The assignment inside the call sets _outputLength to the smaller of result length
              // and modulus length; a result shorter than the modulus is copied without zero
              // padding at the front, and the shorter length is reported.
              SBUtils.sbMove(res, 0, output, output_off,
                      _outputLength[0] = (int) SBUtils.min((long) (res != null ? res.length : 0), (long) modulusLength));
              return true;
           }
           // not enough buffer provided; report the required length
           _outputLength[0] = nSize[0];
        }
        return Result;
    } catch (Throwable ex) {
        // Any Throwable is rethrown unchanged through rethrow$, so checked exceptions pass without
        // a throws clause.
        throw rethrow$(ex);
    }
  }
  
  /**
   * DER-encodes a reduced key: version INTEGER 0 followed by n, e and d only. The 7-argument
   * decodePrivateKey accepts this four-field form; the 17-argument one and the key-blob
   * performExponentiation do not.
   */
  public static final boolean encodePrivateKey(byte[] n, byte[]  e, byte[]  d, byte[][] buffer, int[] bufferLength) 
  {
        boolean encodePrivateKey = false;
         
          TElASN1ConstrainedTag seq = TElASN1ConstrainedTag.createInstance();                    
          TElASN1SimpleTag tag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(seq, (byte)48, false);
          // version
          tag.setTagId((byte)2);
          {byte[] content = SBUtils.getByteArrayFromByte((byte)0);
		    tag.setContent(content);
		    SBUtils.releaseArray(new byte[][]{content});
          }
         
          try {
              SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(seq.getField(seq.addField(false)))), n);
              SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(seq.getField(seq.addField(false)))), e);
              SBASN1Tree.asymWriteInteger(((TElASN1SimpleTag)(seq.getField(seq.addField(false)))), d);
              encodePrivateKey = seq.saveToBuffer(buffer,bufferLength);
          } finally {
              Object[] __Obj = {seq};
              SBUtils.freeAndNil(__Obj);
              seq = (TElASN1ConstrainedTag)__Obj[0];
          }
        return encodePrivateKey;
  }
	/**
	 * Fills caller-supplied TLInts: two primes of size argument keySize >>> 6, swapped when p is
	 * greater so that p is not above q, their product in n, e set to the one-word value 0x10001, d
	 * from the fourth output of lgcd(e, phi) and rValue from the fourth output of lgcd(p, q).
	 * Results reach the caller only through the TLInt objects passed in, since the reassigned
	 * locals are never returned. Returns false only when an argument is null; on an exception the
	 * temporaries are destroyed and it propagates.
	 */
	public static final boolean generate(int keySize, TLInt n, TLInt e, TLInt d, TLInt p, TLInt q, TLInt rValue)
	{
		TLInt qboxed = q;
		TLInt pboxed = p;
		SBUtils.intCheckA();
		boolean result = false;
		result = true;
		if (n != null && e != null && d != null && pboxed != null && qboxed != null && rValue != null)
		{
			TLInt[] phiBoxed = new TLInt[1];
			SBMath.lCreate(phiBoxed);
			TLInt phi = phiBoxed[0];
			TLInt[] pm1Boxed = new TLInt[1];
			SBMath.lCreate(pm1Boxed);
			TLInt pm1 = pm1Boxed[0];
			TLInt[] qm1Boxed = new TLInt[1];
			SBMath.lCreate(qm1Boxed);
			TLInt qm1 = qm1Boxed[0];
			TLInt[] dummyBoxed = new TLInt[1];
			SBMath.lCreate(dummyBoxed);
			TLInt dummy = dummyBoxed[0];

			try
			{
				int primeLen = keySize >>> 6;
				SBMath.lGenPrime(p, primeLen, true, new TSBMathProgressFunc(), null, false);
				SBMath.lGenPrime(q, primeLen, true, new TSBMathProgressFunc(), null, false);
				// The swap copies values through dummy with lCopy rather than exchanging
				// references.
				if (SBMath.lGreater(pboxed, qboxed))
				{
					TLInt[] castBoxed = new TLInt[1];
					castBoxed[0] = dummy;
					SBMath.lCopy(castBoxed, pboxed);
					dummy = castBoxed[0];
					TLInt[] castBoxed1 = new TLInt[1];
					castBoxed1[0] = pboxed;
					SBMath.lCopy(castBoxed1, qboxed);
					pboxed = castBoxed1[0];
					TLInt[] castBoxed2 = new TLInt[1];
					castBoxed2[0] = qboxed;
					SBMath.lCopy(castBoxed2, dummy);
					qboxed = castBoxed2[0];
				}
				TLInt[] castBoxed3 = new TLInt[1];
				castBoxed3[0] = n;
				SBMath.lMult(pboxed, qboxed, castBoxed3);
				n = castBoxed3[0];
				TLInt[] castBoxed4 = new TLInt[1];
				castBoxed4[0] = pm1;
				// pm1 and qm1 are p and q minus phi, which at this point has only been through
				// lCreate; their product is then stored in phi.
				SBMath.lSub(pboxed, phi, castBoxed4);
				pm1 = castBoxed4[0];
				TLInt[] castBoxed5 = new TLInt[1];
				castBoxed5[0] = qm1;
				SBMath.lSub(qboxed, phi, castBoxed5);
				qm1 = castBoxed5[0];
				TLInt[] castBoxed6 = new TLInt[1];
				castBoxed6[0] = phi;
				SBMath.lMult(pm1, qm1, castBoxed6);
				phi = castBoxed6[0];
				// e is written directly as one digit with Length 1 instead of through lInit.
				e.Digits[0] = 0x10001;
				e.Length = 1;
				TLInt[] castBoxed7 = new TLInt[1];
				castBoxed7[0] = dummy;
				TLInt[] castBoxed8 = new TLInt[1];
				castBoxed8[0] = d;
				SBMath.lgcd(e, phi, castBoxed7, castBoxed8);
				dummy = castBoxed7[0];
				d = castBoxed8[0];
				TLInt[] castBoxed9 = new TLInt[1];
				castBoxed9[0] = dummy;
				TLInt[] castBoxed10 = new TLInt[1];
				castBoxed10[0] = rValue;
				SBMath.lgcd(pboxed, qboxed, castBoxed9, castBoxed10);
				dummy = castBoxed9[0];
				rValue = castBoxed10[0];
			}
			catch (Throwable __ex)
			{
				SBMath.lDestroy(new TLInt[]{phi});
				SBMath.lDestroy(new TLInt[]{pm1});
				SBMath.lDestroy(new TLInt[]{qm1});
				SBMath.lDestroy(new TLInt[]{dummy});
				throw __ex;
			}
			SBMath.lDestroy(new TLInt[]{phi});
			SBMath.lDestroy(new TLInt[]{pm1});
			SBMath.lDestroy(new TLInt[]{qm1});
			SBMath.lDestroy(new TLInt[]{dummy});
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * OAEP decryption with a DER key blob. The 7-argument decodePrivateKey supplies the modulus
	 * length for the size checks, while the exponentiation runs through the key-blob
	 * performExponentiation, which needs all nine fields and uses the CRT with the given blinding
	 * params. After unmasking, the label-hash comparison and the search for the 0x01 separator
	 * examine every byte and fold failures into one flag, so a malformed block is rejected only
	 * after the full pass. outputSize carries the capacity in and the message length out.
	 */
	public static final boolean decryptOAEP(byte[] input, int inputOffset, int inputLength, byte[] key, int keyOffset, int keyLength, 
		byte[] label, int labelOffset, int labelLength, int hashAlgorithm, byte[][] output, int outputOffset, int[] outputSize, 
		TElRSAAntiTimingParams params)
	{
		boolean result = false;
		byte[] em = new byte[0];
		byte[] seed = new byte[0];
		byte[] db = new byte[0];
		byte[] labelHash = new byte[0];
		byte[] privateExponent = new byte[0];
		byte[] publicExponent = new byte[0];
		byte[] modulus = new byte[0];

		int paramSize = SBUtils.getDigestSizeBits(hashAlgorithm);
		if (paramSize == -1)
		{
			return false;
		}
		int paramLength = paramSize >>> 3;

		byte[] realKey = SBUtils.cloneArray(key, keyOffset, keyLength);
		int[] modulusLen = new int[1];
		byte[][] box1 = new byte[1][];
		system.fpc_initialize_array_dynarr(box1, 0);
		box1[0] = modulus;
		int[] publicSize = new int[1];
		byte[][] box2 = new byte[1][];
		system.fpc_initialize_array_dynarr(box2, 0);
		box2[0] = publicExponent;
		byte[][] box3 = new byte[1][];
		system.fpc_initialize_array_dynarr(box3, 0);
		box3[0] = privateExponent;
		int[] privateSize = new int[1];
		decodePrivateKey(realKey, box1, modulusLen, box2, publicSize, box3, privateSize);
		modulus = box1[0];
		publicExponent = box2[0];
		privateExponent = box3[0];
		if (modulusLen[0] <= 0 || publicSize[0] <= 0 || privateSize[0] <= 0)
		{
			return false;
		}

		// The capacity check uses the modulus length with leading zeros, e.g. 128 - 40 - 2 = 86
		// for a 128-byte modulus and SHA-1; a smaller outputSize is set to that value.
		if (modulusLen[0] - (paramLength << 1) - 2 > outputSize[0])
		{
			outputSize[0] = modulusLen[0] - (paramLength << 1) - 2;
			return false;
		}

		modulus = (byte[]) system.fpc_setlength_dynarr_generic(modulus, new byte[modulusLen[0]], false, true);
		privateExponent = (byte[]) system.fpc_setlength_dynarr_generic(privateExponent, new byte[privateSize[0]], false, true);
		publicExponent = (byte[]) system.fpc_setlength_dynarr_generic(publicExponent, new byte[publicSize[0]], false, true);
		realKey = SBUtils.cloneArray(key, keyOffset, keyLength);

		box1 = new byte[1][];
		system.fpc_initialize_array_dynarr(box1, 0);
		box1[0] = modulus;
		modulusLen = new int[1];
		modulusLen[0] = modulus.length;
		box2 = new byte[1][];
		system.fpc_initialize_array_dynarr(box2, 0);
		box2[0] = publicExponent;
		publicSize = new int[1];
		publicSize[0] = publicExponent.length;
		box3 = new byte[1][];
		system.fpc_initialize_array_dynarr(box3, 0);
		box3[0] = privateExponent;
		privateSize = new int[1];
		privateSize[0] = privateExponent.length;
		decodePrivateKey(realKey, box1, modulusLen, box2, publicSize, box3, privateSize);
		modulus = box1[0];

		// skip leading zero bytes of the modulus
		int index = 0;
		for (index = 0; index < modulusLen[0] && modulus[index] == 0; index++)
		{
		}
		// modulusLen now counts significant modulus bytes and sets the seed and data block sizes
		// below.
		modulusLen[0] = modulusLen[0] - index;

		if (modulusLen[0] < (paramLength << 1) + 2)
		{
			return false;
		}

		int emSize = modulusLen[0] - 1;
		// em is one byte more than a whole number of words: modulusLen 128 gives 127, then (31 +
		// 1) * 4 + 1 = 129.
		emSize = (((emSize >>> 2) + 1) << 2) + 1;

		em = (byte[]) system.fpc_setlength_dynarr_generic(em, new byte[emSize], false, true);

		int[] emSize1 = new int[1];
		emSize1[0] = emSize;
		// The key blob slice is passed again, since this overload decodes the CRT fields itself.
		performExponentiation(key, keyOffset, keyLength, input, inputOffset, inputLength, em, 0, emSize1, params);
		emSize = emSize1[0];

		index = 0;
		// A leading zero byte is skipped by starting the seed at index 1; emSize then counts the
		// bytes after it.
		if (emSize > 0 && em[0] == 0)
		{
			emSize--;
			index = 1;
		}

		// the encoded message must fit below the modulus; the outcome is only
		// evaluated after the whole block has been processed
		int bad = (modulusLen[0] - 1 < emSize) ? 1 : 0;
		// The label hash uses the same algorithm as the masks, and the hash object is released
		// right after finish.
		TElHashFunction hash = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
		hash.update(label, labelOffset, labelLength);
		labelHash = hash.finish();
		{
			Object[] freeArr = {hash};
			SBUtils.freeAndNil(freeArr);
			hash = (TElHashFunction)freeArr[0];
		}

		// seed
		seed = (byte[]) system.fpc_setlength_dynarr_generic(seed, new byte[paramLength], false, true);
		// Seed and data block are copied from em starting at index; e.g. with modulusLen 128 and
		// SHA-1 the seed is 20 bytes and db 107.
		SBUtils.sbMove(em, index, seed, 0, paramLength);

		// db
		db = (byte[]) system.fpc_setlength_dynarr_generic(db, new byte[modulusLen[0] - paramLength - 1], false, true);
		SBUtils.sbMove(em, index + paramLength, db, 0, db.length);

		// seedMask depends on the masked db and dbMask on the recovered seed, so the two unmask
		// steps must run in this order.
		byte[] seedMask = mgf1(db, 0, db.length, paramLength, hashAlgorithm);

		for (int i = 0; i <= paramLength - 1; i++)
		{
			seed[i] = (byte) ((byte)((seedMask[i] & 0xff) ^ (seed[i] & 0xff)) & 0xff);
		}

		byte[] dbMask = mgf1(seed, 0, paramLength, db.length, hashAlgorithm);
		int dbLen = db.length;
		for (int i = 0; i <= dbLen - 1; i++)
		{
			db[i] = (byte)((byte)((dbMask[i] & 0xff) ^ (db[i] & 0xff)) & 0xff);
		}

		// LabelHash

		int diff = 0;
		// diff ORs the xor of every label-hash byte pair, so it is zero only if all match; there
		// is no early exit.
		for (int i = 0; i <= paramLength - 1; i++)
		{
			diff |= ((db[i] ^ labelHash[i]) & 0xff);
		}
		// (diff | -diff) >>> 31 is 1 for any diff in 1..255 and 0 for zero; e.g. diff 5 gives -5,
		// whose sign bit yields 1.
		bad |= ((diff | -diff) >>> 31);

		// locate the 0x01 separator after the zero padding, examining every byte
		int lookingForOne = 1;
		int invalid = 0;
		index = 0;
		// For b in 0..255, isZero is 1 only for b 0, since b - 1 is then -1, and isOne is 1 only
		// for b 1. found is 1 just at the first 0x01 while still searching; index then becomes i
		// through the masks, since found - 1 is 0 and -found is all ones, and otherwise stays
		// unchanged. A byte other than 0 or 1 before the separator sets invalid.
		for (int i = paramLength; i < db.length; i++)
		{
			int b = db[i] & 0xff;
			int isZero = (b - 1) >>> 31;
			int isOne = ((b ^ 1) - 1) >>> 31;
			int found = lookingForOne & isOne;
			index = (index & (found - 1)) | (i & -found);
			invalid |= lookingForOne & (isZero ^ 1) & (isOne ^ 1);
			lookingForOne &= (isOne ^ 1);
		}
		// bad now combines a too-long block, a wrong label hash, a missing separator and a
		// non-zero byte before it; e.g. a 107-byte db with the 0x01 at 96 yields a 10-byte message
		// from index 97.
		bad |= lookingForOne | invalid;
		if (bad != 0)
		{
			return false;
		}
		dbLen = db.length - index;
		// Move the result
		outputSize[0] = dbLen - 1;
		// output[0] must have room for the message at outputOffset; outputSize now holds the
		// message length.
		SBUtils.sbMove(db, index + 1, output[0], outputOffset, outputSize[0]);
		result = true;
		return result;
	}
	/**
	 * PKCS#1 v1.5 type 1 signature with a nine-field DER key blob, computed through the CRT: the
	 * key is parsed directly, the block 00 01 FF.. 00 value is built as long as the modulus
	 * without leading zero bytes, blinded, exponentiated modulo prime1 and prime2, recombined with
	 * the coefficient and unblinded. siglen carries the capacity in and the signature length out;
	 * a modulus too long for siglen reports its significant length, a value too long for the
	 * padding sets siglen to 0, and both return false.
	 */
	public static final boolean sign(byte[] value, byte[] matrix, byte[][] sig, int[] siglen, TElRSAAntiTimingParams antiTiming)
	{
		try
		{
			byte[] BArr = new byte[0];
			SBUtils.intCheckA();
			TLInt[] holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt modulus = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt privateExponent = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt prime1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt prime2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt exponent1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt exponent2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt coefficient = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt m1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt m2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt block = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt work1 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt work2 = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt blinding = holder[0];
			holder = new TLInt[1];
			SBMath.lCreate(holder);
			TLInt unblinding = holder[0];
			try
			{
				int sigLength = 0;
				boolean prepared = false;
				TElASN1ConstrainedTag mk4Tag = TElASN1ConstrainedTag.createInstance();
				try
				{
					// the key must be a sequence of nine INTEGERs (PKCS#1 RSAPrivateKey)
					boolean keyValid = false;
					TElASN1ConstrainedTag keyTag = null;
					// The blob must parse with exactly one top-level element, which must be
					// constructed; its tag itself is not tested.
					if (mk4Tag.loadFromBuffer(matrix) && mk4Tag.getField(0).getIsConstrained() && mk4Tag.getCount() == 1)
					{
						keyTag = (TElASN1ConstrainedTag) mk4Tag.getField(0);
						if (keyTag.getCount() == 9)
						{
							keyValid = true;
							for (int j = 0; j <= 8; j++)
							{
								if (keyTag.getField(j).getIsConstrained()
										|| (keyTag.getField(j).getTagId() & 0xff) != 2)
								{
									keyValid = false;
									break;
								}
							}
						}
					}
					if (keyValid)
					{
						// modulus without its leading zero bytes
						byte[] content = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
						int start;
						for (start = 0; (content != null ? content.length : 0) > start
								&& (content[start] & 0xff) == 0; start++)
						{
						}
						BArr = SBStrUtils.copy(content, start, (content != null ? content.length : 0) - start);
						// The significant modulus length must fit siglen and becomes sigLength,
						// e.g. 128 for a 129-byte modulus field starting with 00.
						if ((BArr != null ? BArr.length : 0) <= siglen[0])
						{
							sigLength = BArr != null ? BArr.length : 0;
							byte[] modulusContent = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
							// The value limit is measured against the full modulus field, leading
							// zero included, minus 11 bytes.
							if ((value != null ? value.length : 0) <= (modulusContent != null ? modulusContent.length : 0) - 11)
							{
								TLInt[] ref = new TLInt[] {modulus};
								SBUtils.pointerToLInt(ref, BArr);
								modulus = ref[0];
								ref = new TLInt[] {privateExponent};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(3)).getContent());
								privateExponent = ref[0];
								ref = new TLInt[] {prime1};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(4)).getContent());
								prime1 = ref[0];
								ref = new TLInt[] {prime2};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(5)).getContent());
								prime2 = ref[0];
								ref = new TLInt[] {exponent1};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(6)).getContent());
								exponent1 = ref[0];
								ref = new TLInt[] {exponent2};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(7)).getContent());
								exponent2 = ref[0];
								ref = new TLInt[] {coefficient};
								SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag) keyTag.getField(8)).getContent());
								coefficient = ref[0];

								// build the block 00 01 FF..FF 00 || value
								int valueLength = value != null ? value.length : 0;
								byte[] modulusBytes = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
								int modulusLength = modulusBytes != null ? modulusBytes.length : 0;
								int padStart = 0;
								while ((((TElASN1SimpleTag) keyTag.getField(1)).getContent()[padStart] & 0xff) == 0
										&& modulusLength > padStart)
								{
									padStart++;
								}
								byte[] unpadded = ((TElASN1SimpleTag) keyTag.getField(1)).getContent();
								// BArr is resized to the significant modulus length, equal to
								// sigLength, and filled as 00 01, FF bytes up to BArr.length -
								// valueLength - 2, 00, value; e.g. 128 bytes and a 35-byte value
								// give FF at 2..91.
								byte[] sized = new byte[(unpadded != null ? unpadded.length : 0) - padStart];
								BArr = (byte[]) system.fpc_setlength_dynarr_generic(BArr, sized, false, true);
								BArr[0] = 0;
								BArr[1] = 1;
								int padEnd = BArr.length - valueLength - 2;
								for (int k = 2; k <= padEnd; k++)
								{
									BArr[k] = (byte) 0xff;
								}
								BArr[BArr.length - valueLength - 1] = 0;
								SBUtils.sbMove(value, 0, BArr, BArr.length - valueLength, valueLength);
								ref = new TLInt[] {block};
								SBUtils.pointerToLInt(ref, BArr, BArr.length);
								block = ref[0];
								prepared = true;
							}
							else
							{
								siglen[0] = 0;
							}
						}
						else
						{
							// A modulus too long for siglen reports its significant length, not
							// the full field length.
							siglen[0] = BArr != null ? BArr.length : 0;
						}
					}
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] {mk4Tag});
				}
				// prepared is true only once every key field and the padded block are loaded; the
				// tag tree has already been released by then.
				if (!prepared)
				{
					return false;
				}

				// blind the block, then exponentiate with the CRT parameters
				if (antiTiming != null)
				{
					antiTiming.getNextBlindingPair(blinding, unblinding);
				}
				TLInt[] ref = new TLInt[] {work2};
				SBMath.lMult(block, blinding, ref);
				work2 = ref[0];
				ref = new TLInt[] {block};
				SBMath.lModEx(work2, modulus, ref);
				block = ref[0];
				ref = new TLInt[] {m1};
				// The blinded block is exponentiated separately modulo prime1 with exponent1 and
				// modulo prime2 with exponent2.
				SBMath.lmModPower(block, exponent1, prime1, ref, new TSBMathProgressFunc(), null, false);
				m1 = ref[0];
				ref = new TLInt[] {m2};
				SBMath.lmModPower(block, exponent2, prime2, ref, new TSBMathProgressFunc(), null, false);
				m2 = ref[0];
				// This branch yields (m1 - m2) mod prime1 without a negative intermediate, in the
				// same way as the key-blob performExponentiation.
				if (!SBMath.lGreater(m1, m2))
				{
					ref = new TLInt[] {work1};
					SBMath.lSub(m2, m1, ref);
					work1 = ref[0];
					if (!SBMath.lGreater(prime1, work1))
					{
						ref = new TLInt[] {work2};
						SBMath.lModEx(work1, prime1, ref);
						work2 = ref[0];
						ref = new TLInt[] {work1};
						SBMath.lSub(prime1, work2, ref);
						work1 = ref[0];
						ref = new TLInt[] {work2};
						SBMath.lCopy(ref, work1);
						work2 = ref[0];
					}
					else
					{
						ref = new TLInt[] {work2};
						SBMath.lSub(prime1, work1, ref);
						work2 = ref[0];
					}
				}
				else
				{
					ref = new TLInt[] {work2};
					SBMath.lSub(m1, m2, ref);
					work2 = ref[0];
				}
				ref = new TLInt[] {work1};
				SBMath.lMult(work2, coefficient, ref);
				work1 = ref[0];
				ref = new TLInt[] {work2};
				SBMath.lModEx(work1, prime1, ref);
				work2 = ref[0];
				ref = new TLInt[] {exponent2};
				// exponent2 is reused to hold work2 * prime2; it is no longer needed after the
				// exponentiation.
				SBMath.lMult(work2, prime2, ref);
				exponent2 = ref[0];
				ref = new TLInt[] {work1};
				SBMath.lAdd(m2, exponent2, ref);
				work1 = ref[0];
				ref = new TLInt[] {work2};
				SBMath.lMult(work1, unblinding, ref);
				work2 = ref[0];
				ref = new TLInt[] {work1};
				SBMath.lModEx(work2, modulus, ref);
				work1 = ref[0];

				// E.g. a 129-byte significant modulus gives a 33-word, 132-byte conversion, of
				// which the last 129 bytes are copied into sig[0].
				if ((sigLength & 3) != 0)
				{
					// the integer is written in whole 32-bit words; keep only the low sigLength bytes
					int outSize = work1.Length << 2;
					byte[] sized = new byte[outSize];
					byte[] outBuf = (byte[]) system.fpc_setlength_dynarr_generic(BArr, sized, false, true);
					byte[][] outRef = new byte[1][];
					system.fpc_initialize_array_dynarr(outRef, 0);
					outRef[0] = outBuf;
					int[] outLen = new int[] {outSize};
					SBUtils.lIntToPointer(work1, outRef, outLen);
					outBuf = outRef[0];
					siglen[0] = sigLength;
					SBUtils.sbMove(outBuf, outLen[0] - sigLength, sig[0], 0, sigLength);
				}
				else
				{
					// For a multiple of four the result is written straight into sig[0] with
					// siglen as capacity, and siglen becomes the length lIntToPointer reports.
					byte[][] outRef = new byte[1][];
					system.fpc_initialize_array_dynarr(outRef, 0);
					outRef[0] = sig[0];
					int[] outLen = new int[] {siglen[0]};
					SBUtils.lIntToPointer(work1, outRef, outLen);
					sig[0] = outRef[0];
					siglen[0] = outLen[0];
				}
				return true;
			}
			finally
			{
				SBMath.lDestroy(new TLInt[] {modulus});
				SBMath.lDestroy(new TLInt[] {privateExponent});
				SBMath.lDestroy(new TLInt[] {prime1});
				SBMath.lDestroy(new TLInt[] {prime2});
				SBMath.lDestroy(new TLInt[] {exponent1});
				SBMath.lDestroy(new TLInt[] {exponent2});
				SBMath.lDestroy(new TLInt[] {coefficient});
				SBMath.lDestroy(new TLInt[] {m1});
				SBMath.lDestroy(new TLInt[] {m2});
				SBMath.lDestroy(new TLInt[] {block});
				SBMath.lDestroy(new TLInt[] {work1});
				SBMath.lDestroy(new TLInt[] {work2});
				SBMath.lDestroy(new TLInt[] {blinding});
				SBMath.lDestroy(new TLInt[] {unblinding});
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}
	/**
	 * PKCS#1 v1.5 decryption with a nine-field DER key blob through the CRT, with fields numbered
	 * as decodePrivateKey reads them: the input is blinded modulo field 1, exponentiated modulo
	 * fields 4 and 5 with exponents from fields 6 and 7, recombined with field 8 and unblinded.
	 * resultSize must be at least field 1's length or it is set to that and false returned. The
	 * recovered block must be at least 11 bytes, start with 00, have type 1 or 2, and have its
	 * zero separator at index 10 or later.
	 */
	public static final boolean decrypt(byte[] buffer, byte[] privateKey, byte[][] result, int[] resultSize, TElRSAAntiTimingParams antiTiming) 
	{
		try
		{
			boolean result_ = false;

			byte[] raw = new byte[0];
			byte[] def = new byte[0];
			int rawSize = 0;
			TLInt[] ref;
			SBUtils.intCheckA();
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt E = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt M = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt p = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt q = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt dP = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt dQ = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt iQ = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt i = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt j = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt m1 = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt m2 = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt h = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt r = ref[0];
			ref = new TLInt[1];
			SBMath.lCreate(ref);
			TLInt rInv = ref[0];
			try
			{
				TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
				try
				{
					if (!(t.loadFromBuffer(privateKey)))
					{
						return result_;
					}
					// The key must be one constructed element; only its children are checked for
					// the nine primitive INTEGERs.
					if ((!t.getField(0).getIsConstrained()) || (t.getCount() != 1))
					{
						return result_;
					}

					TElASN1ConstrainedTag t1 = (TElASN1ConstrainedTag)(t.getField(0));
					if (t1.getCount() != 9)
					{
						return result_;
					}
					for (int s = 0; s <= 8; s++)
					{
						if ((t1.getField(s).getIsConstrained()) || ((t1.getField(s).getTagId() & 0xFF) != 2))
						{
							return result_;
						}
					}
					byte[] content = ((TElASN1SimpleTag)(t1.getField(1))).getContent();
					// The capacity is compared with field 1's content length, leading zero byte
					// included.
					if (((content != null) ? content.length : 0) > resultSize[0])
					{
						byte[] content1 = ((TElASN1SimpleTag)(t1.getField(1))).getContent();
						resultSize[0] = (content1 != null) ? content1.length : 0;
						return result_;
					}
					ref = new TLInt[] { E };
					// E receives field 1, the modulus, and serves as the modulus for blinding and
					// the final reduction; def keeps the same bytes for trimming the result.
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(1))).getContent());
					E = ref[0];
					def = ((TElASN1SimpleTag)(t1.getField(1))).getContent();
					ref = new TLInt[] { M };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(3))).getContent());
					M = ref[0];
					ref = new TLInt[] { p };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(4))).getContent());
					p = ref[0];
					ref = new TLInt[] { q };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(5))).getContent());
					q = ref[0];
					ref = new TLInt[] { dP };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(6))).getContent());
					dP = ref[0];
					ref = new TLInt[] { dQ };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(7))).getContent());
					dQ = ref[0];
					ref = new TLInt[] { iQ };
					SBUtils.pointerToLInt(ref, ((TElASN1SimpleTag)(t1.getField(8))).getContent());
					iQ = ref[0];
					ref = new TLInt[] { m1 };
					SBUtils.pointerToLInt(ref, buffer);
					m1 = ref[0];
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { t });
				}
				// blind the input with the anti-timing pair
				if (antiTiming != null)
				{
					antiTiming.getNextBlindingPair(r, rInv);
				}
				ref = new TLInt[] { h };
				SBMath.lMult(m1, r, ref);
				h = ref[0];
				ref = new TLInt[] { m1 };
				SBMath.lModEx(h, E, ref);
				m1 = ref[0];
				// CRT exponentiation modulo p and q
				ref = new TLInt[] { i };
				SBMath.lmModPower(m1, dP, p, ref, new TSBMathProgressFunc(), null, false);
				i = ref[0];
				ref = new TLInt[] { j };
				SBMath.lmModPower(m1, dQ, q, ref, new TSBMathProgressFunc(), null, false);
				j = ref[0];
				// h becomes (i - j) mod p: directly when i > j, otherwise p minus (j - i), reduced
				// first when needed; e.g. p 11, i 3, j 30 give m2 27, h = 27 mod 11 = 5, then 11 -
				// 5 = 6.
				if (SBMath.lGreater(i, j))
				{
					ref = new TLInt[] { h };
					SBMath.lSub(i, j, ref);
					h = ref[0];
				}
				else
				{
					ref = new TLInt[] { m2 };
					SBMath.lSub(j, i, ref);
					m2 = ref[0];
					if (SBMath.lGreater(p, m2))
					{
						ref = new TLInt[] { h };
						SBMath.lSub(p, m2, ref);
						h = ref[0];
					}
					else
					{
						ref = new TLInt[] { h };
						SBMath.lModEx(m2, p, ref);
						h = ref[0];
						ref = new TLInt[] { m2 };
						SBMath.lSub(p, h, ref);
						m2 = ref[0];
						ref = new TLInt[] { h };
						SBMath.lCopy(ref, m2);
						h = ref[0];
					}
				}
				// recombine: m2 = j + ((h * iQ) mod p) * q, then unblind
				ref = new TLInt[] { m2 };
				// m2 serves as scratch here, and dQ is reused to hold the product h * q.
				SBMath.lMult(h, iQ, ref);
				m2 = ref[0];
				ref = new TLInt[] { h };
				SBMath.lModEx(m2, p, ref);
				h = ref[0];
				ref = new TLInt[] { dQ };
				SBMath.lMult(h, q, ref);
				dQ = ref[0];
				ref = new TLInt[] { m2 };
				SBMath.lAdd(j, dQ, ref);
				m2 = ref[0];
				ref = new TLInt[] { h };
				SBMath.lMult(m2, rInv, ref);
				h = ref[0];
				ref = new TLInt[] { m2 };
				SBMath.lModEx(h, E, ref);
				m2 = ref[0];
				// Four bytes per result word; lIntToPointer reports the bytes used.
				rawSize = m2.Length << 2;
				raw = (byte[])system.fpc_setlength_dynarr_generic(raw, new byte[rawSize], false, true);
				byte[][] rawRef = new byte[][] { raw };
				int[] rawSizeRef = new int[] { rawSize };
				SBUtils.lIntToPointer(m2, rawRef, rawSizeRef);
				raw = rawRef[0];
				rawSize = rawSizeRef[0];
			}
			finally
			{
				SBMath.lDestroy(new TLInt[] { E });
				SBMath.lDestroy(new TLInt[] { M });
				SBMath.lDestroy(new TLInt[] { p });
				SBMath.lDestroy(new TLInt[] { q });
				SBMath.lDestroy(new TLInt[] { dP });
				SBMath.lDestroy(new TLInt[] { dQ });
				SBMath.lDestroy(new TLInt[] { iQ });
				SBMath.lDestroy(new TLInt[] { i });
				SBMath.lDestroy(new TLInt[] { j });
				SBMath.lDestroy(new TLInt[] { m1 });
				SBMath.lDestroy(new TLInt[] { m2 });
				SBMath.lDestroy(new TLInt[] { h });
				SBMath.lDestroy(new TLInt[] { r });
				SBMath.lDestroy(new TLInt[] { rInv });
			}
			raw = (byte[])system.fpc_setlength_dynarr_generic(raw, new byte[rawSize], false, true);
			int defLength = (def != null) ? def.length : 0;
			// E.g. 132 converted bytes for a 128-byte field 1 keep bytes 4..131. The block is not
			// left-padded, so a shorter conversion is checked as it stands.
			if (defLength < rawSize)
			{
				// keep only the trailing bytes that fit the modulus length
				SBUtils.sbMove(raw, rawSize - defLength, raw, 0, defLength);
				raw = (byte[])system.fpc_setlength_dynarr_generic(raw, new byte[defLength], false, true);
			}
			// strip PKCS#1 v1.5 padding of block type 1 or 2
			if ((raw.length >= 11) && ((raw[0] & 0xFF) == 0))
			{
				// Only block types 2 and 1 are accepted; any other second byte falls through to
				// false.
				int blockType = raw[1] & 0xFF;
				if ((blockType == 2) || (blockType == 1))
				{
					int s;
					for (s = 2; (raw.length > s) && ((raw[s] & 0xFF) != 0); s++)
					{
					}
					// the padding string must be at least 8 bytes and be followed by a zero separator
					if ((s < 10) || (s >= raw.length))
					{
						return result_;
					}
					// E.g. a 128-byte block with its separator at 10 yields 117 bytes; result[0]
					// must have room for them, since only field 1's length was compared with
					// resultSize.
					SBUtils.sbMove(raw, s + 1, result[0], 0, raw.length - s - 1);
					resultSize[0] = raw.length - s - 1;
					return true;
				}
			}
			return result_;
		}
		catch (Throwable e)
		{
			throw rethrow$(e);
		}
	}
	
	/**
	 * Generates a key with SBMath primes and returns modulus, public exponent and private exponent
	 * in N, e and d, plus a nine-field DER private key in out laid out as the 17-argument
	 * decodePrivateKey reads it: version 0, N, e, d, p, q, d mod pMin, d mod qMin and the
	 * coefficient. nBytes is bits / 8 rounded down; N_len and d_len must reach it, e_len must be
	 * at least 4 and out_len at least uLen, otherwise those sizes are reported and false returned.
	 * Prime-generation errors that the handler does not propagate also return false.
	 */
	public static final boolean generate(int bits, byte[][] N, int[] N_len, byte[][] 
	  e, int[] e_len, byte[][] d, int[] d_len, byte[][] 
	  out, int[] out_len, TSBMathProgressFunc progress, 
	  TObject pBObj) 
	{
		boolean Result = false;
		int nBytes = 0;
		int uLen = 0;
		TLInt pOut = (TLInt) null;
		TLInt qOut = (TLInt) null;
		TLInt NOut = (TLInt) null;
		TLInt lPhi = (TLInt) null;
		TLInt pMin = (TLInt) null;
		TLInt qMin = (TLInt) null;
		TLInt lKGcd = (TLInt) null;
		TLInt lVGcd = (TLInt) null;
		TLInt lETemp = (TLInt) null;
		TElASN1ConstrainedTag tmpTag = (TElASN1ConstrainedTag) null;
		TElASN1SimpleTag fTag = (TElASN1SimpleTag) null;
		byte[] buf = new byte[0];
		byte[] FieldContent = new byte[0];
		SBUtils.intCheckA();
		uLen = 0;
		nBytes = bits >>> 3;
		// required size of the DER-encoded private key
		uLen = StringJoinHelpers.scaledSum(nBytes << 2, (nBytes >>> 1) + 1, 5, 64);
		if ((nBytes <= N_len[0]) && (nBytes <= d_len[0]) && (e_len[0] >= 4) && (out_len[0] >= uLen)) 
		{
			TLInt[] created = new TLInt[1];
			SBMath.lCreate(created);
			pOut = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			qOut = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			NOut = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lPhi = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			pMin = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			qMin = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lKGcd = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lVGcd = created[0];
			created = new TLInt[1];
			SBMath.lCreate(created);
			lETemp = created[0];
			try 
			{
				try 
				{
					// The progress callback and pBObj are passed to both lGenPrime calls, with
					// size argument bits >>> 6.
					SBMath.lGenPrime(pOut, bits >>> 6, true, progress, pBObj, true);
					SBMath.lGenPrime(qOut, bits >>> 6, true, progress, pBObj, true);
				} 
				catch (Exception e1) 
				{
					if (SBUtils.defaultExceptionHandler(e1)) 
						throw e1;
					Result = false;
					return Result;
				}
				TLInt[] ref = { NOut };
				SBMath.lMult(pOut, qOut, ref);
				NOut = ref[0];
				ref = new TLInt[] { pMin };
				// pMin and qMin are p and q minus lPhi, which has only been through lCreate here;
				// lPhi then receives their product.
				SBMath.lSub(pOut, lPhi, ref);
				pMin = ref[0];
				ref = new TLInt[] { qMin };
				SBMath.lSub(qOut, lPhi, ref);
				qMin = ref[0];
				ref = new TLInt[] { lPhi };
				SBMath.lMult(pMin, qMin, ref);
				lPhi = ref[0];
				ref = new TLInt[] { lETemp };
				// lETemp is loaded from the string "00010001" and written out as e; lgcd(lETemp,
				// lPhi) puts its fourth output in lVGcd, which is written out as d.
				SBMath.lInit(ref, "00010001");
				lETemp = ref[0];
				TLInt[] kGcdRef = { lKGcd };
				TLInt[] vGcdRef = { lVGcd };
				SBMath.lgcd(lETemp, lPhi, kGcdRef, vGcdRef);
				lKGcd = kGcdRef[0];
				lVGcd = vGcdRef[0];
				byte[][] arr1 = new byte[1][];
				system.fpc_initialize_array_dynarr(arr1, 0);
				arr1[0] = N[0];
				int[] arr2 = new int[1];
				arr2[0] = N_len[0];
				// lIntToPointerTrunc writes into the caller's arrays within their capacities and
				// stores the lengths used; the arrays are then resized to exactly those lengths.
				SBUtils.lIntToPointerTrunc(NOut, arr1, arr2);
				N[0] = arr1[0];
				N_len[0] = arr2[0];
				byte[][] arr3 = new byte[1][];
				system.fpc_initialize_array_dynarr(arr3, 0);
				arr3[0] = e[0];
				int[] arr4 = new int[1];
				arr4[0] = e_len[0];
				SBUtils.lIntToPointerTrunc(lETemp, arr3, arr4);
				e[0] = arr3[0];
				e_len[0] = arr4[0];
				byte[][] arr5 = new byte[1][];
				system.fpc_initialize_array_dynarr(arr5, 0);
				arr5[0] = d[0];
				int[] arr6 = new int[1];
				arr6[0] = d_len[0];
				SBUtils.lIntToPointerTrunc(lVGcd, arr5, arr6);
				d[0] = arr5[0];
				d_len[0] = arr6[0];
				N[0] = (byte[]) system.fpc_setlength_dynarr_generic(N[0], new byte[N_len[0]], false, true);
				e[0] = (byte[]) system.fpc_setlength_dynarr_generic(e[0], new byte[e_len[0]], false, true);
				d[0] = (byte[]) system.fpc_setlength_dynarr_generic(d[0], new byte[d_len[0]], false, true);
				tmpTag = TElASN1ConstrainedTag.createInstance();
				try 
				{
					tmpTag.setTagId((byte) 48);
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					fTag.setContent(generate$$20$ZeroTagContent);
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					// N, e and d get a zero byte in front when their first byte is 0x80 or more,
					// as formatIntegerValue does, so the INTEGERs read as positive.
					if ((N[0][0 + 0] & 0xFF & 255) < 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(FieldContent, new byte[(((N[0] != null) ? 
						  N[0].length : 0)) - (0)], false, true);
						byte[] values = N[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 0;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					} 
					else 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(FieldContent, new byte[1 + (((N[0] != null) ? 
						  N[0].length : 0)) - (0)], false, true);
						buf[0] = 0;
						byte[] values = N[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					if ((e[0][0 + 0] & 0xFF & 255) < 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(((e[0] != null) ? e[0].length : 0)) - 
						  (0)], false, true);
						byte[] values = e[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 0;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					} 
					else 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((e[0] != null) ? e[0].length : 
						  0)) - (0)], false, true);
						buf[0] = 0;
						byte[] values = e[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					if ((d[0][0 + 0] & 0xFF & 255) < 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(((d[0] != null) ? d[0].length : 0)) - 
						  (0)], false, true);
						byte[] values = d[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 0;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					} 
					else 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((d[0] != null) ? d[0].length : 
						  0)) - (0)], false, true);
						buf[0] = 0;
						byte[] values = d[0];
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((values != null) ? values.length : 0)) - 
						  (index));
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					// p, q, the two reduced exponents and the coefficient are converted at four
					// bytes per word and get a zero byte in front when the top bit is set; e.g. 64
					// bytes starting 0xC3 become 65 bytes starting 00 C3.
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[pOut.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = pOut.Length << 2;
					SBUtils.lIntToPointer(pOut, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						// The array grows by one byte, its contents move one position right within
						// the same array, and byte 0 is then cleared.
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[qOut.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = qOut.Length << 2;
					SBUtils.lIntToPointer(qOut, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					ref = new TLInt[] { lETemp };
					// lETemp becomes d mod pMin for the sixth field, and below d mod qMin for the
					// seventh.
					SBMath.lMod(lVGcd, pMin, ref);
					lETemp = ref[0];
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[lETemp.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = lETemp.Length << 2;
					SBUtils.lIntToPointer(lETemp, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					ref = new TLInt[] { lETemp };
					SBMath.lMod(lVGcd, qMin, ref);
					lETemp = ref[0];
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[lETemp.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = lETemp.Length << 2;
					SBUtils.lIntToPointer(lETemp, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					kGcdRef = new TLInt[] { lKGcd };
					TLInt[] inverseRef = { lETemp };
					// lgcd(q, p) supplies the ninth field through its fourth output.
					SBMath.lgcd(qOut, pOut, kGcdRef, inverseRef);
					lKGcd = kGcdRef[0];
					lETemp = inverseRef[0];
					fTag = (TElASN1SimpleTag) tmpTag.getField(tmpTag.addField(false));
					fTag.setTagId((byte) 2);
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[lETemp.Length << 2], false, true);
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = buf;
					arr2 = new int[1];
					arr2[0] = lETemp.Length << 2;
					SBUtils.lIntToPointer(lETemp, arr1, arr2);
					buf = arr1[0];
					if ((buf[0 + 0] & 0xFF & 255) >= 128) 
					{
						buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[1 + (((buf != null) ? buf.length : 0)) - 
						  (0)], false, true);
						byte[] values = buf;
						int index = 0;
						byte[] buffer = buf;
						int bufferIndex = 1;
						SBUtils.sbMove(values, index, buffer, bufferIndex, (((buffer != null) ? buffer.length : 0)) - 
						  (bufferIndex));
						buf[0] = 0;
					}
					fTag.setContent(SBUtils.cloneArray(buf));
					arr1 = new byte[1][];
					system.fpc_initialize_array_dynarr(arr1, 0);
					arr1[0] = out[0];
					arr2 = new int[1];
					arr2[0] = out_len[0];
					// saveToBuffer writes the DER into out[0] with out_len as capacity, and its
					// result becomes the method's result.
					Result = tmpTag.saveToBuffer(arr1, arr2);
					out[0] = arr1[0];
					out_len[0] = arr2[0];
				} 
				finally 
				{
					SBUtils.freeAndNil(new Object[] { tmpTag });
				}
			} 
			finally 
			{
				SBMath.lDestroy(new TLInt[] { pOut });
				SBMath.lDestroy(new TLInt[] { qOut });
				SBMath.lDestroy(new TLInt[] { NOut });
				SBMath.lDestroy(new TLInt[] { lPhi });
				SBMath.lDestroy(new TLInt[] { pMin });
				SBMath.lDestroy(new TLInt[] { qMin });
				SBMath.lDestroy(new TLInt[] { lKGcd });
				SBMath.lDestroy(new TLInt[] { lVGcd });
				SBMath.lDestroy(new TLInt[] { lETemp });
			}
		} 
		else 
		{
			N_len[0] = nBytes;
			d_len[0] = nBytes;
			e_len[0] = nBytes;
			out_len[0] = uLen;
		}
		return Result;
	}

	/**
	 * Throws any Throwable without declaring it: the unchecked cast to T lets checked exceptions
	 * escape, and the RuntimeException return type lets callers write throw rethrow$(e) so the
	 * compiler sees the branch end. It never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T 
	{
		throw (T) thrown;
	}
}
