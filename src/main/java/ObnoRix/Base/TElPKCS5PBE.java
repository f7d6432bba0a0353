package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS5PBE extends TObject
{
  int FAlgorithm;
  byte[] FEncryptionAlgorithm;
  byte[] FEncryptionAlgorithmParams;
  int FHashFunction;
  int FIndex;
  int FIterationCount;
  int FKeyDerivationFunction;
  int FKeyLength;
  byte[] FSymmetricAlgorithm;
  byte[] FSalt;
  byte[] FIV;
  TSBPKCS5Version FVersion;
  int FPseudoRandomFunction;
  int FPseudoRandomFunctionSize;

  public TElPKCS5PBE()
  {
  }

  public TElPKCS5PBE(byte[] algID, byte[] iv)
  {
    FIndex = findAlgIndexByOID(algID);
    if (FIndex < 0)
      throw new EElPKCS5UnsupportedError(7169, "Unsupported algorithm: %s", SBStrUtils.oidToStr(algID));
    FEncryptionAlgorithm = algID;
    FEncryptionAlgorithmParams = iv;
    switch (SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex])
    {
      case 29249: // PBES1
        processPBES1Params(iv);
        FVersion = TSBPKCS5Version.sbP5v1;
        break;
      case 29250: // PBES2
        processPBES2Params(iv);
        FVersion = TSBPKCS5Version.sbP5v2;
        break;
      default:
        throw new EElPKCS5UnsupportedError(7169, "Unsupported algorithm: %d", SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex]);
    }
  }

  public TElPKCS5PBE(int symmetricAlgorithm, int digestAlgorithm, boolean extendedVersion)
  {

    if (!extendedVersion)
    {
      switch (symmetricAlgorithm)
      {
        case 28674: // DES
          FKeyLength = 8;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_DES_CBC);
          FAlgorithm = 28674;
          FIndex = 2;
          break;
        case 28676: // RC2
          FKeyLength = 16;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_RC2_CBC);
          FAlgorithm = 28676;
          FIndex = 5;
          break;
        default:
          throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
              new Object[] { SBStrUtils.intToStr(symmetricAlgorithm) }));
      }
      FKeyDerivationFunction = 29265;
      FHashFunction = 28929;
      FVersion = TSBPKCS5Version.sbP5v1;
    }
    else
    {
      FIndex = 6;
      switch (symmetricAlgorithm)
      {
        case 28674: // DES
          FKeyLength = 8;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_DES_CBC);
          FAlgorithm = 28674;
          break;
        case 28675: // 3DES EDE3
          FKeyLength = 24;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_DES_EDE3_CBC);
          FAlgorithm = 28675;
          break;
        case 28676: // RC2
          FKeyLength = 16;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_RC2_CBC);
          FAlgorithm = 28676;
          break;
        case 28677: // AES128
          FKeyLength = 16;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_AES128_CBC);
          FAlgorithm = 28677;
          break;
        case 28678: // AES192
          FKeyLength = 24;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_AES192_CBC);
          FAlgorithm = 28678;
          break;
        case 28679: // AES256
          FKeyLength = 32;
          FSymmetricAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_AES256_CBC);
          FAlgorithm = 28679;
          break;
        default:
          throw new EElPKCS5UnsupportedError(7169, "Unsupported algorithm: %d", symmetricAlgorithm);
      }
      FKeyDerivationFunction = 29266;
      FPseudoRandomFunction = 29441;
      FPseudoRandomFunctionSize = 20;
      FHashFunction = 28929;
      int ivSize = (FAlgorithm == 28677 || FAlgorithm == 28678 || FAlgorithm == 28679) ? 16 : 8;
      FIV = (byte[]) system.fpc_setlength_dynarr_generic(FIV, new byte[ivSize], false, true);
      SBRandom.sbRndGenerate(FIV, 0, ivSize);
      FVersion = TSBPKCS5Version.sbP5v2;

      // an ASN.1 tag is created and released without further use
      TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        tag.setTagId((byte) 48);
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { tag });
      }
    }

    FEncryptionAlgorithm = TByteArrayConst.assign(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[FIndex]);
    FIterationCount = 2048;
    FSalt = (byte[]) system.fpc_setlength_dynarr_generic(FSalt, new byte[8], false, true);
    SBRandom.sbRndGenerate(FSalt, 0, 8);
    FEncryptionAlgorithmParams = writeESParams();
  }

  static public int getAlgorithmByOID(Class<? extends TElPKCS5PBE> ClassType, byte[] oid)
  {
    int result;
    for (int i = 0; i <= 6; i++)
    {
      if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[i])))
      {
        result = SBPKCS5.SB_PKCS5_SUPPORTED_ALGs[i];
        return result;
      }
    }
    result = 32767;
    return result;
  }

  static public boolean isAlgorithmSupported(Class<? extends TElPKCS5PBE> ClassType, int algorithmID)
  {
    boolean result;
    for (int i = 0; i <= 6; i++)
      if (SBPKCS5.SB_PKCS5_SUPPORTED_ALGs[i] == algorithmID)
      {
        result = true;
        return result;
      }

    result = false;
    return result;
  }

  static public boolean isAlgorithmSupported(Class<? extends TElPKCS5PBE> ClassType, byte[] oid)
  {
    boolean result;
    for (int i = 0; i <= 6; i++)
      if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[i])))
      {
        result = true;
        return result;
      }

    result = false;
    return result;
  }

  @Override
  public void Destroy()
  {
    byte[][] salt = new byte[1][];
    salt[0] = FSalt;
    byte[][] iv = new byte[1][];
    iv[0] = FIV;
    byte[][] encryptionAlgorithm = new byte[1][];
    encryptionAlgorithm[0] = FEncryptionAlgorithm;
    byte[][] encryptionAlgorithmParams = new byte[1][];
    encryptionAlgorithmParams[0] = FEncryptionAlgorithmParams;
    byte[][] symmetricAlgorithm = new byte[1][];
    symmetricAlgorithm[0] = FSymmetricAlgorithm;
    SBUtils.releaseArrays(salt, iv, encryptionAlgorithm, encryptionAlgorithmParams, symmetricAlgorithm);
    FSalt = salt[0];
    FIV = iv[0];
    FEncryptionAlgorithm = encryptionAlgorithm[0];
    FEncryptionAlgorithmParams = encryptionAlgorithmParams[0];
    FSymmetricAlgorithm = symmetricAlgorithm[0];
    super.Destroy();
  }

  public final void decrypt(byte[] in_, int inOff, int inSize, byte[] out, int outOff, int[] outSize, String password)
  {
    SBUtils.checkLicenseKey(3);
    if (outSize[0] == 0)
    {
      outSize[0] = inSize;
      return;
    }
    switch (SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex])
    {
      case 29249: // PBES1
        int[] pbes1Size = new int[] { outSize[0] };
        decryptPBES1(in_, inOff, inSize, out, outOff, pbes1Size, password);
        outSize[0] = pbes1Size[0];
        return;
      case 29250: // PBES2
        int[] pbes2Size = new int[] { outSize[0] };
        decryptPBES2(in_, inOff, inSize, out, outOff, pbes2Size, password);
        outSize[0] = pbes2Size[0];
        return;
      default:
        throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
            new Object[] { SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex]) }));
    }
  }

  public final void decryptPBES1(byte[] in_, int inOff, int inLen, byte[] outbuf, int outOff, int[] outSize, String password)
  {
    byte[] derivedKey = new byte[0];
    byte[] key = new byte[0];
    byte[] iv = new byte[0];
    byte[] passwordBytes = SBUtils.bytesOfString(password);
    byte[][] derivedKeyRef = new byte[1][];
    derivedKeyRef[0] = derivedKey;
    deriveKeyKDF1(passwordBytes, 16, derivedKeyRef);
    derivedKey = derivedKeyRef[0];
    TElSymmetricCryptoFactory sc = new TElSymmetricCryptoFactory();
    TElSymmetricKeyMaterial sckm = new TElSymmetricKeyMaterial(null);
    try
    {
      key = (byte[]) system.fpc_setlength_dynarr_generic(key, new byte[8], false, true);
      iv = (byte[]) system.fpc_setlength_dynarr_generic(iv, new byte[8], false, true);
      SBUtils.sbMove(derivedKey, 0, key, 0, 8);
      SBUtils.sbMove(derivedKey, 8, iv, 0, 8);

      //get the key algorithm object
      TElSymmetricCrypto alg = sc.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
      if (alg == null)
        throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
            new Object[] { SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
      sckm.setKey(key);
      sckm.setIV(iv);
      try
      {
        alg.setKeyMaterial(sckm);

        byte[][] outRef = new byte[1][];
        outRef[0] = outbuf;
        outSize[0] = alg.decrypt(in_, inOff, inLen, outRef, outOff, outSize[0]);
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { alg });
      }
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { sc });
      SBUtils.freeAndNil(new Object[] { sckm });
      byte[][] derivedKeyArray = new byte[1][];
      derivedKeyArray[0] = derivedKey;
      byte[][] keyArray = new byte[1][];
      keyArray[0] = key;
      byte[][] ivArray = new byte[1][];
      ivArray[0] = iv;
      SBUtils.releaseArrays(derivedKeyArray, keyArray, ivArray);
    }
  }

  public final void decryptPBES2(byte[] in_, int inOff, int inLen, byte[] outbuf, int outOff, int[] outSize, String password)
  {
    byte[] derivedKey = new byte[0];
    try
    {
      //derive the key
      if (FKeyDerivationFunction != 29266)
        throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
            new Object[] { SBStrUtils.intToStr(FKeyDerivationFunction) }));

      byte[] passwordBytes = SBUtils.bytesOfString(password);
      byte[][] derivedKeyRef = new byte[1][];
      derivedKeyRef[0] = derivedKey;
      deriveKeyKDF2(passwordBytes, FKeyLength, derivedKeyRef);
      derivedKey = derivedKeyRef[0];

      TElSymmetricCryptoFactory sc = new TElSymmetricCryptoFactory();
      TElSymmetricKeyMaterial sckm = new TElSymmetricKeyMaterial(null);
      try
      {
        //get the algorithm object
        TElSymmetricCrypto alg = sc.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
        if (alg == null)
          throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
              new Object[] { SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
        sckm.setKey(derivedKey);
        sckm.setIV(FIV);
        alg.setKeyMaterial(sckm);
        try
        {
          //perform decryption
          byte[][] outRef = new byte[1][];
          outRef[0] = outbuf;
          outSize[0] = alg.decrypt(in_, inOff, inLen, outRef, outOff, outSize[0]);
        }
        finally
        {
          SBUtils.freeAndNil(new Object[] { alg });
        }
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { sckm });
        SBUtils.freeAndNil(new Object[] { sc });
      }
    }
    finally
    {
      byte[][] derivedKeyArray = new byte[1][];
      derivedKeyArray[0] = derivedKey;
      SBUtils.releaseArray(derivedKeyArray);
    }
  }

  public final byte[] deriveKey(String password, int keySize)
  {
    byte[] result;
    byte[] derivedKey = new byte[0];
    int keySizeBytes = ((keySize - 1) >>> 3) + 1;
    if (FKeyDerivationFunction == 29266)
    {
      byte[] passwordBytes = SBStrUtils.strToUTF8(password);
      byte[][] derivedKeyRef = new byte[1][];
      derivedKeyRef[0] = derivedKey;
      deriveKeyKDF2(passwordBytes, keySizeBytes, derivedKeyRef);
      result = derivedKeyRef[0];
    }
    else
    {
      byte[] passwordBytes = SBStrUtils.strToUTF8(password);
      byte[][] derivedKeyRef = new byte[1][];
      derivedKeyRef[0] = derivedKey;
      deriveKeyKDF1(passwordBytes, keySizeBytes, derivedKeyRef);
      result = derivedKeyRef[0];
    }

    return result;
  }

  public final byte[] deriveKey(byte[] password, int keySize)
  {
    byte[] result;
    byte[] derivedKey = new byte[0];
    int keySizeBytes = ((keySize - 1) >>> 3) + 1;
    if (FKeyDerivationFunction == 29266)
    {
      byte[][] derivedKeyRef = new byte[1][];
      derivedKeyRef[0] = derivedKey;
      deriveKeyKDF2(password, keySizeBytes, derivedKeyRef);
      result = derivedKeyRef[0];
    }
    else
    {
      byte[][] derivedKeyRef = new byte[1][];
      derivedKeyRef[0] = derivedKey;
      deriveKeyKDF1(password, keySizeBytes, derivedKeyRef);
      result = derivedKeyRef[0];
    }

    return result;
  }

  public final void deriveKeyKDF1(byte[] password, int keySize, byte[][] derivedKey)
  {
    int digestSize;
    try
    {
      digestSize = TElHashFunction.getDigestSizeBits(TElHashFunction.class, FHashFunction, null);
    }
    catch (EElHashFunctionUnsupportedError E)
    {
      throw new EElPKCS5UnsupportedError(E.getMessage());
    }
    if ((digestSize >>> 3) < keySize)
      throw new EElPKCS5InternalError("Digest too short");

    if ((FSalt == null ? 0 : FSalt.length) != 8 || FIterationCount <= 0)
      throw new EElPKCS5InvalidParameterError("Invalid salt or iteration count");

    TElHashFunction h;
    try
    {
      h = new TElHashFunction(FHashFunction, (TElCustomCryptoProvider) null);
    }
    catch (EElHashFunctionUnsupportedError E)
    {
      throw new EElPKCS5UnsupportedError(E.getMessage());
    }
    byte[] result;
    try
    {
      try
      {
        int i;
        i = 0;
        result = SBUtils.sbConcatArrays(password, FSalt);
        int lastIteration = FIterationCount - 1;
        if (lastIteration >= i)
        {
          do
          {
            h.reset();
            h.update(result, 0, (result == null ? 0 : result.length));
            result = h.finish();
            i++;
          }
          while (!(i > lastIteration));
        }
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { h });
      }
    }
    catch (Exception e2)
    {
      if (!SBUtils.defaultExceptionHandler(e2))
        throw new EElPKCS5InternalError("Internal error");
      else
        throw e2;
    }
    derivedKey[0] = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[keySize], false, true);
  }

  public final void deriveKeyKDF2(byte[] password, int keySize, byte[][] derivedKey)
  {
    byte[] tmp = new byte[0];
    byte[] key = new byte[0];
    try
    {
      int prfSize;
      int lastBlock;
      try
      {
        prfSize = FPseudoRandomFunctionSize;
        lastBlock = (keySize - 1) / prfSize;
      }
      catch (EElHashFunctionUnsupportedError E)
      {
        throw new EElPKCS5UnsupportedError(E.getMessage());
      }

      int blockCount = lastBlock + 1;
      int i;
      int k;
      derivedKey[0] = new byte[0];
      i = 0;
      if (blockCount >= 1)
      {
        do
        {
          i++;
          key = (byte[]) system.fpc_setlength_dynarr_generic(key, new byte[prfSize], false, true);
          SBUtils.fillChar(key, prfSize, (byte) 0, 0);

          byte[] counter = SBUtils.getBytes32(i);

          tmp = SBUtils.sbConcatArrays(FSalt, counter);
          byte[][] counterArray = new byte[1][];
          counterArray[0] = counter;
          SBUtils.releaseArray(counterArray);
          int lastIteration = FIterationCount - 1;
          if (lastIteration >= 0)
          {
            k = 0;
            do
            {
              tmp = prf(SBUtils.stringOfBytes(password), tmp);
              int lastByte = (tmp == null ? 0 : tmp.length) - 1;
              if (lastByte >= 0)
              {
                int j = 0;
                do
                {
                  key[j] = (byte) ((tmp[j] ^ key[j]) & 0xff);
                  j++;
                }
                while (!(lastByte <= j - 1));
              }
              k++;
            }
            while (!(lastIteration <= k - 1));
          }

          derivedKey[0] = SBUtils.sbConcatArrays(derivedKey[0], key);
        }
        while (!(blockCount <= i));
      }

      derivedKey[0] = (byte[]) system.fpc_setlength_dynarr_generic(derivedKey[0], new byte[keySize], false, true);
    }
    finally
    {
      byte[][] tmpArray = new byte[1][];
      tmpArray[0] = tmp;
      byte[][] keyArray = new byte[1][];
      keyArray[0] = key;
      SBUtils.releaseArrays(tmpArray, keyArray);
    }
  }

  public final void encrypt(byte[] in_, int inOff, int inSize, byte[] out, int outOff, int[] outSize, String password)
  {
    SBUtils.checkLicenseKey(5);
    if (outSize[0] == 0)
    {
      outSize[0] = inSize + 32;
      return;
    }
    switch (SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex])
    {
      case 29249: // PBES1
        int[] pbes1Size = new int[] { outSize[0] };
        encryptPBES1(in_, inOff, inSize, out, outOff, pbes1Size, password);
        outSize[0] = pbes1Size[0];
        return;
      case 29250: // PBES2
        int[] pbes2Size = new int[] { outSize[0] };
        encryptPBES2(in_, inOff, inSize, out, outOff, pbes2Size, password);
        outSize[0] = pbes2Size[0];
        return;
      default:
        throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
            new Object[] { SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_PBES_FUNCTIONS[FIndex]) }));
    }
  }

  public final void encryptPBES1(byte[] in_, int inOff, int inLen, byte[] outbuf, int outOff, int[] outSize, String password)
  {
    byte[] derivedKey = new byte[0];
    byte[] key = new byte[0];
    byte[] iv = new byte[0];
    try
    {
      byte[] passwordBytes;
      passwordBytes = SBUtils.bytesOfString(password);
      byte[][] derivedKeyRef = new byte[1][];
      derivedKeyRef[0] = derivedKey;
      deriveKeyKDF1(passwordBytes, 16, derivedKeyRef);
      derivedKey = derivedKeyRef[0];

      TElSymmetricCryptoFactory sc = new TElSymmetricCryptoFactory();
      TElSymmetricKeyMaterial sckm = new TElSymmetricKeyMaterial(null);
      try
      {
        //generate crypt params
        key = (byte[]) system.fpc_setlength_dynarr_generic(key, new byte[8], false, true);
        iv = (byte[]) system.fpc_setlength_dynarr_generic(iv, new byte[8], false, true);
        SBUtils.sbMove(derivedKey, 0, key, 0, 8);
        SBUtils.sbMove(derivedKey, 8, iv, 0, 8);

        //get the algorithm object
        TElSymmetricCrypto alg = sc.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
        if (alg == null)
          throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
              new Object[] { SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
        sckm.setKey(key);
        sckm.setIV(iv);
        try
        {
          alg.setKeyMaterial(sckm);

          //perform encryption
          byte[][] outRef = new byte[1][];
          outRef[0] = outbuf;
          outSize[0] = alg.encrypt(in_, inOff, inLen, outRef, outOff, outSize[0]);
        }
        finally
        {
          SBUtils.freeAndNil(new Object[] { alg });
        }
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { sckm });
        SBUtils.freeAndNil(new Object[] { sc });
      }
    }
    finally
    {
      byte[][] derivedKeyArray = new byte[1][];
      derivedKeyArray[0] = derivedKey;
      SBUtils.releaseArray(derivedKeyArray);
    }
  }

  public final void encryptPBES2(byte[] in_, int inOff, int inLen, byte[] outbuf, int outOff, int[] outSize, String password)
  {
    byte[] derivedKey = new byte[0];
    try
    {
      //derive the key
      if (FKeyDerivationFunction != 29266)
        throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
            new Object[] { SBStrUtils.intToStr(FKeyDerivationFunction) }));

      byte[] passwordBytes = SBUtils.bytesOfString(password);
      byte[][] derivedKeyRef = new byte[1][];
      derivedKeyRef[0] = derivedKey;
      deriveKeyKDF2(passwordBytes, FKeyLength, derivedKeyRef);
      derivedKey = derivedKeyRef[0];

      TElSymmetricCryptoFactory sc = new TElSymmetricCryptoFactory();
      TElSymmetricKeyMaterial sckm = new TElSymmetricKeyMaterial(null);
      try
      {
        //get the algorithm object
        TElSymmetricCrypto alg = sc.createInstance(FAlgorithm, TSBSymmetricCryptoMode.cmDefault);
        if (alg == null)
          throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
              new Object[] { SBStrUtils.intToStr(SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex]) }));
        sckm.setKey(derivedKey);
        sckm.setIV(FIV);
        alg.setKeyMaterial(sckm);
        try
        {
          //perform encryption
          byte[][] outRef = new byte[1][];
          outRef[0] = outbuf;
          outSize[0] = alg.encrypt(in_, inOff, inLen, outRef, outOff, outSize[0]);
        }
        finally
        {
          SBUtils.freeAndNil(new Object[] { alg });
        }
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { sckm });
        SBUtils.freeAndNil(new Object[] { sc });
      }
    }
    finally
    {
      byte[][] derivedKeyArray = new byte[1][];
      derivedKeyArray[0] = derivedKey;
      SBUtils.releaseArray(derivedKeyArray);
    }
  }

  public final int findAlgIndexByOID(byte[] OID)
  {
    int result;
    result = -1;

    for (int i = 0; i <= 6; i++)
      if (SBUtils.compareContent(TByteArrayConst.assign_2(SBPKCS5.SB_PKCS5_SUPPORTED_OIDs[i]), OID))
      {
        result = i;
        return result;
      }

    return result;
  }

  public int getAlgorithm()
  {
    return FAlgorithm;
  }

  public byte[] getEncryptionAlgorithmOID()
  {
    return FEncryptionAlgorithm;
  }

  public byte[] getEncryptionAlgorithmParams()
  {
    return FEncryptionAlgorithmParams;
  }

  public int getIterationCount()
  {
    return FIterationCount;
  }

  public int getPseudoRandomFunction()
  {
    return FPseudoRandomFunction;
  }

  public byte[] getSalt()
  {
    return FSalt;
  }

  public TSBPKCS5Version getVersion()
  {
    return FVersion;
  }

  public final boolean isPRFSupported(int prf)
  {
    boolean result;
    for (int i = 0; i <= 16; i++)
      if (SBPKCS5.SB_PKCS5_PR_FUNCTIONS[i] == prf)
      {
        result = true;
        return result;
      }

    result = false;
    return result;
  }

  public final byte[] prf(String password, byte[] data)
  {
    byte[] result;
    result = new byte[0];
    if (!isPRFSupported(FPseudoRandomFunction))
      throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
          new Object[] { SBStrUtils.intToStr(FPseudoRandomFunction) }));

    if (SBConstants.isMACAlgorithm(FPseudoRandomFunction))
    {
      return prfhmac(password, data, FPseudoRandomFunction);
    }

    return result;
  }

  public final byte[] prfhmac(String password, byte[] data, int algorithm)
  {
    byte[] result;
    TElHMACKeyMaterial hmkm = new TElHMACKeyMaterial(null);
    hmkm.setKey(SBUtils.bytesOfString(password));
    TElHashFunction h = new TElHashFunction(algorithm, hmkm);
    h.update(data, 0, data == null ? 0 : data.length);
    result = h.finish();
    SBUtils.freeAndNil(new Object[] { h });
    SBUtils.freeAndNil(new Object[] { hmkm });

    return result;
  }

  public final void processESParams(byte[] OID, byte[] iv)
  {
    int algID;
    byte[] newIV = new byte[0];

    algID = SBConstants.getAlgorithmByOID(OID, false);
    if (algID == 32767)
    {
      throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
          new Object[] { SBStrUtils.oidToStr(OID) }));
    }

    int keyLen;
    if (algID == 28676) // RC2
    {
      byte[][] newIVRef = new byte[1][];
      newIVRef[0] = newIV;
      int[] effectiveKeyLengthBits = new int[] { 0 };
      boolean parsed = SBRC2.parseASN1Params(iv, newIVRef, effectiveKeyLengthBits);
      newIV = newIVRef[0];
      if (!parsed)
      {
        throw new EElPKCS5UnsupportedError("Invalid parameters");
      }
      keyLen = effectiveKeyLengthBits[0] >>> 3;
    }
    else
    {
      TElASN1ConstrainedTag ASN1;
      ASN1 = TElASN1ConstrainedTag.createInstance();
      try
      {
        if (!ASN1.loadFromBuffer(iv, 0, iv == null ? 0 : iv.length))
        {
          throw new EElPKCS5UnsupportedError("Invalid parameters");
        }
        if (ASN1.getCount() != 1 || !ASN1.getField(0).checkType((byte) 4, false))
        {
          throw new EElPKCS5UnsupportedError("Invalid parameters");
        }
        newIV = SBUtils.cloneArray(((TElASN1SimpleTag) ASN1.getField(0)).getContent());
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { ASN1 });
      }
      switch (algID)
      {
        case 28674: // DES
          keyLen = 8;
          break;
        case 28675: // 3DES EDE3
          keyLen = 24;
          break;
        case 28677: // AES128
          keyLen = 16;
          break;
        case 28678: // AES192
          keyLen = 24;
          break;
        case 28679: // AES256
          keyLen = 32;
          break;
        default:
          throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
              new Object[] { SBStrUtils.oidToStr(OID) }));
      }
    }

    FKeyLength = keyLen;
    FIV = newIV;
    FSymmetricAlgorithm = OID;
    FAlgorithm = algID;
  }

  public final void processKDFParams(byte[] OID, byte[] parameters)
  {
    if (!SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_PBKDF2), OID))
    {
      throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
          new Object[] { SBStrUtils.oidToStr(OID) }));
    }

    processPBKDF2Params(parameters);
  }

  public final void processPBES1Params(byte[] P)
  {

    TElASN1ConstrainedTag ASN1;
    ASN1 = TElASN1ConstrainedTag.createInstance();
    try
    {
      if (!ASN1.loadFromBuffer(P, 0, P == null ? 0 : P.length))
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      if (ASN1.getCount() != 1 || !ASN1.getField(0).checkType((byte) 48, true) || ((TElASN1ConstrainedTag)ASN1.getField(0)).getCount() != 2 || !((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0).checkType((byte) 4, false) || !((TElASN1ConstrainedTag)ASN1.getField(0)).getField(1).checkType((byte) 2, false))
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      FSalt = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0)).getContent();
      FIterationCount = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(1)));
      if ((FSalt == null ? 0 : FSalt.length) != 8 || FIterationCount <= 0)
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      FHashFunction = SBPKCS5.SB_PKCS5_HASH_FUNCTIONS[FIndex];
      FAlgorithm = SBPKCS5.SB_PKCS5_BLOCK_FUNCTIONS[FIndex];
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { ASN1 });
    }
  }

  public final void processPBES2Params(byte[] P)
  {
    byte[] KDFOID = new byte[0];
    byte[] KDFParams = new byte[0];
    byte[] ESOID = new byte[0];
    byte[] ESParams = new byte[0];
    TElASN1ConstrainedTag ASN1;
    ASN1 = TElASN1ConstrainedTag.createInstance();
    try
    {
      if (!ASN1.loadFromBuffer(P, 0, P == null ? 0 : P.length))
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      if (ASN1.getCount() != 1 || !ASN1.getField(0).checkType((byte) 48, true) || ((TElASN1ConstrainedTag)ASN1.getField(0)).getCount() != 2 || !(((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0).checkType((byte) 48, true)) || !(((TElASN1ConstrainedTag)ASN1.getField(0)).getField(1).checkType((byte) 48, true)))
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      TElASN1ConstrainedTag field = (TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0));
      byte[][] kdfOIDRef = new byte[1][];
      kdfOIDRef[0] = KDFOID;
      byte[][] kdfParamsRef = new byte[1][];
      kdfParamsRef[0] = KDFParams;
      int kdfResult = SBPKCS7Utils.processAlgorithmIdentifier(field, kdfOIDRef, kdfParamsRef, false);
      KDFOID = kdfOIDRef[0];
      KDFParams = kdfParamsRef[0];
      if (kdfResult != 0)
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      TElASN1ConstrainedTag field2 = (TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)ASN1.getField(0)).getField(1));
      byte[][] esOIDRef = new byte[1][];
      esOIDRef[0] = ESOID;
      byte[][] esParamsRef = new byte[1][];
      esParamsRef[0] = ESParams;
      int esResult = SBPKCS7Utils.processAlgorithmIdentifier(field2, esOIDRef, esParamsRef, false);
      ESOID = esOIDRef[0];
      ESParams = esParamsRef[0];
      if (esResult != 0)
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      processKDFParams(KDFOID, KDFParams);
      processESParams(ESOID, ESParams);
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { ASN1 });
      byte[][] kdfOIDArray = new byte[1][];
      kdfOIDArray[0] = KDFOID;
      byte[][] kdfParamsArray = new byte[1][];
      kdfParamsArray[0] = KDFParams;
      byte[][] esOIDArray = new byte[1][];
      esOIDArray[0] = ESOID;
      byte[][] esParamsArray = new byte[1][];
      esParamsArray[0] = ESParams;
      SBUtils.releaseArrays(kdfOIDArray, kdfParamsArray, esOIDArray, esParamsArray);
    }
  }

  public final void processPBKDF2Params(byte[] P)
  {
    byte[] PRFOID = new byte[0];
    byte[] PRFParams = new byte[0];
    TElASN1ConstrainedTag ASN1;
    ASN1 = TElASN1ConstrainedTag.createInstance();
    try
    {
      if (!ASN1.loadFromBuffer(P, 0, P == null ? 0 : P.length))
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      if (ASN1.getCount() != 1 || !(ASN1.getField(0).checkType((byte) 48, true)))
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      TElASN1ConstrainedTag PBKDF2Params = (TElASN1ConstrainedTag)ASN1.getField(0);
      if (PBKDF2Params.getCount() > 0 && PBKDF2Params.getField(0).checkType((byte) 4, false))
      {
        FSalt = ((TElASN1SimpleTag)(PBKDF2Params.getField(0))).getContent();
      }
      else
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      if (!(PBKDF2Params.getCount() > 1) || !(PBKDF2Params.getField(1).checkType((byte) 2, false)))
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      FIterationCount = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(PBKDF2Params.getField(1)));
      if (FIterationCount <= 0)
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
      int nextFieldID = 2;
      if (PBKDF2Params.getCount() > 2 && (PBKDF2Params.getField(2).checkType((byte) 2, false)))
      {
        FKeyLength = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(PBKDF2Params.getField(2)));
        if (FKeyLength <= 0)
        {
          throw new EElPKCS5InvalidParameterError("Invalid parameters");
        }
        nextFieldID++;
      }
      if (PBKDF2Params.getCount() > nextFieldID && PBKDF2Params.getField(nextFieldID).checkType((byte) 48, true))
      {
        TElASN1CustomTag field = PBKDF2Params.getField(nextFieldID);
        byte[][] prfOIDRef = new byte[1][];
        prfOIDRef[0] = PRFOID;
        byte[][] prfParamsRef = new byte[1][];
        prfParamsRef[0] = PRFParams;
        int prfResult = SBPKCS7Utils.processAlgorithmIdentifier(field, prfOIDRef, prfParamsRef, false);
        PRFOID = prfOIDRef[0];
        PRFParams = prfParamsRef[0];
        if (prfResult != 0)
        {
          throw new EElPKCS5InvalidParameterError("Invalid parameters");
        }
        if (!((SBUtils.compareContent(PRFOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSA_HMACSHA1)))) && !(SBUtils.compareContent(PRFOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSA_HMACSHA256))))
        {
          throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
              new Object[] { SBStrUtils.oidToStr(PRFOID) }));
        }
        nextFieldID++;
      }
      else
      if (PBKDF2Params.getCount() <= nextFieldID)
      {
        PRFOID = TByteArrayConst.assign(SBConstants.SB_OID_RSA_HMACSHA1);
        PRFParams = SBUtils.bytesOfString("\u0005\0");
      }

      if (!(SBUtils.compareContent(PRFOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSA_HMACSHA256))))
      {
        FPseudoRandomFunction = 29441;
        FPseudoRandomFunctionSize = 20;
      }
      else
      {
        FPseudoRandomFunction = 29443;
        FPseudoRandomFunctionSize = 32;
      }
      if (PBKDF2Params.getCount() > nextFieldID)
      {
        throw new EElPKCS5InvalidParameterError("Invalid parameters");
      }
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { ASN1 });
      byte[][] prfOIDArray = new byte[1][];
      prfOIDArray[0] = PRFOID;
      byte[][] prfParamsArray = new byte[1][];
      prfParamsArray[0] = PRFParams;
      SBUtils.releaseArrays(prfOIDArray, prfParamsArray);
    }
    FKeyDerivationFunction = 29266;
  }

  public void setIterationCount(int Value)
  {
    FIterationCount = Value;
    if (FVersion != null)
      FEncryptionAlgorithmParams = writeESParams();
  }

  public final void setPseudoRandomFunction(int Value)
  {
    if (FPseudoRandomFunction != Value)
    {
      if (!isPRFSupported(Value))
      {
        throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported pseudorandom function: %s",
            new Object[] { SBStrUtils.intToStr(Value) }));
      }

      FPseudoRandomFunction = Value;
      if (SBConstants.isMACAlgorithm(Value))
        FPseudoRandomFunctionSize = TElHashFunction.getDigestSizeBits(TElHashFunction.class, Value, null) / 8;
      if (FVersion != null)
        FEncryptionAlgorithmParams = writeESParams();
    }
  }

  public final void setSalt(byte[] value)
  {
    FSalt = SBUtils.cloneArray(value);
    if (FVersion != null)
      FEncryptionAlgorithmParams = writeESParams();
  }

  public final byte[] writeES1Params()
  {
    byte[] result;
    result = new byte[0];
    TElASN1ConstrainedTag tag;
    tag = TElASN1ConstrainedTag.createInstance();
    try
    {
      TElASN1SimpleTag st;
      tag.setTagId((byte) 48);
      st = (TElASN1SimpleTag)tag.getField(tag.addField(false));
      st.setTagId((byte) 4);
      st.setContent(FSalt);
      st = (TElASN1SimpleTag)tag.getField(tag.addField(false));
      st.setTagId((byte) 2);
      SBASN1Tree.asn1WriteInteger(st, FIterationCount);

      // first pass obtains the required size, second pass writes the data
      int size = 0;
      byte[][] bufferRef = new byte[1][];
      bufferRef[0] = result;
      int[] sizeRef = new int[] { size };
      tag.saveToBuffer(bufferRef, sizeRef);
      result = bufferRef[0];
      size = sizeRef[0];
      result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[size], false, true);
      byte[][] finalBufferRef = new byte[1][];
      finalBufferRef[0] = result;
      int[] finalSizeRef = new int[] { size };
      tag.saveToBuffer(finalBufferRef, finalSizeRef);
      result = (byte[]) system.fpc_setlength_dynarr_generic(finalBufferRef[0], new byte[finalSizeRef[0]], false, true);
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { tag });
    }
    return result;
  }

  public final byte[] writeES2Params()
  {
    byte[] kdfParams = new byte[0];
    byte[] result = new byte[0];

    TElASN1ConstrainedTag ESParamsTag = TElASN1ConstrainedTag.createInstance();
    try
    {
      ESParamsTag.setTagId((byte) 48);
      /* create KDF stuff */
      if (FKeyDerivationFunction != 29266)
        throw new EElPKCS5UnsupportedError(SBStrUtils.format("Unsupported algorithm: %s",
            new Object[] { SBStrUtils.intToStr(FKeyDerivationFunction) }));

      TElASN1ConstrainedTag kdfTag = (TElASN1ConstrainedTag)(ESParamsTag.getField(ESParamsTag.addField(true)));
      TElASN1SimpleTag st;
      int kdfSize;
      TElASN1ConstrainedTag PBKDF2Parameters;
      PBKDF2Parameters = TElASN1ConstrainedTag.createInstance();
      try
      {
        PBKDF2Parameters.setTagId((byte) 48);
        st = ((TElASN1SimpleTag)(PBKDF2Parameters.getField(PBKDF2Parameters.addField(false))));
        st.setTagId((byte) 4);
        st.setContent(FSalt);
        st = ((TElASN1SimpleTag)(PBKDF2Parameters.getField(PBKDF2Parameters.addField(false))));
        st.setTagId((byte) 2);
        SBASN1Tree.asn1WriteInteger(st, FIterationCount);

        TElASN1ConstrainedTag prfTag = (TElASN1ConstrainedTag)(PBKDF2Parameters.getField(PBKDF2Parameters.addField(true)));
        SBPKCS7Utils.saveAlgorithmIdentifier(prfTag, TByteArrayConst.assign(FPseudoRandomFunction == 29443 ? SBConstants.SB_OID_RSA_HMACSHA256 : SBConstants.SB_OID_RSA_HMACSHA1), SBUtils.bytesOfString(""), (byte) 0, true);

        kdfSize = 0;
        byte[][] kdfBufferRef = new byte[1][];
        kdfBufferRef[0] = kdfParams;
        int[] kdfSizeRef = new int[] { kdfSize };
        PBKDF2Parameters.saveToBuffer(kdfBufferRef, kdfSizeRef);
        kdfParams = kdfBufferRef[0];
        kdfSize = kdfSizeRef[0];
        kdfParams = (byte[]) system.fpc_setlength_dynarr_generic(kdfParams, new byte[kdfSize], false, true);
        byte[][] kdfFinalBufferRef = new byte[1][];
        kdfFinalBufferRef[0] = kdfParams;
        int[] kdfFinalSizeRef = new int[] { kdfSize };
        PBKDF2Parameters.saveToBuffer(kdfFinalBufferRef, kdfFinalSizeRef);
        kdfParams = (byte[]) system.fpc_setlength_dynarr_generic(kdfFinalBufferRef[0], new byte[kdfFinalSizeRef[0]], false, true);
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { PBKDF2Parameters });
      }
      SBPKCS7Utils.saveAlgorithmIdentifier(kdfTag, TByteArrayConst.assign(SBConstants.SB_OID_PBKDF2), kdfParams, (byte) 0, true);

      /* create Encryption Scheme stuff */
      TElASN1ConstrainedTag esTag = (TElASN1ConstrainedTag)(ESParamsTag.getField(ESParamsTag.addField(true)));
      byte[] esParams;

      if (FAlgorithm != 28676)
      {
        byte[] iv = FIV;
        esParams = SBUtils.sbConcatArrays((byte) 4, (byte) ((iv == null ? 0 : iv.length) & 0xff), iv);
      }
      else
      {
        byte[][] rc2ParamsRef = new byte[1][];
        rc2ParamsRef[0] = new byte[0];
        SBRC2.writeASN1Params(FIV, FKeyLength << 3, rc2ParamsRef);
        esParams = rc2ParamsRef[0];
      }

      SBPKCS7Utils.saveAlgorithmIdentifier(esTag, FSymmetricAlgorithm, esParams, (byte) 0, true);

      int size = 0;
      byte[][] bufferRef = new byte[1][];
      bufferRef[0] = result;
      int[] sizeRef = new int[] { size };
      ESParamsTag.saveToBuffer(bufferRef, sizeRef);
      result = bufferRef[0];
      size = sizeRef[0];
      byte[] retResult;
      retResult = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[size], false, true);
      byte[][] finalBufferRef = new byte[1][];
      finalBufferRef[0] = retResult;
      int[] finalSizeRef = new int[] { size };
      ESParamsTag.saveToBuffer(finalBufferRef, finalSizeRef);
      result = (byte[]) system.fpc_setlength_dynarr_generic(finalBufferRef[0], new byte[finalSizeRef[0]], false, true);
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { ESParamsTag });
      byte[][] kdfParamsArray = new byte[1][];
      kdfParamsArray[0] = kdfParams;
      SBUtils.releaseArray(kdfParamsArray);
    }
    return result;
  }

  public final byte[] writeESParams()
  {
    return FVersion.fpcOrdinal() != 0 ? writeES2Params() : writeES1Params();
  }


}
