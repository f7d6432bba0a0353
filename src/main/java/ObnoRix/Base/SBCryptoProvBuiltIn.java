/*
 * Holds the shared state for the built-in provider: a provider instance created on first use,
 * byte-array constants filled once by the static initializer, protection and key-type codes, and
 * defaults that callers can change. It converts cipher modes and paddings between their enum
 * values and integer codes, in both directions. For key container files, getFinalElement strips
 * each protection layer from an entry. compareContainers uses it to match two containers entry by
 * entry, and testFileKeyContainer builds a container, saves and reloads it, then checks the copy
 * with compareContainers.
 */
package ObnoRix.Base;

public final class SBCryptoProvBuiltIn
{
    public static final byte SB_CKSF_PROT_NULL = 0;
    public static final byte SB_CKSF_PROT_IMPLICIT = 1;
    public static final byte SB_CKSF_PROT_PASSWORD = 2;
    /**
     * These key-type codes are passed to setKeyType, as testFileKeyContainer does for its public
     * and private keys.
     */
    public static final byte SB_CKSF_KEYTYPE_UNDEFINED = 0;
    public static final byte SB_CKSF_KEYTYPE_PUBLICKEY = 1;
    public static final byte SB_CKSF_KEYTYPE_PRIVATEKEY = 2;
    public static final byte SB_CKSF_KEYTYPE_DOMAINPARAMS = 3;
    public static final byte SB_CKSF_KEYTYPE_SYMMETRIC = 4;
    
    /**
     * Cached provider, null until builtInCryptoProvider first runs; it is non-final and
     * package-visible, so code in this package can also replace it.
     */
    static TElCustomCryptoProvider BuiltInCryptoProv = null;
    static final String SB_OID_ELDOS_KS_OBJPROP_STR = "";
    static final String SB_OID_ELDOS_KS_OBJPROP_ID_STR = "";
    static final String SB_OID_ELDOS_KS_OBJPROP_LABEL_STR = "";
    static final String SB_OID_ELDOS_KS_OBJPROP_SUBJECT_STR = "";
    static final String SB_OID_ELDOS_KS_OBJPROP_ISSUER_STR = "";
    static final String SB_OID_ELDOS_KS_OBJPROP_SERIAL_NUMBER_STR = "";
    
    /**
     * These holders are created here, before the static block runs, because Java runs static
     * initializers in textual order; the block below then fills each of them.
     */
    static TByteArrayConst SB_ALGSCHEME_PKCS1 = new TByteArrayConst();
    
    static TByteArrayConst SB_ALGSCHEME_PKCS5 = new TByteArrayConst();
    
    static TByteArrayConst SB_ALGSCHEME_ANSIX923 = new TByteArrayConst();
    
    static TByteArrayConst SB_ALGSCHEME_OAEP = new TByteArrayConst();
    
    static TByteArrayConst SB_ALGSCHEME_PSS = new TByteArrayConst();
    
    static TByteArrayConst SB_OID_ELDOS_KS_OBJPROP = new TByteArrayConst();
    
    static TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_ID = new TByteArrayConst();
    
    static TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_LABEL = new TByteArrayConst();
    
    static TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_SUBJECT = new TByteArrayConst();
    
    static TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_ISSUER = new TByteArrayConst();
    
    static TByteArrayConst SB_OID_ELDOS_KS_OBJPROP_SERIAL_NUMBER = new TByteArrayConst();
    
    /**
     * These are public and non-final, so a change made by any caller is seen by every later reader
     * of these defaults.
     */
    public static int SB_DEF_SALT_SIZE = 16;
    
    public static int SB_DEF_ITERATION_COUNT = 8192;
    
    public static int SB_DEF_REDUCED_ITERATION_COUNT = 16;
    
    public static final TElCustomCryptoProvider builtInCryptoProvider()
    {
        // The first call creates the provider and registers it with SBUtils.registerGlobalObject;
        // every later call returns that same instance and does not register it again.
        if (BuiltInCryptoProv == null)
        {
            BuiltInCryptoProv = new TElBuiltInCryptoProvider();
            SBUtils.registerGlobalObject(BuiltInCryptoProv);
        }
        
        return BuiltInCryptoProv;
    }
    
    static
    {
        // each step deep-copies the pending value into the field and yields the next value
        TByteArrayConst next = TByteArrayConst.assign(SBUtils.bytesOfString(""));
        // Order matters: each call consumes the value the previous call returned, so the fields
        // are filled in exactly this sequence, and moving a line changes which value each field
        // receives.
        next = ByteArrayConstChain.copyAndAssign(next, SB_ALGSCHEME_PKCS1, "");
        next = ByteArrayConstChain.copyAndAssign(next, SB_ALGSCHEME_PKCS5, "");
        next = ByteArrayConstChain.copyAndAssign(next, SB_ALGSCHEME_ANSIX923, "");
        next = ByteArrayConstChain.copyAndAssign(next, SB_ALGSCHEME_OAEP, "");
        next = ByteArrayConstChain.assignNext(next, SB_ALGSCHEME_PSS, "", (short) 0);
        next = ByteArrayConstChain.assignNext(next, SB_OID_ELDOS_KS_OBJPROP, "", (short) 0);
        next = ByteArrayConstChain.assignNext(next, SB_OID_ELDOS_KS_OBJPROP_ID, "", (short) 0);
        next = ByteArrayConstChain.assignNext(next, SB_OID_ELDOS_KS_OBJPROP_LABEL, "", (short) 0);
        next = ByteArrayConstChain.assignNext(next, SB_OID_ELDOS_KS_OBJPROP_SUBJECT, "", (short) 0);
        next = ByteArrayConstChain.assignNext(next, SB_OID_ELDOS_KS_OBJPROP_ISSUER, "", (short) 0);
        // The last field takes the pending value directly, since no further value is needed.
        next.fpcDeepCopy(SB_OID_ELDOS_KS_OBJPROP_SERIAL_NUMBER);
    }
    
    
    /**
     * Returns true only when the two containers match element by element: the same UID, the same
     * default protection type, and equal key, object and attribute lists paired by index, so equal
     * entries stored in a different order count as different. Each entry's final element is
     * reached through getFinalElement, which unprotects the layers of both containers in place, so
     * both stay unprotected after the call.
     */
    public static final boolean compareContainers(TElBuiltInCryptoKeyContainerFile cnt1, TElBuiltInCryptoKeyContainerFile cnt2)
    {
        if (!SBUtils.compareContent(cnt1.getContainerUID(), cnt2.getContainerUID()) || (
            cnt2.getDefProtectionInfo().getProtType() != cnt1.getDefProtectionInfo().getProtType()) ||
            (cnt2.getKeyCount() != cnt1.getKeyCount()))
        {
            return false;
        }
        
        // With zero keys, stop is -1 and the body never runs; the count check above ensures both
        // containers have an entry at every index i.
        for (int i = 0, stop = cnt1.getKeyCount() - 1; i <= stop; i++)
        {
            // Only the outermost protection type is compared here; inner layers are compared only
            // through the final element reached below.
            if (cnt2.getKeys(i).getEncapsulatedElement().getProtection().getProtType() != cnt1.getKeys(i).getEncapsulatedElement().getProtection().getProtType())
            {
                return false;
            }
            
            // contains is called in both directions, so an attribute that appears on only one side
            // fails the match.
            if (!cnt1.getKeys(i).getUnprotAttributes().contains(cnt2.getKeys(i).FUnprotAttributes, false) || 
                !cnt2.getKeys(i).getUnprotAttributes().contains(cnt1.getKeys(i).FUnprotAttributes, false))
            {
                return false;
            }
            
            // Unwraps every protection layer to reach the stored key data; the cast expects each
            // key entry to end in an encapsulated key.
            TElBuiltInCryptoKeyContainerFileEncapsulatedKey key1 = (TElBuiltInCryptoKeyContainerFileEncapsulatedKey)getFinalElement(cnt1.getKeys(i));
            TElBuiltInCryptoKeyContainerFileEncapsulatedKey key2 = (TElBuiltInCryptoKeyContainerFileEncapsulatedKey)getFinalElement(cnt2.getKeys(i));
            
            // Key type and algorithm are compared as numbers, and the key bytes by content.
            if (key2.getKeyType() != key1.getKeyType() || (
                key2.getAlgorithm() != key1.getAlgorithm()) ||
                !SBUtils.compareContent(key1.getValue(), key2.getValue()))
            {
                return false;
            }
        }
        
        if (cnt2.getObjectCount() != cnt1.getObjectCount())
        {
            return false;
        }
        
        for (int i = 0, stop = cnt1.getObjectCount() - 1; i <= stop; i++)
        {
            if (cnt2.getObjects(i).getEncapsulatedElement().getProtection().getProtType() != cnt1.getObjects(i).getEncapsulatedElement().getProtection().getProtType())
            {
                return false;
            }
            
            if (!cnt1.getObjects(i).getUnprotAttributes().contains(cnt2.getObjects(i).FUnprotAttributes, false) || 
                !cnt2.getObjects(i).getUnprotAttributes().contains(cnt1.getObjects(i).FUnprotAttributes, false))
            {
                return false;
            }
            
            TElBuiltInCryptoKeyContainerFileEncapsulatedObject obj1 = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)getFinalElement(cnt1.getObjects(i));
            TElBuiltInCryptoKeyContainerFileEncapsulatedObject obj2 = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject)getFinalElement(cnt2.getObjects(i));
            
            // Object type and data are byte arrays, so they are compared by content rather than by
            // reference.
            if (!SBUtils.compareContent(obj1.getObjectType(), obj2.getObjectType()) || (
                !SBUtils.compareContent(obj1.getObjectData(), obj2.getObjectData())))
            {
                return false;
            }
        }
        
        if (cnt2.getAttributeCount() != cnt1.getAttributeCount())
        {
            return false;
        }
        
        for (int i = 0, stop = cnt1.getAttributeCount() - 1; i <= stop; i++)
        {
            if (cnt2.getAttributes(i).getEncapsulatedElement().getProtection().getProtType() != cnt1.getAttributes(i).getEncapsulatedElement().getProtection().getProtType())
            {
                return false;
            }
            
            if (!cnt1.getAttributes(i).getUnprotAttributes().contains(cnt2.getAttributes(i).FUnprotAttributes, false) || 
                !cnt2.getAttributes(i).getUnprotAttributes().contains(cnt1.getAttributes(i).FUnprotAttributes, false))
            {
                return false;
            }
            
            // Attribute entries carry no value of their own; their final elements match when each
            // one's attribute list contains the other's.
            TElBuiltInCryptoKeyContainerFileEncapsulatedElement attrs1 = (TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute)getFinalElement(cnt1.getAttributes(i));
            TElBuiltInCryptoKeyContainerFileEncapsulatedElement attrs2 = (TElBuiltInCryptoKeyContainerFileEncapsulatedAttribute)getFinalElement(cnt2.getAttributes(i));
            
            if (!attrs1.getAttributes().contains(attrs2.getAttributes(), false) || !attrs2.getAttributes().contains(attrs1.getAttributes(), false))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Maps each ordinal to an integer code: 1 to 1, 2 to 2, 3 to 4, 4 to 3, 5 to 6, 6 to 7 and 7
     * to 8. Ordinals 3 and 4 swap codes, code 5 is never produced, and any other ordinal,
     * including 0, yields 0.
     */
    public static final int convertSymmetricCipherMode(TSBBuiltInSymmetricCryptoMode mode)
    {
        // mapped by enum ordinal
        switch (mode.fpcOrdinal())
        {
            case 1:
                return 1;
                
            case 2:
                return 2;
                
            case 3:
                return 4;
                
            case 4:
                return 3;
                
            case 5:
                return 6;
                
            case 6:
                return 7;
                
            case 7:
                return 8;
        }
        
        // Unmatched ordinals fall through to 0, which the int overload turns into cmDefault.
        return 0;
    }
    
    /**
     * Ordinals 1 and 2 keep their numbers; every other ordinal maps to 0, which the int overload
     * turns into cpNone.
     */
    public static final int convertSymmetricCipherPadding(TSBBuiltInSymmetricCipherPadding padding)
    {
        // mapped by enum ordinal
        switch (padding.fpcOrdinal())
        {
            case 1:
                return 1;
                
            case 2:
                return 2;
        }
        
        return 0;
    }
    
    /**
     * Round-trip check: builds a password-protected container holding two keys, two objects and
     * one attribute entry, saves it, loads it into a second container, and throws if
     * compareContainers reports a difference.
     */
    public static final void testFileKeyContainer() throws Exception
    {
        TElBuiltInCryptoKeyContainerFile cnt = new TElBuiltInCryptoKeyContainerFile(builtInCryptoProvider());
        
        try
        {
            // The default protection is initialised and locked before any entry is added.
            cnt.getDefProtectionInfo().initPassword(29266, 28679, 28932);
            cnt.getDefProtectionInfo().lock("", "");
            
            int key_index, obj_index, attr_index;
            key_index = cnt.addKey();
            cnt.getKeys(key_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getKeys(key_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)19);
            cnt.getKeys(key_index).getEncapsulatedKey().setKeyType(SB_CKSF_KEYTYPE_PUBLICKEY);
            cnt.getKeys(key_index).getEncapsulatedKey().setAlgorithm(28677);
            cnt.getKeys(key_index).getEncapsulatedKey().setValue(SBUtils.bytesOfString("1111111111111111"));
            cnt.getKeys(key_index).getEncapsulatedKey().addDefaultProtection();
            // The first key gets an extra password-protected layer on its inner element, so
            // getFinalElement must walk more than one layer when the copies are compared.
            cnt.getKeys(key_index).getEncapsulatedKey().getInnerElement().addPasswordProtection(29266, 28678, 28929);
            cnt.getKeys(key_index).getEncapsulatedKey().getInnerElement().getProtection().lock("", "");
            key_index = cnt.addKey();
            cnt.getKeys(key_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getKeys(key_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)19);
            cnt.getKeys(key_index).getEncapsulatedKey().setKeyType(SB_CKSF_KEYTYPE_PRIVATEKEY);
            cnt.getKeys(key_index).getEncapsulatedKey().setAlgorithm(29697);
            cnt.getKeys(key_index).getEncapsulatedKey().setValue(SBUtils.bytesOfString("22222222222222222222222222222222222222222222222222222222222222222222222222"));
            // The second key gets no extra layer, so the comparison also covers a key with default
            // protection only.
            cnt.getKeys(key_index).getEncapsulatedKey().addDefaultProtection();
            obj_index = cnt.addObject();
            cnt.getObjects(obj_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getObjects(obj_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getObjects(obj_index).getEncapsulatedObject().setObjectType(SBStrUtils.strToUTF8(""));
            cnt.getObjects(obj_index).getEncapsulatedObject().setObjectData(SBStrUtils.strToUTF8(""));
            cnt.getObjects(obj_index).getEncapsulatedObject().addDefaultProtection();
            obj_index = cnt.addObject();
            cnt.getObjects(obj_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getObjects(obj_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getObjects(obj_index).getEncapsulatedObject().setObjectType(SBStrUtils.strToUTF8(""));
            cnt.getObjects(obj_index).getEncapsulatedObject().setObjectData(SBStrUtils.strToUTF8(""));
            cnt.getObjects(obj_index).getEncapsulatedObject().addDefaultProtection();
            attr_index = cnt.addAttribute();
            cnt.getAttributes(attr_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getAttributes(attr_index).getUnprotAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToUTF8(""), (byte)12);
            cnt.getAttributes(attr_index).getEncapsulatedAttribute().getAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToOID(""), (byte)12);
            cnt.getAttributes(attr_index).getEncapsulatedAttribute().getAttributes().add(SBStrUtils.strToOID(""), SBStrUtils.strToOID(""), (byte)12);
            cnt.getAttributes(attr_index).getEncapsulatedAttribute().addDefaultProtection();
            // Every entry is protected before saving, so the file holds the protected form, and
            // getFinalElement has to undo it after loading.
            cnt.protectAll(true);
            cnt.saveToFile("");
            TElBuiltInCryptoKeyContainerFile cnt2 = new TElBuiltInCryptoKeyContainerFile(builtInCryptoProvider());
            
            try
            {
                cnt2.loadFromFile("");
                
                // A mismatch throws, and both finally blocks still run.
                if (!compareContainers(cnt, cnt2))
                {
                    throw new Exception("");
                }
            }
            finally
            {
                // freeAndNil takes a one-element array so it can clear the slot; this inner
                // finally frees cnt2 before the outer one frees cnt.
                Object[] holder = new Object[] { cnt2 };
                SBUtils.freeAndNil(holder);
            }
        }
        finally
        {
            Object[] holder = new Object[] { cnt };
            SBUtils.freeAndNil(holder);
        }
    }
    
    /**
     * Maps codes back to modes, where 3 gives cmCFB8 and 4 gives cmCTR; 5, 0 and any unlisted code
     * give cmDefault.
     */
    public static final TSBBuiltInSymmetricCryptoMode convertSymmetricCipherMode(int mode)
    {
        switch (mode)
        {
            case 1:
                return TSBBuiltInSymmetricCryptoMode.cmECB;
                
            case 2:
                return TSBBuiltInSymmetricCryptoMode.cmCBC;
                
            case 3:
                return TSBBuiltInSymmetricCryptoMode.cmCFB8;
                
            case 4:
                return TSBBuiltInSymmetricCryptoMode.cmCTR;
                
            case 6:
                return TSBBuiltInSymmetricCryptoMode.cmCCM;
                
            case 7:
                return TSBBuiltInSymmetricCryptoMode.cmGCM;
                
            case 8:
                return TSBBuiltInSymmetricCryptoMode.cmAEADChaCha20Poly1305;
        }
        
        return TSBBuiltInSymmetricCryptoMode.cmDefault;
    }
    
    /**
     * Codes 1 and 2 give cpPKCS5 and cpANSIX923; any other code gives cpNone.
     */
    public static final TSBBuiltInSymmetricCipherPadding convertSymmetricCipherPadding(int padding)
    {
        switch (padding)
        {
            case 1:
                return TSBBuiltInSymmetricCipherPadding.cpPKCS5;
                
            case 2:
                return TSBBuiltInSymmetricCipherPadding.cpANSIX923;
        }
        
        return TSBBuiltInSymmetricCipherPadding.cpNone;
    }
    
    
    /**
     * Walks the chain of encapsulated elements through getInnerElement. It unprotects each
     * protected layer in place before reading that layer's inner element, and returns the
     * innermost non-null element. If the entry has no encapsulated element, the loop never runs
     * and null is returned. Example: for a key wrapped in two layers, both layers are unprotected
     * and the innermost element, whose inner element is null, is returned.
     */
    public static final TElBuiltInCryptoKeyContainerFileEncapsulatedElement getFinalElement(TElBuiltInCryptoKeyContainerFileElementInfo elt)
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement current = elt.FEncapsulatedElement;
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement result = current;
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement inner;
        
        while (current != null)
        {
            if (current.getIsProtected())
            {
                current.unprotect();
            }
            
            inner = current.getInnerElement();
            // result trails current, so when current becomes null the last visited element is
            // kept.
            result = current;
            current = inner;
        }
        
        return result;
    }
}
