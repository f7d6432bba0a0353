/*
 * An encapsulated element whose payload is an attribute set held in FAttributes. createElement
 * makes new instances of the same type. loadElementData and saveElementData parse and write the
 * payload, while reset, assign and Destroy extend the base versions to cover the attribute set.
 */
package ObnoRix.Base;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement {
    public static void fpc_init_typed_consts_helper() { }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute(
            TElCustomCryptoProvider ACryptoProvider, TElBuiltInCryptoKeyContainerFile AOwner) {
        super(ACryptoProvider, AOwner);
        FAttributes = new TElRelativeDistinguishedName();
        reset();
    }

    public void Destroy() {
        reset();
        Object[] refAttributes = new Object[] { FAttributes };
        SBUtils.freeAndNil(refAttributes);
        FAttributes = (TElRelativeDistinguishedName)refAttributes[0];
        super.Destroy();
    }

    public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement Source) {
        super.assign(Source);
        // Copies the base state first, then the attribute set.
        FAttributes.assign(Source.FAttributes);
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement() {
        return new TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute(FCryptoProvider, FOwner);
    }

    public void loadElementData(TElASN1ConstrainedTag ATag) {
        // The payload tag must be constrained, otherwise error 88127 is raised. The attributes are
        // read from the tag itself.
        if (!(ATag.getIsConstrained())) {
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
        }
        FAttributes.loadFromTag(ATag, false);
    }

    public void reset() {
        super.reset();
        FAttributes.clear();
    }

    public void saveElementData(TElASN1ConstrainedTag ATag) {
        // Clears and retags ATag as a SEQUENCE (48) before writing, so no earlier contents remain.
        ATag.clear();
        ATag.setTagId((byte)48);
        FAttributes.saveToTag(ATag);
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute() { }

    static {
        fpc_init_typed_consts_helper();
    }
}
