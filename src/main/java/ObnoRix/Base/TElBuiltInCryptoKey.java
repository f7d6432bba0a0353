package ObnoRix.Base;

import java.util.HashMap;

import org.freepascal.rtl.TObject;

/**
 * Base of the built-in provider's keys: holds the mode, IV and value that the symmetric and MAC
 * keys work on, and the container and container object a stored key was loaded from.
 */
public abstract class TElBuiltInCryptoKey extends TElCustomCryptoKey
{
  protected int FMode;
  protected byte[] FIV = new byte[0];
  protected byte[] FValue = new byte[0];
  /** Set by TElBuiltInCryptoKeyContainer for a key it hands out; null for a free key. */
  public TElCustomCryptoKeyContainer FKeyContainer;
  /** The container's object context the key was acquired from. */
  public TObject FContext;
  private final HashMap<String, byte[]> FAttributes = new HashMap<String, byte[]>();

  public TElBuiltInCryptoKey(TElCustomCryptoProvider CryptoProvider)
  {
    super(CryptoProvider);
  }

  public TElBuiltInCryptoKey()
  {
  }

  @Override
  public void Destroy()
  {
    byte[][] ref = new byte[][] { FValue };
    SBUtils.releaseArray(ref);
    FValue = ref[0];
    ref[0] = FIV;
    SBUtils.releaseArray(ref);
    FIV = ref[0];
    super.Destroy();
  }

  @Override
  public void reset()
  {
    FAttributes.clear();
  }

  @Override
  public int getMode()
  {
    return FMode;
  }

  @Override
  public void setMode(int Value)
  {
    FMode = Value;
  }

  @Override
  public byte[] getIV()
  {
    return SBUtils.cloneArray(FIV);
  }

  @Override
  public void setIV(byte[] Value)
  {
    FIV = SBUtils.cloneArray(Value);
  }

  @Override
  public byte[] getValue()
  {
    return SBUtils.cloneArray(FValue);
  }

  @Override
  public void setValue(byte[] Value)
  {
    FValue = SBUtils.cloneArray(Value);
  }

  @Override
  public TElCustomCryptoKeyContainer getKeyContainer()
  {
    return FKeyContainer;
  }

  @Override
  public boolean getIsPersistent()
  {
    return FKeyContainer != null;
  }

  @Override
  public void persistentiate(TElCPParameters CryptoParams)
  {
    // A built-in key becomes persistent only by being added to a key container.
    throw new EElCryptoProviderError(88067, "Unsupported operation");
  }

  @Override
  public String getKeyHandle()
  {
    return "";
  }

  /** Stores an attribute; Length false removes it. */
  @Override
  public void setKeyAttribute(byte[] AttrType, byte[] Buffer, boolean Length)
  {
    String id = SBUtils.binaryToString(AttrType);
    if (Length)
      FAttributes.put(id, SBUtils.cloneArray(Buffer));
    else
      FAttributes.remove(id);
  }

  /** Returns the stored attribute, or Buffer when the key has none of that type. */
  @Override
  public byte[] getKeyAttribute(byte[] AttrType, TSBBoolean UserAuthRequired, byte[] Buffer)
  {
    byte[] value = FAttributes.get(SBUtils.binaryToString(AttrType));
    return value == null ? Buffer : SBUtils.cloneArray(value);
  }

  /** Properties this key class does not know are ignored. */
  @Override
  public void setKeyProp(byte[] PropName, byte[] Buffer)
  {
  }

  /** Properties this key class does not know yield the given default. */
  @Override
  public byte[] getKeyProp(byte[] PropName, byte[] Buffer)
  {
    return Buffer;
  }

  @Override
  public void changeAlgorithm(int NewAlgorithm)
  {
    if (NewAlgorithm != getAlgorithm())
      throw new EElCryptoProviderError(88067, "Unsupported operation");
  }

  /** Built-in keys work synchronously: nothing is ever pending. */
  @Override
  public boolean asyncOperationFinished()
  {
    return true;
  }

  @Override
  public void prepareForEncryption(boolean DoPrepare)
  {
  }

  @Override
  public void prepareForSigning(boolean DoPrepare)
  {
  }

  @Override
  public void cancelPreparation() throws InterruptedException
  {
  }

  /** A free key has nothing to refresh; a contained key is read from its container on acquire. */
  @Override
  public void update(TElCPParameters CryptoParams)
  {
  }

  @Override
  public void commit(TElCPParameters CryptoParams)
  {
    if (FKeyContainer == null)
      throw new EElCryptoProviderError(88067, "Unsupported operation");
  }
}
