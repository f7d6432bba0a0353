/*
 * Element info whose encapsulated element is an object entry. createEncapsulatedElement builds an
 * EncapsulatedObject sharing this info's provider and owner, and the typed getters cast the
 * inherited FEncapsulatedElement back to it.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileObjectInfo extends TElBuiltInCryptoKeyContainerFileElementInfo
{
    public TElBuiltInCryptoKeyContainerFileObjectInfo(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super(provider, owner);
    }
    
    @Override
    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement()
    {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedObject(FCryptoProvider, FOwner);
    }
    
    public final TElBuiltInCryptoKeyContainerFileEncapsulatedObject getEncapsulatedElement_2()
    {
        // This returns null when the field is null. It throws ClassCastException when the field
        // holds another element kind.
        return (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)FEncapsulatedElement;
    }
    
    public final TElBuiltInCryptoKeyContainerFileEncapsulatedObject getEncapsulatedObject()
    {
        return getEncapsulatedElement_2();
    }
    
    public TElBuiltInCryptoKeyContainerFileObjectInfo()
    {
    }
    
}
