package ObnoRix.Base;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.ShortstringClass;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * <p>Crypto provider that implements cryptographic operations via the
 * Java Cryptography Architecture (JCA).
 * </p>
 */
public class TElJCECryptoProvider extends TElCustomCryptoProvider 
{
  ArrayList FKeys;
  ArrayList FContexts;
  TElSharedResource FLock;
  java.security.Provider FJCEProvider;
  
  String FStorePIN;
  String FStoreType;
  
  // Wraps the hash value into a DER DigestInfo structure
  public final byte[] addAlgorithmPrefix(TElCustomCryptoContext Context, byte[] Data)
  {
      byte[] Result;
      
      byte[] FHashOID = ((TElJCECryptoContext)Context).FHashOID;
      
      ShortstringClass Prefix = ShortstringClass.CreateEmpty((byte) -1);
      system.fpc_shortstr_concat(Prefix, 255, ShortstringClass.CreateFromLiteralStringBytes("\u0006"),
          system.fpc_char_to_shortstr((byte) ((FHashOID == null? 0 : FHashOID.length) & 0xff)));
      Result = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Prefix, (short) 0)), FHashOID)
          , SBUtils.bytesOfString("\u0005\u0000"));
      
      Prefix = ShortstringClass.CreateEmpty((byte) -1);
      system.fpc_shortstr_concat(Prefix, 255, ShortstringClass.CreateFromLiteralStringBytes("0"),
          system.fpc_char_to_shortstr((byte) ((Result == null? 0 : Result.length) & 0xff)));
      
      Result = SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Prefix, (short) 0)), Result);
      
      Prefix = ShortstringClass.CreateEmpty((byte) -1);
      system.fpc_shortstr_concat(Prefix, 255, ShortstringClass.CreateFromLiteralStringBytes("\u0004"),
          system.fpc_char_to_shortstr((byte) ((Data == null? 0 : Data.length) & 0xff)));
      Result = SBUtils.sbConcatArrays(Result, SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Prefix, (short) 0)), Data));
      
      Prefix = ShortstringClass.CreateEmpty((byte) -1);
      system.fpc_shortstr_concat(Prefix, 255, ShortstringClass.CreateFromLiteralStringBytes("0"),
          system.fpc_char_to_shortstr((byte) ((Result == null? 0 : Result.length) & 0xff)));
      
      Result  = SBUtils.sbConcatArrays(SBUtils.bytesOfString(system.fpc_shortstr_to_ansistr(Prefix, (short) 0)), Result);
      
      return Result;
  }
  
  public final void clearContexts()
  {

    int I;
    
    int stop4;

    FLock.waitToWrite();
    
    try
    {
      stop4 = FContexts.getCount() - 1;
      I = - 1;
      for (; I != stop4;)
      {
        I = I + 1;
        doDestroyObject((TObject)(FContexts.getItem(I)));
        ((TElCustomCryptoContext)(FContexts.getItem(I))).Free();
      }
      FContexts.clear();
    }
    finally
    {
      FLock.done();
    }
  }
  
  public final void clearKeys()
  {

    int I;
    
    int stop3;
    FLock.waitToWrite();
    
    try
    {
      stop3 = FKeys.getCount() - 1;
      I = - 1;
      for (; I != stop3;)
      {
        I = I + 1;
        doDestroyObject((TObject)(FKeys.getItem(I)));
        ((TElCustomCryptoKey)(FKeys.getItem(I))).Free();
      }
      FKeys.clear();
    }
    finally
    {
      FLock.done();
    }
  }
  
  @Override
  public TElCustomCryptoKey cloneKey(TElCustomCryptoKey key)
  {

    int Idx;
    
    TElCustomCryptoKey NewKey;
    
    FLock.waitToRead();
    
    try
    {
      Idx = FKeys.indexOf(key);
    }
    finally
    {
      FLock.done();
    }
    
    if (Idx < 0)
      throw new EElJCECryptoProviderError("Invalid key material");
    
    NewKey = key.clone(null);
    
    FLock.waitToWrite();
    
    try
    {
      if (FKeys.indexOf(NewKey) < 0)
        FKeys.add_2(NewKey);
      doCreateObject(NewKey);
    }
    finally
    {
      FLock.done();
    }
    
    return NewKey;
  }
  
  @Override
  public TElCustomCryptoObject cloneObject(TElCustomCryptoObject obj)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  public TElJCECryptoProvider(TElCustomCryptoProviderOptions Options)
  {
    super(Options);
  }
  
  public TElJCECryptoProvider()
  {
  }
  
  @Override
  public TElCustomCryptoKey createKey(int OID, int Index, TElCPParameters Params)
  {
    return internalCreateKey(OID, Index, SBUtils.emptyArray(), SBUtils.emptyArray(), Params);
  }
  
  @Override
  public TElCustomCryptoKeyContainer createKeyContainer(boolean needCreate, String name
      , TSBKeyContainerAccessMode mode, TElCPParameters reserved)
  {
    return null;
  }
  
  @Override
  public TElCustomCryptoObject createObject(TElCPParameters reserved)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public void decryptFinal(TElCustomCryptoContext Context, byte[][] EncryptedData, int 
      EncryptedOffset, int[] EncryptedDataSize, TElCPParameters reserved
      , TSBProgressFunc Progress, TObject hook)
  {
    try
    {
      MiscUtils2.resetProgress(Progress);
      
      if (!(Context instanceof TElJCECryptoContext))
        throw new EElJCECryptoProviderError("Invalid context");
      
      switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
      {
        case 1: // symmetric cipher context
          int size = ((TElJCECryptoContext)Context).FCipher.getOutputSize(0);
          
          if ((EncryptedData[0] == null? 0 : EncryptedData[0].length) != 0)
          {
            if (EncryptedDataSize[0] < size)
              throw new EElJCECryptoProviderError("Buffer too small");
            
            byte[] buf = ((TElJCECryptoContext)Context).FCipher.doFinal();
            EncryptedDataSize[0] = (buf == null? 0 : buf.length);
            SBUtils.sbMove(buf, 0, EncryptedData[0], EncryptedOffset, (buf == null? 0 : buf.length), false);
          }
          else
            EncryptedDataSize[0] = size;
          break;
        case 2: // public key context, data is collected in FSpool
          size = ((TElJCECryptoContext)Context).FCipher.getOutputSize((((TElJCECryptoContext)Context).FSpool == null? 0 : ((TElJCECryptoContext)Context).FSpool.length));
          
          if ((EncryptedData[0] == null? 0 : EncryptedData[0].length) != 0)
          {
            if (EncryptedDataSize[0] < size)
              throw new EElJCECryptoProviderError("Buffer too small");
            
            byte[] buf = ((TElJCECryptoContext)Context).FCipher.doFinal(SBUtils.byteArrayToJByteArray(((TElJCECryptoContext)Context).FSpool),0, 
                (((TElJCECryptoContext)Context).FSpool == null? 0 : ((TElJCECryptoContext)Context).FSpool.length));
            EncryptedDataSize[0] = (buf == null? 0 : buf.length);
            SBUtils.sbMove(buf, 0, EncryptedData[0], EncryptedOffset, (buf == null? 0 : buf.length), false);
          }
          else
            EncryptedDataSize[0] = size;
          break;
        default: 
          throw new EElJCECryptoProviderError("Invalid context");
      }
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  @Override
  public TElCustomCryptoContext decryptInit(int OID, int Index, TElCustomCryptoKey Key, 
      TElCPParameters reserved, TSBProgressFunc Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(OID, Index))
    {
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)",
          new Object[]{Integer.valueOf(OID)}));
    }
    
    Result = new TElJCECryptoContext(OID, Index, Key, this, reserved);
    
    try
    {
      internalDecryptInit(Result);
    }
    catch (java.lang.Throwable InternalDecryptInit_E)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw InternalDecryptInit_E;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public TElCustomCryptoKey decryptKey(byte[] EncryptedKey, int EncryptedKeyOffset, int 
      EncryptedKeySize, byte[] Algorithm, byte[] AlgorithmParams, TElCustomCryptoKey 
      Key, byte[] KeyAlgorithm, byte[] KeyAlgorithmParams, TElCPParameters reserved, 
      TSBProgressFunc Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoKey Result;
    byte[] KeyValue = new byte[0];
    
    if (!isOperationSupported(9, KeyAlgorithm, KeyAlgorithmParams, 0, Key, reserved))
    {
      throw new EElJCECryptoProviderError("Decryption failed");
    }
    
    // first call only queries the output size
    byte[][] DummyRef = new byte[1][];system.fpc_initialize_array_dynarr(DummyRef, 0);
    DummyRef[0] = KeyValue;
    int[] DummyInt = {0};
    decrypt(KeyAlgorithm, KeyAlgorithmParams, 0, Key, EncryptedKey, EncryptedKeyOffset, EncryptedKeySize, DummyRef, 0, DummyInt, reserved, new TSBProgressFunc(), null);
        KeyValue = DummyRef[0];
    
    KeyValue = (byte[])system.fpc_setlength_dynarr_generic(KeyValue, new byte[DummyInt[0]], false, true);
    DummyRef = new byte[1][];system.fpc_initialize_array_dynarr(DummyRef, 0);
    DummyRef[0] = KeyValue;
    DummyInt = new int[]{DummyInt[0]};
    decrypt(KeyAlgorithm, KeyAlgorithmParams, 0, Key, EncryptedKey, EncryptedKeyOffset, EncryptedKeySize, DummyRef, 0, DummyInt, reserved, pp, hook);
        KeyValue = DummyRef[0];
    
    KeyValue = (byte[])system.fpc_setlength_dynarr_generic(KeyValue, new byte[DummyInt[0]], false, true);
    
    Result = createKey(Algorithm, AlgorithmParams, reserved);
    Result.setValue(KeyValue);
    
    return Result;
  }
  
  @Override
  public void decryptUpdate(TElCustomCryptoContext Context, byte[] EncryptedData, int 
      EncryptedOffset, int EncryptedDataSize, byte[][] DecryptedData, int 
      DecryptedOffset, int[] DecryptedDataSize, TElCPParameters reserved, TSBProgressFunc 
      Progress, TObject hook)
  {
    MiscUtils2.resetProgress(Progress);
    
    if (!(Context instanceof TElJCECryptoContext))
      throw new EElJCECryptoProviderError("Invalid context");
    
    byte[] buf;
    
    switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
    {
      case 1: // symmetric cipher context
        int size = ((TElJCECryptoContext)Context).FCipher.getOutputSize(EncryptedDataSize);
        
        if ((DecryptedData[0] == null? 0 : DecryptedData[0].length) != 0)
        {
          if (DecryptedDataSize[0] < size)
            throw new EElJCECryptoProviderError("Buffer too small");
          
          buf = ((TElJCECryptoContext)Context).FCipher.update(SBUtils.byteArrayToJByteArray(EncryptedData), EncryptedOffset, EncryptedDataSize);
          DecryptedDataSize[0] = (buf == null? 0 : buf.length);
          SBUtils.sbMove(buf, 0, DecryptedData[0], DecryptedOffset, (buf == null? 0 : buf.length), false);
        }
        else
        {
          DecryptedDataSize[0] = size;
          if (size == 0)
            DecryptedDataSize[0] = 1;
        }
        break;
      case 2: // public key context, data is collected in FSpool
        if ((DecryptedData[0] == null? 0 : DecryptedData[0].length) == 0)
          DecryptedDataSize[0] = 1;
        else
        {
          int OldLength = (((TElJCECryptoContext)Context).FSpool == null? 0 : ((TElJCECryptoContext)Context).FSpool.length);
          ((TElJCECryptoContext)Context).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElJCECryptoContext)Context).FSpool, new byte[OldLength + EncryptedDataSize], false, true);
          
          SBUtils.sbMove(EncryptedData, EncryptedOffset, ((TElJCECryptoContext)Context).FSpool, OldLength, EncryptedDataSize);
          
          DecryptedDataSize[0] = 0;
        }
        break;
      default: 
        throw new EElJCECryptoProviderError("Invalid context");
    }
  }
  
  @Override
  public void deinit()
  {
    clearKeys();
    clearContexts();
    
    Object[] Ref = {FKeys};
    SBUtils.freeAndNil(Ref);
    FKeys = (ArrayList)Ref[0];
    Ref = new Object[]{FContexts};
    SBUtils.freeAndNil(Ref);
    FContexts = (ArrayList)Ref[0];
    Ref = new Object[]{FLock};
    SBUtils.freeAndNil(Ref);
    FLock = (TElSharedResource)Ref[0];
    
    FJCEProvider = null;
  }
  
  @Override
  public void deleteKey(TElCustomCryptoKey[] Key)
  {
    releaseKey(Key);
  }
  
  @Override
  public void deleteKeyContainer(TElCustomCryptoKeyContainer[] keyContainer)
  {
  }
  
  @Override
  public void deleteObject(TElCustomCryptoObject[] obj)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public void encryptFinal(TElCustomCryptoContext Context, byte[][] EncryptedData, int 
      EncryptedOffset, int[] EncryptedDataSize, TElCPParameters reserved, TSBProgressFunc 
      Progress, TObject hook)
  {
    try
    {
      MiscUtils2.resetProgress(Progress);
      
      if (!(Context instanceof TElJCECryptoContext))
        throw new EElJCECryptoProviderError("Invalid context");
      
      byte[] Outdata;
      
      switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
      {
        case 1: // symmetric cipher context
          int size = ((TElJCECryptoContext)Context).FCipher.getOutputSize(0);
          
          if ((EncryptedData[0] == null? 0 : EncryptedData[0].length) != 0)
          {
            if (EncryptedDataSize[0] < size)
              throw new EElJCECryptoProviderError("Buffer too small");
            Outdata = ((TElJCECryptoContext)Context).FCipher.doFinal();
            EncryptedDataSize[0] = (Outdata == null? 0 : Outdata.length);
            SBUtils.sbMove(Outdata, 0, EncryptedData[0], EncryptedOffset, (Outdata == null? 0 : Outdata.length), false);
          }
          else
            EncryptedDataSize[0] = size;
          break;
        case 2: // public key context, data is collected in FSpool
          size = ((TElJCECryptoContext)Context).FCipher.getOutputSize((((TElJCECryptoContext)Context).FSpool == null? 0 : ((TElJCECryptoContext)Context).FSpool.length));
          
          if ((EncryptedData[0] == null? 0 : EncryptedData[0].length) != 0)
          {
            if (EncryptedDataSize[0] < size)
              throw new EElJCECryptoProviderError("Buffer too small");
            
            Outdata = ((TElJCECryptoContext)Context).FCipher.doFinal(SBUtils.byteArrayToJByteArray(((TElJCECryptoContext)Context).FSpool),0, 
                (((TElJCECryptoContext)Context).FSpool == null? 0 : ((TElJCECryptoContext)Context).FSpool.length));
            EncryptedDataSize[0] = (Outdata == null? 0 : Outdata.length);
            SBUtils.sbMove(Outdata, 0, EncryptedData[0], EncryptedOffset, (Outdata == null? 0 : Outdata.length), false);
          }
          else
            EncryptedDataSize[0] = size;
          break;
        default: 
          throw new EElJCECryptoProviderError("Invalid context");
      }
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  @Override
  public TElCustomCryptoContext encryptInit(int OID, int Index, TElCustomCryptoKey Key, 
      TElCPParameters reserved, TSBProgressFunc Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(OID, Index))
    {
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)",
          new Object[]{Integer.valueOf(OID)}));
    }
    
    Result = new TElJCECryptoContext(OID, Index, Key, this, reserved);
    try
    {
      internalEncryptInit(Result);
    }
    catch (java.lang.Throwable InternalEncryptInit_E)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw InternalEncryptInit_E;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public void encryptUpdate(TElCustomCryptoContext Context, byte[] DecryptedData, int 
      DecryptedOffset, int DecryptedDataSize, byte[][] EncryptedData, int 
      EncryptedOffset, int[] EncryptedDataSize, TElCPParameters reserved, TSBProgressFunc 
      Progress, TObject hook)
  {
    MiscUtils2.resetProgress(Progress);
    
    if (!(Context instanceof TElJCECryptoContext))
      throw new EElJCECryptoProviderError("Invalid context");
    
    byte[] Outdata;
    
    switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
    {
      case 1: // symmetric cipher context
        int size = ((TElJCECryptoContext)Context).FCipher.getOutputSize(DecryptedDataSize);
        
        if ((EncryptedData[0] == null? 0 : EncryptedData[0].length) != 0)
        {
          if (EncryptedDataSize[0] < size)
            throw new EElJCECryptoProviderError("Buffer too small");
          
          Outdata = ((TElJCECryptoContext)Context).FCipher.update(SBUtils.byteArrayToJByteArray(DecryptedData), DecryptedOffset, DecryptedDataSize);
          EncryptedDataSize[0] = (Outdata == null? 0 : Outdata.length);
          SBUtils.sbMove(Outdata, 0, EncryptedData[0], EncryptedOffset, (Outdata == null? 0 : Outdata.length), false);
        }
        else
        {
          EncryptedDataSize[0] = size;
          if (size == 0)
            EncryptedDataSize[0] = 1;
        }
        break;
      case 2: // public key context, data is collected in FSpool
        if ((EncryptedData[0] == null? 0 : EncryptedData[0].length) == 0)
          EncryptedDataSize[0] = 1;
        else
        {
          int OldLength = (((TElJCECryptoContext)Context).FSpool == null? 0 : ((TElJCECryptoContext)Context).FSpool.length);
          ((TElJCECryptoContext)Context).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElJCECryptoContext)Context).FSpool, new byte[OldLength + DecryptedDataSize], false, true);
          SBUtils.sbMove(DecryptedData, DecryptedOffset, ((TElJCECryptoContext)Context).FSpool, OldLength, DecryptedDataSize);
          EncryptedDataSize[0] = 0;
        }
        break;
      default: 
        throw new EElJCECryptoProviderError("Invalid context");
    }
  }
  
  public final Field findField(Object po, String fldName)
  {
    Class cls = po.getClass();
    
    do 
    {
      Field[] fields = cls.getDeclaredFields();
      
      int stop2;
      stop2 = (fields == null? 0 : fields.length) - 1;
      int I;
      I = - 1;
      for (; I != stop2;)
      {
        I = I + 1;
        if (fields[I].getName().equals(fldName))
        {
          if (!fields[I].isAccessible())
          {
            fields[I].setAccessible(true);
          }
          return fields[I];
        }
      }
      
      cls = cls.getSuperclass();
      if (cls == null)
        break;
    } while (true);
    
    return null;
  }
  
  public final java.lang.reflect.Method findMethod(Object po, String mName)
  {
    Class cls = po.getClass();
    
    do 
    {
      java.lang.reflect.Method[] m = cls.getDeclaredMethods();
      
      int stop2;
      stop2 = (m == null? 0 : m.length) - 1;
      int I;
      I = - 1;
      for (; I != stop2;)
      {
        I = I + 1;
        if (m[I].getName().equals(mName))
        {
          if (!m[I].isAccessible())
          {
            m[I].setAccessible(true);
          }
          return m[I];
        }
      }
      
      cls = cls.getSuperclass();
      if (cls == null)
        break;
    } while (true);
    
    return null;
  }
  
  @Override
  public int getAlgorithmClass(int algorithm)
  {
    int Result;
    
    Result = 0;
    
    if (SBConstants.isSymmetricKeyAlgorithm(algorithm))
    {
      if (algorithm != 28673)
      {
        Result = 1;
      }
      else
        Result = 2;
    }
    else
      if (SBConstants.isPublicKeyAlgorithm(algorithm))
        Result = 3;
      else
        if ((SBConstants.isHashAlgorithm(algorithm)) || (SBConstants.isMACAlgorithm(algorithm)))
          Result = 4;
    
    return Result;
  }
  
  @Override
  public byte[] getAlgorithmProperty(int algorithm, int algString, byte[] property)
  {
    byte[] Result;
    byte Res;
    int KeySize;
    
    Result = SBUtils.emptyArray();
    
    if ((SBConstants.isHashAlgorithm(algorithm)) || (SBConstants.isMACAlgorithm(algorithm)))
    {
      if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE)))
      {
        Result = SBCryptoProvUtils.getBufferFromInteger(SBUtils.getDigestSizeBits(algorithm));
      }
      else
        throw new EElCryptoProviderError(SBStrUtils.format("Unknown algorithm property (%s)",
            new Object[]{SBUtils.stringOfBytes(property)}));
    }
    else
      if (SBConstants.isSymmetricKeyAlgorithm(algorithm))
      {
        if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)))
        {
          switch (algorithm - 28673)
          {
            case 0:
            case 4:
            case 15:
              KeySize = 16;
              break;
            case 1:
              KeySize = 8;
              break;
            case 2:
            case 5:
              KeySize = 24;
              break;
            case 6:
              KeySize = 32;
              break;
            default: 
              KeySize = 0;
              break;
          }
          
          Result = SBCryptoProvUtils.getBufferFromInteger(KeySize);
        }
        else
          if (SBUtils.compareContent(property, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)))
          {
            switch (algorithm - 28673)
            {
              case 1: 
              case 2:
              case 15:
                Res = 8;
                break;
              case 4:
              case 5:
              case 6:
                Res = 16;
                break;
              default: 
                Res = 0;
                break;
            }
            
            Result = SBCryptoProvUtils.getBufferFromInteger(Res);
          }
      }
      else
        throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)",
            new Object[]{Integer.valueOf(algorithm)}));
    
    return Result;
  }
  
  @Override
  public TElCustomCryptoProvider getDefaultInstance()
  {
    if (SBCryptoProvJCE.JCECryptoProv == null)
    {
      SBCryptoProvJCE.JCECryptoProv = new TElJCECryptoProvider();
      SBUtils.registerGlobalObject(SBCryptoProvJCE.JCECryptoProv);
    }
    
    return SBCryptoProvJCE.JCECryptoProv;
  }
  
  public java.security.Provider getJCEProvider()
  {
    return FJCEProvider;
  }
  
  @Override
  public byte[] hashFinal(TElCustomCryptoContext Context, TElCPParameters reserved, TSBProgressFunc 
      Progress, TObject hook)
  {
    MiscUtils2.resetProgress(Progress);
    
    byte[] Result = new byte[0];
    
    if (!(Context instanceof TElJCECryptoContext))
      throw new EElJCECryptoProviderError("Invalid context");
    
    if ((((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 3) && (((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 4))
      throw new EElJCECryptoProviderError("Invalid context");
    
    if (SBConstants.isHashAlgorithm(((TElJCECryptoContext)Context).FAlgorithm))
    {
      java.security.MessageDigest md = ((TElJCECryptoContext)Context).FHashFunction;
      Result = md.digest();
      Result = SBUtils.cloneArray(SBUtils.jByteArrayToByteArray(Result));
    }
    else
      if (SBConstants.isMACAlgorithm(((TElJCECryptoContext)Context).FAlgorithm))
      {
        javax.crypto.Mac mac = ((TElJCECryptoContext)Context).FMac;
        Result = mac.doFinal();
        Result = SBUtils.cloneArray(SBUtils.jByteArrayToByteArray(Result));
      }
    
    return Result;
  }
  
  @Override
  public TElCustomCryptoContext hashInit(int OID, TElCustomCryptoKey Key, TElCPParameters reserved
      , TSBProgressFunc Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(OID, 0))
    {
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)",
          new Object[]{Integer.valueOf(OID)}));
    }
    
    if ((!SBConstants.isHashAlgorithm(OID)) && (!SBConstants.isMACAlgorithm(OID)))
    {
        throw new EElJCECryptoProviderError(SBStrUtils.format("Unsupported hash algorithm (%d)",
            new Object[]{Integer.valueOf(OID)}));
    }
    
    Result = new TElJCECryptoContext(OID, 0, Key, this, reserved);
    
    if (SBConstants.isMACAlgorithm(OID))
    {
      try
      {
        internalMacInit(Result);
      }
      catch (java.lang.Throwable InternalMacInit_E)
      {
        Object[] Ref = {Result};
        SBUtils.freeAndNil(Ref);
        throw InternalMacInit_E;
      }
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public void hashUpdate(TElCustomCryptoContext Context, byte[] Data, int Offset, int Count
      , TElCPParameters reserved, TSBProgressFunc Progress, TObject hook)
  {
    MiscUtils2.resetProgress(Progress);
    
    if (!(Context instanceof TElJCECryptoContext))
      throw new EElJCECryptoProviderError("Invalid context");
    
    if ((((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 3) && (((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 4))
      throw new EElJCECryptoProviderError("Invalid context");
    
    if (SBConstants.isHashAlgorithm(((TElJCECryptoContext)Context).FAlgorithm))
    {
      java.security.MessageDigest md = ((TElJCECryptoContext)Context).FHashFunction;
      md.update(SBUtils.byteArrayToJByteArray(Data), Offset, Count);
    }
    else
      if (SBConstants.isMACAlgorithm(((TElJCECryptoContext)Context).FAlgorithm))
      {
        javax.crypto.Mac mac = ((TElJCECryptoContext)Context).FMac;
        mac.update(SBUtils.byteArrayToJByteArray(Data), Offset, Count);
      }
  }
  
  @Override
  public void init()
  {
    FKeys = new ArrayList();
    FContexts = new ArrayList();
    FLock = new TElSharedResource();
    FJCEProvider = null;
    FStorePIN = "";
    FStoreType = "PKCS11";
  }
  
  // Internal functions
  public final TElCustomCryptoKey internalCreateKey(int Algorithm, int Index, byte[] AlgorithmOID
      , byte[] AlgorithmParams, TElCPParameters Params)
  {
    TElCustomCryptoKey Result;
    
    int I; 
    
    // 32767 means the algorithm is given by its OID
    if (Algorithm == 32767)
    {
      Algorithm = SBConstants.getAlgorithmByOID(AlgorithmOID, false);
    }
    
    if (!isAlgorithmSupported(Algorithm, 0))
    {
      throw new EElJCECryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)",
          new Object[]{Integer.valueOf(Algorithm)}));
    }
    
    Result = new TElJCECryptoKey(this, Algorithm, getStoreType());
    
    if (Params != null)
    {
      int stop2;
      stop2 = Params.getCount() - 1;
      I = - 1;
      for (; I != stop2;)
      {
        I = I + 1;
        ((TElJCECryptoKey)Result).setKeyProp(Params.getOID(I), Params.getValue(I));
      }
    }
    
    FLock.waitToWrite();
    
    try
    {
      FKeys.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  public final void internalDecryptInit(TElCustomCryptoContext Context)
  {
    try
    {
      switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
      {
        case 1: 
          ((TElJCECryptoContext)Context).FCipher.init(javax.crypto.Cipher.DECRYPT_MODE, ((TElJCECryptoContext)Context).FKey.getSecretKey(), new javax.crypto.spec.IvParameterSpec(SBUtils.byteArrayToJByteArray(((TElJCECryptoContext)Context).FKey.FIV)));
          break;
        case 2: 
          ((TElJCECryptoContext)Context).FSpool = new byte[0];
          ((TElJCECryptoContext)Context).FCipher.init(javax.crypto.Cipher.DECRYPT_MODE, ((TElJCECryptoContext)Context).FKey.getSecretKey());
          break;
        default: 
          throw new EElJCECryptoProviderError("Invalid algorithm");
      }
      
      ((TElJCECryptoContext)Context).FOperation = TSBJCECryptoContextOperation.ccoDecrypt;
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  public final void internalEncryptInit(TElCustomCryptoContext Context)
  {
    try
    {
      switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
      {
        case 1:          
          ((TElJCECryptoContext)Context).FCipher.init(javax.crypto.Cipher.ENCRYPT_MODE,((TElJCECryptoContext)Context).FKey.getSecretKey(), new javax.crypto.spec.IvParameterSpec(SBUtils.byteArrayToJByteArray(((TElJCECryptoContext)Context).FKey.FIV)));
          break;
        case 2: 
          ((TElJCECryptoContext)Context).FSpool = new byte[0];          
          ((TElJCECryptoContext)Context).FCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, ((TElJCECryptoContext)Context).FKey.getPublicKey());
          break;
        default: 
          throw new EElJCECryptoProviderError("Invalid algorithm");
      }
      
      ((TElJCECryptoContext)Context).FOperation = TSBJCECryptoContextOperation.ccoEncrypt;
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  public final void internalMacInit(TElCustomCryptoContext Context)
  {
    try
    {
      switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
      {
        case 4: 
          ((TElJCECryptoContext)Context).FMac.init(((TElJCECryptoContext)Context).FKey.FSecretKey);
          break;
        default: 
          throw new EElJCECryptoProviderError("Invalid algorithm");
      }
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  public final void internalSignInit(TElCustomCryptoContext Context, boolean Detached)
  {
    try
    {
      switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
      {
        case 2: 
          java.security.Signature sig = ((TElJCECryptoContext)Context).FSignature;
          sig.initSign(((java.security.PrivateKey)((TElJCECryptoContext)Context).FKey.getSecretKey()));
          ((TElJCECryptoContext)Context).FHash.reset();
          if (!Detached)
            throw new EElJCECryptoProviderError("Invalid cipher mode of operation");
          ((TElJCECryptoContext)Context).FOperation = TSBJCECryptoContextOperation.ccoSignDetached;
          break;
        default: 
          throw new EElJCECryptoProviderError("Invalid algorithm");
      }
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  public final void internalVerifyInit(TElCustomCryptoContext Context, byte[] Signature, int 
      Offset, int Count)
  {
    try
    {
      switch (((TElJCECryptoContext)Context).FContextType.fpcOrdinal())
      {
        case 2: 
          java.security.Signature sig = ((TElJCECryptoContext)Context).FSignature;
          sig.initVerify(((java.security.PublicKey)((TElJCECryptoContext)Context).FKey.getPublicKey()));
          ((TElJCECryptoContext)Context).FBuf = SBUtils.byteArrayToJByteArray(SBStrUtils.sbCopy(Signature, Offset, Count));
          ((TElJCECryptoContext)Context).FHash.reset();
          if (Count == 0)
            throw new EElJCECryptoProviderError("Invalid cipher mode of operation");
          ((TElJCECryptoContext)Context).FOperation = TSBJCECryptoContextOperation.ccoVerifyDetached;
          break;
        default: 
          throw new EElJCECryptoProviderError("Invalid algorithm");
      }
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  @Override
  public boolean isAlgorithmSupported(int algorithmID, int algorithmString)
  {
    boolean Result;
    
    Result = ((algorithmID == 28706) || (algorithmID == 29448) || (algorithmID == 28673)
        || (algorithmID == 28674) || (algorithmID == 28675) || (algorithmID == 28677)
        || (algorithmID == 28678) || (algorithmID == 28679) || (algorithmID == 28688)
        || (algorithmID == 29446) || (algorithmID == 29441) || (algorithmID == 29443)
        || (algorithmID == 29444) || (algorithmID == 28931) || (algorithmID == 28930)
        || (algorithmID == 28929) || (algorithmID == 28932) || (algorithmID == 28933)
        || (algorithmID == 28934) || (algorithmID == 29445) || (algorithmID == 29697)
        || (algorithmID == 29698)
        || ((algorithmID >= 0) && (algorithmID <= 5))
        || ((algorithmID >= 8) && (algorithmID <= 10)));
    
    if (SBConstants.isSymmetricKeyAlgorithm(algorithmID))
    {
      Result = Result && (algorithmString >= 0) && (algorithmString <= 2);
    }
    
    return Result;
  }
  
  @Override
  public boolean isOperationSupported(int Operation, int algorithmID, int algorithmString
      , TElCustomCryptoKey Key, TElCPParameters reserved)
  {
    boolean Result;
    
    Result = false;
    
    if (SBCryptoProvUtils.isAlgorithmIndependentOperation(Operation))
    {
      if (Operation == 12)
      {
        return Result;
      }
    }
    else
    {
      if ((Operation == 3) || (Operation == 5) || (!isAlgorithmSupported(algorithmID, algorithmString)))
      {
        return Result;
      }
      
      if (SBCryptoProvUtils.isKeyDrivenOperation(Operation))
      {
        if (Key == null)
          return Result;
        
        if (SBCryptoProvUtils.isSecretKeyOperation(Operation))
        {
          if (!Key.getIsSecret())
            return Result;
        }
        
        if (((Operation == 1) || (Operation == 2)) && (algorithmID == 29698))
          return Result;
      }
    }
    
    return true;
  }
  
  @Override
  public int listKeyContainers(TElStringList List, int Start, int Count, TElCPParameters reserved)
  {
    return 0;
  }
  
  @Override
  public TElCustomCryptoKeyContainer openKeyContainer(String name, TSBKeyContainerAccessMode mode
      , boolean silent, TElCPParameters reserved)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public void randomGenerate(byte[][] Buffer, int Offset, int Size)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public void randomInit(byte[] Seed, int Offset, int Size, TElCPParameters reserved)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public void randomSeed(byte[] Seed, int Offset, int Size)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  public final void randomSeedTime()
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public void releaseCryptoContext(TElCustomCryptoContext[] Context)
  {
    int Idx;
    
    if (!(Context[0] instanceof TElJCECryptoContext))
      throw new EElJCECryptoProviderError("Invalid context");
    
    FLock.waitToWrite();
    
    try
    {
      Idx = FContexts.indexOf(Context[0]);
      if (Idx >= 0)
      {
        doDestroyObject(Context[0]);
        FContexts.removeAt(Idx);
        Object[] Ref = {Context[0]};
        SBUtils.freeAndNil(Ref);
        Context[0] = (TElCustomCryptoContext)Ref[0];
      }
    }
    finally
    {
      FLock.done();
    }
  }
  
  @Override
  public void releaseKey(TElCustomCryptoKey[] Key)
  {
    int Idx;
    
    FLock.waitToWrite();
    
    try
    {
      Idx = FKeys.indexOf(Key[0]);
      if (Idx >= 0)
      {
        doDestroyObject(Key[0]);
        FKeys.removeAt(Idx);
        Object[] Ref = {Key[0]};
        SBUtils.freeAndNil(Ref);
        Key[0] = (TElCustomCryptoKey)Ref[0];
      }
    }
    finally
    {
      FLock.done();
    }
  }
  
  @Override
  public void releaseKeyContainer(TElCustomCryptoKeyContainer[] keyContainer)
  {
  }
  
  @Override
  public void releaseObject(TElCustomCryptoObject[] obj)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  public final byte[] removeAlgorithmPrefix(byte[] data, byte[][] algorithm, byte[][] parameters)
  {
    byte[] Result = new byte[0];
    TElASN1ConstrainedTag tmpSequence = new TElASN1ConstrainedTag();
    byte Res;
    try
    {
      Res = 0;
      
      // expected layout: SEQUENCE { SEQUENCE { OID, [params] }, OCTET STRING }
      if ((tmpSequence.loadFromBuffer(data, 0, (data == null? 0 : data.length))) && (tmpSequence.getCount() == 1) && (tmpSequence.getField(0).checkType((byte)48, true)))
      {
        TElASN1ConstrainedTag signatureSequence = (TElASN1ConstrainedTag)(tmpSequence.getField(0));
        
        if ((signatureSequence.getCount() == 2) && (signatureSequence.getField(0).checkType((byte)48, true)) && (signatureSequence.getField(1).checkType((byte)4, false)))
        {
          Result = ((TElASN1SimpleTag)(signatureSequence.getField(1))).getContent();
          TElASN1ConstrainedTag algIdSequence = (TElASN1ConstrainedTag)(signatureSequence.getField(0));
          if ((algIdSequence.getCount() <= 2) && (algIdSequence.getField(0).checkType((byte)6, false)))
          {
            algorithm[0] = ((TElASN1SimpleTag)(algIdSequence.getField(0))).getContent();
            
            if (algIdSequence.getCount() == 2)
            {
              TElASN1CustomTag tmpParamsTag = algIdSequence.getField(1);
              byte[][] DummyRef = new byte[1][];system.fpc_initialize_array_dynarr(DummyRef, 0);
              DummyRef[0] = parameters[0];
              int[] DummyInt = {0};
              tmpParamsTag.saveToBuffer(DummyRef, DummyInt);
                          parameters[0] = DummyRef[0];
              
              parameters[0] = (byte[])system.fpc_setlength_dynarr_generic(parameters[0], new byte[DummyInt[0]], false, true);
                          tmpParamsTag = algIdSequence.getField(1);
              DummyRef = new byte[1][];system.fpc_initialize_array_dynarr(DummyRef, 0);
              DummyRef[0] = parameters[0];
              DummyInt = new int[]{DummyInt[0]};
              tmpParamsTag.saveToBuffer(DummyRef, DummyInt);
                          parameters[0] = DummyRef[0];
              
              parameters[0] = (byte[])system.fpc_setlength_dynarr_generic(parameters[0], new byte[DummyInt[0]], false, true);
            }
            else
              parameters[0] = new byte[0];
            
            Res = 1;
          }
        }
      }
    }
    finally
    {
      Object[] Ref = {tmpSequence};
      SBUtils.freeAndNil(Ref);
    }
    
    if (Res == 0)
      throw new EElJCECryptoProviderError("Bad signature formatting");
    
    return Result;
  }
  
  public void setJCEProvider(java.security.Provider value)
  {
    FJCEProvider = value;
  }
  
  public String getStorePIN()
  {
    return FStorePIN;
  }
  
  public void setStorePIN(String value)
  {
    FStorePIN = value;
  }
  
  public String getStoreType()
  {
    return FStoreType;
  }
  
  public void setStoreType(String value)
  {
    FStoreType = value;
  }
  
  @Override
  public void signFinal(TElCustomCryptoContext Context, byte[][] Signature, int SignatureOffset,
      int[] SignatureSize, TElCPParameters reserved, TSBProgressFunc Progress, TObject hook)
      throws IllegalAccessException, InvocationTargetException, SignatureException
  {
    MiscUtils2.resetProgress(Progress);
    
    if (!(Context instanceof TElJCECryptoContext))
      throw new EElJCECryptoProviderError("Invalid context");
    
    java.security.Signature sig;
    byte[] digest;
    
    if (((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 2)
      throw new EElJCECryptoProviderError("Invalid context");
    
    if ((((TElJCECryptoContext)Context).FInputIsHash) && (((TElJCECryptoContext)Context).FRSA))
    {
  
      if ((((TElJCECryptoContext)Context).FBuf == null? 0 : ((TElJCECryptoContext)Context).FBuf.length) == 0)
      {
          Object[] NoArgs = new Object[0];
          
          if (((TElJCECryptoContext)Context).FSignature.getProvider().getName().equals("SunMSCAPI"))
          {
            // the hash is signed directly through the provider's internal signHash method
            java.lang.reflect.Method m; 
                    java.lang.reflect.Field f; 
                    long HCryptProv; 
                    long HCryptKey; 
                    
                    Object SignSpi; 
                    Object SignedHash;
            
            if (((TElJCECryptoContext)Context).FSignature.getProvider().getVersion() < 1.7 && !SBUtils.compareContent(((TElJCECryptoContext)Context).FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1)))
            {
              throw new EElJCECryptoProviderError("Unsupported hash algorithm: " + SBStrUtils.oidToStr(((TElJCECryptoContext)Context).FHashOID));
            }
            
            HCryptProv = ((java.lang.Long)(findMethod(((TElJCECryptoContext)Context).FKey.getSecretKey(), "getHCryptProvider").invoke(((TElJCECryptoContext)Context).FKey.getSecretKey(), NoArgs))).longValue();
            
            HCryptKey = ((java.lang.Long)(findMethod(((TElJCECryptoContext)Context).FKey.getSecretKey(), "getHCryptKey").invoke(((TElJCECryptoContext)Context).FKey.getSecretKey(), NoArgs))).longValue();
            
            f = findField(((TElJCECryptoContext)Context).FSignature, "sigSpi");
            SignSpi = f.get(((TElJCECryptoContext)Context).FSignature);
            
            m = findMethod(SignSpi, "signHash");
          
          digest = SBUtils.jByteArrayToByteArray(((TElJCECryptoContext)Context).FHash.toByteArray());
          
          java.lang.String ImplHashAlgorithm;
          if (SBUtils.compareContent(((TElJCECryptoContext)Context).FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2)))
              ImplHashAlgorithm = "MD2";
          else if (SBUtils.compareContent(((TElJCECryptoContext)Context).FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5)))
              ImplHashAlgorithm = "MD5";
          else if (SBUtils.compareContent(((TElJCECryptoContext)Context).FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1)))
              ImplHashAlgorithm = "SHA-1";
          else if (SBUtils.compareContent(((TElJCECryptoContext)Context).FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256)))
              ImplHashAlgorithm = "SHA-256";
          else if (SBUtils.compareContent(((TElJCECryptoContext)Context).FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384)))
              ImplHashAlgorithm = "SHA-384";
          else if (SBUtils.compareContent(((TElJCECryptoContext)Context).FHashOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512)))
              ImplHashAlgorithm = "SHA-512";
          else
            throw new EElJCECryptoProviderError("Unsupported hash algorithm: " + SBStrUtils.oidToStr(((TElJCECryptoContext)Context).FHashOID));
          
          if (!(((TElJCECryptoContext)Context).FSignature.getProvider().getVersion() < 1.7))
            SignedHash = m.invoke(SignSpi, Boolean.FALSE, SBUtils.byteArrayToJByteArray(digest), digest == null? 0 : digest.length, ImplHashAlgorithm, HCryptProv, HCryptKey);
          else
          {
            try
            {
              SignedHash = m.invoke(SignSpi, Boolean.FALSE, SBUtils.byteArrayToJByteArray(digest), digest == null? 0 : digest.length, ImplHashAlgorithm, HCryptProv, HCryptKey);
            }
            catch (java.lang.IllegalArgumentException E)
            {
              // older signHash variant without the leading boolean parameter
              SignedHash = m.invoke(SignSpi, SBUtils.byteArrayToJByteArray(digest), digest == null? 0 : digest.length, ImplHashAlgorithm, HCryptProv, HCryptKey);
            }
          }
          
          java.lang.reflect.Method convertEndianArray = findMethod(SignSpi, "convertEndianArray");
          ((TElJCECryptoContext)Context).FBuf = (byte[])convertEndianArray.invoke(SignSpi, SignedHash);
        }
        else
        {
          if (!((TElJCECryptoContext)Context).FUseAlgorithmPrefix)
              digest = SBUtils.jByteArrayToByteArray(((TElJCECryptoContext)Context).FHash.toByteArray());
          else
              digest = addAlgorithmPrefix(Context, SBUtils.jByteArrayToByteArray(((TElJCECryptoContext)Context).FHash.toByteArray()));
          sig = ((TElJCECryptoContext)Context).FSignature;
          sig.update(SBUtils.byteArrayToJByteArray(digest));
          ((TElJCECryptoContext)Context).FBuf = sig.sign();
        }
      }
    }
    else if ((((TElJCECryptoContext)Context).FBuf == null? 0 : ((TElJCECryptoContext)Context).FBuf.length) == 0)
    {
      sig = ((TElJCECryptoContext)Context).FSignature;
      ((TElJCECryptoContext)Context).FBuf = sig.sign();
    }
    
    if ((Signature[0] == null? 0 : Signature[0].length) != 0)
    {
      if ((((TElJCECryptoContext)Context).FBuf == null? 0 : ((TElJCECryptoContext)Context).FBuf.length) > SignatureSize[0])
        throw new EElJCECryptoProviderError("Buffer too small");
      SignatureSize[0] = (((TElJCECryptoContext)Context).FBuf == null? 0 : ((TElJCECryptoContext)Context).FBuf.length);
      SBUtils.sbMove(((TElJCECryptoContext)Context).FBuf, 0, Signature[0], SignatureOffset, (((TElJCECryptoContext)Context).FBuf == null? 0 : ((TElJCECryptoContext)Context).FBuf.length), false);
      
      ((TElJCECryptoContext)Context).FBuf = new byte[0];
    }
    else
    {
      SignatureSize[0] = (((TElJCECryptoContext)Context).FBuf == null? 0 : ((TElJCECryptoContext)Context).FBuf.length);
      if ((((TElJCECryptoContext)Context).FBuf == null? 0 : ((TElJCECryptoContext)Context).FBuf.length) == 0)
        SignatureSize[0] = 1;
    }
  }
  
  @Override
  public TElCustomCryptoContext signInit(int algorithmID, TElCustomCryptoKey Key, boolean 
      Detached, TElCPParameters reserved, TSBProgressFunc Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(algorithmID, 0))
    {
        throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)",
            new Object[]{Integer.valueOf(algorithmID)}));
    }
    
    Result = new TElJCECryptoContext(algorithmID, 0, Key, this, reserved);
    
    try
    {
      internalSignInit(Result, Detached);
    }
    catch (java.lang.Throwable InternalSignInit_E)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw InternalSignInit_E;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public void signUpdate(TElCustomCryptoContext Context, byte[] Data, int DataOffset, int 
      DataSize, byte[][] Buffer, int BufferOffset, int[] BufferSize, TElCPParameters 
      reserved, TSBProgressFunc Progress, TObject hook) throws SignatureException
  {
    MiscUtils2.resetProgress(Progress);
    
    java.security.Signature sig;
    
    if (!(Context instanceof TElJCECryptoContext))
      throw new EElJCECryptoProviderError("Invalid context");
    
    if (((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 2)
      throw new EElJCECryptoProviderError("Invalid context");
    
    if ((Buffer[0] == null? 0 : Buffer[0].length) == 0)
    {
      BufferSize[0] = 1;                
    }
    else
    {
      if (!((TElJCECryptoContext)Context).FInputIsHash)
      {
        sig = ((TElJCECryptoContext)Context).FSignature;
        sig.update(SBUtils.byteArrayToJByteArray(Data), DataOffset, DataSize);
      }
      else
        ((TElJCECryptoContext)Context).FHash.write(SBUtils.byteArrayToJByteArray(Data), DataOffset, DataSize);
      
      BufferSize[0] = 0;
    }
  }
  
  @Override
  public int verifyFinal(TElCustomCryptoContext Context, byte[][] Signature, int 
      SignatureOffset, int[] SignatureSize, TElCPParameters reserved, TSBProgressFunc 
      Progress, TObject hook)
  {
    try
    {
      int Result;
      
      MiscUtils2.resetProgress(Progress);
      
      boolean isSig;
      
      if (!(Context instanceof TElJCECryptoContext))
        throw new EElJCECryptoProviderError("Invalid context");
      
      if (((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 2)
        throw new EElJCECryptoProviderError("Invalid context");
      
      if ((Signature[0] == null? 0 : Signature[0].length) == 0)
      {
        SignatureSize[0] = 1;
        Result = 3;
      }
      else
      {
        isSig = ((TElJCECryptoContext)Context).FSignature.verify(((TElJCECryptoContext)Context).FBuf);
        
        ((TElJCECryptoContext)Context).FBuf = new byte[0];
        
        if (isSig)
          Result = 0;
        else
          Result = 1;
        
        SignatureSize[0] = 0;
      }
      
      return Result;
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  @Override
  public TElCustomCryptoContext verifyInit(int algorithmID, TElCustomCryptoKey Key, byte[] 
      Signature, int SignatureOffset, int SignatureSize, TElCPParameters reserved
      , TSBProgressFunc Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(algorithmID, 0))
    {
        throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%d)",
            new Object[]{Integer.valueOf(algorithmID)}));
    }
    
    Result = new TElJCECryptoContext(algorithmID, 0, Key, this, reserved);
    
    try
    {
      internalVerifyInit(Result, Signature, SignatureOffset, SignatureSize);
    }
    catch (java.lang.Throwable InternalVerifyInit_E)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw InternalVerifyInit_E;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public void verifyUpdate(TElCustomCryptoContext Context, byte[] Data, int DataOffset, int 
      DataSize, byte[][] Buffer, int BufferOffset, int[] BufferSize, TElCPParameters 
      reserved, TSBProgressFunc Progress, TObject hook)
  {
    try
    {
      MiscUtils2.resetProgress(Progress);
      
      java.security.Signature sig;
      
      if (!(Context instanceof TElJCECryptoContext))
        throw new EElJCECryptoProviderError("Invalid context");
      
      if (((TElJCECryptoContext)Context).FContextType.fpcOrdinal() != 2)
        throw new EElJCECryptoProviderError("Invalid context");
      
      if ((Buffer[0] == null? 0 : Buffer[0].length) == 0)
      {
        BufferSize[0] = 1;
      }
      else
      {
        sig = ((TElJCECryptoContext)Context).FSignature;
        sig.update(SBUtils.byteArrayToJByteArray(Data), DataOffset, DataSize);
        BufferSize[0] = 0;
      }
    }
    catch (Throwable E)
    {
      throw sneakyThrow(E);
    }
  }
  
  @Override
  public TElCustomCryptoKey createKey(byte[] Algorithm, byte[] AlgorithmParams, TElCPParameters
      Params)
  {
    return internalCreateKey(32767, 0, Algorithm, AlgorithmParams, Params);
  }
  
  @Override
  public boolean isAlgorithmSupported(byte[] algorithmID, byte[] algorithmParams, int 
      algorithmString)
  {
    int Algorithm = SBConstants.getAlgorithmByOID(algorithmID, true);
    
    if (Algorithm != 32767)
    {
      return isAlgorithmSupported(Algorithm, algorithmString);
    }
    else
      return false;
  }
  
  @Override
  public int listKeyContainers(TElStringList List, TElCPParameters reserved)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public int randomGenerate(int Size)
  {
    throw new EElJCECryptoProviderError("Feature not available");
  }
  
  @Override
  public int getAlgorithmClass(byte[] algorithm, byte[] parameters)
  {
    int AlgID;
    
    AlgID = SBConstants.getAlgorithmByOID(algorithm, true);
    
    if (AlgID != 32767)
    {
      return getAlgorithmClass(AlgID);
    }
    else
      return 0;
  }
  
  @Override
  public boolean isOperationSupported(int Operation, byte[] algorithm, byte[] parameters
      , int algorithmString, TElCustomCryptoKey Key, TElCPParameters reserved)
  {
    int AlgID;
    
    AlgID = SBConstants.getAlgorithmByOID(algorithm, true);
    
    return isOperationSupported(Operation, AlgID, algorithmString, Key, reserved);
  }
  
  @Override
  public TElCustomCryptoContext decryptInit(byte[] KeyAlgorithm, byte[] KeyAlgorithmParams
      , int AlgorithmString, TElCustomCryptoKey Key, TElCPParameters reserved, TSBProgressFunc
      Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(KeyAlgorithm, KeyAlgorithmParams, AlgorithmString))
    {
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)",
          new Object[]{SBStrUtils.oidToStr(KeyAlgorithm)}));
    }
    
    Result = new TElJCECryptoContext(KeyAlgorithm, KeyAlgorithmParams, AlgorithmString, Key, this, reserved);
    
    try
    {
      internalDecryptInit(Result);
    }
    catch (java.lang.Throwable InternalDecryptInit_E)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw InternalDecryptInit_E;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public TElCustomCryptoContext encryptInit(byte[] KeyAlgorithm, byte[] KeyAlgorithmParams
      , int AlgorithmString, TElCustomCryptoKey Key, TElCPParameters reserved, TSBProgressFunc
      Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(KeyAlgorithm, KeyAlgorithmParams, AlgorithmString))
    {
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)",
          new Object[]{SBStrUtils.oidToStr(KeyAlgorithm)}));
    }
    
    Result = new TElJCECryptoContext(KeyAlgorithm, KeyAlgorithmParams, AlgorithmString, Key, this, reserved);
    
    try
    {
      internalEncryptInit(Result);
    }
    catch (java.lang.Throwable InternalEncryptInit_E)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw InternalEncryptInit_E;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public byte[] getAlgorithmProperty(byte[] algorithm, byte[] parameters, int algorithmString
      , byte[] property)
  {
    int AlgID;
    
    AlgID = SBConstants.getAlgorithmByOID(algorithm, true);
    
    if (AlgID == 32767)
        throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)",
            new Object[]{SBStrUtils.oidToStr(algorithm)}));
    
    return getAlgorithmProperty(AlgID, algorithmString, property);
  }
  
  @Override
  public TElCustomCryptoContext signInit(byte[] SignatureAlgorithm, byte[] SignatureAlgorithmParams
      , TElCustomCryptoKey Key, boolean Detached, TElCPParameters reserved, TSBProgressFunc
      Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(SignatureAlgorithm, SignatureAlgorithmParams, 0))
    {
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)",
          new Object[]{SBStrUtils.oidToStr(SignatureAlgorithm)}));
    }
    
    Result = new TElJCECryptoContext(SignatureAlgorithm, SignatureAlgorithmParams, 0, Key, this, reserved);
    try
    {
      internalSignInit(Result, Detached);
    }
    catch (java.lang.Throwable internalSignInitE)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw internalSignInitE;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public TElCustomCryptoContext verifyInit(byte[] SignatureAlgorithm, byte[] SignatureAlgorithmParams
      , TElCustomCryptoKey Key, byte[] Signature, int SignatureOffset, int SignatureSize
      , TElCPParameters reserved, TSBProgressFunc Progress, TObject hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    
    if (!isAlgorithmSupported(SignatureAlgorithm, SignatureAlgorithmParams, 0))
    {
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)",
          new Object[]{SBStrUtils.oidToStr(SignatureAlgorithm)}));
    }
    
    Result = new TElJCECryptoContext(SignatureAlgorithm, SignatureAlgorithmParams, 0, Key, this, reserved);
    
    try
    {
      internalVerifyInit(Result, Signature, SignatureOffset, SignatureSize);
    }
    catch (java.lang.Throwable InternalVerifyInit_E)
    {
      Object[] Ref = {Result};
      SBUtils.freeAndNil(Ref);
      throw InternalVerifyInit_E;
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  @Override
  public TElCustomCryptoContext hashInit(byte[] SignatureAlgorithm, byte[] SignatureAlgorithmParams
      , TElCustomCryptoKey Key, TElCPParameters Params, TSBProgressFunc Progress, TObject
      hook)
  {
    TSBProgressFunc pp = new TSBProgressFunc();
    Progress.fpcDeepCopy(pp);
    
    TElCustomCryptoContext Result;
    int AlgID;
    
    if (!isAlgorithmSupported(SignatureAlgorithm, SignatureAlgorithmParams, 0))
      throw new EElCryptoProviderError(SBStrUtils.format("Unsupported algorithm (%s)",
          new Object[]{SBStrUtils.oidToStr(SignatureAlgorithm)}));
    
    AlgID = SBConstants.getAlgorithmByOID(SignatureAlgorithm, true);
    
    if ((!SBConstants.isHashAlgorithm(AlgID)) && (!SBConstants.isMACAlgorithm(AlgID)) && (AlgID != 32767))
      throw new EElJCECryptoProviderError(SBStrUtils.format("Unsupported hash algorithm (%d)",
          new Object[]{Integer.valueOf(AlgID)}));
    
    Result = new TElJCECryptoContext(SignatureAlgorithm, SignatureAlgorithmParams, 0, Key, this, Params);
    
    if (SBConstants.isMACAlgorithm(AlgID))
    {
      try
      {
        internalMacInit(Result);
      }
      catch (java.lang.Throwable InternalMacInit_E)
      {
        Object[] Ref = {Result};
        SBUtils.freeAndNil(Ref);
        throw InternalMacInit_E;
      }
    }
    
    FLock.waitToWrite();
    
    try
    {
      FContexts.add_2(Result);
      doCreateObject(Result);
    }
    finally
    {
      FLock.done();
    }
    
    return Result;
  }
  
  public static TElJCECryptoProvider create(Class cls)
  {
    __fpc_virtualclassmethod_pv_t156 v = new __fpc_virtualclassmethod_pv_t156();
    (new __fpc_virtualclassmethod_pv_t156(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(v);
    return v.invoke();
  }
  
  public static TElJCECryptoProvider create__fpcvirtualclassmethod__(Class cls)
  {
    return new TElJCECryptoProvider();
  }
  
  public static TElJCECryptoProvider create(Class cls, TElCustomCryptoProviderOptions Options)
  {
    __fpc_virtualclassmethod_pv_t166 v = new __fpc_virtualclassmethod_pv_t166();
    (new __fpc_virtualclassmethod_pv_t166(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderOptions.class})).fpcDeepCopy(v);
    return v.invoke(Options);
  }
  
  public static final class __fpc_virtualclassmethod_pv_t156 extends FpcBaseProcVarType 
  {
    public __fpc_virtualclassmethod_pv_t156()
    {
    }
    
    public __fpc_virtualclassmethod_pv_t156(Object aObj, String aMethodName, Class[] aMethodParams)
    {
      super(aObj, aMethodName, aMethodParams);
    }
    
    public __fpc_virtualclassmethod_pv_t156(TMethod M)
    {
      super(M);
    }
    
    public final TElJCECryptoProvider invoke()
    {
      return (TElJCECryptoProvider)invokeObjectFunc(new Object[0]);
    }
  }
  
  public static final class __fpc_virtualclassmethod_pv_t166 extends FpcBaseProcVarType 
  {
    public __fpc_virtualclassmethod_pv_t166()
    {
    }
    
    public __fpc_virtualclassmethod_pv_t166(Object aObj, String aMethodName, Class[] aMethodParams)
    {
      super(aObj, aMethodName, aMethodParams);
    }
    
    public __fpc_virtualclassmethod_pv_t166(TMethod M)
    {
      super(M);
    }
    
    public final TElJCECryptoProvider invoke(TElCustomCryptoProviderOptions aOptions)
    {
      return (TElJCECryptoProvider)invokeObjectFunc(new Object[]{aOptions});
    }
  }
  public static TElJCECryptoProvider create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderOptions Options)
  {
    return new TElJCECryptoProvider(Options);
  }
  public static void setAsDefault(Class cls)
  {
    TElCustomCryptoProvider.setAsDefault(cls);
  }
  public static void setAsDefault__fpcvirtualclassmethod__(Class cls)
  {
    TElCustomCryptoProvider.doSetAsDefault(cls, TElJCECryptoProvider.class);
  }
  public static void fpc_init_typed_consts_helper()
  {
    
  }
  
  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
  
  static
  {
    fpc_init_typed_consts_helper();
  }
}
