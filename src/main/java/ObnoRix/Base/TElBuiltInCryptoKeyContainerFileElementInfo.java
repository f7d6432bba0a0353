/*
 * Wraps one entry of a key container as a two-part ASN.1 SEQUENCE: an unprotected attribute set,
 * then an encapsulated element built by a factory method that subclasses supply. The constructor
 * stores the provider and owner, creates both parts and resets them. loadFromTag and saveToTag
 * read and write the same two-field layout, and Destroy frees both parts. Inherited protection is
 * stored here and passed to the encapsulated element before it loads.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElBuiltInCryptoKeyContainerFileElementInfo extends TSBBaseObject {
    protected TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection;
    protected TObject FTag;
    protected TElCustomCryptoProvider FCryptoProvider;
    protected TElBuiltInCryptoKeyContainerFile FOwner;
    protected TElRelativeDistinguishedName FUnprotAttributes;
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FEncapsulatedElement;

    public static void fpc_init_typed_consts_helper() { }

    /**
     * Resets first, while both parts still exist. Each one-element array lets freeAndNil replace
     * the reference, and element 0 is then written back to the field.
     */
    public void Destroy() {
        reset();
        Object[] refUnprot = new Object[] { FUnprotAttributes };
        SBUtils.freeAndNil(refUnprot);
        FUnprotAttributes = (TElRelativeDistinguishedName)refUnprot[0];
        Object[] refEncap = new Object[] { FEncapsulatedElement };
        SBUtils.freeAndNil(refEncap);
        FEncapsulatedElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement)refEncap[0];
        super.Destroy();
    }

    public TElBuiltInCryptoKeyContainerFileElementInfo(
            TElCustomCryptoProvider ACryptoProvider, TElBuiltInCryptoKeyContainerFile AOwner) {
        super();
        FCryptoProvider = ACryptoProvider;
        FOwner = AOwner;
        FUnprotAttributes = new TElRelativeDistinguishedName();
        // The order matters here: the factory runs after the provider and owner are assigned so an
        // override can pass them on, and reset on the next line needs both parts to exist.
        FEncapsulatedElement = createEncapsulatedElement();
        reset();
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createEncapsulatedElement() {
        // This base version only throws, so a subclass must override it or construction fails at
        // the factory call in the constructor.
        throw new EElBuiltInCryptoKeyContainerFileError(88068, "Method not implemented");
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getEncapsulatedElement() {
        return FEncapsulatedElement;
    }

    public TElBuiltInCryptoKeyContainerFileProtectionInfo getInheritedProtection() {
        return FInheritedProtection;
    }

    public final TElBuiltInCryptoKeyContainerFileEncapsulatedElement getInnermostElement() {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem = FEncapsulatedElement;
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement p;
        // Follows FInnerElement links from the outer element until one has no inner link. For
        // example, outer to middle to inner returns inner, and an outer element with no inner link
        // returns itself.
        for(;;) {
            p = elem.FInnerElement;
            if (p == null) break;
            elem = elem.FInnerElement;
        }
        return elem;
    }

    public TObject getTag() {
        return FTag;
    }

    public TElRelativeDistinguishedName getUnprotAttributes() {
        return FUnprotAttributes;
    }

    public final void loadFromTag(TElASN1ConstrainedTag ATag) {
        // Only a SEQUENCE (tag 48) is accepted as the outer tag, compared on the low byte of the
        // tag id.
        if (((int)((byte)(ATag.getTagId()) )) != 48) {
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
        }
        // Needs exactly two fields: a constrained SEQUENCE of unprotected attributes and a
        // constrained encapsulated element. Any other shape raises the same 88125 error.
        if (((ATag.getCount() != 2) || !(ATag.getField(0).checkType((byte)48, true))) ||
                !(ATag.getField(1).getIsConstrained())) {
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
        }
        FUnprotAttributes.loadFromTag((TElASN1ConstrainedTag)(ATag.getField(0)), false);
        // Protection is handed down before loading so the element already holds it while it
        // parses.
        FEncapsulatedElement.setInheritedProtection(FInheritedProtection);
        FEncapsulatedElement.loadFromTag((TElASN1ConstrainedTag)(ATag.getField(1)));
    }

    /**
     * Clears the content but keeps the provider, owner and inherited protection.
     */
    public final void reset() {
        FUnprotAttributes.clear();
        FEncapsulatedElement.reset();
        FTag = null;
    }

    public final void saveToTag(TElASN1ConstrainedTag ATag) throws ClassNotFoundException {
        // Rebuilds ATag from empty into the two-field SEQUENCE that loadFromTag reads back.
        // addField returns the new field's index, which getField then uses.
        ATag.clear();
        ATag.setTagId((byte)48);
        TElASN1ConstrainedTag tmp = (TElASN1ConstrainedTag)(ATag.getField(ATag.addField(true)));
        tmp.setTagId((byte)48);
        FUnprotAttributes.saveToTag(tmp);
        tmp = (TElASN1ConstrainedTag)(ATag.getField(ATag.addField(true)));
        tmp.setTagId((byte)48);
        FEncapsulatedElement.saveToTag(tmp);
    }

    public void setInheritedProtection(
            TElBuiltInCryptoKeyContainerFileProtectionInfo Value) {
        FInheritedProtection = Value;
    }

    public void setTag(TObject Value) {
        FTag = Value;
    }

    public TElBuiltInCryptoKeyContainerFileElementInfo() { }

    static {
        fpc_init_typed_consts_helper();
    }
}
