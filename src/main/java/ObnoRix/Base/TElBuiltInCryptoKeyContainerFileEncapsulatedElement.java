/*
 * Models one element of a key container file that can hide its content behind a protection layer.
 * Each element owns its protection info, its encrypted data and an attribute set, and may hold a
 * plaintext inner element that points back through FOuterElement. Adding protection moves the
 * current content into a new inner element. protect() serializes that inner element to ASN.1 and
 * encrypts it under a key derived from a fresh random salt; internalUnprotect derives the same key
 * from the stored salt and rebuilds the inner element. touch() marks this element and every outer
 * one as changed, and saveToTag refuses changed elements unless the owner re-protects them
 * automatically. Subclasses supply createElement and the element-specific load and save of data.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainerFileEncapsulatedElement extends TSBBaseObject {
  /**
   * Set by touch on this element and all its outers; cleared by protect and reset. saveToTag
   * throws while it is still set.
   */
  protected boolean FChanged;
  /**
   * Used in place of FProtection whenever FProtection has type 1. Copied by reference in assign
   * and never freed in Destroy.
   */
  protected TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection;
  protected TElCustomCryptoProvider FCryptoProvider;
  protected TElBuiltInCryptoKeyContainerFile FOwner;
  /**
   * Holds the salt and ciphertext of the serialized inner element when the actual protection is
   * not type 0.
   */
  protected TElBuiltInCryptoKeyContainerFileProtectedData FProtectedData;
  protected TElBuiltInCryptoKeyContainerFileProtectionInfo FProtection;
  protected TElRelativeDistinguishedName FAttributes;
  /**
   * Plaintext inner element, present after addProtection, after a successful unprotect, or after
   * loading a wrapped element with a type 0 actual protection; reset frees it.
   */
  protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FInnerElement;
  /**
   * Back link only: it is never freed here, and touch follows it upward.
   */
  protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FOuterElement;

  static {
    fpc_init_typed_consts_helper();
  }

public TElBuiltInCryptoKeyContainerFileEncapsulatedElement(
    TElCustomCryptoProvider prov, TElBuiltInCryptoKeyContainerFile cont) {
  super();
  FCryptoProvider = prov;
  FOwner = cont;
  FProtectedData = new TElBuiltInCryptoKeyContainerFileProtectedData();
  FProtection = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, cont);
  // Gives the protection object a link back to the element it belongs to.
  FProtection.FOwnerElement = this;
  FAttributes = new TElRelativeDistinguishedName();
  FInnerElement = null;
  FOuterElement = null;
  // Called once the helper objects exist, because reset dereferences FProtection, FProtectedData
  // and FAttributes.
  reset();

}

public static void fpc_init_typed_consts_helper() {
}

@Override
public void Destroy() {
  // Runs first so the inner element is freed and the helpers are cleared before the helpers
  // themselves are freed.
  reset();

  // freeAndNil receives a one-element array so it can null the reference, which is then read back
  // into the field.
  Object[] t0 = new Object[1];
  t0[0] = FProtectedData;
  SBUtils.freeAndNil(t0);
  FProtectedData = (TElBuiltInCryptoKeyContainerFileProtectedData) t0[0];
  t0 = new Object[1];
  t0[0] = FProtection;
  SBUtils.freeAndNil(t0);
  FProtection = (TElBuiltInCryptoKeyContainerFileProtectionInfo) t0[0];
  t0 = new Object[1];
  t0[0] = FAttributes;
  SBUtils.freeAndNil(t0);
  FAttributes = (TElRelativeDistinguishedName) t0[0];
  super.Destroy();
}

public final void addDefaultProtection() {
  // Temporary protection object; addProtection copies it into FProtection through assign, so the
  // finally block can free it.
  TElBuiltInCryptoKeyContainerFileProtectionInfo prot = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, FOwner, FInheritedProtection);

  try {
    // Type 1 defers to the inherited protection, as getActualProtection shows.
    prot.FProtType = 1;
    addProtection(prot);
  } finally {
    Object[] t0 = new Object[1];
    t0[0] = prot;
    SBUtils.freeAndNil(t0);
    prot = (TElBuiltInCryptoKeyContainerFileProtectionInfo) t0[0];
  }

}

public final void addNullProtection() {
  TElBuiltInCryptoKeyContainerFileProtectionInfo prot = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, FOwner, FInheritedProtection);

  try {
    // Type 0 reaches the empty case in addProtection, so unless the element is already protected
    // nothing changes and no inner element is made.
    prot.FProtType = 0;
    addProtection(prot);
  } finally {
    Object[] t0 = new Object[1];
    t0[0] = prot;
    SBUtils.freeAndNil(t0);
    prot = (TElBuiltInCryptoKeyContainerFileProtectionInfo) t0[0];
  }

}

public final void addPasswordProtection(int algorithm, int keyLength, int derivationAlg) {
  TElBuiltInCryptoKeyContainerFileProtectionInfo prot = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, FOwner, FInheritedProtection);

  try {
    prot.initPassword(algorithm, keyLength, derivationAlg);
    addProtection(prot);
  } finally {
    Object[] t0 = new Object[1];
    t0[0] = prot;
    SBUtils.freeAndNil(t0);
    prot = (TElBuiltInCryptoKeyContainerFileProtectionInfo) t0[0];
  }

}

public final void addProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo prot) {
  // Checks the actual protection, so a type 1 element whose inherited protection has type 0 counts
  // as unprotected and can still be wrapped.
  if (getIsProtected())
    throw new EElBuiltInCryptoKeyContainerFileError(88132, "Element is already protected");

  switch (prot.FProtType) {
    case 0:
      break;
    case 1:
      // The inherited protection carried by prot wins; this element's own inherited protection is
      // the fallback.
      TElBuiltInCryptoKeyContainerFileProtectionInfo inherited = prot.FInheritedProtection;
      if (inherited == null)
        inherited = FInheritedProtection;

      if (inherited == null)
        throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");

      // An inherited type 0 protection would encrypt nothing, so the element stays unwrapped.
      if (inherited.FProtType == 0)
        break;

      // otherwise falls through and is wrapped like a password protection
    case 2:
      // The current content is copied into a new inner element. The inner one is touched before
      // its outer link exists, so only it is flagged; touch() then flags this element and its
      // outers so the next protect re-encrypts.
      TElBuiltInCryptoKeyContainerFileEncapsulatedElement innerElement = createElement();
      innerElement.assign(this);
      innerElement.touch();
      touch();
      FInnerElement = innerElement;
      FInnerElement.FOuterElement = this;
      FProtection.assign(prot);
      // Drops any old salt and ciphertext, which no longer match the new inner element.
      FProtectedData.reset();
      break;
    default:
      throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
  }

}

/**
 * reset clears FOuterElement and nothing here restores it, so a copy always starts detached;
 * removeProtection depends on this and puts the link back.
 */
public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement source) {
  reset();
  FProtection.assign(source.FProtection);
  FProtectedData.assign(source.FProtectedData);
  FAttributes.assign(source.FAttributes);

  if (source.FInnerElement != null) {
    // The copy is made through the source inner element's own createElement so the subclass is
    // kept; it is freed again if the deep copy fails.
    FInnerElement = source.FInnerElement.createElement();
    try {
      FInnerElement.assign(source.FInnerElement);
    } catch (java.lang.Throwable t) {
      Object[] t0 = new Object[1];
      t0[0] = FInnerElement;
      SBUtils.freeAndNil(t0);
      FInnerElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) t0[0];
      throw t;
    }
    FInnerElement.FOuterElement = this;

  }

  // Copied after reset so the copy keeps the source's changed flag and inherited protection.
  FChanged = source.FChanged;
  FInheritedProtection = source.FInheritedProtection;
}

public final void changeProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo newProt, boolean declareOnly) {
  // A locked protection is unlocked before init replaces its settings.
  if (FProtection.isLocked() && (!FProtection.isUnlocked()))
    FProtection.unlock();

  if (!declareOnly) 
    FProtection.init(newProt, false);
  else {
    // With declareOnly, a non-null protection cannot be replaced by a null one.
    if (newProt.isNull() && (!FProtection.isNull()))
      throw new EElBuiltInCryptoKeyContainerFileError(88145, "Protection cannot be changed");

    FProtection.init(newProt, true);
  }

  // Marks the chain changed so the next protect encrypts under the new settings.
  touch();
}

/**
 * The base version always throws, so addProtection, assign of an element with an inner element,
 * unprotect, loadFromTag of a wrapped element and removeProtection all need a subclass override.
 */
public TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement() {
  throw new EElBuiltInCryptoKeyContainerFileError(88068, "Method not implemented");
}

/**
 * Frees the decrypted inner element only when the element is protected and unchanged, so unsaved
 * edits are never dropped; unprotect can rebuild it from FProtectedData.
 */
public final void forget() {
  if ((FInnerElement != null) && getIsProtected() && (!FChanged)) {
    Object[] t0 = new Object[1];
    t0[0] = FInnerElement;
    SBUtils.freeAndNil(t0);
    FInnerElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) t0[0];
  }

}

public final TElBuiltInCryptoKeyContainerFileProtectionInfo getActualProtection() {
  // For type 1 this returns FInheritedProtection, which can be null if none was set.
  return FProtection.FProtType == 1 ? FInheritedProtection : FProtection;
}

public TElRelativeDistinguishedName getAttributes() {
  return FAttributes;
}

public boolean getChanged() {
  return FChanged;
}

/**
 * Scans the attributes in order and returns the value of the first one with the ID OID, or an
 * empty array when none matches.
 */
public final byte[] getID() {
  byte[] ret = SBUtils.emptyArray();
  for (int stop = FAttributes.getCount() - 1, i2 = 0; i2 <= stop; i2++) {
    if (SBUtils.compareContent(FAttributes.getOID(i2), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID))) {
      ret = FAttributes.getValue(i2);
      return ret;
    }

  }

  return ret;
}

public TElBuiltInCryptoKeyContainerFileProtectionInfo getInheritedProtection() {
  return FInheritedProtection;
}

public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getInnerElement() {
  return FInnerElement;
}

public final boolean getIsProtected() {
  return getActualProtection().FProtType != 0;
}

public final boolean getIsUnprotected() {
  // True if the actual protection is type 0 or the inner element is already decrypted, so an
  // element can be both protected and unprotected.
  return ((getActualProtection().FProtType == 0)) || (FInnerElement != null);
}

public final byte[] getIssuer() {
  byte[] ret = SBUtils.emptyArray();
  for (int stop = FAttributes.getCount() - 1, i2 = 0; i2 <= stop; i2++) {
    if (SBUtils.compareContent(FAttributes.getOID(i2), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER))) {
      ret = FAttributes.getValue(i2);
      return ret;
    }

  }

  return ret;
}

public final byte[] getObjLabel() {
  byte[] ret = SBUtils.emptyArray();
  for (int stop = FAttributes.getCount() - 1, i2 = 0; i2 <= stop; i2++) {
    if (SBUtils.compareContent(FAttributes.getOID(i2), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL))) {
      ret = FAttributes.getValue(i2);
      return ret;
    }

  }

  return ret;
}

public TElBuiltInCryptoKeyContainerFileEncapsulatedElement getOuterElement() {
  return FOuterElement;
}

public TElBuiltInCryptoKeyContainerFileProtectionInfo getProtection() {
  return FProtection;
}

public final byte[] getSubject() {
  byte[] ret = SBUtils.emptyArray();
  for (int stop = FAttributes.getCount() - 1, i2 = 0; i2 <= stop; i2++) {
    if (SBUtils.compareContent(FAttributes.getOID(i2), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT))) {
      ret = FAttributes.getValue(i2);
      return ret;
    }

  }

  return ret;
}

public final void internalUnprotect(String pin, boolean pinSet) {
  byte[] salt, key, iv, mac;
  key = new byte[0];iv = new byte[0];mac = new byte[0];
  TElBuiltInCryptoKeyContainerFileProtectionInfo prot = getActualProtection();
  // Does nothing when there is nothing to decrypt or the inner element is already present, so
  // repeated calls cost nothing.
  if ((prot.FProtType != 0) && (FInnerElement == null)) {
    if (!prot.isUnlocked()) {
      // pinSet picks the unlock overload: unprotect() unlocks without a PIN, unprotect(pin) passes
      // the PIN.
      if (!pinSet)
        prot.unlock();
      else prot.unlock(pin);

    }

    // Checked again because unlock can return and leave the protection locked.
    if (!prot.isUnlocked())
      throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");

    // The salt saved by protect lets getKey derive the same key, IV and MAC key used for
    // encryption.
    salt = FProtectedData.FSalt;

    {
      // getKey returns the key, IV and MAC key through one-element arrays
      byte[][] keyRef = new byte[][]{key};
      byte[][] ivRef = new byte[][]{iv};
      byte[][] macRef = new byte[][]{mac};
      prot.getKey(salt, keyRef, ivRef, macRef);
      key = keyRef[0];
      iv = ivRef[0];
      mac = macRef[0];
    }

    byte[] data = prot.decryptContent(FProtectedData.FEncryptedData, key, iv, mac);
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement innerk = createElement();

    try {
      // The new inner element gets the same inherited protection, so nested type 1 elements
      // resolve the same way.
      innerk.FInheritedProtection = FInheritedProtection;
      TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();

      try {
        if (!tag.loadFromBuffer(data, 0, data != null ? data.length : 0))
          throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");

        // The decrypted bytes must hold exactly one constructed ASN.1 element, or the unprotect
        // fails.
        if ((tag.getCount() != 1) || (!tag.getField(0).getIsConstrained()))
          throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");

        innerk.loadFromTag((TElASN1ConstrainedTag) tag.getField(0));
        innerk.FOuterElement = this;
        // Set only after a successful load; on any failure innerk is freed and FInnerElement stays
        // null.
        FInnerElement = innerk;
      } finally {
        Object[] t0 = new Object[1];
        t0[0] = tag;
        SBUtils.freeAndNil(t0);
        tag = (TElASN1ConstrainedTag) t0[0];
      }

    } catch (java.lang.Throwable t) {
      Object[] t0 = new Object[1];
      t0[0] = innerk;
      SBUtils.freeAndNil(t0);
      innerk = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) t0[0];
      throw t;
    }

  }

}

public void loadElementData(TElASN1ConstrainedTag source) {
}

/**
 * Only the low byte of the tag id is compared. 0xA0 (160) with two children, a SEQUENCE (48) and a
 * constructed field, is a wrapped element. 0xA1 (161) is a plain element passed to
 * loadElementData. A 0xA0 tag of any other shape throws.
 */
public void loadFromTag(TElASN1ConstrainedTag source) {
  reset();
  if (((source.getTagId() & 255) != 160) && ((source.getTagId() & 255) != 161))
    throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");

  if (((source.getTagId() & 255) != 160) || (source.getCount() != 2) || (!source.getField(0).checkType((byte) 48, true)) || (!source.getField(1).getIsConstrained())) {
    if ((source.getTagId() & 255) != 161)
      throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");

    loadElementData(source);
  } else {
    FProtection.loadFromTag((TElASN1ConstrainedTag) source.getField(0), FInheritedProtection);
    // With a null actual protection, field 1 holds the inner element in the clear and is loaded
    // now; otherwise field 1 is stored as ciphertext until unprotect.
    if ((FProtection.FProtType == 0) || ((FProtection.FProtType == 1) && (FInheritedProtection.FProtType == 0))) {
      TElBuiltInCryptoKeyContainerFileEncapsulatedElement innerk = createElement();

      try {
        innerk.FInheritedProtection = FInheritedProtection;
        innerk.loadFromTag((TElASN1ConstrainedTag) source.getField(1));
        innerk.FOuterElement = this;
        FInnerElement = innerk;
      } catch (java.lang.Throwable t) {
        Object[] t0 = new Object[1];
        t0[0] = innerk;
        SBUtils.freeAndNil(t0);
        innerk = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) t0[0];
        throw t;
      }

    } else FProtectedData.loadFromTag((TElASN1ConstrainedTag) source.getField(1));

  }

}

public final void protect(boolean recursive) throws ClassNotFoundException {
  byte[] salt, key, iv, mac, data;
  salt = new byte[0];key = new byte[0];iv = new byte[0];mac = new byte[0];data = new byte[0];
  TElBuiltInCryptoKeyContainerFileProtectionInfo prot;
  // recursive forces encryption even when this element is not flagged as changed.
  if (FChanged || recursive) {
    // With a null actual protection the inner element is saved in the clear, so there is nothing
    // to encrypt and only the flag is cleared.
    if ((FProtection.getProtType() == 0) || ((FProtection.getProtType() == 1) && (FInheritedProtection.getProtType() == 0))) {
      FChanged = false;
      return;
    }

    if (FProtection.getProtType() != 1)
      prot = FProtection;
    else prot = getActualProtection();

    // Encryption needs the plaintext inner element, so it fails after forget or on a loaded
    // element that was never unprotected.
    if (FInnerElement == null)
      throw new EElBuiltInCryptoKeyContainerFileError(88133, "Internal error");

    if (!prot.isUnlocked())
      prot.unlock();

    if (!prot.isUnlocked())
      throw new EElBuiltInCryptoKeyContainerFileError(88134, "Element protection failed");

    if (prot.getProtType() != 0) {
      // A new random salt of SB_DEF_SALT_SIZE bytes each time, so every protect produces a fresh
      // key, IV and ciphertext.
      salt = (byte[]) system.fpc_setlength_dynarr_generic(salt, new byte[SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE], false, true);
      SBRandom.sbRndGenerate(salt, 0, salt != null ? salt.length : 0);

      {
        // getKey returns the key, IV and MAC key through one-element arrays
        byte[][] keyRef = new byte[][]{key};
        byte[][] ivRef = new byte[][]{iv};
        byte[][] macRef = new byte[][]{mac};
        prot.getKey(salt, keyRef, ivRef, macRef);
        key = keyRef[0];
        iv = ivRef[0];
        mac = macRef[0];
      }

      TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();

      try {
        // The inner element's saveToTag throws while it is changed unless the owner auto-protects,
        // so the inner layers have to be protected before this one.
        FInnerElement.saveToTag(tag);
        // saved twice: first to learn the size, then into a buffer of that size
        byte[][] sourceRef = new byte[][]{data};
        int[] sizeRef = new int[]{0};
        // The first call passes a size of 0 to learn the needed size, the second fills a buffer of
        // that size, and the final resize trims to the bytes written.
        tag.saveToBuffer(sourceRef, 0, sizeRef);
        int sourceArrLen = sizeRef[0];
        byte[] sourceArr = (byte[]) system.fpc_setlength_dynarr_generic(sourceRef[0], new byte[sourceArrLen], false, true);

        sourceRef = new byte[][]{sourceArr};
        sizeRef = new int[]{sourceArrLen};
        tag.saveToBuffer(sourceRef, 0, sizeRef);
        data = (byte[]) system.fpc_setlength_dynarr_generic(sourceRef[0], new byte[sizeRef[0]], false, true);
      } finally {
        Object[] t0 = new Object[1];
        t0[0] = tag;
        SBUtils.freeAndNil(t0);
        tag = (TElASN1ConstrainedTag) t0[0];
      }

      data = prot.encryptContent(data, key, iv, mac);
      // The salt is stored with the ciphertext so internalUnprotect can derive the keys again.
      FProtectedData.FEncryptedData = data;
      FProtectedData.FSalt = salt;
    }

    FChanged = false;
  }

}

public final void removeProtection() {
  if (!getIsProtected())
    return;

  // Removing a layer needs the decrypted inner element.
  if (!getIsUnprotected())
    throw new EElBuiltInCryptoKeyContainerFileError(88136, "Element is protected");

  // Saved because assign's reset clears the outer link.
  TElBuiltInCryptoKeyContainerFileEncapsulatedElement outer = FOuterElement;
  TElBuiltInCryptoKeyContainerFileEncapsulatedElement innerk = createElement();

  try {
    // A temporary copy is needed because assign(FInnerElement) would reset this element first and
    // free FInnerElement before reading it.
    innerk.assign(FInnerElement);
    assign(innerk);
  } finally {
    FOuterElement = outer;
    Object[] t0 = new Object[1];
    t0[0] = innerk;
    SBUtils.freeAndNil(t0);
    innerk = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) t0[0];
  }

  touch();
}

/**
 * Leaves FInheritedProtection untouched, so a reset element still resolves type 1 against the same
 * inherited protection.
 */
public void reset() {
  FProtection.reset();
  FProtectedData.reset();
  FAttributes.clear();
  if (FInnerElement != null) {
    Object[] t0 = new Object[1];
    t0[0] = FInnerElement;
    SBUtils.freeAndNil(t0);
    FInnerElement = (TElBuiltInCryptoKeyContainerFileEncapsulatedElement) t0[0];
  }

  FOuterElement = null;
  FChanged = false;
}

public void saveElementData(TElASN1ConstrainedTag target) {
}

public void saveToTag(TElASN1ConstrainedTag target) throws ClassNotFoundException {
  // If the owner auto-protects changed elements it re-encrypts the chain first; otherwise the
  // caller must call protect before saving.
  if (FChanged) 
    if (FOwner.FAutoProtectChangedElements) {
      FOwner.protectElementChain(this, false);
    }

  if (FChanged)
    throw new EElBuiltInCryptoKeyContainerFileError(88137, "Element has changed and needs to be re-protected before saving");

  target.clear();
  // The two children are written in the order loadFromTag reads them: protection info first, then
  // data.
  if ((FInnerElement != null) || (getIsProtected())) {
    TElASN1ConstrainedTag pi;
    TElASN1ConstrainedTag data;

    pi = (TElASN1ConstrainedTag) target.getField(target.addField(true));
    FProtection.saveToTag(pi);

    data = (TElASN1ConstrainedTag) target.getField(target.addField(true));

    // Applies the same type 0 rule as loadFromTag and protect to choose between the plaintext
    // inner element and the ciphertext.
    if ((FProtection.FProtType == 0) || ((FProtection.FProtType == 1) && (FInheritedProtection.FProtType == 0)))
      FInnerElement.saveToTag(data);
    else FProtectedData.saveToTag(data);

    target.setTagId((byte) 0xA0);
  } else {
    saveElementData(target);
    target.setTagId((byte) 0xA1);
  }

}

/**
 * Overwrites the first ID attribute with a copy of the value, or adds a new one when there is
 * none. It does not call touch, so it leaves the changed flag as it is.
 */
public final void setID(byte[] ID) {
  int pos = -1;
  for (int stop = FAttributes.getCount() - 1, i = 0; i <= stop; i++) {
    if (SBUtils.compareContent(FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID))) {
      pos = i;
      break;
    }

  }

  if (pos < 0)
    FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), ID, (byte) 0);
  else FAttributes.setValue(pos, SBUtils.cloneArray(ID));
}

public void setInheritedProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo prot) {
  // Stored by reference only, and not passed on to the existing inner element.
  FInheritedProtection = prot;
}

/**
 * Follows the same update-or-add rule as setID, for the issuer attribute.
 */
public final void setIssuer(byte[] iss) {
  int pos = -1;
  for (int stop = FAttributes.getCount() - 1, i = 0; i <= stop; i++) {
    if (SBUtils.compareContent(FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER))) {
      pos = i;
      break;
    }

  }

  if (pos < 0)
    FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER), iss, (byte) 0);
  else FAttributes.setValue(pos, SBUtils.cloneArray(iss));
}

/**
 * Follows the same update-or-add rule as setID, for the label attribute.
 */
public final void setObjLabel(byte[] label) {
  int pos = -1;
  for (int stop = FAttributes.getCount() - 1, i = 0; i <= stop; i++) {
    if (SBUtils.compareContent(FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL))) {
      pos = i;
      break;
    }

  }

  if (pos < 0)
    FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte) 0);
  else FAttributes.setValue(pos, SBUtils.cloneArray(label));
}

/**
 * Follows the same update-or-add rule as setID, for the subject attribute.
 */
public final void setSubject(byte[] subject) {
  int pos = -1;
  for (int stop = FAttributes.getCount() - 1, i = 0; i <= stop; i++) {
    if (SBUtils.compareContent(FAttributes.getOID(i), TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT))) {
      pos = i;
      break;
    }

  }

  if (pos < 0)
    FAttributes.add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte) 0);
  else FAttributes.setValue(pos, SBUtils.cloneArray(subject));
}

/**
 * Walks up through every outer element, so each enclosing layer re-encrypts on its next protect;
 * it stops at the element with no outer.
 */
public final void touch() {
  FChanged = true;
  if (FOuterElement != null)
    FOuterElement.touch();

}

public final void unprotect() {
  internalUnprotect("", false);
}

public final void unprotect(String pin) {
  internalUnprotect(pin, true);
}

/**
 * Re-initialises the current protection from itself in declare-only mode, unlocking it first if
 * needed, and marks the chain changed.
 */
public final void changeProtection() {
  changeProtection(FProtection, true);
}

/**
 * Unlike the two-argument constructor it creates no helper objects, so every field stays null
 * until assigned.
 */
public TElBuiltInCryptoKeyContainerFileEncapsulatedElement() {
}

}
