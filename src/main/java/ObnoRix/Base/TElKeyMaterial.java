/*
 * Ties a crypto key to a provider and exposes the key's ID and subject, which are read and written
 * as properties on that key. Every key access checks FCryptoKey for null first and falls back to
 * an empty array or no action. Several methods are defaults here: assign, assignCryptoKey, clone
 * and equals throw EObnoRixError, generate, load and save do nothing, and getBits, getValid and
 * getExportable return 0 or false.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TElKeyMaterial extends TSBBaseObject
{
  protected TElCustomCryptoKey FCryptoKey;
  protected TElCustomCryptoProvider FProvider;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElKeyMaterial(TElCustomCryptoKey CryptoKey, TElCustomCryptoProvider Provider)
  {
    super();
    // With a null Provider the key's own provider is taken, so CryptoKey must not be null in that
    // case.
    if (Provider == null )
      Provider = CryptoKey.getCryptoProvider();
    FCryptoKey = CryptoKey;
    FProvider = Provider;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void Destroy()
  {
    // Drops the reference only; the key is not passed to releaseKey here, unlike invalidate.
    FCryptoKey = null;
    super.Destroy();
  }

  public void assign(TElKeyMaterial KeyMaterial)
  {
    throw new EObnoRixError("Not implemented");
  }

  public void assignCryptoKey(TElCustomCryptoKey Value)
  {
    throw new EObnoRixError("Not implemented");
  }

  @Override
  public Object clone()
  {
    throw new EObnoRixError("Not implemented");
  }

  public boolean equals(TElKeyMaterial KeyMaterial, boolean Strict)
  {
    throw new EObnoRixError("Not implemented");
  }

  public void generate(int Size)
  {
  }

  public int getAlgorithm()
  {
    // With no key attached this yields 32767 instead of asking the key.
    return (FCryptoKey == null) ? 32767 : FCryptoKey.getAlgorithm();
  }

  public int getBits()
  {
    return 0;
  }

  public TElCustomCryptoKey getCryptoKey()
  {
    return FCryptoKey;
  }

  public boolean getExportable()
  {
    return false;
  }

  public final byte[] getKeyID()
  {

    {
      byte[] ValA=null;
      if (FCryptoKey == null)
        return SBUtils.emptyArray();
      // Tries three property names in turn, moving on whenever the result is null or empty: the
      // generic ID, then the PKCS#11 ID, then the Win32 container name.
      ValA = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
      if ((ValA == null ? 0 : ValA.length) == 0)
        ValA = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID), SBUtils.emptyArray());
      if ((ValA == null ? 0 : ValA.length) == 0)
        ValA = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_WIN32_CONTAINERNAME), SBUtils.emptyArray());
      return ValA;
    }
  }

  public final byte[] getKeySubject()
  {
    if (FCryptoKey == null)
      return SBUtils.emptyArray();
    return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SUBJECT), SBUtils.emptyArray());
  }

  public boolean getValid()
  {
    return false;
  }

  public void invalidate()
  {
    if (FCryptoKey != null)
    {
      TElCustomCryptoProvider CryptoProvider = FCryptoKey.getCryptoProvider();
      // the provider releases the key through a by-reference slot
      TElCustomCryptoKey[] Keys = {FCryptoKey};
      CryptoProvider.releaseKey(Keys);
      // FCryptoKey takes whatever releaseKey left in the slot, so after the call it may no longer
      // refer to the old key.
      FCryptoKey = Keys[0];
    }
  }

  public void load(InputStream Source, int Count) throws IOException
  {
  }

  public void persistentiate()
  {
    if (FCryptoKey != null)
      FCryptoKey.persistentiate(null);
  }

  public void save(OutputStream Dest) throws IOException
  {
  }

  public final void setKeyID(byte[] Value)
  {
    if (FCryptoKey != null)
    {
      // Writes the same bytes under all three ID property names, so getKeyID returns them from its
      // first lookup.
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID), Value);
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_WIN32_CONTAINERNAME), Value);
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), Value);
    }
  }

  public final void setKeySubject(byte[] value)
  {
    if (FCryptoKey != null)
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SUBJECT), value);
  }

  public TElKeyMaterial()
  {
    super();
    FCryptoKey = null;
  }
}
