/*
 * Element info whose encapsulated element is a key. createEncapsulatedElement builds an
 * EncapsulatedKey with the same provider and owner, and the typed getters cast the inherited
 * FEncapsulatedElement back to that class.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileKeyInfo extends TElBuiltInCryptoKeyContainerFileElementInfo
{
    public TElBuiltInCryptoKeyContainerFileKeyInfo(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super(provider, owner);
    }
    
    @Override
    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement()
    {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedKey(FCryptoProvider, FOwner);
    }
    
    public final TElBuiltInCryptoKeyContainerFileEncapsulatedKey getEncapsulatedElement_2()
    {
        // A null field returns null. Any non-key element in the field throws ClassCastException.
        return (TElBuiltInCryptoKeyContainerFileEncapsulatedKey)FEncapsulatedElement;
    }
    
    public final TElBuiltInCryptoKeyContainerFileEncapsulatedKey getEncapsulatedKey()
    {
        return getEncapsulatedElement_2();
    }
    
    public TElBuiltInCryptoKeyContainerFileKeyInfo()
    {
    }
    
}
