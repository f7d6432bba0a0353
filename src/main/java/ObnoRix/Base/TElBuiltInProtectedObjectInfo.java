/*
 * Pairs a key container file protection info with an encapsulated element. The constructor stores
 * both references as given and the getters return them; the no-argument constructor leaves both
 * null.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElBuiltInProtectedObjectInfo extends TObject 
{
  protected TElBuiltInCryptoKeyContainerFileProtectionInfo FProtection;
  protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FElement;

  public TElBuiltInProtectedObjectInfo(TElBuiltInCryptoKeyContainerFileProtectionInfo protection, TElBuiltInCryptoKeyContainerFileEncapsulatedElement element)
  {
    FProtection = protection;
    FElement = element;
  }

  public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getElement()
  {
    return FElement;
  }

  public TElBuiltInCryptoKeyContainerFileProtectionInfo getProtection()
  {
    return FProtection;
  }

  public TElBuiltInProtectedObjectInfo()
  {
  }

  public static void initTypedConsts()
  {
  }

  static
  {
    initTypedConsts();
  }
}
