/*
 * Specializes the element wrapper so its encapsulated element is an attribute element, and returns
 * that element under its concrete type.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileAttributeInfo extends TElBuiltInCryptoKeyContainerFileElementInfo {
    public static void fpc_init_typed_consts_helper() { }

    public TElBuiltInCryptoKeyContainerFileAttributeInfo(
            TElCustomCryptoProvider ACryptoProvider, TElBuiltInCryptoKeyContainerFile AOwner) {
        super(ACryptoProvider, AOwner);
    }

    /**
     * The base constructor calls this after setting FCryptoProvider and FOwner, so the new
     * attribute element gets both.
     */
    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement() {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute(FCryptoProvider, FOwner);
    }

    public final TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute getEncapsulatedAttribute() {
        return getEncapsulatedElement_2();
    }

    public final TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute getEncapsulatedElement_2() {
        // The cast relies on createEncapsulatedElement above having filled FEncapsulatedElement
        // during construction.
        return (TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute)(FEncapsulatedElement);
    }

    public TElBuiltInCryptoKeyContainerFileAttributeInfo() { }

    static {
        fpc_init_typed_consts_helper();
    }
}
