/*
 * Holds a MAC key as a byte value plus an optional nonce, behind the built-in crypto key
 * interface. generate, importPublic or setValue fill the value, and setIV sets the nonce. clone,
 * equals and exportPublic read both back. The whole value counts as public material: getIsPublic
 * is true, getIsSecret is false, exportSecret reports size 0 and importSecret stores nothing.
 * Destroy hands both arrays to SBUtils.releaseArray before the inherited teardown.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInMACKey extends TElBuiltInCryptoKey 
{
  /**
   * Nonce returned by getIV and compared by equals; reset leaves it untouched.
   */
  protected byte[] FNonce;
  /**
   * Key bytes. getBits, equals and exportPublic treat null the same as an empty array.
   */
  protected byte[] FValue;

  public TElBuiltInMACKey(TElCustomCryptoProvider provider)
  {
    super(provider);
  }

  public static TElBuiltInMACKey create(Class cls,TElCustomCryptoProvider provider)
  {
    // Binds a procedure variable to the static create__fpcvirtualclassmethod__ with this parameter
    // list on cls, copies it into createProc and invokes it. The class passed in therefore decides
    // which factory runs.
    CreateProcType120 createProc = new CreateProcType120();
    new CreateProcType120(cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class,TElCustomCryptoProvider.class}).fpcDeepCopy(createProc);
    return createProc.invoke(provider);
  }

  public static TElBuiltInMACKey create__fpcvirtualclassmethod__(Class cls,TElCustomCryptoProvider provider)
  {
    TElBuiltInMACKey result;
    result = new TElBuiltInMACKey(provider);
    return result;
  }

  public void Destroy()
  {
    {
      // Each field is wrapped in a one-element array so releaseArray can replace the reference,
      // and the result is written back to the field.
      byte[][] valueRef = new byte[][] { FValue };
      SBUtils.releaseArray(valueRef);
      FValue = valueRef[0];
    }
    {
      byte[][] nonceRef = new byte[][] { FNonce };
      SBUtils.releaseArray(nonceRef);
      FNonce = nonceRef[0];
    }

    super.Destroy();
  }

  public void changeAlgorithm(int newValue)
  {
  }

  /**
   * The value is the public part, so clearing it is a full reset that empties FValue.
   */
  public void clearPublic()
  {
    reset();
  }

  public void clearSecret()
  {
    
  }

  /**
   * The provider must be a TElBuiltInCryptoProvider, otherwise error 88084 is thrown; parameters
   * is ignored.
   */
  public TElCustomCryptoKey clone(TElCPParameters parameters)
  {
    TElCustomCryptoKey result = null;
    TElBuiltInMACKey newKey = null;
    if (!(FCryptoProvider instanceof TElBuiltInCryptoProvider))
      throw new EElBuiltInCryptoProviderError(88084, "Unsupported crypto provider");
    newKey = new TElBuiltInMACKey(FCryptoProvider);
    newKey.setValue(SBUtils.cloneArray(FValue));
    newKey.FNonce = SBUtils.cloneArray(FNonce);
    result = newKey;
    return result;
	
  }

  /**
   * Same as clone, because this key has no secret part to leave out.
   */
  public TElCustomCryptoKey clonePublic(TElCPParameters parameters)
  {
    return clone(parameters);
    
  }

  /**
   * publicOnly and parameters are ignored. Keys match only when the algorithms agree and both
   * value and nonce have equal length and bytes; a null array counts as length 0. A key with the
   * same algorithm is cast to TElBuiltInMACKey, so it must be one.
   */
  public boolean equals(TElCustomCryptoKey key, boolean publicOnly, TElCPParameters parameters)
  {
    boolean result = false;
    byte[] value1 = null;
    byte[] iv1 = new byte[0];
    try
    {
      result = false;
      if (key.getAlgorithm() == getAlgorithm())
      {
        iv1 = new byte[0];
        value1 = new byte[0];
        value1 = ((TElBuiltInMACKey) key).getValue();
        result = (((value1 == null) ? 0 : value1.length) == ((FValue == null) ? 0 : FValue.length))
          && SBUtils.compareMem(FValue, 0, value1, 0, (FValue == null) ? 0 : FValue.length);
        iv1 = ((TElBuiltInMACKey) key).FNonce;
        result = result && (((iv1 == null) ? 0 : iv1.length) == ((FNonce == null) ? 0 : FNonce.length))
          && SBUtils.compareMem(FNonce, 0, iv1, 0, (FNonce == null) ? 0 : FNonce.length);
      }

      return result;
    }
    finally
    {
      byte[][] ivRef = new byte[][] { iv1 };
      SBUtils.releaseArray(ivRef);
    }
  }

  public void exportPublic(byte[][] buffer, int offset, int[] size, TElCPParameters parameters)
  {
    // When size[0] is 0 or the buffer is empty, only the needed length is reported. Otherwise the
    // value must fit: a 32-byte value with size[0] = 64 is copied to buffer[0] at offset and
    // size[0] becomes 32, while size[0] = 16 throws 88080.
    if ( !(size[0] == 0) && !(((buffer[0] == null) ? 0 : buffer[0].length) == 0) )
    {
      if (((FValue == null) ? 0 : FValue.length) > size[0])
        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");

      size[0] = (FValue == null) ? 0 : FValue.length ;
      SBUtils.sbMove(FValue, 0, buffer[0], offset , (FValue == null) ? 0 : FValue.length );
    }
    else
    {
      size[0] = (FValue == null) ? 0 : FValue.length ;
    }

    
  }

  public void exportSecret(byte[][] buffer, int offset, int[] size, TElCPParameters parameters)
  {
    size[0] = 0;
  }

  public void generate(int bits, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject tag)
  {
    MiscUtils2.resetProgress(progressFunc);
    // Rounds bits up to whole bytes: 128 bits gives (127 >>> 3) + 1 = 16 bytes, and 129 bits gives
    // 17, which getBits then reports as 136.
    FValue = (byte[]) system.fpc_setlength_dynarr_generic(FValue, new byte[((bits-1) >>> 3)+1], false, true);
    SBRandom.sbRndGenerate(FValue, 0, (FValue == null) ? 0 : FValue.length );
    
  }

  public int getAlgorithm()
  {
    int result = 0;
    result = 0;
    return result;
  }

  public int getBits()
  {
    int result = 0;
    result = (((FValue == null) ? 0 : FValue.length) << 3) ;
    return result;
  }
  
  public byte[] getIV()
  {
    return FNonce;
  }

  public boolean getIsExportable()
  {
    boolean result = false;
    result = true;
    return result;
  }

  public boolean getIsPersistent()
  {
    boolean result = false;
    result = false;
    return result;
  }

  public boolean getIsPublic()
  {
    boolean result = false;
    result = true;
    return result;
  }

  public boolean getIsSecret()
  {
    boolean result = false;
    result = false;
    return result;
  }

  public boolean getIsValid()
  {
    boolean result = false;
    result = true;
    return result;
  }

  public TElCustomCryptoKeyContainer getKeyContainer()
  {
    TElCustomCryptoKeyContainer result = null;
    result = null;
    return result;
  }

  public byte[] getKeyProp(byte[] name, byte[] defaultValue)
  {
    return super.getKeyProp(name, defaultValue);
  }

  public int getMode()
  {
    int result = 0;
    result = 0;
    return result;
  }

  public byte[] getValue()
  {
    // Returns the field itself, so writes to the returned array change this key.
    return FValue;
  }

  public void importPublic(byte[] buffer, int offset, int size, TElCPParameters parameters)
  {
    // Resizes FValue to exactly size bytes, then fills it from buffer at offset; size 0 leaves an
    // empty value.
    FValue = (byte[]) system.fpc_setlength_dynarr_generic(FValue, new byte[size], false, true);
    SBUtils.sbMove(buffer, offset, FValue, 0 , size );
  }

  public void importSecret(byte[] buffer, int offset, int size, TElCPParameters parameters)
  {
    
  }

  public boolean matches(TElCustomCryptoKey key, TElCPParameters parameters)
  {
    boolean result = false;
    result = equals(key, false, parameters);
    return result;
  }

  /**
   * Empties the value after the inherited reset; the nonce is kept.
   */
  public void reset()
  {
    super.reset();
    FValue = new byte[0];
    
  }

  public void setIV(byte[] newValue)
  {
    FNonce = SBUtils.cloneArray(newValue);
  }

  public void setKeyProp(byte[] name, byte[] value)
  {
    super.setKeyProp(name, value);
    
  }

  public void setMode(int newValue)
  {
    
  }

  public void setValue(byte[] newValue)
  {
    FValue = SBUtils.cloneArray(newValue);
  }

  public TElBuiltInMACKey()
  {
  }

  public static void initTypedConsts()
  {
  }

  /**
   * Typed procedure variable for the factory. invoke boxes the provider into an argument array and
   * casts the returned object to TElBuiltInMACKey.
   */
  public static final class CreateProcType120 extends FpcBaseProcVarType 
  {
    public CreateProcType120(Object target,String name,Class[] parTypes)
    {
      super(target,name,parTypes);
    }

    public CreateProcType120(TMethod meth)
    {
      super(meth);
    }

    public CreateProcType120()
    {
      super();
    }

    public final TElBuiltInMACKey invoke(TElCustomCryptoProvider provider)
    {
      Object[] tempargs = new Object[] {provider };
      return (TElBuiltInMACKey) invokeObjectFunc(tempargs) ;
    }

  }

  static
  {
    initTypedConsts();
  }
}
